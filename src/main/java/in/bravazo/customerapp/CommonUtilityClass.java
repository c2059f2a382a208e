/*
 * Static helpers with no shared state that screens call before network or location work. Two
 * checks read the connectivity and location system services, and two methods build and show an
 * alert dialog at once on the given context. The dialogs return right away; nothing here waits for
 * the user's choice.
 */
package in.bravazo.customerapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class CommonUtilityClass {

	/**
	 * Checks whether the active network is connected.
	 */
	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null here, and that counts as not connected, as does a network
		// that exists but is still connecting.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Shows an alert with the given title and message and an OK button.
	 */
	public static void showAlertDialog(Context context, String title, String message, String status) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(title);
		alert.setMessage(message);
		// The button only closes the dialog; no caller code runs on OK.
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.show();
	}

	/**
	 * Checks whether the GPS provider is on.
	 */
	public static boolean isConnectingToGPS(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider counts, so a device using network location alone reads as off.
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Asks the user to turn on GPS and opens the location settings.
	 */
	public static void MandatoryGPSSettingsAlert(final Context context) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("GPS is off");
		alert.setMessage("Please turn on GPS to find your location.");
		alert.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Opening settings does not report back, so a caller must ask isConnectingToGPS
				// again once the user returns.
				context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alert.show();
	}
}
