/*
 * Builds a list of PatientAppointmentsResponse objects from an appointments XML response, one per
 * AppointmentsInfo element in document order. parseXML first runs the inherited parseForError,
 * which throws the errordesc text when the response holds an <error> element. Otherwise it parses
 * a DOM tree and copies integer, text and boolean fields from the first matching descendant of
 * each appointment. Callers invoke parseXML, then fetch the list with
 * getPatientAppointmentsResponseObject.
 */
package ixrotec.app.medicotantra.xml;

import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.PatientAppointmentsResponse;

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

public class PatientAppointmentsRequestParser extends Parser {

	/**
	 * Null before the first parseXML call that passes the error check, then replaced by a new list
	 * on each such call; the getter exposes this same instance.
	 */
	private  ArrayList<PatientAppointmentsResponse> patientAppointmentsResponse;
	private String status="";

	/**
	 * Public wrapper over the protected base check; parseForError clears the flag on each
	 * non-error response, so it describes only the latest call.
	 */
	public boolean isError() {
		return super.isError();
	}

	public String getErrorMessage() {
		return super.getErrorMessage();
	}

	public PatientAppointmentsRequestParser() {
	}

	/**
	 * An error response throws before the list is replaced, so the previous result stays readable.
	 * Any later parse or number failure throws an ErrorResponseException too.
	 */
	public void parseXML(String XMLResponse) throws ErrorResponseException {

		// Passing null fails here with a NullPointerException from String.contains, before the
		// try, so it is not wrapped.
		parseForError(XMLResponse);
		if(isError())
			throw new ErrorResponseException(getErrorMessage());
		else
		{
			// Assigned ahead of the try, so when the fourth appointment has a bad CabinID, the
			// list still holds the first three as the exception leaves.
			patientAppointmentsResponse = new ArrayList<PatientAppointmentsResponse>();
		
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				// never load external entities referenced by the response
				db.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
				
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(XMLResponse));

				Document doc = db.parse(is);
				
				// Case-sensitive and matched at any depth; a response without AppointmentsInfo
				// elements yields an empty list.
				NodeList nodes = doc.getElementsByTagName("AppointmentsInfo");
				for (int i = 0; i < nodes.getLength(); i++) {
					PatientAppointmentsResponse objPatientAppointmentsResponse = new PatientAppointmentsResponse();
					Element element = (Element) nodes.item(i);
					
					// Each lookup searches all descendants of this appointment and takes the first
					// in document order. An absent tag skips the setter, leaving that field as the
					// new object has it.
					NodeList name = element.getElementsByTagName("PatientID");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					// Integer.parseInt does not trim. An empty element gives "", and spaces around
					// the digits also throw, failing the whole parse.
					objPatientAppointmentsResponse.setPatientID(Integer.parseInt(getCharacterDataFromElement(line)
							.toString()));}
					
					name = element.getElementsByTagName("AppointmentID");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objPatientAppointmentsResponse.setAppointmentID(Integer.parseInt(getCharacterDataFromElement(line)
							.toString()));}
					
					name = element.getElementsByTagName("ClinicHospitalName");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objPatientAppointmentsResponse.setClinicHospitalName(getCharacterDataFromElement(line)
							.toString());}
					
					name = element.getElementsByTagName("DoctorName");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objPatientAppointmentsResponse.setDoctorName(getCharacterDataFromElement(line)
							.toString());}
					
					name = element.getElementsByTagName("PatientName");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objPatientAppointmentsResponse.setPatientName(getCharacterDataFromElement(line)
							.toString());}
					
					name = element.getElementsByTagName("LastVisited");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objPatientAppointmentsResponse.setLastVisited(getCharacterDataFromElement(line)
							.toString());}
					
					name = element.getElementsByTagName("VisitedFor");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objPatientAppointmentsResponse.setVisitedFor(getCharacterDataFromElement(line)
							.toString());}
					
					// parseBoolean never throws: "TRUE" gives true, while "1", "yes", padded text
					// or an empty element give false.
					name = element.getElementsByTagName("IsApprovedByDoc");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objPatientAppointmentsResponse.setIsApprovedByDoc(Boolean.parseBoolean(getCharacterDataFromElement(line)
							.toString()));}
					
					name = element.getElementsByTagName("IsVisited");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objPatientAppointmentsResponse.setIsVisited(Boolean.parseBoolean(getCharacterDataFromElement(line)
							.toString()));}
					
					name = element.getElementsByTagName("IsRejected");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objPatientAppointmentsResponse.setIsRejected(Boolean.parseBoolean(getCharacterDataFromElement(line)
							.toString()));}
					
					// An empty token element here throws and fails the whole parse, unlike the
					// boolean flags.
					name = element.getElementsByTagName("ManualTokenNo");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objPatientAppointmentsResponse.setManualTokenNo(Integer.parseInt(getCharacterDataFromElement(line)
							.toString()));}
					
					name = element.getElementsByTagName("AutoTokenNo");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objPatientAppointmentsResponse.setAutoTokenNo(Integer.parseInt(getCharacterDataFromElement(line)
							.toString()));}
					
					// Read like the other numbers; a value beyond int range, such as 3000000000,
					// also throws NumberFormatException.
					name = element.getElementsByTagName("CurrentTokenNo");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objPatientAppointmentsResponse.setCurrentTokenNo(Integer.parseInt(getCharacterDataFromElement(line)
							.toString()));}
					
					name = element.getElementsByTagName("IsAutoToken");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objPatientAppointmentsResponse.setIsAutoToken(Boolean.parseBoolean(getCharacterDataFromElement(line)
							.toString()));}
					
					name = element.getElementsByTagName("IsUnderExamination");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objPatientAppointmentsResponse.setIsUnderExamination(Boolean.parseBoolean(getCharacterDataFromElement(line)
							.toString()));}
					
					name = element.getElementsByTagName("CabinID");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objPatientAppointmentsResponse.setCabinID(Integer.parseInt(getCharacterDataFromElement(line)
							.toString()));}
				
					patientAppointmentsResponse.add(objPatientAppointmentsResponse);
					
				}

			} catch (Exception e) {
				// The wrapped message is e.toString(), the exception class name followed by its
				// message, e.g. a NumberFormatException for a padded CabinID.
				throw new ErrorResponseException(e.toString());
			}
			 
		}
	}

	/**
	 * Reads only the first child: text or CDATA returns its data, an empty element returns "", and
	 * <VisitedFor>a<![CDATA[b]]></VisitedFor> returns just "a".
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
	
	/**
	 * Returns the live list, not a copy, so changes the caller makes are seen by later calls until
	 * the next parseXML replaces it.
	 */
	public  ArrayList<PatientAppointmentsResponse> getPatientAppointmentsResponseObject()
	{
		return patientAppointmentsResponse;
	}
}
