/*
 * Feeds each XML parser a SOAP envelope built here, with the records inside an OpResponse and an
 * OpResult in the service's namespace, and compares every field read back, joined with bars so
 * that one assertion covers a whole record. For each parser whose records hold a number, three
 * records with x as the second number must make parseXML throw ErrorResponseException carrying the
 * NumberFormatException text. Every parser must also throw with the description of an error
 * element in the body, however its namespace is written, or with an empty message when there is no
 * description. Parsers are reused between calls, and each parse is expected to give its own result
 * rather than add to the last one.
 */
package ixrotec.app.medicotantra.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ixrotec.app.medicotantra.config.MedicoConfig;
import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.AppointmentsInfoResponse;
import ixrotec.app.medicotantra.objects.ClinicInfoResponse;
import ixrotec.app.medicotantra.objects.DocInfoResponse;
import ixrotec.app.medicotantra.objects.InBoxResponse;
import ixrotec.app.medicotantra.objects.LabReportsResponse;
import ixrotec.app.medicotantra.objects.OutBoxResponse;
import ixrotec.app.medicotantra.objects.PatientAppointmentsResponse;
import ixrotec.app.medicotantra.objects.PatientInfoResponse;

import org.junit.Test;

/**
 * The parsers, fed the service's answers: good records, error answers and a record with a bad
 * number, which fails the whole answer.
 */
public class ParsersTest {
	/**
	 * The description carries the service namespace as a default namespace in double quotes;
	 * assertErrors also tries it with no namespace and with single quotes.
	 */
	private static final String ERROR = "<error><errordesc xmlns=\"" + MedicoConfig.NAMESPACE + "\">Invalid service key or password</errordesc></error>";

	@Test
	public void patientParsers() throws Exception {
		PatientInfoRequestParser info = new PatientInfoRequestParser();
		// The empty MName element must read as an empty string, not null, which join would print
		// as the word null; hence the two bars in a row in the expected line.
		info.parseXML(answer("<PatientInfo><Status>Success</Status><PatientID>2</PatientID><FName>Sunita</FName><MName/><LName>Sharma</LName>"
				+ "<Age>38</Age><Gender>F</Gender><Mobile>9876500001</Mobile><BloodGroup>O+</BloodGroup><LastVisited>11-Jan-2027 6:00 PM</LastVisited>"
				+ "<VisitedFor>Thyroid</VisitedFor><Email>s@example.com</Email><Address>14 Model Colony</Address><City>Pune</City>"
				+ "<State>Maharashtra</State><Country>India</Country><CountryCode>91</CountryCode></PatientInfo>"));
		PatientInfoResponse p = info.getPatientInfoResponseObject().get(0);
		assertEquals("Success|2|Sunita||Sharma|38|F|9876500001|O+|11-Jan-2027 6:00 PM|Thyroid|s@example.com|14 Model Colony|Pune|Maharashtra|India|91",
				join(p.getStatus(), p.getPatientID(), p.getFName(), p.getMName(), p.getLName(), p.getAge(), p.getGender(), p.getMobile(),
						p.getBloodGroup(), p.getLastVisited(), p.getVisitedFor(), p.getEmail(), p.getAddress(), p.getCity(), p.getState(),
						p.getCountry(), p.getCountryCode()));
		// PatientID is the field that gets x in the second of three PatientInfo records.
		assertBadNumberRefused(info, "PatientInfo", "PatientID");

		AuthenticationRequestParser auth = new AuthenticationRequestParser();
		// The answer holds both a family-add result and a patient-id result, yet one record comes
		// back, and it is the GetPatientIDResult's, with its verification attempts.
		auth.parseXML(answer("<AddPatientFamilyResult><Status>Added</Status><PatientID>9</PatientID></AddPatientFamilyResult>"
				+ "<GetPatientIDResult><Status>Success</Status><PatientID>5</PatientID><VerificationAttempts>2</VerificationAttempts></GetPatientIDResult>"));
		assertEquals(1, auth.getAuthenticationResponseObject().size());
		p = auth.getAuthenticationResponseObject().get(0);
		assertEquals("Success|5|2", join(p.getStatus(), p.getPatientID(), p.getVerificationAttempts()));
		// On its own, the AddPatientFamilyResult is read, and the reused parser now returns it as
		// the first record.
		auth.parseXML(answer("<AddPatientFamilyResult><Status>Added</Status><PatientID>9</PatientID></AddPatientFamilyResult>"));
		p = auth.getAuthenticationResponseObject().get(0);
		assertEquals("Added|9", join(p.getStatus(), p.getPatientID()));
		// For this parser the bad number is put in GetPatientIDResult.
		assertBadNumberRefused(auth, "GetPatientIDResult", "PatientID");

		assertErrors(info, auth);
	}

