/*
 * Turns raw JSON response strings into lists of Circle, User and SystemSetting objects. Each
 * public parser first reads an optional "status" object into a placeholder entry, which then sits
 * at index 0. Entries parsed from the "data" object are appended after it. Circle objects are
 * built by the private getcorcle helper, which getPublicAndHotCircle calls once per circle object.
 * A JSONException makes a parser return null instead of a partial list, so callers must check for
 * null before skipping the status entry.
 */
package com.dorlafen.app.android.util;

import com.dorlafen.app.android.obj.Circle;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.SystemSetting;
import com.dorlafen.app.android.obj.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses JSON responses into lists of circles, circle users and system
 * settings, and holds a helper that builds a single Circle from a JSON object.
 */
public class JsonData {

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
		 JSONObject jsonObject, array = null;
		try {
			 jsonObject = new JSONObject(result);
				if (jsonObject.has("status") ) {
					// This Circle carries only the Status, so callers can read the response code
					// from index 0 whenever "status" was present.
					Circle circle = new Circle();
					Status status = new Status();
					array = jsonObject.getJSONObject("status");
					if(array.has("code")){
						status.setCode(array.getString("code"));
					}
					if(array.has("message")){
						status.setMessage(array.getString("message"));
					}
					circle.setStatus(status);
					circles.add(circle);				
				}
			
			if (jsonObject.has("data")) {
				array = jsonObject.getJSONObject("data");
				JSONObject circlejson=null;
				JSONArray circleArray;
				Circle circle;
				if(array.has("public_circles")){
					// This new Circle is replaced at once by getcorcle's result. An empty
					// "public_circles" array makes get(0) throw JSONException, so the whole method
					// returns null.
					circle = new Circle();
					circleArray = array.getJSONArray("public_circles");
					circlejson=(JSONObject)circleArray.get(0);
					// getcorcle returns null for short or unreadable objects, and that null is
					// added unchanged, so the list can hold null entries.
					circle=getcorcle(circlejson);			
					circles.add(circle);
				}
				
				if(array.has("hot_circles")){
					circleArray = array.getJSONArray("hot_circles");
					for (int i = 0; i < circleArray.length(); i++) {					
						circlejson=(JSONObject)circleArray.get(i);
						circle=getcorcle(circlejson);			
						circles.add(circle);
					}
				}
				
				if(array.has("circles")){
					circleArray = array.getJSONArray("circles");
					for (int i = 0; i < circleArray.length(); i++) {					
						circlejson=(JSONObject)circleArray.get(i);
						circle=getcorcle(circlejson);			
						circles.add(circle);
					}
				}
				
				if(array.has("circle")){
					circlejson=array.getJSONObject("circle");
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
		 JSONObject jsonObject, array = null;
		 JSONArray userArray;
		try {
			 jsonObject = new JSONObject(result);
			 if(jsonObject.has("status")){
				 User user = new User();
				 Status status = new Status();
				 array = jsonObject.getJSONObject("status");
				 if(array.has("code")){
					 status.setCode(array.getString("code"));
				 }
				 if(array.has("message")){
					 status.setMessage(array.getString("message"));
				 }
				 user.setStatus(status);
				 users.add(user);
			 }
			 if(jsonObject.has("data")){
				 array = jsonObject.getJSONObject("data");
				 if(array.has("friend_users")){
					 userArray = array.getJSONArray("friend_users");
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
				 if(array.has("circle_members")){
					 userArray = array.getJSONArray("circle_members");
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

				 if(array.has("circle_admins")){
					 userArray = array.getJSONArray("circle_admins");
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
			JSONObject array = null;
			if(jsonObject.has("status")){
				SystemSetting systemSetting = new SystemSetting();
				Status status = new Status();
				array = jsonObject.getJSONObject("status");
				if(array.has("code")){
					status.setCode(array.getString("code"));
				}
				if(array.has("message")){
					status.setMessage(array.getString("message"));
				}
				systemSetting.setStatus(status);
				systemSettings.add(systemSetting);
			}
			if(jsonObject.has("data")){
				array = jsonObject.getJSONObject("data");
				if(array.has("system_settings")){
					JSONArray settingArray = array.getJSONArray("system_settings");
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
