package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 加入店铺: 搜到店铺, 提交加入申请 (服务器记下), 等待审核页显示该店。 */
@RunWith(RobolectricTestRunner.class)
public class StaffJoinTest {

	@Test
	public void foundShopIsAskedToJoin() throws Exception {
		String user = ShopSession.login("13800000161", "0", 0);
		Map<String, Object> shop = new HashMap<String, Object>();
		shop.put("shop_name", "丽人坊");
		shop.put("shop_sid", "9527");
		shop.put("shop_addr", "中山路1号");
		TestApp.server.put("shop", shop, null);

		StaffAddStep1 search = Robolectric.buildActivity(StaffAddStep1.class).setup().get(); // the workbench's join entry
		cn.oblevio.shop.activity.others.ShopKeeper.settle(); // the screen's first load is answered before the search
		((EditText) search.findViewById(R.id.ed_name)).setText("丽人");
		assertTrue(ShopSession.waitFor(() -> ShopSession.clickRow(search.getWindow().getDecorView(), "丽人坊")));
		search.findViewById(R.id.btn_next).performClick();
		StaffAddStep2 ask = Robolectric.buildActivity(StaffAddStep2.class, shadowOf(search).getNextStartedActivity())
				.setup().get();
		ask.findViewById(R.id.btn_next).performClick();
		assertTrue(ShopSession.waitFor(() -> ask.isFinishing()));
		Map<String, Object> join = TestApp.server.records("shop.join").get(0);
		assertEquals(user, String.valueOf(join.get("user_id")));
		assertEquals("13800000161", join.get("user_tel"));

		Intent wait = shadowOf(ask).getNextStartedActivity();
		Activity step3 = Robolectric.buildActivity(StaffAddStep3.class, wait).setup().get();
		assertTrue(ShopSession.shows(step3.getWindow().getDecorView(), "丽人坊"));
		assertEquals(String.valueOf(TestApp.server.records("shop").stream().filter(s -> "9527".equals(s.get("shop_sid")))
				.findFirst().get().get("shop_id")), String.valueOf(join.get("shop_id")));
	}
}
