/*
 * Holds one knowledge entry: title, description, content, category, style, seq, an avatar URL,
 * rectangle and square image URLs, and a linked KnowledgeFile.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class Knowledge implements Serializable {
	private String avatarUrl;
	private String category;
	private String content;
	private String description;
	private String id;
	private KnowledgeFile knowledgeFile;
	private String rectangleImageUrl;
	/**
	 * seq is a String, so sorting by it as text puts "10" before "9" unless it is parsed first.
	 */
	private String seq;
	private String squareImageUrl;
	private String style;
	private String title;

	/**
	 * All eleven fields have setters, but id, seq and style have no getters, so code outside this
	 * class can read them only through serialization or reflection.
	 */
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * The KnowledgeFile is stored by reference and is serialized together with this entry, so its
	 * class must stay Serializable.
	 */
	public void setKnowledgeFile(KnowledgeFile knowledgeFile) {
		this.knowledgeFile = knowledgeFile;
	}
	public void setRectangleImageUrl(String rectangleImageUrl) {
		this.rectangleImageUrl = rectangleImageUrl;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public void setSquareImageUrl(String squareImageUrl) {
		this.squareImageUrl = squareImageUrl;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public String getCategory() {
		return category;
	}
	public String getContent() {
		return content;
	}
	public String getDescription() {
		return description;
	}
	public KnowledgeFile getKnowledgeFile() {
		return knowledgeFile;
	}
	public String getRectangleImageUrl() {
		return rectangleImageUrl;
	}
	public String getSquareImageUrl() {
		return squareImageUrl;
	}
	public String getTitle() {
		return title;
	}
}
