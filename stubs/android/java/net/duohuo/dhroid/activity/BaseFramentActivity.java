// Replacement for the dhroid library (net.duohuo.dhroid), written from the app's calls.
package net.duohuo.dhroid.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/** Base of the app's activities: a FragmentActivity kept in the ActivityTack while it lives. */
public class BaseFramentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTack.getInstanse().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityTack.getInstanse().removeActivity(this);
		super.onDestroy();
	}
}
