/*
 * Parses an approve/reject answer into ApproveRejectResponse objects. After the base Parser's
 * error check, every ApproveReject element becomes one object holding the first Status found under
 * it. An answer without ApproveReject elements gives an empty list.
 */
package ixrotec.app.medicotantra.xml;

import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.ApproveRejectResponse;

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

public class ApproveRejectRequestParser extends Parser {

	/**
	 * A new list is made on each parseXML call, and the field is null until the first one.
	 */
	private ArrayList<ApproveRejectResponse> approveRejectResponse;
	private String status;
	public ApproveRejectRequestParser() {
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

			approveRejectResponse = new ArrayList<ApproveRejectResponse>();

			try {

				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				try {
					// A DOCTYPE makes the parse fail, which is caught below and raised as an
					// error response.
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					// parser does not support this feature
				}
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(XMLResponse));


				Document doc = db.parse(is);



				// The search covers the whole document, so ApproveReject elements at any depth are
				// collected, in document order.
				NodeList nodes = doc.getElementsByTagName("ApproveReject"); 
				for (int i = 0; i < nodes.getLength(); i++) {
					ApproveRejectResponse objApproveRejectResponse = new ApproveRejectResponse();
					Element element = (Element) nodes.item(i);
					NodeList statuss = element.getElementsByTagName("Status");                                
					if(statuss.getLength() != 0){	
						Element status = (Element) statuss.item(0);
						objApproveRejectResponse.setStatus(getCharacterDataFromElement(status));
					}                                        
					approveRejectResponse.add(objApproveRejectResponse);
				}


			}catch(Exception e) {
				// Any parse or DOM failure is rethrown with e.toString(), which includes the
				// exception's class name.
				throw new ErrorResponseException(e.toString());
			}

		}
	}

	/**
	 * A text or CDATA first child gives its data, e.g. <Status>Approved</Status> gives "Approved";
	 * an empty element gives "".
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


	public ArrayList<ApproveRejectResponse> getApproveRejectResponseObject(){
		return approveRejectResponse;
	}


}
