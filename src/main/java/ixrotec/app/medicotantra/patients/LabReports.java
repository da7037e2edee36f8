/*
 * Fetches the lab reports of one member from the SOAP service and lists them. onCreate starts an
 * AsyncTask whose background step calls getLabReports, which checks the network, posts the
 * request, parses the reply and stores the reports in res. Back on the UI thread, "SUCCESS" leads
 * to FillLabReportList and any other string is shown in an alert. onListItemClick then reads res
 * by the tapped position, so res must be filled before a report row can exist.
 */
package ixrotec.app.medicotantra.patients;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import ixrotec.app.medicotantra.config.CommonFunctions;
import ixrotec.app.medicotantra.config.Logger;
import ixrotec.app.medicotantra.config.MedicoConfig;
import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.LabReportsResponse;
import ixrotec.app.medicotantra.xml.LabReportsRequestParser;

import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the lab reports of the member in the "PatientID" and "PatientName" extras. Tapping a
 * report shows it in a WebView: Report holds the file in Base64 and Extension its type.
 */
public class LabReports extends ListActivity {
	/**
	 * The ListActivity's own list, which holds the report rows or the placeholder row.
	 */
	private ListView lvLabReports;
	/**
	 * Set on the background thread and read on the UI thread only after onPostExecute has seen
	 * "SUCCESS". It stays null when the call fails.
	 */
	ArrayList<LabReportsResponse> res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.labreportview);
		lvLabReports = getListView();

		((TextView) findViewById(R.id.tvHeaderName)).setText(getIntent().getExtras().getString("PatientName"));
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
		// thread, so the network call never blocks the screen.
		AsyncTask<Void, Void, String> LabReportsProcessTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				CommonFunctions.createProgressBar(LabReports.this, getString(R.string.collectingdata));
			}

			@Override
			protected String doInBackground(Void... params) {
				return getLabReports();
			}

			@Override
			protected void onPostExecute(String result) {
				// getLabReports never returns null, so equals is always safe to call here. On
				// failure no adapter is set and the list stays empty behind the alert.
				if (!result.equals("SUCCESS")) {
					CommonFunctions.showAlert(LabReports.this, "Alert", result, R.drawable.alert_dialog_icon,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
								}
							});
				} else {
					FillLabReportList();
				}
				// Reached on both branches, so the progress bar is closed whether the load worked
				// or not.
				CommonFunctions.destroyProgressBar();
			}
		};
		LabReportsProcessTask.execute();
	}

	/**
	 * Runs on the background thread. Returns "SUCCESS" once res is set, or else the text to show
	 * the user.
	 */
	private String getLabReports() {
		try {
			// Checking the network first means no request is built when the device is offline.
			if (!CommonFunctions.isNetworkAvailable(this)) {
				throw new ErrorResponseException(getString(R.string.networkProblem));
			}
			// getInt returns 0 when the "PatientID" extra is missing, and that 0 is then sent as
			// the ID.
			String strSOAPenvelop = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><ServiceAuthHeader xmlns=\""
					+ MedicoConfig.NAMESPACE
					+ "\"><key>"
					+ MedicoConfig.KEY
					+ "</key><password>"
					+ MedicoConfig.PASSWORD
					+ "</password></ServiceAuthHeader></soap:Header><soap:Body><GetPatientLabReports xmlns=\""
					+ MedicoConfig.NAMESPACE
					+ "\"><PatientID>"
					+ getIntent().getExtras().getInt("PatientID")
					+ "</PatientID></GetPatientLabReports></soap:Body></soap:Envelope>";
			String strSOAPAction = MedicoConfig.NAMESPACE + "/GetPatientLabReports";
			String xml = CommonFunctions.CallWebService(MedicoConfig.SERVICE_URL, strSOAPAction, strSOAPenvelop);
			// Any non-empty errMessage left by the call is reported as a server problem, whatever
			// its text.
			if (!CommonFunctions.errMessage.equals("")) {
				throw new ErrorResponseException(getString(R.string.serverProblem));
			}
			LabReportsRequestParser parser = new LabReportsRequestParser();
			// An error reply or unparseable XML makes the parser throw ErrorResponseException,
			// which is caught below.
			parser.parseXML(xml);
			res = parser.getLabReportsResponseObject();
		} catch (ErrorResponseException e) {
			String s = e.toString();
			// If the exception text is blank, the user sees the network message instead.
			if (s.trim().equals("")) s = getString(R.string.networkProblem);
			return s;
		} catch (IOException e) {
			Logger.debugE("IOEXCEPTION : " + e.toString());
			return getString(R.string.serverProblem);
		}
		return "SUCCESS";
	}

	/**
	 * One row per report with its name, date and lab. An empty result shows a single placeholder
	 * row with item clicks switched off.
	 */
	public void FillLabReportList() {
		// res is non-null here, because this method runs only after a "SUCCESS" result.
		if (res.size() > 0) {
			ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < res.size(); i++) {
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("ReportName", res.get(i).getReportName());
				row.put("ReportDateTime", res.get(i).getReportDateTime());
				row.put("LabName", res.get(i).getLabName());
				rows.add(row);
			}
			// The keys and view IDs match up by position, so ReportDateTime fills tvReportDate.
			lvLabReports.setAdapter(new SimpleAdapter(this, rows, R.layout.labreport_list_item_entry,
					new String[] { "ReportName", "ReportDateTime", "LabName" },
					new int[] { R.id.tvReportName, R.id.tvReportDate, R.id.tvLabName }));
		} else {
			String[] noReports = { getString(R.string.emptylabreportlist) };
			lvLabReports.setAdapter(new ArrayAdapter<String>(this, R.layout.emptylist, noReports));
			// ListActivity routes item clicks to onListItemClick, which would call res.get(0) on
			// an empty res. Removing the listener keeps taps on the placeholder row away from it.
			lvLabReports.setOnItemClickListener(null);
		}
	}

	/**
	 * Shows the tapped report; the WebView decodes the Base64 content as the type of its extension.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Rows were built in res order, so the position indexes res directly.
		LabReportsResponse report = res.get(position);
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.reportview);
		WebView wvReport = (WebView) dialog.findViewById(R.id.wvReport);
		// The MIME type is guessed from a made-up file name; for example, extension "png" gives
		// "report.png" and image/png.
		wvReport.loadData(report.getReport(), URLConnection.guessContentTypeFromName("report." + report.getExtension()), "base64");
		dialog.show();
	}
}
