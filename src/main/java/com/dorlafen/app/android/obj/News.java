/*
 * Holds a news item: content, createdAt, id, a NewsResource, its resourceType and two status
 * fields.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class News implements Serializable {
	private String content;
	private String createdAt;
	private String id;
	/**
	 * newsResource and resourceType are stored independently, and the setters don't check that
	 * they agree.
	 */
	private NewsResource newsResource;
	private String resourceType;
	/**
	 * statu is a String and status is a Status object. They are separate fields with separate
	 * accessors, so setting one leaves the other unchanged.
	 */
	private String statu;
	private Status status;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public NewsResource getNewsResource() {
		return newsResource;
	}
	public void setNewsResource(NewsResource newsResource) {
		this.newsResource = newsResource;
	}
	public String getResourceType() {
		return resourceType;
	}
	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}
	public String getStatu() {
		return statu;
	}
	public void setStatu(String statu) {
		this.statu = statu;
	}
	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
}
