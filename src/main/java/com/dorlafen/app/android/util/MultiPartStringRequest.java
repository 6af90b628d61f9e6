package com.dorlafen.app.android.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * A Volley request whose body is multipart/form-data: the form fields of getStringUploads() and
 * the files of getFileUploads() (part name to file). Callers override those two methods. The reply
 * body is delivered as a String (UTF-8 unless the server names another charset).
 * <p>
 * Queued on a queue built with {@link MultiPartStack}, the body is streamed from the files; on any
 * other Volley stack it is sent from memory through getBody().
 */
public class MultiPartStringRequest extends Request<String> {
	/** Uploads can be slow; one long try, never a repeat (a repeat would post twice). */
	private static final int UPLOAD_TIMEOUT_MS = 60 * 1000;

	private final Response.Listener<String> mListener;
	private HttpEntity mEntity;

	public MultiPartStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		setShouldCache(false);
		setRetryPolicy(new DefaultRetryPolicy(UPLOAD_TIMEOUT_MS, 0, 1f));
	}

	/** The file parts: part name to file. Callers override it; by default there are none. */
	public Map<String, File> getFileUploads() {
		return new HashMap<String, File>();
	}

	/** The form fields: name to value. Callers override it; by default there are none. */
	public Map<String, String> getStringUploads() {
		return new HashMap<String, String>();
	}

	/**
	 * The multipart body, built once from getStringUploads() and getFileUploads() so that the
	 * boundary in the content type and in the body agree. Null values and missing files are left
	 * out.
	 */
	public synchronized HttpEntity getMultipartEntity() {
		if (mEntity == null) {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			builder.setCharset(StandardCharsets.UTF_8);
			ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
			Map<String, String> strings = getStringUploads();
			if (strings != null) {
				for (Map.Entry<String, String> entry : strings.entrySet()) {
					if (entry.getKey() != null && entry.getValue() != null) {
						builder.addTextBody(entry.getKey(), entry.getValue(), text);
					}
				}
			}
			Map<String, File> files = getFileUploads();
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					File file = entry.getValue();
					if (entry.getKey() != null && file != null && file.isFile()) {
						String type = URLConnection.guessContentTypeFromName(file.getName());
						ContentType contentType = type == null ? ContentType.APPLICATION_OCTET_STREAM
								: ContentType.create(type);
						builder.addBinaryBody(entry.getKey(), file, contentType, file.getName());
					}
				}
			}
			mEntity = builder.build();
		}
		return mEntity;
	}

	@Override
	public String getBodyContentType() {
		return getMultipartEntity().getContentType().getValue();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			getMultipartEntity().writeTo(out);
		} catch (IOException e) {
			throw new AuthFailureError("could not read the files to upload", e);
		}
		return out.toByteArray();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data, StandardCharsets.UTF_8);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
