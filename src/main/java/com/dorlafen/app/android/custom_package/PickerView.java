package com.dorlafen.app.android.custom_package;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The scrolling value picker of CustomTimeDialog (hours and minutes). The values form a wheel: the
 * selected one is drawn large in the middle, its neighbours above and below smaller and paler the
 * further they are. Dragging up or down turns the wheel (past the last value comes the first);
 * on release it settles on the value nearest the middle and reports it to the onSelectListener.
 */
public class PickerView extends View {

	/** Receives the value the wheel settled on. */
	public interface onSelectListener {
		void onSelect(String text);
	}

	/** Rows visible over the view's height. */
	private static final int VISIBLE_ROWS = 5;

	private final List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected = 0;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mColorText = 0xFF333333;
	private float mMaxTextSize;
	private float mMinTextSize;
	private float mRowHeight;
	private float mLastDownY;
	/** How far the wheel is dragged from the row of mCurrentSelected, in pixels. */
	private float mMoveLen = 0;
	private onSelectListener mSelectListener;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mSettle = new Runnable() {
		@Override
		public void run() {
			float step = Math.max(2f, Math.abs(mMoveLen) * 0.2f);
			if (Math.abs(mMoveLen) <= step) {
				mMoveLen = 0;
				invalidate();
				performSelect();
				return;
			}
			mMoveLen -= Math.signum(mMoveLen) * step;
			invalidate();
			mHandler.postDelayed(this, 10);
		}
	};

	public PickerView(Context context) {
		super(context);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PickerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	/**
	 * The values of the wheel, in order. The first one is selected.
	 */
	public void setData(List<String> datas) {
		mHandler.removeCallbacks(mSettle);
		mDataList.clear();
		if (datas != null) {
			mDataList.addAll(datas);
		}
		mCurrentSelected = 0;
		mMoveLen = 0;
		invalidate();
	}

	/**
	 * Turns the wheel to the value at index selected (without telling the listener).
	 */
	public void setSelected(int selected) {
		if (selected < 0 || selected >= mDataList.size()) {
			return;
		}
		mHandler.removeCallbacks(mSettle);
		mCurrentSelected = selected;
		mMoveLen = 0;
		invalidate();
	}

	private void performSelect() {
		if (mSelectListener != null && !mDataList.isEmpty()) {
			mSelectListener.onSelect(mDataList.get(mCurrentSelected));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (60 * density), widthMeasureSpec),
				resolveSize((int) (180 * density), heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mRowHeight = h / (float) VISIBLE_ROWS;
		float maxBySp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 26,
				getResources().getDisplayMetrics());
		mMaxTextSize = Math.min(mRowHeight * 0.8f, maxBySp);
		mMinTextSize = mMaxTextSize * 0.55f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = mDataList.size();
		if (n == 0 || mRowHeight <= 0) {
			return;
		}
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Rows on each side of the middle; fewer when there are few values, so none shows twice.
		int range = Math.min(VISIBLE_ROWS / 2 + 1, (n - 1) / 2);
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int k = -range; k <= range; k++) {
			int index = ((mCurrentSelected + k) % n + n) % n;
			float y = centerY + k * mRowHeight + mMoveLen;
			float distance = Math.abs(y - centerY);
			// 1 in the middle, falling to 0 two and a half rows away.
			float scale = 1f - (distance / (mRowHeight * 2.5f)) * (distance / (mRowHeight * 2.5f));
			if (scale < 0) {
				scale = 0;
			}
			mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
			mPaint.setColor(mColorText);
			mPaint.setAlpha((int) (60 + 195 * scale));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			float baseline = y - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(mDataList.get(index), centerX, baseline, mPaint);
		}
		// Thin lines above and below the selected row.
		mPaint.setColor(0xFFCCCCCC);
		mPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
		float half = mRowHeight / 2f;
		canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mPaint);
		canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDataList.isEmpty()) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mHandler.removeCallbacks(mSettle);
			mLastDownY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			int n = mDataList.size();
			if (mRowHeight > 0) {
				// Dragging down brings the previous value to the middle, dragging up the next.
				while (mMoveLen > mRowHeight / 2f) {
					mCurrentSelected = (mCurrentSelected - 1 + n) % n;
					mMoveLen -= mRowHeight;
				}
				while (mMoveLen < -mRowHeight / 2f) {
					mCurrentSelected = (mCurrentSelected + 1) % n;
					mMoveLen += mRowHeight;
				}
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			performClick();
			mHandler.removeCallbacks(mSettle);
			mHandler.post(mSettle);
			return true;
		case MotionEvent.ACTION_CANCEL:
			mHandler.removeCallbacks(mSettle);
			mHandler.post(mSettle);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mSettle);
		super.onDetachedFromWindow();
	}
}
