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

/**
 * Lists a shop's products, optionally limited to one product type. bindListItem reads the shop id
 * and type id from the intent, picks the endpoint, and registers bindings from JSON keys to row
 * views on the JsonAdapter. Two custom field maps format text, fill the price views and make each
 * row open ShopProductHome for its product. startActivity opens the list for the current user's
 * shop.
 */
public class ShopProduct extends JsonListActivity {
	public static final String ITEM_ID = "ITEM_ID";
	public static final String SHOP_ID = "SHOP_ID";
	private int shop_id;
	private int item_id;

	/**
	 * 把列表及其适配器初始化
	 * 
	 * @param adapter
	 * @param listView
	 */
	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		// Both ids default to 0 when the intent lacks them.
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		item_id = getIntent().getIntExtra(ITEM_ID, 0);
		adapter.setmResource(R.layout.shop_product_litem);
		adapter.addparam("shop_id", shop_id);
		String link = "/shop/get/product/list";
		// A type id of 0 uses the shop's full product list; any other value switches to the
		// type-filtered endpoint and sends product_type_id.
		if (item_id != 0) {
			link = "/shop/get/productlist/producttypeid";
			adapter.addparam("product_type_id", item_id);
			// The two branches read the price rating under differently cased keys,
			// product_ofpprice and product_ofPprice.
			adapter.addField("product_ofpprice", R.id.lyrb_ofprice,
					"TYPE_EFFECTRA");
		} else {
			adapter.addField("product_ofPprice", R.id.lyrb_ofprice,
					"TYPE_EFFECTRA");
		}

		adapter.seturl(ConstUrl.get(link, 1));

		adapter.addField("product_name", R.id.tv_name);
		adapter.addField("product_img_url", R.id.postImg, "Default");

		adapter.addField(new FieldMap("product_capacity", R.id.tv_capity) {

			@Override
			public Object fix(View itemV, Integer position, Object o,
					final Object jo) {
				// Besides capacity, this binding also fills the row's price views from oblevio_price
				// and product_price, with the latter suffixed, e.g. "88元".
				Utils.dealOblevioPrice(itemV,JSONUtil.getString((JSONObject) jo, "oblevio_price"),JSONUtil.getString((JSONObject) jo, "product_price")+"元");
				// Text for tv_capity: a capacity value of 50ml shows as "容量:50ml".
				return "容量:"+o;
			}
		});
		adapter.addField(new FieldMap("product_sales_num", R.id.tv_mouth) {

			@Override
			public Object fix(View itemV, Integer position, Object o,
					final Object jo) {
				// Set again every time this field is bound, so the row opens the product whose
				// JSON it was last bound with.
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),
								ShopProductHome.class);
						intent.putExtra(ShopProductHome.PRODUCT_ID,
								JSONUtil.getInt((JSONObject) jo, "product_id"));
						intent.putExtra(ShopProductHome.SHOP_ID, shop_id);
						startActivity(intent);
					}
				});
				// Text for tv_mouth: a sales count of 30 shows as "月销:30".
				return "月销:"+o;
			}
		});
		adapter.addField("product_effect", R.id.lyrb_effect,
				"TYPE_EFFECTRA");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setEmptyView(getLayoutInflater().inflate(R.layout.shop_product_empty, null));
		super.onCreate(savedInstanceState);
		setContentView(0);
		setTitle("产品列表");
	}


	/**
	 * Passes only SHOP_ID, so item_id stays 0 and the unfiltered product list is loaded.
	 */
	public static void startActivity(Context mContext) {
		UserDataUtils udu=UserDataUtils.getInstance();
		Intent intent = new Intent(mContext,ShopProduct.class);
		intent.putExtra(SHOP_ID, udu.getShop_id());
		mContext.startActivity(intent);
	}
}
