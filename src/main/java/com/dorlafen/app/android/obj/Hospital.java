/*
 * Holds a hospital record: name, abbreviation, address, description, province, web site and zip
 * strings, plus a list of Department objects and a Status.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;
import java.util.List;

public class Hospital implements Serializable {
	private String cn_name;
	/**
	 * Declared as List, so Java serialization of the hospital needs the concrete list passed to
	 * setDepartments to be serializable as well.
	 */
	private List<Department> departments;
	private String id;
	private Status resultstatus;
	private String address;
	private String cn_abbr;
	private String description;
	private String en_abbr;
	private String en_name;
	private String province;
	private String web_site;
	private String zip_code;

	public String getCn_name() {
		return cn_name;
	}
	public void setCn_name(String cn_name) {
		this.cn_name = cn_name;
	}
	/**
	 * Returns the stored list reference, so edits made through it change this hospital's
	 * departments.
	 */
	public List<Department> getDepartments() {
		return departments;
	}
	public void setDepartments(List<Department> departments) {
		this.departments = departments;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Status getResultstatus() {
		return resultstatus;
	}
	public void setResultstatus(Status resultstatus) {
		this.resultstatus = resultstatus;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * cn_abbr, en_abbr, en_name, province, web_site and zip_code are set-only; of the fields set
	 * here, only address and description have getters.
	 */
	public void setCn_abbr(String cn_abbr) {
		this.cn_abbr = cn_abbr;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setEn_abbr(String en_abbr) {
		this.en_abbr = en_abbr;
	}
	public void setEn_name(String en_name) {
		this.en_name = en_name;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setWeb_site(String web_site) {
		this.web_site = web_site;
	}
	public void setZip_code(String zip_code) {
		this.zip_code = zip_code;
	}
	public String getAddress() {
		return address;
	}
	public String getDescription() {
		return description;
	}
}
