/*
 * Covers two ways of joining a shop. In the first, a shop put on the server is found by name and
 * selected, and the request is sent from step 2. The server's shop.join record must hold the
 * logged-in user's id and phone and the shop's server id, and step 3 lists the shop and opens its
 * home. In the second, the join screen is opened directly with a shop id and name and the staff
 * role is chosen; the recorded request must carry user_type_flag 1. Each step screen is built from
 * the intent the previous one started.
 */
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
import cn.oblevio.shop.activity.mine.ShopHomeActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 加入店铺: 搜到店铺, 提交加入申请 (服务器记下), 等待审核页显示该店。 */
@RunWith(RobolectricTestRunner.class)
public class StaffJoinTest {

	@Test
	public void foundShopIsAskedToJoin() throws Exception {
		// The returned user id is what the join record's user_id must equal.
		String user = ShopSession.login("13800000161", "0", 0);
		Map<String, Object> shop = new HashMap<String, Object>();
		shop.put("shop_name", "丽人坊");
		shop.put("shop_sid", "9527");
		shop.put("shop_addr", "中山路1号");
		// shop_sid 9527 is how the end of the test finds the shop_id the server assigned to this
		// shop.
		TestApp.server.put("shop", shop, null);

		StaffAddStep1 search = Robolectric.buildActivity(StaffAddStep1.class).setup().get(); // the workbench's join entry
		cn.oblevio.shop.activity.others.ShopKeeper.settle(); // the screen's first load is answered before the search
		((EditText) search.findViewById(R.id.ed_name)).setText("丽人");
		// The search answers asynchronously, so clicking the shop's row is retried until the row
		// is there.
		assertTrue(ShopSession.waitFor(() -> ShopSession.clickRow(search.getWindow().getDecorView(), "丽人坊")));
		// Next is pressed after the row is selected; step 2 is built from the intent this click
		// started.
		search.findViewById(R.id.btn_next).performClick();
		StaffAddStep2 ask = Robolectric.buildActivity(StaffAddStep2.class, shadowOf(search).getNextStartedActivity())
				.setup().get();
		ask.findViewById(R.id.btn_next).performClick();
		// The screen finishes once the submit is answered; only then is the join record read.
		assertTrue(ShopSession.waitFor(() -> ask.isFinishing()));
		// The first shop.join record is taken as this request.
		Map<String, Object> join = TestApp.server.records("shop.join").get(0);
		assertEquals(user, String.valueOf(join.get("user_id")));
		assertEquals("13800000161", join.get("user_tel"));

		// Step 3 comes from the intent step 2 started when it finished.
		Intent wait = shadowOf(ask).getNextStartedActivity();
		Activity step3 = Robolectric.buildActivity(StaffAddStep3.class, wait).setup().get();
		assertTrue(ShopSession.shows(step3.getWindow().getDecorView(), "丽人坊"));
		ScreenClicks.clickText(step3, "丽人坊"); // the shop's row opens its home
		ScreenClicks.next(step3, ShopHomeActivity.class);
		// Both sides go through String.valueOf because the stored ids may be of different types.
		assertEquals(String.valueOf(TestApp.server.records("shop").stream().filter(s -> "9527".equals(s.get("shop_sid")))
				.findFirst().get().get("shop_id")), String.valueOf(join.get("shop_id")));
	}

	/** 加入店铺 (扫店铺的码): 选 员工 提交, 服务器记下的申请是员工的 (user_type_flag 1). */
	@Test
	public void joiningAsStaffSendsTheChosenRole() throws Exception {
		ShopSession.login("13914000002", "0", 0);
		// Opened straight with the shop's id and name as extras, with no search step.
		ShopAdd add = Robolectric.buildActivity(ShopAdd.class, new Intent(RuntimeEnvironment.getApplication(), ShopAdd.class)
				.putExtra(ShopAdd.SHOP_ID, 9528).putExtra(ShopAdd.SHOP_NAME, "丽人坊")).setup().get();
		((EditText) add.findViewById(R.id.ed_name)).setText("周芷若");
		((EditText) add.findViewById(R.id.ed_phone)).setText("13914000002");
		ScreenClicks.clickText(add, "员工");
		// isSelected on rb_staff confirms that the 员工 text click reached the staff option.
		assertTrue(add.findViewById(R.id.rb_staff).isSelected());
		ScreenClicks.clickText(add, "下一步");
		// The request is found by its phone number, not by position, since other join records may
		// exist.
		assertTrue(ShopSession.waitFor(() -> TestApp.server.records("shop.join").stream().anyMatch(j -> "13914000002".equals(j.get("user_tel")))));
		// Flag 1 is the staff role; String.valueOf covers a stored number.
		assertEquals("1", String.valueOf(TestApp.server.records("shop.join").stream()
				.filter(j -> "13914000002".equals(j.get("user_tel"))).findFirst().get().get("user_type_flag")));
	}
}
