/*
 * Tests the My Bookings list, one booking's details and the bad-feedback form against the fake
 * backend. setUp logs the user in. Bookings are created with AppHost.book, and their status is
 * changed by writing straight into the backend's bookings map. Each screen therefore shows
 * whatever that map holds when it opens or when an action reaches the server. Booking 1001 is used
 * as a completed trip that the backend already holds.
 */
package in.bravazo.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My bookings, a booking's details and the bad-feedback form. */
@RunWith(RobolectricTestRunner.class)
public class MyBookingsTest extends AppHost {

	@Before
	public void setUp() throws Exception {
		AppHost.loggedIn();
	}

	private static int[] buttons(View row) {
		// Returns the visibilities of the view, track and cancel buttons, in that order.
		return new int[] { row.findViewById(R.id.activity_my_bookings_viewbtn).getVisibility(),
				row.findViewById(R.id.activity_my_bookings_trackbtn).getVisibility(),
				row.findViewById(R.id.activity_my_bookings_cancelbtn).getVisibility() };
	}

	@Test
	public void listsBookingsWithButtonsByStatusAndCancels() throws Exception {
		String pending = AppHost.book("Swargate", "4-Seater");
		// Status is changed directly in the backend record, so the list shows it without a cancel
		// action.
		AppHost.backend.bookings.get(AppHost.book("Kothrud", "4-Seater")).put("status", "Cancelled");
		String assigned = AppHost.book("Pune Station", "6-Seater");
		AppHost.backend.bookings.get(assigned).put("status", "Assigned");
		ListView list = (ListView) AppHost.open(MyBookings.class).findViewById(android.R.id.list);
		// Three bookings made here plus one the backend already holds.
		assertEquals(4, list.getAdapter().getCount());
		View[] rows = new View[4];
		for (int i = 0; i < 4; i++) {
			// Each row is built with no view to recycle, so it reflects only its own booking.
			rows[i] = list.getAdapter().getView(i, null, list);
		}
		int v = View.VISIBLE, g = View.GONE;
		// The last booking made is listed first.
		assertEquals("Booking ID: " + assigned, ((TextView) rows[0].findViewById(R.id.activity_my_bookings_bid)).getText().toString());
		assertEquals("From : Pune Station", ((TextView) rows[0].findViewById(R.id.activity_my_bookings_from)).getText().toString());
		assertEquals("On: 2026-12-24@10:30 AM", ((TextView) rows[0].findViewById(R.id.activity_my_bookings_time)).getText().toString());
		assertEquals(R.drawable.rightmark, shadowOf(((android.widget.ImageView) rows[0].findViewById(R.id.activity_my_bookings_statusicon)).getDrawable()).getCreatedFromResId());
		// The three visibility ints are joined into one string, so a single assertion covers all
		// three buttons. An Assigned booking shows view, track and cancel.
		assertEquals(v + "" + v + v, "" + buttons(rows[0])[0] + buttons(rows[0])[1] + buttons(rows[0])[2]);
		assertEquals(v + "" + g + g, "" + buttons(rows[1])[0] + buttons(rows[1])[1] + buttons(rows[1])[2]); // Cancelled
		// A Pending booking can be cancelled but not tracked.
		assertEquals(v + "" + g + v, "" + buttons(rows[2])[0] + buttons(rows[2])[1] + buttons(rows[2])[2]); // Pending
		assertEquals(v + "" + g + g, "" + buttons(rows[3])[0] + buttons(rows[3])[1] + buttons(rows[3])[2]); // Done

		rows[0].findViewById(R.id.activity_my_bookings_trackbtn).performClick();
		Intent track = AppHost.started();
		assertEquals(TrackMyCab.class.getName(), track.getComponent().getClassName());
		// Tracking passes the booking id under the Book_id extra.
		assertEquals(assigned, track.getStringExtra("Book_id"));

		rows[2].findViewById(R.id.activity_my_bookings_cancelbtn).performClick();
		AppHost.idle();
		// Cancelling changes the status in the backend record.
		assertEquals("Cancelled", AppHost.backend.bookings.get(pending).get("status"));
		assertEquals("Your booking has been cancelled.", ShadowToast.getTextOfLatestToast());
		// The same row view hides its cancel button once the cancel succeeds.
		assertEquals(g, rows[2].findViewById(R.id.activity_my_bookings_cancelbtn).getVisibility());

		// the assigned trip ended meanwhile: the server refuses, the buttons stay
		AppHost.backend.bookings.get(assigned).put("status", "Done");
		rows[0].findViewById(R.id.activity_my_bookings_cancelbtn).performClick();
		AppHost.idle();
		assertEquals("This booking can not be cancelled.", ShadowToast.getTextOfLatestToast());
		// After the refusal the row keeps all three buttons.
		assertEquals(v + "" + v + v, "" + buttons(rows[0])[0] + buttons(rows[0])[1] + buttons(rows[0])[2]);
	}

