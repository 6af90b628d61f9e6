/*
 * Loads the sub-records of one case history, for a patient or, when the "mark" extra is "doctor",
 * for a doctor viewing a patient, and shows them in a ListView or in an image that takes the
 * list's place. onCreate reads the intent extras, shows a loading dialog and calls initdata.
 * initdata fetches and parses on a background thread and reports through handler message 1 (parsed
 * response) or 2 (failure). The handler switches between the list and the image. onResume reloads
 * only when the shared refresh flag is set.
 */
package com.dorlafen.app.android.weinei;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorlafen.app.android.adapter.PatientMyCaseHistoriesListviewAdapter;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.TreatPrograms;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.List;

/**
 * 我的病历
 *
 */

public class PatientMyCaseHistories extends TotalActivity{

	/**
	 * Shown instead of the list: with its layout image when nothing is listed, or with
	 * connect_error after a failed load.
	 */
	private ImageView bing_null_iv;
	/**
	 * Written by the loader thread and read by the handler; element 0 carries the status checked
	 * there.
	 */
	private  List<TreatPrograms> myltp;
	private ListView patilent_my_bingli_lv;
	private String CaseHistoriesId;
	private UserSharedPreferences user_share;
	private DialogUtil dialogUtil;

	private String diseaseId;

	private IsRefreshSharedpreferences isRefresh;
	private String mark;
	private String patientId;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_my_case_histories);
		SysOutApplication.getInstance().addActivity(PatientMyCaseHistories.this);
		user_share=UserSharedPreferences.getInstance(PatientMyCaseHistories.this);
		isRefresh=IsRefreshSharedpreferences.getInstance(PatientMyCaseHistories.this);
		this.userkeyisNull(user_share, PatientMyCaseHistories.this);
		dialogUtil=new DialogUtil(PatientMyCaseHistories.this);
		dialogUtil.showDialogLoading(true);
		CaseHistoriesId=this.getIntent().getStringExtra("CaseHistoriesid");

		diseaseId=this.getIntent().getStringExtra("diseaseid");
		mark=this.getIntent().getStringExtra("mark");
		patientId=this.getIntent().getStringExtra("patientid");
		// Only the exact string "doctor" selects doctor mode; null or any other value gives the
		// patient title and URL.
		if("doctor".equals(mark)){
			back(false,"病人病历");
		}else{
			back(false,"我的病历");
		}
		initview();
		initdata();


	}


	@Override
	protected void onResume() {
		// onCreate already loads once, so a reload here happens only when another screen has set
		// the flag. Clearing it afterwards stops later resumes from reloading again.
		if(isRefresh.getIsRefresh()){
			initdata();
			isRefresh.setIsRefresh(false);
		}
		super.onResume();
	}

	/**
	 * 申明控件
	 */
	public void initview(){
		bing_null_iv=(ImageView) findViewById(R.id.bing_null_iv);
		patilent_my_bingli_lv=(ListView) findViewById(R.id.patilent_my_bingli_lv);

	}
	/**
	 * 获取数据
	 */
	public void initdata(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = null;
					if("doctor".equals(mark)){
						// The patient_id parameter is added before the replacements, so its
						// placeholder is filled in the same pass. String.replace throws on a null
						// patientId or CaseHistoriesId, and the catch below then sends message 2.
						String URL=Constant.MYSUBCASE_HISTORIES_URL+"&patient_id=:patient_id";
						url = URL.replace(":case_history_id",CaseHistoriesId).replace(":patient_id",patientId) + Constant.getUserenCodeString(user_share.GetUser_Session_Key());
					}else{
						url = Constant.MYSUBCASE_HISTORIES_URL.replace(":case_history_id",CaseHistoriesId) + Constant.getUserenCodeString(user_share.GetUser_Session_Key());
					}

					// 日志中不输出会话密钥
					System.out.println(url.replace(Constant.getUserenCodeString(user_share.GetUser_Session_Key()), "")+"__-子病历url");
					String result = OkHttp.get(url);
						// A body without the substring "status" is not parsed and is reported as a
						// failure with message 2.
						if (result.contains("status")) {
							myltp = JsonData.getTreat_programs(result);
							handler.sendEmptyMessage(1);
						}else {
							handler.sendEmptyMessage(2);
						}
					dialogUtil.showDialogLoading(false);
				} catch (Exception e) {
					// On an exception message 2 is sent, so the connection-error image is shown.
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * Built with the no-argument constructor in a field initializer, so it binds to the looper of
	 * the thread creating the activity, and handleMessage runs there, where views may be changed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Only a status code of "20000" on element 0 leads to the list, and the list
					// is shown only with more than one element; a response parsed into exactly 1
					// element shows the image instead.
					if ("20000".equals(myltp.get(0).getStatus().getCode())){
						if("doctor".equals(mark)){
							if(myltp.size()>1) {
								patilent_my_bingli_lv.setVisibility(View.VISIBLE);
								bing_null_iv.setVisibility(View.GONE);
								// The doctor-mode adapter also receives mark and patientId; the
								// patient-mode one gets only the two ids.
								PatientMyCaseHistoriesListviewAdapter plva = new PatientMyCaseHistoriesListviewAdapter(PatientMyCaseHistories.this,myltp, CaseHistoriesId,diseaseId,mark,patientId);
								patilent_my_bingli_lv.setAdapter(plva);
							}else{
								bing_null_iv.setVisibility(View.VISIBLE);
								patilent_my_bingli_lv.setVisibility(View.GONE);
							}
						}else{
							if (myltp.size() > 1) {
								patilent_my_bingli_lv.setVisibility(View.VISIBLE);
								bing_null_iv.setVisibility(View.GONE);
								PatientMyCaseHistoriesListviewAdapter plva = new PatientMyCaseHistoriesListviewAdapter(PatientMyCaseHistories.this, myltp,CaseHistoriesId,diseaseId);
								patilent_my_bingli_lv.setAdapter(plva);
							} else {
								bing_null_iv.setVisibility(View.VISIBLE);
								patilent_my_bingli_lv.setVisibility(View.GONE);
							}
						}
					}else{
						// With any other code, the server message is toasted and both views are
						// hidden when StringIsNull.isNull returns true for it; otherwise the
						// connection-error image is shown.
						if (StringIsNull.isNull(myltp.get(0).getStatus().getMessage())) {
							Toast.makeText(PatientMyCaseHistories.this, myltp.get(0).getStatus().getMessage(),Toast.LENGTH_SHORT).show();
							bing_null_iv.setVisibility(View.GONE);
							patilent_my_bingli_lv.setVisibility(View.GONE);
						}else{
							bing_null_iv.setVisibility(View.VISIBLE);
							bing_null_iv.setImageResource(R.drawable.connect_error);
							patilent_my_bingli_lv.setVisibility(View.GONE);
						}
					}
					dialogUtil.showDialogLoading(false);
				   break;
				 // Failure path, reached from a body without "status" or from any exception while
				 // building the URL, fetching or parsing.
				 case 2:
					bing_null_iv.setVisibility(View.VISIBLE);
					bing_null_iv.setImageResource(R.drawable.connect_error);
					patilent_my_bingli_lv.setVisibility(View.GONE);
					dialogUtil.showDialogLoading(false);
				   break;
			}

		}
	};
}
