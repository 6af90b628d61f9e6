/*
 * Shows a paged library of knowledge entries fetched over HTTP, in a pull-to-refresh list or a
 * grid the user switches between, and lets each entry be downloaded or opened. The user's stored
 * identity picks the endpoint, the screen title and the empty-state image. initData fetches one
 * page on a worker thread, applyPage merges it into bigKnowledges on the UI thread, and the
 * handler then switches between the content, empty and error views. Both adapters read the same
 * bigKnowledges list, whose index 0 holds a response status rather than content, and share one
 * page counter, so pulling either view moves the same paging state.
 */
package com.dorlafen.app.android.weinei;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.CustomDialog;
import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.BigKnowledge;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.DownloadHttpTool;
import com.dorlafen.app.android.util.DownloadUtil;
import com.dorlafen.app.android.util.DownloadingInfo;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 医学文库
 */
public class MedicalLibrary extends TotalActivity {

	/**
	 * Image shown when a successful response carries no entries; onCreate picks its drawable by
	 * identity.
	 */
	private ImageView iv;
	/**
	 * Image shown when a request fails or the response status code is not 20000.
	 */
	private ImageView error;
	
	// 分页加载相关
	private PullToRefreshListView list;
	private PullToRefreshGridView grid;
	/**
	 * Loading dialog shown while a page is fetched or a file downloads; the handler and
	 * downloadEnd hide it again.
	 */
	private DialogUtil dialogUtil = new DialogUtil(this);

	private MyListViewAdapter listaAdapter = new MyListViewAdapter();
	private MyGridViewAdapter gridAdapter = new MyGridViewAdapter();
	/**
	 * Shared by both adapters: index 0 is the status entry of the latest page-1 response and every
	 * later index is a content entry. It is changed only inside applyPage's posted runnable, so
	 * only on the UI thread.
	 */
	private List<BigKnowledge> bigKnowledges = new ArrayList<BigKnowledge>();

	private UserSharedPreferences user_share;// 偏好设置对象
	/**
	 * Endpoint template set in onCreate, holding the literal placeholders :page and :per that
	 * initData fills in for each request.
	 */
	private String url;
	/**
	 * Layout currently shown, "1" for the list and "2" for the grid; it is passed to the search
	 * screen as the layout extra.
	 */
	String str = "1";
	int page = 1, per = 20;// page 默认为1每页20条数

