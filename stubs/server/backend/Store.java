// Stand-in for the app's backend server, which can't be had: a small in-memory replacement
// that answers the app's requests in the shapes util/JsonData parses.
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's data, in memory: accounts (phone, password, identity, status, profile, patient
 * and doctor records, pump), session keys, SMS codes by phone and usage, device terminals, the
 * latest app release, uploaded files, provinces/hospitals/departments, invitation codes and
 * family links.
 * <p>
 * Not thread-safe by itself: the server runs every handler while holding this object's lock.
 * Areas added later keep their data here too, next to what they refer to.
 */
public class Store {

	// Identities, exactly as the app compares them (UserSharedPreferences.SetIdentity; the
	// pending doctor's spelling is the app's).
	public static final String TOURIST = "tourist";
	public static final String PATIENT = "patient";
	public static final String PENDING_DOCTOR = "pending_dooctor";
	public static final String DOCTOR = "doctor";

	// Account states.
	public static final String ACTIVE = "active";
	public static final String DISABLED = "disabled";

	// SMS code usages (the %usage values of REGISTER_URL).
	public static final String SIGN_UP = "sign_up";
	public static final String SIGN_IN = "sign_in";
	public static final String RESET_PASSWORD = "reset_password";
	public static final String AMEND_PHONE = "amend_phone";

	/** How long an SMS code stays valid. */
	static final long SMS_CODE_TTL_MS = 10L * 60L * 1000L;
	/** Wrong tries after which an SMS code is dropped. */
	static final int SMS_CODE_MAX_TRIES = 5;

	private final SecureRandom random = new SecureRandom();
	private final Map<String, Long> counters = new HashMap<String, Long>();

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, String> sessions = new HashMap<String, String>();
	final Map<String, SmsCode> smsCodes = new HashMap<String, SmsCode>();
	final Map<String, SmsCode> lastSms = new HashMap<String, SmsCode>();
	final Map<String, Terminal> terminals = new LinkedHashMap<String, Terminal>();
	final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
	final List<Province> provinces = new ArrayList<Province>();
	final Map<String, Hospital> hospitals = new LinkedHashMap<String, Hospital>();
	final Map<String, Department> departments = new LinkedHashMap<String, Department>();
	final Map<String, InvitationCode> invitationCodes = new LinkedHashMap<String, InvitationCode>();
	final List<Family> families = new ArrayList<Family>();
	AppRelease release;
	// Reference data of the main screen's tabs, read from seed.json (see Seed).
	final Map<String, Banner> banners = new LinkedHashMap<String, Banner>();
	final Map<String, Knowledge> knowledges = new LinkedHashMap<String, Knowledge>();
	/** Style of the home page's knowledge list by audience (patient, doctor): 大图 or 列表. */
	final Map<String, String> homeKnowledgeStyles = new HashMap<String, String>();
	/** Daily sentences by category (patient, doctor, common). */
	final Map<String, List<DailyWord>> dailyWords = new LinkedHashMap<String, List<DailyWord>>();
	/** Static pages by key (service_center, about, faq, pump_guide). */
	final Map<String, RichText> richTexts = new LinkedHashMap<String, RichText>();
	final List<String> hotlines = new ArrayList<String>();
	final List<Setting> systemSettings = new ArrayList<Setting>();
	final List<MallItem> mallItems = new ArrayList<MallItem>();
	// What users make.
	/** Each user's home-page shortcuts, in the order saved (by user id). */
	final Map<String, List<Shortcut>> shortcuts = new HashMap<String, List<Shortcut>>();
	final Map<String, Notice> notices = new LinkedHashMap<String, Notice>();
	final Map<String, Message> messages = new LinkedHashMap<String, Message>();
	final Map<String, Circle> circles = new LinkedHashMap<String, Circle>();
	final Map<String, Reservation> reservations = new LinkedHashMap<String, Reservation>();

	public Store() {
		release = new AppRelease(System.getProperty("dorlafen.latestVersion", "1.0").trim());
		seedPlaces();
		Seed.load(this);
	}

