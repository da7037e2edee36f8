package ixrotec.app.medicotantra.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers shared by every screen: the web service call, alerts, preferences and one shared
 * progress dialog.
 */
public class CommonFunctions {
	/**
	 * "" after a good call; otherwise why the last call failed. Callers check it before parsing.
	 */
	public static String errMessage = "";
	private static ProgressDialog pd;
	private static final String PREFERENCES = "PatientsPreferences";

	/**
	 * Posts the SOAP envelope and returns the response body. A refused connection or an HTTP
	 * error is not thrown: it returns "" and leaves its reason in errMessage.
	 */
	public static String CallWebService(String url, String soapAction, String envelope) throws IOException {
		errMessage = "";
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", soapAction);
			OutputStream os = conn.getOutputStream();
			os.write(envelope.getBytes("UTF-8"));
			os.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				errMessage = "HTTP " + conn.getResponseCode();
				return "";
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder response = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				response.append(line).append('\n');
			}
			reader.close();
			return response.toString();
		} catch (IOException e) {
			errMessage = e.toString();
			Logger.debugE("CallWebService", errMessage);
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Shows nothing on a screen already left (a task may finish after it), which has no window for
	 * the alert.
	 */
	public static void showAlert(Context ctx, String title, String msg) {
		if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
			return;
		}
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg).setPositiveButton("OK", null).show();
	}

	public static void showAlert(Context ctx, String title, String msg, int iconRes, DialogInterface.OnClickListener onOk) {
		if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
			return;
		}
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg).setIcon(iconRes).setPositiveButton("OK", onOk).show();
	}

	public static void setPreference(Context ctx, String key, int value) {
		getPreferences(ctx).edit().putInt(key, value).commit();
	}

	public static void setPreference(Context ctx, String key, String value) {
		getPreferences(ctx).edit().putString(key, value).commit();
	}

	public static int getPreference(Context ctx, String key, int defValue) {
		return getPreferences(ctx).getInt(key, defValue);
	}

	public static String getPreference(Context ctx, String key, String defValue) {
		return getPreferences(ctx).getString(key, defValue);
	}

	private static SharedPreferences getPreferences(Context ctx) {
		return ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * Shows the one shared progress dialog; destroyProgressBar closes it.
	 */
	public static void createProgressBar(Context ctx, String msg) {
		pd = new ProgressDialog(ctx);
		pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pd.setMessage(msg);
		pd.setCancelable(true);
		pd.show();
	}

	public static void destroyProgressBar() {
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}
}
