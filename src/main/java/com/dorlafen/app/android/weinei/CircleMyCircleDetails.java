/*
 * Shows one circle's page: a header with the circle's details and a paged, pull-to-refresh list of
 * its topics, where each topic can be liked, collected or commented on. Network calls run on
 * worker threads, and every result comes back through `handler`, which updates the views on the
 * main thread. Loading is chained: `getCircleDetail` fills `circles`, message 3 builds the header
 * with `initView`, then `getCircleStatuses` fetches a page, and message 1 appends it to
 * `statuses`. The circle's owner can also replace the background image, from the camera or the
 * gallery, through `onActivityResult` and `getThreadLogo`.
 */
package com.dorlafen.app.android.weinei;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.CustomDialog;
import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.CustomListview;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Circle;
import com.dorlafen.app.android.obj.Comments;
import com.dorlafen.app.android.obj.LikeUser;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.Statuses;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.ClickWhat;
import com.dorlafen.app.android.util.HexChange;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.MyInterface;
import com.dorlafen.app.android.util.OkHttp;
import com.dorlafen.app.android.util.TextClickableSpan;
import com.dorlafen.app.android.view.CircleImageView;
import com.dorlafen.app.android.view.MyGridView;
import com.dorlafen.app.android.view.ResizeLayout;
import com.dorlafen.app.android.view.XListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity that is also the XListView's refresh listener, so pull-down ends in onRefresh and
 * pull-up in onLoadMore.
 */
