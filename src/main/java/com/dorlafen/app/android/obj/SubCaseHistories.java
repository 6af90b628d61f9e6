/*
 * Bean for one entry of a case history. It holds an id, time interval, category, note, date, a
 * need_pump flag, self and doctor evaluations, a parentId, a treatment program and template,
 * doctor and hospital names, and an InspectResults object. Every value except inspectResults is a
 * String, and the accessors only assign and return fields, so no category or flag value is
 * enforced here.
 */
package com.dorlafen.app.android.obj;

/**
 * 病历修改
 */

public class SubCaseHistories {
    private  String  id ;
    private  String  time_interval ;
    private  String  category  ;//pharmacy,inspection,physiotherapy,operation
    private  String  note   ;
    /**
     * date and time_interval are unparsed strings, and nothing here orders entries by them.
     */
    private  String  date   ;
    /**
     * need_pump is a String, not a boolean, so a caller testing it must compare text and handle
     * null, since nothing here converts it.
     */
    private  String  need_pump ;//true | false
    private  String  self_evaluation ;
    private  String  doctor_evaluation ;
    /**
     * parentId is stored as given, and nothing here resolves it or checks it against id.
     */
    private  String  parentId;
    private  String treatProgramId;
    private  String doctorId;
    private  String treatTemplateName; 
    /**
     * This is the only non-string field, and it stays null until setInspectResults runs.
     */
    private  InspectResults  inspectResults;//detecionincluding evaluationDate,InspectResultItems
    private String doctorName;
    private String hospitalName;
    
    
    
	public String getDoctorName() {
		return doctorName;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public String getHospitalName() {
		return hospitalName;
	}
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTime_interval() {
		return time_interval;
	}
	public void setTime_interval(String time_interval) {
		this.time_interval = time_interval;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	/**
	 * The underscore field names carry over into accessor names such as getNeed_pump and
	 * setSelf_evaluation.
	 */
	public String getNeed_pump() {
		return need_pump;
	}
	public void setNeed_pump(String need_pump) {
		this.need_pump = need_pump;
	}
	public String getSelf_evaluation() {
		return self_evaluation;
	}
	public void setSelf_evaluation(String self_evaluation) {
		this.self_evaluation = self_evaluation;
	}
	public String getDoctor_evaluation() {
		return doctor_evaluation;
	}
	public void setDoctor_evaluation(String doctor_evaluation) {
		this.doctor_evaluation = doctor_evaluation;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getTreatProgramId() {
		return treatProgramId;
	}
	public void setTreatProgramId(String treatProgramId) {
		this.treatProgramId = treatProgramId;
	}
	public String getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	public InspectResults getInspectResults() {
		return inspectResults;
	}
	public void setInspectResults(InspectResults inspectResults) {
		this.inspectResults = inspectResults;
	}
	public String getTreatTemplateName() {
		return treatTemplateName;
	}
	public void setTreatTemplateName(String treatTemplateName) {
		this.treatTemplateName = treatTemplateName;
	}  
    
}
