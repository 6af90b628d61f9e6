// Stand-in for the app's backend server, which can't be had: a small in-memory replacement
// that answers the app's requests in the shapes util/JsonData parses.
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A patient's treatment (db/Constant, "treatment"): what the patient's latest medical advice sets
 * out (PatientTreatmentPlan), the advice by kind (hormone pump, drugs, lifestyle, other
 * treatments), the visit templates of the patient's treatment programs (治疗计划), the treatment
 * diary (kept here), and for doctors the plan tree of a patient's case histories and the
 * follow-up plans of a program.
 * <p>
 * Medical advice, case histories, programs and visits are the medical-record area's records
 * (MedicalData), read here and never changed. An advice's kind is its treatment_way: 泵治疗 is
 * the hormone pump, 药物治疗 and 双促治疗 are drugs, 其他治疗 other treatments; the lifestyle
 * list holds every advice with food or sport advice.
 */
final class TreatmentApi {

	private static final String API = "/api/v1";
	private static final Map<Store, TreatmentApi> INSTANCES = new WeakHashMap<Store, TreatmentApi>();

	/** A treatment diary entry of a patient. */
	static final class Diary {
		String id;
		String patientId;
		/** The medical advice it was written under (the latest one when written), or null. */
		String adviceId;
		/** yyyy-MM-dd. */
		String date;
		/** yes or no: took the treatment, kept the diet, did the exercise. */
		String medicalTreatment;
		String foodAdvice;
		String sportAdvice;
		String content;
		String createdAt;
		String updatedAt;

		JSONObject toJson() throws JSONException {
			return Reply.obj("id", id, "patient_id", patientId, "medical_advice_id", adviceId, "date", date,
					"medical_treatment", medicalTreatment, "food_advice", foodAdvice, "sport_advice", sportAdvice,
					"content", content, "created_at", createdAt, "updated_at", updatedAt);
		}
	}

	private final Store store;
	private final Map<String, Diary> diaries = new LinkedHashMap<String, Diary>();

	private TreatmentApi(Store store) {
		this.store = store;
	}

	static void register(Server server) {
		TreatmentApi api = new TreatmentApi(server.getStore());
		synchronized (INSTANCES) {
			INSTANCES.put(server.getStore(), api);
		}
		server.route("GET", API + "/patients/:patient_id/medical_advices/latest", api::latestAdvice);
		server.route("GET", API + "/patients/:patient_id/hormone_pumps", req -> api.advices(req, "pump"));
		server.route("GET", API + "/patients/:patient_id/drug_treatments", req -> api.advices(req, "drug"));
		server.route("GET", API + "/patients/:patient_id/lifestyles", req -> api.advices(req, "lifestyle"));
		server.route("GET", API + "/patients/:patient_id/other_treatments", req -> api.advices(req, "other"));
		server.route("GET", API + "/treat_templates", api::treatTemplates);
		server.route("GET", API + "/treat_programs", api::plan);
		server.route("GET", API + "/treat_programs/detail", api::programDetail);
		server.route("GET", API + "/treatment_diaries", api::diaries);
		server.route("POST", API + "/treatment_diaries", api::addDiary);
		server.route("PUT", API + "/treatment_diaries/:id", api::updateDiary);
	}

	/** The id of the patient's latest diary entry, or "" (the scale area notes it on a scale). */
	static String latestDiaryId(Store store, String patientId) {
		TreatmentApi api;
		synchronized (INSTANCES) {
			api = INSTANCES.get(store);
		}
		if (api == null) {
			return "";
		}
		List<Diary> list = api.diariesOf(patientId);
		return list.isEmpty() ? "" : list.get(0).id;
	}

	// ================================================================== the treatment

