/*
 * Builds a list of DocSettingsInfoResponse objects from a server XML reply, one per Settings
 * element. parseXML lets the inherited Parser flag an error reply first and throws if it does.
 * Otherwise it parses the DOM with DOCTYPE declarations refused. It then fills Status, DocID and
 * three boolean flags from the first matching descendant of each tag, taking text from that
 * element's first child only. getDocSettingsInfoResponseObject returns null until parseXML has got
 * past the error check.
 */
package ixrotec.app.medicotantra.xml;

import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.DocSettingsInfoResponse;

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
 * Parses XML response for DocSettingsInfo from server.
 */
public class DocSettingsInfoRequestParser extends Parser {
	private ArrayList<DocSettingsInfoResponse> docSettingsInfoResponse;
	private String status="";
	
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
		// An error reply throws here before the list field is replaced, so the getter still
		// returns the previous result.
		parseForError(XMLResponse);
		
		if (isError()) {
			throw new ErrorResponseException(getErrorMessage());
		}
		
		docSettingsInfoResponse = new ArrayList<DocSettingsInfoResponse>();
		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// With this on, a reply that has a DOCTYPE fails in db.parse and reaches the outer
				// catch.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser; entity expansion is still turned off below
			}
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(XMLResponse));
			Document doc = db.parse(is);
			
			NodeList nodes = doc.getElementsByTagName("Settings");
			
			for (int i = 0; i < nodes.getLength(); i++) {
				DocSettingsInfoResponse objDocSettingsInfoResponse = new DocSettingsInfoResponse();
				Element element = (Element) nodes.item(i);
				
				NodeList statuss = element.getElementsByTagName("Status");
				if (statuss.getLength() != 0) {
					Element status = (Element) statuss.item(0);
					objDocSettingsInfoResponse.setStatus(getCharacterDataFromElement(status)
				    .toString());	
				}
				
				NodeList docIDs = element.getElementsByTagName("DocID");
				if (docIDs.getLength() != 0) {
					Element docID = (Element) docIDs.item(0);
					// Text such as " 42" or "" makes parseInt throw. The catch below raises that
					// as an error response.
					objDocSettingsInfoResponse.setDocID(Integer.parseInt(getCharacterDataFromElement(docID)
				    .toString()));	
				}
				
				// Boolean.parseBoolean never throws. Only "true" in any letter case gives true, so
				// "1", "yes", "" or " true" all give false.
				NodeList isPanics = element.getElementsByTagName("IsPanic");
				if (isPanics.getLength() != 0) {
					Element isPanic = (Element) isPanics.item(0);
					objDocSettingsInfoResponse.setIsPanic(Boolean.parseBoolean(getCharacterDataFromElement(isPanic)
				    .toString()));
				}
				
				// The tag string picks the setter here and below: IsCommunication feeds
				// setIsCommunication and IsAutoPilot feeds setIsAutopilot. Tag matching is
				// case-sensitive, so a tag spelled IsAutopilot would be ignored.
				NodeList emails = element.getElementsByTagName("IsCommunication");
				if (emails.getLength() != 0) {
					Element email = (Element) emails.item(0);
					objDocSettingsInfoResponse.setIsCommunication(Boolean.parseBoolean(getCharacterDataFromElement(email)
				    .toString()));
				}
				
				NodeList fNames = element.getElementsByTagName("IsAutoPilot");
				if (fNames.getLength() != 0) {
					Element fName = (Element) fNames.item(0);
							objDocSettingsInfoResponse.setIsAutopilot(Boolean.parseBoolean(getCharacterDataFromElement(fName)
				    .toString()));
				}
				
				docSettingsInfoResponse.add(objDocSettingsInfoResponse);
			}
		} catch (Exception e) {
				throw new ErrorResponseException(e.toString());
		}
	}
	
	/**
     * @param line: Element from XML response
     * @return String data from element
     */
	private String getCharacterDataFromElement(Element line) {
		// Only the first child counts, so "<DocID>12<![CDATA[3]]></DocID>" gives "12". An empty
		// element, or one whose first child is a nested element, gives "".
		Node child = line.getFirstChild();
		String data = "";
		 
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			data = cd.getData();
		}
		
		return data;
	}
	
	public String getStatus(){
		return status;
	}
	
	/**
	 * Returns the live list. Entries added before a mid-parse exception stay in it.
	 */
	public ArrayList<DocSettingsInfoResponse> getDocSettingsInfoResponseObject(){
		return docSettingsInfoResponse;
	}
}
