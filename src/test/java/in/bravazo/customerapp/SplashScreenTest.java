package in.bravazo.customerapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest extends AppHost {

	@Test
	public void freshInstallGoesToLoginAfterTheSplashDelay() throws Exception {
		AppHost.open(SplashScreen.class);
		assertEquals(null, AppHost.started());
		AppHost.idleFor(3000);
		assertEquals(Login.class.getName(), AppHost.started().getComponent().getClassName());

		// the server can't be reached: the splash stays
		AppHost.stopBackend();
		AppHost.open(SplashScreen.class);
		AppHost.idleFor(3000);
		assertEquals(null, AppHost.started());
	}

	@Test
	public void startBranchesOnVersionAndKeptLogin() throws Exception {
		AppHost.backend.version = 2;
		AppHost.open(SplashScreen.class);
		AppHost.idleFor(3000);
		Intent store = AppHost.started();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=in.bravazo.customerapp", store.getDataString());

		AppHost.backend.version = 1;
		AppHost.loggedIn();
		AppHost.open(SplashScreen.class);
		AppHost.idleFor(3000);
		assertEquals(CabAvailability.class.getName(), AppHost.started().getComponent().getClassName());
	}

	@Test
	public void noConnectionShowsErrorAndCallUsDials() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
		SplashScreen splash = controller.get();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.activity_splash_error_warning_label).getVisibility());
		splash.findViewById(R.id.activity_splash_btn_callus).performClick();
		Intent call = AppHost.started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + app.getString(R.string.call_center_number), call.getDataString());
		// back from the dialer, and away again
		controller.stop().restart().stop();
		AppHost.idleFor(3000);
		assertEquals(null, AppHost.started());
	}
}
