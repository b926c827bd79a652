package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.entity.workbench.StaffInfo;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 写日志: 发送到服务器, 日志墙上显示; 空日志不能发送。 */
@RunWith(RobolectricTestRunner.class)
public class StaffLogTest {

	private StaffLogAdd open(String content) {
		StaffInfo info = new StaffInfo(); // what the workbench got from /staff/get/information
		info.setStaff_name("王小美");
		info.setStaff_job_id("12");
		App.get().setStaffDetailInfo(info);
		StaffLogAdd add = Robolectric.buildActivity(StaffLogAdd.class).setup().get();
		((EditText) add.findViewById(R.id.ed_content)).setText(content);
		add.findViewById(R.id.ly_act_right).performClick();
		return add;
	}

	@Test
	public void sentLogIsShownOnTheWall() throws Exception {
		ShopSession.loginKeeper("13800000201");
		StaffLogAdd add = open("今天给三位顾客做了护理");
		assertTrue(ShopSession.waitFor(() -> add.isFinishing()));
		Map<String, Object> log = TestApp.server.records("log").get(0);
		assertEquals("今天给三位顾客做了护理", log.get("log_content"));
		assertEquals("王小美", log.get("staff_name"));

		Intent i = new Intent(RuntimeEnvironment.getApplication(), StaffShopLogWall.class);
		i.putExtra("SHOP_ID", Integer.parseInt(ShopSession.SHOP_ID));
		i.putExtra("STAFF_ID", Integer.parseInt(ShopSession.STAFF_ID));
		Activity wall = Robolectric.buildActivity(StaffShopLogWall.class, i).setup().get();
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(wall.getWindow().getDecorView(), "今天给三位顾客做了护理")));
	}

	@Test
	public void emptyLogIsNotSent() throws Exception {
		ShopSession.loginKeeper("13800000202");
		int before = TestApp.server.records("log").size();
		StaffLogAdd add = open(""); // an empty log blanks the send label and unhooks the send area
		assertEquals("", ((TextView) add.findViewById(R.id.tv_submit)).getText().toString());
		assertFalse(add.isFinishing());
		assertEquals(before, TestApp.server.records("log").size());
	}
}
