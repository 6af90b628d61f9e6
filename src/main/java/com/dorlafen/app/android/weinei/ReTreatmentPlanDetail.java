/*
 * Loads a patient's treatment plans from the server and shows them as a two-level list: one row
 * per disease, each holding a nested list of that disease's template groups. onCreate reads the
 * patient id from the "id" extra, shows a loading dialog and starts a worker thread. The worker
 * stores the parsed plans in treatmentPlans and reports to the main-thread handler with message 1
 * (parsed) or 2 (error). The handler checks the status in element 0 and the diseases in element 1,
 * and only then attaches the outer adapter. Tapping a template group opens
 * ReTreatmentPlanDetailDetail with that group's template names, case history ids and the patient
 * id.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.CustomListview;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Disease;
import com.dorlafen.app.android.obj.TreatTemplateGroups;
import com.dorlafen.app.android.obj.TreatTemplates;
import com.dorlafen.app.android.obj.TreatmentPlan;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 治疗计划
 */
public class ReTreatmentPlanDetail extends TotalActivity {

	private ListView firsiListView;
	private MyListAdapter firstAdapter;
	private UserSharedPreferences userSP;
	private String patientId;
	/**
	 * Filled by JsonData on the worker thread. The code reads element 0 for the result status and
	 * element 1 for the disease list, so both must exist before the handler or the adapters touch
	 * it.
	 */
	private List<TreatmentPlan> treatmentPlans = new ArrayList<TreatmentPlan>();
	private DialogUtil dialogUtil;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.re_treatment_plan_detail);
		SysOutApplication.getInstance().addActivity(this);
		dialogUtil = new DialogUtil(this);
		userSP = UserSharedPreferences.getInstance(this);
		imageView = (ImageView) findViewById(R.id.retreatmentplan_detail_image);
		firsiListView = (ListView) findViewById(R.id.retreatmentplan_detail_listview);
		patientId = getIntent().getStringExtra("id");
		back(false, "治疗方案");
		initData();
	}

	private void initData() {
		// The loading dialog is hidden when message 1 or 2 is handled.
		dialogUtil.showDialogLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Only the patient placeholder is appended here. The :doctor_id replacement
					// below changes the address only if the base URL itself holds that
					// placeholder.
					String address = Constant.RETREATMENTPLAN_URL
							+ "&patient_id=:patient_id";
					String result = OkHttp.get(address.replace(":doctor_id",
							userSP.GetiDentityId()).replace(":patient_id",
							patientId)
							+ Constant.getUserenCodeString(userSP
									.GetUser_Session_Key()));
					System.out.println(address.replace(":patient_id", patientId));
					// A body without the word status counts as a failure; parsing is skipped and
					// treatmentPlans keeps its previous contents.
					if (result.contains("status")) {
						treatmentPlans = JsonData.getTreatmantPlan(result);
						// The list is assigned before the message is sent, so when the main thread
						// handles message 1 it sees the parsed data.
						handler.sendEmptyMessage(1);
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

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialogUtil.showDialogLoading(false);
				// Code 20000 in element 0 marks success. Any other code is rerouted through
				// message 2, which shows the error image.
				if (treatmentPlans.get(0).getResultStatus().getCode().equals("20000")) {
					// With no diseases, the list is hidden and the empty-content image is shown in
					// its place.
					if(treatmentPlans.get(1).getDiseases().size()>0){
						initView();
					}else{
						imageView.setImageResource(R.drawable.treatment_no_content);
						firsiListView.setVisibility(View.GONE);
						imageView.setVisibility(View.VISIBLE);
					}
				} else {
					handler.sendEmptyMessage(2);
				}
				break;
			case 2:
				dialogUtil.showDialogLoading(false);
				// Only the image resource changes here; the visibility of the image and the list
				// is left as it was.
				imageView.setImageResource(R.drawable.connect_error);
				break;
			}
		};
	};

	/**
	 * The handler is the only caller, and only after a success with at least one disease, so
	 * getCount always finds a non-empty element 1.
	 */
	private void initView() {
		firstAdapter = new MyListAdapter();
		firsiListView.setAdapter(firstAdapter);
	}

	public class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return treatmentPlans.get(1).getDiseases().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.retreatmentplan_detail_item, null);
				vh = new ViewHolder();
				vh.tv1 = (TextView) convertView
						.findViewById(R.id.retreatment_plan_item_tv1);
				vh.lv = (CustomListview) convertView
						.findViewById(R.id.retreatment_plan_item_cls);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv1.setText(treatmentPlans.get(1).getDiseases().get(position)
					.getCn_name());
			// A fresh nested adapter is built on every bind, tied to this disease's position,
			// because a recycled row may have shown a different disease.
			MyListItemAdapter secondAdapter = new MyListItemAdapter(position);
			vh.lv.setAdapter(secondAdapter);
			return convertView;
		}
	}

	/**
	 * Lists the template groups of the disease at index; positions here are group positions within
	 * that one disease.
	 */
	class MyListItemAdapter extends BaseAdapter {
		int index;

		public MyListItemAdapter(int index) {
			this.index = index;
		}

		@Override
		public int getCount() {
			return treatmentPlans.get(1).getDiseases().get(index)
					.getTemplateGroups().size();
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
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.retreatmentplan_detail_item_item, null);
				vh.view = convertView
						.findViewById(R.id.retreatment_plan_item_item_v1);
				vh.tv1 = (TextView) convertView
						.findViewById(R.id.retreatment_plan_item_item_tv1);
				vh.rl = (RelativeLayout) convertView
						.findViewById(R.id.retreatmentplan_detail_item_item_rl);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv1.setText(treatmentPlans.get(1).getDiseases().get(index)
					.getTemplateGroups().get(position).getName());
			// The listener is replaced on each bind, so it captures the current index and position
			// rather than those of the row the view was recycled from.
			vh.rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					List<String> names = new ArrayList<String>();
					List<String> caseHistoryIds = new ArrayList<String>();
					// Builds two parallel lists from the group's templates, so names.get(k) and
					// caseHistoryIds.get(k) describe the same template. A group with no templates
					// yields two empty lists.
					for (int i = 0; i < treatmentPlans.get(1).getDiseases()
							.get(index).getTemplateGroups().get(position)
							.getTreatTemplates().size(); i++) {
						names.add(treatmentPlans.get(1).getDiseases()
								.get(index).getTemplateGroups().get(position)
								.getTreatTemplates().get(i).getName());
						caseHistoryIds.add(treatmentPlans.get(1).getDiseases()
								.get(index).getTemplateGroups().get(position)
								.getTreatTemplates().get(i).getCaseHistoryId());
					}
					Intent intent = new Intent();
					intent.setClass(ReTreatmentPlanDetail.this,
							ReTreatmentPlanDetailDetail.class);
					// These casts hold because both lists were created as ArrayList above, and
					// putStringArrayListExtra takes an ArrayList.
					intent.putStringArrayListExtra("treat_templates_name",
							(ArrayList<String>) names);
					intent.putStringArrayListExtra("case_history_id",
							(ArrayList<String>) caseHistoryIds);
					intent.putExtra("patientid", patientId);
					startActivity(intent);
				}
			});
			// Uses the same four-colour cycle as the follow-up plan list, keyed by the group
			// position.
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
			return convertView;
		}

	}

}