public class CircleMyCircleDetails extends TotalActivity implements XListView.IXListViewListener {
	/**
	 * Page number sent with the topic request. It is 1-based and goes back to 1 on refresh or when
	 * a reload is flagged.
	 */
	private int page = 1;
	/**
	 * Page size sent as "per". The scroll target after a load-more is also worked out from it.
	 */
	private int per = 10;
	private ImageView backgroundIv;
	private ImageView titleRightIv;
	private String id;
	private Button publishBtn;
	/**
	 * Shared by all three adapters. Index 0 holds the response's result status, and topics start
	 * at index 1, so list row n reads statuses.get(n + 1).
	 */
	private List<Statuses> statuses = new ArrayList<Statuses>();
	private MyCircleTopicListAdapter topicListAdapter;
	private CircleTopicCommentListAdapter topicCommentListAdapter;
	private XListView mySingleCircleDetailsList;
	/**
	 * True after a pull-up and false after a pull-down. Message 1 uses it to choose which row to
	 * scroll to.
	 */
	private boolean isLastCount = false;
	/**
	 * Filled by JsonData.getPublicAndHotCircle. Index 0 carries the response status and index 1
	 * the circle itself; every header, upload and link reads index 1.
	 */
	private List<Circle> circles;
	private View topView;
	/**
	 * The like count of each loaded topic, parsed and appended in the same loop that appends the
	 * topic.
	 */
	private List<Integer> counts = new ArrayList<Integer>();
	/**
	 * The parsed reply of the latest background upload. The worker writes it and message 6 reads
	 * it.
	 */
	private Status status = new Status(); 
	private static final int IMAGE_REQUEST_CODE = 0;// 相册   
    private static final int CAMERA_REQUEST_CODE = 1;// 相机   
    private static final String SAVE_AVATORNAME = "circle_image";
	/**
	 * Millisecond stamp put into the camera photo's file name. It is saved in the instance state
	 * so the same path can be rebuilt when the camera returns.
	 */
	private String time;
	private File file;
	private String path;
	/**
	 * Comment count of the row most recently bound in getView. A successful comment adds one to
	 * its own row's count instead.
	 */
	private int commentCount;
	/**
	 * The statuses index of the row whose like state last changed. After a refresh, message 1
	 * scrolls to tempLikeCount + 1.
	 */
	private int tempLikeCount;
	private RelativeLayout commentRl;
	private TextView commentTv;
	private EditText commentEt;
	private IsRefreshSharedpreferences isrefresh;
	/**
	 * The like count read back from a row's TextView during a like callback, and then raised or
	 * lowered by one.
	 */
	private int temp;
	private UserSharedPreferences userSP;
	/**收缩*/
    private static final int SHRINK_UP_STATE = 1;
    /**展开*/
    private static final int SPREAD_STATE = 2;
    /**定义默认收起时的最大显示行数*/
    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 4;
    /**收起展开文本切换的默认状态*/
    private static int mState = SHRINK_UP_STATE;
    /**
     * The line count of the topic text measured most recently, written from each row's posted
     * runnable.
     */
    private int lineCount;
    private DialogUtil dialogUtil;
	/**
	 * Runs on the main thread. Worker threads only post message codes here: 0 means no more pages,
	 * 1 a loaded page, 2 a network error, 3 circle detail, 4 and 5 keyboard hidden or shown, 6 and
	 * 7 the background upload result.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent only for a page after the first that held no topics. The footer text is
			// switched to show that everything is loaded.
			case 0:
				Toast.makeText(CircleMyCircleDetails.this, "已加载全部", Toast.LENGTH_SHORT).show();
				mySingleCircleDetailsList.changeFootText();
				dialogUtil.showDialogLoading(false);
				break;
			case 1:
				// The rows a worker loaded are added here, on the main thread, so the attached
				// list is told of them. statuses.get(0) is the response header entry, not a topic.
				for (Statuses loaded : (List<Statuses>) msg.obj) {
					statuses.add(loaded);
					counts.add(HexChange.stringToInt(loaded.getLikesCount()));
				}
				if ("20000".equals(statuses.get(0).getResultStatus().getCode())) {
					// Setting the adapter again makes the list rebuild from the grown statuses.
					// onLoad then ends any pull animation still running.
					initControlView();
					onLoad();
					if (isLastCount) {
						// After a load-more, this scrolls near the first row of the new page. For
						// example, 20 topics with per 10 gives 20 - 10 + 1 = 11.
						mySingleCircleDetailsList.setSelection(topicListAdapter.getCount()-per+1);
					}else {
						mySingleCircleDetailsList.setSelection(tempLikeCount+1);
					}
					// A size of 2 means the header entry plus one topic, so there is nothing more
					// to pull and the footer is hidden. A size below 2 means no topics at all, and
					// the user is told so.
					if (statuses.size() <= 2) {
						if (statuses.size() < 2) {
							Toast.makeText(CircleMyCircleDetails.this, "暂无话题", Toast.LENGTH_SHORT).show();
						}
						mySingleCircleDetailsList.hideFoot();
					}
				}else {
					Toast.makeText(CircleMyCircleDetails.this, statuses.get(0).getResultStatus().getMessage(), Toast.LENGTH_SHORT).show();
				}
				dialogUtil.showDialogLoading(false);
				break;
			// Network failure or a reply without "status". Any pull animation stops so the list
			// can be used again.
			case 2:
				Toast.makeText(CircleMyCircleDetails.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				onLoad();
				dialogUtil.showDialogLoading(false);
				break;
			case 3: 
				// The topics are requested only after the header has been built from a successful
				// circle detail. On failure, the server's message is shown and no topics load.
				if (circles.get(0).getStatus().getCode().equals("20000")) {
					initView();
					getCircleStatuses();
				}else {
					Toast.makeText(CircleMyCircleDetails.this, circles.get(0).getStatus().getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			// Sent from the resize listener when the layout grows back, which is taken to mean the
			// keyboard closed. The comment bar gives way to the publish button.
			case 4:
				publishBtn.setVisibility(View.VISIBLE);
				commentRl.setVisibility(View.GONE);
				break;
			case 5:
				publishBtn.setVisibility(View.GONE);
				commentRl.setVisibility(View.VISIBLE);
				break;
			// A code of "20000" marks a successful background change. isrefresh is flagged so that
			// onResume reloads the page.
			case 6:
				if (status.getCode().equals("20000")) {
					Toast.makeText(CircleMyCircleDetails.this, "背景更换成功", Toast.LENGTH_SHORT).show();
					isrefresh.setIsRefresh(true);//更改成功后标记需要刷新
				}else {
					if (StringIsNull.isNull(status.getMessage())) {
						Toast.makeText(CircleMyCircleDetails.this, status.getMessage(), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(CircleMyCircleDetails.this, "网络异常，背景更换失败", Toast.LENGTH_SHORT).show();
					}
					// On failure, the circle's current background is loaded again from the server,
					// replacing the local image that was already shown.
					CustomImageLoader.getInstance().displayImage(circles.get(1).getBackgroundUrl(), backgroundIv, CustomImageLoader.getListOptions(R.drawable.circle_detaulf_bg));
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 7:
				Toast.makeText(CircleMyCircleDetails.this, "网络异常，背景更换失败", Toast.LENGTH_SHORT).show();
				CustomImageLoader.getInstance().displayImage(circles.get(1).getBackgroundUrl(), backgroundIv, CustomImageLoader.getListOptions(R.drawable.circle_detaulf_bg));
				dialogUtil.showDialogLoading(false);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera stamp after the activity was recreated, so onActivityResult can
		// rebuild the photo path.
		if (savedInstanceState != null) {
			time = savedInstanceState.getString("time");
		}
		setContentView(R.layout.cirle_my_single_circle);
		SysOutApplication.getInstance().addActivity(this);
		userSP = UserSharedPreferences.getInstance(this);
		isrefresh = IsRefreshSharedpreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);
		id = getIntent().getStringExtra("id");
		mySingleCircleDetailsList = (XListView) findViewById(R.id.my_single_circle_details_list);
		
		// The scroll listener clears focus while the user drags the list; see MyScrollListener.
		mySingleCircleDetailsList.setOnScrollListener(new MyScrollListener());
		
		
		publishBtn = (Button) findViewById(R.id.my_single_circle_details_btn);
		
		commentRl = (RelativeLayout) findViewById(R.id.my_single_circle_details_aaa_comment_rl);
		
		// Keeps the list from taking touch focus away from the comment EditText.
		mySingleCircleDetailsList.setFocusableInTouchMode(false);
		
		topicListAdapter = new MyCircleTopicListAdapter();
		
		// The adapter is attached at once with an empty statuses list. Message 1 attaches it again
		// once data arrives.
		initControlView();
		
		topView = getLayoutInflater().inflate(R.layout.circle_my_circle_top_detail, null);
		mySingleCircleDetailsList.addHeaderView(topView);
		// Starts the chain of loads. The topics follow only after message 3.
		getCircleDetail();
		
		String title = getIntent().getStringExtra("title");
		// StringIsNull.isNull is used here as a has-value test. When it is true the title passed
		// in is shown; otherwise the default title is used.
		if (StringIsNull.isNull(title)) {
			back(false,title);
		}else {
			back(false,"我的圈子");
		}
		
	}
	/**
	 * Opens the comment bar for one topic. statusId, parentId and replierId go to the server
	 * unchanged: empty strings for a top-level comment, and the replied-to comment's ids for a
	 * reply. index is the topic's position in statuses. Each call installs a fresh send listener,
	 * so the most recent call decides where the text is posted.
	 */
	public void popEditText(String nameHint,final String statusId,String parentId,String replierId,final int index){
		commentTv = (TextView) findViewById(R.id.my_single_circle_details_aaa_comment_tv);
		commentEt = (EditText) findViewById(R.id.my_single_circle_details_aaa_comment_et);
		// The hint names the person being answered, for example "评论Ann:".
		commentEt.setHint(nameHint + ":");
		commentEt.setFocusable(true);
		commentEt.requestFocus();
		commentEt.setFocusableInTouchMode(true); 
		commentRl.setVisibility(View.VISIBLE);
		publishBtn.setVisibility(View.GONE);
		
		// Shows the keyboard at once, so the resize listener below sees the layout shrink and
		// keeps the comment bar visible.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,InputMethodManager.HIDE_NOT_ALWAYS);  
		
		commentTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The comment is posted only when the field has text; otherwise a toast asks for
				// content.
				if (StringIsNull.isNull(commentEt.getText().toString())) {
					MyInterface myInterface = new MyInterface() {
						
						@Override
						public void callResult(String result) {
							if (StringIsNull.isNull(result)) {
								// Only replies that contain "success" are applied. Any other reply
								// leaves the text and the bar as they are.
								if (result.contains("success")) {
									commentEt.setText("");
									// The new comment's JSON follows the last "*". For
									// "success*{...}" the substring is "{...}". With no "*",
									// location is -1 and the whole reply is parsed.
									int location = result.lastIndexOf("*", result.length());
									String statuseResult = result.substring(location + 1, result.length());
									Comments comment = JsonData.getComments(statuseResult);
									// The comment and the count are updated in the local topic,
									// and then the adapter redraws, so the new comment shows
									// without a reload.
									statuses.get(index).getComments().add(comment);
									statuses.get(index).setCommentsCount(HexChange.stringToInt(statuses.get(index).getCommentsCount()) + 1 + "");
									hideSoftInputView();
									commentRl.setVisibility(View.GONE);
									topicListAdapter.notifyDataSetChanged();
								}
							}
						}
					};
					ClickWhat clickWhat = new ClickWhat(myInterface);
					clickWhat.postComment(CircleMyCircleDetails.this,userSP,statusId, parentId, commentEt.getText().toString(), replierId);
				}else {
					Toast.makeText(CircleMyCircleDetails.this, "内容不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Keyboard state is worked out from height changes of the root layout. Shrinking means the
		// keyboard opened (message 5); growing or an unchanged height means it closed (message 4).
		// The changes go through handler, so they run after the current layout pass instead of
		// during it.
		ResizeLayout allRl = (ResizeLayout) findViewById(R.id.my_single_circle_details_aaa_rl);
		allRl.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				if (h < oldh) {
					handler.sendEmptyMessage(5);
				}
				if (h > oldh) {
					handler.sendEmptyMessage(4);
				}
				if (h == oldh) {
					handler.sendEmptyMessage(4);
				}
			}
		});
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("time", time);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onResume() {
		if (isrefresh.getIsRefresh()) {
			// The list is cleared and reloaded from page 1, so stale topics are not mixed with the
			// new ones.
			statuses.clear();
			topicListAdapter.notifyDataSetChanged();
			page = 1;
			getCircleDetail();
			isrefresh.setIsRefresh(false);
		}
		super.onResume();
	}
	/**
	 * Fetches the circle's details on a worker thread. A reply containing "status" becomes
	 * `circles` and message 3; anything else, including an IOException, becomes message 2. It is
	 * also the entry point for refresh and load-more, because message 3 always goes on to fetch
	 * topics for the current page.
	 */
	private void getCircleDetail(){
		dialogUtil.showDialogLoading(true);
		// Replaced at once, so the old circle data is gone until the request returns. An
		// IOException is reported through message 2.
		circles = new ArrayList<Circle>();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String tempUrl = Constant.CIRCLEDETAIL_URL + Constant.getUserenCodeString(userSP.GetUser_Session_Key());
				// The circle id from the intent replaces the ":id" placeholder in the detail URL.
				String url = tempUrl.replace(":id", id);
				System.out.println(url + "__圈子详情url");
				try {
					String result = OkHttp.get(url);
					// A reply without "status" is treated as a network error, not parsed.
					if (result.contains("status")) {
						circles = JsonData.getPublicAndHotCircle(result);
						handler.sendEmptyMessage(3);
					}else {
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
	 * Fetches one page of topics for the circle on a worker thread and hands the list to message
	 * 1. For page 1 the whole parsed list goes through, header entry included, because statuses
	 * was just cleared. For a later page, only entries without a result status are kept, so the
	 * header entry appears only once, at index 0. A later page with no more than its header entry
	 * becomes message 0.
	 */
	private void getCircleStatuses(){
		dialogUtil.showDialogLoading(true);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// For example, page 2 with per 10 builds "circle_id=%circle_id&page=2&per=10",
				// followed by the encoded session key. The placeholder is swapped for the id on
				// the next line.
				String tempUrl = Constant.CIRCLESTATUSES_URL + "circle_id=%circle_id&page=" + page + "&per="
				+ per + Constant.getUserenCodeString(userSP.GetUser_Session_Key());
				String url = tempUrl.replace("%circle_id", id);
				System.out.println(url + "___我的圈子话题url");
				try {
					String result = OkHttp.get(url);
					if (result.contains("status")) {
						List<Statuses> tempStatuses = JsonData.getStatuses(result);
						if (page == 1) {
							handler.obtainMessage(1, tempStatuses).sendToTarget();
						}else {
							// A size of 1 or less means the reply held only its result status and
							// no topics, so there is no further page.
							if (tempStatuses.size() > 1) {
								System.out.println("执行1");
								List<Statuses> pageStatuses = new ArrayList<Statuses>();
								for (Statuses statuse : tempStatuses) {
									if (statuse.getResultStatus() == null) {
										pageStatuses.add(statuse);
									}
								}
								handler.obtainMessage(1, pageStatuses).sendToTarget();
							}else {
								handler.sendEmptyMessage(0);
							}
						}
					}else {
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
	 * Wires the list's pull callbacks to this activity, enables both pull directions and attaches
	 * the topic adapter. Message 1 calls it again after each load, so the list rebuilds from the
	 * current statuses.
	 */
	private void initControlView() {
		mySingleCircleDetailsList.setXListViewListener(this);
		mySingleCircleDetailsList.setPullLoadEnable(true);
		mySingleCircleDetailsList.setPullRefreshEnable(true);
		mySingleCircleDetailsList.setAdapter(topicListAdapter);
	}
	/**
	 * Fills the header from circles.get(1) and sets the click targets: the logo and the title
	 * button open the circle settings, and the publish button opens the topic editor. It runs
	 * again on every successful detail load, so the listeners are replaced each time.
	 */
	public void initView() {
		publishBtn.setVisibility(View.VISIBLE);
		
		ImageView circlrLogoIv = (ImageView) topView.findViewById(R.id.my_single_circle_details_logo);
		circlrLogoIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(CircleMyCircleDetails.this, CircleMyCircleSetting.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
		backgroundIv = (ImageView) topView.findViewById(R.id.my_single_circle_details_bg);
		TextView circleName = (TextView) topView.findViewById(R.id.topic_top_item_name);
		TextView circlePeopleCountTv = (TextView) topView.findViewById(R.id.topic_top_item_people_count);
		TextView circleTopicCountTv = (TextView) topView.findViewById(R.id.topic_top_item_topic_count);
		TextView desTv = (TextView) topView.findViewById(R.id.topic_top_item_conten);
		
		// Only the circle's owner, whose stored user id equals the circle's user id, gets a click
		// handler on the background. For other users the image cannot be clicked.
		if (userSP.GetUserId().equals(circles.get(1).getUserid())) {//如果是自己才能修改背景图片
			backgroundIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					final CustomDialog dialog = new CustomDialog(CircleMyCircleDetails.this);
					dialog.setContent("请选择更改圈子背景的方式");
					// In this dialog the cancel button is labelled for the camera and the confirm
					// button for the gallery. The handlers below follow that mapping.
					dialog.setCancel("拍照");
					dialog.setConfim("相册选择");
					dialog.setOnconfimClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							dialog.cancel();
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);   
		                    startActivityForResult(intent, IMAGE_REQUEST_CODE);  
		                    
						}
					});
					dialog.setOncancelClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							dialog.cancel();
		                    // The stamp is taken before the camera opens, so the file name written
		                    // here matches the one rebuilt in onActivityResult.
		                    time = System.currentTimeMillis() + "";
		                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
		                    // 创建存储照片文件的目录
		                    File fileParent = new File(Environment  
		                            .getExternalStorageDirectory().getAbsolutePath() + "/weinei-image");
		                    if (!fileParent.exists()) {
		                    	fileParent.mkdir();
							}
		                    // Asks the camera to write the photo to
		                    // weinei-image/circle_image<time>.png on external storage. The result
		                    // intent is therefore not read for this request.
		                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/weinei-image/",  
		                                                    SAVE_AVATORNAME + time + ".png")));   
		                    startActivityForResult(intentFromCapture,CAMERA_REQUEST_CODE);
						}
					});
					dialog.show();
				}
			});
	    }
		
		// Each text view is set only when its value has text, so an empty field keeps whatever the
		// layout defines.
		CustomImageLoader.getInstance().displayImage(circles.get(1).getBackgroundUrl(), backgroundIv, CustomImageLoader.getListOptions(R.drawable.circle_detaulf_bg));
		CustomImageLoader.getInstance().displayImage(circles.get(1).getAvatarUrl(), circlrLogoIv, CustomImageLoader.getListOptions(R.drawable.default_user_logo));
		if (StringIsNull.isNull(circles.get(1).getName())) {
			circleName.setText(circles.get(1).getName());
		}
		if (StringIsNull.isNull(circles.get(1).getMembersCount())) {
			circlePeopleCountTv.setText(circles.get(1).getMembersCount());
		}
		if (StringIsNull.isNull(circles.get(1).getStatusesCount())) {
			circleTopicCountTv.setText(circles.get(1).getStatusesCount());
		}
		if (StringIsNull.isNull(circles.get(1).getDescription())) {
			desTv.setText(circles.get(1).getDescription());
		}
		
		titleRightIv = (ImageView) findViewById(R.id.title_image_right);
		titleRightIv.setImageResource(R.drawable.circle_setting);
		titleRightIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(CircleMyCircleDetails.this, CircleMyCircleSetting.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
		
		publishBtn.setOnClickListener(new View.OnClickListener() {//发表话题
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(CircleMyCircleDetails.this, CirclePublishTopic.class);
				// The circle id is passed under "circleId", whereas the settings screen gets it
				// under "id".
				intent.putExtra("circleId", circles.get(1).getId().toString());
				startActivity(intent);
			}
		});
	}
	@Override
	public void onRefresh() {
		isLastCount = false;
		page = 1;
		statuses.clear();
		topicListAdapter.notifyDataSetChanged();
		getCircleDetail();
	}
	@Override
	public void onLoadMore() {
		isLastCount = true;
		page = page + 1;
		getCircleDetail();
		onLoad();
	}
	/**
	 * Builds each topic row from statuses.get(position + 1), since index 0 is the response header.
	 * Rows hold nested adapters for up to nine photos and up to four comments. Like, collect and
	 * comment actions change the row's model object in statuses and its views directly.
	 */
	class MyCircleTopicListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// One row per topic. The header entry is not counted, and an empty list gives 0 rather
			// than -1.
			return Math.max(0, statuses.size()-1);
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
		public View getView(final int position, View converntView, ViewGroup arg2) {
			final ViewHolder vh;
			if (converntView == null) {
				vh = new ViewHolder();
				converntView = getLayoutInflater().inflate(R.layout.circle_topic_list_item, null);
				vh.l1 = (LinearLayout) converntView.findViewById(R.id.topic_item_rl);
				vh.l5 = (LinearLayout) converntView.findViewById(R.id.topic_item_click_a_ike_ll);
				vh.l6 = (LinearLayout) converntView.findViewById(R.id.topic_item_answer_ll);
				vh.l2 = (LinearLayout) converntView.findViewById(R.id.topic_item_answer_content_ll);
				vh.l3 = (LinearLayout) converntView.findViewById(R.id.topic_item_source_ll);
				vh.l4 = (LinearLayout) converntView.findViewById(R.id.topic_item_like_peoplr_ll);
				
				vh.civ1 = (CircleImageView) converntView.findViewById(R.id.topic_item_logo);
				vh.tv1 = (TextView) converntView.findViewById(R.id.topic_item_name);
				vh.tv2 = (TextView) converntView.findViewById(R.id.topic_item_time);
				vh.tv3 = (TextView) converntView.findViewById(R.id.topic_item_conten);
				vh.bt1 = (Button) converntView.findViewById(R.id.topic_item_collection_bt);
				vh.iv1 = (ImageView) converntView.findViewById(R.id.topic_item_click_a_ike_bt);
				vh.tv4 = (TextView) converntView.findViewById(R.id.topic_item_click_a_ike_number);
				vh.tv5 = (TextView) converntView.findViewById(R.id.topic_item_answer_number);
				vh.tv6 = (TextView) converntView.findViewById(R.id.topic_item_click_a_ike_conten);
				vh.lv = (CustomListview) converntView.findViewById(R.id.circle_topic_list_comment);
				vh.mygv = (MyGridView) converntView.findViewById(R.id.topic_item_source_function_gv);
				
				vh.tv7 = (TextView) converntView.findViewById(R.id.circle_topic_look_more_tv);
				vh.tv8 = (TextView) converntView.findViewById(R.id.topic_item_look_more_tv);
				converntView.setTag(vh);
			}else {
				vh = (ViewHolder) converntView.getTag();
			}
			// The "more comments" link appears only when a topic has more than the four comments
			// its nested list shows.
			if (statuses.get(position+1).getComments().size() > 4) {
				vh.tv7.setVisibility(View.VISIBLE);
			}else {
				vh.tv7.setVisibility(View.GONE);
			}
			
			vh.civ1.setOnClickListener(new View.OnClickListener() {//头像点击
				
				@Override
				public void onClick(View arg0) {
					// Both the avatar and the name open the poster's profile. The row position and
					// the whole statuses list are handed over, not the single topic.
					HexChange.lookInformation(CircleMyCircleDetails.this, circles.get(1).getId(), statuses, userSP.GetUserId(), position);
				}
			});
			
			vh.tv1.setOnClickListener(new View.OnClickListener() {//用户名点击
				
				@Override
				public void onClick(View arg0) {
					HexChange.lookInformation(CircleMyCircleDetails.this, circles.get(1).getId(), statuses, userSP.GetUserId(), position);
				}
			});
			
			// A new photo adapter is made for each bind, bound to this topic's statuses index.
			final MyPhotoGridViewAdapter adapter = new MyPhotoGridViewAdapter(position+1);
			vh.mygv.setAdapter(adapter);
			
			vh.l6.setOnClickListener(new View.OnClickListener() {//添加评论
				
				@Override
				public void onClick(View arg0) {
					// The hint prefers the poster's note and falls back to the nickname. index is
					// passed as position + 1 so the callback updates the right topic.
					if (StringIsNull.isNull(statuses.get(position+1).getNote())) {
						popEditText("评论"+statuses.get(position+1).getNote(),statuses.get(position+1).getId(),"","",position+1);
					}else {
						popEditText("评论"+statuses.get(position+1).getNickname(),statuses.get(position+1).getId(),"","",position+1);
					}
				}
			});
			vh.tv5.setOnClickListener(new View.OnClickListener() {//添加评论
				
				@Override
				public void onClick(View arg0) {
					if (StringIsNull.isNull(statuses.get(position+1).getNote())) {
						popEditText("评论"+statuses.get(position+1).getNote(),statuses.get(position+1).getId(),"","",position+1);
					}else {
						popEditText("评论"+statuses.get(position+1).getNickname(),statuses.get(position+1).getId(),"","",position+1);
					}
					adapter.notifyDataSetChanged();
				}
			});
			
			
			
			// Tapping anywhere on the row opens the topic's detail screen, and so does the "more
			// comments" link.
			vh.l1.setOnClickListener(new View.OnClickListener() {//整个item点击
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(CircleMyCircleDetails.this, CircleMyTopicDetails.class);
					intent.putExtra("id", statuses.get(position+1).getId());
					startActivity(intent);
				}
			});
			vh.tv7.setOnClickListener(new View.OnClickListener() {//更多评论点击
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(CircleMyCircleDetails.this, CircleMyTopicDetails.class);
					intent.putExtra("id", statuses.get(position+1).getId());
					startActivity(intent);
				}
			});
			// Likers' names are listed as note or nickname, joined with "、", with at most nine
			// shown. The last separator is cut off before the suffix is added.
			if (statuses.get(position+1).getLikeUsers().size() != 0) {//点赞人列表
				vh.l4.setVisibility(View.VISIBLE);
				vh.tv6.setVisibility(View.VISIBLE);
				// Above nine likers the suffix gives the total, for example " 等12人点赞".
				if (statuses.get(position+1).getLikeUsers().size() > 9) {
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < 9; i++) {
						if (StringIsNull.isNull(statuses.get(position+1).getLikeUsers().get(i).getNote())) {
							builder.append(statuses.get(position+1).getLikeUsers().get(i).getNote() + "、");
						}else {
							builder.append(statuses.get(position+1).getLikeUsers().get(i).getNickName() + "、");
						}
					}
					String temp = " 等" + statuses.get(position+1).getLikeUsers().size() + "人点赞";
					// The numbers passed are where the names end and the length of the suffix.
					vh.tv6.setText(HexChange.changeTvBlueColor(builder.substring(0, builder.length()-1)+temp, builder.length()-1,temp.length()));
				}else {
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < statuses.get(position+1).getLikeUsers().size(); i++) {
						if (StringIsNull.isNull(statuses.get(position+1).getLikeUsers().get(i).getNote())) {
							builder.append(statuses.get(position+1).getLikeUsers().get(i).getNote() + "、");
						}else {
							builder.append(statuses.get(position+1).getLikeUsers().get(i).getNickName() + "、");
						}
					}
					// For likers "A" and "B" the builder holds "A、B、" (length 4). The text becomes
					// "A、B 已赞", with 3 and 3, the length of " 已赞".
					vh.tv6.setText(HexChange.changeTvBlueColor(builder.substring(0, builder.length()-1)+ " 已赞", builder.length()-1, 3));
				}
			}else {
				vh.l4.setVisibility(View.GONE);
			}
			
			// The comment block is hidden when the list is null or empty. Otherwise a new comment
			// adapter is bound to this topic.
			if (statuses.get(position+1).getComments() == null || statuses.get(position+1).getComments().size() <= 0) {
				vh.l2.setVisibility(View.GONE);
			}else {
				vh.l2.setVisibility(View.VISIBLE);
				topicCommentListAdapter = new CircleTopicCommentListAdapter(position+1);
				vh.lv.setAdapter(topicCommentListAdapter);
			}
			vh.l3.setVisibility(View.GONE);
			CustomImageLoader.getInstance().displayImage(statuses.get(position+1).getUserAvatarUrl(), vh.civ1, CustomImageLoader.getListOptions(R.drawable.default_user_logo));
			if (StringIsNull.isNull(statuses.get(position+1).getNote())) {
				vh.tv1.setText(statuses.get(position+1).getNote());
			}else {
				if (StringIsNull.isNull(statuses.get(position+1).getNickname())) {
					vh.tv1.setText(statuses.get(position+1).getNickname());
				}
			}
			if (StringIsNull.isNull(statuses.get(position+1).getCreatedAt())) {
				vh.tv2.setText(statuses.get(position+1).getCreatedAt());
			}
			if (StringIsNull.isNull(statuses.get(position+1).getContent())) {//"ff#[f/024.png]#\r\ngg\r\ngg\r\ngg"
				String contentStr = statuses.get(position+1).getContent();
				String dealString = HexChange.ToDBC(contentStr);
				// The full-width-to-half-width text is scanned for sticker tokens, which become
				// images, and TextClickableSpan then works over the same builder through
				// filterNumber.
				SpannableStringBuilder sb = handler(vh.tv3, dealString);  
				TextClickableSpan span = new TextClickableSpan(CircleMyCircleDetails.this,dealString);
				span.filterNumber(sb);
				vh.tv3.setText(sb);
				vh.tv3.setVisibility(View.VISIBLE);
				
				vh.tv8.setVisibility(View.VISIBLE);
				// The holder is captured so the toggle acts on this row's views even when it is
				// clicked later.
				final ViewHolder holder = vh;
				vh.tv8.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// This row's own toggle text tells whether it is expanded.
						if ("收起".equals(holder.tv8.getText().toString())) {
							holder.tv3.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
                            holder.tv3.requestLayout();
                            holder.tv8.setText("全文");
                            mState = SHRINK_UP_STATE;
						}else {
							holder.tv3.setMaxLines(Integer.MAX_VALUE);
                            holder.tv3.requestLayout();
                            holder.tv8.setText("收起");
                            mState = SPREAD_STATE;
						}
					}
				});
			}else {
				vh.tv3.setVisibility(View.GONE);
			}
			
			final ViewHolder holder = vh;
			final Statuses rowStatus = statuses.get(position+1);
			// Line counts are only known after layout, so they are read in a posted runnable. The
			// toggle shows only when the text runs past four lines.
			vh.tv3.post(new Runnable() {
				@Override
				public void run() {
					//计算textView中内容的行数
	                lineCount = holder.tv3.getLineCount();
	                rowStatus.setMaxLines(lineCount);
	                if (rowStatus.getMaxLines() > VIDEO_CONTENT_DESC_MAX_LINE) {
	                	holder.tv8.setVisibility(View.VISIBLE);
	                }else {
	                	holder.tv8.setVisibility(View.GONE);
					}
				}
			});
			
			
			if (StringIsNull.isNull(statuses.get(position+1).getLikesCount())) {//点赞数
				vh.tv4.setText(statuses.get(position+1).getLikesCount());
			}
			if (StringIsNull.isNull(statuses.get(position+1).getCommentsCount())) {//评论数
				vh.tv5.setText(statuses.get(position+1).getCommentsCount());
				// commentCount takes the number just shown, parsed from the TextView.
				commentCount = Integer.parseInt(vh.tv5.getText()+"");
			}
			if (statuses.get(position+1).isLike()) {
				vh.iv1.setBackgroundResource(R.drawable.islike);
			}else {
				vh.iv1.setBackgroundResource(R.drawable.click_a_ike);
			}
			if (statuses.get(position+1).isCollect()) {
				vh.bt1.setBackgroundResource(R.drawable.iscollect);
			}else {
				vh.bt1.setBackgroundResource(R.drawable.collection);
			}
			vh.bt1.setOnClickListener(new View.OnClickListener() {//收藏与取消收藏
				
				@Override
				public void onClick(View arg0) {
					MyInterface myInterface = new MyInterface() {
						
						@Override
						public void callResult(String result) {
							// "success" marks the topic as collected and "failed" marks it as not
							// collected. Any other reply changes nothing.
							if ("success".equals(result)) {
								holder.bt1.setBackgroundResource(R.drawable.iscollect);
								statuses.get(position+1).setCollect(true);
							}
							if ("failed".equals(result)) {
								holder.bt1.setBackgroundResource(R.drawable.collection);
								statuses.get(position+1).setCollect(false);
							}
						}
					};
					ClickWhat clickWhat = new ClickWhat(myInterface);
					// The current flag chooses the request: a collected topic is un-collected, and
					// otherwise it is collected.
					if (statuses.get(position+1).isCollect()) {
						clickWhat.clickCancleCollect(CircleMyCircleDetails.this, userSP, statuses.get(position+1).getId());
					}else {
						clickWhat.clickCollect(CircleMyCircleDetails.this, userSP, statuses.get(position+1).getId());
					}
				}
			});
			
			vh.l5.setOnClickListener(new View.OnClickListener() {//点赞与取消点赞
				
				@Override
				public void onClick(View arg0) {
					MyInterface myInterface = new MyInterface() {
						@Override
						public void callResult(String result) {
							// The count is read back from the row's TextView, not from the model,
							// so it must hold a plain integer or parseInt throws.
							temp = Integer.parseInt(holder.tv4.getText()+"");
							if ("success".equals(result)) {
								holder.iv1.setBackgroundResource(R.drawable.islike);
								statuses.get(position+1).setLike(true);
								temp += 1;
								holder.tv4.setText(temp+"");
								statuses.get(position+1).setLikesCount(temp+"");
								LikeUser likeUser = new LikeUser();
								likeUser.setNickName(userSP.Getuser_nickname());
								// The user is put at the front of the likers under their nickname
								// only, so the liker line below shows them first.
								statuses.get(position+1).getLikeUsers().add(0, likeUser);
								if (statuses.get(position+1).getLikeUsers().size() != 0) {
									holder.l4.setVisibility(View.VISIBLE);
									holder.tv6.setVisibility(View.VISIBLE);
									if (statuses.get(position+1).getLikeUsers().size() > 9) {
										StringBuilder builder = new StringBuilder();
										for (int i = 0; i < 9; i++) {
											if (StringIsNull.isNull(statuses.get(position+1).getLikeUsers().get(i).getNote())) {
												builder.append(statuses.get(position+1).getLikeUsers().get(i).getNote() + "、");
											}else {
												builder.append(statuses.get(position+1).getLikeUsers().get(i).getNickName() + "、");
											}
										}
										String temp = " 等" + statuses.get(position+1).getLikeUsers().size() + "人点赞";
										holder.tv6.setText(HexChange.changeTvBlueColor(builder.substring(0, builder.length()-1)+temp, builder.length()-1,temp.length()));
									}else {
										StringBuilder builder = new StringBuilder();
										for (int i = 0; i < statuses.get(position+1).getLikeUsers().size(); i++) {
											if (StringIsNull.isNull(statuses.get(position+1).getLikeUsers().get(i).getNote())) {
												builder.append(statuses.get(position+1).getLikeUsers().get(i).getNote() + "、");
											}else {
												builder.append(statuses.get(position+1).getLikeUsers().get(i).getNickName() + "、");
											}
										}
										holder.tv6.setText(HexChange.changeTvBlueColor(builder.substring(0, builder.length()-1)+ " 已赞", builder.length()-1, 3));
									}
								}else {
									holder.l4.setVisibility(View.GONE);
								}
								// Remembers the changed row's statuses index, so the next reload
								// scrolls back to it.
								tempLikeCount = position + 1;
							}
							// "failed" is handled as the topic now being unliked. The count drops
							// by one but never below 0, and entries whose nickname equals the
							// user's are removed.
							if ("failed".equals(result)) {
								holder.iv1.setBackgroundResource(R.drawable.click_a_ike);
								statuses.get(position+1).setLike(false);
								if (temp > 0) {
									temp -= 1;
								}else {
									temp = 0;
								}
								holder.tv4.setText(temp+"");
								statuses.get(position+1).setLikesCount(temp+"");
								for (int i = 0; i < statuses.get(position+1).getLikeUsers().size(); i++) {
									if (userSP.Getuser_nickname().equals(statuses.get(position+1).getLikeUsers().get(i).getNickName())) {
										statuses.get(position+1).getLikeUsers().remove(i);
									}
								}
								if (statuses.get(position+1).getLikeUsers().size() != 0) {
									holder.l4.setVisibility(View.VISIBLE);
									holder.tv6.setVisibility(View.VISIBLE);
									if (statuses.get(position+1).getLikeUsers().size() > 9) {
										StringBuilder builder = new StringBuilder();
										for (int i = 0; i < 9; i++) {
											if (StringIsNull.isNull(statuses.get(position+1).getLikeUsers().get(i).getNote())) {
												builder.append(statuses.get(position+1).getLikeUsers().get(i).getNote() + "、");
											}else {
												builder.append(statuses.get(position+1).getLikeUsers().get(i).getNickName() + "、");
											}
										}
										String temp = " 等" + statuses.get(position+1).getLikeUsers().size() + "人点赞";
										holder.tv6.setText(HexChange.changeTvBlueColor(builder.substring(0, builder.length()-1)+temp, builder.length()-1,temp.length()));
									}else {
										StringBuilder builder = new StringBuilder();
										for (int i = 0; i < statuses.get(position+1).getLikeUsers().size(); i++) {
											if (StringIsNull.isNull(statuses.get(position+1).getLikeUsers().get(i).getNote())) {
												builder.append(statuses.get(position+1).getLikeUsers().get(i).getNote() + "、");
											}else {
												builder.append(statuses.get(position+1).getLikeUsers().get(i).getNickName() + "、");
											}
										}
										holder.tv6.setText(HexChange.changeTvBlueColor(builder.substring(0, builder.length()-1)+ " 已赞", builder.length()-1, 3));
									}
								}else {
									holder.l4.setVisibility(View.GONE);
								}
								tempLikeCount = position + 1;
							}
						}
					};
					ClickWhat clickWhat = new ClickWhat(myInterface);
					// The current like flag chooses between the like and unlike requests. Each
					// reply is handled in the callback above.
					if (statuses.get(position+1).isLike()) {
						clickWhat.clickCancleLike(CircleMyCircleDetails.this, userSP, statuses.get(position+1).getId());
					}else {
						clickWhat.clickLike(CircleMyCircleDetails.this, userSP, statuses.get(position+1).getId());
					}
				}
			});
			return converntView;
		}
	}
	
	/**
	 * Shows the first comments of the topic at statuses index `index`. A tap on a comment opens
	 * the comment bar as a reply to that comment.
	 */
	class CircleTopicCommentListAdapter extends BaseAdapter{
		private int index;
		public CircleTopicCommentListAdapter(int index) {
			this.index = index;
		}
		@Override
		public int getCount() {
			// Capped at four rows. Topics with more comments show the "more comments" link
			// instead.
			if (statuses.get(index).getComments().size() > 4) {
				return 4;
			}else {
				return statuses.get(index).getComments().size();
			}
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
		public View getView(final int position, View converntView, ViewGroup arg2) {
			ViewHolder vh;
			if (converntView == null) {
				converntView = getLayoutInflater().inflate(R.layout.circle_my_circle_details_comment, null);
				vh = new ViewHolder();
				
				vh.l1 = (LinearLayout) converntView.findViewById(R.id.details_comment_ll);
				vh.iv1 = (ImageView) converntView.findViewById(R.id.details_comment_iv);
				vh.tv1 = (TextView) converntView.findViewById(R.id.details_comment_name);
				converntView.setTag(vh);
			}else {
				vh = (ViewHolder) converntView.getTag();
			}
			// Only the first comment shows the icon. The others use INVISIBLE, not GONE, so every
			// line keeps the same indent.
			if (position == 0) {
				vh.iv1.setVisibility(View.VISIBLE);
			}else {
				vh.iv1.setVisibility(View.INVISIBLE);
			}
			// A reply sends the topic id, the comment's id as parent and its author's id as
			// replier, and index so the new comment lands in this topic.
			vh.l1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (StringIsNull.isNull(statuses.get(index).getComments().get(position).getNote())) {
						popEditText("回复"+statuses.get(index).getComments().get(position).getNote(),statuses.get(index).getId(),statuses.get(index).getComments().get(position).getId(),statuses.get(index).getComments().get(position).getUserId(),index);
					}else {
						popEditText("回复"+statuses.get(index).getComments().get(position).getNickName(),statuses.get(index).getId(),statuses.get(index).getComments().get(position).getId(),statuses.get(index).getComments().get(position).getUserId(),index);
					}
				}
			});
			// Replier branch. For the name "Ann" the prefix is "Ann 回复 Bob:"; tempName.length()
			// (3) is where " 回复 " begins, and 4 is that connector's length.
			if (StringIsNull.isNull(statuses.get(index).getComments().get(position).getReplierName())) {
				String name;
				String tempName;
				if (StringIsNull.isNull(statuses.get(index).getComments().get(position).getNote())) {
					name = statuses.get(index).getComments().get(position).getNote() + " 回复 " + statuses.get(index).getComments().get(position).getReplierName() + ":";
					tempName = statuses.get(index).getComments().get(position).getNote();
				}else {
					name =  statuses.get(index).getComments().get(position).getNickName() + " 回复 " + statuses.get(index).getComments().get(position).getReplierName() + ":";
					tempName = statuses.get(index).getComments().get(position).getNickName();
				}
				SpannableString ssName = HexChange.changeTvBlueColor(name, tempName.length(),4);
				String content = statuses.get(index).getComments().get(position).getContent().toString();
				SpannableString ssContent = HexChange.changeTvBlueColor(content, 0, statuses.get(index).getComments().get(position).getContent().toString().length());
				SpannableStringBuilder multiWord = new SpannableStringBuilder();  
				multiWord.append(ssName);  
				multiWord.append(ssContent);  
				vh.tv1.setText(multiWord);
			}else {
				if (StringIsNull.isNull(statuses.get(index).getComments().get(position).getNickName())) {
					String content;
					String name;
					if (StringIsNull.isNull(statuses.get(index).getComments().get(position).getNote())) {
						content = statuses.get(index).getComments().get(position).getNote() + ":" + statuses.get(index).getComments().get(position).getContent();
						name = statuses.get(index).getComments().get(position).getNote(); 
					}else {
						content = statuses.get(index).getComments().get(position).getNickName() + ":" + statuses.get(index).getComments().get(position).getContent();
						name = statuses.get(index).getComments().get(position).getNickName(); 
					}
					// Here content is "name:text", so name.length() + 1 is where the text begins
					// and the last argument is the text's length.
					vh.tv1.setText(HexChange.changeTvBlueColor(content, name.length()+1, statuses.get(index).getComments().get(position).getContent().toString().length()));
				}
			}
			return converntView;
		}
		
	}
	
	
	/**
	 * Grid of up to nine images for the topic at statuses index `index`. Each cell loads its URL
	 * and opens ImageMagnifying with it on tap.
	 */
	class MyPhotoGridViewAdapter extends BaseAdapter{
		private int index;
		public MyPhotoGridViewAdapter(int index) {
			this.index = index;
		}
		@Override
		public int getCount() {
			// A topic with more than nine files shows only the first nine.
			if (statuses.get(index).getStatusFiles().size() > 9) {
				return 9;
			}else {
				return statuses.get(index).getStatusFiles().size();
			}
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
		public View getView(final int position, View converntView, ViewGroup arg2) {
			ViewHolder vh;
			if (converntView == null) {
				converntView = getLayoutInflater().inflate(R.layout.circle_my_circle_setting_administrators_item, null);
				vh = new ViewHolder();
				
				vh.civ1 = (CircleImageView) converntView.findViewById(R.id.my_circle_setting_logo);
				vh.iv1 = (ImageView) converntView.findViewById(R.id.my_circle_setting_imag);
				converntView.setTag(vh);
			}else {
				vh = (ViewHolder) converntView.getTag();
			}
			// The item layout's round avatar is hidden, leaving only the square image.
			vh.civ1.setVisibility(View.GONE);
			vh.iv1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(CircleMyCircleDetails.this, ImageMagnifying.class);
					intent.putExtra("url", statuses.get(index).getStatusFiles().get(position));
					startActivity(intent);
				}
			});
			CustomImageLoader.getInstance().displayImage(statuses.get(index).getStatusFiles().get(position), vh.iv1, CustomImageLoader.getListOptions(R.drawable.weinei_defalut_logo));
			return converntView;
		}
	}
	/**
	 * Ends both pull animations. It is called after each load, error and load-more.
	 */
	private void onLoad() {
		mySingleCircleDetailsList.stopRefresh();
		mySingleCircleDetailsList.stopLoadMore();
	}
	
	/**
	 * Only a drag by the user matters here: it clears focus from the focused view, such as the
	 * comment EditText. Flings and idle do nothing.
	 */
	protected class MyScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			
		}

		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			switch (scrollState) { 
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 用户按住屏幕并迅速滑过（手指抬起之前） 
                break; 
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 静止 
                break; 
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 手指正在触摸屏幕的时候 
            	View view = getCurrentFocus(); 
                if (view != null) { 
                    view.clearFocus(); 
                } 
                break; 
            }
		}
	}
	/**
	 * Hides the keyboard from the focused view's window. Nothing happens when the window's input
	 * mode is STATE_HIDDEN or nothing has focus.
	 */
	public void hideSoftInputView() { 
		InputMethodManager manager = ((InputMethodManager) this 
                .getSystemService(Context.INPUT_METHOD_SERVICE));
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) { 
			if (getCurrentFocus() != null) 
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
						InputMethodManager.HIDE_NOT_ALWAYS); 
		} 
	} 
	/**
	 * Replaces each sticker token in the text with an ImageSpan decoded from the app's assets, and
	 * returns the spanned builder. A token whose asset cannot be opened is left as plain text.
	 */
	private SpannableStringBuilder handler(final TextView gifTextView, String content) {  
	    SpannableStringBuilder sb = new SpannableStringBuilder(content);  
	    // Matches "#[f/" plus three digits plus ".png]#", for example "#[f/024.png]#".
	    String regex = "(\\#\\[f/)\\d{3}(.png\\]\\#)";  
	    Pattern p = Pattern.compile(regex);  
	    Matcher m = p.matcher(content);  
	    while (m.find()) {  
	        String tempText = m.group();  
	        try {  
	            // Strips "#[" and "]#", so "#[f/024.png]#" becomes the asset path "f/024.png".
	            String png = tempText.substring("#[".length(), tempText.length()  
	                    - "]#".length());  
	            try {	
	                InputStream in = getAssets().open(png);
	                try {
	                    // The span covers the whole token, so the image takes its place in the
	                    // shown text. The stream is closed in finally, even when setting the span
	                    // throws.
	                    sb.setSpan(new ImageSpan(this, BitmapFactory.decodeStream(in)), m .start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	                } finally {
	                    in.close();
	                }
	            } catch (IOException e) {  
	                e.printStackTrace();  
	            }  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	    }  
	    return sb;  
	}  
	
	/**
	 * Handles the two background sources. Gallery results need the returned data; camera results
	 * are read from the path rebuilt from time. Both show the loading dialog, load the file into
	 * backgroundIv and upload it once loading completes.
	 */
	@Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
	        // 结果码不等于取消时候   
	        if (resultCode != RESULT_CANCELED) {   
	            switch (requestCode) {   
	                case IMAGE_REQUEST_CODE://相册
	                	// A gallery result without data is ignored, so no upload starts.
	                	if (data != null) {
			                	dialogUtil.showDialogLoading(true);
			                	getImageToView(data);
						}
	                    break;   
	                case CAMERA_REQUEST_CODE:
	                	dialogUtil.showDialogLoading(true);
	                    // Must match the path used when the camera was launched. That is why time
	                    // survives in the instance state.
	                    path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/weinei-image/" + SAVE_AVATORNAME + time+".png";
	        			file = new File(path);
	        			// The upload starts only from onLoadingComplete, after the local image is
	        			// shown. file is already set, and getThreadLogo reads it.
	        			CustomImageLoader.getInstance().loadImage("file://"+path, CustomImageLoader.getListOptions(R.drawable.circle_detaulf_bg),new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
								
							}
							
							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
								
							}
							
							@Override
							public void onLoadingComplete(String arg0, View arg1,
									Bitmap loadedImage) {
								backgroundIv.setImageBitmap(loadedImage);
								getThreadLogo();
							}
							
							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
								
							}
						});
	                    break;   
	            }   
	        }   
	        super.onActivityResult(requestCode, resultCode, data);   
	    }  
	
	
	/**
	 * Resolves the picked gallery URI to a file path, sets path and file, then loads the image the
	 * same way as the camera branch. Any exception closes the loading dialog, and no upload
	 * follows.
	 */
	private void getImageToView(Intent data) {   
        try {   
            Uri mImageCaptureUri = data.getData();   
            getContentResolver();   
            path = getRealPathFromURI(mImageCaptureUri);
			file = new File(path);
			CustomImageLoader.getInstance().loadImage("file://"+path, CustomImageLoader.getListOptions(R.drawable.circle_detaulf_bg),new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1,
						FailReason arg2) {
					
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1,
						Bitmap loadedImage) {
					backgroundIv.setImageBitmap(loadedImage);
					getThreadLogo();
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					
				}
			});
        } catch (Exception e) { 
        	// Closes the dialog opened in onActivityResult, so it is not left showing after a
        	// failure.
        	e.printStackTrace();
        	dialogUtil.showDialogLoading(false);
        }   
    }  
	
	//上传背景图片修改圈子
	public void getThreadLogo() {
		// Uploads `file` as the circle's new background on a worker thread. It needs
		// circles.get(1) and file to be set first; onActivityResult and getImageToView do this.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The session parameters are extended with the circle's id and its current
					// category, which are sent together with the file.
					Map<String, String> map = Constant.getUserenCode(userSP.GetUser_Session_Key());
					map.put("id",id);
					map.put("category",circles.get(1).getCategory());
					String url = Constant.UPDATE_CIRCLE_URL;
					String tempUrl = url.replace(":id",id);
					// The image is sent under the field name "background" to the update URL, with
					// ":id" replaced by the circle id.
					String result = OkHttp.putFile(tempUrl, map, file, "background");
					System.out.println(result + "____修改背景图片");
					// A reply containing "status" is parsed and handled by message 6; anything
					// else, and an exception, go to message 7.
					if (result.contains("status")) {
						status = JsonData.getStatus(result);
						handler.sendEmptyMessage(6);
					}else {
						handler.sendEmptyMessage(7);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(7);
				}
			}
		}).start();
	}
	
	/**
	 * 用于把URI转换成真实路径
	 */
	public String getRealPathFromURI(Uri contentUri) {   
       // Asks the media store for the DATA column of the picked URI and returns the first row's
       // value, which is the file's path on disk.
       String[] proj = { MediaStore.Images.Media.DATA };   
       Cursor cursor = managedQuery(contentUri, proj, null, null, null);   
       int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);   
       cursor.moveToFirst();   
       return cursor.getString(column_index);   
    } 
}
