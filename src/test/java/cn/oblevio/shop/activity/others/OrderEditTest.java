/*
 * Tests the 修改订单 flow end to end. Each test puts an order in progress on the test server and opens
 * its detail screen. It clicks 修改订单, follows the intent that click starts to the matching edit
 * screen, changes the count and checks what the order record then holds. setUp must run first,
 * because the shop id it returns scopes every record order() puts. Loads and saves are awaited
 * through ShopKeeper.await or settle rather than assumed done, and the OpenedScreens rule destroys
 * every screen opened through it once each test ends.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.utils.StaffInfoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** 修改订单 from the order detail: a first-cost order (首次消费) and a count-card order (次卡), each edited and stored. */
@RunWith(RobolectricTestRunner.class)
public class OrderEditTest {

	/**
	 * As a JUnit rule, its after() runs at the end of every test and destroys the detail and edit
	 * screens opened through screens.open.
	 */
	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/**
	 * Set before each test from the login; order() passes it as text to put the order and bonus
	 * records under this shop.
	 */
	private int shop;

	@Before
	public void setUp() {
		shop = ShopKeeper.login();
		// Sets the staff info from a JSON with loan_status 0 before any screen opened by the tests
		// reads it.
		StaffInfoUtil.getInstance().refreshStaffInfoBean("{\"loan_status\":0}");
	}

	/** An order in progress, of this info_type (1 首次消费), as the server keeps it (the app posts it as a 单次消费, which the stand-in answers as info_type 0). */
	private int order(String orderNum, int infoType, int customId, int cardId, int itemId) {
		// Every field is fixed except the five parameters. num is 1 and the money fields all hold
		// 60, which is why the first-cost test reads 60.0 as the unit price.
		Map<String, Object> o = new HashMap<String, Object>();
		o.put("item_name", "肩颈按摩");
		o.put("num", 1);
		o.put("order_money", 60);
		o.put("need_money", 60);
		o.put("pre_money", 60);
		o.put("order_status", 0);
		o.put("order_pay_status", 0);
		o.put("order_way", 0);
		o.put("order_num", orderNum);
		o.put("custom_id", customId);
		o.put("custom_name", "钱悦");
		o.put("start_time", "2026-12-14 10:00:00");
		o.put("info_type", infoType);
		o.put("card_type", 0);
		o.put("card_id", cardId);
		o.put("item_id", itemId);
		o.put("item_price", 60);
		Map<String, Object> staff = new HashMap<String, Object>();
		staff.put("staff_id", 71);
		staff.put("staff_name", "店长");
		staff.put("labour_result", 60);
		// The single staff entry is wrapped in a mutable ArrayList rather than left as the
		// fixed-size Arrays.asList view.
		o.put("order_exs", new ArrayList<Object>(Arrays.asList(staff)));
		TestApp.server.put("order", o, String.valueOf(shop));
		// A bonus record for the same item id is put next to the order, with staff_num 1 and an
		// empty bonus_list.
		Map<String, Object> bonus = new HashMap<String, Object>();
		bonus.put("massage_id", itemId);
		bonus.put("staff_num", 1);
		bonus.put("bonus_list", new ArrayList<Object>());
		TestApp.server.put("massage.bonus", bonus, String.valueOf(shop));
		// The id is looked up by order_num, so each test passes its own number (SO9101, SO9102).
		// Parsing String.valueOf accepts the id whether the record keeps it as a number or as
		// text.
		return Integer.parseInt(String.valueOf(ShopKeeper.record("order", "order_num", orderNum).get("order_id")));
	}

