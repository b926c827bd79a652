/*
 * Shows the user's shop page: a list header with consumption counts, and two tabs that switch one
 * shared list adapter between joined shops and followed shops. bindListItem inflates the header
 * and wires the tab callback. It then fetches the header counts through bindHead and configures
 * the adapter for joined shops through bindHadd. A tab change reaches MyCallBack.onCurrentItem,
 * which reconfigures the same adapter through bindHadd or bindHconn and reloads it from its first
 * page. After each load, the load-success callback writes the response total into the current
 * tab's title. Action bar buttons open search, the code scanner, the register screen, or close the
 * page.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import cn.oblevio.shop.activity.others.JsonListActivity;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.Const;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.service.MsgTagService;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyTabPageIndicator;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;
import cn.oblevio.shop.activity.others.SurShopSubActivity;

import com.cyvirel.utils.baidu.MyBaiDuUtils;
import com.zxing.android.CaptureActivity;

import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class ShopActivity extends JsonListActivity {

	/**
	 * Header view inflated in bindListItem; it is null until then, which is why onResume checks it
	 * before binding the message tag.
	 */
	private View head;
	private MyTabPageIndicator tab_indicator;
	private String user_id;
	private String latitude;
	private String longitude;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		this.setActionBarView(R.layout.shop_actionbar);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the page clears both tags: UsrNewCard is bound to the header in onResume, and
		// UsrNewCardShop is bound per shop in the joined-shop rows.
		MsgTagService.clear("UsrNewCard");
		MsgTagService.clear("UsrNewCardShop");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyBaiDuUtils.setEnable(true);
		super.onCreate(savedInstanceState);
		// Fires the ev_clear_notify event with the shop-message label as the page opens.
		App.fireEvent("ev_clear_notify", "店铺消息");
		if (UserDataUtils.getInstance() != null)
			user_id = UserDataUtils.getInstance().getUser_id();
		this.setContentView(0);
		this.findViewById(R.id.tv_search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),
								SurShopSubActivity.class);
						intent.putExtra("LAT", latitude);
						intent.putExtra("LOT", longitude);
						startActivity(intent);
					}
				});

		this.findViewById(R.id.ly_act_right).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),
								CaptureActivity.class);
						// The scan request has no branch of its own in onActivityResult; its
						// result reaches Utils.dealSHopCodeResult.
						startActivityForResult(intent, Const.ERWEI_REQUEST);
					}
				});

		this.findViewById(R.id.ly_act_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ShopActivity.this.finish();
					}
				});

		this.findViewById(R.id.ly_reg).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),
								ShopOwn.class);
						startActivity(intent);
					}
				});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Binds the round message marker for UsrNewCard onto the header's msgTag view each time
		// the page resumes.
		if(head != null){
			MsgTagService.bindMsgTagRound("UsrNewCard",  head.findViewById(R.id.msgTag));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, final XListView listView) {
		// The header is inflated without a parent, and it is added to the list before bindHadd
		// calls setAdapter; ListView on older Android rejects header views added after an adapter
		// is set.
		head = getLayoutInflater().inflate(R.layout.shop_head, null);
		listView.setBackgroundColor(Color.WHITE);
		tab_indicator = (MyTabPageIndicator) head
				.findViewById(R.id.tab_indicator);
		MyCallBack myCallBack = new MyCallBack();
		tab_indicator.setWeightEnable(true);
		tab_indicator.setListViewCallBack(myCallBack);
		listView.addHeaderView(head);
		bindHead(head);
		bindHadd(adapter);
		// Registered once, but it also covers loads after later tab switches, because every tab
		// reuses this adapter. For example, a response total of 5 on tab 0 gives the title
		// "加入的店铺(5)".
		adapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {

			@Override
			public void callBack(net.duohuo.dhroid.net.Response response) {
				if (tab_indicator.getCurPosition() == 0) {
					tab_indicator.setText(0, "加入的店铺(" + response.total + ")");
				} else if (tab_indicator.getCurPosition() == 1) {
					tab_indicator.setText(1, "关注的店铺(" + response.total + ")");
				}
			}
		});

		head.findViewById(R.id.ly_record).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),
								ShopRecord.class);
						startActivity(intent);
					}
				});

		head.findViewById(R.id.ly_card).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),
								ShopCard.class);
						startActivity(intent);
					}
				});
	}

	/**
	 * Fills the header counts from two requests. The posted request's result arrives as response
	 * and fills the card count, remaining uses and balance. A second request, run synchronously in
	 * doInBackground with the same par map, fills response2, which supplies the reservation,
	 * review and order counts.
	 */
	private void bindHead(final View head) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("user_id", UserDataUtils.getInstance().getUser_id());
		DhNet dhNet = this.getDhNet(
				ConstUrl.get("/order/count/userallconsumecard", ConstUrl.TYPE.Meiron),
				par);
		dhNet.doPost(new NetCallBack(this) {

			// Written on the background thread in doInBackground and read in doInUI, so doInUI
			// depends on doInBackground having run first.
			private Response response2;

			@Override
			public void doInUI(Response response, Integer transfer) {

				if (response2.isSuccess()) {
					JSONObject jo = response2.jSONObj();
					ViewUtil.bindView(head.findViewById(R.id.tv_reva), "预约:"
							+ JSONUtil.getInt(jo, "reservation_num") + "项");
					ViewUtil.bindView(head.findViewById(R.id.tv_wcm), "待评:"
							+ JSONUtil.getInt(jo, "comment_num") + "项");
					ViewUtil.bindView(head.findViewById(R.id.tv_cmpl), "完结:"
							+ JSONUtil.getInt(jo, "order_num") + "次");
				}
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					ViewUtil.bindView(head.findViewById(R.id.tv_remain), "现存:"
							+ JSONUtil.getInt(jo, "card_num") + "张");
					ViewUtil.bindView(head.findViewById(R.id.tv_lcnt), "余次:"
							+ JSONUtil.getInt(jo, "surplus_card_num") + "次");
					ViewUtil.bindView(head.findViewById(R.id.tv_lmny), "余额:"
							+ JSONUtil.getInt(jo, "surplus_card_money") + "元");
				}
			}

			@Override
			public void doInBackground(Response response) {
				super.doInBackground(response);
				// The stored access token is passed to Utils.post as its decode key for the second
				// request.
				String decodeKey = UserDataUtils.getInstance().getAccess_token();
				response2 = Utils.post(ConstUrl.get(
						"/order/count/userallconsumerRecords", ConstUrl.TYPE.Meiron),
						par, decodeKey);
			}
		});
		// Runs right after the request is queued, so tv_reva is blank until doInUI fills it.
		ViewUtil.bindView(head.findViewById(R.id.tv_reva), "");
	}

	/**
	 * Points the shared adapter at the joined-shop list: sets it on the list, clears its rows,
	 * switches the row layout, URL and user_id parameter, then adds field mappings. Each
	 * FieldMap.fix gets the row view, the position, the field value o and the whole row object jo.
	 * Its return value is what gets bound into the target view.
	 */
	private void bindHadd(JsonAdapter adapter) {
		listView.setAdapter(adapter);
		adapter.clear();
		adapter.setmResource(R.layout.shop_hadd_litem);
		adapter.seturl(ConstUrl.get("/shop/join/list", ConstUrl.TYPE.Meiron));
		adapter.addparam("user_id", user_id);
		// Besides returning the name unchanged, draws the credit level into shop_lv and the
		// certification stars, and binds a UsrNewCardShop marker keyed by this shop's id onto
		// tv_date.
		adapter.addField(new FieldMap("shop_name", R.id.tv_name) {

			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {
				LinearLayout shop_lv = (LinearLayout) itemV
						.findViewById(R.id.shop_lv);
				Utils.dealShopGree(
						JSONUtil.getInt((JSONObject) jo, "shop_credit"),
						shop_lv);
				int shop_certification_star = JSONUtil.getInt((JSONObject) jo,
						"shop_certification_star");
				Utils.bindShopStar(shop_certification_star, itemV);
				int shop_id = JSONUtil.getInt((JSONObject) jo, "shop_id");
				MsgTagService.bindMsgTag("UsrNewCardShop", shop_id + "",
						itemV.findViewById(R.id.tv_date));

				return o;
			}

		});
		adapter.addField(new FieldMap("shop_addr", R.id.tv_location) {

			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {

				// Prefixes the address, e.g. "Main St" becomes "地址:Main St".
				return "地址:" + o;
			}

		});
		// Returns the image URL unchanged; its "Default" argument is passed along with it. It also
		// uses the row JSON to set the row's click target, the three stat lines, the margin badges
		// and the shop type.
		adapter.addField(new FieldMap("shop_img_url", R.id.norImg, "Default") {

			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),
								ShopHomeActivity.class);
						intent.putExtra("SHOP_ADD_FLAG", true);
						intent.putExtra("SHOP_ID",
								JSONUtil.getInt((JSONObject) jo, "shop_id"));
						// The row opens the shop home page through ShopHomeActivity.startActivity
						// with this row's shop_id.
						ShopHomeActivity.startActivity(getActivity(),
								JSONUtil.getInt((JSONObject) jo, "shop_id"));
					}
				});
				// tag chooses the stats. 0 shows customers, total spend and card count with both
				// separators. 1 shows customers and month performance, with the third line empty
				// and the second separator hidden. 2 shows customers, day revenue and month
				// revenue with both separators. Any other value leaves these views untouched.
				int tag = JSONUtil.getInt((JSONObject) jo, "tag");
				if (tag == 0) {
					ViewUtil.bindView(itemV.findViewById(R.id.tv_tagshow1),
							"顾客:"
									+ JSONUtil.getString((JSONObject) jo,
											"shop_custom_num"));
					ViewUtil.bindView(itemV.findViewById(R.id.tv_tagshow2),
							"消费总额:"
									+ JSONUtil.getString((JSONObject) jo,
											"money"));
					ViewUtil.bindView(itemV.findViewById(R.id.tv_tagshow3),
							"消费卡:"
									+ JSONUtil.getString((JSONObject) jo,
											"card_num"));
					// Separator views are null-checked, so the code still runs when the row layout
					// lacks them.
					if (itemV.findViewById(R.id.tv_tagshowline1) != null)
						itemV.findViewById(R.id.tv_tagshowline1).setVisibility(
								View.VISIBLE);
					if (itemV.findViewById(R.id.tv_tagshowline2) != null)
						itemV.findViewById(R.id.tv_tagshowline2).setVisibility(
								View.VISIBLE);
				} else if (tag == 1) {
					ViewUtil.bindView(itemV.findViewById(R.id.tv_tagshow1),
							"顾客:"
									+ JSONUtil.getString((JSONObject) jo,
											"shop_custom_num"));
					ViewUtil.bindView(itemV.findViewById(R.id.tv_tagshow2),
							"当月业绩:"
									+ JSONUtil.getString((JSONObject) jo,
											"money_month"));
					ViewUtil.bindView(itemV.findViewById(R.id.tv_tagshow3), "");
					if (itemV.findViewById(R.id.tv_tagshowline1) != null)
						itemV.findViewById(R.id.tv_tagshowline1).setVisibility(
								View.VISIBLE);
					if (itemV.findViewById(R.id.tv_tagshowline2) != null)
						itemV.findViewById(R.id.tv_tagshowline2).setVisibility(
								View.GONE);
				} else if (tag == 2) {
					ViewUtil.bindView(itemV.findViewById(R.id.tv_tagshow1),
							"顾客:"
									+ JSONUtil.getString((JSONObject) jo,
											"shop_custom_num"));
					ViewUtil.bindView(itemV.findViewById(R.id.tv_tagshow2),
							"当日营业额:"
									+ JSONUtil.getString((JSONObject) jo,
											"money_day"));
					ViewUtil.bindView(itemV.findViewById(R.id.tv_tagshow3),
							"当月营业额:"
									+ JSONUtil.getString((JSONObject) jo,
											"money_month"));
					if (itemV.findViewById(R.id.tv_tagshowline1) != null)
						itemV.findViewById(R.id.tv_tagshowline1).setVisibility(
								View.VISIBLE);
					if (itemV.findViewById(R.id.tv_tagshowline2) != null)
						itemV.findViewById(R.id.tv_tagshowline2).setVisibility(
								View.VISIBLE);
				}
				int shop_certification_star = JSONUtil.getInt((JSONObject) jo,
						"shop_certification_star");
				Utils.dealMargin(itemV, JSONUtil.getString((JSONObject) jo, "margin_list"),shop_certification_star);
				Utils.dealShopType(itemV, (JSONObject) jo);

				return o;
			}

		});
	}

	/**
	 * Same reconfiguration as bindHadd, but for the followed-shop list with its own row layout.
	 * Here the image is a plain field mapping, and each fix only builds display text. Only the
	 * business-field mapping sets the row click.
	 */
	public void bindHconn(JsonAdapter adapter) {
		listView.setAdapter(adapter);
		adapter.clear();
		adapter.setmResource(R.layout.shop_hconn_litem);
		adapter.seturl(ConstUrl.get("/shop/follow/list", ConstUrl.TYPE.Meiron));
		adapter.addparam("user_id", user_id);
		adapter.addField("shop_img_url", R.id.norImg, "Default");
		adapter.addField(new FieldMap("shop_name", R.id.tv_name) {

			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {
				LinearLayout shop_lv = (LinearLayout) itemV
						.findViewById(R.id.shop_lv);				
				Utils.dealShopGree(
						JSONUtil.getInt((JSONObject) jo, "shop_credit"),
						shop_lv);
				int shop_certification_star = JSONUtil.getInt((JSONObject) jo,
						"shop_certification_star");
				Utils.bindShopStar(shop_certification_star, itemV);
				Utils.dealMargin(itemV,
						JSONUtil.getString((JSONObject) jo, "margin_list"),shop_certification_star);

				return o;
			}

		});
		adapter.addField(new FieldMap("shop_addr", R.id.tv_location) {

			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {

				return "地址:" + o;
			}

		});
		adapter.addField(new FieldMap("shop_custom_num", R.id.tv_customer) {

			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {

				// Wraps the count in a label and unit, e.g. 12 becomes "顾客:12人"; the staff, area
				// and card-type mappings below follow the same pattern.
				return "顾客:" + o + "人";
			}

		});
		adapter.addField(new FieldMap("shop_staff_num", R.id.tv_staff) {

			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {

				return "员工:" + o + "人";
			}

		});
		adapter.addField(new FieldMap("shop_area", R.id.tv_area) {

			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {

				return "面积:" + o + "平";
			}

		});
		adapter.addField(new FieldMap("shop_cardtype_num", R.id.tv_card) {

			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {

				return "卡种:" + o + "种";
			}

		});
		adapter.addField(new FieldMap("shop_bustiness", R.id.tv_buss) {

			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {
				// Opens the shop with request code 200 so onActivityResult can reload this list
				// when the shop reports RESULT_CONN_CHANGE.
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),
								ShopHomeActivity.class);
						intent.putExtra("SHOP_CONN_FLAG", true);
						intent.putExtra("SHOP_ID",
								JSONUtil.getInt((JSONObject) jo, "shop_id"));
						startActivityForResult(intent, 200);
					}
				});
				return "主营:" + o;
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_CONN_CHANGE from the shop opened with request 200 reloads the list.
		if (requestCode == 200 && resultCode == ShopHomeActivity.RESULT_CONN_CHANGE) {
			this.getAdapter().refresh();
		}
		// Every result, including the refresh case, is also handed to Utils.dealSHopCodeResult.
		Utils.dealSHopCodeResult(this, requestCode, resultCode, data);
	}

	/**
	 * Feeds MyTabPageIndicator two tabs with no icons, and allows every switch because
	 * onCurrentItemBefore returns true.
	 */
	public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {

		/**
		 * Starting titles only; the load-success callback in bindListItem replaces them with
		 * versions that include the count.
		 */
		private String[] titles = { "加入的店铺", "关注的店铺" };

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int i) {
			return titles[i];
		}

		@Override
		public int getIconResId(int i) {
			return 0;
		}

		@Override
		public boolean onCurrentItemBefore(int item) {
			return true;
		}

		/**
		 * Turns off pull-to-load-more, rebinds the shared adapter for the chosen tab, then calls
		 * first() to load it from the start. Item values other than 0 and 1 do nothing.
		 */
		@Override
		public void onCurrentItem(int item) {
			if (item == 0) {
				ShopActivity.this.getListView().setPullLoadEnable(false, "");
				bindHadd(ShopActivity.this.adapter);
				ShopActivity.this.adapter.first();
			} else if (item == 1) {
				ShopActivity.this.getListView().setPullLoadEnable(false, "");
				bindHconn(ShopActivity.this.adapter);
				ShopActivity.this.adapter.first();
			}

		}

	}
}
