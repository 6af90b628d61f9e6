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
import com.dorlafen.app.android.obj.BigKnowledge;
import com.dorlafen.app.android.obj.Department;
import com.dorlafen.app.android.obj.Doctor;
import com.dorlafen.app.android.obj.Hospital;
import com.dorlafen.app.android.obj.Knowledge;
import com.dorlafen.app.android.obj.KnowledgeFile;
import com.dorlafen.app.android.obj.Patient;
import com.dorlafen.app.android.obj.Pump;
import com.dorlafen.app.android.obj.Status;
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
}
