/*
 * Opens the shop's public number page for shop 9311, backed by a stored shop.pubnum record, with
 * the head shown. It checks the name, the QR image and the head, then checks that the title bar's
 * back finishes the page.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shop's WeChat public number, as the shop home page opens it. */
@RunWith(RobolectricTestRunner.class)
public class ShopWechatPublicNumberTest {

	@Test
	public void showsThePublicNumberTheServerHas() throws Exception {
		Map<String, Object> pub = new HashMap<>();
		pub.put("shop_id", 9311);
		pub.put("pub_name", "丽人坊服务号");
		// pub_url points at the test server's own port, so the QR image is loaded from that
		// server.
		pub.put("pub_url", "http://127.0.0.1:" + TestApp.server.port() + "/qr.png");
		pub.put("flag", 0);
		TestApp.server.put("shop.pubnum", pub, null);
		// Only a phone number is passed to login; the shop id reaches the page through the intent.
		login("13700000361");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopWechatPublicNumber.class);
		intent.putExtra("SHOP_ID", 9311); // as ShopWechatPublicNumber.startActivity(context, 9311, true)
		intent.putExtra("IS_SHOW_HEAD", true);
		ShopWechatPublicNumber a = Robolectric.buildActivity(ShopWechatPublicNumber.class, intent).setup().get();
		View qr = a.findViewById(R.id.iv_qrcode);
		// The QR view turning visible marks the answer as shown; the name is read after that.
		waitFor(() -> qr.getVisibility() == View.VISIBLE, 100);
		assertEquals("丽人坊服务号", ((TextView) a.findViewById(R.id.tv_shop_name)).getText().toString());
		// ly_head shows because IS_SHOW_HEAD is true.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ly_head).getVisibility());
		a.getActionBarView().findViewById(R.id.ly_menu_left).performClick(); // 标题栏的返回
		assertTrue(a.isFinishing());
	}
}
