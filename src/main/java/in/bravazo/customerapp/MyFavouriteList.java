/*
 * Screen that lists the stored favourite places, read once when the screen is created and handed
 * to MyFavouriteCustomAdapter.
 */
package in.bravazo.customerapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import in.bravazo.customerapp.commonclasses.FavoriteSharedPref;

import java.util.ArrayList;

public class MyFavouriteList extends Activity {

	ListView favList;
	FavoriteSharedPref favSharedPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favourite_list);

		favSharedPref = new FavoriteSharedPref(getApplicationContext());
		favList = (ListView) findViewById(R.id.activity_my_favourite_list);

		// Only the map's values become rows; the keys are dropped, and row order follows the map's
		// iteration order.
		ArrayList<String> items = new ArrayList<String>(favSharedPref.getAllValues().values());
		favList.setAdapter(new MyFavouriteCustomAdapter(this, items));
	}
}
