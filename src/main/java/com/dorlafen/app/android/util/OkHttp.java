package com.dorlafen.app.android.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The app's HTTP helper. Every call blocks, so callers run it on a worker thread.
 * <p>
 * Replies: the body is returned as a String whatever the HTTP status, because the screens read the
 * result code from the JSON envelope ("status"), never from HTTP. A failure to reach the server
 * (no connection, timeout, broken stream) throws IOException.
 * <p>
 * URLs: callers append raw text (Chinese names, keywords with spaces) to query strings, so
 * characters that may not appear in a URL are percent-encoded as UTF-8 before sending. Text that is
 * already percent-encoded is left as it is.
 */
public class OkHttp {
	/** Content type of the JSON bodies of post, put and delete. */
	private static final String JSON_TYPE = "application/json; charset=utf-8";
	/** Part name used by postFiles/putFiles for a file whose name list is null or too short. */
	public static final String DEFAULT_FILE_FIELD = "file";
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	/** GET url, returns the reply body. */
	public static String get(String url) throws IOException {
		return request("GET", url, null, null);
	}

	/** POST the JSON text json to url, returns the reply body. */
	public static String post(String url, String json) throws IOException {
		return request("POST", url, JSON_TYPE, bytes(json));
	}

	/** PUT the JSON text json to url, returns the reply body. */
	public static String put(String url, String json) throws IOException {
		return request("PUT", url, JSON_TYPE, bytes(json));
	}

	/** DELETE url without a body (the session is in the query), returns the reply body. */
	public static String delete(String url) throws IOException {
		return request("DELETE", url, null, null);
	}

	/** DELETE url with the JSON text json as body, returns the reply body. */
	public static String delete(String url, String json) throws IOException {
		return request("DELETE", url, JSON_TYPE, bytes(json));
	}

	/**
	 * Multipart POST: every entry of map as a form field, and file (skipped when null or missing)
	 * under the part name fileName.
	 */
	public static String postFile(String url, Map<String, String> map, File file, String fileName)
			throws IOException {
		return multipart("POST", url, map, single(file), single(fileName));
	}

	/** Multipart PUT, as postFile. */
	public static String putFile(String url, Map<String, String> map, File file, String fileName)
			throws IOException {
		return multipart("PUT", url, map, single(file), single(fileName));
	}

	/**
	 * Multipart POST: every entry of map as a form field, and files.get(i) under the part name
	 * fileNames.get(i). When fileNames is null (or has no name for a file) the file goes under
	 * {@link #DEFAULT_FILE_FIELD}; several files may then share that part name.
	 */
	public static String postFiles(String url, Map<String, String> map, List<File> files,
			List<String> fileNames) throws IOException {
		return multipart("POST", url, map, files, fileNames);
	}

	/** Multipart PUT, as postFiles. */
	public static String putFiles(String url, Map<String, String> map, List<File> files,
			List<String> fileNames) throws IOException {
		return multipart("PUT", url, map, files, fileNames);
	}

	/**
	 * Downloads the picture at url. Throws IOException if it cannot be fetched or is not a picture
	 * (the caller then skips it).
	 */
	public static Bitmap getBitmap(String url) throws IOException {
		HttpURLConnection conn = open("GET", url);
		try {
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			byte[] data = readAll(conn.getInputStream());
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null) {
				throw new IOException("not a picture: " + url);
			}
			return bitmap;
		} finally {
			conn.disconnect();
		}
	}

	// ---------------------------------------------------------------------------------------

	private static String multipart(String method, String url, Map<String, String> map,
			List<File> files, List<String> fileNames) throws IOException {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		builder.setCharset(StandardCharsets.UTF_8);
		ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				// A null value (e.g. no session key when logged out) is left out, as
				// JSONObject.put(key, null) leaves it out of the JSON bodies.
				if (entry.getKey() != null && entry.getValue() != null) {
					builder.addTextBody(entry.getKey(), entry.getValue(), text);
				}
			}
		}
		if (files != null) {
			for (int i = 0; i < files.size(); i++) {
				File file = files.get(i);
				if (file == null || !file.isFile()) {
					continue;
				}
				String name = null;
				if (fileNames != null && i < fileNames.size()) {
					name = fileNames.get(i);
				}
				if (name == null || name.length() == 0) {
					name = DEFAULT_FILE_FIELD;
				}
				builder.addBinaryBody(name, file, fileType(file), file.getName());
			}
		}
		HttpEntity entity = builder.build();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		entity.writeTo(body);
		return request(method, url, entity.getContentType().getValue(), body.toByteArray());
	}

	private static String request(String method, String url, String contentType, byte[] body)
			throws IOException {
		HttpURLConnection conn = open(method, url);
		try {
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
					out.flush();
				} finally {
					out.close();
				}
			}
			return readReply(conn);
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String method, String url) throws IOException {
		if (url == null) {
			throw new IOException("no url");
		}
		URLConnection c = new URL(encodeUrl(url)).openConnection();
		if (!(c instanceof HttpURLConnection)) {
			throw new IOException("not an http url: " + url);
		}
		HttpURLConnection conn = (HttpURLConnection) c;
		conn.setRequestMethod(method);
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		conn.setInstanceFollowRedirects(true);
		conn.setRequestProperty("Accept", "application/json, */*");
		conn.setRequestProperty("Accept-Charset", "utf-8");
		return conn;
	}

	/** The reply body in the charset the server names (UTF-8 if none), for any HTTP status. */
	private static String readReply(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in == null) {
			return "";
		}
		return new String(readAll(in), charsetOf(conn.getContentType()));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static Charset charsetOf(String contentType) {
		if (contentType != null) {
			for (String param : contentType.split(";")) {
				String p = param.trim();
				if (p.regionMatches(true, 0, "charset=", 0, 8)) {
					try {
						return Charset.forName(p.substring(8).replace("\"", "").trim());
					} catch (RuntimeException e) {
						break;
					}
				}
			}
		}
		return StandardCharsets.UTF_8;
	}

	/**
	 * Percent-encodes (as UTF-8) every character that may not stand in a URL: non-ASCII text,
	 * spaces, control characters and " < > \ ^ ` { | }. '%' is kept, so encoded text passes
	 * unchanged.
	 */
	static String encodeUrl(String url) {
		StringBuilder sb = null;
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			boolean ok = c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0;
			if (ok) {
				if (sb != null) {
					sb.append(c);
				}
				continue;
			}
			if (sb == null) {
				sb = new StringBuilder(url.length() + 16);
				sb.append(url, 0, i);
			}
			int end = i + 1;
			if (Character.isHighSurrogate(c) && end < url.length()
					&& Character.isLowSurrogate(url.charAt(end))) {
				end++;
			}
			for (byte b : url.substring(i, end).getBytes(StandardCharsets.UTF_8)) {
				sb.append('%');
				sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)));
				sb.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
			}
			i = end - 1;
		}
		return sb == null ? url : sb.toString();
	}

	private static ContentType fileType(File file) {
		String type = URLConnection.guessContentTypeFromName(file.getName());
		if (type == null) {
			return ContentType.APPLICATION_OCTET_STREAM;
		}
		return ContentType.create(type);
	}

	private static byte[] bytes(String text) {
		return (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
	}

	private static <T> List<T> single(T item) {
		return java.util.Collections.singletonList(item);
	}
}
