package com.dorlafen.app.android.linechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A line chart: a y axis with value labels and grid lines, an x axis with the labels the lines
 * bring, and one coloured line with round points per {@link ChartData}. Points sit at their x
 * position (0, 1, 2, ...) spread evenly over the width; the y scale runs over all values of all
 * lines, widened to round steps. Without a fixed width (for example inside a HorizontalScrollView)
 * the chart asks for 50dp per x position. Tapping near a point hands it to the
 * {@link FancyChartPointListener}.
 */
public class FancyChart extends View {

	/** Number of steps on the y axis (grid lines above the x axis). */
	private static final int Y_STEPS = 4;

	private final List<ChartData> data = new ArrayList<ChartData>();
	private FancyChartPointListener pointListener;

	private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	// The frame of the last layout: the plot box in pixels and the data range it shows.
	private float plotLeft, plotTop, plotRight, plotBottom;
	private float xMax;
	private float yMin, yMax, yStep;

	public FancyChart(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		init();
	}

	public FancyChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		init();
	}

	public FancyChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = context.getResources().getDisplayMetrics().density;
		init();
	}

	private void init() {
		axisPaint.setColor(0xFF999999);
		axisPaint.setStrokeWidth(dp(1));
		gridPaint.setColor(0xFFE5E5E5);
		gridPaint.setStrokeWidth(dp(1));
		textPaint.setColor(0xFF666666);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
				getResources().getDisplayMetrics()));
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(dp(2));
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		pointPaint.setStyle(Paint.Style.FILL);
	}

	private float dp(float value) {
		return value * density;
	}

	/** Adds one line; call invalidate() to draw it. */
	public void addData(ChartData chartData) {
		data.add(chartData);
		requestLayout();
	}

	/** Removes every line. */
	public void clearValues() {
		data.clear();
		requestLayout();
		invalidate();
	}

	public void setOnPointClickListener(FancyChartPointListener listener) {
		this.pointListener = listener;
	}

	/** The highest x position of any point or label, or -1 when there is nothing. */
	private float maxX() {
		float max = -1;
		for (ChartData d : data) {
			for (Point p : d.getPoints()) {
				max = Math.max(max, p.getX());
			}
			if (!d.getXValues().isEmpty()) {
				max = Math.max(max, d.getXValues().lastKey());
			}
		}
		return max;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int positions = (int) Math.ceil(Math.max(maxX(), 1));
		int desiredWidth = (int) (getPaddingLeft() + getPaddingRight() + dp(60) + positions * dp(50));
		int desiredHeight = (int) (getPaddingTop() + getPaddingBottom() + dp(220));
		setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
				resolveSize(desiredHeight, heightMeasureSpec));
	}

	/** Works out the y scale and the plot box for the current size and data. */
	private void computeFrame() {
		float min = Float.MAX_VALUE;
		float max = -Float.MAX_VALUE;
		for (ChartData d : data) {
			for (Point p : d.getPoints()) {
				min = Math.min(min, p.getY());
				max = Math.max(max, p.getY());
			}
		}
		if (min > max) {
			min = 0;
			max = 1;
		}
		if (min == max) {
			// A flat line gets room above and below, e.g. 5 gives 4..6.
			float pad = Math.abs(min) > 1 ? Math.abs(min) * 0.2f : 1;
			min -= pad;
			max += pad;
		}
		if (min >= 0 && min < (max - min)) {
			// Positive values close to zero keep zero as the base.
			min = 0;
		}
		yStep = niceStep((max - min) / Y_STEPS);
		yMin = (float) (Math.floor(min / yStep) * yStep);
		yMax = (float) (Math.ceil(max / yStep) * yStep);
		if (yMax <= yMin) {
			yMax = yMin + yStep;
		}
		xMax = Math.max(maxX(), 0);

		float labelWidth = 0;
		for (float v = yMin; v <= yMax + yStep / 2; v += yStep) {
			labelWidth = Math.max(labelWidth, textPaint.measureText(formatValue(v)));
		}
		float textHeight = textPaint.getFontSpacing();
		plotLeft = getPaddingLeft() + labelWidth + dp(8);
		plotTop = getPaddingTop() + textHeight;
		plotRight = getWidth() - getPaddingRight() - dp(24);
		plotBottom = getHeight() - getPaddingBottom() - textHeight - dp(8);
	}

	/** A round step at or above raw: 1, 2, 2.5 or 5 times a power of ten. */
	private static float niceStep(float raw) {
		if (raw <= 0 || Float.isNaN(raw) || Float.isInfinite(raw)) {
			return 1;
		}
		double exponent = Math.floor(Math.log10(raw));
		double fraction = raw / Math.pow(10, exponent);
		double nice;
		if (fraction <= 1) {
			nice = 1;
		} else if (fraction <= 2) {
			nice = 2;
		} else if (fraction <= 2.5) {
			nice = 2.5;
		} else if (fraction <= 5) {
			nice = 5;
		} else {
			nice = 10;
		}
		return (float) (nice * Math.pow(10, exponent));
	}

	private String formatValue(float v) {
		if (Math.abs(v - Math.round(v)) < 1e-4) {
			return String.valueOf(Math.round(v));
		}
		String s = String.format(java.util.Locale.US, "%.2f", v);
		// "2.50" is shown as "2.5".
		while (s.endsWith("0")) {
			s = s.substring(0, s.length() - 1);
		}
		return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
	}

	private float screenX(float x) {
		if (xMax <= 0) {
			return (plotLeft + plotRight) / 2;
		}
		return plotLeft + dp(12) + (plotRight - plotLeft - dp(12)) * (x / xMax);
	}

	private float screenY(float y) {
		return plotBottom - (plotBottom - plotTop) * ((y - yMin) / (yMax - yMin));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		computeFrame();
		if (plotRight <= plotLeft || plotBottom <= plotTop) {
			return;
		}

		// Grid lines and value labels, bottom to top.
		textPaint.setTextAlign(Paint.Align.RIGHT);
		float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;
		for (int i = 0; i <= Math.round((yMax - yMin) / yStep); i++) {
			float v = yMin + i * yStep;
			float y = screenY(v);
			if (i > 0) {
				canvas.drawLine(plotLeft, y, plotRight, y, gridPaint);
			}
			canvas.drawText(formatValue(v), plotLeft - dp(4), y + textOffset, textPaint);
		}
		// The axes.
		canvas.drawLine(plotLeft, plotTop, plotLeft, plotBottom, axisPaint);
		canvas.drawLine(plotLeft, plotBottom, plotRight, plotBottom, axisPaint);

		// X labels from every line; the first line to name a position wins. A label that would
		// overlap the one before it is left out.
		TreeMap<Integer, String> labels = new TreeMap<Integer, String>();
		for (ChartData d : data) {
			for (Map.Entry<Integer, String> e : d.getXValues().entrySet()) {
				if (!labels.containsKey(e.getKey())) {
					labels.put(e.getKey(), e.getValue());
				}
			}
		}
		textPaint.setTextAlign(Paint.Align.CENTER);
		float lastRight = -Float.MAX_VALUE;
		float labelY = plotBottom + dp(6) - textPaint.ascent();
		for (Map.Entry<Integer, String> e : labels.entrySet()) {
			String text = e.getValue() == null ? "" : e.getValue();
			float x = screenX(e.getKey());
			canvas.drawLine(x, plotBottom, x, plotBottom - dp(4), axisPaint);
			float half = textPaint.measureText(text) / 2;
			if (x - half > lastRight + dp(4)) {
				canvas.drawText(text, x, labelY, textPaint);
				lastRight = x + half;
			}
		}

		if (data.isEmpty()) {
			canvas.drawText("暂无数据", (plotLeft + plotRight) / 2, (plotTop + plotBottom) / 2, textPaint);
			return;
		}

		// The lines, then their points on top.
		for (ChartData d : data) {
			List<Point> points = d.getPoints();
			if (points.isEmpty()) {
				continue;
			}
			linePaint.setColor(d.getColor());
			Path path = new Path();
			for (int i = 0; i < points.size(); i++) {
				float x = screenX(points.get(i).getX());
				float y = screenY(points.get(i).getY());
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			canvas.drawPath(path, linePaint);
			for (Point p : points) {
				float x = screenX(p.getX());
				float y = screenY(p.getY());
				pointPaint.setColor(d.getColor());
				canvas.drawCircle(x, y, dp(3.5f), pointPaint);
				pointPaint.setColor(Color.WHITE);
				canvas.drawCircle(x, y, dp(1.5f), pointPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pointListener == null || data.isEmpty()) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			computeFrame();
			Point nearest = null;
			float best = dp(20) * dp(20);
			for (ChartData d : data) {
				for (Point p : d.getPoints()) {
					float dx = screenX(p.getX()) - event.getX();
					float dy = screenY(p.getY()) - event.getY();
					float dist = dx * dx + dy * dy;
					if (dist <= best) {
						best = dist;
						nearest = p;
					}
				}
			}
			if (nearest != null) {
				pointListener.onClick(nearest);
				performClick();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
