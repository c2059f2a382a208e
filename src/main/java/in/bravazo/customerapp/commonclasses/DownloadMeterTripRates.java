/*
 * Downloads fare rates for a cab type and city and saves each returned rate set in its own
 * preferences file through MeterRateSharedPref. onHandleIntent copies the "seating_cabtype" and
 * "city" extras into fields, prepares a broadcast intent and starts getMeterRates. That task posts
 * both values to the server, parses the reply as a JSON array and writes one preferences file per
 * entry, chosen by the entry's filename and capacity. The broadcast goes out only after the loop
 * finishes; a parse error stops processing and sends nothing.
 */
package in.bravazo.customerapp.commonclasses;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadMeterTripRates extends IntentService {

	/**
	 * Action of the completion broadcast, which is sent with the default category.
	 */
	public static final String ACTION_DownloadMeterTripRates = "in.bravazo.customerapp.commonclasses.METER_RESPONSE";
	public static final String SERVICE_RESPONSE = "in.bravazo.customerapp.commonclasses.service_response";
	public static final String CABNAME = "nameofcab";
	public static final String CITYNAME = "nameofcity";

	ArrayList<HashMap<String, String>> tripsList;
	Intent intentResponse;
	JSONArray resultData = null;

	JSONParser myParser = new JSONParser();
	
	String extraOut, _cityname;
	public String _cabname;
	MeterRateSharedPref meterRatePref;
	

	public DownloadMeterTripRates() {
		super("DownloadMeterTripRates");
		
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Gets data from the incoming Intent

		_cabname = intent.getStringExtra("seating_cabtype");
		_cityname = intent.getStringExtra("city");

		// Create a new Intent to broadcast a results Intent
		intentResponse = new Intent();
		// Sets the action for this Intent
		intentResponse.setAction(ACTION_DownloadMeterTripRates);
		// Sets the category for this Intent
		intentResponse.addCategory(Intent.CATEGORY_DEFAULT);

		// The response extra is always "Done" and is set before the download starts; receivers see
		// it only when sendBroadcast runs after the rates are stored.
		intentResponse.putExtra(SERVICE_RESPONSE, "Done");

		// onHandleIntent returns right after execute(), so the download and storage happen later
		// in the AsyncTask, which reads _cabname and _cityname from the service's fields.
		getMeterRates getRates = new getMeterRates();
		getRates.execute();

	}

	private class getMeterRates extends AsyncTask<String, String, String> {

		private static final String fetch_list_url = "https://203.0.113.10/bravazo/get_meterrates.php";

		// tags
		private static final String CABTYPE = "cabtype";
		private static final String CAPACITY = "capacity";
		private static final String FILENAME = "filename";
		private static final String MINKMDAY = "minkmday";
		private static final String MINFAREDAY = "minfareday";
		private static final String RATEPERKMDAY = "rateperkmday";
		private static final String MINKMNIGHT = "minkmnight";
		private static final String MINFARENIGHT = "minfarenight";
		private static final String RATEPERKMNIGHT = "rateperkmnight";
		private static final String WAITING = "waiting";
		private static final String CANCELLATION = "cancellation";
		private static final String LUGGAGE = "luggage";
		private static final String ACSURCHARGE = "acsurcharge";
		public static final String UPDATEDON = "updatedon";

		/**
		 * FetchDataFromDB hands back the raw reply as a string, which onPostExecute parses itself.
		 */
		FetchDataFromDB jsonParser = new FetchDataFromDB();

		@Override
		protected String doInBackground(String... params) {

			// Building Parameters
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();

			// sending data through http request
			params1.add(new BasicNameValuePair(CABNAME, _cabname));
			// Both values are sent under the public CABNAME and CITYNAME keys.
			params1.add(new BasicNameValuePair(CITYNAME, _cityname));

			String json = jsonParser.makeHttpRequest(fetch_list_url, "POST",
					params1);

			return json;

		}

		@Override
		protected void onPostExecute(String json) {

			try {

				// The reply must be a JSON array; anything else throws JSONException, and no
				// broadcast is sent.
				resultData = new JSONArray(json);

				if (resultData != null || resultData.length() != 0) {

					for (int i = 0; i < resultData.length(); i++) {
						// getString throws when a key is missing, which ends the loop; entries
						// stored before that point stay stored.
						JSONObject c = resultData.getJSONObject(i);

						// Storing each json item in variable
						String file = c.getString(FILENAME);
						String seat = c.getString(CAPACITY);
					
						// Each entry gets its own preferences file named by filename plus
						// capacity; for example, "Metered" and "4" give "Metered4", so rates for
						// different seat counts do not overwrite each other.
						String prefFileName = file+seat;
						
						meterRatePref = new MeterRateSharedPref(
								DownloadMeterTripRates.this
										.getApplicationContext(),
								prefFileName);

						// filename selects the storage layout: "Metered" also keeps updatedon,
						// "Package" keeps the same rate fields without it, and "Mumbaicity" keeps
						// only the day and night minimums, the day rate per km and luggage.
						if (file.equals("Metered")) {

							meterRatePref.createMeterSharedPref(
									c.getString(UPDATEDON),
									c.getString(FILENAME),
									c.getString(CABTYPE),
									c.getString(CAPACITY),
									c.getString(MINKMDAY),
									c.getString(MINFAREDAY),
									c.getString(RATEPERKMDAY),
									c.getString(MINKMNIGHT),
									c.getString(MINFARENIGHT),
									c.getString(RATEPERKMNIGHT),
									c.getString(WAITING),
									c.getString(CANCELLATION),
									c.getString(LUGGAGE),
									c.getString(ACSURCHARGE));

						} else if (file.equals("Package")) {

							meterRatePref.createPackageSharedPref(
									c.getString(FILENAME),
									c.getString(CABTYPE),
									c.getString(CAPACITY),
									c.getString(MINKMDAY),
									c.getString(MINFAREDAY),
									c.getString(RATEPERKMDAY),
									c.getString(MINKMNIGHT),
									c.getString(MINFARENIGHT),
									c.getString(RATEPERKMNIGHT),
									c.getString(WAITING),
									c.getString(CANCELLATION),
									c.getString(LUGGAGE),
									c.getString(ACSURCHARGE));

						} else if (file.equals("Mumbaicity")) {

							meterRatePref.createMumbaiSharedPref(
									c.getString(FILENAME),
									c.getString(CABTYPE),
									c.getString(CAPACITY),
									c.getString(MINKMDAY),
									c.getString(MINFAREDAY),
									c.getString(RATEPERKMDAY),
									c.getString(MINKMNIGHT),
									c.getString(MINFARENIGHT),
									c.getString(LUGGAGE));

						} else {

							// An unrecognised filename is shown in a toast, and no create method
							// is called for that entry.
							Toast.makeText(getBaseContext(),
									"Unknown - " + file, Toast.LENGTH_LONG)
									.show();
						}

					}
				}
				// Broadcasts the Intent to receivers in this application, once the rates are stored.
				sendBroadcast(intentResponse);

			} catch (JSONException e) {

				// On a parse error only the stack trace is printed, and receivers get no
				// broadcast.
				e.printStackTrace();
			}

		}

	}
}
