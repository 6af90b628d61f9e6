/*
 * Records one family link: a familyId, the relation text, a linked User, a String status and a
 * separate Status object.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class Families implements Serializable {
	private String familyId;
	private String relation;
	/**
	 * resultStatus, a Status, and status, a String, are separate fields with separate accessors;
	 * setting one leaves the other unchanged.
	 */
	private Status resultStatus;
	private String status;
	private User user;
	/**
	 * Kept as a String rather than a boolean and, like id below, write-only, because no getter
	 * returns it.
	 */
	private String canBrowseCircle;
	private String id;

	public String getFamilyId() {
		return familyId;
	}
	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}
	public String getRelation() {
		return relation;
	}
	public void setRelation(String relation) {
		this.relation = relation;
	}
	public Status getResultStatus() {
		return resultStatus;
	}
	public void setResultStatus(Status resultStatus) {
		this.resultStatus = resultStatus;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public void setCanBrowseCircle(String canBrowseCircle) {
		this.canBrowseCircle = canBrowseCircle;
	}
	public void setId(String id) {
		this.id = id;
	}
}
