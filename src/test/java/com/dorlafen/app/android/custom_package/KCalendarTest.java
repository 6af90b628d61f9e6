/*
 * Lays out a KCalendar at a fixed size and drives it across a year boundary, with a left swipe and
 * with taps, recording what its date-changed and click listeners report. Touches are synthetic
 * down, move and up events, so the cell under each point follows from WIDTH and HEIGHT.
 */
package com.dorlafen.app.android.custom_package;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KCalendarTest {

	/** 7 columns of 100 px; a 70 px week-day header over 6 rows of 100 px. */
	private static final int WIDTH = 700, HEIGHT = 670;

	/**
	 * Down at the first point, then a move and an up at the second point, 50 ms apart; a tap
	 * passes two nearly equal points.
	 */
	private static void touch(View view, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	@Test
	public void monthsCrossTheYearAndTapsReportTheDay() {
		KCalendar calendar = new KCalendar(RuntimeEnvironment.getApplication());
		calendar.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
		calendar.layout(0, 0, WIDTH, HEIGHT);
		final List<int[]> changes = new ArrayList<int[]>();
		calendar.setOnCalendarDateChangedListener((year, month) -> changes.add(new int[] { year, month }));
		final List<String> taps = new ArrayList<String>();
		calendar.setOnCalendarClickListener((row, col, date) -> taps.add(row + "," + col + "," + date));

		// Steps forward to December. The year then comes from the last change reported, or from
		// the current year when December was already shown and nothing was reported.
		while (calendar.getCalendarMonth() != 12) {
			calendar.nextMonth();
		}
		int year = changes.isEmpty() ? Calendar.getInstance().get(Calendar.YEAR) : changes.get(changes.size() - 1)[0];
		calendar.nextMonth();
		assertEquals(1, calendar.getCalendarMonth());
		assertEquals(year + 1, changes.get(changes.size() - 1)[0]);
		calendar.lastMonth();
		assertEquals(12, calendar.getCalendarMonth());
		assertEquals(year, changes.get(changes.size() - 1)[0]);
		// Swiping left shows the next month: January again.
		int before = changes.size();
		// A 300 px drag to the left with 10 px of vertical drift.
		touch(calendar, 600, 300, 300, 310);
		assertEquals(before + 1, changes.size());
		assertEquals(1, changes.get(before)[1]);

		// Tap the 1st of January (Sunday is the first column), then the Sunday of the second row.
		Calendar first = Calendar.getInstance();
		first.clear();
		first.set(year + 1, Calendar.JANUARY, 1);
		// DAY_OF_WEEK counts Sunday as 1, so a Monday gives column 1 and a tap at x = 150; y = 120
		// is the middle of row 0, under the 70 px header.
		int col = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		touch(calendar, col * 100 + 50, 70 + 50, col * 100 + 52, 70 + 52);
		assertEquals("0," + col + "," + String.format(Locale.US, "%04d-01-01", year + 1), taps.get(0));
		touch(calendar, 50, 70 + 150, 50, 70 + 150);
		// Adding 7 − col days to 1 January lands on the first Sunday in row 1; with col = 3, that
		// is 5 January.
		first.add(Calendar.DAY_OF_MONTH, 7 - col);
		assertEquals(String.format(Locale.US, "1,0,%1$tY-%1$tm-%1$td", first), taps.get(1));
		// The week-day header is no day.
		touch(calendar, 50, 30, 50, 30);
		assertEquals(2, taps.size());
	}
}
