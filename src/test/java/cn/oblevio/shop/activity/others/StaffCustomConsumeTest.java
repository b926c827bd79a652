package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.put;
import static cn.oblevio.shop.activity.others.ShopKeeper.shows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaffCustomConsumeTest {
	@Rule
	public OpenedScreens screens = new OpenedScreens();

	@Test
	public void consumeListShowsThePaidOrdersOfTheCustomer() throws Exception {
		int shopId = ShopKeeper.login();
		put("order", "order_id", 7301, "custom_id", 7302, "status", 1, "item_name", "面部补水", "order_way", 0,
				"order_pay_status", -1, "order_status", 2, "order_shop_id", shopId, "time", "2026-12-01 10:00:00");
		put("order", "order_id", 7303, "custom_id", 7399, "status", 1, "item_name", "别人的护理", "time", "2026-12-01 10:00:00");

		// 顾客详情的"消费记录"
		StaffCustomConsumeList list = screens.open(StaffCustomConsumeList.class, new Intent()
				.putExtra("SHOP_ID", shopId).putExtra("CUSTOMER_NAME", "郭芙").putExtra("CUSTOMER_ID", 7302));
		await(() -> shows(list, "面部补水"));
		assertEquals(false, shows(list, "别人的护理"));
		assertEquals(true, shows(list, "现金") && shows(list, "(定金)") && shows(list, "付定金"));
	}

	@Test
	public void consumeStatisticsShowTheCustomersFigures() throws Exception {
		int shopId = ShopKeeper.login();
		put("custom", "custom_id", 7311, "custom_name", "郭襄", "custom_total_money", 320.5, "come_times", 4,
				"order_num", 3, "appoint_num", 2, "no_appoint_num", 1, "last_arrive_date", "",
				"first_arrive_date", "2026-10-01");

		// 顾客详情的"消费统计"
		StaffCustomerConsumeDetail detail = screens.open(StaffCustomerConsumeDetail.class, new Intent()
				.putExtra("SHOP_ID", shopId).putExtra("CUSTOMER_ID", 7311));
		await(() -> shows(detail, "郭襄的消费统计"));
		assertEquals("TA未曾来过", ((TextView) detail.findViewById(R.id.tv_last_time)).getText().toString());
		assertEquals("2026-10-01", ((TextView) detail.findViewById(R.id.tv_first_time)).getText().toString());
		assertEquals("指定消费2次，非指定消费1次", ((TextView) detail.findViewById(R.id.tv_order_count)).getText().toString());
	}
}
