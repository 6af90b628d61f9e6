/*
 * Shows an alarm reminder: it reads the message text, a sound URI and a request code from the
 * launching Intent, opens a dialog with the message and starts the sound. Either dialog button
 * cancels the matching alarm, stops playback and finishes, after which onDestroy releases the
 * player.
 */
package com.dorlafen.app.android.weinei;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dorlafen.app.android.custom_package.CustomDialog;

import java.io.IOException;

/**
 * 闹钟提示界面
 *
 */
public class AlarmManaagerRemind extends Activity {
	
	private MediaPlayer mp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_manaager_remind);
		
		final Intent intent = getIntent();
		if(intent != null){
			final PendingIntent pendingIntent = 
					intent.getParcelableExtra("PendingIntent");
			// Defaults to 0 when absent; together with the received intent it rebuilds the
			// PendingIntent that AlarmManager.cancel matches against registered alarms.
			final int requestCode = intent.getIntExtra("requestCode", 0);
			final AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			final CustomDialog dialog = new CustomDialog(this);
			dialog.setTitle("微内提醒闹钟");
			dialog.setContent(intent.getStringExtra("content"));
			dialog.show();
			dialog.setOnconfimClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.cancel();
					// Both buttons run this same teardown; FLAG_CANCEL_CURRENT drops any existing
					// PendingIntent with the same request code and intent before making the one
					// passed to cancel.
					PendingIntent amPendingIntent = PendingIntent.getActivity
							(AlarmManaagerRemind.this, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
					am.cancel(amPendingIntent);
					if(mp != null){
						mp.stop();
					}
					finish();
					
				}
			});
			dialog.setOncancelClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.cancel();
					PendingIntent amPendingIntent = PendingIntent.getActivity
							(AlarmManaagerRemind.this, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
					am.cancel(amPendingIntent);
					if(mp != null){
						mp.stop();
					}
					finish();
				}
			});
			Uri url = intent.getParcelableExtra("uri");
			mp = MediaPlayer.create(this, url);
			try {
				mp.prepare();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			mp.start();
		}else{
			Log.i("test", "intent is null");
		}
		
	}
	

	@Override
	protected void onDestroy() {
		
		// Releasing frees the player's resources, and nulling mp keeps later code from using the
		// released player.
		if(mp != null){
			mp.stop();
			mp.release();
			mp = null;
		}
		super.onDestroy();
	}
	



}
