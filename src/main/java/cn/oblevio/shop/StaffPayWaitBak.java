/*
 * An Android screen for staff waiting while a customer pays. It shows the payment page in a
 * WebView and listens for a "CPAY01" event that carries a paid order number. For that order it
 * asks the server for the reward amount through CPAY01, and myRequest then checks that the order
 * number matches this screen's order. On a match, from_type chooses a success dialog that copies
 * msgData into a StaffFirstCostCmpSub.MsgData, opens that screen and force-finishes the earlier
 * steps of the flow. msgData, order_num and from_type are set in onCreate and read by every later
 * step. Event injection in onCreate is paired with removal in onDestroy.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.push.PayWaitEntity;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.PayWaitCmpDialog;

import com.zf.iosdialog.widget.AlertDialog;

import java.util.Map;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffPayWaitBak extends BaseActivity{
	public static final String ORDER_NUM="ORDER_NUM";
	public static final String URL_KEY="URL_KEY";
	public static final String FROM_TYPE="FROM_TYPE";
	public static final String ORDER_PRICE="ORDER_PRICE";
	public static final String DATA_OBJ="DATA_OBJ";
	private String order_num;
	private float order_price;
	private int from_type;
	/**
	 * Payment context handed over through BaseActivity.putExtras and read back in onCreate.
	 * myRequest dereferences it on every path, so it must be non-null before any CPAY01 event
	 * arrives.
	 */
	MsgData msgData ;
	/**
	 * Plain data holder for the order being paid. The success paths copy most of its fields one by
	 * one into StaffFirstCostCmpSub.MsgData.
	 */
	public static class MsgData{
		public int bed_num;
		public String cage;
		public float human_cost;
		public float price;
		public String paywaystr;
		public String phone;
		public String item_name;
		public int order_way;
		public int order_id;
		/**
		 * Forwarded to the next screen as dinjin_flag.
		 */
		public int flag;
		
		public String jostr;
		/** 是否开卡*/
		public int is_opencard;
		public float share_reward;
		public float comment_reward;
		public float pay_reward;
		public float boss_money;
		public float boss_reward;
		public int boss_count;
		public float pre_money;
		/**
		 * When non-null, it is used instead of the event's order number for the reward request,
		 * and it is also accepted as a matching order number in myRequest.
		 */
		public String main_order_id;
		public String staffname;
		/**
		 * When non-null, its "pay_reward", "comment_reward", "share_reward", "boss_money",
		 * "boss_reward" and "boss_count" keys replace the matching plain fields on the forwarded
		 * message.
		 */
		public JSONObject jo;
		public String card_type;
		public JSONObject jotmp;
		public int shop_id;
		public int card_id;
		public int custom_id;
		public int pwd_flag;
		public String custom_name;
		/**来源类型*/
		public int from_type;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the @OnEvent handlers so that CPAY01 can be delivered to this activity.
		EventInjectUtil.inject(this);
		 // Read under the same DATA_OBJ key that startActivity uses with putExtras for this class.
		 this.msgData = (MsgData) this.getExtras(DATA_OBJ);
		 setTitle("等待顾客支付");
		 setContentView(R.layout.usr_staff_paywait);
		 WebView webView = (WebView) findViewById(R.id.webView);
		 String url = this.getIntent().getStringExtra(URL_KEY);
		 order_num = this.getIntent().getStringExtra(ORDER_NUM);
		 this.order_price = this.getIntent().getFloatExtra(ORDER_PRICE, 0f);
		 // Picks which success branch myRequest takes. The startActivity helper below always
		 // writes 100 here.
		 this.from_type = this.getIntent().getIntExtra(FROM_TYPE, 0);
		 webView.loadUrl(url);
		 webView.getSettings().setJavaScriptEnabled(true);
		 webView.setWebViewClient(new WebViewClient() { 
			 
			 
			 // Returning true means the WebView never navigates on its own. Every non-alipays URL
			 // is loaded again by hand in the same view.
			 @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				 // alipays links are not loaded in the web view
				 if(url!=null&&url.startsWith("alipays")){
					 
				 }
				 else{
					 webView.loadUrl(url);
				 }
				 return true;
			}
			 
	            // Together with onPageStarted, shows pro_loading while any page loads and hides it
	            // when loading ends.
	            public void onPageFinished(WebView view, String url) {
	            	super.onPageFinished(view, url);
	            	pro_loading.setVisibility(View.GONE);
	            }	            
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					pro_loading.setVisibility(View.VISIBLE);
				};
	        });
		 PayWaitEntity payWaitEntity = new PayWaitEntity();
		 payWaitEntity.setOrder_no(order_num);
		 
	}
	/**
	 * Runs on the UI thread when a "CPAY01" event is posted, and is unregistered automatically. It
	 * posts /main/order/reward in a progress dialog. On success it passes the returned
	 * "reward_money" to myRequest with money 0f. On failure nothing further happens.
	 */
	@OnEvent(name="CPAY01",onBefore=false,ui=true,autoUnRegist=true)
	public boolean CPAY01(final PayWaitEntity payWaitEntity){
		Map params = UserDataUtils.getPar();
		// The main order id from msgData takes priority. The event's own order number is used only
		// when main_order_id is null.
		if(null!=msgData.main_order_id){
			params.put("main_order_id", msgData.main_order_id);
		}else{
			params.put("main_order_id", payWaitEntity.getOrder_no());
		}
		DhNet dhNet = getDhNet(ConstUrl.get("/main/order/reward",ConstUrl.TYPE.SHOP_CLIENT),params);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()){
			@Override
			public void doInUI(Response responseinner, Integer transfer) {
				super.doInUI(responseinner, transfer);
				if(responseinner.isSuccess()){
					JSONObject jotmpinner = responseinner.jSONObj();
					// The event's order number is passed on, not main_order_id, so the match check
					// in myRequest still sees the order that was actually paid.
					myRequest(payWaitEntity.getOrder_no(),0f,JSONUtil.getFloat(jotmpinner, "reward_money"));
					
				}
			}
		
		});
		return true;
	}
	/**
	 * Acts only when the trimmed order_num equals msgData.main_order_id or this.order_num. For
	 * example, " A1 " becomes "A1" and matches a stored "A1". The stored values are compared
	 * untrimmed. If nothing matches, the call does nothing.
	 */
	private void myRequest(String order_num,final float money,final float reward_money) {
		if(
				(msgData.main_order_id!=null&&order_num!=null&&order_num.trim().equals(msgData.main_order_id))||
				(order_num!=null&&order_num.trim().equals(this.order_num))){
			// In the 200 branch, pay_reward is first set from money and then overwritten by
			// msgData.pay_reward. It ends as jo's "pay_reward" when jo is non-null. For example,
			// with jo null and msgData.pay_reward 3.5, the result is 3.5.
			if(from_type == 200){
				new AlertDialog(getBaseActivity()).builder().setMsg("收款成功").setCancelable(false).setNegativeButton("确定",
						new View.OnClickListener() {
							public void onClick(View v) {
								// If MainActivity.getInstance() returns null, the tap neither
								// opens the next screen nor finishes this one.
								if(MainActivity.getInstance()!=null){
									StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
									msg.shop_id = msgData.shop_id;
									msg.order_id = msgData.order_id;
									msg.pay_reward = money;
									msg.reward_money = reward_money;
									msg.pay_reward = msgData.pay_reward;
									msg.comment_reward= msgData.comment_reward;
									msg.share_reward= msgData.share_reward;
									msg.boss_money= msgData.boss_money;
									msg.boss_reward= msgData.boss_reward;
									msg.boss_count= msgData.boss_count;
									// from_type 200 is forwarded as 1.
									msg.from_type = 1;
									msg.jo = msgData.jo;
									if(msg.jo!=null){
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
									msg.dinjin_flag=msgData.flag;
									msg.card_type = msgData.card_type;
									msg.is_opencard = msgData.is_opencard;
									Intent intent = new Intent(getApplicationContext(),StaffFirstCostCmpSub.class);
									BaseActivity.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
									startActivity(intent);
									// Closes the single-cost screens of the flow, whereas the 100,
									// 5 and 6 branches close the first-cost screens.
									StaffSingleCost.finishForce();
									StaffSingleCostWaitBegin.finishForce();
									StaffSingleCostProductWait.finishForce();
									StaffSingleCostWaitCmp.finishForce();
									finish();
								}
							}
						}).show();
				}
				else if(from_type == 100){
					new AlertDialog(getBaseActivity()).builder().setMsg("收款成功").setCancelable(false).setNegativeButton("确定",
							new View.OnClickListener() {
								public void onClick(View v) {
									if(MainActivity.getInstance()!=null){
										StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
										msg.shop_id = msgData.shop_id;
										msg.order_id = msgData.order_id;
										msg.reward_money = reward_money;
										msg.pay_reward = msgData.pay_reward;
										msg.comment_reward= msgData.comment_reward;
										msg.share_reward= msgData.share_reward;
										msg.boss_money= msgData.boss_money;
										msg.boss_reward= msgData.boss_reward;
										msg.boss_count= msgData.boss_count;
										msg.from_type = 1;
										// Unlike the other branches, pay_reward ends here as the
										// money argument, overwriting the msgData value copied at
										// the start.
										msg.pay_reward = money;
										msg.jo = msgData.jo;
										if(msg.jo==null&&msg.pay_reward==0){
											msg.pay_reward = msgData.pay_reward;
										}
										if(msg.jo!=null){
											// money arrives as 0f from CPAY01, so when jo is
											// present pay_reward falls back to jo's "pay_reward".
											// If jo is null it falls back to msgData.pay_reward.
											if(msg.pay_reward==0){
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
										BaseActivity.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
										startActivity(intent);
										StaffFirstCost.finishForce();
										StaffFirstCostWaitBegin.finishForce();
										StaffFirstCostProductWait.finishForce();
										finish();
									}
								}
							}).show();
				}else if(from_type == 5){
					new AlertDialog(getBaseActivity()).builder().setMsg("收款成功").setCancelable(false).setNegativeButton("确定",
							new View.OnClickListener() {
								public void onClick(View v) {
									if(MainActivity.getInstance()!=null){
										StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
										msg.shop_id = msgData.shop_id;
										msg.order_id = msgData.order_id;
										msg.pay_reward = money;
										// Branches 5 and 6 also forward main_order_id and keep
										// their own from_type value, while 200 and 100 forward 1.
										msg.main_order_id = msgData.main_order_id;
										msg.reward_money = reward_money;
										msg.pay_reward = msgData.pay_reward;
										msg.comment_reward= msgData.comment_reward;
										msg.share_reward= msgData.share_reward;
										msg.boss_money= msgData.boss_money;
										msg.boss_reward= msgData.boss_reward;
										msg.boss_count= msgData.boss_count;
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
										BaseActivity.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
										startActivity(intent);
										StaffFirstCost.finishForce();
										StaffFirstCostWaitBegin.finishForce();
										StaffFirstCostProductWait.finishForce();
										finish();
									}
								}
							}).show();
				}else if(from_type==6){
				new AlertDialog(getBaseActivity()).builder().setMsg("收款成功").setCancelable(false).setNegativeButton("确定",
						new View.OnClickListener() {
							public void onClick(View v) {
								if(MainActivity.getInstance()!=null){
									StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
									msg.shop_id = msgData.shop_id;
									msg.order_id = msgData.order_id;
									msg.pay_reward = money;
									msg.main_order_id = msgData.main_order_id;
									msg.reward_money = reward_money;
									msg.pay_reward = msgData.pay_reward;
									msg.comment_reward= msgData.comment_reward;
									msg.share_reward= msgData.share_reward;
									msg.boss_money= msgData.boss_money;
									msg.boss_reward= msgData.boss_reward;
									msg.boss_count= msgData.boss_count;
									msg.from_type = 6;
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
									msg.dinjin_flag=msgData.flag;
									msg.card_type = msgData.card_type;
									msg.is_opencard = msgData.is_opencard;
									Intent intent = new Intent(getApplicationContext(),StaffFirstCostCmpSub.class);
									BaseActivity.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
									startActivity(intent);
									StaffFirstCost.finishForce();
									StaffFirstCostWaitBegin.finishForce();
									StaffFirstCostProductWait.finishForce();
									// Qualified with the outer class because the call sits inside
									// an anonymous listener.
									StaffPayWaitBak.this.finish();
								}
							}
						}).show();
			}else{
				final PayWaitCmpDialog dialog = new PayWaitCmpDialog(getBaseActivity());
				dialog.setPositiveListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The positive button posts order_id and shop_id to /sms/send. The
						// callback does not check response.isSuccess(), so the next screen opens
						// and "充值成功" is toasted whatever the result.
						DhNet dhnet = getDhNet();
						Map params = getPar();
						params.put("order_id", msgData.order_id);
						params.put("shop_id", msgData.shop_id);
						dhnet.setParams(params);
						dhnet.setUrl(ConstUrl.get("/sms/send", ConstUrl.TYPE.SHOP_CLIENT));
						dhnet.doPostInDialog(new NetCallBack(getBaseActivity()){
							@Override
							public void doInUI(Response response,Integer transfer) {
								super.doInUI(response, transfer);
								// Builds the same forwarded message as the 200 branch, with
								// from_type 1, but finishes no screens, this one included.
								StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
								msg.shop_id = msgData.shop_id;
								msg.order_id = msgData.order_id;
								msg.pay_reward = money;
								msg.jo = msgData.jo;
								msg.reward_money = reward_money;
								msg.pay_reward = msgData.pay_reward;
								msg.comment_reward= msgData.comment_reward;
								msg.share_reward= msgData.share_reward;
								msg.boss_money= msgData.boss_money;
								msg.boss_reward= msgData.boss_reward;
								msg.boss_count= msgData.boss_count;
								msg.from_type = 1;
								if(msg.jo!=null){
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
								msg.dinjin_flag=msgData.flag;
								msg.card_type = msgData.card_type;
								msg.is_opencard = msgData.is_opencard;
								Intent intent = new Intent(getApplicationContext(),StaffFirstCostCmpSub.class);
								BaseActivity.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
								startActivity(intent);
								BaseActivity.toast("充值成功");
							}
						});
					}
				});
				// The negative button only closes this screen.
				dialog.setNegativeListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
				getContentAll().postDelayed(new Runnable() {
					@Override
					public void run() {
						dialog.show();
					}
				}, 1000);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the inject call in onCreate, so events stop reaching the destroyed activity.
		EventInjectUtil.unInject(this);
	}
	/**
	 * Entry helper that fills the intent with the URL and order number, and stores a MsgData
	 * holding shop_id, order_id, pay_reward and pre_money. FROM_TYPE is always written as 100, so
	 * the from_type argument does not reach the intent.
	 */
	public static void startActivity(final Context context,
			String pay_url,
			float pre_money,
			String order_num,
			int shop_id,
			int order_id,
			float pay_reward,
			int from_type) {
		final Intent intent = new Intent(context,StaffPayWaitBak.class);
		intent.putExtra(StaffPayWaitBak.URL_KEY, pay_url);
		intent.putExtra(StaffPayWaitBak.ORDER_NUM, order_num);
		intent.putExtra(StaffPayWaitBak.FROM_TYPE,100);
		MsgData msg = new MsgData();
		msg.shop_id = shop_id;
		msg.order_id = order_id; 
		msg.pay_reward = pay_reward;
		msg.pre_money = pre_money;
		// Stored before startActivity so that onCreate can find it under DATA_OBJ.
		BaseActivity.putExtras(StaffPayWaitBak.class, StaffPayWaitBak.DATA_OBJ, msg);
		context.startActivity(intent);
	}
	
}
