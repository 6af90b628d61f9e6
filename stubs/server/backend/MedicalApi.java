// Stand-in for the app's backend server, which can't be had: a small in-memory replacement
// that answers the app's requests in the shapes util/JsonData parses.
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Medical records (db/Constant, "case histories" and "index charts"): a patient's case histories
 * (one per disease), each with treatment programs (a template group) and their visits; each visit's
 * inspection groups with the values and photos entered; the medical advice of a visit with its
 * drugs; the patient's disease history (named diseases and the other-institution form); and the
 * index tables and charts drawn from the entered values. Catalogues come from medical.json (see
 * MedicalData). A doctor reads a patient's records by passing patient_id and may write only the
 * medical advice.
 */
final class MedicalApi {

	private static final String API = "/api/v1";

	private final Store store;
	private final MedicalData data;

	private MedicalApi(Store store) {
		this.store = store;
		this.data = MedicalData.of(store);
	}

	static void register(Server server) {
		MedicalApi api = new MedicalApi(server.getStore());
		server.route("GET", API + "/diseases", api::diseases);
		server.route("GET", API + "/drugs", api::drugs);
		server.route("GET", API + "/case_histories", req -> api.caseHistories(req, null));
		server.route("GET", API + "/patients/:patient_id/case_histories", req -> api.caseHistories(req, req.pathParam("patient_id")));
		server.route("GET", API + "/case_histories/:case_history_id/sub_case_histories", api::programs);
		server.route("GET", API + "/sub_case_histories/:id", api::visit);
		server.route("POST", API + "/sub_case_histories", api::addVisit);
		server.route("GET", API + "/sub_case_histories/:sub_case_history_id/inspect_results", api::inspectResults);
		server.route("POST", API + "/inspect_results", req -> api.saveInspectResult(req, null));
		server.route("PUT", API + "/inspect_results/:id", req -> api.saveInspectResult(req, req.pathParam("id")));
		server.route("POST", API + "/medical_advices", req -> api.saveAdvice(req, null));
		server.route("PUT", API + "/medical_advices/:medical_advice_id", req -> api.saveAdvice(req, req.pathParam("medical_advice_id")));
		server.route("GET", API + "/disease_histories", api::diseaseHistories);
		server.route("POST", API + "/disease_histories", req -> api.saveDiseaseHistory(req, null));
		server.route("PUT", API + "/disease_histories/:id", req -> api.saveDiseaseHistory(req, req.pathParam("id")));
		server.route("GET", API + "/index_groups", api::indexGroups);
		server.route("GET", API + "/index_groups/:id", api::indexGroup);
		server.route("GET", API + "/index_items/:id", api::indexItem);
	}

	// ================================================================== who

	/**
	 * The patient record whose records the request reads: the doctor's patient_id (doctor mode),
	 * or the session patient's own.
	 */
	private Store.Patient patient(Request req, Store.User user, String patientId) {
		if (patientId == null) {
			patientId = req.param("patient_id");
		}
		if (patientId != null && isDoctor(user)) {
			Store.Patient patient = patientById(patientId);
			if (patient == null) {
				throw new Reply.Failure(Reply.NOT_FOUND, "病人不存在");
			}
			return patient;
		}
		return own(user);
	}

	/** The session user's own patient record; refuses users who are not verified patients. */
	private Store.Patient own(Store.User user) {
		if (user.patient == null || !Store.PATIENT.equals(user.identity)) {
			throw new Reply.Failure(Reply.FORBIDDEN, "请先完成病人实名认证");
		}
		return user.patient;
	}

	private static boolean isDoctor(Store.User user) {
		return Store.DOCTOR.equals(user.identity) && user.doctor != null;
	}

	private Store.Patient patientById(String id) {
		for (Store.User u : store.users.values()) {
			if (u.patient != null && id.equals(u.patient.id)) {
				return u.patient;
			}
		}
		return null;
	}

	private Store.User doctorUser(String doctorId) {
		for (Store.User u : store.users.values()) {
			if (u.doctor != null && doctorId.equals(u.doctor.id)) {
				return u;
			}
		}
		return null;
	}

	/** The visit of a patient; refuses an unknown one or another patient's. */
	private MedicalData.Visit visitOf(String id, Store.Patient patient) {
		MedicalData.Visit visit = id == null ? null : data.visits.get(id);
		if (visit == null || !data.patientOf(visit).equals(patient.id)) {
			throw new Reply.Failure(Reply.NOT_FOUND, "病历不存在");
		}
		return visit;
	}

	/** Runs a handler; a refusal keeps the data keys the screen's parser indexes (empty). */
	private interface Body {
		Reply run() throws Exception;
	}

	private static Reply keeping(String key, Body body) throws Exception {
		try {
			return body.run();
		} catch (Reply.Failure f) {
			JSONObject d = new JSONObject();
			d.put(key, new JSONObject());
			return Reply.envelope(f.getCode(), f.getMessage(), d);
		}
	}

	// ================================================================== dates

	/** yyyy-M-d (or yyyy-MM-dd, a time may follow) as yyyy-MM-dd; null when it is no date. */
	static String day(String text) {
		if (text == null) {
			return null;
		}
		String[] parts = text.trim().split("[ T]")[0].split("-");
		if (parts.length != 3) {
			return null;
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d", Locale.US);
			f.setLenient(false);
			Date d = f.parse(parts[0] + "-" + parts[1] + "-" + parts[2]);
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
		} catch (ParseException | NumberFormatException e) {
			return null;
		}
	}

