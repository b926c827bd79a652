/*
 * Tests the record-add screen and provides two helpers that other tests reuse. saveStaff saves a
 * staff record through StaffManageBiz and blocks until the success callback runs. tiered builds a
 * working staff record whose labour commission has one tier. The tests seed customers on the test
 * server and type a name, waiting out the search delay. They then check the filtered list and the
 * message shown for an unknown name. They also check that a row, or a result in the search screen
 * opened from the search bar, starts StaffRecordAdd2 with the customer's id. The last test checks
 * that the commission-plan button opens a web page listing a saved staff member's commission and a
 * care's rule.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.webview.ShopWebViewActivity;
import cn.oblevio.shop.staffmanage.bean.SectionListEntity;
import cn.oblevio.shop.staffmanage.bean.StaffBean;
import cn.oblevio.shop.staffmanage.model.OnRequestListener;
import cn.oblevio.shop.staffmanage.model.StaffManageBiz;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** 新添记录 as the order list's "+" opens it: the shop's customers found by name, an unknown name told so, a row opens 记录 for that customer. */
@RunWith(RobolectricTestRunner.class)
public class StaffRecordAddTest {

	/** 员工 → 添加's 保存 of this staff record (StaffManageBiz.save), waited for. */
	public static void saveStaff(StaffBean staff) throws Exception {
		// A one-element array lets the anonymous listener set the flag. A failure callback leaves
		// it false, so the await does not pass.
		boolean[] saved = {false};
		new StaffManageBiz(ScreenClicks.caller()).save(staff, new OnRequestListener() {
			public void saveSuccess(StaffBean b) {
				saved[0] = true;
			}

			public void saveFailed(String msg) {
			}
		});
		ShopKeeper.await(() -> saved[0]);
	}

	/** A working staff record whose 劳动提成 is 总额分段: 5% up to 5000. */
	public static StaffBean tiered(String name, String mobile) {
		StaffBean staff = new StaffBean();
		staff.setStaff_name(name);
		staff.setStaff_mobile(mobile);
		staff.setStaff_status(1);
		SectionListEntity tier = new SectionListEntity();
		tier.setEnd_result(5000);
		// is_section_cut 2 selects the tiered total mode. Together with end 5000 and 5 percent,
		// the plan page renders it as "0-5000元 5%".
		tier.setCut_per(5);
		staff.setIs_section_cut(2);
		staff.setSection_list(Arrays.asList(tier));
		return staff;
	}

	private static void customer(int shop, String name, String mobile) {
		Map<String, Object> c = new HashMap<String, Object>();
		c.put("custom_name", name);
		c.put("custom_mobile", mobile);
		// Customers are stored under the shop id as a string, which ties them to that shop's list.
		TestApp.server.put("custom", c, String.valueOf(shop));
	}

