/*
 * Tests the login screen. It logs in through the form and reads back the stored session, then
 * checks a restart while the session is kept and a logout. It also covers the failure paths (wrong
 * password, unreachable backend, no network) and the forgot-password dialog. logIn fills both
 * fields, clicks and idles so the backend reply is handled before any assertion. askPassword and
 * checkForgotPassword are static and package-visible, so SignUpTest runs the same forgot-password
 * checks with its own way of opening the dialog.
 */
package in.bravazo.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import in.bravazo.customerapp.commonclasses.SessionManagement;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppHost {

	private static void logIn(Login login, String mobile, String password) {
		((EditText) login.findViewById(R.id.activity_login_mobile_number)).setText(mobile);
		((EditText) login.findViewById(R.id.activity_login_password_value)).setText(password);
		// The click sends the request; the idle that follows lets the reply be processed before
		// the caller checks what was started or shown.
		login.findViewById(R.id.activity_login_loginbtn).performClick();
		AppHost.idle();
	}

	@Test
	public void loginStoresSessionWhichLaterStartsAndLogoutKeepsLogin() {
		// The test relies on this number and password being an account the fake backend accepts.
		logIn(AppHost.open(Login.class), "9876543210", "asha123");
		assertEquals(CabAvailability.class.getName(), AppHost.started().getComponent().getClassName());
		HashMap<String, String> user = new SessionManagement(RuntimeEnvironment.getApplication()).getUserDetails();
		assertEquals("9876543210", user.get("userid"));
		assertEquals("asha123", user.get("password"));
		assertEquals("Asha Patil", user.get("fullname"));
		assertEquals("asha@example.com", user.get("emailid"));
		// The keep-login flag is stored as the string true.
		assertEquals("true", user.get("keeplogin"));

		// a later start keeps the session: prefilled, and straight on to the home screen
		Login again = AppHost.open(Login.class);
		// With a kept session, a new start prefills the number and goes straight on to the home
		// screen.
		assertEquals("9876543210", ((TextView) again.findViewById(R.id.activity_login_mobile_number)).getText().toString());
		assertEquals(CabAvailability.class.getName(), AppHost.started().getComponent().getClassName());

		// a logout opens Login, which stays
		new SessionManagement(RuntimeEnvironment.getApplication()).logoutUser();
		// logoutUser starts an intent; opening Login with that same intent must start nothing, so
		// after a logout Login stays instead of forwarding to home.
		Intent logout = AppHost.started();
		AppHost.open(Login.class, logout);
		assertNull(AppHost.started());
	}

	@Test
	public void wrongPasswordServerDownAndNoConnection() {
		Login login = AppHost.open(Login.class);
		logIn(login, "9876543210", "wrong");
		// A rejected password starts no screen and shows a dialog titled with login_failed_title.
		assertNull(AppHost.started());
		assertEquals(login.getString(R.string.login_failed_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// the server can't be reached
		AppHost.stopBackend();
		logIn(login, "9876543210", "asha123");
		assertNull(AppHost.started());
		// An unreachable backend is reported by a toast, not a dialog.
		assertEquals(login.getString(R.string.could_not_process), ShadowToast.getTextOfLatestToast());

		// The backend is still stopped here, so the no-internet dialog shows that the connectivity
		// check comes before any request.
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		logIn(login, "9876543210", "asha123");
		assertNull(AppHost.started());
		assertEquals(login.getString(R.string.no_internet_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/** Opens the forgot-password dialog with the given activity's link or alert, enters a number and asks. */
	static void askPassword(Runnable open, String mobile) {
		open.run();
		// Takes the latest dialog, so open must show the forgot-password dialog; otherwise an
		// older dialog would be used.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(mobile);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
	}

	/** The forgot-password rules and the SMS, through the given way of opening the dialog. */
	static void checkForgotPassword(Runnable open) {
		// Checks run in this order: an empty number, a number too short, then a valid number whose
		// password must go out by SMS.
		askPassword(open, "");
		assertEquals("Please enter your Mobile Number.", ShadowToast.getTextOfLatestToast());
		askPassword(open, "98765");
		assertEquals("Mobile number must have only 10 digits.", ShadowToast.getTextOfLatestToast());
		askPassword(open, "9876543210");
		// The backend records outgoing messages in sent; the text must contain the account's
		// password.
		assertTrue(AppHost.backend.sent.contains("SMS to 9876543210: Your password is asha123"));
	}

	@Test
	public void forgotPasswordChecksNumberAndSendsPassword() {
		final Login login = AppHost.open(Login.class);
		checkForgotPassword(new Runnable() {
			public void run() {
				login.findViewById(R.id.activity_login_forgotpassword).performClick();
			}
		});
	}
}
