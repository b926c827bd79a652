/*
 * Detail page for one massage item. The list header is filled from a POST for the item's details,
 * which also sets up the share content. A second lookup of shop data enables the phone and chat
 * buttons. A two-tab indicator in the header switches between the introduction panel and a paged
 * comment list that reuses the activity's adapter. A bottom button opens the appointment screen,
 * and a menu button shares the page.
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

import org.json.JSONObject;

/**
 * 门店 护理 主页
 * 
 */
public class ShopNurseHome extends JsonListActivity {
	private int nurse_id;
	protected JSONObject jo;
	/**
	 * Stays null until the details response arrives. Until then, the appointment screen is passed
	 * a null item name.
	 */
	protected String nurse_name;
	private TextView tv_msg;
	private LinearLayout ly_msg_content;
	private View ly_msg;
	private MyTabPageIndicator tab_indicator;
	public static final String NURSE_ID = "NURSE_ID";
	public static final String SHOP_ID = "SHOP_ID";
	public static final String SHOP_NAME = "SHOP_NAME";
	/**
	 * Sent as the "flag" parameter when the comment tab loads comments for this item.
	 */
	public static final int NURSE_COMMENT = 3;
	/**
	 * Menu item id of the share button, matched in onMenuItemClick.
	 */
	private static final int SEARCH = 300;
	/**
	 * Width handed to the header image binder: the screen width minus the value dip2px returns for
	 * 20.
	 */
	private int width;
	/**
	 * Created lazily, either when the details arrive or on the first share tap, whichever comes
	 * first.
	 */
	private PostDetail.ShareUtils shareUtils;
	private int shop_id;
	private String shop_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nurse_id = getIntent().getIntExtra(NURSE_ID, 0);
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		shop_name = getIntent().getStringExtra(SHOP_NAME);
		setContentView(R.layout.shop_nurse_home_list);
		setTitle("护理主页");
		((TextView) findViewById(R.id.tv_yytext)).setText("立即预约");
	}

	/**
	 * super is not called here, so the adapter gets no URL or fields at this point. It is
	 * configured only when the comment tab is selected.
	 */
	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		final View head = getLayoutInflater().inflate(R.layout.shop_nurse_home,
				null);
		initHead(head);
		listView.addHeaderView(head);
	}

	private void initHead(final View head) {
		width = ShopNurseHome.getScreenWidth(ShopNurseHome.this)
				- ShopNurseHome.dip2px(ShopNurseHome.this, 20);
		ly_msg = (View) head.findViewById(R.id.ly_msg);
		tv_msg = (TextView) head.findViewById(R.id.tv_msg);
		tab_indicator = (MyTabPageIndicator) head
				.findViewById(R.id.tab_indicator);
		tab_indicator.setWeightEnable(true);
		MyCallBack myCallBack = new MyCallBack();
		tab_indicator.setListViewCallBack(myCallBack);
		/**
		 * 异步请求护理详情
		 */
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", shop_id);
		par.put("massage_id", nurse_id);
		DhNet dhNet = getDhNet(
				ConstUrl.get("/shop/get/massageinformation", ConstUrl.TYPE.Meiron),
				par);
		// Only a successful response fills the header. On failure the header keeps its layout
		// defaults and the share content stays unset.
		dhNet.doPostInDialog(new NetCallBack(this) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					jo = response.jSONObj();
					ViewUtil.bindView(
							head.findViewById(R.id.tv_titletop),
							nurse_name = JSONUtil.getString(jo,
									"massage_name"));
					ViewUtil.bindView(
							head.findViewById(R.id.tv_price),
							"￥"
									+ JSONUtil.getString(jo,
											"massage_first_price"));
					ViewUtil.bindView(
							head.findViewById(R.id.tv_firstprice),
							""
									+ JSONUtil.getString(jo,
											"massage_price"));
					ViewUtil.bindView(
							head.findViewById(R.id.lyrb_effect),
							JSONUtil.getString(jo, "massage_effect"),
							"TYPE_EFFECTRA");

					ViewUtil.bindView(
							head.findViewById(R.id.lyrb_ofprice),
							JSONUtil.getString(jo, "massage_ofpprice"),
							"TYPE_EFFECTRA");

					ViewUtil.bindView(
							head.findViewById(R.id.tv_hourlong),
							JSONUtil.getString(jo, "massage_time"));

					ViewUtil.bindView(head.findViewById(R.id.tv_mcnt),
							JSONUtil.getString(jo, "massage_sales_num"));

					ViewUtil.bindView(head.findViewById(R.id.postImg),
							JSONUtil.getString(jo, "massage_img_url"),
							"POST_IMG_TYPE");

					// Tab index 1 is the comment tab. A count of 7 gives the label "评价(7)".
					tab_indicator.setText(1,
							"评价(" + JSONUtil.getInt(jo, "massage_comment_num")
									+ ")");
					ViewUtil.bindView(tv_msg, Html.fromHtml(JSONUtil.getString(
							jo, "massage_introduction")));

					// Binds the extra item images at the width computed above.
					Utils.bindShopMsgImg(head,
							JSONUtil.getString(jo, "massage_ex_img"),
							"massage_ex_img1", "massage_ex_img2", width);

					String share_title = JSONUtil.getString(jo, "share_title");
					String share_content = JSONUtil.getString(jo,
							"share_content");
					String share_img_url = JSONUtil.getString(jo,
							"share_img_url");
					String share_url = JSONUtil.getString(jo, "share_url");
					if (shareUtils == null) {
						shareUtils = new PostDetail.ShareUtils(getBaseActivity());
					}

					shareUtils.setContent(share_content);
					shareUtils.setTopic_title(share_title);
					shareUtils.setTopic_h5_url(share_url);
					shareUtils.setImg_url(share_img_url);

				}
			}

		});
		// The phone and chat listeners are attached only when shop data comes back non-null. Until
		// then, those buttons do nothing here.
		Utils.bindShopMsg(head, shop_id,
				UserDataUtils.getInstance().getUser_id(),
				new Utils.BindShopCallBack() {

					@Override
					public void onBind(final JSONObject jo) {
						if (jo != null) {
							/**
							 * 拨打电话
							 */
							findViewById(R.id.ly_sendphone).setOnClickListener(
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Calls are made only when checkIsAnyOneUsr returns
											// false. The chat and appointment buttons use the same
											// gate.
											if (!Utils
													.checkIsAnyOneUsr(getBaseActivity())) {
												Utils.dealPhone(
														v,
														JSONUtil.getString(
																jo,
																"shop_tel"));

											}

										}
									});
							/**
							 * 点击打开 聊天
							 */
							findViewById(R.id.ly_sendmsg).setOnClickListener(
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// The shop_name field is overwritten with the server's
											// value. The appointment button reads this field
											// later, so a chat tap changes what it sends.
											shop_name=JSONUtil.getString(jo,
													"shop_name");
											if (!Utils.checkIsAnyOneUsr(getBaseActivity())) {
												String user_key = JSONUtil
														.getString(jo,
																"user_key");
												String staff_name = JSONUtil
														.getString(jo,
																"staff_name");
												String staff_img_url = JSONUtil
														.getString(jo,
																"staff_img_url");
												// A null or blank user_key routes to the shop-staff
												// chat, keyed by staff id and shop. Otherwise the
												// user chat is opened by that key.
												if (user_key == null
														|| user_key.toString()
																.trim().equals("")) {
													int staff_id = JSONUtil
															.getInt(jo,
																	"staff_id");
													// This local shop_id hides the field and holds the
													// id from the shop response.
													int shop_id = JSONUtil
															.getInt(jo,
																	"shop_id");
													Intent intent = new Intent(
															getBaseActivity(),
															MsgShopUsrChat.class);
													intent.putExtra(
															"MESSAGE_ID",
															0);
													intent.putExtra(
															"TO_USER_ID",
															staff_id);
													intent.putExtra(
															"TO_USER_NAME",
															staff_name);
													intent.putExtra(
															"TO_USER_URL",
															staff_img_url);
													intent.putExtra(
															"SHOP_ID",
															shop_id);
													intent.putExtra(
															"SHOP_NAME",
															shop_name);
													startActivity(intent);
												} else {
													Intent intent = new Intent(
															getBaseActivity(),
															MsgUsrChat.class);
													intent.putExtra(
															"TO_USER_KEY",
															user_key);
													intent.putExtra(
															"TO_USER_NAME",
															staff_name);
													intent.putExtra(
															"TO_USER_URL",
															staff_img_url);
													startActivity(intent);
												}
											}

										}
									});
						}

					}
				});
		// Passes the item id and name as MESSAGE_ID and MESSAGE_NAME, with the shop id and the
		// current shop_name.
		findViewById(R.id.ly_yy).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!Utils.checkIsAnyOneUsr(getBaseActivity())) {
							Intent intent = new Intent(
									getApplicationContext(),
									ShopAppointActivity.class);
							intent.putExtra("SHOP_ID",
									shop_id);
							intent.putExtra(
									"SHOP_NAME",
									shop_name);
							intent.putExtra(
									"MESSAGE_ID",
									nurse_id);
							intent.putExtra(
									"MESSAGE_NAME",
									nurse_name);
							startActivity(intent);
						}

					}
				});

	}

	/**
	 * Feeds the header tab indicator its two titles and reacts to tab changes by switching the
	 * header and the list between introduction and comments.
	 */
	public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {
		private String[] titles = new String[] { "详细介绍", "评价", };

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int arg0) {
			return titles[arg0];
		}

		@Override
		public int getIconResId(int index) {
			return 0;
		}

		@Override
		public void onCurrentItem(int item) {
			// The introduction tab shows the text panel, empties the list and turns off paging, so
			// no comment rows remain below the header.
			if (item == 0) {
				// 显示详细介绍
				ly_msg.setVisibility(View.VISIBLE);
				if (adapter != null) {
					adapter.clear();
				}
				listView.setPullLoadEnable(false);
			} else if (item == 1) {
				// 隐藏
				ly_msg.setVisibility(View.GONE);
				// The comment tab hides the panel and sets the request parameters before
				// bindCommentAdapter, which then loads comments for this shop and item.
				listView.setPullLoadEnable(true);
				adapter.addparam("shop_id", shop_id);
				adapter.addparam("id", nurse_id);
				adapter.addparam("flag", ShopNurseHome.NURSE_COMMENT);
				Utils.bindCommentAdapter(adapter, getLayoutInflater());
			}
		}

		@Override
		public boolean onCurrentItemBefore(int item) {
			// Every tab switch is allowed.
			return true;
		}

	}

	/**
	 * 添加分享菜单
	 * 
	 */
	@Override
	protected void onCreateMenu(MenuItems menus) {
		super.onCreateMenu(menus);
		// Adds a 25 by 25 share icon on the right of the title bar.
		menus.add(R.drawable.btshare, SEARCH, MenuItem.Graty.Right, 25, 25);

	}

	/**
	 * 监听按钮事件
	 */
	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		if (item.getId() == SEARCH) {
			share(getContentView());
		}
	}

	/**
	 * 设置分享
	 * 
	 * @param contentView
	 */
	private void share(FrameLayout contentView) {
		// If the share is tapped before the details load, the helper has no content set yet.
		if (shareUtils == null) {
			shareUtils = new PostDetail.ShareUtils(this);
		}
		shareUtils.share(contentView);
	}

	/**
	 * 主页
	 * 
	 * @param context
	 * @param shop_id
	 * @param item_id
	 */
	public static void startActivity(Context context, int shop_id, int item_id) {
		Intent intent = new Intent(context, ShopNurseHome.class);
		intent.putExtra(NURSE_ID, item_id);
		intent.putExtra(SHOP_ID, shop_id);
		context.startActivity(intent);
	}
}
