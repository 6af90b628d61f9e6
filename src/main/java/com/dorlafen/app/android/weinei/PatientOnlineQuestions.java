/*
 * Screen for writing a new question or editing an existing one, with up to five pictures, sent as
 * a multipart upload. When StringIsNull.isNull(title) is true, onCreate treats the screen as an
 * edit: it fills in the old text, downloads the old pictures on a worker thread, and only then
 * builds the grid through the handler. bitmaps and imagefiles are parallel lists shared by the
 * download, the picker result, the grid's long-press removal and the upload. postRequest builds
 * the form on a worker thread and queues a PUT (edit) or POST (new) on the static Volley queue,
 * whose string listener opens the detail screen on success.
 */
package com.dorlafen.app.android.weinei;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Questions;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.HexChange;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.MultiPartStack;
import com.dorlafen.app.android.util.MultiPartStringRequest;
import com.dorlafen.app.android.util.OkHttp;
import com.dorlafen.app.android.view.MyGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * 在线提问界面
 */
public class PatientOnlineQuestions extends TotalActivity {
	private Button commitBt;
	private MyGridView gridView;
	private MyGridAdapter adapter;
	private EditText titleEt, contentEt;
	/**
	 * Pictures shown in the grid; index i here and in imagefiles must name the same picture,
	 * because removal and upload both go by position in the two lists.
	 */
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * Files sent as file_0, file_1 and so on: cached PNGs of downloaded pictures in edit mode, or
	 * files from HexChange.scal for picked ones.
	 */
	private List<File> imagefiles = new ArrayList<File>();
	String asker_id;
	private UserSharedPreferences preferences = UserSharedPreferences
			.getInstance(this);
	private IsRefreshSharedpreferences isSharedpreferences;
	private DialogUtil dialogUtil = new DialogUtil(this);
	private String result;
	private String title;

