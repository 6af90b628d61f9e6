/*
 * Flat record for one item result. It holds ids that tie it to an inspect result, a group and an
 * item, along with names, data type, unit, enum values, reference range, clinical meaning,
 * content, file, a Status and a list of InspectDataFiles. Each string is stored exactly as it was
 * set, so the range, enum and data type are never parsed or checked here. Only the file list
 * starts non-null, and every other field is null until it is set.
 */
package com.dorlafen.app.android.obj;

import java.util.ArrayList;

public class InspectItemWithSequences {

	// 项目结果id
	private String id;
	// 对应的检查组结果id
	private String inspectResultId;

	private String interval;

	/**
	 * seq and interval are plain strings, and nothing in this class compares or orders them.
	 */
	private String seq;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getInspectItemId() {
		return inspectItemId;
	}

	public void setInspectItemId(String inspectItemId) {
		this.inspectItemId = inspectItemId;
	}

	public String getInspectGroupId() {
		return inspectGroupId;
	}

	public void setInspectGroupId(String inspectGroupId) {
		this.inspectGroupId = inspectGroupId;
	}

	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	public String getEnAbbr() {
		return enAbbr;
	}

	public void setEnAbbr(String enAbbr) {
		this.enAbbr = enAbbr;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getEnumValue() {
		return enumValue;
	}

	public void setEnumValue(String enumValue) {
		this.enumValue = enumValue;
	}

	public String getStandardReference() {
		return standardReference;
	}

	public void setStandardReference(String standardReference) {
		this.standardReference = standardReference;
	}

	public String getClinicMean() {
		return clinicMean;
	}

	public void setClinicMean(String clinicMean) {
		this.clinicMean = clinicMean;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	// 检查项目id
	private String inspectItemId;
	// 检查组id
	private String inspectGroupId;
	// 项目中文名称
	private String cnName;
	// 项目描述性缩写
	private String enAbbr;
	// 检查项目的数据类型 （”String“ 可编辑，”Number“ 不可编辑）
	private String dataType;
	// 项目内容
	private String content;
	// 项目文件
	private String file;
	// 检查项目单位（ mmHg, umol/L）
	private String unit;
	// 枚举值 （“NO” 无监测记录, “NA” 无统计意义，不用判断结果, “XXX” 项目可选结果）
	private String enumValue;
	// 诊断标准（“5.37< & <=6.08”）
	private String standardReference;
	// 临床意义
	private String clinicMean;
	/**
	 * The Status is held by reference like the other fields and is null until setStatus runs.
	 */
	private Status status;
	
	public String getInspectResultId() {
		return inspectResultId;
	}

	public void setInspectResultId(String inspectResultId) {
		this.inspectResultId = inspectResultId;
	}

	
	/**
	 * Starts as an empty list, so getInspectDataFiles returns null only after a caller passes null
	 * to the setter.
	 */
	private ArrayList<InspectDataFiles> inspectDataFiles=new  ArrayList<InspectDataFiles>();

	/**
	 * Replaces the list reference outright without copying it, so later edits to the caller's list
	 * show up here.
	 */
	public void setInspectDataFiles(ArrayList<InspectDataFiles> inspectDataFiles) {
		this.inspectDataFiles = inspectDataFiles;
	}
	public ArrayList<InspectDataFiles> getInspectDataFiles(){
		return this.inspectDataFiles;
	}
 
}
