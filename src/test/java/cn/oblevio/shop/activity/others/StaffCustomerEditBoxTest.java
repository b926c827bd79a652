/*
 * Checks the single-line edit box that step one of adding a customer opens from its 会员号 field. The
 * remaining-character counter starts at 15 and counts down as text is typed, and 清除 empties the
 * box. Confirming closes the box and puts the entered text back into step one's field.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaffCustomerEditBoxTest {
	@Rule
	public OpenedScreens screens = new OpenedScreens();

	@Test
	public void memberNumberEnteredInTheBoxFillsStepOne() throws Exception {
		int shopId = ShopKeeper.login();
		StaffCustomAddStep1 step1 = screens.open(StaffCustomAddStep1.class, new Intent().putExtra("SHOP_ID", shopId));
		step1.findViewById(R.id.tv_weight).performClick();
		StaffCustomerEditBox box = screens.open(StaffCustomerEditBox.class, shadowOf(step1).getNextStartedActivity());
		// An empty box leaves the full limit of 15 characters.
		assertEquals("还剩余15个字符", ((TextView) box.findViewById(R.id.tv_remainder)).getText().toString());
		((TextView) box.findViewById(R.id.ed1)).setText("A9");
		// Clearing must empty the field before the real number is typed, which shows the counter
		// follows the new text rather than a running total.
		ScreenClicks.clickText(box, "清除");
		assertEquals("", ((TextView) box.findViewById(R.id.ed1)).getText().toString());
		((TextView) box.findViewById(R.id.ed1)).setText("A1024");
		// A1024 is five characters, so 15 − 5 leaves 10.
		assertEquals("还剩余10个字符", ((TextView) box.findViewById(R.id.tv_remainder)).getText().toString());
		// The right-hand title action confirms; the box must finish, and the text must then appear
		// in step one's tv_weight.
		box.findViewById(R.id.ly_act_right).performClick();
		assertEquals(true, box.isFinishing());
		assertEquals("A1024", ((TextView) step1.findViewById(R.id.tv_weight)).getText().toString());
	}
}
