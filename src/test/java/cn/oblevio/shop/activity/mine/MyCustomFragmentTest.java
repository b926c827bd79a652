package cn.oblevio.shop.activity.mine;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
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

/** "My consumption", the second page of My beauty shops (picked in the title's drop-down). */
@RunWith(RobolectricTestRunner.class)
public class MyCustomFragmentTest {

	@Test
	public void listsTheUsersRecordsWithTheirState() throws Exception {
		Map<String, Object> user = login("13700000314");
		Map<String, Object> r = new HashMap<>();
		r.put("user_id", user.get("user_id"));
		r.put("shop_name", "丽人坊");
		r.put("item_name", "深层补水");
		r.put("price", 198);
		r.put("order_flag", 6);
		TestApp.server.put("order.userconsumerrecords", r, null);

		MyBeautyShopActivity a = Robolectric.buildActivity(MyBeautyShopActivity.class).setup().get();
		a.findViewById(R.id.ly_act_center).performClick();
		ListView titles = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView);
		titles.performItemClick(null, 1, 1);
		waitFor(() -> a.findViewById(R.id.lv_my_custom) != null
				&& ((ListView) a.findViewById(R.id.lv_my_custom)).getAdapter().getCount() > 1, 100);
		ListView records = a.findViewById(R.id.lv_my_custom);
		assertEquals(1 + records.getFooterViewsCount(), records.getAdapter().getCount());
		View row = records.getAdapter().getView(0, null, records);
		assertEquals("深层补水", ((TextView) row.findViewById(R.id.tv_item_my_custom_name)).getText().toString());
		assertEquals("198元", ((TextView) row.findViewById(R.id.tv_item_my_custom_price)).getText().toString());
		assertEquals("订单已关闭", ((TextView) row.findViewById(R.id.tv_item_my_custom_desc)).getText().toString());
	}
}
