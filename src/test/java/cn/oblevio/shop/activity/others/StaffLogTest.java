/*
 * Drives the staff log screens against the test server. open() seeds the staff info that the send
 * screen reads, types a text and presses send. The tests check the server's log records, which
 * screens show which logs, deletion from the detail screen, search filtering, the one-staff wall
 * and the limit of three linked customers. Log records are put straight on the server under the
 * logged-in shop. Screens get int SHOP_ID and STAFF_ID extras parsed from ShopSession's string
 * ids. The customer test removes the customers it adds in a finally.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.DialogWord;
import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.entity.StaffSendLogBean;
import cn.oblevio.shop.entity.workbench.StaffInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** 写日志: 发送到服务器, 日志墙上显示; 空日志不能发送; 作者在详情里删除日志; 按内容搜索日志; 一个员工的日志墙。 */
@RunWith(RobolectricTestRunner.class)
public class StaffLogTest {

	/**
	 * Sets the staff info, builds the send screen, types the content and presses the send area.
	 * The screen is returned so callers can check whether it finished.
	 */
	private StaffLogAdd open(String content) {
		StaffInfo info = new StaffInfo(); // what the workbench got from /staff/get/information
		info.setStaff_name("王小美");
		info.setStaff_job_id("12");
		// Set before the screen is built; the sent record's staff_name, checked in
		// sentLogIsShownOnTheWall, is this name.
		App.get().setStaffDetailInfo(info);
		StaffLogAdd add = Robolectric.buildActivity(StaffLogAdd.class).setup().get();
		((EditText) add.findViewById(R.id.ed_content)).setText(content);
		// ly_act_right is the send area; with empty text, emptyLogIsNotSent shows that nothing is
		// sent.
		add.findViewById(R.id.ly_act_right).performClick();
		return add;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sentLogIsShownOnTheWall() throws Exception {
		ShopSession.loginKeeper("13800000201");
		StaffLogAdd add = open("今天给三位顾客做了护理");
		// The send is answered asynchronously, and the screen finishes once it is.
		assertTrue(ShopSession.waitFor(() -> add.isFinishing()));
		// The first log record is taken as the one just sent.
		Map<String, Object> log = TestApp.server.records("log").get(0);
		assertEquals("今天给三位顾客做了护理", log.get("log_content"));
		assertEquals("王小美", log.get("staff_name"));

		Intent i = new Intent(RuntimeEnvironment.getApplication(), StaffShopLogWall.class);
		// ShopSession keeps the ids as strings, while the wall reads int extras.
		i.putExtra("SHOP_ID", Integer.parseInt(ShopSession.SHOP_ID));
		i.putExtra("STAFF_ID", Integer.parseInt(ShopSession.STAFF_ID));
		Activity wall = Robolectric.buildActivity(StaffShopLogWall.class, i).setup().get();
		// The wall loads the logs from the server, so the test waits for the text to show.
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(wall.getWindow().getDecorView(), "今天给三位顾客做了护理")));
		ScreenClicks.clickText(wall, "我知道了"); // the first visit's guide layer
		PictureWord.tap(wall.findViewById(R.id.iv_log_wall_search), "搜索"); // the head's 搜索 opens the search
		// ScreenClicks.next gets the intent the wall started for the search screen.
		ScreenClicks.next(wall, StaffSearchLogActivity.class);
	}

	@Test
	public void emptyLogIsNotSent() throws Exception {
		ShopSession.loginKeeper("13800000202");
		// Counting first keeps the check valid even if earlier tests left log records.
		int before = TestApp.server.records("log").size();
		StaffLogAdd add = open(""); // an empty log blanks the send label and unhooks the send area
		assertEquals("", ((TextView) add.findViewById(R.id.tv_submit)).getText().toString());
		// No send happened, so there is no answer for the screen to finish on.
		assertFalse(add.isFinishing());
		// The server's log count is unchanged.
		assertEquals(before, TestApp.server.records("log").size());
	}

	@Test
	public void writerDeletesALogFromItsDetail() throws Exception {
		ShopSession.loginKeeper("13800000203");
		Map<String, Object> log = new HashMap<String, Object>();
		// staff_id is the logged-in staff's own id, so the detail screen treats the viewer as the
		// writer.
		log.put("staff_id", ShopSession.STAFF_ID);
		log.put("staff_name", "王小美");
		log.put("log_title", "周一工作日志");
		log.put("log_content", "整理了库存");
		TestApp.server.put("log", log, ShopSession.SHOP_ID);
		// The server assigns log_id; it is read back to open the detail and to check the deletion.
		int logId = ((Number) TestApp.server.records("log").get(0).get("log_id")).intValue();

		Intent i = StaffShopLogDetail.getStartActivityIntent(RuntimeEnvironment.getApplication(),
				Integer.parseInt(ShopSession.SHOP_ID), Integer.parseInt(ShopSession.STAFF_ID), logId); // as the wall opens it
		StaffShopLogDetail detail = Robolectric.buildActivity(StaffShopLogDetail.class, i).setup().get();
		// The detail loads the log from the server, so its text is waited for.
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(detail.getWindow().getDecorView(), "整理了库存")));
		detail.findViewById(R.id.ly_menu_right).performClick(); // the writer's own log: 删除
		// The menu opens a dialog, and clicking its 删除 text confirms the deletion.
		assertTrue(ShopSession.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
		// The screen closes once the delete is answered.
		assertTrue(ShopSession.waitFor(() -> detail.isFinishing()));
		// No remaining record may carry the deleted log_id.
		assertTrue(TestApp.server.records("log").stream().noneMatch(x -> x.get("log_id").equals(logId)));
	}

	@Test
	public void unsentLogsAvatarOpensItsWritersWall() throws Exception {
		ShopSession.loginKeeper("13800000208");
		StaffSendLogBean bean = new StaffSendLogBean(); // a log kept on the device, as StaffLogAdd builds it
		bean.setShopId(Integer.parseInt(ShopSession.SHOP_ID));
		bean.setStaffId(Integer.parseInt(ShopSession.STAFF_ID));
		bean.setStaffName("王小美");
		bean.setLogContent("补了面膜");
		bean.setCreateTime(cn.oblevio.shop.utils.TimeUtils.getNowTime());
		StaffShopLogDetail detail = Robolectric.buildActivity(StaffShopLogDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), StaffShopLogDetail.class).putExtra("STAFF_SEND_LOG", bean)).setup().get();
		detail.findViewById(R.id.iv_face).performClick();
		Intent wall = shadowOf(detail).getNextStartedActivity();
		// The wall intent's shop and staff ids are the ones set on the bean.
		assertEquals(Integer.parseInt(ShopSession.SHOP_ID), wall.getIntExtra("SHOP_ID", 0));
		assertEquals(Integer.parseInt(ShopSession.STAFF_ID), wall.getIntExtra("STAFF_ID", 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void searchFindsLogsByTheirText() throws Exception {
		ShopSession.loginKeeper("13800000204");
		// Two logs, and only the first contains the searched 护理.
		for (String text : new String[] {"给顾客做了面部护理", "盘点了库存"}) {
			Map<String, Object> log = new HashMap<String, Object>();
			log.put("staff_id", ShopSession.STAFF_ID);
			log.put("staff_name", "王小美");
			log.put("log_content", text);
			TestApp.server.put("log", log, ShopSession.SHOP_ID);
		}
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StaffSearchLogActivity.class); // the wall's search
		i.putExtra("SHOP_ID", Integer.parseInt(ShopSession.SHOP_ID));
		i.putExtra("STAFF_ID", Integer.parseInt(ShopSession.STAFF_ID));
		StaffSearchLogActivity search = Robolectric.buildActivity(StaffSearchLogActivity.class, i).setup().get();
		cn.oblevio.shop.activity.others.ShopKeeper.settle(); // the screen's first load is answered before the search
		((EditText) search.findViewById(R.id.et_log_search)).setText("护理");
		View root = search.getWindow().getDecorView();
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(root, "给顾客做了面部护理")));
		// Checked after the match shows, so its absence means the search filtered it out.
		assertFalse(ShopSession.shows(root, "盘点了库存"));
		((EditText) search.findViewById(R.id.et_log_search)).setText("没有这句");
		// A text that matches no log makes tv_log_search_line shown, and the test waits for that.
		assertTrue(ShopSession.waitFor(() -> search.findViewById(R.id.tv_log_search_line).isShown()));
		PictureWord.tap(search.findViewById(R.id.iv_log_search_clear), "清除"); // 清除 empties the box
		assertEquals("", ((EditText) search.findViewById(R.id.et_log_search)).getText().toString());
		ScreenClicks.clickText(search, "取消");
		// 取消 closes the screen at once, with no server answer to wait for.
		assertTrue(search.isFinishing());
	}

	@Test
	public void oneStaffsWallShowsOnlyTheirLogs() throws Exception {
		ShopSession.loginKeeper("13800000205");
		// Staff 205 and 206 write one log each; the wall below is for 205 only.
		String[][] logs = {{"205", "修了美甲灯"}, {"206", "接待了新顾客"}};
		for (String[] l : logs) {
			Map<String, Object> log = new HashMap<String, Object>();
			log.put("staff_id", l[0]);
			log.put("staff_name", "员工" + l[0]);
			log.put("log_content", l[1]);
			TestApp.server.put("log", log, ShopSession.SHOP_ID);
		}
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StaffShopMyLogWall.class); // as a log's avatar opens it
		i.putExtra("SHOP_ID", Integer.parseInt(ShopSession.SHOP_ID));
		// STAFF_ID selects whose logs the wall loads, and STAFF_NAME is given as a log's avatar
		// passes it.
		i.putExtra("STAFF_ID", 205);
		i.putExtra("STAFF_NAME", "员工205");
		Activity wall = Robolectric.buildActivity(StaffShopMyLogWall.class, i).setup().get();
		View root = wall.getWindow().getDecorView();
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(root, "修了美甲灯")));
		// The other staff's log must be absent once 205's log is shown.
		assertFalse(ShopSession.shows(root, "接待了新顾客"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the limit's box, drawn
	public void customersPickedBySearchAreLinkedToTheLog() throws Exception {
		ShopSession.loginKeeper("13800000206");
		// The returned map carries the server-assigned custom_id that the finally deletes.
		Map<String, Object> c = ShopKeeper.put("custom", "custom_name", "周芷若", "custom_mobile", "13800000207");
		List<Object> others = new ArrayList<Object>();
		for (String name : new String[] {"殷离", "殷素素", "殷梨亭"}) {
			// Each mobile ends with others.size(), 0 to 2, so the three numbers stay distinct.
			others.add(ShopKeeper.put("custom", "custom_name", name, "custom_mobile", "1370000812" + others.size()).get("custom_id"));
		}
		try {
			StaffLogAdd add = Robolectric.buildActivity(StaffLogAdd.class).setup().get();
			// ly_custom_sel starts DiaryCustomerSelect, which is built from that started intent.
			add.findViewById(R.id.ly_custom_sel).performClick();
			DiaryCustomerSelect select = Robolectric.buildActivity(DiaryCustomerSelect.class,
					shadowOf(add).getNextStartedActivity()).setup().get();
			ShopKeeper.settle();
			((EditText) select.findViewById(R.id.ed_select_text)).setText("芷若");
			ListView found = (ListView) select.findViewById(R.id.lv_list);
			// Waits until the filtered list holds exactly the one matching customer.
			ShopKeeper.await(() -> found.getAdapter().getCount() == 1 && ShopSession.shows(found, "周芷若"));
			ShopSession.clickRow(select.getWindow().getDecorView(), "周芷若");
			// The counter reads one chosen out of a limit of 3.
			assertEquals("确定(1/3)", ((TextView) select.findViewById(R.id.tv_right_text)).getText().toString());

			// 已选的顾客页, 在那里确定
			select.findViewById(R.id.ll_pieces).performClick();
			DiaryCustomerAlreadySele chosen = Robolectric.buildActivity(DiaryCustomerAlreadySele.class,
					shadowOf(select).getNextStartedActivity()).setup().get();
			assertTrue(ShopSession.shows(chosen.getWindow().getDecorView(), "周芷若"));
			// Confirming sends the choice back to StaffLogAdd, whose tv_rCustomer then shows the
			// name.
			chosen.findViewById(R.id.ly_act_right).performClick();
			ShopKeeper.await(() -> "周芷若".equals(((TextView) add.findViewById(R.id.tv_rCustomer)).getText().toString()));

			// 再选三位: 第四位 (上限3个) 被拒, 提示框浮在列表上
			add.findViewById(R.id.ly_custom_sel).performClick();
			// A second selection screen, opened the same way after the first customer is linked.
			DiaryCustomerSelect more = Robolectric.buildActivity(DiaryCustomerSelect.class, shadowOf(add).getNextStartedActivity()).setup().get();
			ShopKeeper.settle();
			((EditText) more.findViewById(R.id.ed_select_text)).setText("殷");
			ListView three = (ListView) more.findViewById(R.id.lv_list);
			ShopKeeper.await(() -> three.getAdapter().getCount() == 3 && three.getChildCount() == 3); // the rows drawn, not only the list filled
			// With one customer already linked, these clicks try to make the second, third and
			// fourth; the last passes the limit of 3.
			for (String name : new String[] {"殷离", "殷素素", "殷梨亭"}) {
				ShopSession.clickRow(more.getWindow().getDecorView(), name);
			}
			// The latest dialog must hold the limit message and a 知道了 button.
			DialogWord.inBox(ShadowDialog.getLatestDialog(), "已到达关联顾客上限3个", "知道了");
		} finally {
			// Removes all four customers even when an assertion above fails.
			ShopKeeper.delete("/custom/delete", "custom_id", c.get("custom_id"));
			for (Object id : others) {
				ShopKeeper.delete("/custom/delete", "custom_id", id);
			}
		}
	}
}
