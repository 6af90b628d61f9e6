/*
 * Holds one circle's details: mostly string fields, a Status, a list of User objects and a boolean
 * enter flag, each set through its own setter, with getters for most. Counts such as membersCount
 * and statusesCount are kept as text, so no arithmetic or parsing happens here.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class Circle implements Serializable {
	private String avatarUrl;
	private String backgroundUrl;
	private String category;
	private String description;
	private String id;
	private String membersCount;
	private String name;
	private String ownerName;
	private Status status;
	private String statusesCount;
	private ArrayList<User> user;
	private String userid;
	/**
	 * Unlike the other fields, enter is a primitive boolean, so it reads false rather than null
	 * until setEnter(true) is called.
	 */
	private boolean enter;
	private String code;
	private String isHot;
	private String ownerId;
	private String userName;

	public String getAvatarUrl() {
		return avatarUrl;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public String getBackgroundUrl() {
		return backgroundUrl;
	}
	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMembersCount() {
		return membersCount;
	}
	public void setMembersCount(String membersCount) {
		this.membersCount = membersCount;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOwnerName() {
		return ownerName;
	}
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
	public String getStatusesCount() {
		return statusesCount;
	}
	public void setStatusesCount(String statusesCount) {
		this.statusesCount = statusesCount;
	}
	/**
	 * Returns the stored list itself, not a copy, so a caller's edits to it change this circle's
	 * members too. The result is null until setUser runs.
	 */
	public ArrayList<User> getUser() {
		return user;
	}
	/**
	 * Keeps the caller's list without copying, so later edits the caller makes to that list also
	 * show through getUser.
	 */
	public void setUser(ArrayList<User> user) {
		this.user = user;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public boolean isEnter() {
		return enter;
	}
	public void setEnter(boolean enter) {
		this.enter = enter;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
