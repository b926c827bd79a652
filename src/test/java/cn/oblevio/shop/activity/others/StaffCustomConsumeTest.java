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

	/**
	 * 顾客详情的"消费记录": her orders at the shop, each with its name, its way once paid (else its price in red) and its state.
	 * A row drawn in the view of an unpaid row (its price red) or of a booked one (预约中 red) reads its way
	 * (现金, an unpaid card use's 卡项支付) and its state (待评论, 进行中) in the row's own colour; 预约中 and an
	 * unpaid price read red.
	 */
	@Test
	public void consumeListShowsThePriceNameAndStateOfEachOfHerOrders() throws Exception {
		int shopId = ShopKeeper.login();
		if (ShopKeeper.record("massage", "massage_id", 4608) == null) {
			put("massage", "massage_id", 4608, "massage_name", "补水护理", "massage_price", 40); // the shop's care, made in its cloud system
		}
		int customId = CardOrders.addCustomer("程英", "13912004608");
		int typeId = Integer.parseInt(String.valueOf(put("card", "card_name", "补水次卡", "card_type", 0, "card_price", 500, "price", 500).get("card_type_id")));
		int card = CardOrders.openCard(customId, "补水次卡", 0, 500f, 500f, null, 4608, "补水护理", 12); // paid in cash
		CardOrders.opening(customId, typeId, "补水次卡", 0, 500f, 500f, null); // not paid yet
		ShopKeeper.delete("/card/delete", "card_type_id", typeId);
		CardOrders.consume(customId, card, 4608, 1, 40f, 40f, null); // a use of it, in progress
		CardOrders.consume(customId, card, 4608, 1, 40f, 40f, java.time.LocalDate.now().plusDays(1) + " 10:00:00"); // one booked
		StaffCustomConsumeList list = screens.open(StaffCustomConsumeList.class, new Intent()
				.putExtra("SHOP_ID", shopId).putExtra("CUSTOMER_NAME", "程英").putExtra("CUSTOMER_ID", customId));
		await(() -> list.getAdapter().getCount() == 4);
		assertEquals("补水护理 卡项支付 预约中", row(list, 0));
		assertEquals("补水护理 卡项支付 进行中", row(list, 1));
		assertEquals("补水次卡 500.0元 付定金", row(list, 2));
		assertEquals("补水次卡 现金 待评论", row(list, 3));
		int red = list.getResources().getColor(R.color.tclrTipRed1);
		assertEquals(red, ((TextView) list.getAdapter().getView(2, null, list.getListView()).findViewById(R.id.tv_pay_status1)).getCurrentTextColor());
		android.view.View row = list.getAdapter().getView(3, null, list.getListView());
		int own = ((TextView) row.findViewById(R.id.tv_date)).getCurrentTextColor(); // the layout's colour
		for (int i : new int[] {2, 0, 3, 0, 1, 2, 1}) { // one view drawn in turn with each row, each after a red price or a red 预约中
			row = list.getAdapter().getView(i, row, list.getListView());
			assertEquals("way of row " + i, i == 2 ? red : own, ((TextView) row.findViewById(R.id.tv_pay_status1)).getCurrentTextColor());
			assertEquals("state of row " + i, i == 0 ? red : own, ((TextView) row.findViewById(R.id.tv_comment)).getCurrentTextColor());
		}
	}

	/** A use of her card booked for tomorrow at 12:30 reads 12:30 in its row, as 明天 12:30 within this month. */
	@Test
	public void aUseBookedAtNoonReadsItsHour() throws Exception {
		int shopId = ShopKeeper.login();
		int customId = CardOrders.addCustomer("穆念慈", "13912001230");
		int card = CardOrders.openCard(customId, "护理次卡", 0, 960f, 960f, null, 53, CardOrders.ITEM_NAME, 12);
		java.time.LocalDate tomorrow = java.time.LocalDate.now().plusDays(1);
		CardOrders.consume(customId, card, 53, 1, 80f, 80f, tomorrow + " 12:30:00");
		StaffCustomConsumeList list = screens.open(StaffCustomConsumeList.class, new Intent()
				.putExtra("SHOP_ID", shopId).putExtra("CUSTOMER_NAME", "穆念慈").putExtra("CUSTOMER_ID", customId));
		await(() -> list.getAdapter().getCount() == 2);
		android.view.View booked = list.getAdapter().getView(0, null, list.getListView());
		assertEquals(tomorrow.getMonth() == java.time.LocalDate.now().getMonth() ? "明天 12:30" : tomorrow + " 12:30:00",
				((TextView) booked.findViewById(R.id.tv_date)).getText().toString());
	}

	private static String row(StaffCustomConsumeList list, int i) {
		android.view.View v = list.getAdapter().getView(i, null, list.getListView());
		return ((TextView) v.findViewById(R.id.tv_item_name)).getText() + " " + ((TextView) v.findViewById(R.id.tv_pay_status1)).getText()
				+ " " + ((TextView) v.findViewById(R.id.tv_comment)).getText();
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
