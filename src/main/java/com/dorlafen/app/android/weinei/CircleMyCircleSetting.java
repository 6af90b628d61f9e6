/*
 * Shows the settings screen for one circle, whose id arrives as the "id" intent extra, and lets
 * the circle's owner change its avatar. initData fetches the circle details on a worker thread and
 * posts a message code to the main-thread Handler. Message 1 stores the parsed circle and calls
 * initView, which fills the labels and the admin grid and wires click handlers that open other
 * screens. For the owner, tapping the logo offers camera or gallery; onActivityResult loads the
 * chosen file into the logo, then getThreadLogo uploads it and reports back through message 3 or
 * 7. The IsRefresh preference is cleared before child screens open and is checked in onResume to
 * decide whether to reload.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.dorlafen.app.android.obj.Circle;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.User;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.dorlafen.app.android.view.CircleImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 我的圈子设置类
 *
 */
public class CircleMyCircleSetting extends TotalActivity {

	private DialogUtil dialogUtil;
	/**
	 * Parsed detail response, read by the handler: entry 0 carries the request status and entry 1
	 * is the circle shown on screen.
	 */
	private List<Circle> circles;
	private Circle circle;
	/**
	 * Circle id from the intent; it replaces ":id" in both the detail URL and the update URL.
	 */
	private String id;
	private UserSharedPreferences userShare;
	private IsRefreshSharedpreferences isrefresh;
	/**
	 * Request codes that tell gallery results from camera results apart in onActivityResult.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	/**
	 * File name prefix for camera shots; the full name is this prefix, then time, then ".png".
	 */
	private static final String SAVE_AVATORNAME="circle_image";
	/**
	 * Timestamp fixed when the camera is launched and saved across recreation, so onActivityResult
	 * can rebuild the same file path.
	 */
	private String time;
	private ImageView myCircleLogo;
	/**
	 * Path and File of the image to upload, set in onActivityResult or getImageToView and read
	 * later by the upload thread in getThreadLogo.
	 */
	private String path;
	private File file;
	/**
	 * Written by the upload thread just before it sends message 3, and read by the handler when
	 * that message arrives.
	 */
	private Status status=new Status();

