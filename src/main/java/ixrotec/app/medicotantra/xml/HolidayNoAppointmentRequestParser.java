/*
 * Builds a list of HolidayNoAppointmentResponse objects, one per HolidayNoAppointment element in a
 * server XML reply. parseXML lets the inherited Parser flag an error reply and throws if it does.
 * Otherwise it parses the DOM with DOCTYPE declarations refused and copies Status, DocID,
 * FromDate, ToDate and Note text from the first matching descendant of each tag. FromDate and
 * ToDate are stored as the raw strings found. Results are read through
 * getHolidayNoAppointmentResponseObject after parseXML.
 */
package ixrotec.app.medicotantra.xml;

import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.HolidayNoAppointmentResponse;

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
 * Parses XML response for HolidayNoAppointment from server.
 */
public class HolidayNoAppointmentRequestParser extends Parser {
	private ArrayList<HolidayNoAppointmentResponse> holidayNoAppointmentResponse;
	private String status="";
	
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
		parseForError(XMLResponse);
		
		if (isError()) {
			throw new ErrorResponseException(getErrorMessage());
		}
		
		// Replaced on every call past the error check, so results from an earlier reply are
		// dropped even if this parse later fails.
		holidayNoAppointmentResponse = new ArrayList<HolidayNoAppointmentResponse>();
		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser; entity expansion is still turned off below
			}
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(XMLResponse));
			// A DOCTYPE in the response makes this throw. The catch below raises it as an error
			// response.
			Document doc = db.parse(is);
			
			// An exact, case-sensitive name match at any depth. A reply with none gives an empty
			// list rather than an error.
			NodeList nodes = doc.getElementsByTagName("HolidayNoAppointment");
			
			for (int i = 0; i < nodes.getLength(); i++) {
				HolidayNoAppointmentResponse objHolidayNoAppointmentResponse = new HolidayNoAppointmentResponse();
				Element element = (Element) nodes.item(i);
				
				NodeList statuss = element.getElementsByTagName("Status");
				if (statuss.getLength() != 0) {
					Element status = (Element) statuss.item(0);
					objHolidayNoAppointmentResponse.setStatus(getCharacterDataFromElement(status)
				    .toString());	
				}
				
				NodeList docIDs = element.getElementsByTagName("DocID");
				if (docIDs.getLength() != 0) {
					Element docID = (Element) docIDs.item(0);
					// Text such as " 42" or "" makes parseInt throw. The catch below raises that
					// as an error response.
					objHolidayNoAppointmentResponse.setDocID(Integer.parseInt(getCharacterDataFromElement(docID)
				    .toString()));	
				}
				
				NodeList fromdates = element.getElementsByTagName("FromDate");
				if (fromdates.getLength() != 0) {
					Element fromdate = (Element) fromdates.item(0);
					objHolidayNoAppointmentResponse.setFromDate(getCharacterDataFromElement(fromdate)
				    .toString());
				}
				
				NodeList todates = element.getElementsByTagName("ToDate");
				if (todates.getLength() != 0) {
					Element todate = (Element) todates.item(0);
					objHolidayNoAppointmentResponse.setToDate(getCharacterDataFromElement(todate)
				    .toString());
				}
				
				NodeList notes = element.getElementsByTagName("Note");
				if (notes.getLength() != 0) {
					Element note = (Element) notes.item(0);
					objHolidayNoAppointmentResponse.setNote(getCharacterDataFromElement(note)
				    .toString());
				}
				
				// Each entry is added only after all its tags have parsed. A failing DocID stops
				// the loop without adding that entry, while earlier entries stay in the list.
				holidayNoAppointmentResponse.add(objHolidayNoAppointmentResponse);
			}
		} catch (Exception e) {
				// e.toString() gives the exception class name and its message, so a bad DocID
				// surfaces as NumberFormatException text.
				throw new ErrorResponseException(e.toString());
		}
	}
	
	/**
     * @param line: Element from XML response
     * @return String data from element
     */
	private String getCharacterDataFromElement(Element line) {
		// Reads only the first child, so leading whitespace is kept: "<Note> x</Note>" gives " x".
		// An empty element, or one starting with a nested element, gives "".
		Node child = line.getFirstChild();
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
	
	public ArrayList<HolidayNoAppointmentResponse> getHolidayNoAppointmentResponseObject(){
		return holidayNoAppointmentResponse;
	}
}
