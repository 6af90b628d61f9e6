/*
 * Runs the doctor and patient flows end to end, with the logged-in user changing partway through
 * each test: linking by phone search or by scanned code, accepting or refusing, booking and
 * answering reservations, and asking and replying to questions. Each test creates its accounts
 * through Accounts and swaps users with Accounts.logInAgain, which returns the Host the rest of
 * the test drives. personalCentre, news and bookTomorrow wrap tap sequences that several tests
 * repeat. The picture handed to CameraFeed is static state that closeApp clears after every test.
 */
package com.dorlafen.app.android.weinei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import camera.CameraFeed;

import host.Host;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The doctor-and-patient jobs, each from the launcher activity through the app's
 * screens against the server, with a patient and a doctor taking turns on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorPatientJobsTest {

	/**
	 * Holds the Host returned by the latest Accounts.logInAgain call, so closeApp closes whichever
	 * user's Host the test ended with.
	 */
	private Host host = new Host();

	@After
	public void closeApp() {
		host.close();
		// CameraFeed's picture is set through a static call and so outlives the test; clearing it
		// keeps the code set by patientScansDoctorsCodeAndAsksToAdd out of a later test's camera.
		CameraFeed.setPicture(null);
	}


	/**
	 * Opens the personal centre from the bottom bar, then taps the given view on it; callers pass
	 * both tab ids and title-bar buttons.
	 */
	private void personalCentre(String tab) {
		host.tap("buttom_main_my_personal_center");
		host.tap(tab);
	}

	/**
	 * Reaches the message list through the personal centre's right title button and opens one row
	 * with the plain pick; the tests pass true only right before a delete confirmation.
	 */
	private void news(int row) {
		personalCentre("title_image_right");
		assertEquals("MyNews", host.screenName());
		host.pick("my_news_list_view", row, false);
	}


	/** On MyReservationsAdd: picks tomorrow on the calendar, writes the content and submits. */
	private void bookTomorrow(String content) {
		// The first submit uses the form's preset time and must be refused because that time is
		// not after now, so the guard is checked before a valid day is chosen.
		host.tap("add_reservation_btn");
		assertEquals("预约时间不能小于当前时间", host.lastToast());
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		Calendar first = (Calendar) day.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Gives tomorrow's cell index in a Sunday-first grid of seven columns. Day 1 sits at
		// DAY_OF_WEEK minus SUNDAY (0 to 6) and today at that offset plus DAY_OF_MONTH minus 1, so
		// adding DAY_OF_MONTH alone lands one cell after today. For a month starting on Wednesday
		// (offset 3), with today the 10th, the cell is 13: column 6, row 1.
		int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH);
		// The touch point is given as fractions of the calendar view. x is the column's centre: (6
		// + 0.5) / 7 ≈ 0.93 for cell 13. y is (row + 1.2) / 6.7: (1 + 1.2) / 6.7 ≈ 0.33, so row 0
		// falls at about 0.18 of the height. The float literals keep the sums in float after the
		// int division cell / 7.
		host.touch("my_reservations_add_calendar", (cell % 7 + 0.5f) / 7, (cell / 7 + 1.2f) / 6.7f);
		host.type("reservation_minute_et", content);
		host.tap("add_reservation_btn");
		assertEquals("添加预约成功", host.lastToast());
	}

	/**
	 * The patient starts the link. An empty search gives a toast; a search by the doctor's phone
	 * shows a masked name and a loaded avatar; a first request succeeds and a duplicate is
	 * refused. The doctor then accepts from the message, and the patient lists, filters and calls
	 * the doctor.
	 */
	@Test
	public void patientAddsDoctorWhoAcceptsThenListsShowAndSearch() throws Exception {
		String doctor = Accounts.doctor("王建国");
		String patient = Accounts.patient("张小梅");
		host = Accounts.logInAgain(host, patient);
		personalCentre("my_pc_tab3");
		host.tap("title_image_right");
		host.tap("my_doctor_pop_add_doctor");
		host.tap("add_search_bt");
		assertEquals("手机号不能为空", host.lastToast());
		host.type("add_dap_number_et", doctor);
		host.tap("add_search_bt");
		// Passing host.show() as the assertion message puts the screen dump into the failure
		// report.
		assertTrue(host.show(), host.show().contains("王*国"));
		assertTrue(((ImageView) host.find("my_patient_list_item_logo")).getDrawable() != null);
		host.pick("user_result_list", 0, false);
		host.tap("msaf_button_sure");
		assertEquals("添加成功，待医生确认", host.lastToast());
		// Repeating the same request must not send a second one; the app answers with the
		// already-sent toast instead.
		host.pick("user_result_list", 0, false);
		host.tap("msaf_button_sure");
		assertEquals("已发送过添加请求，请等待对方确认", host.lastToast());
		host.back();
		host.back();
		assertEquals("MyDoctorlist", host.screenName());
		host.tap("circle_my_doctor_no");
		assertTrue(host.show(), host.show().contains("王建国"));

		// As the doctor, message row 0 is the patient's request, which opens the confirm screen
		// with the patient's name masked.
		host = Accounts.logInAgain(host, doctor);
		news(0);
		assertEquals("MakeSureAddFriend", host.screenName());
		assertEquals("张*梅", host.text("msaf_user_real_name"));
		host.tap("accept_friend_btn");
		assertEquals("已接受该好友", host.lastToast());
		assertEquals("MyNews", host.screenName());
		host.back();
		host.tap("my_pc_tab2");
		assertTrue(host.show(), host.show().contains("张小梅"));

		host = Accounts.logInAgain(host, patient);
		personalCentre("my_pc_tab3");
		String list = host.show();
		// Row 0 of the list is the letter header W, so the doctor sits at row 1, which is why the
		// pick below uses index 1.
		assertTrue(list, list.contains("[0] | W") && list.contains("王建国") && list.contains("北京市人民医院"));
		// A filter that matches no doctor shows the empty-list view; filtering by the doctor's
		// surname brings the doctor back.
		host.type("my_doctor_search_et", "张");
		host.tap("my_doctor_search_im");
		assertTrue(host.find("my_doctor_null").isShown());
		host.type("my_doctor_search_et", "王");
		host.tap("my_doctor_search_im");
		host.pick("my_doctor_listview", 1, false);
		assertEquals("DoctorDetail", host.screenName());
		assertEquals("主治医师", host.text("patient_detail_job_title_tv"));
		host.tap("patient_detail_buttom_contact_ll");
		host.tap("bt_fdaddhand_confirm");
		// The confirm dialog hands the system an ACTION_CALL intent whose data is tel: plus the
		// phone number that Accounts.doctor returned and that was typed into the search.
		assertEquals(Intent.ACTION_CALL, host.lastSystemIntent.getAction());
		assertEquals("tel:" + doctor, host.lastSystemIntent.getDataString());
	}

	/**
	 * The doctor starts the link and the patient refuses it. Unknown search text shows the
	 * no-result image, the patient refuses from the message, and the doctor then gets a refusal
	 * message and still has no patients.
	 */
	@Test
	public void doctorAddsPatientWhoDeclines() throws Exception {
		String doctor = Accounts.doctor("赵医生");
		String patient = Accounts.patient("李雷");
		host = Accounts.logInAgain(host, doctor);
		personalCentre("my_pc_tab2");
		host.tap("title_image_right");
		host.tap("my_doctor_pop_add_doctor");
		host.type("add_dap_number_et", "没有这个人");
		host.tap("add_search_bt");
		assertTrue(host.find("add_doctor_and_patient_iv_null").isShown());
		host.type("add_dap_number_et", "李雷");
		host.tap("add_search_bt");
		host.pick("user_result_list", 0, false);
		host.tap("msaf_button_sure");
		assertEquals("添加成功，待病人确认", host.lastToast());

		host = Accounts.logInAgain(host, patient);
		news(0);
		host.tap("refuse_friend_btn");
		assertEquals("已拒绝该好友", host.lastToast());

		host = Accounts.logInAgain(host, doctor);
		personalCentre("title_image_right");
		assertTrue(host.show(), host.show().contains("李雷拒绝了您的添加请求"));
		host.back();
		host.tap("my_pc_tab2");
		host.tap("circle_my_patient_no");
		assertTrue(host.find("my_patient_null").isShown());
	}

	@Test
	public void patientScansDoctorsCodeAndAsksToAdd() throws Exception {
		String doctor = Accounts.doctor("周医生");
		String patient = Accounts.patient("钱多多");
		host = Accounts.logInAgain(host, doctor);
		personalCentre("title_image_left");
		assertEquals("MyErweima", host.screenName());
		Bitmap code = ((BitmapDrawable) ((ImageView) host.find("my_erweima_code_iv")).getDrawable()).getBitmap();

		host = Accounts.logInAgain(host, patient);
		// Must be set before the scan starts below; the scan then opens the add screen for that
		// doctor without any search.
		CameraFeed.setPicture(code);
		personalCentre("my_pc_tab3");
		host.tap("title_image_right");
		host.tap("my_doctor_pop_saoyisao");
		assertEquals("MakeSureAddFriend", host.screenName());
		assertEquals("周*生", host.text("msaf_user_real_name"));
		host.tap("msaf_button_sure");
		assertEquals("添加成功，待医生确认", host.lastToast());
		assertEquals("MyDoctorlist", host.screenName());
	}

	/**
	 * Accounts.link pairs the two accounts beforehand, so the patient's list already holds the
	 * doctor at row 1, behind the letter header.
	 */
	@Test
	public void patientBooksFromDoctorDetailAndDoctorConfirms() throws Exception {
		String doctor = Accounts.doctor("吴医生");
		String patient = Accounts.patient("孙悟");
		Accounts.link(patient, doctor);
		host = Accounts.logInAgain(host, patient);
		personalCentre("my_pc_tab3");
		host.pick("my_doctor_listview", 1, false);
		host.tap("patient_detail_buttom_reservation_ll");
		bookTomorrow("复诊");

		host = Accounts.logInAgain(host, doctor);
		// Row 0 of the doctor's messages is the new booking; accepting it turns the booking's
		// status to confirmed in the doctor's reservation list.
		news(0);
		assertEquals("孙悟", host.text("details_reservation_name_tv"));
		host.tap("accept_isreservation_btn");
		assertEquals("确认预约成功", host.lastToast());
		host.back();
		host.pick("my_pc_rili_gridview", 1, false);
		assertEquals("孙悟", host.text("my_pc_who_yuyue"));
		host.tap("my_pc_tab3");
		assertEquals("MyReservations", host.screenName());
		String list = host.show();
		assertTrue(list, list.contains("孙悟") && list.contains("复诊") && list.contains("已确认"));
	}

	/**
	 * The doctor books for a linked patient, who refuses with a reason; both sides then see the
	 * refused status, and the doctor reads the reason.
	 */
	@Test
	public void doctorBooksPatientWhoDeclinesWithAReason() throws Exception {
		String doctor = Accounts.doctor("郑医生");
		String patient = Accounts.patient("冯琳");
		Accounts.link(patient, doctor);
		host = Accounts.logInAgain(host, doctor);
		personalCentre("my_pc_tab3");
		host.tap("my_reservations_add");
		host.pick("my_patient_listview", 1, false);
		bookTomorrow("检查结果");
		// Leaving the booking form returns to the reservation list, where the new booking waits
		// for the patient.
		host.back();
		assertEquals("MyReservations", host.screenName());
		assertTrue(host.show().contains("待确认"));

		host = Accounts.logInAgain(host, patient);
		news(0);
		host.tap("refuse_reservation_btn");
		// The reason holds an ampersand, and the exact match at the end shows it reaches the
		// doctor's detail screen unchanged.
		host.type("custom_alertdialog_et", "周一&周二出差");
		host.tap("bt_reservations_confirm");
		assertEquals("拒绝预约成功", host.lastToast());
		host.back();
		// Reaches the patient's reservation list through the home shortcut, a second route besides
		// the personal centre.
		host.tap("buttom_main_home");
		host.tap("我的预约");
		assertEquals("MyReservations", host.screenName());
		assertTrue(host.show(), host.show().contains("郑医生") && host.show().contains("已拒绝"));

		host = Accounts.logInAgain(host, doctor);
		personalCentre("my_pc_tab3");
		assertTrue(host.show().contains("已拒绝"));
		host.pick("my_reservations_lv", 0, false);
		assertEquals("周一&周二出差", host.text("details_reservation_reject_reason_tv"));
	}

	/**
	 * A question to a system doctor carries two pictures from the picker grid and is then edited
	 * from the question list; the edit must keep both pictures.
	 */
	@Test
	public void patientAsksSystemDoctorWithPicturesThenEditsTheQuestion() throws Exception {
		String patient = Accounts.patient("韩梅");
		host = Accounts.logInAgain(host, patient);
		personalCentre("my_pc_ask_online");
		host.tap("my_doctor_xitong_assort");
		host.pick("system_doctor_listview", 0, false);
		assertEquals("PatientOnlineQuestions", host.screenName());
		host.type("patient_online_querstions_et_title", "月经不调");
		host.type("patient_online_querstions_et", "三个月没来");
		host.pick("patient_online_questions_grid", 0, false);
		host.pick("patient_online_questions_grid", 1, false);
		host.tap("patient_online_questions_commit");
		assertEquals("提问成功", host.lastToast());
		assertEquals("PatientMyRequestionDetail", host.screenName());
		assertEquals(2, ((android.widget.GridView) host.find("patient_myrequest_requestion_gridview")).getCount());

		// Three backs lead to the personal centre, whose tab7 lists the patient's questions.
		host.back();
		host.back();
		host.back();
		host.tap("my_pc_tab7");
		host.tap("修改");
		assertEquals("修改提问", host.text("title_text_center"));
		host.type("patient_online_querstions_et", "四个月没来");
		host.tap("patient_online_questions_commit");
		assertEquals("修改提问成功", host.lastToast());
		assertEquals("四个月没来", host.text("patient_myrequest_requestion_content"));
		assertEquals(2, ((android.widget.GridView) host.find("patient_myrequest_requestion_gridview")).getCount());
	}

	/**
	 * A question to a linked doctor grows into a thread of replies, and each user may delete only
	 * their own reply.
	 */
	@Test
	public void patientAndDoctorTalkOverAQuestion() throws Exception {
		String doctor = Accounts.doctor("陈医生");
		String patient = Accounts.patient("杨柳");
		Accounts.link(patient, doctor);
		host = Accounts.logInAgain(host, patient);
		personalCentre("my_pc_tab7");
		host.tap("title_image_right");
		host.pick("my_doctor_listview", 1, false);
		host.type("patient_online_querstions_et_title", "用药");
		host.type("patient_online_querstions_et", "药量怎么调");
		host.tap("patient_online_questions_commit");
		host.type("patient_my_requestion_detail_editText_et", "补充：饭后吃");
		host.tap("patient_my_requestion_detail_send");
		assertTrue(host.show().contains("补充：饭后吃"));

		host = Accounts.logInAgain(host, doctor);
		news(0);
		assertEquals("PatientMyRequestionDetail", host.screenName());
		host.type("patient_my_requestion_detail_editText_et", "减半");
		host.tap("patient_my_requestion_detail_send");
		// A long press on row 0, the patient's follow-up, must be refused for the doctor with the
		// own-replies-only toast.
		host.pick("patient_my_requestion_detail_listview", 0, true);
		host.tap("bt_fdaddhand_confirm");
		assertEquals("只能删除自己的回复", host.lastToast());
		host.back();
		host.back();
		host.tap("my_pc_tab6");
		assertTrue(host.show().contains("【问题】用药"));

		host = Accounts.logInAgain(host, patient);
		personalCentre("my_pc_tab7");
		host.pick("patient_myrequest_listview", 0, false);
		assertTrue(host.show().contains("减半"));
		// For the patient, row 0 is their own follow-up, so this delete succeeds and the doctor's
		// reply stays in the thread.
		host.pick("patient_my_requestion_detail_listview", 0, true);
		host.tap("bt_fdaddhand_confirm");
		assertEquals("删除成功", host.lastToast());
		String thread = host.show();
		assertTrue(thread, thread.contains("减半") && !thread.contains("补充：饭后吃"));
	}
}