	/**
	 * Runs on the main thread and maps worker results to UI: 1 means details loaded, 2 means the
	 * detail load failed, 3 means the upload got a status reply, and 7 means the upload failed.
	 * Every branch hides the loading dialog that was shown before the request.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Code "20000" is the success code. On any other code the server's message is
				// shown when StringIsNull.isNull passes for it, otherwise a generic network-error
				// text.
				if (circles.get(0).getStatus().getCode()
						.equals("20000") && circles.size()>0
						) {
					// Entry 1 of the parsed list is the circle itself; initView reads only this
					// field.
					circle = circles.get(1);
					initView();
				} else {//其他
					if (StringIsNull.isNull(circles.get(0)
							.getStatus().getMessage())) {
						Toast.makeText(
								CircleMyCircleSetting.this,
								circles.get(0).getStatus()
										.getMessage(), Toast.LENGTH_SHORT)
								.show();
					} else {//其他
						Toast.makeText(
								CircleMyCircleSetting.this,
								"网络异常，数据加载失败", Toast.LENGTH_SHORT)
								.show();
					}
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				Toast.makeText(CircleMyCircleSetting.this, "网络异常，数据加载失败",
						Toast.LENGTH_SHORT).show();
				dialogUtil.showDialogLoading(false);
				break;
			case 3:
				// Success sets the refresh flag, so the next onResume reloads the details from the
				// server.
				if (status.getCode().equals("20000")) {//成功
					Toast.makeText(CircleMyCircleSetting.this,
							"头像更换成功", Toast.LENGTH_SHORT).show();
					isrefresh.setIsRefresh(true);
				}else {
					if (StringIsNull.isNull(status.getMessage())) {
						Toast.makeText(CircleMyCircleSetting.this,
								status.getMessage(), Toast.LENGTH_SHORT).show();
					}else {//其他
						Toast.makeText(CircleMyCircleSetting.this,
								"网络异常，头像更换失败", Toast.LENGTH_SHORT).show();
					}
					// The logo already shows the new bitmap, so a rejected upload resets it to the
					// circle's stored avatar URL.
					CustomImageLoader.getInstance().displayImage(circle.getAvatarUrl(), myCircleLogo, CustomImageLoader.getListOptions(R.drawable.weinei_defalut_logo));
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 7:
				Toast.makeText(CircleMyCircleSetting.this,
						"网络异常，头像更换失败", Toast.LENGTH_SHORT).show();
				// The response had no status field or the request failed, so the avatar is rolled
				// back to the circle's current one, as in the rejected case.
				CustomImageLoader.getInstance().displayImage(circle.getAvatarUrl(), myCircleLogo, CustomImageLoader.getListOptions(R.drawable.weinei_defalut_logo));
				dialogUtil.showDialogLoading(false);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_my_circle_setting);
		// Registers the activity with the application's activity list.
		SysOutApplication.getInstance().addActivity(this);
		dialogUtil = new DialogUtil(this);
		userShare = UserSharedPreferences.getInstance(this);
		isrefresh=IsRefreshSharedpreferences.getInstance(this);
		id=getIntent().getStringExtra("id");
		// A non-null bundle means the activity was recreated, for example while the camera app was
		// in front, so the saved time is restored before onActivityResult rebuilds the photo path.
		if (savedInstanceState != null) {
			time = savedInstanceState.getString("time");
		}
		// Details load on every create, whatever the refresh flag says.
		initData();
		back(false,"圈子设置");
	}

	@Override
	protected void onResume() {
		// Reloads only when the flag is true. Child screens opened from here clear it first, so
		// returning from them reloads only if something sets it back to true.
		if (isrefresh.getIsRefresh()) {
			initData();
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("time", time);
	}
	/**
	 * 获取服务器数据
	 */
	public void initData() {
		// The dialog stays up until the handler processes message 1 or 2.
		dialogUtil.showDialogLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The encoded session key is appended to the URL template before ":id" is
				// substituted.
				String tempUrl = Constant.CIRCLEDETAIL_URL
						+ Constant.getUserenCodeString(userShare
								.GetUser_Session_Key());
				String url = tempUrl.replace(":id", id);
				// 日志中不输出会话参数
				System.out
						.println(Constant.CIRCLEDETAIL_URL.replace(":id", id) + "__圈子详情url");
				String result;
				try {
					// Network call on the worker thread; circles is assigned here and read on the
					// main thread only after the message is sent.
					result = OkHttp.get(url);
					// A body without "status" or an IOException is treated as a failed load,
					// message 2.
					if (result.contains("status")) {//正常
						circles = JsonData.getPublicAndHotCircle(result);
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * Called by the handler after each successful load, so views are refilled and listeners
	 * reattached on every reload.
	 */
	public void initView() {
		GridView myCircleSettingGv = (GridView) findViewById(R.id.my_circle_setting_gv);
		myCircleSettingGv.setFocusableInTouchMode(false);
		// The admin grid gets an adapter only when the circle has a non-empty user list.
		if (circle.getUser() != null&&circle.getUser().size()>0) {
			myCircleSettingGv
					.setAdapter(new MyCircleSettingAdministrators());
		}
		RelativeLayout settingCircleMember=(RelativeLayout) findViewById(R.id.setting_circle_member);
		settingCircleMember.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(CircleMyCircleSetting.this, CircleMyCircleMember.class);
				intent.putExtra("id", circle.getId());
				intent.putExtra("count", circle.getMembersCount());
				// Passes whether the current user appears in the circle's user list, as computed
				// by isadmin.
				intent.putExtra("isadmin", isadmin(circle
						.getUser(), userShare.GetUserId()));
				startActivity(intent);
			}
		});
		myCircleLogo=(ImageView) findViewById(R.id.my_circle_logo);
		CustomImageLoader.getInstance().displayImage(circle.getAvatarUrl(), myCircleLogo, CustomImageLoader.getListOptions(R.drawable.weinei_defalut_logo));
		myCircleLogo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the owner, whose user id equals the circle's userid, gets the dialog; taps
				// from anyone else do nothing.
				if (userShare.GetUserId()
						.equals(circle.getUserid())) {
					final CustomDialog dialog = new CustomDialog(CircleMyCircleSetting.this);
					dialog.setContent("请选择更改圈子头像的方式");
					// The cancel button is labelled for taking a photo and the confirm button for
					// picking from the album, so the two listeners below are swapped to match.
					dialog.setCancel("拍照");
					dialog.setConfim("相册选择");
					dialog.setOnconfimClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.cancel();
							Intent intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, IMAGE_REQUEST_CODE);
						}
					});
					dialog.setOncancelClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.cancel();
							// The same time value names the output file here and in
							// onActivityResult; for time "123" the file is
							// weinei-image/circle_image123.png under external storage.
							time = String.valueOf(System.currentTimeMillis());
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 创建存储照片文件的目录
							File fileParent=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/weinei-image");
							if (!fileParent.exists()) {
								// mkdir creates only this last directory level.
								fileParent.mkdir();	
							}
							intentFromCapture.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/weinei-image/",
											SAVE_AVATORNAME+time+".png")));
							startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
						}
					});
					dialog.show();
				}
			}
		});
		ImageView myCircleNamIv=(ImageView) findViewById(R.id.my_circle_name_iv);
		RelativeLayout myCircleNameRl=(RelativeLayout) findViewById(R.id.my_circle_name_rl);
		// The edit arrow is hidden for non-owners, and the row's click handler repeats the owner
		// check.
		if (!userShare.GetUserId().equals(circle.getUserid())) {
			myCircleNamIv.setVisibility(View.GONE);
		}
		myCircleNameRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (userShare.GetUserId()
						.equals(circle.getUserid())) {
					// Clears the flag so returning from the editor does not reload unless the flag
					// is set to true again.
					isrefresh.setIsRefresh(false);
					Intent intent=new Intent();
					intent.setClass(CircleMyCircleSetting.this, UpaterCircle.class);
					intent.putExtra("id", circle.getId());
					intent.putExtra("title", "name");
					intent.putExtra("content", circle.getName());
					intent.putExtra("category", circle.getCategory());
					startActivity(intent);
				}
			}
		});
		TextView myCircleName=(TextView) findViewById(R.id.my_circle_name);
		TextView myCircleNameTv=(TextView) findViewById(R.id.my_circle_name_tv);
		// Each text is set only when its StringIsNull check passes; otherwise the layout's default
		// text stays.
		if (StringIsNull.isNull(circle.getName())) {
			myCircleName.setText(circle.getName());
			myCircleNameTv.setText(circle.getName());
		}
		TextView circlrSettingMembersCount=(TextView) findViewById(R.id.circlr_setting_members_count);
		if (StringIsNull.isNull(circle.getMembersCount())) {
			circlrSettingMembersCount.setText(circle.getMembersCount()+"人");
		}
		ImageView circlrSettingEscriptionIv=(ImageView) findViewById(R.id.circlr_setting_escription_iv);
		LinearLayout circlrSettingEscriptionLl=(LinearLayout) findViewById(R.id.circlr_setting_escription_ll);
		if (!userShare.GetUserId()
				.equals(circle.getUserid())) {
			circlrSettingEscriptionIv.setVisibility(View.GONE);
		}
		circlrSettingEscriptionLl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (userShare.GetUserId()
						.equals(circle.getUserid())) {
					isrefresh.setIsRefresh(false);
					Intent intent=new Intent();
					intent.setClass(CircleMyCircleSetting.this, UpaterCircle.class);
					intent.putExtra("id", circle.getId());
					intent.putExtra("title", "description");
					intent.putExtra("content", circle.getDescription());
					intent.putExtra("category", circle.getCategory());
					startActivity(intent);
				}
			}
		});
		TextView ownerName=(TextView) findViewById(R.id.circlr_setting_circle_ownerName);
		if (StringIsNull.isNull(circle.getOwnerName())) {
			ownerName.setText(circle.getOwnerName());
		}
		RelativeLayout myCircleSettingAdminRl=(RelativeLayout) findViewById(R.id.my_circle_setting_admin_rl);
		// Unlike the name and description rows, this row opens the admin screen for any user and
		// passes the owner id along.
		myCircleSettingAdminRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isrefresh.setIsRefresh(false);
				Intent intent=new Intent();
				intent.setClass(CircleMyCircleSetting.this, CircleAdmin.class);
				intent.putExtra("id", circle.getId());
				intent.putExtra("userid", circle.getUserid());
				startActivity(intent);
			}
		});
	}
	/**
	 * 本地Adapter
	 */
	class MyCircleSettingAdministrators extends BaseAdapter {
		@Override
		public int getCount() {
			// Under 10 users the owner sees one extra cell for the add tile and others see one
			// cell per user; from 10 users up the count is capped at 10. Example: 4 users gives 5
			// cells for the owner and 4 for others; 12 users gives 10 cells.
			return circle.getUser().size()<10?userShare.GetUserId()
					.equals(circle.getUserid())?circle.getUser().size() + 1:circle.getUser().size():10;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View converntView, ViewGroup arg2) {
			// Inflates once per recycled cell and keeps the image view in a ViewHolder tag.
			ViewHolder vh;
			if (converntView == null) {
				converntView = getLayoutInflater().inflate(
						R.layout.circle_my_circle_setting_administrators_item, null);
				vh = new ViewHolder();
				vh.civ1 = (CircleImageView) converntView
				.findViewById(R.id.my_circle_setting_logo);
				converntView.setTag(vh);
			} else {
				vh = (ViewHolder) converntView.getTag();
			}
			// This condition holds only for the extra slot that getCount adds for the owner, so
			// position never indexes past the user list here.
			if (position ==circle.getUser().size()&&circle.getUser().size()<10&&userShare.GetUserId()
					.equals(circle.getUserid())) {
				vh.civ1.setImageResource(R.drawable.add_admin);
				// The listener is reassigned on every bind because a recycled cell may have held
				// the other kind of tile.
				vh.civ1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						isrefresh.setIsRefresh(false);
						Intent intent=new Intent();
						intent.setClass(CircleMyCircleSetting.this, CircleMyCircleMember.class);
						intent.putExtra("type", "isadmin");
						intent.putExtra("id", circle.getId());
						startActivity(intent);
					}
				});
			}else {
					CustomImageLoader.getInstance().displayImage(
							circle.getUser().get(position).getAvatar_url(), vh.civ1,
							CustomImageLoader.getListOptions(R.drawable.default_user_logo));
					vh.civ1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							isrefresh.setIsRefresh(false);
							Intent intent = new Intent();
							intent.setClass(CircleMyCircleSetting.this, CircleAdminAddDel.class);
							intent.putExtra("id", circle.getId());
							// The owner opens the user in delete mode; others get an add or remove
							// friend action chosen by isFriendUser.
							if (userShare.GetUserId()
									.equals(circle.getUserid())) {
								intent.putExtra("type", "delete");
							} else {
								if (circle.getUser().get(position).isFriendUser()) {
									intent.putExtra("title", "我的好友");
									intent.putExtra("type", "deletefriend");
								}else {
									intent.putExtra("title", "圈子成员");
									intent.putExtra("type", "addfriend");
								}
							}
							// The user object is passed whole as a Serializable extra.
							intent.putExtra("user", (Serializable) circle.getUser().get(position));
							startActivity(intent);
						}
					});
			}
			return converntView;
		}
	}
	/**
	 * 图片获取
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_CANCELED is processed.
		if (resultCode != RESULT_CANCELED) {
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			// Only the gallery path needs the returned Intent; the camera writes to the
			// EXTRA_OUTPUT file instead.
			if (data != null) {
				dialogUtil.showDialogLoading(true);
				getImageToView(data);
			}
			break;
		case CAMERA_REQUEST_CODE:
			dialogUtil.showDialogLoading(true);
			// Rebuilds the exact path used when the camera was launched, using the time field that
			// was saved and restored.
			path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/weinei-image/"+SAVE_AVATORNAME+time+".png";
			file=new File(path);
			CustomImageLoader.getInstance().loadImage("file://"+path,  CustomImageLoader.getListOptions(R.drawable.weinei_defalut_logo), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {				
				}
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {				
				}
				@Override
				public void onLoadingComplete(String arg0, View arg1,
						Bitmap arg2) {
					myCircleLogo.setImageBitmap(arg2);
					getThreadLogo();
				}
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {				
				}
			});
			break;
		default:
			break;
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	//更换图片的获取
	private void getImageToView(Intent data) {
		try {
			Uri uri =data.getData();
			getContentResolver();
			// Turns the content URI into a filesystem path through MediaStore so it can be
			// uploaded as a File.
			path = getRealPathFromURI(uri);
			file=new File(path);
			CustomImageLoader.getInstance().loadImage("file://"+path, CustomImageLoader.getListOptions(R.drawable.weinei_defalut_logo), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {				
				}
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {				
				}
				@Override
				public void onLoadingComplete(String arg0, View arg1,
						Bitmap arg2) {
					myCircleLogo.setImageBitmap(arg2);
					getThreadLogo();
				}
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {				
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			dialogUtil.showDialogLoading(false);
		}
	}
	/**
	 * 获取到圈子头像后进行网络请求发送
	 */
	public void getThreadLogo(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Starts from the session-key parameter map and adds the circle id and
					// category before the PUT sends the file under the "avatar" field.
					Map<String, String> map = Constant.getUserenCode(userShare
							.GetUser_Session_Key());
					map.put("id", id);
					map.put("category", circle.getCategory());
					String result=OkHttp.putFile(Constant.UPDATE_CIRCLE_URL.replace(":id", id), map, file, "avatar");
					System.out.println(result+"____修改头像");
					// As in initData, a body without "status" counts as a failure and goes to
					// message 7.
					if (result.contains("status")) {
						status=JsonData.getStatus(result);
						handler.sendEmptyMessage(3);
					}else {
						handler.sendEmptyMessage(7);
					}      
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(7);
				}
			}
		}).start();
	}
	//MediaStore获取绝对路径
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// Queries only the DATA column and reads it from the first row of the cursor.
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
}
