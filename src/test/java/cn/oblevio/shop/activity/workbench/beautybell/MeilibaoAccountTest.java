/*
 * Exercises the wallet account screens against the in-process test server. Each test logs a shop
 * keeper in, types into a screen's fields and clicks, then checks both the UI and the server's
 * stored records, such as pay.account, repo.order and wd. Screens that start others are chained by
 * taking the started intent from the shadow and building the next activity with it. Results are
 * fed back with receiveResult. Shared helpers run the SMS step (picture captcha, then the SMS code
 * read back from the server) and seed records for a given user.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.AccountBean;
import cn.oblevio.shop.entity.WxAuthResult;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 美丽宝账户: 绑定支付宝 (短信验证码) 后在我的账户里列出; 微信先授权 (没装微信时引去下载) 再凭验证码绑定; 从账户详情凭登录密码解绑; 绑定银行卡 (选银行与开户城市); 账单与提现记录 (失败的提现在详情里写明原因); 找回支付密码。 */
@RunWith(RobolectricTestRunner.class)
public class MeilibaoAccountTest {

	/**
	 * Sets the text directly, with no focus or key events. Text watchers on the field still fire,
	 * as setText triggers them.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Counts pay.account records whose user_id, turned into a string, equals the given user.
	 * String.valueOf lets numeric and string ids compare alike.
	 */
	private static int accounts(String user) {
		return (int) TestApp.server.records("pay.account").stream().filter(x -> user.equals(String.valueOf(x.get("user_id")))).count();
	}

