package cn.oblevio.shop.staffmanage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 添加员工 (保存到服务器) 后在员工列表里出现, 点开其信息; 姓名的校验。 */
@RunWith(RobolectricTestRunner.class)
public class StaffManageTest {

	private AddStaffActivity fill(String name) {
		AddStaffActivity add = Robolectric.buildActivity(AddStaffActivity.class).setup().get();
		((EditText) add.findViewById(R.id.ed_name)).setText(name);
		((EditText) add.findViewById(R.id.ed_phone)).setText("13900000021");
		((EditText) add.findViewById(R.id.et_staffid)).setText("12");
		// what the office and deduct screens report back
		App.fireEvent("StaffLevel", 3, "美容师");
		App.fireEvent("Deduct", 1, 0, "null", "null");
		return add;
	}

	private void save(AddStaffActivity add) {
		((ViewGroup) add.findViewById(R.id.ly_act_right)).getChildAt(0).performClick();
	}

	@Test
	public void addedStaffIsStoredAndListed() throws Exception {
		ShopSession.loginKeeper("13800000101");
		AddStaffActivity add = fill("王小美");
		save(add);
		assertTrue(ShopSession.waitFor(() -> add.isFinishing()));
		Map<String, Object> staff = TestApp.server.records("staff").get(0);
		assertEquals("王小美", staff.get("staff_name"));
		assertEquals(ShopSession.SHOP_ID, String.valueOf(staff.get("shop_id")));
		// the workbench asks the keeper's own staff record (user_id, shop_id): not the staff the keeper just added
		Map<String, Object> par = new java.util.HashMap<String, Object>();
		par.put("user_id", cn.oblevio.shop.utils.UserDataUtils.getInstance().getUser_id());
		par.put("shop_id", ShopSession.SHOP_ID);
		org.json.JSONObject me = cn.oblevio.shop.utils.Utils.post(ShopSession.base() + "/shop.client/staff/get/information", par,
				cn.oblevio.shop.utils.UserDataUtils.getInstance().getAccess_token()).jSONObj();
		assertTrue(String.valueOf(me), me == null || !"王小美".equals(me.optString("staff_name")));

		StaffManageActivity list = Robolectric.buildActivity(StaffManageActivity.class).setup().get();
		assertTrue(ShopSession.waitFor(() -> shows(list, "王小美")));
		assertTrue(ShopSession.waitFor(() -> ShopSession.clickRow(list.getWindow().getDecorView(), "王小美"))); // opens its info
		Intent info = shadowOf(list).getNextStartedActivity();
		assertEquals(StaffInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(String.valueOf(staff.get("staff_id")), String.valueOf(info.getIntExtra("STAFF_ID", 0)));
	}

	private static boolean shows(StaffManageActivity list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((JSONObject) list.getAdapter().getItem(i)).optString("staff_name"))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void nameRules() throws Exception {
		ShopSession.loginKeeper("13800000102");
		int before = TestApp.server.records("staff").size();
		String[][] cases = {{"", "姓名不能为空"}, {"王", "姓名应该为2-20个字符"}, {"王@美", "姓名不能有特殊字符"}};
		for (String[] c : cases) {
			AddStaffActivity add = fill(c[0]);
			save(add);
			ShopSession.waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			add.onBackPressed(); // the screen keeps one presenter until it is left
		}
		assertEquals(before, TestApp.server.records("staff").size());
	}
}
