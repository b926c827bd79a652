/*
 * Lets the user pick a card item from a paged server list split into two tabs, or through a
 * separate search screen, and returns the chosen card to the caller as result extras before
 * closing. The tab state lives in flag. It is sent as a request parameter, and it also decides
 * whether a tab click needs a reload. List rows and the search screen both lead to the same result
 * keys, so the caller reads one shape either way. Only a pick from the list also adds the raw JSON
 * of the row.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.activity.others.OpenCardSearchCard;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.CheckEdit;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class OpenCardSelectCard extends JsonListActivity {
	private LinearLayout listContent;
	private LinearLayout ll_c_card;
	private TextView c_card_text;
	private LinearLayout ll_v_card;
	private TextView v_card_text;
	private CheckEdit ed_input;
	private FrameLayout ly_search;
	private View v_card_line;
	private View c_card_line;
	private TextView tv_nameright;
	private TextView ed_rightdel;
	private TextView tv_del;
	private LinearLayout ly_searchgb;
	/**
	 * Selected tab: 1 for the ll_v_card tab, 0 for the ll_c_card tab. It starts at 1, matching the
	 * parameter first sent in bindListItem.
	 */
	int flag = 1;
	/**
	 * Holding slots for a card returned by the search screen, filled in onActivityResult and read
	 * back by closeAndsetResult.
	 */
	private float card_cost;
	private float card_cut;
	private int card_type_id;
	private float card_store_money;
	private String card_name;
	private int card_type;
	private float card_price;
	/**
	 * Request code that lets onActivityResult tell the search screen's answer apart from other
	 * results.
	 */
	private static final int SEARCH_CARD = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_card_selectcard);
		setTitle("选择卡项");
		initViews();
		bindViews();
	}

	private void initViews() {
		ly_search = (FrameLayout) findViewById(R.id.ly_search);
		ed_input = (CheckEdit) findViewById(R.id.ed_input);
		tv_nameright = (TextView) findViewById(R.id.tv_nameright);
		ed_rightdel = (TextView) findViewById(R.id.ed_rightdel);
		tv_del = (TextView) findViewById(R.id.tv_del);
		ly_searchgb = (LinearLayout) findViewById(R.id.ly_searchgb);
		ll_v_card = (LinearLayout) findViewById(R.id.ll_v_card);
		v_card_text = (TextView) findViewById(R.id.v_card_text);
		v_card_line = findViewById(R.id.v_card_line);
		ll_c_card = (LinearLayout) findViewById(R.id.ll_c_card);
		c_card_text = (TextView) findViewById(R.id.c_card_text);
		c_card_line = findViewById(R.id.c_card_line);
		listContent = (LinearLayout) findViewById(R.id.listContent);

	}

	@SuppressLint("ResourceAsColor")
	private void bindViews() {
		ll_v_card.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				// Clicking the tab that is already selected does nothing, so the list is not
				// reloaded needlessly.
				if (flag != 1) {
					v_card_text.setTextColor(Color.parseColor("#fc49ad"));
					c_card_text.setTextColor(Color.parseColor("#7C7C7C"));
					v_card_line.setBackgroundResource(R.color.tclrTipRed1);
					c_card_line.setBackgroundResource(R.color.linebg);
					flag = 1;
					// The new flag goes into the adapter params before clearing, so the fresh
					// first-page request asks for this tab's cards instead of mixing rows from
					// both tabs.
					adapter.addparam("flag", flag);
					adapter.clear();
					adapter.first();
				}
			}
		});
		ll_c_card.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				// Mirror of the other tab: highlights ll_c_card, dims ll_v_card and reloads with
				// flag 0.
				if (flag != 0) {
					c_card_text.setTextColor(Color.parseColor("#fc49ad"));
					v_card_text.setTextColor(Color.parseColor("#7C7C7C"));
					v_card_line.setBackgroundResource(R.color.linebg);
					c_card_line.setBackgroundResource(R.color.tclrTipRed1);
					flag = 0;
					adapter.addparam("flag", flag);
					adapter.clear();
					adapter.first();
				}
			}
		});

		ly_searchgb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OpenCardSelectCard.this,
						OpenCardSearchCard.class);
				startActivityForResult(intent, SEARCH_CARD);
			}
		});
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		// The list request carries the signed-in user's shop id and the current tab flag. These
		// params stay on the adapter, so a tab click only has to overwrite flag.
		adapter.seturl(ConstUrl.get("/card/list", ConstUrl.TYPE.SHOP_CLIENT));
		adapter.addparam("shop_id", UserDataUtils.getInstance().getShop_id());
		adapter.addparam("flag", flag);
		adapter.setmResource(R.layout.open_card_select_item);
		adapter.addField(new FieldMap("card_name", R.id.card_name) {
			@Override
			public Object fix(View itemV, final Integer position, Object o,
					final Object jo) {
			// The card_name field serves as a hook to read every card value from the row's JSON.
			// The values are final locals, so each row's click listener keeps its own card rather
			// than the last one bound.
			final	String card_name = JSONUtil.getString((JSONObject) jo,
						"card_name");
			final int card_type = JSONUtil.getInt((JSONObject) jo, "card_type");
			final int card_type_id = JSONUtil.getInt((JSONObject) jo,
						"card_type_id");
			final float card_store_money = JSONUtil.getFloat((JSONObject) jo,
						"card_store_money");
			final float card_price = JSONUtil.getFloat((JSONObject) jo,
					"card_price");
			final float card_cut = JSONUtil.getFloat((JSONObject) jo, "card_cut");
			final float card_cost = JSONUtil.getFloat((JSONObject) jo, "card_cost");
			itemV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("card_name", card_name);
					intent.putExtra("card_type", card_type);
					intent.putExtra("card_type_id", card_type_id);
					intent.putExtra("card_price", card_price);
					intent.putExtra("card_cut", card_cut);
					intent.putExtra("card_cost", card_cost);
					intent.putExtra("card_store_money", card_store_money);
					// Only a pick from the list adds the whole row as a JSON string; the search
					// path in closeAndsetResult sends the same keys without it.
					intent.putExtra("ITEM_JOBJ_STR",jo.toString());
					setResult(RESULT_OK, intent);
					finish();
				}
			});
				// Returns the value unchanged, so the card_name text shows exactly what the server
				// sent.
				return o;
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other outcome, such as backing out of the search screen, leaves this screen open.
		if (resultCode == RESULT_OK) {
			if (requestCode == SEARCH_CARD) {
				 card_name = data.getStringExtra("card_name");
				// Missing numbers fall back to 0, so a search result lacking a key still yields a
				// complete result intent.
				card_type = data.getIntExtra("card_type", 0);
				card_type_id = data.getIntExtra("card_type_id", 0);
				card_price = data.getFloatExtra("card_price", 0f);
				card_cost = data.getFloatExtra("card_cost", 0f);
				card_cut = data.getFloatExtra("card_cut", 0f);
				card_store_money = data.getFloatExtra("card_store_money", 0f);
				closeAndsetResult();
			}
		}
	}

	/**
	 * Forwards the stored search result to this screen's caller under the same keys as a list
	 * pick, then closes, so the search choice reaches the caller in one step.
	 */
	private void closeAndsetResult() {
		Intent intent = new Intent();
		intent.putExtra("card_name", card_name);
		intent.putExtra("card_type", card_type);
		intent.putExtra("card_type_id", card_type_id);
		intent.putExtra("card_price", card_price);
		intent.putExtra("card_cut", card_cut);
		intent.putExtra("card_cost", card_cost);
		intent.putExtra("card_store_money", card_store_money);
		setResult(RESULT_OK, intent);
		finish();
	}
}
