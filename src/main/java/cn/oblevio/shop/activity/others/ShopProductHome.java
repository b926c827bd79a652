/*
 * Shows one product's detail page as a list header above JsonListActivity's list. initHead posts
 * shop_id and product_id to the product-message endpoint. On success it fills the header's name,
 * ratings, price, content HTML and extra images, and loads share data into shareUtils. It also
 * binds the shop's contact buttons through Utils.bindShopMsg and wires the appointment button. A
 * two-tab indicator switches between the detail text and a paged comment list that reuses the same
 * adapter. The share menu item hands the stored share data to shareUtils.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.activity.message.MsgShopMsgActivity;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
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

public class ShopProductHome extends JsonListActivity {
	public static final String PRODUCT_ID = "PRODUCT_ID";
	public static final String SHOP_ID = "SHOP_ID";
	private int shop_id;
	private int product_id;
	private MyTabPageIndicator tab_indicator;
	private final static int SEARCH = 300;
	private View ly_msg;
	private TextView tv_msg;
	/**
	 * Pixel width for the extra images, computed once and then reused.
	 */
	private int width;
	public final static int PRODUCT_COMMENT = 4;
	private PostDetail.ShareUtils shareUtils;
	/**
	 * The last successful product-message response; the header fields are bound from it.
	 */
	protected JSONObject jo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		product_id = getIntent().getIntExtra(PRODUCT_ID, 0);
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		setContentView(R.layout.shop_product_home_list);
		setTitle("产品主页");
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		View head = getLayoutInflater().inflate(R.layout.shop_product_home, null);
		initHead(head);
		listView.addHeaderView(head);
	}

	private void initHead(final View head) {
		ly_msg = head.findViewById(R.id.ly_msg);
		tv_msg = (TextView) head.findViewById(R.id.tv_msg);
		tab_indicator = (MyTabPageIndicator) head.findViewById(R.id.tab_indicator);
		tab_indicator.setWeightEnable(true);
		MyCallBack myCallBack = new MyCallBack();
		tab_indicator.setListViewCallBack(myCallBack);
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", shop_id);
		par.put("product_id", product_id);
		DhNet dhNet = getDhNet(ConstUrl.get("/shop/get/productmessage", 1), par);
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);

				// On a failed response the header keeps its layout defaults and shareUtils gets no
				// content from here.
				if (response.isSuccess()) {
					jo = response.jSONObj();
					ViewUtil.bindView(head.findViewById(R.id.tv_titletop),
							JSONUtil.getString(jo, "product_name"));
					ViewUtil.bindView(head.findViewById(R.id.lyrb_effect),
							JSONUtil.getString(jo, "priduct_effect"), "TYPE_EFFECTRA");
					ViewUtil.bindView(head.findViewById(R.id.lyrb_ofprice),
							JSONUtil.getString(jo, "priduct_ofpprice"), "TYPE_EFFECTRA");
					ViewUtil.bindView(head.findViewById(R.id.tv_price),"￥"+
							JSONUtil.getString(jo, "product_price")+"元");
					ViewUtil.bindView(head.findViewById(R.id.tv_capitytop),
							JSONUtil.getString(jo, "product_netcontent"));
					ViewUtil.bindView(head.findViewById(R.id.tv_mcnt),
							JSONUtil.getString(jo, "product_num"));
					ViewUtil.bindView(head.findViewById(R.id.postImg),
							JSONUtil.getString(jo, "product_img_url"),"POST_IMG_TYPE");

					// Tab 1 is the comments tab; a comment count of 12 labels it "评价(12)".
					tab_indicator.setText(1,
							"评价(" + JSONUtil.getInt(jo, "priduct_comment_num") + ")");
					ViewUtil.bindView(tv_msg, Html.fromHtml(JSONUtil.getString(jo, "product_content")));
					

					// Screen width minus 20 dp: on a 1080 px screen where 20 dp is 60 px, width is
					// 1020.
					if (width == 0) {
						width = getScreenWidth(getBaseActivity()) - dip2px(getBaseActivity(), 20);
					}
					Utils.bindShopMsgImg(head, JSONUtil.getString(jo, "product_ex_img"),"product_ex_img1","product_ex_img2", width);

					
					String share_title = JSONUtil.getString(jo, "share_title");
					String share_content = JSONUtil.getString(jo, "share_content");
					String share_img_url = JSONUtil.getString(jo, "share_img_url");
					String share_url = JSONUtil.getString(jo, "share_url");
					// Reuses an instance share() may already have created, so content set here
					// applies to later shares.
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
		
		
		
		Utils.bindShopMsg(head,shop_id,UserDataUtils.getInstance().getUser_id(),new Utils.BindShopCallBack() {

			@Override
			public void onBind(final JSONObject jo) {
				// A null shop result leaves the call and message buttons without listeners.
				if (jo != null) {
					findViewById(R.id.ly_sendphone).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Each action proceeds only when Utils.checkIsAnyOneUsr returns false.
							if (!Utils.checkIsAnyOneUsr(getBaseActivity())) {
								Utils.dealPhone(v, JSONUtil.getString(jo, "shop_tel"));
							}

						}
					});
					findViewById(R.id.ly_sendmsg).setOnClickListener(new View.OnClickListener() {
						private String shop_name;

						@Override
						public void onClick(View v) {
							shop_name = JSONUtil.getString(jo, "shop_name");
							if (!Utils.checkIsAnyOneUsr(getBaseActivity())) {
								String user_key = JSONUtil.getString(jo, "user_key");
								String staff_name = JSONUtil.getString(jo, "staff_name");
								String staff_img_url = JSONUtil.getString(jo, "staff_img_url");
								// A non-blank user_key opens a direct chat with the staff member;
								// otherwise a shop message thread is opened by staff id, with
								// MESSAGE_ID 0.
								if (user_key != null && !user_key.toString().trim().equals("")) {
									Intent intent = new Intent(getBaseActivity(), MsgUsrChat.class);
									intent.putExtra("TO_USER_KEY", user_key);
									intent.putExtra("TO_USER_NAME", staff_name);
									intent.putExtra("TO_USER_URL", staff_img_url);
									startActivity(intent);
								} else {
									int staff_id = JSONUtil.getInt(jo, "staff_id");
									// This local shadows the field and takes the shop id from the
									// shop response.
									int shop_id = JSONUtil.getInt(jo, "shop_id");
									Intent intent = new Intent(getBaseActivity(), MsgShopMsgActivity.class);
									intent.putExtra("MESSAGE_ID", 0);
									intent.putExtra("TO_USER_ID", staff_id);
									intent.putExtra("TO_USER_NAME", staff_name);
									intent.putExtra("TO_USER_URL", staff_img_url);
									intent.putExtra("SHOP_ID", shop_id);
									intent.putExtra("SHOP_NAME", shop_name);
									startActivity(intent);
								}
							}
						}
					});
				}

			}
		});
		

		findViewById(R.id.ly_yy).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Utils.checkIsAnyOneUsr(getBaseActivity())){
					Intent intent = new Intent(getApplicationContext(),
							ShopAppointProductActivity.class);
					intent.putExtra("SHOP_ID", shop_id);
					intent.putExtra("PRODUCT_ID", product_id);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Drives the two header tabs: index 0 is the detail text and index 1 is the comments.
	 */
	public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {
		private String[] titles = { "详细介绍", "评价" };

		public int getCount() {
			return titles.length;
		}

		public CharSequence getPageTitle(int i) {
			return titles[i];
		}

		public int getIconResId(int i) {
			return 0;
		}

		/**
		 * Tab 0 shows the detail block, empties the list and turns off load-more. Tab 1 hides the
		 * detail block, turns on load-more, and sets the shop, product and PRODUCT_COMMENT flag
		 * params before Utils.bindCommentAdapter configures the adapter.
		 */
		public void onCurrentItem(int item) {
			if (item == 0) {
				ly_msg.setVisibility(View.VISIBLE);
				if (adapter != null) {
					adapter.clear();
				}

				listView.setPullLoadEnable(false);
			} else if (item == 1) {
				ly_msg.setVisibility(View.GONE);
				listView.setPullLoadEnable(true);
				adapter.addparam("shop_id", shop_id);
				adapter.addparam("id", product_id);
				adapter.addparam("flag", PRODUCT_COMMENT);
				Utils.bindCommentAdapter(adapter, getLayoutInflater());

			}

		}

		public boolean onCurrentItemBefore(int item) {

			return true;
		}

	}

	@Override
	protected void onCreateMenu(MenuItems items) {
		super.onCreateMenu(items);
		// Adds a 25 x 25 share icon on the right whose id, SEARCH, is what onMenuItemClick checks.
		items.add(R.drawable.btshare, SEARCH, MenuItem.Graty.Right, 25, 25);
	}

	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		if (item.getId() == SEARCH) {
			share();
		}
	}

	/**
	 * If the product response has not arrived yet, a fresh ShareUtils is created and shared
	 * without the loaded share content.
	 */
	private void share() {
		if (shareUtils == null) {
			shareUtils = new PostDetail.ShareUtils(this);
		}
		shareUtils.share();
	}

	/**
	 * item_id is sent as the PRODUCT_ID extra.
	 */
	public static void startActivity(Context mContext,int shop_id,int item_id) {
		Intent intent = new Intent(mContext,ShopProductHome.class);
		intent.putExtra(PRODUCT_ID, item_id);
		intent.putExtra(SHOP_ID, shop_id);
		mContext.startActivity(intent);
	}
}
