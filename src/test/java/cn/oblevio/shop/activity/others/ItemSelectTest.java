/*
 * Drives the shop app's item-picking screens under Robolectric and checks what each one hands on:
 * the price and commission extras sent to the single-cost screens, the per-row counters and footer
 * tips, the ten-item cap, and the orders that SingleCost submits. Each test seeds its shop's items
 * through TestApp.server. It builds every screen by hand from the intent the previous screen
 * started, taken with ScreenClicks.next or a shadow's started-activity queue, and feeds results
 * back with receiveResult. A customer for the record-adding flow is parked with
 * ActivityParamUtils.putParam and has to be removed from tmpParam afterwards. The row helper is
 * shared with OpenCardTest.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.Screenshots;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.entity.CustomEntity;
import cn.oblevio.shop.utils.ActivityParamUtils;
import cn.oblevio.shop.utils.StaffInfoUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ItemSelectTest {

	/**
	 * Seeds one service item for the shop in TestApp.server, keyed by the shop id as text, with
	 * massage_time fixed at 60. In singleCostItemCarriesItsCommission, drawType 1 with percentage
	 * 10 on a price of 200 comes through as a commission of 20. drawType 0 with 15 on a price of
	 * 100 comes through as 15.
	 */
	static void massage(int shopId, String name, int price, int drawType, int percentage) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("massage_name", name);
		m.put("massage_price", price);
		m.put("massage_time", 60);
		m.put("item_draw_type", drawType);
		m.put("item_percentage", percentage);
		TestApp.server.put("massage", m, String.valueOf(shopId));
	}

	/** The list row (after the header rows) that shows this item name. */
	static View row(ListView list, String name) {
		// Matches on R.id.tv_name, the name view that item rows carry.
		return row(list, R.id.tv_name, name);
	}

	/** The list row (after the header rows) whose TextView textId shows this text. */
	static View row(ListView list, int textId, String name) {
		// Only adapter positions between the header views and the footer views are checked.
		// getView is called with a null convertView, so a row view is produced on each call
		// instead of being reused. For that reason callers look the row up again after the list
		// changes rather than keeping an old reference.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			// Every data row must hold a TextView under textId, because the lookup is cast and
			// dereferenced without a null check. The first row whose text equals name exactly is
			// returned.
			if (name.equals(((TextView) v.findViewById(textId)).getText().toString())) {
				return v;
			}
		}
		// null when no data row matches yet, which is the case the callers' await conditions test
		// for.
		return null;
	}

	/**
	 * 新添记录的 "单次消费" for a customer chosen as 新添记录 stores her (the caller removes her param): the care added in
	 * StaffItemSelect2 and confirmed, on SingleCost.
	 */
	private static SingleCost billed(int shopId, int customId, String name, String mobile, String care) throws Exception {
		// Builds the customer as the record-adding screen would store her and parks her in
		// ActivityParamUtils for the screens that follow. She stays parked until the caller
		// removes her from tmpParam.
		CustomEntity entity = new CustomEntity();
		entity.setCustom_id(customId);
		entity.setCustom_name(name);
		entity.setCustom_mobile(mobile);
		ActivityParamUtils.putParam(entity);
		Activity caller = ScreenClicks.caller();
		// Mode 1 with three null arguments is the same launch that bill and
		// itemAddedFromSearchComesBackSelected use. ScreenClicks.next then takes back the started
		// intent, and the activity is built from it.
		StaffItemSelect2.startActivity(caller, shopId, 1, null, null, null);
		StaffItemSelect2 sel = Robolectric.buildActivity(StaffItemSelect2.class, ScreenClicks.next(caller, StaffItemSelect2.class)).setup().get();
		ListView list = (ListView) sel.findViewById(R.id.lv_item);
		// The item list fills in after setup, so the test waits for the care's row before tapping
		// that row's add picture once.
		await(() -> row(list, care) != null);
		row(list, care).findViewById(R.id.iv_add).performClick();
		sel.findViewById(R.id.btn_ok).performClick();
		SingleCost cost = Robolectric.buildActivity(SingleCost.class, ScreenClicks.next(sel, SingleCost.class)).setup().get();
		// Called before returning, as after most screen launches in these tests, so callers
		// receive SingleCost after its queued work has run.
		ShopKeeper.settle();
		return cost;
	}

	/** 新添记录 → 单次消费 for the customer: each care taken once in StaffItemSelect2, SingleCost submits; the detail screen it opens. */
	static Intent bill(int shopId, Map<String, Object> customer, String... cares) throws Exception {
		CustomEntity entity = new CustomEntity(); // 新添记录选中顾客时存下的那样
		// custom_id can come back as any type in the record map, so it goes through String.valueOf
		// and parseInt. For example, an Integer 42 and a String "42" both give 42.
		entity.setCustom_id(Integer.parseInt(String.valueOf(customer.get("custom_id"))));
		entity.setCustom_name(String.valueOf(customer.get("custom_name")));
		entity.setCustom_mobile(String.valueOf(customer.get("custom_mobile")));
		ActivityParamUtils.putParam(entity);
		// The finally block removes the parked customer even when a wait or a click fails, so the
		// next test does not start with her already chosen.
		try {
			Activity caller = ScreenClicks.caller();
			StaffItemSelect2.startActivity(caller, shopId, 1, null, null, null);
			StaffItemSelect2 sel = Robolectric.buildActivity(StaffItemSelect2.class, ScreenClicks.next(caller, StaffItemSelect2.class)).setup().get();
			ListView list = (ListView) sel.findViewById(R.id.lv_item);
			// Each care in cares is added in the order given, with one tap on its add picture.
			// Every name must appear as a row, or the wait never succeeds.
			for (String care : cares) {
				await(() -> row(list, care) != null);
				row(list, care).findViewById(R.id.iv_add).performClick();
			}
			sel.findViewById(R.id.btn_ok).performClick();
			SingleCost cost = Robolectric.buildActivity(SingleCost.class, ScreenClicks.next(sel, SingleCost.class)).setup().get();
			ShopKeeper.settle();
			// Submit is pressed only after SingleCost shows the customer's name, so the order goes
			// out with the customer loaded.
			await(() -> ShopKeeper.shows(cost, entity.getCustom_name()));
			cost.findViewById(R.id.submit).performClick();
			// Waits for SingleCost to start the next screen. It then returns the
			// CompoundOrderDetailActivity intent found by ScreenClicks.next without building that
			// activity, so callers can read MAIN_ORDER_ID or build the screen themselves.
			await(() -> shadowOf(cost).peekNextStartedActivity() != null);
			return ScreenClicks.next(cost, CompoundOrderDetailActivity.class);
		} finally {
			ActivityParamUtils.tmpParam.remove(CustomEntity.class.getSimpleName());
		}
	}

	/** 删掉测试加的项目 (经 app 的删除接口), 本店项目列表还给别的测试. */
	static void dropMassage(String... names) {
		// Each name is looked up by massage_name and deleted by its massage_id. record returns
		// null for an unknown name, and the .get that follows would then throw, so every name
		// passed must have been seeded.
		for (String n : names) {
			ShopKeeper.delete("/massage/delete", "massage_id", ShopKeeper.record("massage", "massage_name", n).get("massage_id"));
		}
	}

	@Test
	public void singleCostItemCarriesItsCommission() throws Exception {
		// loginStaff returns the shop id that the seeded items and the picker intent are both
		// keyed by.
		int shopId = ScreenClicks.loginStaff();
		massage(shopId, "精油开背", 200, 1, 10); // 提成按售价的 10%
		massage(shopId, "足疗", 100, 0, 15); // 固定提成 15 元
		// The picker is built directly from an intent carrying SHOP_ID, with no caller screen
		// before it.
		StaffItemSel4SingleCost sel = Robolectric.buildActivity(StaffItemSel4SingleCost.class,
				new Intent().putExtra("SHOP_ID", shopId)).setup().get();
		ListView list = sel.getListView();
		await(() -> row(list, "足疗") != null);
		row(list, "精油开背").performClick();
		// Tapping a row starts StaffSingleCost with float extras. For 精油开背 these are the price of
		// 200 and a commission of 10% of 200, which is 20.
		Intent next = shadowOf(sel).getNextStartedActivity();
		assertEquals(StaffSingleCost.class.getName(), next.getComponent().getClassName());
		assertEquals(200f, next.getFloatExtra(StaffItemSel4SingleCost.MONEY_TOTAL_PRICE, 0), 0.001);
		assertEquals(20f, next.getFloatExtra(StaffItemSel4SingleCost.MONEY_PERCENTAGE_PRICE, 0), 0.001);
		row(list, "足疗").performClick();
		// The earlier call to getNextStartedActivity took the first intent off the queue, so this
		// call reads the one started by the second tap: the fixed commission of 15 on a price of
		// 100.
		assertEquals(15f, shadowOf(sel).getNextStartedActivity().getFloatExtra(StaffItemSel4SingleCost.MONEY_PERCENTAGE_PRICE, 0), 0.001);
	}

	/**
	 * On the screen's row of this name a finger on + and − (each read whole on its picture) counts 0 → 1 → 2 → 1 → 0; − and its word go
	 * at 0 and the footer tip (tipFormat of the count, 已选项目0个 at 0) follows. The screen is saved as shot at 2.
	 */
	static void countByFinger(Activity screen, String name, String tipFormat, String shot) throws Exception {
		countByFinger(screen, name, tipFormat, "已选项目0个", shot);
	}

	/** As above, where the footer tip reads zeroTip at 0. */
	static void countByFinger(Activity screen, String name, String tipFormat, String zeroTip, String shot) throws Exception {
		TextView tip = (TextView) screen.findViewById(R.id.tv_count_tip);
		Supplier<View> row = () -> shownRow(screen, name);
		// counts holds the expected count after each of the four taps. Taps 0 and 1 use iv_add,
		// and taps 2 and 3 use iv_minus, giving 1, 2, 1, 0.
		int[] counts = {1, 2, 1, 0};
		for (int i = 0; i < counts.length; i++) {
			int pic = i < 2 ? R.id.iv_add : R.id.iv_minus;
			// sum is the tip expected after the tap. It is tipFormat filled with the count, so
			// 已选产品%d件 with 2 gives 已选产品2件, or zeroTip once the count is back to 0.
			String count = String.valueOf(counts[i]), sum = counts[i] > 0 ? String.format(tipFormat, counts[i]) : zeroTip;
			// The row comes from the supplier on every check instead of being kept, so each check
			// reads the row now shown. The picture must be shown, not merely present, before it is
			// tapped.
			await(() -> row.get() != null && row.get().findViewById(pic).isShown());
			// i == 2 is the moment just before the first minus tap, when the row counts 2, so the
			// screenshot shows both + and − next to a count of 2.
			if (i == 2) {
				Screenshots.save(screen, shot);
			}
			// The minus word is the Unicode minus sign, not a hyphen, and PictureWord.tap is given
			// the word expected on the picture.
			PictureWord.tap(row.get().findViewById(pic), pic == R.id.iv_add ? "+" : "−");
			await(() -> count.equals(((TextView) row.get().findViewById(R.id.tv_count)).getText().toString()) && sum.equals(tip.getText().toString()));
		}
		// After the last tap the minus picture must be hidden, and no − word may show anywhere in
		// the row.
		await(() -> !row.get().findViewById(R.id.iv_minus).isShown() && !ShopSession.shows(row.get(), "−"));
	}

	/** The shown row (the one holding + and −) of this name on the screen, or null. */
	static View shownRow(Activity screen, String name) {
		// Finds the view showing name anywhere in the window, then climbs parents until one
		// contains an iv_add. That ancestor is the row owning both + and −. The result is null
		// when the name is not shown at all.
		View v = ScreenClicks.find(screen.getWindow().getDecorView(), name);
		while (v != null && v.findViewById(R.id.iv_add) == null) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** 项目, 产品 and 附加费 rows at 320 and 360 dp: + and − read their words on their pictures and a finger counts with them. */
	@Test
	@Config(qualifiers = "w320dp-h470dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void rowsCountedByFingerOnPlusAndMinus() throws Exception {
		ShopSession.login("13947000404", "9474", 3); // a shop of its own: one care, one product, one surcharge
		// Shop id 9474 is the same as the login's second argument, so the seeded care, product and
		// surcharge belong to the logged-in shop.
		massage(9474, "热石理疗", 168, 0, 0);
		TestApp.server.put("product", new HashMap<String, Object>(Map.of("product_name", "玫瑰精油", "product_price", 98, "product_company", "花间", "product_net", "30ml")), "9474");
		TestApp.server.put("settings.query.extra.charge", new HashMap<String, Object>(Map.of("extra_name", "加钟费", "extra_charge", 30)), "9474");
		// Each entry is {tab label, row name, tip format}. The tip's counter word differs per tab:
		// 个 for items, 件 for products, 项 for surcharges.
		String[][] tabs = {{"项目", "热石理疗", "已选项目%d个"}, {"产品", "玫瑰精油", "已选产品%d件"}, {"附加费", "加钟费", "已选附加费%d项"}};
		for (String size : new String[] {"w320dp-h470dp", "w360dp-h640dp"}) {
			// Switches the device configuration before each screen is built, so the same steps run
			// at both widths. The method's @Config only sets the starting size.
			RuntimeEnvironment.setQualifiers(size);
			Activity caller = ScreenClicks.caller();
			// Mode 3 through startActivityForResult, the same launch that
			// atMostTenItemsAreTakenAndNoneIsRefused uses.
			StaffItemSelect2.startActivityForResult(caller, 9474, 3);
			StaffItemSelect2 sel = Robolectric.buildActivity(StaffItemSelect2.class, ScreenClicks.next(caller, StaffItemSelect2.class)).setup().get();
			ShopKeeper.settle();
			for (int t = 0; t < tabs.length; t++) {
				ScreenClicks.clickText(sel, tabs[t][0]);
				// Screenshot names carry the tab index and the size. For example, the product tab
				// at 360 dp is saved as item_select_1_w360dp-h640dp.
				countByFinger(sel, tabs[t][1], tabs[t][2], "item_select_" + t + "_" + size);
			}
		}
	}

	@Test
	public void atMostTenItemsAreTakenAndNoneIsRefused() throws Exception {
		int shopId = ScreenClicks.loginStaff();
		// Seeds eleven items at 50 each, one more than the ten that may be taken.
		for (int i = 1; i <= 11; i++) {
			massage(shopId, "项目" + i, 50, 0, 0);
		}
		Activity caller = ScreenClicks.caller();
		StaffItemSelect2.startActivityForResult(caller, shopId, 3);
		StaffItemSelect2 sel = Robolectric.buildActivity(StaffItemSelect2.class, ScreenClicks.next(caller, StaffItemSelect2.class)).setup().get();
		ListView list = (ListView) sel.findViewById(R.id.lv_item);
		// OK is pressed with nothing picked, before any row is added, and the screen answers with
		// the toast asking for at least one item.
		sel.findViewById(R.id.btn_ok).performClick();
		await(() -> "请选择至少一个项目".equals(ShadowToast.getTextOfLatestToast()));
		// Waits until all eleven item rows are in the adapter, not counting header and footer
		// views.
		await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 11);
		for (int i = 0; i < 11; i++) {
			// Each row's add picture is tapped once. The eleventh tap goes over the cap, so the
			// limit toast is expected.
			list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list).findViewById(R.id.iv_add).performClick();
		}
		await(() -> "添加项目个数不能超过10个".equals(ShadowToast.getTextOfLatestToast()));
		sel.findViewById(R.id.btn_ok).performClick();
		// RESULT is a map with one entry per picked item, so its size counts the items taken: ten,
		// with the eleventh left out.
		assertEquals(10, ((Map<?, ?>) shadowOf(sel).getResultIntent().getSerializableExtra(StaffItemSelect2.RESULT)).size());
	}

	@Test
	public void pickedItemsAreConsumedAsOneOrder() throws Exception {
		int shopId = ScreenClicks.loginStaff();
		massage(shopId, "肩颈护理", 180, 0, 0);
		// ShopKeeper.put returns the stored customer record, and its custom_id is passed on to
		// billed.
		Map<String, Object> customer = ShopKeeper.put("custom", "custom_name", "赵敏", "custom_mobile", "13800000071");
		try {
			SingleCost cost = billed(shopId, Integer.parseInt(String.valueOf(customer.get("custom_id"))), "赵敏", "13800000071", "肩颈护理");
			await(() -> ShopKeeper.shows(cost, "赵敏") && ShopKeeper.shows(cost, "肩颈护理"));
			ListView rows = (ListView) cost.findViewById(R.id.list); // 数量改为 2
			// The first data row's count area opens EditActivity. Typing 2 there sets the
			// quantity, so the total reads 2 × 180 = 360.00.
			rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.ly_count).performClick();
			ScreenClicks.typeIn(cost, EditActivity.class, "2");
			assertEquals("360.00", ((TextView) cost.findViewById(R.id.tv_pricetotal)).getText().toString());
			cost.findViewById(R.id.submit).performClick();
			await(() -> shadowOf(cost).peekNextStartedActivity() != null);
			String mainOrderId = ScreenClicks.next(cost, CompoundOrderDetailActivity.class).getStringExtra("MAIN_ORDER_ID");
			// The order is fetched from the server by the MAIN_ORDER_ID the detail screen was
			// started with. Its main_order_infos JSON text must hold a num of 2.
			Map<String, Object> order = ShopKeeper.record("order", "main_order_id", mainOrderId);
			assertEquals(String.valueOf(customer.get("custom_id")), String.valueOf(order.get("custom_id")));
			assertTrue(String.valueOf(order.get("main_order_infos")).contains("\"num\":2"));
		} finally {
			ActivityParamUtils.tmpParam.remove(CustomEntity.class.getSimpleName());
		}
	}

	/** 开单 → 服务员工 → 添加经手员工 on a care the shop set no commission rule for: a second staff member joins the bill. */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void aSecondHandlerIsAddedOnACareWithoutARule() throws Exception {
		int shopId = ScreenClicks.loginStaff();
		massage(shopId, "耳部护理", 90, 0, 0);
		cn.oblevio.shop.staffmanage.bean.StaffBean staff = new cn.oblevio.shop.staffmanage.bean.StaffBean(); // 员工 → 添加
		staff.setStaff_name("秦岚");
		staff.setStaff_mobile("13944004431");
		staff.setStaff_status(1);
		// The second staff member must be stored before the picker dialog loads its staff list, or
		// her name never appears in it.
		StaffRecordAddTest.saveStaff(staff);
		try {
			// CardOrders.addCustomer returns the new customer's id, which is what billed parks for
			// the flow.
			SingleCost cost = billed(shopId, CardOrders.addCustomer("柳青", "13800000094"), "柳青", "13800000094", "耳部护理");
			ListView rows = (ListView) cost.findViewById(R.id.list);
			rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.ly_fromstaff).performClick(); // 服务员工
			// The staff picker is started for a result. Its intent is kept so the picker's result
			// can be delivered back to SingleCost with receiveResult.
			org.robolectric.shadows.ShadowActivity.IntentForResult staffPick = shadowOf(cost).getNextStartedActivityForResult();
			StaffFromStaffList2 hands = Robolectric.buildActivity(StaffFromStaffList2.class, staffPick.intent).setup().get();
			hands.findViewById(R.id.ly_add_staff).performClick();
			android.app.Dialog choose = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			// The dialog's staff list fills in after it opens, so the test waits for the added
			// name before clicking it.
			await(() -> ScreenClicks.find(choose.getWindow().getDecorView(), "秦岚") != null);
			ScreenClicks.clickText(choose.getWindow().getDecorView(), "秦岚");
			choose.findViewById(R.id.ly_act_right).performClick();
			ShopKeeper.settle();
			cn.oblevio.shop.Screenshots.save(hands, "staff_from_staff_list2_second_handler");
			hands.findViewById(R.id.ly_menu_right).performClick();
			// Hands the picker's own result code and intent back to SingleCost, as the system
			// would when the picker finishes.
			shadowOf(cost).receiveResult(staffPick.intent, shadowOf(hands).getResultCode(), shadowOf(hands).getResultIntent());
			cost.findViewById(R.id.submit).performClick();
			ShopKeeper.settle(); // the picker's start is still in the started queue
			String mainOrderId = ScreenClicks.next(cost, CompoundOrderDetailActivity.class).getStringExtra("MAIN_ORDER_ID");
			String infos = String.valueOf(ShopKeeper.record("order", "main_order_id", mainOrderId).get("main_order_infos"));
			// infos doubles as the failure message. Both the default handler 店长 and the added
			// staff member must appear in it.
			assertTrue(infos, infos.contains("店长") && infos.contains("秦岚"));
		} finally {
			ActivityParamUtils.tmpParam.remove(CustomEntity.class.getSimpleName());
		}
	}

	@Test
	public void itemFoundBySearchCarriesItsPrice() throws Exception {
		int shopId = ScreenClicks.loginStaff();
		massage(shopId, "玫瑰精油护理", 260, 0, 0);
		StaffItemSel4SingleCost sel = Robolectric.buildActivity(StaffItemSel4SingleCost.class,
				new Intent().putExtra("SHOP_ID", shopId)).setup().get();
		// ly_add_right starts StaffItemOutSearch, and that screen is built from the intent it
		// started.
		sel.findViewById(R.id.ly_add_right).performClick();
		StaffItemOutSearch search = Robolectric.buildActivity(StaffItemOutSearch.class, ScreenClicks.next(sel, StaffItemOutSearch.class)).setup().get();
		ShopKeeper.settle();
		((TextView) search.findViewById(R.id.ed_search)).setText("玫瑰");
		ListView found = search.getListView();
		// Typing 玫瑰 narrows the search list. The matching row appears once the search answers.
		await(() -> row(found, "玫瑰精油护理") != null);
		row(found, "玫瑰精油护理").performClick();
		Intent cost = shadowOf(search).getNextStartedActivity();
		// The row tap starts the next screen with ITEM_NAME and the price as a float extra: 260
		// seeded, so 260f is passed.
		assertEquals("玫瑰精油护理", cost.getStringExtra(StaffItemOutSearch.ITEM_NAME));
		assertEquals(260f, cost.getFloatExtra(StaffItemOutSearch.MONEY_TOTAL_PRICE, 0), 0.001);
	}

	/**
	 * 项目选择 (新添记录) with a 附加费 taken, then 搜索: a product + + − − and a care +; 完成 opens 会员消费 with the care and the
	 * 附加费, no 数量 0 line, their 合计, and submits just those two lines.
	 */
	@Test
	@Config(qualifiers = "w320dp-h470dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void itemAddedFromSearchComesBackSelected() throws Exception {
		ShopSession.login("13947000406", "9476", 3); // a shop of its own: one care, one product, one surcharge
		StaffInfoUtil.getInstance().refreshStaffInfoBean("{\"loan_status\":0}");
		massage(9476, "背部刮痧", 128, 0, 0);
		TestApp.server.put("product", new HashMap<String, Object>(Map.of("product_name", "玫瑰精油", "product_price", 98, "product_company", "花间", "product_net", "30ml")), "9476");
		TestApp.server.put("settings.query.extra.charge", new HashMap<String, Object>(Map.of("extra_name", "加钟费", "extra_charge", 40)), "9476");
		Activity caller = ScreenClicks.caller();
		StaffItemSelect2.startActivity(caller, 9476, 1, null, null, null);
		StaffItemSelect2 sel = Robolectric.buildActivity(StaffItemSelect2.class, ScreenClicks.next(caller, StaffItemSelect2.class)).setup().get();
		ShopKeeper.settle();
		// The surcharge is taken before the search opens. The search footer therefore starts at
		// 附加费1项, and even its zero tip still counts that surcharge.
		ScreenClicks.clickText(sel, "附加费");
		await(() -> shownRow(sel, "加钟费") != null);
		PictureWord.tap(shownRow(sel, "加钟费").findViewById(R.id.iv_add), "+");
		PictureWord.tap(sel.findViewById(R.id.ly_add_right), "搜索");
		// The search is started for a result. find keeps its intent so the picks can be handed
		// back to sel with receiveResult.
		org.robolectric.shadows.ShadowActivity.IntentForResult find = shadowOf(sel).getNextStartedActivityForResult();
		StaffItemSelectSearch search = Robolectric.buildActivity(StaffItemSelectSearch.class, find.intent).setup().get();
		ShopKeeper.settle();
		ScreenClicks.clickText(search, "产品");
		// The product taps run + + − −, ending at 0, so the product must not reach the bill.
		countByFinger(search, "玫瑰精油", "已选项目0个，产品%d件，附加费1项", "已选项目0个，产品0件，附加费1项", "item_select_search_320");
		ScreenClicks.clickText(search, "项目");
		await(() -> shownRow(search, "背部刮痧") != null);
		PictureWord.tap(shownRow(search, "背部刮痧").findViewById(R.id.iv_add), "+");
		PictureWord.tap(search.findViewById(R.id.btn_ok), "完成");
		// The search's RESULT map is read from its own result intent before that intent is handed
		// back to sel.
		Map<?, ?> picked = (Map<?, ?>) shadowOf(search).getResultIntent().getSerializableExtra(StaffItemSelectSearch.RESULT);
		assertTrue(picked.keySet().stream().anyMatch(b -> b instanceof cn.oblevio.shop.entity.MassageItemBean && ((cn.oblevio.shop.entity.MassageItemBean) b).getBonusList().size() == 1)); // 添加经手员工 adds to its rule
		shadowOf(sel).receiveResult(find.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		// sel starts SingleCost once it receives the search result, and ScreenClicks.next takes
		// that started intent.
		SingleCost cost = Robolectric.buildActivity(SingleCost.class, ScreenClicks.next(sel, SingleCost.class)).setup().get();
		ShopKeeper.settle();
		Screenshots.save(cost, "member_cost_after_search_320");
		ListView lines = (ListView) cost.findViewById(R.id.list);
		// Exactly two data lines must appear: the care and the surcharge. The product at count 0
		// is dropped.
		assertEquals(2, lines.getAdapter().getCount() - lines.getHeaderViewsCount() - lines.getFooterViewsCount());
		for (String line : new String[] {"背部刮痧", "加钟费"}) {
			// Each line is found by its tv_selType text and must show a count of 1.
			assertEquals(line, "1", ((TextView) row(lines, R.id.tv_selType, line).findViewById(R.id.tv_count)).getText().toString());
		}
		// 168.00 = 128 for the care + 40 for the surcharge. The product at 0 adds nothing.
		assertEquals("168.00", ((TextView) cost.findViewById(R.id.tv_pricetotal)).getText().toString());
		cost.findViewById(R.id.submit).performClick();
		ShopKeeper.settle(); // the search's start is still in the started queue
		String infos = String.valueOf(ShopKeeper.record("order", "main_order_id", ScreenClicks.next(cost, CompoundOrderDetailActivity.class).getStringExtra("MAIN_ORDER_ID")).get("main_order_infos"));
		// The submitted infos must name the surcharge and hold no num of 0.
		assertTrue(infos, infos.contains("加钟费") && !infos.contains("\"num\":0"));
	}
}
