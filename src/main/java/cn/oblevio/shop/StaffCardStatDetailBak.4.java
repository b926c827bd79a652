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
 * Static helpers that complete pending orders. Each path asks for confirmation, builds a request
 * from UserDataUtils.getPar(), and posts it with a progress dialog. On success it runs the
 * optional callback, then opens a result page.
 */
public class StaffCardStatDetailBak extends BaseActivity {

	private int complex_flag;

	/**
	 * Invoked only after a successful consume response, and before the jump to the result page.
	 * Every caller checks it for null, so passing null is allowed.
	 */
	public interface PayCallGBack{
			public  void callback();
	}

	/** 完成组合主订单的消费，成功后跳转到结果页 */
	private static void toFinishMian(final Context context,boolean isSendSms,String passwdstr, final String main_order_id,
			final int order_way,final float pre_money) {
			final int shop_id = UserDataUtils.getInstance().getShop_id();
			Map<String, Object> par = UserDataUtils.getPar();
			par.put("main_order_id", main_order_id);
			par.put("shop_id", UserDataUtils.getInstance().getShop_id());
			par.put("order_way", order_way);
			if(order_way!=5||order_way!=6){
				par.put("send_flag", isSendSms ? 1 : 0);
				// The password is optional here. card_pwd is sent only when a password was given
				// and its MD5 came back non-null; otherwise the key is left out.
				if(passwdstr!= null){
					passwdstr = Md5Util.getMd5(passwdstr);
					if(passwdstr!=null){
						par.put("card_pwd", passwdstr);
					}
				}
			}
			// Posts to /main/order/off for the whole main order, unlike /main/order/one/off, which
			// completes a single order inside it.
			DhNet dhNet = getDhNet(context,ConstUrl.get("/main/order/off",ConstUrl.TYPE.SHOP_CLIENT),par);
			dhNet.doPostInDialog(new NetCallBack(context) {
			 @Override public void doInUI(Response response, Integer
			transfer) { super.doInUI(response, transfer); if
			(response.isSuccess()) { Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
					JSONObject jotmp = response.jSONObj();
					// The result page reads its figures from this object: pre_money from the
					// caller, rewards and boss values from the response. It is registered through
					// BaseActivity.putExtras under the result class and "DATA_OBJ", not as an
					// intent extra, so it must be stored before startActivity.
					StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
					msg.shop_id = shop_id;
					msg.main_order_id = main_order_id;
					msg.pre_money =pre_money;
					float pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
					msg.pay_reward = pay_reward;
					msg.comment_reward = JSONUtil.getFloat(jotmp,
							"comment_reward");
					msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
					msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
					msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
					msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
					Intent intent = new Intent(context,
							StaffFirstCostCmpSub.class);
					msg.from_type = 5;
					msg.jo=jotmp;
					BaseActivity.putExtras(StaffFirstCostCmpSub.class,	"DATA_OBJ", msg);
					context.startActivity(intent); 
					Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
				}else if(response.code == 503){
					BaseActivity.toast("密码错误");
				}else{
					BaseActivity.toast(response.msg);
				} 
			} 
			});
	}

