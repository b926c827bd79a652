/*
 * Opens StaffFromStaffListOpenCard through its own startActivityForResult from a caller activity.
 * The test adds a staff member from the 添加员工 dialog and reads the list returned in the result
 * intent. One staff member is on loan and must not be offered. The result lists the keeper first
 * and then the added staff, with the server's staff_id.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import cn.oblevio.shop.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 添加经手员工对话框, 由开卡的经手员工页 "添加员工" 打开: 列出店里的员工 (借出的不列), 选中的员工回到经手员工页. */
@RunWith(RobolectricTestRunner.class)
public class StaffFromStaffListChooseDialogTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	@Test
	public void pickedStaffJoinsTheHandlingList() throws Exception {
		ScreenClicks.loginStaff();
		ShopKeeper.put("staff", "staff_name", "周敏");
		// loan_status 1 marks 吴芳 as on loan, which keeps her out of the dialog.
		ShopKeeper.put("staff", "staff_name", "吴芳", "loan_status", 1);
		Activity caller = ScreenClicks.caller();
		// The intent is built by the page's own static starter, so the test opens it exactly as a
		// caller would.
		StaffFromStaffListOpenCard.startActivityForResult(caller, null, 0, null, 7);
		Intent in = shadowOf(caller).getNextStartedActivityForResult().intent;
		StaffFromStaffListOpenCard staff = screens.open(StaffFromStaffListOpenCard.class, in);
		staff.findViewById(R.id.ly_add_staff).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		// The dialog loads the shop's staff asynchronously, so the test waits for 周敏 before
		// checking that 吴芳 is absent.
		ShopKeeper.await(() -> ScreenClicks.find(choose.getWindow().getDecorView(), "周敏") != null);
		assertNull(ScreenClicks.find(choose.getWindow().getDecorView(), "吴芳"));
		ScreenClicks.clickText(choose.getWindow().getDecorView(), "周敏");
		// Confirming the dialog adds the ticked staff to the handling list.
		choose.findViewById(R.id.ly_act_right).performClick();

		// The right-hand menu action finishes the page and sets the result intent that is read
		// below.
		staff.findViewById(R.id.ly_menu_right).performClick();
		@SuppressWarnings("unchecked")
		List<StaffFromStaffList2.StaffBean> picked = (List<StaffFromStaffList2.StaffBean>) shadowOf(staff).getResultIntent()
				.getSerializableExtra(StaffFromStaffListOpenCard.RESULT_STAFF_LIST);
		List<String> names = new ArrayList<String>();
		for (StaffFromStaffList2.StaffBean b : picked) {
			names.add(b.staffName);
		}
		// The logged-in keeper is already in the list, so the picked staff member comes second.
		assertEquals("[店长, 周敏]", names.toString());
		// Checks the id as well as the name: the second entry carries 周敏's server staff_id.
		assertEquals(String.valueOf(ShopKeeper.record("staff", "staff_name", "周敏").get("staff_id")),
				String.valueOf(picked.get(1).staffId));
	}
}
