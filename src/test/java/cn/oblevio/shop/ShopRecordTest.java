package cn.oblevio.shop;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oblevio.shop.activity.mine.MineSupport;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A user's consumption records (no extras: every shop, all kinds, tab "全部"). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, so a tab's word wraps as on screen
public class ShopRecordTest {
	static final String MOBILE = "13700000517";

	@After
	public void dropRecords() {
		for (Map<String, Object> r : TestApp.server.records("order.userconsumerrecords")) {
			if (String.valueOf(r.get("user_id")).equals(UserDataUtils.getInstance().getUser_id())) {
				Map<String, Object> del = new HashMap<String, Object>();
				del.put("userconsumerrecords_id", r.get("userconsumerrecords_id"));
				Utils.post(ConstUrl.get("/order/userconsumerrecords/delete", 1), del, UserDataUtils.getInstance().getAccess_token());
			}
		}
	}

	static void record(Object userId, String item, int price, int orderFlag) {
		Map<String, Object> r = new HashMap<String, Object>();
		r.put("user_id", userId);
		r.put("shop_name", "丽人坊");
		r.put("item_name", item);
		r.put("price", price);
		r.put("order_flag", orderFlag);
		TestApp.server.put("order.userconsumerrecords", r, null);
	}

	@Test
	public void opensWithTheUsersRecords() throws Exception {
		Map<String, Object> user = MineSupport.login(MOBILE);
		record(user.get("user_id"), "深层补水", 198, 6);
		record(user.get("user_id"), "面部护理", 98, 0);
		ShopRecord a = Robolectric.buildActivity(ShopRecord.class).setup().get();
		ShopKeeper.settle();
		JsonAdapter rows = a.getAdapter();
		assertEquals(2, rows.getCount());
		assertRow(rows.getView(0, null, a.getListView()), "面部护理", "98元", "进行中");
		assertRow(rows.getView(1, null, a.getListView()), "深层补水", "198元", "订单已关闭");
		assertEquals("全部记录", ((TextView) a.findViewById(R.id.act_tv_title)).getText().toString()); // 下拉未选时的标题
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tab_indicator)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			assertEquals(1, ((TextView) tabs.getChildAt(i)).getLineCount()); // 全部 / 待支付 / … 各占一行
		}
	}

	static void assertRow(View row, String name, String price, String state) {
		assertEquals(name, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(price, ((TextView) row.findViewById(R.id.tv_name_price)).getText().toString());
		assertEquals(state, ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
	}
}
