/*
 * Lets the user pick a card from a server list filtered by one of three tabs, then returns the
 * chosen card to the caller as intent extras and closes. A tab tap stores the tab's code in flag,
 * restyles the tab labels and underlines, and passes flag to the inherited list adapter before
 * reloading it. bindListItem sets up that adapter with the list URL, the shop id and flag, and
 * binds each row so that a tap sends back the row's JSON values. The search bar opens a search
 * screen instead, and its chosen card is passed back unchanged through the card fields and
 * closeAndsetResult.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.CheckEdit;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

/**
 * 选择卡项
 */
public class OpenCardSelectCard extends JsonListActivity implements
		android.view.View.OnClickListener {
	private LinearLayout ly_searchgb;
	private TextView tv_nameright;
	private TextView ed_rightdel;
	private TextView tv_del;
	private FrameLayout ly_search;
	private LinearLayout listContent;
	private CheckEdit ed_input;

	private LinearLayout ll_v_card;
	private TextView v_card_text;
	private View v_card_line;

	private LinearLayout ll_c_card;
	private TextView c_card_text;
	private View c_card_line;

	private LinearLayout layoutIdentityCard;//个性卡
	private TextView tvIdentityCard;
	private View vIdentityCard;

	/**
	 * Tab code sent as the flag parameter: 1 for ll_v_card, 0 for ll_c_card and 3 for the
	 * identity-card tab. It starts at 1, so the first request in bindListItem is for tab 1, and
	 * tapping that tab again does nothing until another tab has been picked.
	 */
	int flag = 1;

	/**
	 * The fields from card_name down to jo_jobj_str hold only the search screen's result, between
	 * onActivityResult and closeAndsetResult; the list-tap path does not use them.
	 */
	private String card_name;// 卡项名称
	private int card_type;// 卡类型
	private int card_type_id;// 卡项id
	private float card_price;// 卡项额度，次数
	private float card_cut;// 折扣
	private float card_cost;// 金额
	private float card_store_money;
	private String jo_jobj_str;

	private static final int SEARCH_CARD = 1;// 查询卡

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_card_selectcard);
		setTitle("选择卡项");
		initViews();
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
		v_card_line = (View) findViewById(R.id.v_card_line);

		ll_c_card = (LinearLayout) findViewById(R.id.ll_c_card);
		c_card_text = (TextView) findViewById(R.id.c_card_text);
		c_card_line = (View) findViewById(R.id.c_card_line);

		listContent = (LinearLayout) findViewById(R.id.listContent);

		//个性卡
		layoutIdentityCard = (LinearLayout) findViewById(R.id.ll_identity_card);
		tvIdentityCard = (TextView) findViewById(R.id.tv_identity_card);
		vIdentityCard = findViewById(R.id.view_identity_card);
		
		ll_v_card.setOnClickListener(this);
		ll_c_card.setOnClickListener(this);
		ly_searchgb.setOnClickListener(this);
		layoutIdentityCard.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_v_card:
			// Each tab branch runs only when its tab is not already selected, so a repeat tap
			// neither restyles nor reloads. The chosen tab gets pink text and a red underline, and
			// the other two go back to grey text and the plain line background.
			if (flag != 1) {
				v_card_text.setTextColor(Color.parseColor("#fc49ad"));
				c_card_text.setTextColor(Color.parseColor("#7C7C7C"));
				tvIdentityCard.setTextColor(Color.parseColor("#7C7C7C"));
				v_card_line.setBackgroundResource(R.color.tclrTipRed1);
				c_card_line.setBackgroundResource(R.color.linebg);
				vIdentityCard.setBackgroundResource(R.color.linebg);
				flag = 1;
				// flag is written into the adapter parameters before clear() and first(), so they
				// already hold the new tab's code when first() runs.
				adapter.addparam("flag", flag);
				adapter.clear();
				adapter.first();
			}

			break;
		case R.id.ll_c_card:
			if (flag != 0) {
				c_card_text.setTextColor(Color.parseColor("#fc49ad"));
				v_card_text.setTextColor(Color.parseColor("#7C7C7C"));
				tvIdentityCard.setTextColor(Color.parseColor("#7C7C7C"));
				v_card_line.setBackgroundResource(R.color.linebg);
				c_card_line.setBackgroundResource(R.color.tclrTipRed1);
				vIdentityCard.setBackgroundResource(R.color.linebg);
				flag = 0;
				adapter.addparam("flag", flag);
				adapter.clear();
				adapter.first();
			}

			break;
		case R.id.ly_searchgb:
			Intent searchCardIntent = new Intent(this, OpenCardSearchCard.class);
			startActivityForResult(searchCardIntent, SEARCH_CARD);
			break;
		case R.id.ll_identity_card://个性卡
			if (flag != 3) {
				tvIdentityCard.setTextColor(Color.parseColor("#fc49ad"));
				c_card_text.setTextColor(Color.parseColor("#7C7C7C"));
				v_card_text.setTextColor(Color.parseColor("#7C7C7C"));
				v_card_line.setBackgroundResource(R.color.linebg);
				c_card_line.setBackgroundResource(R.color.linebg);
				vIdentityCard.setBackgroundResource(R.color.tclrTipRed1);
				flag = 3;
				adapter.addparam("flag", flag);
				adapter.clear();
				adapter.first();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView xlistview) {
		super.bindListItem(adapter, xlistview);
		// Sets the endpoint, the current shop id, the starting flag of 1 and the row layout. Later
		// tab taps call addparam again with the new code.
		adapter.seturl(ConstUrl.get("/card/list", 6));
		adapter.addparam("shop_id", UserDataUtils.getInstance().getShop_id());
		adapter.addparam("flag", flag);
		adapter.setmResource(R.layout.open_card_select_item);

		// The card_name binding is used as a hook. It returns valObj unchanged, so the name is
		// shown as received, and it also attaches a click listener to the whole row view.
		adapter.addField(new FieldMap("card_name", R.id.card_name) {

			@Override
			public Object fix(View itemV, final Integer pos, Object valObj,
					final Object jo) {
				
				// 卡项名称
				final String card_name = JSONUtil.getString((JSONObject) jo,"card_name");
				final int card_type = JSONUtil.getInt((JSONObject) jo,"card_type");
				final int card_type_id = JSONUtil.getInt((JSONObject) jo,"card_type_id");
				final float card_store_money = JSONUtil.getFloat((JSONObject) jo,"card_store_money");
				final float card_price = JSONUtil.getFloat((JSONObject) jo,"card_price");
				final float card_cut = JSONUtil.getFloat((JSONObject) jo,"card_cut");
				final float card_cost = JSONUtil.getFloat((JSONObject) jo,"card_cost");
				// Both SMS values come from the same sms_price key, so count_card_value and
				// store_card_value always carry equal numbers.
				final float card_sms_count = JSONUtil.getFloat((JSONObject) jo,"sms_price");
				final float card_sms_store = JSONUtil.getFloat((JSONObject) jo, "sms_price");
				
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putExtra("card_name", card_name);
						intent.putExtra("card_type", card_type);
						intent.putExtra("card_type_id", card_type_id);
						intent.putExtra("card_price", card_price);
						intent.putExtra("card_cut", card_cut);
						intent.putExtra("card_cost", card_cost);
						intent.putExtra("card_store_money", card_store_money);
						
						
						//增加短信、储值提醒
						intent.putExtra("count_card_value", card_sms_count);
						intent.putExtra("store_card_value", card_sms_store);
						
						// The whole row also goes back as JSON text, so the caller can read keys
						// beyond the named extras.
						intent.putExtra("ITEM_JOBJ_STR", jo.toString());

						setResult(RESULT_OK, intent);
						finish();
					}
				});
				return valObj;
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as leaving the search screen without a pick, keeps this
		// screen open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SEARCH_CARD:
				card_name = data.getStringExtra("card_name");
				// Missing extras fall back to 0 or 0.0f, and missing strings to null.
				card_type = data.getIntExtra("card_type", 0);
				card_type_id = data.getIntExtra("card_type_id", 0);
				card_price = data.getFloatExtra("card_price", 0.00f);
				card_cost = data.getFloatExtra("card_cost", 0.00f);
				card_cut = data.getFloatExtra("card_cut", 0.00f);
				card_store_money = data.getFloatExtra("card_store_money", 0.00f);
				jo_jobj_str = data.getStringExtra("ITEM_JOBJ_STR");
				closeAndsetResult();
				break;
			}
		}
	}

	/**
	 * Returns only the fields filled by the last search result, without the count_card_value and
	 * store_card_value extras that a list tap adds.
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
		intent.putExtra("ITEM_JOBJ_STR", jo_jobj_str);

		setResult(RESULT_OK, intent);
		finish();
	}
}
