/*
 * Robolectric tests of SettingActivity and the feedback form it opens. The switch tests toggle
 * CheckBoxes, drive the activity through pause, stop and destroy, then build a fresh instance to
 * check which choices it reads back. Server-side effects are polled with MineSupport.waitFor and
 * read through MineSupport.find or TestApp.server records. Each test logs in a different mobile
 * first, so each starts from a new user's defaults.
 */
package cn.oblevio.shop.activity.mine;

import static cn.oblevio.shop.activity.mine.MineSupport.find;
import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.ShopKeeper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** System settings and the feedback form it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void switchesAreKeptAndHiddenLocationReachesTheServer() throws Exception {
		// The user starts with latitude 31.2, so seeing 0 later shows the screen sent a hidden
		// location; the extra key/value pair goes into the logged-in user's record.
		Map<String, Object> user = login("13700000301", "latitude", "31.2");
		ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
		CheckBox sursee = c.get().findViewById(R.id.sw_sursee);
		CheckBox prinotify = c.get().findViewById(R.id.sw_prinotify);
		// The notify switch is flipped whatever its start, so its start is kept to expect the
		// opposite later; sursee is clicked only when on, so it ends off either way.
		boolean pri = prinotify.isChecked();
		if (sursee.isChecked()) {
			sursee.performClick();
		}
		prinotify.performClick();
		// The location is checked only after the activity is destroyed, polling until the user
		// matched by mobile shows latitude 0; longitude is then read from the record matched by
		// user_id.
		c.pause().stop().destroy();
		waitFor(() -> "0".equals(String.valueOf(find("user", "user_mobile", "13700000301").get("latitude"))), 100);
		assertEquals("0", String.valueOf(find("user", "user_id", user.get("user_id")).get("longitude")));

		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The fresh instance must show the flipped notify switch and sursee off; its feedback row
		// then starts SettingFeedBackActivity.
		assertEquals(!pri, ((CheckBox) again.findViewById(R.id.sw_prinotify)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.sw_sursee)).isChecked());
		again.findViewById(R.id.ly_feedback).performClick();
		Intent next = shadowOf(again).getNextStartedActivity();
		assertEquals(SettingFeedBackActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void soundSwitchLeavesTheShopMessageSwitchAlone() throws Exception {
		login("13700000348");
		ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
		CheckBox sound = c.get().findViewById(R.id.sw_soundenable);
		sound.performClick(); // a new user has both on
		c.pause().stop().destroy();
		// Only the sound switch was clicked, so after reopening it reads off while sw_shopmessage
		// keeps its default on.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.sw_soundenable)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.sw_shopmessage)).isChecked());
	}

	@Test
	public void feedbackIsStoredOnlyWhenNotBlank() throws Exception {
		login("13700000302");
		SettingFeedBackActivity a = Robolectric.buildActivity(SettingFeedBackActivity.class).setup().get();
		EditText content = a.findViewById(R.id.textContent);
		// Clicks go to the parent of the title bar's right-hand text view, which is the control
		// that submits the form.
		View submit = (View) a.getRightTextView(201).getParent();
		content.setText("   ");
		submit.performClick();
		// The condition is never true, so the wait runs to its limit of 5, giving a blank submit
		// time to act before asserting that an error is set and the form stays open.
		waitFor(() -> false, 5);
		assertNotNull(content.getError());
		assertFalse(a.isFinishing());

		content.setText("预约提醒能不能提前一天");
		submit.performClick();
		// Non-blank text is accepted: the form finishes, and the first feedbook record holds the
		// text Base64-encoded, so it is decoded before comparing.
		waitFor(a::isFinishing, 100);
		assertTrue(a.isFinishing());
		Map<String, Object> stored = TestApp.server.records("feedbook").get(0);
		assertEquals("预约提醒能不能提前一天", EncryptUtils.decodeBase64(String.valueOf(stored.get("content"))));
	}

	@Test
	public void levelRowOpensTheLevelDescription() throws Exception {
		login("13700000333");
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The level row's started intent is built into a real SettingLVDescActivity, which must
		// show 等级说明.
		a.findViewById(R.id.ly_lvdesc).performClick();
		SettingLVDescActivity desc = Robolectric.buildActivity(SettingLVDescActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertTrue(ShopKeeper.shows(desc, "等级说明"));
	}
}
