/*
 * Shows a contact's profile so the user can confirm a friend link, and sends add, accept or
 * decline requests to the server. onCreate chooses one of two setups. If the resultAddFriend extra
 * holds JSON text, it is parsed into a User and shown by initUI. Otherwise separate extras,
 * including the ids of a pending request, are shown by initView. Each button starts a background
 * thread that calls OkHttp, stores the parsed reply in the shared status field and posts a code to
 * handler. The handler then shows a toast, hides the loading dialog and may finish the activity.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dorlafen.app.android.view.CircleImageView;

import java.util.Map;

import org.json.JSONObject;

/**
 * 确认添加好友
 */
public class MakeSureAddFriend extends TotalActivity {

	private LinearLayout msaUserSexLl;
	private DialogUtil dialogUtil;

	/**
	 * JSON text of a user from the starting intent. When it is present, the screen offers only
	 * adding, not accepting or declining.
	 */
	private String resultAddFriend = null;
	private String logo;
	private String name;
	private String nickName;
	private String gender;
	private String phone;
	private User user;
	/**
	 * Id of a pending request. Together with statusStr it decides which buttons initView shows,
	 * and it fills the :id placeholder in the accept and decline URLs.
	 */
	private String newid;

	private UserSharedPreferences userShare;
	private IsRefreshSharedpreferences isRefresh;
	/**
	 * A worker thread writes this just before posting message 1, 3 or 4, and handler reads it
	 * afterwards; each new request overwrites it.
	 */
	private Status status;
	private String doctorId;
	private String patientId;
	private String messageid;
	private String addLaunchIdentity;
	private String statusStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_sure_add_friend);
		SysOutApplication.getInstance().addActivity(this);

		userShare = UserSharedPreferences.getInstance(this);
		isRefresh = IsRefreshSharedpreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);

		resultAddFriend = getIntent().getStringExtra("resultAddFriend");
		msaUserSexLl = (LinearLayout) findViewById(R.id.msaf_user_sex_ll);

		// The branches fill different fields: the first sets only user and phone, the second
		// leaves user null, so initUI must only follow the first and initView the second.
		if (resultAddFriend != null) {
			user = JsonData.getUser(resultAddFriend);
			phone = user.getPhone();
			initUI();
		}else{
			logo = getIntent().getStringExtra("logo");
			name = getIntent().getStringExtra("name");
			nickName = getIntent().getStringExtra("nick_name");
			gender = getIntent().getStringExtra("gender");
			phone = getIntent().getStringExtra("phone");
			newid = getIntent().getStringExtra("newid");

			addLaunchIdentity = getIntent().getStringExtra("addlaunchidentity");
			patientId = getIntent().getStringExtra("patientid");
			doctorId = getIntent().getStringExtra("doctorid");
			statusStr = getIntent().getStringExtra("status");
			messageid = getIntent().getStringExtra("messageid");

			initView();
		}
		back(false, "确认添加");
	}

	// 初始化UI
	private void initUI() {

		if (StringIsNull.isNull(user.getGender())) {
			// 显示性别栏
			msaUserSexLl.setVisibility(View.VISIBLE);
		}

		CircleImageView logo_iv = (CircleImageView) findViewById(R.id.msaf_user_logo);
		CustomImageLoader.getInstance().displayImage(
				user.getAvatar_url(),
				logo_iv,
				CustomImageLoader.getListOptions(StringIsNull
						.isShowUserDefalutLogo(userShare.GetIdentity(),
								user.getGender(), false)));

		TextView nick_name_tv = (TextView) findViewById(R.id.msaf_user_name_tv);
		if (StringIsNull.isNull(user.getNick_name())) {
			nick_name_tv.setText(user.getNick_name());
		}

		TextView realNameTv = (TextView) findViewById(R.id.msaf_user_real_name);
		// Masks the real name: longer names keep the first and last characters with one star per
		// middle character, so "ABCDE" becomes "A***E" (5 - 2 = 3 stars).
		if (StringIsNull.isNull(user.getName().toString())) {
			// Set first so a one-character name stays unmasked; the branches below overwrite it
			// for names of two or more characters.
			realNameTv.setText(user.getName().toString());
			if (user.getName().toString().length() == 2) {
				realNameTv.setText(user.getName().substring(0, 1)+"*");
			} else if (user.getName().length() > 2) {
				String str = "";
				for (int i = 0; i < user.getName().length() - 2; i++) {
					str += "*";
				}
				realNameTv
						.setText(user.getName().substring(0, 1)
								+ str
								+ user.getName().substring(
										user.getName().length() - 1,
										user.getName().length()));
			}

		}

		TextView sex = (TextView) findViewById(R.id.msaf_user_sex);
		// Only male and female get a label; any other value leaves the text view as the layout
		// defines it.
		if (StringIsNull.isNull(user.getGender().toString())) {
			if ("male".equals(user.getGender().toString())) {
				sex.setText("男");
			} else if ("female".equals(user.getGender().toString())) {
				sex.setText("女");
			}
		}

		Button bt = (Button) findViewById(R.id.msaf_button_sure);
		// Always visible here, unlike in initView, where visibility depends on newid and
		// statusStr.
		bt.setVisibility(View.VISIBLE);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogUtil.showDialogLoading(true);
				// Identity 1 adds a doctor and identity 2 adds a patient; for any other value
				// neither request starts.
				if (userShare.GetIdentity() == 1) {
					addDoctor();
				} else if (userShare.GetIdentity() == 2) {
					addPatient();
				}
			}

		});

	}

	private void initView() {
		if (StringIsNull.isNull(gender)) {
			// 显示性别栏
			msaUserSexLl.setVisibility(View.VISIBLE);
		}
		
		CircleImageView logo_iv = (CircleImageView) findViewById(R.id.msaf_user_logo);
		TextView nick_name_tv = (TextView) findViewById(R.id.msaf_user_name_tv);
		TextView realNameTv = (TextView) findViewById(R.id.msaf_user_real_name);
		TextView sex = (TextView) findViewById(R.id.msaf_user_sex);
		EditText text = (EditText) findViewById(R.id.msaf_setbeizhu_et);

		CustomImageLoader.getInstance().displayImage(
				logo,
				logo_iv,
				CustomImageLoader.getListOptions(StringIsNull
						.isShowUserDefalutLogo(userShare.GetIdentity(), gender,
								false)));

		// Same masking as initUI, but a one-character name has its own branch; a two-character
		// name such as "AB" shows "A*".
		if (StringIsNull.isNull(name)) {
			if (name.toString().length() == 1) {
				realNameTv.setText(name);
			} else if (name.toString().length() == 2) {
				realNameTv.setText(name.substring(0, 1) + "*");
			} else if (name.length() > 2) {
				String str = "";
				for (int i = 0; i < name.length() - 2; i++) {
					str += "*";
				}
				realNameTv.setText(name.substring(0, 1)
						+ str
						+ name.substring(name.length() - 1, name.length()));
			}
		}

		if (StringIsNull.isNull(nickName)) {
			nick_name_tv.setText(nickName);
		}

		if (StringIsNull.isNull(gender)) {
			if ("male".equals(gender)) {
				sex.setText("男");
			} else if ("female".equals(gender)) {
				sex.setText("女");
			} 
		}

		Button bt = (Button) findViewById(R.id.msaf_button_sure);
		// The add button appears only when the intent carried neither a request id nor a status,
		// that is, when this screen is not answering an existing request.
		if (newid == null && statusStr == null) {
			bt.setVisibility(View.VISIBLE);
		}
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogUtil.showDialogLoading(true);
				if (userShare.GetIdentity() == 1) {
					addDoctor();
				} else if (userShare.GetIdentity() == 2) {
					addPatient();
				}
			}

		});

		LinearLayout addFriendLl = (LinearLayout) findViewById(R.id.add_friend_ll);
		Button refuseFriendBtn = (Button) findViewById(R.id.refuse_friend_btn);
		Button acceptFriendBtn = (Button) findViewById(R.id.accept_friend_btn);
		// The accept and decline row depends only on newid, separately from the add button's
		// check.
		if (StringIsNull.isNull(newid)) {
			addFriendLl.setVisibility(View.VISIBLE);
		}

		refuseFriendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The network call runs off the main thread; its outcome reaches the UI only
				// through handler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// 拒绝好友请求
							// String.replace throws on a null replacement, so messageid, newid,
							// patientid, doctorid and addlaunchidentity must all be present.
							// Otherwise the exception is caught here and message 2 reports it.
							String result = OkHttp
									.get(Constant.DECLINEDFRIEND_URL
												.replace(":messageid", messageid)
												.replace(":id", newid)
												.replace(":patient_id",	patientId)
												.replace(":status","declined")
												.replace(":doctor_id",doctorId)
												.replace(":add_launch_identity", addLaunchIdentity)
											+ Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
							// A reply without the text status is treated as a network error
							// (message 2). Otherwise it is parsed into status before message 3 is
							// posted, so the handler can read it.
							if (result.contains("status")) {
								status = JsonData.getStatus(result);
								handler.sendEmptyMessage(3);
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

		acceptFriendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// 接受好友请求
							// Same placeholders as decline, with a different URL constant and the
							// status value "accepted".
							String result = OkHttp
									.get(Constant.ACCEPTFRIEND_URL
												.replace(":messageid", messageid)
												.replace(":id", newid)
												.replace(":patient_id",	patientId)
												.replace(":status","accepted")
												.replace(":doctor_id",doctorId)
												.replace(":add_launch_identity", addLaunchIdentity)
											+ Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
							// Same handling as decline, but success is reported as message 4.
							if (result.contains("status")) {
								status = JsonData.getStatus(result);
								handler.sendEmptyMessage(4);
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
	}

	/**
	 * Posts a JSON body to ADDDOCTOR_URL, after its :patient_id placeholder is replaced with the
	 * current user's identity id. The body holds the session map from Constant.getUserenCode plus
	 * the target phone, and the outcome reaches handler as message 1 or 2.
	 */
	private void addDoctor() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String temp_url = Constant.ADDDOCTOR_URL.replace(
						":patient_id", userShare.GetiDentityId());
				try {
					JSONObject object = new JSONObject();
					Map<String, String> map = Constant
							.getUserenCode(userShare.GetUser_Session_Key());
					// Every session entry is copied before phone is added, so a session key named
					// phone would be replaced by the target phone.
					for (String key : map.keySet()) {
						object.put(key, map.get(key));
					}
					object.put("phone", phone);

					String result = OkHttp.post(temp_url, object.toString());
					if (result.contains("status")) {
						status = JsonData.getStatus(result);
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

	/**
	 * Same request shape and message codes as addDoctor, sent to ADDPATIENT_URL; the placeholder
	 * replaced is still :patient_id.
	 */
	private void addPatient() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				String temp_url = Constant.ADDPATIENT_URL.replace(
						":patient_id", userShare.GetiDentityId());
				try {
					JSONObject object = new JSONObject();
					Map<String, String> map = Constant
							.getUserenCode(userShare.GetUser_Session_Key());
					for (String key : map.keySet()) {
						object.put(key, map.get(key));
					}
					object.put("phone", phone);

					String result = OkHttp.post(temp_url, object.toString());
					if (result.contains("status")) {
						status = JsonData.getStatus(result);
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

	// 处理数据
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes are 1 for the add result, 2 for a failure of any request, 3 for the
			// decline result and 4 for the accept result. The handler is built as a field, so it
			// is bound to the thread that creates the activity, the main thread.
			switch (msg.what) {
			case 1:

				// Code 20000 marks success. The toast wording follows the caller's identity, and
				// the refresh flag is set before the activity closes.
				if ("20000".equals(status.getCode())) {// 成功
					if (userShare.GetIdentity() == 1) {
						Toast.makeText(MakeSureAddFriend.this,
								"添加成功，待医生确认", Toast.LENGTH_SHORT).show();
					} else if (userShare.GetIdentity() == 2) {
						Toast.makeText(MakeSureAddFriend.this,
								"添加成功，待病人确认", Toast.LENGTH_SHORT).show();
					}
					// 设置刷新关注列表
					isRefresh.setIsRefresh(true);
					finish();

				} else {
					// A failure code shows the server's message when StringIsNull.isNull passes
					// it, and the generic network error text otherwise.
					if (StringIsNull.isNull(status.getMessage().toString())) {
						Toast.makeText(MakeSureAddFriend.this,
								status.getMessage().toString(),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MakeSureAddFriend.this,
								"网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}
				// Hides the loading dialog that the add button opened before starting the request.
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				Toast.makeText(MakeSureAddFriend.this, "网络异常，请稍后重试",
						Toast.LENGTH_SHORT).show();
				dialogUtil.showDialogLoading(false);
				break;
			case 3:
				if ("20000".equals(status.getCode())) {// 成功
					Toast.makeText(MakeSureAddFriend.this,
							"已拒绝该好友",
								Toast.LENGTH_SHORT).show();
					Intent intent = getIntent();
					// Returns result code 3 with the starting intent. Accepting uses the same
					// code, so the caller cannot tell accept from decline by the code alone.
					setResult(3, intent);
					finish();
				} else {
					if (StringIsNull.isNull(status.getMessage().toString())) {
						Toast.makeText(MakeSureAddFriend.this,
								status.getMessage().toString(),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MakeSureAddFriend.this,
								"网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 4:
				if ("20000".equals(status.getCode())) {// 成功
					Toast.makeText(MakeSureAddFriend.this,
							"已接受该好友",
								Toast.LENGTH_SHORT).show();
					Intent intent = getIntent();
					setResult(3, intent);
					finish();
				} else {
					if (StringIsNull.isNull(status.getMessage().toString())) {
						Toast.makeText(MakeSureAddFriend.this,
								status.getMessage().toString(),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MakeSureAddFriend.this,
								"网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}
				dialogUtil.showDialogLoading(false);
				break;
			}
			super.handleMessage(msg);
		}
	};

}
