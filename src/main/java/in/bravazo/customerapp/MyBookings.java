/*
 * Shows the signed-in user's bookings in a list. onCreate reads the session details and sets up
 * the navigation drawer and the list view. Each onResume, when a connection is available, shows a
 * spinner and starts a background task that posts the session's "userid" to the bookings endpoint.
 * The task parses the reply as a JSON array and copies every field of each booking into the
 * activity's parallel lists. It also builds display strings in its own lists, dismisses the
 * spinner and hands those display lists to MyBookingsCustomAdapter, so onCreate must have set up
 * the dialog, session details and list view first.
 */
package in.bravazo.customerapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import in.bravazo.customerapp.commonclasses.FetchDataFromDB;
import in.bravazo.customerapp.commonclasses.JSONParser;
import in.bravazo.customerapp.commonclasses.SessionManagement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBookings extends ActionBarActivity
		implements
			NavigationDrawerFragment.NavigationDrawerCallbacks {

	/**
	 * Fragment managing the behaviors, interactions and presentation of the
	 * navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * Used to store the last screen title. For use in
	 * {@link #restoreActionBar()}.
	 */
	private CharSequence mTitle;
	/**
	 * Spinner shown while the bookings request runs; it is created in onCreate, shown in onResume
	 * and dismissed in onPostExecute.
	 */
	private ProgressDialog dialog;
	/**
	 * Session values read once in onCreate; onResume takes the "userid" entry from this map.
	 */
	HashMap<String, String> mySessionDetails;
	SessionManagement session;
	ArrayList<HashMap<String, String>> tripsList;
	
	/**
	 * Parallel lists filled by the background task: index i in each holds one field of the i-th
	 * booking in the server reply, so they are always appended together in the same loop pass.
	 */
	ArrayList<String> bookingid,customername,customermobile,pickuplocation,droplocation,pickupaddress,
	pickupdate,pickuptime,triptype,packagename,packagecost,cabtype,tripstatus;
	JSONParser myParser = new JSONParser();
	/**
	 * Holds the last parsed reply; onPostExecute checks it after parsing to decide whether to show
	 * the no-bookings toast.
	 */
	JSONArray resultData = null;
	ListView bookingsListView;
	/**
	 * Creates all thirteen field lists empty, so the task can append to them without null checks.
	 */
	public MyBookings() {
		this.bookingid = new ArrayList<String>();
		this.customername = new ArrayList<String>();
		this.customermobile = new ArrayList<String>();
		this.pickuplocation = new ArrayList<String>();
		this.droplocation = new ArrayList<String>();
		this.pickupaddress = new ArrayList<String>();
		this.pickupdate = new ArrayList<String>();
		this.pickuptime = new ArrayList<String>();
		this.triptype = new ArrayList<String>();
		this.packagename = new ArrayList<String>();
		this.packagecost = new ArrayList<String>();
		this.cabtype = new ArrayList<String>();
		this.tripstatus = new ArrayList<String>();
	}
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bookings);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		dialog = new ProgressDialog(this);
		session = new SessionManagement(getApplicationContext());

		mySessionDetails = session.getUserDetails();

		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));

		// The list view is found by the platform's standard list id, so the layout must declare a
		// ListView with that id.
		bookingsListView = (ListView) findViewById(android.R.id.list);

		tripsList = new ArrayList<HashMap<String, String>>();

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// Drawer selections are not handled on this screen.
	}

	/**
	 * Maps a drawer section number from 1 to 6 to its title string; any other number leaves mTitle
	 * unchanged, and restoreActionBar later shows whatever title is stored.
	 */
	public void onSectionAttached(int number) {
		switch (number) {
			case 1 :
				mTitle = getString(R.string.title_section1);
				break;
			case 2 :
				mTitle = getString(R.string.title_section2);
				break;
			case 3 :
				mTitle = getString(R.string.title_section3);
				break;
			case 4 :
				mTitle = getString(R.string.title_section4);
				break;
			case 5 :
				mTitle = getString(R.string.title_section5);
				break;
			case 6 :
				mTitle = getString(R.string.title_section6);
				break;
		}
	}

	@SuppressLint("NewApi")
	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mTitle);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";

		/**
		 * Static, so one value is shared by every instance and holds the section number passed to
		 * the most recent newInstance call.
		 */
		private static int selected_count = 0;

		/**
		 * Returns a new instance of this fragment for the given section number.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {

			selected_count = sectionNumber;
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
			View rootView = inflater.inflate(R.layout.activity_my_bookings,
					container, false);

			return rootView;
		}

		@Override
		public void onAttach(Activity activity) {
			// Reports the section number from the arguments to the host; the cast requires the
			// host to be a MyBookings, and the arguments exist only when the fragment was built
			// through newInstance.
			super.onAttach(activity);
			((MyBookings) activity)
					.onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		String userid = mySessionDetails.get("userid");
		//see the internet connection
		if (CommonUtilityClass.isConnectingToInternet(this)) {
			// Guards against showing the dialog twice if onResume runs again while an earlier
			// request is still loading.
			if (!dialog.isShowing()) {
				dialog.setMessage("Please wait...");
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setIndeterminate(true);
				dialog.show();
			}

			// A new task is created on every resume because an AsyncTask instance can be executed
			// only once, so each return to this screen triggers a fresh request.
			getAssignedPendingTrips getTrips = new getAssignedPendingTrips(userid);
			getTrips.execute();

		}
		else
			CommonUtilityClass.showAlertDialog(this, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_msg), "true");

	}

	/**
	 * Fetches the user's bookings off the main thread: doInBackground only makes the network call,
	 * while all parsing and view updates happen in onPostExecute on the main thread.
	 */
	private class getAssignedPendingTrips extends AsyncTask<String, String, String> {



		/**
		 * JSON keys read from each booking object; getString throws JSONException when any key is
		 * missing, which ends the whole parse loop at that booking.
		 */
		private static final String BID="booking_id";
		private static final String NAME="name";
		private static final String MOBILE="mobile";
		private static final String FROM="pickup_location";
		private static final String ADDRESS="pickup_address";
		private static final String TO="drop_location";
		private static final String DATE="pickup_date";
		private static final String TIME="pickup_time";
		private static final String TRIPTYPE="triptype";
		private static final String CABTYPE="cabtype";
		private static final String PACKNAME="package_name";
		private static final String PACKCOST="package_cost";
		private static final String STATUS="status";

		private static final String fetch_list_url = "https://203.0.113.10/app/get_my_bookings.php";
		private String uid;
		FetchDataFromDB jsonParser=new FetchDataFromDB();
		/**
		 * Display format for pickup times, a 12-hour clock with an AM/PM marker: "14:30:00" parsed
		 * below becomes "02:30 PM".
		 */
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
		//Temporarily store converted values from json data
		ArrayList<String> bids=new ArrayList<String>();
		/**
		 * Display lists for this request only; index i matches the i-th booking, and these, not
		 * the activity's field lists, feed the adapter.
		 */
		ArrayList<String> from=new ArrayList<String>();
		ArrayList<String> to=new ArrayList<String>();
		ArrayList<String> picktime=new ArrayList<String>();
		ArrayList<String> status=new ArrayList<String>();
		ArrayList<Integer> images=new ArrayList<Integer>();

		public getAssignedPendingTrips(String userid) {
			this.uid=userid;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		@Override
		protected String doInBackground(String... args) {

			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			// The server receives only the user id, as a POST form field named userid.
			params1.add(new BasicNameValuePair("userid", uid));

			String json = jsonParser.makeHttpRequest(fetch_list_url, "POST",
					params1);

			// The raw response string is handed to onPostExecute unparsed.
			return json;

		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// If the reply is not a JSON array, the constructor throws before resultData is
				// assigned, so the field keeps its earlier value and the catch below skips the
				// loop.
				resultData=new JSONArray(result);
				if(resultData != null || resultData.length() == 0) {
					for(int i=0; i<resultData.length(); i++){
						JSONObject c = resultData.getJSONObject(i);

						bookingid.add(c.getString(BID));
						customername.add(c.getString(NAME));
						customermobile.add(c.getString(MOBILE));
						pickuplocation.add(c.getString(FROM));
						pickupaddress.add(c.getString(ADDRESS));
						droplocation.add(c.getString(TO));
						pickupdate.add(c.getString(DATE));
						pickuptime.add(c.getString(TIME));
						triptype.add(c.getString(TRIPTYPE));
						cabtype.add(c.getString(CABTYPE));
						packagename.add(c.getString(PACKNAME));
						packagecost.add(c.getString(PACKCOST));
						tripstatus.add(c.getString(STATUS));


						// Server times are expected in 24-hour "HH:mm:ss" form; the parsed Date is
						// used only to reformat the time through sdf.
						SimpleDateFormat oldformat = new SimpleDateFormat("HH:mm:ss");
						Date oldtimeobj= null;
						try {
							oldtimeobj = oldformat.parse(c.getString(TIME));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						//format the time into readable format.
						bids.add(c.getString(BID));
						String ptime = sdf.format(oldtimeobj);
						from.add("From : "+c.getString(FROM));
						to.add("To : "+c.getString(TO));
						// Builds the row's time line: a date string D with time "09:05:00" gives
						// "On: D@09:05 AM".
						picktime.add("On: "+ c.getString(DATE)+"@"+ ptime);
						status.add(c.getString(STATUS));
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			//close the Dialog Box if the dialog opened.
			if(dialog.isShowing())dialog.dismiss();
			// An empty array, or a reply that never parsed, shows the no-bookings toast; the
			// adapter is still set below, with empty lists.
			if(resultData == null || resultData.length()==0)
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_bookings), Toast.LENGTH_SHORT).show();

			// A new adapter replaces any earlier one, so the list shows only the rows built from
			// this request's reply.
			MyBookingsCustomAdapter adapter=new MyBookingsCustomAdapter(getApplicationContext(),bids,from,to,picktime,status,images);
			bookingsListView.setAdapter(adapter);

		}

	}

}
