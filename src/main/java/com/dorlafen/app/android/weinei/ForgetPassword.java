/*
 * First step of password reset: it sends a "reset_password" verification code and then passes the
 * phone number and entered code on to ForgetPasswordNext. Input checking and code sending come
 * from SMCodeActivity.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorlafen.app.android.custom_package.ClearEditText;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.SysOutApplication;

/**
 * 重设密码
 */
public class ForgetPassword extends SMCodeActivity {
	private ClearEditText phone_number_et;
	private ClearEditText update_user_phone_yzm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pass_word);
		SysOutApplication.getInstance().addActivity(this);
		initview();
		back(false, "找回密码");
	}

	public void initview() {
		this.phone_number_et = ((ClearEditText) findViewById(R.id.phone_number_et));
		Button yzmBt = (Button) findViewById(R.id.code_button);
		yzmBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Asks for a code only when the base class check returns true.
				if (checkInputBeforeGetCode("")) {
					getCode("reset_password");
				}
			}
		});
		update_user_phone_yzm = ((ClearEditText) findViewById(R.id.update_user_phone_yzm));
	}

	/**
	 * Has the public void (View) signature that a layout's android:onClick attribute requires.
	 */
	public void click_next(View view) {
		// It moves on only when the base check passes and StringIsNull.isNull returns true for the
		// code text, with "验证码" as the field name; appending "" makes a String from the Editable.
		if (checkInputBeforeGetCode("")
				&& StringIsNull.isNull(this,
						update_user_phone_yzm.getText() + "", "验证码")) {
			Intent intent = new Intent();
			intent.setClass(ForgetPassword.this, ForgetPasswordNext.class);
			intent.putExtra("phone", phone_number_et.getText().toString());
			intent.putExtra("yzm", update_user_phone_yzm.getText().toString());
			startActivity(intent);
		}
	}

}
