/*
 * Holds one day's dose figures (average, maximum, minimum and total) together with its month and
 * day. Each value is a string with its own getter and setter. Nothing here parses the numbers or
 * checks that the minimum is at most the average and the average at most the maximum. The values
 * are kept exactly as set and are null until then.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class DailyRecord implements Serializable {
	private String averageDose;
	private String day;
	private String maximumDose;
	private String minimumDose;
	private String month;
	private String totalDose;

	public String getAverageDose() {
		return averageDose;
	}
	public void setAverageDose(String averageDose) {
		this.averageDose = averageDose;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getMaximumDose() {
		return maximumDose;
	}
	public void setMaximumDose(String maximumDose) {
		this.maximumDose = maximumDose;
	}
	public String getMinimumDose() {
		return minimumDose;
	}
	public void setMinimumDose(String minimumDose) {
		this.minimumDose = minimumDose;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getTotalDose() {
		return totalDose;
	}
	public void setTotalDose(String totalDose) {
		this.totalDose = totalDose;
	}
}
