package com.dorlafen.app.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that shows all of its rows at once, for grids placed inside a ScrollView, a list
 * row or a pager page. It measures its height with AT_MOST and an unbounded size, so it takes the
 * full height of its rows and leaves scrolling to the outer view.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The two top bits of a MeasureSpec hold the mode, so the largest size is
		// Integer.MAX_VALUE >> 2.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
