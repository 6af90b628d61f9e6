/*
 * Stores one inspection result value: content and data strings, a file string, two ids and an
 * InspectItemWithSequence object.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class InspectResultStorages implements Serializable {
	private String content;
	private String data;
	private String file;
	private String id;
	/**
	 * Serializing this object also serializes the nested inspectItemWithSequence, so that object's
	 * class must be Serializable.
	 */
	private InspectItemWithSequence inspectItemWithSequence;
	private String inspectResultId;

	public void setContent(String content) {
		this.content = content;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setInspectItemWithSequence(InspectItemWithSequence inspectItemWithSequence) {
		this.inspectItemWithSequence = inspectItemWithSequence;
	}
	public void setInspectResultId(String inspectResultId) {
		this.inspectResultId = inspectResultId;
	}
	/**
	 * content, data and inspectItemWithSequence can be read back; file, id and inspectResultId
	 * have setters only.
	 */
	public String getContent() {
		return content;
	}
	public String getData() {
		return data;
	}
	public InspectItemWithSequence getInspectItemWithSequence() {
		return inspectItemWithSequence;
	}
}
