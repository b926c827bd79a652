/*
 * Tests the claim page reached from the complaint page. Each test builds the complaint activity
 * from ShopRecordSubTest's caller intent, taps its claim link, and starts ShopRecordSub1 with the
 * intent that tap launched. The first test picks an amount and a type, feeds the page's result
 * back into the same complaint instance, submits the complaint and checks the claim fields the
 * server stored. The other tests check the cap text for a record with cents, and that 确定 keeps the
 * page open when either the amount or the type is missing.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 索赔: 从投诉页点 "申请索赔", 上限是那条消费的金额; 选好的金额和类型随投诉送到服务端. */
@RunWith(RobolectricTestRunner.class)
public class ShopRecordSub1Test {

	/**
	 * Taps the complaint page's tv_tag and returns the ShopRecordSub1 intent that tap started; a
	 * caller that later delivers the claim's result must keep this same complaint instance.
	 */
	private static Intent claimFrom(ShopRecordSub complaint) {
		complaint.findViewById(R.id.tv_tag).performClick();
		return ScreenClicks.next(complaint, ShopRecordSub1.class);
	}

	/** The complaint page (ShopRecordSubTest's record of 128 元) taps its claim link. */
	public static Intent callerIntent() {
		return claimFrom(Robolectric.buildActivity(ShopRecordSub.class, ShopRecordSubTest.callerIntent()).setup().get());
	}

	/**
	 * Clicks the row at position in the latest popup's list, so it only works right after a click
	 * that opened a popup whose content view is a ListView.
	 */
	private static void pick(int position) {
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, position, 0);
	}

	@Test
	public void theChosenClaimIsSentWithTheComplaint() throws Exception {
		// The complaint is built here rather than through callerIntent because the claim's result
		// is later delivered into this very instance.
		ShopRecordSub complaint = Robolectric.buildActivity(ShopRecordSub.class, ShopRecordSubTest.callerIntent()).setup().get();
		Intent intent = claimFrom(complaint);
		ShopRecordSub1 a = Robolectric.buildActivity(ShopRecordSub1.class, intent).setup().get();
		assertEquals("索赔金额不得超过128元", ((TextView) a.findViewById(R.id.tv_tag)).getText().toString());
		a.findViewById(R.id.ly_money).performClick();
		// For this 128 元 record, row 1 of the amount list fills ed_money with 64.0.
		pick(1);
		assertEquals("64.0", ((TextView) a.findViewById(R.id.ed_money)).getText().toString());
		a.findViewById(R.id.ly_type).performClick();
		// Row 1 of the type list ends up on the server as pay_type 1.
		pick(1);
		a.findViewById(R.id.btn_ok).performClick();
		// The page answers with result code 200 rather than RESULT_OK, and that code is passed on
		// unchanged to the complaint.
		assertEquals(200, shadowOf(a).getResultCode());
		shadowOf(complaint).receiveResult(intent, 200, shadowOf(a).getResultIntent());

		ShopKeeper.settle();
		((TextView) complaint.findViewById(R.id.ed_casecontent)).setText("项目没有效果");
		complaint.findViewById(R.id.login_ok_layout).performClick();
		// Submission is asynchronous, so the test polls until the server holds a complaint.order
		// record instead of reading it at once.
		assertTrue(ShopSession.waitFor(() -> !TestApp.server.records("complaint.order").isEmpty()));
		Map<String, Object> sent = TestApp.server.records("complaint.order").get(0);
		// String.valueOf lets these checks pass whether the server stored numbers or strings.
		assertEquals("1", String.valueOf(sent.get("is_pay")));
		assertEquals("1", String.valueOf(sent.get("pay_type")));
		assertEquals("64.0", String.valueOf(sent.get("pay_money")));
	}

	/** A record of 128.50 元 opens the claim page too, its cap the whole yuan. */
	@Test
	public void aRecordWithCentsOpensTheClaim() throws Exception {
		Intent in = ShopRecordSubTest.callerIntent();
		// Only order_money in the JSON record changes, to "128.50"; the assertion that follows
		// expects the cap still to read 128元, so the cents are dropped from the cap text.
		String rec = new JSONObject(in.getStringExtra(ShopRecordSub.JOBJ)).put("order_money", "128.50").toString();
		ShopRecordSub complaint = Robolectric.buildActivity(ShopRecordSub.class, in.putExtra(ShopRecordSub.JOBJ, rec)).setup().get();
		ShopRecordSub1 a = Robolectric.buildActivity(ShopRecordSub1.class, claimFrom(complaint)).setup().get();
		assertEquals("索赔金额不得超过128元", ((TextView) a.findViewById(R.id.tv_tag)).getText().toString());
	}

	/** 确定 with no amount, or with no type picked, sends no claim back. */
	@Test
	public void noClaimGoesBackWithoutAnAmountOrAType() throws Exception {
		// First case: a type is picked but the amount is left empty, so the page must stay open
		// with an error on ed_money.
		ShopRecordSub1 a = Robolectric.buildActivity(ShopRecordSub1.class, callerIntent()).setup().get();
		a.findViewById(R.id.ly_type).performClick();
		pick(1);
		a.findViewById(R.id.btn_ok).performClick();
		assertFalse(a.isFinishing());
		assertNotNull(((TextView) a.findViewById(R.id.ed_money)).getError());

		ShopKeeper.settle(); // the reasons are read with this login's key before the next login
		// Second case: 64 is typed, but no type is picked.
		ShopRecordSub1 b = Robolectric.buildActivity(ShopRecordSub1.class, callerIntent()).setup().get();
		((TextView) b.findViewById(R.id.ed_money)).setText("64");
		b.findViewById(R.id.btn_ok).performClick();
		assertFalse(b.isFinishing());
	}
}
