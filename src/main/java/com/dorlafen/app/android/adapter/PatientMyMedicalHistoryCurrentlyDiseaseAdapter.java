/*
 * Lists a patient's disease history entries as rows, skipping the list's first element. Each row
 * shows the name, start and end time, treatment way, and a yes/no pair of "still continuing" radio
 * buttons. Row position p always reads list element p+1, so the row count and every lookup are
 * offset by one together. Tapping a row opens PatientMyAnamnesisAdd in update mode, passing that
 * entry's fields as extras, and waits for a result. When mark is "doctor" the tappable area is
 * hidden.
 */
package com.dorlafen.app.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.obj.DiseaseHistories;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.weinei.PatientMyAnamnesisAdd;
import com.dorlafen.app.android.weinei.R;

import java.util.List;

public class PatientMyMedicalHistoryCurrentlyDiseaseAdapter extends BaseAdapter {
	private List<DiseaseHistories> diseaseHistories;
	private Activity activity;
	private String patientId;
	/**
	 * Compared only with "doctor" in getView. The two-argument constructor leaves it null, which
	 * keeps rows tappable.
	 */
	private String mark;
	public PatientMyMedicalHistoryCurrentlyDiseaseAdapter(Activity activity,List<DiseaseHistories> diseaseHistories,String mark,String patientId){
		this.activity=activity;
		this.diseaseHistories=diseaseHistories;
		this.mark=mark;
		this.patientId = patientId;
	}
	/**
	 * Leaves mark and patientId null.
	 */
	public PatientMyMedicalHistoryCurrentlyDiseaseAdapter(Activity activity,List<DiseaseHistories> diseaseHistories){
		this.activity=activity;
		this.diseaseHistories=diseaseHistories;
	}
	/**
	 * A list with one element gives a count of 0, and an empty list gives -1.
	 */
	@Override
	public int getCount() {
		// the first entry of the list is not shown
		return diseaseHistories.size()-1;
	}
	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder=null;
		// Rows are inflated once and their child views are cached in a ViewHolder tag, which
		// recycled rows reuse. Because of that, every field below is set on each call, including
		// the empty-string branches; otherwise text from another entry would remain.
		if(view==null){
			view=activity.getLayoutInflater().inflate(R.layout.patient_medical_history_currently_disease_list_item, null);
			viewHolder=new ViewHolder();
			viewHolder.l1=(LinearLayout) view.findViewById(R.id.update_rl_bg);
			viewHolder.tv1=(TextView) view.findViewById(R.id.disease_name_tv);//疾病名称
			viewHolder.tv2=(TextView) view.findViewById(R.id.disease_starts_time_tv);//开始时间
			viewHolder.tv3=(TextView) view.findViewById(R.id.disease_end_time_tv);//结束时间
			viewHolder.tv4=(TextView) view.findViewById(R.id.disease_treatment_way_tv);//治疗方式
			viewHolder.rb1=(RadioButton) view.findViewById(R.id.disease_yes_rb);//现在持续
			viewHolder.rb2=(RadioButton) view.findViewById(R.id.disease_no_rb);//现在未持续
			view.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) view.getTag();
		}
		// A field shows its value when StringIsNull.isNull returns true for it, and is cleared otherwise.
		if(StringIsNull.isNull(diseaseHistories.get(position+1).getDiseaseName())){
			viewHolder.tv1.setText(diseaseHistories.get(position+1).getDiseaseName());//疾病名称
		}else{
			viewHolder.tv1.setText("");
		}
		if(StringIsNull.isNull(diseaseHistories.get(position+1).getDiseaseStartedAt())){
			viewHolder.tv2.setText(diseaseHistories.get(position+1).getDiseaseStartedAt());//开始时间
		}else{
			viewHolder.tv2.setText("");
		}
		if(StringIsNull.isNull(diseaseHistories.get(position+1).getDiseaseEndedAt())){
			viewHolder.tv3.setText(diseaseHistories.get(position+1).getDiseaseEndedAt());//结束时间
		}else{
			viewHolder.tv3.setText("");
		}
		if(StringIsNull.isNull(diseaseHistories.get(position+1).getTreatmentWay())){
			viewHolder.tv4.setText(diseaseHistories.get(position+1).getTreatmentWay());//治疗方式
		}else{
			viewHolder.tv4.setText("");
		}
		// Only the exact string "是" checks rb1. Null or any other value checks rb2, so exactly one
		// of the pair ends up checked.
		if("是".equals(diseaseHistories.get(position+1).getIs_now_continued())){
			viewHolder.rb1.setChecked(true);
			viewHolder.rb2.setChecked(false);
		}else{
			viewHolder.rb1.setChecked(false);
			viewHolder.rb2.setChecked(true);
		}
		// A new listener is set on each bind, so a recycled row opens the entry at its current
		// position. Position is final so the anonymous class can capture it.
		viewHolder.l1.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						Intent intent=new Intent();
						intent.setClass(activity, PatientMyAnamnesisAdd.class);
						intent.putExtra("type","update");
						// The extras are read from the list when the row is clicked, not when it
						// is bound, so they carry the entry's values at click time.
						intent.putExtra("id",diseaseHistories.get(position+1).getId());
						intent.putExtra("diseasename", diseaseHistories.get(position+1).getDiseaseName());
    					intent.putExtra("strattime", diseaseHistories.get(position+1).getDiseaseStartedAt());
    					intent.putExtra("endtime", diseaseHistories.get(position+1).getDiseaseEndedAt());
    					intent.putExtra("isnowcontinued", diseaseHistories.get(position+1).getIs_now_continued());
    					intent.putExtra("treatmentway", diseaseHistories.get(position+1).getTreatmentWay());
						// The edit screen reports back through this activity's onActivityResult
						// under request code 513.
						activity.startActivityForResult(intent, 513);
					}
		});
		// Hides the clickable layout, and with it the way into the edit screen, when the adapter
		// was built with mark "doctor".
		if("doctor".equals(mark)){
			viewHolder.l1.setVisibility(View.GONE);
		}
		return view;
	}
}
