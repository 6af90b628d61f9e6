/*
 * Converts server JSON response strings into the app's model objects: treatment program lists,
 * follow-up record details and outpatient medical advice. Each static method builds its own
 * org.json tree from the string, optionally copies a top-level "status" block (code and message)
 * into a Status, and then walks the "data" object, setting a field only when its key is present.
 * The methods share no state and need no call order. On an exception, some methods return a partly
 * filled list and others return null, so callers must handle both.
 */
package com.dorlafen.app.android.util;

import com.dorlafen.app.android.obj.Disease;
import com.dorlafen.app.android.obj.Drugs;
import com.dorlafen.app.android.obj.MedicalAdvice;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.SubCaseHistories;
import com.dorlafen.app.android.obj.SubCaseHistoryDetails;
import com.dorlafen.app.android.obj.TreatPrograms;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析JSON
 */

public class JsonData {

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
}
