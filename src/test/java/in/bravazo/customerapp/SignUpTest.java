/*
 * Tests customer sign-up. A new number is registered, and the backend's records, the welcome SMS
 * and the stored session are checked before the flow goes through step two back to Login. Invalid
 * form input is rejected field by field, and a stopped backend starts nothing. An existing number
 * offers forgot-password. register fills the three fields, clicks Register and idles so that the
 * backend reply has been handled.
 */
package in.bravazo.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import in.bravazo.customerapp.commonclasses.SessionManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AppHost {

	private static SignUpStep1 openFromLogin() {
		// Sign-up is reached from Login's new-user link, and the test opens it with the intent
		// that link started.
		AppHost.open(Login.class).findViewById(R.id.activity_login_newuser).performClick();
		Intent signUp = AppHost.started();
		assertEquals(SignUpStep1.class.getName(), signUp.getComponent().getClassName());
		return AppHost.open(SignUpStep1.class, signUp);
	}

	private static void register(SignUpStep1 step1, String mobile, String email, String name) {
		((EditText) step1.findViewById(R.id.activity_signup_mobile_number)).setText(mobile);
		((EditText) step1.findViewById(R.id.activity_signup_emailid)).setText(email);
		((EditText) step1.findViewById(R.id.activity_signup_name)).setText(name);
		step1.findViewById(R.id.activity_signup_registerbtn).performClick();
		AppHost.idle();
	}

	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void newCustomerIsRegisteredAndShownTheNumber() {
		register(openFromLogin(), "9000000001", "neha@example.com", "Neha Joshi");
		assertEquals("Neha Joshi", AppHost.backend.customers.get("9000000001").get("name"));
		// The password is made by the backend, so the test reads it from the backend's customer
		// record to check the SMS.
		String password = AppHost.backend.customers.get("9000000001").get("password");
		assertTrue(AppHost.backend.sent.contains("SMS to 9000000001: Welcome to Bravazo Cabs. Your password is " + password));
		// Registration also stores a session holding the new email.
		assertEquals("neha@example.com", new SessionManagement(RuntimeEnvironment.getApplication()).getUserDetails().get("emailid"));

		Intent step2Intent = AppHost.started();
		assertEquals(SignUpStep2.class.getName(), step2Intent.getComponent().getClassName());
		SignUpStep2 step2 = AppHost.open(SignUpStep2.class, step2Intent);
		assertEquals("9000000001", ((TextView) step2.findViewById(R.id.activity_signup2_sms_number)).getText().toString());
		step2.findViewById(R.id.activity_signup2_continuebtn).performClick();
		// Continue on step two returns to Login.
		assertEquals(Login.class.getName(), AppHost.started().getComponent().getClassName());
	}

	@Test
	public void validationRulesAndServerDown() {
		SignUpStep1 step1 = AppHost.open(SignUpStep1.class);
		// Each case breaks one field. Mobile is checked first, then email, then name, so the
		// earlier fields in each case are valid.
		String[][] cases = { { "", "a@b.in", "Asha", "Please enter your Mobile Number." },
				{ "98765", "a@b.in", "Asha", "Mobile number should have 10 digits." },
				{ "9000000002", "", "Asha", "Please enter your email ID." },
				{ "9000000002", "a@b", "Asha", "Please enter a valid email ID." },
				{ "9000000002", "a@b.in", "", "Please enter your good name." },
				{ "9000000002", "a@b.in", "R2D2", "Name can only have alphabets." } };
		for (String[] c : cases) {
			register(step1, c[0], c[1], c[2]);
			assertEquals(c[3], alertMessage());
		}
		// No invalid case reached the backend's customer records.
		assertEquals(false, AppHost.backend.customers.containsKey("9000000002"));

		// the server can't be reached
		AppHost.stopBackend();
		register(step1, "9000000002", "a@b.in", "Asha");
		assertEquals(step1.getString(R.string.could_not_process), ShadowToast.getTextOfLatestToast());
		// With the backend stopped, a valid form shows a toast and starts no screen.
		assertEquals(null, AppHost.started());
	}

	@Test
	public void existingNumberOffersForgotPassword() {
		final SignUpStep1 step1 = AppHost.open(SignUpStep1.class);
		register(step1, "9876543210", "asha@example.com", "Asha Patil");
		// Registering a number the backend already has shows a User Exists dialog.
		assertEquals("User Exists", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		LoginTest.checkForgotPassword(new Runnable() {
			public void run() {
				// Each opening re-registers the existing number and presses the dialog's positive
				// button, which leads to the forgot-password dialog that the shared checks need.
				register(step1, "9876543210", "asha@example.com", "Asha Patil");
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				AppHost.idle();
			}
		});
	}
}
