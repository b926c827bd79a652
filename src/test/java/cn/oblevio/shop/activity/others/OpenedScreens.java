package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Screens a test opens as the program does, destroyed after the test so that their event
 * listeners (App.fireEvent) and pending refreshes do not reach the next test.
 */
public class OpenedScreens extends ExternalResource {
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	public <T extends Activity> T open(Class<T> c, Intent in) {
		ActivityController<T> ac = Robolectric.buildActivity(c, in).setup();
		opened.add(ac);
		return ac.get();
	}

	@Override
	protected void after() {
		for (ActivityController<?> c : opened) {
			c.destroy();
		}
	}
}
