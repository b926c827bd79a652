/*
 * Tests the note screens on orders made through the same endpoint the consumption pages post to.
 * RemarkAdd is opened as the order detail opens it, and RemarkAdd1 is started through its own
 * startActivity as a record row does. Saving is the first child of the right-hand menu. A blank or
 * whitespace note must leave the screen open and the stored note as it was. After a save,
 * StaffCardStatDetail is reopened through the OpenedScreens rule to check the note, its writer and
 * its time, and the rule destroys it after the test.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oblevio.shop.DialogWord;
import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** 订单备注, opened as the order detail (RemarkAdd) or a record row (RemarkAdd1) opens it: the note the server stores (the reopened detail shows it, who wrote it and when), a blank note refused. */
@RunWith(RobolectricTestRunner.class)
public class RemarkAddTest {

	/**
	 * Destroys the detail screens (and the RemarkAdd screens of the dialog test) opened through it
	 * once each test ends.
	 */
	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** 散客的单次消费 (现金), as the consumption pages post it; its order_id. */
	private static int order() {
		// Customer 0, order_way 0, and 60 as both pre_money and price. The order_id is parsed from
		// the reply.
		Map<String, Object> o = new HashMap<String, Object>();
		o.put("custom_id", 0);
		o.put("order_way", 0);
		o.put("pre_money", 60);
		o.put("price", 60);
		return Integer.parseInt(String.valueOf(StaffCardStatDetailTest.post("/custom/single/consumption", o).get("order_id")));
	}

