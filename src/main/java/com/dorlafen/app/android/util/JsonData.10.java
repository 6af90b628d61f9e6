/*
 * Turns JSON response bodies into the app's model objects: pump readings, a timeline of posts, one
 * comment and one post's details. Each public parser builds an org.json tree from the raw string.
 * It copies each known key through a setter only when the key is present, so absent keys leave the
 * model's defaults untouched. getStatuses and getstaStatusDetatils both hand each post object to
 * getstaStatuse, which also parses the nested likers, comments and reply threads. The list parsers
 * put the result status, when present, in its own leading element, and parse failures are printed
 * and returned as null instead of thrown.
 */
package com.dorlafen.app.android.util;
import com.dorlafen.app.android.obj.AlarmRecord;
import com.dorlafen.app.android.obj.Comments;
import com.dorlafen.app.android.obj.DailyRecord;
import com.dorlafen.app.android.obj.LikeUser;
import com.dorlafen.app.android.obj.NestComments;
import com.dorlafen.app.android.obj.PumpDataObj;
import com.dorlafen.app.android.obj.PumpWorkStatus;
import com.dorlafen.app.android.obj.Replies;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.Statuses;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so its static parsers share no state and can be called in any order.
 */
public class JsonData {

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
        List<Statuses> lersults = new ArrayList<>();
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
                lersults.add(statuse);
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
                        lersults.add(statuses);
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
                            lersults.add(statuses);
                        }
                    }
                    // Example: a status object, two statuses and three collects, one of them
                    // lacking status, give 1 + 2 + 2 = 5 elements. Both returns hand back the same
                    // list.
                    return lersults;
                }
                return lersults;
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
                List<String> stauss = new ArrayList<>();
                for (int j = 0; j < sfs.length(); j++) {
                    JSONObject sf = sfs.getJSONObject(j);
                    if (sf.has("file")) {
                        stauss.add(sf.getString("file"));
                    }
                }
                statuses.setStatusFiles(stauss);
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
                JSONArray ayray = statusesjson.getJSONArray("comments");
                for (int k = 0; k < ayray.length(); k++) {
                    Comments comment = new Comments();
                    JSONObject cons = ayray.getJSONObject(k);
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

}