	/** Opens the detail of the order, clicks 修改订单 and opens the edit screen it starts. */
	private Activity edit(int orderId, Class<? extends Activity> expected) throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), StaffCardStatDetail.class).putExtra("ORDER_ID", orderId);
		StaffCardStatDetail detail = screens.open(StaffCardStatDetail.class, in);
		// The click below is made only once btn_left both exists and carries the 修改订单 label.
		ShopKeeper.await(() -> detail.findViewById(R.id.btn_left) != null && "修改订单".equals(text(detail, R.id.btn_left)));
		detail.findViewById(R.id.btn_left).performClick();
		// peekNextStartedActivity leaves the intent queued. The next line's getNextStartedActivity
		// removes it, so later checks in the same test see only newer intents.
		ShopKeeper.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent toEdit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The edit class depends on the order: info_type 1 leads to StaffFirstCostEdit and a
		// count-card consumption leads to StaffCountCardEdit, as the two callers pass.
		assertEquals(expected.getName(), toEdit.getComponent().getClassName());
		// Built from the very intent the detail started, so the edit screen receives exactly the
		// extras the detail put in it.
		Activity edit = screens.open(expected, toEdit);
		ShopKeeper.settle(); // what the edit screen loads is shown before it is changed
		return edit;
	}

	/**
	 * Casts whatever view has the id; a missing view or one that is not a TextView fails the test
	 * with an exception.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void firstCostEditStoresCountAndTotal() throws Exception {
		// info_type 1, customer 603, card 0 (none) and item 31.
		int orderId = order("SO9101", 1, 603, 0, 31);
		Activity edit = edit(orderId, StaffFirstCostEdit.class);
		assertEquals("60.0", text(edit, R.id.tv_price));
		((TextView) edit.findViewById(R.id.tv_count)).setText("3");
		// The total follows the text change at once, with no other step: 3 × 60 = 180.0.
		assertEquals("180.0", text(edit, R.id.tv_pricetotal));
		edit.findViewById(R.id.login_ok_layout).performClick();
		// The record is read only after the save has finished the edit screen.
		ShopKeeper.await(edit::isFinishing);
		Map<String, Object> o = ShopKeeper.record("order", "order_id", orderId);
		assertEquals("3", String.valueOf(o.get("num")));
		// The stored price is the total, 180, not the unit price of 60.
		assertEquals(180f, Float.parseFloat(String.valueOf(o.get("price"))), 0f);
	}

	/** A count too long for an int (a phone number typed into 数量) is refused, not a crash; the count stays. */
	@Test
	public void firstCostEditRefusesACountTooLarge() throws Exception {
		// Customer 604 and SO9102 keep this order apart from the first test's order.
		int orderId = order("SO9102", 1, 604, 0, 31);
		Activity edit = edit(orderId, StaffFirstCostEdit.class);
		// Opens the 数量 input and types eleven digits, which is larger than Integer.MAX_VALUE
		// (2147483647).
		PictureWord.tap(edit.findViewById(R.id.ly_count), "数量");
		ScreenClicks.typeIn(edit, EditActivity.class, "13912345678");
		ShopKeeper.settle();
		// The refusal shows as a toast, and tv_count keeps the value 1 it loaded from the order.
		assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(edit, R.id.tv_count));
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void countCardEditStoresTheNewCount() throws Exception {
		// ids[0] is the customer and ids[1] is the count card, as par uses them below.
		int[] ids = CountCardTest.customerWithCountCard(shop);
		Map<String, Object> par = new HashMap<String, Object>(); // 次卡消费, as StaffCountCard posts it
		par.put("card_id", ids[1]);
		par.put("custom_id", ids[0]);
		par.put("item_id", 11);
		par.put("bed_num", 0);
		par.put("pre_money", 80); // 每次合 80 元
		par.put("price", 80);
		par.put("date", "");
		par.put("card_pwd", "");
		par.put("send_flag", 0);
		// Posted straight to the consumption endpoint, and the order_id is read from the reply.
		int orderId = Integer.parseInt(String.valueOf(StaffCardStatDetailTest.post("/custom/card/consumption", par).get("order_id")));
		Activity edit = edit(orderId, StaffCountCardEdit.class);
		// The card name on the edit screen shows that it loaded the card behind the order.
		assertEquals("面部次卡", text(edit, R.id.tv_loginType));
		ScreenClicks.reachRowsAndNote(edit, "房间", "数量"); // each scrolled to at 320
		PictureWord.tap(edit.findViewById(R.id.ly_count), "数量"); // emptied and saved: the form sets its least, 1
		ScreenClicks.typeIn(edit, EditActivity.class, "");
		ShopKeeper.settle();
		assertEquals("1", text(edit, R.id.tv_count));
		PictureWord.tap(edit.findViewById(R.id.ly_count), "数量"); // 13 of the card's 12 uses
		ScreenClicks.typeIn(edit, EditActivity.class, "13");
		edit.findViewById(R.id.login_ok_layout).performClick();
		// The over-use is refused with a toast, and the stored num is still 1, so a refused save
		// writes nothing.
		ShopKeeper.await(() -> "卡内剩余次数不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", String.valueOf(ShopKeeper.record("order", "order_id", orderId).get("num")));
		((TextView) edit.findViewById(R.id.tv_count)).setText("2");
		// Two uses fit within the card's 12, so this save goes through and finishes the screen.
		edit.findViewById(R.id.login_ok_layout).performClick();
		ShopKeeper.await(edit::isFinishing);
		assertEquals("2", String.valueOf(ShopKeeper.record("order", "order_id", orderId).get("num")));
	}
}
