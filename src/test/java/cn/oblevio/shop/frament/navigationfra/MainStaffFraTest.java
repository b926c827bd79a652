/*
 * Drives MainActivity under Robolectric for keepers and staff. Tests seed rows into TestApp.server
 * (shop, staff, orders, WeChat fans, cart) or post them through the app's own calls. Each test
 * logs in through ShopSession, builds the screen with setup() into the shared field opened, then
 * polls with ShopSession.waitFor until the workbench or a started screen shows the seeded figures.
 * The @After hook destroys whatever opened holds, so each test begins with no main screen alive.
 * Clicks are followed through ScreenClicks.next, which returns the intent started for the expected
 * screen.
 */
package cn.oblevio.shop.frament.navigationfra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oblevio.shop.DialogWord;
import cn.oblevio.shop.LoginActivity;
import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.RegActivity;
import cn.oblevio.shop.RegActivityTest;
import cn.oblevio.shop.Screenshots;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.CardOrders;
import cn.oblevio.shop.activity.others.CompoundOrderPayWaitTest;
import cn.oblevio.shop.activity.others.MainActivity;
import cn.oblevio.shop.activity.others.RegExActivity;
import cn.oblevio.shop.activity.webview.MarketingActivity;
import cn.oblevio.shop.activity.workbench.financereport.StaffFinanceReport;
import cn.oblevio.shop.constant.Const;
import cn.oblevio.shop.constant.ConstPayWay;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.NetOrderItem;
import cn.oblevio.shop.entity.OrderExModel;
import cn.oblevio.shop.staffmanage.bean.StaffBean;
import cn.oblevio.shop.utils.StaffInfoUtil1;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.dialog.ShopOverdueDialog;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.activity.others.StaffRecordAddTest;
import cn.oblevio.shop.activity.others.ShopSettingActivity;
import cn.oblevio.shop.activity.others.ShopWechatPublicNumber;
import cn.oblevio.shop.activity.others.StaffMyShopList;
import cn.oblevio.shop.activity.mine.MineSupport;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;
import cn.oblevio.shop.activity.subscribe.QRChargeOffActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.duohuo.dhroid.net.Response;

/** 工作台 (主页第一个 tab): 店长看到自己的店铺, 美丽宝余额和微信粉丝, 本店的营业额; 店到期时看到工作台的到期框。 */
@RunWith(RobolectricTestRunner.class)
public class MainStaffFraTest {
	/**
	 * The controller of the main screen the current test built. The expired-shop test rebuilds it
	 * after closing the first one.
	 */
	private ActivityController<MainActivity> opened;

	/** MainActivity.getInstance() is static: while one is there, a later login opens no main screen. */
	@After
	public void closeMain() {
		// Null when a test ended before it built a screen.
		if (opened != null) {
			opened.pause().stop().destroy();
		}
	}

