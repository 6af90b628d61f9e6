/*
 * Pairs a content text with an int range from form to to, plus an id.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class InterpretationIntervals implements Serializable {
	private String content;
	/**
	 * Unset ints read as 0, and nothing checks the order of form and to or limits either value, so
	 * negatives are accepted.
	 */
	private int form;
	private int to;
	private String id;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getForm() {
		return form;
	}
	public void setForm(int form) {
		this.form = form;
	}
	public int getTo() {
		return to;
	}
	public void setTo(int to) {
		this.to = to;
	}
	public void setId(String id) {
		this.id = id;
	}
}