	/**
	 * MYYIZZHU_URL, GET /patients/ID/medical_advices/latest?session (PatientTreatmentPlan). Reply
	 * for JsonData.getMedical_Advice: data.medical_advice{id, date, treatment_way, food_advice,
	 * sport_advice, note, further_consultation_plan, sub_case_history_id, created_at, doctor_name
	 * (flat), hospital{cn_name}, medical_advice_drugs[{drug_id, name, dose, unit, drug_category}]};
	 * data without medical_advice when the patient has none (the screen shows its empty picture).
	 */
	private Reply latestAdvice(Request req) throws Exception {
		String patientId = patientParam(req);
		List<MedicalData.Advice> advices = MedicalData.of(store).advicesOf(patientId);
		JSONObject data = new JSONObject();
		if (!advices.isEmpty()) {
			MedicalData.Advice a = advices.get(0);
			JSONObject o = Reply.obj("id", a.id, "date", day(a.date), "treatment_way", a.treatmentWay,
					"food_advice", a.foodAdvice, "sport_advice", a.sportAdvice, "note", a.note,
					"further_consultation_plan", a.furtherConsultationPlan, "sub_case_history_id", a.visitId,
					"created_at", a.createdAt, "doctor_name", a.doctorName);
			Store.Hospital hospital = store.hospital(a.hospitalId);
			o.put("hospital", Reply.obj("id", a.hospitalId, "cn_name", hospital == null ? "" : hospital.cnName));
			o.put("medical_advice_drugs", drugs(a, true));
			data.put("medical_advice", o);
		}
		return Reply.ok(data);
	}

	/**
	 * HORMONEPUMPS_URL, DRUTRTREATMENT_URL, LIFESTYLES_URL, OTHERTREATMENTS_URL, GET
	 * /patients/ID/KIND?session (PatienHormonePumps, PatienDrugsTreatment, PatientLifestyles,
	 * PatientOtherTreatments). Reply for JsonData.getTreatment: data.medical_advices[{id, date,
	 * treatment_way, food_advice, sport_advice, drugs[{id, name, unit, dose}] (always),
	 * treat_template{id, name} (the visit's), treatment_diary{...} (the latest entry written under
	 * it, when there is one)}], latest first.
	 */
	private Reply advices(Request req, String kind) throws Exception {
		String patientId = patientParam(req);
		MedicalData medical = MedicalData.of(store);
		JSONArray list = new JSONArray();
		for (MedicalData.Advice a : medical.advicesOf(patientId)) {
			if (!kind.equals(kindOf(a)) && !("lifestyle".equals(kind) && hasLifestyle(a))) {
				continue;
			}
			JSONObject o = Reply.obj("id", a.id, "date", day(a.date), "treatment_way", a.treatmentWay,
					"food_advice", a.foodAdvice, "sport_advice", a.sportAdvice, "note", a.note);
			o.put("drugs", drugs(a, false));
			JSONObject template = visitTemplate(medical, medical.visits.get(a.visitId));
			if (template != null) {
				o.put("treat_template", Reply.obj("id", template.getString("id"), "name", template.getString("name")));
			}
			for (Diary d : diariesOf(patientId)) {
				if (a.id.equals(d.adviceId)) {
					o.put("treatment_diary", d.toJson());
					break;
				}
			}
			list.put(o);
		}
		return Reply.ok(Reply.obj("medical_advices", list));
	}

	private static String kindOf(MedicalData.Advice a) {
		String way = a.treatmentWay == null ? "" : a.treatmentWay;
		if (way.contains("泵")) {
			return "pump";
		}
		if (way.contains("药物") || way.contains("双促")) {
			return "drug";
		}
		return way.length() == 0 ? "" : "other";
	}

	private static boolean hasLifestyle(MedicalData.Advice a) {
		return (a.foodAdvice != null && a.foodAdvice.trim().length() > 0)
				|| (a.sportAdvice != null && a.sportAdvice.trim().length() > 0);
	}

	/** The advice's drugs with the catalogue's name and unit (need first). */
	private JSONArray drugs(MedicalData.Advice a, boolean withCategory) throws JSONException {
		MedicalData medical = MedicalData.of(store);
		JSONArray list = new JSONArray();
		for (String need : new String[] { "need", "other" }) {
			for (String[] d : a.drugs) {
				if (!need.equals(d[2]) && !("other".equals(need) && !"need".equals(d[2]))) {
					continue;
				}
				JSONObject drug = medical.drugs.get(d[0]);
				JSONObject o = Reply.obj("id", d[0], "drug_id", d[0], "name", drug == null ? "" : drug.optString("name"),
						"unit", drug == null ? "" : drug.optString("unit"), "dose", d[1]);
				if (withCategory) {
					o.put("drug_category", d[2]);
				}
				list.put(o);
			}
		}
		return list;
	}

