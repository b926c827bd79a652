package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.MassageNode;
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

public class StaffCardStatDetailBak extends BaseActivity {

	private int order_id;
	private int shop_id;
	private JSONObject jo;
	private MassageNode treeRootNode;
	private TextView tv_dk;
	


	//赠送项目逻辑处理
	private void dealGetGiveItemRootLogic(final JSONObject jo){
		// The tree is fetched once and kept in treeRootNode. Later calls reuse it and ignore
		// card_preferential_ex in the jo they receive.
		if(treeRootNode == null){
			Utils.getTreeForCallBack(getBaseActivity(), new Utils.TreeDataCallBack() {

				@Override
				public void onResult(String treeStr) {
					// Runs when the asynchronous tree fetch returns, so the view is bound after
					// the outer method has already returned.
					treeRootNode = Utils.getGiveItemRoot(JSONUtil.getString(jo, "card_preferential_ex"), treeStr);
					bindZSItemView(treeRootNode);
				}
			});
			
			
		}else{
			bindZSItemView(treeRootNode);
		}
	}
	
	private void bindZSItemView(final MassageNode treeRootNode){
		// The usable total is shown only when it is positive. With 3 items and 10 uses the text
		// reads 已赠送3个项目,共可用10次; with 0 uses it reads only 已赠送3个项目.
		int totalCount = Utils.getAvailableNumrootNode(treeRootNode);
		int give_count = Utils.getRootNodeCount(treeRootNode);
		if (totalCount > 0) {
			bv(findViewById(R.id.tv_givemoneyNum),
					"已赠送" + give_count + "个项目,共可用" + totalCount + "次");
		} else {
			bv(findViewById(R.id.tv_givemoneyNum),
					"已赠送" + give_count + "个项目");
		}
		
		findViewById(R.id.ly_giveItem).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StaffDonateShowItem.startActivity(getBaseActivity(), treeRootNode);
			}
		});
	}
	
	
	private void alertIsCmpDialog2(){
		new AlertDialog(getBaseActivity()).builder().setTitle("温馨提示")
		.setMsg("是否立即开始？").setPositiveButton("确认", new OnClickListener() {

			@Override
			public void onClick(View v) {

				Map<String, Object> par = UserDataUtils.getPar();
				par.put("shop_id", shop_id);
				par.put("order_id", order_id);
				par.put("order_accesstoken",
						JSONUtil.getString(jo, "order_accesstoken"));
				par.put("order_sms", JSONUtil.getString(jo, "order_sms"));
				DhNet dhNet = getDhNet(
						ConstUrl.get("/custom/order/start",
								ConstUrl.TYPE.SHOP_CLIENT), par);
				dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

					@Override
					public void doInUI(final Response response,
							final Integer transfer) {
						super.doInUI(response, transfer);
						if (response.isSuccess()) {
							reflesh();
							Utils.dealStaffMainDataSetChangedEven("/custom/order/start");
						} else {
							// 401, 403 and 405 are check-code, order-status and payment-check-code
							// failures. Other codes get a generic message.
							if (response.code == 401) {
								toast("订单校验码校验失败");
							} else if (response.code == 403) {
								toast("订单状态不正确");
							} else if (response.code == 405) {
								toast("订单支付校验码错");
							} else {
								toast("立即开始失败");
							}
						}
					}
				});
			}
		}).setNegativeButton("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		}).show();
	}

	private void editOrder(final JSONObject jo) {
		int info_type = JSONUtil.getInt(jo, "info_type");
		// info_type 1 opens the first-cost editor and info_type 0 the single-cost editor. Any
		// other value falls back to card_type, and card_type values other than 0 and 1 open
		// nothing.
		if(info_type == 1){
			StaffFirstCostEdit.startActivity(getBaseActivity(), order_id, shop_id);
		}else if (info_type == 0) {
			StaffSingleCostEdit.startActivity(getBaseActivity(), order_id, shop_id);
		}else{
			int card_type = JSONUtil.getInt(jo, "card_type");
			if (card_type == 0) {
				StaffCountCardEdit.startActivity(getBaseActivity(), order_id, shop_id);
			} else if (card_type == 1) {
				StaffSaveCardCustomAddEdit.startActivity(getBaseActivity(), order_id, shop_id);
			}
		}
	}

	public static void startActivity(BaseActivity baseActivity, int order_id) {
		Intent intent = new Intent(baseActivity, StaffCardStatDetailBak.class);
		// Only the order id is passed, as the ORDER_ID extra.
		intent.putExtra("ORDER_ID", order_id);
		baseActivity.startActivity(intent);
	}
	
	
	private void rebackRecord(final JSONObject jo) {
		tv_dk.setVisibility(View.VISIBLE);
		tv_dk.setBackgroundResource(R.drawable.record_reback);
		tv_dk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The parameters are captured when tv_dk is tapped, before the confirmation
				// dialog. On success, the "/custom/order/off" event is signalled even though the
				// request goes to /custom/order/close.
				Map<String, Object> par = UserDataUtils.getPar();
				par.put("order_id", order_id);
				par.put("shop_id", shop_id);
				par.put("order_accesstoken",
						JSONUtil.getString(jo, "order_accesstoken"));
				new AlertDialog(getBaseActivity()).builder().setTitle("提示")
						.setMsg("是否撤销订单？")
						.setPositiveButton("确定", new OnClickListener() {

							@Override
							public void onClick(View v) {
								DhNet dhNet = getDhNet(
										ConstUrl.get(
												"/custom/order/close",
												ConstUrl.TYPE.SHOP_CLIENT),
										par);
								dhNet.doPostInDialog(new NetCallBack(
										getBaseActivity()) {

									public void doInUI(
											final Response response,
											final Integer transfer) {
										super.doInUI(response, transfer);
										if (response.isSuccess()) {
											Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
											reflesh();
										}
									}

								});
							}
						}).setNegativeButton("取消", new OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}).show();
			}

		});
	}
	
	
	/**
	 * Invoked after a successful server action so the caller can refresh.
	 */
	public interface PayCallGBack{
		public void callback();
	}
	
	
	public static void dealBtnLogic(final Context context, final JSONObject jo, final int order_id, final int shop_id){
		 // Delegates with no main order id and no callback, so the composite settlement branch
		 // never runs from here.
		 dealBtnLogic(context, jo, order_id, shop_id, null, null);
	}
	
	
	public static void dealBtnLogic(final Context context, final JSONObject jo, final int order_id, final int shop_id, final PayCallGBack callback){
		 dealBtnLogic(context, jo, order_id, shop_id, null, callback);
	}
	
	
	/**
	 * Chooses one action from order_way, order_status, pay_status and flag. Some combinations
	 * match no branch and do nothing.
	 */
	public static void dealBtnLogic(final Context context, final JSONObject jo, final int order_id, final int shop_id, String main_order_id, final PayCallGBack callback){
		int order_way = JSONUtil.getInt(jo, "order_way");
		final int order_pay_status = JSONUtil.getInt(jo, "pay_status");
		int order_status = JSONUtil.getInt(jo, "order_status");
		int pay_type = JSONUtil.getInt(jo, "pay_status");
		int order_from_flag = JSONUtil.getInt(jo, "order_from_flag");
		int is_commented = JSONUtil.getInt(jo, "is_commented");
		final int item_flag = JSONUtil.getInt(jo, "flag");
		
		// Checked before every other branch. A non-null main_order_id with order_id 0 settles the
		// whole composite order, and the flags read above are ignored. The branches below are
		// tried in order, and only the first match runs.
		if(main_order_id != null && order_id == 0){
			//一个复合订单 结算
			final String main_order_tmp = main_order_id;
			Map<String, Object> par = UserDataUtils.getPar();
			// The main order is fetched first because its pwd_flag and money_cost decide which
			// dialog to show and what amount to settle.
			par.put("main_order_id", main_order_id);
			par.put("shop_id", UserDataUtils.getInstance().getShop_id());
			DhNet dhNet = getDhNet(context, ConstUrl.get(
					"/main/order/info", ConstUrl.TYPE.SHOP_CLIENT), par);
			dhNet.doPostInDialog(new NetCallBack(context) {
				
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if(response.isSuccess()){
						final JSONObject jotmp = response.jSONObj();
						boolean isSendPasswdFlag = false;
						int pwd_flag = JSONUtil.getInt(jotmp, "pwd_flag");
						// pwd_flag 1 asks for the payment password. Any other value only asks for
						// confirmation, with an optional SMS.
						if (pwd_flag == 1) {
							isSendPasswdFlag = true;
						} else {
							isSendPasswdFlag = false;
						}
						if (isSendPasswdFlag) {
							final PayPassInputDialog dialog = new PayPassInputDialog(
									context);
							dialog.setPositiveListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									String passwdstr = dialog.getPasswdStr();
									boolean isSendSms = dialog.getIsSendSms();
									// The password must be exactly six characters after trimming.
									// The dialog stays open until it is.
									if (passwdstr.trim().length() != 6) {
										toast("请输入6位支付密码");
									} else {
										// -1 is passed as the order id because the whole composite
										// order is being settled. The amount comes from money_cost
										// in the /main/order/info response, not from jo.
										toFinishMian(context, isSendSms, passwdstr, main_order_tmp, -1,JSONUtil.getFloat(jotmp, "money_cost"));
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
						} else {
							final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(
									context);
							dialogcmp.setTitle("完成本次消费?");
							dialogcmp.setPositiveListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									boolean isSendSms = dialogcmp.isSmsCheck();
									toFinishMian(context, isSendSms, null, main_order_tmp, -1,JSONUtil.getFloat(jotmp, "money_cost"));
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
			});
			
		}else if ((order_way == 5 || order_way == 6) && order_pay_status == -1) {
			int info_type = JSONUtil.getInt(jo, "info_type");
			// For an order_way 5 or 6 order with pay_status -1, only info_type 0 and 1 open an
			// editor. Other values do nothing.
			if (info_type == 0) {
				StaffSingleCostProductWaitEdit.startActivity(context, order_id, shop_id);
			} else if (info_type == 1) {
				StaffFirstCostProductWaitEdit.startActivity(context, order_id, shop_id);
			}
		} else if(order_way == -1  && order_status == 2  && item_flag == 1){
			
			alertIsCmpDialog(context, jo, shop_id, order_id, main_order_id, callback);
			
		} else if ((order_way != 5 && order_way != 6) && order_status == 4
				&& item_flag == 0) {
			new AlertDialog(context).builder()
					.setTitle("温馨提示").setMsg("是否开始服务？")
					.setPositiveButton("确认", new OnClickListener() {

						@Override
						public void onClick(View v) {
							Map<String, Object> par = UserDataUtils.getPar();
							par.put("shop_id", shop_id);
							par.put("order_id", order_id);
							par.put("order_accesstoken",
									JSONUtil.getString(jo, "order_accesstoken"));
							DhNet dhNet = getDhNet(context,
									ConstUrl.get("/custom/order/start",
											ConstUrl.TYPE.SHOP_CLIENT), par);
							dhNet.doPostInDialog(new NetCallBack(context) {

								@Override
								public void doInUI(Response response,
										Integer transfer) {
									super.doInUI(response, transfer);
									if (response.isSuccess()) {
										// callback is optional and runs only after a successful
										// response, before the data-changed event is sent.
										if(callback != null){
											callback.callback();
										}
										Utils.dealStaffMainDataSetChangedEven("/custom/order/start");
									} else {
										toast("立即消费失败");
									}
								}
							});
						}
					}).setNegativeButton("取消", new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();
		}else if((order_way == 5 || order_way == 6) && order_status == 4
				&& item_flag == 0){
			alert9Password2Begin(context, jo, shop_id, order_id, callback);
		} else if ((order_way != 5 && order_way != 6) && order_way != -1 && order_status == 2
				&& item_flag == 1) {
			// order_way -1 with order_status 2 and flag 1 is already handled by the earlier
			// alertIsCmpDialog branch, so it is excluded here.
			payWaySel(context, jo, shop_id, order_id, main_order_id, callback);
		} else if ((order_way == 5 || order_way == 6) && order_status == 2
				&& order_pay_status == 1 && item_flag == 1) {
			alert9Password2Cmp(context, jo, shop_id, order_id, main_order_id, callback);
		} else if ((order_way != 5 && order_way != 6) && order_status == 2
				&& item_flag == 2) {
			alert6Password2Cmp(context, jo, shop_id, order_id, main_order_id, callback);
		} else if ((order_way == 5 || order_way == 6) && order_status == 2
				&& order_pay_status == 1
				&& (item_flag == 2 || item_flag == 3)) {
			alert9Password2Cmp(context, jo, shop_id, order_id, main_order_id, callback);
			
		} else if ((order_way != 5 && order_way != 6) || order_status != 0
				|| order_pay_status != 1) {
			// Inside this branch, nothing below matches an order whose order_way is 5 or 6 or
			// whose order_status is not 0, so the tap does nothing for those orders.
			if ((order_way != 5 && order_way != 6) && order_status == 0) {
				if (order_way == -1) {
					if (JSONUtil.getInt(jo, "complex_flag") == 1) {
						new AlertDialog(context).builder()
								.setTitle("温馨提示").setMsg("是否完成本次消费？")
								.setPositiveButton("确认", new OnClickListener() {

									@Override
									public void onClick(View v) {
										Map<String, Object> par = UserDataUtils
												.getPar();
										par.put("shop_id", shop_id);
										par.put("order_id", order_id);
										par.put("flag",
												JSONUtil.getInt(jo, "flag"));
										par.put("order_way",
												JSONUtil.getInt(jo, "order_way"));
										par.put("order_accesstoken",
												JSONUtil.getString(jo,
														"order_accesstoken"));
										String url = "/main/order/one/off";
										par.put("main_order_id", main_order_id);
										par.put("staff_id", UserDataUtils
												.getInstance().getstaff_id());
										DhNet dhNet = getDhNet(context, ConstUrl.get(url, ConstUrl.TYPE.SHOP_CLIENT), par);
										dhNet.doPostInDialog(new NetCallBack(context) {

											@Override
											public void doInUI(Response response,
													Integer transfer) {
												super.doInUI(response, transfer);
												if (response.isSuccess()) {
													if(callback != null){
														callback.callback();
													}
													// context is cast to BaseActivity, so the finishing
													// paths require the caller to pass a BaseActivity.
													toJumCmpMainOne(
															(BaseActivity) context,
															response.jSONObj(), shop_id, order_id);
												} else {
													toast("立即消费失败");
												}
											}
										});
									}
								}).setNegativeButton("取消", new OnClickListener() {

									@Override
									public void onClick(View v) {
									}
								}).show();

					} else {
						// 支付密码是否需要支付密码
						int pwd_flag = JSONUtil.getInt(jo, "pwd_flag");
						if (pwd_flag == 1) {// 支付密码提示
							final PayPassInputDialog dialog = new PayPassInputDialog(
									context);
							dialog.setPositiveListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									String passwdstr = dialog.getPasswdStr();
									final boolean isSendSms = dialog
											.getIsSendSms();
									if (passwdstr.equals("")) {
										toast("请输入6位支付密码");
									} else {
										dialog.dismiss();
										int cardType = JSONUtil.getInt(jo,
												"card_type");
										// Only the MD5 hash is sent as card_pwd, never the typed
										// characters.
										passwdstr = Md5Util
												.getMd5(passwdstr);
										// 是否发送短信
										Map<String, Object> par = UserDataUtils
												.getPar();
										par.put("shop_id", shop_id);
										par.put("order_way",
												JSONUtil.getInt(jo, "order_way"));
										par.put("order_accesstoken",
												JSONUtil
														.getString(jo,
																"order_accesstoken"));
										par.put("order_id", order_id);
										par.put("flag",
												JSONUtil.getInt(jo, "flag"));
										// send_flag is 1 when the SMS option is checked and 0
										// otherwise.
										par.put("send_flag", isSendSms ? 1 : 0);
										par.put("card_pwd", passwdstr);
										int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
										String url = "/custom/order/off";
										// Orders with complex_flag 1 belong to a composite order
										// and close through the composite endpoint, which also
										// takes main_order_id and staff_id. main_order_id is null
										// when the caller used an overload without it.
										if(complex_flagtmp == 1){
											url = "/main/order/one/off";
											par.put("main_order_id", main_order_id);
											par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
										}
										DhNet dhNet = getDhNet(
												context,
												ConstUrl.get(
														url,
														ConstUrl.TYPE.SHOP_CLIENT),
												par);
										dhNet.doPostInDialog(new NetCallBack(
												context) {

											@Override
											public void doInUI(
													Response response,
													Integer transfer) {
												super.doInUI(response,
														transfer);
												if (response.isSuccess()) {
													if(callback != null){
														callback.callback();
													}
													toJumCmp(
															(BaseActivity) context,
															response.jSONObj(),
															shop_id, order_id);
													Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
												} else if (response.code == 300) {
													toast("次卡次数不足");
												} else if (response.code == 301) {
													toast("储值卡余额不足");
												} else if (response.code == 503) {
													toast("密码错误");
												} else {
													toast("操作失败");
												}
											}
										});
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
						} else {
							alertIsCmpDialog(context, jo, shop_id, order_id, main_order_id, callback);
						}
					}
				} else {
					payWaySel(context, jo, shop_id, order_id, main_order_id, callback);
				}

			} else if ((order_way == 5 || order_way == 6) && order_status == 0
					&& order_pay_status == 1) {
				new AlertDialog(context).builder()
						.setTitle("温馨提示").setMsg("是否完成本次消费？")
						.setPositiveButton("确认", new OnClickListener() {

							@Override
							public void onClick(View v) {
								Map<String, Object> par = UserDataUtils.getPar();
								par.put("shop_id", shop_id);
								par.put("order_id", order_id);
								par.put("flag", JSONUtil.getInt(jo, "flag"));
								par.put("order_way",
										JSONUtil.getInt(jo, "order_way"));
								par.put("order_accesstoken",
										JSONUtil.getString(jo, "order_accesstoken"));
								int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
								String url = "/custom/order/off";
								if(complex_flagtmp == 1){
									url = "/main/order/one/off";
									par.put("main_order_id", main_order_id);
									par.put("staff_id", UserDataUtils.getInstance()
											.getstaff_id());
								}
								DhNet dhNet = getDhNet(
										context,
										ConstUrl.get(
												url,
												ConstUrl.TYPE.SHOP_CLIENT),
										par);
								dhNet.doPostInDialog(new NetCallBack(
										context) {

									@Override
									public void doInUI(Response response,
											Integer transfer) {
										super.doInUI(response, transfer);
										if (response.isSuccess()) {
											if(callback != null){
												callback.callback();
											}
											toJumCmp(
													(BaseActivity) context,
													response.jSONObj(),
													shop_id, order_id);
										} else {
											toast("立即消费失败");
										}
									}
								});
							}
						}).setNegativeButton("取消", new OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}).show();
			}
		} else {
			// Reached only when order_way is 5 or 6, order_status is 0 and pay_status is 1,
			// because the condition above covers every other combination.
			alertIsCmpDialog(context, jo, shop_id, order_id, main_order_id, callback);
		}
	}

}
