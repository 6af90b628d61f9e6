/*
 * Drives the medical-record jobs end to end through Host. These cover creating a case history and
 * its visits from a template, entering lab values and photos per inspection group, writing medical
 * advice, keeping disease history, and reading the index tables and charts built from the entered
 * values. firstVisit and visitForm walk the template and visit forms, enterValues opens a group's
 * edit form for save to submit, and rows cuts the screen dump at a list so checks look only at
 * that list and what follows it. One test logs in as the patient's linked doctor. That doctor can
 * read the lab values and change the advice but gets no edit button on lab values or disease
 * history.
 */
package com.dorlafen.app.android.weinei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Checkable;
import android.widget.GridView;
import android.widget.Spinner;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The medical-record jobs: case histories and visits, lab results and photos, medical
 * advice, disease history and the index charts, each from the launcher activity through the app's
 * screens against the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicalJobsTest {

	/**
	 * Reassigned by Accounts.logInAgain whenever a test switches users.
	 */
	private Host host = new Host();
	/** The doctor picked on the last visit form. */
	private String doctorName = "";

	@After
	public void closeApp() {
		host.close();
	}


	/**
	 * Casts the view to Checkable, so the id must name a check box or radio button; reading its
	 * state shows whether a saved choice came back.
	 */
	private boolean checked(String id) {
		return ((Checkable) host.find(id)).isChecked();
	}

	/** On a date dialog's field: picks the date and confirms. */
	private void date(String field, String date) {
		// Taps the field to open the date dialog, sets the DatePicker from the text, and closes
		// the dialog with its confirm button so the date reaches the field.
		host.tap(field);
		host.set("DatePicker", date);
		host.tap("确定");
	}

	/** From the main screen: 我的病历 → + → the first disease's first template group → its first visit. */
	private void firstVisit(String date, boolean pickDoctor) {
		host.tap("buttom_main_my_personal_center");
		host.tap("my_pc_tab1");
		host.tap("title_image_right");
		assertEquals("PatientAddCaseHisoriey", host.screenName());
		// Going on before any template is chosen must be refused with the choose-template toast.
		host.tap("patient_add_ch_next");
		assertEquals("请选择模板", host.lastToast());
		// Expanding disease row 0 shows its template groups; the template is then chosen by its
		// label.
		host.pick("patient_add_ch_els", 0, false);
		host.tap("男性IHH脉冲治疗");
		host.tap("patient_add_ch_next");
		visitForm(date, pickDoctor);
		assertEquals("添加成功", host.lastToast());
		assertEquals("PatientMyCaseHistoriesDetails", host.screenName());
	}

	/** Fills PatientAddNextCaseHisoriey (北京市人民医院, a doctor, the date) and goes on. */
	private void visitForm(String date, boolean pickDoctor) {
		assertEquals("PatientAddNextCaseHisoriey", host.screenName());
		host.tap("patient_add_next_hospital_name");
		// Two successive choices on the same selector list, each taking its first row, fill the
		// hospital field.
		host.pick("public_select_list", 0, false);
		host.pick("public_select_list", 0, false);
		// With pickDoctor, the name comes from the doctor selector and is kept in doctorName for
		// later row checks. Otherwise a name is typed and doctorName is left as it was, which
		// JUnit's fresh instance per test makes empty.
		if (pickDoctor) {
			host.tap("patient_add_next_doctor_name_btn");
			host.pick("select_doctor_list", 0, false);
			doctorName = host.text("patient_add_next_doctor_name_ed");
		} else {
			host.type("patient_add_next_doctor_name_ed", "王医生");
		}
		date("patient_add_next_ch_select_time", date);
		// Submits the visit; callers check the toast, since a refused date keeps this form open.
		host.tap("patient_add_next_ch_next");
	}

	/** On a visit: opens an inspection group, 编辑, types the values into rows 0.. (not saved yet). */
	private void enterValues(int group, String... values) {
		// The group's edit form is reached through the title menu. Each value goes into the i-th
		// instance of mode_edit_et, counting from 0, so values fill the rows in order; nothing is
		// stored until save.
		host.pick("case_histories_details_lv", group, false);
		host.tap("title_image_right");
		host.tap("my_doctor_pop_add_doctor");
		for (int i = 0; i < values.length; i++) {
			host.type("mode_edit_et@" + i, values[i]);
		}
	}

	private void save() {
		host.tap("patient_laboratory_preservation");
	}

	/**
	 * Returns the screen dump from the list id's first mention onward, or an empty string when the
	 * list is absent, so checks cannot match text shown above the list.
	 */
	private String rows(String list) {
		String shown = host.show();
		int at = shown.indexOf(list);
		return at < 0 ? "" : shown.substring(at);
	}

	@Test
	public void patientCreatesCaseHistoryAndReviewsTheVisit() throws Exception {
		// The doctor account is created only so the doctor selector has a row to pick; its phone
		// is not needed.
		Accounts.doctor("赵医生");
		host = Accounts.logInAgain(host, Accounts.patient("陈一"));
		firstVisit("2026-03-02", true);
		assertTrue(doctorName.length() > 0);
		assertTrue(rows("case_histories_details_lv").contains("性激素检查"));
		host.back();
		assertEquals("PatientMyCaseHistoriesSelect", host.screenName());
		assertTrue(rows("patilent_my_case_histories_select_lv").contains("特发性低促性腺激素性性腺功能减退症"));
		host.pick("patilent_my_case_histories_select_lv", 0, false);
		String programs = rows("patilent_my_bingli_lv");
		// The program row joins the template, the follow-up button, the hospital, the picked
		// doctor, the visit kind and the date. doctorName makes the check follow whichever doctor
		// row 0 held.
		assertTrue(programs, programs.contains("男性IHH脉冲治疗 | 添加复诊 | 北京市人民医院 | " + doctorName + " | 初诊 | 2026-03-02"));
		host.tap("初诊");
		assertEquals("PatientMyCaseHistoriesDetails", host.screenName());
		assertTrue(rows("case_histories_details_lv").contains("GnRH激发试验"));
	}

	@Test
	public void followUpVisitMayNotComeBeforeTheFirst() throws Exception {
		host = Accounts.logInAgain(host, Accounts.patient("陈二"));
		firstVisit("2026-03-02", false);
		host.back();
		host.pick("patilent_my_case_histories_select_lv", 0, false);
		host.tap("添加复诊");
		// An earlier follow-up date must be refused and keep the form open, so only the date is
		// picked again before going on.
		visitForm("2026-03-01", false);
		assertEquals("复诊时间不能小于初诊时间", host.lastToast());
		date("patient_add_next_ch_select_time", "2026-04-02");
		host.tap("patient_add_next_ch_next");
		assertEquals("添加成功", host.lastToast());
		assertEquals("PatientMyCaseHistoriesDetails", host.screenName());
		host.back();
		String programs = rows("patilent_my_bingli_lv");
		// A follow-up one month after the first visit is labelled with that one-month gap.
		assertTrue(programs, programs.contains("初诊 | 2026-03-02") && programs.contains("复诊（1个月） | 2026-04-02"));
	}

	@Test
	public void patientEntersLabResultsAndSeesThemAgain() throws Exception {
		host = Accounts.logInAgain(host, Accounts.patient("陈三"));
		firstVisit("2026-03-02", false);
		// A non-numeric height must be refused on save; the back leaves the unsaved form before
		// the second try.
		enterValues(0, "abc");
		save();
		assertEquals("身高请填写数字", host.lastToast());
		host.back();
		enterValues(0, "175", "70");
		host.tap("减退");
		host.type("mode_text_et@4", "嗅觉差");
		save();
		assertEquals("保存修改成功", host.lastToast());
		host.back();
		host.pick("case_histories_details_lv", 0, false);
		String items = rows("patient_laboratory_ls");
		// The body-mass index is derived from the two entries: 70 / 1.75² ≈ 22.86, shown as 22.9.
		assertTrue(items, items.contains("身高 | 175 | cm") && items.contains("体重 | 70 | kg")
				&& items.contains("体重指数 | 22.9") && items.contains("主诉 | 嗅觉差"));
		assertTrue(checked("减退"));
	}

	@Test
	public void patientTakesRecordPhotosOfAGroup() throws Exception {
		host = Accounts.logInAgain(host, Accounts.patient("陈四"));
		firstVisit("2026-03-02", false);
		host.pick("case_histories_details_lv", 1, false);
		host.tap("title_image_right");
		host.tap("my_doctor_pop_saoyisao");
		host.tap("拍照");
		assertEquals("PatientCaseHistoresDerailsImage", host.screenName());
		host.tap("historres_derails_image_preservation");
		assertEquals("保存修改成功", host.lastToast());
		assertEquals("PatientCaseHistoriesDetailsInspection", host.screenName());
		// Back on the same screen: 查看图片 shows the saved photo, and a second round keeps both.
		host.tap("title_image_right");
		host.tap("my_doctor_pop_three");
		assertEquals("PatientCaseHistoresDerailsImage", host.screenName());
		// One photo is kept after the first round; the second round adds one more instead of
		// replacing it.
		assertEquals(1, ((GridView) host.find("historres_derails_image_gv")).getAdapter().getCount());
		host.back();
		host.tap("title_image_right");
		host.tap("my_doctor_pop_saoyisao");
		host.tap("拍照");
		host.tap("historres_derails_image_preservation");
		assertEquals("保存修改成功", host.lastToast());
		host.tap("title_image_right");
		host.tap("my_doctor_pop_three");
		assertEquals(2, ((GridView) host.find("historres_derails_image_gv")).getAdapter().getCount());
	}

	@Test
	public void patientWritesAdviceAndHisDoctorChangesItReadingTheRecordOnly() throws Exception {
		String doctor = Accounts.doctor("钱医生");
		String patient = Accounts.patient("陈五");
		Accounts.link(patient, doctor);
		host = Accounts.logInAgain(host, patient);
		firstVisit("2026-03-02", false);
		// A lab value is entered so the doctor later has a row to read.
		enterValues(0, "170");
		save();
		host.back();
		host.tap("details_medical_name");
		// Opening advice with none saved shows the none-yet toast and an empty form to fill.
		assertEquals("暂无医嘱，请新增", host.lastToast());
		date("medical_advices_data_tv", "2026-03-02");
		host.set("medical_advices_treatment_method_spn", "药物治疗");
		host.set("medical_advices_drug_spn", "绒促性素");
		// A non-numeric dose must be refused before a valid one is saved.
		host.type("medical_advices_dose_et", "abc");
		host.tap("medical_advices_preservation_btn");
		assertEquals("剂量请填写数字", host.lastToast());
		host.type("medical_advices_dose_et", "2000");
		host.type("medical_advices_food_et", "少糖");
		// Adds one other-drug row, filled through its own spinner and amount field.
		host.tap("other_drug_plus_btn");
		host.set("ohter_durgs_spn", "十一酸睾酮");
		host.type("ohter_system_et", "40");
		host.tap("medical_advices_preservation_btn");
		assertEquals("新增成功", host.lastToast());

		host = Accounts.logInAgain(host, doctor);
		host.tap("buttom_main_my_personal_center");
		host.tap("my_pc_tab2");
		host.pick("my_patient_listview", 1, false);
		assertEquals("MyPatientDetails", host.screenName());
		host.tap("my_patient_detail_medical_record");
		assertEquals("PatientMyCaseHistoriesSelect", host.screenName());
		host.pick("patilent_my_case_histories_select_lv", 0, false);
		// As the doctor, the program row has no follow-up button.
		assertFalse(host.show().contains("添加复诊"));
		host.tap("初诊");
		host.pick("case_histories_details_lv", 0, false);
		assertTrue(rows("patient_laboratory_ls").contains("身高 | 170 | cm"));
		// The doctor's lab view has no title button, so the values can only be read.
		assertFalse(host.show().contains("title_image_right"));
		host.back();
		host.tap("details_medical_name");
		assertEquals("病人医嘱", host.text("title_text_center"));
		assertEquals("2000", host.text("medical_advices_dose_et"));
		assertEquals("绒促性素", ((Spinner) host.find("medical_advices_drug_spn")).getSelectedItem());
		// Unlike lab values, the advice form gives the doctor an edit button; the new dose is what
		// the patient reads at the end.
		host.tap("title_image_right");
		host.type("medical_advices_dose_et", "1500");
		host.tap("medical_advices_preservation_btn");
		assertEquals("修改成功", host.lastToast());
		host.back();
		host.tap("anamnesis_rl");
		host.tap("my_anamnesis_currently_disease");
		assertEquals("PatientMyMedicalHistoryCurrentlyDisease", host.screenName());
		String history = host.show();
		assertTrue(history, history.contains("medical_history_currently_null_iv") && !history.contains("title_image_right"));
		// Five backs lead from the disease-history screen back to the patient's detail page.
		host.back();
		host.back();
		host.back();
		host.back();
		host.back();
		assertEquals("MyPatientDetails", host.screenName());
		// The index charts open for the doctor from the same detail page.
		host.tap("my_patient_detail_indexchange");
		host.pick("patilent_my_case_histories_select_lv", 0, false);
		assertEquals("IndexChange", host.screenName());
		assertTrue(rows("index_change_lv").contains("生长发育"));

		host = Accounts.logInAgain(host, patient);
		host.tap("buttom_main_my_personal_center");
		host.tap("my_pc_tab1");
		host.pick("patilent_my_case_histories_select_lv", 0, false);
		host.tap("初诊");
		host.tap("details_medical_name");
		assertEquals("1500", host.text("medical_advices_dose_et"));
		assertTrue(rows("other_drug_lv").contains("十一酸睾酮 | 40 | mg"));
	}


	@Test
	public void patientKeepsCurrentDiseases() throws Exception {
		host = Accounts.logInAgain(host, Accounts.patient("陈六"));
		host.tap("buttom_main_my_personal_center");
		host.tap("my_pc_tab6");
		host.tap("my_anamnesis_currently_disease");
		host.tap("title_image_right");
		host.set("disease_name_spn", "中枢性性早熟");
		date("anamnesis_add_strat_time", "2020-03-01");
		date("anamnesis_add_end_time", "2019-03-01");
		// Adding a disease whose end date is before its start must be refused; correcting the end
		// date lets the add go through.
		host.tap("anamnesis_add_update_bt");
		assertEquals("结束时间不能早于开始时间", host.lastToast());
		date("anamnesis_add_end_time", "2021-03-01");
		host.type("disease_treatment_way_et", "药物治疗");
		host.tap("disease_yes_rb");
		host.tap("anamnesis_add_update_bt");
		assertEquals("添加成功", host.lastToast());
		assertEquals("PatientMyMedicalHistoryCurrentlyDisease", host.screenName());
		assertTrue(rows("medical_history_currently_lv").contains("中枢性性早熟 | 修改 | 开始时间： | 2020-03-01 | 结束时间： | 2021-03-01"));
		// Reopening the row shows the saved yes choice. Switching to no and saving must hold on
		// the next opening, with the treatment text unchanged.
		host.pick("medical_history_currently_lv", 0, false);
		assertTrue(checked("disease_yes_rb"));
		host.tap("disease_no_rb");
		host.tap("anamnesis_add_update_bt");
		assertEquals("修改成功", host.lastToast());
		host.pick("medical_history_currently_lv", 0, false);
		assertTrue(checked("disease_no_rb"));
		assertEquals("药物治疗", host.text("disease_treatment_way_et"));
	}

	@Test
	public void patientFillsOtherInstitutionHistory() throws Exception {
		host = Accounts.logInAgain(host, Accounts.patient("陈七"));
		host.tap("buttom_main_my_personal_center");
		host.tap("my_pc_tab6");
		host.tap("my_anamnesis_other_medical_history");
		assertEquals("暂无病史", host.lastToast());
		host.tap("anamnesis_other_rb_xxg_abnormal");
		host.tap("anamnesis_other_preservation");
		// Marking one system abnormal is not enough, since saving needs a result for every system;
		// the loop marks the other five normal.
		assertEquals("请选择每个系统的检查结果", host.lastToast());
		for (String system : new String[] { "hx", "xh", "sj", "yd", "pfgg" }) {
			host.tap("anamnesis_other_rb_" + system + "_normal");
		}
		host.type("anamnesis_other_et_xxg", "高血压");
		host.tap("anamnesis_other_preservation");
		assertEquals("新增病史成功", host.lastToast());
		host.back();
		host.tap("my_anamnesis_other_medical_history");
		assertTrue(checked("anamnesis_other_rb_xxg_abnormal"));
		assertEquals("高血压", host.text("anamnesis_other_et_xxg"));
		// The title button switches the saved history to edit; changing one system must leave the
		// earlier abnormal choice as saved.
		host.tap("title_image_right");
		host.tap("anamnesis_other_rb_sj_not_found");
		host.tap("anamnesis_other_preservation");
		assertEquals("修改病史成功", host.lastToast());
		host.back();
		host.tap("my_anamnesis_other_medical_history");
		assertTrue(checked("anamnesis_other_rb_sj_not_found"));
		assertTrue(checked("anamnesis_other_rb_xxg_abnormal"));
	}

	@Test
	public void indexTablesAndChartsFollowTheEnteredResults() throws Exception {
		host = Accounts.logInAgain(host, Accounts.patient("陈八"));
		firstVisit("2026-03-02", false);
		// On the first visit, group 1 takes three values and group 2 takes four. Only group 1 gets
		// values on the follow-up, so its table has two dates.
		enterValues(1, "1.2", "2.5", "3.1");
		save();
		host.back();
		enterValues(2, "1.1", "5.5", "7.2", "6.0");
		save();
		host.back();
		host.back();
		host.pick("patilent_my_case_histories_select_lv", 0, false);
		host.tap("添加复诊");
		visitForm("2026-04-02", false);
		enterValues(1, "2.4", "3.0", "8.6");
		save();
		host.back();
		host.back();
		host.back();
		host.tap("指标变化");
		assertEquals("IndexChange", host.screenName());
		assertTrue(rows("index_change_lv").contains("性激素"));
		host.pick("index_change_lv", 0, false);
		assertEquals("IndexChangeTemp", host.screenName());
		host.pick("index_change_temp_list", 0, false);
		assertEquals("FSHAndFHChangeStatistics", host.screenName());
		String table = rows("statistical_list");
		// The first value entered for group 1 on each visit appears against that visit's date.
		assertTrue(table, table.contains("2026-03-02 | 1.2") && table.contains("2026-04-02 | 2.4"));
		host.back();
		host.pick("index_change_temp_list", 2, false);
		table = rows("statistical_list");
		// Template row 2 lists group 2's entries against times instead of dates, with the first
		// entry at 0 and the fourth at 90.
		assertTrue(table, table.contains("0 | 1.1") && table.contains("90 | 6.0"));
		host.back();
		host.tap("index_change_temp_linechart");
		assertEquals("LHFSHLineChart", host.screenName());
		// The third radio button switches the chart to the GnRH-test LH series, which the label
		// names.
		host.tap("lhfshlinechart_radiobutton3");
		assertEquals("GnRH激发试验LH", host.text("lhfshlinechart_change_image_tv"));
		// Opens IndexChangeSecond directly with two key=value arguments instead of going through
		// the screens, then checks that the named index's list includes 睾酮.
		host.open("IndexChangeSecond", "id=1", "name=性激素");
		assertTrue(rows("index_change_second_list").contains("睾酮"));
	}
}
