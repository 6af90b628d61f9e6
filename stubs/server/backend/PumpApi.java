// Part of the stand-in for the app's backend server, which can't be had: the hormone pump's
// interface (pump models, bindings, readings uploaded from the pump and their history).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pump (db/Constant, "pump"): looking a pump up before binding it (PumpBinding), binding it
 * to the session user with its insurance policy (PumpBindingUser), the readings the pump screens
 * upload after reading the pump over Bluetooth, by kind (patient_info, pump_status, alarm_record,
 * daily_record), the latest of a kind and the history of each kind.
 * <p>
 * The pumps the server knows are a catalogue read at start from pumps.json (a class-path
 * resource next to this class; else stubs/server/backend/pumps.json from the working directory).
 * A bound pump is the user's Store.User.pump too, so that login and MYINFORMATION carry its id
 * and Bluetooth address.
 */
final class PumpApi {

	private static final String API = "/api/v1";
	private static final String CATALOGUE = "pumps.json";
	private static final String SOURCE = "stubs/server/backend/pumps.json";
	/** The kinds of reading, as the screens name them (each also the key of its parsed_content). */
	private static final String[] CATEGORIES = { "patient_info", "pump_status", "alarm_record", "daily_record" };

	private final Store store;
	private final PumpData data = new PumpData();

	private PumpApi(Store store) {
		this.store = store;
	}

	static void register(Server server) {
		PumpApi api = new PumpApi(server.getStore());
		api.loadCatalogue();
		server.route("GET", API + "/pumps/lookup", api::lookup);
		server.route("POST", API + "/pump_bindings", api::bind);
		server.route("POST", API + "/pump_data", api::add);
		server.route("GET", API + "/pump_data", api::history);
		server.route("GET", API + "/pumps/:pump_id/pump_data/last", api::last);
	}

	// ================================================================== the data

	/** A pump of the catalogue. */
	static final class CataloguePump {
		String id;
		String serialNumber;
		String pattern;
		String pumpTypeName;
		String pumpType;
		String bluetoothMacAddress;
		String manufactureDate;
		String usePeriod;
		/** 个人, 医院 or 样品. */
		String inspection;
		/** The policy the maker filled for hospital and sample pumps, else null. */
		JSONObject presetPolicy;
		/** The policy made at binding, else null. */
		JSONObject policy;
		/** The user it is bound to, else null. */
		String userId;

		JSONObject toJson() throws JSONException {
			return Reply.obj("id", id, "serial_number", serialNumber, "pump_type", pumpType,
					"status", userId == null ? "未绑定" : "使用中", "bluetooth_mac_address", bluetoothMacAddress,
					"pattern", pattern, "use_period", usePeriod, "pump_type_name", pumpTypeName,
					"manufacture_date", manufactureDate);
		}
	}

	/** One reading uploaded from a pump. */
	static final class Reading {
		String id;
		String pumpId;
		String category;
		JSONObject originalContent;
		JSONObject parsedContent;
		String version;
		String date;

		JSONObject toJson() throws JSONException {
			JSONObject o = Reply.obj("id", id, "pump_id", pumpId, "category", category, "version", version,
					"date", date);
			o.put("original_content", originalContent);
			o.put("parsed_content", parsedContent);
			return o;
		}
	}

	/** The pump area's records. */
	static final class PumpData {
		final Map<String, CataloguePump> pumps = new LinkedHashMap<String, CataloguePump>();
		/** Every reading, in the order uploaded. */
		final List<Reading> readings = new ArrayList<Reading>();
	}

