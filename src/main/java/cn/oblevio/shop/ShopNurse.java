/*
 * Lists the massage items of one shop in a paged JSON list. Each row opens ShopNurseHome for that
 * item. The shop id, an optional massage type id and the shop name come from the launching Intent.
 * A non-zero type id switches the request to a type-filtered endpoint. Each row shows its image,
 * name, sales count, price and two rating bars.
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

/**
 * 门店护理
 * 
 */
public class ShopNurse extends JsonListActivity {

	protected static final String SHOP_ID = "SHOP_ID";
	protected static final String ITEM_ID = "ITEM_ID";
	protected static final String SHOP_NAME = "SHOP_NAME";
	private int shop_id;
	private int item_id;
	private String shop_name;
	

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		// The empty view is set before the base binding runs, so it is in place when the list is
		// first loaded.
		setEmptyView(getLayoutInflater().inflate(R.layout.shop_nurse_empty, null));
		super.bindListItem(adapter, listView);
		// Missing extras give 0 for the ids and null for the name. A shop_name of null is passed
		// on unchanged to ShopNurseHome.
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		item_id = getIntent().getIntExtra(ITEM_ID, 0);
		shop_name= getIntent().getStringExtra(SHOP_NAME);
		adapter.setmResource(R.layout.shop_nurse_litem);
		String linkMe = "/shop/get/massagelist/byshopid";
		// A type id of 0 means no filter. For example, item_id 5 selects the bymassagetypeid path
		// and sends massage_type_id=5 along with shop_id.
		if (item_id != 0) {
			linkMe = "/shop/get/massagelist/bymassagetypeid";
			adapter.addparam("massage_type_id", item_id);
		}
		adapter.seturl(ConstUrl.get(linkMe, ConstUrl.TYPE.Meiron));
		adapter.addparam("shop_id", shop_id);
		adapter.addField("massage_img_url", R.id.postImg, "Default");
		adapter.addField("massage_name", R.id.tv_name);
		// fix runs for each row. It binds the row's click to open the item detail, fills the price
		// views and returns the text for tv_mouth: a sales value of 12 shows as "体验次数：12".
		adapter.addField(new FieldMap("massage_sales_num", R.id.tv_mouth) {

			@Override
			public Object fix(View itemV, Integer position, Object value,
					final Object jo) {
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ShopNurseHome.class);
						intent.putExtra(ShopNurseHome.NURSE_ID,
								JSONUtil.getInt((JSONObject) jo, "massage_id"));
						intent.putExtra(ShopNurseHome.SHOP_ID, shop_id);
						intent.putExtra(ShopNurseHome.SHOP_NAME, shop_name);
						startActivity(intent);
					}
				});
				// oblevio_price is read as a float and turned into text, so 88 becomes "88.0".
				Utils.dealOblevioPrice(itemV,""+JSONUtil.getFloat((JSONObject) jo,
						"oblevio_price"), JSONUtil.getString((JSONObject) jo,
						"massage_price"));
				return "体验次数：" + value;
			}
		});
		adapter.addField("massage_effect", R.id.lyrb_effect, "TYPE_EFFECTRA");
		adapter.addField("massage_ofpprice", R.id.lyrb_ofprice,
				"TYPE_EFFECTRA");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(0);
		setTitle("护理列表");
	}

	/**
	 * Only SHOP_ID is passed, taken from the current user data. item_id therefore stays 0, so the
	 * unfiltered byshopid list is loaded, and shop_name is null.
	 */
	public static void startActivity(Context with) {
		Intent intent = new Intent(with, ShopNurse.class);
		intent.putExtra(SHOP_ID, UserDataUtils.getInstance().getShop_id());
		with.startActivity(intent);
	}
}
