/*
 * Lists the card types of one shop in a paged JSON list. Each row shows the image, name, monthly
 * sales, price and two ratings, and a tap opens ShopCardHome for that card. bindListItem sets up
 * all of the adapter: the layout, the endpoint, the shop_id parameter and the field bindings. The
 * static starter fills the shop id from the current user's data.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import cn.oblevio.shop.activity.others.JsonListActivity;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.activity.others.ShopCardHome;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class ShopCardList extends JsonListActivity {

	protected static final String SHOP_ID = "SHOP_ID";
	private int shop_id;

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		// Set before super.bindListItem so that the base list setup can use this empty view when
		// the shop has no cards.
		setEmptyView(getLayoutInflater().inflate(R.layout.shop_card_empty, null));
		super.bindListItem(adapter, listView);
		// Read here rather than in onCreate; the row click listeners read this field when they are
		// tapped.
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		
		adapter.setmResource(R.layout.shop_card_litem);
		adapter.seturl(ConstUrl.get("/shop/get/cardtype/list", ConstUrl.TYPE.Meiron));
		adapter.addparam("shop_id", shop_id);
		adapter.addField("cardtype_img_url", Integer.valueOf(R.id.postImg), "Default");
		adapter.addField("cardtype_name", Integer.valueOf(R.id.tv_name));
		// The fix hook on cardtype_num also wires the row click and the price views, because it
		// receives the whole item view and its JSON object.
		adapter.addField(new FieldMap("cardtype_num", Integer.valueOf(R.id.tv_mouth)){

			@Override
			public Object fix(final View itemview, Integer index, Object fieldvalue, final Object jobject) {
				itemview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), ShopCardHome.class);
						intent.putExtra(ShopCardHome.CARD_ID, JSONUtil.getInt((JSONObject) jobject, "cardtype_id"));
						intent.putExtra(ShopCardHome.SHOP_ID, shop_id);
						startActivity(intent);
					}
				});
				String mljiaprice = JSONUtil.getString((JSONObject) jobject, "oblevio_price");
				// Passes the oblevio_price and the normal price with "元" added;
				// Utils.dealOblevioPrice decides how the two are shown.
				Utils.dealOblevioPrice(itemview, mljiaprice,
						JSONUtil.getString((JSONObject) jobject, "cardtype_price") + "元");
				// A value of 35 is shown as "月销：35".
				return  "月销：" +fieldvalue;
			}
			
		});
		
		adapter.addField("cardtype_effect", Integer.valueOf(R.id.lyrb_effect), "TYPE_EFFECTRA");
		adapter.addField("cardtype_ofpprice", Integer.valueOf(R.id.lyrb_ofprice), "TYPE_EFFECTRA");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(0);
		setTitle("卡项列表");
	}


	public static void startActivity(Context context) {
		Intent intent = new Intent(context, ShopCardList.class);
		// The shop comes from the current user's data rather than from a parameter.
		intent.putExtra(ShopCardList.SHOP_ID, UserDataUtils.getInstance()
				.getShop_id());
		context.startActivity(intent);
	}

}
