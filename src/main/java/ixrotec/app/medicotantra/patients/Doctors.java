/*
 * Lists the doctors linked to the patient whose PatientID arrives in the launching intent, with a
 * search box that narrows the list. Each onResume starts an AsyncTask that builds a SOAP
 * GetDoctorList request on a background thread, stores the parsed records in res, and returns
 * either "SUCCESS" or a message to show. onPostExecute then shows that message in an alert or
 * calls FillDoctorList, which turns res into Doctor rows for EfficientAdapter. Typing in etDoctor
 * filters that adapter. Tapping a row either opens AddAppointment directly or shows a popup with
 * appointment, call and communication actions, depending on the FromWhichButton extra.
 */
package ixrotec.app.medicotantra.patients;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ixrotec.app.medicotantra.config.CommonFunctions;
import ixrotec.app.medicotantra.config.Logger;
import ixrotec.app.medicotantra.config.MedicoConfig;
import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.DocInfoResponse;
import ixrotec.app.medicotantra.xml.DocInfoRequestParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Doctors extends ListActivity {
	private ListView lvDoctorList;
	private EditText etDoctor;
	private Button btnBack, btnAdvance;
	private ProgressDialog pd;
	/**
	 * Parsed records from the last fetch; written by getDoctorList on the background thread and
	 * read by FillDoctorList only after onPostExecute sees "SUCCESS".
	 */
	ArrayList<DocInfoResponse> res;
	/**
	 * Row list handed to EfficientAdapter, which keeps this same object as its visible list and
	 * clears and refills it on every filter call; FillDoctorList also clears it before each
	 * rebuild.
	 */
	ArrayList<Doctor> arraylist = new ArrayList<Doctor>();
	/**
	 * Null until the first non-empty fetch, so text typed before then filters nothing.
	 */
	private EfficientAdapter mAdapter;
	private PopupWindow pwindo;
	/**
	 * Filled once in onCreate from the default display and passed to each new adapter.
	 */
	private DisplayMetrics metrics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.doctors);
		lvDoctorList = getListView();

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		etDoctor = (EditText) findViewById(R.id.etDoctor);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnAdvance = (Button) findViewById(R.id.btnAdvance);
		btnAdvance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screen expects the launching intent to carry an int PatientID extra, which
				// is forwarded to every screen opened from here.
				Intent aFrameIntent = new Intent(Doctors.this, Advance.class);
				aFrameIntent.putExtra("PatientID", getIntent().getExtras()
						.getInt("PatientID"));
				startActivity(aFrameIntent);
			}
		});

		etDoctor.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit re-filters from the full copy the adapter holds, so deleting
				// characters widens the match again.
				String text = etDoctor.getText().toString()
						.toLowerCase(Locale.getDefault());
				if (mAdapter != null) {
					mAdapter.filter(text);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The fetch runs on every resume, not just at creation, so returning from Advance or
		// AddAppointment reloads the list from the server and rebuilds the adapter.
		AsyncTask<Void, Void, String> DoctorListProcessTask = new AsyncTask<Void, Void, String>() {
			protected void onPreExecute() {
				super.onPreExecute();
				createProgressBar(getString(R.string.collectingdata));
			}

			@Override
			protected String doInBackground(Void... params) {
				return getDoctorList();
			}

			@Override
			protected void onPostExecute(String result) {
				// getDoctorList returns the literal "SUCCESS" or the text to show. On failure the
				// list stays as it was, and the text appears in an alert whose button does nothing
				// extra.
				if (!result.equals("SUCCESS")) {
					CommonFunctions.showAlert(
							Doctors.this,
							"Alert",
							result,
							R.drawable.alert_dialog_icon,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
				} else {
					FillDoctorList();
				}
				// The dialog created in onPreExecute is dismissed on both paths.
				pd.dismiss();
			}
		};

		DoctorListProcessTask.execute();

	}

	public void createProgressBar(String strMsg) {
		// Replaces pd on each fetch. The dialog is cancelable, so the user can close it with back
		// while the background work keeps running.
		pd = new ProgressDialog(this);
		pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pd.setMessage(strMsg);
		pd.setCancelable(true);
		pd.show();
	}

	/**
	 * Runs on the AsyncTask's background thread. On success it stores the parsed records in res
	 * and returns "SUCCESS". Otherwise it returns a message: the network-problem string when no
	 * connection is reported, the exception text for service or parse errors (the network-problem
	 * string if that text is blank), or the server-problem string after an IOException, which is
	 * also logged.
	 */
	private String getDoctorList() {
		String strServiceMethodName, strSOAPAction, strEnvelop, strMessage;
		try {
			if (!CommonFunctions.isNetworkAvailable(Doctors.this))
				throw new ErrorResponseException(
						getString(R.string.networkProblem));

			strServiceMethodName = "GetDoctorList";
			// Besides the PatientID, the body sends empty Keyword and Location elements and a
			// SpecializationID of 0. The header carries the service key and password from
			// MedicoConfig.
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
					+ "<Keyword></Keyword>"
					+ "<SpecializationID>0</SpecializationID>"
					+ "<Location></Location>" + "</"
					+ strServiceMethodName
					+ ">"
					+ "</soap:Body>" + "</soap:Envelope>";

			// The SOAPAction value is the namespace and the method name joined by a slash.
			strSOAPAction = MedicoConfig.NAMESPACE + "/"
					+ strServiceMethodName;
			strMessage = CommonFunctions.CallWebService(
					MedicoConfig.SERVICE_URL, strSOAPAction, strEnvelop);

			DocInfoRequestParser parser = new DocInfoRequestParser();
			try {
				// CallWebService reports failure through the static CommonFunctions.errMessage
				// rather than through its return value; a non-empty value becomes the
				// server-problem message.
				if (!CommonFunctions.errMessage.equals(""))
					throw new ErrorResponseException(
							getString(R.string.serverProblem));

				parser.parseXML(strMessage);
				res = new ArrayList<DocInfoResponse>();
				res = parser.getDocInfoResponseObject();

				// A null parser result is thrown with an empty message, which the catch below
				// turns into the network-problem string.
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
	 * Called on the UI thread only after a successful fetch. Each record becomes a Doctor whose
	 * display name is the first, middle and last names joined by single spaces, so an empty middle
	 * name gives two spaces, as in "Asha  Rao". An empty res instead shows a one-row placeholder
	 * list and clears item clicks. Any exception is logged and the list is left unchanged.
	 */
	public void FillDoctorList() {
		try {
			if (res.size() > 0) {
				arraylist.clear();
				for (int i = 0; i < res.size(); i++) {
					Doctor p = new Doctor(res.get(i).getDocID(), res.get(i)
							.getFName()
							+ " "
							+ res.get(i).getMName()
							+ " "
							+ res.get(i).getLName(), res.get(i)
							.getSpecializations(), res.get(i).getLastVisited(),
							res.get(i).getVisitedFor(), res.get(i).getMobile(),
							res.get(i).getCurrentClinic());
					arraylist.add(p);
				}
				// A new adapter is built for each fetch, so its unfiltered copy matches the fresh
				// rows, and earlier search text is no longer applied to them.
				mAdapter = new EfficientAdapter(this, arraylist, metrics);
				lvDoctorList.setAdapter(mAdapter);
				lvDoctorList.setFocusable(true);
			} else {
				String[] arrDoctorList = { getString(R.string.emptydoctorlist) };
				try {
					lvDoctorList.setAdapter(new ArrayAdapter<String>(this,
							R.layout.emptylist, arrDoctorList));
					lvDoctorList.setOnItemClickListener(null);
				} catch (Exception error) {
					Logger.debugE(error.toString());
				}
			}

		} catch (Exception ex) {
			Logger.debugE(ex.toString());
		}
	}

	/**
	 * Shows a centered action popup for one doctor row. pos is the row's index in the adapter's
	 * current, possibly filtered, list, and the mobile number is looked up by it at the moment
	 * Call is pressed.
	 */
	private void initiatePopupWindow(final int docID, final String docName,
			final int pos) {
		try {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.doc_popup, null, false);

			pwindo = new PopupWindow(this);
			pwindo.setTouchable(true);
			pwindo.setFocusable(true);
			pwindo.setOutsideTouchable(true);
			// A touch outside the popup dismisses it and consumes the event; other touches pass on
			// to the popup's content.
			pwindo.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						pwindo.dismiss();
						return true;
					}
					return false;
				}
			});
			pwindo.setOutsideTouchable(false);
			pwindo.setContentView(layout);
			// The popup is centered on screen, shifted 50 pixels down, and then resized to wrap
			// its content.
			pwindo.showAtLocation(layout, Gravity.CENTER, 0, 50);
			pwindo.update(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			final TextView tvDocName = (TextView) layout
					.findViewById(R.id.tvDocName);
			Button btnAskAppointment = (Button) layout
					.findViewById(R.id.btnAskAppointment);
			Button btnCall = (Button) layout
					.findViewById(R.id.btnCall);
			Button btnCommunication = (Button) layout
					.findViewById(R.id.btnCommunication);

			tvDocName.setText(docName);

			// Sends the same extras as the BookAppointment path in the adapter, so AddAppointment
			// opens the same way from either route.
			btnAskAppointment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent aFrameIntent = new Intent(Doctors.this,
							AddAppointment.class);
					aFrameIntent.putExtra("PatientID", getIntent().getExtras()
							.getInt("PatientID"));
					aFrameIntent.putExtra("DocID", docID);
					aFrameIntent.putExtra("FromDocScreen", true);
					aFrameIntent.putExtra("DocName", docName);
					startActivity(aFrameIntent);
				}
			});

			// The button with id btnCall dials the mobile number of the row at pos. ACTION_CALL
			// places the call without a confirmation step and needs the CALL_PHONE permission.
			btnCall.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent phoneIntent = new Intent(Intent.ACTION_CALL);
					phoneIntent.setData(Uri.parse("tel:"
							+ mAdapter.getItem(pos).getMobile()));
					startActivity(phoneIntent);
				}
			});

			// Communication receives only the PatientID, not the selected doctor.
			btnCommunication.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent aFrameIntent = new Intent(Doctors.this,
							Communication.class);
					aFrameIntent.putExtra("PatientID", getIntent().getExtras()
							.getInt("PatientID"));
					startActivity(aFrameIntent);
				}
			});
		} catch (Exception e) {
			Logger.debugE("Exception in PopupView :", e.getMessage());
		}
	}

	/**
	 * Back finishes the screen. False is returned for every key, so the event is never reported as
	 * handled.
	 */
	public boolean onKeyDown(int iKeyCode, KeyEvent event) {
		if (iKeyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/**
	 * Holds one display row. DocName is the already combined full name, and Mobile is used both
	 * for searching and for dialing.
	 */
	private class Doctor {
		private int DocID;
		private String DocName;
		private String Spec;
		private String LastVisit;
		private String VisitedFor;
		private String Mobile;
		private String CurrentClinic;

		public Doctor(int DocID, String DocName, String Spec,
				String LastVisit, String VisitedFor, String Mobile,
				String CurrentClinic) {
			this.DocID = DocID;
			this.DocName = DocName;
			this.Spec = Spec;
			this.LastVisit = LastVisit;
			this.VisitedFor = VisitedFor;
			this.Mobile = Mobile;
			this.CurrentClinic = CurrentClinic;
		}

		public int getDocID() {
			return DocID;
		}

		public String getDocName() {
			return DocName;
		}

		public String getSpec() {
			return Spec;
		}

		public String getLastVisit() {
			return LastVisit;
		}

		public String getVisitedFor() {
			return VisitedFor;
		}

		public String getMobile() {
			return Mobile;
		}

		public String getCurrentClinic() {
			return CurrentClinic;
		}
	}

	/**
	 * Binds Doctor rows to the doc_list layout. doclist is the visible list and is the same object
	 * the caller passed in. arraylist is a private copy of the full set, used to rebuild doclist
	 * on each filter.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<Doctor> arraylist;
		private List<Doctor> doclist = null;
		private DisplayMetrics metrics_;

		public EfficientAdapter(Context context, List<Doctor> objects,
				DisplayMetrics dsMetrics) {
			mInflater = LayoutInflater.from(context);
			this.metrics_ = dsMetrics;
			this.doclist = objects;
			this.arraylist = new ArrayList<Doctor>();
			this.arraylist.addAll(objects);
		}

		public int getCount() {
			return doclist.size();
		}

		public Doctor getItem(int position) {
			return doclist.get(position);
		}

		/**
		 * Ids are just positions, so they change when filtering removes rows.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Child views are inflated and cached in a ViewHolder only for a new row; recycled
			// rows reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.doc_list, null);
				convertView.setBackgroundColor(Color.TRANSPARENT);
				holder = new ViewHolder();

				holder.rlDoc = (RelativeLayout) convertView
						.findViewById(R.id.rlDoc);
				holder.tvDocName = (TextView) convertView
						.findViewById(R.id.tvDocName);
				holder.tvSpec = (TextView) convertView.findViewById(R.id.tvSpec);
				holder.tvCurrentClinic = (TextView) convertView
						.findViewById(R.id.tvCurrentClinic);
				holder.tvLastVisit = (TextView) convertView
						.findViewById(R.id.tvLastVisit);
				holder.tvVisitedFor = (TextView) convertView
						.findViewById(R.id.tvVisitedFor);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The click listener is set on every bind so that it captures this row's position.
			// Without a FromWhichButton extra a tap does nothing. "BookAppointment" opens
			// AddAppointment for this doctor, and any other value opens the popup.
			holder.rlDoc.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getIntent().getStringExtra("FromWhichButton") != null) {
						if (getIntent().getStringExtra("FromWhichButton")
								.equals("BookAppointment")) {
							Intent aFrameIntent = new Intent(Doctors.this,
									AddAppointment.class);
							aFrameIntent.putExtra(
									"PatientID",
									getIntent().getExtras().getInt("PatientID"));
							aFrameIntent.putExtra("DocID", doclist.get(position)
									.getDocID());
							aFrameIntent.putExtra("FromDocScreen", true);
							aFrameIntent.putExtra("DocName", doclist.get(
									position).getDocName());
							startActivity(aFrameIntent);
						} else {
							initiatePopupWindow(
									doclist.get(position).getDocID(), doclist
											.get(position).getDocName(),
									position);
						}
					}
				}
			});

			holder.tvDocName.setText(doclist.get(position).getDocName());
			holder.tvSpec.setText("Specialization: "
					+ doclist.get(position).getSpec());
			// Current clinic is shown only when one is set; a reused row drops the last one's.
			if (!doclist.get(position).getCurrentClinic().equals(""))
				holder.tvCurrentClinic.setText("Current Clinic: "
						+ doclist.get(position).getCurrentClinic());
			else
				holder.tvCurrentClinic.setText("");
			holder.tvSpec.setSelected(true);
			holder.tvLastVisit.setText("Last Visit: "
					+ doclist.get(position).getLastVisit());
			holder.tvVisitedFor.setText("Visited For: "
					+ doclist.get(position).getVisitedFor());
			// Each bind, including when scrolling recycles a row, replays a 750 ms vertical grow
			// from zero height to full height.
			Animation scale = new ScaleAnimation(1, 1, 0, 1);
			scale.setDuration(750);
			convertView.startAnimation(scale);

			return convertView;
		}

		/**
		 * Does a case-insensitive substring match on name or mobile number against the full copy,
		 * keeping the copy's order. For example, "ra" keeps "Asha Rao" and "Rahul Sen", and "98"
		 * keeps any doctor whose mobile contains 98. An empty string restores every row.
		 */
		public void filter(String charText) {
			charText = charText.toLowerCase(Locale.getDefault());
			doclist.clear();
			if (charText.length() == 0) {
				doclist.addAll(arraylist);
			} else {
				for (Doctor wp : arraylist) {
					if (wp.getDocName().toLowerCase(Locale.getDefault())
							.contains(charText)
							|| wp.getMobile()
									.toLowerCase(Locale.getDefault())
									.contains(charText)) {
						doclist.add(wp);
					}
				}
			}
			// Makes the ListView redraw from the rebuilt doclist.
			notifyDataSetChanged();
		}

		class ViewHolder {
			RelativeLayout rlDoc;
			TextView tvDocName;
			TextView tvSpec;
			TextView tvCurrentClinic;
			TextView tvLastVisit;
			TextView tvVisitedFor;
		}
	}
}
