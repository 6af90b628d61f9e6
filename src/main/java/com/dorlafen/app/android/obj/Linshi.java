/*
 * Container for five separate lists, one for each type from LinshiOne to LinshiFive, each with its
 * own getter and setter. No list is created here, so each getter returns null until its setter is
 * called. Setters keep the caller's list reference without copying it.
 */
package com.dorlafen.app.android.obj;

import java.util.List;

public class Linshi {

	private List<LinshiOne> ones;

	private List<LinshiTwo> twos;

	private List<LinshiThree> threes;

	private List<LinshiFour> fours;

	private List<LinshiFive> fives;

	public List<LinshiOne> getOnes() {
		return ones;
	}

	public void setOnes(List<LinshiOne> ones) {
		this.ones = ones;
	}

	public List<LinshiTwo> getTwos() {
		return twos;
	}

	public void setTwos(List<LinshiTwo> twos) {
		this.twos = twos;
	}

	public List<LinshiThree> getThrees() {
		return threes;
	}

	public void setThrees(List<LinshiThree> threes) {
		this.threes = threes;
	}

	public List<LinshiFour> getFours() {
		return fours;
	}

	public void setFours(List<LinshiFour> fours) {
		this.fours = fours;
	}

	public List<LinshiFive> getFives() {
		return fives;
	}

	public void setFives(List<LinshiFive> fives) {
		this.fives = fives;
	}

}
