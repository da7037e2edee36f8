/*
 * Covers the message screens: the inbox opened from Main or from a doctor's popup, a reply sent
 * from SendReply, and OutBox, which lists sent replies. Tests move through the screens as a user
 * would, reading list rows, started intents and alert text. A sent reply is checked by reading it
 * back from a fresh OutBox. Failure cases stop the service or turn the network off first, then
 * check which alert shows and that the screen stays open with the typed text.
 */
package ixrotec.app.medicotantra.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.List;

/** Messages: the inbox (Communication), a reply (SendReply) and the sent messages (OutBox). */
public class MessagesTest extends ScreenTest {
	/**
	 * Message bodies appear both in inbox rows and in the InBoxMsg extra, so each is kept in one
	 * constant.
	 */
	private static final String ANTIBIOTICS = "Please take the antibiotics for five days and drink plenty of water.";
	private static final String ECG = "Your ECG is normal. Bring the lipid report on your next visit.";

	@Test
	public void theInboxListsMessagesAndOpensAReplyOrTheOutbox() {
		Main main = start(Main.class, new Intent().putExtra("PatientID", 1));
		click(main, R.id.btnCommunication);
		Communication inbox = startNext(main, Communication.class);
		assertEquals(Arrays.asList("From: Anil Kumar Mehta | " + ANTIBIOTICS + " | 3-Nov-2026 9:40 AM",
				"From: Rohan Desai | " + ECG + " | 15-Dec-2026 4:20 PM"), rows(inbox.getListView()));

		// Uses this file's tapRow for Communication, which goes through the list's item-click
		// path. Row 1 is the second message.
		tapRow(inbox, 1);
		Intent reply = shadowOf(inbox).getNextStartedActivity();
		assertEquals(SendReply.class.getName(), reply.getComponent().getClassName());
		assertEquals("Rohan Desai", reply.getStringExtra("Name"));
		assertEquals(ECG, reply.getStringExtra("InBoxMsg"));
		// MessageID 2 for the second row ties the reply to that message.
		assertEquals(2, reply.getIntExtra("MessageID", 0));
		click(inbox, R.id.tvOutbox);
		Intent outbox = shadowOf(inbox).getNextStartedActivity();
		assertEquals(OutBox.class.getName(), outbox.getComponent().getClassName());
		assertEquals(1, outbox.getIntExtra("PatientID", 0));
	}

