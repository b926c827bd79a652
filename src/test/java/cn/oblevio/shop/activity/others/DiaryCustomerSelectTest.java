package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.entity.CustomerBean;

import java.util.ArrayList;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 关联顾客: 搜索的回答只在主线程上进列表, 和列表的通知一起. */
@RunWith(RobolectricTestRunner.class)
public class DiaryCustomerSelectTest {

	/** As 写日志 opens it with no customer picked yet. */
	public static Intent callerIntent() {
		Activity log = ScreenClicks.caller();
		DiaryCustomerSelect.startActivity(log, new ArrayList<CustomerBean>());
		return ScreenClicks.next(log, DiaryCustomerSelect.class);
	}

	@Test
	public void aSearchAnswerChangesTheListOnlyOnTheMainThread() throws Exception {
		ShopSession.loginKeeper("13800000208");
		Map<String, Object> c = ShopKeeper.put("custom", "custom_name", "张无忌", "custom_mobile", "13800000209");
		try {
			DiaryCustomerSelect select = Robolectric.buildActivity(DiaryCustomerSelect.class, callerIntent()).setup().get();
			ShopKeeper.settle();
			ListView found = (ListView) select.findViewById(R.id.lv_list);
			try (AutoCloseable held = TestApp.server.hold()) { // the answer waits until the search is sent
				((EditText) select.findViewById(R.id.ed_select_text)).setText("无忌");
				for (int i = 0; i < 250 && DhNet.awaitIdle(0); i++) {
					Thread.sleep(20);
				}
				assertFalse(DhNet.awaitIdle(0));
			}
			assertTrue(DhNet.awaitIdle(10000)); // answered; the main thread has not run since
			assertEquals(found.getCount(), found.getAdapter().getCount());
			ShopKeeper.await(() -> found.getAdapter().getCount() == 1 && ShopSession.shows(found, "张无忌"));
		} finally {
			ShopKeeper.delete("/custom/delete", "custom_id", c.get("custom_id"));
		}
	}

	/** Typing clears the results; the list's scrolling stops before the search is answered: the screen stays and lists what was found. */
	@Test
	public void aScrollStopBeforeTheSearchAnswerKeepsTheScreen() throws Exception {
		ShopSession.loginKeeper("13800002108");
		Map<String, Object> c = ShopKeeper.put("custom", "custom_name", "周芷若", "custom_mobile", "13800002109");
		try {
			DiaryCustomerSelect select = Robolectric.buildActivity(DiaryCustomerSelect.class, callerIntent()).setup().get();
			ShopKeeper.settle();
			ListView found = (ListView) select.findViewById(R.id.lv_list);
			((EditText) select.findViewById(R.id.ed_select_text)).setText("芷若");
			shadowOf(found).getOnScrollListener().onScrollStateChanged(found, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			ShopKeeper.await(() -> found.getAdapter().getCount() == 1 && ShopSession.shows(found, "周芷若"));
		} finally {
			ShopKeeper.delete("/custom/delete", "custom_id", c.get("custom_id"));
		}
	}

	/** The second page goes unanswered (the network fails); the next stop at the bottom asks for it again: all 21 customers are listed. */
	@Test
	public void aFailedPageIsAskedForAgainAtTheNextStop() throws Exception {
		ShopSession.login("13800002110", "2110", 3); // a shop of its own: just these customers
		for (int i = 0; i < 21; i++) {
			ShopKeeper.put("custom", "custom_name", "顾客" + i, "custom_mobile", "138021100" + (10 + i));
		}
		DiaryCustomerSelect select = Robolectric.buildActivity(DiaryCustomerSelect.class, callerIntent()).setup().get();
		ListView found = (ListView) select.findViewById(R.id.lv_list);
		ShopKeeper.await(() -> found.getCount() == 20);
		found.setSelection(19); // down to the last row
		ShopKeeper.await(() -> found.getLastVisiblePosition() == 19);
		AbsListView.OnScrollListener stops = shadowOf(found).getOnScrollListener();
		try (AutoCloseable lost = TestApp.server.drop("page", "2")) {
			stops.onScrollStateChanged(found, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			ShopKeeper.settle();
		}
		stops.onScrollStateChanged(found, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		ShopKeeper.await(() -> found.getCount() == 21);
	}
}
