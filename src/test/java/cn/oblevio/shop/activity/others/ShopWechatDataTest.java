/*
 * Runs the shop's WeChat data page, and the fans lists it opens, against fan records stored on the
 * test server under "wechat.user". Each test stores fans, logs a keeper in with a shop id and a
 * pub_status, and builds the page from an intent carrying SHOP_ID and SHOP_SID, where the sid is
 * "S" plus the id, as in the stored fans. Figures and list rows come from network answers, so each
 * check first polls with waitFor or settles through ShopKeeper. Each screen the page starts is
 * rebuilt from the intent it queued, through fans or getNextStartedActivity.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.workbench.wechat.WechatFansActivity;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The shop's WeChat data page (ShopWechatData.startActivity(context, shop_sid, shop_id)): its fan counts and the fan lists it opens (WechatFansModel, on the WeChat host). */
@RunWith(RobolectricTestRunner.class)
public class ShopWechatDataTest {

	/**
	 * Three fans belong to shop 9341 and one to 9342, so the other shop's bound fan must stay out
	 * of 9341's figures.
	 */
	@Test
	public void countsTheShopsFansAndListsEachEntrysFans() throws Exception {
		// Expected for 9341: a total of 3 (statuses 2, 0 and 3), 1 bound (its status 2 fan only,
		// since the other status 2 fan is 9342's), and 2 new today (statuses 2 and 0; the status 3
		// fan is the only one dated back).
		int[][] fans = {{9341, 2}, {9341, 0}, {9342, 2}, {9341, 3}}; // shop, bind_status (2: bound to a customer)
		for (int[] f : fans) {
			Map<String, Object> fan = new HashMap<>();
			// Status 3 also marks the older fan; since it is not 2, that fan stays out of the
			// bound count.
			if (f[1] == 3) { // a fan of the day before
				// The date is 86400000 ms, that is 24 hours, before now.
				fan.put("create_date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - 86400000L)));
			}
			fan.put("shop_id", f[0]);
			fan.put("shop_sid", "S" + f[0]);
			fan.put("nick_name", "粉丝" + f[1]);
			fan.put("bind_status", f[1]);
			TestApp.server.put("wechat.user", fan, null);
		}
		// The keeper belongs to 9341, the shop the intent names, with pub_status 1.
		login("13700000381", "shop_id", 9341, "user_type", 3, "pub_status", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopWechatData.class);
		intent.putExtra("SHOP_ID", 9341);
		intent.putExtra("SHOP_SID", "S9341");
		// setup() runs create, start and resume, so the page sends its count requests here.
		ShopWechatData a = Robolectric.buildActivity(ShopWechatData.class, intent).setup().get();
		TextView total = a.findViewById(R.id.tv_fans_total);
		// The total is awaited first; the other two figures are only read after it shows 3.
		waitFor(() -> "3".equals(total.getText().toString()), 100);
		ShopKeeper.settle(); // the day's and the bound counts come by their own requests
		// 2 and not 3: the fan dated a day back does not count as new.
		assertEquals("2", ((TextView) a.findViewById(R.id.tv_fans_increase)).getText().toString());
		// Only 9341's status 2 fan counts; 9342's bound fan does not.
		assertEquals("1", ((TextView) a.findViewById(R.id.tv_fans_related)).getText().toString());

		assertEquals(R.id.ly_total, ((View) total.getParent()).getId()); // the entry holds its figure

		ScreenClicks.clickText(a, "关联数"); // the bound fans, listed from the WeChat host
		ListView fansList = fans(a).findViewById(R.id.xlv_wechat_fans);
		waitFor(() -> ScreenClicks.find(fansList, "粉丝2") != null, 100);
		// The adapter's count includes header and footer views, so one row means 1 plus those.
		assertEquals(1 + fansList.getHeaderViewsCount() + fansList.getFooterViewsCount(), fansList.getAdapter().getCount());
		// Each label click queues a new intent, and fans() takes it, so the three lists open one
		// after another.
		ScreenClicks.clickText(a, "新增"); // today's new fans
		ListView today = fans(a).findViewById(R.id.xlv_wechat_fans);
		waitFor(() -> ScreenClicks.find(today, "粉丝0") != null, 100);
		// Two rows, 粉丝0 and 粉丝2, the fans with no earlier date.
		assertEquals(2 + today.getHeaderViewsCount() + today.getFooterViewsCount(), today.getAdapter().getCount());
		ScreenClicks.clickText(a, "总粉丝数");
		ListView all = fans(a).findViewById(R.id.xlv_wechat_fans);
		waitFor(() -> ScreenClicks.find(all, "粉丝3") != null, 100);
		// All three of 9341's fans, 粉丝3 among them.
		assertEquals(3 + all.getHeaderViewsCount() + all.getFooterViewsCount(), all.getAdapter().getCount());
	}

	/** The fans list that an entry opened. */
	private static Activity fans(Activity a) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each call needs a new click
		// before it.
		return Robolectric.buildActivity(WechatFansActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	/** Either list (1: the fans, a shop without its public account; 0: the customers) takes an answer's page in only on the main thread, with the list's notice. */
	@Test
	public void aListAnswerChangesTheListOnlyOnTheMainThread() throws Exception {
		// One unbound fan of shop 9361; both passes expect it as the single row.
		Map<String, Object> fan = new HashMap<>();
		fan.put("shop_id", 9361);
		fan.put("shop_sid", "S9361");
		fan.put("nick_name", "粉丝丙");
		fan.put("bind_status", 0);
		TestApp.server.put("wechat.user", fan, null);
		// The same steps run for a shop with its public account open (1), then without it (0),
		// each pass with its own login number.
		for (int pub : new int[] {1, 0}) {
			login("1370000038" + (4 + pub), "shop_id", 9361, "user_type", 3, "pub_status", pub);
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), WechatFansActivity.class);
			intent.putExtra("type", 2); // 所有粉丝
			intent.putExtra("SHOP_SID", "S9361");
			Activity list;
			// Building the page under a hold keeps its first requests unanswered while the
			// activity starts.
			try (AutoCloseable held = TestApp.server.hold()) {
				list = Robolectric.buildActivity(WechatFansActivity.class, intent).setup().get();
			}
			assertTrue(DhNet.awaitIdle(10000)); // whether the public account is open
			ListView fans = list.findViewById(R.id.xlv_wechat_fans);
			try (AutoCloseable held = TestApp.server.hold()) { // the list's answer waits until it is asked for
				// Running the main looper lets the page send its list request; awaitIdle(0)
				// returning false shows that request still pending under the hold.
				shadowOf(Looper.getMainLooper()).idle();
				assertFalse(DhNet.awaitIdle(0));
			}
			assertTrue(DhNet.awaitIdle(10000)); // answered; the main thread has not run since
			// Equal counts show that the answer has not changed the adapter while the main thread
			// has not run.
			assertEquals(fans.getCount(), fans.getAdapter().getCount());
			waitFor(() -> ScreenClicks.find(fans, "粉丝丙") != null, 100);
			// One row, plus header and footer views, once the row has been awaited.
			assertEquals(1 + fans.getHeaderViewsCount() + fans.getFooterViewsCount(), fans.getAdapter().getCount());
		}
	}

