/*
 * Holds one item of a scale as strings: its id, name, sequence, content, an item point and value,
 * and a result with its index. Nothing is parsed, so numeric-looking values stay text.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class ScaleTime implements Serializable {
	private String content;
	/**
	 * itemPoint and itemValue are separate strings with no link enforced between them. Code that
	 * scores an item must parse whichever one it uses and handle null.
	 */
	private String itemPoint;
	private String itemValue;
	private String result;
	private String resultIndex;
	private String id;
	private String name;
	private String seq;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getItemPoint() {
		return itemPoint;
	}
	public void setItemPoint(String itemPoint) {
		this.itemPoint = itemPoint;
	}
	public String getItemValue() {
		return itemValue;
	}
	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getResultIndex() {
		return resultIndex;
	}
	public void setResultIndex(String resultIndex) {
		this.resultIndex = resultIndex;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
