/*
 * Mutable data holder for one inbox message: message and sender ids, numeric message and sender
 * kinds, the message text, sender name, sent time as text and a communication flag. Fields are
 * public and also exposed through plain getters and setters. The full constructor takes values in
 * the same order as the fields are declared.
 */
package ixrotec.app.medicotantra.objects;

public class InBoxResponse {

	public int MessageID;
	/**
	 * MessageType and SenderType are raw ints; this class gives no meaning to their values and
	 * accepts any number.
	 */
	public int MessageType;
	public int SenderID;
	public int SenderType;
	public String Message;
	public String SenderName;
	/**
	 * SentDateTime is stored as text and never parsed here, so its format is whatever the caller
	 * supplies.
	 */
	public String SentDateTime;
	public boolean IsCommunication;
	
	public InBoxResponse(int messageID, int messageType, int senderID,
			int senderType, String message, String senderName,
			String sentDateTime, boolean isCommunication) {
		MessageID = messageID;
		MessageType = messageType;
		SenderID = senderID;
		SenderType = senderType;
		Message = message;
		SenderName = senderName;
		SentDateTime = sentDateTime;
		IsCommunication = isCommunication;
	}
	
	/**
	 * Numbers start at 0, strings at empty and the flag at false, so no getter returns null on an
	 * empty-built object.
	 */
	public InBoxResponse() {
		MessageID = 0;
		MessageType = 0;
		SenderID = 0;
		SenderType = 0;
		Message = "";
		SenderName = "";
		SentDateTime = "";
		IsCommunication = false;
	}

	public int getMessageID() {
		return MessageID;
	}

	public void setMessageID(int messageID) {
		MessageID = messageID;
	}

	public int getMessageType() {
		return MessageType;
	}

	public void setMessageType(int messageType) {
		MessageType = messageType;
	}

	public int getSenderID() {
		return SenderID;
	}

	public void setSenderID(int senderID) {
		SenderID = senderID;
	}

	public int getSenderType() {
		return SenderType;
	}

	public void setSenderType(int senderType) {
		SenderType = senderType;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getSenderName() {
		return SenderName;
	}

	public void setSenderName(String senderName) {
		SenderName = senderName;
	}

	public String getSentDateTime() {
		return SentDateTime;
	}

	public void setSentDateTime(String sentDateTime) {
		SentDateTime = sentDateTime;
	}

	public boolean isIsCommunication() {
		return IsCommunication;
	}

	public void setIsCommunication(boolean isCommunication) {
		IsCommunication = isCommunication;
	}
}
