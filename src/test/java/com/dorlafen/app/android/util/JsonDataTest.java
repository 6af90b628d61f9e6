/*
 * Pins two rules of JsonData. getStatus prefers a top-level code to the one inside "status" and
 * returns null for a body that is not JSON. List parsers put the reply status in element 0, ahead
 * of the items.
 */
package com.dorlafen.app.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorlafen.app.android.obj.Doctor;
import com.dorlafen.app.android.obj.Status;

import java.util.List;

import org.junit.Test;

public class JsonDataTest {

	@Test
	public void getStatusPrefersTopLevelCodeAndRejectsNonJson() {
		Status nested = JsonData.getStatus("{\"status\":{\"code\":\"1\",\"message\":\"ok\"}}");
		assertEquals("1", nested.getCode());
		assertEquals("ok", nested.getMessage());
		Status both = JsonData.getStatus("{\"status\":{\"code\":\"1\"},\"code\":\"2\"}");
		assertEquals("2", both.getCode());
		assertNull(JsonData.getStatus("<html>502</html>"));
	}

	@Test
	public void listParserPutsStatusFirstAndLeavesAbsentKeysUntouched() {
		List<Doctor> doctors = JsonData.getDoctor("{\"status\":{\"code\":\"200\"},\"data\":{\"doctors\":["
				+ "{\"id\":\"7\",\"name\":\"王医生\",\"phone\":\"13800000000\"},{\"id\":\"8\"}]}}");
		// One status element plus two doctors; keys absent from the second doctor stay null and do
		// not become empty strings.
		assertEquals(3, doctors.size());
		assertEquals("200", doctors.get(0).getResultstatus().getCode());
		// The status element carries no doctor fields.
		assertNull(doctors.get(0).getId());
		assertEquals("7", doctors.get(1).getId());
		assertEquals("王医生", doctors.get(1).getName());
		assertEquals("8", doctors.get(2).getId());
		assertNull(doctors.get(2).getPhone());
		assertNull(doctors.get(2).getDepartment());
	}
}
