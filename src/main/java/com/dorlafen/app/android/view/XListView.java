package com.dorlafen.app.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down-to-refresh header and a load-more footer, both built in code.
 * <ul>
 * <li>Pulling the list down while its first row shows opens the header; released past the
 * threshold it reads "正在刷新..." and calls {@link IXListViewListener#onRefresh()} until
 * {@link #stopRefresh()}.</li>
 * <li>Tapping the footer ("查看更多"), or pulling the list up while its last row shows, calls
 * {@link IXListViewListener#onLoadMore()} until {@link #stopLoadMore()}.</li>
 * </ul>
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private static final String HEADER_NORMAL = "下拉刷新";
	private static final String HEADER_READY = "松开刷新数据";
	private static final String HEADER_REFRESHING = "正在刷新...";
	private static final String FOOTER_NORMAL = "查看更多";
	private static final String FOOTER_READY = "松开载入更多";
	private static final String FOOTER_LOADING = "正在加载...";
	private static final String FOOTER_ALL = "已加载全部";
	/** A finger's move is divided by this, so the header follows the pull at a damped rate. */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener listViewListener;
	private OnScrollListener outerScrollListener;

	/** The header's outer box; its content's height is what has been pulled open. */
	private LinearLayout headerView;
	private TextView headerText;
	private LinearLayout footerView;
	private TextView footerText;

	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;
	private boolean enablePullLoad = false;
	private boolean pullLoading = false;
	/** Set by {@link #changeFootText()}; cleared by a finished refresh. */
	private boolean allLoaded = false;

	/** Height of the header while refreshing, and the pull needed to start a refresh. */
	private final int headerHeight;
	/** How far the list must be pulled up, past its end, to load more. */
	private final int pullLoadDelta;
	private float lastY = -1;
	/** How far the current gesture has pulled up while the last row was showing. */
	private float pulledUp = 0;

	public XListView(Context context) {
		super(context);
		headerHeight = dp(context, 50);
		pullLoadDelta = dp(context, 50);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerHeight = dp(context, 50);
		pullLoadDelta = dp(context, 50);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		headerHeight = dp(context, 50);
		pullLoadDelta = dp(context, 50);
		initWithContext(context);
	}

	private static int dp(Context context, int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	private void initWithContext(Context context) {
		super.setOnScrollListener(this);

		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setTextColor(Color.GRAY);
		headerText.setText(HEADER_NORMAL);
		// Closed: the header takes no height until it is pulled.
		headerView.addView(headerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerView.setOrientation(LinearLayout.VERTICAL);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setTextColor(Color.GRAY);
		footerText.setText(FOOTER_NORMAL);
		int pad = dp(context, 12);
		footerText.setPadding(0, pad, 0, pad);
		footerText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerView.addView(footerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Shown only once setPullLoadEnable(true) is called.
		footerText.setVisibility(View.GONE);
		addFooterView(footerView, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listViewListener = listener;
	}

	/**
	 * Turns pull-down refresh on or off; off also closes the header.
	 */
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	/**
	 * Turns load-more on (shows the footer) or off (hides it).
	 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			pullLoading = false;
			footerText.setVisibility(View.VISIBLE);
			footerText.setText(allLoaded ? FOOTER_ALL : FOOTER_NORMAL);
		} else {
			footerText.setVisibility(View.GONE);
		}
	}

	/**
	 * Ends a refresh: the header closes, and the footer forgets "all loaded", since the list now
	 * starts again from its first page.
	 */
	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			allLoaded = false;
			if (enablePullLoad && !pullLoading) {
				footerText.setText(FOOTER_NORMAL);
			}
		}
		headerText.setText(HEADER_NORMAL);
		setHeaderHeight(0);
	}

	/**
	 * Ends a load-more: the footer reads "查看更多" again (or "已加载全部" once everything is in).
	 */
	public void stopLoadMore() {
		pullLoading = false;
		footerText.setText(allLoaded ? FOOTER_ALL : FOOTER_NORMAL);
	}

	/**
	 * Marks the list as complete: the footer reads "已加载全部". A later tap or pull still asks for
	 * more, since new items may have arrived.
	 */
	public void changeFootText() {
		allLoaded = true;
		pullLoading = false;
		footerText.setText(FOOTER_ALL);
	}

	/**
	 * Hides the footer, for a list too short to have more pages; setPullLoadEnable(true) shows it
	 * again.
	 */
	public void hideFoot() {
		pullLoading = false;
		footerText.setVisibility(View.GONE);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// This list listens to its own scrolling; the caller's listener is told everything too.
		outerScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (outerScrollListener != null) {
			outerScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (outerScrollListener != null) {
			outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulledUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
					&& (headerVisibleHeight() > 0 || deltaY > 0)) {
				// The header opens by the damped distance, and the list stays at its top.
				setHeaderHeight((int) (headerVisibleHeight() + deltaY / OFFSET_RADIO));
				headerText.setText(headerVisibleHeight() > headerHeight ? HEADER_READY : HEADER_NORMAL);
				setSelection(0);
				return true;
			}
			if (enablePullLoad && !pullLoading && !pullRefreshing
					&& footerText.getVisibility() == View.VISIBLE
					&& getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				pulledUp += -deltaY / OFFSET_RADIO;
				footerText.setText(pulledUp > pullLoadDelta ? FOOTER_READY
						: (allLoaded ? FOOTER_ALL : FOOTER_NORMAL));
			}
			break;
		default:
			lastY = -1;
			if (getFirstVisiblePosition() == 0 && headerVisibleHeight() > 0) {
				if (enablePullRefresh && !pullRefreshing && headerVisibleHeight() > headerHeight
						&& ev.getAction() == MotionEvent.ACTION_UP) {
					startRefresh();
				} else if (!pullRefreshing) {
					setHeaderHeight(0);
				}
			}
			if (pulledUp > pullLoadDelta && ev.getAction() == MotionEvent.ACTION_UP) {
				startLoadMore();
			} else if (!pullLoading && footerText.getVisibility() == View.VISIBLE) {
				footerText.setText(allLoaded ? FOOTER_ALL : FOOTER_NORMAL);
			}
			pulledUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		pullRefreshing = true;
		headerText.setText(HEADER_REFRESHING);
		setHeaderHeight(headerHeight);
		if (listViewListener != null) {
			listViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!enablePullLoad || pullLoading || pullRefreshing) {
			return;
		}
		pullLoading = true;
		footerText.setText(FOOTER_LOADING);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	private int headerVisibleHeight() {
		return headerText.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			headerText.setLayoutParams(lp);
		}
	}

	/**
	 * What the list asks of its screen: reload from the start, or fetch the next page.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
