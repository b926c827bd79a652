package cn.oblevio.shop.activity.others;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.entity.OrderDetailEntity;
import cn.oblevio.shop.utils.RightCenterToast;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.orderUtils.webservice.callback.OrderDetailUICallBack;
import cn.oblevio.shop.utils.orderUtils.webservice.impl.OrderDetailServiceInterface;
import net.duohuo.dhroid.util.ViewUtil;

/**
 * Order detail screen: each bindView method fills the same shared views for one order state, so
 * every method must set visibility and listeners for the views it uses, or values from a previous
 * state stay on screen.
 */
public class StaffCardStatDetail extends BaseActivity {

	/**
	 * 2 or 3 hides the 修改订单 button in every state that offers it.
	 */
	private int flag_stat = 0;
	/**
	 * 1 stops the 待支付 state from making the 去支付 button visible.
	 */
	private int from_type = 0;

	private TextView tv_topdesc;
	private TextView tv_createdate;

	private TextView tv_toptextright, tv_cardName;
	private View stream_cost_num;
	private View btn_topright;
	private TextView tv_dk;
	private TextView btn_topleft;

	private View ly_moneyttag;
	private TextView tv_count;
	private View tv_paymoney;
	private TextView tv_paystat;
	private TextView tv_paystat2;
	private TextView tv_paymoneytotal;
	private TextView tv_fromstaff;
	private View ly_fromstaffin2;
	private View ly_bottom;
	private View btn_left;
	private View ly_moneytotal;
	private View tv_toptext4;
	private View btn_right;
	private View ly_opencard;
	private TextView tv_cardOldPrice;
	private TextView tv_givemoney;
	private View ly_giveItem;
	private View ly_giveMoney;

	private OrderDetailServiceInterface orderDetailService;
	/**
	 * Passed to every order service call from this screen.
	 */
	private int orderId;

	/**
	 * Label shared by the top-right text and the bottom-right button in the in-progress state.
	 */
	private String toCmpStrText =  "立即完成";

