/*
 * Lets a user book an appointment by choosing a family member, a doctor and one of that doctor's
 * clinics, plus a date on three wheels and a time from a picker. It then posts an AddAppointment
 * SOAP request. onCreate reads the intent extras FromDocScreen and FromMyFamilyScreen to decide
 * which lists a background AsyncTask loads: clinics then family from the doctor screen, doctors
 * only from the family screen, otherwise family then doctors. The fetch methods store their
 * results in the shared fields Patientres, DocRes and Clinicres and return "SUCCESS" or a message,
 * after which onPostExecute builds the autocomplete adapters and the clinic chooser. Picking a
 * doctor fetches clinics again and clears the clinic choice. intPatientID, intDocID and
 * intClinicID collect the selections that PatientAppointment checks and sends along with the text
 * of tvDate and tvTime.
 */
package ixrotec.app.medicotantra.patients;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import ixrotec.app.medicotantra.config.CommonFunctions;
import ixrotec.app.medicotantra.config.Logger;
import ixrotec.app.medicotantra.config.MedicoConfig;
import ixrotec.app.medicotantra.controls.wheel.ArrayWheelAdapter;
import ixrotec.app.medicotantra.controls.wheel.NumericWheelAdapter;
import ixrotec.app.medicotantra.controls.wheel.OnWheelChangedListener;
import ixrotec.app.medicotantra.controls.wheel.WheelView;
import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.AppointmentsInfoResponse;
import ixrotec.app.medicotantra.objects.ClinicInfoResponse;
import ixrotec.app.medicotantra.objects.DocInfoResponse;
import ixrotec.app.medicotantra.objects.Doctor;
import ixrotec.app.medicotantra.objects.Patient;
import ixrotec.app.medicotantra.objects.PatientInfoResponse;
import ixrotec.app.medicotantra.xml.AppointmentsInfoRequestParser;
import ixrotec.app.medicotantra.xml.ClinicInfoRequestParser;
import ixrotec.app.medicotantra.xml.DocInfoRequestParser;
import ixrotec.app.medicotantra.xml.PatientInfoRequestParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;

/**
 * Keeps all selection state in plain instance fields that are written by UI callbacks and by
 * doInBackground methods and read later on the UI thread. Each AsyncTask's onPostExecute runs only
 * after its doInBackground has finished, so the lists are complete before they are read.
 */
@SuppressLint("DefaultLocale") public class AddAppointment extends Activity
{
    private Button btnSave;
    private Button btnBack;
    /**
     * Month, year and day wheels; any change on them runs updateDays, which rebuilds the day range
     * and the tvDate text.
     */
    WheelView month;
    WheelView year;
    WheelView day;
    /**
     * Weekday or date text for each clinic, indexed like Clinicres and filled together with
     * sTimings from the strDays scratch value.
     */
    String[] sDays;
    private ProgressDialog pd;
			AutoCompleteTextView actName;
			AutoCompleteTextView actDocName;
			/**
			 * Result lists replaced by each successful fetch; they stay null until their fetch
			 * succeeds.
			 */
			ArrayList<PatientInfoResponse> Patientres;
			ArrayList<DocInfoResponse> DocRes;
			ArrayList<ClinicInfoResponse> Clinicres;
			/**
			 * Chosen doctor's ID; 0 means none, and PatientAppointment rejects 0 with "Please
			 * select doctor from list".
			 */
			int intDocID = 0;
		 /**
		  * Scratch values written by ClinicSchedule for one clinic at a time; callers copy them
		  * out before the next call overwrites them.
		  */
		 String strTimings = "";
		 String strDays = "";
		 /**
		  * "[from To to]" text for each clinic, indexed like Clinicres.
		  */
		 String[] sTimings;
		 /**
		  * Full month names shown on the month wheel; index 0 is January, matching Calendar.MONTH.
		  */
		 String[] months = new String[] {"January", "February", "March", "April", "May",
	                "June", "July", "August", "September", "October", "November",
	                "December"};
		 /**
		  * Short names used in the tvDate text, indexed by the month wheel's current item, so
		  * index 2 gives "Mar".
		  */
		 String[] shortmonths = new String[] {"Jan", "Feb", "Mar", "Apr", "May",
	                "Jun", "Jul", "Aug", "Sep", "Oct", "Nov",
	                "Dec"};
			/**
			 * Chosen patient's ID; 0 means none, and PatientAppointment then asks the user to pick
			 * from the list.
			 */
			int intPatientID = 0;
			ArrayList<String> clinicid = new ArrayList<String>();
			ArrayList<String> clinicname = new ArrayList<String>();
			/**
			 * Distinct clinic display strings shown in the single-choice dialog; their order can
			 * differ from Clinicres because they pass through a HashSet.
			 */
			CharSequence[] Clinicitems;
			boolean[] isClinicItemChecked;
			String strClinicID = "";
			/**
			 * Clinic ID sent as ClinicID; it is set when exactly one distinct clinic exists or
			 * when Done is pressed in the clinic dialog, and reset to 0 whenever a new doctor's
			 * clinics arrive.
			 */
			int intClinicID;
			/**
			 * Parsed AddAppointment response; PatientAppointment returns the status of its first
			 * element.
			 */
			ArrayList<AppointmentsInfoResponse> resp;

			 /**
			  * Dialog ID passed to showDialog and matched in onCreateDialog to build the time
			  * picker.
			  */
			 static final int TIME_DIALOG_ID = 999;
			 
			 private EditText etVisitFor;
			 
			    /**
			     * Hour (0-23) and minute of the chosen time; they seed the TimePickerDialog and
			     * feed updateTime.
			     */
			    private int hour;
			    private int minute;
			   
			    private TextView tvTime;
			    private TextView tvDate;
				private Button btnDone;
			    
