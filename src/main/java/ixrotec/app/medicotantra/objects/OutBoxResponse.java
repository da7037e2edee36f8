/*
 * Holds one sent-message record whose public fields are named exactly like the keys in the block
 * comment below. It has a full-argument constructor, a no-argument constructor that fills empty
 * defaults, and plain getters and setters over the same fields. No method validates or transforms
 * a value: each setter overwrites its field directly and each getter returns it unchanged.
 */
package ixrotec.app.medicotantra.objects;

public class OutBoxResponse {
    /*
        "MessageID": int
        "MessageType": int
        "ReceiverID": int
        "ReceiverType": int
        "Message": string
        "ReceiverName": string
        "SentDateTime": string
        "IsCommunication": bool
     */

    public int MessageID;
    public int MessageType;
    public int ReceiverID;
    public int ReceiverType;
    public String Message;
    public String ReceiverName;
    public String SentDateTime;
    public boolean IsCommunication;

    /**
     * Arguments are assigned by position, and the first four are all ints, so passing receiverID
     * where messageType belongs still compiles and silently stores the wrong value.
     */
    public OutBoxResponse(int messageID, int messageType, int receiverID, int receiverType, String message, String receiverName, String sentDateTime, boolean isCommunication) {
        MessageID = messageID;
        MessageType = messageType;
        ReceiverID = receiverID;
        ReceiverType = receiverType;
        Message = message;
        ReceiverName = receiverName;
        SentDateTime = sentDateTime;
        IsCommunication = isCommunication;
    }

    /**
     * The three String fields start as empty strings rather than null, so code reading Message,
     * ReceiverName or SentDateTime from a default instance can call String methods without a null
     * check; the int and boolean starting values equal Java's own field defaults.
     */
    public OutBoxResponse(){
        MessageID = 0;
        MessageType = 0;
        ReceiverID = 0;
        ReceiverType = 0;
        Message = "";
        ReceiverName = "";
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

    public int getReceiverID() {
        return ReceiverID;
    }

    public void setReceiverID(int receiverID) {
        ReceiverID = receiverID;
    }

    public int getReceiverType() {
        return ReceiverType;
    }

    public void setReceiverType(int receiverType) {
        ReceiverType = receiverType;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public void setReceiverName(String receiverName) {
        ReceiverName = receiverName;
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
