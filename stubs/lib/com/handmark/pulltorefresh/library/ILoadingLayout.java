// A small stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), which
// no Maven registry serves as a jar: only the members this app calls, doing the real work.
package com.handmark.pulltorefresh.library;

/**
 * The texts a pull-to-refresh indicator (the header at the start, the footer at the end) shows
 * while it is pulled, once it is pulled far enough to start, and while it is refreshing.
 */
public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
