/*
 * Carries a person's display details for a reservation (avatar URL, gender and name) as three
 * strings, each null until set.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class ReservationUser implements Serializable {
	private String avatarUrl;
	private String gender;
	private String name;

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public String getGender() {
		return gender;
	}
	public String getName() {
		return name;
	}
}
