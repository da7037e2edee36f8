/*
 * Searches a SOAP web service for doctors by keyword, location and specialization, shows the
 * results in a list, and lets the user add a tapped doctor to the current patient's doctor list.
 * On create, the search panel opens and the location field is filled from the stored "City"
 * preference. A background task loads specializations into Specres for a single-choice picker that
 * sets strSpecID. The search button runs getDoctorList off the UI thread, and on "SUCCESS"
 * FillDoctorList builds Doctor rows for EfficientAdapter. Each network method returns either the
 * literal "SUCCESS" or a message to show in an alert.
 */
package ixrotec.app.medicotantra.patients;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ixrotec.app.medicotantra.config.CommonFunctions;
import ixrotec.app.medicotantra.config.Logger;
import ixrotec.app.medicotantra.config.MedicoConfig;
import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.interpolator.BounceInterpolator;
import ixrotec.app.medicotantra.interpolator.EasingType;
import ixrotec.app.medicotantra.objects.AddDocToPatientDocListResponse;
import ixrotec.app.medicotantra.objects.DocInfoResponse;
import ixrotec.app.medicotantra.objects.SpecializationResponse;
import ixrotec.app.medicotantra.xml.AddDocToPatientDocListRequestParser;
import ixrotec.app.medicotantra.xml.DocInfoRequestParser;
import ixrotec.app.medicotantra.xml.SpecializationRequestParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements Panel.OnPanelListener so topPanel can report when it opens and closes; both callbacks
 * are empty.
 */
public class Advance extends ListActivity implements Panel.OnPanelListener   {
 	
	private ListView lvDoctorList;	
	
	private EfficientAdapter mAdapter;
	/**
	 * Latest doctor search result. Each getDoctorList call replaces it, and FillDoctorList reads
	 * it only after that call reports "SUCCESS".
	 */
	ArrayList<DocInfoResponse> res;
	/**
	 * Null until the specialization fetch parses a list; while it is null, tapping the
	 * specialization label does nothing.
	 */
	ArrayList<SpecializationResponse> Specres;
	
	/**
	 * One field shared by every task. createProgressBar overwrites it, so each onPostExecute
	 * dismisses the most recently created dialog.
	 */
	private ProgressDialog pd; 
 	
	private DisplayMetrics metrics;
	
	/**
	 * Rows built by FillDoctorList. It is cleared and refilled on each non-empty search and handed
	 * to the adapter as its displayed list.
	 */
	ArrayList<Doctor> arraylist = new ArrayList<Doctor>(); 
	
	private Panel topPanel;
    
    EditText etKeyword;
	EditText etLocation;
	
	/**
	 * Empty until a specialization is picked; getDoctorList replaces an empty value with "0"
	 * before sending it.
	 */
	String strSpecID="";	
	
    /**
     * Sized to Specres when the specialization fetch succeeds; the names are copied in each time
     * the picker opens.
     */
    CharSequence[] Specitems;

    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // A window feature must be requested before setContentView installs the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.advance);
        lvDoctorList = getListView();
        // Screen metrics are read once here and passed to each adapter built by FillDoctorList.
        metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		topPanel = (Panel) findViewById(R.id.topPanel);
		topPanel.setOnPanelListener(this);
		topPanel.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
		// Starts with the panel open so the search fields are visible before any results exist.
		topPanel.setOpen(true, true);
		 