	private static String requiredDay(Request req, String name, String label) {
		String text = req.required(name, "请选择" + label);
		String day = day(text);
		if (day == null) {
			throw new Reply.Failure(Reply.BAD_PARAM, label + "格式不正确");
		}
		return day;
	}

	// ================================================================== catalogues

	/**
	 * DISEASES_URL, GET: the diseases with their template groups. Reply for JsonData.getDiseaseMode
	 * and getDiseaseName: data.diseases[{id, cn_name, en_name, en_abbr, description,
	 * treat_template_groups[{id, name, disease_id}]}].
	 */
	private Reply diseases(Request req) throws Exception {
		req.user();
		JSONArray list = new JSONArray();
		for (JSONObject d : data.diseaseList()) {
			list.put(diseaseJson(d, true));
		}
		return Reply.ok(Reply.obj("diseases", list));
	}

	private JSONObject diseaseJson(JSONObject d, boolean groups) throws JSONException {
		JSONObject o = Reply.obj("id", d.getString("id"), "cn_name", d.getString("cn_name"), "en_name",
				d.optString("en_name"), "en_abbr", d.optString("en_abbr"), "description", d.optString("description"));
		if (groups) {
			JSONArray list = new JSONArray();
			JSONArray src = d.getJSONArray("treat_template_groups");
			for (int i = 0; i < src.length(); i++) {
				JSONObject g = src.getJSONObject(i);
				list.put(Reply.obj("id", g.getString("id"), "name", g.getString("name"), "disease_id", d.getString("id")));
			}
			o.put("treat_template_groups", list);
		}
		return o;
	}

	/** DRUGS_URL, GET: reply for JsonData.getDrugs, data.drugs[{id, name, unit}]. */
	private Reply drugs(Request req) throws Exception {
		req.user();
		JSONArray list = new JSONArray();
		for (JSONObject d : data.drugs.values()) {
			list.put(Reply.obj("id", d.getString("id"), "name", d.getString("name"), "unit", d.getString("unit")));
		}
		return Reply.ok(Reply.obj("drugs", list));
	}

	// ================================================================== case histories

	/**
	 * MYCASE_HISTORIESELECT_URL (own) and PATIENTCASE_URL (a doctor's patient), GET: reply for
	 * JsonData.getDisease, data.case_histories[{id, created_at, patient_id, disease{id, cn_name,
	 * en_name, en_abbr, description}}].
	 */
	private Reply caseHistories(Request req, String patientId) throws Exception {
		Store.User user = req.user();
		Store.Patient patient = patient(req, user, patientId);
		JSONArray list = new JSONArray();
		for (MedicalData.CaseHistory c : data.caseHistoriesOf(patient.id)) {
			JSONObject o = Reply.obj("id", c.id, "created_at", c.createdAt, "patient_id", c.patientId);
			o.put("disease", diseaseJson(data.diseases.get(c.diseaseId), false));
			list.put(o);
		}
		return Reply.ok(Reply.obj("case_histories", list));
	}

	/**
	 * MYSUBCASE_HISTORIES_URL, GET [&patient_id]: the treatment programs of a case history. Reply
	 * for JsonData.getTreat_programs: data.treat_programs[{id, case_history_id,
	 * treat_template_group_id, treat_template_group_name, sub_case_histories_available (true while
	 * the group has visits left), sub_case_histories[{id, time_interval, category, date,
	 * treat_template_name, doctor_name, hospital{cn_name}}] (by date)}].
	 */
	private Reply programs(Request req) throws Exception {
		Store.User user = req.user();
		Store.Patient patient = patient(req, user, null);
		MedicalData.CaseHistory c = data.caseHistories.get(req.pathParam("case_history_id"));
		if (c == null || !c.patientId.equals(patient.id)) {
			return Reply.fail(Reply.NOT_FOUND, "病历不存在");
		}
		JSONArray list = new JSONArray();
		for (MedicalData.Program p : data.programsOf(c.id)) {
			JSONObject group = data.templateGroups.get(p.groupId);
			List<MedicalData.Visit> visits = data.visitsOf(p.id);
			JSONObject o = Reply.obj("id", p.id, "case_history_id", c.id, "treat_template_group_id", p.groupId,
					"treat_template_group_name", group.getString("name"));
			o.put("sub_case_histories_available",
					!visits.isEmpty() && visits.size() < group.getJSONArray("treat_templates").length());
			JSONArray subs = new JSONArray();
			for (MedicalData.Visit v : visits) {
				subs.put(visitJson(v));
			}
			o.put("sub_case_histories", subs);
			list.put(o);
		}
		return Reply.ok(Reply.obj("treat_programs", list));
	}

	private JSONObject template(MedicalData.Visit v) throws JSONException {
		for (JSONObject t : data.templates(data.programs.get(v.programId).groupId)) {
			if (t.getString("id").equals(v.templateId)) {
				return t;
			}
		}
		throw new IllegalStateException("no template " + v.templateId);
	}

