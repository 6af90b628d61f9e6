/*
 * Holds one reservation: its content, time and state as strings, a reject reason, the booker's
 * avatar, name and gender, two linked objects (a ReservationUser and a User), and a Status
 * carrying the result code and message.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class Reservation implements Serializable {
	private String content;
	/**
	 * Person details appear both here and in the flat avatarUrl, gender and name fields. They are
	 * set independently, so one may be filled while the other stays null.
	 */
	private ReservationUser reservationUser;
	private String reservationUserId;
	private Status resultStatus;
	private String time;
	private User user;
	private String avatarUrl;
	private String gender;
	private String id;
	private String name;
	private String rejectReason;
	/**
	 * Two status-like fields coexist: this free-text status for the reservation's state, and
	 * resultStatus, a Status object with a code and message. Code that reads one does not see the
	 * other.
	 */
	private String status;
	private String subTreatProgramId;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public ReservationUser getReservationUser() {
		return reservationUser;
	}
	public void setReservationUser(ReservationUser reservationUser) {
		this.reservationUser = reservationUser;
	}
	public String getReservationUserId() {
		return reservationUserId;
	}
	public void setReservationUserId(String reservationUserId) {
		this.reservationUserId = reservationUserId;
	}
	public Status getResultStatus() {
		return resultStatus;
	}
	public void setResultStatus(Status resultStatus) {
		this.resultStatus = resultStatus;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public String getGender() {
		return gender;
	}
	public String getName() {
		return name;
	}
	public String getRejectReason() {
		return rejectReason;
	}
	public String getStatus() {
		return status;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setSubTreatProgramId(String subTreatProgramId) {
		this.subTreatProgramId = subTreatProgramId;
	}
}
