/*
 * Binds one list of sub case history records to rows showing hospital, doctor, visit date and
 * treatment template name, with a colored stripe that cycles through four colors by row position.
 * Tapping a row opens PatientMyCaseHistoriesDetails with the record id, a category chosen by
 * position, and the mark and patient id given to the constructor. The two-argument constructor
 * leaves mark and patientId null, so those extras are put as null in that case.
 * PatientMyCaseHistoriesListviewAdapter builds one instance per treatment group for its nested
 * list.
 */
package com.dorlafen.app.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.obj.SubCaseHistories;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.weinei.PatientMyCaseHistoriesDetails;
import com.dorlafen.app.android.weinei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 医生和用户共用的病例历史节点
 */
public class PatientMyCaseHistoriesAdapter extends BaseAdapter{
	
    // 病例历史集合(子)
    private List<SubCaseHistories> mylsch = new ArrayList<SubCaseHistories>();

    // 声明Activity
    private Activity activity;
    
    // 标记
    private String mark;
    
    // 患者的id
    private String patientId;

    // 构造方法（用户端使用）
    public PatientMyCaseHistoriesAdapter(Activity activity,
	    List<SubCaseHistories> mylsch) {
	this.activity = activity;
	this.mylsch = mylsch;
    }

    // 构造方法（医生段使用）
	public PatientMyCaseHistoriesAdapter(Activity activity,
		List<SubCaseHistories> mylsch, String mark, String patientId) {
		this.activity = activity;
		this.mylsch = mylsch;
		this.mark = mark;
		this.patientId = patientId;
	}
    
	/**
	 * Unlike the other adapters in this package, every element is shown, including index 0.
	 */
	public int getCount() {
		return mylsch.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		// Inflate and look up the child views only when no recycled row is offered; the holder
		// stored as the tag lets later binds skip findViewById.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.patient_my_case_histories_item, null);
			vh = new ViewHolder();
			//整个item
			vh.rl = (RelativeLayout) convertView.findViewById(R.id.my_bingli_item_rl);
			//每行前面带颜色的线
			vh.view = convertView.findViewById(R.id.my_bingli_item_line_color);
			//医院名称
			vh.tv1 = (TextView) convertView.findViewById(R.id.my_bingli_item_name);
			//医生名字
			vh.tv2 = (TextView) convertView.findViewById(R.id.my_bingli_item_content);
			//就诊日期
			vh.tv3 = (TextView) convertView.findViewById(R.id.my_bingli_item_data);
			//初复诊
			vh.tv4 = (TextView) convertView.findViewById(R.id.my_bingli_item_status);
			
			convertView.setTag(vh);
		}
		vh = (ViewHolder) convertView.getTag();

		// The stripe color cycles every four rows, e.g. position 6 gives 6 % 4 = 2 and darkorchid.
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
		// 初、复诊
		if (StringIsNull.isNull(mylsch.get(position).getTreatTemplateName())) {
			vh.tv4.setText(mylsch.get(position).getTreatTemplateName());
		} else {
			vh.tv4.setText("");
		}

		// 医院名称
		if (StringIsNull.isNull(mylsch.get(position).getHospitalName())) {
			vh.tv1.setText(mylsch.get(position).getHospitalName());
		} else {
			vh.tv1.setText("");
		}

		// 就诊日期
		if (StringIsNull.isNull(mylsch.get(position).getDate())) {
			vh.tv3.setText(mylsch.get(position).getDate());
		} else {
			vh.tv3.setText("");
		}

		// 医生名字
		if (StringIsNull.isNull(mylsch.get(position).getDoctorName())) {
			vh.tv2.setText(mylsch.get(position).getDoctorName());
		} else {
			vh.tv2.setText("");
		}

		// The listener is replaced on every bind so it uses this call's position rather than one
		// captured for an earlier item.
		vh.rl.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent();
				// 病例详情
				intent.setClass(activity,
						PatientMyCaseHistoriesDetails.class);
				// Only the first row of this list is labeled 初诊; every later row is labeled 复诊.
				if(position == 0){
					intent.putExtra("category", "初诊");
				}else{
					intent.putExtra("category", "复诊");
				}
				// 子病例历史id
				intent.putExtra("id", mylsch.get(position).getId());
				
				// 标记
				intent.putExtra("mark", mark);
				
				// 患者的id
				intent.putExtra("patientid", patientId);
				
				activity.startActivity(intent);
			}
		});

		return convertView;
	}

}
