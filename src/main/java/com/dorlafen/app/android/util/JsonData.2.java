/*
 * Parses JSON response strings into lists of app model objects: doctors, patients, messages (News)
 * and case histories (Disease). Every parser follows the same shape. A top-level "status" object,
 * if present, becomes a placeholder element at index 0 that carries only the Status. After it
 * comes one new model object per entry of an array under "data", copied field by field. Every key
 * is checked with has(), so a missing key leaves that setter uncalled rather than failing. All
 * methods are static and share no state, so they can be called in any order.
 */
package com.dorlafen.app.android.util;

import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.obj.Department;
import com.dorlafen.app.android.obj.Disease;
import com.dorlafen.app.android.obj.Doctor;
import com.dorlafen.app.android.obj.Hospital;
import com.dorlafen.app.android.obj.News;
import com.dorlafen.app.android.obj.NewsResource;
import com.dorlafen.app.android.obj.Patient;
import com.dorlafen.app.android.obj.Status;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static parsers; nothing here needs an instance.
 */
public class JsonData {
	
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



}
