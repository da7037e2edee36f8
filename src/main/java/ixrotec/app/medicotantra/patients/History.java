/*
 * Shows the medical history of the patient whose PatientID comes in the launching intent. onCreate
 * starts one AsyncTask per activity instance. Its getHistoryList sends a SOAP GetMedicalHistory
 * request on a background thread and stores the parsed records in res. onPostExecute then either
 * shows the returned message in an alert or calls FillHistoryList, which turns res into EntryItem
 * rows for an EntryAdapter. Nothing is reloaded on resume.
 */
package ixrotec.app.medicotantra.patients;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import ixrotec.app.medicotantra.config.CommonFunctions;
import ixrotec.app.medicotantra.config.Logger;
import ixrotec.app.medicotantra.config.MedicoConfig;
import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.listitem.EntryAdapter;
import ixrotec.app.medicotantra.listitem.EntryItem;
import ixrotec.app.medicotantra.listitem.Item;
import ixrotec.app.medicotantra.objects.MedicalHistoryResponse;
import ixrotec.app.medicotantra.xml.MedicalHistoryRequestParser;

import java.io.IOException;
import java.util.ArrayList;

public class History extends ListActivity {
	private ListView lvHistoryList;
	Button btnBack;
	/**
	 * Parsed records from getHistoryList, read by FillHistoryList on the UI thread after a
	 * "SUCCESS" result.
	 */
	ArrayList<MedicalHistoryResponse> res;
	/**
	 * Rows are appended here and never cleared; the fetch runs only from onCreate, so each
	 * instance fills the list once.
	 */
	ArrayList<Item> items = new ArrayList<Item>();
	private ProgressDialog pd;
	private DisplayMetrics metrics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.historyview);

		lvHistoryList = getListView();

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Started from onCreate rather than onResume, so coming back to this screen shows the
		// already loaded list without a new request.
		AsyncTask<Void, Void, String> HistoryListProcessTask = new AsyncTask<Void, Void, String>() {
			protected void onPreExecute() {
				super.onPreExecute();
				createProgressBar(getString(R.string.collectingdata));
			}

			@Override
			protected String doInBackground(Void... params) {
				return getHistoryList();
			}

			@Override
			protected void onPostExecute(String result) {
				// Only the literal "SUCCESS" counts as success; any other string is the message to
				// show. The progress dialog is dismissed either way.
				if (!result.equals("SUCCESS")) {
					CommonFunctions.showAlert(
							History.this,
							"Alert",
							result,
							R.drawable.alert_dialog_icon,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
				} else {
					FillHistoryList();
				}
				pd.dismiss();
			}
		};
		HistoryListProcessTask.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void createProgressBar(String strMsg) {
		pd = new ProgressDialog(this);
		pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pd.setMessage(strMsg);
		pd.setCancelable(true);
		pd.show();
	}

	/**
	 * Runs on the background thread and returns "SUCCESS" or a message. No connection gives the
	 * network-problem string, and a non-empty CommonFunctions.errMessage gives the server-problem
	 * string. A null parse result gives the network-problem string through a blank exception text.
	 * An IOException is logged and reported as a server problem.
	 */
	private String getHistoryList() {
		String strServiceMethodName, strSOAPAction, strEnvelop, strMessage;
		try {
			if (!CommonFunctions.isNetworkAvailable(History.this))
				throw new ErrorResponseException(
						getString(R.string.networkProblem));

			strServiceMethodName = "GetMedicalHistory";
			// The body carries only the PatientID taken from the launching intent's extras.
			strEnvelop = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Header><ServiceAuthHeader xmlns=\""
					+ MedicoConfig.NAMESPACE
					+ "\"><key>"
					+ MedicoConfig.KEY
					+ "</key><password>"
					+ MedicoConfig.PASSWORD
					+ "</password></ServiceAuthHeader></soap:Header>"
					+ "<soap:Body>"
					+ "<"
					+ strServiceMethodName
					+ " xmlns=\""
					+ MedicoConfig.NAMESPACE
					+ "\">"
					+ "<PatientID>"
					+ getIntent().getExtras().getInt("PatientID")
					+ "</PatientID>"
					+ "</"
					+ strServiceMethodName
					+ ">"
					+ "</soap:Body>" + "</soap:Envelope>";

			strSOAPAction = MedicoConfig.NAMESPACE + "/"
					+ strServiceMethodName;
			strMessage = CommonFunctions.CallWebService(
					MedicoConfig.SERVICE_URL, strSOAPAction, strEnvelop);

			MedicalHistoryRequestParser parser = new MedicalHistoryRequestParser();
			try {
				if (!CommonFunctions.errMessage.equals(""))
					throw new ErrorResponseException(
							getString(R.string.serverProblem));

				parser.parseXML(strMessage);
				res = new ArrayList<MedicalHistoryResponse>();
				res = parser.getMedicalHistoryResponseObject();

				if (res == null)
					throw new ErrorResponseException("");
			} catch (ErrorResponseException ere) {
				String strErr = ere.toString();
				if (strErr.trim().equals(""))
					strErr = getString(R.string.networkProblem);
				return strErr;
			}
		} catch (ErrorResponseException ere) {
			return ere.toString();
		} catch (IOException ioe) {
			Logger.debugE("IOEXCEPTION : " + ioe.toString());
			return getString(R.string.serverProblem);
		}
		return "SUCCESS";
	}

	/**
	 * Each record becomes one EntryItem with a labelled treatment description, the unlabelled
	 * getTreatmentBy value and a labelled date. An empty result shows a one-row placeholder and
	 * clears item clicks. Any exception is only logged.
	 */
	public void FillHistoryList() {
		try {
			if (res.size() > 0) {
				for (int i = 0; i < res.size(); i++) {
					items.add(new EntryItem(0, 0, "Treatment : "
							+ res.get(i).getTreatmentDesc(), res.get(i)
							.getTreatmentBy(), "Date : "
							+ res.get(i).getTreatmentTaken(), false));
				}
				EntryAdapter adapter = new EntryAdapter(History.this, items,
						metrics);
				lvHistoryList.setAdapter(adapter);
			} else {
				String[] arrHistoryList = { getString(R.string.emptyhistorylist) };
				try {
					lvHistoryList.setAdapter(new ArrayAdapter<String>(this,
							R.layout.emptylist, arrHistoryList));
					lvHistoryList.setOnItemClickListener(null);
				} catch (Exception error) {
					Logger.debugE(error.toString());
				}
			}

		} catch (Exception ex) {
			Logger.debugE(ex.toString());
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Taps fall through to the default handling, so no screen opens from a history row.
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Back finishes the activity. Returning false for every key leaves the event unhandled.
	 */
	public boolean onKeyDown(int iKeyCode, KeyEvent event) {
		if (iKeyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
