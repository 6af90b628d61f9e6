/*
 * Shows a grid of case-history images, lets the user add more from the camera or the gallery or
 * delete them, and uploads them for one inspection group. onCreate fills paths from the passed
 * InspectDataFiles URLs and, for the "gallery" and "camera" launch types, adds the new image and
 * shows the save button. paths drives the grid, and each row's image-loader callback stores its
 * decoded bitmap in bitmaps under its path. The save button uploads a copy of bitmaps on a worker
 * thread, which sets status and files and then posts message 3 or 2 to handler. On success handler
 * finishes with RESULT_OK and deletes the temporary upload files.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.CustomDialog;
import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.InspectDataFiles;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 历史回顾：患者详情图片
 */
public class PatientCaseHistoresDerailsImage extends TotalActivity {
	/**
	 * Camera images are stored as this prefix plus time plus ".png" in the weinei-image folder on
	 * external storage.
	 */
	private static final String SAVE_AVATORNAME = "histories_image";// 保存到SD卡中的图片文件名前缀
	/**
	 * Set by the upload thread just before it sends message 3, and read by handler only for that
	 * message.
	 */
	private Status status;// 保存修改成功后返回
	private Button historresDerailsImagePreservation;// 保存
	private UserSharedPreferences userShare;
	private DialogUtil dialogUtil;
	private ImageView historresDerailsImageNull;// 为空时的图片
	/**
	 * Only the image-loader callbacks fill this map, keyed by the image's path, and its contents
	 * are what the save button uploads. An image whose row has not been drawn or has not finished
	 * loading is not sent.
	 */
	private Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();// bitmap集合
	private List<String> paths = new ArrayList<String>();// 图片路径集合
	private GridView historresDerailsImageGv;// 显示表
	private String subCaseHistoryId, inSpectGroupId, inSpectResultId, type;// 历史id，
																			// 检查组id
																			// ,检查结果id,类型
	private ArrayList<InspectDataFiles> inspectDataFiles;// 已有的图片
	private static final int CAMERA_REQUEST_CODE = 1;// 拍照
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int RESULT_REQUEST_CODE = 2;
	private HistoresImageAdapter historesImageAdapter;// 列表
	/**
	 * Millisecond timestamp set when the camera is launched. The camera result case and
	 * saveFileBitmap(Bitmap) rebuild the file name from it, so it must not change between
	 * launching the camera and handling the result.
	 */
	private String time;
	private SimpleDateFormat df;// 格式化时间
	/**
	 * Shared with handler: the upload thread fills it with temporary PNGs, and handler deletes
	 * them after a successful save.
	 */
	List<File> files = new ArrayList<File>();

	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_case_histores_derails_image);
		SysOutApplication.getInstance().addActivity(this);
		userShare = UserSharedPreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);
		initView();
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		subCaseHistoryId = getIntent().getStringExtra("subcasehistoryid");// 历史id
		inSpectGroupId = getIntent().getStringExtra("inspectgroupid");// 检查组id
		type = getIntent().getStringExtra("type");// 跳转类型
		inSpectResultId = getIntent().getStringExtra("inspectresultid");// 检查结果
		// A null or empty list leaves paths empty, so initData shows the empty-state image.
		inspectDataFiles = (ArrayList<InspectDataFiles>) getIntent().getSerializableExtra("inspectdatafiles");// 检查图片
		if (inspectDataFiles != null && inspectDataFiles.size() > 0) {
			for (int i = 0; i < inspectDataFiles.size(); i++) {
				paths.add(inspectDataFiles.get(i).getFileUrl());
			}
		}
		initData();
		// For "gallery" the launching intent itself carries the picked image URI, so
		// getImageToView reads getData from it.
		if ("gallery".equals(type)) {
			// 得到图片!
			Intent intent = getIntent();
			historresDerailsImagePreservation.setVisibility(View.VISIBLE);
			getImageToView(intent);
		} else if ("camera".equals(type)) {
			String path = getIntent().getStringExtra("path");
			historresDerailsImagePreservation.setVisibility(View.VISIBLE);
			paths.add("file://" + path);
			initData();
		}
		back(false, "病历图片");
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		ImageView titleImageRight = (ImageView) findViewById(R.id.title_image_right);
		titleImageRight.setImageResource(R.drawable.camera);
		titleImageRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final CustomDialog dialog = new CustomDialog(
						PatientCaseHistoresDerailsImage.this);
				dialog.setContent("请选择获取病历的方式");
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
						time = System.currentTimeMillis() + "";
						Intent intentFromCapture = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// 图片目录不存在时先创建
						File file = new File(Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/weinei-image");
						// mkdir creates only the last folder level, and its result is not checked.
						if (!file.exists()) {
							file.mkdir();
						}
						// EXTRA_OUTPUT makes the camera write the full image to this file instead
						// of returning it in the result. That is why the CAMERA_REQUEST_CODE case
						// rebuilds this path instead of reading the returned intent.
						intentFromCapture.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/weinei-image/", SAVE_AVATORNAME
										+ time + ".png")));
						startActivityForResult(intentFromCapture,
								CAMERA_REQUEST_CODE);
					}
				});
				dialog.show();
			}
		});
		historresDerailsImagePreservation = (Button) findViewById(R.id.historres_derails_image_preservation);
		historresDerailsImagePreservation
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialogUtil.showDialogLoading(true);
						// The copy is taken on the UI thread, so the worker iterates a fixed map
						// even if rows are deleted or finish loading during the upload.
						final Map<String, Bitmap> toUpload = new HashMap<String, Bitmap>(bitmaps);
						new Thread(new Runnable() {
							public void run() {
								try {
									Map<String, String> map = Constant
											.getUserenCode(userShare
													.GetUser_Session_Key());
									map.put("sub_case_history_id",
											subCaseHistoryId);
									map.put("inspect_group_id", inSpectGroupId);
									map.put("date", df.format(new Date()) + "");
									// Cleared on each save so that files from an earlier attempt
									// are not sent again.
									files.clear();
									Iterator<String> iter = toUpload.keySet()
											.iterator();
									while (iter.hasNext()) {
										String key = iter.next();
										// 创建文件路径
										File myFile = saveFileBitmap(
												toUpload.get(key), "_"
														+ files.size());
										files.add(myFile);
									}
									String result;
									// When StringIsNull.isNull returns true, the result id is
									// added to the fields and replaces ":id" in the update URL for
									// a PUT. Otherwise the files are POSTed to the add URL without
									// it.
									if (StringIsNull.isNull(inSpectResultId)) {
										map.put("inspect_result_id",
												inSpectResultId);
										result = OkHttp
												.putFiles(
														Constant.UPDATEINSPECTRESULTS_URL
																.replace(
																		":id",
																		inSpectResultId),
														map, files, null);
									} else {
										result = OkHttp.postFiles(
												Constant.ADDINSPECTRESULTS_URL,
												map, files, null);
									}

									System.out.println(result + "___-返回" + type);
									// A body without "status" is reported as a network failure
									// (message 2). Exceptions are printed and also reported as
									// message 2.
									if (result.contains("status")) {
										status = JsonData.getStatus(result);
										handler.sendEmptyMessage(3);
									} else {
										handler.sendEmptyMessage(2);
									}
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(2);
								}
							}
						}).start();
					}
				});

		historresDerailsImageNull = (ImageView) findViewById(R.id.historres_derails_image_null);// 图片
		historresDerailsImageGv = (GridView) findViewById(R.id.historres_derails_image_gv);// 显示列表
	}

	/**
	 * 重新加载列表数据
	 */
	@SuppressWarnings("deprecation")
	public void initData() {
		// The loading dialog is shown and hidden within this same synchronous call.
		dialogUtil.showDialogLoading(true);
		if (paths.size() > 0) {
			// The adapter is created once and then only notified, because it reads paths directly.
			if (historesImageAdapter == null) {
				historesImageAdapter = new HistoresImageAdapter();
				historresDerailsImageGv.setAdapter(historesImageAdapter);
			} else {
				historesImageAdapter.notifyDataSetChanged();
			}
			historresDerailsImageNull.setVisibility(View.GONE);
			historresDerailsImageGv.setVisibility(View.VISIBLE);
		} else {
			historresDerailsImageNull.setVisibility(View.VISIBLE);
			historresDerailsImageGv.setVisibility(View.GONE);
		}
		dialogUtil.showDialogLoading(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result except a cancel is handled. The camera case ignores data because the image
		// was already written to the EXTRA_OUTPUT file.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case CAMERA_REQUEST_CODE:
				// This must match the file name built when the camera was launched, which uses the
				// same time value.
				paths.add("file://"+Environment.getExternalStorageDirectory().getAbsolutePath()+ "/weinei-image/"+ SAVE_AVATORNAME + time + ".png");
				historresDerailsImagePreservation.setVisibility(View.VISIBLE);
				initData();
				break;
			case IMAGE_REQUEST_CODE:
				if (data != null) {
					getImageToView(data);
				}
				break;
			case RESULT_REQUEST_CODE:
				if (data != null) {
					Bundle bundle = data.getExtras();
					getCAMERAImageToView(bundle);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 从相册得到的图片重新展示
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		try {
			// An exception from getRealPathFromURI, such as a null cursor or no row, lands in the
			// catch below, and the picked image is not added.
			Uri uri = data.getData();
			getContentResolver();
			String path = getRealPathFromURI(uri);
			paths.add("file://" + path);
			historresDerailsImagePreservation.setVisibility(View.VISIBLE);
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拍照得到的图片重新展示
	 * 
	 * @param data
	 */
	private void getCAMERAImageToView(Bundle data) {
		if (data != null) {
			// 取得SDCard图片路径做显示
			Bitmap photo = data.getParcelable("data");
			File file = saveFileBitmap(photo);
			paths.add("file://" + file.getPath());
			historresDerailsImagePreservation.setVisibility(View.VISIBLE);
			initData();
		}
	}

	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// The query asks only for the DATA column and reads its value from the first row as the
		// file path.
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * 保存拍照的图片到SD卡
	 * 
	 * @param bm
	 * @return
	 */
	public File saveFileBitmap(Bitmap bm) {
		File f = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/weinei-image/", SAVE_AVATORNAME + time
				+ ".png");
		// An existing file with the same name is deleted first, so each capture replaces it. For
		// PNG the quality argument of 90 has no effect because the format is lossless.
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			// On an I/O error the File is still returned, even though it may be missing or
			// incomplete.
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * 保存要上传的图片到SD卡
	 * 
	 * @param bm
	 * @return
	 */
	public File saveFileBitmap(Bitmap bm, String picName) {
		// Unlike the camera overload, this writes to the external storage root with "image" plus
		// picName, not to the weinei-image folder.
		File f = new File(Environment.getExternalStorageDirectory(), "image"
				+ picName + ".png");
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * 显示列表
	 * 
	 */
	class HistoresImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The grid size follows paths, so any change to paths must be followed by
			// notifyDataSetChanged.
			return paths.size();
		}

		@Override
		public Object getItem(int arg0) {
			// The getItem and getItemId placeholders are not used by any code here.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder vh;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.patient_case_histores_details_image_item,
						null);
				vh = new ViewHolder();
				vh.iv1 = (ImageView) convertView
						.findViewById(R.id.image_item_iv);
				vh.bt1 = (Button) convertView
						.findViewById(R.id.image_item_delete_bt);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// index is reset on every bind, so a recycled row's click handlers read the row it now
			// shows.
			vh.index = position;
			final String path = paths.get(position);
			CustomImageLoader.getInstance().loadImage(path,
					CustomImageLoader.getListOptions(R.drawable.weinei_defalut_logo),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							vh.iv1.setImageBitmap(arg2);
							// The bitmap is stored only if its path is still listed, so an image
							// deleted while loading is not uploaded.
							if (paths.contains(path)) {
								bitmaps.put(path, arg2);
							}
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
			// Tapping to enlarge is wired only while the save button is hidden, that is, while
			// there are no unsaved changes.
			if(View.GONE==historresDerailsImagePreservation.getVisibility()){
				vh.iv1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(PatientCaseHistoresDerailsImage.this,ImageMagnifying.class);
						if (paths != null && paths.size() > 0) {
							intent.putExtra("url", paths.get(vh.index));
						}
						startActivity(intent);
					}
				});
			}
			vh.bt1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final CustomDialog dialog = new CustomDialog(
							PatientCaseHistoresDerailsImage.this);
					dialog.show();
					dialog.setOnconfimClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialogUtil.showDialogLoading(true);
							dialog.cancel();
							historresDerailsImagePreservation
									.setVisibility(View.VISIBLE);
							// remove(int) drops the entry at that position. bitmaps is then
							// cleared and refilled as the grid redraws its rows.
							paths.remove(vh.index);
							bitmaps.clear();
							historesImageAdapter.notifyDataSetChanged();
							dialogUtil.showDialogLoading(false);
						}
					});
				}
			});
			return convertView;
		}
	}

	/**
	 * 设置接受处理器
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:// 保存修改失败，网络错误
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(PatientCaseHistoresDerailsImage.this, "网络异常，保存修改失败", 0).show();
				dialogUtil.showDialogLoading(false);
				break;
			case 3:
				// "20000" is the status code treated as success. Any other code keeps the screen
				// open with the save button still visible.
				if ("20000".equals(status.getCode())) {
					historresDerailsImagePreservation.setVisibility(View.GONE);
					Toast.makeText(PatientCaseHistoresDerailsImage.this, "保存修改成功", 0).show();
					setResult(RESULT_OK);
					// finish does not stop this method, so the temporary files are still deleted
					// afterwards.
					finish();
					for (int j = 0; j < files.size(); j++) {// 删除上传用的临时文件
						if (files.get(j).exists()) {
							files.get(j).delete();
						}
					}
				} else {
					// The server message is shown when StringIsNull.isNull returns true for it.
					// Otherwise a generic failure text is shown.
					if (StringIsNull.isNull(status.getMessage())) {
						Toast.makeText(PatientCaseHistoresDerailsImage.this,
								status.getMessage(), 0).show();
					} else {
						Toast.makeText(PatientCaseHistoresDerailsImage.this, "网络异常，保存修改失败", 0).show();
					}
				}
				dialogUtil.showDialogLoading(false);
				break;
			}
		};
	};
}
