/*
 * Shows one of two wallet balances, allowance or income, and starts a withdrawal from it. onCreate
 * reads the Type extra and the user type, then queryBalance posts to the server. On success it
 * stores both balances and a check code, then builds the screen for the chosen Type. The withdraw
 * button opens StaffMeilibaoMyAccount for a result, and when an account comes back,
 * onActivityResult passes the matching balance, the account and the stored check code to
 * StaffMeilibaoWithdraw. The bills menu item opens StaffMeilibaoBills with the boss flag.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.AccountBean;
import cn.oblevio.shop.utils.UserDataUtils;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 美丽宝余额
 */
public class StaffMeilibaoBalance extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the account picker; onActivityResult checks only the result code, never
     * this value.
     */
    public static final int REQUEST_CODE = 2;
    private float allowanceMoney; // 补贴余额
    private float incomeMoney; // 营收余额

    /**
     * Code returned by the server with the balances, passed unchanged to the withdrawal screen.
     */
    private String checkCode;

    public enum Type{ALLOWANCE,INCOME}

    /**
     * A user_type of 1 means not a boss; any other value means boss.
     */
    private boolean isBoss;

    private Type type;

    public static void startActivity(Context context,Type type){
        Intent intent=new Intent(context,StaffMeilibaoBalance.class);
        intent.putExtra("TYPE",type);
        context.startActivity(intent);
    }
    @Override
    protected void onCreateMenu(MenuItems items) {
        super.onCreateMenu(items);
        // onMenuItemClick matches id 0 to open the bills.
        items.add(new MenuItem("账单",0, MenuItem.Graty.Right));
    }

    @Override
    protected void onMenuItemClick(MenuItem item) {
        super.onMenuItemClick(item);
        switch (item.getId()){
            case 0:
                StaffMeilibaoBills.startActivity(this,isBoss);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A TYPE extra is required, because the switch in the response callback would throw a
        // NullPointerException on a null value.
        type = (Type) getIntent().getSerializableExtra("TYPE");
        setIsEnterAnimEnable(false);
        if(UserDataUtils.getInstance().getUser_type()==1){
            isBoss=false;
        }else{
            isBoss=true;
        }
        // No layout is set until this request succeeds; each init method calls setContentView
        // itself.
        queryBalance();
    }

    /**
     * 查询余额
     */
    private void  queryBalance(){
        String url= ConstUrl.get("/pay/money/new", ConstUrl.TYPE.SHOP_CLIENT);
        DhNet dhNet=getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
        dhNet.doPostInDialog(new NetCallBack(this){

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if(response.isSuccess()){
                    JSONObject jo = response.jSONObj();
                    // Both balances are kept whichever Type is shown, because the withdraw rule
                    // checks their sum.
                    allowanceMoney = JSONUtil.getFloat(jo,"reward_money");
                    incomeMoney = JSONUtil.getFloat(jo,"revenue_money");
                    checkCode = JSONUtil.getString(jo,"check_code");

                    switch (type){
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

    private void initAllowanceView(){

        setContentView(R.layout.staff_meilibao_balance);
        setTitle("补贴余额");
        findViewById(R.id.ly_allowance_detail).setVisibility(View.VISIBLE);

        ((TextView)findViewById(R.id.tv_pay)).setText(""+allowanceMoney);
        ViewUtil.bindView(findViewById(R.id.icon_meilibao),R.drawable.icon_allowance_balance);
        ((TextView)findViewById(R.id.tv_balance_title)).setText("补贴余额");

        // Withdrawal needs the combined balance to reach 100 and this balance to be positive. For
        // example, allowance 30 with income 80 gives 110 with 30 > 0, so the button shows;
        // allowance 0 with income 150 leaves it disabled here. The tip row is visible in both
        // branches.
        if(allowanceMoney+incomeMoney>=100 && allowanceMoney>0){
            findViewById(R.id.ly_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_withdraw).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_withdraw_disable).setVisibility(View.GONE);
        }else{
            findViewById(R.id.ly_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_withdraw).setVisibility(View.GONE);
            findViewById(R.id.btn_withdraw_disable).setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the button is hidden, so it can fire only once the
        // button is visible.
        findViewById(R.id.btn_withdraw).setOnClickListener(this);
        // Only the allowance screen listens to the detail row, which opens ShopCentre for the
        // user's shop.
        findViewById(R.id.ly_allowance_detail).setOnClickListener(this);
    }

    private void initIncomeView(){
        setContentView(R.layout.staff_meilibao_balance);
        setTitle("营收余额");

        ViewUtil.bindView(findViewById(R.id.icon_meilibao),R.drawable.icon_income_balance);
        ((TextView)findViewById(R.id.tv_balance_title)).setText("营收余额");

        ((TextView)findViewById(R.id.tv_pay)).setText(""+incomeMoney);

        // The allowance rule applied to income: income 20 with allowance 90 passes, while income 0
        // never does.
        if(allowanceMoney + incomeMoney >= 100&&incomeMoney>0){
            findViewById(R.id.ly_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_withdraw).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_withdraw_disable).setVisibility(View.GONE);
        }else{
            findViewById(R.id.ly_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_withdraw).setVisibility(View.GONE);
            findViewById(R.id.btn_withdraw_disable).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btn_withdraw).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_allowance_detail:
                ShopCentre.startActivity(this, UserDataUtils.getInstance().getShop_id());
                break;
            case R.id.btn_withdraw:
                // The chosen account comes back through onActivityResult.
                StaffMeilibaoMyAccount.startActivityForResult(this,REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5: an account was chosen in StaffMeilibaoMyAccount
        if(resultCode==5){
            // The account picker supplies the bean under the same ACCOUNT_BEAN key that the
            // account detail screen reads.
            AccountBean accountBean = (AccountBean) data.getSerializableExtra("ACCOUNT_BEAN");
            // The first int tells StaffMeilibaoWithdraw which balance is being drawn, 0 for
            // allowance and 1 for income, and it is paired with that balance's amount.
            switch (type){
                case ALLOWANCE:
                    //跳转到提现多少钱
                    StaffMeilibaoWithdraw.startActiviy(this,0,allowanceMoney,accountBean,checkCode);
                    break;
                case INCOME:
                    //跳转到提现多少钱
                    StaffMeilibaoWithdraw.startActiviy(this,1,incomeMoney,accountBean,checkCode);
                    break;
            }

        }

    }

}
