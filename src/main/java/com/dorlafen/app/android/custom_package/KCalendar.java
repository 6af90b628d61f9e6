package com.dorlafen.app.android.custom_package;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The month calendar of the reminder and reservation screens. It shows one month as a week-day
 * header (日 to 六) over a grid of 6 rows by 7 columns; the days of the previous and next month
 * fill the first and last row and are drawn pale. It starts at the current month (GMT+8, like the
 * screens' own dates).
 * <p>
 * Tapping a day reports it to the OnCalendarClickListener as "yyyy-MM-dd" with its row and column
 * (a day of the previous or next month too: the screens then call lastMonth or nextMonth).
 * Swiping left or right, and lastMonth and nextMonth, change the month and report the new one to
 * the OnCalendarDateChangedListener. Days marked with setCalendarDayBgColor get that background.
 * <p>
 * setisAdd marks how a day marked next is drawn: true while the screen marks its default day for a
 * new entry (the mark is drawn as a ring round the day), false once a day is picked (filled).
 */
public class KCalendar extends View {

	/** Receives the taps on days. */
	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	/** Receives the month shown after it changed (month 1 to 12). */
	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ROWS = 6;
	private static final int COLS = 7;
	private static final TimeZone ZONE = TimeZone.getTimeZone("GMT+8:00");
	private static final int ACCENT = 0xFF3AA3E3;

	private int calendarYear;
	/** The month shown, 1 to 12. */
	private int calendarMonth;
	private boolean isAdd = false;

	/** Marked days by "yyyy-MM-dd": their colour, their drawable if any, and ring or fill. */
	private final Map<String, Integer> dayBgColors = new HashMap<String, Integer>();
	private final Map<String, Drawable> dayBgDrawables = new HashMap<String, Drawable>();
	private final Map<String, Boolean> dayOutlined = new HashMap<String, Boolean>();

	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF cellRect = new RectF();
	private float downX;
	private float downY;
	private boolean tracking;

	public KCalendar(Context context) {
		super(context);
		init();
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		Calendar today = Calendar.getInstance(ZONE);
		calendarYear = today.get(Calendar.YEAR);
		calendarMonth = today.get(Calendar.MONTH) + 1;
		setClickable(true);
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		this.onCalendarClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		this.onCalendarDateChangedListener = listener;
	}

	/** See the class comment: true draws the next marked day as a ring, false filled. */
	public void setisAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}

	/** The month shown, 1 (January) to 12. */
	public int getCalendarMonth() {
		return calendarMonth;
	}

	/** Shows the month before (December of the year before after January). */
	public void lastMonth() {
		calendarMonth--;
		if (calendarMonth < 1) {
			calendarMonth = 12;
			calendarYear--;
		}
		monthChanged();
	}

	/** Shows the month after (January of the next year after December). */
	public void nextMonth() {
		calendarMonth++;
		if (calendarMonth > 12) {
			calendarMonth = 1;
			calendarYear++;
		}
		monthChanged();
	}

	private void monthChanged() {
		invalidate();
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	/** Removes the marks of all days. */
	public void removeAllBgColor() {
		dayBgColors.clear();
		dayBgDrawables.clear();
		dayOutlined.clear();
		invalidate();
	}

	/**
	 * Marks one day ("yyyy-M-d" or "yyyy-MM-dd") with a background: color is a colour resource id
	 * (a plain colour value is taken as it is), bg, when not null, is drawn instead of the colour.
	 * A day outside the month shown keeps its mark until its month is shown.
	 */
	public void setCalendarDayBgColor(String date, int color, Drawable bg) {
		String key = normalize(date);
		if (key == null) {
			return;
		}
		dayBgColors.put(key, resolveColor(color));
		if (bg != null) {
			dayBgDrawables.put(key, bg);
		} else {
			dayBgDrawables.remove(key);
		}
		dayOutlined.put(key, isAdd);
		invalidate();
	}

	private int resolveColor(int color) {
		try {
			return getResources().getColor(color, getContext().getTheme());
		} catch (Resources.NotFoundException e) {
			return color;
		}
	}

	/** "yyyy-MM-dd" for a date given as year-month-day with or without leading zeros. */
	private static String normalize(String date) {
		if (date == null) {
			return null;
		}
		String[] parts = date.trim().split(" ")[0].split("-");
		if (parts.length != 3) {
			return null;
		}
		try {
			return format(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
					Integer.parseInt(parts[2].trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String format(int year, int month, int day) {
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}

	/** The date of a grid cell of the month shown, as a Calendar. */
	private Calendar cellDate(int row, int col) {
		Calendar c = Calendar.getInstance(ZONE);
		c.clear();
		c.set(calendarYear, calendarMonth - 1, 1);
		// Days of the previous month before the 1st: Sunday is the first column.
		int offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		c.add(Calendar.DAY_OF_MONTH, row * COLS + col - offset);
		return c;
	}

	private float headerHeight() {
		return getCellHeightFor(getHeight()) * 0.7f;
	}

	private float getCellHeightFor(int height) {
		// The grid takes 6 rows plus a header of 0.7 row.
		return (height - getPaddingTop() - getPaddingBottom()) / (ROWS + 0.7f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = resolveSize((int) (320 * density), widthMeasureSpec);
		float cellWidth = (width - getPaddingLeft() - getPaddingRight()) / (float) COLS;
		// Cells a little wider than high, unless the layout fixes the height.
		int wanted = (int) (cellWidth * 0.8f * (ROWS + 0.7f)) + getPaddingTop() + getPaddingBottom();
		int height = resolveSize(wanted, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COLS;
		float cellHeight = getCellHeightFor(getHeight());
		if (cellWidth <= 0 || cellHeight <= 0) {
			return;
		}
		float header = headerHeight();
		float textSize = Math.min(cellWidth, cellHeight) * 0.38f;
		paint.setTextAlign(Paint.Align.CENTER);

		// Week-day header.
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(textSize * 0.85f);
		paint.setFakeBoldText(false);
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int col = 0; col < COLS; col++) {
			paint.setColor(col == 0 || col == COLS - 1 ? 0xFFE36A5C : 0xFF888888);
			float cx = left + cellWidth * col + cellWidth / 2f;
			float cy = top + header / 2f;
			canvas.drawText(WEEK[col], cx, cy - (fm.ascent + fm.descent) / 2f, paint);
		}

		Calendar today = Calendar.getInstance(ZONE);
		String todayKey = format(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
				today.get(Calendar.DAY_OF_MONTH));

		paint.setTextSize(textSize);
		fm = paint.getFontMetrics();
		float strokeWidth = Math.max(1.5f, getResources().getDisplayMetrics().density * 1.5f);
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				Calendar c = cellDate(row, col);
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH) + 1;
				int day = c.get(Calendar.DAY_OF_MONTH);
				String key = format(year, month, day);
				boolean inMonth = year == calendarYear && month == calendarMonth;

				float cellLeft = left + cellWidth * col;
				float cellTop = top + header + cellHeight * row;
				float cx = cellLeft + cellWidth / 2f;
				float cy = cellTop + cellHeight / 2f;
				float radius = Math.min(cellWidth, cellHeight) / 2f * 0.82f;

				boolean marked = inMonth && dayBgColors.containsKey(key);
				if (marked) {
					Drawable bg = dayBgDrawables.get(key);
					boolean outlined = Boolean.TRUE.equals(dayOutlined.get(key));
					if (bg != null) {
						cellRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
						bg.setBounds((int) cellRect.left, (int) cellRect.top, (int) cellRect.right,
								(int) cellRect.bottom);
						bg.draw(canvas);
					} else if (!outlined) {
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(dayBgColors.get(key));
						canvas.drawCircle(cx, cy, radius, paint);
					}
					// The edge keeps a light colour (white) visible on a light calendar.
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(strokeWidth);
					paint.setColor(ACCENT);
					canvas.drawCircle(cx, cy, radius, paint);
					paint.setStyle(Paint.Style.FILL);
				}

				int textColor;
				if (!inMonth) {
					textColor = 0xFFCCCCCC;
				} else if (marked || key.equals(todayKey)) {
					textColor = ACCENT;
				} else {
					textColor = 0xFF333333;
				}
				paint.setColor(textColor);
				paint.setFakeBoldText(inMonth && key.equals(todayKey));
				canvas.drawText(String.valueOf(day), cx, cy - (fm.ascent + fm.descent) / 2f, paint);
			}
		}
		paint.setFakeBoldText(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			tracking = true;
			return true;
		case MotionEvent.ACTION_MOVE:
			return true;
		case MotionEvent.ACTION_UP:
			if (!tracking) {
				return true;
			}
			tracking = false;
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COLS;
			if (Math.abs(dx) > Math.max(slop, cellWidth) && Math.abs(dx) > Math.abs(dy)) {
				// Swiping left shows the next month, swiping right the previous one.
				if (dx < 0) {
					nextMonth();
				} else {
					lastMonth();
				}
			} else if (Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
				performClick();
				clickAt(downX, downY);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/** Reports the day under x, y, if any. */
	private void clickAt(float x, float y) {
		float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COLS;
		float cellHeight = getCellHeightFor(getHeight());
		float gridTop = getPaddingTop() + headerHeight();
		if (cellWidth <= 0 || cellHeight <= 0 || y < gridTop || x < getPaddingLeft()) {
			return;
		}
		int col = (int) ((x - getPaddingLeft()) / cellWidth);
		int row = (int) ((y - gridTop) / cellHeight);
		if (col >= COLS || row >= ROWS) {
			return;
		}
		Calendar c = cellDate(row, col);
		String dateFormat = format(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH));
		if (onCalendarClickListener != null) {
			onCalendarClickListener.onCalendarClick(row, col, dateFormat);
		}
	}
}
