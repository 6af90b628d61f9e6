/*
 * Loads the signed-in user's treatment templates from the server and shows them in a list, or an
 * image when there are none or the load fails. initData starts a worker thread that does a
 * blocking GET, parses the reply into the treatTemplates field, then posts message 1, or message 2
 * on failure. The handler runs on the main thread and reads the field the worker filled, which is
 * why the field is assigned before the message is sent.
 */
package com.dorlafen.app.android.weinei;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorlafen.app.android.adapter.PatienTretmentTemplatesAdapter;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.TreatTemplate;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.io.IOException;
import java.util.List;

public class PatientTreatTemplates extends TotalActivity{
	private ListView treatTemplatesLs;
	private List<TreatTemplate> treatTemplates;
	private ImageView treatTemplatestNull;
	private UserSharedPreferences userShare;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_treat_templates);
		SysOutApplication.getInstance().addActivity(this);// Activity添加到管理类
		userShare = UserSharedPreferences.getInstance(this);
		initData();
	
		back(false,"治疗计划");
		
		
	
	}

	
	public void initData(){
		treatTemplatesLs = (ListView)findViewById(R.id.treat_templates_ls);
		treatTemplatestNull =(ImageView)findViewById(R.id.treat_templatest_null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
				System.out.println(Constant.TREATTEMPLATES_URL+"____治疗计划");
					String result = OkHttp.get(Constant.TREATTEMPLATES_URL+Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
				// A reply with no "status" text anywhere is treated like a network failure,
				// without parsing.
				if(result.contains("status")){
					treatTemplates = JsonData.getTreatTemplate(result);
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
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: 
				// Only the status of the first parsed element is checked; "20000" is the success
				// code.
				if("20000".equals(treatTemplates.get(0).getStatus().getCode())){
					// A list of exactly one element is shown as empty: the list is hidden and the
					// placeholder image keeps its layout drawable.
					if(treatTemplates.size() > 1){
						treatTemplatesLs.setAdapter(new PatienTretmentTemplatesAdapter(
								PatientTreatTemplates.this, treatTemplates));
					}else{
						treatTemplatesLs.setVisibility(View.GONE);
						treatTemplatestNull .setVisibility(View.VISIBLE);
					}

				}else{
					// When StringIsNull.isNull is true for the server's message it is shown as a
					// toast; otherwise the connection-error image replaces the list.
					if(StringIsNull.isNull(treatTemplates.get(0).getStatus().getMessage())){
						Toast.makeText(PatientTreatTemplates.this, treatTemplates.get(0).getStatus().getMessage(), Toast.LENGTH_SHORT).show();
					}else{
						treatTemplatesLs.setVisibility(View.GONE);
						treatTemplatestNull .setVisibility(View.VISIBLE);
						treatTemplatestNull.setImageResource(R.drawable.connect_error);
					}
				}
				break;
			case 2: 

				treatTemplatesLs.setVisibility(View.GONE);
				treatTemplatestNull .setVisibility(View.VISIBLE);
				treatTemplatestNull.setImageResource(R.drawable.connect_error);
				break;
			default:
				break;
			}
		};
	};
}