	/** Provincial-level divisions (name, GB/T 2260 code). */
	private static final String[][] PROVINCES = { { "北京市", "110000" }, { "天津市", "120000" },
			{ "河北省", "130000" }, { "山西省", "140000" }, { "内蒙古自治区", "150000" }, { "辽宁省", "210000" },
			{ "吉林省", "220000" }, { "黑龙江省", "230000" }, { "上海市", "310000" }, { "江苏省", "320000" },
			{ "浙江省", "330000" }, { "安徽省", "340000" }, { "福建省", "350000" }, { "江西省", "360000" },
			{ "山东省", "370000" }, { "河南省", "410000" }, { "湖北省", "420000" }, { "湖南省", "430000" },
			{ "广东省", "440000" }, { "广西壮族自治区", "450000" }, { "海南省", "460000" }, { "重庆市", "500000" },
			{ "四川省", "510000" }, { "贵州省", "520000" }, { "云南省", "530000" }, { "西藏自治区", "540000" },
			{ "陕西省", "610000" }, { "甘肃省", "620000" }, { "青海省", "630000" }, { "宁夏回族自治区", "640000" },
			{ "新疆维吾尔自治区", "650000" }, { "台湾省", "710000" }, { "香港特别行政区", "810000" },
			{ "澳门特别行政区", "820000" } };
	/** Kinds of hospital made in every province. */
	private static final String[] HOSPITAL_KINDS = { "人民医院", "妇幼保健院" };
	/** Departments of every hospital. */
	private static final String[] DEPARTMENTS = { "内分泌科", "妇科", "生殖医学科", "儿科", "泌尿外科" };

	/** The reference data of places: provinces, and in each a few hospitals with departments. */
	private void seedPlaces() {
		for (int i = 0; i < PROVINCES.length; i++) {
			Province province = new Province();
			province.id = nextId("province");
			province.name = PROVINCES[i][0];
			province.code = PROVINCES[i][1];
			province.seq = String.valueOf(i + 1);
			provinces.add(province);
			for (String kind : HOSPITAL_KINDS) {
				Hospital hospital = new Hospital();
				hospital.id = nextId("hospital");
				hospital.cnName = province.name + kind;
				hospital.cnAbbr = hospital.cnName;
				hospital.province = province.name;
				hospital.address = province.name;
				hospitals.put(hospital.id, hospital);
				for (String name : DEPARTMENTS) {
					Department department = new Department();
					department.id = nextId("department");
					department.hospitalId = hospital.id;
					department.name = name;
					departments.put(department.id, department);
					hospital.departmentIds.add(department.id);
				}
			}
		}
	}

	// ================================================================== ids, time, secrets

	/** The next id of a kind of record ("user", "patient", ...), as text: 1, 2, 3... */
	public String nextId(String kind) {
		Long next = counters.get(kind);
		long id = next == null ? 1L : next.longValue();
		counters.put(kind, Long.valueOf(id + 1));
		return String.valueOf(id);
	}

	/** The time now as the app shows it: yyyy-MM-dd HH:mm:ss in GMT+8. */
	public static String now() {
		return format(new Date());
	}

