/*
 * Holds a province's name and a Status, plus code, id and seq strings that can be set but not read
 * back.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class Provinces implements Serializable {
	private String name;
	private Status resultstatus;
	private String code;
	private String id;
	/**
	 * seq is text, so any ordering on it compares characters, not numbers.
	 */
	private String seq;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Status getResultstatus() {
		return resultstatus;
	}
	public void setResultstatus(Status resultstatus) {
		this.resultstatus = resultstatus;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
}
