/*
 * Lets a customer sign in with a mobile number and password, go to registration, or ask the server
 * for their password. On creation it makes sure the login session preferences exist and pre-fills
 * the form from the stored session. When the activity is launched without extras and "keep me
 * logged in" was saved as true, it moves straight to CabAvailability. One onClick highlights the
 * tapped control and handles each action. Login runs CheckLoginCredentials, which on success
 * writes the credentials and profile into the session before opening CabAvailability. The
 * forgot-password dialog checks for a 10-character number and passes it to GetMyOldPassword, whose
 * server message is shown as a toast.
 */
package in.bravazo.customerapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import in.bravazo.customerapp.commonclasses.FavoriteSharedPref;
import in.bravazo.customerapp.commonclasses.JSONParser;
import in.bravazo.customerapp.commonclasses.SessionManagement;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity implements View.OnClickListener {
	SessionManagement session;	
	HashMap<String, String> user;
	private ProgressDialog dialog;
	EditText userId,password;
	CheckBox keepLogin;
	Button loginBtn;
	TextView forgotPassword,newUser;
	FavoriteSharedPref favSharedPref;
	/**
	 * Shared between the login request and the forgot-password dialog; each task dismisses it when
	 * it finishes.
	 */
	private ProgressDialog progDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		session = new SessionManagement(getApplicationContext());		
		progDialog = new ProgressDialog(this);
		favSharedPref = new FavoriteSharedPref(getApplicationContext());
		
		//Checks whether file exists or not
		String PREF_NAME = "LoginSession.xml";		
		// Looks for the preferences file by path under the app's data directory; its absence marks
		// a first run.
		File sessionSharedPref = new File(getApplicationInfo().dataDir +
                "/shared_prefs/" + PREF_NAME);
		if(!sessionSharedPref.exists()){
			// On first run this writes empty session values and an empty favourites store, so
			// later reads find the keys.
			session.createLoginSession(null,null,null,null,null);
			favSharedPref.createMyFavorite();
		}
		
		// Snapshot of the stored session, used below to fill the form and to decide about
		// automatic login.
		user = session.getUserDetails();
	    userId = (EditText)findViewById(R.id.activity_login_mobile_number);
	    password = (EditText)findViewById(R.id.activity_login_password_value);
	    keepLogin = (CheckBox)findViewById(R.id.activity_login_keepme_loggedin);
	    loginBtn =  (Button)findViewById(R.id.activity_login_loginbtn);
	    forgotPassword = (TextView)findViewById(R.id.activity_login_forgotpassword);
	    newUser = (TextView)findViewById(R.id.activity_login_newuser);
	    userId.setText(user.get("userid"));
	    password.setText(user.get("password"));
	    // A missing keeplogin value (never stored) leaves the box checked by default; otherwise
	    // the box mirrors the stored "true" or "false".
	    if(user.get("keeplogin") != null)
	    {
	    	if(user.get("keeplogin").equals("true"))
	    	{
	    		keepLogin.setChecked(true);
	    	}
	    	else
	    	{
	    		keepLogin.setChecked(false);
	    	}
	    }
	    else
	    {
	    	keepLogin.setChecked(true);
	    }	    	
	    
	    keepLogin.setOnClickListener(this);
	    loginBtn.setOnClickListener(this);
	    forgotPassword.setOnClickListener(this);
	    newUser.setOnClickListener(this);
	    
	    //Checks whether the page was opened after a logout, otherwise logs in automatically if requested
	    Intent locIntent             = getIntent();
		Bundle locExtras             = locIntent.getExtras();
		// Any extras mean an explicit navigation such as a logout, so automatic login is skipped;
		// only a launch with no extras at all may jump ahead.
		if(locExtras != null)
		{
			if(locExtras.containsKey("ExtraValue")) {
				String info          = locExtras.getString("ExtraValue");
				// After a logout the saved password is put back in the field, and the box is
				// ticked again if keeplogin was stored as true.
				if(info.equals("Logout")) {
					password.setText(user.get("password"));
					if(user.get("keeplogin").equals("true")) {
						keepLogin.setChecked(true);
					}
				}
			}    	
		}	
		else {
			if(user.get("keeplogin") != null) {
				if(user.get("keeplogin").equals("true")) {
			    	// Starts CabAvailability on top of this screen without finishing it.
			    	Intent cabBookIntent = new Intent(Login.this, CabAvailability.class);						 
					startActivity(cabBookIntent);	
				}
			}
		}
	}
	
	public void onClick(View v) {
		int id = v.getId();  
	    switch (id) {  
	    case R.id.activity_login_loginbtn: 
	    	// Each branch marks the tapped control as pressed and resets the other two to normal
	    	// colours.
	    	loginBtn.setBackgroundColor(getResources().getColor(R.color.button_pressed_bg_color));
	    	loginBtn.setTextColor(getResources().getColor(R.color.button_pressed_text_color));
			forgotPassword.setBackgroundColor(getResources().getColor(R.color.button_bg_color));
			forgotPassword.setTextColor(getResources().getColor(R.color.gray_color));
			newUser.setBackgroundColor(getResources().getColor(R.color.button_bg_color));
	    	newUser.setTextColor(getResources().getColor(R.color.gray_color));
	    	boolean internretStatus = CommonUtilityClass.isConnectingToInternet(Login.this);
			if(internretStatus) {
				progDialog.setMessage("Checking Credentials...");
			  	progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			  	progDialog.setIndeterminate(true);
			  	progDialog.show();
			  	// Takes the field values as typed; nothing is checked locally before they are
			  	// sent.
			  	CheckLoginCredentials checkLogin = new CheckLoginCredentials(userId.getText().toString(),password.getText().toString());
			  	checkLogin.execute();
			}
			else
			{
				// Offline: an alert is shown instead, and the progress dialog is not opened.
				CommonUtilityClass.showAlertDialog(Login.this,getResources().getString(R.string.no_internet_title),getResources().getString(R.string.no_internet_msg),"true");
			}
			break;
	    case R.id.activity_login_forgotpassword :
	    	forgotPassword.setBackgroundColor(getResources().getColor(R.color.button_pressed_bg_color));
			forgotPassword.setTextColor(getResources().getColor(R.color.button_pressed_text_color));
			loginBtn.setBackgroundColor(getResources().getColor(R.color.button_bg_color));
			loginBtn.setTextColor(getResources().getColor(R.color.button_text_color));
			newUser.setBackgroundColor(getResources().getColor(R.color.button_bg_color));
	    	newUser.setTextColor(getResources().getColor(R.color.gray_color));
	    	forgot_password_method(Login.this, progDialog);
	    	break;
	    case R.id.activity_login_newuser:
	    	newUser.setBackgroundColor(getResources().getColor(R.color.button_pressed_bg_color));
	    	newUser.setTextColor(getResources().getColor(R.color.button_pressed_text_color));
	    	forgotPassword.setBackgroundColor(getResources().getColor(R.color.button_bg_color));
			forgotPassword.setTextColor(getResources().getColor(R.color.gray_color));
			loginBtn.setBackgroundColor(getResources().getColor(R.color.button_bg_color));
			loginBtn.setTextColor(getResources().getColor(R.color.button_text_color));
			Intent signUp1Intent = new Intent(Login.this, SignUpStep1.class);						 
			startActivity(signUp1Intent);		
			break;
	    default:
	    	break;
	    }
	}
	
	/**
	 * Builds a dialog that asks for the registered number; the request is only sent from the
	 * positive button.
	 */
	public void forgot_password_method(final Context context, final ProgressDialog progD)
    {
    	//Use this alert for getting the phone number.
    	AlertDialog.Builder alert = new AlertDialog.Builder(context);
    	final EditText input = new EditText(context);
    	input.setInputType(InputType.TYPE_CLASS_PHONE);   
    	alert.setTitle("Get my Password");
    	alert.setMessage("Please enter your registered mobile number");
    	alert.setView(input);
    	alert.setPositiveButton("Get Password", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int whichButton) {
    							if((input.getText().toString()!=null) && (!input.getText().toString().equals("")))
    							{
    								// Checks length only: exactly 10 characters are required,
    								// whatever they are.
    								if(input.getText().toString().length()!=10) {
    									Toast.makeText(context, "Mobile number must have only 10 digits.", Toast.LENGTH_SHORT).show();
    								}
    								else
    								{
    									// The dialog is optional; a null progD skips the spinner,
    									// and the task also checks for null before dismissing.
    									if(progD!=null) {
    										progD.setMessage("Please wait...");
    									  	progD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    									  	progD.setIndeterminate(true);
    									  	progD.show();
    									}
    									String val = input.getText().toString();
    							    	GetMyOldPassword getPassword = new GetMyOldPassword(context, val, progD);
    							    	getPassword.execute();
    								}
    							}
    							else {
    								Toast.makeText(context, "Please enter your Mobile Number.", Toast.LENGTH_SHORT).show();
    							}
    						}
    	});
    	alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int whichButton) {
    				  // Canceled.
    					}
    	});
    	alert.show();  
    }  
	
	/*
	 * Inner Class For Getting My Old Password
	 * */
	public class GetMyOldPassword extends AsyncTask<String, String, String> {  
		/**
		 * Dialog passed in by the caller; the task only dismisses it.
		 */
		private ProgressDialog pd;
		private String         response,responseMsg,mobileno;
    	JSONParser             jsonParser       = new JSONParser();  
    	private Context        context;
    	private static final   String fetch_list_url = "https://cabservice.example/send_customer_password.php";
    	private static final   String RESPONSE_KEY = "success";
    	private static final   String RESPONSE_MSG = "response";
    	
    	public GetMyOldPassword(Context context, String mobilenumber, ProgressDialog progdailog) {
    		this.context = context;
    		this.pd      = progdailog;
    		this.mobileno    = mobilenumber;
    	}
    	
    	@Override  
    	protected String doInBackground(String... args) {
    	   List<NameValuePair> params = new ArrayList<NameValuePair>();  
    	   params.add(new BasicNameValuePair("custmobileno", mobileno)); 
    	   JSONObject json = jsonParser.makeHttpRequest(fetch_list_url, "POST", params);
    	   try  
    	   {   
    		   // Both outcomes take their message from the server's "response" field; only the
    		   // result code differs.
    		   if(json.getInt(RESPONSE_KEY) == 1)
    		   {        			
    			   response = "OK";
    			   responseMsg = json.getString(RESPONSE_MSG); 
    		   }
    		   else
    		   {
    			   response = "NOTOK";
    			   responseMsg = json.getString(RESPONSE_MSG); 
    		   }        		      		  
    	   }catch (JSONException e)
    	   {
    		   e.printStackTrace();  
    		   // A parse failure leaves response null but sets a generic message, so the toast
    		   // still shows text.
    		   responseMsg = context.getResources().getString(R.string.could_not_process);
    	   }
    	   return response;
    	} 
    	
    	/**
    	 * Ignores the result code and always shows whatever message was set.
    	 */
    	protected void onPostExecute(String result) {
    		 if (pd!=null && pd.isShowing())
             {
                 pd.dismiss();
             }  
    		 Toast.makeText(context, responseMsg, Toast.LENGTH_SHORT).show();
    	    }
    }
	
	/**
	 * Sends the login request in the background; on success the main thread writes the session and
	 * moves on.
	 */
	public class CheckLoginCredentials extends AsyncTask<String, String, String> {  
		private String         response,responseMsg,emailid,name,user_id,passwd;
    	JSONParser             jsonParser       = new JSONParser();  
    	private static final   String fetch_list_url = "https://203.0.113.10/app/process_mobile_login.php";
    	private static final   String RESPONSE_KEY = "success";
    	private static final   String RESPONSE_MSG = "response";
    	private static final   String EMAIL = "email";
    	private static final   String NAME = "name";
    	
    	public CheckLoginCredentials(String uid, String pwd) {
    		this.user_id    = uid;
    		this.passwd     = pwd;
    	}
    	
    	@Override  
    	protected String doInBackground(String... args) {
    	   List<NameValuePair> params = new ArrayList<NameValuePair>();  
    	   params.add(new BasicNameValuePair("mobileno", user_id)); 
    	   params.add(new BasicNameValuePair("password", passwd)); 
    	   // Posts mobileno and password and receives the parsed JSON reply.
    	   JSONObject json = jsonParser.makeHttpRequest(fetch_list_url, "POST", params);
    	   try  
    	   {   
    		   // Success value 1 yields "OK" plus message, email and name; any other value yields
    		   // "NOTOK" and reads nothing more.
    		   if(json.getInt(RESPONSE_KEY) == 1)
    		   {        			
    			   response = "OK";
    			   responseMsg = json.getString(RESPONSE_MSG); 
    			   emailid     = json.getString(EMAIL);
    			   name        = json.getString(NAME);
    		   }
    		   else
    		   {
    			   response = "NOTOK";
    		   }        		      		  
    	   }catch (JSONException e)
    	   {
    		   e.printStackTrace();  
    		   // Null signals a reply that could not be read, which onPostExecute handles apart
    		   // from a rejected login.
    		   response = null;
    	   }
    	   return response;
    	} 
    	protected void onPostExecute(String result) {
    		// Resets the button colours and closes the spinner before handling any of the three
    		// outcomes.
    		loginBtn.setBackgroundColor(getResources().getColor(R.color.button_bg_color));
			loginBtn.setTextColor(getResources().getColor(R.color.button_text_color));
    		progDialog.dismiss();
    		if(result == null) {
    			Toast.makeText(getApplicationContext(), getResources().getString(R.string.could_not_process), Toast.LENGTH_SHORT).show();
    		}
    		else if(result.equals("OK")) {
    			// Stores the credentials as entered, plus the profile from the reply, so that the
    			// next launch can pre-fill the form and log in automatically.
    			session.updateSessionManagementVariable("password", passwd);
    			session.updateSessionManagementVariable("userid", user_id);
    			session.updateSessionManagementVariable("emailid", emailid);
    			session.updateSessionManagementVariable("fullname", name);
    			// Saves the checkbox state at the time of login; the onCreate auto-login reads
    			// this value.
    			if(keepLogin.isChecked()) {
    				session.updateSessionManagementVariable("keeplogin", "true");
    			}
    			else {
    				session.updateSessionManagementVariable("keeplogin", "false");
    			}
    			Intent cabBookIntent = new Intent(Login.this, CabAvailability.class);						 
    			startActivity(cabBookIntent);	
    		}
    		else
    		{
    			// Shown for "NOTOK", that is when the server answered but did not report success.
    			CommonUtilityClass.showAlertDialog(Login.this,getResources().getString(R.string.login_failed_title),getResources().getString(R.string.Login_failed_msg),"true");
    		}
    	    }
    }
}
