/*
 * Shows a map for choosing a pickup point, resolves that point to an address and city, checks the
 * city against a served list, then fetches nearby free cabs to show per-size arrival times and
 * enable booking now or later. A camera move runs GetAddressFromLatLong against the server and
 * falls back to the device geocoder in MethodGetAddressFromLatLong when no city comes back. A
 * pickup address passed in the launch intent runs GetLatLongFromAddress, which falls back to
 * MethodGetLatLongFromAddress. Each path can end in GetFreeCabsAvailable, whose constructor
 * records currentLocationLatLng so the same point is not queried twice. The trip shared
 * preferences, tripDetails and internetStatus are shared by all of these steps, and connectivity
 * broadcasts switch the screen between the booking panels and an error banner.
 */
package in.bravazo.customerapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import in.bravazo.customerapp.commonclasses.BookingDetailsSharedPrefs;
import in.bravazo.customerapp.commonclasses.FavoriteSharedPref;
import in.bravazo.customerapp.commonclasses.FetchDataFromDB;
import in.bravazo.customerapp.commonclasses.JSONParser;
import in.bravazo.customerapp.commonclasses.NetworkStatusListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CabAvailability extends ActionBarActivity implements View.OnClickListener,LocationListener,GoogleMap.OnCameraChangeListener,GoogleMap.OnMyLocationButtonClickListener,NavigationDrawerFragment.NavigationDrawerCallbacks,NetworkStatusListener.NetworkStateReceiverListener,GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Stays null until setUpMapIfNeeded gets the map from the map fragment; the post-execute steps
	 * of the async tasks below draw markers and move the camera on it.
	 */
	private GoogleMap mMap;
	ImageView addToFav;
	Button booknow,booklater;
	ImageView fourSeaterImg,sixSeaterImg;
	TextView curLocation,eta4seater,eta6seater;
	String pDate,pTime;
	LinearLayout selectedFourSeater,selectedSixSeater;
	LinearLayout cabtypelayout;
	TextView errorBoard;
	Button callusBtn;
	LinearLayout cabtypeWhenLayout;
	LinearLayout whentobookLayout;
	Resources res;
	SimpleDateFormat dateFormat,timeFormat;
	private ProgressDialog dialog;
	private HashMap<String, String> tripDetails;
	BookingDetailsSharedPrefs tripPref;
	FavoriteSharedPref favSharedPref;
	HashMap<String, String> myFavList;
	String curCity = null;
	/**
	 * Served city names, filled in onCreate and compared by exact string match against the city
	 * from the server or the geocoder; any other city gets the 222 "not served" banner.
	 */
	ArrayList<String> cities = new ArrayList<String>();
	String curLoc;
	/**
	 * Smallest arrival time in minutes for four-seat cabs from the last cab query; 100 means none
	 * found. GetFreeCabsAvailable resets it, values of 45 or more show "No Cab", and Book Now uses
	 * the whole minutes as the pickup offset.
	 */
	private float arrivaltime_4seater = 100;
	private float arrivaltime_6seater = 100;
	/**
	 * Starts true, so the first networkAvailable call does nothing and onResume handles the first
	 * setup; networkUnavailable sets it false and most click handlers and camera callbacks check
	 * it first.
	 */
	public boolean internetStatus=true;
	/**
	 * Fallback coordinates that MethodGetLatLongFromAddress reports, together with the city name
	 * Pune, when the device geocoder gives no position.
	 */
	private double default_lat = 18.5246164;
	private double default_long = 73.8629674;

	/**
	 * Created on first use by setUpLocationClientIfNeeded, so it is null until then, which is why
	 * onStop, onPause and networkUnavailable check for null before disconnecting.
	 */
	GoogleApiClient mGoogleApiClient;
	PopupWindow popupWindow;
	public ArrayAdapter<String> placesAdapter;


	/** Fragment managing the behaviors, interactions and presentation of the navigation drawer.*/
	private NavigationDrawerFragment mNavigationDrawerFragment;
	/** Used to store the last screen title. For use in {@link #restoreActionBar()}.*/
	private CharSequence mTitle;

	ArrayAdapter<String> cityAdapter;
	private NetworkStatusListener networkStateReceiver;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.activity_cab_availability);

		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// Set up the drawer.
		mNavigationDrawerFragment
		.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));
		// Entries must match the city text returned by the server or geocoder exactly, including
		// case and hyphen.
		cities.add("Pune");
		cities.add("Pimpri-Chinchwad");

		addToFav=(ImageView)findViewById(R.id.activity_cab_availability_add_to_favlist);
		curLocation=(TextView)findViewById(R.id.activity_cab_availability_current_location);
		booknow=(Button)findViewById(R.id.activity_cab_availability_btn_booknow);
		booklater=(Button)findViewById(R.id.activity_cab_availability_btn_booklater);
		fourSeaterImg=(ImageView)findViewById(R.id.activity_cab_availability_imageview_4seat);
		sixSeaterImg=(ImageView)findViewById(R.id.activity_cab_availability_imageview_6seat);
		whentobookLayout=(LinearLayout)findViewById(R.id.now_later_layout);
		eta4seater=(TextView)findViewById(R.id.activity_cab_availability_4seat_eta);
		eta6seater=(TextView)findViewById(R.id.activity_cab_availability_6seat_eta);
		selectedFourSeater=(LinearLayout)findViewById(R.id.activity_cab_availability_4seat_layout);
		selectedSixSeater=(LinearLayout)findViewById(R.id.activity_cab_availability_6seat_layout);
		cabtypelayout=(LinearLayout)findViewById(R.id.cabtype_layout);
		errorBoard=(TextView)findViewById(R.id.error_warning_label);
		cabtypeWhenLayout=(LinearLayout)findViewById(R.id.cabtype_when_layout);
		callusBtn=(Button)findViewById(R.id.activity_cab_availability_btn_callus);

		res=getResources();
		// Both formats use the default locale; timeFormat gives a 12-hour time such as 03:07 PM,
		// stored with the date as pickdate and picktime.
		dateFormat=new SimpleDateFormat("yyyy-MM-dd"); 
		timeFormat =new SimpleDateFormat("hh:mm a");

		dialog = new ProgressDialog(this);

		tripPref=new BookingDetailsSharedPrefs(getApplicationContext());
		favSharedPref=new FavoriteSharedPref(getApplicationContext());

		String PREF_NAME = "MyBookingDetails.xml";
		// Checks the preference file on disk directly to detect a first launch, then seeds the
		// trip preferences with Pune and a 4-Seater cab type, which the cabtype lookup a few lines
		// below relies on.
		File prefFile = new File(getApplicationInfo().dataDir +"/shared_prefs/"+PREF_NAME);
		if (!prefFile.exists()) 
		{
			tripPref.createTripSharedPref("Pune", null, null, null, null, null, null, null, null, null, null, null, "4-Seater", null, null, null, null, null, null, null);
		}
		// In-memory copy of the trip preferences; the seat-type clicks update both this map and
		// the stored preference so the two agree.
		tripDetails=tripPref.getTripDetails();


		addToFav.setOnClickListener(this);
		booknow.setOnClickListener(this);
		booklater.setOnClickListener(this);
		fourSeaterImg.setOnClickListener(this);
		sixSeaterImg.setOnClickListener(this);
		curLocation.setOnClickListener(this);
		callusBtn.setOnClickListener(this);

		// Highlights the remembered cab type; any stored value other than 4-Seater highlights the
		// six-seat option.
		if(tripDetails.get("cabtype").equals("4-Seater")){
			selectedFourSeater.setBackgroundColor(res.getColor(R.color.button_pressed_bg_color));
		}else{
			selectedSixSeater.setBackgroundColor(res.getColor(R.color.button_pressed_bg_color));
		}


		// Listener for internet connection changes
		networkStateReceiver = new NetworkStatusListener();
		// Registered in onStart and unregistered in onStop, so network callbacks only reach this
		// activity while it is started.
		networkStateReceiver.addListener(this);

		//Animation
		whentobookLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
		cabtypelayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_alpha));
	}


	@Override
	protected void onStart() {
		// Register the internet connection change listener
		super.onStart();
		// CONNECTIVITY_ACTION broadcasts drive networkAvailable and networkUnavailable through the
		// listener added in onCreate.
		registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void networkAvailable() {
		// Acts only when returning from a recorded outage: it rebuilds the map and location client
		// if needed, reconnects, and removes the no-internet banner.
		if (!internetStatus) {
			setUpMapIfNeeded();
			setUpLocationClientIfNeeded();
			if (!mGoogleApiClient.isConnected()) {
				mGoogleApiClient.connect();
			}
			hide_error_or_warning();
			internetStatus=true;
		}

	}

	@Override
	public void networkUnavailable() {
		// Code 111 also shows the call button, so the user can still phone while offline.
		show_error_or_warning(111,getResources().getString(R.string.no_internet_msg));
		internetStatus=false;
		// The client may not exist yet if connectivity drops before onResume first creates it.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
	}




	/**
	 * Called from PlaceholderFragment.onAttach with its section number; numbers 1 to 6 pick a
	 * title string and any other number leaves mTitle as it was.
	 */
	public void onSectionAttached(int number) {
		switch (number) {
		case 1:
			mTitle = getString(R.string.title_section1);
			break;
		case 2:
			mTitle = getString(R.string.title_section2);
			break;
		case 3:
			mTitle = getString(R.string.title_section3);
			break;
		case 4:
			mTitle = getString(R.string.title_section4);
			break;
		case 5:
			mTitle = getString(R.string.title_section5);
			break;
		case 6:
			mTitle = getString(R.string.title_section6);
			break;

		}
	}


	/**
	 * Applies the title chosen by onSectionAttached to the support action bar.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mTitle);
	}

	/**
	 * Drawer selections have no effect on this screen.
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}








	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the registration in onStart; leaving it out would leak the receiver.
		unregisterReceiver(networkStateReceiver);
		// Close connection to Google Play services
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
		// Dismisses the "Locating nearby cabs" spinner so it does not stay on screen when the
		// activity is stopped mid-query.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onResume() {	
		super.onResume();
		if (internetStatus) {
			// With a pickuplocation extra the typed address is forward-geocoded. With no extras at
			// all the location client connects and onConnected centres the map on the last known
			// position. Extras without that key do nothing here.
			Intent locIntent=getIntent();
			Bundle locExtras=locIntent.getExtras();
			if(locExtras != null)
			{
				if(locExtras.containsKey("pickuplocation")){
					curLocation.setText(locExtras.getString("pickuplocation"));
					tripPref.updateTripSharedPref("pickloc", locExtras.getString("pickuplocation"));
					// The map must exist before GetLatLongFromAddress moves the camera in its
					// onPostExecute.
					setUpMapIfNeeded();
					GetLatLongFromAddress locationAddress=new GetLatLongFromAddress(locExtras.getString("pickuplocation"));
					locationAddress.execute();
				}
			}else{
				setUpMapIfNeeded();
				setUpLocationClientIfNeeded();
				if (!mGoogleApiClient.isConnected()) {
					mGoogleApiClient.connect();
				}
			}
		}else{
			// Offline on resume: the booking panels stay hidden behind the banner until
			// networkAvailable runs.
			show_error_or_warning(111,getResources().getString(R.string.no_internet_msg));
		}	

	}

	@Override
	public void onPause() {
		super.onPause();
		// Close connection to Google Play services
		if (mGoogleApiClient != null) {
			// onResume reconnects on the no-extras path, so each resume gets a fresh connection
			// and a fresh last-location read.
			mGoogleApiClient.disconnect();
		}
	}


	private void setUpMapIfNeeded() {
		// Runs once: after the map is found, later calls do nothing, so listeners are not attached
		// twice.
		if (mMap == null) {
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			if (mMap != null) {
				mMap.setMyLocationEnabled(true);
				mMap.setOnMyLocationButtonClickListener(this);
				mMap.animateCamera(CameraUpdateFactory.zoomTo(14));
				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				// This listener starts the reverse-geocode chain whenever the map centre moves,
				// including moves made by code.
				mMap.setOnCameraChangeListener(this);
				mMap.getUiSettings().setZoomControlsEnabled(true);
			}
		}
	}

	private void setUpLocationClientIfNeeded() {
		// Lazy creation; the activity itself receives the connection callbacks and failures.
		if (mGoogleApiClient == null) {
		    mGoogleApiClient = new GoogleApiClient.Builder(this)
		    					.addConnectionCallbacks(this)
		    					.addOnConnectionFailedListener(this)
		    					.addApi(LocationServices.API)
		    					.build();
		}
	}

	/**
	 * Last point sent to GetFreeCabsAvailable, starting at (0, 0). The checks require both
	 * latitude and longitude to differ, so a new point whose latitude exactly equals the stored
	 * one counts as already queried.
	 */
	private LatLng currentLocationLatLng = new LatLng(0, 0);
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onConnected(Bundle connectionHint) {
		if (!mGoogleApiClient.isConnected()) {
			mGoogleApiClient.connect();
		}
		// getLastLocation returns null when no fix is cached; then, if GPS is off, the user is
		// sent a settings prompt and the map stays where it is.
		Location lastloc = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		if (null == lastloc){
			if(!CommonUtilityClass.isConnectingToGPS(this)){
				CommonUtilityClass.MandatoryGPSSettingsAlert(this);
			}
		}
		else{
			LatLng latlong = new LatLng(lastloc.getLatitude(), lastloc.getLongitude());

			CameraPosition position = new CameraPosition.Builder()
			.target(latlong)                 // Sets the center of the map
			.zoom(14)            // Sets the zoom
			.build();            // Creates a CameraPosition from the builder
			// Moving the camera fires onCameraChange, which then reverse-geocodes this point and
			// fetches cabs.
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));

			mMap.addMarker(new MarkerOptions()
			.position(latlong)
			.flat(true)
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location_32)));
		}
	}



	@Override
	public boolean onMyLocationButtonClick() {
		// Returning false keeps the map's default behaviour of centring on the user's location.
		return false;
	}


	@Override
	public void onCameraChange(CameraPosition position) {
		if (internetStatus) {
			LatLng newLatLong = position.target;
			// Latitude 0 is rejected, so the map's starting (0, 0) camera does not trigger a
			// lookup. Example: stored (18.52, 73.86) and new centre (18.53, 73.87) passes; a new
			// centre (18.52, 73.90) does not, since the latitude is equal.
			if((newLatLong.latitude != 0) && currentLocationLatLng.latitude != newLatLong.latitude && currentLocationLatLng.longitude != newLatLong.longitude ){
				// ETAs are hidden and Book Now disabled until GetFreeCabsAvailable finishes for
				// the new point.
				eta4seater.setVisibility(View.INVISIBLE);
				eta6seater.setVisibility(View.INVISIBLE);
				booknow.setTextColor(res.getColor(R.color.black_color));
				booknow.setEnabled(false);

				CameraUpdateFactory.newLatLng(newLatLong);
				// Clears every marker, old cab markers included, before drawing the new centre
				// marker.
				mMap.clear();
				mMap.addMarker(new MarkerOptions()
				.position(newLatLong)
				.flat(true)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location_32)));

				if (internetStatus) {
					GetAddressFromLatLong getAddress=new GetAddressFromLatLong(newLatLong.latitude,newLatLong.longitude);
					getAddress.execute();
				}else{
					show_error_or_warning(111,getResources().getString(R.string.no_internet_msg));
				}
			}
		}else{
			show_error_or_warning(111,getResources().getString(R.string.no_internet_msg));
		}
	}

	/**
	 * Forward-geocodes a typed pickup address through the server: it posts the address with
	 * input=Address and reads success, lat, long, address and city from the reply.
	 */
	public class GetLatLongFromAddress  extends AsyncTask<String, String, String> {
		private static final String fetch_list_url="https://203.0.113.10/bravazo/get_address_from_latlong.php";
		JSONParser json_Parser= new JSONParser();
		FetchDataFromDB jsonParser= new FetchDataFromDB();
		private String address;
		private String response;
		private static final String RESPONSE_KEY="success";
		private static final String LAT = "lat";
		private static final String LON = "long";
		private static final String RETADD = "address";
		private static final String CITY = "city";
		public Double lat;
		public Double lon;
		public String retAddress;
		private String city; 


		public GetLatLongFromAddress(String plocation) {
			this.address=plocation;
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("address", address));
			params1.add(new BasicNameValuePair("input","Address"));
			// Runs on the background thread; the UI is only touched in onPostExecute.
			JSONObject json = json_Parser.makeHttpRequest(fetch_list_url,"POST", params1);
			try {
				// A success value of 1 marks the reply OK. If parsing throws before response is
				// set, it stays null and onPostExecute does nothing.
				if(json.getInt(RESPONSE_KEY)==1)
				{
					response="OK";
					lat=json.getDouble(LAT);
					lon=json.getDouble(LON);
					retAddress=json.getString(RETADD);
					city=json.getString(CITY);
				}else{
					response="NOTOK";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only OK proceeds; NOTOK, null or a failed request leave the screen unchanged.
			if("OK".equals(result)){

				// lat is still null when success was 1 but reading lat threw after response was
				// set to OK; the device geocoder is then tried with the same address.
				if(lat == null){

					MethodGetLatLongFromAddress getLatLong=new MethodGetLatLongFromAddress(this.address);
					getLatLong.execute();

				}else{
					LatLng latlng= new LatLng(lat, lon);
					// Stores the coordinates as text in the trip preferences for later booking
					// screens.
					tripPref.updateTripSharedPref("curlat",String.valueOf(lat));
					tripPref.updateTripSharedPref("curlong",String.valueOf(lon));
					CameraPosition position = new CameraPosition.Builder()
					.target(latlng)                 // Sets the center of the map
					.zoom(14)            // Sets the zoom
					.build();            // Creates a CameraPosition from the builder
					// This camera move also fires onCameraChange, which can start its own
					// reverse-geocode lookup for the same point.
					mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));

					curLocation.setText(retAddress);
					tripPref.updateTripSharedPref("pickadd", retAddress);
					if(cities.contains(city)){
						hide_error_or_warning();
						// Skips a second cab query when this point is already the last one
						// queried.
						if(currentLocationLatLng.latitude != latlng.latitude && currentLocationLatLng.longitude != latlng.longitude){
							dialog.setMessage("Locating nearby cabs...");  
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setIndeterminate(true);
							dialog.setCancelable(false);
							// Several lookups can finish close together, so the spinner is shown
							// only if not already showing.
							if (!dialog.isShowing()) {
								dialog.show();
							}

							GetFreeCabsAvailable getFreeCabs=	new GetFreeCabsAvailable(latlng.latitude,latlng.longitude);
							getFreeCabs.execute();

						}
					}else{

						// Code 222 hides the booking panels but does not show the call button.
						show_error_or_warning(222, "Currently we do not provide service in "+city+", we'll be coming soon.");
					}


				}	
			}

		}
	}




	/**
	 * Device-geocoder fallback for reverse geocoding: it returns "address|city", or an empty
	 * string when no geocoder exists or nothing matched.
	 */
	public class MethodGetAddressFromLatLong extends AsyncTask<String, String, String> {

		/**
		 * Hides the activity's curLoc field of the same name; only this task's copy is used.
		 */
		String curLoc="";
		LatLng latlong=null;


		public MethodGetAddressFromLatLong(LatLng latlong) {
			this.latlong=latlong;
		}



		@Override
		protected String doInBackground(String... params) {
			// Without a geocoder, curLoc stays empty and onPostExecute returns early.
			if(Geocoder.isPresent()){
				Geocoder geocode=new Geocoder(getApplicationContext(),Locale.getDefault());
				List<Address> address;
				try {
					// Asks for at most one result.
					address = geocode.getFromLocation(latlong.latitude,latlong.longitude,1);
				} catch (IOException e) {
					// On failure a placeholder address is substituted, so the user still sees some
					// text.
					address=new ArrayList<Address>();
					Address unkonwnAddress=new Address(Locale.getDefault());
					unkonwnAddress.setAddressLine(0, "Unkonwn Location");
					address.add(unkonwnAddress);
				}catch (Exception ex) {
					address=new ArrayList<Address>();
					Address unkonwnAddress=new Address(Locale.getDefault());
					unkonwnAddress.setAddressLine(0, "Unkonwn Location");
					address.add(unkonwnAddress);
					ex.printStackTrace();
					System.out.println("Exception:"+ex.getMessage());
				}
				if(address != null && address.size()>0){
					Address address1=address.get(0);
					String locationstring = "";
					if (address1.getAddressLine(0) !=null && !address1.getAddressLine(0).equals("null")) {
						locationstring=address1.getAddressLine(0);
					} else {
						locationstring=address1.getFeatureName();
					}
					if (address1.getAddressLine(1) !=null && !address1.getAddressLine(1).equals("null")) {
						locationstring = locationstring+","+address1.getAddressLine(1);
					} else {
						locationstring = locationstring+","+address1.getLocality();
					}
					if (address1.getAddressLine(2) !=null && !address1.getAddressLine(2).equals("null")) {
						locationstring = locationstring+","+address1.getAddressLine(2);
					} else {
						locationstring = locationstring+","+address1.getSubAdminArea();
					}
					if (address1.getAddressLine(3) !=null && !address1.getAddressLine(3).equals("null")) {
						locationstring = locationstring+","+address1.getAddressLine(3);
					} else {
						locationstring = locationstring+","+address1.getAdminArea();
					}


					// The city is the sub-admin area; when that is null it is appended as the text
					// null, which never matches a served city.
					String locationCity=address1.getSubAdminArea();
					curLoc=locationstring+"|"+locationCity;
				}else{
					curLoc="";
				}
			}
			return curLoc;
		}

		@Override
		protected void onPostExecute(String result) {

			// Empty means no geocoder or no match, so nothing is shown or stored.
			if(result.isEmpty()){
				return;
			}

			// Part 0 is the address text and part 1 the city, as joined in doInBackground.
			String address =result.split("\\|")[0];
			String city=result.split("\\|")[1];

			if(cities.contains(city)){
				hide_error_or_warning();
				if(currentLocationLatLng.latitude != latlong.latitude && currentLocationLatLng.longitude != latlong.longitude){
					dialog.setMessage("Locating nearby cabs...");  
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setIndeterminate(true);
					dialog.setCancelable(false);
					if (!dialog.isShowing()) {
						dialog.show();
					}

					GetFreeCabsAvailable getFreeCabs=	new GetFreeCabsAvailable(latlong.latitude,latlong.longitude);
					getFreeCabs.execute();
				}
			}else{
				show_error_or_warning(222, "Currently we do not provide service in "+city+", we'll be coming soon.");
			}
			// The address is shown and stored whether or not the city is served.
			curLocation.setText(address);
			tripPref.updateTripSharedPref("pickadd", address);
			// Here pickadd and pickloc get the same text, whereas the server path stores separate
			// values.
			tripPref.updateTripSharedPref("pickloc", address);
		}





	}


	/**
	 * Device-geocoder fallback for forward geocoding: it returns "lat|lon|city", using the default
	 * coordinates and Pune when no position is found.
	 */
	public class MethodGetLatLongFromAddress extends AsyncTask<String, String, String> {

		String inputAddress =null;

		String msg=null;
		LatLng newLatLng=null;
		String city=null;
		public MethodGetLatLongFromAddress(String inputAddress) {
			this.inputAddress=inputAddress;
		}


		@Override
		protected String doInBackground(String... params) {
			// Without a geocoder, msg stays null and onPostExecute returns early.
			if(Geocoder.isPresent()){
				Geocoder geocode=new Geocoder(getApplicationContext(),Locale.getDefault());
				List<Address> address;
				try {
					address = geocode.getFromLocationName(inputAddress,1);
				} catch (IOException e) {
					address=new ArrayList<Address>();
					Address unkonwnAddress=new Address(Locale.getDefault());
					unkonwnAddress.setAddressLine(0, "Unkonwn Location");
					address.add(unkonwnAddress);
				}catch (Exception ex) {
					address=new ArrayList<Address>();
					Address unkonwnAddress=new Address(Locale.getDefault());
					unkonwnAddress.setAddressLine(0, "Unkonwn Location");
					address.add(unkonwnAddress);
					ex.printStackTrace();
					System.out.println("Exception:"+ex.getMessage());
				}
				// The placeholder address made in either catch has no latitude, so a geocoder
				// failure also falls back to the default position.
				if(address != null && address.size()>0 && address.get(0).hasLatitude()){
					Address location=address.get(0);
					newLatLng=new LatLng(location.getLatitude(),location.getLongitude());

					// Example: the default branch gives "18.5246164|73.8629674|Pune".
					msg= location.getLatitude()+"|"+location.getLongitude()+"|"+location.getSubAdminArea();
				}else{
					msg= String.valueOf(default_lat)+"|"+String.valueOf(default_long)+"|"+"Pune";
				}
			}
			return msg;
		}

		@Override
		protected void onPostExecute(String result) {
			if(result == null){
				return;
			}
			// The position is parsed back from the string, replacing the value set in
			// doInBackground.
			newLatLng=new LatLng(Double.valueOf(result.split("\\|")[0]),Double.valueOf(result.split("\\|")[1]));
			city=result.split("\\|")[2];

			// The raw text parts are stored, not reformatted numbers.
			tripPref.updateTripSharedPref("curlat",result.split("\\|")[0]);
			tripPref.updateTripSharedPref("curlong",result.split("\\|")[1]);
			CameraPosition position = new CameraPosition.Builder()
			.target(newLatLng)                 // Sets the center of the map
			.zoom(14)            // Sets the zoom
			.build();            // Creates a CameraPosition from the builder
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));

			// Shows the address the user typed rather than a geocoder-formatted one.
			curLocation.setText(inputAddress);
			if(cities.contains(city)){
				hide_error_or_warning();
				if(currentLocationLatLng.latitude != newLatLng.latitude && currentLocationLatLng.longitude != newLatLng.longitude){
					dialog.setMessage("Locating nearby cabs...");  
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setIndeterminate(true);
					dialog.setCancelable(false);
					if (!dialog.isShowing()) {
						dialog.show();
					}

					GetFreeCabsAvailable getFreeCabs=	new GetFreeCabsAvailable(newLatLng.latitude,newLatLng.longitude);
					getFreeCabs.execute();

				}
			}else{

				show_error_or_warning(222, "Currently we do not provide service in "+city+", we'll be coming soon.");
			}
		}


	}


	/**
	 * Posts LocationLat and LocationLong to the server and expects a JSON array of cabs whose
	 * location_lat, location_long, eta and capacity values are strings. It draws a marker per cab,
	 * keeps the smallest ETA for each size, and sets the ETA labels and Book Now from those
	 * minimums.
	 */
	private class GetFreeCabsAvailable extends AsyncTask<String, String, String> {

		private static final String fetch_list_url="https://203.0.113.10/bravazo/get_location_of_free_cabs.php";
		/**
		 * Returns the raw response text, which onPostExecute parses as a JSON array.
		 */
		FetchDataFromDB jsonParser= new FetchDataFromDB();


		JSONArray resultData = null;
		private static final String LAT="location_lat";
		private static final String LONG="location_long";
		private static final String ETA="eta";
		private static final String CAP="capacity";

		private Double myLat;
		private Double myLong;

		private int cabcapacity;
		ArrayList<LatLng> locList = new ArrayList<LatLng>();


		public GetFreeCabsAvailable(Double curLat,Double curLong) {
			this.myLat=curLat;
			this.myLong=curLong;
			// Runs on the UI thread when the task is created, so the point counts as queried even
			// if the request later fails.
			currentLocationLatLng = new LatLng(curLat, curLong);
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("LocationLat", String.valueOf(myLat)));
			params1.add(new BasicNameValuePair("LocationLong", String.valueOf(myLong)));
			String json = jsonParser.makeHttpRequest(fetch_list_url, "POST", params1);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			// Resets to the 100 sentinel so a size with no cabs in this reply ends up as "No Cab".
			arrivaltime_4seater=100;
			arrivaltime_6seater=100;
			if(result != null && !result.isEmpty()){
				try {
					resultData = new JSONArray(result);
					if(resultData !=  null || resultData.length() !=0 ){
						for (int i = 0; i < resultData.length(); i++) {
							JSONObject c = resultData.getJSONObject(i);
							LatLng cabLatLng = new LatLng(Double.valueOf(c.getString(LAT)), Double.valueOf(c.getString(LONG)));
							cabcapacity = Integer.valueOf(c.getString(CAP));
							locList.add(cabLatLng);

							// Keeps the minimum ETA per size, raising anything under 5 to 5.
							// Example with four-seat ETAs 12, 3 and 30: 12 beats 100, 3 beats 12
							// and becomes 5, and 30 does not beat 5, so the result is 5.
							if(cabcapacity == 4 && Float.valueOf(c.getString(ETA))<arrivaltime_4seater){
								arrivaltime_4seater=Float.valueOf(c.getString(ETA));
								if(arrivaltime_4seater < 5)
									arrivaltime_4seater = 5;
							}else if(cabcapacity == 6 && Float.valueOf(c.getString(ETA))<arrivaltime_6seater){
								arrivaltime_6seater=Float.valueOf(c.getString(ETA));
								if(arrivaltime_6seater < 5)
									arrivaltime_6seater = 5;
							}
							// Any capacity other than 4 gets the red marker, including capacities
							// other than 6, which are not counted in either ETA.
							if(cabcapacity == 4){
								mMap.addMarker(new MarkerOptions()
								.position(cabLatLng)
								.flat(true)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.car_yellow_side_32)));

							}else{
								mMap.addMarker(new MarkerOptions()
								.position(cabLatLng)
								.flat(true)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.car_red_side_32)));
							}
						}

						// 45 minutes or more, including the 100 sentinel, shows "No Cab". Example:
						// a minimum of 44.9 is cut to 44 and shown as "44 Mins".
						if(arrivaltime_4seater >= 45){
							eta4seater.setText("No Cab");
							// Book Now only follows the size that is currently selected.
							if(tripDetails.get("cabtype").equals("4-Seater")){
								booknow.setTextColor(res.getColor(R.color.black_color));
								booknow.setEnabled(false);
							}
						}else{
							eta4seater.setText(String.valueOf((int) arrivaltime_4seater)+" Mins");
							if(tripDetails.get("cabtype").equals("4-Seater")){
								booknow.setTextColor(res.getColor(R.color.button_text_color));
								booknow.setEnabled(true);
							}
						}

						if(arrivaltime_6seater >= 45){
							eta6seater.setText("No Cab");
							if(tripDetails.get("cabtype").equals("6-Seater")){
								booknow.setTextColor(res.getColor(R.color.black_color));
								booknow.setEnabled(false);
							}
						}else{
							eta6seater.setText(String.valueOf((int) arrivaltime_6seater)+" Mins");
							if(tripDetails.get("cabtype").equals("6-Seater")){
								booknow.setTextColor(res.getColor(R.color.button_text_color));
								booknow.setEnabled(true);
							}
						}
					}	
					// Shows the labels again after onCameraChange hid them.
					eta4seater.setVisibility(View.VISIBLE);
					eta6seater.setVisibility(View.VISIBLE);
					if (dialog.isShowing()) {
						dialog.dismiss();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}else{
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				eta6seater.setText("No Cab");
				eta4seater.setText("No Cab");
				eta4seater.setVisibility(View.VISIBLE);
				eta6seater.setVisibility(View.VISIBLE);
				booknow.setTextColor(res.getColor(R.color.black_color));
				booknow.setEnabled(false);
			}



		}
	}

	/**
	 * Reverse-geocodes the map centre through the server with input=LatLong and reads success,
	 * pickuplocation, address and city. When the city is missing it hands off to the device
	 * geocoder; otherwise it checks the served list and starts the cab query.
	 */
	public class GetAddressFromLatLong  extends AsyncTask<String, String, String> {
		private static final String fetch_list_url="https://203.0.113.10/bravazo/get_address_from_latlong.php";
		JSONParser json_Parser= new JSONParser();
		FetchDataFromDB jsonParser= new FetchDataFromDB();
		private String lat;
		private String lon ;
		private LatLng curLatLong;
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
		private String pick_loc ,address,city;
		private String response;
		private static final String RESPONSE_KEY="success";
		private static final String LOCATION="pickuplocation";
		private static final String ADDRESS="address";
		private static final String CITY="city";


		public GetAddressFromLatLong(Double latitude, Double longitude) {
			this.lat=String.valueOf(latitude);
			this.lon=String.valueOf(longitude);
			curLatLong=new LatLng(latitude,longitude);
			// Stored when the task is created, so the preferences hold the map centre even if the
			// lookup fails.
			tripPref.updateTripSharedPref("curlat",String.valueOf(latitude));
			tripPref.updateTripSharedPref("curlong",String.valueOf(longitude));
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("input", "LatLong"));
			params1.add(new BasicNameValuePair("lat", lat));
			params1.add(new BasicNameValuePair("lon", lon));
			JSONObject json = json_Parser.makeHttpRequest(fetch_list_url,"POST", params1);
			try {
				// A success value of 1 marks the reply OK; a JSON error leaves response null and
				// the task does nothing further.
				if(json.getInt(RESPONSE_KEY)==1)
				{
					response="OK";
					pick_loc=json.getString(LOCATION);
					address=json.getString(ADDRESS);
					city=json.getString(CITY);
				}else{
					response="NOTOK";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {

			if("OK".equals(response)){
				// A JSON null read through getString comes back as the text null, so both forms
				// count as no city.
				if(this.city == null || this.city.equals("null")){

					// Server gave no city, fall back to the device geocoder
					MethodGetAddressFromLatLong getAddress=new MethodGetAddressFromLatLong(curLatLong);
					getAddress.execute();


				}else{


					if(cities.contains(city)){
						hide_error_or_warning();
						// Skips the cab query when this centre was the last point queried.
						if(currentLocationLatLng.latitude != curLatLong.latitude && currentLocationLatLng.longitude != curLatLong.longitude){

							dialog.setMessage("Locating nearby cabs...");  
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setIndeterminate(true);
							dialog.setCancelable(false);
							if (!dialog.isShowing()) {
								dialog.show();
							}


							GetFreeCabsAvailable getFreeCabs=	new GetFreeCabsAvailable(curLatLong.latitude,curLatLong.longitude);
							getFreeCabs.execute();

						}
					}else{

						show_error_or_warning(222, "Currently we do not provide service in "+city+", we'll be coming soon.");
					}

					// The display and pickadd get the address, while pickloc gets the separate
					// pickuplocation value.
					curLocation.setText(address);
					tripPref.updateTripSharedPref("pickadd", address);
					tripPref.updateTripSharedPref("pickloc", pick_loc);
				}
			}

		}

	}







	@Override
	public void onConnectionSuspended(int cause) {

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_cab_availability_current_location:
			if (internetStatus) {
				// finish() closes this screen; a later launch carrying a pickuplocation extra is
				// handled in onResume.
				Intent searchPickupLocIntent=new Intent(this,SearchCityLocations.class);
				searchPickupLocIntent.putExtra("reqeustFor", "FROM");
				searchPickupLocIntent.putExtra("locationFor", "PickupLoc");
				startActivity(searchPickupLocIntent);
				finish();
			}
			break;
		case R.id.activity_cab_availability_add_to_favlist:
			if (internetStatus) {
				// Only a non-empty current address can be added.
				if (curLocation.getText().toString() != null && !curLocation.getText().toString().equals("")) {
					final TextView address=new TextView(this);
					address.setText(curLocation.getText().toString());
					new AlertDialog.Builder(this)
					.setTitle("Add to Favourite?")
					.setView(address)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							String value=address.getText().toString();
							// Looks the address up as a key and checks whether it is among the
							// values; a new favourite is stored with the address as both key and
							// value.
							if(favSharedPref.getFavoriteDetails(value).containsValue(value)){
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.fav_exist),Toast.LENGTH_SHORT).show();
							}else{
								favSharedPref.updateFavourites(value, value);
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.fav_added),Toast.LENGTH_SHORT).show();
							}


						}
					})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {


						}
					}).show();
				}
			}
			break; 
		case R.id.activity_cab_availability_btn_callus:
			// This case does not check internetStatus, so the call button works while offline,
			// which is why the no-internet banner shows it.
			callusBtn.setTextColor(getResources().getColor(R.color.yellow_color));
			// ACTION_CALL dials at once, without the dialer confirming, and needs the CALL_PHONE
			// permission.
			String call_center_no = getResources().getString(R.string.call_center_number);
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:"+call_center_no));
			startActivity(callIntent);
			break;
		case R.id.activity_cab_availability_imageview_4seat:
			if (internetStatus) {
				selectedFourSeater.setBackgroundColor(res.getColor(R.color.button_pressed_bg_color));
				selectedSixSeater.setBackgroundColor(res.getColor(R.color.white_color));
				fourSeaterImg.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_scale));
				whentobookLayout.setVisibility(View.VISIBLE);
				// Decides from the label GetFreeCabsAvailable last wrote, with no new server
				// query.
				if(eta4seater.getText().equals("No Cab")){
					booknow.setTextColor(res.getColor(R.color.black_color));
					booknow.setEnabled(false);
				}else{
					booknow.setEnabled(true);
					booknow.setTextColor(res.getColor(R.color.button_text_color));
					booklater.setTextColor(res.getColor(R.color.button_text_color));

				}

				// Updates both the stored preference and tripDetails, so GetFreeCabsAvailable and
				// Book Now follow the new size.
				tripPref.updateTripSharedPref("cabtype", "4-Seater");
				tripDetails.put("cabtype", "4-Seater");
			}
			break;
		case R.id.activity_cab_availability_imageview_6seat:
			if (internetStatus) {
				selectedFourSeater.setBackgroundColor(res.getColor(R.color.white_color));
				selectedSixSeater.setBackgroundColor(res.getColor(R.color.button_pressed_bg_color));
				sixSeaterImg.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_scale));
				whentobookLayout.setVisibility(View.VISIBLE);
				if(eta6seater.getText().equals("No Cab")){
					booknow.setTextColor(res.getColor(R.color.black_color));
					booknow.setEnabled(false);
				}else{
					booknow.setEnabled(true);
					booknow.setTextColor(res.getColor(R.color.button_text_color));
					booklater.setTextColor(res.getColor(R.color.button_text_color));
				}
				tripPref.updateTripSharedPref("cabtype", "6-Seater");
				tripDetails.put("cabtype", "6-Seater");
			}
			break;
		case R.id.activity_cab_availability_btn_booknow:
			if (internetStatus) {
				booknow.setBackgroundColor(res.getColor(R.color.button_pressed_bg_color));
				booknow.setTextColor(res.getColor(R.color.button_pressed_text_color));

				// 15 is used only when the cab type is neither size. Example: a four-seat minimum
				// of 12.7 gives 12, so at 10:00 AM the pickup is stored as 10:12 AM.
				int timefactor=15;
				if(tripDetails.get("cabtype").equals("4-Seater")){
					timefactor=(int)arrivaltime_4seater;
				}else if(tripDetails.get("cabtype").equals("6-Seater")){
					timefactor=(int)arrivaltime_6seater;

				}

				Date nowDate = new Date(); 
				Date newNowDate= new Date(nowDate.getTime()+(DateUtils.MINUTE_IN_MILLIS * timefactor));
				pDate=dateFormat.format(newNowDate);
				pTime=timeFormat.format(newNowDate);
				tripPref.updateTripSharedPref("pickdate", pDate);
				tripPref.updateTripSharedPref("picktime", pTime);
				Intent nowIntent=new Intent(CabAvailability.this,BookNow.class);
				startActivity(nowIntent);
			}
			break;
		case R.id.activity_cab_availability_btn_booklater:
			if (internetStatus) {
				booklater.setBackgroundColor(res.getColor(R.color.button_pressed_bg_color));
				booklater.setTextColor(res.getColor(R.color.button_pressed_text_color));

				Date laterDate = new Date(); 
				// Book Later always starts the pickup 45 minutes ahead of the current time.
				Date newLaterDate= new Date(laterDate.getTime()+(DateUtils.MINUTE_IN_MILLIS * 45));


				pDate=dateFormat.format(newLaterDate);
				pTime=timeFormat.format(newLaterDate);
				tripPref.updateTripSharedPref("pickdate", pDate);
				tripPref.updateTripSharedPref("picktime", pTime);
				Intent laterIntent=new Intent(CabAvailability.this,BookLater.class);
				startActivity(laterIntent);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Does nothing when no view has focus; otherwise it hides the soft keyboard for the focused
	 * view's window.
	 */
	private void hideKeyboard() {
		// Check if no view has focus:
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}


	/**
	 * The slide-in animation plays only when the banner goes from GONE to visible, so repeated
	 * calls just change the text. Code 111 shows the call button; other codes leave it as it was.
	 */
	private void show_error_or_warning(int errorCode,String msg){
		errorBoard.setText(msg);

		if(errorBoard.getVisibility() == View.GONE){
			errorBoard.setVisibility(View.VISIBLE);
			errorBoard.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));

		}
		cabtypelayout.setVisibility(View.GONE);
		whentobookLayout.setVisibility(View.GONE);
		cabtypeWhenLayout.setVisibility(View.GONE);
		if(errorCode == 111){
			callusBtn.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * Undoes show_error_or_warning: it restores the booking panels, hides the call button and
	 * resets the call button's text colour changed by onClick.
	 */
	private void hide_error_or_warning(){
		String message="";
		if(errorBoard.getVisibility() == View.VISIBLE){
			errorBoard.setVisibility(View.GONE);

		}
		callusBtn.setTextColor(getResources().getColor(R.color.button_text_color));
		callusBtn.setVisibility(View.GONE);
		cabtypelayout.setVisibility(View.VISIBLE);
		whentobookLayout.setVisibility(View.VISIBLE);
		cabtypeWhenLayout.setVisibility(View.VISIBLE);
		errorBoard.setText(message);

	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {

	}










	/**
	 * Inflates the full activity layout and, when attached, passes its section number to the
	 * host's onSectionAttached; the host must be a CabAvailability or the cast fails.
	 */
	public static class PlaceholderFragment extends Fragment {
		
		private static final String ARG_SECTION_NUMBER = "section_number";
		/**
		 * Static, so it holds the last section number given to newInstance across all instances.
		 */
		private static int selected_count=0;
		
		
		public static PlaceholderFragment newInstance(int sectionNumber) {
			selected_count=sectionNumber;
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.activity_cab_availability,
					container, false);
			return rootView;
		}

		@Override
		public void onAttach(Activity activity) {
			// getArguments must be the Bundle set by newInstance; a fragment built with the bare
			// constructor has no arguments.
			super.onAttach(activity);
			((CabAvailability) activity).onSectionAttached(
					getArguments().getInt(ARG_SECTION_NUMBER));
		}
	}

	
}
