/*
 * Shows a shop's order counts, amounts and rewards for today and for this month, plus any target
 * still to reach. onCreate sets the layout, hides the main container, looks up all views through
 * assignViews, then calls initData to post the centre request. On success, the container is shown
 * and bindView picks the shop layout (user_type 0) or the staff layout, then fills the fields
 * common to both. On failure, the whole content is swapped for an empty layout with an error
 * message. startActivity is the entry point that passes the shop id, and showWeb requests a plan
 * URL and opens it in a web view.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.ClickDelayedUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.dialog.RuleExplaDialog;
import cn.oblevio.shop.activity.webview.ShopWebViewActivity;

import java.text.DecimalFormat;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * 商家中心
 */
public class ShopCentre extends BaseActivity {

	/**
	 * Private key, so callers pass the shop id through the static startActivity below.
	 */
	private static final String SHOP_ID = "SHOP_ID";
	private LinearLayout jumpToRule;
	private TextView dayTotalOrder;// 今天总订单量
	private TextView dayOnlineOrder;// 今天线上订单量
	private TextView dayTotalMoney;// 今天总金额
	private TextView dayBossReward;// 今天店长奖励
	private TextView daySingleOrder;// 今天个人接单量
	private TextView daySingleOnlineOrder;// 今天个人线上
	private TextView daySingleTotalMoney;// 今天个人金额
	private TextView dayOrderReward;// 今天个人奖励
	private TextView dayAllMoney;// 今天总奖励金额店长+个人
	private TextView needAmount;// 完成单量数
	private TextView needMoney;// 完成金额数
	private TextView monthTotalOrder;// 本月总订单量
	private TextView monthOnlineOrder;// 本月线上订单
	private TextView monthTotalMoney;// 本月总金额
	private TextView monthBossReward;// 本月店长奖励
	private TextView monthSingleOrder;// 本月个人接单量
	/**
	 * The staff view fills both of these with the same month_single_online_order value.
	 */
	private TextView monthSingleOnlineOrder, monthSingleOnlineOrder2;// 本月个人线上订单
	private TextView monthSingleTotalMoney;// 本月个人金额
	private TextView monthOrderReward;// 本月个人奖励
	private TextView monthAllMoney;// 本月总奖励金额店长+个人

	/**
	 * The "#.##" pattern keeps at most two decimals and drops trailing zeros. For example, 12.50
	 * gives "12.5", 3.456 gives "3.46" and 5.0 gives "5".
	 */
	private DecimalFormat df;
	/**
	 * Set from the response's user_type. 0 selects the shop view and any other value the staff
	 * view.
	 */
	private int userType;
	private View ll_myacount_all;
	private TextView tv_today_shop;
	/**
	 * show1 and show2 are visible only in the shop view, show3 only in the staff view. showAward
	 * hides show4 when there is no target left.
	 */
	private View show1;
	private View show2;
	private View show3;
	private View show4;
	private TextView tv_today_subsidy;
	private TextView tv_month_all;

	/**
	 * Must run after setContentView, because findViewById searches the current layout. An id
	 * missing from it yields null and a later call on that field fails.
	 */
	private void assignViews() {
		dayTotalOrder = (TextView) findViewById(R.id.day_total_order);
		dayOnlineOrder = (TextView) findViewById(R.id.day_online_order);
		dayTotalMoney = (TextView) findViewById(R.id.day_total_money);
		dayBossReward = (TextView) findViewById(R.id.day_boss_reward);
		daySingleOrder = (TextView) findViewById(R.id.day_single_order);
		daySingleOnlineOrder = (TextView) findViewById(R.id.day_single_online_order);
		daySingleTotalMoney = (TextView) findViewById(R.id.day_single_total_money);
		dayOrderReward = (TextView) findViewById(R.id.day_order_reward);
		dayAllMoney = (TextView) findViewById(R.id.day_all_money);
		needAmount = (TextView) findViewById(R.id.need_amount);
		needMoney = (TextView) findViewById(R.id.need_money);
		jumpToRule = (LinearLayout) findViewById(R.id.jump_to_rule);

		monthTotalOrder = (TextView) findViewById(R.id.month_total_order);
		monthOnlineOrder = (TextView) findViewById(R.id.month_online_order);
		monthTotalMoney = (TextView) findViewById(R.id.month_total_money);
		monthBossReward = (TextView) findViewById(R.id.month_boss_reward);
		monthSingleOrder = (TextView) findViewById(R.id.month_single_order);
		monthSingleOnlineOrder = (TextView) findViewById(R.id.month_single_online_order);
		monthSingleTotalMoney = (TextView) findViewById(R.id.month_single_total_money);
		monthOrderReward = (TextView) findViewById(R.id.month_order_reward);
		monthAllMoney = (TextView) findViewById(R.id.month_all_money);

		tv_today_shop = (TextView) findViewById(R.id.tv_today_shop);
		monthSingleOnlineOrder2 = (TextView) findViewById(R.id.month_single_online_order2);
		tv_today_subsidy = (TextView) findViewById(R.id.tv_today_subsidy);
		tv_month_all = (TextView) findViewById(R.id.tv_month_all);

		show1 = findViewById(R.id.show1);
		show2 = findViewById(R.id.show2);
		show3 = findViewById(R.id.show3);
		show4 = findViewById(R.id.show4);

	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an application context, start
	 * this screen.
	 */
	public static void startActivity(Context context, int shop_id) {
		Intent intent = new Intent(context, ShopCentre.class);
		intent.putExtra(SHOP_ID, shop_id);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount_shop2);
		df = new DecimalFormat("#.##");
		setTitle("商家中心");
		ll_myacount_all = findViewById(R.id.ll_myacount_all);
		// Stays hidden until initData's request succeeds, so empty views are not shown while
		// loading.
		ll_myacount_all.setVisibility(View.GONE);
		assignViews();
		initData();
	}

