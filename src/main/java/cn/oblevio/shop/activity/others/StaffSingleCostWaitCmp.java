/*
 * Shows an order that is in service, with its details, a remark box and an elapsed-time counter
 * that ticks each second from a static millisecond total. Order data arrives as a MsgData under
 * DATA_OBJ and a JSONObject under JSON_OBJ. onResume lays any MsgData left by StaffSingleCostEdit
 * over the screen and restarts the count when the item changes. Confirming copies the data, the
 * remark and the start-to-now span into a StaffSingleCostProductWait.MSG and hands over to that
 * screen, while the revoke button posts a close request after a confirm dialog.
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
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/***
 * 点单完成(等待完成)
 */
public class StaffSingleCostWaitCmp extends BaseActivity {
    /**
     * Extra keys, used to read this screen's own input and, paired with
     * StaffSingleCostProductWait.class or StaffSingleCostEdit.class, to pass data to or read it
     * from those screens.
     */
    public static final String JSON_OBJ = "JSON_OBJ";
    public static final String DATA_OBJ = "DATA_OBJ";
    MsgData msgData;
    private TextView tv_timetag;

    // 每秒刷新一次已用时间
    private Runnable runroop = new Runnable() {
	@Override
	public void run() {
	    // Splits lastTime into units by removing the larger ones: 90,061,000 ms gives day 1, hour
	    // 25-24=1, minute 1501-1440-60=1, second 90061-86400-3600-60=1. The day part is shown only
	    // when day > 0.
	    long day = lastTime / (1000 * 60 * 60 * 24);
	    long hour = (lastTime / (1000 * 60 * 60)) - 24 * day;
	    long min = (lastTime / (1000 * 60)) - (24 * day) * 60 - 60 * hour;
	    long seconds = (lastTime / 1000) - (24 * day) * 60 * 60 - 60 * hour
		    * 60 - 60 * min;
	    if (day > 0) {
		tv_timetag.setText(Utils.addPreSero(day) + "天"
			+ Utils.addPreSero(hour) + ":" + Utils.addPreSero(min)
			+ ":" + Utils.addPreSero(seconds));
	    } else {
		tv_timetag.setText(Utils.addPreSero(hour) + ":"
			+ Utils.addPreSero(min) + ":"
			+ Utils.addPreSero(seconds));
	    }
	    try {
		// The count grows after the text is set, so each tick shows the total from the previous
		// tick.
		lastTime = lastTime + 1000;
	    } catch (RuntimeException e) {
		e.printStackTrace();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    // onDestroy nulls runroop, so the chain ends after at most one more run.
	    if (runroop != null)
		tv_timetag.postDelayed(runroop, 1000);
	}
    };

    /**
     * Clearing the static state lets a later instance count from zero and stops finishForce from
     * reaching this finished activity.
     */
    @Override
    protected void onDestroy() {
	super.onDestroy();
	runroop = null;
	lastTime = 0;
	thisInstance = null;
    }

    /**
     * Elapsed milliseconds, shared by every instance because it is static. It is reset in
     * onDestroy and when onResume sees a different item_id, and on confirm it is added to the
     * order date to give the end time.
     */
    private static long lastTime;
    /**
     * Latest created instance, kept so finishForce can close it from elsewhere.
     */
    private static BaseActivity thisInstance;
    private TextView ed_note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	thisInstance = this;
	setScrollVEnable(true);
	super.onCreate(savedInstanceState);
	setTitle("等待完成");
	setContentView(R.layout.usr_staff_single_waitcmp);

	tv_timetag = (TextView) findViewById(R.id.tv_timetag);
	tv_timetag.postDelayed(runroop, 1000);
	// msgData is used below without a null check, so the launcher must supply DATA_OBJ.
	msgData = (MsgData) getExtras(DATA_OBJ);
	final JSONObject orderJson = (JSONObject) getExtras(JSON_OBJ);
	bv(findViewById(R.id.tv_begintm),
		JSONUtil.getString(orderJson, "order_start_time") + "开始");
	ed_note = (TextView) findViewById(R.id.ed_note);

	bv(findViewById(R.id.tv_itemName), msgData.item_name);// 项目名称
	bv(findViewById(R.id.tv_timelong), "(" + msgData.timeLong + ")");// 项目规格
	bv(findViewById(R.id.tv_price), msgData.price + "元");// 项目价格
	bv(findViewById(R.id.tv_singleprice), "(单价：" + msgData.price + "元)");// 单价
	bv(findViewById(R.id.tv_customer), msgData.custom_name); // 顾客名称
	bv(findViewById(R.id.tv_fromstaff), msgData.staffname);// 员工
	bv(findViewById(R.id.tv_itemNum), msgData.num + "次");// 项目数量
	bv(findViewById(R.id.tv_pricetotal), msgData.pre_money + "元");// 总价
	bv(findViewById(R.id.tv_handleprice), "(手工费：" + msgData.human_cost + "元)");// 手工费
	bv(findViewById(R.id.tv_rom),
		"(房号：" + (((msgData.rom == null) || msgData.rom.trim().equals("")) ? "未选择" : msgData.rom) + ")");// 房号

	findViewById(R.id.login_ok_layout).setOnClickListener(
		new View.OnClickListener() {
		    @Override
		    public void onClick(View arg0) {
			// The intent itself carries only FROM_TYPE; the JSON and the MSG go through putExtras
			// keyed by the target class.
			Intent intent = new Intent(getApplicationContext(),
				StaffSingleCostProductWait.class);
			putExtras(StaffSingleCostProductWait.class, JSON_OBJ,
				orderJson);
			StaffSingleCostProductWait.MSG msg = new StaffSingleCostProductWait.MSG();
			msg.customer = msgData.custom_name;// 客户名称
			msg.phone = msgData.phone;
			msg.content = msgData.item_name;// 领取项目名称
			msg.priceshow = msgData.pre_money;// 总价
			msg.staff = msgData.staffname;
			msg.handprice = msgData.human_cost;// 手工费
			msg.pay_url = msgData.pay_url;
			msg.order_num = msgData.order_num;// 单号
			msg.cage = msgData.timeLong;// 项目规格
			msg.human_cost = msgData.human_cost;// 手工费
			msg.item_flag = msgData.item_flag;// 0:计次项目,1:定时项目
			// ,2:计数项目
			msg.num = msgData.num;
			msg.shop_id = msgData.shop_id;
			msg.order_exs = msgData.order_exs;
			msg.time = msgData.date;
			msg.item_id = msgData.item_id;

			msg.order_id = msgData.order_id;
			msg.order_accesstoken = msgData.order_accesstoken;

			// Replaces the pay_url copied above with the one from the order JSON.
			msg.pay_url = JSONUtil.getString(orderJson, "pay_url");
			msg.shop_id = msgData.shop_id;
			msg.custom_id = "" + msgData.custom_id;
			msg.staffname = msgData.staffname;
			msg.timeLong = msgData.timeLong;
			msg.num = msgData.num;

			// The date is parsed as yyyy-MM-dd HH:mm, lastTime is added and the result is
			// formatted as HH:mm:ss, so a time of 10:30 with 5,400,000 ms gives end 12:00:00. A
			// date that fails to parse is only logged, which leaves dateStr unset.
			try {
			    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				    "yyyy-MM-dd HH:mm");
			    SimpleDateFormat lastDateFormat = new SimpleDateFormat(
				    "HH:mm:ss");
			    Date date = simpleDateFormat.parse(msgData.date);
			    date.setTime(date.getTime() + lastTime);// 加上已用时间
			    String last = lastDateFormat.format(date);
			    msg.dateStr = msgData.date + " - " + last;
			} catch (RuntimeException e) {
			    e.printStackTrace();
			} catch (Exception e) {
			    e.printStackTrace();
			}

			msg.staffname = msgData.staffname;
			msg.custom_name = msgData.custom_name;
			msg.content = msgData.item_name;
			msg.price = msgData.price;
			msg.pre_money = msgData.pre_money;

			intent.putExtra("FROM_TYPE",
				msg.from_type);
			msg.order_note = ed_note.getText().toString();
			putExtras(StaffSingleCostProductWait.class, DATA_OBJ,
				msg);
			startActivity(intent);
			finish();
		    }
		});
	findViewById(R.id.ly_edit).setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Edit results come back through onResume.
		StaffSingleCostEdit
			.startActivity(getBaseActivity(), msgData.order_id,
				msgData.shop_id);
	    }
	});

	findViewById(R.id.ly_reback).setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		final Map<String, Object> par = UserDataUtils.getPar();
		par.put("order_id", msgData.order_id);
		par.put("shop_id", msgData.shop_id);
		par.put("order_accesstoken", msgData.order_accesstoken);
		new MyAlertDialog(getBaseActivity()).builder().setTitle("提示")
			.setMsg("是否撤销订单？").setPositiveButton("确定", new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
				DhNet dhNet = getDhNet(
					ConstUrl.get("/custom/order/close",
						6), par);
				dhNet.doPostInDialog(new NetCallBack(
					getBaseActivity()) {
				    @Override
				    public void doInUI(Response response,
					    Integer transfer) {
					super.doInUI(response, transfer);
					// On success, signals the closed order under the /custom/order/off key and
					// closes the screen. On failure, only super.doInUI handles the response.
					if (response.isSuccess()) {
					    Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
					    StaffSingleCostWaitCmp.this.finish();
					}
				    }
				});
			    }
			}).setNegativeButton("取消", new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    }
		}).show();

	    }
	});
    }

    /**
     * Does nothing once onDestroy has cleared thisInstance.
     */
    public static void finishForce() {
	if (thisInstance != null) {
	    thisInstance.finish();
	}
    }

    @Override
    protected void onResume() {
	super.onResume();
	// 编辑页面返回后的数据
	StaffSingleCostEdit.MsgData editData = (StaffSingleCostEdit.MsgData) getExtras(
		StaffSingleCostEdit.class, DATA_OBJ);
	// Runs on each resume. Edit results replace both the shown values and msgData, so a later
	// confirm sends the edited order.
	if (editData != null) {
	    bv(findViewById(R.id.tv_itemName), editData.item_name);
	    bv(findViewById(R.id.tv_timelong), "(" + editData.capity + ")");
	    bv(findViewById(R.id.tv_price), editData.price + "元");
	    bv(findViewById(R.id.tv_singleprice), "(单价：" + editData.price + "元)");
	    bv(findViewById(R.id.tv_pricetotal), editData.pre_money + "元");
	    bv(findViewById(R.id.tv_customer), editData.custom_name);
	    bv(findViewById(R.id.tv_fromstaff), editData.staff_name);
	    bv(findViewById(R.id.tv_handleprice), "(手工费：" + editData.human_cost + "元)");
	    bv(findViewById(R.id.tv_rom),
		    "(房号：" + (((editData.rom == null) || editData.rom.trim().equals("")) ? "未选择" : editData.rom) + ")");
	    bv(findViewById(R.id.tv_itemNum), editData.num + "次");
	    msgData.num = editData.num;
	    msgData.item_name = editData.item_name;
	    // cage and timeLong both take capity.
	    msgData.cage = editData.capity;
	    msgData.timeLong = editData.capity;
	    msgData.pre_money = editData.pre_money;
	    msgData.price = editData.price;
	    msgData.staffname = editData.staff_name;
	    msgData.human_cost = editData.human_cost;
	    msgData.rom = editData.rom;
	    msgData.flag = editData.flag;
	    // 项目变更后重新计时
	    if (msgData.item_id != editData.item_id) {
		lastTime = 0;
	    }
	    // item_id is copied only after the comparison above, which needs the old value.
	    msgData.item_id = editData.item_id;
	}
    }

    /**
     * Field holder for the order passed in under DATA_OBJ; onResume rewrites some fields after an
     * edit, and confirm copies them into MSG.
     */
    public static class MsgData {
	// 项目领取项目用
	public String item_name;// 任务名称
	public String item_num;
	public int num;// 项目数量
	public float price;// 价格
	public float pre_money;// 总价
	public float money_percentage_price;
	public float money_total_price;
	public String cage;// 规格
	public String custom_img_url2;// 顾客头像
	public String order_num;

	public String staffname;// 员工名称
	public float human_cost;// 手工费

	public int bed_num;// 项目占用床位数量
	public int custom_id;// 客户id
	public int item_id;// 项目id
	public int order_way;
	public int order_id;// 订单id
	public int shop_id;
	public String rom;// 房间号
	public String phone;
	public String custom_name;// 客户名称
	public String timeLong;// 时间的长度
	public int from_type;// 0为正常入库(计次,定时项目)，1代表计数项目
	public int item_flag;// 0:计次项目,1:定时项目 , 2:计数项目
	public Object order_note;
	public String service_time;
	public String custom_mobile;
	public String date;// 哪个时间进行操作的
	public String order_start_time;// 服务开始时间
	public String pay_url;
	public String order_accesstoken;
	public String order_exs;
	public int flag;
    }
}
