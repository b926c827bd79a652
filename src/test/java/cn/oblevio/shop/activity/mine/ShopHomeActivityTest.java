package cn.oblevio.shop.activity.mine;

import static cn.oblevio.shop.activity.mine.MineSupport.find;
import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.AllServiceList;
import cn.oblevio.shop.activity.others.ShopAdd;
import cn.oblevio.shop.activity.others.ShopHomeSub1Activity;
import cn.oblevio.shop.activity.others.ShopKeeper;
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

	/** The shop's home page as a shop list opens it, once all its sections answered. */
	private static ShopHomeActivity home(int shopId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopHomeActivity.class);
		intent.putExtra(ShopHomeActivity.SHOP_ID, shopId);
		ShopHomeActivity a = Robolectric.buildActivity(ShopHomeActivity.class, intent).setup().get();
		View content = (View) a.findViewByIdNew(R.id.ly_join_shop).getParent();
		waitFor(() -> content.getVisibility() == View.VISIBLE, 100);
		return a;
	}

	private static Map<String, Object> record(String collection, String shopId, Object... kv) {
		Map<String, Object> r = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		TestApp.server.put(collection, r, shopId);
		return r;
	}

	/** The text a list row shows in the view with the id. */
	private static String row(ListAdapter adapter, int position, int id) {
		return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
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

	@Test
	public void allServicesListTheShopsCaresAndCardsByTab() throws Exception {
		record("shop", null, "shop_id", 9341, "shop_other_name", "美颜堂", "shop_credit", "4");
		record("massage", "9341", "massage_name", "面部护理", "massage_sales_num", 5, "massage_price", "198");
		record("card", "9341", "cardtype_name", "年卡", "cardtype_num", 3, "cardtype_price", "1999");
		record("massage", "9342", "massage_name", "别家的护理", "massage_sales_num", 1);
		login("13700000341");
		ShopHomeActivity a = home(9341);
		a.findViewById(R.id.ly_server_classify).performClick();
		AllServiceList list = Robolectric.buildActivity(AllServiceList.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ShopKeeper.settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("面部护理", row(list.getAdapter(), 0, R.id.tv_name));
		assertEquals("体验次数：5", row(list.getAdapter(), 0, R.id.tv_mouth));
		((ViewGroup) ((ViewGroup) list.findViewById(R.id.tab_indicator)).getChildAt(0)).getChildAt(1).performClick();
		ShopKeeper.settle();
		assertEquals("年卡", row(list.getAdapter(), 0, R.id.tv_name));
		assertEquals("月销：3", row(list.getAdapter(), 0, R.id.tv_mouth));
	}

	@Test
	public void allCommentsListTheShopsComments() throws Exception {
		record("shop", null, "shop_id", 9343, "shop_other_name", "悦己馆", "shop_credit", "4");
		for (String text : new String[] {"环境干净", "手法很好"}) {
			record("comment", null, "shop_id", 9343, "comm_text", text, "custom_name", "王女士");
		}
		record("comment", null, "shop_id", 9344, "comm_text", "别家的评价");
		login("13700000343");
		ShopHomeActivity a = home(9343);
		a.findViewByIdNew(R.id.ly_all_comment).performClick();
		ShopHomeSub1Activity all = Robolectric.buildActivity(ShopHomeSub1Activity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ShopKeeper.settle();
		assertEquals(2, all.getAdapter().getCount());
		assertEquals("手法很好", row(all.getAdapter(), 0, R.id.tv_content));
		assertEquals("王女士", row(all.getAdapter(), 1, R.id.tv_name));
	}

	@Test
	public void joinFormSendsTheRequestAndTheHomeShowsItUnderReview() throws Exception {
		record("shop", null, "shop_id", 9345, "shop_other_name", "丽颜阁", "shop_credit", "4");
		login("13700000345");
		ShopHomeActivity a = home(9345);
		a.findViewByIdNew(R.id.ly_join_shop).performClick();
		ShopAdd form = Robolectric.buildActivity(ShopAdd.class, shadowOf(a).getNextStartedActivity()).setup().get();
		form.findViewById(R.id.rb_customer).performClick();
		((TextView) form.findViewById(R.id.ed_name)).setText("李娜");
		((TextView) form.findViewById(R.id.ed_phone)).setText("13700000345");
		form.findViewById(R.id.btn_next).performClick();
		waitFor(() -> find("shop.join", "shop_id", 9345) != null, 100);
		Map<String, Object> join = find("shop.join", "shop_id", 9345);
		assertEquals("李娜", join.get("user_name"));
		assertEquals("2", String.valueOf(join.get("user_type_flag")));
		assertEquals("正在审核", text(home(9345), R.id.tv_join_shop));
	}
}
