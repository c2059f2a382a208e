/*
 * Stores favourites as string key/value pairs in the private "MyFavourites" preferences file; each
 * write goes through the one editor made in the constructor and is committed at once.
 */
package in.bravazo.customerapp.commonclasses;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class FavoriteSharedPref {
	int PRIVATE_MODE = 0;
	Context _context;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	private static final String PREF_NAME = "MyFavourites";

	public FavoriteSharedPref(Context context) {
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}

	public void createMyFavorite() {
		// Puts nothing itself; it only commits edits already pending on the shared editor.
		editor.commit();
	}

	public HashMap<String, String> getFavoriteDetails(String key) {
		HashMap<String, String> user = new HashMap<String, String>();
		// A missing key still yields a one-entry map, with null as its value.
		user.put(key, pref.getString(key, null));
		return user;
	}

	// Returning whole set as HashMap
	public HashMap<String, String> getAllValues() {
		@SuppressWarnings("unchecked")
		HashMap<String, String> all = (HashMap<String, String>) pref.getAll();
		return all;
	}

	public void updateFavourites(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public void removeItemFromFavourite(String key) {
		editor.remove(key);
		editor.commit();
	}

}
