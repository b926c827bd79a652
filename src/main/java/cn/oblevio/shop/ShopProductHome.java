/*
 * Shows a single product of a beauty shop, using the shop and product ids read from the launching
 * Intent. The list's header view carries the product details, filled from a POST to the
 * product-message endpoint, together with shop contact buttons and a booking button. A two-tab
 * indicator in the header switches between the HTML description panel and a paged comment list.
 * The comment list's adapter is given the shop id, the product id and flag 4. The same response
 * also fills the share helper that the right-hand menu icon uses.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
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
 * 
 * @描述：美容院产品详情
 */
public class ShopProductHome extends JsonListActivity {
	private MyTabPageIndicator tab_indicator;
	private int width;
	private int shop_id;
	private int product_id;
	public static final int PRODUCT_COMMENT = 4;
	public static final String PRODUCT_ID = "PRODUCT_ID";
	public static final String SHOP_ID = "SHOP_ID";
	private View ly_msg;
	private TextView tv_msg;
	protected JSONObject jo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras fall back to 0, and that 0 is then sent unchanged in every request below.
		product_id = getIntent().getIntExtra(PRODUCT_ID, 0);
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		setContentView(R.layout.shop_product_home_list);
		setTitle("产品主页");
	}

	/**
	 * The header is added to the list, so the description scrolls with the list and the list rows
	 * hold only comments.
	 */
	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {

		View head = getLayoutInflater().inflate(R.layout.shop_product_home,
				null);
		initHead(head);
		listView.addHeaderView(head);
	}

	/**
	 * head is final because the network callback and the shop callback bind into it after this
	 * method has returned.
	 */
	private void initHead(final View head) {
		ly_msg = head.findViewById(R.id.ly_msg);
		tv_msg = (TextView) head.findViewById(R.id.tv_msg);
		tab_indicator = (MyTabPageIndicator) head
				.findViewById(R.id.tab_indicator);
		tab_indicator.setWeightEnable(true);
		MyCallBack myCallBack = new MyCallBack();
		tab_indicator.setListViewCallBack(myCallBack);
		// The shared request parameters from getPar are extended with the two ids before the POST.
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", shop_id);
		par.put("product_id", product_id);
		DhNet dhNet = getDhNet(
				ConstUrl.get("/shop/get/productmessage", ConstUrl.TYPE.Meiron),
				par);
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer what) {
				super.doInUI(response, what);
				if (response.isSuccess()) {
					// The response is kept in the field for use outside this callback, and the
					// local copy shadows it for the bindings below.
					ShopProductHome.this.jo = response.jSONObj();
					JSONObject jo = ShopProductHome.this.jo;
					ViewUtil.bindView(head.findViewById(R.id.tv_titletop),
							JSONUtil.getString(jo, "product_name"));
					ViewUtil.bindView(head.findViewById(R.id.lyrb_effect),
							JSONUtil.getString(jo, "priduct_effect"),
							"TYPE_EFFECTRA");
					ViewUtil.bindView(head.findViewById(R.id.lyrb_ofprice),
							JSONUtil.getString(jo, "priduct_ofpprice"),
							"TYPE_EFFECTRA");
					ViewUtil.bindView(head.findViewById(R.id.tv_price), "￥"
							+ JSONUtil.getString(jo, "product_price") + "元");
					ViewUtil.bindView(head.findViewById(R.id.tv_capitytop),
							JSONUtil.getString(jo, "product_netcontent"));
					ViewUtil.bindView(head.findViewById(R.id.tv_mcnt),
							JSONUtil.getString(jo, "product_num"));
					ViewUtil.bindView(head.findViewById(R.id.postImg),
							JSONUtil.getString(jo, "product_img_url"),
							"POST_IMG_TYPE");
					// Tab 1 is the comments tab, so its title becomes, for example, "评价(12)" when
					// priduct_comment_num is 12.
					tab_indicator.setText(1,
							"评价(" + JSONUtil.getInt(jo, "priduct_comment_num")
									+ ")");
					ViewUtil.bindView(
							tv_msg,
							Html.fromHtml(JSONUtil.getString(jo,
									"product_content")));
					// The width is computed only once. It is the screen width minus 20 dip in
					// pixels, so a 1080 px screen where 20 dip is 60 px gives 1020.
					if (width == 0)
						width = BaseActivity.getScreenWidth(getBaseActivity()) - BaseActivity.dip2px(getBaseActivity(), 20);
					// 加载图片
					Utils.bindShopMsgImg(head,
							JSONUtil.getString(jo, "product_ex_img"),
							"product_ex_img1", "product_ex_img2", width);
					String share_title = JSONUtil.getString(jo, "share_title");
					String share_content = JSONUtil.getString(jo,
							"share_content");
					String share_img_url = JSONUtil.getString(jo,
							"share_img_url");
					String share_url = JSONUtil.getString(jo, "share_url");
					// share() may already have built the helper. Reusing it makes the content set
					// here reach the object that shares, while a share made before the response
					// arrives uses a helper that has no content yet.
					if (shareUtils == null) {
						shareUtils = new PostDetail.ShareUtils(getBaseActivity() );
					}
					shareUtils.setContent(share_content);
					shareUtils.setTopic_title(share_title);
					shareUtils.setTopic_h5_url(share_url);
					shareUtils.setImg_url(share_img_url);

				}
			}
		});
		Utils.bindShopMsg(head, shop_id, UserDataUtils.getInstance()
				.getUser_id(), new Utils.BindShopCallBack() {

			@Override
			public void onBind(final JSONObject jo) {
				// When jo is null, neither contact button gets a click listener.
				if (jo != null) {
					findViewById(R.id.ly_sendphone).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// When the check returns true, the tap does nothing.
									if ((Utils.checkIsAnyOneUsr(getBaseActivity())))
										return;
									Utils.dealPhone(view,
											JSONUtil.getString(jo, "shop_tel"));
								}
							});

					findViewById(R.id.ly_sendmsg).setOnClickListener(
							new View.OnClickListener() {
								private String shop_name;
								@Override
								public void onClick(View arg0) {
									shop_name = JSONUtil.getString(jo,"shop_name");
									if ((Utils.checkIsAnyOneUsr(getBaseActivity())))
										return;
									String user_key = JSONUtil.getString(jo,"user_key");
									String staff_name = JSONUtil.getString(jo,"staff_name");
									String staff_img_url  = JSONUtil.getString(jo,"staff_img_url");
									// A non-blank user_key opens MsgUsrChat keyed by that key.
									// Otherwise MsgShopUsrChat opens with the staff id, the shop
									// id and MESSAGE_ID 0.
									if(user_key!=null&&!user_key.toString().trim().equals("")){
										Intent intent = new Intent(getBaseActivity(), MsgUsrChat.class);
										intent.putExtra("TO_USER_KEY",user_key);
										intent.putExtra("TO_USER_NAME",staff_name);
										intent.putExtra("TO_USER_URL",staff_img_url);
										startActivity(intent);
									}else{									
										int staff_id = JSONUtil.getInt(jo,"staff_id");
										// This local shop_id comes from the shop response and
										// shadows the field.
										int shop_id = JSONUtil.getInt(jo, "shop_id");
										Intent intent = new Intent(getBaseActivity(), MsgShopUsrChat.class);
										intent.putExtra("MESSAGE_ID",0);
										intent.putExtra("TO_USER_ID",staff_id);
										intent.putExtra("TO_USER_NAME",staff_name);
										intent.putExtra("TO_USER_URL",staff_img_url);
										intent.putExtra("SHOP_ID",shop_id);
										intent.putExtra("SHOP_NAME",shop_name);
										startActivity(intent);
									}
									
									
								}	
							});

				}
			}

		});
		// 预约这个产品
		findViewById(R.id.ly_yy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The booking button uses the same check and then passes both ids taken from the
				// launching Intent.
				if ((Utils.checkIsAnyOneUsr(getBaseActivity())))
					return;
				Intent intent = new Intent(getApplicationContext(), ShopAppointProductActivity.class);
				intent.putExtra("SHOP_ID", shop_id);
				intent.putExtra("PRODUCT_ID", product_id);
				startActivity(intent);
			}
		});
	}
	
	
	@Override
	protected void onCreateMenu(BaseActivity.MenuItems menu) {
		super.onCreateMenu(menu);
			    // Id 300 is the value that onMenuItemClick matches to start sharing.
			    menu.add(R.drawable.btshare, 300, BaseActivity.MenuItem.Graty.Right, 25, 25);
	}
	@Override
	protected void onMenuItemClick(BaseActivity.MenuItem item) {
		super.onMenuItemClick(item);
		if (item.getId() == 300) {
			share(getContentView());
		}
	}

	private PostDetail.ShareUtils shareUtils;

	private static final int SEARCH = 300;

	/**
	 * Creates the helper on demand, so sharing works even before the product response has filled
	 * it.
	 */
	private void share(FrameLayout contentView) {
		if (shareUtils == null) {
			shareUtils = new PostDetail.ShareUtils(this);
		}
		
		shareUtils.share(contentView);
	}

	
	
	/**
	 * The argument order is shop first, then product: item_id is stored under PRODUCT_ID.
	 */
	public static void  startActivity(Context context,int shop_id, int item_id) {
		Intent intent = new Intent(context, ShopProductHome.class);
		intent.putExtra(PRODUCT_ID, item_id);
		intent.putExtra(SHOP_ID, shop_id);
		context.startActivity(intent);
	}
	
	/**
	 * Supplies the two tab titles and reacts to tab switches by reconfiguring the shared adapter
	 * and list.
	 */
	public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {
		private String[] titles = new String[] { "详细介绍", "评价" };

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public int getIconResId(int index) {
			return 0;
		}

		@Override
		public CharSequence getPageTitle(int i) {
			return titles[i];
		}

		@Override
		public void onCurrentItem(int item) {
			// The description tab clears any loaded comments and turns off pull-to-load, so only
			// the header shows.
			if (item == 0) {
				ly_msg.setVisibility(View.VISIBLE);
				if (adapter != null)
					adapter.clear();
				listView.setPullLoadEnable(false);
			} else if (item == 1) {
				// The comments tab hides the description and enables paging. It adds the shop,
				// product and flag parameters before bindCommentAdapter loads the rows.
				ly_msg.setVisibility(View.GONE);
				listView.setPullLoadEnable(true);
				adapter.addparam("shop_id", shop_id);
				adapter.addparam("id", product_id);
				adapter.addparam("flag", PRODUCT_COMMENT);
				Utils.bindCommentAdapter(adapter, getLayoutInflater());
			}
		}

		@Override
		public boolean onCurrentItemBefore(int item) {
			// Every tab switch is allowed.
			return true;
		}

	}
	
}
