/*
 * Shows the shop's customers from /custom/search/list with the same row layout as StaffCustomList,
 * but its header only has buttons that open a separate search screen and StaffItemSelect2. Tapping
 * a row hands the customer to StaffRecordAdd2 in three forms: as an entity, as raw JSON text and
 * as a CustomerBean parsed by Gson. onActivityResult handles a result for REQUEST_CODE_ONCE by
 * turning the returned item map into order items and opening IndividualCustomerCost.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CustomEntity;
import cn.oblevio.shop.entity.CustomerBean;
import cn.oblevio.shop.entity.ItemBean;
import cn.oblevio.shop.entity.ItemBeanConvertUtil;
import cn.oblevio.shop.entity.OrderItem;
import cn.oblevio.shop.utils.ActivityParamUtils;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.UserDataUtils;

import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 美容院-->顾客-->查看顾客列表
 *
 */
public class StaffCustomList2 extends JsonListActivity implements View.OnClickListener {
	private static StaffCustomList2 instance;

	public static StaffCustomList2 getInstance() {
		return instance;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.usr_staff_customlist_action_bar2);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so getInstance returns this activity while the base class
		// builds the screen; onDestroy clears it.
		instance=this;
		super.onCreate(savedInstanceState);
		setContentView(0);
		addListener();
	}
	private void addListener(){
		findViewById(R.id.ly_act_left).setOnClickListener(this);
		findViewById(R.id.ly_add_right).setOnClickListener(this);
	}
	private View	head;
	private int		shop_id;
	/**
	 * Both stay -1 in this screen and are sent once as the starting type and days parameters.
	 */
	private int type=-1;
	private int days=-1;
	/**
	 * Adds the header first, then sets the URL, the starting parameters (SHOP_ID extra defaulting
	 * to 0, empty key word, type and days -1), the row layout and the field bindings.
	 */
	protected void bindListItem(final JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		head = getLayoutInflater().inflate(R.layout.usr_staff_customlist_head2, null);
		initHead(head);
		listView.addHeaderView(head);
		adapter.seturl(ConstUrl.get("/custom/search/list", 6));
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		adapter.addparam("shop_id", shop_id);
		adapter.addparam("key_word", "");
		adapter.addparam("type", type);
		adapter.addparam("days", days);
		
		adapter.setmResource(R.layout.usr_staff_customlist_litem);
		adapter.addField("custom_name", R.id.tv_staff);
		adapter.addField("custom_address", R.id.tv_name);
		
		// fix returns the image value unchanged and fills the remaining row views from the whole
		// row JSON.
		adapter.addField(new FieldMap("img_url2", R.id.norImg, "USER_IMG_TYPE") {

			@Override
			public Object fix(View itemV, Integer position, Object o, final Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
				
				final String customMobile = JSONUtil.getString(jo, "custom_mobile");
				if(customMobile!=null&&!"".equals(customMobile)){
					itemV.findViewById(R.id.tv_phone).setVisibility(View.VISIBLE);
				}else{
					itemV.findViewById(R.id.tv_phone).setVisibility(View.GONE);
				}
				
				// The phone number is bound directly as received, not through
				// Utils.secretMobileWithView as in StaffCustomList.
				ViewUtil.bindView(itemV.findViewById(R.id.tv_phone), JSONUtil.getString(jo, "custom_mobile"));
				
				String moneyStr = JSONUtil.getString(jo, "money");
				// money is grouped with commas and kept to at most two decimals, e.g. "2500.5"
				// becomes "2,500.5"; a missing or empty value shows "0".
				if(moneyStr!=null&&!"".equals(moneyStr)){
					double money = Double.parseDouble(moneyStr);
					DecimalFormat df = new DecimalFormat("###,###,###.##");
					moneyStr = df.format(money);
				}else{
					moneyStr = "0";
				}
				ViewUtil.bindView(itemV.findViewById(R.id.tv_pay), Html.fromHtml("累计消费：<font color='#fc49ad'>"+moneyStr+"</font>"));
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The same row JSON reaches the next screen in three forms: an entity in
						// ActivityParamUtils, the JSON text under JOBJ, and a CustomerBean that
						// Gson parses from it, stored under CUSTOMER_BEAN. The id, pwd_flag and
						// shop extras go along with them.
						CustomEntity customerEntity = new CustomEntity();
						customerEntity.setCustom_id(JSONUtil.getInt(jo, "custom_id"));
						customerEntity.setCustom_mobile(JSONUtil.getString(jo, "custom_mobile"));
						customerEntity.setCustom_name(JSONUtil.getString(jo, "custom_name"));
						customerEntity.setCustom_url(JSONUtil.getString(jo, "custom_url"));
						ActivityParamUtils.putParam(customerEntity);
						
						Gson gson = new Gson();
						String s = jo.toString();
						CustomerBean customerBean = gson.fromJson(s,CustomerBean.class);
						
						Intent intent = new Intent(getApplicationContext(), StaffRecordAdd2.class);
						intent.putExtra("CUSTOM_ID", JSONUtil.getInt(jo, "custom_id"));
						intent.putExtra("PWD_FLAG", JSONUtil.getInt(jo, "pwd_flag"));
						intent.putExtra("SHOP_ID", shop_id);
						intent.putExtra("JOBJ", ""+jo.toString());
						intent.putExtra("CUSTOMER_BEAN",customerBean);
						startActivity(intent);
					}
				});
				
				String memberId = JSONUtil.getString(jo, "custom_member_id");
				// Label and value are hidden together when there is no member number.
				if(memberId!=null&&!"".equals(memberId)){
					itemV.findViewById(R.id.tv_member_id_tip).setVisibility(View.VISIBLE);
					itemV.findViewById(R.id.tv_member_id).setVisibility(View.VISIBLE);
					((TextView)itemV.findViewById(R.id.tv_member_id)).setText(memberId);
				}else{
					itemV.findViewById(R.id.tv_member_id_tip).setVisibility(View.GONE);
					itemV.findViewById(R.id.tv_member_id).setVisibility(View.GONE);
				}
				
				
				return o;
			}
		});
		adapter.addField(new FieldMap("custom_last_date",R.id.tv_date) {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jobj) {
				// Prefixes the last-visit value with its label.
				return "最近到店时间："+o;
			}
		});
	}
	
	/**
	 * The header has no inline filter: one button opens StaffCustomManageListSearch, and the other
	 * opens StaffItemSelect2 for this shop with 2 as its last argument.
	 */
	private void initHead(View view){
		View ll_temporary=view.findViewById(R.id.ll_temporary);
		view.findViewById(R.id.tv_custom_search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StaffCustomManageListSearch.startActivity(StaffCustomList2.this);
			}
		});
		ll_temporary.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StaffItemSelect2.startActivity(getActivity(), shop_id, 2);
			}
		});
	}

	@SuppressWarnings("unused")
	public static void startActivity(Activity baseActivity) {
		if(UserDataUtils.getInstance()!=null){
			if(UserDataUtils.getInstance().getShop_id()==0){
				toast("请先登录");
			}else{
				Intent intent = new Intent(baseActivity, StaffCustomList2.class);
				intent.putExtra(SHOP_ID, UserDataUtils.getInstance().getShop_id());
				baseActivity.startActivity(intent);
			}
		}else{
			toast("请先登录");
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ly_add_right:
			// Opening the add-customer flow requires the add-customer right; without it only a
			// limits message appears.
			if(!RightsCentre.getInstance().IsAddCustomer()){
				toast(getResources().getString(R.string.limits_text));
				return ;
			}
			Intent intent = new Intent(getApplicationContext(), StaffCustomAddStep1.class);
			intent.putExtra(SHOP_ID, shop_id);
			startActivity(intent);
			break;
		case R.id.ly_act_left:
			finish();
			break;
		}
	}

	public static final String SHOP_ID ="SHOP_ID";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on request code REQUEST_CODE_ONCE with result code 16. data must then hold an
		// ItemBean-to-Integer map under result_map, which ItemBeanConvertUtil turns into the order
		// item list passed to IndividualCustomerCost.
		if(requestCode==REQUEST_CODE_ONCE&&resultCode==16){

			HashMap<ItemBean,Integer> itemBeanIntegerHashMap = (HashMap<ItemBean,Integer>) data.getSerializableExtra("result_map");
			ArrayList<OrderItem> orderItemList = (ArrayList<OrderItem>) ItemBeanConvertUtil.toOrderItemList(itemBeanIntegerHashMap);
			IndividualCustomerCost.startActivity(this,orderItemList);
		}
	}
	public static final int REQUEST_CODE_ONCE = 1;
}