	private JSONObject visitJson(MedicalData.Visit v) throws JSONException {
		JSONObject t = template(v);
		JSONObject o = Reply.obj("id", v.id, "time_interval", t.optString("time_interval"), "category", v.category,
				"date", v.date, "treat_template_id", v.templateId, "treat_template_name", t.getString("name"),
				"doctor_name", v.doctorName, "created_at", v.createdAt);
		Store.Hospital h = store.hospital(v.hospitalId);
		o.put("hospital", Reply.obj("id", v.hospitalId, "cn_name", h == null ? "" : h.cnName));
		return o;
	}

	/**
	 * SUBCASEHISTORIES, GET [&patient_id]: one visit. Reply for JsonData.getSuCaseHistoriesDetails:
	 * data.sub_case_history{id, date, category, treat_template_name, doctor_name, hospital,
	 * inspect_groups[{id, name, child_groups_count}], medical_advice?} and data.medical_advice?.
	 */
	private Reply visit(Request req) throws Exception {
		return keeping("sub_case_history", () -> {
			Store.User user = req.user();
			Store.Patient patient = patient(req, user, null);
			MedicalData.Visit v = visitOf(req.pathParam("id"), patient);
			JSONObject o = visitJson(v);
			JSONArray groups = new JSONArray();
			JSONArray ids = template(v).getJSONArray("inspect_groups");
			for (int i = 0; i < ids.length(); i++) {
				JSONObject g = data.inspectGroups.get(ids.getString(i));
				groups.put(Reply.obj("id", g.getString("id"), "name", g.getString("name"), "child_groups_count", "0"));
			}
			o.put("inspect_groups", groups);
			JSONObject d = new JSONObject();
			MedicalData.Advice advice = data.adviceOf(v.id);
			if (advice != null) {
				o.put("medical_advice", adviceJson(advice));
				d.put("medical_advice", adviceJson(advice));
			}
			d.put("sub_case_history", o);
			return Reply.ok(d);
		});
	}

	/**
	 * SUBCASEHISTORIES_URL, POST {treat_template_group_id, case_history_id?, disease_id,
	 * doctor_id | doctor_name, hospital_id, date, usage (new | add)}: a first visit of a new
	 * program (making the disease's case history when there is none), or the program's next visit,
	 * which may not be dated before the visits it follows. Reply for
	 * JsonData.getSuCaseHistoriesDetailsId: data.sub_case_history{id, ...} (kept empty on refusal).
	 */
	private Reply addVisit(Request req) throws Exception {
		return keeping("sub_case_history", () -> {
			Store.User user = req.user();
			Store.Patient patient = own(user);
			String groupId = req.required("treat_template_group_id", "请选择治疗模板");
			JSONObject group = data.templateGroups.get(groupId);
			if (group == null) {
				throw new Reply.Failure(Reply.NOT_FOUND, "治疗模板不存在");
			}
			String diseaseId = req.param("disease_id", group.getString("disease_id"));
			if (!diseaseId.equals(group.getString("disease_id"))) {
				throw new Reply.Failure(Reply.BAD_PARAM, "治疗模板与疾病不符");
			}
			String hospitalId = req.required("hospital_id", "请选择医院");
			if (store.hospital(hospitalId) == null) {
				throw new Reply.Failure(Reply.NOT_FOUND, "医院不存在");
			}
			String date = requiredDay(req, "date", "就诊时间");
			String doctorId = req.param("doctor_id");
			String doctorName = req.param("doctor_name");
			if (doctorId != null) {
				Store.User doctor = doctorUser(doctorId);
				if (doctor == null) {
					throw new Reply.Failure(Reply.NOT_FOUND, "医生不存在");
				}
				doctorName = Store.displayName(doctor);
			} else if (doctorName == null) {
				throw new Reply.Failure(Reply.BAD_PARAM, "请填写医生姓名");
			}
			List<JSONObject> templates = data.templates(groupId);
			MedicalData.CaseHistory c;
			MedicalData.Program program = null;
			if ("add".equals(req.param("usage"))) {
				c = data.caseHistories.get(req.required("case_history_id", "缺少病历"));
				if (c == null || !c.patientId.equals(patient.id)) {
					throw new Reply.Failure(Reply.NOT_FOUND, "病历不存在");
				}
				for (MedicalData.Program p : data.programsOf(c.id)) {
					if (p.groupId.equals(groupId)) {
						program = p;
					}
				}
				if (program == null) {
					throw new Reply.Failure(Reply.NOT_FOUND, "该病历没有这个治疗方案");
				}
				List<MedicalData.Visit> visits = data.visitsOf(program.id);
				if (visits.size() >= templates.size()) {
					throw new Reply.Failure(Reply.CONFLICT, "该治疗方案的复诊已全部完成");
				}
				if (!visits.isEmpty() && date.compareTo(visits.get(visits.size() - 1).date) <= 0) {
					throw new Reply.Failure(Reply.BAD_PARAM, "复诊时间不能小于初诊时间");
				}
			} else {
				c = data.caseHistory(patient.id, diseaseId);
				if (c != null) {
					for (MedicalData.Program p : data.programsOf(c.id)) {
						if (p.groupId.equals(groupId)) {
							throw new Reply.Failure(Reply.CONFLICT, "该治疗方案的病历已存在，请在病历中添加复诊");
						}
					}
				} else {
					c = new MedicalData.CaseHistory();
					c.id = store.nextId("case_history");
					c.patientId = patient.id;
					c.diseaseId = diseaseId;
					c.createdAt = Store.now();
					data.caseHistories.put(c.id, c);
				}
				program = new MedicalData.Program();
				program.id = store.nextId("treat_program");
				program.caseHistoryId = c.id;
				program.groupId = groupId;
				data.programs.put(program.id, program);
			}
			int n = data.visitsOf(program.id).size();
			MedicalData.Visit v = new MedicalData.Visit();
			v.id = store.nextId("sub_case_history");
			v.programId = program.id;
			v.templateId = templates.get(n).getString("id");
			v.category = n == 0 ? "初诊" : "复诊";
			v.date = date;
			v.hospitalId = hospitalId;
			v.doctorId = doctorId;
			v.doctorName = doctorName;
			v.createdAt = Store.now();
			data.visits.put(v.id, v);
			JSONObject o = visitJson(v);
			o.put("case_history_id", c.id);
			return Reply.ok("添加成功", Reply.obj("sub_case_history", o));
		});
	}

