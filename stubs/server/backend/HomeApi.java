// Stand-in for the app's backend server, which can't be had: a small in-memory replacement
// that answers the app's requests in the shapes util/JsonData parses.
package backend;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home, personal-centre and contact tabs (db/Constant, "home, static pages, contact"):
 * banners, each user's home shortcuts, the knowledge articles (home selection, paged lists and
 * search, for patients and for doctors), the daily sentence, the static pages, the hotlines, the
 * system settings with the accessories shop page they link to, and the doctor's week of
 * reservations on the personal centre.
 * <p>
 * Reference data comes from seed.json (see Seed); shortcuts are what each user saved.
 */
final class HomeApi {

	private static final String API = "/api/v1";
	/** Page size of the knowledge lists when the app sends none, and the largest accepted. */
	private static final int DEFAULT_PER = 20;
	private static final int MAX_PER = 100;
	/** The app's clock: dates and times are GMT+8 local time. */
	private static final ZoneId ZONE = ZoneId.of("GMT+8");

	/**
	 * The shortcut marks the home page knows (HomePageFragment.translateShortchts; any other mark
	 * breaks its grid) with their labels for patients (and tourists) and for doctors (and pending
	 * doctors): the labels CustomEntry lists and matches, TotalActivity.translate maps back.
	 */
	static final Map<String, String[]> MARKS = new LinkedHashMap<String, String[]>();
	static {
		MARKS.put("appointment", new String[] { "我的预约", "病人预约" });
		MARKS.put("notice", new String[] { "我的提醒", "我的提醒" });
		MARKS.put("knowledge", new String[] { "医学课堂", "医学文库" });
		MARKS.put("patient", new String[] { "我的病人", "我的病人" });
		MARKS.put("case_history", new String[] { "我的病历", "我的病历" });
		MARKS.put("info", new String[] { "我的资料", "我的资料" });
		MARKS.put("treatment", new String[] { "我的治疗", "我的治疗" });
		MARKS.put("doctor", new String[] { "我的医生", "我的医生" });
		MARKS.put("medical_history", new String[] { "我的病史", "我的病史" });
		MARKS.put("question", new String[] { "我的提问", "我的回答" });
		MARKS.put("scale", new String[] { "我的量表", "我的量表" });
		MARKS.put("setting", new String[] { "设置", "设置" });
	}

	private final Store store;

	private HomeApi(Store store) {
		this.store = store;
	}

	static void register(Server server) {
		HomeApi api = new HomeApi(server.getStore());
		server.route("GET", API + "/banners", api::banners);
		server.route("GET", API + "/shortcuts", api::shortcuts);
		server.route("POST", API + "/shortcuts", api::saveShortcuts);
		server.route("GET", API + "/patient_knowledges/home", req -> api.homeKnowledges(req, Store.Knowledge.PATIENT));
		server.route("GET", API + "/doctor_knowledges/home", req -> api.homeKnowledges(req, Store.Knowledge.DOCTOR));
		server.route("GET", API + "/patient_knowledges", req -> api.knowledges(req, Store.Knowledge.PATIENT));
		server.route("GET", API + "/doctor_knowledges", req -> api.knowledges(req, Store.Knowledge.DOCTOR));
		server.route("GET", API + "/daily_words", api::dailyWord);
		server.route("GET", API + "/rich_texts/:key", api::richText);
		server.route("GET", API + "/hotlines", api::hotlines);
		server.route("GET", API + "/system_settings", api::systemSettings);
		server.route("GET", API + "/reservations/week", api::weekReservations);
		// the accessories shop the system settings link to
		server.route("GET", "/mall", api::mall);
	}

	// ================================================================== banners

	/**
	 * BANNERS_URL, GET ?usage (patient_home, doctor_home: HomePageFragment; circle_home:
	 * MyFriendCircleFragment): the banners of that screen. Reply for JsonData.getBanners:
	 * data.banners[{id, usage, title, status ("已激活" when shown), banner_files[{id, title,
	 * sub_title, image_url, banner_id}]}].
	 */
	private Reply banners(Request req) throws Exception {
		String usage = req.required("usage", "缺少轮播图用途");
		JSONArray list = new JSONArray();
		for (Store.Banner banner : store.banners.values()) {
			if (!usage.equals(banner.usage)) {
				continue;
			}
			JSONObject b = Reply.obj("id", banner.id, "usage", banner.usage, "title", banner.title,
					"status", banner.status);
			JSONArray files = new JSONArray();
			for (Store.BannerFile file : banner.files) {
				files.put(Reply.obj("id", file.id, "banner_id", file.bannerId, "title", file.title,
						"sub_title", file.subTitle, "image_url", Store.url(req, file.imageUrl)));
			}
			b.put("banner_files", files);
			list.put(b);
		}
		return Reply.ok(Reply.obj("banners", list));
	}

