/*
 * Holds one reading of a pump's working state as six unparsed strings: concentration, dose,
 * infusion dose and interval, obstruction sign and charge level. Each is filled by its own setter
 * and is null until then.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class PumpWorkStatus implements Serializable {
	private String concentration;
	private String dose;
	private String infusionDose;
	private String infusionInterval;
	/**
	 * Kept as text like the other readings, so any check on it must compare or parse the string; a
	 * reading that was never set comes back as null.
	 */
	private String obstructionSign;
	private String quantityOfElectricity;

	public void setConcentration(String concentration) {
		this.concentration = concentration;
	}
	public void setDose(String dose) {
		this.dose = dose;
	}
	public void setInfusionDose(String infusionDose) {
		this.infusionDose = infusionDose;
	}
	public void setInfusionInterval(String infusionInterval) {
		this.infusionInterval = infusionInterval;
	}
	public void setObstructionSign(String obstructionSign) {
		this.obstructionSign = obstructionSign;
	}
	public void setQuantityOfElectricity(String quantityOfElectricity) {
		this.quantityOfElectricity = quantityOfElectricity;
	}
	public String getConcentration() {
		return concentration;
	}
	public String getDose() {
		return dose;
	}
	public String getInfusionDose() {
		return infusionDose;
	}
	public String getInfusionInterval() {
		return infusionInterval;
	}
	public String getObstructionSign() {
		return obstructionSign;
	}
	public String getQuantityOfElectricity() {
		return quantityOfElectricity;
	}
}
