/*
 * Offers the same three-tab card picker but loads its rows itself. Each tab change clears the
 * list, posts one request with the tab's flag and refills the list on the UI thread. On tabs 0 and
 * 1 a locally built 个性卡 entry is put first, taking its sms_price from the first server row.
 * Tapping a row returns that bean's values as extras, with a Gson string in place of raw JSON, and
 * closes the screen. The search bar opens a search screen, and its result is handed back through
 * the card fields and closeAndsetResult.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.card.SelectCardAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.order.SelectCardBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.CheckEdit;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

/**
 * 选择卡项
 *
 */
public class OpenCardSelectCard2 extends BaseActivity implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout ly_searchgb;
	private TextView tv_nameright;
	private TextView ed_rightdel;
	private TextView tv_del;
	private FrameLayout ly_search;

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
	 * Starts at -1, which matches no tab, so the performClick at the end of initViews passes the
	 * flag != 1 check and loads tab 1. The tab codes are 1, 0 and 3, as in onClick.
	 */
	int flag = -1;
	private ListView lvCard;

	/**
	 * The fields from card_name down to jo_jobj_str are filled only from a search result, then
	 * read by closeAndsetResult.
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
	/**
	 * Backing list shared with mAdapter: getCardList clears and refills it, and onItemClick reads
	 * from it by list position.
	 */
	private List<SelectCardBean> selectCardList = new ArrayList<>();
	private SelectCardAdapter mAdapter;
	/**
	 * Whole response body of the last successful load, holding every row of that tab, not one row.
	 */
	private String jsonStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_card_selectcard);
		setTitle("选择卡项");
		initViews();
	}

	private void initViews() {
		lvCard = (ListView) findViewById(R.id.lv_select_card);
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

		//个性卡
		layoutIdentityCard = (LinearLayout) findViewById(R.id.ll_identity_card);
		tvIdentityCard = (TextView) findViewById(R.id.tv_identity_card);
		vIdentityCard = findViewById(R.id.view_identity_card);
		
		ll_v_card.setOnClickListener(this);
		ll_c_card.setOnClickListener(this);
		ly_searchgb.setOnClickListener(this);
		layoutIdentityCard.setOnClickListener(this);

		// The adapter has to exist before the performClick below, because getCardList calls
		// notifyDataSetChanged on it right away.
		mAdapter = new SelectCardAdapter(this, selectCardList);
		lvCard.setAdapter(mAdapter);
		lvCard.setOnItemClickListener(this);

		// 默认选中第一个标签并加载列表
		ll_v_card.performClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_v_card:
			// Each tab branch runs only when its tab is not already selected, so a repeat tap does
			// not send a second request. The chosen tab is highlighted pink and red and the other
			// two are greyed.
			if (flag != 1) {
				v_card_text.setTextColor(Color.parseColor("#fc49ad"));
				c_card_text.setTextColor(Color.parseColor("#7C7C7C"));
				tvIdentityCard.setTextColor(Color.parseColor("#7C7C7C"));
				v_card_line.setBackgroundResource(R.color.tclrTipRed1);
				c_card_line.setBackgroundResource(R.color.linebg);
				vIdentityCard.setBackgroundResource(R.color.linebg);
				flag = 1;
				getCardList();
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
				getCardList();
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
				getCardList();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes selectCardList directly because no header views are added to lvCard
		// here. On tabs 0 and 1, position 0 is the locally built 个性卡 bean.
		SelectCardBean bean = selectCardList.get(position);
		Intent intent = new Intent();
		intent.putExtra("card_name", bean.getCard_name());
		intent.putExtra("card_type", bean.getCard_type());
		intent.putExtra("card_type_id", bean.getCard_type_id());
		intent.putExtra("card_price", bean.getCard_price());
		intent.putExtra("card_cut", bean.getCard_cut());
		intent.putExtra("card_cost", bean.getCard_cost());
		intent.putExtra("card_store_money", bean.getCard_store_money());


		//增加短信、储值提醒
		intent.putExtra("count_card_value", bean.getSms_price());
		intent.putExtra("store_card_value", bean.getSms_price());

		// Gson serializes the bean's own fields, so the keys in this string follow SelectCardBean
		// as Gson maps it, not the server's raw row.
		intent.putExtra("ITEM_JOBJ_STR", new com.google.gson.Gson().toJson(bean));

		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code leaves this screen open so another card can still be picked.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SEARCH_CARD:
				card_name = data.getStringExtra("card_name");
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
	 * Returns only the values stored from the search result, without the count_card_value and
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

	private void getCardList() {
		// Clearing and refreshing before the request makes the previous tab's rows disappear while
		// the dialog request runs.
		selectCardList.clear();
		mAdapter.notifyDataSetChanged();
		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl.get("/card/list", 6));
		// Asks for page 1 with 100 rows; no further page is ever requested.
		dhNet.addParam("page", "1");
		dhNet.addParam("rows", "100");
		dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
		dhNet.addParam("flag", flag);
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInBackground(Response response) {
				super.doInBackground(response);
				if (response.isSuccess()) {
					jsonStr = response.content;
				}
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				// The list is refilled and the adapter refreshed here, on the UI thread.
				if (response.isSuccess()) {
					selectCardList.addAll(JsonModelUtils.parseNoHeaderJArray(response.content, SelectCardBean.class));
					// The server rows go in first, and the custom bean is built only afterwards,
					// so its builder still finds the first server row at index 0 before add(0,
					// ...) moves it to index 1. For example, tab 0 with rows A and B becomes
					// custom, A, B, with sms_price copied from A. Tab 3 gets no custom entry.
					if (flag == 0) {
						selectCardList.add(0, setTimeCusCardData());
					} else if (flag == 1) {
						selectCardList.add(0, setStoreCusCardData());
					}
				}
				// Runs on success and on failure alike, so a failed load shows the empty list left
				// by the clear at the start.
				mAdapter.notifyDataSetChanged();
			}
		});
	}


	/**
	 * Builds the tab 1 个性卡 entry with card_type 1. Only the name, the type and, when a server row
	 * exists, sms_price are set. With no server rows, sms_price keeps whatever SelectCardBean
	 * starts with.
	 */
	private SelectCardBean setStoreCusCardData() {
		SelectCardBean bean = new SelectCardBean();
		bean.setCard_type(1);
		bean.setCard_name("个性卡");
		if (selectCardList.size() > 0) {
			bean.setSms_price(selectCardList.get(0).getSms_price());
		}
		return bean;
	}


	/**
	 * Builds the tab 0 counterpart with card_type 0. It copies sms_price from index 0 under the
	 * same rule, so it must run after the server rows are added.
	 */
	private SelectCardBean setTimeCusCardData() {
		SelectCardBean bean = new SelectCardBean();
		bean.setCard_name("个性卡");
		bean.setCard_type(0);
		if (selectCardList.size() > 0) {
			bean.setSms_price(selectCardList.get(0).getSms_price());
		}
		return bean;
	}
}
