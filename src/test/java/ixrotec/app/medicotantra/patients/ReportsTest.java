/*
 * Checks the medical reports screens against the service. Reports lists each family member with
 * their last visit, and a row opens LabReports with that member's id and name as extras.
 * LabReports lists the member's reports and shows a tapped one in a dialog's WebView, loaded as
 * base64 with an HTML or plain-text type. An empty list holds one placeholder row that opens
 * nothing, and both screens show an alert and no rows when the service or the network is down.
 */
package ixrotec.app.medicotantra.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/** Medical reports: the family list (Reports) and a member's lab reports (LabReports). */
public class ReportsTest extends ScreenTest {

	@Test
	public void medicalReportsListsTheFamilyAndARowOpensThatMembersLabReports() {
		Main main = start(Main.class, new Intent().putExtra("PatientID", 1));
		click(main, R.id.btnMedicalReports);
		Reports reports = startNext(main, Reports.class);
		ListView list = reports.getListView();
		// Each row's TextViews are joined with " | ", and an empty middle name leaves two spaces
		// inside a name.
		assertEquals(Arrays.asList(
				"Ravi Kumar Sharma | Age: 42 | LastVisit: 9-Jan-2027 10:15 AM | Visited For: ECG review",
				"Sunita  Sharma | Age: 38 | LastVisit: 11-Jan-2027 6:00 PM | Visited For: Thyroid follow-up",
				"Aarav  Sharma | Age: 9 | LastVisit: 20-Nov-2026 5:15 PM | Visited For: Vaccination"), rows(list));

		list.getAdapter().getView(2, null, list).performClick();
		// peek leaves the intent queued, so startNext below can still take it.
		Intent next = shadowOf(reports).peekNextStartedActivity();
		assertEquals(3, next.getIntExtra("PatientID", 0));
		assertEquals("Aarav  Sharma", next.getStringExtra("PatientName"));
		LabReports labReports = startNext(reports, LabReports.class);
		// The header shows the name that was passed as the PatientName extra.
		assertEquals("Aarav  Sharma", texts(labReports.findViewById(R.id.tvHeaderName)));
		assertEquals(Arrays.asList("Urine Routine | 20-Nov-2026 | Apex Pathology"), rows(labReports.getListView()));
	}

	@Test
	public void aTappedLabReportIsShownFromItsBase64WithItsExtensionsType() {
		LabReports screen = start(LabReports.class, new Intent().putExtra("PatientID", 1).putExtra("PatientName", "Ravi Kumar Sharma"));
		ListView list = screen.getListView();
		assertEquals(Arrays.asList("Complete Blood Count | 2-Nov-2026 | Lifeline Diagnostics",
				"Fasting Blood Sugar | 2-Nov-2026 | Lifeline Diagnostics"), rows(list));

		// Row 0 is loaded as text/html and row 1 as text/plain, both base64-encoded, so only the
		// start of the decoded text is compared.
		ShadowWebView.LoadData html = showReport(list, 0);
		assertEquals("text/html", html.mimeType);
		assertEquals("base64", html.encoding);
		assertTrue(decode(html.data).startsWith("<html><body><h3>Complete Blood Count</h3>"));
		ShadowWebView.LoadData text = showReport(list, 1);
		assertEquals("text/plain", text.mimeType);
		assertEquals("base64", text.encoding);
		assertTrue(decode(text.data).startsWith("Fasting blood sugar\nResult: 112 mg/dL"));
	}

	@Test
	public void aMemberWithoutReportsSeesTheEmptyRowWhichOpensNothing() {
		LabReports screen = start(LabReports.class, new Intent().putExtra("PatientID", 2).putExtra("PatientName", "Sunita  Sharma"));
		ListView list = screen.getListView();
		assertEquals(Arrays.asList(screen.getString(R.string.emptylabreportlist)), rows(list));
		// After the click and its tasks, the latest dialog is not showing, so no report was
		// opened.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		finishTasks();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theListsAlertWhenTheServiceOrTheNetworkIsDown() {
		// With the service stopped, Reports alerts a server problem; with the network off as well,
		// LabReports alerts a network problem instead, and neither list gets a row.
		service.stop();
		Reports reports = start(Reports.class, new Intent().putExtra("PatientID", 1));
		assertEquals(reports.getString(R.string.serverProblem), alertMessage());
		assertEquals(0, rows(reports.getListView()).size());

		setNetwork(false);
		LabReports labReports = start(LabReports.class, new Intent().putExtra("PatientID", 1).putExtra("PatientName", "Ravi Kumar Sharma"));
		assertEquals(labReports.getString(R.string.networkProblem), alertMessage());
		assertEquals(0, rows(labReports.getListView()).size());
	}

	/** Taps the report row and returns what the shown dialog's WebView was loaded with. */
	private static ShadowWebView.LoadData showReport(ListView list, int row) {
		// The adapter's view for the row is passed as the clicked view, with the row number as
		// both position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		finishTasks();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return shadowOf((WebView) dialog.findViewById(R.id.wvReport)).getLastLoadData();
	}

	private static String decode(String base64) {
		// The basic decoder accepts no line breaks, and the decoded bytes are read as UTF-8.
		return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
	}
}
