/*
 * Shows the cab assigned to a booking on a map and lets the customer call its driver or cancel the
 * trip. The booking id comes from the launching intent's "Book_id" extra. onResume sets up the map
 * and connects a LocationClient, onConnected asks for location updates, and each update starts
 * GetAssignedCabLocation. That task posts the id to the server and, on success, fills in the
 * driver name, cab number and phone number and moves a single car marker to the returned position.
 * onPause removes the updates and disconnects, so polling runs only while the screen is in the
 * foreground.
 */
package in.bravazo.customerapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import in.bravazo.customerapp.commonclasses.CancelBooking;
import in.bravazo.customerapp.commonclasses.JSONParser;
import in.bravazo.customerapp.commonclasses.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackMyCab extends ActionBarActivity implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationListener,
		GoogleMap.OnMyLocationButtonClickListener {

	/**
	 * Location updates serve only as a timer here: the normal and fastest intervals are both 15 ×
	 * 60,000 ms = 900,000 ms, so the cab position is fetched about every 15 minutes while
	 * connected.
	 */
	private static final LocationRequest REQUEST = LocationRequest.create()
			.setInterval(DateUtils.MINUTE_IN_MILLIS * 15) // 15 minute
			.setFastestInterval(DateUtils.MINUTE_IN_MILLIS * 15) // 15 minute
			.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

	private GoogleMap mMap;

	/**
	 * Created once by setUpLocationClientIfNeeded and reused across resume and pause cycles;
	 * connected in onResume and disconnected in onPause.
	 */
	private LocationClient mLocationClient;
	private ArrayList<LatLng> markerPoints;
	private ImageView roundedDriverImage;
	private TextView driverName, cabNumber;
	private Button callDriverBtn, cancelTripBtn;
	/**
	 * Created in onCreate; onStop and onPause both dismiss it if it is showing.
	 */
	private ProgressDialog dialog;
	/**
	 * bookingId stays null when the intent has no "Book_id" extra; driver_mob_number stays null
	 * until a successful GetAssignedCabLocation sets it, which is what the call button checks.
	 */
	private String bookingId, driver_mob_number;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_my_cab);
		markerPoints = new ArrayList<LatLng>();
		dialog = new ProgressDialog(this);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		roundedDriverImage = (ImageView) findViewById(R.id.activity_track_my_cab_driver_image);
		driverName = (TextView) findViewById(R.id.activity_track_my_cab_drivername);
		cabNumber = (TextView) findViewById(R.id.activity_track_my_cab_cabnumber);
		callDriverBtn = (Button) findViewById(R.id.activity_track_my_cab_call_driver_button);
		cancelTripBtn = (Button) findViewById(R.id.activity_track_my_cab_canceltripbtn);

		Bitmap icon = BitmapFactory.decodeResource(getResources(),
				R.drawable.driver_phpto_128);
		RoundImageView roundedImage = new RoundImageView(icon);
		roundedDriverImage.setImageDrawable(roundedImage);
		Intent locIntent = getIntent();
		Bundle locExtras = locIntent.getExtras();
		if (locExtras != null && locExtras.containsKey("Book_id")) {
			bookingId = locExtras.getString("Book_id");
		}

		callDriverBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A null number means no lookup of the assigned cab has succeeded yet, so the
				// customer gets a toast instead of a call.
				if (driver_mob_number == null) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_cab_assigned_msg), Toast.LENGTH_SHORT).show();
					return;
				}
				// ACTION_CALL places the call directly rather than opening the dialer, using a
				// tel: URI built from the number the server returned.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + driver_mob_number));
				startActivity(callIntent);
			}
		});

		cancelTripBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						TrackMyCab.this);
				alertDialog
						.setTitle(getResources().getString(
								R.string.trip_cancel_title));
				alertDialog.setMessage(getResources().getString(
						R.string.trip_cancel_msg));
				alertDialog.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// The cancellation is sent only when online; with this
								// two-argument constructor, CancelBooking starts CabAvailability
								// after a successful cancellation instead of hiding any views.
								if (CommonUtilityClass
										.isConnectingToInternet(TrackMyCab.this)) {
									CancelBooking cancel = new CancelBooking(
											getApplicationContext(), bookingId);
									cancel.execute();

								} else {

									// When offline, close the confirmation dialog before showing
									// the no-internet alert.
									dialog.cancel();
									CommonUtilityClass
											.showAlertDialog(
													TrackMyCab.this,
													getResources()
															.getString(
																	R.string.no_internet_title),
													getResources()
															.getString(
																	R.string.no_internet_msg),
													"true");
								}

							}
						});
				alertDialog.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();

							}
						});
				alertDialog.show();

			}
		});

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume(); // Always call the superclass method first
		setUpMapIfNeeded();
		if (mMap != null) {
			// Issued after setUpMapIfNeeded's zoom-15 animation, so on each resume zoom 14 is the
			// last zoom the map is asked for.
			mMap.animateCamera(CameraUpdateFactory.zoomTo(14));
		}
		setUpLocationClientIfNeeded();
		// connect() does not wait for the connection; location updates are requested only in
		// onConnected once it is up.
		mLocationClient.connect();
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mLocationClient != null) {
			// Updates are removed before disconnecting; the next onResume reconnects and
			// onConnected requests them again.
			mLocationClient.removeLocationUpdates(this);
			mLocationClient.disconnect();
		}

		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Sets up the map if it is possible to do so (i.e., the Google Play
	 * services APK is correctly installed) and the map has not already been
	 * instantiated. Otherwise only zooms the existing map.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// When this yields null, mMap stays null and the next onResume tries again.
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				mMap.setMyLocationEnabled(true);
				mMap.setOnMyLocationButtonClickListener(this);
				mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				mMap.getUiSettings().setZoomControlsEnabled(false);
			}
		} else {
			mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
		}
	}

	private void setUpLocationClientIfNeeded() {
		if (mLocationClient == null) {
			// Uses the application context and passes this activity as both the connection and the
			// failure callback.
			mLocationClient = new LocationClient(getApplicationContext(), this, // ConnectionCallbacks
					this); // OnConnectionFailedListener
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {

		// Registers this activity as the LocationListener, so onLocationChanged starts firing at
		// the REQUEST interval.
		mLocationClient.requestLocationUpdates(REQUEST, this); // LocationListener
	}

	@Override
	public void onDisconnected() {

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

	}

	@Override
	public boolean onMyLocationButtonClick() {

		// Returning false keeps the map's default handling of the my-location button.
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {

		// The device location passed in is not used; each update only triggers a fresh lookup of
		// the cab by booking id, or shows a toast when offline.
		if (CommonUtilityClass.isConnectingToInternet(TrackMyCab.this)) {
			GetAssignedCabLocation locateCab = new GetAssignedCabLocation(
					bookingId);
			locateCab.execute();
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_internet_msg),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Recentres the camera on the cab, then clear() removes every existing marker, so only the
	 * newest position is drawn, as a flat red car icon.
	 */
	private void locateCabOnMap(LatLng locLatLong) {

		CameraUpdate center = CameraUpdateFactory.newLatLng(locLatLong);
		mMap.moveCamera(center);
		mMap.clear();
		mMap.addMarker(new MarkerOptions()
				.position(locLatLong)
				.flat(true)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.car_red_32)));

	}

	/**
	 * Fetches the assigned cab for one booking on a background thread; doInBackground yields "OK"
	 * or "NOTOK", and onPostExecute updates the views on the UI thread.
	 */
	private class GetAssignedCabLocation extends
			AsyncTask<String, String, String> {
		private String driverlat, driverlong, myBookingid;
		private String drivername, drivermobile, cabnum;
		private String response;
		// All JSON node names
		private static final String NAME = "name";
		private static final String MOBILE = "mobile";
		private static final String LAT = "lat";
		private static final String LONG = "long";
		private static final String NUMBER = "cabno";
		private static final String STATUSKEY = "status";

		JSONParser jsonParser = new JSONParser();
		JSONObject json;
		private static final String fetch_list_url = "https://203.0.113.10/bravazo/get_assigned_cab_location.php";

		/**
		 * The booking id is passed at construction because execute() is called with no arguments.
		 */
		public GetAssignedCabLocation(String bid) {
			myBookingid = bid;
		}

		protected String doInBackground(String... params) {

			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("BID", myBookingid));

			// Posts the id under "BID"; the reply must be a JSON object with a numeric "status"
			// field.
			json = jsonParser.makeHttpRequest(fetch_list_url, "POST", params1);

			try {

				// A status of 1 means a cab is assigned, and all five fields are read; any other
				// value, or a missing or mistyped field, gives "NOTOK".
				int success = json.getInt(STATUSKEY);
				if (success == 1) {
					response = "OK";
					drivername = json.getString(NAME);
					// Writes the activity's own field directly, so the call button works from the
					// first successful lookup onward.
					driver_mob_number = json.getString(MOBILE);
					cabnum = json.getString(NUMBER);
					driverlat = json.getString(LAT);
					driverlong = json.getString(LONG);

				} else {
					response = "NOTOK";
				}

			} catch (JSONException e) {
				e.printStackTrace();
				response = "NOTOK";
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			if ("OK".equals(result)) {
				driverName.setText("Mr. " + drivername);
				cabNumber.setText(cabnum);

				// lat and long arrive as strings and are parsed with Double.valueOf; for example,
				// "12.5" and "77.25" give LatLng(12.5, 77.25).
				LatLng curLatLong = new LatLng(Double.valueOf(driverlat),
						Double.valueOf(driverlong));
				locateCabOnMap(curLatLong);
			} else {
				// Any non-OK result, including a reply that could not be parsed, is shown as the
				// no-cab-assigned warning.
				CommonUtilityClass
						.showAlertDialog(
								TrackMyCab.this,
								"Warning",
								getResources().getString(
										R.string.no_cab_assigned_msg), "true");
			}
		}

	}
}