	private static MySelectedBookingDetails details(String id) {
		return AppHost.open(MySelectedBookingDetails.class,
				new Intent(RuntimeEnvironment.getApplication(), MySelectedBookingDetails.class).putExtra("Book_id", id));
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void completedTripIsRatedAndItsInvoiceMailed() {
		// Booking 1001 is the completed trip the backend already holds.
		MySelectedBookingDetails done = details("1001");
		assertEquals("Booking ID: 1001", text(done, R.id.booking_details_booking_id));
		assertEquals("Completed", text(done, R.id.booking_details_status));
		assertEquals("7.4 km", text(done, R.id.booking_details_totalkm));
		assertEquals("Rs.182", text(done, R.id.booking_details_totalfare));

		done.findViewById(R.id.booking_details_rating_icon).performClick();
		// A positive answer to the rating dialog only thanks the user.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals(done.getString(R.string.rating_thanks), ShadowToast.getTextOfLatestToast());
		done.findViewById(R.id.booking_details_rating_icon).performClick();
		// A negative answer opens the bad-feedback form for this booking.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		Intent bad = AppHost.started();
		assertEquals(BadFeedbackDetails.class.getName(), bad.getComponent().getClassName());
		assertEquals("1001", bad.getStringExtra("bookingid"));

		done.findViewById(R.id.booking_details_mail_invoice_icon).performClick();
		AppHost.idle();
		assertEquals("Invoice sent to asha@example.com", ShadowToast.getTextOfLatestToast());
		// The invoice mail is the first message the backend recorded in this test.
		assertTrue(AppHost.backend.sent.get(0).startsWith("E-MAIL to asha@example.com: Invoice for booking 1001"));
	}

	@Test
	public void openTripHasNoRatingAndShortTripShowsItsExpectedKm() throws Exception {
		MySelectedBookingDetails pending = details(AppHost.book("Swargate", "4-Seater"));
		assertEquals("Pending", text(pending, R.id.booking_details_status));
		// An open trip hides the rating and invoice icons.
		assertEquals(View.GONE, pending.findViewById(R.id.booking_details_rating_icon).getVisibility());
		assertEquals(View.GONE, pending.findViewById(R.id.booking_details_mail_invoice_icon).getVisibility());

		// The backend's actual km is lowered to 3, and the details screen then shows 6 km instead
		// of the value it was given.
		AppHost.backend.bookings.get("1001").put("actualkm", "3");
		assertEquals("6 km", text(details("1001"), R.id.booking_details_totalkm));
	}

	@Test
	public void badFeedbackNeedsEveryAnswerThenIsStored() {
		BadFeedbackDetails form = AppHost.open(BadFeedbackDetails.class,
				new Intent(RuntimeEnvironment.getApplication(), BadFeedbackDetails.class).putExtra("bookingid", "1001"));
		// Each step gives what to do before submitting: a view id to click, 0 to do nothing, or -1
		// to type 20 late minutes. It also gives the question that submitting must then show,
		// which is the next unanswered one.
		Object[][] steps = { { 0, "Did cab arrived on time?" }, { R.id.activity_bad_feedback_cabarrived_late, "By how many minutes cab was late?" },
				{ -1, "How was chauffeur behaviour?" }, { R.id.activity_bad_feedback_driverbehaviour_bad, "How was you cab?" },
				{ R.id.activity_bad_feedback_cabcondition_good, "How was the call center response?" } };
		for (Object[] step : steps) {
			// The sign of the entry picks the action; a view id counts as a click only when it is
			// positive.
			if ((Integer) step[0] > 0) {
				form.findViewById((Integer) step[0]).performClick();
			} else if ((Integer) step[0] < 0) {
				((EditText) form.findViewById(R.id.activity_bad_feedback_cabarrived_latebyMin)).setText("20");
			}
			form.findViewById(R.id.activity_bad_feedback_submitbtn).performClick();
			assertEquals(step[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		// Choosing that the cab was late reveals the minutes field.
		assertEquals(View.VISIBLE, form.findViewById(R.id.activity_bad_feedback_cabarrived_latebyMin).getVisibility());
		form.findViewById(R.id.activity_bad_feedback_csrresponse_bad).performClick();
		form.findViewById(R.id.activity_bad_feedback_submitbtn).performClick();
		AppHost.idle();
		assertEquals("1001", AppHost.backend.feedback.get(0).get("bookingid"));
		assertEquals("20", AppHost.backend.feedback.get(0).get("latetime"));
		// Choosing bad driver behaviour is stored as the string true.
		assertEquals("true", AppHost.backend.feedback.get(0).get("badbehaviourradiobtn"));
		assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());
		// After a stored feedback the form moves on to My Bookings.
		assertEquals(MyBookings.class.getName(), AppHost.started().getComponent().getClassName());
	}
}
