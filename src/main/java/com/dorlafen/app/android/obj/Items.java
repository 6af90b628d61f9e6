/*
 * Pairs one InspectItem with a list of InspectResultStorages. The accessors store and return
 * references, so the list stays shared with whoever set it.
 */
package com.dorlafen.app.android.obj;

import java.util.List;

public class Items {
	
	private InspectItem inspectItem;
	
	private List<InspectResultStorages> inspectResultStorages;

	public InspectItem getInspectItem() {
		return inspectItem;
	}

	public void setInspectItem(InspectItem inspectItem) {
		this.inspectItem = inspectItem;
	}

	public List<InspectResultStorages> getInspectResultStorages() {
		return inspectResultStorages;
	}

	public void setInspectResultStorages(
			List<InspectResultStorages> inspectResultStorages) {
		this.inspectResultStorages = inspectResultStorages;
	}
	
	
	

}
