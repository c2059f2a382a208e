/*
 * Persists three groups of fare settings as strings in one private preferences file named by the
 * caller: a meter group under unprefixed keys, a package group under "pack_" keys and a Mumbai
 * group under "mum_" keys. Each create method puts a group through the instance's one editor and
 * commits it as a batch, and the matching get method reads that group back into a new map. Since
 * the groups differ only by key prefix, writing one leaves the others untouched. Single fields can
 * be replaced by key, and the meter group can be read as one hyphen-joined string.
 */
package in.bravazo.customerapp.commonclasses;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class MeterRateSharedPref {
	Context _context;
	int PRIVATE_MODE = 0;
	/**
	 * Set from the constructor argument, so each instance reads and writes the file the caller
	 * names; instances given the same name share the same stored values.
	 */
	private String PREF_NAME = "";
	/**
	 * Keys of the meter group carry no prefix, so the package and Mumbai groups use "pack_" and
	 * "mum_" to avoid overwriting these in the shared file.
	 */
	public static final String UPDATEDON = "updatedon";
	public static final String FILENAME = "filename";
	public static final String CABTYPE = "cabtype";
	public static final String CAPACITY = "capacity";
	public static final String MINKMDAY = "minkmday";
	public static final String MINFAREDAY = "minfareday";
	public static final String RATEPERKMDAY = "rateperkmday";
	public static final String MINKMNIGHT = "minkmnight";
	public static final String MINFARENIGHT = "minfarenight";
	public static final String RATEPERKMNIGHT = "rateperkmnight";
	public static final String WAITING = "waiting";
	public static final String CANCELLATION = "cancellation";
	public static final String LUGGAGE = "luggage";
	public static final String ACSURCHARGE = "acsurcharge";

	// package variables
	public static final String PACK_FILENAME = "pack_filename";
	public static final String PACK_CABTYPE = "pack_cabtype";
	public static final String PACK_CAPACITY = "pack_capacity";
	public static final String PACK_3HR40KM = "pack_3hr40km";
	public static final String PACK_6HR80KM = "pack_6hr80km";
	public static final String PACK_9HR120KM = "pack_9hr120km";
	public static final String PACK_12HR150KM = "pack_12hr150km";
	public static final String PACK_MUMBAIAIRPORTDROP = "pack_mumbaiairportdrop";
	public static final String PACK_MUMBAIAIRPORTRETURN = "pack_mumbaiairportreturn";
	public static final String PACK_EXTRAKMRATE = "pack_extrakmrate";
	public static final String PACK_EXTRAHOURRATE = "pack_extrahourrate";
	public static final String PACK_LUGGAGE = "pack_luggage";
	public static final String PACK_NIGHTCHARGE = "pack_nightcharge";

	// mumbai variables
	public static final String MUM_FILENAME = "mum_filename";
	public static final String MUM_CABTYPE = "mum_cabtype";
	public static final String MUM_CAPACITY = "mum_capacity";
	public static final String MUM_MINKMDROP = "mum_minkmdrop";
	public static final String MUM_MINFAREDROP = "mum_minfaredrop";
	public static final String MUM_MINKMRETURN = "mum_minkmreturn";
	public static final String MUM_MINFARERETURN = "mum_minfarereturn";
	public static final String MUM_EXTRAKM = "mum_extrakm";
	public static final String MUM_LUGGAGE = "mum_luggage";

	/**
	 * One editor serves every write method of the instance; each method ends with commit, so no
	 * edits stay pending between calls.
	 */
	SharedPreferences myPref;
	SharedPreferences.Editor editor;

	public MeterRateSharedPref(Context context, String prefname) {
		this._context = context;
		PREF_NAME = prefname;
		// The file is opened once here; the preferences object and editor are reused for the
		// instance's lifetime.
		myPref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = myPref.edit();
	}

	/**
	 * Writes all 14 meter fields, including the update date, and commits them together with a
	 * synchronous commit, so a later read sees the whole set. Passing null for a value removes
	 * that key, and a later get returns null for it.
	 */
	public void createMeterSharedPref(String updatedate, String filename,
			String cabtype, String capacity, String minkmday,
			String minfareday, String rateperkmday, String minkmnight,
			String minfarenight, String rateperkmnight, String waiting,
			String cancellation, String luggage, String acsurcharge) {
		editor.putString(UPDATEDON, updatedate);
		editor.putString(FILENAME, filename);
		editor.putString(CABTYPE, cabtype);
		editor.putString(CAPACITY, capacity);
		editor.putString(MINKMDAY, minkmday);
		editor.putString(MINFAREDAY, minfareday);
		editor.putString(RATEPERKMDAY, rateperkmday);
		editor.putString(MINKMNIGHT, minkmnight);
		editor.putString(MINFARENIGHT, minfarenight);
		editor.putString(RATEPERKMNIGHT, rateperkmnight);
		editor.putString(WAITING, waiting);
		editor.putString(CANCELLATION, cancellation);
		editor.putString(LUGGAGE, luggage);
		editor.putString(ACSURCHARGE, acsurcharge);
		editor.commit();
	}

	/**
	 * Writes the 13 package fields in one commit; unlike the meter group it stores no update date,
	 * and the meter and Mumbai keys already in the file stay as they were.
	 */
	public void createPackageSharedPref(String filename, String cabtype,
			String capacity, String _3hr40km, String _6hr80km,
			String _9hr120km, String _12hr150km, String _mumbaiairportdrop,
			String _mumbaiairportreturn, String _extrakmrate,
			String _extrahourrate, String _luggage, String _nightcharge) {
		editor.putString(PACK_FILENAME, filename);
		editor.putString(PACK_CABTYPE, cabtype);
		editor.putString(PACK_CAPACITY, capacity);
		editor.putString(PACK_3HR40KM, _3hr40km);
		editor.putString(PACK_6HR80KM, _6hr80km);
		editor.putString(PACK_9HR120KM, _9hr120km);
		editor.putString(PACK_12HR150KM, _12hr150km);
		editor.putString(PACK_MUMBAIAIRPORTDROP, _mumbaiairportdrop);
		editor.putString(PACK_MUMBAIAIRPORTRETURN, _mumbaiairportreturn);
		editor.putString(PACK_EXTRAKMRATE, _extrakmrate);
		editor.putString(PACK_EXTRAHOURRATE, _extrahourrate);
		editor.putString(PACK_LUGGAGE, _luggage);
		editor.putString(PACK_NIGHTCHARGE, _nightcharge);
		editor.commit();
	}

	/**
	 * Writes the 9 Mumbai fields in one commit under "mum_" keys, so the meter luggage and cabtype
	 * values with the same base names are not replaced.
	 */
	public void createMumbaiSharedPref(String filename, String cabtype,
			String capacity, String minkmdrop, String minfaredrop,
			String minkmreturn, String minfarereturn, String extrakm,
			String luggage) {
		editor.putString(MUM_FILENAME, filename);
		editor.putString(MUM_CABTYPE, cabtype);
		editor.putString(MUM_CAPACITY, capacity);
		editor.putString(MUM_MINKMDROP, minkmdrop);
		editor.putString(MUM_MINFAREDROP, minfaredrop);
		editor.putString(MUM_MINKMRETURN, minkmreturn);
		editor.putString(MUM_MINFARERETURN, minfarereturn);
		editor.putString(MUM_EXTRAKM, extrakm);
		editor.putString(MUM_LUGGAGE, luggage);
		editor.commit();
	}

	/**
	 * Replaces one value under any key, prefixed or not, and commits; e.g.
	 * updateMeterSharedPref(WAITING, v) changes only the waiting charge and leaves the other 13
	 * meter fields as stored.
	 */
	public void updateMeterSharedPref(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Always returns a new map with all 14 meter keys; a key never written maps to null rather
	 * than being absent, so callers must check values, not containsKey. Editing the map does not
	 * change the stored file.
	 */
	public HashMap<String, String> getMeterDetails() {
		HashMap<String, String> meterHash = new HashMap<String, String>();
		meterHash.put(UPDATEDON, myPref.getString(UPDATEDON, null));
		meterHash.put(FILENAME, myPref.getString(FILENAME, null));
		meterHash.put(CABTYPE, myPref.getString(CABTYPE, null));
		meterHash.put(CAPACITY, myPref.getString(CAPACITY, null));

		meterHash.put(MINKMDAY, myPref.getString(MINKMDAY, null));
		meterHash.put(MINFAREDAY, myPref.getString(MINFAREDAY, null));
		meterHash.put(RATEPERKMDAY, myPref.getString(RATEPERKMDAY, null));

		meterHash.put(MINKMNIGHT, myPref.getString(MINKMNIGHT, null));
		meterHash.put(MINFARENIGHT, myPref.getString(MINFARENIGHT, null));
		meterHash.put(RATEPERKMNIGHT, myPref.getString(RATEPERKMNIGHT, null));
		meterHash.put(WAITING, myPref.getString(WAITING, null));
		meterHash.put(CANCELLATION, myPref.getString(CANCELLATION, null));
		meterHash.put(LUGGAGE, myPref.getString(LUGGAGE, null));
		meterHash.put(ACSURCHARGE, myPref.getString(ACSURCHARGE, null));
		return meterHash;
	}

	/**
	 * Returns a new map with the 13 package keys, null for any not yet written, e.g. before
	 * createPackageSharedPref has run on this file.
	 */
	public HashMap<String, String> getPackageDetails() {
		HashMap<String, String> packHash = new HashMap<String, String>();
		packHash.put(PACK_FILENAME, myPref.getString(PACK_FILENAME, null));
		packHash.put(PACK_CABTYPE, myPref.getString(PACK_CABTYPE, null));
		packHash.put(PACK_CAPACITY, myPref.getString(PACK_CAPACITY, null));
		packHash.put(PACK_3HR40KM, myPref.getString(PACK_3HR40KM, null));
		packHash.put(PACK_6HR80KM, myPref.getString(PACK_6HR80KM, null));
		packHash.put(PACK_9HR120KM, myPref.getString(PACK_9HR120KM, null));
		packHash.put(PACK_12HR150KM, myPref.getString(PACK_12HR150KM, null));
		packHash.put(PACK_MUMBAIAIRPORTDROP,
				myPref.getString(PACK_MUMBAIAIRPORTDROP, null));
		packHash.put(PACK_MUMBAIAIRPORTRETURN,
				myPref.getString(PACK_MUMBAIAIRPORTRETURN, null));
		packHash.put(PACK_EXTRAKMRATE,
				myPref.getString(PACK_EXTRAKMRATE, null));
		packHash.put(PACK_EXTRAHOURRATE,
				myPref.getString(PACK_EXTRAHOURRATE, null));
		packHash.put(PACK_LUGGAGE, myPref.getString(PACK_LUGGAGE, null));
		packHash.put(PACK_NIGHTCHARGE,
				myPref.getString(PACK_NIGHTCHARGE, null));
		return packHash;
	}

	/**
	 * Returns a new map with the 9 Mumbai keys, each null until createMumbaiSharedPref or
	 * updateMeterSharedPref writes it.
	 */
	public HashMap<String, String> getMumbaiDetails() {
		HashMap<String, String> mumHash = new HashMap<String, String>();
		mumHash.put(MUM_FILENAME, myPref.getString(MUM_FILENAME, null));
		mumHash.put(MUM_CABTYPE, myPref.getString(MUM_CABTYPE, null));
		mumHash.put(MUM_CAPACITY, myPref.getString(MUM_CAPACITY, null));
		mumHash.put(MUM_MINKMDROP, myPref.getString(MUM_MINKMDROP, null));
		mumHash.put(MUM_MINFAREDROP, myPref.getString(MUM_MINFAREDROP, null));
		mumHash.put(MUM_MINKMRETURN, myPref.getString(MUM_MINKMRETURN, null));
		mumHash.put(MUM_MINFARERETURN,
				myPref.getString(MUM_MINFARERETURN, null));
		mumHash.put(MUM_EXTRAKM, myPref.getString(MUM_EXTRAKM, null));
		mumHash.put(MUM_LUGGAGE, myPref.getString(MUM_LUGGAGE, null));
		return mumHash;
	}

	/**
	 * Joins 13 meter fields with "-" in a fixed order, leaving out the update date. A missing
	 * value is appended as the text "null", so on an empty file the result is "null" thirteen
	 * times with 12 hyphens between; with only FILENAME "f" and CABTYPE "c" stored, it starts
	 * "f-c-null-". Values are not escaped, so a value holding a hyphen adds an extra separator.
	 */
	public String readMeterSharedPreference() {
		StringBuilder sb = new StringBuilder();
		sb.append("");
		sb.append(myPref.getString(FILENAME, null));
		sb.append("-");
		sb.append(myPref.getString(CABTYPE, null));
		sb.append("-");
		sb.append(myPref.getString(CAPACITY, null));
		sb.append("-");
		sb.append(myPref.getString(MINKMDAY, null));
		sb.append("-");
		sb.append(myPref.getString(MINFAREDAY, null));
		sb.append("-");
		sb.append(myPref.getString(RATEPERKMDAY, null));
		sb.append("-");
		sb.append(myPref.getString(MINKMNIGHT, null));
		sb.append("-");
		sb.append(myPref.getString(MINFARENIGHT, null));
		sb.append("-");
		sb.append(myPref.getString(RATEPERKMNIGHT, null));
		sb.append("-");
		sb.append(myPref.getString(WAITING, null));
		sb.append("-");
		sb.append(myPref.getString(CANCELLATION, null));
		sb.append("-");
		sb.append(myPref.getString(LUGGAGE, null));
		sb.append("-");
		sb.append(myPref.getString(ACSURCHARGE, null));
		return sb.toString();
	}
}
