/*
 * Edits either the name or the description of a circle. onCreate reads the id, title, category and
 * current content from the intent, and title ("name" or "description") picks both the heading and
 * the field that is sent. updateCircleEt checks the typed text and calls initData, which shows a
 * loading dialog and runs a worker thread that PUTs a JSON body and stores the parsed reply in
 * status. The worker then posts message 1 or 2 to handler, which reads status on the UI thread and
 * hides the dialog. On success it also sets the refresh flag and finishes.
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
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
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
 *	修改圈名称或圈简介
 */
public class UpaterCircle extends TotalActivity {
	private ClearEditText updateCircleEt;
	/**
	 * Doubles as the request key and the heading selector. Only "name" and "description" are acted
	 * on; any other value leaves the screen without a heading and makes the save handler do
	 * nothing.
	 */
	private String title;
	private DialogUtil dialogUtil;
	private UserSharedPreferences userShare;
	/**
	 * Both are only copied from the intent into the request body, and id also fills the ":id" slot
	 * of the URL.
	 */
	private String id,category;
	/**
	 * Written by the worker thread just before it sends message 1, and read by handler only in
	 * case 1.
	 */
	private Status status;
	private IsRefreshSharedpreferences isrefresh;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upater_circle);
		SysOutApplication.getInstance().addActivity(this);
		userShare=UserSharedPreferences.getInstance(this);
		isrefresh=IsRefreshSharedpreferences.getInstance(this);
		dialogUtil=new DialogUtil(this);
		id=getIntent().getStringExtra("id");
		title=getIntent().getStringExtra("title");
		category=getIntent().getStringExtra("category");
		String content=getIntent().getStringExtra("content");
		updateCircleEt=(ClearEditText) findViewById(R.id.update_circle_et);
		
		// The old text is prefilled only when StringIsNull.isNull returns true for it.
		if(StringIsNull.isNull(content))
		updateCircleEt.setText(content);
		if("name".equals(title)){
      	  back(false, "修改圈名称");
       }else if("description".equals(title)){
    	   back(false, "修改圈简介");
                   }
		
	}
	
   /**
    * Click handler for saving. The text must first pass StringIsNull's check, then a length limit
    * of at most 255 characters for a description and 10 for a name. For example, an 11-character
    * name only shows a toast and sends nothing.
    */
   public void updateCircleEt(View view){
	   if("description".equals(title)){
	   if(StringIsNull.isNull(this, updateCircleEt.getText()+"", "圈子简介")){
		   if("description".equals(title)){
		   if(updateCircleEt.getText().length()>255){
			   Toast.makeText(this, "简介字数不能大于255个字", Toast.LENGTH_SHORT).show();
		   }else{
			   initData();
		   }
		   }else{
			   initData();
		   }
	   }
      }else{
        if("name".equals(title)){
        if(StringIsNull.isNull(this, updateCircleEt.getText()+"", "圈子名称")){
        	if("name".equals(title)){
           	if(updateCircleEt.getText().length()>10){
           		Toast.makeText(this, "名称字数不能大于10个字", Toast.LENGTH_SHORT).show();
           	}else{
           		initData();
           	      }
        	}else{
        		initData();
        	}
		   }
          
      }
       
	   }
	
   
   }
   private void initData(){
	   // Shown before the worker starts. Only handler messages 1 and 2 close it; an exception
	   // in the thread sends message 2.
	   dialogUtil.showDialogLoading(true);
		  new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
					JSONObject data=new JSONObject();
					Map<String, String>map=Constant.getUserenCode(userShare.GetUser_Session_Key());
					Set<String>set=map.keySet();
			         for(String key:set){
			        	 data.put(key, map.get(key));
			         }
					data.put("id", id);	
					// The key is title itself, so the body carries either "name" or "description"
					// next to the session entries, id and category.
					data.put(title, updateCircleEt.getText()+"");
					data.put("category", category);
					// For an id of "42", the path placeholder ":id" becomes "42".
					String code=OkHttp.put(Constant.UPDATE_CIRCLE_URL.replace(":id", id), data.toString());
			     System.out.println(code+"____修改名称和简介");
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
   
   /**
    * Built on the main thread, so handleMessage runs on the UI thread. Message 1 means a parsed
    * response; 2 means a reply without "status" or a failed request.
    */
   Handler handler=new Handler(){

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Only status code "20000" counts as success. Otherwise the server's message is shown
			// when StringIsNull.isNull accepts it, and a fixed network-error text is shown when it
			// does not.
			if("20000".equals(status.getCode())){
				Toast.makeText(UpaterCircle.this, "修改成功", Toast.LENGTH_SHORT).show();
				isrefresh.setIsRefresh(true);
				finish();
			}else{
				if(StringIsNull.isNull(status.getMessage())){
					Toast.makeText(UpaterCircle.this, status.getMessage(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(UpaterCircle.this, "网络异常，修改失败", Toast.LENGTH_SHORT).show();
				}
			}
			dialogUtil.showDialogLoading(false);
			break;
		case 2:
			Toast.makeText(UpaterCircle.this, "网络异常，修改失败", Toast.LENGTH_SHORT).show();
			dialogUtil.showDialogLoading(false);
			break;
		default:
			break;
		}
	}
	   
   };
}
