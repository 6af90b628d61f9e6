/*
 * Shows one patient's avatar and name from the extras of the launching intent, and turns four rows
 * into actions: open medical records, call the patient, open the treatment plan and open index
 * management. onCreate reads every extra into fields before initview runs, because the image
 * loader and the click listeners read those fields. The back arrow in the title bar only finishes
 * the activity.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.CustomDialog;
import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.view.CircleImageView;

/**
 * 我的病人详情
 *
 */
public class MyPatientDetails extends TotalActivity {

	/**
	 * Patient id from the intent; it is forwarded as the "id" extra by the medical record and
	 * treatment plan rows, and by the index row only for identity 2.
	 */
	private String id;
	private String avatarUrl;
	private String name;
	private String gender;
	private UserSharedPreferences userSP;
	private String phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_patient_details);
		SysOutApplication.getInstance().addActivity(this);
		userSP = UserSharedPreferences.getInstance(this);
		// Each extra that is absent leaves its field null, and the listeners below pass that null
		// on unchanged.
		id = getIntent().getStringExtra("id");
		avatarUrl = getIntent().getStringExtra("avatarurl");
		phone = getIntent().getStringExtra("phone");
		name = getIntent().getStringExtra("name");
		gender = getIntent().getStringExtra("gender");
		initview();
		back();
	}
	

	public void initview() {

		CircleImageView my_patient_details_logo = (CircleImageView) findViewById(R.id.my_patient_details_logo);
		// The placeholder and failure image are picked from the patient's gender through
		// StringIsNull.isShowUserDefalutLogo.
		CustomImageLoader.getInstance().displayImage(avatarUrl, my_patient_details_logo,
				CustomImageLoader.getListOptions(StringIsNull.isShowUserDefalutLogo(2, gender,false)));
		TextView my_patient_details_name = (TextView) findViewById(R.id.my_patient_details_name);
		// The name text is set only when StringIsNull.isNull(name) returns true; otherwise the
		// layout's own text stays.
		if(StringIsNull.isNull(name)){
			my_patient_details_name.setText(name);
		}

		//-----病历档案
		LinearLayout my_patient_detail_medical_record = (LinearLayout)findViewById(R.id.my_patient_detail_medical_record);
		my_patient_detail_medical_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyPatientDetails.this,PatientMyCaseHistoriesSelect.class);
				intent.putExtra("id", id);
				// Identity 2 adds mark "doctor"; any other identity opens the same screen with
				// only the id.
				if(userSP.GetIdentity()==2){
					intent.putExtra("mark", "doctor");
				}
				startActivity(intent);
				
			}
		});
		//----呼叫
		LinearLayout my_patient_detail_contactLl = (LinearLayout)findViewById(R.id.my_patient_detail_contactLl);
		my_patient_detail_contactLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final CustomDialog cd = new CustomDialog(MyPatientDetails.this);
				cd.setContent("确认拨打："+phone);
				cd.setOnconfimClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// ACTION_CALL starts the call itself rather than opening the dialer, and
						// this runs only after the user confirms the number shown in the dialog.
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phone));
						startActivity(intent);
						//在点击确认之后销毁对话框
						cd.cancel();
					} 
				});
				cd.show();
			}
		});
		//----治疗计划
		LinearLayout my_patient_detail_treatmentplan = (LinearLayout)findViewById(R.id.my_patient_detail_treatmentplan);
		my_patient_detail_treatmentplan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(MyPatientDetails.this,ReTreatmentPlanDetail.class);
				mIntent.putExtra("id", id);
				startActivity(mIntent);
			}
		});
		//----指标管理
		LinearLayout my_patient_detail_indexchange = (LinearLayout)findViewById(R.id.my_patient_detail_indexchange);
		my_patient_detail_indexchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Unlike the medical record row, here id, mark and newadd are all added only for
				// identity 2; any other identity opens the screen with no extras.
				Intent intent = new Intent(MyPatientDetails.this,PatientMyCaseHistoriesSelect.class);
				if(userSP.GetIdentity()==2){
					intent.putExtra("mark", "doctor");
					intent.putExtra("newadd", "newAdd");
					intent.putExtra("id", id);
				}
				startActivity(intent);
				
			}
		});
		
	}
	//返回
	public void back() {
		ImageView back = (ImageView) findViewById(R.id.title_image_left);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	
}
