/*
 * Splash screen that reports this device to the server, asks whether an upgrade is required, then
 * routes the user onward. onCreate starts checkUpdata on a worker thread, which stores the parsed
 * upgrade reply in updataObj and posts message 1, or 2 on a missing status or an exception. The
 * main-thread handler then either shows the upgrade dialog or calls initthreadgo. initthreadgo
 * waits two seconds, initialises JPush, opens the guide, main or login screen and finishes this
 * one. A message receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.dorlafen.app.android.weinei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.dorlafen.app.android.custom_package.CustomDialog;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.db.VariousSharedPreferences;
import com.dorlafen.app.android.obj.Updata;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.dorlafen.app.android.util.UpdateManager;

public class Welcome extends InstrumentedActivity {
	private UpdateManager manager = new UpdateManager(Welcome.this);
	private Updata updataObj = new Updata();
	/**
	 * Public static flag that is true only between this screen's onResume and onPause.
	 */
	public static boolean isForeground = false;
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	private UserSharedPreferences userShare;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	private VariousSharedPreferences various_share;
	private MessageReceiver mMessageReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome);
		various_share = VariousSharedPreferences.getInstance(this);
		userShare = UserSharedPreferences.getInstance(this);
		checkUpdata();
		registerMessageReceiver(); // used for receive msg

	}

	public void checkUpdata() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String _s;
					//是否登进
					if(userShare.Getislogin()){
						_s =OkHttp.get(Constant.UPDATE_SAVE_URL.replace(":uuid",
								manager.getUUID()).replace(":platform", "android")+"&user_id="+userShare.GetUserId());
					}else{
						 _s = OkHttp.get(Constant.UPDATE_SAVE_URL.replace(":uuid",
								manager.getUUID()).replace(":platform", "android"));
					}
					System.out.println(_s + "____返回");
					
					
					// The second request fills :uuid and :current_version in the check URL, and
					// only its reply decides what happens next.
					String result = OkHttp.get(Constant.ISCHECK_URL.replace(":uuid",manager.getUUID()).replace(":current_version", manager.getVersion()));
					System.out.println(Constant.ISCHECK_URL.replace(":uuid",manager.getUUID()).replace(":current_version", manager.getVersion())+"升级接口");
					System.out.println(result + "升级接口返回");
					if (result.contains("status")) {
						 updataObj = JsonData.getUpdata(result);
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

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The upgrade dialog appears only for code "20000" with isUpgrade true, and every
				// other reply goes to initthreadgo. The dialog path never calls initthreadgo, so
				// no navigation starts on that path.
				if (updataObj.getResultStatus().getCode().equals("20000")) {
					if (updataObj.getIsUpgrade() == true) {
						updataAPP();
					} else {
						initthreadgo();
					}
				} else {
					initthreadgo();
				}
				break;
			case 2:
				initthreadgo();
				break;
			default:
				break;
			}
		};
	};

	private void updataAPP() {
		final CustomDialog customDialog = new CustomDialog(this);
		customDialog.setTitle("发现新版本!");
		customDialog.setContent("为了您更好的用户体验，请升级为"
				+ updataObj.getApp().getCurrentVersion());
		customDialog.setOnconfimClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				customDialog.cancel();
				System.out.println(updataObj.getApp().getDownloadUrl()
						+ "下载链接");
				// The confirm dialog is cancelled first, then UpdateManager is handed the download
				// URL as a string.
				manager.showDownloadDialog(updataObj.getApp().getDownloadUrl()
						.toString());
			}
		});
		customDialog.show();
	}

	private void init() {
		JPushInterface.init(getApplicationContext());
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerMessageReceiver in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	// for receive customer msg from jpush server
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles only the action this screen registered for. The message is always added to
			// showMsg, and extras are added only when ExampleUtil.isEmpty reports false.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}

			}
		}
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		// RECEIVER_NOT_EXPORTED exists only from API 33, so older versions use the two-argument
		// overload.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mMessageReceiver, filter);
		}
	}

	private void initthreadgo() {
		new Thread() {
			@Override
			public void run() {
				try {
					// Sleeping on this worker thread keeps the splash up for about two seconds
					// after initthreadgo without blocking the UI thread.
					Thread.currentThread().sleep(2000);// 阻断2秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 跳转之前进行初始化工作
				init();
				// A true first-launch flag sends the user to Guide. Otherwise a stored login whose
				// session-key check returns true opens the main screen with extra "a" set to
				// "yes", and anything else opens Login.
				if (various_share.getWhetheronecome() == false) {
					// 是否登陆过
					if (userShare.Getislogin()
							&& StringIsNull.isNull(userShare.GetUser_Session_Key())!=false) {
						// 是，则自动登陆
						Intent intent = new Intent(Welcome.this,
								PublicButtomMainActivity.class);
						intent.putExtra("a", "yes");
						startActivity(intent);
						// Every branch finishes this activity after starting the next one, so Back
						// does not return to the splash.
						finish();
					} else {
						// 否则去登陆
						Intent intent = new Intent(Welcome.this, Login.class);
						startActivity(intent);
						finish();
					}
				} else {
					// Guide是第一次指引页面
					Intent intent = new Intent(Welcome.this, Guide.class);
					startActivity(intent);
					finish();
				}
			};
		}.start();
	}
}
