/*
 * Holds a status string with a doctor's id and name. The public fields match the keys listed
 * below, and each accessor is a direct read or write with no checks.
 */
package ixrotec.app.medicotantra.objects;

public class PatientSettingsResponse {
    /*
        "Status":"string",
        "DocID": int,
        "DoctorName": string,
     */

    public String Status;
    public int DocID;
    public String DoctorName;

    public PatientSettingsResponse(String status, int docID, String doctorName) {
        Status = status;
        DocID = docID;
        DoctorName = doctorName;
    }

    /**
     * The strings start empty instead of null, so a default instance has a usable Status and
     * DoctorName and a DocID of 0.
     */
    public PatientSettingsResponse(){
        Status = "";
        DocID = 0;
        DoctorName = "";
    }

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

    public String getDoctorName() {
        return DoctorName;
    }

    public void setDoctorName(String doctorName) {
        DoctorName = doctorName;
    }
}
