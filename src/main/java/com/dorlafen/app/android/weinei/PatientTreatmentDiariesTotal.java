/*
 * Menu screen for the treatment diary section: it sets the layout and title, registers itself with
 * SysOutApplication, and gives its two rows click handlers that open the diary list and the
 * self-evaluation screen. No data is loaded here.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorlafen.app.android.db.SysOutApplication;

public class PatientTreatmentDiariesTotal extends TotalActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_treatment_diaries_total);
		SysOutApplication.getInstance().addActivity(this);// Activity添加到管理类
		initView();
	
		back(false,"治疗日记");
	}
	/**
	 * Each row starts its screen with an explicit Intent and leaves this one on the back stack.
	 */
	public void initView(){
		RelativeLayout treatmentDiaresRl = (RelativeLayout)findViewById(R.id.treatment_diares_rl);
		treatmentDiaresRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(PatientTreatmentDiariesTotal.this, PatientTreatmentDiaries.class);
				startActivity(intent);
				
			}
		});
		RelativeLayout selfEvaluationRl = (RelativeLayout)findViewById(R.id.self_evaluation_rl);
		selfEvaluationRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(PatientTreatmentDiariesTotal.this, PatientTreatmentSelfEcaluation.class);
				startActivity(intent);
				
			}
		});
	}
	
}
