/*
 * Carries a patient's profile: avatar URL, category, gender, id, name, nick_name, phone and a
 * Status, plus timestamp and status strings.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class Patient implements Serializable {
	private String avatar_url;
	private String category;
	private String gender;
	private String id;
	private String name;
	private String nick_name;
	/**
	 * phone is a String, so a leading zero or plus sign is kept exactly as given.
	 */
	private String phone;
	/**
	 * resultstatus holds a Status object. The String status field further down is distinct from it
	 * and is written only by setStatus(String).
	 */
	private Status resultstatus;
	private String created_at;
	private String status;
	private String updated_at;

	public String getAvatar_url() {
		return avatar_url;
	}
	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public Status getResultstatus() {
		return resultstatus;
	}
	public void setResultstatus(Status resultstatus) {
		this.resultstatus = resultstatus;
	}
	/**
	 * created_at, status and updated_at are set-only: no getter reads them, so they leave the
	 * object only through serialization or reflection.
	 */
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
}
