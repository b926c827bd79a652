package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.frament.navigationfra.MainStaffFraTest;
import cn.oblevio.shop.view.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** 我的业绩 (员工工作台的 月业绩): 她本月开单的交易金额、提成和各行的提成, 劳务业绩按她的提成方案。 */
@RunWith(RobolectricTestRunner.class)
public class StaffAchievementTest {

	@Test
	public void herMonthReadsHerBill() throws Exception {
		MainStaffFraTest.herBillPaid("8152", "13800008152", "13800008153");
		ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		try {
			MainActivity main = opened.get();
			assertTrue(ShopSession.waitFor(() -> main.findViewById(R.id.ly_monthyj) != null));
			Thread.sleep(600); // ClickDelayedUtils
			main.findViewById(R.id.ly_monthyj).performClick(); // 月业绩
			StaffAchievementManager a = Robolectric.buildActivity(StaffAchievementManager.class,
					ScreenClicks.next(main, StaffAchievementManager.class)).setup().get();
			View root = a.getWindow().getDecorView();
			assertTrue(ShopSession.waitFor(() -> ShopSession.shows(root, "180.00") && ShopSession.shows(root, "20.00")
					&& ShopSession.shows(root, "玉肌护理") && ShopSession.shows(root, "12.00")
					&& ShopSession.shows(root, "玫瑰纯露") && ShopSession.shows(root, "8.00")));
			assertTrue(ShopSession.shows(root, "月业绩") && ShopSession.shows(root, "交易金额") && ShopSession.shows(root, "基本工资"));
			a.findViewById(R.id.tv_menu_labour).performClick(); // 劳务
			assertTrue(ShopSession.waitFor(() -> ShopSession.shows(root, "100.00") && ShopSession.shows(root, "提成比例5.0%，提成5.00元")));
			// a month with no rows says so in the head, and leaves neither the words nor a gap once her rows are back
			int top = a.findViewById(R.id.lv_item).getTop();
			String now = new SimpleDateFormat("yyyy年MM月").format(new Date());
			assertEquals(now, reads(a.findViewById(R.id.ly_date)));
			int m = Calendar.getInstance().get(Calendar.MONTH), rows = m > 0 ? -1 : 1; // the month wheel turned a row
			a.findViewById(R.id.ly_date).performClick(); // 日期, turned, then 取消: nothing changes
			turnMonth(rows).findViewById(R.id.tv_cancel).performClick();
			assertTrue(!ShadowDialog.getLatestDialog().isShowing() && now.equals(reads(a.findViewById(R.id.ly_date))));
			assertTrue(ShopSession.shows(root, "玉肌护理"));
			int y = Calendar.getInstance().get(Calendar.YEAR);
			a.findViewById(R.id.ly_date).performClick(); // 日期: a month of last year, its row tapped
			tapRow(ShadowDialog.getLatestDialog(), R.id.wv_year, (y - 1) + "年");
			turnMonth(rows).findViewById(R.id.tv_ok).performClick();
			assertTrue(ShopSession.waitFor(() -> ShopSession.shows(root, "暂无数据，快去开始服务吧~") && !ShopSession.shows(root, "玉肌护理")));
			assertEquals((y - 1) + "年" + (m + 1 + rows) + "月", reads(a.findViewById(R.id.ly_date)));
			assertTrue(a.findViewById(R.id.lv_item).getTop() == top);
			a.findViewById(R.id.ly_date).performClick(); // back to this month, both rows tapped
			tapRow(ShadowDialog.getLatestDialog(), R.id.wv_year, y + "年");
			tapRow(ShadowDialog.getLatestDialog(), R.id.wv_month, String.format("%02d月", m + 1));
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
			assertTrue(ShopSession.waitFor(() -> ShopSession.shows(root, "玉肌护理")));
			assertEquals(y + "年" + (m + 1) + "月", reads(a.findViewById(R.id.ly_date)));
			assertTrue(!ShopSession.shows(root, "暂无数据，快去开始服务吧~") && a.findViewById(R.id.lv_item).getTop() == top);
		} finally {
			opened.pause().stop().destroy();
		}
	}

	/** The words a view reads, its children's one after another (a head's 2026年12月). */
	public static String reads(View v) {
		String s = v instanceof TextView ? ((TextView) v).getText().toString() : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += reads(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	/** A finger's tap, with no drag, on the row of the open picker's wheel that reads these words, in view inside the wheel. */
	public static void tapRow(Dialog d, int wheel, String words) {
		ViewGroup w = d.findViewById(wheel);
		View win = d.getWindow().getDecorView();
		int at[] = new int[2], i = 0;
		shadowOf(Looper.getMainLooper()).idle(); // laid out
		while (!words.equals(reads(w.getChildAt(i)))) {
			assertTrue(++i < w.getChildCount());
		}
		View r = w.getChildAt(i);
		assertTrue(r.getTop() >= 0 && r.getBottom() <= w.getHeight());
		r.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		win.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + r.getWidth() / 2, at[1] + r.getHeight() / 2, 0));
		win.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + r.getWidth() / 2, at[1] + r.getHeight() / 2, 0));
	}

	/**
	 * The open 日期 picker: 取消 and 确定 read their words and take a finger, both wheels show their chosen (middle) row,
	 * all inside the window on the screen; then a finger drags the month wheel this many rows (up: later).
	 */
	public static Dialog turnMonth(int rows) {
		Dialog d = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		View win = d.getWindow().getDecorView();
		int row = (int) (36 * win.getResources().getDisplayMetrics().density), at[] = new int[2];
		assertEquals("取消确定", reads(d.findViewById(R.id.tv_cancel)) + reads(d.findViewById(R.id.tv_ok)));
		assertTrue(win.getHeight() <= win.getResources().getDisplayMetrics().heightPixels);
		for (int id : new int[] {R.id.tv_cancel, R.id.tv_ok, R.id.wv_year, R.id.wv_month}) {
			View v = d.findViewById(id);
			v.getLocationInWindow(at);
			assertTrue(v.getWidth() > 0 && v.getHeight() >= row && at[1] + v.getHeight() <= win.getHeight());
			if (v instanceof WheelView) {
				View chosen = ((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() / 2);
				assertTrue(v.getHeight() > row && chosen.getTop() >= 0 && chosen.getBottom() <= v.getHeight());
			}
		}
		d.findViewById(R.id.wv_month).getLocationInWindow(at);
		float x = at[0] + row, y = at[1] + 2 * row;
		long t = SystemClock.uptimeMillis();
		int[] finger = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < finger.length; i++) {
			win.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, finger[i], x, i == 0 ? y : y - rows * (row + 2), 0));
		}
		return d;
	}
}