	@Test
	public void doctorParsers() throws Exception {
		DocInfoRequestParser doc = new DocInfoRequestParser();
		// SpecIDs, QualIDs and Specializations keep their commas, so these lists come back as the
		// same text they came in as.
		doc.parseXML(answer("<DocInfo><Status>Success</Status><DocID>3</DocID><Mobile>9822000003</Mobile><Email>r@example.com</Email>"
				+ "<FName>Rohan</FName><MName/><LName>Desai</LName><LicenseNumber>MH-7</LicenseNumber><ResContactNo>020-1</ResContactNo>"
				+ "<SpecIDs>3,1</SpecIDs><QualIDs>2</QualIDs><Specializations>Cardiology, General Physician</Specializations>"
				+ "<LastVisited>10-Dec-2026 11:00 AM</LastVisited><VisitedFor>Chest pain</VisitedFor><CurrentClinic>Heart Care Centre</CurrentClinic></DocInfo>"));
		DocInfoResponse d = doc.getDocInfoResponseObject().get(0);
		assertEquals("Success|3|9822000003|r@example.com|Rohan||Desai|MH-7|020-1|3,1|2|Cardiology, General Physician|10-Dec-2026 11:00 AM|Chest pain|Heart Care Centre",
				join(d.getStatus(), d.getDocID(), d.getMobile(), d.getEmail(), d.getFName(), d.getMName(), d.getLName(), d.getLicenseNumber(),
						d.getResContactNo(), d.getSpecIDs(), d.getQualIDs(), d.getSpecializations(), d.getLastVisited(), d.getVisitedFor(),
						d.getCurrentClinic()));
		assertBadNumberRefused(doc, "DocInfo", "DocID");

		SpecializationRequestParser spec = new SpecializationRequestParser();
		spec.parseXML(answer("<Specialization><SpecializationID>3</SpecializationID><SpecName>Cardiology</SpecName></Specialization>"));
		assertEquals("3|Cardiology", join(spec.getSpecializationResponseObject().get(0).getSpecializationID(),
				spec.getSpecializationResponseObject().get(0).getSpecName()));
		assertBadNumberRefused(spec, "Specialization", "SpecializationID");

		QualificationRequestParser qual = new QualificationRequestParser();
		qual.parseXML(answer("<Qualification><QualificationID>2</QualificationID><QualificationName>MD</QualificationName></Qualification>"));
		assertEquals("2|MD", join(qual.getQualificationResponseObject().get(0).getQualificationID(),
				qual.getQualificationResponseObject().get(0).getQualificationName()));
		assertBadNumberRefused(qual, "Qualification", "QualificationID");

		DocSettingsInfoRequestParser settings = new DocSettingsInfoRequestParser();
		// IsAutoPilot written in capitals still reads as true, so these flags are read without
		// regard to case.
		settings.parseXML(answer("<Settings><Status>Success</Status><DocID>1</DocID><IsPanic>true</IsPanic><IsCommunication>false</IsCommunication>"
				+ "<IsAutoPilot>TRUE</IsAutoPilot></Settings>"));
		assertEquals("Success|1|true|false|true", join(settings.getDocSettingsInfoResponseObject().get(0).getStatus(),
				settings.getDocSettingsInfoResponseObject().get(0).getDocID(), settings.getDocSettingsInfoResponseObject().get(0).isIsPanic(),
				settings.getDocSettingsInfoResponseObject().get(0).isIsCommunication(), settings.getDocSettingsInfoResponseObject().get(0).isIsAutopilot()));
		assertBadNumberRefused(settings, "Settings", "DocID");

		HolidayNoAppointmentRequestParser holiday = new HolidayNoAppointmentRequestParser();
		// The holiday's from and to dates are returned as the text given, not parsed.
		holiday.parseXML(answer("<HolidayNoAppointment><Status>Success</Status><DocID>2</DocID><FromDate>24-Dec-2026</FromDate>"
				+ "<ToDate>2-Jan-2027</ToDate><Note>Closed for the holidays</Note></HolidayNoAppointment>"));
		assertEquals("Success|2|24-Dec-2026|2-Jan-2027|Closed for the holidays", join(holiday.getHolidayNoAppointmentResponseObject().get(0).getStatus(),
				holiday.getHolidayNoAppointmentResponseObject().get(0).getDocID(), holiday.getHolidayNoAppointmentResponseObject().get(0).getFromDate(),
				holiday.getHolidayNoAppointmentResponseObject().get(0).getToDate(), holiday.getHolidayNoAppointmentResponseObject().get(0).getNote()));
		assertBadNumberRefused(holiday, "HolidayNoAppointment", "DocID");

		ClinicInfoRequestParser clinic = new ClinicInfoRequestParser();
		// Each weekday is a flag of its own, and DaysandDates is kept as the text given.
		clinic.parseXML(answer("<ClinicInfo><ClinicID>2</ClinicID><ClinicHospitalName>City Care Hospital</ClinicHospitalName><FromTime>17:00</FromTime>"
				+ "<ToTime>20:00</ToTime><VisitType>W</VisitType><Sunday>false</Sunday><Monday>true</Monday><Tuesday>false</Tuesday>"
				+ "<Wednesday>false</Wednesday><Thursday>true</Thursday><Friday>false</Friday><Saturday>false</Saturday><DaysandDates>Mon,Thu</DaysandDates></ClinicInfo>"));
		ClinicInfoResponse c = clinic.getClinicInfoResponseObject().get(0);
		assertEquals("2|City Care Hospital|17:00|20:00|W|false|true|false|false|true|false|false|Mon,Thu", join(c.getClinicID(), c.getClinicHospitalName(),
				c.getFromTime(), c.getToTime(), c.getVisitType(), c.isSunday(), c.isMonday(), c.isTuesday(), c.isWednesday(), c.isThursday(),
				c.isFriday(), c.isSaturday(), c.getDaysandDates()));
		assertBadNumberRefused(clinic, "ClinicInfo", "ClinicID");

		assertErrors(doc, spec, qual, settings, holiday, clinic);
	}

