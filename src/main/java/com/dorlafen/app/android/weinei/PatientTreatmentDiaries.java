/*
 * Lists the user's treatment diary entries and opens the add screen from the title bar's right
 * icon. Because loading happens in onResume, the list is fetched again each time the screen
 * returns to the front, so an entry saved on the add screen shows up on return. The worker thread
 * fills treatmentDiaries and signals the main-thread handler with 1 for a parsed reply or 2 for a
 * failure, and the handler picks the list, a toast or the error image.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorlafen.app.android.adapter.PatienTretmentDiariesAdapter;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.TreatmentDiaries;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.io.IOException;
import java.util.List;

public class PatientTreatmentDiaries extends TotalActivity {
	private List<TreatmentDiaries> treatmentDiaries;
	private ListView teatmentDiariesLs;
	private ImageView teatmentDiariesNull;
	private UserSharedPreferences userShare;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_treatment_diaries);
		SysOutApplication.getInstance().addActivity(this);// Activity添加到管理类
		userShare = UserSharedPreferences.getInstance(this);
		back(false,"治疗日记");
		
	}
	@Override
	protected void onResume() {
		// Runs on every resume, so the click listener is set again and a new fetch thread is
		// started each time.
		initData();
		super.onResume();
		
	}
	public void initData(){
		ImageView titleImageRight = (ImageView)findViewById(R.id.title_image_right);
		titleImageRight.setImageResource(R.drawable.add);
		titleImageRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(PatientTreatmentDiaries.this, PatientTreatmentDiariesAdd.class);
				startActivity(intent);
			}
		});
		teatmentDiariesLs = (ListView)findViewById(R.id.teatment_diaries_ls);
		teatmentDiariesNull = (ImageView)findViewById(R.id.teatment_diaries_null);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					System.out.println(Constant.TREATMENTDIARIES_URL+"____治疗日记");
					String result = OkHttp.get(Constant.TREATMENTDIARIES_URL+Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
					// Without "status" in the body the reply is handled as a failure.
					if(result.contains("status")){
						treatmentDiaries = JsonData.getTreatmentDiaries(result);
						 handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(2);
					}
					
				} catch (IOException e) {
					handler.sendEmptyMessage(2);
					
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: 
				if("20000".equals(treatmentDiaries.get(0).getStatus().getCode())){
					// More than one element is needed to show the list; a single element counts as
					// empty.
					if(treatmentDiaries.size() > 1){
						// Visibility is restored here because an earlier load may have hidden the
						// list and shown the placeholder.
						teatmentDiariesLs.setVisibility(View.VISIBLE);
						teatmentDiariesNull.setVisibility(View.GONE);
						teatmentDiariesLs.setAdapter(new PatienTretmentDiariesAdapter(
								PatientTreatmentDiaries.this, treatmentDiaries));
					}else{
						teatmentDiariesLs.setVisibility(View.GONE);
						teatmentDiariesNull.setVisibility(View.VISIBLE);
					}
					
				}else{
					// A server message for which StringIsNull.isNull is true is toasted; otherwise
					// the connection-error image is shown.
					if(StringIsNull.isNull(treatmentDiaries.get(0).getStatus().getMessage())){
						Toast.makeText(PatientTreatmentDiaries.this, treatmentDiaries.get(0).getStatus().getMessage(), Toast.LENGTH_SHORT).show();
					}else{
						teatmentDiariesLs.setVisibility(View.GONE);
						teatmentDiariesNull.setVisibility(View.VISIBLE);
						teatmentDiariesNull.setImageResource(R.drawable.connect_error);
					}
				}
				break;
			case 2: 

				teatmentDiariesLs.setVisibility(View.GONE);
				teatmentDiariesNull.setVisibility(View.VISIBLE);
				teatmentDiariesNull.setImageResource(R.drawable.connect_error);
				break;
			default:
				break;
			}
		};
	};
}
