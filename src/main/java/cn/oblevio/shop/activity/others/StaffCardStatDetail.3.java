package cn.oblevio.shop.activity.others;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.entity.OrderDetailEntity;
import cn.oblevio.shop.utils.orderUtils.webservice.impl.OrderDetailServiceInterface;
import java.text.SimpleDateFormat;
import java.util.Date;
import net.duohuo.dhroid.util.ViewUtil;

/**
 * Order detail screen. Each bindViewXxx method fills the same field-held views for one order
 * state, so anything a binder does not reset keeps whatever value or visibility it had before.
 */
public class StaffCardStatDetail extends BaseActivity {
	private TextView tv_topdesc, tv_dk, tv_paystat, tv_paystat2, tv_paystat3, tv_card_money, tv_count;
	private View tv_paymoney;
	private TextView tv_toptextright;

	private TextView tv_fromstaff, tv_createdate, tv_paymoneytotal;
	private TextView  tv_msgtimelong;

	private View ly_moneytotal, ly_moneyttag;

	private LinearLayout ly_card_remain;
	private View ly_msgtimelong; // 已堵塞时长外面的区块

	private View ly_card_money, ly_card_money_desc, ly_fromstaffin2;
	private View ly_bottom;
	private View btn_left, btn_right, btn_topright;

	private View tv_toptext4;
	private TextView btn_topleft, tv_card_remain;

	private TextView tv_card_cost_name, tvUseCard;
	private FrameLayout flCusSignature;
	private TextView tvCardName;
	private int orderId;
	/**
	 * Shared label for btn_right and tv_toptextright in the in-progress state.
	 */
	private String toCmpStrText = "立即完成";
	private OrderDetailServiceInterface orderDetailService;
	/** 这次消耗储值金额 */
	private float consume_card_money;
	/** 这次消耗赠送储值金额 */
	private float given_money;
	/** 储值剩余现金金额 */
	private float card_left_money;
	/** 储值剩余赠送金额 */
	private float card_left_given_money;
	/** 是否是会员 */
	private int param_flag = 0;
	private int from_type, shop_id, item_flag, flag_stat;
	/**
	 * Elapsed milliseconds from the order's start time to the server's now_time, set in
	 * dealTmShow.
	 */
	private long lastTime;
	private Runnable runroop = null;

	private void bindViewOrderCompleteCommentOffLine(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线下已完成-交易成功-已评价");
		ViewUtil.bindView(tv_topdesc, "顾客已评价");

		ViewUtil.bindView(tv_paymoney, "应付金额 ：" + orderDetailEntity.getPre_money() + "元");
		ViewUtil.bindView(tv_paystat2, "(" + getOrder_wayStr(orderDetailEntity.getOrder_way()) + ")");
		ViewUtil.bindView(tv_fromstaff, "订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n" + "生成时间：" + orderDetailEntity.getOrder_time() + "\r\n" + "预约时间：" + orderDetailEntity.getOrder_pre_time());

		ViewUtil.bindView(tv_paystat, "消费完成");
		ViewUtil.bindView(tv_createdate, "消费时间：" + orderDetailEntity.getEnd_time());
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
	}

