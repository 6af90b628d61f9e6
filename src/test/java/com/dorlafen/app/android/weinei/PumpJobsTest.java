package com.dorlafen.app.android.weinei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import pump.PumpStandIn;

/**
 * The pump jobs, each from the launcher activity through the app's screens, with the pump
 * stand-in in range of the phone, against the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PumpJobsTest {

	private final Host host = new Host();

	/** A patient with a hospital pump bound (through the app, by the first test that needs it). */
	private static String pumpPatient;

	@After
	public void closeApp() {
		host.close();
	}

	/** From the main screen: tab 与我相关, 泵绑定, 泵用户. */
	private void pumpRow() {
		host.tap("buttom_main_contact_me");
		host.tap("contact_pump_user_register_rl");
		assertEquals("ContactMePumpBinding", host.screenName());
		host.tap("contact_me_pump_user_rl");
	}

	/** Types the pump's serial, pattern and type name on PumpBinding and goes on. */
	private void lookUp(String serial, String pattern) {
		host.type("pump_binding_et1", serial);
		host.type("pump_binding_et2", pattern);
		host.type("pump_binding_et3", "InnoTech-Z");
		host.tap("pump_binding_next_btn");
	}

	/**
	 * Logs in as the patient with a pump and opens the pump hub from the start (the first test
	 * that needs the patient makes it and binds its pump, which also ends on the hub).
	 */
	private void openHub() throws Exception {
		synchronized (PumpJobsTest.class) {
			if (pumpPatient == null) {
				String phone = Accounts.patient("赵敏");
				Accounts.logIn(host, phone);
				pumpRow();
				lookUp("IT2016030101", "ITZ-200");
				// A hospital pump: the form comes filled and locked.
				assertEquals("医院", host.text("pump_blinding_info_user_style_et"));
				assertEquals("北京市人民医院", host.text("pump_blinding_info_hospital"));
				host.tap("pump_binding_next_bt");
				host.tap("pump_relative_commit_bt");
				pumpPatient = phone;
			} else {
				Accounts.logIn(host, pumpPatient);
				pumpRow();
			}
		}
		assertEquals("PumpUser", host.screenName());
		assertEquals("00:15:83:00:3B:01", host.text("pump_user_mac_tv"));
		assertEquals("使用中", host.text("pump_user_status_tv"));
	}

	/** A new patient binds a pump; a pump the server doesn't know is refused. */
	@Test
	public void bindAPump() throws Exception {
		Accounts.logIn(host, Accounts.patient("周芷若"));
		pumpRow();
		assertEquals("PumpBinding", host.screenName());
		lookUp("IT9999999999", "ITZ-100");
		assertEquals("未找到该泵，请核对序列号、机型代号和机型名", host.lastToast());
		assertEquals("PumpBinding", host.screenName());
		lookUp("IT2016030001", "ITZ-100");
		assertEquals("PumpBindingInformationFilling", host.screenName());
		assertEquals("个人", host.text("pump_blinding_info_user_style_et"));
		host.type("pump_blinding_info_province_et", "浙江省");
		host.tap("information_filling_time_ll");
		host.set("DatePicker", "2030-01-15");
		assertTrue(host.show(), host.show().contains("NumberPicker \"Jan\""));
		host.tap("确定");
		assertEquals("选择日期不能超过当前日期", host.lastToast());
		host.type("pump_blinding_info_hospital", "浙江省人民医院");
		host.type("pump_blinding_info_doctor_et", "张医生");
		host.tap("pump_binding_next_bt");
		assertEquals("购买日期不能为空", host.lastToast()); // the refused date is not kept
		host.tap("information_filling_time_ll");
		host.tap("确定");
		host.tap("pump_binding_next_bt");
		assertEquals("经销商公司名称不能为空", host.lastToast());
		host.type("pump_blinding_info_companny_et", "杭州医疗器械有限公司");
		host.tap("pump_binding_show_normal");
		host.tap("pump_binding_infusion_normal");
		host.tap("pump_binding_program_normal");
		host.tap("pump_binding_operation_normal");
		host.tap("pump_binding_next_bt");
		assertEquals("PumpBindingUser", host.screenName());
		assertTrue(((android.widget.Checkable) host.find("pump_binding_user_male")).isChecked());
		host.type("pump_relative_name_et", "周父");
		host.type("pump_relative_relationship_et", "父亲");
		host.tap("pump_relative_commit_bt");
		assertEquals("PumpUser", host.screenName());
		assertEquals("00:15:83:00:3A:21", host.text("pump_user_mac_tv"));
		assertEquals("使用中", host.text("pump_user_status_tv"));
		assertEquals("5年", host.text("pump_user_use_period_tv"));
	}

	/** The patient's information is read from the pump, uploaded, and shown again from the server. */
	@Test
	public void pumpUserInformation() throws Exception {
		openHub();
		PumpStandIn.current().male = false;
		PumpStandIn.current().workDays = 321;
		host.tap("pump_user_information_rl");
		host.tap("title_image_right");
		assertEquals("泵数据同步成功", host.lastToast());
		assertEquals("女", host.text("pump_user_info_sex_tv"));
		assertEquals("2016年03月15日", host.text("pump_user_info_start_treatment_tv"));
		assertEquals("321", host.text("pump_user_info_workdays_tv"));
		host.back();
		host.tap("pump_user_information_rl");
		assertEquals("女", host.text("pump_user_info_sex_tv"));
		assertEquals("321", host.text("pump_user_info_workdays_tv"));
	}

	/**
	 * The work status is read from the pump and uploaded, twice; the history and the latest
	 * come from the server.
	 */
	@Test
	public void workStatus() throws Exception {
		openHub();
		PumpStandIn.current().battery = 63;
		PumpStandIn.current().obstructed = true;
		host.tap("pump_user_work_status_rl");
		host.tap("pump_work_status_synchro_btn");
		assertEquals("泵数据同步成功", host.lastToast());
		assertTrue(host.show(), rows("pump_work_status_list").endsWith("| 63% | 50.0μg | 阻塞 | 100μg/ml | 60min | 5μg"));
		PumpStandIn.current().battery = 62;
		PumpStandIn.current().obstructed = false;
		host.tap("pump_work_status_synchro_btn");
		assertTrue(host.show(), rows("pump_work_status_list").endsWith("| 62% | 50.0μg | 正常 | 100μg/ml | 60min | 5μg"));
		host.tap("pump_work_status_history_btn");
		String history = rows("pump_work_status_list");
		assertTrue(history, history.matches("rows: 2 \\| \\d{4}-\\d\\d-\\d\\d [0-9:]+ \\| 62% \\| 50.0μg \\| 正常 .*\\| 63% \\| 50.0μg \\| 阻塞 .*"));
		host.back();
		host.tap("pump_user_work_status_rl");
		assertTrue(host.show(), rows("pump_work_status_list").matches("rows: 1 \\| [-0-9: ]+ \\| 62% .*"));
	}

	/** The alarms are read from the pump and uploaded; the latest and the history come from the server. */
	@Test
	public void alarmRecords() throws Exception {
		openHub();
		host.tap("pump_user_callpolice_rl");
		host.tap("pump_alarm_synchro_btn");
		assertEquals("新增泵数据成功", host.lastToast());
		assertEquals("rows: 2 | 8:30 12/25 | 01 | 阻塞 | 20:05 12/26 | 03 | 药尽", rows("pump_user_work_record_callpolic_list"));
		host.back();
		host.tap("pump_user_callpolice_rl");
		assertEquals("rows: 2 | 8:30 12/25 | 01 | 阻塞 | 20:05 12/26 | 03 | 药尽", rows("pump_user_work_record_callpolic_list"));
		host.tap("pump_alarm_history_btn");
		assertTrue(host.show(), rows("pump_user_work_record_callpolic_list").endsWith("| 8:30 12/25 | 01 | 阻塞 | 20:05 12/26 | 03 | 药尽"));
	}

	/** The daily totals are read from the pump and shown; the latest and the history come from the server. */
	@Test
	public void dailyTotals() throws Exception {
		openHub();
		PumpStandIn.current().dailyTotals.get(1)[5] = 155;
		host.tap("pump_user_totaldaily_rl");
		host.tap("pump_totaldaily_synchro_btn");
		String synced = rows("pump_user_work_record_totaldaily_list");
		assertEquals("rows: 2 | 12月25日日总纪录 | 10ug | 2ug | 5ug | 120ug | 12月26日日总纪录 | 12ug | 3ug | 6ug | 155ug", synced);
		host.back();
		host.tap("pump_user_totaldaily_rl");
		assertEquals(synced, rows("pump_user_work_record_totaldaily_list"));
		host.tap("pump_totaldaily_history_btn");
		assertTrue(host.show(), rows("pump_user_work_record_totaldaily_list").endsWith(synced.substring(synced.indexOf(" | "))));
	}

	/** A pump without alarms or daily totals answers "no records", and the screens say so. */
	@Test
	public void pumpWithoutRecords() throws Exception {
		openHub();
		PumpStandIn.current().alarms.clear();
		PumpStandIn.current().dailyTotals.clear();
		host.tap("pump_user_callpolice_rl");
		host.tap("pump_alarm_synchro_btn");
		assertEquals("无报警记录", host.lastToast());
		host.back();
		host.tap("pump_user_totaldaily_rl");
		host.tap("pump_totaldaily_synchro_btn");
		assertEquals("无日记录", host.lastToast());
	}

	/** A phone without Bluetooth LE: the sync says so and the screen closes. */
	@Test
	public void phoneWithoutBluetooth() throws Exception {
		openHub();
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		host.tap("pump_user_work_status_rl");
		host.tap("pump_work_status_synchro_btn");
		assertEquals("您的设备不支持蓝牙低功耗", host.lastToast());
		assertEquals("PumpUser", host.screenName());
	}

	/** A list's rows as the host shows them: "rows: N | text | text ...". */
	private String rows(String list) {
		String screen = host.show();
		int start = screen.indexOf(list);
		assertTrue(screen, start >= 0);
		StringBuilder out = new StringBuilder();
		for (String line : screen.substring(start).split("\n")) {
			String t = line.trim();
			if (t.startsWith("rows:")) {
				out.append(t);
			} else if (t.startsWith("[") && out.length() > 0) {
				// the row's texts without their labels (时间：...)
				out.append(t.substring(t.indexOf(']') + 1).replaceAll(" \\| [^|]*：(?= \\||$)", ""));
			} else if (out.length() > 0) {
				break;
			}
		}
		return out.toString();
	}
}
