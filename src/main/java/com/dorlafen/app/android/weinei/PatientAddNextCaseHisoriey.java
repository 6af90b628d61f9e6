/*
 * Lets the user add a follow-up record to an existing case history by choosing a hospital, a
 * doctor and a visit date, then posting them to the server. Case, disease and template ids arrive
 * as intent extras in onCreate. Hospital and doctor choices come back from picker activities
 * through onActivityResult and are stored in fields. The Next button checks the form and posts the
 * record on a worker thread. The worker thread reports back to the handler, which opens the new
 * record's details or shows an error.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.SubCaseHistoryDetails;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.simonvt.datepicker.DatePickDialog;

import org.json.JSONObject;

/**
 * 复诊 添加病例
 */
public class PatientAddNextCaseHisoriey extends TotalActivity {
	/**
	 * All but doctorName and doctorId come from intent extras; time is the earlier visit date that
	 * the chosen date is compared against, and usage is sent unchanged in the request.
	 */
	private String treatTemplateGroupId, caseHistoryId, diseaseId, category,
			doctorName, doctorId,time,usage;
	/**
	 * Written on the worker thread before it sends a message, so the handler sees the finished
	 * value.
	 */
	private String result;//复诊返回的结果
	private TextView patientAddNextHospitalName, patientAddNextDoctorNameBtn,
			patient_add_next_ch_select_time;
	/**
	 * hospitalsId stays null until a hospital is picked, and that null value is what the
	 * hospital-name check receives.
	 */
	private String hospitalsName = null, hospitalsId = null;
	private EditText patientAddNextDoctorNameEd;
	private UserSharedPreferences userShare;
	private DialogUtil dialogUtil;
	private IsRefreshSharedpreferences isRefresh;

