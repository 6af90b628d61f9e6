/*
 * Turns JSON response strings from the server into the app's model objects, using org.json. Each
 * static method parses its input into a fresh JSONObject and walks the expected keys, guarding
 * every read with has() so an absent key leaves that model field untouched. Most responses carry a
 * "status" object with "code" and "message", which is copied into a Status. The methods share no
 * state and depend on no call order. Failures are handled differently: getStatus and getStr return
 * null on a parse error, while getUser, getDoctorUser and getKnowledge return whatever was filled
 * in before the error.
 */
package com.dorlafen.app.android.util;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.obj.AlarmRecord;
import com.dorlafen.app.android.obj.App;
import com.dorlafen.app.android.obj.Banners;
import com.dorlafen.app.android.obj.BigKnowledge;
import com.dorlafen.app.android.obj.Circle;
import com.dorlafen.app.android.obj.Comments;
import com.dorlafen.app.android.obj.DailyRecord;
import com.dorlafen.app.android.obj.Department;
import com.dorlafen.app.android.obj.Disease;
import com.dorlafen.app.android.obj.DiseaseHistories;
import com.dorlafen.app.android.obj.Doctor;
import com.dorlafen.app.android.obj.Drugs;
import com.dorlafen.app.android.obj.EvaluationTemaplates;
import com.dorlafen.app.android.obj.Families;
import com.dorlafen.app.android.obj.Hospital;
import com.dorlafen.app.android.obj.Index;
import com.dorlafen.app.android.obj.IndexChangeObj;
import com.dorlafen.app.android.obj.IndexDetails;
import com.dorlafen.app.android.obj.IndexItem;
import com.dorlafen.app.android.obj.IndexItems;
import com.dorlafen.app.android.obj.InfusionSet;
import com.dorlafen.app.android.obj.InfusionSetting;
import com.dorlafen.app.android.obj.InspectDataFiles;
import com.dorlafen.app.android.obj.InspectItem;
import com.dorlafen.app.android.obj.InspectItemWithSequence;
import com.dorlafen.app.android.obj.InspectItemWithSequences;
import com.dorlafen.app.android.obj.InspectResultStorage;
import com.dorlafen.app.android.obj.InspectResultStorages;
import com.dorlafen.app.android.obj.InterpretationIntervals;
import com.dorlafen.app.android.obj.InvationCode;
import com.dorlafen.app.android.obj.Items;
import com.dorlafen.app.android.obj.Knowledge;
import com.dorlafen.app.android.obj.KnowledgeFile;
import com.dorlafen.app.android.obj.LikeUser;
import com.dorlafen.app.android.obj.MedicalAdvice;
import com.dorlafen.app.android.obj.NestComments;
import com.dorlafen.app.android.obj.News;
import com.dorlafen.app.android.obj.NewsResource;
import com.dorlafen.app.android.obj.Notice;
import com.dorlafen.app.android.obj.Patient;
import com.dorlafen.app.android.obj.Provinces;
import com.dorlafen.app.android.obj.Pump;
import com.dorlafen.app.android.obj.PumpDataObj;
import com.dorlafen.app.android.obj.PumpUserInfo;
import com.dorlafen.app.android.obj.PumpWorkStatus;
import com.dorlafen.app.android.obj.QuestionFiles;
import com.dorlafen.app.android.obj.QuestionReplies;
import com.dorlafen.app.android.obj.Questions;
import com.dorlafen.app.android.obj.Replies;
import com.dorlafen.app.android.obj.Reservation;
import com.dorlafen.app.android.obj.ReservationUser;
import com.dorlafen.app.android.obj.RichText;
import com.dorlafen.app.android.obj.ScaleDimensions;
import com.dorlafen.app.android.obj.ScaleEvaluationHistories;
import com.dorlafen.app.android.obj.ScaleTemplates;
import com.dorlafen.app.android.obj.ScaleTime;
import com.dorlafen.app.android.obj.Shortcuts;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.Statuses;
import com.dorlafen.app.android.obj.SubCaseHistories;
import com.dorlafen.app.android.obj.SubCaseHistoryDetails;
import com.dorlafen.app.android.obj.SystemSetting;
import com.dorlafen.app.android.obj.TreatPrograms;
import com.dorlafen.app.android.obj.TreatTemplate;
import com.dorlafen.app.android.obj.TreatTemplateGroups;
import com.dorlafen.app.android.obj.TreatTemplates;
import com.dorlafen.app.android.obj.TreatmentDiaries;
import com.dorlafen.app.android.obj.TreatmentPlan;
import com.dorlafen.app.android.obj.Updata;
import com.dorlafen.app.android.obj.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that parse JSON responses into model objects.
 */
public class JsonData {

	/**
	 * Reads the code and message both from the nested "status" object and from the top level of
	 * the response. The top-level keys are read last, so they win. For example,
	 * {"status":{"code":"1"},"code":"2"} yields code "2". Returns null when the string is not a
	 * JSON object or a present key holds a value of the wrong type.
	 */
	public static Status getStatus(String data) {
		Status status = null;
		try {
			// The Status is created inside the try so that any JSONException below replaces it
			// with null. Callers therefore get either a fully read status or nothing.
			status = new Status();
			JSONObject jsonData = new JSONObject(data);
			if (jsonData.has("status")) {
				JSONObject object = jsonData.getJSONObject("status");
				if (object.has("code")) {
					status.setCode(object.getString("code"));
				}
				if (object.has("message")) {
					status.setMessage(object.getString("message"));
				}
			}
			// These top-level reads run whether or not a "status" object was present. They can
			// overwrite values taken from it just above.
			if (jsonData.has("code")) {
				status.setCode(jsonData.getString("code"));
			}
			if (jsonData.has("message")) {
				status.setMessage(jsonData.getString("message"));
			}
		} catch (JSONException e) {
			status = null;
			e.printStackTrace();
		}
		return status;
	}


