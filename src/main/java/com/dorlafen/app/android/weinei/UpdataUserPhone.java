/*
 * Changes the phone number bound to the user through a verification code. onCreate checks the
 * session with userkeyisNull and wires the code button, which calls getCode("amend_phone") from
 * SMCodeActivity once checkInputBeforeGetCode("") passes. update_user_phone_preservation repeats
 * that check and requires a verification code. It then shows a loading dialog and starts a worker
 * that PUTs phone and verify_code to UPDATAPHONE_URL. The worker stores the parsed status and
 * posts to handler, which hides the dialog and, on success, clears the login and opens Login.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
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
import java.util.Set;

import org.json.JSONObject;

/***
 * 
 *
 *	修改用户绑定修改类
 *   获取验证码:getCode("amend_phone");
 *   修改用绑定:initview()====>>>>update_user_phone_preservation();
 *            
 */
public class UpdataUserPhone extends SMCodeActivity {

	private ClearEditText update_user_phone_yzm;//输入的验证码
	private ClearEditText  phone_number_et;//手机号
	/**
	 * Set on the worker thread just before message 1 is sent; handler reads it only in case 1.
	 */
	private Status status;//请求结果
	private UserSharedPreferences user_Share;
	private DialogUtil dialogUtil;//加载动画对话框

    //检查用户过期状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updata_user_phone);
		SysOutApplication.getInstance().addActivity(this);//添加退出集合
		back(false, "手机绑定修改");
		user_Share=UserSharedPreferences.getInstance(this);
		userkeyisNull(user_Share,this);//检查用户状态
		dialogUtil=new DialogUtil(this);
		initview();
	}
	 
	public void initview(){
		
		update_user_phone_yzm=(ClearEditText) findViewById(R.id.update_user_phone_yzm);
		phone_number_et=(ClearEditText) findViewById(R.id.phone_number_et);
		// The code button is wired here in code, while saving goes through
		// update_user_phone_preservation(View).
		Button code_button=(Button) findViewById(R.id.code_button);
		code_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(checkInputBeforeGetCode("")){
					getCode("amend_phone");
				}
			}
		});
		TextView   update_user_phone_old=(TextView) findViewById(R.id.update_user_phone_old);
		// The current bound phone is shown in a TextView only when StringIsNull.isNull returns
		// true for it.
		if(StringIsNull.isNull(user_Share.Getuser_phone()+"")){
			update_user_phone_old.setText(user_Share.Getuser_phone());
		}
	}
	/***
	 * 手机绑定修改
	 * @param view
	 */
	public void update_user_phone_preservation(View view){
		// This is the same input check the code button uses, so the entered phone is checked
		// before the code field is.
		if(checkInputBeforeGetCode("")){
          if(StringIsNull.isNull(UpdataUserPhone.this,update_user_phone_yzm.getText()+"","验证码")){
        	  dialogUtil.showDialogLoading(true);
        	  new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							
						    JSONObject jsondata;

						    jsondata=new JSONObject();
					 		// Entries derived from the stored session key go in first. phone and
					 		// verify_code are put afterwards, so JSONObject.put makes them replace
					 		// any session entry with the same key.
					 		Map<String, String>map=Constant.getUserenCode(user_Share.GetUser_Session_Key());
					 		Set<String>set=map.keySet();
					         for(String key:set){
					        	 jsondata.put(key, map.get(key));
					         }
					         jsondata.put("phone", phone_number_et.getText().toString());
					         jsondata.put("verify_code", update_user_phone_yzm.getText().toString());
							String code=OkHttp.put(Constant.UPDATAPHONE_URL,jsondata.toString());
							// Any reply containing "status" is parsed, and every other reply sends
							// message 2. If the request throws, message 2 is sent as well.
							if(code.contains("status")){
								status=JsonData.getStatus(code);
							   handler.sendEmptyMessage(1);
							}else{ handler.sendEmptyMessage(2); }
							
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(2);
							}
						
					}
				}).start();
          }
		}
	   

	}
	/**
	 * Runs on the UI thread. Message 1 carries a parsed status; message 2 means the reply had no
	 * "status" or the request failed.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// On code "20000" the stored login is cleared with quir_login before Login starts,
				// so the user signs in again, as the toast asks. This activity itself is not
				// finished here.
				if("20000".equals(status.getCode())){
					Toast.makeText(UpdataUserPhone.this, "手机绑定修改成功,请重新登录", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent(UpdataUserPhone.this,Login.class);
					user_Share.quir_login();
					startActivity(intent);
				}else if(StringIsNull.isNull(status.getMessage())){
					Toast.makeText(UpdataUserPhone.this, status.getMessage(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(UpdataUserPhone.this, "网络异常，手机绑定修改失败", Toast.LENGTH_SHORT).show();
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				Toast.makeText(UpdataUserPhone.this, "网络异常，手机绑定修改失败", Toast.LENGTH_SHORT).show();
				dialogUtil.showDialogLoading(false);
				break;
			default:
				break;
			}
		}
		  
	   };
}
