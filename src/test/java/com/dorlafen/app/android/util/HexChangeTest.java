package com.dorlafen.app.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The pump's frames as the Bluetooth service hands them over, read at the indexes the pump screens use. */
@RunWith(RobolectricTestRunner.class)
public class HexChangeTest {

	/** "LL 66 <body> CRC CRC " with the length byte and a CRC-16/CCITT-FALSE over everything before it. */
	private static String frame(String... body) {
		int[] bytes = new int[body.length + 4];
		bytes[0] = bytes.length;
		bytes[1] = 0x66;
		for (int i = 0; i < body.length; i++) {
			bytes[i + 2] = Integer.parseInt(body[i], 16);
		}
		int crc = 0xFFFF;
		for (int i = 0; i < bytes.length - 2; i++) {
			crc ^= bytes[i] << 8;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
			}
		}
		bytes[bytes.length - 2] = crc >> 8;
		bytes[bytes.length - 1] = crc & 0xFF;
		StringBuilder sb = new StringBuilder();
		for (int b : bytes) {
			sb.append(String.format(Locale.US, "%02X ", b));
		}
		return sb.toString();
	}

	@Test
	public void framesDecodeToWhatThePumpScreensShow() {
		// Handshake: the screens write their read command on B2, and read index 2 of any reply.
		String handshake = frame("B2");
		assertEquals("B2", HexChange.checkInstructions(handshake).get(2));
		assertEquals("B2", HexChange.checkInstructions(handshake.replace(" ", "").toLowerCase(Locale.US)).get(2));
		assertEquals(3, HexChange.checkInstructions(null).size());
		assertTrue(ShadowLog.getLogsForTag("HexChange").isEmpty());
		// A damaged frame is still handed over, with a warning.
		List<String> damaged = HexChange.checkInstructions(handshake.substring(0, 9) + "00 00 ");
		assertEquals(Arrays.asList("05", "66", "B2", "00", "00"), damaged);
		assertEquals(1, ShadowLog.getLogsForTag("HexChange").size());

		// PumpUserInformation: [3] sex, [7..9] start date, [10][11] work days.
		List<String> info = HexChange.getUserInfo(frame("A0", "ED", "00", "00", "00", "16", "03", "05", "01", "F4"));
		assertEquals("ED", info.get(3));
		assertEquals("16年03月05日", info.get(7) + "年" + info.get(8) + "月" + info.get(9) + "日");
		assertEquals("500", HexChange.intToString(info.get(10) + info.get(11)));

		// PumpUserWorkStatus: battery, remaining dose (0.1 μg), block flag, concentration, interval, dose.
		List<String> status = HexChange.getPumpWorStatus(frame("A1", "50", "01", "F5", "0A", "00", "C8", "1E", "05"));
		assertEquals("80", HexChange.intToString(status.get(3)));
		assertEquals(501, HexChange.stringToInt(HexChange.intToString(status.get(4) + status.get(5))));
		assertEquals("0A", status.get(6));
		assertEquals("200", HexChange.intToString(status.get(7) + status.get(8)));
		assertEquals("30", HexChange.intToString(status.get(9)));
		assertEquals("5", HexChange.intToString(status.get(10)));
		// A cut-off frame is padded with "00", which the screen shows as 正常.
		List<String> cut = HexChange.getPumpWorStatus("05 66 A1");
		assertEquals(11, cut.size());
		assertEquals("00", cut.get(6));

		// PumpUserWorkRecordCallpolice: [4] month [5] day [6] hour [7] minute [8] alarm code.
		List<String> alarm = HexChange.getAlarmRecord(frame("A4", "0B", "12", "31", "17", "05", "02"));
		assertEquals(Arrays.asList("12", "31", "23", "5", "02"), Arrays.asList(alarm.get(4), alarm.get(5),
				HexChange.intToString(alarm.get(6)), HexChange.intToString(alarm.get(7)), alarm.get(8)));

		// PumpUserWorkRecordTotaldaily: [4][5] date, then max, min, average and total as two bytes each.
		List<String> daily = HexChange.getTotalDaily(frame("A3", "0B", "01", "09", "01", "F4", "00", "64", "01", "2C", "0B", "B8"));
		assertEquals("01月09日", daily.get(4) + "月" + daily.get(5) + "日");
		assertEquals(Arrays.asList("500", "100", "300", "3000"), Arrays.asList(
				HexChange.intToString(daily.get(6) + daily.get(7)), HexChange.intToString(daily.get(8) + daily.get(9)),
				HexChange.intToString(daily.get(10) + daily.get(11)), HexChange.intToString(daily.get(12) + daily.get(13))));
		// Short daily frames are not padded (the screen skips them); none at all gives null.
		assertEquals(5, HexChange.getTotalDaily(frame("B5")).size());
		assertNull(HexChange.getTotalDaily(null));
	}

	@Test
	public void numberConversionsFallBackToZero() {
		assertEquals("11", HexChange.intToString(" 0 B"));
		assertEquals("0", HexChange.intToString(null));
		assertEquals("0", HexChange.intToString(""));
		assertEquals("0", HexChange.intToString("ZZ"));
		assertEquals(12, HexChange.stringToInt(" 12.0"));
		assertEquals(0, HexChange.stringToInt(null));
		assertEquals(0, HexChange.stringToInt(" "));
		assertEquals(0, HexChange.stringToInt("abc"));
	}
}
