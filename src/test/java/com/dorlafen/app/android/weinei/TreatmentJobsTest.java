package com.dorlafen.app.android.weinei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Checkable;

import host.Host;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The treatment jobs, each from the launcher activity through the app's screens
 * against the server: the treatment a patient's latest advice sets out, the treatment diary, a
 * self-evaluation, a psychological scale, and a patient's plan as a doctor sees it.
 */
@RunWith(RobolectricTestRunner.class)
public class TreatmentJobsTest {

	private final Host host = new Host();

	@After
	public void close() {
		host.close();
	}

	private boolean checked(String id) {
		return ((Checkable) host.find(id)).isChecked();
	}

	private void patientCentre(String name) throws Exception {
		Accounts.logIn(host, Accounts.patient(name));
		host.tap("buttom_main_my_personal_center");
	}

	/**
	 * A patient with two visits of 男性IHH脉冲治疗 and the advice of each, made through the
	 * medical-record endpoints (the case-history jobs test their screens): 2026-01-10 药物治疗
	 * (绒促性素 2000, 尿促性素 75, 低盐饮食) and 2026-02-10 泵治疗 (戈那瑞林 10, 清淡饮食,
	 * 每天步行30分钟, next visit 2026-05-10). Returns {phone, patient id}.
	 */
	private static String[] patientWithAdvice(String name) throws Exception {
		String phone = Accounts.patient(name);
		JSONObject user = Accounts.session(phone);
		String session = user.getString("user_session_key");
		JSONObject visit = Accounts.post("/api/v1/sub_case_histories", new JSONObject().put("user_session_key", session)
				.put("treat_template_group_id", "1").put("disease_id", "1").put("doctor_name", "王医生")
				.put("hospital_id", "1").put("date", "2026-1-10").put("usage", "new"))
				.getJSONObject("data").getJSONObject("sub_case_history");
		Accounts.post("/api/v1/medical_advices", new JSONObject().put("user_session_key", session)
				.put("sub_case_history_id", visit.getString("id")).put("date", "2026-1-10").put("treatment_way", "药物治疗")
				.put("drug_id", "2").put("dose", "2000").put("food_advice", "低盐饮食")
				.put("other_drugs", new JSONArray().put(new JSONObject().put("drug_id", "3").put("dose", "75"))));
		String second = Accounts.post("/api/v1/sub_case_histories", new JSONObject().put("user_session_key", session)
				.put("treat_template_group_id", "1").put("disease_id", "1").put("doctor_name", "王医生")
				.put("hospital_id", "1").put("date", "2026-2-10").put("usage", "add")
				.put("case_history_id", visit.getString("case_history_id")))
				.getJSONObject("data").getJSONObject("sub_case_history").getString("id");
		Accounts.post("/api/v1/medical_advices", new JSONObject().put("user_session_key", session)
				.put("sub_case_history_id", second).put("date", "2026-2-10").put("treatment_way", "泵治疗")
				.put("drug_id", "1").put("dose", "10").put("food_advice", "清淡饮食").put("sport_advice", "每天步行30分钟")
				.put("further_consultation_plan", "2026-05-10"));
		return new String[] { phone, user.getJSONObject("patient").getString("id") };
	}


	/** Answers the questions on screen with the options given (A, B, ...; one more on the last changes it), then submits. */
	private void answer(String... options) {
		for (String option : options) {
			host.tap("radiobutton_" + option);
		}
		assertEquals("提交", host.text("next_question"));
		host.tap("next_question");
	}

