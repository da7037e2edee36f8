/*
 * Turns a server's XML reply into a list of patient records. parseXML first runs the inherited
 * error check and throws ErrorResponseException if it reports an error. Otherwise it builds a DOM
 * from the string and makes one PatientInfoResponse per PatientInfo element. For each known tag it
 * copies in the text of the first matching descendant, converting PatientID, Age and CountryCode
 * to int. Any exception during parsing comes back as ErrorResponseException with the exception's
 * toString text, and callers read the records through getPatientInfoResponseObject once parseXML
 * returns.
 */
package ixrotec.app.medicotantra.xml;

import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.PatientInfoResponse;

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
 * Parser for the patient info response
 */
public class PatientInfoRequestParser extends Parser{

	/**
	 * Null until a parseXML call gets past the error check, then replaced by a new list on each
	 * such call; after a failure partway through parsing it still holds the records added before
	 * the failure.
	 */
	private ArrayList<PatientInfoResponse> patientInfoResponse;
	private String status = "";
	
	public PatientInfoRequestParser() {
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
		// Must come before isError so the check sees this response; an error response throws here,
		// before the list is replaced, so the getter still returns the previous call's list.
		parseForError(XMLResponse);
		if (isError()) {
			throw new ErrorResponseException(getErrorMessage());
		}

		patientInfoResponse = new ArrayList<PatientInfoResponse>();
		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// With this feature, any DOCTYPE makes parse throw, and the outer catch raises it
				// as an error response. A parser lacking the feature skips this and accepts DOCTYPEs.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// feature not supported by this parser
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			// Setting a character stream hands the parser already-decoded text from the String, so
			// the encoding named in any XML declaration is not used to decode bytes.
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(XMLResponse));
			Document doc = db.parse(is);

