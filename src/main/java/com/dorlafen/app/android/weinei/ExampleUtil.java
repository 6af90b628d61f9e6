/*
 * Offers one static blank-string check and keeps no state.
 */
package com.dorlafen.app.android.weinei;

/**
 * 推送消息用的小工具。
 */
public class ExampleUtil {

	/**
	 * null、空串或只有空白时为 true。
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
