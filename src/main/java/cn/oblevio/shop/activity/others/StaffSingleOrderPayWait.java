/*
 * Shows a pending payment for one customer order and settles it by cash or by Alipay or WeChat QR
 * code. The static startActivity fetches the order details, maps them into a CustomOrderInfo and
 * hands it to onCreate through putExtras/getExtras, together with the raw JSON. onCreate then
 * shows the amounts and a payment-method picker. Confirming calls requestPayWait, which may first
 * show a completion dialog for a known customer; payRequest then posts either a manual
 * single-person record (from_type 3) or an order close-out. Offline results open
 * StaffFirstCostCmpSub and finish, while online results go through getQrImg to the Alipay or
 * WeChat waiting screen. msgData is shared by every step, and the server's reward figures are
 * written back into it along the way.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.order.ConsumeOrderBean;
import cn.oblevio.shop.entity.order.CustomOrderInfo;
import cn.oblevio.shop.entity.workbench.PayMapInfo;
import cn.oblevio.shop.entity.workbench.PayQrInfo;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.PayWaitSelView;
import cn.oblevio.shop.view.dialog.PayWaitCmpDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

// 单人支付界面：包括现金支付和在线支付

public class StaffSingleOrderPayWait extends BaseActivity

implements View.OnClickListener {

    /**
     * Picker built in addPaySelWayView; onClick reads the chosen payment way from it, so it has to
     * exist before the confirm button is pressed.
     */
    private PayWaitSelView payWaitSelView;
    /**
     * Order being paid, taken from the DATA_OBJ extra in onCreate; every later step reads it, and
     * the callbacks write server results (order_num, rewards, pay_url) back into it.
     */
    private CustomOrderInfo msgData;
    /**
     * Raw order-info JSON from the JSON_OBJ extra; requestPayWait parses the return-visit SMS
     * entry for the completion dialog from it.
     */
    private JSONObject jsonObject;
    /**
     * Holds whatever onResume finds under PAY_ORDER_NUM in the app-wide extras; a non-null value
     * sends the screen to the completion page.
     */
    private Object order_num;
    private static final String PAY_ORDER_NUM = "PAY_ORDER_NUM";// 记录当前的订单号
    private int from_type; // 从哪个界面跳转过来，3为手动记录单人
    private boolean is_from_card_stat; // 是否从耗卡统计跳转过来
    private View tv_pay;
    /**
     * Handed to the completion dialog in requestPayWait as its card and massage lists.
     */
    private List<Integer> card_list = new ArrayList<Integer>();
    private List<Integer> massage_list = new ArrayList<Integer>();
    public static final String FROM_TYPE = "FROM_TYPE";// 从哪个界面跳转过来
    public static final String IS_FROM_CARD_STAT = "IS_FROM_CARD_STAT";// 是否从耗卡统计跳转过来
    public static final String JSON_OBJ = "JSON_OBJ";
    public static final String DATA_OBJ = "DATA_OBJ";
    private boolean is_for_pawywait_change;
    public static final String IS_FOR_PAYWAIT_CHANGE = "IS_FOR_PAYWAIT_CHANGE";

    /**
     * Most recently created instance, set in onCreate and cleared in onDestroy so finishForce can
     * close the screen from outside; a second instance overwrites it, and destroying any instance
     * clears it.
     */
    private static BaseActivity thisInstance;

    /**
     * Result code passed to setResult when the Alipay screen's intent is returned to a caller
     * instead of being started.
     */
    private static final int RESULT_CODE = 901;

    public Float share_reward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Extras are read before super.onCreate; this flag is true when the screen was opened
        // through toStaffSingleOrderPay.
        is_for_pawywait_change = getIntent().getBooleanExtra(IS_FOR_PAYWAIT_CHANGE, false);
        thisInstance = this;

        // Defaults to 1 when the extra is absent; payRequest only tests for 3, so any other value
        // takes the order close-out path.
        from_type = getIntent().getIntExtra(FROM_TYPE, 1);
        is_from_card_stat = getIntent().getBooleanExtra(IS_FROM_CARD_STAT,
                false);
        super.onCreate(savedInstanceState);
        setTitle("等待顾客支付");
        setContentView(R.layout.activity_wait_pay_view);
        // These are the objects toStaffSingleOrderPay stored with putExtras under DATA_OBJ and
        // JSON_OBJ before launching this screen; the cast expects DATA_OBJ to hold a
        // CustomOrderInfo.
        msgData = (CustomOrderInfo) getExtras(DATA_OBJ);
        jsonObject = (JSONObject)getExtras(JSON_OBJ);
        // Cleared so that pay_url is set again only from the payment response, in toAliQrActity or
        // toWechatQrActity.
        msgData.pay_url = null;
        JSONObject jsonObject = (JSONObject) getExtras(JSON_OBJ);

        bv(findViewById(R.id.tv_itemname), msgData.content);// 项目名称
        bv(findViewById(R.id.tv_itemprice), Utils.dealPrice(msgData.pre_money) + "元");// 项目金额
        findViewById(R.id.tv_itemtype).setVisibility(View.VISIBLE);// 消费类型

        String itemType;
        // Any one of item_flag 0 or 1, no customer (custom_id 0) or info_type 0 or 1 gives the
        // non-card label; otherwise the order counts as card consumption, e.g. item_flag 2,
        // custom_id 12, info_type 2.
        if (msgData.item_flag == 0 || msgData.item_flag == 1
                || msgData.custom_id == 0
                || msgData.info_type == 0
                || msgData.info_type == 1) {
            itemType = "非耗卡";
        } else {
            itemType = "耗卡";
        }
        // Open-card overrides both earlier labels, e.g. item_flag 3 with custom_id 0 is first
        // labelled non-card and ends as open-card.
        if (msgData.item_flag == 3) {
            itemType = "开卡";
        }
        tv_pay = findViewById(R.id.tv_ok);
        tv_pay.setOnClickListener(this);

        bv(findViewById(R.id.tv_itemtype), "(" + itemType + ")");// 消费类型
        // The same pre_money is shown as item amount, received amount and amount awaiting payment.
        bv(findViewById(R.id.tv_getprice), Utils.dealPrice(msgData.pre_money)
                + "元");// 项目金额
        bv(findViewById(R.id.tv_waitpayMoney), Utils
                .dealPrice(msgData.pre_money) + "元");// 待支付金额提示
        addPaySelWayView();
    }

    // 按所选支付方式确认支付
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // 确定
            case R.id.tv_ok:
                // The chosen way is stored on msgData because the payRequest callbacks branch on
                // msgData.order_way (5 or 6 online, anything else offline) rather than on the
                // argument.
                msgData.order_way = payWaitSelView.getCurOrderWay();

                requestPayWait(msgData.order_way);
                break;
            default:
                break;
        }

    }

    // 添加支付方式选择
    private void addPaySelWayView() {
        LinearLayout ly_paywait = (LinearLayout) this
                .findViewById(R.id.ly_paywait);
        payWaitSelView = new PayWaitSelView(this);
        payWaitSelView.addItemDeault();
        ly_paywait.addView(payWaitSelView);
        // Preselects the order's existing way: 5 selects Alipay, 6 selects WeChat Pay, any other
        // value selects cash.
        if (msgData.order_way == 5) {
            payWaitSelView.setSelect("支付宝");
        } else if (msgData.order_way == 6) {
            payWaitSelView.setSelect("微信支付");
        } else {
            payWaitSelView.setSelect("现金支付");
        }

    }

    // 确认支付，有顾客时先弹出完成消费确认框
    public void requestPayWait(final int order_way) {
        // No customer (custom_id 0): pay straight away with both SMS flags false and no dialog.
        if (msgData.custom_id == 0) {
            payRequest(order_way, null, false, false);
        } else {
            final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(
                    getBaseActivity());
            List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeans = new ArrayList<PayWaitCmpDialog.ReturnVisitSMSBean>();
            // The return-visit SMS entry comes from the order-info JSON; when parsing yields null
            // the dialog gets an empty list.
            PayWaitCmpDialog.ReturnVisitSMSBean returnVisitSMSBean = PayWaitCmpDialog
                    .parseJson2ReturnVisitSMSBean(jsonObject);
            if (returnVisitSMSBean != null)
                returnVisitSMSBeans.add(returnVisitSMSBean);
            dialogcmp.setTitle("是否完成本次消费");
            dialogcmp.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
            dialogcmp.setCard_list(card_list);
            dialogcmp.setMassage_list(massage_list);
            // Only the positive button pays, passing the dialog's two checkbox states as the SMS
            // and massage-reminder flags; the negative button just dismisses, and no request is
            // sent.
            dialogcmp.setPositiveListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean isSendSms = dialogcmp.isSmsCheck();
                    boolean isSendMassageSms = dialogcmp.isMassageMsgCheck();
                    payRequest(order_way, null, isSendSms, isSendMassageSms);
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
    }

    /**
     * Online continuation shared by both request branches; all of its work is the QR fetch in
     * getQrImg.
     */
    private void dealUpdateOnline(final int order_way, final JSONObject jobj) {
        getQrImg(order_way, jobj);
    }

    private void getQrImg(final int order_way, final JSONObject jotmp) {
        // The order response carries a pay_map object, and its fields, including sign and
        // sign_type, are forwarded unchanged as the QR request parameters.
        String payMap = JSONUtil.getString(jotmp, "pay_map");

        PayMapInfo payMapInfo = JsonModelUtils.getEntityFrom(payMap, PayMapInfo.class);

        String url = ConstUrl.get("/server/qr.mobile", 7);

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

        // Only a successful response moves on: content is parsed into PayQrInfo and routed by
        // order_way, 5 to the Alipay screen and 6 to the WeChat screen, so any other way does
        // nothing here.
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);

                if (response.isSuccess()) {
                    String content = JSONUtil.getString(response.result(), "content");

                    PayQrInfo payQrInfo = JsonModelUtils.getEntityFrom(content, PayQrInfo.class);

                    if (order_way == 5) {
                        toAliQrActity(jotmp, payQrInfo);
                    } else if (order_way == 6) {
                        toWechatQrActity(jotmp, payQrInfo);
                    }
                }
            }
        });
    }

    private void toAliQrActity(final JSONObject jobj, PayQrInfo payQrInfo) {
        // pay_url and the reward figures come from the order response passed in as jobj, not from
        // the QR response; payQrInfo is handed on separately.
        msgData.pay_url = JSONUtil.getString(jobj, "pay_url");

        Intent intent = new Intent(getApplicationContext(),
                StaffPayWait.class);
        intent.putExtra("URL_KEY", msgData.pay_url);
        intent.putExtra("ORDER_NUM",
                msgData.order_num);
        intent.putExtra("FROM_TYPE", 100);

        // Reward fields are copied both into the message for StaffPayWait and into msgData, so
        // this screen keeps the latest figures too.
        StaffPayWait.MsgData msg = new StaffPayWait.MsgData();

        msg.shop_id = msgData.shop_id;
        msg.order_id = msgData.order_id;
        msg.pay_reward = msgData.pay_reward;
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
        // Handed over through putExtras keyed by the target class, the same mechanism this
        // screen's onCreate reads with getExtras.
        putExtras(StaffPayWait.class, "payQrInfo", payQrInfo);
        StaffPayWait.putExtras(StaffPayWait.class, "DATA_OBJ",
                msg);

        // When opened from card statistics, the intent is only returned to the caller with
        // RESULT_CODE 901 and no screen is started here; otherwise the Alipay screen is started
        // directly.
        if (is_from_card_stat != false) {
            setResult(RESULT_CODE, intent);
        } else {
            startActivity(intent);
        }
    }

    private void toWechatQrActity(final JSONObject jobj, PayQrInfo payQrInfo) {
        // Same hand-off as toAliQrActity with WeChat keys and FROM_TYPE 400, plus pre_money as the
        // QR price; unlike the Alipay path it starts the screen whatever is_from_card_stat is.
        msgData.pay_url = JSONUtil.getString(jobj, "pay_url");

        Intent intent = new Intent(getApplicationContext(),
                StaffPayWaitWx.class);
        intent.putExtra("ERWEIMA_URL", msgData.pay_url);
        intent.putExtra("ERWEIMA_PRICE", msgData.pre_money);
        intent.putExtra("ERWEIMA_NUM",
                msgData.order_num);
        intent.putExtra("FROM_TYPE", 400);

        StaffPayWaitWx.MsgData msg = new StaffPayWaitWx.MsgData();

        msg.shop_id = msgData.shop_id;
        msg.order_id = msgData.order_id;
        msg.pay_reward = msgData.pay_reward;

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
        putExtras(StaffPayWaitWx.class, "payQrInfo", payQrInfo);
        StaffPayWaitWx.putExtras(StaffPayWaitWx.class, "DATA_OBJ", msg);
        startActivity(intent);
    }

    // 提交支付请求
    private void payRequest(final int order_way, String password,
                            boolean isSmsChecked, boolean isSendMassageSms) {

        if (from_type == 3) {
            // 手动按钮记录单人
            msgData.order_way = order_way;
            Map<String, Object> par = UserDataUtils.getPar();
            par.put("shop_id", msgData.shop_id);// 店铺id
            par.put("order_id", msgData.bed_num);
            par.put("order_exs", msgData.order_exs);// 订单的额外信息
            par.put("custom_id", msgData.custom_id);
            par.put("date", msgData.dateStr);
            par.put("human_cost", msgData.human_cost);// 人力成本
            par.put("item_flag", msgData.item_flag);
            par.put("item_id", msgData.item_id);// 项目id
            par.put("num", msgData.num); // 购买数量
            par.put("order_way", msgData.order_way);// 支付方式
            par.put("pre_money", msgData.pre_money);
            par.put("price", msgData.price);// 单价
            // Only the return-visit SMS flag is sent on this endpoint; the massage-reminder flag
            // is used only by the close-out request.
            par.put("send_flag", isSmsChecked ? 1 : 0);// 是否需要发送短信
            par.put("order_note", msgData.order_note);// 订单备注

            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());// 营业员id

            DhNet dhNet = getDhNet(
                    ConstUrl.get("/custom/single/consumption", 6), par);

            dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);

                    if (response.isSuccess()) {
                        JSONObject jotmp = response.jSONObj();
                        ConsumeOrderBean msg = new ConsumeOrderBean();
                        msg.shop_id = msgData.shop_id;
                        msg.order_id = msgData.order_id;
                        msg.card_id = msgData.card_id;
                        msg.card_type = "" + msgData.card_type;
                        msg.custom_id = msgData.custom_id;

                        // order_num from the response is kept on msgData; pay_reward is zeroed and
                        // is read from the response again only on the online path.
                        msgData.order_num = JSONUtil.getString(jotmp, "order_num");
                        msgData.pay_reward = 0f;
                        msg.comment_reward = JSONUtil.getFloat(jotmp,
                                "comment_reward");
                        msg.share_reward = JSONUtil.getFloat(jotmp,
                                "share_reward");
                        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
                        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
                        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");

                        // Tells StaffCardStatDetail to refresh when navigated back to; both
                        // branches do this after a successful request.
                        StaffCardStatDetail.setBack_reflesh_enable(true);
                        msg.shop_id = msgData.shop_id;
                        msg.order_id = msgData.order_id;
                        msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
                        msg.comment_reward = JSONUtil.getFloat(jotmp,
                                "comment_reward");
                        msg.share_reward = JSONUtil.getFloat(jotmp,
                                "share_reward");
                        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
                        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
                        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
                        // from_type 1 and is_opencard (1 only when item_flag is 3) describe the
                        // finished order to StaffFirstCostCmpSub.
                        msg.from_type = 1;
                        if (msgData.item_flag == 3) {
                            msg.is_opencard = 1;
                        } else {
                            msg.is_opencard = 0;
                        }
                        // Both branches call this with the /custom/order/off key after success,
                        // including the manual-record branch.
                        Utils.dealStaffMainDataSetChangedEven("/custom/order/off");

                        // 支付宝或微信走在线支付，其他直接完成
                        if (msgData.order_way == 5 || msgData.order_way == 6) {
                            msgData.order_num = JSONUtil.getString(jotmp, "order_num");
                            msgData.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
                            dealUpdateOnline(msgData.order_way, jotmp);
                        } else {
                            Intent intent = new Intent(getApplicationContext(),
                                    StaffFirstCostCmpSub.class);
                            // The bean is stored under DATA_OBJ for StaffFirstCostCmpSub before
                            // that screen starts; finish then takes this screen off the back
                            // stack.
                            StaffFirstCostCmpSub.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            });
        } else {
            msgData.order_way = order_way;
            Map<String, Object> par = UserDataUtils.getPar();
            par.put("shop_id", msgData.shop_id);
            par.put("order_way", msgData.order_way);
            par.put("order_id", msgData.order_id);
            par.put("send_flag", (isSmsChecked) ? 1 : 0);
            par.put("send_alert_flag", (isSendMassageSms) ? 1 : 0);
            par.put("order_accesstoken", msgData.order_accesstoken);
            // flag 4 is sent as 0 and any other flag is sent unchanged, e.g. 4 becomes 0 and 1
            // stays 1.
            par.put("flag", msgData.flag == 4 ? 0 : msgData.flag);
            DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/off", 6), par);

            dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                        ConsumeOrderBean msg = new ConsumeOrderBean();
                        msg.shop_id = msgData.shop_id;
                        msg.order_id = msgData.order_id;
                        msg.custom_id = msgData.custom_id;
                        // pay_reward starts at 0 and is read from the response only on the offline
                        // path; the online path passes the raw response on to the QR step instead.
                        msg.pay_reward = 0f;
                        JSONObject jotmp = response.jSONObj();
                        StaffCardStatDetail.setBack_reflesh_enable(true);
                        if (msgData.order_way == 5 || msgData.order_way == 6) {
                            dealUpdateOnline(msgData.order_way, jotmp);
                        } else {
                            msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
                            msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
                            msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
                            msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
                            msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
                            msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
                            msg.from_type = 1;
                            msg.card_type = "" + msgData.card_type;
                            msg.card_id = msgData.card_id;
                            msg.custom_id = msgData.custom_id;
                            if (msgData.item_flag == 3) {
                                msg.is_opencard = 1;
                            } else {
                                msg.is_opencard = 0;
                            }
                            Intent intent = new Intent(getApplicationContext(),
                                    StaffFirstCostCmpSub.class);
                            StaffFirstCostCmpSub.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
                            startActivity(intent);
                            finish();
                        }
                    } else if (response.code == 300) {
                        toast("次卡次数不足");
                    } else if (response.code == 301) {
                        toast("储值卡余额不足");
                    } else if (response.code == 503) {
                        toast("密码错误");
                    } else {
                        toast("操作失败");
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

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

            if (msgData.item_flag == 3) {
                msg.is_opencard = 1;
            } else {
                msg.is_opencard = 0;
            }

            Intent intent = new Intent(getApplicationContext(),
                    StaffFirstCostCmpSub.class);
            StaffFirstCostCmpSub.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference, so finishForce does nothing afterwards and the destroyed
        // activity is no longer referenced.
        thisInstance = null;
    }

    /**
     * Finishes the tracked instance if there is one; does nothing when none is open.
     */
    public static void finishForce() {
        if (thisInstance != null) {
            thisInstance.finish();
        }
    }

    // 根据order_id获取订单信息
    public static void startActivity(Context context, final int order_id, final int shop_id) {

        Map<String, Object> par = UserDataUtils.getPar();
        par.put("order_id", order_id);
        par.put("shop_id", shop_id);

        DhNet dhNet = getDhNet(context, ConstUrl.get("/custom/order/info", 6),
                par);

        dhNet.doPostInDialog(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);

                if (response.isSuccess()) {
                    toStaffSingleOrderPay(response, context, order_id, shop_id);
                }
            }
        });
    }

    // 跳转到单人订单支付界面
    private static void toStaffSingleOrderPay(Response response, Context context, int order_id, int shop_id) {

        JSONObject jo = response.jSONObj();
        Utils.initCustomerSelEntiy(jo);

        Intent intent = new Intent(context, StaffSingleOrderPayWait.class);

        CustomOrderInfo datasend = new CustomOrderInfo();
        // Maps order-info keys into CustomOrderInfo; the amount to pay (pre_money) comes from
        // need_money, while price comes from order_money.
        datasend.content = JSONUtil.getString(jo, "item_name");
        datasend.price = JSONUtil.getFloat(jo, "order_money");// 项目单价
        datasend.phone = JSONUtil.getString(jo, "custom_mobile");
        datasend.custom_name = JSONUtil.getString(jo, "custom_name");
        datasend.order_exs = JSONUtil.getString(jo, "order_exs");// 订单的额外信息
        datasend.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
        datasend.dateStr = JSONUtil.getString(jo, "order_time");
        datasend.custom_id = JSONUtil.getInt(jo, "custom_id");

        datasend.num = JSONUtil.getInt(jo, "num");
        datasend.human_cost = JSONUtil.getFloat(jo, "human_cost");// 人力成本

        datasend.staffname = JSONUtil.getString(jo, "staff_name");// 营业员名字
        datasend.dateStr = JSONUtil.getString(jo, "order_time");// 时间
        datasend.shop_id = shop_id;// 店铺id
        datasend.order_id = order_id;
        datasend.item_id = JSONUtil.getInt(jo, "item_id");// 项目id
        datasend.card_type = JSONUtil.getInt(jo, "card_type");// 卡的类型

        datasend.card_id = JSONUtil.getInt(jo, "card_id");// 卡id
        datasend.item_price = JSONUtil.getFloat(jo, "item_price");
        datasend.order_from_flag = JSONUtil.getInt(jo, "order_from_flag");
        datasend.custom_name = JSONUtil.getString(jo, "custom_name");// 消费人员

        datasend.flag = JSONUtil.getInt(jo, "flag");// 消费方式

        // flag picks what timeLong shows: 0 gives massage_time followed by the word for minutes, 1
        // gives product_brand, and any other flag leaves it unassigned here.
        if (datasend.flag == 0) {
            datasend.timeLong = JSONUtil.getString(jo, "massage_time") + "分钟";

        } else if (datasend.flag == 1) {
            datasend.timeLong = "" + JSONUtil.getString(jo, "product_brand");
        }
        // item_flag and flag both read the same flag key, so the item-type label in onCreate and
        // the open-card check (item_flag 3) follow the order's flag.
        datasend.item_flag = JSONUtil.getInt(jo, "flag");
        datasend.order_status = JSONUtil.getInt(jo, "order_status", 0);// 订单状态
        datasend.order_way = JSONUtil.getInt(jo, "order_way");// 支付方式：5支付宝，6微信
        datasend.flag = JSONUtil.getInt(jo, "flag");

        datasend.info_type = JSONUtil.getInt(jo, "info_type");// 消费类型
        datasend.pre_money = JSONUtil.getFloat(jo, "need_money");// 需要支付的金额

        datasend.is_check_code = JSONUtil.getInt(jo, "is_check_code");

        datasend.order_num = JSONUtil.getString(jo, "order_num");
        datasend.pay_url = JSONUtil.getString(jo, "pay_url");
        datasend.pay_reward = JSONUtil.getFloat(jo, "pay_reward");
        datasend.jo = jo;

        // start_time replaces order_time as dateStr; if reading it throws, the order_time value
        // set earlier stays.
        try {
            datasend.dateStr = JSONUtil.getString(jo, "start_time");// 时间
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A non-zero handle price computed from order_exs and flag replaces the human cost from
        // the response, e.g. 20 from the JSON and 35 computed gives 35, while 0 computed keeps 20.
        float priceTotalTmp = Utils.dealHandlePrice(datasend.order_exs,
                datasend.flag);
        if (priceTotalTmp != 0) {
            datasend.human_cost = priceTotalTmp;
        }

        // Marks the screen as opened through this path; onCreate reads it into
        // is_for_pawywait_change.
        intent.putExtra(IS_FOR_PAYWAIT_CHANGE, true);

        // Stored before the launch so that onCreate can read both objects with getExtras under the
        // same keys.
        putExtras(StaffSingleOrderPayWait.class, DATA_OBJ, datasend);
        putExtras(StaffSingleOrderPayWait.class, JSON_OBJ, jo);
        context.startActivity(intent);
    }
}
