/*
 * Lets a user change their password. onCreate binds three input fields. user_pwd_preservation
 * checks them through initview, then sends the session-derived fields plus the old and new
 * password as a PUT on a background thread. The worker stores the parsed reply in status before
 * posting message 1, or message 2 when there is no usable reply. The main-thread handler reads
 * status, shows a toast, hides the loading dialog and closes the screen on success.
 */
package com.dorlafen.app.android.weinei;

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
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.Map;

import org.json.JSONObject;

public class UserPwdSetting  extends TotalActivity{
	private UserSharedPreferences user_share;
	/**
	 * Written by the worker thread just before it posts message 1, and read by handler only for
	 * that message, so it stays null until the first reply arrives.
	 */
	private Status status;
	private ClearEditText user_setting_old_pwd;
	private ClearEditText user_setting_new_pwd;
	private ClearEditText user_setting_again_new_pwd;
	private DialogUtil dialogUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_pwd_setting);
		SysOutApplication.getInstance().addActivity(this);
		back(false, "密码设置");
		user_share = UserSharedPreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);
		user_setting_old_pwd = (ClearEditText) findViewById(R.id.user_setting_old_pwd);
		user_setting_new_pwd = (ClearEditText) findViewById(R.id.user_setting_new_pwd);
		user_setting_again_new_pwd = (ClearEditText) findViewById(R.id.user_setting_again_new_pwd);
	}
	/**
	 * Returns true only when every check passes. The order is: old and new present, new length,
	 * confirmation present, confirmation length, then match. Example: a new password of 5
	 * characters fails with the 6-16 toast even if the confirmation equals it.
	 */
	public boolean  initview(){
		boolean what = false;
      	//判断原有旧密码是否为空
		if (StringIsNull.isNull(this,""+user_setting_old_pwd.getText(),"旧密码") && StringIsNull.isNull(this,""+user_setting_new_pwd.getText(),"新密码")) {
			//验证新密码长度
			if(user_setting_new_pwd.getText().length()>=6 && user_setting_new_pwd.getText().length()<=16){
					//验证 确认新密码
					if(StringIsNull.isNull(this,""+user_setting_again_new_pwd.getText(),"确认新密码")){
						//验证确认密码长度
						if(user_setting_again_new_pwd.getText().length()>=6 && user_setting_again_new_pwd.getText().length()<=16){
						   // Compares the full strings, since both lengths being within 6-16 does
						   // not make them equal.
						   if( user_setting_again_new_pwd.getText().toString().equals(user_setting_new_pwd.getText().toString())){
							   what= true;
						   }else{
							   Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
						   }
						}else{
						   Toast.makeText(this, "确认新密码长度6-16位", Toast.LENGTH_SHORT).show();
					   }
					}
			}else{
				Toast.makeText(this, "新密码长度为6-16位", Toast.LENGTH_SHORT).show();
			}
		}
		return what;
	}
	 private Handler handler =new Handler(){
		 @Override
		public void handleMessage(Message msg) {
			try {
				 switch (msg.what) {
				 case 1:  
					 
					 //密码修改成功
					 if ("20000".equals(status.getCode())) {
						 Toast.makeText(UserPwdSetting.this, "密码修改成功", Toast.LENGTH_SHORT).show();
						 finish();
					   }else {
						   if (StringIsNull.isNull(status.getMessage())==true) {
								  Toast.makeText(UserPwdSetting.this, status.getMessage(), Toast.LENGTH_SHORT).show();
						  }else {
								  Toast.makeText(UserPwdSetting.this, "密码修改失败", Toast.LENGTH_SHORT).show();
						  }
					   }
					 // Reached after either outcome; the earlier finish() only schedules closing,
					 // so the dialog is still hidden here.
					 dialogUtil.showDialogLoading(false);
					break;
				case 2:
					Toast.makeText(UserPwdSetting.this, "网络异常，密码修改失败", Toast.LENGTH_SHORT).show();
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
	 
	/**
	 * Does nothing when validation fails, so the loading dialog appears only for requests actually
	 * sent.
	 */
	public void user_pwd_preservation(View view){
		if (initview()) {
			dialogUtil.showDialogLoading(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						   JSONObject json =new JSONObject();
						    	//组装基本信息
							    Map<String, String> elk = Constant.getUserenCode(user_share.GetUser_Session_Key());
				                for (String key : elk.keySet()) {
				                	json.put(key,elk.get(key));
				                }
				        	json.put("password",user_setting_new_pwd.getText().toString());
				        	json.put("old_password",user_setting_old_pwd.getText().toString());
				        String result =OkHttp.put(Constant.UPDATE_PWD_URL, json.toString());
				        // A reply without the text "status" is handled like a thrown exception:
				        // message 2 and a network-failure toast.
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

	}
}