	/**
	 * Replaced by the parsed server reply; the handler reads only element 0.
	 */
	private List<SubCaseHistoryDetails> subCaseHistoryDetails=new ArrayList<SubCaseHistoryDetails>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_add_next_case_hisoriey);
		SysOutApplication.getInstance().addActivity(this);
		userShare = UserSharedPreferences.getInstance(this);
		isRefresh = IsRefreshSharedpreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);
		// Starting both at empty strings lets the equals comparison in the submit thread run
		// before any doctor has been picked.
		doctorId=doctorName="";
		treatTemplateGroupId = getIntent().getStringExtra("treattemplategroupid");
		caseHistoryId = getIntent().getStringExtra("caseHistoryid");
		diseaseId = getIntent().getStringExtra("diseaseid");
		category = getIntent().getStringExtra("category");
		time=getIntent().getStringExtra("time");
        usage=getIntent().getStringExtra("usage");
		back(false, "添加病历");

	}

	@Override
	protected void onResume() {
		// Runs on every resume, including after returning from a picker, so views are looked up
		// and listeners set again each time.
		initView();
		super.onResume();
	}

	public void initView() {

		patientAddNextHospitalName = (TextView) findViewById(R.id.patient_add_next_hospital_name);
		patientAddNextHospitalName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(PatientAddNextCaseHisoriey.this, PublicSelectList.class);
				intent.putExtra("title", "选择省份");
				intent.putExtra("type","medicalRecord");
				intent.putExtra("usage", "only_hospital");
				// Request code 3 is matched in onActivityResult to read the chosen hospital.
				startActivityForResult(intent, 3);
			}
		});
		
		patientAddNextDoctorNameEd = (EditText) findViewById(R.id.patient_add_next_doctor_name_ed);
		
		patientAddNextDoctorNameBtn = (Button) findViewById(R.id.patient_add_next_doctor_name_btn);
		patientAddNextDoctorNameBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(PatientAddNextCaseHisoriey.this, PatientSelectDoctor.class);
				// Request code 2 is matched in onActivityResult to read the chosen doctor.
				startActivityForResult(intent, 2);
			}
		});
		
		patient_add_next_ch_select_time = (TextView) findViewById(R.id.patient_add_next_ch_select_time);
		patient_add_next_ch_select_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DatePickDialog datePickDialog = new DatePickDialog(
						PatientAddNextCaseHisoriey.this, new DatePickDialog.IgetDate() {

							@Override
							public void getDate(int year, int month, int day) {
								// The picker's month is zero-based with no zero padding, so day 5
								// of the third month gives year + "-3-5".
								patient_add_next_ch_select_time.setText(year
										+ "-" + (month + 1) + "-" + day);
							}
						}, "日期选择", "确定", "取消");
				datePickDialog.show();
			}
		});
		
		Button patientAddNextChNext = (Button) findViewById(R.id.patient_add_next_ch_next);
		patientAddNextChNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each StringIsNull check gets a value and a field label; the post only starts
				// when the date check, the date comparison and both hospital and doctor checks
				// return true.
				if (StringIsNull.isNull(PatientAddNextCaseHisoriey.this,
						patient_add_next_ch_select_time.getText() + "",
						"就诊时间")) {
					if (StringIsNull.isComparisonDaTime(time, patient_add_next_ch_select_time.getText()+"")) {
						if (StringIsNull.isNull(PatientAddNextCaseHisoriey.this,hospitalsId,"医院名称")
								&& StringIsNull.isNull(PatientAddNextCaseHisoriey.this,patientAddNextDoctorNameEd.getText()+"","医生姓名")) {
							// Stays visible until the handler hides it in either outcome.
							dialogUtil.showDialogLoading(true);
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									try {
										JSONObject data =new JSONObject();
										// Session-derived key/value pairs are copied into the body
										// before the form fields.
										Map<String, String> map=Constant.getUserenCode(userShare.GetUser_Session_Key());
										for (String key : map.keySet()) {
											data.put(key, map.get(key));
										}
										data.put("treat_template_group_id", treatTemplateGroupId);
										if (StringIsNull.isNull(caseHistoryId)) {	
											data.put("case_history_id", caseHistoryId);
										}
										data.put("disease_id",diseaseId);
										
										// 选中的医生未被修改时按 id 提交，否则按输入的姓名提交
										if (StringIsNull.isNull(doctorId)&& doctorName.equals(patientAddNextDoctorNameEd.getText()+"")) {
											data.put("doctor_id",doctorId);
										}else{
											data.put("doctor_name", patientAddNextDoctorNameEd.getText());
										}
										data.put("hospital_id", hospitalsId);
										data.put("date", patient_add_next_ch_select_time.getText());
										System.out.println(Constant.SUBCASEHISTORIES_URL+"__添加子病历");
										data.put("usage",usage);
										// A reply without "status" is treated as a failure and
										// sends message 2.
										result=OkHttp.post(Constant.SUBCASEHISTORIES_URL, data.toString());
										if (result.contains("status")) {
											subCaseHistoryDetails =JsonData.getSuCaseHistoriesDetailsId(result);
											handler.sendEmptyMessage(1);
										}else {
											handler.sendEmptyMessage(2);
										}
									} catch (Exception e) {
										e.printStackTrace();
										// Any thrown error, including one from parsing, ends in
										// the same failure message as a bad reply.
										handler.sendEmptyMessage(2);
									}
								}
							}).start();
						}
					}else{
						Toast.makeText(PatientAddNextCaseHisoriey.this, "复诊时间不能小于初诊时间", Toast.LENGTH_SHORT).show();
					}
					
					
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_CANCELED is 0, so backing out of a picker leaves the stored hospital and doctor
		// unchanged.
		if (resultCode != 0) {
			switch (requestCode) {
			case 3:// 医院名称
				
				Bundle bundle = data.getBundleExtra("yiyuanStr");
				hospitalsName = bundle.getString("yiyuanStr");
				hospitalsId = bundle.getString("hospitalsId");//医院id
				patientAddNextHospitalName.setText(hospitalsName);
				break;
			case 2:// 医生姓名
				Bundle bundle1 = data.getBundleExtra("doctor");
				// Kept so that the submit thread can tell whether the user later edited the
				// doctor's name by hand.
				doctorName = bundle1.getString("doctorName");
				doctorId = bundle1.getString("doctorId");
				patientAddNextDoctorNameEd.setText(doctorName);
				break;

			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Created while the activity is built on the main thread, so its callbacks run there and may
	 * touch views.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				//返回成功
			case 1:
				// Only the code "20000" counts as success; any other code falls through to showing
				// the server's message.
				if ("20000".equals(subCaseHistoryDetails.get(0).getStatus().getCode())) {
					Toast.makeText(PatientAddNextCaseHisoriey.this, "添加成功", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent();
					intent.setClass(PatientAddNextCaseHisoriey.this,PatientMyCaseHistoriesDetails.class);
					intent.putExtra("id", subCaseHistoryDetails.get(0).getSubCaseHistoryId());
					// The passed-in category is forwarded if the check accepts it; otherwise the
					// new record is labelled as a follow-up ("复诊").
					if (StringIsNull.isNull(category)) {
						intent.putExtra("category", category);
					}else{
						intent.putExtra("category", "复诊");
					}
					startActivity(intent);
					
					// Set before finishing so another screen can see that its list needs
					// reloading.
					isRefresh.setIsRefresh(true);
					PatientAddNextCaseHisoriey.this.finish();
				}else {
					if (StringIsNull.isNull(subCaseHistoryDetails.get(0).getStatus().getMessage())) {
						Toast.makeText(PatientAddNextCaseHisoriey.this, subCaseHistoryDetails.get(0).getStatus().getMessage(), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(PatientAddNextCaseHisoriey.this, "网络异常，添加失败", Toast.LENGTH_SHORT).show();
					}
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				Toast.makeText(PatientAddNextCaseHisoriey.this, "网络异常，添加失败", Toast.LENGTH_SHORT).show();
				dialogUtil.showDialogLoading(false);
				break;
			default:
				
				break;
			}
			
			
		}
		
		
	};

}
