/*
 * Shows a QR code for paying an order and waits for a payment notification. When a notification
 * names this order, the screen asks the server for the reward amount, shows a success dialog, and
 * passes a ConsumeOrderBean built from MsgData to StaffFirstCostCmpSub. onCreate reads the QR
 * source (PayQrInfo or the URL extra), the order number, FROM_TYPE, and the MsgData stored by one
 * of the two static startActivity helpers. bindViewLogic then draws the screen, and the CPAY01
 * event drives myRequest, whose FROM_TYPE branch decides which earlier screens are force-finished.
 * onDestroy undoes the event registration and the brightness change made in onCreate.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.order.ConsumeOrderBean;
import cn.oblevio.shop.entity.push.PayWaitEntity;
import cn.oblevio.shop.entity.workbench.PayQrInfo;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.BrightnessUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyAlertDialog;

import java.util.Map;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class StaffPayWait extends BaseActivity implements OnClickListener{
	/**
	 * Intent extra keys. MsgData is not put into the Intent itself: it is stored with putExtras
	 * under DATA_OBJ, keyed by the target class, and read back with getExtras(DATA_OBJ).
	 */
	public static final String URL_KEY = "URL_KEY";
	public static final String ORDER_NUM = "ORDER_NUM";
	public static final String ORDER_PRICE = "ORDER_PRICE";
	public static final String FROM_TYPE = "FROM_TYPE";
	public static final String DATA_OBJ = "DATA_OBJ";
	private String url;
	private String order_num;
	/**
	 * Read with default 0. The price helper always stores 100, and the main_order_id helper stores
	 * none, so its screens get 0 and take the final else branch in myRequest.
	 */
	private int from_type;
	private TextView tvPayTitle;
	/**
	 * Read from the "payQrInfo" extra, which neither helper here sets, so it can be null. In that
	 * case bindViewLogic falls back to the URL extra and leaves the title unchanged.
	 */
	private PayQrInfo payQrInfo;
	/**
	 * Shared by every method here and never null-checked, so each entry path must store one under
	 * DATA_OBJ before starting this screen.
	 */
	MsgData msgData;
	private BrightnessUtil util;

	/**
	 * Order and reward data handed in by the caller. myRequest copies it field by field into a
	 * ConsumeOrderBean; flag becomes dinjin_flag.
	 */
	public static class MsgData{
		public int shop_id;
		public int order_id;
		public int card_id;
		public String item_name;
		public int bed_num;
		public String phone;
		public String custom_name;
		public int custom_id;
		public float price;
		public float pre_money;
		public String staffname;
		public String jostr;
		public String cage;//笼位
		public float human_cost;
		public String paywaystr;//支付方式
		public JSONObject jo;//消费明细
		public JSONObject jotmp;
		public int pwd_flag;//是否设置消费密码
		public int flag;//是否设置无密码定金
		public int order_way;
		public float pay_reward;
		/**
		 * Matched against the notification's order number in myRequest, together with the
		 * ORDER_NUM extra.
		 */
		public String main_order_id;
		public float comment_reward;
		public float share_reward;
		public float boss_money;
		public float boss_reward;
		public int boss_count;
		public boolean is_consumption_order;
		public int from_type;
		public String card_type;
		public int is_opencard;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The brightness is changed before the layout is shown, and onDestroy restores it through
		// the same util instance.
		util = new BrightnessUtil(getBaseActivity());
		util.autoSetBrightness();
		util.autoSetBrightness(500);
		setActionBarView(R.layout.usr_staff_waitpay_alipay_actionbar);
		super.onCreate(savedInstanceState);
		// Registers the @OnEvent method CPAY01. onDestroy pairs this with unInject.
		EventInjectUtil.inject(this);
		payQrInfo = (PayQrInfo) getExtras("payQrInfo");
		msgData = (MsgData) getExtras(DATA_OBJ);
		
		this.setTitle("美丽加");
		setContentView(R.layout.usr_staff_waitpay_alipay);
		
		// Only set by startActivity helpers. When the main_order_id helper is used, ORDER_NUM is
		// absent and this field stays null.
		url = getIntent().getStringExtra(URL_KEY);
		order_num = getIntent().getStringExtra(ORDER_NUM);
		from_type = getIntent().getIntExtra(FROM_TYPE, 0);
		tvPayTitle = (TextView) findViewById(R.id.tv_ali_qr_scan);
		
		// Both helpers here leave jo unset, so the order number then comes from the fallbacks in
		// bindViewLogic.
		bindViewLogic(msgData.jo);
		
		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}
	/**
	 * Chooses the QR content, renders it as a bitmap, and fills the price and order-number views.
	 * The local order_num shadows the field of the same name, which is reached as this.order_num.
	 */
	private void bindViewLogic(JSONObject jo) {
		String zfb_url;
		if(payQrInfo != null){
			zfb_url = payQrInfo.getQr_code();
			// An is_ali_sign of 1 shows the merchant-Alipay title; any other value shows the
			// generic scan title.
			if(payQrInfo.getIs_ali_sign() == 1){
				tvPayTitle.setText("商家支付宝收款");
			}else{
				tvPayTitle.setText("支付宝扫码支付");
			}
		}else{
			zfb_url = url;
		}
		String order_num = JSONUtil.getString(jo, "main_order_id");
		// The bitmap is 200x200. A null bitmap leaves the ImageView with whatever the layout
		// provides.
		Bitmap bitMap = Utils.createErWeiMaWithUrl(zfb_url, 200, 200);
		ImageView iv_erweima = (ImageView) findViewById(R.id.iv_erweima);
		if(bitMap != null)
			iv_erweima.setImageBitmap(bitMap);
		
		// Fall back to the main order id, then to the order number passed in the intent
		if(order_num == null || order_num.trim().equals("")){
			order_num = msgData.main_order_id;
			if(order_num == null || order_num.trim().equals("")){
				order_num = this.order_num;
			}
		}
		
		// pre_money is 0 for screens started by the main_order_id helper, which sets only
		// main_order_id.
		ViewUtil.bindView(findViewById(R.id.tv_price), Utils.dealPrice(msgData.pre_money));
		ViewUtil.bindView(findViewById(R.id.tv_num), order_num);
	}
	
	// Payment notification: fetch the reward amount, then show the result
	@OnEvent(onBefore = false, autoUnRegist = true, name = "CPAY01", ui = true)
	public boolean CPAY01(
			final PayWaitEntity payWaitEntity) {
		// Base request parameters come from UserDataUtils. The order id added here prefers MsgData
		// over the notification's own order number.
		Map<String,Object> par = UserDataUtils.getPar();

		if(msgData.main_order_id != null){
			par.put("main_order_id", msgData.main_order_id);
		}else{
			par.put("main_order_id", payWaitEntity.getOrder_no());
		}
		DhNet dhNet = getDhNet(ConstUrl.get("/main/order/reward",6), par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

			@Override
			public void doInUI(Response responseinner, Integer transfer) {
				super.doInUI(responseinner, transfer);
				// On failure nothing further runs: no dialog appears and the screen keeps waiting.
				if(responseinner.isSuccess()){
					final JSONObject jotmpinner = responseinner.jSONObj();
					// money is always 0 from here. The notification's order number, not the id
					// that was posted, is what myRequest checks.
					myRequest(payWaitEntity.getOrder_no(), 0, JSONUtil.getFloat(jotmpinner, "reward_money"));
				}
			}
			
		});
		return true;
	}
	
	/**
	 * Acts only if order_num equals msgData.main_order_id or the ORDER_NUM extra after trimming.
	 * For example, a notification for "A1" on a screen whose main_order_id is "A1" passes; "B2" is
	 * ignored. The dialog that follows is chosen by from_type: 200, 100, 5 and 6 finish earlier
	 * screens, and anything else fetches a new card id first.
	 */
	private void myRequest(final String order_num,final float money,final float reward_money){
		if( (msgData.main_order_id != null && order_num.trim().equals(msgData.main_order_id) ) || 
				(order_num != null && order_num.trim().equals(this.order_num)) ){
			String msg = "";
			// The tip is built only when payQrInfo exists with is_ali_sign 0. Only the from_type 6
			// and default dialogs pass it to setMsg.
			if(payQrInfo != null && payQrInfo.getIs_ali_sign() == 0){
				msg = "提示：建议您联系美丽加城市经理，开通商家支付宝收款，资金实时结算哦~";
			}
			// Single-cost flow: after confirmation it finishes the three StaffSingleCost screens
			// and this one.
			if(from_type == 200){
				 new MyAlertDialog(getBaseActivity()).builder().setMsg("付款成功")  
			        .setCancelable(false).setNegativeButton("确定", new OnClickListener() {
						
							@Override
							public void onClick(View v) {
								// With no MainActivity instance, the button does nothing further
								// and this screen stays open.
								if(MainActivity.getInstance() != null){
									// Inside the click handlers, msg is the bean and shadows the
									// tip string above.
									ConsumeOrderBean msg = new ConsumeOrderBean();
									msg.shop_id = msgData.shop_id;
									msg.order_id = msgData.order_id;
									msg.pay_reward = money;
									msg.reward_money = reward_money;
									
									// pay_reward is set three times here. The final value is the
									// one from jo when jo is non-null, otherwise the value from
									// msgData; the money argument does not survive.
									msg.pay_reward = msgData.pay_reward;
									msg.comment_reward = msgData.comment_reward;
									msg.share_reward = msgData.share_reward;
									msg.boss_money = msgData.boss_money;
									msg.boss_reward = msgData.boss_reward;
									msg.boss_count = msgData.boss_count;
									msg.from_type = 1;
									msg.jo = msgData.jo;
									if(msg.jo != null){
										msg.pay_reward = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "pay_reward");
										msg.comment_reward = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "comment_reward");
										msg.share_reward = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "share_reward");
										msg.boss_money = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "boss_money");
										msg.boss_reward = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "boss_reward");
										msg.boss_count = net.duohuo.dhroid.net.JSONUtil.getInt(msgData.jo, "boss_count");
									}
									
									msg.jotmp = msgData.jotmp;
									msg.custom_id = msgData.custom_id;
									msg.shop_id = msgData.shop_id;
									msg.card_id = msgData.card_id;
									msg.pwd_flag = msgData.pwd_flag;
									msg.dinjin_flag = msgData.flag;
									msg.card_type = msgData.card_type;
									msg.is_opencard = msgData.is_opencard;
									
									// The bean travels to StaffFirstCostCmpSub through putExtras
									// keyed by that class. The Intent carries no extras.
									Intent intent = new Intent(getApplicationContext(),StaffFirstCostCmpSub.class);
									putExtras(StaffFirstCostCmpSub.class, DATA_OBJ, msg);
									startActivity(intent);
									StaffSingleCost.finishForce();
									StaffSingleCostProductWait.finishForce();
									StaffSingleCostWaitCmp.finishForce();
									finish();
								}
							}
				        }).show();
			}else if(from_type == 100){
				new MyAlertDialog(getBaseActivity()).builder().setMsg("付款成功")  
			        .setCancelable(false).setNegativeButton("确定", new OnClickListener() {
						
							@Override
							public void onClick(View v) {
								if(MainActivity.getInstance() != null){
									ConsumeOrderBean msg = new ConsumeOrderBean();
									msg.shop_id = msgData.shop_id;
									msg.order_id = msgData.order_id;
									msg.reward_money = reward_money;
									
									msg.pay_reward = msgData.pay_reward;
									msg.comment_reward = msgData.comment_reward;
									msg.share_reward = msgData.share_reward;
									msg.boss_money = msgData.boss_money;
									msg.boss_reward = msgData.boss_reward;
									msg.boss_count = msgData.boss_count;
									msg.from_type = 1;
									// A non-zero money wins over both sources. Since CPAY01 passes
									// 0, pay_reward comes from jo if present, otherwise from
									// msgData.
									if(money != 0) msg.pay_reward = money;
									msg.jo = msgData.jo;
									if(msg.jo != null){
										if(money == 0){
											msg.pay_reward = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "pay_reward");
										}
										msg.comment_reward = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "comment_reward");
										msg.share_reward = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "share_reward");
										msg.boss_money = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "boss_money");
										msg.boss_reward = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "boss_reward");
										msg.boss_count = net.duohuo.dhroid.net.JSONUtil.getInt(msgData.jo, "boss_count");
									}
									msg.jotmp = msgData.jotmp;
									msg.custom_id = msgData.custom_id;
									msg.shop_id = msgData.shop_id;
									msg.card_id = msgData.card_id;
									msg.pwd_flag = msgData.pwd_flag;
									msg.dinjin_flag = msgData.flag;
									
									msg.card_type = msgData.card_type;
									msg.is_opencard = msgData.is_opencard;
									Intent intent = new Intent(getApplicationContext(),StaffFirstCostCmpSub.class);
									putExtras(StaffFirstCostCmpSub.class, DATA_OBJ, msg);
									startActivity(intent);
									StaffFirstCost.finishForce();
									StaffFirstCostWaitBegin.finishForce();
									finish();
								}
							}
						   }).show();
			}else if(from_type == 5){
				new MyAlertDialog(getBaseActivity()).builder().setMsg("付款成功")  
			        .setCancelable(false).setNegativeButton("确定", new OnClickListener() {
						
							@Override
							public void onClick(View v) {
								if(MainActivity.getInstance() != null){
									ConsumeOrderBean msg = new ConsumeOrderBean();
									msg.shop_id = msgData.shop_id;
									msg.order_id = msgData.order_id;
									msg.pay_reward = money;
									msg.main_order_id = msgData.main_order_id;
									msg.reward_money = reward_money;
									
									msg.pay_reward = msgData.pay_reward;
									msg.comment_reward = msgData.comment_reward;
									msg.share_reward = msgData.share_reward;
									msg.boss_money = msgData.boss_money;
									msg.boss_reward = msgData.boss_reward;
									msg.boss_count = msgData.boss_count;
									msg.from_type = 5;
									msg.jo = msgData.jo;
									if(msgData.jo != null){
										msg.pay_reward = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "pay_reward");
										msg.comment_reward = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "comment_reward");
										msg.share_reward = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "share_reward");
										msg.boss_money = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "boss_money");
										msg.boss_reward = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "boss_reward");
										msg.boss_count = net.duohuo.dhroid.net.JSONUtil.getInt(msgData.jo, "boss_count");
									}
									msg.jotmp = msgData.jotmp;
									msg.custom_id = msgData.custom_id;
									msg.shop_id = msgData.shop_id;
									msg.card_id = msgData.card_id;
									msg.pwd_flag = msgData.pwd_flag;
									msg.dinjin_flag = msgData.flag;
									msg.card_type = msgData.card_type;
									msg.is_opencard = msgData.is_opencard;
									
									Intent intent = new Intent(getApplicationContext(),StaffFirstCostCmpSub.class);
									putExtras(StaffFirstCostCmpSub.class, DATA_OBJ, msg);
									startActivity(intent);
									StaffFirstCost.finishForce();
									StaffFirstCostWaitBegin.finishForce();
									finish();
								}
							}
							}).show();
			}else if(from_type == 6){
				new MyAlertDialog(getBaseActivity()).builder().setMsg("付款成功")
			        .setMsg(msg)
			        .setCancelable(false).setNegativeButton("确定", new OnClickListener() {
					
						@Override
						public void onClick(View v) {
							if(MainActivity.getInstance() != null){
								ConsumeOrderBean msg = new ConsumeOrderBean();
								msg.shop_id = msgData.shop_id;
								msg.order_id = msgData.order_id;
								msg.pay_reward = money;
								msg.main_order_id = msgData.main_order_id;
								msg.reward_money = reward_money;
								
								msg.pay_reward = msgData.pay_reward;
								msg.comment_reward = msgData.comment_reward;
								msg.share_reward = msgData.share_reward;
								msg.boss_money = msgData.boss_money;
								msg.boss_reward = msgData.boss_reward;
								msg.boss_count = msgData.boss_count;
								
								msg.jo = msgData.jo;
								if(msgData.jo != null){
									msg.pay_reward = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "pay_reward");
									msg.comment_reward = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "comment_reward");
									msg.share_reward = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "share_reward");
									msg.boss_money = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "boss_money");
									msg.boss_reward = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "boss_reward");
									msg.boss_count = net.duohuo.dhroid.net.JSONUtil.getInt(msgData.jo, "boss_count");
								}
								msg.jotmp = msgData.jotmp;
								msg.custom_id = msgData.custom_id;
								msg.shop_id = msgData.shop_id;
								msg.card_id = msgData.card_id;
								msg.pwd_flag = msgData.pwd_flag;
								msg.dinjin_flag = msgData.flag;
								msg.card_type = msgData.card_type;
								msg.is_opencard = msgData.is_opencard;
								
								Intent intent = new Intent(getApplicationContext(),StaffFirstCostCmpSub.class);
								putExtras(StaffFirstCostCmpSub.class, DATA_OBJ, msg);
								startActivity(intent);
								StaffFirstCost.finishForce();
								StaffFirstCostWaitBegin.finishForce();
								finish();
							}
						}
					}).show();
			}else{
				 new MyAlertDialog(getBaseActivity()).builder()  
			        .setMsg("付款成功").setMsg(msg)
			        .setCancelable(false).setNegativeButton("确定", new OnClickListener() { 
			            @Override 
			            public void onClick(View v) { 
							final ConsumeOrderBean msg = new ConsumeOrderBean();
							msg.shop_id = msgData.shop_id;
							msg.order_id = msgData.order_id;
							msg.pay_reward = money;
							
							msg.jo = msgData.jo;
							msg.reward_money = reward_money;
							
							msg.pay_reward = msgData.pay_reward;
							msg.comment_reward = msgData.comment_reward;
							msg.share_reward = msgData.share_reward;
							msg.boss_money = msgData.boss_money;
							msg.boss_reward = msgData.boss_reward;
							msg.boss_count = msgData.boss_count;
							msg.from_type = 1;
							if(msg.jo != null){
								msg.pay_reward = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "pay_reward");
								msg.comment_reward = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "comment_reward");
								msg.share_reward = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "share_reward");
								msg.boss_money = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "boss_money");
								msg.boss_reward = net.duohuo.dhroid.net.JSONUtil.getFloat(msgData.jo, "boss_reward");
								msg.boss_count = net.duohuo.dhroid.net.JSONUtil.getInt(msgData.jo, "boss_count");
							}
							msg.jotmp = msgData.jotmp;
							msg.custom_id = msgData.custom_id;
							msg.shop_id = msgData.shop_id;
							// card_id is not copied from msgData. It is filled in asynchronously
							// by getNewCardId below.
							msg.pwd_flag = msgData.pwd_flag;
							msg.dinjin_flag = msgData.flag;
							msg.card_type = msgData.card_type;
							msg.is_opencard = msgData.is_opencard;
							
							// The next screen starts only from this callback, after the new card
							// id for order_id arrives. A later tap could start it again, since
							// this screen stays open.
							Utils.getNewCardId(getBaseActivity(), msg.order_id, new Utils.RquestNewCardIdCallBack(){
								
								@Override
								public void callBack(int new_card_id) {
									msg.card_id = new_card_id;
									Intent intent = new Intent(getApplicationContext(),StaffFirstCostCmpSub.class);
									putExtras(StaffFirstCostCmpSub.class, DATA_OBJ, msg);
									startActivity(intent);
									toast("充值成功");
								}
								
							});
			            } 
			        }).show();
			}
		}
	}
	
	/**
	 * Undoes the event injection and the brightness change from onCreate; both rely on onCreate
	 * having run fully.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventInjectUtil.unInject(this);
		util.restoreBrightness();
	}
	
	/**
	 * Stores pay_url, order_num and a MsgData holding shop_id, order_id, pay_reward and pre_money.
	 * The from_type argument is not stored.
	 */
	public static void startActivity(Context context, String pay_url,float pre_money,String order_num,int shop_id,int order_id,float pay_reward,int from_type){
		Intent intent = new Intent(context, StaffPayWait.class);
		intent.putExtra(URL_KEY, pay_url);
		intent.putExtra(ORDER_NUM, order_num);
		// FROM_TYPE is fixed at 100, so screens opened this way follow the first-cost branch in
		// myRequest.
		intent.putExtra(FROM_TYPE, 100);
		
		MsgData msg = new MsgData();
		msg.shop_id = shop_id;
		msg.order_id = order_id;
		
		msg.pay_reward = pay_reward;
		msg.pre_money = pre_money;
		
		putExtras(StaffPayWait.class, DATA_OBJ, msg);
		context.startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Cancel uses the base class's back handling; other clicks are ignored.
		case R.id.tv_cancel:backItemClick();
		}
		
	}

	/**
	 * Stores only the QR URL and main_order_id. ORDER_NUM and FROM_TYPE are absent, so matching
	 * relies on main_order_id and myRequest takes the default branch.
	 */
	public static void startActivity(Context context,String zfb_url,String main_order_id) {
		Intent intent = new Intent(context, StaffPayWait.class);
		intent.putExtra(URL_KEY, zfb_url);
		
		MsgData msg = new MsgData();
		msg.main_order_id = main_order_id;
		putExtras(StaffPayWait.class, DATA_OBJ, msg);
		context.startActivity(intent);
	}
}
