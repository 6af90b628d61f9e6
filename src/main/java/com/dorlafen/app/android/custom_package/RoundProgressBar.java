package com.dorlafen.app.android.custom_package;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The round gauge of the scale and evaluation screens: a grey ring, an arc over it for the
 * progress (starting at the top, clockwise) and the percentage in the middle.
 * <p>
 * setProgress may be called from any thread (the screens animate it from a worker thread). From a
 * layout the look can be set with framework attributes: android:color (the arc, also the text
 * unless android:textColor is given), android:textColor, android:textSize, android:max and
 * android:progress.
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	private int roundColor = 0xFFE5E5E5;
	private int roundProgressColor = 0xFF3AA3E3;
	private int textColor = 0xFF3AA3E3;
	private float textSize;
	private float roundWidth;
	private int max = 100;
	private int progress = 0;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics());
		roundWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
				getResources().getDisplayMetrics());
		if (attrs != null) {
			readAttributes(context, attrs);
		}
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		boolean hasTextColor = false;
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.color });
		if (a.hasValue(0)) {
			roundProgressColor = a.getColor(0, roundProgressColor);
		}
		a.recycle();
		a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.textColor });
		if (a.hasValue(0)) {
			textColor = a.getColor(0, textColor);
			hasTextColor = true;
		}
		a.recycle();
		if (!hasTextColor) {
			textColor = roundProgressColor;
		}
		a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.textSize });
		textSize = a.getDimension(0, textSize);
		a.recycle();
		a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.max });
		max = Math.max(1, a.getInt(0, max));
		a.recycle();
		a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.progress });
		progress = Math.max(0, Math.min(max, a.getInt(0, progress)));
		a.recycle();
	}

	/**
	 * Sets the progress, kept between 0 and the maximum (100 unless the layout sets android:max),
	 * and redraws. Safe to call from a worker thread.
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
				getResources().getDisplayMetrics());
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int current;
		synchronized (this) {
			current = progress;
		}
		float contentW = getWidth() - getPaddingLeft() - getPaddingRight();
		float contentH = getHeight() - getPaddingTop() - getPaddingBottom();
		float centerX = getPaddingLeft() + contentW / 2f;
		float centerY = getPaddingTop() + contentH / 2f;
		float radius = Math.min(contentW, contentH) / 2f - roundWidth / 2f;
		if (radius <= 0) {
			return;
		}

		// The ring.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setStrokeCap(Paint.Cap.BUTT);
		paint.setColor(roundColor);
		canvas.drawCircle(centerX, centerY, radius, paint);

		// The progress arc, from twelve o'clock clockwise.
		oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		paint.setColor(roundProgressColor);
		paint.setStrokeCap(Paint.Cap.ROUND);
		canvas.drawArc(oval, -90, 360f * current / max, false, paint);

		// The percentage in the middle.
		int percent = (int) (current * 100L / max);
		String text = percent + "%";
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(Math.min(textSize, radius * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		canvas.drawText(text, centerX, centerY - (fm.ascent + fm.descent) / 2f, paint);
	}
}
