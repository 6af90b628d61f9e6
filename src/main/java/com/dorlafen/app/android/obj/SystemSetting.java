/*
 * Holds one named setting whose value is kept as a content string, plus a Status with the result
 * code and message.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class SystemSetting implements Serializable {
	private String content;
	private String name;
	private Status status;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
}
