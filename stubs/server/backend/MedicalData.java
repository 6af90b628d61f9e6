// Stand-in for the app's backend server, which can't be had: a small in-memory replacement
// that answers the app's requests in the shapes util/JsonData parses.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The medical-record area's data: the catalogues read from medical.json (diseases with their
 * template groups and visit templates, inspection items and groups, drugs, index groups) and what
 * patients and doctors make (case histories, their treatment programs and visits, inspection
 * results, medical advice, disease histories). One instance per Store (see of); handlers reach it
 * under the store's lock. Other areas read the catalogue (catalogue()) and the medical advice of a
 * patient (advicesOf) from here.
 */
final class MedicalData {

	private static final String RESOURCE = "medical.json";
	private static final String SOURCE = "stubs/server/backend/medical.json";
	private static final Map<Store, MedicalData> INSTANCES = new WeakHashMap<Store, MedicalData>();

	/** The whole catalogue as read from medical.json (read-only by convention). */
	final JSONObject catalogue;
	final Map<String, JSONObject> diseases = new LinkedHashMap<String, JSONObject>();
	/** Template group id -> group (with its disease_id added). */
	final Map<String, JSONObject> templateGroups = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> inspectItems = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> inspectGroups = new LinkedHashMap<String, JSONObject>();
	/** Inspect item with sequence id -> {id, item, seq, interval, group}. */
	final Map<String, JSONObject> sequences = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> drugs = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> indexGroups = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> indexItems = new LinkedHashMap<String, JSONObject>();
	final List<JSONObject> calculations = new ArrayList<JSONObject>();

	final Map<String, CaseHistory> caseHistories = new LinkedHashMap<String, CaseHistory>();
	final Map<String, Program> programs = new LinkedHashMap<String, Program>();
	final Map<String, Visit> visits = new LinkedHashMap<String, Visit>();
	final Map<String, InspectResult> inspectResults = new LinkedHashMap<String, InspectResult>();
	final Map<String, Advice> advices = new LinkedHashMap<String, Advice>();
	final Map<String, DiseaseHistory> diseaseHistories = new LinkedHashMap<String, DiseaseHistory>();

