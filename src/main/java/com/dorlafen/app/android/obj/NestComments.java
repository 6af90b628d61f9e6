package com.dorlafen.app.android.obj;

import java.util.List;

/** A top-level comment of a topic with the replies under it. */
public class NestComments extends Comments {
	private List<Replies> replies;

	public void setReplies(List<Replies> replies) {
		this.replies = replies;
	}
	public List<Replies> getReplies() {
		return replies;
	}
}
