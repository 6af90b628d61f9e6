/*
 * Security-center screen whose two View-taking methods open the screen for changing the phone
 * number (UpdataUserPhone) and the screen for changing the password (UserPwdSetting).
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorlafen.app.android.db.SysOutApplication;

public class SafetyCenter extends TotalActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safety_center);
		SysOutApplication.getInstance().addActivity(this);
		back(false, "安全中心");
		
	}
	
	/*
	 * 修改手机号码
	 */
	public void click_phone_updata(View view){
		Intent intent=new Intent(this,UpdataUserPhone.class);
		startActivity(intent);		
	}
	
	/*
	 * 修改密码
	 */
	public void click_pwd_setting(View view){
		Intent intent=new Intent(this,UserPwdSetting.class);
		startActivity(intent);		
	}
}
