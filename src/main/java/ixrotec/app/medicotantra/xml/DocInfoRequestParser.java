/*
 * Turns a server XML reply into a list of DocInfoResponse objects, one per DocInfo element.
 * parseXML first lets the inherited Parser check the reply and throws ErrorResponseException if an
 * error is flagged. Otherwise it builds a DOM with DOCTYPE declarations refused. For each DocInfo
 * it copies the text of the first matching descendant of each known tag into the matching setter.
 * Text comes from getCharacterDataFromElement, which joins the element's character-data children.
 * getDocInfoResponseObject returns null until parseXML has got past the error check.
 */
package ixrotec.app.medicotantra.xml;

import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.DocInfoResponse;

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
 * Parses XML response for DocInfo from server.
 */
public class DocInfoRequestParser extends Parser {
	/**
	 * Filled by parseXML and returned as is by the getter. It is replaced by a new list on each
	 * call that gets past the error check, so after a failure inside parsing it holds the entries
	 * built so far.
	 */
	private ArrayList<DocInfoResponse> docInfoResponse;
	private String status="";
	
	/**
	 * Only delegates to Parser; parseXML reads it straight after parseForError.
	 */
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
		// Must run before the DOM parse. An error reply throws here with the Parser's message, and
		// the list field keeps its old value, which is null on a first call.
		parseForError(XMLResponse);
		
		if (isError()) {
			throw new ErrorResponseException(getErrorMessage());
		}
		
