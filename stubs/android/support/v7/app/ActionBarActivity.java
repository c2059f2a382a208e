// Stand-in for the support library v7 ActionBarActivity (Maven Central serves no v7):
// a support-v4 FragmentActivity whose support action bar passes on to the platform action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

	public ActionBar getSupportActionBar() {
		return new ActionBar(getActionBar());
	}
}
