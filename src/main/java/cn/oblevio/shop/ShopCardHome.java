/*
 * Shows one card type of a shop: a list header filled from the card-info request, then a comment
 * list that loads when the second tab is picked. bindListItem builds the hidden header and
 * initHead fires three bindings: the card-info post, Utils.bindShopMsg for the phone and chat
 * buttons, and the card appointment button. The card-info reply fills the header, builds a row per
 * entry of item_list, and prepares the ShareUtils that the share menu item uses. The tab callback
 * switches the shared adapter and listView between the intro and the comments.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyTabPageIndicator;

import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the shop and card ids once in onCreate; every request and every launched screen reuses
 * these fields.
 */
public class ShopCardHome extends JsonListActivity {

	public static final String CARD_ID = "CARD_ID";
	public static final String SHOP_ID = "SHOP_ID";

	/**
	 * These four values match the "flag" field of each item_list entry and pick that row's label
	 * and click target.
	 */
	protected static final int NUSER_ITEM = 0x01;
	protected static final int PRODUCT = 0x02;
	protected static final int NUSER_TYPES = 0x03;
	protected static final int PRODUCT_TYPES = 0x04;
	/**
	 * Sent as the "flag" request parameter when the comment tab loads; it is a separate constant
	 * from PRODUCT even though both equal 2.
	 */
	public static final int CARD_COMMENT = 0x02;

