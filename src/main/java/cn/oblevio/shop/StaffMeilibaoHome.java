/*
 * Runs a screen that first asks the server for the staff member's information. On a successful
 * reply it always opens StaffMeilibaoHomeShoper and finishes, whatever is_boss holds. Only when
 * that request fails does init() set the layout and call getBalance(), which shows the balance and
 * turns withdrawal on or off against a 50 yuan threshold. A right-hand menu item opens the income
 * and expense list in StaffMeilibaoBills.
 */
package cn.oblevio.shop;

import android.content.Intent;
import cn.oblevio.shop.activity.workbench.beautybell.StaffMeilibaoHomeShoper;
import cn.oblevio.shop.activity.workbench.beautybell.StaffMeilibaoBills;
import cn.oblevio.shop.activity.base.BaseActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;

import java.text.DecimalFormat;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：美丽宝
 */
public class StaffMeilibaoHome extends BaseActivity {

    /**
     * Holds the last balance read from oblevio_money; it stays 0 until getBalance gets a
     * successful reply.
     */
    private float oblevioMoney = 0.0f;
    public static final String USER_ID = "USER_ID";
    private String userId;
    private DhNet dhNet;
    @InjectView(id = R.id.tv_pay)
    TextView tvPay;
    @InjectView(id = R.id.btn_withdraw, click = "onClick")
    View lyWithDraw;
    @InjectView(id = R.id.ly_tip)
    View lyTip;
    @InjectView(id = R.id.btn_withdraw_disable)
    View lyWithDrawDisable;
    private JSONArray joWithdrawHistory = null;
    /**
     * Set from is_boss in queryUserInfo, where the code treats 1 as a shop manager.
     */
    private int isBoss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is not set here; setContentView happens in init(), which runs only on the
        // failure path of queryUserInfo.
        queryUserInfo();
    }

    private void init() {
        setContentView(R.layout.staff_meilibao_home);
        setTitle("美丽宝");
        userId = UserDataUtils.getInstance().getUser_id();
        // The withdraw button stays hidden until getBalance decides which of the enabled and
        // disabled buttons to show.
        lyWithDraw.setVisibility(View.INVISIBLE);
        getBalance();
    }
    private static final int MENU_RIGHT = 0;
    @Override
    protected void onCreateMenu(MenuItems menus) {
        super.onCreateMenu(menus);
        // MENU_RIGHT is the id that onMenuItemClick switches on to open the bills screen.
        menus.add("收支明细", MENU_RIGHT, MenuItem.Graty.Right);

    }

    @Override
    protected void onMenuItemClick(MenuItem item) {
        super.onMenuItemClick(item);
        switch (item.getId()) {
            case MENU_RIGHT:
                StaffMeilibaoBills.startActivity(this,false);
                break;
        }
    }
    private void queryUserInfo(){
        final String url = ConstUrl.get("/staff/get/information", ConstUrl.TYPE.SHOP_CLIENT);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
        dhNet.addParam("shop_id",UserDataUtils.getInstance().getShop_id());
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if(response.isSuccess()){
                    JSONObject jo = response.jSONObj();
                    isBoss = JSONUtil.getInt(jo,"is_boss");
                    // Both branches start StaffMeilibaoHomeShoper and finish this activity, so a
                    // successful reply never shows this screen's own layout.
                    if(isBoss == 1){ //店长
                        getActivity().startActivity(new Intent(getActivity(), StaffMeilibaoHomeShoper.class));
                        finish();
                    }else{
                        // 非店长
                        getActivity().startActivity(new Intent(getActivity(), StaffMeilibaoHomeShoper.class));
                        finish();
                    }
                } else {
                    // This screen falls back to its own balance view only when the information
                    // request fails.
                    init();
                }
            }
        });
    }
    public void getBalance() {
        dhNet = getDhNet();
        String url = ConstUrl.get("/pay/money", ConstUrl.TYPE.SHOP_CLIENT);
        dhNet.setUrl(url);
        dhNet.addParam("user_id", userId);
        dhNet.doPostInDialog(new NetCallBack(this.getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    oblevioMoney = JSONUtil.getFloat(jo, "oblevio_money");
                    // The "0.00" pattern gives two decimals, so 1234.5 shows as "1234.50". The
                    // zero check also catches -0.0f, which compares equal to 0 but would otherwise
                    // format as "-0.00".
                    DecimalFormat df = new DecimalFormat("0.00");
                    String money = df.format(oblevioMoney);
                    if(oblevioMoney==0){
                        money = "0.00";
                    }
                    bv(findViewById(R.id.tv_pay), money);
                    // The unrounded float is compared, so for example 49.99 shows the tip and the
                    // disabled button, while 50 or more shows the active withdraw button.
                    if(oblevioMoney<50){  //低于50元不能提现
                        lyTip.setVisibility(View.VISIBLE);
                        lyWithDraw.setVisibility(View.GONE);
                        lyWithDrawDisable.setVisibility(View.VISIBLE);
                    }else{
                        lyTip.setVisibility(View.GONE);
                        lyWithDraw.setVisibility(View.VISIBLE);
                        lyWithDrawDisable.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
}
