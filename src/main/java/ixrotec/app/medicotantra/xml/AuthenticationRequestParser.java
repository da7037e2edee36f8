/*
 * Reads an answer whose result elements are GetPatientIDResult, MatchVerificationCodePatientResult
 * or AddPatientFamilyResult into PatientInfoResponse objects, each with a Status, PatientID and
 * VerificationAttempts. parseXML runs the base Parser's error check, then builds a DOM and takes
 * the elements of the first of those tag names found, in that order. Each chosen element yields
 * one object, filled from the first matching descendant of each field tag. Any failure after the
 * error check becomes an ErrorResponseException carrying e.toString().
 */
package ixrotec.app.medicotantra.xml;

import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.PatientInfoResponse;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AuthenticationRequestParser extends Parser {

    /**
     * Holds the last parse's entries. A new list is made on each parseXML call, and the field is
     * null before the first.
     */
    private ArrayList<PatientInfoResponse> patientInfoResponse;
    private String status;

    public AuthenticationRequestParser() {
        status = "";
    }

    @Override
    public boolean isError() {
        return super.isError();
    }

    @Override
    public String getErrorMessage() {
        return super.getErrorMessage();
    }

    @Override
    public void parseXML(String XMLResponse) throws ErrorResponseException {
        parseForError(XMLResponse);
        // The base class's check runs before the DOM parse, so an error answer never reaches the
        // tag lookup.
        if (isError()) {
            throw new ErrorResponseException(getErrorMessage());
        } else {

            patientInfoResponse = new ArrayList<PatientInfoResponse>();

            try {

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                try {
                    // Any DOCTYPE makes the parse throw. That lands in the catch below, which
                    // raises it as an error response.
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    // parser does not support this feature
                }
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(XMLResponse));

                Document doc = db.parse(is);

                NodeList nodes = null;

                // Priority follows the if order: with both GetPatientIDResult and
                // AddPatientFamilyResult present, only the GetPatientIDResult elements are read.
                if (doc.getElementsByTagName("GetPatientIDResult").getLength() > 0) {
                    nodes = doc.getElementsByTagName("GetPatientIDResult");
                } else if (doc.getElementsByTagName("MatchVerificationCodePatientResult").getLength() > 0) {
                    nodes = doc.getElementsByTagName("MatchVerificationCodePatientResult");
                } else if (doc.getElementsByTagName("AddPatientFamilyResult").getLength() > 0) {
                    nodes = doc.getElementsByTagName("AddPatientFamilyResult");
                }

                for (int i = 0; i < nodes.getLength(); i++) {
                    PatientInfoResponse objPatientInfoResponse = new PatientInfoResponse();
                    Element element = (Element) nodes.item(i);
                    NodeList statuss = element.getElementsByTagName("Status");
                    if (statuss.getLength() != 0) {
                        Element status = (Element) statuss.item(0);
                        // getCharacterDataFromElement already returns a String, so toString()
                        // yields the same text.
                        objPatientInfoResponse.setStatus(getCharacterDataFromElement(status).toString());
                    }
                    // Only the first PatientID under the element counts; later ones are ignored.
                    NodeList docIDs = element.getElementsByTagName("PatientID");
                    if (docIDs.getLength() != 0) {
                        Element docID = (Element) docIDs.item(0);
                        // Integer.parseInt throws on "" or non-digits, which the catch below
                        // raises as an error response.
                        objPatientInfoResponse.setPatientID(Integer.parseInt(getCharacterDataFromElement(docID).toString()));
                    }
                    // VerificationAttempts follows the same parseInt rule, e.g. "3" gives 3, while
                    // "three" or "" fails the whole parse.
                    NodeList verificationAttemptss = element.getElementsByTagName("VerificationAttempts");
                    if (verificationAttemptss.getLength() != 0) {
                        Element verificationAttempts = (Element) verificationAttemptss.item(0);
                        objPatientInfoResponse.setVerificationAttempts(Integer.parseInt(getCharacterDataFromElement(verificationAttempts).toString()));
                    }
                    // Each object is added even when none of the three tags is present.
                    patientInfoResponse.add(objPatientInfoResponse);
                }

            } catch (Exception e) {
                throw new ErrorResponseException(e.toString());
            }

        }
    }

    /**
     * Returns the first child's data only when it is text or CDATA. <PatientID>42</PatientID>
     * gives "42", and an empty PatientID gives "", which parseInt then rejects.
     */
    private String getCharacterDataFromElement(Element line) {
        Node child = line.getFirstChild();
        String data = "";
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            data = cd.getData();
        }
        return data;
    }

    /**
     * Returns the constructor's value; parseXML stores each Status on the response objects
     * instead.
     */
    public String getStatus() {
        return status;
    }

    /**
     * Hands back the stored list itself, not a copy.
     */
    public ArrayList<PatientInfoResponse> getAuthenticationResponseObject() {
        return patientInfoResponse;
    }

}
