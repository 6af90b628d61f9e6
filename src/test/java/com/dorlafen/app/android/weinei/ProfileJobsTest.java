/*
 * Runs profile, security and family jobs end to end: a fresh Host starts the app from its
 * launcher, taps and types into views by id name, and reads back texts, toasts and the current
 * screen name, while a server answers the app. Accounts creates users on the server and logs them
 * in. AccountJobsTest supplies the login and registration steps. openSetting must start on the
 * main screen. logOut works from either the main screen or Setting, so tests press back until they
 * reach one of those. Each test closes its host afterwards, so no app state carries into the next
 * test.
 */
package com.dorlafen.app.android.weinei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The profile, safety and family jobs, each from the launcher activity through the app's screens
 * against the server: the bound phone, the password, the profile fields and avatar, one's own
 * profile, relatives linked by an invitation code, and picking a hospital.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	private Host host = new Host();

	@After
	public void closeApp() {
		// Closing after every test keeps each test starting from the launcher with nothing left
		// open.
		host.close();
	}

	/** From the main screen to Setting (the patient's 设置 tab of the personal centre). */
	private void openSetting() {
		// The 设置 tab is my_pc_tab9 on the patient's personal centre; the final assertion catches a
		// different layout or identity.
		host.tap("buttom_main_my_personal_center");
		host.tap("my_pc_tab9");
		assertEquals("Setting", host.screenName());
	}

	/** Logs out from the main screen or Setting; it ends on Login. */
	private void logOut() {
		// Skips opening Setting when the caller is already there, since tapping the main screen's
		// tab from Setting would fail.
		if (!"Setting".equals(host.screenName())) {
			openSetting();
		}
		host.tap("user_info_exit");
		// The exit button asks for confirmation; only after confirming does the app land on Login.
		host.tap("bt_fdaddhand_confirm");
		assertEquals("Login", host.screenName());
	}

	@Test
	public void boundPhoneChangesWithSmsCode() throws Exception {
		String phone = Accounts.patient("王五");
		String taken = Accounts.patient("赵六");
		String newPhone = Accounts.newPhone();
		Accounts.logIn(host, phone);
		openSetting();
		host.tap("setting_safe_center");
		host.tap("safety_center_phone_updata");
		assertEquals(phone, host.text("update_user_phone_old"));
		// An already registered number must be refused when the SMS code is requested, before any
		// code is sent.
		host.type("phone_number_et", taken);
		host.tap("code_button");
		assertEquals("该手机号已注册", host.lastToast());
		host.type("phone_number_et", newPhone);
		host.tap("code_button");
		// The code is read from the host's record of SMS sent to the new number, so it matches
		// what the server issued.
		host.type("update_user_phone_yzm", host.smsCode(newPhone));
		host.tap("update_user_phone_save_bt");
		assertEquals("手机绑定修改成功,请重新登录", host.lastToast());
		assertEquals("Login", host.screenName());
		// After the change the old number is no longer registered, and only the new one logs in
		// with the unchanged password.
		AccountJobsTest.login(host, phone, "abc123");
		assertEquals("该手机号未注册", host.lastToast());
		AccountJobsTest.login(host, newPhone, "abc123");
		assertEquals("PublicButtomMainActivity", host.screenName());
	}

	@Test
	public void passwordChangesAfterTheOldOneIsChecked() throws Exception {
		String phone = Accounts.patient("王五");
		Accounts.logIn(host, phone);
		openSetting();
		host.tap("setting_safe_center");
		host.tap("safety_center_pwd_setting");
		host.type("user_setting_old_pwd", "abc123");
		host.type("user_setting_new_pwd", "new456");
		// The confirmation differs by one character, so the mismatch check fires before the old
		// password is sent.
		host.type("user_setting_again_new_pwd", "new457");
		host.tap("user_pwd_save_bt");
		assertEquals("两次密码不一致", host.lastToast());
		// The new passwords now agree but the old one is wrong, and the screen stays open after
		// the refusal.
		host.type("user_setting_old_pwd", "wrong1");
		host.type("user_setting_again_new_pwd", "new456");
		host.tap("user_pwd_save_bt");
		assertEquals("原密码错误", host.lastToast());
		assertEquals("UserPwdSetting", host.screenName());
		host.type("user_setting_old_pwd", "abc123");
		host.tap("user_pwd_save_bt");
		assertEquals("密码修改成功", host.lastToast());
		assertEquals("SafetyCenter", host.screenName());
		// Two backs leave SafetyCenter for the main screen, which logOut accepts.
		host.back();
		host.back();
		logOut();
		AccountJobsTest.login(host, phone, "abc123");
		assertEquals("密码错误", host.lastToast());
		AccountJobsTest.login(host, phone, "new456");
		assertEquals("PublicButtomMainActivity", host.screenName());
	}

	@Test
	public void profileFieldsAreEditedAndKept() throws Exception {
		String phone = Accounts.patient("王五");
		Accounts.logIn(host, phone);
		openSetting();
		host.tap("setting_motify_information");
		assertEquals("MyInformationUpdata", host.screenName());
		host.tap("information_nickname_rl");
		// Eleven characters, one over the ten allowed for a nickname.
		host.type("update_user_name_email", "一二三四五六七八九十一");
		host.tap("update_user_name_email_save_bt");
		assertEquals("昵称长度不能大于10位", host.lastToast());
		host.type("update_user_name_email", "小五");
		host.tap("update_user_name_email_save_bt");
		assertEquals("修改成功", host.lastToast());
		assertEquals("小五", host.text("information_ninkname"));
		host.tap("information_email_rl");
		// An address with nothing after "@" is refused; the same edit screen then takes the valid
		// one.
		host.type("update_user_name_email", "wang.five@");
		host.tap("update_user_name_email_save_bt");
		assertEquals("邮箱格式不正确", host.lastToast());
		host.type("update_user_name_email", "wang5@example.com");
		host.tap("update_user_name_email_save_bt");
		assertEquals("wang5@example.com", host.text("information_email"));
		// QQ and WeChat reuse the same edit field and save button as nickname and email.
		host.tap("information_qq_rl");
		host.type("update_user_name_email", "123456789");
		host.tap("update_user_name_email_save_bt");
		assertEquals("123456789", host.text("information_qq"));
		host.tap("information_weixin_rl");
		host.type("update_user_name_email", "wangwu_wx");
		host.tap("update_user_name_email_save_bt");
		assertEquals("wangwu_wx", host.text("information_weixin"));
		host.back();
		host.back();
		logOut();
		AccountJobsTest.login(host, phone, "abc123");
		// After a fresh login the patient's own profile screen must show the edited values, which
		// proves they were stored on the server.
		host.tap("buttom_main_my_personal_center");
		host.tap("my_pc_patient_logo");
		assertEquals("PatientMyInformation", host.screenName());
		assertEquals("小五", host.text("patient_info_real_nickname_tv"));
		assertEquals("wang5@example.com", host.text("patient_info_email_tv"));
		host.tap("patient_info_nickname_rl");
		host.type("update_user_name_email", "五哥");
		host.tap("update_user_name_email_save_bt");
		assertEquals("五哥", host.text("patient_info_real_nickname_tv"));
	}

	/** The bitmap an image view shows, or null when it shows none or a drawable of another kind. */
	private Bitmap shown(String id) {
		Drawable drawable = ((ImageView) host.find(id)).getDrawable();
		// getDrawable may return null or a non-bitmap drawable, and both give null here.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	@Test
	public void avatarIsUploadedAndShownOnThePersonalCentre() throws Exception {
		// A 64 by 48 picture filled with one colour lets the shown avatar be recognised by its
		// size.
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF20C040);
		camera.CameraFeed.setPicture(picture);
		try {
			String phone = Accounts.patient("王五");
			Accounts.logIn(host, phone);
			openSetting();
			host.tap("setting_motify_information");
			host.tap("information_logo_rl");
			// The picture comes from the camera feed, so tapping the logo row alone uploads it.
			assertEquals("更换头像成功", host.lastToast());
			host.back();
			host.back();
			Bitmap avatar = shown("my_pc_patient_logo");
			assertNotNull(avatar);
			assertEquals(64, avatar.getWidth());
			// The next login takes the stored address; the personal centre loads the picture from it.
			logOut();
			AccountJobsTest.login(host, phone, "abc123");
			host.tap("buttom_main_my_personal_center");
			// The waitFor call gives the picture load time to finish before the image view is
			// read.
			host.waitFor(1000);
			avatar = shown("my_pc_patient_logo");
			assertNotNull(avatar);
			assertEquals(64, avatar.getWidth());
			assertEquals(48, avatar.getHeight());
		} finally {
			// Resets the static picture even when an assertion fails, so later tests do not
			// receive it.
			camera.CameraFeed.setPicture(null);
		}
	}

	@Test
	public void doctorSeesOwnProfileFromTheServerAndBadge() throws Exception {
		String phone = Accounts.doctor("孙医生");
		Accounts.logIn(host, phone);
		host.tap("buttom_main_my_personal_center");
		host.tap("my_pc_tab1");
		assertEquals("DoctorMyInformation", host.screenName());
		assertEquals("孙医生", host.text("doctor_info_name_tv"));
		assertEquals("北京市人民医院", host.text("doctor_info_suoshuyiyuan_tv"));
		assertEquals("内分泌科", host.text("doctor_info_keshi_tv"));
		assertEquals("主治医师", host.text("doctor_info_jibie_tv"));
		assertEquals(phone, host.text("doctor_info_shouji_tv"));
		host.tap("doctor_info_xiongpai_iv");
		assertEquals("ImageMagnifying", host.screenName());
	}

	@Test
	public void patientSeesOwnProfile() throws Exception {
		String phone = Accounts.patient("王五");
		Accounts.logIn(host, phone);
		host.tap("buttom_main_my_personal_center");
		host.tap("my_pc_patient_logo");
		assertEquals("PatientMyInformation", host.screenName());
		assertEquals("我的资料", host.text("title_text_center"));
		assertEquals("王五", host.text("patient_info_real_name_tv"));
		assertEquals(phone, host.text("patient_info_phone_tv"));
		assertEquals("男", host.text("patient_info_sex_tv"));
	}

	/** Opens the family list from the main screen and returns what it shows. */
	private String kinshipList() {
		openSetting();
		host.tap("setting_realetive_connect");
		assertEquals("KinshipList", host.screenName());
		return host.show();
	}

	@Test
	public void relativeLinkedByInvitationCode() throws Exception {
		String inviter = Accounts.patient("周母");
		String relative = Accounts.newPhone();
		Accounts.logIn(host, inviter);
		// An empty family list counts either as a list with zero rows or as no list at all.
		assertTrue(kinshipList().contains("rows: 0") || !host.show().contains("kinship_lis"));
		host.tap("title_image_right");
		host.type("kinship_details_name", "周子");
		host.type("kinship_details_relation", "儿子");
		// A five-digit phone is refused, and the screen stays on KinshipDetail.
		host.type("kinship_details_phone", "12345");
		host.tap("kinship_creatcode");
		assertEquals("KinshipDetail", host.screenName());
		host.type("kinship_details_phone", relative);
		host.tap("kinship_creatcode");
		assertEquals("KinshipCodeSend", host.screenName());
		String code = host.text("code_send_code_tv");
		assertTrue(code, code.matches("\\d{6}"));
		assertEquals("周子", host.text("code_send_name_tv"));
		assertEquals("儿子", host.text("code_send_relation_tv"));
		host.back();
		host.back();
		host.back();
		logOut();

		// The relative registers and verifies with the code (a wrong one first).
		AccountJobsTest.register(host, relative, "abc123");
		host.tap("xuanzeshenfen_patient");
		host.type("patient_real_name_authentication_real_name_et", "周子");
		// The prefix carries the birth date 20100101, which the relative's profile later shows as
		// 2010-01-01; the phone's tail after its seventh character keeps each id distinct.
		host.type("patient_real_name_authentication_id_number_et", "11010120100101" + relative.substring(7));
		host.tap("patient_real_name_authentication_takephone");
		// Picks a code sure to differ from the real one: 111111 when the real code happens to be
		// 000000, otherwise 000000.
		host.type("patient_real_name_authentication_yaoqingma_et", code.equals("000000") ? "111111" : "000000");
		host.tap("patient_real_name_authentication_zhucewancheng");
		assertEquals("邀请码无效", host.lastToast());
		host.type("patient_real_name_authentication_yaoqingma_et", code);
		host.tap("patient_real_name_authentication_zhucewancheng");
		assertEquals("Login", host.screenName());
		AccountJobsTest.login(host, relative, "abc123");
		String list = kinshipList();
		// The relative's row names the inviter, with the relation the inviter typed.
		assertTrue(list, list.contains("| 周母 | 儿子 | 已认证"));
		host.back();
		logOut();

		// The inviter sees the link too, and the relative's profile opens read-only.
		AccountJobsTest.login(host, inviter, "abc123");
		list = kinshipList();
		assertTrue(list, list.contains("| 周子 | 儿子 | 已认证"));
		host.pick("kinship_lis", 0, false);
		assertEquals("PatientMyInformation", host.screenName());
		assertEquals("亲属资料", host.text("title_text_center"));
		assertEquals("周子", host.text("patient_info_real_name_tv"));
		assertEquals(relative, host.text("patient_info_phone_tv"));
		assertEquals("2010-01-01", host.text("patient_info_birthday_tv"));
		// A relative's profile is read-only: it offers the history button but lacks the nickname
		// edit icon.
		assertTrue(host.show().contains("select_history_btn"));
		assertTrue(!host.show().contains("patient_info_real_nickname_iv"));
	}

	@Test
	public void hospitalAndDepartmentArePickedWithSearch() throws Exception {
		String phone = Accounts.newPhone();
		AccountJobsTest.startToLogin(host);
		AccountJobsTest.register(host, phone, "abc123");
		host.tap("xuanzeshenfen_doctor");
		host.tap("doctor_real_name_authentication_hospital_tv");
		assertEquals("选择省份", host.text("title_text_center"));
		// Takes the ninth province row; the search below then looks only among that province's
		// hospitals.
		host.pick("public_select_list", 8, false);
		assertEquals("选择医院", host.text("title_text_center"));
		host.tap("public_select_search_btn");
		// An empty search is refused with a toast instead of being sent.
		assertEquals("搜索医院不能为空", host.lastToast());
		host.type("public_select_search_et", "妇幼");
		host.tap("public_select_search_btn");
		String list = host.show();
		assertTrue(list, list.contains("rows: 1") && list.contains("上海市妇幼保健院"));
		host.type("public_select_search_et", "没有这家");
		host.tap("public_select_search_btn");
		// A search with no match may show an empty list or a toast instead; either passes.
		assertTrue(host.show().contains("rows: 0") || "暂无可选医院".equals(host.lastToast()));
		host.type("public_select_search_et", "妇幼");
		host.tap("public_select_search_btn");
		host.pick("public_select_list", 0, false);
		assertEquals("DoctorRealNameAuthentication", host.screenName());
		assertEquals("上海市妇幼保健院", host.text("doctor_real_name_authentication_hospital_tv"));
		host.tap("doctor_real_name_authentication_department_tv");
		// The department list opens for the picked hospital, and its second row is taken.
		host.pick("public_select_list", 1, false);
		assertEquals("妇科", host.text("doctor_real_name_authentication_department_tv"));
	}
}
