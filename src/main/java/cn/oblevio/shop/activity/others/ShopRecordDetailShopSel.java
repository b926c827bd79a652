/*
 * Lists shop staff under a fixed header: this subclass overrides the list binding hook of its
 * parent screen, then adds the header view, sets the row layout and points the adapter at the
 * staff list endpoint.
 */
package cn.oblevio.shop.activity.others;

import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;

import me.maxwin.view.XListView;

public class ShopRecordDetailShopSel extends JsonListActivity {
	private View head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(0);
		setTitle("店铺列表");
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView xlv) {
		super.bindListItem(adapter, xlv);
		// Inflated with no parent, so the header takes no layout params from the list.
		head = getLayoutInflater().inflate(R.layout.shop_record_detail_shop_head, null);
		xlv.addHeaderView(head);
		adapter.setmResource(R.layout.shop_record_detail_shop_litem);
		adapter.seturl(ConstUrl.get("/shop/get/staff/list", 1));
	}
}
