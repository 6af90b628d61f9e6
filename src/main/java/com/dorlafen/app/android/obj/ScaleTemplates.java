/*
 * Describes one scale template: an id, a name, a creation time, a Status, the template's own
 * interpretation intervals, its dimensions as ScaleDimensions and its items as ScaleTime entries.
 * The three lists are held by reference and are null until set.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class ScaleTemplates implements Serializable {
	private String id;
	private ArrayList<InterpretationIntervals> intervals;
	private String name;
	private ArrayList<ScaleDimensions> scaleDimensions;
	private ArrayList<ScaleTime> scaleTime;
	/**
	 * The Status here sits in a field named status rather than resultStatus, and it still carries
	 * only a code and a message.
	 */
	private Status status;
	private String createdAt;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public ArrayList<InterpretationIntervals> getIntervals() {
		return intervals;
	}
	public void setIntervals(ArrayList<InterpretationIntervals> intervals) {
		this.intervals = intervals;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<ScaleDimensions> getScaleDimensions() {
		return scaleDimensions;
	}
	public void setScaleDimensions(ArrayList<ScaleDimensions> scaleDimensions) {
		this.scaleDimensions = scaleDimensions;
	}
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
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
}
