/*
 * Shows the details of a single-item order while staff wait for the customer to pay, and lets
 * staff finish the order as cash (order_way 0) or stored-value card (order_way 1) after a
 * confirmation dialog. The order data arrives as an MSG under DATA_OBJ and is shared by every
 * method; requestOrder writes the chosen way, flags and the returned access token back into it. On
 * a successful post the screen hands a ConsumeOrderBean to StaffFirstCostCmpSub and finishes
 * itself. onResume does the same hand-off when the App holds a PAY_ORDER_NUM extra, and a static
 * reference to the live instance lets finishForce close it from outside.
 */
package cn.oblevio.shop.activity.others;

import cn.oblevio.shop.activity.webview.ShopWebViewActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.order.ConsumeOrderBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.PayUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyAlertDialog;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * 等待顾客支付
 */
public class StaffSingleCostProductWait extends BaseActivity implements
        android.view.View.OnClickListener {

    /**
     * 数据对象
     */
    public final static String DATA_OBJ = "DATA_OBJ";
    /**
     * Intent extra read in onCreate with a default of 1; the value 3 makes requestOrder create a
     * new single consumption instead of writing off an existing order, and also hides the date
     * text.
     */
    public final static String FROM_TYPE = "FROM_TYPE";
    /**
     * Only affects updateOrder's order_way 5 branch: when true, the StaffPayWait intent is
     * returned with setResult instead of being started.
     */
    public final static String IS_FROM_CARD_STAT = "IS_FROM_CARD_STAT";//是否是从次卡统计过来
    /**
     * Key looked up in the App-wide extras on every onResume; any non-null value there sends this
     * screen straight on to the completion screen.
     */
    private static final String PAY_ORDER_NUM = "PAY_ORDER_NUM";
    public static final String JSON_OBJ = "JSON_OBJ";
    /**
     * Filled once in onCreate from the DATA_OBJ extra and then read and partly overwritten by
     * requestOrder, updateOrder and onResume.
     */
    private MSG msgData;

    private String order_id;
    private String order_price;
    private String order_name;
    private String pay_url;
    /**
     * The online panel is made visible and the offline panel gone in onCreate.
     */
    private View ly_online;
    private View ly_offline;
    private View ly_onlinetop;
    private View ly_offlinetop;
    private View ly_onlinebt;
    private View ly_offlinebt;
    private PayUtils payutils;
    private int from_type;
    private boolean is_from_card_stat;
    private Object order_num;

    /**
     * Result code passed to setResult in updateOrder when the screen was opened from the card
     * statistics flow.
     */
    private final static int RESULT_CODE = 901;
    /**
     * Holds the most recently created instance so finishForce can close it without a reference to
     * the activity.
     */
    private static BaseActivity thisInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before anything else, so a second instance replaces the first one here and
        // finishForce then reaches only the newer screen.
        thisInstance = this;
        // Both extras are read before super.onCreate and keep their defaults, 1 and false, when
        // the caller did not set them.
        from_type = getIntent().getIntExtra(FROM_TYPE, 1);
        is_from_card_stat = getIntent().getBooleanExtra(IS_FROM_CARD_STAT, false);
        super.onCreate(savedInstanceState);
        setTitle("等待顾客支付");
        setContentView(R.layout.activity_wait_pay_view);
        // The caller must have put an MSG under DATA_OBJ for this class; the next line
        // dereferences it, so a missing extra fails here.
        msgData = (MSG) getExtras(DATA_OBJ);
        // updateOrder fills pay_url again, so clearing it keeps a reused MSG from carrying an old
        // link into the payment screens.
        msgData.pay_url = null;//防止保留上次返回值
        JSONObject json = (JSONObject) getExtras(JSON_OBJ);
        ly_online = findViewById(R.id.ly_online);
        ly_offline = findViewById(R.id.ly_offline);
        ly_onlinetop = findViewById(R.id.ly_onlinetop);
        ly_offlinetop = findViewById(R.id.ly_offlinetop);
        ly_onlinebt = findViewById(R.id.ly_onlinebt);
        ly_offlinebt = findViewById(R.id.ly_offlinebt);
        ly_onlinetop.setOnClickListener(this);
        ly_offlinetop.setOnClickListener(this);
        ly_onlinebt.setOnClickListener(this);
        ly_offlinebt.setOnClickListener(this);
        // Only the online panel is shown; the offline panel starts hidden.
        ly_online.setVisibility(View.VISIBLE);
        ly_offline.setVisibility(View.GONE);

        bv(findViewById(R.id.tv_name), msgData.custom_name);
        findViewById(R.id.ly_custom).setVisibility(View.GONE);
        // The phone is wrapped in brackets by string concatenation, so a phone "x" shows as "(x)"
        // and a null phone shows as "(null)".
        bv(findViewById(R.id.tv_phone), "(" + msgData.phone + ")");
        bv(findViewById(R.id.tv_content), msgData.content);
        // Float amounts are concatenated directly, so a price of 30 is shown as "30.0元"; only
        // human_cost goes through Utils.dealPrice first.
        bv(findViewById(R.id.tv_price), msgData.price + "元");
        bv(findViewById(R.id.tv_getprice), msgData.pre_money + "元");
        bv(findViewById(R.id.tv_paywaydesc), "(单价：" + msgData.item_price + "元)");
        bv(findViewById(R.id.tv_customer), msgData.custom_name);
        bv(findViewById(R.id.tv_staff), msgData.staffname);
        bv(findViewById(R.id.tv_handleprice), "(提成：" + Utils.dealPrice(msgData.human_cost) + "元)");
        // A null dateStr is shown as an empty string, and a null or blank one also hides the whole
        // ly_stafftag row.
        bv(findViewById(R.id.tv_datedesc), "" + (msgData.dateStr == null ? "" : msgData.dateStr));
        if (msgData.dateStr == null || msgData.dateStr.trim().equals("")) {
            findViewById(R.id.ly_stafftag).setVisibility(View.GONE);
        }
        // MSG.num starts at 1, so this reads "1次" unless the caller set another count.
        bv(findViewById(R.id.tv_itemNum), msgData.num + "次");
        bv(findViewById(R.id.tv_pricetotal), msgData.pre_money + "元");
        if (from_type == 3) {
            findViewById(R.id.tv_datedesc).setVisibility(View.GONE);
        }


        findViewById(R.id.tv_marque).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks the server for the staff information page and opens the returned plan_url
                // in the web view, but only when the response succeeds.
                String url = ConstUrl.get("/staff/get/information", 6);
                DhNet dhNet = getDhNet();
                dhNet.setUrl(url);
                dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
                dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
                dhNet.doPostInDialog(new NetCallBack(getActivity()) {

                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        if (response.isSuccess()) {
                            String url = JSONUtil.getString(response.jSONObj(), "plan_url");
                            ShopWebViewActivity.startActivity(StaffSingleCostProductWait.this.getActivity(), url);
                        }
                    }

                });


            }
        });

        //现金支付
        findViewById(R.id.ly_paymoney).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both payment rows show the same confirmation; only the positive button calls
                // requestOrder, here with way 0, and the negative handler does nothing itself.
                new MyAlertDialog(getBaseActivity()).builder()
                        .setTitle("温馨提示")
                        .setMsg("是否完成本次消费？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestOrder(0);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
        });

        //储值卡支付
        findViewById(R.id.ly_paycard).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same dialog as the cash row, but confirming passes way 1 to requestOrder.
                new MyAlertDialog(getBaseActivity()).builder()
                        .setTitle("温馨提示")
                        .setMsg("是否完成本次消费？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestOrder(1);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
        });
        // Hands the root view with the extra order data and the staff entity from MSG to
        // Utils.dealStaffFromViewNoOrderInfo once all other labels are set.
        Utils.dealStaffFromViewNoOrderInfo(getContentView(), msgData.order_exs_data, msgData.staff_from_inner_data_entity);
    }


    /**
     * Posts the order in one of two ways chosen by from_type; both success paths build a
     * ConsumeOrderBean with from_type 1, start StaffFirstCostCmpSub and finish this screen.
     */
    private void requestOrder(final int order_way) {
        if (from_type == 3) {
            // A new consumption is always sent with item_flag 1 and the chosen way stored back
            // into msgData.
            msgData.item_flag = 1;
            msgData.order_way = order_way;
            Map<String, Object> par = UserDataUtils.getPar();
            par.put("shop_id", msgData.shop_id);
            // The server's order_id parameter is filled from bed_num in this branch, not from
            // msgData.order_id.
            par.put("order_id", msgData.bed_num);
            par.put("order_exs", msgData.order_exs);
            par.put("custom_id", msgData.custom_id);
            par.put("date", msgData.date);
            par.put("human_cost", msgData.human_cost);
            par.put("item_flag", msgData.item_flag);
            par.put("item_id", msgData.item_id);
            par.put("num", msgData.num);
            par.put("order_way", msgData.order_way);
            par.put("pre_money", msgData.pre_money);
            par.put("price", msgData.price);
            par.put("order_note", msgData.order_note);
            // The staff id comes from the logged-in user, not from msgData.
            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
            DhNet dhNet = getDhNet(ConstUrl.get("/custom/single/consumption", 6), par);
            dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        ConsumeOrderBean msg = new ConsumeOrderBean();
                        JSONObject jo = response.jSONObj();
                        // The new order id comes from the response, and its access token is stored
                        // back into msgData.
                        msg.order_id = JSONUtil.getInt(jo, "order_id");
                        msgData.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
                        msg.custom_name = msgData.customer;
                        msg.phone = msgData.phone;
                        msg.item_name = msgData.content;
                        msg.price = msgData.price;
                        msg.pre_money = msgData.pre_money;
                        // staffname is assigned twice; the later assignment from msgData.staffname
                        // is the value passed on.
                        msg.staffname = msgData.staff;
                        msg.human_cost = msgData.human_cost;
                        msg.timeLong = msgData.cage;
                        msg.staffname = msgData.staffname;
                        msg.paywaystr = "线下支付";
                        msg.shop_id = msgData.shop_id;

                        //线下支付，奖励默认为0
                        msg.pay_reward = 0;
                        // In this branch the rewards and boss figures are copied from msgData,
                        // whereas the write-off branch reads them from the response.
                        msg.comment_reward = msgData.comment_reward;
                        msg.share_reward = msgData.share_reward;
                        msg.boss_count = msgData.boss_count;
                        msg.boss_money = msgData.boss_money;
                        msg.boss_reward = msgData.boss_reward;
                        msg.from_type = 1;
                        // The raw response object is forwarded only in the consumption branch.
                        msg.jo = jo;
                        Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);
                        // putExtras keys the bean by the target class, and finish afterwards keeps
                        // Back from returning to this waiting screen.
                        putExtras(StaffFirstCostCmpSub.class, DATA_OBJ, msg);
                        startActivity(intent);
                        finish();
                    }
                }

            });
            // Stops here so the write-off request below is not also sent for from_type 3.
            return;
        }

        //订单核销
        msgData.order_way = order_way;
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("shop_id", msgData.shop_id);
        par.put("order_way", msgData.order_way);
        par.put("order_accesstoken", msgData.order_accesstoken);
        par.put("order_id", msgData.order_id);
        // flag is passed through from msgData unchanged.
        par.put("flag", msgData.flag);
        DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/off", 6), par);
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    // Announces the write-off path so other staff screens can refresh before this
                    // one closes.
                    Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                    ConsumeOrderBean msg = new ConsumeOrderBean();
                    JSONObject jo = response.jSONObj();
                    msg.order_id = JSONUtil.getInt(jo, "order_id");
                    msgData.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
                    msg.custom_name = msgData.customer;
                    msg.phone = msgData.phone;
                    msg.item_name = msgData.content;
                    msg.price = msgData.price;
                    msg.pre_money = msgData.pre_money;
                    msg.staffname = msgData.staff;
                    msg.human_cost = msgData.human_cost;
                    msg.timeLong = msgData.cage;
                    msg.staffname = msgData.staffname;
                    msg.shop_id = msgData.shop_id;
                    msg.paywaystr = "线下支付";
                    // Overwrites the order_id read from the response, so the forwarded id is
                    // always the one this screen was opened with.
                    msg.order_id = msgData.order_id;

                    //线下支付，奖励默认为0
                    msg.pay_reward = 0;
                    // After a write-off the reward and boss figures come from the server response
                    // instead of from msgData.
                    msg.comment_reward = JSONUtil.getFloat(jo, "comment_reward");
                    msg.share_reward = JSONUtil.getFloat(jo, "share_reward");
                    msg.boss_count = JSONUtil.getInt(jo, "boss_count");
                    msg.boss_money = JSONUtil.getFloat(jo, "boss_money");
                    msg.boss_reward = JSONUtil.getFloat(jo, "boss_reward");
                    msg.from_type = 1;
                    Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);
                    putExtras(StaffFirstCostCmpSub.class, DATA_OBJ, msg);
                    startActivity(intent);
                    finish();
                } else {
                    // Known failure codes get specific messages: 300 too few card uses, 301
                    // stored-value balance too low, 503 wrong password; any other code shows a
                    // general failure.
                    if (response.code == 300) {
                        toast("次卡次数不足");
                    } else if (response.code == 301) {
                        toast("储值卡余额不足");
                    } else if (response.code == 503) {
                        toast("密码错误");
                    } else {
                        toast("操作失败");
                    }

                }
            }

        });


    }

    /**
     * Registered on the four online and offline rows, but the switch has only a default branch, so
     * these clicks have no effect here.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            default:
                break;
        }

    }

    /**
     * Mutable carrier for the order passed in under DATA_OBJ; fields are public and read directly
     * by this screen.
     */
    public static class MSG {
        public String date;
        public float handprice;
        public int item_id;
        public String item_name;
        public String content;
        public float priceshow;
        public String giveprice;
        public String waitprice;
        public String bed_num;
        public String order_exs;
        public String parent_id;
        public float pre_money;
        public int from_type;
        public String time;
        public String timeLong;
        //订单编号
        public String order_num;
        public String is_diff;
        public String is_preferential;
        public float price;
        public int order_way;
        public String dateStr;
        public String custom_name;
        public String cage;
        public String staffname;
        public int flag;
        public int shop_id;
        public Object order_note;
        public int item_flag;
        public String staff;
        public int card_id;
        public String order_accesstoken;
        /**
         * Defaults to one unit so the count label and the consumption request have a value when
         * the caller sets none.
         */
        public int num = 1;
        public float human_cost;
        public float item_price;
        public String customer;
        public String phone;
        public float pay_reward;
        public float comment_reward;
        public float share_reward;
        public int boss_count;
        public String custom_id;
        public float boss_money;
        public float boss_reward;
        public int order_id;
        public String shop_other_id;
        public String pay_url;
        public JSONObject jo;
        public List<JSONObject> order_exs_data;
        public StaffFromStaffList.InnerDataEntity staff_from_inner_data_entity;

        public MSG() {
            super();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, including the first one after onCreate; the bean built here
        // carries no order id and takes staffname from msgData.staff.
        order_num = App.get().getExtra(PAY_ORDER_NUM);
        if (order_num != null && msgData != null) {
            ConsumeOrderBean msg = new ConsumeOrderBean();
            msg.custom_name = msgData.customer;
            msg.phone = msgData.phone;
            msg.item_name = msgData.content;
            msg.price = msgData.price;
            msg.pre_money = msgData.pre_money;
            msg.staffname = msgData.staff;
            msg.human_cost = msgData.human_cost;
            msg.comment_reward = msgData.comment_reward;
            msg.share_reward = msgData.share_reward;
            msg.boss_count = msgData.boss_count;
            msg.boss_money = msgData.boss_money;
            msg.boss_reward = msgData.boss_reward;
            Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);
            putExtras(StaffFirstCostCmpSub.class, DATA_OBJ, msg);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Changes the payment way of an existing order; way 6 opens the QR payment screen
     * StaffPayWaitWx, way 5 opens StaffPayWait, and any other way ignores the response.
     */
    private void updateOrder(final int order_way) {
        msgData.order_way = order_way;
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("order_id", msgData.order_id);
        par.put("order_way", order_way);
        par.put("order_accesstoken", msgData.order_accesstoken);
        DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/changeway", 6), par);
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jotmp = response.jSONObj();
                    if (order_way == 6) {
                        /**
                         * 微信扫码支付
                         */
                        msgData.pay_url = JSONUtil.getString(jotmp, "pay_url");
                        Intent intent = new Intent(getApplicationContext(), StaffPayWaitWx.class);
                        intent.putExtra("ERWEIMA_URL", msgData.pay_url);
                        intent.putExtra("ERWEIMA_PRICE", msgData.pre_money);
                        // Passes the payment url, the amount due and the order number string as
                        // separate extras alongside the DATA_OBJ bean.
                        intent.putExtra("ERWEIMA_NUM", msgData.order_num);
                        StaffPayWaitWx.MsgData msg = new StaffPayWaitWx.MsgData();
                        msg.shop_id = msgData.shop_id;
                        msg.order_id = msgData.order_id;
                        msg.pay_reward = msgData.pay_reward;
                        msg.jo = jotmp;
                        msgData.jo = jotmp;
                        putExtras(StaffPayWaitWx.class, DATA_OBJ, msg);

                        startActivity(intent);
                    } else if (order_way == 5) {
                        JSONObject jobj = response.jSONObj();
                        msgData.pay_url = JSONUtil.getString(jobj, "pay_url");
                        Intent intent = new Intent(getApplicationContext(), StaffPayWait.class);
                        StaffPayWait.MsgData msg = new StaffPayWait.MsgData();
                        msg.shop_id = msgData.shop_id;
                        msg.order_id = msgData.order_id;
                        msg.pay_reward = msgData.pay_reward;
                        intent.putExtra("URL_KEY", msgData.pay_url);
                        msg.pre_money = msgData.pre_money;
                        msg.jo = jotmp;
                        msgData.jo = jotmp;
                        putExtras(StaffPayWait.class, DATA_OBJ, msg);
                        // Same value as the URL_KEY put a few lines earlier, so the extra ends up
                        // unchanged.
                        intent.putExtra("URL_KEY", msgData.pay_url);
                        intent.putExtra("FROM_TYPE", 200);
                        intent.putExtra("ORDER_NUM", msgData.order_num);
                        // In the card statistics case the intent only becomes the pending result;
                        // this screen is not finished here, so the caller receives it once the
                        // screen closes.
                        if (is_from_card_stat)
                            setResult(RESULT_CODE, intent);
                        else
                            startActivity(intent);
                    }
                }
            }

        });


    }

    /**
     * Finishes whichever instance was created last; does nothing when none is alive.
     */
    public static void finishForce() {
        if (thisInstance != null) {
            thisInstance.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points here, so destroying an older instance does
        // not drop a newer one.
        if (thisInstance == this) {
            thisInstance = null;
        }
    }

}
