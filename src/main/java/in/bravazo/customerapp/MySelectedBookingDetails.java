/*
 * Shows the details of one booking whose id arrives as the "Book_id" intent extra. On each resume,
 * if a connection is available, a spinner dialog is shown and GetSelectedTripDetails posts the id
 * to the server. It then fills the text views from the returned JSON array and reveals the hidden
 * layout. The rating and mail-invoice icons act on the same extra: a bad rating opens
 * BadFeedbackDetails, and mailing runs EmailInvoice with the session's email id. One
 * ProgressDialog is shared by both tasks and by onPause and onStop, which dismiss it.
 */
package in.bravazo.customerapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.bravazo.customerapp.commonclasses.FetchDataFromDB;
import in.bravazo.customerapp.commonclasses.JSONParser;
import in.bravazo.customerapp.commonclasses.SessionManagement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySelectedBookingDetails extends ActionBarActivity implements View.OnClickListener {

	/**
	 * One dialog serves both loading and sending, and whichever code touched it last decides
	 * whether it is showing; GetSelectedTripDetails reads that state to decide whether to reveal
	 * the layout.
	 */
	private ProgressDialog dialog;
	SessionManagement session;
	LinearLayout myLayout;
	TextView booking_id,triptype,tripstatus,pickLoc,pickAdd,dropLoc,pickDateTime,driverName,cabNumber,travelTime,totalKM,totalFare,bookAgainLabel,
	rateTripLabel,invoiceLabel;
	ImageView imageBookAgain,imageRateTrip,imageMailInvoice;
	/**
	 * Filled once in onCreate from the session; EmailInvoice reads its "emailid" entry, so that
	 * task can only be built after onCreate has run.
	 */
	HashMap<String, String> mySessionDetails;
	
	/**
	 * Holds the array parsed from the latest trip-details response and is replaced on every load.
	 */
	JSONArray resultData = null;
	/**
	 * JSON keys read from each trip object returned by the details request.
	 */
	private static final String BID = "booking_id";
	private static final String FROM = "pickup_location";
	private static final String ADDRESS = "pickup_address";
	private static final String TO = "drop_location";
	private static final String DATE = "pickup_date";
	private static final String TIME = "pickup_time";
	private static final String CABTYPE = "cabtype";
	private static final String TRIPTYPE = "triptype";
	private static final String STATUS = "status";
	private static final String PACKNAME = "package_name";
	private static final String PACKCOST = "package_cost";
	private static final String DRIVERNAME = "drivername";
	private static final String CABNUMBER = "cabnumber";
	private static final String TRAVELTIME = "traveltime";
	private static final String EXPFARE = "totalfare";
	private static final String ACTKM = "actualkm";
	private static final String ACTFARE = "actualfare";
	private static final String EXPKM = "tripkm";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selected_booking_details);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		dialog = new ProgressDialog(this);
		session = new SessionManagement(getApplicationContext());
		
		mySessionDetails = session.getUserDetails();
		
		myLayout = (LinearLayout) findViewById(R.id.booking_details_topmost_layout);
		booking_id = (TextView) findViewById(R.id.booking_details_booking_id);
		triptype = (TextView) findViewById(R.id.booking_details_triptype);
		tripstatus = (TextView) findViewById(R.id.booking_details_status);
		pickLoc = (TextView) findViewById(R.id.booking_details_pickup_location);
		pickAdd = (TextView) findViewById(R.id.booking_details_pickup_address);
		dropLoc = (TextView) findViewById(R.id.booking_details_drop_location);
		pickDateTime = (TextView) findViewById(R.id.booking_details_datetime);
		driverName = (TextView) findViewById(R.id.booking_details_drivername);
		cabNumber = (TextView) findViewById(R.id.booking_details_cabdetails);
		totalKM = (TextView) findViewById(R.id.booking_details_totalkm);
		travelTime = (TextView) findViewById(R.id.booking_details_traveltime);
		totalFare = (TextView) findViewById(R.id.booking_details_totalfare);
		imageBookAgain = (ImageView) findViewById(R.id.booking_details_bookagain_icon);
		imageRateTrip = (ImageView) findViewById(R.id.booking_details_rating_icon);
		imageMailInvoice = (ImageView) findViewById(R.id.booking_details_mail_invoice_icon);
		bookAgainLabel = (TextView) findViewById(R.id.booking_details_bookagain_label);
		rateTripLabel = (TextView) findViewById(R.id.booking_details_rating_label);
		invoiceLabel = (TextView) findViewById(R.id.booking_details_mail_invoice_label);
		
		// The whole details area stays hidden until a response has been parsed, so the user never
		// sees the views before they are filled.
		myLayout.setVisibility(View.INVISIBLE);
		imageBookAgain.setVisibility(View.GONE);
		bookAgainLabel.setVisibility(View.GONE);
		imageBookAgain.setOnClickListener(this);
		imageRateTrip.setOnClickListener(this);
		imageMailInvoice.setOnClickListener(this);
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The fetch lives in onResume rather than onCreate, so details reload each time the
		// activity returns to the foreground, for example after coming back from
		// BadFeedbackDetails. Without a "Book_id" extra nothing is loaded and the layout stays
		// invisible.
		Intent locIntent = getIntent();
		Bundle locExtras = locIntent.getExtras();
		
		if(locExtras != null)
		{
			if(locExtras.containsKey("Book_id"))
			{
				// Offline, only an alert is shown: no task starts and the dialog is not opened.
				if(CommonUtilityClass.isConnectingToInternet(MySelectedBookingDetails.this))
				{
					dialog.setMessage("Please wait.");
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setIndeterminate(true);
					dialog.show();
					
					// The id goes to the task's constructor rather than to execute(), so
					// doInBackground ignores its varargs.
					GetSelectedTripDetails getDetails = new GetSelectedTripDetails(locExtras.getString("Book_id").toString());
					getDetails.execute();
				}
				else
				{
					CommonUtilityClass.showAlertDialog(MySelectedBookingDetails.this,
							getResources().getString(R.string.no_internet_title),
							getResources().getString(R.string.no_internet_msg),
							"true");
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismissing on pause and stop keeps the dialog from outliving the visible window; a task
		// still running will later find it not showing.
		if(dialog.isShowing())
		{
			dialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(dialog.isShowing())
		{
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.booking_details_bookagain_icon:
			// The text includes the "Booking ID: " prefix added when the details were filled, so
			// booking 42 toasts "Booking ID: 42".
			String oldBookingId = booking_id.getText().toString();
			Toast.makeText(getApplicationContext(), oldBookingId, Toast.LENGTH_SHORT).show();
			break;
		case R.id.booking_details_rating_icon:
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			// "Good" only thanks the user, while "Bad" forwards the same "Book_id" extra to
			// BadFeedbackDetails under the key "bookingid".
			alertDialog.setTitle("Trip Rating").setPositiveButton("Good", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.rating_thanks), Toast.LENGTH_SHORT).show();
				}
			}).setNegativeButton("Bad", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				
					Intent badIntent = new Intent(MySelectedBookingDetails.this, BadFeedbackDetails.class);
					badIntent.putExtra("bookingid", getIntent().getExtras().getString("Book_id").toString());
					startActivity(badIntent);
				}
			}).show();
			break;
		case R.id.booking_details_mail_invoice_icon:
			// Takes the id from the intent extra rather than the displayed text, so the id sent
			// carries no label prefix.
			if(CommonUtilityClass.isConnectingToInternet(MySelectedBookingDetails.this))
			{
				dialog.setMessage("Sending...");
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setIndeterminate(true);
				dialog.show();
				EmailInvoice emailinvoice = new EmailInvoice(getIntent().getExtras().getString("Book_id").toString());
				emailinvoice.execute();
			}
			else
			{
				CommonUtilityClass.showAlertDialog(MySelectedBookingDetails.this,
						getResources().getString(R.string.no_internet_title),
						getResources().getString(R.string.no_internet_msg),
						"true");
			}
			break;
		}
	}
	
	
	/**
	 * Posts the booking id and returns the raw response text; parsing happens in onPostExecute on
	 * the UI thread, where the views can be touched.
	 */
	private class GetSelectedTripDetails extends AsyncTask<String, String, String> {
		
	    private static final String fetch_list_url = "https://203.0.113.10/cabapp/get_selected_trip_details.php";
	    
	    FetchDataFromDB jsonParser = new FetchDataFromDB();
	    
	    private String bookingid;
	    
	    public GetSelectedTripDetails(String bookid) {

	    	bookingid = bookid;
	    }
	    
	    @Override
	    protected String doInBackground(String... params) {

	    	List<NameValuePair> params1 = new ArrayList<NameValuePair>();
	    	
	    	params1.add(new BasicNameValuePair("bookingid", bookingid));
	    	
	    	// FetchDataFromDB returns the body as a String, unlike the JSONParser used by
	    	// EmailInvoice, which returns a JSONObject; this body is parsed as a JSON array.
	    	String json = jsonParser.makeHttpRequest(fetch_list_url, "POST", params1);
	    	
	    	return json;
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	
	        try {
	        	
	        	resultData = new JSONArray(result);
	        	
	        	if(resultData != null || resultData.length() != 0)
	        	{
	        		// Every element writes into the same views, so if there are several objects
	        		// the last one's values are what stay on screen.
	        		for(int i=0; i<resultData.length(); i++){
	        		    JSONObject c = resultData.getJSONObject(i);
	        		    booking_id.setText("Booking ID: " + c.getString(BID));
	                    pickLoc.setText(c.getString(FROM));
	                    pickAdd.setText(c.getString(ADDRESS));
	                    dropLoc.setText(c.getString(TO));
	                    pickDateTime.setText(c.getString(DATE) + " @ " + c.getString(TIME));
	                    
	                    // A metered trip shows only cab and trip type, e.g. "Sedan/Metered"; any
	                    // other type adds package name and cost, e.g. "Sedan/Package/City4h/800".
	                    if(c.getString(TRIPTYPE).equals("Metered")) {
	                    	triptype.setText(c.getString(CABTYPE) + "/" + c.getString(TRIPTYPE));
	                    }
	                    else
	                    {
	                    	triptype.setText(c.getString(CABTYPE) + "/" + c.getString(TRIPTYPE) + "/" + c.getString(PACKNAME) + "/" + c.getString(PACKCOST));
	                    }
	                    // "settled" and "Done" both display as "Completed" and are the only
	                    // statuses that show invoice mailing and rating. Any other status is shown
	                    // as received, with both actions hidden.
	                    if(c.getString(STATUS).equals("settled") || c.getString(STATUS).equals("Done")) {
	                    	tripstatus.setText("Completed");
	                    	imageMailInvoice.setVisibility(View.VISIBLE);
	                    	invoiceLabel.setVisibility(View.VISIBLE);
	                    	imageRateTrip.setVisibility(View.VISIBLE);
	                    	rateTripLabel.setVisibility(View.VISIBLE);
		                }
	                    else
	                    {
	                    	tripstatus.setText(c.getString(STATUS));
	                    	imageMailInvoice.setVisibility(View.GONE);
	                    	invoiceLabel.setVisibility(View.GONE);
	                    	imageRateTrip.setVisibility(View.GONE);
	                    	rateTripLabel.setVisibility(View.GONE);
	                    }
	                    driverName.setText(c.getString(DRIVERNAME));
	                    cabNumber.setText(c.getString(CABNUMBER));
	                    // Short trips show the expected distance instead of the measured one
	                    if(Float.valueOf(c.getString(ACTKM)) < 5) {
	                    	// With actualkm "3.2" the tripkm value is displayed, while with "12"
	                    	// the measured 12 km is displayed; the fare shown is actualfare in
	                    	// both branches.
	                    	totalKM.setText(c.getString(EXPKM) + " km");
	                    	totalFare.setText("Rs." + c.getString(ACTFARE));
	                    }
	                    else
	                    {
	                    	totalKM.setText(c.getString(ACTKM) + " km");
	                    	totalFare.setText("Rs." + c.getString(ACTFARE));
	                    }
	        	    }
	        	}
	        	// The layout is revealed only while the dialog is still up. If onPause or onStop
	        	// dismissed it during the request, the views are filled but the layout keeps the
	        	// INVISIBLE state set in onCreate.
	        	if(dialog.isShowing()) {
					dialog.dismiss();
					myLayout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				// On a parse error the layout stays hidden and only a toast tells the user the
				// request could not be processed.
				e.printStackTrace();
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.could_not_process), Toast.LENGTH_SHORT).show();
			}
	        
	    }

	}
	
	/**
	 * Asks the server to mail the invoice for a booking to the logged-in user's address, then
	 * reports the server's message in a toast.
	 */
	public class EmailInvoice extends AsyncTask<String, String, String> {
	    
	    private static final String fetch_list_url = "https://203.0.113.10/cabapp/email_invoice_for_booking.php";
	    JSONParser jsonParser = new JSONParser();
	    private static final String RESPONSE_KEY = "success";
	    private static final String RESPONSE_MSG = "response";
	    
	    private String bookingid,emailid;
	    private String response,responseMsg;
	    
	    public EmailInvoice(String bookid) {

	    	bookingid = bookid;
	        // Read at construction, on the UI thread, from the session map loaded in onCreate.
	        emailid = mySessionDetails.get("emailid");
	    }
	    

	    @Override
	    protected String doInBackground(String... params) {

	    List<NameValuePair> params1 = new ArrayList<NameValuePair>();
	        
	        params1.add(new BasicNameValuePair("bid", bookingid));
	        params1.add(new BasicNameValuePair("eid",emailid));
	    
	    JSONObject json = jsonParser.makeHttpRequest(fetch_list_url, "POST", params1);
		    
	     try {
	            // A "success" value of 1 marks the mail as sent and any other value marks failure;
	            // in both cases the server's "response" text becomes the toast message.
	            if (json.getInt(RESPONSE_KEY) == 1) {
	                  
	                response = "OK";
	                responseMsg = json.getString(RESPONSE_MSG);
	            } else {
	                    
	                response = "NOTOK";
	                responseMsg = json.getString(RESPONSE_MSG);
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	            // On a parse error the message falls back to the generic string, and response
	            // keeps whatever it held; onPostExecute does not read it.
	            responseMsg = getResources().getString(R.string.could_not_process);
	        }
	        
	        return response;
	    }

	    @Override
	    protected void onPostExecute(String result) {
	        
	    	// Only responseMsg is shown; the OK/NOTOK result is not used to choose the message.
	    	dialog.dismiss();
	    	Toast.makeText(getApplicationContext(), responseMsg, Toast.LENGTH_SHORT).show();
	    }

	}
}