	@Test
	public void appointmentParsers() throws Exception {
		AppointmentsInfoRequestParser info = new AppointmentsInfoRequestParser();
		// The AddAppointmentResult marked Wrong adds no record here, so the single record is the
		// AppointmentsInfo's; IsService written as 1 reads as false.
		info.parseXML(answer("<AddAppointmentResult><Status>Wrong</Status></AddAppointmentResult><AppointmentsInfo><Status>Success</Status>"
				+ "<PatientID>1</PatientID><AppointmentID>5</AppointmentID><ClinicServiceMappingID>7</ClinicServiceMappingID>"
				+ "<ClinicHospitalName>Mehta Clinic</ClinicHospitalName><PatientName>Ravi Sharma</PatientName><Age>42</Age><Gender>M</Gender>"
				+ "<BloodGroup>B+</BloodGroup><LastVisited>2-Nov-2026 10:30 AM</LastVisited><VisitedFor>Fever</VisitedFor><IsOwner>true</IsOwner>"
				+ "<IsService>1</IsService><IsApprovedByDoc>true</IsApprovedByDoc><IsVisited>false</IsVisited><IsRejected>false</IsRejected></AppointmentsInfo>"));
		assertEquals(1, info.getAppointmentsInfoResponseObject().size());
		AppointmentsInfoResponse a = info.getAppointmentsInfoResponseObject().get(0);
		assertEquals("Success|1|5|7|Mehta Clinic|Ravi Sharma|42|M|B+|2-Nov-2026 10:30 AM|Fever|true|false|true|false|false", join(a.getStatus(),
				a.getPatientID(), a.getAppointmentID(), a.getClinicServiceMappingID(), a.getClinicHospitalName(), a.getPatientName(), a.getAge(),
				a.getGender(), a.getBloodGroup(), a.getLastVisited(), a.getVisitedFor(), a.isIsOwner(), a.isIsService(), a.isIsApprovedByDoc(),
				a.isIsVisited(), a.isIsRejected()));
		// An AddAppointmentResult marked Success on its own does give a record, and the reused
		// parser returns it first.
		info.parseXML(answer("<AddAppointmentResult><Status>Success</Status></AddAppointmentResult>"));
		assertEquals("Success", info.getAppointmentsInfoResponseObject().get(0).getStatus());
		assertBadNumberRefused(info, "AppointmentsInfo", "AppointmentID");

		PatientAppointmentsRequestParser patient = new PatientAppointmentsRequestParser();
		// Unlike AppointmentsInfoRequestParser, this parser reads AppointmentsInfo with no Status
		// but with a doctor name, token numbers and a cabin id; both use AppointmentID for the
		// bad-number check.
		patient.parseXML(answer("<AppointmentsInfo><PatientID>3</PatientID><AppointmentID>2</AppointmentID><ClinicHospitalName>Little Steps</ClinicHospitalName>"
				+ "<DoctorName>Priya Nair</DoctorName><PatientName>Aarav Sharma</PatientName><LastVisited>20-Nov-2026 5:15 PM</LastVisited>"
				+ "<VisitedFor>Vaccination</VisitedFor><IsApprovedByDoc>true</IsApprovedByDoc><IsVisited>true</IsVisited><IsRejected>false</IsRejected>"
				+ "<ManualTokenNo>4</ManualTokenNo><AutoTokenNo>1</AutoTokenNo><CurrentTokenNo>3</CurrentTokenNo><IsAutoToken>true</IsAutoToken>"
				+ "<IsUnderExamination>false</IsUnderExamination><CabinID>6</CabinID></AppointmentsInfo>"));
		PatientAppointmentsResponse pa = patient.getPatientAppointmentsResponseObject().get(0);
		assertEquals("3|2|Little Steps|Priya Nair|Aarav Sharma|20-Nov-2026 5:15 PM|Vaccination|true|true|false|4|1|3|true|false|6", join(pa.getPatientID(),
				pa.getAppointmentID(), pa.getClinicHospitalName(), pa.getDoctorName(), pa.getPatientName(), pa.getLastVisited(), pa.getVisitedFor(),
				pa.isIsApprovedByDoc(), pa.isIsVisited(), pa.isIsRejected(), pa.getManualTokenNo(), pa.getAutoTokenNo(), pa.getCurrentTokenNo(),
				pa.isIsAutoToken(), pa.isIsUnderExamination(), pa.getCabinID()));
		assertBadNumberRefused(patient, "AppointmentsInfo", "AppointmentID");

		assertErrors(info, patient);
	}

