/*
 * Turns a server's XML reply into a list of PatientSettingsResponse objects, one per
 * PatientSettings element, each filled from its Status, DocID (as an int) and DoctorName tags.
 * parseXML runs the inherited error check before anything else and throws ErrorResponseException
 * if it reports an error. Any exception while building the DOM or reading fields is rethrown as
 * ErrorResponseException too. Results are read through getPatientSettingsResponseObject after
 * parseXML returns.
 */
package ixrotec.app.medicotantra.xml;

import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.PatientSettingsResponse;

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

/**
 * Parser for the patient settings response
 */
public class PatientSettingsRequestParser extends Parser {

    /**
     * Null before the first parseXML call that passes the error check; each such call swaps in a
     * new list, which keeps any records added before a mid-parse failure.
     */
    private ArrayList<PatientSettingsResponse> patientSettingsResponse;
    private String status = "";

    public PatientSettingsRequestParser() {
    }

    @Override
    public boolean isError() {
        return super.isError();
    }

    @Override
    public String getErrorMessage() {
        return super.getErrorMessage();
    }

    /**
     * This method parses XML response doc from server and initializes corresponding objects
     *
     * @param XMLResponse This is the full response doc from the server as String
     */
    @Override
    public void parseXML(String XMLResponse) throws ErrorResponseException {
        // Runs first so isError reflects this response; on an error the method throws before the
        // list is replaced.
        parseForError(XMLResponse);
        if (isError()) {
            throw new ErrorResponseException(getErrorMessage());
        }

        patientSettingsResponse = new ArrayList<PatientSettingsResponse>();

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // Rejects any DOCTYPE when the parser supports this. A rejected document ends in
                // the catch below, which raises it as an error response.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // feature not supported by this parser
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(XMLResponse));
            Document doc = db.parse(is);

            // Matches PatientSettings elements anywhere in the tree in document order; none gives
            // an empty list, not an error.
            NodeList nodes = doc.getElementsByTagName("PatientSettings");
            for (int i = 0; i < nodes.getLength(); i++) {
                PatientSettingsResponse objPatientSettingsResponse = new PatientSettingsResponse();
                Element element = (Element) nodes.item(i);

                // Searches all descendants of this element and keeps only the first match, so a
                // Status nested deeper still counts when it comes first in document order.
                NodeList statuss = element.getElementsByTagName("Status");
                if (statuss.getLength() != 0) {
                    Element status = (Element) statuss.item(0);
                    objPatientSettingsResponse.setStatus(getCharacterDataFromElement(status).toString());
                }

                NodeList docIDs = element.getElementsByTagName("DocID");
                if (docIDs.getLength() != 0) {
                    Element docID = (Element) docIDs.item(0);
                    // An empty or non-numeric DocID throws here, and the catch below raises that as
                    // an error response.
                    objPatientSettingsResponse.setDocID(Integer.parseInt(getCharacterDataFromElement(docID).toString()));
                }

                NodeList doctorNames = element.getElementsByTagName("DoctorName");
                if (doctorNames.getLength() != 0) {
                    Element doctorName = (Element) doctorNames.item(0);
                    objPatientSettingsResponse.setDoctorName(getCharacterDataFromElement(doctorName).toString());
                }

                // Added whether or not any of the three tags were found.
                patientSettingsResponse.add(objPatientSettingsResponse);
            }
        } catch (Exception e) {
            // The message is the exception's class name plus its message, e.g. a DocID of "7a"
            // gives "java.lang.NumberFormatException: For input string: \"7a\"".
            throw new ErrorResponseException(e.toString());
        }

    }

    /**
     * Returns the first child's data only when that child is CharacterData; no child, or an
     * element first, gives "", and any text after the first child is dropped.
     */
    private String getCharacterDataFromElement(Element line) {
        Node child = (Node) line.getFirstChild();
        String data = "";
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            data = cd.getData();
        }
        return data;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Hands out the live list, not a copy.
     */
    public ArrayList<PatientSettingsResponse> getPatientSettingsResponseObject() {
        return patientSettingsResponse;
    }

}
