/*
 * Holds one clinic's details and visiting schedule as a plain data object whose public fields and
 * matching getters and setters reach the same values, so code may use either route.
 */
package ixrotec.app.medicotantra.objects;

/**
 * One clinic of a doctor with its schedule. VisitType is "D" for daily, "W" for weekly on the
 * days whose flags are set, and anything else for the dates listed in DaysandDates.
 */
public class ClinicInfoResponse {
	/**
	 * Stays 0 until setClinicID is called.
	 */
	public int ClinicID;
	public String ClinicHospitalName;
	/**
	 * Times are kept as the text received; nothing here parses them or checks their format.
	 */
	public String FromTime;
	public String ToTime;
	public String VisitType;
	/**
	 * The constructor leaves the seven day flags alone, so they start false, the Java default for
	 * boolean fields.
	 */
	public boolean Sunday;
	public boolean Monday;
	public boolean Tuesday;
	public boolean Wednesday;
	public boolean Thursday;
	public boolean Friday;
	public boolean Saturday;
	public String DaysandDates;

	/**
	 * Every String field starts as "", so its getter returns non-null text until a setter stores
	 * null.
	 */
	public ClinicInfoResponse() {
		ClinicID = 0;
		ClinicHospitalName = "";
		FromTime = "";
		ToTime = "";
		VisitType = "";
		DaysandDates = "";
	}

	public int getClinicID() {
		return ClinicID;
	}

	public void setClinicID(int clinicID) {
		ClinicID = clinicID;
	}

	public String getClinicHospitalName() {
		return ClinicHospitalName;
	}

	public void setClinicHospitalName(String clinicHospitalName) {
		ClinicHospitalName = clinicHospitalName;
	}

	public String getFromTime() {
		return FromTime;
	}

	public void setFromTime(String fromTime) {
		FromTime = fromTime;
	}

	public String getToTime() {
		return ToTime;
	}

	public void setToTime(String toTime) {
		ToTime = toTime;
	}

	public String getVisitType() {
		return VisitType;
	}

	public void setVisitType(String visitType) {
		VisitType = visitType;
	}

	public boolean isSunday() {
		return Sunday;
	}

	public void setSunday(boolean sunday) {
		Sunday = sunday;
	}

	public boolean isMonday() {
		return Monday;
	}

	public void setMonday(boolean monday) {
		Monday = monday;
	}

	public boolean isTuesday() {
		return Tuesday;
	}

	public void setTuesday(boolean tuesday) {
		Tuesday = tuesday;
	}

	public boolean isWednesday() {
		return Wednesday;
	}

	public void setWednesday(boolean wednesday) {
		Wednesday = wednesday;
	}

	public boolean isThursday() {
		return Thursday;
	}

	public void setThursday(boolean thursday) {
		Thursday = thursday;
	}

	public boolean isFriday() {
		return Friday;
	}

	public void setFriday(boolean friday) {
		Friday = friday;
	}

	public boolean isSaturday() {
		return Saturday;
	}

	public void setSaturday(boolean saturday) {
		Saturday = saturday;
	}

	public String getDaysandDates() {
		return DaysandDates;
	}

	public void setDaysandDates(String daysandDates) {
		DaysandDates = daysandDates;
	}
}
