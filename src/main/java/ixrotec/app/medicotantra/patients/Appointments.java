/*
 * Shows one patient's appointments as a list with "pending" and "all" tabs, fetched from a SOAP
 * web service for the PatientID passed in the launching intent. Each fetch runs in an AsyncTask:
 * getAppointmentList builds the request and parses the reply into the shared res list on a
 * background thread, then returns "SUCCESS" or an error text. onPostExecute on the UI thread then
 * either shows an alert or calls FillAppointmentList, which filters res into items for the custom
 * adapter. A fetch starts on every onResume and on every "REFRESH_APPOINTMENTS" broadcast, and
 * each resets the view to the pending tab.
 */
package ixrotec.app.medicotantra.patients;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ixrotec.app.medicotantra.config.CommonFunctions;
import ixrotec.app.medicotantra.config.Logger;
import ixrotec.app.medicotantra.config.MedicoConfig;
import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.listitem.Item;
import ixrotec.app.medicotantra.listitem.SectionItem;
import ixrotec.app.medicotantra.objects.PatientAppointmentsResponse;
import ixrotec.app.medicotantra.xml.PatientAppointmentsRequestParser;

import java.io.IOException;
import java.util.ArrayList;

public class Appointments extends ListActivity {
	
	private ListView lvAppointments;
	private Button btnBack, btnPending, btnAll, btnAdd;
	private ProgressDialog pd;
	BroadcastReceiver broadcastReceiver;
	/**
	 * Last parsed server reply; the tab buttons filter this cached list again without a new
	 * request.
	 */
	ArrayList<PatientAppointmentsResponse> res;
	/**
	 * Records which tab is selected; it is set to true by the pending tab and after each
	 * successful fetch.
	 */
	boolean IsPending = true;
	
