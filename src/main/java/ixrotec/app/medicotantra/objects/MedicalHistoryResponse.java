/*
 * Mutable data holder for one medical history entry: an id and three treatment texts, with public
 * fields mirrored by plain getters and setters and no checks on any value.
 */
package ixrotec.app.medicotantra.objects;

public class MedicalHistoryResponse {
	public int HistoryID;
	public String TreatmentDesc;
	public String TreatmentBy;
	public String TreatmentTaken;
	
	public MedicalHistoryResponse(int historyID, String treatmentDesc,
			String treatmentBy, String treatmentTaken) {
		HistoryID = historyID;
		TreatmentDesc = treatmentDesc;
		TreatmentBy = treatmentBy;
		TreatmentTaken = treatmentTaken;
	}
	
	/**
	 * Sets the id to 0 and each text to empty, so no getter returns null unless a setter or direct
	 * field write later stores null.
	 */
	public MedicalHistoryResponse() {
		HistoryID = 0;
		TreatmentDesc = "";
		TreatmentBy = "";
		TreatmentTaken = "";
	}
	
	public int getHistoryID() {
		return HistoryID;
	}
	public void setHistoryID(int historyID) {
		HistoryID = historyID;
	}
	public String getTreatmentDesc() {
		return TreatmentDesc;
	}
	public void setTreatmentDesc(String treatmentDesc) {
		TreatmentDesc = treatmentDesc;
	}
	public String getTreatmentBy() {
		return TreatmentBy;
	}
	public void setTreatmentBy(String treatmentBy) {
		TreatmentBy = treatmentBy;
	}
	public String getTreatmentTaken() {
		return TreatmentTaken;
	}
	public void setTreatmentTaken(String treatmentTaken) {
		TreatmentTaken = treatmentTaken;
	}
}
