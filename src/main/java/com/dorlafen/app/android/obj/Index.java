/*
 * Holds one IndexItem, a list of IndexDetails and a Status for the result. Each getter returns the
 * stored reference and each setter replaces it. Nothing is copied or checked, and each field stays
 * null until it is set.
 */
package com.dorlafen.app.android.obj;

import java.util.List;

public class Index {
	
	private IndexItem indexItem;
	
	private List<IndexDetails> indexDetails;
	
	
	private Status resultStatus;
		
	
	

	public Status getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(Status resultStatus) {
		this.resultStatus = resultStatus;
	}

	public IndexItem getIndexItem() {
		return indexItem;
	}

	public void setIndexItem(IndexItem indexItem) {
		this.indexItem = indexItem;
	}

	public List<IndexDetails> getIndexDetails() {
		return indexDetails;
	}

	public void setIndexDetails(List<IndexDetails> indexDetails) {
		this.indexDetails = indexDetails;
	}
	
	

}