			    /**
			     * Wires the buttons, prefills locked fields from the intent, starts the
			     * list-loading task, then sets up the date wheels and the time label. The wheels
			     * and time are set up after execute returns, while the fetch may still be running.
			     */
			    @Override
			    protected void onCreate(Bundle savedInstanceState) 
			    {
			        super.onCreate(savedInstanceState);
      
			        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        setContentView(R.layout.addappointment);
			        
			        
			        // DocID is copied only when non-zero, so an absent extra leaves intDocID at 0
			        // ("no doctor").
			        if(getIntent().getIntExtra("DocID", 0) != 0)
			        {
			        	intDocID = getIntent().getExtras().getInt("DocID");
			        }
			        
			        btnSave = (Button)findViewById(R.id.btnSave);
			        btnSave.setOnClickListener(new Button.OnClickListener()
			        {
			        	public void onClick(View v)
			        	{
			        		AddPatientAppointment();
			        	}
			        });
			        
			        
			        btnBack = (Button)findViewById(R.id.btnBack);
			        btnBack.setOnClickListener(new Button.OnClickListener()
			        {
			        	public void onClick(View v)
			        	{
			        		finish();
			        	}
			        });
			        
			        // Registering a second listener replaces the one set above; both call
			        // AddPatientAppointment.
			        btnSave.setOnClickListener(new View.OnClickListener()
			        {
						public void onClick(View v) 
						{
							AddPatientAppointment();
						}
			        });

			        tvTime = (TextView)findViewById(R.id.tvTime);
			        etVisitFor = (EditText)findViewById(R.id.etVisitFor);
			        actDocName = (AutoCompleteTextView) findViewById(R.id.actDoctorName);
			        actName = (AutoCompleteTextView) findViewById(R.id.actName);
			        
			        // Coming from a doctor's screen fixes the doctor: the ID and name come from
			        // the extras and the field is disabled so it cannot be changed.
			        if(getIntent().getBooleanExtra("FromDocScreen",false))
					{
			        	intDocID = getIntent().getExtras().getInt("DocID");
						actDocName.setText(getIntent().getExtras().getString("DocName"));
						actDocName.setEnabled(false);
					}
					// Coming from the family screen fixes the patient in the same way, using the
					// PatientID and PatientName extras.
					if(getIntent().getBooleanExtra("FromMyFamilyScreen",false))
					{
						intPatientID = getIntent().getExtras().getInt("PatientID");
						actName.setText(getIntent().getExtras().getString("PatientName"));
						actName.setEnabled(false);
					}
					
	
					
					// Loads the lists off the UI thread. onPreExecute shows the progress dialog
					// that onPostExecute later dismisses.
					AsyncTask<Void, Void, String> GetFamilyListProcessTask = new AsyncTask<Void, Void, String>()
	                {
				           @Override
				           protected void onPreExecute()
				           {
				                   super.onPreExecute();
				                   createProgressBar(getString(R.string.collectingdata));
				           }
			           
	                @Override
	                protected String doInBackground(Void... arg0) 
	                {
	                	// Holds the first step's result so a failure message can be returned when
	                	// the second step is skipped.
	                	String strResult = "";
							if(getIntent().getBooleanExtra("FromDocScreen",false))
							{
								
								// The clinic list is fetched first; the family list follows only
								// if the clinic list succeeded. Otherwise strResult carries the
								// clinic error to the return below.
								if((strResult = getClinicList()).equals("SUCCESS"))
								{
									return getFamilyList();
								}
								
							}
							else if(getIntent().getBooleanExtra("FromMyFamilyScreen",false))
							{
								// Only doctors are needed here because the patient is already
								// fixed from the extras.
								return getDoctorList();
							}
							else
							{
								// Default path: the family list first, then doctors, which
								// ProcessBoth later turns into two autocompletes.
								if((strResult = getFamilyList()).equals("SUCCESS"))
								{
									return getDoctorList();
								}
							}
	               	return strResult;
	                }
	                
	                @Override
	                protected void onPostExecute(final String result)
	                {
	                	// Any result other than exactly "SUCCESS" is a message from a fetch method
	                	// and is shown unchanged in an alert.
	                	if(!result.equals("SUCCESS"))
	                	{
	                		 CommonFunctions.showAlert(AddAppointment.this,"Alert",result, R.drawable.alert_dialog_icon,
	                                 new DialogInterface.OnClickListener()
	                                 {
	                                               public void onClick(DialogInterface arg0, int arg1)
	                                               {
	                                               }
	                                 });
	                	}
						else
						{
							if(getIntent().getBooleanExtra("FromDocScreen",false))
							{
								// An empty clinic list means the fixed doctor cannot be booked;
								// the else branch alerts and closes the screen.
								if(Clinicres.size() != 0)
								{
									ArrayList<String> ClinicList = new ArrayList<String>();
									// Both arrays are sized and indexed like Clinicres so that
									// FillClinicList's Done handler can rebuild clinic i's display
									// text and match it.
									sTimings = new String[Clinicres.size()];
									sDays = new String[Clinicres.size()];
									for(int i=0;i<Clinicres.size();i++)
									{
										// ClinicSchedule overwrites strTimings and strDays, so
										// they are read right after the call and before the next
										// iteration.
										ClinicSchedule(i);
										// Each entry has three lines: name, "[from To to]" and the
										// days text, for example "Mon,Thu" or "Everyday".
										ClinicList.add(Clinicres.get(i).getClinicHospitalName() + "\n" + strTimings + "\n" + strDays) ;
										sTimings[i] = strTimings;
										sDays[i] = strDays;
									 } 
						
									// The HashSet drops entries whose three lines are identical
									// but loses the original order. That is why clinic IDs are
									// later found by comparing text rather than by position.
									ArrayList<String> ClinicList1 = new ArrayList<String>(new HashSet<String>(ClinicList));
									Clinicitems = new CharSequence[ClinicList1.size()];
									isClinicItemChecked = new boolean[ClinicList1.size()];
						
									 for(int i=0;i<ClinicList1.size();i++)
									 {
										 Clinicitems[i] = ClinicList1.get(i);
									 }	
										// With one distinct entry the clinic is preselected and
										// takes the ID of the first Clinicres element, so the user
										// need not open the dialog.
										if(ClinicList1.size() == 1)
										{
					   						 ((TextView)findViewById(R.id.tvClinicHospitalName)).setText(Clinicitems[0]);
					   						 intClinicID = Clinicres.get(0).getClinicID();
										}

									FillClinicList();
									
									// Builds "F M L" full names from the raw, untrimmed name
									// parts, so duplicate names can be removed.
									ArrayList<String> Patientlist = new ArrayList<String>();
								
									 for(int i=0;i<Patientres.size();i++)
									 {
										 Patientlist.add(Patientres.get(i).getFName() + " " + Patientres.get(i).getMName() + " " + Patientres.get(i).getLName()) ;
									 } 
									 
									 // Removes repeated full names; two records with the same
									 // three name parts give one suggestion.
									 ArrayList<String> Patientlist1 = new ArrayList<String>(new HashSet<String>(Patientlist));
									 
									 ArrayList<Patient> patientlist = new ArrayList<Patient>();
									
									 // For each distinct name, the first matching Patientres
									 // record supplies the ID and mobile, and the break stops at
									 // that record.
									 for(int i=0;i<Patientlist1.size();i++)
									 {
										 for(int j=0;j<Patientres.size();j++)
										 {
											 if(Patientlist1.get(i).equals(Patientres.get(j).getFName() + " " + Patientres.get(j).getMName() + " " + Patientres.get(j).getLName()))
											 {
												 Patient patient = new Patient();
												 patient.setPatientID(Patientres.get(j).getPatientID());
												 // The display name is built from trimmed parts,
												 // unlike the untrimmed key used for matching above.
												 patient.setName(Patientres.get(j).getFName().trim() + " " + Patientres.get(j).getMName().trim() +" " + Patientres.get(j).getLName().trim());
												 patient.setMobile(Patientres.get(j).getMobile().trim());
												 patientlist.add(patient);
												 break;
											 }
										 }
									 }
									 
									 actName = (AutoCompleteTextView) findViewById(R.id.actName);
									 
									final PatientAdapter patientAdapter = new PatientAdapter(AddAppointment.this, R.layout.patient_auto, patientlist);
									// Threshold 1 shows suggestions after the first typed
									// character.
									actName.setThreshold(1);
									actName.setAdapter(patientAdapter);
									actName.setOnItemClickListener(new AdapterView.OnItemClickListener()
									{
								           public void onItemClick(AdapterView<?> parent, View arg1, int pos,
								             long id) 
								           {               
											   // The chosen Patient carries its own ID, so no name
											   // lookup is needed on this path.
											   intPatientID = ((Patient) parent.getItemAtPosition(pos)).getPatientID();

								           }   
								         }); 
									
							    }
								else {
									// Choosing OK closes the screen, because on this path the
									// doctor cannot be changed.
									CommonFunctions.showAlert(AddAppointment.this,"Alert","Doctor selected has no clinic. Please select another doctor", R.drawable.alert_dialog_icon,
							                    new DialogInterface.OnClickListener()
							                    {
							                                  public void onClick(DialogInterface arg0, int arg1)
							                                  {
							                                	  finish();
							                                  }
							                    });
									
								}
							}
							else if(getIntent().getBooleanExtra("FromMyFamilyScreen",false))
							{
								 // Family-screen path: builds distinct doctor suggestions by full
								 // name, the same way as the patient list above.
								 ArrayList<String> Doclist = new ArrayList<String>();
								 for(int i=0;i<DocRes.size();i++)
								 {
									 Doclist.add(DocRes.get(i).getFName() + " " + DocRes.get(i).getMName() + " " + DocRes.get(i).getLName()) ;
								 } 
								 
								 ArrayList<String> Doclist1 = new ArrayList<String>(new HashSet<String>(Doclist));
								
								 ArrayList<Doctor> doclist = new ArrayList<Doctor>();
								 for(int i=0;i<Doclist1.size();i++)
								 {
									 for(int j=0;j<DocRes.size();j++)
									 {
										 // The first DocRes record with each distinct name
										 // supplies that doctor's ID and mobile.
										 if(Doclist1.get(i).equals(DocRes.get(j).getFName() + " " + DocRes.get(j).getMName() + " " + DocRes.get(j).getLName()))
										 {
											 Doctor doc = new Doctor();
											 doc.setDocID(DocRes.get(j).getDocID());
											 doc.setName(DocRes.get(j).getFName().trim() + " " + DocRes.get(j).getMName().trim() +" " + DocRes.get(j).getLName().trim());
											 doc.setMobile(DocRes.get(j).getMobile().trim());
											 doclist.add(doc);
											 break;
										 }
									 }
								 } 
								 
								 actDocName = (AutoCompleteTextView) findViewById(R.id.actDoctorName);
								 
								final DoctorAdapter doctorAdapter = new DoctorAdapter(AddAppointment.this, R.layout.doctor_auto, doclist);
								
								// Doctor suggestions start after one character on this path.
								actDocName.setThreshold(1);
								actDocName.setAdapter(doctorAdapter);
								actDocName.setOnItemClickListener(new AdapterView.OnItemClickListener()
								{
							           public void onItemClick(AdapterView<?> parent, View arg1, int pos,
							             long id) 
							           {               
									
										// intDocID must be set before the task runs, because
										// getClinicList sends intDocID on this path.
										intDocID = ((Doctor) parent.getItemAtPosition(pos)).getDocID();
										
										// Fetches the chosen doctor's clinics off the UI thread,
										// with its own progress dialog.
										AsyncTask<Void, Void, String> getClinicListProcessTask = new AsyncTask<Void, Void, String>()
										{
											
											@Override
											   protected void onPreExecute()
											   {
											           super.onPreExecute();
											           createProgressBar(getString(R.string.collectingdata));
											   }
											
											@Override 
										   	 protected String doInBackground(Void... arg0) 
										   	 {
										     return getClinicList();
										   	 }
											@Override 
									   	 protected void onPostExecute(final String result)
									 	 {
											
											if(!result.equals("SUCCESS"))
						                	{
						                		 CommonFunctions.showAlert(AddAppointment.this,"Alert",result, R.drawable.alert_dialog_icon,
						                                 new DialogInterface.OnClickListener()
						                                 {
						                                               public void onClick(DialogInterface arg0, int arg1)
						                                               {
						                                               }
						                                 });
						                	}
						                	else
						                	{
						                		 
						                		// As in ProcessBoth, the previous doctor's clinic is
						                		// dropped, so its ID is not sent with the new doctor.
						                		((TextView) findViewById(R.id.tvClinicHospitalName)).setText("");
						                		intClinicID = 0;

						                		// Rebuilds the clinic arrays, the distinct display
						                		// items and the dialog for the new doctor, as on the
						                		// doctor-screen path.
						                		if(Clinicres.size() != 0)
												 {
													 
													ArrayList<String> ClinicList = new ArrayList<String>();
													sTimings = new String[Clinicres.size()];
													sDays = new String[Clinicres.size()];
													for(int i=0;i<Clinicres.size();i++)
													{
														ClinicSchedule(i);
														ClinicList.add(Clinicres.get(i).getClinicHospitalName() + "\n" + strTimings + "\n" + strDays) ;
														sTimings[i] = strTimings;
														sDays[i] = strDays;
													 } 
										
													ArrayList<String> ClinicList1 = new ArrayList<String>(new HashSet<String>(ClinicList));
													Clinicitems = new CharSequence[ClinicList1.size()];
													isClinicItemChecked = new boolean[ClinicList1.size()];
										
													 for(int i=0;i<ClinicList1.size();i++)
													 {
														 Clinicitems[i] = ClinicList1.get(i);
													 }	
														// With a single distinct clinic it is filled in
														// directly, so the reset above is immediately
														// replaced.
														if(ClinicList1.size() == 1)
														{
									   						 ((TextView)findViewById(R.id.tvClinicHospitalName)).setText(Clinicitems[0]);
									   						 intClinicID = Clinicres.get(0).getClinicID();
														}
										                     
													
													FillClinicList();
													
													
												}
						                		else 
												{
													// On OK the doctor text is cleared, so
													// PatientAppointment will ask for a doctor name
													// until another doctor is picked.
													CommonFunctions.showAlert(AddAppointment.this,"Alert","Doctor selected has no clinic. Please select another doctor", R.drawable.alert_dialog_icon,
											                    new DialogInterface.OnClickListener()
											                    {
											                                  public void onClick(DialogInterface arg0, int arg1)
											                                  {
											                                	  actDocName.setText("");
											                                  }
											                    });
												}
						                	}

											// Dismisses the dialog currently held in pd, which
											// this task's onPreExecute created.
											pd.dismiss();
									 	 }
										};
										getClinicListProcessTask.execute((Void[])null);
						
							           }   
							         }); 
								
							}
							else
							{
								// Default path: sets up both the patient and the doctor
								// autocompletes.
								ProcessBoth();
								}
						}
						
						// Runs after every branch, including failures, so the progress dialog
						// never stays open after loading.
						pd.dismiss();
	                }
				};
				GetFamilyListProcessTask.execute((Void[])null);

				tvDate = (TextView)findViewById(R.id.tvDate);
				// Shows the dates layout and then fires slideButton's own click handler.
				tvDate.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						((LinearLayout)findViewById(R.id.dates)).setVisibility(View.VISIBLE);
						((ImageView)findViewById(R.id.slideButton)).performClick();
					}
				});

				btnDone = (Button)findViewById(R.id.btnDone);
				// Done fires the same slideButton handler as tvDate.
				btnDone.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View arg0)
					{
						((ImageView)findViewById(R.id.slideButton)).performClick();
					}
				});

				Calendar calendar = Calendar.getInstance();

				month = (WheelView) findViewById(R.id.month);
				year = (WheelView) findViewById(R.id.year);
				day = (WheelView) findViewById(R.id.day);

				// One listener is shared by all three wheels. Any change recomputes the number of
				// days and rewrites tvDate.
				OnWheelChangedListener listener = new OnWheelChangedListener()
				{
					public void onChanged(WheelView wheel, int oldValue, int newValue)
					{
						updateDays(year, month, day);
					}
				};

				// The month wheel index equals Calendar.MONTH (0-11), and the current month's
				// entry is highlighted.
				int curMonth = calendar.get(Calendar.MONTH);
				month.setViewAdapter(new DateArrayAdapter(this, months, curMonth));
				month.setCurrentItem(curMonth);
				month.addChangingListener(listener);

				int curYear = calendar.get(Calendar.YEAR);
				// The year wheel lists the current year through current year + 10. updateDays
				// reads year as current year plus the wheel index, so index 2 means current year +
				// 2.
				year.setViewAdapter(new DateNumericAdapter(this, curYear, curYear + 10, 0));
				year.setCurrentItem(curYear);
				year.addChangingListener(listener);

				// Builds the day adapter for the selected month before the day wheel's index is
				// set below.
				updateDays(year, month, day);
				// Day wheel indices are day-of-month minus 1. The listener comes first, so that
				// selecting today's day also writes it to tvDate.
				day.addChangingListener(listener);
				day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);

				// Shows the current time in tvTime and then makes tvTime open the time picker.
				setCurrentTimeOnView();
				addListenerOnButton();
			    
			    }

				/**
				 * Formats clinic i's schedule into strTimings and strDays. VisitType "D" gives
				 * "Everyday". "W" lists the flagged weekdays in Sunday-first order. Any other type
				 * gives "Date: " followed by getDaysandDates.
				 */
				private void ClinicSchedule(int i)
			    {
			    	// Both values are reset so that nothing from the previous clinic carries over.
			    	strTimings  = "";
					 strDays = "";
			    	 strTimings = "[" +Clinicres.get(i).getFromTime()+ " To " + Clinicres.get(i).getToTime() +"]";
						 if(Clinicres.get(i).getVisitType().equals("D") )
						 {
							 strDays = "Everyday";
						 }
						 else if(Clinicres.get(i).getVisitType().equals("W"))
						 {
							  // Each flagged day adds its three-letter name and a comma; for
							  // example, Monday and Thursday give "Mon,Thu,".
							  if(Clinicres.get(i).isSunday())
							  {
								  strDays = strDays + "Sun,";
							  }
							  if(Clinicres.get(i).isMonday())
							  {
								  strDays = strDays + "Mon,";
							  }
							  if(Clinicres.get(i).isTuesday())
							  {
								  strDays = strDays + "Tue,";
							  }
							  if(Clinicres.get(i).isWednesday())
							  {
								  strDays = strDays + "Wed,";
							  }
							  if(Clinicres.get(i).isThursday())
							  {
								  strDays = strDays + "Thu,";
							  }
							  if(Clinicres.get(i).isFriday())
							  {
								  strDays = strDays + "Fri,";
							  }
							  if(Clinicres.get(i).isSaturday())
							  {
								  strDays = strDays + "Sat,";
							  }
						 }
				     else
				     {
				    	 strDays = "Date: "+ Clinicres.get(i).getDaysandDates();
				     }
				     // Removes the trailing comma left by the last weekday, so "Mon,Thu," becomes
				     // "Mon,Thu".
				     if(Clinicres.get(i).getVisitType().equals("W"))
				     {
				    	 strDays = strDays.substring(0, strDays.length()-1);
				     }
			    }

    /**
     * Numeric wheel adapter that draws the item at index currentValue in blue and all items in
     * sans-serif at size 16.
     */
    private class DateNumericAdapter extends NumericWheelAdapter 
    {
             // Index of current item
             int currentItem;
             // Index of item to be highlighted
             int currentValue;

             /**
              * minValue and maxValue set the numbers shown; current is the index to highlight, not
              * a value.
              */
             public DateNumericAdapter(Context context, int minValue, int maxValue, int current) 
             {
                      super(context, minValue, maxValue);
                      this.currentValue = current;
                      setTextSize(16);
             }

             @Override
             protected void configureTextView(TextView view) 
             {
                      super.configureTextView(view);
                      // currentItem holds the index most recently passed to getItem, so only that
                      // item's view is compared with currentValue.
                      if (currentItem == currentValue) 
                      {
                               view.setTextColor(0xFF0000F0);
                      }
                      view.setTypeface(Typeface.SANS_SERIF);
             }

             @Override
             public View getItem(int index, View cachedView, ViewGroup parent) 
             {
                      // Stores the index before the base class builds the view, so
                      // configureTextView can check it.
                      currentItem = index;
                      return super.getItem(index, cachedView, parent);
             }
    }

    /**
     * Rebuilds the day wheel for the selected year and month and writes the chosen date to tvDate
     * as "d-Mon-yyyy".
     */
    void updateDays(WheelView year, WheelView month, WheelView day) 
    {
             Calendar calendar = Calendar.getInstance();
             // The selected year is the current year plus the year wheel index.
             calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)
                               + year.getCurrentItem());
             calendar.set(Calendar.MONTH, month.getCurrentItem());
             // Measured from the 1st: today's day would roll a shorter month over into the next.
             int maxDays = new GregorianCalendar(calendar.get(Calendar.YEAR), month.getCurrentItem(), 1).getActualMaximum(Calendar.DAY_OF_MONTH);

             // The highlighted index is today's day of month minus 1, so today stands out in every
             // month shown.
             day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays, calendar
                               .get(Calendar.DAY_OF_MONTH) - 1));
             // Keeps the chosen day within range. For example, if day 31 was selected and February
             // of a non-leap year is chosen, maxDays is 28 and curDay becomes 28 (index 27).
             int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
             day.setCurrentItem(curDay - 1, true);
             // The day has no leading zero and the year comes from the calendar, so day 5 in March
             // shows "5-Mar-" followed by the four-digit year.
             tvDate.setText(curDay + "-" + shortmonths[month.getCurrentItem()] + "-" + String.valueOf(calendar.get(Calendar.YEAR)));
             tvDate.setSelected(true);
    }

    /**
     * String wheel adapter with the same blue highlight as DateNumericAdapter; the month wheel
     * uses it to mark the current month.
     */
    private class DateArrayAdapter extends ArrayWheelAdapter<String>
    {
             // Index of current item
             int currentItem;
             // Index of item to be highlighted
             int currentValue;

             /**
              * current is the index of the item drawn in blue.
              */
             public DateArrayAdapter(Context context, String[] items, int current)
             {
                      super(context, items);
                      this.currentValue = current;
                      setTextSize(16);
             }

             @Override
             protected void configureTextView(TextView view)
             {
                      super.configureTextView(view);
                      if (currentItem == currentValue)
                      {
                               view.setTextColor(0xFF0000F0);
                      }
                      view.setTypeface(Typeface.SANS_SERIF);
             }

             @Override
             public View getItem(int index, View cachedView, ViewGroup parent)
             {
                      // Records the index being built so configureTextView can decide whether to
                      // highlight it.
                      currentItem = index;
                      return super.getItem(index, cachedView, parent);
             }
    }

			    @Override
			    protected void onResume() 
			    {
			         super.onResume();
			    }
			    
			    /**
			     * Replaces pd with a new dialog each time, so the task's onPostExecute dismisses
			     * the most recently shown one. The dialog is cancelable, so the back key can close
			     * it while the task keeps running.
			     */
			    public void createProgressBar(String strMsg)
			    {
			            pd = new ProgressDialog(this);
			            pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
			            pd.setMessage(strMsg);
			            pd.setCancelable(true);
			            pd.show();
			    }

			    
			    /**
			     * Default path after both lists load: builds distinct patient and doctor
			     * suggestions. Picking a doctor fetches that doctor's clinics.
			     */
			    private void ProcessBoth() 
			    {
					 ArrayList<String> Patientlist = new ArrayList<String>();
					
					 for(int i=0;i<Patientres.size();i++)
					 {
						 Patientlist.add(Patientres.get(i).getFName() + " " + Patientres.get(i).getMName() + " " + Patientres.get(i).getLName()) ;
					 } 
					 
					 // Distinct full names; the first matching record supplies each suggestion's
					 // ID and mobile.
					 ArrayList<String> Patientlist1 = new ArrayList<String>(new HashSet<String>(Patientlist));
					
					 ArrayList<Patient> patientlist = new ArrayList<Patient>();
					 for(int i=0;i<Patientlist1.size();i++)
					 {
						 for(int j=0;j<Patientres.size();j++)
						 {
							 if(Patientlist1.get(i).equals(Patientres.get(j).getFName() + " " + Patientres.get(j).getMName() + " " + Patientres.get(j).getLName()))
							 {
								 Patient patient = new Patient();
								 patient.setPatientID(Patientres.get(j).getPatientID());
								 patient.setName(Patientres.get(j).getFName().trim() + " " + Patientres.get(j).getMName().trim() +" " + Patientres.get(j).getLName().trim());
								 patient.setMobile(Patientres.get(j).getMobile().trim());
								 patientlist.add(patient);
								 break;
							 }
						 }
					 } 
					 
					 actName = (AutoCompleteTextView) findViewById(R.id.actName);
					 
					final PatientAdapter patientAdapter = new PatientAdapter(AddAppointment.this, R.layout.patient_auto, patientlist);
					actName.setThreshold(1);
					actName.setAdapter(patientAdapter);
					actName.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
				           public void onItemClick(AdapterView<?> parent, View arg1, int pos,
				             long id) 
				           {               
				        	   
				        	   // The patient ID is found by comparing each record's untrimmed full
				        	   // name with the chosen suggestion's name; the first match wins.
				        	   for(int i=0;i<Patientres.size();i++)
   							 	{
				        		   if((Patientres.get(i).getFName()+ " " + Patientres.get(i).getMName() + " " + Patientres.get(i).getLName()).equals(((Patient) parent.getItemAtPosition(pos)).getName()))
				        		   {
				        			   intPatientID = Patientres.get(i).getPatientID();
				        			   break;
				        		   }
   							 	}
				        	  
				           }   
				         }); 
					 
					 ArrayList<String> Doclist = new ArrayList<String>();
					 for(int i=0;i<DocRes.size();i++)
					 {
						 Doclist.add(DocRes.get(i).getFName() + " " + DocRes.get(i).getMName() + " " + DocRes.get(i).getLName()) ;
					 } 
					 
					 // Distinct doctor names, paired with the first DocRes record having each
					 // name.
					 ArrayList<String> Doclist1 = new ArrayList<String>(new HashSet<String>(Doclist));
					 ArrayList<Doctor> doclist = new ArrayList<Doctor>();
					 for(int i=0;i<Doclist1.size();i++)
					 {
						 for(int j=0;j<DocRes.size();j++)
						 {
							 if(Doclist1.get(i).equals(DocRes.get(j).getFName() + " " + DocRes.get(j).getMName() + " " + DocRes.get(j).getLName()))
							 {
								 Doctor doc = new Doctor();
								 doc.setDocID(DocRes.get(j).getDocID());
								 doc.setName(DocRes.get(j).getFName().trim() + " " + DocRes.get(j).getMName().trim() +" " + DocRes.get(j).getLName().trim());
								 doc.setMobile(DocRes.get(j).getMobile().trim());
								 doclist.add(doc);
								 break;
							 }
						 }
					 } 
					 
					 actDocName = (AutoCompleteTextView) findViewById(R.id.actDoctorName);
					 
					final DoctorAdapter doctorAdapter = new DoctorAdapter(AddAppointment.this, R.layout.doctor_auto, doclist);
					
					// Doctor suggestions here start only after two characters, while the patient
					// field starts after one.
					actDocName.setThreshold(2);
					actDocName.setAdapter(doctorAdapter);
					actDocName.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
				           public void onItemClick(AdapterView<?> parent, View arg1, int pos,
				             long id) 
				           {               
				        	  
				        	   // The doctor is matched by full name. On the first match intDocID
				        	   // is set and one clinic fetch is started; the break at the end
				        	   // stops the loop so no second fetch starts.
				        	   for(int i=0;i<DocRes.size();i++)
  							 	{
				        		   if((DocRes.get(i).getFName()+ " " + DocRes.get(i).getMName() + " " + DocRes.get(i).getLName()).equals(((Doctor) parent.getItemAtPosition(pos)).getName()))
				        		   {
				        			   intDocID = DocRes.get(i).getDocID();
				        		
  								AsyncTask<Void, Void, String> getClinicListProcessTask = new AsyncTask<Void, Void, String>()
  								{
  									
  									@Override
  									   protected void onPreExecute()
  									   {
  									           super.onPreExecute();
  									           createProgressBar(getString(R.string.collectingdata));
  									   }
  									
  									@Override 
  								   	 protected String doInBackground(Void... arg0) 
  								   	 {
  								     return getClinicList();
  								   	 }
  									@Override 
  							   	 protected void onPostExecute(final String result)
  							 	 {
  									
  									if(!result.equals("SUCCESS"))
  				                	{
  				                		 CommonFunctions.showAlert(AddAppointment.this,"Alert",result, R.drawable.alert_dialog_icon,
  				                                 new DialogInterface.OnClickListener()
  				                                 {
  				                                               public void onClick(DialogInterface arg0, int arg1)
  				                                               {
  				                                               }
  				                                 });
  				                	}
  				                	else
  				                	{
  				                		((TextView) findViewById(R.id.tvClinicHospitalName)).setText("");
  				                	    intClinicID = 0;
  				                		
  				                		if(Clinicres.size() != 0)
										 {
											 
											ArrayList<String> ClinicList = new ArrayList<String>();
											sTimings = new String[Clinicres.size()];
											sDays = new String[Clinicres.size()];
											// ClinicSchedule output is copied into sTimings and
											// sDays for each index before the next call overwrites
											// it.
											for(int i=0;i<Clinicres.size();i++)
											{
												ClinicSchedule(i);
												ClinicList.add(Clinicres.get(i).getClinicHospitalName() + "\n" +strTimings + "\n" + strDays) ;
												sTimings[i] = strTimings;
												sDays[i] = strDays;
											 } 
								
											ArrayList<String> ClinicList1 = new ArrayList<String>(new HashSet<String>(ClinicList));
											Clinicitems = new CharSequence[ClinicList1.size()];
											isClinicItemChecked = new boolean[ClinicList1.size()];
								
											 for(int i=0;i<ClinicList1.size();i++)
											 {
												 Clinicitems[i] = ClinicList1.get(i);
											 }	
												// A single distinct clinic is selected at once,
												// taking the first Clinicres element's ID.
												if(ClinicList1.size() == 1)
												{
							   						 ((TextView)findViewById(R.id.tvClinicHospitalName)).setText(Clinicitems[0]);
							   						 intClinicID = Clinicres.get(0).getClinicID();
												}
								                     
											
											FillClinicList();
										}
  				                		else 
										{
											// On OK the doctor text is cleared, so the form cannot
											// be submitted without picking another doctor.
											CommonFunctions.showAlert(AddAppointment.this,"Alert","Doctor selected has no clinic. Please select another doctor", R.drawable.alert_dialog_icon,
									                    new DialogInterface.OnClickListener()
									                    {
									                                  public void onClick(DialogInterface arg0, int arg1)
									                                  {
									                                	  actDocName.setText("");
									                                  }
									                    });
										}
  				                	}

  									// Dismisses the dialog created in this task's onPreExecute,
  									// after any alert has been queued.
  									pd.dismiss();
  							 	 }
  								};
  								getClinicListProcessTask.execute((Void[])null);
  								// Stops after the first matching doctor so only one clinic fetch
  								// runs per selection.
  								break;
				        		   }
  							 	}
				           }   
				         }); 
					 
			    }

				/**
				 * Runs on the background thread. It builds a GetPatientsFamilyList envelope for
				 * the PatientID extra, posts it with CallWebService and parses the reply into
				 * Patientres. It returns "SUCCESS" or a message that the caller shows as-is.
				 */
				private String getFamilyList()
	             {
	            	 String strSOAPenvelop = "";
	             	try
	     		    {
	     			// Without a network the exception jumps to the outer catch, whose message is
	     			// the network-problem text.
	     			if(CommonFunctions.isNetworkAvailable(AddAppointment.this))
	     			{
	     				
	     				strSOAPenvelop = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
	     				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
	     			     "<soap:Header>"+
	     			     "<ServiceAuthHeader xmlns=\""+MedicoConfig.NAMESPACE+"\">"+ 
	     			     "<key>"+MedicoConfig.KEY+"</key>"+
	     			     "<password>"+MedicoConfig.PASSWORD+"</password>"+
	     			     "</ServiceAuthHeader>"+
	     			     "</soap:Header>"+
	     			     "<soap:Body>"+
	     			     "<GetPatientsFamilyList xmlns=\""+MedicoConfig.NAMESPACE+"\">"+
	     			     "<PatientID>"+
	     			     getIntent().getExtras().getInt("PatientID")+
	     			     "</PatientID>"+
	     			     "</GetPatientsFamilyList>"+
	     			      "</soap:Body>"+
	     			     "</soap:Envelope>";
	     				
	             		String strSOAPAction = MedicoConfig.NAMESPACE + "/GetPatientsFamilyList";
	             	  
	     			
	             		String xml = CommonFunctions.CallWebService(MedicoConfig.SERVICE_URL, strSOAPAction, strSOAPenvelop);
	           	
	     				try 
	     				{
	     					
	     					PatientInfoRequestParser parser = new PatientInfoRequestParser();
	     				
	     					 // The reply is parsed only while the shared
	     					 // CommonFunctions.errMessage is empty; otherwise the server-problem
	     					 // text is returned.
	     					 if (CommonFunctions.errMessage.equals("")) 
	     					 {
	     						 parser.parseXML(xml);
	     						 Patientres = new ArrayList<PatientInfoResponse>();
	     						 // The parser's list replaces the freshly made one; a null list is
	     						 // reported as a server problem.
	     						 Patientres = parser.getPatientInfoResponseObject();
	     						 
	     						 if (Patientres == null) 
	     						 {
	     							 throw new ErrorResponseException(AddAppointment.this.getString(R.string.serverProblem));
	     						 }
	     					 } 
	     					 else 
	     					 {
	     						 throw new ErrorResponseException(AddAppointment.this.getString(R.string.serverProblem));
	     					 }
	     				} 
	     				catch (ErrorResponseException e)
	     				{
	     					// If the exception text is blank, the network-problem text is used
	     					// instead.
	     					String s = e.toString();
	     					if (s.trim().equals(""))
	     						s =  AddAppointment.this.getString(R.string.networkProblem);

	     					return s;
	     				}
	     			 }
	     			 else 
	     			 {
	     				 throw new ErrorResponseException(AddAppointment.this.getString(R.string.networkProblem));
	     			 }
	     		} 
	     		catch (ErrorResponseException e) 
	     		{
	     			return e.toString();
	     		}
	     		catch (IOException e)
	     		{
	     			Logger.debugE("IOEXCEPTION : " + e.toString());
	     			return AddAppointment.this.getString(R.string.serverProblem);
	     		}
	     	    // Reached only when Patientres was set from a parsed, non-null list.
	     	    return "SUCCESS";
	       }
				
				
	     
				/**
				 * Fetches the clinic list for one doctor into Clinicres. The DocID extra is sent
				 * when coming from the doctor screen; otherwise the intDocID chosen in an
				 * autocomplete is sent.
				 */
				private String getClinicList()
	             {
	            	 String strSOAPenvelop = "";
	             	try
	     		    {
	     			if(CommonFunctions.isNetworkAvailable(AddAppointment.this))
	     			{
	     				 strSOAPenvelop = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
	     											"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
	     											"<soap:Header>"+
	     											"<ServiceAuthHeader xmlns=\""+MedicoConfig.NAMESPACE+"\">"+
	     											"<key>"+MedicoConfig.KEY+"</key>"+
	     											"<password>"+MedicoConfig.PASSWORD+"</password>"+
	     											"</ServiceAuthHeader>"+
	     											"</soap:Header>"+
	     											"<soap:Body>"+
	     											"<GetClinicList xmlns=\""+MedicoConfig.NAMESPACE+"\">";
	     				
	     				if(getIntent().getBooleanExtra("FromDocScreen",false))
						{
	     					strSOAPenvelop = strSOAPenvelop +
											 "<DocID>"+
				     			     getIntent().getExtras().getInt("DocID")+
									"</DocID>";
						}
	     				else if(getIntent().getBooleanExtra("FromMyFamilyScreen", false))
	     				{
	     					strSOAPenvelop = strSOAPenvelop +
											 "<DocID>"+
				     			     intDocID +
									"</DocID>";
	     				}
	     				else
	     				{
	     					strSOAPenvelop = strSOAPenvelop +
											 "<DocID>"+
				     			     intDocID +
									"</DocID>";
	     				}
	     				
	     				strSOAPenvelop = strSOAPenvelop + "</GetClinicList>"+
	     			     						"</soap:Body>"+
	     			     						"</soap:Envelope>";
	     				
	             		String strSOAPAction = MedicoConfig.NAMESPACE + "/GetClinicList";
	             			
	     			
	             		String xml = CommonFunctions.CallWebService(MedicoConfig.SERVICE_URL, strSOAPAction, strSOAPenvelop);
	           	
	     				try 
	     				{
	     					
	     					ClinicInfoRequestParser parser = new ClinicInfoRequestParser();
	     				
	     					 if (CommonFunctions.errMessage.equals("")) 
	     					 {
	     						 parser.parseXML(xml);
	     						 Clinicres = new ArrayList<ClinicInfoResponse>();
	     						 Clinicres = parser.getClinicInfoResponseObject();
	     						 
	     						 // A null list throws an exception with an empty message. If its
	     						 // text is blank, the inner catch below replaces it with the
	     						 // network-problem text.
	     						 if (Clinicres == null) 
	     						 {
	     							 throw new ErrorResponseException("");
	     						 }
	     					 } 
	     					 else 
	     					 {
	     						 throw new ErrorResponseException(AddAppointment.this.getString(R.string.serverProblem));
	     					 }
	     				} 
	     				catch (ErrorResponseException e)
	     				{
	     					String s = e.toString();
	     					if (s.trim().equals(""))
	     						s =  AddAppointment.this.getString(R.string.networkProblem);

	     					return s;
	     				}
	     			 }
	     			 else 
	     			 {
	     				 throw new ErrorResponseException(AddAppointment.this.getString(R.string.networkProblem));
	     			 }
	     		} 
	     		catch (ErrorResponseException e) 
	     		{
	     			return e.toString();
	     		}
	     		catch (IOException e)
	     		{
	     			Logger.debugE("IOEXCEPTION : " + e.toString());
	     			return AddAppointment.this.getString(R.string.serverProblem);
	     		}
	     	    // "SUCCESS" tells each caller that Clinicres now holds the current doctor's
	     	    // clinics, possibly an empty list.
	     	    return "SUCCESS";
	       }
					
					/**
					 * Fetches doctors for a patient into DocRes. The patient ID is taken from the
					 * SPatientID extra when coming from the family screen, otherwise from the
					 * PatientID extra.
					 */
					private String getDoctorList()
	             {
	            	 String strSOAPenvelop = "";
	             	try
	     		    {
	     			if(CommonFunctions.isNetworkAvailable(AddAppointment.this))
	     			{
	     				// This local variable hides the intPatientID field, so the fetch never
	     				// changes the patient the user picked.
	     				int intPatientID ;
	     				if(getIntent().getBooleanExtra("FromMyFamilyScreen", false))
						{
	     					intPatientID = getIntent().getExtras().getInt("SPatientID");
						}
	     				else
	     				{
	     					intPatientID = getIntent().getExtras().getInt("PatientID");
	     				}
	     				
	     				// The request sends an empty Keyword and Location and SpecializationID 0;
	     				// only PatientID varies.
	     				strSOAPenvelop = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
	    							"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
	    							"<soap:Header>"+
	    							"<ServiceAuthHeader xmlns=\""+MedicoConfig.NAMESPACE+"\">"+
	    							"<key>"+MedicoConfig.KEY +"</key>"+
	    							"<password>"+MedicoConfig.PASSWORD + "</password>"+
	    							"</ServiceAuthHeader>"+
	    							"</soap:Header>"+
	    							"<soap:Body>"+
	    							"<GetDoctorList xmlns=\""+MedicoConfig.NAMESPACE+"\">"+
	    							"<PatientID>"+ intPatientID + "</PatientID>"+
	    							"<Keyword></Keyword>"+
	    							"<SpecializationID>0</SpecializationID>"+
	    							"<Location></Location>"+
	    							"</GetDoctorList>"+
	    							"</soap:Body>"+
	    							"</soap:Envelope>";
	     				
	             		String strSOAPAction = MedicoConfig.NAMESPACE + "/GetDoctorList";
	     			
	             		String xml = CommonFunctions.CallWebService(MedicoConfig.SERVICE_URL, strSOAPAction, strSOAPenvelop);
	           	
	     				try 
	     				{
	     					
	     					DocInfoRequestParser parser = new DocInfoRequestParser();
	     				
	     					 // Parsing runs only when the shared errMessage is empty; a null
	     					 // parsed list becomes the server-problem message.
	     					 if (CommonFunctions.errMessage.equals("")) 
	     					 {
	     						 parser.parseXML(xml);
	     						 DocRes = new ArrayList<DocInfoResponse>();
	     						 DocRes = parser.getDocInfoResponseObject();
	     						 
	     						
	     						 if (DocRes == null) 
	     						 {
	     							 throw new ErrorResponseException(AddAppointment.this.getString(R.string.serverProblem));
	     						 }
	     					 } 
	     					 else 
	     					 {
	     						 throw new ErrorResponseException(AddAppointment.this.getString(R.string.serverProblem));
	     					 }
	     				} 
	     				catch (ErrorResponseException e)
	     				{
	     					String s = e.toString();
	     					if (s.trim().equals(""))
	     						s =  AddAppointment.this.getString(R.string.networkProblem);

	     					return s;
	     				}
	     			 }
	     			 else 
	     			 {
	     				 throw new ErrorResponseException(AddAppointment.this.getString(R.string.networkProblem));
	     			 }
	     		} 
	     		catch (ErrorResponseException e) 
	     		{
	     			return e.toString();
	     		}
	     		catch (IOException e)
	     		{
	     			Logger.debugE("IOEXCEPTION : " + e.toString());
	     			return AddAppointment.this.getString(R.string.serverProblem);
	     		}
	     		 // Reached only after DocRes has been replaced by a non-null parsed list.
	     		 return "SUCCESS";
	        }
       
				/**
				 * Makes the clinic label open a single-choice dialog of Clinicitems. Choosing an
				 * item only changes the label text; Done then sets intClinicID. The listener reads
				 * the fields when clicked, so a later fetch's items are shown without calling this
				 * again.
				 */
				private void FillClinicList() 
				{
					 ((TextView) findViewById(R.id.tvClinicHospitalName)).setOnClickListener(new View.OnClickListener()
					 {
						@Override
						public void onClick(View v) 
						{
							// Clinicres stays null until a clinic fetch has succeeded, and until
							// then the click does nothing.
							if(Clinicres != null)
							{
								 AlertDialog.Builder builder = new AlertDialog.Builder(AddAppointment.this);
								    builder.setTitle("Select Clinic/Hospital")
								           .setCancelable(false)
								           .setPositiveButton("Done", new DialogInterface.OnClickListener() 
								           {
								               public void onClick(DialogInterface dialog, int id)
								               {
								            	   // Each clinic's display text is rebuilt from
								            	   // sTimings and sDays at the same index and compared
								            	   // with the label. This links the reordered
								            	   // Clinicitems back to a clinic ID; the first match
								            	   // wins.
								            	   for(int i=0;i<Clinicres.size();i++)
												   {
													   if((Clinicres.get(i).getClinicHospitalName()+ "\n" + sTimings[i] + "\n" + sDays[i]).equals(((TextView) findViewById(R.id.tvClinicHospitalName)).getText().toString()))
													   {
														   intClinicID = Clinicres.get(i).getClinicID();
														   break;
													   }
												   }
								               }
								           });
								    
								    // -1 means no item is checked when the dialog opens. Because
								    // the dialog is not cancelable, only Done closes it.
								    builder.setSingleChoiceItems(Clinicitems, -1, new DialogInterface.OnClickListener() 
								    {
								           public void onClick(DialogInterface dialog, int which)
								           {
								        	   ((TextView) findViewById(R.id.tvClinicHospitalName)).setText(Clinicitems[which]);
								           }
								    });

								    AlertDialog alert = builder.create();
								    alert.show();
							}
						}
					 });
				}

				/**
				 * Runs PatientAppointment on a background thread and shows its result. Validation
				 * messages and server errors use the same alert path as success.
				 */
				private void AddPatientAppointment() 
				{
					AsyncTask<Void, Void, String> AddAppointmentProcessTask = new AsyncTask<Void, Void, String>()
	                {
				           @Override
				           protected void onPreExecute()
				           {
				                   super.onPreExecute();
				                   createProgressBar(getString(R.string.addingappointment));
				           }
			           
				          @Override 
				   	 protected String doInBackground(Void... arg0) 
				   	 {
				      return PatientAppointment();
				   	 }
				          @Override 
				   	 protected void onPostExecute(final String result)
				 	 {
						
						// The comparison ignores case, so any capitalisation of SUCCESS returned
						// as the server status counts as success.
						if(!result.toUpperCase().equals("SUCCESS"))
	                	{
	                		 CommonFunctions.showAlert(AddAppointment.this,"Alert",result, R.drawable.alert_dialog_icon,
	                                 new DialogInterface.OnClickListener()
	                                 {
	                                               public void onClick(DialogInterface arg0, int arg1)
	                                               {
	                                               }
	                                 });
	                	}
	                	else
	                	{
	                		 // On success the info alert's OK closes the screen.
	                		 CommonFunctions.showAlert(AddAppointment.this,"Info",getString(R.string.appointmentadded), R.drawable.ic_launcher,
	                                 new DialogInterface.OnClickListener()
	                                 {
	                                               public void onClick(DialogInterface arg0, int arg1)
	                                               {
	                                            	   finish();
	                                               }
	                                 });
	                	}

						// Dismisses the "adding appointment" dialog after the result alert has
						// been shown.
						pd.dismiss();
				 	 }
					};
					AddAppointmentProcessTask.execute((Void[])null);
				}
				
				/**
				 * Checks the form in a fixed order and returns the first failure message without
				 * any network call. Otherwise it posts AddAppointment with the chosen IDs and
				 * date-time and returns the server's status string.
				 */
				private String PatientAppointment() 
				{
					if(actName.getText().toString().equals(""))
					{
						return "Please enter family member";
					}
					else if(intPatientID == 0)
					{
						return "Please select family member from list";
					}
					else if(actDocName.getText().toString().equals(""))
					{
						return "Please enter doctor name";
					}
					else if(intDocID == 0)
					{
						return "Please select doctor from list";
					}
					else if(((TextView)findViewById(R.id.tvClinicHospitalName)).getText().toString().equals(""))
					{
						return "Please select clinic/hospital";
					}
					
					else if(etVisitFor.getText().toString().equals(""))
					{
						return "Please enter the reason for booking appointment";
					}
					
					String strSOAPenvelop = "";
	             	try
	     		    {
	     			if(CommonFunctions.isNetworkAvailable(AddAppointment.this))
	        			{
	     				// Joins the two labels, for example "5-Mar-" plus the year, a space, then
	     				// "9:05 AM".
	     				String datetime = tvDate.getText().toString() + " " + tvTime.getText().toString() ;
	     				 strSOAPenvelop = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
	  			"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
	  			"<soap:Header>"+
	  				"<ServiceAuthHeader xmlns=\""+MedicoConfig.NAMESPACE+"\">"+
	  			"<key>"+MedicoConfig.KEY+"</key>"+
	  			"<password>"+MedicoConfig.PASSWORD+"</password>"+
	  			"</ServiceAuthHeader>"+
	  		"</soap:Header>"+
	 				"<soap:Body>"+
	   					"<AddAppointment xmlns=\""+MedicoConfig.NAMESPACE+"\">"+
	     		  		"<DocID>" + intDocID +"</DocID>"+
	     		  		"<PatientID>"+intPatientID+"</PatientID>"+
	     		  		"<ClinicID>"+intClinicID+"</ClinicID>"+
	     		  		"<AppointmentDateTime>"+datetime.trim()+"</AppointmentDateTime>"+
	     		  		"<FName></FName>"+
	     		  		"<MName></MName>"+
	     		  		"<LName></LName>"+
	     		  		"<Gender></Gender>"+
	     		  		"<Age>0</Age>"+
	     		  		"<Mobile></Mobile>"+
	     		  		"<Address></Address>"+
	     		  		"<VisitReason>"+TextUtils.htmlEncode(etVisitFor.getText().toString())+"</VisitReason>"+
	     		  		"<FromWhere>P</FromWhere>"+
	     		  	"</AddAppointment>"+
	     		  	"</soap:Body>"+
	     		  	"</soap:Envelope>";
	     				
	             		String strSOAPAction = MedicoConfig.NAMESPACE + "/AddAppointment";
	     			
	             		String xml = CommonFunctions.CallWebService(MedicoConfig.SERVICE_URL, strSOAPAction, strSOAPenvelop);
	           	
	     				try 
	     				{
	     					
	     					AppointmentsInfoRequestParser parser = new AppointmentsInfoRequestParser();
	     				
	     					 if (CommonFunctions.errMessage.equals("")) 
	     					 {
	     						 parser.parseXML(xml);
	     						 resp = new ArrayList<AppointmentsInfoResponse>();
	     						 resp = parser.getAppointmentsInfoResponseObject();
	     						 
	     						 // A null parsed list is reported as a server problem; otherwise
	     						 // resp is kept for the status read below.
	     						 if (resp == null) 
	     						 {
	     							 throw new ErrorResponseException(AddAppointment.this.getString(R.string.serverProblem));
	     						 }
	     					 } 
	     					 else 
	     					 {
	     						 throw new ErrorResponseException(AddAppointment.this.getString(R.string.serverProblem));
	     					 }
	     				} 
	     				catch (ErrorResponseException e)
	     				{
	     					String s = e.toString();
	     					if (s.trim().equals(""))
	     						s =  AddAppointment.this.getString(R.string.networkProblem);

	     					return s;
	     				}
	     			 }
	     			 else 
	     			 {
	     				 throw new ErrorResponseException(AddAppointment.this.getString(R.string.networkProblem));
	     			 }
	     		} 
	     		catch (ErrorResponseException e) 
	     		{
	     			return e.toString();
	     		}
	     		catch (IOException e)
	     		{
	     			Logger.debugE("IOEXCEPTION : " + e.toString());
	     			return AddAppointment.this.getString(R.string.serverProblem);
	     		}
					
					 // Reached only after resp was parsed successfully; the first element's status
					 // becomes the task result.
					 return resp.get(0).getStatus();
				}

				    /**
				     * Seeds hour and minute with the current time so the label and the picker
				     * start at now.
				     */
				    public void setCurrentTimeOnView() 
				    {
				            Calendar c = Calendar.getInstance();
				            hour = c.get(Calendar.HOUR_OF_DAY);
				            minute = c.get(Calendar.MINUTE);

				            tvTime.setText(updateTime(hour, minute));
				    }

				    /**
				     * tvTime opens the time picker through showDialog. The Activity builds the
				     * dialog once in onCreateDialog and shows the same instance again on later
				     * taps.
				     */
				    public void addListenerOnButton() 
				    {
				            tvTime.setOnClickListener(new View.OnClickListener() 
				            {
				                     @Override
				                     public void onClick(View v) 
				                     {
				                             showDialog(TIME_DIALOG_ID);
				                     }
				            });
				    }

				    @Override
				    protected Dialog onCreateDialog(int id) 
				    {
				            switch (id) 
				            {
				            case TIME_DIALOG_ID:
				                    // false selects 12-hour mode; the picker starts at the stored
				                    // hour and minute.
				                    return new TimePickerDialog(this, timePickerListener, hour, minute,false);
				            }
				            return null;
				    }

				    /**
				     * Zero-pads to two digits, so pad(7) gives "07" and pad(12) gives "12".
				     */
				    private static String pad(int c) 
				    {
				            return (c >= 10) ? String.valueOf(c) : "0" + String.valueOf(c);
				    }
				    
				    /**
				     * Stores the picked 24-hour values and refreshes the label in 12-hour form.
				     */
				    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() 
				    {
				            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) 
				            {
				                    hour = selectedHour;
				                    minute = selectedMinute;

				                    tvTime.setText(updateTime(hour, minute));
				            }
				    };
				    
				    /**
				     * Converts a 24-hour time to "h:mm AM/PM". 0 becomes 12 AM, 1-11 stay AM, 12
				     * is PM, and 13-23 lose 12 and are PM, so 13:05 gives "1:05 PM" and 0:30 gives
				     * "12:30 AM".
				     */
				    private String updateTime(int hours, int mins) 
				    {
				            String timeSet = "";
				            if (hours > 12) 
				            {
				                     hours -= 12;
				                     timeSet = "PM";
				            }
				            else if (hours == 0) 
				            {
				                     hours += 12;
				                     timeSet = "AM";
				            }
				            else if (hours == 12)
				             timeSet = "PM";
				            else
				             timeSet = "AM";


				            String minutes = "";
				            // Minutes below 10 get a leading zero, while the hour is never padded.
				            if (mins < 10)
				             minutes = "0" + mins;
				            else
				             minutes = String.valueOf(mins);

				            // Append in a StringBuilder
				            String aTime = new StringBuilder().append(hours).append(':').append(minutes).append(" ").append(timeSet).toString();
				            return aTime;
				    }
				    
				    /**
				     * The back key closes the screen. The method returns false for every key,
				     * including back, so it does not report the event as consumed.
				     */
				    @Override
				    public boolean onKeyDown(int keyCode, KeyEvent event) 
				    {
				            if (keyCode == KeyEvent.KEYCODE_BACK) 
				            {
				                     finish();
				            }
				            return false;
				    }
				
}
