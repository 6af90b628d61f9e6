/*
 * Renders the personal-centre tab. The tab grid, the labels and the click targets come from the
 * stored user identity: 1 or 4 get the patient layout, 2 or 3 the doctor layout with a seven-day
 * reservation strip. Worker threads fetch the daily sentence, the week's reservations and the
 * user's pump binding. They store the results in fields and post a code to the handler, which
 * applies them on the thread that created the fragment. The grid adapter, showRedPoint and the
 * reservation panel share the static day arrays, datas, indexs/resIndexs, clickposition and
 * lastIndex, which link each day cell to a reservation.
 */
package com.dorlafen.app.android.weinei;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Reservation;
import com.dorlafen.app.android.obj.User;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.dorlafen.app.android.view.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class MyPersonalCenterFragment extends Fragment {
	/**
	 * Category placed into the daily-sentence URL; set in onCreateView from the identity before
	 * initdata runs.
	 */
	private String usage;
	/**
	 * Replaced by the worker thread in isBindingPost and read by handler case 4, which relies on
	 * that ordering through the message queue.
	 */
	private User user = new User();
	private CircleImageView patientLogo;
	private UserSharedPreferences user_share;
	private IsRefreshSharedpreferences isrefresh;
	// 每日一句
	private String dailyreport;
	// 显示每日一句
	private TextView xinqing;

	private ImageView point;

	private GridView gridView;

	private TextView who;
	private TextView timeTv;
	private TextView my_pc_user_name_tv;
	private CircleImageView middlelogo;
	private RelativeLayout yuyue;
	/**
	 * Grid position of the selected day; it starts at 0, so today's cell is highlighted before any
	 * tap.
	 */
	int clickposition;
	/**
	 * Static, so every instance shares them; both StringData and getSevenDay overwrite them.
	 */
	private static String mYear;
	private static String mMonth;
	private static String mDay;
	private static String mWay;
	/**
	 * Filled by getSevenDay with one entry per day starting today; the adapter reads weeks and
	 * days by grid position, so each array must hold 7 entries to match getCount.
	 */
	private static String[] years = new String[7];
	private static String[] months = new String[7];
	private static String[] days = new String[7];
	private static String[] weeks = new String[7];
	// 从当天开始的七天日期
	private List<String> datas = new ArrayList<String>();
	/**
	 * Index 0 holds the response status (checked for code "20000" in case 3); real reservations
	 * start at index 1.
	 */
	private List<Reservation> reservations = new ArrayList<Reservation>();
	// 用来保存有预约的日期的索引
	private List<Integer> indexs = new ArrayList<Integer>();
	// 与indexs对应的预约在reservations中的索引
	private List<Integer> resIndexs = new ArrayList<Integer>();
	/**
	 * Index into reservations of the selected day's reservation; set in the adapter's getView and
	 * read by the yuyue click handler.
	 */
	private int lastIndex;
	/**
	 * Calendar-strip adapter; its rows come from the static day arrays and not from this list of
	 * reservations.
	 */
	private MyGridViewAdapter adapter = new MyGridViewAdapter(getActivity());// 日历控件的适配器

	/**
	 * Receives the worker threads' result codes: 1 daily sentence ready, 2 network failure, 3 week
	 * reservations loaded, 4 user info loaded.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the fragment has left its activity are dropped, because
			// every branch needs a context or views.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				// The server sentence is shown when StringIsNull.isNull returns true for it;
				// otherwise a fixed sentence is chosen by identity 1, 2 or any other value.
				if (StringIsNull.isNull(dailyreport)) {
					xinqing.setText(dailyreport);
				} else {
					if (1 == user_share.GetIdentity()) {
						xinqing.setText("一切都会好起来的");
					} else if (2 == user_share.GetIdentity()) {
						xinqing.setText("医者父母心");
					} else {
						xinqing.setText("快去注册认证吧");
					}
				}

				break;
			case 2:
				Toast.makeText(getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT)
						.show();
				break;
			// Only a status entry plus at least one reservation (size above 1) marks days and
			// redraws the grid; an empty list shows the failure toast.
			case 3:
				if (reservations.size() != 0) {
					// 判断是否有预约信息
					if (reservations.get(0).getResultStatus().getCode()
							.equals("20000")) {
						if (reservations.size() > 1) {
							showRedPoint();
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					Toast.makeText(getActivity(), "网络异常，获得泵信息失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			// The pump id and MAC are copied into preferences only when the response carries them.
			// The stored MAC then picks the screen that opens.
			case 4:
				if (user.getStatus().getCode().equals("20000")) {
					// bengUser's click calls clearPump right after starting this request, so these
					// writes refill the pump fields from the fresh response.
					if (StringIsNull.isNull(user.getPump().getId()))
						user_share
								.setPumpId(user.getPump().getId());
					if (StringIsNull.isNull(user.getPump()
							.getBluetoothMacAddress()))
						user_share.setPumaMac(user.getPump()
								.getBluetoothMacAddress());
					// 需要判断是否绑定泵

					if (user_share.Judgeusers(getActivity(), 1)) {
						Intent intent = new Intent();
						// When StringIsNull.isNull returns true for the stored MAC, PumpUser
						// opens; otherwise PumpBinding opens.
						if (StringIsNull.isNull(user_share.getPumaMac())) {

							intent.setClass(getActivity(), PumpUser.class);
						} else {
							intent.setClass(getActivity(), PumpBinding.class);
						}
						startActivity(intent);
					}
				} else {
					Toast.makeText(getActivity(), user.getStatus()
							.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Identity is read before initview so that usage is set before initdata builds its URL.
		// Doctors (2) also start the week request here.
		view = inflater.inflate(R.layout.my_personal_center_fragment, null);
		patientLogo = (CircleImageView) view
				.findViewById(R.id.my_pc_patient_logo);

		user_share = UserSharedPreferences.getInstance(getActivity());
		isrefresh = IsRefreshSharedpreferences.getInstance(getActivity());
		ImageView bigvIv = (ImageView) view.findViewById(R.id.my_pc_bigv_iv);
		if (1 == user_share.GetIdentity()) {
			usage = "patient";
		} else if (2 == user_share.GetIdentity()) {
			bigvIv.setVisibility(View.VISIBLE);
			initGetWeek();
			usage = "doctor";
		} else {
			usage = "common";
		}

		// Identity 4 takes the "common" usage above but shows the not-authenticated badge here.
		if (user_share.GetIdentity() == 4) {
			bigvIv.setVisibility(View.VISIBLE);
			bigvIv.setImageResource(R.drawable.not_authenticated);
		}

		// initview finds the views and binds the listeners. initdata starts the sentence request.
		// getSevenDay fills datas and the day arrays, which the grid reads when it first lays out
		// after this method returns.
		initview();
		initdata();
		getSevenDay();

		return view;
	}

	/**
	 * Returns characters 11 to 15 of a reservation time string, the HH:mm part when it is shaped
	 * yyyy-MM-dd plus one separator plus HH:mm.
	 */
	private String getTime(String substring) {
		return substring.substring(11, 16);
	}

	/**
	 * Returns the first ten characters, the yyyy-MM-dd part compared against datas.
	 */
	private String getData(String substring) {
		return substring.substring(0, 10);
	}

	/**
	 * Rebuilds the parallel lists indexs (day position 0..6) and resIndexs (reservation index)
	 * from the current reservations, then shows the reservation panel only if today has one.
	 */
	private void showRedPoint() {

		indexs.clear();
		resIndexs.clear();

		// Days are scanned in order and each reservation from index 1 is tested. A day with two
		// reservations appears twice in indexs, and indexs stays sorted by day.
		for (int i = 0; i < datas.size(); i++) {

			for (int j = 1; j < reservations.size(); j++) {
				if (datas.get(i)
						.toString()
						.equals(getData(reservations.get(j).getTime().toString()
								.substring(0, 10)))) {
					indexs.add(i);
					resIndexs.add(j);
				}
			}
		}
		// indexs is sorted, so only its first entry needs checking for today (position 0). When no
		// day matches, the panel's visibility is left as it was.
		if (indexs != null && indexs.size() > 0) {
			if (indexs.get(0) == 0) {
				yuyue.setVisibility(View.VISIBLE);
			} else {
				yuyue.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 获取一个周的预约信息
	 */
	private void initGetWeek() {
		// Runs off the main thread; the parsed list replaces reservations and message 3 hands it
		// to the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = Constant.GETAWEEK_URL
						+ "?"
						+ Constant.getUserenCodeString(user_share
								.GetUser_Session_Key());
				System.out.println(Constant.GETAWEEK_URL + "___获得一周预约情况");
				try {
					String result = OkHttp.get(url);
					// A body without "status" is treated as a failure and posts message 2.
					if (result.contains("status")) {
						reservations = JsonData.getWeekReservation(result);
						handler.sendEmptyMessage(3);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@SuppressWarnings("unused")
	public void initdata() {
		// The URL is DAILYREPORT_URL with ":category" replaced by usage, followed by the encoded
		// session key. Message 1 is posted only after the response parses; any exception just
		// prints.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String urltemp = Constant.DAILYREPORT_URL.replace(
							":category", usage);
					String url = urltemp
							+ Constant.getUserenCodeString(user_share
									.GetUser_Session_Key());
					System.out.println(urltemp + "__每日一句url");
					String requst = OkHttp.get(url);
					dailyreport = JsonData.getdailyreport(requst);
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onResume() {
		// Doctors refetch the week on every resume. The fetch is asynchronous, so the showRedPoint
		// call below still works on the previously loaded reservations.
		if (2 == user_share.GetIdentity()) {
			initGetWeek();
		}
		 // The display name falls back from nickname to real name to phone, using whichever
		 // StringIsNull.isNull accepts first.
		 if (StringIsNull.isNull(user_share.Getuser_nickname())) {
		 my_pc_user_name_tv.setText(user_share.Getuser_nickname());
		 } else if (StringIsNull.isNull(user_share.Getuser_name())) {
		 my_pc_user_name_tv.setText(user_share.Getuser_name());
		 } else if (StringIsNull.isNull(user_share.Getuser_phone())) {
		 my_pc_user_name_tv.setText(user_share.Getuser_phone());
		 }
		 //判断是否有未读消息，有的话显示红点
		if (user_share.getUnReadCount()>0) {
			point.setVisibility(View.VISIBLE);
		}else{
			point.setVisibility(View.GONE);
		}
		
		// 判断是否更换头像，重新更新头像
		if (isrefresh.getIsRefreshLogo()) {
			// 重新更新头像
			CustomImageLoader.getInstance().displayImage(
					user_share.Getavatar_url(),
					patientLogo,
					CustomImageLoader.getListOptions(StringIsNull
							.isShowUserDefalutLogo(
									user_share.GetIdentity(),
									user_share.Getuser_sex(), true)));
			isrefresh.setIsRefreshLogo(false);
		}
		// Recomputes indexs from the reservations already held, so the panel visibility is correct
		// before fresh data arrives.
		showRedPoint();
		super.onResume();
	}

	/**
	 * Builds a "Y年M月D日/星期W" string in GMT+8 without zero padding. Calendar.MONTH is zero-based, so
	 * March gives 2+1 = "3".
	 */
	public static String StringData() {
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		mYear = String.valueOf(c.get(Calendar.YEAR));
		mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
		mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		String week = getWeek(mWay);

		return mYear + "年" + mMonth + "月" + mDay + "日" + "/星期" + week;
	}

	/**
	 * Shows the reservation panel if the tapped position is in indexs. Example: indexs [2,5], tap
	 * 5 → i=0 hides it, i=1 shows it and breaks. With indexs empty, visibility is not changed.
	 */
	private void initUI(int lastIndex) {
		for (int i = 0; i < indexs.size(); i++) {
			if (indexs.get(i) == lastIndex) {
				yuyue.setVisibility(View.VISIBLE);
				break;
			} else {
				yuyue.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 根据用户userId，获取用户的相关信息
	 */
	private void isBindingPost() {
		// Fetches the user's own record to learn the pump binding. ":user_id" is replaced after
		// the session string is appended. Both a body without "status" and an IOException post
		// message 2.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String temp = Constant.MYINFORMATION_URL
						+ Constant.getUserenCodeString(user_share
								.GetUser_Session_Key());
				String url = temp.replace(":user_id",
						user_share.GetUserId());
				System.out.println(Constant.MYINFORMATION_URL.replace(
						":user_id", user_share.GetUserId()) + "___请求个人信息url");
				try {
					String result = OkHttp.get(url);
					System.out.println(result + "___请求个人信息返回");
					// 判断是否有绑定泵
					if (result.contains("status")) {
						// Assigned on the worker thread before message 4 is queued, so the handler
						// reads the new user.
						user = JsonData.getUser(result);
						handler.sendEmptyMessage(4);
					} else {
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
	 * Needs view and user_share to be set first. onCreateView assigns both before calling this.
	 */
	@SuppressWarnings("unused")
	private void initview() {
		my_pc_user_name_tv = (TextView) view
				.findViewById(R.id.my_pc_user_name_tv);
		 if (StringIsNull.isNull(user_share.Getuser_nickname())) {
		 my_pc_user_name_tv.setText(user_share.Getuser_nickname());
		 } else if (StringIsNull.isNull(user_share.Getuser_name())) {
		 my_pc_user_name_tv.setText(user_share.Getuser_name());
		 } else if (StringIsNull.isNull(user_share.Getuser_phone())) {
		 my_pc_user_name_tv.setText(user_share.Getuser_phone());
		 }

		who = (TextView) view.findViewById(R.id.my_pc_who_yuyue);
		timeTv = (TextView) view.findViewById(R.id.my_pc_time_yuyue);

		CustomImageLoader.getInstance().displayImage(
				user_share.Getavatar_url(),
				patientLogo,
				CustomImageLoader.getListOptions(StringIsNull
						.isShowUserDefalutLogo(user_share.GetIdentity(),
								user_share.Getuser_sex(), true)));

		gridView = (GridView) view.findViewById(R.id.my_pc_rili_gridview);
		middlelogo = (CircleImageView) view.findViewById(R.id.my_pc_yuyue_user_logo);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(adapter);

		// A tap records the position and updates the panel. The redraw lets getView set lastIndex
		// and fill the name, time and avatar for that day.
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int click,
					long arg3) {

				clickposition = click;
				initUI(click);
				adapter.notifyDataSetChanged();
			}
		});

		TextView center_title = (TextView) view
				.findViewById(R.id.title_text_center);
		center_title.setText("个人中心");
		point = (ImageView) view.findViewById(R.id.title_image_point);
		ImageView left = (ImageView) view.findViewById(R.id.title_image_left);
		left.setImageResource(R.drawable.erwei_code);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (user_share.Judgeusers(getActivity(), 1)) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), MyErweima.class);
					startActivity(intent);
				}
			}
		});
		ImageView right = (ImageView) view.findViewById(R.id.title_image_right);
		right.setImageResource(R.drawable.warm_news);

		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (user_share.Judgeusers(getActivity(), 1)) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), MyNews.class);
					startActivity(intent);
				}
			}
		});

		// 登录进入 点击跳转个人信息填写界面
		patientLogo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (user_share
						.Judgeusers(getActivity(), 1)) {
					Intent intent = new Intent();
					// Identity 1 opens the patient form and 2 or 3 the doctor form; the intent is
					// started whatever identity was matched.
					if (user_share.GetIdentity() == 1) {
						intent.setClass(getActivity(),
								PatientMyInformation.class);
					} else if (user_share.GetIdentity() == 2
							|| user_share.GetIdentity() == 3) {
						intent.setClass(getActivity(),
								DoctorMyInformation.class);
					}
					startActivity(intent);
				}
			}
		});

		TextView reallyName = (TextView) view
				.findViewById(R.id.my_pc_user_name_tv);
		xinqing = (TextView) view.findViewById(R.id.my_pc_user_xinqing_tv);

		LinearLayout greenRed = (LinearLayout) view
				.findViewById(R.id.my_pc_greeandred);
		yuyue = (RelativeLayout) view.findViewById(R.id.my_pc_yuyue);

		// 泵用户
		RelativeLayout bengUser = (RelativeLayout) view
				.findViewById(R.id.my_pc_benguser_rl);
		bengUser.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 判断是否绑定了泵

				isBindingPost();
				// Runs right after the binding request starts, clearing the stored pump so that
				// handler case 4 fills it from the response.
				user_share.clearPump();

			}
		});
		// 在线询问
		RelativeLayout askOnline = (RelativeLayout) view
				.findViewById(R.id.my_pc_ask_online);
		askOnline.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (user_share
						.Judgeusers(getActivity(), 1)) {
					Intent intent = new Intent();
					intent.putExtra("mydoctor", "no");
					intent.setClass(getActivity(), MyDoctorlist.class);
					startActivity(intent);
				}

			}
		});

		LinearLayout tab1 = (LinearLayout) view.findViewById(R.id.my_pc_tab1);
		LinearLayout tab2 = (LinearLayout) view.findViewById(R.id.my_pc_tab2);
		LinearLayout tab3 = (LinearLayout) view.findViewById(R.id.my_pc_tab3);
		LinearLayout tab4 = (LinearLayout) view.findViewById(R.id.my_pc_tab4);
		LinearLayout tab5 = (LinearLayout) view.findViewById(R.id.my_pc_tab5);
		LinearLayout tab6 = (LinearLayout) view.findViewById(R.id.my_pc_tab6);
		LinearLayout tab7 = (LinearLayout) view.findViewById(R.id.my_pc_tab7);
		LinearLayout tab8 = (LinearLayout) view.findViewById(R.id.my_pc_tab8);

		LinearLayout tab9 = (LinearLayout) view.findViewById(R.id.my_pc_tab9);

		TableRow tableRow3 = (TableRow) view.findViewById(R.id.tablerow3);

		TextView tab1_tv = (TextView) view.findViewById(R.id.my_pc_tab1_tv);
		ImageView tab1_iv = (ImageView) view.findViewById(R.id.my_pc_tab1_iv);
		TextView tab2_tv = (TextView) view.findViewById(R.id.my_pc_tab2_tv);
		ImageView tab2_iv = (ImageView) view.findViewById(R.id.my_pc_tab2_iv);
		TextView tab3_tv = (TextView) view.findViewById(R.id.my_pc_tab3_tv);
		ImageView tab3_iv = (ImageView) view.findViewById(R.id.my_pc_tab3_iv);
		TextView tab4_tv = (TextView) view.findViewById(R.id.my_pc_tab4_tv);
		ImageView tab4_iv = (ImageView) view.findViewById(R.id.my_pc_tab4_iv);
		TextView tab5_tv = (TextView) view.findViewById(R.id.my_pc_tab5_tv);
		ImageView tab5_iv = (ImageView) view.findViewById(R.id.my_pc_tab5_iv);
		TextView tab6_tv = (TextView) view.findViewById(R.id.my_pc_tab6_tv);
		ImageView tab6_iv = (ImageView) view.findViewById(R.id.my_pc_tab6_iv);
		TextView tab7_tv = (TextView) view.findViewById(R.id.my_pc_tab7_tv);
		ImageView tab7_iv = (ImageView) view.findViewById(R.id.my_pc_tab7_iv);
		TextView tab8_tv = (TextView) view.findViewById(R.id.my_pc_tab8_tv);
		ImageView tab8_iv = (ImageView) view.findViewById(R.id.my_pc_tab8_iv);
		TextView tab9_tv = (TextView) view.findViewById(R.id.my_pc_tab9_tv);
		ImageView tab9_iv = (ImageView) view.findViewById(R.id.my_pc_tab9_iv);

		// Patient layout for identities 1 and 4: all nine tabs get patient labels and targets, and
		// the calendar strip and panel are hidden.
		if (1 == user_share.GetIdentity()
				|| 4 == user_share.GetIdentity()) {
			tab1_tv.setText("我的病历");
			tab1_iv.setImageResource(R.drawable.my_casehistory);
			tab2_tv.setText("我的治疗");
			tab2_iv.setImageResource(R.drawable.zhiliaofangan);
			tab3_tv.setText("我的医生");
			tab3_iv.setImageResource(R.drawable.my_doctor);
			tab4_tv.setText("我的资料");
			tab4_iv.setImageResource(R.drawable.my_treatment);
			tab5_tv.setText("我的提醒");
			tab5_iv.setImageResource(R.drawable.my_notice);
			tab6_tv.setText("我的病史");
			tab6_iv.setImageResource(R.drawable.my_medicalhistory);
			tab7_tv.setText("我的提问");
			tab7_iv.setImageResource(R.drawable.my_requestion);
			tab8_tv.setText("我的量表");
			tab8_iv.setImageResource(R.drawable.heart_scale);
			tab9_tv.setText("设置");
			tab9_iv.setImageResource(R.drawable.setting);

			greenRed.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			yuyue.setVisibility(View.GONE);

			tab1.setOnClickListener(
					new OnClickListener() {
					@Override
					public void onClick(View view) {
							if (user_share.Judgeusers(getActivity(),
									1)) {
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										PatientMyCaseHistoriesSelect.class);
								startActivity(intent);
							}
					}
				});

			// 我的治疗
			tab2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (user_share.Judgeusers(getActivity(),
							1)) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								PatientTreatmentPlan.class);
						startActivity(intent);
					}
				}
			});

			// 我的医生
			tab3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
						if (user_share.Judgeusers(getActivity(),
								1)) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), MyDoctorlist.class);
							intent.putExtra("mydoctor", "yes");
							startActivity(intent);
						}
				}
			});
			// 我的资料
			tab4.setOnClickListener(new OnClickListener() {

				// Unlike most tabs, this one and the settings tab open without the Judgeusers
				// check.
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							PatientMyInformation.class);
					startActivity(intent);
				}
			});
			// 我的提醒
			tab5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (user_share
							.Judgeusers(getActivity(), 1)) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), MyRemind.class);
						startActivity(intent);
					}
				}
			});
			// 我的病史
			tab6.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (user_share
							.Judgeusers(getActivity(), 1)) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								PatientMyAnamnesis.class);
						startActivity(intent);
					}
				}
			});
			// 我的提问
			tab7.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (user_share
							.Judgeusers(getActivity(), 1)) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								PatientMyRequestion.class);
						startActivity(intent);
					}

				}
			});
			// 量表
			tab8.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (user_share
							.Judgeusers(getActivity(), 1)) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								PatientPsychologicalScaleMode.class);
						startActivity(intent);
					}
				}
			});
			// 设置
			tab9.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), Setting.class);
					startActivity(intent);
				}
			});
		}
		// Doctor layout for identities 2 and 3. It overwrites tabs 1–7 and rebinds their
		// listeners; tabs 8 and 9 keep the labels set in the layout.
		if (2 == user_share.GetIdentity()
				|| 3 == user_share.GetIdentity()) {

			bengUser.setVisibility(View.GONE);
			askOnline.setVisibility(View.GONE);
			// A logged-in identity 3 sees no calendar strip or panel; identity 2, or a 3 who is
			// not logged in, sees the strip.
			if (3 == user_share.GetIdentity()
					&& user_share.Getislogin()) {
				// 展示登录
				yuyue.setVisibility(View.GONE);
				gridView.setVisibility(View.GONE);
			} else {
				gridView.setVisibility(View.VISIBLE);
			}

			 tab6.setVisibility(View.VISIBLE);
			tableRow3.setVisibility(View.VISIBLE);

			tab1_tv.setText("我的资料");
			tab1_iv.setImageResource(R.drawable.my_treatment);
			tab2_tv.setText("我的病人");
			tab2_iv.setImageResource(R.drawable.my_patient);
			tab3_tv.setText("病人预约");
			tab3_iv.setImageResource(R.drawable.my_appointment);
			tab4_tv.setText("医学文库");
			tab4_iv.setImageResource(R.drawable.knowledge);
			tab7_tv.setText("设置");
			tab7_iv.setImageResource(R.drawable.setting);
			tab6_tv.setText("我的回答");
			tab6_iv.setImageResource(R.drawable.my_requestion);

			tab5_tv.setText("我的提醒");
			tab5_iv.setImageResource(R.drawable.my_notice);
			
			tab1.setOnClickListener(
					new OnClickListener() {
					@Override
					public void onClick(View view) {
							// 我的资料
							if (user_share.Judgeusers(getActivity(),
									1)) {
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										DoctorMyInformation.class);
								startActivity(intent);
						}
					}
				});
			// 我的病人
			tab2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
						if (user_share.Judgeusers(getActivity(),
								1)) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), MyPatientList.class);
							startActivity(intent);
						}
					}
			});
			 //我的回答
			tab6.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (user_share.Judgeusers(getActivity(),
							1)) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								PatientMyRequestion.class);
						intent.putExtra("str", "我的回答");
						startActivity(intent);
					}
				}
			});

			// 病人预约
			tab3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
						if (user_share.Judgeusers(getActivity(),
								1)) {
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									MyReservations.class);
							startActivity(intent);
						}
				}
			});
			// 医学文库
			tab4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), MedicalLibrary.class);
					startActivity(intent);

				}
			});
         //设置
			tab7.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (user_share.Judgeusers(getActivity(),
							1)) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), Setting.class);
						startActivity(intent);
					}
				}
			});

			yuyue.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Uses lastIndex as set by getView for the selected day, so the panel shows
					// whichever reservation was drawn last.
					if (user_share
							.Judgeusers(getActivity(), 1)) {
						Intent intent = new Intent();
						intent.putExtra("time",
								reservations.get(lastIndex).getTime());
						intent.putExtra("content",
								reservations.get(lastIndex).getContent());

						// When the current user made the reservation, the other party is
						// reservation.getUser(); otherwise it is getReservationUser().
						if (user_share.GetUserId().equals(
								reservations.get(lastIndex)
										.getReservationUserId())) {
							intent.putExtra("name", reservations
									.get(lastIndex).getUser().getName());
						} else {
							intent.putExtra("name", reservations
									.get(lastIndex).getReservationUser()
									.getName());
						}

						intent.setClass(getActivity(),
								MyReservationDetails.class);
						System.out.println(reservations.get(lastIndex).getTime());
						System.out.println(reservations.get(lastIndex)
								.getContent());
						startActivity(intent);
					}
				}
			});
		// 我的提醒
			tab5.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), MyRemind.class);
					startActivity(intent);
				}
			});
			

		}
		// 游客登陆的时候
		if (user_share.GetIdentity() == 0
				&& !user_share.Getislogin()) {
			// Identity 0 while not logged in hides the whole scrollable content.
			ScrollView scrollView = (ScrollView) view
					.findViewById(R.id.my_pc_scroll);
			scrollView.setVisibility(View.GONE);
		}

	}

	private View view;

	/**
	 * Draws the seven day cells from the static weeks/days arrays by position. It highlights
	 * clickposition, shows a red dot for positions in indexs, and for the selected marked day
	 * fills the panel views outside the grid.
	 */
	class MyGridViewAdapter extends BaseAdapter {

		Activity activity;

		public MyGridViewAdapter(Activity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// Fixed at 7 to match the seven entries getSevenDay writes; getItem and getItemId are
			// unused because cells read the arrays by position.
			return 7;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertview, ViewGroup arg2) {
			ViewHolder vh;
			// Recycled cells reuse their ViewHolder from the tag, so each field must be reset on
			// every call.
			if (convertview == null) {
				convertview = getActivity().getLayoutInflater().inflate(
						R.layout.my_pc_riliview, null);
				vh = new ViewHolder();
				vh.rl = (RelativeLayout) convertview
						.findViewById(R.id.my_pc_day_ll);
				vh.tv1 = (TextView) convertview.findViewById(R.id.my_pc_day_tv1);
				vh.tv2 = (TextView) convertview.findViewById(R.id.my_pc_day_tv2);
				vh.iv1 = (ImageView) convertview.findViewById(R.id.my_pc_day_iv);
				convertview.setTag(vh);
			} else {
				vh = (ViewHolder) convertview.getTag();
			}

			vh.tv1.setText("周" + weeks[position]);
			vh.tv2.setText(days[position]);

			// The selected cell gets white text, a red background and a white dot; others get
			// gray/black text, a gray background and a red dot.
			if (clickposition == position) {
				vh.tv1.setTextColor(Color.WHITE);
				vh.tv2.setTextColor(Color.WHITE);
				vh.rl.setBackgroundResource(R.color.red);
				vh.iv1.setImageResource(R.drawable.circle_white);
			} else {
				vh.tv1.setTextColor(Color.GRAY);
				vh.tv2.setTextColor(Color.BLACK);
				vh.rl.setBackgroundResource(R.color.graybg);
				vh.iv1.setImageResource(R.drawable.circle_red);
			}

			// 显示小红点的判断
			for (int i = 0; i < indexs.size(); i++) {
				if (indexs.get(i) == position) {
					vh.iv1.setVisibility(View.VISIBLE);

					if (clickposition == indexs.get(i)
							&& clickposition == position) {
						// Reservation entries start at index 1 because index 0 of reservations
						// holds the result status, so the i-th matched day is read from the entry
						// stored in resIndexs. The yuyue click handler reads lastIndex too, so it is only set after
						// this cell has been drawn as the selected day.
						lastIndex = resIndexs.get(i);

						// 判断是病人还是用户
						if (user_share.GetUserId().equals(
								reservations.get(lastIndex)
										.getReservationUserId())) {
							who.setText(reservations.get(lastIndex).getUser()
									.getName());
							timeTv.setText(getTime(reservations.get(lastIndex)
									.getTime().toString()));
							
							CustomImageLoader.getInstance().displayImage(reservations.get(lastIndex).getUser().getAvatar_url(), middlelogo,CustomImageLoader.getListOptions(StringIsNull
									.isShowUserDefalutLogo(user_share.GetIdentity(),
											reservations.get(lastIndex).getUser().getGender() ,
											
									false)));
						
						} else {
							who.setText(reservations.get(lastIndex)
									.getReservationUser().getName());
							timeTv.setText(getTime(reservations.get(lastIndex)
									.getTime()).toString());
                             CustomImageLoader.getInstance().displayImage(reservations.get(lastIndex).getReservationUser().getAvatarUrl(), middlelogo,CustomImageLoader.getListOptions(StringIsNull
         									.isShowUserDefalutLogo(user_share.GetIdentity(),
         											reservations.get(lastIndex).getReservationUser().getGender(),
         									false)));
						}

					}
				}
			}
			return convertview;
		}
	}

	/**
	 * 获取当天开始的七天
	 */
	private void getSevenDay() {
		// Cleared first so that repeated calls keep exactly seven yyyy-MM-dd entries, one per grid
		// cell.
		datas.clear();
		for (int i = 0; i < 7; i++) {
			Calendar c = Calendar.getInstance();
			c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

			// A fresh Calendar per day, offset by i days in GMT+8, rolls over month and year ends
			// correctly.
			c.add(Calendar.DAY_OF_MONTH, i);
			mYear = String.valueOf(c.get(Calendar.YEAR));
			years[i] = mYear;
			mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
			months[i] = mMonth;
			mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
			days[i] = mDay;
			mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
			String week = getWeek(mWay);
			weeks[i] = week;

			// Single digits are padded: month "3" becomes "03", so datas entries match the first
			// ten characters of reservation times.
			if (months[i].length() != 2) {
				months[i] = "0" + months[i];
			}
			if (days[i].length() != 2) {
				days[i] = "0" + days[i];
			}

			datas.add(years[i] + "-" + months[i] + "-" + days[i]);
		}
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK text to a Chinese weekday character: "1" (Sunday) → "天", "2" → "一"
	 * up to "7" → "六". Any other value is returned unchanged.
	 */
	private static String getWeek(String mWay) {
		if ("1".equals(mWay)) {
			mWay = "天";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";
		}
		return mWay;
	}

}
