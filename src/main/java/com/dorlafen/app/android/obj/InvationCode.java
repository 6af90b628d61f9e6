/*
 * Holds a code string with its relation and a Status, plus inviteeId, status and usage strings.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class InvationCode implements Serializable {
	private String code;
	private String relation;
	private Status resultStatus;
	private String inviteeId;
	private String status;
	private String usage;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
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
	/**
	 * inviteeId, status and usage are set-only. The String status here is separate from the Status
	 * object held in resultStatus, and writing one never touches the other.
	 */
	public void setInviteeId(String inviteeId) {
		this.inviteeId = inviteeId;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setUsage(String usage) {
		this.usage = usage;
	}
}
