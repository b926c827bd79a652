/*
 * Lists a shop's offerings in three tabs (care, cards and products), all sharing one JsonAdapter
 * and list view. The tab indicator calls MyCallBack.onCurrentItem with the chosen index. That
 * method clears the adapter, rebinds it to that tab's endpoint, item layout and field mappings,
 * and starts loading with adapter.first(). Each bind method reads shop_id from the intent and
 * drops the previous tab's fields. It then adds FieldMap hooks that set a row click opening the
 * matching detail screen and fill the price views through Utils.dealOblevioPrice.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyTabPageIndicator;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class AllServiceList extends JsonListActivity {
	public static final String SHOP_ID="SHOP_ID";
	private int shop_id;
	public static void startActivity(Context context,int shop_id){
		Intent intent = new Intent(context,AllServiceList.class);
		// The screen opens in a new task and is kept out of the recents list.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.putExtra(SHOP_ID, shop_id);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle("所有服务");
		setContentView(R.layout.shop_all_service_list);
		MyTabPageIndicator indicator = (MyTabPageIndicator) findViewById(R.id.tab_indicator);
		indicator.setWeightEnable(true);
		MyCallBack callBack = new MyCallBack();
		indicator.setListViewCallBack(callBack);
		
		
		
	}
	/**
	 * getCount comes from titles, so adding a tab needs both a title here and a branch in
	 * onCurrentItem.
	 */
	public class MyCallBack implements MyTabPageIndicator.ListViewCallBack{
		private String[] titles={"护理","卡项","产品"};
		@Override
		public int getCount() {
			return titles.length;
		}
	
		@Override
		public CharSequence getPageTitle(int i) {
			
			return titles[i];
		}
	
		@Override
		public int getIconResId(int i) {
			
			// Returns 0 for every tab, so no tab gets an icon resource.
			return 0;
		}
	
		@Override
		public void onCurrentItem(int item) {
			// Each branch clears the rows first so the previous tab's data is not shown with the
			// new layout. An index outside 0–2 changes nothing.
			if(item==0){
				adapter.clear();
				bindNurseItem(adapter);
				adapter.first();
			}else if(item==1){
				
				adapter.clear();
				bindCardItem(adapter);
				adapter.first();
			}else if(item==2){
				adapter.clear();
				bindProductItem(adapter);
				adapter.first();
			}
		}
	
		@Override
		public boolean onCurrentItemBefore(int item) {
			
			return true;
		}
		
	}
	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		// Set before super.bindListItem so the setting is already in place while the base class
		// binds. Each tab's load here is started from onCurrentItem through adapter.first().
		this.setFirstEnable(false);
		super.bindListItem(adapter, listView);
	}
	
	private void bindNurseItem(JsonAdapter adapter) {
		// Clearing the fields keeps another tab's mappings from being applied to these rows.
		adapter.fields.clear();
		// A missing extra gives 0, which is then sent as shop_id.
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		adapter.setmResource(R.layout.shop_nurse_litem);
		String linkMe = "/shop/get/massagelist/byshopid";
		adapter.seturl(ConstUrl.get(linkMe, ConstUrl.TYPE.Meiron));
		adapter.addparam("shop_id", shop_id);
		// The third argument is a type string that the adapter interprets for this view.
		adapter.addField("massage_img_url",R.id.postImg,"Default");
		adapter.addField("massage_name", R.id.tv_name);
		adapter.addField(new FieldMap("massage_sales_num",R.id.tv_mouth) {
			
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {
				// The listener is set inside fix because fix receives the row view and its JSON
				// object; massage_id is read from jo when the row is clicked.
				itemV.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getApplicationContext(),ShopNurseHome.class);
						intent.putExtra("NURSE_ID",JSONUtil.getInt((JSONObject)jo, "massage_id"));
						intent.putExtra(SHOP_ID,shop_id);
						startActivity(intent);
					}
				});
				// oblevio_price goes through getFloat and then +"", so a price of 98 shows as
				// "98.0". The card and product tabs pass the raw string and add "元" to the list
				// price.
				Utils.dealOblevioPrice(itemV, JSONUtil.getFloat((JSONObject)jo, "oblevio_price")+"", JSONUtil.getString((JSONObject)jo, "massage_price"));
				// Prefixes the raw count, so 12 becomes "体验次数：12".
				return "体验次数："+o;
			}
		});
		adapter.addField(new FieldMap("massage_first_price", R.id.first_price) {
			
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {
				
				// When massage_first_price is null, first_price shows massage_price instead.
				return   o==null?JSONUtil.getString((JSONObject)jo, "massage_price"):o+"";
			}
		});
		adapter.addField("massage_effect", R.id.lyrb_effect,"TYPE_EFFECTRA");
		adapter.addField("massage_ofpprice", R.id.lyrb_ofprice,"TYPE_EFFECTRA");
		
		// The adapter is reattached after its layout and fields change, as at the end of each bind
		// method.
		listView.setAdapter(adapter);
	}
	
	private void bindCardItem(final JsonAdapter adapter){
		adapter.fields.clear();
		
		adapter.setmResource(R.layout.shop_card_litem);
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		adapter.addparam("shop_id", shop_id);
		adapter.seturl(ConstUrl.get("/shop/get/cardtype/list",ConstUrl.TYPE.Meiron));
		adapter.addField("cardtype_img_url", R.id.postImg,"Default");
		adapter.addField("cardtype_name", R.id.tv_name);
		adapter.addField(new FieldMap("cardtype_num",R.id.tv_mouth) {
			
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {
				itemV.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getApplicationContext(),ShopCardHome.class);
						intent.putExtra("CARD_ID",JSONUtil.getInt((JSONObject)jo, "cardtype_id"));
						intent.putExtra(SHOP_ID,shop_id);
						startActivity(intent);
					}
				});
				Utils.dealOblevioPrice(itemV, JSONUtil.getString((JSONObject)jo, "oblevio_price"), JSONUtil.getString((JSONObject)jo, "cardtype_price")+"元");
				return "月销："+o;
			}
		});
		adapter.addField("cardtype_effect", R.id.lyrb_effect,"TYPE_EFFECTRA");
		adapter.addField("cardtype_ofpprice", R.id.lyrb_ofprice,"TYPE_EFFECTRA");
		listView.setAdapter(adapter);
		
	}
	private void bindProductItem(final JsonAdapter adapter){
		adapter.fields.clear();
		adapter.setmResource(R.layout.shop_product_litem);
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		adapter.addparam("shop_id", shop_id);
		String link="/shop/get/product/list";
		adapter.seturl(ConstUrl.get(link,ConstUrl.TYPE.Meiron));
		
		adapter.addField("product_ofPprice", R.id.lyrb_ofprice,"TYPE_EFFECTRA");
		adapter.addField("product_name", R.id.tv_name);
		adapter.addField("product_img_url", R.id.postImg,"Default");
		// In this tab the prices are filled from the capacity hook and the row click is set by the
		// sales hook below. Both must stay registered for a row to get both.
		adapter.addField(new FieldMap("product_capacity",R.id.tv_capity) {
			
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {
				Utils.dealOblevioPrice(itemV, JSONUtil.getString((JSONObject)jo, "oblevio_price"), JSONUtil.getString((JSONObject)jo, "product_price")+"元");
				// A capacity of 250 becomes "容量:250".
				return "容量:"+o;
			}
		});
		adapter.addField(new FieldMap("product_sales_num",R.id.tv_mouth) {
			
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {
				itemV.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getApplicationContext(),ShopProductHome.class);
						intent.putExtra("PRODUCT_ID",JSONUtil.getInt((JSONObject)jo, "product_id"));
						intent.putExtra(SHOP_ID,shop_id);
						startActivity(intent);
					}
				});
				return "月销:"+o;
			}
		});
		adapter.addField("product_effect", R.id.lyrb_effect,"TYPE_EFFECTRA");
		listView.setAdapter(adapter);
		
		
	}
}
