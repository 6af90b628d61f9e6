package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.HexChange;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.dorlafen.app.android.view.MyGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发表话题：started from CircleMyCircleDetails with the circle's id as the "circleId" extra. The
 * user writes the text and picks up to 9 pictures (camera or gallery); everything is posted as one
 * multipart request. On success the refresh flag is set, so CircleMyCircleDetails reloads its
 * topics in onResume, and this screen closes.
 */
public class CirclePublishTopic extends TotalActivity {

	/* 请求识别码 */
	private static final int IMAGE_REQUEST_CODE = 0;// 相册
	private static final int CAMERA_REQUEST_CODE = 1;// 相机
	private static final String SAVE_AVATORNAME = "topic_image";
	/** A topic shows at most 9 pictures (CircleMyCircleDetails' photo grid), so no more are taken. */
	private static final int MAX_IMAGES = 9;

	private String circleId;
	private EditText contentEt;
	private Button publishBtn;
	private MyGridView imageGv;
	private MyGridAdapter adapter;
	/**
	 * Paths of the picked pictures, shown in the grid, and the files uploaded for them (a smaller
	 * copy for big pictures, see HexChange.scal). Parallel lists: index i of both is one picture,
	 * so they are added and removed together.
	 */
	private List<String> paths = new ArrayList<String>();
	private List<File> imagefiles = new ArrayList<File>();
	/**
	 * Millisecond stamp used in the camera file name. onActivityResult rebuilds the same path from
	 * it, so it must not change between the capture and the result.
	 */
	private String time;
	private Status status = new Status();
	private UserSharedPreferences userSP;
	private IsRefreshSharedpreferences isRefresh;
	private DialogUtil dialogUtil;

