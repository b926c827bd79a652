/*
 * Checks that a pushed coupon message lands in the mall message list and not in the system message
 * list. The push service is connected and a "coupon_sended" push of plain JSON is sent. The test
 * then reads the first row of the mall list. Last, it builds the system list and counts its data
 * rows.
 */
package cn.oblevio.shop.activity.message;

import static cn.oblevio.shop.RegActivityTest.waitFor;
import static cn.oblevio.shop.service.PushServiceTest.connected;
import static cn.oblevio.shop.service.PushServiceTest.firstRow;
import static cn.oblevio.shop.service.PushServiceTest.push;
import static cn.oblevio.shop.service.PushServiceTest.text;
import static org.junit.Assert.assertEquals;

import cn.oblevio.shop.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Mall messages: coupon and order pushes land in this list, not among the system messages. */
@RunWith(RobolectricTestRunner.class)
public class MsgBeautyShopActivityTest {

	@Test
	public void showsPushedCouponMessage() throws Exception {
		connected();
		push("coupon_sended", new JSONObject().put("msg_title", "优惠券").put("msg_content", "满100减20券已到账")
				.put("msg_createDate", "2026-12-14 15:00:00").toString());
		// The expected content has a space on each side, so the row shows the content padded that
		// way and a trimmed value would not match.
		assertEquals(" 满100减20券已到账 ", text(firstRow(Robolectric.buildActivity(MsgBeautyShopActivity.class).setup().get()),
				R.id.tv_chatcontentLeft));
		MsgBeautyUsrChatActivity sys = Robolectric.buildActivity(MsgBeautyUsrChatActivity.class).setup().get();
		// A condition that never holds runs the wait to its limit, which gives the system list
		// time to load before its rows are counted.
		waitFor(() -> false, 5);
		// Data rows are the adapter count minus header and footer views, so an empty list that
		// still has a footer counts zero.
		assertEquals(0, sys.getListView().getAdapter().getCount() - sys.getListView().getHeaderViewsCount() - sys.getListView().getFooterViewsCount());
	}
}
