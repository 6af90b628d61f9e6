/*
 * Holds the result of an update check: an App object, an upgrade flag defaulting to false, a
 * Status, an id and a visit count kept as a string.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class Updata implements Serializable {
	private App app;
	private boolean isUpgrade;
	private Status resultStatus;
	private String id;
	private String visitedCount;

	public App getApp() {
		return app;
	}
	public void setApp(App app) {
		this.app = app;
	}
	/**
	 * Because it is named getIsUpgrade, bean introspection sees a property called isUpgrade rather
	 * than upgrade.
	 */
	public boolean getIsUpgrade() {
		return isUpgrade;
	}
	public void setIsUpgrade(boolean isUpgrade) {
		this.isUpgrade = isUpgrade;
	}
	public Status getResultStatus() {
		return resultStatus;
	}
	public void setResultStatus(Status resultStatus) {
		this.resultStatus = resultStatus;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setVisitedCount(String visitedCount) {
		this.visitedCount = visitedCount;
	}
}
