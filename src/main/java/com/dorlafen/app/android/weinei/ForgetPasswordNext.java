/*
 * Second step of password recovery: it takes the phone number and verification code passed in the
 * launching intent and checks the new password, which is typed twice. It then sends all three to
 * the reset endpoint with a PUT on a background thread. The worker stores the parsed status in a
 * field and posts message 1 or 2 to the handler. The handler shows the outcome and hides the
 * loading dialog. On code 20000 it also opens Login and closes this screen.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.ClearEditText;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import org.json.JSONObject;

/**
 * 找回用户密码下一页数据
 */
public class ForgetPasswordNext extends TotalActivity {

	/**
	 * 你输入的新密码
	 */
	private ClearEditText user_forget_new_pwd;
	
	/**
	 * Both are read once in onCreate from the intent extras "phone" and "yzm". Both go into the
	 * request body, and the phone number also goes into the URL.
	 */
	private String phone,yzm;
	
	/**
	 * Written by the worker thread just before it posts message 1, and read only by the handler
	 * when it handles that message.
	 */
	private Status status;
	
	private DialogUtil dialogUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget__password__next);
		SysOutApplication.getInstance().addActivity(this);
		dialogUtil = new DialogUtil(this);
		phone = getIntent().getStringExtra("phone");
		yzm= getIntent().getStringExtra("yzm");
		back(false, "找回密码");
	}

	/**
	 * 下一步操作--找回密码
	 * @param view
	 */
	public void user_pwd_preservation(View view){
		user_forget_new_pwd = (ClearEditText) findViewById(R.id.user_forget_new_pwd);
		ClearEditText user_forget_again_new_pwd = (ClearEditText) findViewById(R.id.user_forget_again_new_pwd);
		
		//检测密码和确认密码是否相同
		if(!StringIsNull.isNull(ForgetPasswordNext.this, user_forget_new_pwd.getText().toString(), "密码")){
			return ;
		}else{
			// Length is counted in characters and must be 6 to 16 inclusive: a 5-character
			// password is rejected and a 16-character one passes.
			if(user_forget_new_pwd.getText().length()<6||user_forget_new_pwd.getText().length()>16){
				Toast.makeText(ForgetPasswordNext.this, "密码长度6-16位", 0).show();
				return ;
			}
			if(!StringIsNull.isNull(ForgetPasswordNext.this, user_forget_again_new_pwd.getText().toString(), "确认密码")){
				return;
			}else{
				if(user_forget_new_pwd.getText().toString().equals(user_forget_again_new_pwd.getText().toString())){
					//两次密码一致
					initdata();
				}else{
					//两次密码不一致
					Toast.makeText(ForgetPasswordNext.this, "两次密码不一致", 0).show();
					return;
				}
			}
		}
	}
	
	/**
	 * 提交用户新密码
	 */
	private void initdata() {
		dialogUtil.showDialogLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					System.out.println("yayaya");
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("new_password", user_forget_new_pwd.getText().toString());
					jsonObject.put("verify_code", yzm);
					jsonObject.put("phone", phone);
					String result = OkHttp.put(Constant.RESER_PWD_URL.replace(":phone", phone), jsonObject.toString());
					System.out.println(result+"___重置密码返回值");
					// A reply without the text "status" is handled like a network failure and
					// reported through message 2.
					if(result.contains("status")){
						status = JsonData.getStatus(result);
						handler.sendEmptyMessage(1);
					}else{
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
	 * Created with the default constructor when the activity is built on the main thread, so
	 * handleMessage runs there and can touch views and show toasts.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					// Only code 20000 counts as success. For any other code, the server's message
					// is shown when the check on it returns true; otherwise a generic failure text
					// is shown.
					if("20000".equals(status.getCode())){
						Toast.makeText(ForgetPasswordNext.this, "找回密码成功", 0).show();
						Intent intent = new Intent();
						intent.setClass(ForgetPasswordNext.this, Login.class);
						startActivity(intent);
						finish();
					}else{
						if(StringIsNull.isNull(status.getMessage())){
							Toast.makeText(ForgetPasswordNext.this, status.getMessage(), 0).show();
						}else{
							Toast.makeText(ForgetPasswordNext.this, "网络异常,找回密码失败", 0).show();
						}
					}
					dialogUtil.showDialogLoading(false);
					break;
				case 2:
					Toast.makeText(ForgetPasswordNext.this, "网络异常,找回密码失败", 0).show();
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