	private MedicalData(JSONObject catalogue) throws JSONException {
		this.catalogue = catalogue;
		JSONArray list = catalogue.getJSONArray("diseases");
		for (int i = 0; i < list.length(); i++) {
			JSONObject disease = list.getJSONObject(i);
			diseases.put(disease.getString("id"), disease);
			JSONArray groups = disease.getJSONArray("treat_template_groups");
			for (int j = 0; j < groups.length(); j++) {
				JSONObject group = groups.getJSONObject(j);
				group.put("disease_id", disease.getString("id"));
				templateGroups.put(group.getString("id"), group);
			}
		}
		index(catalogue.getJSONArray("inspect_items"), inspectItems);
		index(catalogue.getJSONArray("inspect_groups"), inspectGroups);
		for (JSONObject group : inspectGroups.values()) {
			JSONArray items = group.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject sequence = items.getJSONObject(i);
				sequence.put("group", group.getString("id"));
				sequences.put(sequence.getString("id"), sequence);
			}
		}
		index(catalogue.getJSONArray("drugs"), drugs);
		index(catalogue.getJSONArray("index_groups"), indexGroups);
		for (JSONObject group : indexGroups.values()) {
			index(group.getJSONArray("index_items"), indexItems);
		}
		JSONArray calcs = catalogue.optJSONArray("calculations");
		for (int i = 0; calcs != null && i < calcs.length(); i++) {
			calculations.add(calcs.getJSONObject(i));
		}
	}

	private static void index(JSONArray array, Map<String, JSONObject> into) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			into.put(o.getString("id"), o);
		}
	}

	/** The store's medical data, made (with the catalogue read) on first use. */
	static synchronized MedicalData of(Store store) {
		MedicalData data = INSTANCES.get(store);
		if (data == null) {
			try {
				data = new MedicalData(new JSONObject(read()));
			} catch (JSONException e) {
				throw new IllegalStateException("medical.json is not valid: " + e.getMessage(), e);
			}
			INSTANCES.put(store, data);
		}
		return data;
	}

	private static String read() {
		return Seed.readData(RESOURCE, SOURCE);
	}

	/** The catalogue's diseases in order (each with treat_template_groups). */
	List<JSONObject> diseaseList() {
		return new ArrayList<JSONObject>(diseases.values());
	}

	/** The visit templates of a template group in order. */
	List<JSONObject> templates(String groupId) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = templateGroups.get(groupId).getJSONArray("treat_templates");
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	// ================================================================== records

	CaseHistory caseHistory(String patientId, String diseaseId) {
		for (CaseHistory c : caseHistories.values()) {
			if (c.patientId.equals(patientId) && c.diseaseId.equals(diseaseId)) {
				return c;
			}
		}
		return null;
	}

	List<CaseHistory> caseHistoriesOf(String patientId) {
		List<CaseHistory> list = new ArrayList<CaseHistory>();
		for (CaseHistory c : caseHistories.values()) {
			if (c.patientId.equals(patientId)) {
				list.add(c);
			}
		}
		return list;
	}

	List<Program> programsOf(String caseHistoryId) {
		List<Program> list = new ArrayList<Program>();
		for (Program p : programs.values()) {
			if (p.caseHistoryId.equals(caseHistoryId)) {
				list.add(p);
			}
		}
		return list;
	}

	/** The visits of a program, by date then by order made. */
	List<Visit> visitsOf(String programId) {
		List<Visit> list = new ArrayList<Visit>();
		for (Visit v : visits.values()) {
			if (v.programId.equals(programId)) {
				list.add(v);
			}
		}
		list.sort((a, b) -> a.date.equals(b.date) ? Long.compare(Long.parseLong(a.id), Long.parseLong(b.id))
				: a.date.compareTo(b.date));
		return list;
	}

	/** The patient id a visit belongs to. */
	String patientOf(Visit visit) {
		return caseHistories.get(programs.get(visit.programId).caseHistoryId).patientId;
	}

	InspectResult inspectResult(String visitId, String groupId) {
		for (InspectResult r : inspectResults.values()) {
			if (r.visitId.equals(visitId) && r.groupId.equals(groupId)) {
				return r;
			}
		}
		return null;
	}

	Advice adviceOf(String visitId) {
		for (Advice a : advices.values()) {
			if (a.visitId.equals(visitId)) {
				return a;
			}
		}
		return null;
	}

	/** A patient's medical advice, latest date first (for the treatment area too). */
	List<Advice> advicesOf(String patientId) {
		List<Advice> list = new ArrayList<Advice>();
		for (Advice a : advices.values()) {
			if (a.patientId.equals(patientId)) {
				list.add(a);
			}
		}
		list.sort((a, b) -> a.date.equals(b.date) ? Long.compare(Long.parseLong(b.id), Long.parseLong(a.id))
				: b.date.compareTo(a.date));
		return list;
	}

	/** A patient's case history of one disease. */
	static final class CaseHistory {
		String id;
		String patientId;
		String diseaseId;
		String createdAt;
	}

	/** A treatment program: one template group followed in a case history. */
	static final class Program {
		String id;
		String caseHistoryId;
		String groupId;
	}

	/** A visit (sub case history): the program's n-th template, on a date, at a hospital. */
	static final class Visit {
		String id;
		String programId;
		String templateId;
		/** 初诊 or 复诊. */
		String category;
		/** yyyy-MM-dd. */
		String date;
		String hospitalId;
		String doctorId;
		String doctorName;
		String createdAt;
	}

	/** The results of one inspection group at one visit. */
	static final class InspectResult {
		String id;
		String visitId;
		String groupId;
		/** yyyy-MM-dd HH:mm:ss as sent. */
		String date;
		/** Sequence id -> value as entered. */
		final Map<String, String> contents = new LinkedHashMap<String, String>();
		/** Sequence id -> picture URL (image items). */
		final Map<String, String> itemFiles = new LinkedHashMap<String, String>();
		/** The group's record photos: id -> URL. */
		final Map<String, String> groupFiles = new LinkedHashMap<String, String>();
		String createdAt;
		String updatedAt;
	}

	/** The medical advice of a visit. */
	static final class Advice {
		String id;
		String visitId;
		String patientId;
		/** Who wrote it last: a doctor's user id, or null when the patient did. */
		String doctorUserId;
		String doctorName;
		String hospitalId;
		String date;
		String treatmentWay;
		String foodAdvice;
		String sportAdvice;
		String note;
		String furtherConsultationPlan;
		/** drug_id, dose, drug_category (need / other). */
		final List<String[]> drugs = new ArrayList<String[]>();
		String createdAt;
		String updatedAt;
	}

	/** A disease history: named (one disease) or common (the other-institution form). */
	static final class DiseaseHistory {
		String id;
		String patientId;
		String category;
		String diseaseName;
		String startedAt;
		String endedAt;
		String treatmentWay;
		/** 是 or 否. */
		String nowContinued;
		/** common: the JSON array text of the six systems. */
		String content;
		String createdAt;
		String updatedAt;
	}
}
