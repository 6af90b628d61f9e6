/*
 * A small holder of an id, a name and a Status, plus a category string.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class IndexChangeObj implements Serializable {
	private String id;
	private String name;
	private Status resultStatus;
	private String category;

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
	public Status getResultStatus() {
		return resultStatus;
	}
	public void setResultStatus(Status resultStatus) {
		this.resultStatus = resultStatus;
	}
	/**
	 * category is stored, but no method here reads it back, so it leaves the object only through
	 * serialization or reflection.
	 */
	public void setCategory(String category) {
		this.category = category;
	}
}
