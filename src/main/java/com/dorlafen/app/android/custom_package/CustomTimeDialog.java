/*
 * A time picker dialog with an hour wheel (00–23) and a minute wheel (00–59). The chosen values
 * are kept in when and minute as strings, for the confirm listener to read through the getters.
 * onCreate seeds those fields, and each wheel's select callback overwrites its field on every
 * change. Unless the type is "interval", both start at the current time in GMT+8; for "interval"
 * they start as "0".
 */
package com.dorlafen.app.android.custom_package;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dorlafen.app.android.weinei.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CustomTimeDialog extends Dialog{

	private String when;
	private String minute;
	/**
	 * Compared with "interval" in onCreate to choose the starting values; any other value, null
	 * included, means the current time.
	 */
	private String type;
	private Activity activity;
	private View.OnClickListener onconfimClickListener;
	private View.OnClickListener oncancelClickListener;

	public View.OnClickListener getOnconfimClickListener() {
		return onconfimClickListener;
	}

	public void setOnconfimClickListener(
			View.OnClickListener onconfimClickListener) {
		this.onconfimClickListener = onconfimClickListener;
	}

	public View.OnClickListener getOncancelClickListener() {
		return oncancelClickListener;
	}

	public void setOncancelClickListener(
			View.OnClickListener oncancelClickListener) {
		this.oncancelClickListener = oncancelClickListener;
	}

	public CustomTimeDialog(Activity activity,String type) {

		super(activity,
				android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
		this.activity = activity;
		this.type = type;
	}

	public String getWhen() {
		return when;
	}

	public void setWhen(String when) {
		this.when = when;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.my_remind_timeselect,
				null);
		final PickerView remind_when_pv = (PickerView) view
				.findViewById(R.id.remind_when_pv);
		final PickerView remind_minute_pv = (PickerView) view
				.findViewById(R.id.remind_minute_pv);
		List<String> data = new ArrayList<String>();

		List<String> seconds = new ArrayList<String>();

		// Each list index equals its value, so setSelected(hour) below lands on that hour's entry;
		// for example, index 9 holds "09".
		for (int i = 0; i < 24; i++) {
			data.add(i < 10 ? "0" + i : i + "");
		}

		for (int i = 0; i < 60; i++) {
			seconds.add(i < 10 ? "0" + i : i + "");
		}
		// The picker defaults come from a GMT+8 clock whatever the device's time zone.
		Calendar c = Calendar.getInstance();
		 c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		remind_when_pv.setData(data);
		if(!"interval".equals(type)){
			// The seeded value is unpadded, e.g. "9", while a later wheel selection stores the
			// padded entry "09", so readers must accept both forms.
			setWhen(c.get(Calendar.HOUR_OF_DAY) + "");
			remind_when_pv.setSelected(c.get(Calendar.HOUR_OF_DAY));
		}else{
			// Interval mode seeds "0" without moving the wheel, so the field only follows the
			// wheel once the user picks a value.
			setWhen("0");
		}
		
		remind_when_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				setWhen(text);
			}
		});
		remind_minute_pv.setData(seconds);
		if(!"interval".equals(type)){
			setMinute(c.get(Calendar.MINUTE) + "");
			remind_minute_pv.setSelected(c.get(Calendar.MINUTE));
		}else{
			setMinute("0");
		}
		remind_minute_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				setMinute(text);
			}
		});

		Button bt_remind_confirm = (Button) view
				.findViewById(R.id.bt_remind_confirm);
		bt_remind_confirm
				.setOnClickListener(new View.OnClickListener() {
					// Without a confirm listener the button only cancels, and the chosen time is
					// passed nowhere.
					public void onClick(View v) {
						if (onconfimClickListener != null) {
							onconfimClickListener.onClick(v);
						} else {
							cancel();
						}
					}
				});

		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		

		setContentView(view);
		Window window = getWindow();

		/* 设置对话框位置为居中 */
		WindowManager.LayoutParams lp = window.getAttributes();
		// No width is set here, so the theme's dialog size applies.
		lp.gravity = Gravity.CENTER;


		window.setAttributes(lp);
		// Outside taps are ignored; back still cancels.
		this.setCanceledOnTouchOutside(false);
	}
}
