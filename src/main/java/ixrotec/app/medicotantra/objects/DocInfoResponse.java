/*
 * Mutable data holder for a doctor's profile as received in a response: ids and verification
 * counters, contact and name texts, residence details, specialization and qualification texts, and
 * last-visit details. Every field is public and has a plain getter and setter that store and
 * return values unchanged. A full constructor fills every field, and an empty one sets most fields
 * to blanks.
 */
package ixrotec.app.medicotantra.objects;

public class DocInfoResponse {
	public String Status;
	public int DocID;
	public int VerificationCode;
	public int VerificationAttempts;
	public String Mobile;
	public String Email;
	public String FName;
	public String MName;
	public String LName;
	public String LicenseNumber;
	public String ResAddress1;
	public String ResAddress2;
	public String ResContactNo;
	/**
	 * SpecIDs and QualIDs are held as single strings; nothing in this class splits or parses them.
	 */
	public String SpecIDs;
	public String QualIDs;
	public String CurrentClinic;
	public String Specializations;
	public String LastVisited;
	public String VisitedFor;
	
	/**
	 * Parameter order differs from field order: specializations, lastVisited and visitedFor come
	 * before currentClinic, which is last, so positional callers must follow this list rather than
	 * the field list.
	 */
	public DocInfoResponse(String status, int docID, int verificationCode,
			int verificationAttempts, String mobile, String email,
			String fName, String mName, String lName, String licenseNumber,
			String resAddress1, String resAddress2, String resContactNo,
			String specIDs, String qualIDs, String specializations,
		String lastVisited,	String visitedFor, String currentClinic) {
		Status = status;
		DocID = docID;
		VerificationCode = verificationCode;
		VerificationAttempts = verificationAttempts;
		Mobile = mobile;
		Email = email;
		FName = fName;
		MName = mName;
		LName = lName;
		LicenseNumber = licenseNumber;
		ResAddress1 = resAddress1;
		ResAddress2 = resAddress2;
		ResContactNo = resContactNo;
		SpecIDs = specIDs;
		QualIDs = qualIDs;
		Specializations = specializations;
		LastVisited =lastVisited;
		VisitedFor =visitedFor;
		CurrentClinic =currentClinic;
	}
	
	/**
	 * Sets Status and most strings to empty and the ids and counters to 0, but never touches
	 * Specializations, LastVisited or VisitedFor, which therefore stay null.
	 */
	public DocInfoResponse() {
		super();
		Status = "";
		DocID = 0;
		VerificationCode = 0;
		VerificationAttempts = 0;
		Mobile = "";
		Email = "";
		FName = "";
		MName = "";
		LName = "";
		LicenseNumber = "";
		ResAddress1 = "";
		ResAddress2 = "";
		ResContactNo = "";
		SpecIDs = "";
		QualIDs = "";
		CurrentClinic = "";
	}
	
	/**
	 * Accessors below store and return values as given, with no validation or trimming.
	 */
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public int getDocID() {
		return DocID;
	}
	public void setDocID(int docID) {
		DocID = docID;
	}
	public int getVerificationCode() {
		return VerificationCode;
	}
	public void setVerificationCode(int verificationCode) {
		VerificationCode = verificationCode;
	}
	public int getVerificationAttempts() {
		return VerificationAttempts;
	}
	public void setVerificationAttempts(int verificationAttempts) {
		VerificationAttempts = verificationAttempts;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public String getMName() {
		return MName;
	}
	public void setMName(String mName) {
		MName = mName;
	}
	public String getLName() {
		return LName;
	}
	public void setLName(String lName) {
		LName = lName;
	}
	public String getLicenseNumber() {
		return LicenseNumber;
	}
	public void setLicenseNumber(String licenseNumber) {
		LicenseNumber = licenseNumber;
	}
	public String getResAddress1() {
		return ResAddress1;
	}
	public void setResAddress1(String resAddress1) {
		ResAddress1 = resAddress1;
	}
	public String getResAddress2() {
		return ResAddress2;
	}
	public void setResAddress2(String resAddress2) {
		ResAddress2 = resAddress2;
	}
	public String getResContactNo() {
		return ResContactNo;
	}
	public void setResContactNo(String resContactNo) {
		ResContactNo = resContactNo;
	}
	public String getSpecIDs() {
		return SpecIDs;
	}
	public void setSpecIDs(String specIDs) {
		SpecIDs = specIDs;
	}
	public String getQualIDs() {
		return QualIDs;
	}
	public void setQualIDs(String qualIDs) {
		QualIDs = qualIDs;
	}
	/**
	 * getSpecializations, getLastVisited and getVisitedFor return null on an object built with the
	 * empty constructor, since it never sets those fields.
	 */
	public String getSpecializations() {
		return Specializations;
	}
	public void setSpecializations(String specializations) {
		Specializations = specializations;
	}

	public String getLastVisited() {
		return LastVisited;
	}
	public void setLastVisited(String lastVisited) {
		LastVisited = lastVisited;
	}
	public String getVisitedFor(){
		return VisitedFor;
	}
	public void setVisitedFor(String visitedFor){
		VisitedFor =visitedFor;
	}
	public String getCurrentClinic() {
		return CurrentClinic;
	}
	public void setCurrentClinic(String currentClinic) {
		CurrentClinic = currentClinic;
	}
	
}
