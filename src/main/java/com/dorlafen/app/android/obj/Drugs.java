/*
 * Describes one drug as four strings: id, name, dose and unit. Dose is text rather than a number,
 * so any arithmetic on it needs parsing first, and its unit is kept in a separate field.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class Drugs implements Serializable {
	private String dose;
	private String id;
	private String name;
	private String unit;

	public String getDose() {
		return dose;
	}
	public void setDose(String dose) {
		this.dose = dose;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
}
