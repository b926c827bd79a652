/*
 * Checks that staff picked for a new appointment reach its staff field, whether chosen in
 * SelectStaffActivity or in SearchStaffActivity. The search test selects one person, changes the
 * search text, selects a second person and confirms. It expects both names on the form and the
 * picker finishing. Screens open in turn through the OpenedScreens rule from each started intent,
 * and await polls the form.
 */
package cn.oblevio.shop.activity.subscribe;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.put;
import static cn.oblevio.shop.activity.others.ShopKeeper.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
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
		// The newest staff is first, so row 0 must be the person just stored.
		assertEquals("梅超风", ((TextView) staffs.getChildAt(0).findViewById(R.id.tv_select_staff_name)).getText().toString());
		staffs.getChildAt(0).findViewById(R.id.ll_select_staff_root).performClick();
		select.findViewById(R.id.iv_select_staff_confirm).performClick();
		await(() -> shows(add, "梅超风"));
	}

	@Test
	public void staffFoundBySearchIsShownInTheNewAppointment() throws Exception {
		ShopKeeper.login();
		put("staff", "staff_name", "黄药师", "staff_mobile", "13800000096");
		put("staff", "staff_name", "欧阳锋", "staff_mobile", "13800000097");

		AddSubscribeActivity add = screens.open(AddSubscribeActivity.class,
				new Intent().putExtra("tag", 0).putExtra("from_type", 2));
		add.findViewById(R.id.rl_add_subscribe_staff).performClick();
		SelectStaffActivity select = screens.open(SelectStaffActivity.class, shadowOf(add).getNextStartedActivity());
		select.findViewById(R.id.tv_select_staff_search).performClick();
		SearchStaffActivity search = screens.open(SearchStaffActivity.class, shadowOf(select).getNextStartedActivity());
		ShopKeeper.settle();
		((EditText) search.findViewById(R.id.et_select_staff_search)).setText("药");
		RecyclerView staffs = (RecyclerView) search.findViewById(R.id.rv_search_staff);
		await(() -> staffs.getChildCount() == 1 && shows(search, "黄药师"));
		// Selects the only result. This selection must survive the next search replacing the list.
		staffs.getChildAt(0).findViewById(R.id.ll_select_staff_root).performClick();
		// 再搜一次, 同一行选的人和前一次选的一起带回
		((EditText) search.findViewById(R.id.et_select_staff_search)).setText("欧阳");
		// Waits until the list shows only the second person before clicking row 0 again.
		await(() -> staffs.getChildCount() == 1 && shows(search, "欧阳锋"));
		staffs.getChildAt(0).findViewById(R.id.ll_select_staff_root).performClick();
		search.findViewById(R.id.iv_search_staff_confirm).performClick();
		await(() -> shows(add, "黄药师"));
		assertTrue(shows(add, "欧阳锋"));
		// Confirm on the search screen also finishes the picker beneath it.
		assertTrue(select.isFinishing());
	}
}
