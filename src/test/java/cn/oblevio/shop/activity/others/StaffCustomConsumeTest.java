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
	public void detailAndStatisticsShowTheFiguresOfHerOrdersAndCards() throws Exception {
		int shopId = ShopKeeper.login();
		int customId = CardOrders.addCustomer("郭襄", "13800000032");
		// 开了一张次卡 (960 元, 眼部护理 12 次) 和一张储值卡 (500 元), 用次卡做了 2 次眼部护理
		int countCard = CardOrders.openCard(customId, "护理次卡", 0, 960f, 960f, null, 53, CardOrders.ITEM_NAME, 12);
		CardOrders.openCard(customId, "护理储值卡", 1, 500f, 500f, null, 53, CardOrders.ITEM_NAME, 10);
		CardOrders.complete(CardOrders.consume(customId, countCard, 53, 2, 80f, 160f, null));
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());

		// 顾客详情
		StaffCustomListDetail detail = screens.open(StaffCustomListDetail.class, new Intent()
				.putExtra("SHOP_ID", shopId).putExtra("CUSTOM_ID", customId));
		await(() -> shows(detail, "郭襄"));
		assertEquals("累计消费1460.00元", ((TextView) detail.findViewById(R.id.total_money)).getText().toString());
		assertEquals("3条消费记录", ((TextView) detail.findViewById(R.id.total_record)).getText().toString());
		assertEquals("2可用卡项", ((TextView) detail.findViewById(R.id.tv_card_remain)).getText().toString());
		assertEquals("500.00元", ((TextView) detail.findViewById(R.id.tv_money)).getText().toString()); // 储值卡里的钱
		assertEquals(false, detail.findViewById(R.id.btn_register).isEnabled()); // 她在 APP 里没有账号: 不能发消息

		// 顾客详情的"消费统计"
		StaffCustomerConsumeDetail stat = screens.open(StaffCustomerConsumeDetail.class, new Intent()
				.putExtra("SHOP_ID", shopId).putExtra("CUSTOMER_ID", customId));
		await(() -> shows(stat, "郭襄的消费统计"));
		ShopKeeper.settle(); // the title comes from the caller, the figures with the answer
		assertEquals(today, ((TextView) stat.findViewById(R.id.tv_last_time)).getText().toString());
		assertEquals(today, ((TextView) stat.findViewById(R.id.tv_first_time)).getText().toString());
		assertEquals("1,460.00元", ((TextView) stat.findViewById(R.id.tv_total_consume)).getText().toString());
		assertEquals("1次", ((TextView) stat.findViewById(R.id.tv_arrive_time)).getText().toString());
		assertEquals("3个", ((TextView) stat.findViewById(R.id.tv_order_num)).getText().toString());
		assertEquals("指定消费0次，非指定消费3次", ((TextView) stat.findViewById(R.id.tv_order_count)).getText().toString());
		assertEquals("(2张)", ((TextView) stat.findViewById(R.id.tv_money_open_card_count)).getText().toString());
		assertEquals("1,460.00元", ((TextView) stat.findViewById(R.id.tv_moeny_open_card)).getText().toString());
		assertEquals("2次", ((TextView) stat.findViewById(R.id.tv_money_card_count)).getText().toString());
		assertEquals("(剩余10次)", ((TextView) stat.findViewById(R.id.tv_moeny_order_remain_num)).getText().toString());
		assertEquals(true, shows(stat, CardOrders.ITEM_NAME)); // 做得最多的项目
	}
}