	/**
	 * Builds the data page for a shop, with the sid formed as "S" plus the id, like the stored
	 * fans.
	 */
	private static ShopWechatData open(int shopId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopWechatData.class);
		intent.putExtra("SHOP_ID", shopId);
		intent.putExtra("SHOP_SID", "S" + shopId);
		return Robolectric.buildActivity(ShopWechatData.class, intent).setup().get();
	}

	@Test
	public void theSkillsPageLinksTheHotlineToTheContactDialog() throws Exception {
		login("13700000382", "shop_id", 9343, "user_type", 3, "pub_status", 1);
		ShopWechatData a = open(9343);
		ShopKeeper.settle();
		// tv_skills sits in the action bar view, not the content view, so it is looked up there.
		a.getActionBarView().findViewById(R.id.tv_skills).performClick(); // 标题栏右边
		Activity skills = Robolectric.buildActivity(ShopWechatSkills.class, shadowOf(a).getNextStartedActivity()).setup().get();
		TextView tip = skills.findViewById(R.id.tv_tip);
		Spanned text = (Spanned) tip.getText();
		// Takes the first ClickableSpan; if there is none, the index fails the test.
		ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
		// The link covers the shown text together with its trailing space.
		assertEquals("4007889166 ", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
		link.onClick(tip);
		// Clicking the link shows a dialog that holds a call button.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_call));
	}

	@Test
	public void theCashCodeShowsThePictureOfTheShopsPayCode() throws Exception {
		ScreenClicks.loginStaff(); // the staff info (the shop's sid) as the workbench keeps it
		// Opens the page for the shop id that loginStaff stored in UserDataUtils.
		ShopWechatData a = open(UserDataUtils.getInstance().getShop_id());
		ShopKeeper.settle();
		a.getActionBarView().findViewById(R.id.tv_cash_qrcode).performClick(); // 标题栏右边
		Activity qr = Robolectric.buildActivity(ShopWechatCashQRCode.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ImageView code = qr.findViewById(R.id.iv_qrcode);
		// The wait goes on while the drawable is of another type or the bitmap has another width.
		ShopKeeper.await(() -> code.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth() == 200); // the server's 200 px code
	}

	@Test
	public void theBoundFansListSwitchesToAllFans() throws Exception {
		// Fan 甲 is bound (2) and 乙 is not (0); both belong to shop 9343.
		for (int bind : new int[] {2, 0}) {
			Map<String, Object> fan = new HashMap<>();
			fan.put("shop_id", 9343);
			fan.put("shop_sid", "S9343");
			fan.put("nick_name", "粉丝" + (bind == 2 ? "甲" : "乙"));
			fan.put("bind_status", bind);
			TestApp.server.put("wechat.user", fan, null);
		}
		login("13700000383", "shop_id", 9343, "user_type", 3, "pub_status", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopWechatData.class);
		intent.putExtra("SHOP_ID", 9343);
		intent.putExtra("SHOP_SID", "S9343");
		ShopWechatData a = Robolectric.buildActivity(ShopWechatData.class, intent).setup().get();
		ShopKeeper.settle();
		// ly_relate opens the bound list, which first shows only 甲.
		a.findViewById(R.id.ly_relate).performClick();
		Activity list = fans(a);
		ListView fans = list.findViewById(R.id.xlv_wechat_fans);
		waitFor(() -> ScreenClicks.find(fans, "粉丝甲") != null, 100);

		// 标题栏右边的筛选: 所有粉丝
		list.findViewById(R.id.tv_right_text).performClick();
		// The filter shows as a PopupWindow; the application's latest popup is that filter.
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ScreenClicks.clickText(filter, "所有粉丝");
		ShopKeeper.settle();
		waitFor(() -> ScreenClicks.find(fans, "粉丝乙") != null, 100);
		// After the switch both fans show: 2 rows plus header and footer views.
		assertEquals(2 + fans.getHeaderViewsCount() + fans.getFooterViewsCount(), fans.getAdapter().getCount());
	}
}
