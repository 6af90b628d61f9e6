/*
 * Lists the follow-up plans of one patient and opens the chosen plan in ReTreatmentPlan. onCreate
 * reads the patient id, binds an adapter in initView, then initData fetches the plan list on a
 * worker thread. The worker posts message 1 with the parsed list, or message 2 on failure, to a
 * Handler on the main thread. The Handler swaps the list into treatPrograms and refreshes the
 * adapter, which reads that field directly. Element 0 of the list carries the response status and
 * every later element is one plan, so row indexes are offset by one.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.TreatPrograms;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的患者----复诊 拟定查看复诊计划
 */
public class DoctorMyPatientTreatmentPlan extends TotalActivity {
	/**
	 * Bound in initView; the handler reaches its adapter through getAdapter() to refresh it.
	 */
	private ListView retreatmentPlanLs;
	/**
	 * Status picture: set to a no-content or connection-error image, or hidden once plans arrive.
	 */
	private ImageView imageView;
	private UserSharedPreferences userSP;
	private String patientId;
	/**
	 * Replaced as a whole by the handler, never edited in place; the adapter reads it on every
	 * call, so swapping it and then notifying is enough to redraw.
	 */
	private List<TreatPrograms> treatPrograms = new ArrayList<TreatPrograms>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_my_patient_treatment_plan);
		SysOutApplication.getInstance().addActivity(this);
		imageView = (ImageView) findViewById(R.id.doctor_my_patient_treatment_plan_iv);
		userSP = UserSharedPreferences.getInstance(this);
		// Patient whose plans are listed; it fills the URL placeholder and is passed on to
		// ReTreatmentPlan.
		patientId = getIntent().getStringExtra("id");
		back(false, "复诊计划");

		initView();
		initData();
	}

	private void initView() {
		retreatmentPlanLs = (ListView) findViewById(R.id.retreament_plan_list);
		MyListAdapter adapter = new MyListAdapter();
		retreatmentPlanLs.setAdapter(adapter);

		ImageView rightIv = (ImageView) findViewById(R.id.title_image_right);
		rightIv.setImageResource(R.drawable.add);
		rightIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
			
		});
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String content;
				try {
					// The ":patient_id" query part is appended first so that the same replace
					// chain fills it along with ":doctor_id", and the session-key string is added
					// only afterwards.
					String url = Constant.RETREATMENTPLAN_URL+"&patient_id=:patient_id";
					url = url.replace(":doctor_id", userSP.GetiDentityId())
							.replace(":patient_id", patientId);
					url += Constant.getUserenCodeString(userSP
							.GetUser_Session_Key());
					content = OkHttp.get(url);
					// A body without the text "status" is treated as a failure and shows the error
					// image through message 2, just as an IOException does.
					if (content.contains("status")) {
						// The list is parsed on this worker thread and handed to the main thread
						// with message 1, which replaces the adapter's list there.
						List<TreatPrograms> parsed = JsonData.getTreatPrograms(content);
						handler.obtainMessage(1, parsed).sendToTarget();
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * Built while the activity is constructed on the main thread, so its messages run there and
	 * may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				@SuppressWarnings("unchecked")
				List<TreatPrograms> result = (List<TreatPrograms>) msg.obj;
				if (result != null) {
					treatPrograms = result;
					((BaseAdapter) retreatmentPlanLs.getAdapter()).notifyDataSetChanged();
					// Any code other than "20000" falls through to message 2; with "20000", a list
					// holding only the status element means no plans and shows the no-content
					// image, while more elements hide the image and bind a new adapter.
					if (treatPrograms.get(0).getStatus().getCode()
							.equals("20000")) {
						if (treatPrograms.size() == 1) {
							imageView
									.setImageResource(R.drawable.treatment_no_content);
						} else {
							imageView.setVisibility(View.GONE);
							initView();
						}
					} else {
						handler.sendEmptyMessage(2);
					}
				} else {
					handler.sendEmptyMessage(2);
				}
				break;
			case 2:
				imageView
						.setImageResource(R.drawable.connect_error);
				break;
			default:
				break;
			}
		}
	};

	class MyListAdapter extends BaseAdapter {
		// 首项为状态信息，不计入列表
		@Override
		public int getCount() {
			// The status element is not a row, so a list of three elements gives two rows.
			return treatPrograms.size() - 1;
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
		public View getView(final int position, View convernView,
				ViewGroup arg2) {
			ViewHolder holder;
			if (convernView == null) {
				convernView = getLayoutInflater().inflate(
						R.layout.retreatment_plan_item, null);
				holder = new ViewHolder();
				holder.view = convernView
						.findViewById(R.id.retreatment_plan_item_view);
				holder.tv1 = (TextView) convernView
						.findViewById(R.id.retreatment_plan_item_tv1);
				holder.l1 = (LinearLayout) convernView
						.findViewById(R.id.retreatment_plan_item_rl);
				convernView.setTag(holder);
			} else {
				holder = (ViewHolder) convernView.getTag();
			}
			// Only the last pass sticks, so the label reads 复诊计划 followed by position + 1;
			// position 2 shows 复诊计划3.
			for (int i = 0; i <= position; i++) {
				holder.tv1.setText("复诊计划" + (i + 1));
			}
			holder.l1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(DoctorMyPatientTreatmentPlan.this,
							ReTreatmentPlan.class);
					intent.putExtra("patientid", patientId);
					// position + 1 skips the status element, so row 0 opens the plan at list index
					// 1.
					intent.putExtra("treatid",
							treatPrograms.get(position + 1).getId());
					startActivity(intent);
				}
			});

			// Row colors repeat every four rows; position 5 gives 5 % 4 = 1 and the red strip.
			switch (position % 4) {
			case 0:
				holder.view.setBackgroundResource(R.color.olivedrab);
				break;
			case 1:
				holder.view.setBackgroundResource(R.color.red);
				break;
			case 2:
				holder.view.setBackgroundResource(R.color.darkorchid);
				break;
			case 3:
				holder.view.setBackgroundResource(R.color.orangered);
				break;
			}
			return convernView;
		}
	}

	
}
