/*
 * Lists a shop's products through the JsonListActivity base: bindListItem sets up the adapter from
 * intent extras and field mappings. A nonzero product type id switches to the endpoint filtered by
 * type and adds that id as a parameter. Each row shows the name, the image, the prices, the
 * capacity, the monthly sales and the effect, and tapping a row opens ShopProductHome for that
 * product and shop. The static startActivity opens the unfiltered list for the current user's
 * shop.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class ShopProduct extends JsonListActivity {

	protected static final String ITEM_ID = "ITEM_ID";
	protected static final String SHOP_ID = "SHOP_ID";
	/**
	 * Both ids are read from the intent in bindListItem; a missing extra gives 0, and an item_id
	 * of 0 means no type filter.
	 */
	private int item_id,shop_id;


	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		// shop_id must be set here, because the row click handlers read it later when they build
		// the detail intent.
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		item_id = getIntent().getIntExtra(ITEM_ID, 0);
		
		adapter.setmResource(R.layout.shop_product_litem);
		adapter.addparam("shop_id", shop_id);
		String url = "/shop/get/product/list";
		// The two branches bind the price from keys that differ only in the case of one letter,
		// "product_ofpprice" and "product_ofPprice". JSON keys are case-sensitive, so each branch
		// reads only its own spelling.
		if(item_id!=0){
			url = "/shop/get/productlist/producttypeid";
			adapter.addparam("product_type_id", item_id);
			adapter.addField("product_ofpprice", R.id.lyrb_ofprice,"TYPE_EFFECTRA");
		}else{
			adapter.addField("product_ofPprice", R.id.lyrb_ofprice,"TYPE_EFFECTRA");
		}
		
		adapter.seturl(ConstUrl.get(url, ConstUrl.TYPE.Meiron));

		adapter.addField("product_name", R.id.tv_name);
		adapter.addField("product_img_url", R.id.postImg,"Default");
		// Renders both prices into the row through Utils.dealOblevioPrice, with "元" appended to
		// "product_price". It returns the label text, so a capacity of "50ml" shows as "容量:50ml".
		adapter.addField(new FieldMap("product_capacity", R.id.tv_capity) {
			@Override
			public Object fix(final View itemV, Integer position, Object o,Object jo) {	
				Utils.dealOblevioPrice(itemV,
						JSONUtil.getString((JSONObject)jo, "oblevio_price"),
						JSONUtil.getString((JSONObject)jo, "product_price")+"元");
				return "容量:" + o;
			}
		});

		// Sets the whole row's click handler while binding, which opens the product detail with
		// PRODUCT_ID and SHOP_ID. A sales count of 12 is shown as "月销:12".
		adapter.addField(new FieldMap("product_sales_num", R.id.tv_mouth) {
			@Override
			public Object fix(final View itemV, Integer position, Object o,final Object jo) {	
				itemV.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), ShopProductHome.class);
						intent.putExtra("PRODUCT_ID", JSONUtil.getInt((JSONObject)jo, "product_id"));
						intent.putExtra(SHOP_ID, shop_id);
						startActivity(intent);
					}});
		 
				return "月销:" + o;
			}
		});
		adapter.addField("product_effect", R.id.lyrb_effect,"TYPE_EFFECTRA");
		
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setEmptyView(getLayoutInflater().inflate(R.layout.shop_product_empty,
				null));
		super.onCreate(savedInstanceState);
		setContentView(0);
		this.setTitle("产品列表");
	}

	/**
	 * Takes the shop id from the UserDataUtils singleton and sends no ITEM_ID, so the list opens
	 * unfiltered.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, ShopProduct.class);
		intent.putExtra(SHOP_ID,UserDataUtils.getInstance().getShop_id());
		context.startActivity(intent);
	}

	

}
