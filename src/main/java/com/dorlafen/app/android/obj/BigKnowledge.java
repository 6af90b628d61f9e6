/*
 * Wraps a Knowledge object with a result Status, a style, an id and an isTop flag. The isTop flag
 * is kept as text and is never interpreted here. Knowledge, resultStatus and style can be read
 * back, each as the stored reference, and each is null until set.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class BigKnowledge implements Serializable {
	private Knowledge knowledge;
	private Status resultStatus;
	private String style;
	private String id;
	private String isTop;

	public Knowledge getKnowledge() {
		return knowledge;
	}
	public void setKnowledge(Knowledge knowledge) {
		this.knowledge = knowledge;
	}
	public Status getResultStatus() {
		return resultStatus;
	}
	public void setResultStatus(Status resultStatus) {
		this.resultStatus = resultStatus;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}
}
