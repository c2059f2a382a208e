/*
 * Tests the cab-availability home screen against the fake backend that AppHost provides. setUp
 * logs the user in and fixes the device position. Each test then opens the screen, moves the map
 * camera and checks the shown address, the map markers, the per-seater ETA labels and the trip
 * stored in shared preferences. The home and map fields are shared by the helpers, so openHome
 * must run before panTo or text, and opening the screen another way means map has to be fetched
 * again. Trip and favourite data live in shared preferences, so they carry over when a test
 * reopens the screen.
 */
package in.bravazo.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import in.bravazo.customerapp.commonclasses.BookingDetailsSharedPrefs;
import in.bravazo.customerapp.commonclasses.FavoriteSharedPref;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CabAvailabilityTest extends AppHost {

	/**
	 * The screen under test, replaced on each openHome or explicit AppHost.open call.
	 */
	private CabAvailability home;
	/**
	 * Map taken from the screen's map fragment; it belongs to whichever home was opened last.
	 */
	private GoogleMap map;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so every opening of the screen starts with a session and the
		// same device position, which the first camera assertions compare against.
		AppHost.loggedIn();
		AppHost.deviceAt(18.5290, 73.8745);
	}

	private void openHome() {
		home = AppHost.open(CabAvailability.class);
		// The map is fetched again on every open, because a reopened screen has its own fragment
		// and the old map would no longer reflect what is shown.
		map = ((SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** The user drags the map to a new pickup point. */
	private void panTo(double lat, double lon) {
		map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lon)));
		// Lets the work triggered by the camera move, such as the address and ETA lookups, run
		// before the caller reads any label.
		AppHost.idle();
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private HashMap<String, String> trip() {
		// A new reader on each call, so every assertion sees what the screen has written most
		// recently.
		return new BookingDetailsSharedPrefs(RuntimeEnvironment.getApplication()).getTripDetails();
	}

	@Test
	public void findsMeThenAddressAndNearbyCabs() {
		openHome();
		// The camera starts on the device position set in setUp; the 1e-9 tolerance allows only
		// floating-point noise.
		assertEquals(18.5290, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(73.8745, map.getCameraPosition().target.longitude, 1e-9);
		assertEquals("Station Road, Agarkar Nagar, Pune", text(R.id.activity_cab_availability_current_location));
		assertEquals(1 + 5, map.getMarkers().size()); // me and the five free cabs within reach
		assertEquals("5 Mins", text(R.id.activity_cab_availability_4seat_eta));
		assertEquals("5 Mins", text(R.id.activity_cab_availability_6seat_eta));

		panTo(18.5362, 73.8939); // the user drags the map to Koregaon Park
		assertEquals("North Main Road, Koregaon Park, Pune", text(R.id.activity_cab_availability_current_location));
		// The trip stores only the locality as the pickup, not the full address that the label
		// shows.
		assertEquals("Koregaon Park", trip().get("pickloc"));
		assertEquals(1 + 5, map.getMarkers().size());
		// After the move only the 4-seater ETA changes, from 5 to 6 minutes, so each seater's ETA
		// is recomputed for the new camera position.
		assertEquals("6 Mins", text(R.id.activity_cab_availability_4seat_eta));
		assertEquals("5 Mins", text(R.id.activity_cab_availability_6seat_eta));
	}

	@Test
	public void noCabPastFortyFiveMinutesAndNoServiceOutsideTheCities() {
		openHome();
		panTo(18.6484, 73.7687); // Akurdi: a 4-seater close by, the 6-seaters over 45 minutes away
		assertEquals("5 Mins", text(R.id.activity_cab_availability_4seat_eta));
		// When no cab of a seater is within 45 minutes, its label reads No Cab instead of an ETA.
		assertEquals("No Cab", text(R.id.activity_cab_availability_6seat_eta));
		home.findViewById(R.id.activity_cab_availability_imageview_6seat).performClick();
		// Selecting a seater that has no cab must leave Book Now disabled.
		assertFalse(home.findViewById(R.id.activity_cab_availability_btn_booknow).isEnabled());

		panTo(18.7546, 73.4062); // Lonavala
		// Outside the served cities the board's message includes the locality name.
		assertEquals("Currently we do not provide service in Lonavala, we'll be coming soon.", text(R.id.error_warning_label));
		View board = home.findViewById(R.id.error_warning_label);
		assertEquals(View.VISIBLE, board.getVisibility());
		assertEquals(((View) board.getParent()).getHeight(), board.getBottom()); // at the foot, not over the pickup
		// The cab-type row is hidden while the pickup is out of service.
		assertEquals(View.GONE, home.findViewById(R.id.cabtype_layout).getVisibility());
	}

	@Test
	public void serverDownLeavesHomeAsItWas() {
		openHome();
		AppHost.stopBackend();
		// The backend is already stopped, so the lookup for the new position fails and the
		// previous address must stay on screen.
		panTo(18.5362, 73.8939);
		assertEquals("Station Road, Agarkar Nagar, Pune", text(R.id.activity_cab_availability_current_location));
		// An address passed as the pickuplocation extra is shown even though the backend is still
		// down.
		home = AppHost.open(CabAvailability.class, new Intent(RuntimeEnvironment.getApplication(), CabAvailability.class)
				.putExtra("pickuplocation", "Koregaon Park"));
		assertEquals("Koregaon Park", text(R.id.activity_cab_availability_current_location));
	}

	@Test
	public void noConnectionShowsErrorBoardAndCallUs() {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network at open time, the screen takes its no-connection path at start.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		openHome();
		assertEquals(app.getString(R.string.no_internet_msg), text(R.id.error_warning_label));
		home.findViewById(R.id.activity_cab_availability_btn_callus).performClick();
		Intent call = AppHost.started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dial URI is tel: followed by the call-centre string resource.
		assertEquals("tel:" + app.getString(R.string.call_center_number), call.getDataString());
	}

	@Test
	public void chosenSeaterBooksNowWithItsEtaOrLaterIn45Minutes() {
		openHome();
		panTo(18.5018, 73.8636); // Swargate: 4-seater 8 minutes away, 6-seater 5
		// The 12-hour pattern with AM/PM must match the format the screen stores in picktime.
		SimpleDateFormat time = new SimpleDateFormat("hh:mm a");
		home.findViewById(R.id.activity_cab_availability_imageview_6seat).performClick();
		// Expected times are taken just before and just after the click, so the check still passes
		// if the minute changes during the click. The 5 minutes is the 6-seater ETA at Swargate.
		String before = time.format(new Date(System.currentTimeMillis() + 5 * 60000));
		home.findViewById(R.id.activity_cab_availability_btn_booknow).performClick();
		String after = time.format(new Date(System.currentTimeMillis() + 5 * 60000));
		assertEquals("6-Seater", trip().get("cabtype"));
		assertTrue(trip().get("picktime"), trip().get("picktime").equals(before) || trip().get("picktime").equals(after));
		// The date is that of now plus 5 minutes, so a booking made just before midnight carries
		// the next day's date.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 5 * 60000)), trip().get("pickdate"));
		assertEquals(BookNow.class.getName(), AppHost.started().getComponent().getClassName());

		// Book Later uses a pickup 45 minutes from now, whatever the ETA of the chosen seater.
		before = time.format(new Date(System.currentTimeMillis() + 45 * 60000));
		home.findViewById(R.id.activity_cab_availability_btn_booklater).performClick();
		after = time.format(new Date(System.currentTimeMillis() + 45 * 60000));
		assertTrue(trip().get("picktime").equals(before) || trip().get("picktime").equals(after));
		assertEquals(BookLater.class.getName(), AppHost.started().getComponent().getClassName());

		// the trip outlives the screen
		openHome();
		// Opening the screen again must not reset the cab type chosen earlier.
		assertEquals("6-Seater", trip().get("cabtype"));
	}

	@Test
	public void addsThePickupToFavouritesOnceThenPicksItAsThePickup() {
		openHome();
		panTo(18.5362, 73.8939);
		String place = "North Main Road, Koregaon Park, Pune";
		// The same pickup is added twice. The first confirmation must toast fav_added and the
		// second fav_exist, so a duplicate is not stored again.
		for (String toast : new String[] { home.getString(R.string.fav_added), home.getString(R.string.fav_exist) }) {
			home.findViewById(R.id.activity_cab_availability_add_to_favlist).performClick();
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Add to Favourite?", shadowOf(confirm).getTitle());
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppHost.idle();
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
		}
		// Favourites are keyed by the full address, and the value is that same address.
		assertEquals(place, new FavoriteSharedPref(RuntimeEnvironment.getApplication()).getAllValues().get(place));

		// later, elsewhere, the favourite is picked as the pickup: the server finds it by its address
		AppHost.deviceAt(18.5290, 73.8745);
		openHome();
		// Tapping the address starts the location search; the test opens that screen from the
		// started intent and taps the first favourite.
		home.findViewById(R.id.activity_cab_availability_current_location).performClick();
		ListView favourites = (ListView) AppHost.open(SearchCityLocations.class, AppHost.started())
				.findViewById(R.id.activity_location_search_favlist);
		shadowOf(favourites).performItemClick(0);
		// Home is reopened with the intent the search screen started, which carries the chosen
		// favourite.
		home = AppHost.open(CabAvailability.class, AppHost.started());
		// This opening bypasses openHome, so the map field is refreshed here.
		map = ((SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// The camera lands on the favourite's position, found by the server from the address
		// alone.
		assertEquals(18.5362, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(place, text(R.id.activity_cab_availability_current_location));
		assertEquals("6 Mins", text(R.id.activity_cab_availability_4seat_eta));
	}
}