	@Test
	public void recordParsers() throws Exception {
		MedicalHistoryRequestParser history = new MedicalHistoryRequestParser();
		// Medical history keeps the treatment date as text.
		history.parseXML(answer("<MedicalHistory><HistoryID>2</HistoryID><TreatmentDesc>Appendectomy</TreatmentDesc>"
				+ "<TreatmentBy>Dr. S. Kulkarni</TreatmentBy><TreatmentTaken>14-Jun-2019</TreatmentTaken></MedicalHistory>"));
		assertEquals("2|Appendectomy|Dr. S. Kulkarni|14-Jun-2019", join(history.getMedicalHistoryResponseObject().get(0).getHistoryID(),
				history.getMedicalHistoryResponseObject().get(0).getTreatmentDesc(), history.getMedicalHistoryResponseObject().get(0).getTreatmentBy(),
				history.getMedicalHistoryResponseObject().get(0).getTreatmentTaken()));
		assertBadNumberRefused(history, "MedicalHistory", "HistoryID");

		LabReportsRequestParser reports = new LabReportsRequestParser();
		// The Report element's base64 text comes back exactly as given, along with its Extension;
		// the parser does not decode it.
		reports.parseXML(answer("<PatientLabReportsInfo><LabReportID>3</LabReportID><LabReportDetailID>30</LabReportDetailID><PatientID>3</PatientID>"
				+ "<DocID>2</DocID><DoctorName>Priya Nair</DoctorName><LabID>2</LabID><LabName>Apex Pathology</LabName><LabReportName>Urine test</LabReportName>"
				+ "<LabReportShortName>UR</LabReportShortName><ReportName>Urine Routine</ReportName><ReportDateTime>20-Nov-2026</ReportDateTime>"
				+ "<Extension>txt</Extension><Report>T0s=</Report></PatientLabReportsInfo>"));
		LabReportsResponse r = reports.getLabReportsResponseObject().get(0);
		assertEquals("3|30|3|2|Priya Nair|2|Apex Pathology|Urine test|UR|Urine Routine|20-Nov-2026|txt|T0s=", join(r.getLabReportID(),
				r.getLabReportDetailID(), r.getPatientID(), r.getDocID(), r.getDoctorName(), r.getLabID(), r.getLabName(), r.getLabReportName(),
				r.getLabReportShortName(), r.getReportName(), r.getReportDateTime(), r.getExtension(), r.getReport()));
		assertBadNumberRefused(reports, "PatientLabReportsInfo", "LabReportID");

		PatientSettingsRequestParser settings = new PatientSettingsRequestParser();
		settings.parseXML(answer("<PatientSettings><Status>Success</Status><DocID>1</DocID><DoctorName>Anil Kumar Mehta</DoctorName></PatientSettings>"));
		assertEquals("Success|1|Anil Kumar Mehta", join(settings.getPatientSettingsResponseObject().get(0).getStatus(),
				settings.getPatientSettingsResponseObject().get(0).getDocID(), settings.getPatientSettingsResponseObject().get(0).getDoctorName()));
		assertBadNumberRefused(settings, "PatientSettings", "DocID");

		assertErrors(history, reports, settings);
	}

