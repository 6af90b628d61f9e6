/*
 * Fetches the patient's other-treatment entries on a worker thread and shows them in a list, or
 * else an empty or connection-error image. initData finds the views, then the thread sends a GET
 * and reports to the handler. Message 1 means a parsed list is in medicalAdvice; message 2 means
 * there was no status field or an IOException occurred. The handler reads the status on the first
 * entry to choose which view to show.
 */
package com.dorlafen.app.android.weinei;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorlafen.app.android.adapter.PatienTretmentPlanAdapter;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.MedicalAdvice;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.io.IOException;
import java.util.List;

/**
 * 其他治疗界面
 */
public class PatientOtherTreatments extends TotalActivity {
	private UserSharedPreferences userShare;
	private ListView otherTreatmentLs;
	private ImageView otherTreatmentNull;
	/**
	 * Written by the worker thread before it sends message 1, then read by the handler on the main
	 * thread.
	 */
	private List<MedicalAdvice> medicalAdvice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_other_treatments);
		SysOutApplication.getInstance().addActivity(this);
		userShare = UserSharedPreferences.getInstance(PatientOtherTreatments.this);
		initData();
		back(false, "其他治疗");
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Code 20000 on the first entry means success. The list is shown only when there
				// is more than one entry, so a single entry gives the empty image.
				if ("20000".equals(medicalAdvice.get(0).getStatus().getCode())) {
					if (medicalAdvice.size() > 1) {
						otherTreatmentLs
								.setAdapter(new PatienTretmentPlanAdapter(
										PatientOtherTreatments.this,
										medicalAdvice, "其他治疗"));
					} else {
						otherTreatmentLs.setVisibility(View.GONE);
						otherTreatmentNull.setVisibility(View.VISIBLE);
					}
				} else {
					// On failure the server message is shown in a toast when StringIsNull.isNull
					// accepts it; otherwise the connection-error image replaces the list.
					if (StringIsNull.isNull(medicalAdvice.get(0).getStatus()
							.getMessage())) {
						Toast.makeText(
								PatientOtherTreatments.this,
								medicalAdvice.get(0).getStatus().getMessage(),
								Toast.LENGTH_SHORT).show();
					} else {
						otherTreatmentLs.setVisibility(View.GONE);
						otherTreatmentNull.setVisibility(View.VISIBLE);
						otherTreatmentNull.setImageResource(R.drawable.connect_error);
					}
				}
				break;
			// This case is reached when the response has no "status" field or the request fails.
			case 2:
				otherTreatmentLs.setVisibility(View.GONE);
				otherTreatmentNull.setVisibility(View.VISIBLE);
				otherTreatmentNull.setImageResource(R.drawable.connect_error);
				break;
			}
		};
	};

	public void initData() {
		// The views are looked up before the thread starts, so they exist by the time the handler
		// uses them.
		otherTreatmentLs = (ListView) findViewById(R.id.other_treatment_ls);
		otherTreatmentNull = (ImageView) findViewById(R.id.other_treatment_null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					System.out.println(Constant.OTHERTREATMENTS_URL.replace(
							":patient_id", userShare.GetiDentityId())
							+ "____其他治疗");
					// The URL is the treatments path with :patient_id replaced by the identity id,
					// followed by the encoded session string from Constant.getUserenCodeString.
					String result = OkHttp.get(Constant.OTHERTREATMENTS_URL
							.replace(":patient_id", userShare.GetiDentityId())
							+ Constant.getUserenCodeString(userShare
									.GetUser_Session_Key()));
					if (result.contains("status")) {
						medicalAdvice = JsonData.getTreatment(result);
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
}
