/*
 * Loads one card-opening order by id, shows its customer, card, gift and money details, lets staff
 * pick a payment way and submits it. onCreate reads the order id and a PayCallBack, then getData
 * posts to the order-info endpoint; on success it fills the shared sendData holder, starts getTree
 * for the gift tree and calls initContentView to wire the rows, preselect a way and fetch subsidy
 * text. The confirm button resolves order_way from whichever check mark is visible, and doPost
 * sends it either to the change-way or the order-off endpoint. After a successful post the
 * callback is told, one of three follow-up screens is opened by payment way, and this screen
 * finishes.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.MassageNode;
import cn.oblevio.shop.entity.Node;
import cn.oblevio.shop.entity.TreeOperator;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.PayWaitCmpDialog;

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

// 开卡代客 选支付方式 待游客支付的界面
public class OpenCardPayWaitForCard extends BaseActivity implements
        View.OnClickListener {

    private static final String ROOTNODE = "ROOTNODE";
    /**
     * Extras key under which startActivity stores the order id that onCreate reads back and casts
     * to Integer.
     */
    private static final String DATA_KEY = "DATA_KEY";
    private static final String ORDER_ID = "ORDER_ID";
    /**
     * Extras key for the PayCallBack object, written by startActivity with putExtras and read in
     * onCreate with getExtras.
     */
    private static final String CALL_BACK_KEY = "CALL_BACK_KEY";
    /**
     * Sentinel for no payment way chosen; dealOrderWay leaves order_way unchanged when no check
     * mark is visible, so before the first resolution it holds this value.
     */
    private static final int ORDER_WAY_NO_SEL = -10;

    /**
     * The five check-mark views below carry the selection state through their visibility;
     * dealOrderWay reads them and onClick sets them.
     */
    private TextView check_paywx;
    private TextView check_payappplaiy;
    private TextView check_paycard;
    private TextView check_paymoney;
    private TextView check_paysavecard;// 储值卡

    /**
     * Only dealOrderWay writes this field, and doPost compares it with the order's original way in
     * sendData to pick the endpoint.
     */
    private int order_way = ORDER_WAY_NO_SEL;// 0-现金｜1-刷卡｜2-储值卡｜5-线上｜6-微信 -10 未选择

    /**
     * Holds the five selectable payment rows, each tagged with its check-mark TextView in
     * initContentView; onClick walks this list to keep the selection exclusive.
     */
    List<View> comtmp = new ArrayList<View>();
    /**
     * Set from the logged-in user data only after a successful post, then copied into the
     * follow-up message objects.
     */
    private int shop_id;

    /**
     * Order id from the extras; sent to the order-info and order-off requests and passed on to
     * every follow-up screen.
     */
    private int order_id;
    /**
     * May be null; doPost checks it before each call.
     */
    private PayCallBack call_back;

    /**
     * Set to sendData's pay_money just before a follow-up screen is built, so it carries the
     * amount due.
     */
    private float pre_money;
    private float pre_money_this;
    /**
     * Taken from order_num in the order-info response and sent as ERWEIMA_NUM to the WeChat
     * payment screen.
     */
    private String order_no;

    private JSONObject joresponse;

    /**
     * Gift tree built in getTree from the shop tree plus the order's gift string; the same object
     * is stored in sendData.
     */
    private MassageNode rootNode;

    /**
     * Copied into sendData's send_flag as 1 or 0 when order info loads.
     */
    private boolean isSendPasswdFlag;// 发送短信

    /**
     * Filled by getData and getTree, read by initContentView and doPost, and handed to the
     * PayCallBack.
     */
    private SendDataEntity sendData;// 发送数据源 包裹类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both values are read with getExtras under the keys startActivity wrote with putExtras;
        // the cast unboxes the stored Integer.
        order_id = (Integer) getExtras(DATA_KEY);
        call_back = (PayCallBack) getExtras(CALL_BACK_KEY);
        // Must exist before getData, because the response handler writes every order field into
        // it.
        sendData = new SendDataEntity();
        // Starts the order request; its success handler fills sendData and then builds the view
        // through initContentView.
        getData();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_card_wait_pay_forcard);
        setTitle("确认支付");
    }

    /**
     * Posts the shop id to the tree endpoint and merges the returned tree with the order's gift
     * string through Utils.getGiveItemRoot. For each selected node it adds
     * TreeOperator.getChildNumber into a running total stored as give_item_num; for example
     * selected nodes with 3 and 2 children give "5". It also stores the available count and shows
     * or hides the presentation-count row.
     */
    private void getTree(final String jsonNodeListStr) {
        DhNet dhNet = new DhNet();
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.setUrl(ConstUrl.get("/massage/tree", ConstUrl.TYPE.SHOP_CLIENT));
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                // The array is read before the code check, but it is used only inside the 200
                // branch.
                JSONArray jsonTreeStr = response.jSONArray();
                // On any other code nothing is stored, so rootNode and sendData's root node keep
                // their previous value, null on first load.
                if (response.getCode() == 200) {
                    rootNode = Utils.getGiveItemRoot(jsonNodeListStr,
                            jsonTreeStr.toString());
                    // Running total of children across all selected nodes, reset on each response.
                    int num = 0;
                    List<Node> nodeList = new ArrayList<Node>();
                    TreeOperator.getSelectedNode(rootNode, nodeList);
                    for (int i = 0; i < nodeList.size(); i++) {
                        MassageNode node = (MassageNode) nodeList.get(i);
                        num = num + TreeOperator.getChildNumber(node);
                    }
                    // Stored as text built with "" + num, so a total of 0 becomes "0".
                    sendData.setGive_item_num("" + num);
                    // Available count of the whole tree, used below to decide whether the
                    // presentation row is shown.
                    sendData.setPresentation_count(TreeOperator
                            .getAvailableNum(rootNode));
                    sendData.setRootNode(rootNode);
                    bv(findViewById(R.id.tv_givemoneyNum),
                            sendData.getGive_item_num());
                    int presentation_count = sendData.getPresentation_count();
                    boolean isSelectedNodeAnyOneTimeless = TreeOperator
                            .isSelectedNodeAnyOneTimeless(rootNode);
                    TextView tv_presentation_count = (TextView) findViewById(R.id.tv_presentation_count);// 赠送人次卡
                    View show_presentation_count = findViewById(R.id.show_presentation_count);
                    // Hidden when the count is zero or any selected node is timeless; INVISIBLE
                    // keeps the row's space in the layout, unlike GONE.
                    if (presentation_count == 0
                            || isSelectedNodeAnyOneTimeless) {
                        show_presentation_count.setVisibility(View.INVISIBLE);
                    } else {
                        // The count is turned into text with "" + presentation_count, e.g. 4
                        // becomes "4".
                        tv_presentation_count.setText("" + presentation_count);
                        show_presentation_count.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    // 获取订单信息
    private void getData() {
        DhNet dhNet = new DhNet();
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.addParam("order_id", order_id);
        dhNet.setUrl(ConstUrl.get("/custom/order/info", ConstUrl.TYPE.SHOP_CLIENT));
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                JSONObject jo = response.jSONObj();
                if (response.getCode() == 200) {
                    // Kept raw so later code can read fields not copied into typed setters.
                    sendData.jo = jo;
                    // sendData.jo is assigned only here, so the staff-source view is filled now.
                    Utils.dealStaffFromView(getContentView(), sendData.jo);
                    String card_preferential_ex = JSONUtil.getString(jo,
                            "card_preferential_ex");
                    // getTree is started before the remaining fields are set; its handler writes
                    // only gift fields, so the two do not overlap.
                    getTree(card_preferential_ex);
                    // Same value as the order_num stored in sendData below; this field feeds the
                    // WeChat screen's ERWEIMA_NUM extra.
                    order_no = JSONUtil.getString(jo, "order_num");
                    sendData.setCustom_name(JSONUtil.getString(jo,
                            "custom_name"));
                    sendData.setCustom_mobile(JSONUtil.getString(jo,
                            "custom_mobile"));
                    sendData.setGive_money(JSONUtil.getFloat(jo, "given_money"));// 赠送金额
                    sendData.setGive_dingjing(JSONUtil.getFloat(jo, "pre_money"));// 定金
                    // Built with "" + float, so 1000 becomes "1000.0"; this text is later sent as
                    // price to the reward endpoint and shown on screen.
                    sendData.setCard_money(""
                            + JSONUtil.getFloat(jo, "order_money"));// 卡售卖价格
                    sendData.setFrom_staff(JSONUtil.getString(jo, "staff_name"));// 来源员工
                    // Integer card type turned into text; initContentView treats "0" as a count
                    // card and "1" as a stored-value card.
                    sendData.setCardType(JSONUtil.getInt(jo, "card_type") + "");// 次卡还是储值卡
                    sendData.setImg_url2(JSONUtil.getString(jo,
                            "custom_img_url"));// 头像
                    sendData.setOrder_accesstoken(JSONUtil.getString(jo,
                            "order_accesstoken"));
                    sendData.setCard_preferential_ex(JSONUtil.getString(jo,
                            "card_preferential_ex"));// 赠送名字
                    sendData.setOrder_exs(JSONUtil.getString(jo, "order_exs"));
                    sendData.setCard_name(JSONUtil.getString(jo, "card_name"));// 卡名
                    // order_money + given_money = 储值金额
                    Float order_money = JSONUtil.getFloat(jo, "order_money");
                    Float given_money = JSONUtil.getFloat(jo, "given_money");
                    sendData.setCard_store_money(""
                            + (order_money + given_money));// 卡实际储值金额
                    sendData.setDate(JSONUtil.getString(jo, "order_pre_time"));// 创建时间
                    sendData.setCustom_id(JSONUtil.getInt(jo, "custom_id") + "");// 游客id
                    // Staff id and shop id come from the logged-in user data, not from the order
                    // JSON.
                    sendData.setStaff_id(UserDataUtils.getInstance()
                            .getstaff_id()
                            + "");
                    sendData.setShop_id(UserDataUtils.getInstance().getShop_id()
                            + "");
                    // A personalized card (is_personality not 0) is stored as "0"; otherwise the
                    // real type id is kept, e.g. 12 becomes "12".
                    Integer card_type_id = JSONUtil.getInt(jo, "card_type_id");
                    sendData.setCard_type_id(JSONUtil.getInt(jo,
                            "is_personality") == 0 ? "" + card_type_id : "0");

                    // pay_money and need_money below both come from need_money, so the two always
                    // hold the same amount here.
                    sendData.setPay_money(JSONUtil.getFloat(jo, "need_money"));// 支付金额
                    // A deposit above zero sets flag 1, which makes initContentView hide online
                    // payment and preselect cash.
                    if (JSONUtil.getFloat(jo, "pre_money") > 0) {
                        sendData.setFlag(1);// 有定金
                    } else {
                        sendData.setFlag(0);
                    }
                    // The order's original way; 5 or 6 preselects online or WeChat, and doPost
                    // compares it with the new choice.
                    sendData.setOrder_way(JSONUtil.getInt(jo, "pay_flag"));
                    sendData.setOrder_note(JSONUtil.getString(jo,
                            "order_note_ex"));
                    sendData.setHuman_cost(JSONUtil.getFloat(jo, "human_cost"));
                    // Reads the field once as the order loads; later changes to it do not reach
                    // sendData.
                    sendData.setSend_flag(isSendPasswdFlag ? 1 : 0);
                    sendData.setNeed_money(JSONUtil.getFloat(jo, "need_money"));
                    sendData.setOrder_num(JSONUtil.getString(jo, "order_num"));
                    sendData.setCard_id(JSONUtil.getInt(jo, "card_id"));
                    sendData.setPwd_flag(JSONUtil.getInt(jo, "pwd_flag"));// 是否显示密码

                    // Deduction mode and amount feed the staff-source screen's CalEntity in
                    // initContentView.
                    sendData.setMas_deduct_flag(JSONUtil.getInt(jo,
                            "mas_deduct_flag"));
                    sendData.setItem_draw_type(JSONUtil.getInt(jo,
                            "item_draw_type"));
                    sendData.setMas_deduct_info(JSONUtil.getFloat(jo,
                            "mas_deduct_info"));
                    sendData.setItem_percentage(JSONUtil.getFloat(jo,
                            "item_percentage"));
                    // Called last so every field read by initContentView is already set.
                    initContentView();

                } else {
                    toast("数据加载失败");
                }
            }
        });
    }

    /**
     * Binds the five check marks and their rows, registers each row in comtmp with its check mark
     * as tag, and preselects a row from the original way. It then fills the labels, wires the
     * staff, gift, note and confirm clicks, switches between the deposit and online layouts by
     * flag, and posts to the reward endpoint to show or hide the subsidy line.
     */
    private void initContentView() {
        check_paywx = (TextView) findViewById(R.id.check_paywx);
        check_payappplaiy = (TextView) findViewById(R.id.check_payappplaiy);
        check_paycard = (TextView) findViewById(R.id.check_paycard);
        check_paymoney = (TextView) findViewById(R.id.check_paymoney);
        check_paysavecard = (TextView) findViewById(R.id.check_paysavecard);

        // Each row's tag must be its check-mark TextView, because onClick casts every tag in
        // comtmp to TextView.
        View ly_paywx = findViewById(R.id.ly_paywx);
        ly_paywx.setOnClickListener(this);
        comtmp.add(ly_paywx);
        ly_paywx.setTag(check_paywx);
        View ly_payappplaiy = findViewById(R.id.ly_payappplaiy);
        ly_payappplaiy.setOnClickListener(this);
        comtmp.add(ly_payappplaiy);
        ly_payappplaiy.setTag(check_payappplaiy);
        View ly_paycard = findViewById(R.id.ly_paycard);
        ly_paycard.setOnClickListener(this);
        comtmp.add(ly_paycard);
        ly_paycard.setTag(check_paycard);
        View ly_paymoney = findViewById(R.id.ly_paymoney);
        ly_paymoney.setOnClickListener(this);
        ly_paymoney.setTag(check_paymoney);
        comtmp.add(ly_paymoney);
        View ly_paysavecard = findViewById(R.id.ly_paysavecard);
        ly_paysavecard.setOnClickListener(this);
        ly_paysavecard.setTag(check_paysavecard);
        comtmp.add(ly_paysavecard);
        // This preselection is overridden by the flag block further down, which calls onClick
        // again; the later call wins.
        if (sendData.getOrder_way() == 5) {
            onClick(ly_payappplaiy);
        } else if (sendData.getOrder_way() == 6) {
            onClick(ly_paywx);
        }

        bv(findViewById(R.id.tv_name), sendData.getCustom_name());
        Utils.secretMobileWithView(findViewById(R.id.tv_mobile),
                sendData.getCustom_mobile());
        // A null or blank mobile hides the side labels around the number.
        if (sendData.getCustom_mobile() == null
                || sendData.getCustom_mobile().trim().equals("")) {
            findViewById(R.id.tv_mobile_left).setVisibility(View.GONE);// left
            findViewById(R.id.tv_mobile_right).setVisibility(View.GONE);// right
        }
        bv(findViewById(R.id.tv_cardName), sendData.getCard_name());
        String cardType = sendData.getCardType();
        // Card types other than "0" and "1" leave the type label unchanged.
        if ("0".equals(cardType)) {
            bv(findViewById(R.id.tv_cardType), "(次卡)");
        }
        if ("1".equals(cardType)) {
            bv(findViewById(R.id.tv_cardType), "(储值卡)");
        }

        bv(findViewById(R.id.tv_givemoney), sendData.getGive_money());
        bv(findViewById(R.id.tv_wait_money), sendData.getNeed_money());

        // Only an exact zero gift amount hides the row; any other value shows it.
        if (sendData.getGive_money() == 0) {
            findViewById(R.id.ll_givemoney).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_givemoney).setVisibility(View.VISIBLE);
        }
        bv(findViewById(R.id.tv_fromstaff), sendData.getFrom_staff());
        bv(findViewById(R.id.tv_cardmoney), sendData.getCard_money());
        bv(findViewById(R.id.tv_cardNote), sendData.getOrder_note());
        // Opens the staff-source list with the order's order_exs and a CalEntity built from the
        // order's deduction settings.
        findViewById(R.id.ly_fromstaff).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StaffFromStaffList.CalEntity entity = new StaffFromStaffList.CalEntity();

                        entity.setItem_draw_type(sendData.getItem_draw_type());
                        entity.setItem_percentage(sendData
                                .getItem_percentage());
                        entity.setSell_flag(sendData.getMas_deduct_flag());
                        // Sell flag 1 puts the deduction info in sell_cut, 2 puts it in
                        // sell_ratio, and any other value leaves both unset.
                        if (entity.getSell_flag() == 1) {
                            entity.setSell_cut(sendData.getMas_deduct_info());
                        } else if (entity.getSell_flag() == 2) {
                            entity.setSell_ratio(sendData.getMas_deduct_info());
                        }
                        StaffFromStaffList.startActvity(
                                getBaseActivity(),
                                sendData.getOrder_exs(),
                                StaffFromStaffList.initItemSel(0f, 0, 7,
                                        entity));
                    }
                });
        // Opens the gift detail screen with the tree from getTree, which is null if that request
        // did not succeed.
        findViewById(R.id.ly_giveMoney).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StaffDonateShowItem.startActivity(getBaseActivity(),
                                sendData.getRootNode());

                    }
                });
        // The edited note is written back into sendData and the label, so the callback later
        // receives the new text.
        findViewById(R.id.ly_note).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RemarkAdd2.startActivity(getActivity(),
                                sendData.getOrder_note(), "订单备注",
                                new RemarkAdd2.TextBack() {
                                    @Override
                                    public void back(String data) {
                                        sendData.setOrder_note(data);
                                        bv(findViewById(R.id.tv_cardNote),
                                                data);
                                    }
                                });
                    }
                });

        // Confirm button; it resolves order_way first, then submits either at once or after a
        // confirmation dialog.
        findViewById(R.id.tv_bt2).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 根据选中项设置order_way
                        dealOrderWay();
                        // Online (5) and WeChat (6) post at once with SMS off; the other ways go
                        // through the dialog, whose SMS check sets send_flag.
                        if (order_way == 5 || order_way == 6) {
                            doPost(false);// 线上和微信支付不选择短信
                        } else {
                            final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(
                                    getBaseActivity());
                            dialogcmp.setTitle("是否完成本次消费");
                            dialogcmp.setPositiveListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog's SMS check decides send_flag in the order-off
                                    // request.
                                    boolean isSendSms = dialogcmp.isSmsCheck();
                                    doPost(isSendSms);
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
                });// 确认支付
        // Row holding the online payment choices, shown or hidden by the deposit flag.
        View ll_online = findViewById(R.id.ll_online);
        // With a deposit the online row is hidden and cash is selected; without one, online is
        // selected. Example: original way 6 with flag 0 first checks WeChat at the preselection
        // above, then ends with online checked here.
        if (sendData.getFlag() == 1) {
            ll_online.setVisibility(View.GONE);// 线上支付
            onClick(ly_paymoney);// 线下支付
            bv(findViewById(R.id.money_cost1), "￥" + sendData.getPay_money());
            bv(findViewById(R.id.tv_dingjing), sendData.getGive_dingjing());
            findViewById(R.id.ll_dingjing).setVisibility(View.VISIBLE);// 定金
            findViewById(R.id.ll_wait_money).setVisibility(View.GONE);// 待支付金额
        } else {
            ll_online.setVisibility(View.VISIBLE);// 线上支付
            onClick(ly_payappplaiy);// 线上支付
            // The amount-due label is relabelled only in the no-deposit case.
            bv(findViewById(R.id.money_cost1desc), "应付金额");
            bv(findViewById(R.id.money_cost1), "￥" + sendData.getPay_money());
            bv(findViewById(R.id.tv_dingjing), "");
            findViewById(R.id.ll_dingjing).setVisibility(View.GONE);// 定金
            findViewById(R.id.ll_wait_money).setVisibility(View.VISIBLE);// 待支付金额
        }

        // Starts from the base map from UserDataUtils.getPar and adds the card sale price as text,
        // e.g. "1000.0".
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("price", sendData.getCard_money());
        par.put("shop_id", UserDataUtils.getInstance().getShop_id());

        DhNet dhNet = getDhNet(ConstUrl.get("/pay/reward", ConstUrl.TYPE.SHOP_CLIENT),
                par);
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {

                    JSONObject jotmp = response.jSONObj();


                    float money = JSONUtil.getFloat(jotmp, "money");
                    int num = JSONUtil.getInt(jotmp, "num");
                    // A non-zero subsidy shows the limit text with the returned count, e.g. num 3
                    // ends the line with 3单; zero hides the line.
                    if (money != 0) {
                        bv(findViewById(R.id.tv_order_day_limit),
                                "线上支付获补贴，需子订单主经手人完成订单，每人每天限" + num + "单");
                    } else {
                        findViewById(R.id.tv_order_day_limit).setVisibility(View.GONE);
                    }
                } else {
                    // Failure shows the server message; the subsidy line keeps its layout default.
                    toast(response.msg);
                }
            }
        });

    }

    /**
     * Recomputes order_way and picks the endpoint: when both the order's original way and the new
     * choice are online (5 or 6) it posts to the change-way endpoint with the main order number;
     * otherwise it posts to the order-off endpoint with order id, flag 3, SMS flag and access
     * token. On success it signals a main-data refresh, calls the callback with true and opens a
     * follow-up screen by order_way, then finishes; on failure it toasts and calls the callback
     * with false.
     */
    private void doPost(boolean isSendSms) {

        // Recomputed here so order_way matches the visible check mark at posting time;
        // initContentView leaves one row selected, so after a load it is one of 0, 1, 2, 5 or 6.
        dealOrderWay();
        Map<String, Object> params = getPar();
        String url = "/custom/order/off";
        // Example: original 6 and new 5 take the change-way branch; original 0 and new 5 take the
        // order-off branch.
        if ((sendData.getOrder_way() == 5 || sendData.getOrder_way() == 6)
                && (order_way == 5 || order_way == 6)) {
            // 原订单与新选择都是线上支付时，走主订单接口只修改支付方式
            url = "/main/order/changeway";
            params.put("main_order_id", sendData.getOrder_num());
            params.put("shop_id", sendData.getShop_id());
            params.put("order_way", order_way);
        } else {
            // The order-off request identifies the order by id and carries the access token from
            // the order info.
            params.put("order_id", order_id);
            params.put("shop_id", sendData.getShop_id());
            params.put("flag", 3);
            params.put("order_way", order_way);
            params.put("send_flag", isSendSms ? 1 : 0);
            params.put("order_accesstoken", sendData.getOrder_accesstoken());
        }
        doPostInDialog(getBaseActivity(), url,
                ConstUrl.TYPE.SHOP_CLIENT, params, new DhNetCallBack() {

                    @Override
                    public void doInUi(Response response) {
                        if (response.isSuccess()) {
                            Utils.dealStaffMainDataSetChangedEven("/custom/order/off");// 请求刷新主页的数据

                            // The callback gets the success result before the next screen opens.
                            if (call_back != null) {
                                call_back.onResult(sendData, true);
                            }
                            // Read again from user data so the message objects below get the
                            // current shop id.
                            shop_id = UserDataUtils.getInstance()
                                    .getShop_id();
                            JSONObject jotmp = response.jSONObj();
                            // Way 5 opens StaffPayWait with the returned pay_url and the order
                            // number.
                            if (order_way == 5) {
                                pre_money = sendData.getPay_money();
                                Intent intent = new Intent(
                                        getApplicationContext(),
                                        StaffPayWait.class);
                                intent.putExtra(
                                        "URL_KEY",
                                        JSONUtil.getString(jotmp,
                                                "pay_url"));
                                intent.putExtra("ORDER_NUM",
                                        sendData.getOrder_num());
                                intent.putExtra("FROM_TYPE", 100);// 开卡 支付中
                                // The message object carries reward figures from the response plus
                                // customer data from sendData to the waiting screen.
                                StaffPayWait.MsgData msg = new StaffPayWait.MsgData();
                                msg.shop_id = shop_id;
                                msg.order_id = order_id;
                                msg.from_type = 100;
                                msg.pre_money = pre_money;
                                msg.pay_reward = JSONUtil.getFloat(
                                        jotmp, "pay_reward");
                                msg.comment_reward = JSONUtil.getFloat(
                                        jotmp, "comment_reward");
                                msg.share_reward = JSONUtil.getFloat(
                                        jotmp, "share_reward");
                                msg.pay_reward = JSONUtil.getFloat(
                                        jotmp, "pay_reward");
                                msg.boss_count = JSONUtil.getInt(jotmp,
                                        "boss_count");
                                msg.boss_money = JSONUtil.getFloat(
                                        jotmp, "boss_money");
                                msg.boss_reward = JSONUtil.getFloat(
                                        jotmp, "boss_reward");
                                msg.main_order_id = sendData
                                        .getOrder_num();
                                msg.jo = jotmp;
                                // Small customer JSON built from sendData for the next screen.
                                JSONObject jot = new JSONObject();
                                JSONUtil.put(jot, "custom_mobile",
                                        sendData.getCustom_mobile());
                                JSONUtil.put(jot, "custom_name",
                                        sendData.getCustom_name());
                                JSONUtil.put(jot, "img_url2",
                                        sendData.getImg_url2());
                                JSONUtil.put(jot, "custom_id",
                                        sendData.getCustom_id());
                                msg.jotmp = jot;
                                // custom_id was stored as an int turned into text in getData and
                                // is parsed back to an int here.
                                msg.custom_id = Integer
                                        .parseInt(sendData
                                                .getCustom_id());
                                msg.shop_id = Integer
                                        .parseInt(sendData.getShop_id());
                                msg.card_id = JSONUtil.getInt(jotmp,
                                        "card_id");
                                msg.pwd_flag = JSONUtil.getInt(jotmp,
                                        "pwd_flag");
                                msg.card_type = sendData.getCardType();
                                msg.is_opencard = 1;// 从开卡界面过来的
                                // The message object is handed over with putExtras keyed by the
                                // target class; the Intent carries only the URL and order extras.
                                putExtras(StaffPayWait.class, "DATA_OBJ", msg);
                                startActivity(intent);
                                finish();
                            } else if (order_way == 6) {
                                pre_money = sendData.getPay_money();
                                Intent intent = new Intent(
                                        getApplicationContext(),
                                        StaffPayWaitWx.class);
                                StaffPayWaitWx.MsgData msg = new StaffPayWaitWx.MsgData();
                                msg.shop_id = shop_id;
                                msg.order_id = order_id;
                                msg.from_type = 100;
                                msg.pay_reward = JSONUtil.getFloat(
                                        jotmp, "pay_reward");
                                msg.comment_reward = JSONUtil.getFloat(
                                        jotmp, "comment_reward");
                                msg.share_reward = JSONUtil.getFloat(
                                        jotmp, "share_reward");
                                msg.pay_reward = JSONUtil.getFloat(
                                        jotmp, "pay_reward");
                                msg.boss_count = JSONUtil.getInt(jotmp,
                                        "boss_count");
                                msg.boss_money = JSONUtil.getFloat(
                                        jotmp, "boss_money");
                                msg.boss_reward = JSONUtil.getFloat(
                                        jotmp, "boss_reward");
                                msg.pre_money = pre_money;
                                msg.jo = jotmp;
                                JSONObject jot = new JSONObject();
                                JSONUtil.put(jot, "custom_mobile",
                                        sendData.getCustom_mobile());
                                JSONUtil.put(jot, "custom_name",
                                        sendData.getCustom_name());
                                JSONUtil.put(jot, "img_url2",
                                        sendData.getImg_url2());
                                JSONUtil.put(jot, "custom_id",
                                        sendData.getCustom_id());
                                msg.jotmp = jot;
                                msg.custom_id = Integer
                                        .parseInt(sendData
                                                .getCustom_id());
                                msg.shop_id = Integer
                                        .parseInt(sendData.getShop_id());
                                msg.card_id = JSONUtil.getInt(jotmp,
                                        "card_id");
                                msg.pwd_flag = JSONUtil.getInt(jotmp,
                                        "pwd_flag");
                                msg.card_type = sendData.getCardType();
                                msg.is_opencard = 1;// 从开卡界面过来的
                                intent.putExtra(
                                        "ERWEIMA_URL",
                                        JSONUtil.getString(jotmp,
                                                "pay_url"));
                                // The price shown with the QR code is pre_money, which equals
                                // need_money from the order info.
                                intent.putExtra("ERWEIMA_PRICE",
                                        pre_money);
                                // order_no holds the same order_num value stored in sendData.
                                intent.putExtra("ERWEIMA_NUM", order_no);

                                intent.putExtra("FROM_TYPE", 100);// 开卡 支付中(微信)
                                putExtras(StaffPayWaitWx.class, "DATA_OBJ", msg);

                                startActivity(intent);
                                finish();
                            } else {
                                StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
                                msg.shop_id = shop_id;
                                pre_money = sendData.getPay_money();
                                float pay_reward = JSONUtil.getFloat(
                                        jotmp, "pay_reward");
                                msg.pay_reward = pay_reward;
                                msg.comment_reward = JSONUtil.getFloat(
                                        jotmp, "comment_reward");
                                msg.share_reward = JSONUtil.getFloat(
                                        jotmp, "share_reward");
                                msg.boss_count = JSONUtil.getInt(jotmp,
                                        "boss_count");
                                msg.boss_money = JSONUtil.getFloat(
                                        jotmp, "boss_money");
                                msg.boss_reward = JSONUtil.getFloat(
                                        jotmp, "boss_reward");

                                JSONObject jot = new JSONObject();
                                JSONUtil.put(jot, "custom_mobile",
                                        sendData.getCustom_mobile());
                                JSONUtil.put(jot, "custom_name",
                                        sendData.getCustom_name());
                                JSONUtil.put(jot, "img_url2",
                                        sendData.getImg_url2());
                                JSONUtil.put(jot, "custom_id",
                                        sendData.getCustom_id());
                                msg.jotmp = jot;
                                msg.custom_id = Integer
                                        .parseInt(sendData
                                                .getCustom_id());
                                msg.shop_id = Integer
                                        .parseInt(sendData.getShop_id());

                                msg.card_id = JSONUtil.getInt(jotmp,
                                        "card_id");
                                msg.pwd_flag = JSONUtil.getInt(jotmp,
                                        "pwd_flag");
                                // Passed through as the text "0" or "1" from getData.
                                msg.card_type = sendData.getCardType();// 0次卡|1储值卡
                                msg.is_opencard = 1;// 从开卡界面过来的
                                Intent intent = new Intent(
                                        getBaseActivity(),
                                        StaffFirstCostCmpSub.class);
                                msg.order_id = order_id;
                                // from_type 100 is set in all three branches alike.
                                msg.from_type = 100;// 开卡
                                msg.jo = jotmp;
                                putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            // On failure the screen stays open, so the staff can pick another way
                            // and confirm again.
                            toast(response.msg);
                            if (call_back != null) {
                                call_back.onResult(sendData, false);
                            }
                        }

                    }
                });
    }

    /**
     * Holds the order fields copied in getData and the gift tree from getTree; the same instance
     * is read by initContentView and doPost and passed to the PayCallBack.
     */
    public static class SendDataEntity {

        /**
         * Raw order-info JSON, assigned in getData when the response code is 200.
         */
        public JSONObject jo;
        /**
         * Package-private, unlike the other typed fields; set through setRootNode from getTree.
         */
        MassageNode rootNode;
        private int card_id;
        /**
         * Read as a cut or a ratio depending on mas_deduct_flag in the staff-source click handler.
         */
        private float mas_deduct_info;
        private int item_draw_type;// 0:继承套餐 1：业绩归已扫码人 2：业绩归自己
        private int mas_deduct_flag;// 0:(无扣率模式) 1:(百分比标价) 2:(百分比原价)
        private float item_percentage;// 套餐提成百分比
        /**
         * 1 or 0, copied from the activity's SMS flag when the order loads.
         */
        private int send_flag;
        /**
         * Deposit amount from pre_money; shown only in the deposit layout.
         */
        private float give_dingjing;
        private int pwd_flag;// 1开 0关
        /**
         * Total from TreeOperator.getAvailableNum on the gift tree.
         */
        private int presentation_count;// 赠送人次卡

        public float getItem_percentage() {
            return item_percentage;
        }

        public void setItem_percentage(float item_percentage) {
            this.item_percentage = item_percentage;
        }

        public void setItem_draw_type(int item_draw_type) {
            this.item_draw_type = item_draw_type;
        }

        public int getItem_draw_type() {
            return item_draw_type;
        }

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

        public int getSend_flag() {
            return send_flag;
        }

        public void setSend_flag(int send_flag) {
            this.send_flag = send_flag;
        }

        public float getGive_dingjing() {
            return give_dingjing;
        }

        public void setGive_dingjing(float give_dingjing) {
            this.give_dingjing = give_dingjing;
        }

        private String custom_name;
        private String custom_mobile;

        private String img_url2;
        /**
         * 0 次卡 | 1 储值卡
         */
        private String cardType;
        /**
         * 赠送疗程 赠送药品
         */
        private String give_item_num;
        /**
         * 赠送金额
         */
        private float give_money;
        /**
         * 卡售卖价格
         */
        private String card_money;
        /**
         * 来源员工
         */
        private String from_staff;
        /**
         * 来源人 显示
         */
        private String order_exs_with_staffname;

        public String getOrder_exs_with_staffname() {
            return order_exs_with_staffname;
        }

        public void setOrder_exs_with_staffname(String order_exs_with_staffname) {
            this.order_exs_with_staffname = order_exs_with_staffname;
        }

        /**
         * 来源员工
         */
        private String order_exs;
        /**
         * 卡名
         */
        private String card_name;
        /**
         * 无卡储值金额
         */
        private String cardex_stored;
        /**
         * 无卡卡名 不含限次其他字眼
         */
        private String custom_cardex;
        /**
         * 员工id
         */
        private String staff_id;
        /**
         * 卡实储值金额
         */
        private String card_store_money;
        /**
         * 赠送名字
         */
        private String card_preferential_ex;
        /**
         * 创建时间
         */
        private String date;
        /** 游客ID */
        private String custom_id;
        /**
         * 门店id
         */
        private String shop_id;
        /**
         * 卡ID
         */
        private String card_type_id;
        /**
         * 支付金额
         */
        private float pay_money;
        /**
         * 是否有定金 1是 0否
         */
        private int flag;

        /**
         * 0-现金｜1-刷卡｜2-储值卡｜ 5-线上｜6-微信｜10-支付宝
         */
        private int order_way;
        /**
         * 订单备注
         */
        private String order_note;
        /**
         * 人力成本
         */
        private float human_cost;
        /**
         * 需要金额
         */
        private float need_money;

        /**
         * Sent as order_accesstoken in the order-off request.
         */
        public String getOrder_accesstoken() {
            return order_accesstoken;
        }

        public void setOrder_accesstoken(String order_accesstoken) {
            this.order_accesstoken = order_accesstoken;
        }

        private String order_accesstoken;

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

        /**
         * Used as main_order_id for the change-way request and as ORDER_NUM for the online payment
         * screen.
         */
        private String order_num;

        public String getImg_url2() {
            return img_url2;
        }

        public void setImg_url2(String img_url2) {
            this.img_url2 = img_url2;
        }

        public int getCard_id() {
            return card_id;
        }

        public void setCard_id(int card_id) {
            this.card_id = card_id;
        }

        public int getPwd_flag() {
            return pwd_flag;
        }

        public void setPwd_flag(int pwd_flag) {
            this.pwd_flag = pwd_flag;
        }

        public int getPresentation_count() {
            return presentation_count;
        }

        public void setPresentation_count(int presentation_count) {
            this.presentation_count = presentation_count;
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

        /**
         * Holds the sale price as text, e.g. "1000.0", as built in getData.
         */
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
            this.rootNode = rootNode;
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

        public String getStaff_id() {
            return staff_id;
        }

        public void setStaff_id(String staff_id) {
            this.staff_id = staff_id;
        }

        public String getCard_store_money() {
            return card_store_money;
        }

        /**
         * Text of order_money plus given_money, e.g. "1200.0".
         */
        public void setCard_store_money(String card_store_money) {
            this.card_store_money = card_store_money;
        }

        public String getCard_preferential_ex() {
            return card_preferential_ex;
        }

        public void setCard_preferential_ex(String card_preferential_ex) {
            this.card_preferential_ex = card_preferential_ex;
        }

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

        public String getShop_id() {
            return shop_id;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }

        public String getCard_type_id() {
            return card_type_id;
        }

        /**
         * "0" for personalized cards, otherwise the card type id as text.
         */
        public void setCard_type_id(String card_type_id) {
            this.card_type_id = card_type_id;
        }

        public float getPay_money() {
            return pay_money;
        }

        /**
         * Amount due from need_money; shown with a ¥ prefix and used as pre_money for follow-up
         * screens.
         */
        public void setPay_money(float pay_money) {
            this.pay_money = pay_money;
        }

        public int getFlag() {
            return flag;
        }

        /**
         * 1 when the order has a deposit above zero, else 0; it switches the layout in
         * initContentView.
         */
        public void setFlag(int flag) {
            this.flag = flag;
        }

        public int getOrder_way() {
            return order_way;
        }

        /**
         * Original payment way from pay_flag; kept apart from the activity's order_way, which
         * holds the new choice.
         */
        public void setOrder_way(int order_way) {
            this.order_way = order_way;
        }

        public String getOrder_note() {
            return order_note;
        }

        /**
         * Also written by the note editor's callback after the order loads.
         */
        public void setOrder_note(String order_note) {
            this.order_note = order_note;
        }

        public float getHuman_cost() {
            return human_cost;
        }

        public void setHuman_cost(float human_cost) {
            this.human_cost = human_cost;
        }

        public float getNeed_money() {
            return need_money;
        }

        public void setNeed_money(float need_money) {
            this.need_money = need_money;
        }

        public String getCardType() {
            return cardType;
        }

        /**
         * Takes "0" or "1" from the card_type integer as used in this file.
         */
        public void setCardType(String cardType) {
            this.cardType = cardType;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called on every destroy of this screen, after the base class has run its own onDestroy.
        RemarkCardAdd.onRemoveData();
    }

    /**
     * 根据时间得到是星期几
     *
     * @param pTime yyyy-MM-dd
     * @return 星期几对应的汉字
     */
    private String getWeek(String pTime) {

        String Week = "";

        // Parses yyyy-MM-dd; on a parse failure the stack trace is printed and the Calendar keeps
        // the current time, so today's weekday is returned.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Calendar c = Calendar.getInstance();

        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK 1 is Sunday and maps to 天; 2 through 7 map to 一 through 六, so a Monday gives
        // "一". Exactly one branch matches, so the result is one character.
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
     * 0-现金｜1-刷卡｜2-储值卡｜5-线上｜6-微信
     */
    private void dealOrderWay() {
        // Checked in a fixed order, WeChat, online, card, cash, stored-value card, and the first
        // visible mark wins; if none is visible order_way keeps its previous value. The check
        // marks are bound in initContentView, so this must run after it.
        if (check_paywx.getVisibility() == View.VISIBLE) {
            order_way = 6;
        } else if (check_payappplaiy.getVisibility() == View.VISIBLE) {
            order_way = 5;
        } else if (check_paycard.getVisibility() == View.VISIBLE) {
            this.order_way = 1;
        } else if (check_paymoney.getVisibility() == View.VISIBLE) {
            this.order_way = 0;
        } else if (check_paysavecard.getVisibility() == View.VISIBLE) {
            this.order_way = 2;
        }
    }

    /**
     * Makes the selection exclusive: the clicked row's check mark becomes VISIBLE and every other
     * row's becomes INVISIBLE. Example: clicking the card row leaves only check_paycard visible,
     * so dealOrderWay yields 1. initContentView also calls it directly to preselect; a view not in
     * comtmp hides all five marks.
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
     * Called with true after a successful post, before the next screen opens, and with false after
     * a failed one, each time with the shared sendData.
     */
    public interface PayCallBack {
        public void onResult(SendDataEntity sendData, boolean isSuccess);
    }

    /**
     * Stores the order id and callback with putExtras keyed by this class, then starts the screen
     * with a plain Intent; onCreate reads both back with getExtras.
     */
    public static void startActivity(Context context, int order_id,
                                     PayCallBack callBack) {
        Intent intent = new Intent(context, OpenCardPayWaitForCard.class);
        putExtras(OpenCardPayWaitForCard.class, DATA_KEY, order_id);
        putExtras(OpenCardPayWaitForCard.class, CALL_BACK_KEY, callBack);
        context.startActivity(intent);
    }

}
