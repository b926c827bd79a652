/*
 * Exercises booking end to end: adding an appointment and seeing it in the day view, and
 * rescheduling with customer, project and staff kept. It also covers the month view's booked-day
 * dot with month, week and day navigation, and filling in a missing mobile for a customer found by
 * search. The static helpers are shared: care ensures project 5211 exists, book drives the
 * customer, project, staff and time pickers and returns the stored reservation, when sets the
 * pickers, and cancel sends status 3 for each id. After each test, the reservation ids in booked
 * are cancelled and project 5211 is deleted.
 */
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.Screenshots;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.OpenedScreens;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.network.base.SaasShopService;
import cn.oblevio.shop.utils.UserDataUtils;

import com.tubb.calendarselector.library.FullDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {
	@Rule
	public OpenedScreens screens = new OpenedScreens();

	/** 本类建的预约, 测试后取消. */
	private final List<Object> booked = new ArrayList<Object>();

	@Test
	@Config(qualifiers = "h1000dp") // 日视图一屏放得下这条预约占的格子和其后一格
	public void appointmentAddedIsStoredAndShownInDayView() throws Exception {
		ShopKeeper.login();
		put("custom", "custom_id", 8001, "custom_name", "黄蓉", "custom_mobile", "13800000031");
		care();

		// 日视图的"新增"打开的新增预约
		AddSubscribeActivity add = screens.open(AddSubscribeActivity.class, new Intent().putExtra("tag", 0).putExtra("from_type", 2));
		add.findViewById(R.id.btn_add_subscribe_save).performClick();
		// Saving before choosing a customer is refused with this toast.
		assertEquals("请选择顾客", ShadowToast.getTextOfLatestToast());
		Calendar tomorrow = day(1, 10, 0);
		Map<String, Object> stored = book(screens, add, "黄蓉", CARE, null, tomorrow);
		booked.add(stored.get("reservation_id"));
		// %tF formats the date as year-month-day, so a booking for tomorrow at 10:00 is stored as
		// that date followed by 10:00.
		assertEquals(String.format("%tF 10:00", tomorrow), stored.get("reservation_time"));

		// 周视图点员工打开的那一天: 未指定员工的预约从开门的 10:00 起占三格 (90 分钟)
		SubscribeDayActivity dayView = screens.open(SubscribeDayActivity.class, new Intent().putExtras(dayBundle(tomorrow)));
		await(() -> shows(dayView, "黄蓉") && shows(dayView, "面部护理 x 1  (90M)\n"));
		// Finds the slot list whose rows include the customer's name.
		RecyclerView slots = slotsOf(dayView.getWindow().getDecorView(), "黄蓉");
		int boxes = 0;
		// Counts the rows whose box is visible. 90 minutes over slots of 30 minutes fills 10:00,
		// 10:30 and 11:00, which is 3.
		for (int i = 0; i < slots.getChildCount(); i++) {
			boxes += slots.getChildAt(i).findViewById(R.id.ll_subscribe_day_box).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(3, boxes);
	}

	@Test
	public void bookingRescheduledKeepsItsCustomerCareAndStaff() throws Exception {
		ShopKeeper.login();
		put("custom", "custom_id", 8013, "custom_name", "陆无双", "custom_mobile", "13800000233");
		put("staff", "staff_name", "陈玄风", "staff_mobile", "13800000234");
		// Read back from the server so that staff_ids on the moved booking can be compared with
		// it.
		Object staffId = record("staff", "staff_mobile", "13800000234").get("staff_id");
		care();
		try {
			Calendar was = day(1, 12, 30);
			AddSubscribeActivity add = screens.open(AddSubscribeActivity.class, new Intent().putExtra("tag", 0).putExtra("from_type", 2));
			Map<String, Object> stored = book(screens, add, "陆无双", CARE, "陈玄风", was);
			booked.add(stored.get("reservation_id"));

			// 日视图点这条预约打开的修改预约: 带着原来的时间、顾客、项目和员工, 改到后天 15:30
			AddSubscribeActivity edit = screens.open(AddSubscribeActivity.class, new Intent().putExtra("tag", 1)
					.putExtra("from_type", 2).putExtra("reservation_id", String.valueOf(stored.get("reservation_id"))));
			// The edit form was opened with tag 1 and this reservation_id. It shows the date as
			// year年month月day日 with two spaces before the time, and Calendar months start at 0,
			// hence the +1.
			await(() -> shows(edit, String.format("%d年%d月%d日  12:30", was.get(Calendar.YEAR), was.get(Calendar.MONTH) + 1,
					was.get(Calendar.DAY_OF_MONTH))) && shows(edit, "陆无双/13800000233") && shows(edit, CARE_NAME) && shows(edit, "陈玄风"));
			Calendar later = day(2, 15, 30);
			// Only the date and time are changed, so customer 8013, project 5211 and the staff
			// must all stay.
			when(edit, later);
			edit.findViewById(R.id.iv_add_subscribe_save).performClick();
			// The form finishes after the update is saved, so the record is read only after that.
			await(() -> edit.isFinishing());
			Map<String, Object> moved = record("reservation", "reservation_id", stored.get("reservation_id"));
			assertEquals(String.format("%tF 15:30", later), moved.get("reservation_time"));
			// Both sides go through String.valueOf, so a number and its text form compare equal.
			assertEquals("8013", String.valueOf(moved.get("customer_id")));
			assertEquals("5211", String.valueOf(moved.get("project_id")));
			assertEquals(String.valueOf(staffId), String.valueOf(moved.get("staff_ids")));
		} finally {
			// Customer and staff are removed even when an assertion fails; the booking itself is
			// cancelled by the After method.
			ShopKeeper.delete("/custom/delete", "custom_id", 8013);
			ShopKeeper.delete("/staff/delete", "staff_id", staffId);
		}
	}

	/** Also: a booking saved from the month view's 新增预约 marks its day there without reopening 预约; the count's − / +, the month view's 周, the day view's 月 / 周 and the week view's 月 read their words and take a finger. */
	@Test
	@Config(qualifiers = "w320dp-h470dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void monthViewMarksBookedDaysAndOpensTheDay() throws Exception {
		ShopKeeper.login();
		put("custom", "custom_id", 8011, "custom_name", "穆念慈", "custom_mobile", "13800000231");
		try {
			// Today at 12:30. The month cell is matched only by its day-of-month text.
			Calendar today = day(0, 12, 30);
			String dayText = String.valueOf(today.get(Calendar.DAY_OF_MONTH));
			// 工作台"预约"打开月视图
			SubscribeMonthActivity month = screens.open(SubscribeMonthActivity.class, new Intent());
			// Waits for the month grid to lay out cells before looking for today.
			await(() -> ((RecyclerView) month.findViewById(R.id.rv_subscribe_month)).getChildCount() > 0);
			// Today must start without a dot, so a dot later on comes from this booking.
			assertTrue(bookedDay(month.getWindow().getDecorView(), dayText) == null);
			PictureWord.tap(month.findViewById(R.id.btn_subscribe_month_add), "新增预约");
			AddSubscribeActivity add = screens.open(AddSubscribeActivity.class, ScreenClicks.next(month, AddSubscribeActivity.class));
			Screenshots.save(add, "add_subscribe");
			// The count goes from 1 to 2 with +, then back to 1 with −.
			PictureWord.tap(add.findViewById(R.id.iv_add_subscribe_add), "+");
			assertEquals("2", ((TextView) add.findViewById(R.id.tv_add_subscribe_num)).getText().toString());
			PictureWord.tap(add.findViewById(R.id.iv_add_subscribe_sub), "−");
			assertEquals("1", ((TextView) add.findViewById(R.id.tv_add_subscribe_num)).getText().toString());
			// Booked with no project and no staff, for today at 12:30.
			booked.add(book(screens, add, "穆念慈", null, null, today).get("reservation_id"));
			// The month view, still open beneath the form, marks the day without being reopened.
			await(() -> bookedDay(month.getWindow().getDecorView(), dayText) != null); // 不用重开预约
			Screenshots.save(month, "subscribe_month_added");
			bookedDay(month.getWindow().getDecorView(), dayText).performClick();
			// The intent this cell started is kept, so the day view can be opened from it twice
			// below.
			Intent open = shadowOf(month).getNextStartedActivity();
			assertEquals(SubscribeDayActivity.class.getName(), open.getComponent().getClassName());
			PictureWord.tap(month.findViewById(R.id.iv_subcribe_week), "周");
			// The week button passes FROM_TYPE 0. The -1 default would show the extra was missing.
			assertEquals(0, ScreenClicks.next(month, SubscribeWeekActivity.class).getIntExtra("FROM_TYPE", -1));
			Screenshots.save(month, "subscribe_month");
			SubscribeDayActivity dayView = screens.open(SubscribeDayActivity.class, open);
			await(() -> shows(dayView, "穆念慈"));
			Screenshots.save(dayView, "subscribe_day");
			PictureWord.tap(dayView.findViewById(R.id.iv_subcribe_day_week), "周");
			SubscribeWeekActivity weekView = screens.open(SubscribeWeekActivity.class, ScreenClicks.next(dayView, SubscribeWeekActivity.class));
			Screenshots.save(weekView, "subscribe_week");
			PictureWord.tap(weekView.findViewById(R.id.iv_subcribe_month), "月"); // back to the month: the day view closes too
			// From the week view, 月 finishes both the week view and the day view that opened it.
			assertTrue(weekView.isFinishing() && dayView.isFinishing());
			// Reopens the day view from the same intent to check that its own 月 closes it.
			SubscribeDayActivity again = screens.open(SubscribeDayActivity.class, open);
			PictureWord.tap(again.findViewById(R.id.iv_subcribe_day_month), "月");
			assertTrue(again.isFinishing());
		} finally {
			ShopKeeper.delete("/custom/delete", "custom_id", 8011);
		}
	}

	@Test
	public void customerFoundBySearchGetsTheMobileTypedForHer() throws Exception {
		ShopKeeper.login();
		// The empty mobile is what sends the picked customer to SetPhoneActivity.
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
			// Confirming stores the number on the server, and the form then shows name/mobile.
			phone.findViewById(R.id.tv_set_phone_confirm).performClick();
			await(() -> shows(add, "程英/13800000083"));
			assertEquals("13800000083", record("custom", "custom_id", 8301).get("custom_mobile"));
			// Both the search screen and the customer picker finish once the phone is set.
			assertTrue(search.isFinishing() && select.isFinishing());
		} finally {
			ShopKeeper.delete("/custom/delete", "custom_id", 8301);
		}
	}

	/** 月视图里写着这一天、标了预约圆点的格子. */
	private static View bookedDay(View v, String text) {
		// A cell matches only when it is shown, its day text equals text, and its dot is visible.
		if (v.getId() == R.id.ll_subcribe_monthview_day && v.isShown()
				&& text.equals(((TextView) v.findViewById(R.id.tv_subcribe_monthview_day)).getText().toString())
				&& v.findViewById(R.id.iv_subcribe_monthview_dot).getVisibility() == View.VISIBLE) {
			return v;
		}
		// Searches children depth-first and in order, returning the first match, or null when
		// there is none.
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

	/** 取消本类建的预约 (修改预约的"取消预约"发的请求) 并删掉项目, 别的测试的视图里不多出它们. */
	@After
	public void cancelBookings() {
		cancel(booked);
		// Deleted after the bookings that use it have been cancelled.
		ShopKeeper.delete("/massage/delete", "massage_id", 5211);
	}

	static final String CARE = "面部护理(90M)";
	static final String CARE_NAME = "面部护理";

	/** 店里的 90 分钟护理 (项目类型"护理"下). */
	static void care() {
		// The type and project are stored only when absent, so several tests can call care without
		// creating duplicates.
		if (record("massage.type", "massage_type_id", 5111) == null) {
			put("massage.type", "massage_type_id", 5111, "massage_type_name", "护理", "massage_type_list", new ArrayList<Object>());
		}
		if (record("massage", "massage_id", 5211) == null) {
			put("massage", "massage_id", 5211, "massage_name", CARE_NAME, "massage_time", 90, "massage_type_id", 5111);
		}
	}

	/** 今天起第 days 天 hour:minute. */
	static Calendar day(int days, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// add rolls over into the next month or year; seconds and milliseconds keep the current
		// time.
		c.add(Calendar.DATE, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c;
	}

	/** 月、周视图交给日视图的那一天. */
	static Bundle dayBundle(Calendar c) {
		Bundle day = new Bundle();
		// FullDay takes a month starting at 1, hence Calendar.MONTH plus one.
		day.putParcelable(SubscribeDayActivity.DAY_BUNDLE, new FullDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
		return day;
	}

	/**
	 * 在打开的新增预约里选顾客、项目 (care, 可无)、员工 (可无) 和时间 (整点或半点) 并保存; 返回服务端存下的预约.
	 */
	static Map<String, Object> book(OpenedScreens screens, AddSubscribeActivity add, String customer, String care, String staff,
			Calendar at) throws Exception {
		add.findViewById(R.id.rl_add_subscribe_cus).performClick();
		SelectCusActivity cus = screens.open(SelectCusActivity.class, shadowOf(add).getNextStartedActivity());
		RecyclerView customers = (RecyclerView) cus.findViewById(R.id.rv_select_cus);
		// row is looked up again for the click instead of keeping the view the wait found.
		await(() -> row(customers, R.id.tv_select_cus_name, customer) != null);
		row(customers, R.id.tv_select_cus_name, customer).findViewById(R.id.ll_select_cus_root).performClick();
		cus.findViewById(R.id.iv_select_cus_confirm).performClick();
		// The mobile expected next to the name is read from the stored customer record.
		await(() -> shows(add, customer + "/" + record("custom", "custom_name", customer).get("custom_mobile")));
		if (care != null) {
			add.findViewById(R.id.rl_add_subscribe_project).performClick();
			SelectProjectActivity project = screens.open(SelectProjectActivity.class, shadowOf(add).getNextStartedActivity());
			await(() -> shows(project, care));
			ShopSession.clickRow(project.getWindow().getDecorView(), care);
			project.findViewById(R.id.iv_select_project_confirm).performClick();
			await(() -> shows(add, care));
		}
		if (staff != null) {
			add.findViewById(R.id.rl_add_subscribe_staff).performClick();
			SelectStaffActivity pick = screens.open(SelectStaffActivity.class, shadowOf(add).getNextStartedActivity());
			RecyclerView staffs = (RecyclerView) pick.findViewById(R.id.rv_select_staff);
			await(() -> row(staffs, R.id.tv_select_staff_name, staff) != null);
			row(staffs, R.id.tv_select_staff_name, staff).findViewById(R.id.ll_select_staff_root).performClick();
			pick.findViewById(R.id.iv_select_staff_confirm).performClick();
			await(() -> shows(add, staff));
		}
		// The time is set last, after every picker has returned to the form.
		when(add, at);
		add.findViewById(R.id.btn_add_subscribe_save).performClick();
		await(() -> add.isFinishing());
		// The first reservation record the server returns is taken as the one just saved.
		return TestApp.server.records("reservation").get(0);
	}

	/** 在新增/修改预约的日期和时间选择器上选定那个时候. */
	static void when(AddSubscribeActivity add, Calendar at) {
		((DatePicker) add.findViewById(R.id.dp_add_subscribe_date)).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH),
				at.get(Calendar.DAY_OF_MONTH));
		TimePicker time = (TimePicker) add.findViewById(R.id.tp_add_subscribe_time);
		time.setHour(at.get(Calendar.HOUR_OF_DAY));
		// For 10:00 this sets 30 and then 0; for 12:30 it sets 0 and then 30.
		time.setMinute(at.get(Calendar.MINUTE) == 0 ? 30 : 0); // 先换个分钟: 下一句一定通知预约页
		time.setMinute(at.get(Calendar.MINUTE));
	}

	/** 取消这些预约, 如修改预约的"取消预约". */
	static void cancel(List<Object> reservations) {
		// The staff's shop sid is used both as the path argument and as the shop_Sid field.
		String sid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
		for (Object id : reservations) {
			HashMap<String, Object> par = new HashMap<String, Object>();
			par.put("shop_id", UserDataUtils.getInstance().getShop_id());
			par.put("shop_Sid", sid);
			par.put("status", 3);
			// blockingFirst waits for each reply before sending the next request, so every cancel
			// has completed when this returns.
			new SaasShopService().createSubscribeApi().updateSubscribeStatus(sid, String.valueOf(id), par).blockingFirst();
		}
	}

	/** 列表里名字一栏是这段文字的那一行. */
	static View row(RecyclerView list, int nameId, String name) {
		// Only laid-out children are searched, so a row scrolled out of view gives null.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(nameId);
			if (t != null && name.equals(t.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** 显示这位顾客的那一列时间格. */
	private static RecyclerView slotsOf(View v, String customer) {
		// Checks the view itself before its children, so an outer RecyclerView that shows the
		// customer is returned before any list nested in it.
		if (v instanceof RecyclerView && ShopSession.shows(v, customer)) {
			return (RecyclerView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			RecyclerView found = slotsOf(((ViewGroup) v).getChildAt(i), customer);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
