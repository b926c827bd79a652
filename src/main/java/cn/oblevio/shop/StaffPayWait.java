/*
 * Shows a QR code built from the payment URL in the order JSON, along with the order number and
 * pre-paid amount, and then waits for a payment-success event. When the "CPAY01" event arrives,
 * CPAY01 posts the order id to the reward endpoint. On a successful reply, myRequest checks the
 * paid order number against this screen's order. If it matches, myRequest branches on from_type to
 * show a dialog that builds a StaffFirstCostCmpSub.MsgData and opens that screen. onCreate must
 * fill msgData before bindViewLogic runs and before any event arrives, because every later step
 * reads it. Screen brightness is changed in onCreate and restored in onDestroy, where the event
 * registration is also removed.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.push.PayWaitEntity;
import cn.oblevio.shop.utils.BrightnessUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.PayWaitCmpDialog;

import com.zf.iosdialog.widget.AlertDialog;

import java.util.Map;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * Activity that also handles its own action-bar clicks through onClick.
 */
public class StaffPayWait extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra keys. The static startActivity writes the same strings as literals, so renaming a
	 * constant also means changing those literals.
	 */
	public final static String URL_KEY = "URL_KEY";
	public final static String DATA_OBJ = "DATA_OBJ";
	public final static String FROM_TYPE = "FROM_TYPE";
	public final static String ORDER_NUM = "ORDER_NUM";
	public final static String ORDER_PRICE = "ORDER_PRICE";
	/**
	 * Order number from the ORDER_NUM extra; it is the last fallback for the displayed number and
	 * the second value myRequest accepts as a match.
	 */
	private String order_num;
	/**
	 * Filled in onCreate from the DATA_OBJ extra; bindViewLogic, CPAY01 and every myRequest branch
	 * dereference it.
	 */
	MsgData msgData;
	/**
	 * Selects the branch in myRequest: 200, 100, 5 and 6 have their own dialogs, and anything
	 * else, including the default 0 when the extra is missing, goes to the PayWaitCmpDialog
	 * branch.
	 */
	private int from_type;
	
	/**
	 * Kept as a field so that onDestroy can restore the brightness changed here.
	 */
	private BrightnessUtil util;

	@Override
	protected void onCreate(Bundle arg0) {
		// Brightness is adjusted before super.onCreate and restored in onDestroy.
		util = new BrightnessUtil(getBaseActivity());
		util.autoSetBrightness();//自动适配亮度
		util.autoSetBrightness(500);//自动适配亮度(延迟)
		setActionBarView(R.layout.usr_staff_waitpay_alipay_actionbar);
		super.onCreate(arg0);
		// Registers the @OnEvent method CPAY01 with the event bus; onDestroy undoes this with
		// unInject.
		EventInjectUtil.inject(this);
		// Reads the object that the static startActivity stores with putExtras(StaffPayWait.class,
		// DATA_OBJ, msg).
		msgData = (MsgData) getExtras(DATA_OBJ);
		setTitle("店铺宝");
		setContentView(R.layout.usr_staff_waitpay_alipay);
		getIntent().getStringExtra(URL_KEY);
		order_num = getIntent().getStringExtra(ORDER_NUM);
		from_type = getIntent().getIntExtra(FROM_TYPE, 0);
		
		// Needs msgData to be non-null here, because msgData.jo is read directly.
		bindViewLogic(msgData.jo);
		addListener();
	}

	private void addListener() {
		findViewById(R.id.ly_act_left).setOnClickListener(this);
	}

	/**
	 * Renders zfb_url from the JSON as a 200x200 QR image and picks the order number to display
	 * through a chain of fallbacks.
	 */
	private void bindViewLogic(JSONObject jo) {
		String zfb_url = JSONUtil.getString(jo, "zfb_url");
		String order_num = JSONUtil.getString(jo, "main_order_id");
		
		
		Bitmap bitMap = Utils.createErWeiMaWithUrl(zfb_url,200,200);
		ImageView iv_erweima = (ImageView) findViewById(R.id.iv_erweima);
		// When no bitmap is produced, the image view keeps whatever the layout gives it.
		if (bitMap !=null) {
			iv_erweima.setImageBitmap(bitMap);
		}
		
		
		// Fallback order is the JSON main_order_id, then msgData.main_order_id, then the intent's
		// ORDER_NUM, with blank or whitespace-only values treated as missing. For example, JSON "
		// " and msgData.main_order_id null end with this.order_num. The local variable shadows the
		// field, so the field itself is not changed.
		if(order_num == null || order_num.trim().equals("")){
			order_num=msgData.main_order_id;
			if(order_num == null || order_num.trim().equals("")){
				order_num = this.order_num;
			}
		}
		// The price shown is pre_money, which the static startActivity sets.
		ViewUtil.bindView(findViewById(R.id.tv_price),msgData.pre_money);
		ViewUtil.bindView(findViewById(R.id.tv_num),order_num);
	}

	/**
	 * Loads the URL into the WebView with JavaScript on, keeps link navigation inside that view,
	 * and shows pro_loading between page start and page finish.
	 */
	private void oldCode(String url){
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// URLs starting with "alipays" are neither loaded nor handed on, since returning
				// true consumes them; every other URL is loaded again in the same WebView.
				if (url != null && url.startsWith("alipays")) {
				} else {
					webView.loadUrl(url);
				}
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pro_loading.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pro_loading.setVisibility(View.VISIBLE);
			}
		});
		
		// 请求第三方支付成功之后的回调
		PayWaitEntity payWaitEntity = new PayWaitEntity();
		payWaitEntity.setOrder_no(order_num);
		
	}
	 /**
     * 普通支付成功之后回调
     * 
     * @param payWaitEntity
     */
    @OnEvent(name = "CPAY01",autoUnRegist =true, onBefore = false, ui = true)
    public boolean CPAY01(final PayWaitEntity payWaitEntity) {
		// Sends msgData.main_order_id when it is set, otherwise the event's order number;
		// myRequest still receives the event's order number in either case.
		Map<String, Object> par = UserDataUtils.getPar();
		if(msgData.main_order_id !=null){
			par.put("main_order_id", msgData.main_order_id);
		}else{
			par.put("main_order_id", payWaitEntity.getOrder_no());
		}
		// Posts to /main/order/reward on the shop-client service while a progress dialog is shown.
		DhNet dhNet = getDhNet(ConstUrl.get("/main/order/reward",ConstUrl.TYPE.SHOP_CLIENT), par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response responseinner, Integer transfer) {
				super.doInUI(responseinner, transfer);
				// Nothing further happens here unless the reward request succeeds.
				if(responseinner.isSuccess()){
					JSONObject jotmpinner = responseinner.jSONObj();
					// money is always 0 from this call, so the 100 branch takes pay_reward from
					// msgData or the JSON; reward_money comes from the reply.
					myRequest(payWaitEntity.getOrder_no(),0,JSONUtil.getFloat(jotmpinner, "reward_money"));
				}
				
			}
		});
		return true;
    }
    private void myRequest(final String order_num, final float money, final float reward_money) {
    	// Continues only when the trimmed order number equals msgData.main_order_id or the
    	// intent's order_num, and does nothing otherwise. Only the incoming value is trimmed: " A1
    	// " matches a stored "A1", but " A1 " stored would not match "A1".
    	if ((msgData.main_order_id != null && order_num != null && order_num.trim().equals(msgData.main_order_id)) || (order_num != null && order_num.trim().equals(this.order_num))) {
    		// The 200 branch shows a non-cancelable confirmation; its handler works only while
    		// MainActivity.getInstance() is non-null, and otherwise nothing in it runs.
    		if (from_type == 200) {
    			new AlertDialog(getBaseActivity()).builder().setMsg("收款成功").setCancelable(false)
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							if (MainActivity.getInstance() != null) {
								StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
								msg.shop_id = msgData.shop_id;
								msg.order_id = msgData.order_id;
								// pay_reward is overwritten two lines later by msgData.pay_reward,
								// and again by the JSON value when jo is set, so money does not
								// reach msg in this branch.
								msg.pay_reward = money;
								msg.reward_money = reward_money;
								msg.pay_reward = msgData.pay_reward;
								msg.comment_reward = msgData.comment_reward;
								msg.share_reward = msgData.share_reward;
								msg.boss_money = msgData.boss_money;
								msg.boss_reward = msgData.boss_reward;
								msg.boss_count = msgData.boss_count;
								msg.from_type = 1;
								
								msg.jo = msgData.jo;
								// When jo exists, its reward and cost fields replace the values
								// just copied from msgData.
								if(msg.jo != null){
									msg.pay_reward = JSONUtil.getFloat(msgData.jo, "pay_reward");
									msg.comment_reward = JSONUtil.getFloat(msgData.jo, "comment_reward");
									msg.share_reward = JSONUtil.getFloat(msgData.jo, "share_reward");
									msg.boss_money = JSONUtil.getFloat(msgData.jo, "boss_money");
									msg.boss_reward = JSONUtil.getFloat(msgData.jo, "boss_reward");
									msg.boss_count = JSONUtil.getInt(msgData.jo, "boss_count");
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
								// msg travels through putExtras keyed by the target class rather
								// than through the Intent itself.
								putExtras(StaffFirstCostCmpSub.class, DATA_OBJ, msg);
								startActivity(intent);
								// The 200 branch closes the StaffSingleCost screens, while the
								// 100, 5 and 6 branches close the StaffFirstCost screens instead.
								StaffSingleCost.finishForce();
								StaffSingleCostWaitBegin.finishForce();
								StaffSingleCostProductWait.finishForce();
								StaffSingleCostWaitCmp.finishForce();
								
								StaffPayWait.this.finish();
						}

					}
				}).show();
    		}else if (from_type == 100) {
    			// Screens opened through the static startActivity always take this branch, because
    			// it writes FROM_TYPE as 100.
    			new AlertDialog(getBaseActivity()).builder().setMsg("收款成功").setCancelable(false)
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							if (MainActivity.getInstance() != null) {
								StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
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
								// In the 100 branch a non-zero money argument overrides
								// msgData.pay_reward. The JSON value is used only when money is
								// exactly 0.
								if(money != 0){
									msg.pay_reward =  money;
								}
								msg.jo =msgData.jo;
								if(msg.jo!=null){
									if(money == 0){
										msg.pay_reward = JSONUtil.getFloat(msgData.jo, "pay_reward");
									}
									msg.comment_reward = JSONUtil.getFloat(msgData.jo, "comment_reward");
									msg.share_reward = JSONUtil.getFloat(msgData.jo, "share_reward");
									msg.boss_money = JSONUtil.getFloat(msgData.jo, "boss_money");
									msg.boss_reward = JSONUtil.getFloat(msgData.jo, "boss_reward");
									msg.boss_count = JSONUtil.getInt(msgData.jo, "boss_count");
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
								StaffFirstCostProductWait.finishForce();
								StaffPayWait.this.finish();
						}

					}
				}).show();
    			
    		} else if (from_type == 5) {
    			// Unlike 200 and 100, this branch copies main_order_id, marks msg.from_type as 5,
    			// and tests msgData.jo, which is the same reference as msg.jo.
    			new AlertDialog(getBaseActivity()).builder().setMsg("收款成功").setCancelable(false)
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							if (MainActivity.getInstance() != null) {
								StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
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
								if(msgData.jo!=null){
									msg.pay_reward = JSONUtil.getFloat(msgData.jo, "pay_reward");
									msg.comment_reward = JSONUtil.getFloat(msgData.jo, "comment_reward");
									msg.share_reward = JSONUtil.getFloat(msgData.jo, "share_reward");
									msg.boss_money = JSONUtil.getFloat(msgData.jo, "boss_money");
									msg.boss_reward = JSONUtil.getFloat(msgData.jo, "boss_reward");
									msg.boss_count = JSONUtil.getInt(msgData.jo, "boss_count");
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
								StaffFirstCostProductWait.finishForce();
								StaffPayWait.this.finish();
						}
					}
				}).show();
    			
			} else if (from_type == 6) {
    			new AlertDialog(getBaseActivity()).builder().setMsg("收款成功").setCancelable(false)
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							if (MainActivity.getInstance() != null) {
								StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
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
								if(msgData.jo!=null){
									msg.pay_reward = JSONUtil.getFloat(msgData.jo, "pay_reward");
									msg.comment_reward = JSONUtil.getFloat(msgData.jo, "comment_reward");
									msg.share_reward = JSONUtil.getFloat(msgData.jo, "share_reward");
									msg.boss_money = JSONUtil.getFloat(msgData.jo, "boss_money");
									msg.boss_reward = JSONUtil.getFloat(msgData.jo, "boss_reward");
									msg.boss_count = JSONUtil.getInt(msgData.jo, "boss_count");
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
								StaffFirstCostProductWait.finishForce();
								StaffPayWait.this.finish();
						}
					}
				}).show();
    			
			}else {
				// Any other from_type shows PayWaitCmpDialog after one second. Its positive button
				// posts order_id and shop_id to /sms/send, and its negative button finishes this
				// screen.
				PayWaitCmpDialog dialog = new PayWaitCmpDialog(getBaseActivity());
				dialog.setPositiveListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DhNet dhnet = getDhNet();
						Map<String, Object> par = getPar();
						par.put("order_id", msgData.order_id);
						par.put("shop_id", msgData.shop_id);
						dhnet.setParams(par);
						dhnet.setUrl(ConstUrl.get("/sms/send",ConstUrl.TYPE.SHOP_CLIENT));
				    	dhnet.doPostInDialog(new NetCallBack(getBaseActivity()) {
				    		@Override
				    		public void doInUI(Response response, Integer transfer) {
				    			// Unlike CPAY01, this callback opens the next screen without
				    			// checking response.isSuccess.
				    			super.doInUI(response, transfer);
				    			
				    			StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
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
				    				msg.pay_reward = JSONUtil.getFloat(msgData.jo, "pay_reward");
				    				msg.comment_reward = JSONUtil.getFloat(msgData.jo, "comment_reward");
				    				msg.share_reward = JSONUtil.getFloat(msgData.jo, "share_reward");
				    				msg.boss_money = JSONUtil.getFloat(msgData.jo, "boss_money");
				    				msg.boss_reward = JSONUtil.getFloat(msgData.jo, "boss_reward");
				    				msg.boss_count = JSONUtil.getInt(msgData.jo, "boss_count");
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
				    			// This path neither finishes this activity nor closes the earlier
				    			// screens.
				    			toast("充值成功");
				    		}
						});
					}
				});
				dialog.setNegativeListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						StaffPayWait.this.finish();
					}
				});
				// The one-second delay is posted on the content view, so the dialog appears after
				// the screen is laid out rather than inside the event callback.
				getContentAll().postDelayed(new Runnable() {
					@Override
					public void run() {
						dialog.show();
					}
				}, 1000) ;
			}
    	}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the event handlers registered in onCreate, so CPAY01 no longer fires after
		// destruction.
		EventInjectUtil.unInject(this);

		util.restoreBrightness();
	}

	/**
	 * Passes shop_id, order_id, pay_reward and pre_money through a MsgData stored by putExtras
	 * before the activity starts. FROM_TYPE is written as 100 regardless of the from_type
	 * argument.
	 */
	public static void startActivity(Context context, String pay_url, float pre_money, String order_num, int shop_id, int order_id, float pay_reward, int from_type) {
		Intent intent = new Intent(context, StaffPayWait.class);
		intent.putExtra("URL_KEY", pay_url);
		intent.putExtra("ORDER_NUM", order_num);
		intent.putExtra("FROM_TYPE", 100);

		MsgData msg = new MsgData();
		msg.shop_id = shop_id;
		msg.order_id = order_id;
		msg.pay_reward = pay_reward;
		msg.pre_money = pre_money;
		putExtras(StaffPayWait.class, DATA_OBJ, msg);
		context.startActivity(intent);
	}

	/**
	 * Holder passed between screens by putExtras; myRequest copies its fields into
	 * StaffFirstCostCmpSub.MsgData.
	 */
	public static class MsgData {
		public int shop_id; // 店铺id
		public int order_id;// 订单id
		public float pay_reward;// 收款比例
		public boolean is_consumption_order; // true 为消费品。flase 为次卡。
		public int order_way;
		public int card_id;
		public String custom_name;// 客户名称
		public String phone;// 手机号码
		public String item_name;// 项目名称
		public int custom_id;// 客户id
		public String cage;// 笼子
		public int bed_num;// 床号
		public String staffname;
		public float price;
		public float human_cost;
		public int pwd_flag;
		public int flag;// 定金标记
		public String jostr;
		/**
		 * Source of zfb_url and main_order_id in bindViewLogic and of the reward overrides in
		 * myRequest; the static startActivity leaves it unset.
		 */
		public JSONObject jo;
		/**
		 * Preferred order id in CPAY01 and the first value myRequest matches against.
		 */
		public String main_order_id;
		public String card_type;
		
		public int from_type;
		/**
		 * Shown as the price in bindViewLogic.
		 */
		public float pre_money;
		public String paywaystr;
		public float comment_reward;//评价奖励
		public float share_reward;//分享奖励
		public float boss_money;//人工成本
		public float boss_reward;//技师成本
		public int boss_count;//得到总计时
		public JSONObject jotmp; //临时接受json对象
		public int is_opencard; //1老用户续费 2新用户办卡
	}

	@Override
	public void onClick(View v) {
		// Only the left action-bar item is handled, and it does the same as the base activity's
		// back item.
		switch (v.getId()) {
		case R.id.ly_act_left:
			backItemClick();
			break;
		}
	}
	
}
