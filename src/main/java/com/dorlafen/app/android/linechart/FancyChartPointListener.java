/*
 * Single-method callback; implementers react to the Point handed to onClick.
 */
package com.dorlafen.app.android.linechart;

public interface FancyChartPointListener {
	
	public void onClick(Point point);

}
