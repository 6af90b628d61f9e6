package com.dorlafen.app.android.piwik;

import java.net.MalformedURLException;

import android.content.Context;

/**
 * 统计（Piwik）入口：每个应用一个实例，用来创建 Tracker。
 */
public class Piwik {

	private static Piwik	instance;

	private final Context	context;

	private Piwik(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized Piwik getInstance(Context context) {
		if (instance == null) {
			instance = new Piwik(context);
		}
		return instance;
	}

	/**
	 * @param trackerUrl Piwik 服务地址（http/https 绝对地址；不以 piwik.php 结尾时补上 "/piwik.php"）
	 * @param siteId     站点 id
	 * @throws MalformedURLException 地址不是 http/https 绝对地址
	 */
	public Tracker newTracker(String trackerUrl, int siteId) throws MalformedURLException {
		return new Tracker(trackerUrl, siteId, context);
	}

	Context getContext() {
		return context;
	}
}
