/*
 * Drives the main-screen jobs end to end through Host. These cover the home shortcuts and their
 * customisation, reminders from creation to the alarm screen and through logout, and the message
 * list with its unread marks. They also cover an expired session, the medical library with paging,
 * articles and file downloads, and the settings and contact pages. Tests that need server-side
 * data post it first through Accounts.post, with a session key from Accounts.session, then log in
 * with Accounts.logIn so the app loads it. shown turns a view lookup into a yes-or-no answer for
 * views that may be absent.
 */
package com.dorlafen.app.android.weinei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorlafen.app.android.db.UserSharedPreferences;

import host.Host;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen's jobs (home, shortcuts, messages, medical library, reminders, personal centre,
 * pages, contact tab), each from the launcher activity through the app's screens against the server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * Final here because every test stays with the user logged in by Accounts.logIn, so the Host
	 * is never replaced.
	 */
	private final Host host = new Host();

	@After
	public void closeApp() {
		host.close();
	}

	/**
	 * host.find throws IllegalArgumentException for a view it cannot find; mapping that to false
	 * makes a missing view and a hidden one read the same.
	 */
	private boolean shown(String id) {
		try {
			return host.find(id).isShown();
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * A new patient's home shows banners, the four default shortcuts with customise last at row 3,
	 * featured knowledge and no unread dot; the personal centre shows a non-empty mood line.
	 */
	@Test
	public void homeShowsBannersDefaultShortcutsAndFeaturedKnowledge() throws Exception {
		Accounts.logIn(host, Accounts.patient("张三"));
		String home = host.show();
		assertTrue(home, home.contains("规律用药，按时复查"));
		assertTrue(home, home.contains("[0] | 我的预约") && home.contains("[2] | 医学课堂") && home.contains("[3] | 定制快捷入口"));
		assertTrue(home, home.contains("[0] | 认识内分泌系统 | 激素是怎样调节身体的"));
		assertTrue(!shown("title_image_point"));
		host.tap("buttom_main_my_personal_center");
		assertTrue(host.text("my_pc_user_xinqing_tv").length() > 0);
	}

	/**
	 * A doctor's home shows a different set of shortcuts, and tab4 of the doctor's personal centre
	 * opens the medical library.
	 */
	@Test
	public void doctorHomeAndPersonalCentre() throws Exception {
		Accounts.logIn(host, Accounts.doctor("李医生"));
		String home = host.show();
		assertTrue(home, home.contains("[0] | 病人预约") && home.contains("[2] | 医学文库") && home.contains("[3] | 我的病人"));
		assertTrue(home, home.contains("脉冲式激素治疗的随访要点"));
		host.tap("buttom_main_my_personal_center");
		assertTrue(host.text("my_pc_user_xinqing_tv").length() > 0);
		host.tap("my_pc_tab4");
		assertEquals("MedicalLibrary", host.screenName());
		assertTrue(host.show().contains("激素泵参数设置核对清单"));
	}

	@Test
	public void customisedShortcutsReplaceTheDefaults() throws Exception {
		Accounts.logIn(host, Accounts.patient("张三"));
		// Row 3 of the default shortcuts is the customise entry, as the first test's home check
		// shows.
		host.pick("my_custom_entery_gridview", 3, false);
		assertEquals("CustomEntry", host.screenName());
		host.pick("custom_entry_list", 0, false); // 我的预约 is fixed: it stays on
		host.pick("custom_entry_list", 10, false); // 设置 on
		host.tap("custom_entry_save");
		assertEquals("保存成功", host.lastToast());
		assertEquals("PublicButtomMainActivity", host.screenName());
		host.tap("buttom_main_home"); // tapping the shown Home tab reloads it from the server
		String home = host.show();
		// With 设置 turned on, the saved set fills rows 0 to 3, and row 3 now opens the settings
		// screen instead of the customise entry.
		assertTrue(home, home.contains("[0] | 我的预约") && home.contains("[1] | 我的提醒") && home.contains("[3] | 设置"));
		host.pick("my_custom_entery_gridview", 3, false);
		assertEquals("Setting", host.screenName());
		// Saved again unchanged, every saved shortcut stays, 设置 below the list's fold too.
		host.back();
		// Now that 设置 holds row 3, the customise entry is reached by its text instead of a grid
		// row.
		host.tap("定制快捷入口");
		host.tap("custom_entry_save");
		host.tap("buttom_main_home");
		assertTrue(host.show(), host.show().contains("[3] | 设置"));
	}

	@Test
	public void reminderAddedWithTheTimeWheelRingsWhenDue() throws Exception {
		Accounts.logIn(host, Accounts.patient("张三"));
		// Row 1 of the default shortcuts opens the reminder list.
		host.pick("my_custom_entery_gridview", 1, false);
		assertEquals("MyRemind", host.screenName());
		host.tap("my_remind_add");
		host.type("remind_minute_et", "吃药");
		// Submitting with the preset time must be refused because it is not later than now.
		host.tap("add_Remind_bt");
		assertEquals("提醒时间不能小于当前时间", host.lastToast());
		// due is now plus one hour in GMT+8. It falls on the next day when now is after 23:00, and
		// the cell and list checks below allow for that.
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		Calendar due = (Calendar) now.clone();
		due.add(Calendar.HOUR_OF_DAY, 1);
		// The day of the hour on: today, or tomorrow's cell after 23:00.
		Calendar first = (Calendar) now.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Today's cell in a Sunday-first grid of seven columns is the offset of day 1 (DAY_OF_WEEK
		// minus SUNDAY) plus DAY_OF_MONTH minus 1, plus one more when due falls on the next day.
		// For a month starting on Monday (offset 1), with today the 20th, the cell is 20 (column
		// 6, row 2), or 21 after 23:00.
		int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + now.get(Calendar.DAY_OF_MONTH) - 1
				+ (due.get(Calendar.DATE) == now.get(Calendar.DATE) ? 0 : 1);
		// Same touch geometry as the booking calendar. For cell 20, x is the column's centre, (6 +
		// 0.5) / 7 ≈ 0.93, and y is (2 + 1.2) / 6.7 ≈ 0.48.
		host.touch("my_reservations_add_calendar", (cell % 7 + 0.5f) / 7, (cell / 7 + 1.2f) / 6.7f);
		host.tap("my_remind_add_tiem_tv");
		host.drag("remind_when_pv", 0.5f, 0.6f, 0.5f, 0.4f); // one hour on
		host.tap("bt_remind_confirm");
		// The time label puts two spaces, a colon and two spaces between hour and minute, so the
		// split yields them as strings. Only the hour is checked against due; the minute is used
		// as shown.
		String[] chosen = host.text("my_remind_add_tiem_tv").split("  :  ");
		assertEquals(due.get(Calendar.HOUR_OF_DAY), Integer.parseInt(chosen[0]));
		host.set("remind_minute_sp", "用药提醒");
		assertTrue(host.show(), host.show().contains("remind_minute_sp Spinner \"用药提醒\""));
		host.tap("rb_add_no");
		host.tap("add_Remind_bt");
		assertEquals("添加提醒成功", host.lastToast());
		// Builds the list's expected time as year-month-day from due, then the chosen hour and
		// minute strings and :00, with two-digit month and day from the t conversions.
		String time = String.format("%1$tY-%1$tm-%1$td %2$s:%3$s:00", due, chosen[0], chosen[1]);
		assertTrue(host.show(), host.show().contains("[0] | 【用药提醒】 | 吃药 | " + time));
		host.back();
		// Home lists today's reminders: one due tomorrow (set after 23:00) is not among them.
		assertEquals(host.show(), due.get(Calendar.DATE) == now.get(Calendar.DATE),
				host.show().contains("【用药提醒】 | 吃药 | " + time.substring(11)));
		// Advancing the clock one hour reaches the due time, and the alarm screen must come up
		// with the reminder's text; confirming it returns to the main screen.
		host.waitFor(3600 * 1000);
		assertEquals("AlarmManaagerRemind", host.screenName());
		assertEquals("吃药", host.text("custom_ad_content"));
		host.tap("bt_fdaddhand_confirm");
		assertEquals("PublicButtomMainActivity", host.screenName());
	}

	@Test
	public void logoutCancelsTheRemindersAlarms() throws Exception {
		String phone = Accounts.patient("张三");
		// The reminder is created on the server directly, one hour ahead in GMT+8, with its time
		// formatted to the minute and zero seconds.
		Calendar due = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		due.add(Calendar.HOUR_OF_DAY, 1);
		Accounts.post("/api/v1/notices", new JSONObject()
				.put("user_session_key", Accounts.session(phone).getString("user_session_key"))
				.put("time", String.format("%1$tY-%1$tm-%1$td %1$tH:%1$tM:00", due)).put("content", "吃药"));
		Accounts.logIn(host, phone);
		host.pick("my_custom_entery_gridview", 1, false); // MyRemind sets the reminders' alarms
		assertTrue(host.show(), host.show().contains("吃药"));
		host.back();
		host.tap("buttom_main_my_personal_center");
		host.tap("my_pc_tab9");
		host.tap("user_info_exit");
		host.tap("bt_fdaddhand_confirm");
		assertEquals("Login", host.screenName());
		// Two hours pass the reminder's due time, and still being on the login screen shows that
		// logout cancelled the alarm set when MyRemind opened.
		host.waitFor(2 * 3600 * 1000);
		assertEquals("Login", host.screenName());
	}

	@Test
	public void reminderChangedThenDeleted() throws Exception {
		String phone = Accounts.patient("张三");
		Calendar tomorrow = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		tomorrow.add(Calendar.DATE, 1);
		// Month and day are built without zero padding (MONTH is zero-based, hence the plus one),
		// and the hour 9 has one digit. The list check below therefore shows the app pads them to
		// two digits and 09:05:00.
		String day = tomorrow.get(Calendar.YEAR) + "-" + (tomorrow.get(Calendar.MONTH) + 1) + "-"
				+ tomorrow.get(Calendar.DATE);
		Accounts.post("/api/v1/notices", new JSONObject()
				.put("user_session_key", Accounts.session(phone).getString("user_session_key"))
				.put("time", day + " 9:05:00").put("content", "复查").put("category", "custom")
				.put("is_continuous", "是").put("time_interval", "1:30"));
		Accounts.logIn(host, phone);
		host.tap("buttom_main_my_personal_center");
		host.tap("my_pc_tab5");
		String padded = String.format("%1$tY-%1$tm-%1$td 09:05:00", tomorrow);
		assertTrue(host.show(), host.show().contains("[0] | 【自定义提醒】 | 复查 | " + padded));
		host.pick("my_remind_ls", 0, false);
		assertEquals("MyRemindUpdate", host.screenName());
		// The update form shows the stored time with the hour padded to two digits, while the
		// interval label keeps its hour of 1 as is.
		assertEquals("09  :  05", host.text("my_remind_update_tiem_tv"));
		assertEquals("1  :  30", host.text("my_remind_add_continuous_tiem_tv"));
		host.tap("title_image_right");
		host.set("update_remind_minute_sp", "聊天提醒");
		// Builds 201 copies of one character, one over the 200-character limit named in the toast;
		// the update must be refused and the form must stay open.
		host.type("remind_minute_et", new String(new char[201]).replace('\0', '药'));
		host.tap("update_remind_bt");
		assertEquals("提醒内容不能超过200个字", host.lastToast());
		assertEquals("MyRemindUpdate", host.screenName());
		host.type("remind_minute_et", "复查带报告");
		host.tap("update_remind_bt");
		assertEquals("修改提醒成功", host.lastToast());
		assertTrue(host.show(), host.show().contains("[0] | 【聊天提醒】 | 复查带报告 | " + padded));
		// A long press on the only reminder leads to the delete confirmation, after which the
		// list's empty image shows.
		host.pick("my_remind_ls", 0, true);
		host.tap("bt_fdaddhand_confirm");
		assertEquals("删除成功", host.lastToast());
		assertTrue(shown("my_remind_iv_null"));
	}

	@Test
	public void messageIsMarkedReadOpensItsScreenAndIsDeleted() throws Exception {
		String phone = Accounts.patient("张三");
		String friend = Accounts.patient("李四");
		JSONObject me = Accounts.session(phone);
		// The friend request is posted with the friend's session and this user's id, so the new
		// user has one unread message before logging in.
		Accounts.post("/api/v1/friend_users",
				new JSONObject().put("user_session_key", Accounts.session(friend).getString("user_session_key"))
						.put("friend_id", me.getString("id")));
		Accounts.logIn(host, phone);
		assertTrue(shown("title_image_point"));
		host.tap("title_image_right");
		assertEquals("MyNews", host.screenName());
		assertTrue(host.show(), host.show().contains("请求添加你为好友"));
		// The unread mark is on before the message is opened and gone after opening it and coming
		// back, so opening a message marks it read.
		assertTrue(shown("my_news_isread"));
		host.pick("my_news_list_view", 0, false);
		assertEquals("CircleFriendAddNews", host.screenName());
		host.back();
		host.back();
		host.tap("title_image_right");
		assertTrue(!shown("my_news_isread"));
		host.pick("my_news_list_view", 0, true);
		host.tap("bt_fdaddhand_confirm");
		assertEquals("删除成功", host.lastToast());
		assertTrue(shown("my_news_no_news"));
	}

	@Test
	public void messagesOfAnExpiredSessionSayWhy() throws Exception {
		Accounts.logIn(host, Accounts.patient("张三"));
		// Reads the session key from the app's shared preferences and deletes that session on the
		// server directly, at the base URL in the dorlafen.server system property, while the app
		// keeps the old key.
		String key = UserSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).GetUser_Session_Key();
		java.net.HttpURLConnection quit = (java.net.HttpURLConnection) new java.net.URL(
				System.getProperty("dorlafen.server") + "/api/v1/sessions?user_session_key=" + key).openConnection();
		quit.setRequestMethod("DELETE");
		assertEquals(200, quit.getResponseCode());
		// Opening messages with the dead key must end in the expired-login toast.
		host.tap("title_image_right");
		assertEquals("登录已过期，请重新登录", host.lastToast());
	}

	@Test
	public void medicalLibrarySearchesOpensArticlesAndDownloadsFiles() throws Exception {
		Accounts.logIn(host, Accounts.patient("张三"));
		host.pick("my_custom_entery_gridview", 2, false);
		assertEquals("MedicalLibrary", host.screenName());
		// Row 6 is the last item on the first page. A pull-up asks for the next page, gets the
		// all-loaded toast and adds no row 7.
		assertTrue(host.show(), host.show().contains("[6] | 激素泵护理图解"));
		host.drag("medical_library_list_view", 0.5f, 0.9f, 0.5f, 0.1f); // pull up: the next page
		assertEquals("已经加载所有内容了", host.lastToast());
		assertTrue(host.show(), host.show().contains("[6] | 激素泵护理图解") && !host.show().contains("[7]"));
		host.pick("medical_library_list_view", 1, false);
		assertEquals("RichTextFormat", host.screenName());
		assertTrue(host.show(), host.show().contains("按时用药的重要性"));
		host.back();
		// Row 6 is a file. Confirming downloads it and hands the system a chooser whose inner
		// EXTRA_INTENT views the file as image/png, and the file on disk must not be empty.
		host.pick("medical_library_list_view", 6, false);
		host.tap("bt_fdaddhand_confirm");
		Intent chooser = host.lastSystemIntent;
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/png", view.getType());
		assertTrue(new java.io.File(view.getData().getPath()).length() > 0);
		host.tap("title_image_right");
		assertEquals("MedicalLibrarySearch", host.screenName());
		// Searching by the category text must return that category's two articles and leave out
		// the first home article.
		host.type("medical_library_title_edit_center", "生活护理");
		host.tap("medical_library_title_text_right");
		String found = host.show();
		assertTrue(found, found.contains("饮食与运动建议") && found.contains("规律作息与情绪管理")
				&& !found.contains("认识内分泌系统"));
	}

	@Test
	public void servicePagesOpenFromSettingsAndContactTab() throws Exception {
		// Each page opens as a rich-text or info screen from settings or the contact tab, and a
		// back returns to the screen it came from.
		Accounts.logIn(host, Accounts.patient("张三"));
		host.tap("buttom_main_my_personal_center");
		host.tap("my_pc_tab9");
		host.tap("setting_service_center");
		assertEquals("RichTextFormat", host.screenName());
		assertTrue(host.show(), host.show().contains("服务时间"));
		host.back();
		host.tap("setting_about_weinei");
		assertTrue(host.show(), host.show().contains("健康管理服务"));
		host.back();
		host.back();
		host.tap("buttom_main_contact_me");
		host.tap("contact_pump_user_method_rl");
		assertTrue(host.show(), host.show().contains("长按电源键"));
		host.back();
		host.tap("contact_answer_rl");
		assertTrue(host.show(), host.show().contains("为什么要实名认证"));
	}

	@Test
	public void contactTabCallsTheHotlineAndOpensTheMall() throws Exception {
		Accounts.logIn(host, Accounts.patient("张三"));
		host.tap("buttom_main_contact_me");
		host.tap("contact_quiz_rl");
		assertTrue(host.show(), host.show().contains("400-800-0000"));
		// The hotline list shows the number; confirming row 0 hands the system an intent whose
		// data is tel: plus that number.
		host.pick("call_phone_list", 0, false);
		host.tap("bt_fdaddhand_confirm");
		Intent call = host.lastSystemIntent;
		assertTrue(String.valueOf(call), "tel:400-800-0000".equals(String.valueOf(call.getData())));
		host.back();
		host.tap("contact_beng_buy_rl");
		assertEquals("AccessoriesMallWebview", host.screenName());
		// The mall opens in a web view, and its shown URL must carry the app's from query
		// parameter.
		assertTrue(host.show(), host.show().contains("/mall?from=app"));
	}
}
