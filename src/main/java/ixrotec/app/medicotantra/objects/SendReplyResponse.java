package ixrotec.app.medicotantra.objects;

/**
 * The service's answer status, read by its parser from the Status element.
 */
public class SendReplyResponse {
	public String Status;

	public SendReplyResponse() {
		Status = "";
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}
}
