package cn.oblevio.shop.activity.others;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.order.CusSignatureActivity;
import cn.oblevio.shop.entity.OrderDetailEntity;
import cn.oblevio.shop.entity.OrderExs;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import java.util.List;
import net.duohuo.dhroid.util.ViewUtil;

/**
 * Order detail screen for staff card statistics. It picks one of several bindView layouts from the
 * order status, order way, pay status and flag, and each layout sets the text, visibility and
 * click actions of the shared views.
 */
public class StaffCardStatDetail extends BaseActivity {
	private TextView tv_itemname, tv_item_price, tv_count, tv_shopname, tv_card_money, tv_card_cost_name, tv_card_remain, tv_paystat, tv_paystat2, tv_paystat3, tv_fromstaff, tv_toptextright, tv_toptext1, tv_toptext2, tv_toptext3, tv_dk;
	private View tv_toptext4;
	private TextView tv_createdate;
	/**
	 * Copied from the entity's getFlag() on each bind. A value of 3 marks the open-card flow, and
	 * 2 or 5 hide the edit button in the offline appointment view.
	 */
	private int flag_stat;
	private int complex_flag;
	private int shop_id;
	private int orderId;
	private String main_order_id;
	/**
	 * 立即完成 / 立即结束
	 */
	private String toCmpStrText = "立即完成";
	private View ly_card_money, ly_card_money_desc, ly_moneyttag, ly_msgtimelong, ly_staffromshow, ly_fromstaffin2, ly_opencard, ly_moneytotal, ly_card, ly_giveItem;
	private LinearLayout ly_card_remain;
	private View tv_prepaymoney, btn_tagtopnote, tv_paymoney, ly_bottom, btn_left, btn_right;
	private TextView btn_topleft;
	private View btn_topright;
	private TextView tvCardName;
	private View ly_giveMoney;
	private View ly_hadGivenMoney;
	private View ly_moneyttaggive;
	private TextView tv_ordernotearray, tv_ordernotewriter, tv_ordernotetm, tv_ordernoteall, tv_stafffromshow;
	private TextView tv_customer;
	private TextView tv_shopnametag, tv_msgtimelong;
	private ImageView ivCusSignature;
	private TextView tvCusSignature, tvUseCard, tv_cardName, tv_givemoney, tv_topdesc, tv_paymoneytotal, tv_givemoneyNum, tv_hadGivenMoney;
	private TextView tv_cardOldPrice;
	private TextView tv_cardOldPriceDesc;
	private FrameLayout flCusSignature;
	private View postImg;

	private void editRemarkClick(final OrderDetailEntity orderDetailEntity) {
		// The existing extra note is passed in so the editor opens already filled.
		RemarkAdd.startActivity(getBaseActivity(), orderId, shop_id, UserDataUtils.getInstance().getstaff_id(), orderDetailEntity.getOrder_accesstoken(), "修改备注", orderDetailEntity.getOrder_note_ex());
	}

	/**
	 * Same call as editRemarkClick, but with an empty starting note and an "add" title.
	 */
	private void addRemarkClick(final OrderDetailEntity orderDetailEntity) {
		RemarkAdd.startActivity(getBaseActivity(), orderId, shop_id, UserDataUtils.getInstance().getstaff_id(), orderDetailEntity.getOrder_accesstoken(), "添加备注", "");
	}

