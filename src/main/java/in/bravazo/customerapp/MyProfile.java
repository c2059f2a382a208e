/*
 * Shows the signed-in customer's mobile number, name and email, read from the session store, and
 * lets the customer change the name, the email or the password. A tap on an edit icon or on the
 * password button goes through onClick to edit_profile_method, which builds an input dialog. The
 * dialog's Update button checks the connection, runs validateFields on the new value, shows the
 * shared progress dialog and starts UpdateProfileData. That task posts the change to the server in
 * the background and, on success, updates the screen and the session values. The activity also
 * hosts the navigation drawer and sets the action bar title from the drawer section number.
 */
package in.bravazo.customerapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.bravazo.customerapp.commonclasses.JSONParser;
import in.bravazo.customerapp.commonclasses.SessionManagement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfile extends ActionBarActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks, View.OnClickListener {
	/**
	 * The drawer fragment found in the layout, set up once in onCreate.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;
	/**
	 * The title that restoreActionBar applies; onSectionAttached replaces it for sections 1 to 6.
	 */
	private CharSequence mTitle;
	TextView myMobile, myName, myEmail;
	ImageView editNameIcon, editEmailIcon;
	Button changePwdBtn;
	Resources res;
	/**
	 * One progress dialog, created in onCreate and reused by every update; UpdateProfileData
	 * dismisses it when it finishes.
	 */
	ProgressDialog pDialog;

	SessionManagement session;
	/**
	 * Session values read once in onCreate; the keys used here are userid, fullname and emailid.
	 */
	HashMap<String, String> user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myprofile);
		pDialog = new ProgressDialog(this);
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));

		// Session class instance
		session = new SessionManagement(getApplicationContext());

		// get user data from session
		user = session.getUserDetails();

		// get UI elements
		myMobile = (TextView) findViewById(R.id.activity_myprofile_profilephone);
		myName = (TextView) findViewById(R.id.activity_myprofile_profilename);
		myEmail = (TextView) findViewById(R.id.activity_myprofile_profileemail);
		editNameIcon = (ImageView) findViewById(R.id.activity_myprofile_editnameicon);
		editEmailIcon = (ImageView) findViewById(R.id.activity_myprofile_editemailicon);
		changePwdBtn = (Button) findViewById(R.id.activity_myprofile_changePasswordbtn);

		// set the values in UI fields
		myMobile.setText(user.get("userid"));
		// The session keys fullname and emailid are the same ones onPostExecute rewrites after a
		// successful update, so the screen and the session stay in step.
		myName.setText(user.get("fullname"));
		myEmail.setText(user.get("emailid"));

		getResources().getStringArray(R.array.myfav_list);

		// set click listeners for the edit icons and the change password button

		editNameIcon.setOnClickListener(this);
		editEmailIcon.setOnClickListener(this);
		changePwdBtn.setOnClickListener(this);

	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
	}

	/**
	 * Maps section numbers 1 to 6 to their title strings; any other number leaves mTitle
	 * unchanged.
	 */
	public void onSectionAttached(int number) {
		switch (number) {
		case 1:
			mTitle = getString(R.string.title_section1);
			break;
		case 2:
			mTitle = getString(R.string.title_section2);
			break;
		case 3:
			mTitle = getString(R.string.title_section3);
			break;
		case 4:
			mTitle = getString(R.string.title_section4);
			break;
		case 5:
			mTitle = getString(R.string.title_section5);
			break;
		case 6:
			mTitle = getString(R.string.title_section6);
			break;
		}
	}

	/**
	 * Applies whatever mTitle holds at call time, so a section must attach before this call for
	 * its title to show.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mTitle);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		/**
		 * Overwritten by each newInstance call, so it holds the section number of the most
		 * recently created fragment.
		 */
		private static int selected_count = 0;
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";

		/**
		 * Returns a new instance of this fragment for the given section number.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			selected_count = sectionNumber;
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// Inflates the same layout as the activity itself, not a separate fragment layout.
			View rootView = inflater.inflate(R.layout.activity_myprofile,
					container, false);
			return rootView;
		}

		@Override
		public void onAttach(Activity activity) {
			// The cast needs the host to be a MyProfile; the section number comes from the
			// arguments that newInstance stored.
			super.onAttach(activity);
			((MyProfile) activity).onSectionAttached(getArguments().getInt(
					ARG_SECTION_NUMBER));
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.activity_myprofile_editnameicon:
			edit_profile_method("name");
			break;

		case R.id.activity_myprofile_editemailicon:
			edit_profile_method("emailid");
			break;
		case R.id.activity_myprofile_changePasswordbtn:
			// Gives the button its pressed colours before the dialog opens; cancel, back-dismiss,
			// failed validation and the finished update task set the normal colours again.
			changePwdBtn.setBackgroundColor(getResources().getColor(
					R.color.button_pressed_bg_color));
			changePwdBtn.setTextColor(getResources().getColor(
					R.color.button_pressed_text_color));
			edit_profile_method("user_password");
			
			break;

		default:
			break;
		}

	}

	/**
	 * Builds and shows one dialog per tap; fieldtype is "name", "emailid" or "user_password", and
	 * any other value gives a dialog with an empty title and no special input type.
	 */
	public void edit_profile_method(final String fieldtype) {

		String title = "", msg = "";
		// Created on every call but shown only in the password layout; for name and email its text
		// stays empty and is never sent.
		final EditText oldPwd = new EditText(this);
		final EditText input = new EditText(this);
		if (fieldtype.equals("name")) {
			title = "Edit Name";
			msg = "Please enter new name:";
			input.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (fieldtype.equals("emailid")) {
			title = "Edit EmailID";
			msg = "Please enter new Email ID:";
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else if (fieldtype.equals("user_password")) {
			title = "Change Password";
			msg = "Enter your old and new passwords:";
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(title);

		// set the layout of dialog differently if it is change password option
		if (fieldtype.equals("user_password")) {
			// The password dialog stacks two masked fields vertically and shows no message line,
			// because the hints label the fields.
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			oldPwd.setHint("Old Password");
			oldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			layout.addView(oldPwd);
			input.setHint("New Password");
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			layout.addView(input);
			alert.setView(layout);
		} else {
			alert.setView(input);
			alert.setMessage(msg);
		}

		alert.setPositiveButton("Update", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				if (CommonUtilityClass.isConnectingToInternet(MyProfile.this)) {
					// Only the new value is validated; the old password is sent exactly as typed.
					String val = input.getText().toString();

					// validate the input data
					String output = validateFields(fieldtype, val);

					// validateFields returns the literal "OK" or a message fit for the user, so
					// any other string is shown as a toast and nothing is sent.
					if(output.equals("OK"))
					{
						pDialog.setMessage("Updating...");
						pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						pDialog.setIndeterminate(true);
						pDialog.show();
						
						UpdateProfileData updateProfile;
						// password changes also send the old password
						if (fieldtype.equals("user_password")) {
							// The three-argument constructor takes the old password second and the
							// new value third, the reverse of their order on screen.
							updateProfile = new UpdateProfileData(fieldtype, oldPwd.getText().toString(),
									val);
							updateProfile.execute();			
						}		
						else{
							updateProfile = new UpdateProfileData(fieldtype,
									val);
							updateProfile.execute();
						}
					}				
					else{
						changePwdBtn.setBackgroundColor(getResources().getColor(R.color.button_bg_color));
						changePwdBtn.setTextColor(getResources().getColor(R.color.button_text_color));
						Toast.makeText(MyProfile.this, output, Toast.LENGTH_SHORT).show();
					}				
				} else {
					CommonUtilityClass.showAlertDialog(MyProfile.this, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_msg), "true");
				}
			}
		});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
						changePwdBtn.setBackgroundColor(getResources().getColor(
								R.color.button_bg_color));
						changePwdBtn.setTextColor(getResources().getColor(
								R.color.button_text_color));
						dialog.dismiss();
					}
				});
		// Runs when the dialog is dismissed with back or an outside tap, a path the Cancel button
		// listener does not cover.
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				changePwdBtn.setBackgroundColor(getResources().getColor(R.color.button_bg_color));
				changePwdBtn.setTextColor(getResources().getColor(R.color.button_text_color));
			}
		});

		alert.show();

	}

	/************ Update user profile details in background. ****************/
	public class UpdateProfileData extends AsyncTask<String, String, String> {

		// url to update the profile
		private static final String fetch_list_url = "https://203.0.113.10/bravazo/update_myProfile.php";

		// JSON Node names
		private static final String RESPONSE_KEY = "success";
		/**
		 * The server reply is expected to carry an integer "success" flag and a text "response"
		 * that is shown to the customer.
		 */
		private static final String RESPONSE_MSG = "response";

		JSONParser jsonParser = new JSONParser();
		/**
		 * response is "OK", "NOTOK" or still null after a parse failure; dValue is the new value
		 * and dValue2 the old password, which stays null for name and email.
		 */
		private String response, responseMsg, dType, dValue, dValue2;

		public UpdateProfileData(String type, String value) {
			dType = type;
			dValue = value;
		}
		public UpdateProfileData(String type, String value2, String value) {
			dType = type;
			dValue = value;
			dValue2 = value2;
		}

		@Override
		protected String doInBackground(String... params) {
			// Building parameters
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			// dataValue2 is added even when it is null, so every request carries the same four
			// parameter names.
			params1.add(new BasicNameValuePair("dataType", dType));
			params1.add(new BasicNameValuePair("dataValue", dValue));
			params1.add(new BasicNameValuePair("dataValue2", dValue2));
			// The mobile number shown on screen, taken from the session's userid, identifies the
			// customer on the server.
			params1.add(new BasicNameValuePair("customerMobile", myMobile
					.getText().toString()));

			// getting JSON string from URL
			JSONObject json = jsonParser.makeHttpRequest(fetch_list_url, "POST",
					params1);
			try {
				// For example, a reply {"success":1,"response":"Updated"} sets response to "OK"
				// and later shows a toast reading "Updated"; any other integer gives "NOTOK".
				int res = json.getInt(RESPONSE_KEY);
				responseMsg = json.getString(RESPONSE_MSG);
				if (res == 1)
					response = "OK";
				else
					response = "NOTOK";
				
			} catch (JSONException e1) {
				e1.printStackTrace();
				// response is not set here, so onPostExecute changes nothing and only toasts this
				// generic message.
				responseMsg = getResources().getString(R.string.could_not_process);
			}			

			return response;
		}

		@Override
		protected void onPostExecute(String result) {

			// dismiss the progress dialog once the update is done
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			
			// Reads the field set in doInBackground, which holds the same value as result.
			if ("OK".equals(response)) {
				if (dType.equals("name")) {
					myName.setText(dValue);
					session.updateSessionManagementVariable("fullname",
							dValue);
				} else if (dType.equals("emailid")) {
					myEmail.setText(dValue);
					session.updateSessionManagementVariable("emailid",
							dValue);
				}
				else if (dType.equals("user_password")) {					
					// Keeps the stored password equal to the new one after the server accepts it.
					session.updateSessionManagementVariable("password",
							dValue);
				}
			}
			// make change password button normal again
			changePwdBtn.setBackgroundColor(getResources().getColor(
					R.color.button_bg_color));
			changePwdBtn.setTextColor(getResources().getColor(
					R.color.button_text_color));
			Toast.makeText(getApplicationContext(),
					responseMsg, Toast.LENGTH_SHORT)
					.show();
		}

	}

	/************ Validate all Input fields *****************/
	private String validateFields(String inputType, String value) {
		// Starts at "OK" and keeps it unless a rule fails; field types it does not know always
		// pass.
		String msg = "OK";
		if(inputType.equals("name"))
		{
			// The empty check comes first because the name pattern also matches an empty string.
			// "Ann Lee" passes, and "Ann2" fails the letters-and-whitespace pattern.
			if (value==null || value.equals(""))
				msg = "Please enter new name.";
			else if(!value.matches("^[a-zA-Z\\s]*$"))
				msg = "Name can only have alphabets.";
		}
		else if(inputType.equals("emailid"))
		{
			if (value==null || value.equals(""))
				msg = "Please enter new email ID.";
			else{
				if (!Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
					msg = "Please enter a valid email ID.";
				} 
			}
		}
		else if(inputType.equals("user_password"))
		{
			// Passwords are only checked for being non-empty, with no length or character rules.
			if (value==null || value.equals(""))
				msg = "Please enter new password.";
		}
		return msg;		
	}

	
}
