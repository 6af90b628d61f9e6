/*
 * Holds one treatment diary entry: its id, date, free-text content, food, sport and medical
 * treatment advice, and a Status, all read and written through plain accessors.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class TreatmentDiaries implements Serializable {
	private String content;
	/**
	 * The date is a string in whatever form it was set; ordering entries by it compares text,
	 * which matches time order only for fixed-width formats.
	 */
	private String date;
	private String foodAdvice;
	private String id;
	private String medicalTreatment;
	private String sportAdvice;
	private Status status;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getFoodAdvice() {
		return foodAdvice;
	}
	public void setFoodAdvice(String foodAdvice) {
		this.foodAdvice = foodAdvice;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMedicalTreatment() {
		return medicalTreatment;
	}
	public void setMedicalTreatment(String medicalTreatment) {
		this.medicalTreatment = medicalTreatment;
	}
	public String getSportAdvice() {
		return sportAdvice;
	}
	public void setSportAdvice(String sportAdvice) {
		this.sportAdvice = sportAdvice;
	}
	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
}
