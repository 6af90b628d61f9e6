// Stand-in for the app's backend server, which can't be had: a small in-memory replacement
// that answers the app's requests in the shapes util/JsonData parses.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The account area (db/Constant, "start-up" and "account"): the update check, SMS codes,
 * register, log in and out, passwords, the bound phone, the profile and avatar, and real-name
 * verification (patient, or doctor pending review).
 * <p>
 * Replies follow util/JsonData: getStatus for the plain ones, getUser ("data.user") for those
 * that return the account, getUpdata ("data.terminal_app") for the update check. Success is
 * 20000; refusals carry the code and the message the screens show.
 * <p>
 * The SMS gateway is a stand-in: each code is printed on stdout ("SMS to PHONE: CODE") and the
 * last one per phone can be read at GET /test/sms/PHONE. The doctors' review, done by staff on
 * the real service, is the stand-in GET|POST /test/doctors/PHONE/approve.
 */
final class AccountApi {

	private static final String API = "/api/v1";

	/** Mainland mobile numbers: 11 digits starting with 1. */
	private static final Pattern PHONE = Pattern.compile("1\\d{10}");
	/** The id number format PatientRealNameauThenTication checks: 15 or 18 characters. */
	private static final Pattern ID_NUM = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

	private final Store store;

	private AccountApi(Store store) {
		this.store = store;
	}

	static void register(Server server) {
		AccountApi api = new AccountApi(server.getStore());
		// start-up
		server.route("GET", API + "/terminals/save", api::saveTerminal);
		server.route("GET", API + "/terminals/check", api::checkVersion);
		// account
		server.route("GET", API + "/sms_codes", api::sendSmsCode);
		server.route("POST", API + "/users", api::signUp);
		server.route("POST", API + "/sessions", api::logIn);
		server.route("DELETE", API + "/sessions", api::logOut);
		server.route("PUT", API + "/users/:phone/password", api::resetPassword);
		server.route("PUT", API + "/users/:phone", api::updateUser);
		server.route("GET", API + "/users/:user_id", api::myInformation);
		server.route("PUT", API + "/account/phone", api::changePhone);
		server.route("PUT", API + "/account/password", api::changePassword);
		server.route("POST", API + "/account/avatar", api::changeAvatar);
		server.route("POST", API + "/account/role", api::bindRole);
		// stand-ins for the SMS gateway and the doctors' review
		server.route("GET", "/test/sms/:phone", api::lastSms);
		server.route("POST", "/test/release/:version", api::publishVersion);
		server.route("GET", "/test/doctors/:phone/approve", api::approveDoctor);
		server.route("POST", "/test/doctors/:phone/approve", api::approveDoctor);
	}

	// ================================================================== start-up

	/**
	 * UPDATE_SAVE_URL, GET ?uuid&platform[&user_id] (Welcome): records the device and counts its
	 * visits. The reply is only printed by the app.
	 */
	private Reply saveTerminal(Request req) throws Exception {
		String uuid = req.required("uuid", "缺少设备标识");
		Store.Terminal terminal = store.terminal(uuid, req.param("platform"));
		terminal.platform = req.param("platform", terminal.platform);
		String userId = req.param("user_id");
		if (userId != null && store.userById(userId) != null) {
			terminal.userId = userId;
		}
		terminal.visitedCount++;
		terminal.updatedAt = Store.now();
		return Reply.ok(Reply.obj("terminal_app", terminalJson(terminal)));
	}

