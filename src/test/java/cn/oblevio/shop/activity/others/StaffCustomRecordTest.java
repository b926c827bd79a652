package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.oblevio.shop.utils.UserDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StaffCustomRecordTest {

	/** 店长登录, 他有一条已完成、未评价的消费记录; 本页不读别的 (ORDER_ID 不给时列出全部). */
	public static Intent callerIntent() {
		ShopKeeper.login();
		if (ShopKeeper.record("order.userconsumerrecords", "order_id", 7631) == null) {
			ShopKeeper.put("order.userconsumerrecords", "order_id", 7631, "user_id", UserDataUtils.getInstance().getUser_id(),
					"item_name", "深层补水", "shop_name", "美容店", "time", "2026-12-10 15:00", "order_flag", 1, "flag", 0,
					"tag", 0, "money", "198");
		}
		return new Intent(RuntimeEnvironment.getApplication(), StaffCustomRecord.class);
	}

	@Test
	public void listsTheUsersRecordAndOpensItsDetail() throws Exception {
		StaffCustomRecord records = Robolectric.buildActivity(StaffCustomRecord.class, callerIntent()).setup().get();
		await(() -> ShopKeeper.shows(records, "深层补水"));
		assertEquals(true, ShopKeeper.shows(records, "198"));
		ScreenClicks.clickText(records, "深层补水");
		Intent detail = shadowOf(records).getNextStartedActivity();
		assertEquals(ShopRecordDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(7631, detail.getIntExtra("ORDER_ID", 0));
	}
}
