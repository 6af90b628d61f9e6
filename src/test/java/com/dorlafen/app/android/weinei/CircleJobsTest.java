/*
 * Runs the circle jobs end to end under Robolectric: each test makes its users through Accounts on
 * the server, logs one in through the app and then drives the circle tab's screens through the
 * Host. The private helpers first bring the app back to the main screen, then open the tab menus,
 * build and join circles, read MyNews, or switch users by logging out and in on the same host.
 * Steps that are not under test, such as extra members joining or two users becoming friends, go
 * straight to the server through Accounts.get and Accounts.post. Screen dumps from host.show() are
 * searched for names and nicknames, and the same dump serves as the assert message.
 */
package com.dorlafen.app.android.weinei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import host.Host;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The circle jobs, each from the launcher activity through the app's screens against
 * the server, with two or three users where the job needs them.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

	/**
	 * JUnit makes a new instance for each test, so each test has its own host; switchTo logs users
	 * in and out on this one host.
	 */
	private final Host host = new Host();

	@After
	public void closeApp() {
		host.close();
	}

	// ------------------------------------------------------------------ helpers

	private void circleTab() {
		// Backs out of any stacked screens until the main activity is on top, so every helper
		// starts from the same place whatever the last step left open.
		while (!"PublicButtomMainActivity".equals(host.screenName())) {
			host.back();
		}
		host.tap("buttom_main_my_friend_circle");
	}

	/** The right "+" menu or the left menu of the circle tab, then one of its entries. */
	private void menu(String side, String entry) {
		// side is title_image_right or title_image_left; entry is the text of the menu entry to
		// tap.
		circleTab();
		host.tap(side);
		host.tap(entry);
	}

	/** Builds a circle with a camera picture from the circle tab; kind is a radio id or null (公开). */
	private void createCircle(String name, String kind) {
		menu("title_image_right", "建立圈子");
		host.tap("circle_buid_up_logo_iv");
		// The logo comes from the 拍照 entry; kind is tapped only when it is not null, so null keeps
		// the 公开 default.
		host.tap("拍照");
		host.type("circle_buid_up_name_et", name);
		host.type("circle_buid_up_des_et", name + "的简介");
		if (kind != null) {
			host.tap(kind);
		}
		host.tap("circle_buid_up_buidup_btn");
		// Success must return to the main screen, which the next helper call starts from.
		assertEquals("新建圈子成功", host.lastToast());
		assertEquals("PublicButtomMainActivity", host.screenName());
	}

	/** Finds a circle by name in 加入圈子 and taps its 加入. */
	private void searchAndJoin(String name) {
		menu("title_image_right", "加入圈子");
		host.type("circle_joinin_search_et", name);
		host.tap("circle_joinin_search_iv");
		assertTrue(host.show(), host.show().contains(name));
		// Taps the join entry of the listed circle; a public circle then asks for confirmation,
		// while a reviewed one opens CirclrSynopsis, so the caller takes the next step.
		host.tap("circle_all_item_joinin_ll");
	}

	/** MyNews, from the home tab's news icon. */
	private void news() {
		circleTab();
		// MyNews is reached from the home tab, so circleTab is used here only to get back to the
		// main screen.
		host.tap("buttom_main_home");
		host.tap("title_image_right");
		assertEquals("MyNews", host.screenName());
	}

	/** Logs the current user out and the given one in. */
	private void switchTo(String phone) {
		circleTab();
		host.tap("buttom_main_my_personal_center");
		host.tap("my_pc_tab9");
		host.tap("user_info_exit");
		host.tap("bt_fdaddhand_confirm");
		// Logout lands on Login, so the next login needs no restart.
		AccountJobsTest.login(host, phone, "abc123");
		assertEquals("PublicButtomMainActivity", host.screenName());
	}

	/** My circles (CircleMyCircle) on the tab with the given id. */
	private String myCircles(String tab) {
		menu("title_image_left", "我的圈子");
		// tab is circle_my_circle_buidup, circle_my_circle_join or circle_my_circle_examine;
		// callers check the returned dump with contains.
		host.tap(tab);
		return host.show();
	}

	/** Opens a circle of mine from the circle tab's 我的圈子 slots. */
	private void openMyCircle(String name) {
		circleTab();
		host.tap(name);
		assertEquals("CircleMyCircleDetails", host.screenName());
		// Matching the header's id, type and text, not just the name, shows the opened list
		// belongs to this circle.
		assertTrue(host.show(), host.show().contains("topic_top_item_name TextView \"" + name + "\"")); // the list's header
	}

	/** Opens my circle with that name from 我的圈子 (joined tab) and its settings. */
	private void openSettings(String name) {
		myCircles("circle_my_circle_join");
		host.tap(name);
		assertEquals("CircleMyCircleDetails", host.screenName());
		host.tap("title_image_right");
		assertEquals("CircleMyCircleSetting", host.screenName());
	}

	/** Signs in through the server's interface, as Accounts does: {user id, session key, nickname}. */
	private static String[] session(String phone) throws Exception {
		JSONObject user = Accounts.session(phone);
		// Callers index the array: 0 is the user id, 1 the session key, 2 the nickname.
		return new String[] { user.getString("id"), user.getString("user_session_key"), user.getString("nick_name") };
	}

	/** Makes two users friends through the server's interface (a request and its acceptance). */
	private static void befriend(String phone, String otherPhone) throws Exception {
		String[] one = session(phone);
		String[] other = session(otherPhone);
		// The first user sends the request with its own session; the other accepts it with its
		// session, and the path names the requester's id.
		Accounts.post("/api/v1/friend_users", new JSONObject().put("user_session_key", one[1]).put("friend_id", other[0]));
		Accounts.get("/api/v1/friend_requests/" + one[0] + "/accepted?user_session_key=" + other[1]);
	}

	/** Joins a public circle through the server's interface (the screens' join path has its own test). */
	private static void joinThroughServer(String sessionKey, String circleName) throws Exception {
		// Takes the first search result, so the name must find the intended circle first.
		String id = Accounts.get("/api/v1/circles?keyword=" + URLEncoder.encode(circleName, "UTF-8"))
				.getJSONObject("data").getJSONArray("circles").getJSONObject(0).getString("id");
		Accounts.post("/api/v1/circle_members", new JSONObject().put("user_session_key", sessionKey).put("circle_id", id));
	}

	// ------------------------------------------------------------------

	@Test
	public void guestSeesThePublicCircleAndVisitorIsSentToLogin() throws Exception {
		AccountJobsTest.startToLogin(host);
		host.tap("login_woshifangke");
		// The circle tab loads at start for a visitor too (no session to expire); the tab bar
		// sends a visitor without an account to Login for every tab but Home.
		TextView publicCircle = (TextView) host.current().findViewById(R.id.my_friend_public_name_tv);
		assertEquals("公共圈", publicCircle.getText().toString());
		host.tap("buttom_main_my_friend_circle");
		assertEquals("请先登录吧", host.lastToast());
		assertEquals("Login", host.screenName());
		// A guest (游客: registered, not yet verified) stays on the tab and sees the public
		// circle, without the hot and my circles; the menus ask for verification.
		AccountJobsTest.login(host, Accounts.tourist(), "abc123");
		host.tap("buttom_main_my_friend_circle");
		assertEquals("PublicButtomMainActivity", host.screenName());
		assertEquals("公共圈", host.text("my_friend_public_name_tv"));
		assertEquals(View.VISIBLE, host.current().findViewById(R.id.my_fc_scroll).getVisibility());
		assertEquals(View.GONE, host.current().findViewById(R.id.my_friend_hot_circle_rl).getVisibility());
		assertEquals(View.GONE, host.current().findViewById(R.id.my_friend_my_circle_rl).getVisibility());
		host.tap("title_image_right");
		// For an unverified user the + menu sends the app to SelectIdentity.
		assertEquals("请先实名认证吧", host.lastToast());
		assertEquals("SelectIdentity", host.screenName());
	}

	// ------------------------------------------------------------------

	@Test
	public void ownerCreatesACircleAndChangesIt() throws Exception {
		String owner = Accounts.patient("王圈主");
		Accounts.logIn(host, owner);
		createCircle("跑步圈", null);
		// The new circle appears in the tab's first my-circle slot.
		assertTrue(host.show().contains("my_friend_my_circle_tv1 TextView \"跑步圈\""));
		menu("title_image_right", "建立圈子");
		host.tap("circle_buid_up_logo_iv");
		host.tap("拍照");
		host.type("circle_buid_up_name_et", "跑步圈");
		host.type("circle_buid_up_des_et", "又一个");
		host.tap("circle_buid_up_buidup_btn");
		// A second circle with a name already in use is refused, and the built tab still lists the
		// first one.
		assertEquals("该圈子名称已被使用", host.lastToast());
		assertTrue(myCircles("circle_my_circle_buidup").contains("跑步圈"));

		openMyCircle("跑步圈");
		// Background, logo and name are changed in turn; the settings screen is reached from the
		// details title.
		host.tap("my_single_circle_details_bg");
		host.tap("拍照");
		assertEquals("背景更换成功", host.lastToast());
		host.tap("title_image_right");
		assertEquals("CircleMyCircleSetting", host.screenName());
		host.tap("my_circle_logo");
		host.tap("拍照");
		assertEquals("头像更换成功", host.lastToast());
		host.tap("my_circle_name_rl");
		assertEquals("UpaterCircle", host.screenName());
		host.type("update_circle_et", "长跑圈");
		host.tap("update_circle_save_bt");
		assertEquals("修改成功", host.lastToast());
		// The settings screen shows the new name once the save succeeds.
		assertEquals("长跑圈", host.text("my_circle_name_tv"));
	}

	// ------------------------------------------------------------------

	@Test
	public void hotCircleShowsOnTheTabAndUnderMore() throws Exception {
		String owner = Accounts.patient("王圈主");
		String visitor = Accounts.patient("孙路人");
		Accounts.logIn(host, owner);
		createCircle("热门圈", null);
		// Two more patients join through the server, so the circle has three members counting the
		// owner, which the synopsis count checks.
		for (int i = 0; i < 2; i++) {
			joinThroughServer(session(Accounts.patient("成员" + i))[1], "热门圈");
		}
		// The visitor has joined nothing, so finding the circle on the tab shows the hot-circle
		// list.
		switchTo(visitor);
		circleTab();
		assertTrue(host.show(), host.show().contains("热门圈"));
		host.tap("my_friend_hot_circle_more_tv");
		assertEquals("CircleJoinIn", host.screenName());
		assertTrue(host.show(), host.show().contains("热门圈"));
		host.back();
		host.tap("热门圈");
		assertEquals("CirclrSynopsis", host.screenName());
		assertEquals("3", host.text("synopsis_member_count"));
	}

	// ------------------------------------------------------------------

	@Test
	public void publicCircleJoinsAtOnceAndReviewedOneAfterApproval() throws Exception {
		String owner = Accounts.patient("王圈主");
		String member = Accounts.patient("李成员");
		Accounts.logIn(host, owner);
		createCircle("公开圈", null);
		// The radio id makes the circle need the owner's review.
		createCircle("审核圈", "patient_real_name_authentication_rb_public_with_check");
		switchTo(member);

		searchAndJoin("公开圈");
		// A public circle needs only this confirmation and joins at once.
		host.tap("bt_fdaddhand_confirm");
		assertEquals("申请加入圈子成功", host.lastToast());
		assertTrue(myCircles("circle_my_circle_join").contains("公开圈"));

		searchAndJoin("审核圈");
		assertEquals("CirclrSynopsis", host.screenName());
		host.type("circle_synopsis_reason_et", "我也想加入");
		host.tap("circle_synopsis_buttom2_btn");
		assertEquals("申请加入圈子成功，待圈主审核", host.lastToast());
		assertTrue(myCircles("circle_my_circle_examine").contains("审核圈"));
		// Until the owner accepts, the circle sits under the examine tab and not the joined one.
		assertFalse(myCircles("circle_my_circle_join").contains("审核圈"));

		switchTo(owner);
		news();
		// The owner's first news entry is the join request, which opens CircleIsJoin with the
		// reason the applicant typed.
		host.pick("my_news_list_view", 0, false);
		assertEquals("CircleIsJoin", host.screenName());
		assertTrue(host.show(), host.show().contains("我也想加入"));
		host.tap("accept_circle_btn");
		assertEquals("已成功同意加入", host.lastToast());
		assertEquals("MyNews", host.screenName());

		switchTo(member);
		// After acceptance the circle has moved from the examine tab to the joined tab.
		assertTrue(myCircles("circle_my_circle_join").contains("审核圈"));
		assertFalse(myCircles("circle_my_circle_examine").contains("审核圈"));
	}

	// ------------------------------------------------------------------

	@Test
	public void topicIsPublishedReadLikedCollectedAndCommented() throws Exception {
		String owner = Accounts.patient("王圈主");
		Accounts.logIn(host, owner);
		createCircle("话题圈", null);
		openMyCircle("话题圈");
		host.tap("my_single_circle_details_btn");
		assertEquals("CirclePublishTopic", host.screenName());
		// The grid's first cell starts adding a picture through 拍照.
		host.pick("circle_publish_topic_gv", 0, false);
		host.tap("拍照");
		host.type("circle_publish_topic_content_et", "今天跑了五公里");
		host.tap("circle_publish_topic_btn");
		assertEquals("CircleMyCircleDetails", host.screenName());
		assertTrue(host.show(), host.show().contains("今天跑了五公里"));

		host.tap("topic_item_conten");
		assertEquals("CircleMyTopicDetails", host.screenName());
		assertEquals("今天跑了五公里", host.text("topic_item_conten"));
		host.tap("topic_item_click_a_ike_ll");
		// The owner's like makes the count 1; the comment below likewise makes the answer count 1.
		assertEquals("1", host.text("topic_item_click_a_ike_number"));
		host.tap("topic_item_collection_bt");
		host.type("circle_my_topic_details_comment_et", "加油");
		host.tap("circle_my_topic_details_comment_tv");
		assertTrue(host.show(), host.show().contains("加油"));
		assertEquals("1", host.text("topic_item_answer_number"));

		menu("title_image_left", "我的话题");
		assertTrue(host.show(), host.show().contains("今天跑了五公里"));
		// The collect tap earlier makes the topic show under 我的收藏 as well as 我的话题.
		menu("title_image_left", "我的收藏");
		assertTrue(host.show(), host.show().contains("今天跑了五公里"));

		// A member likes it in the list, replies to the comment, reads the thread and the
		// author's topics in the circle.
		String memberPhone = Accounts.patient("李成员");
		String[] member = session(memberPhone);
		String ownerNick = session(owner)[2];
		// The member joins through the server before the switch, so the circle is already in the
		// joined tab.
		joinThroughServer(member[1], "话题圈");
		switchTo(memberPhone);
		myCircles("circle_my_circle_join");
		host.tap("话题圈");
		host.tap("topic_item_click_a_ike_ll");
		// The member's like raises the count to 2 and lists the member's nickname; the second tap
		// takes it back to 1.
		assertEquals("2", host.text("topic_item_click_a_ike_number"));
		assertTrue(host.show(), host.show().contains(member[2]));
		host.tap("topic_item_click_a_ike_ll");
		assertEquals("1", host.text("topic_item_click_a_ike_number"));
		host.tap("details_comment_ll");
		host.type("my_single_circle_details_aaa_comment_et", "一起跑");
		host.tap("my_single_circle_details_aaa_comment_tv");
		// A reply to the owner's comment shows as the member's nickname, 回复, then the owner's
		// nickname.
		assertTrue(host.show(), host.show().contains(member[2] + " 回复 " + ownerNick));
		host.tap("topic_item_conten");
		assertEquals("CircleMyTopicDetails", host.screenName());
		assertTrue(host.show(), host.show().contains("一起跑"));
		host.back();
		// Tapping the author's logo opens CircleAdminAddDel, from which the author's topics in
		// this circle are listed.
		host.tap("topic_item_logo");
		assertEquals("CircleAdminAddDel", host.screenName());
		host.tap("circle_user_topic_rl");
		assertEquals("CircleOtherTopic", host.screenName());
		assertTrue(host.show(), host.show().contains("今天跑了五公里"));
	}

	// ------------------------------------------------------------------

	@Test
	public void friendIsAskedAcceptedRemarkedAndDeleted() throws Exception {
		String owner = Accounts.patient("王圈主");
		String member = Accounts.patient("李成员");
		String memberNick = session(member)[2];
		Accounts.logIn(host, owner);
		createCircle("好友圈", null);
		switchTo(member);
		searchAndJoin("好友圈");
		host.tap("bt_fdaddhand_confirm");
		openSettings("好友圈");
		host.tap("setting_circle_member");
		assertEquals("CircleMyCircleMember", host.screenName());
		host.pick("my_circle_member_list", 0, false);
		assertEquals("CircleAdminAddDel", host.screenName());
		host.tap("加为好友");
		assertEquals("添加成功,待好友确认", host.lastToast());
		// The same member is asked again, and a request already pending gives a different toast.
		host.pick("my_circle_member_list", 0, false);
		host.tap("加为好友");
		assertEquals("已发送好友请求，待好友确认", host.lastToast());

		switchTo(owner);
		news();
		// The owner's first news entry is the friend request.
		host.pick("my_news_list_view", 0, false);
		assertEquals("CircleFriendAddNews", host.screenName());
		host.tap("my_circle_setting_yes_btn");
		assertEquals("添加好友成功", host.lastToast());

		menu("title_image_left", "我的好友");
		assertTrue(host.show(), host.show().contains(memberNick));
		host.pick("my_circle_friend_list", 0, false);
		// An existing friend's page offers 删除好友 on my_circle_setting_btn.
		assertEquals("删除好友", host.text("my_circle_setting_btn"));
		host.tap("circle_user_note_rl");
		host.type("update_friend_remark_et", "跑友小李");
		host.tap("update_friend_remark_bt");
		assertEquals("修改成功", host.lastToast());
		assertTrue(host.show(), host.show().contains("跑友小李"));
		host.back();
		menu("title_image_left", "我的好友");
		// The remark replaces the shown name in the friend list as well.
		assertTrue(host.show(), host.show().contains("跑友小李"));
		host.pick("my_circle_friend_list", 0, false);
		host.tap("my_circle_setting_btn");
		host.tap("bt_fdaddhand_confirm");
		assertEquals("删除成功", host.lastToast());
		menu("title_image_left", "我的好友");
		// Once deleted, the friend's nickname is gone from the list.
		assertFalse(host.show(), host.show().contains(memberNick));
	}

	// ------------------------------------------------------------------

	@Test
	public void friendIsInvitedIntoAPrivateCircleAndAccepts() throws Exception {
		String owner = Accounts.patient("王圈主");
		String friend = Accounts.patient("赵好友");
		// Befriending through the server puts the friend in CircleMyFriend, ready for the
		// invitation.
		befriend(owner, friend);
		Accounts.logIn(host, owner);
		createCircle("私密圈", "patient_real_name_authentication_rb_private");
		openSettings("私密圈");
		host.tap("setting_circle_member");
		host.tap("邀请好友");
		assertEquals("CircleMyFriend", host.screenName());
		host.pick("my_circle_friend_list", 0, false);
		host.tap("bt_fdaddhand_confirm");
		assertEquals("邀请成功，待确认加入", host.lastToast());

		switchTo(friend);
		// The invitation alone does not make the friend a member.
		assertFalse(myCircles("circle_my_circle_join").contains("私密圈"));
		news();
		host.pick("my_news_list_view", 0, false);
		assertEquals("CircleInvitationJoin", host.screenName());
		assertEquals("私密圈", host.text("circle_invitation_top_name_tv"));
		host.tap("circle_invitation_join_accepted_btn");
		assertEquals("MyNews", host.screenName());
		// Accepting the invitation puts the circle in the joined tab.
		assertTrue(myCircles("circle_my_circle_join").contains("私密圈"));
	}

	// ------------------------------------------------------------------

	@Test
	public void ownerMakesAMemberAdminAndRemovesIt() throws Exception {
		String owner = Accounts.patient("王圈主");
		String member = Accounts.patient("李成员");
		Accounts.logIn(host, owner);
		String[] memberSession = session(member);
		String ownerNick = session(owner)[2];
		createCircle("管理圈", null);
		joinThroughServer(memberSession[1], "管理圈");

		openSettings("管理圈");
		host.tap("setting_circle_member");
		// Searching 李 must list the member and leave out the owner; both nicknames come from the
		// server.
		host.type("my_circle_member_search_et", "李");
		host.tap("my_circle_member_search_iv");
		assertTrue(host.show(), host.show().contains(memberSession[2]));
		assertFalse(host.show(), host.show().contains(ownerNick));
		host.back();
		// The settings grid's cell at index 1 opens the member list.
		host.pick("my_circle_setting_gv", 1, false);
		assertEquals("CircleMyCircleMember", host.screenName());
		// The member at index 1 is made admin; CircleAdmin then lists the member, and removing the
		// one at index 1 there takes the member off again.
		host.pick("my_circle_member_list", 1, false);
		host.tap("添加为管理员");
		assertEquals("添加成功", host.lastToast());
		host.back();
		assertEquals("CircleMyCircleSetting", host.screenName());
		host.tap("my_circle_setting_admin_rl");
		assertEquals("CircleAdmin", host.screenName());
		assertTrue(host.show(), host.show().contains(memberSession[2]));
		host.pick("my_circle_admin_gv", 1, false);
		host.tap("取消管理员资格");
		assertEquals("删除成功", host.lastToast());
		host.back();
		host.tap("my_circle_setting_admin_rl");
		assertFalse(host.show(), host.show().contains(memberSession[2]));
	}
}
