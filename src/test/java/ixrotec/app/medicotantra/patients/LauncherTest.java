/*
 * Checks that the launcher intent declared in the manifest opens Authentication, and that the
 * started screen shows an EditText for the mobile number and a Register button.
 */
package ixrotec.app.medicotantra.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LauncherTest extends ScreenTest {

	@Test
	public void theManifestsLauncherShowsTheSignInScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The package manager resolves the launcher entry, so this test fails if the manifest's
		// launcher moves to another activity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Authentication.class.getName(), launch.getComponent().getClassName());

		Authentication screen = start(Authentication.class, launch);
		assertTrue(screen.findViewById(R.id.etMobile) instanceof EditText);
		assertEquals("Register", ((Button) screen.findViewById(R.id.btnRegister)).getText().toString());
	}
}
