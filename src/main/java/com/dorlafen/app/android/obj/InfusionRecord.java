/*
 * One infusion entry: date, dose, hour and minute, each kept as a String with no range checks.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class InfusionRecord implements Serializable {
	private String date;
	private String dose;
	private String hour;
	private String minute;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDose() {
		return dose;
	}
	public void setDose(String dose) {
		this.dose = dose;
	}
	/**
	 * Hour and minute are separate texts, so building a time of day means parsing both and joining
	 * them.
	 */
	public String getHour() {
		return hour;
	}
	public void setHour(String hour) {
		this.hour = hour;
	}
	public String getMinute() {
		return minute;
	}
	public void setMinute(String minute) {
		this.minute = minute;
	}
}
