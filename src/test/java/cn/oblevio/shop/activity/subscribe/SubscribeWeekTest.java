package cn.oblevio.shop.activity.subscribe;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.put;
import static cn.oblevio.shop.activity.others.ShopKeeper.shows;

import android.content.Intent;
import android.os.Bundle;

import cn.oblevio.shop.activity.others.OpenedScreens;
import cn.oblevio.shop.activity.others.ShopKeeper;

import com.tubb.calendarselector.library.FullDay;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscribeWeekTest {
	@Rule
	public OpenedScreens screens = new OpenedScreens();

	@Test
	public void weekViewShowsTheDaysBookings() throws Exception {
		ShopKeeper.login();
		Calendar today = Calendar.getInstance();
		put("reservation", "reservation_id", 9301, "customer_id", 8301, "customer_name", "程瑶迦", "status", 0, "pre_start", "15:00",
				"reservation_time", String.format("%tF 15:00", today));

		// 月视图的"周"按钮: 从今天开始的一周
		Bundle week = new Bundle();
		week.putParcelable("DAY_BUNDLE", new FullDay(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
				today.get(Calendar.DAY_OF_MONTH)));
		week.putInt("FROM_TYPE", 0);
		SubscribeWeekActivity weekView = screens.open(SubscribeWeekActivity.class, new Intent().putExtras(week));
		await(() -> shows(weekView, "15:00  程瑶迦"));
	}
}
