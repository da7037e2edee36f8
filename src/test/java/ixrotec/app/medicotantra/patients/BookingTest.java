/*
 * Drives the booking screen with helpers that work like a user. type feeds a suggestion field and
 * waits for its filter, and pick taps a dropdown entry. chooseClinic answers the clinic dialog,
 * setDate turns the date wheels, and save presses Save and returns the alert text. The tests cover
 * suggestions, the order of save checks, a clinic chosen in advance and a day the clinic refuses.
 * They also cover a doctor with no clinic and a first load that fails. Saved bookings are checked
 * by reopening Appointments.
 */
package ixrotec.app.medicotantra.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import ixrotec.app.medicotantra.controls.wheel.WheelView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.StandInService;

/** Booking (AddAppointment) from its three entries: Appointments' Add, a doctor, a family member. */
public class BookingTest extends ScreenTest {
	/**
	 * Read once when the class loads. Dates in that year are always in the future.
	 */
	private static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

	private static AddAppointment bookingFromAppointments(int patientID) {
		Appointments appointments = AppointmentsTest.appointments(patientID);
		click(appointments, R.id.btnAdd);
		return startNext(appointments, AddAppointment.class);
	}

	/** Booking as My Family's popup of a member's row starts it. */
	private static AddAppointment bookingFromFamily(int patientID, int row) {
		// My Family's row popup is reached by tapping a row and then its ask-appointment button.
		MyFamily family = start(MyFamily.class, new Intent().putExtra("PatientID", patientID));
		DoctorsTest.tapRow(family.getListView(), row);
		DoctorsTest.popupView(R.id.btnAskAppointment).performClick();
		return startNext(family, AddAppointment.class);
	}