	/**
	 * Backing list shared with AppointmentEntryAdapter; onListItemClick indexes it by position, so
	 * it must stay in the same order as the adapter rows.
	 */
	ArrayList<Item> items = new ArrayList<Item>();
	AppointmentEntryAdapter adapter;
	AppointmentEntryItem item;
	private DisplayMetrics metrics;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appointments);
		
		lvAppointments = getListView();
		// Screen metrics are read once here and handed to each new adapter.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		btnPending = (Button)findViewById(R.id.btnPending);
		btnAll = (Button)findViewById(R.id.btnAll);
		
		btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnAdd = (Button)findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Appointments.this, AddAppointment.class);
				// Forwards the same PatientID this screen was opened with, so the new appointment
				// belongs to the shown patient.
				i.putExtra("PatientID", getIntent().getExtras().getInt("PatientID"));
				startActivity(i);
			}
		});
		
		btnPending.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				IsPending = true;
				btnPending.setBackgroundResource(R.drawable.tab_left_selected);
				btnAll.setBackgroundResource(R.drawable.tab_right);
				// Only re-filters the cached res; no network call is made when switching tabs.
				FillAppointmentList("pending");
			}
		});
		
		btnAll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				IsPending = false;
				btnPending.setBackgroundResource(R.drawable.tab_left);
				btnAll.setBackgroundResource(R.drawable.tab_right_selected);
				FillAppointmentList("all");
			}
		});
		
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFRESH_APPOINTMENTS");

        // Lets other screens force a reload by sending a broadcast with the action
        // "REFRESH_APPOINTMENTS"; the fetch it starts is the same as in onResume.
        broadcastReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				AsyncTask<Void, Void, String> AppointmentListProcessTask = new AsyncTask<Void, Void, String>(){

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						createProgressBar(getString(R.string.collectingdata));
					}

					@Override
					protected String doInBackground(Void... params) {
						return getAppointmentList();
					}

					@Override
					protected void onPostExecute(String result) {	
						if(!result.equals("SUCCESS")){
							CommonFunctions.showAlert(Appointments.this, "Alert", result, R.drawable.alert_dialog_icon, 
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface arg0, int arg1) {
										}
			                });
						}else{
							// After a reload the pending tab is always selected again, whatever
							// tab the user had open.
							IsPending = true;
							btnPending.setBackgroundResource(R.drawable.tab_left_selected);
							btnAll.setBackgroundResource(R.drawable.tab_right);
							FillAppointmentList("pending");
						}
			    		pd.dismiss();
					}
				};
				AppointmentListProcessTask.execute();
			}
		};
		
        // Registered for the whole activity lifetime and unregistered in onDestroy.
        registerReceiver(broadcastReceiver, intentFilter);
	}
	
	protected void onResume() {
		super.onResume();
		// Runs each time the screen comes to the foreground, including the first start and the
		// return from AddAppointment, so a newly added appointment appears without a manual
		// refresh.
		AsyncTask<Void, Void, String> AppointmentListProcessTask = new AsyncTask<Void, Void, String>(){

			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				createProgressBar(getString(R.string.collectingdata));
			}

			@Override
			protected String doInBackground(Void... params) {
				return getAppointmentList();
			}

			@Override
			protected void onPostExecute(String result) {	
				// getAppointmentList returns the literal "SUCCESS" on success and an error message
				// otherwise, so any other string is shown to the user as is.
				if(!result.equals("SUCCESS")){
					CommonFunctions.showAlert(Appointments.this, "Alert", result, R.drawable.alert_dialog_icon, 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
								}
	                });
				}else{
					IsPending = true;
					btnPending.setBackgroundResource(R.drawable.tab_left_selected);
					btnAll.setBackgroundResource(R.drawable.tab_right);
					FillAppointmentList("pending");
				}
				// Dismisses the dialog held in pd, which createProgressBar replaced in
				// onPreExecute.
				pd.dismiss();
			}
		};
		AppointmentListProcessTask.execute();
	}
	
	public void createProgressBar(String strMsg) {
        // A new dialog is created on each call and stored in pd, replacing the earlier reference.
        pd = new ProgressDialog(this);		
        pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pd.setMessage(strMsg);
        // Cancelable, so the user can close the dialog with Back while the request is still
        // running.
        pd.setCancelable(true);
        pd.show();
    }
	
	/**
	 * Runs on the background thread and fills res as a side effect. Errors are returned as text,
	 * not thrown: no network gives the networkProblem string, a set CommonFunctions.errMessage
	 * gives serverProblem, an IOException gives serverProblem, and a null parse result gives
	 * networkProblem.
	 */
	private String getAppointmentList(){
		try {
			if(!CommonFunctions.isNetworkAvailable(Appointments.this)){
				throw new ErrorResponseException( 
						getString(R.string.networkProblem) );
			}
			
			// SOAP 1.1 envelope that carries the service key and password from MedicoConfig in a
			// ServiceAuthHeader, with the patient id from the intent extras in the body.
			String strSOAPenvelop = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
					"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
					"<soap:Header>" +
					"<ServiceAuthHeader xmlns=\""+MedicoConfig.NAMESPACE+"\">" +
					"<key>"+MedicoConfig.KEY+"</key>" +
					"<password>"+MedicoConfig.PASSWORD+"</password>" +
					"</ServiceAuthHeader>" +
					"</soap:Header>" +
					"<soap:Body>" +
					"<GetPatientAppointmentList xmlns=\""+MedicoConfig.NAMESPACE+"\">" +
					"<PatientID>"+getIntent().getExtras().getInt("PatientID")+"</PatientID>" +
					"</GetPatientAppointmentList>" +
					"</soap:Body>" +
					"</soap:Envelope>";
	         
	        // The SOAPAction header value is the service namespace followed by
	        // "/GetPatientAppointmentList".
	        String strSOAPAction = MedicoConfig.NAMESPACE+"/"+"GetPatientAppointmentList";
	        String xml = CommonFunctions.CallWebService(MedicoConfig.SERVICE_URL,strSOAPAction,strSOAPenvelop);
	        
	        PatientAppointmentsRequestParser parser = new PatientAppointmentsRequestParser();
	        
	        try{
	        	// CallWebService reports failures through the static errMessage instead of
	        	// throwing, so it is checked before the reply is parsed.
	        	if(!CommonFunctions.errMessage.equals("")){
	        		throw new ErrorResponseException( 
							getString(R.string.serverProblem) );
	        	}
		        
	        	parser.parseXML(xml);
		        
		        res = new ArrayList<PatientAppointmentsResponse>();
		        res = parser.getPatientAppointmentsResponseObject();
		        
		        if(res == null){
		        	// An empty message marks "no data"; the catch below turns the blank text into
		        	// the networkProblem string.
		        	throw new ErrorResponseException("");
		        }
	        }catch(ErrorResponseException err){
	        	String strErrorReply = err.toString();
				// Only blank messages are replaced here; a non-empty message such as serverProblem
				// passes through unchanged.
				if (strErrorReply.trim().equals("")) {
					strErrorReply = getString(R.string.networkProblem);
				}
				return strErrorReply;
	        }
		} catch (ErrorResponseException err) {
			String strErrorReply = err.toString();
			return strErrorReply;
		} catch (IOException io) {
			Logger.debugE("IOEXCEPTION : " + io.toString());
			return getString(R.string.serverProblem);
		}
		return "SUCCESS";
	}
	
	/**
	 * Rebuilds items from res and installs a new adapter; "pending" keeps only entries not yet
	 * visited, and any other string keeps every entry. An empty res shows a single placeholder row
	 * instead. If every entry is visited, the pending tab shows an empty list and no placeholder
	 * row.
	 */
	public void FillAppointmentList(String strWhich){
		try {
        	
			if(res.size() > 0){
				// Cleared before refilling, so repeated tab switches do not duplicate rows.
				items.clear();
				
				for(int i=0; i<res.size(); i++){
					if(strWhich.equals("pending")){
						if(!res.get(i).isIsVisited()){
							// The appointment time is the second space-separated token of
							// LastVisited; for "day 10:30 AM" it is "10:30". A value with no space
							// throws here, and the outer catch logs it and leaves the list
							// unchanged.
							items.add(new AppointmentEntryItem(res.get(i).getAppointmentID(), res.get(i).getClinicHospitalName(), res.get(i).getPatientID(),
													res.get(i).getDoctorName(), res.get(i).getPatientName(), res.get(i).getLastVisited(), res.get(i).getVisitedFor(), res.get(i).getLastVisited().split(" ")[1], 
													res.get(i).isIsApprovedByDoc(), res.get(i).isIsVisited(), res.get(i).isIsRejected(), res.get(i).getManualTokenNo(), res.get(i).getAutoTokenNo(), 
													res.get(i).getCurrentTokenNo(), res.get(i).isIsAutoToken(), res.get(i).isIsUnderExamination(), res.get(i).getCabinID()));
						}
					}else{
						items.add(new AppointmentEntryItem(res.get(i).getAppointmentID(), res.get(i).getClinicHospitalName(), res.get(i).getPatientID(),
								res.get(i).getDoctorName(), res.get(i).getPatientName(), res.get(i).getLastVisited(), res.get(i).getVisitedFor(), res.get(i).getLastVisited().split(" ")[1], 
								res.get(i).isIsApprovedByDoc(), res.get(i).isIsVisited(), res.get(i).isIsRejected(), res.get(i).getManualTokenNo(), res.get(i).getAutoTokenNo(),
								res.get(i).getCurrentTokenNo(), res.get(i).isIsAutoToken(), res.get(i).isIsUnderExamination(), res.get(i).getCabinID()));
					}
				}
				
				// A fresh adapter is created on each fill, not notified of changes, so it always
				// reflects the current items.
				adapter = new AppointmentEntryAdapter(this, items, metrics);
	            lvAppointments.setAdapter(adapter);
			}else{	
				String[] noAppointments = {getString(R.string.emptyappointmentlist)};
				
				try{
		    		lvAppointments.setAdapter(new ArrayAdapter<String>(this, R.layout.emptylist, noAppointments) );
		    		// Clears the click listener so taps on the placeholder row do nothing.
		    		lvAppointments.setOnItemClickListener(null);
		    	}catch(Exception e){
		    		Logger.debugE(e.toString());
				}	
			}
	    } catch (Exception e) {
	    	Logger.debugE(e.toString());
		}
	}
	
	/**
	 * One appointment row with its fields copied from a PatientAppointmentsResponse; every field
	 * except CurrentTokenNo is final.
	 */
	public class AppointmentEntryItem implements Item {
		public final int AppointmentID;
		public final String ClinicHospitalName;
		public final int PatientID;
	    public final String DoctorName;
	    public final String PatientName;
	    public final String LastVisit;
	    public final String VisitedFor;
	    public final String AppointmentTime;
	    public final boolean IsApprovedByDoc;
	    public final boolean IsVisited;
	    public final boolean IsRejected;
	    public final int ManualTokenNo;
	    public final int AutoTokenNo;
	    /**
	     * Not final, so the current token shown can be changed after the item is built.
	     */
	    public int CurrentTokenNo;
	    public final boolean IsAutoToken;
	    public final boolean IsUnderExamination;
	    public final int CabinID;
	    
	    public AppointmentEntryItem(int appointmentID, String clinicHospitalName, int patientID, String doctorName, String patientName, String lastVisit, 
	    		String visitedFor, String appointmentTime, boolean isApprovedByDoc, boolean isVisited, boolean isRejected, int manualTokenNo, 
	    		int autoTokenNo, int currentTokenNo, boolean isAutoToken, boolean isUnderExamination, int cabinID) {
	    	AppointmentID = appointmentID;
	    	ClinicHospitalName = clinicHospitalName;
	        PatientID = patientID;
	        DoctorName = doctorName;
	        PatientName = patientName;
	        LastVisit = lastVisit;
	        VisitedFor = visitedFor;
	        AppointmentTime = appointmentTime;
	        IsApprovedByDoc = isApprovedByDoc;
	        IsVisited = isVisited;
	        IsRejected = isRejected;
	        ManualTokenNo = manualTokenNo;
	        AutoTokenNo = autoTokenNo;
	        CurrentTokenNo = currentTokenNo;
	        IsAutoToken = isAutoToken;
	        IsUnderExamination = isUnderExamination;
	        CabinID = cabinID;
	    }
	    
		/**
		 * Always false, so the adapter and onListItemClick treat these as entries rather than
		 * section headers.
		 */
		public boolean isSection() {
			return false;
		}
	}
	
	/**
	 * Draws two kinds of rows from items: SectionItem headers and AppointmentEntryItem entries.
	 */
	private class AppointmentEntryAdapter extends ArrayAdapter<Item> {

	    private ArrayList<Item> items;
	    private DisplayMetrics metrics_;
	    private LayoutInflater vi;

	    public AppointmentEntryAdapter(Context context, ArrayList<Item> items, DisplayMetrics metrics_) {
	        super(context,0, items);
	        this.metrics_ = metrics_;
	        this.items = items;
	        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // A fresh row is inflated for each entry, so convertView is only returned when the
	        // item at this position is null.
	        View v = convertView;
	        final Item i = items.get(position);
	        if (i != null) {
	            if(i.isSection()){
	                SectionItem si = (SectionItem)i;
	                v = vi.inflate(R.layout.list_item_section, null);

	                // Header rows get no click or long-click handling.
	                v.setOnClickListener(null);
	                v.setOnLongClickListener(null);
	                v.setLongClickable(false);

	                final TextView sectionView = (TextView) v.findViewById(R.id.list_item_section_text);
	                sectionView.setText(si.getTitle());

	            }else{
	            	AppointmentEntryItem ei = (AppointmentEntryItem)i;
	                v = vi.inflate(R.layout.patientappointment_list_item_entry, null);
	                
	                RelativeLayout rlPatient = (RelativeLayout) v.findViewById(R.id.rlPatient);
	                TextView DoctorName = (TextView) v.findViewById(R.id.tvDoctorName);
	                TextView PatientName  = (TextView) v.findViewById(R.id.tvPatientName);
	                TextView ClinicHospitalName = (TextView) v.findViewById(R.id.tvClinicHospitalName);
	                TextView LastVisit  = (TextView) v.findViewById(R.id.tvLastVisit);
	                TextView VisitedFor  = (TextView) v.findViewById(R.id.tvVisitedFor);
	                TextView AppointmentTime  = (TextView) v.findViewById(R.id.tvAppointmentTime);
	                TextView CurrentToken  = (TextView) v.findViewById(R.id.tvCurrToken);
	                TextView Token  = (TextView) v.findViewById(R.id.tvToken);
	                	                
	                // Appointments not yet approved by the doctor get a red row background;
	                // approved ones keep the layout's default.
	                if(rlPatient!=null && !ei.IsApprovedByDoc){
	                	rlPatient.setBackgroundResource(R.drawable.userlist_bg_red);
	                }
	                
	                if (DoctorName != null) {
	                	DoctorName.setText(ei.DoctorName);
	                }
	                
	                if (PatientName != null) {
	                	PatientName.setText("Member : "+ei.PatientName);
	                }
	                
	                if (ClinicHospitalName != null) {
	                	ClinicHospitalName.setText("Clinic : "+ei.ClinicHospitalName);
	                }
	                
	                if (LastVisit != null) {
	                	LastVisit.setText("Visit : "+ei.LastVisit);
	                }
	                
	                if (VisitedFor != null) {
	                	VisitedFor.setText("Visit For : "+ei.VisitedFor);
	                }
	                
	                if (AppointmentTime != null) {
	                	AppointmentTime.setText(ei.AppointmentTime);
	                }
	                
	                // The clinic's current token is always shown, whatever the token mode.
	                if (CurrentToken != null) {
	                	CurrentToken.setText(String.valueOf(ei.CurrentTokenNo));
	                }
	                
	                if (Token != null) {
	                	// The patient's own token number comes from AutoTokenNo or ManualTokenNo,
	                	// depending on IsAutoToken.
	                	if(ei.IsAutoToken){
	                		Token.setText(String.valueOf(ei.AutoTokenNo));
	                	}else{
	                		Token.setText(String.valueOf(ei.ManualTokenNo));
	                	}
	                }
	            }
	        }
	        // Scales the row's height from 0 to full size over 750 ms while its width stays fixed,
	        // so each row grows into place as it is drawn.
	        Animation animation = new ScaleAnimation(1f, 1f, 0f, 1f);
			animation.setDuration(750);
			v.startAnimation(animation);
	        return v;
	    }

	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Stores the tapped entry in item; header rows leave item unchanged.
		if (!items.get(position).isSection()) {
			item = (AppointmentEntryItem) items.get(position);
		}
		super.onListItemClick(l, v, position, id);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly; the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		try{
        	// Wrapped in a try because unregisterReceiver throws if the receiver is not
        	// registered; the error is only logged so that super.onDestroy still runs.
        	unregisterReceiver(broadcastReceiver);
        }catch(Exception e){
        	Logger.debugE("UnRegister Receiver Error", "> " + e.getMessage());
        }
		super.onDestroy();
	}
}
