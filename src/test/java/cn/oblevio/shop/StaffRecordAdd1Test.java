/*
 * Tests the older add-record screen opened with a shop id. Typing part of a customer's name
 * searches the shop's customers on the test server. The single match must show its name and
 * mobile, and clicking that row must start the record screen with the customer's id. callerIntent
 * adds the customer only when no record with that name exists, so repeated calls do not create
 * duplicates.
 */
package cn.oblevio.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.activity.others.StaffRecordAdd2;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** 新添记录 (older copy) opened as the order list's "+" opens StaffRecordAdd (SHOP_ID): the shop's customers found on the server, a row opens 记录. */
@RunWith(RobolectricTestRunner.class)
public class StaffRecordAdd1Test {

	/** The keeper's shop with the customer 柏雪青, opened with its SHOP_ID. */
	public static Intent callerIntent() {
		int shop = ShopKeeper.login();
		if (ShopKeeper.record("custom", "custom_name", "柏雪青") == null) {
			ShopKeeper.put("custom", "custom_name", "柏雪青", "custom_mobile", "13911113333");
		}
		return new Intent(RuntimeEnvironment.getApplication(), StaffRecordAdd1.class).putExtra(StaffRecordAdd1.SHOP_ID, shop);
	}

	@Test
	public void findsTheShopsCustomerAndOpensItsRecord() throws Exception {
		StaffRecordAdd1 a = Robolectric.buildActivity(StaffRecordAdd1.class, callerIntent()).setup().get();
		ListView lv = a.getListView();
		((TextView) a.findViewById(R.id.ed_name)).setText("柏雪");
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS); // App.dealSearch waits 1 s after the last key
		// The count leaves out header and footer views, so exactly one data row must match the
		// typed prefix.
		ShopKeeper.await(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 1);
		// The row is built through the adapter at the first data position, which equals the header
		// count.
		android.view.View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("柏雪青", ((TextView) row.findViewById(R.id.tv_staff)).getText().toString());
		assertEquals("13911113333", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		row.performClick();
		// The click's launch is read from the application's shadow, which keeps the next started
		// activity.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StaffRecordAdd2.class.getName(), next.getComponent().getClassName());
		// Both sides go through String.valueOf, so the stored id matches the int extra whatever
		// number type the server keeps.
		assertEquals(String.valueOf(ShopKeeper.record("custom", "custom_name", "柏雪青").get("custom_id")),
				String.valueOf(next.getIntExtra("CUSTOM_ID", 0)));
	}
}
