/*
 * Shows a booked single-item order that is waiting to start, with a countdown that ticks once per
 * second, and offers start, edit and cancel. Start posts to /custom/order/start. On success it
 * copies the order into StaffFirstCostWaitCmp's MsgData, stores that and the response JSON as
 * extras for that class, opens it and finishes. Edit passes the order to StaffSingleCostEdit, and
 * onResume later redisplays edited values. Cancel asks for confirmation, posts /custom/order/close
 * and finishes. The remaining time and the instance used by finishForce are static, so every
 * instance shares them.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.StaffFirstCostEdit;
import cn.oblevio.shop.activity.others.StaffSingleCostEdit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.ClickDelayedUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.zf.iosdialog.widget.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class StaffSingleCostWaitBegin extends BaseActivity{
	
	/**
	 * onCreate looks up the extras under this key, so a caller must store its MsgData under the
	 * same string.
	 */
	public final static String DATA_OBJ_KEY="StaffFirstCostWaitBegin_DATA_OBJ_KEY";
    /**
     * Order data supplied by the caller; the start and edit actions copy fields from it into the
     * next screen's own MsgData.
     */
    public static class MsgData{
		
		public String custom_name;//客户姓名
		public int custom_id;	//客户id
		public String phone;		//手机		
		public int shop_id;
		public int order_way;
	    public String cage; //胶囊
	    public float pre_money;	     //实付
	    public String rom; //房号	    
	    public String item_name;//item_name 项目名称
	    public int item_id;
	    
	    public float price;//single_price 项目价格
	    public String staffname;//服务人员
	    public float human_cost;//手工费
	    public String order_exs;
		public String timeLong;
		public String date;  //额定时间
		public int item_flag;
		public String pay_url;
		public String order_num;//收费单号
		public int order_id;
		public String service_time;
		public int bed_num;
		
		public float money_total_price;
		public float money_percentage_price;
		public Object order_note;
		public int from_type;
		public int num;
		public String order_accesstoken;
		public String item_num;
		public String custom_mobile;
		public String custom_img_url2;
		
	}
	
	private TextView tv_timetag;
	/**
	 * Set in onCreate and read later by every click listener, so it must be assigned before any of
	 * them can run.
	 */
	MsgData msgData;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling runroop makes the tick that is already posted skip its repost. lastTime is reset
		// because the static value would otherwise carry over to the next instance.
		runroop=null;
		lastTime=0;
		// Cleared so finishForce does not call finish on an activity that has been destroyed.
		thisInstance = null;
	}
	/**
	 * Only the most recently created instance is kept, so finishForce closes only that one.
	 */
	private static BaseActivity thisInstance;
	@Override
	protected void onCreate(Bundle savedInstanceState)  {
		thisInstance=this;
		super.onCreate(savedInstanceState);
		setTitle("等待开始");
		setContentView(R.layout.usr_staff_first_waitbegin);
		// Parses date with seconds, while service_time below is parsed with a minutes-only
		// pattern.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		tv_timetag=(TextView)findViewById(R.id.tv_timetag);
		
		// The first tick runs on the UI thread only after onCreate returns, so it sees the
		// lastTime computed further down.
		tv_timetag.postDelayed(runroop, 1000);
		
		msgData = (MsgData) getExtras(StaffSingleCostWaitBegin.DATA_OBJ_KEY);
		
		bv(findViewById(R.id.tv_itemName), msgData.item_name);
		bv(findViewById(R.id.tv_timelong), "("+msgData.timeLong+")");
		bv(findViewById(R.id.tv_price), msgData.pre_money+"元");
		bv(findViewById(R.id.tv_singleprice), "(单价："+msgData.price+"元)");
		bv(findViewById(R.id.tv_fromstaff), msgData.staffname);
		bv(findViewById(R.id.tv_handleprice), "(手工费："+msgData.human_cost+"元)");
		// A null room number is shown as 未选择.
		bv(findViewById(R.id.tv_rom), "(房号："+(msgData.rom==null?"未选择":msgData.rom)+")");
		bv(findViewById(R.id.tv_yytime), msgData.date);
		
		// Only date is checked for null. A null or unparsable service_time throws, the exception
		// is caught, and lastTime keeps its previous value, which is 0 for a fresh start.
		if(msgData.date!=null){
			try {
				Date dt1 = null;
				dt1= new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(msgData.service_time);
				
				Date dt2 = sdf.parse(msgData.date);
				// Remaining time in milliseconds. For example, a date one hour after service_time
				// gives 3600000, which displays as 01:00:00 when addPreSero pads to two digits.
				lastTime =dt2.getTime() - dt1.getTime();
				
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
				
		
		// The request is sent only when ClickDelayedUtils does not report a fast repeat click.
		findViewById(R.id.login_ok_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//开始
				
				if (!ClickDelayedUtils.isFastClick()) {

					final Map<String, Object> par = UserDataUtils.getPar();
					par.put("shop_id", msgData.shop_id);
					par.put("order_id", msgData.order_id);
					par.put("order_exs", msgData.order_exs);
					par.put("human_cost", msgData.human_cost);
					par.put("order_accesstoken", msgData.order_accesstoken);
				
				
				// doPostInDialog sends the request, and the callback's doInUI below handles the
				// response.
				DhNet dhNet=getDhNet(ConstUrl.get("/custom/order/start", ConstUrl.TYPE.SHOP_CLIENT),par);
				
				
				dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						
						if(response.isSuccess()){
							// Reports the change through Utils.dealStaffMainDataSetChangedEven
							// under the request path.
							Utils.dealStaffMainDataSetChangedEven("/custom/order/start");
							
							Intent intent=new Intent(getApplicationContext(), StaffFirstCostWaitCmp.class);
							// Extras are keyed by the target class, so StaffFirstCostWaitCmp must
							// read them under "JSON_OBJ" and "DATA_OBJ".
							BaseActivity.putExtras(StaffFirstCostWaitCmp.class, "JSON_OBJ", response.jSONObj());
							
							StaffFirstCostWaitCmp.MsgData mData = new StaffFirstCostWaitCmp.MsgData();
							mData.custom_name = msgData.custom_name;
							// The phone field from this screen is passed as the next screen's
							// custom_mobile.
							mData.custom_mobile = msgData.phone;
							mData.item_name=msgData.item_name;
							mData.cage=msgData.cage;
							mData.price=msgData.price;
							mData.pre_money=msgData.pre_money;
							mData.staffname=msgData.staffname;
							mData.human_cost=msgData.human_cost;
							mData.shop_id=msgData.shop_id;
							mData.bed_num=msgData.bed_num;
							mData.order_exs = msgData.order_exs;
							
							mData.custom_id = msgData.custom_id;
							mData.date = msgData.date;
							mData.human_cost = msgData.human_cost;
							mData.item_flag = msgData.item_flag;
							mData.item_id = msgData.item_id;
							mData.num =msgData.num;
							mData.order_way = msgData.order_way;
							mData.pre_money = msgData.pre_money;
							mData.price = msgData.price;
							mData.rom = msgData.rom;
							mData.pay_url = msgData.pay_url;
							mData.order_num = msgData.order_num;
							
							mData.custom_id = msgData.custom_id;
							mData.from_type = msgData.from_type;
							mData.shop_id = msgData.shop_id;
							mData.order_id = msgData.order_id;
							
							BaseActivity.putExtras(StaffFirstCostWaitCmp.class, "DATA_OBJ", mData);
							startActivity(intent);
							// Finishing removes this screen, so back from the started order does
							// not return to it.
							finish();							
						}
					}
				});
			}
			}
		});
		
		// Does not finish this screen, so onResume runs again when the editor returns.
		findViewById(R.id.ly_edit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getBaseActivity(), StaffSingleCostEdit.class);
				StaffSingleCostEdit.MsgData mData = new StaffSingleCostEdit.MsgData();
				mData.order_id = msgData.order_id;
				mData.shop_id = msgData.shop_id;
				mData.order_exs = msgData.order_exs;
				mData.item_id = msgData.item_id;
				mData.item_flag = msgData.item_flag;
				mData.num = msgData.num;
				mData.date = msgData.date;
				mData.order_way = msgData.order_way;
				mData.order_accesstoken = msgData.order_accesstoken;
				mData.custom_name = msgData.custom_name;
				
				mData.custom_id = msgData.custom_id;
				
				mData.item_name = msgData.item_name;
				mData.pre_money = msgData.pre_money;
				mData.rom = msgData.rom;
				mData.custom_mobile = msgData.custom_mobile;
				// The editor's capity receives cage, and staff_name receives staffname.
				mData.capity = msgData.cage;
				mData.custom_img_url2 = msgData.custom_img_url2;
				mData.num = msgData.num;
				mData.item_num = msgData.item_num;
				mData.staff_name = msgData.staffname;
				mData.human_cost = msgData.human_cost;
				mData.from_type = msgData.from_type;
				
				BaseActivity.putExtras(StaffSingleCostEdit.class, "DATA_OBJ", mData);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.ly_reback).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// These parameters are built before the dialog opens, and the positive button's
				// listener captures them.
				final Map<String, Object> par = UserDataUtils.getPar();
				par.put("order_id", msgData.order_id);
				par.put("shop_id", msgData.shop_id);
				par.put("order_accesstoken", msgData.order_accesstoken);
				
				AlertDialog builder = new AlertDialog(getBaseActivity()).builder();
				
				builder.setTitle("提示");
				builder.setMsg("是否撤销订单？");
				builder.setPositiveButton("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/close", ConstUrl.TYPE.SHOP_CLIENT), par);
						dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
							@Override
							public void doInUI(Response response, Integer transfer) {
								super.doInUI(response, transfer);
								if(response.isSuccess()){
									// The change is reported under "/custom/order/off", not under
									// the request path "/custom/order/close".
									Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
									
									finish();
									
								}
								
							}
						});
						
					}
				});
				
				// Cancelling sends no request and leaves the order as it is.
				builder.setNegativeButton("取消", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
				
				builder.show();
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Also runs right after onCreate. When this extra exists, its values replace the labels
		// set from msgData; capity is shown in the time-length label.
		StaffSingleCostEdit.MsgData je = (StaffSingleCostEdit.MsgData) getExtras(StaffFirstCostEdit.class,"DATA_OBJ");
		
		if(je!=null){
			bv(findViewById(R.id.tv_itemName), je.item_name);
			bv(findViewById(R.id.tv_timelong), "("+je.capity+")");
			bv(findViewById(R.id.tv_price), je.pre_money+"元");
			bv(findViewById(R.id.tv_singleprice), "(单价："+je.pre_money+"元)");
			bv(findViewById(R.id.tv_fromstaff), je.staff_name);
			bv(findViewById(R.id.tv_handleprice), "(手工费："+je.human_cost+"元)");
			bv(findViewById(R.id.tv_rom), "(房号："+(je.rom==null?"未选择":je.rom)+")");
			bv(findViewById(R.id.tv_yytime), je.date);
			
		}
		
	}
	
	
	/**
	 * Milliseconds left in the countdown. It is static, so it is shared by all instances and
	 * survives until onDestroy resets it.
	 */
	private static long lastTime;
	// counts lastTime down by one second per tick and shows it as [dd天]hh:mm:ss
	private Runnable runroop=new Runnable() {
		
		@Override
		public void run() {
			
			// Splits lastTime into day, hour, minute and second parts. For example, 90061000 ms
			// gives day 1, hour 25-24 = 1, min 1501-1440-60 = 1 and s 90061-86400-3600-60 = 1.
			long day   =lastTime/(24*60*60*1000);
			long hour  =(lastTime/(60*60*1000)-day*24);
			long min   =((lastTime/(60*1000))-day*24*60-hour*60);
			long s =(lastTime/1000-day*24*60*60-hour*60*60-min*60);

			// The day part is shown only when at least a full day remains.
			if (day>0) {
				tv_timetag.setText(Utils.addPreSero(day)+"天"+Utils.addPreSero(hour)+":"+Utils.addPreSero(min)+":"+Utils.addPreSero(s));
			}else {
				tv_timetag.setText(Utils.addPreSero(hour)+":"+Utils.addPreSero(min)+":"+Utils.addPreSero(s));
			}
			
            // Both parsed times have whole-second precision, so the value reaches exactly 0. That
            // tick shows zero time and then stops reposting. A negative value is displayed once
            // and never reposted.
            if(lastTime > 0){
            	try {
            		lastTime = lastTime - 1000;
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
            	// runroop is null after onDestroy, so a tick that is already queued does not
            	// schedule another one.
            	if (runroop!=null) {
            		tv_timetag.postDelayed(runroop, 1000);						
				}
            	
            }
		}
	};

	
	/**
	 * Lets other screens close this one without holding a reference to it; it does nothing when no
	 * instance is registered.
	 */
	public static void finishForce(){
		if(thisInstance!=null)
			thisInstance.finish();
	}
}
