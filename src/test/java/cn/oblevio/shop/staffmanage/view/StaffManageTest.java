/*
 * Checks the add-staff form, the office form and the staff list under Robolectric against the test
 * server. Helpers build each screen directly: office saves a new office, and add fills the add
 * form, picks an office on the picker and saves. open clicks a list row and builds the info screen
 * that row started. The first test adds two offices and two staff in a fresh shop, opens each from
 * the list, moves one to left through the status editor and checks both tabs. The rest check the
 * form's validation toasts, its hints, and that its lower rows scroll into view beside their
 * captions.
 */
package cn.oblevio.shop.staffmanage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.Screenshots;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.mine.MineSupport;
import cn.oblevio.shop.activity.others.ShopKeeper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 添加的员工 (各选一个职位, 一个没有手机号) 在员工列表里点开是其本人及其职位, 离职的只列在离职员工里; 姓名的校验。 */
@RunWith(RobolectricTestRunner.class)
public class StaffManageTest {

	private AddStaffActivity fill(String name) {
		// Leaves saving to the caller, so a test can change a box after filling.
		AddStaffActivity add = Robolectric.buildActivity(AddStaffActivity.class).setup().get();
		((EditText) add.findViewById(R.id.ed_name)).setText(name);
		((EditText) add.findViewById(R.id.ed_phone)).setText("13900000021");
		((EditText) add.findViewById(R.id.et_staffid)).setText("12");
		// what the office and deduct screens report back
		App.fireEvent("StaffLevel", 3, "美容师");
		App.fireEvent("Deduct", 1, 0, "null", "null");
		return add;
	}

	/**
	 * The save control is the first child of the title bar's right-hand group, not the group
	 * itself.
	 */
	private static void save(AddStaffActivity add) {
		((ViewGroup) add.findViewById(R.id.ly_act_right)).getChildAt(0).performClick();
	}

	/** An office added on the office form, as the office picker's 新增 opens it. */
	private static void office(String name) throws Exception {
		// A completed save shows as the form closing; a validation toast would leave it open and
		// fail the final wait.
		StaffManageOfficeAdd add = Robolectric.buildActivity(StaffManageOfficeAdd.class).setup().get();
		ShopKeeper.settle(); // its groups answered
		((EditText) add.findViewById(R.id.ed_name)).setText(name);
		((ViewGroup) add.findViewById(R.id.ly_act_right)).getChildAt(0).performClick();
		assertTrue(ShopSession.waitFor(() -> add.isFinishing()));
	}

	/** A staff member added on the add form (mobile may be empty), the office picked on the office picker. */
	private static void add(String name, String mobile, String office) throws Exception {
		// An empty mobile is typed as it is, so the form must accept it for the save to close the
		// form.
		AddStaffActivity add = Robolectric.buildActivity(AddStaffActivity.class).setup().get();
		((EditText) add.findViewById(R.id.ed_name)).setText(name);
		((EditText) add.findViewById(R.id.ed_phone)).setText(mobile);
		((EditText) add.findViewById(R.id.et_staffid)).setText("12");
		add.findViewById(R.id.ll_office).performClick();
		// The picker is built from the intent the form started. clickRow is retried by waitFor
		// until the office's row has loaded and the click lands.
		StaffManageOffice offices = Robolectric.buildActivity(StaffManageOffice.class, shadowOf(add).getNextStartedActivity()).setup().get();
		assertTrue(ShopSession.waitFor(() -> ShopSession.clickRow(offices.getWindow().getDecorView(), office)));
		App.fireEvent("Deduct", 1, 0, "null", "null"); // what the deduct screen reports back
		save(add);
		assertTrue(ShopSession.waitFor(() -> add.isFinishing()));
	}

