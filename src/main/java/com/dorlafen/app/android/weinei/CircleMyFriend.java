/*
 * Shows the user's friends, optionally filtered by the keyword in the search box. A tapped friend
 * is either invited into a circle or opened for deletion. initData queries the server on a worker
 * thread and posts the parsed users to the handler, which swaps the users field and sets a new
 * MyCicleFriendAdapter. Element 0 of that list carries the response status, and the adapter skips
 * it. The invite path stores the parsed reply in the status field before posting message 3, and
 * onResume reloads when the shared refresh flag is set.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.User;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.HexChange;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.dorlafen.app.android.view.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *  我的好友
 *
 */
public class CircleMyFriend extends TotalActivity{
	private UserSharedPreferences userShare;
	private DialogUtil dialogUtil;
	
	private ListView myCircleFriendList;
	private ImageView myCircleFriendNull;
	private EditText myCircleFriendSearchEt;
	private IsRefreshSharedpreferences isrefresh;
	/**
	 * circleid comes from the launching intent and decides what a tap on a friend does.
	 */
	private String circleid,type;
	/**
	 * Set by the search icon and read by the adapter to decide whether matched text is
	 * highlighted.
	 */
	private boolean sreach;
	/**
	 * Written by the invite worker thread and read by the handler for message 3.
	 */
	private Status status;
	/**
	 * Element 0 holds the response status; friends start at index 1.
	 */
	private List<User> users=new ArrayList<User>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_my_friend);
		SysOutApplication.getInstance().addActivity(this);
		dialogUtil=new DialogUtil(this);
		userShare=UserSharedPreferences.getInstance(this);
		isrefresh=IsRefreshSharedpreferences.getInstance(this);
		circleid=getIntent().getStringExtra("circleid");
		initView();
		initData();
		back(false, "我的好友");
	}
	
	@Override
	protected void onResume() {
		// The flag lets a reload happen on return to this screen; onCreate has already loaded
		// once.
		if (isrefresh.getIsRefresh()) {
			initData();
		}
		super.onResume();
	}
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The list is replaced, not appended, since each request returns the whole
				// filtered set.
				users=(List<User>)msg.obj;
				// "20000" means success; if only the status element is present, the empty image is
				// shown.
				if ("20000".equals(users.get(0).getStatus().getCode())) {
					if (users.size()>1) {
						myCircleFriendNull.setVisibility(View.GONE);
						myCircleFriendList.setVisibility(View.VISIBLE);
						myCircleFriendList.setAdapter(new MyCicleFriendAdapter());
					} else {
						myCircleFriendNull.setVisibility(View.VISIBLE);
						myCircleFriendList.setVisibility(View.GONE);
					}
				}else {
					// On other codes, when StringIsNull.isNull holds for the server message it is
					// toasted and both views are hidden; otherwise the connection error image is
					// shown.
					if (StringIsNull.isNull(users.get(0).getStatus().getMessage())) {
						Toast.makeText(CircleMyFriend.this, users.get(0).getStatus().getMessage(), Toast.LENGTH_SHORT).show();
						myCircleFriendNull.setVisibility(View.GONE);
						myCircleFriendList.setVisibility(View.GONE);
					}else {
						myCircleFriendNull.setVisibility(View.VISIBLE);
						myCircleFriendNull.setImageResource(R.drawable.connect_error);
						myCircleFriendList.setVisibility(View.GONE);
					}
				}
				dialogUtil.showDialogLoading(false);
				break;
			// Message 2: the body had no "status" or an exception was thrown while loading.
			case 2:
				myCircleFriendNull.setVisibility(View.VISIBLE);
				myCircleFriendNull.setImageResource(R.drawable.connect_error);
				myCircleFriendList.setVisibility(View.GONE);
				dialogUtil.showDialogLoading(false);
				break;
			case 3:
				// Message 3: the outcome of an invite, taken from the status field.
				if ("20000".equals(status.getCode())) {
					Toast.makeText(CircleMyFriend.this, "邀请成功，待确认加入", Toast.LENGTH_SHORT).show();
				}else {
					if (StringIsNull.isNull(status.getMessage())) {
						Toast.makeText(CircleMyFriend.this, status.getMessage(), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(CircleMyFriend.this, "网络异常,邀请好友失败", Toast.LENGTH_SHORT).show();
					}
				}
				dialogUtil.showDialogLoading(false);
				break;
			// Message 7: the invite reply had no "status".
			case 7:
				Toast.makeText(CircleMyFriend.this, "网络异常,邀请好友失败", Toast.LENGTH_SHORT).show();
				dialogUtil.showDialogLoading(false);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 初始化方法
	 */
	public void initData(){
		dialogUtil.showDialogLoading(true); 
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The logged URL shows the raw keyword, but the request below passes it
					// through Uri.encode before putting it into the :keyword placeholder, so
					// spaces or non-ASCII text survive in the query.
					System.out.println(Constant.FRIEND_USER_URL.replace(":keyword", myCircleFriendSearchEt.getText()+"") +
							"___我的好友");
					String result=OkHttp.get(Constant.FRIEND_USER_URL.replace(":keyword", Uri.encode(myCircleFriendSearchEt.getText()+"")) +
							Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
					if (result.contains("status")) {
						List<User> list=JsonData.getCircleUser(result);
						handler.obtainMessage(1, list).sendToTarget();
					}else {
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
	 * 初始化控件方法
	 */
	public void initView() {
		myCircleFriendList=(ListView)findViewById(R.id.my_circle_friend_list);
		myCircleFriendNull=(ImageView)findViewById(R.id.my_circle_friend_null);
		myCircleFriendSearchEt=(EditText)findViewById(R.id.my_circle_friend_search_et);
		ImageView myCircleFriendSearchIv=(ImageView)findViewById(R.id.my_circle_friend_search_iv);
		
		myCircleFriendSearchIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The flag records the search box state at the moment of the tap; the reload that
				// follows uses whatever text is in the box.
				if (StringIsNull.isNull(myCircleFriendSearchEt.getText()+"")) {
					sreach=true;
				}else {
					sreach=false;
				}
				initData();
			}
		});
	}
	
	class MyCicleFriendAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Leaves out the status element at index 0, so row n shows users.get(n + 1); e.g. 6
			// elements give 5 rows.
			return users.size()-1;
		}

		@Override
		public Object getItem(int arg0) {
			// getItem and getItemId return placeholders; rows read users directly at position+1.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Inflated rows keep their ViewHolder in the tag, so recycled rows skip the
			// findViewById lookups.
			if (convertView==null) {
				convertView=getLayoutInflater().inflate(R.layout.circle_my_circle_member_item, null);
				vh=new ViewHolder();
				vh.l1=(LinearLayout)convertView.findViewById(R.id.member_logo_ll);
				vh.view=convertView.findViewById(R.id.member_view);
				vh.civ1=(CircleImageView)convertView.findViewById(R.id.member_logo);
				vh.tv1=(TextView)convertView.findViewById(R.id.member_name);
				vh.tv2=(TextView)convertView.findViewById(R.id.member_nickname);
				convertView.setTag(vh);
			}else{
				vh=(ViewHolder)convertView.getTag();
			}
			
			// Colours cycle every four rows; e.g. row 5 gives 5 % 4 = 1 and is red.
			switch (position%4) {
			case 0:
				vh.view.setBackgroundResource(R.color.olivedrab);
				break;
			case 1:
				vh.view.setBackgroundResource(R.color.red);
				break;
			case 2:
				vh.view.setBackgroundResource(R.color.darkorchid);
				break;
			case 3:
				vh.view.setBackgroundResource(R.color.orangered);
				break;
			default:
				break;
			}
			
			// Highlighting needs the flag and also needs the current search text to pass
			// StringIsNull.isNull; the note is tried before the nickname.
			if (sreach&&StringIsNull.isNull(myCircleFriendSearchEt.getText()+"")) {
				if (StringIsNull.isNull(users.get(position+1).getNote())) {
					// Matching ignores case: the lower-case search runs first and the upper-case
					// one only if it fails. E.g. note "Alice" with keyword "LI" gives start 1, so
					// HexChange.changeTvRedColor gets start 1 and length 2.
					int start=users.get(position+1).getNote().toLowerCase().indexOf((myCircleFriendSearchEt.getText()+"").toLowerCase());//查询到关键字的始位置
					if (start<0) {
						start=users.get(position+1).getNote().toUpperCase().indexOf((myCircleFriendSearchEt.getText()+"").toUpperCase());//查询到关键字的始位置
					}
					if (start>=0) {
						SpannableString bpstr =HexChange.changeTvRedColor(users.get(position+1).getNote(),
								start, myCircleFriendSearchEt.getText().length());//该用户的好友备注
						vh.tv1.setText(bpstr);//好友备注
						// When the note is shown, the nickname follows it in full-width
						// parentheses.
						vh.tv2.setText("（"+users.get(position+1).getNick_name()+"）");//好友昵称
					} else {
						vh.tv1.setText(users.get(position+1).getNote());//好友备注
						vh.tv2.setText("（"+users.get(position+1).getNick_name()+"）");//好友昵称
					}
				}else {
					// Without a note, the nickname is matched the same way and the second line is
					// cleared.
					if (StringIsNull.isNull(users.get(position+1).getNick_name())) {
						int start=users.get(position+1).getNick_name().toLowerCase().indexOf((myCircleFriendSearchEt.getText()+"").toLowerCase());//查询到关键字的始位置
						if (start<0) {
							start=users.get(position+1).getNick_name().toUpperCase().indexOf((myCircleFriendSearchEt.getText()+"").toUpperCase());//查询到关键字的始位置
						}
						if (start>=0) {
							SpannableString bpstr =HexChange.changeTvRedColor(users.get(position+1).getNick_name(),
									start, myCircleFriendSearchEt.getText().length());//该用户的好友昵称
							vh.tv1.setText(bpstr);//好友昵称
							vh.tv2.setText("");
						} else {
							vh.tv1.setText(users.get(position+1).getNick_name());//好友昵称
							vh.tv2.setText("");
						}
					}
				}
			} else {
				// Without a search, the note is used when StringIsNull.isNull accepts it,
				// otherwise the nickname, and the second line is left empty.
				if (StringIsNull.isNull(users.get(position+1).getNote())) {
					vh.tv1.setText(users.get(position+1).getNote());//好友备注
				} else {
					if (StringIsNull.isNull(users.get(position+1).getNick_name())) {
						vh.tv1.setText(users.get(position+1).getNick_name());//好友昵称
					}
				}
				vh.tv2.setText("");
			}
			CustomImageLoader.getInstance()
	        	.displayImage(users.get(position+1).getAvatar_url(), vh.civ1, CustomImageLoader.getListOptions(R.drawable.default_user_logo));
			// A tap on the avatar area acts on this row's friend, captured through the final
			// position.
			vh.l1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// When circleid passes StringIsNull.isNull, the tap invites the friend into
					// that circle after confirmation; otherwise it opens CircleAdminAddDel in
					// "deletefriend" mode.
					if (StringIsNull.isNull(circleid)) {
						//来自发送圈子邀请
						final CustomDialog dialog=new CustomDialog(CircleMyFriend.this);
						dialog.setContent("确定要邀请"+users.get(position+1).getName()+"加入圈子");
						dialog.setOnconfimClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog.cancel();
								dialogUtil.showDialogLoading(true);
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											// The circle and invited user ids fill the URL
											// placeholders, and the reply is parsed into status
											// before message 3 is sent, so the handler sees it.
											String result=OkHttp.get(Constant.INVITEFRIEND_URL.replace(":circle_id", circleid)
													.replace(":invited_user_id", users.get(position+1).getUserId()) +
													Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
											if (result.contains("status")) {
												status=JsonData.getStatus(result);
												handler.sendEmptyMessage(3);
											} else {
												handler.sendEmptyMessage(7);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
						});
						dialog.show();
					}else {
						//来自删除好友
						Intent intent =new Intent();
						intent.setClass(CircleMyFriend.this, CircleAdminAddDel.class);
						intent.putExtra("title", "我的好友");
						intent.putExtra("type", "deletefriend");
						// The cast requires User to implement Serializable; otherwise a
						// ClassCastException is thrown here.
						intent.putExtra("user", (Serializable)users.get(position+1));
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
		
	}
}
