/*
 * Shows the confirmation screen after a staff member's first booking succeeds, built from a
 * MsgData object passed in the launching Intent. onCreate reads that object, looks up the three
 * reward rows and hands everything to bindView. bindView writes the booking time with its weekday
 * and shows each reward row only when its amount is non-zero. It also wires two buttons: one
 * returns to MainActivity, the other opens the order's card statistics and closes this screen and
 * StaffFirstCost. A static reference to the live instance lets other screens close it through
 * finishForce.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.duohuo.dhroid.util.ViewUtil;

public class StaffFirstCostWaitBegin extends BaseActivity {

    /**
     * Extras key under which the caller must store the MsgData that onCreate reads back.
     */
    public static final String DATA_OBJ_KEY = "StaffFirstCostWaitBegin_DATA_OBJ_KEY";
    private View ll_comment_reward;
    private View ll_share_reward;

    private View ll_pay_reward;
    /**
     * Shared by all three reward texts so the amounts are formatted the same way.
     */
    private DecimalFormat df;
    /**
     * Holds the current instance so the static finishForce can close it; it is set in onCreate and
     * cleared in onDestroy so a destroyed activity is not kept.
     */
    private static BaseActivity thisInstance;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        thisInstance = null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so finishForce can already reach this instance while the
        // rest of setup runs.
        thisInstance = this;
        super.onCreate(savedInstanceState);
        setTitle("预约成功");
        setContentView(R.layout.usr_staff_first_waitbegin1);

        MsgData msgData = (MsgData) getExtras(DATA_OBJ_KEY);
        ll_comment_reward = findViewById(R.id.ll_comment_reward);
        ll_share_reward = findViewById(R.id.ll_share_reward);
        ll_pay_reward = findViewById(R.id.ll_pay_reward);
        // "#.##" keeps at most two decimals and drops trailing zeros, so 12.5f prints "12.5" and
        // 3.0f prints "3".
        df = new DecimalFormat("#.##");
        bindView(msgData);
    }

    private void bindView(final MsgData msgData) {
        // date must hold a yyyy-MM-dd part, a space and a time part, because both index 0 and
        // index 1 are read below.
        String[] sourceStrArray = msgData.date.split(" ");
        String week = getWeek(sourceStrArray[0]);

        // The weekday character from getWeek goes after "星期", between the date and the time.
        String source = sourceStrArray[0] + " 星期" + week + " " + sourceStrArray[1];

        ViewUtil.bindView(findViewById(R.id.tv_yytime), source);

        // A reward equal to 0 hides its whole row; any other amount shows the row with the
        // formatted value.
        if (msgData.comment_reward == 0) {
            ll_comment_reward.setVisibility(View.GONE);
        } else {
            ll_comment_reward.setVisibility(View.VISIBLE);
            ViewUtil.bindView(findViewById(R.id.comment_reward),
                    "顾客点评订单,获" + df.format(msgData.comment_reward) + "元补贴");
        }
        if (msgData.share_reward == 0) {
            ll_share_reward.setVisibility(View.GONE);
        } else {
            ll_share_reward.setVisibility(View.VISIBLE);
            ViewUtil.bindView(findViewById(R.id.share_reward),
                    "顾客分享订单到美丽圈,获"+df.format(msgData.share_reward)+"元补贴");
        }
        if (msgData.pay_reward == 0) {
            ll_pay_reward.setVisibility(View.GONE);
        } else {
            ll_pay_reward.setVisibility(View.VISIBLE);
            // from_type picks the wording: 0 is the card-consumption text and 1 the online-payment
            // text; any other value leaves the row visible with whatever text the layout already
            // holds.
            if(msgData.from_type == 0){
                ViewUtil.bindView(findViewById(R.id.pay_reward),
                        "下单耗卡成功,获" + df.format(msgData.pay_reward) + "元补贴(无限次卡除外)");
            }else if(msgData.from_type == 1){
                ViewUtil.bindView(findViewById(R.id.pay_reward),
                        "线上支付成功,获" + df.format(msgData.pay_reward) + "元补贴");
            }

        }

        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes every activity above an existing MainActivity in
                // the task, so the user returns to it instead of stacking a new copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        findViewById(R.id.login_lookdetail).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen first, then closes the earlier booking screen
                        // and this one, so Back from the detail screen skips both.
                        StaffCardStatDetail.startActivity(getBaseActivity(),
                                msgData.order_id);
                        StaffFirstCost.finishForce();
                        StaffFirstCostWaitBegin.finishForce();
                    }
                });
    }


    /**
     * Does nothing when no instance is alive, so callers may use it at any time.
     */
    public static void finishForce(){
        if(thisInstance!=null){
            thisInstance.finish();
        }
    }

    /**
     * 获取星期
     */
    private String getWeek(String pTime) {

        String Week = "";

        // The pattern must match the date part produced in bindView; a string that does not match
        // throws ParseException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Calendar c = Calendar.getInstance();

        try {
            // When parsing fails the exception is only printed and the Calendar keeps the current
            // time, so today's weekday is returned.
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so exactly one branch matches; for
        // example Sunday gives 1 and returns "天".
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            Week += "天";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            Week += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            Week += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            Week += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            Week += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            Week += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            Week += "六";
        }
        return Week;
    }

    // 经手结束的时候推送给我的数据,数据类
    public static class MsgData {
        public String pay_url;
        public int order_way;

        public int item_flag;

        public String phone;
        /**
         * Json串
         */
        public String order_exs;
        /**
         * 订单备注
         */
        public String order_note;
        /**
         * 预计时间
         */
        public String timeLong;
        /**
         * 床號
         */
        public int bed_num;
        /**
         * 房間
         */
        public String cage;
        /**
         * 時間
         */
        public String date;
        /**
         * 上级staffId
         */
        public String parent_id;
        /**
         * 單號
         */
        public String order_num;
        /**
         * 支付方式
         */
        public String rom;

        public int num;
        public float count_price;
        public float pre_money;
        public float money_total_price;
        public String is_preferential;
        public float money_percentage_price;
        public String is_diff;

        /**
         * 价格
         */
        public float price;
        public int item_id;
        /**
         * 订单id
         */
        public int order_id;
        public int card_id;
        public String item_name;
        public float item_num;
        public String staffname;
        /**
         * 顧客ID
         */
        public int custom_id;
        public String custom_name;
        public String custom_mobile;
        /**	 * 服务时常	 */
        public String service_time;
        /**
         * 美容师工号
         */
        public String staffDesc;
        /**
         * 人工
         */
        public float human_cost;

        /**
         * 服务解锁码
         */
        public String order_accesstoken;

        public int shop_id;

        public String shop_other_id;

        public String custom_img_url2;

        /**
         * This and the next two reward amounts decide in bindView whether their rows are shown; 0
         * means hidden.
         */
        public float comment_reward;

        public float share_reward;

        public float pay_reward;
        /*
        * 1线上支付0下单耗卡
        * */
        public int from_type ;
    }
}
