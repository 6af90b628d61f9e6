/*
 * Serializable bean for one scale evaluation record. It holds ids that link the template, patient
 * and treatment diary, the usedAt time, the template name and creation time, lists of ScaleTime,
 * ScaleDimensions and InterpretationIntervals, and a Status. The accessors store and return the
 * lists by reference, so edits made through a getter change this object. No field is initialised,
 * so every getter returns null until its setter runs.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class ScaleEvaluationHistories implements Serializable {
	
	
	/**
	 * These interpretationIntervals accessors sit above the field block but act on the same field
	 * declared below.
	 */
	public ArrayList<InterpretationIntervals> getInterpretationIntervals() {
		return interpretationIntervals;
	}

	public void setInterpretationIntervals(
			ArrayList<InterpretationIntervals> interpretationIntervals) {
		this.interpretationIntervals = interpretationIntervals;
	}

	/**
	 * Fixed stream version, which getSerialversionuid also exposes as a static value.
	 */
	private static final long serialVersionUID = 1L;
	private  String  id;
	private  String  scaleTemplateid;
	private  String  patientId;
	private  String  treatmentDiaryId;
	private  String  usedAt;
	private  String  scaleTemplateName;
	private  String  scaleTemplatecreatedAt;
	/**
	 * The lists are declared as ArrayList, which is itself serializable. Writing this object also
	 * requires their elements and status to be serializable or null.
	 */
	private  ArrayList<ScaleTime>  scaleTime;
	private  ArrayList<ScaleDimensions>  scaleDimensions;
	private  ArrayList<InterpretationIntervals> interpretationIntervals;
 
	
	private  Status  		  status;
	
	
	/**
	 * Static accessor for the constant that returns 1 and touches no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getScaleTemplateid() {
		return scaleTemplateid;
	}

	public void setScaleTemplateid(String scaleTemplateid) {
		this.scaleTemplateid = scaleTemplateid;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getTreatmentDiaryId() {
		return treatmentDiaryId;
	}

	public void setTreatmentDiaryId(String treatmentDiaryId) {
		this.treatmentDiaryId = treatmentDiaryId;
	}

	public String getUsedAt() {
		return usedAt;
	}

	public void setUsedAt(String usedAt) {
		this.usedAt = usedAt;
	}

	public String getScaleTemplateName() {
		return scaleTemplateName;
	}

	public void setScaleTemplateName(String scaleTemplateName) {
		this.scaleTemplateName = scaleTemplateName;
	}

	public String getScaleTemplatecreatedAt() {
		return scaleTemplatecreatedAt;
	}

	public void setScaleTemplatecreatedAt(String scaleTemplatecreatedAt) {
		this.scaleTemplatecreatedAt = scaleTemplatecreatedAt;
	}

	public ArrayList<ScaleTime> getScaleTime() {
		return scaleTime;
	}

	public void setScaleTime(ArrayList<ScaleTime> scaleTime) {
		this.scaleTime = scaleTime;
	}

	public ArrayList<ScaleDimensions> getScaleDimensions() {
		return scaleDimensions;
	}

	public void setScaleDimensions(ArrayList<ScaleDimensions> scaleDimensions) {
		this.scaleDimensions = scaleDimensions;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

}
