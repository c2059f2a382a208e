package in.bravazo.customerapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TrackMyCabTest extends AppHost {

	@Before
	public void setUp() throws Exception {
		AppHost.loggedIn();
		AppHost.deviceAt(18.5018, 73.8636);
	}

	private static TrackMyCab track(String id) {
		return AppHost.open(TrackMyCab.class, new Intent(RuntimeEnvironment.getApplication(), TrackMyCab.class).putExtra("Book_id", id));
	}

	@Test
	public void showsAssignedCabAndCancelsTheTrip() throws Exception {
		String id = AppHost.book("Swargate", "4-Seater");
		Map<String, String> booking = AppHost.backend.bookings.get(id);
		booking.put("status", "Assigned");
		booking.put("cab", "MH12CD5678");
		TrackMyCab screen = track(id);
		assertEquals("Mr. Sunil Pawar", ((TextView) screen.findViewById(R.id.activity_track_my_cab_drivername)).getText().toString());
		assertEquals("MH12CD5678", ((TextView) screen.findViewById(R.id.activity_track_my_cab_cabnumber)).getText().toString());
		GoogleMap map = ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(1, map.getMarkers().size());
		assertEquals(18.5120, map.getMarkers().get(0).getPosition().latitude, 1e-9);

		// the next location update asks again and follows the cab
		AppHost.backend.cabs.get(1).put("lat", "18.5100");
		AppHost.deviceAt(18.5019, 73.8636);
		AppHost.idle();
		assertEquals(18.5100, map.getMarkers().get(0).getPosition().latitude, 1e-9);

		screen.findViewById(R.id.activity_track_my_cab_call_driver_button).performClick();
		assertEquals("tel:9822000002", AppHost.started().getDataString());

		screen.findViewById(R.id.activity_track_my_cab_canceltripbtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals("Cancelled", booking.get("status"));
		assertEquals(CabAvailability.class.getName(), AppHost.started().getComponent().getClassName());
	}

	@Test
	public void warnsWhenNoCabIsAssigned() throws Exception {
		TrackMyCab screen = track(AppHost.book("Swargate", "4-Seater"));
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Warning", shadowOf(warning).getTitle());
		assertEquals(screen.getString(R.string.no_cab_assigned_msg), shadowOf(warning).getMessage().toString());
	}
}
