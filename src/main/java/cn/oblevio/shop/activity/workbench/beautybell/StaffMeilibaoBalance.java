/*
 * Shows one of two balances, the subsidy (allowance) balance or the revenue (income) balance,
 * chosen by the Type in the launching intent, and leads the user toward a withdrawal. onCreate
 * reads the type and the user role, then queryBalance posts the user id; on success it stores both
 * amounts and a check code before building the matching view. Both views share one layout and show
 * the active withdraw button only when the two balances together reach 100 and the shown one is
 * above zero. Tapping withdraw either asks the user to set a payment password or opens the mall
 * screen for a result, after which onActivityResult chains to the account screen and then to the
 * withdrawal screen.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import cn.oblevio.shop.StaffMeilibaoWithdraw;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.ShopCentre;
import cn.oblevio.shop.activity.webview.ShopWebViewActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.AccountBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.dialog.StaffStatusDialog;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 补贴余额 / 营收余额
 */
public class StaffMeilibaoBalance extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the most recently created instance, set in onCreate and cleared in onDestroy.
     */
    public static StaffMeilibaoBalance instance;

    /**
     * Puts the Type under the "TYPE" extra, which onCreate reads back with getSerializableExtra;
     * enum values are Serializable, so they travel in the intent as they are.
     */
    public static void startActivity(Context c, Type type) {
        Intent i = new Intent(c, StaffMeilibaoBalance.class);
        i.putExtra("TYPE", type);
        c.startActivity(i);
    }

    public enum Type {
        ALLOWANCE, INCOME
    }

    /**
     * False only for user type 1 (shop staff) and true for every other type; it is passed on to
     * the bills screen from the menu.
     */
    private boolean isBoss;

    /**
     * Must come from the launching intent, because the switches in the network callback and in
     * onActivityResult both depend on it.
     */
    private Type type;

    @Override
    protected void onCreateMenu(MenuItems menuItems) {
        super.onCreateMenu(menuItems);
        // Id 0 is the value onMenuItemClick matches to open the bills list.
        menuItems.add(new MenuItem("账单", 0, MenuItem.Graty.Right));
    }

    @Override
    protected void onMenuItemClick(MenuItem menu) {
        super.onMenuItemClick(menu);
        switch (menu.getId()) {
            case 0: {
                StaffMeilibaoBills3.startActivity(this, isBoss);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        type = (Type) getIntent().getSerializableExtra("TYPE");
        setIsEnterAnimEnable(false);
        if (UserDataUtils.getInstance().getUser_type() == 1) {//1 店员
            isBoss = false;
        } else {
            isBoss = true;
        }
        // No content view is set before the response arrives, so the layout appears only after a
        // successful balance query.
        queryBalance();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only while it still points at this object, so destroying an
        // older instance does not wipe a newer one that set itself in its own onCreate.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void queryBalance() {
        String url = ConstUrl.get("/pay/money/new", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                // On a failed response, the amounts and checkCode keep their defaults and no
                // layout is built.
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    allowanceMoney = JSONUtil.getFloat(jo, "reward_money");
                    incomeMoney = JSONUtil.getFloat(jo, "revenue_money");
                    // Kept only to be handed to the withdrawal screen together with the amount.
                    checkCode = JSONUtil.getString(jo, "check_code");
                    switch (type) {
                        case ALLOWANCE:
                            initAllowanceView();
                            break;
                        case INCOME:
                            initIncomeView();
                            break;
                    }
                }
            }
        });
    }


    private float allowanceMoney;


    private void initAllowanceView() {
        setContentView(R.layout.staff_meilibao_balance);
        setTitle("补贴余额");
        ((TextView) findViewById(R.id.tv_pay)).setText("" + allowanceMoney);
        ViewUtil.bindView(findViewById(R.id.icon_meilibao), R.drawable.icon_allowance_balance);
        ((TextView) findViewById(R.id.tv_balance_title)).setText("补贴余额");
        // Example: allowance 30 and income 80 give 110 >= 100 with allowance > 0, so withdraw is
        // shown; allowance 0 and income 150 pass the sum test but fail the second, so the disabled
        // button is shown. The tip row is visible in both branches.
        if (allowanceMoney + incomeMoney >= 100 && allowanceMoney > 0) {
            findViewById(R.id.ly_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_withdraw).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_withdraw_disable).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ly_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_withdraw).setVisibility(View.GONE);
            findViewById(R.id.btn_withdraw_disable).setVisibility(View.VISIBLE);
        }
        // Listeners are attached even when the button is hidden; the detail row exists as a click
        // target only in this allowance view.
        findViewById(R.id.btn_withdraw).setOnClickListener(this);
        findViewById(R.id.ly_allowance_detail).setOnClickListener(this);
        findViewById(R.id.btn_goto_shop).setOnClickListener(this);
    }

    private float incomeMoney;

    private void initIncomeView() {
        setContentView(R.layout.staff_meilibao_balance);
        setTitle("营收余额");
        ViewUtil.bindView(findViewById(R.id.icon_meilibao), R.drawable.icon_income_balance);
        ((TextView) findViewById(R.id.tv_balance_title)).setText("营收余额");
        ((TextView) findViewById(R.id.tv_pay)).setText("" + incomeMoney);
        // The same rule applies to the income side: income 40 and allowance 50 give 90 < 100, so
        // the disabled button is shown.
        if (allowanceMoney + incomeMoney >= 100 && incomeMoney > 0) {
            findViewById(R.id.ly_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_withdraw).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_withdraw_disable).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ly_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_withdraw).setVisibility(View.GONE);
            findViewById(R.id.btn_withdraw_disable).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btn_withdraw).setOnClickListener(this);
        findViewById(R.id.btn_goto_shop).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_allowance_detail:
                ShopCentre.startActivity(this, UserDataUtils.getInstance().getShop_id());
                break;
            case R.id.btn_goto_shop:
                ShopWebViewActivity.startActivity(this);
                break;
            case R.id.btn_withdraw:
                // Without a payment password the user is offered the authentication screen instead
                // of starting the withdrawal flow.
                boolean hasSet = UserDataUtils.getInstance().isSetPayPwd();
                if (!hasSet) {
                    showSetPwdDialog();
                } else {
                    // The result for REQUEST_CODE comes back to
                    // onActivityResult.
                    StaffMeilibaoMall.startActivityForResult(this, REQUEST_CODE);
                }
                break;
        }
    }

    private void showSetPwdDialog() {
        // The final reference lets both button listeners dismiss this dialog; "去设置" opens
        // AuthenticationActivity first.
        final StaffStatusDialog staffStatusDialog = new StaffStatusDialog(this);
        staffStatusDialog.builder().setNoText("暂不设置").setYesText("去设置").setText("您尚未设置新密码，是否去设置？")
                .setYesButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(StaffMeilibaoBalance.this, AuthenticationActivity.class);
                        startActivity(intent);
                        staffStatusDialog.dismiss();
                    }
                }).setNoButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                staffStatusDialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch depends only on resultCode, because requestCode is not checked. The mall
        // returns RESULT_CODE, which opens the account screen; the account screen returns
        // RESULT_SUCCESS with "ACCOUNT_BEAN", which starts the withdrawal.
        if (resultCode == StaffMeilibaoMyAccount.RESULT_SUCCESS) {
            AccountBean accountBean = (AccountBean) data.getSerializableExtra("ACCOUNT_BEAN");
            switch (type) {
                case ALLOWANCE:
                    // 0 marks an allowance withdrawal and 1 marks an income withdrawal, each with
                    // the amount from the last successful query.
                    StaffMeilibaoWithdraw.startActiviy(StaffMeilibaoBalance.this, 0, allowanceMoney, accountBean, checkCode);
                    break;
                case INCOME:
                    StaffMeilibaoWithdraw.startActiviy(StaffMeilibaoBalance.this, 1, incomeMoney, accountBean, checkCode);
                    break;
            }
        } else if (resultCode == StaffMeilibaoMall.RESULT_CODE) {
            StaffMeilibaoMyAccount.startActivityForResult(StaffMeilibaoBalance.this, REQUEST_CODE);
        }
    }

    /**
     * Request code for the mall and account screens started from here.
     */
    public static final int REQUEST_CODE = 0x0002;


    /**
     * Holds the check_code from the balance response; it is null until the query succeeds.
     */
    private String checkCode;
}
