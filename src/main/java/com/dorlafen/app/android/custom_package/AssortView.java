package com.dorlafen.app.android.custom_package;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z index bar at the side of the doctor and patient lists. It draws the letters A to Z and
 * "#" from top to bottom; touching or sliding over it reports each letter reached to the
 * OnTouchAssortListener, and lifting the finger reports onTouchAssortUP.
 */
public class AssortView extends View {

	/** Receives the letters touched on the bar. */
	public interface OnTouchAssortListener {
		/** A new letter was reached ("A".."Z" or "#"). */
		void onTouchAssortListener(String str);

		/** The finger left the bar. */
		void onTouchAssortUP();
	}

	private static final String[] ASSORT_TEXT = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
			"#" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int selectIndex = -1;
	private OnTouchAssortListener onTouch;

	public AssortView(Context context) {
		super(context);
	}

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AssortView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener onTouch) {
		this.onTouch = onTouch;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = resolveSize((int) (24 * density), widthMeasureSpec);
		int height = resolveSize((int) (ASSORT_TEXT.length * 18 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		// While touched, the bar gets a light grey background.
		if (selectIndex != -1) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x33000000);
			canvas.drawRect(0, 0, width, getHeight(), paint);
		}
		float itemHeight = height / (float) ASSORT_TEXT.length;
		float density = getResources().getDisplayMetrics().density;
		paint.setTextSize(Math.min(itemHeight * 0.75f, 14 * density));
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < ASSORT_TEXT.length; i++) {
			paint.setColor(i == selectIndex ? 0xFF3AA3E3 : 0xFF666666);
			paint.setFakeBoldText(i == selectIndex);
			float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2f;
			float baseline = centerY - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(ASSORT_TEXT[i], width / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int index = height > 0
				? (int) ((event.getY() - getPaddingTop()) / height * ASSORT_TEXT.length)
				: -1;
		if (index < 0) {
			index = 0;
		} else if (index >= ASSORT_TEXT.length) {
			index = ASSORT_TEXT.length - 1;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Each letter is reported once while the finger stays on it.
			if (index != selectIndex) {
				selectIndex = index;
				invalidate();
				if (onTouch != null) {
					onTouch.onTouchAssortListener(ASSORT_TEXT[index]);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selectIndex = -1;
			invalidate();
			if (onTouch != null) {
				onTouch.onTouchAssortUP();
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				performClick();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