	/** The catalogue template a visit followed, or null. */
	private static JSONObject visitTemplate(MedicalData medical, MedicalData.Visit visit) throws JSONException {
		if (visit == null) {
			return null;
		}
		MedicalData.Program program = medical.programs.get(visit.programId);
		if (program == null || !medical.templateGroups.containsKey(program.groupId)) {
			return null;
		}
		for (JSONObject t : medical.templates(program.groupId)) {
			if (t.getString("id").equals(visit.templateId)) {
				return t;
			}
		}
		return null;
	}

	/**
	 * TREATTEMPLATES_URL, GET ?session (PatientTreatTemplates, 治疗计划). Reply for
	 * JsonData.getTreatTemplate: data.treat_templates[{id, name (group · template), created_at
	 * (the date of the visit that followed it, else the date it is planned for: the first visit's
	 * date plus the template's time_interval in days)}], for every program of the session
	 * patient, in the templates' order.
	 */
	private Reply treatTemplates(Request req) throws Exception {
		Store.User user = req.user();
		JSONArray list = new JSONArray();
		if (user.patient != null) {
			MedicalData medical = MedicalData.of(store);
			for (MedicalData.CaseHistory c : medical.caseHistoriesOf(user.patient.id)) {
				for (MedicalData.Program p : medical.programsOf(c.id)) {
					if (!medical.templateGroups.containsKey(p.groupId)) {
						continue;
					}
					List<MedicalData.Visit> visits = medical.visitsOf(p.id);
					String first = visits.isEmpty() ? null : visits.get(0).date;
					String group = medical.templateGroups.get(p.groupId).optString("name");
					for (JSONObject t : medical.templates(p.groupId)) {
						String date = null;
						for (MedicalData.Visit v : visits) {
							if (v.templateId.equals(t.getString("id"))) {
								date = day(v.date);
							}
						}
						if (date == null && first != null) {
							date = plusDays(day(first), Integer.parseInt(t.optString("time_interval", "0")));
						}
						list.put(Reply.obj("id", t.getString("id"), "name", group + " · " + t.getString("name"),
								"created_at", date, "treat_template_group_id", p.groupId));
					}
				}
			}
		}
		return Reply.ok(Reply.obj("treat_templates", list));
	}

	// ================================================================== doctors' views

	/**
	 * RETREATMENTPLAN_URL, GET ?doctor_id&patient_id&session (ReTreatmentPlanDetail,
	 * DoctorMyPatientTreatmentPlan): the patient's plan, for JsonData.getTreatmantPlan as
	 * data.diseases[{id, cn_name, treat_template_groups[{id, name, treat_templates[{id, name,
	 * sub_case_history_id (the patient's visit of it, "" when not made)}]}]}] (one disease per
	 * case history, one group per program) and for JsonData.getTreatPrograms as
	 * data.treat_programs[{id, case_history_id, treat_template_group_id, name}].
	 */
	private Reply plan(Request req) throws Exception {
		String patientId = patientId(req, req.required("patient_id", "缺少患者"));
		MedicalData medical = MedicalData.of(store);
		JSONArray diseases = new JSONArray();
		JSONArray programs = new JSONArray();
		for (MedicalData.CaseHistory c : medical.caseHistoriesOf(patientId)) {
			JSONObject disease = medical.diseases.get(c.diseaseId);
			JSONObject d = Reply.obj("id", c.diseaseId, "cn_name", disease == null ? "" : disease.optString("cn_name"),
					"case_history_id", c.id);
			JSONArray groups = new JSONArray();
			for (MedicalData.Program p : medical.programsOf(c.id)) {
				JSONObject group = medical.templateGroups.get(p.groupId);
				if (group == null) {
					continue;
				}
				JSONArray templates = new JSONArray();
				List<MedicalData.Visit> visits = medical.visitsOf(p.id);
				for (JSONObject t : medical.templates(p.groupId)) {
					String visitId = "";
					for (MedicalData.Visit v : visits) {
						if (v.templateId.equals(t.getString("id"))) {
							visitId = v.id;
						}
					}
					templates.put(Reply.obj("id", t.getString("id"), "name", t.getString("name"),
							"sub_case_history_id", visitId));
				}
				JSONObject g = Reply.obj("id", p.groupId, "name", group.optString("name"), "treat_program_id", p.id);
				g.put("treat_templates", templates);
				groups.put(g);
				programs.put(Reply.obj("id", p.id, "case_history_id", c.id, "treat_template_group_id", p.groupId,
						"name", group.optString("name")));
			}
			d.put("treat_template_groups", groups);
			diseases.put(d);
		}
		JSONObject data = new JSONObject();
		data.put("diseases", diseases);
		data.put("treat_programs", programs);
		return Reply.ok(data);
	}

