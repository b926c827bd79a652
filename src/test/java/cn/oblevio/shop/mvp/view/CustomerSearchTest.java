/*
 * Checks customer search in two ways, against customers seeded through ShopKeeper after a staff
 * login. The first test opens the result screen directly with a log entry, as the search log
 * screen does. It shows that matching looks at the note field. The second test starts from the
 * staff customer list and taps its search bar to reach the log screen. It submits a term with the
 * Enter key and checks that the result screen's intent carries the typed term as a LogItemEntity
 * extra. It then reopens the log screen to find the term recorded.
 */
package cn.oblevio.shop.mvp.view;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.put;
import static cn.oblevio.shop.activity.others.ShopKeeper.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.StaffCustomList3;

import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.mvp.model.entity.LogItemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerSearchTest {

	@Test
	public void searchFindsCustomersByNote() throws Exception {
		ShopKeeper.login();
		// Only the first customer's note contains the searched word, and neither name does, so a
		// hit can only come from the note.
		put("custom", "custom_id", 7001, "custom_name", "赵敏", "custom_mobile", "13800000021", "note", "喜欢玫瑰精油");
		put("custom", "custom_id", 7002, "custom_name", "周芷若", "custom_mobile", "13800000022", "note", "敏感肌");

		// 搜索记录页选中一条搜索时这样打开结果页
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		LogItemEntity item = new LogItemEntity();
		item.setName("玫瑰");
		// startActivity only fires an intent from the plain host, so the result screen is then
		// built from that captured intent and gets the same extras a real launch would pass.
		CustomerSearchActivity.startActivity(from, item);
		CustomerSearchActivity list = Robolectric.buildActivity(CustomerSearchActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		// The list fills asynchronously, so it is polled until the match shows before the absence
		// check below; checking absence earlier could pass on a list that had no rows yet.
		await(() -> shows(list, "赵敏"));
		assertFalse(shows(list, "周芷若"));
	}

	@Test
	public void searchTypedInTheCustomerListIsRunAndLogged() throws Exception {
		ShopKeeper.login();
		// 工作台"顾客管理"打开的顾客列表, 点搜索栏
		Activity from = ScreenClicks.caller();
		StaffCustomList3.startActivity(from, 0);
		StaffCustomList3 customers = Robolectric.buildActivity(StaffCustomList3.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		ShopKeeper.settle();
		customers.findViewById(R.id.search_bar).performClick();
		Intent logPage = shadowOf(customers).getNextStartedActivity();
		SearchLogActivity log = Robolectric.buildActivity(SearchLogActivity.class, logPage).setup().get();
		EditText ed = (EditText) log.findViewById(R.id.ed_search);
		ed.setText("精油");
		shadowOf(log).setCurrentFocus(ed); // the focused search box, as the keyboard is typing into it
		// Only the key-up of Enter is sent to the focused box, and that alone must run the search
		// and start the result screen read below.
		ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Intent result = shadowOf(log).getNextStartedActivity();
		assertEquals(CustomerSearchActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("精油", ((LogItemEntity) result.getSerializableExtra("LogItemEntity")).getName());

		// 再打开搜索页, 刚才的搜索在记录里
		SearchLogActivity again = Robolectric.buildActivity(SearchLogActivity.class, logPage).setup().get();
		// Building a fresh log screen from the same intent shows the submitted term was stored,
		// not only passed on to the result screen.
		assertTrue(shows(again, "精油"));
	}
}
