/*
 * Bundles pump data under a date string: lists of alarm, daily and infusion records, a
 * PumpWorkStatus and a Status. Each getter returns the stored reference, so callers share the
 * lists with this object.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;
import java.util.List;

public class PumpDataObj implements Serializable {
	/**
	 * The lists are declared as List, so Java serialization needs the supplied implementations and
	 * their element classes to be serializable.
	 */
	private List<AlarmRecord> alarmRecords;
	private List<DailyRecord> dailyRecords;
	private String date;
	/**
	 * Each InfusionRecord holds date, dose, hour and minute as Strings, so values from this list
	 * need parsing before any time or dose arithmetic.
	 */
	private List<InfusionRecord> infusionRecords;
	private PumpWorkStatus pumpWorkStatus;
	private Status resultStatus;

	public List<AlarmRecord> getAlarmRecords() {
		return alarmRecords;
	}
	public void setAlarmRecords(List<AlarmRecord> alarmRecords) {
		this.alarmRecords = alarmRecords;
	}
	public List<DailyRecord> getDailyRecords() {
		return dailyRecords;
	}
	public void setDailyRecords(List<DailyRecord> dailyRecords) {
		this.dailyRecords = dailyRecords;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public List<InfusionRecord> getInfusionRecords() {
		return infusionRecords;
	}
	public void setInfusionRecords(List<InfusionRecord> infusionRecords) {
		this.infusionRecords = infusionRecords;
	}
	public PumpWorkStatus getPumpWorkStatus() {
		return pumpWorkStatus;
	}
	public void setPumpWorkStatus(PumpWorkStatus pumpWorkStatus) {
		this.pumpWorkStatus = pumpWorkStatus;
	}
	public Status getResultStatus() {
		return resultStatus;
	}
	public void setResultStatus(Status resultStatus) {
		this.resultStatus = resultStatus;
	}
}
