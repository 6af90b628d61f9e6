/*
 * Holds one detail entry of a sub case history: its id, its name, the parent sub case history id,
 * a medical advice id and result, a child group count, and a Status.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class SubCaseHistoryDetails implements Serializable {
	private String id;
	private String medicalAdviceid;
	private String medicalAdvicresult;
	private String name;
	private Status status;
	private String subCaseHistoryId;
	/**
	 * The child group count is a string and is not computed from any list here, so parse it before
	 * doing arithmetic and expect null if it was never set.
	 */
	private String childGroupsCount;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMedicalAdviceid() {
		return medicalAdviceid;
	}
	public void setMedicalAdviceid(String medicalAdviceid) {
		this.medicalAdviceid = medicalAdviceid;
	}
	public String getMedicalAdvicresult() {
		return medicalAdvicresult;
	}
	public void setMedicalAdvicresult(String medicalAdvicresult) {
		this.medicalAdvicresult = medicalAdvicresult;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
	public String getSubCaseHistoryId() {
		return subCaseHistoryId;
	}
	public void setSubCaseHistoryId(String subCaseHistoryId) {
		this.subCaseHistoryId = subCaseHistoryId;
	}
	public void setChildGroupsCount(String childGroupsCount) {
		this.childGroupsCount = childGroupsCount;
	}
}
