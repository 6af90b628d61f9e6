/*
 * Signs a user in by phone number with either an SMS verification code or a password, which share
 * one input field whose mode is set by a click counter. Pressing login checks the input, posts a
 * JSON body to the login endpoint on a background thread, parses the reply into the user field,
 * and then signals the handler with 1 for a usable reply or 2 for a failure. The handler runs on
 * the activity's main thread. It either saves the profile into shared preferences and opens the
 * main screen, or shows an error toast. The guest and register buttons open other screens.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.ClearEditText;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.User;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import org.json.JSONObject;

/**
 * checkInputBeforeGetCode and getCode are inherited through SMCodeActivity; here they gate login
 * and the code request.
 */
public class Login extends SMCodeActivity {
	private ClearEditText getcode_et;
	private Button forget_password;
	/**
	 * Taken from the launching intent's "type" extra; only the value "sy" changes what the back
	 * button does.
	 */
	private String type;
	private ClearEditText phone_et;
	private DialogUtil dialogUtil;
	private UserSharedPreferences user_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		SysOutApplication.getInstance().addActivity(this);
		dialogUtil = new DialogUtil(this);
		user_share = UserSharedPreferences.getInstance(this);
		type = getIntent().getStringExtra("type");
		initView();
		onclick();

	}

	private void onclick() {
		Button login = (Button) findViewById(R.id.login_login);
		login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkInputBeforeGetCode("login")) {
					// Odd i means code login and even i, including the initial 0, means password
					// login. For example, after three taps on the toggle i is 3 and this branch
					// runs.
					if (i % 2 == 1) {

						if (StringIsNull.isNull(
								Login.this,
								getcode_et.getText() + "",
								"验证码")) {
							dialogUtil.showDialogLoading(true);
							// The request runs off the UI thread and reports back only through
							// handler messages. The user field is written before message 1 is
							// sent, so the handler reads the parsed reply.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										JSONObject data = new JSONObject();
										data.put("phone", phone_et.getText()
												+ "");
										data.put("verify_code",
												getcode_et.getText() + "");
										String result = OkHttp.post(
												Constant.LOGIN_URL,
												data.toString());
										// In code mode, any reply containing "status" is parsed;
										// anything else sends 2. A thrown exception, including one
										// from a null result, also sends 2.
										if (result.contains("status")) {
											user = JsonData.getUser(result);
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
					} else {

						if (StringIsNull.isNull(
								Login.this,
								getcode_et.getText() + "",
								"密码")) {
							// The range is inclusive: 5 characters shows the length toast and
							// sends no request, while 6 or 16 characters proceed.
							if (getcode_et.getText().length() >= 6
									&& getcode_et.getText().length() <= 16) {
								dialogUtil.showDialogLoading(true);
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											JSONObject data = new JSONObject();
											data.put("phone", phone_et.getText()
													+ "");
											data.put("password",
													getcode_et.getText() + "");
											String result = OkHttp.post(
													Constant.LOGIN_URL,
													data.toString());
											// In password mode, any reply longer than five
											// characters is parsed, which is a different test from
											// code mode.
											if (result.length() > 5) {
												user = JsonData.getUser(result);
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
							} else {
								Toast.makeText(Login.this, "密码长度为6-16位",
										Toast.LENGTH_SHORT).show();
							}

						}
					}
				}
			}
		});

		// The guest entry opens the main screen without logging in and without finishing this
		// activity.
		Button wsfk = (Button) findViewById(R.id.login_woshifangke);
		wsfk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Login.this, PublicButtomMainActivity.class);
				startActivity(intent);
			}
		});
		Button register = (Button) findViewById(R.id.login_register_btn);
		register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Login.this, Register.class);
				startActivity(intent);
			}
		});

	}

	// Odd: login with SMS verification code; even: login with password.
	int i = 0;
	/**
	 * Written by the worker thread and read by handler case 1; it holds the most recently parsed
	 * login reply.
	 */
	private User user;

	private void initView() {
		phone_et = (ClearEditText) findViewById(R.id.phone_number_et);
		// Prefills the phone field from preferences when isNull returns true for the saved number.
		if (StringIsNull.isNull(user_share.Getuser_phone())) {
			phone_et.setText(user_share.Getuser_phone());
		}
		getcode_et = (ClearEditText) findViewById(R.id.login_yanzhengma_et);
		forget_password = (Button) findViewById(R.id.forget_password);
		LinearLayout change_ll = (LinearLayout) findViewById(R.id.login_use_zhanghao_ll);
		final TextView change_tv = (TextView) findViewById(R.id.login_use_zhanghao_tv);
		final TextView mima_bt = (TextView) findViewById(R.id.login_change_text);
		final Button yzm_bt = (Button) findViewById(R.id.code_button);
		forget_password.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Login.this, ForgetPassword.class);
				startActivity(intent);
			}
		});

		yzm_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The input check gets an empty string here rather than "login", and the code
				// request is made with the "sign_in" argument.
				if (checkInputBeforeGetCode("")) {
					getCode("sign_in");
				}
			}
		});

		change_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap increments i and rebuilds the field for the new mode. Clearing the text
				// keeps a typed password from carrying into the code field. Input type 2 is
				// InputType.TYPE_CLASS_NUMBER, which gives a numeric keyboard for codes, while
				// password mode masks the text.
				i++;
				if (i % 2 == 1) {
					yzm_bt.setVisibility(View.VISIBLE);
					mima_bt.setText("验证码");
					change_tv.setText("使用账号密码登录");
					forget_password.setVisibility(View.GONE);
					getcode_et.setText("");
					getcode_et.setInputType(2);
				} else {
					yzm_bt.setVisibility(View.GONE);
					mima_bt.setText("密码");
					getcode_et.setText("");

					change_tv.setText("使用短信验证码登录");
					forget_password.setVisibility(View.VISIBLE);
					getcode_et
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed runs first. Only when the activity was launched with type "sy" is
		// the main screen then opened and this activity finished.
		if ("sy".equals(type)) {
			Intent intent = new Intent();
			intent.setClass(Login.this, PublicButtomMainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity,
	 * which is the main thread, so the toasts and navigation here run on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1: {
					// Only a status code equal to "20000" counts as success. The session and
					// profile are saved before navigating so that later screens can read them from
					// preferences.
					if ("20000".equals(user.getStatus().getCode())) {
						user_share.Setislogin(true);
						user_share.SetUser_Session_Key(user
								.getUser_session_key());
						user_share.Setuser_phone(user.getPhone());
						user_share.Setuser_nickname(user.getNick_name());
						user_share.Setuser_name(user.getName());
						user_share.SetBirthday(user.getBirthday());
						user_share.SetIdNum(user.getId_num());
						user_share.SetQQ(user.getQQ());
						user_share.SetWeixin(user.getWeixin());
						user_share.SetEmail(user.getEmail());
						user_share.Setuser_sex(user.getGender());
						user_share.Setavatar_url(user.getAvatar_url());
						user_share.SetUserId(user.getUserId());
						user_share.SetIdentity(user.getIdentity());
						// The pump id and MAC are each saved only when isNull returns true for
						// that value.
						if (StringIsNull.isNull(user.getPump().getId())) {
							user_share.setPumpId(user.getPump().getId());
						}
						if (StringIsNull.isNull(user.getPump()
								.getBluetoothMacAddress())) {
							user_share.setPumaMac(user.getPump()
									.getBluetoothMacAddress());
						}
						// Reads back the identity just stored: 1 saves the patient id, 2 saves the
						// doctor id, and any other value leaves the identity id unchanged.
						if (1 == user_share.GetIdentity()) {
							user_share.SetiDentityId(user.getPatient().getId());
						} else if (2 == user_share.GetIdentity()) {
							user_share.SetiDentityId(user.getDoctor().getId());
						}

						Toast.makeText(Login.this, "登录成功", Toast.LENGTH_SHORT)
								.show();
						Intent intent = new Intent();
						intent.setClass(Login.this,
								PublicButtomMainActivity.class);
						startActivity(intent);
						finish();

					} else {
						// Shows the server's message when isNull returns true for it; otherwise a
						// generic failure toast.
						if (StringIsNull.isNull(user.getStatus().getMessage())) {
							Toast.makeText(Login.this,
									user.getStatus().getMessage(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(Login.this, "登录异常",
									Toast.LENGTH_SHORT).show();
						}
					}
					// The loading dialog is hidden after either outcome of case 1, and in case 2
					// as well.
					dialogUtil.showDialogLoading(false);
					break;
				}
				case 2:
					Toast.makeText(Login.this, "网络异常,登录失败",
							Toast.LENGTH_SHORT).show();
					dialogUtil.showDialogLoading(false);
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

}
