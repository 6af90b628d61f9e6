// Stand-in for the app's backend server, which can't be had: a small in-memory replacement
// that answers the app's requests in the shapes util/JsonData parses.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Places (db/Constant, "places"), used by PublicSelectList when a doctor chooses a hospital and
 * department in real-name verification, and when a case history names its hospital.
 */
final class PlaceApi {

	private static final String API = "/api/v1";

	private final Store store;

	private PlaceApi(Store store) {
		this.store = store;
	}

	static void register(Server server) {
		PlaceApi api = new PlaceApi(server.getStore());
		server.route("GET", API + "/provinces", api::provinces);
		server.route("GET", API + "/hospitals", api::hospitals);
	}

	/** PROVINCES_URL, GET: reply for JsonData.getProvinces, data.provinces[{id,name,code,seq}]. */
	private Reply provinces(Request req) throws Exception {
		JSONArray list = new JSONArray();
		for (Store.Province province : store.provinces) {
			list.put(province.toJson());
		}
		return Reply.ok(Reply.obj("provinces", list));
	}

	/**
	 * HOSPITALSBYPROVINCES_URL, GET ?usage&province_name[&keyword]: the hospitals of the province
	 * (all when none is named) whose name contains the keyword, each with its departments. Reply
	 * for JsonData.getHospitals, data.hospitals[{id,cn_name,...,departments[{id,name,hospital_id,
	 * description}]}].
	 */
	private Reply hospitals(Request req) throws Exception {
		String province = req.param("province_name");
		String keyword = req.param("keyword");
		JSONArray list = new JSONArray();
		for (Store.Hospital hospital : store.hospitals.values()) {
			if (province != null && !province.equals(hospital.province)) {
				continue;
			}
			if (keyword != null && !hospital.cnName.contains(keyword) && !hospital.cnAbbr.contains(keyword)) {
				continue;
			}
			JSONObject json = hospital.toJson();
			JSONArray departments = new JSONArray();
			for (String id : hospital.departmentIds) {
				departments.put(store.department(id).toJson());
			}
			json.put("departments", departments);
			list.put(json);
		}
		return Reply.ok(Reply.obj("hospitals", list));
	}
}
