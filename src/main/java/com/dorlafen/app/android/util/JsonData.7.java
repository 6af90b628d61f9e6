/*
 * Turns JSON response strings into model objects: scale and evaluation templates, a phone string,
 * app upgrade info, treatment plan trees, index groups and index items. Every method builds a
 * JSONObject from the given string, copies the optional "status" object's code and message into a
 * Status, then walks "data" and copies each key that is present through a setter, leaving absent
 * keys unset. The methods share no state, so they can be called in any order and from any thread.
 * They differ in how they report status and failure. Some return one object with the status
 * attached; the list methods put a status-only element at the head of the list. On a parse error
 * some return null and others return a partly filled result.
 */
package com.dorlafen.app.android.util;

import com.dorlafen.app.android.obj.App;
import com.dorlafen.app.android.obj.Disease;
import com.dorlafen.app.android.obj.EvaluationTemaplates;
import com.dorlafen.app.android.obj.IndexChangeObj;
import com.dorlafen.app.android.obj.IndexItems;
import com.dorlafen.app.android.obj.InterpretationIntervals;
import com.dorlafen.app.android.obj.ScaleDimensions;
import com.dorlafen.app.android.obj.ScaleTemplates;
import com.dorlafen.app.android.obj.ScaleTime;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.TreatTemplateGroups;
import com.dorlafen.app.android.obj.TreatTemplates;
import com.dorlafen.app.android.obj.TreatmentPlan;
import com.dorlafen.app.android.obj.Updata;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static parsers live here, and no instance field is read or written, so nothing carries over
 * from one call to the next.
 */
public class JsonData {

