/*
 * Covers signing in and picking a profile. A known mobile opens ProfileSelection with the family
 * as parcelled records, a new one makes a single nameless patient, and a PatientID already in
 * preferences opens Main at once. On the selection wheel a tap or a drag picks a member, Set
 * Default stores that member and opens their profile, and Add New hands a mobile number to a new
 * profile. Back on a screen opened first time asks to quit, and one OK finishes every such screen;
 * other screens just close, and a failed sign-in alerts a network or a server problem.
 */
package ixrotec.app.medicotantra.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import ixrotec.app.medicotantra.config.CommonFunctions;
import ixrotec.app.medicotantra.controls.wheel.WheelView;
import ixrotec.app.medicotantra.objects.PatientInfoResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Sign-in, profile selection, quit and a failed sign-in. */
public class SignInTest extends ScreenTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void aKnownMobileOpensProfileSelectionWithItsFamily() {
		Authentication auth = signIn("9876500001");
		Intent next = shadowOf(auth).peekNextStartedActivity();
		assertEquals(ProfileSelection.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("IsFirstTime", false));
		// The family arrives as a parcelable list under PatientRes, in the order the service gives
		// it.
		ArrayList<PatientInfoResponse> family = next.getParcelableArrayListExtra("PatientRes");
		List<String> names = new ArrayList<String>();
		for (PatientInfoResponse member : family) {
			names.add(member.getFName());
		}
		assertEquals(Arrays.asList("Ravi", "Sunita", "Aarav"), names);
		assertTrue(auth.isFinishing());
	}

	@Test
	public void aNewMobileMakesAPatientWithNoNameYetAndAnEmptyOneOnlyAlerts() {
		// A lone space counts as no number, so only the alert shows and nothing starts.
		Authentication empty = signIn(" ");
		assertEquals("Please enter mobile number", alertMessage());
		assertNull(shadowOf(empty).getNextStartedActivity());

		// An unknown number yields one record that holds that mobile and an empty first name.
		ArrayList<PatientInfoResponse> family = shadowOf(signIn("9811122233")).getNextStartedActivity()
				.getParcelableArrayListExtra("PatientRes");
		assertEquals(1, family.size());
		assertEquals("9811122233", family.get(0).getMobile());
		assertEquals("", family.get(0).getFName());
	}

	@Test
	public void aSavedPatientOpensMainDirectly() {
		// With PatientID 4 already in preferences, Authentication starts Main for that patient
		// without any Register click.
		CommonFunctions.setPreference(app, "PatientID", 4);
		Authentication auth = start(Authentication.class, new Intent(Intent.ACTION_MAIN));
		Intent next = shadowOf(auth).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertEquals(4, next.getIntExtra("PatientID", 0));
		assertTrue(auth.isFinishing());
	}

	@Test
	public void theWheelPicksAMemberByTapAndDragAndSetDefaultOpensTheirProfile() {
		ProfileSelection selection = profileSelection("9876500001");
		click(selection, R.id.tvSelectProfile);
		WheelView wheel = (WheelView) selection.findViewById(R.id.patient);
		// texts skips empty rows, so the three names need not sit in rows 0 to 2; tapping row 3
		// picks the second member, which puts the first member in row 2.
		assertEquals("Ravi Kumar Sharma | Sunita  Sharma | Aarav  Sharma", texts(wheel));

		tap(wheel, 3);
		assertEquals("Sunita  Sharma", label(selection));
		// A drag of one row upward moves on to the third member.
		drag(wheel, -1);
		assertEquals("Aarav  Sharma", label(selection));

		// Set Default stores the picked member's id, 3, as PatientID and opens their profile as a
		// first-time screen.
		click(selection, R.id.btnSetDefault);
		assertEquals(3, CommonFunctions.getPreference(app, "PatientID", 0));
		Intent next = shadowOf(selection).getNextStartedActivity();
		assertEquals(Profile.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("IsFirstTime", false));
		assertEquals(3, next.getIntExtra("PatientID", 0));
	}

	@Test
	public void addNewTakesTheNumberOfTheMemberPickedOnTheWheel() {
		ProfileSelection selection = profileSelection("9876500004");
		click(selection, R.id.tvSelectProfile);
		tap((WheelView) selection.findViewById(R.id.patient), 3);
		assertEquals("Karthik  Iyer", label(selection));
		click(selection, R.id.btnAddNew);
		// The number passed on belongs to the member picked on the wheel, not to the number used
		// to sign in.
		assertEquals("9876500005", shadowOf(selection).getNextStartedActivity().getStringExtra("MobileNo"));
	}

	@Test
	public void withSeveralMembersAndNothingPickedSetDefaultAlerts() {
		ProfileSelection selection = profileSelection("9876500001");
		click(selection, R.id.btnSetDefault);
		// With several members and none picked, Set Default alerts, starts nothing and leaves
		// PatientID at its default of 0.
		assertEquals(selection.getString(R.string.mustselectprofile), alertMessage());
		assertNull(shadowOf(selection).getNextStartedActivity());
		assertEquals(0, CommonFunctions.getPreference(app, "PatientID", 0));
	}

	@Test
	public void addNewOpensProfileToAddAMemberWithTheNumber() {
		ProfileSelection selection = profileSelection("9811122233");
		// In a one-member family, Add New marks the profile with AddNewMemberPS and passes the
		// number, which the form then shows.
		click(selection, R.id.btnAddNew);
		Intent next = shadowOf(selection).peekNextStartedActivity();
		assertTrue(next.getBooleanExtra("AddNewMemberPS", false));
		assertEquals("9811122233", next.getStringExtra("MobileNo"));

		Profile profile = startNext(selection, Profile.class);
		assertEquals("9811122233", text(profile, R.id.etMobile));
		((EditText) profile.findViewById(R.id.etFName)).setText("Asha");
		((EditText) profile.findViewById(R.id.etLName)).setText("Rao");
		click(profile, R.id.btnSave);
		// Saving goes on to Main, and the family list then holds the new member in row 1, after
		// the existing patient.
		Main main = startNext(profile, Main.class);
		click(main, R.id.btnMyFamily);
		MyFamily family = startNext(main, MyFamily.class);
		assertTrue(rows(family.getListView()).get(1).startsWith("Asha  Rao | "));
	}

	@Test
	public void backOnAFirstTimeScreenAsksToQuitAndOkClosesEveryScreen() {
		ProfileSelection selection = profileSelection("9876500001");
		// All three screens are started with IsFirstTime, and the profile also names
		// ProfileSelection as the screen it came from.
		Profile profile = start(Profile.class, new Intent().putExtra("IsFirstTime", true).putExtra("PatientID", 1)
				.putExtra("FromWhereScreen", "ProfileSelection"));
		Main main = start(Main.class, new Intent().putExtra("PatientID", 1).putExtra("IsFirstTime", true));
		for (Activity screen : new Activity[] { selection, profile, main }) {
			back(screen);
			assertEquals("Do you want to quit?", alertMessage());
			assertFalse(screen.isFinishing());
		}
		// One OK on the last quit alert finishes all three screens, not only the screen that
		// showed it.
		pressOk();
		assertTrue(selection.isFinishing());
		assertTrue(profile.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void backOnAScreenNotShownFirstTimeJustCloses() {
		Main main = start(Main.class, new Intent().putExtra("PatientID", 1));
		Profile profile = start(Profile.class, new Intent().putExtra("PatientID", 1));
		// Without IsFirstTime, back finishes both screens and no alert is left showing.
		back(main);
		back(profile);
		assertNull(alertMessage());
		assertTrue(main.isFinishing());
		assertTrue(profile.isFinishing());
	}

	@Test
	public void aFailedSignInShowsNetworkThenServerProblem() {
		setNetwork(false);
		Authentication auth = signIn("9876500001");
		assertEquals(auth.getString(R.string.networkProblem), alertMessage());

		setNetwork(true);
		// With the network back but the service stopped, the same screen now alerts a server
		// problem and still starts nothing.
		service.stop();
		click(auth, R.id.btnRegister);
		assertEquals(auth.getString(R.string.serverProblem), alertMessage());
		assertNull(shadowOf(auth).getNextStartedActivity());
	}

	private static Authentication signIn(String mobile) {
		Authentication auth = start(Authentication.class, new Intent(Intent.ACTION_MAIN));
		((EditText) auth.findViewById(R.id.etMobile)).setText(mobile);
		click(auth, R.id.btnRegister);
		return auth;
	}

	private static ProfileSelection profileSelection(String mobile) {
		return startNext(signIn(mobile), ProfileSelection.class);
	}

	private static String label(ProfileSelection selection) {
		return text(selection, R.id.tvSelectProfile);
	}

	private static void back(Activity screen) {
		// Only a key-down is sent, so the screens must act on the down event of Back.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		finishTasks();
	}
}
