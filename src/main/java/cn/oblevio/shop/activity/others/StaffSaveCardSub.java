/*
 * Shows what a customer owes for opening or topping up a stored-value card and lets staff collect
 * it online, through a payment-code waiting screen, or offline, after a confirmation dialog. The
 * screen is normally reached through the static startActivity, which loads the order from the
 * server, fills an MSG and hands it over as class-keyed extras that onCreate reads back. Every
 * payment path posts the order's main id and a payment way to the same stored-over endpoint. The
 * response fills card, order and reward fields in the shared msgData. Online ways then open
 * StaffPayWait or StaffPayWaitWx, sometimes after an extra QR request, while the offline way opens
 * StaffFirstCostCmpSub.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CustomEntity;
import cn.oblevio.shop.entity.order.ConsumeOrderBean;
import cn.oblevio.shop.entity.workbench.PayMapInfo;
import cn.oblevio.shop.entity.workbench.PayQrInfo;
import cn.oblevio.shop.frament.navigationfra.MainStaffFra;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.ActivityParamUtils;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.PayUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.orderUtils.webservice.impl.SubmitOrderUitls;
import cn.oblevio.shop.view.PayWaitSelView;
import cn.oblevio.shop.view.dialog.PayWaitCmpDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * 类描述： 开卡充值 等待顾客支付
 */
public class StaffSaveCardSub extends BaseActivity implements View.OnClickListener {

    /**
     * Intent-extra keys for the shop id, customer id and a JSON string; both ids are read with a
     * default of 0, which onCreate treats as absent.
     */
    public static final String SHOP_ID = "SHOP_ID";
    public static final String CUSTOM_ID = "CUSTOM_ID";
    public static final String JOSTR = "JOSTR";
    /**
     * Keys for the class-keyed putExtras/getExtras hand-over of the MSG and the raw order JSON,
     * used instead of Intent extras.
     */
    public static final String DATA_OBJ = "DATA_OBJ";
    public static final String JSON_OBJ = "JSON_OBJ";
    private static final String IS_FOR_PAYWAIT_CHANGE = "IS_FOR_PAYWAIT_CHANGE";
    /**
     * Order state shared by every flow on this screen. onCreate fills it from the DATA_OBJ extra,
     * and network callbacks keep overwriting its card, order and reward fields, so later requests
     * and forwarded payloads see the newest server values.
     */
    private MSG msgData;
    /**
     * Payment-way selector; its current way decides which payment path the confirm button takes.
     */
    private PayWaitSelView payWaitSelView;
    private View ly_offlinetop, ly_onlinetop;
    private View ly_offline, ly_offlinebt;
    private View ly_online, ly_onlinebt;
    /**
     * Ids from the launching Intent, where 0 means the extra was absent.
     */
    private int shop_id;
    private int custom_id;
    /**
     * Copied unchanged into each MsgData forwarded to the waiting screens.
     */
    private String jostr;

    private String pay_url;
    private String main_order_id;
    private Object order_num;
    /**
     * Raw order JSON from the JSON_OBJ extra, which doAlert parses into the optional follow-up SMS
     * entry.
     */
    private JSONObject jsonObject;
    private PayUtils payutils;
    private String order_id;
    private String order_price;
    private String order_name;
    private static final String PAY_ORDER_NUM = "PAY_ORDER_NUM";

