/*
 * Shows the signed-in user's message list, fetched from the server on a background thread and
 * delivered to the UI thread through a Handler. The parsed list keeps a status-only entry at index
 * 0, so the adapter counts one row fewer and reads element position+1. Tapping a row marks an
 * unread message as read on the server and, depending on the message's resource type, opens a
 * detail screen for result 513. A long press asks for confirmation and then deletes the message; a
 * successful delete, a result code of 3 or a pull-down all reload through initData.
 */
package com.dorlafen.app.android.weinei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.dorlafen.app.android.obj.News;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.dorlafen.app.android.view.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Screen listing the user's messages; the shared news list is replaced by the loader thread and
 * read by the adapter and both handlers.
 */
public class MyNews extends TotalActivity {
	/**
	 * Element 0 carries only the server status and real messages start at index 1; initData
	 * replaces the whole list rather than filling it.
	 */
	private List<News> news = new ArrayList<News>();
	private DialogUtil dialogUtil =new DialogUtil(MyNews.this);
	private ImageView iv;
	private ImageView error;
	private PullToRefreshListView my_news_list_view;
	/**
	 * Created once with the activity and attached to the list in the load handler; it reads the
	 * outer news field directly, so it always sees the latest list.
	 */
	private My_news_listview_Adapter adapter = new My_news_listview_Adapter(MyNews.this);
	private UserSharedPreferences userShare;
	/**
	 * Written by the delete thread just before it posts message 1, then read by handlerDelete on
	 * the UI thread.
	 */
	private Status status;
	/**
	 * The views are looked up before initData starts the first load, because the load handler
	 * shows and hides them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_news);
		SysOutApplication.getInstance().addActivity(MyNews.this);
		///////////////// 保存在本地的数据/////////////////////
		userShare=UserSharedPreferences.getInstance(MyNews.this);
		userkeyisNull(userShare,MyNews.this);
		
		iv = (ImageView) findViewById(R.id.my_news_no_news);
		error = (ImageView) findViewById(R.id.my_news_connect_error);

		my_news_list_view = (PullToRefreshListView) findViewById(R.id.my_news_list_view);
	
		initData();
		onListRefresh();
		back(false, "我的消息");
	}
	/**
	 * Shows the loading dialog and fetches messages off the UI thread; the URL is GETNEWS_URL
	 * followed by the encoded session key. A reply containing "status" is parsed into news and
	 * posts message 1; any other reply or an IOException posts message 2, and both cases close the
	 * dialog in the handler.
	 */
	private void initData(){
		dialogUtil.showDialogLoading( true);
		new Thread(new Runnable() {
			public void run() {
				String url = Constant.GETNEWS_URL+Constant.getUserenCodeString(userShare.GetUser_Session_Key());
				System.out.println(Constant.GETNEWS_URL+"_____消息返回数据_url");
				try {
					String result = OkHttp.get(url);
					if (result.contains("status")) {
						news = JsonData.getNews(result,userShare.GetUserId(), userShare.GetIdentity());
						handler.sendEmptyMessage(1);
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
	// 下拉刷新
	private void onListRefresh() {
		// Only pull-down is enabled, so onPullUpToRefresh is never reached.
		my_news_list_view.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		my_news_list_view.setPullLabel("下拉刷新");
		my_news_list_view.setRefreshingLabel("正在刷新...");
		my_news_list_view.setReleaseLabel("放开刷新");
		my_news_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing first drops getCount to 0, so the list is empty while the reload runs.
				news.clear();
				adapter.notifyDataSetChanged();
				initData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

	}

	/**
	 * Result code 3 from a screen opened here triggers a reload; the request code is not checked,
	 * and every launch from this screen uses 513.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==3){
			initData();
		}
	}

	/**
	 * Binds one row per message and routes taps and long presses; every position is shifted by one
	 * to skip the status entry at index 0.
	 */
	public class My_news_listview_Adapter extends BaseAdapter {
		Activity activity;

		public My_news_listview_Adapter(Activity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// Subtracts the status entry: a status plus three messages gives size 4 and a count of
			// 3, and an empty list gives 0.
			return news.size() > 0 ? news.size()-1 : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows are recycled through ViewHolder, so each field keeps its earlier value unless a
		 * branch below sets it again.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.my_news_item, null);
				holder = new ViewHolder();
				holder.rl = (RelativeLayout) convertView.findViewById(R.id.my_news_item_rl);
				holder.civ1 = (CircleImageView) convertView.findViewById(R.id.my_news_logo);
				holder.iv2 = (ImageView) convertView.findViewById(R.id.my_news_isread);
				holder.tv1 = (TextView) convertView.findViewById(R.id.my_news_item_title);
				holder.tv2 = (TextView) convertView.findViewById(R.id.my_news_item_content);
				holder.tv3 = (TextView) convertView.findViewById(R.id.my_news_item_data);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
				// The unread dot is changed only for "read" or "unread"; any other status leaves
				// it as the recycled row had it.
				if ("read".equals(news.get(position+1).getStatu())) {
					holder.iv2.setVisibility(View.GONE);
				} else if ("unread".equals(news.get(position+1).getStatu())){
					holder.iv2.setVisibility(View.VISIBLE);
				}
				
				// The avatar and its fallback options are chosen only when the message has a
				// resource, using the user's identity and the resource's gender.
				if (news.get(position+1).getNewsResource() != null) {
				CustomImageLoader.getInstance().displayImage(news.get(position+1).getNewsResource().getAcatarUrl(), holder.civ1,
						CustomImageLoader.getListOptions(StringIsNull.isShowUserDefalutLogo
								(userShare.GetIdentity(), news.get(position +1).getNewsResource().getGender(), false)));
				}
				if (news.get(position+1).getNewsResource() != null) {
					// StringIsNull.isNull returning true leads to the name being shown; otherwise
					// the title becomes "系统消息".
					if (StringIsNull.isNull(news.get(position+1).getNewsResource().getName())) {
						holder.tv1.setText(news.get(position+1).getNewsResource().getName());
					} else {
						holder.tv1.setText("系统消息");
					}
				}

				// Content and date are set only when isNull returns true, so otherwise a recycled
				// row keeps its old text.
				if (StringIsNull.isNull(news.get(position+1).getContent())) {
					holder.tv2.setText(news.get(position+1).getContent());
				}

				if (StringIsNull.isNull(news.get(position+1).getCreatedAt())) {
					holder.tv3.setText(news.get(position+1).getCreatedAt());
				}
				
				// The listener captures the final position and holder, so each bind replaces the
				// previous listener on this row.
				holder.rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dot is hidden at once; the PUT then runs on its own thread with the
						// session key fields plus status "read", and any failure is only printed.
						if ("unread".equals(news.get(position+1).getStatu())) {
							holder.iv2.setVisibility(View.GONE);
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										JSONObject data = new JSONObject();
										Map<String, String> map = Constant.getUserenCode(userShare.GetUser_Session_Key());
										for(String key : map.keySet()){
											data.put(key, map.get(key));
										}
										data.put("status", "read"); 
										// The message id replaces the ":message_id" placeholder in
										// the update URL.
										OkHttp.put(Constant.UPDATEMESSAGE_URL.replace(":message_id", news.get(position+1).getId()), data.toString());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
						}
						// Resource type is matched case-insensitively, except "CircleAdmin", which
						// uses equals; "Notice" and unmatched types open nothing, though an unread
						// one is still marked read.
						Intent intent = new Intent();
						if ("Reservation".equalsIgnoreCase(news.get(position+1).getResourceType())) {
							intent.setClass(activity, MyReservationDetails.class);
							intent.putExtra("time", news.get(position+1).getNewsResource().getTime());
							intent.putExtra("content", news.get(position+1).getNewsResource().getContent());
							intent.putExtra("name", news.get(position+1).getNewsResource().getCovername());
							// The reject reason is passed only for "declined", and the resource
							// and message ids only for "processing".
							if ("declined".equals(news.get(position+1).getNewsResource().getStatus())) {
								intent.putExtra("rejectreason", news.get(position+1).getNewsResource().getRejectReason());
							}
							if ("processing".equals(news.get(position+1).getNewsResource().getStatus())) {
								intent.putExtra("id", news.get(position+1).getNewsResource().getId());
								intent.putExtra("messageid", news.get(position+1).getId());
							}
							startActivityForResult(intent, 513);
						} else if ("PatientDoctor".equalsIgnoreCase(news.get(position+1).getResourceType())){
							intent.setClass(activity, MakeSureAddFriend.class);
							intent.putExtra("logo", news.get(position+1).getNewsResource().getAcatarUrl());
							intent.putExtra("nick_name", news.get(position+1).getNewsResource().getNickName());
							intent.putExtra("name", news.get(position+1).getNewsResource().getName());
							intent.putExtra("gender", news.get(position+1).getNewsResource().getGender());
							intent.putExtra("status", news.get(position+1).getNewsResource().getStatus());
							// The extra ids for answering the friend request are passed only while
							// its status is "processing".
							if ("processing".equals(news.get(position+1).getNewsResource().getStatus())) {
								intent.putExtra("newid", news.get(position+1).getNewsResource().getId());
								intent.putExtra("messageid", news.get(position+1).getId());
								intent.putExtra("addlaunchidentity", news.get(position+1).getNewsResource().getAddLaunchIdentity());
								intent.putExtra("patientid", news.get(position+1).getNewsResource().getPatietUserid());
								intent.putExtra("doctorid", news.get(position+1).getNewsResource().getDoctorUserid());
							}
							startActivityForResult(intent, 513);
						} else if("Notice".equalsIgnoreCase(news.get(position+1).getResourceType())){
							// 通知类消息不跳转
						} else if ("Question".equalsIgnoreCase(news.get(position+1).getResourceType())) {
							// Only the resource id is passed for questions.
							intent.putExtra("id", news.get(position+1).getNewsResource().getId());
							intent.setClass(MyNews.this, PatientMyRequestionDetail.class);
							startActivityForResult(intent, 513);
						} else if ("CircleMember".equalsIgnoreCase(news.get(position+1).getResourceType())) {
							intent.setClass(MyNews.this, CircleIsJoin.class);
							
							// When the current user is the applicant, only display fields are
							// sent; otherwise the message, circle and applicant ids are added as
							// well.
							if (userShare.GetUserId().equals(news.get(position+1).getNewsResource().getReservationUserId())) {
								intent.putExtra("avatarurl", news.get(position+1).getNewsResource().getAcatarUrl());
								intent.putExtra("nickname", news.get(position+1).getNewsResource().getNickName());
								intent.putExtra("name", news.get(position+1).getNewsResource().getName());
								intent.putExtra("circlename", news.get(position+1).getNewsResource().getReservationCircleName());
								intent.putExtra("gender", news.get(position+1).getNewsResource().getGender());
								intent.putExtra("reason", news.get(position+1).getNewsResource().getReservationCircleReason());
							} else {
								intent.putExtra("messageid", news.get(position+1).getId());
								intent.putExtra("circleid", news.get(position+1).getNewsResource().getReservationCircleId());
								intent.putExtra("gender", news.get(position+1).getNewsResource().getGender());
								intent.putExtra("applicationuserid", news.get(position+1).getNewsResource().getReservationUserId());
								intent.putExtra("avatarurl", news.get(position+1).getNewsResource().getAcatarUrl());
								intent.putExtra("nickname", news.get(position+1).getNewsResource().getNickName());
								intent.putExtra("name", news.get(position+1).getNewsResource().getName());
								intent.putExtra("circlename", news.get(position+1).getNewsResource().getReservationCircleName());
								intent.putExtra("reason", news.get(position+1).getNewsResource().getReservationCircleReason());

							}
							startActivityForResult(intent, 513);
						} else if ("CircleAdmin".equals(news.get(position+1).getResourceType())) {
							// Circle details come from the resource's Reservation circle fields,
							// with the circle logo passed as the avatar.
							intent.setClass(MyNews.this, CircleInvitationJoin.class);
							intent.putExtra("messageid", news.get(position+1).getId());
							intent.putExtra("circleid",news.get(position+1).getNewsResource().getReservationCircleId());
							intent.putExtra("userid", news.get(position+1).getNewsResource().getReservationUserId());
							intent.putExtra("avatarurl", news.get(position+1).getNewsResource().getReservationCircleLogo());
							intent.putExtra("name", news.get(position+1).getNewsResource().getReservationCircleName());
							intent.putExtra("des", news.get(position+1).getNewsResource().getReservationCircleDes());
							intent.putExtra("category", news.get(position+1).getNewsResource().getReservationCircleCategory());
							intent.putExtra("memberscount", news.get(position+1).getNewsResource().getReservationCircleMembersCount());
							intent.putExtra("statusescount", news.get(position+1).getNewsResource().getReservationCircleStatusesCount());
							intent.putExtra("ownername", news.get(position+1).getNewsResource().getReservationCircleOwnerName());
							startActivityForResult(intent, 513);
						} else if ("FriendUser".equalsIgnoreCase(news.get(position+1).getResourceType())) {
							// The message id is sent under the key "messagid", and the friend id
							// is read from getReservationCircleId.
							intent.setClass(MyNews.this, CircleFriendAddNews.class);
							intent.putExtra("avatarurl", news.get(position+1).getNewsResource().getAcatarUrl());
							intent.putExtra("nickname", news.get(position+1).getNewsResource().getNickName());
							intent.putExtra("gender", news.get(position+1).getNewsResource().getGender());
							intent.putExtra("messagid", news.get(position+1).getId());
							intent.putExtra("friendid", news.get(position+1).getNewsResource().getReservationCircleId());
							intent.putExtra("userid",news.get(position+1).getNewsResource().getReservationUserId());
							intent.putExtra("status", news.get(position+1).getNewsResource().getStatus());
							startActivityForResult(intent, 513);
						}
					}
				});
				
				holder.rl.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						// Deletion runs only after the dialog's confirm button; closing the dialog
						// in any other way leaves the message untouched.
						final CustomDialog dialog = new CustomDialog(activity);
						dialog.show();
						dialog.setOnconfimClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dialog.cancel();// 取消弹出框
								dialogUtil.showDialogLoading(true);
								new Thread(new Runnable() {
									@Override
									public void run() {
										UserSharedPreferences user_shared=UserSharedPreferences.getInstance(MyNews.this);
										// The message id replaces ":message_id" in the delete URL,
										// and the encoded session key is appended.
										String url = Constant.DELETENEWS_URL.replace(":message_id",news.get(position+1).getId().toString())+ Constant.getUserenCodeString(user_shared.GetUser_Session_Key());
										try {
											String result = OkHttp.delete(url);
											// A reply containing "status" is parsed into the
											// shared status field before message 1 is posted; any
											// other reply or an IOException posts message 2.
											if(result.contains("status")){
												status = JsonData.getStatus(result);
												handlerDelete.sendEmptyMessage(1);
											}else{
												handlerDelete.sendEmptyMessage(2);
											}
										} catch (IOException e) {
											e.printStackTrace();
											handlerDelete.sendEmptyMessage(2);
										}
									}

								}).start();
							}
						});
						// Returning true consumes the long press, so releasing the
						// finger does not also fire the click listener.
						return true;
					}
				});
			return convertView;
		}
	}
	/**
	 * Runs on the UI thread: message 1 shows the parsed list and message 2 shows the
	 * connection-error image.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (news != null) {
					// Setting the adapter again after each load makes the list pick up the
					// replaced news list.
					my_news_list_view.setAdapter(adapter);
					// News是list集合的第0条
					if (news.get(0).getStatus().getCode().toString().equals("20000")) {
						if (news.size() > 1) {
							iv.setVisibility(View.GONE);
							error.setVisibility(View.GONE);
							my_news_list_view.onRefreshComplete();
						} else {
							// With no messages, pull-to-refresh is turned off and the list is
							// hidden, so only the no-news image stays visible.
							my_news_list_view.setMode(PullToRefreshBase.Mode.DISABLED);
							iv.setVisibility(View.VISIBLE);
							error.setVisibility(View.GONE);
							my_news_list_view.setVisibility(View.GONE);
						}
					} else {
						// Without a server message the error image shows; otherwise the message is
						// shown as a toast and the list is hidden.
						if (!StringIsNull.isNull(news.get(0).getStatus().getMessage().toString())) {
							iv.setVisibility(View.GONE);
							error.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(MyNews.this, news.get(0).getStatus().getMessage().toString(), 0).show();
							iv.setVisibility(View.GONE);
							error.setVisibility(View.GONE);
							my_news_list_view.setVisibility(View.GONE);
						}
					}
				} else {
					my_news_list_view.setVisibility(View.GONE);
					iv.setVisibility(View.GONE);
					error.setVisibility(View.VISIBLE);
				}
				// The loading dialog is closed on every path through message 1.
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
					my_news_list_view.setVisibility(View.GONE);
					iv.setVisibility(View.GONE);
					error.setVisibility(View.VISIBLE);
				dialogUtil.showDialogLoading(false);
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Handles the delete result: code "20000" reports success and reloads the list, any other code
	 * shows the server's message as a toast.
	 */
	Handler handlerDelete = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1:
				if(status!=null){
					if(status.getCode().equals("20000")){
						Toast.makeText(MyNews.this, "删除成功", 0).show();
						initData();
					}else{
						Toast.makeText(MyNews.this, status.getMessage().toString(), 0).show();
						}
					}else{
						// A null status falls back to the same network-error toast as message 2.
						Toast.makeText(MyNews.this, "网络异常，请稍后后重试", 0).show();
				}
				// The loading dialog opened by the confirm click is closed for both delete
				// outcomes.
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				Toast.makeText(MyNews.this, "网络异常，请稍后后重试", 0).show();
				dialogUtil.showDialogLoading(false);
				break;
			}
			super.handleMessage(msg);
		};
	};
}
