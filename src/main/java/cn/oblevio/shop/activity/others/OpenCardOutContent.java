/*
 * Shows the items of one card type, loaded from the card info endpoint for the current shop, and
 * splits them locally between a stored-value tab and a count tab. startActivity packs the card id,
 * name and type into the intent, and onCreate reads them back and picks the starting tab. The tab
 * listeners change tflag and reload the adapter. Each loaded page passes through the data builder
 * in bindListItem, which keeps only the items for the tab held in tflag. The field mapper fills
 * each row and opens OpenCardInContent for rows whose flag is 3 or 4.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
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
	/*
	 * 外层卡项目点击进去页面
	 */
	private TextView content_card_name, v_card_text, c_card_text;
	private LinearLayout ll_v_card, ll_c_card, listContent;
	private View v_card_line, c_card_line, ll_tab;
	int tflag = VTEG;// 当前选中的tab
	private static final int CTYPE = 0;// 卡类型为次卡
	private static final int VTYPE = 1;// 卡类型为储值卡
	/**
	 * Item flags whose rows open a nested item page when tapped; flag 3 also counts as
	 * stored-value in the tab split.
	 */
	private static final int ELTYPE = 3;
	private static final int EMTYPE = 4;
	private static final int VTEG = 1;// tab为储值卡
	private static final int CTEG = 0;// tab为次卡卡
	private String card_all_name;
	private int card_type_id, card_type;// card_type 次卡还是储值卡
	/**
	 * Intent extra keys shared by startActivity and onCreate, so both sides must use the same
	 * names.
	 */
	private final static String CARD_TYPE_ID = "card_type_id";
	private final static String CARD_NAME = "card_name";
	private final static String CARD_TYPE = "card_type";

	public static void startActivity(Context co, int card_type_id, String card_name, int card_type) {
		final Intent intent = new Intent(co, OpenCardOutContent.class);
		intent.putExtra(CARD_TYPE_ID, card_type_id);
		intent.putExtra(CARD_NAME, card_name);
		intent.putExtra(CARD_TYPE, card_type);
		co.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Missing extras fall back to 0, so a launch without card_type behaves as a count card: it
		// lands on the count tab and hides the tab bar.
		card_type_id = getIntent().getIntExtra(CARD_TYPE_ID, 0);
		card_all_name = getIntent().getStringExtra(CARD_NAME);
		card_type = getIntent().getIntExtra(CARD_TYPE, 0);
		if (card_type == 0) {
			tflag = CTEG;
		}
		// tflag is settled before super.onCreate, so the chosen tab is already in place when the
		// base activity runs its setup.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_card_content);
		setTitle("卡项内容");
		// 初始化页面
		initView();
		content_card_name.setText(card_all_name);
		// For count cards (card_type 0) the tab bar is hidden and tflag is set to the count tab before loading.
		if (card_type == 0) {
			ll_tab.setVisibility(View.GONE);
		}
		// 选项卡卡项选择
		ll_v_card.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// VTYPE and VTEG share the value 1, so this tests for the stored-value tab, and a
				// tap on the already active tab does nothing. Clearing and calling first() reloads
				// from the first page, and the data builder then filters by the new tflag.
				if (tflag != VTYPE) {
					v_card_text.setTextColor(Color.parseColor("#fc49ad"));
					c_card_text.setTextColor(Color.parseColor("#7C7C7C"));
					v_card_line.setBackgroundResource(R.color.tclrTipRed1);
					c_card_line.setBackgroundResource(R.color.linebg);
					tflag = VTYPE;
					adapter.clear();
					adapter.first();
				}
			}
		});
		ll_c_card.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Mirror of the stored-value listener: CTYPE equals CTEG (0), so on the reload
				// tflag selects the count items.
				if (tflag != CTYPE) {
					c_card_text.setTextColor(Color.parseColor("#fc49ad"));
					v_card_text.setTextColor(Color.parseColor("#7C7C7C"));
					v_card_line.setBackgroundResource(R.color.linebg);
					c_card_line.setBackgroundResource(R.color.tclrTipRed1);
					tflag = CTYPE;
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
		listContent = (LinearLayout) findViewById(R.id.listContent);
		ll_tab = findViewById(R.id.ll_tab);
	}

	@Override
	protected void bindListItem(final JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		adapter.addparam("shop_id", UserDataUtils.getInstance().getShop_id());
		adapter.addparam("card_type_id", card_type_id);
		adapter.setmResource(R.layout.open_card_outcontent_item);
		adapter.setDataBulider(new JsonAdapter.DataBulider() {
			@Override
			public JSONArray onDate(Response response) {
				// Stays null when the response is not successful or item_list fails to parse, and
				// that null is what the adapter receives.
				JSONArray jsonlist = null;
				if (response.isSuccess()) {
					try {
						String str = JSONUtil.getString(response.jSONObj(), "item_list");
						jsonlist = new JSONArray(str);
						// 将取到的jsonlist 本地分割为两个list， list_c 为次卡list_v 为储值卡
						Gson gson = new Gson();
						List<Lcard> list_c = new ArrayList<Lcard>();
						List<Lcard> list_v = new ArrayList<Lcard>();
						List<Lcard> list = gson.fromJson(jsonlist.toString(), new TypeToken<List<Lcard>>() {
						}.getType());
						// Flags 1 and 3 go to the stored-value list and every other flag goes to
						// the count list. For example, with flags 0, 1, 3 and 4 the count tab
						// shows 0 and 4 and the stored-value tab shows 1 and 3.
						for (Lcard cont : list) {
							int type = cont.getFlag();
							if (type != 1 && type != 3) {
								list_c.add(cont);
							} else {
								list_v.add(cont);
							}
						}
						// Re-serialising the chosen sublist through Gson hands the adapter a
						// JSONArray holding only the active tab's items.
						switch (tflag) {
						case CTEG:// tab 为次卡
							jsonlist = new JSONArray(gson.toJson(list_c));
							break;
						case VTEG:// tab 为储值卡
							jsonlist = new JSONArray(gson.toJson(list_v));
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return jsonlist;
			}
		});
		adapter.seturl(ConstUrl.get("/card/info", 6));
		adapter.addField(new FieldMap("item_name", R.id.card_name) {
			@Override
			public Object fix(final View itemV, final Integer position, final Object o, final Object jo) {
				TextView tv_count = (TextView) itemV.findViewById(R.id.tv_count);
				TextView tv_time = (TextView) itemV.findViewById(R.id.tv_time);
				final int flag = JSONUtil.getInt((JSONObject) jo, "flag");
				final int item_id = JSONUtil.getInt((JSONObject) jo, "item_id");
				float item_num = JSONUtil.getFloat((JSONObject) jo, "item_num");
				float item_valid = JSONUtil.getFloat((JSONObject) jo, "item_valid");
				// The label depends on the card's own type from the intent, not on the active tab.
				// A count card shows item_num as a count; any other type shows it as a discount.
				// Floats print with a decimal, so item_num 8 gives 折扣:8.0折.
				if (card_type == CTYPE) {
					tv_count.setText("次数:" + item_num);
				} else {
					tv_count.setText("折扣:" + item_num + "折");
				}
				// item_valid -1 means no time limit; any other value prints in months, so 6 gives
				// 时限:6.0个月.
				tv_time.setText(item_valid == -1 ? "时限:不限时" : "时限:" + item_valid + "个月");
				String type = "";
				// Flags 3 and 4 get the same 【类】 suffix on the displayed name; other flags show
				// the name unchanged.
				switch (flag) {
				case 3:
					type = "【类】";
					break;
				case 4:
					type = "【类】";
					break;
				}
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Only flag 3 or 4 rows open OpenCardInContent. o is the raw item_name, so
						// the suffix is not passed on.
						if (flag == ELTYPE || flag == EMTYPE) {
							OpenCardInContent.startActivity(getActivity(), item_id, o.toString(), flag);
						}
						
					}
				});
				

				return o + type;
			}
		});
	}
	/**
	 * Gson model for one entry of item_list. Its field names must match the JSON keys, and only
	 * flag is read here, to split items between the tabs.
	 */
	public class Lcard {
		private int flag;
		private int item_id;
		private String item_name;
		private float item_num;
		private float item_valid;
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