	@Test
	public void messageParsers() throws Exception {
		InBoxRequestParser inbox = new InBoxRequestParser();
		// The &amp; entity reads back as a plain ampersand, so character entities in the text are
		// resolved.
		inbox.parseXML(answer("<Inbox><MessageID>4</MessageID><MessageType>1</MessageType><SenderID>3</SenderID><SenderType>2</SenderType>"
				+ "<Message>Continue the medicines &amp; walk</Message><SenderName>Rohan Desai</SenderName>"
				+ "<SentDateTime>11-Dec-2026 10:00 AM</SentDateTime><IsCommunication>true</IsCommunication></Inbox>"));
		InBoxResponse in = inbox.getInBoxResponseObject().get(0);
		assertEquals("4|1|3|2|Continue the medicines & walk|Rohan Desai|11-Dec-2026 10:00 AM|true", join(in.getMessageID(), in.getMessageType(),
				in.getSenderID(), in.getSenderType(), in.getMessage(), in.getSenderName(), in.getSentDateTime(), in.isIsCommunication()));
		assertBadNumberRefused(inbox, "Inbox", "MessageID");

		OutBoxRequestParser outbox = new OutBoxRequestParser();
		// Outbox records mirror the inbox ones, with receiver fields in place of sender fields.
		outbox.parseXML(answer("<Outbox><MessageID>5</MessageID><MessageType>1</MessageType><ReceiverID>1</ReceiverID><ReceiverType>2</ReceiverType>"
				+ "<Message>Thank you</Message><ReceiverName>Anil Kumar Mehta</ReceiverName><SentDateTime>17-Dec-2026 9:00 AM</SentDateTime>"
				+ "<IsCommunication>false</IsCommunication></Outbox>"));
		OutBoxResponse out = outbox.getOutBoxResponseObject().get(0);
		assertEquals("5|1|1|2|Thank you|Anil Kumar Mehta|17-Dec-2026 9:00 AM|false", join(out.getMessageID(), out.getMessageType(),
				out.getReceiverID(), out.getReceiverType(), out.getMessage(), out.getReceiverName(), out.getSentDateTime(), out.isIsCommunication()));
		assertBadNumberRefused(outbox, "Outbox", "MessageID");

		assertErrors(inbox, outbox);
	}

