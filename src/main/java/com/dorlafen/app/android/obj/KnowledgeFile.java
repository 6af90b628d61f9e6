/*
 * Holds a fileUrl, an id and a knowledgeId. Only fileUrl can be read back; id and knowledgeId are
 * set-only.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class KnowledgeFile implements Serializable {
	private String fileUrl;
	private String id;
	private String knowledgeId;

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setKnowledgeId(String knowledgeId) {
		this.knowledgeId = knowledgeId;
	}
	public String getFileUrl() {
		return fileUrl;
	}
}
