/*
 * Drives the new appointment's project picker three ways: picking a row under its type, picking
 * from a search, and picking again after more typing narrows the search list. Each test logs in,
 * stores types and projects with ShopKeeper.put, and opens AddSubscribeActivity through open. It
 * then opens each picker from the intent the previous screen started. await polls until the form
 * shows the chosen project. The After method deletes every project id used in this class.
 */
package cn.oblevio.shop.activity.subscribe;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.put;
import static cn.oblevio.shop.activity.others.ShopKeeper.shows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.activity.others.OpenedScreens;
import cn.oblevio.shop.activity.others.ShopKeeper;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectProjectTest {
	/**
	 * Every screen in these tests is opened through this rule from an intent.
	 */
	@Rule
	public OpenedScreens screens = new OpenedScreens();

	@Test
	public void projectPickedUnderItsTypeIsShownInTheNewAppointment() throws Exception {
		ShopKeeper.login();
		// The type carries an empty sub-type list, and project 5201 names type 5101, so it is
		// listed under that type.
		put("massage.type", "massage_type_id", 5101, "massage_type_name", "面部", "massage_type_list", new ArrayList<Object>());
		put("massage", "massage_id", 5201, "massage_name", "补水护理", "massage_time", 60, "massage_type_id", 5101);

		AddSubscribeActivity add = open();
		SelectProjectActivity select = screens.open(SelectProjectActivity.class, shadowOf(add).getNextStartedActivity());
		// A row reads as the name followed by the minutes and M in parentheses: 60 minutes gives
		// 补水护理(60M).
		await(() -> shows(select, "补水护理(60M)"));
		ShopSession.clickRow(select.getWindow().getDecorView(), "补水护理(60M)");
		select.findViewById(R.id.iv_select_project_confirm).performClick();
		await(() -> shows(add, "补水护理(60M)"));
	}

	@Test
	public void projectFoundBySearchIsShownInTheNewAppointment() throws Exception {
		ShopKeeper.login();
		// Two projects share one type, so the search has to filter one of them out.
		put("massage", "massage_id", 5202, "massage_name", "肩颈按摩", "massage_time", 45, "massage_type_id", 5102);
		put("massage", "massage_id", 5203, "massage_name", "足浴", "massage_time", 30, "massage_type_id", 5102);

		AddSubscribeActivity add = open();
		SelectProjectActivity select = screens.open(SelectProjectActivity.class, shadowOf(add).getNextStartedActivity());
		select.findViewById(R.id.tv_select_project_search).performClick();
		SearchProjectActivity search = screens.open(SearchProjectActivity.class, shadowOf(select).getNextStartedActivity());
		ShopKeeper.settle();
		((EditText) search.findViewById(R.id.et_select_project_search)).setText("肩颈");
		// Typing 肩颈 must show the massage and hide 足浴, which shows the list is filtered and not
		// just listed in full.
		await(() -> shows(search, "肩颈按摩") && !shows(search, "足浴"));
		ShopSession.clickRow(search.getWindow().getDecorView(), "肩颈按摩");
		search.findViewById(R.id.iv_search_project_confirm).performClick();
		await(() -> shows(add, "肩颈按摩"));
		// Confirming on the search screen also finishes the picker beneath it, so the pick goes
		// straight back to the form.
		assertTrue(select.isFinishing());
	}

	/** 搜到两个时点了第二个, 再打字只剩一个时点它: 带回的是它, 不闪退. */
	@Test
	public void projectPickedAfterTheSearchNarrowsIsShownInTheNewAppointment() throws Exception {
		ShopKeeper.login();
		put("massage", "massage_id", 5202, "massage_name", "肩颈按摩", "massage_time", 45, "massage_type_id", 5102);
		put("massage", "massage_id", 5204, "massage_name", "肩颈刮痧", "massage_time", 40, "massage_type_id", 5102);

		AddSubscribeActivity add = open();
		SelectProjectActivity select = screens.open(SelectProjectActivity.class, shadowOf(add).getNextStartedActivity());
		select.findViewById(R.id.tv_select_project_search).performClick();
		SearchProjectActivity search = screens.open(SearchProjectActivity.class, shadowOf(select).getNextStartedActivity());
		ShopKeeper.settle();
		EditText input = (EditText) search.findViewById(R.id.et_select_project_search);
		ListView rows = (ListView) search.findViewById(R.id.lv_search_project);
		input.setText("肩颈");
		// The item count and the laid-out child count must both be 2, so getChildAt(1) below is a
		// real row.
		await(() -> rows.getCount() == 2 && rows.getChildCount() == 2);
		// Clicks position 1, the second of the two results.
		rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
		input.setText("刮痧");
		// After 刮痧 one item remains, at position 0, while the earlier click was at position 1.
		await(() -> rows.getCount() == 1 && shows(search, "肩颈刮痧"));
		ShopSession.clickRow(search.getWindow().getDecorView(), "肩颈刮痧");
		search.findViewById(R.id.iv_search_project_confirm).performClick();
		await(() -> shows(add, "肩颈刮痧"));
	}

	/** 删掉本类存入的项目, 别的测试的项目树里不多出它们. */
	@After
	public void removeProjects() {
		// Deletes every project id any test here may store, including ids the test that just ran
		// did not create.
		for (int id : new int[] {5201, 5202, 5203, 5204}) {
			ShopKeeper.delete("/massage/delete", "massage_id", id);
		}
	}

	/** 新增预约, 点"项目". */
	private AddSubscribeActivity open() {
		// tag 0 with from_type 2 opens the form for a new appointment. Clicking the project row
		// then starts the picker, which the tests read with getNextStartedActivity.
		AddSubscribeActivity add = screens.open(AddSubscribeActivity.class,
				new Intent().putExtra("tag", 0).putExtra("from_type", 2));
		add.findViewById(R.id.rl_add_subscribe_project).performClick();
		return add;
	}
}
