package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.record;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopAppointCmpActivityTest {

	/** 店长登录, 店里有预约单 SO7621 (已付); 与 ShopAppointSubActivity 付款成功后打开本页的 intent 相同. */
	public static Intent callerIntent() {
		int shopId = ShopKeeper.login();
		if (record("order", "order_num", "SO7621") == null) {
			ShopKeeper.put("order", "order_id", 7621, "order_num", "SO7621", "item_name", "面部护理", "order_way", 6,
					"order_pay_status", 1, "order_sms", "预约码 7621");
		}
		return new Intent(RuntimeEnvironment.getApplication(), ShopAppointCmpActivity.class)
				.putExtra("STR_NAME", "面部护理").putExtra("STR_DATE", "2026-12-20 10:00:00").putExtra("STR_MONEY", "¥198")
				.putExtra("STR_STAFF", "店长").putExtra("STR_ORDER_NUM", "SO7621").putExtra("INT_SHOP_ID", shopId);
	}

	@Test
	public void showsTheOrdersSmsAndOpensItsDetail() throws Exception {
		ShopAppointCmpActivity cmp = Robolectric.buildActivity(ShopAppointCmpActivity.class, callerIntent()).setup().get();
		await(() -> "预约码 7621".equals(((TextView) cmp.findViewById(R.id.tv_serial)).getText().toString()));
		cmp.findViewById(R.id.ly_detail).performClick();
		Intent detail = shadowOf(cmp).getNextStartedActivity();
		assertEquals(ShopRecordDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(7621, detail.getIntExtra("ORDER_ID", 0));
	}
}
