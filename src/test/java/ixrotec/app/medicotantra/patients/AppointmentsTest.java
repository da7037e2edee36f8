/*
 * Drives the Appointments screen as a user reaches it, through Main's Appointments button, against
 * the test service. The tests check the default pending rows and that only the unapproved row is
 * red. They check the All and Pending switch and the intent that Add starts. They also check the
 * placeholder for a patient with no appointments and the reload on a REFRESH_APPOINTMENTS
 * broadcast. Each row is compared as the " | "-joined text that rows() gives.
 */
package ixrotec.app.medicotantra.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import ixrotec.app.medicotantra.config.CommonFunctions;
import ixrotec.app.medicotantra.config.MedicoConfig;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppointmentsTest extends ScreenTest {

	/** Appointments as Main's Appointments button starts it. */
	static Appointments appointments(int patientID) {
		// The PatientID passed to Main is the one Main forwards with each button's intent.
		Main main = start(Main.class, new Intent().putExtra("PatientID", patientID));
		click(main, R.id.btnAppointments);
		// Main's click only records the intent; startNext creates the Appointments screen from it.
		return startNext(main, Appointments.class);
	}

	@Test
	public void appointmentsListsPendingAndAllWithTheUnapprovedInRed() {
		Appointments screen = appointments(1);
		ListView list = screen.getListView();
		String ecg = "Rohan Desai | Member : Ravi Kumar Sharma | Clinic : Desai Cardiac Clinic | Visit : 9-Jan-2027 10:15 AM"
				+ " | Visit For : ECG review | 10:15 | 0 | 1";
		String thyroid = "Anil Kumar Mehta | Member : Sunita Sharma | Clinic : City Care Hospital | Visit : 11-Jan-2027 6:00 PM"
				+ " | Visit For : Thyroid follow-up | 6:00 | 0 | 1";
		// The screen opens on the pending view, which for patient 1 holds these two rows.
		assertEquals(Arrays.asList(ecg, thyroid), rows(list));
		// Only the appointment the doctor has not approved is red
		assertEquals(R.drawable.userlist_bg_red, shadowOf(row(list, 0).getBackground()).getCreatedFromResId());
		// A row with no background is drawn plain, which marks it as approved.
		assertNull(row(list, 1).getBackground());

		click(screen, R.id.btnAll);
		// All adds the family's visited appointments, giving four rows.
		assertEquals(4, rows(list).size());
		assertEquals("Priya Nair | Member : Aarav Sharma | Clinic : Little Steps Child Clinic | Visit : 20-Nov-2026 5:15 PM"
				+ " | Visit For : Vaccination | 5:15 | 0 | 1", rows(list).get(1));
		click(screen, R.id.btnPending);
		assertEquals(Arrays.asList(ecg, thyroid), rows(list));

		click(screen, R.id.btnAdd);
		Intent add = shadowOf(screen).getNextStartedActivity();
		assertEquals(AddAppointment.class.getName(), add.getComponent().getClassName());
		assertEquals(1, add.getIntExtra("PatientID", 0));
		// With neither entry flag set, the booking screen treats itself as opened from
		// Appointments.
		assertFalse(add.getBooleanExtra("FromDocScreen", false) || add.getBooleanExtra("FromMyFamilyScreen", false));
	}

	@Test
	public void aPatientWithNoAppointmentsSeesTheEmptyText() {
		// The service knows no patient 99, so there is no appointment in its family
		Appointments screen = appointments(99);
		// With no appointments at all, the list holds one placeholder row with the empty-list
		// text.
		assertEquals(Arrays.asList(screen.getString(R.string.emptyappointmentlist)), rows(screen.getListView()));
	}

	@Test
	public void theRefreshBroadcastReloadsTheList() throws Exception {
		// Meera Iyer's family has only a visited appointment, so nothing is pending
		Appointments screen = appointments(4);
		// A family with only visited appointments gets no rows at all, not the placeholder.
		assertEquals(0, rows(screen.getListView()).size());

		// Next year keeps both visits in the future whenever the test runs.
		String day = "15-Mar-" + (Calendar.getInstance().get(Calendar.YEAR) + 1);
		// Patient 5 appears as Karthik Iyer in Meera Iyer's family, so both bookings belong to one
		// family.
		book(5, day + " 9:00 AM");
		book(4, day + " 9:30 AM");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("REFRESH_APPOINTMENTS"));
		// Runs the reload task that the broadcast started, so the list is filled before the check.
		finishTasks();
		// The second of the day at that clinic gets token 2
		assertEquals(Arrays.asList(
				"Anil Kumar Mehta | Member : Karthik Iyer | Clinic : Mehta Clinic | Visit : " + day + " 9:00 AM | Visit For : Check-up | 9:00 | 0 | 1",
				"Anil Kumar Mehta | Member : Meera Iyer | Clinic : Mehta Clinic | Visit : " + day + " 9:30 AM | Visit For : Check-up | 9:30 | 0 | 2"),
				rows(screen.getListView()));
	}

	private static View row(ListView list, int pos) {
		// A null convertView makes the adapter build a fresh row with its own background.
		return list.getAdapter().getView(pos, null, list);
	}

	/** Books with Anil Mehta at Mehta Clinic through the service, with the app's own client, as another phone would. */
	private static void book(int patientID, String when) throws Exception {
		String ns = MedicoConfig.NAMESPACE;
		CommonFunctions.CallWebService(MedicoConfig.SERVICE_URL, ns + "/AddAppointment",
				"<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><ServiceAuthHeader xmlns=\"" + ns + "\">"
						+ "<key>" + MedicoConfig.KEY + "</key><password>" + MedicoConfig.PASSWORD + "</password></ServiceAuthHeader></soap:Header>"
						+ "<soap:Body><AddAppointment xmlns=\"" + ns + "\"><DocID>1</DocID><PatientID>" + patientID + "</PatientID>"
						+ "<ClinicID>1</ClinicID><AppointmentDateTime>" + when + "</AppointmentDateTime>"
						+ "<VisitReason>Check-up</VisitReason></AddAppointment></soap:Body></soap:Envelope>");
		// Fails the test here if the booking call itself failed, instead of at the later list
		// check.
		assertEquals("", CommonFunctions.errMessage);
	}
}