	/** 组合卡直接确认，需要密码时先输入密码，否则弹出确认框 */
	private static void alert6Password2Cmp(final Context context, final JSONObject jo, final int shop_id, final int order_id,
			final String main_order_id, final PayCallGBack callback) {
		// Branch order matters: complex_flag 1 takes precedence over pwd_flag, so a combined order
		// only gets a plain confirm dialog and never a password prompt.
		if (JSONUtil.getInt(jo, "complex_flag").intValue() == 1) {
			new AlertDialog(context).builder().setTitle("温馨提示")
					.setMsg("是否完成本次消费？").setPositiveButton("确认", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Map<String, Object> par = UserDataUtils.getPar();
							par.put("shop_id", shop_id);
							par.put("order_id", order_id);
							par.put("flag", JSONUtil.getInt(jo, "flag"));
							par.put("order_way", JSONUtil.getInt(jo, "order_way"));
							par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
							String url = "/main/order/one/off";
							par.put("main_order_id", main_order_id);
							par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
							// The combined single-order request carries no card_pwd and no
							// send_flag.
							DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, ConstUrl.TYPE.SHOP_CLIENT), par);
							dhNet.doPostInDialog(new NetCallBack(context) {
								@Override
								public void doInUI(Response response, Integer transfer) {
									super.doInUI(response, transfer);
									if (response.isSuccess()) {
										if (callback != null) {
											callback.callback();
										}
										// Combined orders go to the main-order result page. The
										// other branches use toJumCmp.
										StaffCardStatDetailBak.toJumCmpMainOne((BaseActivity) context, response.jSONObj(),
												shop_id, order_id);
									} else {
										BaseActivity.toast("立即消费失败");
									}
								}
							});
						}
					}).setNegativeButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();
		} else if (JSONUtil.getInt(jo, "pwd_flag").intValue() == 1) {
			final PayPassInputDialog dialog = new PayPassInputDialog(context);
			dialog.setTitle("完成本次消费?");
			dialog.setPositiveListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					String passwdstr = dialog.getPasswdStr();
					passwdstr = Md5Util.getMd5(passwdstr);
					boolean isSendSms = dialog.getIsSendSms();
					Map<String, Object> par = UserDataUtils.getPar();
					par.put("shop_id", shop_id);
					par.put("order_id", order_id);
					par.put("flag", JSONUtil.getInt(jo, "flag"));
					par.put("order_way", JSONUtil.getInt(jo, "order_way"));
					par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
					par.put("card_pwd", passwdstr);
					par.put("send_flag", isSendSms ? 1 : 0);
					// This branch is reached only when complex_flag was not 1 at the first check.
					// With jo unchanged, the URL stays /custom/order/off.
					int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
					// 组合卡请求不同的url
					String url = "/custom/order/off";
					if (complex_flagtmp == 1) {
						url = "/main/order/one/off";
						par.put("main_order_id", main_order_id);
						par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
					}
					DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, ConstUrl.TYPE.SHOP_CLIENT), par);
					dhNet.doPostInDialog(new NetCallBack(context) {
						@Override
						public void doInUI(Response response, Integer transfer) {
							super.doInUI(response, transfer);
							if (response.isSuccess()) {
								if (callback != null) {
									callback.callback();
								}
								StaffCardStatDetailBak.toJumCmp((BaseActivity) context, response.jSONObj(), shop_id,
										order_id);
							} else if (response.code == 503) {
								BaseActivity.toast("密码错误");
							} else {
								BaseActivity.toast("立即消费失败");
							}
						}
					});
					dialog.dismiss();
				}
			});
			dialog.setNegativeListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(context);
			dialogcmp.setTitle("完成本次消费?");
			dialogcmp.setPositiveListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The SMS choice is read before the dialog is dismissed.
					boolean isSendSms = dialogcmp.isSmsCheck();
					dialogcmp.dismiss();
					Map<String, Object> par = UserDataUtils.getPar();
					par.put("shop_id", shop_id);
					par.put("order_id", order_id);
					par.put("flag", JSONUtil.getInt(jo, "flag"));
					par.put("order_way", JSONUtil.getInt(jo, "order_way"));
					par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
					par.put("send_flag", isSendSms ? 1 : 0);
					int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
					// 组合卡请求不同的url
					String url = "/custom/order/off";
					if (complex_flagtmp == 1) {
						url = "/main/order/one/off";
						par.put("main_order_id", main_order_id);
						par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
					}
					DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, ConstUrl.TYPE.SHOP_CLIENT), par);
					dhNet.doPostInDialog(new NetCallBack(context) {
						@Override
						public void doInUI(Response response, Integer transfer) {
							super.doInUI(response, transfer);
							if (response.isSuccess()) {
								if (callback != null) {
									callback.callback();
								}
								StaffCardStatDetailBak.toJumCmp((BaseActivity) context, response.jSONObj(), shop_id,
										order_id);
							} else {
								BaseActivity.toast("立即消费失败");
							}
						}
					});
				}
			});
			dialogcmp.show();
		}
	}

	/** 不需要密码时的消费确认 */
	private static void alertIsCmpDialog(final Context context, final JSONObject jo, final int shop_id, final int order_id,
			final String main_order_id, final PayCallGBack callback) {
		// Same flow as alert6Password2Cmp but without the password prompt: a combined order gets a
		// plain confirm, anything else the wait dialog.
		if (JSONUtil.getInt(jo, "complex_flag").intValue() == 1) {
			new AlertDialog(context).builder().setTitle("温馨提示")
					.setMsg("是否完成本次消费？").setPositiveButton("确认", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Map<String, Object> par = UserDataUtils.getPar();
							par.put("shop_id", shop_id);
							par.put("order_id", order_id);
							par.put("flag", JSONUtil.getInt(jo, "flag"));
							par.put("order_way", JSONUtil.getInt(jo, "order_way"));
							par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
							String url = "/main/order/one/off";
							par.put("main_order_id", main_order_id);
							par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
							DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, ConstUrl.TYPE.SHOP_CLIENT), par);
							dhNet.doPostInDialog(new NetCallBack(context) {
								@Override
								public void doInUI(Response response, Integer transfer) {
									super.doInUI(response, transfer);
									if (response.isSuccess()) {
										if (callback != null) {
											callback.callback();
										}
										StaffCardStatDetailBak.toJumCmpMainOne((BaseActivity) context, response.jSONObj(),
												shop_id, order_id);
									} else {
										BaseActivity.toast("立即消费失败");
									}
								}
							});
						}
					}).setNegativeButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();
		} else {
			final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(context);
			dialogcmp.setTitle("完成本次消费?");
			dialogcmp.setPositiveListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean isSendSms = dialogcmp.isSmsCheck();
					dialogcmp.dismiss();
					JSONUtil.getInt(jo, "card_type").intValue();
					Map<String, Object> par = UserDataUtils.getPar();
					par.put("shop_id", shop_id);
					par.put("order_way", JSONUtil.getInt(jo, "order_way"));
					par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
					par.put("order_id", order_id);
					par.put("flag", JSONUtil.getInt(jo, "flag"));
					par.put("send_flag", isSendSms ? 1 : 0);
					int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
					// 组合卡请求不同的url
					String url = "/custom/order/off";
					if (complex_flagtmp == 1) {
						url = "/main/order/one/off";
						par.put("main_order_id", main_order_id);
						par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
					}
					DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, ConstUrl.TYPE.SHOP_CLIENT), par);
					dhNet.doPostInDialog(new NetCallBack(context) {
						@Override
						public void doInUI(Response response, Integer transfer) {
							super.doInUI(response, transfer);
							if (response.isSuccess()) {
								if (callback != null) {
									callback.callback();
								}
								StaffCardStatDetailBak.toJumCmp((BaseActivity) context, response.jSONObj(), shop_id,
										order_id);
								Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
							} else if (response.code == 300) {
								BaseActivity.toast("次卡次数不足");
							} else if (response.code == 301) {
								BaseActivity.toast("储值卡余额不足");
							} else if (response.code == 503) {
								BaseActivity.toast("密码错误");
							} else {
								BaseActivity.toast("操作失败");
							}
						}
					});
				}
			});
			dialogcmp.setNegativeListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogcmp.dismiss();
				}
			});
			dialogcmp.show();
		}
	}

	/** 选择消费方式：无主订单时进入编辑页，否则先查询主订单信息 */
	private static void payWaySel(final Context context, final JSONObject jo, final int shop_id, final int order_id,
			final String main_order_id, final PayCallGBack callback) {
		// A null main_order_id means a standalone order. No request is made, and an edit page
		// opens instead: single-cost for info_type 0, first-cost for any other value.
		if (main_order_id == null) {
			int info_type = JSONUtil.getInt(jo, "info_type");
			if (info_type == 0) {
				StaffSingleCostProductWaitEdit.startActivity(context, order_id, shop_id);
			} else {
				StaffFirstCostProductWaitEdit.startActivity(context, order_id, shop_id);
			}
		} else {
			Map<String, Object> par = UserDataUtils.getPar();
			par.put("main_order_id", main_order_id);
			par.put("shop_id", UserDataUtils.getInstance().getShop_id());
			// The main order's own info decides the flow. Its complex_flag is used here, not the
			// one in jo.
			DhNet dhNet = getDhNet(context, ConstUrl.get("/main/order/info", ConstUrl.TYPE.SHOP_CLIENT), par);
			dhNet.doPostInDialog(new NetCallBack(context) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if (response.isSuccess()) {
						JSONObject jotmp = response.jSONObj();
						int complex_flag = JSONUtil.getInt(jotmp, "complex_flag");
						boolean iscomplex_flag;
						if (complex_flag == 1) {
							iscomplex_flag = true;
						} else {
							iscomplex_flag = false;
						}
						// The combined path needs complex_flag 1, a main order id and a non-zero
						// order_id. Any other mix falls through to the edit page, as in the
						// standalone case.
						if (iscomplex_flag && main_order_id != null && order_id != 0) {
							int complex_flagtmp = JSONUtil.getInt(jotmp, "complex_flag");
							if (complex_flagtmp == 1) {
								new AlertDialog(context).builder().setTitle("温馨提示")
										.setMsg("是否完成本次消费？").setPositiveButton("确认", new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Map<String, Object> par = UserDataUtils.getPar();
												par.put("shop_id", shop_id);
												par.put("order_id", order_id);
												// flag, order_way and order_accesstoken come from
												// the order's jo, not from the main-order response.
												par.put("flag", JSONUtil.getInt(jo, "flag"));
												par.put("order_way", JSONUtil.getInt(jo, "order_way"));
												par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
												String url = "/main/order/one/off";
												par.put("main_order_id", main_order_id);
												par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
												DhNet dhNet = BaseActivity.getDhNet(context,
														ConstUrl.get(url, ConstUrl.TYPE.SHOP_CLIENT), par);
												dhNet.doPostInDialog(new NetCallBack(context) {
													@Override
													public void doInUI(Response response, Integer transfer) {
														super.doInUI(response, transfer);
														if (response.isSuccess()) {
															if (callback != null) {
																callback.callback();
															}
															StaffCardStatDetailBak.toJumCmp((BaseActivity) context,
																	response.jSONObj(), shop_id, order_id);
														} else {
															BaseActivity.toast("立即消费失败");
														}
													}
												});
											}
										}).setNegativeButton("取消", new View.OnClickListener() {

											@Override
											public void onClick(View v) {
											}
										}).show();
							} else {
								// pwd_flag is taken from jo, not from the main-order response.
								int pwd_flag = JSONUtil.getInt(jo, "pwd_flag");
								if (pwd_flag == 1) {
									final PayPassInputDialog dialog = new PayPassInputDialog(context);
									dialog.setPositiveListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dialog.dismiss();
											String passwdstr = dialog.getPasswdStr();
											boolean isSendSms = dialog.getIsSendSms();
											// The dialog was already dismissed above, so an empty
											// password only produces this toast and the user has
											// to start again.
											if (passwdstr.equals("")) {
												BaseActivity.toast("请输入6位支付密码");
											} else {
												dialog.dismiss();
												JSONUtil.getInt(jo, "card_type").intValue();
												// Only the MD5 of the entered password is sent as
												// card_pwd.
												passwdstr = Md5Util.getMd5(passwdstr);
												Map<String, Object> par = UserDataUtils.getPar();
												par.put("shop_id", shop_id);
												par.put("order_way", JSONUtil.getInt(jo, "order_way"));
												par.put("order_accesstoken",
														JSONUtil.getString(jo, "order_accesstoken"));
												par.put("order_id", order_id);
												par.put("flag", JSONUtil.getInt(jo, "flag"));
												par.put("send_flag", isSendSms ? 1 : 0);
												par.put("card_pwd", passwdstr);
												int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
												// 组合卡请求不同的url
												String url = "/custom/order/off";
												if (complex_flagtmp == 1) {
													url = "/main/order/one/off";
													par.put("main_order_id", main_order_id);
													par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
												}
												DhNet dhNet = BaseActivity.getDhNet(context,
														ConstUrl.get(url, ConstUrl.TYPE.SHOP_CLIENT), par);
												dhNet.doPostInDialog(new NetCallBack(context) {
													@Override
													public void doInUI(Response response, Integer transfer) {
														super.doInUI(response, transfer);
														if (response.isSuccess()) {
															if (callback != null) {
																callback.callback();
															}
															StaffCardStatDetailBak.toJumCmp((BaseActivity) context,
																	response.jSONObj(), shop_id, order_id);
															// After the result page is started, listeners keyed
															// by "/custom/order/off" are told to refresh.
															Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
														} else if (response.code == 300) {
															BaseActivity.toast("次卡次数不足");
														} else if (response.code == 301) {
															BaseActivity.toast("储值卡余额不足");
														} else if (response.code == 503) {
															BaseActivity.toast("密码错误");
														} else {
															BaseActivity.toast("操作失败");
														}
													}
												});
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
								} else {
									// Without a password, the decision passes to alertIsCmpDialog.
									// It re-reads complex_flag from jo rather than from the
									// main-order response.
									StaffCardStatDetailBak.alertIsCmpDialog(context, jo, shop_id, order_id,
											main_order_id, callback);
								}
							}
						} else {
							// Same info_type rule as the standalone case: 0 opens the single-cost
							// edit page, any other value the first-cost one.
							int info_type = JSONUtil.getInt(jo, "info_type");
							if (info_type == 0) {
								StaffSingleCostProductWaitEdit.startActivity(context, order_id, shop_id);
							} else {
								StaffFirstCostProductWaitEdit.startActivity(context, order_id, shop_id);
							}
						}
					}
				}
			});
		}
	}

}
