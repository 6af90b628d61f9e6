// Stand-in for the app's backend server, which can't be had: a small in-memory replacement
// that answers the app's requests in the shapes util/JsonData parses.
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Doctors and patients (db/Constant, "doctors and patients", "reservations", "questions"): the
 * links between a patient and a doctor (a request made by either side that exists until the other
 * side accepts or declines it, through the PatientDoctor message it gets), the lists and searches
 * of doctors and patients, the platform's system doctors (read from doctor_patient.json),
 * reservations between a patient and their doctor (kept in Store.reservations; the other side
 * confirms or declines them through the Reservation message it gets), and the online questions a
 * patient puts to one of their doctors or a system doctor, with the replies of both sides.
 */
final class DoctorPatientApi {

	private static final String API = "/api/v1";
	private static final String DATA = "doctor_patient.json";

	static final String PROCESSING = "processing";
	static final String ACCEPTED = "accepted";
	static final String DECLINED = "declined";

	/** A request (processing) or link (accepted, declined) between a patient and a doctor record. */
	static final class Link {
		String id;
		String patientId;
		String doctorId;
		String status;
		/** Who asked: patient or doctor. */
		String launcher;
		String createdAt;
		String updatedAt;
	}

	/** A question a patient (userId) put to a doctor (askerId, the app's name for it). */
	static final class Question {
		String id;
		String title;
		String content;
		String askerId;
		String userId;
		/** File id to address, in the order sent. */
		final Map<String, String> files = new LinkedHashMap<String, String>();
		String createdAt;
		String updatedAt;
	}

	/** A reply to a question. */
	static final class Answer {
		String id;
		String questionId;
		String userId;
		String parentId;
		String content;
		String createdAt;
	}

	private final Store store;
	private final Map<String, Link> links = new LinkedHashMap<String, Link>();
	private final Map<String, Question> questions = new LinkedHashMap<String, Question>();
	private final Map<String, Answer> answers = new LinkedHashMap<String, Answer>();
	/** User ids of the platform's system doctors. */
	private final Set<String> systemDoctors = new LinkedHashSet<String>();

	private DoctorPatientApi(Store store) {
		this.store = store;
		loadSystemDoctors();
	}

	static void register(Server server) {
		DoctorPatientApi api = new DoctorPatientApi(server.getStore());
		server.route("GET", API + "/patients/:patient_id/doctors", api::myDoctors);
		server.route("POST", API + "/patients/:patient_id/doctors", api::addDoctor);
		server.route("GET", API + "/doctors/:doctor_id/patients", api::myPatients);
		server.route("POST", API + "/doctors/:doctor_id/patients", api::addPatient);
		server.route("GET", API + "/doctors/search", api::searchDoctors);
		server.route("GET", API + "/patients/search", api::searchPatients);
		server.route("GET", API + "/doctors/system", api::systemDoctors);
		server.route("GET", API + "/patient_doctors/:id/accept", req -> api.answerLink(req, ACCEPTED));
		server.route("GET", API + "/patient_doctors/:id/decline", req -> api.answerLink(req, DECLINED));
		server.route("GET", API + "/reservations", api::reservations);
		server.route("POST", API + "/reservations", api::addReservation);
		server.route("GET", API + "/reservations/:id/accept", req -> api.answerReservation(req, ACCEPTED));
		server.route("GET", API + "/reservations/:id/decline", req -> api.answerReservation(req, DECLINED));
		server.route("GET", API + "/questions", api::questions);
		server.route("POST", API + "/questions", api::ask);
		server.route("GET", API + "/questions/:id", api::question);
		server.route("PUT", API + "/questions/:id", api::editQuestion);
		server.route("POST", API + "/question_replies", api::reply);
		server.route("DELETE", API + "/question_replies/:id", api::deleteReply);
	}

	// ================================================================== system doctors

