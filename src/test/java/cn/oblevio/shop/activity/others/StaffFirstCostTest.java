/*
 * Opens the consumption page with the extras the item picker passes: a 128-yuan item, a customer
 * handed over through ActivityParamUtils, and the shop id. One test covers the price × count
 * total, the refused empty count, the note from RemarkAdd2 and the stored order, then checks that
 * the page moves to StaffCardStatDetail. Others cover a picked room, a booked time leading to
 * StaffFirstCostWaitBegin, adding handling staff from the shop, and 回首页 reaching MainCenter. The
 * confirm button is guarded by a 500 ms click delay, so each test sleeps before pressing it. Every
 * check of the stored order reads the first record of the test server.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.entity.CustomEntity;
import cn.oblevio.shop.utils.ActivityParamUtils;
import cn.oblevio.shop.utils.StaffInfoUtil;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 消费 for a customer, opened as the item picker opens it: the item's price × count, an empty count refused, the order the server stores, then its detail; or booked (预约) for a time, then 预约成功 (StaffFirstCostWaitBegin); 回首页 opens the workbench. */
@RunWith(RobolectricTestRunner.class)
public class StaffFirstCostTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** 店长登录, 顾客 郑秀 选了项目 背部刮痧 (128 元) 后打开的消费页. */
	private StaffFirstCost open() {
		return open(ShopKeeper.login());
	}

	/**
	 * Resets the staff info to loan_status 0 and registers the customer before building the
	 * intent, because the page reads both while it starts.
	 */
	private StaffFirstCost open(int shop) {
		StaffInfoUtil.getInstance().refreshStaffInfoBean("{\"loan_status\":0}");
		CustomEntity customer = new CustomEntity();
		customer.setCustom_id(602);
		customer.setCustom_name("郑秀");
		customer.setCustom_mobile("13922223333");
		// The customer does not travel in the intent; the page picks it up from
		// ActivityParamUtils.
		ActivityParamUtils.putParam(customer);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), StaffFirstCost.class)
				.putExtra(StaffItemSel4SingleCost.MONEY_TOTAL_PRICE, 128f)
				.putExtra(StaffItemSel4SingleCost.ITEM_NAME, "背部刮痧").putExtra(StaffItemSel4SingleCost.ITEM_ID, 41)
				.putExtra(StaffItemSel4SingleCost.CAPACITY_STR, "45分钟").putExtra(StaffItemSel4SingleCost.FROM_TYPE, 1)
				.putExtra("SHOP_ID_INT", shop)
				.putExtra(StaffItemSel4SingleCost.ITEM_JOBJ_STR, "{\"massage_id\":41,\"massage_name\":\"背部刮痧\",\"massage_price\":128,\"massage_time\":45}");
		return screens.open(StaffFirstCost.class, in);
	}

	@Test
	public void priceTimesCountIsStoredForTheCustomer() throws Exception {
		StaffFirstCost a = open();
		TextView count = a.findViewById(R.id.tv_count);
		assertEquals("郑秀", ((TextView) a.findViewById(R.id.tv_staff)).getText().toString());
		// The total starts at the price times a count of one, shown as a float: 128.0.
		assertEquals("128.0", ((TextView) a.findViewById(R.id.tv_pricetotal)).getText().toString());

		count.setText("");
		Thread.sleep(600); // 上一次点击 (其他测试) 过去 500 ms 以上, ClickDelayedUtils 才放行
		a.findViewById(R.id.login_ok_layout).performClick();
		// The toast is posted to the main looper, so the looper is idled before the latest toast
		// is read.
		ShadowLooper.idleMainLooper();
		assertEquals("次数不能为空", ShadowToast.getTextOfLatestToast());
		Thread.sleep(600);

		count.setText("3");
		// The total follows the count as it is typed: 3 × 128 = 384.0.
		assertEquals("384.0", ((TextView) a.findViewById(R.id.tv_pricetotal)).getText().toString());
		a.findViewById(R.id.ly_note).performClick(); // 备注 (RemarkAdd2), 保存 brings the text back
		// The note screen is started through the application, so its intent is taken from the
		// application's queue rather than from the activity's.
		RemarkAdd2 note = screens.open(RemarkAdd2.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		((TextView) note.findViewById(R.id.ed_content)).setText("对精油过敏");
		((ViewGroup) note.findViewById(R.id.ly_act_right)).getChildAt(0).performClick();
		assertTrue(note.isFinishing());
		// Lets the note's result reach the page before ed_note is read.
		ShadowLooper.idleMainLooper();
		assertEquals("对精油过敏", ((TextView) a.findViewById(R.id.ed_note)).getText().toString());
		Thread.sleep(600);
		a.findViewById(R.id.login_ok_layout).performClick();
		ShopKeeper.await(a::isFinishing);
		// Takes the first stored order, which holds only while no earlier order exists in this
		// run's server.
		Map<String, Object> o = TestApp.server.records("order").get(0);
		assertEquals("602", String.valueOf(o.get("custom_id")));
		assertEquals("41", String.valueOf(o.get("item_id")));
		assertEquals("3", String.valueOf(o.get("num")));
		assertEquals("对精油过敏", o.get("order_note"));
		// pre_money is the computed total, 384, compared exactly as a float.
		assertEquals(384f, Float.parseFloat(String.valueOf(o.get("pre_money"))), 0f);
		assertEquals(StaffCardStatDetail.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** 房间 picked, then 开始服务 at once (no booking): the stored order is in that room. */
	@Test
	public void theRoomPickedIsStoredWithAnOrderStartedAtOnce() throws Exception {
		StaffFirstCost a = open();
		// put returns the stored record, whose bed_id is compared with the order's bed_id at the
		// end of the test.
		Map<String, Object> bed = ShopKeeper.put("shop.bed", "bed_name", "3号房");
		a.findViewById(R.id.ly_romno).performClick();
		// The room picker is started for a result, so the pending intent is kept and used to
		// deliver the picker's result back.
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		StaffRomSel rooms = screens.open(StaffRomSel.class, pick.intent);
		android.widget.GridView grid = (android.widget.GridView) rooms.getContentView().getChildAt(0);
		ShopKeeper.await(() -> grid.getAdapter().getCount() >= 1);
		// The first room in the grid is picked; the await above makes sure the adapter has at
		// least one room.
		grid.getAdapter().getView(0, null, grid).performClick();
		// Hands the picker's result back by hand, which is what fills tv_rom.
		shadowOf(a).receiveResult(pick.intent, shadowOf(rooms).getResultCode(), shadowOf(rooms).getResultIntent());
		assertEquals("3号房", ((TextView) a.findViewById(R.id.tv_rom)).getText().toString());
		Thread.sleep(600); // ClickDelayedUtils
		a.findViewById(R.id.login_ok_layout).performClick();
		ShopKeeper.await(a::isFinishing);
		// Compared as strings so the numeric types of the two records do not matter.
		assertEquals(String.valueOf(bed.get("bed_id")), String.valueOf(TestApp.server.records("order").get(0).get("bed_id")));
	}

	@Test
	public void appointmentOpensWaitBeginWithItsTimeThenTheDetail() throws Exception {
		StaffFirstCost a = open();
		a.findViewById(R.id.ly_yy).performClick(); // 预约: 选时间的对话框
		Dialog date = ShadowDialog.getLatestDialog();
		// Accepting the dialog's default time is enough to switch the page into booking mode.
		date.findViewById(R.id.btn_ok).performClick();
		// Once a time is set, the confirm text changes to 立即预约.
		assertEquals("立即预约", ((TextView) a.findViewById(R.id.tv_next)).getText().toString());
		// The chosen time is kept in the tag as a day and a time separated by a space, the same
		// string the server stores in date.
		String when = String.valueOf(((TextView) a.findViewById(R.id.tv_datesel)).getTag());
		((TextView) a.findViewById(R.id.tv_count)).setText("2");
		Thread.sleep(600); // ClickDelayedUtils
		a.findViewById(R.id.login_ok_layout).performClick();
		ShopKeeper.await(a::isFinishing);
		Map<String, Object> o = TestApp.server.records("order").get(0);
		assertEquals(when, String.valueOf(o.get("date")));
		// Two sessions at 128 gives 256.
		assertEquals(256f, Float.parseFloat(String.valueOf(o.get("pre_money"))), 0f);
		Intent toWait = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StaffFirstCostWaitBegin.class.getName(), toWait.getComponent().getClassName());
		StaffFirstCostWaitBegin wait = screens.open(StaffFirstCostWaitBegin.class, toWait);
		String[] dayTime = when.split(" ");
		// The wait page inserts the weekday between day and time; in this regex the dot matches
		// that single weekday character.
		assertTrue(((TextView) wait.findViewById(R.id.tv_yytime)).getText().toString().matches(dayTime[0] + " 星期. " + dayTime[1]));
		wait.findViewById(R.id.login_lookdetail).performClick();
		Intent toDetail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StaffCardStatDetail.class.getName(), toDetail.getComponent().getClassName());
		// Looking up the detail also closes the wait page.
		assertTrue(wait.isFinishing());
	}

	@Test
	public void handlingStaffAddedFromTheShopsStaff() throws Exception {
		StaffFirstCost a = open();
		ShopKeeper.put("staff", "staff_name", "吴倩");
		a.findViewById(R.id.ly_fromstaff).performClick(); // 经手员工: 默认为本人, 再从店里员工中添加
		StaffFromStaffList staff = screens.open(StaffFromStaffList.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		ShopKeeper.settle(); // the shop's staff are answered off the main thread
		ListView rows = staff.findViewById(R.id.listview);
		// Skips the header views, so the first data row is the logged-in keeper, who is listed by
		// default.
		assertEquals("店长", ((TextView) rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.tv_staff_name)).getText().toString());
		staff.findViewById(R.id.ly_botomtag).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		ShopKeeper.await(() -> ScreenClicks.find(choose.getWindow().getDecorView(), "吴倩") != null);
		((android.view.View) ScreenClicks.find(choose.getWindow().getDecorView(), "吴倩").getParent()).findViewById(R.id.tv_name).performClick();
		choose.findViewById(R.id.ly_act_right).performClick();
		// Two data rows, the keeper and 吴倩, counted without headers and footers.
		assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		ScreenClicks.clickText(staff, "确定");
		// Confirming writes the handling staff back as names joined by 、.
		assertEquals("店长、吴倩", ((TextView) a.findViewById(R.id.tv_staffname)).getText().toString());
		Map<String, Object> par = new java.util.HashMap<String, Object>(); // 店里的员工还给别的测试
		par.put("staff_id", ShopKeeper.record("staff", "staff_name", "吴倩").get("staff_id"));
		// Deletes the added staff through a direct post, and the next line checks that the record
		// is gone.
		cn.oblevio.shop.utils.Utils.post(ShopKeeper.url("/staff/delete"), par, cn.oblevio.shop.utils.UserDataUtils.getInstance().getAccess_token());
		assertEquals(null, ShopKeeper.record("staff", "staff_name", "吴倩"));
	}

	@Test
	public void backHomeOpensTheWorkbenchOfTheShop() throws Exception {
		String user = ShopSession.login("13800000418", "58", 3); // a keeper of a shop of its own, as the workbench reads it
		ShopKeeper.put("shop", "shop_id", 58, "shop_sid", 58, "shop_name", "丽人坊");
		ShopKeeper.put("staff", "user_id", user, "staff_name", "店长", "shop_name", "丽人坊", "shop_sid", 58, "is_boss", 1);
		screens.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)); // under the others, as after the login
		StaffFirstCost a = open(58);
		a.findViewById(R.id.btn_backhome).performClick();
		Intent home = ScreenClicks.next(a, MainCenter.class);
		// Masks out only the CLEAR_TOP bit, so other flags on the intent do not affect the check.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		MainCenter center = screens.open(MainCenter.class, home);
		// The workbench loads the shop asynchronously, so the test waits for its name to show.
		ShopKeeper.await(() -> ShopKeeper.shows(center, "丽人坊"));
	}
}
