/*
 * Gives an Application subclass one lazily built Tracker, made from the address and site id the
 * subclass supplies.
 */
package com.dorlafen.app.android.piwik;

import java.net.MalformedURLException;

import android.app.Application;

/**
 * 带统计的 Application：子类给出服务地址和站点 id，getTracker() 取（首次时创建）Tracker。
 */
public abstract class PiwikApplication extends Application {

	private Tracker	tracker;

	public Piwik getPiwik() {
		return Piwik.getInstance(this);
	}

	/**
	 * Synchronized so concurrent first calls build a single Tracker; a malformed address is
	 * rethrown unchecked and leaves tracker null, so the next call tries again.
	 */
	public synchronized Tracker getTracker() {
		if (tracker == null) {
			try {
				tracker = getPiwik().newTracker(getTrackerUrl(), getSiteId());
			} catch (MalformedURLException e) {
				throw new RuntimeException("Tracker URL was malformed.", e);
			}
		}
		return tracker;
	}

	/** Piwik 服务地址 */
	public abstract String getTrackerUrl();

	/** Piwik 站点 id */
	public abstract Integer getSiteId();
}
