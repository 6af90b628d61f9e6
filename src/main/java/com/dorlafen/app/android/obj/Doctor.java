/*
 * Carries a doctor's profile: identity and contact strings, a nested Department object, and
 * bookkeeping strings such as timestamps and a department id. Each setter just stores its
 * argument, with no checks and no derived values.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

/**
 * Java serialization of a Doctor also serializes department and resultstatus, so it throws
 * NotSerializableException if either holds an object whose class is not Serializable.
 */
public class Doctor implements Serializable {
	private String avatar_url;
	/**
	 * The nested Department and the department_id string are stored separately; setting one never
	 * updates the other, so callers must keep them consistent.
	 */
	private Department department;
	private String description;
	private String gender;
	private String id;
	private String job_title;
	private String name;
	private String nick_name;
	private String phone;
	/**
	 * resultstatus is a Status object, distinct from the String status field below;
	 * getResultstatus reads only this one.
	 */
	private Status resultstatus;
	private String specialty;
	private String userId;
	private String badge;
	private String created_at;
	private String department_id;
	/**
	 * Has a setter but no getter, as do created_at, department_id and updated_at.
	 */
	private String status;
	private String updated_at;

	public String getAvatar_url() {
		return avatar_url;
	}
	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}
	public Department getDepartment() {
		return department;
	}
	public void setDepartment(Department department) {
		this.department = department;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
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
	public String getJob_title() {
		return job_title;
	}
	public void setJob_title(String job_title) {
		this.job_title = job_title;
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
	public String getSpecialty() {
		return specialty;
	}
	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setBadge(String badge) {
		this.badge = badge;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public void setDepartment_id(String department_id) {
		this.department_id = department_id;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
	public String getBadge() {
		return badge;
	}
}
