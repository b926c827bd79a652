/*
 * Runs a staff checkout screen for one main order. It fetches the order by the id passed in the
 * intent, lists its items with how each is paid, and lets staff tick one of five payment rows. The
 * confirm button turns the visible check mark into an order_way code. It then either posts the
 * order as finished, with an SMS flag and an optional MD5-hashed card password, or, for codes 5
 * and 6, opens a payment-waiting screen. main_order_id, shop_id, order_way and the flags set by
 * initContentView are shared state that later network callbacks read, and the static startActivity
 * overloads decide whether this screen opens at all.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.webview.ShopWebViewActivity;

import cn.oblevio.shop.entity.order.ConsumeOrderBean;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.StaffFirstCostCmpSub;
import cn.oblevio.shop.activity.others.StaffPayWait;
import cn.oblevio.shop.activity.others.StaffPayWaitWx;
import cn.oblevio.shop.activity.others.StaffCardStatDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.Md5Util;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.dialog.PayPassInputDialog;
import cn.oblevio.shop.view.dialog.PayWaitCmpDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the five payment rows; onClick casts each registered row's tag to
 * TextView, so every row added to comtmp must carry its check mark as tag.
 */
public class StaffMainPayWait extends BaseActivity implements OnClickListener {
	/**
	 * Taken from the ORDER_ID extra in onCreate and sent again by updateOrder and toFinish, so it
	 * must be set before either runs.
	 */
	private String main_order_id;
	private int shop_id;
	/**
	 * Intent extra key shared by onCreate and every static launcher that opens this screen.
	 */
	private static final String ORDER_ID="ORDER_ID";
	/**
	 * Sentinel for "no payment way chosen"; the confirm button tests for it and shows a toast
	 * instead of paying.
	 */
	private static final int ORDER_WAY_NO_SEL=-10;
	/**
	 * Holds one of 0, 1, 2, 5 or 6 once chosen; initContentView may preset it from the first order
	 * item, and dealOrderWay overwrites it from the check marks on confirm.
	 */
	private int order_way=ORDER_WAY_NO_SEL;
	private TextView check_paywx,check_payappplaiy,check_paycard,check_paymoney,check_paysavecard;
	/**
	 * Set from money_cost and forwarded unchanged to the next screen as pre_money.
	 */
	private float pre_money;
	/**
	 * True only when the order has a card-paid item and the server's pwd_flag is 1; it selects the
	 * password dialog over the plain confirm dialog.
	 */
	private boolean isSendPasswdFlag;
	/**
	 * Also read from money_cost, but kept for the zero-amount check on online ways (5 and 6).
	 */
	private float pre_money_this;
	