	/**
	 * Searches only under the workbench root, so a view with the same id on another tab is never
	 * read. Returns null until the workbench is inflated or the id is absent, which lets polls
	 * treat null as "not yet".
	 */
	private static String text(MainActivity main, int id) {
		View home = main.findViewById(R.id.ll_workbench_root);
		View v = home == null ? null : home.findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	@Test
	public void keeperSeesTheShopAndItsWallet() throws Exception {
		String user = ShopSession.loginKeeper("13800000131");
		Map<String, Object> shop = new HashMap<String, Object>();
		// shop_id and shop_sid both take the session's shop id here.
		shop.put("shop_id", ShopSession.SHOP_ID);
		shop.put("shop_sid", ShopSession.SHOP_ID);
		shop.put("shop_name", "丽人坊");
		// The third argument is the shop a row is stored under. Shop rows and WeChat fans pass
		// null, while staff and order rows pass the shop id.
		TestApp.server.put("shop", shop, null);
		Map<String, Object> staff = new HashMap<String, Object>();
		staff.put("user_id", user);
		staff.put("staff_name", "店长");
		staff.put("shop_name", "丽人坊");
		staff.put("shop_sid", ShopSession.SHOP_ID);
		staff.put("is_boss", 1);
		TestApp.server.put("staff", staff, ShopSession.SHOP_ID);
		Map<String, Object> income = new HashMap<String, Object>();
		income.put("money", "300");
		income.put("user_id", user);
		// This income row's money of 300 is what the workbench shows as the 美丽宝 balance.
		TestApp.server.put("repo.order", income, ShopSession.SHOP_ID);
		for (String name : new String[] {"粉丝甲", "粉丝乙"}) { // followers of the shop's WeChat account
			Map<String, Object> fan = new HashMap<String, Object>();
			fan.put("shop_id", ShopSession.SHOP_ID);
			fan.put("nick_name", name);
			// Two fans are stored, so the workbench's WeChat fan figure must read 2.
			TestApp.server.put("wechat.user", fan, null);
		}

		// as the login starts the main screen
		opened = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		MainActivity main = opened.get();
		// the keeper's home fills the workbench (the main screen may show the mall tab first)
		assertTrue(ShopSession.waitFor(() -> "丽人坊".equals(text(main, R.id.tv_shop_name))));
		// Each figure is polled on its own. text yields null until the view exists, so the check
		// stays false rather than failing early.
		assertTrue(ShopSession.waitFor(() -> "300".equals(text(main, R.id.rt_mlbao_r))));
		assertTrue(ShopSession.waitFor(() -> "2".equals(text(main, R.id.rt_wxfans)))); // 微信粉丝, as its page counts them
		assertNotNull(main.findViewById(R.id.ll_workbench_root).findViewById(R.id.ly_staff)); // the keeper's staff entry
	}

	/** 店铺主页 tile: opens the keeper's shop, as the shop name beside it does. */
	@Test
	public void shopHomeTileOpensTheShop() throws Exception {
		ShopSession.loginKeeper("13800004702");
		opened = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		MainActivity main = opened.get();
		ShopKeeper.settle(); // the new-customer count has picked the first tab (商城 when there are none)
		main.findViewById(R.id.ly_home).performClick(); // 工作台 tab
		// The tile is checked for both presence and isShown, since the workbench can be inflated
		// while another tab is in front.
		assertTrue(ShopSession.waitFor(() -> tile(main) != null && tile(main).isShown()));
		tile(main).performClick();
		// SHOP_ID is a string in the session and an int extra on the intent. 0 is the default when
		// the extra is missing.
		assertEquals(Integer.parseInt(ShopSession.SHOP_ID), ScreenClicks.next(main, ShopHomeActivity.class).getIntExtra(ShopHomeActivity.SHOP_ID, 0));
	}

	/** MainActivity, once it has her staff figures and the new-customer count has picked the first tab, on 工作台. */
	private MainActivity staffWorkbench() throws Exception {
		// Builds the screen, then waits until rt_moneyinput_r has text, meaning the staff figures
		// have loaded. Only then does it settle the tab pick and click 工作台, so the pick cannot
		// switch away afterwards.
		opened = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		MainActivity main = opened.get();
		assertTrue(ShopSession.waitFor(() -> text(main, R.id.rt_moneyinput_r) != null));
		ShopKeeper.settle(); // the new-customer count has picked the first tab (商城 when there are none)
		main.findViewById(R.id.ly_home).performClick(); // 工作台 tab
		return main;
	}

	/**
	 * Null until the workbench root is inflated, so waitFor can poll it.
	 */
	private static View tile(MainActivity main) {
		View home = main.findViewById(R.id.ll_workbench_root);
		return home == null ? null : home.findViewById(R.id.ly_shophome);
	}

	/** The tab bar after the cart badge took the 商城 icon while it was chosen: tapping 首页 leaves only 首页 chosen. */
	@Test
	public void onlyTheChosenTabReadsChosen() throws Exception {
		String user = ShopSession.login("13800004703", "4703", 3); // a shop of its own: no new customers, so it opens on 商城
		// is_boss 1 with shop_sid "4703" makes this user the keeper of that shop.
		staff(user, "店长", "4703", 1, "4703");
		Map<String, Object> goods = new HashMap<String, Object>(); // one thing in her mall cart: the badge
		goods.put("user_id", user);
		// One cart row, so the badge on the 商城 icon reads 1.
		TestApp.server.put("mall.cart", goods, null);
		opened = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		MainActivity main = opened.get();
		// Both conditions are required: 商城 selected and the badge's "1" drawn in the icon's
		// parent. This proves the badge update came while 商城 was chosen.
		assertTrue(ShopSession.waitFor(() -> main.findViewById(R.id.ly_shop).isSelected()
				&& ShopSession.shows((View) main.findViewById(R.id.iv_menu_shop).getParent(), "1")));
		main.findViewById(R.id.ly_home).performClick();
		// Both icons are checked, so choosing 首页 must also clear the selection left on the 商城
		// icon.
		assertTrue(main.findViewById(R.id.iv_menu_home).isSelected());
		assertFalse(main.findViewById(R.id.iv_menu_shop).isSelected());
	}

	/** 员工 (不是店长) 的工作台: 五个数字上面各有一行说它是什么. */
	@Test
	public void staffWorkbenchFiguresHaveCaptions() throws Exception {
		// Role 1 at login and is_boss 0 on the staff record make her an employee rather than the
		// keeper.
		String user = ShopSession.login("13847065021", ShopSession.SHOP_ID, 1);
		staff(user, "美容师", ShopSession.SHOP_ID, 0, ShopSession.SHOP_ID);
		MainActivity main = staffWorkbench();
		assertTrue(ShopSession.waitFor(() -> main.findViewById(R.id.rt_moneyinput_r).isShown()));
		// figures and captions are parallel arrays: entry i of one pairs with entry i of the
		// other.
		int[] figures = {R.id.rt_dcinput_r, R.id.tv_workbench_month_sell_sale, R.id.tv_workbench_today_sell_sale,
				R.id.tv_workbench_today_labour_sale, R.id.rt_moneyinput_r};
		String[] captions = {"本月提成", "本月销售提成", "今日销售提成", "今日手工提成", "美丽宝余额"};
		for (int i = 0; i < figures.length; i++) {
			View figure = main.findViewById(R.id.ll_workbench_root).findViewById(figures[i]);
			android.view.ViewGroup box = (android.view.ViewGroup) figure.getParent();
			// The caption is the figure's previous sibling. If that sibling is a group, its first
			// child holds the caption text.
			View above = box.getChildAt(box.indexOfChild(figure) - 1);
			TextView caption = (TextView) (above instanceof TextView ? above : ((android.view.ViewGroup) above).getChildAt(0));
			// The caption is passed as the assert message, so a failure names which figure lacks
			// its label.
			assertTrue(captions[i], caption.isShown() && captions[i].equals(caption.getText().toString()));
		}
	}

	/**
	 * 员工 → 添加 的员工 (她): 工作台读她店铺的名字, 侧滑菜单读店铺编号; 店长给她提成的开单付清后, 本月提成 (各行之和),
	 * 本月和今日的销售提成 (产品那行) 和今日手工提成 (护理那行).
	 */
	@Test
	public void staffWorkbenchReadsHerShopAndHerCommissions() throws Exception {
		// Her bill has a care line worth 12 commission and a product line worth 8, so the expected
		// figures are 20 for the month (12 + 8), 8 for month and today sales, and 12 for today's
		// hand work.
		herBillPaid("8150", "13800008150", "13800008151");
		MainActivity main = staffWorkbench();
		assertTrue(ShopSession.waitFor(() -> "雅颜坊".equals(text(main, R.id.tv_shop_name)) && "20".equals(text(main, R.id.rt_dcinput_r))
				&& "8".equals(text(main, R.id.tv_workbench_month_sell_sale)) && "8".equals(text(main, R.id.tv_workbench_today_sell_sale))
				&& "12".equals(text(main, R.id.tv_workbench_today_labour_sale))));
		// Tapping the shop photo opens her side drawer.
		main.findViewById(R.id.ll_workbench_root).findViewById(R.id.iv_shop_photo).performClick(); // her drawer
		View drawer = main.findViewById(R.id.rv_drawer_main);
		// drawn is called on every poll because the drawer only slides while the window is drawn.
		// 815001 is the shop id 8150 with "01" appended, as herBillPaid stores shop_sid.
		assertTrue(ShopSession.waitFor(() -> drawn(main) && main.isLefeMenuOpen() && ShopSession.shows(drawer, "雅颜坊")
				&& ShopSession.shows(drawer, "店铺编号: 815001")));
	}

	/**
	 * A shop of its own (雅颜坊, 店铺编号 815001) whose keeper adds her under 员工 → 添加 (底薪 3000, 劳动提成 总额分段: 5%
	 * up to 5000), bills a care she did (12 commission, 100 hand-work results) and a product she sold (8, 80 sales results),
	 * as 开单 posts each line's staff, and settles it in cash; then she logs in.
	 */
	public static void herBillPaid(String shop, String keeper, String mobile) throws Exception {
		// Role 3 logs the keeper into the given shop, so the staff and the bill below belong to
		// it.
		ShopSession.login(keeper, shop, 3);
		Map<String, Object> record = new HashMap<String, Object>();
		record.put("shop_id", shop);
		// shop_sid is the shop id followed by "01": for 8150 it is 815001, the number her drawer
		// shows.
		record.put("shop_sid", shop + "01");
		record.put("shop_name", "雅颜坊");
		TestApp.server.put("shop", record, null);
		StaffBean her = StaffRecordAddTest.tiered("林小雨", mobile);
		her.setBase_salary(3000);
		StaffRecordAddTest.saveStaff(her);
		// Her staff_id is read back from the stored staff row by her mobile, for use in each
		// line's staff entry.
		int herId = Integer.parseInt(String.valueOf(ShopKeeper.record("staff", "staff_mobile", mobile).get("staff_id")));
		// In line, the second argument is 0 for a care and 1 for a product, as the
		// workbench-takings test's lines show. This care costs 100 for one unit.
		NetOrderItem care = CompoundOrderPayWaitTest.line(ShopKeeper.put("massage", "massage_name", "玉肌护理", "massage_price", 100).get("massage_id"), 0, 100, 1, 0, null);
		// Her entry on the care: 12 commission, 100 hand-work result, 0 sales result.
		care.setOrder_exs(exs(herId, 12, 100, 0));
		NetOrderItem product = CompoundOrderPayWaitTest.line(ShopKeeper.put("product", "product_name", "玫瑰纯露", "product_price", 80).get("product_id"), 1, 80, 1, 0, null);
		// Her entry on the product: 8 commission, no hand work, 80 sales result.
		product.setOrder_exs(exs(herId, 8, 0, 80));
		CompoundOrderPayWaitTest.paidInCash(CompoundOrderPayWaitTest.bill(0, 0, care, product));
		// Logs her in with role 1 last, so the next screen opens as her workbench rather than the
		// keeper's.
		ShopSession.login(mobile, shop, 1);
	}

	/** A line's staff as 开单 posts them (PriceCardCost.computeOrder): her commission and her hand-work and sales results. */
	private static String exs(int staff, float cut, float labour, float sell) {
		// A single OrderExModel with specify_flag 0 and a fixed role name, serialized by Gson as a
		// one-element JSON array string.
		OrderExModel ex = new OrderExModel();
		ex.setStaff_id(staff);
		ex.setStaff_name("林小雨");
		ex.setPay_cut(cut);
		ex.setLabour_result(labour);
		ex.setSell_result(sell);
		ex.setSpecify_flag(0);
		ex.setRole_name("经手员工");
		return new com.google.gson.Gson().toJson(Arrays.asList(ex));
	}

	/** A staff record of the user (is_boss 1 the keeper) with this shop_sid, stored under the shop. */
	private static void staff(String user, String name, Object sid, int boss, String shop) {
		Map<String, Object> staff = new HashMap<String, Object>();
		staff.put("user_id", user);
		staff.put("staff_name", name);
		staff.put("shop_sid", sid);
		staff.put("is_boss", boss);
		TestApp.server.put("staff", staff, shop);
	}

	/** A single order of the shop as the single-cost page posts it (/custom/single/consumption), paid by this way. */
	public static void order(String money, int way) {
		// Uses the logged-in session's shop and staff. The customer 501 and item 31 are fixed, and
		// item_flag 0 marks the item as a care.
		UserDataUtils usr = UserDataUtils.getInstance();
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", usr.getShop_id());
		par.put("custom_id", 501);
		par.put("item_flag", 0);
		par.put("item_id", 31);
		par.put("num", 1);
		par.put("order_way", way);
		// pre_money and price are the same amount, so no discount applies.
		par.put("pre_money", money);
		par.put("price", money);
		par.put("staff_id", usr.getstaff_id());
		// The response is not read. Whether the order counts as takings depends on order_way: cash
		// is settled at once, while the Alipay one stays unpaid.
		Utils.post(ConstUrl.get("/custom/single/consumption", 6), par, usr.getAccess_token());
	}

	/** 充值 as StaffSaveCard posts it (/custom/card/stored: stored_price the money with its gift, paid by WeChat), then paid (the test's own payment call). */
	private static void recharge(int customId, int cardId, float price, float gift) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("card_id", cardId);
		// stored_price is price plus gift as a float string; for 1000 and 200 it is "1200.0". Only
		// price counts as takings.
		par.put("stored_price", "" + (price + gift));
		par.put("price", price);
		par.put("custom_id", customId);
		par.put("order_way", ConstPayWay.PAY_WAY_WECHAT);
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
		Response r = Utils.post(ConstUrl.get("/custom/card/stored", 6), par, UserDataUtils.getInstance().getAccess_token());
		// The WeChat recharge becomes paid only through this call, using the order_num from the
		// response.
		TestApp.server.markPaid(net.duohuo.dhroid.net.JSONUtil.getString(r.jSONObj(), "order_num"));
	}

