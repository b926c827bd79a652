/*
 * Shows the item a staff member is about to charge a customer for, and posts one order when a
 * payment row is tapped. The item arrives as a serialized MSG extra, and the shop and customer ids
 * come from injected integer extras. onCreate fills the labels from MSG. onClick either switches
 * between the online and offline panels or calls doPay with a numeric pay code. doPay sends the
 * order through DhNet, and a returned pay_url opens StaffPayWait; the isPayWayChoosed flag, shared
 * by every payment row, allows one order per screen unless the request fails.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.StaffPayWait;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;

import java.io.Serializable;

import net.duohuo.dhroid.ioc.annotation.InjectExtra;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffFirstCostProductWait2 extends BaseActivity implements android.view.View.OnClickListener {

	/**
	 * Intent extra keys: callers put MSG under DATA_OBJ and the two ids under the other two keys.
	 */
	public static final String DATA_OBJ = "DATA_OBJ";
	public static final String CUSTOMER_ID = "CUSTOMER_ID";
	public static final String SHOP_ID = "SHOP_ID";

	@InjectView(id = R.id.ly_paymoney, click = "onClick")
	View lyPayMoney;

	@InjectView(id = R.id.ly_paycard, click = "onClick")
	View lyPayCreditCard;

	@InjectView(id = R.id.ly_paybollow, click = "onClick")
	View lyPayDebitCard;

	private View ly_offlinetop;
	private View ly_onlinetop;

	/**
	 * Both ids fall back to 0 when the starting intent omits them, and they are sent as they are
	 * in the order request.
	 */
	@InjectExtra(name = CUSTOMER_ID, def = "0")
	Integer customerId;
	@InjectExtra(name = SHOP_ID, def = "0")
	Integer shopId;

	@InjectView(id = R.id.ly_pay_alipay, click = "onClick")
	View lyAlipay;

	private View ly_online, ly_offline, ly_onlinebt, ly_offlinebt;

	/**
	 * Serializable so it can travel as an intent extra. price is sent as pre_money, priceshow is
	 * the amount due and is sent as price, and handprice is sent as human_cost.
	 */
	public static class MSG implements Serializable {

		public int itemId;

		public String content;

		public int num;

		public String cage;

		public float price;

		public String staff;

		public float handprice;

		public float priceshow;

		public String order_exs;
	}

	private MSG msgData;

	/**
	 * Set before the request is sent and cleared again when the request does not succeed, so only
	 * one tap on any payment row posts an order.
	 */
	private boolean isPayWayChoosed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("等待顾客支付");
		setContentView(R.layout.usr_staff_single_wait_pay);

		ly_online = findViewById(R.id.ly_online);
		ly_offline = findViewById(R.id.ly_offline);
		ly_onlinetop = findViewById(R.id.ly_onlinetop);
		ly_offlinetop = findViewById(R.id.ly_offlinetop);
		ly_onlinebt = findViewById(R.id.ly_onlinebt);
		ly_offlinebt = findViewById(R.id.ly_offlinebt);

		ly_onlinetop.setOnClickListener(this);
		ly_offlinetop.setOnClickListener(this);
		ly_onlinebt.setOnClickListener(this);
		ly_offlinebt.setOnClickListener(this);

		// The online panel is the one shown first.
		ly_online.setVisibility(View.VISIBLE);
		ly_offline.setVisibility(View.GONE);

		// DATA_OBJ must be present, because every label below and doPay dereference msgData.
		msgData = (MSG) getIntent().getSerializableExtra(DATA_OBJ);

		bv(findViewById(R.id.tv_content), msgData.content + "(" + msgData.cage + ")" + "*1");

		bv(findViewById(R.id.tv_money), msgData.price + "元");

		bv(findViewById(R.id.tv_moneyshow), "(" + msgData.priceshow + "元)");

		bv(findViewById(R.id.tv_staff), msgData.staff + "" + "(手工费：" + msgData.handprice + ")");

		bv(findViewById(R.id.tv_need_pay), msgData.priceshow + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_paymoney:// 现金支付
		{
			doPay(0);
			break;
		}
		case R.id.ly_paycard:// 银联信用卡刷卡
		{
			doPay(1);
			break;
		}
		// The top and bottom tabs of each panel perform the same switch, so the two panels are
		// never visible together.
		case R.id.ly_onlinetop:
		{
			ly_online.setVisibility(View.VISIBLE);
			ly_offline.setVisibility(View.GONE);
			break;
		}
		case R.id.ly_offlinetop:
		{
			ly_online.setVisibility(View.GONE);
			ly_offline.setVisibility(View.VISIBLE);
			break;
		}
		case R.id.ly_pay_alipay:// 支付宝
		{
			doPay(5);
			break;
		}
		case R.id.ly_onlinebt:
		{
			ly_online.setVisibility(View.VISIBLE);
			ly_offline.setVisibility(View.GONE);
			break;
		}
		case R.id.ly_offlinebt:
		{
			ly_online.setVisibility(View.GONE);
			ly_offline.setVisibility(View.VISIBLE);
			break;
		}
		case R.id.ly_paybollow:// 借记卡
		{
			doPay(2);
			break;
		}
		}
	}

	/**
	 * payWay is sent as order_way: 0 for cash, 1 for credit card, 2 for debit card and 5 for
	 * Alipay, as chosen in onClick.
	 */
	private void doPay(int payWay) {
		if (isPayWayChoosed) {
			toast("已经选过支付方式了，不能再选了");
		} else {
			// Set before the request, so a second tap while the dialog is up gets only the toast.
			isPayWayChoosed = true;
			String url = ConstUrl.get("/custom/single/consumption", ConstUrl.TYPE.SHOP_CLIENT);
			DhNet dhNet = getDhNet();
			dhNet.setUrl(url);
			dhNet.addParam("shop_id", shopId);
			dhNet.addParam("order_way", payWay);
			dhNet.addParam("custom_id", customerId);
			dhNet.addParam("item_id", msgData.itemId);
			// item_flag is always 1 here, and priceshow goes out as price while price goes out as
			// pre_money.
			dhNet.addParam("item_flag", 1);
			dhNet.addParam("num", msgData.num);
			dhNet.addParam("price", msgData.priceshow);
			dhNet.addParam("pre_money", msgData.price);
			dhNet.addParam("order_exs", msgData.order_exs);
			dhNet.addParam("human_cost", msgData.handprice);
			dhNet.doPostInDialog(new NetCallBack(getActivity()) {

				@Override
				public void doInUI(Response response,
						Integer transfer) {
					super.doInUI(response, transfer);
					if (response.isSuccess()) {
						JSONObject jo = response.jSONObj();
//						order_id-订单id 
//						order_no-订单编号 
//						order_start_time-订单生效时间 
//						service_time-服务时长 
//						order_accesstoken-订单token
//						pay_url-支付成功后转跳链接，如果是空，不转跳到任何页面
						
						@SuppressWarnings("unused")
						int order_id=JSONUtil.getInt(jo, "order_id");
						@SuppressWarnings("unused")
						String	 order_no=JSONUtil.getString(jo, "order_no");
						@SuppressWarnings("unused")
						String	  order_start_time=JSONUtil.getString(jo, "order_start_time");
						@SuppressWarnings("unused")
						String	 service_time=JSONUtil.getString(jo, "service_time");
						@SuppressWarnings("unused")
						String	 order_accesstoken=JSONUtil.getString(jo, "order_accesstoken");
						String	 pay_url=JSONUtil.getString(jo, "pay_url");
						
						
						// Only a non-null pay_url opens StaffPayWait, passed under URL_KEY;
						// otherwise the screen stays and the flag remains set.
						if(pay_url != null) {
							Intent intent = new Intent(StaffFirstCostProductWait2.this.getApplicationContext(),
									StaffPayWait.class);
							intent.putExtra("URL_KEY", pay_url);
							StaffFirstCostProductWait2.this.startActivity(intent);
							
						}
					} else {
						// Clearing the flag lets the staff member pick a payment row again after a
						// failed request.
						isPayWayChoosed = false;
					}
				}
			});
		}
	}

}
