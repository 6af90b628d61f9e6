/*
 * Records one answered test question: its id and title, the chosen answer with its index, name and
 * point, and a separate int index.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class PsychologicalTest implements Serializable {
	private String title;

	private String id;
	private String selectAnswer;
	private String selectAnswerIndex;
	private String selectAnswerName;
	/**
	 * The point is a String, so totalling points across questions means parsing each one; a null
	 * or blank point makes Integer.parseInt throw.
	 */
	private String selectanswerPoint;
	/**
	 * This int index defaults to 0 and, like title, has no getter. It is separate from the String
	 * selectAnswerIndex.
	 */
	private int index;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSelectAnswer() {
		return selectAnswer;
	}
	public void setSelectAnswer(String selectAnswer) {
		this.selectAnswer = selectAnswer;
	}
	public String getSelectAnswerIndex() {
		return selectAnswerIndex;
	}
	public void setSelectAnswerIndex(String selectAnswerIndex) {
		this.selectAnswerIndex = selectAnswerIndex;
	}
	public String getSelectAnswerName() {
		return selectAnswerName;
	}
	public void setSelectAnswerName(String selectAnswerName) {
		this.selectAnswerName = selectAnswerName;
	}
	public String getSelectanswerPoint() {
		return selectanswerPoint;
	}
	public void setSelectanswerPoint(String selectanswerPoint) {
		this.selectanswerPoint = selectanswerPoint;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
