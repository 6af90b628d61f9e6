// Stand-in for the app's backend server, which can't be had: a small in-memory replacement
// that answers the app's requests in the shapes util/JsonData parses.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The circles' work (db/Constant, "circles", "circle friends", "topics"): making and editing
 * circles, finding and joining them (public at once, public_with_check after the owner's or an
 * admin's approval, private only by invitation), members and admins, friendships with requests
 * and remarks, invitations, and the topics with pictures, likes, collections and threaded
 * comments. The messages these send go through Store.addMessage (resource types CircleMember,
 * CircleAdmin and FriendUser, read by MyNews).
 * <p>
 * Circles themselves are Store.Circle (shared with CircleTabApi); topics, comments, friendships,
 * friend requests, applications and invitations are kept here. Everything a person is shown with
 * carries the viewer's remark (note) and whether they are friends (is_friend_user).
 */
final class CircleApi {

	private static final String API = "/api/v1";
	private static final String PROCESSING = "processing";
	private static final String ACCEPTED = "accepted";
	private static final String DECLINED = "declined";

	/** A topic in a circle. */
	static final class Topic {
		String id;
		String circleId;
		String userId;
		String content;
		String createdAt;
		final List<String> files = new ArrayList<String>();
		final Set<String> likers = new LinkedHashSet<String>();
		final Set<String> collectors = new LinkedHashSet<String>();
		final List<Comment> comments = new ArrayList<Comment>();
	}

	/** A comment on a topic, or a reply (parentId, replierId: the author replied to). */
	static final class Comment {
		String id;
		String topicId;
		String userId;
		String parentId;
		String replierId;
		String content;
		String createdAt;
	}

	/** A friend request, a join application or an invitation. */
	static final class Ask {
		String id;
		String circleId;
		/** Who asked (requester, applicant, inviter). */
		String fromId;
		/** Who is asked (the friend asked, the invitee; null for an application). */
		String toId;
		String reason;
		String status = PROCESSING;
	}

	private final Store store;
	/** Topics by id, in the order made. */
	private final Map<String, Topic> topics = new LinkedHashMap<String, Topic>();
	/** Friendships: user id -> (friend's user id -> the user's remark for the friend). */
	private final Map<String, Map<String, String>> friends = new HashMap<String, Map<String, String>>();
	private final Map<String, Ask> friendRequests = new LinkedHashMap<String, Ask>();
	private final Map<String, Ask> applications = new LinkedHashMap<String, Ask>();
	private final Map<String, Ask> invitations = new LinkedHashMap<String, Ask>();

	private CircleApi(Store store) {
		this.store = store;
	}

	static void register(Server server) {
		CircleApi api = new CircleApi(server.getStore());
		server.route("POST", API + "/circles", api::create);
		server.route("PUT", API + "/circles/:id", api::update);
		server.route("GET", API + "/circles/:id", api::detail);
		server.route("GET", API + "/circles", api::find);
		server.route("POST", API + "/circle_members", api::enter);
		server.route("GET", API + "/circle_members/:type", api::review);
		server.route("GET", API + "/circles/:circle_id/members", api::members);
		server.route("GET", API + "/circles/:circle_id/admins", api::admins);
		server.route("POST", API + "/circle_admins", api::addAdmin);
		server.route("DELETE", API + "/circle_admins/:id", api::deleteAdmin);
		server.route("GET", API + "/circles/:circle_id/invite", api::invite);
		server.route("GET", API + "/circle_invitations/:type", api::answerInvitation);
		server.route("GET", API + "/friend_users", api::friendList);
		server.route("POST", API + "/friend_users", api::askFriend);
		server.route("GET", API + "/friend_users/:friend_id/destroy", api::deleteFriend);
		server.route("POST", API + "/friend_users/remark", api::remark);
		server.route("GET", API + "/friend_requests/:friend_id/:status", api::answerFriend);
		server.route("GET", API + "/statuses", api::circleTopics);
		server.route("POST", API + "/statuses", api::publish);
		server.route("GET", API + "/statuses/:id", api::topicDetail);
		server.route("GET", API + "/users/:id/statuses", api::myTopics);
		server.route("GET", API + "/circles/:circle_id/users/:other_user_id/statuses", api::otherTopics);
		server.route("GET", API + "/collects", api::collects);
		server.route("POST", API + "/collects", req -> api.mark(req, false, true, "已经收藏过了"));
		server.route("GET", API + "/collects/cancel", req -> api.mark(req, false, false, "还没有收藏"));
		server.route("POST", API + "/likes", req -> api.mark(req, true, true, "已经赞过了"));
		server.route("GET", API + "/likes/cancel", req -> api.mark(req, true, false, "还没有赞过"));
		server.route("POST", API + "/comments", api::comment);
	}

	// ================================================================== circles

	/**
	 * ADD_CIRCLE_URL, POST multipart name, description, category + file avatar (CircleBuidUp):
	 * the session user owns the new circle and is its first member and admin.
	 */
	private Reply create(Request req) throws Exception {
		Store.User user = req.user();
		String name = req.required("name", "请输入圈子名称");
		if (name.length() > 10) {
			return Reply.fail(Reply.BAD_PARAM, "圈子名称不能超过10个字");
		}
		String description = req.param("description", "");
		if (description.length() > 255) {
			return Reply.fail(Reply.BAD_PARAM, "圈子简介不能超过255个字");
		}
		String category = category(req.param("category", Store.Circle.PUBLIC));
		Request.Upload avatar = req.file("avatar");
		if (avatar == null) {
			return Reply.fail(Reply.BAD_PARAM, "请选择圈子头像");
		}
		for (Store.Circle other : store.circles.values()) {
			if (other.name.equals(name)) {
				return Reply.fail(Reply.CONFLICT, "该圈子名称已被使用");
			}
		}
		Store.Circle circle = store.addCircle(user, name, description, category);
		circle.avatarUrl = req.saveUpload(avatar);
		circle.admins.put(store.nextId("circle_admin"), user.id);
		return Reply.ok(Reply.obj("circle", circleJson(req, circle, user)));
	}

	/**
	 * UPDATE_CIRCLE_URL, PUT :id, JSON (name or description, category) or multipart (file avatar
	 * or background) (UpaterCircle, CircleMyCircleSetting, CircleMyCircleDetails): owner only.
	 */
	private Reply update(Request req) throws Exception {
		Store.User user = req.user();
		Store.Circle circle = circle(req.pathParam("id"));
		if (!user.id.equals(circle.ownerId)) {
			return Reply.fail(Reply.FORBIDDEN, "只有圈主才能修改圈子");
		}
		if (req.has("name")) {
			String name = req.required("name", "圈子名称不能为空");
			if (name.length() > 10) {
				return Reply.fail(Reply.BAD_PARAM, "圈子名称不能超过10个字");
			}
			circle.name = name;
		}
		if (req.has("description")) {
			String description = req.param("description", "");
			if (description.length() > 255) {
				return Reply.fail(Reply.BAD_PARAM, "圈子简介不能超过255个字");
			}
			circle.description = description;
		}
		if (req.param("category") != null) {
			circle.category = category(req.param("category"));
		}
		Request.Upload avatar = req.file("avatar");
		if (avatar != null) {
			circle.avatarUrl = req.saveUpload(avatar);
		}
		Request.Upload background = req.file("background");
		if (background != null) {
			circle.backgroundUrl = req.saveUpload(background);
		}
		circle.updatedAt = Store.now();
		return Reply.ok(Reply.obj("circle", circleJson(req, circle, user)));
	}

	/** CIRCLEDETAIL_URL, GET :id (CircleMyCircleDetails, CircleMyCircleSetting): data.circle. */
	private Reply detail(Request req) throws Exception {
		Store.User viewer = req.userOrNull();
		Store.Circle circle = circle(req.pathParam("id"));
		return Reply.ok(Reply.obj("circle", circleJson(req, circle, viewer)));
	}

	/**
	 * circles_Demand_URL, GET ?page&per[&keyword]&popularity|statuses=desc (CircleJoinIn): the
	 * circles others may find (not private, not the service's public circle), matching the keyword
	 * on name or number, the most members (or topics) first.
	 */
	private Reply find(Request req) throws Exception {
		final Store.User viewer = req.userOrNull();
		String keyword = req.param("keyword");
		List<Store.Circle> list = new ArrayList<Store.Circle>();
		for (Store.Circle circle : store.circles.values()) {
			if (circle.publicSquare || Store.Circle.PRIVATE.equals(circle.category)) {
				continue;
			}
			if (keyword != null && !circle.name.contains(keyword) && !circle.code.equals(keyword)) {
				continue;
			}
			list.add(circle);
		}
		final boolean byTopics = req.param("statuses") != null;
		Collections.sort(list, new Comparator<Store.Circle>() {
			@Override
			public int compare(Store.Circle a, Store.Circle b) {
				int x = byTopics ? a.statusesCount : a.memberIds.size();
				int y = byTopics ? b.statusesCount : b.memberIds.size();
				return y - x;
			}
		});
		JSONArray circles = new JSONArray();
		for (Store.Circle circle : page(req, list, 20)) {
			circles.put(circleJson(req, circle, viewer));
		}
		return Reply.ok(Reply.obj("circles", circles));
	}

	/**
	 * ENTER_URL, POST circle_id[, reason] (CircleJoinIn, CirclrSynopsis): a public circle is
	 * joined at once; for a public_with_check one the application waits for the owner (the owner
	 * and the admins get a CircleMember message); a private one only takes invited users.
	 */
	private Reply enter(Request req) throws Exception {
		Store.User user = req.user();
		Store.Circle circle = circle(req.required("circle_id", "缺少圈子"));
		if (circle.isMember(user)) {
			return Reply.fail(Reply.CONFLICT, "你已经是该圈子的成员");
		}
		if (circle.publicSquare) {
			return Reply.fail(Reply.CONFLICT, "公共圈无需加入，所有用户都能参与");
		}
		if (Store.Circle.PRIVATE.equals(circle.category)) {
			return Reply.fail(Reply.FORBIDDEN, "私密圈子只能通过邀请加入");
		}
		if (Store.Circle.PUBLIC.equals(circle.category)) {
			circle.memberIds.add(user.id);
			return Reply.ok();
		}
		if (circle.pendingIds.contains(user.id)) {
			return Reply.fail(Reply.CONFLICT, "已申请加入该圈子，请等待圈主审核");
		}
		final Ask application = new Ask();
		application.id = store.nextId("circle_application");
		application.circleId = circle.id;
		application.fromId = user.id;
		application.reason = req.param("reason", "");
		applications.put(application.id, application);
		circle.pendingIds.add(user.id);
		String content = displayName(user) + "申请加入圈子" + circle.name;
		for (String managerId : managers(circle)) {
			store.addMessage(managerId, content, "CircleMember", application.id, applicationResource(application));
		}
		return Reply.ok();
	}

	/**
	 * CIRCLEMEMBERS_URL, GET :type (accepted, declined) ?message_id&circle_id&application_user_id
	 * (CircleIsJoin): the owner or an admin answers an application; the applicant is told.
	 */
	private Reply review(Request req) throws Exception {
		Store.User user = req.user();
		String type = answer(req.pathParam("type"));
		Store.Circle circle = circle(req.required("circle_id", "缺少圈子"));
		if (!managers(circle).contains(user.id)) {
			return Reply.fail(Reply.FORBIDDEN, "只有圈主或管理员才能审核");
		}
		String applicantId = req.required("application_user_id", "缺少申请人");
		Ask application = null;
		for (Ask a : applications.values()) {
			if (a.circleId.equals(circle.id) && a.fromId.equals(applicantId) && PROCESSING.equals(a.status)) {
				application = a;
			}
		}
		if (application == null) {
			return Reply.fail(Reply.CONFLICT, "该申请已处理");
		}
		application.status = type;
		circle.pendingIds.remove(applicantId);
		if (ACCEPTED.equals(type)) {
			circle.memberIds.add(applicantId);
		}
		markRead(req.param("message_id"));
		store.addMessage(applicantId, "你加入圈子" + circle.name + (ACCEPTED.equals(type) ? "的申请已通过" : "的申请被拒绝"),
				"CircleMember", application.id, applicationResource(application));
		return Reply.ok();
	}

	/**
	 * CircleMeMBERS_URL, GET :circle_id ?keyword (CircleMyCircleMember): data.circle_members[{user}]
	 * whose remark, nickname or name holds the keyword.
	 */
	private Reply members(Request req) throws Exception {
		Store.User viewer = req.user();
		Store.Circle circle = circle(req.pathParam("circle_id"));
		String keyword = req.param("keyword");
		JSONArray list = new JSONArray();
		for (String id : circle.memberIds) {
			Store.User member = store.userById(id);
			if (member == null || !matches(viewer, member, keyword)) {
				continue;
			}
			list.put(Reply.obj("user", memberJson(viewer, member)));
		}
		return Reply.ok(Reply.obj("circle_members", list));
	}

	/** CircleADMIN_URL, GET :circle_id (CircleAdmin): data.circle_admins[{id: admin record, user}]. */
	private Reply admins(Request req) throws Exception {
		Store.User viewer = req.user();
		Store.Circle circle = circle(req.pathParam("circle_id"));
		JSONArray list = new JSONArray();
		for (Map.Entry<String, String> admin : circle.admins.entrySet()) {
			Store.User u = store.userById(admin.getValue());
			if (u != null) {
				list.put(Reply.obj("id", admin.getKey(), "user", memberJson(viewer, u)));
			}
		}
		return Reply.ok(Reply.obj("circle_admins", list));
	}

	/** ADD_CIRCLE_ADMIN_URL, POST circle_id, added_user_id (CircleAdminAddDel): owner only. */
	private Reply addAdmin(Request req) throws Exception {
		Store.User user = req.user();
		Store.Circle circle = circle(req.required("circle_id", "缺少圈子"));
		if (!user.id.equals(circle.ownerId)) {
			return Reply.fail(Reply.FORBIDDEN, "只有圈主才能添加管理员");
		}
		String addedId = req.required("added_user_id", "缺少成员");
		if (!circle.memberIds.contains(addedId)) {
			return Reply.fail(Reply.BAD_PARAM, "只能把圈子成员设为管理员");
		}
		if (circle.admins.containsValue(addedId)) {
			return Reply.fail(Reply.CONFLICT, "该成员已经是管理员");
		}
		circle.admins.put(store.nextId("circle_admin"), addedId);
		return Reply.ok();
	}

	/** DELETE_CIRCLE_ADMIN_URL, DELETE :id (admin record) with circle_id in the body: owner only. */
	private Reply deleteAdmin(Request req) throws Exception {
		Store.User user = req.user();
		String recordId = req.pathParam("id");
		Store.Circle circle = null;
		for (Store.Circle c : store.circles.values()) {
			if (c.admins.containsKey(recordId)) {
				circle = c;
			}
		}
		if (circle == null) {
			return Reply.fail(Reply.NOT_FOUND, "该管理员不存在");
		}
		if (!user.id.equals(circle.ownerId)) {
			return Reply.fail(Reply.FORBIDDEN, "只有圈主才能删除管理员");
		}
		if (circle.ownerId.equals(circle.admins.get(recordId))) {
			return Reply.fail(Reply.FORBIDDEN, "不能删除圈主");
		}
		circle.admins.remove(recordId);
		return Reply.ok();
	}

	/**
	 * INVITEFRIEND_URL, GET :circle_id ?invited_user_id (CircleMyFriend): the owner or an admin
	 * invites a friend, who gets a CircleAdmin message to answer.
	 */
	private Reply invite(Request req) throws Exception {
		Store.User user = req.user();
		Store.Circle circle = circle(req.pathParam("circle_id"));
		if (!managers(circle).contains(user.id)) {
			return Reply.fail(Reply.FORBIDDEN, "只有圈主或管理员才能邀请好友");
		}
		Store.User invited = store.userById(req.required("invited_user_id", "缺少好友"));
		if (invited == null) {
			return Reply.fail(Reply.NOT_FOUND, "该用户不存在");
		}
		if (circle.isMember(invited)) {
			return Reply.fail(Reply.CONFLICT, "该好友已经是圈子成员");
		}
		for (Ask i : invitations.values()) {
			if (i.circleId.equals(circle.id) && i.toId.equals(invited.id) && PROCESSING.equals(i.status)) {
				return Reply.fail(Reply.CONFLICT, "已邀请该好友，待确认加入");
			}
		}
		final Ask invitation = new Ask();
		invitation.id = store.nextId("circle_invitation");
		invitation.circleId = circle.id;
		invitation.fromId = user.id;
		invitation.toId = invited.id;
		invitations.put(invitation.id, invitation);
		store.addMessage(invited.id, displayName(user) + "邀请你加入圈子" + circle.name, "CircleAdmin", invitation.id,
				new Store.MessageResource() {
					@Override
					public JSONObject toJson(Request r, Store.User reader) throws JSONException {
						Store.Circle c = store.circle(invitation.circleId);
						JSONObject o = Reply.obj("id", invitation.id, "circle_id", invitation.circleId,
								"user_id", invitation.fromId, "status", invitation.status);
						o.put("circle", c == null ? new JSONObject() : circleJson(r, c, reader));
						return o;
					}
				});
		return Reply.ok();
	}

	/**
	 * INVITATION_ISJOIN_URL, GET :type (accepted, declined) ?message_id&circle_id&invite_user_id
	 * (CircleInvitationJoin): the invited user answers; accepting makes them a member.
	 */
	private Reply answerInvitation(Request req) throws Exception {
		Store.User user = req.user();
		String type = answer(req.pathParam("type"));
		Store.Circle circle = circle(req.required("circle_id", "缺少圈子"));
		Ask invitation = null;
		for (Ask i : invitations.values()) {
			if (i.circleId.equals(circle.id) && i.toId.equals(user.id) && PROCESSING.equals(i.status)) {
				invitation = i;
			}
		}
		if (invitation == null) {
			return Reply.fail(Reply.CONFLICT, "该邀请已处理");
		}
		invitation.status = type;
		if (ACCEPTED.equals(type)) {
			circle.memberIds.add(user.id);
			circle.pendingIds.remove(user.id);
		}
		markRead(req.param("message_id"));
		return Reply.ok();
	}

	// ================================================================== friends

	/**
	 * FRIEND_USER_URL, GET ?keyword (CircleMyFriend): data.friend_users[{note, friend}], the
	 * friends whose remark, nickname or name holds the keyword.
	 */
	private Reply friendList(Request req) throws Exception {
		Store.User user = req.user();
		String keyword = req.param("keyword");
		JSONArray list = new JSONArray();
		for (Map.Entry<String, String> f : friendsOf(user.id).entrySet()) {
			Store.User friend = store.userById(f.getKey());
			if (friend == null || !matches(user, friend, keyword)) {
				continue;
			}
			JSONObject o = Reply.obj("id", friend.id, "name", displayName(friend), "nick_name", nick(friend),
					"note", f.getValue(), "avatar_url", friend.avatarUrl, "gender", friend.gender,
					"identity", friend.identity);
			o.put("is_friend_user", true);
			list.put(Reply.obj("note", f.getValue(), "friend", o));
		}
		return Reply.ok(Reply.obj("friend_users", list));
	}

	/**
	 * ADD_CIRCLE_FRIEND_URL, POST friend_id (CircleAdminAddDel): asks the user to be friends; they
	 * get a FriendUser message to answer.
	 */
	private Reply askFriend(Request req) throws Exception {
		Store.User user = req.user();
		Store.User target = store.userById(req.required("friend_id", "缺少好友"));
		if (target == null) {
			return Reply.fail(Reply.NOT_FOUND, "该用户不存在");
		}
		if (target.id.equals(user.id)) {
			return Reply.fail(Reply.BAD_PARAM, "不能添加自己为好友");
		}
		if (friendsOf(user.id).containsKey(target.id)) {
			return Reply.fail(Reply.CONFLICT, "你们已经是好友了");
		}
		for (Ask r : friendRequests.values()) {
			if (r.fromId.equals(user.id) && r.toId.equals(target.id) && PROCESSING.equals(r.status)) {
				return Reply.fail(Reply.CONFLICT, "已发送好友请求，待好友确认");
			}
		}
		final Ask request = new Ask();
		request.id = store.nextId("friend_request");
		request.fromId = user.id;
		request.toId = target.id;
		friendRequests.put(request.id, request);
		store.addMessage(target.id, displayName(user) + "请求添加你为好友", "FriendUser", request.id,
				new Store.MessageResource() {
					@Override
					public JSONObject toJson(Request r, Store.User reader) throws JSONException {
						JSONObject o = Reply.obj("id", request.id, "friend_id", request.fromId,
								"user_id", request.fromId, "status", request.status);
						o.put("friend", Store.personJson(store.userById(request.fromId)));
						return o;
					}
				});
		return Reply.ok();
	}

	/**
	 * FRIEND_USER_STATUS_URL, GET :friend_id (the requester) / :status (accepted, declined)
	 * ?message_id (CircleFriendAddNews): accepting makes both friends.
	 */
	private Reply answerFriend(Request req) throws Exception {
		Store.User user = req.user();
		String type = answer(req.pathParam("status"));
		String requesterId = req.pathParam("friend_id");
		Ask request = null;
		for (Ask r : friendRequests.values()) {
			if (r.fromId.equals(requesterId) && r.toId.equals(user.id) && PROCESSING.equals(r.status)) {
				request = r;
			}
		}
		if (request == null) {
			return Reply.fail(Reply.CONFLICT, "该好友请求已处理");
		}
		request.status = type;
		if (ACCEPTED.equals(type)) {
			if (!friendsOf(user.id).containsKey(requesterId)) {
				friendsOf(user.id).put(requesterId, "");
			}
			if (!friendsOf(requesterId).containsKey(user.id)) {
				friendsOf(requesterId).put(user.id, "");
			}
		}
		markRead(req.param("message_id"));
		return Reply.ok();
	}

	/** DELETE_CIRCLE_FRIEND_URL, GET :friend_id/destroy (CircleAdminAddDel): ends the friendship both ways. */
	private Reply deleteFriend(Request req) throws Exception {
		Store.User user = req.user();
		String friendId = req.pathParam("friend_id");
		if (friendsOf(user.id).remove(friendId) == null) {
			return Reply.fail(Reply.NOT_FOUND, "你们还不是好友");
		}
		friendsOf(friendId).remove(user.id);
		return Reply.ok();
	}

	/** UPDATE_FRIEND_REMARK_URL, POST friend_id, note (CircleMyFriendUpdateRemark): my remark for a friend. */
	private Reply remark(Request req) throws Exception {
		Store.User user = req.user();
		String friendId = req.required("friend_id", "缺少好友");
		Map<String, String> mine = friendsOf(user.id);
		if (!mine.containsKey(friendId)) {
			return Reply.fail(Reply.NOT_FOUND, "你们还不是好友");
		}
		String note = req.param("note", "");
		if (note.length() > 10) {
			return Reply.fail(Reply.BAD_PARAM, "备注不能超过10个字");
		}
		mine.put(friendId, note);
		return Reply.ok();
	}

	// ================================================================== topics

	/**
	 * CIRCLESTATUSES_URL, GET ?circle_id&page&per (CircleMyCircleDetails): data.statuses[the
	 * circle's topics, newest first].
	 */
	private Reply circleTopics(Request req) throws Exception {
		Store.User viewer = req.userOrNull();
		Store.Circle circle = circle(req.required("circle_id", "缺少圈子"));
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : newestFirst()) {
			if (t.circleId.equals(circle.id)) {
				list.add(t);
			}
		}
		return topicList(req, viewer, "statuses", page(req, list, 10), false);
	}

	/**
	 * ADD_STATUS_URL, POST multipart circle_id, content + files file_0..file_8 (CirclePublishTopic):
	 * a member (anyone logged in, in the service's public circle) posts a topic.
	 */
	private Reply publish(Request req) throws Exception {
		Store.User user = req.user();
		Store.Circle circle = circle(req.required("circle_id", "缺少圈子"));
		if (!circle.publicSquare && !circle.isMember(user)) {
			return Reply.fail(Reply.FORBIDDEN, "加入圈子后才能发表话题");
		}
		String content = req.param("content", "");
		if (content.length() == 0 && req.files().isEmpty()) {
			return Reply.fail(Reply.BAD_PARAM, "请输入话题内容");
		}
		if (req.files().size() > 9) {
			return Reply.fail(Reply.BAD_PARAM, "最多只能上传9张图片");
		}
		Topic topic = new Topic();
		topic.id = store.nextId("status");
		topic.circleId = circle.id;
		topic.userId = user.id;
		topic.content = content;
		topic.createdAt = Store.now();
		for (Request.Upload upload : req.files()) {
			topic.files.add(req.saveUpload(upload));
		}
		topics.put(topic.id, topic);
		circle.statusesCount++;
		return Reply.ok(Reply.obj("status", topicJson(req, user, topic)));
	}

	/** STATUS_DETAIL_URL, GET :id (CircleMyTopicDetails): data.status with nest_comments. */
	private Reply topicDetail(Request req) throws Exception {
		Store.User viewer = req.userOrNull();
		Topic topic = topic(req.pathParam("id"));
		return Reply.ok(Reply.obj("status", topicJson(req, viewer, topic)));
	}

	/**
	 * MYTOPIC_URL, GET :id ?per&page&style (CircleMyTopic): my topics (statuses) or the topics I
	 * commented on (comments), newest first.
	 */
	private Reply myTopics(Request req) throws Exception {
		Store.User user = req.user();
		boolean comments = "comments".equals(req.param("style"));
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : newestFirst()) {
			if (comments ? commented(t, user.id) : t.userId.equals(user.id)) {
				list.add(t);
			}
		}
		return topicList(req, user, "statuses", page(req, list, 20), false);
	}

	/** OTHER_USER_TOPIC_URL, GET :circle_id/users/:other_user_id (CircleOtherTopic). */
	private Reply otherTopics(Request req) throws Exception {
		Store.User viewer = req.user();
		Store.Circle circle = circle(req.pathParam("circle_id"));
		String otherId = req.pathParam("other_user_id");
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : newestFirst()) {
			if (t.circleId.equals(circle.id) && t.userId.equals(otherId)) {
				list.add(t);
			}
		}
		return topicList(req, viewer, "statuses", list, false);
	}

	/** COLLECTS_URL, GET ?per&page (CircleMyCollection): data.collects[{status}]. */
	private Reply collects(Request req) throws Exception {
		Store.User user = req.user();
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : newestFirst()) {
			if (t.collectors.contains(user.id)) {
				list.add(t);
			}
		}
		return topicList(req, user, "collects", page(req, list, 20), true);
	}

	/**
	 * CLICKLIKE_URL / CLICKCOLLECT_URL, POST status_id, and CLICKCANCLELIKE_URL /
	 * CLICKCANCLECOLLECT_URL, GET ?status_id (ClickWhat): adds or removes the user in the topic's
	 * likers or collectors; refused when that changes nothing.
	 */
	private Reply mark(Request req, boolean like, boolean on, String refused) throws Exception {
		Store.User user = req.user();
		Topic topic = topic(req.required("status_id", "缺少话题"));
		Set<String> users = like ? topic.likers : topic.collectors;
		return (on ? users.add(user.id) : users.remove(user.id)) ? Reply.ok() : Reply.fail(Reply.CONFLICT, refused);
	}

	/**
	 * POSTCOMMENT_URL, POST status_id, content, parent_id, replier_id (ClickWhat.postComment): a
	 * comment, or a reply to the comment parent_id; data.comment.
	 */
	private Reply comment(Request req) throws Exception {
		Store.User user = req.user();
		Topic topic = topic(req.required("status_id", "缺少话题"));
		String content = req.required("content", "请输入评论内容");
		Comment comment = new Comment();
		comment.id = store.nextId("comment");
		comment.topicId = topic.id;
		comment.userId = user.id;
		comment.content = content;
		comment.createdAt = Store.now();
		String parentId = req.param("parent_id");
		if (parentId != null) {
			Comment parent = commentById(topic, parentId);
			if (parent == null) {
				return Reply.fail(Reply.NOT_FOUND, "该评论不存在");
			}
			comment.parentId = parent.id;
			comment.replierId = req.param("replier_id", parent.userId);
		}
		topic.comments.add(comment);
		return Reply.ok(Reply.obj("comment", commentJson(user, comment)));
	}

	// ================================================================== JSON

	/** A circle as Store.Circle.toJson gives it, its admins with the viewer's remark and friend flag. */
	private JSONObject circleJson(Request req, Store.Circle circle, Store.User viewer) throws JSONException {
		JSONObject o = circle.toJson(req, viewer);
		JSONArray admins = o.getJSONArray("admin_users");
		for (int i = 0; i < admins.length(); i++) {
			JSONObject a = admins.getJSONObject(i);
			a.put("note", note(viewer, a.getString("id")));
			a.put("is_friend_user", isFriend(viewer, a.getString("id")));
		}
		return o;
	}

	/** {user:{...}} of getCircleUser's circle_members and circle_admins. */
	private JSONObject memberJson(Store.User viewer, Store.User u) throws JSONException {
		JSONObject o = Reply.obj("id", u.id, "user_id", u.id, "name", displayName(u), "user_name", displayName(u),
				"nick_name", nick(u), "note", note(viewer, u.id), "gender", u.gender,
				"user_avatar_url", u.avatarUrl, "identity", u.identity);
		o.put("is_friend_user", isFriend(viewer, u.id));
		return o;
	}

	private Reply topicList(Request req, Store.User viewer, String key, List<Topic> list, boolean wrapped)
			throws JSONException {
		JSONArray array = new JSONArray();
		for (Topic t : list) {
			JSONObject o = topicJson(req, viewer, t);
			array.put(wrapped ? Reply.obj("status", o) : o);
		}
		return Reply.ok(Reply.obj(key, array));
	}

	/** A topic of JsonData.getstaStatuse as the viewer sees it. */
	private JSONObject topicJson(Request req, Store.User viewer, Topic t) throws JSONException {
		Store.User author = store.userById(t.userId);
		Store.Circle circle = store.circle(t.circleId);
		JSONObject o = Reply.obj("id", t.id, "content", t.content, "user_id", t.userId, "circle_id", t.circleId,
				"circle_name", circle == null ? "" : circle.name, "created_at", t.createdAt,
				"likes_count", String.valueOf(t.likers.size()), "comments_count", String.valueOf(t.comments.size()),
				"user_name", displayName(author), "nick_name", nick(author), "note", note(viewer, t.userId),
				"user_avatar_url", author == null ? "" : author.avatarUrl, "gender", author == null ? "" : author.gender);
		o.put("is_friend_user", isFriend(viewer, t.userId));
		o.put("is_like", viewer != null && t.likers.contains(viewer.id));
		o.put("is_collect", viewer != null && t.collectors.contains(viewer.id));
		JSONArray files = new JSONArray();
		for (String f : t.files) {
			files.put(Reply.obj("file", Store.url(req, f)));
		}
		o.put("status_files", files);
		JSONArray likers = new JSONArray();
		for (String id : t.likers) {
			Store.User u = store.userById(id);
			JSONObject l = Reply.obj("name", displayName(u), "nick_name", nick(u), "note", note(viewer, id),
					"gender", u == null ? "" : u.gender);
			l.put("is_friend_user", isFriend(viewer, id));
			likers.put(l);
		}
		o.put("like_users", likers);
		JSONArray comments = new JSONArray();
		JSONArray nest = new JSONArray();
		Map<String, JSONArray> replies = new HashMap<String, JSONArray>();
		for (Comment c : t.comments) {
			comments.put(commentJson(viewer, c));
			if (c.parentId == null) {
				JSONObject original = commentJson(viewer, c);
				JSONArray r = new JSONArray();
				original.put("replies", r);
				replies.put(c.id, r);
				nest.put(Reply.obj("original", original));
			} else {
				JSONArray r = replies.get(root(t, c).id);
				if (r != null) {
					r.put(commentJson(viewer, c));
				}
			}
		}
		o.put("comments", comments);
		o.put("nest_comments", nest);
		return o;
	}

	/** A comment of getstaStatuse / getComments as the viewer sees it. */
	private JSONObject commentJson(Store.User viewer, Comment c) throws JSONException {
		Store.User u = store.userById(c.userId);
		String replierName = "";
		if (c.replierId != null) {
			String replierNote = note(viewer, c.replierId);
			replierName = replierNote.length() > 0 ? replierNote : nick(store.userById(c.replierId));
		}
		JSONObject o = Reply.obj("id", c.id, "user_id", c.userId, "replier_id", c.replierId, "status_id", c.topicId,
				"parent_id", c.parentId, "image_url", "", "created_at", c.createdAt, "content", c.content,
				"replier_name", replierName, "username", displayName(u), "name", displayName(u),
				"gender", u == null ? "" : u.gender, "nick_name", nick(u), "note", note(viewer, c.userId),
				"avatar_url", u == null ? "" : u.avatarUrl);
		o.put("is_friend_user", isFriend(viewer, c.userId));
		return o;
	}

	/** A CircleMember message's resource: the application with the applicant and the circle. */
	private Store.MessageResource applicationResource(final Ask application) {
		return new Store.MessageResource() {
			@Override
			public JSONObject toJson(Request r, Store.User reader) throws JSONException {
				Store.Circle c = store.circle(application.circleId);
				JSONObject o = Reply.obj("id", application.id, "circle_id", application.circleId,
						"circle_name", c == null ? "" : c.name, "reason", application.reason,
						"status", application.status);
				o.put("user", Store.personJson(store.userById(application.fromId)));
				return o;
			}
		};
	}

	// ================================================================== helpers

	private Store.Circle circle(String id) {
		Store.Circle circle = store.circle(id);
		if (circle == null) {
			throw new Reply.Failure(Reply.NOT_FOUND, "该圈子不存在");
		}
		return circle;
	}

	private Topic topic(String id) {
		Topic topic = id == null ? null : topics.get(id);
		if (topic == null) {
			throw new Reply.Failure(Reply.NOT_FOUND, "该话题不存在");
		}
		return topic;
	}

	private static String category(String category) {
		if (!Store.Circle.PUBLIC.equals(category) && !Store.Circle.PUBLIC_WITH_CHECK.equals(category)
				&& !Store.Circle.PRIVATE.equals(category)) {
			throw new Reply.Failure(Reply.BAD_PARAM, "不支持的圈子类型");
		}
		return category;
	}

	private static String answer(String type) {
		if (!ACCEPTED.equals(type) && !DECLINED.equals(type)) {
			throw new Reply.Failure(Reply.BAD_PARAM, "不支持的操作");
		}
		return type;
	}

	/** The owner and the admins of a circle. */
	private static Set<String> managers(Store.Circle circle) {
		Set<String> ids = new LinkedHashSet<String>();
		if (circle.ownerId != null) {
			ids.add(circle.ownerId);
		}
		ids.addAll(circle.admins.values());
		return ids;
	}

	private void markRead(String messageId) {
		Store.Message message = store.message(messageId);
		if (message != null) {
			message.status = Store.Message.READ;
		}
	}

	private Map<String, String> friendsOf(String userId) {
		Map<String, String> map = friends.get(userId);
		if (map == null) {
			map = new LinkedHashMap<String, String>();
			friends.put(userId, map);
		}
		return map;
	}

	private boolean isFriend(Store.User viewer, String userId) {
		return viewer != null && friendsOf(viewer.id).containsKey(userId);
	}

	/** The viewer's remark for a user ("" for none). */
	private String note(Store.User viewer, String userId) {
		if (viewer == null) {
			return "";
		}
		String note = friendsOf(viewer.id).get(userId);
		return note == null ? "" : note;
	}

	/** Whether the user's remark (for the viewer), nickname or name holds the keyword (none: all). */
	private boolean matches(Store.User viewer, Store.User u, String keyword) {
		if (keyword == null) {
			return true;
		}
		return note(viewer, u.id).contains(keyword) || nick(u).contains(keyword) || displayName(u).contains(keyword);
	}

	/** The nickname the app shows, else the name (the app shows only nick_name where no remark is set). */
	private static String nick(Store.User u) {
		if (u == null) {
			return "";
		}
		return u.nickName != null && u.nickName.length() > 0 ? u.nickName : Store.displayName(u);
	}

	private static String displayName(Store.User u) {
		return Store.displayName(u);
	}

	private List<Topic> newestFirst() {
		List<Topic> list = new ArrayList<Topic>(topics.values());
		Collections.reverse(list);
		return list;
	}

	private static boolean commented(Topic t, String userId) {
		for (Comment c : t.comments) {
			if (c.userId.equals(userId)) {
				return true;
			}
		}
		return false;
	}

	private static Comment commentById(Topic t, String id) {
		for (Comment c : t.comments) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** The top-level comment a reply belongs to. */
	private static Comment root(Topic t, Comment c) {
		Comment at = c;
		while (at.parentId != null) {
			Comment parent = commentById(t, at.parentId);
			if (parent == null) {
				break;
			}
			at = parent;
		}
		return at;
	}

	/** One page (page 1-based, per from the request or def) of the list. */
	private static <T> List<T> page(Request req, List<T> list, int def) {
		int page = number(req.param("page"), 1);
		int per = number(req.param("per"), def);
		int from = Math.max(0, (page - 1) * per);
		if (from >= list.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + per)));
	}

	private static int number(String text, int def) {
		try {
			int n = text == null ? def : Integer.parseInt(text);
			return n > 0 ? n : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
