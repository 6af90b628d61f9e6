/*
 * Opens app screens directly in Robolectric with the extras their callers pass, then checks what
 * each screen shows, starts next or does when a value is absent. Before each screen opens, logIn
 * writes the wanted user into the shared UserSharedPreferences singleton, and the screens read
 * that user during setup. A later logIn overwrites the same singleton, which is how one test
 * switches between doctor and patient. The first test carries a QR bitmap from the code screen
 * into the scanner through the static CameraFeed picture. clearCamera resets that picture after
 * every test.
 */
package com.dorlafen.app.android.weinei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import camera.CameraFeed;

import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.scaning.CaptureActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screens the app was missing, opened as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class NewScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Marks the user logged in and uses the id both as user id and identity id, with a session key
	 * built from it, so "21" gives "session-21"; identity is "doctor" or "patient".
	 */
	private UserSharedPreferences logIn(String id, String identity) {
		UserSharedPreferences user = UserSharedPreferences.getInstance(app);
		user.Setislogin(true);
		user.SetUserId(id);
		user.SetiDentityId(id);
		user.SetUser_Session_Key("session-" + id);
		user.SetIdentity(identity);
		return user;
	}

	/**
	 * Robolectric's setup() runs the activity from create through resume and makes it visible, so
	 * views and any activities started in onCreate can be inspected at once.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@After
	public void clearCamera() {
		// The picture is static, so without this reset a bitmap set in one test would still feed
		// the scanner in the next.
		CameraFeed.setPicture(null);
	}

	@Test
	public void aPatientAddsTheDoctorWhoseCodeTheyScan() throws Exception {
		UserSharedPreferences user = logIn("21", "doctor");
		user.Setuser_name("王大夫");
		user.Setuser_nickname("王医生");
		user.Setuser_sex("男");
		user.Setuser_phone("13900000021");
		// Opened as doctor 21 so the code image encodes that doctor; the drawable is read back as
		// a bitmap to become the camera's picture.
		MyErweima erweima = open(MyErweima.class, new Intent(app, MyErweima.class));
		assertEquals("医生", ((TextView) erweima.findViewById(R.id.my_erweima_user_identity)).getText().toString());
		ImageView codeIv = (ImageView) erweima.findViewById(R.id.my_erweima_code_iv);
		Bitmap code = ((BitmapDrawable) codeIv.getDrawable()).getBitmap();

		// The scanner must be opened as a patient; the scanned user's data comes only from the
		// code, not from the now overwritten preferences.
		logIn("31", "patient");
		CameraFeed.setPicture(code);
		CaptureActivity capture = open(CaptureActivity.class,
				new Intent(app, CaptureActivity.class).putExtra("function", "addfriend"));
		Intent next = shadowOf(capture).getNextStartedActivity();
		assertEquals(MakeSureAddFriend.class.getName(), next.getComponent().getClassName());
		// The extra is a JSON string whose data.user object carries the doctor's id, identity and
		// phone.
		JSONObject scanned = new JSONObject(next.getStringExtra("resultAddFriend")).getJSONObject("data").getJSONObject("user");
		assertEquals("21", scanned.getString("id"));
		assertEquals("doctor", scanned.getString("identity"));
		assertEquals("13900000021", scanned.getString("phone"));
		assertTrue(capture.isFinishing());

		MakeSureAddFriend confirm = open(MakeSureAddFriend.class, next);
		assertEquals("王医生", ((TextView) confirm.findViewById(R.id.msaf_user_name_tv)).getText().toString());
		// The real name is masked by replacing its middle character: "王大夫" becomes "王*夫".
		assertEquals("王*夫", ((TextView) confirm.findViewById(R.id.msaf_user_real_name)).getText().toString());
		assertEquals("男", ((TextView) confirm.findViewById(R.id.msaf_user_sex)).getText().toString());

		// A doctor scanning a doctor's code is refused, and the scanner stays.
		logIn("32", "doctor");
		// The camera picture still holds doctor 21's code, so this second scan differs from the
		// first only in the scanning user now being a doctor.
		CaptureActivity again = open(CaptureActivity.class,
				new Intent(app, CaptureActivity.class).putExtra("function", "addfriend"));
		assertEquals("请扫描病人的二维码", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void screensShowWhatTheirCallersHandThem() {
		UserSharedPreferences user = logIn("21", "doctor");
		// Written before PumpUser opens, because the hub shows the pump id it finds in the
		// preferences.
		user.setPumpId("P-1001");

		// CircleMyCircleDetails' 发表话题: the circle id comes along, so a topic can be posted.
		CirclePublishTopic publish = open(CirclePublishTopic.class,
				new Intent(app, CirclePublishTopic.class).putExtra("circleId", "7"));
		((EditText) publish.findViewById(R.id.circle_publish_topic_content_et)).setText("今天很好");
		Button publishBt = (Button) publish.findViewById(R.id.circle_publish_topic_btn);
		publishBt.performClick();
		// The button being disabled after the click is the only sign checked that publishing
		// began.
		assertFalse("publishing should have started", publishBt.isEnabled());

		// A topic row: the topic id is fetched, not refused.
		open(CircleMyTopicDetails.class, new Intent(app, CircleMyTopicDetails.class).putExtra("id", "5"));
		// Passes if the screen did not reject the id "5" with its not-found toast.
		assertFalse(ShadowToast.showedToast("该话题不存在或已删除"));

		// The personal centre's 病人预约: a doctor books with one of their patients.
		MyReservations reservations = open(MyReservations.class, new Intent(app, MyReservations.class));
		assertEquals("病人预约", ((TextView) reservations.findViewById(R.id.title_text_center)).getText().toString());
		reservations.findViewById(R.id.my_reservations_add).performClick();
		Intent pick = shadowOf(reservations).getNextStartedActivity();
		assertEquals(MyPatientList.class.getName(), pick.getComponent().getClassName());
		assertEquals("reservations", pick.getStringExtra("mypatient"));

		// ContactMeFragment's shop link is loaded; without one the screen closes.
		String url = "http://localhost:8080/shop?user_id=21&phone=13900000021";
		AccessoriesMallWebview shop = open(AccessoriesMallWebview.class,
				new Intent(app, AccessoriesMallWebview.class).putExtra("url", url));
		assertEquals(url, shadowOf((WebView) shop.findViewById(R.id.accessories_mall_wv)).getLastLoadedUrl());
		// Opened with no "url" extra, the web screen must finish instead of loading anything.
		assertTrue(open(AccessoriesMallWebview.class, new Intent(app, AccessoriesMallWebview.class)).isFinishing());

		// The pump hub shows the bound pump and leads to its screens.
		PumpUser pump = open(PumpUser.class, new Intent(app, PumpUser.class));
		assertEquals("P-1001", ((TextView) pump.findViewById(R.id.pump_user_pump_id_tv)).getText().toString());
		pump.findViewById(R.id.pump_user_information_rl).performClick();
		assertEquals(PumpUserInformation.class.getName(),
				shadowOf(pump).getNextStartedActivity().getComponent().getClassName());

		// SelectIdentity's 医生: the hospital picked in PublicSelectList is shown.
		DoctorRealNameAuthentication auth = open(DoctorRealNameAuthentication.class,
				new Intent(app, DoctorRealNameAuthentication.class));
		TextView hospitalTv = (TextView) auth.findViewById(R.id.doctor_real_name_authentication_hospital_tv);
		hospitalTv.performClick();
		Intent provinces = shadowOf(auth).getNextStartedActivity();
		assertEquals("with_department", provinces.getStringExtra("usage"));
		Bundle picked = new Bundle();
		picked.putString("yiyuanStr", "协和医院");
		picked.putString("hospitalsId", "3");
		// The result intent nests a Bundle under "yiyuanStr" that holds the hospital name and id;
		// request code 3 is what the screen is fed, and only the name is checked on the text view.
		shadowOf(auth).receiveResult(provinces, 3, new Intent().putExtra("yiyuanStr", picked));
		assertEquals("协和医院", hospitalTv.getText().toString());
	}
}