	// ================================================================== inspection results

	/**
	 * SUBCASEHISTORIESINSPECTRESULT, GET ?inspect_group_parent_id [&patient_id]: the items of an
	 * inspection group with this visit's values. Reply for JsonData.getinspectItemWithSequences:
	 * data.inspect_data_files[{id, file_url, resource_id, resource_type}] (the group's photos) and
	 * data.inspect_group{id, name, inspect_result_id?, inspect_item_with_sequences[{id,
	 * inspect_group_id, interval, seq, inspect_item{...}, inspect_result_storage?{content,
	 * inspect_data_files[{file_url}]}}]} (kept empty on refusal).
	 */
	private Reply inspectResults(Request req) throws Exception {
		return keeping("inspect_group", () -> {
			Store.User user = req.user();
			Store.Patient patient = patient(req, user, null);
			MedicalData.Visit v = visitOf(req.pathParam("sub_case_history_id"), patient);
			JSONObject group = data.inspectGroups.get(req.required("inspect_group_parent_id", "缺少检查组"));
			if (group == null) {
				throw new Reply.Failure(Reply.NOT_FOUND, "检查组不存在");
			}
			MedicalData.InspectResult result = data.inspectResult(v.id, group.getString("id"));
			JSONObject g = Reply.obj("id", group.getString("id"), "name", group.getString("name"));
			JSONArray files = new JSONArray();
			if (result != null) {
				g.put("inspect_result_id", result.id);
				for (Map.Entry<String, String> f : result.groupFiles.entrySet()) {
					files.put(Reply.obj("id", f.getKey(), "file_url", f.getValue(), "resource_id", result.id,
							"resource_type", "InspectResult"));
				}
			}
			JSONArray items = new JSONArray();
			JSONArray seqs = group.getJSONArray("items");
			for (int i = 0; i < seqs.length(); i++) {
				JSONObject s = seqs.getJSONObject(i);
				JSONObject o = Reply.obj("id", s.getString("id"), "inspect_group_id", group.getString("id"),
						"interval", s.optString("interval", "0"), "seq", s.optString("seq"));
				o.put("inspect_item", itemJson(s.getString("item")));
				String content = result == null ? null : result.contents.get(s.getString("id"));
				String file = result == null ? null : result.itemFiles.get(s.getString("id"));
				if (content != null || file != null) {
					JSONObject storage = Reply.obj("content", content);
					JSONArray itemFiles = new JSONArray();
					if (file != null) {
						itemFiles.put(Reply.obj("file_url", file));
					}
					storage.put("inspect_data_files", itemFiles);
					o.put("inspect_result_storage", storage);
				}
				items.put(o);
			}
			g.put("inspect_item_with_sequences", items);
			return Reply.ok(Reply.obj("inspect_data_files", files, "inspect_group", g));
		});
	}

	private JSONObject itemJson(String itemId) throws JSONException {
		JSONObject item = data.inspectItems.get(itemId);
		return Reply.obj("id", itemId, "cn_name", item.getString("cn_name"), "en_name", item.optString("en_name"),
				"en_abbr", item.optString("en_abbr"), "data_type", item.getString("data_type"), "unit",
				item.optString("unit"), "standard_reference", item.optString("standard_reference"), "enum_value",
				item.optString("enum_value"), "clinic_mean", item.optString("clinic_mean"), "category",
				item.optString("category"), "show_order", "", "show_level", "", "cn_abbr", item.optString("en_abbr"));
	}

