/*
 * Replaces all alarm reminders scheduled earlier with new ones from a list of notices.
 * setAlarmManager first cancels the request codes stored comma-separated in
 * ReservationsDateSharedPreferences and clears them. It then schedules a repeating wake-up alarm
 * for each future notice, which opens AlarmManaagerRemind, and records each request code back in
 * the preferences so the next call can cancel it.
 */
package com.dorlafen.app.android.custom_package;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.dorlafen.app.android.db.ReservationsDateSharedPreferences;
import com.dorlafen.app.android.obj.Notice;
import com.dorlafen.app.android.weinei.AlarmManaagerRemind;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 
 * 闹钟 设置
 * 
 *
 */
public class AlarmManaager {
	private static ReservationsDateSharedPreferences reserPreferences;
	/**
	 * The repeat interval for every alarm: 100 * 1000 ms = 100 seconds.
	 */
	private static int intervalMillis = 100 * 1000;
	/**
	 * Subtracted from a notice's epoch milliseconds before the int cast that forms the request
	 * code.
	 */
	public static long poor = 1454000000000l;
	private String TAG = "test";
	private static Uri voiceUri = RingtoneManager
			.getDefaultUri(RingtoneManager.TYPE_ALARM);
	private static MediaPlayer mp;

	public static void setAlarmManager(Context mContext, List<Notice> myln) {

		reserPreferences = ReservationsDateSharedPreferences
				.getInstance(mContext);
		if (StringIsNull.isNull(reserPreferences.getAlarm())) {
			// Each stored code goes through Integer.parseInt below, so it must be an integer
			// string.
			String[] requestCode = reserPreferences.getAlarm().split(",");

			for (int i = 0; i < requestCode.length; i++) {

				AlarmManager am = (AlarmManager) mContext
						.getSystemService(Context.ALARM_SERVICE);
				PendingIntent operation = null;
				Intent intent = new Intent(mContext, AlarmManaagerRemind.class);
				// 在Service中开启一个Activity必须指定一个FLAG
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("PendingIntent", operation);
				intent.putExtra("requestCode", requestCode[i]);
				intent.putExtra("uri", voiceUri);
				// AlarmManager.cancel matches pending intents by request code and intent target,
				// not by extras. Rebuilding the AlarmManaagerRemind intent with the stored code is
				// therefore enough to cancel the earlier alarm.
				PendingIntent amPendingIntent = PendingIntent.getActivity(
						mContext, Integer.parseInt(requestCode[i]), intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				System.out.println("___删除的提醒————————"+requestCode[i]);
				am.cancel(amPendingIntent);
				// Stops the shared player when it is non-null.
				if (mp != null) {
					mp.stop();
				}
			}
			reserPreferences.cancelAlarm();
		}

		// Element 0 is skipped, so at least two notices are needed to schedule anything. A null or
		// shorter list still leaves all old alarms cancelled.
		if (myln == null || myln.size() <= 1) {
			return;
		}

		for (int i = 1; i < myln.size(); i++) {
			try {

				// Only notices later than now are scheduled. A parse failure or any other
				// exception skips just that notice.
				if (StringIsNull.isGreaterThanTheCurrentTime(myln.get(i)
						.getTime())) {

					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date date = sdf.parse(myln.get(i).getTime());
					long time = date.getTime();

					AlarmManager am = (AlarmManager) mContext
							.getSystemService(Context.ALARM_SERVICE);
					int requestCode = (int) (time - poor);
					// The code is saved before scheduling so the next call's cancel loop can find
					// it. FLAG_UPDATE_CURRENT lets a notice with the same code overwrite the
					// earlier intent's extras.
					reserPreferences.setAlarm(requestCode + "");
					PendingIntent operation = null;
					Intent intent = new Intent(mContext,
							AlarmManaagerRemind.class);
					// 在Service中开启一个Activity必须指定一个FLAG
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("PendingIntent", operation);
					intent.putExtra("requestCode", requestCode);
					intent.putExtra("content", myln.get(i).getContent());
					intent.putExtra("uri", voiceUri);
					operation = PendingIntent.getActivity(mContext,
							requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					
					System.out.println(requestCode+"___添加了的提醒");
					
					// RTC_WAKEUP fires at the wall-clock time even while the device sleeps, then
					// repeats every intervalMillis until cancelled.
					am.setRepeating(AlarmManager.RTC_WAKEUP, time,
							intervalMillis, operation);

				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		System.out.println(reserPreferences.getAlarm()+"___新添加后的所有的提醒");
	}

}
