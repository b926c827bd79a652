package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.message.MsgShopMsgActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A product's home (from a card home or the shop home): the product, and messaging the shop's staff. */
@RunWith(RobolectricTestRunner.class)
public class ShopProductHomeTest {

	@Test
	public void showsTheProductAndMessagesTheShopsStaff() throws Exception {
		Map<String, Object> p = new HashMap<>();
		p.put("shop_id", 9319);
		p.put("product_id", 93191);
		p.put("product_name", "玻尿酸精华");
		p.put("product_price", "268");
		p.put("product_netcontent", "30ml");
		p.put("product_content", "<p>保湿</p>");
		TestApp.server.put("product", p, "9319");
		Map<String, Object> shop = new HashMap<>();
		shop.put("shop_id", 9319);
		shop.put("shop_name", "丽人坊");
		shop.put("staff_id", 77);
		shop.put("staff_name", "小美");
		TestApp.server.put("shop", shop, null);
		login("13700000319");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopProductHome.class);
		intent.putExtra(ShopProductHome.SHOP_ID, 9319);
		intent.putExtra(ShopProductHome.PRODUCT_ID, 93191);
		ShopProductHome a = Robolectric.buildActivity(ShopProductHome.class, intent).setup().get();
		TextView title = a.findViewById(R.id.tv_titletop);
		waitFor(() -> title.getText().length() > 0, 100);
		assertEquals("玻尿酸精华", title.getText().toString());
		assertEquals("￥268元", ((TextView) a.findViewById(R.id.tv_price)).getText().toString());
		assertEquals("30ml", ((TextView) a.findViewById(R.id.tv_capitytop)).getText().toString());

		waitFor(() -> a.findViewById(R.id.ly_sendmsg).hasOnClickListeners(), 100); // after the shop's information
		a.findViewById(R.id.ly_sendmsg).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MsgShopMsgActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(77, next.getIntExtra("TO_USER_ID", 0));
		assertEquals("丽人坊", next.getStringExtra("SHOP_NAME"));
	}
}
