/*
 * Turns a lab-reports XML response into a list of LabReportsResponse objects held by the parser.
 * parseXML first runs the inherited parseForError check for an <error> element. If that passes, it
 * builds a DOM tree with the JDK parser and makes one object per PatientLabReportsInfo element, in
 * document order, filling it from the text of known child elements. Callers run parseXML and then
 * read the list through getLabReportsResponseObject.
 */
package ixrotec.app.medicotantra.xml;

import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.LabReportsResponse;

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

public class LabReportsRequestParser extends Parser {

	/**
	 * Null until a parseXML call gets past the error check; each such call replaces it with a
	 * fresh list, and the getter hands out this same instance.
	 */
	private  ArrayList<LabReportsResponse> labReportsResponse;
	private String status="";

	/**
	 * Widens the protected base check to public; the flag describes only the latest call, since
	 * parseForError clears it when no <error> is found.
	 */
	public boolean isError() {
		return super.isError();
	}

	public String getErrorMessage() {
		return super.getErrorMessage();
	}

	public LabReportsRequestParser() {
	}

	/**
	 * An error response throws before the list is replaced, so the previous result stays readable.
	 * Any later parse or number failure throws an ErrorResponseException too.
	 */
	public void parseXML(String XMLResponse) throws ErrorResponseException {

		// A null response throws NullPointerException here, outside the try, so it reaches the
		// caller unwrapped rather than as an ErrorResponseException.
		parseForError(XMLResponse);
		if(isError())
			throw new ErrorResponseException(getErrorMessage());
		else
		{
			// Assigned before parsing starts, so a failure keeps the records added before it: with
			// two reports where the second has a bad LabID, the list holds one item when the
			// exception is thrown.
			labReportsResponse = new ArrayList<LabReportsResponse>();
		
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				// never load external entities referenced by the response
				db.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
				
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(XMLResponse));

				Document doc = db.parse(is);
				
				// Exact, case-sensitive match at any depth; a response with no such element leaves
				// an empty list and no error.
				NodeList nodes = doc.getElementsByTagName("PatientLabReportsInfo");
				for (int i = 0; i < nodes.getLength(); i++) {
					LabReportsResponse objLabReportsResponse = new LabReportsResponse();
					Element element = (Element) nodes.item(i);
					
					NodeList name = element.getElementsByTagName("DocID");
					// A missing element skips the setter, so that field keeps whatever the new
					// object starts with; with several matches, item(0) is the first descendant in
					// document order.
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					// Integer.parseInt does not trim. An empty element gives "", and spaces around
					// the digits also throw, which fails the whole parse.
					objLabReportsResponse.setDocID(Integer.parseInt(getCharacterDataFromElement(line)
							.toString()));}
					
					name = element.getElementsByTagName("LabReportID");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objLabReportsResponse.setLabReportID(Integer.parseInt(getCharacterDataFromElement(line)
							.toString()));}
					
					// Text fields are copied without trimming, so whitespace around the element
					// text is kept.
					name = element.getElementsByTagName("ReportDateTime");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objLabReportsResponse.setReportDateTime(getCharacterDataFromElement(line)
							.toString());}
					
					name = element.getElementsByTagName("Report");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objLabReportsResponse.setReport(getCharacterDataFromElement(line)
							.toString());}
					
					name = element.getElementsByTagName("Extension");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objLabReportsResponse.setExtension(getCharacterDataFromElement(line)
							.toString());}
					
					name = element.getElementsByTagName("LabReportName");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objLabReportsResponse.setLabReportName(getCharacterDataFromElement(line)
							.toString());}
					
					name = element.getElementsByTagName("ReportName");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objLabReportsResponse.setReportName(getCharacterDataFromElement(line)
							.toString());}
					
					name = element.getElementsByTagName("LabReportShortName");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objLabReportsResponse.setLabReportShortName(getCharacterDataFromElement(line)
							.toString());}
					
					name = element.getElementsByTagName("DoctorName");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objLabReportsResponse.setDoctorName(getCharacterDataFromElement(line)
							.toString());}
					
					name = element.getElementsByTagName("LabName");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objLabReportsResponse.setLabName(getCharacterDataFromElement(line)
							.toString());}
					
					name = element.getElementsByTagName("LabID");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objLabReportsResponse.setLabID(Integer.parseInt(getCharacterDataFromElement(line)
							.toString()));}
					
					name = element.getElementsByTagName("PatientID");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objLabReportsResponse.setPatientID(Integer.parseInt(getCharacterDataFromElement(line)
							.toString()));}
					
					name = element.getElementsByTagName("LabReportDetailID");
					if (name.getLength()!=0){
					Element line = (Element) name.item(0);
					objLabReportsResponse.setLabReportDetailID(Integer.parseInt(getCharacterDataFromElement(line)
							.toString()));}
				
					labReportsResponse.add(objLabReportsResponse);
					
				}

			} catch (Exception e) {
				// e.toString() puts the exception class name before its message, so a
				// NumberFormatException can be told apart from an XML syntax error.
				throw new ErrorResponseException(e.toString());
			}
			 
		}
	}

	/**
	 * Reads only the first child: a character data node such as text or CDATA gives its data, and
	 * an empty element, whose first child is null, gives "". For <Report>ab<![CDATA[cd]]></Report>
	 * the result is just "ab".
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
	
	public  ArrayList<LabReportsResponse> getLabReportsResponseObject()
	{
		return labReportsResponse;
	}
}
