package com.dorlafen.app.android.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

/**
 * The Volley stack of the upload screens. Ordinary requests go through HurlStack unchanged; a
 * {@link MultiPartStringRequest} is sent as a POST or PUT whose multipart body is streamed from its
 * files straight into the connection, so large pictures are never held in memory whole.
 */
public class MultiPartStack extends HurlStack {
	private static final String HEADER_CONTENT_TYPE = "Content-Type";

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		if (!(request instanceof MultiPartStringRequest)) {
			return super.performRequest(request, additionalHeaders);
		}
		MultiPartStringRequest multiPart = (MultiPartStringRequest) request;
		HttpEntity entity = multiPart.getMultipartEntity();

		HashMap<String, String> headers = new HashMap<String, String>();
		headers.putAll(request.getHeaders());
		if (additionalHeaders != null) {
			headers.putAll(additionalHeaders);
		}

		HttpURLConnection connection = createConnection(new URL(request.getUrl()));
		int timeoutMs = request.getTimeoutMs();
		connection.setConnectTimeout(timeoutMs);
		connection.setReadTimeout(timeoutMs);
		connection.setUseCaches(false);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setRequestMethod(methodName(request.getMethod()));
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.addRequestProperty(header.getKey(), header.getValue());
		}
		connection.setRequestProperty(HEADER_CONTENT_TYPE, entity.getContentType().getValue());
		long length = entity.getContentLength();
		if (length >= 0) {
			connection.setFixedLengthStreamingMode(length);
		} else {
			connection.setChunkedStreamingMode(0);
		}
		OutputStream out = connection.getOutputStream();
		try {
			entity.writeTo(out);
			out.flush();
		} finally {
			out.close();
		}

		int responseCode = connection.getResponseCode();
		if (responseCode == -1) {
			// -1 means no valid HTTP reply could be read.
			throw new IOException("Could not retrieve response code from HttpUrlConnection.");
		}
		ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
		BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(protocolVersion,
				responseCode, connection.getResponseMessage()));
		response.setEntity(entityFromConnection(connection));
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			if (header.getKey() != null && !header.getValue().isEmpty()) {
				response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
			}
		}
		return response;
	}

	/** Uploads are POST, or PUT when the request says so. */
	private static String methodName(int method) {
		if (method == Request.Method.PUT) {
			return "PUT";
		}
		return "POST";
	}

	/** The reply body (or error body) of connection, for Volley's BasicNetwork to read. */
	private static HttpEntity entityFromConnection(HttpURLConnection connection) {
		BasicHttpEntity entity = new BasicHttpEntity();
		InputStream in;
		try {
			in = connection.getInputStream();
		} catch (IOException e) {
			in = connection.getErrorStream();
		}
		if (in == null) {
			// No body at all (e.g. 204): an empty one, as Volley reads the entity's content.
			in = new ByteArrayInputStream(new byte[0]);
		}
		entity.setContent(in);
		entity.setContentLength(connection.getContentLength());
		entity.setContentEncoding(connection.getContentEncoding());
		entity.setContentType(connection.getContentType());
		return entity;
	}
}
