/*
 * Loads the system doctor list once on creation and shows the list, an empty-state image, or an
 * error image. initData fetches on a worker thread with the session parameters appended to the
 * URL. It stores the parsed list in doctors and posts message 1, or posts message 2 on an
 * unrecognised reply or an exception. The handler reads the result code from the first element of
 * doctors, so that element carries the reply status and the real doctors start at index 1. The
 * adapter shifts every position by one to skip it, and tapping a row opens PatientOnlineQuestions
 * with that doctor's user id.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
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
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Doctor;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.dorlafen.app.android.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SystemDoctorList extends TotalActivity {

	private UserSharedPreferences usePreferences;
	private DialogUtil dialogUtil;
	private ListView systemDoctorListview;
	private ImageView systemDoctorNull;

	/**
	 * The worker thread writes this list before message 1, and the handler and adapter then read
	 * it on the main thread. Element 0 holds the reply status; the remaining elements are doctors.
	 */
	private List<Doctor> doctors = new ArrayList<Doctor>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_doctor_list);
		SysOutApplication.getInstance().addActivity(this);
		usePreferences = UserSharedPreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);
		// The handler closes this dialog after either message; if the request throws, message 2
		// is sent.
		dialogUtil.showDialogLoading(true);
		// 初始化布局
		systemDoctorNull = (ImageView) findViewById(R.id.system_doctor_null);
		systemDoctorListview = (ListView) findViewById(R.id.system_doctor_listview);
		initData();

		back(false, "系统医生");

	}

	/*
	 * 初始化数据
	 */
	public void initData() {
		// 在线程中进行网络请求
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					System.out.println(Constant.SYSTEM_DOCTORS_URL + "___系统医生");
					// The session key is encoded by Constant.getUserenCodeString and appended
					// directly to SYSTEM_DOCTORS_URL. Any exception from the request or the
					// parsing sends message 2.
					String result = OkHttp
							.get(Constant.SYSTEM_DOCTORS_URL
									+ Constant.getUserenCodeString(usePreferences
											.GetUser_Session_Key()));
					// Only a reply containing "status" is parsed; anything else shows the
					// connection-error image via message 2.
					if (result.contains("status")) {
						doctors = JsonData.getDoctor(result);
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/*
	 * appadapter内填充bean类对应的医生列表
	 */
	class SystemDoctorAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			// Element 0 is the status holder, so the row count is one less than the list size. For
			// example, a list of 4 elements shows 3 rows.
			return doctors.size() - 1;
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
			// A view is inflated only when no recycled view is given. The ViewHolder is stored as
			// its tag, so recycled rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.my_doctor_list_item, null);
				vh = new ViewHolder();
				vh.rl = (RelativeLayout) convertView
						.findViewById(R.id.my_doctor_list_item_rl);
				vh.view = convertView
						.findViewById(R.id.my_doctor_list_item_line_color);
				vh.tv1 = (TextView) convertView
						.findViewById(R.id.my_doctor_list_item_name);
				vh.tv2 = (TextView) convertView
						.findViewById(R.id.my_doctor_list_item_keshi);
				vh.tv3 = (TextView) convertView
						.findViewById(R.id.my_doctor_list_item_hospital);
				vh.civ1 = (CircleImageView) convertView
						.findViewById(R.id.my_doctor_list_item_logo);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Row position p shows doctors.get(p + 1), skipping the status holder; row 0 reads
			// index 1.
			final int index = position + 1;
			// 设置列表左侧填充颜色
			switch (index % 4) {
			// The stripe colour cycles by list index, not row position. Row 0 (index 1) is red,
			// row 1 darkorchid, row 2 orangered, and row 3 (index 4) olivedrab.
			case 0:
				vh.view.setBackgroundResource(R.color.olivedrab);
				break;
			case 1:
				vh.view.setBackgroundResource(R.color.red);
				break;
			case 2:
				vh.view.setBackgroundResource(R.color.darkorchid);
				break;
			case 3:
				vh.view.setBackgroundResource(R.color.orangered);
				break;
			default:
				break;
			}
			// Name, department and hospital text are set only when the value is present. A
			// recycled view otherwise keeps whatever it showed before.
			if (StringIsNull.isNull(doctors.get(index).getName())) {
				vh.tv1.setText(doctors.get(index).getName());
			}

			if (doctors.get(index).getDepartment() != null) {
				vh.tv2.setText(doctors.get(index).getDepartment().getName());
				if (doctors.get(index).getDepartment().getHospital() != null)
					vh.tv3.setText(doctors.get(index).getDepartment()
							.getHospital().getCn_name());
			}
			CustomImageLoader.getInstance().displayImage(
					doctors.get(index).getAvatar_url(), vh.civ1,
					CustomImageLoader
							.getListOptions(R.drawable.user_doctor_default));

			vh.rl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// index is final and captured by the listener, so a tap opens questions for
					// the doctor this view was last bound to.
					intent.putExtra("asker_id", doctors.get(index).getUserId());
					intent.setClass(SystemDoctorList.this, PatientOnlineQuestions.class);
					startActivity(intent);
				}
			});

			return convertView;
		}
	}

	/**
	 * Created on the main thread, so it updates views for the messages posted by initData's worker
	 * thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					// Code "20000" with a one-element list means the server answered but returned
					// no doctors, so the empty image is shown. A longer list fills the ListView.
					if ("20000".equals(doctors.get(0).getResultstatus()
							.getCode())) {
						if (doctors.size() == 1) {
							systemDoctorNull.setVisibility(View.VISIBLE);
							systemDoctorListview.setVisibility(View.GONE);
						} else {
							systemDoctorNull.setVisibility(View.GONE);
							systemDoctorListview.setVisibility(View.VISIBLE);
							systemDoctorListview
									.setAdapter(new SystemDoctorAdapter());
						}
					} else {
						// For any other code, the message is toasted when StringIsNull.isNull
						// returns true for it. Otherwise the error image replaces the list.
						if (StringIsNull.isNull(doctors.get(0).getResultstatus()
								.getMessage())) {
							Toast.makeText(
									SystemDoctorList.this,
									doctors.get(0).getResultstatus()
											.getMessage(), Toast.LENGTH_SHORT)
									.show();
							systemDoctorNull.setVisibility(View.GONE);
							systemDoctorNull.setVisibility(View.GONE);
						} else {
							systemDoctorNull.setVisibility(View.VISIBLE);
							systemDoctorNull
									.setImageResource(R.drawable.connect_error);
							systemDoctorListview.setVisibility(View.GONE);
						}

					}
					// 刷新完毕隐藏进度条
					dialogUtil.showDialogLoading(false);
					break;
				case 2:
					// No usable reply arrived, so the error image is shown and the list is hidden.
					systemDoctorNull.setVisibility(View.VISIBLE);
					systemDoctorListview.setVisibility(View.GONE);
					systemDoctorNull.setImageResource(R.drawable.connect_error);
					// 刷新完毕隐藏进度条
					dialogUtil.showDialogLoading(false);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
}
