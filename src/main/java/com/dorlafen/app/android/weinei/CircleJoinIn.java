/*
 * Shows a list of circles and lets the user join them. initData fetches circles on a worker
 * thread. It then hands the result to the handler through message codes: 1 means data arrived, 2
 * means a network failure, 3 means no more pages and 4 or 7 report the result of a join. The
 * handler updates either the plain list or the pull-to-refresh list, depending on the title extra.
 * The circles list is shared by the worker thread, the handler and AllCircleAdapter. Element 0 of
 * that list carries the response status, and the adapter shows the elements after it.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Circle;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CircleJoinIn extends TotalActivity{
	private UserSharedPreferences userShare;
	private IsRefreshSharedpreferences isRefresh;
	private EditText searchEt;
	private ListView allCircleLs;
	private PullToRefreshListView pullCircleLs;
	private ImageView circleNull;
	private AllCircleAdapter allCircleAdapter;
	/**
	 * Keyword sent with the search request; it is only reset from the search box when the search
	 * icon is tapped.
	 */
	private String searchetText="";
	//popularity表示人气排序，statuses表示热门排序
	private String type="popularity";
	
	//哪个排序方式，最高到最低desc降序，最低到最高asc升序。
	private String sequence="desc";
	//加入的status
	private Status status;
	
	/**
	 * Index 0 holds the entry whose Status the handler checks; visible rows start at index 1.
	 */
	private List<Circle> circles=new ArrayList<Circle>();
	
	/**
	 * Page number for the paged request; a pull-down, a tab switch or a search sets it back to 1,
	 * and a pull-up increments it.
	 */
	private int page=1;
	private int per=20;
	
	private DialogUtil dialogUtil;
	/**
	 * The title extra decides which URL initData builds, which views initView hides and whether
	 * onResume reloads.
	 */
	private String title;
	/**
	 * Category of the circle last joined, written on the join thread before message 4 so that case
	 * 4 can pick the success text.
	 */
	private String category;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join_in_circle);
		SysOutApplication.getInstance().addActivity(this);
		userShare=UserSharedPreferences.getInstance(this);
		isRefresh=IsRefreshSharedpreferences.getInstance(this);
		dialogUtil=new DialogUtil(this);
		//不为空表示是从需求过来的
		title=getIntent().getStringExtra("title");
		initView();
		initData();
		// When StringIsNull.isNull(title) is true, the received title is used as the header text;
		// otherwise a fixed header is shown.
		if(StringIsNull.isNull(title)){
			back(false, title);
		}else{
			back(false, "加入圈子");
		}
	}

	
	
	
	@Override
	protected void onResume() {
		// Another screen can set the shared refresh flag; the reload here happens only on the
		// branch where the title check is true, but the flag is cleared either way.
		if(isRefresh.getIsRefresh()){
			if(StringIsNull.isNull(title)){
				initData();
			}
			isRefresh.setIsRefresh(false);
		}
		super.onResume();
	}




	/**
	 * Looks up the views and wires search, tabs and pull-to-refresh. It must run before initData,
	 * because the handler uses the views found here.
	 */
	private void initView() {
		RelativeLayout circleJoininSearchRl=(RelativeLayout) findViewById(R.id.circle_joinin_search_rl);
		LinearLayout circleJoininTabLl=(LinearLayout) findViewById(R.id.circle_joinin_tab_ll);
		
		circleNull=(ImageView) findViewById(R.id.circle_null);
		
		allCircleLs=(ListView) findViewById(R.id.circle_joinin_list);
		pullCircleLs=(PullToRefreshListView) findViewById(R.id.circle_joinin_pull_list);
		// On this branch the search bar and tabs are hidden and pull-to-refresh is never set up,
		// so that screen shows only the plain list.
		if(StringIsNull.isNull(title)){
			circleJoininSearchRl.setVisibility(View.GONE);
			circleJoininTabLl.setVisibility(View.GONE);
		}else{
			onListRefresh();
		}
		searchEt=(EditText) findViewById(R.id.circle_joinin_search_et);
		ImageView searchIv=(ImageView) findViewById(R.id.circle_joinin_search_iv);
		searchIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each new query follows the same reset: page back to 1, circles cleared, adapter
				// detached, then reload. Without the clear, old rows would stay in front of the
				// new results.
				searchetText=searchEt.getText()+"";
				page=1;
				circles.clear();
				pullCircleLs.setAdapter(null);
				initData();
				
			}
		});
		final LinearLayout l1=(LinearLayout) findViewById(R.id.circle_joinin_tab_ll1);
		final LinearLayout l2=(LinearLayout) findViewById(R.id.circle_joinin_tab_ll2);
		//热门的和人气的按钮。
		final View v1=findViewById(R.id.circle_joinin_tab_view1);
		final View v2=findViewById(R.id.circle_joinin_tab_view2);
		l1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				v1.setVisibility(View.VISIBLE);
				v2.setVisibility(View.INVISIBLE);
				// Choosing a tab changes the sort parameter name sent as type=sequence, for
				// example "popularity=desc", and restarts from page 1.
				type="popularity";
				page=1;
				circles.clear();
				pullCircleLs.setAdapter(null);
				initData();
			
			}
		});
		l2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				v2.setVisibility(View.VISIBLE);
				v1.setVisibility(View.INVISIBLE);
				type="statuses";
				page=1;
				circles.clear();
				pullCircleLs.setAdapter(null);
				initData();
			}
		});
	}

	/**
	 * Shows the loading dialog and runs the request off the main thread. Every outcome ends in a
	 * handler message that hides the dialog again.
	 */
	public void initData(){
		dialogUtil.showDialogLoading(true);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					//全部圈子有两个地址，一个为加入圈子，一个为更多热门圈子。
					//为空时为更多热门圈子地址。不为空时为加入圈子地址。
					String url="";
					if(StringIsNull.isNull(title)){
						url=Constant.MORE_HOT_URL+Constant.getUserenCodeString(userShare.GetUser_Session_Key());
					}else{
						// Example: with page=2, per=20 and type "popularity", the query becomes
						// "page=2&per=20&popularity=desc" followed by the encoded session string.
						// The keyword part is added only when the check on searchetText is true.
						url=Constant.circles_Demand_URL+"page="+page+"&per="+per+"&";
						if(StringIsNull.isNull(searchetText)){
							url+="keyword="+URLEncoder.encode(searchetText, "UTF-8")+"&"+type+"="+sequence+
									Constant.getUserenCodeString(userShare.GetUser_Session_Key());
						}else{
							url+=type+"="+sequence+Constant.getUserenCodeString(userShare.GetUser_Session_Key());
						}
					}
					System.out.println(url+"____所有的圈子或者热门圈");
					String response=OkHttp.get(url);
					// A body without "status" counts as a network failure (message 2). An
					// exception here is printed and also reported as message 2.
					if(response.contains("status")){
						// JsonData parses the reply into circles. Its first element carries the
						// Status that the handler reads as circles.get(0).
						final List<Circle> thisCircles=JsonData.getPublicAndHotCircle(response);
						//判断是否是圈子广场过去的
						if(StringIsNull.isNull(title)){
							circles=thisCircles;
							handler.sendEmptyMessage(1);
						}else if(thisCircles==null){
							// An unreadable reply fails as an exception here would (message 2).
							handler.sendEmptyMessage(2);
						}else{
							// Both page branches change circles inside handler.post, so the list
							// is only changed on the main thread. The adapter reads circles there
							// as well.
							if(page==1){
								handler.post(new Runnable() {
									@Override
									public void run() {
										for (Circle circle : thisCircles) {
											circles.add(circle);
										}
										// Calls handleMessage directly while already on the main
										// thread. The UI therefore updates right after the rows
										// are appended, with no extra round trip through the
										// queue.
										handler.handleMessage(handler.obtainMessage(1));
									}
								});
							}else{
								// A size of 1 means the reply held only the status entry and no
								// circles, so message 3 ends loading with a "no more" toast.
								if(thisCircles.size()!=1){
									handler.post(new Runnable() {
										@Override
										public void run() {
											for (Circle circle : thisCircles) {
												//首项携带status，只把没有status的圈子加入显示的数据集合。
												if(circle.getStatus()==null){
													circles.add(circle);
												}
											}
											handler.handleMessage(handler.obtainMessage(1));
										}
									});
								}else{
									// The page counter has already been incremented by the
									// pull-up, and it is not decremented here.
									handler.sendEmptyMessage(3);
								}
							}
						}
					}else{
						handler.sendEmptyMessage(2);
					}
			    }catch(Exception e){
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	
	//下拉刷新和上拉刷新
	private void onListRefresh() {
		// Mode.BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next
		// page.
		pullCircleLs.setMode(Mode.BOTH);
		pullCircleLs.setPullLabel("下拉刷新");
		pullCircleLs.setRefreshingLabel("正在刷新...");
		pullCircleLs.setReleaseLabel("放开刷新");
		// Gets the label proxy for the bottom loading layout only, so the pull-up labels differ
		// from the pull-down labels.
		ILoadingLayout endLabels = pullCircleLs.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("放开加载");
		pullCircleLs.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page=1;
				circles.clear();
				pullCircleLs.setAdapter(null);
				initData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Unlike a pull-down, the list is kept, and new rows are appended to it when the
				// next page arrives.
				page++;
				initData();
				
			}
		
		});
	}

	/**
	 * Runs on the main thread and maps each message code to a UI state. Any exception, such as
	 * circles being empty at get(0), is caught and printed. In that case the loading dialog stays
	 * visible.
	 */
	Handler handler=new Handler(){
		// Adapter for the pull-to-refresh list, kept between messages so that later pages only
		// notify it instead of replacing it.
		private AllCircleAdapter circleAdapter;
		public void handleMessage(Message msg) {
			try{
				switch (msg.what) {
				//请求圈子成功
				case 1:
					if(circles!=null){
						// The code "20000" in the first element's status marks success. Any other
						// code leads to the message toast or the error image.
						if("20000".equals(circles.get(0).getStatus().getCode())){
							// A size of 1 means only the status entry exists and there are no
							// rows, so the empty image is shown instead.
							if(circles!=null&&circles.size()>1){
								circleNull.setVisibility(View.GONE);
								//赋值适配
								if(StringIsNull.isNull(title)){
									allCircleLs.setVisibility(View.VISIBLE);
									allCircleAdapter=new AllCircleAdapter();
									allCircleLs.setAdapter(allCircleAdapter);
									pullCircleLs.setVisibility(View.GONE);
								}else{
									pullCircleLs.setVisibility(View.VISIBLE);
									// Page 1 needs a new adapter because the list was detached on
									// reset. Later pages reuse circleAdapter, so the scroll
									// position is kept.
									if(page==1||circleAdapter==null){
										circleAdapter=new AllCircleAdapter();
										pullCircleLs.setAdapter(circleAdapter);
									}else{
										circleAdapter.notifyDataSetChanged();
									}
									if(page==1&&pullCircleLs.isRefreshing()){
										Toast.makeText(CircleJoinIn.this, "刷新成功", Toast.LENGTH_SHORT).show();
									}
									pullCircleLs.onRefreshComplete();
									allCircleLs.setVisibility(View.GONE);
								}
								
							}else{
								circleNull.setVisibility(View.VISIBLE);
								allCircleLs.setVisibility(View.GONE);
								pullCircleLs.setVisibility(View.GONE);
							}
						}else{
							// When this check on the server message is true, the message is shown
							// as a toast. Otherwise the connection-error image is shown.
							if(StringIsNull.isNull(circles.get(0).getStatus().getMessage())){
								Toast.makeText(CircleJoinIn.this, 
										circles.get(0).getStatus().getMessage(), Toast.LENGTH_SHORT).show();
							}else{
								circleNull.setVisibility(View.VISIBLE);
								circleNull.setImageResource(R.drawable.connect_error);
								allCircleLs.setVisibility(View.GONE);
								pullCircleLs.setVisibility(View.GONE);
							}
						}
					}
					dialogUtil.showDialogLoading(false);
					break;
				//网络异常没有数据
				case 2:
					// Stops any pull gesture still in progress before both lists are hidden behind
					// the error image.
					pullCircleLs.onRefreshComplete();
					circleNull.setVisibility(View.VISIBLE);
					circleNull.setImageResource(R.drawable.connect_error);
					allCircleLs.setVisibility(View.GONE);
					pullCircleLs.setVisibility(View.GONE);
					dialogUtil.showDialogLoading(false);
					break;
				//数据已经没有更多了
				case 3:
					Toast.makeText(CircleJoinIn.this, "已经加载所有圈子了", 
							Toast.LENGTH_SHORT).show();
					pullCircleLs.onRefreshComplete();
					dialogUtil.showDialogLoading(false);
					break;
				//加入圈子返回的status
				case 4:
					// Reads status and category, which the join thread wrote before sending
					// message 4.
					if("20000".equals(status.getCode())){
						if("public_with_check".equals(category)){
							Toast.makeText(CircleJoinIn.this, 
									"申请加入圈子成功，待圈主审核", Toast.LENGTH_SHORT).show();
						}else if("public".equals(category)){
							Toast.makeText(CircleJoinIn.this, 
									"申请加入圈子成功", Toast.LENGTH_SHORT).show();
						}
					}else{
						// This is the same message check as in case 1, with a fixed failure text
						// as the fallback.
						if(StringIsNull.isNull(status.getMessage())){
							Toast.makeText(CircleJoinIn.this, 
									status.getMessage(), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(CircleJoinIn.this,
									"网络异常，加入圈子失败", Toast.LENGTH_SHORT).show();
						}
					}
					dialogUtil.showDialogLoading(false);
					break;
				//加入圈子失败
				case 7:
					Toast.makeText(CircleJoinIn.this,
							"网络异常，加入圈子失败", Toast.LENGTH_SHORT).show();
					dialogUtil.showDialogLoading(false);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}catch(Exception e){
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * Shows the circles after the status entry. Taps on a row open either details or the join
	 * flow, depending on whether the user has already joined.
	 */
	class AllCircleAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The count is one less than circles.size() because element 0 is the status entry. For
			// example, 21 elements give 20 rows.
			return circles.size()-1;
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
		public View getView(int position, View converntView, ViewGroup arg2) {
			ViewHolder vh;
			if(converntView==null){
				vh=new ViewHolder();
				converntView=getLayoutInflater().inflate(R.layout.circle_all_item, null);
				vh.iv1=(ImageView) converntView.findViewById(R.id.circle_all_item_image_logo_iv);
				vh.tv1=(TextView) converntView.findViewById(R.id.circle_all_item_name_tv);
				vh.tv2=(TextView) converntView.findViewById(R.id.circle_all_item_des_iv);
				vh.tv3=(TextView) converntView.findViewById(R.id.member_count);
				vh.tv4=(TextView) converntView.findViewById(R.id.statuses_count);
				vh.tv5=(TextView) converntView.findViewById(R.id.circle_all_item_joinin_tv);
				vh.l1=(LinearLayout) converntView.findViewById(R.id.circle_all_item_synopsis_ll);
				vh.l2=(LinearLayout) converntView.findViewById(R.id.circle_all_item_joinin_ll);
				vh.rl=(RelativeLayout) converntView.findViewById(R.id.circle_all_top_rl);
				vh.view=converntView.findViewById(R.id.line);
				converntView.setTag(vh);
			}else{
				vh=(ViewHolder) converntView.getTag();
			}
			
			// Row position p reads circles[p+1]. The index is saved in the holder, so the click
			// listeners read the index for the row currently bound to the recycled view.
			vh.index=position+1;
			final ViewHolder vh1=vh;
			//已经加入圈子显示的布局
			if(circles.get(vh.index).isEnter()){
				vh.view.setVisibility(View.GONE);
				vh.tv5.setText("已加入");
				vh.l2.setBackgroundResource(R.color.grayline);
				vh.rl.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent=new Intent();
						intent.setClass(CircleJoinIn.this, CircleMyCircleDetails.class);
						intent.putExtra("id", circles.get(vh1.index).getId());
						startActivity(intent);
					}
				});
				vh.l2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
					}
				});
			}else{
				vh.view.setVisibility(View.VISIBLE);
				vh.tv5.setText("加入");
				vh.l2.setBackgroundResource(R.color.white);
				vh.rl.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
					}
				});

				//加入圈子按钮点击事件
				vh.l2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// A "public" circle is joined after a yes/no dialog. A "public_with_check"
						// circle instead opens the synopsis screen. Other categories do nothing.
						if("public".equals(circles.get(vh1.index).getCategory())){
							final CustomDialog dialog=new CustomDialog(CircleJoinIn.this);
							dialog.setContent("是否加入"+circles.get(vh1.index).getName());
							dialog.setConfim("是");
							dialog.setCancel("否");
							dialog.show();
							dialog.setOnconfimClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									dialog.cancel();
									dialogUtil.showDialogLoading(true);
									//开始加入圈子的请求
									new Thread(new Runnable() {
										
										@Override
										public void run() {
											try{
												JSONObject jsonObject=new JSONObject();
												// The request body is the session map from Constant
												// plus circle_id, sent as JSON.
												Map<String, String> map=Constant.
														getUserenCode(userShare.GetUser_Session_Key());
												for (String key : map.keySet()) {
													jsonObject.put(key, map.get(key));
												}
												jsonObject.put("circle_id",circles.get(vh1.index).getId());
												String result=OkHttp.post(Constant.ENTER_URL, jsonObject.toString());
												if(result.contains("status")){
													// A reply containing "status" is parsed and reported
													// as message 4. A reply without it, or an exception,
													// is reported as message 7.
													status=JsonData.getStatus(result);
													category=circles.get(vh1.index).getCategory();
													handler.sendEmptyMessage(4);
												}else{
													handler.sendEmptyMessage(7);
												}
											}catch(Exception e){
												e.printStackTrace();
												handler.sendEmptyMessage(7);
											}
										}
									}).start();
								}
							});
						}else if("public_with_check".equals(circles.get(vh1.index).getCategory())){
							Intent intent=new Intent();
							intent.setClass(CircleJoinIn.this, CirclrSynopsis.class);
							intent.putExtra("title", "圈子简介");
							Circle circle=circles.get(vh1.index);
							intent.putExtra("circle", circle);
							startActivity(intent);
						}
					
					}
				});
			}
			//简介点击事件
			vh.l1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent();
					intent.setClass(CircleJoinIn.this, CirclrSynopsis.class);
					// The extra "isenter" is added only for joined circles, so the synopsis screen
					// receives it only in that case.
					if(circles.get(vh1.index).isEnter()){
						intent.putExtra("isenter", "已加入");
					}
					intent.putExtra("title", "圈子简介");
					Circle circle=circles.get(vh1.index);
					intent.putExtra("circle", circle);
					startActivity(intent);
				}
			});
			// Each text field is set on both branches, so a recycled row never keeps text from an
			// earlier circle.
			if(StringIsNull.isNull(circles.get(vh.index).getName())){
				vh.tv1.setText(circles.get(vh.index).getName());
			}else{
				vh.tv1.setText("");
			}
			
			if(StringIsNull.isNull(circles.get(vh.index).getDescription())){
				vh.tv2.setText(circles.get(vh.index).getDescription());
			}else{
				vh.tv2.setText("");
			}
			
			if(StringIsNull.isNull(circles.get(vh.index).getMembersCount())){
				vh.tv3.setText(circles.get(vh.index).getMembersCount());
			}else{
				vh.tv3.setText("");
			}
			
			if(StringIsNull.isNull(circles.get(vh.index).getStatusesCount())){
				vh.tv4.setText(circles.get(vh.index).getStatusesCount());
			}else{
				vh.tv4.setText("");
			}
			// The image loader shows the given default logo while the avatar loads or if it cannot
			// be loaded.
			CustomImageLoader.getInstance().displayImage(circles.get(vh.index).getAvatarUrl(), vh.iv1,
					CustomImageLoader.getListOptions(R.drawable.weinei_defalut_logo));
			return converntView;
		}
		
	}
}