	// ================================================================== shortcuts

	/**
	 * SHORTCUTS_URL, GET ?session (HomePageFragment, CustomEntry): the user's shortcuts in the
	 * order saved; none until the user saves some (the home page then shows its defaults). Reply
	 * for JsonData.getShortcuts: data.shortcuts[{id, mark, name (the label for the user's
	 * identity), image ("": the app's own icon)}].
	 */
	private Reply shortcuts(Request req) throws Exception {
		Store.User user = req.user();
		return Reply.ok(Reply.obj("shortcuts", shortcutsJson(user)));
	}

	/**
	 * ADD_SHORTCUTS_URL, POST {session, shortcuts_string: "appointment,notice,knowledge,..."}
	 * (CustomEntry): replaces the user's shortcuts with these marks in this order (repeats
	 * dropped; a mark kept keeps its id). Unknown marks are refused. Reply for getStatus
	 * (data.shortcuts as GET answers).
	 */
	private Reply saveShortcuts(Request req) throws Exception {
		Store.User user = req.user();
		String marks = req.required("shortcuts_string", "请选择快捷入口");
		List<Store.Shortcut> old = store.shortcuts.get(user.id);
		List<Store.Shortcut> list = new ArrayList<Store.Shortcut>();
		List<String> seen = new ArrayList<String>();
		for (String part : marks.split(",")) {
			String mark = part.trim();
			if (mark.length() == 0 || seen.contains(mark)) {
				continue;
			}
			if (!MARKS.containsKey(mark)) {
				return Reply.fail(Reply.BAD_PARAM, "不支持的快捷入口：" + mark);
			}
			seen.add(mark);
			Store.Shortcut shortcut = null;
			for (int i = 0; old != null && i < old.size() && shortcut == null; i++) {
				if (old.get(i).mark.equals(mark)) {
					shortcut = old.get(i);
				}
			}
			if (shortcut == null) {
				shortcut = new Store.Shortcut();
				shortcut.id = store.nextId("shortcut");
				shortcut.userId = user.id;
				shortcut.mark = mark;
			}
			list.add(shortcut);
		}
		if (list.isEmpty()) {
			return Reply.fail(Reply.BAD_PARAM, "请选择快捷入口");
		}
		store.shortcuts.put(user.id, list);
		return Reply.ok("保存成功", Reply.obj("shortcuts", shortcutsJson(user)));
	}

	private JSONArray shortcutsJson(Store.User user) throws Exception {
		boolean doctor = Store.DOCTOR.equals(user.identity) || Store.PENDING_DOCTOR.equals(user.identity);
		JSONArray list = new JSONArray();
		List<Store.Shortcut> saved = store.shortcuts.get(user.id);
		for (int i = 0; saved != null && i < saved.size(); i++) {
			Store.Shortcut shortcut = saved.get(i);
			list.put(Reply.obj("id", shortcut.id, "mark", shortcut.mark,
					"name", MARKS.get(shortcut.mark)[doctor ? 1 : 0], "image", "", "seq", String.valueOf(i + 1)));
		}
		return list;
	}

	// ================================================================== knowledge

	/**
	 * HOMEPATIENTKNOWLEDGE_URL / HOMEDOCTORKNOLEDGE_URL, GET (HomePageFragment): the articles
	 * featured on the home page for patients / doctors, pinned first, then by seq. Reply for
	 * JsonData.getKnowledge(..., "patient_home_knowledges" | "doctor_home_knowledges"):
	 * data.style (大图 | 列表) and data.KEY[{id, is_top, knowledge{id, title, description,
	 * content, seq, avatar_url, style, rectangle_image_url, square_image_url, category,
	 * knowledge_file?{id, knowledge_id, file_url}}}].
	 */
	private Reply homeKnowledges(Request req, String audience) throws Exception {
		JSONArray list = new JSONArray();
		for (Store.Knowledge k : sortedKnowledges(audience)) {
			if (k.home) {
				list.put(k.toJson(req));
			}
		}
		String style = store.homeKnowledgeStyles.get(audience);
		JSONObject data = Reply.obj("style", style == null ? "大图" : style);
		data.put(audience + "_home_knowledges", list);
		return Reply.ok(data);
	}

