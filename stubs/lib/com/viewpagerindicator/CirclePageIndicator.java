// A small stand-in for the ViewPagerIndicator library (com.viewpagerindicator), which no Maven
// registry serves as a jar: only the members this app calls, doing the real work.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page, centred: the other pages' dots are filled with
 * the page colour and outlined with the stroke colour, the current page's dot with the fill
 * colour. It follows the pager through the pager's page-change listener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private ViewPager viewPager;
	private int currentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		radius = 3 * density;
		pagePaint.setStyle(Paint.Style.FILL);
		pagePaint.setColor(0x00000000);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(0xFFDDDDDD);
		strokePaint.setStrokeWidth(density);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0xFFFFFFFF);
	}

	public void setFillColor(int fillColor) {
		fillPaint.setColor(fillColor);
		invalidate();
	}

	public void setPageColor(int pageColor) {
		pagePaint.setColor(pageColor);
		invalidate();
	}

	public void setStrokeColor(int strokeColor) {
		strokePaint.setColor(strokeColor);
		invalidate();
	}

	public void setStrokeWidth(float strokeWidth) {
		strokePaint.setStrokeWidth(strokeWidth);
		invalidate();
	}

	/** The radius of each dot, in pixels. */
	public void setRadius(float radius) {
		this.radius = radius;
		requestLayout();
		invalidate();
	}

	/**
	 * Follows this pager: one dot per page of its adapter (read at each draw), and the current
	 * page as it changes.
	 */
	public void setViewPager(ViewPager view) {
		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	private int pageCount() {
		if (viewPager == null) {
			return 0;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = pageCount();
		// Dots are spaced three radii apart centre to centre, a diameter plus a radius of gap.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
				+ Math.max(count - 1, 0) * radius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius
				+ strokePaint.getStrokeWidth() + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = pageCount();
		if (count == 0) {
			return;
		}
		float spacing = 3 * radius;
		float rowWidth = (count - 1) * spacing;
		float innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float cx0 = getPaddingLeft() + (innerWidth - rowWidth) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float pageRadius = radius;
		if (strokePaint.getStrokeWidth() > 0) {
			pageRadius -= strokePaint.getStrokeWidth() / 2;
		}
		for (int i = 0; i < count; i++) {
			float cx = cx0 + i * spacing;
			if (pagePaint.getAlpha() > 0) {
				canvas.drawCircle(cx, cy, pageRadius, pagePaint);
			}
			if (pageRadius != radius) {
				canvas.drawCircle(cx, cy, radius, strokePaint);
			}
		}
		canvas.drawCircle(cx0 + Math.min(currentPage, count - 1) * spacing, cy, radius, fillPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
