/*
 * Payment step of a shop booking: onCreate reads the booking details from the launching intent and
 * a parameter map stored in App extras under PAR_MAP, then shows the name and price. The user must
 * pick one of two payment toggles before submit posts the booking through Utils.dealAppointRequest
 * to an endpoint chosen by from_what. Its callback hands the returned codes to pay, which runs
 * PayUtils. On payment success, dealPaySuccess waits three seconds, closes this screen and opens
 * ShopAppointCmpActivity. The static instance lets finishForce close the live screen from
 * elsewhere.
 */
package cn.oblevio.shop.activity.others;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.utils.PayUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.HashMap;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class ShopAppointSubActivity extends BaseActivity
{

	/**
	 * Set in onCreate and cleared in onDestroy, so it refers to the most recently created screen
	 * that is still alive.
	 */
	private static ShopAppointSubActivity instance = null;

	/**
	 * Booking request parameters, replaced in onCreate by the map stored under PAR_MAP; submit
	 * adds order_way to it.
	 */
	private HashMap<String, Object> par = new HashMap<String, Object>();

	public static final String PAR_MAP = "PAR_MAP";

	public static final String STR_STAFF = "STR_STAFF";
	public static final String STR_DATE = "STR_DATE";
	public static final String MSG_NAME = "MSG_NAME";
	public static final String ORDER_WAY_INT = "ORDER_WAY_INT";
	public static final String JOSONOBJSTR = "JOSONOBJSTR";
	public static final String USER_ID = "USER_ID";
	public static final String SHOP_NAME = "SHOP_NAME";
	public static final String SHOP_ID = "SHOP_ID";
	public static final String MSG_PRICE = "MSG_PRICE";

	public static final String INT_FROM_WHAT = "INT_FROM_WHAT";
	// 1 会员卡预约,2产品预约,3其他预约
	public static final int FROM_CARD_APPOINT = 1;
	public static final int FROM_PRODUCT_APPOINT = 2;
	public static final int FROM_MSG_APPOINT = 3;

	/**
	 * Does nothing once onDestroy has cleared instance.
	 */
	public static void finishForce()
	{
		if (instance != null)
		{
			instance.finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		instance = this;

		jo_str = getIntent().getStringExtra(JOSONOBJSTR);
		str_staff = getIntent().getStringExtra(STR_STAFF);
		str_date = getIntent().getStringExtra(STR_DATE);
		// A missing INT_FROM_WHAT falls back to 3 (FROM_MSG_APPOINT); missing shop id, order way
		// and price fall back to 0.
		from_what = getIntent().getIntExtra(INT_FROM_WHAT, 3);
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		order_way = getIntent().getIntExtra(ORDER_WAY_INT, 0);
		user_id = getIntent().getStringExtra(USER_ID);
		shop_name = getIntent().getStringExtra(SHOP_NAME);
		msg_price = getIntent().getFloatExtra(MSG_PRICE, 0);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_appoint_sub);

		findViewById(R.id.login_ok_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Submission is blocked until one toggle is selected; the two listeners below
				// allow at most one to be selected.
				if (!rb_zfb.isSelected() && !rb_wx.isSelected())
				{
					toast("请选择支付方式");
				}
				else
				{
					submit(v);
				}

			}
		});

		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setText(msg_price + "元");

		rb_wx = (TextView) findViewById(R.id.rb_wx);

		findViewById(R.id.lyrb_wx).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Selecting one toggle clears the other, and tapping it again deselects it, so
				// neither may end up selected.
				rb_zfb.setSelected(false);
				rb_wx.setSelected(!rb_wx.isSelected());
			}
		});

		rb_zfb = (TextView) findViewById(R.id.rb_zfb);

		findViewById(R.id.lyrb_zfb).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				rb_wx.setSelected(false);
				rb_zfb.setSelected(!rb_zfb.isSelected());
			}
		});

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(getIntent().getStringExtra(MSG_NAME));

		pay_money = (TextView) findViewById(R.id.pay_money);
		pay_money.setText(msg_price + "元");

		try
		{
			// If the unchecked cast throws, clearExtra is skipped and par keeps its initial empty
			// map; a null extra is also replaced by an empty map.
			par = (HashMap<String, Object>) App.get().getExtra(PAR_MAP);
			if (par == null)
			{
				par = new HashMap<String, Object>();
			}
			App.get().clearExtra();
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public void submit(final View v)
	{
		// order_way is 6 for rb_wx and 5 for rb_zfb.
		if (rb_wx.isSelected())
		{
			par.put("order_way", 6);
		}
		else if (rb_zfb.isSelected())
		{
			par.put("order_way", 5);
		}

		// from_what 1 selects the card endpoint and 2 the product endpoint; any other value, 3
		// included, keeps the consume endpoint.
		String url = "/shop/book/consume";
		if (from_what == FROM_MSG_APPOINT)
			url = "/shop/book/consume";
		else if (from_what == FROM_CARD_APPOINT)
		{
			url = "/shop/book/card";
		}
		else if (from_what == FROM_PRODUCT_APPOINT)
		{
			url = "/shop/book/product";
		}

		Utils.dealAppointRequest(this, url, par, from_what, user_id, shop_id, shop_name,
				new Utils.DealAppointRequestCallBack() {

					@Override
					public void callBack(String order_id, String sub_order_code, String pay_code)
					{
						pay(v, order_id, sub_order_code, pay_code);
					}
				});

	}

	public void pay(final View v, String order_id, String sub_order_code, String pay_code)
	{
		// PayUtils is created and its success callback registered only on the first pay call;
		// later calls reuse it.
		if (payutils == null)
		{
			payutils = PayUtils.getInstance(getBaseActivity());
			payutils.setCallBack(new PayUtils.PayCallBack() {

				@Override
				public void onSucess(String order_id)
				{
					dealPaySuccess();

				}
			});
		}

		String order_name = tv_name.getText().toString();
		// The float becomes a string as is, so a price of 88 is sent as "88.0".
		String order_price = msg_price + "";

		// Stores sub_order_code rather than the order_id argument; it is later passed on as
		// STR_ORDER_NUM.
		this.order_id = sub_order_code;

		payutils.pay(v, pay_code, order_name, order_price);
	}

	private void dealPaySuccess()
	{
		final IDialog dialoger = IocContainer.getShare().get(IDialog.class);
		// The progress dialog stays up for the 3000 ms delay below.
		final Dialog progress = dialoger.showProgressDialog(getBaseActivity());

		getContentView().postDelayed(new Runnable() {

			@Override
			public void run()
			{
				try
				{
					// When a JSON string was supplied, its staff_name and order_time replace the
					// staff and date taken from the intent; a parse failure is only printed and
					// the intent values are kept.
					if (jo_str != null)
					{
						JSONObject jotmp = new JSONObject(jo_str);
						str_staff = JSONUtil.getString(jotmp, "staff_name");
						str_date = JSONUtil.getString(jotmp, "order_time");
					}
				}
				catch (RuntimeException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				if (progress != null && progress.isShowing())
				{
					progress.dismiss();
				}
				// Finishes this screen, then starts the completion screen with literal extra keys
				// built from the current name, price, staff, date and order code.
				ShopAppointSubActivity.this.finish();

				Intent intent = new Intent(getApplicationContext(), ShopAppointCmpActivity.class);
				intent.putExtra("STR_NAME", tv_name.getText().toString());
				intent.putExtra("STR_DATE", str_date);
				intent.putExtra("STR_MONEY", tv_price.getText().toString());
				intent.putExtra("STR_STAFF", str_staff);
				intent.putExtra("STR_ORDER_NUM", order_id);
				intent.putExtra("INT_SHOP_ID", shop_id);
				startActivity(intent);
			}
		}, 3000);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		instance = null;
	}

	private PayUtils payutils;

	private TextView tv_name;
	private TextView tv_price;

	private TextView rb_wx;

	private TextView rb_zfb;

	private TextView pay_money;

	private String order_id;

	private String jo_str;
	private String str_staff;
	private String str_date;
	private float msg_price = 0;
	private int from_what;
	private int shop_id;
	private int order_way;
	private String user_id;
	private String shop_name;
}
