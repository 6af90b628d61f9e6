// Stand-in for the app's backend server, which can't be had: a small in-memory replacement
// that answers the app's requests in the shapes util/JsonData parses.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Self-evaluations (自我评价) and psychological scales (心理量表) (db/Constant, "self-evaluation and
 * scales"): the templates by disease, one template with its questions, and the session patient's
 * submitted answers, which are scored here and kept as the history of each.
 * <p>
 * The templates, their option points, the scales' dimensions and the interpretation intervals
 * are the server's data, read at start from scales.json next to this class (a class-path
 * resource, else stubs/server/backend/scales.json from the working directory); they are offered
 * for the diseases of the medical-record area's catalogue (MedicalData), by disease id. The
 * template lists show the diseases that have templates of their kind.
 * <p>
 * Scoring: an answer's point is the point of the chosen option. An evaluation's score is the sum
 * of its answers' points. A scale's score is the sum of its dimensions' scores; a dimension of
 * category plus adds the points of the questions its rule names (1-based), minus takes the first
 * of them and subtracts the rest, all_plus and all_minus do the same over every question. A
 * score is interpreted by the first interval [from, to] that holds it.
 */
final class ScaleApi {

	private static final String API = "/api/v1";
	private static final String RESOURCE = "scales.json";
	private static final String SOURCE = "stubs/server/backend/scales.json";

	/** A question: its text and its options with their points. */
	static final class Item {
		String id;
		int seq;
		String name;
		final List<String> options = new ArrayList<String>();
		final List<Integer> points = new ArrayList<Integer>();

		String itemValue() {
			return String.join(",", options);
		}

		String itemPoint() {
			StringBuilder sb = new StringBuilder();
			for (Integer p : points) {
				sb.append(sb.length() == 0 ? "" : ",").append(p);
			}
			return sb.toString();
		}

		JSONObject toJson() throws JSONException {
			return Reply.obj("id", id, "seq", String.valueOf(seq), "name", name, "item_value", itemValue(),
					"item_point", itemPoint());
		}
	}

	/** An interpretation interval. */
	static final class Interval {
		String id;
		int from;
		int to;
		String content;

		JSONObject toJson() throws JSONException {
			JSONObject o = Reply.obj("id", id, "content", content);
			o.put("from", from);
			o.put("to", to);
			return o;
		}
	}

	/** A dimension of a scale. */
	static final class Dimension {
		String id;
		String cnName;
		String category;
		/** 1-based question numbers, for plus and minus. */
		String rule;
		final List<Interval> intervals = new ArrayList<Interval>();

		JSONObject toJson() throws JSONException {
			JSONObject o = Reply.obj("id", id, "cn_name", cnName, "category", category);
			if (rule != null) {
				o.put("rule", rule);
			}
			o.put("interpretation_intervals", intervalsJson(intervals));
			return o;
		}

		int score(List<Integer> answerPoints) {
			List<Integer> numbers = new ArrayList<Integer>();
			if ("plus".equals(category) || "minus".equals(category)) {
				for (String n : rule.split(",")) {
					numbers.add(Integer.valueOf(n.trim()));
				}
			} else {
				for (int i = 1; i <= answerPoints.size(); i++) {
					numbers.add(i);
				}
			}
			boolean minus = "minus".equals(category) || "all_minus".equals(category);
			int count = 0;
			for (int i = 0; i < numbers.size(); i++) {
				int point = answerPoints.get(numbers.get(i) - 1);
				count = i == 0 || !minus ? count + point : count - point;
			}
			return count;
		}
	}

	/** An evaluation or scale template. */
	static final class Template {
		String id;
		String name;
		String category;
		String createdAt;
		final List<Item> items = new ArrayList<Item>();
		final List<Interval> intervals = new ArrayList<Interval>();
		final List<Dimension> dimensions = new ArrayList<Dimension>();

		Item item(String itemId) {
			for (Item item : items) {
				if (item.id.equals(itemId)) {
					return item;
				}
			}
			return null;
		}
	}

