/*
 * Mutable data holder for one lab report entry: doctor, report, lab, patient and detail ids,
 * report date, names, the report body and its file extension. Fields are public and also reachable
 * through plain getters and setters. The full constructor fills every field; the empty one leaves
 * some unset.
 */
package ixrotec.app.medicotantra.objects;

public class LabReportsResponse {
	public int DocID;
	public int LabReportID;
	public String ReportDateTime;
	public String LabReportName;
	public String LabReportShortName;
	public String DoctorName;
	public String LabName;
	public int LabID;
	public int PatientID;
	public int LabReportDetailID;
	public String Report;
	public String Extension;
	public String ReportName;
	
	/**
	 * Parameter order differs from field order: report and extension follow reportDateTime, and
	 * reportName sits between labReportName and labReportShortName, so positional callers must
	 * follow this list.
	 */
	public LabReportsResponse(int docID, int labReportID,
			String reportDateTime, String report, String extension,
			String labReportName, String reportName ,String labReportShortName, String DoctorName,String LabName,
		int	LabID,int PatientID,int LabReportDetailID) {
		DocID = docID;
		LabReportID = labReportID;
		ReportDateTime = reportDateTime;
		Report = report;
		Extension = extension;
		LabReportName = labReportName;
		ReportName = reportName;
		LabReportShortName = labReportShortName;
		// These five parameters share their field names, so this. is required; without it each
		// line would assign a parameter to itself and leave the field at its default.
		this.DoctorName = DoctorName;
		this.LabName = LabName;
		this.LabID = LabID;
		this.PatientID = PatientID;
		this.LabReportDetailID = LabReportDetailID;
	}
	
	/**
	 * Report, Extension and ReportName are never set here, so they stay null while the other
	 * strings start empty and the ids start at 0.
	 */
	public LabReportsResponse() {
		DocID = 0;
		LabReportID = 0;
		ReportDateTime = "";
		LabReportName = "";
		LabReportShortName = "";
		DoctorName ="";
		LabName = "";
		LabID = 0;
		PatientID = 0;
		LabReportDetailID = 0;
	}

	public int getDocID() {
		return DocID;
	}

	public void setDocID(int docID) {
		DocID = docID;
	}

	public int getLabReportID() {
		return LabReportID;
	}

	public void setLabReportID(int labReportID) {
		LabReportID = labReportID;
	}

	public String getReportDateTime() {
		return ReportDateTime;
	}

	public void setReportDateTime(String reportDateTime) {
		ReportDateTime = reportDateTime;
	}

	/**
	 * getReport, getExtension and getReportName return null on an object built with the empty
	 * constructor.
	 */
	public String getReport() {
		return Report;
	}

	public void setReport(String report) {
		Report = report;
	}

	public String getExtension() {
		return Extension;
	}

	public void setExtension(String extension) {
		Extension = extension;
	}

	public String getLabReportName() {
		return LabReportName;
	}

	public void setLabReportName(String labReportName) {
		LabReportName = labReportName;
	}

	public String getReportName() {
		return ReportName;
	}

	public void setReportName(String reportName) {
		ReportName = reportName;
	}

	public String getLabReportShortName() {
		return LabReportShortName;
	}

	public void setLabReportShortName(String labReportShortName) {
		LabReportShortName = labReportShortName;
	}

	public String getDoctorName() {
		return DoctorName;
	}

	public void setDoctorName(String doctorName) {
		DoctorName = doctorName;
	}

	public String getLabName() {
		return LabName;
	}

	public void setLabName(String labName) {
		LabName = labName;
	}

	public int getLabID() {
		return LabID;
	}

	public void setLabID(int labID) {
		LabID = labID;
	}

	public int getPatientID() {
		return PatientID;
	}

	public void setPatientID(int patientID) {
		PatientID = patientID;
	}

	public int getLabReportDetailID() {
		return LabReportDetailID;
	}

	public void setLabReportDetailID(int labReportDetailID) {
		LabReportDetailID = labReportDetailID;
	}
}
