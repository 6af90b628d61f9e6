/*
 * Collects a doctor's verification form and a badge photo, then posts them as one multipart
 * request. Hospital and department picks arrive in onActivityResult and fill fields that the
 * submit handler checks one by one before commit builds the request. A photo passes through
 * decodeUri (gallery only) and scaleDown into setBadgePhoto, which writes the cache file that
 * commit uploads. Both response listeners only post a message to handler, which closes the loading
 * dialog that commit opened and either leaves for Login or shows a toast. A hospital pick must
 * come before a department pick, because it supplies the department lists and clears any earlier
 * department.
 */
package com.dorlafen.app.android.weinei;

import android.content.ActivityNotFoundException;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.dorlafen.app.android.obj.User;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.MultiPartStack;
import com.dorlafen.app.android.util.MultiPartStringRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 医生实名认证
 * <p>
 * Started from SelectIdentity. The doctor gives name, gender, ID number, hospital and department
 * (both picked through PublicSelectList), job title and a photo of the badge; the form goes to
 * BINDROLE_URL as a multipart POST with is_patient "0". The server keeps the account as a pending
 * doctor ("pending_dooctor") until the verification is reviewed, so on success the session is
 * dropped and the user logs in again, as after the patient verification.
 */
public class DoctorRealNameAuthentication extends TotalActivity {
	/** Camera without EXTRA_OUTPUT: the picture comes back as a bitmap in the "data" extra. */
	private static final int CAMERA_REQUEST_CODE = 1;
	/** Picture picked from the gallery: its content Uri comes back as the result data. */
	private static final int ALBUM_REQUEST_CODE = 2;
	/** PublicSelectList answers a hospital pick with result code 3. */
	private static final int HOSPITAL_REQUEST_CODE = 3;
	/** PublicSelectList answers a department pick with result code 4. */
	private static final int DEPARTMENT_REQUEST_CODE = 4;
	/** The badge photo is scaled down so that its longer side is at most this many pixels. */
	private static final int MAX_PHOTO_SIDE = 1024;
	/**
	 * Each new photo overwrites this one file in the cache directory, so only the latest badge is
	 * uploaded.
	 */
	private static final String SAVE_BADGE_NAME = "doctor_badge.jpg";

	private UserSharedPreferences user_share;
	private DialogUtil dialogUtil;
	/**
	 * Static, so one queue built on MultiPartStack serves every instance of this screen; it is
	 * created from the application context, so it holds no activity.
	 */
	private static RequestQueue mSingleQueue;
	private User user = new User();

	/**
	 * Starts as "male", so that value is sent when neither gender button is clicked.
	 */
	private String sex = "male";
	/**
	 * Stays null until a job title is checked, and the submit check refuses null.
	 */
	private String jobTitle = null;
	private String hospitalName = null, hospitalId = null;
	private String departmentName = null, departmentId = null;
	/**
	 * Both lists come from the hospital pick and go together to the department picker; either can
	 * become null if the result bundle lacks them.
	 */
	private ArrayList<String> keshiArray = new ArrayList<String>();
	private ArrayList<String> keshiIdArray = new ArrayList<String>();
	/** The badge photo to upload; null until one was taken or picked. */
	private File badgeFile;

