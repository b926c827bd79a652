/*
 * Drives the staff info screen and the editors it opens under Robolectric against the in-process
 * test server, and checks what each editor stores. Each test logs in a keeper and seeds a staff
 * record through put, then opens the info screen with info and taps a row. It builds the editor
 * from the intent the info screen started using next, acts on it, waits until it finishes, and
 * reads the stored record back with record. The office test first makes a new office through the
 * office form and its group picker. The wage test measures the editor's title bar in real pixels
 * with contrast and luminance.
 */
package cn.oblevio.shop.staffmanage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.Screenshots;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.StaffHeadShow;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** 员工信息: 显示服务器上的员工; 在职状态、性别、职位、电话、简介与劳动提成从信息页改后存到服务器 (电话须 11 位, 简介不能为空); 新职位带所选权限组; 没有头像时看大图显示默认头像; 工资的编辑页只显示工资一栏, 其 保存 在标题栏上看得清。 */
@RunWith(RobolectricTestRunner.class)
public class StaffInfoTest {

	/**
	 * Builds a record from alternating key and value arguments, stores it under the session's shop
	 * and returns the collection's first listed record, which callers read the server-assigned id
	 * from. kv needs an even length: an odd one throws ArrayIndexOutOfBoundsException at kv[k +
	 * 1], and a non-String key throws ClassCastException.
	 */
	private static Map<String, Object> put(String collection, Object... kv) {
		Map<String, Object> r = new HashMap<String, Object>();
		for (int k = 0; k < kv.length; k += 2) {
			r.put((String) kv[k], kv[k + 1]);
		}
		TestApp.server.put(collection, r, ShopSession.SHOP_ID);
		return TestApp.server.records(collection).get(0);
	}

	/**
	 * Finds the first record whose field equals value once both are turned into strings, so the
	 * number 5 and the text "5" match, and a missing field reads as "null". With no match, get()
	 * throws NoSuchElementException, which fails the test.
	 */
	private static Map<String, Object> record(String collection, String key, Object value) {
		return TestApp.server.records(collection).stream().filter(x -> String.valueOf(value).equals(String.valueOf(x.get(key))))
				.findFirst().get();
	}

