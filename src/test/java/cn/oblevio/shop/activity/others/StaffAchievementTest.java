package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.util.Calendar;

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
			a.findViewById(R.id.ly_date).performClick(); // 日期: a month of last year
			((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_year)).setCurrentItem(1);
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
			assertTrue(ShopSession.waitFor(() -> ShopSession.shows(root, "暂无数据，快去开始服务吧~") && !ShopSession.shows(root, "玉肌护理")));
			assertTrue(a.findViewById(R.id.lv_item).getTop() == top);
			a.findViewById(R.id.ly_date).performClick(); // back to this month
			((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_year)).setCurrentItem(0);
			((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_month)).setCurrentItem(Calendar.getInstance().get(Calendar.MONTH));
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
			assertTrue(ShopSession.waitFor(() -> ShopSession.shows(root, "玉肌护理")));
			assertTrue(!ShopSession.shows(root, "暂无数据，快去开始服务吧~") && a.findViewById(R.id.lv_item).getTop() == top);
		} finally {
			opened.pause().stop().destroy();
		}
	}
}
