/*
 * Lets a signed-in customer review and change a trip to be booked for a later time, then sends it
 * to a server. The trip is loaded from BookingDetailsSharedPrefs, and each change made through the
 * date-time picker or the cab type, trip type and package choice dialogs is written back there, so
 * the stored values carry the booking, not just the screen. Choosing a package, or changing cab
 * type while a package is set, starts GetPackageTripCost, which posts the choice and shows the
 * returned rate card in the note field. Confirm runs validateFields and then SubmitBooking, which
 * rereads the stored trip, posts it with the session's user details and, on success, clears the
 * stored trip and returns to CabAvailability.
 */
package in.bravazo.customerapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import in.bravazo.customerapp.commonclasses.BookingDetailsSharedPrefs;
import in.bravazo.customerapp.commonclasses.JSONParser;
import in.bravazo.customerapp.commonclasses.SessionManagement;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself in onCreate as the click listener for every tappable view, and onClick
 * dispatches on the view id.
 */
public class BookLater extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	SimpleDateFormat dFormat, tFormat;
	Button btn_confirm, btn_cancel;
	BookingDetailsSharedPrefs tripPref;
	private HashMap<String, String> tripDetails;
	TextView tv_plocation, tv_dlocation, tv_pdate, tv_ptime, cabtype_rate,
			package_rate, customerNote;
	LinearLayout packageLayout, addressLayout;
	EditText tv_address;
	static final int DATE_PICKER_ID = 1111;
	static final int TIME_DIALOG_ID = 2222;
	SessionManagement session;
	private HashMap<String, String> sessionDetails;
	TextView spin_cabtype, spin_triptype, spin_packagename;
	/**
	 * dialog covers the booking submission and progDialog covers the package cost fetch, so each
	 * task dismisses only its own progress dialog.
	 */
	private ProgressDialog dialog;
	private ProgressDialog progDialog;
	/**
	 * hour, minute and zone are passed to SubmitBooking, and its doInBackground overwrites them
	 * with values parsed from the stored pickup time.
	 */
	private String hour;
	private String minute;
	private String zone;

	AlertDialog.Builder builder;
	AlertDialog alertDialog;
	View dialogView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_later);

		// tripDetails is a map read once here; later changes go through updateTripSharedPref, and
		// SubmitBooking reads the map again before posting.
		tripPref = new BookingDetailsSharedPrefs(getApplicationContext());
		tripDetails = tripPref.getTripDetails();
		dFormat = new SimpleDateFormat("yyyy-MM-dd");
		tFormat = new SimpleDateFormat("HH:mm");

		session = new SessionManagement(getApplicationContext());
		sessionDetails = session.getUserDetails();
		dialog = new ProgressDialog(this);
		progDialog = new ProgressDialog(this);

		tv_plocation = (TextView) findViewById(R.id.activity_book_later_pickup_location);
		tv_dlocation = (TextView) findViewById(R.id.activity_book_later_drop_location);
		tv_address = (EditText) findViewById(R.id.activity_book_later_pickup_address);
		tv_pdate = (TextView) findViewById(R.id.activity_book_later_pickup_date);
		tv_ptime = (TextView) findViewById(R.id.activity_book_later_pickup_time);
		cabtype_rate = (TextView) findViewById(R.id.activity_book_later_cabtype_rate);
		package_rate = (TextView) findViewById(R.id.activity_book_later_package_cost);
		packageLayout = (LinearLayout) findViewById(R.id.activity_book_later_packageNameLayout);
		addressLayout = (LinearLayout) findViewById(R.id.activity_book_later_address_layout);
		customerNote = (TextView) findViewById(R.id.activity_book_later_customernotes);
		spin_cabtype = (TextView) findViewById(R.id.activity_book_later_cabtype_details);
		spin_triptype = (TextView) findViewById(R.id.activity_book_later_triptype_details);
		spin_packagename = (TextView) findViewById(R.id.activity_book_later_packagetype_details);
		btn_confirm = (Button) findViewById(R.id.activity_book_later_confirm);
		btn_cancel = (Button) findViewById(R.id.activity_book_later_cancel);

		// The pickup address field is hidden for three fixed pickup names and shown for any other
		// pickup location.
		if (tripDetails.get("pickloc").equals("Pune Station")
				|| tripDetails.get("pickloc").equals("Lohgaon Airport")
				|| tripDetails.get("pickloc").equals("Pune Airport")) {
			addressLayout.setVisibility(View.GONE);
		} else {
			addressLayout.setVisibility(View.VISIBLE);
		}

		tv_plocation.setText(tripDetails.get("pickloc"));
		tv_dlocation.setText(tripDetails.get("droploc"));
		spin_cabtype.setText(tripDetails.get("cabtype"));
		tv_pdate.setText(tripDetails.get("pickdate"));
		tv_ptime.setText(tripDetails.get("picktime"));
		spin_triptype.setText(tripDetails.get("triptype"));
		spin_packagename.setText(tripDetails.get("packname"));

		// The package row is shown only when the stored trip type reads "Package"; the trip type
		// chooser toggles it again later.
		if (spin_triptype.getText().equals("Package")) {
			packageLayout.setVisibility(View.VISIBLE);
		} else {
			packageLayout.setVisibility(View.GONE);
		}

		// One dialog view holds both pickers, and the same AlertDialog is reused whenever the date
		// or time field is tapped.
		dialogView = View.inflate(this, R.layout.custom_date_time_picker, null);

		DatePicker dp = (DatePicker) dialogView.findViewById(R.id.date_picker);
		TimePicker tp = (TimePicker) dialogView.findViewById(R.id.time_picker);

		// Time Format preparation
		Date nowDate = new Date();
		// Presets both pickers to now plus 45 minutes, the earliest pickup the set button accepts.
		// Going through formatted strings splits out the fields, so 23:30 on the 31st presets to
		// 00:15 on the next day.
		Date newNowDate = new Date(nowDate.getTime() + 45 * DateUtils.MINUTE_IN_MILLIS);
		final String newDate = dFormat.format(newNowDate);
		final String newTime = tFormat.format(newNowDate);
		String[] dateParts = newDate.split("-");
		String[] timeParts = newTime.split(":");
		// DatePicker months run from 0, so the formatted month is lowered by one; "2024-03-07"
		// sets month index 2.
		dp.updateDate(Integer.valueOf(dateParts[0]),
				Integer.valueOf(dateParts[1]) - 1, Integer.valueOf(dateParts[2]));
		tp.setCurrentHour(Integer.valueOf(timeParts[0]));
		tp.setCurrentMinute(Integer.valueOf(timeParts[1]));

		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setView(dialogView);

		// Show the picker unless returning from a location search
		Intent locIntent = getIntent();
		Bundle locExtras = locIntent.getExtras();
		// The picker opens at once unless this screen was started with a pickuplocation or
		// droplocation extra, meaning the user has just come back from choosing a location. An
		// intent with no extras at all also opens it.
		if (locExtras != null) {
			if (!locExtras.containsKey("pickuplocation")
					&& !locExtras.containsKey("droplocation")) {
				alertDialog.show();
			}
		} else {
			alertDialog.show();
		}

		// The set button checks the chosen moment and, if it is at least 45 minutes ahead, stores
		// date and time in both the view and the prefs and closes the dialog. A rejected choice
		// leaves the dialog open.
		dialogView.findViewById(R.id.date_time_set).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						DatePicker datePicker = (DatePicker) dialogView
								.findViewById(R.id.date_picker);
						TimePicker timePicker = (TimePicker) dialogView
								.findViewById(R.id.time_picker);
						GregorianCalendar dt = new GregorianCalendar(
								datePicker.getYear(), datePicker.getMonth(),
								datePicker.getDayOfMonth(), timePicker
										.getCurrentHour(), timePicker
										.getCurrentMinute());
						// choosenDay starts from the current moment, so its seconds and
						// milliseconds come from now, and only day, month, year, hour and minute
						// are replaced by the picker values.
						Calendar choosenDay = Calendar.getInstance();
						choosenDay.set(Calendar.DAY_OF_MONTH,
								datePicker.getDayOfMonth());
						choosenDay.set(Calendar.MONTH, datePicker.getMonth());
						choosenDay.set(Calendar.YEAR, datePicker.getYear());
						choosenDay.set(Calendar.HOUR_OF_DAY, timePicker
								.getCurrentHour());
						choosenDay.set(Calendar.MINUTE, timePicker
								.getCurrentMinute());
						Calendar today = Calendar.getInstance();
						// 45 * 60 * 1000 is 2,700,000 ms. At 10:00, picking 10:40 is 40 minutes
						// ahead and shows the invalid date-time alert, while 11:00 is accepted.
						if (choosenDay.getTimeInMillis()
								- today.getTimeInMillis() < (45 * 60 * 1000)) {
							CommonUtilityClass
									.showAlertDialog(
											BookLater.this,
											getResources()
													.getString(
															R.string.no_internet_title),
											getResources()
													.getString(
															R.string.invalid_date_time),
											"true");
						} else {
							// Builds the date as yyyy-MM-dd with zero-padded month and day. The
							// picker's month is 0-based, so index 2 on day 7 gives "2024-03-07".
							String year = String.valueOf(datePicker.getYear());
							String month = utilTime(datePicker.getMonth() + 1);
							String day = utilTime(datePicker.getDayOfMonth());
							StringBuilder myDate = new StringBuilder()
									.append(year).append("-").append(month)
									.append("-").append(day);
							tv_pdate.setText(myDate);
							tripPref.updateTripSharedPref("pickdate",
									myDate.toString());

							// The time is stored in the 12-hour "hh:mm AM" form from updateTime,
							// and SubmitBooking later splits that exact form.
							String myTime = updateTime(
									timePicker.getCurrentHour(),
									timePicker.getCurrentMinute());
							tv_ptime.setText(myTime);
							tripPref.updateTripSharedPref("picktime",
									myTime);
							alertDialog.dismiss();
						}
					}
				});

		tv_pdate.setOnClickListener(this);
		tv_ptime.setOnClickListener(this);
		tv_plocation.setOnClickListener(this);
		tv_dlocation.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		spin_cabtype.setOnClickListener(this);
		spin_triptype.setOnClickListener(this);
		spin_packagename.setOnClickListener(this);

	}

	/**
	 * Each time the screen resumes, the note goes back to its default text and colours, replacing
	 * any rate card shown earlier.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		customerNote.setText(R.string.confirmation_customer_notevalue);
		customerNote
				.setBackgroundColor(getResources().getColor(R.color.white_color));
		customerNote
				.setTextColor(getResources().getColor(R.color.gray_color));
	}

	/**
	 * Back always starts CabAvailability and finishes this screen, instead of returning to
	 * whatever screen lies below.
	 */
	@Override
	public void onBackPressed() {
		// This function is handle when hardware buttons clicked
		Intent backIntent = new Intent(this, CabAvailability.class);
		startActivity(backIntent);
		finish();
	}

	/**
	 * Handles every registered view. Location fields open the city search, the date and time
	 * fields reopen the picker, and the detail fields open choice lists. The two buttons confirm
	 * or discard the booking.
	 */
	@Override
	public void onClick(View v) {
		final Intent searchIntent;
		int id = v.getId();

		switch (id) {
		// The extras tell SearchCityLocations which end of the trip to fill and that the booking
		// is for later.
		case R.id.activity_book_later_pickup_location:
			searchIntent = new Intent(this, SearchCityLocations.class);
			searchIntent.putExtra("reqeustFor", "FROM");
			searchIntent.putExtra("bookingFor", "LATER");
			startActivity(searchIntent);
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			break;
		case R.id.activity_book_later_drop_location:
			searchIntent = new Intent(this, SearchCityLocations.class);
			searchIntent.putExtra("reqeustFor", "TO");
			searchIntent.putExtra("bookingFor", "LATER");
			startActivity(searchIntent);
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			break;
		case R.id.activity_book_later_pickup_date:
			alertDialog.show();
			break;
		case R.id.activity_book_later_pickup_time:
			alertDialog.show();
			break;
		// The cab type chooser saves the selection and sets a per-km rate label for the two known
		// seat counts; any other value keeps the previous label.
		case R.id.activity_book_later_cabtype_details:
			final String[] cabTypeArray = getResources().getStringArray(
					R.array.cabtype_array);
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Choose Cab Type").setItems(R.array.cabtype_array,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String cabtype = cabTypeArray[which];
							spin_cabtype.setText(cabtype);
							if (cabtype.equals("4-Seater")) {
								cabtype_rate.setText("Rs.10/km");
							} else if (cabtype.equals("6-Seater")) {
								cabtype_rate.setText("Rs.16/km");
							}
							tripPref.updateTripSharedPref("cabtype", cabtype);

							/** Package type Selection **/

							if (packageLayout.getVisibility() == View.VISIBLE) {
								// The cost depends on both package and cab type, so it is fetched
								// again only when the package row is visible and a package is
								// already chosen.
								if (!spin_packagename.getText().toString()
										.isEmpty()) {
									customerNote
											.setText(R.string.confirmation_customer_notevalue);
									customerNote
											.setBackgroundColor(getResources()
													.getColor(
															R.color.white_color));
									customerNote
											.setTextColor(getResources()
													.getColor(
															R.color.gray_color));
									progDialog
											.setMessage("Fetching package cost");
									progDialog
											.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									progDialog.setIndeterminate(true);
									progDialog.setCancelable(false);
									if (!progDialog.isShowing()) {
										progDialog.show();
									}

									// The progress dialog is shown before the connectivity check,
									// so the offline branch must dismiss it before showing the
									// alert.
									if (CommonUtilityClass
											.isConnectingToInternet(BookLater.this)) {
										GetPackageTripCost packageTripCost = new GetPackageTripCost(
												spin_packagename.getText()
														.toString(), cabtype);
										packageTripCost.execute();

									} else { // if (!isNetworkAvailable)
										progDialog.dismiss();
										CommonUtilityClass
												.showAlertDialog(
														BookLater.this,
														getResources()
																.getString(
																		R.string.no_internet_title),
														getResources()
																.getString(
																		R.string.no_internet_msg),
														"true");
									}
								}
							}

						}
					});

			builder.create();
			builder.show();
			break;
		// The trip type chooser saves the selected type. Any type other than "Package" hides the
		// package row and clears the package name and cost from both the view and the prefs, so a
		// stale package is not submitted with a non-package trip.
		case R.id.activity_book_later_triptype_details:
			final String[] tripTypeArray = getResources().getStringArray(
					R.array.triptypeData);

			builder = new AlertDialog.Builder(this);
			builder.setTitle("Choose Trip Type").setItems(
					R.array.triptypeData,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String triptype = tripTypeArray[which];
							spin_triptype.setText(triptype);
							if (triptype.equals("Package")) {
								packageLayout.setVisibility(View.VISIBLE);
							} else {
								packageLayout.setVisibility(View.GONE);
								spin_packagename.setText("");
								package_rate.setText("");
								tripPref.updateTripSharedPref("packname", "");
								tripPref.updateTripSharedPref("packcost", "");

							}
							tripPref.updateTripSharedPref("triptype", triptype);
						}
					});

			builder.create();
			builder.show();
			break;
		// The package chooser saves the package and then fetches its cost for the cab type
		// currently shown.
		case R.id.activity_book_later_packagetype_details:
			final String[] packageTypeArray = getResources().getStringArray(
					R.array.packnameData);
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Choose Package").setItems(R.array.packnameData,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The note is reset first so the old rate card does not stay visible
							// while the new cost loads or if the fetch fails.
							customerNote
									.setText(R.string.confirmation_customer_notevalue);
							customerNote.setBackgroundColor(getResources()
									.getColor(R.color.white_color));
							customerNote.setTextColor(getResources().getColor(
									R.color.gray_color));
							progDialog.setMessage("Fetching package cost");
							progDialog
									.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							progDialog.setIndeterminate(true);
							progDialog.setCancelable(false);
							if (!progDialog.isShowing()) {
								progDialog.show();
							}

							String packagetype = packageTypeArray[which];
							spin_packagename.setText(packagetype);
							tripPref.updateTripSharedPref("packname",
									packagetype);
							// Without a connection, the progress dialog shown above is dismissed
							// and no fetch starts, while the package name stays saved.
							if (CommonUtilityClass
									.isConnectingToInternet(BookLater.this)) {
								GetPackageTripCost packageTripCost = new GetPackageTripCost(
										packagetype, spin_cabtype.getText()
												.toString());
								packageTripCost.execute();

							} else { // if (!isNetworkAvailable)
								progDialog.dismiss();
								CommonUtilityClass.showAlertDialog(
										BookLater.this,
										getResources().getString(
												R.string.no_internet_title),
										getResources().getString(
												R.string.no_internet_msg),
										"true");
							}
						}
					});

			builder.create();
			builder.show();
			break;
		// validateFields returns "OK" or the first failing message, which is shown in a validation
		// alert instead of submitting.
		case R.id.activity_book_later_confirm:
			String output = validateFields();
			if (output.equals("OK")) {
				btn_confirm
						.setBackgroundColor(getResources().getColor(
								R.color.button_pressed_bg_color));
				btn_confirm
						.setTextColor(getResources().getColor(
								R.color.button_pressed_text_color));
				// The booking is only sent when a connection is reported. The spinner dialog stays
				// up until SubmitBooking.onPostExecute dismisses it.
				boolean internetStatus = CommonUtilityClass
						.isConnectingToInternet(this);
				if (internetStatus) { // Connected to internet

					dialog.setMessage("Processing your request...");
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setIndeterminate(true);
					dialog.show();
					SubmitBooking newBooking = new SubmitBooking(hour, minute,
							zone);
					newBooking.execute();

				} else { // if (!isNetworkAvailable)
					CommonUtilityClass.showAlertDialog(
							this,
							getResources().getString(
									R.string.no_internet_title),
							getResources().getString(R.string.no_internet_msg),
							"true");
				}
			} else {
				CommonUtilityClass.showAlertDialog(this, getResources()
						.getString(R.string.validation_title), output, "error");
			}
			break;
		// Cancel clears trip type, package name and package cost from the prefs and the views,
		// then returns to CabAvailability and finishes this screen. Locations, date, time and cab
		// type stay stored.
		case R.id.activity_book_later_cancel:
			btn_cancel
					.setBackgroundColor(getResources().getColor(
							R.color.button_pressed_bg_color));
			btn_cancel.setTextColor(getResources().getColor(
					R.color.button_pressed_text_color));
			spin_triptype.setText("");
			tripPref.updateTripSharedPref("triptype", "");
			spin_packagename.setText("");
			tripPref.updateTripSharedPref("packname", "");
			tripPref.updateTripSharedPref("packcost", "");
			packageLayout.setVisibility(View.GONE);
			Intent backIntent = new Intent(this, CabAvailability.class);
			startActivity(backIntent);
			finish();
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Turns a 24-hour time into zero-padded 12-hour text. Hour 0 becomes 12 AM, 12 stays 12 PM and
	 * 13 and above drop by 12 as PM, so (21, 5) gives "09:05 PM" and (0, 30) gives "12:30 AM".
	 */
	private String updateTime(int hours, int mins) {

		String timeSet = "";
		if (hours > 12) {
			hours -= 12;
			timeSet = "PM";
		} else if (hours == 0) {
			hours += 12;
			timeSet = "AM";
		} else if (hours == 12)
			timeSet = "PM";
		else
			timeSet = "AM";

		String newHour = "";
		if (hours < 10)
			newHour = "0" + String.valueOf(hours);
		else
			newHour = String.valueOf(hours);

		String minutes = "";
		if (mins < 10)
			minutes = "0" + String.valueOf(mins);
		else
			minutes = String.valueOf(mins);

		// Append in a StringBuilder
		String aTime = new StringBuilder().append(newHour).append(':')
				.append(minutes).append(" ").append(timeSet).toString();

		return aTime;
	};

	/**
	 * Pads a value below 10 with one leading zero, so 7 becomes "07" and 12 stays "12".
	 */
	private static String utilTime(int value) {

		if (value < 10)
			return "0" + String.valueOf(value);
		else
			return String.valueOf(value);
	};

	/**
	 * Scans every spinner item and returns the position of the last one equal to myString, or 0
	 * when none matches.
	 */
	private int getIndex(Spinner spinner, String myString) {

		int index = 0;

		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(myString)) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * Checks the fields in a fixed order: pickup, drop, date, time, trip type and then, for a
	 * "Package" trip, the package name. It returns only the first failure, or "OK" when all pass.
	 */
	private String validateFields() {
		String msg = "OK";
		if (tv_plocation.getText().toString().equals(null)
				|| tv_plocation.getText().toString().equals("")) {
			msg = "Pickup location required.";
		} else if (tv_dlocation.getText().toString().equals(null)
				|| tv_dlocation.getText().toString().equals("")) {
			msg = "Drop location required.";
		} else if (tv_pdate.getText().toString().equals(null)
				|| tv_pdate.getText().toString().equals("")) {
			msg = "Pickup date required.";
		} else if (tv_ptime.getText().toString().equals(null)
				|| tv_ptime.getText().toString().equals("")) {
			msg = "Pickup time required.";
		} else if (spin_triptype.getText().toString().equals(null)
				|| spin_triptype.getText().toString().equals("")) {
			msg = "Please choose trip type.";
		} else if (spin_triptype.getText().toString().equals("Package")) { // Trip
																			// type
																			// is
																			// Package
			if (spin_packagename.getText().toString().equals(null)
					|| spin_packagename.getText().toString().equals("")) {
				// A package name is required only for the "Package" trip type; other trip types
				// skip this check.
				msg = "Please choose a package.";
			}
		}
		return msg;
	}

	/**
	 * Fetches the rate card for one package and cab type pair in the background, then shows it in
	 * the note field on the UI thread.
	 */
	private class GetPackageTripCost extends AsyncTask<String, String, String> {

		JSONParser jsonParser = new JSONParser();
		private static final String RESPONSE_KEY = "success";
		private static final String RESPONSE_MSG = "message";
		private String response, responseMsg;

		/**
		 * These are filled from the server reply only when success is 1, and they are read in
		 * onPostExecute only then.
		 */
		private String package_km, package_cost, extra_km, extra_hour, luggage;
		private String _packageName;
		private String _cabType;

		// to get the package rate card
		private static final String fetch_list_url = "https://203.0.113.10/bravazo/capp_get_package_cost.php";

		public GetPackageTripCost(String packname, String cabType) {
			_packageName = packname;
			_cabType = cabType;
		}

		protected String doInBackground(String... params) {
			// Building Parameters
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			// The city is always sent as "Pune"; only the package name and cab type vary.
			params1.add(new BasicNameValuePair("city", "Pune"));
			params1.add(new BasicNameValuePair("packageName", _packageName));
			params1.add(new BasicNameValuePair("cabType", _cabType));
			// getting JSON string from URL

			JSONObject json = jsonParser.makeHttpRequest(fetch_list_url, "POST",
					params1);
			try {
				// Checking for SUCCESS TAG
				int res = json.getInt(RESPONSE_KEY);
				responseMsg = json.getString(RESPONSE_MSG);
				// A JSONException leaves response null, which onPostExecute handles like "NOTOK":
				// no rate card, and the progress dialog is closed.
				if (res == 1) {
					response = "OK";
					package_km = json.getString("package_km");
					package_cost = json.getString("package_cost");
					extra_km = json.getString("extra_km");
					extra_hour = json.getString("extra_hour");
					luggage = json.getString("luggage");
				} else {
					response = "NOTOK";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void onPostExecute(String result) {
			// Only a successful reply updates the note, the package rate label and the stored
			// packcost; on failure the earlier package cost stays in both.
			if ("OK".equals(result)) {
				String ratecardString = "For " + _packageName + " - Rs."
						+ package_cost + " for " + package_km + " kms"
						+ "\nExra KM - Rs." + extra_km + " per km"
						+ "\nExra Hour - Rs." + extra_hour + " per hour"
						+ "\nLuggage - 5 bags free, then Rs." + luggage
						+ " per extra bag" + "\nToll & Parking extra.";
				customerNote.setText(ratecardString);
				customerNote.setTypeface(null, Typeface.ITALIC);
				customerNote.setBackgroundColor(getResources().getColor(
						R.color.yellow_color));
				customerNote.setTextColor(getResources().getColor(
						R.color.black_color));
				customerNote.startAnimation(AnimationUtils.loadAnimation(
						BookLater.this, R.anim.slide_in_right));
				package_rate.setText("Rs." + package_cost);
				tripPref.updateTripSharedPref("packcost", package_cost);

			}

			// The progress dialog is dismissed whatever the result, so a failed fetch does not
			// leave the non-cancelable dialog on screen.
			if (progDialog.isShowing()) {
				progDialog.dismiss();
			}

		}
	}

	/**
	 * Posts the stored trip and the session user details as a later booking. On success it clears
	 * the stored trip and goes to CabAvailability, and on failure it shows a toast and stays on
	 * this screen.
	 */
	public class SubmitBooking extends AsyncTask<String, String, String> {

		JSONParser jsonParser = new JSONParser();
		private static final String RESPONSE_KEY = "success";
		private static final String RESPONSE_MSG = "message";
		private static final String BOOKID = "bookingid";
		private String response, responseMsg, bid;
		private String curHr;
		private String curMin;
		private String curZone;
		/**
		 * This field initializer runs while the task is built on the UI thread, so the address
		 * text is read there and not in doInBackground.
		 */
		private String address2 = tv_address.getText().toString();

		// to submit the booking
		private static final String fetch_list_url = "https://203.0.113.10/bravazo/submit_booking_temp.php";

		public SubmitBooking(String hour, String minute, String zone) {
			this.curHr = hour;
			this.curMin = minute;
			this.curZone = zone;
			// Rereads the stored trip so the request uses the values the dialogs saved after
			// onCreate, not the map loaded then.
			tripPref = new BookingDetailsSharedPrefs(getApplicationContext());
			tripDetails = tripPref.getTripDetails();
		}

		protected String doInBackground(String... params) {

			// Building Parameters
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("mobileno", sessionDetails
					.get("userid")));
			params1.add(new BasicNameValuePair("name", sessionDetails
					.get("fullname")));
			params1.add(new BasicNameValuePair("cemail", sessionDetails
					.get("emailid")));
			params1.add(new BasicNameValuePair("datepicker", tripDetails
					.get("pickdate")));

			// picktime is expected in updateTime's "hh:mm AM" form. "09:05 PM" splits into hour
			// "09", minute "05" and zone "PM".
			String[] timeParts = tripDetails.get("picktime").split(":");
			hour = timeParts[0];
			minute = timeParts[1].split("\\s")[0];
			zone = timeParts[1].split("\\s")[1];

			params1.add(new BasicNameValuePair("hrs", hour));
			params1.add(new BasicNameValuePair("minutes", minute));
			params1.add(new BasicNameValuePair("ampm", zone));
			params1.add(new BasicNameValuePair("picklat", tripDetails
					.get("curlat")));
			params1.add(new BasicNameValuePair("picklong", tripDetails
					.get("curlong")));
			params1.add(new BasicNameValuePair("pickuplocation", tripDetails
					.get("pickloc")));
			params1.add(new BasicNameValuePair("droplocation", tripDetails
					.get("droploc")));
			params1.add(new BasicNameValuePair("pickupaddress2", address2));
			params1.add(new BasicNameValuePair("pickupaddress1", tripDetails
					.get("pickadd")));
			params1.add(new BasicNameValuePair("radiocabtype", tripDetails
					.get("cabtype")));
			params1.add(new BasicNameValuePair("triptype", tripDetails
					.get("triptype")));
			params1.add(new BasicNameValuePair("package", tripDetails
					.get("packname")));
			params1.add(new BasicNameValuePair("packcost", tripDetails
					.get("packcost")));
			// isreturntrip is always empty and bookingtype is always "Later".
			params1.add(new BasicNameValuePair("isreturntrip", ""));
			params1.add(new BasicNameValuePair("bookingtype", "Later"));


			// getting JSON string from URL

			JSONObject json = jsonParser.makeHttpRequest(fetch_list_url, "POST",
					params1);
			// A JSONException leaves response null, so onPostExecute takes the failure branch and
			// shows the toast.
			try {
				// Checking for SUCCESS TAG
				int success = json.getInt(RESPONSE_KEY);

				if (success == 1) {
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

		/**
		 * The spinner is dismissed first so it never stays up, whether or not the booking
		 * succeeded.
		 */
		protected void onPostExecute(String result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// response holds the same value that doInBackground returned as result.
			if ("OK".equals(response)) {
				Intent countIntent = new Intent(BookLater.this,	CabAvailability.class);
				startActivity(countIntent);
				// Clear the saved booking details
				tripPref.logoutUser();
				// After logoutUser, the XML file with this name is removed from the app's
				// shared_prefs directory, which is where Android keeps SharedPreferences files.
				String PREF_NAME = "MyBookingDetails.xml";
				File myBookingSharedPref = new File(getApplicationInfo().dataDir + "/shared_prefs/" + PREF_NAME);
				if (myBookingSharedPref.exists()) {
					myBookingSharedPref.delete();
				}
				
				// Finishing after starting CabAvailability takes this screen off the back stack,
				// so back does not return to a booking that was already submitted.
				finish();

			} else {

				// On failure the entered trip stays on screen and in the prefs, so the user can
				// press confirm again.
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.could_not_process),
						Toast.LENGTH_SHORT).show();

			}

		}
	}

}
