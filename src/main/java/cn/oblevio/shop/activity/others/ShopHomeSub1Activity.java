/*
 * Lists a shop's comments through the JsonListActivity machinery, using the shop id from the
 * SHOP_ID extra.
 */
package cn.oblevio.shop.activity.others;

import android.os.Bundle;

import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

public class ShopHomeSub1Activity extends JsonListActivity {
	public static final int SHOP_COMMENT=1;
	public static final String SHOP_ID="SHOP_ID";
	
	private int shop_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		setContentView(0);

		setTitle("店铺评价");

	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		// The shop id is sent as both shop_id and id, with flag SHOP_COMMENT (1).
		// Utils.bindCommentAdapter sets up how each row is drawn.
		adapter.addparam("shop_id", shop_id);
		adapter.addparam("id", shop_id);
		adapter.addparam("flag", SHOP_COMMENT);
		Utils.bindCommentAdapter(adapter,getLayoutInflater());
		
	}


}
