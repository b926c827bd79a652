/*
 * Lets the user search the shop's cards by keyword and hands the chosen card back to the calling
 * activity through setResult. Typing drives the inherited adapter against the card search endpoint
 * and swaps between the result list and a history panel. Each pick from the results is saved to a
 * per-shop, per-staff history in SharedPreferences, capped at ten entries, which HistAdapter shows
 * newest first. Picking a history entry refetches the card's current details before returning
 * them, and drops the entry if the server answers with any code but 200.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.CheckEdit;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class OpenCardSearchCard extends JsonListActivity {//开卡搜索卡
	private LinearLayout listContent;
	private FrameLayout ly_search;
	private CheckEdit ed_input;
	private TextView tv_nameright, ed_rightdel, tv_del;
	private ListView lv_history;
	private View ll_history, histoty_h, history_f;
	/**
	 * editor and sp_history point at the same preferences file. Every change to hist_list is
	 * written back as JSON under sp_id and committed at once.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences sp_history;
	private Gson gson;
	/**
	 * In-memory history, oldest first. It is the single source for both HistAdapter and what gets
	 * saved.
	 */
	private List<Mcard> hist_list;
	private String sp_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_card_selectsearch);
		setTitle("搜索");
		initView();
		initData();
		bindView();
	}
	private void initView() {
		ly_search = (FrameLayout) findViewById(R.id.ly_search);
		ed_input = (CheckEdit) findViewById(R.id.ed_input);
		tv_nameright = (TextView) findViewById(R.id.tv_nameright);
		ed_rightdel = (TextView) findViewById(R.id.ed_rightdel);
		tv_del = (TextView) findViewById(R.id.tv_del);
		listContent = (LinearLayout)findViewById(R.id.listContent);
		lv_history = (ListView) findViewById(R.id.lv_history);
		ll_history = findViewById(R.id.ll_history);
		histoty_h = findViewById(R.id.history_h);
		history_f = findViewById(R.id.history_f);
	}

	private void initData() {
		gson = new Gson();
		sp_history = getSharedPreferences("OpenCardSearchHistory", MODE_PRIVATE);
		editor = sp_history.edit();//构造编辑器
		int shop_id = UserDataUtils.getInstance().getShop_id();
        int staff_id =UserDataUtils.getInstance().getstaff_id() ;
        // The key keeps histories apart per shop and staff member; for example, shop 12 and staff
        // 7 give 12histsp7.
        sp_id= shop_id+"histsp"+staff_id;
		String hist = sp_history.getString(sp_id, "");
		// Gson yields null when nothing has been stored under the key, so an empty list is
		// substituted. The list must be non-null before bindView reads its size.
		hist_list = gson.fromJson(hist,  new TypeToken<List<Mcard>>() {}.getType());
		if (hist_list == null) {
			hist_list = new ArrayList<Mcard>();
		} 
	}
	private void bindView() {
		// Results stay hidden until the user types. The history panel shows by default unless it
		// is empty.
		listContent.setVisibility(View.GONE);
		final HistAdapter hadapter = new HistAdapter();
		lv_history.setAdapter(hadapter);
		//没有历史记录时隐藏布局
		if(hist_list.size()==0){
			ll_history.setVisibility(View.GONE);
		}
		//清空历史记录
		history_f.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving the cleared list writes an empty JSON array rather than removing the key,
				// and initData later reads that back as an empty list.
				hist_list.clear();
				String s = gson.toJson(hist_list);
				editor.putString(sp_id, s);
				editor.commit();
				hadapter.notifyDataSetChanged();
				ll_history.setVisibility(View.GONE);
		}
			});
		//取消
		tv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//输入框一键删除
		ed_rightdel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged, which switches the screen back to the
				// history panel.
				ed_input.setText("");
			}
		});
		ed_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every text change clears the current results and reloads from the first page via
				// first(). This happens even when the text is now empty and the list is hidden.
				adapter.clear();
				if (s.toString().equals("")) {
					ed_rightdel.setVisibility(View.GONE);
					listContent.setVisibility(View.GONE);
					ll_history.setVisibility(View.VISIBLE);
				} else {
					ed_rightdel.setVisibility(View.VISIBLE);
					listContent.setVisibility(View.VISIBLE);
					ll_history.setVisibility(View.GONE);
					adapter.clear();
					// The keyword param is set before first(), so the reload searches the new
					// text.
					adapter.addparam("key_word",s.toString());
				}
				first();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	@Override
	public void callBack(Response response) {
		super.callBack(response);
		// isNull(0) is true when the array has no element at index 0, so an empty result hides the
		// list.
		boolean b = response.jSONArray().isNull(0);
		if (b) {
			listContent.setVisibility(View.GONE);
		}
	}
	@Override
	protected void bindListItem(final JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		adapter.addparam("shop_id", UserDataUtils.getInstance().getShop_id());
		adapter.seturl(ConstUrl.get("/card/search", 6));
		adapter.setmResource(R.layout.open_card_select_item);
		adapter.addField(new FieldMap("card_name", R.id.card_name) {
			@Override
			public Object fix(final View itemV, final Integer position, Object o, final Object jo) {
				final String card_name_a = JSONUtil.getString((JSONObject) jo, "card_name");
				final int card_type = JSONUtil.getInt((JSONObject) jo, "card_type");
				final int card_type_id = JSONUtil.getInt((JSONObject) jo, "card_type_id");
				final float card_price = JSONUtil.getFloat((JSONObject) jo, "card_price");
				final float card_cut = JSONUtil.getFloat((JSONObject) jo,"card_cut");
				final float card_cost = JSONUtil.getFloat((JSONObject) jo,"card_cost");
				final float card_store_money = JSONUtil.getFloat((JSONObject) jo,"card_store_money");
				itemV.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 历史记录最多保留10条
					if (hist_list.size() >= 10) {
						hist_list.remove(0);
					}
					// Only name, type and id are kept in history; the price fields are fetched
					// fresh when a history entry is used.
					Mcard mcard = new Mcard();
					mcard.setCard_name(card_name_a);
					mcard.setCard_type(card_type);
					mcard.setCard_type_id(card_type_id);
					hist_list.add(mcard);
					String s = gson.toJson(hist_list);
					editor.putString(sp_id, s);
					editor.commit();
					Intent intent = new Intent();
					intent.putExtra("card_name", card_name_a);
					intent.putExtra("card_type", card_type);
					intent.putExtra("card_type_id", card_type_id);
					intent.putExtra("card_price", card_price);
					intent.putExtra("card_store_money", card_store_money);
					intent.putExtra("card_cut",card_cut);
					intent.putExtra("card_cost",card_cost);
					// Besides the single fields, the whole search item JSON goes back under
					// ITEM_JOBJ_STR. The history path does not return this extra.
					intent.putExtra("ITEM_JOBJ_STR",jo.toString());
					setResult(RESULT_OK, intent);
					finish();
				   }
				});
				// Type 0 is labelled as a count card and type 1 as stored-value; other types show
				// the bare name.
				if (card_type == 0) {
					o = o + "(次卡)";
				} else if (card_type == 1) {
					o = o + "(储值卡)";
				}
				return o;
			}
		});
	}
	class HistAdapter extends BaseAdapter {
		@Override
		public int getCount() { 
			return hist_list.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View v_item = getLayoutInflater().inflate(R.layout.open_card_select_item, null);
			TextView v_card_name = (TextView)v_item.findViewById(R.id.card_name);
			final  int size = hist_list.size();
			// 倒序显示，最近的记录在最上面
			final Mcard mcard = hist_list.get(size - position - 1);
			String name = mcard.getCard_name();
			final int card_type_id = mcard.getCard_type_id();
			final int card_type = mcard.getCard_type(); 
			if (card_type == 0) {
				name += "(次卡)";
			} else if (card_type == 1) {
				name += "(储值卡)";
			}
			v_card_name.setText(name);
			v_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// post请求
					                  DhNet dhNet = new DhNet();
									dhNet.addParam("shop_id",UserDataUtils.getInstance().getShop_id());
									dhNet.addParam("card_type_id", card_type_id);
									dhNet.setUrl(ConstUrl.get("/card/message", 6));
									// The request runs behind a progress dialog, and the card is
									// returned only after the server answers with 200.
									dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
										@Override
										public void doInUI(Response response,Integer transfer) {
											super.doInUI(response, transfer);
											JSONObject jo = response.jSONObj();
										    jo.toString();
									// On 200 the extras come from the server response, not from
									// the stored Mcard, so price and discount values are current.
									if (response.getCode() == 200) {
										String card_name = JSONUtil.getString(jo, "card_name");
									    int card_type = JSONUtil.getInt(jo, "card_type");
									    int card_type_id = JSONUtil.getInt(jo,"card_type_id");
									    float card_price = JSONUtil.getFloat(jo, "card_price");
									    float card_cut = JSONUtil.getFloat(jo, "card_cut");
									    float card_cost = JSONUtil.getFloat(jo, "card_cost");
									    float card_store_money = JSONUtil.getFloat(jo,"card_store_money");
									    
										Intent intent = new Intent();
										intent.putExtra("card_name", card_name);
										intent.putExtra("card_type", card_type);
										intent.putExtra("card_type_id", card_type_id);
										intent.putExtra("card_price", card_price);
										intent.putExtra("card_store_money", card_store_money);
										intent.putExtra("card_cut",card_cut);
										intent.putExtra("card_cost",card_cost);
										OpenCardSearchCard.this.setResult(RESULT_OK, intent);
										OpenCardSearchCard.this.finish();
									} else {
										  BaseActivity.toast(response.getMsg());
										  // Any other code removes this exact entry. Mcard keeps
										  // Object equality, so only the tapped instance goes,
										  // even when the same card appears twice. The shortened
										  // list is then saved, and both the history view and the
										  // search list are refreshed.
										  hist_list.remove(mcard);
										  HistAdapter.this.notifyDataSetChanged();
										  String s = gson.toJson(hist_list);
										  editor.putString(sp_id, s);
										  editor.commit();
										  OpenCardSearchCard.this.first();
									}
								}
							});
				}
			});
			return v_item;
		}
	}
	/**
	 * Gson model for one history entry, serialised into the preferences string. Its field names
	 * become the JSON keys, so renaming one would lose the matching values in history already
	 * stored.
	 */
	public class Mcard {// 历史记录对象
		private String card_name;
		private int card_type;
		private int card_type_id;
		private float card_price;
		private float card_cut;
		private float card_cost;
		private float card_store_money;
		public void setCard_name(String card_name) {
			this.card_name = card_name;
		}
		public void setCard_type(int card_type) {
			this.card_type = card_type;
		}
		public String getCard_name() {
			return card_name;
		}
		public int getCard_type() {
			return card_type;
		}
		public int getCard_type_id() {
			return card_type_id;
		}
		public void setCard_type_id(int card_type_id) {
			this.card_type_id = card_type_id; 
		}
		public float getCard_price() {
			return card_price;
		}
		public void setCard_price(float card_price) {
			this.card_price = card_price;
		}
		public float getCard_cut() {
			return card_cut;
		}
		public void setCard_cut(float card_cut) {
			this.card_cut = card_cut;
		}
		public float getCard_cost() {
			return card_cost;
		}
		public void setCard_cost(float card_cost) {
			this.card_cost = card_cost;
		}
		public float getCard_store_money() {
			return card_store_money;
		}
		public void setCard_store_money(float card_store_money) {
			this.card_store_money = card_store_money;
		}

	}
}
