/*
 * Lists the service items of one shop, optionally narrowed to one item type, through the JSON list
 * adapter set up by the parent list activity. bindListItem reads the shop id, type id and shop
 * name from the launching intent, picks the endpoint and parameters, and maps each JSON row's
 * fields onto the item layout. Tapping a row opens the item's detail screen with its massage_id
 * plus this shop's id and name.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class ShopNurse extends JsonListActivity {
	public static final String ITEM_ID = "ITEM_ID";
	public static final String SHOP_ID = "SHOP_ID";
	/**
	 * Both ids default to 0 when the extra is absent, and an item_id of 0 means no type filter.
	 */
	private int item_id;
	private int shop_id;
	public static final String SHOP_NAME = "SHOP_NAME";
	private String shop_name;

	@Override
	protected void bindListItem(final JsonAdapter adapter, XListView listView) {
		setEmptyView(getLayoutInflater().inflate(R.layout.shop_nurse_empty, null));
		super.bindListItem(adapter, listView);
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		item_id = getIntent().getIntExtra(ITEM_ID, 0);
		shop_name= getIntent().getStringExtra(SHOP_NAME);
		adapter.setmResource(R.layout.shop_nurse_litem);
		String url = "/shop/get/massagelist/byshopid";
		// A nonzero item_id switches to the by-type endpoint and adds the type filter, while
		// shop_id is sent in both cases. For example, ITEM_ID 5 queries bymassagetypeid with
		// massage_type_id=5 plus shop_id.
		if(item_id!=0){
			url="/shop/get/massagelist/bymassagetypeid";
			adapter.addparam("massage_type_id", item_id);
		}
		adapter.seturl(ConstUrl.get(url, 1));
		adapter.addparam("shop_id", shop_id);
		adapter.addField("massage_img_url", R.id.postImg, "Default");
		adapter.addField("massage_name", R.id.tv_name);
		// This mapper also wires the row click and the price display, because fix receives both
		// the item view and the whole row JSON in jo.
		adapter.addField(new FieldMap("massage_sales_num", R.id.tv_mouth) {

			@Override
			public Object fix(View itemV, Integer position, Object o, final Object jo) {
				itemV.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getApplicationContext(), ShopNurseHome.class);
						intent.putExtra(ShopNurseHome.NURSE_ID, JSONUtil.getInt((JSONObject)jo, "massage_id"));
						intent.putExtra(ShopNurseHome.SHOP_ID, shop_id);
						intent.putExtra(ShopNurseHome.SHOP_NAME, shop_name);
						startActivity(intent);
					}
				});
				// The float price is turned into a string by concatenation and passed together
				// with the list price.
				Utils.dealOblevioPrice(itemV, JSONUtil.getFloat((JSONObject)jo, "oblevio_price")+"", JSONUtil.getString((JSONObject)jo, "massage_price"));

				// The returned string, a label followed by the raw sales count, is used instead of
				// the bare count.
				return "体验次数：" + o;
			}
		});
		adapter.addField("massage_effect", R.id.lyrb_effect, "TYPE_EFFECTRA");
		adapter.addField("massage_ofpprice", R.id.lyrb_ofprice, "TYPE_EFFECTRA");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(0);
		setTitle("项目列表");
	}
	
	/**
	 * Opens the list for the current user's own shop. Without ITEM_ID the list is unfiltered, and
	 * SHOP_NAME is left unset.
	 */
	public static void startActivity(Context context) {
		Intent it = new Intent(context, ShopNurse.class);
		it.putExtra(SHOP_ID, UserDataUtils.getInstance().getShop_id());
		context.startActivity(it);
	}
}
