/*
 * Turns a server's XML reply into a list of QualificationResponse objects, one per Qualification
 * element, each holding an int QualificationID and a QualificationName. parseXML runs the
 * inherited error check first and throws ErrorResponseException on an error. It then parses the
 * string into a DOM and reads the first matching descendant of each tag. Any failure along the way
 * is rethrown as ErrorResponseException.
 */
package ixrotec.app.medicotantra.xml;

import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.QualificationResponse;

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
 * Parser for the qualification response
 */
public class QualificationRequestParser extends Parser{

	/**
	 * Replaced on every parseXML call that passes the error check; null before that.
	 */
	private ArrayList<QualificationResponse> qualificationResponse;
	private String status = "";
	
	public QualificationRequestParser() {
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
     * @param XMLResponse This is the full response doc from the server as String
     */
	@Override
	public void parseXML(String XMLResponse) throws ErrorResponseException {
		// Checked before the list is replaced, so an error response leaves the previous result in
		// place.
		parseForError(XMLResponse);
		if (isError()) {
			throw new ErrorResponseException(getErrorMessage());
		}

		qualificationResponse = new ArrayList<QualificationResponse>();
		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Any DOCTYPE then makes parse throw, which the outer catch turns into an error
				// response; a parser without this feature accepts DOCTYPEs.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// feature not supported by this parser
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(XMLResponse));
			Document doc = db.parse(is);

			// Collects Qualification elements at any depth in document order; none yields an empty
			// list.
			NodeList nodes = doc.getElementsByTagName("Qualification");
			for (int i = 0; i < nodes.getLength(); i++) {
				QualificationResponse objQualificationResponse = new QualificationResponse();			
				Element element = (Element) nodes.item(i);
					
				// Only item(0) is read, so the first QualificationID in document order under this
				// element wins.
				NodeList qualificationIDs = element.getElementsByTagName("QualificationID");
				if(qualificationIDs.getLength()!= 0){
					Element qualificationID = (Element) qualificationIDs.item(0);
					// An empty or non-numeric QualificationID throws, and the catch raises that as
					// an error response.
					objQualificationResponse.setQualificationID(Integer.parseInt(getCharacterDataFromElement(qualificationID).toString()));
				}
					
				NodeList qualificationNames = element.getElementsByTagName("QualificationName");
				if(qualificationNames.getLength()!= 0){
					Element qualificationName = (Element) qualificationNames.item(0);
					objQualificationResponse.setQualificationName(getCharacterDataFromElement(qualificationName).toString());
				}
				
				// Appended even if neither tag was found.
				qualificationResponse.add(objQualificationResponse);
			}
		} catch (Exception e) {
			// Records parsed before the failure stay in the list.
			throw new ErrorResponseException(e.toString());
		}

	}
		
	/**
	 * Takes only the first child and only if it is CharacterData, so
	 * <QualificationName></QualificationName> gives "".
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
	
	public String getStatus(){
		return status;
	}
	
	/**
	 * Returns the list the parser holds, so caller edits persist until the next parse.
	 */
	public ArrayList<QualificationResponse> getQualificationResponseObject(){
		return qualificationResponse;
	}
	
}
