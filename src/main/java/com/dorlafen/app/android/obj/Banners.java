/*
 * Holds one banner entry as five string fields and a Status object, each set by its own setter;
 * image_url, status and title also have getters. getStatus returns the same Status object that was
 * passed to setStatus, and returns null before that.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class Banners implements Serializable {
	private String image_url;
	private Status status;
	private String title;
	private String banner_id;
	private String id;
	private String sub_title;

	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setBanner_id(String banner_id) {
		this.banner_id = banner_id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}
}
