/*
 * Robolectric tests of the booking path from place search to a driver. They cover picking a place
 * for home or as a favourite for BookNow, confirming a now booking, and the countdown screen that
 * polls the backend until a cab is assigned, the time runs out or the user leaves. Screens are
 * chained by opening each intent the previous one started.
 */
package in.bravazo.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import in.bravazo.customerapp.commonclasses.BookingDetailsSharedPrefs;
import in.bravazo.customerapp.commonclasses.FavoriteSharedPref;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Search a place, book now and wait for a driver. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest extends AppHost {

	@Before
	public void setUp() throws Exception {
		// Every screen here reads the stored session.
		AppHost.loggedIn();
	}

	private static Map<String, String> trip() {
		return new BookingDetailsSharedPrefs(RuntimeEnvironment.getApplication()).getTripDetails();
	}

	@Test
	public void searchPicksPickupForHomeAndDropFromFavouritesForBookNow() {
		// The home screen needs a last known location before its current-location button is used.
		AppHost.deviceAt(18.5290, 73.8745);
		AppHost.open(CabAvailability.class).findViewById(R.id.activity_cab_availability_current_location).performClick();
		SearchCityLocations search = AppHost.open(SearchCityLocations.class, AppHost.started());
		AutoCompleteTextView place = (AutoCompleteTextView) search.findViewById(R.id.activity_location_sarch_location_value);
		// The search field offers seven places, loaded when the screen opens.
		assertEquals(7, place.getAdapter().getCount());
		place.setText((String) place.getAdapter().getItem(2));
		// Setting the text and calling the listener directly does what a user's pick of suggestion
		// 2 does.
		place.getOnItemClickListener().onItemClick(null, null, 2, 2);
		assertEquals("Koregaon Park", trip().get("pickloc"));

		// back home, the picked place's position comes from the server
		CabAvailability home = AppHost.open(CabAvailability.class, AppHost.started());
		GoogleMap map = ((SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// The map centres on that latitude, and the trip stores it as text.
		assertEquals(18.5362, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals("18.5362", trip().get("curlat"));

		new FavoriteSharedPref(RuntimeEnvironment.getApplication()).updateFavourites("Pune Airport", "Pune Airport");
		// These extras say the search was opened from BookNow for the drop place; the key
		// reqeustFor is read under that exact spelling.
		Intent fromBookNow = new Intent(RuntimeEnvironment.getApplication(), SearchCityLocations.class)
				.putExtra("reqeustFor", "TO").putExtra("bookingFor", "NOW");
		ListView favourites = (ListView) AppHost.open(SearchCityLocations.class, fromBookNow)
				.findViewById(R.id.activity_location_search_favlist);
		// A favourite click fills the drop place and returns to BookNow with it as an extra.
		shadowOf(favourites).performItemClick(0);
		assertEquals("Pune Airport", trip().get("droploc"));
		Intent back = AppHost.started();
		assertEquals(BookNow.class.getName(), back.getComponent().getClassName());
		assertEquals("Pune Airport", back.getStringExtra("droplocation"));
	}

	@Test
	public void bookNowStoresANowBookingAndWaitsForADriver() {
		AppHost.trip("Swargate", "Pune Airport", "4-Seater", "10:30 AM");
		BookNow bookNow = AppHost.open(BookNow.class);
		// The stored date and pickup time are shown joined by @.
		assertEquals("2026-12-24 @ 10:30 AM", ((TextView) bookNow.findViewById(R.id.activity_book_now_pickup_datetime)).getText().toString());
		bookNow.findViewById(R.id.activity_book_now_confirm).performClick();
		AppHost.idle();
		Map<String, String> booking = AppHost.backend.bookings.get("1002");
		assertEquals("Now", booking.get("bookingtype"));
		assertEquals("Swargate", booking.get("pickup_location"));
		// The 12-hour pickup time 10:30 AM reaches the backend as 10:30:00.
		assertEquals("10:30:00", booking.get("pickup_time"));
		Intent counter = AppHost.started();
		assertEquals(BookNowCounter.class.getName(), counter.getComponent().getClassName());
		assertEquals("1002", counter.getStringExtra("Bookingid"));
		// After a booking the trip file is deleted, so the next search starts empty.
		assertFalse(new File(bookNow.getApplicationInfo().dataDir, "shared_prefs/MyBookingDetails.xml").exists());
		assertNull(trip().get("pickloc"));

		// the countdown polls every 5 seconds; the dispatch assigns the nearest 4-seater
		AppHost.open(BookNowCounter.class, counter);
		// After one poll the cab is assigned, and the tracking screen opens with the same booking
		// id.
		AppHost.idleFor(5000);
		Intent track = AppHost.started();
		assertEquals(TrackMyCab.class.getName(), track.getComponent().getClassName());
		assertEquals("1002", track.getStringExtra("Book_id"));
		assertEquals("MH12CD5678", AppHost.backend.bookings.get("1002").get("cab"));
	}

	@Test
	public void bookNowValidatesAndCancelGoesHome() {
		AppHost.trip("Swargate", "", "4-Seater", "10:30 AM");
		BookNow bookNow = AppHost.open(BookNow.class);
		bookNow.findViewById(R.id.activity_book_now_confirm).performClick();
		// An empty drop is reported first; once the pickup is also cleared, the pickup error is
		// shown.
		assertEquals("Drop location required.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((TextView) bookNow.findViewById(R.id.activity_book_now_pickup_location)).setText("");
		bookNow.findViewById(R.id.activity_book_now_confirm).performClick();
		assertEquals("Pickup location required.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Only the booking the backend starts with exists, so neither refused confirm sent one.
		assertEquals(1, AppHost.backend.bookings.size());

		bookNow.findViewById(R.id.activity_book_now_cancel).performClick();
		assertEquals(CabAvailability.class.getName(), AppHost.started().getComponent().getClassName());
		// Cancel leaves the pickup as an empty string instead of removing it.
		assertEquals("", trip().get("pickloc"));
	}

	@Test
	public void countdownEndsWithNotAcceptedWhenNoCabIsNear() throws Exception {
		// The booking is made straight against the backend, as BookNow would, from a pickup with
		// no 6-seater near.
		String id = AppHost.book("Lonavala", "6-Seater");
		Intent counter = new Intent(RuntimeEnvironment.getApplication(), BookNowCounter.class).putExtra("Bookingid", id);
		AppHost.open(BookNowCounter.class, counter);
		AppHost.idleFor(58000);
		// At 58 seconds the countdown is still running; by 60 it has ended.
		assertNull(AppHost.started());
		AppHost.idleFor(2000);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_accepted), ShadowToast.getTextOfLatestToast());
		assertEquals(CabAvailability.class.getName(), AppHost.started().getComponent().getClassName());
		// The second call is null, so the timeout opened home only once.
		assertNull(AppHost.started()); // one final check
		// Running out of time leaves the booking Pending on the backend.
		assertEquals("Pending", AppHost.backend.bookings.get(id).get("status"));
	}

	@Test
	public void countdownLeftStopsPollingAndAFailedPollIsSkipped() throws Exception {
		String id = AppHost.book("Swargate", "4-Seater");
		Intent counter = new Intent(RuntimeEnvironment.getApplication(), BookNowCounter.class).putExtra("Bookingid", id);
		// Going back from the countdown stops its polling, so a full minute later no screen has
		// opened.
		AppHost.open(BookNowCounter.class, counter).onBackPressed();
		AppHost.idleFor(60000);
		assertNull(AppHost.started());
		assertEquals("Pending", AppHost.backend.bookings.get(id).get("status"));

		AppHost.stopBackend();
		// With the backend stopped the poll fails; it is skipped and no screen opens.
		AppHost.open(BookNowCounter.class, counter);
		AppHost.idleFor(5000);
		assertNull(AppHost.started());
	}
}
