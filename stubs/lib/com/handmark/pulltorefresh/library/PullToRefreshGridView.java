// A small stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), which
// no Maven registry serves as a jar: only the members this app calls, doing the real work.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView with pull-to-refresh at its start and end, see {@link PullToRefreshBase}. The
 * layout file's GridView attributes (numColumns, spacing...) are applied to the inner GridView.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new GridView(context, attrs);
	}
}