	/**
	 * Runs on the main thread. 1: the reply contained "status" and was parsed into status; 2: no
	 * usable reply. Code "20000" counts as success.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if ("20000".equals(status.getCode())) {
					Toast.makeText(CirclePublishTopic.this, "发表话题成功", Toast.LENGTH_SHORT).show();
					// CircleMyCircleDetails.onResume reloads the circle and its topics when set.
					isRefresh.setIsRefresh(true);
					dialogUtil.showDialogLoading(false);
					finish();
					return;
				} else if (StringIsNull.isNull(status.getMessage())) {
					Toast.makeText(CirclePublishTopic.this, status.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CirclePublishTopic.this, "网络异常，发表话题失败", Toast.LENGTH_SHORT).show();
				}
				publishBtn.setEnabled(true);
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				Toast.makeText(CirclePublishTopic.this, "网络异常，发表话题失败", Toast.LENGTH_SHORT).show();
				publishBtn.setEnabled(true);
				dialogUtil.showDialogLoading(false);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_publish_topic);
		SysOutApplication.getInstance().addActivity(this);
		userSP = UserSharedPreferences.getInstance(this);
		isRefresh = IsRefreshSharedpreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);
		circleId = getIntent().getStringExtra("circleId");
		back(false, "发表话题");
		initView();
	}

	private void initView() {
		contentEt = (EditText) findViewById(R.id.circle_publish_topic_content_et);
		imageGv = (MyGridView) findViewById(R.id.circle_publish_topic_gv);
		adapter = new MyGridAdapter();
		imageGv.setAdapter(adapter);
		publishBtn = (Button) findViewById(R.id.circle_publish_topic_btn);
		publishBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				publish();
			}
		});
	}

	/**
	 * Posts the topic. Text or at least one picture is needed; the circle id comes from the
	 * caller.
	 */
	private void publish() {
		final String content = contentEt.getText().toString();
		if (!StringIsNull.isNull(content) && imagefiles.size() == 0) {
			Toast.makeText(this, "话题内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!StringIsNull.isNull(circleId)) {
			Toast.makeText(this, "圈子信息有误，请返回重试", Toast.LENGTH_SHORT).show();
			return;
		}
		publishBtn.setEnabled(false);
		dialogUtil.showDialogLoading(true);
		final List<File> files = new ArrayList<File>(imagefiles);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The session fields plus the topic's fields, and the pictures as parts
					// file_0, file_1, … in the order they were picked.
					Map<String, String> map = Constant.getUserenCode(userSP.GetUser_Session_Key());
					map.put("circle_id", circleId);
					map.put("user_id", userSP.GetUserId() + "");
					map.put("content", content.trim());
					List<String> fileNames = new ArrayList<String>();
					for (int i = 0; i < files.size(); i++) {
						fileNames.add("file_" + i);
					}
					String result = OkHttp.postFiles(Constant.ADD_STATUS_URL, map, files, fileNames);
					System.out.println(result + "____发表话题");
					if (result != null && result.contains("status")) {
						Status tempStatus = JsonData.getStatus(result);
						if (tempStatus != null) {
							status = tempStatus;
							handler.sendEmptyMessage(1);
							return;
						}
					}
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * Asks for the picture's source: the dialog's cancel button starts the camera and its confirm
	 * button opens the gallery, as on the other screens.
	 */
	private void chooseImage() {
		final CustomDialog dialog = new CustomDialog(CirclePublishTopic.this);
		dialog.setContent("请选择获取话题图片的方式");
		dialog.setCancel("拍照");
		dialog.setConfim("相册选择");
		dialog.setOnconfimClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, IMAGE_REQUEST_CODE);
			}
		});
		dialog.setOncancelClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				time = System.currentTimeMillis() + "";
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 创建存储照片文件的目录
				File fileParent = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/weinei-image");
				if (!fileParent.exists()) {
					fileParent.mkdir();
				}
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/weinei-image/",
						SAVE_AVATORNAME + time + ".png")));
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:// 相册
				if (data != null && data.getData() != null) {
					addImage(getRealPathFromURI(data.getData()));
				}
				break;
			case CAMERA_REQUEST_CODE:// 相机
				// Must match the EXTRA_OUTPUT file given to the camera.
				if (time != null) {
					addImage(Environment.getExternalStorageDirectory().getAbsolutePath() + "/weinei-image/" + SAVE_AVATORNAME + time + ".png");
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** Adds one picked picture to the grid and to the upload, if it is a readable file. */
	private void addImage(String path) {
		if (path == null || !new File(path).isFile()) {
			Toast.makeText(this, "图片获取失败，请重新选择", Toast.LENGTH_SHORT).show();
			return;
		}
		if (paths.size() >= MAX_IMAGES) {
			Toast.makeText(this, "最多只能添加" + MAX_IMAGES + "张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		paths.add(path);
		imagefiles.add(HexChange.scal(path));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Picture cells, then one add cell (topic_add_image) while fewer than MAX_IMAGES are picked.
	 * Tapping a picture shows it large; a long press removes it.
	 */
	class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size() < MAX_IMAGES ? paths.size() + 1 : MAX_IMAGES;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View converntView, ViewGroup parent) {
			ViewHolder vh = null;
			if (converntView == null) {
				vh = new ViewHolder();
				converntView = getLayoutInflater().inflate(R.layout.online_requestion_select_image, null);
				vh.iv1 = (ImageView) converntView.findViewById(R.id.patient_online_questions_add_image);
				converntView.setTag(vh);
			} else {
				vh = (ViewHolder) converntView.getTag();
			}
			// A recycled cell may still be loading another picture.
			CustomImageLoader.getInstance().cancelDisplayTask(vh.iv1);
			if (position == paths.size()) {
				vh.iv1.setImageResource(R.drawable.topic_add_image);
				vh.iv1.setContentDescription("添加图片");
				vh.iv1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (position == paths.size() && paths.size() < MAX_IMAGES) {
							chooseImage();
						}
					}
				});
				vh.iv1.setOnLongClickListener(null);
			} else {
				vh.iv1.setContentDescription("图片" + (position + 1));
				CustomImageLoader.getInstance().displayImage("file://" + paths.get(position), vh.iv1,
						CustomImageLoader.getListOptions(R.drawable.weinei_defalut_logo));
				vh.iv1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (position < paths.size()) {
							Intent intent = new Intent();
							intent.setClass(CirclePublishTopic.this, ImageMagnifying.class);
							intent.putExtra("url", "file://" + paths.get(position));
							startActivity(intent);
						}
					}
				});
				vh.iv1.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (position < paths.size()) {
							paths.remove(position);
							imagefiles.remove(position);
							notifyDataSetChanged();
						}
						return true;
					}
				});
			}
			return converntView;
		}
	}

	/**
	 * 用于把URI转换成真实路径. A file Uri is its own path; a content Uri is looked up in the DATA
	 * column, and when the provider has no such path the picture is copied to the cache folder.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		if ("file".equals(contentUri.getScheme())) {
			return contentUri.getPath();
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(contentUri, proj, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (column_index >= 0) {
					String path = cursor.getString(column_index);
					if (path != null && new File(path).isFile()) {
						return path;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return copyToCache(contentUri);
	}

	/** Copies the picture behind uri to a cache file; null when it cannot be read. */
	private String copyToCache(Uri uri) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			File file = new File(getCacheDir(), SAVE_AVATORNAME + System.currentTimeMillis() + "_" + paths.size() + ".jpg");
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
