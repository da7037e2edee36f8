/*
 * Holds one appointment record with sixteen public fields named exactly like the keys in the block
 * comment below: identifiers, display names, visit details, three status flags and token and cabin
 * numbers. Values enter through the full constructor, the empty-default constructor or the
 * setters, and leave through the getters or the public fields directly. Every accessor is a direct
 * read or write with no checks, so the class enforces no relation between fields.
 */
package ixrotec.app.medicotantra.objects;

public class PatientAppointmentsResponse {
    /*
        "PatientID": int,
        "AppointmentID": int,
        "ClinicHospitalName": string
        "DoctorName": string,
        "PatientName": string,
        "LastVisited" : string,
        "VisitedFor" : string,
        "IsApprovedByDoc": bool,
        "IsVisited": bool,
        "IsRejected": bool,
        "ManualTokenNo": Int,
        "AutoTokenNo" : int,
        "CurrentTokenNo" : int,
        "IsAutoToken": bool,
        "IsUnderExamination": bool,
        "CabinID": int
     */

    public int PatientID;
    public int AppointmentID;
    public String ClinicHospitalName;
    public String DoctorName;
    public String PatientName;
    public String LastVisited;
    public String VisitedFor;
    /**
     * IsApprovedByDoc, IsVisited and IsRejected are independent booleans, and nothing here stops
     * any combination, for example approved and rejected both being true at once.
     */
    public boolean IsApprovedByDoc;
    public boolean IsVisited;
    public boolean IsRejected;
    /**
     * ManualTokenNo, AutoTokenNo and CurrentTokenNo are stored next to the IsAutoToken flag with
     * nothing in this class relating them, so a default instance reports 0 for every token number
     * and false for the flag.
     */
    public int ManualTokenNo;
    public int AutoTokenNo;
    public int CurrentTokenNo;
    public boolean IsAutoToken;
    public boolean IsUnderExamination;
    public int CabinID;

    /**
     * The sixteen arguments are assigned by position and come in runs of one type: three booleans,
     * then three ints, then two booleans. Swapping two neighbours in a run, such as manualTokenNo
     * and autoTokenNo, compiles and stores the values in the wrong fields.
     */
    public PatientAppointmentsResponse(int patientID, int appointmentID, String clinicHospitalName, String doctorName, String patientName, String lastVisited, String visitedFor, boolean isApprovedByDoc, boolean isVisited, boolean isRejected, int manualTokenNo, int autoTokenNo, int currentTokenNo, boolean isAutoToken, boolean isUnderExamination, int cabinID) {
        PatientID = patientID;
        AppointmentID = appointmentID;
        ClinicHospitalName = clinicHospitalName;
        DoctorName = doctorName;
        PatientName = patientName;
        LastVisited = lastVisited;
        VisitedFor = visitedFor;
        IsApprovedByDoc = isApprovedByDoc;
        IsVisited = isVisited;
        IsRejected = isRejected;
        ManualTokenNo = manualTokenNo;
        AutoTokenNo = autoTokenNo;
        CurrentTokenNo = currentTokenNo;
        IsAutoToken = isAutoToken;
        IsUnderExamination = isUnderExamination;
        CabinID = cabinID;
    }

    /**
     * Every String field starts as an empty string rather than null, so display code can read the
     * name, visit and clinic fields of a default instance without a null check; the ints start at
     * 0 and the booleans at false.
     */
    public PatientAppointmentsResponse(){
        PatientID = 0;
        AppointmentID = 0;
        ClinicHospitalName = "";
        DoctorName = "";
        PatientName = "";
        LastVisited = "";
        VisitedFor = "";
        IsApprovedByDoc = false;
        IsVisited = false;
        IsRejected = false;
        ManualTokenNo = 0;
        AutoTokenNo = 0;
        CurrentTokenNo = 0;
        IsAutoToken = false;
        IsUnderExamination = false;
        CabinID = 0;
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

    public String getClinicHospitalName() {
        return ClinicHospitalName;
    }

    public void setClinicHospitalName(String clinicHospitalName) {
        ClinicHospitalName = clinicHospitalName;
    }

    public String getDoctorName() {
        return DoctorName;
    }

    public void setDoctorName(String doctorName) {
        DoctorName = doctorName;
    }

    public String getPatientName() {
        return PatientName;
    }

    public void setPatientName(String patientName) {
        PatientName = patientName;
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
     * The getter puts the is prefix in front of the field name IsApprovedByDoc, which gives
     * isIsApprovedByDoc; every boolean getter below follows the same pattern, so a lookup for
     * isApprovedByDoc finds nothing.
     */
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

    public int getManualTokenNo() {
        return ManualTokenNo;
    }

    public void setManualTokenNo(int manualTokenNo) {
        ManualTokenNo = manualTokenNo;
    }

    public int getAutoTokenNo() {
        return AutoTokenNo;
    }

    public void setAutoTokenNo(int autoTokenNo) {
        AutoTokenNo = autoTokenNo;
    }

    public int getCurrentTokenNo() {
        return CurrentTokenNo;
    }

    public void setCurrentTokenNo(int currentTokenNo) {
        CurrentTokenNo = currentTokenNo;
    }

    public boolean isIsAutoToken() {
        return IsAutoToken;
    }

    public void setIsAutoToken(boolean isAutoToken) {
        IsAutoToken = isAutoToken;
    }

    public boolean isIsUnderExamination() {
        return IsUnderExamination;
    }

    public void setIsUnderExamination(boolean isUnderExamination) {
        IsUnderExamination = isUnderExamination;
    }

    public int getCabinID() {
        return CabinID;
    }

    public void setCabinID(int cabinID) {
        CabinID = cabinID;
    }
}
