/*
 * Turns JSON response strings from the pump service into lists of app model objects: infusion
 * setting changes, the latest infusion setting, patient information, pump records and shortcuts.
 * Each static method parses the whole string with org.json, and most of them put an entry holding
 * only the top-level status object's code and message first in the list, followed by one entry per
 * parsed pump record. Fields are copied only when their key is present, so an absent key leaves
 * that model field as the model sets it. A JSONException makes a method print its stack trace and
 * return null rather than a partly filled list.
 */
package com.dorlafen.app.android.util;
import com.dorlafen.app.android.obj.AlarmRecord;
import com.dorlafen.app.android.obj.DailyRecord;
import com.dorlafen.app.android.obj.InfusionSet;
import com.dorlafen.app.android.obj.InfusionSetting;
import com.dorlafen.app.android.obj.PumpDataObj;
import com.dorlafen.app.android.obj.PumpUserInfo;
import com.dorlafen.app.android.obj.PumpWorkStatus;
import com.dorlafen.app.android.obj.Shortcuts;
import com.dorlafen.app.android.obj.Status;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static parsers with no fields, so no state is shared between calls and they may run
 * in any order.
 */
public class JsonData {

	/**
	 * 返回泵设置变更列表
	 */
	public static List<InfusionSetting> getInfusionsetting(String result) {
		JSONObject jsondata = null;
		// The list's first element, when the response has a status key, carries only the return
		// status and no date or infusion set; real records follow it. Example: a status plus two
		// pump_data entries that both have parsed_content yields three elements.
		List<InfusionSetting> l = new ArrayList<InfusionSetting>();
		try {
			jsondata = new JSONObject(result);
			if (jsondata.has("status")) {
				InfusionSetting data = new InfusionSetting();
				JSONObject status = jsondata.getJSONObject("status");
				Status s = new Status();
				if (status.has("code"))
					s.setCode(status.getString("code"));
				if (status.has("message"))
					s.setMessage(status.getString("message"));
				data.setReturnStatus(s);
				l.add(data);
			}
			if (jsondata.has("data")) {
				JSONObject datas = jsondata.getJSONObject("data");
				if (datas.has("pump_data")) {
					// pump_data is read as an array here; getLastInfusionsetting reads the same
					// key as a single object.
					JSONArray pump_datas = datas.getJSONArray("pump_data");
					for (int i = 0; i < pump_datas.length(); i++) {
						InfusionSetting data = new InfusionSetting();
						// Each pump_data element must be a JSON object, because a cast to
						// JSONObject on another type throws ClassCastException, which the
						// JSONException handler below does not catch.
						JSONObject pump_jo = (JSONObject) pump_datas.get(i);
						if (pump_jo.has("date"))
							data.setDate(pump_jo.getString("date"));
						if (pump_jo.has("parsed_content")) {
							JSONObject pc = pump_jo
									.getJSONObject("parsed_content");
							if (pc.has("infusion_set")) {
								JSONArray infusion_sets = pc
										.getJSONArray("infusion_set");
								List<InfusionSet> infusion_settings = new ArrayList<InfusionSet>();
								// Dose and time pairs are kept in the order they appear in the
								// array.
								for (int j = 0; j < infusion_sets.length(); j++) {
									JSONObject infusion_jo = (JSONObject) infusion_sets
											.get(j);
									InfusionSet infusion_set = new InfusionSet();
									if (infusion_jo.has("dose"))
										infusion_set.setDose(infusion_jo
												.getString("dose"));
									if (infusion_jo.has("time"))
										infusion_set.setTime(infusion_jo
												.getString("time"));
									infusion_settings.add(infusion_set);
								}
								data.setInfusionSet(infusion_settings);
							}
							// Only entries with parsed_content are added, so a pump_data entry
							// carrying just a date is dropped, while one with parsed_content but
							// no infusion_set is kept with no infusion list set.
							l.add(data);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Returning null instead of the list built so far means callers must check for null
			// before looking for the status entry.
			return null;
		}
		return l;
	}

	public static List<InfusionSetting> getLastInfusionsetting(String result) {
		JSONObject jsondata = null;
		// Builds the same shape as getInfusionsetting, but pump_data is one object, so the result
		// holds at most the status entry plus one setting.
		List<InfusionSetting> l = new ArrayList<InfusionSetting>();
		try {
			jsondata = new JSONObject(result);
			if (jsondata.has("status")) {
				InfusionSetting data = new InfusionSetting();
				JSONObject status = jsondata.getJSONObject("status");
				Status s = new Status();
				if (status.has("code"))
					s.setCode(status.getString("code"));
				if (status.has("message"))
					s.setMessage(status.getString("message"));
				data.setReturnStatus(s);
				l.add(data);
			}
			if (jsondata.has("data")) {
				JSONObject datas = jsondata.getJSONObject("data");
				if (datas.has("pump_data")) {
					InfusionSetting data = new InfusionSetting();
					// getJSONObject throws JSONException when pump_data is an array, so a response
					// in the array form read by getInfusionsetting makes this method return null.
					JSONObject pump_jo = datas.getJSONObject("pump_data");
					if (pump_jo.has("date"))
						data.setDate(pump_jo.getString("date"));
					if (pump_jo.has("parsed_content")) {
						JSONObject pc = pump_jo
								.getJSONObject("parsed_content");
						if (pc.has("infusion_set")) {
							JSONArray infusion_sets = pc
									.getJSONArray("infusion_set");
							List<InfusionSet> infusion_settings = new ArrayList<InfusionSet>();
							for (int j = 0; j < infusion_sets.length(); j++) {
								JSONObject infusion_jo = (JSONObject) infusion_sets
										.get(j);
								InfusionSet infusion_set = new InfusionSet();
								if (infusion_jo.has("dose"))
									infusion_set.setDose(infusion_jo
											.getString("dose"));
								if (infusion_jo.has("time"))
									infusion_set.setTime(infusion_jo
											.getString("time"));

								infusion_settings.add(infusion_set);
							}
							data.setInfusionSet(infusion_settings);
						}
						// As in getInfusionsetting, a record without parsed_content is left out,
						// leaving only the status entry.
						l.add(data);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return l;
	}

	public static List<InfusionSetting> getPumpInfusionSettingData(
			String data) {
		List<InfusionSetting> list = new ArrayList<InfusionSetting>();
		InfusionSetting infusionSetting = new InfusionSetting();
		try {
			infusionSetting.setDate("aaa");
			list.add(infusionSetting);
			// Takes a single pump record object rather than a full response, so there is no status
			// or data wrapper to unwrap.
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject.has("date")) {
				
				infusionSetting.setDate(jsonObject.getString("date"));
			}
			if (jsonObject.has("parsed_content")) {
				JSONObject parsedContent = jsonObject.getJSONObject("parsed_content");
				if (parsedContent.has("infusion_set")) {
					JSONArray infusionSets = parsedContent.getJSONArray("infusion_set");
					List<InfusionSet> infusionSetList = new ArrayList<InfusionSet>();
					for (int i = 0; i < infusionSets.length(); i++) {
						// Elements of infusion_set must be JSON objects, since the cast fails with
						// an uncaught ClassCastException on any other type.
						JSONObject infusionSetJO = (JSONObject) infusionSets.get(i);
						InfusionSet infusionSet1 = new InfusionSet();
						if (infusionSetJO.has("dose")) {
							infusionSet1.setDose(infusionSetJO.getString("dose"));
						}
						if (infusionSetJO.has("time")) {
							infusionSet1.setTime(infusionSetJO.getString("time"));
						}
						System.out.println("执行");
						infusionSetList.add(infusionSet1);
					}
					
					infusionSetting.setInfusionSet(infusionSetList);
					
				}
				list.add(infusionSetting);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	/**
	 * 获取泵个人信息数据
	 */
	public static List<PumpUserInfo> getPumpUserInfo(String returnResult) {

		JSONObject jsonObject = null;
		// When the response has a status key, the first element carries only that status; the
		// patient fields are read from patient_info inside each pump_data element's
		// parsed_content.
		List<PumpUserInfo> infos = new ArrayList<PumpUserInfo>();
		try {
			jsonObject = new JSONObject(returnResult);
			if (jsonObject.has("status")) {
				PumpUserInfo pui = new PumpUserInfo();
				Status status = new Status();
				JSONObject status_jo = jsonObject.getJSONObject("status");
				if (status_jo.has("code")) {
					status.setCode(status_jo.getString("code"));
				}
				if (status_jo.has("message")) {
					status.setMessage(status_jo.getString("message"));
				}
				pui.setResultStatus(status);
				infos.add(pui);
			}
			if (jsonObject.has("data")) {
				JSONObject jo = jsonObject.getJSONObject("data");
				if (jo.has("pump_data")) {
					// One PumpUserInfo is created before the loop, so the patient fields of every
					// pump_data element are written into that single instance.
					PumpUserInfo pui = new PumpUserInfo();
					JSONArray pump_data_ja = jo.getJSONArray("pump_data");
					for (int i = 0; i < pump_data_ja.length(); i++) {
						JSONObject parsed_content_jo = (JSONObject) pump_data_ja
								.get(i);
						if (parsed_content_jo.has("parsed_content")) {
							JSONObject patient_info_jo = parsed_content_jo
									.getJSONObject("parsed_content");
							if (patient_info_jo.has("patient_info")) {
								JSONObject p_i = patient_info_jo
										.getJSONObject("patient_info");
								// sex, work_day and the start day, month and year are each read as
								// strings, and any key missing from patient_info is skipped.
								if (p_i.has("sex")) {
									pui.setSex(p_i.getString("sex"));
								}
								if (p_i.has("work_day")) {
									pui.setWorkDay(p_i.getString("work_day"));
								}
								if (p_i.has("start_day")) {
									pui.setStartDay(p_i.getString("start_day"));
								}
								if (p_i.has("start_month")) {
									pui.setStartMonth(p_i
											.getString("start_month"));
								}
								if (p_i.has("start_year")) {
									pui.setStartYear(p_i
											.getString("start_year"));
								}

							}
						}
						// The add runs even when an element has no parsed_content or no
						// patient_info.
						infos.add(pui);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return infos;
	}

	public static List<PumpDataObj> getPumpData(String result) {
		JSONObject jsondata = null;
		// Unlike getInfusionsetting, every pump_data element becomes an entry even without
		// parsed_content, so a record with only a date is still returned with its date set.
		List<PumpDataObj> l = new ArrayList<PumpDataObj>();
		try {
			jsondata = new JSONObject(result);
			if (jsondata.has("status")) {
				PumpDataObj data = new PumpDataObj();
				JSONObject status = jsondata.getJSONObject("status");
				Status s = new Status();
				if (status.has("code"))
					s.setCode(status.getString("code"));
				if (status.has("message"))
					s.setMessage(status.getString("message"));
				data.setResultStatus(s);
				l.add(data);
			}
			if (jsondata.has("data")) {
				JSONObject datas = jsondata.getJSONObject("data");
				if (datas.has("pump_data")) {
					JSONArray pump_datas = datas.getJSONArray("pump_data");

					for (int i = 0; i < pump_datas.length(); i++) {
						PumpDataObj data = new PumpDataObj();
						JSONObject pump_jo = (JSONObject) pump_datas.get(i);
						if (pump_jo.has("date"))
							data.setDate(pump_jo.getString("date"));
						if (pump_jo.has("parsed_content")) {
							JSONObject pc = pump_jo
									.getJSONObject("parsed_content");

							// Each alarm record's month, day, hour, minute, code and reason are
							// read as strings, and the records keep their array order.
							if (pc.has("alarm_record")) {
								JSONArray alarm_records = pc
										.getJSONArray("alarm_record");
								List<AlarmRecord> alarm_records_src = new ArrayList<AlarmRecord>();
								for (int j = 0; j < alarm_records.length(); j++) {
									AlarmRecord alarm_record = new AlarmRecord();
									JSONObject alarm_record_jo = (JSONObject) alarm_records
											.get(j);
									if (alarm_record_jo.has("month"))
										alarm_record
												.setMonth(alarm_record_jo
														.getString("month"));
									if (alarm_record_jo.has("minute"))
										alarm_record
												.setMinute(alarm_record_jo
														.getString("minute"));
									if (alarm_record_jo.has("day"))
										alarm_record.setDay(alarm_record_jo
												.getString("day"));
									if (alarm_record_jo.has("hour"))
										alarm_record.setHour(alarm_record_jo
												.getString("hour"));
									if (alarm_record_jo.has("code"))
										alarm_record.setCode(alarm_record_jo
												.getString("code"));
									if (alarm_record_jo.has("reason"))
										alarm_record.setReason(alarm_record_jo
												.getString("reason"));

									alarm_records_src.add(alarm_record);
								}
								data.setAlarmRecords(alarm_records_src);
							}
							// pump_status is a single object, so each record gets at most one
							// PumpWorkStatus, holding dose, concentration, interval, battery
							// quantity and obstruction values as strings.
							if (pc.has("pump_status")) {
								JSONObject pump_status_jo = pc
										.getJSONObject("pump_status");
								PumpWorkStatus pws = new PumpWorkStatus();
								if (pump_status_jo.has("infusion_dose"))
									pws.setInfusionDose(pump_status_jo
											.getString("infusion_dose"));
								if (pump_status_jo.has("concentration"))
									pws.setConcentration(pump_status_jo
											.getString("concentration"));
								if (pump_status_jo.has("infusion_interval"))
									pws.setInfusionInterval(pump_status_jo
											.getString("infusion_interval"));
								if (pump_status_jo
										.has("quantity_of_electricity"))
									pws.setQuantityOfElectricity(pump_status_jo
											.getString("quantity_of_electricity"));
								if (pump_status_jo.has("dose"))
									pws.setDose(pump_status_jo
											.getString("dose"));
								if (pump_status_jo.has("obstruction_sign"))
									pws.setObstructionSign(pump_status_jo
											.getString("obstruction_sign"));
								data.setPumpWorkStatus(pws);
							}
							// Each daily_record element gives one DailyRecord with its month, day
							// and average, maximum, minimum and total doses, all kept as strings.
							if (pc.has("daily_record")) {
								JSONArray infusion_sets = pc
										.getJSONArray("daily_record");
								List<DailyRecord> Daily_Records = new ArrayList<DailyRecord>();
								for (int j = 0; j < infusion_sets.length(); j++) {
									JSONObject infusion_jo = (JSONObject) infusion_sets
											.get(j);
									DailyRecord daily = new DailyRecord();
									if (infusion_jo.has("month"))
										daily.setMonth(infusion_jo
												.getString("month"));
									if (infusion_jo.has("day"))
										daily.setDay(infusion_jo
												.getString("day"));
									if (infusion_jo.has("average_dose"))
										daily.setAverageDose(infusion_jo
												.getString("average_dose"));
									if (infusion_jo.has("maximum_dose"))
										daily.setMaximumDose(infusion_jo
												.getString("maximum_dose"));
									if (infusion_jo.has("total_dose"))
										daily.setTotalDose(infusion_jo
												.getString("total_dose"));
									if (infusion_jo.has("minimum_dose"))
										daily.setMinimumDose(infusion_jo
												.getString("minimum_dose"));

									Daily_Records.add(daily);
								}
								data.setDailyRecords(Daily_Records);
							}
						}
						// Records are appended after the status entry in the same order as the
						// pump_data array.
						l.add(data);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return l;
	}

	public static List<Shortcuts> getShortcuts(String result) {
		JSONObject jo = null;
		// No status entry is produced here, so every element of the result is a shortcut.
		List<Shortcuts> shortcutslist = new ArrayList<Shortcuts>();
		try {

			jo = new JSONObject(result);
			// A response without data or without shortcuts gives an empty list, not null.
			if (jo.has("data")) {
				JSONObject jo1 = jo.getJSONObject("data");
				if (jo1.has("shortcuts")) {
					JSONArray ja1 = jo1.getJSONArray("shortcuts");
					for (int i = 0; i < ja1.length(); i++) {
						// Elements of shortcuts must be JSON objects; because the handler below
						// catches Exception, a failed cast also ends in null rather than
						// propagating.
						JSONObject jo2 = (JSONObject) ja1.get(i);
						Shortcuts shortcuts = new Shortcuts();
						if (jo2.has("id"))
							shortcuts.setId(jo2.getString("id"));
						if (jo2.has("mark"))
							shortcuts.setMark(jo2.getString("mark"));
						if (jo2.has("name"))
							shortcuts.setName(jo2.getString("name"));
						if (jo2.has("image"))
							shortcuts.setImage(jo2.getString("image"));
						shortcutslist.add(shortcuts);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while parsing, not only a JSONException, leads to null instead of the
			// shortcuts read so far.
			return null;
		}
		return shortcutslist;
	}
}