	/** A disease with the templates offered for it. */
	static final class Disease {
		String id;
		String cnName;
		String enName;
		String enAbbr;
		String description;
		final List<Template> evaluations = new ArrayList<Template>();
		final List<Template> scales = new ArrayList<Template>();

		JSONObject toJson() throws JSONException {
			return Reply.obj("id", id, "cn_name", cnName, "en_name", enName, "en_abbr", enAbbr,
					"description", description);
		}
	}

	/** A scored submission of a patient: the chosen option of every question, in question order. */
	static final class History {
		String id;
		String patientId;
		String treatmentDiaryId;
		Template template;
		final List<String> contents = new ArrayList<String>();
		final List<Integer> points = new ArrayList<Integer>();
		int score;
		String usedAt;
	}

	private final Store store;
	private final List<Disease> diseases = new ArrayList<Disease>();
	private final Map<String, Template> evaluationTemplates = new LinkedHashMap<String, Template>();
	private final Map<String, Template> scaleTemplates = new LinkedHashMap<String, Template>();
	private final List<History> evaluationHistories = new ArrayList<History>();
	private final List<History> scaleHistories = new ArrayList<History>();

	private ScaleApi(Store store) {
		this.store = store;
		load();
	}

	static void register(Server server) {
		ScaleApi api = new ScaleApi(server.getStore());
		server.route("GET", API + "/evaluation_templates", api::evaluationTemplates);
		server.route("GET", API + "/evaluation_templates/:id", api::evaluationTemplate);
		server.route("GET", API + "/evaluation_histories", api::evaluationHistories);
		server.route("POST", API + "/evaluation_histories", api::addEvaluationHistory);
		server.route("GET", API + "/diseases/scales", api::scaleTemplates);
		server.route("GET", API + "/scale_templates/:id", api::scaleTemplate);
		server.route("GET", API + "/scale_evaluation_histories", api::scaleHistories);
		server.route("POST", API + "/scale_evaluation_histories", api::addScaleHistory);
	}

	// ================================================================== self-evaluation

	/**
	 * EVALUATION_TEMPLATES_URL, GET ?session (PatientTreatmentSeltEcaluationMode). Reply for
	 * JsonData.getDiseaseMode: data.diseases[{id, cn_name, ..., evaluation_templates[{id, name,
	 * category}]}].
	 */
	private Reply evaluationTemplates(Request req) throws Exception {
		req.user();
		JSONArray list = new JSONArray();
		for (Disease disease : diseases) {
			if (disease.evaluations.isEmpty()) {
				continue;
			}
			JSONObject d = disease.toJson();
			JSONArray templates = new JSONArray();
			for (Template t : disease.evaluations) {
				templates.put(Reply.obj("id", t.id, "name", t.name, "category", t.category));
			}
			d.put("evaluation_templates", templates);
			list.put(d);
		}
		return Reply.ok(Reply.obj("diseases", list));
	}

	/**
	 * EVALUATION_TEMPLATE_URL, GET /evaluation_templates/ID?session
	 * (PatientTreatmentSeltEcaluationMatter). Reply for JsonData.getEvaluationTemaplates:
	 * data.evaluation_template{id, name, category, evaluation_items[{id, seq, name, item_value,
	 * item_point}] in question order}.
	 */
	private Reply evaluationTemplate(Request req) throws Exception {
		req.user();
		Template t = evaluationTemplates.get(req.pathParam("id"));
		if (t == null) {
			return Reply.fail(Reply.NOT_FOUND, "评价模板不存在");
		}
		JSONObject o = Reply.obj("id", t.id, "name", t.name, "category", t.category, "created_at", t.createdAt);
		o.put("evaluation_items", itemsJson(t));
		return Reply.ok(Reply.obj("evaluation_template", o));
	}

