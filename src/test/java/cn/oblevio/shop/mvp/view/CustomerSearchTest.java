package cn.oblevio.shop.mvp.view;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.put;
import static cn.oblevio.shop.activity.others.ShopKeeper.shows;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.mvp.model.entity.LogItemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerSearchTest {

	@Test
	public void searchFindsCustomersByNote() throws Exception {
		ShopKeeper.login();
		put("custom", "custom_id", 7001, "custom_name", "赵敏", "custom_mobile", "13800000021", "note", "喜欢玫瑰精油");
		put("custom", "custom_id", 7002, "custom_name", "周芷若", "custom_mobile", "13800000022", "note", "敏感肌");

		// 搜索记录页选中一条搜索时这样打开结果页
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		LogItemEntity item = new LogItemEntity();
		item.setName("玫瑰");
		CustomerSearchActivity.startActivity(from, item);
		CustomerSearchActivity list = Robolectric.buildActivity(CustomerSearchActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		await(() -> shows(list, "赵敏"));
		assertFalse(shows(list, "周芷若"));
	}
}
