/*
 * Shows the indicator change groups for one disease, either for the signed-in user or, when the
 * intent's mark is "doctor", for the patient named in the intent. onCreate reads the extras and
 * starts initDoctorData, which fetches the list on a background thread, stores it in indexChanges
 * and posts message 1, or posts 2 on failure. The handler runs on the main thread and either fills
 * the list view through initview or swaps the placeholder image. The first element of indexChanges
 * carries the response status, so a list holding only that element counts as empty.
 */
package com.dorlafen.app.android.weinei;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorlafen.app.android.adapter.IndexChangeAdapter;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.IndexChangeObj;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IndexChange extends TotalActivity {
	
	/**
	 * Replaced as a whole by the background thread before message 1 is sent; element 0 holds the
	 * result status and the later elements are the groups.
	 */
	private List<IndexChangeObj> indexChanges = new ArrayList<>();

	private ImageView imageView;
	
	/**
	 * Only the value "doctor" changes behaviour: it adds patient_id to the request and passes
	 * patientId and mark to the adapter.
	 */
	private String mark;
	private String patientId;
	
	private String diseaseId;
	
	private UserSharedPreferences userSP;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.index_change);
		
		SysOutApplication.getInstance().addActivity(this);
		
		imageView=(ImageView) findViewById(R.id.index_change_image);
		
		userSP=UserSharedPreferences.getInstance(this);
		
		mark=getIntent().getStringExtra("mark");
		
		if ("doctor".equals(mark)) {
			
			patientId=getIntent().getStringExtra("patientid");
			      
		}
		
		diseaseId=getIntent().getStringExtra("diseaseid");
		
		initDoctorData();
		
		back(false, "指标变化组");
		
	}
	
	
	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch
	 * views. Message 1 means a parsed reply is in indexChanges and message 2 shows the
	 * connect_error image; a status code other than "20000" is turned into message 2.
	 */
	Handler handler =new Handler(){
		
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			
			case 2:
				 
				imageView.setImageResource(R.drawable.connect_error);
				
				 break;
			
			 case 1:
				 
				 if (indexChanges.get(0).getResultStatus().getCode().equals("20000")) {
					 
					 // Size 1 means only the status element came back: [status] shows
					 // no_indexchange, while [status, g1] builds the list.
					 if (indexChanges.size()>1) {
						 
						 initview();
						 
						}else {
							
							imageView.setImageResource(R.drawable.no_indexchange);
							
						}
					 
				}else {
					
					handler.sendEmptyMessage(2);
					
				}
				 
				break;

			default:
				break;
			}
			
		};
		
	};

	/**
	 * 获取指标变化组
	 */
	private void initDoctorData() {
		
		new Thread(new Runnable(){

			@Override
			public void run() {
				
				//获取指标变化组列表
				String url;
				String result;
				try {
					// The doctor URL carries both the disease and the patient placeholders; each
					// ":name" token is replaced only after the session string has been appended.
					if ("doctor".equals(mark)) {
						
						url=Constant.INDEXGROUPS_URL+
								"disease_id=:disease_id"+
								"&patient_id=:patient_id"+
								Constant.getUserenCodeString(userSP.GetUser_Session_Key());
						
						result=OkHttp.get(url.replace(":patient_id", patientId).replace(":disease_id", diseaseId));
						
						System.out.println(result+"___获得指标变化组");
						
					}else {
						
						url=Constant.INDEXGROUPS_URL+
								"&disease_id=:disease_id"+
								Constant.getUserenCodeString(userSP.GetUser_Session_Key());
						
						result=OkHttp.get(url.replace(":disease_id", diseaseId));
						
						System.out.println(result+"___获得指标变化组");
						
					}
					
					// A reply without "status" counts as a failure, and so does an
					// IOException; both show the connect-error image.
					if (result.contains("status")) {
						
						indexChanges=JsonData.getIndexChangeGroup(result);
						
						handler.sendEmptyMessage(1);
						
					}else {
						
						handler.sendEmptyMessage(2);
						
					}
				
				}catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}}).start();;
			
	}
	
	
	public void initview(){
		
		ListView indexChangeLv=(ListView) findViewById(R.id.index_change_lv);
		
		//指定适配器进行初始化加载
		
		if ("doctor".equals(mark)) {
			
			indexChangeLv.setAdapter(new IndexChangeAdapter(IndexChange.this, indexChanges, patientId,mark));
			
		}else {
			
			indexChangeLv.setAdapter(new IndexChangeAdapter(IndexChange.this, indexChanges));
			
		}
		
	}

}
