/*
 * Exercises the single-consumption form, opened with the Intent the item picker sends. open builds
 * that Intent for a given unit price. Each test then edits the count, price, note or booking time
 * and presses 确定. setUp logs in and stores staff info first, so every test starts with a shop id
 * and a keeper. Accepted submits are checked against the stored order and the detail screen that
 * follows; refused ones by their toast, an unchanged order count and no started screen.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.utils.StaffInfoUtil;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 单次消费: opened as the item picker (StaffItemSel4SingleCost) opens it, price × count, the order the server stores. */
@RunWith(RobolectricTestRunner.class)
public class StaffSingleCostTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/**
	 * The logged-in keeper's shop, set in setUp and passed to the form as SHOP_ID_INT.
	 */
	private int shop;

	@Before
	public void setUp() {
		shop = ShopKeeper.login();
		// 工作台读过的员工身份 (贷款状态) 如 MainStaffFra 那样存入
		StaffInfoUtil.getInstance().refreshStaffInfoBean("{\"loan_status\":0}");
	}

	/**
	 * Builds the Intent the item picker sends for item 31 and customer 501. price feeds both the
	 * total-price extra and the item JSON; for example, 50f is written into the JSON as 50.0.
	 */
	private StaffSingleCost open(float price) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), StaffSingleCost.class)
				.putExtra(StaffItemSel4SingleCost.MONEY_TOTAL_PRICE, price)
				.putExtra(StaffItemSel4SingleCost.ITEM_NAME, "面部护理")
				.putExtra(StaffItemSel4SingleCost.ITEM_ID, 31)
				.putExtra(StaffItemSel4SingleCost.CAPACITY_STR, "60分钟")
				.putExtra(StaffItemSel4SingleCost.FROM_TYPE, 2)
				.putExtra("SHOP_ID_INT", shop)
				.putExtra(StaffItemSel4SingleCost.ITEM_JOBJ_STR, "{\"massage_id\":31,\"massage_name\":\"面部护理\",\"massage_price\":"
						+ price + ",\"massage_time\":60}")
				.putExtra("JOBJ_STR", "{\"custom_id\":501,\"custom_name\":\"王芳\",\"custom_mobile\":\"13912345678\"}");
		return screens.open(StaffSingleCost.class, in);
	}

	/**
	 * Six rounds of 100 ms add up to at least 600 ms. Idling the looper in each round also runs
	 * whatever the previous click posted.
	 */
	private static void idle() throws InterruptedException {
		// 两次点击相隔 500 ms 以上 (ClickDelayedUtils)
		for (int i = 0; i < 6; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
	}

	private static String text(StaffSingleCost a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void submitStoresTheOrderAndOpensItsDetail() throws Exception {
		StaffSingleCost a = open(50f);
		ScreenClicks.reachRowsAndNote(a, "消费项目", "经手员工", "房间", "数量", "消费金额"); // each scrolled to at 320
		assertEquals("王芳", text(a, R.id.tv_staff));
		// The customer's mobile is masked, keeping the first three and last four digits:
		// 13912345678 becomes 139****5678.
		assertEquals("139****5678", text(a, R.id.tv_content));
		((TextView) a.findViewById(R.id.tv_count)).setText("2");
		// The wait lets the total recompute after the count change: 50 × 2 gives 100.0.
		Thread.sleep(600);
		assertEquals("100.0", text(a, R.id.tv_pricetotal));
		a.findViewById(R.id.login_ok_layout).performClick();
		ShopKeeper.await(a::isFinishing);

		// The finished form has started the order detail, with the new order id under ORDER_ID.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StaffCardStatDetail.class.getName(), next.getComponent().getClassName());
		Map<String, Object> o = ShopKeeper.record("order", "order_id", next.getIntExtra(StaffCardStatDetail.ORDER_ID, 0));
		assertEquals("31", String.valueOf(o.get("item_id")));
		assertEquals("0", String.valueOf(o.get("order_way")));
		assertEquals("2", String.valueOf(o.get("num")));
		assertEquals(100f, Float.parseFloat(String.valueOf(o.get("pre_money"))), 0f);
		// The stored order keeps the unit price 50 apart from the total 100 and the count 2.
		assertEquals(50f, Float.parseFloat(String.valueOf(o.get("price"))), 0f);
		StaffCardStatDetail detail = screens.open(StaffCardStatDetail.class, next);
		// The detail loads asynchronously; 2次 is the count submitted above.
		ShopKeeper.await(() -> detail.findViewById(R.id.tv_count) != null
				&& "2次".equals(((TextView) detail.findViewById(R.id.tv_count)).getText().toString()));
	}

	/** A booking typed with a 备注: 订单详情 reads the note and who wrote it, 修改订单 opens with it, and the note changed there is the one 订单详情 reads after. */
	@Test
	@Config(qualifiers = "w320dp-h470dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aBookingsNoteReadsOnTheDetailAndInItsEdit() throws Exception {
		StaffSingleCost a = open(50f);
		// reachRowsAndNote returns the Intent the note row starts, opened here as the note screen.
		RemarkAdd2 note = screens.open(RemarkAdd2.class, ScreenClicks.reachRowsAndNote(a, "数量"));
		((TextView) note.findViewById(R.id.ed_content)).setText("对精油过敏");
		ScreenClicks.clickText(note, "保存");
		// Runs the save's posted work so the form holds the note before the count is changed.
		ShadowLooper.idleMainLooper();
		PictureWord.tap(a.findViewById(R.id.ly_count), "数量");
		ScreenClicks.typeIn(a, EditActivity.class, "2");
		// The time picker starts at the current time, and its OK button accepts that time
		// unchanged.
		PictureWord.tap(a.findViewById(R.id.tv_yy), "预约"); // the picker, which starts at now
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// Lets the click throttle reset before 确定 is pressed.
		idle();
		a.findViewById(R.id.login_ok_layout).performClick();
		ShopKeeper.await(a::isFinishing);
		Intent toDetail = ScreenClicks.next(a, StaffCardStatDetail.class);
		// Checks the detail, then opens 修改订单 from it; the edit screen it returns already shows the
		// note.
		StaffSingleCostEdit edit = noteReadsInItsEdit(screens, toDetail, "对精油过敏", StaffSingleCostEdit.class);
		RemarkAdd2 noteAgain = screens.open(RemarkAdd2.class, ScreenClicks.reachRowsAndNote(edit)); // the note changed in 修改订单
		((TextView) noteAgain.findViewById(R.id.ed_content)).setText("对精油过敏，用无香型");
		ScreenClicks.clickText(noteAgain, "保存");
		idle();
		edit.findViewById(R.id.login_ok_layout).performClick();
		ShopKeeper.await(edit::isFinishing);
		// Reopens the same detail Intent, which the helper left untouched by working on a copy.
		StaffCardStatDetail again = screens.open(StaffCardStatDetail.class, toDetail);
		ShopKeeper.await(() -> again.findViewById(R.id.tv_ordernoteall) != null && "对精油过敏，用无香型".equals(((TextView) again.findViewById(R.id.tv_ordernoteall)).getText().toString()));
		// The note's writer stays the logged-in 店长 after the edit.
		assertEquals("店长", ((TextView) again.findViewById(R.id.tv_ordernotewriter)).getText().toString());
	}

	/** 订单详情 (opened by toDetail) reads the note and 店长 who wrote it, and its 修改订单 opens the edit screen with the note in 备注. */
	static <T extends Activity> T noteReadsInItsEdit(OpenedScreens screens, Intent toDetail, String note, Class<T> editor) throws Exception {
		// Opens a copy so the caller can open toDetail again later.
		StaffCardStatDetail detail = screens.open(StaffCardStatDetail.class, new Intent(toDetail));
		// Waits for the button to read 修改订单 before the note fields are read.
		ShopKeeper.await(() -> detail.findViewById(R.id.btn_left) != null && "修改订单".equals(((TextView) detail.findViewById(R.id.btn_left)).getText().toString()));
		assertEquals(note, ((TextView) detail.findViewById(R.id.tv_ordernoteall)).getText().toString());
		assertEquals("店长", ((TextView) detail.findViewById(R.id.tv_ordernotewriter)).getText().toString());
		detail.findViewById(R.id.btn_left).performClick();
		// peek leaves the started Intent in place for ScreenClicks.next to take.
		ShopKeeper.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
		T edit = screens.open(editor, ScreenClicks.next(detail, editor));
		ShopKeeper.settle();
		assertEquals(note, ((TextView) edit.findViewById(R.id.ed_note)).getText().toString());
		return edit;
	}

	/** A count too long for an int (a phone number typed into 数量) is refused on 确定, not a crash. */
	@Test
	public void aCountTooLargeIsRefused() throws Exception {
		// The order count before the test, compared at the end to show nothing was stored.
		int before = TestApp.server.records("order").size();
		StaffSingleCost a = open(30f);
		ShopKeeper.settle();
		PictureWord.tap(a.findViewById(R.id.ly_count), "数量");
		// 13912345678 is above Integer.MAX_VALUE (2147483647), so it cannot be an int count. The
		// form is expected to answer with the zero-count toast.
		ScreenClicks.typeIn(a, EditActivity.class, "13912345678");
		idle();
		a.findViewById(R.id.login_ok_layout).performClick();
		idle();
		ShopKeeper.settle();
		assertEquals("次数不能为0", ShadowToast.getTextOfLatestToast());
		assertEquals(before, TestApp.server.records("order").size());
	}

	@Test
	public void countAndPriceRules() throws Exception {
		int before = TestApp.server.records("order").size();
		StaffSingleCost a = open(30f);
		TextView count = a.findViewById(R.id.tv_count);
		TextView price = a.findViewById(R.id.tv_price);
		// A negative count does not multiply the price: at 30 the total stays 30.0, not -90.0.
		// After the price becomes 45 the total is 45.0, the price alone.
		count.setText("-3");
		assertEquals("30.0", text(a, R.id.tv_pricetotal));
		price.setText("45");
		assertEquals("45.0", text(a, R.id.tv_pricetotal));

		ShopKeeper.settle(); // the 补贴 row each price change asks for has come and gone: 数量 stays where it is scrolled to
		PictureWord.tap(a.findViewById(R.id.ly_count), "数量"); // 数量 emptied in EditActivity and saved
		ScreenClicks.typeIn(a, EditActivity.class, "");
		idle(); // 上一次点击 (其他测试) 过去 500 ms 以上, ClickDelayedUtils 才放行
		// Saving an empty count in EditActivity leaves 0 in the field, not an empty one.
		assertEquals("0", text(a, R.id.tv_count));
		a.findViewById(R.id.login_ok_layout).performClick();
		idle();
		assertEquals("次数不能为0", ShadowToast.getTextOfLatestToast());
		// A count set directly to empty gets its own empty-count message.
		count.setText("");
		a.findViewById(R.id.login_ok_layout).performClick();
		idle();
		assertEquals("次数不能为空", ShadowToast.getTextOfLatestToast());
		count.setText("1");
		// With a valid count of 1, the empty price is the remaining refusal.
		price.setText("");
		a.findViewById(R.id.login_ok_layout).performClick();
		idle();
		assertEquals("价格不能为空", ShadowToast.getTextOfLatestToast());
		// None of the refused submits stored an order or started another screen.
		assertEquals(before, TestApp.server.records("order").size());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