	/**
	 * 工作台的本月/今日营业额 = 财务报表的本月收入 (其折线里今天的一点) 及其各项: 店里已付的订单 (现金当场付清, 支付宝的未付不算),
	 * 开单按其各行 (单价 × 数量), 开卡按卡价, 充值按实付 (不含赠送); 今日开卡数; 今日耗卡 = 报表耗卡页的储值卡消耗.
	 */
	@Test
	public void workbenchTakingsAreTheReportsIncome() throws Exception {
		String user = ShopSession.login("13800008102", "8102", 3); // a shop of its own: only these orders
		Map<String, Object> shop = new HashMap<String, Object>();
		shop.put("shop_id", "8102");
		shop.put("shop_name", "悦容坊");
		TestApp.server.put("shop", shop, null);
		staff(user, "店长", "8102", 1, "8102");
		// Cash orders of 100 and 50.5 count toward the total of 150.5.
		order("100", ConstPayWay.PAY_WAY_CASH);
		order("50.5", ConstPayWay.PAY_WAY_CASH);
		// The Alipay order is never paid, so its 999 adds nothing.
		order("999", ConstPayWay.PAY_WAY_ALIPAY);
		int custom = CardOrders.addCustomer("周敏", "13900008102");
		// The care line is 134 × 2 = 268 and the product line is 99, so the bill totals 367.
		CompoundOrderPayWaitTest.paidInCash(CompoundOrderPayWaitTest.bill(custom, 0, // 开单: a care twice and a product, 367
				CompoundOrderPayWaitTest.line(31, 0, 134f, 2, 0, null), CompoundOrderPayWaitTest.line(32, 1, 99f, 1, 0, null)));
		int card = CardOrders.openCard(custom, "储值卡", 1, 500f, 500f, null, 31, "面部护理", 10); // paid in cash
		// The recharge adds its price of 1000; the 200 gift is not counted.
		recharge(custom, card, 1000f, 200f);
		CardOrders.complete(CardOrders.consume(custom, card, 31, 1, 241.2f, 241.2f, null)); // 耗卡: no takings

		opened = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		MainActivity main = opened.get();
		// 150.5 + 367 + 500 + 1000 = 2017.5. Month and day agree because every order is today's.
		// +1 is the one card opened, and 241.2 is the stored-value card consumption.
		assertTrue(ShopSession.waitFor(() -> "2017.5".equals(text(main, R.id.tv_month_input))
				&& "2017.5".equals(text(main, R.id.tv_day_input)) && "+1".equals(text(main, R.id.tv_workbench_today_add_card))
				&& "241.2".equals(text(main, R.id.tv_cardCost))));

		StaffFinanceReport report = Robolectric.buildActivity(StaffFinanceReport.class).setup().get(); // on its income tab
		// The report splits the month figure into an integer part "2017" and a fraction ".5".
		assertTrue(ShopSession.waitFor(() -> "2017".equals(((TextView) report.findViewById(R.id.rt_moninput_l)).getText().toString())));
		assertEquals(".5", ((TextView) report.findViewById(R.id.rt_moninput_r)).getText().toString());
		// The single-consumption row is 150.5 + 268 = 418.50, and the product row is 99. The four
		// rows together make the same 2017.5.
		String[] kinds = {"418.50", "99.00", "500.00", "1000.00"}; // 单次消费, 购买产品, 开卡, 充值
		int[] rows = {R.id.tv_firstcost, R.id.tv_buygoods, R.id.tv_opencard, R.id.tv_save};
		for (int k = 0; k < rows.length; k++) {
			assertEquals(kinds[k], ((TextView) report.findViewById(rows[k])).getText().toString());
		}
		LineChart chart = (LineChart) report.findViewById(R.id.vp_chart).findViewById(R.id.linechart); // the income by day
		assertTrue(ShopSession.waitFor(() -> chart.getData() != null));
		List<Entry> days = chart.getData().getDataSets().get(0).getEntries();
		// The chart holds one entry per day of the month so far, so today's point is the last, at
		// index today - 1.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		assertEquals(today, days.size());
		assertEquals(2017.5f, days.get(today - 1).getVal(), 0.001f);
		report.findViewById(R.id.ly_card_cost).performClick(); // 耗卡: the stored-value card's share of it
		// 100% because the stored-value card is the only card consumed.
		assertEquals("100%", ((TextView) report.findViewById(R.id.tv_savecard_cost_percent)).getText().toString());
		assertEquals(View.VISIBLE, report.findViewById(R.id.piechart).getVisibility());
	}

