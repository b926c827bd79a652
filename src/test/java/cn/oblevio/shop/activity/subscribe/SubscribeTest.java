package cn.oblevio.shop.activity.subscribe;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.put;
import static cn.oblevio.shop.activity.others.ShopKeeper.record;
import static cn.oblevio.shop.activity.others.ShopKeeper.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.ShopKeeper;

import com.tubb.calendarselector.library.FullDay;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

	@Test
	public void appointmentAddedIsStoredAndShownInDayView() throws Exception {
		ShopKeeper.login();
		put("custom", "custom_id", 8001, "custom_name", "黄蓉", "custom_mobile", "13800000031");

		// 日视图的"新增"打开的新增预约
		AddSubscribeActivity add = Robolectric.buildActivity(AddSubscribeActivity.class,
				new Intent().putExtra("tag", 0).putExtra("from_type", 2)).setup().get();
		add.findViewById(R.id.btn_add_subscribe_save).performClick();
		assertEquals("请选择顾客", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.rl_add_subscribe_cus).performClick();
		SelectCusActivity select = Robolectric.buildActivity(SelectCusActivity.class,
				shadowOf(add).getNextStartedActivity()).setup().get();
		RecyclerView customers = (RecyclerView) select.findViewById(R.id.rv_select_cus);
		await(() -> customers.getChildCount() == 1);
		customers.getChildAt(0).findViewById(R.id.ll_select_cus_root).performClick();
		select.findViewById(R.id.iv_select_cus_confirm).performClick();
		await(() -> shows(add, "黄蓉/13800000031"));

		((TimePicker) add.findViewById(R.id.tp_add_subscribe_time)).setHour(10);
		((TimePicker) add.findViewById(R.id.tp_add_subscribe_time)).setMinute(0);
		add.findViewById(R.id.btn_add_subscribe_save).performClick();
		await(() -> add.isFinishing());
		Map<String, Object> stored = record("reservation", "customer_id", 8001);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		assertEquals(String.format("%tF 10:00", tomorrow), stored.get("reservation_time"));

		// 周视图点员工打开的那一天
		Bundle day = new Bundle();
		day.putParcelable(SubscribeDayActivity.DAY_BUNDLE, new FullDay(tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH)));
		SubscribeDayActivity dayView = Robolectric.buildActivity(SubscribeDayActivity.class,
				new Intent().putExtras(day)).setup().get();
		await(() -> shows(dayView, "黄蓉"));
	}

	@Test
	public void monthViewMarksBookedDaysAndOpensTheDay() throws Exception {
		ShopKeeper.login();
		Calendar today = Calendar.getInstance();
		String day = String.format("%tF", today);
		put("reservation", "reservation_id", 9101, "customer_id", 8201, "customer_name", "穆念慈", "status", 0,
				"reservation_time", day + " 12:00");

		// 工作台"预约"打开月视图
		SubscribeMonthActivity month = Robolectric.buildActivity(SubscribeMonthActivity.class).setup().get();
		String dayText = String.valueOf(today.get(Calendar.DAY_OF_MONTH));
		await(() -> bookedDay(month.getWindow().getDecorView(), dayText) != null);
		bookedDay(month.getWindow().getDecorView(), dayText).performClick();
		Intent open = shadowOf(month).getNextStartedActivity();
		assertEquals(SubscribeDayActivity.class.getName(), open.getComponent().getClassName());
		SubscribeDayActivity dayView = Robolectric.buildActivity(SubscribeDayActivity.class, open).setup().get();
		await(() -> shows(dayView, "穆念慈"));
	}

	/** 月视图里写着这一天、标了预约圆点的格子. */
	private static View bookedDay(View v, String text) {
		if (v.getId() == R.id.ll_subcribe_monthview_day && v.isShown()
				&& text.equals(((TextView) v.findViewById(R.id.tv_subcribe_monthview_day)).getText().toString())
				&& v.findViewById(R.id.iv_subcribe_monthview_dot).getVisibility() == View.VISIBLE) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = bookedDay(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
