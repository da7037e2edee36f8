/*
 * Mutable data holder for a doctor's settings: a status text, the doctor id and three on/off
 * flags, each readable and writable both directly and through plain accessors.
 */
package ixrotec.app.medicotantra.objects;

public class DocSettingsInfoResponse {
	public String Status;
	public int DocID;
	public boolean IsPanic;
	public boolean IsCommunication;
	public boolean IsAutopilot;
	
	public DocSettingsInfoResponse(String status, int docID, boolean isPanic,
			boolean isCommunication, boolean isAutopilot) {
		Status = status;
		DocID = docID;
		IsPanic = isPanic;
		IsCommunication = isCommunication;
		IsAutopilot = isAutopilot;
	} 
	
	/**
	 * IsAutopilot starts as true while the other two flags start as false, so an empty-built
	 * object reports autopilot on and the rest off.
	 */
	public DocSettingsInfoResponse() {
		Status = "";
		DocID = 0;
		IsPanic = false;
		IsCommunication = false;
		IsAutopilot = true;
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

	/**
	 * Flag getters use an is prefix before the field name, which gives names such as isIsPanic.
	 */
	public boolean isIsPanic() {
		return IsPanic;
	}

	public void setIsPanic(boolean isPanic) {
		IsPanic = isPanic;
	}

	public boolean isIsCommunication() {
		return IsCommunication;
	}

	public void setIsCommunication(boolean isCommunication) {
		IsCommunication = isCommunication;
	}

	public boolean isIsAutopilot() {
		return IsAutopilot;
	}

	public void setIsAutopilot(boolean isAutopilot) {
		IsAutopilot = isAutopilot;
	}
}