	private int shop_id;

	private void initData() {
		String user_id1 = UserDataUtils.getInstance().getUser_id();
		// parseInt throws NumberFormatException for a null or non-numeric user id, before any
		// request is sent.
		int user_id = Integer.parseInt(user_id1);
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		DhNet dhNet = getDhNet();
		String url = ConstUrl.get("/shop/centre/info", 6);
		dhNet.setUrl(url);
		dhNet.addParam("user_id", user_id);
		dhNet.addParam("shop_id", shop_id);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					ll_myacount_all.setVisibility(View.VISIBLE);
					JSONObject jo = response.jSONObj();
					userType = JSONUtil.getInt(jo, "user_type");
					bindView(jo, userType);
				} else {
					BaseActivity.toast("获取数据失败");
					setContentView(R.layout.forum_user_con_empty);
					TextView textView = (TextView) findViewById(R.id.tv_name);
					textView.setText("获取数据失败");
				}

			}
		});
	}

	/**
	 * The layout-specific binder runs first and writes the shared day and month total views. The
	 * lines after it fill the fields both layouts use. monthOrderReward is written again with the
	 * same value as in shopBindView.
	 */
	private void bindView(JSONObject jo, int userType) {
		// 0 为店铺视图，其余为员工视图
		if (userType == 0) {
			shopBindView(jo);
		} else {
			staffBindView(jo);
		}
		showAward(jo);
		// For example, need_money 150.0 shows "150元" and need_amount 3 shows "3单".
		bv(needMoney, df.format(JSONUtil.getFloat(jo, "need_money")) + "元");
		bv(needAmount, JSONUtil.getInt(jo, "need_amount") + "单");
		bv(dayBossReward, df.format(JSONUtil.getFloat(jo, "day_boss_reward")) + "元");
		bv(daySingleOrder, JSONUtil.getInt(jo, "day_single_order") + "单");
		bv(daySingleOnlineOrder, JSONUtil.getInt(jo, "day_single_online_order") + "单");
		bv(daySingleTotalMoney, "(共" + df.format(JSONUtil.getFloat(jo, "day_single_total_money")) + "元)");
		bv(dayOrderReward, df.format(JSONUtil.getFloat(jo, "day_order_reward")) + "元");

		bv(monthBossReward, df.format(JSONUtil.getFloat(jo, "month_boss_reward")) + "元");
		bv(monthSingleOrder, JSONUtil.getInt(jo, "month_single_order") + "单");
		bv(monthSingleOnlineOrder, JSONUtil.getInt(jo, "month_single_online_order") + "单");

		bv(monthSingleTotalMoney, "(共" + df.format(JSONUtil.getFloat(jo, "month_single_total_money")) + "元)");
		bv(monthOrderReward, df.format(JSONUtil.getFloat(jo, "month_order_reward")) + "元");

		// isFastClick suppresses a second rule dialog when the user taps in quick succession.
		jumpToRule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickDelayedUtils.isFastClick()) {
					RuleExplaDialog ruleExplaDialog = new RuleExplaDialog(getActivity());
					ruleExplaDialog.builder().setPositiveButton().show();
				}

			}

		});

	}

	/**
	 * show4 is hidden only when both targets are zero, and it is never shown again here. Each
	 * target view is hidden on its own when its value is zero. For example, need_money 0 and
	 * need_amount 5 keep show4, hide needMoney and show needAmount.
	 */
	private void showAward(JSONObject jo) {
		if (JSONUtil.getFloat(jo, "need_money") == 0 && JSONUtil.getInt(jo, "need_amount") == 0) {
			show4.setVisibility(View.GONE);
		}
		needMoney.setVisibility((float) JSONUtil.getFloat(jo, "need_money") == 0 ? View.GONE : View.VISIBLE);
		needAmount.setVisibility(JSONUtil.getFloat(jo, "need_amount") == 0 ? View.GONE : View.VISIBLE);

	}

	/**
	 * Staff labels, with the total views filled from the personal "single" fields. dayAllMoney and
	 * monthAllMoney get only the personal reward, with no 元 suffix. For example, day_order_reward
	 * 12.5 shows "12.5".
	 */
	private void staffBindView(JSONObject jo) {
		show1.setVisibility(View.GONE);
		show2.setVisibility(View.GONE);
		show3.setVisibility(View.VISIBLE);
		tv_today_shop.setText("今日共计:");
		tv_today_subsidy.setText("补贴:");
		tv_month_all.setText("本月累计:");
		bv(dayTotalOrder, JSONUtil.getInt(jo, "day_single_order") + "单");
		bv(dayOnlineOrder, JSONUtil.getInt(jo, "day_single_online_order") + "单");
		bv(dayTotalMoney, "(共" + df.format(JSONUtil.getFloat(jo, "day_single_total_money")) + "元)");
		bv(dayAllMoney, df.format(JSONUtil.getFloat(jo, "day_order_reward")));
		bv(monthTotalOrder, JSONUtil.getInt(jo, "month_single_order") + "单");
		bv(monthTotalMoney, "(共" + df.format(JSONUtil.getFloat(jo, "month_single_total_money")) + "元)");
		bv(monthOnlineOrder, JSONUtil.getInt(jo, "month_single_online_order") + "单");
		bv(monthAllMoney, df.format(JSONUtil.getFloat(jo, "month_order_reward")));
		bv(monthSingleOnlineOrder2, JSONUtil.getInt(jo, "month_single_online_order") + "单");
	}

	/**
	 * Shop labels, with the total views filled from the shop-wide fields.
	 */
	private void shopBindView(JSONObject jo) {
		show1.setVisibility(View.VISIBLE);
		show2.setVisibility(View.VISIBLE);
		show3.setVisibility(View.GONE);
		tv_today_shop.setText("今日本店:");
		tv_today_subsidy.setText("今日补贴共:");
		tv_month_all.setText("本月本店累计:");
		bv(dayTotalOrder, "共计" + JSONUtil.getInt(jo, "day_total_order") + "单");
		bv(dayOnlineOrder, JSONUtil.getInt(jo, "day_online_order") + "单");
		bv(dayTotalMoney, "(共" + df.format(JSONUtil.getFloat(jo, "day_total_money")) + "元)");
		// Sums the two floats before formatting. For example, a boss reward of 10 and an order
		// reward of 2.5 show "12.5".
		bv(dayAllMoney, df.format(JSONUtil.getFloat(jo, "day_boss_reward") + JSONUtil.getFloat(jo, "day_order_reward"))); // 今天总奖励金额店长+个人
		bv(monthTotalOrder, JSONUtil.getInt(jo, "month_total_order") + "单");
		bv(monthTotalMoney, "(共" + df.format(JSONUtil.getFloat(jo, "month_total_money")) + "元)");
		bv(monthOnlineOrder, JSONUtil.getInt(jo, "month_online_order") + "单");
		bv(monthOrderReward, df.format(JSONUtil.getFloat(jo, "month_order_reward")) + "元");
		// Same sum for the month. For example, 100.25 plus 20 shows "120.25".
		bv(monthAllMoney, df.format(JSONUtil.getFloat(jo, "month_order_reward") + JSONUtil.getFloat(jo, "month_boss_reward")));
		// 本月总奖励金额店长+个人
	}

	/**
	 * Asks for the staff plan URL and opens it in ShopWebViewActivity only when the request succeeds.
	 */
	private void showWeb(int shopId) {
		String url = ConstUrl.get("/staff/get/information", 6);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		// Unlike initData, the user id is sent as the stored string without parsing it.
		dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
		dhNet.addParam("shop_id", shopId);
		dhNet.doPostInDialog(new NetCallBack(getActivity()) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					// plan_url is read from the success response and passed on as received.
					String url = JSONUtil.getString(response.jSONObj(), "plan_url");
					ShopWebViewActivity.startActivity(ShopCentre.this.getActivity(), url);
				}
			}
		});

	}
}