	/**
	 * ISCHECK_URL, GET ?uuid&current_version (Welcome): compares the installed version with the
	 * latest release (system property dorlafen.latestVersion, default "1.0"). Reply for
	 * JsonData.getUpdata: data.terminal_app{id, visited_count, is_upgrade, app{...download_url}}.
	 * is_upgrade is true only when the latest release is newer.
	 */
	private Reply checkVersion(Request req) throws Exception {
		String uuid = req.required("uuid", "缺少设备标识");
		String current = req.required("current_version", "缺少当前版本号");
		Store.Terminal terminal = store.terminal(uuid, "android");
		terminal.currentVersion = current;
		terminal.updatedAt = Store.now();
		Store.AppRelease release = store.release;
		boolean upgrade = compareVersions(release.currentVersion, current) > 0;
		JSONObject app = Reply.obj("name", release.name, "platform", release.platform, "key", release.key,
				"current_version", release.currentVersion, "interface_version", release.interfaceVersion,
				"min_os_version", release.minOsVersion, "min_interface_version", release.minInterfaceVersion,
				"download_url", req.getServer().fileUrl(publishRelease(release)));
		JSONObject json = terminalJson(terminal);
		json.put("is_upgrade", upgrade);
		json.put("app", app);
		return Reply.ok(Reply.obj("terminal_app", json));
	}

	private static JSONObject terminalJson(Store.Terminal t) throws Exception {
		return Reply.obj("id", t.id, "uuid", t.uuid, "platform", t.platform, "user_id", t.userId,
				"visited_count", String.valueOf(t.visitedCount), "current_version", t.currentVersion,
				"created_at", t.createdAt, "updated_at", t.updatedAt);
	}

