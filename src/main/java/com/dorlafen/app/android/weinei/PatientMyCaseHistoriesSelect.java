/*
 * Shows a list of case records: the signed-in user's own records, or, when started with mark
 * "doctor", the records of the patient whose id is passed in. onCreate reads the intent extras and
 * the session, and initview binds the views. initdata fetches the records on a worker thread,
 * stores them in myld and posts message 1 or 2 to handler. On the main thread, handler then shows
 * the list, an empty image or an error image. onResume runs initdata again only when the shared
 * refresh flag is set, and then clears the flag.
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

import com.dorlafen.app.android.adapter.PatientMyCaseHistoriesSelectAdapter;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Disease;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.ArrayList;
import java.util.List;

/**
 * 病人还是医生的病历列表
 */
public class PatientMyCaseHistoriesSelect extends TotalActivity {
	private UserSharedPreferences user_share;
	private IsRefreshSharedpreferences isRefresh;

	private ListView patilent_my_case_histories_select_lv;
	private ImageView my_case_histories_null;

	/**
	 * Each successful fetch replaces this list as a whole; handler reads the response status from
	 * element 0 before it uses the rest.
	 */
	private List<Disease> myld = new ArrayList<Disease>();

	private DialogUtil dialogUtil;

	/**
	 * Only the value "doctor" changes behaviour: it picks the patient URL, hides the add button
	 * and passes patientId and newAdd to the adapter.
	 */
	private String mark;
	private String patientId;
	private String newAdd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_my_case_histories_select);
		SysOutApplication.getInstance().addActivity(this);
		user_share=UserSharedPreferences.getInstance(this);
		isRefresh = IsRefreshSharedpreferences.getInstance(PatientMyCaseHistoriesSelect.this);
		mark = getIntent().getStringExtra("mark");
		userkeyisNull(user_share, PatientMyCaseHistoriesSelect.this);
		dialogUtil = new DialogUtil(PatientMyCaseHistoriesSelect.this);
		if ("doctor".equals(mark)) {
			patientId = getIntent().getStringExtra("id");
			newAdd = getIntent().getStringExtra("newadd");
			back(false, "病人病历");
		} else {
			back(false, "我的病历");
		}
		initview();
		initdata();
	}
	@Override
	protected void onResume() {
		// The flag is kept in shared preferences, so it outlives this screen; clearing it right
		// after the reload stops later resumes from fetching again.
		if (isRefresh.getIsRefresh()) {
			initdata();
			isRefresh.setIsRefresh(false);
		}
		super.onResume();
	}
	public void initview() {
		ImageView title_image_right = (ImageView)findViewById(R.id.title_image_right);
		title_image_right.setImageResource(R.drawable.add);
		title_image_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(PatientMyCaseHistoriesSelect.this, PatientAddCaseHisoriey.class);
				startActivity(intent);
			}
		});
		// The add button is wired first and then hidden in the doctor view, so only the user's own
		// list can open PatientAddCaseHisoriey.
		if ("doctor".equals(mark)) {
			title_image_right.setVisibility(View.GONE);
		}
		my_case_histories_null = (ImageView)findViewById(R.id.my_case_histories_null);
		patilent_my_case_histories_select_lv = (ListView)findViewById(R.id.patilent_my_case_histories_select_lv);
	}
	public void initdata(){
		dialogUtil.showDialogLoading(true);
		new Thread(new Runnable() {
			public void run() {
				try {
					String url = null;
					if ("doctor".equals(mark)) {
						// The patient's id replaces the :patient_id placeholder in the path, and
						// the session key string is appended after it.
						url = Constant.PATIENTCASE_URL.replace(":patient_id", patientId)+ Constant.getUserenCodeString(user_share.GetUser_Session_Key());
					} else {
						url = Constant.MYCASE_HISTORIESELECT_URL + Constant.getUserenCodeString(user_share.GetUser_Session_Key());
					}
					System.out.println("___大病历选择url");
					String data = OkHttp.get(url);
					// A body without the word status is handled like a network failure and gets
					// message 2; any exception on this thread also sends message 2, so every path
					// out of the thread posts a message to handler.
					if(data.contains("status")){
						myld = JsonData.getDisease(data);
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(2);
					}
				} catch (Exception e) {e.printStackTrace(); handler.sendEmptyMessage(2);}
			}
		}).start();
	}
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may change views.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Only code "20000" leads to showing records; any other code falls through to the
				// message branch below.
				if("20000".equals(myld.get(0).getStatus().getCode())){
					if ("doctor".equals(mark)) {
						// A one-element list shows the empty image instead of the list; a longer
						// list goes to the adapter, which in this view also gets mark, patientId
						// and newAdd.
						if (myld.size() == 1) {
							my_case_histories_null.setVisibility(View.VISIBLE);
							patilent_my_case_histories_select_lv.setVisibility(View.GONE);
						} else {
							my_case_histories_null.setVisibility(View.GONE);
							patilent_my_case_histories_select_lv.setVisibility(View.VISIBLE);
							patilent_my_case_histories_select_lv.setAdapter(new PatientMyCaseHistoriesSelectAdapter(PatientMyCaseHistoriesSelect.this, myld, mark, patientId, newAdd));
						}
					}else{
						if(myld.size()==1){
							my_case_histories_null.setVisibility(View.VISIBLE);
							patilent_my_case_histories_select_lv.setVisibility(View.GONE);
						}else{
							my_case_histories_null.setVisibility(View.GONE);
							patilent_my_case_histories_select_lv.setVisibility(View.VISIBLE);
							patilent_my_case_histories_select_lv.setAdapter(new PatientMyCaseHistoriesSelectAdapter(PatientMyCaseHistoriesSelect.this, myld));
						}
					}
				}else{
					// When StringIsNull.isNull accepts the server message, it is toasted and both
					// views are hidden; otherwise the connect_error image is shown.
					if(StringIsNull.isNull(myld.get(0).getStatus().getMessage())){
						Toast.makeText(PatientMyCaseHistoriesSelect.this, myld.get(0).getStatus().getMessage(), Toast.LENGTH_SHORT).show();
						my_case_histories_null.setVisibility(View.GONE);
						patilent_my_case_histories_select_lv.setVisibility(View.GONE);
					}else{
						my_case_histories_null.setVisibility(View.VISIBLE);
						my_case_histories_null.setImageResource(R.drawable.connect_error);
						patilent_my_case_histories_select_lv.setVisibility(View.GONE);
					}
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				// Failure path: the error image takes the empty-view slot, the list is hidden and
				// the dialog is closed.
				my_case_histories_null.setVisibility(View.VISIBLE);
				my_case_histories_null.setImageResource(R.drawable.connect_error);
				patilent_my_case_histories_select_lv.setVisibility(View.GONE);
				dialogUtil.showDialogLoading(false);
				break;
			default:
				break;
			}
		}
	};
}
