/*
 * Runs the cashier screen for a compound order. onCreate fetches the order from /main/order/info,
 * and initContentView lists its items, gathers card ids, item ids and flags into fields, and
 * builds the payment-way selector. Pressing OK reads the chosen way; dealToPayLogicOld then shows
 * a confirm or password dialog, or settles at once, and toFinish posts to a settle endpoint picked
 * from those fields. A cash settle opens StaffFirstCostCmpSub and closes this page, while
 * order_way 5 and 6 go through getQrImg to a pay-wait page. Static startActivity overloads decide,
 * sometimes after fetching the order, whether to open this page or hand off to
 * StaffCardStatDetail's card flow.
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
import cn.oblevio.shop.entity.order.ConsumeOrderBean;
import cn.oblevio.shop.entity.workbench.PayMapInfo;
import cn.oblevio.shop.entity.workbench.PayQrInfo;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.Md5Util;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.PayWaitSelView;
import cn.oblevio.shop.view.dialog.PayPassInputDialog;
import cn.oblevio.shop.view.dialog.PayWaitCmpDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most fields are filled once by initContentView from the server reply and only read later by
 * click handlers, so they hold meaningful values only after the order info request has succeeded.
 */
public class CompoundOrderPayWait extends BaseActivity {

    /**
     * Both money fields come from the same money_cost value; pre_money is passed to the next
     * pages, and pre_money_this is shown on screen and checked for zero before an online payment.
     */
    private float pre_money;
    private float pre_money_this;
    private int custom_id;
    private int shop_id;
    private String main_order_id;
    private int card_id;
    private boolean is_consumption_order;

    /**
     * Starts as the intent extra but is replaced by the server's has_sms_fee in initContentView,
     * so the server value is the one toFinish and the dialogs see.
     */
    private int has_sms_flag;
    /**
     * Passed in by a startActivity overload; the value 2 sends toFinish to /custom/order/off ahead
     * of every other check.
     */
    private int cardType;
    /**
     * Stays 0 unless some order item has order_type 5, which then routes toFinish to
     * /custom/stored/over.
     */
    private int order_type;
    private int order_id;
    /**
     * Taken from the last item with item_flag 2 and sent as "flag" only on the /custom/stored/over
     * path; the other custom paths send a fixed 3.
     */
    private int flag;
    /**
     * Comes from the last item_flag 2 item together with order_id, and is sent with it on every
     * /custom/... settle request.
     */
    private String order_accesstoken;
    /**
     * Set from whichever dialog confirmed the payment; toFinish sends it as send_alert_flag 1 or
     * 0.
     */
    boolean isSendMassage;
    private boolean isPay;

    /**
     * Only matters in toFinish, where it selects /custom/stored/over once the card-type, open-card
     * and SMS branches have all been passed over.
     */
    boolean isDirect;
    /**
     * Holds the reply of the last successful settle. While it is non-null, an online payment skips
     * the confirm dialog and calls toFinish again directly.
     */
    private JSONObject joresponse;
    private static final String CUSTOM_ID = "CUSTOM_ID";
    private static final String ORDER_ID = "ORDER_ID";
    private static final String HAS_SMS_FLAG = "has_sms_flag";
    private static final String CARD_ID = "card_id";

    //微信 支付宝 现金 的标志
    private static final int ORDER_WAY_NO_SEL = -10;
    /**
     * Holds the selector's value at the moment OK is pressed; 5 goes with the 支付宝 entry and 6 with
     * 微信支付, and the sentinel means nothing is chosen.
     */
    private int order_way = ORDER_WAY_NO_SEL;

    /**
     * True only when some item is card-paid and the server's pwd_flag is 1; it makes the cashier
     * path ask for a six-character password.
     */
    private boolean isSendPasswdFlag;

    /**
     * Non-zero card ids of the items, one entry per item, handed to PayWaitCmpDialog.
     */
    private List<Integer> card_list = new ArrayList<>();

    /**
     * item_id of every item whose item_flag is 0, handed to PayWaitCmpDialog alongside card_list.
     */
    private List<Integer> massage_list = new ArrayList<>();

    /**
     * One bean per order item, built by PayWaitCmpDialog.parseJsonToJITypeBean and used to derive
     * returnVisitSMSBeans; both go to the dialogs.
     */
    private List<PayWaitCmpDialog.JadgItemTypeBean> jadgItemTypeBeans = new ArrayList<>();
    private List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeans;
    private PayWaitSelView payWaitSelView;

