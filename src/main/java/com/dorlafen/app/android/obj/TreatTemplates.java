/*
 * Pairs a template name with the case history id it points to, both as strings, each null until
 * set.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class TreatTemplates implements Serializable {
	private String caseHistoryId;
	private String name;

	public void setCaseHistoryId(String caseHistoryId) {
		this.caseHistoryId = caseHistoryId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCaseHistoryId() {
		return caseHistoryId;
	}
	public String getName() {
		return name;
	}
}
