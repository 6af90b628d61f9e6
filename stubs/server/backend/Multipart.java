// Stand-in for the app's backend server, which can't be had: a small in-memory replacement
// that answers the app's requests in the shapes util/JsonData parses.
package backend;

import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parser of multipart/form-data bodies (RFC 7578), as httpmime's MultipartEntityBuilder writes
 * them for the app's uploads (util/OkHttp and util/MultiPartStringRequest): the body is split on
 * the boundary bytes, each part's headers are read for its name, file name and content type, and
 * its content is kept as bytes. Parts with a filename attribute are files, the others text fields
 * (decoded with the part's charset, UTF-8 when none is named).
 */
final class Multipart {

	private static final byte[] CRLF = { '\r', '\n' };
	private static final byte[] HEADER_END = { '\r', '\n', '\r', '\n' };

	private Multipart() {
	}

	/** The boundary parameter of a multipart Content-Type, or null. */
	static String boundary(String contentType) {
		String value = headerParams(contentType).get("boundary");
		return value == null || value.length() == 0 ? null : value;
	}

	/**
	 * Parses body into fields and files. Throws Reply.Failure when the body does not follow the
	 * boundary structure.
	 */
	static void parse(byte[] body, String boundary, Map<String, String> fields, List<Request.Upload> files) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] partEnd = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		if (pos < 0) {
			throw malformed();
		}
		while (true) {
			pos += delimiter.length;
			// "--" after a delimiter closes the body.
			if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
				return;
			}
			// Transport padding, then the line break that ends the delimiter line.
			while (pos < body.length && (body[pos] == ' ' || body[pos] == '\t')) {
				pos++;
			}
			if (startsWith(body, pos, CRLF)) {
				pos += 2;
			} else if (pos < body.length && body[pos] == '\n') {
				pos++;
			} else {
				throw malformed();
			}
			int headerEnd = indexOf(body, HEADER_END, pos);
			int contentStart;
			String headerText;
			if (startsWith(body, pos, CRLF)) {
				// A part without headers.
				headerText = "";
				contentStart = pos + 2;
			} else if (headerEnd >= 0) {
				headerText = new String(body, pos, headerEnd - pos, StandardCharsets.UTF_8);
				contentStart = headerEnd + HEADER_END.length;
			} else {
				throw malformed();
			}
			int contentEnd = indexOf(body, partEnd, contentStart);
			if (contentEnd < 0) {
				throw malformed();
			}
			addPart(headerText, Arrays.copyOfRange(body, contentStart, contentEnd), fields, files);
			// Back to the "--boundary" that follows the part's line break.
			pos = contentEnd + 2;
		}
	}

	private static void addPart(String headerText, byte[] content, Map<String, String> fields,
			List<Request.Upload> files) {
		String disposition = null;
		String type = null;
		for (String line : headerText.split("\r?\n")) {
			int colon = line.indexOf(':');
			if (colon <= 0) {
				continue;
			}
			String name = line.substring(0, colon).trim();
			String value = line.substring(colon + 1).trim();
			if (name.equalsIgnoreCase("Content-Disposition")) {
				disposition = value;
			} else if (name.equalsIgnoreCase("Content-Type")) {
				type = value;
			}
		}
		if (disposition == null) {
			return;
		}
		Map<String, String> params = headerParams(disposition);
		String name = params.get("name");
		if (name == null) {
			return;
		}
		String fileName = params.get("filename");
		String extended = params.get("filename*");
		if (extended != null) {
			fileName = decodeExtended(extended);
		}
		if (fileName == null) {
			fields.put(name, new String(content, charsetOf(type)));
			return;
		}
		if (fileName.length() == 0 && content.length == 0) {
			// A file input left empty by a browser.
			return;
		}
		// Some clients send the whole client path as file name.
		int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		if (slash >= 0) {
			fileName = fileName.substring(slash + 1);
		}
		String contentType = type == null ? null : type.split(";")[0].trim();
		if (contentType == null || contentType.length() == 0
				|| contentType.equalsIgnoreCase("application/octet-stream")) {
			String guessed = URLConnection.guessContentTypeFromName(fileName);
			if (guessed != null) {
				contentType = guessed;
			} else if (contentType == null || contentType.length() == 0) {
				contentType = "application/octet-stream";
			}
		}
		files.add(new Request.Upload(name, fileName, contentType, content));
	}

	/**
	 * The parameters of a header value such as form-data; name="a"; filename="b.png" (names
	 * lower-cased, quotes and backslash escapes removed).
	 */
	static Map<String, String> headerParams(String value) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (value == null) {
			return result;
		}
		int i = value.indexOf(';');
		while (i >= 0 && i < value.length()) {
			i++;
			while (i < value.length() && value.charAt(i) == ' ') {
				i++;
			}
			int eq = value.indexOf('=', i);
			int semi = value.indexOf(';', i);
			if (eq < 0 || (semi >= 0 && semi < eq)) {
				i = semi;
				continue;
			}
			String key = value.substring(i, eq).trim().toLowerCase();
			int j = eq + 1;
			StringBuilder sb = new StringBuilder();
			if (j < value.length() && value.charAt(j) == '"') {
				j++;
				while (j < value.length() && value.charAt(j) != '"') {
					char c = value.charAt(j);
					// Browsers write a quote inside a name as \" ; httpmime does not escape.
					if (c == '\\' && j + 1 < value.length() && value.charAt(j + 1) == '"') {
						j++;
						c = '"';
					}
					sb.append(c);
					j++;
				}
				i = value.indexOf(';', j);
			} else {
				int end = semi < 0 ? value.length() : semi;
				sb.append(value.substring(j, end).trim());
				i = semi;
			}
			result.put(key, sb.toString());
		}
		return result;
	}

	/** An RFC 5987 value: charset'language'percent-encoded-text. */
	private static String decodeExtended(String value) {
		int first = value.indexOf('\'');
		int second = first < 0 ? -1 : value.indexOf('\'', first + 1);
		if (second < 0) {
			return value;
		}
		try {
			return URLDecoder.decode(value.substring(second + 1).replace("+", "%2B"),
					value.substring(0, first));
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return value.substring(second + 1);
		}
	}

	private static Charset charsetOf(String contentType) {
		String name = headerParams(contentType).get("charset");
		if (name != null) {
			try {
				return Charset.forName(name);
			} catch (RuntimeException e) {
				// Unknown charset: fall back to UTF-8.
			}
		}
		return StandardCharsets.UTF_8;
	}

	private static boolean startsWith(byte[] data, int from, byte[] prefix) {
		if (from < 0 || from + prefix.length > data.length) {
			return false;
		}
		for (int i = 0; i < prefix.length; i++) {
			if (data[from + i] != prefix[i]) {
				return false;
			}
		}
		return true;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		int last = data.length - pattern.length;
		for (int i = Math.max(from, 0); i <= last; i++) {
			if (data[i] == pattern[0] && startsWith(data, i, pattern)) {
				return i;
			}
		}
		return -1;
	}

	private static Reply.Failure malformed() {
		return new Reply.Failure(Reply.BAD_PARAM, "请求格式错误");
	}
}