	/** Gets the SMS code as the bind screens do (the picture code first) and types it in. */
	static void smsCode(Activity bind, String mobile) throws Exception {
		// Clicking get-code opens the picture-captcha dialog first. The wait holds until the
		// server has issued a captcha for this mobile and the dialog has its input box.
		bind.findViewById(R.id.btn_getcode).performClick();
		assertTrue(ShopSession.waitFor(() -> TestApp.server.lastCaptcha(mobile) != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.ed_input) != null));
		Dialog captcha = ShadowDialog.getLatestDialog();
		((TextView) captcha.findViewById(R.id.ed_input)).setText(TestApp.server.lastCaptcha(mobile));
		captcha.findViewById(R.id.btn_ok).performClick();
		// The server sends the SMS code only after the captcha is confirmed, and the code is then
		// typed into the bind screen.
		assertTrue(ShopSession.waitFor(() -> TestApp.server.lastSmsCode(mobile) != null));
		type(bind, R.id.edit_code, TestApp.server.lastSmsCode(mobile));
	}

	@Test
	public void boundAlipayIsListedAndUnbound() throws Exception {
		String user = ShopSession.loginKeeper("13800000411");
		StaffMeilibaoBindAlipay bind = Robolectric.buildActivity(StaffMeilibaoBindAlipay.class).setup().get();
		type(bind, R.id.edit_alipay_account, "13900000411");
		type(bind, R.id.edit_name, "王小美");
		type(bind, R.id.edit_phone_number, "13800000411");
		smsCode(bind, "13800000411");
		bind.findViewById(R.id.ly_ok).performClick();
		assertTrue(ShopSession.waitFor(() -> bind.isFinishing()));
		// One record after binding. The same count is checked again after the failed unbind,
		// showing a wrong password removes nothing.
		assertEquals(1, accounts(user));

		StaffMeilibaoMyAccount mine = Robolectric.buildActivity(StaffMeilibaoMyAccount.class).setup().get();
		assertTrue(ShopSession.waitFor(() -> mine.findViewById(R.id.lv_alipay) != null
				&& ((ListView) mine.findViewById(R.id.lv_alipay)).getAdapter().getCount() == 1));

		// The bind screen's result carries the new account as ACCOUNT_BEAN, which the detail
		// screen needs in order to show and unbind it.
		AccountBean bean = (AccountBean) shadowOf(bind).getResultIntent().getSerializableExtra("ACCOUNT_BEAN");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StaffMeilibaoAccountDetail.class); // as the wallet home opens it
		i.putExtra("ACCOUNT_BEAN", bean);
		StaffMeilibaoAccountDetail detail = Robolectric.buildActivity(StaffMeilibaoAccountDetail.class, i).setup().get();
		detail.findViewById(R.id.ly_menu_right).performClick();
		// The right menu opens a dialog, and clickText returns whether a view with that text was
		// found and clicked.
		assertTrue(ShopSession.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "解绑支付宝"));
		StaffMeilibaoUnbindAccount unbind = Robolectric.buildActivity(StaffMeilibaoUnbindAccount.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("13900000411", ((TextView) unbind.findViewById(R.id.tv_account)).getText().toString());
		// The unbind rejects "wrong" with a 解绑失败 toast and accepts "secret" below.
		type(unbind, R.id.ed_passwd, "wrong");
		unbind.findViewById(R.id.ly_ok).performClick();
		assertTrue(ShopSession.waitFor(() -> "解绑失败".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, accounts(user));
		type(unbind, R.id.ed_passwd, "secret");
		unbind.findViewById(R.id.ly_ok).performClick();
		assertTrue(ShopSession.waitFor(() -> unbind.isFinishing()));
		assertEquals(0, accounts(user));
	}

	@Test
	public void bankCardIsBoundWithItsBankAndCity() throws Exception {
		String user = ShopSession.loginKeeper("13800000414");
		// Seeds a province with parent_id -1, then a city whose parent is the province's
		// server-assigned id. That id is read from the first shop.regions record, so this relies
		// on the province being the collection's first record.
		Map<String, Object> region = new HashMap<String, Object>();
		region.put("name", "广东省");
		region.put("parent_id", -1);
		TestApp.server.put("shop.regions", region, null);
		region = new HashMap<String, Object>();
		region.put("name", "广州市");
		region.put("parent_id", TestApp.server.records("shop.regions").get(0).get("id"));
		TestApp.server.put("shop.regions", region, null);

		StaffMeilibaoBindBankCard bind = Robolectric.buildActivity(StaffMeilibaoBindBankCard.class).setup().get();
		type(bind, R.id.edit_bank_account, "6222000011112222333");
		type(bind, R.id.edit_name, "王小美");
		type(bind, R.id.edit_phone_number, "13800000414");
		bind.findViewById(R.id.rl_choose_bank).performClick();
		Intent choose = shadowOf(bind).getNextStartedActivityForResult().intent;
		Activity banks = Robolectric.buildActivity(StaffMeilibaoChooseBank.class, choose).setup().get();
		ListView list = (ListView) banks.findViewById(R.id.lv_bank);
		// Position 0 picks the first bank, and the stored bank_type_name must then be 中国工商银行.
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The chooser runs as its own activity, built from the captured intent, so its result code
		// and intent are handed back to the bind screen by hand.
		shadowOf(bind).receiveResult(choose, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
		bind.findViewById(R.id.tv_city).performClick(); // the first province and its first city
		assertTrue(ShopSession.waitFor(() -> "广东省 广州市".equals(((TextView) bind.findViewById(R.id.tv_city)).getText().toString())));
		smsCode(bind, "13800000414");
		bind.findViewById(R.id.ly_ok).performClick();
		assertTrue(ShopSession.waitFor(() -> bind.isFinishing()));
		// findFirst().get() throws if no account was stored, failing the test here.
		Map<String, Object> card = TestApp.server.records("pay.account").stream()
				.filter(x -> user.equals(String.valueOf(x.get("user_id")))).findFirst().get();
		// account_type 2 marks the bank card, while the WeChat binding below stores 1.
		assertEquals("2", String.valueOf(card.get("account_type")));
		assertEquals("中国工商银行", card.get("bank_type_name"));
		assertEquals("广州市", card.get("bank_region_name"));
		for (Map<String, Object> r : TestApp.server.records("shop.regions")) { // other tests count the provinces
			if (r.get("name").equals("广东省") || r.get("name").equals("广州市")) {
				Map<String, Object> del = new HashMap<String, Object>();
				del.put("region_id", r.get("region_id"));
				// Deletes by the server's region_id through the shop endpoint with the current
				// access token, for both seeded names.
				Utils.post(ConstUrl.get("/shop/regions/delete", 1), del, UserDataUtils.getInstance().getAccess_token());
			}
		}
	}

	/**
	 * Builds a record from alternating keys and values. For example, put("wd", u, "a", 1, "b", 2)
	 * stores {a=1, b=2, user_id=u} under ShopSession.SHOP_ID. An odd-length list throws on its
	 * last key, and a key that is not a String fails the cast.
	 */
	private static void put(String collection, String user, Object... kv) {
		Map<String, Object> r = new HashMap<String, Object>();
		for (int k = 0; k < kv.length; k += 2) {
			r.put((String) kv[k], kv[k + 1]);
		}
		r.put("user_id", user);
		TestApp.server.put(collection, r, ShopSession.SHOP_ID);
	}

	/** 账单: 交易 (详情里收入记 "+"), 再看提现记录: 本月的两笔 (一笔已到账) 在一个月份下, 合计是两笔之和. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the confirmation's 关闭 is read by its size
	public void bossSeesTradesThenWithdrawals() throws Exception {
		TestApp.server.completeWithdrawal(StaffMeilibaoWithdrawDetailListTest.withdrawn("13800000412", "13900000412")); // 150, settled
		// Read after the withdrawal helper, so the seeded trade belongs to whoever is logged in at
		// that point.
		String user = UserDataUtils.getInstance().getUser_id();
		// inOut 0 with money 188 is the income that the detail shows as +188.00.
		put("repo.order", user, "title", "护理套餐", "fee", 188, "inOut", 0, "payStartTime", System.currentTimeMillis(), "money", 188);
		Intent draw = new Intent(RuntimeEnvironment.getApplication(), StaffMeilibaoWithdrawAlipay.class);
		// 238 is the balance handed to the withdraw screen, which covers the 150 withdrawn next.
		draw.putExtra(StaffMeilibaoWithdrawAlipay.OBLEVIO_MONEY, 238f);
		StaffMeilibaoWithdrawAlipay w = Robolectric.buildActivity(StaffMeilibaoWithdrawAlipay.class, draw).setup().get();
		type(w, R.id.edit_alipay_account, "13900000412");
		StaffMeilibaoWithdrawAlipayTest.withdraw150(w, "13800000412"); // another 150, in process
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StaffMeilibaoBills3.class);
		i.putExtra("IS_BOSS", true); // as the shop keeper's wallet home starts it
		StaffMeilibaoBills3 bills = Robolectric.buildActivity(StaffMeilibaoBills3.class, i).setup().get();
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(bills.getWindow().getDecorView(), "护理套餐")));
		ListView trades = (ListView) bills.findViewById(R.id.listview_bills_bill_data);
		// Row 0 is the only trade, 护理套餐.
		trades.performItemClick(trades.getChildAt(0), 0, 0); // a trade's detail: income shows "+"
		Activity detail = Robolectric.buildActivity(StaffMeilibaoBillDetailActivity.class,
				shadowOf(bills).getNextStartedActivity()).setup().get();
		assertEquals("+188.00", ((TextView) detail.findViewById(R.id.tv_bill_detail_money)).getText().toString());
		bills.findViewById(R.id.tv_bills_boss_withdraw).performClick();
		ListView draws = (ListView) bills.findViewById(R.id.listview_bills_withdraw_data);
		// Three adapter items, the settled and the in-process withdrawal plus the footer. Their
		// total is 150 + 150 = 300.00.
		assertTrue(ShopSession.waitFor(() -> draws.getAdapter().getCount() == 3 && ShopSession.shows(draws, "合计：300.00"))); // the rows and the footer
		assertEquals(View.GONE, draws.getChildAt(1).findViewById(R.id.layout_item_bills_expand_group).getVisibility()); // one month
	}

	/** 账单: 第一页还没回来时列表在底部停了两次: 第一页只要一次, 那笔交易只列一行. */
	@Test
	public void twoStopsBeforeTheFirstPageAskForItOnce() throws Exception {
		String user = ShopSession.loginKeeper("13800002111");
		put("repo.order", user, "title", "护理套餐", "fee", 188, "inOut", 0, "payStartTime", System.currentTimeMillis(), "money", 188);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StaffMeilibaoBills3.class);
		i.putExtra("IS_BOSS", true);
		ListView trades;
		// While the hold lasts the server answers nothing, so both scroll stops happen before the
		// first page arrives.
		try (AutoCloseable held = TestApp.server.hold()) { // the first page is on its way
			trades = Robolectric.buildActivity(StaffMeilibaoBills3.class, i).setup().get().findViewById(R.id.listview_bills_bill_data);
			for (int stop = 0; stop < 2; stop++) { // at the footer, the list's only row
				// Calls the list's scroll listener directly with IDLE, as a stop would. With only
				// the footer shown, each stop is at the end of the list.
				shadowOf(trades).getOnScrollListener().onScrollStateChanged(trades, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			}
		}
		// Lets the held request, and any request the stops queued, finish before counting.
		ShopKeeper.settle();
		// A second request for page one would list the trade twice, giving a count of 3.
		assertEquals(2, trades.getCount()); // the trade and the footer
	}

	@Test
	public void findPayPasswordNeedsTheLoginMobilesCode() throws Exception {
		ShopSession.loginKeeper("13800000413");
		FindPayPwdActivity find = Robolectric.buildActivity(FindPayPwdActivity.class).setup().get();
		// A number other than the logged-in mobile is rejected before any code is sent.
		type(find, R.id.et_find_pay_pwd_tel, "13800000499");
		ScreenClicks.clickText(find, "获取验证码");
		assertTrue(ShopSession.waitFor(() -> "请输入已登录账号的手机号码".equals(ShadowToast.getTextOfLatestToast())));

		type(find, R.id.et_find_pay_pwd_tel, "13800000413");
		ScreenClicks.clickText(find, "获取验证码");
		assertTrue(ShopSession.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
		// Picks a code that surely differs from the one sent: "111111" if the real code is
		// "000000", otherwise "000000".
		type(find, R.id.et_find_pay_pwd_verify_code, "000000".equals(TestApp.server.lastSmsCode("13800000413")) ? "111111" : "000000");
		find.findViewById(R.id.btn_find_pay_pwd_next).performClick();
		assertTrue(ShopSession.waitFor(() -> "验证码输入错误".equals(ShadowToast.getTextOfLatestToast())));
		type(find, R.id.et_find_pay_pwd_verify_code, TestApp.server.lastSmsCode("13800000413"));
		find.findViewById(R.id.btn_find_pay_pwd_next).performClick();
		assertTrue(ShopSession.waitFor(() -> find.isFinishing()));
		Intent next = shadowOf(find).getNextStartedActivity();
		// After a correct code the screen finishes and starts the payment-password screen with
		// firstTimeSet true.
		assertEquals(SetPaymentPasswordActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("firstTimeSet", false));
	}

	/** 找回支付密码: the boxes say what they take, in the screen's own words, and 下一步 comes after them. */
	@Test
	public void findPayPasswordBoxesSayWhatTheyTake() throws Exception {
		ShopSession.loginKeeper("13947000407");
		FindPayPwdActivity find = Robolectric.buildActivity(FindPayPwdActivity.class).setup().get();
		TextView tel = find.findViewById(R.id.et_find_pay_pwd_tel), code = find.findViewById(R.id.et_find_pay_pwd_verify_code);
		assertEquals("请输入已登录账号的手机号码", tel.getHint().toString());
		assertEquals("请输入验证码", code.getHint().toString());
		View next = find.findViewById(R.id.btn_find_pay_pwd_next);
		// Heights stay 0 until layout runs, so positions are compared only once the code box has
		// been measured.
		ShopKeeper.await(() -> code.getHeight() > 0);
		// Checks the vertical order: phone box, then code box, then 下一步, with touching edges
		// allowed.
		assertTrue(tel.getBottom() <= code.getTop() && code.getBottom() <= next.getTop());
	}

	/** Asks for the WeChat authorization as my accounts (none yet) does; returns its intent. */
	private static Intent wechatAuth(StaffMeilibaoMyAccount mine) throws Exception {
		// Polls until the bind-WeChat row has been inflated, since it only appears after both
		// loads.
		ShopKeeper.await(() -> mine.findViewById(R.id.ly_bind_wechat) != null); // the fee rates, then the accounts
		mine.findViewById(R.id.ly_bind_wechat).performClick();
		// The authorization screen is started for a result, and its intent is returned so the
		// caller can build that screen or answer it.
		return shadowOf(mine).getNextStartedActivityForResult().intent;
	}

	@Test
	public void wechatAuthorizationWithoutWeChatOffersItsDownload() throws Exception {
		ShopSession.loginKeeper("13800000415");
		StaffMeilibaoWithdrawWechatAuth auth = Robolectric.buildActivity(StaffMeilibaoWithdrawWechatAuth.class,
				wechatAuth(Robolectric.buildActivity(StaffMeilibaoMyAccount.class).setup().get())).setup().get();
		auth.findViewById(R.id.btn_wechat_auth).performClick(); // the stand-in has no WeChat client
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(ShopSession.shows(dialog, "您还未安装微信，请安装最新版微信!"));
		ScreenClicks.clickText(dialog, "确定");
		Intent download = shadowOf(auth).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The dialog's 确定 opens a VIEW intent whose host is the WeChat download site.
		assertEquals("weixin.qq.com", download.getData().getHost());
	}

	@Test
	public void authorizedWechatIsBoundWithTheSmsCode() throws Exception {
		String user = ShopSession.loginKeeper("13800000416");
		StaffMeilibaoMyAccount mine = Robolectric.buildActivity(StaffMeilibaoMyAccount.class).setup().get();
		Intent asked = wechatAuth(mine);
		// The result is built by hand and returned with RESULT_SUCCESS, so no real authorization
		// runs.
		WxAuthResult wx = new WxAuthResult(); // as the authorization hands it back
		wx.setOpenid("oWx000416");
		wx.setNickname("小美");
		shadowOf(mine).receiveResult(asked, StaffMeilibaoWithdrawWechatAuth.RESULT_SUCCESS,
				new Intent().putExtra(StaffMeilibaoWithdrawWechatAuth.WX_AUTH_RESULT, wx));
		// A successful authorization makes my accounts start the bind screen for a result,
		// carrying the nickname checked below.
		StaffMeilibaoBindWeChat bind = Robolectric.buildActivity(StaffMeilibaoBindWeChat.class,
				shadowOf(mine).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("小美", ((TextView) bind.findViewById(R.id.tv_nick_name)).getText().toString());
		type(bind, R.id.edit_name, "王小美");
		type(bind, R.id.edit_phone_number, "13800000416");
		smsCode(bind, "13800000416");
		bind.findViewById(R.id.ly_ok).performClick();
		assertTrue(ShopSession.waitFor(() -> bind.isFinishing()));
		assertEquals(StaffMeilibaoBindWeChat.RESULT_SUCCESS, shadowOf(bind).getResultCode());
		Map<String, Object> account = TestApp.server.records("pay.account").stream()
				.filter(x -> user.equals(String.valueOf(x.get("user_id")))).findFirst().get();
		// account_type 1 is the WeChat account. The openid is stored as the account and the
		// nickname as wx_user_alias.
		assertEquals("1", String.valueOf(account.get("account_type")));
		assertEquals("oWx000416", account.get("account"));
		assertEquals("小美", account.get("wx_user_alias"));
	}

	@Test
	public void failedWithdrawalShowsItsCauseInItsDetail() throws Exception {
		String user = ShopSession.loginKeeper("13800000417");
		// A failed bank-card withdrawal, with resultDes as its cause. remitFee 298 is applyFee 300
		// less commissionFee 2, the actual credit shown in the detail.
		put("wd", user, "applyAccount", "6222000011113333", "applyWay", 2, "applyFee", 300, "commissionFee", 2, "remitFee", 298,
				"handleResult", 12, "resultDes", "户名不符", "walletType", 2, "applyTime", System.currentTimeMillis());
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StaffMeilibaoBills3.class);
		i.putExtra("IS_BOSS", true);
		StaffMeilibaoBills3 bills = Robolectric.buildActivity(StaffMeilibaoBills3.class, i).setup().get();
		// Lets the trades load finish before switching to the withdrawal tab.
		ShopKeeper.settle();
		bills.findViewById(R.id.tv_bills_boss_withdraw).performClick();
		// The row is found by its account number, and await retries the click until the row is
		// listed.
		ShopKeeper.await(() -> ShopSession.clickRow(bills.getWindow().getDecorView(), "6222000011113333"));
		View detail = Robolectric.buildActivity(StaffMeilibaoWithDrawDetailActivity.class,
				shadowOf(bills).getNextStartedActivity()).setup().get().getWindow().getDecorView();
		// Only the card's last four digits are shown, after ****, with 298 formatted to two
		// decimals.
		assertTrue(ShopSession.shows(detail, "提现至：　银行卡（****3333）") && ShopSession.shows(detail, "实际入账：298.00元"));
		assertTrue(ShopSession.shows(detail, "提现失败") && ShopSession.shows(detail, "失败原因：户名不符"));
		assertTrue(ShopSession.shows(detail, "提现来源：营收余额"));
	}
}
