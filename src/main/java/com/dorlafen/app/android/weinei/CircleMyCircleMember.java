/*
 * Lists the members of one circle, given by the intent extras "id", "type", "count" and "isadmin",
 * with a keyword search. initData fetches on a worker thread: it puts the circle id and the
 * URL-encoded search text into CircleMeMBERS_URL and posts the parsed user list to the main-thread
 * handler as the message object. The handler checks the status in the first element, then installs
 * MyCicleMemberAdapter and shows the member count taken from the intent. Admins get an invite
 * button that opens CircleMyFriend. onResume reloads when the IsRefreshSharedpreferences flag is
 * set, and tapping a member opens CircleAdminAddDel with an action chosen from type and the
 * member's friend state.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.CustomListview;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.User;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.dorlafen.app.android.view.CircleImageView;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的圈子成员
 */

public class CircleMyCircleMember extends TotalActivity{
	/** 用户sharedpreferences */
	private UserSharedPreferences userShare;
	/** 圈子成员集合 */
	private List<User> users;
	/** 圈子成员显示列表 */
	private CustomListview myCircleMemberList;
	/** 显示加载 */
	private DialogUtil dialogUtil;
	/** 成员搜索 */
	private EditText myCircleMemberSearchEt;
	/** 接收类型 */
	private String type;
	/** 圈子Id */
	private String id;
	/** 圈子成员总数 */
	private String count;
	/** 是否刷新sharedPreferences */
	private IsRefreshSharedpreferences isrefresh;
	/**是否管理员*/
	private boolean isadmin;
	/**
	 * Extras are read before initView and initData, because isadmin decides the title-bar button
	 * and id is used both in that button's intent and in the request URL.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_my_circle_member);
		SysOutApplication.getInstance().addActivity(this);
		dialogUtil = new DialogUtil(this);
		isrefresh = IsRefreshSharedpreferences.getInstance(this);
		users = new ArrayList<User>();
		userShare = UserSharedPreferences.getInstance(CircleMyCircleMember.this);
		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		count=getIntent().getStringExtra("count");
		isadmin=getIntent().getBooleanExtra("isadmin", false);
		initView();
		initData();
		back(false,"圈子成员");
	}
	/**
	 * A reload runs only when the shared refresh flag is true; the flag is cleared right after
	 * starting it, so each set of the flag causes one reload.
	 */
	protected void onResume() {
		if(isrefresh.getIsRefresh()){
			initData();
			isrefresh.setIsRefresh(false);
		}
		super.onResume();
	}

