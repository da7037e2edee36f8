package ixrotec.app.medicotantra.patients;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import ixrotec.app.medicotantra.config.CommonFunctions;
import ixrotec.app.medicotantra.config.Logger;

/**
 * Home screen. Each button opens its screen for the patient of the int extra "PatientID", or of
 * the saved PatientID preference when the extra is absent.
 */
public class Main extends Activity {
	BroadcastReceiver broadcastReceiver;
	int PatientID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// Closes this screen when an app-wide quit is broadcast
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CLOSE_ALL");
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(broadcastReceiver, intentFilter);

		PatientID = getIntent().getIntExtra("PatientID", CommonFunctions.getPreference(this, "PatientID", 0));

		openOnClick(R.id.btnMyProfile, Profile.class, null);
		openOnClick(R.id.btnMyDoctors, Doctors.class, "MyDoctors");
		openOnClick(R.id.btnBookAppointment, Doctors.class, "BookAppointment");
		openOnClick(R.id.btnMyFamily, MyFamily.class, null);
		openOnClick(R.id.btnAppointments, Appointments.class, null);
		openOnClick(R.id.btnMedicalReports, Reports.class, null);
		openOnClick(R.id.btnSearchDoctor, Advance.class, null);
		openOnClick(R.id.btnCommunication, Communication.class, null);
	}

	/**
	 * The button opens screen with the patient's ID, and with the "FromWhichButton" extra when
	 * fromWhichButton is not null.
	 */
	private void openOnClick(int buttonId, final Class<?> screen, final String fromWhichButton) {
		findViewById(buttonId).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Main.this, screen);
				intent.putExtra("PatientID", PatientID);
				if (fromWhichButton != null) {
					intent.putExtra("FromWhichButton", fromWhichButton);
				}
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(broadcastReceiver);
		} catch (Exception ex) {
			Logger.debugE("UnRegister Receiver Error", "> " + ex.getMessage());
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks to quit on first launch, otherwise closes this screen
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getIntent().getBooleanExtra("IsFirstTime", false)) {
				new AlertDialog.Builder(this)
						.setMessage("Do you want to quit?")
						.setIcon(R.drawable.alert_dialog_icon)
						.setTitle("Quit")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								sendBroadcast(new Intent("CLOSE_ALL"));
							}
						})
						.setNegativeButton("Cancel", null).show();
			} else {
				finish();
			}
		}
		return false;
	}
}
