/*
 * Opens the distribution detail page for one stored commission record, passing the record id and
 * tenant id an income row would pass. It then waits for the buyer line and the formatted
 * commission to appear.
 */
package cn.oblevio.shop.activity.distribution;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.put;
import static cn.oblevio.shop.activity.others.ShopKeeper.shows;

import android.content.Intent;

import cn.oblevio.shop.activity.others.ShopKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DistributionDetailTest {

	@Test
	public void commissionRecordOfAnIncomeRowIsShown() throws Exception {
		ShopKeeper.login();
		put("distribution.commission", "record_id", 4401, "tenant_id", 12, "record_flag", 0, "saas_order_flag", 1,
				"commission_money", 12.5, "order_money", 250, "customer_member_name", "洪七公", "parent_member_name", "黄药师", "order_id", "SO4401");

		// 财务收入里点一条分销订单
		DistributionDetailActivity detail = Robolectric.buildActivity(DistributionDetailActivity.class, new Intent()
				.putExtra(DistributionDetailActivity.RECORD_ID, 4401).putExtra(DistributionDetailActivity.TENANT_ID, 12))
				.setup().get();
		// The buyer line joins customer_member_name with parent_member_name in brackets as 上级.
		await(() -> shows(detail, "洪七公(上级:黄药师)"));
		// A commission_money of 12.5 is shown with a plus sign and two decimals: +12.50元.
		await(() -> shows(detail, "+12.50元"));
	}
}