	/**
	 * Reads the name of each data row, skipping header and footer views. For example, with 1
	 * header, 1 customer and 1 footer the adapter count is 3, so only index 1 is read. Each row
	 * view is built fresh from the adapter, so off-screen rows count too.
	 */
	private static List<String> names(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_staff)).getText().toString());
		}
		return out;
	}

	/** The search waits 2 s after the last key (App.dealSearch). */
	private static void typed(StaffRecordAdd a, String text) throws Exception {
		((TextView) a.findViewById(R.id.ed_name)).setText(text);
		// Five rounds of 500 ms move both the main looper's clock and real time forward by 2.5 s,
		// which is past the 2 s wait after the last key.
		for (int i = 0; i < 5; i++) {
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			Thread.sleep(500);
		}
	}

	@Test
	public void findsTheShopsCustomersByName() throws Exception {
		int shop = ShopKeeper.login();
		customer(shop, "褚晓岚", "13911110001");
		customer(shop, "郦明霞", "13911110002");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), StaffRecordAdd.class).putExtra("SHOP_ID", shop);
		StaffRecordAdd a = Robolectric.buildActivity(StaffRecordAdd.class, in).setup().get();
		ListView lv = a.getListView();

		typed(a, "褚");
		// Only the customer whose name starts with the typed character may remain.
		ShopKeeper.await(() -> names(lv).equals(Arrays.asList("褚晓岚")));
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		row.performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StaffRecordAdd2.class.getName(), next.getComponent().getClassName());
		// custom_id is compared as a string because the server record's value type may differ from
		// the int extra.
		assertEquals(ShopKeeper.record("custom", "custom_name", "褚晓岚").get("custom_id").toString(),
				String.valueOf(next.getIntExtra("CUSTOM_ID", 0)));

		typed(a, "敖");
		// The unknown-name message is built from the typed text, and the list must then be empty.
		ShopKeeper.await(() -> "敖并未录入本店的顾客列表内".equals(((TextView) a.findViewById(R.id.tv_customerdesc)).getText().toString()));
		assertEquals(0, names(lv).size());
	}

	@Test
	public void searchBarOpensTheCustomerSearch() throws Exception {
		int shop = ShopKeeper.login();
		customer(shop, "裘千尺", "13911110003");
		Object id = ShopKeeper.record("custom", "custom_name", "裘千尺").get("custom_id");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), StaffRecordAdd.class).putExtra("SHOP_ID", shop);
		StaffRecordAdd a = Robolectric.buildActivity(StaffRecordAdd.class, in).setup().get();
		a.findViewById(R.id.ly_searchgb).performClick();
		// The search screen is built from the intent the record-add screen started, so it gets the
		// same extras.
		StaffCustomListSearch search = Robolectric.buildActivity(StaffCustomListSearch.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		cn.oblevio.shop.activity.others.ShopKeeper.settle(); // the screen's first load is answered before the search
		((TextView) search.findViewById(R.id.ed_name)).setText("千尺");
		ShopKeeper.await(() -> ShopKeeper.shows(search, "裘千尺"));
		ShopSession.clickRow(search.getWindow().getDecorView(), "裘千尺");
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(StaffRecordAdd2.class.getName(), next.getComponent().getClassName());
		assertEquals(id.toString(), String.valueOf(next.getIntExtra("CUSTOM_ID", 0)));
		search.finish();
		// The seeded customer is deleted afterwards, so later lookups by this name are not
		// affected.
		ShopKeeper.delete("/custom/delete", "custom_id", id);
	}

	/** 查看提成方案 opens the shop's plan: its staff's 提成 as 员工 saved them and its care's commission rule. */
	@Test
	public void commissionPlanShowsTheShopsPlan() throws Exception {
		// The shop id here matches the SHOP_ID 8145 passed to the screen below.
		ShopSession.login("13944004421", "8145", 3); // a shop of its own: only this staff and care
		StaffBean staff = tiered("程灵素", "13944004421"); // 员工 saves the keeper's own record: 劳动提成 总额分段, 销售提成 基础提成
		// sell_deduct_flag 1 is rendered on the page as 基础提成 (按项目提成).
		staff.setSell_deduct_flag(1);
		saveStaff(staff);
		// The stored care's massage_id links the commission rule to it.
		Object care = ShopKeeper.put("massage", "massage_name", "玉肌护理").get("massage_id"); // the care and its rule: the shop's cloud system
		Map<String, Object> rule = new HashMap<String, Object>();
		// labour_cut_flag 2 with 10 is rendered as 经手10%, and sell_cut_flag 1 with 20 as 销售20元,
		// which are the flag and number pairs the page check expects.
		rule.put("labour_cut_flag", 2);
		rule.put("labour_cut", 10);
		rule.put("sell_cut_flag", 1);
		rule.put("sell_cut", 20);
		ShopKeeper.put("massage.bonus", "massage_id", care, "staff_num", 1, "specify_flag", 0, "bonus_list", Arrays.asList(rule));

		Intent in = new Intent(RuntimeEnvironment.getApplication(), StaffRecordAdd.class).putExtra("SHOP_ID", 8145);
		StaffRecordAdd a = Robolectric.buildActivity(StaffRecordAdd.class, in).setup().get();
		a.findViewById(R.id.ly_panel_content).performClick(); // 查看提成方案
		ShopKeeper.settle();
		Intent next = shadowOf(a).getNextStartedActivity();
		ShopWebViewActivity web = Robolectric.buildActivity(ShopWebViewActivity.class, next).setup().get();
		String url = next.getStringExtra("URL");
		WebView view = (WebView) web.findViewById(R.id.webview); // it loads once the mall token is fetched
		ShopKeeper.await(() -> shadowOf(view).getLastLoadedUrl() != null);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		// The page is fetched directly from the URL so its HTML text can be checked. Passing the
		// page as the assertion message shows the whole page on failure.
		String page = new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		assertTrue(page, page.contains("程灵素<br>劳动提成: 总额分段; 0-5000元 5%<br>销售提成: 基础提成 (按项目提成)"));
		assertTrue(page, page.contains("玉肌护理<br>员工 经手10% 销售20元"));
	}
}
