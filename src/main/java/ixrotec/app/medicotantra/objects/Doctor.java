/*
 * Holds one doctor's ID, name and mobile as public fields, starting at 0 and ""; Mobile has a
 * setter but no getter.
 */
package ixrotec.app.medicotantra.objects;

/**
 * A doctor suggested by the booking screen's doctor field.
 */
public class Doctor {
	public int DocID;
	public String Name;
	public String Mobile;

	public Doctor() {
		DocID = 0;
		Name = "";
		Mobile = "";
	}

	public int getDocID() {
		return DocID;
	}

	public void setDocID(int docID) {
		DocID = docID;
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
