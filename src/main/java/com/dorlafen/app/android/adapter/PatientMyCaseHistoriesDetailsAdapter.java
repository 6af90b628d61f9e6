/*
 * Lists the named groups of a sub case history's details and opens
 * PatientCaseHistoriesDetailsInspection for the tapped group. The element at index 0 of the given
 * list is never shown: row p reads element p + 1. Each tap passes the sub case history id, the
 * group's id and name, and the mark and patient id from the constructor; the three-argument
 * constructor leaves the last two null. The context must be an Activity, since getView casts it to
 * get a layout inflater.
 */
package com.dorlafen.app.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.obj.SubCaseHistoryDetails;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.weinei.PatientCaseHistoriesDetailsInspection;
import com.dorlafen.app.android.weinei.R;

import java.util.ArrayList;
import java.util.List;

public class PatientMyCaseHistoriesDetailsAdapter extends BaseAdapter {
	
	// 上下文
	private Context context;
	
	// 数据
	private List<SubCaseHistoryDetails> subCaseHistoryDetails = new ArrayList<SubCaseHistoryDetails>();
	
	// 子病例id
	private String subCaseHistoryId;
	
	// 标记
	private String mark;
	
	// 患者的id
	private String patientId;
	
	// 标记为用户端
	public PatientMyCaseHistoriesDetailsAdapter(Context context,
			List<SubCaseHistoryDetails> subCaseHistoryDetails, String subCaseHistoryId) {
		this.context = context;
		this.subCaseHistoryDetails = subCaseHistoryDetails;
		this.subCaseHistoryId = subCaseHistoryId;
	}
	
	// 标记为医生端
	public PatientMyCaseHistoriesDetailsAdapter(Context context,
			List<SubCaseHistoryDetails> subCaseHistoryDetails,
			String subCaseHistoryId, String mark, String patientId) {
		this.context = context;
		this.subCaseHistoryDetails = subCaseHistoryDetails;
		this.subCaseHistoryId = subCaseHistoryId;
		this.mark = mark;
		this.patientId = patientId;
	}

	/**
	 * One less than the list size because index 0 is skipped, e.g. five elements give four rows.
	 */
	@Override
	public int getCount() {
		// 减去第一行没用的数据
		return subCaseHistoryDetails.size() - 1;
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
			// Casting the context to Activity throws ClassCastException for any other kind of
			// Context.
			convertView = ((Activity) context).getLayoutInflater()
				.inflate(R.layout.patient_my_case_histories_select_item,
					null);
			vh = new ViewHolder();
			// 整体的布局
			vh.rl = (RelativeLayout) convertView.findViewById(R.id.my_case_histories_list_item_rl);
			// 颜色
			vh.view = convertView.findViewById(R.id.my_case_histories_select_list_item_line_color);
			// 名字
            vh.tv1 = (TextView) convertView.findViewById(R.id.my_case_histories_select_list_item_name);
			// 按钮
            vh.bt1 = (Button) convertView.findViewById(R.id.click_checkindexchang_bt);
            
            convertView.setTag(vh);
		} else{
			vh = (ViewHolder) convertView.getTag();
		}
		// Same four-color cycle by row position as the other adapters: position 3 gives 3 % 4 = 3
		// and orangered.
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
		}
		// 名字
		if (StringIsNull.isNull(subCaseHistoryDetails.get(position + 1).getName())) {
			vh.tv1.setText(subCaseHistoryDetails.get(position + 1).getName().toString());
		} else {
			vh.tv1.setText("");
		}
		// The listener is rebuilt on each bind so it reads the element for this position, not one
		// from an earlier use of the row.
		vh.rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent= new Intent();
				// 指标仪表页
				intent.setClass(context, PatientCaseHistoriesDetailsInspection.class);
				// 子病例历史id
				intent.putExtra("subCaseHistoryId", subCaseHistoryId);
				// 被测项目的父层id
				intent.putExtra("inspectGroupParentId", subCaseHistoryDetails.get(position + 1).getId());
				// 上方textview展示信息
				intent.putExtra("title", subCaseHistoryDetails.get(position + 1).getName() == null ? ""
						: subCaseHistoryDetails.get(position + 1).getName().toString());
				// 用户的id
				intent.putExtra("patientid", patientId);
				// 标记
				intent.putExtra("mark", mark);
				
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

}
