/*
 * Holds a user's name, nickName, gender, note and a friendUser flag.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class LikeUser implements Serializable {
	private boolean friendUser;
	private String gender;
	private String name;
	private String nickName;
	private String note;

	/**
	 * friendUser is a primitive boolean, so it reads false until set. It, gender and name have no
	 * getters, which leaves nickName and note as the only readable fields.
	 */
	public void setFriendUser(boolean friendUser) {
		this.friendUser = friendUser;
	}
	public void setGender(String gender) {
		this.gender = gender;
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
	public String getNickName() {
		return nickName;
	}
	public String getNote() {
		return note;
	}
}
