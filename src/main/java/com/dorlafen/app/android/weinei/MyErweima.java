package com.dorlafen.app.android.weinei;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.view.CircleImageView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的二维码
 *
 * Shows the logged-in user's avatar, name and a QR code that others scan (scaning/CaptureActivity,
 * opened with function "addfriend" from 我的医生 / 我的病人) to add this user as a friend. The code
 * holds UTF-8 JSON text:
 *
 * {"function":"addfriend","user":{"id":"..","identity":"patient"|"doctor","name":"..",
 * "nick_name":"..","gender":"male"|"female"|"","phone":"..","avatar_url":".."}}
 *
 * Every user field is a string ("" when unknown). The add requests of MakeSureAddFriend send the
 * phone; it shows the avatar, nick name, masked name and gender; the scanner uses id and identity.
 */
public class MyErweima extends TotalActivity {

	/** Width and height of the code picture, in pixels. */
	private static final int CODE_SIZE = 480;

	private UserSharedPreferences userShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_erweima);
		SysOutApplication.getInstance().addActivity(this);
		userShare = UserSharedPreferences.getInstance(this);
		back(false, "我的二维码");
		initView();
	}

	private void initView() {
		CircleImageView logo = (CircleImageView) findViewById(R.id.my_erweima_user_logo);
		CustomImageLoader.getInstance().displayImage(
				userShare.Getavatar_url(),
				logo,
				CustomImageLoader.getListOptions(StringIsNull
						.isShowUserDefalutLogo(userShare.GetIdentity(),
								userShare.Getuser_sex(), true)));

		TextView nameTv = (TextView) findViewById(R.id.my_erweima_user_name);
		if (StringIsNull.isNull(userShare.Getuser_nickname())) {
			nameTv.setText(userShare.Getuser_nickname());
		} else if (StringIsNull.isNull(userShare.Getuser_name())) {
			nameTv.setText(userShare.Getuser_name());
		} else if (StringIsNull.isNull(userShare.Getuser_phone())) {
			nameTv.setText(userShare.Getuser_phone());
		}

		TextView identityTv = (TextView) findViewById(R.id.my_erweima_user_identity);
		if (userShare.GetIdentity() == 1) {
			identityTv.setText("患者");
		} else if (userShare.GetIdentity() == 2) {
			identityTv.setText("医生");
		}

		ImageView codeIv = (ImageView) findViewById(R.id.my_erweima_code_iv);
		try {
			codeIv.setImageBitmap(createCode(codeContent(), CODE_SIZE));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(MyErweima.this, "二维码生成失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The text of this user's code (see the class comment).
	 */
	private String codeContent() throws JSONException {
		JSONObject user = new JSONObject();
		user.put("id", text(userShare.GetUserId()));
		String identity = "";
		if (userShare.GetIdentity() == 1) {
			identity = "patient";
		} else if (userShare.GetIdentity() == 2) {
			identity = "doctor";
		}
		user.put("identity", identity);
		user.put("name", text(userShare.Getuser_name()));
		user.put("nick_name", text(userShare.Getuser_nickname()));
		// The preference keeps the gender as 男/女; the code carries the server's words.
		String gender = "";
		if ("男".equals(userShare.Getuser_sex()) || "male".equals(userShare.Getuser_sex())) {
			gender = "male";
		} else if ("女".equals(userShare.Getuser_sex()) || "female".equals(userShare.Getuser_sex())) {
			gender = "female";
		}
		user.put("gender", gender);
		user.put("phone", text(userShare.Getuser_phone()));
		user.put("avatar_url", text(userShare.Getavatar_url()));

		JSONObject code = new JSONObject();
		code.put("function", "addfriend");
		code.put("user", user);
		return code.toString();
	}

	private static String text(String value) {
		return StringIsNull.isNull(value) ? value : "";
	}

	/**
	 * Draws content as a black-on-white QR code of size x size pixels.
	 */
	private static Bitmap createCode(String content, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
		hints.put(EncodeHintType.MARGIN, 2);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
