/*
 * Shows the inbox of one patient. onCreate wires the back and outbox buttons and starts an
 * AsyncTask: getInBoxMessages calls GetInbox on the background thread and stores the parsed
 * messages in res, then onPostExecute on the UI thread either alerts the returned text or builds
 * the list with fillInBox. List positions match indexes in res, which onListItemClick relies on to
 * pass the chosen message to SendReply.
 */
package ixrotec.app.medicotantra.patients;

import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import ixrotec.app.medicotantra.config.CommonFunctions;
import ixrotec.app.medicotantra.config.Logger;
import ixrotec.app.medicotantra.config.MedicoConfig;
import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.InBoxResponse;
import ixrotec.app.medicotantra.xml.InBoxRequestParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The inbox of the patient in the "PatientID" extra. A message opens SendReply; tvOutbox opens
 * the patient's OutBox.
 */
public class Communication extends ListActivity {
	private ListView lvMessageList;
	/**
	 * Null until a load succeeds; on failure no adapter is set, so the list has no rows to click.
	 */
	ArrayList<InBoxResponse> res;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.communication);
		lvMessageList = getListView();

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tvOutbox).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Communication.this, OutBox.class);
				// getInt gives 0 when the extra is missing, and that 0 is forwarded as the
				// PatientID.
				intent.putExtra("PatientID", getIntent().getExtras().getInt("PatientID"));
				startActivity(intent);
			}
		});

		AsyncTask<Void, Void, String> InBoxProcessTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				CommonFunctions.createProgressBar(Communication.this, getString(R.string.collectingdata));
			}

			@Override
			protected String doInBackground(Void... params) {
				return getInBoxMessages();
			}

			@Override
			protected void onPostExecute(String result) {
				if (!result.equals("SUCCESS")) {
					CommonFunctions.showAlert(Communication.this, "Alert", result, R.drawable.alert_dialog_icon,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
								}
							});
				} else {
					fillInBox();
				}
				// Here the dialog closes after the alert or list is set up, the reverse of the
				// order in Authentication.
				CommonFunctions.destroyProgressBar();
			}
		};
		InBoxProcessTask.execute();
	}

	/**
	 * Runs on the background thread. ReceiverType 5 marks a patient. Returns "SUCCESS" once res
	 * is set, or else the text to show the user.
	 */
	private String getInBoxMessages() {
		try {
			if (!CommonFunctions.isNetworkAvailable(this)) {
				throw new ErrorResponseException(getString(R.string.networkProblem));
			}
			// ReceiverID is the same PatientID extra that the outbox button forwards.
			String strSOAPenvelop = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><ServiceAuthHeader xmlns=\""
					+ MedicoConfig.NAMESPACE
					+ "\"><key>"
					+ MedicoConfig.KEY
					+ "</key><password>"
					+ MedicoConfig.PASSWORD
					+ "</password></ServiceAuthHeader></soap:Header><soap:Body><GetInbox xmlns=\""
					+ MedicoConfig.NAMESPACE
					+ "\"><ReceiverID>"
					+ getIntent().getExtras().getInt("PatientID")
					+ "</ReceiverID><ReceiverType>5</ReceiverType></GetInbox></soap:Body></soap:Envelope>";
			String strSOAPAction = MedicoConfig.NAMESPACE + "/GetInbox";
			String xml = CommonFunctions.CallWebService(MedicoConfig.SERVICE_URL, strSOAPAction, strSOAPenvelop);
			// CallWebService reports failure only through errMessage and returns "" rather than
			// throwing, so this check must come before parsing.
			if (!CommonFunctions.errMessage.equals("")) {
				throw new ErrorResponseException(getString(R.string.serverProblem));
			}
			InBoxRequestParser parser = new InBoxRequestParser();
			parser.parseXML(xml);
			// No size check here: an empty list is a valid inbox and fillInBox shows its
			// placeholder for it.
			res = parser.getInBoxResponseObject();
		} catch (ErrorResponseException e) {
			String s = e.toString();
			if (s.trim().equals("")) s = getString(R.string.networkProblem);
			return s;
		} catch (IOException e) {
			Logger.debugE("IOEXCEPTION : " + e.toString());
			return getString(R.string.serverProblem);
		}
		return "SUCCESS";
	}

	/**
	 * One row per message with its sender, text and date. An empty inbox shows a single
	 * placeholder row with item clicks switched off.
	 */
	private void fillInBox() {
		if (res.size() > 0) {
			ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < res.size(); i++) {
				HashMap<String, String> row = new HashMap<String, String>();
				// The "From: " prefix is for display only; onListItemClick passes the raw sender
				// name.
				row.put("SenderName", "From: " + res.get(i).getSenderName());
				row.put("Message", res.get(i).getMessage());
				row.put("SentDateTime", res.get(i).getSentDateTime());
				rows.add(row);
			}
			// The from keys and to ids pair by position: SenderName to tvName, Message to
			// tvMessage, SentDateTime to tvSentDate.
			lvMessageList.setAdapter(new SimpleAdapter(this, rows, R.layout.com_list,
					new String[] { "SenderName", "Message", "SentDateTime" },
					new int[] { R.id.tvName, R.id.tvMessage, R.id.tvSentDate }));
		} else {
			String[] noMessages = { getString(R.string.emptymessagelist) };
			lvMessageList.setAdapter(new ArrayAdapter<String>(this, R.layout.emptylist, noMessages));
			// Removing the listener stops onListItemClick from firing for the placeholder row,
			// where res.get(0) would fail on the empty list.
			lvMessageList.setOnItemClickListener(null);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes res directly because fillInBox adds exactly one row per message, in res
		// order.
		Intent intent = new Intent(this, SendReply.class);
		intent.putExtra("Name", res.get(position).getSenderName());
		intent.putExtra("InBoxMsg", res.get(position).getMessage());
		intent.putExtra("MessageID", res.get(position).getMessageID());
		startActivity(intent);
	}
}