	/**
	 * Menu id of the share button, not of a search action.
	 */
	private static final int SEARCH = 300;
	private MyTabPageIndicator tab_indicator;
	private TextView tv_msg;
	private int card_id;
	private int shop_id;
	/**
	 * Width handed to Utils.bindShopMsgImg; it is computed on the first successful load and reused
	 * afterwards.
	 */
	private int width;
	private String shop_name;
	protected static final String SHOP_NAME = "SHOP_NAME";
	private View ly_msg;
	protected String card_name;
	/**
	 * Created on the first successful card-info reply, so it stays null, and sharing does nothing,
	 * until then.
	 */
	private PostDetail.ShareUtils shareUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both ids default to 0 when the extra is missing; the static startActivity below never
		// sets SHOP_NAME, so shop_name is null on that path.
		card_id = getIntent().getIntExtra(CARD_ID, 0);
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		shop_name = getIntent().getStringExtra(SHOP_NAME);
		setContentView(R.layout.shop_nurse_home_list);
		setTitle("卡项主页");
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		// The header starts GONE and is shown only after the card-info reply has been fully
		// parsed, so a failed or partial reply never shows half-filled views.
		View head = getLayoutInflater().inflate(R.layout.shop_card_home, null);
		head.setVisibility(View.GONE);
		initHead(head);
		listView.addHeaderView(head);

	}

	/**
	 * Each call starts a fresh card-info post and replaces the click listeners; the comment list
	 * itself is only loaded through the tab callback.
	 */
	private void initHead(final View head) {
		ly_msg = head.findViewById(R.id.ly_msg);
		tv_msg = (TextView) head.findViewById(R.id.tv_msg);
		tab_indicator = (MyTabPageIndicator) head
				.findViewById(R.id.tab_indicator);
		tab_indicator.setWeightEnable(true);
		MyCallBack myCallBack = new MyCallBack();
		tab_indicator.setListViewCallBack(myCallBack);

		// The intro tab is the starting view, so load-more stays off until the comment tab turns
		// it on.
		listView.setPullLoadEnable(false);
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", shop_id);
		par.put("cardtype_id", card_id);
		DhNet dhNet = getDhNet(
				ConstUrl.get("/shop/get/cardtype/information", ConstUrl.TYPE.Meiron),
				par);
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);

				if (response.isSuccess()) {
					final JSONObject jo = response.jSONObj();

					View titleView = head.findViewById(R.id.tv_titletop);
					String card_type_name = JSONUtil.getString(jo,
							"card_type_name");
					// Saved in a field so that later code can use the card name after the callback
					// returns.
					card_name = card_type_name;
					ViewUtil.bindView(titleView, card_type_name);

					ViewUtil.bindView(head.findViewById(R.id.tv_price), "￥"
							+ JSONUtil.getString(jo, "price") + "元");
					ViewUtil.bindView(head.findViewById(R.id.tv_mcnt), JSONUtil.getString(jo, "cardtype_num"));

					// Tab 1 is the comment tab, so its label carries the count, for example a
					// count of 12 gives "评价(12)".
					tab_indicator.setText(
							1,
							"评价("
									+ JSONUtil.getInt(jo, "cardType_commentnum")
									+ ")");
					ViewUtil.bindView(tv_msg,
							Html.fromHtml(JSONUtil.getString(jo, "card_intr")));

					String share_title = JSONUtil.getString(jo, "share_title");
					String share_content = JSONUtil.getString(jo,
							"share_content");
					String share_img_url = JSONUtil.getString(jo,
							"share_img_url");
					String share_url = JSONUtil.getString(jo, "share_url");

					// Made only once and then updated on each reply, so a reload changes the
					// shared text and image without creating a new helper.
					if (shareUtils == null) {
						shareUtils = new PostDetail.ShareUtils(getBaseActivity());
					}
					shareUtils.setContent(share_content);
					shareUtils.setTopic_title(share_title);
					shareUtils.setTopic_h5_url(share_url);
					shareUtils.setImg_url(share_img_url);

					ViewUtil.bindView(head.findViewById(R.id.lyrb_effect),
							JSONUtil.getString(jo, "cardtype_effect"),
							"TYPE_EFFECTRA");
					ViewUtil.bindView(head.findViewById(R.id.lyrb_ofprice),
							JSONUtil.getString(jo, "cardtype_ofpprice"),
							"TYPE_EFFECTRA");

					ViewUtil.bindView(head.findViewById(R.id.postImg),
							JSONUtil.getString(jo, "img_url"), "POST_IMG_TYPE");

					LinearLayout ly_content = (LinearLayout) head
							.findViewById(R.id.ly_content);
					// Clears earlier rows so that a repeated load does not add the item rows
					// twice.
					ly_content.removeAllViews();
					try {
						// jo.getString throws when item_list is missing; the catch below then
						// leaves the whole header hidden.
						String itemList = jo.getString("item_list");

						JSONArray array = new JSONArray(itemList);
						for (int i = 0; i < array.length(); i++) {
							final JSONObject joi = JSONUtil.getJSONObjectAt(
									array, i);

							int flag = JSONUtil.getInt(joi, "flag");

							View item = getLayoutInflater().inflate(
									R.layout.shop_card_home_item, null);

							// Stays null for a flag outside 1..4; such a row is still added with
							// an empty type label and no click listener.
							String typestr = null;

							switch (flag) {
							case NUSER_ITEM:
								typestr = "护理";
								// The appoint button is hidden for every flag, including this one,
								// although a listener is attached here.
								item.findViewById(R.id.tv_appoint).setVisibility(
										View.INVISIBLE);
								item.findViewById(R.id.tv_appoint)
										.setOnClickListener(
												new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														// When this check returns true, the click stops
														// without opening anything; the card appointment and
														// chat buttons below use the same check.
														if (Utils
																.checkIsAnyOneUsr(getBaseActivity()))
															return;

														Intent intent = new Intent(
																getApplicationContext(),
																ShopAppointActivity.class);
														intent.putExtra(
																"SHOP_ID",
																shop_id);
														intent.putExtra(
																"SHOP_NAME",
																shop_name);
														intent.putExtra(
																"MESSAGE_ID",
																JSONUtil.getInt(
																		joi,
																		"item_id"));
														intent.putExtra(
																"MESSAGE_NAME",
																JSONUtil.getString(
																		joi,
																		"item_name"));
														startActivity(intent);
													}
												});
								// A care-item row opens that item's page in ShopNurseHome, keyed
								// by item_id.
								item.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												getApplicationContext(),
												ShopNurseHome.class);
										intent.putExtra("SHOP_ID",
												shop_id);
										intent.putExtra(
												"SHOP_NAME",
												shop_name);
										intent.putExtra(
												"NURSE_ID",
												JSONUtil.getInt(joi, "item_id"));
										startActivity(intent);
									}
								});
								item.findViewById(R.id.lyrb_effect)
										.setVisibility(View.VISIBLE);
								ViewUtil.bindView(
										item.findViewById(R.id.lyrb_effect),
										JSONUtil.getString(joi, "item_comment"),
										"TYPE_EFFECTRA");

								break;

							case PRODUCT:
								typestr = "产品";
								item.findViewById(R.id.tv_appoint).setVisibility(
										View.INVISIBLE);
								item.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												getApplicationContext(),
												ShopProductHome.class);
										intent.putExtra("SHOP_ID",
												shop_id);
										intent.putExtra(
												"PRODUCT_ID",
												JSONUtil.getInt(joi, "item_id"));
										startActivity(intent);
									}
								});
								item.findViewById(R.id.lyrb_effect)
										.setVisibility(View.VISIBLE);
								ViewUtil.bindView(
										item.findViewById(R.id.lyrb_effect),
										JSONUtil.getString(joi, "item_comment"),
										"TYPE_EFFECTRA");
								break;

							// The two category flags open category lists (ShopNurse or
							// ShopProduct) and hide the rating view, because the reply gives
							// categories no item_comment.
							case NUSER_TYPES:
								typestr = "分类";
								item.findViewById(R.id.tv_appoint).setVisibility(
										View.INVISIBLE);
								item.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												getApplicationContext(),
												ShopNurse.class);
										intent.putExtra("SHOP_ID",
												shop_id);
										intent.putExtra(
												"SHOP_NAME", shop_name);
										intent.putExtra("ITEM_ID",
												JSONUtil.getInt(joi, "item_id"));
										startActivity(intent);
									}

								});
								item.findViewById(R.id.lyrb_effect)
										.setVisibility(View.GONE);
								break;

							case PRODUCT_TYPES:
								typestr = "分类";
								item.findViewById(R.id.tv_appoint).setVisibility(
										View.INVISIBLE);
								item.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												getApplicationContext(),
												ShopProduct.class);
										intent.putExtra("SHOP_ID",
												shop_id);
										intent.putExtra("ITEM_ID",
												JSONUtil.getInt(joi, "item_id"));
										startActivity(intent);
									}
								});
								item.findViewById(R.id.lyrb_effect)
										.setVisibility(View.GONE);
								break;

							default:
								break;
							}
							ViewUtil.bindView(
									item.findViewById(R.id.tv_itemName),
									JSONUtil.getString(joi, "item_name"));
							ViewUtil.bindView(item.findViewById(R.id.tv_count),
									"" + JSONUtil.getString(joi, "item_num"));
							ViewUtil.bindView(
									item.findViewById(R.id.tv_nurseTime), JSONUtil // 护理时间:
									.getString(joi, "item_time"));
							ViewUtil.bindView(
									item.findViewById(R.id.tv_effectTime), JSONUtil// 有效时间
									.getString(joi, "item_valid"));
							ViewUtil.bindView(
									item.findViewById(R.id.tv_itemType), typestr);
							ly_content.addView(item);
						}

						// Screen width minus 20dp, worked out once; for example a 1080px screen at
						// density 3 gives 1080 - 60 = 1020.
						if (width == 0)
							width = getScreenWidth(getBaseActivity()) - dip2px(getBaseActivity(), 20);
						Utils.bindShopMsgImg(head, JSONUtil.getString(jo, "card_type_ex_img"), 
								"card_type_ex_img1", "card_type_ex_img2", width);

						// Reached only after every row is bound without throwing, so the header
						// becomes visible only on a fully parsed reply.
						head.setVisibility(View.VISIBLE);
					} catch (RuntimeException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
		// The callback gets null when there is no shop info; in that case the phone and chat
		// buttons get no listener.
		Utils.bindShopMsg(head, shop_id, UserDataUtils.getInstance().getUser_id(), new Utils.BindShopCallBack() {
			
			@Override
			public void onBind(final JSONObject jo) {
				if (jo != null) {
					findViewById(R.id.ly_sendphone).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(final View vv) {
									if (Utils.checkIsAnyOneUsr(getBaseActivity())) return ;
									Utils.dealPhone(vv, JSONUtil.getString(jo, "shop_tel"));
								}
							});
					
					findViewById(R.id.ly_sendmsg).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Overwrites the activity's shop_name on each click, before
									// the check, so later row clicks pass the name from this
									// reply.
									shop_name = JSONUtil.getString(jo,
											"shop_name");
									if(Utils.checkIsAnyOneUsr(getBaseActivity())){
										return;
									}
									String user_key = JSONUtil.getString(jo, "user_key");
									String staff_name = JSONUtil.getString(jo, "staff_name");
									String staff_img_url = JSONUtil.getString(jo, "staff_img_url");
									// A non-blank user_key opens a direct chat; otherwise the shop
									// chat is opened with the staff id, and with shop id and name
									// read from the reply, which shadow the fields here.
									if(user_key != null && !user_key.toString().trim().equals("")){
										Intent intent = new Intent(getBaseActivity(), MsgUsrChat.class);
										intent.putExtra("TO_USER_KEY",
												user_key);
										intent.putExtra(
												"TO_USER_NAME",
												staff_name);
										intent.putExtra("TO_USER_URL",
												staff_img_url);
										startActivity(intent);
									}else{
										int staff_id = JSONUtil.getInt(jo, "staff_id");
										String shop_name = JSONUtil.getString(jo, "shop_name");
										int shop_id = JSONUtil.getInt(jo, "shop_id");
										Intent intent = new Intent(getBaseActivity(),
												MsgShopUsrChat.class);
										intent.putExtra(
												"MESSAGE_ID", 0);
										intent.putExtra("TO_USER_ID",
												staff_id);
										intent.putExtra(
												"TO_USER_NAME",
												staff_name);
										intent.putExtra("TO_USER_URL",
												staff_img_url);
										intent.putExtra("SHOP_ID",
												shop_id);
										intent.putExtra(
												"SHOP_NAME",
												shop_name);
										startActivity(intent);
									}
								}
							});
				}
			}
		});
		
		// Booking works on the whole card type, so only the shop id and card id are passed.
		findViewById(R.id.ly_yy).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!Utils.checkIsAnyOneUsr(getBaseActivity())) {
							Intent intent = new Intent(
									getApplicationContext(),
									ShopAppointCardActivity.class);
							intent.putExtra(
									"SHOP_ID",
									shop_id);
							intent.putExtra("CARD_TYPE_ID",
									card_id);
							startActivity(intent);
						}
					}
				});
	}

	@Override
	protected void onCreateMenu(MenuItems items) {
		super.onCreateMenu(items);
		// Puts a 25x25 share icon on the right of the title bar under id SEARCH.
		items.add(R.drawable.btshare, SEARCH, MenuItem.Graty.Right, 25, 25);
	}
	
	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		if (item.getId() == SEARCH) {
			FrameLayout contentView = getContentView();
			share(contentView);
		}
	}

	/**
	 * Does nothing until a card-info reply has arrived.
	 */
	private void share(FrameLayout contentView) {
		if (shareUtils != null) {
			shareUtils.share(contentView);
		}
	}
	
	/**
	 * Tab 0 shows the intro and empties the list; tab 1 hides the intro and points the shared
	 * adapter at this card's comments. Each switch to tab 1 adds the parameters again and rebinds
	 * the adapter.
	 */
	public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {
		private String[] titles = { "详细介绍", "评价" };

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int index) {
			return titles[index];
		}

		@Override
		public int getIconResId(int index) {
			return 0;
		}

		/**
		 * Returns true for every position, so no tab switch is refused.
		 */
		@Override
		public boolean onCurrentItemBefore(int pos) {
			return true;
		}

		@Override
		public void onCurrentItem(int item) {
			if (item == 0) {
				ly_msg.setVisibility(View.VISIBLE);
				// Clearing removes comment rows, so the intro tab shows only the header.
				if (adapter != null) {
					adapter.clear();
				}
				listView.setPullLoadEnable(false);
			} else if (item == 1) { // 评价
				ly_msg.setVisibility(View.GONE);
				listView.setPullLoadEnable(true);
				adapter.addparam("shop_id", shop_id);
				adapter.addparam("id", card_id);
				adapter.addparam("flag", CARD_COMMENT);
				Utils.bindCommentAdapter(adapter, getLayoutInflater());
			}
		}
	}

	/**
	 * Here the caller's item_id becomes CARD_ID. SHOP_NAME is not passed.
	 */
	public static void startActivity(Context context, int shop_id, int item_id) {
		Intent intent = new Intent(context, ShopCardHome.class);
		intent.putExtra(ShopCardHome.CARD_ID, item_id);
		intent.putExtra(ShopCardHome.SHOP_ID, shop_id);
		context.startActivity(intent);
	}
}