	/**
	 * The five payment rows, each tagged with its check mark TextView; onClick walks this list to
	 * keep exactly one mark visible.
	 */
	List<View>comtmp=new ArrayList<View>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usr_staff_main_wait_pay);
		setTitle("收银台");
		
		// Assigning the fields inside the put calls stores main_order_id and shop_id for later
		// requests as well as sending them now.
		Map<String, Object>par=UserDataUtils.getPar();
		par.put("main_order_id", main_order_id=getIntent().getStringExtra(ORDER_ID));
		par.put("shop_id", shop_id=UserDataUtils.getInstance().getShop_id());
		DhNet dhNet = getDhNet(getBaseActivity(), ConstUrl.get("/main/order/info",ConstUrl.TYPE.SHOP_CLIENT),par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()){
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				// The view is only built when the info request succeeds; no payment rows get
				// listeners otherwise.
				if(response.isSuccess()){
					initContentView(response.jSONObj());
				}
			}
		}); 
	}
	/**
	 * Stored from a successful /main/order/off response in toFinish; dealToPayLogicOld uses its
	 * presence to choose updateOrder over toFinish for online ways.
	 */
	private JSONObject joresponse;
	/**
	 * True only for mixed orders, meaning at least one card item and at least one other item;
	 * passed on to the waiting screens.
	 */
	private boolean is_consumption_order;
	private void initContentView(JSONObject jo) {
		
		ViewUtil.bindView(findViewById(R.id.tv_name), JSONUtil.getString(jo, "custom_name"));
		ViewUtil.bindView(findViewById(R.id.tv_order_id),  JSONUtil.getString(jo, "main_order_id"));
		ViewUtil.bindView(findViewById(R.id.tv_order_time), JSONUtil.getString(jo, "create_time"));
		ViewUtil.bindView(findViewById(R.id.tv_bed), JSONUtil.getString(jo, "create_time"));
		
		LinearLayout order_content=(LinearLayout)findViewById(R.id.order_content);
		// Clears earlier item rows so a second call does not append duplicates.
		order_content.removeAllViews();
		isSendPasswdFlag=false;
		        try {
					String arraystr=JSONUtil.getString(jo, "order_list");
					JSONArray array=new JSONArray(arraystr);
					int leng=array.length();
					boolean is_ConsumptionCard=false;
					boolean is_Nomal=false;
					for(int i=0;i<leng;i++){
						JSONObject jobj=JSONUtil.getJSONObjectAt(array, i);
						// Only the first item can preset order_way, and only when its
						// order_pay_status is -1; otherwise order_way keeps its current value.
						if(i==0){
							int order_pay_status=JSONUtil.getInt(jobj, "order_pay_status");
							if(order_pay_status==-1){
								order_way=JSONUtil.getInt(jobj, "order_way");
							}
						}
						int pay_flag=JSONUtil.getInt(jobj, "pay_flag");
						// Flags 1 and 2 count as card payment, and any other value counts as a
						// normal item. For example, flags [1,0] set both booleans, so
						// is_consumption_order becomes true, while [1,2] leaves it false.
						if(pay_flag==1||pay_flag==2){
							is_ConsumptionCard=true;
						}else{
							is_Nomal=true;
						}
						View itemV=getLayoutInflater().inflate(R.layout.usr_staff_main_wait_pay_item, null);
						ViewUtil.bindView(itemV.findViewById(R.id.tv_item_name), JSONUtil.getString(jobj, "item_name"));
						ViewUtil.bindView(itemV.findViewById(R.id.tv_timelong), "("+dealPayStr(pay_flag)+")");
						// Hides the divider under the last item only, so the list does not end
						// with a separator.
						if(i==leng-1){
							itemV.findViewById(R.id.v_line).setVisibility(View.GONE);
						}else{
							itemV.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
						}
						
						order_content.addView(itemV);
						
					}
					if(is_Nomal&&is_ConsumptionCard){
						is_consumption_order=true;
					}else{
						is_consumption_order=false;
					}
					if(is_ConsumptionCard){
						if(order_way!=5||order_way!=6){
							int pwd_flag=JSONUtil.getInt(jo, "pwd_flag");
							if(pwd_flag==1){
								isSendPasswdFlag=true;
							}
						}
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
		        pre_money=JSONUtil.getFloat(jo, "money_cost");
		        
		ViewUtil.bindView(findViewById(R.id.tv_name), JSONUtil.getString(jo, "custom_name"));
		ViewUtil.bindView(findViewById(R.id.tv_order_time), JSONUtil.getString(jo, "create_time"));
		ViewUtil.bindView(findViewById(R.id.tv_order_id),  JSONUtil.getString(jo, "main_order_id"));
		ViewUtil.bindView(findViewById(R.id.tv_order_time), JSONUtil.getString(jo, "create_time"));
		ViewUtil.bindView(findViewById(R.id.tv_bed), JSONUtil.getString(jo, "bed_num"));
		ViewUtil.bindView(findViewById(R.id.tv_card_cost),  JSONUtil.getString(jo, "card_cost"));
		ViewUtil.bindView(findViewById(R.id.tv_pre_money),JSONUtil.getFloat(jo, "money_cost"));
		ViewUtil.bindView(findViewById(R.id.tv_money), JSONUtil.getString(jo, "money_cost")+"元");
		ViewUtil.bindView(findViewById(R.id.card_cost1), "￥"+JSONUtil.getString(jo, "card_cost"));
		// The assignment inside the string concatenation is what fills pre_money_this.
		ViewUtil.bindView(findViewById(R.id.money_cost1), "￥"+ (pre_money_this=JSONUtil.getFloat(jo, "money_cost")));
		
		findViewById(R.id.tv_order_day_limit).setVisibility(View.GONE);
		
		check_paywx=(TextView)findViewById(R.id.check_paywx);
		check_payappplaiy=(TextView)findViewById(R.id.check_payappplaiy);
		check_paycard=(TextView)findViewById(R.id.check_paycard);
		check_paymoney=(TextView)findViewById(R.id.check_paymoney);
		check_paysavecard=(TextView)findViewById(R.id.check_paysavecard);
		
		
		// Each row is registered in comtmp and tagged with its check mark before the preselection
		// below calls onClick, which depends on both.
		View ly_paywx=findViewById(R.id.ly_paywx);
		ly_paywx.setOnClickListener(this);
		comtmp.add(ly_paywx);
		ly_paywx.setTag(check_paywx);
		
		View ly_payappplaiy=findViewById(R.id.ly_payappplaiy);
		ly_payappplaiy.setOnClickListener(this);
		comtmp.add(ly_payappplaiy);
		ly_payappplaiy.setTag(check_payappplaiy);
		
		View ly_paycard=findViewById(R.id.ly_paycard);
		ly_paycard.setOnClickListener(this);
		comtmp.add(ly_paycard);
		ly_paycard.setTag(check_paycard);
		
		View ly_paymoney=findViewById(R.id.ly_paymoney);
		ly_paymoney.setOnClickListener(this);
		ly_paymoney.setTag(check_paymoney);
		comtmp.add(ly_paymoney);
		
		View ly_paysavecard=findViewById(R.id.ly_paysavecard);
		ly_paysavecard.setOnClickListener(this);
		ly_paysavecard.setTag(check_paysavecard);
		comtmp.add(ly_paysavecard);
		
		// Preselects the row matching a preset way: 5 ticks the payappplaiy row, 6 ticks the wx
		// row, and anything else, including the -10 sentinel, ticks the money row.
		if(order_way==5){
			onClick(ly_payappplaiy);
		}else if(order_way==6){
			onClick(ly_paywx);
		}else{
			onClick(ly_paymoney);
		}
		
		findViewById(R.id.tv_bt2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the ticked row first, so the way staff picked on screen replaces any value
				// preset from the order list.
				dealOrderWay();
				if(order_way==ORDER_WAY_NO_SEL){
					toast("请选择支付方式");
				}else{
					dealToPayLogicOld();
				}
			}
		});
		
		
		
		findViewById(R.id.tv_marque).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetches a plan_url for the current staff and shop and opens it in the in-app web
				// view; on failure the server message is toasted.
				String url=ConstUrl.get("/staff/get/information",ConstUrl.TYPE.SHOP_CLIENT);
				DhNet dhNet = getDhNet();
				dhNet.setUrl(url);
				dhNet.addParam("user_id",UserDataUtils.getInstance().getUser_id());
				dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
				dhNet.doPostInDialog(new NetCallBack(getActivity()) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						if (response.isSuccess()) {
							String url = JSONUtil.getString(response.jSONObj(), "plan_url");
							ShopWebViewActivity.startActivity(getActivity(), url);
						} else {
							toast(response.msg);
						}
					}
				});
			}
		});
		
		
		String book_time=JSONUtil.getString(jo, "book_time");
		// Expects a date and a time separated by a space. The date part gets a weekday label from
		// getWeek and the string is rebuilt as date, weekday, time; a value with no space would
		// fail on the second array index.
		if(book_time!=null&&!book_time.equals("")){
			String []sourceStrArray=book_time.split(" ");
			String week=getWeek(sourceStrArray[0]);
			String source=sourceStrArray[0]+" 星期"+week+" "+sourceStrArray[1];
			bv(findViewById(R.id.book_time), source);
		}else{
			findViewById(R.id.ll_book_time).setVisibility(View.GONE);
			findViewById(R.id.line_book_time).setVisibility(View.GONE);
		}
		
		
	}
	private void dealToPayLogicNew(){
	}
	/**
	 * Online ways (5 and 6) skip any dialog. Every other way asks for confirmation, either through
	 * a six-character password dialog or through a confirm dialog with an SMS checkbox.
	 */
	private void dealToPayLogicOld() {
		if(( order_way==5|| order_way==6)){
			// An online payment of exactly 0 is refused before any request is made.
			if(pre_money_this==0){
				toast("线上支付金额不能为0");
			}else if(joresponse!=null){
				updateOrder();
			}else{
				toFinish(false, null);
			}
		}else{
			if(isSendPasswdFlag){
				final PayPassInputDialog dialog = new PayPassInputDialog(getBaseActivity());
				dialog.setPositiveListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String passwdstr=dialog.getPasswdStr();
						boolean isSendSms=dialog.getIsSendSms();
						// The length is checked after trimming, but the untrimmed string is what
						// gets hashed and sent.
						if(passwdstr.trim().length()!=6){
							toast("请输入6位支付密码");
						}else{
							toFinish(isSendSms, passwdstr);
							dialog.dismiss();
						}
					}
				});
				dialog.setNegativeListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}else{
				final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(getBaseActivity());
				dialogcmp.setTitle("完成本次消费?");
				dialogcmp.setPositiveListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isSendSms=dialogcmp.isSmsCheck();
						toFinish(isSendSms,null);
					}
				});
				dialogcmp.setNegativeListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogcmp.dismiss();
					}
				});
				dialogcmp.show();
			}
		}
	}
	/**
	 * Builds the text shown in parentheses beside each item. Flags 1 and 2, the card flags in
	 * initContentView, have their own labels, and every other value shares the default label.
	 */
	private String dealPayStr(int pay_flag) {
		String s;
		switch (pay_flag) {
		case 1:
			s="储值卡支付";
			break;
		case 2:
			s="次卡支付";
			break;
		default:
			s="非耗卡支付";
			break;
        }
		return s;
	}
	/**
	 * Parses a yyyy-MM-dd string and maps Calendar.DAY_OF_WEEK (1 is Sunday through 7 is Saturday)
	 * to a one-character suffix. For example, a Monday gives 2 and so the second-listed character.
	 */
	private String getWeek(String pTime) {
		String Week = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();

		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "天";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "六";
		}
		return Week;
	}
	/**
	 * Posts the chosen order_way to /main/order/changeway for an order already finished, then
	 * opens the matching waiting screen. Only ways 5 and 6 navigate; other codes do nothing after
	 * success.
	 */
	private void updateOrder(){
		Map<String, Object>par=UserDataUtils.getPar();
		par.put("main_order_id", main_order_id);
		par.put("shop_id", shop_id);
		par.put("order_way", order_way);
		DhNet dhNet = getDhNet(ConstUrl.get("/main/order/changeway",ConstUrl.TYPE.SHOP_CLIENT),par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()){
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if(response.isSuccess()){
					// Notifies other staff screens that order data changed, using the same event
					// key as toFinish.
					Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
					JSONObject jotmp=response.jSONObj();
					if(order_way==5){
						// Data reaches StaffPayWait twice: simple values as intent extras and a
						// MsgData object through the static putExtras store keyed by the target
						// class.
						Intent intent=new Intent(getApplicationContext(), StaffPayWait.class);
						intent.putExtra("URL_KEY", JSONUtil.getString(jotmp, "pay_url"));
						intent.putExtra("ORDER_NUM", JSONUtil.getString(jotmp, "order_num"));
						intent.putExtra("FROM_TYPE", 5);
						StaffPayWait.MsgData msg=new StaffPayWait.MsgData();
						msg.shop_id=shop_id;
						msg.pre_money=pre_money;
						msg.pay_reward=JSONUtil.getFloat(jotmp, "pay_reward");
						msg.comment_reward=JSONUtil.getFloat(jotmp, "comment_reward");
						msg.share_reward=JSONUtil.getFloat(jotmp, "share_reward");
						msg.pay_reward=JSONUtil.getFloat(jotmp, "pay_reward");
						msg.boss_count=JSONUtil.getInt(jotmp, "boss_count");
						msg.boss_money=JSONUtil.getFloat(jotmp, "boss_money");
						msg.boss_reward=JSONUtil.getFloat(jotmp, "boss_reward");
						msg.main_order_id=main_order_id;
						msg.from_type=5;
						msg.jo=jotmp;
						putExtras(StaffPayWait.class, "DATA_OBJ", msg);
						startActivity(intent);
						finish();
					}else if( order_way==6){
						// The QR-code screen gets the URL, price and order number as extras plus a
						// StaffPayWaitWx.MsgData through putExtras; from_type is 5 here too.
						Intent intent=new Intent(getApplicationContext(), StaffPayWaitWx.class);
						StaffPayWaitWx.MsgData msg=new StaffPayWaitWx.MsgData();
						msg.shop_id=shop_id;
						msg.main_order_id=main_order_id;
						msg.pay_reward=JSONUtil.getFloat(jotmp, "pay_reward");
						msg.comment_reward=JSONUtil.getFloat(jotmp, "comment_reward");
						msg.share_reward=JSONUtil.getFloat(jotmp, "share_reward");
						msg.pay_reward=JSONUtil.getFloat(jotmp, "pay_reward");
						msg.boss_count=JSONUtil.getInt(jotmp, "boss_count");
						msg.boss_money=JSONUtil.getFloat(jotmp, "boss_money");
						msg.boss_reward=JSONUtil.getFloat(jotmp, "boss_reward");
						msg.pre_money=pre_money;
						msg.jo=jotmp;
						msg.main_order_id=main_order_id;
						msg.from_type=5;
						intent.putExtra("ERWEIMA_URL",JSONUtil.getString(jotmp, "pay_url"));
						intent.putExtra("ERWEIMA_PRICE",  pre_money);
						intent.putExtra("ERWEIMA_NUM",JSONUtil.getString(jotmp, "order_num"));
						intent.putExtra("FROM_TYPE", 5);
						putExtras(StaffPayWaitWx.class, "DATA_OBJ", msg);
						startActivity(intent);
						finish();
					}
				}else{
					// Failures only show the server message and leave this screen open, so the
					// user can retry.
					toast(response.msg);
				}
			}
		});
	}
	// Maps the visible check mark to its order_way code
	private void dealOrderWay() {
		// The first visible mark wins in this order: wx, payappplaiy, card, money, savecard. If
		// none is visible, order_way keeps its previous value.
		if(check_paywx.getVisibility()==View.VISIBLE){
			order_way=6;
		}else if(check_payappplaiy.getVisibility()==View.VISIBLE){
			order_way=5;
		}else if(check_paycard.getVisibility()==View.VISIBLE){
			order_way=1;
		}else if(check_paymoney.getVisibility()==View.VISIBLE){
			order_way=0;
		}else if(check_paysavecard.getVisibility()==View.VISIBLE){
			order_way=2;
		}
	}
	/**
	 * Posts /main/order/off with the shared order fields, the SMS flag as 1 or 0, and, when a
	 * password was given, its MD5 hash as card_pwd. Success then routes to the next screen by
	 * order_way.
	 */
	private void toFinish(boolean isSendSms,String passwdstr){
		Map<String,Object> par=UserDataUtils.getPar();
		par.put("main_order_id", main_order_id);
		par.put("shop_id", shop_id);
		par.put("order_way", order_way);
		if(order_way!=5||order_way!=6){
			par.put("send_flag", isSendSms?1:0);
			if(passwdstr!=null){
				String md5=Md5Util.getMd5(passwdstr);
				// card_pwd is added only when hashing returns a value; otherwise the request goes
				// without a password.
				if(md5!=null){
					par.put("card_pwd", md5);
				}
			}
		}
		DhNet dhNet = getDhNet(getBaseActivity(), ConstUrl.get("/main/order/off",ConstUrl.TYPE.SHOP_CLIENT), par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()){
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if(response.isSuccess()){
					Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
					JSONObject jotmp=response.jSONObj();
					// Keeps the response so a later online confirm would call updateOrder instead
					// of finishing the order again.
					joresponse=jotmp;
					// Way 5 opens StaffPayWait and way 6 opens StaffPayWaitWx, and both carry
					// is_consumption_order. Every other way opens StaffFirstCostCmpSub with a
					// ConsumeOrderBean, and this screen finishes in all three cases.
					if( order_way==5){
						Intent intent=new Intent(getApplicationContext(), StaffPayWait.class);
						intent.putExtra("URL_KEY", JSONUtil.getString(jotmp, "pay_url"));
						intent.putExtra("ORDER_NUM", JSONUtil.getString(jotmp, "order_num"));
						intent.putExtra("FROM_TYPE", 5);
						StaffPayWait.MsgData msg=new StaffPayWait.MsgData();
						msg.shop_id=shop_id;
						msg.main_order_id=main_order_id;
						msg.from_type=5;
						msg.pre_money=pre_money;
						msg.pay_reward=JSONUtil.getFloat(jotmp, "pay_reward");
						msg.comment_reward=JSONUtil.getFloat(jotmp, "comment_reward");
						msg.share_reward=JSONUtil.getFloat(jotmp, "share_reward");
						msg.pay_reward=JSONUtil.getFloat(jotmp, "pay_reward");
						msg.boss_count=JSONUtil.getInt(jotmp, "boss_count");
						msg.boss_money=JSONUtil.getFloat(jotmp, "boss_money");
						msg.boss_reward=JSONUtil.getFloat(jotmp, "boss_reward");
						msg.jo=jotmp;
						msg.is_consumption_order=is_consumption_order;
						putExtras(StaffPayWait.class, "DATA_OBJ", msg);
						startActivity(intent);
						finish();
					}else if( order_way==6){
						Intent intent=new Intent(getApplicationContext(), StaffPayWaitWx.class);
						StaffPayWaitWx.MsgData msg=new StaffPayWaitWx.MsgData();
						msg.shop_id=shop_id;
						msg.main_order_id=main_order_id;
						msg.from_type=5;
						msg.pay_reward=JSONUtil.getFloat(jotmp, "pay_reward");
						msg.comment_reward=JSONUtil.getFloat(jotmp, "comment_reward");
						msg.share_reward=JSONUtil.getFloat(jotmp, "share_reward");
						msg.pay_reward=JSONUtil.getFloat(jotmp, "pay_reward");
						msg.boss_count=JSONUtil.getInt(jotmp, "boss_count");
						msg.boss_money=JSONUtil.getFloat(jotmp, "boss_money");
						msg.boss_reward=JSONUtil.getFloat(jotmp, "boss_reward");
						msg.is_consumption_order=is_consumption_order;
						msg.pre_money=pre_money;
						msg.jo=jotmp;
						intent.putExtra("ERWEIMA_URL",JSONUtil.getString(jotmp, "pay_url"));
						intent.putExtra("ERWEIMA_PRICE",  pre_money);
						intent.putExtra("ERWEIMA_NUM",JSONUtil.getString(jotmp, "order_num"));
						intent.putExtra("FROM_TYPE", 5);
						putExtras(StaffPayWaitWx.class, "DATA_OBJ", msg);
						startActivity(intent);
						finish();
					}else{
						ConsumeOrderBean msg=new ConsumeOrderBean();
						msg.shop_id=shop_id;
						msg.main_order_id=main_order_id;
						msg.pre_money=pre_money;
						msg.pay_reward=JSONUtil.getFloat(jotmp, "pay_reward");
						msg.comment_reward=JSONUtil.getFloat(jotmp, "comment_reward");
						msg.share_reward=JSONUtil.getFloat(jotmp, "share_reward");
						msg.boss_count=JSONUtil.getInt(jotmp, "boss_count");
						msg.boss_money=JSONUtil.getFloat(jotmp, "boss_money");
						msg.boss_reward=JSONUtil.getFloat(jotmp, "boss_reward");
						Intent intent = new Intent(getBaseActivity(),StaffFirstCostCmpSub.class);
						msg.from_type=5;
						msg.jo=jotmp;
						BaseActivity.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
						startActivity(intent);
						finish();
					}
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		for(View vtmp:comtmp){
			if(vtmp==v){
				((TextView)vtmp.getTag()).setVisibility(View.VISIBLE);
			}else{
				((TextView)vtmp.getTag()).setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * Card orders with a main id go to StaffCardStatDetail.dealCmpLogic with an empty callback,
	 * and non-card orders open this screen. With no main id, a nonzero order_id goes to
	 * dealCmpLogic alone; if both are missing, nothing happens.
	 */
	public static void startActivity(Context context,String main_order_id,int order_id,boolean isUseCard){
		if(main_order_id!=null){
			if(isUseCard){
				StaffCardStatDetail.dealCmpLogic(context,order_id,main_order_id,null,null,new StaffCardStatDetail.PayCallGBack() {
					@Override
					public void callback() {
					}
				});
			}else{
				Intent intent=new Intent(context, StaffMainPayWait.class);
				intent.putExtra(ORDER_ID, main_order_id);
				context.startActivity(intent);
			}
		}
		else if(order_id!=0)
		{
			StaffCardStatDetail.dealCmpLogic(context,order_id);
		}
		
		
	}
	
	/**
	 * Same routing with a caller callback. Card orders first fetch the order to decide the page,
	 * and the non-card path runs the callback right after starting this screen, not after payment.
	 */
	public static void startActivity(Context context,String main_order_id,int order_id,boolean isUseCard,StaffCardStatDetail.PayCallGBack callGBack){
		if(main_order_id!=null){
			if(isUseCard){
				dealIsComCardAndCat(context,order_id,main_order_id,callGBack);
			}else{
				Intent intent=new Intent(context, StaffMainPayWait.class);
				intent.putExtra(ORDER_ID, main_order_id);
				context.startActivity(intent);
				if(callGBack!=null){
					callGBack.callback();
				}
				
			}
		}
		else if(order_id!=0)
		{
			// With no main id, main_order_id is passed on as null along with the caller's
			// callback.
			StaffCardStatDetail.dealCmpLogic(context,order_id,main_order_id,null,null,callGBack);
		}
		
		
	}
	/**
	 * Static, so it uses the given context for the request and the dialog. It fetches the same
	 * /main/order/info as onCreate and hands a successful result to dealToGoPageSwitch.
	 */
	private static void dealIsComCardAndCat(final Context context,final int order_id,final String main_order_id,final StaffCardStatDetail.PayCallGBack callGBack) {
		int shop_id=UserDataUtils.getInstance().getShop_id();
		Map<String, Object>par=UserDataUtils.getPar();
		par.put("main_order_id", main_order_id);
		par.put("shop_id", shop_id);
		DhNet dhNet = getDhNet(context, ConstUrl.get("/main/order/info",ConstUrl.TYPE.SHOP_CLIENT),par);
		dhNet.doPostInDialog(new NetCallBack(context){
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if(response.isSuccess()){
					dealToGoPageSwitch(context,response.jSONObj(),order_id,main_order_id,callGBack);
				}else{
					BaseActivity.toast("网络请求失败");
				}
			}
		}); 
		
	}
	/**
	 * Opens this checkout screen if any item has a pay_flag other than 1 or 2; otherwise,
	 * including an empty order_list, it hands the order to StaffCardStatDetail.dealCmpLogic.
	 */
	private static void dealToGoPageSwitch(Context context,JSONObject jo,final int order_id,final String main_order_id,StaffCardStatDetail.PayCallGBack callGBack) {
        try {
			String arraystr=JSONUtil.getString(jo, "order_list");
			JSONArray array=new JSONArray(arraystr);
			int leng=array.length();
			boolean is_Nomal=false;
			for(int i=0;i<leng;i++){
				JSONObject jobj=JSONUtil.getJSONObjectAt(array, i);
				int pay_flag=JSONUtil.getInt(jobj, "pay_flag");
				if(pay_flag!=1&&pay_flag!=2){
					is_Nomal=true;
				}
			}
			if(is_Nomal){
				Intent intent=new Intent(context, StaffMainPayWait.class);
				intent.putExtra(ORDER_ID, main_order_id);
				context.startActivity(intent);
				if(callGBack!=null){
					callGBack.callback();
				}
			}else{
				StaffCardStatDetail.dealCmpLogic(context,order_id,main_order_id,null,null,callGBack);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
	}
	
	
}
