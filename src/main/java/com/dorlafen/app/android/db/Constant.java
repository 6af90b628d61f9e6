package com.dorlafen.app.android.db;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The server's addresses and the common request parameters.
 *
 * Every URL is a template under one base address, SERVER. Callers fill the placeholders with
 * String.replace (":name", or "%name" where noted) and append their own query parameters and
 * getUserenCodeString(...). A template that callers append "name=value" or the session string
 * to already ends with (or contains) "?"; one that callers extend with "?..." themselves has none.
 *
 * The base address is a setting: the Java system property "dorlafen.server"
 * (e.g. -Ddorlafen.server=http://localhost:9000), default "http://localhost:8080".
 * It is read once, when this class is first used.
 */
public class Constant {

	/** Name of the system property that holds the server's base address. */
	private static final String SERVER_PROPERTY = "dorlafen.server";

	/** Base address of the server, without a trailing "/". */
	private static final String SERVER = readServer();

	/** Root of the REST interface. */
	private static final String API = SERVER + "/api/v1";

	private static final String PLATFORM = "android";
	private static final String SALT_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final int SALT_LENGTH = 16;
	private static final SecureRandom RANDOM = new SecureRandom();

	// ---------------------------------------------------------------- analytics (Piwik)

	/** Piwik tracker address (hits are accepted and logged by the server). */
	public static final String PIWIKSERVER_URL = SERVER + "/piwik.php";
	/** Piwik site id, a decimal number as text. */
	public static final String PIWIKSITSITEID = "1";

	// ---------------------------------------------------------------- start-up

	/** GET; ":uuid", ":platform"; callers may append "&user_id=..." */
	public static final String UPDATE_SAVE_URL = API + "/terminals/save?uuid=:uuid&platform=:platform";
	/** GET; ":uuid", ":current_version" */
	public static final String ISCHECK_URL = API + "/terminals/check?uuid=:uuid&current_version=:current_version";

	// ---------------------------------------------------------------- account

	/** GET; SMS verification code, "%phone", "%usage" (sign_in, sign_up, reset_password, amend_phone) */
	public static final String REGISTER_URL = API + "/sms_codes?phone=%phone&usage=%usage";
	/** POST json; phone + password or phone + verify_code */
	public static final String LOGIN_URL = API + "/sessions";
	/** DELETE with json body; log out */
	public static final String QUIT_lOGIN_URL = API + "/sessions";
	/** POST json; register */
	public static final String SIGNUP_URL = API + "/users";
	/** PUT json; ":phone"; forgotten password */
	public static final String RESER_PWD_URL = API + "/users/:phone/password";
	/** PUT json; ":phone" (callers pass the session key) */
	public static final String UPDATEUSER_URL = API + "/users/:phone";
	/** GET; ":user_id"; callers append the session string */
	public static final String MYINFORMATION_URL = API + "/users/:user_id?";
	/** PUT json; change the bound phone of the session user */
	public static final String UPDATAPHONE_URL = API + "/account/phone";
	/** PUT json; change the password of the session user */
	public static final String UPDATE_PWD_URL = API + "/account/password";
	/** POST multipart; avatar of the session user */
	public static final String CHANGRUSERLOGO_URL = API + "/account/avatar";
	/** POST multipart; real-name verification (identity) of the session user */
	public static final String BINDROLE_URL = API + "/account/role";
	/** GET; ":id" = patient id */
	public static final String FAMILIES_URL = API + "/patients/:id/families?";
	/** POST json; create a family invitation code */
	public static final String INVITATIONCODES = API + "/invitation_codes";

	// ---------------------------------------------------------------- places

	/** GET; callers append "?" + session string */
	public static final String PROVINCES_URL = API + "/provinces";
	/** GET; callers append "?usage=...&province_name=...[&keyword=...]" */
	public static final String HOSPITALSBYPROVINCES_URL = API + "/hospitals";

	// ---------------------------------------------------------------- home, static pages, contact

	/** GET; ":usage" */
	public static final String BANNERS_URL = API + "/banners?usage=:usage";
	/** GET */
	public static final String SHORTCUTS_URL = API + "/shortcuts?";
	/** POST json */
	public static final String ADD_SHORTCUTS_URL = API + "/shortcuts";
	/** GET */
	public static final String HOMEPATIENTKNOWLEDGE_URL = API + "/patient_knowledges/home";
	/** GET */
	public static final String HOMEDOCTORKNOLEDGE_URL = API + "/doctor_knowledges/home";
	/** GET; callers append "?page=..&per=.." or "?keyword=.." */
	public static final String PATIENTKNOWLEDGE_URL = API + "/patient_knowledges";
	/** GET; callers append "?page=..&per=.." or "?keyword=.." */
	public static final String DOCTORKNOLEDGE_URL = API + "/doctor_knowledges";
	/** GET; ":category" */
	public static final String DAILYREPORT_URL = API + "/daily_words?category=:category";
	/** GET */
	public static final String SERVICECENTER_URL = API + "/rich_texts/service_center";
	/** GET */
	public static final String ABOUTWEINEI_URL = API + "/rich_texts/about";
	/** GET */
	public static final String YOURQUESTIONMYANSWER_URL = API + "/rich_texts/faq";
	/** GET */
	public static final String PUMPGUIDE_URL = API + "/rich_texts/pump_guide";
	/** GET; hotline numbers */
	public static final String CALLPHONE_URL = API + "/hotlines";
	/** GET */
	public static final String SYSTEM_SETTINGS_URL = API + "/system_settings";

	// ---------------------------------------------------------------- messages

	/** GET */
	public static final String GETNEWS_URL = API + "/messages?";
	/** GET */
	public static final String UNREAD_URL = API + "/messages/unread_count?";
	/** PUT json; ":message_id" */
	public static final String UPDATEMESSAGE_URL = API + "/messages/:message_id";
	/** DELETE; ":message_id" */
	public static final String DELETENEWS_URL = API + "/messages/:message_id?";

	// ---------------------------------------------------------------- reminders

	/** GET; ":date" (yyyy-M-d, or empty for all) */
	public static final String REMIND_URL = API + "/notices?date=:date";
	/** POST json */
	public static final String ADDREMIND_URL = API + "/notices";
	/** PUT json; ":id" */
	public static final String UPDATERREMIND_URL = API + "/notices/:id";
	/** DELETE; ":id" */
	public static final String DELETERREMIND_URL = API + "/notices/:id?";

	// ---------------------------------------------------------------- doctors and patients

	/** GET; ":patient_id"; callers append "&status=..&keyword=.." and the session fields */
	public static final String MYDOCTOR_URL = API + "/patients/:patient_id/doctors?";
	/** POST json; ":patient_id" = the patient's id */
	public static final String ADDDOCTOR_URL = API + "/patients/:patient_id/doctors";
	/** GET; ":doctor_id"; callers append "&status=..&keyword=.." and the session fields */
	public static final String MYPATIENT_URL = API + "/doctors/:doctor_id/patients?";
	/** POST json; ":patient_id" is filled with the doctor's id by its caller */
	public static final String ADDPATIENT_URL = API + "/doctors/:patient_id/patients";
	/** GET; ":keyword" */
	public static final String SEARCHDOCTOR_URL = API + "/doctors/search?keyword=:keyword";
	/** GET; ":keyword" */
	public static final String SEARCHPATIENT_URL = API + "/patients/search?keyword=:keyword";
	/** GET */
	public static final String SYSTEM_DOCTORS_URL = API + "/doctors/system?";
	/** GET; ":id" = relation id, ":messageid", ":patient_id", ":doctor_id", ":status", ":add_launch_identity" */
	public static final String ACCEPTFRIEND_URL = API + "/patient_doctors/:id/accept?message_id=:messageid"
			+ "&patient_id=:patient_id&doctor_id=:doctor_id&status=:status&add_launch_identity=:add_launch_identity";
	/** GET; same placeholders as ACCEPTFRIEND_URL */
	public static final String DECLINEDFRIEND_URL = API + "/patient_doctors/:id/decline?message_id=:messageid"
			+ "&patient_id=:patient_id&doctor_id=:doctor_id&status=:status&add_launch_identity=:add_launch_identity";

	// ---------------------------------------------------------------- reservations

	/** POST json */
	public static final String ADDRESERVATIONS_URL = API + "/reservations";
	/** GET; callers append "?" + session string */
	public static final String GETAWEEK_URL = API + "/reservations/week";
	/** GET; all reservations of the session user (as maker or target); callers append the session string */
	public static final String RESERVATIONS_URL = API + "/reservations?";
	/** GET; ":id" = reservation id, ":messageid", ":status" */
	public static final String RESERVATIONACCEPT = API + "/reservations/:id/accept?message_id=:messageid&status=:status";
	/** GET; ":id" = reservation id, ":messageid", ":status", ":reject_reason" */
	public static final String RESERVATIONDECLINED = API
			+ "/reservations/:id/decline?message_id=:messageid&status=:status&reject_reason=:reject_reason";

	// ---------------------------------------------------------------- questions

	/** GET (callers append "?" + session string) and POST multipart (new question) */
	public static final String COMMITREQUEST_URL = API + "/questions";
	/** PUT multipart; ":question_id" */
	public static final String UPDATAQUQUESTION_URL = API + "/questions/:question_id";
	/** GET; ":id" = question id */
	public static final String QUETSTIONS_URL = API + "/questions/:id?";
	/** POST json */
	public static final String QUESTIONREPLIES_URL = API + "/question_replies";
	/** DELETE; ":id" = reply id */
	public static final String DELETE_GETREQUEST_URL = API + "/question_replies/:id?";

	// ---------------------------------------------------------------- case histories

	/** GET */
	public static final String MYCASE_HISTORIESELECT_URL = API + "/case_histories?";
	/** GET; ":patient_id" */
	public static final String PATIENTCASE_URL = API + "/patients/:patient_id/case_histories?";
	/** GET; ":case_history_id"; callers may append "&patient_id=.." */
	public static final String MYSUBCASE_HISTORIES_URL = API + "/case_histories/:case_history_id/sub_case_histories?";
	/** GET; ":id" = sub case history id; callers may append "&patient_id=.." */
	public static final String SUBCASEHISTORIES = API + "/sub_case_histories/:id?";
	/** POST json */
	public static final String SUBCASEHISTORIES_URL = API + "/sub_case_histories";
	/** GET; ":sub_case_history_id", ":inspect_group_parent_id"; callers may append "&patient_id=.." */
	public static final String SUBCASEHISTORIESINSPECTRESULT = API
			+ "/sub_case_histories/:sub_case_history_id/inspect_results?inspect_group_parent_id=:inspect_group_parent_id";
	/** POST multipart */
	public static final String ADDINSPECTRESULTS_URL = API + "/inspect_results";
	/** PUT multipart; ":id" = inspect result id */
	public static final String UPDATEINSPECTRESULTS_URL = API + "/inspect_results/:id";
	/** GET */
	public static final String DRUGS_URL = API + "/drugs?";
	/** POST json */
	public static final String ADDMEDICALADCICES_URL = API + "/medical_advices";
	/** PUT json; ":medical_advice_id" */
	public static final String UPDATEMEDICALADCICES_URL = API + "/medical_advices/:medical_advice_id";
	/** GET */
	public static final String DISEASES_URL = API + "/diseases?";
	/** GET; ":category" (named, common); callers may append "&patient_id=.." */
	public static final String DISEASEHISTORIES_URL = API + "/disease_histories?category=:category";
	/** POST json */
	public static final String ADDDISEASEHISTORIES_URL = API + "/disease_histories";
	/** PUT json; ":id" */
	public static final String UPDATEDISEASEHISTORIES_URL = API + "/disease_histories/:id";

	// ---------------------------------------------------------------- treatment

	/** GET; ":patient_id"; the latest medical advice */
	public static final String MYYIZZHU_URL = API + "/patients/:patient_id/medical_advices/latest?";
	/** GET; ":patient_id" */
	public static final String DRUTRTREATMENT_URL = API + "/patients/:patient_id/drug_treatments?";
	/** GET; ":patient_id" */
	public static final String HORMONEPUMPS_URL = API + "/patients/:patient_id/hormone_pumps?";
	/** GET; ":patient_id" */
	public static final String LIFESTYLES_URL = API + "/patients/:patient_id/lifestyles?";
	/** GET; ":patient_id" */
	public static final String OTHERTREATMENTS_URL = API + "/patients/:patient_id/other_treatments?";
	/** GET */
	public static final String TREATTEMPLATES_URL = API + "/treat_templates?";
	/** GET; ":doctor_id"; callers append "&patient_id=.." */
	public static final String RETREATMENTPLAN_URL = API + "/treat_programs?doctor_id=:doctor_id";
	/** GET; callers append "doctor_id=..&patient_id=..&treat_program_id=.." */
	public static final String RETREATMENTPLANDETAIL_URL = API + "/treat_programs/detail?";
	/** GET */
	public static final String TREATMENTDIARIES_URL = API + "/treatment_diaries?";
	/** POST json */
	public static final String ADDTREATMENTDIARIES_URL = API + "/treatment_diaries";
	/** PUT json; ":id" */
	public static final String UPDATETREATMENTDIARIES_URL = API + "/treatment_diaries/:id";

	// ---------------------------------------------------------------- self-evaluation and scales

	/** GET; diseases with their evaluation templates */
	public static final String EVALUATION_TEMPLATES_URL = API + "/evaluation_templates?";
	/** GET; ":id" = evaluation template id */
	public static final String EVALUATION_TEMPLATE_URL = API + "/evaluation_templates/:id?";
	/** GET */
	public static final String EVALUATION_HISTORIES_URL = API + "/evaluation_histories?";
	/** POST json */
	public static final String ADD_SEVALUATIONHISTORIES_URL = API + "/evaluation_histories";
	/** GET; diseases with their scale templates */
	public static final String DISEASESMODE_URL = API + "/diseases/scales?";
	/** GET; ":id" = scale template id */
	public static final String SCALETEMPLATES_URL = API + "/scale_templates/:id?";
	/** GET */
	public static final String SCLEEVALAUTIONHISTORIES_URL = API + "/scale_evaluation_histories?";
	/** POST json */
	public static final String ADDSCALEEVALUATION_URL = API + "/scale_evaluation_histories";

	// ---------------------------------------------------------------- index charts

	/** GET; callers append "disease_id=..[&patient_id=..]" or "&disease_id=.." */
	public static final String INDEXGROUPS_URL = API + "/index_groups?";
	/** GET; ":id" = index group id */
	public static final String GROUPDETAIL_URL = API + "/index_groups/:id?";
	/** GET; ":id" = index item id; callers may append "patient_id=.." */
	public static final String INDEXDETAIL_URL = API + "/index_items/:id?";

	// ---------------------------------------------------------------- circles

	/** POST multipart */
	public static final String ADD_CIRCLE_URL = API + "/circles";
	/** PUT json or multipart; ":id" */
	public static final String UPDATE_CIRCLE_URL = API + "/circles/:id";
	/** GET; ":id" (replaced after the session string is appended) */
	public static final String CIRCLEDETAIL_URL = API + "/circles/:id?";
	/** GET; callers append "page=..&per=..&[keyword=..&]popularity|statuses=.." */
	public static final String circles_Demand_URL = API + "/circles?";
	/** GET */
	public static final String PUBLICANDHOT_URL = API + "/public_and_hot_circles?";
	/** GET */
	public static final String MORE_HOT_URL = API + "/hot_circles?";
	/** GET; callers append "style=mine|joined|wait_audit" */
	public static final String MYCIRCLE_URL = API + "/my_circles?";
	/** GET; callers append "circle_id=%circle_id&page=..&per=.." */
	public static final String CIRCLESTATUSES_URL = API + "/statuses?";
	/** POST multipart; publish a topic: circle_id, content, user_id + files file_0..file_8 */
	public static final String ADD_STATUS_URL = API + "/statuses";
	/** GET; ":id" = topic id (replaced after the session string is appended) */
	public static final String STATUS_DETAIL_URL = API + "/statuses/:id?";
	/** POST json; join (or apply to join) a circle */
	public static final String ENTER_URL = API + "/circle_members";
	/** GET; ":circle_id", ":keyword" */
	public static final String CircleMeMBERS_URL = API + "/circles/:circle_id/members?keyword=:keyword";
	/** GET; ":type" (accepted, declined), ":message_id", ":circle_id", ":application_user_id" */
	public static final String CIRCLEMEMBERS_URL = API + "/circle_members/:type?message_id=:message_id"
			+ "&circle_id=:circle_id&application_user_id=:application_user_id";
	/** GET; ":type" (accepted, declined), ":message_id", ":circle_id", ":invite_user_id" */
	public static final String INVITATION_ISJOIN_URL = API + "/circle_invitations/:type?message_id=:message_id"
			+ "&circle_id=:circle_id&invite_user_id=:invite_user_id";
	/** GET; ":circle_id", ":invited_user_id" */
	public static final String INVITEFRIEND_URL = API + "/circles/:circle_id/invite?invited_user_id=:invited_user_id";
	/** GET; ":circle_id" */
	public static final String CircleADMIN_URL = API + "/circles/:circle_id/admins?";
	/** POST json */
	public static final String ADD_CIRCLE_ADMIN_URL = API + "/circle_admins";
	/** DELETE with json body; ":id" = circle admin record id */
	public static final String DELETE_CIRCLE_ADMIN_URL = API + "/circle_admins/:id";

	// ---------------------------------------------------------------- circle friends

	/** GET; ":keyword" */
	public static final String FRIEND_USER_URL = API + "/friend_users?keyword=:keyword";
	/** POST json */
	public static final String ADD_CIRCLE_FRIEND_URL = API + "/friend_users";
	/** GET; ":friend_id" */
	public static final String DELETE_CIRCLE_FRIEND_URL = API + "/friend_users/:friend_id/destroy?";
	/** POST json */
	public static final String UPDATE_FRIEND_REMARK_URL = API + "/friend_users/remark";
	/** GET; ":friend_id", ":status" (accepted, declined), ":message_id" */
	public static final String FRIEND_USER_STATUS_URL = API + "/friend_requests/:friend_id/:status?message_id=:message_id";

	// ---------------------------------------------------------------- topics

	/** GET; ":id" = user id; callers append "per=..&page=..&id=..&style=.." */
	public static final String MYTOPIC_URL = API + "/users/:id/statuses?";
	/** GET; ":circle_id", ":other_user_id" */
	public static final String OTHER_USER_TOPIC_URL = API + "/circles/:circle_id/users/:other_user_id/statuses?";
	/** GET; callers append "per=..&page=.." */
	public static final String COLLECTS_URL = API + "/collects?";
	/** POST json */
	public static final String CLICKCOLLECT_URL = API + "/collects";
	/** GET; callers append "status_id=.." */
	public static final String CLICKCANCLECOLLECT_URL = API + "/collects/cancel?";
	/** POST json */
	public static final String CLICKLIKE_URL = API + "/likes";
	/** GET; callers append "status_id=.." */
	public static final String CLICKCANCLELIKE_URL = API + "/likes/cancel?";
	/** POST json */
	public static final String POSTCOMMENT_URL = API + "/comments";

	// ---------------------------------------------------------------- pump

	/** GET; callers append "serial_number=..&pattern=..&pump_type_name=.." */
	public static final String PUMPSTYLE_URL = API + "/pumps/lookup?";
	/** POST json */
	public static final String PUMPBINDING_URL = API + "/pump_bindings";
	/** GET */
	public static final String PUMPUSERINFO_URL = API + "/pump_data?category=patient_info";
	/** GET */
	public static final String PUMPWORKSTATUS_URL = API + "/pump_data?category=pump_status";
	/** GET */
	public static final String ALARMRECORD_URL = API + "/pump_data?category=alarm_record";
	/** GET */
	public static final String DAILYRECORD_URL = API + "/pump_data?category=daily_record";
	/** GET; "%pump_id", "%category" (replaced after the session string is appended) */
	public static final String LASTDATA_URL = API + "/pumps/%pump_id/pump_data/last?category=%category";
	/** POST json */
	public static final String ADDPUMPDATA_URL = API + "/pump_data";

	/**
	 * The common parameters of every authenticated request: user_session_key (the given key, ""
	 * when there is none), timestamps (current time in seconds), platform ("android") and salt (a
	 * random string). Callers merge the returned map, which is new and mutable, into request
	 * bodies or form fields.
	 */
	public static Map<String, String> getUserenCode(String sessionKey) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("user_session_key", sessionKey == null ? "" : sessionKey);
		map.put("timestamps", String.valueOf(System.currentTimeMillis() / 1000L));
		map.put("platform", PLATFORM);
		map.put("salt", newSalt());
		return map;
	}

	/**
	 * The same parameters as getUserenCode, as a query string with a leading "&"
	 * ("&user_session_key=..&timestamps=..&platform=android&salt=.."), values URL-encoded as UTF-8.
	 * Callers append it after a template's "?" or after their own "name=value" parameters.
	 */
	public static String getUserenCodeString(String sessionKey) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : getUserenCode(sessionKey).entrySet()) {
			sb.append('&').append(entry.getKey()).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	private static String newSalt() {
		StringBuilder sb = new StringBuilder(SALT_LENGTH);
		for (int i = 0; i < SALT_LENGTH; i++) {
			sb.append(SALT_CHARS.charAt(RANDOM.nextInt(SALT_CHARS.length())));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported.
			throw new IllegalStateException(e);
		}
	}

	private static String readServer() {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.trim().length() == 0) {
			server = "http://localhost:8080";
		}
		server = server.trim();
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server;
	}
}
