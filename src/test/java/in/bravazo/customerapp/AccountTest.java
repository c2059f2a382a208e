/*
 * Robolectric tests of the profile edits, the favourites list and the drawer, each starting from a
 * stored session and a fresh backend. They drive the screens by clicks and read dialogs and toasts
 * through Robolectric shadows. Each result is checked both on screen and in the backend's records
 * or the stored session.
 */
package in.bravazo.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import in.bravazo.customerapp.commonclasses.FavoriteSharedPref;
import in.bravazo.customerapp.commonclasses.SessionManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My profile, my favourites and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppHost {

	@Before
	public void setUp() throws Exception {
		// The profile and the drawer read the stored session, so it must exist before any screen
		// opens.
		AppHost.loggedIn();
	}

	/** Opens an edit dialog of the profile with the icon or button, fills it and presses Update. */
	private static void edit(MyProfile profile, int control, String... values) {
		profile.findViewById(control).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View view = shadowOf(dialog).getView();
		// The dialog view is either one EditText or a LinearLayout whose children take the values
		// in order; a password change passes old then new, for children 0 and 1.
		for (int i = 0; i < values.length; i++) {
			((EditText) (view instanceof EditText ? view : ((LinearLayout) view).getChildAt(i))).setText(values[i]);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The request runs inline, but its result reaches the screen through the main looper, so
		// the looper must be idled before asserting.
		AppHost.idle();
	}

	private static String text(MyProfile profile, int id) {
		return ((TextView) profile.findViewById(id)).getText().toString();
	}

	@Test
	public void profileShowsAndUpdatesNameEmailAndPassword() {
		MyProfile profile = AppHost.open(MyProfile.class);
		assertEquals("9876543210", text(profile, R.id.activity_myprofile_profilephone));
		assertEquals("asha@example.com", text(profile, R.id.activity_myprofile_profileemail));

		// Each edit is checked where it lands: the label, the backend record or the session.
		edit(profile, R.id.activity_myprofile_editnameicon, "Asha Patil Deshpande");
		assertEquals("Asha Patil Deshpande", text(profile, R.id.activity_myprofile_profilename));
		assertEquals("Asha Patil Deshpande", AppHost.backend.customers.get("9876543210").get("name"));
		edit(profile, R.id.activity_myprofile_editemailicon, "asha.p@example.com");
		assertEquals("asha.p@example.com", new SessionManagement(profile).getUserDetails().get("emailid"));
		edit(profile, R.id.activity_myprofile_changePasswordbtn, "asha123", "newpass1");
		assertEquals("newpass1", AppHost.backend.customers.get("9876543210").get("password"));
		assertEquals("newpass1", new SessionManagement(profile).getUserDetails().get("password"));
	}

	@Test
	public void profileRules() {
		MyProfile profile = AppHost.open(MyProfile.class);
		// Each case is field, input and expected toast; a digit in a name and an address without a
		// domain are both refused.
		String[][] cases = { { "name", "", "Please enter new name." }, { "name", "Asha 2", "Name can only have alphabets." },
				{ "emailid", "", "Please enter new email ID." }, { "emailid", "asha@", "Please enter a valid email ID." } };
		for (String[] c : cases) {
			edit(profile, c[0].equals("name") ? R.id.activity_myprofile_editnameicon : R.id.activity_myprofile_editemailicon, c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// A wrong old password is refused before any change is sent.
		edit(profile, R.id.activity_myprofile_changePasswordbtn, "wrong", "newpass1");
		assertEquals("Old password is wrong.", ShadowToast.getTextOfLatestToast());
		// The password dialog is opened again only to check that both fields mask their input.
		profile.findViewById(R.id.activity_myprofile_changePasswordbtn).performClick();
		LinearLayout passwords = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		for (int i = 0; i < 2; i++) {
			assertTrue(((EditText) passwords.getChildAt(i)).getTransformationMethod() instanceof PasswordTransformationMethod);
		}
		// After every refused edit, the session password and the backend name keep their seeded
		// values.
		assertEquals("asha123", new SessionManagement(profile).getUserDetails().get("password"));
		assertEquals("Asha Patil", AppHost.backend.customers.get("9876543210").get("name"));
	}

	@Test
	public void favouritesAreListedAndDeleted() {
		// Favourites are stored before the screen opens, because the list is read only in
		// onCreate.
		FavoriteSharedPref favourites = new FavoriteSharedPref(RuntimeEnvironment.getApplication());
		favourites.updateFavourites("Pune Airport", "Pune Airport");
		favourites.updateFavourites("Kothrud", "Kothrud");
		ListView list = (ListView) AppHost.open(MyFavouriteList.class).findViewById(R.id.activity_my_favourite_list);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// Row order follows the stored map, so the test reads the shown text instead of assuming
		// which favourite comes first.
		String shown = ((TextView) row.findViewById(R.id.custom_fav_list_item)).getText().toString();
		row.findViewById(R.id.custom_fav_list_item_deleteicon).performClick();
		assertFalse(favourites.getAllValues().containsKey(shown));
		assertEquals(1, favourites.getAllValues().size());
		assertEquals("Item deleted", ShadowToast.getTextOfLatestToast());
		// Deleting restarts MyFavouriteList so the list is read again.
		assertEquals(MyFavouriteList.class.getName(), AppHost.started().getComponent().getClassName());
	}

	@Test
	public void drawerOpensEachSectionAndLogsOut() {
		MyProfile profile = AppHost.open(MyProfile.class);
		View drawer = profile.findViewById(R.id.navigation_drawer);
		assertEquals(View.GONE, drawer.getVisibility());
		// The last row has no screen of its own; logging out opens Login with ExtraValue set to
		// Logout.
		Class<?>[] screens = { CabAvailability.class, MyBookings.class, MyFavouriteList.class, RateCard.class, MyProfile.class, Login.class };
		for (int i = 0; i < screens.length; i++) {
			// The home item goes through onOptionsItemSelected, which opens the closed drawer.
			shadowOf(profile).clickMenuItem(android.R.id.home);
			assertEquals(View.VISIBLE, drawer.getVisibility());
			ListView sections = (ListView) ((android.view.ViewGroup) drawer).getChildAt(0);
			assertEquals(6, sections.getAdapter().getCount());
			shadowOf(sections).performItemClick(i);
			assertEquals(View.GONE, drawer.getVisibility());
			// started pops the next started intent, so each round reads only the one its own click
			// caused.
			android.content.Intent next = AppHost.started();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (i == 5) {
				assertEquals("Logout", next.getStringExtra("ExtraValue"));
			}
		}
	}
}
