/*
 * Tests the WeChat withdraw page. The balance and a WeChat authorization with openid and nickname
 * arrive in the Intent, and the withdrawal goes through the same form and confirmation as the
 * Alipay page via withdraw150. First, an instance on a small screen checks that 更换微信账号 is fully
 * visible and asks before unbinding. A second instance on a larger screen then makes the
 * withdrawal, and the stored wd record is checked for account, way and nickname.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.entity.WxAuthResult;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** 提现到微信: 余额与微信授权由调用者带来; 短信验证码与登录密码确认后服务器记下这笔提现到该微信。 */
@RunWith(RobolectricTestRunner.class)
public class StaffMeilibaoWithdrawWechatTest {
	/**
	 * The keeper's login number, also used as the phone for the SMS code.
	 */
	static final String MOBILE = "13800009612";

	/** A keeper with 200 of income; the balance, the WeChat authorization and the code as its startActivity hands them on. */
	public static Intent callerIntent() {
		String user = ShopSession.loginKeeper(MOBILE);
		Map<String, Object> income = new HashMap<String, Object>();
		income.put("money", "200");
		income.put("user_id", user);
		TestApp.server.put("repo.order", income, ShopSession.SHOP_ID);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StaffMeilibaoWithdrawWechat.class);
		// The openid becomes the withdrawal's account and the nickname its wxUserAlias.
		WxAuthResult wx = new WxAuthResult();
		wx.setOpenid("oWx009612");
		wx.setNickname("小美");
		i.putExtra(StaffMeilibaoWithdrawWechat.OBLEVIO_MONEY, 200f);
		i.putExtra(StaffMeilibaoWithdrawWechat.WX_AUTH_RESULT, wx);
		i.putExtra("CHECK_CODE", "");
		return i;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w320dp-h470dp") // 更换微信账号 at the page's foot, scrolled to; then the confirmation's 关闭 on a 360 dp screen too
	public void withdrawalIsStored() throws Exception {
		Intent in = callerIntent();
		// PictureWord.reads locates the view by the word 更换微信账号, and its height is checked next.
		TextView change = PictureWord.reads(Robolectric.buildActivity(StaffMeilibaoWithdrawWechat.class, in).setup().get().findViewById(R.id.tv_chang_account), "更换微信账号");
		// The view must be at least as tall as its text's laid-out height plus top and bottom
		// padding, or the words would be cut off.
		assertTrue("更换微信账号 is not squeezed", change.getHeight() >= change.getLayout().getHeight() + change.getTotalPaddingTop() + change.getTotalPaddingBottom());
		PictureWord.tap(change, "更换微信账号");
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel)); // asks before unbinding
		// Activities built from here on use 360 by 640 dp; the first instance is left as it was.
		RuntimeEnvironment.setQualifiers("w360dp-h640dp");
		StaffMeilibaoWithdrawWechat w = Robolectric.buildActivity(StaffMeilibaoWithdrawWechat.class, in).setup().get();
		assertEquals("200.0", ((TextView) w.findViewById(R.id.tv_oblevio_money)).getText().toString());
		assertEquals("小美", ((TextView) w.findViewById(R.id.tv_nick_name)).getText().toString());
		StaffMeilibaoWithdrawAlipayTest.withdraw150(w, MOBILE);
		Map<String, Object> wd = TestApp.server.records("wd").stream()
				.filter(x -> "oWx009612".equals(x.get("applyAccount"))).findFirst().get();
		// 1 goes with WeChat, against 0 for Alipay.
		assertEquals("1", String.valueOf(wd.get("applyWay")));
		assertEquals("小美", wd.get("wxUserAlias"));
		assertEquals(150.0, Double.parseDouble(String.valueOf(wd.get("cash"))), 0.001);
	}
}