	@Test
	public void aDoctorsPopupOpensTheInboxWhichShowsTheEmptyRowWhenThereAreNoMessages() {
		Main main = start(Main.class, new Intent().putExtra("PatientID", 2));
		click(main, R.id.btnMyDoctors);
		Doctors doctors = startNext(main, Doctors.class);
		ListView list = doctors.getListView();
		// Clicks the row view's own listener to open the doctor popup, then taps the popup's
		// messages button.
		list.getAdapter().getView(0, null, list).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnCommunication).performClick();
		Communication inbox = startNext(doctors, Communication.class);
		// Patient 2 has no messages, so the inbox shows one row holding the emptymessagelist text.
		assertEquals(Arrays.asList(inbox.getString(R.string.emptymessagelist)), rows(inbox.getListView()));
		tapRow(inbox, 0);
		// Tapping the placeholder row starts nothing, so the empty text cannot open a reply.
		assertEquals(null, shadowOf(inbox).getNextStartedActivity());
	}

	@Test
	public void aReplyIsSentClosesOnOkAndShowsInTheOutbox() {
		Communication inbox = start(Communication.class, new Intent().putExtra("PatientID", 1));
		tapRow(inbox, 0);
		SendReply screen = startNext(inbox, SendReply.class);
		assertEquals("Anil Kumar Mehta", texts(screen.findViewById(R.id.tvMsg)));
		// The message body is loaded into the WebView as text/html, while tvMsg shows the sender's
		// name.
		ShadowWebView.LoadData shown = shadowOf((WebView) screen.findViewById(R.id.wvMsg)).getLastLoadData();
		assertEquals(ANTIBIOTICS, shown.data);
		assertEquals("text/html", shown.mimeType);

		((EditText) screen.findViewById(R.id.etReplyMsg)).setText("Thank you, doctor.");
		click(screen, R.id.btnSend);
		assertEquals(screen.getString(R.string.sendreply_success), alertMessage());
		// The screen stays open while the success alert shows and finishes only after OK.
		assertFalse(screen.isFinishing());
		pressOk();
		assertTrue(screen.isFinishing());

		click(inbox, R.id.tvOutbox);
		List<String> sent = rows(startNext(inbox, OutBox.class).getListView());
		assertEquals(1, sent.size());
		// The timestamp is the moment of sending, so only its shape is matched: day, three-letter
		// month, year, and hour:minutes with AM or PM. The row itself is the failure message.
		assertTrue(sent.get(0), sent.get(0).matches("To: Anil Kumar Mehta \\| Thank you, doctor\\. \\| \\d+-\\w{3}-\\d{4} \\d+:\\d\\d [AP]M"));
	}

	@Test
	public void theOutboxShowsTheEmptyRowWhenNothingWasSent() {
		Communication inbox = start(Communication.class, new Intent().putExtra("PatientID", 3));
		click(inbox, R.id.tvOutbox);
		OutBox outbox = startNext(inbox, OutBox.class);
		assertEquals(Arrays.asList(outbox.getString(R.string.emptymessagelist)), rows(outbox.getListView()));
	}

	@Test
	public void aBlankReplyPromptsWithoutACallAndAFailedReplyKeepsTheScreen() {
		Communication inbox = start(Communication.class, new Intent().putExtra("PatientID", 1));
		tapRow(inbox, 0);
		SendReply screen = startNext(inbox, SendReply.class);
		// The service is stopped before either send, so the blank case shows the prompt without
		// contacting the service, which would give serverProblem.
		service.stop();
		EditText reply = (EditText) screen.findViewById(R.id.etReplyMsg);
		// Whitespace alone counts as a blank reply.
		reply.setText("   ");
		click(screen, R.id.btnSend);
		assertEquals(screen.getString(R.string.replymsgprompt), alertMessage());

		reply.setText("Thank you, doctor.");
		click(screen, R.id.btnSend);
		assertEquals(screen.getString(R.string.serverProblem), alertMessage());
		pressOk();
		assertFalse(screen.isFinishing());
		// After a failed send the typed reply is kept, so the user can retry.
		assertEquals("Thank you, doctor.", reply.getText().toString());
	}

	@Test
	public void aReplyTheServiceRefusesShowsItsStatus() {
		// Started directly with MessageID 99, which the service refuses. The alert shows the
		// service's refusal text rather than serverProblem.
		SendReply screen = start(SendReply.class, new Intent().putExtra("Name", "Anil Kumar Mehta")
				.putExtra("InBoxMsg", ANTIBIOTICS).putExtra("MessageID", 99));
		((EditText) screen.findViewById(R.id.etReplyMsg)).setText("Thank you, doctor.");
		click(screen, R.id.btnSend);
		assertEquals("Message 99 does not exist", alertMessage());
		pressOk();
		assertFalse(screen.isFinishing());
	}

	@Test
	public void theInboxAndOutboxAlertWhenTheServiceOrTheNetworkIsDown() {
		service.stop();
		Communication inbox = start(Communication.class, new Intent().putExtra("PatientID", 1));
		assertEquals(inbox.getString(R.string.serverProblem), alertMessage());
		// A failed load leaves no rows at all, not even the emptymessagelist row.
		assertEquals(0, rows(inbox.getListView()).size());

		setNetwork(false);
		// The service is still stopped here, yet networkProblem shows, so the network check comes
		// before any call to the service.
		OutBox outbox = start(OutBox.class, new Intent().putExtra("PatientID", 1));
		assertEquals(outbox.getString(R.string.networkProblem), alertMessage());
		assertEquals(0, rows(outbox.getListView()).size());
	}

	private static void tapRow(Communication inbox, int row) {
		ListView list = inbox.getListView();
		// performItemClick goes through the ListView's item-click listener with the row view from
		// getView, and the position also serves as the row id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		finishTasks();
	}
}
