// Stand-in for the app's backend server, which can't be had: a small in-memory replacement
// that answers the app's requests in the shapes util/JsonData parses.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The messages (db/Constant, "messages"): the session user's messages (MyNews), the number
 * unread (the red dot of the home and personal-centre tabs), marking one read and deleting one.
 * Messages are made by the other areas with Store.addMessage (a reservation, a friend request, a
 * circle application...), each about a record whose JSON the message shows as "resource".
 */
final class MessageApi {

	private static final String API = "/api/v1";

	private final Store store;

	private MessageApi(Store store) {
		this.store = store;
	}

	static void register(Server server) {
		MessageApi api = new MessageApi(server.getStore());
		server.route("GET", API + "/messages", api::list);
		server.route("GET", API + "/messages/unread_count", api::unreadCount);
		server.route("PUT", API + "/messages/:message_id", api::update);
		server.route("DELETE", API + "/messages/:message_id", api::delete);
	}

	/**
	 * GETNEWS_URL, GET ?session: the user's messages, newest first. Reply for JsonData.getNews:
	 * data.messages[{id, content, status (unread | read), created_at, resource_type, resource_id,
	 * resource{...} (always an object)}].
	 */
	private Reply list(Request req) throws Exception {
		Store.User user = req.user();
		JSONArray list = new JSONArray();
		for (Store.Message message : store.messagesOf(user.id)) {
			list.put(message.toJson(req, user));
		}
		return Reply.ok(Reply.obj("messages", list));
	}

	/**
	 * UNREAD_URL, GET ?session (HomePageFragment). Reply for JsonData.getStr:
	 * data.message.unread_count (a number).
	 */
	private Reply unreadCount(Request req) throws Exception {
		Store.User user = req.user();
		int count = 0;
		for (Store.Message message : store.messagesOf(user.id)) {
			if (Store.Message.UNREAD.equals(message.status)) {
				count++;
			}
		}
		JSONObject message = new JSONObject();
		message.put("unread_count", count);
		return Reply.ok(Reply.obj("message", message));
	}

	/**
	 * UPDATEMESSAGE_URL, PUT /messages/ID {session, status: read (default) | unread} (MyNews, on
	 * tapping an unread row). Reply for getStatus (data.message).
	 */
	private Reply update(Request req) throws Exception {
		Store.User user = req.user();
		Store.Message message = own(user, req.pathParam("message_id"));
		String status = req.param("status", Store.Message.READ);
		if (!Store.Message.READ.equals(status) && !Store.Message.UNREAD.equals(status)) {
			return Reply.fail(Reply.BAD_PARAM, "消息状态不正确");
		}
		message.status = status;
		message.updatedAt = Store.now();
		return Reply.ok(Reply.obj("message", message.toJson(req, user)));
	}

	/** DELETENEWS_URL, DELETE /messages/ID?session (MyNews, long press). Reply for getStatus. */
	private Reply delete(Request req) throws Exception {
		Store.User user = req.user();
		Store.Message message = own(user, req.pathParam("message_id"));
		store.messages.remove(message.id);
		return Reply.ok("删除成功", new JSONObject());
	}

	private Store.Message own(Store.User user, String id) {
		Store.Message message = store.message(id);
		if (message == null || !message.userId.equals(user.id)) {
			throw new Reply.Failure(Reply.NOT_FOUND, "消息不存在");
		}
		return message;
	}
}
