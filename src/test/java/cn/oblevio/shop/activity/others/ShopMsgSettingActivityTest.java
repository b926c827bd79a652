/*
 * Logs in as a keeper, opens the message settings, and notes both switches' starting states. It
 * flips one row by tapping its caption and the other by clicking the row itself, then checks that
 * the switch follows. After destroying the screen it opens a new one and expects both flipped
 * states to still be there.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.CompoundButton;

import cn.oblevio.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The shop's message settings (from the shop settings): the switches its rows flip are kept. */
@RunWith(RobolectricTestRunner.class)
public class ShopMsgSettingActivityTest {

	@Test
	public void flippedRowsAreKeptForTheNextOpen() {
		login("13700000315", "shop_id", 9315, "user_type", 3);
		ActivityController<ShopMsgSettingActivity> c = Robolectric.buildActivity(ShopMsgSettingActivity.class).setup();
		// The starting states are read rather than assumed, because saved settings may remain from
		// earlier runs; the checks compare against their negation.
		boolean circle = ((CompoundButton) c.get().findViewById(R.id.sw_circlenotify)).isChecked();
		boolean shop = ((CompoundButton) c.get().findViewById(R.id.sw_shopnotify)).isChecked();
		ScreenClicks.clickText(c.get().findViewById(R.id.ly_sw_circlenotify), "美丽圈消息提醒"); // the row shows its switch
		c.get().findViewById(R.id.ly_sw_shopnotify).performClick();
		CompoundButton sw = c.get().findViewById(R.id.sw_shopnotify);
		assertEquals(!shop, sw.isChecked());
		assertEquals(!shop, sw.isSelected()); // its look follows
		assertSame(sw, ScreenClicks.find(c.get().findViewById(R.id.ly_sw_shopnotify), "店铺消息提醒")); // which the row holds
		// The screen goes through its full teardown before the second open, so any saving done on
		// pause, stop or destroy has happened.
		c.pause().stop().destroy();

		ShopMsgSettingActivity again = Robolectric.buildActivity(ShopMsgSettingActivity.class).setup().get();
		assertEquals(!circle, ((CompoundButton) again.findViewById(R.id.sw_circlenotify)).isChecked());
		assertEquals(!shop, ((CompoundButton) again.findViewById(R.id.sw_shopnotify)).isChecked());
	}
}