	int index;
	/**
	 * Static, so the first instance creates one Volley queue built with MultiPartStack, and later
	 * instances and the static upload helpers below reuse it.
	 */
	private static RequestQueue mSingleQueue;
	private String fileReturn;
	/**
	 * Picture URLs parsed from the file extra; filled only in edit mode.
	 */
	private List<String> fileReturns = new ArrayList<String>();
	private Bitmap bitmap;
	private String id;
	private String questionsTitle, content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_online_questions);
		SysOutApplication.getInstance().addActivity(this);
		isSharedpreferences = IsRefreshSharedpreferences.getInstance(this);
		asker_id = getIntent().getStringExtra("asker_id");
		title = getIntent().getStringExtra("title");
		this.id = getIntent().getStringExtra("id");
		this.questionsTitle = getIntent().getStringExtra("questionstitle");
		this.content = getIntent().getStringExtra("content");
		this.fileReturn = getIntent().getStringExtra("file");
		gridView = (MyGridView) findViewById(R.id.patient_online_questions_grid);
		if (mSingleQueue == null) {
			mSingleQueue = Volley.newRequestQueue(getApplicationContext(), new MultiPartStack());
		}
		commitBt = (Button) findViewById(R.id.patient_online_questions_commit);
		initview();
		// Edit mode: the heading shows the passed title, the question title is prefilled and
		// locked, and the old pictures must be fetched before the grid can be built.
		if (StringIsNull.isNull(this.title)) {
			back(false, this.title);
			this.titleEt.setText(this.questionsTitle);
			this.titleEt.setEnabled(false);
			this.contentEt.setText(content);
			fileReturns = HexChange.getIamgeUrl(fileReturn);
			// Downloads run off the main thread, and a picture whose download throws is skipped.
			// Files are named by URL index, so with URLs a, b and c where b fails, the lists hold
			// two bitmaps and the files 0.png and 2.png.
			new Thread(new Runnable() {

				@Override
				public void run() {
					for (int i = 0; i < fileReturns.size(); i++) {
						try {
							bitmap = OkHttp.getBitmap(fileReturns.get(i)
									.toString());
							bitmaps.add(bitmap);
							File file = saveBitmap(bitmap, i + "");
							imagefiles.add(file);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Message 1 is sent after the loop even if every download failed, so the grid
					// and the submit button are enabled in all cases.
					handler.sendEmptyMessage(1);
				}
			}).start();
		} else {
			back(false, "在线提问");
			adapter = new MyGridAdapter();
			gridView.setAdapter(adapter);
			// A new question has nothing to download, so submitting is allowed at once.
			temp = 1;
		}
	}

	/**
	 * Stays 0 until the grid adapter exists, and the submit button refuses to send while it is 0;
	 * in edit mode this covers the time the old pictures are downloading.
	 */
	private int temp = 0;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter = new MyGridAdapter();
				gridView.setAdapter(adapter);
				temp = 1;
				break;
			default:
				break;
			}
		};
	};

	public void initview() {
		titleEt = (EditText) findViewById(R.id.patient_online_querstions_et_title);
		contentEt = (EditText) findViewById(R.id.patient_online_querstions_et);
		commitBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (temp == 0) {
					Toast.makeText(PatientOnlineQuestions.this, "图片加载中，请加载完成再试", 0)
							.show();
				} else {
					postRequest();
				}
			}
		});

	}

	/**
	 * 提交
	 */
	@SuppressWarnings("unused")
	private void postRequest() {
		// StringIsNull.isNull(context, text, label) gates the submit: when it returns false for
		// the title or the description, nothing is sent.
		if (!StringIsNull.isNull(this, titleEt.getText().toString(), "问题标题")) {
			return;
		}
		if (!StringIsNull.isNull(this, contentEt.getText().toString(), "问题描述")) {
			return;
		}
		dialogUtil.showDialogLoading(true);
		// The form is built off the main thread; the upload itself is queued on Volley, and its
		// reply goes to mResonseListenerString or mErrorListener.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 加密秘钥的请求方法
				Map<String, String> map = Constant.getUserenCode(preferences
						.GetUser_Session_Key());
				// The map from Constant.getUserenCode is copied into a JSONObject and the four
				// auth values are read back with getString. getString throws if a key is absent,
				// which ends in the catch: the loading dialog is hidden and nothing is sent.
				JSONObject object = new JSONObject();
				@SuppressWarnings("rawtypes")
				Set s = map.keySet();
				try {
					Iterator iterator = s.iterator();
					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						String name = map.get(key);
						object.put(key, name);
					}
					String user_session_key = object.getString("user_session_key");
					String timestamps = object.getString("timestamps");
					String platform = object.getString("platform");
					String salt = object.getString("salt");
					Map<String, File> files = new HashMap<String, File>();
					// Part names follow list order, so three pictures give file_0, file_1 and
					// file_2.
					for (int i = 0; i < imagefiles.size(); i++) {
						files.put("file_" + i, imagefiles.get(i));
					}
					Map<String, String> paramsStr = new HashMap<String, String>();
					paramsStr.put("user_session_key", user_session_key);
					paramsStr.put("timestamps", timestamps);
					paramsStr.put("platform", platform);
					paramsStr.put("salt", salt);
					paramsStr.put("content", contentEt.getText().toString());
					paramsStr.put("asker_id", asker_id);
					paramsStr.put("user_id", preferences.GetUserId().toString());
					// Edit mode sends a PUT to the update URL with :question_id replaced by the id
					// extra, plus an id field and no title, since the title field is locked. A new
					// question sends a POST with the typed title.
					if (StringIsNull.isNull(PatientOnlineQuestions.this.title)) {
						paramsStr.put("id", PatientOnlineQuestions.this.id);
						String url = Constant.UPDATAQUQUESTION_URL.replace(
								":question_id",
								PatientOnlineQuestions.this.id);
						putUploadFileRequest(url, files, paramsStr,
								mResonseListenerString, mErrorListener, null);
					} else {
						paramsStr.put("title", titleEt.getText().toString());
						addPutUploadFileRequest(Constant.COMMITREQUEST_URL,
								files, paramsStr, mResonseListenerString,
								mErrorListener, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialogUtil.showDialogLoading(false);
				}
			}
		}).start();
	}

	Response.Listener<JSONObject> mResonseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
		}
	};
	Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			result = response.toString();
			dialogUtil.showDialogLoading(false);
			// A reply without the text status does nothing beyond hiding the dialog; with it, code
			// 20000 means success.
			if (result.contains("status")) {
				Status status = JsonData.getStatus(result);
				if ("20000".equals(status.getCode())) {
					if (StringIsNull.isNull(title)) {
						Toast.makeText(PatientOnlineQuestions.this, "修改提问成功", 0)
								.show();
					} else {
						Toast.makeText(PatientOnlineQuestions.this, "提问成功", 0)
								.show();
					}
					// Sets the shared refresh flag, then opens the detail screen for the question
					// id parsed from the reply. This screen is closed so that back does not return
					// to the form.
					isSharedpreferences.setIsRefresh(true);
					Questions question = JsonData.getAQuestion(result);
					Intent intent = new Intent();
					intent.putExtra("id", question.getId());
					intent.setClass(PatientOnlineQuestions.this,
							PatientMyRequestionDetail.class);
					dialogUtil.showDialogLoading(false);
					startActivity(intent);
					finish();
				} else {
					// The server message is shown when StringIsNull.isNull accepts it; otherwise a
					// generic failure text is shown, matching edit or new mode.
					if (StringIsNull.isNull(status.getMessage())) {
						Toast.makeText(PatientOnlineQuestions.this,
								status.getMessage(), 0).show();
					} else {
						if (StringIsNull.isNull(title)) {
							Toast.makeText(PatientOnlineQuestions.this,
									"网络异常，修改提问失败", 0).show();
						} else {
							Toast.makeText(PatientOnlineQuestions.this,
									"网络异常，提问失败", 0).show();
						}
					}
				}
			}
		}
	};
	Response.ErrorListener mErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// The loading dialog is hidden and a failure message shown. The response body is
			// logged when there is one to print.
			dialogUtil.showDialogLoading(false);
			Toast.makeText(PatientOnlineQuestions.this, StringIsNull.isNull(title) ? "网络异常，修改提问失败" : "网络异常，提问失败", 0).show();
			if (error != null && error.networkResponse != null) {
				System.out.println(" error "
						+ new String(error.networkResponse.data));
				return;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick stops here. requestCode is not checked, because the only request
		// started is the picker launched from the grid's add cell.
		if (resultCode != Activity.RESULT_OK)
			return;
		try {
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 decodes at half width and half height, so a 4000x3000 photo becomes
			// 2000x1500, a quarter of the pixels.
			options.inSampleSize = 2;
			InputStream in = cr.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in,
					null, options);
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			bitmaps.add(bitmap);
			// The preview bitmap and the upload file come from the same picture. The file is
			// HexChange.scal applied to the picture's filesystem path, added at the same index as
			// the bitmap.
			String path = getRealPathFromURI(uri);
			File file = HexChange.scal(path);
			imagefiles.add(file);
			adapter.notifyDataSetChanged();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Gives one cell per picture plus an add cell, capped at five. With 3 pictures there
			// are 4 cells and the add cell is last; with 5 pictures there are 5 cells and no add
			// cell, since position never reaches bitmaps.size().
			return (bitmaps.size() + 1 > 5 ? 5 : bitmaps.size() + 1);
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
		public View getView(final int position, View converntView,
				ViewGroup parent) {
			ViewHolder vh = null;
			// Recycled cells keep their ViewHolder in the tag, so inflating and looking up the
			// ImageView happen once per cell view.
			if (converntView == null) {
				vh = new ViewHolder();
				converntView = getLayoutInflater().inflate(
						R.layout.online_requestion_select_image, null);
				vh.iv1 = (ImageView) converntView
						.findViewById(R.id.patient_online_questions_add_image);
				converntView.setTag(vh);
			} else {
				vh = (ViewHolder) converntView.getTag();
			}
			// The cell at index bitmaps.size() is the add cell; the picker is launched with that
			// position as its request code.
			if (position == bitmaps.size()) {
				vh.iv1.setImageResource(R.drawable.topic_add_image);
				vh.iv1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checked again at click time because bitmaps may have grown since the
						// listener was attached.
						if (position == bitmaps.size()) {
							Intent intent = new Intent(
									Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, position);
						}
					}
				});
			} else {
				vh.iv1.setImageBitmap(bitmaps.get(position));
			}
			vh.iv1.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// the trailing "add image" cell has nothing to remove
					if (position < bitmaps.size()) {
						// Removing the same index from both lists keeps them paired; returning
						// false leaves the long press unconsumed.
						bitmaps.remove(position);
						imagefiles.remove(position);
						adapter.notifyDataSetChanged();
					}
					return false;
				}
			});
			return converntView;
		}
	}

	public String getRealPathFromURI(Uri contentUri) {
		// A picture handed over as a file (not a media row) is at the URI's own path.
		if ("file".equals(contentUri.getScheme())) {
			return contentUri.getPath();
		}
		// For any other scheme, the media store DATA column is read from the first row of a query
		// on the content URI.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	public static void putUploadFileRequest(String url,
			final Map<String, File> files, final Map<String, String> paramsStr,
			Response.Listener<String> responseListener,
			Response.ErrorListener errorListener, Object tag) {
		// Nothing is queued when url or responseListener is null; otherwise a multipart PUT
		// carrying the given files and text fields goes on the shared queue.
		if (url != null && responseListener != null) {
			MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(
					Method.PUT, url, responseListener, errorListener) {

				@Override
				public Map<String, File> getFileUploads() {
					return files;
				}

				@Override
				public Map<String, String> getStringUploads() {
					return paramsStr;
				}
			};
			mSingleQueue.add(multiPartRequest);
		}
	}

	public static void addPutUploadFileRequest(String url,
			final Map<String, File> files, final Map<String, String> params,
			Response.Listener<String> responseListener,
			Response.ErrorListener errorListener, Object tag) {
		// Same as putUploadFileRequest, but the request is sent with POST.
		if (url != null && responseListener != null) {
			MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(
					Method.POST, url, responseListener, errorListener) {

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

	/**
	 * Fetches url with a blocking HTTP GET and decodes the whole body as a bitmap; a non-200
	 * status is only logged, and the body is still read.
	 */
	public Bitmap loadImageFromUrl(String url) throws Exception {
		HttpClient client = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(url);
		HttpResponse response = client.execute(getRequest);
		int stateCode = response.getStatusLine().getStatusCode();
		if (stateCode != HttpStatus.SC_OK) {
			Log.e("PicShow", "Request URL failed, error code =" + stateCode);
		}
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			Log.e("PicShow", "HttpEntity is null");
		}
		InputStream is = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			is = entity.getContent();
			// Copies the body in 1024-byte chunks until read returns -1.
			byte[] buf = new byte[1024];
			int ch = -1;
			while ((ch = is.read(buf)) != -1) {
				baos.write(buf, 0, ch);
			}
		} finally {
			if (baos != null) {
				baos.close();
			}
			if (is != null) {
				is.close();
			}
		}
		byte[] imageArray = baos.toByteArray();
		// decodeByteArray returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
	}

	/**
	 * The file is written to the app's private cache directory under the given name, replacing any
	 * file already there. PNG is lossless, so the quality argument 90 has no effect.
	 */
	public File saveBitmap(Bitmap bm, String picName) {
		File f = new File(
				getCacheDir(),
				picName + ".png");
		if (f.exists()) {
			f.delete();
		}
		try {
			// On a write error the exception is only printed, and the File is still returned.
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}
}