	/**
	 * ADD_SEVALUATIONHISTORIES_URL, POST {session, evaluation_template_id, history:
	 * {evaluation_template_id, evaluation_items[{id, content (the option's text), result (its
	 * point)}]}}: scores and keeps the session patient's answers (used_at now). Every question must
	 * be answered once with one of its options, and a result sent must be that option's point.
	 * Reply: data.evaluation_history (as in the history list) with its score.
	 */
	private Reply addEvaluationHistory(Request req) throws Exception {
		Store.Patient patient = patient(req, "只有患者可以进行自我评价");
		JSONObject history = object(req, "history");
		String templateId = history.optString("evaluation_template_id", req.param("evaluation_template_id", ""));
		Template t = evaluationTemplates.get(templateId);
		if (t == null) {
			return Reply.fail(Reply.NOT_FOUND, "评价模板不存在");
		}
		History h = score(t, history.optJSONArray("evaluation_items"));
		h.id = store.nextId("evaluation_history");
		h.patientId = patient.id;
		evaluationHistories.add(h);
		return Reply.ok("提交成功", Reply.obj("evaluation_history", evaluationHistoryJson(h)));
	}

	/**
	 * EVALUATION_HISTORIES_URL, GET ?session (PatientTreatmentSelfEcaluation). Reply for
	 * JsonData.getEvaluationTemaplateList: data.evaluation_histories[{id, used_at,
	 * evaluation_template{id, name}, evaluation_items[{name, item_value, item_point, content,
	 * result}], score}], newest first.
	 */
	private Reply evaluationHistories(Request req) throws Exception {
		Store.Patient patient = patientOrNull(req);
		JSONArray list = new JSONArray();
		for (int i = evaluationHistories.size() - 1; i >= 0; i--) {
			History h = evaluationHistories.get(i);
			if (patient != null && h.patientId.equals(patient.id)) {
				list.put(evaluationHistoryJson(h));
			}
		}
		return Reply.ok(Reply.obj("evaluation_histories", list));
	}

	private JSONObject evaluationHistoryJson(History h) throws JSONException {
		JSONObject o = Reply.obj("id", h.id, "patient_id", h.patientId, "used_at", h.usedAt);
		o.put("evaluation_template", Reply.obj("id", h.template.id, "name", h.template.name,
				"category", h.template.category));
		o.put("evaluation_items", answersJson(h));
		o.put("score", h.score);
		return o;
	}

	// ================================================================== psychological scales

	/**
	 * DISEASESMODE_URL, GET ?session (PatientPsychologicalScaleMode). Reply for
	 * JsonData.getDiseaseMode: data.diseases[{id, cn_name, ..., scale_templates[{id, name,
	 * created_at}]}].
	 */
	private Reply scaleTemplates(Request req) throws Exception {
		req.user();
		JSONArray list = new JSONArray();
		for (Disease disease : diseases) {
			if (disease.scales.isEmpty()) {
				continue;
			}
			JSONObject d = disease.toJson();
			JSONArray templates = new JSONArray();
			for (Template t : disease.scales) {
				templates.put(Reply.obj("id", t.id, "name", t.name, "created_at", t.createdAt));
			}
			d.put("scale_templates", templates);
			list.put(d);
		}
		return Reply.ok(Reply.obj("diseases", list));
	}

	/**
	 * SCALETEMPLATES_URL, GET /scale_templates/ID?session (PatientMeasurementmatterMatter). Reply
	 * for JsonData.getScaleTemplates: data.scale_template{id, name, created_at,
	 * interpretation_intervals[{id, from, to, content}], scale_items[{id, seq, name, item_value,
	 * item_point}], scale_dimensions[{id, category, cn_name, rule, interpretation_intervals}]}.
	 */
	private Reply scaleTemplate(Request req) throws Exception {
		req.user();
		Template t = scaleTemplates.get(req.pathParam("id"));
		if (t == null) {
			return Reply.fail(Reply.NOT_FOUND, "量表不存在");
		}
		JSONObject o = scaleTemplateJson(t);
		o.put("scale_items", itemsJson(t));
		o.put("scale_dimensions", dimensionsJson(t));
		return Reply.ok(Reply.obj("scale_template", o));
	}

