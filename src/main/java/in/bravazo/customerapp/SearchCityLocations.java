/*
 * Lets the user choose a pickup or drop location, either by typing into an auto-complete box
 * filled from a server list of Pune locations or by tapping a saved favourite. onCreate reads the
 * caller's extras and loads the favourites. It also starts a background fetch whose result becomes
 * the auto-complete adapter, and onResume rebuilds the favourites list. Each selection path writes
 * the chosen place into the trip preferences under pickloc or droploc and adds it as an extra. It
 * then opens BookNow, BookLater or CabAvailability according to bookingType and finishes, so this
 * screen never stays on the back stack.
 */
package in.bravazo.customerapp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import in.bravazo.customerapp.commonclasses.BookingDetailsSharedPrefs;
import in.bravazo.customerapp.commonclasses.FavoriteSharedPref;
import in.bravazo.customerapp.commonclasses.FetchDataFromDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCityLocations extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	AutoCompleteTextView searchLocation;
	ListView myFavList;
	ImageView eraseLoc;
	/**
	 * Defaults to "NOTHING" when the caller sends no request extra; then neither the FROM nor the
	 * TO branch matches, and a selection only navigates without storing a location.
	 */
	String requestType = "NOTHING";
	/**
	 * Empty or any value other than "NOW" or "LATER" routes every exit to CabAvailability.
	 */
	String bookingType = "";
	Intent backIntent = null;
	BookingDetailsSharedPrefs tripPref;
	FavoriteSharedPref favSharedPref;
	/**
	 * Read once in onCreate and reused by each onResume; only its values are shown in the list.
	 */
	HashMap<String, String> favHash;

	public ArrayAdapter<String> placesAdapter;
	/**
	 * Backs the favourites list, so a tapped row's position indexes straight into it.
	 */
	ArrayList<String> items = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_search);

		searchLocation = (AutoCompleteTextView) findViewById(R.id.activity_location_sarch_location_value);
		myFavList = (ListView) findViewById(R.id.activity_location_search_favlist);
		tripPref = new BookingDetailsSharedPrefs(getApplicationContext());

		favSharedPref = new FavoriteSharedPref(
				getApplicationContext());
		favHash = favSharedPref.getAllValues();

		Intent locIntent = getIntent();
		Bundle locExtras = locIntent.getExtras();
		if (locExtras != null) {
			// The key must match the one the calling screen puts into the Intent, character for
			// character.
			if (locExtras.containsKey("reqeustFor")) {
				requestType = locExtras.getString("reqeustFor");
			}
			if (locExtras.containsKey("bookingFor")) {
				bookingType = locExtras.getString("bookingFor");
			}
		}

			// Without a connection no adapter is ever set on the auto-complete box, so typing
			// shows no suggestions, though favourites still work.
			if (CommonUtilityClass.isConnectingToInternet(this)) {
				GetCityLocations getLocations = new GetCityLocations("Pune");
				getLocations.execute();
			} else {
				CommonUtilityClass.showAlertDialog(SearchCityLocations.this,
						getResources().getString(R.string.no_internet_title), getResources()
								.getString(R.string.no_internet_msg), "true");
			}

			// Registered whether or not the fetch started, so a suggestion tap is handled by
			// onItemClick below.
			searchLocation.setOnItemClickListener(this);
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared first so repeated resumes do not append the same favourites again.
		items.clear();
		// HashMap iteration order is unspecified, so the favourites may appear in a different
		// order than they were saved.
		for (Map.Entry<String, String> entry : favHash.entrySet()) {
			items.add(entry.getValue());
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.custom_small_font_listview, items);
		myFavList.setAdapter(dataAdapter);
		myFavList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				final String location = items.get(position);
				if (bookingType.equals("NOW")) {
					backIntent = new Intent(SearchCityLocations.this, BookNow.class);
				} else if (bookingType.equals("LATER")) {
					backIntent = new Intent(SearchCityLocations.this, BookLater.class);
				} else {
					backIntent = new Intent(SearchCityLocations.this, CabAvailability.class);
				}

				if (requestType.equals("FROM")) {
					tripPref.updateTripSharedPref("pickloc",location);
					backIntent.putExtra("pickuplocation", location);
				} else if (requestType.equals("TO")) {
					tripPref.updateTripSharedPref("droploc",location);
					backIntent.putExtra("droplocation", location);
				}
				startActivity(backIntent);
				finish();
			}

		});
	}
		/**
		 * Handles a tap on an auto-complete suggestion; it reads the box's text, which the widget
		 * has just replaced with the chosen suggestion.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String location = searchLocation.getText()
					.toString();

			// For NOW and LATER bookings the stored current coordinates and pickup address are
			// blanked before leaving, which the favourites path does not do; the CabAvailability
			// path keeps them.
			if (bookingType.equals("NOW")) 
			{
				tripPref.updateTripSharedPref("curlat","");
				tripPref.updateTripSharedPref("curlong", "");
				tripPref.updateTripSharedPref("pickadd", "");
				
				backIntent = new Intent(SearchCityLocations.this, BookNow.class);
			} else if (bookingType.equals("LATER")) 
			{
				tripPref.updateTripSharedPref("curlat","");
				tripPref.updateTripSharedPref("curlong", "");
				tripPref.updateTripSharedPref("pickadd", "");

				backIntent = new Intent(SearchCityLocations.this, BookLater.class);
			} else {
				backIntent = new Intent(SearchCityLocations.this, CabAvailability.class);
			}

			if (requestType.equals("FROM")) {
				tripPref.updateTripSharedPref("pickloc",location);
				backIntent.putExtra("pickuplocation", location);
			} else if (requestType.equals("TO")) {
				tripPref.updateTripSharedPref("droploc",location);
				backIntent.putExtra("droplocation", location);
			}
			startActivity(backIntent);

			finish();
		}

		@Override
		public void onClick(View v) {

		}

		/**
		 * Back always opens a destination screen and finishes, without storing any location.
		 */
		@Override
		public void onBackPressed() {

			if (bookingType.equals("NOW")) {
				backIntent = new Intent(SearchCityLocations.this, BookNow.class);
			} else if (bookingType.equals("LATER")) {
				backIntent = new Intent(SearchCityLocations.this, BookLater.class);
			} else {
				backIntent = new Intent(SearchCityLocations.this, CabAvailability.class);
				
			}

			startActivity(backIntent);
			finish();
		}

		/**
		 * Background Async Task to get city wise Locations
		 * 
		 */
		private class GetCityLocations extends AsyncTask<String, String, String> {
			
			/**
			 * Filled in onPostExecute and handed to the adapter; stays empty if parsing fails at
			 * the first element.
			 */
			ArrayList<String> locations = new ArrayList<String>();

			private static final String fetch_list_url = "https://203.0.113.10/app/get_city_locations.php";
			FetchDataFromDB jsonParser = new FetchDataFromDB();
			JSONArray resultData = null;

			private static final String LOC = "location";

			private String _city;

			/**
			 * Description constructor
			 * 
			 * @param city city whose locations are fetched
			 */
			public GetCityLocations(String city) {

				_city = city;
			}

			@Override
			protected String doInBackground(String... params) {
				// Building Parameters
				List<NameValuePair> params1 = new ArrayList<NameValuePair>();

				params1.add(new BasicNameValuePair("city", _city));
				// Posts the single "city" parameter and gets the raw response text back for
				// parsing on the UI thread.
				String json = jsonParser.makeHttpRequest(fetch_list_url, "POST", params1);

				return json;
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					// Malformed text throws JSONException, caught below with a toast.
					resultData = new JSONArray(result);

					if ((resultData != null) || (resultData.length() == 0)) {

						// Each element must be an object with a "location" string; elements are
						// read in server order.
						for (int i = 0; i < resultData.length(); i++) {
							JSONObject c = resultData.getJSONObject(i);
							locations.add(c.getString(LOC));
						}
					}
				}

				catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.could_not_process), Toast.LENGTH_SHORT).show();
				}
				// Runs after success and after a caught exception alike, so whatever was parsed is
				// still installed; e.g. if element 3 lacks "location", the first three entries
				// appear as suggestions.
				placesAdapter = new ArrayAdapter<String>(SearchCityLocations.this,
						R.layout.autocomplete_list_item, locations);
				searchLocation.setAdapter(placesAdapter);

			}

		}
	}
