/*
 * Groups treatment templates under a disease: a group id and name, the disease id, and a list of
 * TreatTemplates entries.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;
import java.util.List;

public class TreatTemplateGroups implements Serializable {
	private String diseaseId;
	private String id;
	private String name;
	/**
	 * Held by reference and null until set; getTreatTemplates returns this same list, so changes
	 * made to it show up here.
	 */
	private List<TreatTemplates> treatTemplates;

	public void setDiseaseId(String diseaseId) {
		this.diseaseId = diseaseId;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setTreatTemplates(List<TreatTemplates> treatTemplates) {
		this.treatTemplates = treatTemplates;
	}
	public String getDiseaseId() {
		return diseaseId;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public List<TreatTemplates> getTreatTemplates() {
		return treatTemplates;
	}
}
