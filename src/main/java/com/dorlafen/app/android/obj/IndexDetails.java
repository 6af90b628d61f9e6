/*
 * Groups a list of Items under a date string. The getter returns the stored list by reference, and
 * inspectResultId can be set but not read back.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;
import java.util.List;

public class IndexDetails implements Serializable {
	private String date;
	private List<Items> items;
	private String inspectResultId;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public List<Items> getItems() {
		return items;
	}
	public void setItems(List<Items> items) {
		this.items = items;
	}
	public void setInspectResultId(String inspectResultId) {
		this.inspectResultId = inspectResultId;
	}
}
