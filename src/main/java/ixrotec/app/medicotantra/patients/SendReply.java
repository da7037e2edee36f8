/*
 * Shows a received message, with the sender name and HTML body taken from intent extras, and sends
 * the user's typed reply. Tapping Send starts a background task that runs sendReplyMessage. That
 * method rejects a blank reply, posts a SOAP SendReply request with the MessageID extra and the
 * escaped reply text, and checks the returned status. The resulting string becomes an alert; a
 * successful send finishes the activity when its alert is dismissed. pd is shared between
 * createProgressBar and onPostExecute.
 */
package ixrotec.app.medicotantra.patients;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ixrotec.app.medicotantra.config.CommonFunctions;
import ixrotec.app.medicotantra.config.Logger;
import ixrotec.app.medicotantra.config.MedicoConfig;
import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.SendReplyResponse;
import ixrotec.app.medicotantra.xml.SendReplyRequestParser;

import java.io.IOException;
import java.util.ArrayList;

public class SendReply extends Activity {
	/**
	 * Parsed service response; sendReplyMessage reads only its first element's status.
	 */
	ArrayList<SendReplyResponse> res;
	ProgressDialog pd;
	TextView tvMsg;
	WebView wvMsg;
	EditText etReplyMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sendreply);

		etReplyMessage = (EditText) findViewById(R.id.etReplyMsg);

		tvMsg = (TextView) findViewById(R.id.tvMsg);
		tvMsg.setText(getIntent().getExtras().getString("Name").toString());
		wvMsg = (WebView) findViewById(R.id.wvMsg);
		WebSettings ws = wvMsg.getSettings();
		// The message HTML is rendered with JavaScript disabled.
		ws.setJavaScriptEnabled(false);
		wvMsg.setBackgroundColor(Color.TRANSPARENT);
		// On Honeycomb and later, the WebView uses a software layer. The same setting and the
		// transparent background are applied again in onPageFinished once the page loads.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			wvMsg.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}
		wvMsg.setWebViewClient(new WebViewClient() {
			@SuppressLint("NewApi")
			public void onPageFinished(WebView view, String url) {
				wvMsg.setBackgroundColor(Color.TRANSPARENT);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					wvMsg.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
				}
			}
		});
		wvMsg.loadData(getIntent().getExtras().getString("InBoxMsg")
				.toString(), "text/html", "UTF-8");

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SendReply.this.finish();
			}
		});

		Button btnSend = (Button) findViewById(R.id.btnSend);
		// Each tap creates and executes a new task, so tapping again while one is running sends
		// another request.
		btnSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AsyncTask<Void, Void, String> SendReplyProcessTask = new AsyncTask<Void, Void, String>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						createProgressBar(getString(R.string.sending_reply));
					}

					@Override
					protected String doInBackground(Void... params) {
						return sendReplyMessage();
					}

					@Override
					protected void onPostExecute(String result) {
						// The dialog is closed before either alert appears.
						pd.dismiss();
						if (!result.equals("SUCCESS")) {
							CommonFunctions.showAlert(SendReply.this, "Alert",
									result, R.drawable.alert_dialog_icon,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface arg0,
												int arg1) {
										}
									});
						} else {
							// The success alert's title is the result itself, "SUCCESS", and its
							// button finishes the activity.
							CommonFunctions.showAlert(SendReply.this, result,
									getString(R.string.sendreply_success), R.drawable.ic_launcher,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface arg0,
												int arg1) {
											SendReply.this.finish();
										}
									});
						}
					}
				};
				SendReplyProcessTask.execute();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void createProgressBar(String strMsg) {
		pd = new ProgressDialog(SendReply.this);
		pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pd.setMessage(strMsg);
		pd.setCancelable(true);
		pd.show();
	}

	// Call WS and get data
	public String sendReplyMessage() {
		// Runs on the background thread. A reply that is empty or only whitespace returns the
		// replymsgprompt text without any network call, and onPostExecute shows it as an error
		// alert.
		if (etReplyMessage.getText().toString().trim().length() == 0) {
			return getString(R.string.replymsgprompt);
		} else {
			try {
				if (CommonFunctions.isNetworkAvailable(SendReply.this)) {
					// TextUtils.htmlEncode escapes markup characters in the reply, so "a<b" is
					// sent as "a&lt;b" and cannot break the XML. A missing MessageID extra gives
					// 0.
					String strSOAPenvelop = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><ServiceAuthHeader xmlns=\""
							+ MedicoConfig.NAMESPACE
							+ "\"><key>"
							+ MedicoConfig.KEY
							+ "</key><password>"
							+ MedicoConfig.PASSWORD
							+ "</password></ServiceAuthHeader></soap:Header><soap:Body><SendReply xmlns=\""
							+ MedicoConfig.NAMESPACE
							+ "\"><MessageID>"
							+ getIntent().getExtras().getInt("MessageID")
							+ "</MessageID><Message>"
							+ TextUtils.htmlEncode(etReplyMessage.getText().toString())
							+ "</Message></SendReply></soap:Body></soap:Envelope>";
					String strSOAPAction = MedicoConfig.NAMESPACE + "/SendReply";
					String xml = CommonFunctions.CallWebService(
							MedicoConfig.SERVICE_URL, strSOAPAction,
							strSOAPenvelop);

					SendReplyRequestParser parser = new SendReplyRequestParser();
					try {
						// A non-empty errMessage after the call skips parsing and yields the
						// serverProblem text.
						if (!CommonFunctions.errMessage.equals("")) {
							throw new ErrorResponseException(
									getString(R.string.serverProblem));
						} else {
							parser.parseXML(xml);
							res = new ArrayList<SendReplyResponse>();
							res = parser.getSendReplyResponseObject();
							// The first status is compared case-insensitively with "success". Any
							// other status, for example "Failed", becomes the alert text.
							if (!(res.get(0).getStatus().toLowerCase()
									.equals("success")))
								throw new ErrorResponseException(res.get(0)
										.getStatus());
						}
					} catch (ErrorResponseException e) {
						String err = e.toString();
						// A blank message is replaced with the networkProblem text.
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
			// Reached only when the first returned status was "success".
			return "SUCCESS";
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SendReply.this.finish();
		}
		// Returning false for every key reports the event as not handled. Back still finishes the
		// activity first.
		return false;
	}
}
