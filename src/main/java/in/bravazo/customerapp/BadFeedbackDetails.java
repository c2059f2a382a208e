/*
 * Collects negative feedback for one booking and posts it to a server. The booking id comes from
 * the launching intent. The four radio groups, an optional late-by-minutes field and free text
 * form the answers. Submit runs validate_feedback, checks connectivity, shows the shared spinner
 * dialog and starts SubmitFeedback. SubmitFeedback sends every answer as form fields off the UI
 * thread and reads a JSON success flag. Back on the UI thread it dismisses the dialog, toasts the
 * server message and, only on success, returns to MyBookings.
 */
package in.bravazo.customerapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import in.bravazo.customerapp.commonclasses.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BadFeedbackDetails extends ActionBarActivity implements View.OnClickListener {
	
	/**
	 * Groups are read only by validate_feedback, to require one choice in each section before
	 * submitting.
	 */
	RadioGroup cabarrived_group, behaviour_group, condition_group, callcenter_group;
	/**
	 * Each button's checked state is posted as the string "true" or "false" rather than as a
	 * single group value.
	 */
	RadioButton cabOnTime, cabNoShow, cabLateBy, driverGood, driverBad, cabGood, cabBad, callGood, callBad;
	EditText cabLateMin;
	TextView lateUnit;
	Button submitBtn, cancelBtn;
	public String bookingid;
	EditText longMessage;
	/**
	 * Fixed rating sent as the travelquality field; this screen only ever reports a bad trip.
	 */
	private String tripRating = "BAD";
	/**
	 * Shown in onClick before the task starts and dismissed in SubmitFeedback.onPostExecute, so
	 * both must use this same instance.
	 */
	private ProgressDialog dialog;
	private String lateByMin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bad_feedback);
		dialog = new ProgressDialog(this);
		
		// The launching intent must carry a "bookingid" string extra; it identifies which booking
		// the feedback belongs to.
		bookingid = getIntent().getExtras().getString("bookingid").toString();
	
		cabarrived_group = (RadioGroup) findViewById(R.id.activity_bad_feedback_cabarrivalgroup);
		behaviour_group = (RadioGroup) findViewById(R.id.activity_bad_feedback_driverbehaviourgroup);
		condition_group = (RadioGroup) findViewById(R.id.activity_bad_feedback_cabconditiongroup);
		callcenter_group = (RadioGroup) findViewById(R.id.activity_bad_feedback_csrresponsegroup);
		cabOnTime = (RadioButton) findViewById(R.id.activity_bad_feedback_cabarrived_ontime);
		cabNoShow = (RadioButton) findViewById(R.id.activity_bad_feedback_cabarrived_noshow);
		cabLateBy = (RadioButton) findViewById(R.id.activity_bad_feedback_cabarrived_late);
		cabLateMin = (EditText) findViewById(R.id.activity_bad_feedback_cabarrived_latebyMin);
		lateUnit = (TextView) findViewById(R.id.activity_bad_feedback_latetimeunit);
		// The minutes input and its unit label start hidden and appear only when the "late" option
		// is clicked.
		cabLateMin.setVisibility(View.GONE);
		lateUnit.setVisibility(View.GONE);
		
		driverGood = (RadioButton) findViewById(R.id.activity_bad_feedback_driverbehaviour_good);
		driverBad = (RadioButton) findViewById(R.id.activity_bad_feedback_driverbehaviour_bad);
		cabGood = (RadioButton) findViewById(R.id.activity_bad_feedback_cabcondition_good);
		cabBad = (RadioButton) findViewById(R.id.activity_bad_feedback_cabcondition_bad);
		callGood = (RadioButton) findViewById(R.id.activity_bad_feedback_csrresponse_good);
		callBad = (RadioButton) findViewById(R.id.activity_bad_feedback_csrresponse_bad);
		longMessage = (EditText) findViewById(R.id.activity_bad_feedback_complaint_content);
		submitBtn = (Button) findViewById(R.id.activity_bad_feedback_submitbtn);
		cancelBtn = (Button) findViewById(R.id.activity_bad_feedback_cancelbtn);
		
		cabOnTime.setOnClickListener(this);
		cabNoShow.setOnClickListener(this);
		cabLateBy.setOnClickListener(this);
		
		driverGood.setOnClickListener(this);
		driverBad.setOnClickListener(this);
		cabGood.setOnClickListener(this);
		cabBad.setOnClickListener(this);
		callGood.setOnClickListener(this);
		callBad.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
	}
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch(id) {
		case R.id.activity_bad_feedback_cabarrived_ontime:
			// Hiding the minutes field does not clear its text, and doInBackground still posts
			// that text as latetime.
			cabLateMin.setVisibility(View.GONE);
			lateUnit.setVisibility(View.GONE);
			break;
			
		case R.id.activity_bad_feedback_cabarrived_noshow:
			cabLateMin.setVisibility(View.GONE);
			lateUnit.setVisibility(View.GONE);
			break;
			
		case R.id.activity_bad_feedback_cabarrived_late:
			cabLateMin.setVisibility(View.VISIBLE);
			lateUnit.setVisibility(View.VISIBLE);
			// The value actually posted is read again from cabLateMin in doInBackground, after the
			// user has typed.
			lateByMin = cabLateMin.getText().toString();
			break;
			
		case R.id.activity_bad_feedback_submitbtn:
			// Returns "OK" or the question text for the first unanswered section.
			String status = validate_feedback();
			
			if(status.equals("OK")) {
				// Pressed colours are applied before the network check and are not reset on
				// failure.
				submitBtn.setBackgroundColor(getResources().getColor(R.color.button_pressed_bg_color));
				submitBtn.setTextColor(getResources().getColor(R.color.button_pressed_text_color));
				boolean networkStatus = CommonUtilityClass.isConnectingToInternet(this);
				if(networkStatus) {
					dialog.setMessage("Submitting...");
    				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    				dialog.setIndeterminate(true);
    				dialog.show();
    				
    				SubmitFeedback feedback = new SubmitFeedback();
					// The task runs doInBackground on a worker thread; the dialog shown above is
					// dismissed only in onPostExecute.
					feedback.execute();
				}
				else {
					CommonUtilityClass.showAlertDialog(this, getResources().getString(R.string.no_internet_title), 
							getResources().getString(R.string.no_internet_msg), "true");
				}
			}
			else {
				CommonUtilityClass.showAlertDialog(this, getResources().getString(R.string.validation_title), status, "true");
			}
			
			
			break;
			
		case R.id.activity_bad_feedback_cancelbtn:
			// Cancel discards the form, opens MyBookings and finishes this activity so Back does
			// not return to it.
			cancelBtn.setBackgroundColor(getResources().getColor(R.color.button_pressed_bg_color));
			cancelBtn.setTextColor(getResources().getColor(R.color.button_pressed_text_color));
			Intent backIntent = new Intent(BadFeedbackDetails.this, MyBookings.class);
			startActivity(backIntent);
			finish();
			break;
		}
		
	}
	
	/**
	 * Checks run in a fixed order and the first failure wins; -1 is RadioGroup's value for no
	 * selection. Example: with "late" picked and the minutes field empty, the minutes question is
	 * returned even when later groups are also unanswered.
	 */
	private String validate_feedback() {
		String msg = "OK";
		
		if(cabarrived_group.getCheckedRadioButtonId() == -1) {
    		msg = "Did cab arrived on time?";
    	}
		else if(cabarrived_group.getCheckedRadioButtonId() == R.id.activity_bad_feedback_cabarrived_late
				&& cabLateMin.getText().toString().equals("")) {
    		msg = "By how many minutes cab was late?";
    	}
    	
    	else if(behaviour_group.getCheckedRadioButtonId() == -1) {
    		msg = "How was chauffeur behaviour?";
    	}
    	else if(condition_group.getCheckedRadioButtonId() == -1) {
    		msg = "How was you cab?";
    	}
    	else if(callcenter_group.getCheckedRadioButtonId() == -1) {
    		msg = "How was the call center response?";
    	}
    	
	return msg;
	}
	 /**
	  * Inner, non-static task so it can read the activity's views, bookingid and dialog directly.
	  */
	 public class SubmitFeedback extends AsyncTask <String, String, String> {
		 private String response;
		 private String responseMsg;
		 private static final String fetch_list_url = "https://203.0.113.10/bravazo/insert_driver_feedback.php";
	    	
	    	/**
	    	 * Integer 1 under "success" means accepted; the text under "response" is shown to the
	    	 * user either way.
	    	 */
	    	private static final String RESPONSE_KEY = "success";
	    	private static final String RESPONSE_MSG = "response";
	    	JSONParser jsonParser = new JSONParser();
	    	
		 @Override
			protected String doInBackground(String... params) {
			 // Fields are sent in this order as name/value pairs; the checked states become
			 // "true"/"false" through String.valueOf.
			 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			 nameValuePairs.add(new BasicNameValuePair("bookingid",bookingid));
				nameValuePairs.add(new BasicNameValuePair("source","MobileApp"));
				nameValuePairs.add(new BasicNameValuePair("travelquality",tripRating));
				nameValuePairs.add(new BasicNameValuePair("drivercalled","Yes"));
				nameValuePairs.add(new BasicNameValuePair("ontimeradiobtn",String.valueOf(cabOnTime.isChecked())));
				nameValuePairs.add(new BasicNameValuePair("lateradiobtn",String.valueOf(cabLateBy.isChecked())));
				nameValuePairs.add(new BasicNameValuePair("noshowradiobtn",String.valueOf(cabNoShow.isChecked())));
				nameValuePairs.add(new BasicNameValuePair("latetime",cabLateMin.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("goodbehaviourradiobtn",String.valueOf(driverGood.isChecked())));
				nameValuePairs.add(new BasicNameValuePair("badbehaviourradiobtn",String.valueOf(driverBad.isChecked())));
				nameValuePairs.add(new BasicNameValuePair("goodbcabradiobtn",String.valueOf(cabGood.isChecked())));
				nameValuePairs.add(new BasicNameValuePair("badcabradiobtn",String.valueOf(cabBad.isChecked())));				
				nameValuePairs.add(new BasicNameValuePair("goodmeterradiobtn",String.valueOf(cabOnTime.isChecked())));
				nameValuePairs.add(new BasicNameValuePair("badmeterradiobtn",String.valueOf(cabOnTime.isChecked())));
				nameValuePairs.add(new BasicNameValuePair("goodcallcenterradiobtn",String.valueOf(callGood.isChecked())));
				nameValuePairs.add(new BasicNameValuePair("badcallcenterradiobtn",String.valueOf(callBad.isChecked())));
				// Description is optional and may be sent as an empty string.
				nameValuePairs.add(new BasicNameValuePair("description",longMessage.getText().toString()));
				
				JSONObject json = jsonParser.makeHttpRequest(fetch_list_url, "POST", nameValuePairs);
				try {
		    		// getInt and getString throw JSONException when a key is missing or of the
		    		// wrong type. Example: {"success":0,"response":"x"} gives NOTOK with message
		    		// "x".
		    		if (json.getInt(RESPONSE_KEY) == 1) {
		    			response = "OK";
		    			responseMsg = json.getString(RESPONSE_MSG);
		    			
		    		} else {
		    			response = "NOTOK";
		    			responseMsg = json.getString(RESPONSE_MSG);
		    		}
		    	} catch (JSONException e) {
		    		e.printStackTrace();
		    		// In this path response keeps its default null, which onPostExecute treats as
		    		// a failure.
		    		responseMsg = getResources().getString(R.string.could_not_process);
		    	}
			return response;
		 }
		 protected void onPostExecute(String result) {
			 dialog.dismiss();
			 Toast.makeText(getApplicationContext(), responseMsg, Toast.LENGTH_SHORT).show();
			 // On any non-"OK" result the user stays on the form and can submit again.
			 if (!"OK".equals(result)) {
				 return;
			 }
			 Intent backIntent = new Intent(BadFeedbackDetails.this, MyBookings.class);
				startActivity(backIntent);
				finish();
		 }
	 }
	 

}
