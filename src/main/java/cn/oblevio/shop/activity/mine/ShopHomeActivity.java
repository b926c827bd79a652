/*
 * Displays one shop's home page as a pull-to-refresh list whose single header view holds every
 * section. onCreate settles the shop id, sometimes replacing it through a check request, and init
 * then gets a location and starts a chain of seven POST requests: shop information, counts,
 * recommendations, staff, latest comment, hot products, and join/follow state. Each request is
 * started from the previous one's callback whether or not it succeeded, and each callback calls
 * update(). update() counts those calls and reveals the header and dismisses loading on the
 * seventh. Click handlers open sibling screens, and the follow toggle reports changes to the
 * caller through setResult.
 */
package cn.oblevio.shop.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.activity.others.AllServiceList;
import cn.oblevio.shop.activity.others.ShopAdd;
import cn.oblevio.shop.activity.others.ShopCardHome;
import cn.oblevio.shop.activity.others.ShopHomeSub1Activity;
import cn.oblevio.shop.activity.others.ShopHomeSubActivity;
import cn.oblevio.shop.activity.others.ShopNurseHome;
import cn.oblevio.shop.activity.others.ShopPic;
import cn.oblevio.shop.activity.others.ShopPicSub2;
import cn.oblevio.shop.activity.others.ShopProductHome;
import cn.oblevio.shop.activity.others.ShopStaff;
import cn.oblevio.shop.activity.others.ShopStaffHome;
import cn.oblevio.shop.activity.others.ShopWechatPublicNumber;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.receiver.BdMapSDKReceiver;
import cn.oblevio.shop.utils.CallUtils;
import cn.oblevio.shop.utils.MyBaiDuUtils;
import cn.oblevio.shop.utils.MyBaiDuUtils.LocationCallBack;
import cn.oblevio.shop.utils.StringUtils;
import cn.oblevio.shop.utils.TBWechatReadUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.baidu.location.BDLocation;

import java.util.Map;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views inside the inflated shop_detail header are looked up with findViewByIdNew, which searches
 * that header rather than the activity's own layout.
 */
public class ShopHomeActivity extends BaseActivity implements OnClickListener {

	/**
	 * Result code returned to a caller that used startActivityForResult once a follow or unfollow
	 * succeeds.
	 */
	public static final int RESULT_CONN_CHANGE = 2;

	/**
	 * Bus event fired when the back control is used, but only if this user's WeChat account entry
	 * is already marked as read.
	 */
	public static final String EVENT_WECHAT_PUBLIC_CLICKED = "event_wechat_public_clicked";
	public static final String TAG = "[ShopHomeActivity]";
	/**
	 * Intent extra carrying the shop id; when it is absent, onCreate falls back to the signed-in
	 * user's own shop id.
	 */
	public final static String SHOP_ID = "SHOP_ID";
	/**
	 * Boolean extra; when true, the shop id is first re-resolved through the check endpoint before
	 * anything is loaded.
	 */
	public final static String SHOP_FROM_2WEI = "SHOP_FROM_2WEI";
	public final static String SHOP_ADD_FLAG = "SHOP_ADD_FLAG";
	public final static String SHOP_CONN_FLAG = "SHOP_CONN_FLAG";
	public final static String SHOP_GET = "SHOP_GET";
	private XListView xlist;
	/**
	 * Inflated shop_detail page added as the list header; every section is bound into it, and it
	 * stays INVISIBLE until update() has counted all seven responses.
	 */
	private View contentViewtmp;
	private String shopName;
	private int userId;
	/**
	 * Starts from the intent and may be replaced by the id returned from the check request; every
	 * request and navigation reads this field.
	 */
	private int shopId;
	private String shopPhone;
	private float shopStars;
	/**
	 * Filled by initShopAttention and by the follow toggles. All three are false until then, so an
	 * early star tap is treated as a follow and an early join tap opens the join form.
	 */
	private boolean isJoinShop;
	private boolean isFollowShop;
	private boolean isAuditing;
	private boolean connChanged;

	/**
	 * Image URLs of the shown comment, at most five, in display order; onClick passes them to the
	 * picture viewer together with the tapped slot's index.
	 */
	private String[] commentImgUrls;

	/**
	 * Counts stored by initShopInfomation; they stay 0 if that request fails.
	 */
	private int shopCardNum;
	private int shopProductNum;
	private int shopMassageNum;

	/**
	 * Recommendation section, hidden when its request fails or returns no array.
	 */
	private LinearLayout lyShopRecommend;
	
	private View lyWechatPublic;

	/**
	 * Built in onCreate and given its title, text, image and link by doInitShop; doShare only
	 * calls share() on it.
	 */
	PostDetail.ShareUtils shareUtils;

	/**
	 * Number of chain callbacks since the last start or refresh; pull-to-refresh resets it to 0.
	 */
	private int updateCount = 0;

	/**
	 * Must equal the number of update() calls in one full chain. If the chain gains or loses a
	 * step without changing this, the page either stays hidden or appears early.
	 */
	private int UPDATE_SUM_TIME = 7;

