/*
 * Runs the staff screen that waits for a customer to pay for one consumption, described by a MSG
 * that arrives under DATA_OBJ. The online buttons use order_way 6, paired with StaffPayWaitWx, and
 * order_way 5, paired with StaffPayWait. Depending on from_type and on whether msgData.pay_url is
 * set, each either creates the order at /custom/single/consumption, settles an existing order at
 * /custom/order/off, switches an already created order with updateOrder, or reopens the matching
 * waiting screen from stored data. The three offline buttons go through dealPayAlert's
 * confirmation dialog to payRequest, which opens StaffFirstCostCmpSub and finishes. msgData is the
 * state shared by all handlers, and onResume can also jump to StaffFirstCostCmpSub when an
 * app-wide PAY_ORDER_NUM extra is present.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.webview.ShopWebViewActivity;

import cn.oblevio.shop.entity.order.ConsumeOrderBean;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.StaffFirstCostCmpSub;
import cn.oblevio.shop.activity.others.StaffPayWait;
import cn.oblevio.shop.activity.others.StaffPayWaitWx;
import cn.oblevio.shop.activity.others.StaffFromStaffList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.PayUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.dialog.PayWaitCmpDialog;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffFirstCostProductWait extends BaseActivity implements OnClickListener {
    /**
     * Key that onCreate passes to getExtras to obtain the MSG. onCreate dereferences the result
     * straight away, so the caller must have stored one before starting this screen.
     */
    public static final String DATA_OBJ = "DATA_OBJ";
    public static final String JSON_OBJ = "JSON_OBJ";

    /**
     * Int intent extra, defaulting to 1. The value 3 hides ly_stafftag and makes the online and
     * offline requests create a new order at /custom/single/consumption instead of settling
     * msgData.order_id.
     */
    public static final String FROM_TYPE = "FROM_TYPE";
    /**
     * Boolean intent extra, defaulting to false. When true, the create and order/off success
     * paths, and the updateOrder(5) path, return their payment intent through setResult and finish
     * instead of starting it.
     */
    public static final String IS_FROM_CARD_STAT = "IS_FROM_CARD_STAT";

    /**
     * Holds the most recently created instance for finishForce. Only the onDestroy of that
     * instance clears it.
     */
    private static BaseActivity thisInstance;

    private PayUtils payutils;
    private String pay_url;
    /**
     * Order data read from DATA_OBJ. Every click handler and network callback reads or writes it,
     * so pay_url, order_id, order_accesstoken, order_num and order_way carry over from one request
     * to the next.
     */
    private MSG msgData;
    /**
     * Copy of the FROM_TYPE extra. It is set once in onCreate and only read afterwards.
     */
    private int from_type;
    private boolean is_from_card_stat;

    private String order_name;
    private String order_price;
    private String order_id;

    private static final int RESULT_CODE = 901;

    /**
     * Key read through App.get().getExtra in onResume. Only whether the value is null matters.
     */
    private static final String PAY_ORDER_NUM = "PAY_ORDER_NUM";
    /**
     * Value last read under PAY_ORDER_NUM. When it is non-null and msgData is set, onResume
     * replaces this screen with StaffFirstCostCmpSub.
     */
    private Object order_num;

    /**
     * ly_online and ly_offline are alternative panels, and onClick keeps exactly one of them
     * visible. The four top and bt views are the tabs that choose between them.
     */
    private View ly_online;
    private View ly_offline;
    private View ly_onlinetop;
    private View ly_onlinebt;
    private View ly_offlinetop;
    private View ly_offlinebt;

    /**
     * Reads the extras, fills the summary labels from msgData, requests the online subsidy tip,
     * and wires the tab, online, offline and tv_marque click handlers. The handlers only run after
     * this method returns, so all of them see the msgData loaded here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setScrollVEnable(true);
        thisInstance = this;
        // Both launch flags are read before super.onCreate. Every later branch uses these fields
        // rather than the intent.
        from_type = this.getIntent().getIntExtra(FROM_TYPE, 1);
        is_from_card_stat = this.getIntent().getBooleanExtra(IS_FROM_CARD_STAT, false);
        super.onCreate(savedInstanceState);
        setTitle("等待顾客支付");
        setContentView(R.layout.usr_staff_single_wait_pay);
        msgData = getExtras(DATA_OBJ);
        // Nulling pay_url records that no online order has been created from this screen yet. Both
        // online handlers and payRequest test it to choose between creating, switching, reusing
        // and settling.
        msgData.pay_url = null;
        JSONObject jo = getExtras(JSON_OBJ);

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
        // The online panel is shown first. The tabs swap it for the offline panel later.
        ly_online.setVisibility(View.VISIBLE);
        ly_offline.setVisibility(View.GONE);

        bv(findViewById(R.id.tv_name), msgData.custom_name);
        // The masked number comes from Utils.secretMobileWithView. The two side views next to it
        // are shown only when phone has non-blank text, so a null or whitespace-only value hides
        // them.
        Utils.secretMobileWithView(findViewById(R.id.tv_phone), msgData.phone);
        if (msgData.phone == null || msgData.phone.trim().equals("")) {
            findViewById(R.id.tv_phone_left).setVisibility(View.GONE);
            findViewById(R.id.tv_phone_right).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_phone_left).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_phone_right).setVisibility(View.VISIBLE);
        }
        bv(findViewById(R.id.tv_content), msgData.content);
        // Labels are built by plain string concatenation of floats. For example, pre_money 88
        // shows as "88.0元" on both tv_getprice and tv_pricetotal, and num 2 shows as "2次".
        bv(findViewById(R.id.tv_timelong), "(" + msgData.timeLong + ")");
        bv(findViewById(R.id.tv_price), msgData.price + "元");
        bv(findViewById(R.id.tv_paywaydesc), "(单价：" + msgData.item_price + "元)");
        bv(findViewById(R.id.tv_getprice), msgData.pre_money + "元");
        bv(findViewById(R.id.tv_pricetotal), msgData.pre_money + "元");
        bv(findViewById(R.id.tv_itemNum), msgData.num + "次");
        bv(findViewById(R.id.tv_staff), msgData.staffname);
        // Only human_cost goes through Utils.dealPrice; the other prices are shown as raw float
        // text.
        bv(findViewById(R.id.tv_handleprice), "(手工费：" + Utils.dealPrice(msgData.human_cost) + "元)");
        // from_type 3 hides the staff tag row. For any other value it is shown, but the dateStr
        // check below can still hide it, so a blank date always hides the row.
        if (from_type == 3) {
            findViewById(R.id.ly_stafftag).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ly_stafftag).setVisibility(View.VISIBLE);
        }
        // A null or blank dateStr yields an empty label. For example, dateStr "  " shows "" and
        // also hides ly_stafftag in the next step.
        bv(findViewById(R.id.tv_datedesc),
                "" + ((msgData.dateStr != null && !msgData.dateStr.trim().equals("")) ? msgData.dateStr : ""));
        if (msgData.dateStr == null || msgData.dateStr.trim().equals("")) {
            findViewById(R.id.ly_stafftag).setVisibility(View.GONE);
        }

        // Posts the current user_id and shop_id to /staff/get/information inside a progress
        // dialog. On success it opens the returned plan_url in ShopWebViewActivity; on failure it
        // toasts the server message.
        findViewById(R.id.tv_marque).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = ConstUrl.get("/staff/get/information", ConstUrl.TYPE.SHOP_CLIENT);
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
                            ShopWebViewActivity.startActivity(getActivity(), url);
                        } else {
                            toast(response.msg);
                        }
                    }

                });

            }
        });

        // Asks /pay/reward what subsidy an online payment of pre_money earns, sending it with the
        // shop_id. A money of 0 hides ly_tipshow. Any other value shows it with money in the first
        // tip and the daily count num in the second; for example, money 2.5 and num 3 produce
        // "…2.5元补贴" and "…补贴3单". This request is sent once per onCreate.
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("price", msgData.pre_money);
        par.put("shop_id", UserDataUtils.getInstance().getShop_id());
        DhNet dhNet = getDhNet(ConstUrl.get("/pay/reward", ConstUrl.TYPE.SHOP_CLIENT), par);
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jotmp = response.jSONObj();
                    float money = JSONUtil.getFloat(jotmp, "money");
                    int num = JSONUtil.getInt(jotmp, "num");
                    if (money != 0) {
                        findViewById(R.id.ly_tipshow).setVisibility(View.VISIBLE);
                        bv(findViewById(R.id.tv_tip1), "顾客线上支付，你能拿" + money + "元补贴");
                        bv(findViewById(R.id.tv_tip2), "(仅限主经手人完成订单,每人每天补贴" + num + "单)");
                    } else {
                        findViewById(R.id.ly_tipshow).setVisibility(View.GONE);
                    }
                } else {
                    toast(response.msg);
                }
            }
        });

        // Order of cases: a pre_money of 0 is refused; an existing order already set to way 6
        // reopens StaffPayWaitWx with no request; an existing way-5 order is switched with
        // updateOrder(6); otherwise a new order is created when from_type is 3, or
        // msgData.order_id is settled at /custom/order/off, both as way 6.
        findViewById(R.id.ly_button_pay_wx).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This is an exact float comparison, so only 0.0 is refused and any other amount
                // goes on.
                if (msgData.pre_money == 0) {
                    toast("线上支付金额不能为0");
                } else {
                    // No request is made here. The MsgData is rebuilt from the reward figures and
                    // jo saved in msgData by the earlier successful response.
                    if (msgData.pay_url != null && msgData.order_way == 6) {
                        Intent intent = new Intent(getApplicationContext(), StaffPayWaitWx.class);
                        intent.putExtra("ERWEIMA_URL", msgData.pay_url);
                        intent.putExtra("ERWEIMA_PRICE", msgData.pre_money);
                        intent.putExtra("ERWEIMA_NUM", msgData.order_num);
                        intent.putExtra("FROM_TYPE", 100);
                        StaffPayWaitWx.MsgData msg = new StaffPayWaitWx.MsgData();
                        msg.shop_id = msgData.shop_id;
                        msg.order_id = msgData.order_id;
                        msg.pay_reward = msgData.pay_reward;
                        msg.pre_money = msgData.pre_money;
                        msg.comment_reward = msgData.comment_reward;
                        msg.share_reward = msgData.share_reward;
                        msg.pay_reward = msgData.pay_reward;
                        msg.boss_count = msgData.boss_count;
                        msg.boss_money = msgData.boss_money;
                        msg.boss_reward = msgData.boss_reward;
                        msg.from_type = 1;
                        msg.jo = msgData.jo;
                        BaseActivity.putExtras(StaffPayWaitWx.class, "DATA_OBJ", msg);
                        startActivity(intent);
                    } else if (msgData.pay_url != null && msgData.order_way == 5) {
                        updateOrder(6);
                    } else if (from_type == 3) {
                        // item_flag and order_way are set before the request, so they stay 1 and 6
                        // in msgData even if the request fails.
                        msgData.item_flag = 1;
                        msgData.order_way = 6;
                        Map<String, Object> par = UserDataUtils.getPar();
                        par.put("shop_id", msgData.shop_id);

                        // The order_id parameter carries bed_num. msgData.order_id is set only
                        // from the response below.
                        par.put("order_id", msgData.bed_num);
                        par.put("order_exs", msgData.order_exs);
                        par.put("custom_id", msgData.custom_id);
                        par.put("date", msgData.date);
                        par.put("human_cost", msgData.human_cost);// 手工费
                        par.put("item_flag", msgData.item_flag);
                        par.put("item_id", msgData.item_id);
                        par.put("num", msgData.num);
                        par.put("order_way", msgData.order_way);
                        par.put("pre_money", msgData.pre_money);
                        par.put("price", msgData.price);
                        par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
                        par.put("order_note", msgData.order_note);

                        DhNet dhNet = getDhNet(ConstUrl.get("/custom/single/consumption", ConstUrl.TYPE.SHOP_CLIENT), par);
                        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

                            @Override
                            public void doInUI(final Response response, Integer transfer) {
                                super.doInUI(response, transfer);
                                if (response.isSuccess()) {
                                    JSONObject jo = response.jSONObj();
                                    // Once pay_url is stored, the next click on either online
                                    // button takes the reuse or switch branch instead of creating
                                    // another order.
                                    msgData.pay_url = JSONUtil.getString(jo, "pay_url");
                                    String tmp = JSONUtil.getString(jo, "order_no");
                                    // When the response gives no order_no, getString yields null
                                    // and order_num keeps its previous value.
                                    if (tmp != null) {
                                        msgData.order_num = tmp;
                                    }
                                    msgData.pay_reward = JSONUtil.getFloat(jo, "pay_reward");

                                    // Both order_id and order_accesstoken are saved because
                                    // updateOrder and payRequest's order/off path send them later.
                                    msgData.order_id = JSONUtil.getInt(jo, "order_id");
                                    msgData.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");

                                    Intent intent = new Intent(getApplicationContext(), StaffPayWaitWx.class);
                                    intent.putExtra("ERWEIMA_URL", msgData.pay_url);
                                    intent.putExtra("ERWEIMA_PRICE", msgData.pre_money);
                                    intent.putExtra("ERWEIMA_NUM", msgData.order_num);
                                    intent.putExtra("FROM_TYPE", 100);
                                    StaffPayWaitWx.MsgData msg = new StaffPayWaitWx.MsgData();
                                    msg.shop_id = msgData.shop_id;
                                    msg.order_id = msgData.order_id;
                                    msg.pay_reward = msgData.pay_reward;
                                    // The reward figures for the next screen come from this
                                    // response. pay_reward is assigned twice, and the response
                                    // value is the one that remains.
                                    msg.comment_reward = JSONUtil.getFloat(jo, "comment_reward");
                                    msg.share_reward = JSONUtil.getFloat(jo, "share_reward");
                                    msg.pay_reward = JSONUtil.getFloat(jo, "pay_reward");
                                    msg.boss_count = JSONUtil.getInt(jo, "boss_count");
                                    msg.boss_money = JSONUtil.getFloat(jo, "boss_money");
                                    msg.boss_reward = JSONUtil.getFloat(jo, "boss_reward");
                                    msgData.jo = jo;
                                    msg.jo = jo;
                                    // The MsgData is stored against StaffPayWaitWx before the
                                    // intent is started or returned, so it is already in place
                                    // when that screen opens.
                                    BaseActivity.putExtras(StaffPayWaitWx.class, "DATA_OBJ", msg);
                                    Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                                    // When opened from card stat, the intent is handed back as the
                                    // result with code 901 instead of being started. The caller
                                    // only receives it once this activity finishes, so this
                                    // branch finishes it.
                                    if (is_from_card_stat) {
                                        StaffFirstCostProductWait.this.setResult(RESULT_CODE, intent);
                                        finish();
                                    } else {
                                        startActivity(intent);
                                    }
                                } else {
                                    toast(response.msg);
                                }
                            }
                        });
                    } else {
                        // Settles the existing order as way 6, sending msgData.order_id,
                        // order_accesstoken and flag. Only order_way is changed in msgData before
                        // the request.
                        msgData.order_way = 6;
                        Map<String, Object> par = UserDataUtils.getPar();
                        par.put("shop_id", msgData.shop_id);
                        par.put("order_way", msgData.order_way);
                        par.put("order_id", msgData.order_id);
                        par.put("flag", msgData.flag);
                        par.put("order_accesstoken", msgData.order_accesstoken);
                        DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/off", ConstUrl.TYPE.SHOP_CLIENT), par);
                        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

                            @Override
                            public void doInUI(final Response response, Integer transfer) {
                                super.doInUI(response, transfer);
                                if (response.isSuccess()) {
                                    JSONObject jobj = response.jSONObj();
                                    // This path updates pay_url and order_num in msgData but not
                                    // pay_reward, order_id or order_accesstoken. The next screen
                                    // still gets pay_reward from the response through msg.
                                    msgData.pay_url = JSONUtil.getString(jobj, "pay_url");
                                    String tmp = JSONUtil.getString(jobj, "order_no");
                                    if (tmp != null) {
                                        msgData.order_num = tmp;
                                    }
                                    Intent intent = new Intent(getApplicationContext(), StaffPayWaitWx.class);
                                    intent.putExtra("ERWEIMA_URL", msgData.pay_url);
                                    intent.putExtra("ERWEIMA_PRICE", msgData.pre_money);
                                    intent.putExtra("ERWEIMA_NUM", msgData.order_num);
                                    intent.putExtra("FROM_TYPE", 100);
                                    StaffPayWaitWx.MsgData msg = new StaffPayWaitWx.MsgData();
                                    msg.shop_id = msgData.shop_id;
                                    msg.order_id = msgData.order_id;
                                    msg.pay_reward = msgData.pay_reward;
                                    msg.comment_reward = JSONUtil.getFloat(jobj, "comment_reward");
                                    msg.share_reward = JSONUtil.getFloat(jobj, "share_reward");
                                    msg.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
                                    msg.boss_count = JSONUtil.getInt(jobj, "boss_count");
                                    msg.boss_money = JSONUtil.getFloat(jobj, "boss_money");
                                    msg.boss_reward = JSONUtil.getFloat(jobj, "boss_reward");
                                    msgData.jo = jobj;
                                    msg.jo = jobj;
                                    // The change notice to Utils goes out before the extras are
                                    // stored and the next screen opens. The create path above
                                    // sends it after putExtras; both do so only on success.
                                    Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                                    BaseActivity.putExtras(StaffPayWaitWx.class, "DATA_OBJ", msg);
                                    if (is_from_card_stat) {
                                        StaffFirstCostProductWait.this.setResult(RESULT_CODE, intent);
                                        finish();
                                    } else {
                                        startActivity(intent);
                                    }
                                } else {
                                    // Failure codes 300, 301 and 503 get their own toasts, for
                                    // insufficient card uses, insufficient stored-value balance
                                    // and a wrong password. Every other failure gets a generic
                                    // failure toast, and response.msg is not shown on this path.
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
                }

            }
        });

        // Mirrors the ly_button_pay_wx handler with the ways swapped: way 5 reuses StaffPayWait,
        // way 6 is switched with updateOrder(5), and new or existing orders are created or settled
        // as way 5.
        findViewById(R.id.ly_pay_alipay).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same exact-zero check as the other online button, and it runs before pay_url is
                // looked at.
                if (msgData.pre_money == 0) {
                    toast("线上支付金额不能为0");
                } else {
                    if (msgData.pay_url != null && msgData.order_way == 5) {
                        Intent intent = new Intent(getApplicationContext(), StaffPayWait.class);
                        // StaffPayWait takes the URL and order number under URL_KEY and ORDER_NUM.
                        // It gets no price extra; the amount travels in msg.pre_money.
                        intent.putExtra("URL_KEY", msgData.pay_url);
                        intent.putExtra("ORDER_NUM", msgData.order_num);
                        intent.putExtra("FROM_TYPE", 100);
                        StaffPayWait.MsgData msg = new StaffPayWait.MsgData();
                        msg.shop_id = msgData.shop_id;
                        msg.order_id = msgData.order_id;
                        msg.pay_reward = msgData.pay_reward;
                        msg.pre_money = msgData.pre_money;
                        msg.comment_reward = msgData.comment_reward;
                        msg.share_reward = msgData.share_reward;
                        msg.pay_reward = msgData.pay_reward;
                        msg.boss_count = msgData.boss_count;
                        msg.boss_money = msgData.boss_money;
                        msg.boss_reward = msgData.boss_reward;
                        msg.from_type = 1;
                        msg.jo = msgData.jo;
                        BaseActivity.putExtras(StaffPayWait.class, "DATA_OBJ", msg);
                        startActivity(intent);
                    } else if (msgData.pay_url != null && msgData.order_way == 6) {
                        updateOrder(5);
                    } else if (from_type == 3) {
                        // Same create request as the other online button except for order_way 5.
                        // bed_num again fills the order_id parameter.
                        msgData.item_flag = 1;
                        msgData.order_way = 5;
                        Map<String, Object> par = UserDataUtils.getPar();
                        par.put("shop_id", msgData.shop_id);

                        par.put("order_id", msgData.bed_num);
                        par.put("order_exs", msgData.order_exs);
                        par.put("custom_id", msgData.custom_id);
                        par.put("date", msgData.date);
                        par.put("human_cost", msgData.human_cost);// 手工费
                        par.put("item_flag", msgData.item_flag);
                        par.put("item_id", msgData.item_id);
                        par.put("num", msgData.num);
                        par.put("order_way", msgData.order_way);
                        par.put("pre_money", msgData.pre_money);
                        par.put("price", msgData.price);
                        par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
                        par.put("order_note", msgData.order_note);

                        DhNet dhNet = getDhNet(ConstUrl.get("/custom/single/consumption", ConstUrl.TYPE.SHOP_CLIENT), par);
                        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

                            @Override
                            public void doInUI(final Response response, Integer transfer) {
                                super.doInUI(response, transfer);
                                if (response.isSuccess()) {
                                    // On this path the change notice is sent first, before any
                                    // response field is read.
                                    Utils.dealStaffMainDataSetChangedEven("/custom/order/off");

                                    JSONObject jo = response.jSONObj();
                                    JSONObject jobj = response.jSONObj();
                                    // pay_url is taken from jobj and the other fields from jo;
                                    // both come from response.jSONObj().
                                    msgData.pay_url = JSONUtil.getString(jobj, "pay_url");
                                    String tmp = JSONUtil.getString(jo, "order_no");
                                    if (tmp != null) {
                                        msgData.order_num = tmp;
                                    }
                                    msgData.pay_reward = JSONUtil.getFloat(jo, "pay_reward");

                                    msgData.order_id = JSONUtil.getInt(jo, "order_id");
                                    msgData.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
                                    // order_id is read a second time from jobj. The last
                                    // assignment decides the value that msg and later requests
                                    // use.
                                    msgData.order_id = JSONUtil.getInt(jobj, "order_id");

                                    Intent intent = new Intent(getApplicationContext(), StaffPayWait.class);
                                    intent.putExtra("URL_KEY", msgData.pay_url);
                                    intent.putExtra("ORDER_NUM", msgData.order_num);
                                    intent.putExtra("FROM_TYPE", 100);
                                    StaffPayWait.MsgData msg = new StaffPayWait.MsgData();
                                    msg.shop_id = msgData.shop_id;
                                    msg.order_id = msgData.order_id;
                                    msg.pay_reward = msgData.pay_reward;
                                    msg.pre_money = msgData.pre_money;
                                    msg.comment_reward = JSONUtil.getFloat(jo, "comment_reward");
                                    msg.share_reward = JSONUtil.getFloat(jo, "share_reward");
                                    msg.pay_reward = JSONUtil.getFloat(jo, "pay_reward");
                                    msg.boss_count = JSONUtil.getInt(jo, "boss_count");
                                    msg.boss_money = JSONUtil.getFloat(jo, "boss_money");
                                    msg.boss_reward = JSONUtil.getFloat(jo, "boss_reward");
                                    // from_type 1 is set on the MsgData for StaffPayWait.
                                    msg.from_type = 1;
                                    msgData.jo = jo;
                                    msg.jo = jo;
                                    BaseActivity.putExtras(StaffPayWait.class, "DATA_OBJ", msg);
                                    if (is_from_card_stat) {
                                        StaffFirstCostProductWait.this.setResult(RESULT_CODE, intent);
                                        finish();
                                    } else {
                                        startActivity(intent);
                                    }
                                } else {
                                    toast(response.msg);
                                }
                            }

                        });

                    } else {
                        // Settles the existing msgData.order_id as way 5 with its access token and
                        // flag, like the way-6 settle above.
                        msgData.order_way = 5;
                        Map<String, Object> par = UserDataUtils.getPar();
                        par.put("shop_id", msgData.shop_id);
                        par.put("order_way", msgData.order_way);
                        par.put("order_id", msgData.order_id);
                        par.put("flag", msgData.flag);
                        par.put("order_accesstoken", msgData.order_accesstoken);
                        DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/off", ConstUrl.TYPE.SHOP_CLIENT), par);
                        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

                            @Override
                            public void doInUI(final Response response, Integer transfer) {
                                super.doInUI(response, transfer);
                                if (response.isSuccess()) {
                                    Utils.dealStaffMainDataSetChangedEven("/custom/order/off");

                                    JSONObject jobj = response.jSONObj();
                                    msgData.pay_url = JSONUtil.getString(jobj, "pay_url");
                                    String tmp = JSONUtil.getString(jobj, "order_no");
                                    if (tmp != null) {
                                        msgData.order_num = tmp;
                                    }
                                    // Unlike the way-6 settle path, this one also refreshes
                                    // pay_reward, order_accesstoken and order_id in msgData from
                                    // the response.
                                    msgData.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
                                    msgData.order_accesstoken = JSONUtil.getString(jobj, "order_accesstoken");
                                    msgData.order_id = JSONUtil.getInt(jobj, "order_id");
                                    Intent intent = new Intent(getApplicationContext(), StaffPayWait.class);
                                    intent.putExtra("URL_KEY", msgData.pay_url);
                                    intent.putExtra("ORDER_NUM", msgData.order_num);
                                    intent.putExtra("FROM_TYPE", 100);
                                    StaffPayWait.MsgData msg = new StaffPayWait.MsgData();
                                    msg.shop_id = msgData.shop_id;
                                    msg.order_id = msgData.order_id;
                                    msg.pay_reward = msgData.pay_reward;
                                    msg.pre_money = msgData.pre_money;
                                    msg.comment_reward = JSONUtil.getFloat(jobj, "comment_reward");
                                    msg.share_reward = JSONUtil.getFloat(jobj, "share_reward");
                                    msg.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
                                    msg.boss_count = JSONUtil.getInt(jobj, "boss_count");
                                    msg.boss_money = JSONUtil.getFloat(jobj, "boss_money");
                                    msg.boss_reward = JSONUtil.getFloat(jobj, "boss_reward");
                                    msgData.jo = jobj;
                                    msg.jo = jobj;
                                    BaseActivity.putExtras(StaffPayWait.class, "DATA_OBJ", msg);
                                    if (is_from_card_stat) {
                                        StaffFirstCostProductWait.this.setResult(RESULT_CODE, intent);
                                        finish();
                                    } else {
                                        startActivity(intent);
                                    }
                                } else {
                                    // Same code-to-toast mapping as the way-6 settle path: 300,
                                    // 301 and 503 each get a specific toast and anything else gets
                                    // the generic one.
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
                }

            }

        });

        // Each offline button passes its way, 0, 1 or 2, to dealPayAlert. That number is what
        // payRequest later sends as order_way.
        findViewById(R.id.ly_paymoney).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dealPayAlert(0);
            }
        });

        findViewById(R.id.ly_paycard).setOnClickListener(new OnClickListener() {// 储值卡支付

            @Override
            public void onClick(View v) {
                dealPayAlert(1);
            }
        });

        // Offline way 2. Like the other two, nothing is sent until the dialog is confirmed.
        findViewById(R.id.ly_paybollow).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dealPayAlert(2);
            }
        });

        // Runs after setContentView so that the helper can reach the content view. It receives
        // msgData's order_exs_data and staff_from_inner_data_entity.
        Utils.dealStaffFromViewNoOrderInfo(this.getContentView(), msgData.order_exs_data, msgData.staff_from_inner_data_entity);
    }

    /**
     * Shows a PayWaitCmpDialog asking whether to complete the consumption. Only the positive
     * button sends payRequest, passing the dialog's SMS checkbox state. The negative button only
     * dismisses, so cancelling leaves msgData unchanged.
     */
    private void dealPayAlert(final int order_way) {
        final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(getBaseActivity());
        dialogcmp.setTitle("是否完成本次消费");

        dialogcmp.setPositiveListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checkbox is read when the button is pressed, not when the dialog opens, so
                // the staff member's last toggle is the one used.
                boolean isSendSms = dialogcmp.isSmsCheck();
                payRequest(order_way, isSendSms);
            }
        });
        dialogcmp.setNegativeListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogcmp.dismiss();
            }
        });
        dialogcmp.show();
    }

    /**
     * Switches an order that already has a pay_url to another online way at
     * /custom/order/changeway, identified by order_id and order_accesstoken. Callers pass only 5
     * or 6. On success, 6 refreshes pay_url and order_num and always starts StaffPayWaitWx, while
     * 5 does the same for StaffPayWait and honours is_from_card_stat. Any other value would only
     * change msgData.order_way.
     */
    private void updateOrder(final int order_way) {
        // order_way is changed locally only once the server accepts the switch.
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("order_id", msgData.order_id);
        par.put("order_way", order_way);
        par.put("order_accesstoken", msgData.order_accesstoken);
        DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/changeway", ConstUrl.TYPE.SHOP_CLIENT), par);
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

            @Override
            public void doInUI(final Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    // Setting order_way here means the next click on the same button takes that
                    // button's reuse branch, and the other button switches back again.
                    msgData.order_way = order_way;
                    JSONObject jotmp = response.jSONObj();
                    // For way 6, msg.pay_reward is first copied from msgData and then overwritten
                    // by the response value, while msgData.pay_reward itself is left unchanged.
                    if (order_way == 6) {
                        msgData.pay_url = JSONUtil.getString(jotmp, "pay_url");
                        String tmp = JSONUtil.getString(jotmp, "order_no");
                        if (tmp != null) {
                            msgData.order_num = tmp;
                        }
                        Intent intent = new Intent(getApplicationContext(), StaffPayWaitWx.class);
                        intent.putExtra("ERWEIMA_URL", msgData.pay_url);
                        intent.putExtra("ERWEIMA_PRICE", msgData.pre_money);
                        intent.putExtra("ERWEIMA_NUM", msgData.order_num);
                        intent.putExtra("FROM_TYPE", 100);
                        StaffPayWaitWx.MsgData msg = new StaffPayWaitWx.MsgData();
                        msg.shop_id = msgData.shop_id;
                        msg.order_id = msgData.order_id;
                        msg.pay_reward = msgData.pay_reward;
                        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
                        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
                        msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
                        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
                        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
                        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
                        msg.from_type = 1;
                        msgData.jo = jotmp;
                        msg.jo = jotmp;
                        BaseActivity.putExtras(StaffPayWaitWx.class, "DATA_OBJ", msg);
                        startActivity(intent);
                    } else if (order_way == 5) {
                        // jobj and jotmp are both read from response.jSONObj(); pay_url comes from
                        // jobj and the other fields from jotmp.
                        JSONObject jobj = response.jSONObj();
                        msgData.pay_url = JSONUtil.getString(jobj, "pay_url");
                        String tmp = JSONUtil.getString(jotmp, "order_no");
                        if (tmp != null) {
                            msgData.order_num = tmp;
                        }
                        // Only the way-5 branch refreshes msgData.pay_reward from the response.
                        msgData.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
                        Intent intent = new Intent(getApplicationContext(), StaffPayWait.class);
                        intent.putExtra("URL_KEY", msgData.pay_url);
                        intent.putExtra("ORDER_NUM", msgData.order_num);
                        intent.putExtra("FROM_TYPE", 100);
                        StaffPayWait.MsgData msg = new StaffPayWait.MsgData();
                        msg.shop_id = msgData.shop_id;
                        msg.order_id = msgData.order_id;
                        msg.pay_reward = msgData.pay_reward;
                        msg.pre_money = msgData.pre_money;
                        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
                        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
                        msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
                        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
                        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
                        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
                        msg.from_type = 1;
                        msgData.jo = jotmp;
                        msg.jo = jotmp;
                        BaseActivity.putExtras(StaffPayWait.class, "DATA_OBJ", msg);
                        // Only this branch checks is_from_card_stat; the way-6 branch above always
                        // starts StaffPayWaitWx.
                        if (is_from_card_stat) {
                            StaffFirstCostProductWait.this.setResult(RESULT_CODE, intent);
                            finish();
                        } else {
                            startActivity(intent);
                        }
                    }
                } else {
                    toast(response.msg);
                }
            }
        });
    }

    /**
     * Settles the consumption with an offline way, 0, 1 or 2 from the three offline buttons.
     * from_type 3 creates and settles the order in one request unless an online order was already
     * created here; otherwise the existing order is sent to order/off. Both paths open
     * StaffFirstCostCmpSub on success and finish this screen.
     */
    private void payRequest(final int order_way, boolean isSmsChecked) {
        // pay_url only becomes non-null after a successful online request, so a from_type 3 screen
        // that already created an online order settles it through /custom/order/off instead of
        // creating a second one.
        if (from_type == 3 && msgData.pay_url == null) {
            msgData.item_flag = 1;
            msgData.order_way = order_way;
            Map<String, Object> par = UserDataUtils.getPar();
            par.put("shop_id", msgData.shop_id);

            // The create request uses the same fields as the online create requests, with bed_num
            // as order_id, and adds send_flag.
            par.put("order_id", msgData.bed_num);
            par.put("order_exs", msgData.order_exs);
            par.put("custom_id", msgData.custom_id);
            par.put("date", msgData.date);
            par.put("human_cost", msgData.human_cost);// 手工费
            par.put("item_flag", msgData.item_flag);
            par.put("item_id", msgData.item_id);
            par.put("num", msgData.num);
            par.put("order_way", msgData.order_way);
            par.put("pre_money", msgData.pre_money);
            par.put("price", msgData.price);
            // send_flag is 1 when the SMS box was checked and 0 otherwise. For example, an
            // unchecked box sends 0.
            par.put("send_flag", !isSmsChecked ? 0 : 1);
            par.put("order_note", msgData.order_note);
            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
            DhNet dhNet = getDhNet(ConstUrl.get("/custom/single/consumption", ConstUrl.TYPE.SHOP_CLIENT), par);
            dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

                @Override
                public void doInUI(final Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        JSONObject jo = response.jSONObj();
                        ConsumeOrderBean msg = new ConsumeOrderBean();
                        msg.order_id = JSONUtil.getInt(jo, "order_id");
                        msg.shop_id = msgData.shop_id;
                        // pay_reward starts at 0 and is then replaced by the response value a few
                        // steps later. The other reward figures come from the same response.
                        msg.pay_reward = 0;
                        // The token and id are saved into msgData even though this screen finishes
                        // right after.
                        msgData.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
                        msgData.order_id = JSONUtil.getInt(jo, "order_id");
                        msg.comment_reward = JSONUtil.getFloat(jo, "comment_reward");
                        msg.share_reward = JSONUtil.getFloat(jo, "share_reward");
                        msg.pay_reward = JSONUtil.getFloat(jo, "pay_reward");
                        msg.boss_count = JSONUtil.getInt(jo, "boss_count");
                        msg.boss_money = JSONUtil.getFloat(jo, "boss_money");
                        msg.boss_reward = JSONUtil.getFloat(jo, "boss_reward");
                        msg.from_type = 1;
                        Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                        // StaffFirstCostCmpSub reads its ConsumeOrderBean from the extras stored
                        // against its class. finish() after startActivity removes this waiting
                        // screen, so Back does not return to an order that is already settled.
                        Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);
                        BaseActivity.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
                        startActivity(intent);
                        finish();
                    } else {
                        toast(response.msg);
                    }
                }
            });
        } else {
            // Also reached when from_type is 3 and pay_url is set. Here the existing order is
            // settled with the offline way, its access token, flag and send_flag.
            msgData.order_way = order_way;
            Map<String, Object> par = UserDataUtils.getPar();
            par.put("shop_id", msgData.shop_id);
            par.put("order_way", msgData.order_way);
            par.put("order_id", msgData.order_id);
            par.put("order_accesstoken", msgData.order_accesstoken);
            par.put("flag", msgData.flag);
            par.put("send_flag", !isSmsChecked ? 0 : 1);
            DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/off", ConstUrl.TYPE.SHOP_CLIENT), par);
            dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

                @Override
                public void doInUI(final Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                        JSONObject jo = response.jSONObj();
                        // Unlike the create path, this ConsumeOrderBean carries only shop_id,
                        // order_id, from_type and a pay_reward of 0; no reward figures are read.
                        ConsumeOrderBean msg = new ConsumeOrderBean();
                        msg.shop_id = msgData.shop_id;
                        msg.pay_reward = 0;
                        msgData.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
                        msgData.order_id = JSONUtil.getInt(jo, "order_id");
                        msgData.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
                        msg.order_id = JSONUtil.getInt(jo, "order_id");
                        msg.from_type = 1;
                        Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);
                        BaseActivity.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
                        startActivity(intent);
                        finish();
                    } else {
                        // Failures map codes 300, 301 and 503 to specific toasts and anything else
                        // to a generic failure toast. The dialog is not dismissed by this code on
                        // failure.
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
    }

    /**
     * Tab handler registered on the four tab views. The top and bt tab for the same panel do the
     * same thing, and any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_onlinetop:
                ly_online.setVisibility(View.VISIBLE);
                ly_offline.setVisibility(View.GONE);
                break;
            case R.id.ly_offlinetop:
                ly_online.setVisibility(View.GONE);
                ly_offline.setVisibility(View.VISIBLE);
                break;
            case R.id.ly_onlinebt:
                ly_online.setVisibility(View.VISIBLE);
                ly_offline.setVisibility(View.GONE);
                break;
            case R.id.ly_offlinebt:
                ly_online.setVisibility(View.GONE);
                ly_offline.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

    }

    /**
     * Runs on every resume, including the first one right after onCreate. When App holds any value
     * under PAY_ORDER_NUM, it builds a summary ConsumeOrderBean from msgData and replaces this
     * screen with StaffFirstCostCmpSub.
     */
    @Override
    protected void onResume() {
        super.onResume();
        order_num = App.get().getExtra(PAY_ORDER_NUM);
        if (order_num != null && msgData != null) {
            ConsumeOrderBean msg = new ConsumeOrderBean();
            // The summary takes names from msgData.customer and msgData.staff, not from the
            // custom_name and staffname fields that onCreate shows in the labels.
            msg.custom_name = msgData.customer;
            msg.phone = msgData.phone;
            msg.item_name = msgData.content;
            msg.price = msgData.price;
            msg.pre_money = msgData.pre_money;
            msg.staffname = msgData.staff;
            msg.human_cost = msgData.human_cost;
            Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);
            BaseActivity.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
            startActivity(intent);
            // Finishing here means the waiting screen is not resumed again with the same extra.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An older instance destroyed after a newer one was created leaves the newer reference in
        // place.
        if (thisInstance == this) {
            thisInstance = null;
        }
    }

    /**
     * Lets other code close the current waiting screen without holding a reference to it. It does
     * nothing when no instance is recorded.
     */
    public static void finishForce() {
        if (thisInstance != null) {
            thisInstance.finish();
        }
    }

    /**
     * Mutable holder passed in under DATA_OBJ. This screen both reads its display fields and
     * writes server results into it, so its contents change as requests succeed.
     */
    public static class MSG {
        public String time;
        public int item_flag;
        /**
         * Starts at -1, which matches none of the ways this screen sends: 0, 1 or 2 offline, and 5
         * or 6 online.
         */
        public int order_way = -1;
        public int from_type;
        public String date;
        public float human_cost;// 手工费
        public float price;
        // 商品（服务）单价
        public float item_price;
        /**
         * Defaults to 1. It is sent as num in create requests and shown with the 次 suffix.
         */
        public int num = 1;
        /**
         * Amount for online payment. 0 blocks both online buttons, and the value is sent to
         * /pay/reward as price.
         */
        public float pre_money;
        public String custom_id;// 顾客id
        public int shop_id;// 店id
        public String order_exs;
        public float pay_reward;
        /**
         * Sent as flag to /custom/order/off on both online and offline settle paths.
         */
        public int flag;
        public String waitprice;
        public float handprice;
        public String giveprice;
        /**
         * Saved from create and settle responses and sent with changeway and order/off requests.
         */
        public String order_accesstoken;
        /**
         * Cleared in onCreate and set from each successful online response. Being non-null is the
         * only sign this screen uses to tell that an online order exists.
         */
        public String pay_url;
        public int item_id;
        public String custom_name;
        public String phone;
        public String content;
        public String staffname;
        public String timeLong;

        public String cage;
        public String is_diff;
        public float priceshow;
        public String is_preferential;
        /**
         * Order number shown by the waiting screens. A response without order_no leaves it
         * unchanged.
         */
        public String order_num;
        /**
         * Sent as the order_id parameter when an order is created through
         * /custom/single/consumption.
         */
        public String bed_num;

        public String staff;
        public String item_name;
        public String customer;
        /**
         * Posted as-is under order_note in every create request.
         */
        public Object order_note;
        /**
         * Sent to order/off and changeway, and overwritten from the create and settle responses
         * that read order_id.
         */
        public int order_id;
        /**
         * A null or blank value gives an empty date label and hides ly_stafftag.
         */
        public String dateStr;
        /**
         * Passed with staff_from_inner_data_entity to Utils.dealStaffFromViewNoOrderInfo at the
         * end of onCreate.
         */
        public List<JSONObject> order_exs_data;
        public int card_id;
        public int boss_count;
        public float boss_money;
        public float boss_reward;
        public float share_reward;
        public float comment_reward;
        /**
         * The last online response. The reuse branches copy it into the next screen's MsgData
         * without a new request.
         */
        public JSONObject jo;
        public StaffFromStaffList.InnerDataEntity staff_from_inner_data_entity;
        public String parent_id;
        public String shop_other_id;
    }

}
