/*
 * Covers the consumption page, reached through the title drop-down of My beauty shops. A shop
 * opens a card, paid in cash, for a customer, and that customer's mobile is then logged in as the
 * user. Her list must show the card's name, price, shop and state, and show the empty view only
 * over a state tab with no rows. A row opens its detail screen and its comment screen. A row view
 * reused for an unpaid record must not keep the 评价 text of the record drawn in it before.
 */
package cn.oblevio.shop.activity.mine;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.CardOrders;
import cn.oblevio.shop.ShopRecordTest;
import cn.oblevio.shop.activity.beautycircle.ShopComment;
import cn.oblevio.shop.activity.others.OpenedScreens;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopRecordDetail;
import cn.oblevio.shop.activity.others.ShopKeeper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "My consumption", the second page of My beauty shops (picked in the title's drop-down). */
@RunWith(RobolectricTestRunner.class)
public class MyCustomFragmentTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens(); // 预约各页的 instance 关掉后清空

	/** The shop opens a card, paid in cash, for its customer with the user's mobile. */
	@Test
	public void listsTheUsersRecordsWithTheirState() throws Exception {
		// The keeper logs in first, because opening a card is a shop action.
		ShopKeeper.login();
		// The card's name and its 198 amount come back in the row as its name and "198元".
		CardOrders.openCard(CardOrders.addCustomer("林小柔", "13700000314"), "深层补水", 0, 198f, 198f, null, 53, "眼部护理", 6);
		// The customer's mobile is logged in with shop_id 0, so everything after runs as her.
		login("13700000314", "shop_id", 0);
		MyBeautyShopActivity a = Robolectric.buildActivity(MyBeautyShopActivity.class).setup().get();
		a.findViewById(R.id.ly_act_center).performClick();
		// The title's click opens a popup, and that popup's list holds the page names.
		ListView titles = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView);
		// Position 1 picks the second page, the consumption page.
		titles.performItemClick(null, 1, 1);
		// The list exists only after the page switch, and its count includes the footer, so more
		// than 1 means a record has loaded.
		waitFor(() -> a.findViewById(R.id.lv_my_custom) != null
				&& ((ListView) a.findViewById(R.id.lv_my_custom)).getAdapter().getCount() > 1, 100);
		ListView records = a.findViewById(R.id.lv_my_custom);
		// One record plus the footer views.
		assertEquals(1 + records.getFooterViewsCount(), records.getAdapter().getCount());
		View row = records.getAdapter().getView(0, null, records);
		assertEquals("深层补水", ((TextView) row.findViewById(R.id.tv_item_my_custom_name)).getText().toString());
		assertEquals("198元", ((TextView) row.findViewById(R.id.tv_item_my_custom_price)).getText().toString());
		assertEquals("美容店", ((TextView) row.findViewById(R.id.tv_item_my_custom_shopname)).getText().toString());
		// A paid card opening is in the state 待评价.
		assertEquals("待评价", ((TextView) row.findViewById(R.id.tv_item_my_custom_desc)).getText().toString());
		View noData = a.findViewById(R.id.rl_my_custom_no_data); // 暂无数据 only over an empty tab
		assertEquals(View.GONE, noData.getVisibility());
		TabLayout tabs = a.findViewById(R.id.tl_my_custom_type);
		tabs.getTabAt(1).select(); // 待支付: none
		// The empty view turns visible once the 待支付 tab loads with no rows.
		waitFor(() -> noData.getVisibility() == View.VISIBLE, 100);
		assertEquals(View.VISIBLE, noData.getVisibility());
		tabs.getTabAt(3).select(); // 待评价: hers
		waitFor(() -> records.getAdapter().getCount() > 1, 100);
		// Back on a tab that holds her record, the count is again one record plus footers, and the
		// empty view hides.
		assertEquals(1 + records.getFooterViewsCount(), records.getAdapter().getCount());
		assertEquals(View.GONE, noData.getVisibility());
	}

	/** Her record: a tap on the row opens its 订单详情; its 评价 reads 评价 and opens 服务评价. */
	@Test
	public void aRecordOpensItsDetailAndItsComment() throws Exception {
		ShopKeeper.login();
		CardOrders.openCard(CardOrders.addCustomer("苏晓", "13700004711"), "玫瑰精油护理", 0, 168f, 168f, null, 53, "眼部护理", 6);
		// settle lets the card's saving finish before the customer logs in.
		ShopKeeper.settle();
		login("13700004711", "shop_id", 0);
		MyBeautyShopActivity a = Robolectric.buildActivity(MyBeautyShopActivity.class).setup().get();
		a.findViewById(R.id.ly_act_center).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView)).performItemClick(null, 1, 1);
		// The wait ends when the card name appears anywhere in the window.
		waitFor(() -> ScreenClicks.find(a.getWindow().getDecorView(), "玫瑰精油护理") != null, 100);
		ScreenClicks.clickText(a, "玫瑰精油护理");
		// The detail screen receives the card's name as the CARD_NAME extra.
		assertEquals("玫瑰精油护理", ScreenClicks.next(a, ShopRecordDetail.class).getStringExtra("CARD_NAME"));
		// A separate 评价 text on the row opens the comment screen, again with CARD_NAME set.
		ScreenClicks.clickText(a, "评价");
		assertEquals("玫瑰精油护理", ScreenClicks.next(a, ShopComment.class).getStringExtra("CARD_NAME"));
	}

	/**
	 * Her card's opening waits for her comment, her booking of its care (WeChat, not paid) to be paid: the 待支付 row,
	 * drawn in the 待评价 row's view as the list reuses it, reads no 评价.
	 */
	@Test
	public void anUnpaidRecordNeverReadsComment() throws Exception {
		String mobile = "13700004712";
		// Sets up her card opening and an unpaid booking of that card's care, for this name and
		// mobile.
		ShopRecordTest.bookedHerCardsCare(screens, "何静", mobile, "肩颈疗程卡");

		MyBeautyShopActivity a = Robolectric.buildActivity(MyBeautyShopActivity.class).setup().get();
		a.findViewById(R.id.ly_act_center).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView)).performItemClick(null, 1, 1);
		// More than 2 counts both records plus the footer.
		waitFor(() -> a.findViewById(R.id.lv_my_custom) != null
				&& ((ListView) a.findViewById(R.id.lv_my_custom)).getAdapter().getCount() > 2, 100);
		ListView records = a.findViewById(R.id.lv_my_custom);
		// Row 1 is first built fresh, with no view to reuse, so its 评价 text is set.
		View row = records.getAdapter().getView(1, null, records); // her card's opening
		assertEquals("待评价", ((TextView) row.findViewById(R.id.tv_item_my_custom_desc)).getText().toString());
		assertEquals("评价", ((TextView) row.findViewById(R.id.tv_item_my_custom_comment)).getText().toString());
		// Passing the previous row back in makes the adapter rebind that same view, as a scrolling
		// list does.
		row = records.getAdapter().getView(0, row, records); // her booking, in the same view
		assertEquals("待支付", ((TextView) row.findViewById(R.id.tv_item_my_custom_desc)).getText().toString());
		TextView comment = (TextView) row.findViewById(R.id.tv_item_my_custom_comment);
		// The check accepts either a hidden view or changed text, and fails only when a visible 评价
		// is left over from the earlier binding.
		assertTrue(comment.getVisibility() != View.VISIBLE || !"评价".contentEquals(comment.getText()));
	}
}
