/*
 * Plays the splash animations and waits for a connectivity event. When the network is available it
 * waits SPLASH_TIMEOUT, then asks the server for the latest app version. A newer version opens the
 * store page. Otherwise the meter-rate download service is started and the user goes to
 * CabAvailability if "keeplogin" is "true", else to Login. The network receiver is registered in
 * onCreate, unregistered in onStop and registered again in onRestart, so each unregister has a
 * matching registration.
 */
package in.bravazo.customerapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.bravazo.customerapp.commonclasses.DownloadMeterTripRates;
import in.bravazo.customerapp.commonclasses.JSONParser;
import in.bravazo.customerapp.commonclasses.MeterRateSharedPref;
import in.bravazo.customerapp.commonclasses.NetworkStatusListener;
import in.bravazo.customerapp.commonclasses.SessionManagement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows splash screen.If internet connection is there then checks in database
 * if application is up to date or not.If not opens the store page for updates.
 * Else redirects to home activity.
 * 
 */
public class SplashScreen extends Activity implements NetworkStatusListener.NetworkStateReceiverListener {

	// Splash screen timer
	private static int SPLASH_TIMEOUT = 3000;
	/**
	 * Stays 0 if the package lookup fails, so any positive server version would then count as
	 * newer.
	 */
	private int versionCode;
	private TextView errorlabel;
	private Button callBtn;
	private boolean internetStatus;
	
	//Shared Preferences
	private HashMap<String, String> meterRate;
		private MeterRateSharedPref meterRatePref;
	SessionManagement session;
	HashMap<String, String> user;
	
	private NetworkStatusListener networkStateReceiver;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		// Requests a 32-bit RGBA pixel format for the window.
		window.setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);
		StartAnimations();
		session = new SessionManagement(getApplicationContext());
		user = session.getUserDetails();
		
		errorlabel = (TextView) findViewById(R.id.activity_splash_error_warning_label);
		callBtn = (Button) findViewById(R.id.activity_splash_btn_callus);
		callBtn.setTextColor(getResources().getColor(R.color.button_text_color));
		getActionBar().hide();
		Context context = getApplicationContext();
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Receiver that notifies changes in network connectivity.

		networkStateReceiver = new NetworkStatusListener();
		// This activity receives networkAvailable and networkUnavailable callbacks from the
		// receiver.
		networkStateReceiver.addListener(this);
		this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
		callBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBtn.setTextColor(getResources().getColor(R.color.yellow_color));
				String call_center_no = getResources().getString(R.string.call_center_number);
				// ACTION_CALL places the call directly rather than opening the dialer, which needs
				// the CALL_PHONE permission.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + call_center_no));
				startActivity(callIntent);
			}
		});
	}

	protected void onStop() {
		super.onStop();

		this.unregisterReceiver(networkStateReceiver);

	}

	protected void onRestart() {
		super.onRestart();
		// Re-registering keeps onStop's unregister valid; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Each of the four views has any running animation cleared before its own animation starts.
	 */
	private void StartAnimations() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
		anim.reset();
		RelativeLayout l = (RelativeLayout) findViewById(R.id.lin_lay);
		l.clearAnimation();
		l.startAnimation(anim);

		anim = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
		anim.reset();
		ImageView iv = (ImageView) findViewById(R.id.SplashImageView);
		iv.clearAnimation();
		iv.startAnimation(anim);
		anim.reset();
		anim = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
		TextView myTagline = (TextView) findViewById(R.id.tagline);
		myTagline.clearAnimation();
		myTagline.startAnimation(anim);

		anim.reset();
		anim = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
		ImageView view = (ImageView) findViewById(R.id.bravazo_logo_image);
		view.clearAnimation();
		view.startAnimation(anim);

	}

	@Override
	public void networkAvailable() {
		internetStatus = true;
		errorlabel.setVisibility(View.GONE);
		callBtn.setVisibility(View.GONE);
		// Checks whether application is up to date or not.
		// If everything is ok then redirects to home screen
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				checkAppUpdateFlag checkFlag = new checkAppUpdateFlag();
				checkFlag.execute();
			}
		}, SPLASH_TIMEOUT);
		
	}

	@Override
	public void networkUnavailable() {
		internetStatus = false;
		// A check already scheduled by networkAvailable is not cancelled here.
		errorlabel.setText(getResources().getString(R.string.no_internet_msg));
		errorlabel.setVisibility(View.VISIBLE);
		callBtn.setVisibility(View.VISIBLE);
	}

	/********************************* Private Class ***************************************/
	private class checkAppUpdateFlag extends AsyncTask<String, String, String> {

		private JSONParser jsonParser = new JSONParser();
		int ver;
		private static final String updateFlagURL = "https://203.0.113.10/app/checkCustomerAppUpdateFlag.php";

		private static final String KEY_SUCCESS = "success";
		private static final String VERSION = "version";

		private String response;

		public checkAppUpdateFlag() {

		}

		@Override
		protected String doInBackground(String... params) {
			// Building Parameters
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();

			// Posts no parameters; the reply carries "success" and "version".
			JSONObject json = jsonParser.makeHttpRequest(updateFlagURL, "POST", params1);

			try {

				int res = json.getInt(KEY_SUCCESS);

				// The version arrives as a string and is parsed to an int for the comparison in
				// onPostExecute.
				ver = Integer.valueOf(json.getString(VERSION));
				if (res == 1) {
					response = "OK";
				} else {
					response = "NOTOK";
				}
			}

			catch (JSONException e) {
				e.printStackTrace();
				// A parse failure gives "NOTOK", for which onPostExecute does nothing, so the
				// splash screen stays up.
				response = "NOTOK";
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result.equals("OK")) {

				// E.g. server version 5 against installed 4 opens the store page; 4 against 4
				// continues into the app. This activity is not finished on the update path.
				if (ver > versionCode) {

					Toast.makeText(getApplicationContext(), "Redirecting for updates...", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
					startActivity(intent);

				} else {
					// Downloads the meter, package and Mumbai rates for the city and cab of the rate requests
					Intent meterRateIntent = new Intent(SplashScreen.this, DownloadMeterTripRates.class);
					// City and cab type are fixed values passed to the rate download service.
					meterRateIntent.putExtra("city", "Pune");
					meterRateIntent.putExtra("seating_cabtype", "Eeco");
					startService(meterRateIntent);
					// check in shared prefs
					if(user.get("keeplogin") != null && user.get("keeplogin").equals("true"))
					{
						Intent cabBookIntent = new Intent(SplashScreen.this, CabAvailability.class);
						startActivity(cabBookIntent);
						finish();
					}
					else{
						Intent intent = new Intent(SplashScreen.this, Login.class);
						startActivity(intent);
						finish();
					}
					
				}

			}

		}

	}

	
}
