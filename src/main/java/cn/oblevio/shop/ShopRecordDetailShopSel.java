/*
 * Shows a paged list titled as a shop list, with a header view on top and rows loaded from the
 * staff list endpoint. The superclass binding runs first, then the header, item layout and URL are
 * set.
 */
package cn.oblevio.shop;

import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;

import me.maxwin.view.XListView;

public class ShopRecordDetailShopSel extends JsonListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(0);
		setTitle("店铺列表");
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		head = getLayoutInflater().inflate(R.layout.shop_record_detail_shop_head, null);
		listView.addHeaderView(head);
		adapter.setmResource(R.layout.shop_record_detail_shop_litem);
		adapter.seturl(ConstUrl.get("/shop/get/staff/list", ConstUrl.TYPE.Meiron));
	}

	private View head;
}
