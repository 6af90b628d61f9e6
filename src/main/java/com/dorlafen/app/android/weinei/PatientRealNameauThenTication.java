/*
 * Collects a patient's real name, ID number, optional invitation code, gender and a cropped ID
 * photo, then uploads them as one multipart POST. Tapping the photo area starts the camera, which
 * writes to a fixed external-storage file. onActivityResult then sends that file to a crop
 * activity, and the cropped bitmap is saved back to the same file. The submit button validates the
 * fields and builds the request on a worker thread, then queues it on the static Volley queue.
 * Both listeners report to the Handler, which dismisses the loading dialog and acts on the parsed
 * status code.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dorlafen.app.android.custom_package.ClearEditText;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.User;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.MultiPartStack;
import com.dorlafen.app.android.util.MultiPartStringRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 患者实名认证
 */
public class PatientRealNameauThenTication extends TotalActivity {
	private UserSharedPreferences user_share = UserSharedPreferences.getInstance(this);
	private Status status = new Status();
	/**
	 * Gender sent to the server; stays "male" unless the female radio button is clicked.
	 */
	private String sex = "male";
	private String idPhotoPath = null;
	private User user = new User();
	/**
	 * Single scratch file on external storage shared by the camera output, the crop input and the
	 * saved crop; onDestroy deletes it.
	 */
	private static final String SAVE_AVATORNAME = "iillian.png";
	private static final int RESULT_REQUEST_CODE = 2;
	private static final int CAMERA_REQUEST_CODE = 1;
	private File file;
	private ImageView idIv;//上传身份证图标
	private File idPhotoFile;
	/**
	 * Static so the static addPutUploadFileRequest can reach them; both are set in onCreate and
	 * cleared in onDestroy, so that method only works while this activity is alive.
	 */
	private static RequestQueue mSingleQueue; 
	private static DialogUtil dialogUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_real_name_authentication);	
		SysOutApplication.getInstance().addActivity(this);
		dialogUtil = new DialogUtil(this);
		mSingleQueue = Volley.newRequestQueue(this, new MultiPartStack());
		idIv= (ImageView) findViewById(R.id.patient_real_name_authentication_takephone_image);
		initView();
		back(true, "实名认证");
	}

	@Override
	protected void onDestroy() {
		// Drops pending Handler messages so no toast or dialog call runs after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
		if (mSingleQueue != null) {
			// The filter accepts every request, so all in-flight uploads are cancelled before the
			// queue is stopped and released.
			mSingleQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
			mSingleQueue.stop();
			mSingleQueue = null;
		}
		dialogUtil = null;
		// Removes the scratch photo so a later visit cannot reuse an old crop.
		new File(Environment.getExternalStorageDirectory(), SAVE_AVATORNAME).delete();
		super.onDestroy();
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-cancelled result is handled; a cancelled camera or crop leaves idPhotoPath as it
		// was.
		if (resultCode != RESULT_CANCELED){
			switch (requestCode) {
			// The camera wrote its full image to the scratch file given as EXTRA_OUTPUT, so the
			// crop is started on that file rather than on returned data.
			case CAMERA_REQUEST_CODE:
				//#调用系统相机
				startPhotoZoom(Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(), SAVE_AVATORNAME)));
				break;
			case RESULT_REQUEST_CODE:
				// The crop returns its bitmap in the Intent extras because of "return-data";
				// without data there is nothing to show or upload.
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
     * 剪切图片
     * 
     * @param uri
     */
	public void startPhotoZoom(Uri uri) {
		// Asks the crop activity for a 4:3 region scaled to 400x300 and returned inline under the
		// "data" extra, which getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}
	/**
     * 保存裁剪之后的图片数据
     * 
     * @param data
     */
	private void getImageToView(Intent data) {
		// Reached only for a crop result; the bitmap is written to the scratch PNG, shown in the
		// ID image view, and its path is kept for the upload.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");//从bundle中取出裁剪后的BitMap
			// saveMyBitmap and saveFileBitmap both write the same PNG to the same path; only
			// saveFileBitmap returns the File used afterwards.
			saveMyBitmap(photo);
			idIv.setImageBitmap(photo);
			file  = saveFileBitmap(photo);
			idPhotoFile = new File(file.toString());
			// idPhotoPath becomes non-null only after a crop returns data. The submit button checks it
			// as the "身份证照片" precondition.
			idPhotoPath = idPhotoFile.toString();
		}
	}
	//保存照片到SD卡
	public void saveMyBitmap(Bitmap bitmap) {
		
		File f = new File(Environment.getExternalStorageDirectory(),
				SAVE_AVATORNAME);
		try {
			// createNewFile does nothing if the file already exists; FileOutputStream then
			// truncates it, so each save replaces the previous photo.
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			// Write failures are only printed; the caller still gets the File, which may then hold
			// an old or partial image.
			e.printStackTrace();
		}
	}
	public File saveFileBitmap(Bitmap bitmap){
		File f = new File(Environment.getExternalStorageDirectory(), SAVE_AVATORNAME);
		try {
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}
	//实现组件
	private void initView() {
		final ClearEditText name_et= (ClearEditText) findViewById(R.id.patient_real_name_authentication_real_name_et);//真实姓名
		final ClearEditText  idnumber_et= (ClearEditText) findViewById(R.id.patient_real_name_authentication_id_number_et);//身份证号
		final ClearEditText inviteCodeEt = (ClearEditText) findViewById(R.id.patient_real_name_authentication_yaoqingma_et);//邀请码
		RadioButton rb1= (RadioButton) findViewById(R.id.patient_real_name_authentication_rb_nan);//性别选择男
		RadioButton rb2= (RadioButton) findViewById(R.id.patient_real_name_authentication_rb_nv);//性别选择女
		rb1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The radio listeners only update the sex field; gender is read from it at submit
				// time, not from the buttons.
				sex = "male";
			}
		});
		rb2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sex = "female";
			}
		});
		
		LinearLayout takephone = (LinearLayout) findViewById(R.id.patient_real_name_authentication_takephone);
		takephone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Launches the system camera with the scratch file as its output; the result
				 // arrives in onActivityResult under CAMERA_REQUEST_CODE.
				 Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 存储照片文件
				 intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), SAVE_AVATORNAME)));
					startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
			}
		});
		//登陆
		TextView login= (TextView) findViewById(R.id.patient_real_name_authentication_login_tv);
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PatientRealNameauThenTication.this, Login.class);
				startActivity(intent);
				// Clears the stored login before leaving for the login screen.
				user_share.quir_login();//弹出session_key
				finish();
			}
		});
		Button over =(Button) findViewById(R.id.patient_real_name_authentication_zhucewancheng);//注册完成
		over.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks nest: name, ID format, ID text, then photo path. Any check that fails
				// stops the submit without sending anything.
				if(StringIsNull.isNull(PatientRealNameauThenTication.this,name_et.getText().toString(), "真实姓名")){
					// Accepts 15 characters (14 digits plus one letter or digit) or 18 characters
					// (17 digits plus one letter or digit). For example, 17 digits followed by "X"
					// matches, while 16 characters match neither branch.
					Pattern idNumPattern = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");  
					Matcher idNumMatcher = idNumPattern.matcher(idnumber_et.getText().toString());
					if(idNumMatcher.matches()){
						if(StringIsNull.isNull(PatientRealNameauThenTication.this,idnumber_et.getText().toString(), "身份证号码")){
							if(StringIsNull.isNull(PatientRealNameauThenTication.this,idPhotoPath, "身份证照片")){
								
								//提交数据到网络上
								dialogUtil.showDialogLoading(true);
							// The request is built off the main thread, and each response comes
							// back through the Handler.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									JSONObject object =new JSONObject();
									try {
										
										// The session map is copied into a JSONObject so the four
										// values can be read back. getString throws if a key is
										// absent, and that exception is caught below and only
										// printed, so no request is queued.
										Map<String, String> map = Constant.getUserenCode(user_share.GetUser_Session_Key());
										for(String key: map.keySet()){
											object.put(key,map.get(key));
										}
										String user_session_key = object.getString("user_session_key");
										String timestamps = object.getString("timestamps");
										String platform = object.getString("platform");
										String salt = object.getString("salt");
										HashMap<String, String> header_params = new HashMap<String, String>();
										
										System.out.println(idPhotoFile+"文件");
										Map<String,File> files=new HashMap<String,File>();
										files.put("id_num_file",idPhotoFile);
										Map<String, String> params = new  HashMap<String, String>();
										params.put("is_patient","1");//表示是病人
										params.put("user_session_key",user_session_key);
										params.put("timestamps", timestamps);
										params.put("platform", platform);
										params.put("salt", salt);
										params.put("name", name_et.getText().toString());//真实名字 
										// The invitation code is optional and is added only when
										// the one-argument StringIsNull.isNull returns true for
										// its text.
										if(StringIsNull.isNull(inviteCodeEt.getText().toString())){
											params.put("invitation_code",inviteCodeEt.getText().toString());//邀请码  选填 
										}
										params.put("gender", sex.toString());//性别
										params.put("id_num", idnumber_et.getText().toString());//身份证号
										String uri =Constant.BINDROLE_URL;
										// The part name "id_num_file" carries the cropped photo,
										// and params carries every text field.
										addPutUploadFileRequest(uri, files, params, mResonseListenerString, mErrorListener, null);
										
										
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
							}
							
						}
					}else{
						Toast.makeText(PatientRealNameauThenTication.this, "请输入正确的身份证", 0).show();
					}
				}
			}
		});
	}
	/* 
	 * 处理String响应
	 */
Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {
		
		@Override
		public void onResponse(String response) {
			System.out.println(response+"返回");
			// Any body containing "status" counts as a parsed reply (message 1); the Handler then
			// decides success from the status code inside it.
			if (response.contains("status")) {
				user = JsonData.getUser(response);
				handler.sendEmptyMessage(1);
			}else{
				handler.sendEmptyMessage(2);
			}
		}
	};
