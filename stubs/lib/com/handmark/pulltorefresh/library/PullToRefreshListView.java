// A small stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), which
// no Maven registry serves as a jar: only the members this app calls, doing the real work.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView with pull-to-refresh at its start and end, see {@link PullToRefreshBase}. The
 * layout file's ListView attributes (divider, selector...) are applied to the inner ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}
}