			// Searches the whole tree in document order, so PatientInfo elements at any depth are
			// found, nested ones included; a reply with none gives an empty list and no error.
			NodeList nodes = doc.getElementsByTagName("PatientInfo");
			for (int i = 0; i < nodes.getLength(); i++) {
				PatientInfoResponse objPatientInfoResponse = new PatientInfoResponse();			
				Element element = (Element) nodes.item(i);
				
				// Each lookup under element also reaches deeper descendants and only item(0) is
				// read, so of two Status tags the first in document order wins, and a missing tag
				// leaves that field untouched.
				NodeList statuss = element.getElementsByTagName("Status");
				if(statuss.getLength()!= 0){
					Element status = (Element) statuss.item(0);
					objPatientInfoResponse.setStatus(getCharacterDataFromElement(status).toString());
				}
				
				NodeList patientIDs = element.getElementsByTagName("PatientID");
				if(patientIDs.getLength()!= 0){
					Element patientID = (Element) patientIDs.item(0);
					// parseInt throws on an empty or non-numeric PatientID, Age or CountryCode,
					// which the catch below raises as an error response.
					objPatientInfoResponse.setPatientID(Integer.parseInt(getCharacterDataFromElement(patientID).toString()));
				}
				
				NodeList fNames = element.getElementsByTagName("FName");
				if(fNames.getLength()!= 0){
					Element fName = (Element) fNames.item(0);
					objPatientInfoResponse.setFName(getCharacterDataFromElement(fName).toString());
				}
				
				NodeList mNames = element.getElementsByTagName("MName");
				if(mNames.getLength()!= 0){
					Element mName = (Element) mNames.item(0);
					objPatientInfoResponse.setMName(getCharacterDataFromElement(mName).toString());
				}
				
				NodeList lNames = element.getElementsByTagName("LName");
				if(lNames.getLength()!= 0){
					Element lName = (Element) lNames.item(0);
					objPatientInfoResponse.setLName(getCharacterDataFromElement(lName).toString());
				}
				
				NodeList ages = element.getElementsByTagName("Age");
				if(ages.getLength()!= 0){
					Element age = (Element) ages.item(0);
					objPatientInfoResponse.setAge(Integer.parseInt(getCharacterDataFromElement(age).toString()));
				}
				
				NodeList genders = element.getElementsByTagName("Gender");
				if(genders.getLength()!= 0){
					Element gender = (Element) genders.item(0);
					objPatientInfoResponse.setGender(getCharacterDataFromElement(gender).toString());
				}
				
				NodeList mobiles = element.getElementsByTagName("Mobile");
				if(mobiles.getLength()!= 0){
					Element mobile = (Element) mobiles.item(0);
					objPatientInfoResponse.setMobile(getCharacterDataFromElement(mobile).toString());
				}
				
				NodeList bloodGroups = element.getElementsByTagName("BloodGroup");
				if(bloodGroups.getLength()!= 0){
					Element bloodGroup = (Element) bloodGroups.item(0);
					objPatientInfoResponse.setBloodGroup(getCharacterDataFromElement(bloodGroup).toString());
				}
				
				NodeList lastVisiteds = element.getElementsByTagName("LastVisited");
				if(lastVisiteds.getLength()!= 0){
					Element lastVisited = (Element) lastVisiteds.item(0);
					objPatientInfoResponse.setLastVisited(getCharacterDataFromElement(lastVisited).toString());
				}
				
				NodeList visitedFors = element.getElementsByTagName("VisitedFor");
				if(visitedFors.getLength()!= 0){
					Element visitedFor = (Element) visitedFors.item(0);
					objPatientInfoResponse.setVisitedFor(getCharacterDataFromElement(visitedFor).toString());
				}
				
				NodeList emails = element.getElementsByTagName("Email");
				if(emails.getLength()!= 0){
					Element email = (Element) emails.item(0);
					objPatientInfoResponse.setEmail(getCharacterDataFromElement(email).toString());
				}
				
				NodeList addresss = element.getElementsByTagName("Address");
				if(addresss.getLength()!= 0){
					Element address = (Element) addresss.item(0);
					objPatientInfoResponse.setAddress(getCharacterDataFromElement(address).toString());
				}
				
				NodeList cities = element.getElementsByTagName("City");
				if(cities.getLength()!= 0){
					Element city = (Element) cities.item(0);
					objPatientInfoResponse.setCity(getCharacterDataFromElement(city).toString());
				}
				
				NodeList states = element.getElementsByTagName("State");
				if(states.getLength()!= 0){
					Element state = (Element) states.item(0);
					objPatientInfoResponse.setState(getCharacterDataFromElement(state).toString());
				}
				
				NodeList countries = element.getElementsByTagName("Country");
				if(countries.getLength()!= 0){
					Element country = (Element) countries.item(0);
					objPatientInfoResponse.setCountry(getCharacterDataFromElement(country).toString());
				}
				
				NodeList countryCodes = element.getElementsByTagName("CountryCode");
				if(countryCodes.getLength()!= 0){
					Element countryCode = (Element) countryCodes.item(0);
					objPatientInfoResponse.setCountryCode(Integer.parseInt(getCharacterDataFromElement(countryCode).toString()));
				}
				
				// One record per PatientInfo element in document order, added even when it held
				// none of the known tags.
				patientInfoResponse.add(objPatientInfoResponse);
			}
		} catch (Exception e) {
			// toString puts the class name before the message, so an Age of "x" ends as
			// "java.lang.NumberFormatException: For input string: \"x\"".
			throw new ErrorResponseException(e.toString());
		}

	}
	
	/**
	 * Reads only the first child, and only if it is CharacterData (Text, CDATA section or
	 * Comment), so an empty element or one starting with a child element gives "", and
	 * <FName>A<![CDATA[B]]></FName> gives just "A".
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
	 * Returns the field itself, so a caller's changes to the list show up in later reads until the
	 * next parseXML replaces it.
	 */
	public ArrayList<PatientInfoResponse> getPatientInfoResponseObject(){
		return patientInfoResponse;
	}
	
}
