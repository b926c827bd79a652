/*
 * Opens the first add-customer step and picks a birthday through the date dialog that tapping
 * tv_height shows. It then submits a name and phone and reads the stored customer back to check
 * the saved date.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.record;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.R;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 日期对话框 (MyDateDialog1) 经它的调用方: 新增顾客时选生日, 存到顾客上. */
@RunWith(RobolectricTestRunner.class)
public class DateDialogTest {

	@Test
	public void birthdayPickedInTheDialogIsStoredWithTheCustomer() throws Exception {
		int shopId = ShopKeeper.login();
		StaffCustomAddStep1 add = Robolectric.buildActivity(StaffCustomAddStep1.class,
				new Intent().putExtra("SHOP_ID", shopId)).setup().get();
		// Tapping the birthday field pops the date dialog, which is taken as the latest dialog
		// shown.
		add.findViewById(R.id.tv_height).performClick();
		Dialog date = ShadowDialog.getLatestDialog();
		((NumberPicker) date.findViewById(R.id.nb_month)).setValue(3);
		((NumberPicker) date.findViewById(R.id.nb_day)).setValue(7);
		// OK copies the picked month and day back to tv_height, with both numbers zero-padded to
		// two digits.
		date.findViewById(R.id.btn_ok).performClick();
		// 年份停在 "无": 只显示月日, 存为 1904 年
		assertEquals("03-07", ((TextView) add.findViewById(R.id.tv_height)).getText().toString());

		((TextView) add.findViewById(R.id.ed_name)).setText("赵敏");
		((TextView) add.findViewById(R.id.ed_phone)).setText("13800000077");
		add.findViewById(R.id.btn_next).performClick();
		// Saving goes through the store, so the test waits until a customer with that name can be
		// looked up.
		await(() -> record("custom", "custom_name", "赵敏") != null);
		assertEquals("1904-03-07", record("custom", "custom_name", "赵敏").get("birthday"));
	}
}
