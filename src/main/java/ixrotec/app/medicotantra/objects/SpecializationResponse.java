/*
 * Pairs a specialization id with its name. The public fields match the keys listed below, and each
 * accessor reads or writes them directly.
 */
package ixrotec.app.medicotantra.objects;

public class SpecializationResponse {
    /*
        "SpecializationID" : int,
        "SpecName" : string
     */

    public int SpecializationID;
    public String SpecName;

    public SpecializationResponse(int specializationID, String specName) {
        SpecializationID = specializationID;
        SpecName = specName;
    }

    /**
     * SpecName starts as an empty string instead of null, and the id starts at 0.
     */
    public SpecializationResponse(){
        SpecializationID = 0;
        SpecName = "";
    }

    public int getSpecializationID() {
        return SpecializationID;
    }

    public void setSpecializationID(int specializationID) {
        SpecializationID = specializationID;
    }

    public String getSpecName() {
        return SpecName;
    }

    public void setSpecName(String specName) {
        SpecName = specName;
    }
}