    /**
     * Inserts the payment selector into ly_paywait, hides the already-paid row and preselects a
     * way from msgData.order_way. Way 5 and way 6 pick the two online labels. Any other value,
     * including 0 in an MSG whose way was never set, falls back to the cash label. It must run
     * after msgData is assigned because it reads order_way.
     */
    private void addPaySelWayView() {
        LinearLayout ly_paywait = (LinearLayout) findViewById(R.id.ly_paywait);
        payWaitSelView = new PayWaitSelView(this);
        findViewById(R.id.tv_itemhadpay).setVisibility(View.GONE);
        payWaitSelView.addItemDeault();
        ly_paywait.addView(payWaitSelView);
        if (msgData.order_way == 5) {
            payWaitSelView.setSelect("支付宝");
        } else if (msgData.order_way == 6) {
            payWaitSelView.setSelect("微信支付");
        } else {
            payWaitSelView.setSelect("现金支付");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives 0, which the checks below skip, so ids already in msgData survive.
        shop_id = getIntent().getIntExtra(SHOP_ID, 0);
        custom_id = getIntent().getIntExtra(CUSTOM_ID, 0);
        jostr = getIntent().getStringExtra(JOSTR);
        jsonObject = (JSONObject) getExtras(JSON_OBJ);

        // A CustomEntity parameter, when present, takes priority over the CUSTOM_ID extra.
        CustomEntity customEntity = ActivityParamUtils.getParam(CustomEntity.class);
        if (customEntity != null) {
            custom_id = customEntity.getCustom_id();
        }
        setTitle("等待顾客支付");
        // The layout must be set before addPaySelWayView and the bv calls look up its views.
        setContentView(R.layout.activity_wait_pay_view);
        // Every later step dereferences msgData, so the DATA_OBJ extra must have been stored
        // before this screen starts.
        msgData = (MSG) getExtras(DATA_OBJ);
        // pre_money is replaced by the numeric value of totalprice. A null or non-numeric string
        // throws inside the try, where the exception is only logged, and pre_money keeps its
        // earlier value.
        try {
            msgData.pre_money = Float.parseFloat(msgData.totalprice);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only non-zero Intent values replace the ids already carried in msgData.
        if (shop_id != 0) {
            msgData.shop_id = shop_id;
        }
        if (custom_id != 0) {
            // MSG keeps custom_id as a String, so the int is turned into text here and parsed back
            // when it is forwarded.
            msgData.custom_id = custom_id + "";
        }


        // A parse failure anywhere in this block is only logged, and it skips the remaining steps,
        // including adding the selector and binding the prices.
        try {
            // stored_price is the sum of the bonus and top-up amounts as Java float text:
            // giveprice "50" and saveprice "500" give "550.0". The value is only computed when
            // both strings are present.
            if (msgData.giveprice != null && msgData.saveprice != null) {
                msgData.stored_price = (Float.parseFloat(msgData.giveprice) + Float.parseFloat(msgData.saveprice)) + "";
            }

            addPaySelWayView();
            bv(findViewById(R.id.tv_itemname), msgData.content + "(充值)");
            // The same total, formatted by Utils.dealPrice with a yuan suffix, is shown in three
            // places.
            bv(findViewById(R.id.tv_itemprice), Utils.dealPrice(Float.parseFloat(msgData.totalprice)) + "元");
            bv(findViewById(R.id.tv_getprice), Utils.dealPrice(Float.parseFloat(msgData.totalprice)) + "元");
            bv(findViewById(R.id.tv_waitpayMoney), Utils.dealPrice(Float.parseFloat(msgData.totalprice)) + "元");
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The confirm button first copies the selector's way into msgData, so both the branch
        // chosen and the order_way that the called methods send reflect the current choice. Ways 5
        // and 6 go to the two online paths, and every other way is handled offline.
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgData.order_way = payWaitSelView.getCurOrderWay();
                if (msgData.order_way == 5) {
                    toPayAplaiy();
                } else if (msgData.order_way == 6) {
                    toPayWx();
                } else {
                    toPayOffLine(msgData.order_way);
                }
            }
        });
    }

    /**
     * Offline ways only need confirmation: this method records the way and opens the completion
     * dialog, which makes the server call.
     */
    private void toPayOffLine(int order_way) {
        msgData.order_way = order_way;
        doAlert(order_way);
    }

