/*
 * Robolectric tests of ShopHomeActivity and the pages it starts. Each test stores records in
 * TestApp.server under a shop id, logs a user in, opens the home with that id and usually waits
 * until its content panel turns visible. It then builds each sub-activity from the intent the home
 * started, so the shop id reaches it as a shop list would pass it. record(), open() and start()
 * store shop data and launch the home; home() adds the wait. Records for a second shop id are
 * often stored alongside to show a page lists only its own shop's data, and asynchronous sub-pages
 * are read after ShopKeeper.settle() or a poll.
 */
package cn.oblevio.shop.activity.mine;

import static cn.oblevio.shop.activity.mine.MineSupport.find;
import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.beautycircle.ShopComment;
import cn.oblevio.shop.activity.beautycircle.ShopCommentTest;
import cn.oblevio.shop.activity.message.MsgShopMsgActivity;
import cn.oblevio.shop.activity.others.AllServiceList;
import cn.oblevio.shop.activity.others.ShopAdd;
import cn.oblevio.shop.activity.others.ShopHomeSub1Activity;
import cn.oblevio.shop.activity.others.ShopHomeSubActivity;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.activity.others.ShopPic;
import cn.oblevio.shop.activity.others.ShopPicSub;
import cn.oblevio.shop.activity.others.ShopPicSub2;
import cn.oblevio.shop.activity.others.ShopStaff;
import cn.oblevio.shop.activity.others.ShopStaffHome;
import cn.oblevio.shop.activity.others.ScreenClicks;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A shop's home page as a shop list opens it (ShopHomeActivity.startActivity with the shop id). */
@RunWith(RobolectricTestRunner.class)
public class ShopHomeActivityTest {

	/**
	 * Reads text through the activity's own findViewByIdNew lookup; the id must name a TextView or
	 * the cast fails.
	 */
	private static String text(ShopHomeActivity a, int id) {
		return ((TextView) a.findViewByIdNew(id)).getText().toString();
	}

	/** The shop's home page as a shop list opens it, once all its sections answered. */
	private static ShopHomeActivity home(int shopId) throws Exception {
		// The parent of the join row is the content panel, which turns visible only once the
		// home's sections have answered, so the returned home already shows the server's data.
		ShopHomeActivity a = start(shopId);
		View content = (View) a.findViewByIdNew(R.id.ly_join_shop).getParent();
		waitFor(() -> content.getVisibility() == View.VISIBLE, 100);
		return a;
	}