	/**
	 * 线上项目进行中，等待完成
	 * 
	 * @param contentView
	 * @param orderDetailEntity
	 */
	private void bindViewOrderMessageGoingWaitCompleteOnLine(final View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线上项目进行中，等待完成");
		ViewUtil.bindView(tv_topdesc, "项目进行中，等待完成");
		ViewUtil.bindView(tv_paystat2, "(待支付)");

		ViewUtil.bindView(tv_paystat, "待支付");

		ly_fromstaffin2.setVisibility(View.VISIBLE);
		ViewUtil.bindView(tv_paymoney, orderDetailEntity.getNeed_money() + "元");

		ViewUtil.bindView(tv_fromstaff,
				"订单编号：" + orderDetailEntity.getSub_order_code() +  "\r\n生成时间："+orderDetailEntity.getOrder_time() + "\r\n开始时间：" + orderDetailEntity.getStart_time());

		ly_bottom.setVisibility(View.VISIBLE);

		btn_left.setVisibility(View.VISIBLE);
		btn_topleft.setVisibility(View.GONE);
		btn_topright.setVisibility(View.GONE);
		ly_moneytotal.setVisibility(View.VISIBLE);
		
		ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");

		ViewUtil.bindView(tv_paymoneytotal,
				"总价：" + orderDetailEntity.getPre_money() + "元");

		dealTmShow(orderDetailEntity);

		// The top buttons are hidden in this state and their text is cleared so nothing from a
		// previous state remains.
		ViewUtil.bindView(btn_topleft, "");
		ViewUtil.bindView(btn_topright, "");

		// flag_stat 2 or 3 hides 修改订单; this comes after btn_left was made visible above, so it
		// decides the final state.
		if (flag_stat == 2 || flag_stat == 3) {
			btn_left.setVisibility(View.GONE);
		} else {
			btn_left.setVisibility(View.VISIBLE);
		}
		// 修改订单
		ViewUtil.bindView(btn_left, "修改订单");

		ViewUtil.bindView(btn_right,toCmpStrText);
		btn_right.setVisibility(View.VISIBLE);

		ViewUtil.bindView(tv_toptextright,toCmpStrText);
		tv_toptextright.setVisibility(View.VISIBLE);

		// The top-right text and the bottom-right button start the same action; each bind replaces
		// the earlier listener, so only the current state's handler stays attached.
		tv_toptextright.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderImmediateConsumptionClick(orderDetailEntity, v);
			}
		});

		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderImmediateConsumptionClick(orderDetailEntity, v);
			}
		});

		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editOrderClick(orderDetailEntity);
			}
		});

	}

	/**
	 * 等待顾客消费
	 * 
	 * @param contentView
	 * @param orderDetailEntity
	 */
	private void bindViewOrderWaitConsumptionOnLine(final View contentView,
			final OrderDetailEntity orderDetailEntity) {
		toastDebug("线上 顾客已支付，等待消费");
		ViewUtil.bindView(tv_topdesc, "顾客已支付，等待消费");
		ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");
		ViewUtil.bindView(tv_paymoney, orderDetailEntity.getPre_money() + "元");
		ViewUtil.bindView(tv_paystat2, "(" + getOrder_wayStr(orderDetailEntity.getOrder_way()) + ")");

		String descs = "订单编号：" + orderDetailEntity.getSub_order_code()
				+ "\r\n生成时间：" + orderDetailEntity.getOrder_time()
				+ "\r\n预约时间：" + orderDetailEntity.getOrder_pre_time()
				+ "\r\n预约员工：" + orderDetailEntity.getStaff_name();

		String statStr = "交易成功";

		int order_way = orderDetailEntity.getOrder_way();
		int pay_status = orderDetailEntity.getPay_status();
		int order_status = orderDetailEntity.getOrder_status();
		int order_flag = orderDetailEntity.getOrder_flag();
		int card_type = orderDetailEntity.getCard_type();

		int info_type = orderDetailEntity.getInfo_type();

		// 此种订单不显示预约员工
		if (4 == order_status && 6 == order_way && 1 == pay_status
				&& 0 == order_flag && 0 == card_type && 1 == info_type) {
			// Same text without the 预约员工 line.
			descs = "订单编号：" + orderDetailEntity.getSub_order_code()
					+ "\r\n生成时间：" + orderDetailEntity.getOrder_time()
					+ "\r\n预约时间：" + orderDetailEntity.getOrder_pre_time();
			statStr = "已支付";
		}

		ViewUtil.bindView(tv_fromstaff, descs);
		ViewUtil.bindView(tv_paystat, statStr);
		ly_fromstaffin2.setVisibility(View.VISIBLE);
		tv_toptext4.setVisibility(View.GONE);

		ly_bottom.setVisibility(View.VISIBLE);

		btn_left.setVisibility(View.VISIBLE);

		btn_topleft.setVisibility(View.GONE);
		btn_topright.setVisibility(View.GONE);

		ViewUtil.bindView(btn_topleft, "");
		ViewUtil.bindView(btn_left, "延迟消费");
		ViewUtil.bindView(btn_right, "立即消费");
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderImmediateConsumptionBeginClick(orderDetailEntity, v);
			}
		});

		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				delayConsumptionClick(orderDetailEntity, v);
			}
		});

	}

	/**
	 * 延迟消费
	 * 
	 * @param orderDetailEntity
	 * @param v
	 */
	private void delayConsumptionClick(OrderDetailEntity orderDetailEntity,
			View v) {
		orderDetailService.delayConsumption(getBaseActivity(), orderId,
				orderDetailEntity, v, new OrderDetailUICallBack() {

					@Override
					public void onResult(View v, boolean is_success) {
						// The screen is reloaded whether or not the call succeeded, so the views
						// always reflect the server's state.
						refleshAndBindView();
					}
				});
	}

	/**
	 * 立即完成
	 * 
	 * @param orderDetailEntity
	 * @param v
	 */
	private void OrderImmediateConsumptionClick(
			OrderDetailEntity orderDetailEntity, View v) {
		RightsCentre rightsCentre = RightsCentre.getInstance();
		// Completing needs IsOrderComplete; a null RightsCentre is treated as no right, the toast
		// is shown and nothing is sent.
		if (rightsCentre == null || !rightsCentre.IsOrderComplete()) {
			RightCenterToast.toast(getBaseActivity(), rightsCentre);
			return;
		}
		orderDetailService.OrderImmediateConsumption(getBaseActivity(),
				orderId, orderDetailEntity, v, new OrderDetailUICallBack() {

					@Override
					public void onResult(View v, boolean is_success) {
						refleshAndBindView();
					}
				});
	}

	/**
	 * 立即消费
	 * 
	 * @param orderDetailEntity
	 * @param v
	 */
	private void OrderImmediateConsumptionBeginClick(
			OrderDetailEntity orderDetailEntity, View v) {
		
		RightsCentre rightsCentre = RightsCentre.getInstance();
		if (rightsCentre == null || !rightsCentre.IsOrderComplete()) {
			RightCenterToast.toast(this, rightsCentre);
			return;
		}
		
		orderDetailService.OrderImmediateConsumptionBegin(getBaseActivity(),
				orderId, orderDetailEntity, v, new OrderDetailUICallBack() {

					@Override
					public void onResult(View v, boolean is_success) {
						refleshAndBindView();
					}
				});
	}

	/**
	 * 立即开始
	 * 
	 * @param orderDetailEntity
	 * @param v
	 */
	private void orderImmediateBeginClick(
			OrderDetailEntity orderDetailEntity, View v) {

		// Same permission gate as the other order actions; without it the request is not sent.
		RightsCentre rightsCentre = RightsCentre.getInstance();
		if (rightsCentre == null || !rightsCentre.IsOrderComplete()) {
			RightCenterToast.toast(this, rightsCentre);
			return;
		}


		orderDetailService.orderImmediateBegin(getBaseActivity(), orderId,
				orderDetailEntity, v, new OrderDetailUICallBack() {

					@Override
					public void onResult(View v, boolean is_success) {
						refleshAndBindView();
					}
				});
	}

	/**
	 * 等待顾客支付
	 * 
	 * @param contentView
	 * @param orderDetailEntity
	 */
	private void bindViewOrderWaitPayOnLine(View contentView,
			final OrderDetailEntity orderDetailEntity) {
		toastDebug("线上 等待顾客支付");
		ViewUtil.bindView(tv_topdesc, "等待顾客支付");

		ViewUtil.bindView(tv_paymoney, orderDetailEntity.getNeed_money() + "元");
		ViewUtil.bindView(tv_cardOldPrice, orderDetailEntity.getItem_price() + "元");
		ViewUtil.bindView(tv_paystat2, "(待支付)");

		ViewUtil.bindView(tv_paystat, "待支付");

		ly_opencard.setVisibility(View.VISIBLE);
		
		//隐藏开卡
		if (orderDetailEntity.getFlag() == 5 || orderDetailEntity.getFlag() == 1 || orderDetailEntity.getFlag() == 6) {
			ly_opencard.setVisibility(View.GONE);
		}
		
		// 隐藏累计消费
		if (orderDetailEntity.getCard_type() == 2) {
			ly_moneytotal.setVisibility(View.GONE);
			ly_giveItem.setVisibility(View.GONE);
			ly_giveMoney.setVisibility(View.GONE);
			ViewUtil.bindView(tv_fromstaff,
					"订单编号：" + orderDetailEntity.getSub_order_code()
							+ "\r\n生成时间：" + orderDetailEntity.getOrder_time()
							);
			findViewById(R.id.stream_cost_num).setVisibility(View.GONE);
		} else {

			ly_moneytotal.setVisibility(View.VISIBLE);
			
			ViewUtil.bindView(tv_fromstaff,
			"订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n生成时间："
					+ orderDetailEntity.getOrder_time() + "\r\n消费时间："
					+ orderDetailEntity.getOrder_time());
			
			findViewById(R.id.stream_cost_num).setVisibility(View.VISIBLE);
		}

		dealGetGiveItemRootLogic(orderDetailEntity);
		
		ViewUtil.bindView(tv_givemoney, orderDetailEntity.getGiven_money() + "元");
		
		// 隐藏赠送金额
		if (orderDetailEntity.getIs_personality() == 1 && orderDetailEntity.getCard_type() == 0) {
			ly_giveMoney.setVisibility(View.GONE);
		}

		// Any card_type other than 1 or 2 is labelled 次卡, including unknown values.
		String strCardType = "次卡";
		int card_type = orderDetailEntity.getCard_type();

		if (card_type == 1) {
			strCardType = "储值卡";
		} else if (card_type == 2) {
			strCardType = "身份卡";
		}
		ViewUtil.bindView(tv_cardName, orderDetailEntity.getItem_name() + "(" + strCardType + ")");

		ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");

		ly_bottom.setVisibility(View.VISIBLE);

		if (orderDetailEntity.getOrder_status() == 2) {
			btn_left.setVisibility(View.GONE);
		} else {
			btn_left.setVisibility(View.VISIBLE);
		}
		
		// When from_type is 1, btn_right keeps whatever visibility it already had; it is never
		// forced visible here.
		if(from_type!=1){
		btn_right.setVisibility(View.VISIBLE);
		}

		btn_topright.setVisibility(View.GONE);
		btn_topleft.setVisibility(View.GONE);

		tv_toptextright.setVisibility(View.VISIBLE);

		ViewUtil.bindView(tv_toptextright, "去支付");
		ViewUtil.bindView(btn_right, "去支付");

		// This runs after the order_status check above and always sets btn_left, so flag_stat 2 or
		// 3 decides whether 修改订单 shows.
		if (flag_stat == 2 || flag_stat == 3) {
			btn_left.setVisibility(View.GONE);
		} else {
			btn_left.setVisibility(View.VISIBLE);
		}

		ViewUtil.bindView(btn_left, "修改订单");
		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editOrderClick(orderDetailEntity);
			}
		});

		// dealTmShow only runs for flag 0 in this state, while the going-on-line state always
		// calls it.
		if (orderDetailEntity.getFlag() == 0)
			dealTmShow(orderDetailEntity);

		tv_toptextright.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				orderToPayClick(orderDetailEntity);
			}
		});
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				orderToPayClick(orderDetailEntity);
			}
		});

		rebackRecord(orderDetailEntity);

	}

	/**
	 * 去支付
	 * 
	 * @param orderDetailEntity
	 */
	private void orderToPayClick(final OrderDetailEntity orderDetailEntity) {
		RightsCentre rightsCentre = RightsCentre.getInstance();
		if (rightsCentre == null || !rightsCentre.IsOrderComplete()) {
			RightCenterToast.toast(getBaseActivity(), rightsCentre);
			return;
		}
		// No view is passed here; the callback's view argument is not used by refleshAndBindView.
		orderDetailService.toPayForOrder(getBaseActivity(), orderId,
				orderDetailEntity, null, new OrderDetailUICallBack() {
					@Override
					public void onResult(View v, boolean is_success) {
						refleshAndBindView();
					}
				});
	}

	/**
	 * 退款失败
	 * 
	 * @param contentView
	 * @param orderDetailEntity
	 */
	private void bindViewOrderRefundFailed(View contentView,
			final OrderDetailEntity orderDetailEntity) {
		toastDebug("退款失败");
		ViewUtil.bindView(tv_topdesc, "退款失败");
		ViewUtil.bindView(tv_paymoney, orderDetailEntity.getNeed_money() + "元");
		ViewUtil.bindView(tv_paystat2, "("
				+ getOrder_wayStr(orderDetailEntity.getOrder_way()) + ")");
		ViewUtil.bindView(tv_fromstaff,
				"订单编号："
						+ orderDetailEntity.getSub_order_code()
						+ "\r\n生成时间："
						+ orderDetailEntity.getOrder_time()
						);

		ViewUtil.bindView(tv_paystat, "消费完成");
		ViewUtil.bindView(tv_createdate,"");

		ly_bottom.setVisibility(View.VISIBLE);

		btn_left.setVisibility(View.GONE);
		ly_fromstaffin2.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.GONE);

		ViewUtil.bindView(btn_left, "");
		ViewUtil.bindView(btn_right, "联系顾客");
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callCustomerMobileClick(orderDetailEntity.getCustom_mobile());
			}
		});
	}

	/**
	 * 线下 关闭 撤销
	 * 
	 * @param contentView
	 * @param orderDetailEntity
	 */
	private void bindViewOrderCloseOffLineRevoke(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线下撤销已关闭");
		// A revoked offline order shows no amount, so both the money tag and the amount view are
		// hidden.
		ly_moneyttag.setVisibility(View.GONE);
		ViewUtil.bindView(tv_topdesc, "订单已关闭");
		ViewUtil.bindView(tv_paystat, "已关闭");
		tv_paymoney.setVisibility(View.GONE);
		String order_note = orderDetailEntity.getOrder_note();
		// A null, empty or whitespace-only note falls back to the default reason 商家撤销订单.
		if (order_note != null && !order_note.trim().equals("")) {
			ViewUtil.bindView(tv_fromstaff, "关闭原因：" + order_note + "\r\n订单编号："
					+ orderDetailEntity.getSub_order_code() + "\r\n生成时间："
					+ orderDetailEntity.getOrder_time() + "");
		} else {
			ViewUtil.bindView(tv_fromstaff, "关闭原因：商家撤销订单" + "\r\n订单编号："
					+ orderDetailEntity.getSub_order_code() + "\r\n生成时间："
					+ orderDetailEntity.getOrder_time() + "");
		}

		ly_fromstaffin2.setVisibility(View.VISIBLE);
		tv_dk.setVisibility(View.GONE);
		// The listener is cleared as well as hiding the view, so no handler from an earlier
		// binding stays on tv_dk.
		tv_dk.setOnClickListener(null);
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
		ViewUtil.bindView(btn_right, "联系顾客");
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callCustomerMobileClick(orderDetailEntity.getCustom_mobile());
			}
		});

	}

	/**
	 * 订单已结束 (但未结账)
	 * 
	 * @param contentView
	 * @param orderDetailEntity
	 */
	private void bindViewOrderCloseNoPay(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("订单已结束 (但未结账)");
		ViewUtil.bindView(tv_topdesc, "服务已结束");
		ViewUtil.bindView(tv_paystat, "未支付");
		ViewUtil.bindView(tv_paymoney,
				  orderDetailEntity.getNeed_money() );
		ViewUtil.bindView(tv_fromstaff,
				"订单编号：" + orderDetailEntity.getSub_order_code()
						+ "\r\n生成时间：" + orderDetailEntity.getOrder_time()
											);
		ly_fromstaffin2.setVisibility(View.VISIBLE);

		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.GONE);
		btn_topright.setVisibility(View.GONE);
		btn_topleft.setVisibility(View.GONE);
		 ViewUtil.bindView(btn_topleft, "");
		if (flag_stat == 2 || flag_stat == 3) {
			btn_left.setVisibility(View.GONE);
		} else {
			btn_left.setVisibility(View.VISIBLE);
		}
		ViewUtil.bindView(btn_left, "修改订单");
		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editOrderClick(orderDetailEntity);
			}
		});

	}

	/**
	 * 修改订单
	 * 
	 * @param orderDetailEntity
	 */
	private void editOrderClick(final OrderDetailEntity orderDetailEntity) {
		RightsCentre rightsCentre = RightsCentre.getInstance();
		// Editing is gated by IsOrderEdit rather than IsOrderComplete, and no callback is passed,
		// so this screen is not refreshed from here.
		if (rightsCentre == null || !rightsCentre.IsOrderEdit()) {
			RightCenterToast.toast(getBaseActivity(), rightsCentre);
			return;
		}
		orderDetailService.editOrder(getBaseActivity(), orderId,
				orderDetailEntity);
	}

}
