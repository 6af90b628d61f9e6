/*
 * Mutable bean that links an item result id and a group id with an interval, a sequence string, an
 * InspectItem and its InspectResultStorage. The accessors hand back the stored references
 * directly, so a change made to a returned object is seen by every holder of this one. Every field
 * stays null until its setter runs.
 */
package com.dorlafen.app.android.obj;

//项目结果
public class InspectItemWithSequence {

	// 项目结果id
	private String id;
	// 检查组结果id
	private String inspectGroupId;
	/**
	 * interval and seq are raw strings, and nothing here parses, orders or validates them.
	 */
	private String interval;
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInspectGroupId() {
		return inspectGroupId;
	}

	public void setInspectGroupId(String inspectGroupId) {
		this.inspectGroupId = inspectGroupId;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}


	private String seq;
	private InspectItem inspectItem;
	private InspectResultStorage inspectResultStorage;
	public InspectItem getInspectItem() {
		return this.inspectItem;
	}

	public void setInspectItem(InspectItem inspectItem) {
		this.inspectItem = inspectItem;
	}

	public InspectResultStorage getInspectResultStorage() {
		return inspectResultStorage;
	}

	public void setInspectResultStorage(
			InspectResultStorage inspectResultStorage) {
		this.inspectResultStorage = inspectResultStorage;
	}

}