	/**
	 * RETREATMENTPLANDETAIL_URL, GET ?doctor_id&patient_id&treat_program_id&session
	 * (ReTreatmentPlan): the program's follow-up plan: data.treat_program{id, name,
	 * sub_case_histories[{id, date, category, treat_template_name}], further_consultation_plan
	 * (the dates of the program's latest advice)}.
	 */
	private Reply programDetail(Request req) throws Exception {
		String patientId = patientId(req, req.required("patient_id", "缺少患者"));
		MedicalData medical = MedicalData.of(store);
		MedicalData.Program p = medical.programs.get(req.param("treat_program_id", ""));
		MedicalData.CaseHistory c = p == null ? null : medical.caseHistories.get(p.caseHistoryId);
		if (c == null || !c.patientId.equals(patientId)) {
			return Reply.fail(Reply.NOT_FOUND, "复诊计划不存在");
		}
		JSONArray visits = new JSONArray();
		String plan = "";
		for (MedicalData.Visit v : medical.visitsOf(p.id)) {
			JSONObject t = visitTemplate(medical, v);
			visits.put(Reply.obj("id", v.id, "date", day(v.date), "category", v.category, "treat_template_name",
					t == null ? "" : t.getString("name")));
			MedicalData.Advice a = medical.adviceOf(v.id);
			if (a != null && a.furtherConsultationPlan != null && a.furtherConsultationPlan.length() > 0) {
				plan = a.furtherConsultationPlan;
			}
		}
		JSONObject group = medical.templateGroups.get(p.groupId);
		JSONObject o = Reply.obj("id", p.id, "name", group == null ? "" : group.optString("name"),
				"further_consultation_plan", plan);
		o.put("sub_case_histories", visits);
		return Reply.ok(Reply.obj("treat_program", o));
	}

	// ================================================================== the diary

	/**
	 * TREATMENTDIARIES_URL, GET ?session (PatientTreatmentDiaries). Reply for
	 * JsonData.getTreatmentDiaries: data.treatment_diaries[{id, date, medical_treatment,
	 * food_advice, sport_advice (yes | no), content, ...}], latest date first.
	 */
	private Reply diaries(Request req) throws Exception {
		Store.User user = req.user();
		JSONArray list = new JSONArray();
		if (user.patient != null) {
			for (Diary d : diariesOf(user.patient.id)) {
				list.put(d.toJson());
			}
		}
		return Reply.ok(Reply.obj("treatment_diaries", list));
	}

	/**
	 * ADDTREATMENTDIARIES_URL, POST {session, medical_advice_id?, content, medical_treatment,
	 * food_advice, sport_advice (yes | no, or 是 | 否), date (yyyy-M-d, not after today)}: a new
	 * entry of the session patient, under the advice named (one of theirs) or else their latest.
	 * Reply: data.treatment_diary.
	 */
	private Reply addDiary(Request req) throws Exception {
		Store.Patient patient = patient(req);
		Diary d = new Diary();
		d.patientId = patient.id;
		fill(req, d);
		d.adviceId = advice(patient.id, req.param("medical_advice_id"));
		if (d.adviceId == null) {
			List<MedicalData.Advice> advices = MedicalData.of(store).advicesOf(patient.id);
			d.adviceId = advices.isEmpty() ? null : advices.get(0).id;
		}
		d.id = store.nextId("treatment_diary");
		d.createdAt = Store.now();
		d.updatedAt = d.createdAt;
		diaries.put(d.id, d);
		return Reply.ok("新增成功", Reply.obj("treatment_diary", d.toJson()));
	}

