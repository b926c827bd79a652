/*
 * Drives the customer phone and name editor screens under Robolectric as a logged-in shop keeper.
 * Each test types into a field, clicks save, and then checks one of two outcomes. Either a refusal
 * toast shows and the screen stays open, or the screen finishes and its result intent carries the
 * entered value under "content".
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.put;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomerManagePhoneTest {
	@Rule
	public OpenedScreens screens = new OpenedScreens();

	@Test
	public void newNumberIsRefusedWhenAnotherCustomerHasItAndReturnedOtherwise() throws Exception {
		ShopKeeper.login();
		// Seeds a customer whose mobile is the number typed first below, so the uniqueness check
		// has something to clash with.
		put("custom", "custom_id", 7401, "custom_name", "小龙女", "custom_mobile", "13800000071");

		// 顾客资料里已有手机号时
		CustomerManagePhone phone = screens.open(CustomerManagePhone.class, new Intent().putExtra("content", "13800000072"));
		assertEquals("13800000072", ((TextView) phone.findViewById(R.id.old_phone)).getText().toString());
		((TextView) phone.findViewById(R.id.new_phone)).setText("13800000071");
		phone.findViewById(R.id.button).performClick();
		// The test waits for the toast instead of asserting once, because the refusal can arrive
		// after the click has returned.
		await(() -> "手机号码已经存在".equals(ShadowToast.getTextOfLatestToast()));
		// A refused number must leave the screen open so it can be corrected.
		assertEquals(false, phone.isFinishing());

		((TextView) phone.findViewById(R.id.new_phone)).setText("13800000073");
		phone.findViewById(R.id.button).performClick();
		// A number that no customer holds lets the screen finish with RESULT_OK and the new number
		// as its result.
		await(() -> phone.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
		assertEquals("13800000073", shadowOf(phone).getResultIntent().getStringExtra("content"));
	}

	@Test
	public void addedNumberIsReturned() throws Exception {
		ShopKeeper.login();
		// 顾客资料里还没有手机号时
		CustomerManageAddPhone add = screens.open(CustomerManageAddPhone.class, new Intent());
		((TextView) add.findViewById(R.id.new_phone)).setText("13800000074");
		// The add screen saves from the title bar's right-hand area (ly_act_right), not from a
		// button view.
		add.findViewById(R.id.ly_act_right).performClick();
		await(() -> add.isFinishing());
		assertEquals("13800000074", shadowOf(add).getResultIntent().getStringExtra("content"));
	}

	@Test
	public void phoneEditorKeepsAShortNumberForCorrection() throws Exception {
		ShopKeeper.login();
		// CustomerManageAddress is one editor whose case is picked by the WAY extra, here MOBILE.
		CustomerManageAddress phone = screens.open(CustomerManageAddress.class,
				new Intent().putExtra("content", "13800000075").putExtra("WAY", CustomerManageAddress.MOBILE));
		((TextView) phone.findViewById(R.id.ed2)).setText("1380000007");
		// The typed number has 10 digits, one short of the 11 required, so save is refused and the
		// screen stays.
		phone.findViewById(R.id.ly_act_right).performClick();
		await(() -> "手机号必须为11位".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(false, phone.isFinishing());
	}

	@Test
	public void nameEditorRefusesPunctuation() throws Exception {
		ShopKeeper.login();
		// 顾客资料的"姓名"
		CustomerManageAddress name = screens.open(CustomerManageAddress.class,
				new Intent().putExtra("content", "杨过").putExtra("WAY", CustomerManageAddress.NAME));
		assertEquals("姓名", ((TextView) name.findViewById(R.id.act_tv_title)).getText().toString());
		// With WAY set to NAME, only the fourth input row is shown and the other three are hidden.
		for (int row : new int[] {R.id.ll_ed1, R.id.ll_ed2, R.id.ll_ed3}) { // only its own box shows
			assertEquals(android.view.View.GONE, name.findViewById(row).getVisibility());
		}
		assertEquals(android.view.View.VISIBLE, name.findViewById(R.id.ll_ed4).getVisibility());
		((TextView) name.findViewById(R.id.ed4)).setText("杨过!");
		name.findViewById(R.id.ly_act_right).performClick();
		await(() -> "姓名不能有特殊字符".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) name.findViewById(R.id.ed4)).setText("杨过儿");
		name.findViewById(R.id.ly_act_right).performClick();
		// This is read straight after the click with no wait, so a valid name sets the result
		// within the click itself.
		assertEquals("杨过儿", shadowOf(name).getResultIntent().getStringExtra("content"));
	}
}
