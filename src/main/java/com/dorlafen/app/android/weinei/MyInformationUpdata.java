/*
 * Shows the user's profile fields and lets the user replace their avatar. Text fields are loaded
 * from UserSharedPreferences in initView and re-read in onResume when the refresh flag is set.
 * Edits open UpdateUserNameEmail with an "update" extra that names the field. A gallery pick is
 * previewed at once, its file path is resolved, and the file is uploaded as a multipart POST
 * through the static Volley queue created in onCreate. The string response listener parses the
 * reply into user and posts to handler, which reports the outcome and stores the new avatar URL.
 */
package com.dorlafen.app.android.weinei;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.User;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.MultiPartStack;
import com.dorlafen.app.android.util.MultiPartStringRequest;
import com.dorlafen.app.android.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料修改
 *
 */
public class MyInformationUpdata extends TotalActivity{
	
	//注入UserSharedPreferences
	private UserSharedPreferences userShare;
	/**
	 * Set in onActivityResult from the picked image's path and read by the upload thread in
	 * postLogo.
	 */
	private File file;
    private String path;
    private User user;
    /**
     * Built during field initialization, with this activity as its argument.
     */
    private DialogUtil dialogUtil=new DialogUtil(this);
    private CircleImageView circleImageView;
    private TextView informationNickname;
    private TextView informationEmail;
    private TextView informationQQ;
    private TextView informationWeixin;
    //判断是否刷新数据
    private IsRefreshSharedpreferences isrefresh;
	/**
	 * Static and created once, on the first onCreate. The static addPutUploadFileRequest depends on it, so
	 * it must run after onCreate.
	 */
	private static RequestQueue mSingleQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_information_updata);
		//注册Activity
		SysOutApplication.getInstance().addActivity(this);
		if (mSingleQueue == null) {
			mSingleQueue = Volley.newRequestQueue(getApplicationContext(), new MultiPartStack());
		}
		userShare = UserSharedPreferences.getInstance(this);
		isrefresh=IsRefreshSharedpreferences.getInstance(MyInformationUpdata.this);
		//初始化view
		initView();
		//添加返回键
		back(false,"个人资料修改");
	}
	@Override
	protected void onResume() {
		super.onResume();
	        // The flag is cleared after the four fields are re-read, so each time it is set, it
	        // causes one refresh.
	        if(isrefresh.getIsRefresh()==true)
	        {
	            informationNickname.setText(userShare.Getuser_nickname());
	            informationEmail.setText(userShare.GetEmail());
	            informationQQ.setText(userShare.GetQQ());
	            informationWeixin.setText(userShare.GetWeixin());
	        	isrefresh.setIsRefresh(false);
	        }

	}
	//初始化view
	private void initView() {
		circleImageView=(CircleImageView)findViewById(R.id.myInfoUpdChangeLogo);
		// The fallback image is chosen from the stored identity and sex.
		CustomImageLoader.getInstance().displayImage(userShare.Getavatar_url(),circleImageView , CustomImageLoader.getListOptions(StringIsNull.isShowUserDefalutLogo(userShare.GetIdentity(), userShare.Getuser_sex(), true)));
	
		informationNickname=(TextView)findViewById(R.id.information_ninkname);
		informationEmail=(TextView)findViewById(R.id.information_email);
		informationQQ=(TextView)findViewById(R.id.information_qq);
		informationWeixin=(TextView)findViewById(R.id.information_weixin);
       
        informationNickname.setText(userShare.Getuser_nickname());
        informationEmail.setText(userShare.GetEmail());
        informationQQ.setText(userShare.GetQQ());
        informationWeixin.setText(userShare.GetWeixin());
	}
	
	/**
	 * 点击更换头像
	 * @param view
	 */
	public void clickUpdataUserLogo(View view){
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 1; onActivityResult treats every OK result as this image pick.
		startActivityForResult(intent, 1);
	}

	/**
	 * 修改姓名
	 */
   public void updateUserName(View view){
	   // The "update" extra tells UpdateUserNameEmail which field to edit: "name", "email", "qq"
	   // or "weixin".
	   Intent intent=new Intent(MyInformationUpdata.this,UpdateUserNameEmail.class);
	   intent.putExtra("update", "name");
	   startActivity(intent);
   }
  
	/**
	 * 修改Email
	 */
   public void updateUserEmail(View view){
	   Intent intent=new Intent(MyInformationUpdata.this,UpdateUserNameEmail.class);
	   intent.putExtra("update", "email");
	   startActivity(intent);
   }
  
	/**
	 * 修改qq
	 */
   public void updateUserQQ(View view){
	   Intent intent=new Intent(MyInformationUpdata.this,UpdateUserNameEmail.class);
	   intent.putExtra("update", "qq");
	   startActivity(intent);
   }
  
	/**
	 * 修改weixin
	 */
   public void updateUserWeixin(View view){
	   Intent intent=new Intent(MyInformationUpdata.this,UpdateUserNameEmail.class);
	   intent.putExtra("update", "weixin");
	   startActivity(intent);
   }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without RESULT_OK nothing happens, so a cancelled pick leaves the current avatar in
		// place.
		if(resultCode==RESULT_OK)
        try{
          Uri imageUri = data.getData();
          ContentResolver cr = this.getContentResolver();
          InputStream in = cr.openInputStream(imageUri);
          Bitmap bitmap;
          try {
            // The stream is closed in finally whether decoding succeeds or not.
            bitmap = BitmapFactory.decodeStream(in);
          } finally {
            if (in != null) {
              try {
                in.close();
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
          }
          // The preview is shown before the upload starts, so it remains even if the upload fails.
          circleImageView.setImageBitmap(bitmap);
          path=getRealPathFromURI(imageUri);
		  file=new File(path);
		  postLogo();
        } catch (FileNotFoundException e) 
        {
          // A FileNotFoundException from openInputStream skips both the path lookup and the
          // upload.
          e.printStackTrace();
          System.out.println("图片有误");
        }
	}
	/**
	 * 更换头像
	 */
	private void postLogo() {

		new Thread(new Runnable() {
			
			public void run() {
					Map<String,String> map=Constant.getUserenCode(userShare.GetUser_Session_Key());
					JSONObject jsonObject = new JSONObject();
					try {
						// The session map is copied into JSON and read back; getString throws
						// JSONException if any of the four keys is missing, and then no request is
						// queued.
						for(String key:map.keySet()){
							jsonObject.put(key, map.get(key));
						}
						String user_session_key=jsonObject.getString("user_session_key");
						String timestamps=jsonObject.getString("timestamps");
						String platform=jsonObject.getString("platform");
						String salt=jsonObject.getString("salt");
						Map<String, File> files = new HashMap<String, File>();
						// The image goes in a part named "avatar"; the four session values are
						// sent as string parts.
						files.put("avatar", file);
						Map<String, String> params = new HashMap<String, String>();
						params.put("user_session_key", user_session_key);
						params.put("timestamps",timestamps);
						params.put("platform", platform);
						params.put("salt", salt);
						String url = Constant.CHANGRUSERLOGO_URL;
						addPutUploadFileRequest(url, files, params,mResonseListenerString, mErrorListener, null);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
			}
		}).start();
	}

	/**
	 * ResonseListener
	 */
	Response.Listener<JSONObject> mResonseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			System.out.println("on response json" + response.toString());
		}
	};
	
	/**
	 * ResonseListener
	 */
	Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
		    // Volley delivers this callback on the main thread; the dialog is shown here and
		    // hidden by handler after it parses the reply.
		    dialogUtil.showDialogLoading(true);
			// A reply lacking "status" leads to message 2, which shows a toast and closes the
			// activity.
			if(response.contains("status")){
				user=JsonData.getUser(response);
				handler.sendEmptyMessage(1);
			}else{
				handler.sendEmptyMessage(2);
			}
		}
	};
   
	
	/**
	 * ErrorListener
	 */
	Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// The error body is printed only when the server sent a response; no dialog or toast
			// is shown on this path.
			if (error != null && error.networkResponse != null) {
				System.out.println(" error " + new String(error.networkResponse.data));
			}
		}
	};
	
	public String getRealPathFromURI(Uri contentUri) 
	{
	  // Reads the DATA column of the first row, which holds a file path for media-store image
	  // URIs.
	  String[] proj = { MediaStore.Images.Media.DATA };
	  Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	  int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	  cursor.moveToFirst();
	  return cursor.getString(column_index);
	}
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
            {
			    case 1:
			    	// "20000" counts as success; the new avatar URL is stored, and the logo
			    	// refresh flag set, only when StringIsNull.isNull accepts the URL.
			    	if("20000".equals(user.getStatus().getCode())){
			    		Toast.makeText(MyInformationUpdata.this, "更换头像成功", Toast.LENGTH_SHORT).show();
			    		if(StringIsNull.isNull(user.getAvatar_url())){
			    			userShare.Setavatar_url(user.getAvatar_url());
			    			isrefresh.setIsRefreshLogo(true);
			    		}
			    	}else{
			    		if(StringIsNull.isNull(user.getStatus().getMessage())){
			    			Toast.makeText(MyInformationUpdata.this, user.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
			    		}else{
			    			Toast.makeText(MyInformationUpdata.this, "网络错误,更换头像失败", Toast.LENGTH_SHORT).show();
			    		}
			    		// On failure, the server's message is shown if accepted, otherwise a
			    		// generic one, and then the activity closes.
			    		finish();
			    	}
			    	dialogUtil.showDialogLoading(false);
			    	break;
			    case 2:
			    	Toast.makeText(MyInformationUpdata.this, "网络错误,个人信息获取失败", Toast.LENGTH_SHORT).show();
			    	finish();
			    	dialogUtil.showDialogLoading(false);
			    	break;
            }
		}

	};
	
	public static void addPutUploadFileRequest(final String url, final Map<String, File> files, final Map<String, String> params, 
	      Response.Listener<String> responseListener, Response.ErrorListener errorListener, Object tag) {
	    // A null url or listener returns without queuing anything.
	    if (null == url || null == responseListener) {
	      return;
	    }

	    // An anonymous subclass supplies the given maps as the request's file and string parts.
	    MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(MultiPartStringRequest.Method.POST, url, responseListener, errorListener) {
	      @Override
	      public Map<String, File> getFileUploads() {
	        return files;
	      }

	      @Override
	      public Map<String, String> getStringUploads() {
	        return params;
	      }

	    };

	    mSingleQueue.add(multiPartRequest);
	}
}
