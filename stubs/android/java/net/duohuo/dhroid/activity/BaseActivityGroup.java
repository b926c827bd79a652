// Replacement for the dhroid library (net.duohuo.dhroid), written from the app's calls.
package net.duohuo.dhroid.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the app's tab group activity: an ActivityGroup kept in the ActivityTack, whose
 * subclass starts and shows its child activities.
 */
@SuppressWarnings("deprecation")
public abstract class BaseActivityGroup extends ActivityGroup {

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

	/** Starts the intent's activity inside the group; false when it was not started. */
	public abstract boolean callSubActivity(Intent intent);

	/** Shows the child shown before the current one. */
	public abstract void showPreview();

	public abstract View getCurrentView();

	public abstract void removeView(View view);

	public abstract void exit();
}
