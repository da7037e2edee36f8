/*
 * Signs a patient in by mobile number. onCreate either forwards a saved PatientID straight to Main
 * or shows the form. The button starts an AsyncTask whose doInBackground runs getRegisterProcess,
 * which makes two SOAP calls in order and stores the family list in res. onPostExecute then runs
 * on the UI thread and either alerts the returned text or hands res to ProfileSelection.
 */
package ixrotec.app.medicotantra.patients;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import ixrotec.app.medicotantra.config.CommonFunctions;
import ixrotec.app.medicotantra.config.Logger;
import ixrotec.app.medicotantra.config.MedicoConfig;
import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.PatientInfoResponse;
import ixrotec.app.medicotantra.xml.AuthenticationRequestParser;
import ixrotec.app.medicotantra.xml.PatientInfoRequestParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The start. With a saved PatientID preference it opens Main at once. Otherwise it asks the
 * service for the patient of the typed mobile number, then for that patient's family, and opens
 * ProfileSelection with it.
 */
public class Authentication extends Activity {
	EditText etMobile;
	/**
	 * Written by getRegisterProcess on the background thread and read only in onPostExecute, which
	 * runs after doInBackground has returned.
	 */
	ArrayList<PatientInfoResponse> res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 0 is the default when no PatientID was saved, so any nonzero value counts as already
		// signed in.
		int PatientID = CommonFunctions.getPreference(this, "PatientID", 0);
		if (PatientID != 0) {
			Intent intent = new Intent(this, Main.class);
			intent.putExtra("PatientID", PatientID);
			startActivity(intent);
			// finish() drops this screen from the back stack, and the return skips setContentView
			// so no form is built for a screen that is leaving.
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.authentication);

		etMobile = (EditText) findViewById(R.id.etMobile);
		Button btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only blank input is caught here; any other text goes to the service, which
				// decides whether the number is known.
				if (etMobile.getText().toString().trim().equals("")) {
					CommonFunctions.showAlert(Authentication.this, "Alert", "Please enter mobile number");
					return;
				}
				AsyncTask<Void, Void, String> RegisterProcessTask = new AsyncTask<Void, Void, String>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						CommonFunctions.createProgressBar(Authentication.this, getString(R.string.registering));
					}

					@Override
					protected String doInBackground(Void... params) {
						return getRegisterProcess();
					}

					@Override
					protected void onPostExecute(String result) {
						// The progress dialog is closed first on both paths, before an alert or
						// the next screen appears.
						CommonFunctions.destroyProgressBar();
						if (!result.equals("SUCCESS")) {
							CommonFunctions.showAlert(Authentication.this, "Alert", result, R.drawable.alert_dialog_icon,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									});
						} else {
							Intent intent = new Intent(Authentication.this, ProfileSelection.class);
							// putParcelableArrayListExtra needs PatientInfoResponse to be
							// Parcelable; the whole family list travels to ProfileSelection inside
							// the intent.
							intent.putParcelableArrayListExtra("PatientRes", res);
							intent.putExtra("IsFirstTime", true);
							startActivity(intent);
							finish();
						}
					}
				};
				RegisterProcessTask.execute();
			}
		});
	}

	/**
	 * Runs on the background thread. GetPatientID finds or makes the patient of the mobile
	 * number, and GetPatientsFamilyList fills res with that patient's family. Returns "SUCCESS"
	 * or the text to show the user.
	 */
	private String getRegisterProcess() {
		try {
			if (!CommonFunctions.isNetworkAvailable(this)) {
				throw new ErrorResponseException(getString(R.string.networkProblem));
			}
			// htmlEncode escapes characters such as & and < so the typed text cannot break the XML
			// body.
			String strSOAPenvelop = getEnvelope("GetPatientID", "<Mobile>" + TextUtils.htmlEncode(etMobile.getText().toString().trim()) + "</Mobile>");
			String xml = CommonFunctions.CallWebService(MedicoConfig.SERVICE_URL, MedicoConfig.NAMESPACE + "/GetPatientID", strSOAPenvelop);
			// CallWebService returns "" on failure and keeps the reason only in errMessage, so
			// this check must come before parsing.
			if (!CommonFunctions.errMessage.equals("")) {
				throw new ErrorResponseException(getString(R.string.serverProblem));
			}
			AuthenticationRequestParser authParser = new AuthenticationRequestParser();
			authParser.parseXML(xml);
			ArrayList<PatientInfoResponse> authRes = authParser.getAuthenticationResponseObject();
			if (authRes.size() == 0) {
				throw new ErrorResponseException(getString(R.string.serverProblem));
			}
			// Lower-casing lets "Success" or "SUCCESS" pass; any other status is shown to the user
			// exactly as the service wrote it.
			if (!authRes.get(0).getStatus().toLowerCase(Locale.getDefault()).equals("success")) {
				throw new ErrorResponseException(authRes.get(0).getStatus());
			}

			// PatientID is an int, so it goes into the XML without escaping.
			strSOAPenvelop = getEnvelope("GetPatientsFamilyList", "<PatientID>" + authRes.get(0).getPatientID() + "</PatientID>");
			xml = CommonFunctions.CallWebService(MedicoConfig.SERVICE_URL, MedicoConfig.NAMESPACE + "/GetPatientsFamilyList", strSOAPenvelop);
			if (!CommonFunctions.errMessage.equals("")) {
				throw new ErrorResponseException(getString(R.string.serverProblem));
			}
			PatientInfoRequestParser familyParser = new PatientInfoRequestParser();
			familyParser.parseXML(xml);
			res = familyParser.getPatientInfoResponseObject();
			if (res.size() == 0) {
				throw new ErrorResponseException(getString(R.string.serverProblem));
			}
		} catch (ErrorResponseException ere) {
			// A blank exception text falls back to the network message below, so the alert is
			// never empty.
			String strReturnVal = ere.toString();
			if (strReturnVal.trim().equals("")) {
				strReturnVal = getString(R.string.networkProblem);
			}
			return strReturnVal;
		} catch (IOException e) {
			Logger.debugE("IOEXCEPTION : " + e.toString());
			return getString(R.string.serverProblem);
		}
		return "SUCCESS";
	}

	/**
	 * Wraps strParams in a SOAP envelope for strMethod whose header carries the key and password;
	 * strParams must already be well-formed, escaped XML.
	 */
	private String getEnvelope(String strMethod, String strParams) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Header><ServiceAuthHeader xmlns=\"" + MedicoConfig.NAMESPACE + "\">"
				+ "<key>" + MedicoConfig.KEY + "</key>"
				+ "<password>" + MedicoConfig.PASSWORD + "</password>"
				+ "</ServiceAuthHeader></soap:Header>"
				+ "<soap:Body><" + strMethod + " xmlns=\"" + MedicoConfig.NAMESPACE + "\">" + strParams + "</" + strMethod + ">"
				+ "</soap:Body></soap:Envelope>";
	}
}
