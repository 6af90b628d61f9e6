/*
 * Turns JSON response strings into the app's model objects: a Pump, a list of Reservation, a list
 * of InspectItemWithSequences and a list of ScaleEvaluationHistories. Every method reads an
 * optional top-level "status" object with "code" and "message" into a Status, then walks the
 * optional "data" object. Each key is copied into a setter only when has() reports it, so absent
 * keys leave the model's defaults in place. The list methods carry the status on an extra element
 * placed at index 0, ahead of the real entries. The methods share no state and may be called in
 * any order, and a parse failure is printed and returned as null.
 */
package com.dorlafen.app.android.util;

import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.obj.InspectDataFiles;
import com.dorlafen.app.android.obj.InspectItemWithSequences;
import com.dorlafen.app.android.obj.InterpretationIntervals;
import com.dorlafen.app.android.obj.Pump;
import com.dorlafen.app.android.obj.Reservation;
import com.dorlafen.app.android.obj.ReservationUser;
import com.dorlafen.app.android.obj.ScaleDimensions;
import com.dorlafen.app.android.obj.ScaleEvaluationHistories;
import com.dorlafen.app.android.obj.ScaleTime;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that parse JSON response strings into pump, reservation,
 * inspection and scale evaluation objects.
 */
public class JsonData {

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
}
