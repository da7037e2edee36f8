/*
 * Mutable data holder for one appointment record: a status text, patient, appointment and
 * clinic-service ids, patient details kept as strings, and five flags. Every field is public and
 * also has a plain getter and setter, none of which checks or converts values. One constructor
 * takes every value at once; the other, empty one sets defaults.
 */
package ixrotec.app.medicotantra.objects;

public class AppointmentsInfoResponse {

	/**
	 * Each getter returns its field as is and each setter overwrites it; because the fields are
	 * public, direct field access and these accessors read and write the same state.
	 */
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public int getPatientID() {
		return PatientID;
	}
	public void setPatientID(int patientID) {
		PatientID = patientID;
	}
	public int getAppointmentID() {
		return AppointmentID;
	}
	public void setAppointmentID(int appointmentID) {
		AppointmentID = appointmentID;
	}
	public int getClinicServiceMappingID() {
		return ClinicServiceMappingID;
	}
	public void setClinicServiceMappingID(int clinicServiceMappingID) {
		ClinicServiceMappingID = clinicServiceMappingID;
	}
	 public String getClinicHospitalName() {
			return ClinicHospitalName;
		}
		public void setClinicHospitalName(String clinicHospitalName) {
			ClinicHospitalName = clinicHospitalName;
	}
	public String getPatientName() {
		return PatientName;
	}
	public void setPatientName(String patientName) {
		PatientName = patientName;
	}
	public String getAge() {
		return Age;
	}
	public void setAge(String age) {
		Age = age;
	}
	public String getGender() {
		return Gender;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public String getBloodGroup() {
		return BloodGroup;
	}
	public void setBloodGroup(String bloodGroup) {
		BloodGroup = bloodGroup;
	}
	public String getLastVisited() {
		return LastVisited;
	}
	public void setLastVisited(String lastVisited) {
		LastVisited = lastVisited;
	}
	public String getVisitedFor() {
		return VisitedFor;
	}
	public void setVisitedFor(String visitedFor) {
		VisitedFor = visitedFor;
	}
	/**
	 * Boolean accessors put an is prefix before the field name, which gives names such as
	 * isIsOwner.
	 */
	public boolean isIsOwner() {
		return IsOwner;
	}
	public void setIsOwner(boolean isOwner) {
		IsOwner = isOwner;
	}
	public boolean isIsService() {
		return IsService;
	}
	public void setIsService(boolean isService) {
		IsService = isService;
	}
	public boolean isIsApprovedByDoc() {
		return IsApprovedByDoc;
	}
	public void setIsApprovedByDoc(boolean isApprovedByDoc) {
		IsApprovedByDoc = isApprovedByDoc;
	}
	public boolean isIsVisited() {
		return IsVisited;
	}
	public void setIsVisited(boolean isVisited) {
		IsVisited = isVisited;
	}
	public boolean isIsRejected() {
		return IsRejected;
	}
	public void setIsRejected(boolean isRejected) {
		IsRejected = isRejected;
	}
	/**
	 * Arguments go in the same order as the field declarations.
	 */
	public AppointmentsInfoResponse(
			String status,
			int patientID, 
			int appointmentID, 
			int clinicServiceMappingID,
			String clinicHospitalName, 
			String patientName, 
			String age, 
			String gender,
			String bloodGroup, 
			String lastVisited, 
			String visitedFor,
			boolean isOwner, 
			boolean isService, 
			boolean isApprovedByDoc,
			boolean isVisited, 
			boolean isRejected) {
		// Copies each argument straight into its field with no null or range checks, so a null
		// string passed here stays null.
		super();
		Status = status;
		PatientID = patientID;
		AppointmentID = appointmentID;
		ClinicServiceMappingID = clinicServiceMappingID;
		ClinicHospitalName = clinicHospitalName;
		PatientName = patientName;
		Age = age;
		Gender = gender;
		BloodGroup = bloodGroup;
		LastVisited = lastVisited;
		VisitedFor = visitedFor;
		IsOwner = isOwner;
		IsService = isService;
		IsApprovedByDoc = isApprovedByDoc;
		IsVisited = isVisited;
		IsRejected = isRejected;
	}
	/**
	 * Leaves Status unset, so it is null on an object built here, while every other String field
	 * starts empty; callers reading Status must allow for null.
	 */
	public AppointmentsInfoResponse() {
		super();
		// Ids set to 0 and flags set to false match what Java would give unset fields anyway; only
		// the empty strings differ from the defaults.
		PatientID=0;
		AppointmentID =0;
		ClinicServiceMappingID =0;
		ClinicHospitalName="";
		PatientName ="";
		Age ="";
		Gender ="";
		BloodGroup ="";
		LastVisited ="";
		VisitedFor ="";
		IsOwner =false;
		IsService =false;
		IsApprovedByDoc =false;
		IsVisited =false;
		IsRejected =false;
	}
	
	public String Status;
	public int PatientID;
	public int AppointmentID;
	public int ClinicServiceMappingID;
	public String ClinicHospitalName;
	public String PatientName;
	public String Age;
	public String Gender;
	public String BloodGroup;
	public String LastVisited;
	public String VisitedFor;
	/**
	 * Each flag changes only through the constructors, its setter or direct field access; none is
	 * derived from another field.
	 */
	public boolean IsOwner;
	public boolean IsService;
	public boolean IsApprovedByDoc;
	public boolean IsVisited;
	public boolean IsRejected;
	
}
