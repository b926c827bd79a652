/*
 * Bills a compound order for one customer on the test server and opens it in two detail screens.
 * The older CompoundOrderDetail shows the total and hides its action buttons.
 * CompoundOrderDetailActivity cancels the order and then reopens closed. callerIntent seeds the
 * care items and the customer only when they are missing, bills two lines through
 * CompoundOrderPayWaitTest.bill, and returns the intent both tests start from.
 */
package cn.oblevio.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.activity.others.CompoundOrderDetailActivity;
import cn.oblevio.shop.activity.others.CompoundOrderPayWaitTest;
import cn.oblevio.shop.activity.others.OpenedScreens;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.activity.webview.ShopWebViewActivity;
import cn.oblevio.shop.entity.NetOrderItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** 复合订单详情 as CompoundOrderDetail.startActivity opens it (MAIN_ORDER_ID, SHOP_ID): the order billed, its total from its lines; the detail SingleCost opens closes it (撤销订单). */
@RunWith(RobolectricTestRunner.class)
public class CompoundOrderDetailTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** A keeper's compound order billed through the app's /main/order/begins (周敏: 焕颜护理 and 经络按摩, not yet paid), opened as its caller does. */
	public static Intent callerIntent() {
		// The shop id from the keeper's login is passed on as the SHOP_ID extra.
		int shop = ShopKeeper.login();
		String[][] cares = {{"焕颜护理", "100"}, {"经络按摩", "168"}};
		NetOrderItem[] lines = new NetOrderItem[cares.length];
		for (int i = 0; i < cares.length; i++) {
			// A care row is created only when the lookup finds none, so repeated calls reuse one
			// row per name.
			if (ShopKeeper.record("massage", "massage_name", cares[i][0]) == null) { // 店里的项目
				ShopKeeper.put("massage", "massage_name", cares[i][0], "massage_price", Float.parseFloat(cares[i][1]), "massage_time", 60);
			}
			// Each line takes the care's stored id and its listed price; 100 + 168 gives the 268
			// that both screens read.
			lines[i] = CompoundOrderPayWaitTest.line(ShopKeeper.record("massage", "massage_name", cares[i][0]).get("massage_id"), 0,
					Float.parseFloat(cares[i][1]), 1, 0, null);
		}
		if (ShopKeeper.record("custom", "custom_mobile", "13800000476") == null) {
			ShopKeeper.put("custom", "custom_name", "周敏", "custom_mobile", "13800000476");
		}
		// bill returns the main order id, which the intent carries as MAIN_ORDER_ID and the tests
		// compare against.
		String mainId = CompoundOrderPayWaitTest.bill(ShopKeeper.record("custom", "custom_mobile", "13800000476").get("custom_id"), 2, lines);
		return new Intent(RuntimeEnvironment.getApplication(), CompoundOrderDetail.class)
				.putExtra("MAIN_ORDER_ID", mainId).putExtra("SHOP_ID", shop);
	}

	private static String text(CompoundOrderDetail a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheBilledOrderWithItsTotal() throws Exception {
		Intent in = callerIntent();
		String mainId = in.getStringExtra("MAIN_ORDER_ID");
		CompoundOrderDetail a = Robolectric.buildActivity(CompoundOrderDetail.class, in).setup().get();
		// The screen fills in after setup, so every reading waits until the customer's name has
		// arrived.
		ShopKeeper.await(() -> "周敏".equals(text(a, R.id.custom_name)));
		assertEquals(mainId, text(a, R.id.main_order_id));
		// The whole 268 is due in cash: the sum and money_cost both read ￥268, and card_cost reads
		// ￥0.
		assertEquals("￥268", text(a, R.id.sum));
		assertEquals("￥268", text(a, R.id.money_cost));
		assertEquals("￥0", text(a, R.id.card_cost));
		// this older screen cancels or settles only booked (2, 4) or unpaid (8) lines; these are in service
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_bt1).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_bt2).getVisibility());
		// Tapping 提成方案 starts the web view screen; the start is awaited because it may come after
		// the click returns.
		ScreenClicks.clickText(a, "提成方案");
		ShopKeeper.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(ShopWebViewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theDetailSingleCostOpensCancelsTheOrder() throws Exception {
		Intent in = callerIntent();
		String mainId = in.getStringExtra("MAIN_ORDER_ID");
		// The newer detail screen receives the same MAIN_ORDER_ID and SHOP_ID extras through
		// putExtras.
		CompoundOrderDetailActivity a = screens.open(CompoundOrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CompoundOrderDetailActivity.class).putExtras(in));
		ShopKeeper.await(() -> "周敏".equals(CompoundOrderPayWaitTest.head(a, R.id.custom_name)));
		PictureWord.reads(a.findViewById(R.id.money_cost1), "￥268"); // 待收款 beside the two buttons at 320 dp
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_bt1).getVisibility());
		a.findViewById(R.id.tv_bt1).performClick(); // 撤销订单
		// The confirmation dialog's positive button carries the cancellation through.
		ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_pos).performClick(); // 确认要撤销所有项目吗？
		ShopKeeper.await(() -> shadowOf(a).peekNextStartedActivity() != null); // 撤销成功: the detail opens again
		// After cancelling, the server's order row holds main_order_status 2.
		assertEquals("2", String.valueOf(ShopKeeper.record("order", "main_order_id", mainId).get("main_order_status")));
		// The screen started after the cancellation is opened as the closed order. Its tv_bt2 must
		// then stay hidden.
		CompoundOrderDetailActivity closed = screens.open(CompoundOrderDetailActivity.class, ScreenClicks.next(a, CompoundOrderDetailActivity.class));
		ShopKeeper.await(() -> "周敏".equals(CompoundOrderPayWaitTest.head(closed, R.id.custom_name)));
		assertEquals(View.INVISIBLE, closed.findViewById(R.id.tv_bt2).getVisibility());
	}
}
