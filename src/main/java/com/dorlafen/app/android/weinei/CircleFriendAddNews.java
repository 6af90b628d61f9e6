/*
 * Shows a friend request passed in through intent extras and lets the user accept or decline it.
 * Either button stores the chosen answer in type and calls initData. initData sends a GET on a
 * worker thread, stores the parsed reply in status and signals the handler. On the success code
 * the handler shows a toast, returns result code 3 with the original intent and finishes; on
 * failure it shows an error that depends on type.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.dorlafen.app.android.view.CircleImageView;

public class CircleFriendAddNews extends TotalActivity{

	private DialogUtil dialogUtil;
	/**
	 * Written by the worker thread in initData and read in handler case 1, which only runs after
	 * it has been set.
	 */
	private Status status;
	private String friendId;
	private String userId;
	private String messagid;
	private String newStatus;
	/**
	 * "accepted" or "declined"; selects both the URL's status segment and which toast the handler
	 * shows.
	 */
	private String type;
	private UserSharedPreferences userShare;
	private IsRefreshSharedpreferences isrefresh;
	private String nickName;
	private String gender;
	private String avatarUrl;
	
	/**
	 * Message 1 carries a parsed reply and message 2 a failed request; both paths close the
	 * loading dialog.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if("20000".equals(status.getCode())){
					if("accepted".equals(type)){
						Toast.makeText(CircleFriendAddNews.this,"添加好友成功", Toast.LENGTH_SHORT).show();
					}else if("declined".equals(type)){
						Toast.makeText(CircleFriendAddNews.this,"拒绝好友成功", Toast.LENGTH_SHORT).show();
					}
					// Result code 3 with the launching intent returned unchanged tells the caller
					// which message was answered.
					Intent intent = getIntent();
					setResult(3,intent);
					finish();
				}else if( StringIsNull.isNull( status.getMessage())){
					Toast.makeText(CircleFriendAddNews.this, status.getMessage(), Toast.LENGTH_SHORT).show();
				}else{
					if("accepted".equals(type)){
						Toast.makeText(CircleFriendAddNews.this, "网络异常,同意添加好友失败", Toast.LENGTH_SHORT).show();
					}else if("declined".equals(type)){
						Toast.makeText(CircleFriendAddNews.this, "网络异常,拒绝添加好友失败", Toast.LENGTH_SHORT).show();
					}
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				if("accepted".equals(type)){
					Toast.makeText(CircleFriendAddNews.this, "网络异常,同意添加好友失败", Toast.LENGTH_SHORT).show();
				}else if("declined".equals(type)){
					Toast.makeText(CircleFriendAddNews.this, "网络异常,拒绝添加好友失败", Toast.LENGTH_SHORT).show();
				}
				dialogUtil.showDialogLoading(false);
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_friend_add_news);
		SysOutApplication.getInstance().addActivity(this);
		userShare = UserSharedPreferences.getInstance(this);
		isrefresh = IsRefreshSharedpreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);
		
		// All values come from extras; any key the caller leaves out stays null.
		messagid = getIntent().getStringExtra("messagid");
		friendId = getIntent().getStringExtra("friendid");
		userId = getIntent().getStringExtra("userid");
		newStatus = getIntent().getStringExtra("status");
		avatarUrl = getIntent().getStringExtra("avatarurl");
		nickName = getIntent().getStringExtra("nickname");
		gender = getIntent().getStringExtra("gender");
		initView();
		back(false, "好友详情");
	}

	public void initView(){
		LinearLayout mycircleSettingLl = (LinearLayout) findViewById(R.id.my_circle_setting_ll);
		// An already accepted request gets no accept or decline buttons.
		if("accepted".equals(newStatus)){
			mycircleSettingLl.setVisibility(View.GONE);
		}
		CircleImageView userFriendLogo = (CircleImageView) findViewById(R.id.user_friend_logo);
		CustomImageLoader.getInstance().displayImage(avatarUrl, userFriendLogo, CustomImageLoader.getListOptions(R.drawable.sytem_user_logo));
		TextView userFriendNameTv = (TextView) findViewById(R.id.user_friend_name_tv);
		// Without a usable nickname the name view keeps its layout text.
		if(StringIsNull.isNull(nickName)){
			userFriendNameTv.setText(nickName);
		}
		LinearLayout circleFriendSexLl = (LinearLayout) findViewById(R.id.circle_friend_sex_ll);
		TextView circleFriendsex = (TextView) findViewById(R.id.circle_friend_sex);
		// Accepts English or Chinese gender values; a value that is present but unknown leaves the
		// row visible with its layout text, while a missing value hides the whole row.
		if(StringIsNull.isNull(gender)){
			if("female".equals(gender) || "女".equals(gender)){
				circleFriendsex.setText("女");
			}else if("male".equals(gender) || "男".equals(gender)){
				circleFriendsex.setText("男");
			}
		}else{
			circleFriendSexLl.setVisibility(View.GONE);
		}
		Button myCircleSettingNoBtn = (Button) findViewById(R.id.my_circle_setting_no_btn);
		myCircleSettingNoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both buttons set type before initData reads it on the worker thread.
				type = "declined";
				initData();
			}
		});
		Button myCircleSettingYesBtn = (Button) findViewById(R.id.my_circle_setting_yes_btn);
		myCircleSettingYesBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type="accepted";
				initData();
			}
		});
	}
	
	public void initData(){
		// Shown here and closed by the handler in both message cases.
		dialogUtil.showDialogLoading(true);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Fills the :status, :message_id and :friend_id placeholders, then appends the
					// session-key query string; a null messagid or friendId makes replace throw,
					// which ends in message 2.
					String result = OkHttp.get(Constant.FRIEND_USER_STATUS_URL.replace(":status", type).
							replace(":message_id", messagid).replace(":friend_id", friendId)+
							Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
					// A reply without the text "status" is treated as a network failure rather
					// than parsed.
					if(result.contains("status")){
						status = JsonData.getStatus(result);
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
}
