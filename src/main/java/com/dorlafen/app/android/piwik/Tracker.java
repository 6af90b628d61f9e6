/*
 * Turns each page view into a complete GET URL and appends it to a bounded in-memory queue, then
 * asks one daemon thread to send all that is queued. The queue is the only state shared between
 * callers and that thread, and it is read or changed only under its own lock. Hits that fail are
 * put back at the front, so the next page view or dispatch() retries them in their old order.
 */
package com.dorlafen.app.android.piwik;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 记录页面浏览并发给 Piwik 服务：每条记录是一个 HTTP GET
 * （…/piwik.php?idsite=&rec=1&url=&action_name=&_id=&rand=&apiv=1&send_image=0），
 * 在后台线程上发送。发送失败的记录留在队列里，下次 dispatch() 或下一条记录时重发。
 */
public class Tracker {

	private static final String	TAG				= "PiwikTracker";
	/**
	 * Cap on queued hits; when it is reached, the oldest hits are dropped, both on a new hit and
	 * after failures are put back.
	 */
	private static final int	MAX_QUEUED		= 200;
	private static final int	TIMEOUT_MS		= 5000;

	private final URL			apiUrl;
	private final int			siteId;
	private final String		appUrl;
	private final String		visitorId;
	private final Random		random			= new Random();
	private final LinkedList<String>	queue	= new LinkedList<String>();
	/**
	 * A single thread runs dispatch jobs one after another, so two runs never send at once; being
	 * a daemon, it does not keep the process alive.
	 */
	private final ExecutorService	sender		= Executors.newSingleThreadExecutor(new ThreadFactory() {
													@Override
													public Thread newThread(Runnable r) {
														Thread t = new Thread(r, "piwik-dispatch");
														t.setDaemon(true);
														return t;
													}
												});

	/**
	 * An address not ending in piwik.php gets "/piwik.php" appended, with the slash added only
	 * when missing; the scheme is checked after parsing, so only http and https pass.
	 */
	Tracker(String trackerUrl, int siteId, Context context) throws MalformedURLException {
		if (trackerUrl == null) {
			throw new MalformedURLException("no tracker URL");
		}
		String url = trackerUrl.trim();
		if (!url.endsWith("piwik.php")) {
			url = (url.endsWith("/") ? url : url + "/") + "piwik.php";
		}
		URL parsed = new URL(url);
		if (!"http".equals(parsed.getProtocol()) && !"https".equals(parsed.getProtocol())) {
			throw new MalformedURLException("not an http(s) URL: " + trackerUrl);
		}
		this.apiUrl = parsed;
		this.siteId = siteId;
		this.appUrl = "http://" + context.getPackageName();
		this.visitorId = visitorId(context);
	}

	/**
	 * 记录一次页面浏览。
	 *
	 * @param path  页面路径，如 "/"
	 * @param title 页面标题（为 null 时用路径）
	 */
	public Tracker trackScreenView(String path, String title) {
		// A null path becomes "/" and a path without a leading slash gets one, e.g. "home" becomes
		// "/home", which is then appended to appUrl.
		String p = path == null ? "/" : (path.startsWith("/") ? path : "/" + path);
		StringBuilder query = new StringBuilder();
		query.append("idsite=").append(siteId);
		query.append("&rec=1");
		query.append("&url=").append(encode(appUrl + p));
		query.append("&action_name=").append(encode(title == null ? p : title));
		query.append("&_id=").append(visitorId);
		// A fresh value from 0 to Integer.MAX_VALUE - 1 per hit, so two otherwise identical hits
		// still differ in their URL.
		query.append("&rand=").append(random.nextInt(Integer.MAX_VALUE));
		query.append("&apiv=1&send_image=0");
		synchronized (queue) {
			if (queue.size() >= MAX_QUEUED) {
				queue.removeFirst();
			}
			// Uses "&" when the endpoint already carries a query string, else "?".
			queue.add(apiUrl.toString() + (apiUrl.getQuery() == null ? "?" : "&") + query);
		}
		dispatch();
		return this;
	}

	/**
	 * 在后台线程上发出队列里的所有记录。
	 */
	public void dispatch() {
		sender.execute(new Runnable() {
			@Override
			public void run() {
				List<String> pending;
				synchronized (queue) {
					// Snapshot and clear under the lock, so sending happens outside it, and hits
					// added meanwhile are neither lost nor sent twice.
					pending = new ArrayList<String>(queue);
					queue.clear();
				}
				List<String> failed = new ArrayList<String>();
				for (String hit : pending) {
					if (!send(hit)) {
						failed.add(hit);
					}
				}
				if (!failed.isEmpty()) {
					synchronized (queue) {
						// Failures go in at index 0, ahead of hits queued during this run;
						// trimming then drops the oldest from the front.
						queue.addAll(0, failed);
						while (queue.size() > MAX_QUEUED) {
							queue.removeFirst();
						}
					}
				}
			}
		});
	}

	private boolean send(String hit) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(hit).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("GET");
			int code = connection.getResponseCode();
			// For 4xx and 5xx the body comes from the error stream, which may be null; either
			// stream is drained and closed.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in != null) {
				byte[] buffer = new byte[512];
				while (in.read(buffer) != -1) {
					// 回复内容不用
				}
				in.close();
			}
			// Only 5xx codes and IOExceptions count as failures to retry; any other code, 4xx
			// included, counts as sent and the hit is dropped.
			if (code >= 500) {
				Log.w(TAG, "piwik hit refused: HTTP " + code);
				return false;
			}
			return true;
		} catch (IOException e) {
			Log.w(TAG, "piwik hit not sent: " + e);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/** 本机的访客 id（16 位十六进制），首次生成后存在 SharedPreferences 里。 */
	private static String visitorId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("piwik", Context.MODE_PRIVATE);
		String id = sp.getString("visitor_id", null);
		// A stored id is reused only if it has exactly 16 characters; %016x yields 16 hex digits
		// for any long, negative ones included, and commit() writes it synchronously.
		if (id == null || id.length() != 16) {
			id = String.format("%016x", new Random().nextLong());
			sp.edit().putString("visitor_id", id).commit();
		}
		return id;
	}
}
