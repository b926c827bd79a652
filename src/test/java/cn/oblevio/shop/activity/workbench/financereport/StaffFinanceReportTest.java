package cn.oblevio.shop.activity.workbench.financereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.CardOrders;
import cn.oblevio.shop.activity.others.CompoundOrderPayWaitTest;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.activity.others.StaffAchievementTest;
import cn.oblevio.shop.activity.others.StaffCardStatDetail;
import cn.oblevio.shop.constant.ConstPayWay;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.frament.navigationfra.MainStaffFraTest;
import cn.oblevio.shop.staffmanage.view.StaffInfoActivity;
import cn.oblevio.shop.utils.TimeUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 财务报表: 本月收入 = 已付订单之和 (未付的不算), 支出各项 = 服务器记下的支出之和, 日常、其他支出与进货列出各笔, 员工工资按职位列出并打开员工; 单次项目、储值卡与次卡消耗按天列出本月已付订单的各笔。 */
@RunWith(RobolectricTestRunner.class)
public class StaffFinanceReportTest {

	@Test
	public void showsTheMonthsSums() throws Exception {
		ShopSession.login("13800000301", "8103", 3); // a shop of its own: only these orders
		MainStaffFraTest.order("100", ConstPayWay.PAY_WAY_CASH); // paid at the counter
		MainStaffFraTest.order("50.5", ConstPayWay.PAY_WAY_CASH);
		MainStaffFraTest.order("999", ConstPayWay.PAY_WAY_ALIPAY); // not paid
		Map<String, Object> rent = new HashMap<String, Object>();
		rent.put("cost_name", "房租");
		rent.put("cost_money", "30");
		TestApp.server.put("finance.cost", rent, "8103");
		Map<String, Object> stock = new HashMap<String, Object>();
		stock.put("stock_name", "精油进货");
		stock.put("stock_money", "500");
		TestApp.server.put("finance.stock", stock, "8103");
		Map<String, Object> water = new HashMap<String, Object>();
		water.put("cost_name", "水电");
		water.put("cost_money", "12.5");
		TestApp.server.put("finance.other", water, "8103");
		Map<String, Object> other = new HashMap<String, Object>();
		other.put("cost_money", "7.5");
		TestApp.server.put("finance.other", other, "8103");

		StaffFinanceReport report = report(2); // the expenditure tab
		assertTrue(ShopSession.waitFor(() -> report.findViewById(R.id.tv_stickout) != null));
		assertEquals(".5", text(report, R.id.rt_moninput_r)); // 150.5
		assertEquals("30.00元", text(report, R.id.tv_stickout));
		assertEquals("20.00元", text(report, R.id.tv_otherout));
		assertEquals("0.00元", text(report, R.id.tv_staffpay));
		assertEquals("500.00元", text(report, R.id.tv_incomeout));

		report.findViewById(R.id.ly_tv_stickout).performClick(); // the daily costs of the month
		StaffFinanceSticky costs = Robolectric.buildActivity(StaffFinanceSticky.class,
				shadowOf(report).getNextStartedActivity()).setup().get();
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(costs.getWindow().getDecorView(), "房租")));
		report.findViewById(R.id.ly_tv_otherout).performClick(); // the other costs
		StaffFinanceOtherActivity others = Robolectric.buildActivity(StaffFinanceOtherActivity.class,
				shadowOf(report).getNextStartedActivity()).setup().get();
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(others.getWindow().getDecorView(), "水电")));
		report.findViewById(R.id.ly_tv_incomeout).performClick(); // and the stock bought
		StaffFinanceExpand bought = Robolectric.buildActivity(StaffFinanceExpand.class,
				shadowOf(report).getNextStartedActivity()).setup().get();
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(bought.getWindow().getDecorView(), "精油进货")));

		String now = new SimpleDateFormat("yyyy年MM月").format(new Date());
		assertEquals(now, StaffAchievementTest.reads(report.findViewById(R.id.ly_datesel)));
		int m = Calendar.getInstance().get(Calendar.MONTH), rows = m > 0 ? -1 : 1; // the month wheel turned a row
		report.findViewById(R.id.ly_datesel).performClick(); // 日期, turned, then 取消: the month stays
		StaffAchievementTest.turnMonth(rows).findViewById(R.id.tv_cancel).performClick();
		ShopKeeper.settle();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing() && "30.00元".equals(text(report, R.id.tv_stickout)));
		assertEquals(now, StaffAchievementTest.reads(report.findViewById(R.id.ly_datesel)));
		report.findViewById(R.id.ly_datesel).performClick(); // a month of last year: none of these costs
		int y = Calendar.getInstance().get(Calendar.YEAR) - 1, t = m >= 3 ? m - 2 : m + 2; // a month two rows off
		StaffAchievementTest.tapRow(ShadowDialog.getLatestDialog(), R.id.wv_year, y + "年"); // tapped, not dragged
		StaffAchievementTest.tapRow(ShadowDialog.getLatestDialog(), R.id.wv_month, String.format("%02d月", t + 1));
		StaffAchievementTest.turnMonth(rows).findViewById(R.id.tv_ok).performClick(); // then dragged a row
		ShopKeeper.settle();
		assertEquals("0.00元", text(report, R.id.tv_stickout));
		assertEquals(String.format("%d年%02d月", y, t + 1 + rows), StaffAchievementTest.reads(report.findViewById(R.id.ly_datesel)));
	}

	@Test
	public void wagesAreListedByLevelAndOpenTheStaff() throws Exception {
		ShopSession.login("13800000302", "53", 3); // a shop of its own: the sums above stay apart
		Map<String, Object> wage = new HashMap<String, Object>();
		wage.put("staff_id", 302);
		wage.put("staff_name", "李小丽");
		wage.put("level_name", "美容师");
		wage.put("staff_salary", "3200");
		TestApp.server.put("finance.salary", wage, "53");

		StaffFinanceReport report = report(2);
		assertTrue(ShopSession.waitFor(() -> "3200.00元".equals(text(report, R.id.tv_staffpay))));
		report.findViewById(R.id.ly_tv_staffpay).performClick();
		StaffFinanceStaffWage wages = Robolectric.buildActivity(StaffFinanceStaffWage.class,
				shadowOf(report).getNextStartedActivity()).setup().get();
		View root = wages.getWindow().getDecorView();
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(root, "美容师") && ShopSession.shows(root, "李小丽")));
		assertTrue(ShopSession.clickRow(root, "李小丽"));
		Intent info = shadowOf(wages).getNextStartedActivity();
		assertEquals(StaffInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(302, info.getIntExtra("STAFF_ID", 0));
	}

	private static View detail(int tab, int row) throws Exception {
		return detail(report(tab), row);
	}

	/** The report opened on this tab (POSITION), its first answers in. */
	/** 收入 / 耗卡 / 支出 strip: the chosen word reads white on its red, the others red. */
	@Test
	public void theChosenStripWordIsWhite() throws Exception {
		ShopSession.login("13800004704", "4704", 3);
		StaffFinanceReport report = report(0);
		int[] taps = {R.id.tv_income, R.id.ly_card_cost, R.id.tv_output};
		int[] words = {R.id.tv_income, R.id.tv_card_cost, R.id.tv_output};
		for (int i = 0; i < taps.length; i++) {
			report.findViewById(taps[i]).performClick();
			for (int k = 0; k < words.length; k++) {
				assertEquals(k == i ? 0xffffffff : 0xffe53935, ((TextView) report.findViewById(words[k])).getCurrentTextColor());
			}
		}
	}

	private static StaffFinanceReport report(int tab) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StaffFinanceReport.class);
		i.putExtra("POSITION", tab);
		StaffFinanceReport report = Robolectric.buildActivity(StaffFinanceReport.class, i).setup().get();
		ShopKeeper.settle();
		return report;
	}

	private static View detail(StaffFinanceReport report, int row) throws Exception {
		report.findViewById(row).performClick();
		Intent next = shadowOf(report).getNextStartedActivity();
		View root = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next)
				.setup().get().getWindow().getDecorView();
		ShopKeeper.settle();
		return root;
	}

	@Test
	public void singleCostsAreListedByDay() throws Exception {
		ShopSession.login("13800000303", "54", 3);
		ShopKeeper.put("staff", "staff_id", ShopSession.STAFF_ID, "staff_name", "李小丽"); // the keeper's staff record
		ShopKeeper.put("massage", "massage_id", 5401, "massage_name", "面部护理"); // the shop's cares, made in its cloud system
		ShopKeeper.put("massage", "massage_id", 5402, "massage_name", "肩颈按摩");
		ShopKeeper.put("product", "product_id", 5403, "product_name", "精华液");
		CompoundOrderPayWaitTest.billOne(0, 0, 5401, 1, 120, ConstPayWay.PAY_WAY_CASH, null);
		CompoundOrderPayWaitTest.billOne(0, 0, 5402, 2, 80, ConstPayWay.PAY_WAY_CASH, null);
		CompoundOrderPayWaitTest.billOne(0, 1, 5403, 1, 300, ConstPayWay.PAY_WAY_CASH, null); // a product: not a single cost
		View root = detail(0, R.id.ly_tv_firstcost);
		assertTrue(ShopSession.shows(root, "200") && ShopSession.shows(root, "200.0")); // the month's sum, the day's
		assertTrue(ShopSession.shows(root, "面部护理") && ShopSession.shows(root, "肩颈按摩"));
		assertTrue(ShopSession.shows(root, "经手员工: 李小丽") && !ShopSession.shows(root, "精华液"));
	}

	/** Each line of a 开单 bill paid in cash is a 单次消费 row of its own: the row opens its line's detail, with its care and price. */
	@Test
	public void aBillsLineRowOpensItsDetail() throws Exception {
		ShopSession.login("13943009431", "9431", 3); // a shop of its own
		ShopKeeper.put("massage", "massage_id", 9431, "massage_name", "面部护理", "massage_price", 120);
		ShopKeeper.put("massage", "massage_id", 9432, "massage_name", "肩颈按摩", "massage_price", 80);
		String mainId = CompoundOrderPayWaitTest.bill(0, 0, CompoundOrderPayWaitTest.line(9431, 0, 120, 1, 0, null),
				CompoundOrderPayWaitTest.line(9432, 0, 80, 1, 0, null));
		CompoundOrderPayWaitTest.paidInCash(mainId);
		assertTrue(ShopSession.clickRow(detail(0, R.id.ly_tv_firstcost), "肩颈按摩"));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		StaffCardStatDetail d = Robolectric.buildActivity(StaffCardStatDetail.class, next).setup().get();
		assertTrue(ShopSession.waitFor(() -> d.findViewById(R.id.tv_itemname) != null && "肩颈按摩".equals(text(d, R.id.tv_itemname))));
		assertEquals("80.0元", text(d, R.id.tv_paymoney));
		ScreenClicks.clickText(d, "肩颈按摩");
		assertEquals(9432, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("NURSE_ID", 0));
	}

	/**
	 * A stored-value card's and a count card's uses (taken, then completed) are listed under their card costs, with
	 * what is left on the cards; 计次卡消耗 (and 今日耗卡) counts the uses at the card's price per use (600 / 5 uses).
	 */
	@Test
	public void cardUsesAreListedByDay() throws Exception {
		ShopSession.login("13800000304", "55", 3);
		int custom = CardOrders.addCustomer("钱悦", "13900000304");
		int stored = CardOrders.openCard(custom, "储值卡", 1, 500f, 500f, null, 5501, "面部护理", 10);
		int count = CardOrders.openCard(custom, "次卡", 0, 600f, 600f, null, 5502, "肩颈按摩", 5);
		CardOrders.complete(CardOrders.consume(custom, stored, 5501, 1, 58f, 58f, null));
		CardOrders.complete(CardOrders.consume(custom, count, 5502, 2, 0f, 0f, null));
		StaffFinanceReport report = report(1); // 耗卡
		assertEquals("240元", text(report, R.id.tv_count_card_cost));
		assertEquals("19.46%", text(report, R.id.tv_savecard_cost_percent)); // 58 of 298
		assertEquals(298, todaysCardCost(), 0.001);
		View saved = detail(report, R.id.ly_tv_savecard_cost);
		assertTrue(ShopSession.shows(saved, "58") && ShopSession.shows(saved, "58.0") && ShopSession.shows(saved, "面部护理"));
		assertTrue(ShopSession.shows(saved, "442.0")); // left on the card
		View counted = detail(report, R.id.ly_tv_count_card_cost);
		assertTrue(ShopSession.shows(counted, "2") && ShopSession.shows(counted, "2.0")); // the month's uses, the day's
		assertTrue(ShopSession.shows(counted, "3")); // uses left
		assertTrue(ShopSession.shows(counted, "肩颈按摩") && !ShopSession.shows(counted, "面部护理"));
	}

	/** A count card with no limit of uses (1200 元) has no price per use: each use adds what its bill reads (316) to 计次卡消耗 and 今日耗卡. */
	@Test
	public void anUnlimitedCardsUseIsWorthItsBill() throws Exception {
		ShopSession.login("13912000001", "8121", 3);
		int custom = CardOrders.addCustomer("孙悦", "13912000002");
		int card = CardOrders.openCard(custom, "不限次卡", 0, 1200f, 1200f, null, 8121, "面部护理", -1);
		for (int i = 0; i < 2; i++) {
			CardOrders.complete(CardOrders.consume(custom, card, 8121, 1, 316f, 316f, null));
		}
		StaffFinanceReport report = report(1); // 耗卡
		assertEquals("632元", text(report, R.id.tv_count_card_cost));
		assertEquals(632, todaysCardCost(), 0.001);
	}

	/** 今日耗卡, as the workbench asks it. */
	private static double todaysCardCost() throws Exception {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		par.put("date_str", TimeUtils.getNowTime2());
		return Utils.post(ConstUrl.get("/order/consume/money", 6), par, UserDataUtils.getInstance().getAccess_token())
				.jSONObj().getDouble("consume_money");
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
