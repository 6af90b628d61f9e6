/*
 * Pages through the user's collected topics in a pull-to-refresh list, twenty per request.
 * initData fetches the current page on a worker thread and posts a message to the handler. The
 * handler merges the items into the shared statuses list and switches between the list and the
 * placeholder image. The pull listeners set page before calling initData again. Element 0 of the
 * page-1 response carries the result status that the handler checks, so a list holding only that
 * element counts as empty.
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
* 
*  我的收藏
*
*/ 
public class CircleMyCollection extends TotalActivity{
	private DialogUtil dialogUtil;
	private PullToRefreshListView circleMyConllecicList;
	
	private ImageView circleMyCollectionIv;
	
	private UserSharedPreferences userSP;
	
	/**
	 * page is 1-based and is read by the worker thread when it builds the URL, so it must be set
	 * before initData runs; per fixes the page size.
	 */
	private int page=1,per=20;
	/**
	 * Accumulates every loaded page; element 0 comes from the first page and holds the result
	 * status.
	 */
	private List<Statuses>statuses=new ArrayList<Statuses>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_my_collection);
		SysOutApplication.getInstance().addActivity(this);
		userSP=UserSharedPreferences.getInstance(this);
		dialogUtil=new DialogUtil(this);
		// initView must run first because the handler and onListRefresh use the views it finds.
		initView();
		initData();
		onListRefresh();
		back(false,"我的收藏");
	}
	
	private void initData() {
		dialogUtil.showDialogLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = Constant.COLLECTS_URL +"per="+per+"&page="+page+
						Constant.getUserenCodeString(userSP.GetUser_Session_Key());
				System.out.println(Constant.COLLECTS_URL +"per="+per+"&page="+page+"___我的收藏url");
				try {
					String result = OkHttp.get(url);
					// A body without "status" counts as a connection failure and posts message 2,
					// as an IOException does.
					if (result.contains("status")) {
						List<Statuses> thisStatuses = JsonData.getStatuses(result);
						List<Statuses> received = new ArrayList<Statuses>();
						if (page!=1) {
							// On later pages, a response of exactly one entry means nothing new
							// came back, so message 3 reports that everything is loaded. Otherwise
							// only entries without a result status are kept, so the status entry
							// is not appended in the middle of the list; e.g. a page-2 response of
							// a status entry plus 5 topics posts 5 topics.
							if (thisStatuses!=null&&thisStatuses.size()!=1) {
								for (Statuses statuses1 : thisStatuses) {
									if (statuses1.getResultStatus()==null) {
										received.add(statuses1);
									}
								}
								handler.obtainMessage(1, received).sendToTarget();
							}else {
								handler.sendEmptyMessage(3);
							}
						}else {
							// The first page is posted whole, status entry included, because the
							// handler reads the status from element 0.
							if (thisStatuses!=null) {
								for (Statuses statuses1 : thisStatuses) {
									received.add(statuses1);
								}
							}
							handler.obtainMessage(1, received).sendToTarget();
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
	 * 初始化控件方法
	 */
	public void initView() {
		circleMyConllecicList=(PullToRefreshListView)findViewById(R.id.circle_my_collection_list);
		circleMyCollectionIv=(ImageView)findViewById(R.id.circle_my_collection_iv);
	}
	
	Handler handler=new Handler() {
		private CircleTopicListAdapter circleTopicAdapter;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Clearing on the first page keeps the new first page from being appended after
				// the old items.
				if (page==1) {
					statuses.clear();
				}
				statuses.addAll((List<Statuses>) msg.obj);
				// Only code "20000" shows data; any other code shows the server message as a
				// toast.
				if (statuses.get(0).getResultStatus().getCode().equals("20000")) {
					// More than one element means at least one topic besides the status entry;
					// e.g. 21 elements show 20 topics, while 1 element shows the empty image.
					if (statuses.size()>1) {
						circleMyCollectionIv.setVisibility(View.GONE);
						circleMyConllecicList.setVisibility(View.VISIBLE);
						// After a reload from page 1 a fresh adapter is set; later pages only
						// notify the existing one.
						if (page==1||circleTopicAdapter==null) {
							circleTopicAdapter=new CircleTopicListAdapter(CircleMyCollection.this,"collenction", statuses);
							circleMyConllecicList.setAdapter(circleTopicAdapter);
						}else {
							circleTopicAdapter.notifyDataSetChanged();
						}
					}else {
						circleMyCollectionIv.setVisibility(View.VISIBLE);
						circleMyConllecicList.setVisibility(View.GONE);
					}
				}else {
					Toast.makeText(CircleMyCollection.this,
							statuses.get(0).getResultStatus().getMessage(), Toast.LENGTH_SHORT).show();
				}
				circleMyConllecicList.onRefreshComplete();
				dialogUtil.showDialogLoading(false);
				break;
			// Message 2: the connection error image replaces the list.
			case 2:
				circleMyCollectionIv.setImageResource(R.drawable.connect_error);
				circleMyCollectionIv.setVisibility(View.VISIBLE);
				circleMyConllecicList.setVisibility(View.GONE);
				circleMyConllecicList.onRefreshComplete();
				dialogUtil.showDialogLoading(false);
				break;
			// Message 3: no further pages came back.
			case 3:
				Toast.makeText(CircleMyCollection.this, "已经加载所有收藏了", Toast.LENGTH_SHORT).show();
				circleMyConllecicList.onRefreshComplete();
				dialogUtil.showDialogLoading(false);
				break;
			default:
				break;
			} 
		}
	};
	
	/**
	 * @Title: onListRefresh()
	 * @Description: 下拉刷新和上滑加载
	 */
	private void onListRefresh() {
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
		// page.
		circleMyConllecicList.setMode(PullToRefreshBase.Mode.BOTH);
		circleMyConllecicList.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		circleMyConllecicList.setRefreshingLabel("正在刷新...");// 刷新时
		circleMyConllecicList.setReleaseLabel("放开刷新");// 下拉达到一定距离时，显示的提示
		// The (false, true) proxy covers only the footer loading layout, so these labels replace
		// the ones just set for it while the header keeps its own.
		ILoadingLayout endLabels = circleMyConllecicList.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 加载时
		endLabels.setReleaseLabel("放开加载");// 上拉达到一定距离时，显示的提示
		circleMyConllecicList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新
				page=1;
				// With page reset to 1, the handler clears the old items before adding the
				// reloaded ones.
				initData();
				Toast.makeText(CircleMyCollection.this, "刷新成功", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//上拉加载
				page++;
				// page was incremented just above, so this fetches the next page and appends it.
				initData();
			}
		});
	}
	
}
