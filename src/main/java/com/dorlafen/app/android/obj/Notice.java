/*
 * Holds a notice: category, content, id, a time, a timeInterval, an isContinuous flag and a
 * Status. Each field has a plain getter and setter.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class Notice implements Serializable {
	private String category;
	private String content;
	private String id;
	/**
	 * isContinuous is a String, not a boolean, so callers compare its text; null means it is
	 * unset.
	 */
	private String isContinuous;
	private Status status;
	/**
	 * time and timeInterval are free text; nothing here parses them or checks the interval against
	 * the time.
	 */
	private String time;
	private String timeInterval;

	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIsContinuous() {
		return isContinuous;
	}
	public void setIsContinuous(String isContinuous) {
		this.isContinuous = isContinuous;
	}
	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTimeInterval() {
		return timeInterval;
	}
	public void setTimeInterval(String timeInterval) {
		this.timeInterval = timeInterval;
	}
}
