/*
 * Shows a cab rate card as an expandable list with a four-seater group and a six-seater group. The
 * list is fetched again from a server whenever the user picks day or night, or one of three trip
 * types. onClick stores the choice in typeoftime or typeoftrip, shows a progress dialog and calls
 * prepareListData, which highlights the matching trip button and, when online, starts a
 * GetRateCardFromServer task. The task posts the current filter fields, then on the UI thread
 * turns each JSON record into display lines appended to fourSeater or sixSeater, the lists the two
 * groups point at. A nested fragment reports a section number back so the activity can pick its
 * action bar title.
 */
package in.bravazo.customerapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import in.bravazo.customerapp.commonclasses.ExpandableListAdapter;
import in.bravazo.customerapp.commonclasses.FetchDataFromDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateCard extends ActionBarActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks,OnClickListener {

	/**
	 * Index of the group the expand listener last saw opened; it is -1 until the first expansion.
	 * The collapse calls pass it in to close the previous group.
	 */
	private int lastExpandedGroup = -1;

	/**
	 * One dialog is reused for every fetch. onClick shows it, and the offline branch,
	 * onPostExecute or its JSON error path dismisses it.
	 */
	private ProgressDialog dialog;
	private NavigationDrawerFragment mNavigationDrawerFragment;
	private CharSequence mTitle;
	private LinearLayout dayLayout, nightLayout;
	private ImageView dayImage, nightImage;
	Spinner cabtypeSpinner;
	Resources res;
	Animation animation;
	/**
	 * typeofcab, nameofcab and nameofcity are never reassigned here, so every request sends these
	 * same three values. typeoftrip and typeoftime start as the Metered daytime view and change
	 * only in onClick.
	 */
	private String typeofcab = "4-Seater";
	private String typeoftrip = "Metered";
	private String typeoftime = "DAY";
	private Button meterTripBtn, packageTripBtn, mumbaiTripBtn;
	private String nameofcab = "Eeco";
	private String nameofcity = "Pune";

	ExpandableListView expListView;

	ExpandableListAdapter listAdapter;

	/**
	 * Group titles in display order: index 0 is the four-seater group and index 1 the six-seater
	 * one. The fetch task's constructor rebuilds a list with the same two titles, so
	 * prepareListData can always read indices 0 and 1.
	 */
	List<String> listDataHeader = new ArrayList<String>(Arrays.asList("4-Seater Cab", "6-Seater Cab"));
	/**
	 * These two list objects are only cleared and refilled, never replaced, so every map built in
	 * prepareListData points at the same lists that onPostExecute later fills.
	 */
	List<String> fourSeater = new ArrayList<String>();
	List<String> sixSeater = new ArrayList<String>();
	HashMap<String, List<String>> listDataChild = new HashMap<String, List<String>>();
	
	private int lastPosition = -1;
	/**
	 * Holds the last reply parsed by onPostExecute and is overwritten on every reply.
	 */
	JSONArray resultData = null;
	

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate_card);
		
		res = getResources();
		// Slide-in animation loaded once and replayed on the list after each reply.
		animation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_in_right);

		dialog = new ProgressDialog(this);
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));

		dayLayout = (LinearLayout) findViewById(R.id.id_ratecard_daylayout);
		nightLayout = (LinearLayout) findViewById(R.id.id_ratecard_nightlayout);
		meterTripBtn = (Button) findViewById(R.id.id_ratecard_meterbtn);
		packageTripBtn = (Button) findViewById(R.id.id_ratecard_packagebtn);
		mumbaiTripBtn = (Button) findViewById(R.id.id_ratecard_mumbaibtn);
		dayImage = (ImageView) findViewById(R.id.id_ratecard_day);
		nightImage = (ImageView) findViewById(R.id.id_ratecard_night);
		cabtypeSpinner = (Spinner) findViewById(R.id.spinner1);

		// The city spinner gets a single entry, matching the nameofcity value sent with every
		// request.
		List<String> list = new ArrayList<String>();
		list.add("Pune");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cabtypeSpinner.setAdapter(dataAdapter);
								
		expListView = (ExpandableListView) findViewById(R.id.lvExp);

		// Must run before the adapter is built: the fetch task's constructor creates
		// listDataHeader and listDataChild (offline, the fields keep their two empty groups), which the
		// adapter constructor receives.
		prepareListData();

		// The adapter is created only here and never rebuilt; later fetches change only the
		// contents of fourSeater and sixSeater.
		listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);
		listAdapter.getGroupCount();

		expListView.setAdapter(listAdapter);
		// Registered before any group is expanded, so lastExpandedGroup follows every expansion,
		// including the one below and the one after each reply.
		expListView.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// keep only one group expanded at a time
				if (groupPosition != lastExpandedGroup) {
					expListView.collapseGroup(lastExpandedGroup);
				}
				lastExpandedGroup = groupPosition;
			}
		});
		// Matches the default typeoftrip of Metered, the same highlight prepareListData has just
		// applied.
		meterTripBtn.setBackgroundColor(res.getColor(R.color.button_pressed_bg_color));
		meterTripBtn.setTextColor(res.getColor(R.color.button_pressed_text_color));
		// Opens the four-seater group at start; its rows stay empty until the first reply arrives,
		// because only onPostExecute fills the lists.
		expListView.expandGroup(0, true);

		dayLayout.setOnClickListener(this);
		nightLayout.setOnClickListener(this);
		meterTripBtn.setOnClickListener(this);
		packageTripBtn.setOnClickListener(this);
		mumbaiTripBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_ratecard_daylayout:
			// The dialog is shown before prepareListData, which dismisses it at once when offline;
			// otherwise it stays until the reply is handled.
			dialog.setMessage("Fetching...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setIndeterminate(true);
			dialog.show();
			// Only the time changes; the current trip type is kept and fetched again with it. The
			// time choice is marked by the layout backgrounds, not the trip buttons.
			typeoftime = "DAY";
			nightLayout.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			dayLayout.setBackgroundColor(res.getColor(R.color.image_pressed_bg_color));
			prepareListData();	
			break;
		case R.id.id_ratecard_nightlayout:
			dialog.setMessage("Fetching...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setIndeterminate(true);
			dialog.show();
			typeoftime = "NIGHT";
			nightLayout.setBackgroundColor(res.getColor(R.color.image_pressed_bg_color));
			dayLayout.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			prepareListData();
			break;
		case R.id.id_ratecard_meterbtn:
			dialog.setMessage("Fetching...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setIndeterminate(true);
			dialog.show();
			typeoftrip = "Metered";
			prepareListData();
			break;
		case R.id.id_ratecard_packagebtn:
			typeoftrip = "Package";
			dialog.setMessage("Fetching...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setIndeterminate(true);
			dialog.show();
			prepareListData();
			break;
		case R.id.id_ratecard_mumbaibtn:
			typeoftrip = "Mumbai";
			dialog.setMessage("Fetching...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setIndeterminate(true);
			dialog.show();
			prepareListData();
			break;
		
		default:
			break;
		}
	}

	/**
	 * Highlights the button for the current trip type and resets the other two, then starts a
	 * fetch when a connection is present, or dismisses the dialog and shows the no-internet alert
	 * when not. The three branches differ only in which button is highlighted; a trip type other
	 * than these three skips both steps. The last two statements always run straight after the
	 * task is started, before any reply, and link the two group titles to the shared child lists.
	 */
	private void prepareListData() {

		if (typeoftrip.equals("Metered")) {
			packageTripBtn.setBackgroundColor(res.getColor(R.color.button_bg_color));
			packageTripBtn.setTextColor(res.getColor(R.color.button_text_color));
			mumbaiTripBtn.setBackgroundColor(res.getColor(R.color.button_bg_color));
			mumbaiTripBtn.setTextColor(res.getColor(R.color.button_text_color));
			meterTripBtn.setBackgroundColor(res.getColor(R.color.button_pressed_bg_color));
			meterTripBtn.setTextColor(res.getColor(R.color.button_pressed_text_color));
			// check network connection
			if (CommonUtilityClass.isConnectingToInternet(RateCard.this)) {
				// Creating the task runs its constructor here on the UI thread, which swaps in new
				// header and map objects and empties both child lists; execute then sends the
				// request in the background.
				GetRateCardFromServer getRates = new GetRateCardFromServer();
				getRates.execute();
			} else {
				// Dismissed here because no task will run to dismiss it; on the call from onCreate
				// it was never shown.
				dialog.dismiss();
				CommonUtilityClass
						.showAlertDialog(
								RateCard.this,
								getResources().getString(
										R.string.no_internet_title),
								getResources().getString(
										R.string.no_internet_msg), "true");
			}
			
		} else if (typeoftrip.equals("Package")) {
			meterTripBtn.setBackgroundColor(res.getColor(R.color.button_bg_color));
			meterTripBtn.setTextColor(res.getColor(R.color.button_text_color));
			mumbaiTripBtn.setBackgroundColor(res.getColor(R.color.button_bg_color));
			mumbaiTripBtn.setTextColor(res.getColor(R.color.button_text_color));
			packageTripBtn.setBackgroundColor(res.getColor(R.color.button_pressed_bg_color));
			packageTripBtn.setTextColor(res.getColor(R.color.button_pressed_text_color));
			if (CommonUtilityClass.isConnectingToInternet(RateCard.this)) {
				GetRateCardFromServer getRates = new GetRateCardFromServer();
				getRates.execute();
			} else {
				dialog.dismiss();
				CommonUtilityClass
						.showAlertDialog(
								RateCard.this,
								getResources().getString(
										R.string.no_internet_title),
								getResources().getString(
										R.string.no_internet_msg), "true");
			}
		} else if (typeoftrip.equals("Mumbai")) {
			meterTripBtn.setBackgroundColor(res.getColor(R.color.button_bg_color));
			meterTripBtn.setTextColor(res.getColor(R.color.button_text_color));
			packageTripBtn.setBackgroundColor(res.getColor(R.color.button_bg_color));
			packageTripBtn.setTextColor(res.getColor(R.color.button_text_color));
			mumbaiTripBtn.setBackgroundColor(res.getColor(R.color.button_pressed_bg_color));
			mumbaiTripBtn.setTextColor(res.getColor(R.color.button_pressed_text_color));
			if (CommonUtilityClass.isConnectingToInternet(RateCard.this)) {
				GetRateCardFromServer getRates = new GetRateCardFromServer();
				getRates.execute();
			} else {
				dialog.dismiss();
				CommonUtilityClass
						.showAlertDialog(
								RateCard.this,
								getResources().getString(
										R.string.no_internet_title),
								getResources().getString(
										R.string.no_internet_msg), "true");
			}
		}
		// On the new map this links the two titles to the lists the reply will fill. Offline it
		// writes into the map left in place, and the lists keep the lines of any earlier fetch
		// because no task constructor cleared them.
		listDataChild.put(listDataHeader.get(0), fourSeater); // Header, Child
																// data
		listDataChild.put(listDataHeader.get(1), sixSeater);
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {

	}

	/**
	 * Maps section numbers 1 to 6 to their title strings; any other number leaves mTitle
	 * unchanged. The title reaches the action bar only when restoreActionBar is called.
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
	 * Shows mTitle, initially the activity title, in the support action bar in standard navigation
	 * mode.
	 */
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
		 * Static, so it holds the number from the most recent newInstance call across all
		 * instances; each fragment's own number lives in its arguments bundle.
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
			View rootView = inflater.inflate(
					R.layout.activity_cab_availability, container, false);
			return rootView;
		}

		/**
		 * Requires the host to be a RateCard, since the cast throws ClassCastException otherwise.
		 * It passes the number stored by newInstance so the host can choose its title; a fragment
		 * built without newInstance has no arguments bundle to read.
		 */
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			((RateCard) activity)
					.onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
		}
	}
	
	// This class will get the rate card from server.
	private class GetRateCardFromServer extends AsyncTask<String, String, String> {

		/**
		 * Endpoint that receives the five filter values as POST form fields; its reply text is
		 * parsed as a JSON array in onPostExecute.
		 */
		private static final String fetch_list_url = "https://203.0.113.181/bravazo/get_rate_card.php";

		FetchDataFromDB jsonParser = new FetchDataFromDB();

		/**
		 * Runs on the UI thread when prepareListData creates the task, before execute. It replaces
		 * the header list and map with fresh objects holding the two titles, and empties the
		 * shared child lists so both groups show no rows until the reply is applied.
		 */
		public GetRateCardFromServer() {
			listDataHeader = new ArrayList<String>();
			listDataChild = new HashMap<String, List<String>>();
			fourSeater.clear();
			sixSeater.clear();
			listDataHeader.clear();
			listDataChild.clear();
			listDataHeader.add("4-Seater Cab");
			listDataHeader.add("6-Seater Cab");
		}
		
		@Override
		protected String doInBackground(String... params) {
			// The filter fields are read when the background work runs, so a value changed by a
			// click after execute but before this point is the one sent.
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("city", nameofcity));
			params1.add(new BasicNameValuePair("cabname", nameofcab));
			params1.add(new BasicNameValuePair("cabtype", typeofcab));
			params1.add(new BasicNameValuePair("triptype", typeoftrip));
			params1.add(new BasicNameValuePair("timezone", typeoftime));
			// Returns the raw reply text; parsing and every change to the lists happen in
			// onPostExecute on the UI thread.
			String json = jsonParser.makeHttpRequest(fetch_list_url, "POST",
					params1);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// Overlapping fetches: the reply that arrives last fills the lists alone.
				fourSeater.clear();
				sixSeater.clear();
				// Reply text that is not a JSON array throws JSONException here, leaving both
				// groups empty because the lists were just cleared.
				resultData = new JSONArray(result);
				if (resultData != null || resultData.length() == 0) {
					// Each record adds lines to one group: its filename picks the format and its
					// capacity, "4" or "6", picks the list. Records with other values add nothing,
					// and several matching records append their lines one after another.
					for (int i = 0; i < resultData.length(); i++) {
						JSONObject c = resultData.getJSONObject(i);
						
						// The format follows each record's own filename, not typeoftrip, so
						// whatever kinds of record the server returns are shown.
						if (c.getString("filename").equals("Metered")) {
							if (c.getString("capacity").equals("4")) {
								// Only Metered records depend on the time: DAY reads the day fare
								// fields and any other value reads the night ones. For example, a
								// four-seater record with minfarenight 250 viewed at NIGHT gives
								// First 10 kms - Rs. 250, followed by six more lines.
								if (typeoftime.equals("DAY")) {
									fourSeater.add("First 10 kms - Rs. "
											+ c.getString("minfareday"));
									fourSeater.add("After 10 kms - Rs. "
											+ c.getString("rateperkmday"));
									fourSeater.add("AC Usage - Rs. "
											+ c.getString("acsurcharge")
											+ " per km");
									fourSeater.add("*Waiting Charges - Rs. "
											+ c.getString("waiting")
											+ " per min.");
									fourSeater.add("Luggage more than 5 bags, Rs. "
											+ c.getString("luggage")
											+ " per extra bag.");
									fourSeater.add("Toll & Parking extra");
									fourSeater.add("*Waiting charge applies when meter is running and cab is in standing mode, e.g. at traffic signal, traffic jam or at pickup location.");
								} else {
									fourSeater.add("First 10 kms - Rs. "
											+ c.getString("minfarenight"));
									fourSeater.add("After 10 kms - Rs. "
											+ c.getString("rateperkmnight"));
									fourSeater.add("AC Usage - Rs. "
											+ c.getString("acsurcharge")
											+ " per km");
									fourSeater.add("*Waiting Charges - Rs. "
											+ c.getString("waiting")
											+ " per min.");
									fourSeater.add("Luggage more than 5 bags, Rs. "
											+ c.getString("luggage")
											+ " per extra bag.");
									fourSeater.add("Toll & Parking extra");
									fourSeater.add("*Waiting charge applies when meter is running and cab is in standing mode, e.g. at traffic signal, traffic jam or at pickup location.");
								}

							} else if (c.getString("capacity").equals("6")) {
								if (typeoftime.equals("DAY")) {
									sixSeater.add("First 10 kms - Rs. "
											+ c.getString("minfareday"));
									sixSeater.add("After 10 kms - Rs. "
											+ c.getString("rateperkmday"));
									sixSeater.add("AC Usage - Rs. "
											+ c.getString("acsurcharge")
											+ " per km");
									sixSeater.add("*Waiting Charges - Rs. "
											+ c.getString("waiting")
											+ " per min.");
									sixSeater.add("Luggage more than 5 bags, Rs. "
											+ c.getString("luggage")
											+ " per extra bag.");
									sixSeater.add("Toll & Parking extra");
									sixSeater.add("*Waiting charge applies when meter is running and cab is in standing mode, e.g. at traffic signal, traffic jam or at pickup location.");
								} else {
									sixSeater.add("First 10 kms - Rs. "
											+ c.getString("minfarenight"));
									sixSeater.add("After 10 kms - Rs. "
											+ c.getString("rateperkmnight"));
									sixSeater.add("AC Usage - Rs. "
											+ c.getString("acsurcharge")
											+ " per km");
									sixSeater.add("*Waiting Charges - Rs. "
											+ c.getString("waiting")
											+ " per min.");
									sixSeater.add("Luggage more than 5 bags, Rs. "
											+ c.getString("luggage")
											+ " per extra bag.");
									sixSeater.add("Toll & Parking extra");
									sixSeater.add("*Waiting charge applies when meter is running and cab is in standing mode, e.g. at traffic signal, traffic jam or at pickup location.");
								}
							}
						} 
						else if (c.getString("filename").equals("Package")) {
							// Package records ignore the time of day and add nine lines each.
							if (c.getString("capacity").equals("4")) {
								fourSeater.add("3 Hr 40 KM - Rs. "
										+ c.getString("3hr40km"));
								fourSeater.add("6 Hr 80 KM - Rs. "
										+ c.getString("6hr80km"));
								fourSeater.add("9 Hr 120 KM - Rs. "
										+ c.getString("9hr120km"));
								fourSeater.add("12 Hr 150 KM - Rs. "
										+ c.getString("12hr150km"));
								fourSeater.add("Mumbai Airport Drop - Rs. "
										+ c.getString("mumbaiairportdrop"));
								fourSeater.add("Mumbai Airport Return - Rs. "
										+ c.getString("mumbaiairportreturn"));
								fourSeater.add("Extra kms - Rs. "
										+ c.getString("extrakmrate") + " per km");
								fourSeater.add("Extra hours - Rs. "
										+ c.getString("extrahourrate")
										+ " per hour");
								fourSeater.add("Toll & Parking Charges Extra.");
							} else if (c.getString("capacity").equals("6")) {
								sixSeater.add("3 Hr 40 KM - Rs. "
										+ c.getString("3hr40km"));
								sixSeater.add("6 Hr 80 KM - Rs. "
										+ c.getString("6hr80km"));
								sixSeater.add("9 Hr 120 KM - Rs. "
										+ c.getString("9hr120km"));
								sixSeater.add("12 Hr 150 KM - Rs. "
										+ c.getString("12hr150km"));
								sixSeater.add("Mumbai Airport Drop - Rs. "
										+ c.getString("mumbaiairportdrop"));
								sixSeater.add("Mumbai Airport Return - Rs. "
										+ c.getString("mumbaiairportreturn"));
								sixSeater.add("Extra kms - Rs. "
										+ c.getString("extrakmrate")+" per km.");
								sixSeater.add("Extra hours - Rs. "
										+ c.getString("extrahourrate")
										+ " per hour");
								sixSeater.add("Toll & Parking Charges Extra.");
							}
						}
						else if (c.getString("filename").equals("MumbaiCity")) {
							// Each MumbaiCity record adds five lines, some joining two fields; for
							// example minfaredrop 1500 and minkmdrop 150 give Drop - Rs. 1500 for
							// 150 kms.
							if (c.getString("capacity").equals("4")) {
								fourSeater.add("Drop - Rs. " + c.getString("minfaredrop") + " for " +c.getString("minkmdrop")+" kms.");
								fourSeater.add("Return Trip - Rs. " + c.getString("minfarereturn")+ " for " +c.getString("minkmreturn")+" kms.");
								fourSeater.add("Extra KM - Rs. " + c.getString("extrakm") +"/km");
								fourSeater.add("Luggage - 5 Bags free, then Rs. " + c.getString("luggage") + " per extra bag");
								fourSeater.add("Toll & Parking Extra");
							}
							else if (c.getString("capacity").equals("6")) {
								sixSeater.add("Drop - Rs. " + c.getString("minfaredrop") + " for " +c.getString("minkmdrop")+" kms.");
								sixSeater.add("Return Trip - Rs. " + c.getString("minfarereturn")+ " for " +c.getString("minkmreturn")+" kms.");
								sixSeater.add("Extra KM - Rs. " + c.getString("extrakm") +"/km");
								sixSeater.add("Luggage - 5 Bags free, then Rs. " + c.getString("luggage") + " per extra bag");
								sixSeater.add("Toll & Parking Extra");
							}
						}
					}
				}
				// Checked because the first fetch, started from onCreate, runs without the dialog
				// ever being shown.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (JSONException e) {
				// A missing field in any record also lands here, so lines added for earlier
				// records stay in the lists while the error toast shows.
				e.printStackTrace();
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.could_not_process), Toast.LENGTH_SHORT).show();
			}
			// Runs after both success and a JSON error: closes the last opened group, reopens the
			// four-seater one so the refreshed rows show, then plays the slide-in animation.
			expListView.collapseGroup(lastExpandedGroup);
			expListView.expandGroup(0, true);
			expListView.startAnimation(animation);
		}
	}

}
