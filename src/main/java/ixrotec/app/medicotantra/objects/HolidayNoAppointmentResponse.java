/*
 * Mutable data holder for a doctor's no-appointment period: a status text, doctor id, start and
 * end date texts and a note, with public fields mirrored by plain getters and setters.
 */
package ixrotec.app.medicotantra.objects;

public class HolidayNoAppointmentResponse {
	public String Status;
	public int DocID;
	/**
	 * FromDate and ToDate are kept as plain text; nothing here parses them or checks that one
	 * comes before the other.
	 */
	public String FromDate;
	public String ToDate;
	public String Note;
	
	public HolidayNoAppointmentResponse(String status, int docID,
			String fromDate, String toDate, String note) {
		super();
		Status = status;
		DocID = docID;
		FromDate = fromDate;
		ToDate = toDate;
		Note = note;
	}
	
	/**
	 * Every String starts empty rather than null and DocID starts at 0, so getters on an
	 * empty-built object never return null.
	 */
	public HolidayNoAppointmentResponse() {
		Status = "";
		DocID = 0;
		FromDate = "";
		ToDate = "";
		Note = "";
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

	public String getFromDate() {
		return FromDate;
	}

	public void setFromDate(String fromDate) {
		FromDate = fromDate;
	}

	public String getToDate() {
		return ToDate;
	}

	public void setToDate(String toDate) {
		ToDate = toDate;
	}

	public String getNote() {
		return Note;
	}

	public void setNote(String note) {
		Note = note;
	}
}