	/**
	 * Returns data.message.unread_count as text. The result depends on how far the path gets: ""
	 * when any level of that path is missing, and null when the input fails to parse or a level is
	 * not an object. For example, {"data":{}} gives "", while
	 * {"data":{"message":{"unread_count":3}}} gives "3".
	 */
	public static String getStr(String data) {
		String result = null;
		try {
			Status status = new Status();
			// The empty string is the default only once parsing has started. A JSONException at
			// any later step resets the result to null.
			result = "";
			JSONObject jsonData = new JSONObject(data);
			if (jsonData.has("status")) {
				JSONObject object = jsonData.getJSONObject("status");
				if (object.has("code")) {
					status.setCode(object.getString("code"));
				}
				if (object.has("message")) {
					status.setMessage(object.getString("message"));
				}
			}
			if(jsonData.has("data")){
				JSONObject dataJo = jsonData.getJSONObject("data");
				if(dataJo.has("message")){
					// getJSONObject throws JSONException if "message" holds a string or number
					// instead of an object. That sends control to the catch, which returns null.
					JSONObject messge = dataJo.getJSONObject("message");
					if(messge.has("unread_count")){
						result = messge.getString("unread_count");
					}
				}
			}
		} catch (JSONException e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * Never returns null; the caller always gets a User. Only when the status code equals "20000"
	 * are the "data.user" fields copied, along with the nested pump, patient and doctor →
	 * department → hospital objects. Any exception is caught at the end and printed. The fields
	 * set before the failure stay on the returned user.
	 */
	public static User getUser(String data) {
		User user = new User();
		try {
			JSONObject jsondata = new JSONObject(data);
			if (jsondata.has("status")) {
				JSONObject status = jsondata.getJSONObject("status");
				Status st = new Status();
				if (status.has("code")) {
					st.setCode(status.getString("code"));
				}
				if (status.has("message")) {
					st.setMessage(status.getString("message"));
				}
				// Status is attached before the code check below. A caller can tell a rejected
				// response from an accepted one by looking at user.getStatus().getCode().
				user.setStatus(st);
			}

			// Any code other than the string "20000" stops here and returns a user that carries
			// only its status. A numeric code is also accepted, because getString renders it as
			// text and "20000".equals then matches.
			if (!"20000".equals(user.getStatus().getCode()))
				return user;

			if (jsondata.has("data")) {
				JSONObject this_data = jsondata.getJSONObject("data");
				if (this_data.has("user")) {
					JSONObject jsonuser = this_data.getJSONObject("user");
					if (jsonuser.has("avatar_url")) {
						user.setAvatar_url(jsonuser.getString("avatar_url"));
					}
					if (jsonuser.has("id")) {
						user.setUserId(jsonuser.getString("id"));
					}
					if (jsonuser.has("birthday")) {
						user.setBirthday(jsonuser.getString("birthday"));
					}
					if (jsonuser.has("email")) {
						user.setEmail(jsonuser.getString("email"));
					}
					if (jsonuser.has("gender")) {
						user.setGender(jsonuser.getString("gender"));
					}
					if (jsonuser.has("id_num")) {
						user.setId_num(jsonuser.getString("id_num"));
					}
					if (jsonuser.has("name")) {
						user.setName(jsonuser.getString("name"));
					}
					if (jsonuser.has("nick_name")) {
						user.setNick_name(jsonuser.getString("nick_name"));
					}
					if (jsonuser.has("qq")) {
						user.setQQ(jsonuser.getString("qq"));
					}
					if (jsonuser.has("weixin_account")) {
						user.setWeixin(jsonuser.getString("weixin_account"));
					}
					if (jsonuser.has("phone")) {
						user.setPhone(jsonuser.getString("phone"));
					}
					if (jsonuser.has("user_name")) {
						user.setUser_name(jsonuser.getString("user_name"));
					}
					if (jsonuser.has("user_session_key")) {
						user.setUser_session_key(jsonuser.getString("user_session_key"));
					}
					if (jsonuser.has("identity")) {
						user.setIdentity(jsonuser.getString("identity"));
					}

					// The Pump is built and attached only when the key exists. Otherwise the
					// user's pump is left as the User constructor set it.
					if (jsonuser.has("pump")) {
						Pump pump = new Pump();
						JSONObject pumpJson = jsonuser.getJSONObject("pump");
						if (pumpJson.has("id")) {
							pump.setId(pumpJson.getString("id"));
						}
						if (pumpJson.has("status")) {
							pump.setStatus(pumpJson.getString("status"));
						}
						if (pumpJson.has("bluetooth_mac_address")) {
							pump.setBluetoothMacAddress(pumpJson.getString("bluetooth_mac_address"));
						}
						if (pumpJson.has("use_period")) {
							pump.setUsePeriod(pumpJson.getString("use_period"));
						}
						user.setPump(pump);
					}

					if (jsonuser.has("patient")) {
						Patient patient = new Patient();
						JSONObject jsonpatient = jsonuser.getJSONObject("patient");
						if (jsonpatient.has("id")) {
							patient.setId(jsonpatient.getString("id"));
						}
						if (jsonpatient.has("category")) {
							patient.setCategory(jsonpatient.getString("category"));
						}
						if (jsonpatient.has("status")) {
							patient.setStatus(jsonpatient.getString("status"));
						}
						if (jsonpatient.has("created_at")) {
							patient.setCreated_at(jsonpatient.getString("created_at"));
						}
						if (jsonpatient.has("updated_at")) {
							patient.setUpdated_at(jsonpatient.getString("updated_at"));
						}
						if (jsonpatient.has("name")) {
							patient.setName(jsonpatient.getString("name"));
						}

						user.setPatient(patient);
					}

					// The Doctor object is always created, but it is attached to the user only
					// when a "doctor" key is present.
					Doctor doctor = new Doctor();
					if (jsonuser.has("doctor")) {
						JSONObject jsondoctor = jsonuser.getJSONObject("doctor");
						if (jsondoctor.has("id")) {
							doctor.setId(jsondoctor.getString("id"));
						}
						if (jsondoctor.has("job_title")) {
							doctor.setJob_title(jsondoctor.getString("job_title"));
						}
						if (jsondoctor.has("specialty")) {
							doctor.setSpecialty(jsondoctor.getString("specialty"));
						}
						if (jsondoctor.has("description")) {
							doctor.setDescription(jsondoctor.getString("description"));
						}
						if (jsondoctor.has("badge_url")) {
							doctor.setBadge(jsondoctor.getString("badge_url"));
						}
						if (jsondoctor.has("status")) {
							doctor.setStatus(jsondoctor.getString("status"));
						}
						if (jsondoctor.has("department_id")) {
							doctor.setDepartment_id(jsondoctor.getString("department_id"));
						}
						if (jsondoctor.has("created_at")) {
							doctor.setCreated_at(jsondoctor.getString("created_at"));
						}
						if (jsondoctor.has("updated_at")) {
							doctor.setUpdated_at(jsondoctor.getString("updated_at"));
						}
						if (jsondoctor.has("name")) {
							doctor.setName(jsondoctor.getString("name"));
						}
						// Nesting goes doctor → department → hospital. Each child is filled
						// completely and then set on its parent, so a missing "department" or
						// "hospital" key just skips that level.
						if (jsondoctor.has("department")) {
							JSONObject jsondepartment = jsondoctor
									.getJSONObject("department");
							Department department = new Department();
							if (jsondepartment.has("id")) {
								department.setId(jsondepartment.getString("id"));
							}
							if (jsondepartment.has("name")) {
								department.setName(jsondepartment.getString("name"));
							}
							if (jsondepartment.has("hospital_id")) {
								department.setHospital_id(jsondepartment
										.getString("hospital_id"));
							}
							if (jsondepartment.has("description")) {
								department.setDescription(jsondepartment
										.getString("description"));
							}
							if (jsondepartment.has("hospital")) {
								JSONObject jsonhospital = jsondepartment
										.getJSONObject("hospital");
								Hospital hospital = new Hospital();
								if (jsonhospital.has("id")) {
									hospital.setId(jsonhospital.getString("id"));
								}
								if (jsonhospital.has("cn_name")) {
									hospital.setCn_name(jsonhospital.getString("cn_name"));
								}
								if (jsonhospital.has("en_name")) {
									hospital.setEn_name(jsonhospital.getString("en_name"));
								}
								if (jsonhospital.has("en_abbr")) {
									hospital.setEn_abbr(jsonhospital.getString("en_abbr"));
								}

								if (jsonhospital.has("province")) {
									hospital.setProvince(jsonhospital.getString("province"));
								}
								if (jsonhospital.has("address")) {
									hospital.setAddress(jsonhospital.getString("address"));
								}
								if (jsonhospital.has("zip_code")) {
									hospital.setZip_code(jsonhospital.getString("zip_code"));
								}
								if (jsonhospital.has("web_site")) {
									hospital.setWeb_site(jsonhospital.getString("web_site"));
								}
								if (jsonhospital.has("description")) {
									hospital.setDescription(jsonhospital.getString("description"));
								}

								// The hospital is linked into the department here. The department
								// is linked into the doctor just below, after all its fields are
								// copied.
								department.setHospital(hospital);
							}

							doctor.setDepartment(department);
						}
						user.setDoctor(doctor);
					}
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return user;
	}


	/**
	 * Maps the same user fields as the inner block of getUser. The input here must be the user
	 * object itself: there is no "status" envelope, no "data" wrapper and no "20000" check. When a
	 * key changes in one method, the same change is needed in the other to keep them in step.
	 */
	public static User getDoctorUser(String data) {
		User user = new User();
		try {
			// The top-level object is treated as the user. Keys such as "status" at this level are
			// read as the user's own fields, not as a response status.
			JSONObject jsonuser = new JSONObject(data);
				if (jsonuser.has("avatar_url")) {
					user.setAvatar_url(jsonuser.getString("avatar_url"));
				}
				if (jsonuser.has("id")) {
					user.setUserId(jsonuser.getString("id"));
				}
				if (jsonuser.has("birthday")) {
					user.setBirthday(jsonuser.getString("birthday"));
				}
				if (jsonuser.has("email")) {
					user.setEmail(jsonuser.getString("email"));
				}
				if (jsonuser.has("gender")) {
					user.setGender(jsonuser.getString("gender"));
				}
				if (jsonuser.has("id_num")) {
					user.setId_num(jsonuser.getString("id_num"));
				}
				if (jsonuser.has("name")) {
					user.setName(jsonuser.getString("name"));
				}
				if (jsonuser.has("nick_name")) {
					user.setNick_name(jsonuser.getString("nick_name"));
				}
				if (jsonuser.has("qq")) {
					user.setQQ(jsonuser.getString("qq"));
				}
				if (jsonuser.has("weixin_account")) {
					user.setWeixin(jsonuser.getString("weixin_account"));
				}
				if (jsonuser.has("phone")) {
					user.setPhone(jsonuser.getString("phone"));
				}
				if (jsonuser.has("user_name")) {
					user.setUser_name(jsonuser.getString("user_name"));
				}
				if (jsonuser.has("user_session_key")) {
					user.setUser_session_key(jsonuser.getString("user_session_key"));
				}
				if (jsonuser.has("identity")) {
					user.setIdentity(jsonuser.getString("identity"));
				}

				if (jsonuser.has("pump")) {
					Pump pump = new Pump();
					JSONObject pumpJson = jsonuser.getJSONObject("pump");
					if (pumpJson.has("id")) {
						pump.setId(pumpJson.getString("id"));
					}
					if (pumpJson.has("status")) {
						pump.setStatus(pumpJson.getString("status"));
					}
					if (pumpJson.has("bluetooth_mac_address")) {
						pump.setBluetoothMacAddress(pumpJson.getString("bluetooth_mac_address"));
					}
					if (pumpJson.has("use_period")) {
						pump.setUsePeriod(pumpJson.getString("use_period"));
					}
					user.setPump(pump);
				}

				if (jsonuser.has("patient")) {
					Patient patient = new Patient();
					JSONObject jsonpatient = jsonuser.getJSONObject("patient");
					if (jsonpatient.has("id")) {
						patient.setId(jsonpatient.getString("id"));
					}
					if (jsonpatient.has("category")) {
						patient.setCategory(jsonpatient.getString("category"));
					}
					if (jsonpatient.has("status")) {
						patient.setStatus(jsonpatient.getString("status"));
					}
					if (jsonpatient.has("created_at")) {
						patient.setCreated_at(jsonpatient.getString("created_at"));
					}
					if (jsonpatient.has("updated_at")) {
						patient.setUpdated_at(jsonpatient.getString("updated_at"));
					}
					if (jsonpatient.has("name")) {
						patient.setName(jsonpatient.getString("name"));
					}

					user.setPatient(patient);
				}

				// As in getUser, the Doctor is attached only when the "doctor" key is present. An
				// unparsable input returns a blank User, not null.
				Doctor doctor = new Doctor();
				if (jsonuser.has("doctor")) {
					JSONObject jsondoctor = jsonuser.getJSONObject("doctor");
					if (jsondoctor.has("id")) {
						doctor.setId(jsondoctor.getString("id"));
					}
					if (jsondoctor.has("job_title")) {
						doctor.setJob_title(jsondoctor.getString("job_title"));
					}
					if (jsondoctor.has("specialty")) {
						doctor.setSpecialty(jsondoctor.getString("specialty"));
					}
					if (jsondoctor.has("description")) {
						doctor.setDescription(jsondoctor.getString("description"));
					}
					if (jsondoctor.has("badge_url")) {
						doctor.setBadge(jsondoctor.getString("badge_url"));
					}
					if (jsondoctor.has("status")) {
						doctor.setStatus(jsondoctor.getString("status"));
					}
					if (jsondoctor.has("department_id")) {
						doctor.setDepartment_id(jsondoctor.getString("department_id"));
					}
					if (jsondoctor.has("created_at")) {
						doctor.setCreated_at(jsondoctor.getString("created_at"));
					}
					if (jsondoctor.has("updated_at")) {
						doctor.setUpdated_at(jsondoctor.getString("updated_at"));
					}
					if (jsondoctor.has("name")) {
						doctor.setName(jsondoctor.getString("name"));
					}
					if (jsondoctor.has("department")) {
						JSONObject jsondepartment = jsondoctor
								.getJSONObject("department");
						Department department = new Department();
						if (jsondepartment.has("id")) {
							department.setId(jsondepartment.getString("id"));
						}
						if (jsondepartment.has("name")) {
							department.setName(jsondepartment.getString("name"));
						}
						if (jsondepartment.has("hospital_id")) {
							department.setHospital_id(jsondepartment
									.getString("hospital_id"));
						}
						if (jsondepartment.has("description")) {
							department.setDescription(jsondepartment
									.getString("description"));
						}
						if (jsondepartment.has("hospital")) {
							JSONObject jsonhospital = jsondepartment
									.getJSONObject("hospital");
							Hospital hospital = new Hospital();
							if (jsonhospital.has("id")) {
								hospital.setId(jsonhospital.getString("id"));
							}
							if (jsonhospital.has("cn_name")) {
								hospital.setCn_name(jsonhospital.getString("cn_name"));
							}
							if (jsonhospital.has("en_name")) {
								hospital.setEn_name(jsonhospital.getString("en_name"));
							}
							if (jsonhospital.has("en_abbr")) {
								hospital.setEn_abbr(jsonhospital.getString("en_abbr"));
							}

							if (jsonhospital.has("province")) {
								hospital.setProvince(jsonhospital.getString("province"));
							}
							if (jsonhospital.has("address")) {
								hospital.setAddress(jsonhospital.getString("address"));
							}
							if (jsonhospital.has("zip_code")) {
								hospital.setZip_code(jsonhospital.getString("zip_code"));
							}
							if (jsonhospital.has("web_site")) {
								hospital.setWeb_site(jsonhospital.getString("web_site"));
							}
							if (jsonhospital.has("description")) {
								hospital.setDescription(jsonhospital.getString("description"));
							}

							department.setHospital(hospital);
						}

						doctor.setDepartment(department);
					}
					user.setDoctor(doctor);
				}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Builds a list whose first element, when the response has a "status" object, is a header
	 * BigKnowledge. That header holds the result status and data.style. The items from
	 * data[arrayKey] follow in array order. For example, a response with a status and a
	 * two-element array gives a list of size 3, with the header at index 0. Without a "status"
	 * key, no header is added and the list holds only the items.
	 */
	public static List<BigKnowledge> getKnowledge(String data, String arrayKey){

		List<BigKnowledge> bigKnowledges = new ArrayList<BigKnowledge>();
		try {
			JSONObject jsonObject = new JSONObject(data);
			BigKnowledge bigKnowledge = new BigKnowledge();
			if(jsonObject.has("status")){
				JSONObject statusJson = jsonObject.getJSONObject("status");
				Status status = new Status();
				if(statusJson.has("code")){
					status.setCode(statusJson.getString("code"));
				}
				if(statusJson.has("message")){
					status.setMessage(statusJson.getString("message"));
				}
				bigKnowledge.setResultStatus(status);
				bigKnowledges.add(bigKnowledge);
			}
			if(jsonObject.has("data")){
				JSONObject dataJson = jsonObject.getJSONObject("data");
				if(dataJson.has("style")){
					bigKnowledge.setStyle(dataJson.getString("style"));
				}
				// arrayKey lets one parser serve responses whose item array is stored under
				// different names inside "data".
				if(dataJson.has(arrayKey)){
					JSONArray bigKnowledgesJsonArray = dataJson.getJSONArray(arrayKey);
					for(int i = 0; i < bigKnowledgesJsonArray.length(); i++){
						// The cast needs each array element to be a JSON object. A non-object
						// element throws ClassCastException, which the JSONException catch below
						// does not handle, so it propagates to the caller.
						JSONObject bigKnowledgesJson = (JSONObject) bigKnowledgesJsonArray.get(i);
						BigKnowledge inBigKnowledge = new BigKnowledge();
						if(bigKnowledgesJson.has("id")){
							inBigKnowledge.setId(bigKnowledgesJson.getString("id"));
						}
						// "is_top" is copied as text. Any numeric or boolean value arrives as its
						// string form.
						if(bigKnowledgesJson.has("is_top")){
							inBigKnowledge.setIsTop(bigKnowledgesJson.getString("is_top"));
						}
						if(bigKnowledgesJson.has("knowledge")){
							Knowledge knowledge = new Knowledge();
							JSONObject knowledgeJson = bigKnowledgesJson.getJSONObject("knowledge");
							if(knowledgeJson.has("id")){
								knowledge.setId(knowledgeJson.getString("id"));
							}
							if(knowledgeJson.has("title")){
								knowledge.setTitle(knowledgeJson.getString("title"));
							}
							if(knowledgeJson.has("description")){
								knowledge.setDescription(knowledgeJson.getString("description"));
							}
							if(knowledgeJson.has("content")){
								knowledge.setContent(knowledgeJson.getString("content"));
							}
							if(knowledgeJson.has("seq")){
								knowledge.setSeq(knowledgeJson.getString("seq"));
							}
							if(knowledgeJson.has("avatar_url")){
								knowledge.setAvatarUrl(knowledgeJson.getString("avatar_url"));
							}
							if(knowledgeJson.has("style")){
								knowledge.setStyle(knowledgeJson.getString("style"));
							}
							if(knowledgeJson.has("rectangle_image_url")){
								knowledge.setRectangleImageUrl(knowledgeJson.getString("rectangle_image_url"));
							}
							if(knowledgeJson.has("square_image_url")){
								knowledge.setSquareImageUrl(knowledgeJson.getString("square_image_url"));
							}
							if(knowledgeJson.has("category")){
								knowledge.setCategory(knowledgeJson.getString("category"));
							}
							if(knowledgeJson.has("knowledge_file")){
								KnowledgeFile knowledgeFile = new KnowledgeFile();
								JSONObject knowledgeFileJSON = knowledgeJson.getJSONObject("knowledge_file");
								if(knowledgeFileJSON.has("id")){
									knowledgeFile.setId(knowledgeFileJSON.getString("id"));
								}
								if(knowledgeFileJSON.has("knowledge_id")){
									knowledgeFile.setKnowledgeId(knowledgeFileJSON.getString("knowledge_id"));
								}
								if(knowledgeFileJSON.has("file_url")){
									knowledgeFile.setFileUrl(knowledgeFileJSON.getString("file_url"));
								}
								knowledge.setKnowledgeFile(knowledgeFile);
							}
							inBigKnowledge.setKnowledge(knowledge);
						}
						bigKnowledges.add(inBigKnowledge);
					}
					// Returns early once the array is processed. The list is the same one returned
					// at the end, so both exits give the same shape.
					return bigKnowledges;
				}
			}

		} catch (JSONException e) {
			// On a parse error the list built so far is returned. It may be empty or hold only the
			// header and some of the items, so callers should not assume it is complete.
			e.printStackTrace();
		}
		return bigKnowledges;
	}

	// ---- from JsonData.2 ----
	/*
	 * Parses JSON response strings into lists of app model objects: doctors, patients, messages (News)
	 * and case histories (Disease). Every parser follows the same shape. A top-level "status" object,
	 * if present, becomes a placeholder element at index 0 that carries only the Status. After it
	 * comes one new model object per entry of an array under "data", copied field by field. Every key
	 * is checked with has(), so a missing key leaves that setter uncalled rather than failing. All
	 * methods are static and share no state, so they can be called in any order.
	 */
	/**
	 * Stateless holder of static parsers; nothing here needs an instance.
	 */

	
	/**
	 * Returns the optional status placeholder Doctor followed by one Doctor per element of
	 * data.doctors. For example, {"status":{...},"data":{"doctors":[{...},{...}]}} yields three
	 * elements, the first holding only resultstatus. Returns null when any exception occurs, so
	 * callers must tell null (failure) apart from an empty or status-only list.
	 */
	public static List<Doctor> getDoctor(String data) {
		try {
			List<Doctor> listDoctor = new ArrayList<Doctor>();
			JSONObject jsonObject = new JSONObject(data);
			// The placeholder Doctor has only resultstatus set, so any code reading doctor fields
			// must skip index 0 whenever the response carried "status".
			if (jsonObject.has("status")) {
				Doctor doctor = new Doctor();
				JSONObject statusJo = jsonObject.getJSONObject("status");
				Status status = new Status();
				if(statusJo.has("code")){
					status.setCode(statusJo.getString("code"));
				}
				if(statusJo.has("message")){
					status.setMessage(statusJo.getString("message"));
				}
				doctor.setResultstatus(status);
				listDoctor.add(doctor);
			}
			// If "data" or "doctors" is absent, or "doctors" is an empty array, the list holds at
			// most the status placeholder.
			if (jsonObject.has("data")) {
				JSONObject jsondata = jsonObject.getJSONObject("data");
				if (jsondata.has("doctors")) {
					JSONArray doctors = jsondata.getJSONArray("doctors");
					for (int i = 0; i < doctors.length(); i++) {
						// Each array element must be a JSON object; a string or number here raises
						// ClassCastException, which the outer catch turns into a null result for
						// the whole response.
						JSONObject jsondoctor = (JSONObject) doctors.get(i);
						Doctor doctor = new Doctor();
						if (jsondoctor.has("id")) {
							doctor.setId(jsondoctor.getString("id"));
						}
						if (jsondoctor.has("user_id")) {
							doctor.setUserId(jsondoctor.getString("user_id"));
						}
						if (jsondoctor.has("job_title")) {
							doctor.setJob_title(jsondoctor.getString("job_title"));
						}
						if (jsondoctor.has("specialty")) {
							doctor.setSpecialty(jsondoctor
									.getString("specialty"));
						}
						if (jsondoctor.has("description")) {
							doctor.setDescription(jsondoctor
									.getString("description"));
						}
						if (jsondoctor.has("badge")) {
							doctor.setBadge(jsondoctor.getString("badge"));
						}
						if (jsondoctor.has("status")) {
							doctor.setStatus(jsondoctor.getString("status"));
						}
						if (jsondoctor.has("department_id")) {
							doctor.setDepartment_id(jsondoctor
									.getString("department_id"));
						}
						if (jsondoctor.has("created_at")) {
							doctor.setCreated_at(jsondoctor
									.getString("created_at"));
						}
						if (jsondoctor.has("updated_at")) {
							doctor.setUpdated_at(jsondoctor
									.getString("updated_at"));
						}
						if (jsondoctor.has("name")) {
							doctor.setName(jsondoctor.getString("name"));
						}
						if (jsondoctor.has("name")) {
							doctor.setName(jsondoctor.getString("name"));
						}
						if (jsondoctor.has("gender")) {
							doctor.setGender(jsondoctor.getString("gender"));
						}
						if (jsondoctor.has("nick_name")) {
							doctor.setNick_name(jsondoctor
									.getString("nick_name"));
						}
						if (jsondoctor.has("phone")) {
							doctor.setPhone(jsondoctor.getString("phone"));
						}
						if (jsondoctor.has("avatar_url")) {
							doctor.setAvatar_url(jsondoctor
									.getString("avatar_url"));
						}

						// A Department is built for every doctor but attached only when the entry
						// has a "department" key. Otherwise the doctor's department stays at
						// whatever Doctor starts with.
						Department department = new Department();
						if (jsondoctor.has("department")) {
							JSONObject jsondepartment = jsondoctor
									.getJSONObject("department");

							if (jsondepartment.has("id")) {
								department.setId(jsondepartment.getString("id"));
							}
							if (jsondepartment.has("name")) {
								department.setName(jsondepartment.getString("name"));
							}
							if (jsondepartment.has("hospital_id")) {
								department.setHospital_id(jsondepartment
										.getString("hospital_id"));
							}
							if (jsondepartment.has("description")) {
								department.setDescription(jsondepartment
										.getString("description"));
							}

							// The hospital is nested one level deeper, inside the department. It
							// is attached to the department only when the department has a
							// "hospital" key.
							if (jsondepartment.has("hospital")) {
								JSONObject jsonhospital = jsondepartment
										.getJSONObject("hospital");
								Hospital hospital = new Hospital();
								if (jsonhospital.has("id")) {
									hospital.setId(jsonhospital.getString("id"));
								}
								if (jsonhospital.has("cn_name")) {
									hospital.setCn_name(jsonhospital.getString("cn_name"));
								}
								if (jsonhospital.has("en_name")) {
									hospital.setEn_name(jsonhospital.getString("en_name"));
								}
								if (jsonhospital.has("en_abbr")) {
									hospital.setEn_abbr(jsonhospital.getString("en_abbr"));
								}
								if (jsonhospital.has("province")) {
									hospital.setProvince(jsonhospital.getString("province"));
								}
								if (jsonhospital.has("address")) {
									hospital.setAddress(jsonhospital.getString("address"));
								}
								if (jsonhospital.has("zip_code")) {
									hospital.setZip_code(jsonhospital.getString("zip_code"));
								}
								if (jsonhospital.has("web_site")) {
									hospital.setWeb_site(jsonhospital.getString("web_site"));
								}
								if (jsonhospital.has("description")) {
									hospital.setDescription(jsonhospital.getString("description"));
								}
								department.setHospital(hospital);
							}
							doctor.setDepartment(department);
						}
						// Doctors are appended in array order, after the status placeholder.
						listDoctor.add(doctor);
					}
					// Returns the same list object as the fall-through return below; the early
					// exit only skips the remaining checks.
					return listDoctor;
				}
			}
			return listDoctor;
		} catch (Exception ex) {
			// Malformed JSON, a non-object "data" or "status", or a non-array "doctors" all end
			// here. The stack trace is printed and the method falls through to return null.
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same structure as getDoctor, but it reads data.patients and copies only flat fields with no
	 * nested objects. The optional status Patient goes first. Returns null on any exception.
	 */
	public static List<Patient> getPatient(String data) {
		try {
			List<Patient> listPatient = new ArrayList<Patient>();
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject.has("status")) {
				Patient patient = new Patient();
				JSONObject statusJo = jsonObject.getJSONObject("status");
				Status status = new Status();
				if(statusJo.has("code")){
					status.setCode(statusJo.getString("code"));
				}
				if(statusJo.has("message")){
					status.setMessage(statusJo.getString("message"));
				}
				// The placeholder Patient carries only resultstatus, so consumers must skip it
				// when reading patient fields.
				patient.setResultstatus(status);
				listPatient.add(patient);
			}
			if (jsonObject.has("data")) {
				JSONObject jsondata = jsonObject.getJSONObject("data");
				if (jsondata.has("patients")) {
					JSONArray patients = jsondata.getJSONArray("patients");
					for (int i = 0; i < patients.length(); i++) {
						// A non-object element throws ClassCastException here, and the whole
						// result becomes null.
						JSONObject jsonpatient = (JSONObject) patients.get(i);
						Patient patient = new Patient();
						if (jsonpatient.has("id")) {
							patient.setId(jsonpatient.getString("id"));
						}
						if (jsonpatient.has("category")) {
							patient.setCategory(jsonpatient.getString("category"));
						}
						if (jsonpatient.has("status")) {
							patient.setStatus(jsonpatient.getString("status"));
						}
						if (jsonpatient.has("created_at")) {
							patient.setCreated_at(jsonpatient.getString("created_at"));
						}
						if (jsonpatient.has("updated_at")) {
							patient.setUpdated_at(jsonpatient.getString("updated_at"));
						}
						if (jsonpatient.has("name")) {
							patient.setName(jsonpatient.getString("name"));
						}
						if (jsonpatient.has("name")) {
							patient.setName(jsonpatient.getString("name"));
						}
						if (jsonpatient.has("gender")) {
							patient.setGender(jsonpatient.getString("gender"));
						}
						if (jsonpatient.has("nick_name")) {
							patient.setNick_name(jsonpatient.getString("nick_name"));
						}
						if (jsonpatient.has("phone")) {
							patient.setPhone(jsonpatient.getString("phone"));
						}
						if (jsonpatient.has("avatar_url")) {
							patient.setAvatar_url(jsonpatient.getString("avatar_url"));
						}
						// Every array entry produces a Patient, even one with none of the known
						// keys.
						listPatient.add(patient);
					}
					return listPatient;
				}
			}
			return listPatient;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Reached only after an exception, so null always means a parse failure and never an empty
		// response.
		return null;
	}

	/**
	 * 
	 * 获取News列表
	 * @param result
	 * @return
	 */
	public static List<News> getNews(String result, String userId, int identity) {
		// Builds News objects from data.messages. Each message's "resource" becomes a
		// NewsResource. How its display fields are filled depends on resource_type, on whether
		// userId matches the resource's reservation user, and on identity (2 or 1). Only
		// JSONException is caught. Other runtime exceptions, such as a ClassCastException from a
		// non-object array element, propagate to the caller. userId must be non-null whenever a
		// message reaches the final else branch, because equals is called on it.
		try {
			List<News> listnews = new ArrayList<News>();				
			JSONObject object = new JSONObject(result);			
			// The status placeholder uses setStatus for the Status object. Real messages use
			// setStatu for their own status string, so the two are kept in separate fields.
			if (object.has("status")) {		
				Status status=null;	
				JSONObject objectstatus= object.getJSONObject("status");					
				News dnews = new News();
				status = new Status();
				if(objectstatus.has("code")){
					status.setCode(objectstatus.getString("code"));
				}	
                if(objectstatus.has("message")){
					status.setMessage(objectstatus.getString("message"));
				}
                dnews.setStatus(status);                
				listnews.add(dnews);
			}
			if(object.has("data")){
				JSONObject data = object.getJSONObject("data");
				if(data.has("messages")){
					JSONArray array = data.getJSONArray("messages");
					// The loop body is indented one level less than usual. The loop still covers
					// every message up to the add below.
					for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = (JSONObject) array.get(i);
					News myNew=new News();					
					if(jsonObject.has("id")){
						myNew.setId(jsonObject.getString("id"));
					}
					if(jsonObject.has("content")){
						myNew.setContent(jsonObject.getString("content"));
					}
					if(jsonObject.has("status")){
						myNew.setStatu(jsonObject.getString("status"));
					}
					if(jsonObject.has("created_at")){
						myNew.setCreatedAt(jsonObject.getString("created_at"));
					}
					if(jsonObject.has("resource_type")){
						myNew.setResourceType(jsonObject.getString("resource_type"));
					}
					// Messages without "resource" still get added, just with no NewsResource
					// attached.
					if (jsonObject.has("resource")) {  
						JSONObject r= jsonObject.getJSONObject("resource");
						NewsResource news_Resource =new NewsResource();
						if(r.has("id")){
							news_Resource.setId(r.getString("id"));
						}
						if(r.has("time")){
							news_Resource.setTime(r.getString("time"));							
						}
						if(r.has("content")){
							news_Resource.setContent(r.getString("content"));
						}
						if(r.has("reject_reason")){
							news_Resource.setRejectReason(r.getString("reject_reason"));
						}
						if(r.has("status")){
							news_Resource.setStatus(r.getString("status"));
						}
						if(r.has("note")){
							news_Resource.setFriendNote(r.getString("note"));
						}	
						// Both circle_id and friend_id go into the same field. When both are
						// present, friend_id wins because it is read second.
						if(r.has("circle_id")){
							news_Resource.setReservationCircleId(r.getString("circle_id"));
						}
						if(r.has("friend_id")){
							news_Resource.setReservationCircleId(r.getString("friend_id"));
						}
						if(r.has("reason")){
							news_Resource.setReservationCircleReason(r.getString("reason"));
						}
						if(r.has("circle_name")){
							news_Resource.setReservationCircleName(r.getString("circle_name"));
						}
						if (r.has("add_launch_identity")) {
							news_Resource.setAddLaunchIdentity(r.getString("add_launch_identity"));
						}
						// user_id is read after reservation_user_id into the same field, so it
						// takes precedence. For example, reservation_user_id "7" with user_id "9"
						// leaves "9". That value is what the userId comparison in the final branch
						// sees.
						if (r.has("reservation_user_id")) {
							news_Resource.setReservationUserId(r.getString("reservation_user_id"));
						}
						if (r.has("user_id")) {
							news_Resource.setReservationUserId(r.getString("user_id"));
						}
						// Calling equals on the literal never throws, whatever getResourceType
						// returns. Any resource_type other than the three named ones, including a
						// missing one, falls to the final else branch.
						if ("CircleAdmin".equals(myNew.getResourceType())) {
							// For CircleAdmin the nested circle's name overwrites any circle_name
							// read from the resource itself above.
							if(r.has("circle")){
								JSONObject circle =r.getJSONObject("circle");
								if(circle.has("name")){
									news_Resource.setReservationCircleName(circle.getString("name"));
								}
								if(circle.has("description")){
									news_Resource.setReservationCircleDes(circle.getString("description"));
								}
								if(circle.has("avatar_url")){
									news_Resource.setReservationCircleLogo(circle.getString("avatar_url"));
								}
								if(circle.has("category")){
									news_Resource.setReservationCircleCategory(circle.getString("category"));
								}
								if(circle.has("members_count")){
									news_Resource.setReservationCircleMembersCount(circle.getString("members_count"));
								}
								if(circle.has("statuses_count")){
									news_Resource.setReservationCircleStatusesCount(circle.getString("statuses_count"));
								}	
								if(circle.has("owner_name")){
									news_Resource.setReservationCircleOwnerName(circle.getString("owner_name"));
								}
							}						
						} else if ("CircleMember".equals(myNew.getResourceType())) {/**根据返回的类型判断用户是医生还是病人还是，哪一方是circle里邀请的*/
								// The nested user's id replaces the reservation user id taken from
								// the resource, so later readers see the member's id.
								if(r.has("user")){
									JSONObject ruser =r.getJSONObject("user");
									if(ruser.has("avatar_url")){
										news_Resource.setAcatarUrl(ruser.getString("avatar_url"));
									}
									if(ruser.has("nick_name")){
										news_Resource.setNickName(ruser.getString("nick_name"));
									}
									if(ruser.has("name")){
										news_Resource.setName(ruser.getString("name"));
									}
									if(ruser.has("gender")){
										news_Resource.setGender(ruser.getString("gender"));
									}
									if(ruser.has("id")){
										news_Resource.setReservationUserId(ruser.getString("id"));
									}
								}
						} else if ("FriendUser".equals(myNew.getResourceType())) {
							// FriendUser fills the same display fields as CircleMember, but from
							// the "friend" object instead of "user".
							if(r.has("friend")){
								JSONObject ruser =r.getJSONObject("friend");
								if(ruser.has("avatar_url")){
									news_Resource.setAcatarUrl(ruser.getString("avatar_url"));
								}
								if(ruser.has("nick_name")){
									news_Resource.setNickName(ruser.getString("nick_name"));
								}
								if(ruser.has("name")){
									news_Resource.setName(ruser.getString("name"));
								}
								if(ruser.has("gender")){
									news_Resource.setGender(ruser.getString("gender"));
								}
								if(ruser.has("id")){
									news_Resource.setReservationUserId(ruser.getString("id"));
								}
							}
						}else{
							/**根据返回的类型判断用户是医生还是病人还是，哪一方是预约发起方，哪一方是被预约方*/
							if (userId.equals(news_Resource.getReservationUserId())) { //当前用户是预约用户
								if(r.has("user")){
									JSONObject userJo =r.getJSONObject("user");
									if(userJo.has("name")){
										news_Resource.setName(userJo.getString("name"));
									}
									if(userJo.has("nick_name")){
										news_Resource.setNickName(userJo.getString("nick_name"));
									}
									if(userJo.has("avatar_url")){
										news_Resource.setAcatarUrl(userJo.getString("avatar_url"));
									}
									if(userJo.has("gender")){
										news_Resource.setGender(userJo.getString("gender"));
									}
									if(userJo.has("name")){
										news_Resource.setCovername(userJo.getString("name"));
									}
								}
							} else { //被预约方
								// In this case "user" supplies only covername. The display name,
								// nickname, avatar and gender come from "reservation_user"
								// instead.
								if(r.has("user")){//被预约方
									JSONObject userJo =r.getJSONObject("user");
									if(userJo.has("name")){
										news_Resource.setCovername(userJo.getString("name"));
									}
								}
								if(r.has("reservation_user")){//发起预约方
									JSONObject reservationUserJo =r.getJSONObject("reservation_user");
									if(reservationUserJo.has("name")){
										news_Resource.setName(reservationUserJo.getString("name"));
									}
									if(reservationUserJo.has("nick_name")){
										news_Resource.setNickName(reservationUserJo.getString("nick_name"));
									}
									if(reservationUserJo.has("avatar_url")){
										news_Resource.setAcatarUrl(reservationUserJo.getString("avatar_url"));
									}
									if(reservationUserJo.has("gender")){
										news_Resource.setGender(reservationUserJo.getString("gender"));
									}
								}
							}
							
							// When the resource had no add_launch_identity (as judged by
							// StringIsNull.isNull), identity decides which party's details take
							// precedence. These reads run after the branch above, so they
							// overwrite whatever display fields it set.
							if (StringIsNull.isNull(news_Resource.getAddLaunchIdentity())) {
								// With identity 2, the patient object supplies the display fields
								// and patient id. The doctor object contributes only its id.
								if (2 == identity) {// 病人
									if(r.has("patient")){  
										JSONObject patientJo =r.getJSONObject("patient");
										if(patientJo.has("id")){
											news_Resource.setPatietUserid(patientJo.getString("id"));
										}
										if(patientJo.has("name")){
											news_Resource.setName(patientJo.getString("name"));
										}
										if(patientJo.has("nick_name")){
											news_Resource.setNickName(patientJo.getString("nick_name"));
										}
										if(patientJo.has("gender")){
											news_Resource.setGender(patientJo.getString("gender"));
										}
										if(patientJo.has("avatar_url")){
											news_Resource.setAcatarUrl(patientJo.getString("avatar_url"));
										}
									}									
									if(r.has("doctor")){ 
										JSONObject doctorJo =r.getJSONObject("doctor");
										if(doctorJo.has("id")){
											news_Resource.setDoctorUserid(doctorJo.getString("id"));
										}										
									}
								} else if(1 == identity){
									if(r.has("doctor")){ 	// 医生							
										JSONObject doctorJo =r.getJSONObject("doctor");
										if(doctorJo.has("id")){
											news_Resource.setDoctorUserid(doctorJo.getString("id"));
										}
										if(doctorJo.has("name")){
											news_Resource.setName(doctorJo.getString("name"));
										}
										if(doctorJo.has("nick_name")){
											news_Resource.setNickName(doctorJo.getString("nick_name"));
										}
										if(doctorJo.has("gender")){
											news_Resource.setGender(doctorJo.getString("gender"));
										}
										if(doctorJo.has("avatar_url")){
											news_Resource.setAcatarUrl(doctorJo.getString("avatar_url"));
										}
									}	
									if(r.has("patient")){ 
										JSONObject patientJo =r.getJSONObject("patient");
										if(patientJo.has("id")){
											news_Resource.setPatietUserid(patientJo.getString("id"));
										}											
									}						
								}
							}	
							
						}
						// The resource is attached only inside the "resource" check, so
						// getNewsResource may be unset for some messages.
						myNew.setNewsResource(news_Resource);
					}
						// Every message is appended, in array order, after the optional status
						// placeholder.
						listnews.add(myNew);
					}
			   }		
			}				
		return listnews;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException, so null signals a parse failure.
		return null;
		
	}
	
	/**
	 * 
	 *	Disease列表获取
	 * @param result
	 * @return
	 */
	public static List<Disease> getDisease(String result) {
		// The list is created outside the try. Because of that, a failure midway returns whatever
		// was added before the exception, never null.
		List<Disease> myld = new ArrayList<Disease>();
		try {
			JSONObject jsondata = new JSONObject(result);			
			// The placeholder Disease carries only the Status and is always first when present.
			if (jsondata.has("status")) {
				Status status = null;
				JSONObject statusJo = jsondata.getJSONObject("status");
				 Disease d = new Disease();
				status = new Status();
				if (statusJo.has("code")) {
					status.setCode(statusJo.getString("code"));
				}
				if (statusJo.has("message")) {
					status.setMessage(statusJo.getString("message"));
				}
				d.setStatus(status);
				myld.add(d);
			}		
			if (jsondata.has("data")) {
				JSONObject data = jsondata.getJSONObject("data");
				if(data.has("case_histories")){
					JSONArray josncase_histories = data.getJSONArray("case_histories");
					for (int i = 0; i < josncase_histories.length(); i++) {
						Disease disease = new Disease();
						JSONObject case_histories =(JSONObject) josncase_histories.get(i);
						// The case-history id and created_at go into caseHistoriesId and
						// createdAt, kept separate from the nested disease id set below.
						if (case_histories.has("id")) {// case_histories id						
							disease.setCaseHistoriesId(case_histories
									.getString("id"));
						}
						if (case_histories.has("created_at")) {
							disease.setCreatedAt(case_histories.getString("created_at"));
						}		
						
					// A Disease is added only when the history entry has a "disease" object;
					// entries without one are dropped entirely. For example, three entries where
					// one lacks "disease", plus a status, give a list of three: the placeholder
					// and two diseases.
					if(case_histories.has("disease")){
						JSONObject jsondisease = case_histories.getJSONObject("disease");
						if (jsondisease.has("id")) {// disease id					
							disease.setId(jsondisease.getString("id"));							
						}
						if (jsondisease.has("cn_name")) {						
							disease.setCn_name(jsondisease.getString("cn_name"));
						}
						if (jsondisease.has("en_name")) {
							
							disease.setEn_name(jsondisease.getString("en_name"));
						}
						if (jsondisease.has("en_abbr")) {
							disease.setEn_abbr(jsondisease.getString("en_abbr"));
						}
						if (jsondisease.has("description")) {							
							disease.setDescription(jsondisease.getString("description"));
						}
						myld.add(disease);
						}
				}
		}
			}
		} catch (Exception e) {
			// Any exception, including ClassCastException from a non-object entry, is printed and
			// swallowed. The partial list is then returned.
			e.printStackTrace();
		}
		// An empty list means the response had neither "status" nor any usable case history, or
		// that parsing failed before anything was added.
		return myld;
	}

	// ---- from JsonData.3 ----
	/*
	 * Converts server JSON response strings into the app's model objects: treatment program lists,
	 * follow-up record details and outpatient medical advice. Each static method builds its own
	 * org.json tree from the string, optionally copies a top-level "status" block (code and message)
	 * into a Status, and then walks the "data" object, setting a field only when its key is present.
	 * The methods share no state and need no call order. On an exception, some methods return a partly
	 * filled list and others return null, so callers must handle both.
	 */
	/**
	 * 解析JSON
	 */


    // 解析治疗规划列表
    public static List<TreatPrograms> getTreat_programs(String json) {

        // Result list. When the response has a "status" block, index 0 is a status-only
        // TreatPrograms and the parsed programs follow it.
        List<TreatPrograms> myltp = new ArrayList<TreatPrograms>();
        try {
            // The JSONObject constructor throws on malformed text. The catch below then returns
            // whatever the list already holds.
            JSONObject jsondata = new JSONObject(json);

            // 判断请求状态是否有异常，若有异常确定信息
            if ( jsondata.has("status") ){
                // The status entry is built before "data" is read, so it always lands ahead of the
                // program entries. For example, a response with a status and two programs yields a
                // list of size 3: the status entry, then program 1, then program 2.
                Status status = new Status();
                JSONObject s = jsondata.getJSONObject("status");
                TreatPrograms tp = new TreatPrograms();

                if ( s.has("code") ){
                    status.setCode(s.getString("code"));
                }
                if ( s.has("message") ) {
                    status.setMessage(s.getString("message"));
                }
                tp.setStatus(status);
                // The status entry is added even when neither "code" nor "message" is present, so
                // an empty status object still takes index 0.
                myltp.add(tp);
            }
            // 有Data 走Data下数据构造原定参数
            if ( jsondata.has("data") ){
                JSONObject data = jsondata.getJSONObject("data");
                if ( data.has("treat_programs") ) {
                    JSONArray treat_programs_as = data.getJSONArray("treat_programs");
                    for (int i=0;i<treat_programs_as.length();i++){
                        // The cast throws ClassCastException when an array element is not an
                        // object. The catch-all handler absorbs it, and the programs parsed so far
                        // are kept.
                        JSONObject treat_programs = (JSONObject) treat_programs_as.get(i);
                        TreatPrograms mytp = new TreatPrograms();
                        if ( treat_programs.has("treat_template_group_id") ){
                            mytp.setTreatTemplateGroupId(treat_programs.getString("treat_template_group_id"));
                        }
                        if ( treat_programs.has("sub_case_histories_available")  ){
                            // getBoolean throws when the value cannot be read as a boolean. That
                            // aborts the whole parse and leaves the list truncated at this
                            // program.
                            mytp.setSubCaseHistoriesAvailable(treat_programs.getBoolean("sub_case_histories_available"));
                        }
                        if ( treat_programs.has("treat_template_group_name") ){
                            mytp.setTreatTemplateGroupName(treat_programs.getString("treat_template_group_name"));
                        }
                        // The nested list is set only when the key exists. Programs without
                        // "sub_case_histories" never have setMylsch called.
                        if ( treat_programs.has("sub_case_histories") ) {

                            JSONArray sub_case_histories_as = treat_programs.getJSONArray("sub_case_histories");

                            List<SubCaseHistories> mylsch = new ArrayList<SubCaseHistories>();

                            // Each sub-history gets a new SubCaseHistories, and its fields are
                            // copied only when present.
                            for ( int j = 0; j<sub_case_histories_as.length(); j++ ) {
                                JSONObject sub_case_histories = (JSONObject) sub_case_histories_as.get(j);
                                SubCaseHistories sch = new SubCaseHistories();

                                if ( sub_case_histories.has("id") ) {
                                    sch.setId(sub_case_histories.getString("id"));
                                }
                                if ( sub_case_histories.has("time_interval") ) {
                                    sch.setTime_interval(sub_case_histories.getString("time_interval"));
                                }
                                if ( sub_case_histories.has("category") ){
                                    sch.setCategory(sub_case_histories.getString("category"));
                                }
                                if ( sub_case_histories.has("date") ) {
                                    sch.setDate(sub_case_histories.getString("date"));
                                }
                                if ( sub_case_histories.has("treat_template_name") ){
                                    sch.setTreatTemplateName(sub_case_histories.getString("treat_template_name"));
                                }
                                if ( sub_case_histories.has("doctor_name") ){
                                    sch.setDoctorName(sub_case_histories.getString("doctor_name"));
                                }
                                if ( sub_case_histories.has("hospital") ) {
                                    // "hospital" must be a JSON object here. Only its "cn_name" is
                                    // kept, so a hospital object without that key leaves the
                                    // hospital name unset.
                                    JSONObject hospitalJo = sub_case_histories.getJSONObject("hospital");
                                    if ( hospitalJo.has("cn_name") )
                                    sch.setHospitalName(hospitalJo.getString("cn_name"));
                                }
                                // An entry is appended even when none of its keys were present, so
                                // the nested list length always equals the JSON array length.
                                mylsch.add(sch);
                            }
                            mytp.setMylsch(mylsch);
                        }
                        myltp.add(mytp);
                    }
                    // This early return gives the same list as falling through to the final
                    // return.
                    return myltp;
                }
            }
        }catch (Exception e){
            // The exception is only printed. The caller receives the partial list rather than null
            // and cannot tell the parse was cut short.
            e.printStackTrace();
        }
        return myltp;
    }

    // 解析治疗规划ID 和 病例
    public static List<TreatPrograms> getTreatPrograms(String json) {

        // Same layout as getTreat_programs: an optional status-only entry first, then one entry
        // per program carrying only "id" and "case_history_id".
        List<TreatPrograms> myltp = new ArrayList<TreatPrograms>();
        try {
            JSONObject jsondata = new JSONObject(json);

            // 判断请求状态是否有异常，若有异常确定信息
            if ( jsondata.has("status") ){
                Status status = new Status();
                JSONObject s = jsondata.getJSONObject("status");
                TreatPrograms tp = new TreatPrograms();

                if ( s.has("code") ){
                    status.setCode(s.getString("code"));
                }
                if ( s.has("message") ) {
                    status.setMessage(s.getString("message"));
                }
                tp.setStatus(status);
                myltp.add(tp);
            }
            // 有Data 走Data下数据构造原定参数
            if ( jsondata.has("data") ){
                JSONObject data = jsondata.getJSONObject("data");
                if ( data.has("treat_programs") ) {
                    JSONArray treat_programs_as = data.getJSONArray("treat_programs");
                    for (int i=0;i<treat_programs_as.length();i++){
                        JSONObject treat_programs = (JSONObject) treat_programs_as.get(i);
                        TreatPrograms mytp = new TreatPrograms();
                        // Programs missing either key are still appended, with that field left
                        // unset.
                        if ( treat_programs.has("id") ){
                            mytp.setId(treat_programs.getString("id"));
                        }
                        if ( treat_programs.has("case_history_id") ){
                            mytp.setCase_history_id(treat_programs.getString("case_history_id"));
                        }
                        myltp.add(mytp);
                    }
                    return myltp;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // Unlike getTreat_programs, a failure here discards the partial list and returns null.
            myltp = null;
        }
        return myltp;
    }

    // 解析随访记录详情
    public static List<SubCaseHistoryDetails> getSuCaseHistoriesDetailsId(String json){
        // Result list. It holds either nothing or the single record built in mys.
        List<SubCaseHistoryDetails> subCaseHistoryDetails =new ArrayList<SubCaseHistoryDetails>();
        // One record gathers the status, advice and sub-history id, whichever parts the response
        // contains.
        SubCaseHistoryDetails mys = new SubCaseHistoryDetails();
        try{
            JSONObject jsondata = new JSONObject(json);
            if (jsondata.has("status")){
                Status status = new Status();
                JSONObject s = jsondata.getJSONObject("status");

                new Disease();
                if (s.has("code")){
                    status.setCode(s.getString("code"));
                }
                if (s.has("message")){
                    status.setMessage(s.getString("message"));
                }
                // Status is set on mys, but mys reaches the list only in the "sub_case_history"
                // branch below.
                mys.setStatus(status);
            }
            if (jsondata.has("data")){
                JSONObject data = jsondata.getJSONObject("data");

                if (data.has("medical_advice")){
                    JSONObject medicalAdvice =  data.getJSONObject("medical_advice");
                    // The advice id and its raw text are stored together, and only when "id"
                    // exists. An advice object without an id leaves both unset.
                    if (medicalAdvice.has("id")){
                        mys.setMedicalAdviceid(medicalAdvice.getString("id"));
                        // The whole "medical_advice" object is kept as its JSON text via toString,
                        // so it can be parsed again later, for example with
                        // getDetailsMedicalAdvice.
                        mys.setMedicalAdvicresult(medicalAdvice.toString());
                    }
                }

                if (data.has("sub_case_history")){
                    JSONObject subCaseHistory = data.getJSONObject("sub_case_history");
                    if (subCaseHistory.has("id")){
                        mys.setSubCaseHistoryId(subCaseHistory.getString("id"));
                    }

                    // The record is added only when "data" has "sub_case_history". A response with
                    // status but no sub-history therefore returns an empty list, and the status is
                    // dropped.
                    subCaseHistoryDetails.add(mys);

                }



            }
        }catch (Exception e){
            e.printStackTrace();
            // Any parse or type error returns null instead of the empty or partial list.
            subCaseHistoryDetails = null;
        }

        return subCaseHistoryDetails;
    }

    // 解析随访记录详情
    public static List<SubCaseHistoryDetails> getSuCaseHistoriesDetails(String json) {

        // Result list. Index 0 is the summary record mys; each inspect group follows as its own
        // SubCaseHistoryDetails.
        List<SubCaseHistoryDetails> subCaseHistoryDetails = new ArrayList<SubCaseHistoryDetails>();


        // The summary record is reused for status, advice and sub-history id. Only group entries
        // get new objects.
        SubCaseHistoryDetails mys = new SubCaseHistoryDetails();
        try{
            JSONObject jsondata = new JSONObject(json);
            if (jsondata.has("status")){
                Status status = new Status();
                JSONObject s = jsondata.getJSONObject("status");

                new Disease();
                if (s.has("code")){
                    status.setCode(s.getString("code"));
                }
                if (s.has("message")){
                    status.setMessage(s.getString("message"));
                }
                mys.setStatus(status);
            }
            if (jsondata.has("data")){
                JSONObject data = jsondata.getJSONObject("data");

                // Top-level advice is read first. A "medical_advice" nested inside
                // "sub_case_history" is read later and overwrites these two fields.
                if (data.has("medical_advice")){
                    JSONObject medicalAdvice =  data.getJSONObject("medical_advice");
                    if (medicalAdvice.has("id")){
                        mys.setMedicalAdviceid(medicalAdvice.getString("id"));
                        mys.setMedicalAdvicresult(medicalAdvice.toString());
                    }
                }

                if (data.has("sub_case_history")){
                    JSONObject subCaseHistory = data.getJSONObject("sub_case_history");
                    if (subCaseHistory.has("id")){
                        mys.setSubCaseHistoryId(subCaseHistory.getString("id"));
                    }
                    // Because this runs after the top-level read, the nested advice wins. If only
                    // the top-level one has an id, its values stay.
                    if (subCaseHistory.has("medical_advice")){
                        JSONObject medicalAdvice = subCaseHistory.getJSONObject("medical_advice");
                        if (medicalAdvice.has("id")){
                            mys.setMedicalAdviceid(medicalAdvice.getString("id"));
                            mys.setMedicalAdvicresult(medicalAdvice.toString());

                        }
                    }

                    // The summary is added before the groups, so it keeps index 0. For example, a
                    // sub-history with two inspect groups gives a list of size 3.
                    subCaseHistoryDetails.add(mys);
                    if (subCaseHistory.has("inspect_groups")) {
                        JSONArray inspectGroupsJa = subCaseHistory.getJSONArray("inspect_groups");

                        // getJSONObject(i) throws when an element is not an object. The handler
                        // then replaces the whole list with null.
                        for (int i = 0; i < inspectGroupsJa.length(); i++) {
                            SubCaseHistoryDetails mysDetails = new SubCaseHistoryDetails();
                            JSONObject subCaseHistoryJo = inspectGroupsJa.getJSONObject(i);

                            if (subCaseHistoryJo.has("id")) {
                                mysDetails.setId(subCaseHistoryJo.getString("id"));
                            }
                            if (subCaseHistoryJo.has("name")) {
                                mysDetails.setName(subCaseHistoryJo.getString("name"));
                            }
                            if (subCaseHistoryJo.has("child_groups_count")) {
                                // "child_groups_count" is stored as a string, not converted to a
                                // number.
                                mysDetails.setChildGroupsCount(subCaseHistoryJo.getString("child_groups_count"));
                            }
                            subCaseHistoryDetails.add(mysDetails);
                        }
                        // Early return once the groups are added. It yields the same list as the
                        // fall-through return.
                        return subCaseHistoryDetails;
                    }

                }



            }
        }catch (Exception e){
            e.printStackTrace();
            // On failure the list, including any entries already added, is replaced by null.
            subCaseHistoryDetails = null;
        }
        return subCaseHistoryDetails;
    }


    // 解析门诊医嘱
    public static MedicalAdvice getMedical_Advice(String json) {

        try {
            // The object is created inside the try, so it is returned only when parsing finishes.
            // Any exception leads to the null at the end.
            MedicalAdvice ma = new MedicalAdvice();
            JSONObject jsondata = new JSONObject(json);
            if ( jsondata.has("status") ){
                Status status = new Status();
                JSONObject s = jsondata.getJSONObject("status");
                new Disease();
                if ( s.has("code")) {
                    status.setCode(s.getString("code"));
                }
                if ( s.has("message") ){
                    status.setMessage(s.getString("message"));
                }
                // Status is set whenever the block exists, even when "data" is absent, so a
                // status-only response still returns a non-null MedicalAdvice.
                ma.setStatus(status);
            }

            // Without "data" or "medical_advice", only the status, if any, is filled.
            if ( jsondata.has("data")) {
                JSONObject data = jsondata.getJSONObject("data");

                if ( data.has("medical_advice")) {
                    JSONObject medical_advice = data.getJSONObject("medical_advice");

                    if ( medical_advice.has("id") ) {
                        ma.setId(medical_advice.getString("id"));
                    }
                    if ( medical_advice.has("date") ) {
                        ma.setDate(medical_advice.getString("date"));
                    }
                    if ( medical_advice.has("treatment_way") ) {
                        ma.setTreatment_way(medical_advice.getString("treatment_way"));
                    }
                    if ( medical_advice.has("food_advice") ) {
                        ma.setFood_advice(medical_advice.getString("food_advice"));
                    }
                    if ( medical_advice.has("sport_advice") ) {
                        ma.setSport_advice(medical_advice.getString("sport_advice"));
                    }
                    if ( medical_advice.has("note") ) {
                        ma.setNote(medical_advice.getString("note"));
                    }
                    if ( medical_advice.has("further_consultation_plan") ) {
                        ma.setFurther_consultation_plan(medical_advice.getString("further_consultation_plan"));
                    }
                    if ( medical_advice.has("sub_case_history_id") ) {
                        ma.setSub_case_history_id(medical_advice.getString("sub_case_history_id"));
                    }
                    if ( medical_advice.has("created_at") ) {
                        ma.setCreated_at(medical_advice.getString("created_at"));
                    }

                    // Here the doctor comes from a flat "doctor_name" string. The two editor
                    // parsers below read "name" from a nested "doctor" object instead.
                    if (medical_advice.has("doctor_name"))
                        ma.setDoctor(medical_advice.getString("doctor_name"));

                    if ( medical_advice.has("hospital")) {
                        JSONObject hospital = medical_advice.getJSONObject("hospital");
                        if ( hospital.has("cn_name") )
                        ma.setHospital(hospital.getString("cn_name"));
                    }
                    // Every drug entry goes into the same list regardless of any category, keeping
                    // only name, dose and unit, with no drug id.
                    if ( medical_advice.has("medical_advice_drugs")){
                        JSONArray medicalAdviceDrugs = medical_advice.getJSONArray("medical_advice_drugs");
                        List<Drugs> drugs = new ArrayList<Drugs>();
                        for (int i =0; i<medicalAdviceDrugs.length();i++){
                            JSONObject medicalAdviceDrug = medicalAdviceDrugs.getJSONObject(i);

                            Drugs drug = new Drugs();
                            if (medicalAdviceDrug.has("name")){
                                drug.setName(medicalAdviceDrug.getString("name"));
                            }
                            if (medicalAdviceDrug.has("dose")){
                                drug.setDose(medicalAdviceDrug.getString("dose"));
                            }
                            if (medicalAdviceDrug.has("unit")){
                                drug.setUnit(medicalAdviceDrug.getString("unit"));
                            }
                            drugs.add(drug);
                        }
                        // The list is set once after the loop. An empty array still sets an empty
                        // list.
                        ma.setOthendrugs(drugs);

                    }
                }
            }
            // Reached only when no exception occurred, whether or not "data" was present.
            return ma;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    //门诊医嘱 编辑
    public static MedicalAdvice getDetailsMedicalAdvice(String json) {
        try {

            MedicalAdvice ma = new MedicalAdvice();

            // The input is the advice object itself, with no "status" or "data" wrapper. Text
            // saved by setMedicalAdvicresult has this shape.
            JSONObject data = new JSONObject(json);

            if (data.has("id")) {
                ma.setId(data.getString("id"));
            }

            if (data.has("date")) {
                ma.setDate(data.getString("date"));
            }

            if (data.has("treatment_way")) {
                ma.setTreatment_way(data.getString("treatment_way"));
            }

            if (data.has("food_advice")) {
                ma.setFood_advice(data.getString("food_advice"));
            }

            if (data.has("sport_advice")) {
                ma.setSport_advice(data.getString("sport_advice"));
            }

            if (data.has("note")) {
                ma.setNote(data.getString("note"));
            }

            if (data.has("further_consultation_plan")) {
                ma.setFurther_consultation_plan(data.getString("further_consultation_plan"));
            }

            if (data.has("sub_case_history_id")) {
                ma.setSub_case_history_id(data.getString("sub_case_history_id"));
            }

            if (data.has("created_at")) {
                ma.setCreated_at(data.getString("created_at"));
            }

            // "doctor" must be an object. A plain string value makes getJSONObject throw, and the
            // method returns null.
            if (data.has("doctor")) {
                JSONObject doctor = data.getJSONObject("doctor");
                if (doctor.has("name")) {
                    ma.setDoctor(doctor.getString("name"));
                }
            }
            if (data.has("hospital")) {
                JSONObject hospital = data.getJSONObject("hospital");
                if (hospital.has("cn_name")) {
                    ma.setHospital(hospital.getString("cn_name"));
                }
            }

            // Drugs are split by "drug_category". Entries with no category, or a value other than
            // "need" or "other", are skipped without error.
            if (data.has("medical_advice_drugs")) {
                List<Drugs> drugs = new ArrayList<Drugs>();
                JSONArray drugsJa = data.getJSONArray("medical_advice_drugs");
                for (int i = 0; i < drugsJa.length(); i++) {
                    JSONObject drugJo = drugsJa.getJSONObject(i);
                    Drugs drug = new Drugs();
                    if (drugJo.has("drug_category")) {
                        // A "need" drug is written into single fields on ma, so only one can be
                        // held. With two "need" entries, each key present in the second overwrites
                        // the first one's value, while keys it lacks keep the first one's values.
                        if ("need".equals(drugJo.getString("drug_category"))) {
                            if (drugJo.has("drug_id")) {
                                ma.setDrugId(drugJo.getString("drug_id"));
                            }
                            if (drugJo.has("dose")) {
                                ma.setDrugDose(drugJo.getString("dose"));
                            }
                            if (drugJo.has("name")) {
                                ma.setDrugName(drugJo.getString("name"));
                            }
                            if (drugJo.has("unit")) {
                                ma.setDrugUnit(drugJo.getString("unit"));
                            }
                        } else if ("other".equals(drugJo.getString("drug_category"))) {
                            if (drugJo.has("drug_id")) {
                                drug.setId(drugJo.getString("drug_id"));
                            }
                            if (drugJo.has("dose")) {
                                drug.setDose(drugJo.getString("dose"));
                            }
                            if (drugJo.has("name")) {
                                drug.setName(drugJo.getString("name"));
                            }
                            if (drugJo.has("unit")) {
                                drug.setUnit(drugJo.getString("unit"));
                            }
                            drugs.add(drug);
                        }
                    }

                    // The same list is set on every pass, so the final state matches setting it
                    // once. An empty "medical_advice_drugs" array never reaches this line and
                    // leaves the other-drug list unset.
                    ma.setOthendrugs(drugs);
                }
                // Returns the same object as the later return. The branch only ends the method
                // early.
                return ma;
            }
            return ma;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means the input could not be parsed or a value had the wrong type.
        return null;
    }




    //门诊医嘱
    public static MedicalAdvice getAddDetailsMedicalAdvice(String json) {
        try {
            MedicalAdvice ma = new MedicalAdvice();

            // Unlike getMedical_Advice, any "status" block is ignored. Only "data.medical_advice"
            // is read.
            JSONObject object = new JSONObject(json);
            if (object.has("data")) {
                JSONObject data = object.getJSONObject("data");

                // If "data" or "medical_advice" is missing, an empty MedicalAdvice is returned,
                // not null.
                if (data.has("medical_advice")) {
                    JSONObject medicaladviceJo = data.getJSONObject("medical_advice");

                    if (medicaladviceJo.has("id")) {
                        ma.setId(medicaladviceJo.getString("id"));
                    }

                    if (medicaladviceJo.has("date")) {
                        ma.setDate(medicaladviceJo.getString("date"));
                    }

                    if (medicaladviceJo.has("treatment_way")) {
                        ma.setTreatment_way(medicaladviceJo.getString("treatment_way"));
                    }

                    if (medicaladviceJo.has("food_advice")) {
                        ma.setFood_advice(medicaladviceJo.getString("food_advice"));
                    }

                    if (medicaladviceJo.has("sport_advice")) {
                        ma.setSport_advice(medicaladviceJo.getString("sport_advice"));
                    }

                    if (medicaladviceJo.has("note")) {
                        ma.setNote(medicaladviceJo.getString("note"));
                    }

                    if (medicaladviceJo.has("further_consultation_plan")) {
                        ma.setFurther_consultation_plan(medicaladviceJo.getString("further_consultation_plan"));
                    }

                    if (medicaladviceJo.has("sub_case_history_id")) {
                        ma.setSub_case_history_id(medicaladviceJo.getString("sub_case_history_id"));
                    }

                    if (medicaladviceJo.has("created_at")) {
                        ma.setCreated_at(medicaladviceJo.getString("created_at"));
                    }

                    if (medicaladviceJo.has("doctor")) {
                        JSONObject doctor = medicaladviceJo.getJSONObject("doctor");
                        if (doctor.has("name")) {
                            ma.setDoctor(doctor.getString("name"));
                        }
                    }
                    if (medicaladviceJo.has("hospital")) {
                        JSONObject hospital = medicaladviceJo.getJSONObject("hospital");
                        if (hospital.has("cn_name")) {
                            ma.setHospital(hospital.getString("cn_name"));
                        }
                    }

                    // Same "need" and "other" split as getDetailsMedicalAdvice. A "need" entry
                    // fills single fields on ma, and "other" entries build the list.
                    if (medicaladviceJo.has("medical_advice_drugs")) {
                        List<Drugs> drugs = new ArrayList<Drugs>();
                        JSONArray drugsJa = medicaladviceJo.getJSONArray("medical_advice_drugs");
                        for (int i = 0; i < drugsJa.length(); i++) {
                            JSONObject drugJo = drugsJa.getJSONObject(i);
                            Drugs drug = new Drugs();
                            if (drugJo.has("drug_category")) {
                                if ("need".equals(drugJo.getString("drug_category"))) {
                                    if (drugJo.has("drug_id")) {
                                        ma.setDrugId(drugJo.getString("drug_id"));
                                    }
                                    if (drugJo.has("dose")) {
                                        ma.setDrugDose(drugJo.getString("dose"));
                                    }
                                    if (drugJo.has("name")) {
                                        ma.setDrugName(drugJo.getString("name"));
                                    }
                                    if (drugJo.has("unit")) {
                                        ma.setDrugUnit(drugJo.getString("unit"));
                                    }
                                } else if ("other".equals(drugJo.getString("drug_category"))) {
                                    if (drugJo.has("drug_id")) {
                                        drug.setId(drugJo.getString("drug_id"));
                                    }
                                    if (drugJo.has("dose")) {
                                        drug.setDose(drugJo.getString("dose"));
                                    }
                                    if (drugJo.has("name")) {
                                        drug.setName(drugJo.getString("name"));
                                    }
                                    if (drugJo.has("unit")) {
                                        drug.setUnit(drugJo.getString("unit"));
                                    }
                                    drugs.add(drug);
                                }
                            }

                            // Set inside the loop with the same list each time. With an empty drug
                            // array this is never called.
                            ma.setOthendrugs(drugs);
                        }
                        return ma;
                    }
                }
            }
            // Reached when the advice has no drug array or the response lacks the expected wrapper
            // objects.
            return ma;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned only when parsing or type access threw.
        return null;
    }

	// ---- from JsonData.4 ----
	/*
	 * Turns JSON response strings from the server into the app's model objects, with one static parser
	 * per response type. Each parser builds a JSONObject from the string, reads the optional "status"
	 * block into a Status, walks the arrays under "data", and copies each present key into a new model
	 * object through its setters. Missing keys are skipped, so the matching fields keep whatever the
	 * model's constructor gave them. Most list parsers put the Status into a placeholder element at
	 * index 0, ahead of the real items. A JSON parse failure usually gives null instead of a list.
	 */
	/**
	 * 对json字符串解析工具包
	 */

    /**
     * Returns the "content" string of data.daily_word, or "" when it cannot be read. Because the
     * catch takes every Exception, a malformed string, a missing "data" object or a wrong value
     * type all end up as "" after the stack trace is printed.
     */
    public static String getdailyreport(String jsonstr){
        String dailyword="";
        try {
            JSONObject jso = new JSONObject(jsonstr);
            Status status=new Status();
            // The Status is filled only from keys that are present. With no "status" block the
            // code is never set, and the gate below decides from the Status default.
            if(jso.has("status")){
                JSONObject sta=jso.getJSONObject("status");
                if(sta.has("code")){
                    status.setCode(sta.getString("code"));
                }
                if(sta.has("message")){
                    status.setMessage(sta.getString("message"));
                }
            }
            // The payload is read only when the status code string is exactly "20000". Any other
            // code, such as "40000", leaves dailyword as "" even if data.daily_word exists.
            if("20000".equals(status.getCode())) {
                // getJSONObject throws when "data" is absent, so a "20000" response without data
                // falls to the catch and returns "".
                JSONObject dadata = jso.getJSONObject("data");
                if(dadata.has("daily_word")){
                    JSONObject daily = dadata.getJSONObject("daily_word");
                    if(daily.has("content")){
                        dailyword=daily.getString("content");
                    }
                }
            }
        }catch (Exception e){
            dailyword="";
            e.printStackTrace();
        }
        return dailyword;
    }

    /**
     * Parses a question list. When "status" is present, element 0 is a Questions holding only that
     * Status, and the parsed questions follow it. Callers reading questions must therefore start
     * at index 1 in that case. Returns null only when a JSONException escapes.
     */
    public static List<Questions> getQuestion(String jsonstr){
        List<Questions> questions=new ArrayList<>();
        try {
            JSONObject jso = new JSONObject(jsonstr);
            Questions question;
            if(jso.has("status")){
                // The placeholder carries the status through the same list type, so one return
                // value gives both the result code and the items.
                question=new Questions();
                Status status=new Status();
                JSONObject sta=jso.getJSONObject("status");
                if(sta.has("code")){
                    status.setCode(sta.getString("code"));
                }
                if(sta.has("message")){
                    status.setMessage(sta.getString("message"));
                }
                question.setResultstatus(status);
                questions.add(question);
            }
            // If "data" or "data.questions" is missing, the list holds at most the status
            // placeholder. The return after the block makes that case equal to an empty question
            // array.
            if (jso.has("data")){
                JSONObject data=jso.getJSONObject("data");
                if(data.has("questions")){
                    JSONArray qu=data.getJSONArray("questions");
                    // Each array element must be an object. getJSONObject throws JSONException
                    // otherwise, which discards the whole list and returns null.
                    for(int i=0;i<qu.length();i++){
                        question=new Questions();
                        JSONObject qobj=qu.getJSONObject(i);

                        if(qobj.has("id")) question.setId(qobj.getString("id"));
                        if(qobj.has("title"))question.setTitle(qobj.getString("title"));
                        if(qobj.has("content"))question.setContent(qobj.getString("content"));
                        if(qobj.has("asker_id"))question.setAsker_id(qobj.getString("asker_id"));
                        if(qobj.has("user_id"))question.setUser_id(qobj.getString("user_id"));
                        if(qobj.has("created_at"))question.setCreated_at(qobj.getString("created_at"));
                        if(qobj.has("updated_at"))question.setUpdated_at(qobj.getString("updated_at"));

                        // Files and replies are attached only when their arrays exist. A question
                        // without "question_files" never has setFiles called, rather than getting
                        // an empty list.
                        if(qobj.has("question_files")){
                            JSONArray quarray=qobj.getJSONArray("question_files");
                            List<QuestionFiles> questionfiles=new ArrayList<>();
                            for(int j=0;j<quarray.length();j++){
                                QuestionFiles questionFiles=new QuestionFiles();
                                JSONObject quaobj=quarray.getJSONObject(j);

                                if(quaobj.has("id"))questionFiles.setId(quaobj.getString("id"));
                                if(quaobj.has("resource_id"))questionFiles.setResource_id(quaobj.getString("resource_id"));
                                if(quaobj.has("resource_type"))questionFiles.setResource_type(quaobj.getString("resource_type"));
                                if(quaobj.has("file_url"))questionFiles.setFile_url(quaobj.getString("file_url"));

                                questionfiles.add(questionFiles);
                            }
                            question.setFiles(questionfiles);
                        }

                        // The replies here copy only id, content, parent_id, question_id, user_id
                        // and created_at. The replier's name, nick_name, avatar and gender are
                        // read only by getAQuestion.
                        if(qobj.has("question_replies")){
                            JSONArray questionRepliesAr=qobj.getJSONArray("question_replies");
                            List<QuestionReplies> questionReplies=new ArrayList<>();
                            for(int j=0;j<questionRepliesAr.length();j++){
                                QuestionReplies qr=new QuestionReplies();
                                JSONObject quobj=questionRepliesAr.getJSONObject(j);

                                if(quobj.has("id"))qr.setId(quobj.getString("id"));
                                if(quobj.has("content"))qr.setContent(quobj.getString("content"));
                                if(quobj.has("parent_id"))qr.setParent_id(quobj.getString("parent_id"));
                                if(quobj.has("question_id"))qr.setQuestion_id(quobj.getString("question_id"));
                                if(quobj.has("user_id"))qr.setUser_id(quobj.getString("user_id"));
                                if(quobj.has("created_at"))qr.setCreated_at(quobj.getString("created_at"));

                                questionReplies.add(qr);

                            }
                            question.setReplies(questionReplies);
                        }
                        questions.add(question);
                    }
                return questions;
                }
            }
            return questions;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a single-question response from data.question into one Questions. There is no status
     * check and no status object is stored. If "data" or "data.question" is missing, the result is
     * a Questions with no fields set, not null. Null comes back only on JSONException, for example
     * when "question" is not an object.
     */
    public static Questions getAQuestion(String jsonstr){
        Questions question=new Questions();
        try {
            JSONObject jso=new JSONObject(jsonstr);
            if(jso.has("data")){//取data
                JSONObject data=jso.getJSONObject("data");
                if(data.has("question")){//取问题具体信息
                    JSONObject que=data.getJSONObject("question");

                    if(que.has("id"))question.setId(que.getString("id"));
                    if(que.has("title"))question.setTitle(que.getString("title"));
                    if(que.has("content"))question.setContent(que.getString("content"));
                    if(que.has("asker_id"))question.setAsker_id(que.getString("asker_id"));
                    if(que.has("user_id"))question.setUser_id(que.getString("user_id"));
                    if(que.has("created_at"))question.setCreated_at(que.getString("created_at"));
                    if(que.has("updated_at"))question.setUpdated_at(que.getString("updated_at"));

                    // The file loop uses the same four keys as in getQuestion. Both places must
                    // change together if the server format changes.
                    if(que.has("question_files")){
                        JSONArray quarray=que.getJSONArray("question_files");
                        List<QuestionFiles> questionFilesArrayList=new ArrayList<>();
                        for(int i=0;i<quarray.length();i++){
                            QuestionFiles quf=new QuestionFiles();
                            JSONObject quobj=quarray.getJSONObject(i);

                            if(quobj.has("id"))quf.setId(quobj.getString("id"));
                            if(quobj.has("resource_id"))quf.setResource_id(quobj.getString("resource_id"));
                            if(quobj.has("resource_type"))quf.setResource_type(quobj.getString("resource_type"));
                            if(quobj.has("file_url"))quf.setFile_url(quobj.getString("file_url"));

                            questionFilesArrayList.add(quf);
                        }
                        question.setFiles(questionFilesArrayList);
                    }

                    if(que.has("question_replies")){
                        JSONArray questionRepliesAr=que.getJSONArray("question_replies");
                        List<QuestionReplies> questionReplies=new ArrayList<>();
                        for(int i=0;i<questionRepliesAr.length();i++){
                            QuestionReplies qrs=new QuestionReplies();
                            JSONObject quesreply=questionRepliesAr.getJSONObject(i);

                            if(quesreply.has("id"))qrs.setId(quesreply.getString("id"));
                            if(quesreply.has("content"))qrs.setContent(quesreply.getString("content"));
                            if(quesreply.has("parent_id"))qrs.setParent_id(quesreply.getString("parent_id"));
                            if(quesreply.has("question_id"))qrs.setQuestion_id(quesreply.getString("question_id"));
                            if(quesreply.has("user_id"))qrs.setUser_id(quesreply.getString("user_id"));
                            if(quesreply.has("created_at"))qrs.setCreated_at(quesreply.getString("created_at"));

                            // Unlike the list parser, each reply here also gets the replier's
                            // display details, so a detail screen can show who answered. All of
                            // them are optional keys.
                            if(quesreply.has("name"))qrs.setName(quesreply.getString("name"));
                            if(quesreply.has("nick_name"))qrs.setNickName(quesreply.getString("nick_name"));
                            if(quesreply.has("avatar_url"))qrs.setAvatarUrl(quesreply.getString("avatar_url"));
                            if(quesreply.has("avatar_url"))qrs.setAvatarUrl(quesreply.getString("avatar_url"));
                            if(quesreply.has("gender"))qrs.setGender(quesreply.getString("gender"));

                            questionReplies.add(qrs);
                        }
                        question.setReplies(questionReplies);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return question;
    }

    /**
     * Parses a banner response into a flat list. Element 0 is the status placeholder when "status"
     * exists. After it comes one Banners per file of every active banner, not one per banner.
     * Returns null when "data" is missing as well as on JSONException.
     */
    public static List<Banners> getBanners(String jsonstr){
        List<Banners> bannersArrayList=new ArrayList<>();
        try {
            JSONObject job=new JSONObject(jsonstr);
            if(job.has("status")){
                JSONObject stats=job.getJSONObject("status");
                Banners bas=new Banners();
                Status status=new Status();
                if(stats.has("code"))status.setCode(stats.getString("code"));
                if(stats.has("message"))status.setMessage(stats.getString("message"));
                bas.setStatus(status);

                bannersArrayList.add(bas);
            }
            if (job.has("data")){
                JSONObject data=job.getJSONObject("data");
                // If "data" has no "banners" key, only the status placeholder, if any, is
                // returned.
                if(data.has("banners")){
                    JSONArray banners=data.getJSONArray("banners");
                    for(int i=0;i<banners.length();i++){
                        // The element is cast rather than read with getJSONObject, so a non-object
                        // entry raises ClassCastException. That is not a JSONException, so it is
                        // not caught here.
                        JSONObject banner=(JSONObject)banners.get(i);

                        // Banners whose "status" is missing or differs from "已激活" are skipped
                        // entirely. equals on the raw value means a non-string status never
                        // matches.
                        if(banner.has("status")){//若status为"已激活"
                            if("已激活".equals(banner.get("status"))){
                                if(banner.has("banner_files")){
                                    JSONArray banner_files=banner.getJSONArray("banner_files");
                                    // Example: two active banners with 3 and 2 files and one
                                    // inactive banner with 4 files give 1 placeholder plus 5
                                    // entries, a list of 6. Files carry banner_id, which is the
                                    // only link back to their parent banner.
                                    for(int j=0;j<banner_files.length();j++){
                                        JSONObject banner_file=(JSONObject)banner_files.get(j);
                                        Banners ba=new Banners();

                                        if(banner_file.has("id"))ba.setId(banner_file.getString("id"));
                                        if(banner_file.has("title"))ba.setTitle(banner_file.getString("title"));
                                        if(banner_file.has("sub_title"))ba.setSub_title(banner_file.getString("sub_title"));
                                        if(banner_file.has("image_url"))ba.setImage_url(banner_file.getString("image_url"));
                                        if(banner_file.has("banner_id"))ba.setBanner_id(banner_file.getString("banner_id"));

                                        bannersArrayList.add(ba);

                                    }

                                }
                            }
                        }
                    }
                    // The status placeholder plus zero or more file entries. An active banner
                    // without "banner_files" adds nothing.
                    return bannersArrayList;
                }
                return bannersArrayList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the notice list: the status placeholder at index 0 when "status" exists, then one
     * Notice per entry of data.notices. Every value, including time_interval and is_continuous, is
     * kept as a string. The catch takes any Exception, so bad casts or parse errors all return
     * null.
     */
    public static List<Notice> getNtoice(String jsonstr){
        Notice mynotice;
        List<Notice> myln =new ArrayList<>();
            try {
                JSONObject job = new JSONObject(jsonstr);
                if(job.has("status")){
                    mynotice=new Notice();
                    JSONObject jsta = job.getJSONObject("status");
                    Status status=new Status();
                    if(jsta.has("code"))status.setCode(jsta.getString("code"));
                    if(jsta.has("message"))status.setMessage(jsta.getString("message"));

                    mynotice.setStatus(status);
                    myln.add(mynotice);
                }
                if (job.has("data")) {
                    JSONObject jdata = job.getJSONObject("data");
                    if (jdata.has("notices")) {
                        JSONArray noticesar = jdata.getJSONArray("notices");
                        for (int i = 0; i < noticesar.length(); i++) {
                            // A non-object entry causes a ClassCastException here, which the broad
                            // catch turns into a null result.
                            JSONObject jsnotice = (JSONObject) noticesar.get(i);
                            Notice notice=new Notice();
                            if(jsnotice.has("id")){
                                notice.setId(jsnotice.getString("id"));
                            }
                            if(jsnotice.has("time")){
                                notice.setTime(jsnotice.getString("time"));
                            }
                            if(jsnotice.has("content")){
                                notice.setContent(jsnotice.getString("content"));
                            }
                            if(jsnotice.has("category")){
                                notice.setCategory(jsnotice.getString("category"));
                            }
                            if(jsnotice.has("time_interval")){
                                notice.setTimeInterval(jsnotice.getString("time_interval"));
                            }
                            if(jsnotice.has("is_continuous")){
                                notice.setIsContinuous(jsnotice.getString("is_continuous"));
                            }
                            myln.add(notice);
                        }
                        // Same contents as the return below. Without "data" or "data.notices" the
                        // list holds only the placeholder, or is empty when "status" was also
                        // absent.
                        return myln;
                    }
                }
                return myln;
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        return null;
    }

    /**
     * Parses the province list in the same shape: an optional status placeholder at index 0, then
     * one Provinces per entry of data.provinces with id, name, code and seq as strings. The list
     * order is the array order; seq is stored but not used for sorting.
     */
    public static List<Provinces> getProvinces(String jsonstr){
        List<Provinces> provincesArrayList=new ArrayList<>();
        try {
            JSONObject jso=new JSONObject(jsonstr);
            if(jso.has("status")){
                Provinces pro;
                pro=new Provinces();
                JSONObject stau=jso.getJSONObject("status");
                Status status=new Status();
                if(stau.has("code"))status.setCode(stau.getString("code"));
                if(stau.has("message"))status.setMessage(stau.getString("message"));

                pro.setResultstatus(status);
                provincesArrayList.add(pro);
            }
            if(jso.has("data")){
                JSONObject data=jso.getJSONObject("data");
                if(data.has("provinces")){
                    JSONArray provinces=data.getJSONArray("provinces");
                    for(int i=0;i<provinces.length();i++){
                        JSONObject province=(JSONObject)provinces.get(i);
                        Provinces pr=new Provinces();
                        if(province.has("id"))pr.setId(province.getString("id"));
                        if(province.has("name"))pr.setName(province.getString("name"));
                        // The province's own "code" goes into setCode, not into the Status. The
                        // result code lives only on the placeholder's resultstatus.
                        if(province.has("code"))pr.setCode(province.getString("code"));
                        if(province.has("seq"))pr.setSeq(province.getString("seq"));

                        provincesArrayList.add(pr);
                    }
                    return provincesArrayList;
                }
            }
            return provincesArrayList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses hospitals with their departments nested inside each Hospital. Element 0 is the status
     * placeholder when "status" exists. The departments are attached to their hospital and never
     * appear in the top-level list.
     */
    public static List<Hospital> getHospitals(String jsonstr){
        List<Hospital> hospitals=new ArrayList<>();
        try {
            JSONObject jObj=new JSONObject(jsonstr);
            if(jObj.has("status")){
                JSONObject jso=jObj.getJSONObject("status");
                Hospital hos=new Hospital();
                Status status=new Status();

                if(jso.has("code")) status.setCode(jso.getString("code"));
                if(jso.has("message")) status.setMessage(jso.getString("message"));

                hos .setResultstatus(status);
                hospitals.add(hos);
            }
            if (jObj.has("data")) {
                JSONObject data=jObj.getJSONObject("data");
                // Unlike the notice and province parsers, "hospitals" is read without a has check.
                // A "data" object lacking it throws JSONException and the method returns null.
                JSONArray hospitalsar=data.getJSONArray("hospitals");
                for(int i =0;i<hospitalsar.length();i++){
                    JSONObject hospitalobj=(JSONObject)hospitalsar.get(i);
                    Hospital hospital=new Hospital();

                    if(hospitalobj.has("id"))hospital.setId(hospitalobj.getString("id"));
                    if(hospitalobj.has("cn_name"))hospital.setCn_name(hospitalobj.getString("cn_name"));
                    if(hospitalobj.has("cn_abbr"))hospital.setCn_abbr(hospitalobj.getString("cn_abbr"));
                    if(hospitalobj.has("en_name"))hospital.setEn_name(hospitalobj.getString("en_name"));
                    if(hospitalobj.has("en_abbr"))hospital.setEn_abbr(hospitalobj.getString("en_abbr"));
                    if(hospitalobj.has("province"))hospital.setProvince(hospitalobj.getString("province"));
                    if(hospitalobj.has("address"))hospital.setAddress(hospitalobj.getString("address"));
                    if(hospitalobj.has("zip_code"))hospital.setZip_code(hospitalobj.getString("zip_code"));
                    if(hospitalobj.has("web_site"))hospital.setWeb_site(hospitalobj.getString("web_site"));
                    if(hospitalobj.has("description"))hospital.setDescription(hospitalobj.getString("description"));

                    // A hospital without a "departments" key keeps whatever department list the
                    // model starts with. An empty array gives an empty list.
                    if(hospitalobj.has("departments")){
                        JSONArray departmentsAr=hospitalobj.getJSONArray("departments");
                        List<Department> departments=new ArrayList<>();
                        for(int j=0;j<departmentsAr.length();j++){
                            JSONObject departObj=departmentsAr.getJSONObject(j);
                            Department department=new Department();

                            if(departObj.has("id"))department.setId(departObj.getString("id"));
                            if(departObj.has("name"))department.setName(departObj.getString("name"));
                            if(departObj.has("hospital_id"))department.setHospital_id(departObj.getString("hospital_id"));
                            if(departObj.has("description"))department.setDescription(departObj.getString("description"));

                            departments.add(department);
                        }
                        hospital.setDepartments(departments);
                    }
                    hospitals.add(hospital);
                }
                return hospitals;
            }
            return hospitals;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses reservations and picks, for each one, which party's name, avatar and gender to show,
     * based on the current user. userId must not be null, because equals is called on it for every
     * reservation and the resulting NullPointerException is not caught.
     */
    public static List<Reservation> getReservations(String result, String userId) {
        List<Reservation> rservations = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("status")) {
                JSONObject status = json.getJSONObject("status");
                Reservation rservation = new Reservation();
                Status stat = new Status();

                if (status.has("code")) stat.setCode(status.getString("code"));
                if (status.has("message")) stat.setMessage(status.getString("message"));

                rservation.setResultStatus(stat);
                rservations.add(rservation);
            }
            // As in getHospitals, "reservations" is read without a has check, so a "data" object
            // lacking it yields null.
            if (json.has("data")) {
                JSONObject data = json.getJSONObject("data");
                JSONArray reservationJA = data.getJSONArray("reservations");
                for (int i = 0; i < reservationJA.length(); i++) {
                    JSONObject reservationJo = (JSONObject)reservationJA.get(i);
                    Reservation r = new Reservation();

                    if(reservationJo.has("id")) r.setId(reservationJo.getString("id"));
                    if(reservationJo.has("time")) r.setTime(reservationJo.getString("time"));
                    if(reservationJo.has("reject_reason")) r.setRejectReason(reservationJo.getString("reject_reason"));
                    if(reservationJo.has("content")) r.setContent(reservationJo.getString("content"));
                    if(reservationJo.has("status")) r.setStatus(reservationJo.getString("status"));
                    if(reservationJo.has("reservation_user_id")) r.setReservationUserId(reservationJo.getString("reservation_user_id"));
                    if(reservationJo.has("sub_treat_program_id")) r.setSubTreatProgramId(reservationJo.getString("sub_treat_program_id"));

                    // When the current user made the reservation, the "user" object's details are
                    // shown. Otherwise the reserver's details from "reservation_user" are shown.
                    // Example: userId "7" with reservation_user_id "7" takes name and avatar from
                    // "user", while reservation_user_id "9" takes them from "reservation_user".
                    if (userId.equals(r.getReservationUserId())) {
                        // If the selected party object is absent, name, avatar and gender stay
                        // unset. The code does not fall back to the other party.
                        if (reservationJo.has("user")) {
                            JSONObject userJo = reservationJo.getJSONObject("user");
                            if (userJo.has("name")) r.setName(userJo.getString("name"));
                            if (userJo.has("avatar_url")) r.setAvatarUrl(userJo.getString("avatar_url"));
                            if (userJo.has("gender")) r.setGender(userJo.getString("gender"));
                        }
                    } else {
                        if (reservationJo.has("reservation_user")) {
                            JSONObject reservationUserJo = reservationJo.getJSONObject("reservation_user");
                            if (reservationUserJo.has("name")) r.setName(reservationUserJo.getString("name"));
                            if (reservationUserJo.has("avatar_url")) r.setAvatarUrl(reservationUserJo.getString("avatar_url"));
                            if (reservationUserJo.has("gender")) r.setGender(reservationUserJo.getString("gender"));
                        }
                    }
                    rservations.add(r);
                    }
                    return rservations;
            }
            return rservations;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses data.drugs into a list holding only Drugs entries, each with id, name and unit as
     * strings. No status placeholder is added, so index 0 is already the first drug. Without
     * "data" or "data.drugs" the list comes back empty, and null comes back only on JSONException.
     */
    public static List<Drugs> getDrugs(String jsonstr){
        List<Drugs> DrugsList=new ArrayList<Drugs>();
        try {
            JSONObject jso=new JSONObject(jsonstr);
            if (jso.has("data")){
                JSONObject data=jso.getJSONObject("data");
                if (data.has("drugs")){
                    JSONArray drugsJa=data.getJSONArray("drugs");
                    for(int i=0;i<drugsJa.length();i++){
                        // A non-object entry throws ClassCastException, which the JSONException
                        // catch does not handle.
                        JSONObject drugsJo=(JSONObject)drugsJa.get(i);
                        Drugs drug=new Drugs();
                        if(drugsJo.has("id"))drug.setId(drugsJo.getString("id"));
                        if(drugsJo.has("name"))drug.setName(drugsJo.getString("name"));
                        if(drugsJo.has("unit"))drug.setUnit(drugsJo.getString("unit"));

                        DrugsList.add(drug);
                    }
                    return DrugsList;
                }
            }
            return DrugsList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

	// ---- from JsonData.5 ----
	/*
	 * Turns JSON response text into app model objects; each response is an optional "status" object
	 * plus an optional "data" object. Every parser works the same way: it reads "status" into a
	 * Status, then walks a named array or object under "data" and copies each key that is present into
	 * a new model through its setters, skipping absent keys. List parsers carry the Status in an
	 * otherwise empty model at index 0, ahead of the data items, so callers must check for that first
	 * entry and skip it. Single-object parsers attach the Status to the returned object instead. On
	 * failure some methods return null and others return a partly filled list.
	 */
	/**
	 * Static helpers that parse JSON response strings into lists and objects for
	 * disease, treatment, diary and rich-text data.
	 */


	/**
	 * Parses disease history entries. For {"status":{...},"data":{"disease_histories":[a,b]}} the
	 * result has three elements: a DiseaseHistories holding only the status at index 0, then a and
	 * b in array order.
	 */
	public static List<DiseaseHistories> getDiseaseHistories(String result) {
		List<DiseaseHistories> diseaseHistories = new ArrayList<DiseaseHistories>();
		JSONArray diseasehiStoriesJa = null;
		JSONObject diseasehiStoriesJo = null;
		try {
			JSONObject object = new JSONObject(result);
			// Only "code" and "message" are read from the status object, both with getString; any
			// other keys in it are ignored.
			if (object.has("status")) {
				JSONObject s = object.getJSONObject("status");
				DiseaseHistories diseaseHistorie = new DiseaseHistories();
				Status status = new Status();
				if (s.has("code")) {
					status.setCode(s.getString("code"));
				}
				if (s.has("message")) {
					status.setMessage(s.getString("message"));
				}
				diseaseHistorie.setStatus(status);
				diseaseHistories.add(diseaseHistorie);
			}
			if (object.has("data")) {
				// Unlike the other list parsers, this one does not check the "disease_histories"
				// key with has. A "data" object without it throws JSONException, and the method
				// then returns null, so the status entry is lost too.
				diseasehiStoriesJa = object.getJSONObject("data").getJSONArray(
						"disease_histories");
				for (int i = 0; i < diseasehiStoriesJa.length(); i++) {
					// Each array element must be a JSON object. Any other element fails the cast
					// with ClassCastException, which the JSONException handler below does not
					// catch, so the exception reaches the caller.
					diseasehiStoriesJo = (JSONObject) diseasehiStoriesJa.get(i);
					DiseaseHistories diseaseHistorie = new DiseaseHistories();
					// A key is copied only when present, so an absent key leaves that field as the
					// new instance holds it. Values are read with getString, so ids and flags such
					// as is_now_continued are kept as strings.
					if (diseasehiStoriesJo.has("id")) {
						diseaseHistorie.setId(diseasehiStoriesJo.getString("id"));
					}
					if (diseasehiStoriesJo.has("disease_name")) {
						diseaseHistorie.setDiseaseName(diseasehiStoriesJo
								.getString("disease_name"));
					}
					if (diseasehiStoriesJo.has("disease_started_at")) {
						diseaseHistorie.setDiseaseStartedAt(diseasehiStoriesJo
								.getString("disease_started_at"));
					}
					if (diseasehiStoriesJo.has("disease_ended_at")) {
						diseaseHistorie.setDiseaseEndedAt(diseasehiStoriesJo
								.getString("disease_ended_at"));
					}
					if (diseasehiStoriesJo.has("treatment_way")) {
						diseaseHistorie.setTreatmentWay(diseasehiStoriesJo
								.getString("treatment_way"));
					}
					if (diseasehiStoriesJo.has("patient_id")) {
						diseaseHistorie.setPatientId(diseasehiStoriesJo
								.getString("patient_id"));
					}
					if (diseasehiStoriesJo.has("category")) {
						diseaseHistorie.setCategory(diseasehiStoriesJo
								.getString("category"));
					}
					if (diseasehiStoriesJo.has("content")) {
						diseaseHistorie.setContent(diseasehiStoriesJo
								.getString("content"));
					}
					if (diseasehiStoriesJo.has("is_now_continued")) {
						diseaseHistorie.setIs_now_continued(diseasehiStoriesJo
								.getString("is_now_continued"));
					}
					diseaseHistories.add(diseaseHistorie);

				}

			}
			// Reached whenever no exception occurs, including when "data" is absent. In that case
			// the list holds at most the status entry and may be empty.
			return diseaseHistories;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Any JSONException, such as malformed text or a "status" value that is not an object,
		// yields null rather than the partly built list.
		return null;
	}

	/**
	 * Reads a single invitation code. The response Status goes into resultStatus on the same
	 * object, not into a list slot. The code's own "status" field is a separate string taken from
	 * inside "invitation_code".
	 */
	public static InvationCode getInvationCode(String data) {
		try {
			JSONObject jsonData;
			jsonData = new JSONObject(data);
			InvationCode code = new InvationCode();
			if (jsonData.has("status")) {
				JSONObject statusJo = jsonData.getJSONObject("status");
				Status status = new Status();
				if (statusJo.has("code")) {
					status.setCode(statusJo.getString("code"));
				}
				if (statusJo.has("message")) {
					status.setMessage(statusJo.getString("message"));
				}
				code.setResultStatus(status);
			}
			// The object is returned only inside this branch. A response that has "status" but no
			// "data" falls through and yields null, and its Status is lost.
			if (jsonData.has("data")) {
				JSONObject object = jsonData.getJSONObject("data");
				// Without "invitation_code", the returned object carries only the Status, if there
				// is one.
				if (object.has("invitation_code")) {

					JSONObject invitationCodeJo = object.getJSONObject("invitation_code");
					if (invitationCodeJo.has("code")) {
						code.setCode(invitationCodeJo.getString("code"));
					}
					if (invitationCodeJo.has("usage")) {
						code.setUsage(invitationCodeJo.getString("usage"));
					}
					if (invitationCodeJo.has("status")) {
						code.setStatus(invitationCodeJo.getString("status"));
					}
					if (invitationCodeJo.has("relation")) {
						code.setRelation(invitationCodeJo.getString("relation"));
					}
					if (invitationCodeJo.has("invitee_id")) {
						code.setInviteeId(invitationCodeJo.getString("invitee_id"));
					}
				}
				return code;
			}
		} catch (JSONException e) {
			// Parse failures also end in null, including a "data" or "invitation_code" value that
			// is not an object.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查找模版模式
	 * 
	 * @param result
	 * @return
	 */
	public static List<Disease> getDiseaseMode(String result) {
		// Unlike getDiseaseHistories, this method returns the list even after an exception, so
		// callers get the entries added before the failure rather than null.
		List<Disease> myld = new ArrayList<Disease>();
		try {
			JSONObject jsondata = new JSONObject(result);
			if (jsondata.has("status")) {
				Status status = new Status();

				JSONObject s = jsondata.getJSONObject("status");

				Disease d = new Disease();
				if (s.has("code")) {
					status.setCode(s.getString("code"));
				}
				if (s.has("message")) {
					status.setMessage(s.getString("message"));
				}
				d.setStatus(status);
				myld.add(d);
			}

			// A "data" value that is not an object throws here, and the handler below still
			// returns the status entry that was already added.
			if (jsondata.has("data")) {
				JSONObject data = jsondata.getJSONObject("data");
				// If "diseases" is missing, this branch is skipped and the final return hands back
				// only the status entry, if there is one.
				if (data.has("diseases")) {
					JSONArray diseasesJa = data.getJSONArray("diseases");

					for (int i = 0; i < diseasesJa.length(); i++) {
						Disease disease = new Disease();
						JSONObject diseasesJo = (JSONObject) diseasesJa.get(i);

						if (diseasesJo.has("id")) {
							disease.setId(diseasesJo.getString("id"));
						}
						if (diseasesJo.has("cn_name")) {
							disease.setCn_name(diseasesJo.getString("cn_name"));
						}
						if (diseasesJo.has("en_name")) {
							disease.setEn_name(diseasesJo.getString("en_name"));
						}
						if (diseasesJo.has("en_abbr")) {
							disease.setEn_abbr(diseasesJo.getString("en_abbr"));
						}
						if (diseasesJo.has("description")) {
							disease.setDescription(diseasesJo
									.getString("description"));
						}
						// Each of the three nested arrays is optional. When a key is absent, the
						// matching setter is never called, so that Disease keeps whatever its
						// constructor set rather than an empty list.
						if (diseasesJo.has("scale_templates")) {
							JSONArray scaleTemplatesJa = diseasesJo
									.getJSONArray("scale_templates");

							// A fresh list is created for each disease, so templates never carry
							// over from one entry to the next.
							List<ScaleTemplates> scaleTemplates = new ArrayList<ScaleTemplates>();
							for (int j = 0; j < scaleTemplatesJa.length(); j++) {
								JSONObject scaleTemplateJo = (JSONObject) scaleTemplatesJa
										.get(j);
								ScaleTemplates scaleTemplate = new ScaleTemplates();
								if (scaleTemplateJo.has("id")) {
									scaleTemplate.setId(scaleTemplateJo
											.getString("id"));
								}
								if (scaleTemplateJo.has("name")) {
									scaleTemplate.setName(scaleTemplateJo
											.getString("name"));
								}
								if (scaleTemplateJo.has("created_at")) {
									scaleTemplate.setCreatedAt(scaleTemplateJo
											.getString("created_at"));
								}
								scaleTemplates.add(scaleTemplate);
							}
							disease.setScaleTemplates(scaleTemplates);
						}
						// Evaluation templates carry a category in addition to id and name, while
						// scale templates carry created_at instead.
						if (diseasesJo.has("evaluation_templates")) {
							JSONArray evaluationTemplatesJa = diseasesJo
									.getJSONArray("evaluation_templates");
							List<EvaluationTemaplates> evaluationTemplates = new ArrayList<EvaluationTemaplates>();
							for (int j = 0; j < evaluationTemplatesJa.length(); j++) {
								JSONObject evaluationTemplatesJo = (JSONObject) evaluationTemplatesJa
										.get(j);
								EvaluationTemaplates evaluationTemaplate = new EvaluationTemaplates();
								if (evaluationTemplatesJo.has("id")) {
									evaluationTemaplate
											.setId(evaluationTemplatesJo
													.getString("id"));
								}
								if (evaluationTemplatesJo.has("name")) {
									evaluationTemaplate
											.setName(evaluationTemplatesJo
													.getString("name"));
								}
								if (evaluationTemplatesJo.has("category")) {
									evaluationTemaplate
											.setCategory(evaluationTemplatesJo
													.getString("category"));
								}
								evaluationTemplates.add(evaluationTemaplate);
							}

							disease.setEvaluationTemaplates(evaluationTemplates);
						}
						// Each group takes disease_id from its own element; the value is not
						// filled in from the enclosing disease's id.
						if (diseasesJo.has("treat_template_groups")) {
							JSONArray treatTemplateGroupsJa = diseasesJo
									.getJSONArray("treat_template_groups");
							List<TreatTemplateGroups> treatTemplateGroups = new ArrayList<TreatTemplateGroups>();
							for (int j = 0; j < treatTemplateGroupsJa.length(); j++) {
								JSONObject treatTemplateGroupsJo = (JSONObject) treatTemplateGroupsJa
										.get(j);
								TreatTemplateGroups treatTemplateGroup = new TreatTemplateGroups();
								if (treatTemplateGroupsJo.has("id")) {
									treatTemplateGroup
											.setId(treatTemplateGroupsJo
													.getString("id"));
								}
								if (treatTemplateGroupsJo.has("name")) {
									treatTemplateGroup
											.setName(treatTemplateGroupsJo
													.getString("name"));
								}
								if (treatTemplateGroupsJo.has("disease_id")) {
									treatTemplateGroup
											.setDiseaseId(treatTemplateGroupsJo
													.getString("disease_id"));
								}
								treatTemplateGroups.add(treatTemplateGroup);
							}
							disease.setTemplateGroups(treatTemplateGroups);
						}
						myld.add(disease);
					}
					return myld;
				}
			}
		} catch (Exception e) {
			// The handler catches Exception rather than only JSONException, so a
			// ClassCastException from a non-object element also lands here. The walk stops at that
			// element, and earlier entries are kept.
			e.printStackTrace();
		}
		return myld;
	}
	/**
	 * 获取病名特征
	 * 
	 * @param result
	 * @return
	 */
	public static List<Disease> getDiseaseName(String result) {
		// Uses the same top-level walk as getDiseaseMode but copies only the five scalar disease
		// fields. Any nested template arrays in the response are not read.
		List<Disease> myld = new ArrayList<Disease>();
		try {
			JSONObject jsondata = new JSONObject(result);
			if (jsondata.has("status")) {
				// 获取状态码
				Status status = new Status();

				JSONObject s = jsondata.getJSONObject("status");

				Disease d = new Disease();
				if (s.has("code")) {
					status.setCode(s.getString("code"));
				}
				if (s.has("message")) {
					status.setMessage(s.getString("message"));
				}
				d.setStatus(status);
				myld.add(d);
			}
			if (jsondata.has("data")) {
				JSONObject data = jsondata.getJSONObject("data");

				if (data.has("diseases")) {
					JSONArray diseasesJa = data.getJSONArray("diseases");

					for (int i = 0; i < diseasesJa.length(); i++) {
						Disease disease = new Disease();
						JSONObject diseasesJo = (JSONObject) diseasesJa.get(i);
						if (diseasesJo.has("id")) {
							disease.setId(diseasesJo.getString("id"));
						}
						if (diseasesJo.has("cn_name")) {
							disease.setCn_name(diseasesJo.getString("cn_name"));
						}
						if (diseasesJo.has("en_name")) {
							disease.setEn_name(diseasesJo.getString("en_name"));
						}
						if (diseasesJo.has("en_abbr")) {
							disease.setEn_abbr(diseasesJo.getString("en_abbr"));
						}
						if (diseasesJo.has("description")) {
							disease.setDescription(diseasesJo
									.getString("description"));
						}
						// Each disease follows the status entry, so when a status is present the
						// first disease sits at index 1 and the n-th at index n.
						myld.add(disease);
					}
					return myld;
				}

			}
		} catch (Exception e) {
			// As in getDiseaseMode, a failure partway through returns the partial list, never
			// null.
			e.printStackTrace();
		}
		return myld;
	}

	/**
	 * 获取所有治疗方案
	 * 
	 * @param result
	 * @return
	 */
	public static List<MedicalAdvice> getTreatment(String result) {
		// Builds MedicalAdvice entries. Each can hold a drug list, one TreatTemplate and one
		// TreatmentDiaries, all read from nested keys.
		List<MedicalAdvice> medicalAdvices = new ArrayList<MedicalAdvice>();
		try {
			JSONObject jsondata = new JSONObject(result);
			// 获取状态码
			if (jsondata.has("status")) {
				Status status = new Status();
				JSONObject s = jsondata.getJSONObject("status");
				MedicalAdvice medicalAdvice = new MedicalAdvice();
				if (s.has("code")) {
					status.setCode(s.getString("code"));
				}
				if (s.has("message")) {
					status.setMessage(s.getString("message"));
				}
				medicalAdvice.setStatus(status);
				medicalAdvices.add(medicalAdvice);
			}
			// 获取方案
			if (jsondata.has("data")) {
				JSONObject data = jsondata.getJSONObject("data");
				JSONObject medicalaDvicesJo;
				if (data.has("medical_advices")) {
					JSONArray medicalaDvicesJa = data
							.getJSONArray("medical_advices");
					for (int i = 0; i < medicalaDvicesJa.length(); i++) {
						// getJSONObject(i) throws JSONException for a non-object element rather
						// than ClassCastException; either way, the handler below turns it into
						// null.
						medicalaDvicesJo = medicalaDvicesJa.getJSONObject(i);
						MedicalAdvice medicalAdvice = new MedicalAdvice();
						if (medicalaDvicesJo.has("id")) {
							medicalAdvice.setId(medicalaDvicesJo
									.getString("id"));
						}
						if (medicalaDvicesJo.has("date")) {
							medicalAdvice.setDate(medicalaDvicesJo
									.getString("date"));
						}
						if (medicalaDvicesJo.has("food_advice")) {
							medicalAdvice.setFood_advice(medicalaDvicesJo
									.getString("food_advice"));
						}
						if (medicalaDvicesJo.has("sport_advice")) {
							medicalAdvice.setSport_advice(medicalaDvicesJo
									.getString("sport_advice"));
						}
						// Every drug field, dose included, is read with getString. The finished
						// list for this advice is stored through setOthendrugs.
						if (medicalaDvicesJo.has("drugs")) {
							List<Drugs> drugs = new ArrayList<Drugs>();
							JSONArray drugsJa = medicalaDvicesJo
									.getJSONArray("drugs");
							for (int j = 0; j < drugsJa.length(); j++) {
								JSONObject drugsJo = drugsJa.getJSONObject(j);
								Drugs drug = new Drugs();
								if (drugsJo.has("id")) {
									drug.setId(drugsJo.getString("id"));
								}
								if (drugsJo.has("name")) {
									drug.setName(drugsJo.getString("name"));
								}
								if (drugsJo.has("unit")) {
									drug.setUnit(drugsJo.getString("unit"));
								}
								if (drugsJo.has("dose")) {
									drug.setDose(drugsJo.getString("dose"));
								}
								drugs.add(drug);
							}
							medicalAdvice.setOthendrugs(drugs);
						}
						// "treat_template" is read as a single object, not an array, so each
						// advice has at most one template, holding only id and name.
						if (medicalaDvicesJo.has("treat_template")) {
							JSONObject treatTemplateJo = medicalaDvicesJo
									.getJSONObject("treat_template");
							TreatTemplate treatTemplate = new TreatTemplate();
							if (treatTemplateJo.has("id")) {
								treatTemplate
										.setId(treatTemplateJo.getString("id"));
							}
							if (treatTemplateJo.has("name")) {
								treatTemplate.setName(treatTemplateJo
										.getString("name"));
							}
							medicalAdvice.setTemplate(treatTemplate);
						}
						// Only id, medical_treatment, food_advice, sport_advice and content are
						// taken from "treatment_diary". The date key is not read here, whereas
						// getTreatmentDiaries reads it.
						if (medicalaDvicesJo.has("treatment_diary")) {
							JSONObject treatTemplateJo = medicalaDvicesJo
									.getJSONObject("treatment_diary");
							TreatmentDiaries treatmentDiaries = new TreatmentDiaries();
							if (treatTemplateJo.has("id")) {
								treatmentDiaries.setId(treatTemplateJo
										.getString("id"));
							}
							if (treatTemplateJo.has("medical_treatment")) {
								treatmentDiaries
										.setMedicalTreatment(treatTemplateJo
												.getString("medical_treatment"));
							}
							if (treatTemplateJo.has("food_advice")) {
								treatmentDiaries.setFoodAdvice(treatTemplateJo
										.getString("food_advice"));
							}
							if (treatTemplateJo.has("sport_advice")) {
								treatmentDiaries.setSportAdvice(treatTemplateJo
										.getString("sport_advice"));
							}
							if (treatTemplateJo.has("content")) {
								treatmentDiaries.setContent(treatTemplateJo
										.getString("content"));
							}
							medicalAdvice.setTemplateDiaries(treatmentDiaries);
						}
						medicalAdvices.add(medicalAdvice);
					}
					return medicalAdvices;
				}
			}
			// Covers responses without "data" or without "medical_advices"; the list then holds at
			// most the status entry.
			return medicalAdvices;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception discards the whole list, status entry included, and returns null, so
		// callers must check for null before reading index 0.
		return null;
	}

	/**
	 * 获取治疗模板
	 * 
	 * @param result
	 * @return
	 */
	public static List<TreatTemplate> getTreatTemplate(String result) {
		// Parses the treat_templates array into TreatTemplate entries carrying id, name and
		// created_at, with the status entry first when present.
		List<TreatTemplate> treatTemplates = new ArrayList<TreatTemplate>();
		try {
			JSONObject jsondata = new JSONObject(result);
			// 获取状态码
			if (jsondata.has("status")) {
				Status status = new Status();
				JSONObject s = jsondata.getJSONObject("status");
				TreatTemplate treatTemplate = new TreatTemplate();
				if (s.has("code")) {
					status.setCode(s.getString("code"));
				}
				if (s.has("message")) {
					status.setMessage(s.getString("message"));
				}
				treatTemplate.setStatus(status);
				treatTemplates.add(treatTemplate);
			}
			// 获取方案模板
			if (jsondata.has("data")) {
				JSONObject data = jsondata.getJSONObject("data");
				if (data.has("treat_templates")) {
					JSONArray treatTemplatesJa = data
							.getJSONArray("treat_templates");

					for (int i = 0; i < treatTemplatesJa.length(); i++) {

						JSONObject treatTemplatesJo = treatTemplatesJa
								.getJSONObject(i);
						TreatTemplate treatTemplate = new TreatTemplate();
						if (treatTemplatesJo.has("id")) {
							treatTemplate.setId(treatTemplatesJo
									.getString("id"));
						}
						if (treatTemplatesJo.has("name")) {
							treatTemplate.setName(treatTemplatesJo
									.getString("name"));
						}

						if (treatTemplatesJo.has("created_at")) {
							treatTemplate.setCreatedAt(treatTemplatesJo
									.getString("created_at"));
						}
						treatTemplates.add(treatTemplate);
					}
					return treatTemplates;
				}
			}
			return treatTemplates;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On failure this returns null, unlike getDiseaseMode and getDiseaseName, which return the
		// partial list.
		return null;
	}

	/**
	 * 获取治疗方案日记
	 * 
	 * @param result
	 * @return
	 */
	public static List<TreatmentDiaries> getTreatmentDiaries(String result) {
		// Parses the treatment_diaries array. Each diary here also gets a date, which the diaries
		// nested in getTreatment do not.
		List<TreatmentDiaries> treatmentDiaries = new ArrayList<TreatmentDiaries>();

		try {
			JSONObject jsondata = new JSONObject(result);
			// 获取状态码
			if (jsondata.has("status")) {
				Status status = new Status();
				JSONObject s = jsondata.getJSONObject("status");
				TreatmentDiaries treatmentDiarie = new TreatmentDiaries();
				if (s.has("code")) {
					status.setCode(s.getString("code"));
				}
				if (s.has("message")) {
					status.setMessage(s.getString("message"));
				}
				treatmentDiarie.setStatus(status);
				treatmentDiaries.add(treatmentDiarie);
			}
			// 获取方案日记
			if (jsondata.has("data")) {
				JSONObject data = jsondata.getJSONObject("data");
				if (data.has("treatment_diaries")) {
					JSONArray treatmentDiariesJa = data
							.getJSONArray("treatment_diaries");
					for (int i = 0; i < treatmentDiariesJa.length(); i++) {
						TreatmentDiaries treatmentDiarie = new TreatmentDiaries();
						// A non-object element throws ClassCastException, which the Exception
						// handler below catches, so the whole call returns null.
						JSONObject treatmentDiariesJo = (JSONObject) treatmentDiariesJa
								.get(i);
						if (treatmentDiariesJo.has("id")) {
							treatmentDiarie.setId(treatmentDiariesJo
									.getString("id"));
						}
						if (treatmentDiariesJo.has("food_advice")) {
							treatmentDiarie.setFoodAdvice(treatmentDiariesJo
									.getString("food_advice"));
						}
						if (treatmentDiariesJo.has("medical_treatment")) {
							treatmentDiarie
									.setMedicalTreatment(treatmentDiariesJo
											.getString("medical_treatment"));
						}
						if (treatmentDiariesJo.has("sport_advice")) {
							treatmentDiarie.setSportAdvice(treatmentDiariesJo
									.getString("sport_advice"));
						}
						if (treatmentDiariesJo.has("content")) {
							treatmentDiarie.setContent(treatmentDiariesJo
									.getString("content"));
						}
						if (treatmentDiariesJo.has("date")) {
							treatmentDiarie.setDate(treatmentDiariesJo
									.getString("date"));
						}
						treatmentDiaries.add(treatmentDiarie);
					}
					return treatmentDiaries;
				}
			}
			return treatmentDiaries;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取说明书
	 * 
	 * @param data
	 * @return
	 */
	public static RichText getRichText(String data) {
		// Returns a single RichText built from the "use_manual" object, with the Status stored
		// through setResultStatus.
		RichText richText = new RichText();
		// The text is parsed only when StringIsNull.isNull returns true for the input. When it
		// returns false, the method returns null without reading the text.
		if (StringIsNull.isNull(data)) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				if (jsonObject.has("status")) {
					Status status = new Status();
					JSONObject statu = jsonObject.getJSONObject("status");
					if (statu.has("code")) {
						status.setCode(statu.getString("code"));
					}
					if (statu.has("message")) {
						status.setMessage(statu.getString("message"));
					}
					richText.setResultStatus(status);
				}
				if (jsonObject.has("data")) {
					JSONObject object = jsonObject.getJSONObject("data");
					// If "use_manual" or its keys are absent, the returned RichText still exists,
					// but its title and content setters are never called.
					if (object.has("use_manual")) {
						JSONObject dataObj = object.getJSONObject("use_manual");
						if (dataObj.has("title")) {
							richText.setTitle(dataObj.getString("title"));
						}
						if (dataObj.has("content")) {
							richText.setContent(dataObj.getString("content"));
						}
					}
				}
				// Returned whenever parsing succeeds, even when "data" is missing, so a
				// status-only response gives a RichText with no title or content. getInvationCode
				// returns null in that case instead.
				return richText;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Also reached after a JSONException, so null covers both an input that was skipped and a
		// parse failure.
		return null;
	}

	// ---- from JsonData.6 ----
	/*
	 * Turns JSON response strings into the app's model objects: a Pump, a list of Reservation, a list
	 * of InspectItemWithSequences and a list of ScaleEvaluationHistories. Every method reads an
	 * optional top-level "status" object with "code" and "message" into a Status, then walks the
	 * optional "data" object. Each key is copied into a setter only when has() reports it, so absent
	 * keys leave the model's defaults in place. The list methods carry the status on an extra element
	 * placed at index 0, ahead of the real entries. The methods share no state and may be called in
	 * any order, and a parse failure is printed and returned as null.
	 */
	/**
	 * Static helpers that parse JSON response strings into pump, reservation,
	 * inspection and scale evaluation objects.
	 */


    /**
     * Reads only the pump id and Bluetooth MAC address, found under
     * data.pump_insurance_policy.pump, plus the response status. Parsing runs only when
     * StringIsNull.isNull(data) returns true. Otherwise, or when a key holds the wrong JSON type
     * so that getJSONObject throws JSONException, the result is null. A response with none of the
     * expected keys still yields a non-null Pump with every field unset.
     */
    public static Pump getPumpInfo(String data) {
        if (StringIsNull.isNull(data)) {
            Pump uPump = new Pump();
            try {
                JSONObject jsonObject = new JSONObject(data);
                // The status is attached whether or not data is present, so a caller can read an
                // error code from a response that carries no pump.
                if (jsonObject.has("status")) {
                    JSONObject statusJson = jsonObject.getJSONObject("status");
                    Status status = new Status();
                    if (statusJson.has("code")) {
                        status.setCode(statusJson.getString("code"));
                    }
                    if (statusJson.has("message")) {
                        status.setMessage(statusJson.getString("message"));
                    }
                    uPump.setResultStatus(status);
                }
                if (jsonObject.has("data")) {
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    // Each nesting level is checked with has() before descending, so a missing
                    // policy or pump object simply ends the walk and the Pump is returned with
                    // only the status set.
                    if (dataJson.has("pump_insurance_policy")) {
                        JSONObject policyJson = dataJson.getJSONObject("pump_insurance_policy");
                        if (policyJson.has("pump")) {
                            JSONObject pumpJson = policyJson.getJSONObject("pump");
                            if (pumpJson.has("id")) {
                                uPump.setId(pumpJson.getString("id"));
                            }
                            if (pumpJson.has("bluetooth_mac_address")) {
                                uPump.setBluetoothMacAddress(pumpJson.getString("bluetooth_mac_address"));
                            }
                        }
                    }
                }
                return uPump;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached both when the StringIsNull guard rejects the input and after a caught
        // JSONException.
        return null;
    }

    /**
     * Builds a fuller Pump than getPumpInfo. Pump fields come from data.pump directly, and
     * insurance policy fields from data.pump_insurance_policy go into the p-prefixed setters.
     * Unlike getPumpInfo, there is no StringIsNull check before parsing, and any JSONException
     * yields null.
     */
    public static Pump getPump(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            Pump uPump = new Pump();
            if (jsonObject.has("status")) {
                JSONObject statusJson = jsonObject.getJSONObject("status");
                Status status = new Status();
                if (statusJson.has("code")) {
                    status.setCode(statusJson.getString("code"));
                }
                if (statusJson.has("message")) {
                    status.setMessage(statusJson.getString("message"));
                }
                uPump.setResultStatus(status);
            }
            if (jsonObject.has("data")) {
                JSONObject dataJson = jsonObject.getJSONObject("data");
                // pump_inspection is a sibling of pump inside data, not a field of the pump
                // object, and is kept as a string on the Pump.
                if (dataJson.has("pump_inspection")) {
                    uPump.setPumpInspection(dataJson.getString("pump_inspection"));
                }
                // The pump and policy sub-objects are independent: either, both or neither may be
                // present, and each fills only its own set of fields.
                if (dataJson.has("pump")) {
                    JSONObject pumpJson = dataJson.getJSONObject("pump");
                    if (pumpJson.has("id")) {
                        uPump.setId(pumpJson.getString("id"));
                    }
                    if (pumpJson.has("serial_number")) {
                        uPump.setSerialNumber(pumpJson.getString("serial_number"));
                    }
                    if (pumpJson.has("pump_type")) {
                        uPump.setPumpType(pumpJson.getString("pump_type"));
                    }
                    // This is the pump's own status string and goes to setStatus, separate from
                    // the response Status stored with setResultStatus above.
                    if (pumpJson.has("status")) {
                        uPump.setStatus(pumpJson.getString("status"));
                    }
                    if (pumpJson.has("bluetooth_mac_address")) {
                        uPump.setBluetoothMacAddress(pumpJson.getString("bluetooth_mac_address"));
                    }
                    if (pumpJson.has("pattern")) {
                        uPump.setPattern(pumpJson.getString("pattern"));
                    }
                    if (pumpJson.has("use_period")) {
                        uPump.setUsePeriod(pumpJson.getString("use_period"));
                    }
                    if (pumpJson.has("pump_type_name")) {
                        uPump.setPumpTypeName(pumpJson.getString("pump_type_name"));
                    }
                    if (pumpJson.has("manufacture_date")) {
                        uPump.setManufactureDate(pumpJson.getString("manufacture_date"));
                    }
                }
                // The policy's id goes to setPid and its pump_id to setpPumpId, so neither
                // replaces the pump id already set from the pump object.
                if (dataJson.has("pump_insurance_policy")) {
                    JSONObject object = dataJson.getJSONObject("pump_insurance_policy");
                    if (object.has("id")) {
                        uPump.setPid(object.getString("id"));
                    }
                    if (object.has("pump_id")) {
                        uPump.setpPumpId(object.getString("pump_id"));
                    }
                    if (object.has("category")) {
                        uPump.setpCategory(object.getString("category"));
                    }
                    if (object.has("purchase_location")) {
                        uPump.setpPurchaseLocation(object.getString("purchase_location"));
                    }
                    if (object.has("implant_hospital")) {
                        uPump.setpImplantHospital(object.getString("implant_hospital"));
                    }
                    if (object.has("prescription_doctor")) {
                        uPump.setpPrescriptionDoctor(object.getString("prescription_doctor"));
                    }
                    if (object.has("dealer_name")) {
                        uPump.setpDealerName(object.getString("dealer_name"));
                    }
                    if (object.has("initial_status_display")) {
                        uPump.setpInitialStatusDisplay(object.getString("initial_status_display"));
                    }
                    if (object.has("initial_status_infusion")) {
                        uPump.setpInitialStatusInfusion(object.getString("initial_status_infusion"));
                    }
                    if (object.has("initial_status_procedure")) {
                        uPump.setpInitialStatusProcedure(object.getString("initial_status_procedure"));
                    }
                    if (object.has("initial_status_operation")) {
                        uPump.setpInitialStatusOperation(object.getString("initial_status_operation"));
                    }
                    if (object.has("relatives")) {
                        uPump.setpRelatives(object.getString("relatives"));
                    }
                    // All date fields are copied as the raw strings from the JSON; no date parsing
                    // or format check happens here.
                    if (object.has("activation_date")) {
                        uPump.setpActivationDate(object.getString("activation_date"));
                    }
                    if (object.has("recycle_date")) {
                        uPump.setpRecycleDate(object.getString("recycle_date"));
                    }
                    if (object.has("purchase_date")) {
                        uPump.setpPurchaseDate(object.getString("purchase_date"));
                    }
                    if (object.has("warranty_started_at")) {
                        uPump.setpWarrantyStartedAt(object.getString("warranty_started_at"));
                    }
                    if (object.has("warranty_ended_at")) {
                        uPump.setpWarrantyEndedAt(object.getString("warranty_ended_at"));
                    }
                }
            }
            // A Pump is returned even when data is missing, carrying only whatever status was
            // found.
            return uPump;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a list whose first element, when the response has a status object, is a Reservation
     * holding only that Status; each entry of data.reservations follows as its own Reservation.
     * For example, a response with a status and three reservations yields four elements, and
     * callers must skip index 0 to reach the bookings. Parsing runs only when
     * StringIsNull.isNull(result) returns true, and null is returned otherwise or on
     * JSONException.
     */
    public static List<Reservation> getWeekReservation(String result) {
        if (StringIsNull.isNull(result)) {
            List<Reservation> reservations = new ArrayList<Reservation>();
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("status")) {
                    JSONObject statusJson = jsonObject.getJSONObject("status");
                    Status status = new Status();
                    Reservation reservation = new Reservation();
                    if (statusJson.has("code")) {
                        status.setCode(statusJson.getString("code"));
                    }
                    if (statusJson.has("message")) {
                        status.setMessage(statusJson.getString("message"));
                    }
                    reservation.setResultStatus(status);
                    // Without a status object this placeholder is not added, so index 0 is then a
                    // real reservation.
                    reservations.add(reservation);
                }
                if (jsonObject.has("data")) {
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    if (dataJson.has("reservations")) {
                        JSONArray jsonArray = dataJson.getJSONArray("reservations");
                        // An empty reservations array leaves the list holding only the status
                        // element.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element is expected to be an object and is cast directly
                            // rather than read with getJSONObject.
                            JSONObject reObject = (JSONObject) jsonArray.get(i);
                            Reservation reservation = new Reservation();
                            if (reObject.has("content")) {
                                reservation.setContent(reObject.getString("content"));
                            }
                            if (reObject.has("time")) {
                                reservation.setTime(reObject.getString("time"));
                            }
                            if (reObject.has("reservation_user_id")) {
                                reservation.setReservationUserId(reObject.getString("reservation_user_id"));
                            }
                            if (reObject.has("time")) {
                                reservation.setTime(reObject.getString("time"));
                            }
                            // Two people are attached to each reservation: reservation_user,
                            // mapped to ReservationUser, and user, mapped to User. Each is built
                            // only when its key is present; otherwise its setter is not called.
                            if (reObject.has("reservation_user")) {
                                JSONObject object = reObject.getJSONObject("reservation_user");
                                ReservationUser reservationUser = new ReservationUser();
                                if (object.has("name")) {
                                    reservationUser.setName(object.getString("name"));
                                }
                                if (object.has("avatar_url")) {
                                    reservationUser.setAvatarUrl(object.getString("avatar_url"));
                                }
                                if (object.has("gender")) {
                                    reservationUser.setGender(object.getString("gender"));
                                }
                                reservation.setReservationUser(reservationUser);
                            }
                            if (reObject.has("user")) {
                                JSONObject object = reObject.getJSONObject("user");
                                User user = new User();
                                if (object.has("name")) {
                                    user.setName(object.getString("name"));
                                }
                                if (object.has("avatar_url")) {
                                    // User takes the avatar through setAvatar_url, while
                                    // ReservationUser takes the same avatar_url key through
                                    // setAvatarUrl.
                                    user.setAvatar_url(object.getString("avatar_url"));
                                }
                                if (object.has("gender")) {
                                    user.setGender(object.getString("gender"));
                                }
                                reservation.setUser(user);
                            }
                            reservations.add(reservation);
                        }
                    }
                }
                return reservations;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Flattens an inspect group into one list. Element 0 is a header InspectItemWithSequences
     * carrying the Status, the top-level inspect_data_files and the group's inspect_result_id. One
     * element follows for each entry of inspect_group.inspect_item_with_sequences. The header is
     * added only when data.inspect_group exists, so without it the list comes back empty even
     * though status and files were parsed. Any exception, not only JSONException, is printed and
     * makes the whole result null.
     */
    public static List<InspectItemWithSequences> getinspectItemWithSequences(String result) {
        List<InspectItemWithSequences> listitem = new ArrayList<InspectItemWithSequences>();
        try {
            // The header object is created before parsing so that status and file data can be
            // attached to it as each section is read.
            InspectItemWithSequences data = new InspectItemWithSequences();
            JSONObject jsdata = new JSONObject(result);
            if (jsdata.has("status")) {
                Status status = new Status();
                JSONObject s = jsdata.getJSONObject("status");
                if (s.has("code")) {
                    status.setCode(s.getString("code"));
                }
                if (s.has("message")) {
                    status.setMessage(s.getString("message"));
                }
                data.setStatus(status);
            }
            if (jsdata.has("data")) {
                JSONObject d = jsdata.getJSONObject("data");
                // These files belong to the whole result and are stored only on the header;
                // per-item files are read separately further down.
                if (d.has("inspect_data_files")) {
                    JSONArray inspectDataFilesJa = d.getJSONArray("inspect_data_files");
                    ArrayList<InspectDataFiles> inspectDataFiles = new ArrayList<InspectDataFiles>();
                    for (int i = 0; i < inspectDataFilesJa.length(); i++) {
                        JSONObject inspectDataFilesJo = inspectDataFilesJa.getJSONObject(i);
                        InspectDataFiles inspectDataFile = new InspectDataFiles();
                        if (inspectDataFilesJo.has("id")) {
                            inspectDataFile.setId(inspectDataFilesJo.getString("id"));
                        }
                        if (inspectDataFilesJo.has("file_url")) {
                            inspectDataFile.setFileUrl(inspectDataFilesJo.getString("file_url"));
                        }
                        if (inspectDataFilesJo.has("resource_id")) {
                            inspectDataFile.setResourceId(inspectDataFilesJo.getString("resource_id"));
                        }
                        if (inspectDataFilesJo.has("resource_type")) {
                            inspectDataFile.setResourcetype(inspectDataFilesJo.getString("resource_type"));
                        }
                        inspectDataFiles.add(inspectDataFile);
                    }
                    data.setInspectDataFiles(inspectDataFiles);
                }
                if (d.has("inspect_group")) {
                    JSONObject g = d.getJSONObject("inspect_group");
                    if (g.has("inspect_result_id")) {
                        data.setInspectResultId(g.getString("inspect_result_id"));
                    }
                    // The header is added here, after the result id is set and before any items,
                    // which fixes it at index 0 whatever the items contain.
                    listitem.add(data);
                    if (g.has("inspect_item_with_sequences")) {
                        JSONArray seq = g.getJSONArray("inspect_item_with_sequences");
                        // Items keep the order of the JSON array; the seq value is stored as a
                        // string and not used for sorting.
                        for (int i = 0; i < seq.length(); i++) {
                            JSONObject so = seq.getJSONObject(i);
                            InspectItemWithSequences od = new InspectItemWithSequences();
                            if (so.has("id")) {
                                od.setId(so.getString("id"));
                            }
                            if (so.has("inspect_group_id")) {
                                od.setInspectGroupId(so.getString("inspect_group_id"));
                            }
                            if (so.has("interval")) {
                                od.setInterval(so.getString("interval"));
                            }
                            if (so.has("seq")) {
                                od.setSeq(so.getString("seq"));
                            }
                            // Fields of the nested inspect_item are copied onto the same flat
                            // object. Its id goes to setInspectItemId, so it does not overwrite
                            // the sequence entry's own id set above.
                            if (so.has("inspect_item")) {
                                JSONObject itemobj = so.getJSONObject("inspect_item");
                                if (itemobj.has("id")) {
                                    od.setInspectItemId(itemobj.getString("id"));
                                }
                                if (itemobj.has("cn_name")) {
                                    od.setCnName(itemobj.getString("cn_name"));
                                }
                                if (itemobj.has("en_abbr")) {
                                    od.setEnAbbr(itemobj.getString("en_abbr"));
                                }
                                if (itemobj.has("data_type")) {
                                    od.setDataType(itemobj.getString("data_type"));
                                }
                                if (itemobj.has("unit")) {
                                    od.setUnit(itemobj.getString("unit"));
                                }
                                if (itemobj.has("standard_reference")) {
                                    od.setStandardReference(itemobj.getString("standard_reference"));
                                }
                                if (itemobj.has("enum_value")) {
                                    od.setEnumValue(itemobj.getString("enum_value"));
                                }
                                if (itemobj.has("clinic_mean")) {
                                    od.setClinicMean(itemobj.getString("clinic_mean"));
                                }
                            }
                            // The stored content and a file URL for this item are taken from
                            // inspect_result_storage.
                            if (so.has("inspect_result_storage")) {
                                JSONObject itemobj = so.getJSONObject("inspect_result_storage");
                                if (itemobj.has("content")) {
                                    od.setContent(itemobj.getString("content"));
                                }
                                if (itemobj.has("inspect_data_files")) {
                                    JSONArray datafilesja = itemobj.getJSONArray("inspect_data_files");
                                    // Only the first file's URL is kept: with two files a and b,
                                    // setFile receives a's file_url and b is ignored. An empty
                                    // array leaves the file unset.
                                    if (datafilesja != null && datafilesja.length() > 0) {
                                        JSONObject datafilesjo = datafilesja.getJSONObject(0);
                                        if (datafilesjo.has("file_url")) {
                                            od.setFile(datafilesjo.getString("file_url"));
                                        }
                                    }
                                }
                            }
                            // Every sequence entry is added even when none of its keys matched,
                            // giving an object with all fields unset.
                            listitem.add(od);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning null here, rather than the partly filled list, means one bad item discards
            // everything already parsed.
            return null;
        }
        return listitem;
    }

    /**
     * Follows the same layout as the other list parsers. When status is present, index 0 is a
     * ScaleEvaluationHistories holding only the Status. One object follows for each entry of
     * data.scale_evaluation_histories, each with its template's interpretation intervals, its
     * scale items and its scale dimensions. Unlike getWeekReservation, a response without a data
     * object returns null even if the status was parsed, so that status is not returned. Any
     * exception also yields null.
     */
    public static ArrayList<ScaleEvaluationHistories> getScaleEvaluationHistories(String result) {
        // The list variable shares its name with the ScaleEvaluationHistories type. Java tells
        // them apart by context, so the type arguments and constructors below still refer to the
        // class.
        ArrayList<ScaleEvaluationHistories> ScaleEvaluationHistories = new ArrayList<ScaleEvaluationHistories>();
        try {
            JSONObject jsdata = new JSONObject(result);
            ScaleEvaluationHistories data = new ScaleEvaluationHistories();
            if (jsdata.has("status")) {
                Status status = new Status();
                JSONObject s = jsdata.getJSONObject("status");
                if (s.has("code")) {
                    status.setCode(s.getString("code"));
                }
                if (s.has("message")) {
                    status.setMessage(s.getString("message"));
                }
                data.setStatus(status);
                ScaleEvaluationHistories.add(data);
            }
            if (jsdata.has("data")) {
                JSONObject d = jsdata.getJSONObject("data");
                if (d.has("scale_evaluation_histories")) {
                    JSONArray scaleHistorieJa = d.getJSONArray("scale_evaluation_histories");// 最外数组
                    for (int i = 0; i < scaleHistorieJa.length(); i++) {
                        JSONObject scaleHistorieJo = scaleHistorieJa.getJSONObject(i);
                        ScaleEvaluationHistories evaluationHistorie = new ScaleEvaluationHistories();
                        if (scaleHistorieJo.has("id")) {
                            evaluationHistorie.setId(scaleHistorieJo.getString("id"));
                        }
                        if (scaleHistorieJo.has("patient_id")) {
                            evaluationHistorie.setPatientId(scaleHistorieJo.getString("patient_id"));
                        }
                        if (scaleHistorieJo.has("treatment_diary_id")) {
                            evaluationHistorie.setTreatmentDiaryId(scaleHistorieJo.getString("treatment_diary_id"));
                        }
                        if (scaleHistorieJo.has("used_at")) {
                            evaluationHistorie.setUsedAt(scaleHistorieJo.getString("used_at"));
                        }

                        // Template fields are flattened onto the history object through
                        // ScaleTemplate-prefixed setters, so the template id does not replace the
                        // history's own id.
                        if (scaleHistorieJo.has("scale_template")) {
                            JSONObject scaletemplate = scaleHistorieJo.getJSONObject("scale_template");
                            if (scaletemplate.has("id")) {
                                evaluationHistorie.setScaleTemplateid(scaletemplate.getString("id"));
                            }
                            if (scaletemplate.has("name")) {
                                evaluationHistorie.setScaleTemplateName(scaletemplate.getString("name"));
                            }
                            if (scaletemplate.has("created_at")) {
                                evaluationHistorie.setScaleTemplatecreatedAt(scaletemplate.getString("created_at"));
                            }
                            if (scaletemplate.has("interpretation_intervals")) {
                                ArrayList<InterpretationIntervals> intervals = new ArrayList<InterpretationIntervals>();
                                JSONArray intervalsJa = scaletemplate.getJSONArray("interpretation_intervals");
                                // Interval bounds are read with getInt, so a from or to that is
                                // not a number throws, and the catch at the end then makes the
                                // whole result null. For example, from 0 and to 10 become
                                // setForm(0) and setTo(10).
                                for (int in = 0; in < intervalsJa.length(); in++) {
                                    JSONObject intervalsJo = intervalsJa.getJSONObject(in);
                                    InterpretationIntervals interval = new InterpretationIntervals();
                                    if (intervalsJo.has("id")) {
                                        interval.setId(intervalsJo.getString("id"));
                                    }
                                    if (intervalsJo.has("from")) {
                                        interval.setForm(intervalsJo.getInt("from"));
                                    }
                                    if (intervalsJo.has("to")) {
                                        interval.setTo(intervalsJo.getInt("to"));
                                    }
                                    if (intervalsJo.has("content")) {
                                        interval.setContent(intervalsJo.getString("content"));
                                    }
                                    intervals.add(interval);
                                }
                                evaluationHistorie.setInterpretationIntervals(intervals);
                            }
                        }
                        // Each scale item keeps its raw item_value and content strings and also
                        // gets the position of that content within item_value.
                        if (scaleHistorieJo.has("scale_items")) {
                            ArrayList<ScaleTime> scaleTimes = new ArrayList<ScaleTime>();
                            JSONArray scaleTimesJa = scaleHistorieJo.getJSONArray("scale_items");
                            for (int j = 0; j < scaleTimesJa.length(); j++) {
                                JSONObject scaleTimesJo = scaleTimesJa.getJSONObject(j);
                                ScaleTime scaleTime = new ScaleTime();
                                if (scaleTimesJo.has("name")) {
                                    scaleTime.setName(scaleTimesJo.getString("name"));
                                }
                                if (scaleTimesJo.has("item_value")) {
                                    scaleTime.setItemValue(scaleTimesJo.getString("item_value"));
                                }
                                if (scaleTimesJo.has("item_point")) {
                                    scaleTime.setItemPoint(scaleTimesJo.getString("item_point"));
                                }
                                if (scaleTimesJo.has("content")) {
                                    scaleTime.setContent(scaleTimesJo.getString("content"));
                                }
                                if (scaleTimesJo.has("result")) {
                                    scaleTime.setResult(scaleTimesJo.getString("result"));
                                }
                                // The position is found by splitting item_value at commas and
                                // comparing each part with content using equals, which only runs
                                // when StringIsNull.isNull returns true for the content. For
                                // example, item_value "Never,Sometimes,Often" with content
                                // "Sometimes" gives resultIndex "1". Parts are not trimmed, so "A,
                                // B" splits into "A" and " B", and content "B" then matches
                                // nothing and leaves resultIndex unset. If a value occurs twice,
                                // the later position wins because the loop does not stop at the
                                // first match.
                                if (scaleTime.getItemValue() != null) {
                                    String value[] = scaleTime.getItemValue().split(",");
                                    if (StringIsNull.isNull(scaleTime.getContent())) {
                                        for (int ia = 0; ia < value.length; ia++) {
                                            if (scaleTime.getContent().equals(value[ia])) {
                                                // The index is stored as a decimal string built by
                                                // concatenation, so position 2 becomes "2".
                                                scaleTime.setResultIndex(ia + "");
                                            }
                                        }
                                    }
                                }
                                scaleTimes.add(scaleTime);
                            }
                            evaluationHistorie.setScaleTime(scaleTimes);
                        }
                        // Dimensions carry their own interpretation intervals, parsed the same way
                        // as the template's but stored with setIntervals rather than
                        // setInterpretationIntervals.
                        if (scaleHistorieJo.has("scale_dimensions")) {
                            ArrayList<ScaleDimensions> scaleDimensions = new ArrayList<ScaleDimensions>();
                            JSONArray scaleDimensionsJa = scaleHistorieJo.getJSONArray("scale_dimensions");
                            for (int j = 0; j < scaleDimensionsJa.length(); j++) {
                                JSONObject scaleDimensionsJo = scaleDimensionsJa.getJSONObject(j);
                                ScaleDimensions scaleDimension = new ScaleDimensions();
                                if (scaleDimensionsJo.has("id")) {
                                    scaleDimension.setId(scaleDimensionsJo.getString("id"));
                                }
                                if (scaleDimensionsJo.has("category")) {
                                    scaleDimension.setCategory(scaleDimensionsJo.getString("category"));
                                }
                                if (scaleDimensionsJo.has("cn_name")) {
                                    scaleDimension.setCnName(scaleDimensionsJo.getString("cn_name"));
                                }
                                if (scaleDimensionsJo.has("rule")) {
                                    scaleDimension.setRule(scaleDimensionsJo.getString("rule"));
                                }
                                if (scaleDimensionsJo.has("interpretation_intervals")) {
                                    ArrayList<InterpretationIntervals> intervals = new ArrayList<InterpretationIntervals>();
                                    JSONArray intervalsJa = scaleDimensionsJo.getJSONArray("interpretation_intervals");
                                    for (int in = 0; in < intervalsJa.length(); in++) {
                                        JSONObject intervalsJo = intervalsJa.getJSONObject(in);
                                        InterpretationIntervals interval = new InterpretationIntervals();
                                        if (intervalsJo.has("id")) {
                                            interval.setId(intervalsJo.getString("id"));
                                        }
                                        if (intervalsJo.has("from")) {
                                            interval.setForm(intervalsJo.getInt("from"));
                                        }
                                        if (intervalsJo.has("to")) {
                                            interval.setTo(intervalsJo.getInt("to"));
                                        }
                                        if (intervalsJo.has("content")) {
                                            interval.setContent(intervalsJo.getString("content"));
                                        }
                                        intervals.add(interval);
                                    }
                                    scaleDimension.setIntervals(intervals);
                                }
                                scaleDimensions.add(scaleDimension);
                            }
                            evaluationHistorie.setScaleDimensions(scaleDimensions);
                        }
                        // Each history is appended only after its template, items and dimensions
                        // are filled, so a failure in any nested part aborts before it is added.
                        ScaleEvaluationHistories.add(evaluationHistorie);
                    }
                }
                // The list is returned from inside the data branch, keeping the status-only
                // element at index 0 whenever a status was present.
                return ScaleEvaluationHistories;
            }
        } catch (Exception e) {
            // Exceptions of any kind end up here, including number errors from getInt and type
            // errors from getJSONObject or getJSONArray.
            e.printStackTrace();
        }
        // No "data" section or a parse failure
        return null;
    }

	// ---- from JsonData.7 ----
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
	/**
	 * Only static parsers live here, and no instance field is read or written, so nothing carries over
	 * from one call to the next.
	 */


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
	
	

	// ---- from JsonData.8 ----
	/*
	 * Turns JSON response text from the server into the app's model objects: an index with its daily
	 * readings, a list of family entries, a list of month dates, and a list of evaluation histories.
	 * Each parser builds a JSONObject from its string, copies an optional "status" block, then walks
	 * "data" and copies only known keys into setters. Absent keys leave fields unset. When a list
	 * result also carries status, the status travels as an extra first element. On a parse failure the
	 * methods return null rather than a partial result, so callers must check for null.
	 */
	/**
	 * Holds only static methods with no fields, so nothing is shared between calls and they can be
	 * made in any order or from any thread that owns its input string.
	 */


    //获取指数详情
    public static Index getIndex1(String data) {
        // Starts as an empty Index that is filled field by field. If the response lacks a key, the
        // matching field stays unset. The whole object is replaced by null if any JSONException
        // occurs.
        Index api = new Index();
        JSONObject jsonObject;
        try {
            // Throws JSONException when the text is not a JSON object, for example when it is an
            // array or HTML. The catch below turns that into a null return.
            JSONObject obj = new JSONObject(data); // 转换成json数据处理
            // The status block is optional. When present, its code and message are stored on the
            // result so callers can check the server outcome apart from the data.
            if (obj.has("status")) {
                Status pagination = new Status();
                JSONObject jsonPagination = obj.getJSONObject("status");
                if (jsonPagination.has("code"))
                    pagination.setCode(jsonPagination.getString("code"));
                if (jsonPagination.has("message"))
                    pagination.setMessage(jsonPagination.getString("message"));
                api.setResultStatus(pagination);
            }
            // getJSONObject throws if "data" exists but is not an object, for example a string or
            // array. That makes the whole result null instead of leaving the index empty.
            if (obj.has("data")) {
                jsonObject = obj.getJSONObject("data");
                //获取index_item(该指标内容信息)
                if (jsonObject.has("index_item"))
                {
                    // Only the listed keys are read and any others are ignored. getString returns
                    // numbers and booleans in string form, so every IndexItem field is kept as a
                    // String.
                    JSONObject ia_json=  jsonObject.getJSONObject("index_item");
                    IndexItem ii=new IndexItem();
                    if( ia_json.has("id"))
                        ii.setId( ia_json.getString("id"));
                    if(ia_json.has("x_axis_unit"))
                        ii.setxAxisUnit(ia_json.getString("x_axis_unit"));
                    if(ia_json.has("y_axis_unit"))
                        ii.setyAxisUnit(ia_json.getString("y_axis_unit"));
                    if(ia_json.has("display_latest"))
                        ii.setDisplayLatest(ia_json.getString("display_latest"));
                    if(ia_json.has("category"))
                        ii.setCategory(ia_json.getString("category"));
                    if(ia_json.has("name"))
                        ii.setName(ia_json.getString("name"));
                    if(ia_json.has("interval"))
                        ii.setInterval(ia_json.getString("interval"));
                    api.setIndexItem(ii);
                }
                //获取indexDetailsList:每天的指标数值信息
                if (jsonObject.has("index_details")) {
                    // This is a two-level walk: one IndexDetails per day, each holding that day's
                    // recorded Items. For example, two days with 3 and 1 records give a list of 2
                    // entries whose items lists have sizes 3 and 1.
                    JSONArray indexDetailsDate = jsonObject.getJSONArray("index_details");
                    List<IndexDetails> indexDetailsList = new ArrayList<IndexDetails>();
                    for (int k = 0; k < indexDetailsDate.length(); k++) {
                        // The cast assumes every array element is an object. A non-object element
                        // raises ClassCastException, which is not a JSONException, so it
                        // propagates to the caller instead of producing null.
                        JSONObject indexDetailsJson = (JSONObject) indexDetailsDate.get(k);
                        IndexDetails indexDetails = new IndexDetails();
                        if (indexDetailsJson.has("inspect_result_id"))
                            indexDetails.setInspectResultId(indexDetailsJson.getString("inspect_result_id"));
                        if (indexDetailsJson.has("date"))
                            indexDetails.setDate(indexDetailsJson.getString("date"));
                            //获取items:指标时间段内的值（外部循环为多少天,内循环为每天有多少次记录值）
                        if (indexDetailsJson.has("items")) {
                            // Items are kept in the server's array order. Callers that plot
                            // readings over time rely on that order, since nothing here sorts
                            // them.
                            JSONArray indexDetailsItems = indexDetailsJson.getJSONArray("items");
                            List<Items> items = new ArrayList<Items>();
                            for (int l = 0; l < indexDetailsItems.length(); l++) {
                                JSONObject indexDetailsItemsJson = (JSONObject) indexDetailsItems.get(l);
                                Items itemsDetails = new Items();
                                ///inspect_item（源记录数据）
                                if (indexDetailsItemsJson.has("inspect_item")) {
                                    // This nested inspect_item carries the source record's
                                    // metadata. The same key-to-setter mapping is repeated at the
                                    // nested inspect_item further down, so a change to InspectItem
                                    // fields has to be made in both places.
                                    JSONObject inspectItemJson = indexDetailsItemsJson.getJSONObject("inspect_item");
                                    InspectItem inspectItem = new InspectItem();

                                    if(inspectItemJson.has("id"))
                                        inspectItem.setId(inspectItemJson.getString("id"));
                                    if(inspectItemJson.has("cn_name"))
                                        inspectItem.setCnName(inspectItemJson.getString("cn_name"));
                                    if(inspectItemJson.has("en_name"))
                                        inspectItem.setEnName(inspectItemJson.getString("en_name"));
                                    if(inspectItemJson.has("en_abbr"))
                                        inspectItem.setEnAbbr(inspectItemJson.getString("en_abbr"));
                                    if(inspectItemJson.has("data_type"))
                                        inspectItem.setDataType(inspectItemJson.getString("data_type"));
                                    if(inspectItemJson.has("unit"))
                                        inspectItem.setUnit(inspectItemJson.getString("unit"));
                                    if(inspectItemJson.has("standard_reference"))
                                        inspectItem.setStandardReference(inspectItemJson.getString("standard_reference"));
                                    if(inspectItemJson.has("enum_value"))
                                        inspectItem.setEnumValue(inspectItemJson.getString("enum_value"));
                                    if(inspectItemJson.has("clinic_mean"))
                                        inspectItem.setClinicMean(inspectItemJson.getString("clinic_mean"));
                                    if(inspectItemJson.has("category"))
                                        inspectItem.setCategory(inspectItemJson.getString("category"));
                                    if(inspectItemJson.has("show_order"))
                                        inspectItem.setShowOrder(inspectItemJson.getString("show_order"));
                                    if(inspectItemJson.has("show_level"))
                                        inspectItem.setShowLevel(inspectItemJson.getString("show_level"));
                                    if(inspectItemJson.has("cn_abbr"))
                                        inspectItem.setCnAbbr(inspectItemJson.getString("cn_abbr"));
                                    itemsDetails.setInspectItem(inspectItem);
                                }
                                ///主要数据存储(非源记录)
                                if(indexDetailsItemsJson.has("inspect_result_storages"))
                                {
                                    // One record can hold several stored results. Each array
                                    // element becomes an InspectResultStorages object, again in
                                    // array order.
                                    JSONArray inspectResultStorages = indexDetailsItemsJson.getJSONArray("inspect_result_storages");
                                    List<InspectResultStorages> inspectResultStoragesList = new ArrayList<InspectResultStorages>();
                                    for (int o = 0; o < inspectResultStorages.length(); o++) {
                                        // This cast has the same object-only assumption as the
                                        // outer loops.
                                        JSONObject inspectResultStoragesJson = (JSONObject) inspectResultStorages.get(o);
                                        InspectResultStorages inspectResultStorage = new InspectResultStorages();
                                        if(inspectResultStoragesJson.has("id"))
                                            inspectResultStorage.setId(inspectResultStoragesJson.getString("id"));
                                        if(inspectResultStoragesJson.has("inspect_result_id"))
                                            inspectResultStorage.setInspectResultId(inspectResultStoragesJson.getString("inspect_result_id"));
                                        if(inspectResultStoragesJson.has("content"))
                                            inspectResultStorage.setContent(inspectResultStoragesJson.getString("content"));
                                        //inspect_item_with_sequence
                                        if(inspectResultStoragesJson.has("inspect_item_with_sequence"))
                                        {
                                            // The sequence object links the stored result to an
                                            // inspect item and carries its group id, interval and
                                            // seq as strings. All of its keys are optional.
                                            JSONObject  inspectResultStoragesItemSeqJson=inspectResultStoragesJson.getJSONObject("inspect_item_with_sequence");
                                            InspectItemWithSequence inspectItemWithSequence=new InspectItemWithSequence();
                                            if(inspectResultStoragesItemSeqJson.has("id"))
                                                inspectItemWithSequence.setId(inspectResultStoragesItemSeqJson.getString("id"));
                                            if(inspectResultStoragesItemSeqJson.has("inspect_group_id"))
                                                inspectItemWithSequence.setInspectGroupId(inspectResultStoragesItemSeqJson.getString("inspect_group_id"));
                                            if(inspectResultStoragesItemSeqJson.has("interval"))
                                                inspectItemWithSequence.setInterval(inspectResultStoragesItemSeqJson.getString("interval"));
                                            if(inspectResultStoragesItemSeqJson.has("seq"))
                                                inspectItemWithSequence.setSeq(inspectResultStoragesItemSeqJson.getString("seq"));
                                            if(inspectResultStoragesItemSeqJson.has("inspect_item")) {

                                                // The field mapping matches the earlier inspect_item
                                                // block. Keep the two in step when InspectItem
                                                // changes.
                                                JSONObject inspectItemJson = inspectResultStoragesItemSeqJson.getJSONObject("inspect_item");
                                                InspectItem inspectItem = new InspectItem();
                                                if (inspectItemJson.has("id"))
                                                    inspectItem.setId(inspectItemJson.getString("id"));
                                                if (inspectItemJson.has("cn_name"))
                                                    inspectItem.setCnName(inspectItemJson.getString("cn_name"));
                                                if (inspectItemJson.has("en_name"))
                                                    inspectItem.setEnName(inspectItemJson.getString("en_name"));
                                                if (inspectItemJson.has("en_abbr"))
                                                    inspectItem.setEnAbbr(inspectItemJson.getString("en_abbr"));
                                                if (inspectItemJson.has("data_type"))
                                                    inspectItem.setDataType(inspectItemJson.getString("data_type"));
                                                if (inspectItemJson.has("unit"))
                                                    inspectItem.setUnit(inspectItemJson.getString("unit"));
                                                if (inspectItemJson.has("standard_reference"))
                                                    inspectItem.setStandardReference(inspectItemJson.getString("standard_reference"));
                                                if (inspectItemJson.has("enum_value"))
                                                    inspectItem.setEnumValue(inspectItemJson.getString("enum_value"));
                                                if (inspectItemJson.has("clinic_mean"))
                                                    inspectItem.setClinicMean(inspectItemJson.getString("clinic_mean"));
                                                if (inspectItemJson.has("category"))
                                                    inspectItem.setCategory(inspectItemJson.getString("category"));
                                                if (inspectItemJson.has("show_order"))
                                                    inspectItem.setShowOrder(inspectItemJson.getString("show_order"));
                                                if (inspectItemJson.has("show_level"))
                                                    inspectItem.setShowLevel(inspectItemJson.getString("show_level"));
                                                if (inspectItemJson.has("cn_abbr"))
                                                    inspectItem.setCnAbbr(inspectItemJson.getString("cn_abbr"));
                                                inspectItemWithSequence.setInspectItem(inspectItem);
                                            }
                                            // This runs whenever the key exists, so a stored
                                            // result may carry an InspectItemWithSequence whose
                                            // fields are all unset.
                                            inspectResultStorage.setInspectItemWithSequence(inspectItemWithSequence);
                                            if(inspectResultStoragesItemSeqJson.has("inspect_result_storage"))
                                            {
                                                new InspectResultStorage();
                                                inspectResultStoragesItemSeqJson.getJSONObject("inspect_result_storage");
                                            }
                                        }

                                        // These keys sit on the storage object itself, not on the
                                        // nested sequence, so reading them after the nested block
                                        // does not change the result.
                                        if(inspectResultStoragesJson.has("file"))
                                            inspectResultStorage.setFile(inspectResultStoragesJson.getString("file"));
                                        // The "date" value is stored through setData.
                                        if(inspectResultStoragesJson.has("date"))
                                            inspectResultStorage.setData(inspectResultStoragesJson.getString("date"));
                                        // The storage is added even if none of its keys were
                                        // present, so the list length always equals the JSON array
                                        // length.
                                        inspectResultStoragesList.add(inspectResultStorage);
                                    }
                                    // The list is attached only when the key exists. Otherwise the
                                    // Items object's storages field keeps its default.
                                    itemsDetails.setInspectResultStorages(inspectResultStoragesList);
                                }
                                // Every element of "items" yields one Items entry, even an empty
                                // object.
                                items.add(itemsDetails);
                            }
                            indexDetails.setItems(items);
                        }
                        // A day entry is added even without an "items" key, leaving its items
                        // unset. Callers must allow for that per day.
                        indexDetailsList.add(indexDetails);
                    }
                    api.setIndexDetails(indexDetailsList);
                }
            }
        } catch (JSONException e) {
            // Any JSONException discards everything built so far. The null return means a single
            // malformed nested field loses the whole index.
            e.printStackTrace();
            api = null;
        }
        return api;
    }



    //返回聊天好友
    public static List<Families> getFamilies(String data,String userId) {

        // The list mixes two kinds of entry. When "status" exists, index 0 is a Families holding
        // only the status, and the real family entries follow. For example, status plus two
        // families gives size 3, with families at indexes 1 and 2.
        List<Families> api = new ArrayList<Families>();
        JSONObject jsonObject;
        try {
            // A malformed string throws here and the method returns null.
            JSONObject obj = new JSONObject(data); // 转换成json数据处理
            if (obj.has("status")) {
                Families info = new Families();
                Status pagination = new Status();
                JSONObject jsonPagination = obj.getJSONObject("status");
                if (jsonPagination.has("code"))
                    pagination.setCode(jsonPagination.getString("code"));
                if (jsonPagination.has("message"))
                    pagination.setMessage(jsonPagination.getString("message"));
                info.setResultStatus(pagination);
                // The status entry is added before any family, so it is always first when present.
                api.add(info);
            }
            if (obj.has("data")) {
                // The "data" object is read only for its families array; other keys are ignored.
                jsonObject = obj.getJSONObject("data");
                    //获取families
                if (jsonObject.has("families"))
                {
                    JSONArray dataArray = jsonObject.getJSONArray("families");
                    for (int k = 0; k < dataArray.length(); k++) {
                        // The cast assumes object elements. Anything else throws
                        // ClassCastException, which the JSONException catch does not handle.
                        JSONObject infoObj = (JSONObject) dataArray.get(k);
                        Families info = new Families();
                        // The entry fields are copied as strings whatever their JSON type.
                        if (infoObj.has("id"))
                            info.setId(infoObj.getString("id"));
                        if (infoObj.has("relation"))
                            info.setRelation(infoObj.getString("relation"));
                        if (infoObj.has("status"))
                            info.setStatus(infoObj.getString("status"));
                        if (infoObj.has("can_browse_circle"))
                            info.setCanBrowseCircle(infoObj.getString("can_browse_circle"));
                        if (infoObj.has("family_id"))
                            info.setFamilyId(infoObj.getString("family_id"));
                        // A User is always created and attached, so getUser() on a family entry is
                        // never null. It may be empty when no nested person object applies.
                        User user=new User();
                        //返回刚登录用户类型
                        if(userId.equals(info.getFamilyId()))
                        {
                            if(infoObj.has("user"))
                            {
                                JSONObject userJo=infoObj.getJSONObject("user");
                                // Identity selects the nested object to read next. An identity
                                // other than patient or doctor leaves only identity set on the
                                // User.
                                if(userJo.has("identity"))
                                    user.setIdentity(userJo.getString("identity"));
                                if("patient".equals(user.getIdentity()))
                                {
                                    // getJSONObject throws if the "patient" key is missing. The
                                    // catch then turns the whole family list into null, not just
                                    // this entry.
                                    JSONObject  jsonpatient=userJo.getJSONObject("patient");
                                    if(jsonpatient.has("user_id"))
                                        user.setUserId(jsonpatient.getString("user_id"));
                                    if(jsonpatient.has("id"))
                                        user.setIdentityId(jsonpatient.getString("id"));
                                    // Patient fields are optional; each missing key leaves its
                                    // User field unset.
                                    if(jsonpatient.has("name"))
                                        user.setName(jsonpatient.getString("name"));
                                    if(jsonpatient.has("email"))
                                        user.setEmail(jsonpatient.getString("email"));
                                    if(jsonpatient.has("phone"))
                                        user.setPhone(jsonpatient.getString("phone"));
                                    if(jsonpatient.has("birthday"))
                                        user.setBirthday(jsonpatient.getString("birthday"));
                                    if(jsonpatient.has("id_num"))
                                        user.setId_num(jsonpatient.getString("id_num"));
                                    if(jsonpatient.has("gender"))
                                        user.setGender(jsonpatient.getString("gender"));
                                    if(jsonpatient.has("avatar_url"))
                                        user.setAvatar_url(jsonpatient.getString("avatar_url"));
                                }else if("doctor".equals(user.getIdentity()))
                                {
                                    user.setIdentityId( userJo.toString());
                                    // From the doctor object only the name is read. A missing
                                    // "doctor" key throws and nulls the whole list, as with
                                    // "patient".
                                    JSONObject  jsondoctor=userJo.getJSONObject("doctor");
                                    if(jsondoctor.has("name"))
                                        user.setName(jsondoctor.getString("name"));
                                }
                            }
                        }else
                        if(infoObj.has("family"))
                        {
                            // This is the same identity branching as the "user" branch above,
                            // applied to the other person in the relation.
                            JSONObject familyJo=infoObj.getJSONObject("family");
                            if(familyJo.has("identity"))
                                user.setIdentity(familyJo.getString("identity"));
                            if("patient".equals(user.getIdentity()))
                            {
                                // The field mapping mirrors the "user" branch. Keep the two
                                // patient blocks in step.
                                JSONObject  jsonpatient=familyJo.getJSONObject("patient");
                                if(jsonpatient.has("user_id"))
                                    user.setUserId(jsonpatient.getString("user_id"));
                                if(jsonpatient.has("id"))
                                    user.setIdentityId(jsonpatient.getString("id"));
                                if(jsonpatient.has("name"))
                                    user.setName(jsonpatient.getString("name"));
                                if(jsonpatient.has("email"))
                                    user.setEmail(jsonpatient.getString("email"));
                                if(jsonpatient.has("phone"))
                                    user.setPhone(jsonpatient.getString("phone"));
                                if(jsonpatient.has("birthday"))
                                    user.setBirthday(jsonpatient.getString("birthday"));
                                if(jsonpatient.has("id_num"))
                                    user.setId_num(jsonpatient.getString("id_num"));
                                if(jsonpatient.has("gender"))
                                    user.setGender(jsonpatient.getString("gender"));
                                if(jsonpatient.has("avatar_url"))
                                    user.setAvatar_url(jsonpatient.getString("avatar_url"));
                            }else if("doctor".equals(user.getIdentity()))
                            {
                                user.setIdentityId( familyJo.toString());
                                // Only the doctor's name is taken here too.
                                JSONObject  jsondoctor=familyJo.getJSONObject("doctor");
                                if(jsondoctor.has("name"))
                                    user.setName(jsondoctor.getString("name"));
                            }
                        }
                        // The User is set after both branches, so each family entry gets exactly
                        // one User whichever branch ran.
                        info.setUser(user);
                        api.add(info);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error the caller receives null instead of the status entry or any families
            // parsed so far.
            api = null;
        }
        return api;
    }


	/**
	 * Returns the strings of data.month_dates in array order and ignores any status block. It
	 * returns null when "data" or "month_dates" is absent or parsing fails, and an empty list when
	 * the array is empty. Callers must tell null apart from empty.
	 */
	public  static List<String>  getMonthDates(String result){
		JSONObject jsonObject;
		JSONArray jsonArray;
		List<String> myls=new ArrayList<String>();	
		try {
			// The broad Exception catch below covers bad text, wrong types and casts alike, so
			// every failure becomes a null return.
			jsonObject = new JSONObject(result);
			if (jsonObject.has("data")) {
				JSONObject dataObj = jsonObject.getJSONObject("data");
				
				if( dataObj.has("month_dates"))
				{
					jsonArray=dataObj.getJSONArray("month_dates");
					for(int i=0;i<jsonArray.length();i++){
						// getString converts each element to text. For example, [1, 15] yields "1"
						// and "15".
						myls.add(jsonArray.getString(i));
					}
				
				// Returning inside the inner if means reaching the later return null signals a
				// missing key, not just an error.
				return myls; }					
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is reached both after a caught exception and when a required key is absent.
		return null;
		
	}

	 /**
	  * Builds one EvaluationTemaplates per evaluation history. Each entry merges the history's id
	  * and time, the template's id and name, and the scored items. As in getFamilies, a present
	  * status becomes an extra status-only first element.
	  */
	 public static List<EvaluationTemaplates>   getEvaluationTemaplateList(String result){
		 JSONObject jsonObj;
		 // The list is returned only from inside the try. Any failure yields null instead of this
		 // partly filled list.
		 List<EvaluationTemaplates>  mylet=new ArrayList<EvaluationTemaplates>();
		 try{
		 jsonObj=new JSONObject(result);
		 if(jsonObj.has("status"))
		 {
			 Status status=new Status();
			 JSONObject s=jsonObj.getJSONObject("status");
             // This status entry carries no template data. It sits at index 0, so callers
             // iterating templates must skip it when status was present.
             EvaluationTemaplates evaluationTemaplate=new EvaluationTemaplates();
			 if(s.has("code")) {
                 status.setCode(s.getString("code"));
             }
			 if(s.has("message")){
                 status.setMessage(s.getString("message"));
             }
             evaluationTemaplate.setStatus(status);
             mylet.add(evaluationTemaplate);
		 }
         if(jsonObj.has("data")){
             JSONObject data= jsonObj.getJSONObject("data");
             // Without "evaluation_histories" the result holds at most the status entry.
             if( data.has("evaluation_histories")){
                 JSONArray evaluationHistoriesja=data.getJSONArray("evaluation_histories");
                 for(int i=0;i<evaluationHistoriesja.length();i++){
                     // getJSONObject throws if an element is not an object. The Exception catch
                     // turns that into a null result.
                     JSONObject evaluationHistoriesJo=evaluationHistoriesja.getJSONObject(i);
                     EvaluationTemaplates evaluationTemaplate=new EvaluationTemaplates();
                     if(evaluationHistoriesJo.has("id"))
                         evaluationTemaplate.setEvaluationHistoriesId(evaluationHistoriesJo.getString("id"));
                     if(evaluationHistoriesJo.has("used_at"))
                         evaluationTemaplate.setUsedAt(evaluationHistoriesJo.getString("used_at"));
                     if(evaluationHistoriesJo.has("evaluation_template"))
                     {
                         // Only id and name are copied from the template; other template keys are
                         // ignored.
                         JSONObject evaluationTemplateJo=evaluationHistoriesJo.getJSONObject("evaluation_template");
                         if(evaluationTemplateJo.has("id"))
                             evaluationTemaplate.setId(evaluationTemplateJo.getString("id"));
                         if(evaluationTemplateJo.has("name"))
                             evaluationTemaplate.setName(evaluationTemplateJo.getString("name"));

                     }
                     if(evaluationHistoriesJo.has("evaluation_items")){
                         JSONArray evaluationItemsJa= evaluationHistoriesJo.getJSONArray("evaluation_items");
                         // The scored items of one history are collected in array order into
                         // ScaleTime objects.
                         ArrayList<ScaleTime> scaleTimes=new ArrayList<>();
                         for(int j=0;j<evaluationItemsJa.length();j++){
                             // This cast failing would raise ClassCastException, which the broad
                             // catch also covers.
                             JSONObject evaluationItemsJo=(JSONObject) evaluationItemsJa.get(j);
                             ScaleTime scaleTime=new ScaleTime();
                             // item_value, item_point and content are all kept as strings, so any
                             // numeric scoring must parse them.
                             if(evaluationItemsJo.has("item_value"))
                                 scaleTime.setItemValue(evaluationItemsJo.getString("item_value"));
                             if(evaluationItemsJo.has("name"))
                                 scaleTime.setName(evaluationItemsJo.getString("name"));
                             if(evaluationItemsJo.has("item_point"))
                                 scaleTime.setItemPoint(evaluationItemsJo.getString("item_point"));
                             if(evaluationItemsJo.has("content"))
                                 scaleTime.setContent(evaluationItemsJo.getString("content"));
                             scaleTimes.add(scaleTime);
                         }
                         // scaleTime is set only when "evaluation_items" exists. Otherwise the
                         // entry keeps its default.
                         evaluationTemaplate.setScaleTime(scaleTimes);
                     }
                     // Each history adds exactly one entry. For example, status plus 2 histories
                     // gives a list of size 3.
                     mylet.add(evaluationTemaplate);
                 }
             }
         }
         return mylet;
		 }catch(Exception e){
			 // Any exception, including JSON type errors and cast failures, ends here and leads to
			 // the null return below.
			 e.printStackTrace();
		 }
		 return null;
	 }
	
	

	// ---- from JsonData.9 ----
	/*
	 * Turns JSON response strings from the pump service into lists of app model objects: infusion
	 * setting changes, the latest infusion setting, patient information, pump records and shortcuts.
	 * Each static method parses the whole string with org.json, and most of them put an entry holding
	 * only the top-level status object's code and message first in the list, followed by one entry per
	 * parsed pump record. Fields are copied only when their key is present, so an absent key leaves
	 * that model field as the model sets it. A JSONException makes a method print its stack trace and
	 * return null rather than a partly filled list.
	 */
	/**
	 * Holds only static parsers with no fields, so no state is shared between calls and they may run
	 * in any order.
	 */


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
					// One PumpUserInfo is created per pump_data element, so each entry holds only
					// that element's patient fields.
					JSONArray pump_data_ja = jo.getJSONArray("pump_data");
					for (int i = 0; i < pump_data_ja.length(); i++) {
						PumpUserInfo pui = new PumpUserInfo();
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

	// ---- from JsonData.10 ----
	/*
	 * Turns JSON response bodies into the app's model objects: pump readings, a timeline of posts, one
	 * comment and one post's details. Each public parser builds an org.json tree from the raw string.
	 * It copies each known key through a setter only when the key is present, so absent keys leave the
	 * model's defaults untouched. getStatuses and getstaStatusDetatils both hand each post object to
	 * getstaStatuse, which also parses the nested likers, comments and reply threads. The list parsers
	 * put the result status, when present, in its own leading element, and parse failures are printed
	 * and returned as null instead of thrown.
	 */
	/**
	 * Holds no fields, so its static parsers share no state and can be called in any order.
	 */


    /**
     * Get pump data.
     */
    public static List<PumpDataObj> getLastPumpData(String result) {
        // The order of this list carries meaning. A status-only entry comes first when the body
        // has a status object, followed by at most one entry holding the pump readings.
        List<PumpDataObj> pumpDataObjs = new ArrayList<>();
        try {
            // A malformed body throws JSONException here and the method returns null. A
            // well-formed body with neither status nor data returns an empty list, so callers can
            // tell the two cases apart.
            JSONObject jsondata = new JSONObject(result);
            if (jsondata.has("status")) {
                // This object carries only the result status. Its date, alarms, pump status and
                // daily records are never set, so it is only good for reading the server code and
                // message.
                PumpDataObj pumpDataObj = new PumpDataObj();
                JSONObject statu = jsondata.getJSONObject("status");
                Status status = new Status();
                // Code and message are each optional and read as strings. A status object with
                // neither key still yields an entry with an empty Status.
                if (statu.has("code")) {
                    status.setCode(statu.getString("code"));
                }
                if (statu.has("message")) {
                    status.setMessage(statu.getString("message"));
                }
                pumpDataObj.setResultStatus(status);
                // Example: a body with a status object and data.pump_data.parsed_content gives a
                // list of size 2, with the status at index 0 and the readings at index 1. Without
                // the status object, the readings sit at index 0.
                pumpDataObjs.add(pumpDataObj);
            }
                // Runs whether or not a status was found. The readings get a separate PumpDataObj,
                // so status and readings never share an instance.
                if (jsondata.has("data")) {
                    JSONObject data = jsondata.getJSONObject("data");
                    if (data.has("pump_data")) {
                        // A data object without pump_data adds nothing, which leaves at most the
                        // status entry in the list.
                        JSONObject pumpDatajson = data.getJSONObject("pump_data");
                        PumpDataObj pumpDataObj = new PumpDataObj();
                        // The date is kept as the server's string. It is not parsed or validated
                        // here.
                        if (pumpDatajson.has("date")) {
                            pumpDataObj.setDate(pumpDatajson.getString("date"));
                        }
                        // The readings object is added only inside this branch, by the add at its
                        // end. A pump_data with a date but no parsed_content therefore contributes
                        // nothing, and its date is dropped.
                        if (pumpDatajson.has("parsed_content")) {
                            JSONObject parsedContentjson = pumpDatajson.getJSONObject("parsed_content");
                            if (parsedContentjson.has("alarm_record")) {
                                // alarm record
                                JSONArray arms = parsedContentjson.getJSONArray("alarm_record");
                                // Builds one AlarmRecord per array element, in server order. An
                                // empty array still sets an empty list instead of leaving the
                                // field unset.
                                List<AlarmRecord> alarmRecords = new ArrayList<>();
                                for (int i = 0; i < arms.length(); i++) {
                                    AlarmRecord alarmRecord = new AlarmRecord();
                                    // Each element is cast to JSONObject. Month, day, hour and
                                    // minute are copied as separate strings, with no joining into
                                    // a date and no range check.
                                    JSONObject arm = (JSONObject) arms.get(i);
                                    if (arm.has("month")) {
                                        alarmRecord.setMonth(arm.getString("month"));
                                    }
                                    if (arm.has("minute")) {
                                        alarmRecord.setMinute(arm.getString("minute"));
                                    }
                                    if (arm.has("day")) {
                                        alarmRecord.setDay(arm.getString("day"));
                                    }
                                    if (arm.has("hour")) {
                                        alarmRecord.setHour(arm.getString("hour"));
                                    }
                                    if (arm.has("code")) {
                                        alarmRecord.setCode(arm.getString("code"));
                                    }
                                    if (arm.has("reason")) {
                                        alarmRecord.setReason(arm.getString("reason"));
                                    }
                                    // Added even when none of the keys matched, so the list length
                                    // always equals the array length.
                                    alarmRecords.add(alarmRecord);
                                }
                                pumpDataObj.setAlarmRecords(alarmRecords);
                            }
                            // pump status
                            if (parsedContentjson.has("pump_status")) {
                                // pump_status is a single object, not an array, so at most one
                                // PumpWorkStatus is set per response.
                                JSONObject ps = parsedContentjson.getJSONObject("pump_status");
                                // Every reading is kept as its raw string with no numeric
                                // conversion or units, so whoever displays or compares these
                                // values must parse them.
                                PumpWorkStatus pumpWorkStatus = new PumpWorkStatus();
                                if (ps.has("infusion_dose")) {
                                    pumpWorkStatus.setInfusionDose(ps.getString("infusion_dose"));
                                }
                                if (ps.has("concentration")) {
                                    pumpWorkStatus.setConcentration(ps.getString("concentration"));
                                }
                                if (ps.has("infusion_interval")) {
                                    pumpWorkStatus.setInfusionInterval(ps.getString("infusion_interval"));
                                }
                                if (ps.has("quantity_of_electricity")) {
                                    pumpWorkStatus.setQuantityOfElectricity(ps.getString("quantity_of_electricity"));
                                }
                                if (ps.has("dose")) {
                                    pumpWorkStatus.setDose(ps.getString("dose"));
                                }
                                if (ps.has("obstruction_sign")) {
                                    pumpWorkStatus.setObstructionSign(ps.getString("obstruction_sign"));
                                }
                                pumpDataObj.setPumpWorkStatus(pumpWorkStatus);
                            }
                            // daily_record
                            if (parsedContentjson.has("daily_record")) {
                                // Each element describes one day's dose summary. They are kept in
                                // array order, without sorting by month or day.
                                JSONArray infusionSets = parsedContentjson.getJSONArray("daily_record");
                                List<DailyRecord> dailyRecords = new ArrayList<>();
                                for (int i = 0; i < infusionSets.length(); i++) {
                                    JSONObject infusionSetjson = (JSONObject) infusionSets.get(i);
                                    // Month and day identify the day. The average, maximum, total
                                    // and minimum doses are copied as strings, each only if its
                                    // key is present.
                                    DailyRecord set = new DailyRecord();
                                    if (infusionSetjson.has("month")) {
                                        set.setMonth(infusionSetjson.getString("month"));
                                    }
                                    if (infusionSetjson.has("day")) {
                                        set.setDay(infusionSetjson.getString("day"));
                                    }
                                    if (infusionSetjson.has("average_dose")) {
                                        set.setAverageDose(infusionSetjson.getString("average_dose"));
                                    }
                                    if (infusionSetjson.has("maximum_dose")) {
                                        set.setMaximumDose(infusionSetjson.getString("maximum_dose"));
                                    }
                                    if (infusionSetjson.has("total_dose")) {
                                        set.setTotalDose(infusionSetjson.getString("total_dose"));
                                    }
                                    if (infusionSetjson.has("minimum_dose")) {
                                        set.setMinimumDose(infusionSetjson.getString("minimum_dose"));
                                    }
                                    // Appended unconditionally, so, as with the alarms, the list
                                    // length matches the JSON array length.
                                    dailyRecords.add(set);
                                }
                                pumpDataObj.setDailyRecords(dailyRecords);
                            }
                            // Reached after all three optional sections are checked. A section
                            // missing from parsed_content just leaves its setter uncalled, so the
                            // corresponding getter returns whatever PumpDataObj defaults to.
                            pumpDataObjs.add(pumpDataObj);
                        }
                    }
                }
            // Returned only when parsing finished without a JSONException.
            return pumpDataObjs;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only from the catch above.
        return null;
    }

    /**
     * Analytical timeline.
     */
    public static List<Statuses> getStatuses(String result) {
        // Same layout as getLastPumpData: an optional status entry first, then one entry per post,
        // with all statuses entries before all collects entries.
        List<Statuses> results = new ArrayList<>();
        try {
            // A malformed body throws here and the method ends with the null return at the bottom.
            JSONObject jsondata = new JSONObject(result);
            if (jsondata.has("status")) {
                // This Statuses is only a carrier for the result status. Its post fields stay
                // unset, so when status was present, index 0 is not a post and must be skipped
                // when rendering.
                Statuses statuse = new Statuses();
                JSONObject statu = jsondata.getJSONObject("status");
                Status status = new Status();
                if (statu.has("code")) {
                    status.setCode(statu.getString("code"));
                }
                if (statu.has("message")) {
                    status.setMessage(statu.getString("message"));
                }
                statuse.setResultStatus(status);
                results.add(statuse);
            }
            // Without a data key, control skips this block and reaches the final return null. A
            // body holding only a status object therefore yields null, not a one-element list.
            if (jsondata.has("data")) {
                JSONObject data = jsondata.getJSONObject("data");
                // Statuses
                if (data.has("statuses")) {
                    // Posts are parsed and appended in array order, each through the shared
                    // getstaStatuse.
                    JSONArray statusess = data.getJSONArray("statuses");
                    for (int i = 0; i < statusess.length(); i++) {
                        JSONObject statusesjson = (JSONObject) statusess.get(i);
                        // getstaStatuse returns null for a post whose parsing failed, and that
                        // null is still added. List elements after the status entry can therefore
                        // be null.
                        Statuses statuses = getstaStatuse(statusesjson);
                        results.add(statuses);
                    }
                }
                // A collects entry wraps its post under a status key. Entries without that key are
                // skipped, unlike statuses entries, which are always added.
                if (data.has("collects")) {
                    // collects
                    JSONArray collects = data.getJSONArray("collects");
                    for (int i = 0; i < collects.length(); i++) {
                        JSONObject collect = (JSONObject) collects.get(i);
                        if (collect.has("status")) {
                            JSONObject statusjson = collect.getJSONObject("status");
                            Statuses statuses = getstaStatuse(statusjson);
                            results.add(statuses);
                        }
                    }
                    // Example: a status object, two statuses and three collects, one of them
                    // lacking status, give 1 + 2 + 2 = 5 elements. Both returns hand back the same
                    // list.
                    return results;
                }
                return results;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached from the catch, or when the body has no data key.
        return null;
    }

    /**
     * Builds one post from its JSON object and serves both the timeline and the detail parser.
     * Scalar fields are read first, then image files, likers, flat comments and threaded
     * nest_comments. Any exception, including a non-object array element, is printed and turns the
     * whole post into null, so one bad nested comment discards the post.
     */
    public static Statuses getstaStatuse(JSONObject statusesjson) {
        try {
            Statuses statuses = new Statuses();
            if (statusesjson.has("id")) {
                statuses.setId(statusesjson.getString("id"));
            }
            if (statusesjson.has("content")) {
                statuses.setContent(statusesjson.getString("content"));
            }
            if (statusesjson.has("user_id")) {
                statuses.setUserId(statusesjson.getString("user_id"));
            }
            if (statusesjson.has("circle_id")) {
                statuses.setCircleId(statusesjson.getString("circle_id"));
            }
            if (statusesjson.has("circle_name")) {
                statuses.setCircleName(statusesjson.getString("circle_name"));
            }
            if (statusesjson.has("created_at")) {
                statuses.setCreatedAt(statusesjson.getString("created_at"));
            }
            if (statusesjson.has("likes_count")) {
                statuses.setLikesCount(statusesjson.getString("likes_count"));
            }
            if (statusesjson.has("comments_count")) {
                statuses.setCommentsCount(statusesjson.getString("comments_count"));
            }
            if (statusesjson.has("user_name")) {
                statuses.setUserName(statusesjson.getString("user_name"));
            }
            if (statusesjson.has("nick_name")) {
                statuses.setNickname(statusesjson.getString("nick_name"));
            }
            if (statusesjson.has("note")) {
                statuses.setNote(statusesjson.getString("note"));
            }
            // Flags are read with getBoolean. A value org.json cannot read as a boolean throws,
            // and the whole post becomes null.
            if (statusesjson.has("is_friend_user")) {
                statuses.setFriendUser(statusesjson.getBoolean("is_friend_user"));
            }
            if (statusesjson.has("user_avatar_url")) {
                statuses.setUserAvatarUrl(statusesjson.getString("user_avatar_url"));
            }
            if (statusesjson.has("gender")) {
                statuses.setGender(statusesjson.getString("gender"));
            }
            if (statusesjson.has("is_friend_user")) {
                statuses.setFriendUser(statusesjson.getBoolean("is_friend_user"));
            }
            if (statusesjson.has("note")) {
                statuses.setNote(statusesjson.getString("note"));
            }
            if (statusesjson.has("is_like")) {
                statuses.setLike(statusesjson.getBoolean("is_like"));
            }
            if (statusesjson.has("is_collect")) {
                statuses.setCollect(statusesjson.getBoolean("is_collect"));
            }
            // Only the file string of each element is kept. Elements without file are dropped, so
            // [{"file":"a"},{}] gives ["a"] and the list can be shorter than the array.
            if (statusesjson.has("status_files")) {
                JSONArray sfs = statusesjson.getJSONArray("status_files");
                List<String> statusFiles = new ArrayList<>();
                for (int j = 0; j < sfs.length(); j++) {
                    JSONObject sf = sfs.getJSONObject(j);
                    if (sf.has("file")) {
                        statusFiles.add(sf.getString("file"));
                    }
                }
                statuses.setStatusFiles(statusFiles);
            }
            // One LikeUser per element, added even when none of its keys is present. Likers keep
            // only name, nick_name, note, gender and the friend flag, with no id.
            if (statusesjson.has("like_users")) {
                JSONArray likes = statusesjson.getJSONArray("like_users");
                List<LikeUser> likeUsers = new ArrayList<>();
                for (int i = 0; i < likes.length(); i++) {
                    JSONObject like = (JSONObject) likes.get(i);
                    LikeUser likeUser = new LikeUser();
                    if (like.has("name")) {
                        likeUser.setName(like.getString("name"));
                    }
                    if (like.has("nick_name")) {
                        likeUser.setNickName(like.getString("nick_name"));
                    }
                    if (like.has("note")) {
                        likeUser.setNote(like.getString("note"));
                    }
                    if (like.has("gender")) {
                        likeUser.setGender(like.getString("gender"));
                    }
                    if (like.has("is_friend_user")) {
                        likeUser.setFriendUser(like.getBoolean("is_friend_user"));
                    }
                    likeUsers.add(likeUser);
                }
                statuses.setLikeUsers(likeUsers);
            }
            // These are the flat comments of the post, kept in array order. Reply threads come
            // separately from nest_comments below.
            if (statusesjson.has("comments")) {
                List<Comments> comments = new ArrayList<>();
                JSONArray commentArray = statusesjson.getJSONArray("comments");
                for (int k = 0; k < commentArray.length(); k++) {
                    Comments comment = new Comments();
                    JSONObject cons = commentArray.getJSONObject(k);
                    if (cons.has("id")) {
                        comment.setId(cons.getString("id"));
                    }
                    if (cons.has("user_id")) {
                        comment.setUserId(cons.getString("user_id"));
                    }
                    if (cons.has("replier_id")) {
                        comment.setReplierId(cons.getString("replier_id"));
                    }
                    if (cons.has("status_id")) {
                        comment.setStatusId(cons.getString("status_id"));
                    }
                    if (cons.has("parent_id")) {
                        comment.setParentId(cons.getString("parent_id"));
                    }
                    if (cons.has("image_url")) {
                        comment.setImageUrl(cons.getString("image_url"));
                    }
                    if (cons.has("created_at")) {
                        comment.setCreatedAt(cons.getString("created_at"));
                    }
                    if (cons.has("content")) {
                        comment.setContent(cons.getString("content"));
                    }
                    if (cons.has("replier_name")) {
                        comment.setReplierName(cons.getString("replier_name"));
                    }
                    if (cons.has("username")) {
                        comment.setUsername(cons.getString("username"));
                    }
                    if (cons.has("name")) {
                        comment.setName(cons.getString("name"));
                    }
                    if (cons.has("gender")) {
                        comment.setGender(cons.getString("gender"));
                    }
                    if (cons.has("nick_name")) {
                        comment.setNickName(cons.getString("nick_name"));
                    }
                    if (cons.has("note")) {
                        comment.setNote(cons.getString("note"));
                    }
                    if (cons.has("is_friend_user")) {
                        comment.setFriendUser(cons.getBoolean("is_friend_user"));
                    }
                    // avatar_url and user_avatar_url fill the same field. When both are present,
                    // user_avatar_url wins because it is written second.
                    if (cons.has("avatar_url")) {
                        comment.setAvatarUrl(cons.getString("avatar_url"));
                    }
                    if (cons.has("user_avatar_url")) {
                        comment.setAvatarUrl(cons.getString("user_avatar_url"));
                    }
                    comments.add(comment);
                }
                statuses.setComments(comments);
            }
            // Each nest_comments element holds its top-level comment under original, with that
            // comment's replies nested inside it.
            if (statusesjson.has("nest_comments")) {
                JSONArray nestcomments = statusesjson.getJSONArray("nest_comments");
                List<NestComments> nestComments = new ArrayList<>();
                for (int i = 0; i < nestcomments.length(); i++) {
                    JSONObject nestcs = nestcomments.getJSONObject(i);
                    NestComments nestComment = new NestComments();
                    // An element without original still adds an empty NestComments, so positions
                    // stay aligned with the JSON array.
                    if (nestcs.has("original")) {
                        JSONObject or = nestcs.getJSONObject("original");
                        if (or.has("id")) {
                            nestComment.setId(or.getString("id"));
                        }
                        if (or.has("user_id")) {
                            nestComment.setUserId(or.getString("user_id"));
                        }
                        if (or.has("replier_id")) {
                            nestComment.setReplierId(or.getString("replier_id"));
                        }
                        if (or.has("status_id")) {
                            nestComment.setStatusId(or.getString("status_id"));
                        }
                        if (or.has("parent_id")) {
                            nestComment.setParentId(or.getString("parent_id"));
                        }
                        if (or.has("image_url")) {
                            nestComment.setImageUrl(or.getString("image_url"));
                        }
                        if (or.has("created_at")) {
                            nestComment.setCreatedAt(or.getString("created_at"));
                        }
                        if (or.has("content")) {
                            nestComment.setContent(or.getString("content"));
                        }
                        if (or.has("username")) {
                            nestComment.setUsername(or.getString("username"));
                        }
                        if (or.has("name")) {
                            nestComment.setName(or.getString("name"));
                        }
                        if (or.has("gender")) {
                            nestComment.setGender(or.getString("gender"));
                        }
                        if (or.has("nick_name")) {
                            nestComment.setNickName(or.getString("nick_name"));
                        }
                        if (or.has("avatar_url")) {
                            nestComment.setAvatarUrl(or.getString("avatar_url"));
                        }
                        if (or.has("note")) {
                            nestComment.setNote(or.getString("note"));
                        }
                        if (or.has("is_friend_user")) {
                            nestComment.setFriendUser(or.getBoolean("is_friend_user"));
                        }
                        // Same precedence as for flat comments: user_avatar_url, written last,
                        // replaces avatar_url when both exist.
                        if (or.has("user_avatar_url")) {
                            nestComment.setAvatarUrl(or.getString("user_avatar_url"));
                        }
                        // Replies are read only from inside original and only one level deep. A
                        // reply's own replies key is never looked at.
                        if (or.has("replies")) {
                            List<Replies> replies = new ArrayList<>();
                            JSONArray replie = or.getJSONArray("replies");
                            for (int j = 0; j < replie.length(); j++) {
                                JSONObject replieJson = replie.getJSONObject(j);
                                Replies rep = new Replies();
                                if (replieJson.has("id")) {
                                    rep.setId(replieJson.getString("id"));
                                }
                                if (replieJson.has("user_id")) {
                                    rep.setUserId(replieJson.getString("user_id"));
                                }
                                if (replieJson.has("replier_id")) {
                                    rep.setReplierId(replieJson.getString("replier_id"));
                                }
                                if (replieJson.has("status_id")) {
                                    rep.setStatusId(replieJson.getString("status_id"));
                                }
                                if (replieJson.has("parent_id")) {
                                    rep.setParentId(replieJson.getString("parent_id"));
                                }
                                if (replieJson.has("image_url")) {
                                    rep.setImageUrl(replieJson.getString("image_url"));
                                }
                                if (replieJson.has("created_at")) {
                                    rep.setCreatedAt(replieJson.getString("created_at"));
                                }
                                if (replieJson.has("content")) {
                                    rep.setContent(replieJson.getString("content"));
                                }
                                if (replieJson.has("replier_name")) {
                                    rep.setReplierName(replieJson.getString("replier_name"));
                                }
                                if (replieJson.has("username")) {
                                    rep.setUsername(replieJson.getString("username"));
                                }
                                if (replieJson.has("name")) {
                                    rep.setName(replieJson.getString("name"));
                                }
                                if (replieJson.has("gender")) {
                                    rep.setGender(replieJson.getString("gender"));
                                }
                                if (replieJson.has("nick_name")) {
                                    rep.setNickName(replieJson.getString("nick_name"));
                                }
                                if (replieJson.has("note")) {
                                    rep.setNote(replieJson.getString("note"));
                                }
                                if (replieJson.has("is_friend_user")) {
                                    rep.setFriendUser(replieJson.getBoolean("is_friend_user"));
                                }
                                if (replieJson.has("avatar_url")) {
                                    rep.setAvatarUrl(replieJson.getString("avatar_url"));
                                }
                                // Again, user_avatar_url replaces avatar_url when both are
                                // present, because it is set second.
                                if (replieJson.has("user_avatar_url")) {
                                    rep.setAvatarUrl(replieJson.getString("user_avatar_url"));
                                }
                                replies.add(rep);
                            }
                            nestComment.setReplies(replies);
                        }
                    }
                    nestComments.add(nestComment);
                }
                statuses.setNestComments(nestComments);
                // Both returns give the same fully built post. The early one only skips nothing,
                // since nest_comments is the last section read.
                return statuses;
            }
            return statuses;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only from the catch, so null always means some key or cast failed during
        // parsing.
        return null;
    }

    /**
     * Analysis the comment details.
     */
    public static Comments getComments(String result) {
        // Created up front but returned only when data.comment exists. A body without it returns
        // null, exactly like a malformed body. Unlike the comment parsing in getstaStatuse, note,
        // is_friend_user and user_avatar_url are not copied here, so those fields stay unset.
        Comments comment = new Comments();
        try {
            JSONObject datajson = new JSONObject(result);
            if (datajson.has("data")) {
                JSONObject data = datajson.getJSONObject("data");
                if (data.has("comment")) {
                    JSONObject cons = data.getJSONObject("comment");
                    if (cons.has("id")) {
                        comment.setId(cons.getString("id"));
                    }
                    if (cons.has("user_id")) {
                        comment.setUserId(cons.getString("user_id"));
                    }
                    if (cons.has("replier_id")) {
                        comment.setReplierId(cons.getString("replier_id"));
                    }
                    if (cons.has("status_id")) {
                        comment.setStatusId(cons.getString("status_id"));
                    }
                    if (cons.has("parent_id")) {
                        comment.setParentId(cons.getString("parent_id"));
                    }
                    if (cons.has("image_url")) {
                        comment.setImageUrl(cons.getString("image_url"));
                    }
                    if (cons.has("created_at")) {
                        comment.setCreatedAt(cons.getString("created_at"));
                    }
                    if (cons.has("content")) {
                        comment.setContent(cons.getString("content"));
                    }
                    if (cons.has("replier_name")) {
                        comment.setReplierName(cons.getString("replier_name"));
                    }
                    if (cons.has("username")) {
                        comment.setUsername(cons.getString("username"));
                    }
                    if (cons.has("name")) {
                        comment.setName(cons.getString("name"));
                    }
                    if (cons.has("gender")) {
                        comment.setGender(cons.getString("gender"));
                    }
                    if (cons.has("nick_name")) {
                        comment.setNickName(cons.getString("nick_name"));
                    }
                    if (cons.has("avatar_url")) {
                        comment.setAvatarUrl(cons.getString("avatar_url"));
                    }
                    // The top-level status object is never read, so the returned comment carries
                    // no server code or message.
                    return comment;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Analytical details of the timeline.
     */
    public static Statuses getstaStatusDetatils(String result) {
        // Stays null only if the body fails to parse. Otherwise the placeholder below replaces it.
        Statuses statuses = null;
        try {
            JSONObject jsondata = new JSONObject(result);
            // Created before data is read, so a body without data.status still returns a non-null,
            // empty post that may carry only the result status.
            statuses = new Statuses();
            if (jsondata.has("data")) {
                JSONObject data = jsondata.getJSONObject("data");
                if (data.has("status")) {
                    JSONObject statusesjson = data.getJSONObject("status");
                    // Replaces the placeholder with the parsed post. Data is read before status,
                    // so the result status set below lands on the object that is actually returned
                    // instead of on the discarded placeholder.
                    statuses = getstaStatuse(statusesjson);
                }
            }
            if (jsondata.has("status")) {
                JSONObject statu = jsondata.getJSONObject("status");
                Status status = new Status();
                if (statu.has("code")) {
                    status.setCode(statu.getString("code"));
                }
                if (statu.has("message")) {
                    status.setMessage(statu.getString("message"));
                }
                // If getstaStatuse returned null, this call throws NullPointerException. The catch
                // then sets the result to null, so a failed post parse and a malformed body look
                // the same to the caller.
                statuses.setResultStatus(status);
            }
        }catch (Exception e){
            e.printStackTrace();
            // Clears any partly built post, so callers never receive an object from a parse that
            // threw.
            statuses = null;
        }
        return statuses;
    }

	// ---- from JsonData.11 ----
	/*
	 * Turns raw JSON response strings into lists of Circle, User and SystemSetting objects. Each
	 * public parser first reads an optional "status" object into a placeholder entry, which then sits
	 * at index 0. Entries parsed from the "data" object are appended after it. Circle objects are
	 * built by the private getcorcle helper, which getPublicAndHotCircle calls once per circle object.
	 * A JSONException makes a parser return null instead of a partial list, so callers must check for
	 * null before skipping the status entry.
	 */
	/**
	 * Parses JSON responses into lists of circles, circle users and system
	 * settings, and holds a helper that builds a single Circle from a JSON object.
	 */


	/**
	 * Builds the list in a fixed order: the status holder, then one public circle, every hot
	 * circle, every entry of "circles", and finally the single "circle" object. For example, a
	 * response with a status, three public circles and two hot circles gives 1 + 1 + 2 = 4
	 * entries, because only the first public circle is read.
	 */
	public static List<Circle> getPublicAndHotCircle(String result) {
		List<Circle> circles = new ArrayList<Circle>();
		 // The same variable holds the "status" object first and is then reassigned to the "data"
		 // object.
		 JSONObject jsonObject, object = null;
		try {
			 jsonObject = new JSONObject(result);
				if (jsonObject.has("status") ) {
					// This Circle carries only the Status, so callers can read the response code
					// from index 0 whenever "status" was present.
					Circle circle = new Circle();
					Status status = new Status();
					object = jsonObject.getJSONObject("status");
					if(object.has("code")){
						status.setCode(object.getString("code"));
					}
					if(object.has("message")){
						status.setMessage(object.getString("message"));
					}
					circle.setStatus(status);
					circles.add(circle);				
				}
			
			if (jsonObject.has("data")) {
				object = jsonObject.getJSONObject("data");
				JSONObject circlejson=null;
				JSONArray circleArray;
				Circle circle;
				if(object.has("public_circles")){
					// An empty "public_circles" array adds null, so the hot circles still start at
					// index 2.
					circleArray = object.getJSONArray("public_circles");
					circlejson=circleArray.optJSONObject(0);
					// getcorcle returns null for short or unreadable objects, and that null is
					// added unchanged, so the list can hold null entries.
					circle=circlejson == null ? null : getcorcle(circlejson);			
					circles.add(circle);
				}
				
				if(object.has("hot_circles")){
					circleArray = object.getJSONArray("hot_circles");
					for (int i = 0; i < circleArray.length(); i++) {					
						circlejson=(JSONObject)circleArray.get(i);
						circle=getcorcle(circlejson);			
						circles.add(circle);
					}
				}
				
				if(object.has("circles")){
					circleArray = object.getJSONArray("circles");
					for (int i = 0; i < circleArray.length(); i++) {					
						circlejson=(JSONObject)circleArray.get(i);
						circle=getcorcle(circlejson);			
						circles.add(circle);
					}
				}
				
				if(object.has("circle")){
					circlejson=object.getJSONObject("circle");
					circle=getcorcle(circlejson);			
					circles.add(circle);
				}
			}
			return circles;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Reached only after a JSONException, so null separates a parse failure from a response
		// that simply had no circles.
		return null;
		
		
	}
	/**
	 * Copies each known key into a new Circle only when it is present, so absent keys leave the
	 * Circle's defaults in place. Returns null when the object has fewer than ten keys or when any
	 * read throws.
	 */
	private static Circle getcorcle(JSONObject circlejson){
		Circle circle;
		try {
			// Every key counts toward the threshold, recognized or not. An object with 9 keys
			// yields null, and one with 10 is parsed.
			if(circlejson.length()<10) return null;
			circle= new Circle();
			if (circlejson.has("id")) {
				circle.setId(circlejson.getString("id"));
			}
			if (circlejson.has("name")) {
				circle.setName(circlejson.getString("name"));
			}
			if (circlejson.has("code")) {
				circle.setCode(circlejson.getString("code"));
			}
			if (circlejson.has("description")) {
				circle.setDescription(circlejson.getString("description"));
			}
			if (circlejson.has("avatar_url")) {
				circle.setAvatarUrl(circlejson.getString("avatar_url"));
			}
			if (circlejson.has("background_url")) {
				circle.setBackgroundUrl(circlejson.getString("background_url"));
			}
			if (circlejson.has("category")) {
				circle.setCategory(circlejson.getString("category"));
			}
			if(circlejson.has("owner_id")) {
				circle.setOwnerId(circlejson.getString("owner_id"));
				}
			if(circlejson.has("user_id")) {
				circle.setUserid(circlejson.getString("user_id"));
			}
			if (circlejson.has("is_hot")) {
				circle.setIsHot(circlejson.getString("is_hot"));
			}
			if(circlejson.has("is_enter")){
				// getBoolean accepts a JSON boolean or the strings "true" and "false". Any other
				// value throws, and the catch below then discards the whole circle.
				circle.setEnter(circlejson.getBoolean("is_enter"));
			}
			if (circlejson.has("members_count")) {
				circle.setMembersCount(circlejson.getString("members_count"));
			}
			if (circlejson.has("statuses_count")) {
				circle.setStatusesCount(circlejson.getString("statuses_count"));
			}
			if (circlejson.has("user_name")) {
				circle.setUserName(circlejson.getString("user_name"));
			}
			if (circlejson.has("owner_name")) {
				circle.setOwnerName(circlejson.getString("owner_name"));
			}
			// Each admin becomes a User, with "id" going to userId and "circle_admin_id" kept
			// separately. An absent "admin_users" key leaves the Circle's user list unset.
			if(circlejson.has("admin_users")){
				JSONArray adminarray = circlejson.getJSONArray("admin_users");
				ArrayList<User> users = new ArrayList<User>();
				for(int i=0;i<adminarray.length();i++){
					JSONObject adminobject = adminarray.getJSONObject(i);
					User user = new User();
					if(adminobject.has("id")){
						user.setUserId(adminobject.getString("id"));
					}
					if(adminobject.has("circle_admin_id")){
						user.setCircleAdminId(adminobject.getString("circle_admin_id"));
					}
					if(adminobject.has("name")){
						user.setName(adminobject.getString("name"));
					}
					if(adminobject.has("nick_name")){
						user.setNick_name(adminobject.getString("nick_name"));
					}
					if(adminobject.has("gender")){
						user.setGender(adminobject.getString("gender"));
					}
					if(adminobject.has("note")){
						user.setNote(adminobject.getString("note"));
					}
					if(adminobject.has("is_friend_user")){
						user.setFriendUser(adminobject.getBoolean("is_friend_user"));
					}
					if(adminobject.has("avatar_url")){
						user.setAvatar_url(adminobject.getString("avatar_url"));
					}
					if(adminobject.has("identity")){
						user.setIdentity(adminobject.getString("identity"));
					}
					users.add(user);
				}
				circle.setUser(users);
				
			}
		return circle;	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;		
	}
	
	
	/**
	 * Follows the same status-first layout as the circle parser. It then appends friend_users,
	 * circle_members and circle_admins in that order, so a caller cannot tell from a User alone
	 * which group it came from.
	 */
	public static List<User> getCircleUser(String result){
		List<User> users = new ArrayList<User>();
		 JSONObject jsonObject, object = null;
		 JSONArray userArray;
		try {
			 jsonObject = new JSONObject(result);
			 if(jsonObject.has("status")){
				 User user = new User();
				 Status status = new Status();
				 object = jsonObject.getJSONObject("status");
				 if(object.has("code")){
					 status.setCode(object.getString("code"));
				 }
				 if(object.has("message")){
					 status.setMessage(object.getString("message"));
				 }
				 user.setStatus(status);
				 users.add(user);
			 }
			 if(jsonObject.has("data")){
				 object = jsonObject.getJSONObject("data");
				 if(object.has("friend_users")){
					 userArray = object.getJSONArray("friend_users");
					 for(int i=0;i<userArray.length();i++){
						 JSONObject user = (JSONObject)userArray.get(i);
						 User u = new User();
						 // The outer note is set first, and a "note" inside "friend" then
						 // overwrites it when present.
						 if(user.has("note")){
							 u.setNote(user.getString("note"));
						 }
						 if(user.has("friend")){
							 JSONObject friendObject = user.getJSONObject("friend");
							 if(friendObject.has("id")){
								 u.setUserId(friendObject.getString("id"));
							 }
							 if(friendObject.has("name")){
								 u.setName(friendObject.getString("name"));
							 }
							 if(friendObject.has("note")){
								 u.setNote(friendObject.getString("note"));
							 }
							 if(friendObject.has("is_friend_user")){
								 u.setFriendUser(friendObject.getBoolean("is_friend_user"));
							 }
							 if(friendObject.has("nick_name")){
								 u.setNick_name(friendObject.getString("nick_name"));
							 }
							 if(friendObject.has("gender")){
								 u.setGender(friendObject.getString("gender"));
							 }
							 if(friendObject.has("avatar_url")){
								 u.setAvatar_url(friendObject.getString("avatar_url"));
							 }
							 if(friendObject.has("identity")){
								 u.setIdentity(friendObject.getString("identity"));
							 }
						 }
						 users.add(u);
					 }
				 }
				 if(object.has("circle_members")){
					 userArray = object.getJSONArray("circle_members");
					 for(int i=0;i<userArray.length();i++){						
						 JSONObject user = (JSONObject)userArray.get(i);
						 User u = new User();
						 // An entry without a nested "user" object still adds an empty User, which
						 // keeps the list positions in step with the JSON array.
						 if(user.has("user")){
							 JSONObject cuser = user.getJSONObject("user");
							 if(cuser.has("id")){
								 u.setUserId(cuser.getString("id"));
							 }
							 if(cuser.has("name")){
								 u.setName(cuser.getString("name"));
							 }
							 // user_id and user_name are checked after id and name, so they win
							 // when both exist. For example, {"id":"5","user_id":"9"} leaves
							 // userId as "9".
							 if(cuser.has("user_id")){
								 u.setUserId(cuser.getString("user_id"));
							 }
							 if(cuser.has("user_name")){
								 u.setName(cuser.getString("user_name"));
							 }
							 if(cuser.has("nick_name")){
								 u.setNick_name(cuser.getString("nick_name"));
							 }
							 if(cuser.has("note")){
								 u.setNote(cuser.getString("note"));
							 }
							 if(cuser.has("is_friend_user")){
								 u.setFriendUser(cuser.getBoolean("is_friend_user"));
							 }
							 if(cuser.has("gender")){
								 u.setGender(cuser.getString("gender"));
							 }
							 // In this group the avatar comes from "user_avatar_url", while
							 // friend_users and admin_users read "avatar_url".
							 if(cuser.has("user_avatar_url")){
								 u.setAvatar_url(cuser.getString("user_avatar_url"));
							 }
							 if(cuser.has("identity")){
								 u.setIdentity(cuser.getString("identity"));
							 }
						 }
						 users.add(u);
					 }
				 }

				 if(object.has("circle_admins")){
					 userArray = object.getJSONArray("circle_admins");
					 for(int i=0;i<userArray.length();i++){						
						 JSONObject user = (JSONObject)userArray.get(i);
						 User u = new User();
						 if(user.has("id")){
							 // The admin entry's own id goes to circleAdminId, while the nested
							 // user's id fills userId below.
							 u.setCircleAdminId(user.getString("id"));
							 }
						 if(user.has("user")){
							 JSONObject cuser = user.getJSONObject("user");
							 if(cuser.has("id")){
								 u.setUserId(cuser.getString("id"));
							 }
							 if(cuser.has("name")){
								 u.setName(cuser.getString("name"));
							 }
							 if(cuser.has("user_id")){
								 u.setUserId(cuser.getString("user_id"));
							 }
							 if(cuser.has("user_name")){
								 u.setName(cuser.getString("user_name"));
							 }
							 if(cuser.has("nick_name")){
								 u.setNick_name(cuser.getString("nick_name"));
							 }
							 if(cuser.has("note")){
								 u.setNote(cuser.getString("note"));
							 }
							 if(cuser.has("is_friend_user")){
								 u.setFriendUser(cuser.getBoolean("is_friend_user"));
							 }
							 if(cuser.has("gender")){
								 u.setGender(cuser.getString("gender"));
							 }
							 if(cuser.has("user_avatar_url")){
								 u.setAvatar_url(cuser.getString("user_avatar_url"));
							 }
							 if(cuser.has("identity")){
								 u.setIdentity(cuser.getString("identity"));
							 }
						 }
						 users.add(u);
					 }
					 return users;
				 }
			 }
			 return users; 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException.
		return null;
		
	}
	/**
	 * Returns a status holder followed by one name/content pair per setting. A list is returned
	 * only when data.system_settings exists. A response with only a status, or one missing data,
	 * reaches the final null, just like a parse failure.
	 */
	public static List<SystemSetting> getSystemSetting(String result){
		List<SystemSetting> systemSettings = new ArrayList<SystemSetting>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject object = null;
			if(jsonObject.has("status")){
				SystemSetting systemSetting = new SystemSetting();
				Status status = new Status();
				object = jsonObject.getJSONObject("status");
				if(object.has("code")){
					status.setCode(object.getString("code"));
				}
				if(object.has("message")){
					status.setMessage(object.getString("message"));
				}
				systemSetting.setStatus(status);
				systemSettings.add(systemSetting);
			}
			if(jsonObject.has("data")){
				object = jsonObject.getJSONObject("data");
				if(object.has("system_settings")){
					JSONArray settingArray = object.getJSONArray("system_settings");
					SystemSetting setting;
					JSONObject setingObject;
					for(int i=0;i<settingArray.length();i++){
						setting = new SystemSetting();
						// A non-object element throws ClassCastException, which the JSONException
						// handler does not catch, so it propagates to the caller.
						setingObject = (JSONObject)settingArray.get(i);
						if(setingObject.has("name")){
							setting.setName(setingObject.getString("name"));
						}
						if(setingObject.has("content")){
							setting.setContent(setingObject.getString("content"));
						}
						systemSettings.add(setting);
					}
					return systemSettings;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return null;
	}
	
}
