/*
 * Holds one comment as fifteen string fields and a boolean friendUser flag, all filled through
 * setters. Getters exist only for content, id, nickName, note, name, replierName and userId.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class Comments implements Serializable {
	private String avatarUrl;
	private String content;
	private String createdAt;
	/**
	 * friendUser is a primitive, so it reads false until setFriendUser(true) runs; every other
	 * field starts as null.
	 */
	private boolean friendUser;
	private String gender;
	private String id;
	private String imageUrl;
	private String name;
	private String nickName;
	private String note;
	/**
	 * parentId, replierId and replierName are stored as text only. Nothing here links a comment to
	 * its parent or checks that the replier fields agree with each other.
	 */
	private String parentId;
	private String replierId;
	private String replierName;
	private String statusId;
	/**
	 * userId, username, name and nickName are separate fields. Each setter writes only its own
	 * field, so setting one leaves the others as they were.
	 */
	private String userId;
	private String username;

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	public void setFriendUser(boolean friendUser) {
		this.friendUser = friendUser;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public void setReplierId(String replierId) {
		this.replierId = replierId;
	}
	public void setReplierName(String replierName) {
		this.replierName = replierName;
	}
	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getContent() {
		return content;
	}
	public String getId() {
		return id;
	}
	public String getNickName() {
		return nickName;
	}
	public String getNote() {
		return note;
	}
	public String getName() {
		return name;
	}
	public String getReplierName() {
		return replierName;
	}
	public String getUserId() {
		return userId;
	}
}
