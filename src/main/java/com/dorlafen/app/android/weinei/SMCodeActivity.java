/*
 * Base activity for screens that have a phone field with id phone_number_et and a button with id
 * code_button. It checks the number, requests an SMS code from a worker thread, and turns the
 * button into a 60-second countdown. getCode disables the button and fetches a status. Success
 * sends message 3, which starts a countdown thread that posts message 1 every second. Failure sets
 * timeLeft to 1 and posts message 1 to re-enable the button. Subclasses call
 * checkInputBeforeGetCode before getCode, so the request only goes out for a valid number.
 */
package com.dorlafen.app.android.weinei;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.ClearEditText;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("HandlerLeak")
public class SMCodeActivity extends TotalActivity {
	/**
	 * Written by the countdown thread and read by updateCodeButton on the main thread.
	 */
	protected int timeLeft = 60;
	final int RETRY_TIME_LEFT = 60;
	private Status backstatus;

	/**
	 * A usage of "login" only requires 11 characters; any other usage also requires the isMobileNO
	 * pattern.
	 */
	protected boolean checkInputBeforeGetCode(String usage) {
		ClearEditText phone_edit = (ClearEditText) findViewById(R.id.phone_number_et);
		String phone = phone_edit.getText().toString();
		if (phone.trim().length() == 0) {
			Toast.makeText(this, "您输入的手机号码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}

		if ("login".equals(usage)) {
			if (phone.trim().length() != 11) {
				Toast.makeText(this, "您输入的手机号码长度没有11位", Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			if (phone.trim().length() != 11 || !isMobileNO(phone)) {
				Toast.makeText(this, "您输入的手机号码有误", Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		return true;
	}

	// 验证手机格式
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits that begin with an allowed prefix: "13812345678" matches
		// through 13[0-9] plus eight digits, while "15412345678" fails because 15 may not be
		// followed by 4.
		Pattern telPattern = Pattern.compile("^((13[0-9])|(147)|(15[^4,\\D])|(170)|(177)|(18[0-9]))\\d{8}$");
		Matcher matcher = telPattern.matcher(mobiles);
		return matcher.matches();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					updateCodeButton();
					break;
				case 2:
					// The server's message is shown only when this check passes.
					if (StringIsNull.isNull(backstatus.getMessage())) {
						Toast.makeText(SMCodeActivity.this, backstatus.getMessage(), Toast.LENGTH_SHORT).show();
					}

					break;
				case 3:
					// The status flag is cleared by getCode on any failure, so a countdown starts
					// only for a successful request.
					if (status) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								// Counts i from 60 down to 1, sets timeLeft, schedules a redraw 10
								// ms later and sleeps one second; the button shows 60 down to 2
								// seconds, and the final value 1 re-enables it.
								for (int i = RETRY_TIME_LEFT; i > 0; i--)
									try {
										timeLeft = i;
										handler.sendEmptyMessageDelayed(1, 10);
										Thread.sleep(1000);
									} catch (Exception e) {
										e.printStackTrace();
										break;
									}
							}
						}).start();
					}

				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private boolean status;

	public void updateCodeButton() {
		Button code_button = (Button) findViewById(R.id.code_button);
		// Any value above 1 keeps the button disabled, which is why failures set timeLeft to 1 to
		// release it.
		if (timeLeft > 1) {
			code_button.setEnabled(false);
			String desc = "还剩 " + timeLeft + " 秒";
			code_button.setText(desc);
		} else {
			code_button.setEnabled(true);
			code_button.setText("获取验证码");
		}
	}

	protected void getCode(String usage) {
		EditText phone_number_et = (EditText) findViewById(R.id.phone_number_et);
		final String phone = phone_number_et.getText().toString();
		// The button is disabled before the request, so repeated taps cannot start more requests
		// while one is pending.
		status = true;
		((Button) findViewById(R.id.code_button)).setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The %phone and %usage placeholders are replaced with the typed number and
					// the caller's usage.
					String tmp_url = Constant.REGISTER_URL.replace("%phone", phone).replace("%usage", usage);
					String str = OkHttp.get(tmp_url);
					backstatus = JsonData.getStatus(str);
					if ("20000".equals(backstatus.getCode())) {
						handler.sendEmptyMessage(3);
					} else {
						handler.sendEmptyMessage(2);
						status = false;
						timeLeft = 1;
						handler.sendEmptyMessage(1);
					}

				} catch (IOException e) {
					e.printStackTrace();
					status = false;
					timeLeft = 1;
					handler.sendEmptyMessage(1);
					// The toast is posted to the handler because this worker thread has no Looper
					// to show it from.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(SMCodeActivity.this, "获取验证码失败，请检查网络", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();

	}
}
