/*
 * Shows a profile, either for the signed-in user from UserSharedPreferences or for another person
 * whose fields arrive as one comma-separated "user" intent extra. In the first case the user can
 * edit nickname and email through UpdateUserNameEmail and can change the avatar. In the second
 * case a button instead opens that person's case list in doctor mode. An avatar change goes from
 * the picker result to a sampled decode, then a path lookup, then a worker thread that builds a
 * multipart POST and adds it to the static Volley queue. The response listener hands the parsed
 * User to handler, which stores the new avatar URL and shows the outcome.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
 * 用户信息页面
 **/
public class PatientMyInformation extends TotalActivity {
	private UserSharedPreferences userShare;
	private IsRefreshSharedpreferences isrefresh;
	// 用户信息
	private CircleImageView circleImageView;
	private TextView name, nickName, email, phone, birthday, id, sex;
	private DialogUtil dialogUtil;
	private User user;
	/**
	 * userContents holds userStr split on commas and is read by position: 0 avatar URL, 1 name, 2
	 * nickname, 3 email, 4 phone, 5 birthday, 6 id, 7 sex, 8 the id passed on to the case list.
	 */
	private String userStr, userContents[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_my_information);
		SysOutApplication.getInstance().addActivity(this);
		circleImageView = (CircleImageView) findViewById(R.id.patient_info_user_logo);
		userShare = UserSharedPreferences.getInstance(this);
		isrefresh = IsRefreshSharedpreferences.getInstance(PatientMyInformation.this);
		if (mSingleQueue == null) {
			mSingleQueue = Volley.newRequestQueue(getApplicationContext(),new MultiPartStack());
		}
		dialogUtil = new DialogUtil(PatientMyInformation.this);
		userStr = this.getIntent().getStringExtra("user");
		// This branch handles the comma-separated extra; it needs at least nine fields, because
		// index 8 is read when the button is pressed.
		if (StringIsNull.isNull(userStr)) {
			userContents = userStr.split(",");
			Button selectHistoryBtn = (Button) super.findViewById(R.id.select_history_btn);
			selectHistoryBtn.setVisibility(View.VISIBLE);
			selectHistoryBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(PatientMyInformation.this, PatientMyCaseHistoriesSelect.class);
						// Without a value at index 8, the case list opens without mark and so
						// loads the signed-in user's own records.
						if (StringIsNull.isNull(userContents[8])) {
							intent.putExtra("id", userContents[8]);
							intent.putExtra("mark", "doctor");
						}
					startActivity(intent);
				}
			});
			back(false, "亲属资料");
		} else {
			back(false, "我的资料");
		}

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only nickname and email are refreshed, the two fields this screen lets the user edit;
		// clearing the flag makes the refresh happen once.
		if (isrefresh.getIsRefresh()) {
			nickName.setText(userShare.Getuser_nickname());
			email.setText(userShare.GetEmail());
			isrefresh.setIsRefresh(false);
		}
	}

	private void initView() {

		RelativeLayout change_logo = (RelativeLayout) findViewById(R.id.patient_info_user_logo_rl);
		// Changing the avatar is offered only on the user's own profile; for another person the
		// change icon is hidden.
		if (!StringIsNull.isNull(userStr)) {
			change_logo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intentType(1);
				}
			});
		} else {
			ImageView patient_info_user_logo_change = (ImageView) findViewById(R.id.patient_info_user_logo_change);
			patient_info_user_logo_change.setVisibility(View.GONE);
		}

		name = (TextView) findViewById(R.id.patient_info_real_name_tv);
		nickName = (TextView) findViewById(R.id.patient_info_real_nickname_tv);
		email = (TextView) findViewById(R.id.patient_info_email_tv);
		phone = (TextView) findViewById(R.id.patient_info_phone_tv);
		birthday = (TextView) findViewById(R.id.patient_info_birthday_tv);
		id = (TextView) findViewById(R.id.patient_info_id_tv);
		sex = (TextView) findViewById(R.id.patient_info_sex_tv);

		ImageView patient_info_real_nickname_iv = (ImageView) findViewById(R.id.patient_info_real_nickname_iv);
		ImageView patient_info_real_email_iv = (ImageView) findViewById(R.id.patient_info_real_email_iv);
		// 用户信息
		if (StringIsNull.isNull(userStr)) {
			patient_info_real_nickname_iv.setVisibility(View.GONE);
			patient_info_real_email_iv.setVisibility(View.GONE);
			if (StringIsNull.isNull(userContents[1])) {
				name.setText(userContents[1]);
			}
			if (StringIsNull.isNull(userContents[2])) {
				nickName.setText(userContents[2]);
			}
			if (StringIsNull.isNull(userContents[3])) {
				email.setText(userContents[3]);
			}
			if (StringIsNull.isNull(userContents[4])) {
				phone.setText(userContents[4]);
			}
			if (StringIsNull.isNull(userContents[5])) {
				// Keeps the first 10 characters of the birthday field, so that field must be at
				// least 10 characters long.
				birthday.setText(userContents[5].substring(0, 10));
			}
			if (StringIsNull.isNull(userContents[6])) {
				id.setText(userContents[6]);
			}
			if (StringIsNull.isNull(userContents[7])) {
				// A value other than "female" or "male" leaves the sex field as laid out.
				if ("female".equals(userContents[7])) {
					sex.setText("女");
				} else if ("male".equals(userContents[7])) {
					sex.setText("男");
				}
			}
			// The default logo given to the loader depends on the signed-in identity and this
			// person's sex field.
			CustomImageLoader.getInstance().displayImage(userContents[0], circleImageView,CustomImageLoader.getListOptions(StringIsNull.isShowUserDefalutLogo(userShare.GetIdentity(), userContents[7], true)));
		} else {
			patient_info_real_nickname_iv.setVisibility(View.VISIBLE);
			patient_info_real_email_iv.setVisibility(View.VISIBLE);
			
			if (StringIsNull.isNull(userShare.Getuser_name())) {
				name.setText(userShare.Getuser_name());
			}
			if (StringIsNull.isNull(userShare.Getuser_nickname())) {
				nickName.setText(userShare.Getuser_nickname());
			}
			if (StringIsNull.isNull(userShare.GetEmail())) {
				email.setText(userShare.GetEmail());
			}
			if (StringIsNull.isNull(userShare.Getuser_phone())) {
				phone.setText(userShare.Getuser_phone());
			}
			if (StringIsNull.isNull(userShare.GetBirthday())) {
				birthday.setText(userShare.GetBirthday());
			}
			if (StringIsNull.isNull(userShare.GetIdNum())) {
				id.setText(userShare.GetIdNum());
			}
			if (StringIsNull.isNull(userShare.Getuser_sex())) {
				sex.setText(userShare.Getuser_sex());
			}
			CustomImageLoader.getInstance().displayImage(userShare.Getavatar_url(), circleImageView,CustomImageLoader.getListOptions(StringIsNull.isShowUserDefalutLogo(userShare.GetIdentity(), userShare.Getuser_sex(), true)));

			RelativeLayout patient_info_nickname_rl = (RelativeLayout) findViewById(R.id.patient_info_nickname_rl);
			patient_info_nickname_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(PatientMyInformation.this, UpdateUserNameEmail.class);
					intent.putExtra("update", "name");
					startActivity(intent);
				}
			});

			RelativeLayout patient_info_email_rl = (RelativeLayout) findViewById(R.id.patient_info_email_rl);
			patient_info_email_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(PatientMyInformation.this, UpdateUserNameEmail.class);
					intent.putExtra("update", "email");
					startActivity(intent);
				}
			});
		}
	}

	private void intentType(int type) {
		// Opens the gallery picker; the result comes back to onActivityResult with request code 1,
		// but that method checks only the result code.
		Intent intent1 = new Intent("android.intent.action.PICK",android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);//从sdcard中取
		startActivityForResult(intent1, type);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the avatar alone. The preview is set before the upload, so it
		// shows the new picture even if the upload later fails.
		if (resultCode == RESULT_OK) {
			try {
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				Bitmap bitmap = decodeSampledBitmap(cr, uri);
				// 把得到的图片绑定在控件上显示 
				circleImageView.setImageBitmap(bitmap);
				// The upload needs a file path, so the content URI is resolved through MediaStore
				// before postLogo runs.
				path=getRealPathFromURI(uri);
				file = new File(path);
				postLogo();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				System.out.println("图片有误");
			}
		} 
	}
	/**
	 * Decodes twice: the first pass only reads the image size into options, and the stream is
	 * reopened for the real decode because the first one has been consumed. inSampleSize doubles
	 * until the longer image side divided by it is no larger than the longer screen side. For a
	 * 1920-pixel screen side and a 4000x3000 image it goes 1 (4000), 2 (2000), 4 (1000), so the
	 * decode uses 4.
	 */
	private Bitmap decodeSampledBitmap(ContentResolver cr, Uri uri) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decodeAndClose(cr.openInputStream(uri), options);
		int max = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > max) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return decodeAndClose(cr.openInputStream(uri), options);
	}

	/**
	 * Closes the stream in finally whether decoding returns or throws, and skips closing when the
	 * stream is null.
	 */
	private Bitmap decodeAndClose(InputStream in, BitmapFactory.Options options) {
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private String path;
	private File file;
	
	/**
	 * On a worker thread, copies the signed session map into a JSONObject only to read back its
	 * four fields, which become the string parts next to the avatar file. If any of the four keys
	 * is missing, getString throws a JSONException, which is only printed, and no request is sent.
	 */
	private void postLogo(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String, String> map = Constant.getUserenCode(userShare.GetUser_Session_Key());
				JSONObject jsonObject = new JSONObject();
				String user_session_key;
				String timestamps;
				String platform;
				String salt;
				try {
					for (String key : map.keySet()) {
						jsonObject.put(key, map.get(key));
					}
					user_session_key= jsonObject.getString("user_session_key");
					timestamps= jsonObject.getString("timestamps");
					platform= jsonObject.getString("platform");
					salt=jsonObject.getString("salt");
					
					Map<String, File> files = new HashMap<String, File>();
					files.put("avatar", file);
					Map<String, String> params = new HashMap<String, String>();
					params.put("user_session_key", user_session_key);
					params.put("timestamps", timestamps);
					params.put("platform", platform);
					params.put("salt", salt);
					String url=Constant.CHANGRUSERLOGO_URL;
					addPutUploadFileRequest(url, files, params, mResonseListenerString, mErrorListener, null);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	Response.Listener<JSONObject>mResonseListener=new Response.Listener<JSONObject>(){
		@Override
		public void onResponse(JSONObject response) {
			System.out.println("on response json" + response.toString());
		}
	};
	 
	/**
	 * Volley delivers this on the main thread. It shows the loading dialog and posts to handler,
	 * which hides the dialog again; a body without status counts as failure.
	 */
	Response.Listener<String>mResonseListenerString=new Response.Listener<String>(){
		@Override
		public void onResponse(String response) {
			System.out.println(response+"上传头像返回");
			dialogUtil.showDialogLoading(true);
			if(response.contains("status")){
				user = JsonData.getUser(response);
				handler.sendEmptyMessage(1);
			}else{
				handler.sendEmptyMessage(2);
			}
			
		}
	};
	Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// A failed upload is only printed, and only when the server sent a body; nothing is
			// posted to handler, so no toast appears.
			if (error != null && error.networkResponse != null) {
				System.out.println(" error " + new String(error.networkResponse.data));
			}
		}
	};
	
	

	/**
	 * This is static and set in onCreate, so addPutUploadFileRequest needs an instance of this
	 * activity to have been created first. Later onCreate calls reuse the queue.
	 */
	private static RequestQueue mSingleQueue;
	
    /**
     * Reads the MediaStore DATA column of the first row for the picked URI; that value is the file
     * path the upload sends.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
	
	/**
	 * Returns without queuing when url or the response listener is null. The anonymous POST
	 * request returns the captured files and params maps as its multipart parts.
	 */
	public static void addPutUploadFileRequest(String url, final Map<String, File> files,final Map<String, String> params, Response.Listener<String> responseListener, Response.ErrorListener errorListener, Object tag) {
        if (url == null || responseListener == null) {
                return;
        }
 
        MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(com.android.volley.Request.Method.POST, url, responseListener, errorListener) {
        	
            @Override
            public Map<String, File> getFileUploads() {
                                    return files;
            }
            @Override
            public Map<String, String> getStringUploads() {
                                    return  params;
            }
        };
 
        mSingleQueue.add(multiPartRequest);
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// When StringIsNull.isNull accepts the returned URL, the URL is saved and the
				// logo-refresh flag in IsRefreshSharedpreferences is set.
				if ("20000".equals(user.getStatus().getCode())) {
					if(StringIsNull.isNull(user.getAvatar_url())){
						userShare.Setavatar_url(user.getAvatar_url());
						isrefresh.setIsRefreshLogo(true);
					}
					Toast.makeText(PatientMyInformation.this, "更换头像成功", Toast.LENGTH_SHORT).show();
				} else {
					// The server's own message is shown when present; the fixed network-error text
					// is the fallback.
					if(StringIsNull.isNull(user.getStatus().getMessage())){
						Toast.makeText(PatientMyInformation.this, user.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(PatientMyInformation.this, "网络错误,更换头像失败", Toast.LENGTH_SHORT).show();
					}
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				Toast.makeText(PatientMyInformation.this, "网络错误,更换头像失败", Toast.LENGTH_SHORT).show();
				dialogUtil.showDialogLoading(false);
				break;
			default:
				break;
			}
		};
	};
	
}
