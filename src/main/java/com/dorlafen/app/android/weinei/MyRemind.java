/*
 * Shows the signed-in user's reminder list from the server and lets the user add, edit or delete
 * reminders. initData downloads the list on a worker thread and posts it to handler on the main
 * thread. That list is held in myln, where element 0 carries only the response status and the
 * reminders start at index 1. handler then shows either the list or an empty or error image,
 * schedules alarms and attaches a fresh adapter. Delete and edit start from the adapter rows, and
 * a completed add, edit or delete reloads the list through initData.
 */
package com.dorlafen.app.android.weinei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.AlarmManaager;
import com.dorlafen.app.android.custom_package.CustomDialog;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Notice;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.ArrayList;
import java.util.List;

public class MyRemind extends TotalActivity {
	private ListView my_remind_ls;
	private UserSharedPreferences user_share;
	private ImageView my_remind_iv_null;
	private DialogUtil dialogUtil;
	/**
	 * Replaced as a whole by handler case 1; the adapter reads this field live, so every row
	 * offsets its position by one to skip the status element at index 0.
	 */
	private List<Notice> myln = new ArrayList<Notice>();
	/**
	 * Written by the delete worker thread just before it posts message 1, then read by
	 * handlerDelete on the main thread.
	 */
	private Status status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_remind);
		SysOutApplication.getInstance().addActivity(this);
		user_share = UserSharedPreferences.getInstance(MyRemind.this);
		userkeyisNull(user_share, MyRemind.this);
		dialogUtil = new DialogUtil(this);
		dialogUtil.showDialogLoading(true);
		initView();
		initData();
		back(false, "我的提醒");
	}

	/**
	 * 异步获取我的提醒列表数据
	 */
	public void initData() {
		// The network call runs on a new thread; the outcome reaches handler as what 1 with the
		// parsed list, or as what 2 on any exception.
		dialogUtil.showDialogLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					System.out.println(Constant.REMIND_URL.replace(":date", "") + "____我的提醒url");
					// The ":date" placeholder is replaced with an empty string before the encoded
					// session key is appended.
					String result = OkHttp.get(Constant.REMIND_URL.replace(":date", "") + Constant.getUserenCodeString(user_share.GetUser_Session_Key()));
					// A response lacking the substring "status" counts as a failure, the same as
					// an exception.
					if (result.contains("status")) {
						List<Notice> list = JsonData.getNtoice(result);
						handler.obtainMessage(1, list).sendToTarget();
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
	 * 初始化视图控件
	 */
	public void initView() {
		my_remind_ls = (ListView) findViewById(R.id.my_remind_ls);
		// 添加提醒
		Button my_remind_add = (Button) findViewById(R.id.my_remind_add);
		my_remind_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyRemind.this, MyRemindAdd.class);
				// Request code 513 is shared with the edit screen; onActivityResult ignores it and
				// only checks the result code.
				startActivityForResult(intent, 513);
			}
		});
		my_remind_iv_null = (ImageView) findViewById(R.id.my_remind_iv_null);
	}

	/**
	 * 重写 返回到该页面时刷新 数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 3 from the add or edit screen triggers a reload; any other result
		// leaves the current list as it is.
		if (resultCode == 3) {
			initData();
		}
	}

	/**
	 * 删除提醒的Handler
	 */
	Handler handlerDelete = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (status != null) {
					// On code "20000" the loading dialog stays up because initData reloads and
					// handler later hides it; other outcomes hide it here.
					if (status.getCode().equals("20000")) {
						Toast.makeText(MyRemind.this, "删除成功", Toast.LENGTH_SHORT).show();
						initData();
					} else {
						Toast.makeText(MyRemind.this, status.getMessage().toString(), Toast.LENGTH_SHORT).show();
						dialogUtil.showDialogLoading(false);
					}
				} else {
					Toast.makeText(MyRemind.this, "网络异常，请稍后后重试", Toast.LENGTH_SHORT).show();
					dialogUtil.showDialogLoading(false);
				}
				break;
			case 2:
				Toast.makeText(MyRemind.this, "网络异常，请稍后后重试", Toast.LENGTH_SHORT).show();
				dialogUtil.showDialogLoading(false);
				break;
			}
			super.handleMessage(msg);
		}
	};

	public class MyRemindListviewAdapter extends BaseAdapter {
		private Activity activity;

		public MyRemindListviewAdapter(Activity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// Example: a myln of size 4 (status plus 3 reminders) gives a count of 3, and row 0
			// displays myln.get(1).
			return myln.size()-1;
		}

		@Override
		public Object getItem(int arg0) {
			// Rows read myln directly by position, so getItem and getItemId return fixed values.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = activity.getLayoutInflater().inflate(R.layout.my_remind_lv_item, null);
				vh.rl = (RelativeLayout) convertView.findViewById(R.id.my_remind_item_rl);
				vh.view = convertView.findViewById(R.id.my_remind_item_line_color);
				vh.tv1 = (TextView) convertView.findViewById(R.id.my_remind_item_content);
				vh.tv2 = (TextView) convertView.findViewById(R.id.my_remind_item_data);
				vh.tv3 = (TextView) convertView.findViewById(R.id.remind_type);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// 内容
			if (StringIsNull.isNull(myln.get(position + 1).getContent())) {
				vh.tv1.setText(myln.get(position + 1).getContent());
			}
			// 时间
			if (StringIsNull.isNull(myln.get(position + 1).getTime())) {
				vh.tv2.setText(myln.get(position + 1).getTime());
			}
			// 类型
			if (StringIsNull.isNull(myln.get(position + 1).getCategory())) {
				vh.tv3.setText("【" + myln.get(position + 1).getCategory() + "】");
			}
			// 左侧颜色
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
			// 长按时的删除提醒
			vh.rl.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					// Reminders in the "预约提醒" category cannot be deleted; for them a dialog shows
					// that message instead of asking for confirmation.
					if (!"预约提醒".equals(myln.get(position + 1).getCategory())) {
						final CustomDialog cd = new CustomDialog(activity);
						// 自定义 确定事件的接口
						cd.setOnconfimClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											dialogUtil.showDialogLoading(true);
											// The ":id" placeholder takes the id of the reminder
											// at the captured row position; myln is read when the
											// confirm button is pressed.
											String result = OkHttp.delete(Constant.DELETERREMIND_URL.replace(":id", myln.get(position + 1).getId()) + Constant.getUserenCodeString(user_share.GetUser_Session_Key()));
											if (result.contains("status")) {
												// status is set before the message is sent, so
												// handlerDelete sees the parsed result for this
												// deletion.
												status = JsonData.getStatus(result);
												handlerDelete.sendEmptyMessage(1);
											} else {
												handlerDelete.sendEmptyMessage(2);
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerDelete.sendEmptyMessage(2);
										}
									}
								}).start();
								// The confirm dialog closes right away, without waiting for the
								// delete request to finish.
								cd.cancel();
							}
						});
						cd.show();
					} else {
						CustomDialog cd = new CustomDialog(activity);
						cd.setContent("预约提醒不能删除");
						cd.show();
					}
					return true;
				}
			});
			// 点击跳转到修改页面
			vh.rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(activity, MyRemindUpdate.class);
					// All fields of the row's reminder are passed as extras so the edit screen can
					// prefill them.
					intent.putExtra("id", myln.get(position + 1).getId());
					intent.putExtra("time", myln.get(position + 1).getTime());
					intent.putExtra("content", myln.get(position + 1).getContent());
					intent.putExtra("category", myln.get(position + 1).getCategory());
					intent.putExtra("timeinterval", myln.get(position + 1).getTimeInterval());
					intent.putExtra("iscontinuous", myln.get(position + 1).getIsContinuous());
					
					// Started through the hosting activity so that the result reaches
					// MyRemind.onActivityResult and can trigger a reload.
					activity.startActivityForResult(intent, 513);
				}
			});
			return convertView;
		}
	}

	/**
	 * 初始化数据的Handler
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				myln = (List<Notice>) msg.obj;
				if (myln != null) {
					// Success or failure is decided by the status carried in element 0, not by the
					// reminder entries.
					if (myln.get(0).getStatus().getCode().toString().equals("20000")) {// 是否是成功
						// A size greater than 1 means at least one reminder follows the status
						// element.
						if (myln.size() > 1) {// 是否是空数组
							my_remind_ls.setVisibility(View.VISIBLE);
							my_remind_iv_null.setVisibility(View.GONE);
							// The whole list, status element included, goes to AlarmManaager
							// before the adapter is attached.
							AlarmManaager.setAlarmManager(MyRemind.this, myln);
							// A new adapter is created on each successful load instead of
							// notifying the old one.
							my_remind_ls.setAdapter(new MyRemindListviewAdapter(MyRemind.this));
						} else {
							my_remind_ls.setVisibility(View.GONE);
							my_remind_iv_null.setVisibility(View.VISIBLE);
						}
					} else {
						// When the check on the server message passes, that message is shown in a
						// toast and both views are hidden; otherwise the connection-error image is
						// shown.
						if (StringIsNull.isNull(myln.get(0).getStatus().getMessage().toString())) {
							Toast.makeText(MyRemind.this, myln.get(0).getStatus().getMessage().toString(), Toast.LENGTH_SHORT).show();
							my_remind_ls.setVisibility(View.GONE);
							my_remind_iv_null.setVisibility(View.GONE);
						} else {
							my_remind_ls.setVisibility(View.GONE);
							my_remind_iv_null.setVisibility(View.VISIBLE);
							my_remind_iv_null.setImageResource(R.drawable.connect_error);
						}
					}
				}
				// The loading dialog is hidden after every what 1 message, whichever branch ran.
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				// what 2 covers both a missing "status" field and an exception in initData, and
				// both show the connection-error image.
				my_remind_ls.setVisibility(View.GONE);
				my_remind_iv_null.setVisibility(View.VISIBLE);
				my_remind_iv_null.setImageResource(R.drawable.connect_error);
				dialogUtil.showDialogLoading(false);
				break;
			}
			super.handleMessage(msg);
		}
	};
}