		// A new list per call, so entries from an earlier reply never carry over.
		docInfoResponse = new ArrayList<DocInfoResponse>();
		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Any response carrying a DOCTYPE then fails to parse. The catch below raises
				// that as an error response.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser; entity expansion is still turned off below
			}
			// Entity references stay as reference nodes instead of being replaced by their text.
			// Such nodes are not CharacterData, so getCharacterDataFromElement leaves their text
			// out.
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			// The reply is read as characters from a StringReader, so an encoding named in the XML
			// prolog does not change how it is decoded.
			is.setCharacterStream(new StringReader(XMLResponse));
			Document doc = db.parse(is);
			
			// Matches the exact, case-sensitive name at any depth, in document order. A reply with
			// no DocInfo gives an empty list, not an error.
			NodeList nodes = doc.getElementsByTagName("DocInfo");
			
			for (int i = 0; i < nodes.getLength(); i++) {
				DocInfoResponse objDocInfoResponse = new DocInfoResponse();
				// Each lookup below searches all descendants of this element and takes the first
				// in document order. So a tag nested inside an earlier child wins over a later
				// direct child. An absent tag leaves that field as DocInfoResponse set it.
				Element element = (Element) nodes.item(i);
				
				NodeList statuss = element.getElementsByTagName("Status");
				if (statuss.getLength() != 0) {
					Element status = (Element) statuss.item(0);
					objDocInfoResponse.setStatus(getCharacterDataFromElement(status)
				    .toString());	
				}
				
				NodeList docIDs = element.getElementsByTagName("DocID");
				if (docIDs.getLength() != 0) {
					Element docID = (Element) docIDs.item(0);
					// parseInt accepts no surrounding whitespace or empty text. Both " 42" and ""
					// throw, and the catch below raises that as an error response.
					objDocInfoResponse.setDocID(Integer.parseInt(getCharacterDataFromElement(docID)
				    .toString()));	
				}
				
				NodeList mobiles = element.getElementsByTagName("Mobile");
				if (mobiles.getLength() != 0) {
					Element mobile = (Element) mobiles.item(0);
					objDocInfoResponse.setMobile(getCharacterDataFromElement(mobile)
				    .toString());	
				}
				
				NodeList emails = element.getElementsByTagName("Email");
				if (emails.getLength() != 0) {
					Element email = (Element) emails.item(0);
					objDocInfoResponse.setEmail(getCharacterDataFromElement(email)
				    .toString());	
				}
				
				NodeList fNames = element.getElementsByTagName("FName");
				if (fNames.getLength() != 0) {
					Element fName = (Element) fNames.item(0);
					objDocInfoResponse.setFName(getCharacterDataFromElement(fName)
				    .toString());
				}
				
				NodeList mNames = element.getElementsByTagName("MName");
				if (mNames.getLength() != 0) {
					Element mName = (Element) mNames.item(0);
					objDocInfoResponse.setMName(getCharacterDataFromElement(mName)
				    .toString());
				}
				
				NodeList lNames = element.getElementsByTagName("LName");
				if (lNames.getLength() != 0) {
					Element lName = (Element) lNames.item(0);
					objDocInfoResponse.setLName(getCharacterDataFromElement(lName)
				    .toString());
				}
				
				NodeList licenseNumbers = element.getElementsByTagName("LicenseNumber");
				if (licenseNumbers.getLength() != 0) {
					Element licenseNumber = (Element) licenseNumbers.item(0);
					objDocInfoResponse.setLicenseNumber(getCharacterDataFromElement(licenseNumber)
				    .toString());
				}
				
				NodeList resAddress1s = element.getElementsByTagName("ResAddress1");
				if (resAddress1s.getLength() != 0) {
					Element resAddress1 = (Element) resAddress1s.item(0);
					objDocInfoResponse.setResAddress1(getCharacterDataFromElement(resAddress1)
				    .toString());
				}
				
				NodeList resAddress2s = element.getElementsByTagName("ResAddress2");
				if (resAddress2s.getLength() != 0) {
					Element resAddress2 = (Element) resAddress2s.item(0);
					objDocInfoResponse.setResAddress2(getCharacterDataFromElement(resAddress2)
				    .toString());
				}
				
				NodeList resContactNos = element.getElementsByTagName("ResContactNo");
				if (resContactNos.getLength() != 0) {
					Element resContactNo = (Element) resContactNos.item(0);
					objDocInfoResponse.setResContactNo(getCharacterDataFromElement(resContactNo)
				    .toString());
				}
				
				NodeList specIDss = element.getElementsByTagName("SpecIDs");
				if (specIDss.getLength() != 0) {
					Element specIDs = (Element) specIDss.item(0);
					objDocInfoResponse.setSpecIDs(getCharacterDataFromElement(specIDs)
				    .toString());
				}
				
				NodeList qualIDss = element.getElementsByTagName("QualIDs");
				if (qualIDss.getLength() != 0) {
					Element qualIDs = (Element) qualIDss.item(0);
					objDocInfoResponse.setQualIDs(getCharacterDataFromElement(qualIDs)
				    .toString());
				}
				
				NodeList specializationss = element.getElementsByTagName("Specializations");
				if (specializationss.getLength() != 0) {
					Element specializations = (Element) specializationss.item(0);
					objDocInfoResponse.setSpecializations(getCharacterDataFromElement(specializations)
				    .toString());
				}
				
				NodeList lastVisiteds = element.getElementsByTagName("LastVisited");
				if (lastVisiteds.getLength() != 0) {
					Element lastVisited = (Element) lastVisiteds.item(0);
					objDocInfoResponse.setLastVisited(getCharacterDataFromElement(lastVisited)
				    .toString());
				}
				
				NodeList visitedFors = element.getElementsByTagName("VisitedFor");
				if (visitedFors.getLength() != 0) {
					Element visitedFor = (Element) visitedFors.item(0);
					objDocInfoResponse.setVisitedFor(getCharacterDataFromElement(visitedFor)
				    .toString());
				}
				
				NodeList currentClinics = element.getElementsByTagName("CurrentClinic");
				if (currentClinics.getLength() != 0) {
					Element currentClinic = (Element) currentClinics.item(0);
					objDocInfoResponse.setCurrentClinic(getCharacterDataFromElement(currentClinic)
				    .toString());
				}
				
				// Reached only when every tag of this entry has parsed, so no half-filled entry is
				// ever added.
				docInfoResponse.add(objDocInfoResponse);
			}
		} catch (Exception e) {
				// e.toString() gives the exception class name plus its message, for example the
				// NumberFormatException text for a bad DocID.
				throw new ErrorResponseException(e.toString());
		}
	}
	
	/**
     * @param line: Element from XML response
     * @return String data from element
     */
	private String getCharacterDataFromElement(Element line) {
		// Walks only direct children and appends the data of each CharacterData one. So "ab"
		// followed by a CDATA section "cd" yields "abcd". Text inside child elements is left out,
		// and an empty element yields "".
		NodeList childs = line.getChildNodes();
		String str = "";
		
		for (int i = 0; i < childs.getLength(); i++) {
			if (childs.item(i) instanceof CharacterData) {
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
	 * Returns the live list, not a copy, so changes made by the caller show up in this parser's
	 * field.
	 */
	public ArrayList<DocInfoResponse> getDocInfoResponseObject(){
		return docInfoResponse;
	}
}
