/*
 * Keeps two boolean flags, isRefresh and isRefreshLogo, in the private "isRefreshShare"
 * preferences file, behind a lazily created single instance. Each setter commits at once, so the
 * new value is on disk when it returns.
 */
package com.dorlafen.app.android.db;

import android.content.Context;
import android.content.SharedPreferences;

/*
    description: 
        是否需要刷新数据的Sharepreference
*/
public class IsRefreshSharedpreferences {

	private static IsRefreshSharedpreferences config= null;
	SharedPreferences isRefreshShare;

	private IsRefreshSharedpreferences(Context paramContext) {
		isRefreshShare = paramContext.getSharedPreferences("isRefreshShare", Context.MODE_PRIVATE);
	}

	/*
	    description: 
	        获取该sharepreference的对象
	    paramenters:
	        Context
	    return:
	        IsRefreshSharedpreferences
	*/
	public static IsRefreshSharedpreferences getInstance(Context context) {
		// The first Context passed creates the shared instance; later calls return it and ignore
		// their argument.
		if (config == null) {
			config = new IsRefreshSharedpreferences(context);
		}
		return config;
	}

	//boolean isRefresh
	public boolean getIsRefresh() {
		// Reads false until a value has been set.
		return isRefreshShare.getBoolean("isRefresh", false);
	}

	public void setIsRefresh(Boolean value) {
		SharedPreferences.Editor editor = isRefreshShare.edit();
		editor.putBoolean("isRefresh", value);
		editor.commit();
	}

	//boolean isRefreshLogo
	public boolean getIsRefreshLogo() {
		return isRefreshShare.getBoolean("isRefreshLogo", false);
	}

	public void setIsRefreshLogo(Boolean value) {
		SharedPreferences.Editor editor = isRefreshShare.edit();
		editor.putBoolean("isRefreshLogo", value);
		editor.commit();
	}

}
