/*
 * Builds the circle home screen: a banner carousel, a public circle card, a list of hot circles,
 * up to three of the user's joined circles, and two title-bar popup menus that open other circle
 * screens. initData fetches three JSON responses on a background thread. It stores the parsed
 * lists in the banners, circles and myCircles fields and posts message codes 1 to 4 to handler,
 * which updates the views on the handler's thread. In every parsed list the element at index 0
 * supplies the response status, and the circle lists take their real entries from index 1 on.
 * initview must run before initData because the handler writes into views that initview looks up.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.adapter.HomePageViewpageAdapter;
import com.dorlafen.app.android.custom_package.CustomAutoRollViewpager;
import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.CustomListview;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Banners;
import com.dorlafen.app.android.obj.Circle;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyFriendCircleFragment extends Fragment {
	private CustomListview hotCircleLs = null;
	private View view;
	
	private DialogUtil dialogUtil = null;

	private CustomAutoRollViewpager myFriendAutoViewpager;

	

	private UserSharedPreferences userSP;
	/**
	 * Written by the worker thread in initData and read by handler case 1, where element 0's
	 * status decides whether the carousel is built.
	 */
	private List<Banners> banners = new ArrayList<Banners>();
	

	private RelativeLayout myFriendPublicRl;
	private ImageView myFriendPublicLogoIv;
	private TextView myFriendPublicNameTv,myFriendPublicDesTv;
	/**
	 * Parsed public-and-hot response: index 0 holds the status, index publicIndex (1) is the
	 * public circle, and indexes 2 and up feed HotCircleAdapter. The worker thread replaces the
	 * whole list on each load.
	 */
	private List<Circle> circles = new ArrayList<Circle>();
	/**
	 * Position of the public circle in circles; the public card's click handler checks that the
	 * list is longer than this before reading it.
	 */
	private final int publicIndex = 1;//下标
	

	private LinearLayout myCircleLlAdd,myCircleLlOne,myCircleLlTwo,myCircleLlThree;
	private TextView myFriendMyCircleTvOne,myFriendMyCircleTvTwo,myFriendMyCircleTvThree;
	private ImageView myFriendMyCircleIvOne,myFriendMyCircleIvTwo,myFriendMyCircleIvThree;
	/**
	 * Joined circles: index 0 holds the status and indexes 1 to 3 fill the three my-circle slots;
	 * the slot click handlers read these same fixed indexes.
	 */
	private List<Circle> myCircles = new ArrayList<Circle>();
	/**
	 * Shared flag that onResume reads to decide whether to fetch again.
	 */
	private IsRefreshSharedpreferences isRefresh;

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment, and handleMessage runs there rather than on the worker thread
	 * started by initData. Codes: 1 banners, 2 failure, 3 public and hot circles, 4 joined
	 * circles. Every case first hides the loading dialog that initData showed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// An exception in any branch, such as get(0) on an empty parsed list, is caught and
			// printed here, and super.handleMessage is then skipped.
			try {
				switch (msg.what) {
				case 1:
					dialogUtil.showDialogLoading(false);
					if (banners != null) {
						if ("20000".equals(banners.get(0)
								.getStatus().getCode())) {
							// A list with one entry or none leaves the carousel without an
							// adapter.
							if (banners == null || banners.size() <= 1) {
								break;
							}
							int w = getActivity().getWindowManager()
									.getDefaultDisplay().getWidth();
							// Keeps a 375:164 aspect ratio tied to screen width; a 1080-pixel-wide
							// screen gives 1080*164/375 = 472 after integer division.
							int h = w * 164 / 375;
							ViewGroup.LayoutParams params = myFriendAutoViewpager
									.getLayoutParams();
							params.height = h;
							params.width = w;
							myFriendAutoViewpager.setLayoutParams(params);
							myFriendAutoViewpager
									.setAdapter(new HomePageViewpageAdapter(
											getActivity(), banners));
							// Page dots are added only when the list has more than two entries;
							// the 4 becomes the dot radius, scaled by screen density in
							// initcircle.
							if (banners.size() > 2) {

								CirclePageIndicator indicator = (CirclePageIndicator) view
										.findViewById(R.id.my_friend_page_cp);

								initcircle(myFriendAutoViewpager, indicator, 4);
							}
						} else {
							// The server message is shown only when StringIsNull.isNull accepts
							// it, and the carousel stays empty in this branch.
							if (StringIsNull.isNull(banners.get(0).getStatus()
									.getMessage()))
								Toast.makeText(getActivity(),
										banners.get(0).getStatus().getMessage(),
										Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 2:
					Toast.makeText(getActivity(), "网络异常，热门圈加载失败",
							Toast.LENGTH_SHORT).show();
					// On a network or parse failure the public card is hidden as well as the toast
					// being shown.
					myFriendPublicRl.setVisibility(View.GONE);
					dialogUtil.showDialogLoading(false);
				
					break;
				case 3:
					dialogUtil.showDialogLoading(false);
					
					if (circles!=null) {
						if ("20000".equals(circles.get(0).getStatus().getCode())){
							// At least the status entry plus the public circle must be present
							// before anything is displayed.
							if (circles != null && circles.size() >1) {
								
								// The card is filled only when the public circle's id passes
								// StringIsNull.isNull, otherwise the whole card is hidden. Name
								// and description are each set only when they pass the same check,
								// so a missing field keeps whatever text the layout already has.
								if (circles.get(publicIndex) != null && StringIsNull.isNull(circles.get(publicIndex).getId())) {
									
									if (StringIsNull.isNull(circles.get(publicIndex).getName())) 
										myFriendPublicNameTv.setText(circles.get(publicIndex).getName());
									if (StringIsNull.isNull(circles.get(publicIndex).getDescription())) 
											myFriendPublicDesTv.setText(circles.get(publicIndex).getDescription());
										
									
									CustomImageLoader.getInstance().displayImage(
											 											 circles.get(publicIndex).getAvatarUrl(),
											myFriendPublicLogoIv, CustomImageLoader
													.getListOptions(R.drawable.weinei_defalut_logo));
								}else{
									myFriendPublicRl.setVisibility(View.GONE);
								}
								
								
								// Matches initview, which hides the hot and joined sections for a
								// logged-in user with identity 4. The adapter is set only when at
								// least one hot circle follows the public one, that is when size
								// is above 2.
								if (userSP.Getislogin() && userSP.GetIdentity()!=4) {
									if (circles.size()>2) {
										HotCircleAdapter hotCircleAdapter = new HotCircleAdapter();
										hotCircleLs.setAdapter(hotCircleAdapter);
									}
									
								}
								
							}
						}else{
							if (StringIsNull.isNull(circles.get(0).getStatus().getMessage())) {
								Toast.makeText(getActivity(), circles.get(0).getStatus().getMessage(), Toast.LENGTH_SHORT).show();
								myFriendPublicRl.setVisibility(View.GONE);
							}
							// Code 40302 clears the login through quir_login, opens Login and
							// finishes the host activity.
							if ("40302".equals(circles.get(0).getStatus().getCode())) {
								userSP.quir_login();
								Intent it = new Intent(getActivity(),Login.class);
								startActivity(it);
								getActivity().finish();
							}
						}
						
					}
					break;
				case 4:
					dialogUtil.showDialogLoading(false);
					
					if (myCircles!=null) {
						if ("20000".equals(myCircles.get(0).getStatus().getCode())){
							if (myCircles != null && myCircles.size() >1) {
								
								// Fewer than four entries means fewer than three joined circles,
								// so the add slot stays visible; with size 3 the add slot and
								// slots one and two are shown.
								if (myCircles.size()<4) 
									myCircleLlAdd.setVisibility(View.VISIBLE);
								else
									myCircleLlAdd.setVisibility(View.GONE);
								
								// Each slot whose entry has a valid id shows itself and hides the
								// slots after it, so a later slot is revealed only by its own
								// branch; with three valid joined circles all three end up visible
								// and the add slot is hidden.
								if (myCircles.size()>=2 && myCircles.get(1) != null && StringIsNull.isNull(myCircles.get(1).getId())) {
									myCircleLlOne.setVisibility(View.VISIBLE);
									myCircleLlTwo.setVisibility(View.GONE);
									myCircleLlThree.setVisibility(View.GONE);
									if (StringIsNull.isNull(myCircles.get(1).getName())) 
										myFriendMyCircleTvOne.setText(myCircles.get(1).getName());
									CustomImageLoader.getInstance().displayImage(
											 
											myCircles.get(1).getAvatarUrl(),
											myFriendMyCircleIvOne, CustomImageLoader
													.getListOptions(R.drawable.weinei_defalut_logo));
								}
								if (myCircles.size()>=3 && myCircles.get(2) != null && StringIsNull.isNull(myCircles.get(2).getId())) {
									myCircleLlTwo.setVisibility(View.VISIBLE);
									myCircleLlThree.setVisibility(View.GONE);
									myCircleLlTwo.setVisibility(View.VISIBLE);
									if (StringIsNull.isNull(myCircles.get(2).getName())) 
										myFriendMyCircleTvTwo.setText(myCircles.get(2).getName());
									
									CustomImageLoader.getInstance().displayImage(
											 
											myCircles.get(2).getAvatarUrl(),
											myFriendMyCircleIvTwo, CustomImageLoader
													.getListOptions(R.drawable.weinei_defalut_logo));
								}
								if (myCircles.size()>=4 && myCircles.get(3) != null && StringIsNull.isNull(myCircles.get(3).getId())) {
									myCircleLlThree.setVisibility(View.VISIBLE);
									
									if (StringIsNull.isNull(myCircles.get(3).getName())) 
										myFriendMyCircleTvThree.setText(myCircles.get(3).getName());
									
									CustomImageLoader.getInstance().displayImage(
											 
											myCircles.get(3).getAvatarUrl(),
											myFriendMyCircleIvThree, CustomImageLoader
													.getListOptions(R.drawable.weinei_defalut_logo));
								}
							}else{
								// Only the status entry came back, so just the add slot is shown.
								myCircleLlAdd.setVisibility(View.VISIBLE);
								myCircleLlOne.setVisibility(View.GONE);
								myCircleLlTwo.setVisibility(View.GONE);
								myCircleLlThree.setVisibility(View.GONE);
							}
						}else{
							// Failure codes here only toast the message; unlike case 3 there is no
							// logout for 40302.
							if (StringIsNull.isNull(myCircles.get(0).getStatus().getMessage())) {
								Toast.makeText(getActivity(), myCircles.get(0).getStatus().getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
						
					}
					break;
				
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获取布局
		view = inflater.inflate(R.layout.my_friend_circle_fragment, null);
		// The preferences singletons and the dialog must exist before initview, which reads user
		// state and ends by calling initData, and initData shows the dialog.
		userSP = UserSharedPreferences.getInstance(getActivity());
		isRefresh = IsRefreshSharedpreferences.getInstance(getActivity());
		dialogUtil = new DialogUtil(getActivity());

		initview();
		return view;
	}

	@Override
	public void onResume() {
		// Fetches only when the shared flag is set, then clears it so the next resume does not
		// fetch again.
		if (isRefresh.getIsRefresh()) {
			initData();
			isRefresh.setIsRefresh(false);
		}
		
		
		super.onResume();
	}

	public void initview() {
		// A user with identity 0 who is not logged in sees no scroll content at all.
		if (userSP.GetIdentity() == 0&& !userSP.Getislogin()) {
			ScrollView scrollView = (ScrollView) view.findViewById(R.id.my_fc_scroll);
			scrollView.setVisibility(View.GONE);
			
		}
		
		hotCircleLs = (CustomListview)view.findViewById(R.id.my_friend_customListview);
		hotCircleLs.setFocusableInTouchMode(false);
		
		// 标题栏的完成设置
		((TextView) view.findViewById(R.id.title_text_center)).setText("我的圈子");

		// 左边的按钮，弹出菜单
		ImageView image_left  = (ImageView) view
				.findViewById(R.id.title_image_left);
		image_left.setPadding(11, 11, 11, 11);
		image_left.setImageResource(R.drawable.circle_title_left_image);
		image_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The menu opens only when userSP.Judgeusers(activity, 1) returns true; the same
				// check guards the right menu and the two section links.
				if (userSP.Judgeusers(getActivity(), 1))
					showPopupWindow(arg0);
			}
		});

		// 标题栏的右部按钮
		ImageView titile_right_button = (ImageView) view
				.findViewById(R.id.title_image_right);
		titile_right_button.setImageResource(R.drawable.add);
		titile_right_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (userSP.Judgeusers(getActivity(), 1))
					showRightPopupWindow(arg0);
			}
		});
		myFriendPublicRl = (RelativeLayout) view.findViewById(R.id.my_friend_public_rl);
		myFriendPublicRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(getActivity(), CircleMyCircleDetails.class);
				// The Intent is built first but started only when a public circle exists at
				// publicIndex.
				if (circles == null || circles.size() <= publicIndex) {
					return;
				}
				it.putExtra("id", circles.get(publicIndex).getId());
				it.putExtra("title", "公共圈");
				startActivity(it);
			}
		});
		
		myFriendPublicLogoIv = (ImageView) view.findViewById(R.id.my_friend_public_logo_iv);
		myFriendPublicNameTv = (TextView) view.findViewById(R.id.my_friend_public_name_tv);
		myFriendPublicDesTv  = (TextView) view.findViewById(R.id.my_friend_public_des_tv);
		RelativeLayout myFriendHotCircleRl = (RelativeLayout) view.findViewById(R.id.my_friend_hot_circle_rl);
		RelativeLayout myFriendMyCircleRl = (RelativeLayout) view.findViewById(R.id.my_friend_my_circle_rl);
		
		// Logged-in users with identity 4 get neither the hot nor the joined section; initData
		// skips the joined request for them and handler case 3 skips the hot adapter.
		if (userSP.Getislogin() && userSP.GetIdentity()==4) {
			myFriendHotCircleRl.setVisibility(View.GONE);
			myFriendMyCircleRl.setVisibility(View.GONE);
		}
		
		TextView myFriendHotCircleMoreTv = (TextView) view.findViewById(R.id.my_friend_hot_circle_more_tv);
		myFriendHotCircleMoreTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (userSP.Judgeusers(getActivity(), 1)) {
					Intent it = new Intent();
					it.setClass(getActivity(), CircleJoinIn.class);
					it.putExtra("title", "热门圈子");
					startActivity(it);
				}
				
			}
		});

		TextView my_friend_circle__tv = (TextView) view.findViewById(R.id.my_friend_circle__tv);
		my_friend_circle__tv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (userSP.Judgeusers(getActivity(), 1)) {
							Intent it = new Intent();
							it.setClass(getActivity(), CircleMyCircle.class);
							startActivity(it);
						}					
						
					}
				});

		myFriendAutoViewpager = (CustomAutoRollViewpager) view
				.findViewById(R.id.my_friend_autoViewpager);
		// The pager is started with 4000 and a click callback that does nothing.
		myFriendAutoViewpager.start(4000,
				new CustomAutoRollViewpager.ClickCallBack() {

					@Override
					public void onclick(int clickposition) {

					}
				});
		
		myCircleLlOne = (LinearLayout) view.findViewById(R.id.my_friend_my_circle_ll1);
		// The three slot handlers read fixed indexes 1, 2 and 3 of myCircles, the same indexes
		// handler case 4 uses to fill each slot.
		myCircleLlOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(getActivity(), CircleMyCircleDetails.class);
				it.putExtra("id", myCircles.get(1).getId());
				startActivity(it);
			}
		});
		myCircleLlTwo = (LinearLayout) view.findViewById(R.id.my_friend_my_circle_ll2);
		myCircleLlTwo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(getActivity(), CircleMyCircleDetails.class);
				it.putExtra("id", myCircles.get(2).getId());
				startActivity(it);
			}
		});
		myCircleLlThree = (LinearLayout) view.findViewById(R.id.my_friend_my_circle_ll3);
		myCircleLlThree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(getActivity(), CircleMyCircleDetails.class);
				it.putExtra("id", myCircles.get(3).getId());
				startActivity(it);
			}
		});
		myCircleLlAdd = (LinearLayout) view.findViewById(R.id.my_friend_my_circle_add_ll);
		// The add slot opens the join screen without the title extra that the hot-circle link
		// passes.
		myCircleLlAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(getActivity(), CircleJoinIn.class);
				startActivity(it);
			}
		});
		
		myFriendMyCircleIvOne = (ImageView) view.findViewById(R.id.my_friend_my_circle_iv1);
		myFriendMyCircleTvOne = (TextView) view.findViewById(R.id.my_friend_my_circle_tv1);
		myFriendMyCircleIvTwo = (ImageView) view.findViewById(R.id.my_friend_my_circle_iv2);
		myFriendMyCircleTvTwo = (TextView) view.findViewById(R.id.my_friend_my_circle_tv2);
		myFriendMyCircleIvThree = (ImageView) view.findViewById(R.id.my_friend_my_circle_iv3);
		myFriendMyCircleTvThree = (TextView) view.findViewById(R.id.my_friend_my_circle_tv3);
		
		// First load of all three sections; onResume only reloads when the refresh flag is set.
		initData();
	}

	
	/**
	 * Shows the loading dialog, then runs three requests one after another on a new thread,
	 * accepting each response only if its text contains "status". A failed banner check sends no
	 * message, while a failed public-and-hot check sends 2. The joined request runs only for a
	 * logged-in user whose identity is not 4. Any exception stops the sequence, skipping the later
	 * requests, and sends 2.
	 */
	public void initData() {

		dialogUtil.showDialogLoading(true);
		new Thread(new Runnable() {
			public void run() {
				try {
					
					//轮播图
					String url = Constant.BANNERS_URL.replace(":usage","circle_home");
					String result = OkHttp.get(url);	
					System.out.println(Constant.BANNERS_URL.replace(":usage","circle_home")+"___轮播图");
					if (result.contains("status")) {
						banners = JsonData.getBanners(result);
						handler.sendEmptyMessage(1);
					}
					
					String  result_public = "";//公共热门圈
					System.out.println(Constant.PUBLICANDHOT_URL + "___公共热门圈url");
					// The session key, encoded by Constant.getUserenCodeString, is appended to the
					// public-and-hot URL and to the joined-circles URL.
					result_public = OkHttp.get(Constant.PUBLICANDHOT_URL + Constant.getUserenCodeString(userSP.GetUser_Session_Key()));
					if (result_public.contains("status")) {
						 circles = JsonData.getPublicAndHotCircle(result_public);
						 handler.sendEmptyMessage(3);
					}else {
						handler.sendEmptyMessage(2);
					}
					String result_mycircle = "";//我的圈子 
					if (userSP.Getislogin() && userSP.GetIdentity()!=4) {
						System.out.println(Constant.MYCIRCLE_URL + "style=joined"+"___首页我的圈子url");
						result_mycircle = OkHttp.get(Constant.MYCIRCLE_URL + "style=joined"+Constant.getUserenCodeString(userSP.GetUser_Session_Key()));
						if (result_mycircle.contains("status")) {
							myCircles =  JsonData.getPublicAndHotCircle(result_mycircle);
							handler.sendEmptyMessage(4);
						}
					}
					
					

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	

	/*
	 * 解决标题的点击效果
	 */
	private void showPopupWindow(View view) {
		// 一个自定义的布局,作为显示的内容
		final View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.my_doctor_pop_window, null);
		// 创建PopupWindow实例
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 将需要显示的线条显示
		View thirdDivider = contentView.findViewById(R.id.three_view);
		// Reuses the my_doctor_pop_window layout with all four rows: the third and fourth dividers
		// and rows are made visible, and labels and icons are replaced with circle entries.
		thirdDivider.setVisibility(View.VISIBLE);
		View fourthDivider = contentView.findViewById(R.id.four_view);
		fourthDivider.setVisibility(View.VISIBLE);
		ImageView image1 = (ImageView) contentView
				.findViewById(R.id.my_doctor_pop_image1);
		image1.setImageResource(R.drawable.my_circle);
		ImageView image2 = (ImageView) contentView
				.findViewById(R.id.my_doctor_pop_image2);
		image2.setImageResource(R.drawable.my_topic);
		ImageView image3 = (ImageView) contentView
				.findViewById(R.id.my_doctor_pop_image3);
		image3.setImageResource(R.drawable.my_collection);
		ImageView image4 = (ImageView) contentView
				.findViewById(R.id.my_doctor_pop_image3);
		image4.setImageResource(R.drawable.myfriend);
		Button button1 = (Button) contentView
				.findViewById(R.id.my_doctor_pop_add_doctor_bt);
		button1.setText("我的圈子");
		Button button2 = (Button) contentView
				.findViewById(R.id.my_doctor_pop_button2);
		button2.setText("我的话题");
		Button button3 = (Button) contentView
				.findViewById(R.id.my_doctor_pop_button3);
		button3.setText("我的收藏");
		Button button4 = (Button) contentView
				.findViewById(R.id.my_doctor_pop_button4);
		button4.setText("我的好友");
		LinearLayout myCircleRow = (LinearLayout) contentView
				.findViewById(R.id.my_doctor_pop_add_doctor);
		myCircleRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开我的圈子
				Intent intent = new Intent();
				intent.setClass(getActivity(), CircleMyCircle.class);
				startActivity(intent);
				// Each row starts its screen and then dismisses the popup.
				popupWindow.dismiss();
			}
		});
		LinearLayout myTopicRow = (LinearLayout) contentView
				.findViewById(R.id.my_doctor_pop_saoyisao);
		myTopicRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开我的话题
				Intent intent = new Intent();
				intent.setClass(getActivity(), CircleMyTopic.class);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		LinearLayout myCollectionRow = (LinearLayout) contentView
				.findViewById(R.id.my_doctor_pop_three);
		myCollectionRow.setVisibility(View.VISIBLE);
		myCollectionRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 打开我的收藏
				Intent intent = new Intent();
				intent.setClass(getActivity(), CircleMyCollection.class);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		LinearLayout myFriendRow = (LinearLayout) contentView
				.findViewById(R.id.my_doctor_pop_four);
		myFriendRow.setVisibility(View.VISIBLE);
		myFriendRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 打开我的好友
				Intent intent = new Intent();
				intent.setClass(getActivity(), CircleMyFriend.class);
				startActivity(intent);

				popupWindow.dismiss();
			}
		});

		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 获取弹窗布局的位置
				int top = contentView.findViewById(
						R.id.my_doctor_popwindow_layout).getTop();
				int left = contentView.findViewById(
						R.id.my_doctor_popwindow_layout).getLeft();

				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// On finger lift, a touch whose y lies past the top of
					// my_doctor_popwindow_layout or whose x lies left of its left edge dismisses
					// the popup; returning true consumes every touch on the content view.
					if (y > top || x < left) {
						popupWindow.dismiss(); // x，y 是触摸点的坐标
					}
				}
				return true;
			}
		});
		// 设置背景图片
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_window_left_bg));
		int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		width = width / 11;
		// The x offset is the anchor width minus one eleventh of the screen width: a 1080-pixel
		// screen and a 120-pixel anchor give 1080/11 = 98 and an offset of 22, with the popup
		// shifted up 20 pixels.
		popupWindow.showAsDropDown(view, view.getWidth() - width, -20);

	}

	/**
	 * Two-row variant of the same layout: the first two rows become join circle and create circle,
	 * and the third and fourth rows keep the visibility the layout gives them.
	 */
	private void showRightPopupWindow(View view) {
		// 一个自定义的布局,作为显示的内容
		final View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.my_doctor_pop_window, null);
		// 创建PopupWindow实例
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		Button button1 = (Button) contentView
				.findViewById(R.id.my_doctor_pop_add_doctor_bt);
		Button button2 = (Button) contentView
				.findViewById(R.id.my_doctor_pop_button2);
		ImageView image1 = (ImageView) contentView
				.findViewById(R.id.my_doctor_pop_image1);
		ImageView image2 = (ImageView) contentView
				.findViewById(R.id.my_doctor_pop_image2);
		image1.setImageResource(R.drawable.joinin_circle);
		image2.setImageResource(R.drawable.buidup_circle);
		button1.setText("加入圈子");
		button2.setText("建立圈子");
		LinearLayout addDoctor = (LinearLayout) contentView
				.findViewById(R.id.my_doctor_pop_add_doctor);
		addDoctor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 加入圈子
				Intent intent = new Intent();
				intent.setClass(getActivity(), CircleJoinIn.class);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		LinearLayout saoyisao = (LinearLayout) contentView
				.findViewById(R.id.my_doctor_pop_saoyisao);
		saoyisao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 建立圈子
				Intent intent = new Intent();
				intent.setClass(getActivity(), CircleBuidUp.class);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});

		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 获取弹窗布局的位置
				int top = contentView.findViewById(
						R.id.my_doctor_popwindow_layout).getTop();
				int left = contentView.findViewById(
						R.id.my_doctor_popwindow_layout).getLeft();

				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Same dismissal rule as the left menu, measured against the same layout id.
					if (y > top || x < left) {
						popupWindow.dismiss(); // x，y 是触摸点的坐标
					}
				}
				return true;
			}
		});
		// 设置背景图片
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_window_bg));
		int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		width = width / 22;
		// The x offset is minus the anchor width minus one twenty-second of the screen width:
		// 1080/22 = 49, so a 120-pixel anchor gives -169, with the popup shifted up 10 pixels.
		popupWindow.showAsDropDown(view, -view.getWidth() - width, -10);

	}

	// 初始化小圆点
	private void initcircle(CustomAutoRollViewpager homePageVp,
			CirclePageIndicator indicator, int size) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.density;

		indicator.setFillColor(0xff7a7a7a);
		// The radius is size times density; size 4 on a density 3.0 screen gives 12 pixels.
		indicator.setRadius(size * density);
		indicator.setPageColor(0xffcccccc);
		indicator.setStrokeColor(0xffcccccc);
		indicator.setStrokeWidth(0);

		// Attaching the pager last lets the indicator draw one dot per page of the adapter already
		// set on it.
		indicator.setViewPager(homePageVp);
	}
	
	/**
	 * Lists hot circles from index 2 of circles, so adapter position index maps to
	 * circles.get(index+2); getItem and getItemId return fixed placeholders, so nothing should
	 * rely on them.
	 */
	class HotCircleAdapter extends BaseAdapter{


		@Override
		public int getCount() {
			
				// Reads the field live; for 5 entries (status, public, three hot) the count is 3,
				// and the handler only sets the adapter when size is above 2.
				return circles.size()-2;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}



		@Override
		public View getView(final int index, View converntView, ViewGroup arg2) {
			ViewHolder vh = null;
			// A new row is inflated only when there is no recycled view; otherwise its ViewHolder
			// comes back from the tag.
			if (converntView == null) {
				vh = new ViewHolder();
				converntView = getActivity().getLayoutInflater().inflate(R.layout.my_friend_hot_circle_item,null);
				vh.rl = (RelativeLayout) converntView.findViewById(R.id.my_friend_hot_circle_item_rl);
				vh.iv1 = (ImageView) converntView.findViewById(R.id.my_friend_hot_circle_item_logo_iv);
				vh.tv1 = (TextView) converntView.findViewById(R.id.my_friend_hot_circle_item_name_tv);
				vh.tv2 = (TextView) converntView.findViewById(R.id.my_friend_hot_circle_item_des_tv);
				

				
				converntView.setTag(vh);
			}else{
				vh = (ViewHolder) converntView.getTag();
			}
			
			
			// When a field fails the check the text is set to "", so a recycled row never keeps
			// the previous circle's name or description.
			if (StringIsNull.isNull(circles.get(index+2).getName())) 
				 vh.tv1.setText(circles.get(index+2).getName());
			else
				vh.tv1.setText("");
			if (StringIsNull.isNull(circles.get(index+2).getDescription())) 
				vh.tv2.setText(circles.get(index+2).getDescription());
			else
				vh.tv2.setText("");
			CustomImageLoader.getInstance().displayImage(circles.get(index+2).getAvatarUrl(), vh.iv1, CustomImageLoader.getListOptions(R.drawable.weinei_defalut_logo));
				
			vh.rl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Circles whose isEnter is true open the details screen by id; others open the
					// synopsis screen with the whole Circle passed as a Serializable extra, and
					// that cast requires the runtime object to implement Serializable.
					if (circles.get(index+2).isEnter()) {
						Intent it = new Intent();
						it.setClass(getActivity(), CircleMyCircleDetails.class);
						it.putExtra("id", circles.get(index+2).getId());
						startActivity(it);
					}else{
						Intent it = new Intent();
						it.setClass(getActivity(),CirclrSynopsis.class);
						it.putExtra("title", "圈子简介");
						it.putExtra("circle", (Serializable)circles.get(index+2));
						startActivity(it);
					}
				}
			});
			
			
			return converntView;
		}

	}
	

}
