/*
 * Drives each account job end to end under Robolectric: a Host starts the app, types into and taps
 * views by id name, and reads back the screen name, toasts and texts, while the app talks to the
 * server named by the dorlafen.server property. The static helpers chain the first-run guide,
 * registration, patient verification and login, and Accounts and CircleJobsTest reuse them. Each
 * test registers a fresh number from Accounts.newPhone, and staff() posts to the server's /test
 * endpoints to do the staff's part.
 */
package com.dorlafen.app.android.weinei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorlafen.app.android.db.UserSharedPreferences;

import host.Host;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account jobs, each from the launcher activity through the app's screens against the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private final Host host = new Host();

	/** From the start on a first run: the guide, then Login. */
	static void startToLogin(Host host) {
		host.start();
		// Fails unless the app shows the guide, which is why Accounts.logInAgain checks for Guide
		// before it calls this.
		assertEquals("Guide", host.screenName());
		host.swipe("guide_vp", false);
		host.swipe("guide_vp", false);
		host.swipe("guide_vp", false);
		host.tap("go_sy_bt");
		assertEquals("Login", host.screenName());
	}

	/** Registers a new account from Login; it ends on SelectIdentity. */
	static void register(Host host, String phone, String password) throws Exception {
		host.tap("login_register_btn");
		host.type("phone_number_et", phone);
		// The code is requested before host.smsCode reads it, so the server has one on hand for
		// this phone.
		host.tap("code_button");
		host.type("register_yanzhengma_et", host.smsCode(phone));
		host.type("register_yaoqingma_et", password);
		host.tap("register_next");
		assertEquals("SelectIdentity", host.screenName());
	}

	/** Registers and verifies a patient from Login; it ends on Login. */
	static void registerPatient(Host host, String phone, String password) throws Exception {
		register(host, phone, password);
		host.tap("xuanzeshenfen_patient");
		host.type("patient_real_name_authentication_real_name_et", "张三");
		// The ID number is 110101199001 plus the phone's last six digits: for 13900012345 that
		// gives 110101199001012345, 18 characters, so each new phone gets its own number.
		host.type("patient_real_name_authentication_id_number_et", "110101199001" + phone.substring(5));
		host.tap("patient_real_name_authentication_takephone");
		host.tap("patient_real_name_authentication_zhucewancheng");
		// Verification ends with the app back on Login, so login() can follow at once.
		assertEquals("实名认证成功,请重新登录", host.lastToast());
		assertEquals("Login", host.screenName());
	}

	/**
	 * Asserts nothing, so each caller checks the screen or toast that follows, as the
	 * wrong-password step needs.
	 */
	static void login(Host host, String phone, String password) {
		host.type("phone_number_et", phone);
		host.type("login_yanzhengma_et", password);
		host.tap("login_login");
	}

	@After
	public void closeApp() {
		host.close();
	}

	private UserSharedPreferences user() {
		// Reads the stored user from the same Robolectric application the screens write to.
		return UserSharedPreferences.getInstance(RuntimeEnvironment.getApplication());
	}

	/** What the maker or the staff do on the server: publish a version of the app, approve a doctor. */
	private static void staff(String path) throws Exception {
		// Only the status is checked: the reply body is not read, and any code but 200 fails the
		// test.
		HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("dorlafen.server") + path)
				.openConnection();
		post.setRequestMethod("POST");
		assertEquals(200, post.getResponseCode());
	}

	@Test
	public void startChecksForUpdateThenGuidesFirstRun() throws Exception {
		// With 9.9 published, start finds a newer version and shows the update dialog; the finally
		// block puts 1.0 back even when an assert fails, so later tests start without the dialog.
		staff("/test/release/9.9");
		try {
			host.start();
			assertEquals("发现新版本!", host.text("custom_ad_title"));
			host.tap("bt_fdaddhand_cancel");
		} finally {
			staff("/test/release/1.0");
		}
		// A second Host must still land on the guide, which shows that cancelling the update does
		// not skip the first run.
		Host again = new Host();
		startToLogin(again);
	}

	@Test
	public void patientRegistersVerifiesAndLogsIn() throws Exception {
		String phone = Accounts.newPhone();
		startToLogin(host);
		registerPatient(host, phone, "abc123");
		login(host, phone, "abc123");
		assertEquals("PublicButtomMainActivity", host.screenName());
		// The stored identity is 1 for a verified patient; the doctor test expects 3 while pending
		// and 2 once approved.
		assertEquals(1, user().GetIdentity());
		host.tap("buttom_main_my_personal_center");
		assertTrue(host.show().contains("我的病历"));
	}

	@Test
	public void doctorVerificationIsPendingUntilApproved() throws Exception {
		String phone = Accounts.newPhone();
		startToLogin(host);
		register(host, phone, "abc123");
		host.tap("xuanzeshenfen_doctor");
		host.type("doctor_real_name_authentication_real_name_et", "李四");
		host.type("doctor_real_name_authentication_id_number_et", "110101198001" + phone.substring(5));
		host.tap("doctor_real_name_authentication_hospital_tv");
		host.pick("public_select_list", 0, false);
		host.pick("public_select_list", 0, false);
		host.tap("doctor_real_name_authentication_department_tv");
		host.pick("public_select_list", 0, false);
		host.tap("doctor_real_name_authentication_rb_zhuzhi");
		host.tap("doctor_real_name_authentication_takephone");
		host.tap("doctor_real_name_authentication_submit");
		assertEquals("Login", host.screenName());
		login(host, phone, "abc123");
		assertEquals("PublicButtomMainActivity", host.screenName());
		assertEquals(3, user().GetIdentity());
		// The staff approve: the pending session ends, and the next start asks for a login as a doctor.
		staff("/test/doctors/" + phone + "/approve");
		host.start();
		assertEquals("Login", host.screenName());
		login(host, phone, "abc123");
		// After the new login the stored identity has moved from 3 to 2.
		assertEquals(2, user().GetIdentity());
	}

	@Test
	public void loginStaysAcrossRestartAndLogoutEndsIt() throws Exception {
		String phone = Accounts.newPhone();
		startToLogin(host);
		registerPatient(host, phone, "abc123");
		login(host, phone, "abc123");
		assertEquals("登录成功", host.lastToast());
		// A restart without logout goes straight to the main screen, so the login is kept.
		host.start();
		assertEquals("PublicButtomMainActivity", host.screenName());
		host.tap("buttom_main_my_personal_center");
		host.tap("my_pc_tab9");
		host.tap("user_info_exit");
		host.tap("bt_fdaddhand_confirm");
		assertEquals("Login", host.screenName());
		assertTrue(!user().Getislogin());
		host.start();
		assertEquals("Login", host.screenName());
	}

	@Test
	public void loginWithSmsCode() throws Exception {
		String phone = Accounts.newPhone();
		startToLogin(host);
		registerPatient(host, phone, "abc123");
		// This switches Login to the code form, where code_button and the same login_yanzhengma_et
		// field take an SMS code in place of the password.
		host.tap("login_use_zhanghao_ll");
		host.type("phone_number_et", phone);
		host.tap("code_button");
		host.type("login_yanzhengma_et", host.smsCode(phone));
		host.tap("login_login");
		assertEquals("PublicButtomMainActivity", host.screenName());
		assertEquals(1, user().GetIdentity());
	}

	@Test
	public void guestEntersWithoutAnAccount() {
		startToLogin(host);
		host.tap("login_woshifangke");
		assertEquals("PublicButtomMainActivity", host.screenName());
		assertTrue(!user().Getislogin());
		host.tap("buttom_main_my_personal_center");
		assertEquals("请先登录吧", host.lastToast());
	}

	@Test
	public void forgottenPasswordIsResetWithSmsCode() throws Exception {
		String phone = Accounts.newPhone();
		startToLogin(host);
		registerPatient(host, phone, "abc123");
		host.tap("forget_password");
		host.type("phone_number_et", phone);
		host.tap("code_button");
		host.type("update_user_phone_yzm", host.smsCode(phone));
		host.tap("forget_password_next_bt");
		host.type("user_forget_new_pwd", "new456");
		host.type("user_forget_again_new_pwd", "new456");
		host.tap("user_pwd_preservation_bt");
		assertEquals("Login", host.screenName());
		// The old password must now fail with 密码错误 before the new one succeeds.
		login(host, phone, "abc123");
		assertEquals("密码错误", host.lastToast());
		login(host, phone, "new456");
		assertEquals("PublicButtomMainActivity", host.screenName());
	}

	@Test
	public void loginAndRegisterRefuseBadInput() throws Exception {
		String phone = Accounts.newPhone();
		startToLogin(host);
		host.type("phone_number_et", "");
		host.tap("login_use_zhanghao_ll");
		host.tap("code_button");
		assertEquals("您输入的手机号码不能为空", host.lastToast());
		host.type("phone_number_et", "12345");
		host.tap("code_button");
		assertEquals("您输入的手机号码有误", host.lastToast());
		host.tap("login_use_zhanghao_ll");

		host.tap("login_register_btn");
		host.type("phone_number_et", phone);
		host.tap("code_button");
		// Types a code sure to differ from the one sent: 111111 if the server's code is 000000,
		// otherwise 000000.
		host.type("register_yanzhengma_et", "000000".equals(host.smsCode(phone)) ? "111111" : "000000");
		host.type("register_yaoqingma_et", "abc123");
		host.tap("register_next");
		assertEquals("验证码错误或已过期", host.lastToast());
		assertEquals("Register", host.screenName());
	}
}
