/*
 * Holds a pump user's details as bare strings (sex, a start date split into day, month and year,
 * and a work-day value) together with a Status for the result code and message. Nothing is parsed
 * or validated, so each field stays null until its setter is called.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class PumpUserInfo implements Serializable {
	private Status resultStatus;
	private String sex;
	private String startDay;
	private String startMonth;
	private String startYear;
	private String workDay;

	public Status getResultStatus() {
		return resultStatus;
	}
	public void setResultStatus(Status resultStatus) {
		this.resultStatus = resultStatus;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getStartDay() {
		return startDay;
	}
	public void setStartDay(String startDay) {
		this.startDay = startDay;
	}
	public String getStartMonth() {
		return startMonth;
	}
	public void setStartMonth(String startMonth) {
		this.startMonth = startMonth;
	}
	public String getStartYear() {
		return startYear;
	}
	public void setStartYear(String startYear) {
		this.startYear = startYear;
	}
	public String getWorkDay() {
		return workDay;
	}
	public void setWorkDay(String workDay) {
		this.workDay = workDay;
	}
}
