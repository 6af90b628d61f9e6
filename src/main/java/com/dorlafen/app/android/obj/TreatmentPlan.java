/*
 * Wraps a list of Disease entries with a Status holding the result code and message; the getter
 * returns the stored list itself.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;
import java.util.List;

public class TreatmentPlan implements Serializable {
	private List<Disease> diseases;
	private Status resultStatus;

	public List<Disease> getDiseases() {
		return diseases;
	}
	public void setDiseases(List<Disease> diseases) {
		this.diseases = diseases;
	}
	public Status getResultStatus() {
		return resultStatus;
	}
	public void setResultStatus(Status resultStatus) {
		this.resultStatus = resultStatus;
	}
}
