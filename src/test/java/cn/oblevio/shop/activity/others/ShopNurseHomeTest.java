/*
 * Seeds one nursing item for shop 9318 and logs in a customer. It then opens the item's home with
 * shop id, shop name and item id extras, and waits for the title to load before checking the name,
 * price and duration. Clicking the booking row must start `ShopAppointActivity` with the item's
 * name and id.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A nursing item's home (from a card home or the shop home): the item, and booking it. */
@RunWith(RobolectricTestRunner.class)
public class ShopNurseHomeTest {

	@Test
	public void showsTheItemAndBooksIt() throws Exception {
		Map<String, Object> m = new HashMap<>();
		m.put("shop_id", 9318);
		m.put("massage_id", 93181);
		m.put("massage_name", "深层补水");
		m.put("massage_first_price", "98");
		m.put("massage_time", "60");
		m.put("massage_introduction", "<p>补水</p>");
		// The third argument files the item under shop 9318, given as a string.
		TestApp.server.put("massage", m, "9318");
		login("13700000318");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopNurseHome.class);
		intent.putExtra(ShopNurseHome.SHOP_ID, 9318);
		intent.putExtra(ShopNurseHome.SHOP_NAME, "丽人坊");
		intent.putExtra(ShopNurseHome.NURSE_ID, 93181);
		ShopNurseHome a = Robolectric.buildActivity(ShopNurseHome.class, intent).setup().get();
		TextView title = a.findViewById(R.id.tv_titletop);
		// The title is filled after the item's request answers; it is empty until then.
		waitFor(() -> title.getText().length() > 0, 100);
		assertEquals("深层补水", title.getText().toString());
		// The stored price "98" is shown with a yuan sign in front.
		assertEquals("￥98", ((TextView) a.findViewById(R.id.tv_price)).getText().toString());
		assertEquals("60", ((TextView) a.findViewById(R.id.tv_hourlong)).getText().toString());

		a.findViewById(R.id.ly_yy).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopAppointActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("深层补水", next.getStringExtra("MESSAGE_NAME"));
		// The item id 93181, passed in as `NURSE_ID`, goes on to the booking screen as
		// `MESSAGE_ID`.
		assertEquals(93181, next.getIntExtra("MESSAGE_ID", 0));
	}
}
