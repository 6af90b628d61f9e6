/*
 * Shows a paged, pull-to-refresh list of the current user's topics or comments, with two buttons
 * that pick the list through the style field. initData reads page, per and style on a worker
 * thread, builds a GET URL and posts message 1 with the parsed entries, 2 on a network or format
 * failure, or 3 when a later page has nothing new. Each call takes a new requestSeq number, and
 * the handler drops message 1 unless its arg1 equals the latest one. The statuses list is changed
 * only in the handler and is shared with the adapter.
 */
package com.dorlafen.app.android.weinei;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorlafen.app.android.adapter.CircleTopicListAdapter;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Statuses;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @TDOD 我的话题
 */
public class CircleMyTopic extends TotalActivity {
	private UserSharedPreferences userSP;

	private DialogUtil dialogUtil;
	/** 空数据提示 */
	private ImageView hintIv;
	/** 列表listview */
	private PullToRefreshListView circleMyTopicList;

	/**
	 * page is 1-based; per fixes the request size at 20 entries.
	 */
	private int page = 1;
	private int per = 20;

	/**
	 * The same list object is handed to the adapter, so appending to it and notifying is enough
	 * for later pages.
	 */
	private List<Statuses> statuses = new ArrayList<Statuses>();
	private int tempInt = 1;
	/**
	 * Increased on the main thread by each initData call; the value travels as arg1 of message 1.
	 */
	private int requestSeq = 0;