	/**获取量表模版信息
     * @param result
     * @return
     */
	public static ScaleTemplates getScaleTemplates(String result){
		JSONObject jsondata;
		try {
			// A string that is not a JSON object fails here, and the broad catch below turns that
			// into a null result.
			jsondata = new JSONObject(result);
			// The template is created before the "data" check, but it is only handed back when
			// "data" exists.
			ScaleTemplates templates = new ScaleTemplates();
			if(jsondata.has("status")){
				Status status = new Status();
				JSONObject s = jsondata.getJSONObject("status");
				if(s.has("code")){
    				status.setCode(s.getString("code"));	
    			}
    			if(s.has("message")){
    				status.setMessage(s.getString("message"));
    			}
    			templates.setStatus(status);
			}
			// Only a response with a "data" key yields a result. A response with "status" but no
			// "data" reaches the final return null, so the status parsed above is lost to the
			// caller.
			if(jsondata.has("data")){
				JSONObject data = jsondata.getJSONObject("data");
				// If "data" lacks "scale_template", the returned template carries only its status,
				// with every other field unset.
				if(data.has("scale_template")){
					JSONObject scaletemplateJo = data.getJSONObject("scale_template");
					if(scaletemplateJo.has("id")){
						templates.setId(scaletemplateJo.getString("id"));
					}
					if(scaletemplateJo.has("name")){
						templates.setName(scaletemplateJo.getString("name"));
					}
					if(scaletemplateJo.has("created_at")){
						templates.setCreatedAt(scaletemplateJo.getString("created_at"));
					}
					if(scaletemplateJo.has("interpretation_intervals")){
						ArrayList<InterpretationIntervals> intervals = new ArrayList<InterpretationIntervals>();
						// getJSONArray throws when the key exists but holds something other than
						// an array, such as JSON null. That aborts the whole parse, and the method
						// returns null rather than a partial template.
						JSONArray intervalsJa = scaletemplateJo.getJSONArray("interpretation_intervals");
						for(int in = 0;in<intervalsJa.length();in++){
							JSONObject intervalsJo = intervalsJa.getJSONObject(in);
							InterpretationIntervals interval = new InterpretationIntervals();
							if(intervalsJo.has("id")){
								interval.setId(intervalsJo.getString("id"));
							}
							if(intervalsJo.has("from")){
								// The bounds are read with getInt, so {"from":0,"to":10} gives an
								// interval from 0 to 10. The value goes through setForm, the
								// setter's name as it stands.
								interval.setForm(intervalsJo.getInt("from"));
							}
							if(intervalsJo.has("to")){
								interval.setTo(intervalsJo.getInt("to"));
							}
							if(intervalsJo.has("content")){
								interval.setContent(intervalsJo.getString("content"));
							}
							intervals.add(interval);
						}
						templates.setIntervals(intervals);
					}
					if(scaletemplateJo.has("scale_items")){
						ArrayList<ScaleTime> scaleTimes = new ArrayList<ScaleTime>();
						JSONArray scaleTimesJa = scaletemplateJo.getJSONArray("scale_items");
						// Items are appended in array order, and "seq" is copied as a string
						// without sorting, so any ordering by seq is left to the caller.
						for(int j =0;j<scaleTimesJa.length();j++){
							JSONObject scaleTimesJo= scaleTimesJa.getJSONObject(j);
							ScaleTime scaleTime = new ScaleTime();
							if(scaleTimesJo.has("id")){
								scaleTime.setId(scaleTimesJo.getString("id"));
							}
							if(scaleTimesJo.has("seq")){
								scaleTime.setSeq(scaleTimesJo.getString("seq"));
							}
							if(scaleTimesJo.has("name")){
								scaleTime.setName(scaleTimesJo.getString("name"));
							}
							if(scaleTimesJo.has("item_value")){
								scaleTime.setItemValue(scaleTimesJo.getString("item_value"));
							}
							if(scaleTimesJo.has("item_point")){
								scaleTime.setItemPoint(scaleTimesJo.getString("item_point"));
							}
							scaleTimes.add(scaleTime);
						}
						templates.setScaleTime(scaleTimes);
					}
					if(scaletemplateJo.has("scale_dimensions")){
						ArrayList<ScaleDimensions> scaleDimensions = new ArrayList<ScaleDimensions>();
						JSONArray scaleDimensionsJa = scaletemplateJo.getJSONArray("scale_dimensions");
						// Each dimension carries its own interpretation intervals, parsed by the
						// same rules as the template-level loop above. A change to one interval
						// loop needs the same change in the other.
						for(int j =0;j<scaleDimensionsJa.length();j++){
							JSONObject scaleDimensionsJo = scaleDimensionsJa.getJSONObject(j);
							ScaleDimensions scaleDimension = new ScaleDimensions();
							if(scaleDimensionsJo.has("id")){
								scaleDimension.setId(scaleDimensionsJo.getString("id"));
							}
							if(scaleDimensionsJo.has("category")){
								scaleDimension.setCategory(scaleDimensionsJo.getString("category"));
							}
							if(scaleDimensionsJo.has("cn_name")){
								scaleDimension.setCnName(scaleDimensionsJo.getString("cn_name"));
							}
							if(scaleDimensionsJo.has("rule")){
								scaleDimension.setRule(scaleDimensionsJo.getString("rule"));
							}
							if(scaleDimensionsJo.has("interpretation_intervals")){
								ArrayList<InterpretationIntervals> intervals = new ArrayList<InterpretationIntervals>();
								JSONArray intervalsJa = scaleDimensionsJo.getJSONArray("interpretation_intervals");
								for(int in = 0;in<intervalsJa.length();in++){
									JSONObject intervalsJo = intervalsJa.getJSONObject(in);
									InterpretationIntervals interval = new InterpretationIntervals();
									if(intervalsJo.has("id")){
										interval.setId(intervalsJo.getString("id"));
									}
									if(intervalsJo.has("from")){
										interval.setForm(intervalsJo.getInt("from"));
									}
									if(intervalsJo.has("to")){
										interval.setTo(intervalsJo.getInt("to"));
									}
									if(intervalsJo.has("content")){
										interval.setContent(intervalsJo.getString("content"));
									}
									intervals.add(interval);
								}
								scaleDimension.setIntervals(intervals);
							}
							scaleDimensions.add(scaleDimension);
						}
						templates.setScaleDimensions(scaleDimensions);
					}
				}
				return templates;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**获取评估模版信息
     * @param result
     * @return
     */
	public static EvaluationTemaplates getEvaluationTemaplates(String result){
		JSONObject jsondata;
		try {
			// The shape follows getScaleTemplates, but the object is read from
			// "evaluation_template", with no intervals or dimensions. The result is again null
			// unless "data" is present and the whole parse succeeds.
			jsondata = new JSONObject(result);
			EvaluationTemaplates temaplates = new EvaluationTemaplates();
			if(jsondata.has("status")){
				Status status = new Status();
				JSONObject s = jsondata.getJSONObject("status");
				if(s.has("code")){
    				status.setCode(s.getString("code"));	
    			}
    			if(s.has("message")){
    				status.setMessage(s.getString("message"));
    			}
    			temaplates.setStatus(status);
			}
			if(jsondata.has("data")){
				JSONObject data = jsondata.getJSONObject("data");
				// A missing "evaluation_template" still returns the object, carrying only its
				// status.
				if(data.has("evaluation_template")){
					JSONObject evaluationTemplateJo = data.getJSONObject("evaluation_template");
					if(evaluationTemplateJo.has("id")){
						temaplates.setId(evaluationTemplateJo.getString("id"));
					}
					if(evaluationTemplateJo.has("name")){
						temaplates.setName(evaluationTemplateJo.getString("name"));
					}
					if(evaluationTemplateJo.has("category")){
						temaplates.setCategory(evaluationTemplateJo.getString("category"));
					}
					if(evaluationTemplateJo.has("evaluation_items")){
						// Evaluation items reuse ScaleTime and fill the same five fields as scale
						// items, so screens that show scale items can take these lists too.
						ArrayList<ScaleTime> scaleTimes = new ArrayList<ScaleTime>();
						JSONArray evaluationItemsJa = evaluationTemplateJo.getJSONArray("evaluation_items");
						for(int j =0;j<evaluationItemsJa.length();j++){
							JSONObject evaluationItemsJo= evaluationItemsJa.getJSONObject(j);
							ScaleTime scaleTime = new ScaleTime();
							if(evaluationItemsJo.has("id")){
								scaleTime.setId(evaluationItemsJo.getString("id"));
							}
							if(evaluationItemsJo.has("seq")){
								scaleTime.setSeq(evaluationItemsJo.getString("seq"));
							}
							if(evaluationItemsJo.has("name")){
								scaleTime.setName(evaluationItemsJo.getString("name"));
							}
							if(evaluationItemsJo.has("item_value")){
								scaleTime.setItemValue(evaluationItemsJo.getString("item_value"));
							}
							if(evaluationItemsJo.has("item_point")){
								scaleTime.setItemPoint(evaluationItemsJo.getString("item_point"));
							}
							scaleTimes.add(scaleTime);
						}
						temaplates.setScaleTime(scaleTimes);
					}
				}
				return temaplates;
			}
		} catch (Exception e) {
			// Any exception, including a malformed items array, ends here and gives null.
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**获取手机号码
     * @param data
     * @return
     */
	public static String getPhone(String data){
		// The result stays null unless the status code matches and "data.content_array" exists.
		String result = null;
		// This Status is local and only serves the code check below; the message is read but never
		// returned.
		Status status = new Status();
		try {
			JSONObject object = new JSONObject(data);
			if(object.has("status")){
        		JSONObject statusJson = object.getJSONObject("status");
                if(statusJson.has("code")){
                    status.setCode(statusJson.getString("code"));
                }
                if(statusJson.has("message")){
                    status.setMessage(statusJson.getString("message"));
                }
        	}
			// Only the code "20000" unlocks the data. A missing status or any other code returns
			// null. Calling equals on the literal keeps the check from throwing if getCode returns
			// null.
			if("20000".equals(status.getCode())){
				if(object.has("data")){
					JSONObject dataJson = object.getJSONObject("data");
					if(dataJson.has("content_array")){
						// The "content_array" value is returned as the string from getString and
						// is not parsed further here.
						result = dataJson.getString("content_array");
					}
				}
			}else{
				result = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	
	
	/**获取APP版本
     * @param data
     * @return
     */
	public static Updata getUpdata(String data){
		// The Updata is created up front and always returned, never null. After a parse error it
		// holds whatever was set before the failure.
		Updata updata = new Updata();
		try {
			JSONObject object = new JSONObject(data);
			if(object.has("status")){
				Status status = new Status();
        		JSONObject statusJson = object.getJSONObject("status");
                if(statusJson.has("code")){
                	status.setCode(statusJson.getString("code"));
                }
                if(statusJson.has("message")){
                	status.setMessage(statusJson.getString("message"));
                }
                updata.setResultStatus(status);
        	}
			// Without "data" or "terminal_app", the result carries only the status, if one was
			// sent.
			if(object.has("data")){
    			JSONObject dataJson = object.getJSONObject("data");
    			if(dataJson.has("terminal_app")){
    				JSONObject appJson = dataJson.getJSONObject("terminal_app");
    				if(appJson.has("id")){
    					updata.setId(appJson.getString("id"));
    				}
    				if(appJson.has("visited_count")){
    					updata.setVisitedCount(appJson.getString("visited_count"));;
    				}
    				if(appJson.has("is_upgrade")){
    					updata.setIsUpgrade(appJson.getBoolean("is_upgrade"));
    				}
    				// Unlike the guarded read above, this read has no has() check. A
    				// "terminal_app" without "is_upgrade" throws a JSONException, which is caught
    				// below and leaves the App unset. When the flag is true, "app" must be an
    				// object for the same reason.
    				if(appJson.getBoolean("is_upgrade")){
    					App app = new App();
    					JSONObject appinfo = appJson.getJSONObject("app");
    					if(appinfo.has("name")){
    						app.setName(appinfo.getString("name"));
    					}
    					if(appinfo.has("platform")){
    						app.setPlatform(appinfo.getString("platform"));
    					}
    					if(appinfo.has("key")){
    						app.setKey(appinfo.getString("key"));
    					}
    					if(appinfo.has("current_version")){
    						app.setCurrentVersion(appinfo.getString("current_version"));;
    					}
    					if(appinfo.has("interface_version")){
    						app.setInterfaceVersion(appinfo.getString("interface_version"));;
    					}
    					if(appinfo.has("min_os_version")){
    						app.setMinOsVersion(appinfo.getString("min_os_version"));;
    					}
    					if(appinfo.has("min_interface_version")){
    						app.setMinInterfaceVersion(appinfo.getString("min_interface_version"));
    					}
    					if(appinfo.has("download_url")){
    						app.setDownloadUrl(appinfo.getString("download_url"));
    					}
    					// An App is attached only when an upgrade is flagged, so callers can treat
    					// a missing App as no upgrade.
    					updata.setApp(app);
    				}
    			}
    			
        	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return updata;
	}
	
	/**个案检查模版组
     * @param data
     * @return
     */
	public static List<TreatmentPlan> getTreatmantPlan(String data) {
		// The list mixes two kinds of entry: a status-only TreatmentPlan, then one holding the
		// diseases.
		List<TreatmentPlan> treatmentPlans = new ArrayList<TreatmentPlan>();
		try {
			JSONObject object = new JSONObject(data);
			// With a "status" key, the status entry sits at index 0.
			if (object.has("status")) {
				TreatmentPlan treatmentPlan = new TreatmentPlan();
				Status status = new Status();
				JSONObject statusJson = object.getJSONObject("status");
				if (statusJson.has("code")) {
					status.setCode(statusJson.getString("code"));
				}
				if (statusJson.has("message")) {
					status.setMessage(statusJson.getString("message"));
				}
				treatmentPlan.setResultStatus(status);
				treatmentPlans.add(treatmentPlan);
			}
			// When both keys are present the list is [status, data]. With only "data", the data
			// entry is at index 0, so callers cannot rely on a fixed index unless the server
			// always sends "status".
			if (object.has("data")) {
				TreatmentPlan treatmentPlan = new TreatmentPlan();
				JSONObject dataJson = object.getJSONObject("data");
				if (dataJson.has("diseases")) {
					JSONArray diseasesArray = dataJson.getJSONArray("diseases");
					List<Disease> diseases = new ArrayList<Disease>();
					for (int i = 0; i < diseasesArray.length(); i++) {
						Disease disease = new Disease();
						// The element is cast directly. A non-object element raises
						// ClassCastException, which the JSONException catch below does not handle,
						// so it reaches the caller.
						JSONObject diseasesJson = (JSONObject) diseasesArray.get(i);
						if(diseasesJson.has("cn_name")){
							disease.setCn_name(diseasesJson.getString("cn_name"));
						}
						if(diseasesJson.has("treat_template_groups")){
							List<TreatTemplateGroups> templateGroups = new ArrayList<TreatTemplateGroups>();
							JSONArray templateGroupsArray = diseasesJson.getJSONArray("treat_template_groups");
							for (int j = 0; j < templateGroupsArray.length(); j++) {
								JSONObject templateGroupsJson = (JSONObject) templateGroupsArray.get(j);
								TreatTemplateGroups templateGroup = new TreatTemplateGroups();
								if(templateGroupsJson.has("name")){
									templateGroup.setName(templateGroupsJson.getString("name"));
								}
								if(templateGroupsJson.has("treat_templates")){
									JSONArray treatTemplatesArray = templateGroupsJson
											.getJSONArray("treat_templates");
									List<TreatTemplates> treatTemplates = new ArrayList<TreatTemplates>();
									for (int k = 0; k < treatTemplatesArray.length(); k++) {
											TreatTemplates treatTemplate = new TreatTemplates();
											JSONObject treatTemplatesJson = (JSONObject) treatTemplatesArray.get(k);
											if(treatTemplatesJson.has("name")){
												treatTemplate.setName(treatTemplatesJson.getString("name"));
											}
											if(treatTemplatesJson.has("sub_case_history_id")){
												// The server's "sub_case_history_id" is stored
												// through setCaseHistoryId.
												treatTemplate.setCaseHistoryId(treatTemplatesJson.getString("sub_case_history_id"));
											}
											treatTemplates.add(treatTemplate);
									}
									templateGroup.setTreatTemplates(treatTemplates);
								}
								templateGroups.add(templateGroup);
							}
							disease.setTemplateGroups(templateGroups);
						}
						diseases.add(disease);
					}
					treatmentPlan.setDiseases(diseases);
				}
				// The data entry is added even when "diseases" is absent, leaving its diseases
				// unset.
				treatmentPlans.add(treatmentPlan);
			}
			return treatmentPlans;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null signals a JSON error. An empty list means neither "status" nor "data" was present.
		return null;
	}
	
	/**获取指标组
     * @param data
     * @return
     */
	public static List<IndexChangeObj> getIndexChangeGroup(String data) {
		// As with treatment plans, a status-only entry comes first when "status" exists, followed
		// by one entry per index group.
		List<IndexChangeObj> changeObjs = new ArrayList<IndexChangeObj>();
		try {
			JSONObject object = new JSONObject(data);
			if (object.has("status")) {
				IndexChangeObj changeObj = new IndexChangeObj();
				Status status = new Status();
				JSONObject statusJson = object.getJSONObject("status");
				if (statusJson.has("code")) {
					status.setCode(statusJson.getString("code"));
				}
				if (statusJson.has("message")) {
					status.setMessage(statusJson.getString("message"));
				}
				changeObj.setResultStatus(status);
				changeObjs.add(changeObj);
			}
			if(object.has("data")){
				JSONObject dataJson = object.getJSONObject("data");
				if(dataJson.has("index_groups")){
					JSONArray groupsArray = dataJson.getJSONArray("index_groups");
					for(int i=0;i<groupsArray.length();i++){
						// The direct cast has the same non-object case as the treatment plan
						// parser; the resulting ClassCastException is not caught here.
						JSONObject groupJson = (JSONObject) groupsArray.get(i);
						IndexChangeObj changeObj = new IndexChangeObj();
						if(groupJson.has("id")){
							changeObj.setId(groupJson.getString("id"));
						}
						if(groupJson.has("name")){
							changeObj.setName(groupJson.getString("name"));
						}
						if(groupJson.has("category")){
							changeObj.setCategory(groupJson.getString("category"));
						}
						changeObjs.add(changeObj);
					}
					// This early return gives the same list as the one below; it only skips the
					// remaining checks.
					return changeObjs;
				}
			}
			return changeObjs;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A JSONException gives null, even if some groups were already collected.
		return null;
	}
	
	/**获取指标
     * @param data
     * @return
     */
	public static List<IndexItems> getIndexItems(String data) {
		// The list is built before parsing starts and is returned on every path, so this method
		// never returns null.
		List<IndexItems> indexItems = new ArrayList<IndexItems>();
		try {
			JSONObject object = new JSONObject(data);
			if (object.has("status")) {
				Status status = new Status();
				IndexItems items = new IndexItems();
				JSONObject statusJson = object.getJSONObject("status");
				if (statusJson.has("code")) {
					status.setCode(statusJson.getString("code"));
				}
				if (statusJson.has("message")) {
					status.setMessage(statusJson.getString("message"));
				}
				items.setResultStatus(status);
				// The status entry is index 0 when "status" is present; the item entries follow
				// it.
				indexItems.add(items);
			}
			if(object.has("data")){
				JSONObject dataJson = object.getJSONObject("data");
				if(dataJson.has("index_items")){
					JSONArray itemsArray = dataJson.getJSONArray("index_items");
					for(int i=0;i<itemsArray.length();i++){
						// With a status and three items the list holds four entries, and the items
						// sit at indexes 1 to 3.
						IndexItems items = new IndexItems();
						JSONObject itemsJson = (JSONObject) itemsArray.get(i);
						if(itemsJson.has("id")){
							items.setId(itemsJson.getString("id"));
						}
						if(itemsJson.has("x_axis_unit")){
							// The axis units, "display_latest", "interval" and the count are all
							// kept as strings, so any numeric use is the caller's job.
							items.setxAxisUnit(itemsJson.getString("x_axis_unit"));
						}
						if(itemsJson.has("y_axis_unit")){
							items.setyAxisUnit(itemsJson.getString("y_axis_unit"));
						}
						if(itemsJson.has("display_latest")){
							items.setDisplayLatest(itemsJson.getString("display_latest"));
						}
						if(itemsJson.has("name")){
							items.setName(itemsJson.getString("name"));
						}
						if(itemsJson.has("category")){
							items.setCategory(itemsJson.getString("category"));
						}
						if(itemsJson.has("interval")){
							items.setInterval(itemsJson.getString("interval"));
						}
						if(itemsJson.has("inspect_items_count")){
							items.setInspectItemsCount(itemsJson.getString("inspect_items_count"));
						}
						indexItems.add(items);
					}
					return indexItems;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On a JSONException, or when "data" or "index_items" is missing, the list built so far is
		// returned, possibly empty or holding only the status. The other list parsers return null
		// on error instead.
		return indexItems;
	}
	
	

}
