/*
 * Tests the daily sign-in box opened from the main screen's 更多 menu, reading picture colours from
 * real bitmaps. Each test logs in a keeper, builds MainActivity and waits for its menu entry. Then
 * open taps 更多 and 签到 and waits for the dialog's button picture. colour samples one pixel of a
 * view's bitmap; the tests compare it with fixed ARGB values before and after signing, count
 * toasts and count sign records on the test server. Each test ends by taking the main screen to
 * destroyed.
 */
package cn.oblevio.shop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.MainActivity;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.constant.ConstUrl;

import java.util.Arrays;
import java.util.Calendar;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 更多 → 签到: 框里是本周七天和签到按钮; 签到后显示签到成功, 今天变为已签; 当天再打开是已签的, 按钮只关上框. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the pictures' real colours
public class RegistrationTest {

	@Test
	public void keeperSignsInOnceADay() throws Exception {
		String user = ShopSession.loginKeeper("13946004601");
		ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		MainActivity main = opened.get();
		assertTrue(ShopSession.waitFor(() -> main.findViewById(R.id.layout_ship) != null));
		// Calendar counts Sunday as 1 and Monday as 2, so adding 5 and taking the remainder mod 7
		// maps Monday to (2 + 5) % 7 = 0 and Sunday to (1 + 5) % 7 = 6, an index into days.
		int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday first
		int[] days = {R.id.r_day1, R.id.r_day2, R.id.r_day3, R.id.r_day4, R.id.r_day5, R.id.r_day6, R.id.r_day7};

		Dialog box = open(main);
		assertEquals(0xFFCFD8DC, colour(box, days[today])); // not signed yet
		assertEquals(0xFFFB8C00, colour(box, R.id.btn_register)); // 签到
		box.findViewById(R.id.btn_register).performClick();
		assertTrue(ShopSession.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0xFF43A047, colour(box, days[today]));
		assertEquals(0xFF9E9E9E, colour(box, R.id.btn_register));
		box.findViewById(R.id.btn_register).performClick(); // now closes the box
		assertFalse(box.isShowing());

		// The toast count is kept so that any message from the second, same-day tap would show as
		// a difference.
		int toasts = ShadowToast.shownToastCount();
		Dialog again = open(main); // the same day: signed, the button only closes it
		assertEquals(0xFF43A047, colour(again, days[today]));
		assertEquals(0xFF9E9E9E, colour(again, R.id.btn_register));
		again.findViewById(R.id.btn_register).performClick();
		ShopKeeper.settle(); // whatever the tap sends is answered
		assertFalse(again.isShowing());
		assertEquals(toasts, ShadowToast.shownToastCount());
		// Exactly one record for this user shows that the same-day tap sent no new sign-in.
		assertEquals(1, TestApp.server.records("forum.sign").stream().filter(s -> user.equals(s.get("user_id"))).count());
		opened.pause().stop().destroy();
	}

	/** 未签的几天是同一张图 (一个地址): 签到后八张图都报了, 签到成功只报一次. */
	@Test
	public void signingInWithSharedPicturesSaysSoOnce() throws Exception {
		ShopSession.loginKeeper("13946004602");
		ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		MainActivity main = opened.get();
		assertTrue(ShopSession.waitFor(() -> main.findViewById(R.id.layout_ship) != null));
		int[] views = {R.id.r_day1, R.id.r_day2, R.id.r_day3, R.id.r_day4, R.id.r_day5, R.id.r_day6, R.id.r_day7, R.id.btn_register};
		Dialog box = open(main);
		int toasts = ShadowToast.shownToastCount();
		box.findViewById(R.id.btn_register).performClick();
		// Both parts must hold at once: the success toast, and no pending load on any of the eight
		// pictures, the seven days plus the button.
		assertTrue(ShopSession.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())
				&& Arrays.stream(views).allMatch(v -> ImageLoader.getInstance().getLoadingUriForView((ImageView) box.findViewById(v)) == null)));
		// Exactly one more toast once all eight pictures have been reported.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		opened.pause().stop().destroy();
	}

	/** 框开着时已在别的手机上签了到: 这里的签到失败, 框里的七天和按钮仍显示着. */
	@Test
	public void aFailedSignInLeavesTheBoxShown() throws Exception {
		ShopSession.loginKeeper("13946004603");
		ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		MainActivity main = opened.get();
		assertTrue(ShopSession.waitFor(() -> main.findViewById(R.id.layout_ship) != null));
		Dialog box = open(main);
		// Signing in for the same user directly, before the tap, makes the box's own sign-in come
		// back as failed.
		Utils.post(ConstUrl.get("/forum/sign/add", 2), UserDataUtils.getPar(), UserDataUtils.getInstance().getAccess_token()); // 别的手机上
		box.findViewById(R.id.btn_register).performClick();
		assertTrue(ShopSession.waitFor(() -> "签到失败".equals(ShadowToast.getTextOfLatestToast())));
		// lLayout_bg_bd still being visible means the box kept its days and button after the
		// failure.
		assertEquals(View.VISIBLE, box.findViewById(R.id.lLayout_bg_bd).getVisibility());
		opened.pause().stop().destroy();
	}

	/** 更多 → 签到, once the box shows its pictures. */
	private static Dialog open(MainActivity main) throws Exception {
		main.findViewById(R.id.layout_ship).performClick();
		// Running the main looper lets the tap's popup show before the latest popup is read.
		ShadowLooper.idleMainLooper();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.layout_singout).performClick();
		// The box counts as open only when it is showing and its button's drawable is set, since
		// colour needs a drawable to read.
		assertTrue(ShopSession.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_register) != null
				&& ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_register)).getDrawable() != null));
		return ShadowDialog.getLatestDialog();
	}

	private static int colour(Dialog box, int id) {
		Drawable d = ((ImageView) box.findViewById(id)).getDrawable();
		// Reads the pixel at (1, 1) as an ARGB int; the cast fails if the picture is not a
		// BitmapDrawable.
		return ((BitmapDrawable) d).getBitmap().getPixel(1, 1);
	}
}
