/*
 * Holds a question record: title, content, asker and user ids, creation and update times, a Status
 * for the result, and two lists, attached files as QuestionFiles and replies as QuestionReplies.
 * The getters return the stored lists themselves, so edits made through them change this object.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;
import java.util.List;

public class Questions implements Serializable {
	private String asker_id;
	private String content;
	private String created_at;
	/**
	 * Null until setFiles runs. Java serialization of a Questions succeeds only if the list
	 * implementation and every element are serializable.
	 */
	private List<QuestionFiles> files;
	private String id;
	private List<QuestionReplies> replies;
	/**
	 * Spelled resultstatus in lower case here, and the accessors follow that spelling.
	 */
	private Status resultstatus;
	private String title;
	private String user_id;
	private String updated_at;

	public String getAsker_id() {
		return asker_id;
	}
	public void setAsker_id(String asker_id) {
		this.asker_id = asker_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public List<QuestionFiles> getFiles() {
		return files;
	}
	public void setFiles(List<QuestionFiles> files) {
		this.files = files;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public List<QuestionReplies> getReplies() {
		return replies;
	}
	public void setReplies(List<QuestionReplies> replies) {
		this.replies = replies;
	}
	public Status getResultstatus() {
		return resultstatus;
	}
	public void setResultstatus(Status resultstatus) {
		this.resultstatus = resultstatus;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
}
