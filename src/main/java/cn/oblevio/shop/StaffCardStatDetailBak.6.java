package cn.oblevio.shop;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import cn.oblevio.shop.utils.Utils;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class StaffCardStatDetailBak extends BaseActivity{
	
	/**
	 * Codes outside -1..6 give an empty string.
	 */
	private String getOrder_way(int order_way) {
		String method = "";
		switch (order_way) {
		case -1:
			method = "卡项支付";
			break;
		case 0:
			method = "现金";
			break;
		case 1:
			method = "信用卡";
			break;
		case 2:
			method = "借记卡";
			break;
		case 3:
			method = "其他";
			break;
		case 4:
			method = "退款记录";
			break;
		case 5:
			method = "支付宝支付";
			break;
		case 6:
			method = "微信支付";
			break;
		}
		return method;
	}

	private static StaffCardStatDetailBak thisInstance;
	private int order_id;
	private boolean flagExit;
	private MyHandle handle;
	private JSONObject jo;
	private long longStart;
	private Date dateTmService;
	private Date dateTmStart;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventInjectUtil.unInject(this);
		// Stops the handler's one-second chain. Clearing thisInstance makes finishForce a no-op
		// after destroy.
		flagExit=true;
		thisInstance=null;
	}

	@OnEvent(name = "REMARKADD_ADD_EVEN_INT", onBefore = false, ui = true, autoUnRegist = true)
	public boolean remark_add_even(int order_id) {
		if (order_id==this.order_id) {
			reflesh();
		}
		return true;
	}
	
	private boolean back_reflesh_enable;
	@Override
	protected void onResume() {
		super.onResume();
		// One-shot refresh, then the flag is cleared.
		if(back_reflesh_enable){
		reflesh();
		back_reflesh_enable=false;
		}
	}
	
	public static void finishForce(){
		if(thisInstance!=null){
			thisInstance.finish();
		}
	}
	
	private class MyHandle extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			long day;
			long hour;
			long min;
			long s;
			// On the first tick, elapsed time is end-of-service minus start, in milliseconds. If
			// parsing throws, dateTmStart stays null and the next tick parses again.
			if(dateTmStart==null){
				try {
					String start = JSONUtil.getString(jo, "start_time");//施工开始时间
					dateTmStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(start);
					String service = JSONUtil.getString(jo, "service_time");//结单服务时间
					dateTmService = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(service);
					longStart=dateTmService.getTime()-dateTmStart.getTime();//毫秒间隔
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Each tick adds one second, so the first value shown is already the gap plus 1000 ms.
			longStart += 1000;
			if(!flagExit){//还继续
				// Splits milliseconds into parts, e.g. 90061000 gives day 1, hour 1, min 1, s 1.
				day = longStart / (24 * 60 * 60 * 1000);  
				hour = (longStart / (60 * 60 * 1000) - day * 24);  
				min = ((longStart / (60 * 1000)) - day * 24 * 60 - hour * 60);  
				s = (longStart / 1000 - day * 24 * 60 * 60 - hour * 60 * 60  
						- min * 60);
				String leftTime;
				if(day>0){
				leftTime = Utils.addPreSero(day) + "天" + Utils.addPreSero(hour) + ":" + Utils.addPreSero(min) + ":" + Utils.addPreSero(s);
				}else{
				leftTime = Utils.addPreSero(hour) + ":" + Utils.addPreSero(min) + ":" + Utils.addPreSero(s);
				}
				ViewUtil.bindView(findViewById(R.id.tv_paymoney), "护理耗时："+leftTime+"\r\n项目时限："+JSONUtil.getString(jo, "item_time")+"分钟");
				// Reschedules itself every second. The chain ends once onDestroy sets flagExit.
				handle.sendEmptyMessageDelayed(100, 1000l);
			}else{
				handle.removeMessages(100);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes for request 600 whatever the resultCode.
		if(requestCode==600){
			reflesh();
		}
	}

	public interface PayCallGBack {
		void callback();
	}
}