	/** The info screen the staff list opens for the row with this name, once it shows the name. */
	private static StaffInfoActivity open(StaffManageActivity list, String name) throws Exception {
		// The list loads asynchronously, so the row click is retried until it succeeds; the info
		// screen is then built from the intent that click started.
		assertTrue(ShopSession.waitFor(() -> ShopSession.clickRow(list.getWindow().getDecorView(), name)));
		Intent i = shadowOf(list).getNextStartedActivity();
		StaffInfoActivity info = Robolectric.buildActivity(StaffInfoActivity.class, i).setup().get();
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(info.getWindow().getDecorView(), name)));
		return info;
	}

	private static String text(StaffInfoActivity info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	@Test
	public void addedStaffOpenAsThemselvesWithTheirOfficeAndTheLeftTabListsThoseWhoLeft() throws Exception {
		ShopSession.login("13800008101", "8101", 3); // a shop of its own: its lists hold only what this test adds
		office("美容师");
		office("美甲师");
		add("王小美", "13900008101", "美容师");
		add("李小丽", "", "美甲师"); // added without a mobile
		// The stored record must hold an empty string for the mobile, not a missing value.
		assertEquals("", MineSupport.find("staff", "staff_name", "李小丽").get("staff_mobile"));
		// the workbench asks the keeper's own staff record (user_id, shop_id): not a staff member the keeper added
		java.util.Map<String, Object> par = new java.util.HashMap<String, Object>();
		par.put("user_id", cn.oblevio.shop.utils.UserDataUtils.getInstance().getUser_id());
		par.put("shop_id", "8101");
		// The endpoint is called directly with the keeper's user_id and this test's shop id. The
		// answer may be null, but if it names someone, it must be neither of the staff added
		// above.
		JSONObject me = cn.oblevio.shop.utils.Utils.post(ShopSession.base() + "/shop.client/staff/get/information", par,
				cn.oblevio.shop.utils.UserDataUtils.getInstance().getAccess_token()).jSONObj();
		assertTrue(String.valueOf(me), me == null || !me.optString("staff_name").matches("王小美|李小丽"));

		// The list is built after both adds, so its first load already holds both staff.
		StaffManageActivity list = Robolectric.buildActivity(StaffManageActivity.class).setup().get();
		StaffInfoActivity wang = open(list, "王小美");
		assertEquals("美容师", text(wang, R.id.tv_office));
		assertEquals("13900008101", text(wang, R.id.tv_phone));
		wang.finish();
		StaffInfoActivity li = open(list, "李小丽");
		assertEquals("美甲师", text(li, R.id.tv_office));
		// With an empty mobile, the phone row is hidden altogether.
		assertEquals(View.GONE, li.findViewById(R.id.ll_phone).getVisibility());

		li.findViewById(R.id.ll_status).performClick(); // 李小丽 leaves
		StaffManageStatus status = Robolectric.buildActivity(StaffManageStatus.class, shadowOf(li).getNextStartedActivity()).setup().get();
		// This choice asks for confirmation in a dialog before the editor saves and closes.
		status.findViewById(R.id.rb_m).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		assertTrue(ShopSession.waitFor(() -> status.isFinishing()));
		li.finish();

		// A fresh list is built so the status change is loaded from the server.
		list = Robolectric.buildActivity(StaffManageActivity.class).setup().get();
		ShopKeeper.settle(); // the 在职 list it opens with is in
		list.findViewById(R.id.nowork).performClick();
		// The lambda below needs an effectively final variable, and list was reassigned above.
		StaffManageActivity left = list;
		assertTrue(ShopSession.waitFor(() -> shows(left, "李小丽")));
		// Exactly one row shows that staff still at work are not listed under the left tab.
		assertEquals(1, left.getAdapter().getCount());
		left.findViewById(R.id.work).performClick();
		ShopKeeper.settle();
		assertTrue(shows(left, "王小美"));
		// And the reverse: the work tab no longer lists the one who left.
		assertEquals(1, left.getAdapter().getCount());
	}

	private static boolean shows(StaffManageActivity list, String name) {
		// Scans the adapter's items, which must be JSONObjects; optString gives "" for a missing
		// name, so such rows never match.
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
		// The staff count is taken before and after, so no refused entry may reach the server.
		int before = TestApp.server.records("staff").size();
		// Each case pairs a name with the toast it must raise: empty, a single character, and one
		// containing @.
		String[][] cases = {{"", "姓名不能为空"}, {"王", "姓名应该为2-20个字符"}, {"王@美", "姓名不能有特殊字符"}};
		for (String[] c : cases) {
			AddStaffActivity add = fill(c[0]);
			save(add);
			// The wait's result is ignored so that the assert below reports the toast actually
			// shown.
			ShopSession.waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			add.onBackPressed(); // the screen keeps one presenter until it is left
		}
		assertEquals(before, TestApp.server.records("staff").size());
	}

	@Test
	public void aStaffNumberTooLongForAnIntIsRefusedWithTheRangeMessage() throws Exception {
		ShopSession.loginKeeper("13800000102");
		AddStaffActivity add = fill("王小美");
		((EditText) add.findViewById(R.id.et_staffid)).setText("12345678901");
		save(add);
		ShopSession.waitFor(() -> "工号在0-1000000之间".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("工号在0-1000000之间", ShadowToast.getTextOfLatestToast());
		add.onBackPressed();
	}

	@Test
	public void theAddFormSaysWhatEachBoxTakes() throws Exception {
		ShopSession.loginKeeper("13800004709");
		StaffManageActivity list = Robolectric.buildActivity(StaffManageActivity.class).setup().get();
		list.findViewById(R.id.ly_act_right).performClick();
		AddStaffActivity add = Robolectric.buildActivity(AddStaffActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// boxes and hints are parallel arrays: hints[i] is the hint expected on boxes[i].
		int[] boxes = {R.id.ed_name, R.id.ed_phone, R.id.et_address, R.id.et_staffid, R.id.et_wage};
		String[] hints = {"姓名", "手机号", "地址", "工号", "底薪"};
		for (int i = 0; i < boxes.length; i++) {
			assertEquals(hints[i], String.valueOf(((EditText) add.findViewById(boxes[i])).getHint()));
		}
		// Settling first lets whatever the form sent be answered before it is left.
		ShopKeeper.settle();
		add.onBackPressed(); // the screen keeps one presenter until it is left
	}

	/** Whether the whole of this view is on the screen. */
	private static boolean onScreen(View v) {
		// getGlobalVisibleRect returns false when no part of the view shows, and comparing heights
		// also rejects a view cut off at the top or bottom; the width is not checked.
		Rect r = new Rect();
		return v.getGlobalVisibleRect(r) && r.height() == v.getHeight();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text heights: the form is taller than the screen
	public void theAddFormScrollsToItsLastRowsAndEachChoiceStandsBesideItsCaption() throws Exception {
		ShopSession.login("13800005106", "5106", 3); // a shop of its own: its one office is the one added here
		office("美容师");
		StaffManageActivity list = Robolectric.buildActivity(StaffManageActivity.class).setup().get();
		list.findViewById(R.id.ly_act_right).performClick();
		AddStaffActivity add = Robolectric.buildActivity(AddStaffActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		ShopKeeper.settle();
		View introduction = add.findViewById(R.id.ll_introduction);
		assertTrue(!onScreen(introduction)); // below the screen until the form is scrolled
		// The row's grandparent must be the ScrollView, or the cast throws. Scrolling by the
		// content's full height is clamped by ScrollView to its last position.
		ScrollView form = (ScrollView) introduction.getParent().getParent();
		form.scrollTo(0, form.getChildAt(0).getHeight());
		for (int row : new int[] {R.id.ll_office, R.id.ll_deduct, R.id.ll_deduct_sell, R.id.ll_introduction}) {
			assertTrue(onScreen(add.findViewById(row)));
		}

		// Gender, office and introduction are each set on their own screen, built from the intent
		// the form started.
		add.findViewById(R.id.ll_gender).performClick();
		StaffManageGender gender = Robolectric.buildActivity(StaffManageGender.class, shadowOf(add).getNextStartedActivity()).setup().get();
		gender.findViewById(R.id.rb_m).performClick();
		assertTrue(ShopSession.waitFor(() -> gender.isFinishing()));
		add.findViewById(R.id.ll_office).performClick();
		StaffManageOffice offices = Robolectric.buildActivity(StaffManageOffice.class, shadowOf(add).getNextStartedActivity()).setup().get();
		assertTrue(ShopSession.waitFor(() -> ShopSession.clickRow(offices.getWindow().getDecorView(), "美容师")));
		introduction.performClick();
		StaffManageIntroduction intro = Robolectric.buildActivity(StaffManageIntroduction.class, shadowOf(add).getNextStartedActivity()).setup().get();
		((EditText) intro.findViewById(R.id.ed_content)).setText("擅长面部护理");
		intro.findViewById(R.id.ly_act_right).performClick();
		assertTrue(ShopSession.waitFor(() -> intro.isFinishing()));
		ShopKeeper.settle();

		// Each pair is a row and its value text. Each value must be a direct child of its row and
		// fully visible after the scroll.
		int[][] rows = {{R.id.ll_gender, R.id.tv_gender}, {R.id.ll_office, R.id.tv_office}, {R.id.ll_introduction, R.id.tv_introduction}};
		String[] values = {"男", "美容师", "擅长面部护理"};
		for (int i = 0; i < rows.length; i++) {
			TextView value = (TextView) add.findViewById(rows[i][1]);
			assertEquals(values[i], value.getText().toString());
			assertEquals(add.findViewById(rows[i][0]), value.getParent());
			assertTrue(onScreen(value));
		}
		Screenshots.save(add, "staff_add_scrolled");
		add.onBackPressed(); // the screen keeps one presenter until it is left
	}
}
