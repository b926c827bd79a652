/*
 * Lists the contents of one massage or product type and lets the user drill into subcategories.
 * The launch type picks the endpoint: 3 queries massage type info and 4 queries product type info,
 * both with the shop id. Rows whose own type is 0 are categories: they get a "【类】" suffix and open
 * another instance of this screen for their id with the same type, so nesting goes as deep as the
 * data.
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

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class OpenCardInContent extends JsonListActivity {
	private static final String MASSAGE_TYPE_ID = "massage_type_id";
	private static final String CARD_NAME = "card_name";
	private static final String CARD_TYPE = "card_type";
	private int massage_type_id;
	private String card_name;
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras default to 0 when absent, and a type of 0 matches neither endpoint branch.
		massage_type_id=getIntent().getIntExtra(MASSAGE_TYPE_ID, 0);
		card_name=getIntent().getStringExtra(CARD_NAME);
		type=getIntent().getIntExtra(CARD_TYPE, 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_card_incontent);
		setTitle(card_name);
	}
	/**
	 * flag is stored as the type that selects the endpoint in bindListItem.
	 */
	public static void startActivity(Context context,int massage_type_id,String card_name,int flag){
		Intent intent = new Intent(context, OpenCardInContent.class);
		intent.putExtra(MASSAGE_TYPE_ID, massage_type_id);
		intent.putExtra(CARD_NAME, card_name);
		intent.putExtra(CARD_TYPE, flag);
		context.startActivity(intent);
	}
	@Override
	protected void bindListItem(JsonAdapter adapter, XListView list) {
		super.bindListItem(adapter, list);
		if(type==3){
			//项目
			adapter.seturl(ConstUrl.get("/massage/type/info", ConstUrl.TYPE.SHOP_CLIENT));
			adapter.addparam("massage_type_id", massage_type_id);
		}else if(type==4){
			//产品项目 
			adapter.seturl(ConstUrl.get("/product/type/info", ConstUrl.TYPE.SHOP_CLIENT));
			// The same id extra is sent as product_type_id here.
			adapter.addparam("product_type_id", massage_type_id);
		}
		// shop_id is added for every type, including types that set no URL above.
		adapter.addparam("shop_id", UserDataUtils.getInstance().getShop_id());
		adapter.setmResource(R.layout.open_card_select_item);
		adapter.addField(new FieldMap("name", R.id.card_name) {
			@Override
			public Object fix(View itemV, final Integer position, Object o,final Object jo) {
				// Reads the row fields from the JSON item; the value returned is the shown name
				// plus the category suffix.
				final int id = JSONUtil.getInt((JSONObject) jo, "id");
				final String name = JSONUtil.getString((JSONObject) jo, "name");
				final int c_type = JSONUtil.getInt((JSONObject) jo, "type");
				final int p_id = JSONUtil.getInt((JSONObject) jo, "parent_id");
				// Only category rows act on click; other rows get a listener that does nothing.
				itemV.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// a category opens its own sub list
						if(c_type==0){
							OpenCardInContent.startActivity(OpenCardInContent.this.getActivity(), id,name,OpenCardInContent.this.type);
						}
					}
				});
				String typest="";
				if(c_type==0){
					typest="【类】";
				}
				return o+typest;
			}
		});
	}
}
