/*
 * Shows the items inside one card type as a two-tab list loaded from the shop client's /card/info
 * endpoint through the inherited JsonListActivity list. startActivity packs the card type id, full
 * name and card type into the intent, and onCreate reads them back and sets tflag, the tab
 * selector shared with the data builder. Each load returns all items of the card; the data builder
 * splits them by flag and hands the adapter only the ones for the selected tab, so a tab switch
 * clears the adapter and reloads. Rows whose flag is 3 or 4 open OpenCardInContent when tapped.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenCardOutContent extends JsonListActivity {
	private static  final String CARD_TYPE_ID = "card_type_id";
	private static  final String CARD_NAME = "card_name";
	private static  final String CARD_TYPE= "card_type";
	private TextView content_card_name;
	private LinearLayout ll_v_card;
	private TextView v_card_text;
	private View v_card_line;
	private LinearLayout ll_c_card;
	private TextView c_card_text;
	private View c_card_line;
	/**
	 * Selected tab: 1 lists items with flag 1 or 3, 0 lists the rest. The data builder reads it on
	 * every load; onCreate and the two tab listeners write it.
	 */
	int tflag=1;
	private int card_type_id;
	private String card_all_name;
	private LinearLayout listContent;
	private int card_type;
	private View ll_tab;
	
	
	/**
	 * Callers must pass the three values onCreate reads back; a missing int extra reads as 0, and
	 * a card_type of 0 hides the tabs.
	 */
	public static void startActivity(Context context,int card_type_id,String card_all_name,int card_type){
		Intent intent=new Intent(context,OpenCardOutContent.class);
		intent.putExtra(CARD_TYPE_ID, card_type_id);
		intent.putExtra(CARD_NAME, card_all_name);
		intent.putExtra(CARD_TYPE, card_type);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These are read before super.onCreate, so card_type_id and tflag already hold their
		// intent values if the superclass setup reaches bindListItem or the data builder.
		card_type_id= getIntent().getIntExtra(CARD_TYPE_ID, 0);
		card_all_name=getIntent().getStringExtra(CARD_NAME);
		card_type= getIntent().getIntExtra(CARD_TYPE, 0);
		if(card_type==0){
			tflag=0;
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_card_content);
		setTitle("卡项内容");
		initView();
		content_card_name.setText(card_all_name);
		// With the tabs hidden, tflag is set to 0 before loading, so the count items are listed.
		if(card_type==0){
			ll_tab.setVisibility(View.GONE);
		}
		
		ll_v_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only a real tab change acts: colours and underline swap, tflag flips, and clear
				// then first reload, so the builder filters the next response for the new tab.
				// Tapping the active tab does nothing.
				if(tflag!=1){
					v_card_text.setTextColor(Color.parseColor("#fc49ad"));
					c_card_text.setTextColor(Color.parseColor("#7C7C7C"));
					v_card_line.setBackgroundResource(R.color.tclrTipRed1);
					c_card_line.setBackgroundResource(R.color.linebg);
					tflag=1;
					adapter.clear();
					adapter.first();
				}
			}
		});
		ll_c_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Mirror of the first tab's listener with the colours and the tflag value
				// reversed.
				if(tflag!=0){
					c_card_text.setTextColor(Color.parseColor("#fc49ad"));
					v_card_text.setTextColor(Color.parseColor("#7C7C7C"));
					v_card_line.setBackgroundResource(R.color.linebg);
					c_card_line.setBackgroundResource(R.color.tclrTipRed1);
					tflag=0;
					adapter.clear();
					adapter.first();
				}
			}
		});
	}
	
	private void initView() {
		content_card_name = (TextView) findViewById(R.id.content_card_name);
		ll_v_card = (LinearLayout) findViewById(R.id.ll_v_card);
		v_card_text = (TextView) findViewById(R.id.v_card_text);
		v_card_line = findViewById(R.id.v_card_line);
		ll_c_card = (LinearLayout) findViewById(R.id.ll_c_card);
		c_card_text = (TextView) findViewById(R.id.c_card_text);
		c_card_line = findViewById(R.id.c_card_line);
		listContent =(LinearLayout) findViewById(R.id.listContent);
		ll_tab = findViewById(R.id.ll_tab);
		
	}
	
	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		
		adapter.addparam("shop_id", UserDataUtils.getInstance().getShop_id());
		adapter.addparam("card_type_id", card_type_id);
		
		adapter.setmResource(R.layout.open_card_outcontent_item);
		adapter.setDataBulider(new JsonAdapter.DataBulider() {
			@Override
			public JSONArray onDate(Response response) {
				// Stays null when the response is not successful, so that load gives the adapter
				// no rows.
				JSONArray  jsonlist=null;
				if(response.isSuccess()){
				try {
					String item_list = JSONUtil.getString(response.jSONObj(), "item_list");
					 jsonlist = new JSONArray(item_list);
					Gson gson =new Gson();
					List<Lcard> lcards_c=new ArrayList<Lcard>();
					List<Lcard> lcards_h=new ArrayList<Lcard>();
					// Gson maps each object's keys onto Lcard fields by name, and the later toJson
					// writes back only those six fields, so any other key in an item is absent
					// from the rows the adapter binds.
					List<Lcard> cardList = gson.fromJson(jsonlist.toString(), new TypeToken<List<Lcard>>() {}.getType());
					// split items by flag: 1 and 3 go to the first tab, the rest to the second
					for (Lcard lcard : cardList) {
						int flag = lcard.getFlag();
						if(flag==1||flag==3){
							lcards_h.add(lcard);
						}else{
							lcards_c.add(lcard);
						}
					}
					// Example: items with flags 1, 2, 3 and 4 give lcards_h = [1, 3] and lcards_c
					// = [2, 4]; tflag 1 shows the first pair and tflag 0 the second.
					switch (tflag) {
					case 0:
						jsonlist=new  JSONArray(gson.toJson(lcards_c));
						break;
					case 1:
						jsonlist=new  JSONArray(gson.toJson(lcards_h));
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
				return jsonlist;
			}
		});
		adapter.seturl(ConstUrl.get("/card/info", ConstUrl.TYPE.SHOP_CLIENT));
		adapter.addField(new FieldMap("item_name",R.id.card_name){
			@Override
			public Object fix(View itemV,Integer position,Object o,final Object jo) {
				
				// Besides the name, this fills the row's count and time views from the same JSON
				// object; the returned value is the text the name view shows.
				TextView tv_count = (TextView) itemV.findViewById(R.id.tv_count);
				TextView tv_time = (TextView) itemV.findViewById(R.id.tv_time);
				final int flag = JSONUtil.getInt((JSONObject) jo, "flag");
				final int item_id = JSONUtil.getInt((JSONObject) jo, "item_id");
				float item_num = JSONUtil.getFloat((JSONObject) jo, "item_num");
				float item_valid = JSONUtil.getFloat((JSONObject) jo, "item_valid");
				// card_type 1 reads item_num as a discount, any other type as a count; as a float,
				// 8 prints as "8.0", giving "次数:8.0".
				if(card_type==1){
				tv_count.setText("折扣:"+item_num+"折");
				}else{
					tv_count.setText("次数:"+item_num);
				}
				// -1 means no time limit; any other value is shown as months, so 6 becomes
				// "时限:6.0个月".
				tv_time.setText(item_valid==-1?"时限:不限时":"时限:"+item_valid+"个月");
				String type = "";
				switch (flag) {
				case 3:
				case 4:
					type = "【类】";
					break;
					
				default:
					break;
				}
				// o is the name without the suffix, so OpenCardInContent gets the plain item name;
				// rows with other flags get a listener that does nothing.
				itemV.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(flag==3||flag==4){
							OpenCardInContent.startActivity(getActivity(),item_id,o.toString(),flag);
						}
						
					}
				});
				return o+type;
			}
		});
	}
	/**
	 * Gson model for one entry of item_list; field names must match the JSON keys, since Gson maps
	 * by name and the builder re-serialises from this class.
	 */
	public class Lcard {
		private String item_name;
		private float item_num;
		private int item_id;
		private float item_valid;
		private int flag;
		private float item_price;
		public int getFlag() {
			return flag;
		}
		public void setFlag(int flag) {
			this.flag = flag;
		}
		public int getItem_id() {
			return item_id;
		}
		public void setItem_id(int item_id) {
			this.item_id = item_id;
		}
		public String getItem_name() {
			return item_name;
		}
		public void setItem_name(String item_name) {
			this.item_name = item_name;
		}
		public float getItem_num() {
			return item_num;
		}
		public void setItem_num(float item_num) {
			this.item_num = item_num;
		}
		public float getItem_valid() {
			return item_valid;
		}
		public void setItem_valid(float item_valid) {
			this.item_valid = item_valid;
		}
		public float getItem_price() {
			return item_price;
		}
		public void setItem_price(float item_price) {
			this.item_price = item_price;
		}
	}
}