	/**
	 * ADDSCALEEVALUATION_URL, POST {session, scale_history: {scale_template_id, scale_items[{id,
	 * content, result}]}}: scores the session patient's answers by dimension, interprets the total
	 * and each dimension, and keeps them (used_at now). The same checks as for an evaluation.
	 * Reply: data.scale_evaluation_history (as in the history list) with score, interpretation and
	 * dimension_scores[{id, cn_name, score, interpretation}].
	 */
	private Reply addScaleHistory(Request req) throws Exception {
		Store.Patient patient = patient(req, "只有患者可以进行量表测评");
		JSONObject history = object(req, "scale_history");
		Template t = scaleTemplates.get(history.optString("scale_template_id", ""));
		if (t == null) {
			return Reply.fail(Reply.NOT_FOUND, "量表不存在");
		}
		History h = score(t, history.optJSONArray("scale_items"));
		h.id = store.nextId("scale_history");
		h.patientId = patient.id;
		h.treatmentDiaryId = TreatmentApi.latestDiaryId(store, patient.id);
		scaleHistories.add(h);
		return Reply.ok("提交成功", Reply.obj("scale_evaluation_history", scaleHistoryJson(h)));
	}

	/**
	 * SCLEEVALAUTIONHISTORIES_URL, GET ?session (PatientPsychologicalScaleHistory). Reply for
	 * JsonData.getScaleEvaluationHistories: data.scale_evaluation_histories[{id, patient_id,
	 * treatment_diary_id, used_at, scale_template{id, name, created_at, interpretation_intervals},
	 * scale_items[{id, name, item_value, item_point, content, result}], scale_dimensions[...] (the
	 * template's, which PatientPsychologicalScaleResult scores with)}], newest first.
	 */
	private Reply scaleHistories(Request req) throws Exception {
		Store.Patient patient = patientOrNull(req);
		JSONArray list = new JSONArray();
		for (int i = scaleHistories.size() - 1; i >= 0; i--) {
			History h = scaleHistories.get(i);
			if (patient != null && h.patientId.equals(patient.id)) {
				list.put(scaleHistoryJson(h));
			}
		}
		return Reply.ok(Reply.obj("scale_evaluation_histories", list));
	}

	private JSONObject scaleHistoryJson(History h) throws JSONException {
		JSONObject o = Reply.obj("id", h.id, "patient_id", h.patientId, "treatment_diary_id", h.treatmentDiaryId,
				"used_at", h.usedAt, "interpretation", interpret(h.template.intervals, h.score));
		o.put("scale_template", scaleTemplateJson(h.template));
		o.put("scale_items", answersJson(h));
		o.put("scale_dimensions", dimensionsJson(h.template));
		o.put("score", h.score);
		JSONArray scores = new JSONArray();
		for (Dimension d : h.template.dimensions) {
			int score = d.score(h.points);
			JSONObject s = Reply.obj("id", d.id, "cn_name", d.cnName, "interpretation", interpret(d.intervals, score));
			s.put("score", score);
			scores.put(s);
		}
		o.put("dimension_scores", scores);
		return o;
	}

	private static JSONObject scaleTemplateJson(Template t) throws JSONException {
		JSONObject o = Reply.obj("id", t.id, "name", t.name, "created_at", t.createdAt);
		o.put("interpretation_intervals", intervalsJson(t.intervals));
		return o;
	}

	// ================================================================== scoring

