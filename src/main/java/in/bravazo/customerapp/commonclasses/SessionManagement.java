package in.bravazo.customerapp.commonclasses;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import in.bravazo.customerapp.Login;

import java.util.HashMap;

/**
 * Keeps the signed-in user's details and a boolean login flag in the "LoginSession" preference
 * file.
 */
public class SessionManagement {

	/**
	 * 0 is the value of Context.MODE_PRIVATE.
	 */
	int PRIVATE_MODE = 0;
	Context _context;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	private static final String PREF_NAME = "LoginSession";
	private static final String IS_LOGIN = "IsLoggedIn";
	public static final String USERID = "userid";
	public static final String PASSWORD = "password";
	public static final String FULLNAME = "fullname";
	public static final String EMAILID = "emailid";
	public static final String KEEPLOGIN = "keeplogin";

	
	/**
	 * The context is also used to start the Login activity. Both redirects add
	 * FLAG_ACTIVITY_NEW_TASK, so a non-Activity context such as the application context works too.
	 */
	public SessionManagement(Context context) {
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
		editor = pref.edit();
	}
	
	/**
	   * Create login session
	   * */
	  public void createLoginSession(String uid, String passwd,
				String name, String emailid,String keeploging){
	    // Storing login value as TRUE
	    editor.putBoolean(IS_LOGIN, true);
	 
	    // Storing user id in pref
	    editor.putString(USERID, uid);

	    // Storing password in pref
	    editor.putString(PASSWORD, passwd);
	    
	    editor.putString(FULLNAME, name);
	    
	    editor.putString(EMAILID, emailid);
	    
	    // Stored as a string. Read it with getString; getBoolean on this key would throw
	    // ClassCastException.
	    editor.putString(KEEPLOGIN, keeploging);
	 
	    // commit changes
	    editor.commit();
	  }
	  
	  /**
	   * Check login method will check user login status
	   * If false it will redirect user to login page
	   * Otherwise does nothing
	   * */
	  public void checkLogin(){
	    // Check login status
	    if(!this.isLoggedIn()){
	      // user is not logged in redirect him to Login Activity
	      Intent i = new Intent(_context, Login.class);
	      // Closing all the Activities
	      i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	 
	      // Add new Flag to start new Activity
	      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 
	      // Starting Login Activity
	      _context.startActivity(i);
	    }
	 
	  }
	  
	  
	  /**
	   * Get stored session data
	   * */
	  public HashMap<String, String> getUserDetails(){
	    // Every key is present in the result, and values never stored map to null.
	    HashMap<String, String> user = new HashMap<String, String>();
	    // user id
	    user.put(USERID, pref.getString(USERID, null));
	 
	    // password
	    user.put(PASSWORD, pref.getString(PASSWORD, null));
	    
	    user.put(FULLNAME, pref.getString(FULLNAME, null));
	    
	    user.put(EMAILID, pref.getString(EMAILID, null));
	    
	    user.put(KEEPLOGIN, pref.getString(KEEPLOGIN, null));
	 
	    // return user
	    return user;
	  }
	  
	  /**
	   * Redirect to the login screen; stored session data is kept
	   * */
	   public void logoutUser(){
	    // redirect user to Login Activity
	    Intent i = new Intent(_context, Login.class);
	    // Closing all the Activities
	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	 
	    // Add new Flag to start new Activity
	    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    // Tells Login it was opened by a logout, so it does not log in again
	    i.putExtra("ExtraValue", "Logout");
	 
	    // Starting Login Activity
	    _context.startActivity(i);
	  }
	   
	  /**
	   * Update session variables
	   * */
	  public void updateSessionManagementVariable(String key,String value){
		  // Accepts string values only, so the boolean login flag cannot be changed through this
		  // method.
		  editor.putString(key, value);
		  editor.commit();
	  }
	  
	  /**
	   * Quick check for login
	   * **/
	  // Get Login State
	  public boolean isLoggedIn(){
	    // Returns false until createLoginSession has committed the flag to this file.
	    return pref.getBoolean(IS_LOGIN, false);
	  }
}