	/**
	 * 到期的店: 工作台从员工信息和版本信息读到店的期限, 弹出它自己的到期框 (切换店铺、退出); 别的请求仍答到期 (9).
	 * 切换店铺列出店长的另一家 (未到期的) 店, 选它就在它的工作台上, 不再弹到期框; 到期的店的请求仍答到期.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the dialog's real pixels
	public void keeperOfAnExpiredShopSeesTheWorkbenchsExpiredDialog() throws Exception {
		String user = ShopSession.login("13800008104", "8104", 3);
		// One keeper of two shops: 8104 expires, while 8105, with no expire_date, does not.
		for (String id : new String[] {"8104", "8105"}) {
			Map<String, Object> shop = new HashMap<String, Object>();
			shop.put("shop_id", id);
			shop.put("shop_name", id.equals("8104") ? "旧时光" : "新时光");
			if (id.equals("8104")) {
				shop.put("expire_date", "2000-01-01 00:00:00");
			}
			TestApp.server.put("shop", shop, null);
			Map<String, Object> staff = new HashMap<String, Object>();
			staff.put("user_id", user);
			staff.put("staff_name", "店长");
			staff.put("shop_name", shop.get("shop_name"));
			staff.put("shop_sid", id);
			staff.put("is_boss", 1);
			TestApp.server.put("staff", staff, id);
		}

		opened = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		// The workbench's own box must appear; expiredDialog matches it by its 切换店铺 button.
		assertTrue(ShopSession.waitFor(() -> expiredDialog() != null));
		assertEquals(View.VISIBLE, expiredDialog().findViewById(R.id.btn_dialog_shop_overdue_login).getVisibility()); // 退出
		for (int sentence : new int[] {R.id.tv_dialog_shop_overdue_day, R.id.tv_dialog_shop_overdue_detail}) { // they read on its box
			DialogWord.reads(expiredDialog(), (TextView) expiredDialog().findViewById(sentence));
		}
		// The staff info still loads for the expired shop, so no 获取员工信息失败 toast appears.
		assertFalse("获取员工信息失败".equals(ShadowToast.getTextOfLatestToast()));
		// A direct call as the expired shop is still refused with code 9.
		Response month = Utils.post(ConstUrl.get("/finance/month", 6), UserDataUtils.getPar(), UserDataUtils.getInstance().getAccess_token());
		assertEquals(9, month.code);

		Dialog expired = expiredDialog();
		expired.findViewById(R.id.btn_dialog_shop_overdue_confirm).performClick();
		StaffMyShopList list = Robolectric.buildActivity(StaffMyShopList.class,
				ScreenClicks.next(opened.get(), StaffMyShopList.class)).setup().get();
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(list.getWindow().getDecorView(), "新时光")));
		assertTrue(ShopSession.clickRow(list.getWindow().getDecorView(), "新时光"));
		Intent picked = ScreenClicks.next(list, MainActivity.class);
		// The picked intent clears the top, so the old screen is destroyed before the new one is
		// built.
		closeMain(); // CLEAR_TOP: the main screen starts anew
		// Counts the overdue dialogs shown so far. After the switch, that count must not grow, not
		// even by one that a refused call would raise.
		long overdue = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ShopOverdueDialog).count();
		opened = Robolectric.buildActivity(MainActivity.class, picked).setup();
		MainActivity main = opened.get();
		// Const.isOverdue is a static flag that must be cleared once the unexpired shop loads.
		assertTrue(ShopSession.waitFor(() -> "新时光".equals(text(main, R.id.tv_shop_name)) && !Const.isOverdue));
		assertNull(expiredDialog());
		assertEquals(overdue, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ShopOverdueDialog).count()); // nor a refused call's 系统已到期
		Map<String, Object> old = UserDataUtils.getPar(); // the expired shop's calls stay refused
		// Putting the old shop id back into fresh parameters shows that the switch did not lift
		// the refusal for that shop.
		old.put("shop_id", "8104");
		assertEquals(9, Utils.post(ConstUrl.get("/finance/month", 6), old, UserDataUtils.getInstance().getAccess_token()).code);
	}

	/** 到期框的 重新登录 (退出当前帐号, 不再有用户): 登录页的 注册新帐号 用新帐号注册, 如刚启动时那样进入 完善资料. */
	@Test
	public void expiredShopsReloginRegistersANewAccount() throws Exception {
		String user = ShopSession.login("13800008414", "8414", 3);
		Map<String, Object> shop = new HashMap<String, Object>();
		shop.put("shop_id", "8414");
		shop.put("expire_date", "2000-01-01 00:00:00");
		TestApp.server.put("shop", shop, null);
		staff(user, "店长", "8414", 1, "8414");
		opened = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		assertTrue(ShopSession.waitFor(() -> expiredDialog() != null));
		// The same button reads 退出 in the previous test. Here it starts the logout confirmation.
		expiredDialog().findViewById(R.id.btn_dialog_shop_overdue_login).performClick(); // 重新登录
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出当前帐号？")));
		ScreenClicks.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, ScreenClicks.next(opened.get(), LoginActivity.class)).setup().get();
		ScreenClicks.clickText(login, "注册新帐号");
		String phone = "13800008415";
		// fill enters the phone, the name and the password on the registration screen.
		RegActivity reg = RegActivityTest.fill(Robolectric.buildActivity(RegActivity.class, ScreenClicks.next(login, RegActivity.class)).setup().get(),
				phone, "新人8415", "abc12345");
		reg.findViewById(R.id.getSer).performClick();
		// The test server records the SMS code it sent to this phone, and it is typed in next.
		assertTrue(ShopSession.waitFor(() -> TestApp.server.lastSmsCode(phone) != null));
		((TextView) reg.findViewById(R.id.ed_ser)).setText(TestApp.server.lastSmsCode(phone));
		reg.findViewById(R.id.tv_my_btnname).performClick(); // 注册
		// The poll ends on whichever comes first: an activity queued by registration, or that
		// toast. ScreenClicks.next then requires the queued activity to be RegExActivity.
		assertTrue(ShopSession.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null
				|| "getAccess_token==null".equals(ShadowToast.getTextOfLatestToast())));
		ScreenClicks.next(reg, RegExActivity.class); // 完善资料
	}

	/** The workbench's own expired dialog (its confirm switches shops), when it is shown. */
	private static Dialog expiredDialog() {
		// Returns the first shown ShopOverdueDialog whose confirm button reads 切换店铺, or null. The
		// button text separates the workbench's box from other overdue dialogs.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ShopOverdueDialog && d.isShowing()
					&& "切换店铺".equals(((TextView) d.findViewById(R.id.btn_dialog_shop_overdue_confirm)).getText().toString())) {
				return d;
			}
		}
		return null;
	}

	/** 工作台的营销入口: 打开本店的活动列表页 (店铺和员工取自主页载入的员工信息); 音量键不关掉它. */
	@Test
	public void marketingOpensTheShopsActivityList() throws Exception {
		String user = ShopSession.loginKeeper("13800005501");
		// The staff record's shop_sid is 880, while the session's shop id stays the same. The URL
		// below carries both values.
		staff(user, "店长", 880, 1, ShopSession.SHOP_ID);
		opened = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		MainActivity main = opened.get();
		assertTrue(ShopSession.waitFor(() -> main.findViewById(R.id.ly_marketing) != null
				&& StaffInfoUtil1.getInstance().getStaffInfoBean() != null));
		main.findViewById(R.id.ly_marketing).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		MarketingActivity m = Robolectric.buildActivity(MarketingActivity.class, next).setup().get();
		String url = shadowOf((WebView) m.findViewById(R.id.webView)).getLastLoadedUrl();
		// Checks the path under shop_sid 880 and the query string with its doubled ampersands, as
		// the page builds it.
		assertTrue(url, url.contains("/shop/880/app_client/activity/type_list?access_token="
				+ UserDataUtils.getInstance().getAccess_token() + "&&user_id=" + user + "&&user_type=3&&shop_id=51&&shop_sid=880&&"));
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// A volume key must leave the page open.
		assertFalse(m.isFinishing());
	}

	/** 更多 菜单: 七行都在弹窗给的高度内, 各自的字整行显示, 点了关上菜单, 打开自己的页面 (签到是签到框). */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text heights and widths
	public void cornerMenuRowsShowWholeAndOpenTheirScreens() throws Exception {
		ShopSession.loginKeeper("13946005732");
		opened = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		MainActivity main = opened.get();
		assertTrue(ShopSession.waitFor(() -> main.findViewById(R.id.layout_ship) != null));
		// rows and screens are parallel arrays. A null screen marks the sign-in row, which shows a
		// dialog instead of starting a screen.
		int[] rows = {R.id.layout_saoyisao, R.id.layout_charge_off, R.id.layout_qrcode_charge_off, R.id.layout_addpost,
				R.id.layout_singout, R.id.layout_log, R.id.layout_app_qr};
		Class<?>[] screens = {com.zxing.android.CaptureActivity.class, cn.oblevio.shop.activity.subscribe.ChargeOffActivity.class,
				QRChargeOffActivity.class, cn.oblevio.shop.activity.beautycircle.PostAdd.class, null,
				cn.oblevio.shop.activity.others.StaffShopLogWall.class, cn.oblevio.shop.activity.mine.ShareAppQrActivity.class};
		for (int i = 0; i < rows.length; i++) {
			// The menu is opened anew each round because a row's click closes it.
			main.findViewById(R.id.layout_ship).performClick();
			// Runs pending main-looper work so the popup is shown before it is fetched.
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			View menu = popup.getContentView();
			TextView row = menu.findViewById(rows[i]);
			String word = row.getText().toString();
			// A row passes when it is shown, sits inside the popup's height, takes one line, and
			// its text layout fits within the padding both in height and width.
			assertTrue(word, row.isShown() && row.getBottom() <= menu.getHeight() && row.getLineCount() == 1
					&& row.getLayout().getHeight() <= row.getHeight() - row.getPaddingTop() - row.getPaddingBottom()
					&& row.getLayout().getLineWidth(0) <= row.getWidth() - row.getPaddingLeft() - row.getPaddingRight());
			// The dialog count before the click is kept, so a newly shown sign-in dialog can be
			// detected.
			int dialogs = ShadowDialog.getShownDialogs().size();
			row.performClick();
			assertFalse(popup.isShowing());
			if (screens[i] == null) {
				assertTrue(ShopSession.waitFor(() -> ShadowDialog.getShownDialogs().size() > dialogs)); // 签到框
				// The sign-in dialog is dismissed before the menu is opened again.
				ShadowDialog.getLatestDialog().dismiss();
			} else {
				ScreenClicks.next(main, screens[i]);
			}
		}
	}

	/** 扫一扫: 商品的条形码只提示认不出; 店铺码里 shop_id 后面还有一个带数字的参数时, 加入的是 shop_id 的店. */
	@Test
	public void scanJoinsTheShopItsCodeNames() throws Exception {
		String user = ShopSession.loginKeeper("13946005741");
		opened = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		MainActivity main = opened.get();
		assertTrue(ShopSession.waitFor(() -> main.findViewById(R.id.layout_ship) != null));
		// A plain digit string rather than a shop link must only toast that the code is
		// unrecognized.
		scan(main, "6901234567892");
		assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
		// The shop link has another numeric parameter after shop_id; the join must still use 8821.
		scan(main, ShopSession.base() + "/shop/home?shop_id=8821&v=2");
		assertTrue(ShopSession.waitFor(() -> MineSupport.find("shop.join", "user_id", user) != null));
		assertEquals("8821", String.valueOf(MineSupport.find("shop.join", "user_id", user).get("shop_id")));
	}

	/** Scans the code with the 更多 menu's 扫一扫. */
	private static void scan(MainActivity main, String code) {
		// The result is set before the capture screen is built, so its setup delivers this code.
		com.zxing.android.CaptureActivity.setScanResult(code);
		main.findViewById(R.id.layout_ship).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.layout_saoyisao).performClick();
		// Building the capture screen from the intent the menu started is what hands the code back
		// to the main screen.
		Robolectric.buildActivity(com.zxing.android.CaptureActivity.class,
				ScreenClicks.next(main, com.zxing.android.CaptureActivity.class)).setup();
	}

	/** 侧滑菜单: 店长手指点工作台店铺头像上的 "菜单" 打开它, 每一行打开自己的页面; 店铺介绍显示还没有信用的本店. */
	@Test
	@Config(qualifiers = "w320dp-h470dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawerRowsOpenTheirScreens() throws Exception {
		String user = ShopSession.loginKeeper("13800000133");
		Map<String, Object> shop = new HashMap<String, Object>(); // as the start command's -Dlogin shop: no shop_credit
		shop.put("shop_id", ShopSession.SHOP_ID);
		shop.put("shop_name", "店铺" + ShopSession.SHOP_ID);
		TestApp.server.put("shop", shop, null);
		staff(user, "店长", ShopSession.SHOP_ID, 1, ShopSession.SHOP_ID);
		opened = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		MainActivity main = opened.get();
		View drawer = main.findViewById(R.id.rv_drawer_main);
		// 店长的菜单: 头 + 四行, 取到员工和身份信息后才填
		assertTrue(ShopSession.waitFor(() -> main.findViewById(R.id.iv_shop_photo) != null
				&& ((RecyclerView) drawer).getAdapter().getItemCount() == 5));
		ShopKeeper.settle(); // the new-customer count has picked the first tab (商城 when there are none)
		main.findViewById(R.id.ly_home).performClick(); // 工作台 tab
		View photo = main.findViewById(R.id.ll_workbench_root).findViewById(R.id.iv_shop_photo);
		assertTrue(ShopSession.waitFor(() -> photo.isShown()));
		// rows and screens are parallel arrays: the row at index i must start the screen at index
		// i.
		String[] rows = {"二维码", "切换店铺", "店铺介绍", "设置"};
		Class<?>[] screens = {ShopWechatPublicNumber.class, StaffMyShopList.class, ShopHomeActivity.class,
				ShopSettingActivity.class};
		Screenshots.save(main, "workbench_keeper");
		for (int i = 0; i < rows.length; i++) {
			// The drawer is opened anew each round because picking a row closes it.
			PictureWord.tap(photo, "菜单");
			String row = rows[i];
			assertTrue(ShopSession.waitFor(() -> drawn(main) && main.isLefeMenuOpen() && ScreenClicks.find(drawer, row) != null));
			ScreenClicks.clickText(drawer, row);
			Intent started = ScreenClicks.next(main, screens[i]);
			// The drawer must close after a row is picked; drawn lets it slide closed.
			assertTrue(ShopSession.waitFor(() -> drawn(main) && !main.isLefeMenuOpen()));
			if (screens[i] == ShopHomeActivity.class) {
				ShopHomeActivity home = Robolectric.buildActivity(ShopHomeActivity.class, started).setup().get();
				// The shop page's content is the parent of its join button, and it becomes visible
				// once all its sections have answered.
				View content = (View) home.findViewByIdNew(R.id.ly_join_shop).getParent(); // shown once all its sections answered
				assertTrue(ShopSession.waitFor(() -> content.getVisibility() == View.VISIBLE));
			}
		}
	}

	/** Draws the window once: a drawer or a pager slides on draw (computeScroll), which the test host does not do by itself. */
	public static boolean drawn(Activity main) {
		// Draws the decor view once and always returns true, so it can sit inside a waitFor
		// condition and draw on every poll.
		Screenshots.shot(main.getWindow().getDecorView());
		return true;
	}
}