	/**
	 * Checks the answers against the template and scores them (refused with 40001 and a message
	 * the screen shows when a question is missing, answered twice, unknown, answered with text that
	 * is not one of its options, or with a point other than the option's).
	 */
	private static History score(Template t, JSONArray answers) throws JSONException {
		if (answers == null || answers.length() == 0) {
			throw new Reply.Failure(Reply.BAD_PARAM, "请回答题目后再提交");
		}
		Map<String, String> chosen = new LinkedHashMap<String, String>();
		for (int i = 0; i < answers.length(); i++) {
			JSONObject a = answers.optJSONObject(i);
			String itemId = a == null ? "" : a.optString("id", "");
			Item item = t.item(itemId);
			if (item == null) {
				throw new Reply.Failure(Reply.BAD_PARAM, "题目不属于该模板");
			}
			if (chosen.containsKey(itemId)) {
				throw new Reply.Failure(Reply.BAD_PARAM, "第" + item.seq + "题重复作答");
			}
			String content = a.optString("content", "").trim();
			int option = item.options.indexOf(content);
			if (option < 0) {
				throw new Reply.Failure(Reply.BAD_PARAM, "第" + item.seq + "题的答案不是该题的选项");
			}
			String result = a.optString("result", "").trim();
			if (result.length() > 0 && !result.equals(String.valueOf(item.points.get(option)))) {
				throw new Reply.Failure(Reply.BAD_PARAM, "第" + item.seq + "题的得分与选项不符");
			}
			chosen.put(itemId, content);
		}
		History h = new History();
		h.template = t;
		for (Item item : t.items) {
			String content = chosen.get(item.id);
			if (content == null) {
				throw new Reply.Failure(Reply.BAD_PARAM, "第" + item.seq + "题未作答，请回答全部题目");
			}
			h.contents.add(content);
			h.points.add(item.points.get(item.options.indexOf(content)));
		}
		if (t.dimensions.isEmpty()) {
			for (int p : h.points) {
				h.score += p;
			}
		} else {
			for (Dimension d : t.dimensions) {
				h.score += d.score(h.points);
			}
		}
		h.usedAt = Store.now();
		return h;
	}

	/** The text of the first interval holding the score, or "". */
	static String interpret(List<Interval> intervals, int score) {
		for (Interval interval : intervals) {
			if (score >= interval.from && score <= interval.to) {
				return interval.content;
			}
		}
		return "";
	}

	// ================================================================== JSON helpers

	private static JSONArray itemsJson(Template t) throws JSONException {
		JSONArray items = new JSONArray();
		for (Item item : t.items) {
			items.put(item.toJson());
		}
		return items;
	}

	private static JSONArray answersJson(History h) throws JSONException {
		JSONArray items = new JSONArray();
		for (int i = 0; i < h.template.items.size(); i++) {
			JSONObject o = h.template.items.get(i).toJson();
			o.put("content", h.contents.get(i));
			o.put("result", String.valueOf(h.points.get(i)));
			items.put(o);
		}
		return items;
	}

	private static JSONArray dimensionsJson(Template t) throws JSONException {
		JSONArray list = new JSONArray();
		for (Dimension d : t.dimensions) {
			list.put(d.toJson());
		}
		return list;
	}

	private static JSONArray intervalsJson(List<Interval> intervals) throws JSONException {
		JSONArray list = new JSONArray();
		for (Interval interval : intervals) {
			list.put(interval.toJson());
		}
		return list;
	}

	// ================================================================== request helpers

	/** The session user's patient record; refused with 40303 and the message for other users. */
	private static Store.Patient patient(Request req, String message) {
		Store.User user = req.user();
		if (user.patient == null || !Store.PATIENT.equals(user.identity)) {
			throw new Reply.Failure(Reply.FORBIDDEN, message);
		}
		return user.patient;
	}

	/** The session user's patient record, or null for other users (who have no history). */
	private static Store.Patient patientOrNull(Request req) {
		return req.user().patient;
	}

	/** A nested object of the JSON body (sent as an object or as its text). */
	private static JSONObject object(Request req, String name) {
		JSONObject body = req.json();
		Object value = body == null ? null : body.opt(name);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		if (value instanceof String) {
			try {
				return new JSONObject((String) value);
			} catch (JSONException e) {
				// refused below
			}
		}
		throw new Reply.Failure(Reply.BAD_PARAM, "缺少作答内容");
	}