	/** The latest advice and the advice by kind, and the program's templates with their dates. */
	@Test
	public void treatmentShowsTheLatestAdviceAndItsParts() throws Exception {
		Accounts.logIn(host, patientWithAdvice("赵治疗")[0]);
		host.tap("buttom_main_my_personal_center");
		host.tap("my_pc_tab2");
		assertEquals("PatientTreatmentPlan", host.screenName());
		assertEquals("2026-02-10", host.text("patient_treatment_plan_time"));
		assertEquals("王医生", host.text("patient_treatment_plan_doctor_name"));
		assertEquals("北京市人民医院", host.text("patient_treatment_plan_history_name"));
		assertEquals("治疗方法：泵治疗", host.text("patient_treatment_plan_treatment_way"));
		assertEquals("药物：戈那瑞林: 10μg ;   ", host.text("patient_treatment_plan_drug"));
		assertEquals("运动：每天步行30分钟", host.text("patient_treatment_plan_sport_advice"));
		assertEquals("下次复诊计划：2026-05-10", host.text("patient_treatment_plan_further_consultation_plan"));

		host.tap("treatment_plan_hormone_pumps");
		String shown = host.show();
		assertTrue(shown, shown.contains("rows: 1") && shown.contains("激素泵 | 2026-02-10 | 戈那瑞林  10μg"));
		host.back();
		host.tap("treatment_plan_drugs_treatment");
		shown = host.show();
		assertTrue(shown, shown.contains("rows: 1") && shown.contains("2026-01-10 | 绒促性素  2000IU | 尿促性素  75IU"));
		host.back();
		host.tap("treatment_plan_lifestyles");
		shown = host.show();
		assertTrue(shown, shown.contains("[0] | 生活方式 | 2026-02-10 | 饮食:清淡饮食  运动:每天步行30分钟"));
		assertTrue(shown, shown.contains("[1] | 生活方式 | 2026-01-10 | 饮食:低盐饮食  运动:"));
		host.back();
		host.tap("treatment_plan_other_treatments");
		assertTrue(host.show().contains("other_treatment_null"));
		host.back();
		host.tap("treatment_plan_treat_templates");
		shown = host.show();
		assertTrue(shown, shown.contains("[0] | 治疗计划 | 2026-01-10 | 男性IHH脉冲治疗 · 初诊"));
		assertTrue(shown, shown.contains("[2] | 治疗计划 | 2026-04-10 | 男性IHH脉冲治疗 · 复诊（3个月）"));
	}

	/** The follow-up plans: a doctor sees a patient's plan tree, opens a visit, and the programs. */
	@Test
	public void doctorSeesThePatientsPlan() throws Exception {
		String[] patient = patientWithAdvice("钱病人");
		String doctor = Accounts.doctor("孙医生");
		Accounts.link(patient[0], doctor);
		Accounts.logIn(host, doctor);
		host.tap("buttom_main_my_personal_center");
		host.tap("my_pc_tab2");
		host.pick("my_patient_listview", 1, false);
		assertEquals("MyPatientDetails", host.screenName());
		host.tap("my_patient_detail_treatmentplan");
		assertEquals("ReTreatmentPlanDetail", host.screenName());
		assertTrue(host.show(), host.show().contains("[0] | 特发性低促性腺激素性性腺功能减退症 | 男性IHH脉冲治疗"));
		host.tap("男性IHH脉冲治疗");
		assertEquals("ReTreatmentPlanDetailDetail", host.screenName());
		assertTrue(host.show(), host.show().contains("rows: 4"));
		host.tap("复诊（3个月）");
		assertEquals("暂无检查项目", host.lastToast());
		assertEquals("ReTreatmentPlanDetailDetail", host.screenName());
		host.tap("复诊（1个月）");
		assertEquals("PatientMyCaseHistoriesDetails", host.screenName());

		// Nothing in the app opens the follow-up plans: the launcher's open command does.
		host.open("DoctorMyPatientTreatmentPlan", "id=" + patient[1]);
		assertTrue(host.show(), host.show().contains("rows: 1") && host.show().contains("复诊计划1"));
		host.pick("retreament_plan_list", 0, false);
		assertEquals("ReTreatmentPlan", host.screenName());
	}

