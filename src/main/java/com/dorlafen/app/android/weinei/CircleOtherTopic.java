/*
 * Loads, in one request, the topics of another user in a circle, using the "circleid" and "userid"
 * extras. The worker thread fills the statuses field and sends message 1, or sends message 2 on
 * failure, and the main-thread handler shows either the list or a hint image. The request is made
 * only when StringIsNull.isNull returns true for both ids; otherwise the thread sends no message.
 */
package com.dorlafen.app.android.weinei;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorlafen.app.android.adapter.CircleTopicListAdapter;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Statuses;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.io.IOException;
import java.util.List;

/**
 * 
 * @TODO 他的话题
 */
public class CircleOtherTopic extends TotalActivity {
	private String circleId;
	private String userId;
	private UserSharedPreferences userShare;
	/** 数据提示 */
	private ImageView circleOthenTopicHintIv;
	/** 他的话题list */
	private ListView circleOthenTopicList;

	/**
	 * Set by the worker thread just before message 1, and read only in the handler.
	 */
	private List<Statuses> statuses;
	private DialogUtil dialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.circle_other_topic);
		SysOutApplication.getInstance().addActivity(this);
		userShare = UserSharedPreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);
		// circle id
		circleId = getIntent().getStringExtra("circleid");
		// 用户id
		userId = getIntent().getStringExtra("userid");
		circleOthenTopicHintIv = (ImageView) findViewById(R.id.circle_othen_topic_hint_iv);
		circleOthenTopicList = (ListView) findViewById(R.id.circle_othen_topic_list);
		// Runs after the view lookups because the handler touches both views.
		initData();
		back(false, "他的话题");
	}

	private void initData() {
		dialogUtil.showDialogLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (StringIsNull.isNull(circleId) && StringIsNull.isNull(userId)) {
					// Both placeholders in the URL template are replaced before the session string
					// is appended, e.g. ":circle_id" becomes the circleid extra.
					String url = Constant.OTHER_USER_TOPIC_URL
							.replace(":circle_id", circleId).replace(
									":other_user_id", userId)
							+ Constant
									.getUserenCodeString(userShare
											.GetUser_Session_Key());
					System.out.println(url + "___他的话题");
					try {
						String result = OkHttp.get(url);
						// Replies without "status" and IOExceptions both lead to message 2.
						if (result.contains("status")) {
							statuses = JsonData.getStatuses(result);
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Entry 0 carries the result status; only "20000" counts as success, otherwise the
				// server message is shown.
				if (statuses.get(0).getResultStatus().getCode().equals("20000")) {

					// More than one entry means at least one topic follows the status entry.
					if (statuses.size() > 1) {
						circleOthenTopicHintIv.setVisibility(View.GONE);
						circleOthenTopicList.setVisibility(View.VISIBLE);
						// A new adapter with style "statuses" is built from the parsed list.
						circleOthenTopicList
								.setAdapter(new CircleTopicListAdapter(
										CircleOtherTopic.this, "statuses",
										statuses));
					} else {
						// 没有数据
						circleOthenTopicHintIv.setVisibility(View.VISIBLE);
						circleOthenTopicList.setVisibility(View.GONE);
					}

				} else {
					Toast.makeText(CircleOtherTopic.this,
							statuses.get(0).getResultStatus().getMessage(),
							Toast.LENGTH_SHORT).show();
				}

				dialogUtil.showDialogLoading(false);
				break;
			// Shows the connection-error image in place of the list and hides the loading dialog.
			case 2:
				circleOthenTopicHintIv.setImageResource(R.drawable.connect_error);
				circleOthenTopicHintIv.setVisibility(View.VISIBLE);
				circleOthenTopicList.setVisibility(View.GONE);
				dialogUtil.showDialogLoading(false);
				break;
			}
		}
	};

}
