/*
 * Shows the order-finished screen for a ConsumeOrderBean passed under DATA_OBJ. bindView turns its
 * reward fields into text rows and into messages for a RedPackageDialog, which pops up only when
 * pay_reward is non-zero. The same method then picks which of two button pairs is visible, using
 * is_opencard, dinjin_flag, card_type and isSingle. The buttons lead to card consumption, order
 * detail or MainActivity. Both back paths return to MainActivity with CLEAR_TOP.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.entity.order.ConsumeOrderBean;
import cn.oblevio.shop.utils.RightCenterToast;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.view.dialog.RedPackageDialog;

import java.text.DecimalFormat;

import net.duohuo.dhroid.util.ViewUtil;

public class StaffFirstCostCmpSub extends BaseActivity implements View.OnClickListener {

	private TextView btn_register;
	private TextView login_lookdetail;

	private TextView btn_register2;
	private TextView login_lookdetail2;

	// 完成订单信息
	public static final String DATA_OBJ = "DATA_OBJ";
	// 获取jsonobject
	public static final String JSON_OBJ = "JSON_OBJ";
	/**
	 * bindView reads this object's fields without a null check, so whoever starts the activity
	 * must supply DATA_OBJ.
	 */
	private ConsumeOrderBean msgData;
	private String msg1;
	private DecimalFormat df;

	private View ll_money_detailed;

	private View ll_share_reward;
	private View ll_comment_reward;

	private RedPackageDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This is set before super.onCreate, so it is already in place while BaseActivity's
		// onCreate runs.
		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		setTitle("订单完成");
		setContentView(R.layout.usr_staff_first_cost_sub1);
		msgData = (ConsumeOrderBean) getExtras(DATA_OBJ);
		// The pattern gives at most two decimals and drops trailing zeros. For example, 12.50
		// gives "12.5" and 3.0 gives "3".
		df = new DecimalFormat("#.##");

		dialog = new RedPackageDialog(getActivity());
		// builder() runs before any of the setMsg and setReward calls that bindView makes later.
		dialog.builder();
		ll_money_detailed = findViewById(R.id.ll_money_detailed);
		ll_share_reward = findViewById(R.id.ll_share_reward);
		ll_comment_reward = findViewById(R.id.ll_comment_reward);
		bindView();
	}

	private void bindView() {
		if (msgData.main_order_id != null || msgData.from_type == 8) {
			// 服务结束复制
			bv(findViewById(R.id.tv_desc), "服务已结束");
			findViewById(R.id.tv_descsub).setVisibility(View.GONE);
		}

		if (0 == msgData.boss_reward) {
			
			ll_money_detailed.setVisibility(View.GONE);
			dialog.setMsg1("");
		} else {
			// Example: boss_count 10, boss_money 500 and boss_reward 20 give
			// "在线支付24小时内满10单,总金额满500,店主获20元". A zero count or amount leaves its clause out.
			msg1 = "在线支付24小时内";
			if (msgData.boss_count != 0) {
				msg1 += "满" + msgData.boss_count + "单,";
			}
			if (msgData.boss_money != 0) {
				msg1 += "总金额满" + df.format(msgData.boss_money) + ",";
			}
			msg1 += "店主获" + df.format(msgData.boss_reward) + "元";

			ll_money_detailed.setVisibility(View.VISIBLE);
			ViewUtil.bindView(findViewById(R.id.money_detailed), msg1);
		}
		// 补贴
		if (msgData.reward_money != 0) {
			// A non-zero subsidy replaces both msg1 and the money_detailed text from the
			// boss-reward branch.
			ll_money_detailed.setVisibility(View.VISIBLE);
			msg1 = "线上支付获补贴" + df.format(msgData.reward_money) + "元";
			ViewUtil.bindView(findViewById(R.id.money_detailed), msg1);
		}

		// 点评获取补贴
		if (0 == msgData.comment_reward) {
			ll_comment_reward.setVisibility(View.GONE);
			dialog.setMsg2("");
		} else {
			// Both branches leave this row hidden. The non-zero text is still bound and passed to
			// the dialog as msg2.
			ll_comment_reward.setVisibility(View.GONE);
			String msg2 = "顾客点评订单,获" + df.format(msgData.comment_reward) + "元补贴";
			ViewUtil.bindView(findViewById(R.id.comment_reward), msg2);
			dialog.setMsg2(msg2);
		}

		// 分享获取套补贴
		if (0 == msgData.share_reward) {
			ll_share_reward.setVisibility(View.GONE);
			dialog.setMsg3("");
		} else {
			ll_share_reward.setVisibility(View.GONE);
			String msg3 = "顾客分享订单到美丽圈,获" + df.format(msgData.share_reward) + "元补贴";
			ViewUtil.bindView(findViewById(R.id.share_reward), msg3);
			dialog.setMsg3(msg3);
		}

		if (0 != msgData.pay_reward) {
                    // Only from_type 0 rewrites msg1 here. For other types, msg1 keeps the text
                    // set by the boss-reward or subsidy branch above, and that text is re-bound
                    // and sent to the dialog.
                    if(msgData.from_type==0){
			ll_money_detailed.setVisibility(View.VISIBLE);
			msg1 = "下单耗卡成功,获" + df.format(msgData.pay_reward) + "元";
                    }
			ViewUtil.bindView(findViewById(R.id.money_detailed), msg1);
			dialog.setMsg1(msg1);
			dialog.setReward("" + df.format(msgData.pay_reward));
			dialog.setPositiveButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			dialog.setNegativeButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			dialog.show();
		}

		btn_register = (TextView) findViewById(R.id.btn_register);
		login_lookdetail = (TextView) findViewById(R.id.login_lookdetail);

		btn_register2 = (TextView) findViewById(R.id.btn_register2);
		login_lookdetail2 = (TextView) findViewById(R.id.login_lookdetail2);

		// is_opencard 1 with dinjin_flag 0 shows the first pair, and with dinjin_flag 1 shows the
		// second pair. Any other dinjin_flag leaves the layout's own visibility. Every other
		// is_opencard shows the second pair.
		if (msgData.is_opencard == 1) {
			if (msgData.dinjin_flag == 0) {
				btn_register.setVisibility(View.VISIBLE);
				login_lookdetail.setVisibility(View.VISIBLE);
				btn_register2.setVisibility(View.GONE);
				login_lookdetail2.setVisibility(View.GONE);
			} else if (msgData.dinjin_flag == 1) {
				btn_register.setVisibility(View.GONE);
				login_lookdetail.setVisibility(View.GONE);
				btn_register2.setVisibility(View.VISIBLE);
				login_lookdetail2.setVisibility(View.VISIBLE);
			}
		} else {
			btn_register.setVisibility(View.GONE);
			login_lookdetail.setVisibility(View.GONE);
			btn_register2.setVisibility(View.VISIBLE);
			login_lookdetail2.setVisibility(View.VISIBLE);
		}

		// card_type "2" overrides the choice above. TextUtils.equals also accepts a null card_type
		// without throwing.
		if (TextUtils.equals("2", msgData.card_type)) {
			login_lookdetail.setVisibility(View.VISIBLE);
			btn_register2.setVisibility(View.VISIBLE);
			login_lookdetail2.setVisibility(View.GONE);
			btn_register.setVisibility(View.GONE);
		}

		if (msgData.isSingle) {
			login_lookdetail2.setText("查看详情");
		}

		btn_register.setOnClickListener(this);
		login_lookdetail.setOnClickListener(this);
		btn_register2.setOnClickListener(this);
		login_lookdetail2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_register:
			RightsCentre mRightsCentre = RightsCentre.getInstance();
			// Card consumption opens only when RightsCentre exists and allows a transaction;
			// otherwise the toast reports why. This screen finishes in both cases.
			if (mRightsCentre != null && mRightsCentre.IsTransaction()) {
				toCostCardAtFirst();
			} else {
				RightCenterToast.toast(getBaseActivity(), mRightsCentre);
			}
			finish();
			break;
		case R.id.login_lookdetail:
			toDetail();
			break;
		case R.id.btn_register2:
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			// CLEAR_TOP returns to an existing MainActivity and removes the activities stacked
			// above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.login_lookdetail2:
			toDetail();
			break;

		default:
			break;
		}

	}

	private void toCostCardAtFirst() {
		// Any card_type other than "0" goes through Integer.parseInt, which throws
		// NumberFormatException if the value is not numeric.
		if ("0".equals(msgData.card_type)) {
			StaffItemSelCountCard2.startActivity(this, msgData.shop_id, msgData.custom_id, msgData.card_id, 1);
		} else {
			StaffItemSelSaveCard2.startActivity(this, msgData.shop_id, msgData.custom_id, msgData.card_id, false, 1, Integer.parseInt(msgData.card_type));
		}
	}

	private void toDetail() {
		// order_type 5 always goes to StaffCardStatDetail. Otherwise, from_type 5 or 6, or an
		// isSingle order, opens the compound order detail. For example, from_type 5 with
		// order_type 2 opens CompoundOrderDetailActivity.
		if ((msgData.from_type != 5 && msgData.from_type != 6 && !msgData.isSingle) || msgData.order_type == 5) {
			StaffCardStatDetail.startActivity(getBaseActivity(), msgData.order_id);
			// The two earlier first-cost screens are closed through their static finishForce.
			StaffFirstCost.finishForce();
			StaffFirstCostWaitBegin.finishForce();
		} else {
			CompoundOrderDetailActivity.startActivity(getBaseActivity(), msgData.shop_id, msgData.main_order_id, msgData.from_type);
			// The main order id is broadcast under this event name after the detail screen is
			// started.
			App.fireEvent("FORCE_FINISH_MAIN_FOR_ORDER_INT", msgData.main_order_id);
		}
	}

	@Override
	public void backItemClick() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Routing the hardware back key here makes it return to MainActivity like the title back
		// button, instead of only popping this screen.
		backItemClick();
	}

}
