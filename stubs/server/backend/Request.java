// Stand-in for the app's backend server, which can't be had: a small in-memory replacement
// that answers the app's requests in the shapes util/JsonData parses.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One parsed request as handlers see it: the method and path, the path parameters of the matched
 * template, one parameter map holding the query parameters and the body's fields (JSON object
 * members, urlencoded fields or multipart text parts; body fields win over query parameters of
 * the same name), and the files of a multipart body.
 */
public class Request {
	final Server server;
	final String method;
	final String path;
	final Map<String, String> pathParams;
	final Map<String, String> params;
	final List<Upload> files;
	final JSONObject json;

	Request(Server server, String method, String path, Map<String, String> pathParams,
			Map<String, String> params, List<Upload> files, JSONObject json) {
		this.server = server;
		this.method = method;
		this.path = path;
		this.pathParams = pathParams;
		this.params = params;
		this.files = files;
		this.json = json;
	}

	public Server getServer() {
		return server;
	}

	public Store getStore() {
		return server.getStore();
	}

	public String getMethod() {
		return method;
	}

	public String getPath() {
		return path;
	}

	/** The value of a ":name" segment of the matched template (URL-decoded). */
	public String pathParam(String name) {
		return pathParams.get(name);
	}

	/** All parameters (query and body fields), read-only. */
	public Map<String, String> params() {
		return Collections.unmodifiableMap(params);
	}

	/** Whether the parameter was sent (even empty). */
	public boolean has(String name) {
		return params.containsKey(name);
	}

	/**
	 * The parameter, trimmed, or null when it is absent, blank or the text "null" (what the app
	 * sends for a null value it appended to a URL).
	 */
	public String param(String name) {
		String value = params.get(name);
		if (value == null) {
			return null;
		}
		value = value.trim();
		if (value.length() == 0 || "null".equals(value)) {
			return null;
		}
		return value;
	}

	/** The parameter as param(name) reads it, or def when there is none. */
	public String param(String name, String def) {
		String value = param(name);
		return value == null ? def : value;
	}

	/** The parameter as param(name) reads it; refuses the request with message when there is none. */
	public String required(String name, String message) {
		String value = param(name);
		if (value == null) {
			throw new Reply.Failure(Reply.BAD_PARAM, message);
		}
		return value;
	}

	/** The JSON body when the request had one (for nested values), else null. */
	public JSONObject json() {
		return json;
	}

	/** All uploaded files in the order sent. */
	public List<Upload> files() {
		return Collections.unmodifiableList(files);
	}

	/** The first uploaded file sent under the part name, or null. */
	public Upload file(String name) {
		for (Upload upload : files) {
			if (upload.field.equals(name)) {
				return upload;
			}
		}
		return null;
	}

	/** Every uploaded file sent under the part name. */
	public List<Upload> files(String name) {
		List<Upload> result = new ArrayList<Upload>();
		for (Upload upload : files) {
			if (upload.field.equals(name)) {
				result.add(upload);
			}
		}
		return result;
	}

	/**
	 * The session check: the user whose session key is the user_session_key parameter. Refuses
	 * the request with 40302 (the code the screens treat as "session expired, log in again")
	 * when the key is missing or unknown.
	 */
	public Store.User user() {
		Store.User user = getStore().userBySession(param("user_session_key"));
		if (user == null) {
			throw new Reply.Failure(Reply.SESSION_EXPIRED, Reply.MSG_SESSION_EXPIRED);
		}
		return user;
	}

	/** The session user when the request carries a valid key, else null (no refusal). */
	public Store.User userOrNull() {
		return getStore().userBySession(param("user_session_key"));
	}

	/** Stores an uploaded file and returns the absolute URL it is served at. */
	public String saveUpload(Upload upload) {
		String name = getStore().putFile(upload.fileName, upload.contentType, upload.data);
		return server.fileUrl(name);
	}

	/** One file part of a multipart body. */
	public static class Upload {
		/** Part name (form field). */
		public final String field;
		/** File name the client gave (may be ""). */
		public final String fileName;
		/** Content type the client gave, or one guessed from the file name. */
		public final String contentType;
		public final byte[] data;

		Upload(String field, String fileName, String contentType, byte[] data) {
			this.field = field;
			this.fileName = fileName;
			this.contentType = contentType;
			this.data = data;
		}
	}
}
