/*
 * Loads the signed-in patient's latest medical advice on a worker thread and shows it on this
 * screen. The worker builds the request URL from the stored identity id and session key, parses
 * the reply into the shared medicaladvice field, and posts message 1 (parsed) or 2 (failed) to the
 * handler. The handler runs on the UI thread and either fills the text views or hides the plan
 * layout and shows the default image. onCreate must call initview before initdata, because the
 * handler writes to the views that initview looks up. The click methods open related treatment
 * screens.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.MedicalAdvice;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

/**
 * 患者最新治疗方案页面，包含了激素泵规则、用药方案、运动饮食方案、
 * 其他治疗手段、定期复查计划、治疗模板、治疗日记、
 *
 */
public class PatientTreatmentPlan extends TotalActivity{
	/**
	 * Written by the worker thread and read only in the handler after message 1, so it is never
	 * read before a parse has finished.
	 */
	private MedicalAdvice medicaladvice;
	private TextView patient_treatment_plan_time,patient_treatment_plan_doctor_name,patient_treatment_plan_history_name,
	patient_treatment_plan_treatment_way,patient_treatment_plan_drug,patient_treatment_plan_food_advice,patient_treatment_plan_sport_advice,
	patient_treatment_plan_further_consultation_plan;
	private UserSharedPreferences user_share;
	private DialogUtil dialogUtil;
	private ImageView treatment_plan_default_bg;
	private LinearLayout treatment_plan_rl;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysOutApplication.getInstance().addActivity(this);
		setContentView(R.layout.patient_treatment_plan);
		user_share=UserSharedPreferences.getInstance(this);
		userkeyisNull(user_share, this);
		dialogUtil = new DialogUtil(this);
		// The loading dialog is shown before the request starts; every handler path that completes
		// normally hides it again.
		dialogUtil.showDialogLoading(true);
		initview();
		initdata();
		back(false, "我的治疗");
	}
	public void initview(){

		patient_treatment_plan_time=(TextView)findViewById(R.id.patient_treatment_plan_time);
		patient_treatment_plan_doctor_name=(TextView)findViewById(R.id.patient_treatment_plan_doctor_name);
		patient_treatment_plan_history_name=(TextView)findViewById(R.id.patient_treatment_plan_history_name);
		patient_treatment_plan_treatment_way=(TextView)findViewById(R.id.patient_treatment_plan_treatment_way);
		patient_treatment_plan_drug=(TextView)findViewById(R.id.patient_treatment_plan_drug);
		patient_treatment_plan_food_advice=(TextView)findViewById(R.id.patient_treatment_plan_food_advice);
		patient_treatment_plan_sport_advice=(TextView)findViewById(R.id.patient_treatment_plan_sport_advice);
		patient_treatment_plan_further_consultation_plan=(TextView)findViewById(R.id.patient_treatment_plan_further_consultation_plan);
		treatment_plan_default_bg=(ImageView)findViewById(R.id.treatment_plan_default_bg);
		treatment_plan_rl=(LinearLayout)findViewById(R.id.treatment_plan_rl);
		
	}
	
	public void initdata(){

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{

					// The ":patient_id" placeholder in the advice URL is replaced with the stored
					// identity id, and the encoded session-key string is then appended.
					String url = Constant.MYYIZZHU_URL.replace(":patient_id",user_share.GetiDentityId())+ Constant.getUserenCodeString(user_share.GetUser_Session_Key());
					// Logs the URL without the appended session-key part.
					System.out.println(Constant.MYYIZZHU_URL.replace(":patient_id",user_share.GetiDentityId())+"___显示最新我的医嘱_url");
					String result = OkHttp.get(url);
					// A body with no "status" text is treated as a failure without being parsed.
					if(result.contains("status")){
						medicaladvice=JsonData.getMedical_Advice(result);
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(2);
					}
				}catch(Exception e){
					// If the request or parsing throws, message 2 is posted, which shows the
					// error state and takes down the loading dialog.
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
		
			}
		}).start();
	}
	/**
	 * Created in a field initializer while the activity is built on the main thread, so the
	 * handler is bound to the main looper and its view updates run on the UI thread.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			try{
				switch(msg.what){
				case 1:
					// Only status code "20000" counts as success; any other code hides the plan,
					// shows the default image and shows a network-error toast.
					if("20000".equals(medicaladvice.getStatus().getCode())){
						// The id passing this check means a plan exists and the filled layout is
						// shown; otherwise the default image is shown with no toast.
						if(StringIsNull.isNull(medicaladvice.getId())){
							treatment_plan_rl.setVisibility(View.VISIBLE);
							treatment_plan_default_bg.setVisibility(View.GONE);
							if(StringIsNull.isNull(medicaladvice.getDate())){
								// Only the first 10 characters of the date are shown. A shorter
								// string throws, and the outer catch then skips the rest of case
								// 1, including hiding the dialog.
								patient_treatment_plan_time.setText(medicaladvice.getDate().substring(0, 10));
							}
							if(StringIsNull.isNull(medicaladvice.getDoctor())){
								patient_treatment_plan_doctor_name.setText(medicaladvice.getDoctor());
							}
							if(StringIsNull.isNull(medicaladvice.getHospital())){
								patient_treatment_plan_history_name.setText(medicaladvice.getHospital());
							}
							if(StringIsNull.isNull(medicaladvice.getTreatment_way())){
								// Fields that fail the check still get their bare label, so a
								// stale value from the layout is never left in place.
								patient_treatment_plan_treatment_way.setText("治疗方法："+medicaladvice.getTreatment_way());
							}else{
								patient_treatment_plan_treatment_way.setText("治疗方法：");
							}
							
							if(medicaladvice.getOthendrugs()!=null&&medicaladvice.getOthendrugs().size()>0){
								String str="";
								for(int i=0;i<medicaladvice.getOthendrugs().size();i++){
									// Each drug adds "name: dose+unit ;   ", so a name "A" with
									// dose "5" and unit "mg" yields "A: 5mg ;   ", and the entries
									// follow one another in list order.
									str+=medicaladvice.getOthendrugs().get(i).getName()+": "+medicaladvice.getOthendrugs().get(i).getDose()+medicaladvice.getOthendrugs().get(i).getUnit()+" ;   ";
								}
								patient_treatment_plan_drug.setText("药物："+str);						
							}else{
								patient_treatment_plan_drug.setText("药物：");	
							}
							if(StringIsNull.isNull(medicaladvice.getFood_advice())){
								patient_treatment_plan_food_advice.setText("饮食："+medicaladvice.getFood_advice());
							}else{
								patient_treatment_plan_food_advice.setText("饮食：");
							}
							if(StringIsNull.isNull(medicaladvice.getSport_advice())){
								patient_treatment_plan_sport_advice.setText("运动："+medicaladvice.getSport_advice());
							}else{
								patient_treatment_plan_sport_advice.setText("运动：");
							}
	
							if(StringIsNull.isNull(medicaladvice.getFurther_consultation_plan())){
								patient_treatment_plan_further_consultation_plan.setText("下次复诊计划："+medicaladvice.getFurther_consultation_plan());
							}else{
								patient_treatment_plan_further_consultation_plan.setText("下次复诊计划：");
							}
						}else{
							treatment_plan_rl.setVisibility(View.GONE);
							treatment_plan_default_bg.setVisibility(View.VISIBLE);
						}
					}else{
						treatment_plan_rl.setVisibility(View.GONE);
						treatment_plan_default_bg.setVisibility(View.VISIBLE);
						Toast.makeText(PatientTreatmentPlan.this, "网络异常，显示最新医嘱获取失败", Toast.LENGTH_SHORT).show();
					}
					
					// Reached on both the success and the error-code branches of case 1.
					dialogUtil.showDialogLoading(false);
					break;
				case 2:
					treatment_plan_rl.setVisibility(View.GONE);
					treatment_plan_default_bg.setVisibility(View.VISIBLE);
					Toast.makeText(PatientTreatmentPlan.this, "网络异常，显示最新医嘱获取失败", Toast.LENGTH_SHORT).show();
					dialogUtil.showDialogLoading(false);
					break;
				
				}
				
				
				super.handleMessage(msg);
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		
	};
	/**
	 * 点击激素泵规则跳转
	 */
	public void clickHormonePumps(View view){
		// An explicit intent opens the target screen; this activity is not finished, so Back
		// returns here.
		Intent intent=new Intent();
		intent.setClass(PatientTreatmentPlan.this, PatienHormonePumps.class);
		startActivity(intent);
	}
	
	/**
	 * 点击用药方案跳转
	 */
	public void clickDrugsTreatment(View view){
		Intent intent=new Intent();
		intent.setClass(PatientTreatmentPlan.this, PatienDrugsTreatment.class);
		startActivity(intent);
	}
	/**
	 * 点击运动饮食方案跳转
	 */
	public void clickLifestyles(View view){
		Intent intent=new Intent();
		intent.setClass(PatientTreatmentPlan.this, PatientLifestyles.class);
		startActivity(intent);
	}
	
	
	/**
	 * 点击其他治疗手段跳转
	 */

	public void clickOtherTreatments(View view){
		Intent intent=new Intent();
		intent.setClass(PatientTreatmentPlan.this, PatientOtherTreatments.class);
		startActivity(intent);
	}
	
	/**
	 * 点击治疗模板跳转
	 */
	public void clickTreatTemplates(View view){
		Intent intent=new Intent();
		intent.setClass(PatientTreatmentPlan.this, PatientTreatTemplates.class);
		startActivity(intent);
	}
	/**
	 * 点击治疗日记跳转
	 */
	public void clickTreatmentDiaries(View view){
		Intent intent=new Intent();
		intent.setClass(PatientTreatmentPlan.this, PatientTreatmentDiariesTotal.class);
		startActivity(intent);
	}

}
