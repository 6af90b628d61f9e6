/*
 * Holds one reply to a question as ten strings: author details (avatar, name, nickname, gender,
 * user id), the reply text, its creation time, and the ids that tie it to its question and to a
 * parent entry.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class QuestionReplies implements Serializable {
	private String avatarUrl;
	private String content;
	/**
	 * The creation time is stored as text in whatever format it arrived in, so sorting replies by
	 * it compares strings, not instants.
	 */
	private String created_at;
	private String gender;
	private String id;
	private String name;
	private String nickName;
	/**
	 * Plain id strings, not object references; finding the parent or the question means matching
	 * these by string equality against other records' id fields.
	 */
	private String parent_id;
	private String question_id;
	private String user_id;

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public String getContent() {
		return content;
	}
	public String getCreated_at() {
		return created_at;
	}
	public String getGender() {
		return gender;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getParent_id() {
		return parent_id;
	}
	public String getUser_id() {
		return user_id;
	}
}
