/*
 * Checks the price-edit screen. It is started with discount 8.5, price 200 and discounted price
 * 170, and it first shows 170.0. Typing 300 recomputes the discounted price as 300 × 8.5 / 10 =
 * 255.0. On 确定 the screen finishes and hands 255 as the first and 300 as the second value to the
 * callback.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import cn.oblevio.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaffSaveCardCustomAddEditPriceEditTest {

	@Test
	public void editedPriceIsDiscountedAndHandedBack() throws Exception {
		// The callback's arguments are copied here: the discounted price goes to index 0 and the
		// entered price to index 1.
		float[] result = new float[2];
		Activity caller = ScreenClicks.caller();
		StaffSaveCardCustomAddEditPriceEdit.startActivity(caller, 8.5f, 200f, 170f, (cut, money) -> {
			result[0] = cut;
			result[1] = money;
		});
		StaffSaveCardCustomAddEditPriceEdit edit = Robolectric.buildActivity(StaffSaveCardCustomAddEditPriceEdit.class,
				shadowOf(caller).getNextStartedActivity()).setup().get();
		assertEquals("170.0", ((TextView) edit.findViewById(R.id.ed_price_cut)).getText().toString());
		((TextView) edit.findViewById(R.id.ed_price)).setText("300");
		assertEquals("255.0", ((TextView) edit.findViewById(R.id.ed_price_cut)).getText().toString());
		ScreenClicks.clickText(edit, "确定");
		assertTrue(edit.isFinishing());
		assertEquals(255f, result[0], 0.001);
		assertEquals(300f, result[1], 0.001);
	}
}
