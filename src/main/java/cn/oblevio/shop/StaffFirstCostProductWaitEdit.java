/*
 * Shows one customer order that is waiting for payment and sends the payment way the staff member
 * picks to the shop server. The order arrives as a MSG stored under DATA_OBJ, usually built by the
 * static startActivity from a fetched order, and onCreate renders it. The payment handlers then
 * change that same msgData in place as server replies come back. Online ways 5 and 6 go through
 * payRequest or updateOrder and end in dealUpdateOnline, which opens StaffPayWait or
 * StaffPayWaitWx. Ways 0, 1 and 2 go through the confirmation dialog in requestPayWait, then
 * payRequest, and end in StaffFirstCostCmpSub. A static reference to the live instance lets
 * finishForce close the page from other code.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.webview.ShopWebViewActivity;

import cn.oblevio.shop.entity.order.ConsumeOrderBean;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.StaffFirstCostCmpSub;
import cn.oblevio.shop.activity.others.StaffPayWait;
import cn.oblevio.shop.activity.others.StaffPayWaitWx;
import cn.oblevio.shop.activity.others.StaffCardStatDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.PayUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.dialog.PayWaitCmpDialog;

import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffFirstCostProductWaitEdit extends BaseActivity implements View.OnClickListener {
    /**
     * Key under which the MSG is stored with putExtras and read back in onCreate with getExtras;
     * the static startActivity uses the same key.
     */
    public final static String DATA_OBJ = "DATA_OBJ";
    public final static String JSON_OBJ = "JSON_OBJ";
    /**
     * Intent extra that defaults to 1 when absent. A value of 3 sends payRequest down the
     * single-consumption endpoint and hides the staff tag row.
     */
    public final static String FROM_TYPE = "FROM_TYPE";
    /**
     * When true, a way-5 result in dealUpdateOnline hands its intent back through setResult and
     * finishes, instead of opening the waiting page.
     */
    public final static String IS_FROM_CARD_STAT = "IS_FROM_CARD_STAT";
    /**
     * Set to true by the static startActivity; read into is_for_pawywait_change in onCreate.
     */
    public final static String IS_FOR_PAYWAIT_CHANGE = "IS_FOR_PAYWAIT_CHANGE";

    private int from_type;

    /**
     * App-level extra key checked on every onResume; a non-null value there makes this page jump
     * to the completion screen.
     */
    private final static String PAY_ORDER_NUM = "PAY_ORDER_NUM";

    /**
     * Order state shared by every handler. It is rendered once in onCreate, and payRequest,
     * updateOrder and dealUpdateOnline then overwrite order_way, pay_url, order_num and the reward
     * fields.
     */
    private MSG msgData;
    private PayUtils payutils;
    /**
     * The top and bottom online/offline switches all go through onClick, which toggles the
     * visibility of ly_online and ly_offline.
     */
    private View ly_offlinetop;
    private View ly_onlinetop;
    private View ly_onlinebt;
    private View ly_offlinebt;

    private View ly_online;
    private View ly_offline;
    private Object order_num;
    private String order_name;
    private String order_price;
    private String order_id;
    private String pay_url;
    public Float share_reward;
    private boolean is_for_pawywait_change;
    private boolean is_from_card_stat;
    /**
     * Result code that dealUpdateOnline passes to setResult when the page was opened with
     * IS_FROM_CARD_STAT.
     */
    private final static int RESULT_CODE = 0x385;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Like the intent flags below, this is set before super.onCreate runs.
        setScrollVEnable(true);
        is_for_pawywait_change = getIntent().getBooleanExtra(IS_FOR_PAYWAIT_CHANGE, false);

        // Stored so that finishForce can close this page; onDestroy clears it again.
        thisInstance = this;
        from_type = getIntent().getIntExtra(FROM_TYPE, 1);
        is_from_card_stat = getIntent().getBooleanExtra(IS_FROM_CARD_STAT, false);
        super.onCreate(savedInstanceState);
        setTitle("等待顾客支付");
        setContentView(R.layout.usr_staff_single_wait_pay);

        // getExtras must return a MSG stored under DATA_OBJ. If nothing was stored, the next
        // statement throws because msgData is null.
        msgData = (MSG) getExtras(DATA_OBJ);
        // 进入页面时清空线上支付地址
        msgData.pay_url = null;
        JSONObject jobj = (JSONObject) getExtras(JSON_OBJ);

        // The online panel is shown by default; the order_status check further down may switch to
        // the offline panel.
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
        ly_online.setVisibility(View.VISIBLE);
        ly_offline.setVisibility(View.GONE);


        bv(findViewById(R.id.tv_name), msgData.custom_name);
        // The masked number is shown through Utils.secretMobileWithView. The bracket views around
        // it are hidden when the phone is null or only whitespace, so no empty "()" appears.
        Utils.secretMobileWithView(findViewById(R.id.tv_phone), msgData.phone);
        if (msgData.phone == null || msgData.phone.trim().equals("")) {
            findViewById(R.id.tv_phone_left).setVisibility(View.GONE);
            findViewById(R.id.tv_phone_right).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_phone_left).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_phone_right).setVisibility(View.VISIBLE);
        }

        bv(findViewById(R.id.tv_content), msgData.content);
        // For orders opened by the static startActivity with flag 0 and massage_time "45", this
        // shows "(45分钟)". The line is hidden when item_flag is 2.
        bv(findViewById(R.id.tv_timelong), "(" + msgData.timeLong + ")");
        if (msgData.item_flag == 2) {
            findViewById(R.id.tv_timelong).setVisibility(View.GONE);
        }

        // Both the received amount and the total show pre_money, not price; price is shown
        // separately as the order amount.
        bv(findViewById(R.id.tv_price), msgData.price + "元");
        bv(findViewById(R.id.tv_paywaydesc), "(单价：" + msgData.item_price + "元)");
        bv(findViewById(R.id.tv_getprice), msgData.pre_money + "元");
        bv(findViewById(R.id.tv_pricetotal), msgData.pre_money + "元");
        bv(findViewById(R.id.tv_itemNum), msgData.num + "次");
        // The staff name is recomputed from order_exs by Utils.dealStaffName before anything uses
        // it. onResume later copies this recomputed value.
        msgData.staffname = Utils.dealStaffName(msgData.order_exs, msgData.staffname);
        // The staff tag row is hidden for from_type 3. It is also hidden when dateStr is null or
        // blank, whatever from_type is.
        if (from_type == 3) {
            findViewById(R.id.ly_stafftag).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ly_stafftag).setVisibility(View.VISIBLE);
        }

        bv(findViewById(R.id.tv_datedesc), "" + (msgData.dateStr == null ? "" : msgData.dateStr));


        if(msgData.dateStr == null || msgData.dateStr.trim().equals("")){
            //没有时间
            findViewById(R.id.ly_stafftag).setVisibility(View.GONE);
        }

        // A paid-status order (order_status 2) whose way is not online opens on the offline panel.
        // For example, status 2 with way 1 shows offline, while status 2 with way 5 stays on
        // online.
        if (msgData.order_status == 2 && (msgData.order_way != 5 && msgData.order_way != 6)) {
            findViewById(R.id.ly_online).setVisibility(View.GONE);
            findViewById(R.id.ly_offline).setVisibility(View.VISIBLE);
        }


        // Tapping the marquee asks /staff/get/information for this user and shop, then opens the
        // returned plan_url in ShopWebViewActivity. Nothing happens if the request fails.
        findViewById(R.id.tv_marque).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String url = ConstUrl.get("/staff/get/information", ConstUrl.TYPE.SHOP_CLIENT);
                DhNet n = getDhNet();
                n.setUrl(url);
                n.addParam("user_id", UserDataUtils.getInstance().getUser_id())
                        .addParam("shop_id", UserDataUtils.getInstance().getShop_id());
                n.doPostInDialog(new NetCallBack(getActivity()) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        if (response.isSuccess()) {
                            String url = JSONUtil.getString(response.jSONObj(), "plan_url");
                            ShopWebViewActivity.startActivity(getActivity(), url);
                        }
                    }
                });
            }
        });
        // Asks /pay/reward what subsidy an online payment of pre_money would earn. For a reply of
        // money 2.0 and num 3, the tip reads "…能拿2.0元补贴" and "(…每人每天补贴3单)". A money value of 0
        // hides the tip block.
        Map<String, Object> params = UserDataUtils.getPar();
        params.put("price", msgData.pre_money);
        params.put("shop_id", UserDataUtils.getInstance().getShop_id());
        DhNet n = getDhNet(ConstUrl.get("/pay/reward", ConstUrl.TYPE.SHOP_CLIENT), params);
        n.doPostInDialog(new NetCallBack(getBaseActivity()) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jotmp = response.jSONObj();
                    int num = JSONUtil.getInt(jotmp, "num");
                    float money = JSONUtil.getFloat(jotmp, "money");
                    if (money != 0) {
                        findViewById(R.id.ly_tipshow).setVisibility(View.VISIBLE);
                        bv(findViewById(R.id.tv_tip1), "顾客线上支付，你能拿" + money + "元补贴");
                        bv(findViewById(R.id.tv_tip2), "(仅限主经手人完成订单,每人每天补贴" + num + "单)");
                    } else {
                        findViewById(R.id.ly_tipshow).setVisibility(View.GONE);
                    }

                }
            }
        });
        // Way-6 button, tried in order. A zero pre_money is refused. If a pay_url exists and the
        // order is already way 6, the waiting page reopens with no request. If the order is not
        // online yet, payRequest(6) submits it. Otherwise the order is on way 5, and
        // updateOrder(6) switches it. Because onCreate clears pay_url, the reuse branch only fires
        // after dealUpdateOnline has stored a URL during this visit.
        findViewById(R.id.ly_button_pay_wx).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (msgData.pre_money == 0) {
                    toast("线上支付金额不能为0");
                } else if (msgData.pay_url != null && msgData.order_way == 6) {
                    Intent intent = new Intent(getApplicationContext(), StaffPayWaitWx.class);
                    intent.putExtra("ERWEIMA_URL", msgData.pay_url);
                    intent.putExtra("ERWEIMA_PRICE", msgData.pre_money);
                    intent.putExtra("ERWEIMA_NUM", msgData.order_num);
                    intent.putExtra("FROM_TYPE", 400);
                    // Built from the reward values and jo that dealUpdateOnline last stored in
                    // msgData, so a reopened waiting page shows the same figures as the first one.
                    StaffPayWaitWx.MsgData msg = new StaffPayWaitWx.MsgData();
                    msg.shop_id = msgData.shop_id;//县级场馆ID号码
                    msg.order_id = msgData.order_id;//订单号
                    msg.pay_reward = msgData.pay_reward = msgData.pay_reward;//第一次消耗补贴结果值,线上传入是后台返回值
                    msg.pay_reward = msgData.pay_reward;//线上传入是后台返回值
                    msg.comment_reward = msgData.comment_reward;
                    msg.share_reward = msgData.share_reward;
                    msg.boss_money = msgData.boss_money;
                    msg.boss_reward = msgData.boss_reward;
                    msg.boss_count = msgData.boss_count;
                    msg.jo = msgData.jo;

                    putExtras(StaffPayWaitWx.class, "DATA_OBJ", msg);
                    startActivity(intent);
                } else if (msgData.order_way != 5 && msgData.order_way != 6) {

                    payRequest(6,null,false);

                } else {
                    //直接修改就可以了
                    updateOrder(6);
                }
            }
        });
        // Mirrors the way-6 button for way 5, opening StaffPayWait with URL_KEY and ORDER_NUM
        // instead. Its MsgData also carries pre_money.
        findViewById(R.id.ly_pay_alipay).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (msgData.pre_money == 0) {
                    toast("线上支付金额不能为0");
                } else if (msgData.pay_url != null && msgData.order_way == 5) {
                    Intent intent = new Intent(getApplicationContext(), StaffPayWait.class);
                    intent.putExtra("URL_KEY", msgData.pay_url);
                    intent.putExtra("ORDER_NUM", msgData.order_num);
                    intent.putExtra("FROM_TYPE", 100);
                    StaffPayWait.MsgData msg = new StaffPayWait.MsgData();
                    msg.shop_id = msgData.shop_id;//县级场馆ID号码
                    msg.order_id = msgData.order_id;//订单号
                    msg.pay_reward = msgData.pay_reward = msgData.pay_reward;//第一次消耗补贴结果值,线上传入是后台返回值
                    msg.pre_money = msgData.pre_money;
                    msg.pay_reward = msgData.pay_reward;
                    msg.comment_reward = msgData.comment_reward;
                    msg.share_reward = msgData.share_reward;
                    msg.boss_money = msgData.boss_money;
                    msg.boss_reward = msgData.boss_reward;
                    msg.boss_count = msgData.boss_count;
                    msg.jo = msgData.jo;
                    putExtras(StaffPayWait.class, "DATA_OBJ", msg);
                    startActivity(intent);
                } else if (msgData.order_way != 5 && msgData.order_way != 6) {
                    //预支付
                    payRequest(5,null,false);

                } else {
                    //直接修改就可以了
                    updateOrder(5);
                }
            }
        });
        // Each of the three offline buttons passes its own way code (0, 1 or 2) to requestPayWait.
        // None of them is submitted without the confirmation dialog.
        findViewById(R.id.ly_paymoney).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestPayWait(0);

            }
        });
        findViewById(R.id.ly_paycard).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestPayWait(1);
            }
        });
        findViewById(R.id.ly_paybollow).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestPayWait(2);
            }
        });
        //处理员工显示
        Utils.dealStaffFromView(getContentView(), msgData.jo);
    }

    /**
     * Asks the user to confirm completing the consumption. Only the positive button submits,
     * passing the dialog's SMS checkbox state into payRequest as the send_flag source. The
     * negative button only dismisses the dialog.
     */
    public void requestPayWait(int order_way){
        final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(getBaseActivity());
        dialogcmp.setTitle("是否完成本次消费");
        dialogcmp.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isSendSms = dialogcmp.isSmsCheck();
                payRequest(order_way,null, isSendSms);
            }
        });

        dialogcmp.setNegativeListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogcmp.dismiss();
            }
        });
        dialogcmp.show();
    }


    /**
     * Switches an order that is already online to the other online way. msgData.order_way is set
     * before the request, so it holds the new way even when the server rejects the change. Only a
     * successful reply reaches dealUpdateOnline.
     */
    private void updateOrder(int order_way) {
        msgData.order_way = order_way;
        Map<String, Object> time_sub = UserDataUtils.getPar();
        time_sub.put("order_id", msgData.order_id);
        time_sub.put("order_way", order_way);
        time_sub.put("order_accesstoken", msgData.order_accesstoken);
        // Sends the order id, the new way and the order access token that the static startActivity
        // read from the order info.
        DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/changeway", ConstUrl.TYPE.SHOP_CLIENT),
                time_sub);
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jotmp = response.jSONObj();
                    dealUpdateOnline(order_way, jotmp);

                }
            }
        });
    }

    /**
     * Handles ways 6 and 5 only; any other way does nothing. It copies pay_url and the reward
     * figures from the reply into both a new MsgData for the waiting page and msgData. The copy
     * into msgData is what lets the online buttons later reopen the page without another request.
     */
    private void dealUpdateOnline(int order_way, JSONObject jobj) {
        if (order_way == 6) {//微信支付
            msgData.pay_url = JSONUtil.getString(jobj, "pay_url");
            Intent intent = new Intent(getApplicationContext(), StaffPayWaitWx.class);
            intent.putExtra("ERWEIMA_URL", msgData.pay_url);
            intent.putExtra("ERWEIMA_PRICE", msgData.pre_money);
            intent.putExtra("ERWEIMA_NUM", msgData.order_num);
            intent.putExtra("FROM_TYPE", 400);
            StaffPayWaitWx.MsgData msg = new StaffPayWaitWx.MsgData();
            msg.shop_id = msgData.shop_id;//县级场馆ID号码
            msg.order_id = msgData.order_id;//订单号
            msg.pay_reward = msgData.pay_reward;//第一次消耗补贴结果值,线上传入是后台返回值
            // The reply's pay_reward replaces the value copied on the line above, so the waiting
            // page gets the server figure.
            msg.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
            msg.comment_reward = JSONUtil.getFloat(jobj, "comment_reward");
            msg.share_reward = JSONUtil.getFloat(jobj, "share_reward");
            msg.boss_money = JSONUtil.getFloat(jobj, "boss_money");
            msg.boss_reward = JSONUtil.getFloat(jobj, "boss_reward");
            msg.boss_count = JSONUtil.getInt(jobj, "boss_count");

            // Stored back into msgData so that a later tap on the way-6 button builds its MsgData
            // from these same reply values.
            msgData.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
            msgData.comment_reward = JSONUtil.getFloat(jobj, "comment_reward");
            msgData.share_reward = JSONUtil.getFloat(jobj, "share_reward");
            msgData.boss_money = JSONUtil.getFloat(jobj, "boss_money");
            msgData.boss_reward = JSONUtil.getFloat(jobj, "boss_reward");
            msgData.boss_count = JSONUtil.getInt(jobj, "boss_count");
            msgData.jo = jobj;
            msg.jo = jobj;
            putExtras(StaffPayWaitWx.class, "DATA_OBJ", msg);
            startActivity(intent);
        } else if (order_way == 5) {//支付宝
            // The returned pay_url is kept so the way-5 button can reopen StaffPayWait without
            // another request.
            msgData.pay_url = JSONUtil.getString(jobj, "pay_url");
            Intent intent = new Intent(getApplicationContext(), StaffPayWait.class);
            intent.putExtra("URL_KEY", msgData.pay_url);
            intent.putExtra("ORDER_NUM", msgData.order_num);
            intent.putExtra("FROM_TYPE", 100);
            StaffPayWait.MsgData msg = new StaffPayWait.MsgData();
            msg.shop_id = msgData.shop_id;//县级场馆ID号码
            msg.order_id = msgData.order_id;//订单号
            msg.pay_reward = msgData.pay_reward;//第一次消耗补贴结果值,线上传入是后台返回值
            msg.pre_money = msgData.pre_money;
            msg.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
            msg.comment_reward = JSONUtil.getFloat(jobj, "comment_reward");
            msg.share_reward = JSONUtil.getFloat(jobj, "share_reward");
            msg.boss_money = JSONUtil.getFloat(jobj, "boss_money");
            msg.boss_reward = JSONUtil.getFloat(jobj, "boss_reward");
            msg.boss_count = JSONUtil.getInt(jobj, "boss_count");

            msgData.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
            msgData.comment_reward = JSONUtil.getFloat(jobj, "comment_reward");
            msgData.share_reward = JSONUtil.getFloat(jobj, "share_reward");
            msgData.boss_money = JSONUtil.getFloat(jobj, "boss_money");
            msgData.boss_reward = JSONUtil.getFloat(jobj, "boss_reward");
            msgData.boss_count = JSONUtil.getInt(jobj, "boss_count");
            msgData.jo = jobj;
            msg.jo = jobj;
            putExtras(StaffPayWait.class, "DATA_OBJ", msg);
            // When the page came from the card-stat list, the caller receives the StaffPayWait
            // intent as the result under RESULT_CODE and this page closes. Otherwise the waiting
            // page is opened and this page stays on the stack.
            if (is_from_card_stat) {
                //只有消费记录才进
                setResult(RESULT_CODE, intent);
                finish();
            } else {
                startActivity(intent);
            }

        }
    }

    // 提交订单支付方式
    private void payRequest(final int order_way, String order_name_str, final boolean isSmsChecked) {

        // The endpoint depends on from_type. A value of 3 creates a single-consumption order from
        // the full item data at /custom/single/consumption; any other value closes the existing
        // order at /custom/order/off. Both paths first store the chosen way in msgData. On
        // success, online ways 5 and 6 go to dealUpdateOnline, and other ways open
        // StaffFirstCostCmpSub and finish this page.
        if (from_type == 3) {//单笔消费
            msgData.order_way = order_way;
            Map<String, Object> time_sub = UserDataUtils.getPar();
            time_sub.put("shop_id", msgData.shop_id);
            time_sub.put("order_id", msgData.bed_num);
            time_sub.put("order_exs", msgData.order_exs);
            time_sub.put("custom_id", msgData.custom_id);
            time_sub.put("date", msgData.dateStr);
            time_sub.put("human_cost", msgData.human_cost);
            time_sub.put("item_flag", msgData.item_flag);
            time_sub.put("item_id", msgData.item_id);
            time_sub.put("num", msgData.num);
            time_sub.put("order_way", msgData.order_way);
            time_sub.put("pre_money", msgData.pre_money);
            time_sub.put("price", msgData.price);
            // The SMS checkbox maps to 1 or 0. Callers outside requestPayWait pass false, so
            // online submissions always send 0.
            time_sub.put("send_flag", isSmsChecked ? 1 : 0);
            time_sub.put("order_note", msgData.order_note);
            time_sub.put("staff_id", UserDataUtils.getInstance().getstaff_id());

            DhNet dhNet = getDhNet(ConstUrl.get("/custom/single/consumption", ConstUrl.TYPE.SHOP_CLIENT),
                    time_sub);
            dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        JSONObject jotmp = response.jSONObj();

                        ConsumeOrderBean msg = new ConsumeOrderBean();
                        msg.shop_id = msgData.shop_id;//县级场馆ID号码
                        msg.order_id = msgData.order_id;//订单号

                        // The server assigns the order number here, and it is kept in msgData for
                        // the waiting pages.
                        msgData.order_num = JSONUtil.getString(jotmp, "order_num");
                        msgData.pay_reward = 0;
                        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
                        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
                        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
                        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
                        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");

                        //只在支付成功后进行消费记录页面刷新
                        StaffCardStatDetail.setBack_reflesh_enable(true);
                        msg.shop_id = msgData.shop_id;//县级场馆ID号码
                        msg.order_id = msgData.order_id;//订单号

                        msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");//第一次消耗补贴结果值,线上传入是后台返回值
                        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
                        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
                        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
                        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
                        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
                        msg.from_type = 1;
                        // Sends the change notice for the order-off path on both branches, so
                        // listeners refresh after a single consumption as well.
                        Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                        // This test uses msgData.order_way, which was set from the order_way
                        // argument before the request.
                        if (msgData.order_way == 5 || msgData.order_way == 6) {
                            //表示线上支付
                            msgData.order_num = JSONUtil.getString(jotmp, "order_num");
                            msgData.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
                            dealUpdateOnline(msgData.order_way, jotmp);
                        } else {
                            // Offline completion: the ConsumeOrderBean with the reply's reward
                            // figures opens the completion page, and this page finishes so that
                            // Back does not return to an order that is already paid.
                            Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);
                            putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            });
        } else {
            msgData.order_way = order_way;
            Map<String, Object> time_sub = UserDataUtils.getPar();
            time_sub.put("shop_id", msgData.shop_id);
            time_sub.put("order_way", msgData.order_way);
            time_sub.put("order_id", msgData.order_id);
            time_sub.put("send_flag", isSmsChecked ? 1 : 0);
            time_sub.put("order_accesstoken", msgData.order_accesstoken);
            // The flag is the item flag read from order info by the static startActivity; for
            // example, 0 there yields a minutes-based duration.
            time_sub.put("flag", msgData.flag);

            DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/off", ConstUrl.TYPE.SHOP_CLIENT),
                    time_sub);

            dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                        ConsumeOrderBean msg = new ConsumeOrderBean();
                        msg.shop_id = msgData.shop_id;//县级场馆ID号码
                        msg.order_id = msgData.order_id;//订单号

                        JSONUtil.getString(response.jSONObj(), "pay_reward");
                        msg.pay_reward = 0;
                        JSONObject jotmp = response.jSONObj();

                        //只在支付成功后进行消费记录页面刷新
                        StaffCardStatDetail.setBack_reflesh_enable(true);
                        // Offline ways fill the completion bean from the reply and leave. Online
                        // ways reuse dealUpdateOnline, which reads pay_url from the same reply.
                        if (msgData.order_way != 5 && msgData.order_way != 6) {

                            msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");//第一次消耗补贴结果值,线上传入是后台返回值
                            msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
                            msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
                            msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
                            msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
                            msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
                            msg.from_type = 1;
                            Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);
                            putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);

                            startActivity(intent);
                            finish();
                            finish();

                        } else {
                            //表示线上支付
                            dealUpdateOnline(msgData.order_way, jotmp);
                        }
                    } else {
                        // Only this path maps failure codes to messages: 300 and 301 report
                        // insufficient card balance or count, 503 a wrong password, and any other
                        // code a generic failure. The single-consumption path leaves failures to
                        // NetCallBack.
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
     * Switching to offline is always allowed. Switching to online is blocked only when the order
     * has status 2, a way other than 5 or 6, and an order_from_flag other than 4. For example,
     * status 2, way 1, flag 0 ignores the tap, while the same order with flag 4 switches.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_onlinetop:
                if (msgData.order_from_flag == 4 || (msgData.order_status != 2 || msgData.order_way == 5 || msgData.order_way == 6)) { //预约
                    ly_online.setVisibility(View.VISIBLE);
                    ly_offline.setVisibility(View.GONE);
                }
                break;
            case R.id.ly_offlinetop:
                ly_online.setVisibility(View.GONE);
                ly_offline.setVisibility(View.VISIBLE);
                break;
            case R.id.ly_onlinebt:
                if (msgData.order_from_flag == 4 || (msgData.order_status != 2 || msgData.order_way == 5 || msgData.order_way == 6)) { //预约
                    ly_online.setVisibility(View.VISIBLE);
                    ly_offline.setVisibility(View.GONE);
                }
                break;
            case R.id.ly_offlinebt:
                ly_online.setVisibility(View.GONE);
                ly_offline.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The extra is read on every resume, including the first one after onCreate. Whenever it
        // is present, the page hands a summary of msgData to StaffFirstCostCmpSub and closes.
        order_num = App.get().getExtra(PAY_ORDER_NUM);
        if (order_num != null && msgData != null) {
            // Only display fields are copied, including the staff name recomputed in onCreate; ids
            // and rewards are not set on this bean.
            ConsumeOrderBean msg = new ConsumeOrderBean();
            msg.custom_name = msgData.custom_name;
            msg.phone = msgData.phone;
            msg.item_name = msgData.content;
            msg.price = msgData.price;
            msg.pre_money = msgData.pre_money;
            msg.staffname = msgData.staffname;
            msg.human_cost = msgData.human_cost;
            Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);
            putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
            startActivity(intent);

            finish();
        }
    }


    /**
     * Holds the most recently created instance so that finishForce can close it; onDestroy sets it
     * back to null.
     */
    private static BaseActivity thisInstance;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        thisInstance = null;
    }

    /**
     * Does nothing when no instance is alive, or after onDestroy has cleared the reference.
     */
    public static void finishForce() {
        if (thisInstance != null) {
            thisInstance.finish();
        }
    }

    // 拉取订单详情后打开本页面
    public static void startActivity(Context context, int order_id, int shop_id) {
        // Loads the order from /custom/order/info, maps the reply into a MSG, stores it under
        // DATA_OBJ and starts this activity with IS_FOR_PAYWAIT_CHANGE set. Nothing opens if the
        // request fails. Where a field is assigned twice, the later line wins.
        Map<String, Object> time_sub = UserDataUtils.getPar();
        time_sub.put("order_id", order_id);
        time_sub.put("shop_id", shop_id);
        DhNet dhNet = getDhNet(context, ConstUrl.get("/custom/order/info", ConstUrl.TYPE.SHOP_CLIENT),
                time_sub);
        dhNet.doPostInDialog(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    Intent intent = new Intent(context, StaffFirstCostProductWaitEdit.class);
                    MSG datasend = new MSG();
                    datasend.content = JSONUtil.getString(jo, "item_name");
                    datasend.price = JSONUtil.getFloat(jo, "order_money");
                    datasend.pre_money = JSONUtil.getFloat(jo, "pre_money");
                    datasend.phone = JSONUtil.getString(jo, "custom_mobile");
                    datasend.custom_name = JSONUtil.getString(jo, "custom_name");
                    datasend.order_exs = JSONUtil.getString(jo, "order_exs");
                    datasend.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
                    datasend.dateStr = JSONUtil.getString(jo, "order_time");
                    datasend.num = JSONUtil.getInt(jo, "num");
                    datasend.human_cost = JSONUtil.getFloat(jo, "human_cost");
                    datasend.staffname = JSONUtil.getString(jo, "staff_name");
                    datasend.dateStr = JSONUtil.getString(jo, "order_time");
                    datasend.shop_id = shop_id;
                    datasend.order_id = order_id;
                    datasend.item_id = JSONUtil.getInt(jo, "item_id");
                    datasend.item_price = JSONUtil.getFloat(jo, "item_price");
                    datasend.order_from_flag = JSONUtil.getInt(jo, "order_from_flag");
                    datasend.custom_name = JSONUtil.getString(jo, "custom_name");
                    datasend.flag = JSONUtil.getInt(jo, "flag");
                    // The flag decides the duration text. Flag 0 with massage_time "60" gives
                    // "60分钟", flag 1 uses product_brand, and any other flag leaves timeLong unset.
                    // item_flag copies the same flag, so onCreate's item_flag 2 check depends on
                    // it too.
                    if (datasend.flag == 0) {
                        datasend.timeLong = JSONUtil.getString(jo, "massage_time") + "分钟";
                    } else if (datasend.flag == 1) {
                        datasend.timeLong = "" + JSONUtil.getString(jo, "product_brand");
                    }
                    datasend.item_flag = JSONUtil.getInt(jo, "flag");
                    // A missing order_status defaults to 0, so the paid-status offline start in
                    // onCreate does not apply.
                    datasend.order_status = JSONUtil.getInt(jo, "order_status", 0);
                    datasend.order_way = JSONUtil.getInt(jo, "order_way");
                    datasend.flag = JSONUtil.getInt(jo, "flag");
                    JSONUtil.getInt(jo, "info_type").intValue();
                    // need_money overwrites the pre_money read from pre_money earlier, so every
                    // amount check and display in this page uses need_money.
                    datasend.pre_money = JSONUtil.getFloat(jo, "need_money");
                    datasend.is_check_code = JSONUtil.getInt(jo, "is_check_code");
                    datasend.order_num = JSONUtil.getString(jo, "order_num");
                    // This pay_url is overwritten with null in onCreate; only a pay_url stored
                    // later by dealUpdateOnline is reused by the buttons.
                    datasend.pay_url = JSONUtil.getString(jo, "pay_url");
                    datasend.pay_reward = JSONUtil.getFloat(jo, "pay_reward");
                    datasend.jo = jo;
                    // start_time replaces the order_time read twice above; if reading it throws,
                    // dateStr keeps order_time.
                    try {
                        datasend.dateStr = JSONUtil.getString(jo, "start_time");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A non-zero price from Utils.dealHandlePrice, worked out from order_exs and
                    // flag, replaces human_cost; zero keeps the server's human_cost.
                    float priceTotalTmp = Utils.dealHandlePrice(datasend.order_exs, datasend.flag);
                    if (priceTotalTmp != 0) {
                        datasend.human_cost = priceTotalTmp;
                    }
                    intent.putExtra(IS_FOR_PAYWAIT_CHANGE, true);
                    putExtras(StaffFirstCostProductWaitEdit.class, DATA_OBJ, datasend);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * A mutable carrier for one order. startActivity fills it, onCreate renders it, and the
     * payment handlers update it in place. order_way starts at -1, which is neither 5 nor 6, so an
     * order with no way set follows the non-online branches. num starts at 1.
     */
    public static class MSG {
        public String content;
        public String cage;
        public float price;
        public float priceshow;
        public String customer; //姓名
        public String giveprice;
        public String waitprice;

        public String item_name; //商品款式
        public String custom_id;
        public String order_exs;
        public Object order_note; //订单备注
        public float handprice;
        /**
         * These boxed values stay null until dealUpdateOnline assigns them from a server reply,
         * and they are copied as they are into the waiting-page MsgData.
         */
        public Float comment_reward;
        public Float share_reward;
        public Integer boss_count;
        public Float boss_money;
        public Float boss_reward;
        public String parent_id;
        public int item_flag;
        public int num = 1;//数量,单笔默认是1,多笔就可能不是
        public int shop_id;
        public String order_accesstoken;
        public int order_from_flag;//区分预约和正常
        public String dateStr;

        public int flag;

        public String is_diff;

        public String is_preferential;

        public int is_check_code;
        public String item_num;

        public String shop_other_id;
        public int order_id;
        public int item_id;
        public float item_price;
        public int from_type;
        /**
         * Set from order info and from the single-consumption reply; passed to the waiting pages
         * as ORDER_NUM or ERWEIMA_NUM.
         */
        public String order_num;// 线上支付返回的订单编号
        public String phone;
        public String custom_name;
        public String bed_num;
        public String staff;//员工名称
        public String staffname;//员工名称
        public float pre_money;
        public int card_id;
        public int order_status;
        /**
         * -1 until order info or a payment handler sets it; the handlers write the chosen way here
         * before each request.
         */
        public int order_way = -1;
        public JSONObject jo;
        /**
         * A non-null value, together with a matching order_way, lets the online buttons skip the
         * request and reopen the waiting page.
         */
        public String pay_url;
        public float pay_reward;
        public String timeLong;
        public float human_cost;
    }

}
