/*
 * Builds a list of InBoxResponse objects, one per Inbox element in a server XML reply. parseXML
 * first lets the inherited Parser flag an error reply and throws ErrorResponseException if it
 * does. Otherwise it parses the DOM with DOCTYPE declarations refused. For each Inbox it fills
 * four integer fields, three text fields and one boolean from the first matching descendant of
 * each tag. Any failure during parsing is rethrown as ErrorResponseException, and the list is read
 * through getInBoxResponseObject once parseXML has returned.
 */
package ixrotec.app.medicotantra.xml;

import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.InBoxResponse;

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
 * Parses XML response for Inbox from server.
 */
public class InBoxRequestParser extends Parser {
	private ArrayList<InBoxResponse> inBoxResponse;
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
		// Runs before the list is replaced, so an error reply leaves the previous list, or null,
		// in place.
		parseForError(XMLResponse);
		
		if (isError()) {
			throw new ErrorResponseException(getErrorMessage());
		}
		
		inBoxResponse = new ArrayList<InBoxResponse>();
		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// With this set, a reply carrying a DOCTYPE fails in db.parse below and is
				// rethrown from the outer catch.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser; entity expansion is still turned off below
			}
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(XMLResponse));
			Document doc = db.parse(is);
			
			// Matches the tag name exactly, so "InBox" or "inbox" elements are not found and the
			// list stays empty.
			NodeList nodes = doc.getElementsByTagName("Inbox");
			
			for (int i = 0; i < nodes.getLength(); i++) {
				InBoxResponse objInBoxResponse = new InBoxResponse();
				Element element = (Element) nodes.item(i);
				
				NodeList messageIDs = element.getElementsByTagName("MessageID");
				if (messageIDs.getLength() != 0) {
					Element messageID = (Element) messageIDs.item(0);
					// MessageID, MessageType, SenderID and SenderType all go through parseInt.
					// Text like " 7" or "" throws, and the catch below raises that as an error
					// response.
					objInBoxResponse.setMessageID(Integer.parseInt(getCharacterDataFromElement(messageID)
				    .toString()));	
				}
				
				NodeList messageTypes = element.getElementsByTagName("MessageType");
				if (messageTypes.getLength() != 0) {
					Element messageType = (Element) messageTypes.item(0);
					objInBoxResponse.setMessageType(Integer.parseInt(getCharacterDataFromElement(messageType)
				    .toString()));	
				}
				
				NodeList senderIDs = element.getElementsByTagName("SenderID");
				if (senderIDs.getLength() != 0) {
					Element senderID = (Element) senderIDs.item(0);
					objInBoxResponse.setSenderID(Integer.parseInt(getCharacterDataFromElement(senderID)
				    .toString()));	
				}
				
				NodeList senderTypes = element.getElementsByTagName("SenderType");
				if (senderTypes.getLength() != 0) {
					Element senderType = (Element) senderTypes.item(0);
					objInBoxResponse.setSenderType(Integer.parseInt(getCharacterDataFromElement(senderType)
				    .toString()));	
				}
				
				// Only elements named exactly Message match. MessageID and MessageType are
				// different names and are not picked up here.
				NodeList messages = element.getElementsByTagName("Message");
				if (messages.getLength() != 0) {
					Element message = (Element) messages.item(0);
					objInBoxResponse.setMessage(getCharacterDataFromElement(message)
				    .toString());
				}
				
				NodeList senderNames = element.getElementsByTagName("SenderName");
				if (senderNames.getLength() != 0) {
					Element senderName = (Element) senderNames.item(0);
					objInBoxResponse.setSenderName(getCharacterDataFromElement(senderName)
				    .toString());
				}
				
				NodeList sentDateTimes = element.getElementsByTagName("SentDateTime");
				if (sentDateTimes.getLength() != 0) {
					Element sentDateTime = (Element) sentDateTimes.item(0);
					objInBoxResponse.setSentDateTime(getCharacterDataFromElement(sentDateTime)
				    .toString());
				}
				
				NodeList isCommunications = element.getElementsByTagName("IsCommunication");
				if (isCommunications.getLength() != 0) {
					Element isCommunication = (Element) isCommunications.item(0);
					// parseBoolean gives true only for "true" in any case. "1" or "" give false
					// rather than an error.
					objInBoxResponse.setIsCommunication(Boolean.parseBoolean(getCharacterDataFromElement(isCommunication)
				    .toString()));	
				}
				
				// Reached only when every integer field of this entry has parsed. A bad MessageID
				// stops the loop, with earlier entries already in the list.
				inBoxResponse.add(objInBoxResponse);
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
		// Only the first child is read, so "<Message>a<![CDATA[b]]></Message>" gives "a". An empty
		// element gives "", which makes parseInt throw for the integer tags.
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
	 * Returns the live list rather than a copy.
	 */
	public ArrayList<InBoxResponse> getInBoxResponseObject(){
		return inBoxResponse;
	}
}