/**
 *  处理JSON请求
 */	
 Response.Listener<JSONObject> mResonseListener  = new Response.Listener<JSONObject>() {
	    @Override
	    public void onResponse (JSONObject response) {
	        System.out.println("on response json" + response.toString());
	    }
	};
	
 /**
  * 请求错误
  */
 Response.ErrorListener  mErrorListener = new Response.ErrorListener() {
	    @Override
		public void onErrorResponse(VolleyError error) {
	    	// Prints the error body only when a network response exists, then reports a failure
	    	// the same way as an unparseable reply.
	    	if(error!=null&&error.networkResponse!=null)
	        System.out.println(" error " + new String(error.networkResponse.data));
	    	handler.sendEmptyMessage(2);
	    }
	};
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Every message first dismisses the loading dialog, whether the result is success or
			// failure.
			dialogUtil.showDialogLoading(false);//取消对话框
			switch (msg.what) {
			case 1://成功
				if(user !=null){
					// "20000" is the success code. On success the stored login is cleared, the
					// login screen is started and the whole activity stack is closed through
					// SysOutApplication.
					if(user.getStatus().getCode().equals("20000")){
						Toast.makeText(PatientRealNameauThenTication.this, "实名认证成功,请重新登录", 0).show();
						Intent intent = new Intent();
						intent.setClass(PatientRealNameauThenTication.this, Login.class);
						startActivity(intent);
						user_share.quir_login();//弹出session_key
						SysOutApplication.getInstance().exit();
					}else{
						// For any other code, the server's own message is shown and the user stays
						// on the form.
						Toast.makeText(PatientRealNameauThenTication.this, user.getStatus().getMessage().toString(), 0).show();
						
					}
				}else{
					Toast.makeText(PatientRealNameauThenTication.this, "网络异常，请稍后后重试", 0).show();
				}
				break;
			case 2:
				Toast.makeText(PatientRealNameauThenTication.this, "网络异常，请稍后后重试", 0).show();
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	 /**
	     * Creates a new request with multipart support
	     *采用POST请求将文件上传至服务器
	     * @param url  URL of the request to make
	     * @param files  Map of file parts with part name as key and file as value
	     * @param params Map of multipart string params (non file params)
	     */
	    public static void addPutUploadFileRequest(
	                String url,
	                final Map<String,File> files,
	                final Map<String, String> params,
	                Response.Listener<String> responseListener,
	                Response.ErrorListener errorListener, Object tag){
	    	// Dismisses the loading dialog before queuing, so it is no longer shown while the
	    	// upload is in flight.
	    	dialogUtil.showDialogLoading(false);//取消对话框
	        // Returns silently without a URL or success listener, and the Handler then receives no
	        // message.
	        if (url == null || responseListener == null) {
	            return ;
	        }

	        // getFileUploads and getStringUploads hand the captured maps to
	        // MultiPartStringRequest, which the MultiPartStack given to the queue in onCreate
	        // sends as multipart parts.
	        MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(Request.Method.POST, url,
	                responseListener, errorListener) {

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
