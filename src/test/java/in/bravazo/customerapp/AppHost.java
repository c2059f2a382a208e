package in.bravazo.customerapp;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import backend.BackendServer;
import in.bravazo.customerapp.commonclasses.BookingDetailsSharedPrefs;
import in.bravazo.customerapp.commonclasses.FetchDataFromDB;
import in.bravazo.customerapp.commonclasses.JSONParser;
import in.bravazo.customerapp.commonclasses.SessionManagement;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Shared set-up of the tests and the start: the backend stand-in on loopback with the setting pointing
 * the app at it, AsyncTasks run where they are executed (their onPostExecute still goes through the
 * main looper), and the host's part of starting screens.
 */
public class AppHost {

	/**
	 * Static so the helpers and tests share it; it is replaced before each test.
	 */
	public static BackendServer backend;

	/** Each test class extends this: a fresh backend for each test. */
	@Before
	public void setUpBackend() throws IOException {
		startBackend(1);
	}

	@After
	public void tearDownBackend() {
		stopBackend();
	}

	public static BackendServer startBackend(int version) throws IOException {
		backend = new BackendServer(version);
		// From here every request of FetchDataFromDB goes to this backend, whatever host its URL
		// names.
		System.setProperty(FetchDataFromDB.SERVER_URL, backend.start(0));
		// Background work runs inline, so the request has ended when execute returns; the result
		// is still delivered only when the main looper runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return backend;
	}

	public static void stopBackend() {
		// Requests fail after this, which is how the tests simulate a server that is down.
		backend.stop();
	}

	/** Stores the session a login of the seeded customer leaves. */
	public static void loggedIn() {
		// Must match the seeded customer's mobile number and password that the server checks.
		new SessionManagement(RuntimeEnvironment.getApplication()).createLoginSession("9876543210", "asha123",
				"Asha Patil", "asha@example.com", "true");
	}

	/** Gives the device a last known location. */
	public static void deviceAt(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Turns on the GPS provider, so the app's GPS check passes as well.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(location);
	}

	/** Stores the trip the home screen and the search leave before a booking screen opens. */
	public static void trip(String pickup, String drop, String cabtype, String time) {
		new BookingDetailsSharedPrefs(RuntimeEnvironment.getApplication()).createTripSharedPref("Pune", null, null, null,
				pickup, "", drop, "2026-12-24", time, null, null, null, cabtype, null, null, null, "", "", null, null);
	}

	/** Books a cab the way BookNow does, for the screens that follow a booking; returns its id. */
	public static String book(String pickup, String cabtype) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String[][] values = { { "mobileno", "9876543210" }, { "datepicker", "2026-12-24" }, { "hrs", "10" },
				{ "minutes", "30" }, { "ampm", "AM" }, { "picklat", "" }, { "picklong", "" },
				{ "pickuplocation", pickup }, { "droplocation", "Pune Airport" }, { "pickupaddress2", "" },
				{ "pickupaddress1", "" }, { "radiocabtype", cabtype }, { "triptype", "Metered" }, { "package", "" },
				{ "packcost", "" }, { "bookingtype", "Now" } };
		for (String[] v : values) {
			params.add(new BasicNameValuePair(v[0], v[1]));
		}
		// Only this URL's path reaches the backend, since the setting replaces scheme, host and
		// port. Throws JSONException when the reply has no bookingid.
		return new JSONParser().makeHttpRequest("https://203.0.113.10/bravazo/submit_booking_temp.php", "POST", params)
				.getString("bookingid");
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup runs create, start and resume; the idle lets results posted meanwhile land.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	public static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** No progress dialog is left on the screen. */
	public static void noSpinnerLeft() {
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			// Fails on any progress dialog still showing, such as one left by a failed request.
			assertFalse(shown instanceof ProgressDialog && shown.isShowing());
		}
	}

	/** The next activity the app started, or null. */
	public static Intent started() {
		// Each call consumes one started intent, so a second call sees only later starts.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
