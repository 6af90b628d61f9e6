/*
 * Pairs a dose string with a time string; both are set-only, with no getters.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class InfusionSet implements Serializable {
	private String dose;
	private String time;

	public void setDose(String dose) {
		this.dose = dose;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
