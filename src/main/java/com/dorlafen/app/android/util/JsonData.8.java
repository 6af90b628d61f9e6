/*
 * Turns JSON response text from the server into the app's model objects: an index with its daily
 * readings, a list of family entries, a list of month dates, and a list of evaluation histories.
 * Each parser builds a JSONObject from its string, copies an optional "status" block, then walks
 * "data" and copies only known keys into setters. Absent keys leave fields unset. When a list
 * result also carries status, the status travels as an extra first element. On a parse failure the
 * methods return null rather than a partial result, so callers must check for null.
 */
package com.dorlafen.app.android.util;
import com.dorlafen.app.android.obj.EvaluationTemaplates;
import com.dorlafen.app.android.obj.Families;
import com.dorlafen.app.android.obj.Index;
import com.dorlafen.app.android.obj.IndexDetails;
import com.dorlafen.app.android.obj.IndexItem;
import com.dorlafen.app.android.obj.InspectItem;
import com.dorlafen.app.android.obj.InspectItemWithSequence;
import com.dorlafen.app.android.obj.InspectResultStorage;
import com.dorlafen.app.android.obj.InspectResultStorages;
import com.dorlafen.app.android.obj.Items;
import com.dorlafen.app.android.obj.ScaleTime;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods with no fields, so nothing is shared between calls and they can be
 * made in any order or from any thread that owns its input string.
 */
public class JsonData {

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
	
	
}
