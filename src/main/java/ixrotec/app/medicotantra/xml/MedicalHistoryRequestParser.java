/*
 * Turns a medical-history XML response into a list of MedicalHistoryResponse objects, one per
 * MedicalHistory element in document order. The inherited parseForError runs first and throws its
 * errordesc text as an ErrorResponseException. Otherwise the JDK DOM parser builds the tree, and
 * the HistoryID and three treatment text fields are copied from each element's first matching
 * descendant. Results are read afterwards through getMedicalHistoryResponseObject.
 */
package ixrotec.app.medicotantra.xml;

import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.MedicalHistoryResponse;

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

public class MedicalHistoryRequestParser extends Parser {

	/**
	 * Null before the first parseXML call that gets past the error check; the getter returns this
	 * same list.
	 */
	private  ArrayList<MedicalHistoryResponse> medicalHistoryResponse;
	private String status="";

	public boolean isError() {
		return super.isError();
	}

	public String getErrorMessage() {
		return super.getErrorMessage();
	}

	public MedicalHistoryRequestParser() {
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
			// Replaced before parsing, so a failure partway through leaves only the records
			// completed earlier.
			medicalHistoryResponse = new ArrayList<MedicalHistoryResponse>();
		
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				// never load external entities referenced by the response
				db.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
				
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(XMLResponse));

				Document doc = db.parse(is);
				
				// Case-sensitive match; zero matches give an empty list, not an error.
				NodeList nodes = doc.getElementsByTagName("MedicalHistory");
				for (int i = 0; i < nodes.getLength(); i++) {
					MedicalHistoryResponse objMedicalHistoryResponse = new MedicalHistoryResponse();
					Element element = (Element) nodes.item(i);
					
					NodeList name = element.getElementsByTagName("HistoryID");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					// An empty or space-padded HistoryID makes parseInt throw, which fails the
					// whole parse.
					objMedicalHistoryResponse.setHistoryID(Integer.parseInt(getCharacterDataFromElement(line)
							.toString()));}
					
					// Text fields are copied untrimmed. An absent element leaves that field unset,
					// and an empty element sets "".
					name = element.getElementsByTagName("TreatmentDesc");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objMedicalHistoryResponse.setTreatmentDesc(getCharacterDataFromElement(line)
							.toString());}
					
					name = element.getElementsByTagName("TreatmentBy");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objMedicalHistoryResponse.setTreatmentBy(getCharacterDataFromElement(line)
							.toString());}
					
					name = element.getElementsByTagName("TreatmentTaken");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objMedicalHistoryResponse.setTreatmentTaken(getCharacterDataFromElement(line)
							.toString());}
					
					
				
					medicalHistoryResponse.add(objMedicalHistoryResponse);
					
				}

			} catch (Exception e) {
				throw new ErrorResponseException(e.toString());
			}
			 
		}
	}

	/**
	 * Returns the first child's data only when it is a character data node. An empty element has
	 * no first child and yields "", and text split across several child nodes is cut after the
	 * first.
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

	public String getStatus() {
		return status;
	}
	
	public  ArrayList<MedicalHistoryResponse> getMedicalHistoryResponseObject()
	{
		return medicalHistoryResponse;
	}
}
