/*
 * Describes one file attached to a question as four strings: a URL, an id, and the id and type of
 * the resource it belongs to. Only the URL can be read back through an accessor.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class QuestionFiles implements Serializable {
	private String file_url;
	private String id;
	private String resource_id;
	private String resource_type;

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setResource_id(String resource_id) {
		this.resource_id = resource_id;
	}
	public void setResource_type(String resource_type) {
		this.resource_type = resource_type;
	}
	public String getFile_url() {
		return file_url;
	}
}
