/*
 * Drives the doctor screens the way a user would. doctors() and advance() start Main with a
 * PatientID extra, tap one of its buttons and take the screen that opens. Each test then reads the
 * list rows, the popup views and the intents that screen starts. The Doctors tests cover filtering
 * by the search box, the row popup's call, booking and messages actions, and the booking shortcut.
 * The Advance tests cover the specialization picker, the sliding search panel and adding a found
 * doctor once. The expected strings depend on the data served for each patient ID.
 */
package ixrotec.app.medicotantra.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ixrotec.app.medicotantra.config.CommonFunctions;
import ixrotec.app.medicotantra.interpolator.BounceInterpolator;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** My Doctors (Doctors) and doctor search (Advance). */
public class DoctorsTest extends ScreenTest {
	/**
	 * Expected row text: name, specialization, clinic, last visit and reason, joined by " | ".
	 */
	private static final String MEHTA = "Anil Kumar Mehta | Specialization: General Physician, Diabetology | Current Clinic: Mehta Clinic"
			+ " | Last Visit: 2-Nov-2026 10:30 AM | Visited For: Fever and body ache";
	/**
	 * The double space in the name is part of the expected text, and the DocName extra below
	 * carries it too.
	 */
	private static final String DESAI = "Rohan  Desai | Specialization: Cardiology, General Physician | Current Clinic: Heart Care Centre"
			+ " | Last Visit: 9-Jan-2027 10:15 AM | Visited For: ECG review";

	/** Doctors as Main's My Doctors / Book Appointment buttons start it. */
	static Doctors doctors(int patientID, String fromWhichButton) {
		Main main = start(Main.class, new Intent().putExtra("PatientID", patientID));
		// Only the two strings the tests use are handled, and any value other than "MyDoctors"
		// taps the Book Appointment button.
		click(main, fromWhichButton.equals("MyDoctors") ? R.id.btnMyDoctors : R.id.btnBookAppointment);
		// startNext gives the running screen that Main launched after the tap, not just its
		// intent.
		return startNext(main, Doctors.class);
	}

	/** Taps a row as a person would, through the row view's own click listener. */
	static void tapRow(ListView list, int pos) {
		// getView builds a fresh view for row pos instead of using one on screen. performClick
		// then fires the listener the adapter set on that row view, not the ListView's item-click
		// listener.
		list.getAdapter().getView(pos, null, list).performClick();
		// Lets work queued by the tap finish before the caller checks the popup or the started
		// intent.
		finishTasks();
	}

	/** A view of the popup shown last (Doctors' doc_popup, MyFamily's family_popup). */
	static View popupView(int id) {
		// Robolectric keeps only the latest popup window shown in the app, so call this right
		// after the tap that opened the wanted popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void myDoctorsListsFiltersAndOpensThePopupActions() {
		// Patient 1 sees both doctors, in this order.
		Doctors screen = doctors(1, "MyDoctors");
		ListView list = screen.getListView();
		assertEquals(Arrays.asList(MEHTA, DESAI), rows(list));

		EditText search = (EditText) screen.findViewById(R.id.etDoctor);
		// Matching ignores case, so the upper-case name still keeps the second doctor's row.
		search.setText("DESAI");
		assertEquals(Arrays.asList(DESAI), rows(list));
		// No row text contains these digits, yet the first doctor stays, so the filter also
		// matches a field the row does not show.
		search.setText("9822000001");
		assertEquals(Arrays.asList(MEHTA), rows(list));
		// Clearing the box brings back the full list in its original order.
		search.setText("");
		assertEquals(Arrays.asList(MEHTA, DESAI), rows(list));

		// The popup of a filtered row acts on the doctor that row shows
		search.setText("desai");
		// Position 0 of the filtered list is the second doctor, so the popup must read the
		// filtered data and not the full list.
		tapRow(list, 0);
		assertEquals("Rohan  Desai", ((TextView) popupView(R.id.tvDocName)).getText().toString());
		popupView(R.id.btnCall).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number dialled belongs to the tapped doctor, not to the doctor whose number was
		// searched for above.
		assertEquals("tel:9822000003", call.getDataString());

		popupView(R.id.btnAskAppointment).performClick();
		Intent ask = shadowOf(screen).getNextStartedActivity();
		assertEquals(AddAppointment.class.getName(), ask.getComponent().getClassName());
		assertTrue(ask.getBooleanExtra("FromDocScreen", false));
		// The first doctor's DocID is 1 (see the booking test) and this one's is 3, so the ID
		// cannot come from the list position.
		assertEquals(3, ask.getIntExtra("DocID", 0));
		assertEquals("Rohan  Desai", ask.getStringExtra("DocName"));
		// The PatientID that Main was started with is passed through to the booking screen.
		assertEquals(1, ask.getIntExtra("PatientID", 0));

		popupView(R.id.btnCommunication).performClick();
		Intent communication = shadowOf(screen).getNextStartedActivity();
		assertEquals(Communication.class.getName(), communication.getComponent().getClassName());
		assertEquals(1, communication.getIntExtra("PatientID", 0));
	}

	@Test
	public void aPatientWithNoDoctorsSeesTheEmptyText() {
		Doctors screen = doctors(5, "MyDoctors");
		// With no saved doctors, the list shows one row holding the emptydoctorlist text rather
		// than no rows.
		assertEquals(Arrays.asList(screen.getString(R.string.emptydoctorlist)), rows(screen.getListView()));
	}

