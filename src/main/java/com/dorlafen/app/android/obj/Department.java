/*
 * Holds one department: description, id, name, a hospital_id string and a Hospital object. Because
 * hospital_id and hospital are set independently, nothing here keeps them consistent with each
 * other. Only the object can be read back, through getHospital.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class Department implements Serializable {
	private String description;
	private Hospital hospital;
	private String hospital_id;
	private String id;
	private String name;

	public void setDescription(String description) {
		this.description = description;
	}
	public void setHospital(Hospital hospital) {
		this.hospital = hospital;
	}
	public void setHospital_id(String hospital_id) {
		this.hospital_id = hospital_id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public Hospital getHospital() {
		return hospital;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
