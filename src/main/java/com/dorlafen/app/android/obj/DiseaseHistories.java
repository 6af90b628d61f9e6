/*
 * Holds one disease-history entry as plain state: disease name, free-text content, start and end
 * times, treatment way, an is_now_continued flag and a Status object. Every value except status is
 * kept as a String, so nothing here parses dates or checks that the end comes after the start.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class DiseaseHistories implements Serializable {
	private String content;
	private String diseaseEndedAt;
	private String diseaseName;
	private String diseaseStartedAt;
	private String id;
	/**
	 * The flag is held as text, not a boolean, so callers must compare its string value; null
	 * means it was never set.
	 */
	private String is_now_continued;
	private Status status;
	private String treatmentWay;
	/**
	 * category and patientId have setters but no getters, so their values leave the object only
	 * through serialization or reflection.
	 */
	private String category;
	private String patientId;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDiseaseEndedAt() {
		return diseaseEndedAt;
	}
	public void setDiseaseEndedAt(String diseaseEndedAt) {
		this.diseaseEndedAt = diseaseEndedAt;
	}
	public String getDiseaseName() {
		return diseaseName;
	}
	public void setDiseaseName(String diseaseName) {
		this.diseaseName = diseaseName;
	}
	public String getDiseaseStartedAt() {
		return diseaseStartedAt;
	}
	public void setDiseaseStartedAt(String diseaseStartedAt) {
		this.diseaseStartedAt = diseaseStartedAt;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIs_now_continued() {
		return is_now_continued;
	}
	public void setIs_now_continued(String is_now_continued) {
		this.is_now_continued = is_now_continued;
	}
	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
	public String getTreatmentWay() {
		return treatmentWay;
	}
	public void setTreatmentWay(String treatmentWay) {
		this.treatmentWay = treatmentWay;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
}
