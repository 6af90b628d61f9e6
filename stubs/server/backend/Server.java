// Stand-in for the app's backend server, which can't be had: a small in-memory replacement
// that answers the app's requests in the shapes util/JsonData parses.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The replacement server: one process, in memory, listening on loopback (localhost).
 * <p>
 * A router maps METHOD + path template ("/api/v1/users/:phone") to handlers. Each request is
 * parsed into a {@link Request}: path parameters, query parameters (empty ones such as in "&&"
 * are skipped) and the body's fields (JSON object, urlencoded or multipart/form-data, whose files
 * are kept apart) in one parameter map. Handlers run one at a time under the store's lock and
 * return a {@link Reply}; a {@link Reply.Failure} they throw becomes the app's envelope with its
 * code and message.
 * <p>
 * Besides the areas' interfaces under /api/v1 the server serves the uploaded files at
 * GET /files/NAME and accepts analytics hits at /piwik.php (logged). Each request is logged on
 * stdout in one line.
 * <p>
 * Start: java backend.Server [port] (default 8080; 0 picks a free port).
 */
public class Server {

	/** A handler of one route. */
	public interface Handler {
		Reply handle(Request request) throws Exception;
	}

	/** Largest request body accepted (uploads included). */
	private static final int MAX_BODY = 64 * 1024 * 1024;

	private final int requestedPort;
	private final Store store = new Store();
	private final List<Route> routes = new ArrayList<Route>();
	private HttpServer http;
	private ExecutorService executor;

	public Server(int port) {
		this.requestedPort = port;
		route("GET", "/files/:name", this::serveFile);
		route("GET", "/piwik.php", this::piwik);
		route("POST", "/piwik.php", this::piwik);
		// The areas of the app's interface.
		AccountApi.register(this);
		PlaceApi.register(this);
		FamilyApi.register(this);
		HomeApi.register(this);
		NoticeApi.register(this);
		MessageApi.register(this);
		CircleTabApi.register(this);
		DoctorPatientApi.register(this);
		PumpApi.register(this);
		CircleApi.register(this);
		TreatmentApi.register(this);
		ScaleApi.register(this);
		MedicalApi.register(this);
	}

	public static void main(String[] args) throws IOException {
		int port = 8080;
		if (args.length > 0) {
			port = Integer.parseInt(args[0].trim());
		}
		final Server server = new Server(port);
		server.start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println("server listening on " + server.baseUrl());
	}

