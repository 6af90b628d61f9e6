/*
 * Lets a signed-in user search by phone number or name for people to add: identity 1 searches
 * doctors, identity 2 searches patients, and any other identity gets neither labels nor a search.
 * The search button checks the input, shows a loading dialog and starts a background thread that
 * builds the request URL and fetches it with OkHttp. The thread stores the parsed list in the
 * doctor or patients field and posts a code to handler, which reads that field, switches between
 * the result list and the placeholder image, and closes the dialog.
 */
package com.dorlafen.app.android.weinei;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.adapter.SearchDoctorPatientAddAdapter;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Doctor;
import com.dorlafen.app.android.obj.Patient;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加医生或者病人界面
 */
public class AddDoctorAndPatient extends SMCodeActivity {
	
	private TextView addTv;
	private UserSharedPreferences user_share;
	/**
	 * Assigned by the search thread and read by handler for message 1; each search replaces the
	 * whole list, so only the latest results are shown.
	 */
	private List<Doctor> doctor = new ArrayList<Doctor>();
	private List<Patient> patients = new ArrayList<Patient>();
	private ListView user_result_list;
	private EditText searchEt;
	/**
	 * Placeholder shown instead of the list when there are no results or an error; its drawable
	 * switches between the error and empty-patient images.
	 */
	private ImageView add_doctor_and_patient_iv_null;
	private DialogUtil dialogUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_doctor_and_patient);
		SysOutApplication.getInstance().addActivity(this);
		user_share = UserSharedPreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);
		intView();
		
		//判断身份
		if(user_share.GetIdentity() == 1){//病人
			addTv.setText("通过手机号或姓名添加医生");
			back(false, "搜索医生");
			searchEt.setHint("输入医生手机号或姓名添加医生");
		}else if(user_share.GetIdentity() == 2){//医生
			addTv.setText("通过用手机号或姓名添加病人");
			back(false, "搜索病人");
			searchEt.setHint("输入病人手机号或姓名添加病人");
		}
		
	}
	
	private void intView() {
		addTv = (TextView) findViewById(R.id.add_doctor_and_patient);
		user_result_list = (ListView) findViewById(R.id.user_result_list);
		searchEt = (EditText) findViewById(R.id.add_dap_number_et);
		add_doctor_and_patient_iv_null = (ImageView) findViewById(R.id.add_doctor_and_patient_iv_null);
		
		Button search = (Button) findViewById(R.id.add_search_bt);
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//判断身份
				if(user_share.GetIdentity() == 1){//病人
					// The search starts only when StringIsNull.isNull returns true for the typed
					// text; otherwise nothing is sent and no loading dialog appears.
					if(StringIsNull.isNull(AddDoctorAndPatient.this, searchEt.getText().toString(), "手机号")){
						addDoctor();
					}
				}else if(user_share.GetIdentity() == 2){//医生
					if(StringIsNull.isNull(AddDoctorAndPatient.this, searchEt.getText().toString(), "手机号")){
						addPatient();
					}
				}
				
			}
		});
		
	}
	
	
	//通过手机号或姓名搜索医生
	private void addDoctor() {
		
		// Closed by handler in cases 1, 2 and 3, which covers every message the worker thread
		// sends.
		dialogUtil.showDialogLoading(true);
		
		// The request runs off the main thread. Its results come back through handler: 1 carries
		// doctors, 3 carries patients, and 2 means the response had no "status" or the request failed.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The keyword is percent-encoded before it replaces the :keyword placeholder,
					// so "138 0000" becomes "138%200000"; the session key string is appended after
					// it.
					String result = OkHttp.get(Constant.SEARCHDOCTOR_URL
							.replace(":keyword",Uri.encode(searchEt.getText().toString()))+
							Constant.getUserenCodeString(user_share.GetUser_Session_Key()));
					// A body without the text "status" is treated the same as a failed request.
					if(result.contains("status")){
						doctor = JsonData.getDoctor(result);
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
				
			}
		}).start();
	}
	
	//通过手机号或姓名搜索病人
	private void addPatient(){
		dialogUtil.showDialogLoading(true);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String result = OkHttp.get(Constant.SEARCHPATIENT_URL
							.replace(":keyword",Uri.encode(searchEt.getText().toString()))+
							Constant.getUserenCodeString(user_share.GetUser_Session_Key()));
					if(result.contains("status")){
						patients = JsonData.getPatient(result);
						handler.sendEmptyMessage(3);
					}else{
						handler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
				
			}
		}).start();
	}
	

	/**
	 * Created on the activity's main thread, so handleMessage runs there and can update the views
	 * the worker thread must not touch.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1: //显示通过手机号获取的医生
				if(doctor != null){
					// The first entry carries the server status; only code "20000" counts as
					// success, and any other code goes to the message branch.
					if("20000".equals(doctor.get(0).getResultstatus().getCode().toString())){
						// A single entry shows only the placeholder, while a reply of three
						// entries puts all three into the adapter, which gets null for the patient
						// list.
						if(doctor.size() > 1){
							user_result_list.setVisibility(View.VISIBLE);
							add_doctor_and_patient_iv_null.setVisibility(View.GONE);
							user_result_list.setAdapter(new SearchDoctorPatientAddAdapter(AddDoctorAndPatient.this, doctor, null));
						}else{
							user_result_list.setVisibility(View.GONE);
							add_doctor_and_patient_iv_null.setVisibility(View.VISIBLE);
						}
					}else{
						// If StringIsNull.isNull accepts the status message it is toasted and both
						// views are hidden; otherwise the connection error image is shown.
						if(StringIsNull.isNull(doctor.get(0).getResultstatus().getMessage().toString())){
							Toast.makeText(AddDoctorAndPatient.this, 
									doctor.get(0).getResultstatus().getMessage().toString(), Toast.LENGTH_SHORT).show();
						user_result_list.setVisibility(View.GONE);
						add_doctor_and_patient_iv_null.setVisibility(View.GONE);
						}else{
							user_result_list.setVisibility(View.GONE);
							add_doctor_and_patient_iv_null.setVisibility(View.VISIBLE);
							add_doctor_and_patient_iv_null.setImageResource(R.drawable.connect_error);
						}
					}
				}
				dialogUtil.showDialogLoading(false);
				break;
			// Covers both a request exception and a body without "status"; the previous list is
			// hidden rather than cleared.
			case 2:
				user_result_list.setVisibility(View.GONE);
				add_doctor_and_patient_iv_null.setVisibility(View.VISIBLE);
				add_doctor_and_patient_iv_null.setImageResource(R.drawable.connect_error);
				dialogUtil.showDialogLoading(false);
				break;
			case 3://显示通过手机号获取到的病人
				if(patients != null){
					// Mirrors case 1 for patients, except that the one-entry case also sets the
					// empty-patient drawable.
					if(patients.get(0).getResultstatus().getCode().toString().equals("20000")){
						if(patients.size() > 1){
							user_result_list.setVisibility(View.VISIBLE);
							add_doctor_and_patient_iv_null.setVisibility(View.GONE);
							user_result_list.setAdapter(new SearchDoctorPatientAddAdapter(AddDoctorAndPatient.this, null, patients));
						}else{
							user_result_list.setVisibility(View.GONE);
							add_doctor_and_patient_iv_null.setVisibility(View.VISIBLE);
							add_doctor_and_patient_iv_null.setImageResource(R.drawable.mypatientnull);
						}
					}else{
						if(StringIsNull.isNull(patients.get(0).getResultstatus().getMessage().toString())){
							Toast.makeText(AddDoctorAndPatient.this, 
								patients.get(0).getResultstatus().getMessage().toString(), Toast.LENGTH_SHORT).show();
							user_result_list.setVisibility(View.GONE);
							add_doctor_and_patient_iv_null.setVisibility(View.GONE);
						}else{
							user_result_list.setVisibility(View.GONE);
							add_doctor_and_patient_iv_null.setVisibility(View.VISIBLE);
							add_doctor_and_patient_iv_null.setImageResource(R.drawable.connect_error);
						}
					}
				}
				dialogUtil.showDialogLoading(false);
				break;	
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	
}
