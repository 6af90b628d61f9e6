/*
 * Flat bean that holds one record as strings. The fields cover a status; identity values such as
 * name, id, gender, nickName, patietUserid, doctorUserid and acatarUrl; a friend note, time and
 * content; and a group of reservationCircle fields with a rejectReason. Every field is a String
 * and starts null. The accessors only assign and return, with no parsing, trimming or checks.
 */
package com.dorlafen.app.android.obj;

public class NewsResource {

	/**
	 * status is a plain String here, unlike the Status objects held by other beans in this
	 * package, so its values are never constrained.
	 */
	private String status;

	private String name;
	private String id;
	private String gender;
	private String nickName;

	/**
	 * The patient and doctor user ids are held side by side, and neither one is derived from id.
	 */
	private String patietUserid;
	private String doctorUserid;

	private String acatarUrl;

	/**
	 * friendNote is kept apart from name and nickName, and nothing here falls back from one to
	 * another.
	 */
	private String friendNote;

	private String addLaunchIdentity;
	/**
	 * time is stored as an unparsed string, so its format is whatever the setter was given.
	 */
	private String time;
	private String reservationUserId;
	private String reservationCircleName;
	private String reservationCircleReason;
	/**
	 * The counts are kept as text. A caller that does arithmetic on them must parse them and
	 * handle null or non-numeric values, since nothing here does.
	 */
	private String reservationCircleStatusesCount;
	private String reservationCircleCategory;
	/**
	 * reservationCircleId is its own string and is never compared with id or reservationUserId.
	 */
	private String reservationCircleId;
	private String reservationCircleMembersCount;
	private String reservationCircleOwnerName;
	private String reservationCircleLogo;
	/**
	 * rejectReason is independent of status, so setting one leaves the other unchanged.
	 */
	private String rejectReason;
	private String reservationCircleDes;
	private String content;
	private String covername;

	public String getCovername() {
		return covername;
	}

	public void setCovername(String covername) {
		this.covername = covername;
	}

	public String getReservationCircleDes() {
		return reservationCircleDes;
	}

	public void setReservationCircleDes(String reservationCircleDes) {
		this.reservationCircleDes = reservationCircleDes;
	}

	public String getReservationCircleLogo() {
		return reservationCircleLogo;
	}

	public void setReservationCircleLogo(String reservationCircleLogo) {
		this.reservationCircleLogo = reservationCircleLogo;
	}

	public String getReservationCircleMembersCount() {
		return reservationCircleMembersCount;
	}

	public void setReservationCircleMembersCount(
			String reservationCircleMembersCount) {
		this.reservationCircleMembersCount = reservationCircleMembersCount;
	}

	public String getReservationCircleStatusesCount() {
		return reservationCircleStatusesCount;
	}

	public void setReservationCircleStatusesCount(
			String reservationCircleStatusesCount) {
		this.reservationCircleStatusesCount = reservationCircleStatusesCount;
	}

	public String getReservationCircleOwnerName() {
		return reservationCircleOwnerName;
	}

	public void setReservationCircleOwnerName(String reservationCircleOwnerName) {
		this.reservationCircleOwnerName = reservationCircleOwnerName;
	}

	public String getReservationCircleCategory() {
		return reservationCircleCategory;
	}

	public void setReservationCircleCategory(String reservationCircleCategory) {
		this.reservationCircleCategory = reservationCircleCategory;
	}

	public String getFriendNote() {
		return friendNote;
	}

	public void setFriendNote(String friendNote) {
		this.friendNote = friendNote;
	}

	public String getReservationCircleId() {
		return reservationCircleId;
	}

	public void setReservationCircleId(String reservationCircleId) {
		this.reservationCircleId = reservationCircleId;
	}

	public String getReservationCircleName() {
		return reservationCircleName;
	}

	public void setReservationCircleName(String reservationCircleName) {
		this.reservationCircleName = reservationCircleName;
	}

	public String getReservationCircleReason() {
		return reservationCircleReason;
	}

	public void setReservationCircleReason(String reservationCircleReason) {
		this.reservationCircleReason = reservationCircleReason;
	}

	public String getRejectReason() {
		return rejectReason;
	}

	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}

	public String getReservationUserId() {
		return reservationUserId;
	}

	public void setReservationUserId(String reservationUserId) {
		this.reservationUserId = reservationUserId;
	}

	public String getAddLaunchIdentity() {
		return addLaunchIdentity;
	}

	public void setAddLaunchIdentity(String addLaunchIdentity) {
		this.addLaunchIdentity = addLaunchIdentity;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * getNickName and setNickName sit on either side of the user-id accessors but read and write
	 * the same nickName field.
	 */
	public String getNickName() {
		return nickName;
	}

	public String getPatietUserid() {
		return patietUserid;
	}

	public void setPatietUserid(String patietUserid) {
		this.patietUserid = patietUserid;
	}

	public String getDoctorUserid() {
		return doctorUserid;
	}

	public void setDoctorUserid(String doctorUserid) {
		this.doctorUserid = doctorUserid;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	/**
	 * content is replaced whole, and passing null clears it.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns the stored acatarUrl string without building or validating a URL from it.
	 */
	public String getAcatarUrl() {
		return acatarUrl;
	}

	public void setAcatarUrl(String acatarUrl) {
		this.acatarUrl = acatarUrl;
	}

}
