// Stand-in for the app's backend server, which can't be had: a small in-memory replacement
// that answers the app's requests in the shapes util/JsonData parses.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One HTTP reply, and the helpers that build the app's envelope
 * {"status":{"code":"..","message":".."},"data":{..}}.
 * <p>
 * The screens read the result from status.code only (the HTTP status is not read), and success
 * is the text "20000". Errors are sent with HTTP 200 too, with their code in status.code and a
 * message the screens show as a toast. status.message is always a string ("" on success) and
 * data is always an object, because several screens use both without checking.
 */
public class Reply {

	/** Success, the only code the screens accept. */
	public static final String OK = "20000";
	/** A parameter is missing or malformed. */
	public static final String BAD_PARAM = "40001";
	/** The SMS verification code is wrong, used or expired. */
	public static final String BAD_CODE = "40002";
	/** The invitation code is unknown or already used. */
	public static final String BAD_INVITATION = "40003";
	/** Wrong password. */
	public static final String BAD_PASSWORD = "40301";
	/** No session for the given user_session_key: Setting and MyFriendCircleFragment log out on it. */
	public static final String SESSION_EXPIRED = "40302";
	/** The account may not do this (disabled account, wrong identity). */
	public static final String FORBIDDEN = "40303";
	/** The phone number has no account. */
	public static final String NO_ACCOUNT = "40401";
	/** The record asked for does not exist. */
	public static final String NOT_FOUND = "40404";
	/** No such interface. */
	public static final String NO_ROUTE = "40400";
	/** The phone number (or id number) is already in use, or the step is already done. */
	public static final String CONFLICT = "40901";
	/** The server failed. */
	public static final String SERVER_ERROR = "50000";

	public static final String MSG_SESSION_EXPIRED = "登录已过期，请重新登录";

	final int httpStatus;
	final String contentType;
	final byte[] body;
	final Map<String, String> headers = new LinkedHashMap<String, String>();
	/** The envelope's status.code, for the request log (null when the reply is not an envelope). */
	final String code;

	private Reply(int httpStatus, String contentType, byte[] body, String code) {
		this.httpStatus = httpStatus;
		this.contentType = contentType;
		this.body = body;
		this.code = code;
	}

	// ------------------------------------------------------------------ envelopes

	/** Success with an empty data object. */
	public static Reply ok() throws JSONException {
		return envelope(OK, "", new JSONObject());
	}

	/** Success with the given data object. */
	public static Reply ok(JSONObject data) throws JSONException {
		return envelope(OK, "", data);
	}

	/** Success with a message and the given data object. */
	public static Reply ok(String message, JSONObject data) throws JSONException {
		return envelope(OK, message, data);
	}

	/** A refusal: the code and the message the screen shows, with an empty data object. */
	public static Reply fail(String code, String message) {
		try {
			return envelope(code, message, new JSONObject());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** {"status":{"code","message"},"data"}, sent with HTTP 200. */
	public static Reply envelope(String code, String message, JSONObject data) throws JSONException {
		return envelope(200, code, message, data);
	}

	/** The envelope with another HTTP status (used for unknown interfaces). */
	public static Reply envelope(int httpStatus, String code, String message, JSONObject data)
			throws JSONException {
		JSONObject status = new JSONObject();
		status.put("code", code);
		status.put("message", message == null ? "" : message);
		JSONObject root = new JSONObject();
		root.put("status", status);
		root.put("data", data == null ? new JSONObject() : data);
		return new Reply(httpStatus, "application/json; charset=utf-8",
				root.toString().getBytes(StandardCharsets.UTF_8), code);
	}

	// ------------------------------------------------------------------ other replies

	/** Any JSON object as it is (no envelope). */
	public static Reply json(int httpStatus, JSONObject object) {
		return new Reply(httpStatus, "application/json; charset=utf-8",
				object.toString().getBytes(StandardCharsets.UTF_8), null);
	}

	/** Raw bytes of the given type. */
	public static Reply bytes(int httpStatus, String contentType, byte[] body) {
		return new Reply(httpStatus, contentType, body, null);
	}

	/** A reply without a body (for example 204 for analytics hits). */
	public static Reply empty(int httpStatus) {
		return new Reply(httpStatus, null, null, null);
	}

	/** Adds a response header. */
	public Reply header(String name, String value) {
		headers.put(name, value);
		return this;
	}

	// ------------------------------------------------------------------ JSON helper

	/**
	 * A JSON object from key/value pairs: obj("id", "1", "name", "x"). A null value is sent as ""
	 * because the app reads every value with getString and shows it.
	 */
	public static JSONObject obj(Object... keyValues) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			Object value = keyValues[i + 1];
			o.put(String.valueOf(keyValues[i]), value == null ? "" : value);
		}
		return o;
	}

	/**
	 * Thrown by handlers (and by Request's helpers) to refuse a request: the router turns it into
	 * the envelope with this code and message.
	 */
	public static class Failure extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		public Failure(String code, String message) {
			super(message);
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}
}
