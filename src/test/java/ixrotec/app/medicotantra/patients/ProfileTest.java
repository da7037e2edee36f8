/*
 * Drives the profile screen through the base class's start, click and startNext helpers, against
 * the service that each test gets fresh. One test loads a patient into the form, turns the country
 * wheel, picks a blood group from a list dialog and saves, then opens the profile again to check
 * the stored values. The others follow the first-time path from sign-in to Main, the order in
 * which save checks its fields, and editing or adding a family member, which they check by
 * reopening the family list.
 */
package ixrotec.app.medicotantra.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import ixrotec.app.medicotantra.config.CommonFunctions;
import ixrotec.app.medicotantra.controls.wheel.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The profile: loading, the country wheel, the blood group, the save rules, editing and adding members. */
public class ProfileTest extends ScreenTest {
	/**
	 * Application context, for reading and writing the preferences the screens share, such as
	 * PatientID, First Name and City.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void theProfileShowsThePatientAndSavesTheCountryAndBloodGroupPicked() {
		Main main = start(Main.class, new Intent().putExtra("PatientID", 2));
		// The My Profile button on Main opens the profile screen, which loads patient 2 into the
		// form.
		Profile profile = myProfile(main);
		assertEquals("Sunita", text(profile, R.id.etFName));
		assertEquals("Sharma", text(profile, R.id.etLName));
		assertEquals("38", text(profile, R.id.etAge));
		assertEquals("sunita.sharma@example.com", text(profile, R.id.etEmail));
		assertEquals("9876500001", text(profile, R.id.etMobile));
		assertEquals("Pune", text(profile, R.id.etCity));
		// The chosen gender shows as the radio-on drawable set as the button's background, so that
		// drawable's resource id tells which button is selected.
		assertEquals(R.drawable.radiobtn_on, shadowOf(profile.findViewById(R.id.btnFemale).getBackground()).getCreatedFromResId());
		assertEquals("O+", text(profile, R.id.btnBloodGroup));
		assertEquals("India (+91)", text(profile, R.id.tvCountryCode));

		// Tapping the country code opens the wheel; texts reads its five visible rows, with the
		// current country in the middle one.
		click(profile, R.id.tvCountryCode);
		WheelView country = (WheelView) profile.findViewById(R.id.country);
		assertEquals("Hungary | Iceland | India | Indonesia | Iran", texts(country));
		// A drag of 300 rows upward runs past the end of the list, so the wheel stops on its last
		// item, index 236; the label already follows the wheel before Done is pressed.
		drag(country, -300);
		assertEquals(236, country.getCurrentItem());
		assertEquals("Zimbabwe (+263)", text(profile, R.id.tvCountryCode));
		// Row 1 is the row just above the current item, so tapping it steps back one country.
		tap(country, 1);
		assertEquals("Zambia (+260)", text(profile, R.id.tvCountryCode));
		click(profile, R.id.btnDone);

		click(profile, R.id.btnBloodGroup);
		// The groups are read from the dialog's list adapter; index 4 of the eight is AB+, and the
		// positive button confirms it onto the button.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter groups = dialog.getListView().getAdapter();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < groups.getCount(); i++) {
			items.add(groups.getItem(i).toString());
		}
		assertEquals(Arrays.asList("A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-"), items);
		shadowOf(dialog).clickOnItem(4);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("AB+", text(profile, R.id.btnBloodGroup));

		// Save finishes the screen; a fresh profile opened from the same Main reloads the patient,
		// so the new country and group must have been stored.
		click(profile, R.id.btnSave);
		assertTrue(profile.isFinishing());
		Profile again = myProfile(main);
		assertEquals("Zambia (+260)", text(again, R.id.tvCountryCode));
		assertEquals("AB+", text(again, R.id.btnBloodGroup));
	}

	@Test
	public void aFirstTimeSaveStoresTheNameAndCityAndOpensMain() {
		// This number is new to the service, so it makes a one-member family and Set Default goes
		// straight to the profile with the mobile already filled in.
		Authentication auth = start(Authentication.class, new Intent(Intent.ACTION_MAIN));
		((EditText) auth.findViewById(R.id.etMobile)).setText("9811122233");
		click(auth, R.id.btnRegister);
		ProfileSelection selection = startNext(auth, ProfileSelection.class);
		click(selection, R.id.btnSetDefault);
		Profile profile = startNext(selection, Profile.class);
		assertEquals("9811122233", text(profile, R.id.etMobile));
		fill(profile, R.id.etFName, "Asha");
		fill(profile, R.id.etLName, "Rao");
		fill(profile, R.id.etCity, "Nagpur");
		click(profile, R.id.btnSave);

		// The first-time save stores the name and city as preferences and opens Main flagged
		// IsFirstTime, for the PatientID it saved.
		assertEquals("Asha", CommonFunctions.getPreference(app, "First Name", ""));
		assertEquals("Nagpur", CommonFunctions.getPreference(app, "City", ""));
		Intent next = shadowOf(profile).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("IsFirstTime", false));
		assertEquals(CommonFunctions.getPreference(app, "PatientID", 0), next.getIntExtra("PatientID", 0));
		assertTrue(profile.isFinishing());
	}

	@Test
	public void saveChecksFirstNameLastNameEmailAndMobileInThatOrder() {
		// A member opened through Add starts with empty fields, so each save stops at the next
		// empty or bad field with an alert, leaves the screen open and starts nothing.
		Profile profile = addMemberFromMyFamily();
		click(profile, R.id.btnSave);
		assertEquals("Please enter first name", alertMessage());
		fill(profile, R.id.etFName, "Nisha");
		click(profile, R.id.btnSave);
		assertEquals("Please enter last name", alertMessage());
		fill(profile, R.id.etLName, "Sharma");
		// A domain with no dot is refused as invalid; once .com is added, the check moves on to
		// the mobile number.
		fill(profile, R.id.etEmail, "nisha@mail");
		click(profile, R.id.btnSave);
		assertEquals("Invalid email address", alertMessage());
		fill(profile, R.id.etEmail, "nisha@mail.com");
		click(profile, R.id.btnSave);
		assertEquals("Please enter mobile number", alertMessage());
		assertFalse(profile.isFinishing());
		assertNull(shadowOf(profile).getNextStartedActivity());
	}

	@Test
	public void editingAMemberFromMyFamilyShowsAndSavesThatMember() {
		// Patient 1 is set both as the PatientID preference and as the extra, so the family listed
		// is theirs.
		CommonFunctions.setPreference(app, "PatientID", 1);
		MyFamily family = start(MyFamily.class, new Intent().putExtra("PatientID", 1));
		// Clicking row 2 opens a popup of actions, and its Edit Profile button starts the profile
		// for that member.
		family.getListView().getAdapter().getView(2, null, family.getListView()).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btnEditProfile).performClick();
		Profile profile = startNext(family, Profile.class);
		assertEquals("Aarav", text(profile, R.id.etFName));
		assertEquals("9", text(profile, R.id.etAge));
		assertEquals(R.drawable.radiobtn_on, shadowOf(profile.findViewById(R.id.btnMale).getBackground()).getCreatedFromResId());

		// Only the middle name and the age change; the reopened list shows both in row 2 and keeps
		// row 0 as it was.
		fill(profile, R.id.etMName, "Dev");
		fill(profile, R.id.etAge, "10");
		click(profile, R.id.btnSave);
		assertTrue(profile.isFinishing());
		List<String> rows = rows(start(MyFamily.class, new Intent().putExtra("PatientID", 1)).getListView());
		assertTrue(rows.get(0).startsWith("Ravi Kumar Sharma | Age: 42 | "));
		assertTrue(rows.get(2).startsWith("Aarav Dev Sharma | Age: 10 | "));
	}

	@Test
	public void aMemberAddedFromMyFamilyIsListedThere() {
		Profile profile = addMemberFromMyFamily();
		assertEquals("Add Member", text(profile, R.id.tvHeaderName));
		fill(profile, R.id.etFName, "Nisha");
		fill(profile, R.id.etLName, "Sharma");
		fill(profile, R.id.etAge, "15");
		fill(profile, R.id.etMobile, "9876500099");
		click(profile, R.id.btnSave);
		assertTrue(profile.isFinishing());
		List<String> rows = rows(start(MyFamily.class, new Intent().putExtra("PatientID", 1)).getListView());
		assertEquals(4, rows.size());
		// The new member is appended as the fourth row, and the empty middle name leaves two
		// spaces between the first and last names.
		assertTrue(rows.get(3).startsWith("Nisha  Sharma | Age: 15 | "));
	}

	/** My Family of the signed-in Ravi Sharma, then its Add button. */
	private Profile addMemberFromMyFamily() {
		CommonFunctions.setPreference(app, "PatientID", 1);
		MyFamily family = start(MyFamily.class, new Intent().putExtra("PatientID", 1));
		click(family, R.id.btnAdd);
		return startNext(family, Profile.class);
	}

	private static Profile myProfile(Main main) {
		click(main, R.id.btnMyProfile);
		return startNext(main, Profile.class);
	}

	/**
	 * Sets the text without waiting on the screen's tasks; the next click does the waiting.
	 */
	private static void fill(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
