/*
 * Menu screen for past medical history with two click methods, each opening a sub-screen. onCreate
 * keeps the "patientid" and "mark" extras. Each click method forwards them only when mark is
 * "doctor".
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorlafen.app.android.db.SysOutApplication;

/**
 * 我的病史
 */
public class PatientMyAnamnesis extends TotalActivity {
	private String mark,patientId;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_my_anamnesis);
		SysOutApplication.getInstance().addActivity(this);
		patientId = getIntent().getStringExtra("patientid");
		mark = getIntent().getStringExtra("mark");
		back(false,"既往病史");
	}
	
	/**
	 * 目前重要疾病
	 * @param view
	 */
	public void clickjiAtpresentDisease(View view){
			// A null mark or any value other than "doctor" starts the sub-screen with no extras.
			Intent intent = new Intent();
			intent.setClass(PatientMyAnamnesis.this, PatientMyMedicalHistoryCurrentlyDisease.class);
			if("doctor".equals(mark)){
				intent.putExtra("mark", mark);//医生端
				intent.putExtra("patientid",patientId);//医生端
			}
			startActivity(intent);
	}
	
	
	/**
	 * 对其他医疗机构的就诊史
	 * @param view
	 */
	public void clickOthermedicalhistory(View view){
		Intent intent = new Intent();
		intent.setClass(PatientMyAnamnesis.this, PatientMyAnamnesisOther.class);
		if("doctor".equals(mark)){
			intent.putExtra("mark", mark);//医生端
			intent.putExtra("patientid",patientId);//医生端
		}
		startActivity(intent);
	}
}