	/**
	 * Built with no explicit looper while the activity is constructed on the UI thread, so its
	 * messages run there: 1 means a page was merged, 2 a failed request or a body without a
	 * status, 3 a later page holding only its status entry.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			dialogUtil.showDialogLoading(false);
			switch (msg.what) {
			// http请求成功后执行，更新界面
		case 1:// 请求成功

			// Index 0 holds the status of the latest page-1 response; appended pages carry no
			// status entry, so from page 2 onward this check still reads the page-1 status.
			if (bigKnowledges != null) {
				String status_code =bigKnowledges.get(0).getResultStatus().getCode().toString();
				if ("20000".equals(status_code)) {// 返回成功
					// More than the status entry means content exists. Adapters are attached only
					// on page 1; for later pages the notifyDataSetChanged calls in applyPage have
					// already shown the appended rows.
					if (bigKnowledges.size() > 1) {// 有数据
						if (page == 1) {
							grid.setAdapter(gridAdapter);
							list.setAdapter(listaAdapter);
						}
						iv.setVisibility(View.GONE);

					} else {// 没有内容显示无内容的ui
						list.setVisibility(View.GONE);
						grid.setVisibility(View.GONE);
						iv.setVisibility(View.VISIBLE);
						
					}
				} else {// 失败
					error.setVisibility(View.VISIBLE);
					iv.setVisibility(View.GONE);
					list.setVisibility(View.GONE);
					grid.setVisibility(View.GONE);
				}
			} else {
				error.setVisibility(View.VISIBLE);
				iv.setVisibility(View.GONE);
				list.setVisibility(View.GONE);
				grid.setVisibility(View.GONE);
			}
			// Both views end their refresh state whichever one was pulled, since they share one
			// request.
			list.onRefreshComplete();
			grid.onRefreshComplete();
			dialogUtil.showDialogLoading(false);

			break;
		case 2: // 网络错误
			error.setVisibility(View.VISIBLE);
			iv.setVisibility(View.GONE);
			list.setVisibility(View.GONE);
			grid.setVisibility(View.GONE);
			list.onRefreshComplete();
			grid.onRefreshComplete();
			dialogUtil.showDialogLoading(false);
			break;
		// Sent only for page 2 onward; bigKnowledges is left unchanged.
		case 3: // 已加载全部内容
			Toast.makeText(MedicalLibrary.this,  "已经加载所有内容了", Toast.LENGTH_SHORT).show();
			list.onRefreshComplete();
			grid.onRefreshComplete();
			dialogUtil.showDialogLoading(false);
			break;
		}

		super.handleMessage(msg);
	}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_library);
		// Adds this activity to the application-wide register kept by SysOutApplication.
		SysOutApplication.getInstance().addActivity(this);
		iv = (ImageView) findViewById(R.id.yxkt_content_zanwu_iv);// 暂无内容
		error = (ImageView) findViewById(R.id.yxkt_content_connecterror_iv);

		// 分页加载
		list = (PullToRefreshListView) findViewById(R.id.medical_library_list_view);
		grid = (PullToRefreshGridView) findViewById(R.id.medical_library_grid_view);
		// 当前页面
		 list.setVisibility(View.VISIBLE);
		 grid.setVisibility(View.GONE);
	
		

		user_share = UserSharedPreferences.getInstance(MedicalLibrary.this);
		
		// 判断用户身份获取的知识url
				if (user_share.GetIdentity() == 1 || user_share.GetIdentity() == 0 || 4 == user_share.GetIdentity()) {
					back(false, "医学课堂");
					url = Constant.PATIENTKNOWLEDGE_URL+"?page=:page&per=:per";
					iv.setImageResource(R.drawable.no_medical_class);
				}
				if (user_share.GetIdentity() == 2 || user_share.GetIdentity() == 3) {
					back(false, "医学文库");
					url = Constant.DOCTORKNOLEDGE_URL+"?page=:page&per=:per";
					iv.setImageResource(R.drawable.no_medical_library);
				}

		// 设备IMEI号
		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tManager.getDeviceId();
	
		// 默认显示列表
		list.setVisibility(View.VISIBLE);
		grid.setVisibility(View.GONE);
	// Views and click handlers are wired first, then the first page is requested, then the pull
	// listeners are attached; the request runs on a worker thread, so its result is handled after
	// onCreate returns.
	initView();
	initData();
	onGridRefresh();
	onListRefresh();
	}


	protected void onResume() {
		super.onResume();

	}
	 //分页加载
    private void onListRefresh(){
    	//mode
    	list.setMode(PullToRefreshBase.Mode.BOTH);
    	
    	//加载下拉刷新
    	list.setPullLabel("下拉刷新");
    	list.setRefreshingLabel("正在刷新...");
    	list.setReleaseLabel("放开刷新");
    
    	//加载上拉刷新
    	ILoadingLayout endLabels =list.getLoadingLayoutProxy(false, true);
    	endLabels.setPullLabel("上拉加载");
    	endLabels.setRefreshingLabel("正在加载...");
    	endLabels.setReleaseLabel("放开加载");
    	
    	// Pull-down resets to page 1, whose result replaces bigKnowledges; pull-up asks for the
    	// next page, whose result is appended. Each pull starts its own initData thread.
    	list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

    		@Override
    		public void onPullDownToRefresh(
    				PullToRefreshBase<ListView> refreshView) {
    			// Pull-down restarts from page 1. Page 1 replaces the shared list, so its status
    			// entry is at index 0 again.
    			page=1;
    			initData();
    		}

    		@Override
    		public void onPullUpToRefresh(
    				PullToRefreshBase<ListView> refreshView) {
    			// Example: after page 1 has loaded, a pull-up sets page to 2 and the request ends
    			// in ?page=2&per=20.
    			page++;
    			initData();
    		}});
    }
    /**
     * Same setup as onListRefresh, for the grid; both share page, so pulling either view moves the
     * one counter and reloads the data both adapters show.
     */
    private void onGridRefresh(){
    	//mode
    	grid.setMode(PullToRefreshBase.Mode.BOTH);
    	
    	//加载下拉刷新
    	grid.setPullLabel("下拉刷新");
    	grid.setRefreshingLabel("正在刷新...");
    	grid.setReleaseLabel("放开刷新");
    
    	//加载上拉刷新
    	ILoadingLayout endLabels =grid.getLoadingLayoutProxy(false, true);
    	endLabels.setPullLabel("上拉加载");
    	endLabels.setRefreshingLabel("正在加载...");
    	endLabels.setReleaseLabel("放开加载");
    	
    	grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>(){

    		@Override
    		public void onPullDownToRefresh(
    				PullToRefreshBase<GridView> refreshView) {
    			page=1;
    			initData();
    		}

    		@Override
    		public void onPullUpToRefresh(
    				PullToRefreshBase<GridView> refreshView) {
    			page++;
    			initData();
    		}});
    }
    /**
     * With flag 0 the list adapter is refreshed and a toast confirms it; otherwise a page-1 result
     * holding only the status entry shows the empty image.
     */
    private void initlist(int flag){
		if (flag == 0) {
			if (listaAdapter != null) {
				listaAdapter.notifyDataSetChanged();
				Toast.makeText(MedicalLibrary.this, "刷新成功",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			if (bigKnowledges.size() == 1 && page == 1) {
				Toast.makeText(MedicalLibrary.this, "暂无内容", Toast.LENGTH_SHORT)
						.show();
				iv.setVisibility(View.VISIBLE);
			} else if (bigKnowledges != null
					|| bigKnowledges.size() > 1 ){
				list.setAdapter(listaAdapter);
			} else if (bigKnowledges == null
					|| page != 1) {
				ILoadingLayout endLabels =list.getLoadingLayoutProxy(false, true);
		    	endLabels.setPullLabel("已经是全部内容了");
		    	endLabels.setRefreshingLabel("已经是全部内容了");
				Toast.makeText(MedicalLibrary.this, "已经是全部内容了",
						Toast.LENGTH_SHORT).show();
			}

			dialogUtil.showDialogLoading(false);
		}

	}
    /**
     * Grid counterpart of initlist: flag 0 refreshes the grid adapter, ends the grid's refresh
     * state and shows a toast.
     */
    private void initgrid(int flag){
		if (flag == 0) {
			if (gridAdapter != null) {
				gridAdapter.notifyDataSetChanged();
				grid.onRefreshComplete();
				Toast.makeText(MedicalLibrary.this, "刷新成功",
						Toast.LENGTH_SHORT).show();
			}
			
		} else {
			if (bigKnowledges.size() == 1 && page == 1) {
				Toast.makeText(MedicalLibrary.this, "暂无内容", Toast.LENGTH_SHORT)
						.show();
				iv.setVisibility(View.VISIBLE);
			} else if (bigKnowledges != null
					|| bigKnowledges.size() > 1 ){
				grid.setAdapter(listaAdapter);
			} else if (bigKnowledges == null
					|| page != 1) {
				ILoadingLayout endLabels =list.getLoadingLayoutProxy(false, true);
		    	endLabels.setPullLabel("已经是全部内容了");
		    	endLabels.setRefreshingLabel("已经是全部内容了");
				Toast.makeText(MedicalLibrary.this, "已经是全部内容了",
						Toast.LENGTH_SHORT).show();
			}
			grid.onRefreshComplete();
			dialogUtil.showDialogLoading(false);
		}
    }
    /**
     * Shows the loading dialog, then fetches the current page on a new thread, since Android
     * forbids network calls on the UI thread. page is read when the thread runs, not when initData
     * is called.
     */
    private void initData(){
    	dialogUtil.showDialogLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String temp_url;
				// Placeholders are replaced as plain text: with page 3 and per 20 the query
				// becomes ?page=3&per=20.
				try {
					// 分页URL
					 temp_url = url.replace(":page", page + "")
							.replace(":per", per + "");
					System.out.println(temp_url+ "___医学文库URL分页的");
					// A body lacking the substring status is handled like a network error with
					// message 2; an IOException leads to the same message.
					String res = OkHttp.get(temp_url);
					// 判断请求返回成功，获取返回的数据集合
					if (res.contains("status")) {

						// The entry at index 0 of the parsed list is treated as the response
						// status; the JSON key follows the same identity split as onCreate.
						List<BigKnowledge> thisKnowledges = new ArrayList<BigKnowledge>();
						if (user_share.GetIdentity() == 1 || user_share.GetIdentity() == 0 || 4 == user_share.GetIdentity()) {
							thisKnowledges = JsonData.getKnowledge(res, "patient_knowledges");
						}
						if (user_share.GetIdentity() == 2 || user_share.GetIdentity() == 3) {
							thisKnowledges = JsonData.getKnowledge(res, "doctor_knowledges");
						}
						
						// Page 1 copies everything, including its status entry. It replaces
						// the list contents on the UI thread, so the status becomes index 0 again.
						if (page == 1) {
							List<BigKnowledge> loaded = new ArrayList<BigKnowledge>();
							for (BigKnowledge bigKnowledge : thisKnowledges) {
								loaded.add(bigKnowledge);
							}
							applyPage(loaded, true);

						} else if (thisKnowledges .size() == 1) {
							// 只返回状态，没有更多内容
							handler.sendEmptyMessage(3);
						} else {
							// Later pages keep only entries whose result status is null, so only
							// content is appended and index 0 stays the single status entry.
							// Example: page 1 gives status plus 20 items, size 21; page 2 adds its
							// 20 items, size 41, which the adapters show as 40 rows.
							List<BigKnowledge> loaded = new ArrayList<BigKnowledge>();
							for (BigKnowledge bigKnowledge : thisKnowledges) {
								if (bigKnowledge.getResultStatus() == null) {
									loaded.add(bigKnowledge);
								}
							}
							applyPage(loaded, false);
						}

					} else {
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
     * Posts the merge to the UI thread, because the adapters read bigKnowledges during layout and
     * must not see it change from the worker. replace clears the list first for page 1; otherwise
     * items are appended. Both adapters are notified, then message 1 is dispatched directly inside
     * the same runnable, so the handler's status check runs right after the data changes instead
     * of behind other queued work.
     */
    private void applyPage(final List<BigKnowledge> items, final boolean replace) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (replace) {
					bigKnowledges.clear();
				}
				bigKnowledges.addAll(items);
				listaAdapter.notifyDataSetChanged();
				gridAdapter.notifyDataSetChanged();
				handler.dispatchMessage(handler.obtainMessage(1));
			}
		});
    }
    /**
     * Wires the two bottom tabs and the title's right image. The tabs only swap which view is
     * visible and which indicator is red; both views keep their data, so switching needs no
     * reload.
     */
    private void initView(){
    	// 底布列表和网格左侧
    	final View  tabView1 = findViewById(R.id.medical_library_tab_view1);
    	final View  tabView2 = findViewById(R.id.medical_library_tab_view2);
    	LinearLayout  listll = (LinearLayout)findViewById(R.id.medical_library_list_ll);
    	LinearLayout  gridll = (LinearLayout)findViewById(R.id.medical_library_grid_ll);
    	
    	listll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 切换底部
				tabView1.setBackgroundColor(getResources().getColor(R.color.red));
				tabView2.setBackgroundColor(getResources().getColor(R.color.white));
				// 切换列表
				list.setVisibility(View.VISIBLE);
				grid.setVisibility(View.GONE);
				str = "1";
			}
		});
    	 gridll.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View arg0) {
  				str = "2";
  				// 切换底部
  				grid.setVisibility(View.VISIBLE);
  				list.setVisibility(View.GONE);
  				tabView1.setBackgroundColor(getResources().getColor(R.color.white));
				tabView2.setBackgroundColor(getResources().getColor(R.color.red));
  			}
  		});
    	 // The right title image becomes a search button that opens MedicalLibrarySearch with str
    	 // as the layout extra.
    	 ImageView search = (ImageView) findViewById(R.id.title_image_right);
     	search.setImageResource(R.drawable.search);
     	search.setOnClickListener(new View.OnClickListener() {
     		@Override
     		public void onClick(View arg0) {
     			Intent intent = new Intent();
				intent.putExtra("layout", str);
				intent.setClass(MedicalLibrary.this, MedicalLibrarySearch.class);
				startActivity(intent);
     		}
     	});
    }
    /**
     * Grid rendering of bigKnowledges, offset by one because index 0 is the status entry: getCount
     * returns size - 1 and each cell reads position + 1. Example: size 21 gives 20 cells, and cell
     * 0 shows index 1.
     */
    class  MyGridViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// 第一条为返回状态
			return bigKnowledges.size()-1 ;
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
			// A recycled view keeps its ViewHolder in the tag, so the child lookups happen only
			// when a view is first inflated.
			if (converntView == null) {
				converntView = getLayoutInflater().inflate(
						R.layout.medical_library_grid, null);
				vh = new ViewHolder();
				vh.iv1= (ImageView) converntView.findViewById(R.id.medical_library_grid_image);
				vh.tv1 = (TextView) converntView.findViewById(R.id.medical_library_grid_name);
				vh.tv2 = (TextView) converntView.findViewById(R.id.medical_library_grid_geshi);
				vh.iv2 = (ImageView) converntView.findViewById(R.id.medical_library_grid_download);
				vh.rl = (RelativeLayout)converntView.findViewById(R.id.medical_library_grid_all);
				converntView.setTag(vh);
				}else {
					vh = (ViewHolder) converntView.getTag();

				}
			CustomImageLoader.getInstance().displayImage(bigKnowledges.get(position+1).getKnowledge().getSquareImageUrl(), vh.iv1, CustomImageLoader.getListOptions(R.drawable.weinei_defalut_logo));

		
			vh.tv1.setText(bigKnowledges.get(position+1).getKnowledge().getTitle());
			vh.tv2.setText("简介:"+bigKnowledges.get(position+1).getKnowledge().getDescription());
			// The download icon is visible only when StringIsNull reports the entry's content as
			// non-empty, the same test the click handler uses.
			if (StringIsNull.isNull(bigKnowledges.get(position+1).getKnowledge().getContent())) {
				vh.iv2.setVisibility(View.INVISIBLE);

			} else {
				vh.iv2.setVisibility(View.VISIBLE);
			}
			// A new listener is set on each bind so it captures the current position; a recycled
			// view would otherwise act on the entry it showed before.
			vh.rl.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Entries with content ask for confirmation and then download the entry's
					// knowledge file; the others open RichTextFormat with the title and content
					// joined by a newline and carriage return.
					if (!StringIsNull.isNull(bigKnowledges.get(position+1).getKnowledge().getContent())) {
						CustomDialog dialog = new CustomDialog(MedicalLibrary.this);
						dialog.setContent("确认要下载吗？");
						dialog.setOnconfimClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								// 下载处理
								dialogUtil.showDialogLoading(true);
								// DownloadUtil receives the entry title, and prepare receives the
								// file URL; the listener set next gets the start, progress and end
								// callbacks.
								DownloadUtil downloadUtil = new DownloadUtil(MedicalLibrary.this ,bigKnowledges.get(position+1).getKnowledge().getTitle());
								// 准备下载，初始化对象
								 String one = bigKnowledges.get(position+1).getKnowledge().getKnowledgeFile().getFileUrl().toString();
								 downloadUtil.prepare(one);
								 downloadUtil.setOnDownloadListener(new DownloadUtil.OnDownloadListener() {
									
										String text ="已下载%sM / 共%sM \n占比%s  \n下载速度%skb/s" ;
										DecimalFormat decimalFormat = new DecimalFormat("#.##");
										 // Created on the first progress callback and cancelled in
										 // downloadEnd, so one timer runs per download;
										 // downloadingInfos below holds per-URL state filled by
										 // downloadStart.
										 Timer timer = null;
										/**
										* key:下载地址
										* value:下载中的相关信息
										*/
									 Map<String, DownloadingInfo> downloadingInfos = new HashMap<String, DownloadingInfo>();
									
									@Override
									public void downloadStart(String url, int fileSize) {
										DownloadingInfo downloadingInfo = new DownloadingInfo();
										downloadingInfo.setFileSize(fileSize);
										downloadingInfos.put(url, downloadingInfo);
									}

									@Override
									public void downloadProgress(String url, int downloadedSize, int length) {
										DownloadingInfo downloadingInfo = downloadingInfos.get(url);
										  // The first progress callback starts a timer that fires
										  // at once and then every 1000 ms; later callbacks find
										  // it set and start nothing.
										  if (timer!=null) {
											  
										} else {
										  // 开启时间并且每隔1000毫秒执行一次
										   timer = new Timer();
										   timer.schedule(new TimerTask() {
											@Override
											public void run() {
											// 遍历缓存的下载中的信息 从而更新这些信息建立速度
											for (Map.Entry<String, DownloadingInfo> entry : downloadingInfos.entrySet()) {
											 DownloadingInfo downloadingInfo = entry.getValue();
											 if (downloadingInfo != null) {
											  // Bytes counted in the last second become kilobytes
											  // per second: 51200 gives 51200 / 1024.0 = 50,
											  // formatted with #.## as "50", and 1536 gives "1.5".
											  // Resetting the counter to 0 starts the next
											  // one-second window.
											  downloadingInfo.setKbps(decimalFormat.format(downloadingInfo.getSecondSize()/1024.0));
											  downloadingInfo.setSecondSize(0);
											 }
											}
											}
										   }, 0, 1000);
										} 
										

									}

									@Override
									public void downloadEnd(String url) {
										// At the end the loading dialog closes and the timer is
										// cancelled so its background thread stops; then
										// DownloadHttpTool.openFile runs and
										// DownloadHttpTool.intent is started.
										dialogUtil.showDialogLoading(false);
										if (timer != null) {
											timer.cancel();
											timer = null;
										}
										DownloadHttpTool.openFile();
										startActivity(DownloadHttpTool.intent);
									}
								 });
								// The confirm dialog closes as soon as the download is set up; the
								// loading dialog stays until downloadEnd.
								dialog.cancel();
							
							};
						});
						dialog.show();
					}else{
						
						Intent intent = new Intent();
						intent.putExtra("content", bigKnowledges.get(position+1).getKnowledge().getTitle()+"\n\r"+bigKnowledges.get(position+1).getKnowledge().getContent());
						intent.setClass(MedicalLibrary.this,RichTextFormat.class);
						startActivity(intent);
					}
				};
			});
		return converntView;
		}
    	
    }
  	
    /**
     * List rendering of the same bigKnowledges data, with the same one-place offset as the grid;
     * rows also show the category, and clicks behave as in the grid.
     */
    class  MyListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// 第一条为返回状态
			return bigKnowledges.size()-1 ;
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
				converntView = getLayoutInflater().inflate(
						R.layout.medical_library_list, null);
				vh = new ViewHolder();
				vh.iv1= (ImageView) converntView.findViewById(R.id.medical_library_list_image);
				vh.tv1 = (TextView) converntView.findViewById(R.id.medical_library_list_name);
				vh.tv2 = (TextView) converntView.findViewById(R.id.medical_library_list_geshi);
				vh.tv3 = (TextView) converntView.findViewById(R.id.medical_library_list_daxiao);
				vh.tv4 = (TextView) converntView.findViewById(R.id.medical_library_list_jianjie);
				vh.iv2 = (ImageView) converntView.findViewById(R.id.medical_library_list_download);
				vh.rl = (RelativeLayout)converntView.findViewById(R.id.medical_library_list_all);
				converntView.setTag(vh);
				}else {
					vh = (ViewHolder) converntView.getTag();

				}
			// position + 1 skips the status entry at index 0, as in the grid adapter.
			CustomImageLoader.getInstance().displayImage(bigKnowledges.get(position+1).getKnowledge().getSquareImageUrl(), vh.iv1, CustomImageLoader.getListOptions(R.drawable.weinei_defalut_logo));

		
			vh.tv1.setText(bigKnowledges.get(position+1).getKnowledge().getTitle());
			vh.tv2.setText("类别:"+bigKnowledges.get(position+1).getKnowledge().getCategory());
			vh.tv4.setText("简介:"+bigKnowledges.get(position+1).getKnowledge().getDescription());
			if (StringIsNull.isNull(bigKnowledges.get(position+1).getKnowledge().getContent())) {
				vh.iv2.setVisibility(View.INVISIBLE);

			} else {
				vh.iv2.setVisibility(View.VISIBLE);
			}
			// Rebound on every getView so the captured position matches the entry now shown in
			// this row.
			vh.rl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (!StringIsNull.isNull(bigKnowledges.get(position+1).getKnowledge().getContent())) {
						CustomDialog dialog = new CustomDialog(MedicalLibrary.this);
						dialog.setContent("确认要下载吗？");
						dialog.setOnconfimClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// 下载处理
								dialogUtil.showDialogLoading(true);
								DownloadUtil downloadUtil = new DownloadUtil(MedicalLibrary.this ,bigKnowledges.get(position+1).getKnowledge().getTitle());
								// 准备下载，初始化对象
								 String one = bigKnowledges.get(position+1).getKnowledge().getKnowledgeFile().getFileUrl().toString();
								 downloadUtil.prepare(one);
								 downloadUtil.setOnDownloadListener(new DownloadUtil.OnDownloadListener() {
									
										DecimalFormat decimalFormat = new DecimalFormat("#.##");
										 Timer timer = null;
										/**
										* key:下载地址
										* value:下载中的相关信息
										*/
									 Map<String, DownloadingInfo> downloadingInfos = new HashMap<String, DownloadingInfo>();
									
									@Override
									public void downloadStart(String url, int fileSize) {
										DownloadingInfo downloadingInfo = new DownloadingInfo();
										downloadingInfo.setFileSize(fileSize);
										downloadingInfos.put(url, downloadingInfo);
									}

									@Override
									public void downloadProgress(String url, int downloadedSize, int length) {
										DownloadingInfo downloadingInfo = downloadingInfos.get(url);
										  // Same one-time timer start as in the grid adapter: only
										  // the first progress callback schedules it.
										  if (timer == null) {
										   // 开启时间并且每隔1000毫秒执行一次
										   timer = new Timer();
										   timer.schedule(new TimerTask() {
											@Override
											public void run() {
											// 遍历缓存的下载中的信息 从而更新这些信息建立速度
											for (Map.Entry<String, DownloadingInfo> entry : downloadingInfos.entrySet()) {
											 DownloadingInfo downloadingInfo = entry.getValue();
											 if (downloadingInfo != null) {
											  // Kilobytes per second for the last one-second
											  // window, as in the grid adapter: 1024 bytes gives
											  // "1".
											  downloadingInfo.setKbps(decimalFormat.format(downloadingInfo.getSecondSize()/1024.0));
											  downloadingInfo.setSecondSize(0);
											 }
											}
											}
										   }, 0, 1000);
										}
										

									}

									@Override
									public void downloadEnd(String url) {
										// Same end-of-download steps as the grid adapter: hide
										// loading, cancel the timer, then open the file.
										dialogUtil.showDialogLoading(false);
										if (timer != null) {
											timer.cancel();
											timer = null;
										}
										DownloadHttpTool.openFile();
										startActivity(DownloadHttpTool.intent);
									}
								 });
								dialog.cancel();
							
							};
						});
						dialog.show();
					}else{
						
						Intent intent = new Intent();
						intent.putExtra("content", bigKnowledges.get(position+1).getKnowledge().getTitle()+"\n\r"+bigKnowledges.get(position+1).getKnowledge().getContent());
						intent.setClass(MedicalLibrary.this,RichTextFormat.class);
						startActivity(intent);
					}
				}
			});
		return converntView;
		}
    	
    }
    
	
	
}