	/**
	 * Puts the release package under /files (once) and returns its name. The package is the file
	 * named by the system property dorlafen.latestApk when it is readable; otherwise a small
	 * stand-in package text.
	 */
	private String publishRelease(Store.AppRelease release) {
		if (store.file(release.fileName) == null) {
			byte[] data = null;
			String path = System.getProperty("dorlafen.latestApk");
			if (path != null && path.trim().length() > 0) {
				try {
					data = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path.trim()));
				} catch (java.io.IOException e) {
					System.out.println("cannot read dorlafen.latestApk " + path + ": " + e);
				}
			}
			if (data == null) {
				data = ("stand-in package of version " + release.currentVersion + "\n")
						.getBytes(StandardCharsets.UTF_8);
			}
			store.putFileAs(release.fileName, "application/vnd.android.package-archive", data);
		}
		return release.fileName;
	}

	/** Compares dotted versions number by number ("1.10" > "1.9"; "1.0" == "1"). */
	static int compareVersions(String a, String b) {
		String[] x = a.split("[^0-9]+");
		String[] y = b.split("[^0-9]+");
		int n = Math.max(x.length, y.length);
		for (int i = 0; i < n; i++) {
			long p = i < x.length ? parse(x[i]) : 0;
			long q = i < y.length ? parse(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static long parse(String digits) {
		if (digits.length() == 0) {
			return 0;
		}
		try {
			return Long.parseLong(digits);
		} catch (NumberFormatException e) {
			return Long.MAX_VALUE;
		}
	}

	// ================================================================== SMS codes

	/**
	 * REGISTER_URL, GET ?phone&usage (SMCodeActivity.getCode; usage sign_up from Register,
	 * sign_in from Login, reset_password from ForgetPassword, amend_phone from UpdataUserPhone).
	 * Refuses sign_up / amend_phone for a registered phone and sign_in / reset_password for an
	 * unknown one; else "sends" a new 6-digit code. Reply for getStatus.
	 */
	private Reply sendSmsCode(Request req) throws Exception {
		String phone = phone(req, "phone");
		String usage = req.required("usage", "缺少验证码用途");
		boolean registered = store.userByPhone(phone) != null;
		if (Store.SIGN_UP.equals(usage) || Store.AMEND_PHONE.equals(usage)) {
			if (registered) {
				return Reply.fail(Reply.CONFLICT, "该手机号已注册");
			}
		} else if (Store.SIGN_IN.equals(usage) || Store.RESET_PASSWORD.equals(usage)) {
			if (!registered) {
				return Reply.fail(Reply.NO_ACCOUNT, "该手机号未注册");
			}
		} else {
			return Reply.fail(Reply.BAD_PARAM, "不支持的验证码用途");
		}
		Store.SmsCode code = store.newSmsCode(phone, usage);
		// The SMS gateway stand-in.
		System.out.println("SMS to " + phone + ": " + code.code);
		return Reply.ok("验证码已发送", new JSONObject());
	}

	/** POST /test/release/VERSION: the maker publishes a new version, which the update check offers. */
	private Reply publishVersion(Request req) throws Exception {
		store.release = new Store.AppRelease(req.pathParam("version"));
		return Reply.ok("", new JSONObject());
	}

	/** GET /test/sms/PHONE: the last code sent to the phone, {"phone","usage","code","sent_at"}. */
	private Reply lastSms(Request req) throws Exception {
		Store.SmsCode code = store.lastSmsCode(req.pathParam("phone"));
		if (code == null) {
			return Reply.json(404, Reply.obj("phone", req.pathParam("phone"), "error", "no code sent"));
		}
		return Reply.json(200, Reply.obj("phone", code.phone, "usage", code.usage, "code", code.code,
				"sent_at", code.sentAtText));
	}

	// ================================================================== register, log in, log out

	/**
	 * SIGNUP_URL, POST {phone, verify_code, password} (Register): checks the sign_up code, makes
	 * the account (identity tourist). Reply for getUser: data.user (without a session; Register
	 * logs in right after).
	 */
	private Reply signUp(Request req) throws Exception {
		String phone = phone(req, "phone");
		String code = req.required("verify_code", "验证码不能为空");
		String password = password(req, "password");
		if (store.userByPhone(phone) != null) {
			return Reply.fail(Reply.CONFLICT, "该手机号已注册");
		}
		if (!store.checkSmsCode(phone, Store.SIGN_UP, code)) {
			return Reply.fail(Reply.BAD_CODE, "验证码错误或已过期");
		}
		Store.User user = store.addUser(phone, password);
		return Reply.ok("注册成功", Reply.obj("user", user.toJson(store, null)));
	}

	/**
	 * LOGIN_URL, POST {phone, password} or {phone, verify_code} (Login; Register's auto-login):
	 * opens a session. Reply for getUser: data.user with user_session_key, id, identity, names,
	 * pump, and patient / doctor.
	 */
	private Reply logIn(Request req) throws Exception {
		String phone = req.required("phone", "手机号码不能为空");
		String password = req.param("password");
		String code = req.param("verify_code");
		if (password == null && code == null) {
			return Reply.fail(Reply.BAD_PARAM, "密码不能为空");
		}
		Store.User user = store.userByPhone(phone);
		if (user == null) {
			return Reply.fail(Reply.NO_ACCOUNT, "该手机号未注册");
		}
		if (password != null) {
			if (!user.checkPassword(req.params().get("password"))) {
				return Reply.fail(Reply.BAD_PASSWORD, "密码错误");
			}
		} else if (!store.checkSmsCode(phone, Store.SIGN_IN, code)) {
			return Reply.fail(Reply.BAD_CODE, "验证码错误或已过期");
		}
		if (Store.DISABLED.equals(user.status)) {
			return Reply.fail(Reply.FORBIDDEN, "该账号已被停用");
		}
		String key = store.openSession(user);
		return Reply.ok("登录成功", Reply.obj("user", user.toJson(store, key)));
	}

	/**
	 * QUIT_lOGIN_URL, DELETE with {user_session_key, timestamps, platform, salt} (Setting): ends
	 * the session. An unknown or expired key is already logged out, so it is answered 20000 too
	 * (Setting then clears the login). Reply for getStatus.
	 */
	private Reply logOut(Request req) throws Exception {
		store.closeSession(req.param("user_session_key"));
		return Reply.ok("已退出登录", new JSONObject());
	}

	// ================================================================== passwords, phone

	/**
	 * RESER_PWD_URL, PUT /users/PHONE/password {new_password, verify_code, phone}
	 * (ForgetPasswordNext): checks the reset_password code, sets the password and ends the
	 * account's sessions. Reply for getStatus.
	 */
	private Reply resetPassword(Request req) throws Exception {
		String phone = req.param("phone", req.pathParam("phone"));
		if (phone == null || !PHONE.matcher(phone).matches()) {
			return Reply.fail(Reply.BAD_PARAM, "手机号码格式不正确");
		}
		String code = req.required("verify_code", "验证码不能为空");
		String password = password(req, "new_password");
		Store.User user = store.userByPhone(phone);
		if (user == null) {
			return Reply.fail(Reply.NO_ACCOUNT, "该手机号未注册");
		}
		if (!store.checkSmsCode(phone, Store.RESET_PASSWORD, code)) {
			return Reply.fail(Reply.BAD_CODE, "验证码错误或已过期");
		}
		user.setPassword(password, store.randomHex(8));
		user.updatedAt = Store.now();
		store.closeSessions(user);
		return Reply.ok("密码重置成功", new JSONObject());
	}

	/**
	 * UPDATE_PWD_URL, PUT {session, password, old_password} (UserPwdSetting): checks the old
	 * password and sets the new one (the session stays). Reply for getStatus.
	 */
	private Reply changePassword(Request req) throws Exception {
		Store.User user = req.user();
		String old = req.params().get("old_password");
		if (old == null || old.length() == 0) {
			return Reply.fail(Reply.BAD_PARAM, "原密码不能为空");
		}
		String password = password(req, "password");
		if (!user.checkPassword(old)) {
			return Reply.fail(Reply.BAD_PASSWORD, "原密码错误");
		}
		user.setPassword(password, store.randomHex(8));
		user.updatedAt = Store.now();
		return Reply.ok("密码修改成功", new JSONObject());
	}

	/**
	 * UPDATAPHONE_URL, PUT {session, phone, verify_code} (UpdataUserPhone): checks the
	 * amend_phone code sent to the new phone, binds it and ends the account's sessions (the app
	 * asks to log in again). Reply for getStatus.
	 */
	private Reply changePhone(Request req) throws Exception {
		Store.User user = req.user();
		String phone = phone(req, "phone");
		String code = req.required("verify_code", "验证码不能为空");
		Store.User owner = store.userByPhone(phone);
		if (owner != null) {
			return Reply.fail(Reply.CONFLICT, owner == user ? "新手机号与当前绑定的手机号相同" : "该手机号已注册");
		}
		if (!store.checkSmsCode(phone, Store.AMEND_PHONE, code)) {
			return Reply.fail(Reply.BAD_CODE, "验证码错误或已过期");
		}
		user.phone = phone;
		user.userName = phone;
		user.updatedAt = Store.now();
		store.closeSessions(user);
		return Reply.ok("手机绑定修改成功", new JSONObject());
	}

	// ================================================================== profile

	/**
	 * UPDATEUSER_URL, PUT /users/:phone {session, nick_name | email | qq | weixin_account}
	 * (UpdateUserNameEmail; the app fills :phone with the session key, so the account is the
	 * session's). Reply for getStatus (data.user sent too).
	 */
	private Reply updateUser(Request req) throws Exception {
		Store.User user = req.user();
		boolean changed = false;
		if (req.has("nick_name")) {
			String nick = req.param("nick_name");
			if (nick == null) {
				return Reply.fail(Reply.BAD_PARAM, "昵称不能为空");
			}
			if (nick.length() > 10) {
				return Reply.fail(Reply.BAD_PARAM, "昵称不能超过10个字");
			}
			user.nickName = nick;
			changed = true;
		}
		if (req.has("email")) {
			String email = req.param("email");
			if (email == null || !EMAIL.matcher(email).matches()) {
				return Reply.fail(Reply.BAD_PARAM, "邮箱格式不正确");
			}
			user.email = email;
			changed = true;
		}
		if (req.has("qq")) {
			String qq = req.param("qq", "");
			if (qq.length() > 0 && !qq.matches("\\d{5,12}")) {
				return Reply.fail(Reply.BAD_PARAM, "QQ号码格式不正确");
			}
			user.qq = qq;
			changed = true;
		}
		if (req.has("weixin_account")) {
			user.weixin = req.param("weixin_account", "");
			changed = true;
		}
		if (!changed) {
			return Reply.fail(Reply.BAD_PARAM, "没有要修改的内容");
		}
		user.updatedAt = Store.now();
		return Reply.ok("修改成功", Reply.obj("user", user.toJson(store, req.param("user_session_key"))));
	}

	/**
	 * MYINFORMATION_URL, GET /users/:user_id?session (DoctorMyInformation passes the doctor id,
	 * MyPersonalCenterFragment the user id): the session's account. Reply for getUser.
	 */
	private Reply myInformation(Request req) throws Exception {
		Store.User user = req.user();
		return Reply.ok(Reply.obj("user", user.toJson(store, req.param("user_session_key"))));
	}

	/**
	 * CHANGRUSERLOGO_URL, POST multipart {session fields, file "avatar"} (DoctorMyInformation,
	 * MyInformationUpdata, PatientMyInformation): stores the picture and sets avatar_url to its
	 * URL. Reply for getUser (data.user.avatar_url).
	 */
	private Reply changeAvatar(Request req) throws Exception {
		Store.User user = req.user();
		Request.Upload avatar = req.file("avatar");
		if (avatar == null && req.files().size() == 1) {
			avatar = req.files().get(0);
		}
		if (avatar == null || avatar.data.length == 0) {
			return Reply.fail(Reply.BAD_PARAM, "请选择头像图片");
		}
		if (!avatar.contentType.startsWith("image/")) {
			return Reply.fail(Reply.BAD_PARAM, "头像必须是图片");
		}
		user.avatarUrl = req.saveUpload(avatar);
		user.updatedAt = Store.now();
		return Reply.ok("更换头像成功", Reply.obj("user", user.toJson(store, req.param("user_session_key"))));
	}

	// ================================================================== real-name verification

	/**
	 * BINDROLE_URL, POST multipart: real-name verification of the session's account.
	 * <ul>
	 * <li>Patient (PatientRealNameauThenTication): is_patient=1, name, gender (male|female),
	 * id_num, file id_num_file, optional birthday (else read from id_num) and invitation_code.
	 * Makes the patient record; identity patient. A valid invitation code links the inviter and
	 * this account as family.</li>
	 * <li>Doctor (DoctorRealNameAuthentication): is_patient=0, name, gender, id_num, hospital_id,
	 * department_id (or hospital_name with department_name), job_title, optional specialty and
	 * description, file badge_file (the work badge photo; also taken as "badge") and optional
	 * id_num_file. Makes the doctor record pending review; identity pending_dooctor. A pending
	 * doctor may send it again to correct it.</li>
	 * </ul>
	 * Reply for getUser (data.user). Accounts already verified are refused.
	 */
	private Reply bindRole(Request req) throws Exception {
		Store.User user = req.user();
		if (Store.PATIENT.equals(user.identity) || Store.DOCTOR.equals(user.identity)) {
			return Reply.fail(Reply.CONFLICT, "您已完成实名认证");
		}
		String name = req.required("name", "真实姓名不能为空");
		if (name.length() > 20) {
			return Reply.fail(Reply.BAD_PARAM, "真实姓名过长");
		}
		String gender = gender(req.param("gender"));
		boolean doctor = isDoctorRequest(req);
		String idNum = req.required("id_num", "身份证号码不能为空");
		if (!ID_NUM.matcher(idNum).matches()) {
			return Reply.fail(Reply.BAD_PARAM, "请输入正确的身份证");
		}
		if (store.userByIdNum(idNum, user) != null) {
			return Reply.fail(Reply.CONFLICT, "该身份证号码已被认证");
		}
		String birthday = req.param("birthday", birthdayOf(idNum));
		return doctor ? bindDoctor(req, user, name, gender, idNum, birthday)
				: bindPatient(req, user, name, gender, idNum, birthday);
	}

	private Reply bindPatient(Request req, Store.User user, String name, String gender, String idNum,
			String birthday) throws Exception {
		if (Store.PENDING_DOCTOR.equals(user.identity)) {
			return Reply.fail(Reply.CONFLICT, "您的医生认证正在审核中");
		}
		Request.Upload photo = req.file("id_num_file");
		if (photo == null || photo.data.length == 0) {
			return Reply.fail(Reply.BAD_PARAM, "身份证照片不能为空");
		}
		Store.InvitationCode invitation = null;
		String code = req.param("invitation_code");
		if (code != null) {
			invitation = store.invitationCode(code);
			if (invitation == null || !"unused".equals(invitation.status) || user.id.equals(invitation.inviterId)) {
				return Reply.fail(Reply.BAD_INVITATION, "邀请码无效");
			}
		}
		String now = Store.now();
		applyIdentity(user, name, gender, idNum, birthday);
		user.idNumFileUrl = req.saveUpload(photo);
		Store.Patient patient = new Store.Patient();
		patient.id = store.nextId("patient");
		patient.userId = user.id;
		patient.name = name;
		patient.category = "";
		patient.status = "accepted";
		patient.createdAt = now;
		patient.updatedAt = now;
		user.patient = patient;
		user.identity = Store.PATIENT;
		user.updatedAt = now;
		if (invitation != null) {
			store.redeem(invitation, user);
		}
		return Reply.ok("实名认证成功", Reply.obj("user", user.toJson(store, req.param("user_session_key"))));
	}

	private Reply bindDoctor(Request req, Store.User user, String name, String gender, String idNum,
			String birthday) throws Exception {
		Store.Department department = department(req);
		if (department == null) {
			return Reply.fail(Reply.BAD_PARAM, "请选择所在医院和科室");
		}
		String hospitalId = req.param("hospital_id");
		if (hospitalId != null && !hospitalId.equals(department.hospitalId)) {
			return Reply.fail(Reply.BAD_PARAM, "所选科室不属于该医院");
		}
		String jobTitle = req.param("job_title");
		if (jobTitle == null) {
			return Reply.fail(Reply.BAD_PARAM, "请选择职称");
		}
		Request.Upload badge = req.file("badge_file");
		if (badge == null) {
			badge = req.file("badge");
		}
		if (badge == null || badge.data.length == 0) {
			return Reply.fail(Reply.BAD_PARAM, "胸牌照片不能为空");
		}
		Request.Upload photo = req.file("id_num_file");
		String now = Store.now();
		applyIdentity(user, name, gender, idNum, birthday);
		if (photo != null) {
			user.idNumFileUrl = req.saveUpload(photo);
		}
		Store.Doctor doctor = user.doctor != null ? user.doctor : new Store.Doctor();
		if (doctor.id == null) {
			doctor.id = store.nextId("doctor");
			doctor.createdAt = now;
		}
		doctor.userId = user.id;
		doctor.name = name;
		doctor.departmentId = department.id;
		doctor.jobTitle = jobTitle;
		doctor.specialty = req.param("specialty", "");
		doctor.description = req.param("description", "");
		doctor.badgeUrl = req.saveUpload(badge);
		doctor.status = "pending";
		doctor.updatedAt = now;
		user.doctor = doctor;
		user.identity = Store.PENDING_DOCTOR;
		user.updatedAt = now;
		return Reply.ok("提交成功，请等待审核", Reply.obj("user", user.toJson(store, req.param("user_session_key"))));
	}

	/**
	 * GET|POST /test/doctors/PHONE/approve: the review of a pending doctor (done by staff on the
	 * real service): the account becomes a doctor, and its sessions end, so the app, told that its
	 * session expired, logs in again with the new identity. Reply: the envelope with data.user.
	 */
	private Reply approveDoctor(Request req) throws Exception {
		Store.User user = store.userByPhone(req.pathParam("phone"));
		if (user == null) {
			return Reply.fail(Reply.NO_ACCOUNT, "该手机号未注册");
		}
		if (user.doctor == null || !Store.PENDING_DOCTOR.equals(user.identity)) {
			return Reply.fail(Reply.FORBIDDEN, "该账号没有待审核的医生认证");
		}
		user.doctor.status = "approved";
		user.doctor.updatedAt = Store.now();
		user.identity = Store.DOCTOR;
		user.updatedAt = user.doctor.updatedAt;
		store.closeSessions(user);
		return Reply.ok("审核通过", Reply.obj("user", user.toJson(store, null)));
	}

	/** Whether a BINDROLE request is a doctor's (is_patient not 1, or a department sent). */
	private static boolean isDoctorRequest(Request req) {
		String isPatient = req.param("is_patient");
		if (isPatient != null) {
			return !("1".equals(isPatient) || "true".equalsIgnoreCase(isPatient));
		}
		if ("1".equals(req.param("is_doctor"))) {
			return true;
		}
		return req.param("department_id") != null || req.param("department_name") != null;
	}

	/** The department a doctor chose: by department_id, else by hospital and department name. */
	private Store.Department department(Request req) {
		Store.Department department = store.department(req.param("department_id"));
		if (department != null) {
			return department;
		}
		String departmentName = req.param("department_name");
		if (departmentName == null) {
			return null;
		}
		Store.Hospital hospital = store.hospital(req.param("hospital_id"));
		if (hospital == null) {
			String hospitalName = req.param("hospital_name");
			for (Store.Hospital h : store.hospitals.values()) {
				if (h.cnName.equals(hospitalName)) {
					hospital = h;
					break;
				}
			}
		}
		if (hospital == null) {
			return null;
		}
		for (String id : hospital.departmentIds) {
			Store.Department d = store.department(id);
			if (d.name.equals(departmentName)) {
				return d;
			}
		}
		return null;
	}

	private static void applyIdentity(Store.User user, String name, String gender, String idNum,
			String birthday) {
		user.name = name;
		if (gender != null) {
			user.gender = gender;
		}
		user.idNum = idNum.toUpperCase();
		if (birthday != null) {
			user.birthday = birthday;
		}
	}

	// ================================================================== field checks

	/** A required, well-formed phone number parameter. */
	private static String phone(Request req, String name) {
		String phone = req.required(name, "手机号码不能为空");
		if (!PHONE.matcher(phone).matches()) {
			throw new Reply.Failure(Reply.BAD_PARAM, "手机号码格式不正确");
		}
		return phone;
	}

	/** A required password parameter of 6 to 16 characters (taken as sent, not trimmed). */
	private static String password(Request req, String name) {
		String password = req.params().get(name);
		if (password == null || password.length() == 0) {
			throw new Reply.Failure(Reply.BAD_PARAM, "密码不能为空");
		}
		if (password.length() < 6 || password.length() > 16) {
			throw new Reply.Failure(Reply.BAD_PARAM, "密码长度为6-16位");
		}
		return password;
	}

	/** male / female (also 男 / 女); null when not sent; refused otherwise. */
	private static String gender(String value) {
		if (value == null) {
			return null;
		}
		if ("male".equalsIgnoreCase(value) || "男".equals(value)) {
			return "male";
		}
		if ("female".equalsIgnoreCase(value) || "女".equals(value)) {
			return "female";
		}
		throw new Reply.Failure(Reply.BAD_PARAM, "性别不正确");
	}

	/** The birthday in an id number (yyyy-MM-dd), or null when it holds no valid date. */
	static String birthdayOf(String idNum) {
		String digits;
		if (idNum.length() == 18) {
			digits = idNum.substring(6, 14);
		} else if (idNum.length() == 15) {
			digits = "19" + idNum.substring(6, 12);
		} else {
			return null;
		}
		int month = Integer.parseInt(digits.substring(4, 6));
		int day = Integer.parseInt(digits.substring(6, 8));
		if (month < 1 || month > 12 || day < 1 || day > 31) {
			return null;
		}
		return digits.substring(0, 4) + "-" + digits.substring(4, 6) + "-" + digits.substring(6, 8);
	}
}
