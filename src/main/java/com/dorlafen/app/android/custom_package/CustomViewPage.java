package com.dorlafen.app.android.custom_package;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The main screen's ViewPager. Swiping between pages can be switched off with setNoScroll(true);
 * the pages are then changed only through setCurrentItem (the bottom tab buttons).
 */
public class CustomViewPage extends ViewPager {

	private boolean noScroll = false;

	public CustomViewPage(Context context) {
		super(context);
	}

	public CustomViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * true turns swiping off, false turns it back on.
	 */
	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		if (noScroll) {
			return false;
		}
		return super.onTouchEvent(arg0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		// Not intercepting leaves every touch to the page's own views.
		if (noScroll) {
			return false;
		}
		return super.onInterceptTouchEvent(arg0);
	}

	/**
	 * While swiping is off the tabs jump straight to the page, without sliding through the pages
	 * in between.
	 */
	@Override
	public void setCurrentItem(int item) {
		if (noScroll) {
			super.setCurrentItem(item, false);
		} else {
			super.setCurrentItem(item);
		}
	}
}