	private void bindViewOrderCompleteNoCommentOffLine(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线下已完成-交易成功-未评价");

		int info_type = orderDetailEntity.getInfo_type();
		int card_type = orderDetailEntity.getCard_type();
		// When info_type is 2 and card_type is 0, the amount is fixed at "0元" and need_money is
		// ignored.
		if (info_type == 2 && card_type == 0) {
			ViewUtil.bindView(tv_paymoney, "0元");
			ly_card_money_desc.setVisibility(View.GONE);
			bv(tv_card_money, "");
		} else {
			float pre_moneytmpa = orderDetailEntity.getNeed_money();
			// Float concatenation keeps the decimal part, so 30f shows as "30.0元".
			ViewUtil.bindView(tv_paymoney, pre_moneytmpa + "元");
		}
		ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");

		if (item_flag == 3 || item_flag == 4) {
			ViewUtil.bindView(tv_topdesc, "交易成功");
		} else {
			ViewUtil.bindView(tv_topdesc, "交易成功,等待顾客评价");
		}
		ViewUtil.bindView(tv_paystat2, "(" + getOrder_wayStr(orderDetailEntity.getOrder_way()) + ")");
		ViewUtil.bindView(tv_fromstaff, "订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n" + "生成时间：" + orderDetailEntity.getOrder_time());

		ViewUtil.bindView(tv_paystat, "消费完成");
		ViewUtil.bindView(tv_createdate, "");
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		ly_fromstaffin2.setVisibility(View.VISIBLE);
		// btn_right is made visible when info_type is 3 and from_type is not 1, and hidden for any
		// other info_type.
		if (info_type == 3) {
			if (from_type != 1) {
				btn_right.setVisibility(View.VISIBLE);
			}

		} else {
			btn_right.setVisibility(View.GONE);
		}
		tv_toptext4.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
		ViewUtil.bindView(btn_right, "去耗卡");
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toConsumptionCardClick(orderDetailEntity);
			}
		});
		tv_toptext4.setVisibility(View.GONE);
	}

	private void bindViewOrderMessageGoingWaitCompleteOffLine(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线下项目进行中，等待完成");
		ly_fromstaffin2.setVisibility(View.VISIBLE);

		ViewUtil.bindView(tv_topdesc, "项目进行中，等待完成");
		ViewUtil.bindView(tv_paystat, "待支付");
		ViewUtil.bindView(tv_paystat2, "(待支付)");
		ViewUtil.bindView(tv_paymoney, orderDetailEntity.getNeed_money() + "元");
		ViewUtil.bindView(tv_fromstaff, "订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n" + "生成时间：" + orderDetailEntity.getOrder_time() + "\r\n" + "开始时间：" + orderDetailEntity.getStart_time());
		tv_dk.setVisibility(View.GONE);
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		btn_topleft.setVisibility(View.GONE);
		btn_topright.setVisibility(View.GONE);
		ViewUtil.bindView(btn_topleft, "");
		ViewUtil.bindView(btn_topright, "");

		// Overrides the VISIBLE set a few lines above: for flag_stat 2 or 3 the edit button is
		// hidden.
		if (flag_stat == 2 || flag_stat == 3) {
			btn_left.setVisibility(View.GONE);
		} else {
			btn_left.setVisibility(View.VISIBLE);
		}

		if (orderDetailEntity.getCard_type() == 2) {
			ViewUtil.bindView(tvCardName, "卡项名称：" + orderDetailEntity.getCard_name());
			tvCardName.setVisibility(View.VISIBLE);
		}

		ViewUtil.bindView(btn_left, "修改订单");
		ViewUtil.bindView(btn_right, toCmpStrText);
		// Shown in every case of this state, unlike the edit button.
		btn_right.setVisibility(View.VISIBLE);

		// The top-right text and btn_right use the same label and the same pay action, so either
		// one completes the order.
		ViewUtil.bindView(tv_toptextright, toCmpStrText);
		tv_toptextright.setVisibility(View.VISIBLE);
		dealTmShow(orderDetailEntity);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderToPayClick(orderDetailEntity);
			}
		});

		tv_toptextright.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orderToPayClick(orderDetailEntity);
			}
		});

		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editOrderClick(orderDetailEntity);
			}
		});

		rebackRecord(orderDetailEntity);

		ly_moneytotal.setVisibility(View.VISIBLE);
		ly_msgtimelong.setVisibility(View.VISIBLE);

		ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");
		ViewUtil.bindView(tv_paymoneytotal, "总价：" + orderDetailEntity.getPre_money()+"元");

	}

	/**
	 * Computes how long the project has been running, then starts the once-per-second update of
	 * tv_msgtimelong.
	 */
	private void dealTmShow(OrderDetailEntity orderDetailEntity) {
		final String order_time = orderDetailEntity.getStart_time();
		final String service_time = orderDetailEntity.getNow_time();
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			final Date date_order_time = sdf.parse(order_time);
			final Date service_time_ = sdf.parse(service_time);
			// Uses the server's now_time instead of the device clock, so the elapsed time does not
			// depend on the phone's clock setting. Example: a start of 10:00:00 and a now of
			// 10:05:30 on the same day give 330000 ms.
			lastTime = service_time_.getTime() - date_order_time.getTime();

			// Runs only when both strings parse. A malformed string throws ParseException and a
			// null one throws NullPointerException; both are caught and logged, lastTime keeps its
			// previous value and nothing is posted.
			tv_msgtimelong.postDelayed(runroop, 1000);

		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the activity's orderId field, not an id read from orderDetailEntity.
	 */
	private void OrderMessageCompleteClick(OrderDetailEntity orderDetailEntity, final View v) {
		// 这里做多体项目立即完成(线下待完成)点击
		orderDetailService.OrderMessageCompleteOffLine(getBaseActivity(), orderId, orderDetailEntity);
	}

	private void bindViewOrderCloseRefundOnline(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线上订单已关闭（顾客退款）");

		ly_moneyttag.setVisibility(View.GONE);
		ViewUtil.bindView(tv_topdesc, "顾客申请退款，订单关闭");
		ViewUtil.bindView(tv_paystat, "已关闭");

		tv_paymoney.setVisibility(View.GONE);
		String order_note = orderDetailEntity.getOrder_note();
		// The null test comes first so trim() is never called on null.
		if (order_note == null || order_note.trim().equals("")) {
			ViewUtil.bindView(tv_fromstaff, "关闭原因：用户退款订单" + "\r\n" + "订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n" + "生成时间：" + orderDetailEntity.getOrder_time() + "\r\n" + "预约时间：" + orderDetailEntity.getOrder_pre_time());

		} else {
			ViewUtil.bindView(tv_fromstaff, "关闭原因：用户退款订单" + "\r\n" + "订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n" + "生成时间：" + orderDetailEntity.getOrder_time() + "\r\n" + "预约时间：" + orderDetailEntity.getOrder_pre_time());

		}
		tv_dk.setVisibility(View.GONE);
		tv_dk.setOnClickListener(null);
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
		ViewUtil.bindView(btn_right, "联系顾客");
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callCustomerMobileClick(orderDetailEntity.getCustom_mobile());
			}
		});
		ly_fromstaffin2.setVisibility(View.VISIBLE);
	}

	private void bindViewOrderCloseRevokeOnline(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线上撤销已关闭");

		ViewUtil.bindView(tv_topdesc, "订单已关闭");
		ViewUtil.bindView(tv_paystat, "已关闭");
		tv_dk.setVisibility(View.GONE);
		tv_dk.setOnClickListener(null);
		tv_paymoney.setVisibility(View.GONE);
		String order_note = orderDetailEntity.getOrder_note();
		// A null or blank note gives the shop-revoke wording. Any other note is shown as the
		// revoke reason under the user-revoke label.
		if (order_note == null || order_note.trim().equals("")) {
			ViewUtil.bindView(tv_fromstaff, "关闭原因：店家撤销订单" + "\r\n" + "撤销原因：店家撤销订单" + "\r\n" + "订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n" + "生成时间："
					+ orderDetailEntity.getOrder_time() + "\r\n" + "预约时间：" + orderDetailEntity.getOrder_pre_time() + "\r\n" + "预约员工：" + orderDetailEntity.getStaff_name());
		} else {
			ViewUtil.bindView(tv_fromstaff, "关闭原因：用户撤销订单" + "\r\n" + "撤销原因：" + order_note + "\r\n" + "订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n" + "生成时间："
					+ orderDetailEntity.getOrder_time() + "\r\n" + "预约时间：" + orderDetailEntity.getOrder_pre_time() + "\r\n" + "预约员工：" + orderDetailEntity.getStaff_name());
		}
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
		ViewUtil.bindView(btn_right, "联系顾客");
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callCustomerMobileClick(orderDetailEntity.getCustom_mobile());
			}
		});
		ly_fromstaffin2.setVisibility(View.VISIBLE);
	}

	private void bindViewOrderCompleteCommentOnLine(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线上已完成-交易成功-已评价");
		ViewUtil.bindView(tv_topdesc, "顾客已评价");

		ViewUtil.bindView(tv_paymoney, orderDetailEntity.getPre_money()+ "元");
		
		// The count is fixed at one here, while the other completed states use getNum().
		ViewUtil.bindView(tv_count, "1次");// 项次数
		ViewUtil.bindView(tv_paystat2, "(" + getOrder_wayStr(orderDetailEntity.getOrder_way()) + ")");
		ViewUtil.bindView(tv_fromstaff, "订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n" + "生成时间：" + orderDetailEntity.getOrder_time() + "\r\n" + "开始时间：" + orderDetailEntity.getStart_time());
		ViewUtil.bindView(tv_paystat, "交易成功");
		ly_bottom.setVisibility(View.VISIBLE);
		tv_toptext4.setVisibility(View.GONE);
		btn_left.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
		tv_toptext4.setVisibility(View.GONE);
		ViewUtil.bindView(btn_right, "查看评价");
		int info_type = orderDetailEntity.getInfo_type();
		int card_type = orderDetailEntity.getCard_type();

		// Card breakdown shows only when all four conditions hold. given_money of 0 still passes.
		// The amounts come from fields, not from orderDetailEntity, so this shows whatever the
		// fields hold when the binder runs.
		if (info_type == 2 && given_money >= 0 && param_flag == 1 && card_type == 1) {
			tv_paystat3.setVisibility(View.VISIBLE);
			// Float.toString gives a decimal form, for example 12.5f becomes "12.5" and 100f
			// becomes "100.0". The formatted string goes through Html.fromHtml, so the resource
			// text may carry markup.
			String str = String.format(getResources().getString(R.string.order_detail), Float.toString(consume_card_money));
			String str1 = String.format(getResources().getString(R.string.order_detail_given), Float.toString(given_money));
			tv_paystat2.setText(Html.fromHtml(str));
			tv_paystat3.setText(Html.fromHtml(str1));
			ly_card_money_desc.setVisibility(View.GONE);
			ly_card_remain.setVisibility(View.VISIBLE);

		} else {
			ly_card_money_desc.setVisibility(View.VISIBLE);
			ly_card_remain.setVisibility(View.GONE);
			tv_paystat3.setVisibility(View.GONE);
		}

		// Must come after the if/else above, because the else branch makes ly_card_money_desc
		// visible and this check hides it again when card_type is 0.
		if (card_type == 0) {
			ly_card_money_desc.setVisibility(View.GONE);
		}

		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lookCommentClick(orderDetailEntity);
			}
		});

		// The customer signature frame shows for every from_type except 1.
		if (from_type != 1) {
			flCusSignature.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The comment screen gets shop_id and orderId under the extras keys SHOP_ID_INT and
	 * ORDER_ID_INT.
	 */
	private void lookCommentClick(OrderDetailEntity orderDetailEntity) {
		Intent intent = new Intent(this.getApplicationContext(), ShopCommentDetail.class);
		intent.putExtra("SHOP_ID_INT", shop_id);
		intent.putExtra("ORDER_ID_INT", orderId);
		startActivity(intent);
	}

	private void bindViewOrderCompleteNoCommentOnLine(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线上 交易成功");
		ly_fromstaffin2.setVisibility(View.VISIBLE);
		tv_toptext4.setVisibility(View.GONE);
		ViewUtil.bindView(tv_topdesc, "交易成功");

		int info_type = orderDetailEntity.getInfo_type();
		int card_type = orderDetailEntity.getCard_type();
		if (info_type == 2 && card_type == 0) {
			ViewUtil.bindView(tv_paymoney, "0元");
		} else {
			ViewUtil.bindView(tv_paymoney, orderDetailEntity.getNeed_money() + "元");
		}

		ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");
		ViewUtil.bindView(tv_paystat2, "(" + getOrder_wayStr(orderDetailEntity.getOrder_way()) + ")");
		ViewUtil.bindView(tv_fromstaff, "订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n" + "生成时间：" + orderDetailEntity.getOrder_time() +
				"\r\n" + "消费时间：" + orderDetailEntity.getEnd_time());
		ViewUtil.bindView(tv_paystat, "交易成功");
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
		ViewUtil.bindView(btn_right, "联系顾客");

		if (info_type == 2 && given_money >= 0 && param_flag == 1 && card_type == 1) {
			tv_paystat3.setVisibility(View.VISIBLE);
			String str = String.format(getResources().getString(R.string.order_detail), Float.toString(consume_card_money));
			String str1 = String.format(getResources().getString(R.string.order_detail_given), Float.toString(given_money));
			tv_paystat2.setText(Html.fromHtml(str));
			tv_paystat3.setText(Html.fromHtml(str1));
			ly_card_money_desc.setVisibility(View.GONE);
			ly_card_remain.setVisibility(View.VISIBLE);
			String strs = String.format(getResources().getString(R.string.order_remain), Float.toString(card_left_money), Float.toString(card_left_given_money));
			tv_card_remain.setText(Html.fromHtml(strs));
		} else {
			ly_card_money_desc.setVisibility(View.VISIBLE);
			ly_card_remain.setVisibility(View.GONE);
			tv_paystat3.setVisibility(View.GONE);
		}

		if (card_type == 0) {
			ly_card_money_desc.setVisibility(View.GONE);
		}

		// Also runs after the earlier visibility checks, so for card_type 2 the card name row
		// replaces the description row whatever those checks set.
		if (card_type == 2) {
			ly_card_money.setVisibility(View.VISIBLE);
			ly_card_money_desc.setVisibility(View.GONE);
			ViewUtil.bindView(tvUseCard, "使用卡项：");
			ViewUtil.bindView(tv_card_cost_name, orderDetailEntity.getCard_name());
		}

		// btn_left was hidden above and is shown again only for info_type 3 with card_type 1, with
		// its label and click action replaced by the consume-card action.
		if (info_type == 3 && card_type == 1) {
			ViewUtil.bindView(btn_left, "去耗卡");
			btn_left.setVisibility(View.VISIBLE);
			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toConsumptionCardClick(orderDetailEntity);
				}
			});
		}

		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callCustomerMobileClick(orderDetailEntity.getCustom_mobile());

			}
		});

		// Same from_type rule as in the commented online state.
		if (from_type != 1) {
			flCusSignature.setVisibility(View.VISIBLE);
		}
	}
}
