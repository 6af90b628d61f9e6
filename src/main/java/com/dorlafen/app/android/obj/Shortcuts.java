/*
 * Describes one shortcut entry with a getter and setter for every field: a class name, id, name,
 * mark, an image string and an int default image.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class Shortcuts implements Serializable {
	private String className;
	/**
	 * The only int here. It defaults to 0 when never set, and callers must tell that apart from a
	 * real value themselves.
	 */
	private int defaultImage;
	private String id;
	private String image;
	private String mark;
	private String name;

	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public int getDefaultImage() {
		return defaultImage;
	}
	public void setDefaultImage(int defaultImage) {
		this.defaultImage = defaultImage;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
