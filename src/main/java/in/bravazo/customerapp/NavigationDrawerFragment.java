/*
 * The host activity must implement NavigationDrawerCallbacks and must call setUp before any row or
 * the home button is used, since those paths read drawer fields that only setUp fills. A row pick
 * goes to the host first, then closes the drawer, then either starts a screen from SECTIONS or
 * logs out.
 */
package in.bravazo.customerapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import in.bravazo.customerapp.commonclasses.SessionManagement;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Navigation drawer of the app's six sections. The action bar's home button opens it; a pick tells
 * the host, closes the drawer and opens that section's screen.
 */
public class NavigationDrawerFragment extends Fragment {

	public interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}

	/**
	 * Indexed by row position, in the same order as the titles and icons below; the sixth row has
	 * no entry here and is handled as logout.
	 */
	private static final Class<?>[] SECTIONS = { CabAvailability.class, MyBookings.class,
			MyFavouriteList.class, RateCard.class, MyProfile.class };

	private NavigationDrawerCallbacks mCallbacks;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	private View mFragmentContainerView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host does not implement the callbacks interface.
		mCallbacks = (NavigationDrawerCallbacks) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment is not asked about menu items, and the home button would never
		// reach onOptionsItemSelected.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		// Titles and icons must keep the same length and order, six each, since the adapter pairs
		// them by position.
		ArrayList<String> titles = new ArrayList<String>(Arrays.asList(getString(R.string.title_section1),
				getString(R.string.title_section2), getString(R.string.title_section3),
				getString(R.string.title_section4), getString(R.string.title_section5),
				getString(R.string.title_section6)));
		ArrayList<Integer> icons = new ArrayList<Integer>(Arrays.asList(R.drawable.menu_book_cab,
				R.drawable.menu_my_bookings, R.drawable.menu_favourites, R.drawable.menu_rate_card,
				R.drawable.menu_profile, R.drawable.menu_logout));
		mDrawerListView.setAdapter(new MyMenuLayoutAdapter(getActivity(), titles, icons));
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		return mDrawerListView;
	}

	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		// getActionBar returns null for a host without an action bar, so setUp needs one.
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		getActivity().getActionBar().setHomeButtonEnabled(true);
	}

	private void selectItem(int position) {
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(position);
		}
		mDrawerLayout.closeDrawer(mFragmentContainerView);
		// Example: position 2 starts MyFavouriteList; position 5 is not below SECTIONS.length of
		// 5, so the user is logged out instead.
		if (position < SECTIONS.length) {
			startActivity(new Intent(getActivity(), SECTIONS[position]));
		} else {
			new SessionManagement(getActivity()).logoutUser();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The home button toggles the drawer, and the event is consumed either way.
			if (mDrawerLayout.isDrawerOpen(mFragmentContainerView)) {
				mDrawerLayout.closeDrawer(mFragmentContainerView);
			} else {
				mDrawerLayout.openDrawer(mFragmentContainerView);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