	private ImageView badgeIv;
	private TextView hospitalTv;
	private TextView departmentTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_real_name_authentication);
		SysOutApplication.getInstance().addActivity(this);
		user_share = UserSharedPreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);
		// Only the first instance creates the queue; later ones reuse it.
		if (mSingleQueue == null) {
			mSingleQueue = Volley.newRequestQueue(getApplicationContext(), new MultiPartStack());
		}
		initView();
		back(true, "医生认证");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on the request code, so the picker's own result codes 3 and 4 pass this
		// test just as RESULT_OK does.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case CAMERA_REQUEST_CODE:// 拍照
				if (data != null && data.getExtras() != null) {
					Bitmap photo = data.getExtras().getParcelable("data");
					// setBadgePhoto answers a null bitmap with a toast.
					setBadgePhoto(photo);
				}
				break;
			case ALBUM_REQUEST_CODE:// 相册
				if (data != null && data.getData() != null) {
					// decodeUri returns null on any read failure, which setBadgePhoto turns into a
					// toast.
					setBadgePhoto(decodeUri(data.getData()));
				}
				break;
			case HOSPITAL_REQUEST_CODE:// 医院
				if (data != null && data.getBundleExtra("yiyuanStr") != null) {
					Bundle bundle = data.getBundleExtra("yiyuanStr");
					hospitalName = bundle.getString("yiyuanStr");
					hospitalId = bundle.getString("hospitalsId");
					hospitalTv.setText(hospitalName);
					// A new hospital brings its own departments, so an earlier department pick
					// no longer applies.
					keshiArray = bundle.getStringArrayList("keshiArray");
					keshiIdArray = bundle.getStringArrayList("keshiIdArray");
					departmentName = null;
					departmentId = null;
					departmentTv.setText("");
				}
				break;
			case DEPARTMENT_REQUEST_CODE:// 科室
				if (data != null && data.getBundleExtra("keshiStr") != null) {
					Bundle bundle = data.getBundleExtra("keshiStr");
					departmentName = bundle.getString("keshiStr");
					departmentId = bundle.getString("keshiStrId");
					departmentTv.setText(departmentName);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 实现组件
	private void initView() {
		final ClearEditText name_et = (ClearEditText) findViewById(R.id.doctor_real_name_authentication_real_name_et);// 真实姓名
		final ClearEditText idnumber_et = (ClearEditText) findViewById(R.id.doctor_real_name_authentication_id_number_et);// 身份证号
		RadioButton rb1 = (RadioButton) findViewById(R.id.doctor_real_name_authentication_rb_nan);// 男
		RadioButton rb2 = (RadioButton) findViewById(R.id.doctor_real_name_authentication_rb_nv);// 女
		rb1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sex = "male";
			}
		});
		rb2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sex = "female";
			}
		});

		// 职称
		RadioGroup jobTitleRg = (RadioGroup) findViewById(R.id.doctor_real_name_authentication_job_title_rg);
		jobTitleRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton checked = (RadioButton) group.findViewById(checkedId);
				// checkedId is -1 when the group is cleared; findViewById then returns null, so
				// jobTitle goes back to null. The button's visible label is what is sent as
				// job_title, so relabelling the buttons changes the submitted value.
				jobTitle = checked == null ? null : checked.getText().toString();
			}
		});

		// 选择医院：省份 -> 医院（带科室）
		hospitalTv = (TextView) findViewById(R.id.doctor_real_name_authentication_hospital_tv);
		hospitalTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DoctorRealNameAuthentication.this, PublicSelectList.class);
				intent.putExtra("title", "选择省份");
				intent.putExtra("usage", "with_department");
				// PublicSelectList hands the hospital id back only when a type is given.
				intent.putExtra("type", "doctor");
				startActivityForResult(intent, HOSPITAL_REQUEST_CODE);
			}
		});

		// 选择科室：所选医院的科室
		departmentTv = (TextView) findViewById(R.id.doctor_real_name_authentication_department_tv);
		departmentTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// hospitalId is set only by a hospital pick, so this blocks department picks until
				// one is made.
				if (!StringIsNull.isNull(hospitalId)) {
					Toast.makeText(DoctorRealNameAuthentication.this, "请先选择医院", Toast.LENGTH_SHORT).show();
					return;
				}
				// The lists come straight from the hospital result and may be null or empty.
				if (keshiArray == null || keshiArray.size() == 0 || keshiIdArray == null) {
					Toast.makeText(DoctorRealNameAuthentication.this, "该医院暂无可选科室", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.setClass(DoctorRealNameAuthentication.this, PublicSelectList.class);
				intent.putExtra("title", "选择科室");
				intent.putStringArrayListExtra("keshiArray", keshiArray);
				intent.putStringArrayListExtra("keshiIdArray", keshiIdArray);
				startActivityForResult(intent, DEPARTMENT_REQUEST_CODE);
			}
		});

		// 拍摄胸牌
		badgeIv = (ImageView) findViewById(R.id.doctor_real_name_authentication_takephone_image);
		LinearLayout takephone = (LinearLayout) findViewById(R.id.doctor_real_name_authentication_takephone);
		takephone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No EXTRA_OUTPUT is given, so the camera returns only a small bitmap in the
				// "data" extra.
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				try {
					startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(DoctorRealNameAuthentication.this, "未找到可用的相机", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 从相册选择
		TextView album = (TextView) findViewById(R.id.doctor_real_name_authentication_album_tv);
		album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result is a content Uri, which decodeUri reads through the content resolver.
				Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
				intentFromGallery.setType("image/*");
				try {
					startActivityForResult(intentFromGallery, ALBUM_REQUEST_CODE);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(DoctorRealNameAuthentication.this, "未找到可用的相册", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 登录
		TextView login = (TextView) findViewById(R.id.doctor_real_name_authentication_login_tv);
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DoctorRealNameAuthentication.this, Login.class);
				startActivity(intent);
				// The session is dropped after Login is started and before this screen finishes,
				// so leaving here abandons the form and the session together.
				user_share.quir_login();// 弹出session_key
				finish();
			}
		});

		// 提交认证
		Button over = (Button) findViewById(R.id.doctor_real_name_authentication_submit);
		over.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in form order and stop at the first missing or wrong field, so each
				// tap shows at most one message.
				String name = name_et.getText().toString();
				String idNum = idnumber_et.getText().toString();
				if (!StringIsNull.isNull(DoctorRealNameAuthentication.this, name, "真实姓名")) {
					return;
				}
				if (!StringIsNull.isNull(DoctorRealNameAuthentication.this, idNum, "身份证号码")) {
					return;
				}
				// Same rule as the patient verification: 15 or 18 characters, the last one a
				// letter or digit.
				if (!Pattern.matches("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])", idNum)) {
					Toast.makeText(DoctorRealNameAuthentication.this, "请输入正确的身份证", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!StringIsNull.isNull(DoctorRealNameAuthentication.this, hospitalId, "所在医院")) {
					return;
				}
				if (!StringIsNull.isNull(DoctorRealNameAuthentication.this, departmentId, "所在科室")) {
					return;
				}
				if (!StringIsNull.isNull(DoctorRealNameAuthentication.this, jobTitle, "职称")) {
					return;
				}
				// isFile also catches a cache file that was removed after it was written.
				if (badgeFile == null || !badgeFile.isFile()) {
					Toast.makeText(DoctorRealNameAuthentication.this, "胸牌照片不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				commit(name, idNum);
			}
		});
	}

	/**
	 * 提交数据到网络上
	 */
	private void commit(String name, String idNum) {
		// Both listeners end in handler, which closes this dialog, so every outcome dismisses it.
		dialogUtil.showDialogLoading(true);
		final Map<String, File> files = new HashMap<String, File>();
		files.put("badge_file", badgeFile);// 胸牌照片
		final Map<String, String> params = new HashMap<String, String>();
		// Session-derived parameters go in first, so the fixed fields below replace any entry with
		// the same key.
		params.putAll(Constant.getUserenCode(user_share.GetUser_Session_Key()));
		params.put("is_patient", "0");// 表示是医生
		params.put("name", name);// 真实名字
		params.put("gender", sex);// 性别
		params.put("id_num", idNum);// 身份证号
		params.put("hospital_id", hospitalId);// 医院
		params.put("department_id", departmentId);// 科室
		params.put("job_title", jobTitle);// 职称
		// The maps are final and captured by the request, so it returns the same file and fields
		// whenever the stack asks for them.
		MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(Request.Method.POST,
				Constant.BINDROLE_URL, mResonseListenerString, mErrorListener) {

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

	/**
	 * 处理String响应
	 */
	Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			System.out.println(response + "___医生认证");
			// Any body containing "status" is parsed; anything else is reported like a network
			// error.
			if (response != null && response.contains("status")) {
				// user is replaced by the parse result and read in handler on message 1.
				user = JsonData.getUser(response);
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(2);
			}
		}
	};

	/**
	 * 请求错误
	 */
	Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// networkResponse is null when no HTTP answer arrived, so the body is printed only
			// when there is one.
			if (error != null && error.networkResponse != null) {
				System.out.println(" error " + new String(error.networkResponse.data));
			}
			handler.sendEmptyMessage(2);
		}
	};

	/**
	 * The handler is created on the main thread along with the activity, so its toasts and
	 * navigation run there whatever thread sent the message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialogUtil.showDialogLoading(false);// 取消对话框
			switch (msg.what) {
			case 1:// 成功
				if (user != null && user.getStatus() != null) {
					// Only code 20000 counts as accepted; any other status shows the server's
					// message when there is one, or a generic failure.
					if ("20000".equals(user.getStatus().getCode())) {
						// The account is now a pending doctor; the next login stores that identity.
						Toast.makeText(DoctorRealNameAuthentication.this, "认证资料已提交，请等待审核，请重新登录", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setClass(DoctorRealNameAuthentication.this, Login.class);
						startActivity(intent);
						user_share.quir_login();// 弹出session_key
						SysOutApplication.getInstance().exit();
					} else if (StringIsNull.isNull(user.getStatus().getMessage())) {
						Toast.makeText(DoctorRealNameAuthentication.this, user.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(DoctorRealNameAuthentication.this, "认证失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				} else {
					// A reply that parsed to no user or no status gets the same network-error
					// toast as message 2.
					Toast.makeText(DoctorRealNameAuthentication.this, "网络异常，请稍后后重试", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				Toast.makeText(DoctorRealNameAuthentication.this, "网络异常，请稍后后重试", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Shows the photo and writes it to the file that will be uploaded.
	 */
	private void setBadgePhoto(Bitmap photo) {
		// Returning here leaves any earlier badgeFile and preview in place.
		if (photo == null) {
			Toast.makeText(this, "照片获取失败，请重试", Toast.LENGTH_SHORT).show();
			return;
		}
		// This also caps gallery pictures, which decodeUri reduces only by powers of two.
		photo = scaleDown(photo);
		File f = new File(getCacheDir(), SAVE_BADGE_NAME);
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
			photo.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
			fOut.flush();
			// badgeFile points at the file only after a successful write; on failure it is
			// cleared, so submit refuses until a new photo is saved.
			badgeFile = f;
			badgeIv.setImageBitmap(photo);
		} catch (IOException e) {
			e.printStackTrace();
			badgeFile = null;
			Toast.makeText(this, "照片保存失败，请重试", Toast.LENGTH_SHORT).show();
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads a picked picture, sampled down so that a large photo does not run out of memory.
	 */
	private Bitmap decodeUri(Uri uri) {
		InputStream in = null;
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// The first pass reads only the size and uses up its stream, so a second stream is
			// opened for the real decode.
			bounds.inJustDecodeBounds = true;
			in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();
			int sample = 1;
			// sample doubles while halving once more would still leave a side of at least
			// MAX_PHOTO_SIDE. For 4000x3000: at sample 1, 4000/2 = 2000 qualifies, so sample
			// becomes 2; at 2, 4000/4 = 1000 and 3000/4 = 750 both fall below 1024, so the picture
			// decodes at 2000x1500 and scaleDown brings it to 1024x768.
			while (bounds.outWidth / (sample * 2) >= MAX_PHOTO_SIDE
					|| bounds.outHeight / (sample * 2) >= MAX_PHOTO_SIDE) {
				sample *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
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

	/**
	 * Keeps the aspect ratio, and returns the same bitmap when its longer side is already within
	 * MAX_PHOTO_SIDE.
	 */
	private static Bitmap scaleDown(Bitmap photo) {
		int w = photo.getWidth();
		int h = photo.getHeight();
		int longer = Math.max(w, h);
		if (longer <= MAX_PHOTO_SIDE) {
			return photo;
		}
		// For 2000x1500 the scale is 1024/2000 = 0.512, giving 1024x768. The max with 1 keeps a
		// very thin picture from rounding a side to zero: 5000x2 would give 2 x 0.2048 = 0.41,
		// rounded to 0, so 1 is used.
		float scale = (float) MAX_PHOTO_SIDE / longer;
		return Bitmap.createScaledBitmap(photo, Math.max(1, Math.round(w * scale)),
				Math.max(1, Math.round(h * scale)), true);
	}
}
