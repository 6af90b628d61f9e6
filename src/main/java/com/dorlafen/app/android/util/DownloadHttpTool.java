package com.dorlafen.app.android.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.MimeTypeMap;

/**
 * Fetches one URL into a local file over HttpURLConnection and reports on a Handler: start (size),
 * progress (bytes so far, size), end (the file) or error. It also keeps the file to open once a
 * download has ended: openFile() turns it into {@link #intent}, which the screens start to show the
 * file in a viewer.
 */
public class DownloadHttpTool {
	/** arg1: file size in bytes (-1 when unknown). */
	static final int MSG_START = 1;
	/** arg1: bytes received so far, arg2: file size. */
	static final int MSG_PROGRESS = 2;
	/** obj: the finished File. */
	static final int MSG_END = 3;
	/** obj: the Exception that stopped the download. */
	static final int MSG_ERROR = 4;

	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final int MAX_REDIRECTS = 5;
	/** Progress is reported at most this often (ms), besides every whole percent. */
	private static final long PROGRESS_INTERVAL = 200;

	/** The viewer intent made by openFile(); started by the screens right after. */
	public static Intent intent;
	/** The file of the download that ended last, the one openFile() opens. */
	private static File fileToOpen;

	private final String urlString;
	private final File file;
	private final Handler handler;
	private volatile boolean cancelled;

	DownloadHttpTool(String urlString, File file, Handler handler) {
		this.urlString = urlString;
		this.file = file;
		this.handler = handler;
	}

	/** Stops the download; no end message is sent, the partial file is deleted. */
	void cancel() {
		cancelled = true;
	}

	boolean isCancelled() {
		return cancelled;
	}

	/** Sets the file that openFile() will open. */
	static synchronized void setFileToOpen(File file) {
		fileToOpen = file;
	}

	/**
	 * Makes {@link #intent}: view the last downloaded file with an app that handles its type (or
	 * any type when the extension is unknown), offered through a chooser.
	 */
	public static synchronized void openFile() {
		Intent view = new Intent(Intent.ACTION_VIEW);
		view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (fileToOpen != null) {
			view.setDataAndType(Uri.fromFile(fileToOpen), mimeType(fileToOpen.getName()));
		}
		intent = Intent.createChooser(view, "打开文件");
	}

	/**
	 * Downloads on the calling thread (a worker thread). Sends MSG_START, MSG_PROGRESS messages
	 * and then MSG_END, or MSG_ERROR on failure; nothing more after cancel().
	 */
	void download() {
		File part = new File(file.getPath() + ".part");
		HttpURLConnection conn = null;
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
				throw new IOException("cannot create " + dir);
			}
			conn = connect(urlString);
			long length = conn.getContentLengthLong();
			int size = length > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) length;
			send(MSG_START, size, 0, null);

			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			int downloaded = 0;
			try {
				byte[] buffer = new byte[16 * 1024];
				long lastReport = 0;
				int lastPercent = -1;
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (cancelled) {
						break;
					}
					out.write(buffer, 0, n);
					downloaded += n;
					long now = System.nanoTime() / 1000000L;
					int percent = size > 0 ? (int) (downloaded * 100L / size) : -1;
					if (now - lastReport >= PROGRESS_INTERVAL || percent != lastPercent) {
						lastReport = now;
						lastPercent = percent;
						send(MSG_PROGRESS, downloaded, size, null);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (cancelled) {
				part.delete();
				return;
			}
			if (size >= 0 && downloaded < size) {
				throw new IOException("connection closed after " + downloaded + " of " + size + " bytes");
			}
			send(MSG_PROGRESS, downloaded, size, null);
			if (file.exists()) {
				file.delete();
			}
			if (!part.renameTo(file)) {
				throw new IOException("cannot write " + file);
			}
			send(MSG_END, 0, 0, file);
		} catch (Exception e) {
			e.printStackTrace();
			part.delete();
			if (!cancelled) {
				send(MSG_ERROR, 0, 0, e);
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Opens a GET to url, following redirects (also between http and https), 2xx only. */
	private static HttpURLConnection connect(String url) throws IOException {
		String current = OkHttp.encodeUrl(url.trim());
		for (int i = 0; i <= MAX_REDIRECTS; i++) {
			HttpURLConnection conn = (HttpURLConnection) new URL(current).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setInstanceFollowRedirects(false);
			conn.setUseCaches(false);
			int code = conn.getResponseCode();
			if (code >= 200 && code < 300) {
				return conn;
			}
			String location = conn.getHeaderField("Location");
			conn.disconnect();
			if (code >= 300 && code < 400 && location != null) {
				current = OkHttp.encodeUrl(new URL(new URL(current), location).toString());
				continue;
			}
			throw new IOException("HTTP " + code + " for " + current);
		}
		throw new IOException("too many redirects for " + url);
	}

	private void send(int what, int arg1, int arg2, Object obj) {
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, what, arg1, arg2, obj));
		}
	}

	/** The extension of name, lower case, or "" when it has none. */
	static String extension(String name) {
		int slash = name.lastIndexOf('/');
		int dot = name.lastIndexOf('.');
		if (dot <= slash + 1 || dot == name.length() - 1) {
			return "";
		}
		return name.substring(dot + 1).toLowerCase(Locale.ROOT);
	}

	/** The MIME type of a file name, from the platform's table or the common document types. */
	static String mimeType(String name) {
		String ext = extension(name);
		String type = ext.length() == 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (type != null) {
			return type;
		}
		if (ext.equals("pdf")) return "application/pdf";
		if (ext.equals("doc")) return "application/msword";
		if (ext.equals("docx")) return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		if (ext.equals("xls")) return "application/vnd.ms-excel";
		if (ext.equals("xlsx")) return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		if (ext.equals("ppt")) return "application/vnd.ms-powerpoint";
		if (ext.equals("pptx")) return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
		if (ext.equals("txt")) return "text/plain";
		if (ext.equals("htm") || ext.equals("html")) return "text/html";
		if (ext.equals("jpg") || ext.equals("jpeg")) return "image/jpeg";
		if (ext.equals("png")) return "image/png";
		if (ext.equals("gif")) return "image/gif";
		if (ext.equals("mp3")) return "audio/mpeg";
		if (ext.equals("mp4")) return "video/mp4";
		if (ext.equals("zip")) return "application/zip";
		if (ext.equals("apk")) return "application/vnd.android.package-archive";
		return "*/*";
	}
}
