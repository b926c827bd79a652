/*
 * Publishes a staff work log and checks the stored record. callerIntent logs in as the shop keeper
 * and fills the four extras from the session's StaffInfo and shop id. The test then types content,
 * taps the publish item found through the view with id 1000, and waits for a staff.worklog record.
 */
package cn.oblevio.shop.activity.beautycircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.entity.workbench.StaffInfo;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 写日志: 员工 (工作台的员工信息) 写的日志发布后, 服务端存下它和员工. */
@RunWith(RobolectricTestRunner.class)
public class PostLogAddTest {

	/** As the workbench does for the logged-in staff: the staff's name, shop, id and job from its StaffInfo. */
	public static Intent callerIntent() {
		// Must come first, because the StaffInfo and shop id read below come from the session this
		// login fills.
		ShopKeeper.login();
		StaffInfo staff = UserDataUtils.getInstance().getStaffInfo();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostLogAdd.class);
		intent.putExtra(PostLogAdd.STAFF_NAME, staff.getStaff_name());
		intent.putExtra(PostLogAdd.SHOP_ID, UserDataUtils.getInstance().getShop_id());
		intent.putExtra(PostLogAdd.STAFF_ID, staff.getStaff_id());
		intent.putExtra(PostLogAdd.STAFF_JOB_ID, staff.getStaff_job_id());
		return intent;
	}

	@Test
	public void publishedLogIsStoredForTheStaff() throws Exception {
		Intent intent = callerIntent();
		PostLogAdd a = Robolectric.buildActivity(PostLogAdd.class, intent).setup().get();
		((EditText) a.findViewById(R.id.ed_content)).setText("今天做了三个补水护理");
		((View) a.findViewById(1000).getParent()).performClick(); // the "发布" menu item
		assertTrue(ShopSession.waitFor(() -> !TestApp.server.records("staff.worklog").isEmpty()));
		Map<String, Object> log = TestApp.server.records("staff.worklog").get(0);
		assertEquals("今天做了三个补水护理", log.get("content"));
		// The staff id is compared, as text, with the extra the page received, so the record's
		// numeric type does not matter.
		assertEquals(String.valueOf(intent.getIntExtra(PostLogAdd.STAFF_ID, 0)), String.valueOf(log.get("staff_id")));
		// 店长 is the staff name the keeper login provides, and it travels through the STAFF_NAME
		// extra into the record.
		assertEquals("店长", log.get("staff_name"));
	}
}
