/*
 * Bundles a date, a list of InfusionSet entries and a Status. All three fields are write-only
 * here, so they are read only through serialization or reflection.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;
import java.util.List;

public class InfusionSetting implements Serializable {
	private String date;
	private List<InfusionSet> infusionSet;
	private Status returnStatus;

	public void setDate(String date) {
		this.date = date;
	}
	public void setInfusionSet(List<InfusionSet> infusionSet) {
		this.infusionSet = infusionSet;
	}
	public void setReturnStatus(Status returnStatus) {
		this.returnStatus = returnStatus;
	}
}
