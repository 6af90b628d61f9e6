/*
 * Holds one selectable entry: an int id, a checked flag and a name. The id starts at 0 and the
 * flag at false until they are set, and getIschecked returns the flag exactly as last set.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class CustomEntryObj implements Serializable {
	private int iid;
	private boolean ischecked;
	private String name;

	public int getIid() {
		return iid;
	}
	public void setIid(int iid) {
		this.iid = iid;
	}
	public boolean getIschecked() {
		return ischecked;
	}
	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
