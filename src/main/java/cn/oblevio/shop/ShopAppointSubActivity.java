/*
 * Shows the name and price of a booking or purchase, lets the user pick one of two payment
 * toggles, submits the order, and then hands the returned codes to PayUtils. Order details arrive
 * as intent extras, and the request parameters arrive as a map held in the App's extra store.
 * submit picks one of three endpoints from from_what and calls Utils.dealAppointRequest, whose
 * callback leads to pay. When payment succeeds, dealPaySuccess waits three seconds behind a
 * progress dialog, finishes this screen and opens ShopAppointCmpActivity. A static instance
 * reference lets finishForce close the live screen from elsewhere.
 */
package cn.oblevio.shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.utils.PayUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.HashMap;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class ShopAppointSubActivity extends BaseActivity {

	/**
	 * Starts as an empty map. onCreate replaces it with the map stored under PAR_MAP, and submit
	 * adds order_way to it before the request.
	 */
	private HashMap<String, Object> par = new HashMap<String, Object>();
	
	private int from_what; // 提交哪类的数据

	private TextView tv_name; // 品种
	private TextView tv_price; // 金额
	private TextView pay_money; // 金额

	private TextView rb_zfb;
	private TextView rb_wx;
	private float msg_price;
	private PayUtils payutils;
	private String str_date;
	private String str_staff;
	private String jo_str;
	private String user_id;
	private String shop_name;
	private String order_id; // 子单号
	private int order_way;// 支付方式
	private int shop_id;
	/**
	 * Set in onCreate and cleared in onDestroy, so finishForce does nothing when no screen is
	 * alive.
	 */
	private static ShopAppointSubActivity instance;
	public static void finishForce() {
		if(instance!=null){
			instance.finish();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		// Every extra is read before super.onCreate. A missing from_what defaults to
		// FROM_MSG_APPOINT, and missing shop id, order way and price default to 0.
		jo_str = getIntent().getStringExtra(ShopAppointSubActivity.JOSONOBJSTR);
		str_staff = getIntent().getStringExtra(ShopAppointSubActivity.STR_STAFF);
		str_date = getIntent().getStringExtra(ShopAppointSubActivity.STR_DATE);
		from_what = getIntent().getIntExtra(ShopAppointSubActivity.INT_FROM_WHAT, ShopAppointSubActivity.FROM_MSG_APPOINT);
		shop_id = getIntent().getIntExtra(ShopAppointSubActivity.SHOP_ID, 0);
		order_way = getIntent().getIntExtra(ShopAppointSubActivity.ORDER_WAY_INT,0);
		user_id = getIntent().getStringExtra(ShopAppointSubActivity.USER_ID);
		shop_name = getIntent().getStringExtra(ShopAppointSubActivity.SHOP_NAME);
		msg_price = getIntent().getFloatExtra(ShopAppointSubActivity.MSG_PRICE,0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_appoint_sub);

		findViewById(R.id.login_ok_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
							// Submission goes ahead only while one toggle is selected; otherwise
							// the user is asked by toast to choose a payment method.
							if (rb_zfb.isSelected() || rb_wx.isSelected()) {
								submit(v);
							}else{
								BaseActivity.toast("请选择支付方式");
							}
					}
				});
		//金额
		tv_price = (TextView) findViewById(R.id.tv_price);
		// The float is concatenated as is, so a price of 128 shows as "128.0元".
		tv_price.setText(msg_price + "元");
		
		rb_wx = (TextView) findViewById(R.id.rb_wx);
		findViewById(R.id.lyrb_wx).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The two toggles exclude each other but can both be off. Tapping one
						// clears the other and flips itself, so a second tap deselects it.
						rb_zfb.setSelected(false);
						rb_wx.setSelected(!rb_wx.isSelected());
					}
				});

		rb_zfb = (TextView) findViewById(R.id.rb_zfb);
		findViewById(R.id.lyrb_zfb).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rb_wx.setSelected(false);
						rb_zfb.setSelected(!rb_zfb.isSelected());
					}
				});
		
		//品种
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(getIntent().getStringExtra(ShopAppointSubActivity.MSG_NAME));

		pay_money = (TextView) findViewById(R.id.pay_money);
		pay_money.setText(msg_price + "元");
		
		try{
		// The cast is unchecked. If it fails, or the lookup throws, the error is printed and par
		// keeps its initial empty map. A null result is replaced by an empty map before the extra
		// store is cleared.
		par = (HashMap<String, Object>)App.get().getExtra(ShopAppointSubActivity.PAR_MAP);
		if (par == null) {
			par = new HashMap<String, Object>();
		}
		App.get().clearExtra();
		}catch(RuntimeException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void submit(View v) {
		
		// Overwrites any order_way already in par: 6 when rb_wx is selected, 5 when rb_zfb is
		// selected.
		if (rb_wx.isSelected()) {
			par.put("order_way", 6);
		} else if (rb_zfb.isSelected()) {
			par.put("order_way", 5);
		}
		// The URL defaults to the consume endpoint, so from_what 3 or any unknown value uses it. 1
		// selects card and 2 selects product.
		String url = "/shop/book/consume";
		if (from_what == FROM_MSG_APPOINT) { // 上来就是预约
			url = "/shop/book/consume";
		} else if (from_what == FROM_CARD_APPOINT) {
			url = "/shop/book/card";
		} else if (from_what == FROM_PRODUCT_APPOINT) {
			url = "/shop/book/product";
		}
		
		Utils.dealAppointRequest(this, url, par, from_what,this.user_id,shop_id,shop_name, new Utils.DealAppointRequestCallBack() {
			@Override
			public void callBack(String order_id, String sub_order_code,
					String pay_code) {
				// The result view v is reused as the view passed to payutils.pay.
				pay(v, order_id, sub_order_code, pay_code);
			}
		});
	}
	
	
	public void pay(View v, String order_id, String sub_order_code,
			String pay_code) {
		// PayUtils is fetched and its success callback registered once, on the first payment
		// attempt. Later attempts reuse it.
		if (payutils == null) {
			payutils = PayUtils.getInstance(getBaseActivity());
			payutils.setCallBack(new PayUtils.PayCallBack() {
				@Override
				public void onSucess(String order_id) {
					dealPaySuccess();
				}
			});
		}
		String order_name = tv_name.getText().toString();
		// Sent as text, for example "128.0" for a price of 128.
		String order_price = msg_price + "";
		// The sub-order code, not order_id, is stored and later sent as STR_ORDER_NUM.
		this.order_id = sub_order_code;
		payutils.pay(v, pay_code, order_name, order_price);
	}
	
	private void dealPaySuccess(){

		final IDialog dialoger = IocContainer.getShare().get(IDialog.class);
		final Dialog progress = dialoger.showProgressDialog(getBaseActivity());
		// The completion screen opens 3000 ms after payment success, and the progress dialog
		// covers the wait.
		getContentView().postDelayed(new Runnable(){

			@Override
			public void run() {
				try{
				// When a JSON string was passed in, its staff_name and order_time replace the
				// intent values. If parsing fails, the error is printed and the intent values are
				// kept.
				if(jo_str!=null){
					JSONObject jotmp = new JSONObject(jo_str);
					str_staff = JSONUtil.getString(jotmp, "staff_name");
					str_date = JSONUtil.getString(jotmp, "order_time");
				}
				}catch(RuntimeException e){
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
				
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			// This screen finishes, then the completion screen receives the shown name, the date,
			// the price text including its 元 suffix, the staff, the sub-order code and the shop
			// id.
			ShopAppointSubActivity.this.finish();
			Intent intent = new Intent(getApplicationContext(),
					ShopAppointCmpActivity.class);
			intent.putExtra("STR_NAME", tv_name.getText().toString());
			intent.putExtra("STR_DATE", str_date);
			intent.putExtra("STR_MONEY", tv_price.getText().toString());
			intent.putExtra("STR_STAFF", str_staff);
			intent.putExtra("STR_ORDER_NUM",order_id);
			intent.putExtra("INT_SHOP_ID",shop_id);
			startActivity(intent);
			
		}}, 3000);
		
	}
	
	/**
	 * Keys for the extras read in onCreate.
	 */
	public static final String JOSONOBJSTR = "JOSONOBJSTR";
	public static final String STR_STAFF = "STR_STAFF";
	public static final String STR_DATE = "STR_DATE";
	/**
	 * Values of from_what, compared in submit to choose the request endpoint.
	 */
	public static final int FROM_CARD_APPOINT = 1;
	public static final int FROM_PRODUCT_APPOINT = 2;
	public static final int FROM_MSG_APPOINT = 3;
	public static final String INT_FROM_WHAT = "INT_FROM_WHAT";
	public static final String ORDER_WAY_INT = "ORDER_WAY_INT";
	public static final String USER_ID = "USER_ID";
	public static final String SHOP_NAME = "SHOP_NAME";
	public static final String MSG_PRICE = "MSG_PRICE";
	public static final String SHOP_ID = "SHOP_ID";
	public static final String PAR_MAP = "PAR_MAP";
	public static final String MSG_NAME = "MSG_NAME";
}
