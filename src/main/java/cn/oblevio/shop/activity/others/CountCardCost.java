/*
 * Shows the order items a customer is about to charge to a count card, lets staff change each
 * item's count, note and assigned staff, pick a room and a stream number, and then posts the whole
 * order to the server. onCreate reads the item list, the card and the optional staff, bonus and
 * role maps from the intent. initMoney then fills those maps per item and re-prices through
 * PriceCardCost.computeOrder. Row clicks store the row index in listId before opening an edit
 * screen, and the event handlers and onActivityResult use that index to update the item. submit
 * re-prices, converts every item to a NetOrderItem and posts them.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.subscribe.SubscribeCusEntity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.BonusInfoBean;
import cn.oblevio.shop.entity.Card;
import cn.oblevio.shop.entity.CustomEntity;
import cn.oblevio.shop.entity.ItemBeanConvertUtil;
import cn.oblevio.shop.entity.NetOrderItem;
import cn.oblevio.shop.entity.OrderItem;
import cn.oblevio.shop.entity.StaffInfoBean;
import cn.oblevio.shop.entity.workbench.StaffInfo;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.ActivityParamUtils;
import cn.oblevio.shop.utils.CardParseUtil;
import cn.oblevio.shop.utils.SimpleUtil;
import cn.oblevio.shop.utils.StaffInfoUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.orderUtils.webservice.impl.SubmitOrderUitls;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * The inner adapter reads the list field directly, so any change to list, or any replacement of
 * it, must be followed by adapter.notifyDataSetChanged for the rows to match.
 */
public class CountCardCost extends BaseActivity {

	/**
	 * The same key is used to put the card into the launch bundle and to read it back in onCreate.
	 */
	private static final String CARD = "card";
	private TextView content;

	private TextView  content2;
	private IndividualCustomerCostItemAdapter adapter;
	private TextView tv_submit_describe;

