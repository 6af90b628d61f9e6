/*
 * Lets the user edit a friend's note: the current note from the launching intent is shown in a
 * text field, and a tap posts the edited text to the server on a background thread. The worker
 * puts the parsed reply in the shared status field before sending message 1, or sends message 2 on
 * failure, and the main-thread handler reads that field. On server code "20000" it sets the
 * refresh flag, returns the new text as the "remark" extra with result code 2, and closes the
 * screen.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.ClearEditText;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @TODO 修改备注
 */
public class CircleMyFriendUpdateRemark extends TotalActivity {
	/** 备注框 */
	private ClearEditText updateCircleEt;
	/** 备注框 */
	private TextView updateFriendRemarkTt;

	private UserSharedPreferences userShare;

	private DialogUtil dialogUtil;

	private IsRefreshSharedpreferences isrefresh;

	/**
	 * Written by the worker thread just before message 1 is sent, so the handler only reads it
	 * after the assignment.
	 */
	private Status status;

	/**
	 * Comes from the "friendid" extra and is sent as friend_id.
	 */
	private String friendId;

	/**
	 * Comes from the "note" extra and is only used to prefill the text field.
	 */
	private String note;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.circle_my_friend_update_remark);
		SysOutApplication.getInstance().addActivity(this);
		userShare = UserSharedPreferences.getInstance(this);
		isrefresh = IsRefreshSharedpreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);
		// 好友id
		friendId = getIntent().getStringExtra("friendid");
		// 备注名
		note = getIntent().getStringExtra("note");

		updateFriendRemarkTt = (TextView) findViewById(R.id.update_friend_remark_et);
		// The field is filled only when StringIsNull.isNull(note) returns true; otherwise it keeps
		// the layout's initial text.
		if (StringIsNull.isNull(note)) {
			updateFriendRemarkTt.setText(note);
		}

		back(false, "设置备注");
	}

	/**
	 * Shows the loading dialog, then does the network work off the main thread; every outcome
	 * reaches the handler as message 1 or 2, which hides the dialog again.
	 */
	public void updateFriendRemarkEt(View view) {
		dialogUtil.showDialogLoading(true);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject data = new JSONObject();
					// Every key/value derived from the session key is copied into the JSON body,
					// so the request carries them next to the fields added below.
					Map<String, String> pMap = Constant
							.getUserenCode(userShare
									.GetUser_Session_Key());
					for (String key : pMap.keySet()) {
						data.put(key,
								pMap.get(key));
					}
					data.put("user_id", userShare.GetUserId());
					data.put("friend_id", friendId); // 好友id
					data.put("status", "accepted");
					// The empty-string concatenation turns the view's CharSequence into a String
					// for the JSON body.
					data.put("note", ""
							+ updateFriendRemarkTt.getText()); // 备注
					String url = Constant.UPDATE_FRIEND_REMARK_URL;
					String result = OkHttp.post(url, data.toString());
					System.out.println(result + "____修改好友备注");

					// Any reply containing the substring "status" is handed to the parser; other
					// replies and any exception both end as message 2.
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

	/**
	 * The Handler is built during field initialisation on the thread that creates the activity, so
	 * handleMessage runs there and may touch views and show toasts.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 修改成功
			case 1:
				// Only the server code "20000" counts as success; any other code goes to the
				// message branch.
				if ("20000".equals(status.getCode())) {
					Toast.makeText(CircleMyFriendUpdateRemark.this, "修改成功",
							Toast.LENGTH_SHORT).show();
					isrefresh.setIsRefresh(true);
					// Reuses the intent that started this screen as the result data, so its
					// original extras go back with "remark".
					Intent intent = getIntent();
					intent.putExtra("remark", "" + updateFriendRemarkTt.getText());
					setResult(2, intent);
					finish();
				} else {
					// Shows the server's message when StringIsNull.isNull returns true for it,
					// else a fixed network-failure text.
					if (StringIsNull.isNull(status.getMessage())) {
						Toast.makeText(CircleMyFriendUpdateRemark.this, status.getMessage(),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(CircleMyFriendUpdateRemark.this, "网络异常，修改失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				// Runs after finish() as well, so the dialog is closed on every message-1 path.
				dialogUtil.showDialogLoading(false);
				break;
			// 修改失败
			case 2:
				Toast.makeText(CircleMyFriendUpdateRemark.this, "网络异常，修改失败",
						Toast.LENGTH_SHORT).show();
				dialogUtil.showDialogLoading(false);
				break;
			}
		}
	};

}
