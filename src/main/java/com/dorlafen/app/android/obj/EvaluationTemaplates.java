/*
 * Holds an evaluation template: an id, a name, a list of ScaleTime entries, a Status and a usedAt
 * string.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class EvaluationTemaplates implements Serializable {
	private String id;
	private String name;
	private ArrayList<ScaleTime> scaleTime;
	private Status status;
	private String usedAt;
	private String category;
	private String evaluationHistoriesId;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Returns the stored list itself, not a copy, so any change a caller makes to it shows up in
	 * this object.
	 */
	public ArrayList<ScaleTime> getScaleTime() {
		return scaleTime;
	}
	public void setScaleTime(ArrayList<ScaleTime> scaleTime) {
		this.scaleTime = scaleTime;
	}
	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
	public String getUsedAt() {
		return usedAt;
	}
	public void setUsedAt(String usedAt) {
		this.usedAt = usedAt;
	}
	/**
	 * category and evaluationHistoriesId can be set, but no method here reads them back.
	 */
	public void setCategory(String category) {
		this.category = category;
	}
	public void setEvaluationHistoriesId(String evaluationHistoriesId) {
		this.evaluationHistoriesId = evaluationHistoriesId;
	}
}