	private TextView submit;
	private LinearLayout ll_add_button;
	private ListView listView;
	private View listFoolr;
	private View single_cost_head;
	/**
	 * EVEN_REQUEST_NUM and EVEN_REQUEST_PRICE are passed to EditActivity and come back as the
	 * requestCode of the KEY_EVEN_CALL_BACK handler. EVEN_REQUEST_STREAM goes to
	 * StreamNoEditActivity. ADD_REQUEST_CODE and ADD_STFF_CODE are checked in onActivityResult.
	 * The room picker uses the literal 601 instead.
	 */
	private static final int EVEN_REQUEST_NUM = 1;
	private static final int EVEN_REQUEST_PRICE = 2;
	private static final int EVEN_REQUEST_STREAM = 3;
	private static final int ADD_REQUEST_CODE = 4;
	private static final int ADD_STFF_CODE = 5;
	/**
	 * Index into list of the row last clicked. ItemOnClickListener.onClick sets it before opening
	 * any edit screen, and every result handler reads it to find the item to update.
	 */
	private int listId;
	private int custom_id, shop_id;
	/**
	 * Stays 0 until a room is picked, and is sent as bed_id in submit.
	 */
	private int bed_id;
	/**
	 * Null until getStreamNo reports a nonzero result or the user edits the number. It is sent as
	 * stream_no in submit.
	 */
	private String streamNo;
	private ArrayList<OrderItem> list;
	private View ll_stream_cost;
	private TextView  tv_stream_cost_num;
	private View ly_romno;
	private TextView tv_rom;
	private Card card;
	private StaffFromStaffList.CalEntity joItemObj;
	private List<StaffFromStaffList2.StaffBean> mBeanList;
	private static final String LIST = "list";
	private static final String STAFF_LIST = "staff_list";
	private String custom_img_url2;
	private String custom_mobile;
	private String custom_name;
	/**
	 * Non-null only when the launcher passed a pay code. It adds booking fields to submit and can
	 * lock count editing in the adapter.
	 */
	private String mPayCode;
	private SubscribeCusEntity mSubEntity;
	private LinearLayout describe;
	private TextView name;
	/**
	 * Staff assigned to each order item. Lookups here compare item_id instead of using the map
	 * key, so a key need not be the same object as the entry in list.
	 */
	private HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>> orderItemListMap;
	/**
	 * Bonus info per order item, passed with the staff map to PriceCardCost.computeOrder.
	 */
	private HashMap<OrderItem, BonusInfoBean> orderBonusMap;
	/**
	 * Roles chosen together with staff. onCreate replaces a missing map with an empty one, so the
	 * staff row click and the ADD_STFF_CODE result can use it without a null check.
	 */
	private  HashMap<OrderItem, List<StaffFromStaffList2.RoleBean>> roleItemListMap;
	/**
	 * A value of 1 makes the header show a masked phone. getCustomInfo overwrites this value with
	 * the server's flag.
	 */
	private int isHiddenCustomerMobileInfo;
	private View view_line;
	private int loan_status;
	/**
	 * 0 hides the room row in the footer. It stays 0 when no staff detail info is available.
	 */
	private  int bed_flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_cost_activity);


		// loan_status stays 0 without a staff bean. When it is 1, initMoney treats every item like
		// a multi-staff item.
		StaffInfoBean staffInfoBean = StaffInfoUtil.getInstance().getStaffInfoBean();
		if (staffInfoBean!=null){
			loan_status = staffInfoBean.getLoan_status();
		}
        // Which extras exist depends on the startActivity overload that launched the screen.
        // Missing maps and staff lists come back null, and the hidden-mobile flag defaults to 0.
        mPayCode=getIntent().getStringExtra("payCode");
        mSubEntity = (SubscribeCusEntity) getIntent().getParcelableExtra("subEntity");
		isHiddenCustomerMobileInfo = getIntent().getIntExtra("isHiddenCustomerMobileInfo",0);
		// Every overload puts LIST, and initMoney, getTotalMoney and the adapter all iterate list
		// without a null check.
		list = (ArrayList) getIntent().getSerializableExtra(LIST);
		mBeanList = (List<StaffFromStaffList2.StaffBean>) getIntent().getSerializableExtra(STAFF_LIST);
		orderItemListMap = (HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>>) getIntent().getSerializableExtra("orderItemListMap");
		orderBonusMap  = (HashMap<OrderItem, BonusInfoBean>) getIntent().getSerializableExtra("orderBonusMap");
		roleItemListMap = (HashMap<OrderItem, List<StaffFromStaffList2.RoleBean>>) getIntent().getSerializableExtra("roleItemListMap");

		card = (Card) getIntent().getSerializableExtra(CARD);
		shop_id = UserDataUtils.getInstance().getShop_id();

		StaffInfo staffInfo = App.get().getStaffDetailInfo();
		if (staffInfo != null) {

			bed_flag = staffInfo.getBed_flag();
		}

		setTitle("会员消费");
		// initMoney's bonus callbacks call adapter.notifyDataSetChanged, so the adapter must exist
		// before initMoney runs.
		adapter = new IndividualCustomerCostItemAdapter(this);
		if (roleItemListMap==null){
			roleItemListMap = new HashMap<>();
		}
		initMoney();

		// getTotalMoney writes to views that bindViews looks up, so it must be called after
		// bindViews.
		bindViews();

		setListener();
		getTotalMoney();
	}

	/**
	 * Posts custom_id and shop_id. On success it stores the server's hidden-mobile flag and fills
	 * the list header. The phone shown is the custom_mobile field, which bindViews sets from the
	 * same entity before calling this.
	 */
	public void getCustomInfo(final CustomEntity entity ){

		int i = UserDataUtils.getInstance().getShop_id();
		String url = ConstUrl.get("/custom/consumption/dir", 6);

		Map<String, Object> par = new HashMap<String, Object>();
		par.put("custom_id", entity.getCustom_id());
		par.put("shop_id", i);

		DhNet dhNet = BaseActivity.getDhNet(this, url, par);

		dhNet.setUrl(url);

		dhNet.doPostInDialog(new NetCallBack(this.getBaseActivity()) {

			@Override
			public void doInUI(Response res, Integer transfers) {

				super.doInUI(res, transfers);

				if (res.isSuccess()) {

					JSONObject jo = res.jSONObj();

					// The server's isHiddenCustomerMobileList value replaces the flag that came
					// with the intent.
					isHiddenCustomerMobileInfo = JSONUtil.getInt(jo, "isHiddenCustomerMobileList");

					custom_id = entity.getCustom_id();

					if (isHiddenCustomerMobileInfo == 1) {

						ViewUtil.bindView(single_cost_head.findViewById(R.id.tv_content),
								Utils.hiddenPhone(custom_mobile));
					} else {
						ViewUtil.bindView(single_cost_head.findViewById(R.id.tv_content),
								custom_mobile);
					}
					ViewUtil.bindView(single_cost_head.findViewById(R.id.tv_staff),
							custom_name = entity.getCustom_name());
					ViewUtil.bindView(single_cost_head.findViewById(R.id.norImg),
							custom_img_url2= entity.getCustom_url(), "USER_IMG_TYPE");

				}

			}

		});

	}

	/**
	 * For each item, this fills a missing order money, applies staff from a booking, and requests
	 * the item's bonus info. Each callback merges that item into the staff and bonus maps.
	 * onActivityResult calls it again after items are added, so items already present in the maps
	 * must be handled.
	 */
	private void initMoney() {
		String staffName="";
		// Joins the booking's staff names with commas. For example, staff A and B give "A,B," and
		// the substring below trims this to "A,B".
		if (mSubEntity!=null){
			List<SubscribeCusEntity.StaffListBean> staff_list = mSubEntity.getStaff_list();
			if (staff_list!=null && !staff_list.isEmpty()){
				StringBuffer stringBuffer=new StringBuffer();
				for (SubscribeCusEntity.StaffListBean sBean:staff_list
				) {
					stringBuffer.append(sBean.getStaff_name()+",");
				}
				String s = stringBuffer.toString();
				// This is only reached for a non-empty staff list, so s always ends with a comma
				// to remove.
				staffName = s.substring(0, s.length() - 1);
			}

		}


		for (int i = 0; i< list.size(); i++) {
			final OrderItem orderItem = list.get(i);

				// -1 marks an order money that was never set, and the item's price becomes the
				// default.
				if (orderItem.getOrder_money()==-1){
					orderItem.setOrder_money(orderItem.getPrice());
				}

			if (orderItemListMap==null){
				orderItemListMap = new HashMap<>();
			}
			// When a booking supplies staff, every item gets the joined names and is mapped to
			// mBeanList. mBeanList is null when the launcher did not pass STAFF_LIST.
			if (!TextUtils.isEmpty(staffName)){
				orderItem.setOrder_exs_name(staffName);
				orderItemListMap.put(orderItem,mBeanList);
			}

			// Each callback captures its own final orderItem, so results for different items
			// cannot overwrite one another's target.
			SimpleUtil.getMassageBonusInfo(orderItem.getC_itemBean().itemId, new SimpleUtil.BonusInfoCallBack() {

				@Override
				public void onSuccess(BonusInfoBean bean) {
					bean.setMassageId(orderItem.getC_itemBean().itemId);

					// Multi-staff items, or every item when loan_status is 1: the item copies the
					// staff ids and names from any map key with the same item_id. Its bonus is
					// always stored under this item. No re-pricing happens in this branch.
					if (bean.getStaffNum() > 1||loan_status==1) {
						if (orderItemListMap==null){
							orderItemListMap = new HashMap<>();
						}
						if (orderBonusMap==null){
							orderBonusMap = new HashMap<>();
						}

						Set<Map.Entry<OrderItem,List<StaffFromStaffList2.StaffBean>>> entries1 = orderItemListMap.entrySet();
						Iterator<Map.Entry<OrderItem, List<StaffFromStaffList2.StaffBean>>> iterator1 = entries1.iterator();
						while (iterator1.hasNext()){
							Map.Entry<OrderItem,List<StaffFromStaffList2.StaffBean>> next = iterator1.next();
							OrderItem key = next.getKey();
							if (key.getItem_id()==orderItem.getItem_id()){
								orderItem.setOrder_exs(key.getOrder_exs());
								orderItem.setOrder_exs_name(key.getOrder_exs_name());
							}
						}
						orderBonusMap.put(orderItem,bean);

					} else {
						List<StaffFromStaffList2.StaffBean> staffBeenlist = new ArrayList<>();
						StaffFromStaffList2.StaffBean defaultStaffBean = StaffFromStaffList2.getDefaultStaffBean();
						staffBeenlist.add(defaultStaffBean);

						if (orderItemListMap==null){
							orderItemListMap = new HashMap<>();
						}
						if (orderBonusMap==null){
							orderBonusMap = new HashMap<>();
						}

						boolean isAdd1=false;
						boolean isAdd2=false;
						Set<Map.Entry<OrderItem,List<StaffFromStaffList2.StaffBean>>> entries1 = orderItemListMap.entrySet();
						Iterator<Map.Entry<OrderItem, List<StaffFromStaffList2.StaffBean>>> iterator1 = entries1.iterator();
						while (iterator1.hasNext()){
							Map.Entry<OrderItem,List<StaffFromStaffList2.StaffBean>> next = iterator1.next();
							OrderItem key = next.getKey();
							if (key.getItem_id()==orderItem.getItem_id()){
								orderItem.setOrder_exs(key.getOrder_exs());
								orderItem.setOrder_exs_name(key.getOrder_exs_name());
								isAdd1=true;
							}
						}
						// Example: if item 7 arrived in the intent's map with staff X, the item
						// copies X's ids and name, and the default staff list is not added.
						if (!isAdd1){
							orderItemListMap.put(orderItem,staffBeenlist);
						}
						Set<Map.Entry<OrderItem,BonusInfoBean>> entries2 = orderBonusMap.entrySet();
						Iterator<Map.Entry<OrderItem, BonusInfoBean>> iterator2 = entries2.iterator();
						while (iterator2.hasNext()){
							Map.Entry<OrderItem,BonusInfoBean> next = iterator2.next();
							OrderItem key = next.getKey();
							if (key.getItem_id()==orderItem.getItem_id()){
								isAdd2=true;
							}
						}
						if (!isAdd2){
							orderBonusMap.put(orderItem,bean);
						}

						// Recomputes the order prices from the card, the updated maps and the
						// whole list.
						PriceCardCost.computeOrder(card, orderItemListMap, list, orderBonusMap);
					}
					// Runs in both branches, so the rows show the copied staff names.
					adapter.notifyDataSetChanged();

				}

				// On failure the item keeps the staff and money it already had.
				@Override
				public void onFailure(String msg) {

				}
			});

		}

	}

	private void bindViews() {
		submit = (TextView) findViewById(R.id.submit);
		ll_add_button = (LinearLayout) findViewById(R.id.ll_add_button);

		listView = (ListView) findViewById(R.id.list);

		tv_submit_describe = (TextView) findViewById(R.id.tv_submit_describe);

		// The footer and header are inflated without a parent and are attached to listView at the
		// end of this method.
		listFoolr = getLayoutInflater().inflate(R.layout.card_cost_floor, null);

		single_cost_head = getLayoutInflater().inflate(R.layout.single_cost_head, null);

		ll_stream_cost = listFoolr.findViewById(R.id.ll_stream_cost);

		ly_romno = listFoolr.findViewById(R.id.ly_romno);
		tv_stream_cost_num = (TextView) listFoolr.findViewById(R.id.tv_stream_cost_num);
		tv_rom = (TextView) listFoolr.findViewById(R.id.tv_rom);
		view_line = listFoolr.findViewById(R.id.view_line);

		describe = (LinearLayout) listFoolr.findViewById(R.id.describe);
		name = (TextView) listFoolr.findViewById(R.id.describe_text1);
		content = (TextView) listFoolr.findViewById(R.id.describe_text2);
		content2 = (TextView) listFoolr.findViewById(R.id.describe_text3);

		// bed_flag comes from the staff detail info read in onCreate.
		if (bed_flag==0){
			ly_romno.setVisibility(View.GONE);
		}else{
			ly_romno.setVisibility(View.VISIBLE);
		}

		// If no customer was passed, custom_id stays 0 and the header stays empty.
		CustomEntity customEntity = ActivityParamUtils.getParam(CustomEntity.class);
		if (customEntity != null) {
			custom_mobile = customEntity.getCustom_mobile();
			custom_name = customEntity.getCustom_name();
			custom_img_url2 = customEntity.getCustom_url();
			custom_id = customEntity.getCustom_id();
			getCustomInfo(customEntity);
		}

		// The main order id arrives asynchronously. main_order_id stays "" until this callback
		// runs, and both the stream edit screen and submit use whatever value it holds then.
		SubmitOrderUitls.getMainOrderIdInterface(this.getBaseActivity(), UserDataUtils.getInstance().getShop_id(), new SubmitOrderUitls.GetMainOrderIdInterfaceCallBack() {
			@Override
			public void onResult(String order_id) {
				main_order_id = order_id;
			}
		});
		// A result of 0 hides the stream row and its divider. Any other result shows both and
		// stores the returned number.
		SubmitOrderUitls.getStreamNo(this, shop_id, new SubmitOrderUitls.CallBack() {
			@Override
			public void onResult(int result, String streamno) {
				if (result == 0) {
					ll_stream_cost.setVisibility(View.GONE);
					view_line.setVisibility(View.GONE);
				} else {
					ll_stream_cost.setVisibility(View.VISIBLE);
					view_line.setVisibility(View.VISIBLE);
					streamNo = streamno;
					if (streamno != null) {

						tv_stream_cost_num.setText(streamno);
					}
				}

			}
		});

		// On older platform versions, ListView only accepts headers and footers added before
		// setAdapter, so this order is kept.
		listView.addHeaderView(single_cost_head);

		listView.addFooterView(listFoolr);

		listView.setAdapter(adapter);

	}


	private void setListener() {
		ll_stream_cost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current stream number and main order id. The edited number comes back
				// through the KEY_EVEN_CALL event.
				StreamNoEditActivity.startActivity(getBaseActivity(),streamNo+"","请输入流水单号",EVEN_REQUEST_STREAM,main_order_id,true);
			}
		});
		ly_romno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onActivityResult reads the picked room only when requestCode is 601 and
				// resultCode is 301.
				Intent intent = new Intent(getApplicationContext(), StaffRomSel.class);
				intent.putExtra("SHOP_ID", shop_id);
				startActivityForResult(intent, 601);
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		ll_add_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tolist();
			}
		});


	}

	/**
	 * Writes the current list back into the card first, so the selection screen starts from what
	 * is shown here. The returned card is merged back in onActivityResult under ADD_REQUEST_CODE.
	 */
	private void tolist() {
		ItemBeanConvertUtil.mergeOrderItemIntoCard(card, list);
		StaffItemSelCountCard2.startActivityForResult(getActivity(), shop_id, custom_id, card, ADD_REQUEST_CODE);
	}

	private String main_order_id = "";

	private void submit() {
		// Re-prices first, so the prices sent match the latest staff and bonus maps.
		PriceCardCost.computeOrder(card, orderItemListMap, list, orderBonusMap);
		// Becomes true if any item has an item_flag other than 1. getTotalMoney counts items with
		// flag 1 as products.
		boolean isHaveProject=false;
		ArrayList<Object> main_order_infos = new ArrayList<Object>();

		for (OrderItem item : list) {

			NetOrderItem orderitem = new NetOrderItem();

			orderitem.setCard_type_id(item.getCard_type_id());
			orderitem.setCard_id(item.getCard_id());
			orderitem.setItem_flag(item.getItem_flag());
			// An item whose parent id equals its own id is sent with parent 0.
			if (item.getItem_id() == item.getItem_parent_id()) {
				orderitem.setItem_parent_id(0);
			} else {
				orderitem.setItem_parent_id(item.getItem_parent_id());
			}
			orderitem.setItem_id(item.getItem_id());
			orderitem.setNum(item.getNum());

			// For a card with a limited count (leftNum not -1), non-present items are charged
			// card.onceResult. Example: leftNum 5, onceResult 30 and an item priced 50 send price
			// 30. Present items and cards with leftNum -1 keep the item's own price and money.
			if (card.leftNum != -1 && (item.getIs_present() != 1)) {
				orderitem.setPrice(card.onceResult);
				orderitem.setOrder_money(card.onceResult);
			} else {
				orderitem.setPrice(item.getPrice());
				orderitem.setOrder_money(item.getOrder_money());
			}

			orderitem.setOrder_exs(item.getOrder_exs());
			orderitem.setOrder_note(item.getOrder_note());
			orderitem.setIs_present(item.getIs_present());
			main_order_infos.add(orderitem);
			if (item.getItem_flag()!=1){
				isHaveProject=true;
			}

		}
		Map<String, Object> par = UserDataUtils.getPar();

		par.put("main_order_id", main_order_id); // 汇总订单ID
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		par.put("custom_id", custom_id);
		par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
		par.put("bed_id", bed_id);
		par.put("stream_no", streamNo);
		/* 课卡消费 */
		par.put("consume_flag", 0);

		// 将orderitems转化为json数组
		String param = new Gson().toJson(main_order_infos);
		par.put("main_order_infos", param);

        // Booking fields are added only when a pay code exists and at least one project item is
        // present. mSubEntity is read here, so a launch with a pay code must also pass subEntity.
        if (mPayCode!=null&&isHaveProject){
            par.put("pay_code", mPayCode);
			par.put("order_from_flag", 12);
			par.put("order_pre_time", mSubEntity.getStatistic_time());
            // A booking paid in advance (status 1, pay_way 1) changes consume_flag from 0 to 4.
            // The adapter locks count editing in the same case.
            if (mSubEntity.getStatus() == 1 && mSubEntity.getPay_way() == 1) {

                par.put("consume_flag", 4);//已付款预约
            }
        }

		String url = ConstUrl.get("/main/order/begins", 6);

		DhNet dhNet = BaseActivity.getDhNet(this, url, par);

		dhNet.doPostInDialog(new NetCallBack(this) {

			@Override
			public void doInUI(Response response, Integer transfers) {

				super.doInUI(response, transfers);

				if (response.isSuccess()) {

					Utils.dealStaffMainDataSetChangedEven("/custom/order/off");

					String order_id =response.content  ;

					 // Drops the first and last characters of the response content. For example, a
					 // 5-character content gives its 3 middle characters as the order id.
					 order_id = order_id.substring(1, order_id.length()-1);
					CompoundOrderDetailActivity.startActivity(getBaseActivity(), shop_id, order_id, 0);
					// Finishing after opening the detail screen means going back from it does not
					// return to this screen.
					finish();

				} else {
					String msg =response.getMsg();
					if (msg != null) {
						BaseActivity.toast(msg);
					}
				}
			}
		});

	}

	/**
	 * Sends only the card, the list, the pay code and the booking. The maps and staff list come
	 * back null, and initMoney then builds the maps.
	 */
	public static void startActivity(Context context,
									 ArrayList<OrderItem> list, Card card,String payCode,SubscribeCusEntity subscribeCusEntity) {

		Intent intent = new Intent(context, CountCardCost.class);

		Bundle bundle = new Bundle();
		bundle.putSerializable(CARD, card);
		bundle.putSerializable(LIST, list);
        intent.putExtra("payCode", payCode);
		intent.putExtra("subEntity", subscribeCusEntity);

		intent.putExtras(bundle);
		context.startActivity(intent);

	}
	/**
	 * Also passes the staff, bonus and role maps, so earlier assignments survive the launch. No
	 * STAFF_LIST is put, so booking staff are mapped to null.
	 */
	public static void startActivity(Context context,
									 ArrayList<OrderItem> list, Card card, String payCode, SubscribeCusEntity subscribeCusEntity, HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>>orderItemListMap,HashMap<OrderItem, BonusInfoBean>orderBonusMap , HashMap<OrderItem, List<StaffFromStaffList2.RoleBean>> roleItemListMap) {

		Intent intent = new Intent(context, CountCardCost.class);

		Bundle bundle = new Bundle();
		bundle.putSerializable(CARD, card);
		bundle.putSerializable(LIST, list);
		intent.putExtra("orderItemListMap",orderItemListMap);
		intent.putExtra("orderBonusMap",orderBonusMap);
		intent.putExtra("roleItemListMap",roleItemListMap);
		intent.putExtra("payCode", payCode);
		intent.putExtra("subEntity", subscribeCusEntity);

		intent.putExtras(bundle);
		context.startActivity(intent);

	}
	public static void startActivity(Context context,
									 ArrayList<OrderItem> list, Card card, String payCode, SubscribeCusEntity subscribeCusEntity, List<StaffFromStaffList2.StaffBean> beanList, HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>> orderItemListMap, HashMap<OrderItem, BonusInfoBean> orderBonusMap, HashMap<OrderItem, List<StaffFromStaffList2.RoleBean>> roleItemListMap) {

		Intent intent = new Intent(context, CountCardCost.class);

		Bundle bundle = new Bundle();
		bundle.putSerializable(CARD, card);
		bundle.putSerializable(LIST, list);
		// beanList must be a Serializable List implementation, or this cast throws
		// ClassCastException.
		bundle.putSerializable(STAFF_LIST, (Serializable) beanList);
		intent.putExtra("orderItemListMap",orderItemListMap);
		intent.putExtra("orderBonusMap",orderBonusMap);
		intent.putExtra("roleItemListMap",roleItemListMap);
		intent.putExtra("payCode", payCode);
		intent.putExtra("subEntity", subscribeCusEntity);

		intent.putExtras(bundle);
		context.startActivity(intent);

	}
	/**
	 * The hidden-mobile flag is put into the bundle. putExtras merges it into the intent extras,
	 * where onCreate reads it with getIntExtra.
	 */
	public static void startActivity(Context context,
									 ArrayList<OrderItem> list, Card card, String payCode, SubscribeCusEntity subscribeCusEntity, List<StaffFromStaffList2.StaffBean> beanList, HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>> orderItemListMap, HashMap<OrderItem, BonusInfoBean> orderBonusMap, HashMap<OrderItem, List<StaffFromStaffList2.RoleBean>> roleItemListMap,int isHiddenCustomerMobileInfo) {

		Intent intent = new Intent(context, CountCardCost.class);

		Bundle bundle = new Bundle();
		bundle.putSerializable(CARD, card);
		bundle.putSerializable(LIST, list);
		bundle.putSerializable(STAFF_LIST, (Serializable) beanList);
		intent.putExtra("orderItemListMap",orderItemListMap);
		intent.putExtra("orderBonusMap",orderBonusMap);
		intent.putExtra("roleItemListMap",roleItemListMap);
		intent.putExtra("payCode", payCode);
		intent.putExtra("subEntity", subscribeCusEntity);
		bundle.putInt("isHiddenCustomerMobileInfo",isHiddenCustomerMobileInfo);
		intent.putExtras(bundle);
		context.startActivity(intent);

	}

	/**
	 * Fills the bottom summary with per-kind counts and the footer with the card name and its
	 * remaining uses.
	 */
	private void getTotalMoney() {
		int productCount = 0;
		int otherCount = 0;

		for (OrderItem item : list) {

			// Sums each item's num. Example: projects with num 2 and 1 and a product with num 3
			// give otherCount 3 and productCount 3, so both parts appear, joined by a comma.
			int order_money = item.getNum();

			if (item.getItem_flag() == 1) {
				productCount += order_money;
			} else {
				otherCount += order_money;
			}

		}

		String str = "";

		if (otherCount != 0) {
			str = "共<font color=#fc49ad>" + otherCount + "</font>次项目";
		}
		if (productCount != 0) {
			str += (TextUtils.isEmpty(str) ? "" : ",") + "共<font color=#fc49ad>" + productCount + "</font>次产品";
		}
		// With both counts at 0 the summary becomes empty.
		tv_submit_describe.setText(Html.fromHtml(str));



		// 计算剩余次数的变量和名称
		int variableNum = 0;
		int needUseNum = 0;
		String name1 = "";
		String currentNum = "";

		// 计算需要使用的次数

		for (OrderItem item : list) {

			// The card name and card_num are taken from the last item only, while needUseNum adds
			// up num over every item.
			name1 = item.getCard_name();
			variableNum = item.getCard_num();

			needUseNum += item.getNum();

		}

		int leftNum = 0;
		// Example: card_num 10 with nums 2 and 3 gives leftNum 5 and the "remain" text. A card_num
		// of -1 makes leftNum negative for any non-negative use, so it reaches the infinity
		// branch. Any other negative leftNum gives the deficiency text. An empty list gives 0 and
		// 0 in the remain text.
		leftNum = variableNum - needUseNum;

		if (leftNum >= 0) {

			currentNum = String.format(getResources().getString(R.string.time_card_remain), Integer.toString(needUseNum),
					Integer.toString(leftNum));
		} else if (variableNum == -1) {

			currentNum = String.format(getResources().getString(R.string.time_card_infinity),
					Integer.toString(needUseNum));
		} else if (leftNum < 0) {

			currentNum = String.format(getResources().getString(R.string.time_card_deficiency),
					Integer.toString(needUseNum));
		}

		name.setText(name1);

		content.setText(Html.fromHtml(currentNum));
	}
	/**
	 * A note returned from RemarkAdd2 is stored on the item at listId.
	 */
	@OnEvent(name = "REMARKRETUTN_CONTENT", ui = true, autoUnRegist = true, onBefore = false)
	public boolean onResult(String content) {
		OrderItem orderItem = list.get(listId);

		orderItem.setOrder_note(content);

		adapter.notifyDataSetChanged();

		return false;
	}
	/**
	 * A stream number edited in StreamNoEditActivity replaces both the shown and the stored value.
	 */
	@OnEvent(name = "KEY_EVEN_CALL", ui = true, autoUnRegist = true, onBefore = false)
	public boolean onStreamResult(String content) {

		tv_stream_cost_num.setText(content);
		streamNo= content;
		return false;
	}
	/**
	 * Count result from CountEditActivity, which is used for present items. A result that is not
	 * numeric after dealSelResultSeroStr makes parseInt throw NumberFormatException.
	 */
	@OnEvent(name = "COUNT_KEY_EVEN_CALL_BACK", ui = true, autoUnRegist = true, onBefore = false)
	public boolean onCountResult(String content) {
		String resultContent = Utils.dealSelResultSeroStr(content);
		OrderItem orderItem = list.get(listId);
		orderItem.setNum(Integer.parseInt(resultContent));
		adapter.notifyDataSetChanged();
		getTotalMoney();
		return false;
	}

	/**
	 * Dispatches EditActivity results by request code. EVEN_REQUEST_NUM updates the item's count
	 * and the totals. EVEN_REQUEST_PRICE parses a float into the item's order money.
	 */
	@OnEvent(name = "KEY_EVEN_CALL_BACK", ui = true, autoUnRegist = true, onBefore = false)
	public boolean onResult(String content, int requestCode) {
		OrderItem orderItem;
		switch (requestCode) {
			case EVEN_REQUEST_NUM:
				String resultContent = Utils.dealSelResultSeroStr(content);
				orderItem = list.get(listId);
				orderItem.setNum(Integer.parseInt(resultContent));
				adapter.notifyDataSetChanged();
				getTotalMoney();
				break;
			case EVEN_REQUEST_PRICE:
				orderItem = list.get(listId);
				orderItem.setOrder_money(Float.parseFloat(content));
				adapter.notifyDataSetChanged();
				getTotalMoney();
				break;
			default:
				break;

		}

		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 601 && resultCode == 301) {

			// The bed id defaults to 0 when the picker returns none.
			bed_id = data.getIntExtra("BED_ID_INT", 0);
			String bed_name = data.getStringExtra("BED_NAMD_STR");

			tv_rom.setText(bed_name);

		}
		// The item selection returned an updated card, and list is rebuilt from it. initMoney then
		// requests bonus info again for every item before the totals and rows refresh.
		if (requestCode == ADD_REQUEST_CODE && resultCode == 1) {
			card = (Card) data.getSerializableExtra("result_card");
			list = (ArrayList<OrderItem>) ItemBeanConvertUtil.mergeCardIntoOrderItemList(card, list);

			initMoney();
			getTotalMoney();
			adapter.notifyDataSetChanged();

		}
		// Staff selection result: the staff and roles are stored under the list entry at listId,
		// replacing any earlier value for that key, and the order is re-priced.
		if (requestCode == ADD_STFF_CODE&&resultCode==16) {
			ArrayList<StaffFromStaffList2.RoleBean> mRoleList = (ArrayList<StaffFromStaffList2.RoleBean>) data.getSerializableExtra("result_role_list");
			ArrayList<StaffFromStaffList2.StaffBean> resultStaffList = (ArrayList<StaffFromStaffList2.StaffBean>) data.getSerializableExtra("result_staff_list");

			orderItemListMap.put(list.get(listId), resultStaffList);
			roleItemListMap.put(list.get(listId), mRoleList);
			PriceCardCost.computeOrder(card, orderItemListMap, list, orderBonusMap );
			adapter.notifyDataSetChanged();

		}


	}

	@Override
	public void backItemClick(){
		super.backItemClick();
		finish();
		ItemBeanConvertUtil.mergeOrderItemIntoCard(card,list);
		StaffItemSelCountCard2.startActivity(getActivity(),shop_id,custom_id,card,1);
	}

	/**
	 * Rows come straight from the outer list, so positions equal list indexes and listId.
	 */
	public class IndividualCustomerCostItemAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;

		public IndividualCustomerCostItemAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public OrderItem getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// a row that was collapsed by the delete animation must be inflated again
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.count_card_cost_item, null);
				ViewHolder holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				ViewHolder holder = (ViewHolder) convertView.getTag();
				// A holder with needInflate set belongs to a view that collapse left shrunk and
				// GONE, so that view is thrown away and a fresh one is inflated.
				if (holder.needInflate) {
					convertView = layoutInflater.inflate(R.layout.count_card_cost_item, null);
					ViewHolder holder2 = new ViewHolder(convertView);
					convertView.setTag(holder2);
				}
			}
			initializeViews(getItem(position), (ViewHolder) convertView.getTag(), position);
			return convertView;
		}

		/**
		 * Each listener captures the position and the text shown at bind time. A click therefore
		 * acts on the row as it was last bound.
		 */
		private void initializeViews(final OrderItem orderItem, final ViewHolder holder, final int position) {

			// Row labels count from 1. For example, position 0 shows as item 1.
			holder.tvItemNumber.setText("项目" + (position + 1));
			holder.tv_cardselType.setText(orderItem.getCard_name());
			holder.tvSelType.setText(orderItem.getItem_name());
			holder.tvCount.setText(orderItem.getNum() + "");

			holder.edNote.setText(orderItem.getOrder_note());

			String staff_name = orderItem.getOrder_exs_name();

			if (staff_name == null) {

				holder.tvStaffname.setText("");

			} else {
				holder.tvStaffname.setText(staff_name);
			}

			holder.llDelete.setOnClickListener(new ItemOnClickListener(position, "", holder));

			// A booking paid in advance (status 1, pay_way 1) leaves the count row not clickable.
			// Every other case opens a count editor.
			if (mPayCode!=null) {

				if (mSubEntity.getStatus() == 1 && mSubEntity.getPay_way() == 1) {
					//已付款预约
					holder.lyCount.setClickable(false);

				} else {
					holder.lyCount.setOnClickListener(new ItemOnClickListener(position, holder.tvCount.getText().toString(), holder));

				}

			}else {
				holder.lyCount.setOnClickListener(new ItemOnClickListener(position, holder.tvCount.getText().toString(), holder));
			}


			// The note editor opens with the note currently shown in the row.
			holder.ll_note.setOnClickListener(new ItemOnClickListener(position, holder.edNote.getText().toString(), holder));

			holder.lyFromstaff.setOnClickListener(new ItemOnClickListener(position, "", holder));

		}

		protected class ViewHolder {
			private View item;
			private LinearLayout llItemBar;
			private TextView tvItemNumber;
			private LinearLayout llDelete;
			private TextView tv_cardselType;

			private LinearLayout lyPaycontent;
			private TextView tvSelType;
			private LinearLayout lyPrice;
			private LinearLayout lyCount;
			private TextView tvCount;
			private LinearLayout lyFromstaff;
			private TextView tvStaffname;
			/**
			 * Set by the delete animation, so getView knows this view must not be reused.
			 */
			public boolean needInflate = false;
			private View ll_note;

			private TextView edNote;

			public ViewHolder(View view) {

				item = view.findViewById(R.id.item);
				llItemBar = (LinearLayout) view.findViewById(R.id.ll_item_bar);
				tvItemNumber = (TextView) view.findViewById(R.id.tv_item_number);
				llDelete = (LinearLayout) view.findViewById(R.id.ll_delete);
				tv_cardselType = (TextView) view.findViewById(R.id.tv_cardselType);
				lyPaycontent = (LinearLayout) view.findViewById(R.id.ly_paycontent);
				tvSelType = (TextView) view.findViewById(R.id.tv_selType);
				lyPrice = (LinearLayout) view.findViewById(R.id.ly_price);
				lyCount = (LinearLayout) view.findViewById(R.id.ly_count);
				tvCount = (TextView) view.findViewById(R.id.tv_count);
				lyFromstaff = (LinearLayout) view.findViewById(R.id.ly_fromstaff);
				tvStaffname = (TextView) view.findViewById(R.id.tv_staffname);
				ll_note = view.findViewById(R.id.ll_note);
				edNote = (TextView) view.findViewById(R.id.ed_note);

			}

		}

		/**
		 * onClick copies its row index into the outer listId, which the result handlers later use
		 * to find the item.
		 */
		private class ItemOnClickListener implements View.OnClickListener {

			private ViewHolder h;
			private int listId;
			private String content;

			public ItemOnClickListener(int listId, String content, ViewHolder holder) {
				this.listId = listId;
				this.content = content;
				this.h = holder;
			}

			/**
			 * When the collapse ends, the item is unselected in the card and removed from list,
			 * and the totals and rows refresh. If that empties the list, the item selection
			 * reopens and this screen closes.
			 */
			private void deletePattern(final ViewHolder h) {
				Animation.AnimationListener al = new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						h.needInflate = true;
						// This runs before the removal because list.get(listId) must still return
						// the deleted item.
						CardParseUtil.unSelectCardItemByOrderItem(card, list.get(listId), false);
                        list.remove(listId);
						getTotalMoney();
                        adapter.notifyDataSetChanged();
                        if (list.size()==0){

                            tolist();
                            finish();
                        }
					}
				};

				collapse(h.item, al);
			}

			/**
			 * Shrinks the view's height in a straight line from its measured height to 0 over 300
			 * ms, then hides it. Example: a height of 120 at interpolatedTime 0.25 becomes 120 -
			 * 30 = 90.
			 */
			private void collapse(final View v, Animation.AnimationListener al) {
				final int initialHeight = v.getMeasuredHeight();

				Animation anim = new Animation() {

					@Override
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						if (interpolatedTime == 1) {
							v.setVisibility(View.GONE);
						} else {
							v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
							v.requestLayout();
						}
					}

					@Override
					public boolean willChangeBounds() {
						return true;
					}
				};

				if (al != null) {
					anim.setAnimationListener(al);
				}
				anim.setDuration(300);
				v.startAnimation(anim);
			}

			@Override
			public void onClick(View view) {

				// Set before any case, so results coming back from the screens opened below update
				// this row.
				CountCardCost.this.listId  = this.listId;

				switch (view.getId()) {

					case R.id.ll_delete:
						deletePattern(h);

						break;
					case R.id.ly_count:
						String count = content;
						// content holds the count text captured at bind time.
						int counts = Integer.parseInt(count);
						OrderItem item = list.get(listId);
						boolean isItem = true;
						// isItem is true for anything that is not a product (item_flag 1).
						if (item.getItem_flag() != 1) {
							isItem = true;
						} else {
							isItem = false;
						}
						// Present items edit through CountEditActivity, whose result arrives as
						// COUNT_KEY_EVEN_CALL_BACK. Other items use EditActivity, whose result
						// returns through KEY_EVEN_CALL_BACK with EVEN_REQUEST_NUM.
						if (item.getIs_present()==1){
							CountEditActivity.startActivity(getBaseContext(),counts, card,isItem,item.getItem_id());
						}else{
							EditActivity.startActivity(getBaseActivity(), "数量", content, "请输入数量", 1004,EVEN_REQUEST_NUM);

						}


						break;
					case R.id.ly_fromstaff:
						OrderItem item2= list.get(listId);
						item2.getC_itemBean();
						ArrayList<StaffFromStaffList2.StaffBean> staffBeens = new ArrayList<>();
						// Staff and roles are found by matching item_id. If several keys match,
						// the last one iterated wins.
						Set<Map.Entry<OrderItem,List<StaffFromStaffList2.StaffBean>>> entries1 = orderItemListMap.entrySet();
						Iterator<Map.Entry<OrderItem, List<StaffFromStaffList2.StaffBean>>> iterator1 = entries1.iterator();
						while (iterator1.hasNext()){
							Map.Entry<OrderItem,List<StaffFromStaffList2.StaffBean>> next = iterator1.next();
							OrderItem key = next.getKey();
							if (key.getItem_id()==item2.getItem_id()){
								 staffBeens = (ArrayList<StaffFromStaffList2.StaffBean>) next.getValue();
							}
						}
						ArrayList<StaffFromStaffList2.RoleBean> roleBeens = new ArrayList<>();
						Set<Map.Entry<OrderItem,List<StaffFromStaffList2.RoleBean>>> entries2 = roleItemListMap.entrySet();
						Iterator<Map.Entry<OrderItem, List<StaffFromStaffList2.RoleBean>>> iterator2 = entries2.iterator();
						while (iterator2.hasNext()){
							Map.Entry<OrderItem,List<StaffFromStaffList2.RoleBean>> next = iterator2.next();
							OrderItem key = next.getKey();
							if (key.getItem_id()==item2.getItem_id()){
								 roleBeens= (ArrayList<StaffFromStaffList2.RoleBean>) next.getValue();
							}
						}
						// staffBeens is null only when a matching map entry holds null. The
						// selection screen then opens without preselected staff or roles.
						if (staffBeens == null) {
							StaffFromStaffList2.startActivityForResult(getActivity(),card,item2,ADD_STFF_CODE);
						}else{
							StaffFromStaffList2.startActivityForResult(getActivity(),card,item2,staffBeens,roleBeens,ADD_STFF_CODE);
						}

						break;
					case R.id.ll_note:
						// The edited note comes back through REMARKRETUTN_CONTENT and is stored on
						// the item at listId.
						RemarkAdd2.startActivity(getBaseActivity(), content);
						break;
					case R.id.ly_price:

						// The entered amount comes back through KEY_EVEN_CALL_BACK with
						// EVEN_REQUEST_PRICE.
						EditActivity.startActivity(getBaseActivity(), "消费金额", content, "请输入消费金额", 1005,
								EVEN_REQUEST_PRICE);

						break;
				}
			}

		}

	}

}