	/**
	 * Replaces the %style placeholder in the URL, is passed to the adapter, and picks the
	 * end-of-list toast text.
	 */
	private String style = "statuses";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.circle_my_topic);
		SysOutApplication.getInstance().addActivity(this);

		userSP = UserSharedPreferences.getInstance(this);

		dialogUtil = new DialogUtil(this);
		// initView must run before onListRefresh because it looks up the list that onListRefresh
		// configures; initData then loads page 1.
		initView();
		initData();
		onListRefresh();

		back(false, "我的话题");
	}

	private void initData() {
		dialogUtil.showDialogLoading(true);
		// Example: tapping topics then comments quickly gives seq 1 and 2; if the reply for 1
		// arrives last, its arg1 1 differs from requestSeq 2 and the handler skips it.
		final int seq = ++requestSeq;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// page and style are read when the thread runs, not when initData was called; with
				// page 2 the query part reads "per=20&page=2&id=<user id>&style=%style" plus the
				// session string.
				String tempUrl = Constant.MYTOPIC_URL.replace(":id",
						userSP.GetUserId())
						+ "per=" + per + "&page=" + page + "&id="
						+ userSP.GetUserId() + "&style=%style"
						+ Constant.getUserenCodeString(userSP.GetUser_Session_Key());

				// The placeholder is replaced only after concatenation, so the style value ends up
				// inside the query string.
				String url = tempUrl.replace("%style", style);
				System.out.println(url + "___我的话题url");

				try {
					String result = OkHttp.get(url);
					// 数据
					if (result.contains("status")) {
						List<Statuses> thisStatuses = JsonData
								.getStatuses(result);
						List<Statuses> added = new ArrayList<Statuses>();

						// 添加数据
						if (page != 1) {

							// On later pages a null result or a result of exactly one entry means
							// nothing more, giving message 3; otherwise only entries whose
							// getResultStatus() is null are kept, so entry 0 of statuses still
							// comes from page 1.
							if (thisStatuses != null
									&& thisStatuses.size() != 1) {
								for (Statuses statuses2 : thisStatuses) {
									if (statuses2.getResultStatus() == null)
										added.add(statuses2);
								}
								handler.obtainMessage(1, seq, 0, added).sendToTarget();
							} else {
								// Message 3 carries no sequence number and is handled even if a
								// newer request exists.
								handler.sendEmptyMessage(3);
							}
						}
						// 刷新
						else {

							// On page 1 every parsed entry is kept, including entry 0, whose
							// result status the handler checks; a null parse sends an empty list.
							if (thisStatuses != null) {
								for (Statuses statuses2 : thisStatuses) {
									added.add(statuses2);
								}
							}

							handler.obtainMessage(1, seq, 0, added).sendToTarget();
						}
					} else {
						// Only IOException is caught; a reply without "status" is treated the same
						// as a network failure.
						handler.sendEmptyMessage(2);
					}

				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();

	}

	Handler handler = new Handler() {
		// Kept across messages so that later pages notify it instead of building a new one; page 1
		// always gets a fresh adapter.
		private CircleTopicListAdapter circlTopicAdapter;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 数据设置
			case 1:
				// Stale replies are dropped before anything is cleared or appended.
				if (msg.arg1 != requestSeq)
					break;
				// Page 1 replaces the list here, on the main thread, so the bound adapter never
				// sees it cleared without a notification.
				if (page == 1)
					statuses.clear();
				// The message object is the worker's own list, so appending copies its entries
				// into the shared list.
				statuses.addAll((List<Statuses>) msg.obj);
				// Entry 0 carries the request's result status, and only "20000" counts as success.
				if (statuses.get(0).getResultStatus().getCode().equals("20000")) {

					// More than one entry means at least one item after the status entry; exactly
					// one shows the empty-data hint instead of the list.
					if (statuses.size() > 1) {

						hintIv.setVisibility(View.GONE);
						circleMyTopicList.setVisibility(View.VISIBLE);

						// 加载更多时通知已显示的适配器
						if (page == 1 || circlTopicAdapter == null) {
							circlTopicAdapter = new CircleTopicListAdapter(
									CircleMyTopic.this, style, statuses);
							circleMyTopicList.setAdapter(circlTopicAdapter);
						} else {
							// On later pages the list object is unchanged, so notifying the
							// existing adapter shows the appended rows.
							circlTopicAdapter.notifyDataSetChanged();
						}
					} else {
						hintIv.setVisibility(View.VISIBLE);
						circleMyTopicList.setVisibility(View.GONE);
					}

				} else {
					Toast.makeText(CircleMyTopic.this,
							statuses.get(0).getResultStatus().getMessage(),
							Toast.LENGTH_SHORT).show();
				}

				// Ends the pull animation on every message-1 outcome, including a server error.
				circleMyTopicList.onRefreshComplete();
				dialogUtil.showDialogLoading(false);
				break;
			// 网络异常
			case 2:
				// Swaps the hint image to the connection-error picture and hides the list.
				hintIv.setImageResource(R.drawable.connect_error);
				hintIv.setVisibility(View.VISIBLE);
				circleMyTopicList.setVisibility(View.GONE);
				circleMyTopicList.onRefreshComplete();
				dialogUtil.showDialogLoading(false);
				break;
			// 没有数据了
			case 3:
				// The text depends on which tab was active when the message arrived.
				if ("statuses".equals(style)) {
					Toast.makeText(CircleMyTopic.this, "已经加载所有话题了",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CircleMyTopic.this, "已经加载所有评论了",
							Toast.LENGTH_SHORT).show();
				}

				circleMyTopicList.onRefreshComplete();
				dialogUtil.showDialogLoading(false);
				break;
			}
		}
	};

	/**
	 * Looks up the hint image and the list, and wires the two tab buttons; each button recolours
	 * the two indicator views, resets page to 1 and reloads.
	 */
	public void initView() {
		hintIv = (ImageView) findViewById(R.id.circle_my_topic_hint_iv);
		circleMyTopicList = (PullToRefreshListView) findViewById(R.id.circle_my_topic_list);

		/** 我的话题 */
		final View topicView = findViewById(R.id.circle_my_topic_view);
		/** 我的评论 */
		final View CommentView = findViewById(R.id.circle_my_topic_comment_view);

		Button circleMyTopic = (Button) findViewById(R.id.circle_my_topic);
		circleMyTopic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				topicView.setBackgroundResource(R.color.red);
				CommentView.setBackgroundResource(R.color.white);

				// The page is reset before the request, so entry 0 comes from the new tab's first
				// page.
				page = 1;
				style = "statuses";
				initData();
			}
		});

		Button circleMyTopicComment = (Button) findViewById(R.id.circle_my_topic_comment);
		circleMyTopicComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CommentView.setBackgroundResource(R.color.red);
				topicView.setBackgroundResource(R.color.white);

				// style and page are both set before initData, and the worker reads them only
				// after it starts.
				style = "comments";
				page = 1;
				initData();
			}
		});

	}

	/** 列表刷新 */
	private void onListRefresh() {
		// 设置上拉和下拉两种模式
		circleMyTopicList.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置下拉刷新提示文本
		circleMyTopicList.setPullLabel("下拉刷新");
		circleMyTopicList.setRefreshingLabel("正在刷新...");
		circleMyTopicList.setReleaseLabel("放开刷新");
		// 设置上拉加载更多提示文本
		ILoadingLayout endLabels = circleMyTopicList.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("上拉加载");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("放开加载");

		// 设置上拉和下拉监听
		circleMyTopicList
				.setOnRefreshListener((new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts from page 1, and the handler then clears the list;
						// the toast appears right away, before any reply.
						page = 1;
						initData();

						Toast.makeText(CircleMyTopic.this, "刷新成功",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up asks for the next page, and its entries are appended by the
						// handler.
						page++;
						initData();

					}
				}));
	}
}
