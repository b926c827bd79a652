package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.Md5Util;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.PayPassInputDialog;
import cn.oblevio.shop.view.PayWaitCmpDialog;

import com.zf.iosdialog.widget.AlertDialog;
import java.util.Map;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * Helpers for starting or completing a customer's consumption order. Static entry points fetch
 * /custom/order/info for the current shop and branch on info_type; instance methods act on the
 * fields shop_id, order_id and jo.
 */
public class StaffCardStatDetailBak extends BaseActivity {
	private int shop_id;
	private int order_id;
	private JSONObject jo;
	/**
	 * Run only after the server reports success, and before any jump to the completion screen.
	 */
	public static interface PayCallGBack{
		void callback();
	}

	/**
	 * Password step for finishing an order. complex_flag in jo chooses between the single-order
	 * and main-order endpoints.
	 */
	private static void alert9Password2Cmp(Context context,JSONObject jo,int shop_id,int order_id,String main_order_id,PayCallGBack callback){
		final PayPassInputDialog dialog = new PayPassInputDialog(context,true);
		dialog.setPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Map<String,Object> par=UserDataUtils.getPar();
				par.put("shop_id", shop_id);
				par.put("order_id", order_id);
				par.put("flag", JSONUtil.getInt(jo,"flag"));
				par.put("order_way" , JSONUtil.getInt(jo,"order_way"));
				par.put("order_accesstoken" , JSONUtil.getString(jo,"order_accesstoken"));
				par.put("order_sms" , dialog.getPasswdStr());
				int complex_flagtmp=JSONUtil.getInt(jo,"complex_flag");
				String url="/custom/order/off";
				// With complex_flag 1 the main-order endpoint also needs main_order_id and the
				// logged-in staff_id. Any other value posts the plain order id.
				if(complex_flagtmp==1){
					url="/main/order/one/off";
					par.put("main_order_id" , main_order_id);
					par.put("staff_id" , UserDataUtils.getInstance().getstaff_id());
				}
				DhNet dhNet=getDhNet(context,ConstUrl.get(url , ConstUrl.TYPE.SHOP_CLIENT),par);

				dhNet.doPostInDialog(new NetCallBack(context) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						if(response.isSuccess()){
							if(callback!=null){
								callback.callback();
							}
							// The cast needs context to be a BaseActivity, otherwise this throws
							// ClassCastException. Callers of the public entry points must pass
							// one.
							toJumCmp((BaseActivity) context,response.jSONObj(),shop_id,order_id);
							// This is tagged "/custom/order/off" even when the main-order endpoint
							// was called, so listeners see one event for both.
							Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
						}else if(response.code==503){
							toast("密码错误");
						}else
						{
							toast("立即消费失败");
						}
					}

				});
			}
		});
		// Cancel does nothing in this listener.
		dialog.setNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		dialog.show();
	}
	private static void alert9Password2Begin(Context context,JSONObject jo,int shop_id,int order_id,PayCallGBack callback){
		final PayPassInputDialog dialog = new PayPassInputDialog(context,true);
		dialog.setPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Map<String,Object> par=UserDataUtils.getPar();
				par.put("shop_id", shop_id);
				par.put("order_id", order_id);
				par.put("order_accesstoken" , JSONUtil.getString(jo,"order_accesstoken"));
				par.put("order_sms" , dialog.getPasswdStr());
				DhNet dhNet=getDhNet(context,ConstUrl.get("/custom/order/start" , ConstUrl.TYPE.SHOP_CLIENT),par);
				dhNet.doPostInDialog(new NetCallBack(context) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						if(response.isSuccess()){
							if(callback!=null){
								callback.callback();
							}
							Utils.dealStaffMainDataSetChangedEven("/custom/order/start");
						}else
						{
							toast("立即消费失败");
						}
					}

				});
			}
		});
		dialog.setNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		dialog.show();
	}
	//开始服务的操作提取
	public  static void dealCmpLogic(final Context context,final int order_id,final String main_order_id,final PayCallGBack callback){
		// A non-null main_order_id with order_id 0 skips the info fetch and hands dealBtnLogic a
		// null JSON object. Every other case fetches the order first.
		if(main_order_id!=null){
			if(order_id!=0){
				Map<String,Object> par=UserDataUtils.getPar();
				final int shop_id=UserDataUtils.getInstance().getShop_id();
				par.put("order_id", order_id);
				par.put("shop_id" , shop_id);
				DhNet dhNet=getDhNet(context,ConstUrl.get("/custom/order/info" , ConstUrl.TYPE.SHOP_CLIENT),par);

				dhNet.doPostInDialog(new NetCallBack(context) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						if(response.isSuccess()){
							StaffCardStatDetailBak.dealBtnLogic(context,response.jSONObj(),order_id,shop_id, main_order_id,callback);
						}
					}

				});
			}else{
				final int shop_id=UserDataUtils.getInstance().getShop_id();
				StaffCardStatDetailBak.dealBtnLogic(context,null,order_id,shop_id, main_order_id,callback);
			}

		}else
		{
			Map<String,Object> par=UserDataUtils.getPar();
			final int shop_id=UserDataUtils.getInstance().getShop_id();
			par.put("order_id", order_id);
			par.put("shop_id" , shop_id);
			DhNet dhNet=getDhNet(context,ConstUrl.get("/custom/order/info" , ConstUrl.TYPE.SHOP_CLIENT),par);
			dhNet.doPostInDialog(new NetCallBack(context) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if(response.isSuccess()){
						StaffCardStatDetailBak.dealBtnLogic(context,response.jSONObj(),order_id,shop_id, main_order_id,callback);
					}else{
						toast(response.msg);
					}
				}

			});
		}
	}

	//开始服务的操作提取
	public  static void dealCmpLogic(final Context context,final int order_id){
		Map<String,Object> par=UserDataUtils.getPar();
		final int shop_id=UserDataUtils.getInstance().getShop_id();
		par.put("order_id", order_id);
		par.put("shop_id" , shop_id);
		DhNet dhNet=getDhNet(context,ConstUrl.get("/custom/order/info" , ConstUrl.TYPE.SHOP_CLIENT),par);
		dhNet.doPostInDialog(new NetCallBack(context) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if(response.isSuccess()){

					StaffCardStatDetailBak.dealBtnLogic(context,response.jSONObj(),order_id,shop_id);
				}
			}

		});
	}
	public static void goPay(final Context context,final int order_id){
		final int shop_id=UserDataUtils.getInstance().getShop_id();
		Map<String,Object> par=UserDataUtils.getPar();
		par.put("order_id", order_id);
		par.put("shop_id" , shop_id);
		DhNet dhNet=getDhNet(context,ConstUrl.get("/custom/order/info" , ConstUrl.TYPE.SHOP_CLIENT),par);
		dhNet.doPostInDialog(new NetCallBack(context) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if(response.isSuccess()){
					JSONObject jotmp=response.jSONObj();
					// 0 is a single consumption, 1 a two-step consumption, 2 is handled in place
					// by dealBtnLogic, and 3 is a card save. Any other value does nothing.
					int info_type= JSONUtil.getInt(jotmp,"info_type");
					if(info_type==0){//单次
						StaffSingleCostProductWaitEdit.startActivity(context,order_id, shop_id);
					}else if(info_type==1){//两次消费
						StaffFirstCostProductWaitEdit.startActivity(context,order_id, shop_id);
					}else if(info_type==2){
						StaffCardStatDetailBak.dealBtnLogic(context,
								jotmp,order_id,shop_id,
								new PayCallGBack() {
									public void callback() {
									}
								});
					}else if(info_type==3){//存卡
						StaffSaveCardSub.startActivity(context,order_id, shop_id);
					}
				}
			}

		});
	}
	public static void goPay(final Context context,final int order_id,final PayCallGBack callGBack){
		final int shop_id=UserDataUtils.getInstance().getShop_id();
		Map<String,Object> par=UserDataUtils.getPar();
		par.put("order_id", order_id);
		par.put("shop_id" , shop_id);
		DhNet dhNet=getDhNet(context,ConstUrl.get("/custom/order/info" , ConstUrl.TYPE.SHOP_CLIENT),par);
		dhNet.doPostInDialog(new NetCallBack(context) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if(response.isSuccess()){
					JSONObject jotmp=response.jSONObj();
					int info_type= JSONUtil.getInt(jotmp,"info_type");
					if(info_type==0){//单次
						StaffSingleCostProductWaitEdit.startActivity(context,order_id, shop_id);
					}else if(info_type==1){//两次消费
						StaffFirstCostProductWaitEdit.startActivity(context,order_id, shop_id);
					}else if(info_type==2){
						StaffCardStatDetailBak.dealBtnLogic(context,
								jotmp,order_id,shop_id,callGBack);
					}else if(info_type==3){//存卡
						StaffSaveCardSub.startActivity(context,order_id, shop_id);
					}
				}
			}

		});
	}
	/**
	 * The parameter jo hides the field. payPasswordDialog and toFinish still read the field jo, so
	 * it must hold the same order.
	 */
	private void dealCmpLogic(JSONObject jo){
		final int order_way= JSONUtil.getInt(jo,"order_way");
		final int flag=JSONUtil.getInt(jo,"flag");
		int info_type= JSONUtil.getInt(jo,"info_type");

		if(info_type==0){//单次
			StaffSingleCostProductWaitEdit.startActivity(getBaseActivity(),order_id, shop_id);
		}else if(info_type==1){//两次消费
			//order_way 为 5 或 6 时,输入密码后直接开始或完成消费
			if(order_way==5||order_way==6){
				final PayPassInputDialog dialog = new PayPassInputDialog(getBaseActivity(),true);
				dialog.setPositiveListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// A flag of 0 starts the service and 1 finishes it. For any other flag the
						// dialog closes and nothing is sent.
						if(flag==0){
							Map<String,Object> par=UserDataUtils.getPar();
							par.put("shop_id", shop_id);
							par.put("order_id", order_id);
							par.put("order_accesstoken" , JSONUtil.getString(jo,"order_accesstoken"));
							par.put("order_sms" , dialog.getPasswdStr());
							DhNet dhNet=getDhNet(ConstUrl.get("/custom/order/start" , ConstUrl.TYPE.SHOP_CLIENT),par);
							dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
								@Override
								public void doInUI(Response response, Integer transfer) {
									super.doInUI(response, transfer);
									if(response.isSuccess()){
										// Both the off and start listeners are notified after a
										// start.
										Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
										reflesh();
										Utils.dealStaffMainDataSetChangedEven("/custom/order/start");
									}else
									{
										toast("立即消费失败");
									}
								}

							});
						}else if(flag==1){
							Map<String,Object> par=UserDataUtils.getPar();
							par.put("shop_id", shop_id);
							par.put("order_id", order_id);
							par.put("flag", JSONUtil.getInt(jo,"flag"));
							par.put("order_way" , JSONUtil.getInt(jo,"order_way"));
							par.put("order_accesstoken" , JSONUtil.getString(jo,"order_accesstoken"));
							par.put("order_sms" , dialog.getPasswdStr());
							DhNet dhNet=getDhNet(ConstUrl.get("/custom/order/off" , ConstUrl.TYPE.SHOP_CLIENT),par);
							dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
								@Override
								public void doInUI(Response response, Integer transfer) {
									super.doInUI(response, transfer);
									if(response.isSuccess()){
										reflesh();
										toJumCmp(getBaseActivity(),response.jSONObj(),shop_id,order_id);
										Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
									}else
									{
										toast("立即消费失败");
									}
								}

							});
						}
					}
				});
				dialog.setNegativeListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
				dialog.show();
			}
			else
				StaffFirstCostProductWaitEdit.startActivity(getBaseActivity(),order_id, shop_id);
		}else if(info_type==2){
			payPasswordDialog();
		}
	}
	private void payPasswordDialog(){
		// pwd_flag 1 asks for the card password. Otherwise a plain confirm dialog is shown and no
		// card_pwd is sent.
		if(JSONUtil.getInt(jo,"pwd_flag")==1){
			final PayPassInputDialog dialog = new PayPassInputDialog(getBaseActivity());
			dialog.setPositiveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes before validation. A wrong length shows a toast and the
					// user has to open it again.
					dialog.dismiss();
					String passwdstr=dialog.getPasswdStr();
					boolean isSendSms=dialog.getIsSendSms();
					// Only the trimmed length is checked. The string handed on is exactly as
					// typed, so "123456 " passes and is hashed with its space.
					if(passwdstr.trim().length()!=6){
						toast("请输入6位支付密码");
					}else{
						toFinish(passwdstr,isSendSms);
						dialog.dismiss();
					}
				}
			});
			dialog.setNegativeListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}else{
			final PayWaitCmpDialog dialog = new PayWaitCmpDialog(getBaseActivity());
			dialog.setTitle("完成本次消费?");
			dialog.setPositiveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isSendSms=dialog.isSmsCheck();
					toFinish(null,isSendSms);
				}
			});
			dialog.setNegativeListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
	private void toFinish(String passwdstr,boolean isSendSms){
		final int cardType=JSONUtil.getInt(jo,"card_type");
		Map<String,Object> par=UserDataUtils.getPar();
		par.put("shop_id", shop_id);

		par.put("order_way" , JSONUtil.getInt(jo,"order_way"));
		par.put("order_accesstoken" , JSONUtil.getString(jo,"order_accesstoken"));
		par.put("order_id", order_id);
		par.put("flag", JSONUtil.getInt(jo,"flag"));

		// 1 asks the server to send an SMS and 0 does not.
		par.put("send_flag", isSendSms?1:0);
		if(passwdstr!=null){

			// Here the card password is sent as an MD5 hash under card_pwd. The two-step dialogs
			// send the typed string as order_sms.
			par.put("card_pwd", Md5Util.getMd5(passwdstr));
		}
		DhNet dhNet=getDhNet(ConstUrl.get("/custom/order/off" , ConstUrl.TYPE.SHOP_CLIENT),par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if(response.isSuccess()){
					reflesh();
					toJumCmp(getBaseActivity(),response.jSONObj(),shop_id,order_id);
					Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
				}else
				{
					// 300 means not enough uses left on a count card. 301 means not enough balance
					// on a stored-value card. 503 means a wrong password and offers a retry.
					if(response.code==300){
						toast("次卡次数不足");
					}else if(response.code==301){
						toast("储值卡余额不足");
					}else if(response.getCode()==503){
						final AlertDialog dialog = new AlertDialog(getBaseActivity()).builder();
						dialog.setTitle("密码错误") .setMsg("若忘记密码，请到云管理系统修改")
								.setPositiveButton("重新输入", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Retrying re-reads pwd_flag, so the same kind of dialog
										// reappears.
										payPasswordDialog();
										dialog.dismiss();
									}
								}) .setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						}).show();
					}
					else toast("请求失败");
				}
			}

		});
	}
	/**
	 * Builds the completion-screen data from the off response. The data goes through putExtras
	 * keyed on the target class, not through the Intent, and that call runs before startActivity.
	 */
	private static void toJumCmp(BaseActivity context,JSONObject jotmp,int shop_id,int order_id){


		StaffFirstCostCmpSub.MsgData msg=new StaffFirstCostCmpSub.MsgData();
		msg.shop_id=shop_id;
		msg.order_id=order_id;
		float pay_reward= JSONUtil.getFloat(jotmp,"pay_reward");
		msg.pay_reward=pay_reward;
		msg.comment_reward= JSONUtil.getFloat(jotmp,"comment_reward");
		msg.share_reward= JSONUtil.getFloat(jotmp,"share_reward");
		msg.boss_count= JSONUtil.getInt(jotmp,"boss_count");
		msg.boss_money= JSONUtil.getFloat(jotmp,"boss_money");
		msg.boss_reward= JSONUtil.getFloat(jotmp,"boss_reward");
		Intent intent=new Intent(context, StaffFirstCostCmpSub.class);
		// from_type becomes 1 for everything except card orders (info_type 2), which keep the
		// MsgData default.
		if(JSONUtil.getInt(jotmp,"info_type")!=2){
			msg.from_type=1;
		}
		putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
		context.startActivity(intent);
		// Only this activity closes itself. Other callers stay on their screen under the
		// completion screen.
		if(context instanceof StaffCardStatDetailBak){
			context.finish();
		}
	}
	/**
	 * Same as toJumCmp, but for one order inside a main order. main_order_id comes from the
	 * response and non-card orders use from_type 8.
	 */
	private static void toJumCmpMainOne(BaseActivity context,JSONObject jotmp,int shop_id,int order_id){


		StaffFirstCostCmpSub.MsgData msg=new StaffFirstCostCmpSub.MsgData();
		msg.shop_id=shop_id;
		msg.order_id=order_id;
		float pay_reward= JSONUtil.getFloat(jotmp,"pay_reward");
		msg.pay_reward=pay_reward;
		msg.comment_reward= JSONUtil.getFloat(jotmp,"comment_reward");
		msg.share_reward= JSONUtil.getFloat(jotmp,"share_reward");
		msg.boss_count= JSONUtil.getInt(jotmp,"boss_count");
		msg.boss_money= JSONUtil.getFloat(jotmp,"boss_money");
		msg.boss_reward= JSONUtil.getFloat(jotmp,"boss_reward");
		msg.main_order_id= JSONUtil.getString(jotmp,"main_order_id");
		Intent intent=new Intent(context, StaffFirstCostCmpSub.class);
		if(JSONUtil.getInt(jotmp,"info_type")!=2){
			msg.from_type=8;
		}
		putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
		context.startActivity(intent);
		if(context instanceof StaffCardStatDetailBak){
			context.finish();
		}
	}
	/**
	 * Completion data for a whole main order. from_type is always 5, whatever info_type the
	 * response holds, and no order_id is set.
	 */
	private static void toJumCmpMain(BaseActivity context,JSONObject jotmp,int shop_id,String main_order_id){


		StaffFirstCostCmpSub.MsgData msg=new StaffFirstCostCmpSub.MsgData();
		msg.shop_id=shop_id;
		msg.main_order_id=main_order_id;
		float pay_reward= JSONUtil.getFloat(jotmp,"pay_reward");
		msg.pay_reward=pay_reward;
		msg.comment_reward= JSONUtil.getFloat(jotmp,"comment_reward");
		msg.share_reward= JSONUtil.getFloat(jotmp,"share_reward");
		msg.boss_count= JSONUtil.getInt(jotmp,"boss_count");
		msg.boss_money= JSONUtil.getFloat(jotmp,"boss_money");
		msg.boss_reward= JSONUtil.getFloat(jotmp,"boss_reward");

		Intent intent=new Intent(context, StaffFirstCostCmpSub.class);
		msg.from_type=5;
		putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
		context.startActivity(intent);
		if(context instanceof StaffCardStatDetailBak){
			context.finish();
		}
	}

}