	/**
	 * UPDATETREATMENTDIARIES_URL, PUT /treatment_diaries/ID {the same fields}: changes an entry
	 * of the session patient (its advice only when medical_advice_id names one of theirs).
	 */
	private Reply updateDiary(Request req) throws Exception {
		Store.Patient patient = patient(req);
		Diary d = diaries.get(req.pathParam("id"));
		if (d == null || !d.patientId.equals(patient.id)) {
			return Reply.fail(Reply.NOT_FOUND, "日记不存在");
		}
		Diary changed = new Diary();
		fill(req, changed);
		d.date = changed.date;
		d.content = changed.content;
		d.medicalTreatment = changed.medicalTreatment;
		d.foodAdvice = changed.foodAdvice;
		d.sportAdvice = changed.sportAdvice;
		String advice = advice(patient.id, req.param("medical_advice_id"));
		if (advice != null) {
			d.adviceId = advice;
		}
		d.updatedAt = Store.now();
		return Reply.ok("修改成功", Reply.obj("treatment_diary", d.toJson()));
	}

	private static void fill(Request req, Diary d) {
		d.content = req.required("content", "请填写治疗详情");
		d.medicalTreatment = flag(req, "medical_treatment");
		d.foodAdvice = flag(req, "food_advice");
		d.sportAdvice = flag(req, "sport_advice");
		String date = day(req.required("date", "请选择日期"));
		if (date == null) {
			throw new Reply.Failure(Reply.BAD_PARAM, "日期格式不正确");
		}
		if (date.compareTo(day(Store.now())) > 0) {
			throw new Reply.Failure(Reply.BAD_PARAM, "日记日期不能晚于今天");
		}
		d.date = date;
	}

	private static String flag(Request req, String name) {
		String value = req.param(name, "yes");
		if ("yes".equals(value) || "是".equals(value)) {
			return "yes";
		}
		if ("no".equals(value) || "否".equals(value)) {
			return "no";
		}
		throw new Reply.Failure(Reply.BAD_PARAM, "选项不正确");
	}

	/** The advice id when it names one of the patient's advices, else null. */
	private String advice(String patientId, String adviceId) {
		MedicalData.Advice a = adviceId == null ? null : MedicalData.of(store).advices.get(adviceId);
		return a != null && a.patientId.equals(patientId) ? a.id : null;
	}

	/** The patient's entries, latest date first (then latest written first). */
	private List<Diary> diariesOf(String patientId) {
		List<Diary> list = new ArrayList<Diary>();
		for (Diary d : diaries.values()) {
			if (d.patientId.equals(patientId)) {
				list.add(d);
			}
		}
		list.sort((a, b) -> a.date.equals(b.date) ? Long.compare(Long.parseLong(b.id), Long.parseLong(a.id))
				: b.date.compareTo(a.date));
		return list;
	}

	// ================================================================== helpers

	/** The session user's patient record; doctors and others are refused. */
	private static Store.Patient patient(Request req) {
		Store.User user = req.user();
		if (user.patient == null || !Store.PATIENT.equals(user.identity)) {
			throw new Reply.Failure(Reply.FORBIDDEN, "只有患者可以写治疗日记");
		}
		return user.patient;
	}

	/** The :patient_id of the path, checked as patientId does. */
	private String patientParam(Request req) {
		return patientId(req, req.pathParam("patient_id"));
	}

	/**
	 * A patient id the session user may read: their own patient record, or any patient for a
	 * doctor. Unknown ids are refused with 40404, other users with 40303.
	 */
	private String patientId(Request req, String patientId) {
		Store.User user = req.user();
		boolean known = false;
		for (Store.User u : store.users.values()) {
			if (u.patient != null && u.patient.id.equals(patientId)) {
				known = true;
			}
		}
		if (!known) {
			throw new Reply.Failure(Reply.NOT_FOUND, "患者不存在");
		}
		boolean self = user.patient != null && user.patient.id.equals(patientId);
		if (!self && !Store.DOCTOR.equals(user.identity)) {
			throw new Reply.Failure(Reply.FORBIDDEN, "无权查看该患者的治疗方案");
		}
		return patientId;
	}

	/** A date or time as yyyy-MM-dd (from yyyy-M-d, with or without a time), or null. */
	static String day(String value) {
		if (value == null) {
			return null;
		}
		String text = value.trim();
		int space = text.indexOf(' ');
		if (space > 0) {
			text = text.substring(0, space);
		}
		SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d", Locale.US);
		in.setLenient(false);
		try {
			Date date = in.parse(text);
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
		} catch (ParseException e) {
			return null;
		}
	}

	private static String plusDays(String day, int days) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			c.setTime(f.parse(day));
			c.add(Calendar.DAY_OF_MONTH, days);
			return f.format(c.getTime());
		} catch (ParseException e) {
			return day;
		}
	}
}