	/**
	 * PATIENTKNOWLEDGE_URL / DOCTORKNOLEDGE_URL, GET ?page&per (MedicalLibrary; page from 1, per
	 * default 20) or ?keyword (MedicalLibrarySearch: every article whose title, description or
	 * category holds it): the library for patients / doctors, pinned first, then by seq. A page
	 * past the last one is empty. Reply for JsonData.getKnowledge(..., "patient_knowledges" |
	 * "doctor_knowledges"), items as for the home list, with page, per and total.
	 */
	private Reply knowledges(Request req, String audience) throws Exception {
		String keyword = req.param("keyword");
		List<Store.Knowledge> matches = new ArrayList<Store.Knowledge>();
		for (Store.Knowledge k : sortedKnowledges(audience)) {
			if (keyword == null || contains(k.title, keyword) || contains(k.description, keyword)
					|| contains(k.category, keyword)) {
				matches.add(k);
			}
		}
		int page = 1;
		int per = matches.size();
		if (req.param("page") != null || req.param("per") != null) {
			page = number(req.param("page"), 1, "页码不正确");
			per = Math.min(number(req.param("per"), DEFAULT_PER, "每页条数不正确"), MAX_PER);
		}
		JSONArray list = new JSONArray();
		int from = (page - 1) * per;
		for (int i = from; i < matches.size() && i < from + per; i++) {
			list.put(matches.get(i).toJson(req));
		}
		String style = store.homeKnowledgeStyles.get(audience);
		JSONObject data = Reply.obj("style", style, "page", String.valueOf(page), "per", String.valueOf(per),
				"total", String.valueOf(matches.size()));
		data.put(audience + "_knowledges", list);
		return Reply.ok(data);
	}

	private List<Store.Knowledge> sortedKnowledges(String audience) {
		List<Store.Knowledge> list = new ArrayList<Store.Knowledge>();
		for (Store.Knowledge k : store.knowledges.values()) {
			if (k.readBy(audience)) {
				list.add(k);
			}
		}
		list.sort((a, b) -> {
			if (a.top != b.top) {
				return a.top ? -1 : 1;
			}
			if (a.seq != b.seq) {
				return Integer.compare(a.seq, b.seq);
			}
			return Long.compare(Long.parseLong(a.id), Long.parseLong(b.id));
		});
		return list;
	}

	private static boolean contains(String text, String keyword) {
		return text != null && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
	}

	/** A positive whole number parameter; def when not sent. */
	private static int number(String value, int def, String message) {
		if (value == null) {
			return def;
		}
		try {
			int n = Integer.parseInt(value);
			if (n < 1) {
				throw new Reply.Failure(Reply.BAD_PARAM, message);
			}
			return n;
		} catch (NumberFormatException e) {
			throw new Reply.Failure(Reply.BAD_PARAM, message);
		}
	}

	// ================================================================== personal centre

	/**
	 * DAILYREPORT_URL, GET ?category (patient, doctor or common) [&session]
	 * (MyPersonalCenterFragment): today's sentence of the category, a new one each day (GMT+8).
	 * Reply for JsonData.getdailyreport: data.daily_word{id, category, content, date} (no
	 * daily_word when the category has none: the app then shows its own).
	 */
	private Reply dailyWord(Request req) throws Exception {
		String category = req.required("category", "缺少类别");
		List<Store.DailyWord> words = store.dailyWords.get(category);
		if (words == null) {
			return Reply.fail(Reply.BAD_PARAM, "不支持的类别");
		}
		JSONObject data = new JSONObject();
		if (!words.isEmpty()) {
			LocalDate today = LocalDate.now(ZONE);
			Store.DailyWord word = words.get((int) Math.floorMod(today.toEpochDay(), (long) words.size()));
			data.put("daily_word", Reply.obj("id", word.id, "category", word.category, "content", word.content,
					"date", today.toString()));
		}
		return Reply.ok(data);
	}

