package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopAppointTest {

	@Test
	public void bookingRefusesATimeInThePast() throws Exception {
		int shopId = ShopKeeper.login();
		// 店铺美容师主页的"预约"
		ShopAppointActivity appoint = Robolectric.buildActivity(ShopAppointActivity.class, new Intent()
				.putExtra("MESSAGE_ID", 3).putExtra("MESSAGE_NAME", "面部护理")
				.putExtra(ShopAppointActivity.SHOP_ID, shopId).putExtra(ShopAppointActivity.SHOP_NAME, "美容店"))
				.setup().get();
		((TextView) appoint.findViewById(R.id.tv_phone_bind)).setText("13800000061");
		((TextView) appoint.findViewById(R.id.tv_type)).setText("现金");
		((TextView) appoint.findViewById(R.id.tv_staff)).setText("店长");
		((TextView) appoint.findViewById(R.id.tv_date)).setText("2020-01-01 10:00:00");
		appoint.findViewById(R.id.login_ok_layout).performClick();
		ShopKeeper.await(() -> "预约时间不能小于当前时间".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(appoint).getNextStartedActivity());
	}
}
