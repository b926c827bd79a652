/*
 * Shows one service item of a shop as a list screen. Its header holds the item's details, and two
 * tabs switch between the introduction and a paged comment list. bindListItem inflates the header,
 * and initHead then fills it from three sources: the item-details request, which also prepares
 * share data, the shop contact lookup, which wires the call and message buttons, and the booking
 * button. The item id, shop id and shop name come from intent extras read in onCreate. The fields
 * jo and nurse_name keep the latest details response for later taps.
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

public class ShopNurseHome extends JsonListActivity {
	public static final String NURSE_ID = "NURSE_ID";
	public static final String SHOP_ID = "SHOP_ID";
	public static final String SHOP_NAME = "SHOP_NAME";
	/**
	 * Sent as the flag parameter when the comment tab is selected.
	 */
	public static final int NURSE_COMMENT = 3;
	private int nurse_id;
	private int shop_id;
	private String shop_name;
	private PostDetail.ShareUtils shareUtils;
	/**
	 * Pixel width for the extra shop images: the screen width minus 20dp.
	 */
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nurse_id = getIntent().getIntExtra(NURSE_ID, 0);
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		shop_name = getIntent().getStringExtra(SHOP_NAME);
		setContentView(R.layout.shop_nurse_home_list);
		setTitle("项目主页");
		((TextView) findViewById(R.id.tv_yytext)).setText("立即预约");

	}

	@Override
	protected void bindListItem(final JsonAdapter adapter, XListView listView) {
		View head = getLayoutInflater().inflate(R.layout.shop_nurse_home, null);
		initHead(head);
		// The list itself is not configured here. It gets its parameters and row setup only when
		// the comment tab is selected.
		listView.addHeaderView(head);
	}

	private void initHead(final View head) {
		// For example, on a 1080px-wide screen where 20dp is 60px, the width is 1020.
		width = getScreenWidth(this)-dip2px(this, 20);
		ly_msg = head.findViewById(R.id.ly_msg);
		tv_msg = (TextView) head.findViewById(R.id.tv_msg);
		tab_indicator = (MyTabPageIndicator) head.findViewById(R.id.tab_indicator);
		tab_indicator.setWeightEnable(true);
		final MyCallBack myCallBack = new MyCallBack();
		tab_indicator.setListViewCallBack(myCallBack);

		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", shop_id);
		par.put("massage_id", nurse_id);
		// The details request runs behind a dialog. Everything in doInUI binds only when the
		// response reports success, so a failed request leaves the header as the layout defines
		// it.
		DhNet dhNet = getDhNet(ConstUrl.get("/shop/get/massageinformation", 1), par);
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					jo = response.jSONObj();

					// nurse_name is assigned inline here. The booking button reads it, so it stays
					// null until this response arrives.
					ViewUtil.bindView(head.findViewById(R.id.tv_titletop), nurse_name = JSONUtil.getString(jo, "massage_name"));

					ViewUtil.bindView(head.findViewById(R.id.tv_price),"￥"+JSONUtil.getString(jo, "massage_first_price"));
					ViewUtil.bindView(head.findViewById(R.id.tv_firstprice), JSONUtil.getString(jo, "massage_price")+"");
					ViewUtil.bindView(head.findViewById(R.id.lyrb_effect), JSONUtil.getString(jo, "massage_effect"), "TYPE_EFFECTRA");
					ViewUtil.bindView(head.findViewById(R.id.lyrb_ofprice), JSONUtil.getString(jo, "massage_ofpprice"), "TYPE_EFFECTRA");

					ViewUtil.bindView(head.findViewById(R.id.tv_hourlong), JSONUtil.getString(jo, "massage_time"));
					ViewUtil.bindView(head.findViewById(R.id.tv_mcnt), JSONUtil.getString(jo, "massage_sales_num"));
					ViewUtil.bindView(head.findViewById(R.id.postImg), JSONUtil.getString(jo, "massage_img_url"), "POST_IMG_TYPE");
					// The second tab's title carries the comment count; a count of 12, for
					// example, appends (12).
					tab_indicator.setText(1, "评价("+JSONUtil.getInt(jo, "massage_comment_num")+")");

					ViewUtil.bindView(tv_msg, Html.fromHtml(JSONUtil.getString(jo, "massage_introduction")));
					Utils.bindShopMsgImg(head, JSONUtil.getString(jo, "massage_ex_img"), "massage_ex_img1", "massage_ex_img2", width);

					String share_title = JSONUtil.getString(jo, "share_title");
					String share_content = JSONUtil.getString(jo, "share_content");
					String share_img_url = JSONUtil.getString(jo, "share_img_url");
					String share_url = JSONUtil.getString(jo, "share_url");
					// Reuses the instance that share() created if the share icon was tapped before
					// this response came; otherwise it creates one here.
					if(shareUtils==null){
						shareUtils = new PostDetail.ShareUtils(getBaseActivity());
					}
					shareUtils.setContent(share_content);
					shareUtils.setTopic_title(share_title);
					shareUtils.setTopic_h5_url(share_url);
					shareUtils.setImg_url(share_img_url);
				}
			}
		});
		// Shop contact data is fetched separately. The call and message rows get listeners only
		// when it arrives non-null.
		Utils.bindShopMsg(head, shop_id, UserDataUtils.getInstance().getUser_id() , new Utils.BindShopCallBack() {
			@Override
			public void onBind(final JSONObject jo) {
				if(jo!=null){
					findViewById(R.id.ly_sendphone).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The visitor check comes first, and the tap stops here when
							// checkIsAnyOneUsr returns true.
							if(Utils.checkIsAnyOneUsr(getBaseActivity()))return;
							Utils.dealPhone(view, JSONUtil.getString(jo, "shop_tel"));
						}
					});
					findViewById(R.id.ly_sendmsg).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Overwrites the shop_name field with the name from the shop data, so
							// a later booking tap also sends this name.
							shop_name= JSONUtil.getString(jo, "shop_name");
							if(Utils.checkIsAnyOneUsr(getBaseActivity()))return;
							String user_key = JSONUtil.getString(jo, "user_key");
							String staff_name = JSONUtil.getString(jo, "staff_name");
							String staff_img_url = JSONUtil.getString(jo, "staff_img_url");
							// Without a user_key, it opens the shop message screen addressed by
							// staff id and shop id. With a key, it opens a direct user chat by
							// that key.
							if(user_key==null||user_key.toString().trim().equals("")){
								int staff_id = JSONUtil.getInt(jo, "staff_id");
								// This local shop_id shadows the field and comes from the shop
								// JSON.
								int shop_id = JSONUtil.getInt(jo, "shop_id");
								Intent intent = new Intent(getBaseActivity(), MsgShopMsgActivity.class);
								intent.putExtra("MESSAGE_ID", 0);
								intent.putExtra("TO_USER_ID", staff_id);
								intent.putExtra("TO_USER_NAME", staff_name);
								intent.putExtra("TO_USER_URL", staff_img_url);
								intent.putExtra("SHOP_ID", shop_id);
								intent.putExtra("SHOP_NAME", shop_name);
								startActivity(intent);
							}else{
								Intent intent = new Intent(getBaseActivity(), MsgUsrChat.class);
								intent.putExtra("TO_USER_KEY", user_key);
								intent.putExtra("TO_USER_NAME", staff_name);
								intent.putExtra("TO_USER_URL", staff_img_url);
								startActivity(intent);
							}
						}
					});
				}
			}
		});
		
		findViewById(R.id.ly_yy).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				if(Utils.checkIsAnyOneUsr(getBaseActivity()))return ;
				Intent intent = new Intent(getApplicationContext(), ShopAppointActivity.class);
				// The item id is passed as MESSAGE_ID, together with the name taken from the
				// details response.
				intent.putExtra("MESSAGE_ID", nurse_id);
				intent.putExtra("MESSAGE_NAME", nurse_name);
				intent.putExtra(SHOP_ID, shop_id);
				intent.putExtra(SHOP_NAME, shop_name);
				startActivity(intent);
			}
		});
	}

	/**
	 * Tab callback where index 0 is the introduction and index 1 the comments. The titles array
	 * fixes the tab count at two.
	 */
	public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {

		private String[] titles = {"详细介绍", "评价"};


		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getIconResId(int position) {
			return 0;
		}

		@Override
		public void onCurrentItem(int item) {
			// The introduction tab shows the text block, empties the list and turns off
			// pull-to-load so that no comment pages are fetched.
			if (item == 0) {
				//详细介绍
				ly_msg.setVisibility(View.VISIBLE);
				if (adapter != null) {
					adapter.clear();
				}
				listView.setPullLoadEnable(false);
			} else if (item == 1) {
				// 商品评论
				ly_msg.setVisibility(View.GONE);
				listView.setPullLoadEnable(true);
				adapter.addparam("shop_id", shop_id);
				adapter.addparam("id", nurse_id);
				adapter.addparam("flag", NURSE_COMMENT);
				Utils.bindCommentAdapter(adapter, getLayoutInflater());
			}
		}

		@Override
		public boolean onCurrentItemBefore(int item) {
			// Every tab switch is allowed.
			return true;
		}

	}

	protected JSONObject jo;
	protected String nurse_name;
	private TextView tv_msg;
	private MyTabPageIndicator tab_indicator;
	private View ly_msg;

	/**
	 * Menu id of the share icon added in onCreateMenu.
	 */
	private static final int SEARCH = 300;

	@Override
	protected void onCreateMenu(BaseActivity.MenuItems items) {
		super.onCreateMenu(items);
		items.add(R.drawable.btshare, SEARCH, BaseActivity.MenuItem.Graty.Right, 25, 25);
	}

	@Override
	protected void onMenuItemClick(BaseActivity.MenuItem item) {
		super.onMenuItemClick(item);
		if (item.getId() == SEARCH) {
			share();
		}
	}

	private void share() {
		// If the details have not loaded yet, share is called before any content from the details
		// response has been set.
		if(shareUtils==null){
			shareUtils = new PostDetail.ShareUtils(this);
		}
		shareUtils.share();
	}
	
	/**
	 * Passes the ids directly and sets no SHOP_NAME extra.
	 */
	public static void startActivity(Context context, int shop_id, int item_id) {
		Intent it = new Intent(context, ShopNurseHome.class);
		it.putExtra(NURSE_ID, item_id);
		it.putExtra(SHOP_ID, shop_id);
		context.startActivity(it);
	}
}
