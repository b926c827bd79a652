/*
 * Shows the payment-confirmation screen for an order that opens a membership card, then submits
 * the chosen payment way and routes to the next screen. The static startActivity stores the order
 * id and a PayCallBack as extras; onCreate reads them and calls getData. getData fills the shared
 * SendDataEntity from the order-info reply, starts openCardDealWith for the gift items, and builds
 * the views through initContentView. Pressing OK reads the selected way into order_way, either
 * posts at once or after a confirm dialog, and doPost then reports the outcome to the callback and
 * opens the Alipay-style, WeChat-style or plain completion screen according to order_way.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.MassageNode;
import cn.oblevio.shop.entity.Node;
import cn.oblevio.shop.entity.TreeOperator;
import cn.oblevio.shop.entity.order.ConsumeOrderBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.PayWaitSelView;
import cn.oblevio.shop.view.dialog.PayWaitCmpDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenCardPayWaitForCard extends BaseActivity implements View.OnClickListener {

    /**
     * Key under which startActivity stores the order id and onCreate reads it back as an Integer.
     */
    private static final String DATA_KEY = "DATA_KEY";
    /**
     * Key for the PayCallBack; it travels through putExtras as an object, not through Intent
     * extras.
     */
    private static final String CALL_BACK_KEY = "CALL_BACK_KEY";
    private static final String ORDER_ID = "ORDER_ID";
    private int order_id;
    /**
     * Sentinel held by order_way until dealOrderWay copies the current choice from payWaitSelView.
     */
    private static final int ORDER_WAY_NO_SEL = -10;
    /**
     * The payment way picked on screen, which can differ from sendData's order_way (the server's
     * pay_flag); doPost uses both to choose which parameters to send.
     */
    private int order_way = ORDER_WAY_NO_SEL;
    private PayWaitSelView payWaitSelView;

    private static final String ROOTNODE = "ROOTNODE";

    private int shop_id;
    private boolean isSendPasswdFlag;
    private float pre_money;
    /**
     * Told of the doPost outcome, and may be null, so every use is guarded.
     */
    private PayCallBack call_back;
    private TextView check_paywx, check_paysavecard, check_paycard, check_payappplaiy, check_paymoney;
    /**
     * Holds everything parsed from the order-info reply; it is created in onCreate before getData,
     * so the network callbacks can always write into it.
     */
    private SendDataEntity sendData;
    private JSONObject joresponse;
    /**
     * Filled by getData and handed to the confirm dialog so it can offer return-visit SMS options;
     * a null parse result is not added.
     */
    private List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeanList = new ArrayList<>();
    private float pre_money_this;
    /**
     * Gift-item tree built in openCardDealWith from the card's preferential data merged with the
     * shop's item tree.
     */
    private MassageNode rootNode;
    /**
     * Read from the same "order_num" key as sendData's order_num; sent as ERWEIMA_NUM to the
     * WeChat-style pay screen.
     */
    private String order_no;


    /**
     * Fetches the shop's item tree and combines it with the card's gift data to show the gift item
     * count and, when it applies, the remaining presentation count.
     */
    private void openCardDealWith(String jsonNodeListStr) {
        DhNet dhNet = new DhNet();
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        // The second argument is passed unchanged, as in every other request in this class.
        dhNet.setUrl(ConstUrl.get("/massage/tree", 6));
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                // Read before the code check, so the array is taken even from a reply that later
                // fails the 200 test.
                JSONArray jsonTree = response.jSONArray();
                if (response.getCode() == 200) {
                    // getGiveItemRoot merges the card's gift JSON with the tree, and the selected
                    // nodes of the result are counted below.
                    rootNode = Utils.getGiveItemRoot(jsonNodeListStr, jsonTree.toString());
                    int num = 0;
                    List<Node> nodeList = new ArrayList<>();
                    TreeOperator.getSelectedNode(rootNode, nodeList);
                    // Sums the child counts of every selected node; for example, two selected
                    // nodes with 3 and 2 children give give_item_num "5".
                    for (int i = 0; i < nodeList.size(); i++) {
                        MassageNode node = (MassageNode) nodeList.get(i);
                        num += TreeOperator.getChildNumber(node);
                    }

                    sendData.setGive_item_num("" + num);
                    // getAvailableNum on the whole tree gives the presentation count stored on
                    // sendData.
                    sendData.setPresentation_count(TreeOperator.getAvailableNum(rootNode));
                    sendData.setRootNode(rootNode);

                    bv(findViewById(R.id.tv_givemoneyNum), sendData.getGive_item_num());
                    int presentation_count = sendData.getPresentation_count();
                    boolean isAnyOneTimeless = TreeOperator.isSelectedNodeAnyOneTimeless(rootNode);
                    //「贈送」是 不需要次数的。

                    TextView tv_presentation_count = (TextView) findViewById(R.id.tv_presentation_count);
                    findViewById(R.id.show_presentation_count);
                    // The count is shown only when it is nonzero and no selected node is timeless;
                    // otherwise the view keeps its layout text.
                    if (presentation_count != 0 && !isAnyOneTimeless) {
                        tv_presentation_count.setText(presentation_count + "");
                    }

                }

            }
        });
    }

    /**
     * Reads the extras and starts getData before super.onCreate, then sets the layout. The getData
     * reply calls findViewById in initContentView, so it relies on setContentView having run
     * before that reply is handled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Cast to Integer and unboxed, so the extra must have been stored by the static
        // startActivity below.
        order_id = (Integer) getExtras(DATA_KEY);
        call_back = (PayCallBack) getExtras(CALL_BACK_KEY);
        sendData = new SendDataEntity();
        getData();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_pay_view);
        setTitle("确认支付");
    }


    /**
     * Views that onClick toggles; each must carry a TextView as its tag, because onClick casts
     * getTag() to TextView.
     */
    List<View> comtmp = new ArrayList<>();


    /**
     * Posts the shop id and order id to the order-info endpoint and, on code 200, copies the reply
     * into sendData, starts the gift-tree request and builds the screen; any other code only shows
     * a load-failed toast.
     */
    private void getData() {

        DhNet dhNet = new DhNet();

        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.addParam("order_id", order_id);

        dhNet.setUrl(ConstUrl.get("/custom/order/info", 6));

        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);


                JSONObject jo = response.jSONObj();


                if (response.getCode() == 200) {


                    // Keeps the raw reply on sendData so a PayCallBack receiver can read fields
                    // not copied below.
                    sendData.jo = jo;

                    String card_preferential_ex = JSONUtil.getString(jo, "card_preferential_ex");
                    // Starts a second request; its callback fills the gift fields and the
                    // presentation count independently of the rest of this method.
                    openCardDealWith(card_preferential_ex);

                    PayWaitCmpDialog.ReturnVisitSMSBean returnVisitSMSBean = PayWaitCmpDialog.parseJson2ReturnVisitSMSBean(jo);
                    if (returnVisitSMSBean != null) {
                        returnVisitSMSBeanList.add(returnVisitSMSBean);
                    }

                    order_no = JSONUtil.getString(jo, "order_num");
                    sendData.setCustom_name(JSONUtil.getString(jo, "custom_name"));
                    sendData.setCustom_mobile(JSONUtil.getString(jo, "custom_mobile"));
                    sendData.setGive_money(JSONUtil.getFloat(jo, "given_money"));
                    sendData.setGive_dingjing(JSONUtil.getFloat(jo, "pre_money"));

                    sendData.setCard_money("" + JSONUtil.getFloat(jo, "order_money"));
                    sendData.setFrom_staff(JSONUtil.getString(jo, "staff_name"));
                    sendData.setCardType("" + JSONUtil.getInt(jo, "card_type"));
                    sendData.setImg_url2(JSONUtil.getString(jo, "custom_img_url"));
                    sendData.setOrder_accesstoken(JSONUtil.getString(jo, "order_accesstoken"));
                    sendData.setCard_preferential_ex(JSONUtil.getString(jo, "card_preferential_ex"));
                    sendData.setOrder_exs(JSONUtil.getString(jo, "order_exs"));
                    sendData.setCard_name(JSONUtil.getString(jo, "card_name"));
                    Float order_money = JSONUtil.getFloat(jo, "order_money");
                    Float given_money = JSONUtil.getFloat(jo, "given_money");
                    // Stored value is the two amounts added as floats then turned into text; for
                    // example 1000 and 200 give "1200.0". Both come back as Float objects and are
                    // unboxed for the addition.
                    sendData.setCard_store_money("" + (order_money + given_money));
                    sendData.setDate(JSONUtil.getString(jo, "order_pre_time"));
                    sendData.setCustom_id("" + JSONUtil.getInt(jo, "custom_id"));
                    sendData.setStaff_id("" + UserDataUtils.getInstance().getstaff_id());
                    sendData.setShop_id("" + UserDataUtils.getInstance().getShop_id());


                    Integer card_type_id = JSONUtil.getInt(jo, "card_type_id");
                    // When is_personality is 0 the card type id is kept as text, for example 12
                    // gives "12"; any other value stores "0".
                    sendData.setCard_type_id(JSONUtil.getInt(jo, "is_personality") == 0 ? "" + card_type_id : "0");

                    // pay_money and need_money below are both read from "need_money", so they hold
                    // the same amount.
                    sendData.setPay_money(JSONUtil.getFloat(jo, "need_money"));


                    // flag 1 makes addPaySelWayView offer only offline ways and show the deposit
                    // note.
                    if (JSONUtil.getFloat(jo, "pre_money") > 0) {
                        sendData.setFlag(1);//已付定金
                    } else {
                        sendData.setFlag(0);
                    }


                    // Saved as sendData's order_way (the server's pay_flag); it decides the
                    // preselected way and the parameter set in doPost.
                    sendData.setOrder_way(JSONUtil.getInt(jo, "pay_flag"));
                    sendData.setOrder_note(JSONUtil.getString(jo, "order_note_ex"));

                    sendData.setHuman_cost(JSONUtil.getFloat(jo, "human_cost"));

                    // Mirrors isSendPasswdFlag as 1 or 0 at the moment the reply is handled.
                    sendData.setSend_flag(isSendPasswdFlag ? 1 : 0);
                    sendData.setNeed_money(JSONUtil.getFloat(jo, "need_money"));
                    sendData.setOrder_num(JSONUtil.getString(jo, "order_num"));
                    sendData.setCard_id(JSONUtil.getInt(jo, "card_id"));
                    sendData.setPwd_flag(JSONUtil.getInt(jo, "pwd_flag"));

                    sendData.setMas_deduct_flag(JSONUtil.getInt(jo, "mas_deduct_flag"));
                    sendData.setItem_draw_type(JSONUtil.getInt(jo, "item_draw_type"));
                    sendData.setMas_deduct_info(JSONUtil.getFloat(jo, "mas_deduct_info"));
                    sendData.setItem_percentage(JSONUtil.getFloat(jo, "item_percentage"));
                    // Passes the whole reply on to a shared helper in Utils.
                    Utils.initCustomerSelEntiy(jo);


                    // Built only after sendData is filled, since the views read its amounts and
                    // flag.
                    initContentView();
                } else {
                    toast("数据加载失败");
                }

            }

        });

    }


    /**
     * Adds the payment-way selector to ly_paywait and preselects an entry by its label text;
     * setSelect is called after addItemOffLine or addItemDeault have created the entries.
     */
    private void addPaySelWayView() {
        LinearLayout ly_paywait = (LinearLayout) findViewById(R.id.ly_paywait);
        payWaitSelView = new PayWaitSelView(this);

        if (sendData.getFlag() == 1) {//定金时只能现金支付
            payWaitSelView.addItemOffLine();
            payWaitSelView.setSelect("现金支付");

            ly_paywait.addView(payWaitSelView);
            findViewById(R.id.tv_itemhadpay).setVisibility(View.VISIBLE);
            // Shows the deposit as a float, for example "(已付定金50.0元)" for a deposit of 50.
            bv(findViewById(R.id.tv_itemhadpay), "(已付定金" + sendData.getGive_dingjing() + "元)");
        } else {
            findViewById(R.id.tv_itemhadpay).setVisibility(View.GONE);
            payWaitSelView.addItemDeault();

            ly_paywait.addView(payWaitSelView);
            // With no deposit, the preselected way follows the server's pay_flag: 5 and 6 pick the
            // matching online label, and any other value falls back to cash.
            if (sendData.order_way == 5) {//支付宝
                payWaitSelView.setSelect("支付宝");
            } else if (sendData.order_way == 6) {
                payWaitSelView.setSelect("微信支付");
            } else {
                payWaitSelView.setSelect("现金支付");
            }
        }


    }

    /**
     * Sets the card name and amounts and wires the OK button; addPaySelWayView runs first so
     * payWaitSelView exists before any click reads it.
     */
    private void initContentView() {


        addPaySelWayView();

        bv(findViewById(R.id.tv_itemname), sendData.getCard_name() + "(开卡)");
        // Both price views show the same amount, because pay_money and need_money are loaded from
        // the same key.
        bv(findViewById(R.id.tv_itemprice), Utils.dealPrice(sendData.getPay_money()) + "元");
        bv(findViewById(R.id.tv_getprice), Utils.dealPrice(sendData.getNeed_money()) + "元");
        bv(findViewById(R.id.tv_waitpayMoney), Utils.dealPrice(sendData.getNeed_money()) + "元");

        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes order_way from the selector so the branch below uses the current
                // choice.
                dealOrderWay();


                // Online ways post at once with both SMS flags false; every other way first asks
                // for confirmation and takes the SMS flags from the dialog's checkboxes.
                if (order_way == 5 || order_way == 6) {//微信支付 和支付宝支付

                    doPost(false, false);

                } else {
                    final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(getBaseActivity());

                    dialogcmp.setReturnVisitSMSBeanLists(returnVisitSMSBeanList);
                    dialogcmp.setTitle("是否完成本次消费");
                    dialogcmp.setPositiveListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            boolean isSendSms = dialogcmp.isSmsCheck();
                            boolean isSendMassageSms = dialogcmp.isMassageMsgCheck();
                            // The dialog is not dismissed here; doPost either finishes the
                            // activity or opens another screen.
                            doPost(isSendSms, isSendMassageSms);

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

        });

    }


    /**
     * Submits the order to "/custom/order/off" with parameters chosen by both payment ways, then
     * notifies the callback and opens the next screen according to order_way.
     */
    private void doPost(final boolean isSendSms, final boolean isSendMassageSms) {
        // Reads the selector again, so the way sent is the one shown at the moment of posting.
        dealOrderWay();
        // The base parameters come from getPar and the branches below add to them.
        Map<String, Object> params = getPar();
        String url = "/custom/order/off";


        // Example: if the server's way is 5 and the user also picks 5 or 6, main_order_id is sent
        // and no SMS flags are; if the server's way is 5 but the user picks cash, send_flag is
        // sent but send_alert_flag is not; if the server's way is anything else, both flags are
        // sent.
        if (sendData.getOrder_way() == 5 || sendData.getOrder_way() == 6) {
            if (order_way == 5 || order_way == 6) {

                params.put("main_order_id", sendData.getOrder_num());
                params.put("shop_id", sendData.getShop_id());
                params.put("order_way", order_way);
                params.put("order_id", order_id);
                params.put("order_accesstoken", sendData.getOrder_accesstoken());
                params.put("flag", 3);


            } else {

                params.put("order_id", order_id);
                params.put("shop_id", sendData.getShop_id());
                params.put("flag", 3);
                params.put("order_way", order_way);
                params.put("send_flag", isSendSms ? 1 : 0);
                params.put("order_accesstoken", sendData.getOrder_accesstoken());

            }
        } else {

            params.put("order_id", order_id);
            params.put("shop_id", sendData.getShop_id());
            params.put("flag", 3);
            params.put("order_way", order_way);
            params.put("send_flag", isSendSms ? 1 : 0);
            params.put("send_alert_flag", isSendMassageSms ? 1 : 0);
            params.put("order_accesstoken", sendData.getOrder_accesstoken());
        }


        doPostInDialog(getBaseActivity(), url, 6, params, new DhNetCallBack() {
            @Override
            public void doInUi(Response response) {
                // On success the callback hears true before navigation; on failure it hears false
                // after the toast.
                if (response.isSuccess()) {
                    // Signals a data change keyed by the same path that was posted.
                    Utils.dealStaffMainDataSetChangedEven("/custom/order/off");

                    if (call_back != null) {
                        call_back.onResult(sendData, true);
                    }

                    // msg.shop_id is first set from the session's shop id and later overwritten
                    // with the parsed sendData shop id, so the parsed value is the one sent.
                    shop_id = UserDataUtils.getInstance().getShop_id();
                    JSONObject jotmp = response.jSONObj();
                    // Way 5 opens StaffPayWait with the returned pay_url; this activity stays
                    // open.
                    if (order_way == 5) {//支付宝
                        pre_money = sendData.getPay_money();

                        Intent intent = new Intent(getApplicationContext(), StaffPayWait.class);
                        intent.putExtra("URL_KEY", JSONUtil.getString(jotmp, "pay_url"));
                        intent.putExtra("ORDER_NUM", sendData.getOrder_num());
                        intent.putExtra("FROM_TYPE", 100);

                        StaffPayWait.MsgData msg = new StaffPayWait.MsgData();
                        msg.shop_id = shop_id;
                        msg.order_id = order_id;
                        msg.from_type = 100;
                        msg.pre_money = pre_money;
                        msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
                        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
                        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
                        msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
                        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
                        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
                        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
                        msg.main_order_id = sendData.getOrder_num();

                        msg.jo = jotmp;

                        JSONObject jot = new JSONObject();
                        JSONUtil.put(jot, "custom_mobile", sendData.getCustom_mobile());
                        JSONUtil.put(jot, "custom_name", sendData.getCustom_name());
                        JSONUtil.put(jot, "img_url2", sendData.getImg_url2());
                        JSONUtil.put(jot, "custom_id", sendData.getCustom_id());
                        msg.jotmp = jot;

                        // parseInt needs custom_id and shop_id to be numeric text; getData builds
                        // both by concatenating ints.
                        msg.custom_id = Integer.parseInt(sendData.getCustom_id());
                        msg.shop_id = Integer.parseInt(sendData.getShop_id());
                        msg.card_id = JSONUtil.getInt(jotmp, "card_id");
                        msg.pwd_flag = JSONUtil.getInt(jotmp, "pwd_flag");
                        msg.card_type = sendData.getCardType();
                        msg.is_opencard = 1;

                        // putExtras stores msg under the target class before startActivity, so the
                        // next screen can read "DATA_OBJ" when it starts.
                        putExtras(StaffPayWait.class, "DATA_OBJ", msg);

                        startActivity(intent);

                    } else if (order_way == 6) {
                        pre_money = sendData.getPay_money();

                        Intent intent = new Intent(getApplicationContext(), StaffPayWaitWx.class);

                        StaffPayWaitWx.MsgData msg = new StaffPayWaitWx.MsgData();
                        msg.shop_id = shop_id;
                        msg.order_id = order_id;
                        msg.from_type = 100;
                        msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
                        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
                        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
                        msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
                        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
                        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
                        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
                        msg.pre_money = pre_money;

                        msg.jo = jotmp;
                        JSONObject jot = new JSONObject();
                        JSONUtil.put(jot, "custom_mobile", sendData.getCustom_mobile());
                        JSONUtil.put(jot, "custom_name", sendData.getCustom_name());
                        JSONUtil.put(jot, "img_url2", sendData.getImg_url2());
                        JSONUtil.put(jot, "custom_id", sendData.getCustom_id());
                        msg.jotmp = jot;
                        msg.custom_id = Integer.parseInt(sendData.getCustom_id());
                        msg.shop_id = Integer.parseInt(sendData.getShop_id());
                        msg.card_id = JSONUtil.getInt(jotmp, "card_id");
                        msg.pwd_flag = JSONUtil.getInt(jotmp, "pwd_flag");
                        msg.card_type = sendData.getCardType();
                        msg.is_opencard = 1;

                        intent.putExtra("ERWEIMA_URL", JSONUtil.getString(jotmp, "pay_url"));
                        intent.putExtra("ERWEIMA_PRICE", pre_money);
                        intent.putExtra("ERWEIMA_NUM", order_no);
                        intent.putExtra("FROM_TYPE", 100);

                        putExtras(StaffPayWaitWx.class, "DATA_OBJ", msg);

                        startActivity(intent);
                    } else {
                        ConsumeOrderBean msg = new ConsumeOrderBean();
                        msg.shop_id = shop_id;
                        pre_money = sendData.getPay_money();
                        msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
                        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
                        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
                        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
                        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
                        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");

                        JSONObject jot = new JSONObject();
                        JSONUtil.put(jot, "custom_mobile", sendData.getCustom_mobile());
                        JSONUtil.put(jot, "custom_name", sendData.getCustom_name());
                        JSONUtil.put(jot, "img_url2", sendData.getImg_url2());
                        JSONUtil.put(jot, "custom_id", sendData.getCustom_id());
                        msg.jotmp = jot;
                        msg.custom_id = Integer.parseInt(sendData.getCustom_id());
                        msg.shop_id = Integer.parseInt(sendData.getShop_id());
                        msg.card_id = JSONUtil.getInt(jotmp, "card_id");
                        msg.pwd_flag = JSONUtil.getInt(jotmp, "pwd_flag");
                        msg.card_type = sendData.getCardType();
                        msg.is_opencard = 1;
                        Intent intent = new Intent(getBaseActivity(), StaffFirstCostCmpSub.class);
                        msg.order_id = order_id;
                        msg.from_type = 100;
                        msg.jo = jotmp;
                        putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    toast(response.msg);
                    if (call_back != null) {
                        call_back.onResult(sendData, false);
                    }
                }
            }
        });

    }

    /**
     * Calls RemarkCardAdd.onRemoveData after the base teardown, on every destroy of this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RemarkCardAdd.onRemoveData();
    }

    /**
     * Parses a yyyy-MM-dd date and returns one character for its weekday, with Calendar's 1
     * (Sunday) giving "天" and 2 to 7 giving "一" to "六". For example, a date that falls on a
     * Wednesday gives DAY_OF_WEEK 4 and returns "三". If parsing fails, the calendar keeps the
     * current time, so today's weekday is returned.
     */
    private String getWeek(String pTime) {

        String Week = "";

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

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

    /**
     * Copies the selector's current way into order_way; it needs payWaitSelView, which exists only
     * after initContentView has run.
     */
    private void dealOrderWay() {
        order_way = payWaitSelView.getCurOrderWay();
    }


    /**
     * Shows the tag TextView of the clicked view in comtmp and hides those of all the others, so
     * at most one stays visible.
     */
    @Override
    public void onClick(View v) {
        for (View vtmp : comtmp) {

            if (vtmp == v) {
                ((TextView) vtmp.getTag()).setVisibility(View.VISIBLE);
            } else {
                ((TextView) vtmp.getTag()).setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Receives the filled SendDataEntity with true after a successful submit and false after a
     * rejected one.
     */
    public interface PayCallBack {
        void onResult(SendDataEntity sendData, boolean isSuccess);
    }

    /**
     * Mutable holder for one order's data; getData and openCardDealWith fill it, and it is passed
     * whole to PayCallBack.
     */
    public static class SendDataEntity {


		/**
		 * The raw order-info reply, kept alongside the copied fields.
		 */
		public JSONObject jo;

        private String custom_name;
        private String custom_mobile;
        private String give_item_num;
        private float give_money;
        private String card_money;
        private String from_staff;
        private String order_exs;
		/**
		 * Gift tree from openCardDealWith; null until that request succeeds.
		 */
		MassageNode rootNode;

        public float getItem_percentage() {
            return item_percentage;
        }

        public void setItem_percentage(float item_percentage) {
            this.item_percentage = item_percentage;
        }

        private float item_percentage;

        public void setItem_draw_type(int item_draw_type) {
            this.item_draw_type = item_draw_type;
        }

        public int getItem_draw_type() {
            return item_draw_type;
        }

        private int item_draw_type;

        public float getMas_deduct_info() {
            return mas_deduct_info;
        }

        public void setMas_deduct_info(float mas_deduct_info) {
            this.mas_deduct_info = mas_deduct_info;
        }

        public int getMas_deduct_flag() {
            return mas_deduct_flag;
        }

        public void setMas_deduct_flag(int mas_deduct_flag) {
            this.mas_deduct_flag = mas_deduct_flag;
        }

        private int mas_deduct_flag;

        private float mas_deduct_info;
        public int getSend_flag() {
            return send_flag;
        }

        public void setSend_flag(int send_flag) {
            this.send_flag = send_flag;
        }

        private int send_flag;
        public float getGive_dingjing() {
            return give_dingjing;
        }

        public void setGive_dingjing(float give_dingjing) {
            this.give_dingjing = give_dingjing;
        }

        private float give_dingjing;


        private String cardType;


        public String getOrder_exs_with_staffname() {
            return order_exs_with_staffname;
        }

        public void setOrder_exs_with_staffname(String order_exs_with_staffname) {
            this.order_exs_with_staffname = order_exs_with_staffname;
        }

        private String order_exs_with_staffname;

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }


        public String getCustom_name() {
            return custom_name;
        }

        public void setCustom_name(String custom_name) {
            this.custom_name = custom_name;
        }

        public String getCustom_mobile() {
            return custom_mobile;
        }

        public void setCustom_mobile(String custom_mobile) {
            this.custom_mobile = custom_mobile;
        }

        public String getGive_item_num() {
            return give_item_num;
        }

        public void setGive_item_num(String give_item_num) {
            this.give_item_num = give_item_num;
        }

        public float getGive_money() {
            return give_money;
        }

        public void setGive_money(float give_money) {
            this.give_money = give_money;
        }

        public String getCard_money() {
            return card_money;
        }

        public void setCard_money(String card_money) {
            this.card_money = card_money;
        }

        public String getFrom_staff() {
            return from_staff;
        }

		public MassageNode getRootNode() {
			return rootNode;
		}
		public void setRootNode(MassageNode rootNode) {
			this.rootNode=rootNode;
		}

        public void setFrom_staff(String from_staff) {
            this.from_staff = from_staff;
        }

        public String getOrder_exs() {
            return order_exs;
        }

        public void setOrder_exs(String order_exs) {
            this.order_exs = order_exs;
        }

        public String getCard_name() {
            return card_name;
        }

        public void setCard_name(String card_name) {
            this.card_name = card_name;
        }

        private String card_name;


        private String cardex_stored;

        public String getCardex_stored() {
            return cardex_stored;
        }

        public void setCardex_stored(String cardex_stored) {
            this.cardex_stored = cardex_stored;
        }
        public String getCustom_cardex() {
            return custom_cardex;
        }

        public void setCustom_cardex(String custom_cardex) {
            this.custom_cardex = custom_cardex;
        }

        private String custom_cardex;

        private String staff_id;
        private String card_store_money;

        public String getStaff_id() {
            return staff_id;
        }

        public void setStaff_id(String staff_id) {
            this.staff_id = staff_id;
        }

        public String getCard_store_money() {
            return card_store_money;
        }

        public void setCard_store_money(String card_store_money) {
            this.card_store_money = card_store_money;
        }

        public String getCard_preferential_ex() {
            return card_preferential_ex;
        }

        public void setCard_preferential_ex(String card_preferential_ex) {
            this.card_preferential_ex = card_preferential_ex;
        }

        private String card_preferential_ex;

        private String date;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getCustom_id() {
            return custom_id;
        }

        public void setCustom_id(String custom_id) {
            this.custom_id = custom_id;
        }

        private String custom_id;
        private String shop_id;

        public String getShop_id() {
            return shop_id;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }

        private String card_type_id;

        public String getCard_type_id() {
            return card_type_id;
        }

        public void setCard_type_id(String card_type_id) {
            this.card_type_id = card_type_id;
        }

        private float pay_money;

        public float getPay_money() {
            return pay_money;
        }

        public void setPay_money(float pay_money) {
            this.pay_money = pay_money;
        }

        /**
         * 1 when the reply's pre_money is above 0, otherwise 0.
         */
        private int flag;

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        /**
         * The server's pay_flag; it is separate from the activity's on-screen order_way.
         */
        private int order_way;

        public int getOrder_way() {
            return order_way;
        }

        public void setOrder_way(int order_way) {
            this.order_way = order_way;
        }

        private String order_note;

        public String getOrder_note() {
            return order_note;
        }

        public void setOrder_note(String order_note) {
            this.order_note = order_note;
        }

        private float human_cost;

        public float getHuman_cost() {
            return human_cost;
        }

        public void setHuman_cost(float human_cost) {
            this.human_cost = human_cost;
        }


        private float need_money;

        public float getNeed_money() {
            return need_money;
        }

        public void setNeed_money(float need_money) {
            this.need_money = need_money;
        }

        private String order_accesstoken;

        public String getOrder_accesstoken() {
            return order_accesstoken;
        }

        public void setOrder_accesstoken(String order_accesstoken) {
            this.order_accesstoken = order_accesstoken;
        }

        private String order_num;

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

        private String img_url2;

        public String getImg_url2() {
            return img_url2;
        }

        public void setImg_url2(String img_url2) {
            this.img_url2 = img_url2;
        }


        private int card_id;

        public int getCard_id() {
            return card_id;
        }

        public void setCard_id(int card_id) {
            this.card_id = card_id;
        }

        private int pwd_flag;

        public int getPwd_flag() {
            return pwd_flag;
        }

        public void setPwd_flag(int pwd_flag) {
            this.pwd_flag = pwd_flag;
        }

        /**
         * Available presentation count from the gift tree; 0 until openCardDealWith succeeds.
         */
        private int presentation_count;

        public int getPresentation_count() {
            return presentation_count;
        }

        public void setPresentation_count(int presentation_count) {
            this.presentation_count = presentation_count;
        }
    }

    /**
     * Entry point for launching this screen: stores the order id and callback under this class
     * with putExtras, then starts it from the given context.
     */
    public static void startActivity(Context context, int order_id, PayCallBack callBack) {
        Intent intent = new Intent(context, OpenCardPayWaitForCard.class);
        putExtras(OpenCardPayWaitForCard.class, DATA_KEY, order_id);
        putExtras(OpenCardPayWaitForCard.class, CALL_BACK_KEY, callBack);
        context.startActivity(intent);
    }
}
