/*
 * Drives the customer's consumption-record list. callerIntent seeds one customer with two
 * cash-paid cards, logs in as that customer and builds the launch intent. The test waits for both
 * card rows to appear and checks that tapping one starts ShopRecordDetail with that order's id. It
 * then rates each row through ShopComment. rate hands ShopComment's result back to the list with
 * receiveResult, and row finds whichever list child currently shows a given item name.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.beautycircle.ShopComment;
import cn.oblevio.shop.activity.mine.MineSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StaffCustomRecordTest {
	static final String MOBILE = "13700000763";

	/** 店里为手机号是她的顾客开了两张卡 (现金付清), 她登录: 两条已完成、未评价的消费记录; 本页不读别的 (ORDER_ID 不给时列出全部). */
	public static Intent callerIntent() {
		ShopKeeper.login();
		// The lookup returns null only when no customer has this mobile, so the customer and cards
		// are created once and later calls reuse them instead of adding duplicates.
		if (ShopKeeper.record("custom", "custom_mobile", MOBILE) == null) {
			int custom = CardOrders.addCustomer("林小雨", MOBILE);
			CardOrders.openCard(custom, "水润次卡", 0, 198f, 198f, null, 53, "眼部护理", 6);
			CardOrders.openCard(custom, "雪肌储值卡", 1, 300f, 300f, null, 53, "眼部护理", 10);
		}
		// Switches to the customer's own login after the keeper-side setup; the intent carries no
		// ORDER_ID, so the page lists all of her records.
		MineSupport.login(MOBILE, "shop_id", 0);
		return new Intent(RuntimeEnvironment.getApplication(), StaffCustomRecord.class);
	}

	@Test
	public void listsTheUsersRecordsOpensTheirDetailAndRatesEach() throws Exception {
		StaffCustomRecord records = Robolectric.buildActivity(StaffCustomRecord.class, callerIntent()).setup().get();
		// Rows arrive from an asynchronous load, so the test waits until both card names are on
		// screen before reading or clicking anything.
		await(() -> ShopKeeper.shows(records, "水润次卡") && ShopKeeper.shows(records, "雪肌储值卡"));
		assertEquals(true, ShopKeeper.shows(records, "198"));
		ScreenClicks.clickText(records, "水润次卡");
		Intent detail = shadowOf(records).getNextStartedActivity();
		assertEquals(ShopRecordDetail.class.getName(), detail.getComponent().getClassName());
		// Both sides go through String.valueOf, so the stored id compares with the int extra
		// whatever numeric type the record map holds; a missing extra yields 0 and fails.
		assertEquals(String.valueOf(ShopKeeper.record("order", "card_name", "水润次卡").get("order_id")), String.valueOf(detail.getIntExtra("ORDER_ID", 0)));
		rate(records, "水润次卡", R.id.tv_com5, "很好");
		rate(records, "雪肌储值卡", R.id.tv_com4, "满意");
		// Once both rows are rated, no 去评价 button may remain anywhere in the window.
		assertNull(ScreenClicks.find(records.getWindow().getDecorView(), "去评价"));
	}

	/** 去评价 on the item's row opens 服务评价 naming the row's shop, staff and item; after 评价成功！ the row shows the score given there, the list not reopened. */
	private static void rate(StaffCustomRecord records, String item, int scoreId, String word) throws Exception {
		View row = row(records, item);
		View go = ScreenClicks.find(row, "去评价");
		// A button with zero size is still found in the view tree, so the width and height checks
		// confirm it was actually laid out.
		assertTrue(go != null && go.getWidth() > 0 && go.getHeight() > 0);
		go.performClick();
		Intent asked = ScreenClicks.next(records, ShopComment.class);
		ShopComment c = Robolectric.buildActivity(ShopComment.class, asked).setup().get();
		// Lets ShopComment finish loading before its header texts are compared with the row.
		ShopKeeper.settle();
		assertEquals("店铺:" + ((TextView) row.findViewById(R.id.tv_shopname)).getText(), ((TextView) c.findViewById(R.id.tv_shopname)).getText().toString());
		assertEquals("员工:店长", ((TextView) c.findViewById(R.id.tv_staff)).getText().toString());
		assertEquals(item, ((TextView) c.findViewById(R.id.tv_card)).getText().toString());
		c.findViewById(scoreId).performClick();
		c.findViewById(R.id.login_ok_layout).performClick();
		await(c::isFinishing);
		// Feeds ShopComment's result code and intent back to the list by hand, which stands in for
		// the list being reopened.
		shadowOf(records).receiveResult(asked, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		// The row is looked up again because the list may rebuild its child views after the
		// result; the chosen word must then appear in that same row.
		await(() -> row(records, item) != null && ScreenClicks.find(row(records, item), word) != null);
	}

	private static View row(StaffCustomRecord records, String item) {
		ListView list = records.getListView();
		View row = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			// Keeps the last matching child, and returns null when no attached child shows the
			// item.
			row = ScreenClicks.find(list.getChildAt(i), item) != null ? list.getChildAt(i) : row;
		}
		return row;
	}
}
