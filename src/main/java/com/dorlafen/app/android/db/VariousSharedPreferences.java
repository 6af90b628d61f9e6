/*
 * Holds app-wide flags in the private "Various" preferences file through one lazily created
 * instance. At present this is a single boolean, Whetheronecome, written with an immediate commit.
 */
package com.dorlafen.app.android.db;

import android.content.Context;
import android.content.SharedPreferences;

/*
    description: 
        多种数据类型的Sharepreference
*/
public class VariousSharedPreferences {

	private static VariousSharedPreferences config = null;
	SharedPreferences various_share;
	
	private VariousSharedPreferences(Context paramContext) {
		various_share=paramContext.getSharedPreferences("Various", Context.MODE_PRIVATE);
	}
		
	public static VariousSharedPreferences getInstance(Context context) {
		if (config==null) {
			config=new VariousSharedPreferences(context);
		}
		return config;
	}
	
	
	//boolean whetherOneCome
	public boolean getWhetheronecome(){
		// Defaults to true, so it reads true until something stores false.
		return various_share.getBoolean("Whetheronecome", true);
	}
	public void setWhetheronecome(Boolean value){
		SharedPreferences.Editor edit=various_share.edit();
		edit.putBoolean("Whetheronecome", value);
		edit.commit();
	}

}
