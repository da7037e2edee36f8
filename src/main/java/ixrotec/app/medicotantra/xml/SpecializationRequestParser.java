/*
 * Turns a server's XML reply into a list of SpecializationResponse objects, one per Specialization
 * element, each with an int SpecializationID and a SpecName. parseXML first runs the inherited
 * error check and throws ErrorResponseException if it reports an error. It then parses the string
 * into a DOM and reads the first matching descendant of each tag. Text is gathered from all direct
 * character-data children of a tag, not only the first. Any failure is rethrown as
 * ErrorResponseException.
 */
package ixrotec.app.medicotantra.xml;

import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.SpecializationResponse;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Parser for the specialization response
 */
public class SpecializationRequestParser extends Parser{

	private ArrayList<SpecializationResponse> specializationResponse;
	private String status = "";
	
	public SpecializationRequestParser() {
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
		parseForError(XMLResponse);
		if (isError()) {
			throw new ErrorResponseException(getErrorMessage());
		}

		// Set only after the error check passes; null before the first such call.
		specializationResponse = new ArrayList<SpecializationResponse>();
		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// When supported, any DOCTYPE makes parse throw, and the outer catch turns that
				// into an error response.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// feature not supported by this parser
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(XMLResponse));
			Document doc = db.parse(is);

			// Finds Specialization elements at every depth in document order; none gives an empty
			// list.
			NodeList nodes = doc.getElementsByTagName("Specialization");
			for (int i = 0; i < nodes.getLength(); i++) {
				SpecializationResponse objSpecializationResponse = new SpecializationResponse();			
				Element element = (Element) nodes.item(i);
				
				NodeList specializationIDs = element.getElementsByTagName("SpecializationID");
				if(specializationIDs.getLength()!= 0){
					Element specializationID = (Element) specializationIDs.item(0);
					// An empty or non-numeric SpecializationID throws, and the catch raises that
					// as an error response.
					objSpecializationResponse.setSpecializationID(Integer.parseInt(getCharacterDataFromElement(specializationID).toString()));
				}
				
				NodeList specNames = element.getElementsByTagName("SpecName");
				if(specNames.getLength()!= 0){
					Element specName = (Element) specNames.item(0);
					objSpecializationResponse.setSpecName(getCharacterDataFromElement(specName).toString());
				}
				
				// Added in document order even when neither tag was present.
				specializationResponse.add(objSpecializationResponse);
			}
		} catch (Exception e) {
			// Records parsed before the failure remain in the list.
			throw new ErrorResponseException(e.toString());
		}

	}
		
	/**
	 * Joins every direct CharacterData child in order, so <SpecName>A<![CDATA[B]]></SpecName>
	 * gives "AB" and <SpecName>A<!--c--></SpecName> gives "Ac"; text inside child elements is
	 * skipped and an empty element gives "".
	 */
	private String getCharacterDataFromElement(Element line) {
		NodeList childs = line.getChildNodes();
		String str="";
		for(int i=0;i<childs.getLength();i++){
			if(childs.item(i) instanceof CharacterData){
			CharacterData cd = (CharacterData) childs.item(i);
			str+=cd.getData();
			}
		}
		return str;
	}	
	
	public String getStatus(){
		return status;
	}
	
	/**
	 * Hands back the parser's own list, so caller changes last until the next parse.
	 */
	public ArrayList<SpecializationResponse> getSpecializationResponseObject(){
		return specializationResponse;
	}
	
}
