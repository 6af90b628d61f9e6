package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

/**
 * 邀请加入圈子
 * 
 */
public class CircleInvitationJoin extends TotalActivity {

	private String messageId, circleId, userId, avatarurl, name, des, category, memberscount, statusescount, ownername;
	/**
	 * Set by a button handler before initData() runs. It fills ":type" in the request URL and
	 * decides which toast the handler shows.
	 */
	private String type;									// 类型 ： 同意（accepted）  拒绝（declined）
	private Status status;

	private UserSharedPreferences userShare;
	private DialogUtil dialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_invitation_join);

		SysOutApplication.getInstance().addActivity(this);

		userShare = UserSharedPreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);

		// These three extras fill the request URL; the display extras below only feed initView().
		messageId = getIntent().getStringExtra("messageid");
		circleId = getIntent().getStringExtra("circleid");
		userId = getIntent().getStringExtra("userid");

		avatarurl = getIntent().getStringExtra("avatarurl");
		name = getIntent().getStringExtra("name");
		des = getIntent().getStringExtra("des");
		category = getIntent().getStringExtra("category");
		memberscount = getIntent().getStringExtra("memberscount");
		statusescount = getIntent().getStringExtra("statusescount");
		ownername = getIntent().getStringExtra("ownername");

		initView();

		initData();

		back(false, "加入圈子");
	}

	public void initView() {

		ImageView imageIv = (ImageView) findViewById(R.id.circle_invitation_top_image_iv);
		CustomImageLoader.getInstance().displayImage(avatarurl, imageIv, CustomImageLoader.getListOptions(R.drawable.weinei_defalut_logo));

		TextView nameTv = (TextView) findViewById(R.id.circle_invitation_top_name_tv);
		// Each text view keeps its layout text unless StringIsNull.isNull passes for its extra.
		if (StringIsNull.isNull(name)) {
			nameTv.setText(name);
		}

		TextView desTv = (TextView) findViewById(R.id.circle_invitation_top_des_tv);
		if (StringIsNull.isNull(des)) {
			desTv.setText(des);
		}

		TextView memberCountTv = (TextView) findViewById(R.id.invitation_member_count);
		if (StringIsNull.isNull(memberscount)) {
			memberCountTv.setText(memberscount);
		}

		TextView statusesCountTv = (TextView) findViewById(R.id.invitation_statuses_count);
		if (StringIsNull.isNull(statusescount)) {
			statusesCountTv.setText(statusescount);
		}
		TextView ownerNameTv = (TextView) findViewById(R.id.invitation_owner_name);
		if (StringIsNull.isNull(ownername)) {
			ownerNameTv.setText(ownername);
		}
		TextView categoryTv = (TextView) findViewById(R.id.invitation_category);

		// 性质：public―公开，主动申请加入 ；public_with_check―公开，需要管理员审核；private―私密，不公开存在
		if (StringIsNull.isNull(category)) {
			// A category other than these three values leaves the layout text unchanged.
			if ("public".equals(category)) {
				categoryTv.setText("自由加入");
			} else if ("public_with_check".equals(category)) {
				categoryTv.setText("申请加入");
			} else if ("private".equals(category)) {
				categoryTv.setText("私密");
			}
		}

		Button circleInvitationJoinDeclinedBtn = (Button) findViewById(R.id.circle_invitation_join_declined_btn);
		circleInvitationJoinDeclinedBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				type = "declined";
				initData();

			}
		});

		Button circleInvitationJoinAcceptedBtn = (Button) findViewById(R.id.circle_invitation_join_accepted_btn);
		circleInvitationJoinAcceptedBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				type = "accepted";
				initData();
			}
		});
	}

	/**
	 * Sends the choice on a worker thread, and the handler reports the outcome on the main thread.
	 */
	public void initData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// The placeholders in the URL template are replaced first, then the
					// session-key suffix is appended. A null extra makes replace throw, which
					// lands in the catch below.
					String result = OkHttp.get(Constant.INVITATION_ISJOIN_URL.replace(":type", type)
							.replace(":message_id", messageId).replace(":circle_id", circleId).replace(":invite_user_id", userId)
							+ Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
					
					System.out.println(result + "___邀请返回");
					// status must be assigned before the message is posted, because the handler
					// reads that field. A reply without "status" is reported as what 2, a network
					// failure.
					if (result.contains("status")) {
						status = JsonData.getStatus(result);
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}

				} catch (Exception e) {
					// An exception is printed and reported as what 2, a network failure.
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
				// Only code "20000" counts as success. The caller then gets result code 3 with the
				// launching intent, and this screen closes.
				if ("20000".equals(status.getCode())) {
					if ("declined".equals(type)) {
						Toast.makeText(CircleInvitationJoin.this, "已成功拒绝加入", Toast.LENGTH_SHORT).show();
					} else if ("accepted".equals(type)) {
						Toast.makeText(CircleInvitationJoin.this, "已成功同意加入", Toast.LENGTH_SHORT).show();
					}
					Intent intent = getIntent();
					setResult(3, intent);
					finish();
				} else {
					// A server message that passes the check is shown as is; otherwise a generic
					// failure toast names the chosen action.
					if (StringIsNull.isNull(status.getMessage().toString())) {
						Toast.makeText(CircleInvitationJoin.this, status.getMessage().toString(), Toast.LENGTH_SHORT).show();
					} else {
						if ("declined".equals(type)) {
							Toast.makeText(CircleInvitationJoin.this, "网络异常，拒绝加入失败", Toast.LENGTH_SHORT).show();
						} else if ("accepted".equals(type)) {
							Toast.makeText(CircleInvitationJoin.this, "网络异常，同意加入失败", Toast.LENGTH_SHORT).show();
						}
					}
				}
				dialogUtil.showDialogLoading(false);
				break;

			case 2:
				if ("declined".equals(type)) {
					Toast.makeText(CircleInvitationJoin.this, "网络异常，拒绝加入失败", Toast.LENGTH_SHORT).show();
				} else if ("accepted".equals(type)) {
					Toast.makeText(CircleInvitationJoin.this, "网络异常，同意加入失败", Toast.LENGTH_SHORT).show();
				}
				dialogUtil.showDialogLoading(false);
				break;

			}
		};
	};
}
