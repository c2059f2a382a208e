/*
 * Robolectric tests of the book-later screen, opened over a stored session and a stored trip. They
 * cover the pickup time rule, the trip type, package and cab choices that set the cost, the
 * booking request and its failures, and cancel. Choices are made through list dialogs, and each
 * result is read from the screen, the stored trip or the backend's bookings.
 */
package in.bravazo.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import in.bravazo.customerapp.commonclasses.BookingDetailsSharedPrefs;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookLaterTest extends AppHost {

	private BookLater later;

	@Before
	public void setUp() throws Exception {
		AppHost.loggedIn();
		// BookLater reads this trip when it opens, so the trip must be stored first; its 11:15 AM
		// pickup is what a refused time leaves in place.
		AppHost.trip("Pune Station", "Pune Airport", "4-Seater", "11:15 AM");
		later = AppHost.open(BookLater.class);
	}

	private String text(int id) {
		return ((TextView) later.findViewById(id)).getText().toString();
	}

	private Map<String, String> trip() {
		return new BookingDetailsSharedPrefs(RuntimeEnvironment.getApplication()).getTripDetails();
	}

	/** Sets the date/time dialog to the given minutes from now and presses Set. */
	private void pickTimeIn(int minutes) {
		// The time is computed from the real clock, the same way the asserts compute theirs.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, minutes);
		((DatePicker) later.dialogView.findViewById(R.id.date_picker)).updateDate(at.get(Calendar.YEAR),
				at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
		TimePicker time = (TimePicker) later.dialogView.findViewById(R.id.time_picker);
		time.setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
		time.setCurrentMinute(at.get(Calendar.MINUTE));
		later.dialogView.findViewById(R.id.date_time_set).performClick();
	}

	private void choose(int field, int item) {
		later.findViewById(field).performClick();
		// The field opens a list dialog; clicking item n picks it as a user would, and idling
		// delivers the result of any request.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		AppHost.idle();
	}

	@Test
	public void pickupMustBe45MinutesAhead() {
		// The date and time dialog opens by itself when the screen starts.
		assertTrue(later.alertDialog.isShowing());
		pickTimeIn(30);
		// Thirty minutes is under the required 45, so the error is shown and the stored time is
		// kept.
		assertEquals(later.getString(R.string.invalid_date_time), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("11:15 AM", trip().get("picktime"));
		pickTimeIn(120);
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, 120);
		assertEquals(String.format("%tY-%<tm-%<td", at), text(R.id.activity_book_later_pickup_date));
		// Example: a pick at 14:05 shows the date as year-month-day and stores the time as 02:05
		// PM.
		assertEquals(String.format("%tI:%<tM %<Tp", at), trip().get("picktime"));
	}

	@Test
	public void packageCostAndLaterBookingThenHome() {
		later.findViewById(R.id.activity_book_later_confirm).performClick();
		assertEquals("Please choose trip type.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Item 1 is the package trip type, which shows the package field; confirm then asks for a
		// package.
		choose(R.id.activity_book_later_triptype_details, 1);
		assertEquals(View.VISIBLE, later.findViewById(R.id.activity_book_later_packageNameLayout).getVisibility());
		later.findViewById(R.id.activity_book_later_confirm).performClick();
		assertEquals("Please choose a package.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		choose(R.id.activity_book_later_packagetype_details, 0);
		assertEquals("Rs.700", text(R.id.activity_book_later_package_cost));
		assertTrue(text(R.id.activity_book_later_customernotes).startsWith("For 3 Hr 40 KM - Rs.700 for 40 kms"));
		// Changing the cab type to item 1 fetches its rate and the package cost again, which is
		// why the cost moves from Rs.700 to Rs.1000.
		choose(R.id.activity_book_later_cabtype_details, 1);
		assertEquals("Rs.16/km", text(R.id.activity_book_later_cabtype_rate));
		assertEquals("Rs.1000", text(R.id.activity_book_later_package_cost));

		later.findViewById(R.id.activity_book_later_confirm).performClick();
		AppHost.idle();
		// 1002 is the id the fresh backend gives the first new booking.
		Map<String, String> booking = AppHost.backend.bookings.get("1002");
		assertEquals("Later", booking.get("bookingtype"));
		assertEquals("Package", booking.get("triptype"));
		assertEquals("3 Hr 40 KM", booking.get("package_name"));
		assertEquals("1000", booking.get("package_cost"));
		assertEquals("6-Seater", booking.get("cabtype"));
		assertEquals(CabAvailability.class.getName(), AppHost.started().getComponent().getClassName());
		// A successful booking deletes the trip file, so no pickup is left for the next trip.
		assertFalse(new File(later.getApplicationInfo().dataDir, "shared_prefs/MyBookingDetails.xml").exists());
		assertNull(trip().get("pickloc"));
	}

	@Test
	public void serverDownAndNoConnectionLeaveNoSpinner() {
		choose(R.id.activity_book_later_triptype_details, 1);
		// The backend stops after the trip type is chosen, so the package request fails; no
		// progress dialog may stay up.
		AppHost.stopBackend();
		choose(R.id.activity_book_later_packagetype_details, 0);
		AppHost.noSpinnerLeft();
		later.findViewById(R.id.activity_book_later_confirm).performClick();
		AppHost.idle();
		// A failed booking shows could_not_process and opens no screen.
		assertEquals(later.getString(R.string.could_not_process), ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.started());

		// With no active network the connectivity check reports no connection, and still no
		// spinner may be left.
		shadowOf((ConnectivityManager) later.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		choose(R.id.activity_book_later_packagetype_details, 1);
		AppHost.noSpinnerLeft();
		choose(R.id.activity_book_later_cabtype_details, 1);
		AppHost.noSpinnerLeft();
	}

	@Test
	public void cancelClearsTripTypeAndPackage() {
		choose(R.id.activity_book_later_triptype_details, 1);
		choose(R.id.activity_book_later_packagetype_details, 1);
		later.findViewById(R.id.activity_book_later_cancel).performClick();
		// Cancel empties the trip type and package fields instead of removing them, then goes
		// home.
		assertEquals("", trip().get("triptype"));
		assertEquals("", trip().get("packname"));
		assertEquals("", trip().get("packcost"));
		assertEquals(CabAvailability.class.getName(), AppHost.started().getComponent().getClassName());
	}
}
