/*
 * Sends like, unlike, collect, uncollect and comment requests for a status to the server on
 * background threads, then reports each outcome on the handler's thread. Each public method stores
 * the caller's Context and starts a thread that either POSTs a JSON body (like, collect, comment)
 * or GETs a built URL (the two cancels). Any reply containing "status" is parsed into the shared
 * status field before a message code is posted; code 2 covers an IOException or a reply without
 * "status". A single instance holds one status, result and context, which every request replaces.
 */
package com.dorlafen.app.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Status;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞 clickLike 取消点赞 clickCancleLike
 * 收藏 clickCollect 取消收藏 clickCancleCollect
 * 评论 postComment
 */
public class ClickWhat {

	/**
	 * Written by a worker thread just before it posts code 1, 3, 4, 5 or 6; the handler then reads
	 * getCode and getMessage from it.
	 */
	private Status status;

	/**
	 * Set only by the constructor; the handler calls it with no null check, so it must be supplied
	 * before any request completes.
	 */
	private MyInterface	myInterface			= null;																						//点赞、收藏等动作完成后回调通知界面更新
	/**
	 * Holds the raw reply of the last comment POST only, because case 6 appends it to the callback
	 * string; the other requests keep their replies in locals.
	 */
	private String			result;
	/**
	 * Replaced by each public method before its thread starts, so toasts use the Context of the
	 * most recent call.
	 */
	Context							context;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * callbacks and toasts run there, and that thread must have a Looper.
	 */
	Handler							handler					= new Handler() {
																				@Override
																				public void handleMessage(Message msg) {
																					switch (msg.what) {
																					case 1:	//点赞完成
																						// "20000" is the only code treated as success; any
																						// other code shows the server's message as a toast
																						// and skips the callback.
																						if (status.getCode().equals("20000")) {
																							myInterface.callResult("success");
																						} else {
																							Toast.makeText(context, status.getMessage(), Toast.LENGTH_SHORT).show();
																						}
																						break;
																					case 2:	//网络错误
																						Toast.makeText(context, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
																						break;
																					case 3:	//取消点赞完成
																						if (status.getCode().equals("20000")) {
																							// A successful cancel reports "failed" to the
																							// callback, the same string used after cancelling a
																							// collect.
																							myInterface.callResult("failed");
																						} else {
																							Toast.makeText(context, status.getMessage(), Toast.LENGTH_SHORT).show();
																						}
																						break;
																					case 4:	//收藏完成
																						if (status.getCode().equals("20000")) {
																							myInterface.callResult("success");
																						} else {
																							Toast.makeText(context, status.getMessage(), Toast.LENGTH_SHORT).show();
																						}
																						break;
																					case 5:	//取消收藏完成
																						if (status.getCode().equals("20000")) {
																							myInterface.callResult("failed");
																						} else {
																							Toast.makeText(context, status.getMessage(), Toast.LENGTH_SHORT).show();
																						}
																						break;
																					case 6:	//评论发送完成
																						if (status.getCode().equals("20000")) {
																							// For a reply body R, the listener receives
																							// "success*" followed by R, e.g. "success*{...}".
																							myInterface.callResult("success*" + result);
																						} else {
																							Toast.makeText(context, status.getMessage(), Toast.LENGTH_SHORT).show();
																						}
																						break;
																					default:
																						break;
																					}
																				}
																			};

	/*
	 * 点赞
	 */
	public void clickLike(final Context context, final UserSharedPreferences userSP, final String statusId) {
		// Stored before the thread starts so the handler has a Context for toasts when the reply
		// arrives.
		this.context = context;
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// The auth fields are copied into a JSONObject so that getString throws a
					// JSONException if any of the four keys is absent.
					Map<String, String> map = Constant.getUserenCode(userSP.GetUser_Session_Key());
					JSONObject jsonObject = new JSONObject();
					JSONObject object = new JSONObject();
					for (String key : map.keySet()) {
						object.put(key, map.get(key));
					}
					String user_session_key = object.getString("user_session_key");
					String timestamps = object.getString("timestamps");
					String platform = object.getString("platform");
					String salt = object.getString("salt");
					jsonObject.put("user_id", userSP.GetUserId());
					jsonObject.put("status_id", statusId);
					jsonObject.put("user_session_key", user_session_key);
					jsonObject.put("timestamps", timestamps);
					jsonObject.put("platform", platform);
					jsonObject.put("salt", salt);

					try {
						// Runs on the worker thread, so the network call never blocks the
						// handler's thread.
						String result = OkHttp.post(Constant.CLICKLIKE_URL, jsonObject.toString());
						System.out.println(result + "————点赞返回");
						// Any reply containing the text "status" anywhere counts as a server
						// answer; everything else is reported as a network error.
						if (result.contains("status")) {
							status = new Status();
							status = JsonData.getStatus(result);
							// Posted only after status is assigned, so the handler reads this
							// request's status.
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					} catch (IOException e) {
						// An IOException posts the network-error message.
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The listener given here receives every result string this object produces.
	 */
	public ClickWhat(MyInterface myInterface) {
		this.myInterface = myInterface;
	}

	/*
	 * 取消点赞接口
	 */
	public void clickCancleLike(final Context context, final UserSharedPreferences userSP, final String statusId) {
		this.context = context;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The URL is built by plain concatenation: the query starts with status_id and the
				// string from getUserenCodeString follows directly after the id.
				String tempUrl = Constant.CLICKCANCLELIKE_URL + "status_id=" + statusId + Constant.getUserenCodeString(userSP.GetUser_Session_Key());
				try {
					// No JSON is built here, so only an IOException needs handling, and it posts
					// code 2.
					String result = OkHttp.get(tempUrl);
					System.out.println(result + "__取消点赞");
					if (result.contains("status")) {
						status = new Status();
						status = JsonData.getStatus(result);
						handler.sendEmptyMessage(3);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/*
	 * 收藏
	 */
	public void clickCollect(final Context context, final UserSharedPreferences userSP, final String statusId) {
		// Same request shape as clickLike, but sent to CLICKCOLLECT_URL and completed with code 4.
		this.context = context;
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					Map<String, String> map = Constant.getUserenCode(userSP.GetUser_Session_Key());
					JSONObject jsonObject = new JSONObject();
					JSONObject object = new JSONObject();
					for (String key : map.keySet()) {
						object.put(key, map.get(key));
					}
					String user_session_key = object.getString("user_session_key");
					String timestamps = object.getString("timestamps");
					String platform = object.getString("platform");
					String salt = object.getString("salt");
					jsonObject.put("user_id", userSP.GetUserId());
					jsonObject.put("status_id", statusId);
					jsonObject.put("user_session_key", user_session_key);
					jsonObject.put("timestamps", timestamps);
					jsonObject.put("platform", platform);
					jsonObject.put("salt", salt);

					try {
						String result = OkHttp.post(Constant.CLICKCOLLECT_URL, jsonObject.toString());
						System.out.println(result + "————收藏返回");
						if (result.contains("status")) {
							status = new Status();
							status = JsonData.getStatus(result);
							handler.sendEmptyMessage(4);
						} else {
							handler.sendEmptyMessage(2);
						}
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/*
	 * 取消收藏 
	 */
	public void clickCancleCollect(final Context context, final UserSharedPreferences userSP, final String statusId) {
		this.context = context;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Built like the cancel-like URL but with CLICKCANCLECOLLECT_URL; success posts
				// code 5.
				String tempUrl = Constant.CLICKCANCLECOLLECT_URL + "status_id=" + statusId + Constant.getUserenCodeString(userSP.GetUser_Session_Key());
				try {
					String result = OkHttp.get(tempUrl);
					System.out.println(result + "__取消收藏");
					if (result.contains("status")) {
						status = new Status();
						status = JsonData.getStatus(result);
						handler.sendEmptyMessage(5);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/*
	 * 评论 parent_id 标识该评论回复的是哪条评论
	 */
	public void postComment(final Context context, final UserSharedPreferences userSP, final String statusId, final String parentId, final String content,
			final String replierId) {
		// Set before the thread starts, as in the other methods, so the toast or callback uses
		// this Context.
		this.context = context;
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// As in clickLike, a missing auth key ends the thread in the JSONException
					// handler without any message.
					Map<String, String> map = Constant.getUserenCode(userSP.GetUser_Session_Key());
					JSONObject jsonObject = new JSONObject();
					JSONObject object = new JSONObject();
					for (String key : map.keySet()) {
						object.put(key, map.get(key));
					}
					String user_session_key = object.getString("user_session_key");
					String timestamps = object.getString("timestamps");
					String platform = object.getString("platform");
					String salt = object.getString("salt");
					jsonObject.put("user_id", userSP.GetUserId());
					jsonObject.put("status_id", statusId);
					// parentId, content and replierId are put as given.
					jsonObject.put("parent_id", parentId);
					jsonObject.put("content", content);
					jsonObject.put("replier_id", replierId);//回复人的id
					jsonObject.put("user_session_key", user_session_key);
					jsonObject.put("timestamps", timestamps);
					jsonObject.put("platform", platform);
					jsonObject.put("salt", salt);
					try {
						// Assigns the field rather than a local, so case 6 can append this body to
						// the callback string.
						result = OkHttp.post(Constant.POSTCOMMENT_URL, jsonObject.toString());
						System.out.println(result + "————评论返回");
						if (result.contains("status")) {
							// Assigned before code 6 is posted, so the handler checks this
							// comment's status code.
							status = JsonData.getStatus(result);
							handler.sendEmptyMessage(6);
						} else {
							handler.sendEmptyMessage(2);
						}
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