	/**
	 * ADDINSPECTRESULTS_URL (POST) / UPDATEINSPECTRESULTS_URL (PUT), multipart
	 * {sub_case_history_id, inspect_group_id, date, inspect_result_groups?, inspect_result_id?}:
	 * the visit's results of one group, kept once per (visit, group) whichever is called. With
	 * inspect_result_groups ([{inspect_item_with_sequence_id, inspect_item_results[{content}]}])
	 * the values are stored (numbers checked, calculated items worked out) and files named by a
	 * sequence id are that item's picture; without it the files are the group's photos, replacing
	 * the ones before. Reply for getStatus.
	 */
	private Reply saveInspectResult(Request req, String id) throws Exception {
		Store.User user = req.user();
		Store.Patient patient = own(user);
		MedicalData.Visit v = visitOf(req.required("sub_case_history_id", "缺少病历"), patient);
		String groupId = req.required("inspect_group_id", "缺少检查组");
		JSONObject group = data.inspectGroups.get(groupId);
		JSONArray templateGroups = template(v).getJSONArray("inspect_groups");
		boolean inTemplate = false;
		for (int i = 0; i < templateGroups.length(); i++) {
			inTemplate |= templateGroups.getString(i).equals(groupId);
		}
		if (group == null || !inTemplate) {
			return Reply.fail(Reply.NOT_FOUND, "检查组不存在");
		}
		MedicalData.InspectResult result = data.inspectResult(v.id, groupId);
		if (id != null && result != null && !result.id.equals(id)) {
			return Reply.fail(Reply.NOT_FOUND, "检查结果不存在");
		}
		String groupsText = req.param("inspect_result_groups");
		Map<String, String> values = new java.util.LinkedHashMap<String, String>();
		if (groupsText != null) {
			JSONArray groups;
			try {
				groups = new JSONArray(groupsText);
			} catch (JSONException e) {
				return Reply.fail(Reply.BAD_PARAM, "检查结果格式错误");
			}
			for (int i = 0; i < groups.length(); i++) {
				JSONObject g = groups.getJSONObject(i);
				String seqId = g.optString("inspect_item_with_sequence_id");
				JSONObject seq = data.sequences.get(seqId);
				if (seq == null || !groupId.equals(seq.getString("group"))) {
					return Reply.fail(Reply.BAD_PARAM, "检查项目不存在");
				}
				JSONArray results = g.optJSONArray("inspect_item_results");
				JSONObject first = results == null || results.length() == 0 ? null : results.optJSONObject(0);
				if (first == null || !first.has("content") || first.isNull("content")) {
					continue;
				}
				String content = first.getString("content").trim();
				JSONObject item = data.inspectItems.get(seq.getString("item"));
				String type = item.getString("data_type");
				if ("calculate_type".equals(type) || "image_type".equals(type)) {
					continue;
				}
				if ("numeric_type".equals(type) && content.length() > 0 && !isNumber(content)) {
					return Reply.fail(Reply.BAD_PARAM, item.getString("cn_name") + "请填写数字");
				}
				if ("enum_type".equals(type) && content.length() > 0
						&& !java.util.Arrays.asList(item.optString("enum_value").split(",")).contains(content)) {
					return Reply.fail(Reply.BAD_PARAM, item.getString("cn_name") + "的选项不正确");
				}
				values.put(seqId, content);
			}
		}
		if (result == null) {
			result = new MedicalData.InspectResult();
			result.id = store.nextId("inspect_result");
			result.visitId = v.id;
			result.groupId = groupId;
			result.createdAt = Store.now();
			data.inspectResults.put(result.id, result);
		}
		result.date = req.param("date", Store.now());
		result.updatedAt = Store.now();
		for (Map.Entry<String, String> e : values.entrySet()) {
			if (e.getValue().length() == 0) {
				result.contents.remove(e.getKey());
			} else {
				result.contents.put(e.getKey(), e.getValue());
			}
		}
		if (groupsText == null) {
			result.groupFiles.clear();
		}
		for (Request.Upload upload : req.files()) {
			JSONObject seq = data.sequences.get(upload.field);
			if (groupsText != null && seq != null && groupId.equals(seq.getString("group"))) {
				result.itemFiles.put(upload.field, req.saveUpload(upload));
			} else if (groupsText == null) {
				result.groupFiles.put(store.nextId("inspect_data_file"), req.saveUpload(upload));
			}
		}
		calculate(result);
		return Reply.ok("保存成功", Reply.obj("inspect_result", Reply.obj("id", result.id,
				"sub_case_history_id", v.id, "inspect_group_id", groupId, "date", result.date)));
	}