	/** A diary entry is written, listed, opened with what was saved, changed and listed again. */
	@Test
	public void diaryEntryIsWrittenChangedAndListed() throws Exception {
		patientCentre("陈日记");
		host.tap("my_pc_tab2");
		assertEquals("PatientTreatmentPlan", host.screenName());
		host.tap("treatment_plan_treatment_diaries");
		host.tap("treatment_diares_rl");
		assertEquals("PatientTreatmentDiaries", host.screenName());
		assertTrue(host.show().contains("teatment_diaries_null"));

		host.tap("title_image_right");
		assertEquals("PatientTreatmentDiariesAdd", host.screenName());
		host.tap("diaries_add_btn");
		assertEquals("治疗详情不能为空", host.lastToast());
		host.type("medical_advices_food_et", "按时用泵，饮食清淡");
		host.tap("radiobutton_run_no");
		host.tap("diaries_add_btn");
		assertEquals("新增成功", host.lastToast());
		assertEquals("PatientTreatmentDiaries", host.screenName());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(host.show(), host.show().contains("[0] | 治疗日记 | " + today + " | 日记详情:按时用泵，饮食清淡"));

		host.pick("teatment_diaries_ls", 0, false);
		assertEquals("按时用泵，饮食清淡", host.text("medical_advices_food_et"));
		assertEquals(today, host.text("diaries_add_tv"));
		assertTrue(checked("radiobutton_run_no"));
		assertTrue(checked("radiobutton_drug_yes"));
		host.tap("title_image_right");
		host.type("medical_advices_food_et", "漏用一次泵");
		host.tap("radiobutton_drug_no");
		host.tap("diaries_add_btn");
		assertEquals("修改成功", host.lastToast());
		assertTrue(host.show(), host.show().contains("rows: 1"));
		assertTrue(host.show().contains("日记详情:漏用一次泵"));

		host.pick("teatment_diaries_ls", 0, false);
		assertTrue(checked("radiobutton_drug_no"));
		assertTrue(checked("radiobutton_run_no"));
		assertTrue(checked("radiobutton_food_yes"));
	}

	/** A self-evaluation is answered, scored (total and each answer) and kept in the history. */
	@Test
	public void selfEvaluationIsScoredAndKept() throws Exception {
		patientCentre("林自评");
		host.tap("my_pc_tab2");
		host.tap("treatment_plan_treatment_diaries");
		host.tap("self_evaluation_rl");
		assertEquals("PatientTreatmentSelfEcaluation", host.screenName());
		host.tap("title_image_right");
		assertEquals("PatientTreatmentSeltEcaluationMode", host.screenName());
		host.tap("patient_treatment_self_mode_strat");
		assertEquals("请选择模板", host.lastToast());
		host.pick("patient_treatment_self_mode_els", 0, false);
		host.tap("泵治疗自我评价");
		host.tap("patient_treatment_self_mode_strat");
		assertEquals("PatientTreatmentSeltEcaluationMatter", host.screenName());
		assertEquals("5", host.text("matter_sum_quantity"));
		assertEquals("1. 近一周是否按时佩戴激素泵", host.text("matter_title"));

		// 每天按时佩戴 3, 轻度红肿 1, 经常延迟 0, 良好 2, 一般 1 (first 不满意 0, changed before 提交)
		answer("A", "B", "C", "A", "C", "B");
		assertEquals("提交成功", host.lastToast());
		assertEquals("PatientTreatmentSelfEcaluationResult", host.screenName());
		assertEquals("7", host.text("self_ecaluation_sum"));
		assertTrue(host.show(), host.show().contains("[2] | 3.   | C"));

		host.back();
		assertEquals("PatientTreatmentSelfEcaluation", host.screenName());
		assertTrue(host.show(), host.show().contains("[0] | 泵治疗自我评价 | 7分"));
		host.pick("teatment_diaries_ls", 0, false);
		assertEquals("7", host.text("self_ecaluation_sum"));
	}

