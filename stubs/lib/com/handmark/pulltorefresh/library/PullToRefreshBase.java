// A small stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), which
// no Maven registry serves as a jar: only the members this app calls, doing the real work.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * A vertical LinearLayout holding a header label, the refreshable list view and a footer label.
 * <ul>
 * <li>Pull down while the list shows its first row: the header appears with the pull label, then
 * the release label once pulled far enough; released there, it shows the refreshing label and
 * {@link OnRefreshListener2#onPullDownToRefresh} is called.</li>
 * <li>Pull up while the list shows its last row, or scroll the list to its last row: the footer
 * does the same and {@link OnRefreshListener2#onPullUpToRefresh} is called.</li>
 * </ul>
 * Only one refresh runs at a time; {@link #onRefreshComplete()} hides the label again.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	/** Which pulls start a refresh. */
	public static enum Mode {
		/** No pulls at all. */
		DISABLED,
		/** Only pulling down from the start. */
		PULL_DOWN_TO_REFRESH,
		/** Pulling down from the start and up from the end. */
		BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_DOWN_TO_REFRESH || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == BOTH;
		}
	}

	/** Told which end was pulled to refresh. */
	public static interface OnRefreshListener2<V extends AbsListView> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The labels of one end, and the TextView that shows them. */
	private static class LoadingLabel implements ILoadingLayout {
		final TextView view;
		CharSequence pullLabel = "";
		CharSequence refreshingLabel = "";
		CharSequence releaseLabel = "";
		/** What the label shows now: 0 pull, 1 release, 2 refreshing. */
		int state = 0;

		LoadingLabel(TextView view) {
			this.view = view;
		}

		@Override
		public void setPullLabel(CharSequence label) {
			pullLabel = label;
			update();
		}

		@Override
		public void setRefreshingLabel(CharSequence label) {
			refreshingLabel = label;
			update();
		}

		@Override
		public void setReleaseLabel(CharSequence label) {
			releaseLabel = label;
			update();
		}

		void show(int newState) {
			state = newState;
			update();
			view.setVisibility(View.VISIBLE);
		}

		void hide() {
			state = 0;
			update();
			view.setVisibility(View.GONE);
		}

		private void update() {
			view.setText(state == 2 ? refreshingLabel : state == 1 ? releaseLabel : pullLabel);
		}
	}

	private final T refreshableView;
	private final LoadingLabel headerLabel;
	private final LoadingLabel footerLabel;
	private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
	private OnRefreshListener2<T> onRefreshListener;
	private boolean refreshing = false;

	private final int touchSlop;
	/** How far a pull must go before letting go starts a refresh. */
	private final int releaseDistance;
	private float initialY;
	/** 1 while pulling the header down, -1 while pulling the footer up, 0 otherwise. */
	private int pulling = 0;
	/** True while the user scrolls or flings the list, until it reaches its end, see onScroll. */
	private boolean userScrolled = false;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		releaseDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				context.getResources().getDisplayMetrics());

		headerLabel = new LoadingLabel(makeLabel(context));
		footerLabel = new LoadingLabel(makeLabel(context));
		refreshableView = createRefreshableView(context, attrs);
		// The inner view gets the layout file's list attributes, but not its id (findViewById
		// must find this layout), its visibility (this layout's own decides) or its padding
		// (which is kept for the list alone, so it is not applied twice).
		refreshableView.setId(View.NO_ID);
		refreshableView.setVisibility(View.VISIBLE);
		setPadding(0, 0, 0, 0);
		addView(headerLabel.view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerLabel.view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		headerLabel.hide();
		footerLabel.hide();

		refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				userScrolled = scrollState != SCROLL_STATE_IDLE;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Reaching the last row counts as a pull up only while the user scrolls, so a
				// list that shows its last row after a layout does not load by itself.
				if (userScrolled && totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					userScrolled = false;
					startRefresh(false);
				}
			}
		});
	}

	private static TextView makeLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.GRAY);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		label.setPadding(0, pad, 0, pad);
		return label;
	}

	/** Makes the list view this layout wraps; attrs are the layout file's attributes. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.onRefreshListener = listener;
	}

	/** Sets the pull label of both ends. */
	public void setPullLabel(CharSequence label) {
		getLoadingLayoutProxy(true, true).setPullLabel(label);
	}

	/** Sets the refreshing label of both ends. */
	public void setRefreshingLabel(CharSequence label) {
		getLoadingLayoutProxy(true, true).setRefreshingLabel(label);
	}

	/** Sets the release label of both ends. */
	public void setReleaseLabel(CharSequence label) {
		getLoadingLayoutProxy(true, true).setReleaseLabel(label);
	}

	/**
	 * The labels of the start (header), the end (footer) or both, set together.
	 */
	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart,
			final boolean includeEnd) {
		return new ILoadingLayout() {

			@Override
			public void setPullLabel(CharSequence label) {
				if (includeStart) {
					headerLabel.setPullLabel(label);
				}
				if (includeEnd) {
					footerLabel.setPullLabel(label);
				}
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) {
					headerLabel.setRefreshingLabel(label);
				}
				if (includeEnd) {
					footerLabel.setRefreshingLabel(label);
				}
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				if (includeStart) {
					headerLabel.setReleaseLabel(label);
				}
				if (includeEnd) {
					footerLabel.setReleaseLabel(label);
				}
			}
		};
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/** Ends the running refresh and hides its label. */
	public final void onRefreshComplete() {
		refreshing = false;
		pulling = 0;
		headerLabel.hide();
		footerLabel.hide();
	}

	private boolean isReadyForPullStart() {
		if (refreshableView.getCount() == 0) {
			return true;
		}
		View first = refreshableView.getChildAt(0);
		return refreshableView.getFirstVisiblePosition() == 0
				&& (first == null || first.getTop() >= refreshableView.getPaddingTop());
	}

	private boolean isReadyForPullEnd() {
		int count = refreshableView.getCount();
		if (count == 0) {
			return true;
		}
		View last = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
		return refreshableView.getLastVisiblePosition() == count - 1
				&& (last == null || last.getBottom()
						<= refreshableView.getHeight() - refreshableView.getPaddingBottom());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing || mode == Mode.DISABLED) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialY = ev.getY();
			pulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			return detectPull(ev);
		default:
			break;
		}
		return false;
	}

	/** Starts a pull when the finger has moved past the slop at an end the list has reached. */
	private boolean detectPull(MotionEvent ev) {
		float dy = ev.getY() - initialY;
		if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
			pulling = 1;
		} else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
			pulling = -1;
		}
		return pulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing || mode == Mode.DISABLED) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialY = ev.getY();
			pulling = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pulling == 0 && !detectPull(ev)) {
				return true;
			}
			// The label follows half the finger's travel.
			float distance = Math.abs(ev.getY() - initialY) / 2;
			(pulling > 0 ? headerLabel : footerLabel).show(distance >= releaseDistance ? 1 : 0);
			return true;
		case MotionEvent.ACTION_UP:
			if (pulling != 0 && Math.abs(ev.getY() - initialY) / 2 >= releaseDistance) {
				startRefresh(pulling > 0);
			} else {
				headerLabel.hide();
				footerLabel.hide();
				pulling = 0;
			}
			return true;
		default:
			headerLabel.hide();
			footerLabel.hide();
			pulling = 0;
			return true;
		}
	}

	/** Shows the refreshing label of one end and tells the listener, unless a refresh runs. */
	private void startRefresh(boolean fromStart) {
		if (refreshing || onRefreshListener == null) {
			pulling = 0;
			return;
		}
		if (fromStart ? !mode.permitsPullFromStart() : !mode.permitsPullFromEnd()) {
			pulling = 0;
			return;
		}
		refreshing = true;
		pulling = 0;
		if (fromStart) {
			headerLabel.show(2);
			onRefreshListener.onPullDownToRefresh(this);
		} else {
			footerLabel.show(2);
			onRefreshListener.onPullUpToRefresh(this);
		}
	}
}
