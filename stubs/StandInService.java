/*
 * Stand-in for the patients' app's SOAP web service, used for running and testing the app on this
 * machine. It answers every operation the app calls, from the data file given at start
 * (service-data.txt describes its format) and from what the operations add, kept in memory while it
 * runs. Nothing is written back to the file.
 *
 * Run:   java stubs/StandInService.java PORT stubs/service-data.txt
 * Tests: StandInService.start(0, "stubs/service-data.txt"), getPort(), stop().
 *
 * Requests are SOAP 1.1 POSTs on any path; the operation is the first element of the body and the
 * ServiceAuthHeader must carry the key and password of the data file. Answers are SOAP envelopes
 * holding the records the app's parsers read; a failure is <error><errordesc xmlns="NS">text</errordesc></error>.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StandInService {

	/** Sender/receiver types of a message: the app sends 5 for a patient. */
	static final int PATIENT = 5, DOCTOR = 1;
	/** The app's date and date-time texts, e.g. "5-Mar-2027" and "5-Mar-2027 9:05 AM". */
	static final DateTimeFormatter DAY = format("d-MMM-yyyy"), WHEN = format("d-MMM-yyyy h:mm a");
	/** The patient's fields in the order of a "patient" line after id and under; also the request/answer element names. */
	static final String[] PATIENT_FIELDS = {"Mobile", "CountryCode", "FName", "MName", "LName", "Gender", "Age",
			"BloodGroup", "Email", "Address", "City", "State", "Country"};

	static class Doctor {
		int id;
		String fName, mName, lName, mobile, email;
		List<Integer> specs = new ArrayList<Integer>();
	}

	static class Clinic {
		int id, doctor;
		String name, city, address, from, to, type;
		Set<DayOfWeek> days = EnumSet.noneOf(DayOfWeek.class);
		List<LocalDate> dates = new ArrayList<LocalDate>();
	}

	static class Patient {
		int id, under;
		Map<String, String> info = new LinkedHashMap<String, String>();
		List<Integer> doctors = new ArrayList<Integer>();
	}

	static class Appointment {
		int id, patient, doctor, clinic, token;
		LocalDateTime when;
		String reason;
		boolean approved, visited, rejected;
	}

	static class Message {
		int id, type, sender, senderType, receiver, receiverType;
		String text;
		LocalDateTime sent;
		boolean communication;
	}

	private final HttpServer server;
	private String key, password, ns;
	private final Map<Integer, String> specs = new LinkedHashMap<Integer, String>();
	private final Map<Integer, Doctor> doctors = new LinkedHashMap<Integer, Doctor>();
	private final Map<Integer, Clinic> clinics = new LinkedHashMap<Integer, Clinic>();
	private final Map<Integer, Patient> patients = new LinkedHashMap<Integer, Patient>();
	private final List<Appointment> appointments = new ArrayList<Appointment>();
	/** history lines: id, patient, treatment, by, taken; labreport lines: see the data file. */
	private final List<String[]> history = new ArrayList<String[]>(), reports = new ArrayList<String[]>();
	private final List<Message> messages = new ArrayList<Message>();

	public static void main(String[] args) throws IOException {
		StandInService service = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("Stand-in service listening on http://localhost:" + service.getPort() + "/");
	}

	public static StandInService start(int port, String dataFile) throws IOException {
		return new StandInService(port, dataFile);
	}

	private StandInService(int port, String dataFile) throws IOException {
		load(dataFile);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	// ---- the data file ----

	private void load(String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "service":
				key = f[1];
				password = f[2];
				ns = f[3];
				break;
			case "spec":
				specs.put(num(f[1]), f[2]);
				break;
			case "doctor":
				Doctor d = new Doctor();
				d.id = num(f[1]);
				d.fName = f[2];
				d.mName = f[3];
				d.lName = f[4];
				d.mobile = f[5];
				d.email = f[6];
				for (String s : f[7].split(","))
					d.specs.add(num(s.trim()));
				doctors.put(d.id, d);
				break;
			case "clinic":
				Clinic c = new Clinic();
				c.id = num(f[1]);
				c.doctor = num(f[2]);
				c.name = f[3];
				c.city = f[4];
				c.address = f[5];
				c.from = f[6];
				c.to = f[7];
				c.type = f[8];
				for (String s : f[9].split(",")) {
					if (s.trim().isEmpty())
						continue;
					if (c.type.equals("W"))
						c.days.add(weekday(s.trim()));
					else
						c.dates.add(LocalDate.parse(s.trim(), DAY));
				}
				if (c.type.equals("D"))
					c.days.addAll(EnumSet.allOf(DayOfWeek.class));
				clinics.put(c.id, c);
				break;
			case "patient":
				Patient p = new Patient();
				p.id = num(f[1]);
				p.under = num(f[2]);
				for (int i = 0; i < PATIENT_FIELDS.length; i++)
					p.info.put(PATIENT_FIELDS[i], f[3 + i]);
				patients.put(p.id, p);
				break;
			case "mydoctor":
				patients.get(num(f[1])).doctors.add(num(f[2]));
				break;
			case "appointment":
				book(patients.get(num(f[1])), doctors.get(num(f[2])), clinics.get(num(f[3])), LocalDateTime.parse(f[4], WHEN), f[5],
						Boolean.parseBoolean(f[6]), Boolean.parseBoolean(f[7]), Boolean.parseBoolean(f[8]));
				break;
			case "history":
				history.add(f);
				break;
			case "labreport":
				reports.add(f);
				break;
			case "message":
				Message m = new Message();
				m.id = num(f[1]);
				m.sender = num(f[2]);
				m.senderType = DOCTOR;
				m.receiver = num(f[3]);
				m.receiverType = PATIENT;
				m.type = num(f[4]);
				m.sent = LocalDateTime.parse(f[5], WHEN);
				m.communication = Boolean.parseBoolean(f[6]);
				m.text = f[7];
				messages.add(m);
				break;
			default:
				throw new IOException("Unknown line in " + dataFile + ": " + line);
			}
		}
	}

	private static DateTimeFormatter format(String pattern) {
		return new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(pattern).toFormatter(Locale.ENGLISH);
	}

	private static DayOfWeek weekday(String shortName) {
		for (DayOfWeek day : DayOfWeek.values())
			if (day.getDisplayName(TextStyle.SHORT, Locale.ENGLISH).equalsIgnoreCase(shortName))
				return day;
		throw new IllegalArgumentException("Unknown week day " + shortName);
	}

	private static int num(String s) {
		return s.isEmpty() ? 0 : Integer.parseInt(s);
	}

	// ---- HTTP and SOAP ----

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String body;
		try (InputStream in = exchange.getRequestBody()) {
			body = answer(in, exchange.getRequestHeaders().getFirst("SOAPAction"));
		} catch (Exception e) {
			body = "<error><errordesc xmlns=\"" + ns + "\">" + esc(e.getMessage() == null ? e.toString() : e.getMessage()) + "</errordesc></error>";
		}
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Checks the envelope and the auth header, then runs the operation; any exception becomes an error answer. */
	private String answer(InputStream in, String soapAction) throws Exception {
		Document doc;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			doc = dbf.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new IllegalArgumentException("Malformed SOAP envelope: " + e.getMessage());
		}
		NodeList bodies = doc.getElementsByTagNameNS("*", "Body");
		Element req = bodies.getLength() == 0 ? null : firstElement(bodies.item(0));
		if (req == null)
			throw new IllegalArgumentException("Malformed SOAP envelope: no operation in the body");
		String op = req.getLocalName();
		if (!ns.equals(req.getNamespaceURI()))
			throw new IllegalArgumentException("Operation " + op + " is not in namespace " + ns);
		if (soapAction != null && !soapAction.replace("\"", "").trim().isEmpty() && !soapAction.replace("\"", "").trim().equals(ns + "/" + op))
			throw new IllegalArgumentException("SOAPAction " + soapAction + " does not name operation " + op);
		NodeList auth = doc.getElementsByTagNameNS(ns, "ServiceAuthHeader");
		if (auth.getLength() == 0)
			throw new IllegalArgumentException("Missing ServiceAuthHeader");
		Element header = (Element) auth.item(0);
		if (!key.equals(text(header, "key")) || !password.equals(text(header, "password")))
			throw new IllegalArgumentException("Invalid service key or password");
		return operation(op, req);
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		return null;
	}

	/** The trimmed text of the request's child element with that name, "" when it is absent. */
	private static String text(Element req, String name) {
		for (Node n = req.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && name.equals(n.getLocalName()))
				return n.getTextContent().trim();
		return "";
	}

	private static int num(Element req, String name) {
		try {
			return num(text(req, name));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(name + " is not a number: " + text(req, name));
		}
	}

	private static String esc(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A child element of an answer record. */
	private static String el(String name, Object value) {
		return "<" + name + ">" + esc(value) + "</" + name + ">";
	}

	/** The .NET-style answer: OpResponse holding OpResult holding the records. */
	private String result(String op, CharSequence records) {
		return "<" + op + "Response xmlns=\"" + ns + "\"><" + op + "Result>" + records + "</" + op + "Result></" + op + "Response>";
	}

	private String status(String op, String status) {
		return result(op, el("Status", status));
	}

	// ---- the operations ----

	private String operation(String op, Element req) {
		StringBuilder sb = new StringBuilder();
		switch (op) {
		case "GetPatientID": {
			String mobile = text(req, "Mobile");
			if (mobile.isEmpty())
				return status(op, "Mobile number is empty");
			Patient p = null;
			for (Patient x : patients.values())
				if (p == null && x.info.get("Mobile").equals(mobile))
					p = x;
			if (p == null)
				p = newPatient(0, mobile);
			return result(op, el("Status", "Success") + el("PatientID", p.id) + el("VerificationAttempts", 0));
		}
		case "GetPatientsFamilyList":
			for (Patient p : family(num(req, "PatientID"))) {
				sb.append("<PatientInfo>").append(el("PatientID", p.id));
				for (Map.Entry<String, String> e : p.info.entrySet())
					sb.append(el(e.getKey(), e.getValue()));
				Appointment last = latest(p.id, 0);
				sb.append(el("LastVisited", last == null ? "" : last.when.format(WHEN))).append(el("VisitedFor", last == null ? "" : last.reason));
				sb.append("</PatientInfo>");
			}
			return result(op, sb);
		case "AddPatientFamily": {
			int id = num(req, "PatientID"), sid = num(req, "SPatientID");
			// The number fields are checked before anything is made.
			num(req, "Age");
			num(req, "CountryCode");
			Patient p = patients.get(id);
			if (id == 0 && sid != 0 && !patients.containsKey(sid))
				return status(op, "Patient " + sid + " does not exist");
			if (id != 0 && p == null)
				return status(op, "Patient " + id + " does not exist");
			if (id == 0)
				p = newPatient(sid, text(req, "Mobile"));
			for (String field : PATIENT_FIELDS)
				p.info.put(field, field.equals("Age") || field.equals("CountryCode") ? String.valueOf(num(req, field)) : text(req, field));
			return result(op, el("Status", "Success") + el("PatientID", p.id));
		}
		case "GetDoctorList": {
			int pid = num(req, "PatientID"), spec = num(req, "SpecializationID");
			String keyword = text(req, "Keyword").toLowerCase(Locale.ENGLISH), location = text(req, "Location").toLowerCase(Locale.ENGLISH);
			List<Doctor> list = new ArrayList<Doctor>();
			if (pid == 0)
				list.addAll(doctors.values());
			else if (patients.containsKey(pid))
				for (int d : patients.get(pid).doctors)
					list.add(doctors.get(d));
			for (Doctor d : list) {
				List<Clinic> cs = clinicsOf(d.id);
				boolean near = location.isEmpty();
				for (Clinic c : cs)
					near |= c.city.toLowerCase(Locale.ENGLISH).contains(location) || c.address.toLowerCase(Locale.ENGLISH).contains(location);
				if (!name(d).toLowerCase(Locale.ENGLISH).contains(keyword) || (spec != 0 && !d.specs.contains(spec)) || !near)
					continue;
				List<String> ids = new ArrayList<String>(), names = new ArrayList<String>();
				for (int s : d.specs) {
					ids.add(String.valueOf(s));
					names.add(specs.get(s));
				}
				Appointment last = pid == 0 ? null : latest(pid, d.id);
				sb.append("<DocInfo>").append(el("DocID", d.id)).append(el("FName", d.fName)).append(el("MName", d.mName))
						.append(el("LName", d.lName)).append(el("Mobile", d.mobile)).append(el("Email", d.email))
						.append(el("SpecIDs", String.join(",", ids))).append(el("Specializations", String.join(", ", names)))
						.append(el("LastVisited", last == null ? "" : last.when.format(WHEN))).append(el("VisitedFor", last == null ? "" : last.reason))
						.append(el("CurrentClinic", cs.isEmpty() ? "" : cs.get(0).name)).append("</DocInfo>");
			}
			return result(op, sb);
		}
		case "GetSpecializations":
			for (Map.Entry<Integer, String> s : specs.entrySet())
				sb.append("<Specialization>").append(el("SpecializationID", s.getKey())).append(el("SpecName", s.getValue())).append("</Specialization>");
			return result(op, sb);
		case "GetClinicList":
			for (Clinic c : clinicsOf(num(req, "DocID"))) {
				sb.append("<ClinicInfo>").append(el("ClinicID", c.id)).append(el("ClinicHospitalName", c.name)).append(el("FromTime", c.from))
						.append(el("ToTime", c.to)).append(el("VisitType", c.type));
				for (DayOfWeek day : new DayOfWeek[] {DayOfWeek.SUNDAY, DayOfWeek.MONDAY, DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY,
						DayOfWeek.THURSDAY, DayOfWeek.FRIDAY, DayOfWeek.SATURDAY})
					sb.append(el(day.getDisplayName(TextStyle.FULL, Locale.ENGLISH), c.days.contains(day)));
				List<String> dates = new ArrayList<String>();
				for (LocalDate date : c.dates)
					dates.add(date.format(DAY));
				sb.append(el("DaysandDates", String.join(",", dates))).append("</ClinicInfo>");
			}
			return result(op, sb);
		case "AddDocToPatientDocList": {
			Doctor d = doctors.get(num(req, "DoctorID"));
			Patient p = patients.get(num(req, "PatientID"));
			if (d == null || p == null)
				throw new IllegalArgumentException(d == null ? "Doctor " + num(req, "DoctorID") + " does not exist" : "Patient " + num(req, "PatientID") + " does not exist");
			if (p.doctors.contains(d.id))
				return status(op, "Exists");
			p.doctors.add(d.id);
			return status(op, "Success");
		}
		case "AddAppointment": {
			Patient p = patients.get(num(req, "PatientID"));
			Doctor d = doctors.get(num(req, "DocID"));
			Clinic c = clinics.get(num(req, "ClinicID"));
			if (p == null)
				return status(op, "Patient " + num(req, "PatientID") + " does not exist");
			if (d == null)
				return status(op, "Doctor " + num(req, "DocID") + " does not exist");
			if (c == null || c.doctor != d.id)
				return status(op, "The clinic is not one of the doctor's clinics");
			LocalDateTime when;
			try {
				when = LocalDateTime.parse(text(req, "AppointmentDateTime"), WHEN);
			} catch (DateTimeParseException e) {
				return status(op, "Cannot read the appointment date " + text(req, "AppointmentDateTime"));
			}
			if (when.toLocalDate().isBefore(LocalDate.now()))
				return status(op, "The appointment date " + when.format(DAY) + " is in the past");
			if (!c.days.contains(when.getDayOfWeek()) && !c.dates.contains(when.toLocalDate()))
				return status(op, c.name + " is closed on " + when.format(DAY));
			book(p, d, c, when, text(req, "VisitReason"), false, false, false);
			return status(op, "Success");
		}
		case "GetPatientAppointmentList": {
			List<Appointment> list = new ArrayList<Appointment>();
			for (Patient p : family(num(req, "PatientID")))
				for (Appointment a : appointments)
					if (a.patient == p.id)
						list.add(a);
			list.sort((a, b) -> a.when.compareTo(b.when));
			for (Appointment a : list)
				sb.append("<AppointmentsInfo>").append(el("AppointmentID", a.id)).append(el("PatientID", a.patient))
						.append(el("DoctorName", name(doctors.get(a.doctor)))).append(el("PatientName", name(patients.get(a.patient))))
						.append(el("ClinicHospitalName", clinics.get(a.clinic).name)).append(el("LastVisited", a.when.format(WHEN)))
						.append(el("VisitedFor", a.reason)).append(el("IsApprovedByDoc", a.approved)).append(el("IsVisited", a.visited))
						.append(el("IsRejected", a.rejected)).append(el("IsAutoToken", true)).append(el("AutoTokenNo", a.token))
						.append(el("ManualTokenNo", 0)).append(el("CurrentTokenNo", 0)).append(el("IsUnderExamination", false))
						.append(el("CabinID", 0)).append("</AppointmentsInfo>");
			return result(op, sb);
		}
		case "GetMedicalHistory": {
			String pid = String.valueOf(num(req, "PatientID"));
			for (String[] h : history)
				if (h[2].equals(pid))
					sb.append("<MedicalHistory>").append(el("HistoryID", h[1])).append(el("TreatmentDesc", h[3]))
							.append(el("TreatmentBy", h[4])).append(el("TreatmentTaken", h[5])).append("</MedicalHistory>");
			return result(op, sb);
		}
		case "GetPatientLabReports": {
			String pid = String.valueOf(num(req, "PatientID"));
			for (String[] r : reports)
				if (r[2].equals(pid))
					sb.append("<PatientLabReportsInfo>").append(el("LabReportID", r[1])).append(el("LabReportDetailID", r[1]))
							.append(el("PatientID", r[2])).append(el("DocID", r[3])).append(el("DoctorName", name(doctors.get(num(r[3])))))
							.append(el("LabID", r[4])).append(el("LabName", r[5])).append(el("LabReportName", r[6]))
							.append(el("LabReportShortName", r[7])).append(el("ReportName", r[6])).append(el("ReportDateTime", r[8]))
							.append(el("Extension", r[9])).append(el("Report", r[10])).append("</PatientLabReportsInfo>");
			return result(op, sb);
		}
		case "GetInbox": {
			int id = num(req, "ReceiverID"), type = num(req, "ReceiverType");
			for (Message m : messages)
				if (m.receiver == id && m.receiverType == type)
					sb.append("<Inbox>").append(el("MessageID", m.id)).append(el("MessageType", m.type)).append(el("SenderID", m.sender))
							.append(el("SenderType", m.senderType)).append(el("Message", m.text)).append(el("SenderName", name(m.sender, m.senderType)))
							.append(el("SentDateTime", m.sent.format(WHEN))).append(el("IsCommunication", m.communication)).append("</Inbox>");
			return result(op, sb);
		}
		case "SendReply": {
			int id = num(req, "MessageID");
			Message original = null;
			for (Message m : messages)
				if (m.id == id)
					original = m;
			if (original == null)
				return status(op, "Message " + id + " does not exist");
			if (text(req, "Message").isEmpty())
				return status(op, "The reply is empty");
			Message m = new Message();
			for (Message x : messages)
				m.id = Math.max(m.id, x.id + 1);
			m.type = original.type;
			m.sender = original.receiver;
			m.senderType = original.receiverType;
			m.receiver = original.sender;
			m.receiverType = original.senderType;
			m.text = text(req, "Message");
			m.sent = LocalDateTime.now();
			m.communication = original.communication;
			messages.add(m);
			return status(op, "Success");
		}
		case "GetOutbox": {
			int id = num(req, "SenderID"), type = num(req, "SenderType");
			for (Message m : messages)
				if (m.sender == id && m.senderType == type)
					sb.append("<Outbox>").append(el("MessageID", m.id)).append(el("MessageType", m.type)).append(el("ReceiverID", m.receiver))
							.append(el("ReceiverType", m.receiverType)).append(el("Message", m.text)).append(el("ReceiverName", name(m.receiver, m.receiverType)))
							.append(el("SentDateTime", m.sent.format(WHEN))).append(el("IsCommunication", m.communication)).append("</Outbox>");
			return result(op, sb);
		}
		default:
			throw new IllegalArgumentException("Unknown operation " + op);
		}
	}

	// ---- helpers over the state ----

	private Patient newPatient(int under, String mobile) {
		Patient p = new Patient();
		for (int id : patients.keySet())
			p.id = Math.max(p.id, id);
		p.id++;
		p.under = under;
		for (String field : PATIENT_FIELDS)
			p.info.put(field, field.equals("Age") || field.equals("CountryCode") ? "0" : "");
		p.info.put("Mobile", mobile);
		patients.put(p.id, p);
		return p;
	}

	/** The patient's family in registration order: those made under one another, and those sharing a mobile. */
	private List<Patient> family(int id) {
		List<Patient> family = new ArrayList<Patient>();
		if (!patients.containsKey(id))
			return family;
		Set<Patient> found = new LinkedHashSet<Patient>();
		found.add(patients.get(id));
		for (boolean grew = true; grew;) {
			grew = false;
			for (Patient p : patients.values())
				for (Patient q : new ArrayList<Patient>(found))
					if (!found.contains(p) && (p.under == q.id || q.under == p.id
							|| (!p.info.get("Mobile").isEmpty() && p.info.get("Mobile").equals(q.info.get("Mobile")))))
						grew |= found.add(p);
		}
		for (Patient p : patients.values())
			if (found.contains(p))
				family.add(p);
		return family;
	}

	private List<Clinic> clinicsOf(int doctor) {
		List<Clinic> list = new ArrayList<Clinic>();
		for (Clinic c : clinics.values())
			if (c.doctor == doctor)
				list.add(c);
		return list;
	}

	/** The patient's latest appointment, with that doctor (0 = any), or null. */
	private Appointment latest(int patient, int doctor) {
		Appointment last = null;
		for (Appointment a : appointments)
			if (a.patient == patient && (doctor == 0 || a.doctor == doctor) && (last == null || !a.when.isBefore(last.when)))
				last = a;
		return last;
	}

	/** Stores an appointment with the next token of its clinic and day, and adds the doctor to the patient's doctors. */
	private void book(Patient p, Doctor d, Clinic c, LocalDateTime when, String reason, boolean approved, boolean visited, boolean rejected) {
		Appointment a = new Appointment();
		a.id = appointments.size() + 1;
		a.patient = p.id;
		a.doctor = d.id;
		a.clinic = c.id;
		a.when = when;
		a.reason = reason;
		a.approved = approved;
		a.visited = visited;
		a.rejected = rejected;
		a.token = 1;
		for (Appointment b : appointments)
			if (b.clinic == c.id && b.when.toLocalDate().equals(when.toLocalDate()))
				a.token++;
		appointments.add(a);
		if (!p.doctors.contains(d.id))
			p.doctors.add(d.id);
	}

	private static String name(Doctor d) {
		return join(d.fName, d.mName, d.lName);
	}

	private static String name(Patient p) {
		return join(p.info.get("FName"), p.info.get("MName"), p.info.get("LName"));
	}

	private String name(int id, int type) {
		if (type == PATIENT)
			return patients.containsKey(id) ? name(patients.get(id)) : "";
		return doctors.containsKey(id) ? name(doctors.get(id)) : "";
	}

	private static String join(String... parts) {
		List<String> list = new ArrayList<String>();
		for (String s : parts)
			if (!s.isEmpty())
				list.add(s);
		return String.join(" ", list);
	}
}
