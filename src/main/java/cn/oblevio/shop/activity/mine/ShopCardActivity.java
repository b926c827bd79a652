/*
 * Lists the current user's opened cards at one shop, with a summary header and a dropdown filter
 * in the action bar. beforeOnCreate reads the user and shop ids that bindListItem then passes as
 * request parameters. bindListItem also starts a separate summary request, which fills the header
 * and reveals it. Picking a dropdown entry stores its index as the "flag" parameter and reloads
 * the list through the adapter. Each row is drawn one way when cards remain and another when none
 * do, and tapping it opens ShopCardMyHome for that card.
 */
package cn.oblevio.shop.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.activity.others.ShopCardMyHome;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.DownSelctWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * [我的门店 - 开卡记录]
 */
public class ShopCardActivity extends JsonListActivity implements View.OnClickListener {

	protected static final int RESULT_SUCCESS = 200;

	public static final String SHOP_ID = "SHOP_ID";

	public static final String THEME_ID = "THEME_ID";

	private String user_id;

	private int shop_id;

	private DownSelctWindow dw;

	private TextView tv_title;

	private View tv_arrow;

	private View head;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.shop_card_actionbar);
		user_id = UserDataUtils.getInstance().getUser_id();
		// Falls back to 0 when the intent carries no shop id.
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setEmptyView(getLayoutInflater()
				.inflate(R.layout.shop_mycard_empty, null));
		super.onCreate(savedInstanceState);
		setContentView(0);
		initView();
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		head = getLayoutInflater().inflate(R.layout.shop_card_head, null);
		// Stays hidden until the summary request succeeds, so a failed request leaves no empty
		// header.
		head.setVisibility(View.GONE);
		initHead();
		listView.addHeaderView(head);
		adapter.setmResource(R.layout.shop_cardo_litem);
		adapter.seturl(ConstUrl.get("/order/get/useropencard", 1));
		adapter.addparam("user_id", user_id);
		adapter.addparam("shop_id", shop_id);
		adapter.addparam("flag", 0);
		adapter.addField( new FieldMap("card_img", R.id.postImg,
				"Default") {

			@Override
			public Object fix(final View itemV,final Integer position,Object o,Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
				String card_name = JSONUtil.getString(jo, "card_name");
				String card_type = JSONUtil.getString(jo, "card_type");
				String number = JSONUtil.getString(jo, "num");
				String num = "剩余：" + number;
				// The unit is stripped only for the zero test, so "0次" or "0元" becomes "0" and
				// takes the used-up branch, while the label keeps it, as "剩余：0次".
				number = number.replace("次", "").replace("元", "");
				String shop_name = "店家:"
						+ JSONUtil.getString(jo, "shop_name");
				String card_price = "价格：" + JSONUtil.getString(jo, "card_price")
						+ "元";
				TextView tv_name = (TextView) itemV.findViewById(R.id.tv_name);
				TextView tv_name_gree = (TextView) itemV
						.findViewById(R.id.tv_name_gree);
				TextView tv_price = (TextView) itemV
						.findViewById(R.id.tv_price);
				TextView tv_last = (TextView) itemV.findViewById(R.id.tv_last);
				TextView tv_con = (TextView) itemV.findViewById(R.id.tv_con);
				TextView tv_shopname = (TextView) itemV
						.findViewById(R.id.tv_shopname);
				View imgBorder = itemV.findViewById(R.id.imgBorder);
				// Cards that remain show their values as normal text, with the border and tv_con
				// hidden; INVISIBLE keeps their layout space.
				if (!number.equals("0")) {
					ViewUtil.bindView(tv_name, card_name);
					ViewUtil.bindView(tv_name_gree, card_type);
					ViewUtil.bindView(tv_price, card_price);
					ViewUtil.bindView(tv_last, num);
					ViewUtil.bindView(tv_shopname, shop_name);
					imgBorder.setVisibility(View.INVISIBLE);
					tv_con.setVisibility(View.INVISIBLE);
				} else {
					tv_name.setText(card_name);
					// Android shows a hint only while the text is empty, so each field is cleared
					// and its value moved into the hint to draw used-up cards in hint styling.
					tv_name_gree.setText("");
					tv_name_gree.setHint(card_type);
					tv_price.setText("");
					tv_price.setHint(card_price);
					tv_last.setText("");
					tv_last.setHint(num);
					tv_shopname.setText("");
					tv_shopname.setHint(shop_name);
					imgBorder.setVisibility(View.VISIBLE);
					tv_con.setVisibility(View.VISIBLE);
				}
				// Set on every bind, and captures this row's own JSON object for the extras.
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),ShopCardMyHome.class);
						intent.putExtra("SHOP_NAME",
								JSONUtil.getString(jo, "shop_name"));
						intent.putExtra("SHOP_ID",
								JSONUtil.getInt(jo, "shop_id"));
						intent.putExtra("CARD_ID",
								JSONUtil.getInt(jo, "card_id"));
						startActivity(intent);
					}
				});
				// Returns the card_img value unchanged, so the image field is bound as received.
				return o;
			}
		});
	}

	private void initHead() {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("user_id", user_id);
		par.put("shop_id", shop_id);
		DhNet dhNet = getDhNet(ConstUrl.get("/order/count/opencardmessage", 1),
				par);
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					// Binds spending, remaining cards and total opened cards from the summary
					// response.
					ViewUtil.bindView(head.findViewById(R.id.tv_cost),
							"总花费：" + JSONUtil.getDouble(jo, "money") + "元");
					ViewUtil.bindView(head.findViewById(R.id.tv_card),
							"余卡：" + JSONUtil.getInt(jo, "card_num") + "张");
					ViewUtil.bindView(head.findViewById(R.id.tv_acard),
							"总开卡：" + JSONUtil.getInt(jo, "open_card_num") + "张");
					head.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void initView() {
		// The title area opens the filter dropdown and the left area closes the activity; both are
		// handled in onClick.
		findViewById(R.id.ly_act_center).setOnClickListener(this);
		findViewById(R.id.ly_act_left).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.act_tv_title);
		tv_arrow = findViewById(R.id.tv_arrow);
		List<String> list = new ArrayList<String>();
		list.add("全　　部");
		list.add("储   值   卡");
		list.add("项目次卡");
		dw = new DownSelctWindow<String>(this, list,
				new DownSelctWindow.SelectCallBack<String>() {
					@Override
					public void select(int potition, String name) {
						tv_title.setText(name);
						// Dismissing also fires the dismiss listener below, which restores the
						// open-arrow icon.
						dw.dismiss();
						getAdapter().addparam("flag", potition);
						getAdapter().first();
					}
				});
		dw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				tv_arrow.setBackgroundResource(R.drawable.ic_arrow_open);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ly_act_left:
			finish();
			break;
		case R.id.ly_act_center:
			// The arrow shows the close icon only while the dropdown is open; the dismiss listener
			// switches it back.
			tv_arrow.setBackgroundResource(R.drawable.ic_arrow_close);
			dw.showAsDropDown(getActionBarView());
			break;
		}
	}
}
