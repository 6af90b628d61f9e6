/*
 * Identity-choice screen, opened after signup, whose two buttons open patient or doctor real-name
 * authentication.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;

public class SelectIdentity extends TotalActivity {
	/**
	 * Never assigned in this class.
	 */
	private UserSharedPreferences user_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_identity);
		SysOutApplication.getInstance().addActivity(this);
		initView();
		back();
	}

	/**
	 * The patient button opens PatientRealNameauThenTication and the doctor button opens
	 * DoctorRealNameAuthentication; this screen stays on the back stack under either one.
	 */
	private void initView() {
		// 选择病人操作
		Button patient = (Button) findViewById(R.id.xuanzeshenfen_patient);
		patient.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SelectIdentity.this, PatientRealNameauThenTication.class);
				startActivity(intent);
			}
		});
		// 选择医生操作
		Button doctor = (Button) findViewById(R.id.xuanzeshenfen_doctor);
		doctor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SelectIdentity.this, DoctorRealNameAuthentication.class);
				startActivity(intent);
			}
		});
	}
	// 返回操作
	public void back() {
		// Unlike the inherited back(boolean, String) used by the other screens, this one sets no
		// title; it only makes the left title image finish the activity.
		ImageView back = (ImageView) findViewById(R.id.title_image_left);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
