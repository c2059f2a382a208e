/*
 * Stores the details of one trip as string values in a private SharedPreferences file named
 * "MyBookingDetails". The constructor opens the file and keeps a single Editor that every writing
 * method reuses. createTripSharedPref writes all twenty keys in one commit, and
 * updateTripSharedPref changes one key. getTripDetails reads the keys back as a map and
 * readSharedPreference as a dash-joined string, while logoutUser empties the file.
 */
package in.bravazo.customerapp.commonclasses;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class BookingDetailsSharedPrefs {

	SharedPreferences myPref;
	/**
	 * One Editor, obtained in the constructor, is shared by all writes; each writing method
	 * commits its own changes.
	 */
	SharedPreferences.Editor editor;
	Context _context;

	// Shared pref mode
	int PRIVATE_MODE = 0;

	// Shared preferences file name
	private String PREF_NAME = "MyBookingDetails";

	// All Shared Preferences Keys
	// Shared Preferences Keys
	public static final String CITY = "city";
	public static final String TRIPID = "tripid";
	public static final String CUSTNAME = "custname";
	public static final String CUSTMOBILE = "custmobile";
	public static final String PICKLOC = "pickloc";
	public static final String PICKADD = "pickadd";
	public static final String DROPLOC = "droploc";
	public static final String PICKDATE = "pickdate";
	public static final String PICKTIME = "picktime";
	public static final String TRIPTYPE = "triptype";
	public static final String PACKNAME = "packname";
	public static final String PACKCOST = "packcost";
	public static final String CABTYPE = "cabtype";
	public static final String STATUS = "status";
	public static final String ISRETURN = "is_return";
	public static final String EXTRAFARE = "extrafare";
	public static final String CURLAT = "curlat";
	public static final String CURLONG = "curlong";
	public static final String TOTALKM = "totalkm";
	public static final String TOTALFARE = "totalfare";

	// Constructor
	public BookingDetailsSharedPrefs(Context context) {
		this._context = context;
		// Mode 0 is Context.MODE_PRIVATE, so the file is private to this app.
		myPref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = myPref.edit();
	}

	/**
	 * Overwrites all twenty trip keys at once; nothing reaches the file until the single commit at
	 * the end.
	 */
	public void createTripSharedPref(String city, String tripid, String name,
									 String mobile, String pickup, String address, String drop, String date,
									 String time, String triptype, String packname, String packcost,
									 String cabtype, String status, String isreturn, String extrafare,
									 String curlat, String curlong, String totalkm, String totalfare) {

		editor.putString(CITY, city);
		editor.putString(TRIPID, tripid);
		editor.putString(CUSTNAME, name);
		editor.putString(CUSTMOBILE, mobile);
		editor.putString(PICKLOC, pickup);
		editor.putString(PICKADD, address);
		editor.putString(DROPLOC, drop);
		editor.putString(PICKDATE, date);
		editor.putString(PICKTIME, time);
		editor.putString(TRIPTYPE, triptype);
		editor.putString(PACKNAME, packname);
		editor.putString(PACKCOST, packcost);
		editor.putString(CABTYPE, cabtype);
		editor.putString(STATUS, status);
		editor.putString(ISRETURN, isreturn);
		editor.putString(EXTRAFARE, extrafare);
		editor.putString(CURLAT, curlat);
		editor.putString(CURLONG, curlong);
		editor.putString(TOTALKM, totalkm);
		editor.putString(TOTALFARE, totalfare);
		// commit() writes synchronously, and its boolean result is ignored here.
		editor.commit();

	}

	/**
	 * Update the shared preference for a given key
	 * 
	 * @param keyname
	 * @param value
	 * @return true if successful else false
	 */
	public boolean updateTripSharedPref(String keyname, String value) {

		// keyname is expected to be one of the key constants above; any other string adds a key
		// that getTripDetails never reads.
		boolean estatus = false;
		editor.putString(keyname, value);
		// commit() returns false when the write to storage fails, and that result goes back to the
		// caller.
		estatus = editor.commit();
		return estatus;

	}

	/**
	 * Builds a new map holding every key; text fields default to null when absent, while the
	 * coordinates, distance and fare default to "0.0".
	 */
	public HashMap<String, String> getTripDetails() {

		HashMap<String, String> trip = new HashMap<String, String>();
		trip.put(CITY, myPref.getString(CITY, null));
		trip.put(TRIPID, myPref.getString(TRIPID, null));
		trip.put(CUSTNAME, myPref.getString(CUSTNAME, null));
		trip.put(CUSTMOBILE, myPref.getString(CUSTMOBILE, null));
		trip.put(PICKLOC, myPref.getString(PICKLOC, null));
		trip.put(PICKADD, myPref.getString(PICKADD, null));
		trip.put(DROPLOC, myPref.getString(DROPLOC, null));
		trip.put(PICKDATE, myPref.getString(PICKDATE, null));
		trip.put(PICKTIME, myPref.getString(PICKTIME, null));
		trip.put(TRIPTYPE, myPref.getString(TRIPTYPE, null));
		trip.put(PACKNAME, myPref.getString(PACKNAME, null));
		trip.put(PACKCOST, myPref.getString(PACKCOST, null));
		trip.put(CABTYPE, myPref.getString(CABTYPE, null));
		trip.put(STATUS, myPref.getString(STATUS, null));
		trip.put(ISRETURN, myPref.getString(ISRETURN, null));
		trip.put(EXTRAFARE, myPref.getString(EXTRAFARE, null));
		trip.put(CURLAT, myPref.getString(CURLAT, "0.0"));
		trip.put(CURLONG, myPref.getString(CURLONG, "0.0"));
		trip.put(TOTALKM, myPref.getString(TOTALKM, "0.0"));
		trip.put(TOTALFARE, myPref.getString(TOTALFARE, "0.0"));
		return trip;

	}

	/**
	 * Clear session details
	 * */
	public void logoutUser() {
		// Clearing all user data from Shared Preferences
		editor.clear();
		// Removes every key from this preferences file only; other preference files are left as
		// they are.
		editor.commit();
	}

	/**
	 * Joins all twenty values in a fixed key order with "-" between them; absent keys appear as
	 * the text "null", because StringBuilder appends a null String that way, and here the numeric
	 * fields get no "0.0" default.
	 */
	public String readSharedPreference() {

		StringBuilder sb = new StringBuilder();

		sb.append(myPref.getString(CITY, null));
		sb.append("-");
		sb.append(myPref.getString(TRIPID, null));
		sb.append("-");
		sb.append(myPref.getString(CUSTNAME, null));
		sb.append("-");
		sb.append(myPref.getString(CUSTMOBILE, null));
		sb.append("-");
		sb.append(myPref.getString(PICKLOC, null));
		sb.append("-");
		sb.append(myPref.getString(PICKADD, null));
		sb.append("-");
		sb.append(myPref.getString(DROPLOC, null));
		sb.append("-");
		sb.append(myPref.getString(PICKDATE, null));
		sb.append("-");
		sb.append(myPref.getString(PICKTIME, null));
		sb.append("-");
		sb.append(myPref.getString(TRIPTYPE, null));
		sb.append("-");
		sb.append(myPref.getString(PACKNAME, null));
		sb.append("-");
		sb.append(myPref.getString(PACKCOST, null));
		sb.append("-");
		sb.append(myPref.getString(CABTYPE, null));
		sb.append("-");
		sb.append(myPref.getString(STATUS, null));
		sb.append("-");
		sb.append(myPref.getString(ISRETURN, null));
		sb.append("-");
		sb.append(myPref.getString(EXTRAFARE, null));
		sb.append("-");
		sb.append(myPref.getString(CURLAT, null));
		sb.append("-");
		sb.append(myPref.getString(CURLONG, null));
		sb.append("-");
		sb.append(myPref.getString(TOTALKM, null));
		sb.append("-");
		sb.append(myPref.getString(TOTALFARE, null));

		return sb.toString();
	}

}
