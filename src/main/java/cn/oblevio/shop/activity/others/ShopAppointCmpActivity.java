/*
 * Shows the confirmation screen after an appointment is placed, filling its labels from the
 * launching Intent's extras. It then posts the order number and shop id to the order SMS endpoint
 * and writes the returned code into the serial label. A successful reply also overwrites the order
 * id, which the detail button forwards to ShopRecordDetail along with the shop id. Both buttons
 * call finishForce on the four appointment screens before finishing this one.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;

import java.util.HashMap;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * 预约成功页面
 */
public class ShopAppointCmpActivity extends BaseActivity {

	/**
	 * Extra keys the launcher supplies: STR_ keys are read as strings, and INT_ keys are read as
	 * ints that default to 0.
	 */
	public static final String STR_MONEY = "STR_MONEY";
	public static final String STR_ORDER_NUM = "STR_ORDER_NUM";
	public static final String STR_NAME = "STR_NAME";
	public static final String STR_STAFF = "STR_STAFF";
	public static final String STR_DATE = "STR_DATE";
	public static final String INT_SHOP_ID = "INT_SHOP_ID";
	public static final String INT_ORDER_ID = "INT_ORDER_ID";

	private TextView tv_money;
	private TextView tv_no;
	private TextView tv_name;
	private TextView tv_staff;
	private TextView tv_date;
	private TextView tv_serial;
	private String staff_name;
	private String order_num;
	private int shop_id;
	/**
	 * Starts as the INT_ORDER_ID extra and is overwritten by the SMS reply, so a detail tap before
	 * the reply arrives forwards the Intent's value.
	 */
	private int order_id;
	private View ly_staffitem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_appoint_cmp);
		staff_name = getIntent().getStringExtra(STR_STAFF);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_no = (TextView) findViewById(R.id.tv_no);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_staff = (TextView) findViewById(R.id.tv_staff);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_serial = (TextView) findViewById(R.id.tv_serial);

		tv_money.setText(getIntent().getStringExtra(STR_MONEY));
		tv_name.setText(getIntent().getStringExtra(STR_NAME));
		tv_staff.setText(getIntent().getStringExtra(STR_STAFF));
		tv_date.setText(getIntent().getStringExtra(STR_DATE));
		// String concatenation turns a missing order-number extra into the text "null", which is
		// both displayed and sent as order_num.
		tv_no.setText(order_num = "" + getIntent().getStringExtra(STR_ORDER_NUM));

		ly_staffitem = findViewById(R.id.ly_staffitem);
		// The staff row is hidden when the staff extra is absent or only whitespace.
		if (staff_name != null && !staff_name.trim().equals("")) {
			ly_staffitem.setVisibility(View.VISIBLE);
		} else {
			ly_staffitem.setVisibility(View.GONE);
		}
		HashMap<String, Object> par = new HashMap<String, Object>();
		par.put("order_num", order_num);
		// shop_id is kept in a field so the detail click can forward it; a missing extra yields 0.
		par.put("shop_id", shop_id = getIntent().getIntExtra(INT_SHOP_ID, 0));
		order_id = getIntent().getIntExtra(INT_ORDER_ID, 0);
		// On success the reply's order_id and order_sms fields are read; on failure a toast is
		// shown and the serial label keeps its layout text.
		DhNet dhNet = getDhNet(ConstUrl.get("/order/pay/sms", 1), par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					order_id = JSONUtil.getInt(jo, "order_id");
					String sms = JSONUtil.getString(jo, "order_sms");
					tv_serial.setText(sms);
				} else {
					BaseActivity.toast("获取失败");
				}

			}
		});

		findViewById(R.id.ly_detail).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ShopRecordDetail.class);
				intent.putExtra("ORDER_ID", order_id);
				intent.putExtra("SHOP_ID", shop_id);
				startActivity(intent);
				// The appointment screens are closed through their static finishForce before this
				// activity finishes, the same sequence the other button runs without opening the
				// detail page.
				ShopAppointSubActivity.finishForce();
				ShopAppointActivity.finishForce();
				ShopAppointCardActivity.finishForce();
				ShopAppointProductActivity.finishForce();
				finish();
			}
		});
		findViewById(R.id.ly_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopAppointSubActivity.finishForce();
				ShopAppointActivity.finishForce();
				ShopAppointCardActivity.finishForce();
				ShopAppointProductActivity.finishForce();
				finish();

			}
		});
	}
}