	public static String format(Date date) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return f.format(date);
	}

	/** A random hex string of the given number of bytes. */
	public String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	/** A random string of digits. */
	public String randomDigits(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append((char) ('0' + random.nextInt(10)));
		}
		return sb.toString();
	}

	static String hash(String salt, String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] digest = md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte x : digest) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ================================================================== users and sessions

	public User userById(String id) {
		return id == null ? null : users.get(id);
	}

	public User userByPhone(String phone) {
		if (phone == null) {
			return null;
		}
		for (User user : users.values()) {
			if (phone.equals(user.phone)) {
				return user;
			}
		}
		return null;
	}

	/** The user of a session key, or null for a missing or unknown key. */
	public User userBySession(String sessionKey) {
		if (sessionKey == null || sessionKey.length() == 0) {
			return null;
		}
		return userById(sessions.get(sessionKey));
	}

	/** Creates an account with identity tourist. */
	public User addUser(String phone, String password) {
		User user = new User();
		user.id = nextId("user");
		user.phone = phone;
		user.userName = phone;
		user.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
		user.setPassword(password, randomHex(8));
		user.identity = TOURIST;
		user.status = ACTIVE;
		user.createdAt = now();
		user.updatedAt = user.createdAt;
		users.put(user.id, user);
		return user;
	}

	/** Opens a session for the user and returns its key. */
	public String openSession(User user) {
		String key = randomHex(16);
		sessions.put(key, user.id);
		return key;
	}

	/** Ends one session; whether it existed. */
	public boolean closeSession(String key) {
		return key != null && sessions.remove(key) != null;
	}

	/** Ends every session of the user (after a password reset, a phone change or a doctor's approval). */
	public void closeSessions(User user) {
		Iterator<Map.Entry<String, String>> it = sessions.entrySet().iterator();
		while (it.hasNext()) {
			if (user.id.equals(it.next().getValue())) {
				it.remove();
			}
		}
	}

	/** The user with that id number other than the given user, or null. */
	public User userByIdNum(String idNum, User except) {
		for (User user : users.values()) {
			if (user != except && idNum.equalsIgnoreCase(user.idNum)) {
				return user;
			}
		}
		return null;
	}

	// ================================================================== SMS codes

	/** Makes and keeps a new 6-digit code for the phone and usage (replacing an older one). */
	public SmsCode newSmsCode(String phone, String usage) {
		SmsCode code = new SmsCode();
		code.phone = phone;
		code.usage = usage;
		code.code = randomDigits(6);
		code.sentAt = System.currentTimeMillis();
		code.sentAtText = now();
		smsCodes.put(phone + "|" + usage, code);
		lastSms.put(phone, code);
		return code;
	}

	/**
	 * Checks a code for the phone and usage. A right code is used up; a wrong one counts as a
	 * try, and the code is dropped after SMS_CODE_MAX_TRIES wrong tries or when it expired.
	 */
	public boolean checkSmsCode(String phone, String usage, String given) {
		String key = phone + "|" + usage;
		SmsCode code = smsCodes.get(key);
		if (code == null || given == null) {
			return false;
		}
		if (System.currentTimeMillis() - code.sentAt > SMS_CODE_TTL_MS) {
			smsCodes.remove(key);
			return false;
		}
		if (!code.code.equals(given.trim())) {
			code.tries++;
			if (code.tries >= SMS_CODE_MAX_TRIES) {
				smsCodes.remove(key);
			}
			return false;
		}
		smsCodes.remove(key);
		return true;
	}

	/** The last code sent to the phone (for any usage), or null. */
	public SmsCode lastSmsCode(String phone) {
		return phone == null ? null : lastSms.get(phone);
	}

	// ================================================================== terminals

	/** The terminal with that uuid, made on first use. */
	public Terminal terminal(String uuid, String platform) {
		Terminal terminal = terminals.get(uuid);
		if (terminal == null) {
			terminal = new Terminal();
			terminal.id = nextId("terminal");
			terminal.uuid = uuid;
			terminal.platform = platform == null ? "android" : platform;
			terminal.createdAt = now();
			terminal.updatedAt = terminal.createdAt;
			terminals.put(uuid, terminal);
		}
		return terminal;
	}

	// ================================================================== files

	/** Keeps an uploaded file and returns the name it is served under (/files/NAME). */
	public String putFile(String originalName, String contentType, byte[] data) {
		String ext = "";
		if (originalName != null) {
			int dot = originalName.lastIndexOf('.');
			if (dot >= 0 && dot < originalName.length() - 1) {
				String e = originalName.substring(dot + 1).toLowerCase(Locale.US);
				if (e.matches("[a-z0-9]{1,8}")) {
					ext = "." + e;
				}
			}
		}
		String name = nextId("file") + "-" + randomHex(6) + ext;
		putFileAs(name, contentType, data);
		return name;
	}

	/** Keeps a file under the given name. */
	public void putFileAs(String name, String contentType, byte[] data) {
		StoredFile file = new StoredFile();
		file.name = name;
		file.contentType = contentType == null ? "application/octet-stream" : contentType;
		file.data = data;
		files.put(name, file);
	}

	public StoredFile file(String name) {
		return name == null ? null : files.get(name);
	}

	// ================================================================== places

	public Department department(String id) {
		return id == null ? null : departments.get(id);
	}

	public Hospital hospital(String id) {
		return id == null ? null : hospitals.get(id);
	}

	// ================================================================== invitation codes, families

	public InvitationCode invitationCode(String code) {
		return code == null ? null : invitationCodes.get(code);
	}

	/** Links the inviter and the invitee of a code (accepted), and marks the code used. */
	public Family redeem(InvitationCode code, User invitee) {
		Family family = new Family();
		family.id = nextId("family");
		family.userId = code.inviterId;
		family.familyId = invitee.id;
		family.relation = code.relation;
		family.status = "accepted";
		family.canBrowseCircle = "是";
		family.createdAt = now();
		families.add(family);
		code.status = "used";
		code.inviteeId = invitee.id;
		return family;
	}

	// ================================================================== reminders (notices)

	/** Reminder categories: the code the app sends and the label it shows and compares. */
	static final String[][] NOTICE_CATEGORIES = { { "custom", "自定义提醒" }, { "medication", "用药提醒" },
			{ "chat", "聊天提醒" }, { "reservation", "预约提醒" } };

	/** The category code of a code or label ("custom" or "自定义提醒" give "custom"), or null. */
	public static String noticeCategory(String codeOrLabel) {
		for (String[] c : NOTICE_CATEGORIES) {
			if (c[0].equals(codeOrLabel) || c[1].equals(codeOrLabel)) {
				return c[0];
			}
		}
		return null;
	}

	/**
	 * Adds a reminder for the user. time is yyyy-MM-dd HH:mm:ss, category a code of
	 * NOTICE_CATEGORIES ("reservation" for the reminders the reservation area makes),
	 * timeInterval "H:mm" or "" when not continuous.
	 */
	public Notice addNotice(String userId, String time, String content, String category, boolean continuous,
			String timeInterval) {
		Notice notice = new Notice();
		notice.id = nextId("notice");
		notice.userId = userId;
		notice.time = time;
		notice.content = content;
		notice.category = category;
		notice.continuous = continuous;
		notice.timeInterval = continuous ? timeInterval : "";
		notice.createdAt = now();
		notice.updatedAt = notice.createdAt;
		notices.put(notice.id, notice);
		return notice;
	}

	public Notice notice(String id) {
		return id == null ? null : notices.get(id);
	}

	// ================================================================== messages

	/** Renders a message's resource for the reader at the time it is read. */
	public interface MessageResource {
		JSONObject toJson(Request req, User reader) throws JSONException;
	}

	/**
	 * Adds an unread message for the user, about a record of the given type (the app's
	 * resource_type: Reservation, PatientDoctor, Question, Notice, CircleMember, CircleAdmin,
	 * FriendUser; see JsonData.getNews for the keys each needs). resourceId names the record (may
	 * be null); resource renders its JSON when the message is read, so it shows the record's
	 * current state (null gives {}).
	 */
	public Message addMessage(String userId, String content, String resourceType, String resourceId,
			MessageResource resource) {
		Message message = new Message();
		message.id = nextId("message");
		message.userId = userId;
		message.content = content;
		message.resourceType = resourceType;
		message.resourceId = resourceId;
		message.resource = resource;
		message.status = Message.UNREAD;
		message.createdAt = now();
		message.updatedAt = message.createdAt;
		messages.put(message.id, message);
		return message;
	}

	/** addMessage with a fixed resource object (a copy of it is kept). */
	public Message addMessage(String userId, String content, String resourceType, String resourceId,
			JSONObject resource) throws JSONException {
		final JSONObject copy = resource == null ? new JSONObject() : new JSONObject(resource.toString());
		return addMessage(userId, content, resourceType, resourceId, new MessageResource() {
			@Override
			public JSONObject toJson(Request req, User reader) throws JSONException {
				return new JSONObject(copy.toString());
			}
		});
	}

	public Message message(String id) {
		return id == null ? null : messages.get(id);
	}

	/** The user's messages, newest first. */
	public List<Message> messagesOf(String userId) {
		List<Message> list = new ArrayList<Message>();
		for (Message message : messages.values()) {
			if (message.userId.equals(userId)) {
				list.add(0, message);
			}
		}
		return list;
	}

	/** The messages of a record (by type and id), for example to mark them handled. */
	public List<Message> messagesAbout(String resourceType, String resourceId) {
		List<Message> list = new ArrayList<Message>();
		for (Message message : messages.values()) {
			if (resourceType.equals(message.resourceType) && resourceId != null
					&& resourceId.equals(message.resourceId)) {
				list.add(message);
			}
		}
		return list;
	}

	// ================================================================== circles

	/**
	 * Makes a circle. The owner (null for the service's own circles) becomes its first member.
	 * category is public, public_with_check or private.
	 */
	public Circle addCircle(User owner, String name, String description, String category) {
		Circle circle = new Circle();
		circle.id = nextId("circle");
		String code;
		do {
			code = randomDigits(6);
		} while (circleByCode(code) != null);
		circle.code = code;
		circle.name = name;
		circle.description = description;
		circle.category = category;
		circle.ownerId = owner == null ? null : owner.id;
		if (owner != null) {
			circle.memberIds.add(owner.id);
		}
		circle.createdAt = now();
		circle.updatedAt = circle.createdAt;
		circles.put(circle.id, circle);
		return circle;
	}

	public Circle circle(String id) {
		return id == null ? null : circles.get(id);
	}

	public Circle circleByCode(String code) {
		for (Circle circle : circles.values()) {
			if (circle.code.equals(code)) {
				return circle;
			}
		}
		return null;
	}

	/** Members from which a public circle counts as hot without being marked so. */
	static final int HOT_MIN_MEMBERS = 3;

	/**
	 * The hot circles, hottest first: circles others may find (not private, not the service's
	 * public circle) that are marked hot or have at least HOT_MIN_MEMBERS members; marked ones
	 * first, then by members, then by topics.
	 */
	public List<Circle> hotCircles() {
		List<Circle> list = new ArrayList<Circle>();
		for (Circle circle : circles.values()) {
			if (isHot(circle)) {
				list.add(circle);
			}
		}
		list.sort((a, b) -> {
			if (a.hot != b.hot) {
				return a.hot ? -1 : 1;
			}
			if (a.memberIds.size() != b.memberIds.size()) {
				return b.memberIds.size() - a.memberIds.size();
			}
			if (a.statusesCount != b.statusesCount) {
				return b.statusesCount - a.statusesCount;
			}
			return Long.compare(Long.parseLong(a.id), Long.parseLong(b.id));
		});
		return list;
	}

	public boolean isHot(Circle circle) {
		return !circle.publicSquare && !Circle.PRIVATE.equals(circle.category)
				&& (circle.hot || circle.memberIds.size() >= HOT_MIN_MEMBERS);
	}

	/** The service's public circles (the circle tab's "公共圈" card), in order made. */
	public List<Circle> publicCircles() {
		List<Circle> list = new ArrayList<Circle>();
		for (Circle circle : circles.values()) {
			if (circle.publicSquare) {
				list.add(circle);
			}
		}
		return list;
	}

	// ================================================================== reservations

	public Reservation reservation(String id) {
		return id == null ? null : reservations.get(id);
	}

	/** The reservations the user made or received, by time. */
	public List<Reservation> reservationsOf(String userId) {
		List<Reservation> mine = new ArrayList<Reservation>();
		for (Reservation r : reservations.values()) {
			if (userId.equals(r.userId) || userId.equals(r.reservationUserId)) {
				mine.add(r);
			}
		}
		mine.sort((a, b) -> a.time.compareTo(b.time));
		return mine;
	}

	// ================================================================== people

	/**
	 * A stored picture or file address as the app gets it: absolute URLs (uploads) as they are,
	 * "/..." paths of this server (seed pictures, "/files/NAME") prefixed with its address, null
	 * as "".
	 */
	public static String url(Request req, String stored) {
		if (stored == null || stored.length() == 0) {
			return "";
		}
		if (stored.startsWith("/")) {
			return req.getServer().baseUrl() + stored;
		}
		return stored;
	}

	/** The name the app shows for a user: the real name, else the nickname, else the phone. */
	public static String displayName(User user) {
		if (user == null) {
			return "";
		}
		if (user.name != null && user.name.length() > 0) {
			return user.name;
		}
		if (user.nickName != null && user.nickName.length() > 0) {
			return user.nickName;
		}
		return user.phone == null ? "" : user.phone;
	}

	/** {id, name, nick_name, avatar_url, gender} of a user (all "" for none). */
	public static JSONObject personJson(User user) throws JSONException {
		if (user == null) {
			return Reply.obj("id", "", "name", "", "nick_name", "", "avatar_url", "", "gender", "");
		}
		return Reply.obj("id", user.id, "name", displayName(user), "nick_name", user.nickName,
				"avatar_url", user.avatarUrl, "gender", user.gender);
	}

	// ================================================================== records

	/** An account. */
	public static class User {
		public String id;
		public String phone;
		public String userName;
		String passwordSalt;
		String passwordHash;
		public String identity;
		public String status;
		public String nickName;
		public String name;
		public String email;
		public String gender;
		public String birthday;
		public String idNum;
		public String idNumFileUrl;
		public String qq;
		public String weixin;
		public String avatarUrl;
		public String createdAt;
		public String updatedAt;
		public Patient patient;
		public Doctor doctor;
		public Pump pump;

		public void setPassword(String password, String salt) {
			passwordSalt = salt;
			passwordHash = hash(salt, password);
		}

		public boolean checkPassword(String password) {
			return password != null && passwordHash.equals(hash(passwordSalt, password));
		}

		/**
		 * The user object of JsonData.getUser / getDoctorUser: every text field (""
		 * when unset), the identity, the pump (always, its fields "" when none is bound), the
		 * patient record for patients and the doctor record (with department and hospital) for
		 * doctors and pending doctors. sessionKey may be null ("").
		 */
		public JSONObject toJson(Store store, String sessionKey) throws JSONException {
			JSONObject o = Reply.obj("id", id, "phone", phone, "user_name", userName,
					"nick_name", nickName, "name", name, "email", email, "gender", gender,
					"birthday", birthday, "id_num", idNum, "qq", qq, "weixin_account", weixin,
					"avatar_url", avatarUrl, "identity", identity, "status", status,
					"user_session_key", sessionKey, "created_at", createdAt, "updated_at", updatedAt);
			o.put("pump", pump == null ? Pump.emptyJson() : pump.toJson());
			if (patient != null) {
				o.put("patient", patient.toJson());
			}
			if (doctor != null) {
				o.put("doctor", doctor.toJson(store));
			}
			return o;
		}
	}

	/** The patient record made by real-name verification. */
	public static class Patient {
		public String id;
		public String userId;
		public String name;
		public String category;
		public String status;
		public String createdAt;
		public String updatedAt;

		public JSONObject toJson() throws JSONException {
			return Reply.obj("id", id, "user_id", userId, "name", name, "category", category,
					"status", status, "created_at", createdAt, "updated_at", updatedAt);
		}
	}

	/** The doctor record made by a doctor's real-name verification (status pending until approved). */
	public static class Doctor {
		public String id;
		public String userId;
		public String name;
		public String jobTitle;
		public String specialty;
		public String description;
		public String badgeUrl;
		public String status;
		public String departmentId;
		public String createdAt;
		public String updatedAt;

		public JSONObject toJson(Store store) throws JSONException {
			JSONObject o = Reply.obj("id", id, "user_id", userId, "name", name, "job_title", jobTitle,
					"specialty", specialty, "description", description, "badge_url", badgeUrl,
					"status", status, "department_id", departmentId, "created_at", createdAt,
					"updated_at", updatedAt);
			Department department = store.department(departmentId);
			if (department != null) {
				JSONObject d = department.toJson();
				Hospital hospital = store.hospital(department.hospitalId);
				if (hospital != null) {
					d.put("hospital", hospital.toJson());
				}
				o.put("department", d);
			}
			return o;
		}
	}

	/** The pump bound to an account (bound by the pump area). */
	public static class Pump {
		public String id;
		public String status;
		public String bluetoothMacAddress;
		public String usePeriod;

		public JSONObject toJson() throws JSONException {
			return Reply.obj("id", id, "status", status, "bluetooth_mac_address", bluetoothMacAddress,
					"use_period", usePeriod);
		}

		static JSONObject emptyJson() throws JSONException {
			return new Pump().toJson();
		}
	}

	/** A code sent by the SMS stand-in. */
	public static class SmsCode {
		public String phone;
		public String usage;
		public String code;
		long sentAt;
		public String sentAtText;
		int tries;
	}

	/** A device the app runs on (by its uuid). */
	public static class Terminal {
		public String id;
		public String uuid;
		public String platform;
		public String userId;
		public String currentVersion;
		public int visitedCount;
		public String createdAt;
		public String updatedAt;
	}

	/** The latest release of the app, offered by the update check. */
	public static class AppRelease {
		public final String name = "app";
		public final String platform = "android";
		public final String key = "android";
		public final String currentVersion;
		public final String interfaceVersion = "v1";
		public final String minOsVersion = "4.0";
		public final String minInterfaceVersion = "v1";
		/** Name of the package under /files. */
		public final String fileName;

		AppRelease(String version) {
			currentVersion = version.length() == 0 ? "1.0" : version;
			fileName = "app-" + currentVersion.replaceAll("[^0-9A-Za-z._-]", "_") + ".apk";
		}
	}

	/** A file kept by the server, served at /files/NAME. */
	public static class StoredFile {
		public String name;
		public String contentType;
		public byte[] data;
	}

	public static class Province {
		public String id;
		public String name;
		public String code;
		public String seq;

		public JSONObject toJson() throws JSONException {
			return Reply.obj("id", id, "name", name, "code", code, "seq", seq);
		}
	}

	public static class Hospital {
		public String id;
		public String cnName;
		public String cnAbbr;
		public String enName;
		public String enAbbr;
		public String province;
		public String address;
		public String zipCode;
		public String webSite;
		public String description;
		public final List<String> departmentIds = new ArrayList<String>();

		public JSONObject toJson() throws JSONException {
			return Reply.obj("id", id, "cn_name", cnName, "cn_abbr", cnAbbr, "en_name", enName,
					"en_abbr", enAbbr, "province", province, "address", address, "zip_code", zipCode,
					"web_site", webSite, "description", description);
		}
	}

	public static class Department {
		public String id;
		public String hospitalId;
		public String name;
		public String description;

		public JSONObject toJson() throws JSONException {
			return Reply.obj("id", id, "name", name, "hospital_id", hospitalId, "description", description);
		}
	}

	/** A family invitation code (made by the family area; redeemed by real-name verification). */
	public static class InvitationCode {
		public String code;
		public String usage;
		public String status;
		public String relation;
		public String phone;
		public String name;
		public String inviterId;
		public String inviteeId;
		public String createdAt;
	}

	/** A family link: userId invited familyId. */
	public static class Family {
		public String id;
		public String userId;
		public String familyId;
		public String relation;
		public String status;
		public String canBrowseCircle;
		public String createdAt;
	}

	/** A slide show of a screen (usage patient_home, doctor_home, circle_home). */
	public static class Banner {
		public String id;
		public String usage;
		public String title;
		/** 已激活 (shown) or 未激活. */
		public String status;
		public final List<BannerFile> files = new ArrayList<BannerFile>();
	}

	/** One slide of a banner. */
	public static class BannerFile {
		public String id;
		public String bannerId;
		public String title;
		public String subTitle;
		/** The picture's address (see url). */
		public String imageUrl;
	}

	/** An article of the medical library. */
	public static class Knowledge {
		public static final String PATIENT = "patient";
		public static final String DOCTOR = "doctor";
		public static final String ALL = "all";

		public String id;
		/** Who reads it: patient (医学课堂), doctor (医学文库) or all. */
		public String audience;
		public String title;
		public String description;
		/** HTML; empty when the article is a file to download. */
		public String content;
		public int seq;
		public String style;
		public String category;
		public String avatarUrl;
		public String rectangleImageUrl;
		public String squareImageUrl;
		/** Address of the article's file (see url), or null. */
		public String fileUrl;
		/** Featured on the home page. */
		public boolean home;
		/** Pinned first. */
		public boolean top;
		public String createdAt;

		public boolean readBy(String reader) {
			return ALL.equals(audience) || reader.equals(audience);
		}

		/** The list item of JsonData.getKnowledge: {id, is_top, knowledge{...}}. */
		public JSONObject toJson(Request req) throws JSONException {
			JSONObject k = Reply.obj("id", id, "title", title, "description", description, "content", content,
					"seq", String.valueOf(seq), "avatar_url", url(req, avatarUrl), "style", style,
					"rectangle_image_url", url(req, rectangleImageUrl), "square_image_url", url(req, squareImageUrl),
					"category", category, "created_at", createdAt);
			if (fileUrl != null && fileUrl.length() > 0) {
				k.put("knowledge_file", Reply.obj("id", id, "knowledge_id", id, "file_url", url(req, fileUrl)));
			}
			JSONObject item = Reply.obj("id", id, "is_top", top ? "true" : "false");
			item.put("knowledge", k);
			return item;
		}
	}

	/** A sentence shown under the name on the personal centre. */
	public static class DailyWord {
		public String id;
		public String category;
		public String content;
	}

	/** A static page (service centre, about, FAQ, pump guide). */
	public static class RichText {
		public String key;
		public String title;
		/** HTML. */
		public String content;
	}

	/** A system setting: name and content. */
	public static class Setting {
		public String name;
		public String content;
	}

	/** An article of the accessories shop page. */
	public static class MallItem {
		public String id;
		public String name;
		public String price;
		public String description;
		public String imageUrl;
	}

	/** One home-page shortcut of a user. */
	public static class Shortcut {
		public String id;
		public String userId;
		/** The app's mark: appointment, knowledge, notice, patient, ... (HomeApi.MARKS). */
		public String mark;
	}

	/** A reminder of a user. */
	public static class Notice {
		public String id;
		public String userId;
		/** yyyy-MM-dd HH:mm:ss, the app's local time (GMT+8). */
		public String time;
		public String content;
		/** A code of NOTICE_CATEGORIES. */
		public String category;
		public boolean continuous;
		/** H:mm between repeated rings when continuous, else "". */
		public String timeInterval;
		public String createdAt;
		public String updatedAt;

		public String categoryLabel() {
			for (String[] c : NOTICE_CATEGORIES) {
				if (c[0].equals(category)) {
					return c[1];
				}
			}
			return category;
		}

		/** The notice of JsonData.getNtoice. */
		public JSONObject toJson() throws JSONException {
			return Reply.obj("id", id, "user_id", userId, "time", time, "content", content,
					"category", categoryLabel(), "is_continuous", continuous ? "是" : "否",
					"time_interval", timeInterval, "created_at", createdAt, "updated_at", updatedAt);
		}
	}

	/** A message to a user about a record of another area. */
	public static class Message {
		public static final String UNREAD = "unread";
		public static final String READ = "read";

		public String id;
		public String userId;
		public String content;
		/** unread or read. */
		public String status;
		public String resourceType;
		public String resourceId;
		public MessageResource resource;
		public String createdAt;
		public String updatedAt;

		/** The message of JsonData.getNews; resource is always an object. */
		public JSONObject toJson(Request req, User reader) throws JSONException {
			JSONObject o = Reply.obj("id", id, "user_id", userId, "content", content, "status", status,
					"created_at", createdAt, "updated_at", updatedAt, "resource_type", resourceType,
					"resource_id", resourceId);
			JSONObject r = resource == null ? null : resource.toJson(req, reader);
			o.put("resource", r == null ? new JSONObject() : r);
			return o;
		}
	}

	/** A circle of the circle tab. */
	public static class Circle {
		public static final String PUBLIC = "public";
		public static final String PUBLIC_WITH_CHECK = "public_with_check";
		public static final String PRIVATE = "private";

		public String id;
		/** A 6-digit number others can look the circle up by. */
		public String code;
		public String name;
		public String description;
		/** public, public_with_check or private. */
		public String category;
		public String avatarUrl;
		public String backgroundUrl;
		/** The owner's user id; null for the service's own circles. */
		public String ownerId;
		/** Owner name shown for the service's own circles. */
		public String serviceOwnerName;
		/** The service's public circle (the circle tab's 公共圈 card). */
		public boolean publicSquare;
		/** Marked hot (shown among the hot circles whatever its size). */
		public boolean hot;
		/** Members' user ids, in the order they joined (the owner first). */
		public final java.util.Set<String> memberIds = new java.util.LinkedHashSet<String>();
		/** User ids whose application to join waits for the owner's review. */
		public final java.util.Set<String> pendingIds = new java.util.LinkedHashSet<String>();
		/** Admins: admin record id -> user id. */
		public final Map<String, String> admins = new LinkedHashMap<String, String>();
		/** Topics in the circle (kept by the topic area). */
		public int statusesCount;
		public String createdAt;
		public String updatedAt;

		public boolean isMember(User user) {
			return user != null && memberIds.contains(user.id);
		}

		/**
		 * The circle of JsonData.getPublicAndHotCircle (more than 10 keys; is_enter a boolean)
		 * as the viewer (null: nobody logged in) sees it.
		 */
		public JSONObject toJson(Request req, User viewer) throws JSONException {
			Store store = req.getStore();
			User owner = store.userById(ownerId);
			String ownerName = owner == null ? serviceOwnerName : displayName(owner);
			JSONObject o = Reply.obj("id", id, "name", name, "code", code, "description", description,
					"avatar_url", url(req, avatarUrl), "background_url", url(req, backgroundUrl),
					"category", category, "owner_id", ownerId, "user_id", ownerId,
					"members_count", String.valueOf(memberIds.size()), "statuses_count", String.valueOf(statusesCount),
					"user_name", owner == null ? serviceOwnerName : owner.nickName, "owner_name", ownerName,
					"created_at", createdAt, "updated_at", updatedAt);
			o.put("is_hot", store.isHot(this));
			o.put("is_enter", isMember(viewer));
			org.json.JSONArray adminUsers = new org.json.JSONArray();
			for (Map.Entry<String, String> admin : admins.entrySet()) {
				User u = store.userById(admin.getValue());
				if (u == null) {
					continue;
				}
				JSONObject a = Reply.obj("id", u.id, "circle_admin_id", admin.getKey(), "name", displayName(u),
						"nick_name", u.nickName, "gender", u.gender, "note", "", "avatar_url", u.avatarUrl,
						"identity", u.identity);
				a.put("is_friend_user", false);
				adminUsers.put(a);
			}
			o.put("admin_users", adminUsers);
			return o;
		}
	}

	/**
	 * A reservation (made by the reservation area): userId made it, reservationUserId is the user
	 * it was made with; time is yyyy-MM-dd HH:mm:ss (GMT+8); status processing, accepted or
	 * declined.
	 */
	public static class Reservation {
		public String id;
		public String userId;
		public String reservationUserId;
		public String time;
		public String content;
		public String status;
		public String rejectReason;
		public String createdAt;
		public String updatedAt;

		/**
		 * The reservation of JsonData.getWeekReservation / getReservations: reservation_user_id
		 * and reservation_user are the user it was made with, user the one who made it (a reader
		 * who is reservation_user_id is shown user, anyone else reservation_user: the other party).
		 */
		public JSONObject toJson(Request req) throws JSONException {
			Store store = req.getStore();
			JSONObject o = Reply.obj("id", id, "time", time, "content", content, "status", status,
					"reject_reason", rejectReason, "reservation_user_id", reservationUserId,
					"created_at", createdAt, "updated_at", updatedAt);
			JSONObject maker = personJson(store.userById(userId));
			maker.put("avatar_url", url(req, maker.getString("avatar_url")));
			JSONObject with = personJson(store.userById(reservationUserId));
			with.put("avatar_url", url(req, with.getString("avatar_url")));
			o.put("user", maker);
			o.put("reservation_user", with);
			return o;
		}
	}
}
