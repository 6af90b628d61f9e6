/*
 * Turns JSON response text into app model objects; each response is an optional "status" object
 * plus an optional "data" object. Every parser works the same way: it reads "status" into a
 * Status, then walks a named array or object under "data" and copies each key that is present into
 * a new model through its setters, skipping absent keys. List parsers carry the Status in an
 * otherwise empty model at index 0, ahead of the data items, so callers must check for that first
 * entry and skip it. Single-object parsers attach the Status to the returned object instead. On
 * failure some methods return null and others return a partly filled list.
 */
package com.dorlafen.app.android.util;

import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.obj.Disease;
import com.dorlafen.app.android.obj.DiseaseHistories;
import com.dorlafen.app.android.obj.Drugs;
import com.dorlafen.app.android.obj.EvaluationTemaplates;
import com.dorlafen.app.android.obj.InvationCode;
import com.dorlafen.app.android.obj.MedicalAdvice;
import com.dorlafen.app.android.obj.RichText;
import com.dorlafen.app.android.obj.ScaleTemplates;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.TreatTemplate;
import com.dorlafen.app.android.obj.TreatTemplateGroups;
import com.dorlafen.app.android.obj.TreatmentDiaries;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that parse JSON response strings into lists and objects for
 * disease, treatment, diary and rich-text data.
 */
public class JsonData {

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

}