	/** Each row of the self-evaluation history opens its own score, also above a row of 0. */
	@Test
	public void selfEvaluationHistoryRowsOpenTheirOwnScore() throws Exception {
		patientCentre("林两评");
		host.tap("my_pc_tab2");
		host.tap("treatment_plan_treatment_diaries");
		host.tap("self_evaluation_rl");
		for (String option : new String[] { "C", "A" }) { // each answer C (0), then each A (11)
			host.tap("title_image_right");
			host.pick("patient_treatment_self_mode_els", 0, false);
			host.tap("泵治疗自我评价");
			host.tap("patient_treatment_self_mode_strat");
			answer(option, option, option, option, option);
			host.back();
		}
		assertTrue(host.show(), host.show().contains("[0] | 泵治疗自我评价 | 11分") && host.show().contains("[1] | 泵治疗自我评价 | 0分"));
		host.pick("teatment_diaries_ls", 0, false);
		assertEquals("11", host.text("self_ecaluation_sum"));
	}

	/**
	 * A scale is answered; the score of each dimension and the total are shown with their
	 * interpretations, and the history shows them again.
	 */
	@Test
	public void scaleIsScoredByDimensionAndInterpreted() throws Exception {
		patientCentre("吴量表");
		host.tap("my_pc_tab8");
		assertEquals("PatientPsychologicalScaleMode", host.screenName());
		host.pick("patient_psychologisalemode_els", 0, false);
		host.tap("患者健康问卷抑郁量表（PHQ-9）");
		host.tap("patient_psychologisalemode_strat");
		assertEquals("PatientMeasurementmatterMatter", host.screenName());
		assertEquals("9", host.text("matter_sum_quantity"));

		// points 1,0,2,1,0,3,1,0,0: 情绪症状 (1,2,6,9) 4, 躯体症状 (3,4,5,7,8) 4, total 8 (the last
		// first 几乎每天 3, changed before 提交)
		answer("B", "A", "C", "B", "A", "D", "B", "A", "D", "A");
		assertEquals("提交成功", host.lastToast());
		assertEquals("PatientPsychologicalScaleDetailedScore", host.screenName());
		assertEquals("8", host.text("scale_sum"));
		assertEquals("可能有轻度抑郁，建议多与家人朋友交流，保持规律作息。", host.text("test_result_interpretation_tv"));
		String shown = host.show();
		assertTrue(shown, shown.contains("4 分 | 情绪症状 | 情绪偏低落，需要关注"));
		assertTrue(shown, shown.contains("4 分 | 躯体症状 | 躯体状况良好"));

		host.back();
		host.tap("my_pc_tab8");
		host.tap("title_image_right");
		assertEquals("PatientPsychologicalScaleHistory", host.screenName());
		assertTrue(host.show(), host.show().contains("[0] | 患者健康问卷抑郁量表（PHQ-9）"));
		host.pick("patient_psycholog_history_ls", 0, false);
		assertEquals("PatientPsychologicalScaleResult", host.screenName());
		assertEquals("8", host.text("test_fraction"));
		assertEquals("可能有轻度抑郁，建议多与家人朋友交流，保持规律作息。", host.text("scale_result_interpretation_tv"));
	}

	/** The server refuses a scale submitted by someone who is not a patient; the screen says why and stays. */
	@Test
	public void scaleFromADoctorIsRefused() throws Exception {
		Accounts.logIn(host, Accounts.doctor("周医生"));
		host.open("PatientPsychologicalScaleMode");
		host.pick("patient_psychologisalemode_els", 1, false);
		host.tap("广泛性焦虑量表（GAD-7）");
		host.tap("patient_psychologisalemode_strat");
		answer("A", "A", "A", "A", "A", "A", "A");
		assertEquals("只有患者可以进行量表测评", host.lastToast());
		assertEquals("PatientMeasurementmatterMatter", host.screenName());
		host.open("PatientPsychologicalScaleHistory");
		assertFalse(host.show().contains("rows: 1"));
	}
}
