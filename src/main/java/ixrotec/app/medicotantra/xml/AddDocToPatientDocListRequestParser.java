/*
 * Turns an XML answer into a list of response objects that each carry a Status string. parseXML
 * first asks the base Parser to check the text for an error answer and throws if it finds one.
 * Otherwise it builds a DOM, takes every SetData element (or, when there is none, every
 * AddDocToPatientDocListResult element), and reads the first Status under each. The list is
 * created anew on each parseXML call, so the getter returns null before the first call and the
 * latest result after it.
 */
package ixrotec.app.medicotantra.xml;

import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.AddDocToPatientDocListResponse;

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

public class AddDocToPatientDocListRequestParser extends Parser {

	private ArrayList<AddDocToPatientDocListResponse> addDocToPatientDocListResponse;
	private String status;
	public AddDocToPatientDocListRequestParser() {
		status = "";
	}
	public boolean isError() {
		return super.isError();
	}
	public String getErrorMessage() {
		return super.getErrorMessage();
	}
	public void parseXML(String XMLResponse) throws ErrorResponseException {
		parseForError(XMLResponse);
		if( isError() ) {
			throw new ErrorResponseException(getErrorMessage());
		}else {

			addDocToPatientDocListResponse = new ArrayList<AddDocToPatientDocListResponse>();

			try {

				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				try {
					// With this feature on, any DOCTYPE in the answer makes db.parse throw, and
					// the catch at the end turns that into an ErrorResponseException.
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					// parser does not support this feature
				}
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(XMLResponse));


				Document doc = db.parse(is);


				NodeList nodes = null;

				// When both tag names occur, only the SetData elements are read.
				if(doc.getElementsByTagName("SetData").getLength() > 0){
					nodes = doc.getElementsByTagName("SetData"); 
				}else if(doc.getElementsByTagName("AddDocToPatientDocListResult").getLength() > 0){
					nodes = doc.getElementsByTagName("AddDocToPatientDocListResult");
				}
				for (int i = 0; i < nodes.getLength(); i++) {
					AddDocToPatientDocListResponse objAddDocToPatientDocListResponse = new AddDocToPatientDocListResponse();
					Element element = (Element) nodes.item(i);
					NodeList statuss = element.getElementsByTagName("Status");                                
					if(statuss.getLength() != 0){	
						Element status = (Element) statuss.item(0);
						objAddDocToPatientDocListResponse.setStatus(getCharacterDataFromElement(status));
					}                                                                                                        
					addDocToPatientDocListResponse.add(objAddDocToPatientDocListResponse);
				}


			}catch(Exception e) {
				throw new ErrorResponseException(e.toString());
			}

		}
	}

	/**
	 * Returns the text of the element's first child only when that child is text or CDATA:
	 * <Status>OK</Status> gives "OK", while <Status/> or a first child that is another element
	 * gives "".
	 */
	private  String getCharacterDataFromElement(Element line) {
		Node child = line.getFirstChild();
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


	public ArrayList<AddDocToPatientDocListResponse> getAddDocToPatientDocListResponseObject(){
		return addDocToPatientDocListResponse;
	}


}
