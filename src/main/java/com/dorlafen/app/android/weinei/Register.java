/*
 * Registration screen that collects a phone number, an SMS code and a password, then signs the
 * user up and logs them in straight away. The SMS code is requested through the inherited
 * getCode("sign_up"), which drives the countdown on the code button. The next button posts the
 * form as JSON from a worker thread; the handler gets message 1 when the reply can be parsed and
 * message 2 on failure. On success the handler starts a second worker thread that logs in with the
 * same phone and password, and opens SelectIdentity at the same time. The login reply comes back
 * as message 99, which copies the user's fields into UserSharedPreferences. The fields phone,
 * yanqingma and user are shared between the worker threads and the handler.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.User;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends SMCodeActivity {
	/**
	 * Preferences store that is written only in case 99, after the follow-up login succeeds.
	 */
	private UserSharedPreferences userShare = UserSharedPreferences.getInstance(this);
	/**
	 * Set when next is clicked and read again by the login thread started from the handler, so it
	 * must keep the submitted number until login ends.
	 */
	private String phone;// 电话
	private String yanqingma;// 密码
	/**
	 * Holds the signup reply first and is then replaced by the login reply; cases 1 and 99 each
	 * read whichever was assigned last.
	 */
	private User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		SysOutApplication.getInstance().addActivity(this);
		// Created before initView, because both the next click and the handler call
		// showDialogLoading on it.
		dialogUtil = new DialogUtil(this);
		initView();
		back(true, "注册");
	}

	private void initView() {
		final EditText phone_number_et = (EditText) findViewById(R.id.phone_number_et);
		final EditText yanzhengma_et = (EditText) findViewById(R.id.register_yanzhengma_et);
		final EditText yaoqingma_et = (EditText) findViewById(R.id.register_yaoqingma_et);
		// 获取验证码
		Button getYZM = (Button) findViewById(R.id.code_button);
		getYZM.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty usage takes the non-"login" branch, so the number must be 11 characters
				// long and also match isMobileNO.
				if (checkInputBeforeGetCode("")) {
					// "sign_up" is substituted for %usage in the code request URL.
					getCode("sign_up");
				}
						
			}
		});
		// 点击下一步操作
		Button next = (Button) findViewById(R.id.register_next);
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = phone_number_et.getText().toString();
				final String yanzhengma = yanzhengma_et.getText().toString();
				yanqingma = yaoqingma_et.getText().toString();
				// The request is built only when both StringIsNull checks return true.
				if (StringIsNull.isNull(Register.this, phone, "手机号码") && StringIsNull.isNull(Register.this, yanzhengma, "验证码")) {
					// Password length is inclusive on both ends: 5 characters is rejected with a
					// toast, while 6 and 16 characters are accepted.
					if (yanqingma.length()>=6&&yanqingma.length()<=16) {
						// The loading dialog is hidden again at the top of handleMessage,
						// whichever message arrives.
						dialogUtil.showDialogLoading(true);
						// 开启线程操作
						new Thread(new Runnable() {
							@Override
							public void run() {
								JSONObject object = new JSONObject();
								try {
									object.put("phone", phone);
									object.put("verify_code", yanzhengma);
									object.put("password", yanqingma);
									try {
										String result = OkHttp.post(Constant.SIGNUP_URL, object.toString());
										System.out.println(result + "注册成功返回结果");
										// A reply without the text "status" is treated as a
										// network failure and sends message 2 instead of being
										// parsed.
										if (result.contains("status")) {
											user = JsonData.getUser(result);
											handler.sendEmptyMessage(1);
										} else {
											handler.sendEmptyMessage(2);
										}
									} catch (Exception e) {
										e.printStackTrace();
										// Any failure while posting or parsing ends in message 2,
										// the retry toast.
										handler.sendEmptyMessage(2);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					} else {
						Toast.makeText(Register.this, "密码长度6-16位", Toast.LENGTH_SHORT).show();
					}
					
				}
			}
		});
		// 点击登录操作
		TextView login = (TextView) findViewById(R.id.register_login_tv);
		login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Register.this, Login.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Runs on the main thread and dispatches on msg.what: 1 means the signup reply was parsed, 2
	 * means a network failure, and 99 means the login reply was parsed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dialogUtil.showDialogLoading(false);
			switch (msg.what) {
			case 1:
				// The string "20000" is the success code that every server reply in these screens
				// is compared against.
				if (user.getStatus().getCode().equals("20000")) {
					// The login reuses the phone and yanqingma fields, and it runs without
					// blocking startActivity below, so SelectIdentity opens before the preferences
					// are saved.
					new Thread(new Runnable() {
						@Override
						public void run() {
							JSONObject data = new JSONObject();
							try {
								data.put("phone", phone);
								data.put("password", yanqingma);
								try {
									String result = OkHttp.post(Constant.LOGIN_URL, data.toString());
									user = JsonData.getUser(result);
									handler.sendEmptyMessage(99);
								} catch (IOException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(2);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}).start();
					Intent intent = new Intent();
					intent.setClass(Register.this, SelectIdentity.class);
					startActivity(intent);
				} else {
					// An empty server message falls back to a generic network-error toast.
					if (user.getStatus().getMessage().trim().length()==0) {
						Toast.makeText(Register.this, "网络异常", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(Register.this, user.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 2:
				Toast.makeText(Register.this, "网络异常，请重新注册", Toast.LENGTH_SHORT).show();
				break;
			case 99:
				// This case has no break of its own and falls through into default, which only
				// breaks.
				if ("20000".equals(user.getStatus().getCode())) {
					// 保存数据信息
					userShare.Setislogin(true);
					userShare.SetUser_Session_Key(user.getUser_session_key());
					userShare.Setuser_phone(user.getPhone());
					userShare.Setuser_nickname(user.getNick_name());
					userShare.Setuser_name(user.getName());
					userShare.SetBirthday(user.getBirthday());
					userShare.SetIdNum(user.getId_num());
					userShare.SetQQ(user.getQQ());
					userShare.SetWeixin(user.getWeixin());
					userShare.SetEmail(user.getEmail());
					userShare.Setuser_sex(user.getGender());
					userShare.Setavatar_url(user.getAvatar_url());
					userShare.SetUserId(user.getUserId());
					userShare.SetIdentity(user.getIdentity());
					// 判断身份
					if (1 == userShare.GetIdentity()) {
						userShare.SetiDentityId(user.getPatient().getId());
					} else if (2 == userShare.GetIdentity()) {
						userShare.SetiDentityId(user.getDoctor().getId());
					}
				} else {
					Toast.makeText(Register.this, "网络异常，请重新注册", Toast.LENGTH_SHORT).show();
				}
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	DialogUtil dialogUtil;
}
