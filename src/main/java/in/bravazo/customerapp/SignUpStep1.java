/*
 * Collects a mobile number, email and name, checks them locally, and posts them to the server on a
 * background task. On success it saves the three values in the session and moves to SignUpStep2.
 * Any other server answer is treated as an existing user and offers a forgot-password dialog. The
 * register button is switched to its pressed colours on tap and restored on every path that ends
 * the attempt.
 */
package in.bravazo.customerapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class SignUpStep1 extends Activity implements View.OnClickListener {

	EditText mobileNo,emailID,fullName;
	
	Button registerBtn;
	/**
	 * Shown just before the task starts and dismissed in its onPostExecute.
	 */
	private ProgressDialog dialog;
	
	//SharedPrefs
	SessionManagement session;
	HashMap<String, String> user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup_step1);
		
		//initializing Session Manager
		session = new SessionManagement(getApplicationContext());
		user = session.getUserDetails();
		
		mobileNo = (EditText)findViewById(R.id.activity_signup_mobile_number);
		emailID = (EditText)findViewById(R.id.activity_signup_emailid);
		fullName = (EditText)findViewById(R.id.activity_signup_name);
		registerBtn = (Button)findViewById(R.id.activity_signup_registerbtn);
		
		registerBtn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id){
		case R.id.activity_signup_registerbtn:{
			// Pressed colours are set immediately; the validation-failure branch, the no-internet
			// branch and onPostExecute each restore the normal colours.
			registerBtn.setBackgroundColor(getResources().getColor(R.color.button_pressed_bg_color));
			registerBtn.setTextColor(getResources().getColor(R.color.button_pressed_text_color));
			
			// Returns "OK" or the message to show in the validation alert.
			String output = validateFields();
			if(output.equals("OK")){
				
				// check for Internet status
				if (CommonUtilityClass.isConnectingToInternet(this)) {
					// Internet Connection is Present
					// make HTTP requests
					dialog = ProgressDialog.show(SignUpStep1.this, "Registering",
							"Please wait...");
					// Values are captured at tap time and handed to the task.
					RegisterNewUser regNewUser = new RegisterNewUser(mobileNo.getText().toString(),emailID.getText().toString(),fullName.getText().toString());
					regNewUser.execute();
				} else {
					// Internet connection is not present
					// Ask user to connect to Internet
					registerBtn.setBackgroundColor(getResources().getColor(R.color.button_bg_color));
					registerBtn.setTextColor(getResources().getColor(R.color.button_text_color));
					CommonUtilityClass
							.showAlertDialog(SignUpStep1.this, getResources().getString(R.string.no_internet_title), getResources()
									.getString(R.string.no_internet_msg), "true");
				}
			}
			else{
				registerBtn.setBackgroundColor(getResources().getColor(R.color.button_bg_color));
				registerBtn.setTextColor(getResources().getColor(R.color.button_text_color));
				CommonUtilityClass.showAlertDialog(SignUpStep1.this, getResources().getString(R.string.validation_title), output,
						"error");
			}
			break;
		}
			
		}

		
	}
	
	/**
	 * Checks run in a fixed order and the first failure wins; e.g. a 5-character mobile gives
	 * "Mobile number should have 10 digits." and the email is not examined.
	 */
	private String validateFields()
	{
		String msg = "OK";
		
		if ((mobileNo.getText().toString().equals(null)) || (mobileNo.getText().toString().equals(""))) {
			msg = "Please enter your Mobile Number.";
		}
		else if( !(mobileNo.getText().toString().length()==10)){
			msg = "Mobile number should have 10 digits.";
		}
		else if ((emailID.getText().toString().equals(null)) || (emailID.getText().toString().equals("")))
				{
					msg = "Please enter your email ID.";
				}
		else if(!android.util.Patterns.EMAIL_ADDRESS.matcher(emailID.getText().toString()).matches()){
					msg = "Please enter a valid email ID.";
				}
		else if ((fullName.getText().toString().equals(null)) || (fullName.getText().toString().equals("")))
				{
					msg = "Please enter your good name.";
				}
		else if(!fullName.getText().toString().matches("^[a-zA-Z\\s]*$")){
					msg = "Name can only have alphabets.";
				}
				
		return msg;
		
	}
	/**
	 * Sends the registration and reduces the server reply to "OK", "NOTOK" or null.
	 */
	public class RegisterNewUser extends AsyncTask<String, String, String> {

		private static final String fetch_list_url = "https://203.0.113.10/app/register_mobile_customer.php";
		
		/**
		 * response stays null when the reply cannot be parsed, and onPostExecute shows a toast for
		 * null.
		 */
		private String response, responseMsg;
		JSONParser jsonParser = new JSONParser();

		private static final String RESPONSE_KEY = "success";
		private static final String RESPONSE_MSG = "response";
		
		private String regMobile,regEmailid,regFullname;

		public RegisterNewUser(String mobile,String email, String name) {
			regMobile = mobile;
			regEmailid = email;
			regFullname = name;
		}
		@Override
		protected String doInBackground(String... params) {
			// Building Parameters
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			
			// Parameter names are those the registration script reads.
			params1.add(new BasicNameValuePair("rmobileno", regMobile));
			params1.add(new BasicNameValuePair("rname", regFullname));
			params1.add(new BasicNameValuePair("remailid", regEmailid));
			JSONObject json = jsonParser.makeHttpRequest(
					fetch_list_url, "POST", params1);
			try {
				// A success value of 1 gives "OK"; any other number gives "NOTOK".
				int res = json.getInt(RESPONSE_KEY);
				responseMsg = json.getString(RESPONSE_MSG);
				if(res == 1){
					response = "OK";
				}
				else{
					response = "NOTOK";
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			
			// Colours are restored and the progress dialog closed before the result is examined.
			registerBtn.setBackgroundColor(getResources().getColor(R.color.button_bg_color));
			registerBtn.setTextColor(getResources().getColor(R.color.button_text_color));
			dialog.dismiss();
			if (result == null) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.could_not_process), Toast.LENGTH_SHORT).show();
			}
			else if (result.equals("OK")) {
				// The fields are read again at this point rather than the values sent, and stored
				// as userid, emailid and fullname for later screens.
				session.updateSessionManagementVariable("userid", mobileNo.getText().toString());
				session.updateSessionManagementVariable("emailid", emailID.getText().toString());
				session.updateSessionManagementVariable("fullname", fullName.getText().toString());
				Intent registerStep2 = new Intent(SignUpStep1.this,SignUpStep2.class);
				startActivity(registerStep2);
				finish();
			}
			else{
				// Every "NOTOK" reply is presented as an existing account.
				AlertDialog.Builder alert = new AlertDialog.Builder(SignUpStep1.this);
	            alert.setTitle("User Exists");
	            alert.setMessage(getResources().getString(R.string.forgot_pwd_msg));
	            alert.setPositiveButton("Forgot Password", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A Login instance is created directly and its forgot_password_method is
						// given this activity as context.
						Login log = new Login();
						log.forgot_password_method(SignUpStep1.this, new ProgressDialog(SignUpStep1.this));
						
					}
				});//End of dialog positive button 
	            
	            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//No action to be taken here.
						
					}
				});//End of dialog negative button 
	            alert.show();//End of alert.show()
			}

		}

}
}
