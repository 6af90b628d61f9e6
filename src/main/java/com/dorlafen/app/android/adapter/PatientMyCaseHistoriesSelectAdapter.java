/*
 * Lists diseases with a name and creation time and routes taps to either PatientMyCaseHistories or
 * IndexChange. Index 0 of the list is skipped, so row p binds element p + 1. Tapping the row opens
 * PatientMyCaseHistories with the case history and disease ids, except when mark is "doctor" and
 * newAdd is "newAdd", which opens IndexChange instead; in the doctor flow mark and patient id are
 * added too. The row's button opens IndexChange for the disease in either flow.
 */
package com.dorlafen.app.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Disease;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.weinei.IndexChange;
import com.dorlafen.app.android.weinei.PatientMyCaseHistories;
import com.dorlafen.app.android.weinei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 医生和用户共用的病例首页选择页
 */
public class PatientMyCaseHistoriesSelectAdapter extends BaseAdapter {

    // 病例历史集合
    private List<Disease> myld = new ArrayList<Disease>();

    // 声明Activity
    private Activity activity;
    
    // SharedPreferences数据存储工具类
  	private UserSharedPreferences userSP;
  	
  	// 标记
  	private String mark;
  	
  	// 新增：newAdd
  	private String newAdd;
  	
  	// 患者的id
  	private String patientId;

    // 构造方法（用户端使用）
    public PatientMyCaseHistoriesSelectAdapter(Activity activity,
	    List<Disease> myld) {
	this.activity = activity;
	this.myld = myld;
	userSP = UserSharedPreferences.getInstance(activity);
    }
    
    // 构造方法（医生端使用）
	public PatientMyCaseHistoriesSelectAdapter(Activity activity,
			List<Disease> myld, String mark, String patientId, String newAdd) {
		this.activity = activity;
		this.myld = myld;
		this.mark = mark;
		this.newAdd = newAdd;
		this.patientId = patientId;
		userSP = UserSharedPreferences.getInstance(activity);
	}

	/**
	 * Skipping index 0 gives size() - 1 rows, e.g. four diseases make three rows.
	 */
	public int getCount() {
		return myld.size() - 1;
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.patient_my_case_histories_select_item, null);
			vh = new ViewHolder();
			// 整体的布局
			vh.rl = (RelativeLayout) convertView.findViewById(R.id.my_case_histories_list_item_rl);
			// 颜色
			vh.view = convertView.findViewById(R.id.my_case_histories_select_list_item_line_color);
			// 名字
            vh.tv1 = (TextView) convertView.findViewById(R.id.my_case_histories_select_list_item_name);
            // 时间
            vh.tv2 = (TextView) convertView.findViewById(R.id.my_case_histories_select_list_item_time);
			// 按钮
            vh.bt1 = (Button) convertView.findViewById(R.id.click_checkindexchang_bt);
            
            convertView.setTag(vh);
		}
		
		vh = (ViewHolder) convertView.getTag();
		// Four-color stripe by row position: position 4 gives 4 % 4 = 0 and olivedrab.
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
		if (StringIsNull.isNull(myld.get(position + 1).getCn_name())){
			vh.tv1.setText(myld.get(position + 1).getCn_name().toString());
		} else {
			vh.tv1.setText("");
		}
		
		vh.rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				// Doctor flow: newAdd equal to "newAdd" sends the tap to IndexChange with no case
				// history id; any other value opens the case history screen with mark and patient
				// id.
				if("doctor".equals(mark)){
					if("newAdd".equals(newAdd)){
						intent.setClass(activity, IndexChange.class);
						// 疾病id
						intent.putExtra("diseaseid", myld.get(position + 1).getId());
						// Mark
						intent.putExtra("mark", mark);
						// 患者id
						intent.putExtra("patientid", patientId);
					}else {
						// 病例历史id
						intent.putExtra("CaseHistoriesid", myld
					    		.get(position + 1).getCaseHistoriesId());
						intent.setClass(activity, PatientMyCaseHistories.class);
						// 疾病id
						intent.putExtra("diseaseid", myld.get(position + 1).getId());
						// Mark
						intent.putExtra("mark", mark);
						// 患者id
						intent.putExtra("patientid", patientId);
					}
				} else {
					// User flow sends only the case history and disease ids; mark and patient id
					// are not put.
					intent.setClass(activity, PatientMyCaseHistories.class);
					// 病例历史id
					intent.putExtra("CaseHistoriesid", myld
				    		.get(position + 1).getCaseHistoriesId());
					// 疾病id
					intent.putExtra("diseaseid", myld.get(position + 1).getId());
				}
			    activity.startActivity(intent);
			}
		});
		
		// Visibility is set on each bind, so a recycled row's button is shown regardless of its
		// earlier state.
		vh.bt1.setVisibility(View.VISIBLE);
		vh.bt1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(activity, IndexChange.class);
				// 疾病id
				intent.putExtra("diseaseid", myld.get(position + 1).getId());
				// Mark
				if("doctor".equals(mark)){
					intent.putExtra("mark", mark);
					// 患者id
					intent.putExtra("patientid", patientId);
				}
				
				activity.startActivity(intent);
			}
		});
		
		// 时间
		vh.tv2.setVisibility(View.VISIBLE);
		// The label prefix is kept even when the creation time is left out, so such a row shows
		// just "创建时间：".
		if (StringIsNull.isNull(myld.get(position + 1).getCreatedAt())){
			vh.tv2.setText("创建时间：" + myld.get(position + 1).getCreatedAt());
		} else{
			vh.tv2.setText("创建时间：");
		}
		
		return convertView;
	}

}