	/** Types into a suggestion field and returns the suggestions once its filter has published them. */
	private static List<String> type(AutoCompleteTextView field, String text) {
		// A one-element array, so the anonymous observer can set the flag.
		final boolean[] published = {false};
		DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				published[0] = true;
			}
		};
		ListAdapter adapter = field.getAdapter();
		adapter.registerDataSetObserver(observer);
		// setText starts the field's filter on a worker thread. Its publishResults later notifies
		// the observer.
		field.setText(text);
		// This polls up to 300 times, 10 ms apart, or about 3 s. Each pass runs posted tasks. If
		// nothing is published, the adapter's current items are returned.
		for (int i = 0; i < 300 && !published[0]; i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			finishTasks();
		}
		adapter.unregisterDataSetObserver(observer);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each suggestion is read as its row shows it, not from the item.
			names.add(texts(adapter.getView(i, null, new ListView(field.getContext()))));
		}
		return names;
	}

	/** Taps a suggestion in the field's dropdown. */
	private static void pick(AutoCompleteTextView field, int pos) {
		field.showDropDown();
		// The dropdown is the latest ListPopupWindow the application has shown.
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
		// performItemClick puts the picked item's name in the field, as a real tap would.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		finishTasks();
	}

	private static void chooseClinic(AddAppointment screen, String label) {
		click(screen, R.id.tvClinicHospitalName);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(label));
		// The dialog takes the highlighted item only when the positive button is pressed.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * The wheels take 0-based indexes: day index is dayOfMonth - 1, month index 2 is March, and
	 * year index 0 is this year.
	 */
	private static void setDate(AddAppointment screen, int dayOfMonth, int monthIndex, int yearIndex) {
		((WheelView) screen.findViewById(R.id.day)).setCurrentItem(dayOfMonth - 1);
		((WheelView) screen.findViewById(R.id.month)).setCurrentItem(monthIndex);
		((WheelView) screen.findViewById(R.id.year)).setCurrentItem(yearIndex);
	}

	/** The first given week day in March next year. */
	private static int marchNextYear(int weekDay) {
		// The search starts on the 2nd and moves forward a day at a time, so the result is the
		// first matching day from the 2nd to the 8th. For example, if March 1 is a Sunday, SUNDAY
		// gives 8.
		Calendar date = new GregorianCalendar(NEXT_YEAR, Calendar.MARCH, 2);
		while (date.get(Calendar.DAY_OF_WEEK) != weekDay) {
			date.add(Calendar.DAY_OF_MONTH, 1);
		}
		return date.get(Calendar.DAY_OF_MONTH);
	}

	private static String save(AddAppointment screen) {
		click(screen, R.id.btnSave);
		return alertMessage();
	}

	@Test
	public void aBookingFromAppointmentsShowsThereWithItsToken() {
		AddAppointment screen = bookingFromAppointments(1);
		AutoCompleteTextView member = (AutoCompleteTextView) screen.findViewById(R.id.actName);
		assertEquals(Arrays.asList("Sunita  Sharma"), type(member, "sun"));
		pick(member, 0);
		AutoCompleteTextView doctor = (AutoCompleteTextView) screen.findViewById(R.id.actDoctorName);
		assertEquals(Arrays.asList("Anil Kumar Mehta"), type(doctor, "meh"));
		pick(doctor, 0);
		// Two clinics: none is chosen for the patient
		assertEquals("", text(screen, R.id.tvClinicHospitalName));
		chooseClinic(screen, "Mehta Clinic\n[09:00 To 13:00]\nEveryday");
		assertEquals("Mehta Clinic\n[09:00 To 13:00]\nEveryday", text(screen, R.id.tvClinicHospitalName));

		// The wheels start at today; the year wheel at this year; the day follows the month's length
		assertEquals(new SimpleDateFormat("d-MMM-yyyy", Locale.ENGLISH).format(new Date()), text(screen, R.id.tvDate));
		WheelView day = (WheelView) screen.findViewById(R.id.day);
		assertEquals(0, ((WheelView) screen.findViewById(R.id.year)).getCurrentItem());
		// January 31 of next year.
		setDate(screen, 31, 0, 1);
		((WheelView) screen.findViewById(R.id.month)).setCurrentItem(1);
		int february = new GregorianCalendar(NEXT_YEAR, Calendar.FEBRUARY, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
		// Moving to February clamps day 31 to the month's last day. That is 28, index 27, in a
		// common year, or 29, index 28, in a leap year.
		assertEquals(february - 1, day.getCurrentItem());
		assertEquals(february + "-Feb-" + NEXT_YEAR, text(screen, R.id.tvDate));
		setDate(screen, 1, 2, 1);
		assertEquals("1-Mar-" + NEXT_YEAR, text(screen, R.id.tvDate));
		setDate(screen, 15, 2, 1);
		assertEquals("15-Mar-" + NEXT_YEAR, text(screen, R.id.tvDate));

		click(screen, R.id.tvTime);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The 24-hour time 9:05 is shown as "9:05 AM".
		time.updateTime(9, 5);
		time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		assertEquals("9:05 AM", text(screen, R.id.tvTime));
		((EditText) screen.findViewById(R.id.etVisitFor)).setText("Knee pain");
		assertEquals(screen.getString(R.string.appointmentadded), save(screen));
		// OK on the success alert closes the booking screen.
		pressOk();
		assertTrue(screen.isFinishing());

		// Reopening Appointments reloads it from the service, which proves the booking was stored.
		List<String> rows = rows(AppointmentsTest.appointments(1).getListView());
		assertTrue(rows.toString(), rows.contains("Anil Kumar Mehta | Member : Sunita Sharma | Clinic : Mehta Clinic | Visit : 15-Mar-" + NEXT_YEAR
				+ " 9:05 AM | Visit For : Knee pain | 9:05 | 0 | 1"));
	}

	@Test
	public void saveChecksMemberDoctorClinicAndReasonInThatOrder() {
		AddAppointment screen = bookingFromAppointments(1);
		AutoCompleteTextView member = (AutoCompleteTextView) screen.findViewById(R.id.actName);
		AutoCompleteTextView doctor = (AutoCompleteTextView) screen.findViewById(R.id.actDoctorName);

		// Each save fails on the first unmet check, so filling one field at a time walks through
		// every message in order.
		assertEquals("Please enter family member", save(screen));
		type(member, "Sun");
		// Typed text alone is refused until an entry is picked from the list.
		assertEquals("Please select family member from list", save(screen));
		pick(member, 0);
		assertEquals("Please enter doctor name", save(screen));
		type(doctor, "Mehta");
		assertEquals("Please select doctor from list", save(screen));
		pick(doctor, 0);
		assertEquals("Please select clinic/hospital", save(screen));
		chooseClinic(screen, "City Care Hospital\n[17:00 To 20:00]\nMon,Thu");
		assertEquals("Please enter the reason for booking appointment", save(screen));
	}

	@Test
	public void fromADoctorItsOnlyClinicIsChosenAndARefusedDateShowsTheServicesStatus() {
		// In BookAppointment mode, tapping a doctor opens booking with that doctor fixed.
		Doctors doctors = DoctorsTest.doctors(3, "BookAppointment");
		DoctorsTest.tapRow(doctors.getListView(), 0);
		AddAppointment screen = startNext(doctors, AddAppointment.class);
		AutoCompleteTextView doctor = (AutoCompleteTextView) screen.findViewById(R.id.actDoctorName);
		assertEquals("Priya  Nair", doctor.getText().toString());
		assertFalse(doctor.isEnabled());
		// A doctor with a single clinic has it chosen already.
		assertEquals("Little Steps Child Clinic\n[16:00 To 19:00]\nTue,Fri,Sat", text(screen, R.id.tvClinicHospitalName));

		AutoCompleteTextView member = (AutoCompleteTextView) screen.findViewById(R.id.actName);
		assertEquals(Arrays.asList("Aarav  Sharma"), type(member, "aa"));
		pick(member, 0);
		// Little Steps opens only on Tue, Fri and Sat, so the service refuses a Sunday. Its
		// message names the date.
		setDate(screen, marchNextYear(Calendar.SUNDAY), 2, 1);
		((EditText) screen.findViewById(R.id.etVisitFor)).setText("Fever");
		assertEquals("Little Steps Child Clinic is closed on " + text(screen, R.id.tvDate), save(screen));
	}

	@Test
	public void fromAFamilyMemberTheMemberIsFixedAndTheDoctorsAreTheFamilyScreensPatients() {
		// MyFamily of Aarav (patient 3), whose doctor is Priya Nair; Sunita's own doctor is Anil Mehta
		AddAppointment screen = bookingFromFamily(3, 1);
		AutoCompleteTextView member = (AutoCompleteTextView) screen.findViewById(R.id.actName);
		assertEquals("Sunita  Sharma", member.getText().toString());
		assertFalse(member.isEnabled());

		AutoCompleteTextView doctor = (AutoCompleteTextView) screen.findViewById(R.id.actDoctorName);
		// The doctor suggestions come from the family screen, so only Priya Nair matches "p".
		assertEquals(Arrays.asList("Priya  Nair"), type(doctor, "p"));
		pick(doctor, 0);
		assertEquals("Little Steps Child Clinic\n[16:00 To 19:00]\nTue,Fri,Sat", text(screen, R.id.tvClinicHospitalName));
		// Saturday is an open day for this clinic, so the booking succeeds.
		setDate(screen, marchNextYear(Calendar.SATURDAY), 2, 1);
		((EditText) screen.findViewById(R.id.etVisitFor)).setText("Cough");
		assertEquals(screen.getString(R.string.appointmentadded), save(screen));
		assertTrue(rows(AppointmentsTest.appointments(3).getListView()).toString().contains(
				"Priya Nair | Member : Sunita Sharma | Clinic : Little Steps Child Clinic | Visit : " + text(screen, R.id.tvDate)));
	}

	@Test
	public void fromAFamilyMemberAnotherDoctorDropsTheClinicChosenForTheFirst() {
		AddAppointment screen = bookingFromFamily(1, 1);
		AutoCompleteTextView doctor = (AutoCompleteTextView) screen.findViewById(R.id.actDoctorName);
		type(doctor, "mehta");
		pick(doctor, 0);
		chooseClinic(screen, "Mehta Clinic\n[09:00 To 13:00]\nEveryday");
		// Rohan Desai has two clinics, so none is chosen for him
		type(doctor, "desai");
		pick(doctor, 0);
		// Picking another doctor clears the clinic chosen for the previous one.
		assertEquals("", text(screen, R.id.tvClinicHospitalName));
		assertEquals("Please select clinic/hospital", save(screen));
	}

	@Test
	public void aDoctorWithNoClinicGetsTheCodesAlert() throws Exception {
		// The sample data has no such doctor: the service is restarted with one added to patient 1's doctors
		Path data = Files.createTempFile("service-data", ".txt");
		data.toFile().deleteOnExit();
		List<String> lines = new ArrayList<String>(Files.readAllLines(Paths.get("stubs/service-data.txt")));
		lines.add("doctor|4|Kiran||Rao|9822000004|kiran.rao@example.com|1");
		lines.add("mydoctor|1|4");
		Files.write(data, lines);
		int port = service.getPort();
		service.stop();
		// The restart keeps the same port, so the app's later calls reach the changed service.
		service = StandInService.start(port, data.toString());

		// My Doctors: a row reused for him shows no clinic of the doctor it showed before
		Doctors doctors = DoctorsTest.doctors(1, "BookAppointment");
		ListView list = doctors.getListView();
		// The row is built fresh and again by reusing row 0's view. Both must show the same text.
		assertEquals(texts(list.getAdapter().getView(2, null, list)), texts(list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list)));

		// Opened for that doctor: OK closes the screen
		DoctorsTest.tapRow(doctors.getListView(), 2);
		AddAppointment screen = startNext(doctors, AddAppointment.class);
		assertEquals("Doctor selected has no clinic. Please select another doctor", alertMessage());
		pressOk();
		// When the doctor came with the screen, OK on the no-clinic alert closes it.
		assertTrue(screen.isFinishing());

		// Chosen in the doctor field: OK clears the field
		screen = bookingFromAppointments(1);
		AutoCompleteTextView doctor = (AutoCompleteTextView) screen.findViewById(R.id.actDoctorName);
		assertEquals(Arrays.asList("Kiran  Rao"), type(doctor, "ki"));
		pick(doctor, 0);
		assertEquals("Doctor selected has no clinic. Please select another doctor", alertMessage());
		pressOk();
		// When the doctor was picked in the field, OK clears the field instead.
		assertEquals("", doctor.getText().toString());
	}

	@Test
	public void aFailedFirstLoadShowsTheFailedCallsText() throws Exception {
		// Service down, from Appointments (no entry flag): the family list fails
		Appointments appointments = AppointmentsTest.appointments(1);
		click(appointments, R.id.btnAdd);
		int port = service.getPort();
		// The service stops after the click but before startNext creates the screen, so the
		// screen's first load finds it down.
		service.stop();
		AddAppointment screen = startNext(appointments, AddAppointment.class);
		assertEquals(screen.getString(R.string.serverProblem), alertMessage());

		// No network, for a doctor: the clinic list fails
		service = StandInService.start(port, "stubs/service-data.txt");
		Doctors doctors = DoctorsTest.doctors(1, "BookAppointment");
		DoctorsTest.tapRow(doctors.getListView(), 0);
		// The network goes off only after Doctors has loaded, so only the booking screen's first
		// call sees it.
		setNetwork(false);
		screen = startNext(doctors, AddAppointment.class);
		assertEquals(screen.getString(R.string.networkProblem), alertMessage());
	}
}
