/*
 * Shows a patient's family members in a list loaded from a SOAP web service, and lets the user add
 * a member or act on one. Each onResume starts an AsyncTask. Its background step, getFamilyList,
 * builds a GetPatientsFamilyList request from the PatientID extra and parses the reply into res.
 * Back on the UI thread, FillFamilyList turns res into Patient rows for EfficientAdapter, or shows
 * a single empty-list row. Tapping a row opens a popup whose buttons start appointment,
 * profile-edit or history screens for that member. onActionComplete is a second way to fill res
 * and redraw the list.
 */
package ixrotec.app.medicotantra.patients;

import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ixrotec.app.medicotantra.config.CommonFunctions;
import ixrotec.app.medicotantra.config.Logger;
import ixrotec.app.medicotantra.config.MedicoConfig;
import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.PatientInfoResponse;
import ixrotec.app.medicotantra.xml.PatientInfoRequestParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyFamily extends ListActivity implements WebServiceListener
{	
	private DisplayMetrics metrics;
	private ListView lvFamilyList;
	private EfficientAdapter mAdapter;
    private PopupWindow pwindo;
    private Button btnBack,btnAdd;
    /**
     * Parsed service reply. It is written by getFamilyList on the background thread or by
     * onActionComplete, and read by FillFamilyList on the UI thread.
     */
    ArrayList<PatientInfoResponse> res;
    /**
     * Rows handed to the adapter. FillFamilyList clears and refills this list on each load, so
     * repeated resumes do not duplicate members.
     */
    ArrayList<Patient> arraylist=new ArrayList<Patient>();
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView adds content; Android throws
		// if this call comes afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myfamily);
        lvFamilyList = getListView();
        
        // Screen metrics are captured once here and passed to each new EfficientAdapter.
        metrics  = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		btnBack=(Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		btnAdd=(Button)findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
					Intent intent = new Intent(MyFamily.this, Profile.class);		
					// Opens Profile with the AddNewMember flag set and forwards this screen's
					// PatientID extra.
					intent.putExtra("AddNewMember", true);
					intent.putExtra("PatientID", getIntent().getExtras().getString("PatientID"));
					startActivity(intent);
			}
		});
	}
	
	protected void onResume()
	{
		super.onResume();
		// Loading in onResume rather than onCreate refreshes the list every time the screen comes
		// back to the front, for instance after adding or editing a member in Profile.
		AsyncTask<Void, Void, String>  FamilyListProcessTask = new AsyncTask<Void, Void, String>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				CommonFunctions.createProgressBar(MyFamily.this, getString(R.string.collectingdata));
			}
	
			@Override
			protected String doInBackground(Void... params)
			{
				return getFamilyList();
			}
	
			@Override
			protected void onPostExecute(String result)
			{
				// Any result other than the literal SUCCESS is an error text from getFamilyList
				// and is shown in an alert whose button only closes it.
				if (!result.equals("SUCCESS"))
				{
					CommonFunctions.showAlert(MyFamily.this, "Alert", result, R.drawable.alert_dialog_icon, new DialogInterface.OnClickListener()
	                {
	    				public void onClick(DialogInterface arg0, int arg1)
	    				{}
	    			});
				}
				else
				{
					FillFamilyList();
				}
				// The progress bar is removed on both the error branch and the success branch.
				CommonFunctions.destroyProgressBar();
			}
	
		};
		FamilyListProcessTask.execute(new Void[] { });
	}
	
	/**
	 * Runs on the background thread and reports through its return value instead of throwing: it
	 * returns SUCCESS, or a user-facing error text. On success, res holds the parsed members.
	 * Steps run in order: network check, request envelope, service call, errMessage check, parse.
	 */
	private String getFamilyList()
	{
		try
		{
			if(!CommonFunctions.isNetworkAvailable(MyFamily.this))
			{
				throw new ErrorResponseException(getString(R.string.networkProblem));
			}
			// The ServiceAuthHeader carries the key and password from MedicoConfig. The body
			// carries the PatientID extra, read as an int.
			String strSOAPenvelop = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><ServiceAuthHeader xmlns=\""
											+ MedicoConfig.NAMESPACE
											+ "\"><key>"
											+ MedicoConfig.KEY
											+ "</key><password>"
											+ MedicoConfig.PASSWORD
											+ "</password></ServiceAuthHeader></soap:Header><soap:Body><GetPatientsFamilyList xmlns=\""
											+ MedicoConfig.NAMESPACE
											+ "\"><PatientID>"
											+ getIntent().getExtras().getInt("PatientID")
											+ "</PatientID></GetPatientsFamilyList></soap:Body></soap:Envelope>";
			String strSOAPAction = MedicoConfig.NAMESPACE + "/" + "GetPatientsFamilyList";
			String xml = CommonFunctions.CallWebService(MedicoConfig.SERVICE_URL, strSOAPAction, strSOAPenvelop);
			PatientInfoRequestParser parser = new PatientInfoRequestParser();
			try
			{
				// The reply is parsed only when CommonFunctions.errMessage is empty after the
				// call; any other text there yields the server-problem message.
				if (CommonFunctions.errMessage.equals(""))
				{
					parser.parseXML(xml);
					res = new ArrayList<PatientInfoResponse>();
					res = parser.getPatientInfoResponseObject();
					// A null list from the parser is turned into an exception with an empty
					// message; the catch below handles it.
					if (res == null)
					{
						throw new ErrorResponseException("");
					}
				}
				else
				{
					throw new ErrorResponseException(getString(R.string.serverProblem));
				}
			}
			catch (ErrorResponseException e)
			{
				String s = e.toString();
				// When the exception text is blank, as with the null-parse case above, the user
				// sees the network-problem string instead.
				if (s.trim().equals("")) s = getString(R.string.networkProblem);
				return s;
			}
		}
		catch (ErrorResponseException e2)
		{
			return e2.toString();
		}
		catch (IOException e)
		{
			// I/O failures during the call or the parse are logged and reported as a generic
			// server problem.
			Logger.debugE("IOEXCEPTION : " + e.toString());
			return getString(R.string.serverProblem);
		}
		return "SUCCESS";
	}
	
	//Filling the list view with family members
    public void FillFamilyList()
	{
		try
		{
			// If res is empty, the list shows one row built from the emptyfamilylist string with
			// the emptylist layout, and item clicks are turned off.
			if(res.size()>0)
			{
				arraylist.clear();
				for(int i=0;i<res.size();i++)
				{
					Patient pt = new Patient(
												res.get(i).getPatientID(), 
												res.get(i).getFName()+" "+res.get(i).getMName()+" "+res.get(i).getLName(), 
												res.get(i).getAge(),
												res.get(i).getLastVisited(),
												res.get(i).getVisitedFor()
											);
					arraylist.add(pt);
				}
				
				// A new adapter is built on every load, so the list always reflects the latest
				// res.
				mAdapter = new EfficientAdapter(this, arraylist, metrics);
				lvFamilyList.setAdapter(mAdapter);
				lvFamilyList.setFocusable(true);
			}
			else
			{
				String[] noFamily = { getString(R.string.emptyfamilylist) };
				try
				{
					lvFamilyList.setAdapter(new ArrayAdapter<String>(this, R.layout.emptylist, noFamily));
					lvFamilyList.setOnItemClickListener(null);
				}
				catch (Exception debug)
				{
					Logger.debugE(debug.toString());
				}
			}
		}
		catch (Exception e)
		{
			Logger.debugE(e.toString());
		}
	}
    
    /**
     * Binds Patient rows to the doc_list layout. Each row opens the member popup when tapped.
     */
    private class EfficientAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private DisplayMetrics metrics_;
		private ArrayList<Patient> arraylist;
		private List<Patient> patientlist = null;
		public EfficientAdapter(Context context, List<Patient> patientlist,
				DisplayMetrics metrics)
		{
			mInflater = LayoutInflater.from(context);
			metrics_ = metrics;
			// patientlist is the caller's list itself, so getCount and getItem follow later
			// changes to it. arraylist is a separate copy taken at construction.
			this.patientlist = patientlist;
			this.arraylist = new ArrayList<Patient>();
			this.arraylist.addAll(patientlist);
		}

		public int getCount()
		{
			return patientlist.size();
		}

		public Patient getItem(int pos)
		{
			return patientlist.get(pos);
		}

		public long getItemId(int pos)
		{
			return pos;
		}

		public View getView(final int pos, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.doc_list, null);
				convertView.setBackgroundColor(Color.TRANSPARENT);
				holder = new ViewHolder();

				holder.rlDoc=(RelativeLayout)convertView.findViewById(R.id.rlDoc);

				holder.tvDocName=(TextView)convertView.findViewById(R.id.tvDocName);
				holder.tvSpec=(TextView)convertView.findViewById(R.id.tvSpec);
				holder.tvLastVisit=(TextView)convertView.findViewById(R.id.tvLastVisit);
				holder.tvVisitedFor=(TextView)convertView.findViewById(R.id.tvVisitedFor);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// The listener is set on every bind, not only at inflate time, so that a recycled row
			// opens the popup for its current pos.
			holder.rlDoc.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(final View v)
				{
					initiatePopupWindow(patientlist.get(pos).getPatientID(),patientlist.get(pos).getPatientName());
				}
			});

			holder.tvDocName.setText(patientlist.get(pos).getPatientName());
			holder.tvSpec.setText("Age: "+patientlist.get(pos).getAge());
			holder.tvLastVisit.setText("LastVisit: "+patientlist.get(pos).getLastVisit());
			holder.tvVisitedFor.setText("Visited For: "+patientlist.get(pos).getVisitedFor());
			
			// Height grows from 0 to full while width stays at 1, with the default pivot at the
			// top-left. Each row unfolds downward over 750 ms every time it is bound, including
			// rows recycled during scrolling.
			ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
			anim.setDuration(750);
			convertView.startAnimation(anim);
			return convertView;
		}

		class ViewHolder
		{
			RelativeLayout rlDoc;
			TextView tvDocName,tvSpec,tvLastVisit,tvVisitedFor;	
		}
	}
    
    /**
     * Row model built from one PatientInfoResponse. It keeps only the fields the row and the popup
     * show, and has no setters.
     */
    private class Patient
	{
		private int PatientID;
		private String PatientName,LastVisit,VisitedFor;
		private int Age;
		
		public Patient(int patientID, String patientName, int age, String lastVisit, String visitedFor)
		{
			PatientID=patientID;
			PatientName =patientName;
			Age=age;
			LastVisit=lastVisit;
			VisitedFor=visitedFor;
		}

		public int getPatientID()
		{
			return PatientID;
		}

		public String getPatientName()
		{
			return PatientName;
		}

		public int getAge()
		{
			return Age;
		}

		public String getLastVisit()
		{
			return LastVisit;
		}

		public String getVisitedFor()
		{
			return VisitedFor;
		}
	}
    
    /**
     * Builds a new popup for one member on each row tap, and wires its three buttons to screens
     * that receive that member's patientID.
     */
    private void initiatePopupWindow(final int patientID,final String patientName)
    {
		try
		{
		// We need to get the instance of the LayoutInflater
			LayoutInflater inflater = (LayoutInflater)this
			.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.family_popup,null,false);
			pwindo = new PopupWindow(this);
			pwindo.setTouchable(true);
			pwindo.setFocusable(true);
			pwindo.setOutsideTouchable(true);
			
			// Touches outside the popup arrive as ACTION_OUTSIDE and close it; returning true
			// consumes them, and every other event is passed on.
			pwindo.setTouchInterceptor(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
					{
						pwindo.dismiss();
						return true;
					}
					return false;
				}
			});
			pwindo.setOutsideTouchable(false);
			pwindo.setContentView(layout);
			
			// Centres the popup on screen and shifts it 50 px down; update then resizes it to wrap
			// its content.
			pwindo.showAtLocation(layout, Gravity.CENTER, 0, 50);
			pwindo.update(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			// The member's views are filled after the popup is shown; they are found in the same
			// inflated layout.
			TextView tvMemberName=(TextView)layout.findViewById(R.id.tvMemberName);
			tvMemberName.setText(patientName);
			
			Button btnAskAppointment=(Button)layout.findViewById(R.id.btnAskAppointment);
			btnAskAppointment.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					Intent intent = new Intent(MyFamily.this, AddAppointment.class);
					// SPatientID carries this screen's own PatientID extra, while PatientID
					// carries the chosen member.
					intent.putExtra("SPatientID", getIntent().getExtras().getInt("PatientID"));
					intent.putExtra("PatientID", patientID);
					intent.putExtra("FromMyFamilyScreen", true);
					intent.putExtra("PatientName", patientName);
					startActivity(intent);
				}
			});
			Button btnEditProfile=(Button)layout.findViewById(R.id.btnEditProfile);
			btnEditProfile.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					Intent intent = new Intent(MyFamily.this, Profile.class);		
					intent.putExtra("FromEditProfile", true);
					intent.putExtra("EditMember", true);
					intent.putExtra("PatientID", patientID);
					startActivity(intent);
				}
			});
			
			Button btnViewHistory=(Button)layout.findViewById(R.id.btnViewHistory);
			btnViewHistory.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					Intent intent = new Intent(MyFamily.this, History.class);
					intent.putExtra("PatientID", patientID);
					startActivity(intent);
				}
			});
		}
		catch (Exception e)
		{
			// Any failure while building the popup is logged with its message and not shown to the
			// user.
			Logger.debugE("Exception in PopupView :",e.getMessage());
		}
	}
    
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the screen. The method returns false for every key, so all keys, back
		// included, still pass to default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return false;
	}

	/**
	 * WebServiceListener callback. It casts each element to PatientInfoResponse, copies it field
	 * by field into a new res, then redraws the list. An element of another type throws
	 * ClassCastException. FillFamilyList changes the ListView, so this has to be called on the UI
	 * thread.
	 */
	public void onActionComplete(ArrayList<?> arrayListObj)
	{
		res=new ArrayList<PatientInfoResponse>();
		for(int i=0;i<arrayListObj.size();i++)
		{
			PatientInfoResponse objPatientInfoResponse=new PatientInfoResponse();
			objPatientInfoResponse.setStatus(((PatientInfoResponse)arrayListObj.get(i)).getStatus());
			objPatientInfoResponse.setPatientID(((PatientInfoResponse)arrayListObj.get(i)).getPatientID());
			objPatientInfoResponse.setFName(((PatientInfoResponse)arrayListObj.get(i)).getFName());
			objPatientInfoResponse.setMName(((PatientInfoResponse)arrayListObj.get(i)).getMName());
			objPatientInfoResponse.setLName(((PatientInfoResponse)arrayListObj.get(i)).getLName());
			objPatientInfoResponse.setAge(((PatientInfoResponse)arrayListObj.get(i)).getAge());
			objPatientInfoResponse.setGender(((PatientInfoResponse)arrayListObj.get(i)).getGender());
			objPatientInfoResponse.setMobile(((PatientInfoResponse)arrayListObj.get(i)).getMobile());
			objPatientInfoResponse.setBloodGroup(((PatientInfoResponse)arrayListObj.get(i)).getBloodGroup());
			objPatientInfoResponse.setLastVisited(((PatientInfoResponse)arrayListObj.get(i)).getLastVisited());
			objPatientInfoResponse.setVisitedFor(((PatientInfoResponse)arrayListObj.get(i)).getVisitedFor());
			objPatientInfoResponse.setEmail(((PatientInfoResponse)arrayListObj.get(i)).getEmail());
			objPatientInfoResponse.setAddress(((PatientInfoResponse)arrayListObj.get(i)).getAddress());
			res.add(objPatientInfoResponse);
		}
		FillFamilyList();
	}
}