	/**
	 * Opens the page for the given shop id; use the ForResult variant when the caller wants
	 * RESULT_CONN_CHANGE after follow changes.
	 */
	public static void startActivity(Context context, int shopId) {
		Intent intent = new Intent(context, ShopHomeActivity.class);
		intent.putExtra(SHOP_ID, shopId);
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity context, int shopId,
			int requestCode) {
		Intent intent = new Intent(context, ShopHomeActivity.class);
		intent.putExtra(SHOP_ID, shopId);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.shop_detail_action_bar);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail_home);
		// The loading indicator stays up until update() counts the seventh response, or until a
		// failed check request closes the page.
		showLoading();
		xlist = (XListView) findViewById(R.id.xlistview_head);
		// Paging is off; only pull-to-refresh is used.
		xlist.setPullLoadEnable(false, "");
		// Inflated without a parent so that it can be added as a list header.
		contentViewtmp = getLayoutInflater().inflate(R.layout.shop_detail, null);
		lyShopRecommend = (LinearLayout) findViewByIdNew(R.id.ly_shop_recommend);
		lyWechatPublic = findViewByIdNew(R.id.ly_weixin_account);
		// Hidden until every response has arrived, so sections are never shown half filled.
		contentViewtmp.setVisibility(View.INVISIBLE);
		// The header is added before setAdapter, which older ListView versions require. The empty
		// adapter exists only so that the list shows the header and supports pull-to-refresh.
		xlist.addHeaderView(contentViewtmp);
		xlist.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {return null;}
			
			@Override
			public long getItemId(int position) {return 0;}
			
			@Override
			public Object getItem(int position) {return null;}
			
			@Override
			public int getCount() {return 0;}
		});

		// Falls back to the user's own shop id when no SHOP_ID extra is passed.
		shopId = getIntent().getIntExtra(SHOP_ID, UserDataUtils.getInstance() == null ? 0 : UserDataUtils.getInstance().getShop_id());
		// The stored user id is a string and must be numeric, because Integer.parseInt throws
		// otherwise; for example "42" gives 42, which several requests send as user_id.
		userId = Integer.parseInt(UserDataUtils.getInstance().getUser_id());

		shareUtils = new PostDetail.ShareUtils(getBaseActivity());

		// The follow star is offered only on shops other than the user's own.
		if (shopId != UserDataUtils.getInstance().getShop_id()) {
			findViewByIdNew(R.id.iv_star).setVisibility(View.VISIBLE);
		} else {
			findViewByIdNew(R.id.iv_star).setVisibility(View.INVISIBLE);
		}

		// Listeners are attached before loading starts, so taps during loading reach onClick while
		// the state flags still hold their defaults.
		addListener();

		boolean is_from_2weima = getIntent().getBooleanExtra(SHOP_FROM_2WEI,
				false);
		// The check request runs inside a dialog and decides the real shop id. On failure the page
		// closes without loading anything.
		if (is_from_2weima) {
			Map<String, Object> par = UserDataUtils.getPar();
			par.put("user_id", UserDataUtils.getInstance().getUser_id());
			par.put("shop_id", shopId);
			DhNet dhNet = getDhNet(ConstUrl.get("/shop/check/joinandfollow1", 1), par);
			dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if (response.isSuccess()) {
						JSONObject jo = response.jSONObj();
						// The returned shop_id overwrites the intent value, so every later request
						// in the chain uses the server's id.
						shopId = JSONUtil.getInt(jo, "shop_id");
						init();
					} else {
						// Loading is dismissed here because update() will never be called on this
						// path.
						dismissLoading();
						finish();
					}
				}
			});
		} else {
			init();
		}
		
		// Hides the unread marker on the WeChat account row if this user has opened that row
		// before; onClick stores that flag.
		if(TBWechatReadUtil.getInstance().isWechatRead(""+userId)){
			findViewByIdNew(R.id.tv_read_tip).setVisibility(View.INVISIBLE);
		}
	}

	private void init() {
		// Entry point of the load chain, used by onCreate and by pull-to-refresh.
		initShop();
	}

	private void addListener() {
		findViewById(R.id.ly_act_left).setOnClickListener(this);
		findViewById(R.id.iv_actionbar_share).setOnClickListener(this);
		findViewByIdNew(R.id.ly_join_shop).setOnClickListener(this);
		findViewById(R.id.ly_server_classify).setOnClickListener(this);
		findViewById(R.id.ly_contact_staff).setOnClickListener(this);
		findViewByIdNew(R.id.iv_star).setOnClickListener(this);
		findViewByIdNew(R.id.ly_shop_environment).setOnClickListener(this);
		findViewByIdNew(R.id.ly_shop_info).setOnClickListener(this);
		findViewByIdNew(R.id.ly_shop_phone).setOnClickListener(this);
		findViewByIdNew(R.id.ly_weixin_account).setOnClickListener(this);
		// Pull-to-refresh resets the counter and reruns the whole chain. The header stays visible
		// meanwhile, because update() only ever makes it visible. The refresh indicator stops at
		// once, since the requests are asynchronous and have not answered yet.
		xlist.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				updateCount = 0;
				init();
				if (xlist != null) {
					xlist.stopRefresh();
				}
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	private void initShop() {
		// Registers a BdMapSDKReceiver for the action string as written, and then asks for a
		// location.
		BdMapSDKReceiver re = new BdMapSDKReceiver();
		IntentFilter f = new IntentFilter();
		f.addAction("123");
		registerReceiver(re, f);

		// The chain continues only from this callback, so doInitShop and every later step wait
		// until a location answer arrives.
		MyBaiDuUtils.getLocation(false, new LocationCallBack() {

			@Override
			public void onLocation(BDLocation location) {
				// Coordinates are sent as decimal strings; a null location sends neither
				// parameter.
				String latitude = null, longitude = null;
				if (location != null) {
					latitude = location.getLatitude() + "";
					longitude = location.getLongitude() + "";
				}
				doInitShop(latitude, longitude);
			}
		});
	}

	/**
	 * First link: posts shop_id and user_id, plus any known coordinates, to the information
	 * endpoint. On success it binds the header's photo, name, number, credit level, counts,
	 * address, distance, stars and share content.
	 */
	private void doInitShop(String latitude, String longitude) {
		String url = ConstUrl.get("/shop/get/information", 1);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.addParam("shop_id", shopId);
		dhNet.addParam("user_id", userId);
		if (latitude != null) {
			dhNet.addParam("latitude", latitude);
		}
		if (longitude != null) {
			dhNet.addParam("longitude", longitude);
		}
		dhNet.doPost(new NetCallBack(getActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					String shopImgUrl = JSONUtil.getString(jo, "shop_img_url");
					shopName = JSONUtil.getString(jo, "shop_other_name");
					int shopId = JSONUtil.getInt(jo, "shop_id");
					int customerNum = JSONUtil.getInt(jo, "shop_custom_num");
					int fansNum = JSONUtil.getInt(jo, "shop_follow_num");
					String shopAddress = JSONUtil.getString(jo, "shop_addr");
					shopPhone = JSONUtil.getString(jo, "shop_tel");
					int shopCertificationStar = JSONUtil.getInt(jo,
							"shop_certification_star");
					shopStars = JSONUtil.getFloat(jo, "shop_stars");

					double distance = JSONUtil.getDouble(jo, "distance");
					String shareTitle = JSONUtil.getString(jo, "share_title");
					String shareContent = JSONUtil.getString(jo,
							"share_content");
					String shareImgUrl = JSONUtil.getString(jo, "share_img_url");
					String shareUrl = JSONUtil.getString(jo, "share_url");
					String shopCreditStr = JSONUtil.getString(jo, "shop_credit");
					String shopIdShow=JSONUtil.getString(jo, "s_id");

					// shop_credit must arrive as an integer string, because Integer.parseInt
					// throws on anything else; for example "3" gives level 3 for
					// Utils.dealShopGree.
					int shopCredit = Integer.parseInt(shopCreditStr);
					
					ViewUtil.bindView(findViewByIdNew(R.id.iv_shop_photo),shopImgUrl);
					ViewUtil.bindView(findViewByIdNew(R.id.tv_shop_name),shopName);
					ViewUtil.bindView(findViewByIdNew(R.id.tv_shop_number),shopIdShow);

					LinearLayout lyShopLevel = (LinearLayout) findViewByIdNew(R.id.ly_shop_level);
					Utils.dealShopGree(shopCredit, lyShopLevel);

					ViewUtil.bindView(findViewByIdNew(R.id.tv_customer_number),customerNum);
					ViewUtil.bindView(findViewByIdNew(R.id.tv_fans_number),fansNum);

					// A distance of exactly 0 is treated as unknown: the address is shown alone
					// and the distance text is blanked.
					if (distance != 0) {
						TextView tvLocation = (TextView) findViewByIdNew(R.id.tv_location);
						TextView tvDistance = (TextView) findViewByIdNew(R.id.tv_distance);

             // The location view is hidden while its height is chosen. The address plus distance
             // is set first to check whether it wraps, the view is then fixed at one or two lines,
             // and the text is finally replaced by the address alone.
             tvLocation.setVisibility(View.INVISIBLE);

           tvLocation.setText(shopAddress
         + distance / 1000.0 + "km");

              if (tvLocation.getLineCount() > 1) {
	       tvLocation.setLines(2);
                } else {
	           tvLocation.setLines(1);
                }

        tvLocation.setText(shopAddress);
						// The value is divided by 1000 and shown with a km suffix; for example
						// 2500 gives "2.5km".
						tvDistance.setText(distance / 1000 + "km");
						tvLocation.setVisibility(View.VISIBLE);
					} else {
						ViewUtil.bindView(findViewByIdNew(R.id.tv_location),shopAddress);
						ViewUtil.bindView(findViewByIdNew(R.id.tv_distance), "");
					}

					findViewByIdNew(R.id.rb_comment_stars).setVisibility(View.VISIBLE);
					findViewByIdNew(R.id.tv_score).setVisibility(View.VISIBLE);
					ViewUtil.bindView(findViewByIdNew(R.id.rb_comment_stars),shopStars);
					ViewUtil.bindView(findViewByIdNew(R.id.tv_score),shopStars);

					// The share button uses these values, which are set only when this request
					// succeeds.
					shareUtils.setContent(shareContent);
					shareUtils.setTopic_title(shareTitle);
					shareUtils.setTopic_h5_url(shareUrl);
					shareUtils.setImg_url(shareImgUrl);
				}
				// Counting and the next link run even after a failed request, so one failed
				// section does not stop the chain or leave the page hidden.
				Log.d(TAG, "doInitShop() call update");
				update();
				initShopInfomation();
			}
		});
	}

	/**
	 * Third link: loads the shop's recommended items. A null array or a failure hides the section;
	 * otherwise the title shows the item count.
	 */
	private void initShopRecommend() {
		String url = ConstUrl.get("/shop/get/recommendInformation", 1);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.addParam("shop_id", shopId);
		dhNet.doPost(new NetCallBack(getActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONArray jsonArray = response.jSONArray();
					if (jsonArray == null) {
						lyShopRecommend.setVisibility(View.GONE);
					} else {
						int num = jsonArray.length();
						ViewUtil.bindView(findViewByIdNew(R.id.tv_shop_recommend),String.format("商家推荐 (%d)", num));
						// More than three items use the collapsed layout: for example 5 items show
						// 3 plus a "more 2" row. Three or fewer, including an empty array, are
						// shown in full, and an empty array leaves a visible section titled with
						// 0.
						if (num > 3) {
							doInitShopRecommendMoreThree(jsonArray);
						} else {
							doInitShopRecommendLessThree(jsonArray);
						}
					}
				} else {
					lyShopRecommend.setVisibility(View.GONE);
				}
				Log.d(TAG, "initShopRecommend() call update");
				update();
				initShopStaff();
			}
		});
	}

	/**
	 * Clears old rows first so that a refresh does not duplicate them, adds every item, and hides
	 * the expand row.
	 */
	private void doInitShopRecommendLessThree(JSONArray jsonArray) {
		LinearLayout lyRecommendContent = (LinearLayout) findViewByIdNew(R.id.ly_recommend_content);
		lyRecommendContent.removeAllViews();
		for (int i = 0; i < jsonArray.length(); i++) {
			View v = getShopRecommendItemView(JSONUtil.getJSONObjectAt(jsonArray,i));
			lyRecommendContent.addView(v);
		}
		findViewByIdNew(R.id.ly_more_recommend).setVisibility(View.GONE);
	}

	/**
	 * Every item is inflated and added, but only the first three stay visible. The views array is
	 * final so that the expand listener can reveal index 3 onward and then hide the expand row.
	 */
	private void doInitShopRecommendMoreThree(JSONArray jsonArray) {
		LinearLayout lyRecommendContent = (LinearLayout) findViewByIdNew(R.id.ly_recommend_content);
		lyRecommendContent.removeAllViews();
		final View[] views = new View[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			views[i] = getShopRecommendItemView(JSONUtil.getJSONObjectAt(
					jsonArray, i));
			lyRecommendContent.addView(views[i]);
			if (i >= 3) {
				views[i].setVisibility(View.GONE);
			}
		}
		findViewByIdNew(R.id.ly_more_recommend).setVisibility(View.VISIBLE);
		TextView tvMoreRecommend = (TextView) findViewByIdNew(R.id.tv_more_recommend);
		// The label counts the hidden items: length minus three, for example 6 items give 3.
		tvMoreRecommend.setText(String.format("更多%d条推荐",
				jsonArray.length() - 3));
		findViewByIdNew(R.id.ly_more_recommend).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						for (int i = 3; i < views.length; i++) {
							views[i].setVisibility(View.VISIBLE);
						}
						findViewByIdNew(R.id.ly_more_recommend).setVisibility(
								View.GONE);
					}
				});
	}

	/**
	 * Builds one recommended-item row; flag chooses both the extra label and the detail screen
	 * opened on tap.
	 */
	private View getShopRecommendItemView(JSONObject jo) {
		View view = getLayoutInflater().inflate(R.layout.shop_detail_recommend_item , null);
		
		String itemName = JSONUtil.getString(jo, "item_name");
		String imgUrl = JSONUtil.getString(jo, "img_url");
		String price = JSONUtil.getString(jo, "price");
		int flag = JSONUtil.getInt(jo, "flag");
		String capicity = JSONUtil.getString(jo, "product_capacity");
		String itemTime = JSONUtil.getString(jo, "massage_time");
		int saleNum = JSONUtil.getInt(jo, "sale_num");
		final int id = JSONUtil.getInt(jo, "id");

		ViewUtil.bindView(view.findViewById(R.id.iv_item_pic), imgUrl);
		ViewUtil.bindView(view.findViewById(R.id.tv_item_name), itemName);
		ViewUtil.bindView(view.findViewById(R.id.tv_item_price), price);
		ViewUtil.bindView(view.findViewById(R.id.tv_item_sale_count), saleNum);
		// Flag 1 shows massage_time with a minutes suffix, flag 2 shows product_capacity, and flag
		// 0 or any other value hides the label.
		switch (flag) {
		case 0:
			view.findViewById(R.id.tv_item_capcity).setVisibility(View.INVISIBLE);
			break;
		case 1:
			ViewUtil.bindView(view.findViewById(R.id.tv_item_capcity),itemTime + "分钟");
			break;
		case 2:
			ViewUtil.bindView(view.findViewById(R.id.tv_item_capcity),capicity);
			break;
		default:
			view.findViewById(R.id.tv_item_capcity).setVisibility(View.INVISIBLE);
			break;
		}
		
		// Flags other than 0, 1 and 2 get no click listener, so such rows do nothing when tapped.
		addProductItemClickListener(view, flag, id);
		return view;
	}

	/**
	 * Maps type to a detail screen: 0 opens ShopCardHome, 1 opens ShopNurseHome and 2 opens
	 * ShopProductHome, each with the current shopId and the item id.
	 */
	private void addProductItemClickListener(View v, int type,
			final int itemId) {
		switch (type) {
		case 0:
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ShopCardHome.startActivity(getActivity(), shopId, itemId);
				}
			});
			break;
		case 1:
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ShopNurseHome
							.startActivity(getActivity(), shopId, itemId);
				}
			});
			break;
		case 2:
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ShopProductHome.startActivity(getActivity(), shopId,
							itemId);
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Fourth link: fills five fixed staff slots. The title count comes from response.total, not
	 * from the array length, so it can be larger than the number of slots filled.
	 */
	private void initShopStaff() {
		String url = ConstUrl.get("/shop/get/staff/list", 1);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.addParam("shop_id", shopId);
		dhNet.addParam("user_id", userId);
		dhNet.doPost(new NetCallBack(getActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONArray jsonArray = response.jSONArray();
					if (jsonArray == null) {
						findViewByIdNew(R.id.ly_shop_staff)
								.setVisibility(View.GONE);
					} else {
						int num = response.total;
						ViewUtil.bindView(findViewByIdNew(R.id.tv_staff_num),String.format("员工 (%d)", num));
						// A total above five fills the slots from the first five array entries, so
						// the array must then hold at least five entries.
						if (num > 5) {
							doInitShopStaffMoreFive(jsonArray);
						} else {
							doInitShopStaffLessFive(jsonArray);
						}
					}
				} else {
					findViewByIdNew(R.id.ly_shop_staff).setVisibility(
							View.GONE);
				}
				Log.d(TAG, "initShopStaff() call update");
				update();
				initShopComment();
			}
		});
	}

	private void doInitShopStaffMoreFive(JSONArray jsonArray) {
		showShopStaff(R.id.ly_staff_1, false,JSONUtil.getJSONObjectAt(jsonArray, 0));
		showShopStaff(R.id.ly_staff_2, false,JSONUtil.getJSONObjectAt(jsonArray, 1));
		showShopStaff(R.id.ly_staff_3, false,JSONUtil.getJSONObjectAt(jsonArray, 2));
		showShopStaff(R.id.ly_staff_4, false,JSONUtil.getJSONObjectAt(jsonArray, 3));
		showShopStaff(R.id.ly_staff_5, false,JSONUtil.getJSONObjectAt(jsonArray, 4));
		// Only this branch makes the see-all row open the full ShopStaff list, passing the shop id
		// and name.
		findViewByIdNew(R.id.ly_staff_all).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ShopStaff.class);
						intent.putExtra("SHOP_ID", shopId);
						intent.putExtra("SHOP_NAME", shopName);
						startActivity(intent);
					}
				});

	}

	private void doInitShopStaffLessFive(JSONArray jsonArray) {
		// All five slots are hidden first. The switch then falls through from the array length
		// down to 1, so 3 entries fill slots 3, 2 and 1 and leave 4 and 5 hidden. An empty array,
		// or one longer than five, fills none.
		findViewByIdNew(R.id.ly_staff_1).setVisibility(View.INVISIBLE);
		findViewByIdNew(R.id.ly_staff_2).setVisibility(View.INVISIBLE);
		findViewByIdNew(R.id.ly_staff_3).setVisibility(View.INVISIBLE);
		findViewByIdNew(R.id.ly_staff_4).setVisibility(View.INVISIBLE);
		findViewByIdNew(R.id.ly_staff_5).setVisibility(View.INVISIBLE);
		switch (jsonArray.length()) {
		case 5:
			showShopStaff(R.id.ly_staff_5, false,JSONUtil.getJSONObjectAt(jsonArray, 4));
		case 4:
			showShopStaff(R.id.ly_staff_4, false,JSONUtil.getJSONObjectAt(jsonArray, 3));
		case 3:
			showShopStaff(R.id.ly_staff_3, false,JSONUtil.getJSONObjectAt(jsonArray, 2));
		case 2:
			showShopStaff(R.id.ly_staff_2, false,JSONUtil.getJSONObjectAt(jsonArray, 1));
		case 1:
			showShopStaff(R.id.ly_staff_1, false,JSONUtil.getJSONObjectAt(jsonArray, 0));
			break;
		default:
			break;
		}
		// No see-all listener is set in this branch, so its arrow is hidden.
		findViewByIdNew(R.id.iv_shop_staff_more_arrow).setVisibility(
				View.INVISIBLE);
	}

	/**
	 * Every call in this class passes isHide false, so each call binds the entry and makes its
	 * slot visible. Tapping the slot opens that staff member's page for the current shop.
	 */
	private void showShopStaff(int id, boolean isHide, JSONObject jo) {
		View view = findViewByIdNew(id);
		if (isHide) {
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
			String staffImgUrl = JSONUtil.getString(jo, "img_url");
			String staffName = JSONUtil.getString(jo, "staff_name");
			String stffLevel = JSONUtil.getString(jo, "staff_level");
			int staffServiceTime = JSONUtil.getInt(jo, "staff_service_time");
			boolean isExpert = JSONUtil.getBoolean(jo, "tag");
			final int staffId = JSONUtil.getInt(jo, "staff_id");
			
			ViewUtil.bindView(view.findViewById(R.id.iv_user_img),staffImgUrl);
			ViewUtil.bindView(view.findViewById(R.id.tv_user_name),staffName);
			ViewUtil.bindView(view.findViewById(R.id.tv_user_job_title),staffServiceTime + "项目");
			ViewUtil.bindView(view.findViewById(R.id.tv_user_identity),stffLevel);
			
			// The expert tag is only ever hidden here, never shown, so for experts it keeps its
			// visibility from the layout.
			if (!isExpert) {
				view.findViewById(R.id.tv_expert).setVisibility(View.INVISIBLE);
			}

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ShopStaffHome.startActivity(getActivity(), staffId, shopId);
				}
			});
		}
	}

	/**
	 * Fifth link: requests comments with flag 1 and the shop id as id. Only the first entry is
	 * shown, next to the total from response.total; a null array or a failure switches to the
	 * empty state.
	 */
	private void initShopComment() {
		String url = ConstUrl.get("/comment/get/list", 1);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.addParam("shop_id", shopId);
		dhNet.addParam("flag", 1);
		dhNet.addParam("id", shopId);
		dhNet.doPost(new NetCallBack(getActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONArray jsonArray = response.jSONArray();
					if (jsonArray == null) {
						doInitShopCommentEmpty();
					} else {
						int num = response.total;
						JSONObject jo = JSONUtil.getJSONObjectAt(jsonArray, 0);
						doInitShopCommentNotEmpty(jo, num);
					}
				} else {
					doInitShopCommentEmpty();
				}
				Log.d(TAG, "initShopComment() call update");
				update();
				initShopHotProduct();
			}
		});
	}

	private void doInitShopCommentEmpty() {
		findViewByIdNew(R.id.ly_shop_comment_empty).setVisibility(
				View.VISIBLE);
		findViewByIdNew(R.id.ly_shop_comment).setVisibility(View.GONE);
		((TextView) findViewByIdNew(R.id.tv_comment)).setText("评价");

		// An inflated ViewStub is removed from the hierarchy, so after the first inflation this
		// lookup no longer returns a ViewStub. The instanceof check keeps a refresh from inflating
		// it a second time.
		View emptyStub = findViewByIdNew(R.id.viewstub_comment_empty);
		if (emptyStub instanceof ViewStub)
			((ViewStub) emptyStub).inflate();
	}

	private void doInitShopCommentNotEmpty(JSONObject jo, int num) {
		int commentId = JSONUtil.getInt(jo, "comment_id");
		String customName = JSONUtil.getString(jo, "custom_name");
		String customLevelStr = JSONUtil.getString(jo, "custom_level");
		String commDate = JSONUtil.getString(jo, "comm_date");
		String commText = JSONUtil.getString(jo, "comm_text");
		JSONArray imgUrls = JSONUtil.getJSONArray(jo, "img_urls");

		// A custom_level that is not a number leaves 0, so the lowest rank is drawn instead of the
		// bind failing.
		int customLevel = 0;
		try {
			customLevel = Integer.parseInt(customLevelStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		findViewByIdNew(R.id.ly_shop_comment_empty).setVisibility(View.GONE);
		findViewByIdNew(R.id.ly_shop_comment).setVisibility(View.VISIBLE);

		// Same guard as the empty-state stub, so that a refresh inflates the comment layout only
		// once.
		View notEmptyStub = findViewByIdNew(R.id.viewstub_comment_not_empty);
		if (notEmptyStub instanceof ViewStub)
			((ViewStub) notEmptyStub).inflate();
		((TextView) findViewByIdNew(R.id.tv_comment)).setText(String
				.format("评价 (%d)", num));

		((TextView) findViewByIdNew(R.id.tv_comment_user_name))
				.setText(customName);
		Utils.dealBeautyLv(customLevel,
				(LinearLayout) findViewByIdNew(R.id.ly_user_rank));
		((TextView) findViewByIdNew(R.id.tv_evaluate_time)).setText(StringUtils
				.toDailyTime(commDate, "yyy-MM-dd HH:mm:ss"));
		((TextView) findViewByIdNew(R.id.tv_evaluate_content))
				.setText(commText);

		// At most five images are shown: picNum is the smaller of the array length and 5, so 7
		// images give 5 slots and 2 give 2.
		if (imgUrls != null && imgUrls.length() > 0) {
			int picNum = 0;
			if (imgUrls.length() < 5) {
				picNum = imgUrls.length();
			} else {
				picNum = 5;
			}
			commentImgUrls = new String[picNum];

			// Each pass runs the fall-through switch, which binds slots picNum down to 1 and
			// routes their taps to onClick. Only the last two statements use i, copying each shown
			// image's img_urls2 into commentImgUrls in order.
			for (int i = 0; i < picNum; i++) {
				switch (picNum) {
				case 5:
					JSONObject jo5 = JSONUtil.getJSONObjectAt(imgUrls, 4);
					ViewUtil.bindView(findViewByIdNew(R.id.iv_evaluate_5),JSONUtil.getString(jo5, "img_urls2"));
					findViewByIdNew(R.id.iv_evaluate_5).setOnClickListener(this);
					findViewByIdNew(R.id.iv_evaluate_5).setVisibility(View.VISIBLE);
				case 4:
					JSONObject jo4 = JSONUtil.getJSONObjectAt(imgUrls, 3);
					ViewUtil.bindView(findViewByIdNew(R.id.iv_evaluate_4),JSONUtil.getString(jo4, "img_urls2"));
					findViewByIdNew(R.id.iv_evaluate_4).setOnClickListener(this);
					findViewByIdNew(R.id.iv_evaluate_4).setVisibility(View.VISIBLE);
				case 3:
					JSONObject jo3 = JSONUtil.getJSONObjectAt(imgUrls, 2);
					ViewUtil.bindView(findViewByIdNew(R.id.iv_evaluate_3),JSONUtil.getString(jo3, "img_urls2"));
					findViewByIdNew(R.id.iv_evaluate_3).setOnClickListener(this);
					findViewByIdNew(R.id.iv_evaluate_3).setVisibility(View.VISIBLE);
				case 2:
					JSONObject jo2 = JSONUtil.getJSONObjectAt(imgUrls, 1);
					ViewUtil.bindView(findViewByIdNew(R.id.iv_evaluate_2),JSONUtil.getString(jo2, "img_urls2"));
					findViewByIdNew(R.id.iv_evaluate_2).setOnClickListener(this);
					findViewByIdNew(R.id.iv_evaluate_2).setVisibility(View.VISIBLE);
				case 1:
					JSONObject jo1 = JSONUtil.getJSONObjectAt(imgUrls, 0);
					ViewUtil.bindView(findViewByIdNew(R.id.iv_evaluate_1),JSONUtil.getString(jo1, "img_urls2"));
					findViewByIdNew(R.id.iv_evaluate_1).setOnClickListener(this);
					findViewByIdNew(R.id.iv_evaluate_1).setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}

				JSONObject joTmp = JSONUtil.getJSONObjectAt(imgUrls, i);
				commentImgUrls[i] = JSONUtil.getString(joTmp, "img_urls2");
			}
		}

		// The see-all link appears only when there is more than the one comment already shown; for
		// example a total of 4 gives "show all 4", and a total of 1 hides the row.
		if (num > 1) {
			((TextView) findViewByIdNew(R.id.tv_evaluate_all)).setText(String
					.format("显示全部%d条评论", num));
			findViewByIdNew(R.id.ly_all_comment).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									getApplicationContext(),
									ShopHomeSub1Activity.class);
							intent.putExtra(SHOP_ID, shopId);
							startActivity(intent);
						}
					});
		} else {
			findViewByIdNew(R.id.ly_all_comment).setVisibility(View.GONE);
		}

	}

	/**
	 * Sixth link: asks for up to five products with rows set to 5 and lists every product
	 * returned; the title shows the array length.
	 */
	private void initShopHotProduct() {
		String url = ConstUrl.get("/shop/get/product/list", 1);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.addParam("shop_id", shopId);
		dhNet.addParam("rows", 5);
		dhNet.doPost(new NetCallBack(getActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONArray jsonArray = response.jSONArray();
					if (jsonArray == null) {
						findViewByIdNew(R.id.ly_shop_hot_product).setVisibility(
								View.GONE);
					} else {
						int num = jsonArray.length();
						((TextView) findViewByIdNew(R.id.tv_hot_product))
								.setText(String.format("热销产品 (%d)", num));
						doInitShopHotProductLessThree(jsonArray);
					}
				} else {
					findViewByIdNew(R.id.ly_shop_hot_product).setVisibility(
							View.GONE);
				}
				Log.d(TAG, "initShopHotProduct() call update");
				update();
				initShopAttention();
			}
		});
	}

	private void doInitShopHotProductLessThree(JSONArray jsonArray) {
		// Clears old rows so that a refresh does not duplicate them, adds every product, and hides
		// the more row.
		LinearLayout lyContent = (LinearLayout) findViewByIdNew(R.id.ly_product_content);
		lyContent.removeAllViews();

		for (int i = 0; i < jsonArray.length(); i++) {
			View v = getHotProductItemView(JSONUtil.getJSONObjectAt(jsonArray,i));
			lyContent.addView(v);
		}

		findViewByIdNew(R.id.ly_more_hot_product).setVisibility(View.GONE);
	}

	/**
	 * Products always use type 2, so a tap opens ShopProductHome with product_id. The price is
	 * formatted by StringUtils.toMoney before display.
	 */
	private View getHotProductItemView(JSONObject jo) {
		String productName = JSONUtil.getString(jo, "product_name");
		String productImgUrl = JSONUtil.getString(jo, "product_img_url");
		String productCapcity = JSONUtil.getString(jo, "product_capacity");
		String productPrice = JSONUtil.getString(jo, "product_price");
		int productSalesNum = JSONUtil.getInt(jo, "product_sales_num");
		final int productId = JSONUtil.getInt(jo, "product_id");

		View view = getLayoutInflater().inflate(R.layout.shop_detail_hot_product , null);
		ViewUtil.bindView(view.findViewById(R.id.iv_item_pic), productImgUrl);
		ViewUtil.bindView(view.findViewById(R.id.tv_item_name), productName);
		ViewUtil.bindView(view.findViewById(R.id.tv_item_capcity), productCapcity);
		ViewUtil.bindView(view.findViewById(R.id.tv_item_sale_count), productSalesNum);
		ViewUtil.bindView(view.findViewById(R.id.tv_item_price), StringUtils.toMoney(productPrice));
		
		addProductItemClickListener(view, 2, productId);
		return view;
	}

	/**
	 * Second link: stores the shop's card, product and massage counts in fields; the chain goes on
	 * even if this request fails.
	 */
	private void initShopInfomation() {
		String url = ConstUrl.get("/shop/count/information", 1);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.addParam("shop_id", shopId);
		dhNet.doPost(new NetCallBack(getActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					if (jo != null) {
						shopCardNum = JSONUtil.getInt(jo, "shop_cardType_num");
						shopProductNum = JSONUtil.getInt(jo,
								"shop_product_num");
						shopMassageNum = JSONUtil.getInt(jo,
								"shop_massage_num");

					}
				}

				Log.d(TAG, "initShopInfomation() call update");
				update();
				initShopRecommend();
			}
		});
	}

	/**
	 * Last link: sets the join and follow flags that onClick relies on and updates the join row
	 * and the star. Its update() call is the seventh, which reveals the page.
	 */
	private void initShopAttention() {
		String url = ConstUrl.get("/shop/check/joinandfollow", 1);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.addParam("shop_id", shopId);
		dhNet.addParam("user_id", userId);
		dhNet.doPost(new NetCallBack(getActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					if (jo != null) {
						isJoinShop = JSONUtil.getBoolean(jo, "join_shop_flag");
						isFollowShop = JSONUtil.getBoolean(jo,"follow_shop_flag");
						isAuditing = JSONUtil.getBoolean(jo, "is_ok");

						// A member never sees the join row. A user under review sees it with the
						// under-review label; anyone else sees it unchanged.
						if (isJoinShop) {
							findViewByIdNew(R.id.ly_join_shop).setVisibility(View.GONE);
						} else if (isAuditing) {
							findViewByIdNew(R.id.ly_join_shop).setVisibility(View.VISIBLE);
							ViewUtil.bindView(findViewByIdNew(R.id.tv_join_shop),"正在审核");
						} else {
							findViewByIdNew(R.id.ly_join_shop).setVisibility(View.VISIBLE);
						}

						// Only the followed state changes the star here; otherwise the star keeps
						// the image set by the layout or by an earlier toggle.
						if (isFollowShop) {
							((ImageView) findViewByIdNew(R.id.iv_star)).setImageDrawable(getResources()
									.getDrawable(R.drawable.icon_star_yellow));
						}
					}
				}
				Log.d(TAG, "initShopAttention() call update");
				update();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_act_left:
			// The bus event goes out only if this user's read flag was already stored, and then
			// the page closes.
			if(TBWechatReadUtil.getInstance().isWechatRead(""+userId)){
				bus.fireEvent(EVENT_WECHAT_PUBLIC_CLICKED);
			}
			finish();
			break;
		case R.id.ly_shop_info:
			ShopHomeSubActivity.startActivity(this, shopId);
			break;
		case R.id.ly_join_shop:
			doJoinShop();
			break;
		case R.id.iv_star:
			doAttention();
			break;
		case R.id.ly_weixin_account:
			// Stores the read flag for this user and hides the marker before opening the account
			// page, so the marker also stays hidden on later visits.
			TBWechatReadUtil.getInstance().updateTable(""+userId, true);
			findViewByIdNew(R.id.tv_read_tip).setVisibility(View.INVISIBLE);
			ShopWechatPublicNumber.startActivity(this, shopId, true);
			break;
		case R.id.ly_shop_environment:
			Intent intent = new Intent(getApplicationContext(), ShopPic.class);
			intent.putExtra("SHOP_ID", shopId);
			startActivity(intent);
			break;
		case R.id.ly_shop_phone:
			callShop();
			break;
		case R.id.iv_actionbar_share:
			doShare();
			break;
		case R.id.iv_evaluate_1:
		case R.id.iv_evaluate_2:
		case R.id.iv_evaluate_3:
		case R.id.iv_evaluate_4:
		case R.id.iv_evaluate_5:
			// commentImgUrls stays null until a comment with images is bound, so taps before then
			// are ignored.
			if (commentImgUrls != null) {
				// The position is the id's offset from iv_evaluate_1, which relies on the five ids
				// being generated consecutively and in order; for example iv_evaluate_3 gives 2.
				int position = v.getId() - R.id.iv_evaluate_1;
				ShopPicSub2.startActivity(this, commentImgUrls, position);
			}
			break;
		case R.id.ly_server_classify:
			AllServiceList.startActivity(getActivity(), shopId);
			break;
		case R.id.ly_contact_staff:
			ShopStaff.startActivity(this, shopId);
			break;
		default:break;
		}
	}

	/**
	 * A missing or empty phone shows a toast instead of dialing; otherwise a tel: URI built from
	 * shop_tel is dialed.
	 */
	private void callShop() {
		if (shopPhone == null || "".equals(shopPhone)) {
			toast("商家电话为空，无法拨打电话");
			return;
		}
		CallUtils.CallPhone(getActivity(), Uri.parse("tel:" + shopPhone));
	}

	private void doJoinShop() {
		// Opens the join form only when the user is neither a member nor under review; in both
		// other cases the tap does nothing.
		if (!isJoinShop && !isAuditing) {
			Intent intent = new Intent(App.get(), ShopAdd.class);
			intent.putExtra("SHOP_ID", shopId);
			intent.putExtra("SHOP_NAME", shopName);
			intent.putExtra("USER_ID", userId);
			startActivity(intent);
		}
	}

	private void doAttention() {
		// Chooses the direction from the last known isFollowShop, which only initShopAttention or
		// a successful toggle changes.
		if (isFollowShop) {
			doAttentionCancel();
		} else {
			doAttentionJoin();
		}
	}

	/**
	 * Posts the follow request inside a dialog. 200 means success and turns the star yellow, 400
	 * means failure, 202 means the user already follows the shop, and anything else is unknown;
	 * only 200 changes isFollowShop.
	 */
	private void doAttentionJoin() {
		String url = ConstUrl.get("/shop/follow", 1);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.addParam("shop_id", shopId);
		dhNet.addParam("user_id", userId);
		dhNet.doPostInDialog(new NetCallBack(getActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.code == 200) {
					toast("关注成功");
					((ImageView) findViewByIdNew(R.id.iv_star))
							.setImageDrawable(getResources().getDrawable(
									R.drawable.icon_star_yellow));
					isFollowShop = true;
					// Tells a caller that used startActivityForResult that the follow state
					// changed, so it can reload. A later failed attempt keeps it.
					connChanged = true;
					setResult(RESULT_CONN_CHANGE);
				} else if (response.code == 400) {
					toast("关注失败");
					setResult(connChanged ? RESULT_CONN_CHANGE : RESULT_CANCELED);
				} else if (response.code == 202) {
					toast("已关注该店铺了");
					setResult(connChanged ? RESULT_CONN_CHANGE : RESULT_CANCELED);
				} else {
					toast("未知原因导致关注失败");
					setResult(connChanged ? RESULT_CONN_CHANGE : RESULT_CANCELED);
				}

			}
		});
	}

	/**
	 * Does the reverse of the follow request: 200 turns the star gray, clears isFollowShop and
	 * marks the change, and 202 means the user was not following. Any answer other than 200 keeps
	 * an earlier RESULT_CONN_CHANGE.
	 */
	private void doAttentionCancel() {
		String url = ConstUrl.get("/shop/relieve/follow", 1);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.addParam("shop_id", shopId);
		dhNet.addParam("user_id", userId);
		dhNet.doPostInDialog(new NetCallBack(getActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.code == 200) {
					toast("取消关注成功");
					((ImageView) findViewById(R.id.iv_star))
							.setImageDrawable(getResources().getDrawable(
									R.drawable.icon_star_gray));
					isFollowShop = false;
					connChanged = true;
					setResult(RESULT_CONN_CHANGE);
				} else if (response.code == 400) {
					toast("取消关注失败");
					setResult(connChanged ? RESULT_CONN_CHANGE : RESULT_CANCELED);
				} else if (response.code == 202) {
					toast("您没有关注此店铺,不能取消关注");
					setResult(connChanged ? RESULT_CONN_CHANGE : RESULT_CANCELED);
				} else {
					setResult(connChanged ? RESULT_CONN_CHANGE : RESULT_CANCELED);
					toast("未知原因导致取消关注失败");
				}
			}
		});

	}

	private void doShare() {
		shareUtils.share();
	}

	// Shows the content once all chained shop requests have reported back
	private synchronized void update() {
		// For example, after a refresh the counter restarts at 0; the seventh call, from
		// initShopAttention, shows the header and dismisses loading. Calls beyond the seventh
		// change nothing, because the check is for equality.
		updateCount++;
		if (updateCount == UPDATE_SUM_TIME) {
			contentViewtmp.setVisibility(View.VISIBLE);
			dismissLoading();
		}
	}

	/**
	 * Searches only the inflated header page; views that belong to the activity's own layout must
	 * be found with findViewById instead.
	 */
	public View findViewByIdNew(int id) {
		return contentViewtmp.findViewById(id);
	}
}
