/*
 * Loads a patient's family list from a SOAP web service and shows it as a tappable list. onCreate
 * starts a background task: getFamilyList builds the request from the PatientID intent extra,
 * calls the service and stores the parsed records in res. It returns either "SUCCESS" or an error
 * message. Back on the UI thread, an error becomes an alert, while success lets FillFamilyList
 * turn res into Patient rows for EfficientAdapter. Tapping a row opens LabReports for that person.
 */
package ixrotec.app.medicotantra.patients;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ixrotec.app.medicotantra.config.CommonFunctions;
import ixrotec.app.medicotantra.config.Logger;
import ixrotec.app.medicotantra.config.MedicoConfig;
import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.PatientInfoResponse;
import ixrotec.app.medicotantra.xml.PatientInfoRequestParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Reports extends ListActivity {
	/**
	 * Written by getFamilyList on the background thread and read by FillFamilyList only after the
	 * task reports "SUCCESS". It stays null if the call or the parse failed.
	 */
	ArrayList<PatientInfoResponse> res;
	/**
	 * Rows built by FillFamilyList. The list is never cleared, so each call appends to the rows
	 * already present.
	 */
	ArrayList<Patient> arraylist = new ArrayList<Patient>();
	private EfficientAdapter mAdapter;
	private ListView lvFamilyList;
	/**
	 * Created in onPreExecute through createProgressBar and dismissed in onPostExecute; both run
	 * on the UI thread.
	 */
	private ProgressDialog pd;
	private DisplayMetrics metrics;

	private Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reports);

		lvFamilyList = getListView();

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Reports.this.finish();
			}
		});

		// onPreExecute and onPostExecute run on the UI thread, and doInBackground runs the network
		// call off it. This keeps the dialog and the list updates on the UI thread.
		AsyncTask<Void, Void, String> FamilyListProcessTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				createProgressBar(getString(R.string.collectingdata));
			}

			@Override
			protected String doInBackground(Void... params) {
				return getFamilyList();
			}

			@Override
			protected void onPostExecute(String result) {
				// The result is either the literal "SUCCESS" or a message to show, so this text
				// must match getFamilyList's final return exactly.
				if (!result.equals("SUCCESS")) {
					CommonFunctions.showAlert(Reports.this, "Alert", result,
							R.drawable.alert_dialog_icon,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							});
				} else {
					FillFamilyList();
				}
				// The dialog is dismissed after either branch, so it closes on success and on
				// failure.
				pd.dismiss();
			}
		};
		FamilyListProcessTask.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void createProgressBar(String strMsg) {
		pd = new ProgressDialog(Reports.this);
		pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pd.setMessage(strMsg);
		// A cancelable dialog can be closed with Back, but the task itself keeps running and
		// onPostExecute still fires.
		pd.setCancelable(true);
		pd.show();
	}

	// Call WS and get data
	private String getFamilyList() {
		// Every failure path becomes a returned message string instead of an exception. For
		// example, with no network, the outer catch returns the networkProblem text.
		try {
			if (CommonFunctions.isNetworkAvailable(Reports.this)) {
				// The header carries the key and password from MedicoConfig. Bundle.getInt yields
				// 0 when the PatientID extra is absent.
				String strSOAPenvelop = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><ServiceAuthHeader xmlns=\""
						+ MedicoConfig.NAMESPACE
						+ "\"><key>"
						+ MedicoConfig.KEY
						+ "</key><password>"
						+ MedicoConfig.PASSWORD
						+ "</password></ServiceAuthHeader></soap:Header><soap:Body><GetPatientsFamilyList xmlns=\""
						+ MedicoConfig.NAMESPACE
						+ "\"><PatientID>"
						+ getIntent().getExtras().getInt("PatientID")
						+ "</PatientID></GetPatientsFamilyList></soap:Body></soap:Envelope>";
				// The SOAPAction value names the same operation as the envelope body.
				String strSOAPAction = MedicoConfig.NAMESPACE
						+ "/GetPatientsFamilyList";
				String xml = CommonFunctions.CallWebService(
						MedicoConfig.SERVICE_URL, strSOAPAction, strSOAPenvelop);
				PatientInfoRequestParser parser = new PatientInfoRequestParser();
				try {
					// A non-empty CommonFunctions.errMessage after the call means it failed; the
					// response is then not parsed and the serverProblem text is returned.
					if (!CommonFunctions.errMessage.equals("")) {
						throw new ErrorResponseException(
								getString(R.string.serverProblem));
					} else {
						parser.parseXML(xml);
						// The new list is replaced at once by the parser's result. A null result
						// is turned into the serverProblem message.
						res = new ArrayList<PatientInfoResponse>();
						res = parser.getPatientInfoResponseObject();
						if (res == null)
							throw new ErrorResponseException(
									getString(R.string.serverProblem));
					}
				} catch (ErrorResponseException e) {
					String err = e.toString();
					// A blank message falls back to the networkProblem text, so the alert is never
					// empty.
					if (err.trim().equals(""))
						err = getString(R.string.networkProblem);
					return err;
				}

			} else {
				throw new ErrorResponseException(
						getString(R.string.networkProblem));
			}
		} catch (ErrorResponseException e) {
			return e.toString();
		} catch (IOException e) {
			Logger.debugE("IOEXCEPTION : " + e.toString());
			return getString(R.string.serverProblem);
		}
		// Reached only when parsing produced a non-null res.
		return "SUCCESS";
	}

	/**
	 * Display names join first, middle and last name with single spaces. For example, "F", "M" and
	 * "L" give "F M L", while an empty middle name gives "F  L" with two spaces.
	 */
	public void FillFamilyList() {
		try {
			if (res.size() > 0) {
				for (int i = 0; i < res.size(); i++) {
					Patient p = new Patient(res.get(i).getPatientID(), res
							.get(i).getFName()
							+ " "
							+ res.get(i).getMName()
							+ " "
							+ res.get(i).getLName(), res.get(i).getAge(), res
							.get(i).getLastVisited(), res.get(i)
							.getVisitedFor());

					arraylist.add(p);
				}
				// The adapter reads from this same arraylist instance through patientlist.
				mAdapter = new EfficientAdapter(Reports.this, arraylist,
						metrics);
				lvFamilyList.setAdapter(mAdapter);
				lvFamilyList.setFocusable(true);
			} else {
				// An empty result shows a single row with the emptyfamilylist text and clears the
				// item click listener. Any exception here is only logged, which leaves the list as
				// it was.
				String[] values = new String[] { getString(R.string.emptyfamilylist) };
				try {
					ArrayAdapter<String> aa = new ArrayAdapter<String>(
							Reports.this, R.layout.emptylist, values);
					lvFamilyList.setAdapter(aa);
					lvFamilyList.setOnItemClickListener(null);
				} catch (Exception e) {
					Logger.debugE(e.toString());
				}
			}
		} catch (Exception e) {
			Logger.debugE(e.toString());
		}
	}

	/**
	 * Serves rows from patientlist by position and reuses row views through a ViewHolder stored in
	 * each view's tag.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private DisplayMetrics displayMetrics;
		private List<Patient> patientlist = null;
		private ArrayList<Patient> arraylist;

		public EfficientAdapter(Context context,
				List<Patient> patientlist, DisplayMetrics metrics) {
			mInflater = LayoutInflater.from(context);
			displayMetrics = metrics;
			this.patientlist = patientlist;
			this.arraylist = new ArrayList<Patient>();
			this.arraylist.addAll(patientlist);
		}

		public int getCount() {
			return patientlist.size();
		}

		public Patient getItem(int position) {
			return patientlist.get(position);
		}

		/**
		 * The row id is just the position.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflation and the findViewById lookups happen only for new views. Recycled views reuse
		 * the tagged holder, and the click listener is reassigned on every call because a recycled
		 * view now shows a different position.
		 */
		public View getView(final int pos, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.doc_list, null);
				convertView.setBackgroundColor(Color.TRANSPARENT);
				holder = new ViewHolder();
				holder.rlDoc = (RelativeLayout) convertView
						.findViewById(R.id.rlDoc);
				holder.tvDocName = (TextView) convertView
						.findViewById(R.id.tvDocName);
				holder.tvSpec = (TextView) convertView
						.findViewById(R.id.tvSpec);
				holder.tvLastVisit = (TextView) convertView
						.findViewById(R.id.tvLastVisit);
				holder.tvVisitedFor = (TextView) convertView
						.findViewById(R.id.tvVisitedFor);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.rlDoc.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent labreport = new Intent(Reports.this, LabReports.class);
					// LabReports receives the tapped row's PatientID and PatientName as extras.
					labreport.putExtra("PatientID", patientlist.get(pos).getPatientID());
					labreport.putExtra("PatientName", patientlist.get(pos).getPatientName());
					startActivity(labreport);
				}
			});
			holder.tvDocName.setText(patientlist.get(pos).getPatientName());
			holder.tvSpec.setText("Age: " + patientlist.get(pos).getAge());
			holder.tvLastVisit.setText("LastVisit: "
					+ patientlist.get(pos).getLastVisit());
			holder.tvVisitedFor.setText("Visited For: "
					+ patientlist.get(pos).getVisitedFor());

			// The row scales vertically from 0 to full height over 750 ms. This runs on every
			// bind, including recycled rows, so scrolling replays it.
			Animation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
			animation.setDuration(750);
			convertView.startAnimation(animation);

			return convertView;
		}

		class ViewHolder {
			RelativeLayout rlDoc;
			TextView tvDocName;
			TextView tvSpec;
			TextView tvLastVisit;
			TextView tvVisitedFor;
		}

	}

	/**
	 * Immutable value for one list row, built only by FillFamilyList.
	 */
	private class Patient {
		private int PatientID;
		private String PatientName;
		private int Age;
		private String LastVisit;
		private String VisitedFor;

		public Patient(int patientID, String patientName, int age, String lastVisit,
				String visitedFor) {
			this.PatientID = patientID;
			this.PatientName = patientName;
			this.Age = age;
			this.LastVisit = lastVisit;
			this.VisitedFor = visitedFor;
		}

		public int getPatientID() {
			return this.PatientID;
		}

		public String getPatientName() {
			return this.PatientName;
		}

		public int getAge() {
			return this.Age;
		}

		public String getLastVisit() {
			return this.LastVisit;
		}

		public String getVisitedFor() {
			return this.VisitedFor;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Reports.this.finish();
		}
		// Returning false for every key reports the event as not handled. Back still finishes the
		// activity first.
		return false;
	}

}
