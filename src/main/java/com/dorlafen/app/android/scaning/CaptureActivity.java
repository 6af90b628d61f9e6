package com.dorlafen.app.android.scaning;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import camera.CameraFeed;

import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.weinei.MakeSureAddFriend;
import com.dorlafen.app.android.weinei.R;
import com.dorlafen.app.android.weinei.TotalActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫一扫
 *
 * Takes a picture from the camera (camera.CameraFeed, a stand-in where there is no camera) when
 * started and each time "扫描" is tapped, and decodes it with zxing. A picture without a code
 * shows "未识别到二维码" and the screen stays.
 *
 * Extra "function": "addfriend" (MyDoctorlist, MyPatientList) expects a user's code as drawn by
 * MyErweima: {"function":"addfriend","user":{"id","identity","name","nick_name","gender","phone",
 * "avatar_url"}}. A patient must scan a doctor's code and a doctor a patient's; the user is then
 * handed to MakeSureAddFriend as extra "resultAddFriend", in the reply shape JsonData.getUser
 * reads: {"status":{"code":"20000","message":""},"data":{"user":{...}}}.
 *
 * When started for a result, a decoded code is also returned: RESULT_OK with extra "result" (the
 * decoded text), and the scanner closes.
 */
public class CaptureActivity extends TotalActivity {

	private static final String FUNCTION_ADDFRIEND = "addfriend";

	private UserSharedPreferences userShare;
	/** What the decoded code is for (extra "function"), may be null. */
	private String function;
	/** NATIVE_APP_INTENT when a screen waits for the result, NONE otherwise. */
	private IntentSource source;
	private ImageView previewIv;
	private TextView hintTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scaning_capture);
		SysOutApplication.getInstance().addActivity(this);
		userShare = UserSharedPreferences.getInstance(this);

		function = getIntent().getStringExtra("function");
		source = getCallingActivity() != null ? IntentSource.NATIVE_APP_INTENT
				: IntentSource.NONE;

		previewIv = (ImageView) findViewById(R.id.capture_preview_iv);
		hintTv = (TextView) findViewById(R.id.capture_hint_tv);
		Button scanBt = (Button) findViewById(R.id.capture_scan_bt);
		scanBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scan();
			}
		});

		back(false, "扫一扫");
		scan();
	}

	/**
	 * Takes one picture and handles the code in it, if any.
	 */
	private void scan() {
		Bitmap picture = CameraFeed.takePicture();
		String text = null;
		if (picture != null) {
			previewIv.setImageBitmap(picture);
			text = decode(picture);
		}
		if (text == null) {
			Toast.makeText(CaptureActivity.this, "未识别到二维码", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		handleDecode(text);
	}

	/**
	 * The text of the first barcode found in the picture, or null.
	 */
	private static String decode(Bitmap picture) {
		int width = picture.getWidth();
		int height = picture.getHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		LuminanceSource luminance = new RGBLuminanceSource(width, height, pixels);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		MultiFormatReader reader = new MultiFormatReader();
		reader.setHints(hints);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(luminance)));
			return result.getText();
		} catch (ReaderException e) {
			reader.reset();
		}
		try {
			// A second look with the global binarizer, which copes better with soft pictures.
			Result result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(luminance)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	/**
	 * Acts on a decoded text as the extra "function" asks.
	 */
	private void handleDecode(String text) {
		if (FUNCTION_ADDFRIEND.equals(function)) {
			JSONObject user = readFriendCode(text);
			if (user == null) {
				Toast.makeText(CaptureActivity.this, "该二维码不是好友二维码",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringIsNull.isNull(userShare.GetUserId())
					&& userShare.GetUserId().equals(user.optString("id"))) {
				Toast.makeText(CaptureActivity.this, "不能添加自己为好友",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Patients add doctors (identity 1) and doctors add patients (identity 2).
			if (userShare.GetIdentity() == 1 && !"doctor".equals(user.optString("identity"))) {
				Toast.makeText(CaptureActivity.this, "请扫描医生的二维码",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (userShare.GetIdentity() == 2
					&& !"patient".equals(user.optString("identity"))) {
				Toast.makeText(CaptureActivity.this, "请扫描病人的二维码",
						Toast.LENGTH_SHORT).show();
				return;
			}
			String resultAddFriend;
			try {
				resultAddFriend = userReply(user);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(CaptureActivity.this, "该二维码不是好友二维码",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			intent.setClass(CaptureActivity.this, MakeSureAddFriend.class);
			intent.putExtra("resultAddFriend", resultAddFriend);
			startActivity(intent);
		} else if (source != IntentSource.NATIVE_APP_INTENT) {
			// Nobody waits for the text: show it.
			hintTv.setText(text);
			return;
		}

		if (source == IntentSource.NATIVE_APP_INTENT) {
			Intent data = new Intent();
			data.putExtra("result", text);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	/**
	 * The "user" object of a friend code, or null when text is no friend code.
	 */
	private static JSONObject readFriendCode(String text) {
		try {
			JSONObject code = new JSONObject(text);
			if (!FUNCTION_ADDFRIEND.equals(code.optString("function"))) {
				return null;
			}
			JSONObject user = code.optJSONObject("user");
			if (user == null || !StringIsNull.isNull(user.optString("phone"))) {
				return null;
			}
			return user;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * The scanned user in the reply shape that JsonData.getUser reads. Every field is a string,
	 * since MakeSureAddFriend calls toString() on name and gender.
	 */
	private static String userReply(JSONObject codeUser) throws JSONException {
		JSONObject user = new JSONObject();
		String[] keys = { "id", "identity", "name", "nick_name", "gender", "phone", "avatar_url" };
		for (String key : keys) {
			user.put(key, codeUser.optString(key, ""));
		}
		JSONObject status = new JSONObject();
		status.put("code", "20000");
		status.put("message", "");
		JSONObject data = new JSONObject();
		data.put("user", user);
		JSONObject reply = new JSONObject();
		reply.put("status", status);
		reply.put("data", data);
		return reply.toString();
	}
}