	static boolean isNumber(String s) {
		try {
			Double.parseDouble(s);
			return !s.endsWith("d") && !s.endsWith("f") && !s.endsWith("D") && !s.endsWith("F");
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Works out the group's calculated items (BMI from weight and height) from the values. */
	private void calculate(MedicalData.InspectResult result) throws JSONException {
		for (JSONObject calc : data.calculations) {
			String target = calc.getString("sequence");
			JSONObject seq = data.sequences.get(target);
			if (seq == null || !result.groupId.equals(seq.getString("group"))) {
				continue;
			}
			String weight = result.contents.get(calc.getString("weight"));
			String height = result.contents.get(calc.getString("height"));
			if ("bmi".equals(calc.getString("kind")) && weight != null && height != null) {
				double m = Double.parseDouble(height) / 100.0;
				if (m > 0) {
					result.contents.put(target, String.format(Locale.US, "%.1f", Double.parseDouble(weight) / (m * m)));
					continue;
				}
			}
			result.contents.remove(target);
		}
	}

	// ================================================================== medical advice

	/**
	 * The advice as both readers take it: getDetailsMedicalAdvice / getAddDetailsMedicalAdvice
	 * (doctor{name}, medical_advice_drugs[{drug_category, drug_id, dose, name, unit}]) and
	 * getMedical_Advice / getTreatment (doctor_name, drugs[{id, name, unit, dose}]).
	 */
	JSONObject adviceJson(MedicalData.Advice a) throws JSONException {
		JSONObject o = Reply.obj("id", a.id, "date", a.date, "treatment_way", a.treatmentWay, "food_advice",
				a.foodAdvice, "sport_advice", a.sportAdvice, "note", a.note, "further_consultation_plan",
				a.furtherConsultationPlan, "sub_case_history_id", a.visitId, "patient_id", a.patientId,
				"created_at", a.createdAt, "updated_at", a.updatedAt, "doctor_name", a.doctorName);
		o.put("doctor", Reply.obj("name", a.doctorName));
		Store.Hospital h = store.hospital(a.hospitalId);
		o.put("hospital", Reply.obj("id", a.hospitalId, "cn_name", h == null ? "" : h.cnName));
		JSONArray adviceDrugs = new JSONArray();
		JSONArray drugs = new JSONArray();
		for (String[] d : a.drugs) {
			JSONObject drug = data.drugs.get(d[0]);
			adviceDrugs.put(Reply.obj("drug_category", d[2], "drug_id", d[0], "dose", d[1], "name",
					drug.getString("name"), "unit", drug.getString("unit")));
			drugs.put(Reply.obj("id", d[0], "name", drug.getString("name"), "unit", drug.getString("unit"), "dose", d[1]));
		}
		o.put("medical_advice_drugs", adviceDrugs);
		o.put("drugs", drugs);
		return o;
	}

	private static final List<String> TREATMENT_WAYS = java.util.Arrays.asList("泵治疗", "双促治疗", "药物治疗", "其他治疗");

	/**
	 * ADDMEDICALADCICES_URL (POST) / UPDATEMEDICALADCICES_URL (PUT), JSON {date, treatment_way,
	 * dose, food_advice, sport_advice, note, sub_case_history_id, further_consultation_plan?,
	 * drug_id, other_drugs?[{drug_id, dose}], patient_id (doctors)}: the visit's advice, written
	 * by its patient or by a doctor. Reply for getStatus and getAddDetailsMedicalAdvice:
	 * data.medical_advice{...}.
	 */
	private Reply saveAdvice(Request req, String id) throws Exception {
		Store.User user = req.user();
		Store.Patient patient = patient(req, user, null);
		MedicalData.Visit v = visitOf(req.required("sub_case_history_id", "缺少病历"), patient);
		MedicalData.Advice advice = data.adviceOf(v.id);
		if (id != null && (advice == null || !advice.id.equals(id))) {
			return Reply.fail(Reply.NOT_FOUND, "医嘱不存在");
		}
		String date = requiredDay(req, "date", "医嘱日期");
		String way = req.required("treatment_way", "请选择治疗方式");
		if (!TREATMENT_WAYS.contains(way)) {
			return Reply.fail(Reply.BAD_PARAM, "治疗方式不正确");
		}
		String drugId = req.required("drug_id", "请选择药物");
		if (!data.drugs.containsKey(drugId)) {
			return Reply.fail(Reply.NOT_FOUND, "药物不存在");
		}
		String dose = req.required("dose", "请填写剂量");
		if (!isNumber(dose)) {
			return Reply.fail(Reply.BAD_PARAM, "剂量请填写数字");
		}
		java.util.List<String[]> drugs = new java.util.ArrayList<String[]>();
		drugs.add(new String[] { drugId, dose, "need" });
		String others = req.param("other_drugs");
		if (others != null) {
			JSONArray list = new JSONArray(others);
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				String otherId = o.optString("drug_id");
				String otherDose = o.optString("dose").trim();
				if (!data.drugs.containsKey(otherId)) {
					return Reply.fail(Reply.NOT_FOUND, "药物不存在");
				}
				if (!isNumber(otherDose)) {
					return Reply.fail(Reply.BAD_PARAM, "其他药物的剂量请填写数字");
				}
				drugs.add(new String[] { otherId, otherDose, "other" });
			}
		}
		StringBuilder plan = new StringBuilder();
		String planText = req.param("further_consultation_plan");
		if (planText != null) {
			for (String p : planText.split(",")) {
				String d = day(p);
				if (d == null) {
					return Reply.fail(Reply.BAD_PARAM, "复诊计划的日期格式不正确");
				}
				plan.append(plan.length() == 0 ? "" : ",").append(d);
			}
		}
		boolean added = advice == null;
		if (added) {
			advice = new MedicalData.Advice();
			advice.id = store.nextId("medical_advice");
			advice.visitId = v.id;
			advice.patientId = patient.id;
			advice.createdAt = Store.now();
			data.advices.put(advice.id, advice);
		}
		if (isDoctor(user)) {
			advice.doctorUserId = user.id;
			advice.doctorName = Store.displayName(user);
			advice.hospitalId = store.department(user.doctor.departmentId) == null ? v.hospitalId
					: store.department(user.doctor.departmentId).hospitalId;
		} else if (advice.doctorName == null) {
			advice.doctorName = v.doctorName;
			advice.hospitalId = v.hospitalId;
		}
		advice.date = date;
		advice.treatmentWay = way;
		advice.foodAdvice = req.param("food_advice", "");
		advice.sportAdvice = req.param("sport_advice", "");
		advice.note = req.param("note", "");
		advice.furtherConsultationPlan = plan.toString();
		advice.drugs.clear();
		advice.drugs.addAll(drugs);
		advice.updatedAt = Store.now();
		return Reply.ok(added ? "新增成功" : "修改成功", Reply.obj("medical_advice", adviceJson(advice)));
	}

	// ================================================================== disease histories

	/**
	 * DISEASEHISTORIES_URL, GET ?category=named|common [&patient_id]: reply for
	 * JsonData.getDiseaseHistories, data.disease_histories[{id, disease_name, disease_started_at,
	 * disease_ended_at, treatment_way, patient_id, category, content, is_now_continued (是/否)}].
	 */
	private Reply diseaseHistories(Request req) throws Exception {
		Store.User user = req.user();
		Store.Patient patient = patient(req, user, null);
		String category = req.param("category", "named");
		JSONArray list = new JSONArray();
		for (MedicalData.DiseaseHistory h : data.diseaseHistories.values()) {
			if (h.patientId.equals(patient.id) && h.category.equals(category)) {
				list.put(Reply.obj("id", h.id, "disease_name", h.diseaseName, "disease_started_at", h.startedAt,
						"disease_ended_at", h.endedAt, "treatment_way", h.treatmentWay, "patient_id", h.patientId,
						"category", h.category, "content", h.content, "is_now_continued", h.nowContinued,
						"created_at", h.createdAt, "updated_at", h.updatedAt));
			}
		}
		return Reply.ok(Reply.obj("disease_histories", list));
	}

	/**
	 * ADDDISEASEHISTORIES_URL (POST) / UPDATEDISEASEHISTORIES_URL (PUT), JSON: named {disease_name,
	 * disease_started_at, disease_ended_at, treatment_way, is_now_continued (yes/no)} or common
	 * {content: the six systems' array}, one common record per patient. Reply for getStatus.
	 */
	private Reply saveDiseaseHistory(Request req, String id) throws Exception {
		Store.User user = req.user();
		Store.Patient patient = own(user);
		String category = req.param("category", "named");
		MedicalData.DiseaseHistory h = null;
		if (id != null) {
			h = data.diseaseHistories.get(id);
			if (h == null || !h.patientId.equals(patient.id)) {
				return Reply.fail(Reply.NOT_FOUND, "病史不存在");
			}
			category = h.category;
		}
		if ("common".equals(category)) {
			String content = req.required("content", "请填写病史");
			try {
				new JSONArray(content);
			} catch (JSONException e) {
				return Reply.fail(Reply.BAD_PARAM, "病史格式错误");
			}
			if (h == null) {
				for (MedicalData.DiseaseHistory other : data.diseaseHistories.values()) {
					if (other.patientId.equals(patient.id) && "common".equals(other.category)) {
						h = other;
					}
				}
			}
			h = h == null ? newHistory(patient, "common") : h;
			h.content = content;
		} else if ("named".equals(category)) {
			String name = req.required("disease_name", "请选择疾病名称");
			String started = req.param("disease_started_at") == null ? "" : day(req.param("disease_started_at"));
			String ended = req.param("disease_ended_at") == null ? "" : day(req.param("disease_ended_at"));
			if (started == null || ended == null) {
				return Reply.fail(Reply.BAD_PARAM, "日期格式不正确");
			}
			if (started.length() > 0 && ended.length() > 0 && ended.compareTo(started) < 0) {
				return Reply.fail(Reply.BAD_PARAM, "结束时间不能早于开始时间");
			}
			String continued = req.param("is_now_continued", "no");
			h = h == null ? newHistory(patient, "named") : h;
			h.diseaseName = name;
			h.startedAt = started;
			h.endedAt = ended;
			h.treatmentWay = req.param("treatment_way", "");
			h.nowContinued = "yes".equals(continued) || "是".equals(continued) ? "是" : "否";
		} else {
			return Reply.fail(Reply.BAD_PARAM, "病史类别不正确");
		}
		h.updatedAt = Store.now();
		return Reply.ok(id == null ? "添加成功" : "修改成功", Reply.obj("disease_history", Reply.obj("id", h.id)));
	}

	private MedicalData.DiseaseHistory newHistory(Store.Patient patient, String category) {
		MedicalData.DiseaseHistory h = new MedicalData.DiseaseHistory();
		h.id = store.nextId("disease_history");
		h.patientId = patient.id;
		h.category = category;
		h.createdAt = Store.now();
		h.diseaseName = "";
		h.startedAt = "";
		h.endedAt = "";
		h.treatmentWay = "";
		h.nowContinued = "否";
		h.content = "";
		data.diseaseHistories.put(h.id, h);
		return h;
	}

	// ================================================================== index charts

	/**
	 * INDEXGROUPS_URL, GET ?disease_id [&patient_id]: the index groups of a disease. Reply for
	 * JsonData.getIndexChangeGroup: data.index_groups[{id, name, category}].
	 */
	private Reply indexGroups(Request req) throws Exception {
		Store.User user = req.user();
		patient(req, user, null);
		String diseaseId = req.param("disease_id");
		JSONArray list = new JSONArray();
		for (JSONObject g : data.indexGroups.values()) {
			JSONArray diseases = g.getJSONArray("diseases");
			boolean of = diseaseId == null;
			for (int i = 0; i < diseases.length(); i++) {
				of |= diseases.getString(i).equals(diseaseId);
			}
			if (of) {
				list.put(Reply.obj("id", g.getString("id"), "name", g.getString("name"), "category", g.getString("category")));
			}
		}
		return Reply.ok(Reply.obj("index_groups", list));
	}

	/**
	 * GROUPDETAIL_URL, GET: the index items of a group. Reply for JsonData.getIndexItems:
	 * data.index_items[{id, name, category (连续 | 单值), x_axis_unit, y_axis_unit, display_latest,
	 * interval, inspect_items_count}].
	 */
	private Reply indexGroup(Request req) throws Exception {
		req.user();
		JSONObject g = data.indexGroups.get(req.pathParam("id"));
		if (g == null) {
			return Reply.fail(Reply.NOT_FOUND, "指标组不存在");
		}
		JSONArray list = new JSONArray();
		JSONArray items = g.getJSONArray("index_items");
		for (int i = 0; i < items.length(); i++) {
			list.put(indexItemJson(items.getJSONObject(i)));
		}
		return Reply.ok(Reply.obj("index_items", list));
	}

	private static JSONObject indexItemJson(JSONObject item) throws JSONException {
		return Reply.obj("id", item.getString("id"), "name", item.getString("name"), "category",
				item.getString("category"), "x_axis_unit", item.getString("x_axis_unit"), "y_axis_unit",
				item.getString("y_axis_unit"), "display_latest", item.getString("display_latest"), "interval",
				item.getString("interval"), "inspect_items_count", String.valueOf(item.getJSONArray("sequences").length()));
	}

	/**
	 * INDEXDETAIL_URL, GET [patient_id]: an index item and the patient's values of it, one detail
	 * per visit (by date) whose results hold every value the item needs. Reply for
	 * JsonData.getIndex1: data.index_item{...} and data.index_details[{inspect_result_id, date,
	 * items[{inspect_item{...}, inspect_result_storages[{id, inspect_result_id, content, date}]}]}]:
	 * for 单值 one item per inspect item with one value, for 连续 one item with a value per time
	 * point of the interval.
	 */
	private Reply indexItem(Request req) throws Exception {
		Store.User user = req.user();
		Store.Patient patient = patient(req, user, null);
		JSONObject item = data.indexItems.get(req.pathParam("id"));
		if (item == null) {
			return Reply.fail(Reply.NOT_FOUND, "指标不存在");
		}
		boolean continuous = "连续".equals(item.getString("category"));
		JSONArray sequences = item.getJSONArray("sequences");
		String groupId = item.getString("inspect_group");
		JSONArray details = new JSONArray();
		for (MedicalData.CaseHistory c : data.caseHistoriesOf(patient.id)) {
			for (MedicalData.Program p : data.programsOf(c.id)) {
				for (MedicalData.Visit v : data.visitsOf(p.id)) {
					MedicalData.InspectResult r = data.inspectResult(v.id, groupId);
					JSONObject detail = r == null ? null : detail(r, v, sequences, continuous);
					if (detail != null) {
						details.put(detail);
					}
				}
			}
		}
		JSONArray sorted = sortByDate(details);
		return Reply.ok(Reply.obj("index_item", indexItemJson(item), "index_details", sorted));
	}

	private JSONObject detail(MedicalData.InspectResult r, MedicalData.Visit v, JSONArray sequences,
			boolean continuous) throws JSONException {
		JSONArray items = new JSONArray();
		JSONArray storages = null;
		for (int i = 0; i < sequences.length(); i++) {
			String seqId = sequences.getString(i);
			String content = r.contents.get(seqId);
			if (content == null || !isNumber(content)) {
				return null;
			}
			JSONObject seq = data.sequences.get(seqId);
			JSONObject storage = Reply.obj("id", r.id + "-" + seqId, "inspect_result_id", r.id, "content", content,
					"file", "", "date", v.date);
			JSONObject withSequence = Reply.obj("id", seqId, "interval", seq.optString("interval"), "seq",
					seq.optString("seq"));
			withSequence.put("inspect_item", itemJson(seq.getString("item")));
			storage.put("inspect_item_with_sequence", withSequence);
			if (continuous && storages != null) {
				storages.put(storage);
				continue;
			}
			JSONObject o = new JSONObject();
			o.put("inspect_item", itemJson(seq.getString("item")));
			storages = new JSONArray();
			storages.put(storage);
			o.put("inspect_result_storages", storages);
			items.put(o);
		}
		JSONObject d = Reply.obj("inspect_result_id", r.id, "date", v.date);
		d.put("items", items);
		return d;
	}

	private static JSONArray sortByDate(JSONArray details) throws JSONException {
		List<JSONObject> list = new java.util.ArrayList<JSONObject>();
		for (int i = 0; i < details.length(); i++) {
			list.add(details.getJSONObject(i));
		}
		list.sort((a, b) -> a.optString("date").compareTo(b.optString("date")));
		JSONArray out = new JSONArray();
		for (Iterator<JSONObject> it = list.iterator(); it.hasNext();) {
			out.put(it.next());
		}
		return out;
	}
}
