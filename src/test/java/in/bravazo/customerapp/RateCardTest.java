/*
 * Tests the rate card screen and the meter-rate download started by the splash screen. The card
 * reads its rows through the activity's listAdapter field: group 0 is the 4-seater and group 1 the
 * 6-seater. Each tab click fetches rates and needs an idle before the rows change. Failure cases
 * check that no progress spinner is left behind. The download test runs the intent service by hand
 * and counts its done broadcasts, then reads the rates it saved in shared preferences.
 */
package in.bravazo.customerapp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import in.bravazo.customerapp.commonclasses.DownloadMeterTripRates;
import in.bravazo.customerapp.commonclasses.MeterRateSharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** The rate card, and the meter rates the splash screen downloads. */
@RunWith(RobolectricTestRunner.class)
public class RateCardTest extends AppHost {

	@Test
	public void showsDayNightAndEachTripTypeForBothSeaters() {
		RateCard card = AppHost.open(RateCard.class);
		// Day meter rates are shown when the card opens, with no click.
		assertEquals("4-Seater Cab", card.listAdapter.getGroup(0));
		assertEquals("First 10 kms - Rs. 150", card.listAdapter.getChild(0, 0));
		assertEquals("First 10 kms - Rs. 220", card.listAdapter.getChild(1, 0));
		card.findViewById(R.id.id_ratecard_nightlayout).performClick();
		AppHost.idle();
		// The night tab raises the 4-seater's first-10-km fare from 150 to 180.
		assertEquals("First 10 kms - Rs. 180", card.listAdapter.getChild(0, 0));
		assertEquals("After 10 kms - Rs. 22", card.listAdapter.getChild(1, 1));
		card.findViewById(R.id.id_ratecard_packagebtn).performClick();
		AppHost.idle();
		assertEquals("3 Hr 40 KM - Rs. 700", card.listAdapter.getChild(0, 0));
		assertEquals("3 Hr 40 KM - Rs. 1000", card.listAdapter.getChild(1, 0));
		card.findViewById(R.id.id_ratecard_mumbaibtn).performClick();
		AppHost.idle();
		assertEquals("Drop - Rs. 2600 for 160 kms.", card.listAdapter.getChild(0, 0));
		// The 6-seater's Mumbai tab has five rows.
		assertEquals(5, card.listAdapter.getChildrenCount(1));
	}

	@Test
	public void serverDownAndNoConnectionLeaveNoSpinner() {
		RateCard card = AppHost.open(RateCard.class);
		AppHost.stopBackend();
		card.findViewById(R.id.id_ratecard_nightlayout).performClick();
		AppHost.idle();
		// A failed request must still close its progress spinner.
		AppHost.noSpinnerLeft();
		assertEquals(card.getString(R.string.could_not_process), ShadowToast.getTextOfLatestToast());

		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		card = AppHost.open(RateCard.class);
		// Opened offline, the card still shows both seater groups.
		assertEquals(2, card.listAdapter.getGroupCount());
		card.findViewById(R.id.id_ratecard_packagebtn).performClick();
		AppHost.noSpinnerLeft();
	}

	private static long doneBroadcasts() {
		// Counts every broadcast with the service's done action sent so far in this test.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(sent -> DownloadMeterTripRates.ACTION_DownloadMeterTripRates.equals(sent.getAction())).count();
	}

	@Test
	public void splashDownloadsMeterPackageAndMumbaiRates() {
		AppHost.open(SplashScreen.class);
		// Advances the clock far enough for the splash screen to start the download service.
		AppHost.idleFor(3000);
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadMeterTripRates.class.getName(), download.getComponent().getClassName());
		// Runs the service's work on this thread with the intent the splash screen started.
		Robolectric.buildIntentService(DownloadMeterTripRates.class, download).create().handleIntent();
		AppHost.idle();
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(1, doneBroadcasts());
		// Each rate set is stored under its own preference name, made from the trip type and the
		// seat count.
		assertEquals("150", new MeterRateSharedPref(app, "Metered4").getMeterDetails().get(MeterRateSharedPref.MINFAREDAY));
		assertEquals("1000", new MeterRateSharedPref(app, "Package6").getPackageDetails().get(MeterRateSharedPref.PACK_3HR40KM));
		assertEquals("2600", new MeterRateSharedPref(app, "Mumbaicity4").getMumbaiDetails().get(MeterRateSharedPref.MUM_MINFAREDROP));

		// the server can't be reached: "Done" is not broadcast again
		AppHost.stopBackend();
		Robolectric.buildIntentService(DownloadMeterTripRates.class, download).create().handleIntent();
		AppHost.idle();
		// The count stays at 1, so a failed download broadcasts nothing.
		assertEquals(1, doneBroadcasts());
	}
}