		Button btnBack = (Button) findViewById(R.id.btnBack);	 
		btnBack.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) { 
					finish();				
			}
		});	
		
		etKeyword = (EditText) topPanel.findViewById(R.id.etKeyword);
		etLocation  = (EditText) topPanel.findViewById(R.id.etLocation); 
		
		//Load Location
		etLocation.setText(CommonFunctions.getPreference(Advance.this, "City", ""));
		
		Button btnSearch = (Button) topPanel.findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new OnClickListener() {
 
			public void onClick(View v) {
				// Closing the panel uncovers the result list while the search runs.
				topPanel.setOpen(false, true);
											
			 	// A fresh AsyncTask is built on every click because an AsyncTask instance can be
			 	// executed only once.
			 	AsyncTask<Void, Void, String> DoctorListProcessTask = new AsyncTask<Void, Void, String>() {

	   				@Override
					protected void onPreExecute() {		   				 
		   				   super.onPreExecute();
		   				   createProgressBar(getString(R.string.collectingdata));
		   				 	   				 		   				
					}
	   				
					@Override
					protected String doInBackground(Void... params) {
		   				// Runs on a worker thread and reads the keyword and location text inside
		   				// getDoctorList.
		   				return getDoctorList();
					}

					@Override
					protected void onPostExecute(String result) {					
						// Any value other than "SUCCESS" is an error message and is shown as an
						// alert. The list is left as it was.
						if (!result.equals("SUCCESS"))
					    {
					    	CommonFunctions.showAlert(Advance.this, "Alert", result, R.drawable.alert_dialog_icon,
					    					new DialogInterface.OnClickListener() {
   						            		public void onClick(DialogInterface arg0, int arg1) {
   						            			}
					                    	});
					    	
			    		 }
					    else
					    {
					  		FillDoctorList();
					    }	
					    // Dismissed in both branches, after the alert is shown or the list is
					    // refilled.
					    pd.dismiss();
					}
	   				};			
	   				DoctorListProcessTask.execute();	   				
				} 		    
			});
			
			
			// Fetches specializations once per onCreate, separately from the search button, so the
			// picker has data before a search.
			AsyncTask<Void, Void, String> SpecListProcessTask = new AsyncTask<Void, Void, String>() {

   				@Override
				protected void onPreExecute() {
	   				   super.onPreExecute();
	   				   createProgressBar(getString(R.string.collectingdata));	   				 		   				
					   
				}
   				
				@Override
				protected String doInBackground(Void... params) {
	   				
	   				return getSpecListProcess();
	   				
				}

				@Override
				protected void onPostExecute(String result) {		
					pd.dismiss();
					if (!result.equals("SUCCESS"))
				    {
				    	CommonFunctions.showAlert(Advance.this, "Alert", result, R.drawable.alert_dialog_icon,
				    					new DialogInterface.OnClickListener() {
   						            		public void onClick(DialogInterface arg0, int arg1) {
   						            			}
				                    	});
				    }
				    else
				    {
				    				    			
				    	// Only allocates the array; the click handler on tvSpecialization fills it
				    	// from Specres.
				    	Specitems=new CharSequence[Specres.size()];
				    	
				    }	
				    
				}
			};
			SpecListProcessTask.execute();
			
			TextView tvSpecialization = (TextView) topPanel.findViewById(R.id.tvSpecialization);
			
			tvSpecialization.setOnClickListener(new OnClickListener() {
				
				
			public void onClick(View v) {
				 
				if (Specres == null) 
				{
				}
				else
				{
				// Copies every specialization name into Specitems each time the picker opens, in
				// Specres order.
				for (int i=0;i<Specres.size();i++)
		    	{
		    		    							    									    		
		    		Specitems[i] = Specres.get(i).getSpecName(); 
					
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(Advance.this);
				builder.setTitle("Select Specializations").setCancelable(false).setPositiveButton("Done", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int id) { 
					}
				});									
				// Passing -1 as the checked index means no item starts selected; choosing an item
				// updates the label at once.
				builder.setSingleChoiceItems(Specitems, -1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
						 	((TextView) topPanel.findViewById(R.id.tvSpecialization)).setText(Specitems[which]);							
							
							// Maps the chosen name back to its ID by the first entry with an equal
							// name. If two entries share a name, the first one's ID is used.
							for (int i=0;i<Specres.size();i++)
					    	{
					    		    						
					    		if ((Specres.get(i).getSpecName()).equals(Specitems[which]))
					    		{
						    		// Appending "" turns the ID into the string that getDoctorList
						    		// sends in the request.
						    		strSpecID = Specres.get(i).getSpecializationID()+"";
						    		break;
						    	}						
				    		}
						 	
					}
					});			
				 
				AlertDialog alert = builder.create();
				alert.show();
				}
			}
			});				
				
    }
    
    
	/**
	 * Required by Panel.OnPanelListener; no action is taken on close or open.
	 */
	public void onPanelClosed(Panel panel) {
		
	}

	public void onPanelOpened(Panel panel) {
		 
	}
	
	
		@Override
	protected void onResume() {
		super.onResume(); 	
		
	}
	

  
	// Progress bar creation
	public void createProgressBar(String strMsg)
	{
		// Builds a new dialog on every call and replaces the reference in pd, so only the latest
		// dialog can be dismissed through it.
		pd = new ProgressDialog(Advance.this);	
        pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pd.setMessage(strMsg);
		// Cancelable, so the user can back out of the dialog while the task keeps running.
		pd.setCancelable(true);	
		pd.show();		
	}
	
	/**
	 * Checks the network, posts a GetSpecializations SOAP request with the service auth header and
	 * an empty body element, then parses the reply into Specres. It returns "SUCCESS", or a
	 * message string for the caller to show.
	 */
	private String getSpecListProcess() {
	     
	 	try
	    {
	      	if(!CommonFunctions.isNetworkAvailable(Advance.this))
	    	{
	    		throw new ErrorResponseException(getString(R.string.networkProblem));
	    	}
	    	 final String NAMESPACE = MedicoConfig.NAMESPACE;
	    	 final String URL = MedicoConfig.SERVICE_URL;
	    	 final String METHOD_NAME = "GetSpecializations"; 
	    	 String strSOAPenvelop, strSOAPAction;
	    	 String xmlM;
	    	 
	    	 strSOAPenvelop ="<?xml version=\"1.0\" encoding=\"utf-8\"?>"
	    					 +"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
	    					 +"xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
	    					 +"<soap:Header><ServiceAuthHeader xmlns=\""+ NAMESPACE +"\">"
	    					 +"<key>"+ MedicoConfig.KEY + "</key>"
	    					 +"<password>"+ MedicoConfig.PASSWORD + "</password>" 
	    					 +"</ServiceAuthHeader></soap:Header><soap:Body>"
	    					 +"<"+ METHOD_NAME +" xmlns=\""+ NAMESPACE +"\""
	    					 +"/></soap:Body></soap:Envelope>";  
	    	 
	    	 // The SOAPAction header is the namespace, a slash, and the method name.
	    	 strSOAPAction = NAMESPACE + "/" + METHOD_NAME;
	    
	    	 xmlM = CommonFunctions.CallWebService(URL, strSOAPAction, strSOAPenvelop);
	    	 
	    	 SpecializationRequestParser myXMLHandler = new SpecializationRequestParser();
	    
	    	 try
	 		 {    	
	    		 
	    		 // CommonFunctions.errMessage is read right after CallWebService. A non-empty
	    		 // value is treated as a failed call and becomes the server-problem message.
	    		 if (!(CommonFunctions.errMessage).equals(""))	    			
	    			 throw new ErrorResponseException(getString(R.string.serverProblem));
	    		 else
	    		 {	    	
	    			 myXMLHandler.parseXML(xmlM);
	    			 Specres = new ArrayList<SpecializationResponse>();
	    			 // The parser's list replaces the empty list created on the line above. A null
	    			 // result is turned into the server-problem message.
	    			 Specres = myXMLHandler.getSpecializationResponseObject();
	    			 if(Specres==null) 
	    				 throw new ErrorResponseException(getString(R.string.serverProblem));	    		 	
	    		 }
	 		 }
	 		 catch(ErrorResponseException ere)
	 		 {
	 			 // A blank exception message falls back to the network-problem text, so the alert
	 			 // is never empty.
	 			 return ((ere.toString().trim().equals(""))?getString(R.string.networkProblem):ere.toString());
	 		 }
	     }
	    	catch(ErrorResponseException ere)
		     {
		    	// Reached only by the no-network check above, whose message is already set.
		    	return ere.toString();
		     }
	         catch(IOException ioe)
	         {
		    	// I/O failures are logged and reported to the user as a generic server problem.
		    	Logger.debugE("IOEXCEPTION : " + ioe.toString());
		    	return getString(R.string.serverProblem);
	         }
	 
		 return ("SUCCESS");    	
	     }
	
	/**
	 * Builds a GetDoctorList request from the keyword, location and selected specialization, posts
	 * it, and parses the reply into res. It returns "SUCCESS" or a message, the same way as
	 * getSpecListProcess.
	 */
	private String getDoctorList() {
 
	 	try
	    {
	      	if(!CommonFunctions.isNetworkAvailable(Advance.this))
	    	{
	    		throw new ErrorResponseException(getString(R.string.networkProblem));
	    	}
	    	 final String NAMESPACE = MedicoConfig.NAMESPACE;
	    	 final String URL = MedicoConfig.SERVICE_URL;
	    	 final String METHOD_NAME = "GetDoctorList";
	    	 
	    	 String strSOAPenvelop, strSOAPAction;
	    	 String xmlM;
	    	 
	    	 // "0" stands for no specialization filter. Writing it into the field means later
	    	 // searches also send "0" until a specialization is picked.
	    	 if(strSpecID.equals(""))
	    		 strSpecID="0";
	    		 
 	    	 // The keyword and location are HTML-encoded, so characters such as & or < typed by
 	    	 // the user do not break the XML envelope. PatientID is sent as 0 for searches.
 	    	 strSOAPenvelop ="<?xml version=\"1.0\" encoding=\"utf-8\"?>"
	    					 +"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
	    					 +"xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
	    					 +"<soap:Header><ServiceAuthHeader xmlns=\""+ NAMESPACE +"\">"
	    					 +"<key>"+ MedicoConfig.KEY + "</key>"
	    					 +"<password>"+ MedicoConfig.PASSWORD + "</password>" 
	    					 +"</ServiceAuthHeader></soap:Header><soap:Body>"
	    					 +"<"+ METHOD_NAME +" xmlns=\""+ NAMESPACE +"\">"
	 						 +"<PatientID>"+ 0 +"</PatientID>" 
	 						 +"<Keyword>"+ TextUtils.htmlEncode(etKeyword.getText().toString()) +"</Keyword>" 
	 						 +"<SpecializationID>"+ strSpecID +"</SpecializationID>" 
	 						 +"<Location>"+ TextUtils.htmlEncode(etLocation.getText().toString()) +"</Location>" 
	    					 +"</"+ METHOD_NAME +">"
	    					 +"</soap:Body></soap:Envelope>";  
	    	 
	    	 strSOAPAction = NAMESPACE + "/" + METHOD_NAME;
	    
	    	 xmlM = CommonFunctions.CallWebService(URL, strSOAPAction, strSOAPenvelop);
	    	 
	    	 DocInfoRequestParser myXMLHandler = new DocInfoRequestParser();
	    
	    	 try
	 		 {    	
	    		 
	    		 if (!(CommonFunctions.errMessage).equals(""))	    			
	    			 throw new ErrorResponseException(getString(R.string.serverProblem));
	    		 else
	    		 {	    	
	    			 // The parser output becomes res only if no transport error was recorded; a
	    			 // null list becomes the server-problem message.
	    			 myXMLHandler.parseXML(xmlM);
	    			 res = new ArrayList<DocInfoResponse>();
	    			 res = myXMLHandler.getDocInfoResponseObject();
	    			 if(res==null) 
	    				 throw new ErrorResponseException(getString(R.string.serverProblem));	    		 	
	    		 }
	 		 }
	 		 catch(ErrorResponseException ere)
	 		 {
	 			 return ((ere.toString().trim().equals(""))?getString(R.string.networkProblem):ere.toString());
	 		 }
	     }
	    	catch(ErrorResponseException ere)
		     {
		    	return ere.toString();
		     }
	         catch(IOException ioe)
	         {
		    	Logger.debugE("IOEXCEPTION : " + ioe.toString());
		    	return getString(R.string.serverProblem);
	         }
	 
		 return ("SUCCESS");
	
	     }

	 /**
	  * Runs on the UI thread from onPostExecute after "SUCCESS", so res is non-null here.
	  * Exceptions are caught and logged, leaving the list unchanged.
	  */
	 public void FillDoctorList() {	   
			try
			{   		                
		    	    	
				if (res.size() > 0)
				{	        					
					// The old rows are cleared before rebuilding, so results from earlier searches
					// do not pile up.
					arraylist.clear();			            
					for (int i = 0; i < res.size(); i++) 
		            { 
						// The display name joins first, middle and last name with single spaces.
						// For example, "F", "" and "L" give "F  L", with two spaces.
						Doctor p = new Doctor(res.get(i).getDocID(), res.get(i).getFName()+" "+res.get(i).getMName()+" "+res.get(i).getLName(), res.get(i).getSpecializations(), res.get(i).getLastVisited(), res.get(i).getVisitedFor(), res.get(i).getMobile(), res.get(i).getCurrentClinic());
						arraylist.add(p);
					}
		    		
		    		// The adapter receives arraylist itself as its shown list, so filtering the
		    		// adapter also changes arraylist.
		    		mAdapter = new EfficientAdapter(this, arraylist, metrics);
		    		
					this.lvDoctorList.setAdapter(mAdapter);
					
					this.lvDoctorList.setFocusable(true);
					
				}
				else
				{
		            // An empty result is shown as a single message row using the emptylist layout.
		            String[] array1 = {getString(R.string.emptydoctorlist)};
		            try
					{
		            	this.lvDoctorList.setAdapter(new ArrayAdapter<String>(this, R.layout.emptylist, array1));
		            	// Clears any item click listener, so the message row does not react like a
		            	// doctor row.
		            	this.lvDoctorList.setOnItemClickListener(null);
					}
					catch (Exception e)
					{
						Logger.debugE(e.toString());
					}

           		}
			}
			catch (Exception e)
			{
				Logger.debugE(e.toString());
			}
		}
	
	 /**
	  * Immutable row data for one doctor, built in FillDoctorList from a DocInfoResponse.
	  */
	 private class Doctor {
		    
		    private int DocID;
			private String DocName;
			private String Spec;
			private String LastVisit;
			private String VisitedFor;
			private String Mobile;
			private String CurrentClinic;
		    
		    			public Doctor (final int docID, final String docName, final String spec, final String lastVisit, final String visitedFor, final String mobile, final String currentClinic) {
		    				DocID = docID;
			    	        DocName = docName;
			    	        Spec = spec;
			    	        LastVisit = lastVisit;
			    	        VisitedFor = visitedFor;
			    	        Mobile = mobile;
			    	        CurrentClinic = currentClinic;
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
			    	
			    	public String getCurrentClinic() {
			    		return CurrentClinic;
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
	    }
	 
	 /**
	  * Binds Doctor rows to the doc_list layout, reusing recycled row views through a ViewHolder.
	  * It keeps a private copy of the full list so filter can narrow or restore the shown rows.
	  */
	 private class EfficientAdapter extends BaseAdapter {
						private LayoutInflater mInflater;
						private DisplayMetrics metrics_;
						/**
						 * doclist is the list being displayed.
						 */
						private List<Doctor> doclist = null;
						/**
						 * arraylist is a snapshot of the full list taken at construction; filter
						 * rebuilds doclist from it.
						 */
						private ArrayList<Doctor> arraylist;
						
							class ViewHolder {
									RelativeLayout rlDoc;									
									TextView tvDocName;
									TextView tvSpec;
									TextView tvCurrentClinic;
							}

							public EfficientAdapter(Context context, List<Doctor> doclist, DisplayMetrics metrics) {												
								mInflater = LayoutInflater.from(context);
								metrics_ = metrics;
								this.doclist = doclist;
								arraylist = new ArrayList<Doctor>();
								arraylist.addAll(doclist);
							}
							
							@Override
							public int getCount() {
								return doclist.size();
							}
		
							@Override
							public Doctor getItem(int pos) {
								return doclist.get(pos);
							}
		
							@Override
							public long getItemId(int pos) {
								// The position doubles as the row ID, since rows carry no stable
								// key of their own.
								return pos;
							}
		
							@Override
							public View getView(final int pos, View convertView, ViewGroup parent) {
								// A ViewHolder keeps references to children views to avoid unneccessary calls
								// to findViewById() on each row.
								ViewHolder holder;
		
								if (convertView == null) {
									convertView = mInflater.inflate(R.layout.doc_list, null);
									convertView.setBackgroundColor(Color.TRANSPARENT);
		
									// Creates a ViewHolder and stores references to the children views
									// we want to bind data to.
									holder = new ViewHolder();
									
									holder.rlDoc = (RelativeLayout)convertView.findViewById(R.id.rlDoc);									
									holder.tvDocName = (TextView)convertView.findViewById(R.id.tvDocName);
									holder.tvSpec = (TextView)convertView.findViewById(R.id.tvSpec);	
									holder.tvCurrentClinic = (TextView)convertView.findViewById(R.id.tvCurrentClinic);
									convertView.setTag(holder);
								} else {
									// Get the ViewHolder back to get fast access to the TextViews.
									holder = (ViewHolder) convertView.getTag();
		
									// A recycled row still shows its previous doctor's text. This
									// matters most for the clinic line, which is set below only
									// when non-empty.
									holder.tvDocName.setText("");
									holder.tvSpec.setText("");
									holder.tvCurrentClinic.setText("");
								}
		
								// The listener is reattached on every bind so the position it
								// captures matches the doctor now shown in this row.
								holder.rlDoc.setOnClickListener(new View.OnClickListener() {
		
												public void onClick(View v) {
														
													AlertDialog.Builder alertB = new AlertDialog.Builder(Advance.this).setMessage(R.string.addtodoclist)
																.setIcon(R.drawable.ic_launcher)
																.setTitle(R.string.add_doctor)
																.setPositiveButton(R.string.yes, 
																		new DialogInterface.OnClickListener() {
																			
																	public void onClick(DialogInterface arg0, int arg1) {
																		
																		AsyncTask<Void, Void, String> AddDocToPatientDocListProcessTask = new AsyncTask<Void, Void, String>() {
																			
										         				   		@Override
																		protected void onPreExecute() {
										         				   		     										         				   		          							         				   			
										         				   			 super.onPreExecute();
																			 createProgressBar(getString(R.string.addingtomylist));																			 
																		 	
										         				   		}

																		@Override
																		protected String doInBackground(Void... params) {
																																						
										        				   			// Reads the doctor at the captured position when the
										        				   			// task runs, then sends that doctor's ID to
										        				   			// AddDocToPatientDocList.
										        				   			return AddDocToPatientDocList(doclist.get(pos).getDocID());
																		}
																		
										         				   		@Override
																		protected void onPostExecute(String result) {
										         				   		     										         				   		          							         				   			
																			// Dismisses the "adding" dialog before either the
																			// error or the confirmation alert appears.
																			pd.dismiss();
																			
																			if (!result.equals("SUCCESS"))
																		    {
																		    	CommonFunctions.showAlert(Advance.this, "Alert", result, R.drawable.alert_dialog_icon,
																		    					new DialogInterface.OnClickListener() {
															   						            		public void onClick(DialogInterface arg0, int arg1) {
															   						            			}
																		                    	});
																		    }
																		    else
																		    {
																		    	// On success the info alert shows the result string
																		    	// itself, which is "SUCCESS".
																		    	CommonFunctions.showAlert(Advance.this, "Info", result
																		    			, R.drawable.ic_launcher,
																			    					new DialogInterface.OnClickListener() {
														   						            		public void onClick(DialogInterface arg0, int arg1) {
														   						            			}
																		    					});
																		    }
																		    
																		}
										    				   		};
																	
																	AddDocToPatientDocListProcessTask.execute();	
																	}
																}).setNegativeButton(R.string.no,
																		new DialogInterface.OnClickListener() {
											
																	public void onClick(DialogInterface arg0, int arg1) {
																		
																	}
																});	
													
													alertB.show();												
													
												}
		
										});
								
								holder.tvDocName.setText(doclist.get(pos).getDocName());
								
								holder.tvSpec.setText("Specialization: " + doclist.get(pos).getSpec());
								// The clinic line is filled only when the doctor has a current
								// clinic; otherwise it stays blank.
								if(!(doclist.get(pos).getCurrentClinic().equals("")))
									holder.tvCurrentClinic.setText("Current Clinic: " + doclist.get(pos).getCurrentClinic());
								
								return convertView;
							}
		
							// Filters the list by doctor name or mobile number
							public void filter(String charText) {
								// Matches case-insensitively against the doctor name or mobile
								// number. An empty string restores every row from the snapshot.
								// For example, "ra" keeps any doctor whose name contains "ra" in
								// any case.
								charText = charText.toLowerCase(Locale.getDefault());
								doclist.clear();
								if (charText.length() == 0) {
									doclist.addAll(arraylist);
								} 
								else 
								{	
									for (Doctor wp : arraylist) 
									{
										if (wp.getDocName().toLowerCase(Locale.getDefault()).contains(charText) || wp.getMobile().toLowerCase(Locale.getDefault()).contains(charText)) {
											doclist.add(wp);
										}	
									}
								}
								notifyDataSetChanged();
							}
	}
	
	/**
	 * Posts an AddDocToPatientDocList request pairing the given doctor ID with the patient ID from
	 * the launching intent. It returns "SUCCESS", or a message such as the doctor already being in
	 * the list.
	 */
	private String AddDocToPatientDocList(int intDocID) {
	     
	 	try
	    {
	      	if(!CommonFunctions.isNetworkAvailable(Advance.this))
	    	{
	    		throw new ErrorResponseException(getString(R.string.networkProblem));
	    	}
	    	 final String NAMESPACE = MedicoConfig.NAMESPACE;
	    	 final String URL = MedicoConfig.SERVICE_URL;
	    	 final String METHOD_NAME = "AddDocToPatientDocList"; 
	    	 String strSOAPenvelop, strSOAPAction;
	    	 String xmlM;
	    	 
	    	 strSOAPenvelop ="<?xml version=\"1.0\" encoding=\"utf-8\"?>"
	    					 +"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
	    					 +"xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
	    					 +"<soap:Header><ServiceAuthHeader xmlns=\""+ NAMESPACE +"\">"
	    					 +"<key>"+ MedicoConfig.KEY + "</key>"
	    					 +"<password>"+ MedicoConfig.PASSWORD + "</password>" 
	    					 +"</ServiceAuthHeader></soap:Header><soap:Body>"
	    					 +"<"+ METHOD_NAME +"  xmlns=\""+ NAMESPACE +"\">"
	    					 +"<DoctorID>"+ intDocID +"</DoctorID>" 
	    					 +"<PatientID>"+ getIntent().getExtras().getInt("PatientID") +"</PatientID>" 
	    					 +"</"+ METHOD_NAME +">"
	    					 +"</soap:Body></soap:Envelope>";  
	    	 
	    	 strSOAPAction = NAMESPACE + "/" + METHOD_NAME;
	    
	    	 xmlM = CommonFunctions.CallWebService(URL, strSOAPAction, strSOAPenvelop);
	    	 
	    	 AddDocToPatientDocListRequestParser myXMLHandler = new AddDocToPatientDocListRequestParser();
	    
	    	 try
	 		 {    	
	    		 
	    		 if (!(CommonFunctions.errMessage).equals(""))	    			
	    			 throw new ErrorResponseException(getString(R.string.serverProblem));
	    		 else
	    		 {	    	
	    			 myXMLHandler.parseXML(xmlM);
	    			 ArrayList<AddDocToPatientDocListResponse> res = new ArrayList<AddDocToPatientDocListResponse>();
	    			 res = myXMLHandler.getAddDocToPatientDocListResponseObject();
	    			 
	    			 // Only the first response entry is checked. Any status other than "success",
	    			 // in any letter case, is reported with the "doctor already in list" message.
	    			 if(!(res.get(0).getStatus().toLowerCase().equals("success"))) 
	    				 throw new ErrorResponseException(getString(R.string.docexistsinlist));	    		 	
	    		 }
	 		 }
	 		 catch(ErrorResponseException ere)
	 		 {
	 			 return ((ere.toString().trim().equals(""))?getString(R.string.networkProblem):ere.toString());
	 		 }
	     }
	    	catch(ErrorResponseException ere)
		     {
		    	return ere.toString();
		     }
	         catch(IOException ioe)
	         {
		    	Logger.debugE("IOEXCEPTION : " + ioe.toString());
		    	return getString(R.string.serverProblem);
	         }
	 
		 return ("SUCCESS");    	
	     }
	 
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) 
		{
				
		    	// Back finishes the activity directly.
		    	if (keyCode == KeyEvent.KEYCODE_BACK)
		    	{
		    		finish();
		    	}
				
				// Returning false for every key, Back included, leaves the event to the default
				// handling.
				return false;
				
		}
}
