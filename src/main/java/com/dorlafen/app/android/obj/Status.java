/*
 * Pairs a result code with a message, both strings; many other records here embed one to report
 * how their data came back.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class Status implements Serializable {
	private String code;
	private String message;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
