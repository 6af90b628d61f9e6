/*
 * Holds a user's profile: contact and identity strings, a session key, a Status, a friend flag,
 * and nested Doctor, Patient and Pump objects. Nothing is validated or derived, so each field
 * reflects only what a setter last stored. The class is Serializable with no declared
 * serialVersionUID, so the runtime computes one from the class layout. Adding or renaming fields
 * therefore changes it and breaks reading instances serialized before the change.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class User implements Serializable {
	private String avatar_url;
	private String birthday;
	private String circleAdminId;
	/**
	 * Serializing a User with doctor, patient or pump set requires those classes to be
	 * serializable too; otherwise Java serialization throws NotSerializableException.
	 */
	private Doctor doctor;
	private String email;
	private String gender;
	private String id_num;
	private String identity;
	private String name;
	private String nick_name;
	private String note;
	private Patient patient;
	private String phone;
	private Pump pump;
	private String QQ;
	private Status status;
	private String userId;
	/**
	 * The session key goes into every serialized copy of the User, because the field is not
	 * transient.
	 */
	private String user_session_key;
	private String weixin;
	/**
	 * Defaults to false until setFriendUser runs; isFriendUser follows the boolean bean naming.
	 */
	private boolean friendUser;
	private String identityId;
	private String user_name;

	public String getAvatar_url() {
		return avatar_url;
	}
	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getCircleAdminId() {
		return circleAdminId;
	}
	public void setCircleAdminId(String circleAdminId) {
		this.circleAdminId = circleAdminId;
	}
	public Doctor getDoctor() {
		return doctor;
	}
	public void setDoctor(Doctor doctor) {
		this.doctor = doctor;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getId_num() {
		return id_num;
	}
	public void setId_num(String id_num) {
		this.id_num = id_num;
	}
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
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
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public Patient getPatient() {
		return patient;
	}
	public void setPatient(Patient patient) {
		this.patient = patient;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public Pump getPump() {
		return pump;
	}
	public void setPump(Pump pump) {
		this.pump = pump;
	}
	public String getQQ() {
		return QQ;
	}
	public void setQQ(String QQ) {
		this.QQ = QQ;
	}
	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUser_session_key() {
		return user_session_key;
	}
	public void setUser_session_key(String user_session_key) {
		this.user_session_key = user_session_key;
	}
	public String getWeixin() {
		return weixin;
	}
	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}
	public boolean isFriendUser() {
		return friendUser;
	}
	public void setFriendUser(boolean friendUser) {
		this.friendUser = friendUser;
	}
	public void setIdentityId(String identityId) {
		this.identityId = identityId;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getIdentityId() {
		return identityId;
	}
}
