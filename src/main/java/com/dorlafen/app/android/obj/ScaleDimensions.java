/*
 * Describes one dimension of a scale: a category, a display name, a rule string, an id, and the
 * interpretation intervals that apply to it.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class ScaleDimensions implements Serializable {
	private String category;
	private String cnName;
	/**
	 * Typed as ArrayList rather than List, so the setter accepts only that class; the getter
	 * returns the stored list itself, not a copy.
	 */
	private ArrayList<InterpretationIntervals> intervals;
	private String rule;
	private String id;

	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getCnName() {
		return cnName;
	}
	public void setCnName(String cnName) {
		this.cnName = cnName;
	}
	public ArrayList<InterpretationIntervals> getIntervals() {
		return intervals;
	}
	public void setIntervals(ArrayList<InterpretationIntervals> intervals) {
		this.intervals = intervals;
	}
	public String getRule() {
		return rule;
	}
	public void setRule(String rule) {
		this.rule = rule;
	}
	public void setId(String id) {
		this.id = id;
	}
}
