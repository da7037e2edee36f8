/*
 * Turns a SOAP reply into ClinicInfoResponse objects. parseXML first asks Parser's error check
 * whether the reply is an error. If not, it parses the reply with DOM and fills each object from
 * the first matching descendant of each field tag. A tag that is absent leaves that field at the
 * object's default. getClinicInfoResponseObject hands back the list built by the last call.
 */
package ixrotec.app.medicotantra.xml;

import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.ClinicInfoResponse;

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
 * Builds one ClinicInfoResponse per ClinicInfo element, in document order.
 */
public class ClinicInfoRequestParser extends Parser {

	/**
	 * Null until a parse passes the error check. Each call replaces the list rather than appending
	 * to it.
	 */
	private ArrayList<ClinicInfoResponse> clinicInfoResponse;

	public ClinicInfoRequestParser() {
	}

	/**
	 * An error response throws before the list is replaced. A bad number, or XML that does not
	 * parse, throws an ErrorResponseException too.
	 */
	@Override
	public void parseXML(String XMLResponse) throws ErrorResponseException {
		// parseForError must run before isError and getErrorMessage, which report on what it
		// found.
		parseForError(XMLResponse);
		if (isError()) {
			throw new ErrorResponseException(getErrorMessage());
		}

		// The list is replaced before parsing, so a failure part way through leaves only the
		// clinics read so far.
		clinicInfoResponse = new ArrayList<ClinicInfoResponse>();

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// A reply that holds any DOCTYPE then fails to parse, so it cannot declare
				// entities. A factory that doesn't know this feature throws, and parsing carries
				// on without it.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// feature not supported by this parser
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(XMLResponse));
			// SAXException or IOException from here reaches the catch below as Exception.
			Document doc = db.parse(is);

			// Matches ClinicInfo elements at any depth, in document order.
			NodeList nodes = doc.getElementsByTagName("ClinicInfo");
			for (int i = 0; i < nodes.getLength(); i++) {
				ClinicInfoResponse objClinicInfoResponse = new ClinicInfoResponse();
				Element element = (Element) nodes.item(i);

				// element.getElementsByTagName also finds nested tags. Only item(0) is read, so a
				// repeated tag keeps its first value.
				NodeList name = element.getElementsByTagName("ClinicID");
				if (name.getLength() != 0) {
					Element line = (Element) name.item(0);
					// An empty or non-numeric ClinicID makes parseInt throw NumberFormatException.
					// For example, an empty tag gives "". That exception surfaces as
					// ErrorResponseException.
					objClinicInfoResponse.setClinicID(Integer.parseInt(getCharacterDataFromElement(line)));
				}

				name = element.getElementsByTagName("ClinicHospitalName");
				if (name.getLength() != 0) {
					Element line = (Element) name.item(0);
					objClinicInfoResponse.setClinicHospitalName(getCharacterDataFromElement(line));
				}

				name = element.getElementsByTagName("FromTime");
				if (name.getLength() != 0) {
					Element line = (Element) name.item(0);
					objClinicInfoResponse.setFromTime(getCharacterDataFromElement(line));
				}

				name = element.getElementsByTagName("ToTime");
				if (name.getLength() != 0) {
					Element line = (Element) name.item(0);
					objClinicInfoResponse.setToTime(getCharacterDataFromElement(line));
				}

				name = element.getElementsByTagName("VisitType");
				if (name.getLength() != 0) {
					Element line = (Element) name.item(0);
					objClinicInfoResponse.setVisitType(getCharacterDataFromElement(line));
				}

				name = element.getElementsByTagName("Sunday");
				if (name.getLength() != 0) {
					Element line = (Element) name.item(0);
					// parseBoolean is true only for "true", in any case. "TRUE" gives true, while
					// "1" or "" gives false. The same holds for each day below.
					objClinicInfoResponse.setSunday(Boolean.parseBoolean(getCharacterDataFromElement(line)));
				}

				name = element.getElementsByTagName("Monday");
				if (name.getLength() != 0) {
					Element line = (Element) name.item(0);
					objClinicInfoResponse.setMonday(Boolean.parseBoolean(getCharacterDataFromElement(line)));
				}

				name = element.getElementsByTagName("Tuesday");
				if (name.getLength() != 0) {
					Element line = (Element) name.item(0);
					objClinicInfoResponse.setTuesday(Boolean.parseBoolean(getCharacterDataFromElement(line)));
				}

				name = element.getElementsByTagName("Wednesday");
				if (name.getLength() != 0) {
					Element line = (Element) name.item(0);
					objClinicInfoResponse.setWednesday(Boolean.parseBoolean(getCharacterDataFromElement(line)));
				}

				name = element.getElementsByTagName("Thursday");
				if (name.getLength() != 0) {
					Element line = (Element) name.item(0);
					objClinicInfoResponse.setThursday(Boolean.parseBoolean(getCharacterDataFromElement(line)));
				}

				name = element.getElementsByTagName("Friday");
				if (name.getLength() != 0) {
					Element line = (Element) name.item(0);
					objClinicInfoResponse.setFriday(Boolean.parseBoolean(getCharacterDataFromElement(line)));
				}

				name = element.getElementsByTagName("Saturday");
				if (name.getLength() != 0) {
					Element line = (Element) name.item(0);
					objClinicInfoResponse.setSaturday(Boolean.parseBoolean(getCharacterDataFromElement(line)));
				}

				name = element.getElementsByTagName("DaysandDates");
				if (name.getLength() != 0) {
					Element line = (Element) name.item(0);
					objClinicInfoResponse.setDaysandDates(getCharacterDataFromElement(line));
				}

				// Added even when none of its field tags were present.
				clinicInfoResponse.add(objClinicInfoResponse);
			}
		} catch (Exception e) {
			// A bad cast, a failed parse or a bad number all become ErrorResponseException
			// carrying e.toString().
			throw new ErrorResponseException(e.toString());
		}
	}

	/**
	 * Reads only the first child, which must be character data. An empty element gives "".
	 */
	private String getCharacterDataFromElement(Element line) {
		// org.w3c.dom.Comment also extends CharacterData, so a leading comment's text is returned.
		// A first child that is an element gives "".
		Node child = line.getFirstChild();
		String data = "";
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			data = cd.getData();
		}
		return data;
	}

	/**
	 * Returns the held list itself, so a caller's changes show up here.
	 */
	public ArrayList<ClinicInfoResponse> getClinicInfoResponseObject() {
		return clinicInfoResponse;
	}
}
