package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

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

	/** 店里为手机号是她的顾客开了卡 (现金付清), 她登录: 一条已完成、未评价的消费记录; 本页不读别的 (ORDER_ID 不给时列出全部). */
	public static Intent callerIntent() {
		ShopKeeper.login();
		if (ShopKeeper.record("custom", "custom_mobile", MOBILE) == null) {
			CardOrders.openCard(CardOrders.addCustomer("林小雨", MOBILE), "水润次卡", 0, 198f, 198f, null, 53, "眼部护理", 6);
		}
		MineSupport.login(MOBILE, "shop_id", 0);
		return new Intent(RuntimeEnvironment.getApplication(), StaffCustomRecord.class);
	}

	@Test
	public void listsTheUsersRecordAndOpensItsDetail() throws Exception {
		StaffCustomRecord records = Robolectric.buildActivity(StaffCustomRecord.class, callerIntent()).setup().get();
		await(() -> ShopKeeper.shows(records, "水润次卡"));
		assertEquals(true, ShopKeeper.shows(records, "198"));
		ScreenClicks.clickText(records, "水润次卡");
		Intent detail = shadowOf(records).getNextStartedActivity();
		assertEquals(ShopRecordDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(String.valueOf(ShopKeeper.record("order", "card_name", "水润次卡").get("order_id")), String.valueOf(detail.getIntExtra("ORDER_ID", 0)));
		View rate = ScreenClicks.find(records.getWindow().getDecorView(), "去评价"); // 未评价的行
		assertTrue(rate != null && rate.getWidth() > 0 && rate.getHeight() > 0);
		rate.performClick();
		ScreenClicks.next(records, ShopComment.class);
	}
}
