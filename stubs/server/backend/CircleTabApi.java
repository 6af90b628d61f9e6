// Stand-in for the app's backend server, which can't be had: a small in-memory replacement
// that answers the app's requests in the shapes util/JsonData parses.
package backend;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The circle tab's lists (db/Constant, "circles"): the service's public circle with the hot
 * circles (MyFriendCircleFragment, for every visitor), all hot circles (CircleJoinIn's 热门圈子)
 * and the session user's circles by style (MyFriendCircleFragment, CircleMyCircle).
 * <p>
 * Replies are for JsonData.getPublicAndHotCircle; each circle is Store.Circle.toJson as the
 * viewer sees it (is_enter: the viewer is a member).
 */
final class CircleTabApi {

	private static final String API = "/api/v1";
	/** Hot circles shown on the circle tab (the rest behind 更多). */
	private static final int HOT_ON_TAB = 5;

	private final Store store;

	private CircleTabApi(Store store) {
		this.store = store;
	}

	static void register(Server server) {
		CircleTabApi api = new CircleTabApi(server.getStore());
		server.route("GET", API + "/public_and_hot_circles", api::publicAndHot);
		server.route("GET", API + "/hot_circles", api::hot);
		server.route("GET", API + "/my_circles", api::mine);
	}

	/**
	 * PUBLICANDHOT_URL, GET [?session] (MyFriendCircleFragment, also for visitors not logged in):
	 * data.public_circles[the service's public circles; the app shows the first] and
	 * data.hot_circles[the HOT_ON_TAB hottest]. A session key that is sent but unknown is refused
	 * with 40302 (the app then logs out); no key is a visitor.
	 */
	private Reply publicAndHot(Request req) throws Exception {
		Store.User viewer = viewer(req);
		JSONObject data = new JSONObject();
		List<Store.Circle> publicCircles = store.publicCircles();
		if (!publicCircles.isEmpty()) {
			// An empty public_circles array would make the app's parser fail: left out instead.
			data.put("public_circles", circles(req, viewer, publicCircles, publicCircles.size()));
		}
		data.put("hot_circles", circles(req, viewer, store.hotCircles(), HOT_ON_TAB));
		return Reply.ok(data);
	}

	/** MORE_HOT_URL, GET [?session] (CircleJoinIn, 热门圈子): data.hot_circles[every hot circle]. */
	private Reply hot(Request req) throws Exception {
		Store.User viewer = viewer(req);
		List<Store.Circle> hot = store.hotCircles();
		return Reply.ok(Reply.obj("hot_circles", circles(req, viewer, hot, hot.size())));
	}

	/**
	 * MYCIRCLE_URL, GET ?style&session (MyFriendCircleFragment: joined; CircleMyCircle: mine,
	 * joined, wait_audit): data.circles[the circles the user owns (mine), is a member of, owned
	 * ones too (joined), or has asked to join and waits for (wait_audit)], in the order made.
	 */
	private Reply mine(Request req) throws Exception {
		Store.User user = req.user();
		String style = req.required("style", "缺少圈子类型");
		JSONArray list = new JSONArray();
		for (Store.Circle circle : store.circles.values()) {
			boolean in;
			if ("mine".equals(style)) {
				in = user.id.equals(circle.ownerId);
			} else if ("joined".equals(style)) {
				in = circle.isMember(user);
			} else if ("wait_audit".equals(style)) {
				in = circle.pendingIds.contains(user.id);
			} else {
				return Reply.fail(Reply.BAD_PARAM, "不支持的圈子类型");
			}
			if (in) {
				list.put(circle.toJson(req, user));
			}
		}
		return Reply.ok(Reply.obj("circles", list));
	}

	/** The session user when a key is sent (40302 when it is unknown), null when none is. */
	private static Store.User viewer(Request req) {
		return req.param("user_session_key") == null ? null : req.user();
	}

	private static JSONArray circles(Request req, Store.User viewer, List<Store.Circle> circles, int max)
			throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < circles.size() && i < max; i++) {
			list.put(circles.get(i).toJson(req, viewer));
		}
		return list;
	}
}