	/** These answers hold only a Status, so they have no number to go bad. */
	@Test
	public void statusParsers() throws Exception {
		AddDocToPatientDocListRequestParser addDoc = new AddDocToPatientDocListRequestParser();
		// A Result-marked AddDocToPatientDocListResult beside a SetData record gives one record
		// with the SetData status; on its own, the result's own status becomes the record.
		addDoc.parseXML(answer("<AddDocToPatientDocListResult><Status>Result</Status></AddDocToPatientDocListResult><SetData><Status>Success</Status></SetData>"));
		assertEquals("1|Success", join(addDoc.getAddDocToPatientDocListResponseObject().size(), addDoc.getAddDocToPatientDocListResponseObject().get(0).getStatus()));
		addDoc.parseXML(answer("<AddDocToPatientDocListResult><Status>Already added</Status></AddDocToPatientDocListResult>"));
		assertEquals("1|Already added", join(addDoc.getAddDocToPatientDocListResponseObject().size(), addDoc.getAddDocToPatientDocListResponseObject().get(0).getStatus()));

		ApproveRejectRequestParser approve = new ApproveRejectRequestParser();
		// The two ApproveReject records come back in document order.
		approve.parseXML(answer("<ApproveReject><Status>Approved</Status></ApproveReject><ApproveReject><Status>Rejected</Status></ApproveReject>"));
		assertEquals("Approved|Rejected", join(approve.getApproveRejectResponseObject().get(0).getStatus(), approve.getApproveRejectResponseObject().get(1).getStatus()));

		SendContactsRequestParser contacts = new SendContactsRequestParser();
		// Contacts follow the same rule: the ReferContacts status wins over a Result-marked
		// result, which on its own gives its own status.
		contacts.parseXML(answer("<ReferContactsResult><Status>Result</Status></ReferContactsResult><ReferContacts><Status>Sent</Status></ReferContacts>"));
		assertEquals("1|Sent", join(contacts.getSendContactsResponseObject().size(), contacts.getSendContactsResponseObject().get(0).getStatus()));
		contacts.parseXML(answer("<ReferContactsResult><Status>Success</Status></ReferContactsResult>"));
		assertEquals("1|Success", join(contacts.getSendContactsResponseObject().size(), contacts.getSendContactsResponseObject().get(0).getStatus()));

		SendReplyRequestParser reply = new SendReplyRequestParser();
		// Replies do the same with Communication and SendReplyResult.
		reply.parseXML(answer("<SendReplyResult><Status>Result</Status></SendReplyResult><Communication><Status>Success</Status></Communication>"));
		assertEquals("1|Success", join(reply.getSendReplyResponseObject().size(), reply.getSendReplyResponseObject().get(0).getStatus()));
		reply.parseXML(answer("<SendReplyResult><Status>The reply is empty</Status></SendReplyResult>"));
		assertEquals("1|The reply is empty", join(reply.getSendReplyResponseObject().size(), reply.getSendReplyResponseObject().get(0).getStatus()));

		// An answer with none of the parser's records is refused, not read as an empty list
		for (Parser parser : new Parser[] { addDoc, contacts, reply, new AuthenticationRequestParser(), new AppointmentsInfoRequestParser() }) {
			// Two fresh parsers from the other tests join the three status parsers here, each
			// given only a record of a type it does not read.
			refusal(parser, answer("<Other><Status>Success</Status></Other>"));
		}

		// ApproveRejectRequestParser goes through the error answers but was not part of the
		// empty-answer check above.
		assertErrors(addDoc, approve, contacts, reply);
	}