	/** Binds the port on loopback and starts serving. */
	public synchronized void start() throws IOException {
		if (http != null) {
			return;
		}
		http = HttpServer.create(new InetSocketAddress("localhost", requestedPort), 50);
		executor = Executors.newFixedThreadPool(8, new ThreadFactory() {
			private int count;

			@Override
			public synchronized Thread newThread(Runnable r) {
				Thread t = new Thread(r, "server-" + (++count));
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(executor);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Stops serving and frees the port. */
	public synchronized void stop() {
		if (http == null) {
			return;
		}
		http.stop(0);
		executor.shutdownNow();
		http = null;
		executor = null;
	}

	/** The bound port once started (the requested one before). */
	public synchronized int getPort() {
		return http == null ? requestedPort : http.getAddress().getPort();
	}

	/** http://localhost:PORT */
	public String baseUrl() {
		return "http://localhost:" + getPort();
	}

	/** The absolute URL of a stored file. */
	public String fileUrl(String name) {
		return baseUrl() + "/files/" + name;
	}

	public Store getStore() {
		return store;
	}

	/**
	 * Adds a route. Template segments starting with ":" match any one segment and are handed to
	 * the handler as path parameters. When several routes match, the one with more literal
	 * segments wins ("/messages/unread_count" before "/messages/:id").
	 */
	public void route(String method, String template, Handler handler) {
		routes.add(new Route(method.toUpperCase(), template, handler));
	}

	// ================================================================== dispatch

	private void handle(HttpExchange exchange) throws IOException {
		long started = System.currentTimeMillis();
		String method = exchange.getRequestMethod().toUpperCase();
		String rawPath = exchange.getRequestURI().getRawPath();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		Reply reply;
		try {
			reply = dispatch(exchange, method, rawPath, rawQuery);
		} catch (Reply.Failure f) {
			reply = Reply.fail(f.getCode(), f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.fail(Reply.SERVER_ERROR, "服务器错误");
		}
		try {
			send(exchange, reply);
		} finally {
			exchange.close();
		}
		String line = method + " " + rawPath + (rawQuery == null ? "" : "?" + rawQuery);
		if (line.length() > 160) {
			line = line.substring(0, 157) + "...";
		}
		System.out.println(line + " -> " + reply.httpStatus + (reply.code == null ? "" : " " + reply.code)
				+ " (" + (System.currentTimeMillis() - started) + " ms)");
	}

	private Reply dispatch(HttpExchange exchange, String method, String rawPath, String rawQuery)
			throws Exception {
		List<String> segments = split(rawPath);
		Route best = null;
		Map<String, String> bestParams = null;
		boolean pathKnown = false;
		for (Route route : routes) {
			Map<String, String> params = route.match(segments);
			if (params == null) {
				continue;
			}
			pathKnown = true;
			if (!route.method.equals(method)) {
				continue;
			}
			if (best == null || route.literals > best.literals) {
				best = route;
				bestParams = params;
			}
		}
		if (best == null) {
			return pathKnown ? Reply.envelope(405, Reply.NO_ROUTE, "不支持的请求方式", null)
					: Reply.envelope(404, Reply.NO_ROUTE, "接口不存在", null);
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		parseUrlEncoded(rawQuery, params);
		List<Request.Upload> files = new ArrayList<Request.Upload>();
		JSONObject json = parseBody(exchange, params, files);
		Request request = new Request(this, method, rawPath, bestParams, params, files, json);
		synchronized (store) {
			return best.handler.handle(request);
		}
	}

	private void send(HttpExchange exchange, Reply reply) throws IOException {
		for (Map.Entry<String, String> header : reply.headers.entrySet()) {
			exchange.getResponseHeaders().set(header.getKey(), header.getValue());
		}
		if (reply.contentType != null) {
			exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		}
		boolean noBody = reply.body == null || reply.httpStatus == 204 || reply.httpStatus == 304
				|| "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
		exchange.sendResponseHeaders(reply.httpStatus, noBody ? -1 : reply.body.length);
		if (!noBody) {
			OutputStream out = exchange.getResponseBody();
			out.write(reply.body);
			out.flush();
		}
	}

	// ================================================================== body parsing

	/**
	 * Reads the body into params (and files); returns the JSON object when the body was one.
	 * JSON members are kept as text (objects and arrays as their JSON text; null members are
	 * left out).
	 */
	private JSONObject parseBody(HttpExchange exchange, Map<String, String> params, List<Request.Upload> files)
			throws IOException {
		byte[] body = readBody(exchange.getRequestBody());
		if (body.length == 0) {
			return null;
		}
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		String type = contentType == null ? "" : contentType.split(";")[0].trim().toLowerCase();
		if (type.startsWith("multipart/")) {
			String boundary = Multipart.boundary(contentType);
			if (boundary == null) {
				throw new Reply.Failure(Reply.BAD_PARAM, "请求格式错误");
			}
			Multipart.parse(body, boundary, params, files);
			return null;
		}
		String text = new String(body, StandardCharsets.UTF_8);
		if (type.equals("application/x-www-form-urlencoded")) {
			parseUrlEncoded(text, params);
			return null;
		}
		String trimmed = text.trim();
		if (type.contains("json") || trimmed.startsWith("{")) {
			if (!trimmed.startsWith("{")) {
				throw new Reply.Failure(Reply.BAD_PARAM, "请求格式错误");
			}
			try {
				JSONObject json = new JSONObject(trimmed);
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					Object value = json.get(key);
					if (value != null && value != JSONObject.NULL) {
						params.put(key, String.valueOf(value));
					}
				}
				return json;
			} catch (JSONException e) {
				throw new Reply.Failure(Reply.BAD_PARAM, "请求格式错误");
			}
		}
		if (trimmed.contains("=")) {
			// A form body sent without its content type.
			parseUrlEncoded(trimmed, params);
		}
		return null;
	}

	private static byte[] readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[16384];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			if (out.size() > MAX_BODY) {
				throw new Reply.Failure(Reply.BAD_PARAM, "上传内容过大");
			}
		}
		return out.toByteArray();
	}

	/** name=value pairs separated by "&" (empty pairs skipped), URL-decoded as UTF-8. */
	static void parseUrlEncoded(String raw, Map<String, String> params) {
		if (raw == null) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq));
			if (name.length() == 0) {
				continue;
			}
			params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			// A stray "%" (text the client did not encode): keep it as sent.
			return s;
		}
	}

	private static List<String> split(String rawPath) {
		List<String> segments = new ArrayList<String>();
		if (rawPath == null) {
			return segments;
		}
		for (String segment : rawPath.split("/")) {
			if (segment.length() > 0) {
				segments.add(segment);
			}
		}
		return segments;
	}

	// ================================================================== infrastructure routes

	/** GET /files/NAME: an uploaded (or published) file with its content type. */
	private Reply serveFile(Request request) {
		Store.StoredFile file = store.file(request.pathParam("name"));
		if (file == null) {
			return Reply.bytes(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
		return Reply.bytes(200, file.contentType, file.data).header("Cache-Control", "no-cache");
	}

	/** GET/POST /piwik.php: an analytics hit, logged and accepted. */
	private Reply piwik(Request request) {
		Map<String, String> p = request.params();
		System.out.println("piwik hit: site " + p.get("idsite") + ", action "
				+ (p.containsKey("action_name") ? p.get("action_name") : "-") + ", url "
				+ (p.containsKey("url") ? p.get("url") : "-"));
		return Reply.empty(204);
	}

	// ================================================================== routes

	private static final class Route {
		final String method;
		final String[] segments;
		final int literals;
		final Handler handler;

		Route(String method, String template, Handler handler) {
			this.method = method;
			this.segments = split(template).toArray(new String[0]);
			int count = 0;
			for (String segment : segments) {
				if (!segment.startsWith(":")) {
					count++;
				}
			}
			this.literals = count;
			this.handler = handler;
		}

		/** The path parameters when the path matches, else null. */
		Map<String, String> match(List<String> path) {
			if (path.size() != segments.length) {
				return null;
			}
			Map<String, String> params = new LinkedHashMap<String, String>();
			for (int i = 0; i < segments.length; i++) {
				String value = decodePath(path.get(i));
				if (segments[i].startsWith(":")) {
					params.put(segments[i].substring(1), value);
				} else if (!segments[i].equals(value)) {
					return null;
				}
			}
			return params;
		}

		/** A path segment: percent-decoded, "+" kept as is. */
		private static String decodePath(String segment) {
			return decode(segment.replace("+", "%2B"));
		}
	}
}