	@Test
	public void forBookAppointmentARowOpensBookingForThatDoctor() {
		Doctors screen = doctors(1, "BookAppointment");
		// Opened from Book Appointment, a row tap skips the popup and starts AddAppointment
		// straight away.
		tapRow(screen.getListView(), 0);
		Intent book = shadowOf(screen).getNextStartedActivity();
		assertEquals(AddAppointment.class.getName(), book.getComponent().getClassName());
		assertTrue(book.getBooleanExtra("FromDocScreen", false));
		assertEquals(1, book.getIntExtra("DocID", 0));
		assertEquals("Anil Kumar Mehta", book.getStringExtra("DocName"));
		assertEquals(1, book.getIntExtra("PatientID", 0));
	}

	/** Advance as Main's Search Doctor button starts it, with the city saved. */
	private static Advance advance(int patientID, String city) {
		// The saved City preference fills etLocation and sets which clinics the search covers.
		CommonFunctions.setPreference(RuntimeEnvironment.getApplication(), "City", city);
		Main main = start(Main.class, new Intent().putExtra("PatientID", patientID));
		click(main, R.id.btnSearchDoctor);
		return startNext(main, Advance.class);
	}

	private static void search(Advance screen) {
		screen.findViewById(R.id.btnSearch).performClick();
		// One second of looper time lets the panel's closing animation end, and then finishTasks
		// lets the search work put its rows in the list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		finishTasks();
	}

	@Test
	public void doctorSearchClosesThePanelAndListsTheMatchingDoctors() {
		Advance screen = advance(5, "Mumbai");
		View content = screen.findViewById(R.id.panelContent);
		// The search panel starts open.
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals("Mumbai", ((EditText) screen.findViewById(R.id.etLocation)).getText().toString());

		click(screen, R.id.tvSpecialization);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The picker items come in this order, so index 2 below picks Cardiology.
		assertEquals(Arrays.asList("General Physician", "Pediatrics", "Cardiology", "Diabetology"), Arrays.asList(shadowOf(picker).getItems()));
		shadowOf(picker).clickOnItem(2);
		assertEquals("Cardiology", ((TextView) screen.findViewById(R.id.tvSpecialization)).getText().toString());

		((EditText) screen.findViewById(R.id.etKeyword)).setText("an");
		// A one-element array lets the anonymous listener record the call, since a captured local
		// must be effectively final.
		final boolean[] closed = {false};
		((Panel) screen.findViewById(R.id.topPanel)).setOnPanelListener(new Panel.OnPanelListener() {
			public void onPanelClosed(Panel panel) {
				closed[0] = true;
			}

			public void onPanelOpened(Panel panel) {
			}
		});
		search(screen);
		// A search both hides panelContent and fires onPanelClosed, so listeners hear about a
		// close caused by a search.
		assertEquals(View.GONE, content.getVisibility());
		assertTrue(closed[0]);
		// "an" leaves out Priya Nair, Cardiology leaves out Anil Mehta
		assertEquals(Arrays.asList("Rohan  Desai | Specialization: Cardiology, General Physician | Current Clinic: Heart Care Centre"),
				rows(screen.getListView()));
	}

	@Test
	public void aFoundDoctorIsAddedToMyDoctorsOnlyOnce() {
		Advance screen = advance(5, "Pune");
		// Nothing is typed, so only the saved city narrows the results.
		search(screen);
		// The saved city is searched: Rohan Desai has no clinic in Pune
		assertEquals(Arrays.asList("Anil Kumar Mehta | Specialization: General Physician, Diabetology | Current Clinic: Mehta Clinic",
				"Priya  Nair | Specialization: Pediatrics | Current Clinic: Little Steps Child Clinic"), rows(screen.getListView()));

		// Tapping a found doctor first asks for confirmation with the addtodoclist text. Only
		// after OK does the service answer.
		tapRow(screen.getListView(), 1);
		assertEquals(screen.getString(R.string.addtodoclist), alertMessage());
		pressOk();
		assertEquals("SUCCESS", alertMessage());
		// A fresh Doctors screen for patient 5, who had no doctors, now shows exactly the added
		// one.
		List<String> mine = rows(doctors(5, "MyDoctors").getListView());
		assertEquals(1, mine.size());
		assertTrue(mine.get(0).startsWith("Priya  Nair | Specialization: Pediatrics"));

		// Adding the same doctor again is refused with docexistsinlist, so My Doctors keeps a
		// single row.
		tapRow(screen.getListView(), 1);
		pressOk();
		assertEquals(screen.getString(R.string.docexistsinlist), alertMessage());
	}

	@Test
	public void theHandleClosesAndOpensThePanelWithTheBounce() {
		Advance screen = advance(1, "");
		View content = screen.findViewById(R.id.panelContent);
		click(screen, R.id.panelHandle);
		// The handle animates with BounceInterpolator. Visibility changes only once the animation
		// ends, hence the one-second idle before each check.
		assertTrue(content.animate().getInterpolator() instanceof BounceInterpolator);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, content.getVisibility());

		click(screen, R.id.panelHandle);
		assertTrue(content.animate().getInterpolator() instanceof BounceInterpolator);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, content.getVisibility());
	}
}