    /**
     * Second step of an online payment. It reads the pay_map object from the stored-over response
     * into PayMapInfo, copies its fields into the base parameters and posts them to the qr
     * endpoint. On success, the content field becomes a PayQrInfo. Way 5 opens StaffPayWait and
     * way 6 opens StaffPayWaitWx; any other way opens nothing. jotmp must carry a pay_map that
     * parses, because its getters are called directly.
     */
    private void getQrImg(final int order_way, JSONObject jotmp) {

        String payMap = JSONUtil.getString(jotmp, "pay_map");
        PayMapInfo payMapInfo = JsonModelUtils.getEntityFrom(payMap, PayMapInfo.class);
        String url = ConstUrl.get("/server/qr.mobile", 7);

        // Starts from the shared base parameters of UserDataUtils.getPar() and adds the payment
        // fields exactly as the server returned them, including sign and sign_type.
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("order_no", payMapInfo.getOrder_no());
        par.put("fee", payMapInfo.getFee());
        par.put("pay_way", payMapInfo.getPay_way());
        par.put("pay_from", payMapInfo.getPay_from());
        par.put("pay_type", payMapInfo.getPay_type());
        par.put("guaranteed", payMapInfo.getGuaranteed());
        par.put("sell_user_id", payMapInfo.getSell_user_id());
        par.put("shop_no", payMapInfo.getShop_no());
        par.put("note", payMapInfo.getNote());
        par.put("sys_id", payMapInfo.getSys_id());
        par.put("sign_type", payMapInfo.getSign_type());
        par.put("sign", payMapInfo.getSign());


        DhNet dhNet = getDhNet(getBaseActivity(), url, par);
        // The callback acts only on a successful response; otherwise only the base NetCallBack
        // handling runs.
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    String content = JSONUtil.getString(response.result(), "content");
                    PayQrInfo payQrInfo = JsonModelUtils.getEntityFrom(content, PayQrInfo.class);
                    if (order_way == 5) {
                        toAliQrActity(payQrInfo);
                    } else if (order_way == 6) {
                        toWechatQrActity(payQrInfo);
                    }
                }
            }
        });

    }

    /**
     * Opens the way-5 waiting screen. The Intent carries the pay URL, the order number and source
     * type 300. The QR info and a StaffPayWait.MsgData travel as class-keyed extras, which must be
     * stored before startActivity so the new screen can read them. The MsgData marks the order as
     * a card opening and copies card, customer and reward fields from msgData.
     */
    private void toAliQrActity(PayQrInfo payQrInfo) {

        Intent intent = new Intent(getApplicationContext(), StaffPayWait.class);
        intent.putExtra("URL_KEY", msgData.pay_url);
        intent.putExtra("ORDER_NUM", msgData.order_num);
        intent.putExtra("FROM_TYPE", 300);
        StaffPayWait.MsgData msg = new StaffPayWait.MsgData();
        msg.shop_id = msgData.shop_id;
        msg.order_id = msgData.order_id;
        msg.pay_reward = msgData.pay_reward;
        msg.jostr = jostr;
        msg.custom_id = custom_id;
        msg.pre_money = msgData.pre_money;
        msg.is_opencard = 1;
        msg.card_type = msgData.card_type;
        // card_id and custom_id must hold decimal integers, or parseInt throws. The parsed
        // custom_id replaces the field value assigned a few lines above.
        msg.card_id = Integer.parseInt(msgData.card_id);
        msg.custom_id = Integer.parseInt(msgData.custom_id);
        msg.pay_reward = msgData.pay_reward;
        msg.comment_reward = msgData.comment_reward;
        msg.share_reward = msgData.share_reward;
        msg.boss_money = msgData.boss_money;
        msg.boss_reward = msgData.boss_reward;
        msg.boss_count = msgData.boss_count;
        msg.jo = msgData.jo;
        putExtras(StaffPayWait.class, "payQrInfo", payQrInfo);
        putExtras(StaffPayWait.class, "DATA_OBJ", msg);
        startActivity(intent);
    }

    /**
     * Counterpart for way 6. The Intent carries the pay URL, the amount pre_money and the order
     * number under the ERWEIMA keys, plus source type 300. The same card and reward fields go into
     * a StaffPayWaitWx.MsgData.
     */
    private void toWechatQrActity(PayQrInfo payQrInfo) {
        Intent intent = new Intent(getApplicationContext(), StaffPayWaitWx.class);
        intent.putExtra("ERWEIMA_URL", msgData.pay_url);
        intent.putExtra("ERWEIMA_PRICE", msgData.pre_money);
        intent.putExtra("ERWEIMA_NUM", msgData.order_num);
        intent.putExtra("FROM_TYPE", 300);
        StaffPayWaitWx.MsgData msg = new StaffPayWaitWx.MsgData();
        msg.shop_id = msgData.shop_id;
        msg.order_id = msgData.order_id;
        float pay_reward = msgData.pay_reward;
        msg.pay_reward = pay_reward;
        msg.jostr = jostr;
        msg.custom_id = custom_id;
        msg.pay_reward = msgData.pay_reward;
        msg.comment_reward = msgData.comment_reward;
        msg.share_reward = msgData.share_reward;
        msg.boss_money = msgData.boss_money;
        msg.boss_reward = msgData.boss_reward;
        msg.boss_count = msgData.boss_count;
        msg.is_opencard = 1;
        msg.card_type = msgData.card_type;
        msg.card_id = Integer.parseInt(msgData.card_id);
        msg.custom_id = Integer.parseInt(msgData.custom_id);
        msg.jo = msgData.jo;
        putExtras(StaffPayWaitWx.class, "payQrInfo", payQrInfo);
        putExtras(StaffPayWaitWx.class, "DATA_OBJ", msg);
        startActivity(intent);
    }

    /**
     * Starts a way-5 payment along one of three paths chosen from msgData. A zero price stops with
     * a toast. If a pay URL is known and the way is 5, getPayMap re-posts the order and fetches a
     * QR code. If a pay URL is known and the way is 6, a main order id is fetched and
     * updateOrder(5) switches the order. Otherwise the way is forced to 5, the order is posted,
     * and the response opens StaffPayWait directly.
     */
    private void toPayAplaiy() {
        // price is 0 whenever it was never set, since it is a float field with no initializer.
        if (msgData.price == 0) {
            toast("线上支付金额不能为0");
            return;
        } else if (msgData.pay_url != null && msgData.order_way == 5) {

            getPayMap();
        } else if (msgData.pay_url != null && msgData.order_way == 6) {
            // The main order id arrives in a callback, so updateOrder runs only after that lookup
            // completes; the id is kept in the main_order_id field.
            SubmitOrderUitls.getMainOrderIdInterface(getBaseActivity(), UserDataUtils.getInstance().getShop_id(), new SubmitOrderUitls.GetMainOrderIdInterfaceCallBack() {
                @Override
                public void onResult(String id) {
                    main_order_id = id;
                    updateOrder(5);
                }
            });
        } else {
            // The way is set before the parameters are built so that the request carries way 5.
            msgData.order_way = 5;
            Map<String, Object> par = UserDataUtils.getPar();
            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
            par.put("main_order_id", msgData.main_order_id);
            par.put("order_way", msgData.order_way);
            par.put("send_flag", 1);
            par.put("shop_id", UserDataUtils.getInstance().getShop_id());
            DhNet dhNet = getDhNet(ConstUrl.get("/custom/stored/over", 6), par);
            dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        JSONObject jobj = response.jSONObj();
                        // The response supplies the new card id, pay URL, reward, order id, order
                        // number and access token. These overwrite msgData so that later steps use
                        // them.
                        msgData.card_id = JSONUtil.getString(jobj, "new_card_id");
                        msgData.pay_url = JSONUtil.getString(jobj, "pay_url");
                        msgData.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
                        msgData.order_id = JSONUtil.getInt(jobj, "order_id");
                        msgData.order_num = JSONUtil.getString(jobj, "order_num");
                        msgData.order_accesstoken = JSONUtil.getString(jobj, "order_accesstoken");
                        Intent intent = new Intent(getApplicationContext(), StaffPayWait.class);
                        intent.putExtra("URL_KEY", msgData.pay_url);
                        intent.putExtra("ORDER_NUM", msgData.order_num);
                        intent.putExtra("FROM_TYPE", 300);
                        StaffPayWait.MsgData msg = new StaffPayWait.MsgData();
                        msg.shop_id = msgData.shop_id;
                        msg.order_id = msgData.order_id;
                        msg.pay_reward = msgData.pay_reward;
                        msg.jostr = jostr;
                        msg.custom_id = custom_id;
                        msg.pre_money = msgData.pre_money;
                        // Both the forwarded MsgData and msgData keep the whole response object.
                        msg.jo = jobj;
                        msgData.jo = jobj;
                        msg.is_opencard = 1;
                        msg.card_type = msgData.card_type;
                        // The response's new_card_id must parse as an integer here.
                        msg.card_id = Integer.parseInt(msgData.card_id);
                        msg.custom_id = Integer.parseInt(msgData.custom_id);
                        BaseActivity.putExtras(StaffPayWait.class, "DATA_OBJ", msg);
                        startActivity(intent);
                    } else {
                        BaseActivity.toast(response.msg);
                    }
                }
            });
        }

    }


    /**
     * Mirror of toPayAplaiy for way 6. If a pay URL is known and the way is 6, the order goes
     * through getPayMap. If a pay URL is known and the way is 5, updateOrder(6) switches the
     * order. Otherwise the order is posted with way 6, and StaffPayWaitWx opens with the
     * response's URL and number and the local pre_money as the amount.
     */
    private void toPayWx() {
        if (msgData.price == 0) {
            toast("线上支付金额不能为0");
            return;
        } else if (msgData.pay_url != null && msgData.order_way == 6) {
            getPayMap();
        } else if (msgData.pay_url != null && msgData.order_way == 5) {
            SubmitOrderUitls.getMainOrderIdInterface(getBaseActivity(), UserDataUtils.getInstance().getShop_id(), new SubmitOrderUitls.GetMainOrderIdInterfaceCallBack() {
                @Override
                public void onResult(String id) {
                    main_order_id = id;
                    updateOrder(6);
                }
            });
        } else {
            // The way is set before the parameters are built so that the request carries way 6.
            msgData.order_way = 6;
            Map<String, Object> par = UserDataUtils.getPar();
            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
            par.put("main_order_id", msgData.main_order_id);
            par.put("order_way", msgData.order_way);
            par.put("send_flag", 1);
            par.put("shop_id", UserDataUtils.getInstance().getShop_id());
            DhNet dhNet = getDhNet(ConstUrl.get("/custom/stored/over", 6), par);
            dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        JSONObject jobj = response.jSONObj();
                        // These response fields overwrite msgData, so later requests and screens
                        // see the server's new card and order values.
                        msgData.card_id = JSONUtil.getString(jobj, "new_card_id");
                        msgData.pay_url = JSONUtil.getString(jobj, "pay_url");
                        msgData.order_accesstoken = JSONUtil.getString(jobj, "order_accesstoken");
                        msgData.order_num = JSONUtil.getString(jobj, "order_num");
                        msgData.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
                        msgData.order_id = JSONUtil.getInt(jobj, "order_id");

                        Intent intent = new Intent(getApplicationContext(), StaffPayWaitWx.class);
                        intent.putExtra("ERWEIMA_URL", msgData.pay_url);
                        intent.putExtra("ERWEIMA_PRICE", msgData.pre_money);
                        intent.putExtra("ERWEIMA_NUM", msgData.order_num);
                        intent.putExtra("FROM_TYPE", 300);
                        StaffPayWaitWx.MsgData msg = new StaffPayWaitWx.MsgData();
                        msg.shop_id = msgData.shop_id;
                        msg.order_id = msgData.order_id;
                        float pay_reward = msgData.pay_reward;
                        msg.pay_reward = pay_reward;
                        msg.jostr = jostr;
                        msg.jo = jobj;
                        msg.custom_id = custom_id;
                        msg.is_opencard = 1;
                        msg.card_type = msgData.card_type;
                        msg.card_id = Integer.parseInt(msgData.card_id);
                        msg.custom_id = Integer.parseInt(msgData.custom_id);
                        BaseActivity.putExtras(StaffPayWaitWx.class, "DATA_OBJ", msg);
                        startActivity(intent);
                    } else {
                        BaseActivity.toast(response.msg);
                    }
                }
            });
        }

    }

    /**
     * Posts the order to stored-over with the current way and send_flag 1. It stores the returned
     * card id, URL, token, number, reward and order id in msgData. It then passes the whole
     * response on to getQrImg, which makes the QR request and opens the waiting screen.
     */
    private void getPayMap() {

        Map<String, Object> par = UserDataUtils.getPar();
        par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
        par.put("main_order_id", msgData.main_order_id);
        par.put("order_way", msgData.order_way);
        par.put("send_flag", 1);
        par.put("shop_id", UserDataUtils.getInstance().getShop_id());
        DhNet dhNet = getDhNet(ConstUrl.get("/custom/stored/over", 6), par);
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jobj = response.jSONObj();
                    msgData.card_id = JSONUtil.getString(jobj, "new_card_id");
                    msgData.pay_url = JSONUtil.getString(jobj, "pay_url");
                    msgData.order_accesstoken = JSONUtil.getString(jobj, "order_accesstoken");
                    msgData.order_num = JSONUtil.getString(jobj, "order_num");
                    msgData.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
                    msgData.order_id = JSONUtil.getInt(jobj, "order_id");

                    Intent intent = new Intent(getApplicationContext(), StaffPayWaitWx.class);
                    intent.putExtra("ERWEIMA_URL", msgData.pay_url);
                    intent.putExtra("ERWEIMA_PRICE", msgData.pre_money);
                    intent.putExtra("ERWEIMA_NUM", msgData.order_num);
                    intent.putExtra("FROM_TYPE", 300);
                    StaffPayWaitWx.MsgData msg = new StaffPayWaitWx.MsgData();
                    msg.shop_id = msgData.shop_id;
                    msg.order_id = msgData.order_id;
                    float pay_reward = msgData.pay_reward;
                    msg.pay_reward = pay_reward;
                    msg.jostr = jostr;
                    msg.jo = jobj;
                    msg.custom_id = custom_id;
                    msg.is_opencard = 1;
                    msg.card_id = Integer.parseInt(msgData.card_id);
                    msg.custom_id = Integer.parseInt(msgData.custom_id);
                    // The response holds the pay_map that the QR request needs; the way comes from
                    // msgData, which the caller set.
                    getQrImg(msgData.order_way, jobj);
                } else {
                    BaseActivity.toast(response.msg);
                }
            }
        });
    }


    /**
     * Fills the customer and card parts of a completion payload. jotmp gets the mobile number,
     * name, avatar URL and id. The customer and card ids are parsed from msgData strings, so
     * callers must store the new card id in msgData.card_id first. The method also marks the order
     * as a card opening.
     */
    private void dealCardCost(ConsumeOrderBean msg) {
        JSONObject jot = new JSONObject();
        JSONUtil.put(jot, "custom_mobile", msgData.phone);
        JSONUtil.put(jot, "custom_name", msgData.custom_name);
        JSONUtil.put(jot, "img_url2", msgData.custom_img_url);
        JSONUtil.put(jot, "custom_id", msgData.custom_id);
        msg.jotmp = jot;
        msg.custom_id = Integer.parseInt(msgData.custom_id);
        msg.shop_id = msgData.shop_id;
        msg.card_id = Integer.parseInt(msgData.card_id);
        msg.is_opencard = 1;
    }

    /**
     * Shows the completion confirmation for an offline payment. An optional follow-up SMS entry is
     * parsed from the order JSON and listed only when the parse yields one. Confirming fetches a
     * main order id and then posts with the dialog's SMS checkbox as the send flag. Cancelling
     * only dismisses the dialog.
     */
    private void doAlert(final int order_way) {
        final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(getBaseActivity());
        // The dialog receives an empty list when no SMS entry exists.
        List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeans = new ArrayList<PayWaitCmpDialog.ReturnVisitSMSBean>();
        PayWaitCmpDialog.ReturnVisitSMSBean returnVisitSMSBean = PayWaitCmpDialog.parseJson2ReturnVisitSMSBean(jsonObject);
        if (returnVisitSMSBean != null) {
            returnVisitSMSBeans.add(returnVisitSMSBean);
        }
        dialogcmp.setTitle("是否完成本次消费");
        dialogcmp.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
        dialogcmp.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post starts only once the main order id callback returns; the checkbox state
                // is read at that moment.
                SubmitOrderUitls.getMainOrderIdInterface(getBaseActivity(), UserDataUtils.getInstance().getShop_id(), new SubmitOrderUitls.GetMainOrderIdInterfaceCallBack() {
                    @Override
                    public void onResult(String id) {
                        main_order_id = id;
                        boolean isSendSms = dialogcmp.isSmsCheck();
                        doPostRequest(order_way, isSendSms);
                    }
                });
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
     * Final offline post: it sends the way and a send_flag of 1 or 0 from the checkbox. On
     * success, it builds a ConsumeOrderBean from the response's order id and reward fields with
     * from_type 1 and completes it through dealCardCost. It then opens StaffFirstCostCmpSub with
     * the bean as a class-keyed extra and shows a success toast. A server error shows the response
     * message instead.
     */
    private void doPostRequest(final int order_way, boolean isSend_sms) {
        msgData.order_way = order_way;
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
        par.put("main_order_id", msgData.main_order_id);
        par.put("order_way", msgData.order_way);
        par.put("send_flag", isSend_sms ? 1 : 0);
        par.put("shop_id", UserDataUtils.getInstance().getShop_id());
        DhNet dhNet = getDhNet(ConstUrl.get("/custom/stored/over", 6), par);
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jotmp = response.jSONObj();
                    // The card id must be stored here before dealCardCost, which parses
                    // msgData.card_id.
                    msgData.card_id = JSONUtil.getString(jotmp, "new_card_id");

                    ConsumeOrderBean msg = new ConsumeOrderBean();
                    msg.shop_id = msgData.shop_id;
                    msg.order_id = JSONUtil.getInt(jotmp, "order_id");
                    msg.pay_reward = msgData.pay_reward;
                    // The response value replaces the pay_reward copied on the line above.
                    msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
                    msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
                    msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
                    msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
                    msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
                    msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
                    msg.from_type = 1;
                    msg.card_type = msgData.card_type;
                    dealCardCost(msg);
                    Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);
                    BaseActivity.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
                    startActivity(intent);
                    BaseActivity.toast("充值成功");
                } else {
                    BaseActivity.toast(response.msg);
                }
            }
        });
    }


    /**
     * Posts the order with the current way and send_flag 1. On success, it opens
     * StaffFirstCostCmpSub with a ConsumeOrderBean built as in doPostRequest, but it keeps the
     * order id already in msgData rather than reading one from the response.
     */
    private void onLineToOffLine() {
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
        par.put("main_order_id", msgData.main_order_id);
        par.put("order_way", msgData.order_way);
        par.put("send_flag", 1);
        par.put("shop_id", UserDataUtils.getInstance().getShop_id());
        DhNet dhNet = getDhNet(ConstUrl.get("/custom/stored/over", 6), par);
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jotmp = response.jSONObj();
                    ConsumeOrderBean msg = new ConsumeOrderBean();
                    msg.shop_id = msgData.shop_id;
                    msg.order_id = msgData.order_id;
                    msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
                    msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
                    msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
                    msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
                    msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
                    msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
                    msg.pay_reward = msgData.pay_reward;
                    msg.card_id = JSONUtil.getInt(jotmp, "new_card_id");
                    // The card id is stored in msgData as text because dealCardCost parses it from
                    // there.
                    msgData.card_id = JSONUtil.getInt(jotmp, "new_card_id") + "";
                    dealCardCost(msg);
                    // These fields are set again after dealCardCost, so the response's pay_reward
                    // ends up in the bean instead of the msgData value assigned above.
                    msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
                    msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
                    msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
                    msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
                    msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
                    msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
                    msg.from_type = 1;
                    Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);
                    BaseActivity.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
                    startActivity(intent);
                    BaseActivity.toast("充值成功");
                } else {
                    BaseActivity.toast(response.msg);
                }
            }
        });
    }

    /**
     * Switches an existing order to another online way. It posts the new way with send_flag 1,
     * then builds the MsgData for the matching waiting screen: way 6 opens StaffPayWaitWx and way
     * 5 opens StaffPayWait, while other ways open nothing. The response refreshes pay_url and the
     * reward fields in msgData, and for way 5 it also refreshes order_num.
     */
    private void updateOrder(final int _order_way) {

        msgData.order_way = _order_way;
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
        par.put("main_order_id", msgData.main_order_id);
        par.put("order_way", msgData.order_way);
        par.put("send_flag", 1);
        par.put("shop_id", UserDataUtils.getInstance().getShop_id());
        DhNet dhNet = getDhNet(ConstUrl.get("/custom/stored/over", 6), par);
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {

                    if (_order_way == 6) {
                        Intent intent = new Intent(getApplicationContext(), StaffPayWaitWx.class);
                        StaffPayWaitWx.MsgData msg = new StaffPayWaitWx.MsgData();
                        msg.shop_id = msgData.shop_id;
                        msg.order_id = msgData.order_id;
                        msg.pay_reward = msgData.pay_reward;
                        msg.jostr = jostr;
                        msg.custom_id = custom_id;
                        msg.card_id = Integer.parseInt(msgData.card_id);
                        msg.is_opencard = 1;
                        msg.card_type = msgData.card_type;
                        JSONObject jobj = response.jSONObj();
                        msgData.pay_url = JSONUtil.getString(jobj, "pay_url");
                        msgData.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");

                        // order_id is taken from the response only while it is still 0, so an id
                        // loaded with the order is kept: an order opened as 123 stays 123 whatever
                        // the response says.
                        if (msgData.order_id == 0) {
                            msgData.order_id = JSONUtil.getInt(jobj, "order_id");
                        }
                        msg.jo = jobj;
                        msgData.jo = jobj;
                        msgData.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
                        msgData.comment_reward = JSONUtil.getFloat(jobj, "comment_reward");
                        msgData.share_reward = JSONUtil.getFloat(jobj, "share_reward");

                        msgData.boss_money = JSONUtil.getFloat(jobj, "boss_money");
                        msgData.boss_reward = JSONUtil.getFloat(jobj, "boss_reward");
                        msgData.boss_count = JSONUtil.getInt(jobj, "boss_count");

                        intent.putExtra("ERWEIMA_URL", msgData.pay_url);
                        intent.putExtra("ERWEIMA_PRICE", msgData.pre_money);
                        // order_num is not refreshed in this branch, so the number loaded earlier
                        // is sent.
                        intent.putExtra("ERWEIMA_NUM", msgData.order_num);
                        intent.putExtra("FROM_TYPE", 300);
                        BaseActivity.putExtras(StaffPayWaitWx.class, "DATA_OBJ", msg);
                        startActivity(intent);
                    } else if (_order_way == 5) {
                        Intent intent = new Intent(getApplicationContext(), StaffPayWait.class);
                        StaffPayWait.MsgData msg = new StaffPayWait.MsgData();
                        msg.shop_id = msgData.shop_id;
                        msg.order_id = msgData.order_id;
                        msg.pay_reward = msgData.pay_reward;
                        msg.jostr = jostr;
                        msg.custom_id = custom_id;
                        msg.pre_money = msgData.pre_money;
                        JSONObject jobj = response.jSONObj();
                        msgData.pay_url = JSONUtil.getString(jobj, "pay_url");
                        msgData.order_num = JSONUtil.getString(jobj, "order_num");
                        msgData.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
                        msg.jo = jobj;
                        msgData.jo = jobj;
                        msg.card_id = Integer.parseInt(msgData.card_id);
                        msg.is_opencard = 1;
                        msg.card_type = msgData.card_type;
                        msgData.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
                        msgData.comment_reward = JSONUtil.getFloat(jobj, "comment_reward");
                        msgData.share_reward = JSONUtil.getFloat(jobj, "share_reward");

                        msgData.boss_money = JSONUtil.getFloat(jobj, "boss_money");
                        msgData.boss_reward = JSONUtil.getFloat(jobj, "boss_reward");
                        msgData.boss_count = JSONUtil.getInt(jobj, "boss_count");
                        // Same rule as the way-6 branch: only a zero order_id is replaced from the
                        // response.
                        if (msgData.order_id == 0) {
                            msgData.order_id = JSONUtil.getInt(jobj, "order_id");
                        }
                        intent.putExtra("URL_KEY", msgData.pay_url);
                        intent.putExtra("ORDER_NUM", msgData.order_num);
                        intent.putExtra("FROM_TYPE", 300);
                        BaseActivity.putExtras(StaffPayWait.class, "DATA_OBJ", msg);
                        startActivity(intent);
                    }
                } else {
                    BaseActivity.toast(response.msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 查询订单详情后打开本页面
     */
    public static void startActivity(final Context context, final int order_id, final int shop_id) {
        // Loads the order with /custom/order/info using the given order and shop ids. On success
        // it maps the response into a new MSG, hands the MSG and the raw JSON over as class-keyed
        // extras and starts this screen. A failed lookup only shows the server message.
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("order_id", order_id);
        par.put("shop_id", shop_id);
        DhNet dhNet = getDhNet(context, ConstUrl.get("/custom/order/info", 6), par);
        dhNet.doPostInDialog(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    Intent intent = new Intent(context, StaffSaveCardSub.class);
                    MSG datasend = new MSG();
                    datasend.content = JSONUtil.getString(jo, "item_name");
                    datasend.price = JSONUtil.getFloat(jo, "order_money");
                    datasend.pre_money = JSONUtil.getFloat(jo, "pre_money");
                    datasend.order_num = JSONUtil.getString(jo, "order_num");
                    datasend.card_type = JSONUtil.getString(jo, "card_type");
                    datasend.phone = JSONUtil.getString(jo, "custom_mobile");
                    datasend.custom_name = JSONUtil.getString(jo, "custom_name");
                    datasend.order_exs = JSONUtil.getString(jo, "order_exs");
                    datasend.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
                    datasend.dateStr = JSONUtil.getString(jo, "order_time");
                    datasend.num = JSONUtil.getInt(jo, "num");
                    datasend.human_cost = JSONUtil.getFloat(jo, "human_cost");
                    datasend.staffname = JSONUtil.getString(jo, "staff_name");
                    datasend.staff = datasend.staffname;
                    datasend.dateStr = JSONUtil.getString(jo, "order_time");
                    datasend.shop_id = shop_id;
                    datasend.order_id = order_id;
                    datasend.card_id = JSONUtil.getString(jo, "card_id");
                    datasend.card_type_id = JSONUtil.getString(jo, "card_type_id");
                    datasend.item_price = JSONUtil.getFloat(jo, "item_price");
                    datasend.custom_img_url = JSONUtil.getString(jo, "custom_url");
                    datasend.order_from_flag = JSONUtil.getInt(jo, "order_from_flag");
                    datasend.custom_name = JSONUtil.getString(jo, "custom_name");
                    datasend.flag = JSONUtil.getInt(jo, "flag");
                    // flag 0 shows the massage_time value with a minutes suffix and flag 1 shows
                    // product_brand; any other flag leaves timeLong null.
                    if (datasend.flag == 0) {
                        datasend.timeLong = JSONUtil.getString(jo, "massage_time") + "分钟";
                    } else if (datasend.flag == 1) {
                        datasend.timeLong = "" + JSONUtil.getString(jo, "product_brand");
                    }
                    datasend.item_flag = JSONUtil.getInt(jo, "flag");
                    datasend.order_status = JSONUtil.getInt(jo, "order_status", Integer.valueOf(0));
                    datasend.order_way = JSONUtil.getInt(jo, "order_way");
                    // need_money replaces the pre_money read above and becomes the amount this
                    // screen collects.
                    datasend.pre_money = JSONUtil.getFloat(jo, "need_money");
                    datasend.card_name = JSONUtil.getString(jo, "card_name");
                    datasend.main_order_id = JSONUtil.getString(jo, "main_order_id");
                    datasend.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
                    datasend.is_check_code = JSONUtil.getInt(jo, "is_check_code");
                    datasend.order_num = JSONUtil.getString(jo, "order_num");
                    datasend.pay_url = JSONUtil.getString(jo, "pay_url");
                    datasend.pay_reward = JSONUtil.getFloat(jo, "pay_reward");
                    datasend.custom_id = JSONUtil.getString(jo, "custom_id");
                    // The staff id comes from the staff fragment singleton, not from the response.
                    datasend.staff_id = "" + MainStaffFra.getInstance().getStaff_id();
                    try {
                        // start_time wins over the order_time values assigned to dateStr earlier.
                        datasend.dateStr = JSONUtil.getString(jo, "start_time");
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    datasend.giveprice = JSONUtil.getString(jo, "given_money");
                    datasend.hadprice = JSONUtil.getString(jo, "card_money");
                    // Both amounts are the need_money float as text: 88.0 becomes "88.0", which
                    // onCreate parses back into pre_money and shows as the total.
                    datasend.totalprice = "" + datasend.pre_money;
                    datasend.stored_price = "" + datasend.pre_money;
                    datasend.jo_order_info = jo;
                    // Way 5 reads its URL from zfb_url and way 6 re-reads pay_url; any other way
                    // keeps the pay_url read above.
                    if (datasend.order_way == 5) {
                        datasend.pay_url = JSONUtil.getString(jo, "zfb_url");
                    } else if (datasend.order_way == 6) {
                        datasend.pay_url = JSONUtil.getString(jo, "pay_url");
                    }
                    intent.putExtra(IS_FOR_PAYWAIT_CHANGE, true);
                    // Both objects are stored under this class's key before the start so that
                    // onCreate can read them back.
                    BaseActivity.putExtras(StaffSaveCardSub.class, JSON_OBJ, jo);
                    BaseActivity.putExtras(StaffSaveCardSub.class, DATA_OBJ, datasend);
                    context.startActivity(intent);
                } else {
                    BaseActivity.toast(response.msg);
                }
            }
        });
    }


    /**
     * Mutable carrier for one order, shared between this screen and its launcher. Amounts arrive
     * partly as floats and partly as Strings, and custom_id and card_id stay Strings that are
     * parsed to int when forwarded. num starts at 1, and every other field starts at its Java
     * default, so a numeric field left unset reads as 0.
     */
    public static class MSG {
        public String staff;
        public float priceshow;
        public String timeLong;
        public String bed_num;
        public float handprice;
        public String content;
        public float price;
        public String date;
        public String time;
        public String staff_id;
        public int order_id;
        public int num = 1;
        public int item_id;
        public int is_check_code;
        public String waitprice;
        public String phone;
        public String cage;
        public String customer;
        public int item_flag;
        public String staffname;
        public Object order_note;
        public float boss_reward;
        public String order_exs;
        public int order_way;
        public String pay_url;
        public List<JSONObject> order_exs_data;
        public float item_price;
        public int order_status;
        public float pre_money;
        public String custom_name;
        public int flag;
        public JSONObject jo;
        public String dateStr;
        public String hadprice;
        public String giveprice;
        public String saveprice;
        public JSONObject jo_order_info;
        public String main_order_id;
        public float share_reward;
        public String totalprice;
        public String stored_price;
        public int order_from_flag;
        public String card_type;
        public float boss_money;
        public int boss_count;
        public float human_cost;
        public float pay_reward;
        public float comment_reward;
        public String order_accesstoken;
        public String card_type_id;
        public StaffFromStaffList.InnerDataEntity inner_entity;
        public String order_num;
        public int shop_id;
        public String custom_img_url;
        public String card_id;
        public String custom_id;
        public String card_name;

    }


}
