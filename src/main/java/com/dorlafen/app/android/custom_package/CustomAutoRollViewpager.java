/*
 * A ViewPager that takes all touch events from its pages, reports a tap on the current page
 * through ClickCallBack, and can page automatically. start launches a background thread that every
 * speed ms posts the step i to a main-looper Handler, which moves the current item by that step.
 * stop ends the loop, while onpause and onresume only suspend and resume the stepping.
 */
package com.dorlafen.app.android.custom_package;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomAutoRollViewpager extends ViewPager {

	private volatile Thread thread;
	private volatile boolean paused = false;
	PointF downP = new PointF();
	PointF curP = new PointF();
	private ClickCallBack callBack;

	public CustomAutoRollViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomAutoRollViewpager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting always sends every gesture to onTouchEvent, so child views of the pages
		// never receive touches.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		curP.x = ev.getX();
		curP.y = ev.getY();

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downP.x = ev.getX();
			downP.y = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);// 通知其父控件，现由我自己处理
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {

			float y = ev.getY();
			float x = ev.getX();
			// Mostly horizontal movement keeps the gesture here. Mostly vertical movement lets the
			// parent take it, for example a vertical scroll.
			if (Math.abs(x - downP.x) > Math.abs(y - downP.y)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		// A tap counts only if the up point equals the down point exactly. The tap is consumed so
		// the pager does not also process it as a drag.
		if (ev.getAction() == MotionEvent.ACTION_UP && downP.x == curP.x
				&& downP.y == curP.y) {
			if (callBack != null) {
				callBack.onclick(getCurrentItem());
			}
			return true;
		}

		return super.onTouchEvent(ev);
	}

	private boolean isrun = false;
	private int i = 1;
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// setCurrentItem runs here on the main looper rather than on the background thread.
			// msg.what carries the step, +1 or -1.
			setCurrentItem(getCurrentItem() + msg.what);
		}
	};

	public void start(int speed) {
		start(speed, null);
	}

	public void start(final int speed, ClickCallBack callBack) {
		this.callBack = callBack;
		isrun = true;
		// Calling start while a thread exists only replaces the callback, and speed stays as first
		// given.
		if (thread == null) {
			thread = new Thread() {
				@Override
				public void run() {
					// Comparing with the field lets stop end this thread even if a later start
					// sets isrun back to true and creates a new thread.
					while (isrun && CustomAutoRollViewpager.this.thread == this) {
						SystemClock.sleep(speed);
						if (paused) {
							continue;
						}
						// 到达首页或末页时 反转滚动方向
						if (getCurrentItem() == 0
								|| getCurrentItem() == getAdapter().getCount() - 1) {
							i = -i;
						}
						handler.sendEmptyMessage(i);

					}
				}
			};
			thread.start();
		}

	}

	public void stop() {
		isrun = false;
		thread = null;
	}

	public void onpause() {
		if (thread != null) {
			paused = true;
		}

	}

	public void onresume() {
		if (thread != null) {
			paused = false;
		}
	}

	public interface ClickCallBack {
		void onclick(int position);
	}

}
