/*
 * Holds one record as six string fields (code, month, day, hour, minute, reason), each with a
 * getter and setter. Nothing is parsed or checked, so each field is null until its setter runs and
 * then keeps exactly the text it was given.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class AlarmRecord implements Serializable {
	private String code;
	private String day;
	/**
	 * Hour and minute are plain text, so a leading zero or an out-of-range value is stored as
	 * given.
	 */
	private String hour;
	private String minute;
	private String month;
	private String reason;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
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
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
}
