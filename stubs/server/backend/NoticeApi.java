// Stand-in for the app's backend server, which can't be had: a small in-memory replacement
// that answers the app's requests in the shapes util/JsonData parses.
package backend;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * The reminders (db/Constant, "reminders"): the session user's reminders, listed by date or all
 * (HomePageFragment, MyRemind), added (MyRemindAdd), changed (MyRemindUpdate) and deleted
 * (MyRemind).
 * <p>
 * The app sends times unpadded ("2025-3-5 9:07:00") and categories as codes (custom,
 * medication, chat); it reads times back by fixed positions and categories as labels, so the
 * server keeps times as yyyy-MM-dd HH:mm:ss and answers the labels (自定义提醒, 用药提醒, 聊天提醒,
 * 预约提醒). Reservation reminders (预约提醒) are made by the reservation area
 * (Store.addNotice) and cannot be changed or deleted by the user.
 */
final class NoticeApi {

	private static final String API = "/api/v1";
	private static final int MAX_CONTENT = 200;

	/** yyyy-M-d H:mm[:ss], parts padded or not. */
	private static final Pattern TIME = Pattern
			.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?");
	private static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");
	/** H:mm (hours, minutes). */
	private static final Pattern INTERVAL = Pattern.compile("(\\d{1,2}):(\\d{1,2})");
	private static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final Store store;

	private NoticeApi(Store store) {
		this.store = store;
	}

	static void register(Server server) {
		NoticeApi api = new NoticeApi(server.getStore());
		server.route("GET", API + "/notices", api::list);
		server.route("POST", API + "/notices", api::add);
		server.route("PUT", API + "/notices/:id", api::update);
		server.route("DELETE", API + "/notices/:id", api::delete);
	}

