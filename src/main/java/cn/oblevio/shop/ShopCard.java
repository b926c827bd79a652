/*
 * Lists the cards the current user has opened at one shop, using a paged JSON list, with a header
 * of totals fetched by a separate request. beforeOnCreate sets the action bar, user id and shop id
 * before the list exists. bindListItem then adds the header and configures the adapter's URL,
 * parameters and item binding. A drop-down in the action bar sets the adapter's flag parameter to
 * the chosen index and reloads from the first page.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import cn.oblevio.shop.activity.others.JsonListActivity;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.DownSelctWindow;
import cn.oblevio.shop.activity.others.ShopCardMyHome;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class ShopCard extends JsonListActivity {

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		this.setActionBarView(R.layout.shop_card_actionbar);
		user_id = UserDataUtils.getInstance().getUser_id();
		// A missing shop id becomes 0, and it is still sent as a request parameter.
		shop_id = getIntent().getIntExtra(ShopCard.SHOP_ID, 0);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The empty view is set before super.onCreate.
		setEmptyView(this.getLayoutInflater().inflate(R.layout.shop_mycard_empty,null));
		super.onCreate(savedInstanceState);

		setContentView(0);
		initView();
	}

	private View tv_arrow;
	private TextView tv_title;
	private String user_id;
	protected static final Integer ADD = 1;
	private int shop_id;
	private View head;

	@Override
	protected void bindListItem(JsonAdapter adapter, final XListView listView) {
		super.bindListItem(adapter, listView);
		head = getLayoutInflater().inflate(
				R.layout.shop_card_head, null);
		// The header stays hidden until the totals request succeeds, so a failed request leaves it
		// hidden.
		head.setVisibility(View.GONE);
		initHead(head);
		listView.addHeaderView(head);

		adapter.setmResource(R.layout.shop_cardo_litem);
		adapter.seturl(ConstUrl.get("/order/get/useropencard", ConstUrl.TYPE.Meiron));

		adapter.addparam("user_id", user_id);
		adapter.addparam("shop_id", shop_id);
		// Flag 0 matches index 0 of the drop-down list, which is the first entry.
		adapter.addparam("flag", 0);

		// Binds each row's texts and click action itself and returns the incoming value unchanged
		// for the image field.
		adapter.addField(new FieldMap("card_img", R.id.postImg, "Default") {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jobj) {
				final JSONObject jo = ((JSONObject) jobj);
				String card_name = JSONUtil.getString(jo, "card_name");
				String card_type = JSONUtil.getString(jo, "card_type");
				String number = JSONUtil.getString(jo, "num");
				String num= "剩余：" + number;
				// Strips the 次 and 元 units so the value can be compared with "0". For example,
				// "5次" becomes "5", and "0元" becomes "0".
				number = number.replace("次", "").replace("元", "");
				String shop_name= "店家:" + JSONUtil.getString(jo, "shop_name");
				String card_price =  "价格：" + JSONUtil.getString(jo, "card_price")+"元";
				
				TextView tv_name = (TextView) itemV.findViewById(R.id.tv_name);
				TextView tv_name_gree = (TextView) itemV.findViewById(R.id.tv_name_gree);
				TextView tv_price = (TextView) itemV.findViewById(R.id.tv_price);
				TextView tv_last  = (TextView) itemV.findViewById(R.id.tv_last);
				TextView tv_con = (TextView) itemV.findViewById(R.id.tv_con);
				TextView tv_shopname = (TextView) itemV.findViewById(R.id.tv_shopname);
				

				View imgBorder = itemV.findViewById(R.id.imgBorder);
				// Cards with a balance left get normal text, with the border and tv_con hidden.
				// Used-up cards keep their name as text, show the other values only as hints, and
				// show the border and tv_con.
				if(!number.equals("0")){
					ViewUtil.bindView(tv_name,card_name);
					ViewUtil.bindView(tv_name_gree,card_type);
					ViewUtil.bindView(tv_price,card_price);
					ViewUtil.bindView(tv_last,num);
					ViewUtil.bindView(tv_shopname,shop_name);

					imgBorder.setVisibility(View.INVISIBLE);
					tv_con.setVisibility(View.INVISIBLE);
				}else{
					tv_name.setText(card_name);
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
				
				// Tapping a row opens ShopCardMyHome for that row's shop name, shop id and card
				// id.
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(
								getApplicationContext(),
								ShopCardMyHome.class);
						intent.putExtra("SHOP_NAME", JSONUtil.getString(jo, "shop_name"));
						intent.putExtra("SHOP_ID", JSONUtil.getInt(jo, "shop_id"));
						intent.putExtra("CARD_ID", JSONUtil.getInt(jo, "card_id"));
						startActivity(intent);
					}
				});

				return o;
			}
		});

	}

	/**
	 * Posts user_id and shop_id in a dialog. On success it fills the three totals and reveals the
	 * header.
	 */
	private void initHead(final View head2) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("user_id", user_id);
		par.put("shop_id", shop_id);
		DhNet dhNet = getDhNet(ConstUrl.get("/order/count/opencardmessage", ConstUrl.TYPE.Meiron),par);
		dhNet.doPostInDialog(new NetCallBack(this){
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if(response.isSuccess()){
					JSONObject jo = response.jSONObj();
					
					// A money value of 120.5 shows as "总花费：120.5元".
					ViewUtil.bindView(head.findViewById(R.id.tv_cost), "总花费："+JSONUtil.getDouble(jo, "money")+"元");
					ViewUtil.bindView(head.findViewById(R.id.tv_card), "余卡："+JSONUtil.getInt(jo, "card_num")+"张");
					ViewUtil.bindView(head.findViewById(R.id.tv_acard), "总开卡："+JSONUtil.getInt(jo, "open_card_num")+"张");
					
					head.setVisibility(View.VISIBLE);

				}
			}
		});
		
		
	}

	private DownSelctWindow dw;

	private void initView() {
		tv_title = (TextView) findViewById(R.id.act_tv_title);
		tv_arrow = findViewById(R.id.tv_arrow);


		List<String> list = new ArrayList<String>();
		list.add("全　　部");
		list.add("储   值  卡");
		list.add("护理次卡");
		// The chosen index becomes the flag: 0 for the first entry, 1 for the second and 2 for the
		// third. The title takes the entry text, and the list restarts from its first page.
		dw = new DownSelctWindow<String>(this, list, new DownSelctWindow.SelectCallBack<String>() {

			@Override
			public void select(int potition, String name) {
				tv_title.setText(name);
				dw.dismiss();
				getAdapter().addparam("flag", potition);
				getAdapter().first();

			}
		});

		findViewById(R.id.ly_act_center).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The arrow points up while the drop-down is open, and the dismiss
						// listener turns it back down.
						tv_arrow.setBackgroundResource(R.drawable.forum_detail_arrow_u);
						dw.showAsDropDown(getActionBarView());

					}
				});

		dw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				tv_arrow.setBackgroundResource(R.drawable.forum_detail_arrow_d);

			}
		});
		findViewById(R.id.ly_act_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
	}
	/**
	 * Extra key read in beforeOnCreate.
	 */
	public static final String SHOP_ID = "SHOP_ID";
	public static final String THEME_ID = "THEME_ID";
	protected static final int RESULT_SUCCESS = 200;

}
