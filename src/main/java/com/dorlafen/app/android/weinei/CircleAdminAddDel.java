/*
 * Shows a circle member's profile and runs one action on that member, chosen by the intent's type
 * extra: make or unmake a circle admin, send a friend request, or delete a friend. onCreate reads
 * the extras, then initView binds the views and wires the action button. The button starts a new
 * thread that makes the HTTP call, stores the parsed reply in the shared status field and posts
 * what 1 or 2 to handler. Handler runs on the main thread: it shows a toast, hides the loading
 * dialog and, on success, sets the refresh flag and finishes. A note edited in
 * CircleMyFriendUpdateRemark comes back through onActivityResult.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.User;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.Map;

import org.json.JSONObject;

public class CircleAdminAddDel extends TotalActivity {

	/**
	 * Compared against add, delete, addfriend and deletefriend to pick the button label, the
	 * request and the toasts.
	 */
	private String type;
	/**
	 * Circle id from the intent; it is sent as circle_id in admin requests, and the id check
	 * decides whether the topics row is shown.
	 */
	private String id;
	/**
	 * Member being shown, passed as a serializable extra; its note is changed in place when a
	 * remark edit returns.
	 */
	private User user;
	/**
	 * Written by the worker thread just before it posts message 1, and read by handler on the main
	 * thread after that message arrives.
	 */
	private Status status;
	private DialogUtil dialogUtil;
	private UserSharedPreferences userShare;
	private IsRefreshSharedpreferences isrefresh;
	private String title;
	/**
	 * Assigned only when type is deletefriend, because only then does initView reveal the note row
	 * that launches the remark screen.
	 */
	private TextView circleUserNote;
	private TextView circleUserNoteTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_admin_add_del);
		SysOutApplication.getInstance().addActivity(this);
		userShare = UserSharedPreferences.getInstance(this);
		isrefresh = IsRefreshSharedpreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);
		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		user = (User) getIntent().getSerializableExtra("user");
		// Must come after the extras are read, because initView dereferences user and compares id
		// and type.
		initView();
		back(false, title);
	}

	public void initView() {
		ImageView userAdminLogo = (ImageView) findViewById(R.id.user_admin_logo);
		CustomImageLoader.getInstance().displayImage(user.getAvatar_url(),
				userAdminLogo,
				CustomImageLoader.getListOptions(R.drawable.default_user_logo));

		TextView userAdminNameTv = (TextView) findViewById(R.id.user_admin_name_tv);
		// The nickname is set only when StringIsNull.isNull accepts it; otherwise the layout's own
		// text stays.
		if (StringIsNull.isNull(user.getNick_name())) {
			userAdminNameTv.setText(user.getNick_name());
		}
		RelativeLayout circleUserTopicRl = (RelativeLayout) findViewById(R.id.circle_user_topic_rl);
		// The topics row is shown only when the id passes the check; clicking it opens
		// CircleOtherTopic with this circle id and the member's user id.
		if (StringIsNull.isNull(id)) {
			circleUserTopicRl.setVisibility(View.VISIBLE);
			circleUserTopicRl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(CircleAdminAddDel.this,
							CircleOtherTopic.class);
					System.out.println(id + "___" + user.getUserId());
					intent.putExtra("circleid", id);
					intent.putExtra("userid", user.getUserId());
					startActivity(intent);
				}
			});
		} else {
			circleUserTopicRl.setVisibility(View.GONE);
		}
		if ("deletefriend".equals(type)) {
			circleUserNote = (TextView) findViewById(R.id.circle_user_note);
			circleUserNoteTv = (TextView) findViewById(R.id.circle_user_note_tv);
			RelativeLayout circleUserNoteRl = (RelativeLayout) findViewById(R.id.circle_user_note_rl);
			circleUserNoteRl.setVisibility(View.VISIBLE);

			// When the note passes the check, the label becomes a prefix and the note is shown;
			// otherwise the label invites the user to set a note.
			if (StringIsNull.isNull(user.getNote())) {
				circleUserNoteTv.setText("备注：");
				circleUserNote.setText(user.getNote());
			} else {
				circleUserNoteTv.setText("设置备注");
			}
			circleUserNoteRl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(CircleAdminAddDel.this,
							CircleMyFriendUpdateRemark.class);
					intent.putExtra("friendid", user.getUserId());
					intent.putExtra("note", user.getNote());
					// Request code 2; onActivityResult tests the result code rather than this
					// request code.
					CircleAdminAddDel.this.startActivityForResult(intent, 2);
				}
			});
		}

		LinearLayout circleUserSexLl = (LinearLayout) findViewById(R.id.circle_user_sex_ll);
		TextView circleUserSex = (TextView) findViewById(R.id.circle_user_sex);

		// English and Chinese gender values are both accepted. A value that passes the check but
		// matches neither keeps the layout text, and a value that fails the check hides the whole
		// gender row.
		if (StringIsNull.isNull(user.getGender())) {
			if ("female".equals(user.getGender())
					|| "女".equals(user.getGender())) {
				circleUserSex.setText("女");
			} else if ("male".equals(user.getGender())
					|| "男".equals(user.getGender())) {
				circleUserSex.setText("男");
			}
		} else {
			circleUserSexLl.setVisibility(View.GONE);
		}

		Button myCircleSettingBtn = (Button) findViewById(R.id.my_circle_setting_btn);
		// Label per action; a type outside these four leaves the button's layout text.
		if ("add".equals(type)) {
			myCircleSettingBtn.setText("添加为管理员");
		} else if ("delete".equals(type)) {
			myCircleSettingBtn.setText("取消管理员资格");
		} else if ("addfriend".equals(type)) {
			myCircleSettingBtn.setText("加为好友");
		} else if ("deletefriend".equals(type)) {
			myCircleSettingBtn.setText("删除好友");
		}
		myCircleSettingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only friend deletion asks for confirmation first. The confirm button closes the
				// dialog before the loading indicator appears and the request thread starts.
				if ("deletefriend".equals(type)) {
					final CustomDialog dialog = new CustomDialog(
							CircleAdminAddDel.this);
					dialog.setContent("确定要删除该好友");
					dialog.setOnconfimClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.cancel();

							dialogUtil.showDialogLoading(true);
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										// The member id replaces the :friend_id placeholder, and
										// the session query string from Constant is appended. A
										// reply lacking the word status is treated as a failure,
										// the same as an exception.
										String deletefriendresult = OkHttp
												.get(Constant.DELETE_CIRCLE_FRIEND_URL
														.replace(":friend_id",
																user.getUserId())
														+ Constant.getUserenCodeString(userShare
																.GetUser_Session_Key()));
										System.out
												.println(Constant.DELETE_CIRCLE_FRIEND_URL
														.replace(":friend_id",
																user.getUserId())
														+ "___删除我的好友");
										if (deletefriendresult
												.contains("status")) {
											status = JsonData
													.getStatus(deletefriendresult);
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
					});
					dialog.show();

				} else {
					dialogUtil.showDialogLoading(true);
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								// Each request in this branch sends a JSON body that starts with
								// the session fields from Constant.getUserenCode and then adds the
								// action's own fields.
								JSONObject data = new JSONObject();
								Map<String, String> map = Constant
										.getUserenCode(userShare
												.GetUser_Session_Key());
								for (String key : map.keySet()) {
									data.put(key, map.get(key));
								}
								// Adding an admin posts the circle id and the member's user id as
								// added_user_id.
								if ("add".equals(type)) {

									data.put("circle_id", id);
									data.put("added_user_id", user.getUserId());

									String addresult = OkHttp.post(
											Constant.ADD_CIRCLE_ADMIN_URL,
											data.toString());
									System.out
											.println(Constant.ADD_CIRCLE_ADMIN_URL
													+ "_add__");
									System.out.println(addresult + "___添加");
									if (addresult.contains("status")) {
										status = JsonData
												.getStatus(addresult);
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(2);
									}
								} else if ("delete".equals(type)) {
									data.put("circle_id", id);
									// Removal identifies the admin record by getCircleAdminId,
									// which is used both in the URL's :id placeholder and in the
									// body.
									data.put("id", user.getCircleAdminId());
									String deleteresult = OkHttp.delete(
											Constant.DELETE_CIRCLE_ADMIN_URL
													.replace(":id",
															user.getCircleAdminId()),
											data.toString());
									System.out.println(deleteresult + "___-删除");
									if (deleteresult.contains("status")) {
										status = JsonData
												.getStatus(deleteresult);
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(2);
									}
								} else if ("addfriend".equals(type)) {
									// A friend request needs only the member's user id on top of
									// the session fields.
									data.put("friend_id", user.getUserId());

									String addfriendresult = OkHttp
											.post(Constant.ADD_CIRCLE_FRIEND_URL,
													data.toString());
									System.out
											.println(Constant.ADD_CIRCLE_ADMIN_URL
													+ "_add__");
									System.out.println(addfriendresult
											+ "___添加好友");
									if (addfriendresult.contains("status")) {
										status = JsonData
												.getStatus(addfriendresult);
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(2);
									}

								} else if ("deletefriend".equals(type)) {
									String deletefriendresult = OkHttp
											.get(Constant.DELETE_CIRCLE_FRIEND_URL
													.replace(":friend_id",
															user.getUserId())
													+ Constant.getUserenCodeString(userShare
															.GetUser_Session_Key()));
									System.out
											.println(Constant.DELETE_CIRCLE_FRIEND_URL
													.replace(":friend_id",
															user.getUserId())
													+ "___删除我的好友");
									if (deletefriendresult.contains("status")) {
										status = JsonData
												.getStatus(deletefriendresult);
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(2);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								// Any exception, including one thrown while building the JSON or
								// parsing the status, ends in message 2, so the loading dialog is
								// still dismissed.
								handler.sendEmptyMessage(2);
							}
						}
					}).start();

				}
			}
		});
	}

	// 1: the server replied with a status, 2: the reply carried no status
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Only code 20000 counts as success. Both delete and deletefriend match
				// contains("delete"), so they share one toast, and addfriend's toast adds that the
				// friend must still confirm.
				if ("20000".equals(status.getCode())) {
					if ("add".equals(type)) {
						Toast.makeText(CircleAdminAddDel.this, "添加成功",
								Toast.LENGTH_SHORT).show();
					} else if (type.contains("delete")) {
						Toast.makeText(CircleAdminAddDel.this, "删除成功",
								Toast.LENGTH_SHORT).show();
					} else if ("addfriend".equals(type)) {
						Toast.makeText(CircleAdminAddDel.this, "添加成功,待好友确认",
								Toast.LENGTH_SHORT).show();
					}
					// The refresh flag is written before finish, so it is already set when this
					// screen closes.
					isrefresh.setIsRefresh(true);
					finish();
				} else {
					// A server message is shown when StringIsNull.isNull accepts it; otherwise the
					// generic failure toast for the action type is used.
					if (StringIsNull.isNull(status.getMessage())) {
						Toast.makeText(CircleAdminAddDel.this,
								status.getMessage(), Toast.LENGTH_SHORT).show();
					} else {
						if ("add".equals(type)) {
							Toast.makeText(CircleAdminAddDel.this, "网络错误,添加管理员失败",
									Toast.LENGTH_SHORT).show();
						} else if ("delete".equals(type)) {
							Toast.makeText(CircleAdminAddDel.this, "网络错误,删除管理员失败",
									Toast.LENGTH_SHORT).show();
						} else if ("addfriend".equals(type)) {
							Toast.makeText(CircleAdminAddDel.this, "网络错误,添加好友失败",
									Toast.LENGTH_SHORT).show();
						} else if ("deletefriend".equals(type)) {
							Toast.makeText(CircleAdminAddDel.this, "网络错误,删除好友失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				// Runs after both the success and the failure branch, so the loading dialog closes
				// for every status reply.
				dialogUtil.showDialogLoading(false);
				break;
			// No parsed status exists in this case, so only the action-specific failure text can
			// be shown.
			case 2:
				if ("add".equals(type)) {
					Toast.makeText(CircleAdminAddDel.this, "网络错误,添加管理员失败",
							Toast.LENGTH_SHORT).show();
				} else if ("delete".equals(type)) {
					Toast.makeText(CircleAdminAddDel.this, "网络错误,删除管理员失败",
							Toast.LENGTH_SHORT).show();
				} else if ("addfriend".equals(type)) {
					Toast.makeText(CircleAdminAddDel.this, "网络错误,添加好友失败",
							Toast.LENGTH_SHORT).show();
				} else if ("deletefriend".equals(type)) {
					Toast.makeText(CircleAdminAddDel.this, "网络错误,删除好友失败",
							Toast.LENGTH_SHORT).show();
				}

				dialogUtil.showDialogLoading(false);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches result code 2 from the remark screen and reads the remark extra from the
		// returned intent.
		if (resultCode == 2) {
			String remark = data.getStringExtra("remark");
			System.out.println(remark == null);
			// A non-null remark that passes the check is shown and stored on user. Otherwise the
			// note text and the user's note are both set to an empty string and the label reverts
			// to the prompt.
			if (remark != null && StringIsNull.isNull(remark)) {
				circleUserNoteTv.setText("备        注：");
				circleUserNote.setText(remark);
				user.setNote(remark);
			} else {
				circleUserNoteTv.setText("设置备注");
				circleUserNote.setText("");
				user.setNote("");
			}
		}
	}
}
