/*
 * Converts an outbox XML response into OutBoxResponse objects, one per Outbox element in document
 * order. After the inherited parseForError check passes, a DOM tree is built. Four integer fields,
 * three text fields and one boolean flag are then read from each element's first matching
 * descendant. The list is replaced on every call that passes the error check and is read back
 * through getOutBoxResponseObject.
 */
package ixrotec.app.medicotantra.xml;

import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.OutBoxResponse;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class OutBoxRequestParser extends Parser {

	/**
	 * Null until a parseXML call passes the error check; the getter returns this list itself.
	 */
	private  ArrayList<OutBoxResponse> outBoxResponse;
	private String status="";

	public boolean isError() {
		return super.isError();
	}

	public String getErrorMessage() {
		return super.getErrorMessage();
	}

	public OutBoxRequestParser() {
	}

	/**
	 * An error response throws before the list is replaced, so the previous result stays readable.
	 * Other failures throw an ErrorResponseException too.
	 */
	public void parseXML(String XMLResponse) throws ErrorResponseException {

		parseForError(XMLResponse);
		if(isError())
			throw new ErrorResponseException(getErrorMessage());
		else
		{
			// Set before the try, so a failure on the third Outbox element leaves the first two in
			// the list while the exception propagates.
			outBoxResponse = new ArrayList<OutBoxResponse>();
		
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				// never load external entities referenced by the response
				db.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
				
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(XMLResponse));

				Document doc = db.parse(is);
				
				// Tag names match exactly, so an element spelled OutBox is not picked up; Message
				// and MessageID are likewise distinct tags.
				NodeList nodes = doc.getElementsByTagName("Outbox");
				for (int i = 0; i < nodes.getLength(); i++) {
					OutBoxResponse objOutBoxResponse = new OutBoxResponse();
					Element element = (Element) nodes.item(i);
					
					NodeList name = element.getElementsByTagName("MessageID");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					// parseInt throws on "" or surrounding spaces, which fails the whole
					// parse.
					objOutBoxResponse.setMessageID(Integer.parseInt(getCharacterDataFromElement(line)
							.toString()));}
					
					name = element.getElementsByTagName("MessageType");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objOutBoxResponse.setMessageType(Integer.parseInt(getCharacterDataFromElement(line)
							.toString()));}
					
					name = element.getElementsByTagName("ReceiverID");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objOutBoxResponse.setReceiverID(Integer.parseInt(getCharacterDataFromElement(line)
							.toString()));}
					
					name = element.getElementsByTagName("ReceiverType");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objOutBoxResponse.setReceiverType(Integer.parseInt(getCharacterDataFromElement(line)
							.toString()));}
					
					name = element.getElementsByTagName("Message");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objOutBoxResponse.setMessage(getCharacterDataFromElement(line)
							.toString());}
					
					name = element.getElementsByTagName("ReceiverName");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objOutBoxResponse.setReceiverName(getCharacterDataFromElement(line)
							.toString());}
					
					name = element.getElementsByTagName("SentDateTime");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objOutBoxResponse.setSentDateTime(getCharacterDataFromElement(line)
							.toString());}
					
					// Boolean.parseBoolean never throws: only "true" in any letter case gives
					// true, so "1", "yes", " true" or an empty element all give false.
					name = element.getElementsByTagName("IsCommunication");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objOutBoxResponse.setIsCommunication(Boolean.parseBoolean(getCharacterDataFromElement(line)
							.toString()));}
				
					outBoxResponse.add(objOutBoxResponse);
					
				}

			} catch (Exception e) {
				// Parser configuration, XML syntax and number format failures all end here,
				// reported as the wrapped exception's class name and message.
				throw new ErrorResponseException(e.toString());
			}
			 
		}
	}

	/**
	 * Returns the first child's data when it is a character data node and "" otherwise, which
	 * covers an empty element like <Message/>.
	 */
	private String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		String data;

		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			data = cd.getData();
		} else {
			data = "";
		}

		return data;
	}

	/**
	 * Returns the status field, which this class sets only in its initializer.
	 */
	public String getStatus() {
		return status;
	}
	
	public  ArrayList<OutBoxResponse> getOutBoxResponseObject()
	{
		return outBoxResponse;
	}
}
