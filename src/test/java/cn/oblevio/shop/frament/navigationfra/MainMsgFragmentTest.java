/*
 * Logs a keeper in and sends one shop notice through the push-service test helpers before the main
 * screen is built. It then opens MainActivity, switches to the message tab, and checks the notice
 * text and the unread badge. Finally it checks that the shop-message row starts MsgShopActivity.
 * The JSON carries the shop and notice fields, but only notice_content is asserted.
 */
package cn.oblevio.shop.frament.navigationfra;

import static cn.oblevio.shop.RegActivityTest.waitFor;
import static cn.oblevio.shop.service.PushServiceTest.startPush;
import static cn.oblevio.shop.ShopSession.loginKeeper;
import static cn.oblevio.shop.service.PushServiceTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.message.MsgShopActivity;
import cn.oblevio.shop.activity.others.MainActivity;
import cn.oblevio.shop.activity.others.ShopKeeper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message tab of the main screen: the latest pushed shop message, its badge, and the shop list it opens. */
@RunWith(RobolectricTestRunner.class)
public class MainMsgFragmentTest {

	@Test
	public void showsTheLatestShopMessageAndOpensShopMessages() throws Exception {
		loginKeeper("13800005101");
		startPush();
		push("1", new JSONObject().put("shop_id", 9).put("shop_name", "美颜店")
				.put("notice_content", "新品上架").put("send_time", "2026-12-14 09:30:00").toString());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clicking the message tab before this pick could be undone by it, leaving another tab in
		// front.
		ShopKeeper.settle(); // the new-customer count has picked the first tab
		main.findViewById(R.id.ly_msg).performClick();
		// tv_scontent exists only once the message fragment's view is in place, so its presence
		// marks the tab switch.
		waitFor(() -> main.findViewById(R.id.tv_scontent) != null, 20);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.tabContent) instanceof MainMsgFragment);
		assertEquals("新品上架", ((TextView) main.findViewById(R.id.tv_scontent)).getText().toString());
		// isShown is true only when the badge and each of its ancestors are visible.
		assertTrue(main.findViewById(R.id.msg_shopmsg).isShown()); // unread badge

		main.findViewById(R.id.ly_shopmsg).performClick();
		assertEquals(MsgShopActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
