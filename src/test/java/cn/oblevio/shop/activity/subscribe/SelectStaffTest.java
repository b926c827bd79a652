package cn.oblevio.shop.activity.subscribe;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.put;
import static cn.oblevio.shop.activity.others.ShopKeeper.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.OpenedScreens;
import cn.oblevio.shop.activity.others.ShopKeeper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectStaffTest {
	@Rule
	public OpenedScreens screens = new OpenedScreens();

	@Test
	public void staffPickedIsShownInTheNewAppointment() throws Exception {
		ShopKeeper.login();
		put("staff", "staff_name", "梅超风", "staff_mobile", "13800000095");

		AddSubscribeActivity add = screens.open(AddSubscribeActivity.class,
				new Intent().putExtra("tag", 0).putExtra("from_type", 2));
		add.findViewById(R.id.rl_add_subscribe_staff).performClick();
		SelectStaffActivity select = screens.open(SelectStaffActivity.class, shadowOf(add).getNextStartedActivity());
		RecyclerView staffs = (RecyclerView) select.findViewById(R.id.rv_select_staff);
		await(() -> staffs.getChildCount() >= 1); // 最新的员工在前
		assertEquals("梅超风", ((TextView) staffs.getChildAt(0).findViewById(R.id.tv_select_staff_name)).getText().toString());
		staffs.getChildAt(0).findViewById(R.id.ll_select_staff_root).performClick();
		select.findViewById(R.id.iv_select_staff_confirm).performClick();
		await(() -> shows(add, "梅超风"));
	}
}