	/**
	 * kv alternates keys and values, so record("custom", "9301", "custom_name", "顾客") stores
	 * {custom_name=顾客} under shop 9301; an odd count throws on the last key. A null shopId stores
	 * the record under no shop, as the shop and comment collections are seeded, and the map is
	 * returned for the caller to inspect.
	 */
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
		// Binds a fresh row with no convertView and no parent, so the text can be read without the
		// list being laid out.
		return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheShopFromTheServerAndTheStarFollowsIt() throws Exception {
		// Shop 9301 gets one staff member, one customer and a comment, while the comment for 9302
		// must be left out of the 评价 (1) count.
		Map<String, Object> shop = new HashMap<>();
		shop.put("shop_id", 9301);
		shop.put("shop_other_name", "丽人坊");
		shop.put("shop_credit", "3");
		shop.put("shop_addr", "人民路1号");
		TestApp.server.put("shop", shop, null);
		Map<String, Object> staff = new HashMap<>();
		staff.put("staff_name", "小雅");
		staff.put("staff_level", "高级美容师");
		TestApp.server.put("staff", staff, "9301");
		record("custom", "9301", "custom_name", "顾客");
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
		// The shop number shows the shop id itself, and the customer count 1 comes from the single
		// custom record.
		assertEquals("9301", text(a, R.id.tv_shop_number));
		assertEquals("1", text(a, R.id.tv_customer_number));
		assertEquals("评价 (1)", text(a, R.id.tv_comment));
		assertEquals("小雅", ((TextView) a.findViewByIdNew(R.id.ly_staff_1).findViewById(R.id.tv_user_name)).getText().toString());

		// The first star tap must add a shop.follow record for 9301 and the second must remove it.
		a.findViewByIdNew(R.id.iv_star).performClick();
		waitFor(() -> find("shop.follow", "shop_id", 9301) != null, 100);
		net.duohuo.dhroid.net.DhNet.awaitIdle(5000); // the app has the answer before the second tap
		// Runs the main-thread callbacks queued by the follow answer, so the second tap acts on
		// the updated star.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		a.findViewByIdNew(R.id.iv_star).performClick();
		waitFor(() -> find("shop.follow", "shop_id", 9301) == null, 100);
		assertNull(find("shop.follow", "shop_id", 9301));

		// the shop's sub-pages, opened from its home page with the shop id
		Map<String, Object> picture = new HashMap<>();
		// The picture is stored after the home opened, so the environment page's own load must
		// fetch it.
		picture.put("img_name", "前台");
		TestApp.server.put("shop.images", picture, "9301");
		// Each row click starts a sub-page; building it from the started intent checks that it got
		// the shop id and loaded that shop's data.
		a.findViewById(R.id.ly_contact_staff).performClick();
		ShopStaff staffPage = Robolectric.buildActivity(ShopStaff.class, shadowOf(a).getNextStartedActivity()).setup().get();
		a.findViewByIdNew(R.id.ly_shop_environment).performClick();
		ShopPic pictures = Robolectric.buildActivity(ShopPic.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// Both sub-pages load asynchronously, so the test waits until the staff list and the
		// picture grid, the first child of ShopPic's content view, both have items.
		waitFor(() -> staffPage.getAdapter().getCount() > 0 && ((GridView) pictures.getContentView().getChildAt(0)).getAdapter().getCount() > 0, 100);
		assertEquals("小雅", JSONUtil.getString((JSONObject) staffPage.getAdapter().getItem(0), "staff_name"));
		org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the rows laid out
		TextView con = staffPage.findViewById(R.id.tv_con); // the first row's contact button
		assertEquals("联系", con.getText().toString());
		// Shown with nonzero size means the contact button was laid out in the row, not merely
		// inflated, so a real finger could reach it.
		assertTrue(con.isShown() && con.getWidth() > 0 && con.getHeight() > 0);
		con.performClick();
		// Contact opens a chat with the staff member, named in the TO_USER_NAME extra.
		Intent chat = shadowOf(staffPage).getNextStartedActivity();
		assertEquals(MsgShopMsgActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("小雅", chat.getStringExtra("TO_USER_NAME"));
		assertEquals("前台", JSONUtil.getString((JSONObject) ((GridView) pictures.getContentView().getChildAt(0)).getAdapter().getItem(0), "img_name"));
	}

	@Test
	public void allServicesListTheShopsCaresCardsAndProductsWithTheirPrices() throws Exception {
		// Shop 9341 gets one care, one card and one product; the care stored under 9342 must not
		// appear, hence a count of exactly 1.
		record("shop", null, "shop_id", 9341, "shop_other_name", "美颜堂", "shop_credit", "4");
		record("massage", "9341", "massage_name", "面部护理", "massage_sales_num", 5, "massage_price", "198");
		record("card", "9341", "cardtype_name", "年卡", "cardtype_num", 3, "cardtype_price", "1999", "oblevio_price", "1800"); // 美丽加的会员价
		record("product", "9341", "product_name", "补水面膜", "product_sales_num", 7, "product_price", "88");
		record("massage", "9342", "massage_name", "别家的护理", "massage_sales_num", 1);
		login("13700000341");
		ShopHomeActivity a = home(9341);
		// The service row starts AllServiceList, and settle lets its first tab's query answer
		// before the rows are read.
		a.findViewById(R.id.ly_server_classify).performClick();
		AllServiceList list = Robolectric.buildActivity(AllServiceList.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ShopKeeper.settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("面部护理", row(list.getAdapter(), 0, R.id.tv_name));
		assertEquals("体验次数：5", row(list.getAdapter(), 0, R.id.tv_mouth));
		assertEquals("￥198", row(list.getAdapter(), 0, R.id.tv_oblevio_price));
		// With only massage_price stored, ￥198 is the main price, the sales line reads 体验次数, and
		// the old-price view is hidden.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, null).findViewById(R.id.tv_price_old).getVisibility());
		((ViewGroup) ((ViewGroup) list.findViewById(R.id.tab_indicator)).getChildAt(0)).getChildAt(1).performClick();
		// The tab indicator's first child holds the tabs; child 1 switches to cards and child 2 to
		// products, each reloading the adapter, hence a settle after each click.
		ShopKeeper.settle();
		assertEquals("年卡", row(list.getAdapter(), 0, R.id.tv_name));
		assertEquals("月销：3", row(list.getAdapter(), 0, R.id.tv_mouth));
		// For a card, oblevio_price 1800 is the shown price and cardtype_price 1999 moves to the
		// old-price view, which becomes visible; the sales line reads 月销.
		assertEquals("￥1800", row(list.getAdapter(), 0, R.id.tv_oblevio_price));
		TextView old = (TextView) list.getAdapter().getView(0, null, null).findViewById(R.id.tv_price_old);
		assertEquals("￥1999", old.getText().toString());
		assertEquals(View.VISIBLE, old.getVisibility());
		assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG); // struck through
		((ViewGroup) ((ViewGroup) list.findViewById(R.id.tab_indicator)).getChildAt(0)).getChildAt(2).performClick();
		ShopKeeper.settle();
		assertEquals("补水面膜", row(list.getAdapter(), 0, R.id.tv_name));
		// Products show their product_price as the main price, ￥88 here.
		assertEquals("￥88", row(list.getAdapter(), 0, R.id.tv_oblevio_price));
	}

	@Test
	public void allCommentsListTheShopsComments() throws Exception {
		// Two comments for shop 9343 and one for 9344; the full list must hold exactly the two.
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
		// Row 0 is 手法很好, the comment stored second, so the list puts the later-stored comment
		// first.
		assertEquals("手法很好", row(all.getAdapter(), 0, R.id.tv_content));
		assertEquals("王女士", row(all.getAdapter(), 1, R.id.tv_name));
	}

	@Test
	public void joinFormSendsTheRequestAndTheHomeShowsItUnderReview() throws Exception {
		record("shop", null, "shop_id", 9345, "shop_other_name", "丽颜阁", "shop_credit", "4");
		login("13700000345");
		ShopHomeActivity a = home(9345);
		// The join row starts ShopAdd; choosing the customer button and submitting must store a
		// shop.join record with the name and user_type_flag 2.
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
		// A second home opened after the request shows 正在审核 on its join row.
		assertEquals("正在审核", text(home(9345), R.id.tv_join_shop));
	}

	/** The shop's keeper and its staff are members of it: their shop page offers no 加入店铺. */
	@Test
	public void theKeeperAndHisStaffAreNotOfferedToJoin() throws Exception {
		// Two logins in turn: the keeper, given shop_id 9357, user_type 3 and is_pass 1 as extra
		// user fields, and a user whose mobile matches the staff record's staff_mobile. Both must
		// see the join row hidden.
		record("shop", null, "shop_id", 9357, "shop_other_name", "悦颜坊", "shop_credit", "4");
		record("staff", "9357", "staff_name", "小芳", "staff_mobile", "13700000358");
		for (Object[] who : new Object[][] {{"13700000357", "shop_id", 9357, "user_type", 3, "is_pass", 1}, {"13700000358"}}) {
			// copyOfRange drops the mobile and passes the remaining key/value pairs to login, an
			// empty array for the staff member.
			login((String) who[0], Arrays.copyOfRange(who, 1, who.length));
			assertEquals(View.GONE, home(9357).findViewByIdNew(R.id.ly_join_shop).getVisibility());
		}
	}

	/** Opens the home of a shop stored with these fields (key, value pairs), as a shop list does. */
	private static ShopHomeActivity open(int shopId, Object... fields) {
		// shop_credit 1 is put first, so a fields pair with the same key overrides it; fields
		// alternate key and value as in record().
		Map<String, Object> shop = new HashMap<>();
		shop.put("shop_id", shopId);
		shop.put("shop_credit", "1");
		for (int i = 0; i < fields.length; i += 2) {
			shop.put((String) fields[i], fields[i + 1]);
		}
		TestApp.server.put("shop", shop, null);
		return start(shopId);
	}

	/** The shop's home page as a shop list opens it. */
	private static ShopHomeActivity start(int shopId) {
		// The id travels as an int SHOP_ID extra; unlike home(), this returns at once without
		// waiting for the sections.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopHomeActivity.class);
		intent.putExtra(ShopHomeActivity.SHOP_ID, shopId);
		return Robolectric.buildActivity(ShopHomeActivity.class, intent).setup().get();
	}

	/** The shop info row opens the shop's details; a finger on 分享 opens the share choice, on 返回 closes the home. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theShopInfoRowShowsTheShopsDetails() throws Exception {
		login("13700000322");
		ShopHomeActivity a = open(9303, "shop_name", "丽人坊", "shop_tel", "0571-88886666",
				"shop_area", "120", "shop_addr", "余杭区文一西路998号未来科技城海创园3幢", "shop_intr", "老店");
		View content = (View) a.findViewByIdNew(R.id.ly_join_shop).getParent(); // shown once all its sections answered
		waitFor(() -> content.getVisibility() == View.VISIBLE, 100);
		PictureWord.reads(a.findViewByIdNew(R.id.ly_shop_phone), "店铺地址/电话"); // the long address wraps beside it
		// The info row starts ShopHomeSubActivity, which must show the stored name, the id as shop
		// code, the phone, the area "120" with m² appended and the full address.
		a.findViewByIdNew(R.id.ly_shop_info).performClick();
		Activity sub = Robolectric.buildActivity(ShopHomeSubActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ShopKeeper.settle();
		assertEquals("丽人坊", ((TextView) sub.findViewById(R.id.tv_shopname)).getText().toString());
		assertEquals("9303", ((TextView) sub.findViewById(R.id.tv_shopcode)).getText().toString());
		assertEquals("0571-88886666", ((TextView) sub.findViewById(R.id.tv_phone)).getText().toString());
		assertEquals("120m²", ((TextView) sub.findViewById(R.id.tv_ear)).getText().toString());
		assertEquals("余杭区文一西路998号未来科技城海创园3幢", ((TextView) sub.findViewById(R.id.tv_location)).getText().toString());
		// The share dialog must be showing with its ly_wx option visible; it is dismissed before
		// 返回 is tapped.
		PictureWord.tap(a.findViewById(R.id.iv_actionbar_share), "分享");
		assertTrue(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.ly_wx).isShown());
		ShadowDialog.getLatestDialog().dismiss();
		PictureWord.tap(a.findViewById(R.id.ly_act_left), "返回");
		assertTrue(a.isFinishing());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aStaffMemberOpensHerProfile() throws Exception {
		// staff_service_time is stored as the integer 30 but the profile shows 30.0次, and
		// staff_introduce is HTML whose text is compared after trim.
		Map<String, Object> staff = new HashMap<>();
		staff.put("staff_name", "小敏");
		staff.put("staff_experience", "从业五年");
		staff.put("staff_service_time", 30);
		staff.put("staff_comment_times", 2);
		staff.put("staff_introduce", "<p>擅长补水</p>");
		TestApp.server.put("staff", staff, "9304");
		login("13700000323");
		ShopHomeActivity a = open(9304, "shop_other_name", "丽人坊");
		// The staff row fills in asynchronously, so the test polls for the name before checking
		// that the title bar reads 返回 and 分享.
		TextView name = a.findViewByIdNew(R.id.ly_staff_1).findViewById(R.id.tv_user_name);
		waitFor(() -> "小敏".equals(name.getText().toString()), 100);
		PictureWord.reads(a.findViewById(R.id.ly_act_left), "返回");
		PictureWord.reads(a.findViewById(R.id.iv_actionbar_share), "分享");
		a.findViewByIdNew(R.id.ly_staff_1).performClick();
		Activity home = Robolectric.buildActivity(ShopStaffHome.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ShopKeeper.settle();
		assertEquals("小敏", ((TextView) home.findViewById(R.id.tv_usertop)).getText().toString());
		assertEquals("从业五年", ((TextView) home.findViewById(R.id.tv_word)).getText().toString());
		assertEquals("30.0次", ((TextView) home.findViewById(R.id.tv_nurse)).getText().toString());
		assertEquals("擅长补水", ((TextView) home.findViewById(R.id.tv_msg)).getText().toString().trim());
	}

	/** Her comment posted through 服务评价 with five pictures shows them on the shop's home, each the one chosen; a tap on the second opens the viewer at it, larger, its dot marked. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aCommentsPictureOpensTheCommentsPicturesAtIt() throws Exception {
		// A comment with five chosen pictures is posted for shop 9305 and order 93051 through
		// ShopComment, which clicks tv_com4, then login_ok_layout, and waits until the form
		// finishes.
		login("13700000324");
		ShopComment c = Robolectric.buildActivity(ShopComment.class, new Intent(RuntimeEnvironment.getApplication(), ShopComment.class)
				.putExtra(ShopComment.SHOP_ID, 9305).putExtra(ShopComment.ORDER_ID, 93051)).setup().get();
		ShopKeeper.settle();
		Set<Object> chosen = ShopCommentTest.choose(c, 61, 62, 63, 64, 65);
		c.findViewById(R.id.tv_com4).performClick();
		c.findViewById(R.id.login_ok_layout).performClick();
		waitFor(c::isFinishing, 100);
		ShopHomeActivity a = open(9305, "shop_other_name", "丽人坊");
		// The home's comment thumbnails share iv_evaluate_1's parent; the poll waits until the set
		// of pictures drawn there equals the chosen set.
		waitFor(() -> a.findViewByIdNew(R.id.iv_evaluate_1) != null && ShopCommentTest.drawn((ViewGroup) a.findViewByIdNew(R.id.iv_evaluate_1).getParent()).equals(chosen), 100);
		assertEquals(chosen, ShopCommentTest.drawn((ViewGroup) a.findViewByIdNew(R.id.iv_evaluate_1).getParent()));
		ImageView thumb = (ImageView) a.findViewByIdNew(R.id.iv_evaluate_2);
		// Tapping the second thumbnail starts ShopPicSub2; after 500 ms of its main looper the
		// pager must hold all 5 pictures and sit at index 1, the tapped one.
		thumb.performClick();
		Activity pics = Robolectric.buildActivity(ShopPicSub2.class, shadowOf(a).getNextStartedActivity()).setup().get();
		shadowOf(pics.getMainLooper()).idleFor(Duration.ofMillis(500));
		ViewPager pager = pics.findViewById(R.id.viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		ShopCommentTest.showsLarger(thumb, pager);
	}

	@Test
	public void aShopPictureOpensThePicturesAtIt() throws Exception {
		// Two pictures are stored for shop 9306, 前台 first, each with a local image URL.
		for (String name : new String[] {"前台", "包间"}) {
			Map<String, Object> picture = new HashMap<>();
			picture.put("img_name", name);
			picture.put("img_url", "http://127.0.0.1/" + name + ".jpg");
			TestApp.server.put("shop.images", picture, "9306");
		}
		login("13700000325");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopPic.class);
		intent.putExtra("SHOP_ID", 9306); // as the home's shop environment row passes it
		ShopPic pictures = Robolectric.buildActivity(ShopPic.class, intent).setup().get();
		GridView grid = (GridView) pictures.getContentView().getChildAt(0);
		// Waits for two laid-out grid children, not only adapter items, since the click goes to a
		// child view.
		waitFor(() -> grid.getChildCount() >= 2, 100);
		grid.getChildAt(1).performClick(); // the older one, listed second
		Activity sub = Robolectric.buildActivity(ShopPicSub.class, shadowOf(pictures).getNextStartedActivity()).setup().get();
		shadowOf(sub.getMainLooper()).idleFor(Duration.ofMillis(500));
		ViewPager pager = sub.findViewById(R.id.viewpager);
		// The viewer pages through the same pictures as the grid and opens at index 1, the tapped
		// cell, whose page must show 前台.
		assertEquals(grid.getAdapter().getCount(), pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertNotNull(ScreenClicks.find(pager, "前台")); // the pages show the pictures' names
	}
}
