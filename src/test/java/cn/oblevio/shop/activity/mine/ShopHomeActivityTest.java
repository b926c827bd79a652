package cn.oblevio.shop.activity.mine;

import static cn.oblevio.shop.activity.mine.MineSupport.find;
import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.ShopPic;
import cn.oblevio.shop.activity.others.ShopStaff;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A shop's home page as a shop list opens it (ShopHomeActivity.startActivity with the shop id). */
@RunWith(RobolectricTestRunner.class)
public class ShopHomeActivityTest {

	private static String text(ShopHomeActivity a, int id) {
		return ((TextView) a.findViewByIdNew(id)).getText().toString();
	}

	@Test
	public void showsTheShopFromTheServerAndTheStarFollowsIt() throws Exception {
		Map<String, Object> shop = new HashMap<>();
		shop.put("shop_id", 9301);
		shop.put("shop_other_name", "丽人坊");
		shop.put("s_id", "S9301");
		shop.put("shop_credit", "3");
		shop.put("shop_custom_num", 12);
		shop.put("shop_addr", "人民路1号");
		TestApp.server.put("shop", shop, null);
		Map<String, Object> staff = new HashMap<>();
		staff.put("staff_name", "小雅");
		staff.put("staff_level", "高级美容师");
		TestApp.server.put("staff", staff, "9301");
		for (int shopId : new int[] {9301, 9302}) { // a comment on this shop and one on another
			Map<String, Object> comment = new HashMap<>();
			comment.put("shop_id", shopId);
			comment.put("comm_text", "手法很好");
			TestApp.server.put("comment", comment, null);
		}
		login("13700000321");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopHomeActivity.class);
		intent.putExtra(ShopHomeActivity.SHOP_ID, 9301);
		ShopHomeActivity a = Robolectric.buildActivity(ShopHomeActivity.class, intent).setup().get();
		View content = (View) a.findViewByIdNew(R.id.ly_join_shop).getParent(); // shown once all seven sections answered
		waitFor(() -> content.getVisibility() == View.VISIBLE, 100);
		assertEquals("丽人坊", text(a, R.id.tv_shop_name));
		assertEquals("S9301", text(a, R.id.tv_shop_number));
		assertEquals("12", text(a, R.id.tv_customer_number));
		assertEquals("评价 (1)", text(a, R.id.tv_comment));
		assertEquals("小雅", ((TextView) a.findViewByIdNew(R.id.ly_staff_1).findViewById(R.id.tv_user_name)).getText().toString());

		a.findViewByIdNew(R.id.iv_star).performClick();
		waitFor(() -> find("shop.follow", "shop_id", 9301) != null, 100);
		net.duohuo.dhroid.net.DhNet.awaitIdle(5000); // the app has the answer before the second tap
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		a.findViewByIdNew(R.id.iv_star).performClick();
		waitFor(() -> find("shop.follow", "shop_id", 9301) == null, 100);
		assertNull(find("shop.follow", "shop_id", 9301));

		// the shop's sub-pages, opened from its home page with the shop id
		Map<String, Object> picture = new HashMap<>();
		picture.put("img_name", "前台");
		TestApp.server.put("shop.images", picture, "9301");
		a.findViewById(R.id.ly_contact_staff).performClick();
		ShopStaff staffPage = Robolectric.buildActivity(ShopStaff.class, shadowOf(a).getNextStartedActivity()).setup().get();
		a.findViewByIdNew(R.id.ly_shop_environment).performClick();
		ShopPic pictures = Robolectric.buildActivity(ShopPic.class, shadowOf(a).getNextStartedActivity()).setup().get();
		waitFor(() -> staffPage.getAdapter().getCount() > 0 && ((GridView) pictures.getContentView().getChildAt(0)).getAdapter().getCount() > 0, 100);
		assertEquals("小雅", JSONUtil.getString((JSONObject) staffPage.getAdapter().getItem(0), "staff_name"));
		assertEquals("前台", JSONUtil.getString((JSONObject) ((GridView) pictures.getContentView().getChildAt(0)).getAdapter().getItem(0), "img_name"));
	}
}
