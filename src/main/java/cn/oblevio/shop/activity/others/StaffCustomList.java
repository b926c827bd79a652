/*
 * Shows a shop's customers as a paged list loaded from /custom/search/list through the inherited
 * JsonAdapter, under a header that holds a search box and a drop-down filter panel. bindListItem
 * sets the request parameters and the row bindings, and initHead wires the header. Typing text or
 * closing the filter panel rewrites the adapter's type, key_word and days parameters, then clears
 * the list and reloads it from the first page. The type and days fields carry the current filter
 * between those callbacks. Tapping a row stores the customer in ActivityParamUtils and opens
 * StaffCustomListDetail, while the action bar opens the add-customer flow or closes the screen.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CustomEntity;
import cn.oblevio.shop.utils.ActivityParamUtils;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.DownWindow;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class StaffCustomList extends JsonListActivity implements View.OnClickListener {
	/**
	 * Points at the live screen from onCreate until onDestroy so other code can reach it through
	 * getInstance; it is null outside that span.
	 */
	private static StaffCustomList instance;
	public static StaffCustomList getInstance() {
		return instance;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.usr_staff_customlist_action_bar);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so getInstance already returns this activity while the
		// base class builds the screen.
		instance=this;
		super.onCreate(savedInstanceState);
		setTitle("顾客");
		setContentView(0);
		addListener();
	}
	private void addListener(){
		findViewById(R.id.ly_act_left).setOnClickListener(this);
		findViewById(R.id.ly_add_right).setOnClickListener(this);
	}
	private View	head;
	private int		shop_id;
	private static final int	ADD_POST	= 300;
	/**
	 * Current filter code sent as the type parameter: -1 at start, 4 after a typed search, 3 for a
	 * visit-period option, and 2, 1 or 0 for the card options in the drop-down panel.
	 */
	private int type=-1;
	/**
	 * Visit period in days (30, 90, 180 or 365) for the type 3 filter; -1 means none, and after
	 * the panel closes it is then sent as null.
	 */
	private int days=-1;
	/**
	 * Configures the adapter in a fixed order: the header goes into the list first, then the URL
	 * and starting parameters (shop from the SHOP_ID extra defaulting to 0, empty key word, type
	 * and days both -1), then the row layout and field bindings.
	 */
	protected void bindListItem(final JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		head = getLayoutInflater().inflate(R.layout.usr_staff_customlist_head, null);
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
		
		// The fix hook returns the image value unchanged and reads the whole row JSON to fill the
		// phone, spending, click and member-number views, none of which has a simple field
		// mapping.
		adapter.addField(new FieldMap("img_url2", R.id.norImg, "USER_IMG_TYPE") {

			@Override
			public Object fix(View itemV, Integer position, Object o, final Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
				
				final String customMobile = JSONUtil.getString(jo, "custom_mobile");
				// A missing or empty custom_mobile hides the phone view instead of leaving a blank
				// line.
				if(customMobile!=null&&!"".equals(customMobile)){
					itemV.findViewById(R.id.tv_phone).setVisibility(View.VISIBLE);
				}else{
					itemV.findViewById(R.id.tv_phone).setVisibility(View.GONE);
				}
				
				Utils.secretMobileWithView(itemV.findViewById(R.id.tv_phone), JSONUtil.getString(jo, "custom_mobile"));
				String moneyStr = JSONUtil.getString(jo, "money");
				// money must parse as a double and is grouped with commas and cut to at most two
				// decimals, e.g. "12345.678" becomes "12,345.68" and "1000" becomes "1,000"; a
				// missing or empty value shows "0".
				if(moneyStr!=null&&!"".equals(moneyStr)){
					double money = Double.parseDouble(moneyStr);
					DecimalFormat df = new DecimalFormat("###,###,###.##");
					moneyStr = df.format(money);
				}else{
					moneyStr = "0";
				}
				// The amount is wrapped in a font tag so Html.fromHtml colours only the number
				// after the label.
				ViewUtil.bindView(itemV.findViewById(R.id.tv_pay), Html.fromHtml("累计消费：<font color='#fc49ad'>"+moneyStr+"</font>"));
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Builds the entity from the row JSON captured when the row was bound and
						// parks it in ActivityParamUtils before the detail screen starts; that
						// screen also gets shop, customer id and pwd_flag as extras.
						CustomEntity customEntty=new CustomEntity();
						customEntty.setCustom_id(JSONUtil.getInt(jo, "custom_id"));
						customEntty.setCustom_mobile(JSONUtil.getString(jo, "custom_mobile"));
						customEntty.setCustom_name(JSONUtil.getString(jo, "custom_name"));
						customEntty.setCustom_url(JSONUtil.getString(jo, "custom_url"));
						ActivityParamUtils.putParam(customEntty);
						
						int customId = JSONUtil.getInt(jo, "custom_id");
						int pwdFlag = JSONUtil.getInt(jo, "pwd_flag");
						Intent intent = new Intent(getActivity(), StaffCustomListDetail.class);
						Bundle bundle = new Bundle();
						bundle.putInt(SHOP_ID, shop_id);
						bundle.putInt("CUSTOM_ID", customId);
						bundle.putInt("PWD_FLAG", pwdFlag);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				
				String memberId = JSONUtil.getString(jo, "custom_member_id");
				// Label and value are shown or hidden together, so a customer without a member
				// number shows no empty label.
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
		
		// Prefixes the raw last-visit value with its label.
		adapter.addField(new FieldMap("custom_last_date",R.id.tv_date) {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jobj) {
				return "最近到店时间："+o;
			}
		});
	}
	
	public void callBack(Response resp){
		super.callBack(resp);
	}
	private EditText ed_name;
	private TextView rb_month1;
	private TextView rb_month3;
	private TextView rb_month6;
	private TextView rb_month12;
	private TextView rb_cardfinish;
	private TextView rb_cardnohad;
	private TextView rb_cardnone;
	/**
	 * Wires the search box and the drop-down filter panel; both paths end by resetting adapter
	 * parameters and calling clear then first to reload from the top.
	 */
	private void initHead(View head){
		ed_name= (EditText) head.findViewById(R.id.ed_search);
		ed_name.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter hides the soft keyboard; returning false leaves the key event to the
				// EditText's normal handling.
				if(keyCode == KeyEvent.KEYCODE_ENTER){  
		            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);    
		            imm.hideSoftInputFromWindow(getBaseActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		        }
				return false;
			}
		});
		ed_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(final CharSequence s, int start, int before, int count) {
				// Every text change empties the list at once, then hands the text to
				// App.dealSearch with 1000 as the delay; the callback switches to type 4, sends
				// the text as key_word, drops the days parameter and reloads.
				if(s!=null){
					final String str =s.toString();
					//number
					if(Utils.isNumber(str)){
						((JsonAdapter)adapter).clear();
						App.dealSearch(new App.searchDelayCallBack(str) {
							
							@Override
							public void callback(String strsearch) {
								type=4;
								((JsonAdapter)adapter).seturl(ConstUrl.get("/custom/search/list", 6));
								((JsonAdapter)adapter).addparam("type", type);
								((JsonAdapter)adapter).addparam("key_word", strsearch);
								((JsonAdapter)adapter).addparam("days", null);
								((JsonAdapter)adapter).clear();
								((JsonAdapter)adapter).first();
							}
						}, 1000);
					}else{
						//letter
						((JsonAdapter)adapter).clear();
						App.dealSearch(new App.searchDelayCallBack(str) {
							
							@Override
							public void callback(String strsearch) {
								type=4;
								((JsonAdapter)adapter).seturl(ConstUrl.get("/custom/search/list", 6));
								((JsonAdapter)adapter).addparam("type", type);
								((JsonAdapter)adapter).addparam("key_word", strsearch);
								((JsonAdapter)adapter).addparam("days", null);
								((JsonAdapter)adapter).clear();
								((JsonAdapter)adapter).first();
							}
						}, 1000);
					}
					
				}else{
					((JsonAdapter)adapter).clear();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		final TextView tv_down =(TextView) head.findViewById(R.id.tv_down);
		View contentView =getLayoutInflater().inflate(R.layout.usr_staff_customlist_head_popwindow, null);
		// The panel is created once per header, and its option views are looked up further down
		// from its content view.
		dw =new DownWindow(this, contentView);
		final	View myline =head.findViewById(R.id.myline);
		head.findViewById(R.id.ly_down).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opening the panel hides the search box and swaps the arrow drawable; onDismiss
				// restores both.
				dw.showAsDropDown(myline);
				ed_name.setVisibility(View.INVISIBLE);
				tv_down.setBackgroundResource(R.drawable.fdetaillu);
			}
		});
		dw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				ed_name.setVisibility(View.VISIBLE);
				tv_down.setBackgroundResource(R.drawable.fdetailld);
				
				// clckRb and the reset button keep at most one option selected, so at most one of
				// these checks fires; with none selected, type and days keep their previous
				// values. Example: rb_month3 selected gives days 90 and type 3, sent as type=3 and
				// days=90.
				if(rb_month1.isSelected()){
					days=30;
					type=3;
				}
					
				if(rb_month3.isSelected()){
					days=90;
					type=3;
				}
					
				if(rb_month6.isSelected()){
					days=180;
					type=3;
				}
					
				if(rb_month12.isSelected()){
					days=365;
					type=3;
				}
					
				if(rb_cardnone.isSelected()){
					type=2;
				}
					
				if(rb_cardfinish.isSelected()){
					type=1;
				}
					
				if(rb_cardnohad.isSelected()){
					type=0;
				}
				((JsonAdapter)adapter).seturl(ConstUrl.get("/custom/search/list", 6));
				((JsonAdapter)adapter).addparam("type", type);
				// A days value of -1 is replaced by null rather than sent as a number.
				if(days!=-1){
					((JsonAdapter)adapter).addparam("days", days);
				}else{
					((JsonAdapter)adapter).addparam("days", null);
				}
				((JsonAdapter)adapter).clear();
				((JsonAdapter)adapter).first();
			}
		});
		
		// Reset only clears the selection; nothing is requested until the panel closes.
		dw.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for (TextView textView : listViewRb) {
					textView.setSelected(false);
				}
			}
		});
		
		// Confirm just closes the panel, and onDismiss then applies the selection.
		dw.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dw.dismiss();
			}
		});
		
		rb_month1 =(TextView) dw.findViewById(R.id.rb_month1);
		rb_month3 =(TextView) dw.findViewById(R.id.rb_month3);
		rb_month6 =(TextView) dw.findViewById(R.id.rb_month6);
		rb_month12=(TextView) dw.findViewById(R.id.rb_month12);
		
		rb_cardfinish =(TextView) dw.findViewById(R.id.rb_cardfinish);
		rb_cardnohad =(TextView) dw.findViewById(R.id.rb_cardnohad);
		rb_cardnone =(TextView) dw.findViewById(R.id.rb_cardnone);
		
		
		rb_month1.setOnClickListener(clckRb);
		rb_month3.setOnClickListener(clckRb);
		rb_month6.setOnClickListener(clckRb);
		rb_month12.setOnClickListener(clckRb);
		
		rb_cardfinish.setOnClickListener(clckRb);
		rb_cardnohad.setOnClickListener(clckRb);
		rb_cardnone.setOnClickListener(clckRb);
		
		// listViewRb holds all seven options so clckRb and the reset button can clear them
		// together.
		listViewRb.add(rb_month1);
		listViewRb.add(rb_month3);
		listViewRb.add(rb_month6);
		listViewRb.add(rb_month12);
		
		listViewRb.add(rb_cardfinish);
		listViewRb.add(rb_cardnohad);
		listViewRb.add(rb_cardnone);
	}
	
	List<TextView> listViewRb = new ArrayList<TextView>();
	
	/**
	 * Toggles the tapped option and deselects every other one, so tapping the selected option a
	 * second time clears it.
	 */
	View.OnClickListener clckRb =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TextView rb = (TextView) v;
			rb.setSelected(!rb.isSelected());
			for (TextView textView : listViewRb) {
				if(textView!=rb){
					textView.setSelected(false);
				}
			}
		}
	};
	
	private DownWindow dw;

	@SuppressWarnings("unused")
	public static void startActivity(Activity baseActivity) {
		if(UserDataUtils.getInstance()!=null){
			if(UserDataUtils.getInstance().getShop_id()==0){
				toast("请先登录");
			}else{
				Intent intent = new Intent(baseActivity, StaffCustomList.class);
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
			// Adding a customer needs the add-customer right; without it a limits message appears
			// and nothing opens.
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
}
