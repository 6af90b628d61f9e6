/*
 * Describes an attached file: its fileUrl, an id, and a resourceId and resourcetype. Only fileUrl
 * has a getter; the other three fields are set-only.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class InspectDataFiles implements Serializable {
	private String fileUrl;
	private String id;
	private String resourceId;
	private String resourcetype;

	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	public void setResourcetype(String resourcetype) {
		this.resourcetype = resourcetype;
	}
}
