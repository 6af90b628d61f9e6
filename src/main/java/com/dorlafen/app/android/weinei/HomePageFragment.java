package com.dorlafen.app.android.weinei;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.adapter.HomePageListviewAdapter;
import com.dorlafen.app.android.adapter.HomePageRemindListviewAdapter;
import com.dorlafen.app.android.adapter.HomePageViewpageAdapter;
import com.dorlafen.app.android.custom_package.AlarmManaager;
import com.dorlafen.app.android.custom_package.CustomAutoRollViewpager;
import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.CustomListview;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Banners;
import com.dorlafen.app.android.obj.BigKnowledge;
import com.dorlafen.app.android.obj.Notice;
import com.dorlafen.app.android.obj.Shortcuts;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.dorlafen.app.android.view.MyGridView;
import com.dorlafen.app.android.view.MyViewPage;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@SuppressLint("HandlerLeak")
public class HomePageFragment extends Fragment {

	private IsRefreshSharedpreferences isRefresh;
	private UserSharedPreferences userShare;
	private int id;
	private String usage;
	private CustomListview home_page_lv, home_page_remind_lv;
	private DialogUtil dialogUtil;
	private int unreadCount;
	private String date;
	private View view;
	private ImageView titleImagePoint;
	private CustomAutoRollViewpager home_page_vp;
	private List<Banners> mylb;
	private List<Notice> myln = new ArrayList<Notice>();
	private List<Notice> mylnall = new ArrayList<Notice>();
	private List<BigKnowledge> bigKnowledges = new ArrayList<BigKnowledge>();
	private List<Shortcuts> myShortcuts = new ArrayList<Shortcuts>();
	// 后台线程取到的快捷按钮，由主线程在消息6中换入，免得列表在界面测量时被替换
	private volatile List<Shortcuts> loadedShortcuts;
	private MyViewPage home_custom_entery;
	private String mark[] = { "appointment", "notice", "knowledge", "patient" };
	private String className[] = {
			"com.dorlafen.app.android.weinei.MyReservations",
			"com.dorlafen.app.android.weinei.MyRemind",
			"com.dorlafen.app.android.weinei.MedicalLibrary",
			"com.dorlafen.app.android.weinei.MyPatientList" };
	private String[] patientName = { "我的预约", "我的提醒", "医学课堂" };
	private String[] doctorName = { "病人预约", "我的提醒", "医学文库", "我的病人" };
	private int[] image = { R.drawable.my_appointment, R.drawable.my_notice,
			R.drawable.knowledge, R.drawable.my_patient };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls, so inflation and preference lookup happen once.
		// initview and initdata still run on every call.
		if (view == null) {
			view = inflater.inflate(R.layout.home_page_fragment, null);
			userShare = UserSharedPreferences.getInstance(getActivity());
			isRefresh = IsRefreshSharedpreferences.getInstance(getActivity());
			// Identities 0, 1 and 4 select the patient home (id 1); identities 2 and 3 select the
			// doctor home (id 2). Any other identity leaves id at 0 and usage null.
			if (userShare.GetIdentity() == 0 || 1 == userShare.GetIdentity()
					|| 4 == userShare.GetIdentity()) {
				id = 1;
				usage = "patient_home";
			} else if (2 == userShare.GetIdentity()
					|| 3 == userShare.GetIdentity()) {
				id = 2;
				usage = "doctor_home";
			}
			dialogUtil = new DialogUtil(getActivity());
		}
		initview();
		initdata();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Network work runs off the main thread. Results are handed to the handler by message
		// code. When the refresh flag is set, only shortcuts are reloaded and the flag is cleared.
		// Otherwise reminders and the unread count are reloaded.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					// 刷新
					if (isRefresh.getIsRefresh()) {
						if (userShare.Getislogin()) {
							// 快捷按钮
							System.out.println(Constant.SHORTCUTS_URL
									+ "____自定义按钮");
							String result_shortcuts = OkHttp
									.get(Constant.SHORTCUTS_URL
											+ Constant
													.getUserenCodeString(userShare
															.GetUser_Session_Key()));
							if (result_shortcuts.contains("status")) {

								loadedShortcuts = JsonData
										.getShortcuts(result_shortcuts);
							}
						}

						isRefresh.setIsRefresh(false);
						// Message 6 is sent even when the user is not logged in or the request
						// fails, so that default shortcuts are still built.
						handler.sendEmptyMessage(6);
					} else {
						if (userShare.Getislogin()) {

							// 提醒
							String result_remind = OkHttp.get(Constant.REMIND_URL
									.replace(":date", date)
									+ Constant
											.getUserenCodeString(userShare
													.GetUser_Session_Key())); // 获取提醒
							// Replacing ":date" with an empty string requests all reminders. That
							// list feeds the alarms, while the dated list feeds the list view.
							String result_remindall = OkHttp
									.get(Constant.REMIND_URL.replace(":date",
											"")
											+ Constant
													.getUserenCodeString(userShare
															.GetUser_Session_Key())); // 获取提醒全部
							if (result_remind.contains("status")) {
								myln = JsonData.getNtoice(result_remind);
								// Message 3 may be posted twice. The handler reads myln and
								// mylnall at handling time, not at posting time.
								handler.sendEmptyMessage(3);
							}
							if (result_remindall.contains("status")) {
								mylnall = JsonData.getNtoice(result_remindall);
								handler.sendEmptyMessage(3);
							}

							// 获取消息未读数量
							String resultunread = OkHttp
									.get(Constant.UNREAD_URL
											+ Constant
													.getUserenCodeString(userShare
															.GetUser_Session_Key()));
							if (resultunread.contains("status")) {
								// A non-numeric value makes parseInt throw. The catch below then
								// skips message 5 and leaves the red point unchanged.
								unreadCount = Integer.parseInt(JsonData
										.getStr(resultunread));
								handler.sendEmptyMessage(5);
							}
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void initdata() {

		// The loading dialog is hidden by codes 1 to 5. Code 6 leaves it alone.
		dialogUtil.showDialogLoading(true);

		Calendar calendar = Calendar.getInstance();
		// The date is taken in GMT+8 whatever the device zone is. Month is 0-based in Calendar,
		// hence the + 1. Parts are not zero-padded: March 5th gives "3" and "5", not "03" and
		// "05".
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String mYear = String.valueOf(calendar.get(Calendar.YEAR));
		String mMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);// 获得月份
		String day = String.valueOf(calendar.get(Calendar.DATE));
		// onResume also reads date. onCreateView, and so initdata, always runs before onResume.
		date = mYear + "-" + mMonth + "-" + day; // 指定日期的提醒：

		new Thread(new Runnable() {

			public void run() {

				try {

					// 轮播图
					String result_banners = OkHttp.get(Constant.BANNERS_URL
							.replace(":usage", usage));
					System.out.println(Constant.BANNERS_URL.replace(":usage",
							usage) + "___轮播图");

					if (result_banners.contains("status")) {
						mylb = JsonData.getBanners(result_banners);
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}

					// 快捷按钮
					if (userShare.Getislogin()) {
						System.out.println(Constant.SHORTCUTS_URL + "____自定义按钮");
						String result_shortcuts = OkHttp
								.get(Constant.SHORTCUTS_URL
										+ Constant
												.getUserenCodeString(userShare
														.GetUser_Session_Key()));
						if (result_shortcuts.contains("status")) {

							loadedShortcuts = JsonData
									.getShortcuts(result_shortcuts);
						}
					}
					handler.sendEmptyMessage(6);
					// 精品文库
					if (userShare.GetIdentity() == 0
							|| 1 == userShare.GetIdentity()
							|| 4 == userShare.GetIdentity()) {
						String result_knowledge = OkHttp
								.get(Constant.HOMEPATIENTKNOWLEDGE_URL);
						System.out.println(Constant.HOMEPATIENTKNOWLEDGE_URL
								+ "___精品病人医学文库");
						if (result_knowledge.contains("status")) {
							bigKnowledges = JsonData.getKnowledge(
									result_knowledge, "patient_home_knowledges");
							handler.sendEmptyMessage(4);
						}
					} else if (2 == userShare.GetIdentity()
							|| 3 == userShare.GetIdentity()) {
						String result_knowledge = OkHttp
								.get(Constant.HOMEDOCTORKNOLEDGE_URL);
						System.out.println(Constant.HOMEDOCTORKNOLEDGE_URL
								+ "___精品医生医学文库");
						if (result_knowledge.contains("status")) {

							bigKnowledges = JsonData.getKnowledge(
									result_knowledge, "doctor_home_knowledges");
							handler.sendEmptyMessage(4);
						}
					}
					// 提醒
					if (userShare.Getislogin()) {
						// 提醒
						String result_remind = OkHttp.get(Constant.REMIND_URL
								.replace(":date", date)
								+ Constant
										.getUserenCodeString(userShare
												.GetUser_Session_Key())); // 获取提醒
						String result_remindall = OkHttp
								.get(Constant.REMIND_URL.replace(":date", "")
										+ Constant
												.getUserenCodeString(userShare
														.GetUser_Session_Key())); // 获取提醒全部
						if (result_remind.contains("status")) {
							myln = JsonData.getNtoice(result_remind);
							handler.sendEmptyMessage(3);
						}
						if (result_remindall.contains("status")) {
							mylnall = JsonData.getNtoice(result_remindall);
							handler.sendEmptyMessage(3);
						}

						// 获取消息未读数量
						String resultunread = OkHttp.get(Constant.UNREAD_URL
								+ Constant.getUserenCodeString(userShare
										.GetUser_Session_Key()));
						if (resultunread.contains("status")) {
							unreadCount = Integer.parseInt(JsonData
									.getStr(resultunread));
							handler.sendEmptyMessage(5);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * Runs on the thread that created the fragment. Codes are: 1 banners loaded, 2 banner request
	 * failed, 3 reminders, 4 knowledge list, 5 unread count, 6 shortcuts. Any exception is printed
	 * and the message is dropped.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					dialogUtil.showDialogLoading(false);
					if (mylb != null) {
						// The first element's status carries the result code; "20000" is treated
						// as success. The pager is filled only when there is more than one
						// element, and the indicator is added only when there are more than two.
						if ("20000".equals(mylb.get(0).getStatus().getCode())) {
							if (mylb != null && mylb.size() > 1) {
								home_page_vp
										.setAdapter(new HomePageViewpageAdapter(
												getActivity(), mylb));
								if (mylb.size() > 2) {
									CirclePageIndicator mindicator = (CirclePageIndicator) view
											.findViewById(R.id.home_page_cp);
									initcircle(home_page_vp, mindicator, 4);
								}
							}
						} else {
							if (StringIsNull.isNull(mylb.get(0).getStatus().getMessage()))
								Toast.makeText(getActivity(),
										mylb.get(0).getStatus().getMessage(),
										Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(getActivity(), "网络异常，数据加载失败",
										Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 2:
					Toast.makeText(getActivity(), "网络异常，数据加载失败",
							Toast.LENGTH_SHORT).show();
					dialogUtil.showDialogLoading(false);
					break;

				case 3:
					dialogUtil.showDialogLoading(false);
					if (myln != null) {
						if ("20000".equals(myln.get(0).getStatus().getCode())) {
							if (myln.size() > 1) {
								// Alarms are set from the full reminder list, but only when the
								// dated list has more than one element.
								AlarmManaager.setAlarmManager(getActivity(),
										mylnall); // 提醒闹钟
								home_page_remind_lv
										.setAdapter(new HomePageRemindListviewAdapter(
												getActivity(), myln));
								home_page_remind_lv.setVisibility(View.VISIBLE);
							} else {
								home_page_remind_lv.setVisibility(View.GONE);
							}
						} else {
							if (StringIsNull.isNull(myln.get(0).getStatus().getMessage())) {
								Toast.makeText(getActivity(),
										myln.get(0).getStatus().getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
					break;
				case 4:
					// 医学文库
					dialogUtil.showDialogLoading(false);
					if (bigKnowledges != null) {
						if ("20000".equals(bigKnowledges.get(0)
								.getResultStatus().getCode())) {
							if (bigKnowledges.size() > 1) {
								home_page_lv
										.setAdapter(new HomePageListviewAdapter(
												getActivity(), bigKnowledges));
							} else {
								home_page_lv.setVisibility(View.GONE);
							}
						} else {
							if (StringIsNull.isNull(bigKnowledges.get(0)
									.getResultStatus().getMessage())) {
								Toast.makeText(
										getActivity(),
										bigKnowledges.get(0).getResultStatus()
												.getMessage(),
										Toast.LENGTH_SHORT).show();
							}

						}

					}

					break;
				case 5: // 获取未读消息数量
					dialogUtil.showDialogLoading(false);
					userShare.setUnReadCount(unreadCount);
					if (unreadCount > 0) {
						titleImagePoint.setVisibility(View.VISIBLE);
					} else {
						titleImagePoint.setVisibility(View.GONE);
					}
					break;
				case 6:
					// 快捷按钮
					if (loadedShortcuts != null) {
						myShortcuts = loadedShortcuts;
						loadedShortcuts = null;
					}
					if (myShortcuts.size() < 2) {

						if (id == 1) {
							for (int i = 0; i < patientName.length; i++) {
								Shortcuts shortcuts = new Shortcuts();
								shortcuts.setMark(mark[i]);
								shortcuts.setName(patientName[i]);
								shortcuts.setImage(image[i] + "");
								shortcuts.setClassName(className[i]);
								myShortcuts.add(shortcuts);
							}
						} else if (id == 2) {
							for (int i = 0; i < doctorName.length; i++) {
								Shortcuts shortcuts = new Shortcuts();
								shortcuts.setMark(mark[i]);
								shortcuts.setName(doctorName[i]);
								shortcuts.setClassName(className[i]);
								shortcuts.setImage(image[i] + "");
								myShortcuts.add(shortcuts);
							}
						}
					} else {
						// Server entries keep their own name and image. Class name and default
						// image are filled in from the mark.
						for (int i = 0; i < myShortcuts.size(); i++) {
							Shortcuts shortcuts = translateShortchts(
									myShortcuts.get(i).getMark(), id);
							myShortcuts.get(i).setClassName(
									shortcuts.getClassName());
							myShortcuts.get(i).setDefaultImage(
									shortcuts.getDefaultImage());
						}
					}

					// 自定义入口
					Shortcuts shortcutadd = new Shortcuts();
					shortcutadd.setMark("add");
					shortcutadd.setName("定制快捷入口");
					shortcutadd
							.setClassName("com.dorlafen.app.android.weinei.CustomEntry");
					shortcutadd.setImage("2130837510");
					myShortcuts.add(shortcutadd);

					MyCustomEnteryAdapter mycustomenteryadapter = new MyCustomEnteryAdapter();
					home_custom_entery.setAdapter(mycustomenteryadapter);
					CirclePageIndicator mindicator = (CirclePageIndicator) view
							.findViewById(R.id.home_page_custom_point);

					// The page indicator appears only when entries overflow a single 6-cell page.
					if (myShortcuts.size() > 6) {
						mindicator.setVisibility(View.VISIBLE);
						initCustomircle(home_custom_entery, mindicator, 3);
					} else {
						mindicator.setVisibility(View.GONE);
					}

					break;

				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void initview() {
		TextView title_text_center = (TextView) view
				.findViewById(R.id.title_text_center);
		title_text_center.setText("主页");
		ImageView title_image_left = (ImageView) view
				.findViewById(R.id.title_image_left);
		title_image_left.setImageResource(R.drawable.erwei_code);
		ImageView title_image_right = (ImageView) view
				.findViewById(R.id.title_image_right);
		title_image_right.setImageResource(R.drawable.warm_news);
		titleImagePoint = (ImageView) view.findViewById(R.id.title_image_point);

		title_image_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userShare.Judgeusers(getActivity(), 1)) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), MyErweima.class);
					startActivity(intent);
				}

			}
		});
		title_image_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userShare.Judgeusers(getActivity(), 1)) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), MyNews.class);
					startActivity(intent);
				}

			}
		});

		home_page_vp = (CustomAutoRollViewpager) view
				.findViewById(R.id.home_page_vp);
		int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		// The banner keeps a 375:164 ratio to screen width. For example, 1080 px wide gives 1080 *
		// 164 / 375 = 472 px high.
		int height = width * 164 / 375;
		LayoutParams params = home_page_vp.getLayoutParams();
		params.height = height;
		params.width = width;
		home_page_vp.setLayoutParams(params);
		// The banner auto-rolls every 4000 ms. Clicks are ignored.
		home_page_vp.start(4000, new CustomAutoRollViewpager.ClickCallBack() {

			@Override
			public void onclick(int position) {
			}
		});

		home_page_lv = (CustomListview) view.findViewById(R.id.home_page_lv);
		home_page_lv.setFocusableInTouchMode(false);
		home_page_remind_lv = (CustomListview) view
				.findViewById(R.id.home_page_remind_lv);
		home_page_remind_lv.setFocusableInTouchMode(false);
		home_custom_entery = (MyViewPage) view
				.findViewById(R.id.home_page_custom_button);

	}

	private void initcircle(CustomAutoRollViewpager home_page_vp2,
			CirclePageIndicator mindicator, int point_width) {
		final float density = getResources().getDisplayMetrics().density;

		// Set circle indicator radius
		mindicator.setFillColor(0xFF7A7A7A);
		// Radius is given in dp and scaled to pixels. For example, 4 at density 3.0 gives 12 px.
		mindicator.setRadius(point_width * density);
		mindicator.setPageColor(0xFFCCCCCC);
		mindicator.setStrokeColor(0xFFCCCCCC);

		mindicator.setStrokeWidth(0.0f);
		mindicator.setViewPager(home_page_vp2);

	}

	private void initCustomircle(ViewPager home_page_vp2,
			CirclePageIndicator mindicator, int point_width) {
		final float density = getResources().getDisplayMetrics().density;
		// Set circle indicator radius
		mindicator.setFillColor(0xFFD94758);
		mindicator.setRadius(point_width * density);
		mindicator.setPageColor(0xFFCCCCCC);
		mindicator.setStrokeColor(0xFFCCCCCC);

		mindicator.setStrokeWidth(0.0f);
		mindicator.setViewPager(home_page_vp2);

	}

	class MyCustomEnteryAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Page count is the ceiling of entries divided by 6. For example, 7 entries give 7 % 6
			// = 1, so 1 + 1 = 2 pages; 12 entries give exactly 2 pages; an empty list gives 0.
			return myShortcuts.size() % 6 > 0 ? myShortcuts.size() / 6 + 1
					: myShortcuts.size() / 6;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough here.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page inflates a fresh grid. Its adapter is told the page index, which fixes
			// which slice of myShortcuts it shows.
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.my_custom_entery, null);
			MyGridView gv = (MyGridView) view
					.findViewById(R.id.my_custom_entery_gridview);
			gv.setAdapter(new MyGridViewAdapter(position));
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	class MyGridViewAdapter extends BaseAdapter {
		int viewPageIndex;
		int count = 0;

		public MyGridViewAdapter(int index) {
			viewPageIndex = index;
		}

		/**
		 * A page shows 6 cells when the list extends past that page; otherwise it shows the
		 * remainder. For example, 8 entries give 6 cells on page 0 and 8 % 6 = 2 on page 1. Only
		 * pages 0 to 2 are handled; any other index keeps count at its initial 0.
		 */
		@Override
		public int getCount() {
			switch (viewPageIndex) {
			case 0:
				if (myShortcuts.size() > 5) {
					count = 6;
				} else {
					count = myShortcuts.size() % 6;
				}
				break;
			case 1:
				if (myShortcuts.size() > 11) {
					count = 6;
				} else {
					count = myShortcuts.size() % 6;
				}
				break;
			case 2:
				if (myShortcuts.size() > 17) {
					count = 6;
				} else {
					count = myShortcuts.size() % 6;
				}
				break;
			}

			return count;
		}

		@Override
		public Object getItem(int positon) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewhold;
			if (convertView == null) {
				viewhold = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.my_custom_entery_gridview_item, null);
				viewhold.rl = (RelativeLayout) convertView
						.findViewById(R.id.home_page_custom_entery_item_rl);
				viewhold.iv1 = (ImageView) convertView
						.findViewById(R.id.home_page_custom_entery_item_iv);
				viewhold.tv1 = (TextView) convertView
						.findViewById(R.id.home_page_custom_entery_item_tv);
				convertView.setTag(viewhold);
			} else {
				viewhold = (ViewHolder) convertView.getTag();
			}
			int index = position;
			switch (viewPageIndex) {
			case 0:
				viewhold.rl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// On the first page, cell 2 opens without the Judgeusers check. Every
						// other cell opens only when Judgeusers returns true.
						if (position != 2) {
							if (userShare.Judgeusers(getActivity(), 1)) {
								getIndexObject(0, position);
							}
						} else if (position == 2) {
							getIndexObject(0, position);
						}
					}
				});
				break;
			case 1:
				// Cells on page 1 map to list entries 6 to 11. This must match the index * 6 +
				// position used in getIndexObject.
				index = position + 6;

				viewhold.rl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (userShare.Judgeusers(getActivity(), 1)) {
							getIndexObject(1, position);
						}

					}
				});
				break;
			case 2:
				index = position + 12;

				viewhold.rl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (userShare.Judgeusers(getActivity(), 1)) {
							getIndexObject(2, position);
						}

					}
				});
				break;
			}
			if (StringIsNull.isNull(myShortcuts.get(index).getName())) {
				if (id == 2) {
					if ("我的预约".equals(myShortcuts.get(index).getName())) {
						myShortcuts.get(index).setName("病人预约");
					}
					if ("医学课堂".equals(myShortcuts.get(index).getName())) {
						myShortcuts.get(index).setName("医学文库");
					}
					if ("我的提问".equals(myShortcuts.get(index).getName())) {
						myShortcuts.get(index).setName("我的回答");
					}
				}
				viewhold.tv1.setText(myShortcuts.get(index).getName());
			}

			// When StringIsNull.isNull holds for the id, the image string is passed to
			// CustomImageLoader with the default image as fallback. Otherwise the image string
			// must parse as an int drawable id, or parseInt throws.
			if (StringIsNull.isNull(myShortcuts.get(index).getId())) {
				CustomImageLoader.getInstance()
						.displayImage(
								myShortcuts.get(index).getImage(),
								viewhold.iv1,
								CustomImageLoader.getListOptions(myShortcuts
										.get(index).getDefaultImage()));
			} else {
				viewhold.iv1.setImageResource(Integer.parseInt(myShortcuts.get(
						index).getImage()));
			}

			return convertView;
		}

		public int getIndexObject(int index, int position) {
			// The list index is the page times 6 plus the cell position. For example, page 1, cell
			// 2 maps to entry 8.
			int indexobject = index * 6 + position;
			Intent intent = new Intent();
			ComponentName cn = new ComponentName(getActivity(),
					myShortcuts.get(index * 6 + position).getClassName());
			intent.setComponent(cn);
			// Started through the activity with request code 1, so the result goes to the
			// activity's onActivityResult, not this fragment's.
			getActivity().startActivityForResult(intent, 1);
			return indexobject;
		}

	}

	/**
	 * Maps a shortcut mark to the screen it opens and its default drawable. Returns null for any
	 * mark not listed here. For "info", an id other than 1 or 2 leaves the class name unset.
	 */
	public Shortcuts translateShortchts(String oldShortntsMark, int id) {
		Shortcuts shortcuts = new Shortcuts();
		if ("appointment".equals(oldShortntsMark)) {
			shortcuts.setDefaultImage(R.drawable.my_appointment);
			shortcuts
					.setClassName("com.dorlafen.app.android.weinei.MyReservations");
		} else if ("knowledge".equals(oldShortntsMark)) {
			shortcuts.setDefaultImage(R.drawable.knowledge);
			shortcuts
					.setClassName("com.dorlafen.app.android.weinei.MedicalLibrary");
		} else if ("notice".equals(oldShortntsMark)) {
			shortcuts.setDefaultImage(R.drawable.my_notice);
			shortcuts.setClassName("com.dorlafen.app.android.weinei.MyRemind");
		} else if ("patient".equals(oldShortntsMark)) {
			shortcuts.setDefaultImage(R.drawable.my_patient);
			shortcuts
					.setClassName("com.dorlafen.app.android.weinei.MyPatientList");

		} else if ("medical_history".equals(oldShortntsMark)) {
			shortcuts.setDefaultImage(R.drawable.my_medicalhistory);
			shortcuts
					.setClassName("com.dorlafen.app.android.weinei.PatientMyAnamnesis");

		} else if ("info".equals(oldShortntsMark)) {
			shortcuts.setDefaultImage(R.drawable.my_treatment);
			if (id == 1) {
				shortcuts
						.setClassName("com.dorlafen.app.android.weinei.PatientMyInformation");
			} else if (id == 2) {
				shortcuts
						.setClassName("com.dorlafen.app.android.weinei.DoctorMyInformation");
			}

		} else if ("treatment".equals(oldShortntsMark)) {
			shortcuts.setDefaultImage(R.drawable.zhiliaofangan);
			shortcuts
					.setClassName("com.dorlafen.app.android.weinei.PatientTreatmentPlan");

		} else if ("doctor".equals(oldShortntsMark)) {
			shortcuts.setDefaultImage(R.drawable.my_doctor);
			shortcuts
					.setClassName("com.dorlafen.app.android.weinei.MyDoctorlist");

		} else if ("case_history".equals(oldShortntsMark)) {
			shortcuts.setDefaultImage(R.drawable.my_casehistory);
			shortcuts
					.setClassName("com.dorlafen.app.android.weinei.PatientMyCaseHistoriesSelect");
		} else if ("question".equals(oldShortntsMark)) {

			shortcuts.setDefaultImage(R.drawable.my_requestion);
			shortcuts
					.setClassName("com.dorlafen.app.android.weinei.PatientMyRequestion");

		} else if ("scale".equals(oldShortntsMark)) {

			shortcuts.setDefaultImage(R.drawable.heart_scale);
			shortcuts
					.setClassName("com.dorlafen.app.android.weinei.PatientPsychologicalScaleMode");

		} else if ("setting".equals(oldShortntsMark)) {
			shortcuts.setDefaultImage(R.drawable.setting);
			shortcuts
					.setClassName("com.dorlafen.app.android.weinei.Setting");
		}else{
			return null;
		}
		return shortcuts;

	}
}
