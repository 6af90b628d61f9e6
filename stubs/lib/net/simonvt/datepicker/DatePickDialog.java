// A small stand-in for the simonvt DatePicker library (net.simonvt.datepicker), which no Maven
// registry serves as a jar: only the members this app calls, doing the real work.
package net.simonvt.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * A dialog with a title, a spinner-style date picker set to today, and two buttons. The confirm
 * button hands the picked date to {@link IgetDate#getDate(int, int, int)} (month counted from 0,
 * as in Calendar) and closes; the cancel button only closes.
 */
public class DatePickDialog extends AlertDialog {

	/** Receives the picked date: a full year, a month from 0 to 11 and a day of the month. */
	public interface IgetDate {
		void getDate(int year, int month, int day);
	}

	private final DatePicker datePicker;
	private final IgetDate callback;

	public DatePickDialog(Context context, IgetDate callback, String title, String confirm,
			String cancel) {
		super(context);
		this.callback = callback;
		// The framework's plain DatePicker style is the spinner one (year, month and day wheels),
		// the look of the library this replaces.
		datePicker = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
		datePicker.setCalendarViewShown(false);
		Calendar today = Calendar.getInstance();
		datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH), null);
		setTitle(title);
		setView(datePicker);
		setButton(DialogInterface.BUTTON_POSITIVE, confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Takes what was typed into a wheel's field too, not only what was scrolled to.
				datePicker.clearFocus();
				if (callback != null) {
					callback.getDate(datePicker.getYear(),
							datePicker.getMonth(), datePicker.getDayOfMonth());
				}
				dismiss();
			}
		});
		setButton(DialogInterface.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancel();
			}
		});
	}
}
