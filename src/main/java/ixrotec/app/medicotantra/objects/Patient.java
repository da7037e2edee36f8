/*
 * Holds one family member's ID, name and mobile as public fields starting at 0 and ""; ID and name
 * have getters and setters, Mobile only a setter.
 */
package ixrotec.app.medicotantra.objects;

/**
 * A family member suggested by the booking screen's member field.
 */
public class Patient {
	public int PatientID;
	public String Name;
	public String Mobile;

	public Patient() {
		PatientID = 0;
		Name = "";
		Mobile = "";
	}

	public int getPatientID() {
		return PatientID;
	}

	public void setPatientID(int patientID) {
		PatientID = patientID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}
}
