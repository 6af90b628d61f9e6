/*
 * Turns JSON response strings from the server into the app's model objects, with one static parser
 * per response type. Each parser builds a JSONObject from the string, reads the optional "status"
 * block into a Status, walks the arrays under "data", and copies each present key into a new model
 * object through its setters. Missing keys are skipped, so the matching fields keep whatever the
 * model's constructor gave them. Most list parsers put the Status into a placeholder element at
 * index 0, ahead of the real items. A JSON parse failure usually gives null instead of a list.
 */
package com.dorlafen.app.android.util;

import com.dorlafen.app.android.obj.Banners;
import com.dorlafen.app.android.obj.Department;
import com.dorlafen.app.android.obj.Drugs;
import com.dorlafen.app.android.obj.Hospital;
import com.dorlafen.app.android.obj.Notice;
import com.dorlafen.app.android.obj.Provinces;
import com.dorlafen.app.android.obj.QuestionFiles;
import com.dorlafen.app.android.obj.QuestionReplies;
import com.dorlafen.app.android.obj.Questions;
import com.dorlafen.app.android.obj.Reservation;
import com.dorlafen.app.android.obj.Status;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对json字符串解析工具包
 */
public class JsonData {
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

}
