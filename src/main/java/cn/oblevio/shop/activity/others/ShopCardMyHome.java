/*
 * Shows one user's card at one shop: a header with the card's details and the items it covers, and
 * below it a list of consumer records for that card. onCreate stores the shop id, card id and shop
 * name from the Intent, and the user id from the shared user data. bindListItem and initHead send
 * these as request parameters, and the item click handlers put them into the Intents they start.
 * bindListItem points the list adapter at the records request. initHead builds the header view,
 * fills it from a separate card-message request, and adds one clickable row per covered item.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopCardMyHome extends JsonListActivity {

	/**
	 * Intent extra keys for callers. onCreate reads the ids with a default of 0 and the names as
	 * null when absent.
	 */
	public static final String SHOP_ID = "SHOP_ID";
	public static final String CARD_ID = "CARD_ID";
	public static final String CARD_NAME = "CARD_NAME";
	public static final String SHOP_NAME = "SHOP_NAME";

	private int shop_id;
	private int card_id;
	private String user_id;
	private String card_name;
	private String shop_name;
	/**
	 * These values 1 to 4 equal the flag literals that initHead's switch handles.
	 */
	protected static final int NUSER_ITEM = 1;
	protected static final int NUSER_TYPES = 2;
	protected static final int PRODUCT = 3;
	protected static final int PRODUCT_TYPES = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// A missing extra leaves 0 here, and 0 is still sent as the shop_id or card_id parameter.
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		card_id = getIntent().getIntExtra(CARD_ID, 0);
		user_id = UserDataUtils.getInstance().getUser_id();
		card_name = getIntent().getStringExtra(CARD_NAME);
		shop_name = getIntent().getStringExtra(SHOP_NAME);
		setContentView(0);
		setTitle("我的消费卡");
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		// The header is inflated and filled before it is added, so it sits above every record row
		// the adapter loads.
		View head = getLayoutInflater().inflate(R.layout.shop_card_myhome, null);
		initHead(head);
		listView.addHeaderView(head);
		// Records are filtered on the server by the three parameters below. The adapter binds each
		// record's JSON fields to the matching views of the row layout.
		adapter.seturl(ConstUrl.get("/order/get/card/consumer/records", 1));
		adapter.setmResource(R.layout.shop_card_myhome_litem);
		adapter.addparam("shop_id", shop_id);
		adapter.addparam("card_id", card_id);
		adapter.addparam("user_id", user_id);
		adapter.addField("item_name", R.id.tv_title);
		adapter.addField("time", R.id.tv_date);
		adapter.addField("staff_name", R.id.tv_staff);
		adapter.addField("num", R.id.tv_count);
		adapter.addField("img_url", R.id.norImg, "Default");
		// fix rewrites the value before it is shown. For example, content "good" becomes
		// "评价详情：good" (review details). A null value concatenates to the text "null".
		adapter.addField(new FieldMap("content", R.id.tv_content) {
			@Override
			public Object fix(View itemV, Integer position, Object fieldval, Object jo) {
				return "评价详情：" + fieldval;
			}
		});

	}

	/**
	 * Posts the card-message request and fills the header only on a successful response. On
	 * failure, the header keeps its inflated defaults.
	 */
	private void initHead(final View head) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", shop_id);
		par.put("card_id", card_id);
		DhNet dhNet = getDhNet(ConstUrl.get("/order/get/useropencardmessage", 1), par);
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					ViewUtil.bindView(head.findViewById(R.id.norImgTop), JSONUtil.getString(jo, "card_img2"), "date");
					ViewUtil.bindView(head.findViewById(R.id.tv_date), JSONUtil.getString(jo, "card_opendate"));
					ViewUtil.bindView(head.findViewById(R.id.tv_itemname), JSONUtil.getString(jo, "card_name"));
					ViewUtil.bindView(head.findViewById(R.id.tv_price), "￥" + JSONUtil.getString(jo, "pre_money"));
					LinearLayout ly_content = (LinearLayout) head.findViewById(R.id.ly_content);
					// Clears rows from any earlier response so the item list is not duplicated.
					ly_content.removeAllViews();
					try {
						// card_type decides the label of tv_zg below: "0" is a count card (次数,
						// count) and "1" is a discount card (折扣, discount). Any other value leaves
						// tv_zg untouched.
						String card_type = JSONUtil.getString(jo, "card_type");//0是次数卡，1是折扣卡
						// jo.getString throws JSONException when list_map is absent, so the catch
						// below runs and no rows are added. A failure partway through keeps the
						// rows already added.
						String itemList = jo.getString("list_map");
						JSONArray array = new JSONArray(itemList);
						for (int i = 0; i < array.length(); i++) {
							// Final so the click listeners can read this item's id and name later.
							final JSONObject joi = JSONUtil.getJSONObjectAt(array, i);
							int flag = JSONUtil.getInt(joi, "flag");
							View item = getLayoutInflater().inflate(R.layout.shop_card_myhome_item, null);
							String typestr = null;
							// flag picks the type label and click target. 1 is a project with a
							// visible appoint button that opens ShopNurseHome. 2 is a category
							// that opens ShopNurse. 3 is a product that opens ShopProductHome. 4
							// is a category that opens ShopProduct. Any other flag keeps typestr
							// null and adds no click handler.
							switch (flag) {
							case 1:
								typestr="项目";
								item.findViewById(R.id.tv_appoint).setVisibility(View.VISIBLE);
								item.findViewById(R.id.tv_appoint).setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// When checkIsAnyOneUsr returns true, nothing happens
										// here. Otherwise the appointment screen opens with this
										// item's id and name.
										if (Utils.checkIsAnyOneUsr(ShopCardMyHome.this.getBaseActivity())) {

										} else {
											Intent intent = new Intent(getApplicationContext(), ShopAppointActivity.class);
											intent.putExtra("SHOP_ID", shop_id);
											intent.putExtra("SHOP_NAME", shop_name);
											intent.putExtra("MESSAGE_ID", JSONUtil.getInt(joi, "item_id"));
											intent.putExtra("MESSAGE_NAME", JSONUtil.getString(joi, "item_name"));
											startActivity(intent);
										}
									}
								});
								item.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(getApplicationContext(), ShopNurseHome.class);
										intent.putExtra("SHOP_ID", shop_id);
										intent.putExtra("SHOP_NAME", shop_name);
										intent.putExtra("NURSE_ID", JSONUtil.getInt(joi, "item_id"));//项目id
										startActivity(intent);
									}

								});
								break;
							case 2:
								typestr="分类";
								item.findViewById(R.id.tv_appoint).setVisibility(View.INVISIBLE);
								item.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(getApplicationContext(), ShopNurse.class);
										intent.putExtra("SHOP_ID", shop_id);
										intent.putExtra("SHOP_NAME", shop_name);
										intent.putExtra("ITEM_ID", JSONUtil.getInt(joi, "item_id"));//分类id
										startActivity(intent);
									}

								});
								break;
							case 3:
								typestr="产品";
								item.findViewById(R.id.tv_appoint).setVisibility(View.INVISIBLE);
								item.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(getApplicationContext(), ShopProductHome.class);
										intent.putExtra("SHOP_ID", shop_id);
										intent.putExtra("PRODUCT_ID", JSONUtil.getInt(joi, "item_id"));
										startActivity(intent);
									}
								});
								break;
							case 4:
								typestr="分类";
								item.findViewById(R.id.tv_appoint).setVisibility(View.INVISIBLE);
								item.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View arg0) {
												Intent intent = new Intent(getApplicationContext(), ShopProduct.class);
												intent.putExtra("SHOP_ID", shop_id);
												intent.putExtra("ITEM_ID", JSONUtil.getInt(joi, "item_id"));//分类id
												startActivity(intent);
											}

										});
								break;
							default:
								break;
							}

							ViewUtil.bindView(item.findViewById(R.id.tv_itemName), JSONUtil.getString(joi, "item_name"));
							// A null card_type throws NullPointerException here, which the
							// RuntimeException handler catches, ending the loop.
							if (card_type.equals("0")) {
								//次数卡
								ViewUtil.bindView(item.findViewById(R.id.tv_zg), "次数：" + JSONUtil.getString(joi, "num"));
							} else if (card_type.equals("1")) {
								//折扣卡
								ViewUtil.bindView(item.findViewById(R.id.tv_zg), "折扣：" + JSONUtil.getString(joi, "num"));
							}
							ViewUtil.bindView(item.findViewById(R.id.tv_effectTime), JSONUtil.getString(joi, "time"));
							ViewUtil.bindView(item.findViewById(R.id.tv_itemType), typestr);
							ly_content.addView(item);
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
		// Runs right away, without waiting for the card-message response above.
		Utils.bindShopMsg(head, shop_id, user_id);
	}

}