	/** 声明初始化控件 */
	public void initView() {
		myCircleMemberList = (CustomListview) findViewById(R.id.my_circle_member_list);
		myCircleMemberList.setFocusableInTouchMode(false);
		// The right title text only appears for admins and passes the circle id to CircleMyFriend
		// under "circleid".
		if(isadmin){
			TextView titleRightTv = (TextView) findViewById(R.id.title_text_right);
			titleRightTv.setVisibility(View.VISIBLE);
			titleRightTv.setText("邀请好友");
			titleRightTv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent =new Intent();
					intent.setClass(CircleMyCircleMember.this, CircleMyFriend.class);
					intent.putExtra("circleid", id);
					startActivity(intent);
				}
			});
		}
		myCircleMemberSearchEt = (EditText) findViewById(R.id.my_circle_member_search_et);
		ImageView myCircleMemberSearchIv = (ImageView) findViewById(R.id.my_circle_member_search_iv);
		// Tapping the search icon reruns initData, which reads the keyword from the EditText at
		// request time; empty text gives an empty keyword.
		myCircleMemberSearchIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				initData();
			}
		});
	}

	/**
	 * 刷新
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The parsed list arrives in msg.obj and replaces the users field, which the
				// adapter reads.
				users = (List<User>) msg.obj;
				// Element 0 holds only the response status, and "20000" counts as success.
				if ("20000".equals(users.get(0).getStatus().getCode())) {
					if (users.size() > 0) {
						myCircleMemberList.setAdapter(new MyCicleMemberAdapter());
						TextView myCircleCount = (TextView) findViewById(R.id.my_circle_count);
						// The count comes from the "count" extra, not from the fetched list; for
						// example, "12" is shown as "12位成员".
						if(StringIsNull.isNull(count)){
							myCircleCount.setVisibility(View.VISIBLE);
							myCircleCount.setText(count + "位成员");
						}
					}
				} else {
					// The server's message is toasted when StringIsNull.isNull accepts it;
					// otherwise a fixed network-error text is shown.
					if(StringIsNull.isNull(users.get(0).getStatus().getMessage())){
						Toast.makeText(CircleMyCircleMember.this,
								users.get(0).getStatus().getMessage(),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(CircleMyCircleMember.this, "网络异常，圈子成员加载失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				Toast.makeText(CircleMyCircleMember.this,
						"网络异常，圈子成员加载失败", Toast.LENGTH_SHORT).show();
				dialogUtil.showDialogLoading(false);
				break;
			}
		}
	};

	/**
	 * 获取数据
	 */
	public void initData() {
		dialogUtil.showDialogLoading(true);
		new Thread(new Runnable() {
			public void run() {
				try {
					// The log line shows the raw keyword, while the request below uses the UTF-8
					// URL-encoded form.
					System.out.println(Constant.CircleMeMBERS_URL.replace(":circle_id", id)
									.replace(":keyword",myCircleMemberSearchEt.getText() + "")
									+"___圈子成员");
					// The placeholders ":circle_id" and ":keyword" are replaced in
					// CircleMeMBERS_URL; URLEncoder turns a space into "+" and non-ASCII text into
					// %XX bytes.
					String result = OkHttp
							.get(Constant.CircleMeMBERS_URL.replace(
									":circle_id", id).replace(":keyword",
									URLEncoder.encode(myCircleMemberSearchEt.getText() + "", "UTF-8"))
									+ Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
					if (result.contains("status")) {
						handler.sendMessage(handler.obtainMessage(1, JsonData.getCircleUser(result)));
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
	 *圈子成员适配器
	 */
	class MyCicleMemberAdapter extends BaseAdapter {
		/** 首项只带状态信息，不显示 */
		@Override
		public int getCount() {
			// One row fewer than the parsed list, because element 0 is status-only; each row reads
			// users.get(position + 1).
			return users.size()-1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.circle_my_circle_member_item, null);
				vh = new ViewHolder();
				vh.l1=(LinearLayout) convertView.findViewById(R.id.member_logo_ll);
				vh.view = convertView.findViewById(R.id.member_view);
				vh.civ1 = (CircleImageView) convertView.findViewById(R.id.member_logo);
				vh.tv1 = (TextView) convertView.findViewById(R.id.member_name);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// The colour strip cycles through four colours by row position; for example, position
			// 5 gives 5 % 4 = 1, so red.
			switch (position % 4) {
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
			}
			
			// The label prefers the member's note, then nick_name, and otherwise clears the text
			// so a recycled row shows nothing stale.
			if (StringIsNull.isNull(users.get(position + 1).getNote())) {
				vh.tv1.setText(users.get(position + 1).getNote());
			} else if (StringIsNull.isNull(users.get(position + 1).getNick_name())){
				vh.tv1.setText(users.get(position + 1).getNick_name());
			} else {
				vh.tv1.setText("");
			}
			CustomImageLoader.getInstance().displayImage(
					users.get(position + 1).getAvatar_url(), vh.civ1,
					CustomImageLoader
							.getListOptions(R.drawable.default_user_logo));
				// The listener is set again on every bind, so the captured position always matches
				// the row being shown.
				vh.l1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(CircleMyCircleMember.this,CircleAdminAddDel.class);
					intent.putExtra("id", id);
					// When type is "isadmin" the action is always "add"; otherwise a friend gets
					// "deletefriend" with the title "我的好友", and anyone else gets "addfriend".
					if("isadmin".equals(type)){
						intent.putExtra("title", "圈子成员");
						intent.putExtra("type", "add");
					} else {
						if(users.get(position+1).isFriendUser()){
							intent.putExtra("title", "我的好友");
							intent.putExtra("type", "deletefriend");
						} else {
							intent.putExtra("title", "圈子成员");
							intent.putExtra("type", "addfriend");
						}
					}
					// The cast to Serializable throws ClassCastException at runtime unless User
					// implements Serializable.
					intent.putExtra("user", (Serializable)users.get(position+1));
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
