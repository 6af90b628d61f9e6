/*
 * Describes one index item: category, interval, and x- and y-axis unit strings, plus
 * displayLatest, id and name, which are set-only.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class IndexItem implements Serializable {
	private String category;
	private String interval;
	private String xAxisUnit;
	private String yAxisUnit;
	private String displayLatest;
	private String id;
	private String name;

	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getInterval() {
		return interval;
	}
	public void setInterval(String interval) {
		this.interval = interval;
	}
	/**
	 * The getters keep the field's lower-case x and y, so JavaBeans introspection reports the
	 * properties as xAxisUnit and yAxisUnit; renaming the getter to getXAxisUnit would change the
	 * property name to XAxisUnit.
	 */
	public String getxAxisUnit() {
		return xAxisUnit;
	}
	public void setxAxisUnit(String xAxisUnit) {
		this.xAxisUnit = xAxisUnit;
	}
	public String getyAxisUnit() {
		return yAxisUnit;
	}
	public void setyAxisUnit(String yAxisUnit) {
		this.yAxisUnit = yAxisUnit;
	}
	public void setDisplayLatest(String displayLatest) {
		this.displayLatest = displayLatest;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
}