	/**
	 * GETAWEEK_URL, GET ?session (MyPersonalCenterFragment, doctors): the user's reservations
	 * (made or received, not declined) from today to six days on (GMT+8), by time. Reply for
	 * JsonData.getWeekReservation: data.reservations[{id, time (yyyy-MM-dd HH:mm:ss), content,
	 * status, reservation_user_id, user{...}, reservation_user{...}}] (see
	 * Store.Reservation.toJson).
	 */
	private Reply weekReservations(Request req) throws Exception {
		Store.User user = req.user();
		LocalDate today = LocalDate.now(ZONE);
		String from = today.toString();
		String to = today.plusDays(6).toString();
		JSONArray list = new JSONArray();
		for (Store.Reservation r : store.reservationsOf(user.id)) {
			if ("declined".equals(r.status) || r.time == null || r.time.length() < 10) {
				continue;
			}
			String day = r.time.substring(0, 10);
			if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
				list.put(r.toJson(req));
			}
		}
		return Reply.ok(Reply.obj("reservations", list));
	}

	// ================================================================== static pages, contact

	/**
	 * SERVICECENTER_URL, ABOUTWEINEI_URL, YOURQUESTIONMYANSWER_URL, PUMPGUIDE_URL: GET
	 * /rich_texts/KEY (service_center, about, faq, pump_guide; RichTextFormat). Reply for
	 * JsonData.getRichText: data.use_manual{key, title, content (HTML)}.
	 */
	private Reply richText(Request req) throws Exception {
		Store.RichText text = store.richTexts.get(req.pathParam("key"));
		if (text == null) {
			return Reply.fail(Reply.NOT_FOUND, "页面不存在");
		}
		return Reply.ok(Reply.obj("use_manual", Reply.obj("key", text.key, "title", text.title,
				"content", text.content)));
	}

	/**
	 * CALLPHONE_URL, GET (ContactMeFragment 热线直连). Reply for JsonData.getPhone:
	 * data.content_array = ["number", ...] (left out when there is none: the app says 暂无热线直连).
	 */
	private Reply hotlines(Request req) throws Exception {
		JSONObject data = new JSONObject();
		if (!store.hotlines.isEmpty()) {
			data.put("content_array", new JSONArray(store.hotlines));
		}
		return Reply.ok(data);
	}

	/**
	 * SYSTEM_SETTINGS_URL, GET (ContactMeFragment): every setting; the contact tab reads 支持商城
	 * (是 | 否) and 微内商城链接 (the shop's address, holding "?"). Reply for
	 * JsonData.getSystemSetting: data.system_settings[{name, content}] (addresses of this server
	 * made absolute).
	 */
	private Reply systemSettings(Request req) throws Exception {
		JSONArray list = new JSONArray();
		for (Store.Setting setting : store.systemSettings) {
			String content = setting.content;
			if (content != null && content.startsWith("/")) {
				content = Store.url(req, content);
			}
			list.put(Reply.obj("name", setting.name, "content", content));
		}
		return Reply.ok(Reply.obj("system_settings", list));
	}

	/**
	 * GET /mall?...&uid&name&image (AccessoriesMallWebview, through the 微内商城链接 setting): the
	 * accessories shop page, an HTML list of the shop's articles, greeting the user the app names.
	 */
	private Reply mall(Request req) throws Exception {
		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
				.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
				.append("<title>配件商城</title></head><body>");
		String image = req.param("image");
		if (image != null) {
			html.append("<img src=\"").append(escape(image)).append("\" width=\"48\" height=\"48\">");
		}
		String name = req.param("name");
		html.append("<h2>配件商城</h2>");
		if (name != null) {
			html.append("<p>您好，").append(escape(name)).append("</p>");
		}
		if (store.mallItems.isEmpty()) {
			html.append("<p>暂无商品</p>");
		}
		html.append("<ul>");
		for (Store.MallItem item : store.mallItems) {
			html.append("<li id=\"item-").append(item.id).append("\">");
			if (item.imageUrl != null) {
				html.append("<img src=\"").append(escape(Store.url(req, item.imageUrl)))
						.append("\" width=\"80\" height=\"80\">");
			}
			html.append("<b>").append(escape(item.name)).append("</b> ").append(escape(item.price))
					.append("<br>").append(escape(item.description)).append("</li>");
		}
		html.append("</ul><p>订购请联系服务热线");
		for (String hotline : store.hotlines) {
			html.append(" ").append(escape(hotline));
		}
		html.append("</p></body></html>");
		return Reply.bytes(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
