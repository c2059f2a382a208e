package in.bravazo.customerapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import backend.BackendServer;
import in.bravazo.customerapp.commonclasses.FetchDataFromDB;
import in.bravazo.customerapp.commonclasses.SessionManagement;

import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Shared set-up of the tests and the start: the backend stand-in on loopback with the setting pointing
 * the app at it, AsyncTasks run where they are executed (their onPostExecute still goes through the
 * main looper), and the host's part of starting screens.
 */
public class AppHost {

	public static BackendServer backend;

	public static BackendServer startBackend(int version) throws IOException {
		backend = new BackendServer(version);
		System.setProperty(FetchDataFromDB.SERVER_URL, backend.start(0));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return backend;
	}

	public static void stopBackend() {
		backend.stop();
	}

	/** Stores the session a login of the seeded customer leaves. */
	public static void loggedIn() {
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
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(location);
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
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

	/** The next activity the app started, or null. */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
