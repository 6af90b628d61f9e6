/*
 * Holds one post in a feed: its text, author details, creation time, circle, attached file
 * strings, likes and comments, flags for whether the viewer liked or collected it, and a Status
 * for the result. The counts are strings while the lists hold the actual items, so the two are
 * stored independently and can disagree. The getters return the stored lists themselves, not
 * copies.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;
import java.util.List;

public class Statuses implements Serializable {
	private List<Comments> comments;
	/**
	 * commentsCount and likesCount are text and are not derived from the comments or likeUsers
	 * lists, so show or parse them as given.
	 */
	private String commentsCount;
	private String content;
	private String createdAt;
	private String id;
	private List<LikeUser> likeUsers;
	private String likesCount;
	/**
	 * An int that defaults to 0 until setMaxLines runs. Unlike most fields here it is not a
	 * string, so reading it needs no parsing.
	 */
	private int maxLines;
	private String nickname;
	private String note;
	private Status resultStatus;
	private List<String> statusFiles;
	private String userAvatarUrl;
	/**
	 * collect and like default to false; their accessors use the isCollect and isLike form that
	 * bean tools expect for booleans.
	 */
	private boolean collect;
	private boolean like;
	private String circleId;
	private String circleName;
	private boolean friendUser;
	private String gender;
	/**
	 * A second comment list beside comments, typed NestComments. The two are filled separately,
	 * and neither setter touches the other.
	 */
	private List<NestComments> nestComments;
	private String userId;
	private String userName;

	public List<Comments> getComments() {
		return comments;
	}
	public void setComments(List<Comments> comments) {
		this.comments = comments;
	}
	public String getCommentsCount() {
		return commentsCount;
	}
	public void setCommentsCount(String commentsCount) {
		this.commentsCount = commentsCount;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public List<LikeUser> getLikeUsers() {
		return likeUsers;
	}
	public void setLikeUsers(List<LikeUser> likeUsers) {
		this.likeUsers = likeUsers;
	}
	public String getLikesCount() {
		return likesCount;
	}
	public void setLikesCount(String likesCount) {
		this.likesCount = likesCount;
	}
	public int getMaxLines() {
		return maxLines;
	}
	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public Status getResultStatus() {
		return resultStatus;
	}
	public void setResultStatus(Status resultStatus) {
		this.resultStatus = resultStatus;
	}
	public List<String> getStatusFiles() {
		return statusFiles;
	}
	public void setStatusFiles(List<String> statusFiles) {
		this.statusFiles = statusFiles;
	}
	public String getUserAvatarUrl() {
		return userAvatarUrl;
	}
	public void setUserAvatarUrl(String userAvatarUrl) {
		this.userAvatarUrl = userAvatarUrl;
	}
	public boolean isCollect() {
		return collect;
	}
	public void setCollect(boolean collect) {
		this.collect = collect;
	}
	public boolean isLike() {
		return like;
	}
	public void setLike(boolean like) {
		this.like = like;
	}
	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}
	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}
	public void setFriendUser(boolean friendUser) {
		this.friendUser = friendUser;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setNestComments(List<NestComments> nestComments) {
		this.nestComments = nestComments;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public String getGender() {
		return gender;
	}
	public boolean isFriendUser() {
		return friendUser;
	}
	public List<NestComments> getNestComments() {
		return nestComments;
	}
	public String getCircleId() {
		return circleId;
	}
}
