package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** 订单备注, opened as the order detail (RemarkAdd) or a record row (RemarkAdd1) opens it: the note the server stores, a blank note refused. */
@RunWith(RobolectricTestRunner.class)
public class RemarkAddTest {

	@Test
	public void noteIsStoredOnTheOrderAndBlankIsRefused() throws Exception {
		int shop = ShopKeeper.login();
		Map<String, Object> o = new HashMap<String, Object>();
		o.put("order_num", "SO7301");
		o.put("item_name", "补水");
		TestApp.server.put("order", o, String.valueOf(shop));
		int orderId = Integer.parseInt(String.valueOf(ShopKeeper.record("order", "order_num", "SO7301").get("order_id")));
		Intent in = new Intent(RuntimeEnvironment.getApplication(), RemarkAdd.class).putExtra(RemarkAdd.ORDER_ID, orderId)
				.putExtra(RemarkAdd.SHOP_ID, shop).putExtra("STAFF_ID", 0).putExtra(RemarkAdd.TITLE, "添加备注")
				.putExtra("CONTENT", "");
		RemarkAdd a = Robolectric.buildActivity(RemarkAdd.class, in).setup().get();
		TextView content = a.findViewById(R.id.ed_content);
		ViewGroup menu = a.findViewById(R.id.ly_act_right);

		content.setText("   ");
		menu.getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(a.isFinishing());
		assertNull(ShopKeeper.record("order", "order_id", orderId).get("order_note"));

		content.setText("对精油过敏");
		assertEquals("还能输入45字", ((TextView) a.findViewById(R.id.tv_hint)).getText().toString());
		menu.getChildAt(0).performClick();
		ShopKeeper.await(a::isFinishing);
		assertEquals("对精油过敏", ShopKeeper.record("order", "order_id", orderId).get("order_note"));
	}

	@Test
	public void recordRowNoteLoadsTheOrdersAndStoresTheNew() throws Exception {
		int shop = ShopKeeper.login();
		Map<String, Object> o = new HashMap<String, Object>();
		o.put("order_num", "SO7302");
		o.put("order_note", "上次按摩力度轻");
		o.put("order_note_ex", "上次按摩力度轻"); // 订单详情给出的备注
		TestApp.server.put("order", o, String.valueOf(shop));
		int orderId = Integer.parseInt(String.valueOf(ShopKeeper.record("order", "order_num", "SO7302").get("order_id")));
		RemarkAdd1.startActivity(RuntimeEnvironment.getApplication(), orderId, 0); // 记录列表一行的 "备注"
		RemarkAdd1 a = Robolectric.buildActivity(RemarkAdd1.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		TextView content = a.findViewById(R.id.ed_content);
		ShopKeeper.await(() -> "上次按摩力度轻".equals(content.getText().toString()));
		ViewGroup menu = a.findViewById(R.id.ly_act_right);
		content.setText(" ");
		menu.getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(a.isFinishing());

		content.setText("改用精油");
		menu.getChildAt(0).performClick();
		ShopKeeper.await(a::isFinishing);
		assertEquals("改用精油", ShopKeeper.record("order", "order_id", orderId).get("order_note"));
	}
}
