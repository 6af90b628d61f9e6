package com.dorlafen.app.android.linechart;

/**
 * One point of a chart line, in data units: x is the point's place on the x axis (its label's
 * index) and y its value. FancyChart hands the tapped point to its FancyChartPointListener.
 */
public class Point {

	private final float x;
	private final float y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
