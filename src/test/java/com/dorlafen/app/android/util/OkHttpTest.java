/*
 * Runs OkHttp.get, post and postFile against a JDK HttpServer on a loopback port. The server's
 * handler records the method, Content-Type, raw query and body of the last request and answers
 * with reply and replyCode, which a test may change before it calls.
 */
package com.dorlafen.app.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The app's HTTP calls against a local server that records what arrives and answers as told. */
public class OkHttpTest {

	private HttpServer server;
	private String base;
	/**
	 * volatile because the server's handler thread writes these fields and the test thread reads
	 * them after the call returns.
	 */
	private volatile String method, contentType, query, body;
	private volatile int replyCode = 200;
	private volatile String reply = "{\"status\":{\"code\":\"20000\"}}";

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which base is built from once the server has
		// started.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			method = exchange.getRequestMethod();
			contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			query = exchange.getRequestURI().getQuery();
			ByteArrayOutputStream in = new ByteArrayOutputStream();
			try (InputStream is = exchange.getRequestBody()) {
				is.transferTo(in);
			}
			body = in.toString(StandardCharsets.UTF_8);
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			// The length is counted in UTF-8 bytes rather than chars, since a reply may hold
			// Chinese.
			exchange.sendResponseHeaders(replyCode, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void postSendsTheJsonBodyAndReturnsTheReply() throws Exception {
		String json = "{\"phone\":\"13800000000\",\"name\":\"张三\"}";
		assertEquals(reply, OkHttp.post(base + "/api/v1/sessions", json));
		assertEquals("POST", method);
		assertTrue(contentType.startsWith("application/json"));
		assertEquals(json, body);
	}

	@Test
	public void postFileSendsFieldsAndFile() throws Exception {
		File file = File.createTempFile("badge", ".png");
		file.deleteOnExit();
		Files.write(file.toPath(), "PNG-BYTES-0123".getBytes(StandardCharsets.US_ASCII));
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("circle_id", "7");
		fields.put("content", "今天很好");
		// A field with a null value is left out of the multipart body altogether, as the check for
		// user_session_key below confirms.
		fields.put("user_session_key", null);
		assertEquals(reply, OkHttp.postFile(base + "/api/v1/statuses", fields, file, "file_0"));
		assertEquals("POST", method);
		assertTrue(contentType, contentType.startsWith("multipart/form-data; boundary="));
		// A form field's value sits between the blank line that ends its part headers and the next
		// CRLF.
		assertTrue(body.contains("name=\"circle_id\"") && body.contains("\r\n\r\n7\r\n"));
		assertTrue(body.contains("name=\"content\"") && body.contains("今天很好"));
		assertTrue(!body.contains("user_session_key"));
		assertTrue(body.contains("name=\"file_0\"; filename=\"" + file.getName() + "\""));
		assertTrue(body.contains("PNG-BYTES-0123"));
	}

	@Test
	public void errorRepliesStillReturnTheirBody() throws Exception {
		// Even with this error status, get still returns the JSON body, so callers can read the
		// server's message.
		replyCode = 422;
		reply = "{\"status\":{\"code\":\"40001\",\"message\":\"验证码错误\"}}";
		// Raw Chinese and spaces in the query are sent percent-encoded.
		assertEquals(reply, OkHttp.get(base + "/api/v1/doctors/search?keyword=王 医生"));
		assertEquals("GET", method);
		// getQuery decodes percent escapes, so the text seen here matches the raw text passed to
		// get.
		assertEquals("keyword=王 医生", query);
	}
}
