/*
 * Shows one doctor's profile built from the launching Intent's string extras, without loading
 * anything itself. onCreate copies the extras into fields, then initView fills the avatar and text
 * views and wires the two bottom rows. The contact row asks for confirmation in a dialog and then
 * calls phone; the reservation row opens MyReservationsAdd with the doctor's id. back makes the
 * title arrow finish the screen.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.CustomDialog;
import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.view.CircleImageView;

public class DoctorDetail extends TotalActivity {
	/**
	 * Doctor id, passed on as "reservationUserId" when booking.
	 */
	private String id;
	private String avatarUrl;
	private String phone;
	private String name;
	private String jobTitle;
	private String hospitalName;
	private String departmentName;
	private String specialty;
	private String department;
	private String hospital;
	private String address;
	 int i = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_detail);
		SysOutApplication.getInstance().addActivity(this);
		// An extra the caller did not put comes back null. Each view below gets text only when
		// StringIsNull.isNull returns true for its value; otherwise it keeps the layout's text.
		id = getIntent().getStringExtra("id");
		avatarUrl = getIntent().getStringExtra("avatarurl");
		phone = getIntent().getStringExtra("phone");
		name = getIntent().getStringExtra("name");
		jobTitle = getIntent().getStringExtra("jobtitle");
		hospitalName = getIntent().getStringExtra("hospitalname");
		departmentName = getIntent().getStringExtra("departmentname");
		specialty = getIntent().getStringExtra("specialty");
		department = getIntent().getStringExtra("department");
		hospital = getIntent().getStringExtra("hospital");
		address = getIntent().getStringExtra("address");
		initView();
		back();
	}

	private void initView() {
		CircleImageView patientDetailTitleUserLogo = (CircleImageView) findViewById(R.id.patient_detail_title_user_logo);
		// The avatar is loaded through CustomImageLoader with options built from the
		// user_doctor_default drawable.
		CustomImageLoader.getInstance().displayImage(avatarUrl,patientDetailTitleUserLogo,CustomImageLoader.getListOptions(R.drawable.user_doctor_default));
		TextView patientDetailTitleName = (TextView) findViewById(R.id.patient_detail_title_name);
		TextView patientDetailNameTv =  (TextView) findViewById(R.id.patient_detail_name_tv);
		// Name and job title each fill both the header view and the detail row.
		if (StringIsNull.isNull(name)) {
			patientDetailTitleName.setText(name);
			patientDetailNameTv.setText(name);
		}
		
		TextView patientDetailTitleJobTitle = (TextView) findViewById(R.id.patient_detail_title_job_title);
		TextView patientDetailJobTitleTv = (TextView) findViewById(R.id.patient_detail_job_title_tv);
		if (StringIsNull.isNull(jobTitle)) {
			patientDetailTitleJobTitle.setText(jobTitle);
			patientDetailJobTitleTv.setText(jobTitle);	
		}
		
		TextView patientDetailHospitalNameTv = (TextView) findViewById(R.id.patient_detail_hospital_name_tv);
		if (StringIsNull.isNull(hospitalName)) {
			patientDetailHospitalNameTv.setText(hospitalName);	
		}
		
		TextView patientDetailDepartmentNameTv = (TextView) findViewById(R.id.patient_detail_department_name_tv);
		if (StringIsNull.isNull(departmentName)) {
			patientDetailDepartmentNameTv.setText(departmentName);	
		}
		
		TextView patientDetailSpecialtyTv = (TextView) findViewById(R.id.patient_detail_specialty_tv);
		if (StringIsNull.isNull(specialty)) {
			patientDetailSpecialtyTv.setText(specialty);	
		}
		
		TextView patientDetailDepartmentTv = (TextView) findViewById(R.id.patient_detail_department_tv);
		if (StringIsNull.isNull(department)) {
			patientDetailDepartmentTv.setText(department);	
		}
		
		TextView patientDetailHospitalTv = (TextView) findViewById(R.id.patient_detail_hospital_tv);
		// The hospital row shows hospital, or address when hospital does not pass the check; if
		// neither passes, the row keeps its layout text.
		if (StringIsNull.isNull(hospital)) {
			patientDetailHospitalTv.setText(hospital);	
		} else if (StringIsNull.isNull(address)) {
			patientDetailHospitalTv.setText(address);	
		}
		
		LinearLayout patientDetailButtomContactLl = (LinearLayout) findViewById(R.id.patient_detail_buttom_contact_ll);
		patientDetailButtomContactLl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//创建dialog对象  
				final CustomDialog cd = new CustomDialog(DoctorDetail.this); 
				// The number is shown for confirmation before any call is placed.
				cd.setContent("确认拨打：" + phone);
				cd.setOnconfimClickListener(new OnClickListener() {
					public void onClick(View v) {
						// ACTION_CALL places the call at once instead of opening the dialer, which
						// Android allows only with the CALL_PHONE permission. The dialog is closed
						// after startActivity.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
						startActivity(intent);
						cd.cancel();
					}
				});
				cd.show();
			}
		});
		
		LinearLayout patientDetailButtomReservationLl = (LinearLayout) findViewById(R.id.patient_detail_buttom_reservation_ll);
		patientDetailButtomReservationLl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(DoctorDetail.this, MyReservationsAdd.class);
					// MyReservationsAdd receives the doctor id under this key.
					intent.putExtra("reservationUserId", id);
					startActivity(intent);
			}
		});
	}
	
	/**
	 * The title's back arrow closes this screen without returning a result.
	 */
	private void back() {
		ImageView back = (ImageView) findViewById(R.id.patient_detail_comeback);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
