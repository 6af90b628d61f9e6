/*
 * Shows a list of current diseases, either the signed-in user's own or, when the intent's "mark"
 * extra is "doctor", those of the patient named by the "patientid" extra. A worker thread fetches
 * and parses the disease history, then posts message 1 (parsed) or 2 (failed) to the handler. The
 * handler, on the main thread, shows either the list or a placeholder image. The add button opens
 * PatientMyAnamnesisAdd, and a result code of 3 triggers another fetch.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorlafen.app.android.adapter.PatientMyMedicalHistoryCurrentlyDiseaseAdapter;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.DiseaseHistories;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.List;

public class PatientMyMedicalHistoryCurrentlyDisease extends TotalActivity{
	/**
	 * Written by the worker thread before it sends message 1, and read only in the handler that
	 * message reaches.
	 */
	private List<DiseaseHistories> diseaseHistories;
	private UserSharedPreferences userShare;
	private DialogUtil dialogUtil;
	private ListView medical_history_currently_lv;
	private ImageView medicalHistoryCurrentlyNullIv;
	/**
	 * mark selects the doctor or patient mode; patientId is used only in doctor mode.
	 */
	private String mark,patientId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_my_medical_history_currently_disease);
		SysOutApplication.getInstance().addActivity(this);
		patientId = getIntent().getStringExtra("patientid");
		mark =  getIntent().getStringExtra("mark");
		dialogUtil = new DialogUtil(this);
		userShare = UserSharedPreferences.getInstance(this);
		userkeyisNull(userShare, PatientMyMedicalHistoryCurrentlyDisease.this);
		// The fetch starts before the views are bound, but the handler cannot run until onCreate
		// returns on the main thread, so the views are set by then.
		initdata();
		initview();
		back(false,"目前所患疾病");
	}
	public void initview() {
		ImageView title_image_right = (ImageView) findViewById(R.id.title_image_right);
		title_image_right.setImageResource(R.drawable.add);
		title_image_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PatientMyMedicalHistoryCurrentlyDisease.this,
						PatientMyAnamnesisAdd.class);
				intent.putExtra("type", "add");
				startActivityForResult(intent, 513);
			}
		});
		// Doctors view the list read-only, so the add button is hidden for them.
		if ("doctor".equals(mark)) {
			title_image_right.setVisibility(View.GONE);
		}
		medical_history_currently_lv = (ListView) findViewById(R.id.medical_history_currently_lv);
		medicalHistoryCurrentlyNullIv = (ImageView) findViewById(R.id.medical_history_currently_null_iv);
	}

	public void initdata() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				dialogUtil.showDialogLoading(true);
				String url;
				try {
					if ("doctor".equals(mark)) {
						// The patient id is appended as a placeholder and substituted below, along
						// with ":category" replaced by "named", before the session key is added.
						url = Constant.DISEASEHISTORIES_URL
						+ "&patient_id=:patient_id";
						System.out.println(url.replace(":category", "named")
								.replace(":patient_id", patientId) +"____医生查看病人目前所患疾病");
						String str = OkHttp
								.get(url.replace(":category", "named").replace(":patient_id", patientId)
										+ Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
						// A body without "status" is treated as a failure and shows the
						// connection-error image.
						if (str.contains("status")) {
							diseaseHistories = JsonData.getDiseaseHistories(str);
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					}else {
						url = Constant.DISEASEHISTORIES_URL;
						System.out.println(url.replace(":category", "named")
								+"____目前所患疾病");
						String str = OkHttp
								.get(url.replace(":category", "named")
										+ Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
						if (str.contains("status")) {
							diseaseHistories = JsonData.getDiseaseHistories(str);
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					// Any exception, including a null response body failing at contains, ends up
					// on the error path.
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	/**
	 * Created during construction on the main thread, so messages from the worker are handled on
	 * the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The first element carries the response status, and "20000" is treated as
				// success.
				if (("20000").equals(diseaseHistories.get(0).getStatus()
						.getCode())) {
					if ("doctor".equals(mark)) {
						// A list needs more than one element, so a response holding only the
						// status-bearing first entry shows the empty image instead.
						if (diseaseHistories.size() > 1) {
							// In doctor mode the adapter also receives mark and patientId.
							medical_history_currently_lv
									.setAdapter(new PatientMyMedicalHistoryCurrentlyDiseaseAdapter(
											PatientMyMedicalHistoryCurrentlyDisease.this,
											diseaseHistories,mark,patientId));
							medical_history_currently_lv.setVisibility(View.VISIBLE);
							medicalHistoryCurrentlyNullIv.setVisibility(View.GONE);
						} else {
							medical_history_currently_lv.setVisibility(View.GONE);
							medicalHistoryCurrentlyNullIv.setVisibility(View.VISIBLE);
						}
					}else {
						if (diseaseHistories.size() > 1) {
							medical_history_currently_lv
							.setAdapter(new PatientMyMedicalHistoryCurrentlyDiseaseAdapter(
									PatientMyMedicalHistoryCurrentlyDisease.this,
									diseaseHistories));
							medical_history_currently_lv.setVisibility(View.VISIBLE);
							medicalHistoryCurrentlyNullIv.setVisibility(View.GONE);
						} else {
							medical_history_currently_lv.setVisibility(View.GONE);
							medicalHistoryCurrentlyNullIv.setVisibility(View.VISIBLE);
						}
					}
				} else {
					String str = diseaseHistories.get(0).getStatus()
							.getMessage();
					if (StringIsNull.isNull(str)) {
						Toast.makeText(PatientMyMedicalHistoryCurrentlyDisease.this, diseaseHistories.get(0).getStatus().getMessage(),
								Toast.LENGTH_SHORT).show();
					}else {
						medical_history_currently_lv.setVisibility(View.GONE);
						medicalHistoryCurrentlyNullIv.setVisibility(View.VISIBLE);
						medicalHistoryCurrentlyNullIv.setImageResource(R.drawable.connect_error);
					}
				}
				// The loading dialog is dismissed on both outcomes of message 1 as well as in case
				// 2.
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				// Network or parse failure: hide the list and swap the placeholder to the
				// connection-error picture.
				medical_history_currently_lv.setVisibility(View.GONE);
				medicalHistoryCurrentlyNullIv.setVisibility(View.VISIBLE);
				medicalHistoryCurrentlyNullIv.setImageResource(R.drawable.connect_error);
				dialogUtil.showDialogLoading(false);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any child screen returning result code 3 reloads the
		// list.
		if (resultCode == 3) {
			initdata();
		}
	}
}
