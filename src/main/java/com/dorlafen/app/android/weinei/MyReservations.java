package com.dorlafen.app.android.weinei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.dorlafen.app.android.obj.Reservation;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的预约（患者） / 病人预约（医生）
 * <p>
 * Lists every reservation of the logged-in user, made or received, from RESERVATIONS_URL. A row
 * opens MyReservationDetails (read only: accepting or declining goes through the message of the
 * reservation). "添加预约" leads to booking: a patient picks one of their doctors
 * (MyDoctorlist, mydoctor = "reservations"), a doctor one of their patients (MyPatientList,
 * mypatient = "reservations"); both go on to MyReservationsAdd. The list reloads on every
 * resume, so a reservation added on the way shows up when the user comes back.
 */
public class MyReservations extends TotalActivity {
	private ListView my_reservations_lv;
	private ImageView my_reservations_iv_null;
	private UserSharedPreferences user_share;
	private DialogUtil dialogUtil;
	/** Element 0 carries only the reply status; the reservations start at index 1. */
	private List<Reservation> reservations = new ArrayList<Reservation>();
	private MyReservationsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_reservations);
		SysOutApplication.getInstance().addActivity(this);
		user_share = UserSharedPreferences.getInstance(MyReservations.this);
		userkeyisNull(user_share, MyReservations.this);
		dialogUtil = new DialogUtil(this);
		initView();
		// Doctors see "病人预约", everybody else "我的预约", as on the personal centre and home.
		if (2 == user_share.GetIdentity()) {
			back(false, "病人预约");
		} else {
			back(false, "我的预约");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	/**
	 * 初始化视图控件
	 */
	public void initView() {
		my_reservations_lv = (ListView) findViewById(R.id.my_reservations_lv);
		my_reservations_iv_null = (ImageView) findViewById(R.id.my_reservations_iv_null);
		adapter = new MyReservationsAdapter(this);
		my_reservations_lv.setAdapter(adapter);
		// 添加预约
		Button my_reservations_add = (Button) findViewById(R.id.my_reservations_add);
		my_reservations_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tourists, pending doctors and logged-out users get Judgeusers' own message.
				if (user_share.Judgeusers(MyReservations.this, 1)) {
					Intent intent = new Intent();
					if (1 == user_share.GetIdentity()) {
						intent.setClass(MyReservations.this, MyDoctorlist.class);
						intent.putExtra("mydoctor", "reservations");
					} else {
						intent.setClass(MyReservations.this, MyPatientList.class);
						intent.putExtra("mypatient", "reservations");
					}
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 异步获取我的预约列表数据
	 */
	public void initData() {
		dialogUtil.showDialogLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = OkHttp.get(Constant.RESERVATIONS_URL
							+ Constant.getUserenCodeString(user_share.GetUser_Session_Key()));
					System.out.println(result + "___我的预约");
					if (result.contains("status")) {
						// The parser compares every reservation_user_id with this id, so it must
						// not be null.
						String userId = user_share.GetUserId() == null ? "" : user_share.GetUserId();
						List<Reservation> parsed = JsonData.getReservations(result, userId);
						handler.obtainMessage(1, parsed).sendToTarget();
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

	/**
	 * 初始化数据的Handler
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			dialogUtil.showDialogLoading(false);
			switch (msg.what) {
			case 1:
				List<Reservation> parsed = (List<Reservation>) msg.obj;
				if (parsed != null && parsed.size() > 0 && parsed.get(0).getResultStatus() != null) {
					if ("20000".equals(parsed.get(0).getResultStatus().getCode())) {
						reservations = parsed;
						adapter.notifyDataSetChanged();
						// Only the status element: the request worked but there is nothing to show.
						if (reservations.size() > 1) {
							my_reservations_lv.setVisibility(View.VISIBLE);
							my_reservations_iv_null.setVisibility(View.GONE);
						} else {
							my_reservations_lv.setVisibility(View.GONE);
							my_reservations_iv_null.setVisibility(View.VISIBLE);
							Toast.makeText(MyReservations.this, "暂无预约", Toast.LENGTH_SHORT).show();
						}
					} else if (StringIsNull.isNull(parsed.get(0).getResultStatus().getMessage())) {
						Toast.makeText(MyReservations.this, parsed.get(0).getResultStatus().getMessage(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MyReservations.this, "网络异常，请稍后后重试", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MyReservations.this, "网络异常，请稍后后重试", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				Toast.makeText(MyReservations.this, "网络异常，请稍后后重试", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The reservation status as the user reads it.
	 */
	private static String statusText(String status) {
		if ("accepted".equals(status)) {
			return "已确认";
		} else if ("declined".equals(status)) {
			return "已拒绝";
		} else if ("processing".equals(status)) {
			return "待确认";
		}
		return StringIsNull.isNull(status) ? status : "";
	}

	private static int statusColor(String status) {
		if ("accepted".equals(status)) {
			return R.color.olivedrab;
		} else if ("declined".equals(status)) {
			return R.color.red;
		}
		return R.color.orangered;
	}

	public class MyReservationsAdapter extends BaseAdapter {
		private Activity activity;

		public MyReservationsAdapter(Activity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// Row p shows reservations.get(p + 1); element 0 is the status.
			return reservations.size() > 1 ? reservations.size() - 1 : 0;
		}

		@Override
		public Object getItem(int position) {
			return reservations.get(position + 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = activity.getLayoutInflater().inflate(R.layout.my_reservations_item, null);
				vh.rl = (RelativeLayout) convertView.findViewById(R.id.my_reservations_item_rl);
				vh.iv1 = (ImageView) convertView.findViewById(R.id.my_reservations_item_avatar);
				vh.tv1 = (TextView) convertView.findViewById(R.id.my_reservations_item_name);
				vh.tv2 = (TextView) convertView.findViewById(R.id.my_reservations_item_time);
				vh.tv3 = (TextView) convertView.findViewById(R.id.my_reservations_item_content);
				vh.tv4 = (TextView) convertView.findViewById(R.id.my_reservations_item_status);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			final Reservation reservation = reservations.get(position + 1);
			// 对方姓名
			vh.tv1.setText(StringIsNull.isNull(reservation.getName()) ? reservation.getName() : "");
			// 时间，只显示到分钟
			String time = reservation.getTime();
			if (StringIsNull.isNull(time)) {
				vh.tv2.setText(time.length() >= 16 ? time.substring(0, 16) : time);
			} else {
				vh.tv2.setText("");
			}
			// 内容
			vh.tv3.setText(StringIsNull.isNull(reservation.getContent()) ? reservation.getContent() : "");
			// 状态
			vh.tv4.setText(statusText(reservation.getStatus()));
			vh.tv4.setTextColor(getResources().getColor(statusColor(reservation.getStatus())));
			// 头像: the other party is a doctor for a patient and a patient for a doctor.
			CustomImageLoader.getInstance().displayImage(reservation.getAvatarUrl(), vh.iv1,
					CustomImageLoader.getListOptions(StringIsNull.isShowUserDefalutLogo(
							user_share.GetIdentity(), reservation.getGender(), false)));
			// 点击查看详情
			vh.rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(activity, MyReservationDetails.class);
					intent.putExtra("time", reservation.getTime());
					intent.putExtra("content", reservation.getContent());
					intent.putExtra("name", reservation.getName());
					if ("declined".equals(reservation.getStatus())
							&& StringIsNull.isNull(reservation.getRejectReason())) {
						intent.putExtra("rejectreason", reservation.getRejectReason());
					}
					activity.startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