	private void loadCatalogue() {
		try {
			JSONArray pumps = new JSONObject(read()).getJSONArray("pumps");
			for (int i = 0; i < pumps.length(); i++) {
				JSONObject o = pumps.getJSONObject(i);
				CataloguePump pump = new CataloguePump();
				pump.id = store.nextId("pump");
				pump.serialNumber = o.getString("serial_number");
				pump.pattern = o.getString("pattern");
				pump.pumpTypeName = o.getString("pump_type_name");
				pump.pumpType = o.optString("pump_type", "");
				pump.bluetoothMacAddress = o.getString("bluetooth_mac_address");
				pump.manufactureDate = o.optString("manufacture_date", "");
				pump.usePeriod = o.optString("use_period", "");
				pump.inspection = o.optString("inspection", "个人");
				pump.presetPolicy = o.optJSONObject("policy");
				data.pumps.put(pump.id, pump);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(CATALOGUE + " is not a pump catalogue: " + e.getMessage(), e);
		}
	}

	private static String read() {
		return Seed.readData(CATALOGUE, SOURCE);
	}

	/** The catalogue pump with this serial number, pattern and type name, else null. */
	private CataloguePump find(String serial, String pattern, String typeName) {
		for (CataloguePump pump : data.pumps.values()) {
			if (pump.serialNumber.equalsIgnoreCase(serial) && pump.pattern.equalsIgnoreCase(pattern)
					&& pump.pumpTypeName.equalsIgnoreCase(typeName)) {
				return pump;
			}
		}
		return null;
	}

	/** The pump bound to the user; refuses the request when there is none. */
	private CataloguePump pumpOf(Store.User user) {
		for (CataloguePump pump : data.pumps.values()) {
			if (user.id.equals(pump.userId)) {
				return pump;
			}
		}
		throw new Reply.Failure(Reply.NOT_FOUND, "您还没有绑定泵");
	}

	/** The pump the three fields name, free to bind; refuses the request otherwise. */
	private CataloguePump free(Request req, Store.User user) {
		String serial = req.required("serial_number", "请输入泵的序列号");
		String pattern = req.required("pattern", "请输入机型代号");
		String typeName = req.required("pump_type_name", "请输入机型名");
		CataloguePump pump = find(serial, pattern, typeName);
		if (pump == null) {
			throw new Reply.Failure(Reply.NOT_FOUND, "未找到该泵，请核对序列号、机型代号和机型名");
		}
		if (pump.userId != null) {
			throw new Reply.Failure(Reply.CONFLICT,
					user.id.equals(pump.userId) ? "您已绑定该泵" : "该泵已被其他用户绑定");
		}
		for (CataloguePump other : data.pumps.values()) {
			if (user.id.equals(other.userId)) {
				throw new Reply.Failure(Reply.CONFLICT, "您已绑定了一台泵");
			}
		}
		return pump;
	}

	// ================================================================== binding

	/**
	 * PUMPSTYLE_URL, GET ?serial_number&pattern&pump_type_name&session (PumpBinding). Reply for
	 * JsonData.getPump: data.pump{id, serial_number, pump_type, status, bluetooth_mac_address,
	 * pattern, use_period, pump_type_name, manufacture_date}, data.pump_inspection (个人, 医院 or
	 * 样品) and, for hospital and sample pumps, data.pump_insurance_policy (the maker's, which the
	 * next form shows locked). An unknown pump, or one bound already, is refused.
	 */
	private Reply lookup(Request req) throws Exception {
		Store.User user = req.user();
		CataloguePump pump = free(req, user);
		JSONObject reply = new JSONObject();
		reply.put("pump", pump.toJson());
		reply.put("pump_inspection", pump.inspection);
		if (pump.presetPolicy != null) {
			JSONObject policy = new JSONObject(pump.presetPolicy.toString());
			policy.put("pump_id", pump.id);
			reply.put("pump_insurance_policy", policy);
		}
		return Reply.ok(reply);
	}

	/** The policy fields of PumpBindingInformationFilling and PumpBindingUser. */
	private static final String[] POLICY_FIELDS = { "purchase_location", "purchase_date", "implant_hospital",
			"prescription_doctor", "dealer_name", "initial_status_display", "initial_status_infusion",
			"initial_status_procedure", "initial_status_operation" };

	/**
	 * PUMPBINDING_URL, POST JSON {serial_number, pump_type_name, pattern, user_id, the policy
	 * fields, relatives{name, relation, cord_id, residence_phone, mebile_phone, unit_phone,
	 * qq_account, weixin_account, email, contact_address, code_zip}, session} (PumpBindingUser):
	 * binds the pump to the session user with the policy. Reply for JsonData.getPumpInfo:
	 * data.pump_insurance_policy{the policy, pump{id, bluetooth_mac_address, ...}}.
	 */
	private Reply bind(Request req) throws Exception {
		Store.User user = req.user();
		String userId = req.param("user_id");
		if (userId != null && !userId.equals(user.id)) {
			return Reply.fail(Reply.FORBIDDEN, "只能为自己绑定泵");
		}
		CataloguePump pump = free(req, user);
		JSONObject policy = new JSONObject();
		policy.put("id", store.nextId("pump_insurance_policy"));
		policy.put("pump_id", pump.id);
		policy.put("user_id", user.id);
		policy.put("category", pump.inspection);
		for (String field : POLICY_FIELDS) {
			String value = req.param(field);
			if (value == null && pump.presetPolicy != null) {
				value = pump.presetPolicy.optString(field, null);
			}
			if (value == null && !field.startsWith("initial_status")) {
				return Reply.fail(Reply.BAD_PARAM, "请填写完整的购买信息");
			}
			policy.put(field, value == null ? "abnormal" : value);
		}
		JSONObject body = req.json();
		JSONObject relatives = body == null ? null : body.optJSONObject("relatives");
		policy.put("relatives", relatives == null ? new JSONObject() : relatives);
		String now = Store.now();
		policy.put("activation_date", now);
		policy.put("warranty_started_at", now);
		policy.put("created_at", now);
		pump.policy = policy;
		pump.userId = user.id;
		Store.Pump bound = new Store.Pump();
		bound.id = pump.id;
		bound.bluetoothMacAddress = pump.bluetoothMacAddress;
		bound.status = "使用中";
		bound.usePeriod = pump.usePeriod;
		user.pump = bound;
		JSONObject reply = new JSONObject(policy.toString());
		reply.put("pump", pump.toJson());
		return Reply.ok(Reply.obj("pump_insurance_policy", reply));
	}

	// ================================================================== readings

	/**
	 * ADDPUMPDATA_URL, POST JSON {pump_id, category, original_content{...}, parsed_content{category:
	 * ...}, version, date ("" for now), session} (util/PumpData.addPumpData; PumpUserInformation,
	 * PumpUserWorkStatus, PumpUserWorkRecordCallpolice, PumpUserWorkRecordTotaldaily): stores the
	 * reading of the session user's pump. parsed_content is kept as sent and handed back by the
	 * history and the latest reading. Reply: getStatus, data.pump_data (the stored reading).
	 */
	private Reply add(Request req) throws Exception {
		Store.User user = req.user();
		CataloguePump pump = pumpOf(user);
		String pumpId = req.param("pump_id");
		if (pumpId != null && !pumpId.equals(pump.id)) {
			return Reply.fail(Reply.FORBIDDEN, "这不是您绑定的泵");
		}
		String category = category(req.required("category", "缺少泵数据类型"));
		JSONObject body = req.json();
		JSONObject parsed = body == null ? null : body.optJSONObject("parsed_content");
		boolean list = category.equals("alarm_record") || category.equals("daily_record");
		if (parsed == null || (list ? parsed.optJSONArray(category) == null : parsed.optJSONObject(category) == null)) {
			return Reply.fail(Reply.BAD_PARAM, "泵数据内容不完整");
		}
		Reading reading = new Reading();
		reading.id = store.nextId("pump_data");
		reading.pumpId = pump.id;
		reading.category = category;
		JSONObject original = body.optJSONObject("original_content");
		reading.originalContent = original == null ? new JSONObject() : original;
		reading.parsedContent = parsed;
		reading.version = req.param("version", "");
		reading.date = req.param("date", Store.now());
		data.readings.add(reading);
		return Reply.ok(Reply.obj("pump_data", reading.toJson()));
	}

	private static String category(String category) {
		for (String known : CATEGORIES) {
			if (known.equals(category)) {
				return known;
			}
		}
		throw new Reply.Failure(Reply.BAD_PARAM, "不支持的泵数据类型");
	}

	/** The readings of a kind of one pump, newest first. */
	private List<Reading> readings(String pumpId, String category) {
		List<Reading> list = new ArrayList<Reading>();
		for (Reading reading : data.readings) {
			if (reading.pumpId.equals(pumpId) && reading.category.equals(category)) {
				list.add(0, reading);
			}
		}
		return list;
	}

	/**
	 * PUMPUSERINFO_URL, PUMPWORKSTATUS_URL, ALARMRECORD_URL, DAILYRECORD_URL: GET
	 * ?category&session. The history of a kind of the session user's pump. Reply for
	 * JsonData.getPumpUserInfo / getPumpData: data.pump_data[{id, pump_id, category, date,
	 * original_content, parsed_content, version}], newest first; for patient_info only the newest
	 * (the screen shows one, and its parser keeps the last element).
	 */
	private Reply history(Request req) throws Exception {
		Store.User user = req.user();
		String category = category(req.required("category", "缺少泵数据类型"));
		CataloguePump pump = pumpOf(user);
		List<Reading> readings = readings(pump.id, category);
		if (category.equals("patient_info") && readings.size() > 1) {
			readings = readings.subList(0, 1);
		}
		JSONArray list = new JSONArray();
		for (Reading reading : readings) {
			list.put(reading.toJson());
		}
		return Reply.ok(Reply.obj("pump_data", list));
	}

	/**
	 * LASTDATA_URL, GET /pumps/:pump_id/pump_data/last?category&session (PumpUserWorkStatus,
	 * PumpUserWorkRecordCallpolice, PumpUserWorkRecordTotaldaily, on open). Reply for
	 * JsonData.getLastPumpData: data.pump_data = the newest reading of the kind (one object), left
	 * out when there is none.
	 */
	private Reply last(Request req) throws Exception {
		Store.User user = req.user();
		String category = category(req.required("category", "缺少泵数据类型"));
		CataloguePump pump = data.pumps.get(req.pathParam("pump_id"));
		if (pump == null) {
			return Reply.fail(Reply.NOT_FOUND, "未找到该泵");
		}
		if (!user.id.equals(pump.userId)) {
			return Reply.fail(Reply.FORBIDDEN, "这不是您绑定的泵");
		}
		List<Reading> readings = readings(pump.id, category);
		JSONObject reply = new JSONObject();
		if (!readings.isEmpty()) {
			reply.put("pump_data", readings.get(0).toJson());
		}
		return Reply.ok(reply);
	}
}
