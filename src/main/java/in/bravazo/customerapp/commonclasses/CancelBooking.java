/*
 * Sends a cancellation request for one booking on a background thread and shows the server's
 * message as a toast. The two constructors decide what happens after a successful cancellation:
 * the shorter one opens CabAvailability, and the one taking two views hides both views instead.
 */
package in.bravazo.customerapp.commonclasses;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import in.bravazo.customerapp.CabAvailability;
import in.bravazo.customerapp.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelBooking extends
AsyncTask<String, String, String> {
private String myBookingid;
private String response;
/**
 * Set only when the server answers with success 1; while it is false, onPostExecute shows the
 * toast and stops.
 */
private boolean cancelled = false;

private View trackView;
private View cancelView;
private Context context;
private boolean disableBtn=false;
private ProgressDialog dialog;
// All JSON node names
private static final String KEY = "success";
private static final String MSG = "message";

JSONParser jsonParser = new JSONParser();

JSONObject json;
private static final String fetch_list_url = "https://203.0.113.10/bravazo/cancel_selected_booking.php";


public CancelBooking(Context context, String bid ) {
	this.myBookingid = bid;
	this.context = context;
	this.disableBtn=false;
}

public CancelBooking(Context context, String bid, View cancelView, View trackView) {
	this.myBookingid = bid;
	this.context = context;
	this.cancelView = cancelView;
	this.trackView = trackView;
	this.disableBtn=true;
}


protected String doInBackground(String... params) {

	// Building Parameters
	List<NameValuePair> params1 = new ArrayList<NameValuePair>();
	// The server expects the booking id under "bookingid".
	params1.add(new BasicNameValuePair("bookingid", this.myBookingid));

	// getting JSON string from URL
	json = jsonParser.makeHttpRequest(fetch_list_url, "POST",
			params1);
	try {
		// Checking for SUCCESS TAG
		int success = json.getInt(KEY);
		if (success == 1) {
			cancelled = true;
			response = "OK";
			// The toast shows the server's "message" text for both accepted and refused
			// cancellations.
			response = json.getString(MSG);
		} else {
			response = json.getString(MSG);
		}
	} catch (JSONException e) {
		e.printStackTrace();
		// A malformed or incomplete reply is reported with the could_not_process string.
		response = context.getResources().getString(R.string.could_not_process);
	}
	return response;
}

@Override
protected void onPostExecute(String result) {

	Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
	// a refused or failed cancellation leaves the booking, and its buttons, as they are
	if (!cancelled) {
		return;
	}
	
	if (this.disableBtn) {
		
		this.cancelView.setVisibility(View.GONE);
		this.trackView.setVisibility(View.GONE);

	} else {
		Intent intent = new Intent(this.context, CabAvailability.class);
		// NEW_TASK is needed because the context may be an application context rather than an
		// activity, as when TrackMyCab passes getApplicationContext().
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}

}
