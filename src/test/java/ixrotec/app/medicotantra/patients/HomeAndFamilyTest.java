/*
 * Covers the home screen's routing and the family and history screens. The first test taps each
 * Main button in turn and checks the screen started, the PatientID and the FromWhichButton extra.
 * When the intent has no PatientID, the saved preference supplies it. The My Family test goes from
 * the list through a row's popup to booking, editing and History. The rest check History's empty
 * row, the alerts shown when the network or the service is down, and that a load failing after
 * History was left shows no alert.
 */
package ixrotec.app.medicotantra.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import ixrotec.app.medicotantra.config.CommonFunctions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home screen's buttons, My Family with its row popup, and History. */
public class HomeAndFamilyTest extends ScreenTest {
	/**
	 * Application context used to write preferences.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void eachHomeButtonOpensItsScreenForThePatient() {
		// Each entry holds the button id, the expected screen class and the expected
		// FromWhichButton extra. null means the screen gets no such extra, since getStringExtra
		// then returns null.
		Object[][] buttons = { { R.id.btnMyProfile, Profile.class, null }, { R.id.btnMyDoctors, Doctors.class, "MyDoctors" },
				{ R.id.btnBookAppointment, Doctors.class, "BookAppointment" }, { R.id.btnMyFamily, MyFamily.class, null },
				{ R.id.btnAppointments, Appointments.class, null }, { R.id.btnMedicalReports, Reports.class, null },
				{ R.id.btnSearchDoctor, Advance.class, null }, { R.id.btnCommunication, Communication.class, null } };
		Main main = start(Main.class, new Intent().putExtra("PatientID", 2));
		// All clicks share one Main, and getNextStartedActivity takes the oldest unread intent, so
		// each check sees the intent from its own click.
		for (Object[] button : buttons) {
			click(main, (Integer) button[0]);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) button[1]).getName(), next.getComponent().getClassName());
			assertEquals(2, next.getIntExtra("PatientID", 0));
			assertEquals(button[2], next.getStringExtra("FromWhichButton"));
		}

		// The next intent carries no PatientID, so the 4 that My Family receives must come from
		// this preference.
		CommonFunctions.setPreference(app, "PatientID", 4);
		Main saved = start(Main.class, new Intent());
		click(saved, R.id.btnMyFamily);
		assertEquals(4, shadowOf(saved).getNextStartedActivity().getIntExtra("PatientID", 0));
	}

	@Test
	public void myFamilyListsTheFamilyAndARowsPopupOpensBookingEditingAndHistory() {
		Main main = start(Main.class, new Intent().putExtra("PatientID", 1));
		click(main, R.id.btnMyFamily);
		MyFamily family = startNext(main, MyFamily.class);
		assertEquals(Arrays.asList("Ravi Kumar Sharma | Age: 42 | LastVisit: 9-Jan-2027 10:15 AM | Visited For: ECG review",
				"Sunita  Sharma | Age: 38 | LastVisit: 11-Jan-2027 6:00 PM | Visited For: Thyroid follow-up",
				"Aarav  Sharma | Age: 9 | LastVisit: 20-Nov-2026 5:15 PM | Visited For: Vaccination"), rows(family.getListView()));

		click(family, R.id.btnAdd);
		Intent add = shadowOf(family).getNextStartedActivity();
		assertEquals(Profile.class.getName(), add.getComponent().getClassName());
		// The Add button opens Profile in add-member mode rather than for an existing member.
		assertTrue(add.getBooleanExtra("AddNewMember", false));

		// Row 1 is the second family member.
		PopupWindow popup = popupOfRow(family, 1);
		assertEquals("Sunita  Sharma", texts(popup.getContentView().findViewById(R.id.tvMemberName)));
		popup.getContentView().findViewById(R.id.btnAskAppointment).performClick();
		Intent booking = shadowOf(family).getNextStartedActivity();
		assertEquals(AddAppointment.class.getName(), booking.getComponent().getClassName());
		assertTrue(booking.getBooleanExtra("FromMyFamilyScreen", false));
		// SPatientID holds the ID Main was started with, and PatientID holds the tapped member's
		// ID, 2 here.
		assertEquals(1, booking.getIntExtra("SPatientID", 0));
		assertEquals(2, booking.getIntExtra("PatientID", 0));
		assertEquals("Sunita  Sharma", booking.getStringExtra("PatientName"));

		popup.getContentView().findViewById(R.id.btnEditProfile).performClick();
		Intent edit = shadowOf(family).getNextStartedActivity();
		assertEquals(Profile.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getBooleanExtra("EditMember", false));
		// Editing targets the tapped member, not the patient Main was started with.
		assertEquals(2, edit.getIntExtra("PatientID", 0));

		popup.getContentView().findViewById(R.id.btnViewHistory).performClick();
		// History opens for member 2, so it lists that member's single treatment, unlike patient
		// 1's two in the next test.
		History history = startNext(family, History.class);
		assertEquals(Arrays.asList("Treatment : Hypothyroidism, on thyroxine 50 mcg | Dr. Anil Mehta | Date : 11-Aug-2025"),
				rows(history.getListView()));
	}

	@Test
	public void historyListsEachTreatmentAndAMemberWithNoneSeesTheEmptyText() {
		History history = start(History.class, new Intent().putExtra("PatientID", 1));
		assertEquals(Arrays.asList("Treatment : Viral fever | Dr. Anil Mehta | Date : 2-Nov-2026",
				"Treatment : Appendectomy | Dr. S. Kulkarni | Date : 14-Jun-2019"), rows(history.getListView()));
		// Patient 3 has no treatments, so the list shows one row holding the emptyhistorylist
		// text.
		History none = start(History.class, new Intent().putExtra("PatientID", 3));
		assertEquals(Arrays.asList(none.getString(R.string.emptyhistorylist)), rows(none.getListView()));
	}

	@Test
	public void historyLeftWhileLoadingShowsNoAlertWhenTheLoadFails() {
		// The load is held until the screen has been left
		List<Runnable> held = new ArrayList<Runnable>();
		// The overridden executor stores each task's work instead of running it, so the load
		// cannot finish before finish() below.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		// Stopping the service makes the held load fail.
		service.stop();
		History history = Robolectric.buildActivity(History.class, new Intent().putExtra("PatientID", 1)).setup().get();
		history.finish();
		// The held work runs only after the screen is finishing, and finishTasks then delivers its
		// result. No alert may appear for a screen already left.
		held.get(0).run();
		finishTasks();
		assertNull(alertMessage());
	}

	@Test
	public void myFamilyShowsNetworkThenServerProblem() {
		// With the network off, the networkProblem alert shows.
		setNetwork(false);
		Activity family = start(MyFamily.class, new Intent().putExtra("PatientID", 1));
		assertEquals(family.getString(R.string.networkProblem), alertMessage());

		setNetwork(true);
		// With the network on but the service stopped, serverProblem shows instead, so the two
		// causes give different messages.
		service.stop();
		start(MyFamily.class, new Intent().putExtra("PatientID", 1));
		assertEquals(family.getString(R.string.serverProblem), alertMessage());
	}

	/** Taps the row on the screen and gives the popup it opens. */
	private static PopupWindow popupOfRow(MyFamily family, int position) {
		ListView list = family.getListView();
		// getChildAt indexes only the rows on screen, so the position is offset by the first
		// visible one. This clicks the real row view the list laid out.
		list.getChildAt(position - list.getFirstVisiblePosition()).performClick();
		finishTasks();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
