package cn.oblevio.shop.activity.mine;

import static cn.oblevio.shop.activity.mine.MineSupport.find;
import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopOwnSubMap;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.entity.mine.SelectCityBean;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opening a shop: the region picker and the application form ShopOwnActivity opens. */
@RunWith(RobolectricTestRunner.class)
public class ShopOwnSubTest {

	private static Object region(String name, Object parent) {
		Map<String, Object> r = new HashMap<>();
		r.put("name", name);
		r.put("parent_id", parent);
		TestApp.server.put("shop.regions", r, null);
		return find("shop.regions", "name", name).get("id");
	}

	private static void pick(ListView list) {
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}

	@Test
	public void regionsArePickedLevelByLevelAndReturned() throws Exception {
		login("13700000351");
		Object city = region("杭州", region("浙江", -1));
		region("西湖区", city);
		SelectShopCityActivity a = Robolectric.buildActivity(SelectShopCityActivity.class).setup().get();
		ListView province = a.findViewById(R.id.lv_select_shop_province);
		waitFor(() -> province.getAdapter().getCount() > 0, 100);
		assertEquals(1, province.getAdapter().getCount()); // the cities and counties are not at the top
		pick(province);
		ListView cities = a.findViewById(R.id.lv_select_shop_city);
		waitFor(() -> cities.getAdapter().getCount() > 0, 100);
		pick(cities);
		ListView counties = a.findViewById(R.id.lv_select_shop_area);
		waitFor(() -> counties.getAdapter().getCount() > 0, 100);
		pick(counties);
		assertTrue(a.isFinishing());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("杭州", ((SelectCityBean) result.getParcelableExtra("city")).getName());
		assertEquals("西湖区", ((SelectCityBean) result.getParcelableExtra("county")).getName());
	}

	@Test
	public void theApplicationNeedsAMapPointAndACityThenOpensTheShop() throws Exception {
		Map<String, Object> user = login("13700000352", "user_name", "王丽");
		ShopOwnSub a = Robolectric.buildActivity(ShopOwnSub.class).setup().get();
		((TextView) a.findViewById(R.id.ed_shopname)).setText("丽人坊二店");
		((TextView) a.findViewById(R.id.ed_shop_other_name)).setText("丽人坊");
		((TextView) a.findViewById(R.id.ed_user_name)).setText("王丽");
		((TextView) a.findViewById(R.id.ed_shop_address)).setText("人民路");
		a.findViewById(R.id.login_ok_layout).performClick();
		waitFor(() -> false, 5);
		assertNull(find("shop", "shop_name", "丽人坊二店"));

		Intent point = new Intent();
		point.putExtra(ShopOwnSubMap.MAP_SEL_LAT, "31.23");
		point.putExtra(ShopOwnSubMap.MAP_SEL_LONT, "121.47");
		point.putExtra(ShopOwnSubMap.MAP_SEL_ADDRESS, "人民路2号");
		a.onActivityResult(100, ShopOwnSubMap.MAP_SEL_FINISH, point);
		Intent city = new Intent();
		for (String level : new String[] {"prov", "city", "county"}) {
			SelectCityBean bean = new SelectCityBean();
			bean.setId(level.length());
			bean.setName(level);
			city.putExtra(level, bean);
		}
		a.onActivityResult(690, // ShopOwnSub.SELECT_SHOP_CITY_REQUEST_CODE
				 Activity.RESULT_OK, city);
		a.findViewById(R.id.login_ok_layout).performClick();
		waitFor(() -> find("shop", "shop_name", "丽人坊二店") != null, 100);
		Map<String, Object> shop = find("shop", "shop_name", "丽人坊二店");
		assertEquals("人民路2号", shop.get("shop_address"));
		assertEquals("121.47", shop.get("shop_x"));
		assertEquals("3", String.valueOf(find("user", "user_id", user.get("user_id")).get("user_type")));
	}
}
