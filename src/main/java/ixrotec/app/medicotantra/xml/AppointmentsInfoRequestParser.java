/*
 * Reads an appointments answer into a list of AppointmentsInfoResponse objects, one per
 * AppointmentsInfo element, or one per AddAppointmentResult element when no AppointmentsInfo is
 * present. parseXML first lets the base Parser check the text for an error answer, then builds a
 * DOM. For each chosen element it copies the first matching descendant of each field tag into a
 * new object through its setter. Text fields are stored as read, the three IDs go through
 * Integer.parseInt and the five Is flags go through Boolean.parseBoolean. Any failure after the
 * error check, from the XML parse to a bad number, is raised as one ErrorResponseException.
 */
package ixrotec.app.medicotantra.xml;

import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.AppointmentsInfoResponse;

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

public class AppointmentsInfoRequestParser extends Parser {

	/**
	 * Replaced by a fresh list on each parseXML call, and null before the first call.
	 */
	private ArrayList<AppointmentsInfoResponse> appointmentsInfoResponse;
	private String status;
	public AppointmentsInfoRequestParser() {
		status = "";
	}
	public boolean isError() {
		return super.isError();
	}
	public String getErrorMessage() {
		return super.getErrorMessage();
	}
	public void parseXML(String XMLResponse) throws ErrorResponseException {
		// parseForError runs on the raw text before any DOM work, so an error answer is reported
		// with the base class's message instead of being read as appointments.
		parseForError(XMLResponse);
		if( isError() ) {
			throw new ErrorResponseException(getErrorMessage());
		}else {

			// The list is created before the try, so when a later entry fails, the entries added
			// before it stay in the list.
			appointmentsInfoResponse = new ArrayList<AppointmentsInfoResponse>();

			try {

				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				try {
					// Input with a DOCTYPE is rejected. The parse exception is caught below and
					// raised as an error response. If the parser lacks the feature, parsing goes
					// on without it.
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					// parser does not support this feature
				}
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(XMLResponse));


				Document doc = db.parse(is);


				NodeList nodes = null;

				// When both tag names occur, only the AppointmentsInfo elements are read.
				if(doc.getElementsByTagName("AppointmentsInfo").getLength() > 0){
					nodes = doc.getElementsByTagName("AppointmentsInfo"); 
				}else if(doc.getElementsByTagName("AddAppointmentResult").getLength() > 0){
					nodes = doc.getElementsByTagName("AddAppointmentResult");
				}
				for (int i = 0; i < nodes.getLength(); i++) {
					AppointmentsInfoResponse objAppointmentsInfoResponse = new AppointmentsInfoResponse();
					Element element = (Element) nodes.item(i);
					// getElementsByTagName searches all descendants in document order, so item(0)
					// is the first Status anywhere below the element, even inside a nested child.
					// A missing tag leaves the setter uncalled and that field as the new object
					// held it.
					NodeList statuss = element.getElementsByTagName("Status");                                
					if(statuss.getLength() != 0){	
						Element status = (Element) statuss.item(0);
						objAppointmentsInfoResponse.setStatus(getCharacterDataFromElement(status));
					}                                                                                    
					NodeList patientIDs = element.getElementsByTagName("PatientID");                                
					if(patientIDs.getLength() != 0){	
						Element patientID = (Element) patientIDs.item(0);
						// Integer.parseInt throws on empty or non-numeric text, e.g. "" or "12a".
						// The catch below raises that as an error response for the whole answer.
						objAppointmentsInfoResponse.setPatientID(Integer.parseInt(getCharacterDataFromElement(patientID)));
					}                                 
					// Like PatientID, an AppointmentID or ClinicServiceMappingID holding "" or "
					// 7" throws, because parseInt accepts no blanks.
					NodeList appointmentIDs = element.getElementsByTagName("AppointmentID");                                
					if(appointmentIDs.getLength() != 0){	
						Element appointmentID = (Element) appointmentIDs.item(0);
						objAppointmentsInfoResponse.setAppointmentID(Integer.parseInt(getCharacterDataFromElement(appointmentID)));
					}                                                
					NodeList clinicServiceMappingIDs = element.getElementsByTagName("ClinicServiceMappingID");                                
					if(clinicServiceMappingIDs.getLength() != 0){	
						Element clinicServiceMappingID = (Element) clinicServiceMappingIDs.item(0);
						objAppointmentsInfoResponse.setClinicServiceMappingID(Integer.parseInt(getCharacterDataFromElement(clinicServiceMappingID)));
					}                                                
					NodeList clinicHospitalNames = element.getElementsByTagName("ClinicHospitalName");                                
					if(clinicHospitalNames.getLength() != 0){	
						Element clinicHospitalName = (Element) clinicHospitalNames.item(0);
						objAppointmentsInfoResponse.setClinicHospitalName(getCharacterDataFromElement(clinicHospitalName));
					}                                                                                                                                                        
					NodeList patientNames = element.getElementsByTagName("PatientName");                                
					if(patientNames.getLength() != 0){	
						Element patientName = (Element) patientNames.item(0);
						objAppointmentsInfoResponse.setPatientName(getCharacterDataFromElement(patientName)); 
					}                                                
					// Age is kept as a string, so an empty tag gives "" and no numeric check is
					// made.
					NodeList ages = element.getElementsByTagName("Age");                                
					if(ages.getLength() != 0){	
						Element age = (Element) ages.item(0);
						objAppointmentsInfoResponse.setAge(getCharacterDataFromElement(age));
					}       
					NodeList genders = element.getElementsByTagName("Gender");                                
					if(genders.getLength() != 0){	
						Element gender = (Element) genders.item(0);
						objAppointmentsInfoResponse.setGender(getCharacterDataFromElement(gender));
					}      
					NodeList bloodGroups = element.getElementsByTagName("BloodGroup");                                
					if(bloodGroups.getLength() != 0){	
						Element bloodGroup = (Element) bloodGroups.item(0);
						objAppointmentsInfoResponse.setBloodGroup(getCharacterDataFromElement(bloodGroup));
					}        
					// LastVisited is stored as the raw text, and no date format is checked here.
					NodeList lastVisiteds = element.getElementsByTagName("LastVisited");                                
					if(lastVisiteds.getLength() != 0){	
						Element lastVisited = (Element) lastVisiteds.item(0);
						objAppointmentsInfoResponse.setLastVisited(getCharacterDataFromElement(lastVisited));
					}                                                                                                                              
					NodeList visitedFors = element.getElementsByTagName("VisitedFor");                                
					if(visitedFors.getLength() != 0){	
						Element visitedFor = (Element) visitedFors.item(0);
						objAppointmentsInfoResponse.setVisitedFor(getCharacterDataFromElement(visitedFor));
					}                                                                                                                              
					// Boolean.parseBoolean gives true only for "true" in any letter case. "1",
					// "yes" and "" all give false, and it never throws, so a bad flag does not
					// stop parsing.
					NodeList isOwners = element.getElementsByTagName("IsOwner");                                
					if(isOwners.getLength() != 0){	
						Element isOwner = (Element) isOwners.item(0);
						objAppointmentsInfoResponse.setIsOwner(Boolean.parseBoolean(getCharacterDataFromElement(isOwner)));
					}                                                                
					NodeList isServices = element.getElementsByTagName("IsService");                                
					if(isServices.getLength() != 0){	
						Element isService = (Element) isServices.item(0);
						objAppointmentsInfoResponse.setIsService(Boolean.parseBoolean(getCharacterDataFromElement(isService)));
					} 
					NodeList isApprovedByDocs = element.getElementsByTagName("IsApprovedByDoc");                                
					if(isApprovedByDocs.getLength() != 0){	
						Element isApprovedByDoc = (Element) isApprovedByDocs.item(0);
						objAppointmentsInfoResponse.setIsApprovedByDoc(Boolean.parseBoolean(getCharacterDataFromElement(isApprovedByDoc)));
					} 
					NodeList isVisiteds = element.getElementsByTagName("IsVisited");                                
					if(isVisiteds.getLength() != 0){	
						Element isVisited = (Element) isVisiteds.item(0);
						objAppointmentsInfoResponse.setIsVisited(Boolean.parseBoolean(getCharacterDataFromElement(isVisited)));
					} 
					NodeList isRejecteds = element.getElementsByTagName("IsRejected");                                
					if(isRejecteds.getLength() != 0){	
						Element isRejected = (Element) isRejecteds.item(0);
						objAppointmentsInfoResponse.setIsRejected(Boolean.parseBoolean(getCharacterDataFromElement(isRejected)));
					}					                                                                                                                                    
					// Each object is added even when none of its tags were found.
					appointmentsInfoResponse.add(objAppointmentsInfoResponse);
				}


			}catch(Exception e) {
				// e.toString() puts the exception class name before its message, e.g. a bad number
				// gives text starting "java.lang.NumberFormatException: For input string".
				throw new ErrorResponseException(e.toString());
			}

		}
	}

	/**
	 * Reads only the first child node. Text or CDATA gives its data, so <Gender>F</Gender> gives
	 * "F". An empty element has no child and gives "", and so does an element whose first child is
	 * another element.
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



	/**
	 * Returns the value set in the constructor; parseXML stores each entry's status on the
	 * response objects instead.
	 */
	public String getStatus() {
		return status;
	}


	/**
	 * Returns the list itself, so changes made by the caller show in this parser until the next
	 * parseXML call.
	 */
	public ArrayList<AppointmentsInfoResponse> getAppointmentsInfoResponseObject(){
		return appointmentsInfoResponse;
	}


}
