/*
 * Holds a titled block of text content plus a Status with the result code and message; only the
 * content and the status can be read back through accessors.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class RichText implements Serializable {
	private String content;
	private Status resultStatus;
	private String title;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Status getResultStatus() {
		return resultStatus;
	}
	public void setResultStatus(Status resultStatus) {
		this.resultStatus = resultStatus;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
