/*
 * Home screen of the shop staff and owner wallet area. On create it posts two requests: one sets
 * isBoss and which title row is shown, the other loads the allowance and income amounts that
 * refresh splits into integer and fraction text. On every resume it asks whether a payment
 * password exists; the hasSet flag from that check decides what the password row opens. Row taps
 * lead to the balance, account, bills and password screens. An account result and an unbind event
 * both lead back into the account flow.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.AccountBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.dialog.StaffStatusDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * Desribe:实体店老板员工端美丽宝首页<br/>
 */

public class StaffMeilibaoHomeShoper extends BaseActivity implements View.OnClickListener{
    @InjectView(id = R.id.tv_allowance_integer)
    TextView tvAllowanceInteger;
    @InjectView(id = R.id.tv_allowance_decimal)
    TextView tvAllowanceDecimal;
    @InjectView(id = R.id.tv_income_integer)
    TextView tvIncomeInteger;
    @InjectView(id = R.id.tv_income_decimal)
    TextView tvIncomeDecimal;
    @InjectView(id = R.id.tv_staff_allowance_integer)
    TextView tvStaffAllowanceInteger;
    @InjectView(id = R.id.tv_staff_allowance_decimal)
    TextView tvStaffAllowanceDecimal;

    /**
     * Set only from reward_money and revenue_money in getBalane, and read only by refresh.
     */
    private float allowanceMoney;
    private float incomeMoney;
    /**
     * US symbols keep the decimal separator a period, which refresh searches for; "0.00" gives two
     * fraction digits, so 12.5f becomes "12.50".
     */
    private DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Stays false until queryUserInfo succeeds, so a bills tap before that passes false.
     */
    private boolean isBoss;//标识是否是老板账号
    private String checkCode;//检验码
    /**
     * Only ever goes from false to true; checkHasSet never clears it while this activity lives.
     */
    private boolean hasSet = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_meilibao_home_shoper);
        setTitle("我的美丽宝");

        initView();

        // The two requests do not depend on each other; each writes its own fields and views.
        queryUserInfo();
        getBalane();



    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from password setup or authentication re-queries
        // the server and can turn hasSet true.
        checkHasSet();
    }


    private void initView(){
        findViewById(R.id.ly_allownace).setOnClickListener(this);
        findViewById(R.id.ly_income).setOnClickListener(this);
        findViewById(R.id.ly_my_account).setOnClickListener(this);
        findViewById(R.id.ly_my_bills).setOnClickListener(this);
        findViewById(R.id.ly_staff_title).setOnClickListener(this);
        findViewById(R.id.ly_payment).setOnClickListener(this);
    }

    /**
     *  获取余额
     */
    private void getBalane(){
        // Posts user_id; on success it stores the amounts and calls refresh, and on failure the
        // amount views keep their old text.
        String url = ConstUrl.get("/pay/money/new", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
        dhNet.doPostInDialog(new NetCallBack(StaffMeilibaoHomeShoper.this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if(response.isSuccess()){
                    JSONObject jo = response.jSONObj();

                    allowanceMoney = JSONUtil.getFloat(jo, "reward_money");
                    incomeMoney = JSONUtil.getFloat(jo,"revenue_money");
                    //获取checkCode
                    checkCode = JSONUtil.getString(jo,"check_code");
                    refresh();

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Falls through, so the staff title row opens the same allowance balance screen as the
            // allowance row.
            case R.id.ly_staff_title://美丽宝
            case R.id.ly_allownace://员工佣金
                StaffMeilibaoBalance.startActivity(this, StaffMeilibaoBalance.Type.ALLOWANCE);
                break;
            case R.id.ly_income://营业收入
                StaffMeilibaoBalance.startActivity(this, StaffMeilibaoBalance.Type.INCOME);
                break;
            case R.id.ly_my_account://我的账户
                // Request code 0; the reply is handled in onActivityResult.
                StaffMeilibaoMyAccount.startActivityForResult(this,0);
                break;
            case R.id.ly_my_bills://我的账单
                StaffMeilibaoBills3.startActivity(this,isBoss);
                break;
            case R.id.ly_payment://支付密码
                // Reflects the last completed check; a tap before the resume check returns shows
                // the set-password dialog.
                if(hasSet){
                    Intent intent = new Intent(this,PaymentPasswordManageActivity.class);
                    // Sent only on the branch where the server has reported an existing password.
                    intent.putExtra("firstTimeSet",false);
                    startActivity(intent);
                }else{
                    showSetPwdDialog();
                }

                break;
        }
    }


    private void showSetPwdDialog() {
        // Final so both button listeners can dismiss this instance.
        final StaffStatusDialog staffStatusDialog = new StaffStatusDialog(this);
        staffStatusDialog.builder().setNoText("暂不设置").setYesText("去设置").
                setText("您尚未设置新密码，是否去设置？").setYesButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After authentication the user returns here, and onResume runs the password check
                // again.
                Intent intent = new Intent(StaffMeilibaoHomeShoper.this, AuthenticationActivity.class);
                startActivity(intent);
                staffStatusDialog.dismiss();
            }
        }).setNoButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                staffStatusDialog.dismiss();
            }
        }).show();

    }

    private void queryUserInfo(){
        String url = ConstUrl.get("/staff/get/information",6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.doPostInDialog(new NetCallBack(StaffMeilibaoHomeShoper.this){
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if(response.isSuccess()){
                    JSONObject jo = response.jSONObj();
                    // Only 1 marks an owner; any other value is treated as staff.
                    int bossFlag = JSONUtil.getInt(jo,"is_boss");
                    if(bossFlag == 1){//老板账号
                        isBoss = true;
                        // Exactly one of the two title rows is visible; only ly_staff_title has a
                        // click listener from initView.
                        findViewById(R.id.ly_shoper_title).setVisibility(View.VISIBLE);
                        findViewById(R.id.ly_staff_title).setVisibility(View.GONE);
                    }else{//员工账号
                        isBoss = false;
                        findViewById(R.id.ly_shoper_title).setVisibility(View.GONE);
                        findViewById(R.id.ly_staff_title).setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    private void checkHasSet(){
        DhNet dhNet = getDhNet();
        String url = ConstUrl.get("/app/passwd/beset", 8);
        dhNet.setUrl(url);
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
        dhNet.addParam("user_key", UserDataUtils.getInstance().getUser_key());
        // GET with user_id and user_key, shown in a progress dialog.
        dhNet.doGetInDialog(new NetCallBack(this.getActivity()) {

            @Override
            public void doInBackground(Response r) {

                super.doInBackground(r);
            }

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {


                    // Only code 200 counts as set; it updates both the shared user data and
                    // hasSet, while other success codes change nothing.
                    if (response.code == 200) {
                        UserDataUtils.getInstance().setSetPayPwd(true);
                        hasSet = true;
                    }

                } else {
                    // A failed check shows the server message and leaves hasSet as it was.
                    BaseActivity.toast(response.getMsg());
                }

            }
        });
    }

    /**
     * Cuts each formatted amount at the period: 1234.5f gives "1234.50", so "1234" goes to the
     * integer view and "50" to the decimal view; the pattern has no grouping, so no separators
     * appear.
     */
    private void refresh(){
        String string = format.format(allowanceMoney);
        String integer;
        String decimal;
        if(string.contains(".")){
            integer = string.substring(0,string.indexOf("."));
            decimal = string.substring(string.indexOf(".")+1,string.length());
        }else{
            integer = string;
            decimal = "0";
        }

        tvAllowanceInteger.setText(integer);
        tvAllowanceDecimal.setText(decimal);
        // The staff allowance views get the same two parts as the owner allowance views.
        tvStaffAllowanceInteger.setText(integer);
        tvStaffAllowanceDecimal.setText(decimal);

        string = format.format(incomeMoney);
        if(string.contains(".")){
            integer = string.substring(0,string.indexOf("."));
            decimal = string.substring(string.indexOf(".")+1,string.length());
        }else{
            integer = string;
            decimal = "0";
        }
        tvIncomeInteger.setText(integer);
        tvIncomeDecimal.setText(decimal);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_SUCCESS acts; it opens the detail screen with the AccountBean from the
        // "ACCOUNT_BEAN" extra.
        if(resultCode == StaffMeilibaoMyAccount.RESULT_SUCCESS){//未绑定帐号，选择了去绑定
            AccountBean accountBean = (AccountBean) data.getSerializableExtra("ACCOUNT_BEAN");
            StaffMeilibaoAccountDetail.startActivity(this,accountBean);
        }
    }

    @OnEvent(name = "EVENT_UNBIND_SUCCESS",onBefore = true)
    public void unBindSuccess(){//解绑账号成功，请求StaffMeilibaoMyAccount界面
        // Reuses request code 0, so the same result handling in onActivityResult applies.
        StaffMeilibaoMyAccount.startActivityForResult(this,0);
    }


}
