/*
 * Shows one row per treatment program, each holding a nested CustomListview whose rows come from a
 * PatientMyCaseHistoriesAdapter over that program's sub case histories. Index 0 of the list is
 * skipped, so row p binds element p + 1. A button opens PatientAddNextCaseHisoriey in add mode for
 * the program; it is visible only when the program reports sub case histories available and the
 * mark is not "doctor". The mark also decides which nested adapter constructor is used, so the
 * doctor flow carries mark and patient id down to the detail screen.
 */
package com.dorlafen.app.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.CustomListview;
import com.dorlafen.app.android.obj.TreatPrograms;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.weinei.PatientAddNextCaseHisoriey;
import com.dorlafen.app.android.weinei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 医生和用户共用的病例历史
 */
public class PatientMyCaseHistoriesListviewAdapter extends BaseAdapter {

	// 治疗方案集合(次)
	private List<TreatPrograms> myltp = new ArrayList<TreatPrograms>();

	// 声明Activity
	private Activity activity;

	// 病例历史id
	private String caseHistoryId;

	// 疾病id
	private String diseaseId;
	
	// 标记
	private String mark;
	
	// 患者的id
	private String patientId;

	// 构造方法（用户端使用）
	public PatientMyCaseHistoriesListviewAdapter(Activity activity,
			List<TreatPrograms> myltp, String caseHistoryId, String diseaseId) {
		this.activity = activity;
		this.myltp = myltp;
		this.caseHistoryId = caseHistoryId;
		this.diseaseId = diseaseId;
	}
	
	// 构造方法（医生用户段方法）
	public PatientMyCaseHistoriesListviewAdapter(Activity activity,
			List<TreatPrograms> myltp, String caseHistoryId, String diseaseId,
			String mark, String patientId) {
		this.activity = activity;
		this.myltp = myltp;
		this.caseHistoryId = caseHistoryId;
		this.diseaseId = diseaseId;
		this.mark = mark;
		this.patientId = patientId;
	}

	/**
	 * Skipping index 0 makes size() - 1 rows, e.g. three programs give two rows.
	 */
	@Override
	public int getCount() {
		// 跳过第一条数据
		return myltp.size() - 1;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.patient_my_case_histories_listview_item, null);
			vh = new ViewHolder();
			vh.lv = (CustomListview) convertView.findViewById(R.id.my_case_histories_lv_item_lv);
			vh.tv1 = (TextView) convertView.findViewById(R.id.my_bingli_lv_item_week);
			vh.tv2 = (TextView) convertView.findViewById(R.id.my_bingli_lv_item_data);
			vh.bt1 = (Button) convertView.findViewById(R.id.my_case_histories_btn);

			convertView.setTag(vh);
		}

		vh = (ViewHolder) convertView.getTag();

		vh.tv1.setText(myltp.get(position + 1).getTreatTemplateGroupName());
		
		if(myltp.get(position + 1).isSubCaseHistoriesAvailable()){
			vh.bt1.setVisibility(View.VISIBLE);
		}else{
			vh.bt1.setVisibility(View.GONE);
		}
		
		vh.bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, PatientAddNextCaseHisoriey.class);
				// 治疗方案组合id
				intent.putExtra("treattemplategroupid", myltp.get(position + 1).getTreatTemplateGroupId());
				// 初诊的时间
				intent.putExtra("time", myltp.get(position + 1).getMylsch().get(0).getDate());
				// 病例历史id
				intent.putExtra("caseHistoryid", caseHistoryId);
				// 疾病id
				intent.putExtra("diseaseid", diseaseId);
				// 用途,add为添加
				intent.putExtra("usage", "add");
				
				activity.startActivity(intent);

			}
		});
		
		// This runs after the availability check, so in the doctor flow the button stays hidden
		// whatever that check decided.
		if ("doctor".equals(mark)) {
			vh.bt1.setVisibility(View.GONE);
			// A new nested adapter is created on each bind, so a recycled row shows the current
			// program's records.
			vh.lv.setAdapter(new PatientMyCaseHistoriesAdapter(
					activity, myltp.get(position + 1).getMylsch(), mark,
					patientId));
		} else {
			vh.lv.setAdapter(new PatientMyCaseHistoriesAdapter(
					activity, myltp.get(position + 1).getMylsch()));
		}

		return convertView;
	}

}
