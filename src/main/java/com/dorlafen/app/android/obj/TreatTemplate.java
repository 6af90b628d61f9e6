/*
 * Holds a treatment template's id, name and creation time as strings, with a Status carrying the
 * result code and message.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class TreatTemplate implements Serializable {
	private String createdAt;
	private String name;
	private Status status;
	private String id;

	public String getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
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
	public void setId(String id) {
		this.id = id;
	}
}
