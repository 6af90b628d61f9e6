package com.dorlafen.app.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that reports its size changes. With the window's soft input mode set to
 * adjustResize, the screen's root shrinks when the soft keyboard opens and grows back when it
 * closes, so a listener can tell the keyboard's state from the old and new heights.
 */
public class ResizeLayout extends RelativeLayout {

	private OnResizeListener onResizeListener;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		this.onResizeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onResizeListener != null) {
			onResizeListener.OnResize(w, h, oldw, oldh);
		}
	}

	/**
	 * Called on every size change with the new and the previous size in pixels.
	 */
	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}
}
