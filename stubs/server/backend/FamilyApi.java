// Part of the stand-in for the app's backend server, which can't be had: a small in-memory
// replacement that answers the app's requests in the shapes util/JsonData parses.
package backend;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The family area (db/Constant, "family"): a patient makes an invitation code for a relative
 * (KinshipDetail, INVITATIONCODES); the relative who completes patient verification with that code
 * (BINDROLE_URL invitation_code, AccountApi.bindPatient with Store.redeem) is linked to the
 * inviter; both see the link in their family list (KinshipList, FAMILIES_URL).
 * <p>
 * The records are Store's InvitationCode and Family. Replies follow util/JsonData:
 * getInvationCode (data.invitation_code) and getFamilies (data.families).
 */
final class FamilyApi {

	private static final String API = "/api/v1";

	/** Mainland mobile numbers: 11 digits starting with 1. */
	private static final Pattern PHONE = Pattern.compile("1\\d{10}");

	private final Store store;

	private FamilyApi(Store store) {
		this.store = store;
	}

	static void register(Server server) {
		FamilyApi api = new FamilyApi(server.getStore());
		server.route("POST", API + "/invitation_codes", api::newInvitationCode);
		server.route("GET", API + "/patients/:id/families", api::families);
	}

	/**
	 * INVITATIONCODES, POST {session, usage "register", relation, phone, name} (KinshipDetail): a
	 * one-time code of the session's patient for the relative named. The code is also "sent" to the
	 * relative's phone by the SMS stand-in. Reply for getInvationCode:
	 * data.invitation_code{code, usage, status, relation, invitee_id, phone, name}.
	 */
	private Reply newInvitationCode(Request req) throws Exception {
		Store.User user = req.user();
		if (!Store.PATIENT.equals(user.identity) || user.patient == null) {
			return Reply.fail(Reply.FORBIDDEN, "请先完成患者实名认证");
		}
		String name = req.required("name", "真实姓名不能为空");
		String relation = req.required("relation", "用户关系不能为空");
		String phone = req.required("phone", "手机号码不能为空");
		if (!PHONE.matcher(phone).matches()) {
			return Reply.fail(Reply.BAD_PARAM, "手机号码格式不正确");
		}
		if (phone.equals(user.phone)) {
			return Reply.fail(Reply.BAD_PARAM, "不能关联自己");
		}
		if (name.length() > 20 || relation.length() > 10) {
			return Reply.fail(Reply.BAD_PARAM, name.length() > 20 ? "真实姓名过长" : "用户关系过长");
		}
		Store.InvitationCode code = new Store.InvitationCode();
		String text;
		do {
			text = store.randomDigits(6);
		} while (store.invitationCode(text) != null);
		code.code = text;
		code.usage = req.param("usage", "register");
		code.status = "unused";
		code.relation = relation;
		code.phone = phone;
		code.name = name;
		code.inviterId = user.id;
		code.createdAt = Store.now();
		store.invitationCodes.put(code.code, code);
		// The SMS gateway stand-in.
		System.out.println("SMS to " + phone + ": " + Store.displayName(user) + "邀请您关联亲属，实名认证时填写邀请码 "
				+ code.code);
		JSONObject json = Reply.obj("code", code.code, "usage", code.usage, "status", code.status,
				"relation", code.relation, "invitee_id", code.inviteeId, "phone", code.phone, "name", code.name,
				"created_at", code.createdAt);
		return Reply.ok(Reply.obj("invitation_code", json));
	}

	/**
	 * FAMILIES_URL, GET /patients/:id/families?session (KinshipList; :id is the patient id the app
	 * keeps, the links are the session account's): the links where the account invited
	 * (user_id) or was invited (family_id). Reply for getFamilies: data.families[{id, relation,
	 * status, can_browse_circle, user_id, family_id, user{..}, family{..}}], each person as
	 * {id, identity, name, nick_name, email, phone, avatar_url, gender, ..., patient{user_id, id,
	 * name, email, phone, birthday, id_num, gender, avatar_url}} or with doctor{..., badge_url,
	 * department{hospital}} (getDoctorUser reads a doctor's whole object).
	 */
	private Reply families(Request req) throws Exception {
		Store.User user = req.user();
		String id = req.pathParam("id");
		if (user.patient != null && id != null && !"null".equals(id) && !id.equals(user.patient.id)
				&& !id.equals(user.id)) {
			return Reply.fail(Reply.FORBIDDEN, "无权查看该用户的亲属");
		}
		JSONArray list = new JSONArray();
		for (Store.Family family : store.families) {
			if (!user.id.equals(family.userId) && !user.id.equals(family.familyId)) {
				continue;
			}
			JSONObject o = Reply.obj("id", family.id, "relation", family.relation, "status", family.status,
					"can_browse_circle", family.canBrowseCircle, "user_id", family.userId,
					"family_id", family.familyId, "created_at", family.createdAt);
			o.put("user", person(req, store.userById(family.userId)));
			o.put("family", person(req, store.userById(family.familyId)));
			list.put(o);
		}
		return Reply.ok(Reply.obj("families", list));
	}

	/** A party of a link as getFamilies and getDoctorUser read it. */
	private JSONObject person(Request req, Store.User u) throws Exception {
		if (u == null) {
			return Reply.obj("identity", "");
		}
		JSONObject o = u.toJson(store, null);
		o.put("avatar_url", Store.url(req, u.avatarUrl));
		if (u.patient != null) {
			JSONObject p = o.getJSONObject("patient");
			p.put("user_id", u.id);
			p.put("name", Store.displayName(u));
			p.put("email", u.email == null ? "" : u.email);
			p.put("phone", u.phone == null ? "" : u.phone);
			p.put("birthday", u.birthday == null ? "" : u.birthday);
			p.put("id_num", u.idNum == null ? "" : u.idNum);
			p.put("gender", u.gender == null ? "" : u.gender);
			p.put("avatar_url", Store.url(req, u.avatarUrl));
		}
		if (u.doctor != null) {
			o.getJSONObject("doctor").put("badge_url", Store.url(req, u.doctor.badgeUrl));
		}
		return o;
	}
}
