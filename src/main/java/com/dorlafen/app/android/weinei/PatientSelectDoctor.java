/*
 * Loads the doctor list on a worker thread and shows it in a ListView; tapping a doctor returns
 * that doctor's name and ID to the caller. JsonData.getDoctor returns a list whose first element
 * carries the server's result status, and the doctors themselves start at index 1. For that
 * reason, the adapter and the click handler both shift every position by one. The Handler
 * dismisses the loading dialog and reports failures with a toast.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Doctor;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.dorlafen.app.android.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 病人选择医生
 */
public class PatientSelectDoctor extends TotalActivity {

	private UserSharedPreferences userShare;
	private DialogUtil dialogUtil;
	private ListView selectDoctorList;
	/**
	 * Index 0 holds the result status rather than a doctor; the worker thread replaces this list
	 * before the Handler reads it.
	 */
	private List<Doctor> doctor = new ArrayList<Doctor>();//所有医生
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pantient_select_doctor);
		userShare  = UserSharedPreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);
		dialogUtil.showDialogLoading(true);
		initData();
		back(false,"选择医生");
	}
	/**
	 * 初始化数值
	 */
	public void initData(){
		selectDoctorList = (ListView) findViewById(R.id.select_doctor_list);
		selectDoctorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The launching Intent is reused as the result; a Bundle under "doctor" carries
				// "doctorName" and, only when the ID check passes, "doctorId". It is returned with
				// result code 2.
				Intent intent = getIntent();
				// Row positions are offset by one: row 0 is doctor.get(1).
				bundle.putString("doctorName", doctor.get(position+1).getName());
				if (StringIsNull.isNull(doctor.get(position+1).getId())) {
					bundle.putString("doctorId", doctor.get(position+1).getId());
				}
				intent.putExtra("doctor", bundle);
				setResult(2, intent);
				finish();
			}
		});
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					System.out.println(Constant.SEARCHDOCTOR_URL.replace(":keyword", "1")+"____所有医生");
					// Searches with keyword "1" and appends the session query string. Any reply
					// containing "status" is parsed; anything else, or any exception, becomes
					// message 2.
					String result = OkHttp.get(Constant.SEARCHDOCTOR_URL.replace(":keyword", "1")+Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
					if (result.contains("status")) {
						doctor = JsonData.getDoctor(result);
						handler.sendEmptyMessage(1);
					}else {
						handler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
			Handler handler = new Handler(){
				public void handleMessage(android.os.Message msg) {
					
					switch (msg.what) {
					case 1:
						if (doctor != null) {
							// Reads the status from the first element. With "20000" and a size of
							// 4, the adapter shows 3 doctors; a list of size 1 holds only the
							// status, so the "暂无医生" toast is shown instead.
							if ("20000".equals(doctor.get(0).getResultstatus().getCode().toString())) {
								if (doctor.size()>1) {
									selectDoctorList.setAdapter(new MyListAdapter());
								}else {
									Toast.makeText(PatientSelectDoctor.this, "暂无医生", Toast.LENGTH_SHORT).show();
								}
							}else {
								// Shows the server's message when the StringIsNull check passes,
								// and a generic network error otherwise.
								if (StringIsNull.isNull(doctor.get(0).getResultstatus().getMessage().toString())) {
									Toast.makeText(PatientSelectDoctor.this, doctor.get(0).getResultstatus().getMessage().toString(), Toast.LENGTH_SHORT).show();
								}else {
									Toast.makeText(PatientSelectDoctor.this, "网络异常，获取医生失败", Toast.LENGTH_SHORT).show();
								}
							}
						}
						dialogUtil.showDialogLoading(false);
						break;
					case 2:
						Toast.makeText(PatientSelectDoctor.this, "网络异常，获取医生失败", Toast.LENGTH_SHORT).show();
						dialogUtil.showDialogLoading(false);
						break;
					}
					super.handleMessage(msg);
				};
			};
	
	class MyListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			
			// One row fewer than the list size, because index 0 is the status entry.
			return doctor.size()-1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder vh;
			// Rows reuse the my_news_item layout, and the ViewHolder stored in the tag avoids
			// repeated findViewById on recycled views.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.my_news_item, null);
				vh = new ViewHolder();
				vh.rl = (RelativeLayout) convertView.findViewById(R.id.my_news_item_rl);
				vh.civ1 = (CircleImageView)convertView.findViewById(R.id.my_news_logo);;
				vh.iv2 = (ImageView)convertView.findViewById(R.id.my_news_isread);
				vh.tv1 = (TextView) convertView.findViewById(R.id.my_news_item_title);
				vh.tv2 = (TextView) convertView.findViewById(R.id.my_news_item_content);
				vh.tv3 = (TextView) convertView.findViewById(R.id.my_news_item_data);
				convertView.setTag(vh);
			}else {
				
				vh = (ViewHolder) convertView.getTag();
			}
			CustomImageLoader.getInstance().displayImage(doctor.get(position+1).getAvatar_url(), vh.civ1,CustomImageLoader.getListOptions(R.drawable.user_doctor_default));//设置图片
			// The title is "name job_title". The texts are cleared in the else branches so a
			// recycled row does not keep another doctor's name or description.
			if (StringIsNull.isNull(doctor.get(position+1).getName())) {
				vh.tv1.setText(doctor.get(position+1).getName()+" "+doctor.get(position+1).getJob_title());//设置标题
			}else {
				vh.tv1.setText("");
			}
			if (StringIsNull.isNull(doctor.get(position+1).getDescription())) {
				vh.tv2.setText(doctor.get(position+1).getDescription());//设置医生描述
			}else {
				vh.tv2.setText("");
			}
			
			return convertView;
		}
	}
}
