/*
 * Holds one treatment program: its id, the template group id and name it belongs to, a case
 * history id, a Status, a list of SubCaseHistories, and a flag saying whether such entries are
 * available.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;
import java.util.List;

public class TreatPrograms implements Serializable {
	private String id;
	/**
	 * The list and the availability flag are set separately, so the flag can be false while the
	 * list has entries, or true while the list is null; check both.
	 */
	private List<SubCaseHistories> mylsch;
	private Status status;
	private String treatTemplateGroupId;
	private String treatTemplateGroupName;
	private boolean subCaseHistoriesAvailable;
	private String case_history_id;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public List<SubCaseHistories> getMylsch() {
		return mylsch;
	}
	public void setMylsch(List<SubCaseHistories> mylsch) {
		this.mylsch = mylsch;
	}
	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
	public String getTreatTemplateGroupId() {
		return treatTemplateGroupId;
	}
	public void setTreatTemplateGroupId(String treatTemplateGroupId) {
		this.treatTemplateGroupId = treatTemplateGroupId;
	}
	public String getTreatTemplateGroupName() {
		return treatTemplateGroupName;
	}
	public void setTreatTemplateGroupName(String treatTemplateGroupName) {
		this.treatTemplateGroupName = treatTemplateGroupName;
	}
	public boolean isSubCaseHistoriesAvailable() {
		return subCaseHistoriesAvailable;
	}
	public void setSubCaseHistoriesAvailable(boolean subCaseHistoriesAvailable) {
		this.subCaseHistoriesAvailable = subCaseHistoriesAvailable;
	}
	public void setCase_history_id(String case_history_id) {
		this.case_history_id = case_history_id;
	}
}