	/** The service's answer: a SOAP envelope whose body holds the records, as the service wraps them. */
	private static String answer(String records) {
		// All answers share the wrapper names OpResponse and OpResult, so a parser that accepts
		// them does not check the operation's name.
		return envelope("<OpResponse xmlns=\"" + MedicoConfig.NAMESPACE + "\"><OpResult>" + records + "</OpResult></OpResponse>");
	}

	private static String envelope(String body) {
		// Uses the SOAP 1.1 envelope namespace and leaves the body as given, so the error answers
		// can be placed in it without the OpResponse wrapper.
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>";
	}

	/** Three records numbered 1, "x" and 3. */
	private static String threeWithBadSecond(String record, String number) {
		StringBuilder sb = new StringBuilder();
		// Only the middle value fails to parse, so there is a good record both before and after
		// the bad one.
		for (String value : new String[] { "1", "x", "3" }) {
			// For record Inbox and number MessageID, this gives three Inbox elements holding
			// MessageID 1, x and 3, each closed before the next opens.
			sb.append("<" + record + "><" + number + ">" + value + "</" + number + "></" + record + ">");
		}
		return sb.toString();
	}

	/** Each parser throws the error answer's text, however the description's start tag is written, and "" without one. */
	private static void assertErrors(Parser... parsers) {
		for (Parser parser : parsers) {
			assertEquals("Invalid service key or password", refusal(parser, envelope(ERROR)));
			assertEquals("Unknown operation", refusal(parser, envelope("<error><errordesc>Unknown operation</errordesc></error>")));
			assertEquals("Patient 9 does not exist", refusal(parser,
					envelope("<error><errordesc xmlns='" + MedicoConfig.NAMESPACE + "'>Patient 9 does not exist</errordesc></error>")));
			// An error with no errordesc is still refused, and its message is empty rather than
			// null.
			assertEquals("", refusal(parser, envelope("<error></error>")));
		}
	}

	/** A record with a bad number fails the whole answer, not only the records from it on. */
	private static void assertBadNumberRefused(Parser parser, String record, String number) {
		// The message is the NumberFormatException's class name and text, as Java's number parsing
		// words it for x, even though the first record is good.
		assertEquals("java.lang.NumberFormatException: For input string: \"x\"", refusal(parser, answer(threeWithBadSecond(record, number))));
	}

	/** The text of the ErrorResponseException that the parser throws for the answer. */
	private static String refusal(Parser parser, String xml) {
		// Only ErrorResponseException is caught; any other exception escapes and fails the test as
		// an error rather than as a refusal.
		try {
			parser.parseXML(xml);
		} catch (ErrorResponseException e) {
			return e.getMessage();
		}
		// fail always throws, so the return after it only satisfies the rule that the method must
		// return a value.
		fail(parser.getClass().getSimpleName() + " took " + xml);
		return null;
	}

	private static String join(Object... values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			// Each value is appended as String.valueOf gives it, so join(3, "MD", true) is
			// 3|MD|true, and a null would show as the word null.
			sb.append(i > 0 ? "|" : "").append(values[i]);
		}
		return sb.toString();
	}

}