	/**
	 * The order extras are turned into JSON before being passed to Utils. Any exception is logged
	 * and swallowed, so if building the text fails, the row keeps its old text and gets no click
	 * listener.
	 */
	private void bindViewStaffFromListView(OrderDetailEntity orderDetailEntity) {
		try {
			List<OrderExs> order_exs_tmp = orderDetailEntity.getOrder_exs();
			String order_exs = JsonModelUtils.toJsonFromObject(order_exs_tmp);
			ViewUtil.bindView(tv_stafffromshow, Utils.getFromStaffStrExs(order_exs));
			ly_staffromshow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					StaffFromStaffList3.startActivity(getActivity(), orderId);
				}
			});
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Description: init common data
	 * 
	 * @param orderDetailEntity
	 */
	private void initOrderDetailCommonFied(OrderDetailEntity orderDetailEntity) {
		// Besides choosing the completion label, this stores complex_flag in a field; until it
		// runs, toCmpStrText keeps its default "立即完成".
		complex_flag = orderDetailEntity.getComplex_flag();
		boolean is_complex_flag = complex_flag == 1;
		if (is_complex_flag) {
			toCmpStrText = "立即结束";
		} else {
			toCmpStrText = "立即完成";
		}
	}

	/**
	 * Description: init view
	 * 
	 * @param contentView
	 */
	private void initFindViewById(View contentView) {
		ly_opencard = contentView.findViewById(R.id.ly_opencard);
		ly_moneytotal = contentView.findViewById(R.id.ly_moneytotal);
		ly_moneyttag = contentView.findViewById(R.id.ly_moneyttag);
		ly_msgtimelong = contentView.findViewById(R.id.ly_msgtimelong);
		ly_giveItem = contentView.findViewById(R.id.ly_giveItem);
		ly_card = contentView.findViewById(R.id.ly_card);
		tv_customer = ((TextView) contentView.findViewById(R.id.tv_customer));
		tv_shopnametag = ((TextView) contentView.findViewById(R.id.tv_shopnametag));
		tv_msgtimelong = ((TextView) contentView.findViewById(R.id.tv_msgtimelong));
		tv_ordernotearray = ((TextView) contentView.findViewById(R.id.tv_ordernotearray));
		tv_ordernotewriter = ((TextView) contentView.findViewById(R.id.tv_ordernotewriter));
		tv_ordernotetm = ((TextView) contentView.findViewById(R.id.tv_ordernotetm));
		tv_ordernoteall = ((TextView) contentView.findViewById(R.id.tv_ordernoteall));

		tv_stafffromshow = ((TextView) contentView.findViewById(R.id.tv_stafffromshow));
		ly_staffromshow = contentView.findViewById(R.id.ly_staffromshow);
		postImg = contentView.findViewById(R.id.postImg);

		tv_itemname = ((TextView) contentView.findViewById(R.id.tv_itemname));
		tv_item_price = (TextView) contentView.findViewById(R.id.tv_item_price);
		tv_shopname = ((TextView) contentView.findViewById(R.id.tv_shopname));
		tv_card_money = ((TextView) contentView.findViewById(R.id.tv_card_money));
		tv_card_cost_name = ((TextView) contentView.findViewById(R.id.tv_card_cost_name));
		ly_card_money = contentView.findViewById(R.id.ly_card_money);
		ly_card_money_desc = contentView.findViewById(R.id.ly_card_money_desc);
		ly_card_remain = ((LinearLayout) contentView.findViewById(R.id.ly_card_remain));
		tv_card_remain = ((TextView) contentView.findViewById(R.id.tv_card_remain));
		tv_paymoneytotal = ((TextView) contentView.findViewById(R.id.tv_paymoneytotal));

		tv_topdesc = ((TextView) contentView.findViewById(R.id.tv_topdesc));
		tv_hadGivenMoney = ((TextView) contentView.findViewById(R.id.tv_hadGivenMoney));
		tv_paystat = ((TextView) contentView.findViewById(R.id.tv_paystat));
		tv_createdate = ((TextView) contentView.findViewById(R.id.tv_createdate));
		tv_count = ((TextView) contentView.findViewById(R.id.tv_count));
		tv_paymoney = contentView.findViewById(R.id.tv_paymoney);
		tv_prepaymoney = contentView.findViewById(R.id.tv_prepaymoney);
		tv_paystat2 = ((TextView) contentView.findViewById(R.id.tv_paystat2));
		tv_paystat3 = ((TextView) contentView.findViewById(R.id.tv_paystat3));
		tv_cardOldPrice = ((TextView) contentView.findViewById(R.id.tv_cardOldPrice));
		tv_cardOldPriceDesc = ((TextView) contentView.findViewById(R.id.tv_cardOldPriceDesc));

		tv_fromstaff = ((TextView) contentView.findViewById(R.id.tv_fromstaff));
		ly_fromstaffin2 = contentView.findViewById(R.id.ly_fromstaffin2);
		tv_dk = ((TextView) contentView.findViewById(R.id.tv_dk));
		// btn control
		ly_bottom = contentView.findViewById(R.id.ly_bottom);
		btn_tagtopnote = contentView.findViewById(R.id.btn_tagtopnote);
		btn_topleft = ((TextView) contentView.findViewById(R.id.btn_topleft));
		btn_topright = contentView.findViewById(R.id.btn_topright);
		btn_left = contentView.findViewById(R.id.btn_left);
		btn_right = contentView.findViewById(R.id.btn_right);
		tv_toptext4 = contentView.findViewById(R.id.tv_toptext4);

		tvCardName = ((TextView) contentView.findViewById(R.id.tv_card_name));
		tvUseCard = ((TextView) contentView.findViewById(R.id.tv_use_card));
		tv_cardName = ((TextView) contentView.findViewById(R.id.tv_cardName));
		ly_giveMoney = contentView.findViewById(R.id.ly_giveMoney);
		tv_givemoney = ((TextView) contentView.findViewById(R.id.tv_givemoney));
		ly_hadGivenMoney = contentView.findViewById(R.id.ly_hadGivenMoney);

		tv_toptextright = ((TextView) contentView.findViewById(R.id.tv_toptextright));
		tv_toptext1 = (TextView) contentView.findViewById(R.id.tv_toptext1);
		tv_toptext2 = (TextView) contentView.findViewById(R.id.tv_toptext2);
		tv_toptext3 = (TextView) contentView.findViewById(R.id.tv_toptext3);

		tv_toptext4 = contentView.findViewById(R.id.tv_toptext4);

		ly_moneyttaggive = contentView.findViewById(R.id.ly_moneyttaggive);
		tv_givemoneyNum = ((TextView) contentView.findViewById(R.id.tv_givemoneyNum));

		// The signature views are looked up last; all fields here must be set before any bindView
		// method runs, because those methods use them without null checks.
		initCusSignature(contentView);
	}

	private void initCusSignature(View contentView) {
		flCusSignature = (FrameLayout) contentView.findViewById(R.id.fl_staff_stat_detail_signature);
		tvCusSignature = (TextView) contentView.findViewById(R.id.tv_staff_stat_detail_signature);
		ivCusSignature = (ImageView) contentView.findViewById(R.id.iv_staff_stat_detail_signature);
		// main_order_id is read when the tap happens, not when the listener is set, so the
		// signature screen gets whatever value the field holds at that moment.
		tvCusSignature.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StaffCardStatDetail.this, CusSignatureActivity.class);
				// fromType 0 is what this screen passes to CusSignatureActivity.
				intent.putExtra("fromType", 0);
				intent.putExtra("mainOrderId", main_order_id);
				startActivity(intent);
			}
		});
	}

	/**
	 * Description: bind data on view
	 * 
	 * @param contentView
	 * @param orderDetailEntity
	 */
	private void bindOrderDetailView(View contentView, final OrderDetailEntity orderDetailEntity) {
		// flag_stat must be stored before any binder runs, because the binders read the field
		// rather than the entity.
		flag_stat = orderDetailEntity.getFlag();

		int order_status = orderDetailEntity.getOrder_status();
		int order_way = orderDetailEntity.getOrder_way();
		int order_pay_status = orderDetailEntity.getPay_status();
		int flag = orderDetailEntity.getIs_commented();

		// Branch order decides the screen: statuses 9 and 10 win over every flag, and the
		// open-card checks (flag_stat 3) run before the generic status 1, 8, 3 and 7 branches, so
		// an open-card order with status 3 never reaches bindViewOrderCloseOffLineRevoke.
		if (order_status == 9) {
			bindViewOrderWaitPayOnLine(contentView, orderDetailEntity);

		} else if (order_status == 10) {
			bindViewOrderCloseRevokeOnline(contentView, orderDetailEntity);
		} else if (flag_stat == 3 /* 开卡流程 */&& order_status == 3) {
			bindViewCustomerOpenCardClose(contentView, orderDetailEntity);
		} else if (flag_stat == 3 /* 开卡流程 */&& (order_way == 5 || order_way == 6) && order_status == 2 && order_pay_status == -1) {
			bindViewCustomerOpenCardWaitPay(contentView, orderDetailEntity);
		} else if (flag_stat == 3 /* 开卡流程 */&& order_pay_status == -1) {
			// An open-card order with pay status -1 that did not match the branch above shows the
			// paid-end view only when a deposit above zero exists; a deposit of 0 falls back to
			// the wait-pay view.
			if(orderDetailEntity.getPre_money()>0){
				bindViewCustomerOpenCardPayEnd(contentView, orderDetailEntity);
			}else{
				bindViewCustomerOpenCardWaitPay(contentView, orderDetailEntity);				
			}
		} else if (order_status == 1) {
			if (flag_stat == 3 /* 开卡流程 */) {
				bindViewCustomerOpenCardComplete(contentView, orderDetailEntity);
			} else {
				// A comment flag other than 0 or 1 matches no branch here, and no view is bound
				// for the order.
				if (flag == 0) {
					bindViewOrderCompleteNoCommentOnLine(contentView, orderDetailEntity);
				} else if (flag == 1) {
					bindViewOrderCompleteCommentOnLine(contentView, orderDetailEntity);
				}
			}
		} else if (order_status == 8) {
			bindViewOrderCloseNoPay(contentView, orderDetailEntity);
		} else if (order_status == 3) {
			bindViewOrderCloseOffLineRevoke(contentView, orderDetailEntity);
		} else if (order_status == 7) {
			bindViewOrderRefundFailed(contentView, orderDetailEntity);
		} else if (order_way == 5 || order_way == 6) { // online order ways
			// Pay status -1 or 0 is tested before status 0, so an unpaid status 0 order shows as
			// in progress only when complex_flag is 1; otherwise it shows as waiting for payment.
			if (order_pay_status == -1 || order_pay_status == 0) {
				int complex_flagtmp = orderDetailEntity.getComplex_flag();
				if (order_status == 0 && complex_flagtmp == 1) {
					bindViewOrderMessageGoingWaitCompleteOnLine(contentView, orderDetailEntity);
				} else {
					bindViewOrderWaitPayOnLine(contentView, orderDetailEntity);
				}
			} else if (order_pay_status == 1 && (order_status == 2 || order_status == 4)) {
				bindViewOrderWaitConsumptionOnLine(contentView, orderDetailEntity);
			} else if (order_status == 0) {
				bindViewOrderMessageGoingWaitCompleteOnLine(contentView, orderDetailEntity);
			} else if (order_status == 1) {
				if (flag == 0) {
					bindViewOrderCompleteNoCommentOnLine(contentView, orderDetailEntity);
				} else if (flag == 1) {
					bindViewOrderCompleteCommentOnLine(contentView, orderDetailEntity);
				}

			} else if (order_status == 3) {
				bindViewOrderCloseRevokeOnline(contentView, orderDetailEntity);
			} else if (order_status == 5
					|| order_status == 6) {
				bindViewOrderCloseRefundOnline(contentView, orderDetailEntity);
			}
		} else { // other
			if (order_status == 0) {
				bindViewOrderMessageGoingWaitCompleteOffLine(contentView, orderDetailEntity);
			} else if (order_status == 2) {
				// An offline status 2 order shows the deposit view only when the deposit is above
				// 0; with no deposit it reuses the online wait-pay view.
				if(orderDetailEntity.getPre_money()>0){
					bindViewOrderPayDepositOffLine(contentView, orderDetailEntity);
				}else{
					bindViewOrderWaitPayOnLine(contentView, orderDetailEntity);
				}
			} else if (order_status == 3) {
				bindViewOrderCloseRevokeOffline(contentView, orderDetailEntity);
			} else if (order_status == 4) {
				bindViewOrderAppointmentingOffLine(contentView, orderDetailEntity);
			}
		}
		if (orderDetailEntity.getOrder_from_flag() != 6
				&& orderDetailEntity.getOrder_from_flag() != 7
				&& orderDetailEntity.getOrder_from_flag() != 8
				&& orderDetailEntity.getOrder_from_flag() != 9
				&& orderDetailEntity.getOrder_from_flag() == 10) {
		}
	}

	private void bindViewOrderAppointmentingOffLine(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线下预约中");
		ViewUtil.bindView(tv_topdesc, "顾客已预约，等待消费");
		ViewUtil.bindView(tv_paystat, "未支付");
		ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");
		ViewUtil.bindView(tv_paymoney, orderDetailEntity.getNeed_money() + "元");
		ViewUtil.bindView(tv_paystat2, "(未支付)");
		ViewUtil.bindView(tv_fromstaff, "订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n生成时间：" + orderDetailEntity.getOrder_time() + "\r\n预约时间：" + orderDetailEntity.getOrder_pre_time());
		ly_fromstaffin2.setVisibility(View.VISIBLE);

		rebackRecord(orderDetailEntity);
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		// The top buttons are hidden and cleared so that text from another order state does not
		// stay on screen.
		btn_topright.setVisibility(View.GONE);
		btn_topleft.setVisibility(View.GONE);
		ViewUtil.bindView(btn_topleft, "");
		ViewUtil.bindView(btn_topright, "");
		if (flag_stat == 3 || flag_stat == 2) {
			btn_left.setVisibility(View.GONE);
		} else {
			btn_left.setVisibility(View.VISIBLE);
		}
		ViewUtil.bindView(btn_left, "修改订单");
		ViewUtil.bindView(btn_right, "立即开始");
		btn_right.setVisibility(View.VISIBLE);
		tv_toptextright.setVisibility(View.VISIBLE);
		ViewUtil.bindView(tv_toptextright, "立即开始");
		// The bottom button and the top-right text both start the order through the same handler.
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				orderImmediateBeginClick(orderDetailEntity, v);
			}
		});
		tv_toptextright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				orderImmediateBeginClick(orderDetailEntity, v);
			}
		});
		if (orderDetailEntity.getFlag() == 5) {
			btn_left.setVisibility(View.GONE);
		}
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editOrderClick(orderDetailEntity);
			}
		});
	}

	private void bindViewOrderCloseRevokeOffline(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线下撤销已关闭");
		ly_moneyttag.setVisibility(View.GONE);
		ViewUtil.bindView(tv_topdesc, "订单已关闭");
		ViewUtil.bindView(tv_paystat, "已关闭");
		tv_paymoney.setVisibility(View.GONE);
		String order_note = orderDetailEntity.getOrder_note();
		// A note that is null or only whitespace is left out, so the second close-reason line
		// appears only when there is real text.
		if (order_note != null && !order_note.trim().equals("")) {
			ViewUtil.bindView(tv_fromstaff, "关闭原因：商家撤销订单\r\n关闭原因：" + order_note + "\r\n订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n生成时间：" + orderDetailEntity.getOrder_time());
		} else {
			ViewUtil.bindView(tv_fromstaff, "关闭原因：商家撤销订单\r\n订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n生成时间：" + orderDetailEntity.getOrder_time());
		}
		ly_fromstaffin2.setVisibility(View.VISIBLE);
		tv_dk.setVisibility(View.GONE);
		// The listener is cleared as well as the view hidden, so tapping the hidden deduction view
		// does nothing.
		tv_dk.setOnClickListener(null);
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
		ViewUtil.bindView(btn_right, "联系顾客");
		// btn_right is hidden above, so this call listener only takes effect if something later
		// makes the button visible again.
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callCustomerMobileClick(orderDetailEntity.getCustom_mobile());
			}
		});
	}

	private void bindViewOrderPayDepositOffLine(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线下付定金 " + "顾客已付定金，等待消费");
		ViewUtil.bindView(tv_topdesc, "顾客已付定金，等待消费");
		ViewUtil.bindView(tv_paystat, "未支付");
		ViewUtil.bindView(tv_paymoney, orderDetailEntity.getNeed_money() + "元");
		ViewUtil.bindView(tv_paystat2, "(定金：" + orderDetailEntity.getPre_money() + "元)");
		ViewUtil.bindView(tv_fromstaff, "订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n生成时间：" + orderDetailEntity.getOrder_time());
		ly_bottom.setVisibility(View.VISIBLE);
		// btn_left is hidden but still given its label and call listener; the payment of the
		// remaining balance is reached from btn_right or the top-right text.
		btn_left.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "联系顾客");
		ViewUtil.bindView(btn_right, "付尾款");
		ViewUtil.bindView(tv_toptextright, "付尾款");
		tv_toptextright.setVisibility(View.VISIBLE);
		rebackRecord(orderDetailEntity);
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callCustomerMobileClick(orderDetailEntity.getCustom_mobile());
			}
		});
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toPayRetainageClick(orderDetailEntity);
			}
		});
		tv_toptextright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toPayRetainageClick(orderDetailEntity);
			}
		});
	}

}