	/**
	 * REMIND_URL, GET ?date=yyyy-M-d (or empty: all) &session: the user's reminders on that date,
	 * by time. Reply for JsonData.getNtoice: data.notices[{id, time, content, category (label),
	 * is_continuous (是 | 否), time_interval (H:mm, "" when not continuous)}].
	 */
	private Reply list(Request req) throws Exception {
		Store.User user = req.user();
		String date = req.param("date");
		String day = null;
		if (date != null) {
			Matcher m = DATE.matcher(date);
			if (!m.matches()) {
				return Reply.fail(Reply.BAD_PARAM, "日期格式不正确");
			}
			try {
				day = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
						Integer.parseInt(m.group(3))).toString();
			} catch (DateTimeException e) {
				return Reply.fail(Reply.BAD_PARAM, "日期格式不正确");
			}
		}
		List<Store.Notice> list = new ArrayList<Store.Notice>();
		for (Store.Notice notice : store.notices.values()) {
			if (notice.userId.equals(user.id) && (day == null || notice.time.startsWith(day))) {
				list.add(notice);
			}
		}
		list.sort((a, b) -> {
			int c = a.time.compareTo(b.time);
			return c != 0 ? c : Long.compare(Long.parseLong(a.id), Long.parseLong(b.id));
		});
		JSONArray array = new JSONArray();
		for (Store.Notice notice : list) {
			array.put(notice.toJson());
		}
		return Reply.ok(Reply.obj("notices", array));
	}

	/**
	 * ADDREMIND_URL, POST {session, time, content, category (custom | medication | chat; the
	 * first, custom, when not sent), is_continuous (是 | 否), time_interval (H:mm, when 是)}:
	 * adds a reminder. Reply for getStatus (data.notice).
	 */
	private Reply add(Request req) throws Exception {
		Store.User user = req.user();
		String time = time(req.required("time", "请选择提醒时间"));
		String content = content(req.required("content", "提醒内容不能为空"));
		String category = category(req.param("category", "custom"));
		boolean continuous = continuous(req.param("is_continuous"), false);
		String interval = continuous ? interval(req.param("time_interval")) : "";
		Store.Notice notice = store.addNotice(user.id, time, content, category, continuous, interval);
		return Reply.ok("添加提醒成功", Reply.obj("notice", notice.toJson()));
	}

	/**
	 * UPDATERREMIND_URL, PUT /notices/ID {session, id, time, content, category, is_continuous,
	 * time_interval}: changes the fields sent of one of the user's reminders. Reply for getStatus
	 * (data.notice).
	 */
	private Reply update(Request req) throws Exception {
		Store.User user = req.user();
		Store.Notice notice = own(user, req.pathParam("id"));
		if ("reservation".equals(notice.category)) {
			return Reply.fail(Reply.FORBIDDEN, "预约提醒不能修改");
		}
		String time = req.has("time") ? time(req.required("time", "请选择提醒时间")) : notice.time;
		String content = req.has("content") ? content(req.required("content", "提醒内容不能为空")) : notice.content;
		String category = req.param("category") != null ? category(req.param("category")) : notice.category;
		boolean continuous = continuous(req.param("is_continuous"), notice.continuous);
		String interval = "";
		if (continuous) {
			interval = req.param("time_interval") != null || notice.timeInterval.length() == 0
					? interval(req.param("time_interval"))
					: notice.timeInterval;
		}
		notice.time = time;
		notice.content = content;
		notice.category = category;
		notice.continuous = continuous;
		notice.timeInterval = interval;
		notice.updatedAt = Store.now();
		return Reply.ok("修改提醒成功", Reply.obj("notice", notice.toJson()));
	}

	/** DELETERREMIND_URL, DELETE /notices/ID?session: deletes one of the user's reminders. */
	private Reply delete(Request req) throws Exception {
		Store.User user = req.user();
		Store.Notice notice = own(user, req.pathParam("id"));
		if ("reservation".equals(notice.category)) {
			return Reply.fail(Reply.FORBIDDEN, "预约提醒不能删除");
		}
		store.notices.remove(notice.id);
		return Reply.ok("删除成功", new org.json.JSONObject());
	}

	private Store.Notice own(Store.User user, String id) {
		Store.Notice notice = store.notice(id);
		if (notice == null || !notice.userId.equals(user.id)) {
			throw new Reply.Failure(Reply.NOT_FOUND, "提醒不存在");
		}
		return notice;
	}

	/** A time as the app sends it, as kept: yyyy-MM-dd HH:mm:ss. */
	static String time(String value) {
		Matcher m = TIME.matcher(value);
		if (!m.matches()) {
			throw new Reply.Failure(Reply.BAD_PARAM, "提醒时间格式不正确");
		}
		try {
			LocalDateTime t = LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
					Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)),
					m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
			return t.format(STORED);
		} catch (DateTimeException e) {
			throw new Reply.Failure(Reply.BAD_PARAM, "提醒时间格式不正确");
		}
	}

	private static String content(String value) {
		if (value.length() > MAX_CONTENT) {
			throw new Reply.Failure(Reply.BAD_PARAM, "提醒内容不能超过" + MAX_CONTENT + "个字");
		}
		return value;
	}

	/** A category the user may choose (not the reservation area's). */
	private static String category(String value) {
		String code = Store.noticeCategory(value);
		if (code == null || "reservation".equals(code)) {
			throw new Reply.Failure(Reply.BAD_PARAM, "不支持的提醒类型");
		}
		return code;
	}

	/** 是 / 否 (also yes / no, true / false, 1 / 0); def when not sent. */
	private static boolean continuous(String value, boolean def) {
		if (value == null) {
			return def;
		}
		if ("是".equals(value) || "yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value)
				|| "1".equals(value)) {
			return true;
		}
		if ("否".equals(value) || "no".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)
				|| "0".equals(value)) {
			return false;
		}
		throw new Reply.Failure(Reply.BAD_PARAM, "是否持续提醒不正确");
	}

	/** The interval as H:mm; "0:00" when not sent (the add screen's default is "0:0"). */
	private static String interval(String value) {
		if (value == null) {
			return "0:00";
		}
		Matcher m = INTERVAL.matcher(value);
		if (!m.matches() || Integer.parseInt(m.group(2)) > 59) {
			throw new Reply.Failure(Reply.BAD_PARAM, "间隔时间格式不正确");
		}
		return Integer.parseInt(m.group(1)) + ":" + String.format("%02d", Integer.parseInt(m.group(2)));
	}
}
