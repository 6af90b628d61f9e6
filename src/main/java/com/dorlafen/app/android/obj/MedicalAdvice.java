/*
 * Holds one medical advice record: date, plus doctor and hospital as plain strings; a main drug
 * spread over drugName, drugDose and drugUnit; a list of further Drugs; food and sport advice,
 * further_consultation_plan, note and treatment way; a TreatTemplate, a TreatmentDiaries entry and
 * a Status.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;
import java.util.List;

public class MedicalAdvice implements Serializable {
	private String date;
	/**
	 * doctor and hospital are Strings here, not the Doctor and Hospital classes, so nothing in
	 * this record links them to those objects.
	 */
	private String doctor;
	/**
	 * The main drug's dose, name and unit are flat fields, while othendrugs holds Drugs objects
	 * that each carry their own dose, name and unit; code that reads every drug must handle both
	 * shapes.
	 */
	private String drugDose;
	private String drugName;
	private String drugUnit;
	private String food_advice;
	private String further_consultation_plan;
	private String hospital;
	private String id;
	private String note;
	/**
	 * The getter returns this list by reference, and Java serialization needs the concrete list
	 * supplied to be serializable.
	 */
	private List<Drugs> othendrugs;
	private String sport_advice;
	private Status status;
	/**
	 * template and templateDiaries are serialized along with this record, so their classes must be
	 * Serializable for writeObject to succeed.
	 */
	private TreatTemplate template;
	private TreatmentDiaries templateDiaries;
	private String treatment_way;
	private String created_at;
	private String drugId;
	private String sub_case_history_id;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDoctor() {
		return doctor;
	}
	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}
	public String getDrugDose() {
		return drugDose;
	}
	public void setDrugDose(String drugDose) {
		this.drugDose = drugDose;
	}
	public String getDrugName() {
		return drugName;
	}
	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}
	public String getDrugUnit() {
		return drugUnit;
	}
	public void setDrugUnit(String drugUnit) {
		this.drugUnit = drugUnit;
	}
	public String getFood_advice() {
		return food_advice;
	}
	public void setFood_advice(String food_advice) {
		this.food_advice = food_advice;
	}
	public String getFurther_consultation_plan() {
		return further_consultation_plan;
	}
	public void setFurther_consultation_plan(String further_consultation_plan) {
		this.further_consultation_plan = further_consultation_plan;
	}
	public String getHospital() {
		return hospital;
	}
	public void setHospital(String hospital) {
		this.hospital = hospital;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public List<Drugs> getOthendrugs() {
		return othendrugs;
	}
	public void setOthendrugs(List<Drugs> othendrugs) {
		this.othendrugs = othendrugs;
	}
	public String getSport_advice() {
		return sport_advice;
	}
	public void setSport_advice(String sport_advice) {
		this.sport_advice = sport_advice;
	}
	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
	public TreatTemplate getTemplate() {
		return template;
	}
	public void setTemplate(TreatTemplate template) {
		this.template = template;
	}
	public TreatmentDiaries getTemplateDiaries() {
		return templateDiaries;
	}
	public void setTemplateDiaries(TreatmentDiaries templateDiaries) {
		this.templateDiaries = templateDiaries;
	}
	public String getTreatment_way() {
		return treatment_way;
	}
	public void setTreatment_way(String treatment_way) {
		this.treatment_way = treatment_way;
	}
	/**
	 * created_at, drugId and sub_case_history_id can be set but not read back. drugId is stored
	 * apart from the drug name fields, and nothing ties the two together.
	 */
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public void setDrugId(String drugId) {
		this.drugId = drugId;
	}
	public void setSub_case_history_id(String sub_case_history_id) {
		this.sub_case_history_id = sub_case_history_id;
	}
}
