/*
 * Builds the settings screen: each row opens another activity, some rows are shown or hidden by
 * the stored user identity, the version label comes from the package info, and the exit button
 * runs a logout. Logout goes through a confirm dialog, then a background thread that sends the
 * session parameters in a DELETE request and reports back to the main-thread handler with message
 * 1 or 2. The thread stores the parsed reply in the status field before it sends message 1, and
 * the handler reads it from there. That field is the only data the two share.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.AlarmManaager;
import com.dorlafen.app.android.custom_package.CustomDialog;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.Map;

import org.json.JSONObject;

public class Setting extends TotalActivity {
	private UserSharedPreferences user_share;
	/**
	 * Reply of the last logout request. Only the worker thread writes it, just before message 1,
	 * and only the handler's case 1 reads it.
	 */
	private Status status;
	private DialogUtil dialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// Registers this activity with SysOutApplication, whose exit() is called after a
		// successful logout.
		SysOutApplication.getInstance().addActivity(this);
		user_share = UserSharedPreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);
		initView();
		// Runs after setContentView because back() looks up the title views, and it reports "设置"
		// to the Piwik tracker.
		back(false, "设置");
	}

	/*
	 * 初始化页面
	 */
	private void initView() {
		LinearLayout motify_information = (LinearLayout) findViewById(R.id.setting_motify_information);
		motify_information.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Setting.this, MyInformationUpdata.class);
				startActivity(intent);
			}
		});
		LinearLayout safe_center = (LinearLayout) findViewById(R.id.setting_safe_center);
		safe_center.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Setting.this, SafetyCenter.class);
				startActivity(intent);
			}
		});
		LinearLayout realetive_connect = (LinearLayout) findViewById(R.id.setting_realetive_connect);
		// 用户身份为2或3时,隐藏关联家属布局
		if (2 == user_share.GetIdentity() || 3 == user_share.GetIdentity()) {
			realetive_connect.setVisibility(View.GONE);
		}

		realetive_connect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Setting.this, KinshipList.class);
				startActivity(intent);
			}
		});
		LinearLayout setting = (LinearLayout) findViewById(R.id.setting_real_name_authentication);
		// Only identity 4 makes the real-name row visible and clickable. For any other identity
		// the row keeps its layout visibility and gets no listener.
		if (user_share.GetIdentity()==4) {
			setting.setVisibility(View.VISIBLE);
			setting.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(Setting.this, SelectIdentity.class);
					startActivity(intent);
				}
			});
		}

		LinearLayout service_center = (LinearLayout) findViewById(R.id.setting_service_center);
		service_center.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Setting.this, RichTextFormat.class);
				// Both the service-center row and the about row open RichTextFormat, and the
				// "title" extra is what tells the two pages apart.
				intent.putExtra("title", "服务中心");
				startActivity(intent);
			}
		});
		LinearLayout about_weinei = (LinearLayout) findViewById(R.id.setting_about_weinei);
		about_weinei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Setting.this, RichTextFormat.class);
				intent.putExtra("title", "关于微内");
				startActivity(intent);
			}
		});
        //版本号
		TextView versionTv = (TextView) findViewById(R.id.setting_version_number);
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo = null;
		// If the package lookup fails, the label keeps its layout text and the error is only
		// printed.
		try {
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			String version = packInfo.versionName;
			versionTv.setText("版本号:" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Button exit_dl = (Button) findViewById(R.id.user_info_exit);
		exit_dl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CustomDialog qd = new CustomDialog(Setting.this);
				qd.setContent("确认退出当前账号？");
				qd.show();
				// No request is made until the confirm button is tapped.
				qd.setOnconfimClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the handler hides this dialog, after message 1 or 2; if the thread
						// throws, message 2 is sent.
						dialogUtil.showDialogLoading(true);
						// 新建线程进行网络操作
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									JSONObject jsondata = new JSONObject();
									// Constant.getUserenCode turns the session key into request
									// parameters. Each entry is copied into a JSON object, whose
									// text becomes the DELETE body.
									Map<String, String> params = Constant
											.getUserenCode(user_share
													.GetUser_Session_Key());
									for (String key : params.keySet()) {
										jsondata.put(key, params.get(key));
									}
									String result = OkHttp.delete(
											Constant.QUIT_lOGIN_URL,
											jsondata.toString());
									System.out.println(result+"___退出登录返回值");
									// A reply without "status" is not parsed and is handled like a
									// network failure (message 2). status is assigned before
									// sendEmptyMessage so the handler sees the new value.
									if (result.contains("status")) {
										status = JsonData.getStatus(result);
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
				});
			}
		});

	}

	/**
	 * This handler is created as a field while the activity is built on the main thread.
	 * handleMessage therefore runs on the main thread and may touch views and start activities for
	 * messages posted by the worker.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Any exception raised while handling a message is printed and swallowed, so it never
			// reaches the looper.
			try {
				switch (msg.what) {
				case 1:
					// Code "20000" means success: open Login first, then clear the stored login,
					// cancel the alarm and close every registered activity.
					if ("20000".equals(status.getCode())) {
						Intent intent = new Intent();
						intent.setClass(Setting.this, Login.class);
						startActivity(intent);
						user_share.quir_login();
						// 取消已设置的提醒闹钟
						AlarmManaager.setAlarmManager(Setting.this, null);
						SysOutApplication.getInstance().exit();
					} else {
						// The message is shown only when StringIsNull.isNull returns true for it;
						// the alarm is cancelled only on success.
						if (StringIsNull.isNull(status.getMessage())) {
							Toast.makeText(Setting.this, status.getMessage(),
									Toast.LENGTH_SHORT).show();
						} else {
							if (StringIsNull.isNull(status.getMessage())) {
								Toast.makeText(Setting.this,
										status.getMessage(),
										Toast.LENGTH_SHORT).show();

							}

							// Code 40302 also clears the stored login and opens Login, but it
							// closes only this screen with finish() rather than calling
							// SysOutApplication.exit().
							if ("40302".equals(status.getCode())) {
								user_share.quir_login();
								Intent intent = new Intent(Setting.this,
										Login.class);
								startActivity(intent);
								finish();
							}

						}
					}
					dialogUtil.showDialogLoading(false);
					break;
				// Case 2 covers both a reply without "status" and any exception thrown in the
				// worker thread.
				case 2:
					Toast.makeText(Setting.this, "网络异常，退出登录失败",
							Toast.LENGTH_SHORT).show();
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
