/*
 * Shows a summary after an order is submitted, filled from a MsgData object passed through
 * BaseActivity's extras store under DATA_OBJ. From here the user can return to MainActivity or
 * open the order's detail page; opening the detail page also closes this one.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

/**
 * 码表提交后跳转
 */
public class StaffSaveCardCustomAddSub extends BaseActivity {
    public static final String DATA_OBJ = "DATA_OBJ";
    public static final String IS_CHECK_CODE = "IS_CHECK_CODE ";
    public static final String JSON_OBJ = "JSON_OBJ";

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("等待评价");
        setContentView(R.layout.usr_staff_first_cost_sub);
        // msgData is dereferenced right away, so the caller must store a MsgData under DATA_OBJ
        // before starting this page.
        final MsgData msgData = (MsgData) getExtras(DATA_OBJ);
        bv(findViewById(R.id.tv_name), msgData.custom_name);
        bv(findViewById(R.id.tv_phone), "(" + msgData.phone + ")");
        bv(findViewById(R.id.tv_content), msgData.item_name);

        // price fills both the price line and the amount-received line; floats print with a
        // decimal, e.g. 150.0元.
        bv(findViewById(R.id.tv_price), msgData.price + "元");
        bv(findViewById(R.id.tv_paywaydesc), "-" + msgData.pay_way);
        bv(findViewById(R.id.tv_staff), msgData.staffname);
        bv(findViewById(R.id.tv_handleprice), "(手工费：" + msgData.human_cost
                + "元)");
        bv(findViewById(R.id.tv_getprice), msgData.price + "元");
        // The reward block is hidden when pay_reward is null, blank, or exactly "0" after
        // trimming; a value such as "0.0" keeps it visible.
        if (msgData.pay_reward == null || msgData.pay_reward.trim().equals("")
                || msgData.pay_reward.trim().equals("0")) {
            findViewById(R.id.ly_frame).setVisibility(View.GONE);
        }
        findViewById(R.id.btn_register).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(),
                                MainActivity.class);
                        // If MainActivity is already in the task, the activities above it are
                        // closed, this page among them; this handler itself does not call finish.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
        findViewById(R.id.login_lookdetail).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the detail page for order_id and then finishes, so pressing back
                        // does not return to this summary.
                        StaffCardStatDetail.startActivity(getBaseActivity(),
                                msgData.order_id);
                        finish();
                    }
                });
    }

    /**
     * Plain data holder filled by the submitting page. This page reads only the name, phone, item
     * name, price, payment way, staff name, handling cost, reward and order id fields.
     */
    public static class MsgData {
        public String item_name;
        public String order_note;
        public String custom_name;
        public String phone;
        public String pay_reward;
        public String pay_way;
        public String staffname;
        public float human_cost;
        public float price;
        public String rom;
        public String cage;
        public String timeLong;// 服务时间
        public String date;// 服务日期
        public String service_time;
        public int num;
        public String order_num;
        public int item_id;
        public int shop_id;
        public int item_flag;
        public int order_id;
        public float pre_money;
        public int order_way;
        public int flag;
        public String order_start_time;
        public int custom_id;
        public float item_num;
        public int bed_num;
        public String pay_url;
        public String order_exs;

    }

}
