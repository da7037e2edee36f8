/*
 * Lists messages sent by the patient given in the PatientID extra, fetched once from a SOAP
 * GetOutbox call. onCreate starts processData, whose AsyncTask shows a ProgressDialog and runs
 * getOutBoxMessages in the background to fill res. Back on the UI thread, the task either alerts
 * with the returned error text or has fillOutBox turn res into Message rows for EfficientAdapter.
 * The dialog is kept in pd between onPreExecute and onPostExecute. Rows show text, receiver and
 * send time, slide in from the right, and do nothing when tapped.
 */
package ixrotec.app.medicotantra.patients;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ixrotec.app.medicotantra.config.CommonFunctions;
import ixrotec.app.medicotantra.config.Logger;
import ixrotec.app.medicotantra.config.MedicoConfig;
import ixrotec.app.medicotantra.exceptions.ErrorResponseException;
import ixrotec.app.medicotantra.objects.OutBoxResponse;
import ixrotec.app.medicotantra.xml.OutBoxRequestParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OutBox extends ListActivity implements AdapterView.OnItemClickListener
{	
	private DisplayMetrics metrics;
	private ListView lvMessageList;
	private EfficientAdapter mAdapter;
	ArrayList<OutBoxResponse> res;
	/**
	 * Created in createProgressBar before the fetch and dismissed in onPostExecute.
	 */
	ProgressDialog pd;
	/**
	 * fillOutBox appends to this list without clearing it. Data loads once per activity instance,
	 * because processData runs only from onCreate.
	 */
	ArrayList<Message> arraylist=new ArrayList<Message>();
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.outbox);
	 
	    lvMessageList = getListView();
	    metrics  = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    	    
	    Button btnBack=(Button)findViewById(R.id.btnBack);
	    btnBack.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	    
	    // Loading from onCreate means the list is not refreshed when the screen resumes.
	    processData();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	private void processData()
	{
		AsyncTask<Void, Void, String>  OutBoxProcessTask = new AsyncTask<Void, Void, String>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				createProgressBar("Collecting data...");
			}
	
			@Override
			protected String doInBackground(Void... params)
			{
				return getOutBoxMessages();
			}
	
			@Override
			protected void onPostExecute(String result)
			{
				// Any result other than the literal SUCCESS is an error text from
				// getOutBoxMessages and is shown in an alert whose button only closes it.
				if (!result.equals("SUCCESS"))
				{
					CommonFunctions.showAlert(OutBox.this, "Alert", result, R.drawable.alert_dialog_icon, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface arg0, int arg1)
						{}
					});
				}
				else
				{
					fillOutBox();
				}
				// The dialog is dismissed on both the error branch and the success branch.
				pd.dismiss();
			}
		};
		// doInBackground ignores the three null params.
		OutBoxProcessTask.execute(new Void[] { null, null, null });
	}
	
	/**
	 * The dialog is cancelable, so the user can close it with back while loading continues in the
	 * background.
	 */
	public void createProgressBar(String strMsg)
	{
		pd = new ProgressDialog(OutBox.this);
		pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pd.setMessage(strMsg);
		pd.setCancelable(true);
		pd.show();
	}
	
	/**
	 * Same contract as the family-list fetch: it returns SUCCESS with res filled, or a user-facing
	 * error text, and never throws ErrorResponseException or IOException to the caller.
	 */
	private String getOutBoxMessages()
	{
		try
		{
			if(!CommonFunctions.isNetworkAvailable(OutBox.this))
			{
				throw new ErrorResponseException(getString(R.string.networkProblem));
			}
			// SenderID is this screen's PatientID extra, read as an int, and SenderType is sent as
			// a fixed 5.
			String strSOAPenvelop = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><ServiceAuthHeader xmlns=\""
											+ MedicoConfig.NAMESPACE
											+ "\"><key>"
											+ MedicoConfig.KEY
											+ "</key><password>"
											+ MedicoConfig.PASSWORD
											+ "</password></ServiceAuthHeader></soap:Header><soap:Body><GetOutbox xmlns=\""
											+ MedicoConfig.NAMESPACE
											+ "\"><SenderID>"
											+ getIntent().getExtras().getInt("PatientID")
											+ "</SenderID><SenderType>5</SenderType></GetOutbox></soap:Body></soap:Envelope>";
			String strSOAPAction = MedicoConfig.NAMESPACE + "/" + "GetOutbox";
			String xml = CommonFunctions.CallWebService(MedicoConfig.SERVICE_URL, strSOAPAction, strSOAPenvelop);
			OutBoxRequestParser parser = new OutBoxRequestParser();
			try
			{
				// The reply is parsed only when CommonFunctions.errMessage is empty after the
				// call; any other text yields the server-problem message.
				if (CommonFunctions.errMessage.equals(""))
				{
					parser.parseXML(xml);
					res = new ArrayList<OutBoxResponse>();
					res = parser.getOutBoxResponseObject();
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
				// A null parse result throws with an empty message, so a blank text here maps to
				// the network-problem string.
				if (s.trim().equals("")) s = getString(R.string.networkProblem);
				return s;
			}
		}
		catch (ErrorResponseException e2)
		{
			// Catches the network check failure, which is thrown outside the inner try.
			return e2.toString();
		}
		catch (IOException e)
		{
			Logger.debugE("IOEXCEPTION : " + e.toString());
			return getString(R.string.serverProblem);
		}
		return "SUCCESS";
	}
	
    private void fillOutBox()
	{
    	try
		{
			// If res is empty, the list shows one row built from the emptymessagelist string with
			// the emptylist layout, and item clicks are turned off.
			if(res.size()>0)
			{
				for(int i=0;i<res.size();i++)
				{
					Message m = new Message(
												res.get(i).getMessage(), 
												res.get(i).getReceiverName(), 
												res.get(i).getSentDateTime()
											);
					arraylist.add(m);
				}
				mAdapter = new EfficientAdapter(this, arraylist, metrics);
				lvMessageList.setAdapter(mAdapter);
				lvMessageList.setFocusable(true);
			}
			else
			{
				String[] noMessages = { getString(R.string.emptymessagelist) };
				try
				{
					lvMessageList.setAdapter(new ArrayAdapter<String>(this, R.layout.emptylist, noMessages));
					lvMessageList.setOnItemClickListener(null);
				}
				catch (Exception debug)
				{
					Logger.debugE(debug.toString());
				}
			}
		}
		catch (Exception e)
		{
			// Any exception while filling the list is only logged.
			Logger.debugE(e.toString());
		}
	}
		
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the screen. The method returns false for every key, so all keys still pass
		// to default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return false;
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		
	}
	
	/**
	 * Reads rows directly from the list passed in, which is the activity's arraylist. metrics_
	 * supplies the screen width for the entry animation.
	 */
	private class EfficientAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private DisplayMetrics metrics_;
		private List<Message> messagelist = null;
		
		public EfficientAdapter(Context context, List<Message> messagelist,DisplayMetrics metrics )
		{
			mInflater = LayoutInflater.from(context);
			metrics_=metrics;
			this.messagelist = messagelist;
		}

		@Override
		public int getCount()
		{
			return messagelist.size();
		}

		@Override
		public Message getItem(int pos)
		{
			return messagelist.get(pos);
		}

		@Override
		public long getItemId(int pos)
		{
			return pos;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if(convertView==null)
			{
				convertView=mInflater.inflate(R.layout.com_list,null);
				convertView.setBackgroundColor(Color.TRANSPARENT);
				holder=new ViewHolder();

				holder.rlCom=(RelativeLayout)convertView.findViewById(R.id.rlCom);

				holder.tvMessage=(TextView)convertView.findViewById(R.id.tvMessage);
				holder.tvName=(TextView)convertView.findViewById(R.id.tvName);
				holder.tvSentDate=(TextView)convertView.findViewById(R.id.tvSentDate);
				convertView.setTag(holder);
			}
			else
			{
				holder=(ViewHolder)convertView.getTag();
			}
			
			// Each bound row gets a click listener with an empty body, which makes rlCom clickable
			// without any action.
			holder.rlCom.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{}
			});
			
			holder.tvMessage.setText(messagelist.get(pos).getMessage());
			// The receiver is shown with a "To: " prefix; the send time is shown as the raw string
			// from the reply.
			holder.tvName.setText("To: "+messagelist.get(pos).getReceiverName());
			holder.tvSentDate.setText(messagelist.get(pos).getSentDateTime());
			
			// Each row starts shifted right by half the screen width and slides into place over
			// 750 ms. On a 1080-pixel-wide screen it starts 540 px right; for odd widths the int
			// division drops the half pixel.
			TranslateAnimation anim=new TranslateAnimation(metrics_.widthPixels/2, 0f, 0f, 0f);
			anim.setDuration(750);
			convertView.startAnimation(anim);
			return convertView;
		}
		
		class ViewHolder
		{
			RelativeLayout rlCom;
			TextView tvMessage,tvName,tvSentDate;
		}
	}
	
	/**
	 * Holder for one outbox row: message text, receiver name and send time, as received from the
	 * reply.
	 */
	private class Message
	{
		private String Message,ReceiverName,SentDateTime;
		
		public Message(String message, String receiverName, String sentDateTime)
		{
			Message=message;
			ReceiverName=receiverName;
			SentDateTime=sentDateTime;
		}

		public String getMessage() {
			return Message;
		}

		public void setMessage(String message) {
			Message = message;
		}

		public String getReceiverName() {
			return ReceiverName;
		}

		public void setReceiverName(String receiverName) {
			ReceiverName = receiverName;
		}

		public String getSentDateTime() {
			return SentDateTime;
		}

		public void setSentDateTime(String sentDateTime) {
			SentDateTime = sentDateTime;
		}
	}
}
