/*
 * Edits or creates a patient or family-member profile. onCreate wires up the form, can load
 * existing family data from the SOAP service on a background task, and fills a country wheel from
 * the local CountryCode table. Intent extras decide the header, whether the mobile field is
 * editable, whether data is loaded and which IDs the save sends. Save checks the form, then
 * getSaveProfileProcess posts an AddPatientFamily envelope off the UI thread, and onPostExecute
 * stores preferences and moves on. The wheel listener and updateCountries keep the country wheel,
 * its label and the CountryName and CountryCode fields in step. A CLOSE_ALL broadcast, which this
 * screen itself sends from the first-run quit dialog, finishes the screen.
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
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import ixrotec.app.medicotantra.config.CommonFunctions;
import ixrotec.app.medicotantra.config.Logger;
import ixrotec.app.medicotantra.config.MedicoConfig;
import ixrotec.app.medicotantra.controls.wheel.ArrayWheelAdapter;
import ixrotec.app.medicotantra.controls.wheel.OnWheelChangedListener;
import ixrotec.app.medicotantra.controls.wheel.WheelView;
import ixrotec.app.medicotantra.database.DB;
import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.PatientInfoResponse;
import ixrotec.app.medicotantra.xml.AuthenticationRequestParser;
import ixrotec.app.medicotantra.xml.PatientInfoRequestParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class Profile extends Activity {
	/**
	 * res holds the parsed save response: its first entry's status decides success and supplies
	 * the new PatientID. Patientres holds the family list used to fill the form.
	 */
	ArrayList<PatientInfoResponse> res,Patientres;
	/**
	 * Both tasks share this one progress dialog. createProgressBar replaces it, and each
	 * onPostExecute dismisses the one created last.
	 */
	private ProgressDialog pd;
	Button btnBack,btnSave,btnMale,btnFemale,btnBloodGroup;
	EditText etMobile,etFName,etMName,etLName,etAge,etEmail,etCity,etState,etAddress;
	TextView tvCountryCode;
	BroadcastReceiver broadcastReceiver;
	/**
	 * intBG is the row checked in the blood group dialog, where -1 means no row is checked. IsMale
	 * chooses "M" or "F" in the save envelope and defaults to male.
	 */
	int intBG=-1;boolean IsMale=true;
	Button btnDone;
	WheelView country;
	private SQLiteDatabase mydb; 
	private DB db;
	/**
	 * countries[0] holds names and countries[1] holds dialing codes, both indexed by row in the
	 * alphabetical query. The array stays empty until onCreate loads the table.
	 */
	String[][] countries= new String[0][0];
	private Cursor cursor;
	/**
	 * Tracks whether the sliding panel with the wheel is open. The slideButton click toggles the
	 * panel, so it is fired only when the state has to change.
	 */
	boolean IsCountryPickerShown=false;
	/**
	 * Row of the chosen country. It starts at 101 and sets the wheel and label when the screen
	 * loads and each time the picker opens.
	 */
	int intIndex=101;
	/**
	 * While CountryName is empty, the save sends India as the country.
	 */
	String CountryCode="",CountryName="";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.profile);
		
		// Close this screen when an app-wide quit is broadcast
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CLOSE_ALL");
		broadcastReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(broadcastReceiver, intentFilter);
		
		// Only the header changes for AddNewMember. The mobile field's enabled state is handled
		// further down.
		if(getIntent().getBooleanExtra("AddNewMember", false)){
			TextView tvHeaderName = (TextView)findViewById(R.id.tvHeaderName);
			tvHeaderName.setText("Add Member");
		}
		
		tvCountryCode = (TextView)findViewById(R.id.tvCountryCode);
		tvCountryCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Opening the picker shows the wheel at the remembered row. A new change listener
				// is attached on every opening.
				country.setVisibility(View.VISIBLE);
				tvCountryCode.setTextColor(Color.BLACK);
				country.setCurrentItem(intIndex);

				country.addChangingListener(new OnWheelChangedListener() {
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						// A wheel change updates the label and the country and code sent on
						// save, and remembers the row for the next opening.
						tvCountryCode.setText(countries[0][newValue].toString()+" (+"+countries[1][newValue].toString()+")");
						CountryName = countries[0][newValue].toString();
						CountryCode = countries[1][newValue].toString();
						intIndex = newValue;
					}
				});
				// Rebinds the wheel to the names column, then resets the label and both country
				// fields from intIndex. Opening without scrolling therefore still selects that
				// row.
				updateCountries(country,countries,0);
				
				// The panel is toggled only when it is closed. The keyboard is hidden so it does
				// not cover the wheel.
				if(!IsCountryPickerShown)
				{
					ImageView slideButton = (ImageView)findViewById(R.id.slideButton);
					slideButton.performClick();
					IsCountryPickerShown=true;
					
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    			imm.hideSoftInputFromWindow(etMobile.getWindowToken(), 0);
				}
				
			}
		});
		
		
		etMobile = (EditText)findViewById(R.id.etMobile);
		
		// AddNewMemberPS pre-fills the mobile number from the MobileNo extra.
		if(getIntent().getBooleanExtra("AddNewMemberPS", false)){
			etMobile.setText(getIntent().getStringExtra("MobileNo"));
		}
		
		// The mobile field is editable only when adding a member. For an own or edited profile the
		// number comes from the loaded data.
		if(getIntent().getBooleanExtra("AddNewMember", false))
		{
			etMobile.setEnabled(true);
		}else{
			etMobile.setEnabled(false);
		}
		etMobile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Tapping the mobile field closes the picker panel if it is open.
				if(IsCountryPickerShown)
				{
					IsCountryPickerShown=false;
					ImageView slideButton = (ImageView)findViewById(R.id.slideButton);
					slideButton.performClick();
				}
				
			}
		});
		
		etMobile.setOnEditorActionListener(new OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            // Done hides the keyboard. Returning false on every path lets the default editor
	            // action still run.
	            if (actionId == EditorInfo.IME_ACTION_DONE) {
	                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    			imm.hideSoftInputFromWindow(etMobile.getWindowToken(), 0);
	    			return false;
	            }
	            return false;
	        }
	    });
		
		btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// On first run the back button is hidden, and the back key asks whether to quit.
		if(getIntent().getBooleanExtra("IsFirstTime", false))
		{
			btnBack.setVisibility(View.INVISIBLE);
		}
		
		etFName = (EditText)findViewById(R.id.etFName);
		etMName = (EditText)findViewById(R.id.etMName);
		etLName = (EditText)findViewById(R.id.etLName);
		etAge = (EditText)findViewById(R.id.etAge);
		etEmail = (EditText)findViewById(R.id.etEmail);
		btnMale = (Button)findViewById(R.id.btnMale);
		btnFemale = (Button)findViewById(R.id.btnFemale);
		etAddress = (EditText)findViewById(R.id.etAddress);
		etCity = (EditText)findViewById(R.id.etCity);
		etState = (EditText)findViewById(R.id.etState);
		btnBloodGroup  = (Button)findViewById(R.id.btnBloodGroup);
		btnSave = (Button)findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                
				String emailPattern="[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
				// Checks run in order and stop at the first failure, showing one alert. Email is
				// checked only when it is not empty. Middle name, age, address, city and state are
				// never required.
				if(etFName.getText().toString().equals("")){
					CommonFunctions.showAlert(Profile.this,"Alert","Please enter first name",R.drawable.alert_dialog_icon,new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		               	}
		               });
					
				}else if(etLName.getText().toString().equals("")){
					CommonFunctions.showAlert(Profile.this,"Alert","Please enter last name",R.drawable.alert_dialog_icon,new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		               	}
		               });
				}else if((!etEmail.getText().toString().matches(emailPattern)) && etEmail.getText().toString().length() > 0 ){
					CommonFunctions.showAlert(Profile.this,"Alert","Invalid email address",R.drawable.alert_dialog_icon,new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		               	}
		               });
				}else if(etMobile.getText().toString().equals("")){
					CommonFunctions.showAlert(Profile.this,"Alert","Please enter mobile number",R.drawable.alert_dialog_icon,new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		               	}
		               });
				}else{
					// The network save runs in doInBackground. Preferences, the toast and
					// navigation happen in onPostExecute on the UI thread.
					AsyncTask<Void, Void, String> SaveProfileProcessTask = new AsyncTask<Void, Void, String>() {
						@Override
				        protected void onPreExecute() {
				            super.onPreExecute();          		
				            createProgressBar(getString(R.string.savingprofile));
				        }
				                protected String doInBackground(Void... urls) {
				               	 return getSaveProfileProcess();       	                    
				                }
				                protected void onPostExecute(String result) {
				                	pd.dismiss();
				                	// result is either "SUCCESS" or an error message from
				                	// getSaveProfileProcess, which is shown as it is.
				                	if(!result.equals("SUCCESS")){
				                		CommonFunctions.showAlert(Profile.this,"Alert",result,R.drawable.alert_dialog_icon,new DialogInterface.OnClickListener() {
            		                        public void onClick(DialogInterface dialog, int which) {
            		                       	}
            		                       });
                	                 }else{
                	                	// For AddNewMemberPS, the PatientID returned by the server
                	                	// becomes the stored PatientID, so later screens act on
                	                	// the new member.
                	                	if(getIntent().getBooleanExtra("AddNewMemberPS", false)){
                	                		CommonFunctions.setPreference(Profile.this, "PatientID", res.get(0).getPatientID());
                	                	}
                	                	CommonFunctions.setPreference(Profile.this, "First Name", etFName.getText().toString());
           	                        	CommonFunctions.setPreference(Profile.this, "City", etCity.getText().toString());
                	                	Toast.makeText(Profile.this, getString(R.string.saveprofilemsg),Toast.LENGTH_SHORT).show();
                	                	// After first run, or when any FromWhereScreen extra is
                	                	// present, Main is started with the stored PatientID. This
                	                	// screen then finishes on every successful save.
                	                	if(getIntent().getBooleanExtra("IsFirstTime", false) || getIntent().getStringExtra("FromWhereScreen")!=null){
                		                	Intent intent = new Intent(Profile.this,Main.class);
                		                	intent.putExtra("PatientID", CommonFunctions.getPreference(Profile.this, "PatientID", 0));
                		                	intent.putExtra("IsFirstTime", getIntent().getBooleanExtra("IsFirstTime", false));
                    						startActivity(intent);
                    					}
                	                	finish();
                	                }
				                }
				    };
				    SaveProfileProcessTask.execute();	
				}
				
				
			}
		});
		
		btnBloodGroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		btnMale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
   			     IsMale = true;
   			     btnMale.setBackgroundResource(R.drawable.radiobtn_on);
   			     btnFemale.setBackgroundResource(R.drawable.radiobtn);
            }
        });
		
		btnFemale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
               IsMale = false;
               btnMale.setBackgroundResource(R.drawable.radiobtn);
               btnFemale.setBackgroundResource(R.drawable.radiobtn_on);
            }
        });
		
		// Unless AddNew is set, the family list for the PatientID extra is fetched. Otherwise only
		// the mobile number is pre-filled.
		if(!getIntent().getBooleanExtra("AddNew", false))
		{
			AsyncTask<Void, Void, String> LoadDataProcessTask = new AsyncTask<Void, Void, String>() {
				@Override
		        protected void onPreExecute() {
		            super.onPreExecute();            		
		            createProgressBar(getString(R.string.collectingdata));
		        }
		                protected String doInBackground(Void... urls) {
		               	 return getPatientInfoProcess();       	                    
		                }
		                protected void onPostExecute(String result) {
		                	pd.dismiss();
		                	if(result.equals("SUCCESS")){
		                		for(int i=0;i<Patientres.size();i++)
		                		{
		                			// The PatientID extra selects the row. A match with a
		                			// non-blank first name fills the whole form from that row
		                			// and stops the loop.
		                			if(Patientres.get(i).getPatientID()==getIntent().getExtras().getInt("PatientID") && Patientres.get(i).getFName().trim().length()>0)
		                			{
				                		etFName.setText(Patientres.get(i).getFName());
				                		etMName.setText(Patientres.get(i).getMName());
				                		etLName.setText(Patientres.get(i).getLName());
				                		// Any gender value other than "M" is shown as female.
				                		if(Patientres.get(i).getGender().equals("M")){
				                			IsMale = true;
				     			            btnMale.setBackgroundResource(R.drawable.radiobtn_on);
				     			            btnFemale.setBackgroundResource(R.drawable.radiobtn);
				                		}else{
				                			IsMale = false;
				                			btnMale.setBackgroundResource(R.drawable.radiobtn);
				                			btnFemale.setBackgroundResource(R.drawable.radiobtn_on);
				                		}
				                		etAge.setText(String.valueOf(Patientres.get(i).getAge()));
				                		etEmail.setText(Patientres.get(i).getEmail());
				                		etMobile.setText(Patientres.get(i).getMobile());
				                		etAddress.setText(Patientres.get(i).getAddress());
				                		etCity.setText(Patientres.get(i).getCity());
				                		etState.setText(Patientres.get(i).getState());
				                		btnBloodGroup.setText(Patientres.get(i).getBloodGroup());
				                		
				                		// onPostExecute runs after onCreate has returned, so these
				                		// loaded values replace the default country set from
				                		// intIndex at the end of onCreate.
				                		tvCountryCode.setText(Patientres.get(i).getCountry()+" (+"+Patientres.get(i).getCountryCode()+")");
					         			   CountryName = Patientres.get(i).getCountry();
					         			   CountryCode = Patientres.get(i).getCountryCode()+"";
			                			break;
		                			}else if(Patientres.get(i).getPatientID()==getIntent().getExtras().getInt("PatientID"))
		                			{
		                				etMobile.setText(Patientres.get(i).getMobile());
		                				CountryCode = Patientres.get(i).getCountryCode()+"";
		                			}
		                		}
		                	}else{
		                		CommonFunctions.showAlert(Profile.this,"Alert",result,R.drawable.alert_dialog_icon,new DialogInterface.OnClickListener() {
	                                public void onClick(DialogInterface dialog, int which) {
	                               	}
	                               });
		                	 }
		                }
		    };
		    LoadDataProcessTask.execute();
		}else{
			etMobile.setText(getIntent().getStringExtra("MobileNo"));
		}
		// Opens a single-choice dialog over the bloodgroup array, with intBG pre-checking the last
		// pick. Picking a row updates the button text at once, and Done only closes the dialog.
		// The dialog cannot be cancelled.
		btnBloodGroup.setOnClickListener(new OnClickListener() {
				@Override
		        public void onClick(View v) {
		            final CharSequence[] bloodGroupItems = getResources().getStringArray(R.array.bloodgroup);
		            AlertDialog.Builder builder = new AlertDialog.Builder(Profile.this);
		            builder.setTitle("Select BloodGroup")
		                    .setCancelable(false)
		                    .setPositiveButton("Done",
		                            new DialogInterface.OnClickListener() {
		                                public void onClick(DialogInterface dialog, int id) {
		                                }
		                            });
		            builder.setSingleChoiceItems(bloodGroupItems, intBG,
		                    new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int which) {
		                        	btnBloodGroup.setText(bloodGroupItems[which]);
		                        	intBG=which;
		                        }
		                    });
		            AlertDialog alert = builder.create();
		            alert.show();
		        }
		    });
		
		// The picker listener defined above reads this field only when clicked, which happens
		// after onCreate has assigned it.
		country = (WheelView) findViewById(R.id.country);
		
		// Done closes the picker panel only if it is open, so the toggle state stays in sync.
		btnDone = (Button)findViewById(R.id.btnDone);
		btnDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(IsCountryPickerShown)
				{
					IsCountryPickerShown=false;
					ImageView slideButton = (ImageView)findViewById(R.id.slideButton);
					slideButton.performClick();
				}
			}
		});
		
		// Load country names and dialing codes from the local database
		try {
			db = new DB(this);
			// The database is created and then opened. Ordering by Country makes the wheel rows
			// alphabetical.
			db.createDataBase();
			mydb = db.openDataBase();
			cursor = mydb.rawQuery("SELECT Country,[Country Code] FROM CountryCode order by Country ASC", null);
			// The array is sized columns by rows, which is 2 by the number of countries for this
			// two-column query.
			countries = new String[cursor.getColumnCount()][cursor.getCount()];
			if (cursor != null && cursor.getCount() > 0) {
	            cursor.moveToFirst();
	            while (cursor.isAfterLast() == false) {
	            	countries[0][cursor.getPosition()]=cursor.getString(0);
	            	// Dialing codes are read as integers and stored as text, for example 91
	            	// becomes "91".
	            	countries[1][cursor.getPosition()]=String.valueOf(cursor.getInt(1));
            	
	            	cursor.moveToNext();
	            }
	            cursor.close();
            }
		} catch (Exception e) {
        	// Any failure is only logged. countries keeps whatever rows were filled before the
        	// error.
        	Logger.debugE(e.toString());
        }
		finally{
    		// The finally block closes the database whether loading succeeded or failed.
    		if(db!=null){
    			db.close();
    		}
    	}
		// Sets the default label to the intIndex row, in the form name followed by "(+code)".
		// CountryName stays empty here, so the save sends India unless the wheel or loaded data
		// sets a name.
		tvCountryCode.setText(countries[0][intIndex].toString()+" (+"+countries[1][intIndex].toString()+")");
		CountryCode = countries[1][intIndex].toString();
	}
	
	@Override
	protected void onDestroy() {
		try{
			// The call is wrapped in a try so that super.onDestroy still runs if unregistering
			// throws.
			unregisterReceiver(broadcastReceiver);
		}catch(Exception ex){
			Logger.debugE("UnRegister Receiver Error","> "+ ex.getMessage());
		}
		super.onDestroy();
	}
	
	public void createProgressBar(String strMsg) {
	    // Each call creates a new dialog. It is cancelable, so the user can dismiss it while the
	    // task keeps running.
	    pd = new ProgressDialog(Profile.this);
	    pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    pd.setMessage(strMsg);
	    pd.setCancelable(true);
	    pd.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Runs on the background thread and returns "SUCCESS" or a message to show. It builds an
	 * AddPatientFamily envelope from the form, calls the service, and parses the reply into res.
	 */
	private String getSaveProfileProcess() {
		try
		{ 
			if(!CommonFunctions.isNetworkAvailable(this)){
				throw new ErrorResponseException(getString(R.string.networkProblem));
			}
			
			String SPatientID,PatientID;
			
			// EditMember sends the stored PatientID as SPatientID and the extra as PatientID.
			// AddNewMember sends the stored ID and "0". Any other case sends the extra for both.
			// With a stored ID of 12 and an extra of 34, EditMember sends 12 and 34.
			if(getIntent().getBooleanExtra("EditMember", false))
			{
				SPatientID = String.valueOf(CommonFunctions.getPreference(Profile.this, "PatientID", 0));
				PatientID = String.valueOf(getIntent().getExtras().getInt("PatientID"));
			}else if(getIntent().getBooleanExtra("AddNewMember", false))
			{
				SPatientID = String.valueOf(CommonFunctions.getPreference(Profile.this, "PatientID", 0));
				PatientID = "0";
			}else{
				SPatientID = String.valueOf(getIntent().getExtras().getInt("PatientID"));
				PatientID = String.valueOf(getIntent().getExtras().getInt("PatientID"));
			}
			
			// Typed text is HTML-encoded so characters such as & or < in names keep the XML well
			// formed. Country, code and blood group come from the wheel, loaded data or the
			// dialog. An empty age is sent as 0.
			String strSOAPenvelop = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
					"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
					"<soap:Header><ServiceAuthHeader xmlns=\""+MedicoConfig.NAMESPACE+"\">"+
					"<key>"+MedicoConfig.KEY+"</key>"+
					"<password>"+MedicoConfig.PASSWORD+"</password>"+
					"</ServiceAuthHeader>"+
					"</soap:Header>"+
					"<soap:Body>"+
					"<AddPatientFamily xmlns=\""+MedicoConfig.NAMESPACE+"\">"+
					"<SPatientID>"+SPatientID+"</SPatientID>"+
					"<PatientID>"+PatientID+"</PatientID>"+
					"<CountryCode>"+CountryCode+"</CountryCode>"+
					"<Mobile>"+TextUtils.htmlEncode(etMobile.getText().toString())+"</Mobile>"+
					"<FName>"+TextUtils.htmlEncode(etFName.getText().toString())+"</FName>"+
					"<MName>"+TextUtils.htmlEncode(etMName.getText().toString())+"</MName>"+
					"<LName>"+TextUtils.htmlEncode(etLName.getText().toString())+"</LName>"+
					"<Gender>"+(IsMale?"M":"F")+"</Gender>"+
					"<Age>"+(etAge.getText().toString().equals("")?0:TextUtils.htmlEncode(etAge.getText().toString()))+"</Age>"+
					"<BloodGroup>"+btnBloodGroup.getText().toString()+"</BloodGroup>"+
					"<Address>"+TextUtils.htmlEncode(etAddress.getText().toString())+"</Address>"+
					"<Country>"+(CountryName.equals("")?"India":CountryName)+"</Country>"+
					"<State>"+TextUtils.htmlEncode(etState.getText().toString())+"</State>"+
					"<City>"+TextUtils.htmlEncode(etCity.getText().toString())+"</City>"+
					"<Email>"+TextUtils.htmlEncode(etEmail.getText().toString())+"</Email>"+
					"<RelationID>0</RelationID>"+
					"</AddPatientFamily>"+
					"</soap:Body>"+
					"</soap:Envelope>";
			
			String strSOAPAction=MedicoConfig.NAMESPACE+"/AddPatientFamily";
			
			// After the call, a non-empty CommonFunctions.errMessage is treated as a server
			// problem before any parsing happens.
			String xml = CommonFunctions.CallWebService(MedicoConfig.SERVICE_URL, strSOAPAction, strSOAPenvelop);
			 
			AuthenticationRequestParser authParser = new AuthenticationRequestParser();
			try
			{
			 	if(!CommonFunctions.errMessage.equals("")){
			 		throw new ErrorResponseException(getString(R.string.serverProblem));
				}
			 	authParser.parseXML(xml);
				res = new ArrayList<PatientInfoResponse>();
				res =authParser.getAuthenticationResponseObject();
				// The first status is compared to "success" ignoring case. Any other status text
				// becomes the returned message.
				if(!res.get(0).getStatus().toLowerCase(Locale.getDefault()).equals("success")){
					throw new ErrorResponseException(res.get(0).getStatus());
				}
			}
			catch (ErrorResponseException ere){
				// An empty exception message is replaced by the network problem text, so the alert
				// never appears blank.
				String strReturnVal = ere.toString();
				if(strReturnVal.trim().equals("")){
					strReturnVal = getString(R.string.networkProblem);
				}
				return strReturnVal;
			}
		}
		catch (ErrorResponseException ere){
				return ere.toString();
		}
		catch (IOException e) {
			Logger.debugE("IOEXCEPTION : "+e.toString());
			return getString(R.string.serverProblem);
		}
		return "SUCCESS";
	}
	
	/**
	 * Follows the same flow as the save, but sends GetPatientsFamilyList for the PatientID extra
	 * and sets Patientres. A null list is reported as a server problem.
	 */
	private String getPatientInfoProcess() {
		try
		{ 
			if(!CommonFunctions.isNetworkAvailable(this)){
				throw new ErrorResponseException(getString(R.string.networkProblem));
			}

			String strSOAPenvelop = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
					"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
					"<soap:Header><ServiceAuthHeader xmlns=\""+MedicoConfig.NAMESPACE+"\">"+
					"<key>"+MedicoConfig.KEY+"</key>"+
					"<password>"+MedicoConfig.PASSWORD+"</password>"+
					"</ServiceAuthHeader>"+
					"</soap:Header>"+
					"<soap:Body>"+
					"<GetPatientsFamilyList xmlns=\""+MedicoConfig.NAMESPACE+"\">"+
					"<PatientID>"+getIntent().getExtras().getInt("PatientID")+"</PatientID>"+
					"</GetPatientsFamilyList>"+
					"</soap:Body>"+
					"</soap:Envelope>";
					
					
			String strSOAPAction=MedicoConfig.NAMESPACE+"/GetPatientsFamilyList";
			
			
			String xml = CommonFunctions.CallWebService(MedicoConfig.SERVICE_URL, strSOAPAction, strSOAPenvelop);
			 
			PatientInfoRequestParser userInfoResponseParser = new PatientInfoRequestParser();
			try
			{
			 	if(!CommonFunctions.errMessage.equals("")){
			 		throw new ErrorResponseException(getString(R.string.serverProblem));
				}
			 	userInfoResponseParser.parseXML(xml);
			 	Patientres = new ArrayList<PatientInfoResponse>();
			 	Patientres =userInfoResponseParser.getPatientInfoResponseObject();
				
			 	if(Patientres==null){
			 		throw new ErrorResponseException(getString(R.string.serverProblem));
				}
			}
			catch (ErrorResponseException ere){
				String strReturnVal = ere.toString();
				if(strReturnVal.trim().equals("")){
					strReturnVal = getString(R.string.networkProblem);
				}
				return strReturnVal;
			}
		}
		catch (ErrorResponseException ere){
				return ere.toString();
		}
		catch (IOException e) {
			Logger.debugE("IOEXCEPTION : "+e.toString());
			return getString(R.string.serverProblem);
		}
		return "SUCCESS";
	}
	
	/**
	 * Builds the adapter over countries[index], where 0 is the names column, and applies the item
	 * layout. It then moves the wheel to intIndex and syncs the label and both country fields from
	 * that row.
	 */
	private void updateCountries(WheelView country,String[][] countries,int index) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, countries[index]);
        adapter.setItemResource(R.layout.wheel_text_item);
        country.setViewAdapter(adapter);
        
        country.setCurrentItem(intIndex);
        tvCountryCode.setText(countries[0][intIndex].toString()+" (+"+countries[1][intIndex].toString()+")");
        CountryName = countries[0][intIndex].toString();
        CountryCode = countries[1][intIndex].toString();
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On first run, back opens a quit dialog. OK broadcasts CLOSE_ALL, which finishes this
        // screen and any other receiver of that action, and Cancel does nothing. Otherwise back
        // simply finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK){  
        	if(getIntent().getBooleanExtra("IsFirstTime", false))
        	{
        		new AlertDialog.Builder(Profile.this)
				.setMessage("Do you want to quit?")
			    .setIcon(R.drawable.alert_dialog_icon)
			    .setTitle("Quit")
			    .setPositiveButton("OK", 
			        new DialogInterface.OnClickListener() 
			    {
			        @Override
					public void onClick(DialogInterface dialog, int which) {
			        	Intent intent = new Intent("CLOSE_ALL");
						sendBroadcast(intent);
			        }
			    
			    })
			    .setNegativeButton("Cancel", 
			           new DialogInterface.OnClickListener() 
			    {
			        @Override
					public void onClick(DialogInterface dialog, int which) {
			        }
			     })
			    .show();
        	}else{
        		finish();
        	}
        }
    	// Returns false for every key, including back.
    	return false;
    }
}
