/*
 * Builds the staff card recharge page without extras and checks that its confirm layout starts
 * StaffFirstCostWaitBegin.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import cn.oblevio.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaffCardRechargeTest {

	@Test
	public void confirmOpensTheWaitingOrderStart() throws Exception {
		StaffCardRecharge recharge = Robolectric.buildActivity(StaffCardRecharge.class).setup().get();
		// The next screen must be started at once by the click; no server answer is awaited.
		recharge.findViewById(R.id.login_ok_layout).performClick();
		assertEquals(StaffFirstCostWaitBegin.class.getName(),
				shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());
	}
}