	// ================================================================== data file

	private void load() {
		JSONObject data;
		try {
			data = new JSONObject(read());
			JSONArray list = data.getJSONArray("evaluation_templates");
			Map<String, Template> byName = new LinkedHashMap<String, Template>();
			for (int i = 0; i < list.length(); i++) {
				Template t = template(list.getJSONObject(i), "evaluation_template", "evaluation_item");
				evaluationTemplates.put(t.id, t);
				byName.put(t.name, t);
			}
			list = data.getJSONArray("scale_templates");
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				Template t = template(o, "scale_template", "scale_item");
				JSONArray dims = o.optJSONArray("dimensions");
				for (int j = 0; dims != null && j < dims.length(); j++) {
					JSONObject d = dims.getJSONObject(j);
					Dimension dimension = new Dimension();
					dimension.id = store.nextId("scale_dimension");
					dimension.cnName = d.getString("cn_name");
					dimension.category = d.getString("category");
					dimension.rule = d.has("rule") ? d.getString("rule") : null;
					intervals(d.optJSONArray("intervals"), dimension.intervals);
					t.dimensions.add(dimension);
				}
				scaleTemplates.put(t.id, t);
				byName.put(t.name, t);
			}
			list = data.getJSONArray("by_disease");
			MedicalData medical = MedicalData.of(store);
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				JSONObject d = medical.diseases.get(o.getString("disease_id"));
				if (d == null) {
					throw new JSONException("no disease " + o.getString("disease_id") + " in medical.json");
				}
				Disease disease = new Disease();
				disease.id = d.getString("id");
				disease.cnName = d.getString("cn_name");
				disease.enName = d.optString("en_name", "");
				disease.enAbbr = d.optString("en_abbr", "");
				disease.description = d.optString("description", "");
				named(o.optJSONArray("evaluation_templates"), byName, disease.evaluations);
				named(o.optJSONArray("scale_templates"), byName, disease.scales);
				diseases.add(disease);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(RESOURCE + " is not valid: " + e.getMessage(), e);
		}
	}

	private Template template(JSONObject o, String kind, String itemKind) throws JSONException {
		Template t = new Template();
		t.id = store.nextId(kind);
		t.name = o.getString("name");
		t.category = o.optString("category", "");
		t.createdAt = o.optString("created_at", Store.now());
		JSONArray common = o.optJSONArray("options");
		JSONArray items = o.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			Item item = new Item();
			item.id = store.nextId(itemKind);
			item.seq = i + 1;
			JSONArray options = common;
			if (items.get(i) instanceof JSONObject) {
				item.name = items.getJSONObject(i).getString("name");
				if (items.getJSONObject(i).has("options")) {
					options = items.getJSONObject(i).getJSONArray("options");
				}
			} else {
				item.name = items.getString(i);
			}
			for (int j = 0; j < options.length(); j++) {
				item.options.add(options.getJSONArray(j).getString(0));
				item.points.add(options.getJSONArray(j).getInt(1));
			}
			t.items.add(item);
		}
		intervals(o.optJSONArray("intervals"), t.intervals);
		return t;
	}

	private void intervals(JSONArray list, List<Interval> into) throws JSONException {
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONArray a = list.getJSONArray(i);
			Interval interval = new Interval();
			interval.id = store.nextId("interpretation_interval");
			interval.from = a.getInt(0);
			interval.to = a.getInt(1);
			interval.content = a.getString(2);
			into.add(interval);
		}
	}

	private static void named(JSONArray names, Map<String, Template> byName, List<Template> into)
			throws JSONException {
		for (int i = 0; names != null && i < names.length(); i++) {
			Template t = byName.get(names.getString(i));
			if (t == null) {
				throw new JSONException("no template named " + names.getString(i));
			}
			into.add(t);
		}
	}

	private static String read() {
		return Seed.readData(RESOURCE, SOURCE);
	}
}
