/*
 * Shows a list of follow-up plan rows and, in the background, requests plan details for one
 * patient and treatment program from the server. onCreate reads the ids from the "patientid" and
 * "treatid" extras, then builds the list before starting the request. The request result is only
 * printed to standard output. The rows come from the fixed count i and each row's position.
 * Tapping any row opens ReTreatmentPlanDetail with an intent that carries no extras.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.OkHttp;

import java.io.IOException;

public class ReTreatmentPlan extends TotalActivity{
	/**
	 * Row count the adapter reports; nothing in this file changes it from 10.
	 */
	private int i=10;
	private String patientId, treatId;
	private UserSharedPreferences userSP;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retreatment_plan);
		SysOutApplication.getInstance().addActivity(this);
		userSP = UserSharedPreferences.getInstance(this);
		patientId = getIntent().getStringExtra("patientid");
		treatId = getIntent().getStringExtra("treatid");
		back(false, "复诊计划详情");
		initView();
		initData();
	}
	
	private void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The colon-prefixed placeholders are swapped for the doctor identity id, the
					// patient id and the treatment program id. The session-key suffix from
					// Constant is appended after the replacements, so it is never scanned for
					// placeholders.
					String address = Constant.RETREATMENTPLANDETAIL_URL+"doctor_id=:doctor_id&patient_id=:patient_id&treat_program_id=:treat_program_id";
					String result = OkHttp.get(address.replace(":doctor_id",
							userSP.GetiDentityId()).replace(":patient_id", patientId)
							.replace(":treat_program_id", treatId)
							+ Constant.getUserenCodeString(userSP
									.GetUser_Session_Key()));
					System.out.println(address.replace(":doctor_id",
							userSP.GetiDentityId()).replace(":patient_id", patientId)
							.replace(":treat_program_id", treatId));
					System.out.println(result + "_____复诊计划");
				} catch (IOException e) {
					// A failed request is only logged and no message is sent, so the screen does
					// not change.
					e.printStackTrace();
				}
			}

		}).start();
	}

	/**
	 * Created on the main thread with the no-argument constructor, so it is bound to that thread's
	 * looper; every message falls to the default branch.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		};
	};

	private void initView() {
		ListView list = (ListView) findViewById(R.id.retreament_plan_detail_list);
		MyListAdapter adapter = new MyListAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(ReTreatmentPlan.this,
						ReTreatmentPlanDetail.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Has no backing data: getItem returns null, every id is 0 and the count comes from field i.
	 */
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return i;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder vh = null;
			// A row is inflated and its child views cached in a ViewHolder tag only when no
			// recycled view is passed in. Otherwise the cached holder is reused, so every value
			// below must be set again on each call.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.retreatment_plan_item, null);
				vh.view = convertView.findViewById(R.id.retreatment_plan_item_view);
				vh.tv1 = (TextView) convertView
						.findViewById(R.id.retreatment_plan_item_tv1);
				vh.tv2 = (TextView) convertView
						.findViewById(R.id.retreatment_plan_item_tv2);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Four colours cycle by position, e.g. position 6 gives 6 % 4 = 2 and the darkorchid
			// colour.
			switch (position % 4) {
			case 0:
				vh.view.setBackgroundResource(R.color.olivedrab);
				break;
			case 1:
				vh.view.setBackgroundResource(R.color.red);
				break;
			case 2:
				vh.view.setBackgroundResource(R.color.darkorchid);
				break;
			case 3:
				vh.view.setBackgroundResource(R.color.orangered);
				break;
			default:
				break;
			}
			// Each pass overwrites the same two TextViews, so only the last pass, where i equals
			// position, stays visible. For example, position 2 shows plan number 3 and a second
			// text ending in 10.
			for (int i = 0; i <= position; i++) {
				vh.tv1.setText("复诊计划" + (i + 1));
				vh.tv2.setText("2015/12/" + (i + 8));
			}
			return convertView;
		}

	}

}
