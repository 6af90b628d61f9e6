/*
 * Holds an index item with its id, name, category, interval, axis units, a displayLatest string, a
 * Status and an inspectItemsCount.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class IndexItems implements Serializable {
	private String id;
	/**
	 * The count is a String, so it must be parsed before any numeric use; a null or non-numeric
	 * value makes Integer.parseInt throw NumberFormatException.
	 */
	private String inspectItemsCount;
	private String name;
	private Status resultStatus;
	private String category;
	private String displayLatest;
	private String interval;
	private String xAxisUnit;
	private String yAxisUnit;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getInspectItemsCount() {
		return inspectItemsCount;
	}
	public void setInspectItemsCount(String inspectItemsCount) {
		this.inspectItemsCount = inspectItemsCount;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Status getResultStatus() {
		return resultStatus;
	}
	public void setResultStatus(Status resultStatus) {
		this.resultStatus = resultStatus;
	}
	/**
	 * category, displayLatest, interval and both axis units are set-only, because no getters exist
	 * for them.
	 */
	public void setCategory(String category) {
		this.category = category;
	}
	public void setDisplayLatest(String displayLatest) {
		this.displayLatest = displayLatest;
	}
	public void setInterval(String interval) {
		this.interval = interval;
	}
	public void setxAxisUnit(String xAxisUnit) {
		this.xAxisUnit = xAxisUnit;
	}
	public void setyAxisUnit(String yAxisUnit) {
		this.yAxisUnit = yAxisUnit;
	}
}
