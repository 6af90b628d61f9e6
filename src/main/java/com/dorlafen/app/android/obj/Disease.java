/*
 * Holds one disease entry: names, a creation time and ids as strings, a Status, and three template
 * lists (evaluation, scale and treatment groups). Each list is stored and returned as the same
 * reference that was passed in, with no copy. A caller that edits a returned list therefore
 * changes this object's data too. Each list is null until its setter runs.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;
import java.util.List;

public class Disease implements Serializable {
	private String caseHistoriesId;
	private String cn_name;
	private String createdAt;
	private List<EvaluationTemaplates> evaluationTemaplates;
	private String id;
	private List<ScaleTemplates> scaleTemplates;
	private Status status;
	private List<TreatTemplateGroups> templateGroups;
	/**
	 * description, en_abbr and en_name can be set, but no method here reads them back.
	 */
	private String description;
	private String en_abbr;
	private String en_name;

	public String getCaseHistoriesId() {
		return caseHistoriesId;
	}
	public void setCaseHistoriesId(String caseHistoriesId) {
		this.caseHistoriesId = caseHistoriesId;
	}
	public String getCn_name() {
		return cn_name;
	}
	public void setCn_name(String cn_name) {
		this.cn_name = cn_name;
	}
	public String getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	public List<EvaluationTemaplates> getEvaluationTemaplates() {
		return evaluationTemaplates;
	}
	public void setEvaluationTemaplates(List<EvaluationTemaplates> evaluationTemaplates) {
		this.evaluationTemaplates = evaluationTemaplates;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public List<ScaleTemplates> getScaleTemplates() {
		return scaleTemplates;
	}
	public void setScaleTemplates(List<ScaleTemplates> scaleTemplates) {
		this.scaleTemplates = scaleTemplates;
	}
	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
	public List<TreatTemplateGroups> getTemplateGroups() {
		return templateGroups;
	}
	/**
	 * Replaces the whole list reference, and passing null clears it. The evaluation and scale
	 * template lists are left as they were.
	 */
	public void setTemplateGroups(List<TreatTemplateGroups> templateGroups) {
		this.templateGroups = templateGroups;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setEn_abbr(String en_abbr) {
		this.en_abbr = en_abbr;
	}
	public void setEn_name(String en_name) {
		this.en_name = en_name;
	}
}
