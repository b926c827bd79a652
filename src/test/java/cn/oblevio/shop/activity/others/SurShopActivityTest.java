package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;

import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.beautycircle.ForumFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 周边店铺: 定位后列出服务端的店铺。
 */
@RunWith(RobolectricTestRunner.class)
public class SurShopActivityTest {

	@Test
	public void listsTheServersShopsAfterLocating() throws Exception {
		ForumFixture.login();
		put("shop", "shop_name", "街角美容店", "shop_addr", "幸福路 1 号");
		SurShopActivity a = Robolectric.buildActivity(SurShopActivity.class).setup().get();
		await(() -> {
			for (int i = 0; i < a.getAdapter().getCount(); i++) {
				View row = a.getAdapter().getView(i, null, a.getListView());
				if ("街角美容店".equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
					return true;
				}
			}
			return false;
		});
	}
}
