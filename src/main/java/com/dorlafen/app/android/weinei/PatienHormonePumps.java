/*
 * Fetches a patient's list of medical-advice entries on a background thread and shows the outcome
 * on the UI thread. onCreate registers the activity, loads stored user data and calls initData,
 * which finds the views and starts a worker thread that requests the list for the stored identity
 * id and session key. The worker stores the parsed list in medicalAdvice before posting message 1.
 * It posts message 2 when the reply lacks "status" or the request throws. The handler then fills
 * the list, shows the empty image, toasts the server message, or shows the connect-error image.
 */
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

public class PatienHormonePumps extends TotalActivity {
	private ListView hormonePumpsLs;
	private  List<MedicalAdvice> medicalAdvice;
	private UserSharedPreferences  userShare;
	private ImageView hormonepumpsNull;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patien_hormone_pumps);
		SysOutApplication.getInstance().addActivity(this);
		// userShare must be set before initData runs, because the worker thread reads the identity
		// id and session key from it.
		userShare=UserSharedPreferences.getInstance(this);
		
		initData();
		back(false, "激素泵");
	}

	/**
	 * 加载数据
	 * */
	public void initData() {
		hormonePumpsLs = (ListView) findViewById(R.id.hormone_pumps_ls);
		hormonepumpsNull=(ImageView) findViewById(R.id.hormonepumps_null);
		
		new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						System.out.println(Constant.HORMONEPUMPS_URL.replace(":patient_id", userShare.GetiDentityId())+"___激素泵");
						
						// The ":patient_id" placeholder in the URL is replaced by the stored
						// identity id, and the encoded session key is appended after it.
						String result=OkHttp.get(Constant.HORMONEPUMPS_URL.replace(":patient_id", userShare.GetiDentityId())+Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
						if(result.contains("status")){
							medicalAdvice =JsonData.getTreatment(result);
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
	 * 界面更新
	 * */
	Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The handler is created along with the activity, so it runs on the main thread;
				// the worker thread only sends message codes and never touches views itself.
				switch (msg.what) {
				case 1:
					// Element 0 carries the response status and any records follow it, so code
					// "20000" with a size of exactly 1 means an empty result and shows the
					// placeholder image instead of the list.
					if("20000".equals(medicalAdvice.get(0).getStatus().getCode())){
						if(medicalAdvice.size() > 1){
							hormonePumpsLs.setAdapter(new PatienTretmentPlanAdapter(PatienHormonePumps.this,medicalAdvice,"激素泵"));
						}else{
							hormonePumpsLs.setVisibility(View.GONE);
							hormonepumpsNull.setVisibility(View.VISIBLE);
						}
					}else{
						// When StringIsNull.isNull accepts the server message it is shown as a
						// toast and the views are left as they are; otherwise the connect-error
						// image replaces the list.
						if(StringIsNull.isNull(medicalAdvice.get(0).getStatus().getMessage())){
							Toast.makeText(PatienHormonePumps.this, medicalAdvice.get(0).getStatus().getMessage(), Toast.LENGTH_SHORT).show();
						}else{
							hormonePumpsLs.setVisibility(View.GONE);
							hormonepumpsNull.setVisibility(View.VISIBLE);
							hormonepumpsNull.setImageResource(R.drawable.connect_error);
						}
					}
					break;
				case 2:
					hormonePumpsLs.setVisibility(View.GONE);
					hormonepumpsNull.setVisibility(View.VISIBLE);
					hormonepumpsNull.setImageResource(R.drawable.connect_error);
				break;
				}
			}
	};
}