	/** The staff info screen as the staff list opens it, once it shows the staff's name. */
	private static StaffInfoActivity info(int staffId, String name) throws Exception {
		// STAFF_ID is the only extra passed. setup() runs create, start and resume, and the wait
		// covers the screen's load from the server, since the name shows only once it arrives.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StaffInfoActivity.class);
		i.putExtra("STAFF_ID", staffId);
		StaffInfoActivity info = Robolectric.buildActivity(StaffInfoActivity.class, i).setup().get();
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(info.getWindow().getDecorView(), name)));
		return info;
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Consumes the intent the from activity started last and builds that screen from it, so
		// two calls in a row return two different started screens; with nothing started the intent
		// is null.
		return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/**
	 * Status and gender are edited on separate editors, and each saves as it closes; the info
	 * screen is built afresh for the second edit.
	 */
	@Test
	public void statusAndGenderSetOnTheInfoScreenAreStored() throws Exception {
		ShopSession.loginKeeper("13800000111");
		int staffId = ((Number) put("staff", "staff_name", "李小丽", "staff_mobile", "13900000111", "staff_status", 0, "staff_sex", 1).get("staff_id")).intValue();
		StaffInfoActivity info = info(staffId, "李小丽");
		info.findViewById(R.id.ll_status).performClick();
		StaffManageStatus status = next(info, StaffManageStatus.class);
		status.findViewById(R.id.rb_w).performClick(); // 在职
		// Finishing is the editor's sign that the save went through, so the stored value is read
		// only after it.
		assertTrue(ShopSession.waitFor(() -> status.isFinishing()));
		assertEquals("1", String.valueOf(record("staff", "staff_id", staffId).get("staff_status")));

		info = info(staffId, "李小丽"); // and the gender: 女 (1) to 男 (0)
		info.findViewById(R.id.ll_gender).performClick();
		StaffManageGender gender = next(info, StaffManageGender.class);
		gender.findViewById(R.id.rb_m).performClick();
		assertTrue(ShopSession.waitFor(() -> gender.isFinishing()));
		assertEquals("0", String.valueOf(record("staff", "staff_id", staffId).get("staff_sex")));
	}

	@Test
	public void newOfficeWithItsGroupIsPickedForTheStaff() throws Exception {
		ShopSession.loginKeeper("13800000112");
		put("manage.right", "group_id", 1, "group_name", "员工组");
		// The group id read here is compared below with the group_id stored on the new office.
		Object managers = put("manage.right", "group_id", 2, "group_name", "管理组").get("group_id");
		int staffId = ((Number) put("staff", "staff_name", "赵小燕", "staff_mobile", "13900000112", "staff_status", 1).get("staff_id")).intValue();

		StaffManageOfficeAdd add = Robolectric.buildActivity(StaffManageOfficeAdd.class).setup().get();
		// The office form loads its groups itself; a non-empty group name shows that load has
		// finished before the picker is opened.
		assertTrue(ShopSession.waitFor(() -> !((TextView) add.findViewById(R.id.tv_group_name)).getText().toString().isEmpty()));
		add.findViewById(R.id.ll_sele).performClick();
		// The picker is started for a result, so its intent is taken from the for-result queue,
		// not the plain started queue.
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		StaffManageGroup groups = Robolectric.buildActivity(StaffManageGroup.class, pick).setup().get();
		assertTrue(ShopSession.waitFor(() -> ShopSession.clickRow(groups.getWindow().getDecorView(), "管理组")));
		// Activities built apart are not linked, so the picker's result code and intent are passed
		// back to the add form by hand, as the platform would do on return.
		shadowOf(add).receiveResult(pick, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
		assertEquals("管理组", ((TextView) add.findViewById(R.id.tv_group_name)).getText().toString());
		((EditText) add.findViewById(R.id.ed_name)).setText("美甲师");
		((ViewGroup) add.findViewById(R.id.ly_act_right)).getChildAt(0).performClick();
		// Finishing means the new office was saved; it is then looked up by its name.
		assertTrue(ShopSession.waitFor(() -> add.isFinishing()));
		Map<String, Object> level = record("manage.level", "level_name", "美甲师");
		assertEquals(String.valueOf(managers), String.valueOf(level.get("group_id")));

		// Picking the new office on the info screen must store that office's staff_level_id on the
		// staff record.
		StaffInfoActivity info = info(staffId, "赵小燕");
		info.findViewById(R.id.ll_office).performClick();
		StaffManageOffice office = next(info, StaffManageOffice.class);
		assertTrue(ShopSession.waitFor(() -> ShopSession.clickRow(office.getWindow().getDecorView(), "美甲师")));
		assertTrue(ShopSession.waitFor(() -> office.isFinishing()));
		assertEquals(String.valueOf(level.get("staff_level_id")),
				String.valueOf(record("staff", "staff_id", staffId).get("staff_level_id")));
	}

	@Test
	public void mobileEditedFromTheInfoScreenIsChecked() throws Exception {
		ShopSession.loginKeeper("13800000113");
		int staffId = ((Number) put("staff", "staff_name", "钱小芳", "staff_mobile", "13900000113").get("staff_id")).intValue();
		StaffInfoActivity info = info(staffId, "钱小芳");
		info.findViewById(R.id.ll_phone).performClick();
		StaffManageAddress edit = next(info, StaffManageAddress.class);
		EditText mobile = (EditText) edit.findViewById(R.id.ed2);
		assertEquals("13900000113", mobile.getText().toString());
		// Seven digits must be refused with the toast and leave the editor open; eleven digits are
		// then saved.
		mobile.setText("1390000");
		edit.findViewById(R.id.ly_act_right).performClick();
		assertTrue(ShopSession.waitFor(() -> "手机号必须为11位".equals(ShadowToast.getTextOfLatestToast())));
		mobile.setText("13900000999");
		edit.findViewById(R.id.ly_act_right).performClick();
		assertTrue(ShopSession.waitFor(() -> edit.isFinishing()));
		assertEquals("13900000999", record("staff", "staff_id", staffId).get("staff_mobile"));
	}

	@Test
	public void introductionEditedFromTheInfoScreenIsStored() throws Exception {
		ShopSession.loginKeeper("13800000114");
		int staffId = ((Number) put("staff", "staff_name", "孙小雅", "staff_mobile", "13900000114").get("staff_id")).intValue();
		StaffInfoActivity info = info(staffId, "孙小雅");
		info.findViewById(R.id.ll_introduction).performClick();
		StaffManageIntroduction edit = next(info, StaffManageIntroduction.class);
		EditText text = (EditText) edit.findViewById(R.id.ed_content);
		edit.findViewById(R.id.ly_act_right).performClick(); // empty: nothing is sent
		assertTrue(text.hasFocus() && !edit.isFinishing());
		text.setText("擅长面部护理");
		edit.findViewById(R.id.ly_act_right).performClick();
		assertTrue(ShopSession.waitFor(() -> edit.isFinishing()));
		assertEquals("擅长面部护理", record("staff", "staff_id", staffId).get("staff_introduce"));
	}

	@Test
	public void basicLabourCommissionSetFromTheInfoScreenIsStored() throws Exception {
		// is_section_cut starts at 0, and the first choice must turn it into 1.
		ShopSession.loginKeeper("13800000115");
		int staffId = ((Number) put("staff", "staff_name", "周小婷", "staff_mobile", "13900000115", "is_section_cut", 0)
				.get("staff_id")).intValue();
		StaffInfoActivity info = info(staffId, "周小婷");
		info.findViewById(R.id.ll_deduct).performClick();
		StaffManageDeduct deduct = next(info, StaffManageDeduct.class);
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(deduct.getWindow().getDecorView(), "基础劳动提成"))); // loaded
		deduct.findViewById(R.id.ll_sele1).performClick(); // 基础劳动提成
		deduct.findViewById(R.id.ly_act_right).performClick();
		assertTrue(ShopSession.waitFor(() -> deduct.isFinishing()));
		assertEquals("1", String.valueOf(record("staff", "staff_id", staffId).get("is_section_cut")));
	}

	@Test
	public void headPictureOfAStaffWithoutOneShowsTheDefaultAndCloses() throws Exception {
		ShopSession.loginKeeper("13800000116");
		// img_url2 is seeded empty, so the large view must fall back to the default drawable.
		int staffId = ((Number) put("staff", "staff_name", "吴小雪", "staff_mobile", "13900000116", "img_url2", "").get("staff_id")).intValue();
		StaffInfoActivity info = info(staffId, "吴小雪");
		info.findViewById(R.id.head_pic).performClick();
		StaffHeadShow head = next(info, StaffHeadShow.class);
		ImageView pic = (ImageView) head.findViewById(R.id.dialog_head_pic);
		// getCreatedFromResId tells which resource the shown drawable was built from; a drawable
		// not built from a resource does not match.
		assertEquals(R.drawable.icon_usr_default2, shadowOf(pic.getDrawable()).getCreatedFromResId());
		// Tapping the background closes the large view at once, with no wait.
		head.findViewById(R.id.ll_show_bg).performClick();
		assertTrue(head.isFinishing());
		info.finish(); // and back out of the info: its presenter is kept (static) until then
	}

	/** WCAG contrast of two colours: 4.5 and up reads. */
	public static double contrast(int a, int b) {
		// Orders the two luminances so the ratio is at least 1: white against black gives (1 +
		// 0.05) / (0 + 0.05) = 21, and identical colours give 1.
		double la = luminance(a), lb = luminance(b);
		return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
	}

	private static double luminance(int c) {
		// Weights for red, green and blue in that order; the alpha byte is never read.
		double[] weight = {0.2126, 0.7152, 0.0722};
		double l = 0;
		for (int i = 0; i < 3; i++) {
			// i = 0, 1, 2 shifts by 16, 8 and 0, picking the red, green and blue bytes. Each is
			// scaled to 0..1 and linearised: v / 12.92 up to 0.03928, the power curve above. White
			// gives 1 per channel, so 0.2126 + 0.7152 + 0.0722 = 1.
			double v = ((c >> (16 - 8 * i)) & 0xff) / 255.0;
			l += weight[i] * (v <= 0.03928 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4));
		}
		return l;
	}

	/**
	 * The wage row reuses the address editor, but only its third box may be shown.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the bar's real pixels
	public void wageEditorShowsOnlyItsBoxAndItsSaveReadsOnTheBar() throws Exception {
		ShopSession.loginKeeper("13800005107");
		int staffId = ((Number) put("staff", "staff_name", "郑小云", "staff_mobile", "13900005107", "base_salary", 3000).get("staff_id")).intValue();
		StaffInfoActivity info = info(staffId, "郑小云");
		info.findViewById(R.id.ll_wage).performClick();
		StaffManageAddress edit = next(info, StaffManageAddress.class);
		EditText wage = (EditText) edit.findViewById(R.id.ed3);
		assertEquals(View.VISIBLE, wage.getVisibility());
		for (int other : new int[] {R.id.ed1, R.id.ed2, R.id.ed4}) {
			assertEquals(View.GONE, edit.findViewById(other).getVisibility());
		}
		wage.setText("3500"); // 保存 turns white
		View right = edit.findViewById(R.id.ly_act_right);
		View root = edit.getWindow().getDecorView();
		// The shot is taken after the edit, so the bar is drawn in the state the word's colour was
		// set for.
		Bitmap shot = Screenshots.shot(root);
		int[] at = new int[2];
		right.getLocationInWindow(at);
		// getLocationInWindow gives the right-hand view's top-left corner in window pixels. One
		// pixel in from its left edge and two up from its bottom falls on the bar's background
		// rather than on a glyph.
		int bar = shot.getPixel(at[0] + 1, at[1] + right.getHeight() - 2); // beside the word, in the bar's padding
		int word = ((TextView) edit.findViewById(R.id.tv_right_text)).getCurrentTextColor();
		// The word's colour is the TextView's current colour rather than a sampled pixel; on
		// failure the message shows the bar pixel in hex.
		assertTrue(Integer.toHexString(bar), contrast(bar, word) >= 4.5);
		Screenshots.save(edit, "staff_wage_editor");
		// Finishing the editor ends it before the next test starts.
		edit.finish();
	}
}
