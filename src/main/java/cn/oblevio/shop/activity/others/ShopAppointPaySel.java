/*
 * Lets the user pick how to pay for an appointment and returns the choice to the caller as a
 * result Intent. Online and offline rows in a footer use the MSG_PRICE extra. Each card in the
 * ARRAY extra, a JSON array string, becomes a list row showing either a discounted price or a
 * remaining count. Every choice funnels into dealResult, which packs the pay type, ids, card name,
 * price and discount under the class's key constants, sets PAY_RESULT_CODE and finishes.
 * INT_FROM_WHO decides whether the header is shown.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.adapter.BeanAdapter;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopAppointPaySel extends BaseActivity {

	/**
	 * Values for INT_FROM_WHO; of these, only CARD_APPOINT changes this screen, by leaving out the
	 * header.
	 */
	public  static final int MSG_APPOINT = 1;
	public static final int CARD_APPOINT = 2;
	public static final int PRODUCT_APPOINT = 3;

	/**
	 * Service price from MSG_PRICE (default 1.0). It is the online/offline price and the base for
	 * each card_type 1 row's discounted price.
	 */
	private float msgPric;
	private String msg_name;

	/**
	 * PAY_RESULT_CODE is the result code that dealResult sets; PAY_ONLINE through PAY_CARD_COUNT
	 * are the values it places under PAY_TYPE.
	 */
	public static final int PAY_REQUEST_CODE = 200;
	public static final int PAY_RESULT_CODE = 100;
	public static final int PAY_ONLINE = 102;
	public static final int PAY_OFFLINE = 103;
	public static final int PAY_CARD_MONEY = 104;
	public static final int PAY_CARD_COUNT = 105;

	public static final String ARRAY = "ARRAY";
	public static final String PAY_CRAD_NAME_STR = "PAY_CRAD_NAME_STR";
	public static final String PAY_TYPE = "PAY_TYPE";
	public static final String INT_FROM_WHO = "INT_FROM_WHO";
	public static final String INT_PAY_ID = "INT_PAY_ID";
	public static final String INT_CARD_ID = "INT_CARD_ID";
	public static final String CARD_PRICE_FL = "CARD_PRICE_FL";
	public static final String CARD_DISCOUNT_FL = "CARD_DISCOUNT_FL";
	public static final String MSG_NAME = "MSG_NAME";
	public static final String MSG_PRICE = "MSG_PRICE";

	private View ly_online;
	private View ly_offline;

	private TextView tv_onlineprice;
	private TextView tv_offlineprice;

	private XListView listView;

	private TextView tv_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Read before super.onCreate; its only use is deciding whether the header is added.
		int type_from = getIntent().getIntExtra(INT_FROM_WHO, MSG_APPOINT);

		super.onCreate(savedInstanceState);

		// The list itself is the content view, so the header and footer carry the rest of the
		// screen.
		listView = (XListView) getLayoutInflater().inflate(R.layout.xlistview, null);
		setContentView(listView);
		setTitle("选择支付方式");

		try {
			msg_name = getIntent().getStringExtra(MSG_NAME);

			// the card-payment header is shown for every caller except card appointments
			if (type_from != CARD_APPOINT) {

				View shop_appoint_pay_top = getLayoutInflater().inflate(R.layout.shop_appoint_pay_top, null);

				tv_name = (TextView) shop_appoint_pay_top.findViewById(R.id.tv_name);

				listView.addHeaderView(shop_appoint_pay_top);
			}

			View shop_appoint_pay_bottom = getLayoutInflater().inflate(R.layout.shop_appoint_pay_bottom, null);

			tv_onlineprice = (TextView) shop_appoint_pay_bottom.findViewById(R.id.tv_onlineprice);
			tv_offlineprice = (TextView) shop_appoint_pay_bottom.findViewById(R.id.tv_offlineprice);
			String str_price = "原价：";
			// Both labels show the same extra; msgPric keeps the value for the click handlers and
			// dealResult.
			tv_onlineprice.setText(str_price + (msgPric = getIntent().getFloatExtra(MSG_PRICE, 1.0f)) + "元");
			tv_offlineprice.setText(str_price + (msgPric = getIntent().getFloatExtra(MSG_PRICE, 1.0f)) + "元");
			ly_online = shop_appoint_pay_bottom.findViewById(R.id.ly_online);
			ly_online.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Online and offline choices pass zero ids, a zero discount and a null card
					// name.
					dealResult(PAY_ONLINE, 0, 0, msgPric, 0, null);
				}
			});

			ly_offline = shop_appoint_pay_bottom.findViewById(R.id.ly_offline);
			ly_offline.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dealResult(PAY_OFFLINE, 0, 0, msgPric, 0, null);
				}
			});
			listView.addFooterView(shop_appoint_pay_bottom);

			BeanAdapter<JSONObject> adapter = new BeanAdapter<JSONObject>(getBaseActivity()) {
				@Override
				public void bindView(View itemV, int position, JSONObject jo) {
					bindMyList(itemV, position, jo);
				}
			};
			adapter.setmResource(R.layout.shop_appoint_pay_litem);

			List<JSONObject> listd = new ArrayList<JSONObject>();

			String arraystr = getIntent().getStringExtra(ARRAY);

			// An absent or empty ARRAY leaves the card list empty. Malformed JSON throws a
			// JSONException that the catch below only logs, which skips the rest of setup,
			// including setAdapter.
			if (!TextUtils.isEmpty(arraystr)) {
				JSONArray array = new JSONArray(arraystr);

				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
					listd.add(jo);
				}
			}

			// The header count covers every parsed entry, including any whose card_type matches
			// neither branch of bindMyList.
			listView.setAdapter(adapter);
			adapter.addAll(listd);
			if (tv_name != null) {
				tv_name.setText("耗卡支付（" + listd.size() + "）");
			}
			// Load-more is turned off, and the listener just stops any refresh or load-more that
			// starts.
			listView.setPullLoadEnable(false, "");
			listView.setXListViewListener(new XListView.IXListViewListener() {
				@Override
				public void onRefresh() {
					listView.stopRefresh();
				}

				@Override
				public void onLoadMore() {
					listView.stopLoadMore();
				}
			});
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * MSG_PRICE always carries the service price. CARD_PRICE_FL carries the price argument:
	 * msgPric for online and offline, or the card's card_price for cards.
	 */
	private void dealResult(int type, int id, int card_id, float price, float zk, String card_name) {
		Intent data = new Intent();
		data.putExtra(PAY_TYPE, type);
		data.putExtra(MSG_PRICE, msgPric);
		data.putExtra(INT_PAY_ID, id);
		data.putExtra(INT_CARD_ID, card_id);
		data.putExtra(PAY_CRAD_NAME_STR, card_name);
		data.putExtra(CARD_PRICE_FL, price);
		data.putExtra(CARD_DISCOUNT_FL, zk);
		setResult(PAY_RESULT_CODE, data);
		finish();
	}

	private void bindMyList(View itemV, int position, final JSONObject jo) {
		ViewUtil.bindView(itemV.findViewById(R.id.tv_name), JSONUtil.getString(jo, "card_name"));
		// Rows with card_type 1 show card_money and card_off with a discounted price, and rows
		// with 0 show the num count. Rows with any other value get a name and image but no content
		// and no click handler.
		final int card_type = JSONUtil.getInt(jo, "card_type");
		ViewUtil.bindView(itemV.findViewById(R.id.postImg), JSONUtil.getString(jo, "card_img"), "Default");

		if (card_type == 1) {
			View view1 = itemV.findViewById(R.id.tv_content);
			String s = String.valueOf(JSONUtil.getFloat(jo, "card_money"));
			float card_off = JSONUtil.getFloat(jo, "card_off");
			ViewUtil.bindView(view1, "余额：" + s + "元 （享" + card_off + "折）");
			View view2 = itemV.findViewById(R.id.tv_contentbt);
			// card_off is on a ten-point scale: card_off 8.5 with msgPric 200 gives 8.5 / 10 * 200
			// = 170 before Utils.dealPrice is applied.
			ViewUtil.bindView(view2, "折后价：" + Utils.dealPrice(card_off / 10.0f * msgPric) + "元");

			itemV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The type is read again from the row's JSON at click time, so the result's
					// PAY_TYPE follows card_type as stored in jo.
					final int card_type = JSONUtil.getInt(jo, "card_type");
					int key_id = JSONUtil.getInt(jo, "key_id");
					int card_id = JSONUtil.getInt(jo, "card_id");
					float card_price = JSONUtil.getFloat(jo, "card_price");
					// This branch sends card_off as the discount.
					float card_zk = JSONUtil.getFloat(jo, "card_off");
					String card_name = JSONUtil.getString(jo, "card_name");

					int type = 0;
					if (card_type == 1) {
						type = PAY_CARD_MONEY;
					} else if (card_type == 0) {
						type = PAY_CARD_COUNT;
					}
					dealResult(type, key_id, card_id, card_price, card_zk, card_name);
				}
			});
		} else if (card_type == 0) {
			// msg_name comes from the MSG_NAME extra; with num 3 the row text contains msg_name*3.
			ViewUtil.bindView(itemV.findViewById(R.id.tv_content), "剩余：" + msg_name + "*" + JSONUtil.getInt(jo, "num") + "次");
			ViewUtil.bindView(itemV.findViewById(R.id.tv_contentbt), "");

			itemV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int card_type = JSONUtil.getInt(jo, "card_type");
					int key_id = JSONUtil.getInt(jo, "key_id");
					int card_id = JSONUtil.getInt(jo, "card_id");
					float card_price = JSONUtil.getFloat(jo, "card_price");
					// This branch reads card_zk rather than card_off for the discount.
					float card_zk = JSONUtil.getFloat(jo, "card_zk");
					String card_name = JSONUtil.getString(jo, "card_name");
					int type = 0;
					if (card_type == 1) {
						type = PAY_CARD_MONEY;
					} else if (card_type == 0) {
						type = PAY_CARD_COUNT;
					}
					dealResult(type, key_id, card_id, card_price, card_zk, card_name);
				}
			});
		}
	}
}
