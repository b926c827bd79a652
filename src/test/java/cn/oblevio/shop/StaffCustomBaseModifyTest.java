/*
 * Opens the customer-edit screen for one stored customer and checks two paths. On the left page,
 * the customer's details are shown, and a typed note reaches the server before the screen
 * finishes. On the right page, an option question's name sits above its grid, and both options
 * share one row on a single line each. Customer and options are seeded only when missing. The
 * server's replies are held until the screen's first layout, so the details arrive after both
 * pages exist.
 */
package cn.oblevio.shop;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.TextView;

import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.frament.StaffCustomerExInfoLeftFra;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, so an option's word wraps as on screen
public class StaffCustomBaseModifyTest {

	/** 店长登录, 店里有顾客 7611 和顾客选项; 与 StaffCustomBaseModify.startActivity(c, 7611, 店铺) 的 intent 相同. */
	public static Intent callerIntent() {
		int shopId = ShopKeeper.login();
		// Guarded by id so that callerIntent can run in every test without adding the same
		// customer twice.
		if (record("custom", "custom_id", 7611) == null) {
			ShopKeeper.put("custom", "custom_id", 7611, "custom_name", "林黛玉", "custom_mobile", "13800000611",
					"address", "潇湘馆", "birthday", "", "custom_height", 165, "custom_weight", 48);
		}
		// One question (612) and its two answers (613, 614) are linked by parent_id; is_choose 0
		// leaves neither answer preselected.
		if (record("custom.options", "item_id", 612) == null) { // 右页的顾客选项 (/custom/get/options)
			Map<String, Object> dry = new HashMap<String, Object>();
			dry.put("group", "skin");
			dry.put("item_id", 613);
			dry.put("is_choose", 0);
			dry.put("parent_id", 612);
			dry.put("type", "1");
			dry.put("item_name", "干性");
			// The copy keeps group, is_choose, parent_id and type, so the second answer differs
			// only in id and name.
			Map<String, Object> mixed = new HashMap<String, Object>(dry);
			mixed.put("item_id", 614);
			mixed.put("item_name", "混合性");
			ShopKeeper.put("custom.options", "group", "skin", "item_id", 612, "is_choose", 0, "parent_id", 0, "type", "1",
					"item_name", "肤质", "child", Arrays.asList(dry, mixed));
		}
		// Must run before the activity is built, because the callback hooks the next activity
		// created after this call.
		answerAfterFirstLayout();
		return new Intent(RuntimeEnvironment.getApplication(), StaffCustomBaseModify.class)
				.putExtra(StaffCustomerExInfoLeftFra.CUSTOM_ID, 7611).putExtra(StaffCustomerExInfoLeftFra.SHOP_ID, shopId);
	}

	/**
	 * 页面先排版出左右两页, 再收到顾客资料 (如在手机上, 本页的 getUserBaseInfo 要用左页): 服务端等下一个页面第一次排版后才回答.
	 */
	private static void answerAfterFirstLayout() {
		// Server replies wait until the returned handle is closed.
		AutoCloseable held = TestApp.server.hold();
		Application app = RuntimeEnvironment.getApplication();
		app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPostCreated(Activity a, Bundle saved) {
				// Unregistering at once means only the first activity created after this call is
				// hooked, and later activities open without a hold.
				app.unregisterActivityLifecycleCallbacks(this);
				View decor = a.getWindow().getDecorView();
				// Fires after the decor's layout pass; the listener removes itself first, so the
				// hold is closed only once.
				decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						decor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						try {
							held.close();
						} catch (Exception e) {
							// close() declares a checked Exception, which onGlobalLayout cannot
							// throw, so it is rethrown unchecked.
							throw new IllegalStateException(e);
						}
					}
				});
			}

			// The remaining lifecycle callbacks are required by the interface and do nothing here.
			public void onActivityCreated(Activity a, Bundle saved) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle out) {}
			public void onActivityDestroyed(Activity a) {}
		});
	}

	@Test
	public void showsTheCustomerAndSavesTheEditedNoteOnLeaving() throws Exception {
		// setup() drives create, start and resume, so the first layout runs and releases the held
		// replies.
		StaffCustomBaseModify modify = Robolectric.buildActivity(StaffCustomBaseModify.class, callerIntent()).setup().get();
		// The name appearing means the held customer reply has arrived after the layout.
		await(() -> "林黛玉".equals(((TextView) modify.findViewById(R.id.ed_nick)).getText().toString()));
		assertEquals("潇湘馆", ((TextView) modify.findViewById(R.id.tv_location)).getText().toString());
		((TextView) modify.findViewById(R.id.ed_note)).setText("喜欢花茶");
		// Two levels up from the 编辑资料 title is the bar that holds the left page's own items.
		View pageBar = (View) ScreenClicks.find(modify.getWindow().getDecorView(), "编辑资料").getParent().getParent();
		BarWord.item(pageBar, "返回").performClick(); // the left page's own bar (BaseFrament)
		// Saving goes through the server, so the test waits for the stored record's note field.
		await(() -> "喜欢花茶".equals(record("custom", "custom_id", 7611).get("note")));
		await(modify::isFinishing); // closed once the note is stored
	}

	@Test
	public void theQuestionsNameStandsAboveItsOptionsWhichReadWholeInARow() throws Exception {
		StaffCustomBaseModify modify = Robolectric.buildActivity(StaffCustomBaseModify.class, callerIntent()).setup().get();
		// Switches to the right page, which loads the options.
		modify.findViewById(R.id.act_tv_right).performClick();
		await(() -> ScreenClicks.find(modify.getWindow().getDecorView(), "混合性") != null);
		GridView grid = modify.findViewById(R.id.gridView);
		// The question name's bottom edge at or above the grid's top edge means the name sits
		// above its options.
		assertTrue(ScreenClicks.find((View) grid.getParent(), "肤质").getBottom() <= grid.getTop()); // 问题名在选项之上
		TextView mixed = (TextView) ScreenClicks.find(grid, "混合性");
		// Equal tops for the first two grid cells mean 干性 and 混合性 share a row.
		assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop()); // 干性 / 混合性 同在一行
		// A line count of 1 means the word did not wrap; real widths from native graphics make
		// this check meaningful.
		assertEquals(1, mixed.getLineCount());
	}
}
