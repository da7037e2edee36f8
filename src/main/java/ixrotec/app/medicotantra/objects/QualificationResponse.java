/*
 * Pairs a qualification id with its name. The public fields match the keys in the block comment,
 * and the getters and setters read and write them with no checks.
 */
package ixrotec.app.medicotantra.objects;

public class QualificationResponse {
    /*
        "QualificationID": int
        "QualificationName" : string
     */

    public int QualificationID;
    public String QualificationName;

    public QualificationResponse(int qualificationID, String qualificationName) {
        QualificationID = qualificationID;
        QualificationName = qualificationName;
    }

    /**
     * QualificationName starts as an empty string rather than null, so a default instance can be
     * shown or compared without a null check.
     */
    public QualificationResponse(){
        QualificationID = 0;
        QualificationName = "";
    }

    public int getQualificationID() {
        return QualificationID;
    }

    public void setQualificationID(int qualificationID) {
        QualificationID = qualificationID;
    }

    public String getQualificationName() {
        return QualificationName;
    }

    public void setQualificationName(String qualificationName) {
        QualificationName = qualificationName;
    }
}
