/*
 * An Android screen that lets the user pick one of the patient profiles passed in the "PatientRes"
 * extra, then open the profile screen for that patient or add a new member. onCreate flattens the
 * list into a three-row string table, and the wheel, the label tap handler and the wheel change
 * listener all read that table by column. Those handlers also write the shared fields PatientID,
 * patientMobile and intIndex. A receiver for the "CLOSE_ALL" broadcast finishes the screen; it is
 * registered in onCreate and unregistered in onDestroy, and the quit dialog on Back sends that
 * same broadcast.
 */
package ixrotec.app.medicotantra.patients;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ixrotec.app.medicotantra.config.CommonFunctions;
import ixrotec.app.medicotantra.config.Logger;
import ixrotec.app.medicotantra.controls.wheel.ArrayWheelAdapter;
import ixrotec.app.medicotantra.controls.wheel.OnWheelChangedListener;
import ixrotec.app.medicotantra.controls.wheel.WheelView;
import ixrotec.app.medicotantra.objects.PatientInfoResponse;

import java.util.ArrayList;

public class ProfileSelection extends Activity {
	WheelView patient;
	Button btnSetDefault, btnAddNew;
	/**
	 * Row 0 holds IDs, row 1 full names and row 2 mobiles, and column i is patient i; it starts
	 * empty until onCreate fills it.
	 */
	String[][] patients = new String[0][0]; // PatientID, full name, mobile
	/**
	 * Lets Done close the slide panel only while it is open and lets a label tap open it only
	 * while it is closed, since clicking the slide button toggles it.
	 */
	boolean IsPatientPickerShown = false;
	BroadcastReceiver broadcastReceiver;
	TextView tvSelectProfile;
	private ProgressDialog pd;
	/**
	 * Column last chosen on the wheel, reused to restore the wheel position and the label each
	 * time the picker opens.
	 */
	int intIndex = 0;
	/**
	 * Stays 0 until a single-patient list or a wheel choice sets it.
	 */
	int PatientID = 0;
	/**
	 * Sent to Profile as "MobileNo" when adding a new member; empty unless set from one patient or
	 * a wheel choice.
	 */
	String patientMobile = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.profileselection);

		//************** To close Profile selection from Profile page
		IntentFilter iF = new IntentFilter();
		iF.addAction("CLOSE_ALL");

		// Any "CLOSE_ALL" broadcast, including the one from the quit dialog below, finishes this
		// activity.
		broadcastReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				ProfileSelection.this.finish();
			}
		};
		registerReceiver(broadcastReceiver, iF);
		
		// Expects the launching intent to carry a parcelable list under "PatientRes".
		ArrayList<PatientInfoResponse> piResponse = this.getIntent().getExtras().getParcelableArrayList("PatientRes");
		// Every row is sized to the patient count, so with an empty list each row has length zero.
		patients = new String[3][piResponse.size()];
		// A lone patient is preselected, so Set Default and Add New work without opening the
		// wheel.
		if(piResponse.size() == 1){
			patientMobile = piResponse.get(0).getMobile();
		}
		for(int i = 0; i < piResponse.size(); i++){
			patients[0][i] = String.valueOf(piResponse.get(i).getPatientID());
			// Joins the names with single spaces, e.g. "Ann", "" and "Lee" give "Ann  Lee".
			patients[1][i] = piResponse.get(i).getFName() + " " + piResponse.get(i).getMName() + " " + piResponse.get(i).getLName();
			patients[2][i] = piResponse.get(i).getMobile();
		}
		patient = (WheelView) findViewById(R.id.patient);

		Button btnDone = (Button) findViewById(R.id.btnDone);
		btnDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (IsPatientPickerShown) {
					IsPatientPickerShown = false;
					((ImageView) findViewById(R.id.slideButton)).performClick();
				}
			}
		});

		tvSelectProfile = (TextView) findViewById(R.id.tvSelectProfile);
			
		if(piResponse.size() == 1){
			tvSelectProfile.setText(patients[1][0].toString());
			PatientID = Integer.parseInt(patients[0][0].toString());
		}

		tvSelectProfile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				patient.setVisibility(View.VISIBLE);
				tvSelectProfile.setTextColor(Color.BLACK);

				patient.setCurrentItem(intIndex);
				
				patient.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						// Copies column newValue of all three rows into the label, PatientID and
						// patientMobile, and remembers it as intIndex.
						tvSelectProfile.setText(patients[1][newValue].toString());
						PatientID = Integer.parseInt(patients[0][newValue].toString());
						patientMobile = patients[2][newValue].toString();
						intIndex = newValue;
					}
				});

				// Binding the names row also applies intIndex, so the label and ID are filled even
				// if the user never scrolls.
				updatePatients(patient, patients, 1);

				if (!IsPatientPickerShown) {
					((ImageView) findViewById(R.id.slideButton)).performClick();
					IsPatientPickerShown = true;
					// Hides the soft keyboard while the wheel panel slides in.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(tvSelectProfile.getWindowToken(), 0);
				}
			}
		});

		btnSetDefault = (Button) findViewById(R.id.btnSetDefault);
		btnSetDefault.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty label is treated as no profile chosen.
				if (tvSelectProfile.getText().toString().equals("")) {
					CommonFunctions.showAlert(ProfileSelection.this, "Alert", getString(R.string.mustselectprofile));
				} else {
					// Stores the chosen ID as the "PatientID" preference before opening Profile in
					// first-time mode for it.
					CommonFunctions.setPreference(ProfileSelection.this, "PatientID", PatientID);
					Intent intent = new Intent(ProfileSelection.this, Profile.class);
					intent.putExtra("IsFirstTime", true);
					intent.putExtra("PatientID", PatientID);	
					intent.putExtra("FromWhereScreen", "ProfileSelection");
					startActivity(intent);
				}
			}
		});

		btnAddNew = (Button) findViewById(R.id.btnAddNew);
		btnAddNew.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ProfileSelection.this, Profile.class);
				intent.putExtra("AddNewMemberPS", true);
				intent.putExtra("MobileNo", patientMobile);
				intent.putExtra("FromWhereScreen", "ProfileSelection");
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		try {
			// Any failure here is only logged, so super.onDestroy still runs.
			unregisterReceiver(broadcastReceiver);
		} catch (Exception ex) {
			Logger.debugE("UnRegister Receiver Error", "> " + ex.getMessage());
		}
		super.onDestroy();
	}

	public void createProgressBar(String strMsg) {

		// Each call replaces the pd reference with a new cancelable, untitled dialog.
		pd = new ProgressDialog(ProfileSelection.this);
		pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pd.setMessage(strMsg);
		pd.setCancelable(true);

		pd.show();
	}
		
	/**
	 * Shows row index of patients on the wheel; rows 0 to 2 must have the same length, and
	 * intIndex must be a valid column in them.
	 */
	private void updatePatients(WheelView patient, String patients[][], int index) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				patients[index]);
		adapter.setItemResource(R.layout.wheel_text_item);

		patient.setViewAdapter(adapter);
		patient.setCurrentItem(intIndex);
		// The label always shows row 1, whatever row index is bound to the wheel.
		tvSelectProfile.setText(patients[1][intIndex].toString());
		PatientID = Integer.parseInt(patients[0][intIndex].toString());
		patientMobile = patients[2][intIndex].toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks to quit on first launch, otherwise closes this screen
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Reads the flag from the intent that launched this screen, not from Profile's.
			if (getIntent().getBooleanExtra("IsFirstTime", false)) {
				new AlertDialog.Builder(this)
						.setMessage("Do you want to quit?")
						.setIcon(R.drawable.alert_dialog_icon)
						.setTitle("Quit")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {

										// Finishes this screen through its own receiver, along
										// with any other receiver registered for "CLOSE_ALL".
										Intent intent = new Intent("CLOSE_ALL");
										sendBroadcast(intent);
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
									}
								}).show();
			} else {
				finish();
			}
		}
		// Every key, Back included, reports false, and super.onKeyDown is never called.
		return false;
	}
}