    /**
     * Flips to false when any item has order_type 3; together with has_sms_flag 1 this routes
     * toFinish to /custom/order/off.
     */
    boolean isNotOpentCard = true;
    private boolean isFromOpenCard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_pay_view);
        setTitle("收银台");
        // Missing extras fall back to 0 or false, because the startActivity overloads set
        // different subsets of them.
        custom_id = getIntent().getIntExtra(CUSTOM_ID, 0);
        has_sms_flag = getIntent().getIntExtra(HAS_SMS_FLAG, 0);
        card_id = getIntent().getIntExtra(CARD_ID, 0);
        isPay = getIntent().getBooleanExtra("isPay", false);
        cardType = getIntent().getIntExtra("cardType", 0);
        isDirect = getIntent().getBooleanExtra("isDirect", false);
        isFromOpenCard = getIntent().getBooleanExtra("isFromOpenCard", false);
        Map<String, Object> par = UserDataUtils.getPar();
        // main_order_id and shop_id are stored in fields inside the put calls, since toFinish and
        // getQrImg later reuse them.
        par.put("main_order_id", main_order_id = getIntent().getStringExtra(ORDER_ID));
        par.put("shop_id", shop_id = UserDataUtils.getInstance().getShop_id());

        DhNet dhNet = getDhNet(getBaseActivity(), ConstUrl.get("/main/order/info", 6), par);
        // The page is built only in this callback. If the request fails, initContentView never
        // runs, so the list stays empty and the OK button gets no listener.
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    initContentView(response.jSONObj());
                }
            }
        });
    }

    /**
     * Fills the page from the order info reply and derives the payment state. It appends to the id
     * and bean lists without clearing them, so it relies on running once per activity, as it does
     * from onCreate.
     */
    private void initContentView(JSONObject jo) {
        LinearLayout order_content = (LinearLayout) findViewById(R.id.ly_order_content);
        // Clears both the item rows and the password flag, so only this reply decides them.
        order_content.removeAllViews();
        isSendPasswdFlag = false;
        // The reply's has_sms_fee replaces the value from the intent extra.
        has_sms_flag = JSONUtil.getInt(jo, "has_sms_fee");
        try {
            String arraystr = JSONUtil.getString(jo, "order_list");
            JSONArray array = new JSONArray(arraystr);
            int leng = array.length();
            boolean is_ConsumptionCard = false;
            boolean is_Nomal = false;

            View itemV;
            for (int i = 0; i < leng; i++) {
                JSONObject jobj = JSONUtil.getJSONObjectAt(array, i);


                PayWaitCmpDialog.JadgItemTypeBean jadgItemTypeBean = PayWaitCmpDialog.parseJsonToJITypeBean(jobj);
                jadgItemTypeBeans.add(jadgItemTypeBean);
                // custom_id is overwritten on each pass, so the last item's customer wins; an
                // order without a customer leaves it 0, which later skips every dialog.
                custom_id = JSONUtil.getInt(jobj, "custom_id");
                int cardId = JSONUtil.getInt(jobj, "card_id");

                // An item_flag 2 item supplies order_id, order_accesstoken and flag for the custom
                // settle requests and replaces card_id; with several such items, the last one
                // wins.
                if (JSONUtil.getInt(jobj, "item_flag") == 2) {
                    order_id = JSONUtil.getInt(jobj, "order_id");
                    card_id = cardId;
                    flag = JSONUtil.getInt(jobj, "flag");
                    order_accesstoken = JSONUtil.getString(jobj, "order_accesstoken");
                    if (card_id != 0) {
                        card_list.add(card_id);
                    }

                } else if (JSONUtil.getInt(jobj, "item_flag") == 0) {
                    int item_id = JSONUtil.getInt(jobj, "item_id");
                    massage_list.add(item_id);
                }
                // The item_flag 2 branch already added its card, so this adds every other non-zero
                // card id; each item therefore contributes at most one entry.
                if (cardId != 0 && JSONUtil.getInt(jobj, "item_flag") != 2) {
                    card_list.add(cardId);
                }

                // Any single order_type 3 item is enough to clear isNotOpentCard for the whole
                // order.
                if (JSONUtil.getInt(jobj, "order_type") == 3) {
                    isNotOpentCard = false;
                }

                // Only the value 5 is copied, so order_type ends up either 0 or 5.
                if (JSONUtil.getInt(jobj, "order_type") == 5) {
                    order_type = JSONUtil.getInt(jobj, "order_type");
                }
                // A preset payment way is read only from the first item, and only when its
                // order_pay_status is -1; otherwise order_way keeps the sentinel and the selector
                // defaults to cash.
                if (i == 0) {
                    int order_pay_status = JSONUtil.getInt(jobj, "order_pay_status");
                    if (order_pay_status == -1) {
                        order_way = JSONUtil.getInt(jobj, "order_way");
                    }
                }
                int pay_flag = JSONUtil.getInt(jobj, "pay_flag");

                // pay_flag 1 or 2 marks a card-paid item and anything else a normal one; both
                // flags can end up true across the loop.
                if (pay_flag == 1 || pay_flag == 2) {
                    is_ConsumptionCard = true;
                } else {
                    is_Nomal = true;
                }


                // Each item gets its own inflated row showing name, price with the 元 suffix and a
                // pay-kind label from dealPayStr.
                itemV = getLayoutInflater().inflate(R.layout.activity_wait_pay_view_item, null);

                ViewUtil.bindView(itemV.findViewById(R.id.tv_itemname), JSONUtil.getString(jobj, "item_name"));
                ViewUtil.bindView(itemV.findViewById(R.id.tv_itemprice), Utils.dealPrice(JSONUtil.getFloat(jobj, "sale_price")) + "元");
                itemV.findViewById(R.id.tv_itemtype).setVisibility(View.VISIBLE);


                ViewUtil.bindView(itemV.findViewById(R.id.tv_itemtype), "(" + dealPayStr(pay_flag) + ")");

                // The first row hides its divider so the list does not start with a line.
                if (i == 0) {
                    itemV.findViewById(R.id.v_line).setVisibility(View.INVISIBLE);
                }
                order_content.addView(itemV);
            }

            // Built after the loop, so it covers every item's bean.
            returnVisitSMSBeans = PayWaitCmpDialog.jadgITypeBeans2RVSMSBeans(this, jadgItemTypeBeans);
            // Marks a mixed order. For example, items with pay_flag 1 and 0 give true, while items
            // that are all pay_flag 1 give false; the value travels to the QR pay pages.
            if (is_Nomal && is_ConsumptionCard) {
                is_consumption_order = true;
            } else {
                is_consumption_order = false;
            }

            // Only an order with at least one card-paid item can need the password, and then only
            // when the top-level pwd_flag is 1.
            if (is_ConsumptionCard && (order_way != 5 || order_way != 6)) {
                int pwd_flag = JSONUtil.getInt(jo, "pwd_flag");
                if (pwd_flag == 1) {
                    isSendPasswdFlag = true;
                }
            }

        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The total comes from the top-level money_cost, not from adding up the item prices, and
        // is shown in two places.
        pre_money = JSONUtil.getFloat(jo, "money_cost");
        pre_money_this = JSONUtil.getFloat(jo, "money_cost");
        ViewUtil.bindView(findViewById(R.id.tv_getprice), Utils.dealPrice(pre_money_this) + "元");
        ViewUtil.bindView(findViewById(R.id.tv_waitpayMoney), Utils.dealPrice(pre_money_this) + "元");

        LinearLayout ly_paywait = (LinearLayout) findViewById(R.id.ly_paywait);
        payWaitSelView = new PayWaitSelView(this);
        // isPay limits the selector to its offline items with cash preselected; without it the
        // default item set is used.
        if (isPay) {
            payWaitSelView.addItemOffLine();
            payWaitSelView.setSelect("现金支付");
        } else {
            payWaitSelView.addItemDeault();
        }
        ly_paywait.addView(payWaitSelView);
        // This selection runs last, so a preset order_way of 5 or 6 overrides the isPay choice,
        // and anything else selects cash.
        if (order_way == 5) {
            payWaitSelView.setSelect("支付宝");
        } else if (order_way == 6) {
            payWaitSelView.setSelect("微信支付");
        } else {
            payWaitSelView.setSelect("现金支付");
        }
        // The listener is attached only here, so OK does nothing before the order info has loaded.
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealOrderWay();
                // order_way is always read fresh from the selector first, so the value preset in
                // initContentView only decides the initial selection.
                if (order_way == ORDER_WAY_NO_SEL) {
                    toast("请选择支付方式");
                } else {
                    dealToPayLogicOld();

                }

            }
        });

    }


    @Override
    public void backItemClick() {
        // The toolbar back item behaves exactly like the system back key.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Chooses how to confirm the payment, then hands off to toFinish. order_way 5 and 6 always
     * return inside the first branches, so the password and cashier dialogs below only ever see
     * other ways.
     */
    private void dealToPayLogicOld() {
        // An online payment of 0 is refused before any request, for example an order whose
        // money_cost is 0.
        if (order_way == 5 || order_way == 6) {
            if (pre_money_this == 0) {
                toast("线上支付金额不能为0");
                return;
            }

        }

        if (order_way == 5 || order_way == 6) {
            // After a settle has already succeeded, a second press on an online way repeats
            // toFinish with SMS off, without asking again.
            if (joresponse != null) {
                toFinish(false, null);
            } else {
                //非现金支付
                final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(getBaseActivity());
                dialogcmp.setTitle("完成本次消费?");
                dialogcmp.setIsOpenCard(has_sms_flag);
                dialogcmp.setCard_list(card_list);
                dialogcmp.setMassage_list(massage_list);
                dialogcmp.setJadgItemTypeBeans(jadgItemTypeBeans);
                dialogcmp.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
                // The confirm dialog supplies both notice choices, and toFinish receives no
                // password.
                dialogcmp.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isSendSms = dialogcmp.isSmsCheck();
                        isSendMassage = dialogcmp.isMassageMsgCheck();
                        toFinish(isSendSms, null);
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

            return;
        }
        // Whatever card_list holds, this passes exactly when custom_id is non-zero; an order with
        // custom_id 0 skips every dialog and settles at once.
        if ((card_list.size() == 0 && custom_id != 0) || (custom_id != 0 && card_list.size() != 0)) {
            // The password dialog replaces the plain confirm dialog only when initContentView set
            // isSendPasswdFlag.
            if (isSendPasswdFlag) {
                final PayPassInputDialog dialog = new PayPassInputDialog(getBaseActivity());
                dialog.setJadgItemTypeBeans(jadgItemTypeBeans);
                dialog.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String passwdstr = dialog.getPasswdStr();
                        boolean isSendSms = dialog.getIsSendSms();
                        isSendMassage = dialog.isMassageMsgCheck();
                        // The entry must be exactly six characters after trimming; a shorter entry
                        // only shows a toast, and the dialog stays open for another try.
                        if (passwdstr.trim().length() != 6) {
                            toast("请输入6位支付密码");
                        } else {
                            toFinish(isSendSms, passwdstr);
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(getBaseActivity());
                dialogcmp.setTitle("完成本次消费?");
                dialogcmp.setIsOpenCard(has_sms_flag);
                dialogcmp.setCard_list(card_list);
                dialogcmp.setMassage_list(massage_list);
                dialogcmp.setJadgItemTypeBeans(jadgItemTypeBeans);
                dialogcmp.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
                dialogcmp.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isSendSms = dialogcmp.isSmsCheck();
                        isSendMassage = dialogcmp.isMassageMsgCheck();
                        toFinish(isSendSms, null);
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

        } else {
            // No customer means nothing to confirm, so settling goes ahead with SMS off, the
            // current notice flag and no password.
            toFinish(false, null);
            return;
        }
    }

    /**
     * Maps pay_flag to the label shown beside each item price: 1 and 2 give the two card labels,
     * and any other value, including 0, gives the non-card label.
     */
    private String dealPayStr(int pay_flag) {
        String s;
        switch (pay_flag) {
            case 1:
                s = "储值卡支付";
                break;
            case 2:
                s = "次卡支付";
                break;
            default:
                s = "非耗卡支付";
                break;
        }
        return s;
    }


    private void updateOrder() {
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("main_order_id", main_order_id);
        par.put("shop_id", shop_id);
        par.put("order_way", order_way);

        DhNet dhNet = getDhNet(ConstUrl.get("/main/order/changeway", 6), par);
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    Utils.dealStaffMainDataSetChangedEven("/custom/order/off");

                    final JSONObject jotmp = response.jSONObj();
                    Intent intent;
                    if (order_way == 5) {
                        intent = new Intent(getApplicationContext(), StaffPayWait.class);
                        intent.putExtra("URL_KEY", JSONUtil.getString(jotmp, "pay_url"));
                        intent.putExtra("ORDER_NUM", JSONUtil.getString(jotmp, "order_num"));
                        intent.putExtra("FROM_TYPE", 5);
                        StaffPayWait.MsgData msg = new StaffPayWait.MsgData();
                        msg.shop_id = shop_id;
                        msg.pre_money = pre_money;
                        msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
                        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
                        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
                        msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
                        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
                        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
                        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
                        msg.main_order_id = main_order_id;

                        msg.from_type = 5;
                        msg.jo = jotmp;
                        putExtras(StaffPayWait.class, "DATA_OBJ", msg);
                        startActivity(intent);
                    } else if (order_way == 6) {
                        intent = new Intent(getApplicationContext(), StaffPayWaitWx.class);

                        StaffPayWaitWx.MsgData msg = new StaffPayWaitWx.MsgData();
                        msg.shop_id = shop_id;
                        msg.main_order_id = main_order_id;

                        msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
                        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
                        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
                        msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
                        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
                        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
                        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
                        msg.pre_money = pre_money;
                        msg.jo = jotmp;
                        msg.main_order_id = main_order_id;
                        msg.from_type = 5;
                        intent.putExtra("ERWEIMA_URL", JSONUtil.getFloat(jotmp, "pay_url"));
                        intent.putExtra("ERWEIMA_PRICE", pre_money);
                        intent.putExtra("ERWEIMA_NUM", JSONUtil.getString(jotmp, "order_num"));
                        intent.putExtra("FROM_TYPE", 5);
                        putExtras(StaffPayWaitWx.class, "DATA_OBJ", msg);
                        startActivity(intent);
                    }
                } else {
                    toast(response.msg);
                }
            }
        });

    }

    /**
     * PayWaitSelView returns its current selection as an order_way code, or the sentinel when
     * nothing is selected.
     */
    private void dealOrderWay() {
        order_way = payWaitSelView.getCurOrderWay();
    }

    /**
     * Settles the order on the server and then moves on to the next page. The endpoint is picked
     * by the first matching branch of a fixed chain, so the order of the checks matters.
     */
    private void toFinish(boolean isSendSms, String passwdstr) {

        // Common parameters: send_flag and send_alert_flag are sent as 1 or 0 from the dialog
        // choices.
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("main_order_id", main_order_id);
        par.put("shop_id", shop_id);
        par.put("order_way", order_way);
        par.put("send_flag", isSendSms ? 1 : 0);
        par.put("send_alert_flag", isSendMassage ? 1 : 0);
        // A password is added only when one was entered; it is sent as an MD5 hash under card_pwd
        // and left out if hashing returns null.
        if ((order_way != 5 || order_way != 6) && passwdstr != null) {
            String md5 = Md5Util.getMd5(passwdstr);
            if (md5 != null) {
                par.put("card_pwd", md5);
            }
        }
        String url = "";
        // cardType 2 and isFromOpenCard both lead to /custom/order/off with staff_id and a fixed
        // flag of 3, whatever the SMS and order-type fields hold.
        if (cardType == 2) {
            url = ConstUrl.get("/custom/order/off", 6);
            par.put("order_id", order_id);
            par.put("order_accesstoken", order_accesstoken);
            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
            par.put("flag", 3);
        } else if (isFromOpenCard) {
            url = ConstUrl.get("/custom/order/off", 6);
            par.put("order_id", order_id);
            par.put("order_accesstoken", order_accesstoken);
            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
            par.put("flag", 3);
        } else if (has_sms_flag == 0 && order_type != 5) {
            url = ConstUrl.get("/main/order/off", 6);

        } else if (has_sms_flag == 1 && !isNotOpentCard && order_type != 5) {
            url = ConstUrl.get("/custom/order/off", 6);
            par.put("order_id", order_id);
            par.put("order_accesstoken", order_accesstoken);
            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
            par.put("flag", 3);
        } else if (order_type == 5 || isDirect) {
            url = ConstUrl.get("/custom/stored/over", 6);
            par.put("order_id", order_id);
            par.put("order_accesstoken", order_accesstoken);
            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
            par.put("flag", flag);
        } else {
            // The remaining cases, such as has_sms_flag 1 with no order_type 3 item and isDirect
            // false, fall back to /main/order/off.
            url = ConstUrl.get("/main/order/off", 6);
        }

        DhNet dhNet = getDhNet(getBaseActivity(), url, par);
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    // Every successful settle raises the same "/custom/order/off" event, whichever
                    // endpoint was called.
                    Utils.dealStaffMainDataSetChangedEven("/custom/order/off");

                    final JSONObject jotmp = response.jSONObj();
                    // Storing the reply makes the next OK press on an online way skip the confirm
                    // dialog.
                    joresponse = jotmp;
                    Intent intent;
                    // Ways 5 and 6 still need a scannable code, so the reply's pay_map is
                    // forwarded to getQrImg; this page stays open.
                    if (order_way == 5) {
                        getQrImg(jotmp);

                    } else if (order_way == 6) {

                        getQrImg(jotmp);
                    } else {
                        // Any other way counts as completed. The reward figures from the reply and
                        // the order fields go into a ConsumeOrderBean for the completion page.
                        ConsumeOrderBean msg = new ConsumeOrderBean();
                        msg.shop_id = shop_id;
                        msg.main_order_id = main_order_id;
                        msg.pre_money = pre_money;
                        float pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
                        msg.pay_reward = pay_reward;
                        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
                        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
                        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
                        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
                        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");

                        // card_type is passed as text, for example cardType 2 becomes "2".
                        msg.card_type = cardType + "";
                        msg.custom_id = custom_id;
                        msg.card_id = card_id;

                        msg.order_type = order_type;
                        msg.order_id = order_id;

                        // is_opencard is 1 only when the page was opened from the open-card flow.
                        if (isFromOpenCard) {
                            msg.is_opencard = 1;
                        } else {
                            msg.is_opencard = 0;
                        }

                        intent = new Intent(getBaseActivity(), StaffFirstCostCmpSub.class);
                        msg.from_type = 5;
                        msg.jo = jotmp;
                        putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
                        startActivity(intent);
                        // Only the cash path closes this page; the QR paths leave it on the back
                        // stack.
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Turns the settle reply's pay_map JSON string into request parameters for the QR service and,
     * when that succeeds, opens the pay-wait page that matches order_way.
     */
    private void getQrImg(final JSONObject jotmp) {
        String payMap = JSONUtil.getString(jotmp, "pay_map");
        // Every field of pay_map is forwarded unchanged, including sign_type and sign, so the
        // request carries exactly what the settle reply supplied.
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
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    // The QR data sits in the reply's "content" string and is parsed into a
                    // PayQrInfo.
                    String content = JSONUtil.getString(response.result(), "content");
                    PayQrInfo payQrInfo = JsonModelUtils.getEntityFrom(content, PayQrInfo.class);
                    // order_way is read when the reply arrives, not when the request was sent; a
                    // way other than 5 or 6 opens no page.
                    if (order_way == 5) {
                        toAliQrActity(jotmp, payQrInfo);
                    } else if (order_way == 6) {
                        toWechatQrActity(jotmp, payQrInfo);
                    }
                }

            }
        });


    }

    /**
     * Opens StaffPayWait for order_way 5. The plain extras carry the pay URL and order number, and
     * the rich MsgData and PayQrInfo travel separately through putExtras keyed by the target
     * class.
     */
    private void toAliQrActity(JSONObject jotmp, PayQrInfo payQrInfo) {
        Intent intent;
        intent = new Intent(getApplicationContext(), StaffPayWait.class);
        intent.putExtra("URL_KEY", JSONUtil.getString(jotmp, "pay_url"));
        intent.putExtra("ORDER_NUM", JSONUtil.getString(jotmp, "order_num"));
        intent.putExtra("FROM_TYPE", 5);
        StaffPayWait.MsgData msg = new StaffPayWait.MsgData();
        msg.shop_id = shop_id;
        msg.main_order_id = main_order_id;
        msg.from_type = 5;
        msg.pre_money = pre_money;
        msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
        msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");

        msg.jo = jotmp;
        // Only the QR paths carry the mixed-order flag worked out in initContentView.
        msg.is_consumption_order = is_consumption_order;
        putExtras(StaffPayWait.class, "DATA_OBJ", msg);
        // payQrInfo goes under its own key, next to DATA_OBJ, for the same target class.
        putExtras(StaffPayWait.class, "payQrInfo", payQrInfo);
        startActivity(intent);
    }

    /**
     * Opens StaffPayWaitWx for order_way 6 with the same MsgData fields as the 支付宝 path, plus the
     * URL, price and order number as plain ERWEIMA_ extras.
     */
    private void toWechatQrActity(JSONObject jotmp, PayQrInfo payQrInfo) {
        Intent intent;
        intent = new Intent(getApplicationContext(), StaffPayWaitWx.class);

        StaffPayWaitWx.MsgData msg = new StaffPayWaitWx.MsgData();
        msg.shop_id = shop_id;
        msg.main_order_id = main_order_id;
        msg.from_type = 5;
        msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
        msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
        msg.is_consumption_order = is_consumption_order;

        msg.pre_money = pre_money;
        msg.jo = jotmp;
        // Price and order number are sent both inside MsgData and as plain extras.
        intent.putExtra("ERWEIMA_URL", JSONUtil.getString(jotmp, "pay_url"));
        intent.putExtra("ERWEIMA_PRICE", pre_money);
        intent.putExtra("ERWEIMA_NUM", JSONUtil.getString(jotmp, "order_num"));
        intent.putExtra("FROM_TYPE", 5);
        putExtras(StaffPayWaitWx.class, "DATA_OBJ", msg);
        putExtras(StaffPayWaitWx.class, "payQrInfo", payQrInfo);
        startActivity(intent);
    }

    /**
     * Routes from another screen. With a main order id and isUseCard, the card flow runs directly
     * with the caller's lists; without isUseCard this page opens. With no main order id but a
     * non-zero order_id, the single-order card flow runs; with neither, nothing happens.
     */
    public static void startActivity(Context context, String main_order_id, int order_id, boolean isUseCard, List<Integer> card_list, List<Integer> massage_list) {
        if (main_order_id != null) {
            // This overload trusts the caller's card and item lists and fetches nothing, unlike
            // the callback overloads, which check the order with dealIsComCardAndCat.
            if (isUseCard) {
                StaffCardStatDetail.dealCmpLogic(context, order_id, main_order_id, card_list, massage_list, new StaffCardStatDetail.PayCallGBack() {
                    @Override
                    public void callback() {

                    }
                });
            } else {
                Intent intent = new Intent(context, CompoundOrderPayWait.class);
                intent.putExtra(ORDER_ID, main_order_id);
                context.startActivity(intent);
            }
        } else if (order_id != 0) {
            // The single-order path takes only the context and order_id.
            StaffCardStatDetail.dealCmpLogic(context, order_id);
        }
    }

    /**
     * With isUseCard, the order is fetched first, and dealToGoPageSwitch decides between this page
     * and the card flow.
     */
    public static void startActivity(Context context, String main_order_id, int order_id, boolean isUseCard, final StaffCardStatDetail.PayCallGBack callGBack) {
        if (main_order_id != null) {
            if (isUseCard) {
                dealIsComCardAndCat(context, order_id, main_order_id, callGBack);
            } else {
                Intent intent = new Intent(context, CompoundOrderPayWait.class);
                intent.putExtra(ORDER_ID, main_order_id);
                context.startActivity(intent);
                // The callback fires right after the page is launched, not when payment ends.
                if (callGBack != null) {
                    callGBack.callback();
                }
            }
        } else if (order_id != 0) {
            StaffCardStatDetail.dealCmpLogic(context, order_id, main_order_id, null, null, callGBack);
        }
    }

    /**
     * Also passes custom_id and isDirect; isDirect can route toFinish to /custom/stored/over.
     */
    public static void startActivity(boolean isDirect, Context context, String main_order_id, int order_id, boolean isUseCard, int custom_id, final StaffCardStatDetail.PayCallGBack callGBack) {
        if (main_order_id != null) {
            if (isUseCard) {
                dealIsComCardAndCat(context, order_id, main_order_id, callGBack);
            } else {
                Intent intent = new Intent(context, CompoundOrderPayWait.class);
                intent.putExtra(ORDER_ID, main_order_id);
                intent.putExtra(CUSTOM_ID, custom_id);
                intent.putExtra("isDirect", isDirect);
                context.startActivity(intent);
                if (callGBack != null) {
                    callGBack.callback();
                }
            }
        } else if (order_id != 0) {
            StaffCardStatDetail.dealCmpLogic(context, order_id, main_order_id, null, null, callGBack);
        }
    }

    /**
     * Adds isPay, isFromOpenCard and cardType, which drive the offline selector and the first two
     * endpoint checks in toFinish.
     */
    public static void startActivity(boolean isDirect, Context context, String main_order_id, int order_id, boolean isUseCard, int custom_id, final StaffCardStatDetail.PayCallGBack callGBack, boolean isPay, boolean isFromOpenCard, int cardType) {
        if (main_order_id != null) {
            if (isUseCard) {
                dealIsComCardAndCat(context, order_id, main_order_id, callGBack);
            } else {
                Intent intent = new Intent(context, CompoundOrderPayWait.class);
                intent.putExtra(ORDER_ID, main_order_id);
                intent.putExtra(CUSTOM_ID, custom_id);
                intent.putExtra("isPay", isPay);
                intent.putExtra("isFromOpenCard", isFromOpenCard);
                intent.putExtra("isDirect", isDirect);
                intent.putExtra("cardType", cardType);
                context.startActivity(intent);
                if (callGBack != null) {
                    callGBack.callback();
                }
            }
        } else if (order_id != 0) {
            StaffCardStatDetail.dealCmpLogic(context, order_id, main_order_id, null, null, callGBack);
        }
    }

    /**
     * Same as the overload above, except isFromOpenCard is not passed, so the page reads it as
     * false.
     */
    public static void startActivity(boolean isDirect, Context context, String main_order_id, int order_id, boolean isUseCard, int custom_id, final StaffCardStatDetail.PayCallGBack callGBack, boolean isPay, int cardType) {
        if (main_order_id != null) {
            if (isUseCard) {
                dealIsComCardAndCat(context, order_id, main_order_id, callGBack);
            } else {
                Intent intent = new Intent(context, CompoundOrderPayWait.class);
                intent.putExtra(ORDER_ID, main_order_id);
                intent.putExtra(CUSTOM_ID, custom_id);
                intent.putExtra("isPay", isPay);
                intent.putExtra("cardType", cardType);
                intent.putExtra("isDirect", isDirect);
                context.startActivity(intent);
                if (callGBack != null) {
                    callGBack.callback();
                }
            }
        } else if (order_id != 0) {
            StaffCardStatDetail.dealCmpLogic(context, order_id, main_order_id, null, null, callGBack);
        }
    }

    /**
     * Carries every extra the page reads except card_id and has_sms_flag; it differs from the
     * isFromOpenCard-first overload only in parameter order.
     */
    public static void startActivity(boolean isDirect, Context context, String main_order_id, int order_id, boolean isUseCard, int custom_id, final StaffCardStatDetail.PayCallGBack callGBack, boolean isPay, int cardType, boolean isFromOpenCard) {
        if (main_order_id != null) {
            if (isUseCard) {
                dealIsComCardAndCat(context, order_id, main_order_id, callGBack);
            } else {
                Intent intent = new Intent(context, CompoundOrderPayWait.class);
                intent.putExtra(ORDER_ID, main_order_id);
                intent.putExtra(CUSTOM_ID, custom_id);
                intent.putExtra("isPay", isPay);
                intent.putExtra("cardType", cardType);
                intent.putExtra("isDirect", isDirect);
                intent.putExtra("isFromOpenCard", isFromOpenCard);
                context.startActivity(intent);
                if (callGBack != null) {
                    callGBack.callback();
                }
            }
        } else if (order_id != 0) {
            StaffCardStatDetail.dealCmpLogic(context, order_id, main_order_id, null, null, callGBack);
        }
    }

    /**
     * The only overload that passes card_id and has_sms_flag. It gives no callback, so the card
     * paths receive null.
     */
    public static void startActivity(Context context, String main_order_id, int order_id, boolean isUseCard, int custom_id, int card_id, int has_sms_flag) {
        if (main_order_id != null) {
            if (isUseCard) {
                dealIsComCardAndCat(context, order_id, main_order_id, null);
            } else {
                Intent intent = new Intent(context, CompoundOrderPayWait.class);
                intent.putExtra(ORDER_ID, main_order_id);
                intent.putExtra(CUSTOM_ID, custom_id);
                intent.putExtra(CARD_ID, card_id);
                intent.putExtra(HAS_SMS_FLAG, has_sms_flag);
                context.startActivity(intent);
            }
        } else if (order_id != 0) {
            StaffCardStatDetail.dealCmpLogic(context, order_id, main_order_id, null, null, null);
        }
    }

    /**
     * Fetches the order info with the current shop id and lets dealToGoPageSwitch decide where to
     * go. A failed request only shows a toast, and the callback is not called.
     */
    private static void dealIsComCardAndCat(final Context context, final int order_id, final String main_order_id, final StaffCardStatDetail.PayCallGBack callGBack) {
        int shop_id = UserDataUtils.getInstance().getShop_id();
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("main_order_id", main_order_id);
        par.put("shop_id", shop_id);

        DhNet dhNet = getDhNet(context, ConstUrl.get("/main/order/info", 6), par);
        dhNet.doPostInDialog(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    dealToGoPageSwitch(context, response.jSONObj(), order_id, main_order_id, callGBack);
                } else {
                    BaseActivity.toast("网络请求失败");
                }
            }
        });
    }


    // Any item not paid by card opens the cashier page; otherwise the card-completion flow runs
    private static void dealToGoPageSwitch(Context context, JSONObject jo, final int order_id, String main_order_id, StaffCardStatDetail.PayCallGBack callGBack) {
        // If the reply cannot be parsed, the exception is printed, neither page opens and the
        // callback is not called.
        try {
            String arraystr = JSONUtil.getString(jo, "order_list");
            JSONArray array = new JSONArray(arraystr);
            boolean is_Nomal = false;
            List<Integer> card_list = new ArrayList<>();
            List<Integer> massage_list = new ArrayList<>();
            int leng = array.length();
            for (int i = 0; i < leng; i++) {
                JSONObject jobj = JSONUtil.getJSONObjectAt(array, i);
                int pay_flag = JSONUtil.getInt(jobj, "pay_flag");
                int sms_flag = JSONUtil.getInt(jobj, "sms_flag");
                int card_id = JSONUtil.getInt(jobj, "card_id");
                int item_id = JSONUtil.getInt(jobj, "item_id");
                // A card-paid item (pay_flag 1 or 2) changes nothing here; one item with any other
                // pay_flag is enough to send the whole order to the cashier page.
                if (pay_flag == 1 || pay_flag == 2) {

                } else {
                    is_Nomal = true;
                }
                if (card_id != 0) {
                    card_list.add(card_id);
                }
                // Unlike initContentView, every non-zero item_id is collected, whatever the item's
                // item_flag.
                if (item_id != 0) {
                    massage_list.add(item_id);
                }
            }
            if (is_Nomal) {
                Intent intent = new Intent(context, CompoundOrderPayWait.class);
                intent.putExtra(ORDER_ID, main_order_id);
                context.startActivity(intent);
                if (callGBack != null) {
                    callGBack.callback();
                }
            } else {
                // order_id is passed as 0 here, so the card flow works from main_order_id and the
                // collected lists.
                StaffCardStatDetail.dealCmpLogic(context, 0, main_order_id, card_list, massage_list, callGBack);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
