/*
 * Lets the user create a new circle by choosing an image from the camera or the gallery, entering
 * a name and a description, and picking a category, then uploads it all in one multipart request.
 * The image choice goes through startActivityForResult; onActivityResult and getImageToView fill
 * the path and file fields and preview the image. The create button checks the inputs, then posts
 * on a worker thread. That thread stores the parsed reply in status and sends message 1 or 2 to
 * the handler, which shows the outcome on the UI thread.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.database.Cursor;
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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.CustomDialog;
import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.Map;

public class CircleBuidUp extends TotalActivity{

	/**
	 * Set when the camera is launched and read again in onActivityResult to rebuild the same photo
	 * file name, so both places must see the same value.
	 */
	private String time;
	/**
	 * Image file sent as the "avatar" part of the upload; set only after an image has been chosen.
	 */
	private File file;
	/**
	 * Local path of the chosen image; while it is empty the first validation check in the create
	 * button fails.
	 */
	private String path ;
	/* 请求识别码 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final String SAVE_AVATORNAME = "circle_image";
	/**
	 * Stays "public" unless the radio group changes it, so a user who never touches the group
	 * creates a public circle.
	 */
	private String category = "public";
	/**
	 * Replaced by the worker thread with the parsed server reply just before it sends message 1.
	 */
	private Status status = new Status();
	private UserSharedPreferences userShare;
	private IsRefreshSharedpreferences isRefresh;
	private DialogUtil dialogUtil;
	private ImageView circleBuidUpLogoIv;
	
	
	/**
	 * Runs on the main thread. Message 1 means the reply contained "status" and was parsed;
	 * message 2 means the reply had no "status" or the request threw.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only the code "20000" counts as success. Otherwise the server's message is shown if
			// StringIsNull accepts it, and a generic failure toast is shown if not.
			case 1:
				//成功创建圈子
				if("20000".equals(status.getCode())){
					Toast.makeText(CircleBuidUp.this, "新建圈子成功", Toast.LENGTH_SHORT).show();
					// Raises the shared refresh flag before finishing so a screen that reads it
					// can reload its circle list.
					isRefresh.setIsRefresh(true);
					finish();
				}else if( StringIsNull.isNull( status.getMessage())){
					Toast.makeText(CircleBuidUp.this,  status.getMessage(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(CircleBuidUp.this, "网络异常，新建圈子失败", Toast.LENGTH_SHORT).show();
				}
				// The loading dialog opened before the request is closed in every branch,
				// including after finish().
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				Toast.makeText(CircleBuidUp.this, "网络异常，新建圈子失败", Toast.LENGTH_SHORT).show();
				dialogUtil.showDialogLoading(false);
				break;	
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_buid_up);
		SysOutApplication.getInstance().addActivity(this);
		userShare = UserSharedPreferences.getInstance(this);
		isRefresh = IsRefreshSharedpreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);
		back(false, "建立圈子");
		initView();
	}

	private void initView() {
		circleBuidUpLogoIv = (ImageView) findViewById(R.id.circle_buid_up_logo_iv);
		circleBuidUpLogoIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog's cancel button launches the camera and its confirm button opens the
				// gallery; both buttons dismiss the dialog first.
				final CustomDialog dialog = new CustomDialog(CircleBuidUp.this);
				dialog.setContent("请选择获取话题图片的方式");
				dialog.setCancel("拍照");
				dialog.setConfim("相册选择");
				dialog.setOnconfimClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.cancel();
						// Gallery result comes back under IMAGE_REQUEST_CODE with the chosen
						// image's content URI in the result intent.
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
						startActivityForResult(intent,IMAGE_REQUEST_CODE);
					}
				});
				dialog.setOncancelClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.cancel();
						// Millisecond timestamp gives each photo its own name, e.g. time "123"
						// gives circle_image123.png in weinei-image.
						time = System.currentTimeMillis()+"";
						Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						File fileParent = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/weinei-image");
					    if(!fileParent.exists()){
					    	// mkdir creates only this last folder, which is enough because
					    	// external storage's root already exists.
					    	fileParent.mkdir();
					    }
						// EXTRA_OUTPUT makes the camera write the full image to this known file,
						// so the camera branch of onActivityResult never reads the result intent.
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/weinei-image/",
								SAVE_AVATORNAME+time+".png")));
						startActivityForResult(intentFromCapture,CAMERA_REQUEST_CODE);
					}
				});
				dialog.show();
			}
		});
		final TextView circleBuidUpNameEt = (TextView) findViewById(R.id.circle_buid_up_name_et);
		final TextView circleBuidUpDesEt = (TextView) findViewById(R.id.circle_buid_up_des_et);
		RadioGroup patientRealNameAuthenticationRb = (RadioGroup) findViewById(R.id.patient_real_name_authentication_rg);
		patientRealNameAuthenticationRb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps each radio button to the category string the server receives; unknown ids
				// leave category unchanged.
				switch (checkedId) {
				case R.id.patient_real_name_authentication_rb_public:
					category = "public";
					break;
				case R.id.patient_real_name_authentication_rb_public_with_check:
					category = "public_with_check";
					break;
				case R.id.patient_real_name_authentication_rb_private:
					category = "private";
					break;
				}
			}
		});
		final Button circleBuidUpBuidupBtn = (Button) findViewById(R.id.circle_buid_up_buidup_btn);
		circleBuidUpBuidupBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The && chain stops at the first missing value (image path, then name, then
				// description), so only one field is reported at a time.
				if(StringIsNull.isNull(CircleBuidUp.this, path, "圈子头像")
						&& StringIsNull.isNull(CircleBuidUp.this, circleBuidUpNameEt.getText()+"", "圈子名称")
						&& StringIsNull.isNull(CircleBuidUp.this, circleBuidUpDesEt.getText()+"", "圈子简介")){
					int descLength = circleBuidUpDesEt.getText().length();
					int length = circleBuidUpNameEt.getText().length();
					// Name is checked before description: an 11-character name is rejected even if
					// the description is also over 255.
					if(length <= 10){
						if(descLength<=255){
							dialogUtil.showDialogLoading(true);
							// The upload runs off the main thread; all UI changes go back through
							// the handler.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									try {
										// Starts from the session-key parameters built from the
										// stored session key and adds the form fields to the same
										// map.
										Map<String, String> map = Constant
												.getUserenCode(userShare.GetUser_Session_Key());
										map.put("name", circleBuidUpNameEt.getText()+"");
										map.put("description", circleBuidUpDesEt.getText()+"");
										map.put("category", category);
										// Posts the fields plus file as the "avatar" part; a reply
										// without the text "status" is treated like a network
										// failure.
										String result = OkHttp.postFile(Constant.ADD_CIRCLE_URL, map, file, "avatar");
										if(result.contains("status")){
											status = JsonData.getStatus(result);
											handler.sendEmptyMessage(1);
										}else{
											handler.sendEmptyMessage(2);
										}
									} catch (Exception e) {
										// Any failure, including a failed post, is reported to the
										// user as a network error through message 2.
										e.printStackTrace();
										handler.sendEmptyMessage(2);
									}
								}
							}).start();
						}else{
							Toast.makeText(CircleBuidUp.this, "圈子简介不能超过255个字", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(CircleBuidUp.this, "圈子名称不能超过10个字", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or gallery leaves path, file and the preview as they were.
		if (resultCode != RESULT_CANCELED)
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// A gallery result without an intent is ignored.
				if(data != null){
					getImageToView(data);
				}
				break;
			case CAMERA_REQUEST_CODE:
				// Rebuilt from the same directory, prefix and time that were used when the camera
				// was launched, so it points at the photo just taken.
				path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/weinei-image/"+SAVE_AVATORNAME+time+".png";
				file = new File(path);
				// Loads the file asynchronously; only onLoadingComplete updates the preview, so a
				// failed load keeps the previous image while path and file already point at the
				// new one.
				CustomImageLoader.getInstance().loadImage("file://" + path , CustomImageLoader.getListOptions(R.drawable.weinei_defalut_logo), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						circleBuidUpLogoIv.setImageBitmap(loadedImage);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
				break;
			}
		// Forwarded for every result, including cancelled ones.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**将相册中选择的照片显示到UI界面上*/
	private void getImageToView(Intent data) {
		// Any exception is only logged; if the path lookup throws, path and file keep their
		// earlier values.
		try {
			Uri uri = data.getData();  
	        getContentResolver();  
	        path = getRealPathFromURI(uri);
	     	file = new File(path);
			
			CustomImageLoader.getInstance().loadImage("file://" + path, CustomImageLoader.getListOptions(R.drawable.weinei_defalut_logo), new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					circleBuidUpLogoIv.setImageBitmap(loadedImage);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads the MediaStore DATA column of the row behind the URI and returns its value from the
	 * first row.
	 */
	public String getRealPathFromURI(Uri contentUri) { 
	       String[] proj = { MediaStore.Images.Media.DATA }; 
	        // managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
	        Cursor cursor = managedQuery(contentUri, proj, null, null, null); 
	        int column_index 
	       = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
	        cursor.moveToFirst(); 
	        return cursor.getString(column_index); 
	}
}
