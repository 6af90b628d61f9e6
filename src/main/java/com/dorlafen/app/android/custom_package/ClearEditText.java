package com.dorlafen.app.android.custom_package;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear button at its right end. The button shows while the field has focus
 * and holds text; tapping it empties the field. The button is drawn in code (a grey circle with a
 * white cross), any left, top or bottom drawables of the layout are kept.
 */
public class ClearEditText extends EditText {

	private ClearDrawable clearDrawable;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		// editTextStyle keeps the normal EditText look when inflated from a layout.
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				getResources().getDisplayMetrics());
		clearDrawable = new ClearDrawable(size);
		clearDrawable.setBounds(0, 0, size, size);
		updateClearIcon();
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClearIcon();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	/** Shows the clear button only while the field is focused and not empty. */
	private void updateClearIcon() {
		if (clearDrawable == null) {
			// Called from the super constructor (setText) before init.
			return;
		}
		boolean visible = hasFocus() && getText() != null && getText().length() > 0;
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = visible ? clearDrawable : null;
		if (drawables[2] != right) {
			setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == clearDrawable) {
			// The button's area: from its left edge to the field's right edge, over the whole height.
			int left = getWidth() - getTotalPaddingRight();
			if (event.getX() >= left && event.getX() <= getWidth()) {
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/** The clear button: a grey circle with a white cross. */
	private static class ClearDrawable extends Drawable {
		private final int size;
		private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		ClearDrawable(int size) {
			this.size = size;
			circlePaint.setColor(0xFFBBBBBB);
			circlePaint.setStyle(Paint.Style.FILL);
			crossPaint.setColor(0xFFFFFFFF);
			crossPaint.setStyle(Paint.Style.STROKE);
			crossPaint.setStrokeWidth(Math.max(2f, size / 10f));
			crossPaint.setStrokeCap(Paint.Cap.ROUND);
		}

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			float cx = b.exactCenterX();
			float cy = b.exactCenterY();
			float r = Math.min(b.width(), b.height()) / 2f;
			canvas.drawCircle(cx, cy, r, circlePaint);
			float arm = r * 0.45f;
			canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, crossPaint);
			canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, crossPaint);
		}

		@Override
		public int getIntrinsicWidth() {
			return size;
		}

		@Override
		public int getIntrinsicHeight() {
			return size;
		}

		@Override
		public void setAlpha(int alpha) {
			circlePaint.setAlpha(alpha);
			crossPaint.setAlpha(alpha);
			invalidateSelf();
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			circlePaint.setColorFilter(colorFilter);
			crossPaint.setColorFilter(colorFilter);
			invalidateSelf();
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
