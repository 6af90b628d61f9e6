/*
 * Edits one of four profile fields (nickname, email, qq or weixin), picked by the "update" intent
 * extra. onCreate checks the session, sets the heading and prefills the box from
 * UserSharedPreferences. update_user_name_emaile_preservation validates the text for the chosen
 * field, shows the loading dialog and calls initdata. initdata PUTs the value under the server's
 * key on a worker thread and stores the parsed status. handler then hides the dialog and, on
 * success, writes the new value back into the preferences, sets the refresh flag and finishes.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/***
 * 
 *
 *	修改用户昵称、邮箱、QQ和微信
 */
public class UpdateUserNameEmail extends TotalActivity {
 private EditText update_user_name_email;//接受修改数据的输入框
 private UserSharedPreferences user_share;
 /**
  * Holds one of "name", "email", "qq" or "weixin". Any other value leaves the screen without a
  * heading or prefill, and saving then does nothing.
  */
 private String update;
 private Status status;
private IsRefreshSharedpreferences isRefresh;
private DialogUtil dialogUtil;
 //检查用户过期状态
 @Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.update_user_name_email);
	SysOutApplication.getInstance().addActivity(this);//添加退出集合
	isRefresh=IsRefreshSharedpreferences.getInstance(this);
	user_share=UserSharedPreferences.getInstance(UpdateUserNameEmail.this);
	userkeyisNull(user_share,this);//检查用户状态
	dialogUtil=new DialogUtil(this);
	update_user_name_email=(EditText) findViewById(R.id.update_user_name_email);
	//修改标记
	Intent intent=getIntent();
	update=intent.getStringExtra("update");
   // Each branch shows the stored value only when StringIsNull.isNull returns true for it.
   if("name".equals(update)){
	   back(false, "修改昵称");
	   if(StringIsNull.isNull(user_share.Getuser_nickname())){
		   update_user_name_email.setText(user_share.Getuser_nickname().toString());
	   }
   }else if("email".equals(update)){
	   back(false, "修改邮箱");
	   if(StringIsNull.isNull(user_share.GetEmail().toString())){
		   update_user_name_email.setText(user_share.GetEmail().toString());
	   }
   }else if("qq".equals(update)){
	   back(false, "修改QQ");
	   if(StringIsNull.isNull(user_share.GetQQ())){
		   update_user_name_email.setText(user_share.GetQQ().toString());
	   }
   }else if("weixin".equals(update)){
	   back(false, "修改微信");
	   if(StringIsNull.isNull(user_share.GetWeixin())){
		   update_user_name_email.setText(user_share.GetWeixin().toString());
	   }
   }
}
 /***
  * 
  * 修改数据用户信息
  */
 public void initdata(){
	 
		// Callers show the loading dialog first. Only handler messages 1 and 2 close it, so an
		// exception here sends message 2.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String code;
					  JSONObject jsondata;
			
					jsondata=new JSONObject();
					
			 		// The session entries go in first, so the field put below replaces any session
			 		// entry that has the same key.
			 		Map<String, String>map=Constant.getUserenCode(user_share.GetUser_Session_Key());
			 		Set<String>set=map.keySet();
			         for(String key:set){
			        	 jsondata.put(key, map.get(key));
			         }
					// Maps the field to its body key: name becomes nick_name, email stays email,
					// qq stays qq, and weixin becomes weixin_account.
					if("name".equals(update)){
						jsondata.put("nick_name", update_user_name_email.getText()+"");
					}else if("email".equals(update)){
						jsondata.put("email", update_user_name_email.getText()+"");
					}else if("qq".equals(update)){
						jsondata.put("qq", update_user_name_email.getText()+"");
					}else if("weixin".equals(update)){
						jsondata.put("weixin_account", update_user_name_email.getText()+"");
					}
					//请求URL修改用户
					code=OkHttp.put(Constant.UPDATEUSER_URL.replace(":phone", user_share.GetUser_Session_Key()), jsondata.toString());
		      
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
	/***
	 * UI操作区
	 */
	Handler handler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Local preferences change only after status code "20000", so a failed request
				// leaves the stored profile as it was.
				if("20000".equals(status.getCode())){
					if("name".equals(update)){
						user_share.Setuser_nickname(update_user_name_email.getText()+"");
					}else if("email".equals(update)){
						user_share.SetEmail(update_user_name_email.getText()+"");
					}
					// This is a separate if chain, but update holds a single value, so at most one
					// setter runs in the whole block.
					if("qq".equals(update)){
						user_share.SetQQ(update_user_name_email.getText()+"");
					}else if("weixin".equals(update)){
						user_share.SetWeixin(update_user_name_email.getText()+"");
					}
					Toast.makeText(UpdateUserNameEmail.this, "修改成功", Toast.LENGTH_SHORT).show();
					isRefresh.setIsRefresh(true);
					finish();
				}else if(StringIsNull.isNull(status.getMessage())){
					Toast.makeText(UpdateUserNameEmail.this, status.getMessage(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(UpdateUserNameEmail.this, "网络异常，修改失败", Toast.LENGTH_SHORT).show();
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				Toast.makeText(UpdateUserNameEmail.this, "网络异常，修改失败", Toast.LENGTH_SHORT).show();
				dialogUtil.showDialogLoading(false);
				break;
			default:
				break;
			}
		}
			 
	   };
 /**
  * Click handler for saving. A nickname longer than 10 characters, or an email that fails isEmail,
  * stops with a toast. qq and weixin only need to pass the StringIsNull check.
  */
 public void update_user_name_emaile_preservation(View view){
	 if("name".equals(update)){
		if(StringIsNull.isNull(this,update_user_name_email.getText()+"","昵称")){
			if(update_user_name_email.getText().toString().length()>10){
				Toast.makeText(this, "昵称长度不能大于10位", Toast.LENGTH_SHORT).show();	
			}else{
				dialogUtil.showDialogLoading(true);
				initdata();
			}
	    }
		 
	 }else if("email".equals(update)){
		 if(StringIsNull.isNull(this,update_user_name_email.getText()+"","邮箱")){
			 if(isEmail(update_user_name_email.getText()+"")){
				 dialogUtil.showDialogLoading(true);
					initdata();
			 }else{
				 Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
			 }
			  
		 }
	 }else if("qq".equals(update)){
		 if(StringIsNull.isNull(this,update_user_name_email.getText()+"","QQ号")){
			 dialogUtil.showDialogLoading(true);
				initdata();
		 }
	 }else if("weixin".equals(update)){
		 if(StringIsNull.isNull(this,update_user_name_email.getText()+"","微信号")){    
			 dialogUtil.showDialogLoading(true);
				initdata();
		 }
	 }
	
	 
 }
 //邮箱判断
	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

		// The pattern is compiled again on every call, and matches() requires the whole string to
		// fit it.
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);

		return m.matches();
	}
 
}
