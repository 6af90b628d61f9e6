/*
 * Shows the details of one sub case history, fetched with the "id" extra and, in doctor mode (mark
 * "doctor"), with the patient id as well. onResume calls initdata on every resume, including the
 * first. initdata's background thread parses the response and posts message 1, or message 2 on an
 * exception. The handler may replace id with the server's sub-case-history id, keeps the
 * medical-advice id and result, and sets the list adapter. The two click handlers then open the
 * anamnesis and medical-advice screens with these values.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.adapter.PatientMyCaseHistoriesDetailsAdapter;
import com.dorlafen.app.android.custom_package.CustomListview;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.SubCaseHistoryDetails;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.List;

/**
 * 子病历详情
 *
 */
public class PatientMyCaseHistoriesDetails  extends TotalActivity{

	private UserSharedPreferences user_share;
	/** 病历编号**/
	private String  id ;
	private CustomListview caseHistoriesDetailsLv;
	private List<SubCaseHistoryDetails>subCaseHistoryDetails;
	private RelativeLayout anamnesisRl;
	private String result;
	private String medicalAdviceResule;
	private String medicalAdviceid;

	private String patientId;
	private String mark;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_my_case_histories_details);
		SysOutApplication.getInstance().addActivity(PatientMyCaseHistoriesDetails.this);
		user_share = UserSharedPreferences.getInstance(PatientMyCaseHistoriesDetails.this);
		userkeyisNull(user_share, PatientMyCaseHistoriesDetails.this);
		id = this.getIntent().getStringExtra("id");
		patientId = this.getIntent().getStringExtra("patientid");
		mark = this.getIntent().getStringExtra("mark");
		// category must be read before initview, which hides the anamnesis row when it equals
		// "复诊".
		category=this.getIntent().getStringExtra("category");
		initview();
		back(false, "病历详情");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate fetches the details again each time the screen
		// comes back to the front.
		initdata();
	}

	/**
	 * 申明控件
	 */
	public void initview() {
		TextView detailsMedicalName = (TextView) findViewById(R.id.details_medical_name);
		// The label text changes only when GetIdentity returns 2; any other value keeps the layout
		// text.
		if (2 == user_share.GetIdentity()) {
			detailsMedicalName.setText("病人医嘱");
		}
		anamnesisRl = (RelativeLayout) findViewById(R.id.anamnesis_rl);
		if("复诊".equals(category)){
			anamnesisRl.setVisibility(View.GONE);
		}
		caseHistoriesDetailsLv = (CustomListview) findViewById(R.id.case_histories_details_lv);
	}
	/**
	 * 从网络中获取数据
	 */
	public void initdata() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if("doctor".equals(mark)){
						// The patient_id parameter is appended before the replacements so that
						// both placeholders are filled together. A null id or patientId makes
						// replace throw, and the catch reports a load failure.
						String SUBCASEHISTORIES =Constant.SUBCASEHISTORIES+"&patient_id=:patient_id";
						System.out.println("子病历详情___"+SUBCASEHISTORIES.replace(":id", id).replace(":patient_id",patientId));
						String result = OkHttp.get(SUBCASEHISTORIES.replace(":id", id).replace(":patient_id",patientId)+Constant.getUserenCodeString(user_share.GetUser_Session_Key()));
						// A body lacking "status" sends no message, so the list keeps its current
						// adapter and no toast appears; the patient branch below behaves the same
						// way.
						if (result.contains("status")) {
							subCaseHistoryDetails = JsonData.getSuCaseHistoriesDetails(result);
							handler.sendEmptyMessage(1);
						}
					}else{
						System.out.println("子病历详情___"+Constant.SUBCASEHISTORIES.replace(":id", id));
						String result = OkHttp.get(Constant.SUBCASEHISTORIES.replace(":id", id) + Constant.getUserenCodeString(user_share.GetUser_Session_Key()));
						if (result.contains("status")) {
							subCaseHistoryDetails = JsonData.getSuCaseHistoriesDetails(result);
							handler.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * Created in a field initializer, so it runs on the thread that builds the activity, where the
	 * list and toasts may be used.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if ("20000".equals(subCaseHistoryDetails.get(0).getStatus().getCode())) {
						// When StringIsNull.isNull returns false for the current id, it is
						// overwritten with element 0's id. That value is what the adapter and
						// clickDoctorCharge use afterwards.
						if (!StringIsNull.isNull(id)) {
							id = subCaseHistoryDetails.get(0).getSubCaseHistoryId();
						}
						//获取字诊断的id 知道那个诊断的医嘱
						if(StringIsNull.isNull(subCaseHistoryDetails.get(0).getMedicalAdviceid())){
							medicalAdviceid=	subCaseHistoryDetails.get(0).getMedicalAdviceid();
							medicalAdviceResule=subCaseHistoryDetails.get(0).getMedicalAdvicresult();
						}
						if("doctor".equals(mark)){
							// Element 0 holds the status, and the adapter is set only with more
							// than one element, so a one-element response leaves the list as it
							// was.
							if (subCaseHistoryDetails.size() > 1) {
								//设置adapter
								caseHistoriesDetailsLv.setAdapter(new PatientMyCaseHistoriesDetailsAdapter(PatientMyCaseHistoriesDetails.this, subCaseHistoryDetails, id,mark,patientId));
							}
						}else{
							if (subCaseHistoryDetails.size() > 1) {
								//设置adapter
								caseHistoriesDetailsLv.setAdapter(new PatientMyCaseHistoriesDetailsAdapter(PatientMyCaseHistoriesDetails.this, subCaseHistoryDetails, id));
							}
						}
					}else {
						// A code other than "20000" toasts the server message only when
						// StringIsNull.isNull returns true for it; nothing else changes.
						if(StringIsNull.isNull(subCaseHistoryDetails.get(0).getStatus().getMessage())) {
							Toast.makeText(PatientMyCaseHistoriesDetails.this, subCaseHistoryDetails.get(0).getStatus().getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					break;
				// Reached only from the catch, for example when a null id or patientId makes
				// replace throw, or when the fetch or parse fails.
				case 2:
					Toast.makeText(PatientMyCaseHistoriesDetails.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					break;
			}

		}
	};

	private String category;
	/**
	 * Opens the anamnesis screen without any case id; mark and patient id are added only in doctor
	 * mode.
	 */
	public void clickanamnesis(View v) {
		Intent intent = new Intent();
		intent.setClass(PatientMyCaseHistoriesDetails.this, PatientMyAnamnesis.class);
		if("doctor".equals(mark)){
			intent.putExtra("mark",mark);
			intent.putExtra("patientid",patientId);
		}
		startActivity(intent);
	}

	/**
	 * //点击查看是否医生已命名医嘱
     */
	public void clickDoctorCharge(View v) {
		// id is sent as subcasehistoryid and may be the server value set by the handler. The
		// advice id and result go along only when StringIsNull.isNull returns true for the advice
		// id.
		Intent intent = new Intent(PatientMyCaseHistoriesDetails.this, PatientCaseHistoriesDetailsMyMedicalAdvices.class);
		intent.putExtra("subcasehistoryid", id);
		System.out.println(medicalAdviceid);
		if(StringIsNull.isNull(medicalAdviceid)){
			intent.putExtra("medicalAdviceid", medicalAdviceid);
			intent.putExtra("medicalAdviceResule",medicalAdviceResule);
		}

		if("doctor".equals(mark)){
			intent.putExtra("mark",mark);
			intent.putExtra("patientid",patientId);
		}
		startActivity(intent);
	}
}