	@Test
	public void noteIsStoredOnTheOrderAndBlankIsRefused() throws Exception {
		int shop = ShopKeeper.login();
		int orderId = order();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), RemarkAdd.class).putExtra(RemarkAdd.ORDER_ID, orderId)
				.putExtra(RemarkAdd.SHOP_ID, shop).putExtra("STAFF_ID", UserDataUtils.getInstance().getstaff_id()).putExtra(RemarkAdd.TITLE, "添加备注")
				.putExtra("CONTENT", "");
		RemarkAdd a = Robolectric.buildActivity(RemarkAdd.class, in).setup().get();
		TextView content = a.findViewById(R.id.ed_content);
		ViewGroup menu = a.findViewById(R.id.ly_act_right);

		// Spaces alone count as blank: the screen stays open, the field shows 请输入备注内容, and
		// order_note stays empty.
		content.setText("   ");
		menu.getChildAt(0).performClick();
		// Runs whatever the click posted to the main looper before the checks.
		ShadowLooper.idleMainLooper();
		assertFalse(a.isFinishing());
		assertEquals("请输入备注内容", String.valueOf(content.getError())); // what is missing
		assertEquals("", ShopKeeper.record("order", "order_id", orderId).get("order_note"));

		content.setText("对精油过敏");
		// The hint counts down as text is typed: five characters leave 45, so the limit is 50.
		assertEquals("还能输入45字", ((TextView) a.findViewById(R.id.tv_hint)).getText().toString());
		menu.getChildAt(0).performClick();
		ShopKeeper.await(a::isFinishing);
		assertEquals("对精油过敏", ShopKeeper.record("order", "order_id", orderId).get("order_note"));
		// 再打开订单详情: 备注, 写的人和时间
		StaffCardStatDetail d = screens.open(StaffCardStatDetail.class, new Intent(a, StaffCardStatDetail.class).putExtra("ORDER_ID", orderId));
		ShopKeeper.await(() -> d.findViewById(R.id.tv_ordernoteall) != null && "对精油过敏".equals(text(d, R.id.tv_ordernoteall)));
		assertEquals("店长", text(d, R.id.tv_ordernotewriter));
		// The time shown is compared with the record's own note_time, whatever format the server
		// keeps it in.
		assertEquals(ShopKeeper.record("order", "order_id", orderId).get("note_time"), text(d, R.id.tv_ordernotetm));
	}

	/** 备注 of a bill line (开单): the note is the line's own and reopens in its detail. */
	@Test
	public void aBillLinesNoteReopensInItsDetail() throws Exception {
		int shop = ShopKeeper.login();
		// A bill with one line; the note goes on that line's order id, not on the main order.
		String mainId = CompoundOrderPayWaitTest.bill(0, 2, CompoundOrderPayWaitTest.line(0, 2, 30, 1, 0, "加钟费"));
		int line = CompoundOrderPayWaitTest.firstLine(mainId);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), RemarkAdd.class).putExtra(RemarkAdd.ORDER_ID, line)
				.putExtra(RemarkAdd.SHOP_ID, shop).putExtra("STAFF_ID", UserDataUtils.getInstance().getstaff_id()).putExtra(RemarkAdd.TITLE, "添加备注")
				.putExtra("CONTENT", "");
		RemarkAdd a = Robolectric.buildActivity(RemarkAdd.class, in).setup().get();
		((TextView) a.findViewById(R.id.ed_content)).setText("加钟半小时");
		((ViewGroup) a.findViewById(R.id.ly_act_right)).getChildAt(0).performClick(); // 保存
		ShopKeeper.await(a::isFinishing);
		StaffCardStatDetail d = screens.open(StaffCardStatDetail.class, new Intent(a, StaffCardStatDetail.class).putExtra("ORDER_ID", line));
		ShopKeeper.await(() -> d.findViewById(R.id.tv_ordernoteall) != null && "加钟半小时".equals(text(d, R.id.tv_ordernoteall)));
		assertEquals("店长", text(d, R.id.tv_ordernotewriter));
	}

	/** 返回 after an edit asks in a box whose words read (at 320 and 360 dp), and 是 leaves. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the box's real pixels
	public void backAfterAnEditAsksInABoxThatReads() throws Exception {
		int shop = ShopKeeper.login();
		int orderId = order();
		for (String size : new String[] {"w320dp-h470dp", "w360dp-h640dp"}) {
			// The qualifiers are set before each open, so the screen and its dialog are laid out
			// at that size.
			RuntimeEnvironment.setQualifiers(size);
			RemarkAdd a = screens.open(RemarkAdd.class, new Intent(RuntimeEnvironment.getApplication(), RemarkAdd.class)
					.putExtra(RemarkAdd.ORDER_ID, orderId).putExtra(RemarkAdd.SHOP_ID, shop).putExtra(RemarkAdd.TITLE, "添加备注").putExtra("CONTENT", ""));
			((TextView) a.findViewById(R.id.ed_content)).setText("对精油过敏");
			PictureWord.tap(a.findViewById(R.id.ly_act_left), "返回");
			// The box must show its title, message and both buttons as readable text.
			DialogWord.inBox(ShadowDialog.getLatestDialog(), "提示", "是否放弃编辑并返回?", "是", "取消");
			PictureWord.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
			// Tapping 是 finishes the screen straight away, with no looper run in between.
			assertTrue(a.isFinishing());
		}
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void recordRowNoteLoadsTheOrdersAndStoresTheNew() throws Exception {
		int shop = ShopKeeper.login();
		int orderId = order();
		// A note is posted first, so RemarkAdd1 has one to load for the order.
		Map<String, Object> note = new HashMap<String, Object>(); // 上次的备注, as RemarkAdd posts it
		note.put("order_id", orderId);
		note.put("shop_id", shop);
		note.put("order_note", "上次按摩力度轻");
		Utils.post(ShopKeeper.url("/shop.client/main/order/note"), note, UserDataUtils.getInstance().getAccess_token());
		RemarkAdd1.startActivity(RuntimeEnvironment.getApplication(), orderId, 0); // 记录列表一行的 "备注"
		RemarkAdd1 a = Robolectric.buildActivity(RemarkAdd1.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		TextView content = a.findViewById(R.id.ed_content);
		// RemarkAdd1 fetches the note itself, so the test waits until the field shows it.
		ShopKeeper.await(() -> "上次按摩力度轻".equals(content.getText().toString()));
		ViewGroup menu = a.findViewById(R.id.ly_act_right);
		// A single space is refused as blank as well, leaving the screen open.
		content.setText(" ");
		menu.getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(a.isFinishing());

		content.setText("改用精油");
		menu.getChildAt(0).performClick();
		ShopKeeper.await(a::isFinishing);
		// Saving replaces the earlier note on the order.
		assertEquals("改用精油", ShopKeeper.record("order", "order_id", orderId).get("order_note"));
	}

	/** 备注 of an order never noted (paid in cash, ended): it opens on an empty note, and leaving unchanged asks nothing. */
	@Test
	public void recordRowNoteOpensOnAnOrderNeverNoted() throws Exception {
		ShopKeeper.login();
		// A fresh order from order(), so no note has ever been posted for it.
		RemarkAdd1.startActivity(RuntimeEnvironment.getApplication(), order(), 0);
		RemarkAdd1 a = Robolectric.buildActivity(RemarkAdd1.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		ShopKeeper.settle();
		assertEquals("备注", ((TextView) a.findViewById(R.id.act_tv_title)).getText().toString());
		assertEquals("", ((TextView) a.findViewById(R.id.ed_content)).getText().toString());
		// onKeyDown is called directly. With the note untouched, back finishes at once with no
		// dialog.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
