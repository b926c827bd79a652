/*
 * Covers a product's home in two tests. The first seeds a product and its shop, which carries a
 * staff id and name. It checks the shown name, price and net content, then checks that messaging
 * starts `MsgShopMsgActivity` addressed to that staff id. The second books a product to pay at the
 * shop: product home, booking screen, then the pay-way picker, whose result is handed back to the
 * booking screen by hand. After the form is filled and submitted, it waits for the booking to
 * reach the server.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.message.MsgShopMsgActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A product's home (from a card home or the shop home): the product, and messaging the shop's staff. */
@RunWith(RobolectricTestRunner.class)
public class ShopProductHomeTest {

	@Test
	public void showsTheProductAndMessagesTheShopsStaff() throws Exception {
		Map<String, Object> p = new HashMap<>();
		p.put("shop_id", 9319);
		p.put("product_id", 93191);
		p.put("product_name", "玻尿酸精华");
		p.put("product_price", "268");
		p.put("product_netcontent", "30ml");
		p.put("product_content", "<p>保湿</p>");
		// The third argument files the product under shop 9319.
		TestApp.server.put("product", p, "9319");
		Map<String, Object> shop = new HashMap<>();
		shop.put("shop_id", 9319);
		shop.put("shop_name", "丽人坊");
		shop.put("staff_id", 77);
		shop.put("staff_name", "小美");
		// The shop record's `staff_id` 77 is what the message button later addresses.
		TestApp.server.put("shop", shop, null);
		login("13700000319");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopProductHome.class);
		intent.putExtra(ShopProductHome.SHOP_ID, 9319);
		intent.putExtra(ShopProductHome.PRODUCT_ID, 93191);
		ShopProductHome a = Robolectric.buildActivity(ShopProductHome.class, intent).setup().get();
		TextView title = a.findViewById(R.id.tv_titletop);
		waitFor(() -> title.getText().length() > 0, 100);
		assertEquals("玻尿酸精华", title.getText().toString());
		// The stored price "268" is shown as "￥268元".
		assertEquals("￥268元", ((TextView) a.findViewById(R.id.tv_price)).getText().toString());
		assertEquals("30ml", ((TextView) a.findViewById(R.id.tv_capitytop)).getText().toString());

		// The message row gets its listener only once the shop's information has loaded; clicking
		// before that would start nothing.
		waitFor(() -> a.findViewById(R.id.ly_sendmsg).hasOnClickListeners(), 100); // after the shop's information
		a.findViewById(R.id.ly_sendmsg).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MsgShopMsgActivity.class.getName(), next.getComponent().getClassName());
		// The shop record's `staff_id` becomes the message's recipient.
		assertEquals(77, next.getIntExtra("TO_USER_ID", 0));
		assertEquals("丽人坊", next.getStringExtra("SHOP_NAME"));
	}

	@Test
	public void productBookedToPayAtTheShopIsStored() throws Exception {
		Map<String, Object> p = new HashMap<>();
		p.put("shop_id", 9329);
		p.put("product_id", 93291);
		p.put("product_name", "修护面霜");
		p.put("product_price", "198");
		p.put("product_content", "<p>修护</p>");
		TestApp.server.put("product", p, "9329");
		login("13700000329");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopProductHome.class);
		intent.putExtra(ShopProductHome.SHOP_ID, 9329);
		intent.putExtra(ShopProductHome.PRODUCT_ID, 93291);
		ShopProductHome home = Robolectric.buildActivity(ShopProductHome.class, intent).setup().get();
		// Lets the product's requests finish before its booking row is tapped.
		ShopKeeper.settle();

		// 产品主页的"预约": 到店付款
		home.findViewById(R.id.ly_yy).performClick();
		ShopAppointProductActivity book = Robolectric.buildActivity(ShopAppointProductActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		ShopKeeper.settle();
		// The price "198" comes back formatted as a number with one decimal, "198.0元".
		assertTrue(ShopKeeper.shows(book, "修护面霜") && ShopKeeper.shows(book, "198.0元")); // 服务端的名称和价格
		book.findViewById(R.id.pay_type).performClick();
		// The pay way is picked in a screen started for result; its result code and intent are
		// passed back to the booking screen by `receiveResult`, since the two screens are built
		// separately.
		ShadowActivity.IntentForResult pick = shadowOf(book).getNextStartedActivityForResult();
		ShopAppointPaySel pay = Robolectric.buildActivity(ShopAppointPaySel.class, pick.intent).setup().get();
		// Chooses paying at the shop, which the stored booking later records as `order_way` 0.
		pay.findViewById(R.id.ly_offline).performClick();
		shadowOf(book).receiveResult(pick.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		((TextView) book.findViewById(R.id.tv_phone_bind)).setText("13700000329");
		((TextView) book.findViewById(R.id.tv_staff)).setText("小美");
		// `%tF %<tT` formats the same millisecond value, one hour from now, as date then time,
		// e.g. "2030-01-02 15:04:05".
		String inAnHour = String.format("%tF %<tT", System.currentTimeMillis() + 3600 * 1000L);
		((TextView) book.findViewById(R.id.tv_date)).setText(inAnHour);
		// Submits the booking with the phone, staff and time entered above.
		book.findViewById(R.id.login_ok_layout).performClick();
		// The booking is written on a background request, so the test waits until a record for
		// product 93291 appears.
		ShopKeeper.await(() -> ShopKeeper.record("shop.book.product", "product_id", 93291) != null);
		Map<String, Object> stored = ShopKeeper.record("shop.book.product", "product_id", 93291);
		assertEquals("9329", String.valueOf(stored.get("shop_id")));
		// The stored time is the exact text entered, one hour ahead.
		assertEquals(inAnHour, stored.get("time"));
		assertEquals("0", String.valueOf(stored.get("order_way")));
	}
}
