/*
 * Defines an inspection item through thirteen String fields, such as cnName, enName, dataType,
 * enumValue, standardReference, unit, showLevel and showOrder. Each setter stores its argument as
 * given.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class InspectItem implements Serializable {
	private String category;
	private String clinicMean;
	private String cnAbbr;
	private String cnName;
	private String dataType;
	private String enAbbr;
	private String enName;
	private String enumValue;
	private String id;
	private String showLevel;
	/**
	 * showOrder is text, so sorting by it as a string puts "10" before "9"; parse it first to get
	 * numeric order.
	 */
	private String showOrder;
	private String standardReference;
	private String unit;

	public void setCategory(String category) {
		this.category = category;
	}
	public void setClinicMean(String clinicMean) {
		this.clinicMean = clinicMean;
	}
	public void setCnAbbr(String cnAbbr) {
		this.cnAbbr = cnAbbr;
	}
	public void setCnName(String cnName) {
		this.cnName = cnName;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	public void setEnAbbr(String enAbbr) {
		this.enAbbr = enAbbr;
	}
	public void setEnName(String enName) {
		this.enName = enName;
	}
	public void setEnumValue(String enumValue) {
		this.enumValue = enumValue;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setShowLevel(String showLevel) {
		this.showLevel = showLevel;
	}
	public void setShowOrder(String showOrder) {
		this.showOrder = showOrder;
	}
	public void setStandardReference(String standardReference) {
		this.standardReference = standardReference;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	/**
	 * Only cnName and unit have getters; the other eleven fields are set-only.
	 */
	public String getCnName() {
		return cnName;
	}
	public String getUnit() {
		return unit;
	}
}
