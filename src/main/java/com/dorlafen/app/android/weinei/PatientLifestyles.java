/*
 * Fetches the patient's lifestyle advice on a background thread and shows it in a list or shows a
 * placeholder image. initData binds the list and the placeholder, then requests LIFESTYLES_URL
 * with ":patient_id" replaced by the stored identity id and the encoded session string appended.
 * The worker stores the parsed list in medicalAdvice and posts message 1, or posts 2 for a body
 * without "status". handler reads medicalAdvice on the UI thread and sends message 1 only after
 * setting it.
 */
package com.dorlafen.app.android.weinei;

import android.os.Bundle;
import android.os.Handler;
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

/**
 * 患者端：诊疗计划：治疗计划：生活方式
 */
public class PatientLifestyles extends TotalActivity {
	private UserSharedPreferences userShare;
	private ListView lifestylesLs;//列表
	private ImageView lifestylesNull;//空时的图片
	private List<MedicalAdvice> medicalAdvice;//数据
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_lifestyles);
		SysOutApplication.getInstance().addActivity(this);
		userShare = UserSharedPreferences.getInstance(this);
		initData();//获取数据
		back(false,"生活方式");
	}
	
	/**
	 * 初始化控件并获取数据
	 */
	public void initData(){
		lifestylesLs = (ListView) findViewById(R.id.lifestyles_ls);//列表
		lifestylesNull = (ImageView) findViewById(R.id.lifestyles_null);//空时的图片
		  new Thread(new Runnable() {
			   public void run() {
				try {
	    			// Logs the exact URL that the next line requests.
	    			System.out.println(Constant.LIFESTYLES_URL.replace(":patient_id",userShare.GetiDentityId())+Constant.getUserenCodeString(userShare.GetUser_Session_Key())+"___生活方式");
					String result = OkHttp.get(Constant.LIFESTYLES_URL.replace(":patient_id",userShare.GetiDentityId())+Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
					// A body without "status" shows the connection error image. An IOException
					// shows it as well.
					if(result.contains("status")){
						medicalAdvice = JsonData.getTreatment(result);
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
	
	
	/**
    * 设置接受处理器
    */
    Handler handler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
    		case 1://数据请求成功
    			// The status is read from the first element, and "20000" counts as success.
    			if("20000".equals(medicalAdvice.get(0).getStatus().getCode())){
    				// The list is shown only with more than one element, so a result of exactly
    				// one element shows the empty image.
    				if(medicalAdvice.size()>1){
    					lifestylesLs.setAdapter(new PatienTretmentPlanAdapter(PatientLifestyles.this, medicalAdvice,"生活方式"));
    				}else{
    					lifestylesLs.setVisibility(View.GONE);
    					lifestylesNull.setVisibility(View.VISIBLE);
    				}
    			}else{
    				// The message is toasted when StringIsNull.isNull returns true for it.
    				// Otherwise the connection-error image replaces the list.
    				if(StringIsNull.isNull(medicalAdvice.get(0).getStatus().getMessage())){
    					Toast.makeText(PatientLifestyles.this, medicalAdvice.get(0).getStatus().getMessage(), 0).show();
    				}else{
    					lifestylesLs.setVisibility(View.GONE);
    					lifestylesNull.setVisibility(View.VISIBLE);
    					lifestylesNull.setImageResource(R.drawable.connect_error);
    				}
    			}
    			break;
    		case 2:
    			lifestylesLs.setVisibility(View.GONE);
				lifestylesNull.setVisibility(View.VISIBLE);
				lifestylesNull.setImageResource(R.drawable.connect_error);
    			break;
    		}
    	};
    };
}
