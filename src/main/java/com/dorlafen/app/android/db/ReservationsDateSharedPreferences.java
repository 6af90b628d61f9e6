/*
 * Stores a reservation date as separate year, month and day strings, plus an alarm string, in the
 * private "ReservationDate" preferences file, through one lazily created instance. Month and day
 * are padded to two digits on write. The alarm setter can join new values onto the stored one, and
 * cancelAlarm removes it.
 */
package com.dorlafen.app.android.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlafen.app.android.custom_package.StringIsNull;

/*
    description: 
        预约日期的Sharepreference
*/

public class ReservationsDateSharedPreferences {

	private static ReservationsDateSharedPreferences config = null;
	SharedPreferences Yuyue_Date_share;
	
	private ReservationsDateSharedPreferences(Context paramContext) {
		Yuyue_Date_share = paramContext.getSharedPreferences("ReservationDate",Context.MODE_PRIVATE);
	}

    /*
	    description: 
	        获取该sharepreference的对象
	    paramenters:
	        Context
	    return:
	        ReservationsDateSharedPreferences
	*/
	public static ReservationsDateSharedPreferences getInstance(Context context) {
		if (config == null) {
			config = new ReservationsDateSharedPreferences(context);
		}
		return config;
	}
	
    //String year
	public String getyear(){
		return Yuyue_Date_share.getString("year", null);
	}
	
	public void setyear(String value){
		SharedPreferences.Editor editor = Yuyue_Date_share.edit();
		editor.putString("year", value);
		editor.commit();
	}
	
	//String month
	public String getmonth(){
		return Yuyue_Date_share.getString("month", null);
	}
	
	public void setmonth(String value){
		 // A single-character value is padded, e.g. "5" becomes "05", while "12" is stored
		 // unchanged. A null value throws NullPointerException here.
		 if (value.length()==1) {			
			 value="0"+value;
		 }
		 
		SharedPreferences.Editor editor = Yuyue_Date_share.edit();
		editor.putString("month", value);
		editor.commit();
	}
	
	//String day
	public String getday(){
		return Yuyue_Date_share.getString("day", null);
	}
	
	public void setday(String value){
		 if (value.length()==1) {			
			 value="0"+value;
		 }
		SharedPreferences.Editor editor = Yuyue_Date_share.edit();
		editor.putString("day", value);
		editor.commit();
	}
	
    //String alarm
	public String getAlarm() {
		return Yuyue_Date_share.getString("alarm", null);
	}
	
	public void setAlarm(String value) {
		
		// When StringIsNull.isNull reports true for the stored alarm, the new value is appended
		// after it with a comma, e.g. stored "a" plus "b" gives "a,b"; otherwise the value
		// replaces it.
		if(StringIsNull.isNull(getAlarm())){
			value=getAlarm()+","+value;
		}
		
		SharedPreferences.Editor editor = Yuyue_Date_share.edit();
		editor.putString("alarm", value);
		editor.commit();
	}
	
	public void cancelAlarm(){
		SharedPreferences.Editor editor = Yuyue_Date_share.edit();
		// Putting null makes getAlarm return its null default again.
		editor.putString("alarm", null);
		editor.commit();
	}
	
}
