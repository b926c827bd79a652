package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.utils.StaffInfoUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/** 卡项/选择页测试的公共部分: 点击显示某文字的视图 (如标题栏的 "保存"). */
public class ScreenClicks {

	/** 店长登录, 并如 MainActivity 那样取员工信息存入 StaffInfoUtil (经手员工的默认值); 返回店铺 id. */
	public static int loginStaff() {
		int shopId = ShopKeeper.login();
		UserDataUtils usr = UserDataUtils.getInstance();
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("user_id", usr.getUser_id());
		par.put("shop_id", shopId);
		par.put("staff_id", usr.getstaff_id()); // 本人的员工记录 (店里可能已有别的员工)
		StaffInfoUtil.getInstance().refreshStaffInfoBean(Utils.post(ShopKeeper.url("/shop.client/staff/get/information"),
				par, usr.getAccess_token()).jSONObj().toString());
		return shopId;
	}

	/**
	 * Each row's caption is reached whole by a finger (scrolled to, on a small screen), and a finger on 备注 opens RemarkAdd2 (its intent).
	 * The screen's answers (a card's 补贴 row, shown then hidden) have come first, so no row moves after it is scrolled to.
	 */
	public static Intent reachRowsAndNote(Activity a, String... rows) throws Exception {
		ShopKeeper.settle();
		for (String row : rows) {
			PictureWord.reads(find(a.getWindow().getDecorView(), row), row);
		}
		PictureWord.tap(a.findViewById(R.id.ly_note), "备注");
		Intent note = shadowOf(a).getNextStartedActivity();
		assertEquals(RemarkAdd2.class.getName(), note.getComponent().getClassName());
		return note;
	}

	/** The next activity a started of this class (skipping those already taken as started for a result). */
	public static Intent next(Activity a, Class<?> cls) {
		for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
			if (cls.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		throw new AssertionError(cls.getSimpleName() + " not started");
	}

	/** Types the value in the edit screen (EditActivity or its like: edit_sel, 保存) that a opened, and saves it. */
	public static void typeIn(Activity a, Class<? extends Activity> editor, String value) {
		Activity edit = Robolectric.buildActivity(editor, next(a, editor)).setup().get();
		((TextView) edit.findViewById(cn.oblevio.shop.R.id.edit_sel)).setText(value);
		clickText(edit, "保存");
	}

	/** A plain activity to hand to a screen's static startActivity helper. */
	public static Activity caller() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Clicks the shown view with this text, or its nearest clickable parent. */
	public static void clickText(Activity a, String text) {
		clickText(a.getWindow().getDecorView(), text);
	}

	public static void clickText(View root, String text) {
		View v = find(root, text);
		while (v != null && !v.isClickable()) {
			v = (View) v.getParent();
		}
		if (v == null) {
			throw new AssertionError("no clickable \"" + text + "\"");
		}
		v.performClick();
	}

	/** The shown TextView under v with exactly this text, or null. */
	public static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
