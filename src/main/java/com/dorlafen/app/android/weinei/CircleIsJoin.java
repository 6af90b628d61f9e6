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
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.dorlafen.app.android.view.CircleImageView;

/**
 * 是否允许加入圈子
 * 
 */
public class CircleIsJoin extends TotalActivity {

	/**
	 * The first three fill the request URL, and the rest are display-only.
	 */
	private String messageId, circleId, applicationUserId, avatarUrl, nickName, name, circleName, gender, reason;// 消息Id, 圈子Id,
																													// 申请用户ID,
																													// avatar,username，真实姓名&性别
	private String type;									// 类型 ： 同意（accepted）  拒绝（declined）
	private Status status;

	private UserSharedPreferences userShare;
	private DialogUtil dialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_is_join);

		SysOutApplication.getInstance().addActivity(this);

		userShare = UserSharedPreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);

		messageId = getIntent().getStringExtra("messageid"); // 消息Id
		circleId = getIntent().getStringExtra("circleid"); // 圈子Id
		applicationUserId = getIntent().getStringExtra("applicationuserid"); // 申请用户ID
		avatarUrl = getIntent().getStringExtra("avatarurl"); // avatar
		nickName = getIntent().getStringExtra("nickname"); // username
		name = getIntent().getStringExtra("name"); // 真实姓名
		circleName = getIntent().getStringExtra("circlename"); // 圈子名称
		gender = getIntent().getStringExtra("gender"); // 性别
		reason = getIntent().getStringExtra("reason"); // 理由

		initView();

		back(false, "加入申请");
	}

	private void initView() {

		LinearLayout declinedAcceptCircleLl = (LinearLayout) findViewById(R.id.declined_accept_circle_ll);
		// The accept/decline bar appears only when all three identifiers pass the check, since
		// each fills a placeholder in the request URL.
		if (StringIsNull.isNull(messageId) && StringIsNull.isNull(circleId) && StringIsNull.isNull(applicationUserId)) {
			declinedAcceptCircleLl.setVisibility(View.VISIBLE);
		} else {
			declinedAcceptCircleLl.setVisibility(View.GONE);
		}

		CircleImageView circleUserLogo = (CircleImageView) findViewById(R.id.circle_user_logo);
		CustomImageLoader.getInstance().displayImage(avatarUrl, circleUserLogo, CustomImageLoader.getListOptions(R.drawable.sytem_user_logo));

		TextView circleUserNameTv = (TextView) findViewById(R.id.circle_user_name_tv);
		if (StringIsNull.isNull(nickName)) {
			circleUserNameTv.setText(nickName);
		}

		TextView circleUserRealName = (TextView) findViewById(R.id.circle_user_real_name);
		if (StringIsNull.isNull(name)) {
			circleUserRealName.setText(name);
		}

		TextView circleFriendSex = (TextView) findViewById(R.id.circle_friend_sex);
		LinearLayout circleUserSexLl = (LinearLayout) findViewById(R.id.circle_user_sex_ll);
		// English and Chinese values map to the same label. Any other value that passes the check
		// keeps the row visible with its layout text, and a gender that fails the check hides the
		// whole row.
		if (StringIsNull.isNull(gender)) {
			if ("female".equals(gender) || "女".equals(gender)) {
				circleFriendSex.setText("女");
			} else if ("male".equals(gender) || "男".equals(gender)) {
				circleFriendSex.setText("男");
			}
		} else {
			circleUserSexLl.setVisibility(View.GONE);
		}

		TextView circleNameTv = (TextView) findViewById(R.id.circle_name_tv);
		if (StringIsNull.isNull(circleName)) {
			circleNameTv.setText(circleName);
		}

		LinearLayout circleSynopsisReason = (LinearLayout) findViewById(R.id.circle_synopsis_reason);

		TextView circleReasonTv = (TextView) findViewById(R.id.circle_reason_tv);
		// Only this branch makes the reason panel visible.
		if (StringIsNull.isNull(reason)) {
			circleReasonTv.setText(reason);
			circleSynopsisReason.setVisibility(View.VISIBLE);
		}

		Button declinedCircleBtn = (Button) findViewById(R.id.declined_circle_btn);
		declinedCircleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The loading dialog opens before the request, and both handler branches close it.
				dialogUtil.showDialogLoading(true);
				type = "declined";
				initData();

			}
		});

		Button acceptCircleBtn = (Button) findViewById(R.id.accept_circle_btn);
		acceptCircleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialogUtil.showDialogLoading(true);
				type = "accepted";
				initData();
			}
		});
	}

	public void initData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Placeholders are replaced before the session-key suffix is appended. A null
					// type or identifier makes replace throw, and that exception is printed and
					// then posted to the handler as what 2.
					String url = Constant.CIRCLEMEMBERS_URL.replace(":type", type).replace(":message_id", messageId)
							.replace(":circle_id", circleId).replace(":application_user_id", applicationUserId);
					System.out.println(url + "___是否加入圈子");
					String result = OkHttp.get(url + Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
					// status is set before message 1 is posted, because the handler reads it. A
					// reply without "status" goes to what 2.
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

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Only code "20000" is success. The caller receives result code 3 with the
				// launching intent, and the screen finishes.
				if ("20000".equals(status.getCode())) {
					if ("declined".equals(type)) {
						Toast.makeText(CircleIsJoin.this, "已成功拒绝加入", Toast.LENGTH_SHORT).show();
					} else if ("accepted".equals(type)) {
						Toast.makeText(CircleIsJoin.this, "已成功同意加入", Toast.LENGTH_SHORT).show();
					}
					Intent intent = getIntent();
					setResult(3, intent);
					finish();
				} else {
					// A server message that passes the check is shown; otherwise a generic failure
					// toast for the chosen action appears.
					if (StringIsNull.isNull(status.getMessage().toString())) {
						Toast.makeText(CircleIsJoin.this, status.getMessage().toString(), Toast.LENGTH_SHORT).show();
					} else {
						if ("declined".equals(type)) {
							Toast.makeText(CircleIsJoin.this, "网络异常，拒绝加入失败", Toast.LENGTH_SHORT).show();
						} else if ("accepted".equals(type)) {
							Toast.makeText(CircleIsJoin.this, "网络异常，同意加入失败", Toast.LENGTH_SHORT).show();
						}
					}
				}
				dialogUtil.showDialogLoading(false);
				break;
			// No parsable status: only a generic failure toast is shown, and the screen stays open
			// for another try.
			case 2:
				if ("declined".equals(type)) {
					Toast.makeText(CircleIsJoin.this, "网络异常，拒绝加入失败", Toast.LENGTH_SHORT).show();
				} else if ("accepted".equals(type)) {
					Toast.makeText(CircleIsJoin.this, "网络异常，同意加入失败", Toast.LENGTH_SHORT).show();
				}
				dialogUtil.showDialogLoading(false);
				break;
			}
			super.handleMessage(msg);
		}
	};
}
