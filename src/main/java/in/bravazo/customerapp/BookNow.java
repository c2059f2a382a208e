/*
 * Confirms an immediate cab booking from trip details that earlier screens stored in
 * BookingDetailsSharedPrefs, together with the user held by SessionManagement. onCreate splits the
 * stored pickup time into hour, minute and AM/PM parts and shows the trip. Tapping a location
 * opens SearchCityLocations to change it. Confirm validates the shown fields, checks connectivity
 * and runs SubmitBooking, which posts the booking. On success, onPostExecute opens BookNowCounter
 * with the returned booking id and clears the stored trip. Cancel blanks both locations and
 * returns to CabAvailability.
 */
package in.bravazo.customerapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import in.bravazo.customerapp.commonclasses.BookingDetailsSharedPrefs;
import in.bravazo.customerapp.commonclasses.JSONParser;
import in.bravazo.customerapp.commonclasses.SessionManagement;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BookNow extends Activity implements View.OnClickListener {
	BookingDetailsSharedPrefs tripPref;
	TextView tv_plocation, tv_dlocation, tv_pdatetime, tv_cabtype;
	SessionManagement session;
	Button btn_confirm, btn_cancel;
	/**
	 * Both maps are loaded once in onCreate and later read by SubmitBooking on its worker thread.
	 */
	private HashMap<String, String> sessionDetails, tripDetails;
	private ProgressDialog dialog;
	private String zone;
	private String hour;
	private String minute;
	private Handler myHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_now);
		
		tripPref = new BookingDetailsSharedPrefs(getApplicationContext());
		tripDetails = tripPref.getTripDetails();
		
		//Set UI
				session = new SessionManagement(getApplicationContext());
				
				sessionDetails = session.getUserDetails();
				dialog = new ProgressDialog(this);
				
				tv_plocation = (TextView) findViewById(R.id.activity_book_now_pickup_location);
				tv_dlocation = (TextView) findViewById(R.id.activity_book_now_drop_location);
				tv_pdatetime = (TextView) findViewById(R.id.activity_book_now_pickup_datetime);
				tv_cabtype = (TextView) findViewById(R.id.activity_book_now_cabtype_details);
				btn_confirm = (Button) findViewById(R.id.activity_book_now_confirm);
				btn_cancel = (Button) findViewById(R.id.activity_book_now_cancel);
				
				// picktime must look like "09:45 PM": split(":") gives "09" and "45 PM", and
				// splitting the second part on whitespace gives "45" and "PM". A value without the
				// colon or the space throws ArrayIndexOutOfBoundsException here.
				String[] timeParts = tripDetails.get("picktime").split(":");
				hour = timeParts[0];
				minute = timeParts[1].split("\\s")[0];
				zone = timeParts[1].split("\\s")[1];
				
				tv_plocation.setText(tripDetails.get("pickloc"));
				tv_dlocation.setText(tripDetails.get("droploc"));
				tv_cabtype.setText(tripDetails.get("cabtype"));
				// Shown as date, " @ ", then the original time text.
				tv_pdatetime.setText(tripDetails.get("pickdate")+" @ "+tripDetails.get("picktime"));
				
				tv_plocation.setOnClickListener(this);
				tv_dlocation.setOnClickListener(this);
				btn_confirm.setOnClickListener(this);
				btn_cancel.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		// Back always goes to CabAvailability and finishes, rather than popping the back stack.
		Intent backIntent = new Intent(BookNow.this, CabAvailability.class);
		startActivity(backIntent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id) {
			case R.id.activity_book_now_pickup_location:
				Intent searchPickupLocIntent = new Intent(BookNow.this, SearchCityLocations.class);
				// The extra keys are used exactly as spelled; "FROM"/"TO" select which location is
				// being searched and "NOW" marks the booking kind.
				searchPickupLocIntent.putExtra("reqeustFor", "FROM");
				searchPickupLocIntent.putExtra("bookingFor", "NOW");
				startActivity(searchPickupLocIntent);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				break;
				
			case R.id.activity_book_now_drop_location:
				Intent searchDropLocIntent = new Intent(BookNow.this, SearchCityLocations.class);
				searchDropLocIntent.putExtra("reqeustFor", "TO");
				searchDropLocIntent.putExtra("bookingFor", "NOW");
				startActivity(searchDropLocIntent);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				break;
				
			case R.id.activity_book_now_confirm:
				btn_confirm.setTextColor(getResources().getColor(R.color.button_pressed_text_color));
				btn_confirm.setBackgroundColor(getResources().getColor(R.color.button_pressed_bg_color));
				// Validation checks the displayed TextViews, not the stored trip map that is
				// actually posted.
				String output = validateFields();
				if(output.equals("OK")) {
					boolean internetStatus = CommonUtilityClass.isConnectingToInternet(this);
					if(internetStatus) {
						dialog.setMessage("Processing your request...");
        				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        				dialog.setIndeterminate(true);
        				dialog.show();
        				SubmitBooking newBooking = new SubmitBooking();
        				newBooking.execute();
					}
					else {
						CommonUtilityClass.showAlertDialog(this, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_msg), "true");
					}
				}
				else {
					CommonUtilityClass.showAlertDialog(this, getResources().getString(R.string.validation_title), output, "error");
				}
				
				break;
				
			case R.id.activity_book_now_cancel:
				btn_cancel.setTextColor(getResources().getColor(R.color.button_pressed_text_color));
				btn_cancel.setBackgroundColor(getResources().getColor(R.color.button_pressed_bg_color));
				// Blanking both locations before leaving means CabAvailability's next trip starts
				// without them.
				tripPref.updateTripSharedPref("pickloc", ""); tripPref.updateTripSharedPref("droploc", "");
				Intent backIntent = new Intent(BookNow.this, CabAvailability.class);
				startActivity(backIntent);
				finish();
				break;
		}
	}
	
	private String validateFields() {
		String msg = "OK";
		// Fields are checked in order pickup, drop, cab type; only the first missing one is
		// reported.
		if(tv_plocation.getText().toString().equals(null) || tv_plocation.getText().toString().equals("")){
			msg = "Pickup location required.";
		}
		else if(tv_dlocation.getText().toString().equals(null) || tv_dlocation.getText().toString().equals("")){
			msg = "Drop location required.";
		}
		else if(tv_cabtype.getText().toString().equals(null) || tv_cabtype.getText().toString().equals("")){
			msg = "Please choose trip type.";
		}
		
		return msg;
	}
	
	/**
	 * Converts 24-hour input to "hh:mm AM/PM" with zero padding. Examples: (0,5) gives "12:05 AM",
	 * (12,0) gives "12:00 PM", (13,30) gives "01:30 PM". The ':' char is appended as text because
	 * newHour is already a String.
	 */
	private String updateTime(int hours, int mins) {

        String timeSet = "";
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12) {
            timeSet = "PM";
        }else{
            timeSet = "AM";
        }

        String newHour = "";

        if (hours < 10)
            newHour = "0" + hours;
        else
            newHour = String.valueOf(hours);

        String minutes = "";
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);

        String aTime = newHour + ':' + minutes + " " + timeSet;

        return aTime;
	}

	/**
	 * Inner task that reads sessionDetails, tripDetails and the parsed time parts of the enclosing
	 * activity.
	 */
	public class SubmitBooking extends AsyncTask <String, String, String> {
		private String response, responseMsg, bid;
		private static final String fetch_list_url = "https://203.0.113.10/bravazo/submit_booking_temp.php";
		private static final String RESPONSE_KEY = "success";
		/**
		 * On success the reply must also hold a "message" string and a "bookingid" string, or a
		 * JSONException skips the rest.
		 */
		private static final String RESPONSE_MSG = "message";
		private static final String BOOKID = "bookingid";
    	JSONParser jsonParser = new JSONParser();
		
		@Override
		protected String doInBackground(String... arg0) {
			// Building Parameters
		    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		    // The session's userid is sent as the mobile number.
		    nameValuePairs.add(new BasicNameValuePair("mobileno", sessionDetails.get("userid")));
		    nameValuePairs.add(new BasicNameValuePair("name", sessionDetails.get("fullname")));
		    nameValuePairs.add(new BasicNameValuePair("cemail", sessionDetails.get("emailid")));
		    nameValuePairs.add(new BasicNameValuePair("datepicker", tripDetails.get("pickdate")));
		    nameValuePairs.add(new BasicNameValuePair("hrs", hour));
		    nameValuePairs.add(new BasicNameValuePair("minutes", minute));
		    nameValuePairs.add(new BasicNameValuePair("ampm", zone));
		    // Pickup coordinates come from the stored current location, not from the chosen pickup
		    // text.
		    nameValuePairs.add(new BasicNameValuePair("picklat", tripDetails.get("curlat")));
		    nameValuePairs.add(new BasicNameValuePair("picklong", tripDetails.get("curlong")));
		    nameValuePairs.add(new BasicNameValuePair("pickuplocation", tripDetails.get("pickloc")));
		    nameValuePairs.add(new BasicNameValuePair("droplocation", tripDetails.get("droploc")));
		    nameValuePairs.add(new BasicNameValuePair("pickupaddress2", ""));
		    nameValuePairs.add(new BasicNameValuePair("pickupaddress1", tripDetails.get("pickadd")));
		    nameValuePairs.add(new BasicNameValuePair("radiocabtype", tripDetails.get("cabtype")));
		    // Fixed values mark a metered, book-now trip with no package or return leg.
		    nameValuePairs.add(new BasicNameValuePair("triptype", "Metered"));
		    nameValuePairs.add(new BasicNameValuePair("package", ""));
		    nameValuePairs.add(new BasicNameValuePair("packcost", ""));
		    nameValuePairs.add(new BasicNameValuePair("isreturntrip", ""));
		    nameValuePairs.add(new BasicNameValuePair("bookingtype", "Now"));
		    
		    JSONObject json = jsonParser.makeHttpRequest(fetch_list_url, "POST", nameValuePairs);
				try {
		    		// Only success == 1 yields "OK". A JSONException leaves response null, which
		    		// onPostExecute handles like a failure.
		    		if (json.getInt(RESPONSE_KEY) == 1) {
		    			response = "OK";
		    			responseMsg = json.getString(RESPONSE_MSG);
		    			bid = json.getString(BOOKID);
		    		} else {
		    			response = "NOTOK";
		    		}
		    	} catch (JSONException e) {
		    		e.printStackTrace();
		    	}
			return response;
		}
		
		protected void onPostExecute(String result) {
			// isShowing guards dismissing a dialog that is no longer visible.
			if(dialog.isShowing()) {
				dialog.dismiss();
			}
			// Reads the field rather than result; both hold the same value returned from
			// doInBackground.
			if("OK".equals(response)) {
				Intent countIntent = new Intent(BookNow.this, BookNowCounter.class);
				// BookNowCounter reads the id under the key "Bookingid" with a capital B.
				countIntent.putExtra("Bookingid", bid);
				startActivity(countIntent);
				
				//Clearing MyBookingDetails shared preferences
				tripPref.logoutUser();
				// Builds the path of the preferences XML file under the app's data directory so
				// the file itself is removed after clearing.
				String PREF_NAME = "MyBookingDetails.xml";
				File myBookingSharedPref = new File(getApplicationInfo().dataDir+"/shared_prefs/" + PREF_NAME);
				if(myBookingSharedPref.exists()) {
					myBookingSharedPref.delete();
				}
			}
			else {
				// Failures show only a generic message; the server's reply text is not displayed
				// here.
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.could_not_process), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
