/*
 * Opens the waiting-for-payment screen for a single product sale. The intent carries a MSG built
 * from a stored product, the customer's id and the shop id. The test checks that the product line
 * and the amount due are shown, and that choosing cash makes the server store an order for that
 * customer. The order's price and labour cost must match the fields set on the MSG.
 */
package cn.oblevio.shop;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.activity.others.OpenedScreens;
import cn.oblevio.shop.activity.others.ShopKeeper;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 等待顾客支付 (单品): 选好的产品与顾客; 选现金后服务端存下这笔单品消费. */
@RunWith(RobolectricTestRunner.class)
public class StaffFirstCostProductWait2Test {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** 店长登录, 店里的顾客 吴芳 选了店里的产品 洁面乳 (68 元), 经手人 店长 (手工费 5 元). */
	public static Intent callerIntent() {
		int shop = ShopKeeper.login();
		Map<String, Object> custom = ShopKeeper.put("custom", "custom_name", "吴芳", "custom_mobile", "13922226666");
		Map<String, Object> product = ShopKeeper.put("product", "product_name", "洁面乳", "product_price", 68, "product_brand", "花语");
		StaffFirstCostProductWait2.MSG msg = new StaffFirstCostProductWait2.MSG();
		// Values are read from the stored product map through String.valueOf, so the parse works
		// whatever number type the server keeps.
		msg.itemId = Integer.parseInt(String.valueOf(product.get("product_id")));
		msg.content = String.valueOf(product.get("product_name"));
		msg.cage = String.valueOf(product.get("product_brand"));
		msg.num = 1;
		// The shown and charged prices are both the product price; 68 parsed as a float reads back
		// as "68.0元".
		msg.price = msg.priceshow = Float.parseFloat(String.valueOf(product.get("product_price")));
		msg.staff = "店长";
		// The handling fee of 5 becomes the order's human_cost, which reads back as "5.0".
		msg.handprice = 5f;
		return new Intent(RuntimeEnvironment.getApplication(), StaffFirstCostProductWait2.class)
				.putExtra(StaffFirstCostProductWait2.DATA_OBJ, msg)
				.putExtra(StaffFirstCostProductWait2.CUSTOMER_ID, Integer.parseInt(String.valueOf(custom.get("custom_id"))))
				.putExtra(StaffFirstCostProductWait2.SHOP_ID, shop);
	}

	@Test
	public void cashStoresTheSaleOnTheServer() throws Exception {
		StaffFirstCostProductWait2 a = screens.open(StaffFirstCostProductWait2.class, callerIntent());
		assertEquals("洁面乳(花语)*1", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("68.0元", ((TextView) a.findViewById(R.id.tv_need_pay)).getText().toString());
		// The customer's id is read before the click, so the wait can match an order to her.
		Object customer = ShopKeeper.record("custom", "custom_name", "吴芳").get("custom_id");
		a.findViewById(R.id.ly_paymoney).performClick();
		// The sale is stored asynchronously, so the test waits until an order for this customer
		// exists.
		await(() -> ShopKeeper.record("order", "custom_id", customer) != null);
		Map<String, Object> o = ShopKeeper.record("order", "custom_id", customer);
		// order_way 0 is what the cash choice stores.
		assertEquals("0", String.valueOf(o.get("order_way")));
		assertEquals("68.0", String.valueOf(o.get("price")));
		assertEquals("5.0", String.valueOf(o.get("human_cost")));
	}
}
