package cn.oblevio.shop.activity.others;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.Md5Util;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyAlertDialog;
import cn.oblevio.shop.view.dialog.PayPassInputDialog;
import cn.oblevio.shop.view.dialog.PayWaitCmpDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffCardStatDetail extends BaseActivity {
	private static List<Integer> card_list = new ArrayList<Integer>();
	private static List<Integer> massage_list = new ArrayList<Integer>();
	private boolean back_reflesh_enable;

	public interface PayCallGBack {
		void callback();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// reload once when coming back, if a refresh was requested
		if (back_reflesh_enable) {
			refleshAndBindView();
			back_reflesh_enable = false;
		}
	}

	public static void startActivity(Context context, int orderId) {
		Intent intent = new Intent(context, StaffCardStatDetail.class);
		intent.putExtra("ORDER_ID", orderId);

		if (context instanceof Application) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	public static void startActivity(Context context, int orderId,
			int order_shop_id, boolean fromcustom) {
		Intent intent = new Intent(context, StaffCardStatDetail.class);
		intent.putExtra("ORDER_ID", orderId);
		intent.putExtra("fromcustom", fromcustom);
		intent.putExtra("order_shop_id", order_shop_id);
		context.startActivity(intent);
	}
	public static void startActivity(Context context, int orderId, int type) {
		Intent intent = new Intent(context, StaffCardStatDetail.class);
		intent.putExtra("ORDER_ID", orderId);
		intent.putExtra("FROM_TYPE", type);
		if (context instanceof Application) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	public static void startActivity(Context context, int orderId, int type,
			int card_sms_fee_flag,float card_sms_fee) {
		Intent intent = new Intent(context, StaffCardStatDetail.class);
		intent.putExtra("ORDER_ID", orderId);
		intent.putExtra("FROM_TYPE", type);
		intent.putExtra("card_sms_fee_flag", card_sms_fee_flag);
		intent.putExtra("card_sms_fee", card_sms_fee);

		if (context instanceof Application) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	public static void startActivity(int isSmsFlag, Context context,
			int orderId, int type,int item_flag) {
		Intent intent = new Intent(context, StaffCardStatDetail.class);
		intent.putExtra("ORDER_ID", orderId);
		intent.putExtra("FROM_TYPE", type);
		intent.putExtra("item_flag", item_flag);
		intent.putExtra("isSmsFlag", isSmsFlag);
		if (context instanceof Application) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	public static void startActivity(int flag ,int isSmsFlag, Context context,
			int orderId, int type) {
		Intent intent = new Intent(context, StaffCardStatDetail.class);
		intent.putExtra("ORDER_ID", orderId);
		intent.putExtra("FROM_TYPE", type);
		intent.putExtra("flag", flag);
		intent.putExtra("isSmsFlag", isSmsFlag);
		if (context instanceof Application) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	public static void startActivity(int flag ,int isSmsFlag, Context context,
			int orderId, int type,boolean isDirect,int custom_id,boolean isExistCardPay) {
		Intent intent = new Intent(context, StaffCardStatDetail.class);
		intent.putExtra("ORDER_ID", orderId);
		intent.putExtra("FROM_TYPE", type);
		intent.putExtra("flag", flag);
		intent.putExtra("isSmsFlag", isSmsFlag);
		intent.putExtra("isDirect", isDirect);
		intent.putExtra("custom_id", custom_id);
		intent.putExtra("isExistCardPay", isExistCardPay);
		if (context instanceof Application) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}


	public static void dealBtnLogic(final Context context, final JSONObject jo,
			final int orderId, final int shop_id) {

		dealBtnLogic(context, jo, orderId, shop_id, null, card_list,
				massage_list, null);
	}
	public static void dealBtnLogic(final Context context, final JSONObject jo,
			final int orderId, final int shop_id,final PayCallGBack callback) {

		dealBtnLogic(context, jo, orderId, shop_id, null, card_list,
				massage_list, callback);
	}

	public static void dealBtnLogic(final Context context, final JSONObject jo,
			final int orderId, final int shop_id, final String main_order_id,
			final List<Integer> card_list, final List<Integer> massage_list,
			final PayCallGBack callback) {
		int order_way = JSONUtil.getInt(jo, "order_way");
		int order_pay_status = JSONUtil.getInt(jo, "pay_status");
		int order_status = JSONUtil.getInt(jo, "order_status");
		int send_flag = JSONUtil.getInt(jo, "pay_status");
		int order_from_flag = JSONUtil.getInt(jo, "order_from_flag");
		int is_commented = JSONUtil.getInt(jo, "is_commented");
		int item_flag = JSONUtil.getInt(jo, "flag");

		if (main_order_id != null && orderId == 0) {
			// 总单-》点击详情查询数据
			Map<String, Object> par = UserDataUtils.getPar();
			par.put("main_order_id", main_order_id);
			par.put("shop_id", UserDataUtils.getInstance()
					.getShop_id());
			DhNet dhNet = BaseActivity.getDhNet(context,
					ConstUrl.get("/main/order/info", 6), par);
			dhNet.doPostInDialog(new NetCallBack(context) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if (response.isSuccess()) {
						List<PayWaitCmpDialog.JadgItemTypeBean> jadgItemTypeBeanList = new ArrayList<PayWaitCmpDialog.JadgItemTypeBean>();
						JSONObject jotmp = response.jSONObj();
						boolean isSendPasswdFlag = false;
						int pwd_flag = JSONUtil.getInt(jotmp, "pwd_flag");
						if (pwd_flag == 1) {
							isSendPasswdFlag = true;
						}
						String arraystr = JSONUtil.getString(jotmp,
								"order_list");
						JSONArray array = null;
						int leng = 0;
						try {
							array = new JSONArray(arraystr);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						leng = array.length();

						boolean is_Nomal = false;
						for (int i = 0; i < leng; i++) {
							JSONObject jobj = JSONUtil.getJSONObjectAt(array, i);
							PayWaitCmpDialog.JadgItemTypeBean jadgItemTypeBean = PayWaitCmpDialog
									.parseJsonToJITypeBean(jobj);
							jadgItemTypeBeanList.add(jadgItemTypeBean);
							int pay_flag = JSONUtil.getInt(jobj, "pay_flag");
							if (pay_flag == 1 || pay_flag == 2) {
							} else {
								is_Nomal = true;
							}
							JSONUtil.getInt(jobj, "card_id");
						}

						List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeanList = PayWaitCmpDialog
								.jadgITypeBeans2RVSMSBeans(context,
										jadgItemTypeBeanList);

						if (is_Nomal) {
							Intent intent = new Intent(context,
									CompoundOrderPayWait.class);
							intent.putExtra("ORDER_ID",
									main_order_id);
							context.startActivity(intent);
						} else {
							if (isSendPasswdFlag) {
								final PayPassInputDialog dialog = new PayPassInputDialog(
										context);
								dialog.setJadgItemTypeBeans(jadgItemTypeBeanList);
								dialog.setReturnVisitSMSBeanLists(returnVisitSMSBeanList);
								dialog.setCard_list(card_list);
								dialog.setMassage_list(massage_list);

								dialog.setPositiveListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										String passwdstr = dialog
												.getPasswdStr();
										boolean isSendMassageSms = dialog
												.isMassageMsgCheck();
										boolean isSendSms = dialog
												.getIsSendSms();
										if (passwdstr.trim()
												.length() != 6) {
											toast("请输入6位支付密码");
										} else {
											toFinishMian(context, isSendSms,
													isSendMassageSms,
													passwdstr, main_order_id,
													-1,JSONUtil.getFloat(jotmp, "money_cost"));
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
							} else {
								final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(
										context);
								dialogcmp.setTitle("完成本次消费?");

								dialogcmp.setCard_list(card_list);
								dialogcmp.setMassage_list(massage_list);
								dialogcmp
										.setJadgItemTypeBeans(jadgItemTypeBeanList);
								dialogcmp
										.setReturnVisitSMSBeanLists(returnVisitSMSBeanList);
								dialogcmp
										.setPositiveListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												boolean isSendSms = dialogcmp.isSmsCheck();
												boolean isSendMassageSms = dialogcmp
														.isMassageMsgCheck();
												toFinishMian(context, isSendSms,
														isSendMassageSms, null,
														main_order_id, -1,JSONUtil.getFloat(jotmp, "money_cost"));
											}
										});
								dialogcmp
										.setNegativeListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialogcmp.dismiss();
											}
										});
								dialogcmp.show();
							}
						}
					}
				}
			});
		} else if ((order_way == 5 || order_way == 6) && order_pay_status == -1) {
			int info_type = JSONUtil.getInt(jo, "info_type");

			if (info_type == 0) {
				StaffSingleOrderPayWait.startActivity(context, orderId,
						shop_id);
			} else if (info_type == 1) {
				StaffSingleOrderPayWait.startActivity(context, orderId,
						shop_id);
			}
		} else if (order_way == -1 && order_status == 2 && item_flag == 1) {
			// 预约刷卡
			alertIsCmpDialog(context, jo, shop_id, orderId, main_order_id,
					card_list, massage_list, callback);
		} else if ((order_way != 5 && order_way != 6) && order_status == 4
				&& item_flag == 0 && main_order_id == null) {
			// 立即消费
			new MyAlertDialog(context)
					.builder()
					.setTitle("温馨提示")
					.setMsg("是否开始服务？")
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Map<String, Object> par = UserDataUtils
									.getPar();
							par.put("shop_id", shop_id);
							par.put("order_id", orderId);
							par.put("order_accesstoken",
									JSONUtil.getString(jo,
											"order_accesstoken"));
							DhNet dhNet = BaseActivity.getDhNet(context,
									ConstUrl.get("/custom/order/start", 6),
									par);

							dhNet.doPostInDialog(new NetCallBack(context) {

								@Override
								public void doInUI(
										Response response, Integer transfer) {
									super.doInUI(response, transfer);
									if (response.isSuccess()) {
										if(callback!=null){
											callback.callback();
										}
										Utils.dealStaffMainDataSetChangedEven("/custom/order/start");
									} else {
										toast("立即消费失败");
									}
								}

							});
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		} else if ((order_way == 5 || order_way == 6) && order_status == 4
				&& item_flag == 0) {
			// 立即消费
			alert9Password2Begin(context, jo, shop_id, orderId,callback);
		} else if ((order_way == 5 || order_way == 6) && order_status == 2
				&& order_pay_status == 1 && item_flag == 1) {
			// 已付款不需要消费确认
			alert9Password2Cmp(context, jo, shop_id, orderId, main_order_id,callback);

		} else if ((order_way == 5 || order_way == 6) && order_status == 2
				&& order_pay_status == 1
				&& (item_flag == 2 || item_flag == 3)) {

			// 充值卡未预约
			alert9Password2Cmp(context, jo, shop_id, orderId,
					main_order_id, callback);
		} else if ((order_way != 5 && order_way != 6) && order_status == 2
				&& item_flag == 2) {
			// 未付款 /次卡未消费
			alert6Password2Cmp(context, jo, shop_id, orderId,
					main_order_id, callback);

		} else if ((order_way == 5 || order_way == 6) && order_status == 0
				&& order_pay_status == 1) {
			// 钱已经付 消费中
			alertIsCmpDialog(context, jo, shop_id, orderId, main_order_id,
					card_list, massage_list, callback);
		} else if ((order_way != 5 && order_way != 6) && order_status == 0
				|| (order_status == 4 || order_status == 9)
				&& main_order_id != null
				|| (order_way == -1 && order_status == 9)) {
			// 非储值卡消费中显示未消费 或者总单开始消费或者直接现金结账
			if (order_way == -1) {
				int is_complex = JSONUtil.getInt(jo, "complex_flag");
				if (is_complex == 1) {
					// 判断为总单 不需要审核
					new MyAlertDialog(context)
							.builder()
							.setTitle("温馨提示")
							.setMsg("是否完成本次消费？")
							.setPositiveButton("确认",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Map<String, Object> par = UserDataUtils
													.getPar();

											par.put("shop_id", shop_id);
											par.put("order_id", orderId);
											par.put("flag", JSONUtil.getInt(jo,
													"flag"));
											par.put("order_way", JSONUtil
													.getInt(jo, "order_way"));
											par.put(
													"order_accesstoken",
													JSONUtil.getString(jo,
															"order_accesstoken"));
											String url;
											url = "/main/order/one/off";
											par.put("main_order_id",
													main_order_id);
											par.put("staff_id", UserDataUtils
													.getInstance().getstaff_id());
											DhNet dhNet = BaseActivity
													.getDhNet(
															context,
															ConstUrl.get(url,
																	6), par);

											dhNet.doPostInDialog(new NetCallBack(
													context) {

												@Override
												public void doInUI(
														Response response,
														Integer transfer) {
													super.doInUI(response,
															transfer);
													if (response.isSuccess()) {
														if(callback!=null){
															callback.callback();
														}
														toJumCmpMainOne((BaseActivity) context,
																response.jSONObj(),
																shop_id,
																orderId,
																main_order_id);
													} else {
														toast("立即消费失败");
													}
												}
											});
										}
									})
							.setNegativeButton("取消",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}).show();
				} else {
					int pwd_flag = JSONUtil.getInt(jo, "pwd_flag");
					if (pwd_flag == 1) {
						PayWaitCmpDialog.ReturnVisitSMSBean returnVisitSMSBean = PayWaitCmpDialog
								.parseJson2ReturnVisitSMSBean(jo);
						List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeans = new ArrayList<PayWaitCmpDialog.ReturnVisitSMSBean>();
						if (returnVisitSMSBean != null) {
							returnVisitSMSBeans.add(returnVisitSMSBean);
						}
						final PayPassInputDialog dialog = new PayPassInputDialog(
								context);
						dialog.setCard_list(card_list);
						dialog.setMassage_list(massage_list);
						dialog.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
						dialog.setPositiveListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								String passwdstr = dialog.getPasswdStr();
								boolean isSendMassageSms = dialog
										.isMassageMsgCheck();
								boolean isSendSms = dialog.getIsSendSms();
								if (passwdstr.equals("")) {
									toast("请输入6位支付密码");
								} else {
									dialog.dismiss();
									int type = JSONUtil.getInt(jo, "card_type");
									passwdstr = Md5Util.getMd5(passwdstr);
									Map<String, Object> par = UserDataUtils
											.getPar();
									par.put("shop_id", shop_id);
									par.put("order_way",
											JSONUtil.getInt(jo, "order_way"));
									par.put(
											"order_accesstoken",
											JSONUtil.getString(jo,
													"order_accesstoken"));
									par.put("order_id", orderId);
									int order_flag = JSONUtil.getInt(jo, "flag");
									if (order_flag == 6) {
										order_flag = 0;
									}
									par.put("flag", order_flag);
									par.put("send_flag", isSendSms ? 1 : 0);
									par.put("send_alert_flag",
											isSendMassageSms ? 1 : 0);
									par.put("card_pwd", passwdstr);
									int complex_flagtmp = JSONUtil.getInt(jo,
											"complex_flag");

									String url = "/custom/order/off";

									if (complex_flagtmp == 1) {
										url = "/main/order/one/off";
										par.put("main_order_id", main_order_id);
										par.put("staff_id", UserDataUtils
												.getInstance().getstaff_id());
									}

									DhNet dhNet = BaseActivity.getDhNet(
											context, ConstUrl.get(url, 6), par);

									dhNet.doPostInDialog(new NetCallBack(
											context) {

										@Override
										public void doInUI(Response response,
												Integer transfer) {
											super.doInUI(response, transfer);
											if (response.isSuccess()) {
												if(callback!=null){
													callback.callback();
												}
												toJumCmp((BaseActivity) context,
														response.jSONObj(),
														shop_id, orderId);
												Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
											} else if (response.code == 300) {
												toast("次卡次数不足");
											} else if (response.code == 301) {
												toast("储值卡余额不足");
											}else if (response.code == 503) {
												toast("密码错误");
											}  else {
												toast("操作失败");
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
						alertIsCmpDialog(context, jo, shop_id, orderId,
								main_order_id, card_list, massage_list, callback);
					}
				}
			} else {
				payWaySel(context, jo, shop_id, orderId, main_order_id, callback);
			}
		} else if ((order_way == 5 || order_way == 6) && order_status == 0
				&& order_pay_status == 1) {
			new MyAlertDialog(context).builder().setTitle("温馨提示")
					.setMsg("是否完成本次消费？").setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Map<String, Object> par = UserDataUtils.getPar();

							par.put("shop_id", shop_id);
							par.put("order_id", orderId);
							par.put("flag", JSONUtil.getInt(jo, "flag"));
							par.put("order_way",JSONUtil.getInt(jo, "order_way"));
							par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));

							String url;
							int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
							url = "/custom/order/off";

							if (complex_flagtmp == 1) {
								url = "/main/order/one/off";
								par.put("main_order_id", main_order_id);
								par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
							}

							DhNet dhNet = BaseActivity.getDhNet(context,ConstUrl.get(url, 6), par);

							dhNet.doPostInDialog(new NetCallBack(context) {

								@Override
								public void doInUI(Response response, Integer transfer) {
									super.doInUI(response, transfer);
									if (response.isSuccess()) {
										if(callback!=null){
											callback.callback();
										}
										toJumCmp((BaseActivity) context, response.jSONObj(), shop_id, orderId);
									} else {
										toast("立即消费失败");
									}
								}

							});
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		} else if ((order_way != 5 && order_way != 6) && order_way != -1
				&& order_status == 2 && item_flag == 1) {
			payWaySel(context, jo, shop_id, orderId, main_order_id, callback);
		}
	}

}
