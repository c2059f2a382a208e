/*
 * Shows the mobile number the first sign-up step saved as "userid" and sends the user to the login
 * screen when Continue is tapped, finishing itself so Back does not return here.
 */
package in.bravazo.customerapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import in.bravazo.customerapp.commonclasses.SessionManagement;

import java.util.HashMap;

public class SignUpStep2 extends Activity {
	
	TextView regMobNo;
	Button continueBtn;
	private ProgressDialog dialog;
	//SharedPrefs
		SessionManagement session;
		HashMap<String, String> user;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_signup_step2);
			
			session = new SessionManagement(getApplicationContext());
			
			user = session.getUserDetails();			

			continueBtn = (Button)findViewById(R.id.activity_signup2_continuebtn);
			regMobNo = (TextView)findViewById(R.id.activity_signup2_sms_number);

			// SignUpStep1 stores this key only after a successful registration.
			regMobNo.setText(user.get("userid"));
			continueBtn.setOnClickListener(new View.OnClickListener() {
				

				@Override
				public void onClick(View v) {
					// The pressed colours are not reset because this screen finishes right after.
					continueBtn.setBackgroundColor(getResources().getColor(R.color.button_pressed_bg_color));
					continueBtn.setTextColor(getResources().getColor(R.color.button_pressed_text_color));
					Intent loginIntent = new Intent(SignUpStep2.this,Login.class);
					startActivity(loginIntent);
					finish();
				}

			});
		}
		
}