	/**
	 * doctor_patient.json: {"system_doctors": [{phone, password, name, gender, job_title,
	 * specialty, description, province, department}]}: accounts of verified doctors of the
	 * platform (first hospital of the province), open to questions from every patient.
	 */
	private void loadSystemDoctors() {
		try {
			JSONArray list = new JSONObject(Seed.readData(DATA, "stubs/server/backend/" + DATA)).getJSONArray("system_doctors");
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				Store.User user = store.addUser(o.getString("phone"), o.getString("password"));
				String now = Store.now();
				user.name = o.getString("name");
				user.gender = o.optString("gender", "");
				Store.Doctor doctor = new Store.Doctor();
				doctor.id = store.nextId("doctor");
				doctor.userId = user.id;
				doctor.name = user.name;
				doctor.jobTitle = o.optString("job_title", "");
				doctor.specialty = o.optString("specialty", "");
				doctor.description = o.optString("description", "");
				doctor.status = "approved";
				doctor.departmentId = department(o.optString("province"), o.optString("department"));
				doctor.createdAt = now;
				doctor.updatedAt = now;
				user.doctor = doctor;
				user.identity = Store.DOCTOR;
				systemDoctors.add(user.id);
			}
		} catch (Exception e) {
			throw new IllegalStateException(DATA + " cannot be read: " + e.getMessage(), e);
		}
	}

	/** The id of the department of that name in the first hospital of the province, or null. */
	private String department(String province, String name) {
		for (Store.Hospital hospital : store.hospitals.values()) {
			if (hospital.province.equals(province)) {
				for (String id : hospital.departmentIds) {
					if (store.department(id).name.equals(name)) {
						return id;
					}
				}
				return null;
			}
		}
		return null;
	}

	// ================================================================== people

	private Store.User patientOwner(String patientId) {
		for (Store.User u : store.users.values()) {
			if (u.patient != null && u.patient.id.equals(patientId)) {
				return u;
			}
		}
		return null;
	}

	private Store.User doctorOwner(String doctorId) {
		for (Store.User u : store.users.values()) {
			if (u.doctor != null && u.doctor.id.equals(doctorId) && Store.DOCTOR.equals(u.identity)) {
				return u;
			}
		}
		return null;
	}

	private static boolean isPatient(Store.User u) {
		return Store.PATIENT.equals(u.identity) && u.patient != null;
	}

	private static boolean isDoctor(Store.User u) {
		return Store.DOCTOR.equals(u.identity) && u.doctor != null;
	}

	/** The session user, who must be the patient of that record. */
	private Store.User patientSelf(Request req, String patientId) {
		Store.User user = req.user();
		if (!isPatient(user) || !user.patient.id.equals(patientId)) {
			throw new Reply.Failure(Reply.FORBIDDEN, "只有病人本人可以操作");
		}
		return user;
	}

	/** The session user, who must be the doctor of that record. */
	private Store.User doctorSelf(Request req, String doctorId) {
		Store.User user = req.user();
		if (!isDoctor(user) || !user.doctor.id.equals(doctorId)) {
			throw new Reply.Failure(Reply.FORBIDDEN, "只有医生本人可以操作");
		}
		return user;
	}

	/** A doctor as getDoctor reads it: the doctor record with department and hospital, and the account's fields. */
	private JSONObject doctorJson(Request req, Store.User u) throws Exception {
		JSONObject o = u.doctor.toJson(store);
		o.put("name", Store.displayName(u));
		o.put("gender", u.gender == null ? "" : u.gender);
		o.put("nick_name", u.nickName == null ? "" : u.nickName);
		o.put("phone", u.phone);
		o.put("avatar_url", Store.url(req, u.avatarUrl));
		return o;
	}

	/** A patient as getPatient reads it. */
	private static JSONObject patientJson(Request req, Store.User u) throws Exception {
		return Reply.obj("id", u.patient.id, "user_id", u.id, "category", u.patient.category, "status",
				u.patient.status, "created_at", u.patient.createdAt, "updated_at", u.patient.updatedAt,
				"name", Store.displayName(u), "gender", u.gender, "nick_name", u.nickName, "phone", u.phone,
				"avatar_url", Store.url(req, u.avatarUrl));
	}

	private static boolean matches(Store.User u, String keyword) {
		if (keyword == null) {
			return true;
		}
		String k = keyword.toLowerCase(Locale.ROOT);
		return Store.displayName(u).toLowerCase(Locale.ROOT).contains(k)
				|| (u.nickName != null && u.nickName.toLowerCase(Locale.ROOT).contains(k))
				|| (u.phone != null && u.phone.contains(k));
	}

	// ================================================================== links

	/** The open (processing or accepted) link of a patient and a doctor record, or null. */
	private Link openLink(String patientId, String doctorId) {
		for (Link link : links.values()) {
			if (link.patientId.equals(patientId) && link.doctorId.equals(doctorId) && !DECLINED.equals(link.status)) {
				return link;
			}
		}
		return null;
	}

	private boolean linked(Store.User patient, Store.User doctor) {
		Link link = openLink(patient.patient.id, doctor.doctor.id);
		return link != null && ACCEPTED.equals(link.status);
	}

	/**
	 * MYDOCTOR_URL, GET /patients/ID/doctors?status (accepted | processing)&keyword (MyDoctorlist):
	 * the patient's doctors with links of that status, filtered by name or phone. Reply for
	 * JsonData.getDoctor: data.doctors[{id (doctor record), user_id, name, job_title, phone, ...,
	 * department{..., hospital{...}}}].
	 */
	private Reply myDoctors(Request req) throws Exception {
		Store.User user = patientSelf(req, req.pathParam("patient_id"));
		String status = req.param("status", ACCEPTED);
		JSONArray list = new JSONArray();
		for (Link link : links.values()) {
			Store.User doctor = doctorOwner(link.doctorId);
			if (link.patientId.equals(user.patient.id) && status.equals(link.status) && doctor != null
					&& matches(doctor, req.param("keyword"))) {
				list.put(doctorJson(req, doctor));
			}
		}
		return Reply.ok(Reply.obj("doctors", list));
	}

	/** MYPATIENT_URL, GET /doctors/ID/patients?status&keyword (MyPatientList): as myDoctors, for a doctor. */
	private Reply myPatients(Request req) throws Exception {
		Store.User user = doctorSelf(req, req.pathParam("doctor_id"));
		String status = req.param("status", ACCEPTED);
		JSONArray list = new JSONArray();
		for (Link link : links.values()) {
			Store.User patient = patientOwner(link.patientId);
			if (link.doctorId.equals(user.doctor.id) && status.equals(link.status) && patient != null
					&& matches(patient, req.param("keyword"))) {
				list.put(patientJson(req, patient));
			}
		}
		return Reply.ok(Reply.obj("patients", list));
	}

	/**
	 * SEARCHDOCTOR_URL, GET /doctors/search?keyword (AddDoctorAndPatient, PatientSelectDoctor with
	 * "1" for all): verified doctors whose name or phone holds the keyword.
	 */
	private Reply searchDoctors(Request req) throws Exception {
		req.user();
		String keyword = req.required("keyword", "请输入医生手机号或姓名");
		JSONArray list = new JSONArray();
		for (Store.User u : store.users.values()) {
			if (isDoctor(u) && matches(u, keyword)) {
				list.put(doctorJson(req, u));
			}
		}
		return Reply.ok(Reply.obj("doctors", list));
	}

	/** SEARCHPATIENT_URL, GET /patients/search?keyword (AddDoctorAndPatient): verified patients by name or phone. */
	private Reply searchPatients(Request req) throws Exception {
		req.user();
		String keyword = req.required("keyword", "请输入病人手机号或姓名");
		JSONArray list = new JSONArray();
		for (Store.User u : store.users.values()) {
			if (isPatient(u) && matches(u, keyword)) {
				list.put(patientJson(req, u));
			}
		}
		return Reply.ok(Reply.obj("patients", list));
	}

	/** SYSTEM_DOCTORS_URL, GET (SystemDoctorList): the platform's doctors, as getDoctor reads them. */
	private Reply systemDoctors(Request req) throws Exception {
		req.user();
		JSONArray list = new JSONArray();
		for (String id : systemDoctors) {
			list.put(doctorJson(req, store.userById(id)));
		}
		return Reply.ok(Reply.obj("doctors", list));
	}

	/**
	 * ADDDOCTOR_URL, POST /patients/ID/doctors {session, phone} (MakeSureAddFriend, as a patient):
	 * a request to the doctor with that phone, who gets a PatientDoctor message to accept it.
	 */
	private Reply addDoctor(Request req) throws Exception {
		Store.User patient = patientSelf(req, req.pathParam("patient_id"));
		Store.User doctor = store.userByPhone(req.required("phone", "缺少手机号"));
		if (doctor == null || !isDoctor(doctor)) {
			return Reply.fail(Reply.NOT_FOUND, "该用户不是认证医生");
		}
		return request(patient, doctor, Store.PATIENT);
	}

	/**
	 * ADDPATIENT_URL, POST /doctors/ID/patients {session, phone} (MakeSureAddFriend, as a doctor;
	 * the app fills the doctor's id into the template's ":patient_id"): as addDoctor, the other way.
	 */
	private Reply addPatient(Request req) throws Exception {
		Store.User doctor = doctorSelf(req, req.pathParam("doctor_id"));
		Store.User patient = store.userByPhone(req.required("phone", "缺少手机号"));
		if (patient == null || !isPatient(patient)) {
			return Reply.fail(Reply.NOT_FOUND, "该用户不是认证病人");
		}
		return request(patient, doctor, Store.DOCTOR);
	}

	private Reply request(Store.User patient, Store.User doctor, String launcher) throws Exception {
		Link link = openLink(patient.patient.id, doctor.doctor.id);
		if (link != null) {
			return Reply.fail(Reply.CONFLICT, ACCEPTED.equals(link.status)
					? (Store.PATIENT.equals(launcher) ? "该医生已是您的医生" : "该病人已是您的病人")
					: "已发送过添加请求，请等待对方确认");
		}
		link = new Link();
		link.id = store.nextId("patient_doctor");
		link.patientId = patient.patient.id;
		link.doctorId = doctor.doctor.id;
		link.status = PROCESSING;
		link.launcher = launcher;
		link.createdAt = Store.now();
		link.updatedAt = link.createdAt;
		links.put(link.id, link);
		boolean byPatient = Store.PATIENT.equals(launcher);
		Store.User from = byPatient ? patient : doctor;
		Store.User to = byPatient ? doctor : patient;
		store.addMessage(to.id, (byPatient ? "病人" : "医生") + Store.displayName(from) + "请求添加您为"
				+ (byPatient ? "TA的医生" : "TA的病人"), "PatientDoctor", link.id, linkResource(link));
		return Reply.ok("添加成功", Reply.obj("patient_doctor", Reply.obj("id", link.id, "status", link.status)));
	}

	/**
	 * The resource of a PatientDoctor message, as getNews reads it with add_launch_identity set:
	 * {id, status (now), add_launch_identity, patient{id, ...}, doctor{id, ...}} (record ids).
	 */
	private Store.MessageResource linkResource(final Link link) {
		return (req, reader) -> {
			Store.User patient = patientOwner(link.patientId);
			Store.User doctor = doctorOwner(link.doctorId);
			JSONObject p = Store.personJson(patient);
			p.put("id", link.patientId);
			p.put("avatar_url", Store.url(req, p.getString("avatar_url")));
			JSONObject d = Store.personJson(doctor);
			d.put("id", link.doctorId);
			d.put("avatar_url", Store.url(req, d.getString("avatar_url")));
			JSONObject o = Reply.obj("id", link.id, "status", link.status, "add_launch_identity", link.launcher,
					"created_at", link.createdAt);
			o.put("patient", p);
			o.put("doctor", d);
			return o;
		};
	}

	/**
	 * ACCEPTFRIEND_URL / DECLINEDFRIEND_URL, GET /patient_doctors/ID/accept|decline?message_id&...
	 * (MakeSureAddFriend from MyNews): the side that was asked answers a request; its message is
	 * marked read and the side that asked is told.
	 */
	private Reply answerLink(Request req, String answer) throws Exception {
		Store.User user = req.user();
		Link link = links.get(req.pathParam("id"));
		if (link == null) {
			return Reply.fail(Reply.NOT_FOUND, "该请求不存在");
		}
		boolean byPatient = Store.PATIENT.equals(link.launcher);
		Store.User patient = patientOwner(link.patientId);
		Store.User doctor = doctorOwner(link.doctorId);
		Store.User asked = byPatient ? doctor : patient;
		if (asked == null || !asked.id.equals(user.id)) {
			return Reply.fail(Reply.FORBIDDEN, "只有被添加的一方可以处理该请求");
		}
		if (!PROCESSING.equals(link.status)) {
			return Reply.fail(Reply.CONFLICT, "该请求已处理");
		}
		link.status = answer;
		link.updatedAt = Store.now();
		markRead(req.param("message_id"), user);
		Store.User asker = byPatient ? patient : doctor;
		if (asker != null) {
			store.addMessage(asker.id, Store.displayName(user) + (ACCEPTED.equals(answer) ? "接受了" : "拒绝了")
					+ "您的添加请求", "PatientDoctor", link.id, linkResource(link));
		}
		return Reply.ok(ACCEPTED.equals(answer) ? "已接受" : "已拒绝",
				Reply.obj("patient_doctor", Reply.obj("id", link.id, "status", link.status)));
	}

	private void markRead(String messageId, Store.User user) {
		Store.Message message = store.message(messageId);
		if (message != null && message.userId.equals(user.id)) {
			message.status = Store.Message.READ;
			message.updatedAt = Store.now();
		}
	}

	// ================================================================== reservations

	/** RESERVATIONS_URL, GET (MyReservations): the user's reservations, made or received, by time. */
	private Reply reservations(Request req) throws Exception {
		JSONArray list = new JSONArray();
		for (Store.Reservation r : store.reservationsOf(req.user().id)) {
			list.put(r.toJson(req));
		}
		return Reply.ok(Reply.obj("reservations", list));
	}

	/**
	 * ADDRESERVATIONS_URL, POST {session, time "yyyy-M-d H:mm:ss", content, status,
	 * reservation_user_id} (MyReservationsAdd): a patient books one of their doctors
	 * (reservation_user_id = the doctor record) or a doctor one of their patients (the patient
	 * record). The other side gets a Reservation message to confirm or decline it.
	 */
	private Reply addReservation(Request req) throws Exception {
		Store.User user = req.user();
		String recordId = req.required("reservation_user_id", "请选择预约对象");
		Store.User other;
		if (isPatient(user)) {
			other = doctorOwner(recordId);
			if (other == null || !linked(user, other)) {
				return Reply.fail(Reply.FORBIDDEN, "只能预约您的医生");
			}
		} else if (isDoctor(user)) {
			other = patientOwner(recordId);
			if (other == null || !linked(other, user)) {
				return Reply.fail(Reply.FORBIDDEN, "只能预约您的病人");
			}
		} else {
			return Reply.fail(Reply.FORBIDDEN, "请先完成实名认证");
		}
		String content = req.required("content", "预约内容不能为空");
		Date time = parseTime(req.required("time", "请选择预约时间"));
		if (time.getTime() <= System.currentTimeMillis()) {
			return Reply.fail(Reply.BAD_PARAM, "预约时间不能小于当前时间");
		}
		Store.Reservation r = new Store.Reservation();
		r.id = store.nextId("reservation");
		r.userId = user.id;
		r.reservationUserId = other.id;
		r.time = Store.format(time);
		r.content = content;
		r.status = PROCESSING;
		r.rejectReason = "";
		r.createdAt = Store.now();
		r.updatedAt = r.createdAt;
		store.reservations.put(r.id, r);
		store.addMessage(other.id, Store.displayName(user) + "向您发起了预约（" + r.time.substring(0, 16) + "）",
				"Reservation", r.id, reservationResource(r));
		return Reply.ok("添加预约成功", Reply.obj("reservation", r.toJson(req)));
	}

	private static Date parseTime(String text) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d H:m:s", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		f.setLenient(false);
		try {
			return f.parse(text.trim());
		} catch (ParseException e) {
			throw new Reply.Failure(Reply.BAD_PARAM, "预约时间格式不正确");
		}
	}

	/** The resource of a Reservation message: the reservation now (see Store.Reservation.toJson). */
	private static Store.MessageResource reservationResource(final Store.Reservation r) {
		return (req, reader) -> r.toJson(req);
	}

	/**
	 * RESERVATIONACCEPT / RESERVATIONDECLINED, GET /reservations/ID/accept|decline?message_id&
	 * status&reject_reason (MyReservationDetails from MyNews): the side it was made with confirms
	 * or declines (with a reason) a reservation; its message is marked read, the maker is told,
	 * and a confirmed one becomes a reservation reminder of both at its time.
	 */
	private Reply answerReservation(Request req, String answer) throws Exception {
		Store.User user = req.user();
		Store.Reservation r = store.reservation(req.pathParam("id"));
		if (r == null) {
			return Reply.fail(Reply.NOT_FOUND, "该预约不存在");
		}
		if (!user.id.equals(r.reservationUserId)) {
			return Reply.fail(Reply.FORBIDDEN, "只有被预约的一方可以处理该预约");
		}
		if (!PROCESSING.equals(r.status)) {
			return Reply.fail(Reply.CONFLICT, "该预约已处理");
		}
		String reason = "";
		if (DECLINED.equals(answer)) {
			reason = req.required("reject_reason", "拒绝理由不能为空");
		}
		r.status = answer;
		r.rejectReason = reason;
		r.updatedAt = Store.now();
		markRead(req.param("message_id"), user);
		Store.User maker = store.userById(r.userId);
		String when = r.time.substring(0, 16);
		if (ACCEPTED.equals(answer)) {
			store.addMessage(r.userId, Store.displayName(user) + "确认了您的预约（" + when + "）", "Reservation", r.id,
					reservationResource(r));
			store.addNotice(r.userId, r.time, "与" + Store.displayName(user) + "的预约：" + r.content, "reservation",
					false, "");
			store.addNotice(user.id, r.time, "与" + Store.displayName(maker) + "的预约：" + r.content, "reservation",
					false, "");
		} else {
			store.addMessage(r.userId, Store.displayName(user) + "拒绝了您的预约（" + when + "）：" + reason,
					"Reservation", r.id, reservationResource(r));
		}
		return Reply.ok(ACCEPTED.equals(answer) ? "确认预约成功" : "拒绝预约成功",
				Reply.obj("reservation", r.toJson(req)));
	}

	// ================================================================== questions

	/**
	 * COMMITREQUEST_URL, GET (PatientMyRequestion): a patient's questions (我的提问), or the ones put
	 * to a doctor (我的回答), newest first. Reply for JsonData.getQuestion: data.questions[{id, title,
	 * content, asker_id, user_id, created_at, updated_at, question_files[], question_replies[]}].
	 */
	private Reply questions(Request req) throws Exception {
		Store.User user = req.user();
		JSONArray list = new JSONArray();
		List<Question> all = new ArrayList<Question>(questions.values());
		for (int i = all.size() - 1; i >= 0; i--) {
			Question q = all.get(i);
			if (user.id.equals(isDoctor(user) ? q.askerId : q.userId)) {
				list.put(questionJson(req, q));
			}
		}
		return Reply.ok(Reply.obj("questions", list));
	}

	/** QUETSTIONS_URL, GET /questions/ID (PatientMyRequestionDetail), for the asker and the doctor asked. */
	private Reply question(Request req) throws Exception {
		Store.User user = req.user();
		Question q = party(user, req.pathParam("id"));
		return Reply.ok(Reply.obj("question", questionJson(req, q)));
	}

	private Question party(Store.User user, String id) {
		Question q = id == null ? null : questions.get(id);
		if (q == null) {
			throw new Reply.Failure(Reply.NOT_FOUND, "该提问不存在");
		}
		if (!user.id.equals(q.userId) && !user.id.equals(q.askerId)) {
			throw new Reply.Failure(Reply.FORBIDDEN, "无权查看该提问");
		}
		return q;
	}

	private JSONObject questionJson(Request req, Question q) throws Exception {
		JSONObject o = Reply.obj("id", q.id, "title", q.title, "content", q.content, "asker_id", q.askerId,
				"user_id", q.userId, "created_at", q.createdAt, "updated_at", q.updatedAt);
		JSONArray files = new JSONArray();
		for (Map.Entry<String, String> file : q.files.entrySet()) {
			files.put(Reply.obj("id", file.getKey(), "resource_id", q.id, "resource_type", "Question", "file_url",
					file.getValue()));
		}
		o.put("question_files", files);
		JSONArray replies = new JSONArray();
		for (Answer a : answers.values()) {
			if (a.questionId.equals(q.id)) {
				JSONObject r = Store.personJson(store.userById(a.userId));
				r.put("avatar_url", Store.url(req, r.getString("avatar_url")));
				r.put("id", a.id);
				r.put("content", a.content);
				r.put("parent_id", a.parentId);
				r.put("question_id", a.questionId);
				r.put("user_id", a.userId);
				r.put("created_at", a.createdAt);
				replies.put(r);
			}
		}
		o.put("question_replies", replies);
		return o;
	}

	/**
	 * COMMITREQUEST_URL, POST multipart {session, title, content, asker_id (the doctor's user id),
	 * user_id} + file_0..file_4 (PatientOnlineQuestions): a patient asks one of their doctors or a
	 * system doctor, who gets a Question message. Reply: data.question{id, ...}.
	 */
	private Reply ask(Request req) throws Exception {
		Store.User user = req.user();
		if (!isPatient(user)) {
			return Reply.fail(Reply.FORBIDDEN, "只有病人可以提问");
		}
		Store.User doctor = store.userById(req.required("asker_id", "请选择提问的医生"));
		if (doctor == null || !isDoctor(doctor) || !(systemDoctors.contains(doctor.id) || linked(user, doctor))) {
			return Reply.fail(Reply.FORBIDDEN, "只能向您的医生或系统医生提问");
		}
		Question q = new Question();
		q.title = req.required("title", "问题标题不能为空");
		q.content = req.required("content", "问题描述不能为空");
		List<String> files = uploads(req);
		q.id = store.nextId("question");
		q.askerId = doctor.id;
		q.userId = user.id;
		q.createdAt = Store.now();
		q.updatedAt = q.createdAt;
		for (String url : files) {
			q.files.put(store.nextId("question_file"), url);
		}
		questions.put(q.id, q);
		tell(doctor.id, Store.displayName(user) + "向您提问：" + q.title, q);
		return Reply.ok("提问成功", Reply.obj("question", questionJson(req, q)));
	}

	/** The pictures of a question (file_0..file_4), stored; at most five. */
	private List<String> uploads(Request req) {
		List<String> urls = new ArrayList<String>();
		for (Request.Upload upload : req.files()) {
			if (upload.data.length > 0) {
				urls.add(req.saveUpload(upload));
			}
		}
		if (urls.size() > 5) {
			throw new Reply.Failure(Reply.BAD_PARAM, "最多上传5张图片");
		}
		return urls;
	}

	/**
	 * UPDATAQUQUESTION_URL, PUT multipart /questions/ID {session, content, asker_id, user_id, id} +
	 * every picture (PatientOnlineQuestions "修改提问"): the asker changes the text, and the pictures
	 * sent replace the old ones.
	 */
	private Reply editQuestion(Request req) throws Exception {
		Store.User user = req.user();
		Question q = party(user, req.pathParam("id"));
		if (!user.id.equals(q.userId)) {
			return Reply.fail(Reply.FORBIDDEN, "只有提问人可以修改提问");
		}
		String content = req.required("content", "问题描述不能为空");
		List<String> files = uploads(req);
		q.content = content;
		q.files.clear();
		for (String url : files) {
			q.files.put(store.nextId("question_file"), url);
		}
		q.updatedAt = Store.now();
		return Reply.ok("修改提问成功", Reply.obj("question", questionJson(req, q)));
	}

	/**
	 * QUESTIONREPLIES_URL, POST {session, content, question_id, parent_id?}
	 * (PatientMyRequestionDetail): a reply by the asker or the doctor asked; the other gets a
	 * Question message.
	 */
	private Reply reply(Request req) throws Exception {
		Store.User user = req.user();
		Question q = party(user, req.required("question_id", "缺少提问"));
		Answer a = new Answer();
		a.content = req.required("content", "回复消息不能为空");
		a.id = store.nextId("question_reply");
		a.questionId = q.id;
		a.userId = user.id;
		a.parentId = req.param("parent_id", "");
		a.createdAt = Store.now();
		answers.put(a.id, a);
		q.updatedAt = a.createdAt;
		tell(user.id.equals(q.userId) ? q.askerId : q.userId, Store.displayName(user) + "回复了提问：" + q.title, q);
		return Reply.ok("回复成功", Reply.obj("question_reply", Reply.obj("id", a.id)));
	}

	/** DELETE_GETREQUEST_URL, DELETE /question_replies/ID (PatientMyRequestionDetail, long press): one's own reply. */
	private Reply deleteReply(Request req) throws Exception {
		Store.User user = req.user();
		Answer a = answers.get(req.pathParam("id"));
		if (a == null) {
			return Reply.fail(Reply.NOT_FOUND, "该回复不存在");
		}
		if (!user.id.equals(a.userId)) {
			return Reply.fail(Reply.FORBIDDEN, "只能删除自己的回复");
		}
		answers.remove(a.id);
		return Reply.ok("删除成功", new JSONObject());
	}

	/**
	 * A Question message to a user: resource {id (the question), title, reservation_user (the
	 * other side of the question for the reader, whom MyNews shows as the sender)}.
	 */
	private void tell(String userId, String content, final Question q) {
		store.addMessage(userId, content, "Question", q.id, (req, reader) -> {
			Store.User other = store.userById(reader.id.equals(q.userId) ? q.askerId : q.userId);
			JSONObject person = Store.personJson(other);
			person.put("avatar_url", Store.url(req, person.getString("avatar_url")));
			JSONObject o = Reply.obj("id", q.id, "title", q.title);
			o.put("reservation_user", person);
			return o;
		});
	}
}
