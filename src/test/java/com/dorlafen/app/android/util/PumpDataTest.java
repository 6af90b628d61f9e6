/*
 * Checks the JSON body that PumpData.addPumpData builds for the server. pump_id, category, version
 * and date come back as given, and original_content and parsed_content are nested as objects. With
 * every input null, it still gives empty strings and empty objects.
 */
package com.dorlafen.app.android.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class PumpDataTest {

	@Test
	public void bodyHoldsTheFieldsTheServerStores() throws Exception {
		// As PumpUserWorkRecordCallpolice builds it: the raw frames as a List, the parsed records.
		JSONObject original = new JSONObject();
		// JSONObject.put stores a Collection as a JSONArray, which is why the frames read back
		// with getJSONArray.
		original.put("original_content", Arrays.asList("0B 66 A4 0A 12 31 17 05 02 ", "0B 66 A4 0B 01 02 03 04 01 "));
		JSONObject parsed = new JSONObject().put("alarm_record",
				new JSONArray().put(new JSONObject().put("month", "12").put("code", "02").put("reason", "电尽")));
		JSONObject body = new JSONObject(PumpData.addPumpData("alarm_record", original, parsed, "P-9", "版本号", ""));
		assertEquals("P-9", body.getString("pump_id"));
		assertEquals("alarm_record", body.getString("category"));
		assertEquals("版本号", body.getString("version"));
		assertEquals("", body.getString("date"));
		JSONArray frames = body.getJSONObject("original_content").getJSONArray("original_content");
		assertEquals(2, frames.length());
		assertEquals("0B 66 A4 0B 01 02 03 04 01 ", frames.getString(1));
		assertEquals("电尽", body.getJSONObject("parsed_content").getJSONArray("alarm_record").getJSONObject(0).getString("reason"));

		// Nothing known yet (no pump bound): still an object with every key.
		JSONObject empty = new JSONObject(PumpData.addPumpData("patient_info", null, null, null, null, null));
		// A null pump id becomes an empty string rather than a missing key.
		assertEquals("", empty.getString("pump_id"));
		assertEquals(0, empty.getJSONObject("original_content").length());
		assertEquals(0, empty.getJSONObject("parsed_content").length());
	}
}
