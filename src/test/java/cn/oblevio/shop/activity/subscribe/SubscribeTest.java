package cn.oblevio.shop.activity.subscribe;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.put;
import static cn.oblevio.shop.activity.others.ShopKeeper.record;
import static cn.oblevio.shop.activity.others.ShopKeeper.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.OpenedScreens;
import cn.oblevio.shop.activity.others.ShopKeeper;

import com.tubb.calendarselector.library.FullDay;

import java.util.Calendar;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {
	@Rule
	public OpenedScreens screens = new OpenedScreens();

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

	@Test
	public void customerFoundBySearchGetsTheMobileTypedForHer() throws Exception {
		ShopKeeper.login();
		put("custom", "custom_id", 8301, "custom_name", "程英", "custom_mobile", "");
		try {
			AddSubscribeActivity add = screens.open(AddSubscribeActivity.class,
					new Intent().putExtra("tag", 0).putExtra("from_type", 2));
			add.findViewById(R.id.rl_add_subscribe_cus).performClick();
			SelectCusActivity select = screens.open(SelectCusActivity.class, shadowOf(add).getNextStartedActivity());
			select.findViewById(R.id.tv_select_cus_search).performClick();
			SearchCusActivity search = screens.open(SearchCusActivity.class, shadowOf(select).getNextStartedActivity());
			ShopKeeper.settle();
			((EditText) search.findViewById(R.id.et_select_cus_search)).setText("程英");
			RecyclerView customers = (RecyclerView) search.findViewById(R.id.rv_search_cus);
			await(() -> customers.getChildCount() == 1 && shows(search, "程英"));
			customers.getChildAt(0).findViewById(R.id.ll_select_cus_root).performClick();
			search.findViewById(R.id.iv_search_cus_confirm).performClick();

			// 没有手机号的顾客先去填手机号
			SetPhoneActivity phone = screens.open(SetPhoneActivity.class, shadowOf(search).getNextStartedActivity());
			((EditText) phone.findViewById(R.id.et_set_phone)).setText("13800000083");
			phone.findViewById(R.id.tv_set_phone_confirm).performClick();
			await(() -> shows(add, "程英/13800000083"));
			assertEquals("13800000083", record("custom", "custom_id", 8301).get("custom_mobile"));
			assertTrue(search.isFinishing() && select.isFinishing());
		} finally {
			ShopKeeper.delete("/custom/delete", "custom_id", 8301);
		}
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
