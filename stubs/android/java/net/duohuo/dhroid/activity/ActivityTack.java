// Replacement for the dhroid library (net.duohuo.dhroid), written from the app's calls.
package net.duohuo.dhroid.activity;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The app's open activities, oldest first. */
public class ActivityTack {
	private static final ActivityTack tack = new ActivityTack();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityTack getInstanse() {
		return tack;
	}

	public synchronized void addActivity(Activity activity) {
		activities.remove(activity);
		activities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** The newest open activity, or null. */
	public synchronized Activity getCur() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/** The newest open activity of exactly this class, or null. */
	public synchronized Activity getActivityByClass(Class<?> clazz) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).getClass() == clazz) {
				return activities.get(i);
			}
		}
		return null;
	}

	/** Finishes every open activity. */
	public void exit() {
		List<Activity> open;
		synchronized (this) {
			open = new ArrayList<Activity>(activities);
			activities.clear();
		}
		for (Activity activity : open) {
			activity.finish();
		}
	}

	/** Leaves the app: finishes every open activity (the process is left running). */
	public void exit(Context context) {
		exit();
	}
}
