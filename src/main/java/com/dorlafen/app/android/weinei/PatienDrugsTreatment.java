package com.dorlafen.app.android.weinei;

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

//药物治疗
public class PatienDrugsTreatment extends TotalActivity{
	private UserSharedPreferences userShare;

	private ListView drugsTreatmentLs;
	private ImageView drugsTreatmentNull;
	
	private List<MedicalAdvice> medicalAdvice;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patien_drugs_treatment);
		SysOutApplication.getInstance().addActivity(PatienDrugsTreatment.this);
		
		userShare=UserSharedPreferences.getInstance(PatienDrugsTreatment.this);
		
		initdata();
		
		back(false, "药物治疗");
	}
	
	public void initdata(){
		drugsTreatmentLs=(ListView) findViewById(R.id.drugs_treatment_ls);//数据
		drugsTreatmentNull=(ImageView) findViewById(R.id.drugs_treatment_null);//空
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String nstring=Constant.DRUTRTREATMENT_URL.replace(":patient_id", userShare.GetiDentityId());
					System.out.println(nstring+Constant.getUserenCodeString(userShare.GetUser_Session_Key())+"___药物治疗");
					String result=OkHttp.get(nstring+Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
					if(result.contains("status")){
						medicalAdvice=JsonData.getTreatment(result);
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(2);
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if("20000".equals(medicalAdvice.get(0).getStatus().getCode())){
					if(medicalAdvice.size()>1){
						drugsTreatmentLs.setAdapter(new PatienTretmentPlanAdapter(PatienDrugsTreatment.this, medicalAdvice,"药物治疗"));
					}else{
						drugsTreatmentLs.setVisibility(View.GONE);
						drugsTreatmentNull.setVisibility(View.VISIBLE);
					}
				}else{
					if(StringIsNull.isNull(medicalAdvice.get(0).getStatus().getMessage())){
						Toast.makeText(PatienDrugsTreatment.this, medicalAdvice.get(0).getStatus().getMessage(), Toast.LENGTH_SHORT).show();
					}else{
						drugsTreatmentLs.setVisibility(View.GONE);
						drugsTreatmentNull.setVisibility(View.VISIBLE);
						drugsTreatmentNull.setImageResource(R.drawable.connect_error);
					}
				}
				break;
			case 2:
				drugsTreatmentLs.setVisibility(View.GONE);
				drugsTreatmentNull.setVisibility(View.VISIBLE);
				drugsTreatmentNull.setImageResource(R.drawable.connect_error);
				break;
			}
		}
	};
}
