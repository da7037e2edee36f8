/*
 * Turns a server's XML reply to a contact referral into a list of SendContactsResponse objects
 * that carry a Status. parseXML first runs the inherited error check and throws
 * ErrorResponseException if it reports an error. It then parses the string into a DOM and takes
 * its records from ReferContacts elements, or else from ReferContactsResult elements. Parsing
 * failures come back as ErrorResponseException.
 */
package ixrotec.app.medicotantra.xml;

import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.SendContactsResponse;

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
 * Parser for the refer contacts response
 */
public class SendContactsRequestParser extends Parser {

    private ArrayList<SendContactsResponse> sendContactsResponse;
    private String status = "";

    public SendContactsRequestParser() {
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
        parseForError(XMLResponse);
        if (isError()) {
            throw new ErrorResponseException(getErrorMessage());
        }

        // A new list per call that passes the error check; before any such call the getter returns
        // null.
        sendContactsResponse = new ArrayList<SendContactsResponse>();

        // Everything from here to the loop's end is covered by one catch, so each failure reaches
        // the caller as ErrorResponseException.
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // Rejects any DOCTYPE when supported. A rejected document ends in the catch below,
                // which raises it as an error response.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // feature not supported by this parser
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(XMLResponse));
            Document doc = db.parse(is);

            NodeList nodes = null;
            // ReferContacts takes priority: with two ReferContacts and one ReferContactsResult
            // present, only the two ReferContacts become records.
            if (doc.getElementsByTagName("ReferContacts").getLength() > 0) {
                nodes = doc.getElementsByTagName("ReferContacts");
            } else if (doc.getElementsByTagName("ReferContactsResult").getLength() > 0) {
                nodes = doc.getElementsByTagName("ReferContactsResult");
            }

            for (int i = 0; i < nodes.getLength(); i++) {
                SendContactsResponse objSendContactsResponse = new SendContactsResponse();
                Element element = (Element) nodes.item(i);

                // Descendant search under the chosen element; the first Status in document order
                // is used, and without one the record is still added with its status unset.
                NodeList statuss = element.getElementsByTagName("Status");
                if (statuss.getLength() != 0) {
                    Element status = (Element) statuss.item(0);
                    objSendContactsResponse.setStatus(getCharacterDataFromElement(status).toString());
                }

                sendContactsResponse.add(objSendContactsResponse);
            }
        } catch (Exception e) {
            // Message is the exception's class name and message; records added earlier stay in the
            // list.
            throw new ErrorResponseException(e.toString());
        }
    }

    /**
     * First child only, and only if it is CharacterData, so <Status>ok<!--x--></Status> yields
     * "ok" and an empty Status yields "".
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
     * Returns the live list rather than a copy.
     */
    public ArrayList<SendContactsResponse> getSendContactsResponseObject() {
        return sendContactsResponse;
    }

}
