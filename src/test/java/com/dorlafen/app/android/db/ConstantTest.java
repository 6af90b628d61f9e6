/*
 * Checks that getUserenCodeString gives a query fragment that works both after a template ending
 * in "?" and after a caller's own name=value. The fragment carries the encoded session key, the
 * platform, a ten-digit timestamp and a salt. Also checks that getUserenCode gives the same fields
 * as a map, with a null key turned into an empty string.
 */
package com.dorlafen.app.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class ConstantTest {

	@Test
	public void sessionStringAppendsToTemplatesAndMatchesTheMap() throws Exception {
		// The key holds a space, &, =, /, é and +, so it only comes back unchanged if each of them
		// is percent-encoded.
		String key = "a b&c=d/é+";
		// As the callers do: a template ending in "?" and one the caller extends with "name=value".
		for (String url : new String[] { Constant.SHORTCUTS_URL + Constant.getUserenCodeString(key),
				Constant.CLICKCANCLELIKE_URL + "status_id=5" + Constant.getUserenCodeString(key) }) {
			URI uri = new URI(url);
			Map<String, String> query = new LinkedHashMap<String, String>();
			for (String pair : uri.getRawQuery().split("&")) {
				// Empty pieces from a leading or doubled "&" are skipped.
				if (pair.length() > 0) {
					String[] kv = pair.split("=", 2);
					query.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8.name()));
				}
			}
			assertEquals(key, query.get("user_session_key"));
			assertEquals("android", query.get("platform"));
			assertTrue(query.get("timestamps").matches("\\d{10}"));
			assertTrue(query.get("salt").length() > 0);
			if (url.contains("status_id")) {
				assertEquals("5", query.get("status_id"));
			}
		}
		Map<String, String> map = Constant.getUserenCode(null);
		assertEquals("", map.get("user_session_key"));
		assertEquals("android", map.get("platform"));
		assertTrue(map.containsKey("timestamps") && map.containsKey("salt"));
		// Callers merge their own fields into it.
		map.put("circle_id", "7");
		// The four base fields plus circle_id.
		assertEquals(5, map.size());
	}
}
