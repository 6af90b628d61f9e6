package com.dorlafen.app.android.linechart;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * One line of a FancyChart: its colour, its points in the order they are added, and the x-axis
 * labels it brings (label text by x position).
 */
public class ChartData {

	/**
	 * Line colours, one per line of a chart, as "#RRGGBB" strings that Color.parseColor reads.
	 * Screens draw line j in colors[j] and show the same colour in the legend, so there is one for
	 * each of the up to 15 legend slots.
	 */
	public static final String[] colors = { "#E84C3D", "#3598DB", "#2ECC71",
			"#F39C11", "#9B59B6", "#1ABC9C", "#E67E22", "#34495E", "#D94758",
			"#27AE61", "#2980B9", "#8E44AD", "#F1C40F", "#7F8C8D", "#C0392B" };

	private final int color;
	private final List<Point> points = new ArrayList<Point>();
	private final TreeMap<Integer, String> xValues = new TreeMap<Integer, String>();

	/**
	 * @param color the line colour as a "#RRGGBB" string, usually one of {@link #colors}
	 */
	public ChartData(String color) {
		this.color = Color.parseColor(color);
	}

	/** Labels x position x with text; a later label for the same position replaces it. */
	public void addXValue(int x, String text) {
		xValues.put(x, text);
	}

	/** Appends the point (x, y); the line joins the points in the order they were added. */
	public void addPoint(float x, float y) {
		points.add(new Point(x, y));
	}

	public int getColor() {
		return color;
	}

	public List<Point> getPoints() {
		return points;
	}

	public TreeMap<Integer, String> getXValues() {
		return xValues;
	}
}
