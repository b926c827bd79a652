/*
 * Shows one shop order to a customer and offers the actions that fit its current status. onCreate
 * reads the order and shop ids from the Intent, then reflesh posts them to the order information
 * endpoint and hands the returned JSON to initTop. initTop reduces order_flag, order_way,
 * comment_flag and order_pay_status to one status code in pay_stat, fills the shared views, and
 * switches on that code to set texts, visibility and click handlers. Successful pay, refund,
 * revoke and delay actions, and a return from the comment screen, call reflesh again, so the
 * screen is rebuilt from fresh server data. For orders in progress, a Handler ticks once a second
 * to show the elapsed service time until the activity is destroyed.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.PayUtils;
import cn.oblevio.shop.utils.PopDateTm;
import cn.oblevio.shop.utils.PopSel;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.zf.iosdialog.widget.AlertDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * desc:消息详情，预订，宝贝，卡
 */
public class ShopRecordDetail extends BaseActivity {
    private boolean isComment;
    /**
     * Top-right badge that becomes a refund button only in the refund-capable states; initTop
     * hides it and clears its listener on every pass before the switch.
     */
    private TextView tv_dk;
    private TextView tv_tx;
    /**
     * Starts as the INT_PAY_STAT extra, but initTop overwrites it with the status computed from
     * server data, and only that computed value drives the switch.
     */
    private int pay_stat;
    /**
     * Intent extra key for the viewer's role; a value of 1 closes the screen before any layout is
     * set.
     */
    public static final String TAG = "TAG";


    private boolean isPayed;
    private Integer type;
    private String card_url;
    public static final String INT_PAY_STAT = "INT_PAY_STAT"; //页面状态
    private int tag; //0客户 1技师
    /**
     * Order id from the ORDER_ID extra, defaulting to 0; it is sent with every request and
     * forwarded to the comment and comment-detail screens.
     */
    private int order_id;
    private String order_item_name;
    private String order_money;
    @InjectView(id = R.id.ly_top)
    LinearLayout ly_top;
    public static final String ORDER_ID = "ORDER_ID";

    public static final String SHOP_ID = "SHOP_ID";
    public static final String SHOP_NAME = "SHOP_NAME";

    public static final String CARD_NAME = "CARD_NAME";
    public static final String CARD_URL = "CARD_URL";
    public static final String STAFF_NAME = "STAFF_NAME";

    /**
     * Shop id from the SHOP_ID extra, defaulting to 0; it goes into the load, refund and comment
     * requests and into the item pages opened from the card row.
     */
    private int shop_id;
    /**
     * The shop name, card name, staff name and card_url taken from the extras are not shown on
     * this screen; they are only forwarded to ShopComment.
     */
    private String shop_name;
    private String card_name;
    private String staff_name;
    /**
     * Payment helper whose success callback, set in onCreate, reloads the order.
     */
    private PayUtils payUtils;

    private PopSel popForce;

    /**
     * Popups are built anew on every tap, so their reason list and listener always belong to the
     * state that set up the button.
     */
    private PopSel popSelRefound;
    private PopDateTm dateTmSel;
    private PopDateTm popDate;
    /**
     * Parsed start_time. While it is null, each timer tick tries to parse it; once it is set,
     * later ticks skip the parse.
     */
    private Date dateTmStart;
    private Date dateTmService;
    /**
     * Elapsed milliseconds for the timer, first set to service_time minus start_time and then
     * increased by 1000 on each tick.
     */
    private long longStart; //服务耗时
    /**
     * Set in onDestroy; both timer loops check it before they schedule their next tick.
     */
    private boolean flagExit;

    private View ly_tagleft;
    private View ly_tagright;
    private View ly_yytag;
    /**
     * Latest order JSON saved by initTop. MyHandle reads this field, while the listeners built
     * inside initTop capture the parameter of that same call.
     */
    private JSONObject jo;
    private JSONObject jobj;
    /**
     * Handler that drives the once-a-second elapsed-time display for the states 30 and 31.
     */
    private MyHandle handle;


    /**
     * Reads the extras, rejects the staff role, sets up the layout and the payment callback, then
     * starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras default to 0 or null, and the ids are sent to the server as they are.
        order_id = getIntent().getIntExtra(ORDER_ID, 0);
        shop_id = getIntent().getIntExtra(SHOP_ID, 0);
        shop_name = getIntent().getStringExtra(SHOP_NAME);
        card_name = getIntent().getStringExtra(CARD_NAME);
        staff_name = getIntent().getStringExtra(STAFF_NAME);
        card_url = getIntent().getStringExtra(CARD_URL);
        tag = getIntent().getIntExtra(TAG,0);
        if(tag==1){
            toast("员工不能评价");
            // Returning here skips setContentView and the network load, so no view is touched in
            // an activity that is finishing.
            finish();return;
        }
        pay_stat = getIntent().getIntExtra(INT_PAY_STAT, 0);
        setContentView(R.layout.shop_record_detail);
        // Created on the UI thread, so its messages are handled there and may update views
        // directly.
        handle = new MyHandle();
        setTitle("订单详情");
        // The top-right more button opens ShopRecordDetailShopSel with no extras.
        findViewById(R.id.shop_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(),ShopRecordDetailShopSel.class);
                startActivity(in);
            }
        });
        payUtils = PayUtils.getInstance(getBaseActivity());
        // After a payment succeeds, the order is reloaded so the page moves from awaiting payment
        // to the paid state.
        payUtils.setCallBack(new PayUtils.PayCallBack(){
            @Override
            public void onSucess(String order_id)
            {
                reflesh();
            }
        });
        // First load; the views stay as the layout defines them until the response arrives.
        reflesh();
    }

    /**
     * desc;刷新数据
     */
    private void reflesh() {
        // Starts from the shared parameter map of UserDataUtils and adds the two ids; the JSON
        // body of the response goes straight to initTop, which rebuilds the whole screen.
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("order_id", order_id);
        par.put("shop_id", shop_id);
        DhNet dhNet = getDhNet(ConstUrl.get("/order/get/order/imformation", ConstUrl.TYPE.Meiron), par);
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                // super.doInUI runs first so that NetCallBack's own handling happens before the
                // views change.
                super.doInUI(response, transfer);
                JSONObject jsonObject = response.jSONObj();
                initTop(jsonObject);
            }
        });
    }

    /**
     * Turns one order JSON into a status code and redraws the screen for it. It can run many times
     * in one activity, so the common part resets tv_dk and the reservation tag, and each case sets
     * the bottom-bar pieces it uses.
     */
    private void initTop(JSONObject jo) {
        // Removes the queued ticks tagged MSG_TAG before redrawing, so the tick chain already
        // queued stops before a new one may start below.
        if(handle!=null){
            handle.removeMessages(MSG_TAG);
        }
        this.jo = jo;
        // Missing keys read as 0, so an empty response has order_flag 0 and order_way 0 and ends
        // as status 31.
        int order_flag = JSONUtil.getInt(jo, "order_flag", 0);
        int order_way = JSONUtil.getInt(jo, "order_way", 0);
        int flag = JSONUtil.getInt(jo, "comment_flag", 0); //0未评价 1已评价
        int order_pay_status = JSONUtil.getInt(jo, "order_pay_status", 0);

        // -1 means no rule has matched yet. Every later rule also requires -1, so the first rule
        // that matches wins and the order of these blocks decides the status.
        int flagPayStat = -1;

        // order_flag 6 maps to the closed-with-refund view 9 before any other field is looked at.
        if (order_flag == 6) {
            flagPayStat = 9;
        }
        // For order_flag 0, any order_way except 4 lands here: order_way 5 or 6 gives 30 (shown as
        // paid), and the others give 31 (shown as unpaid).
        if (flagPayStat == -1 && (order_way != 4 ) && order_flag == 0) {
            if (order_way == 5 || order_way == 6) {
                flagPayStat = 30;
            } else {
                flagPayStat = 31; //定单操作中
            }
        }
        // order_flag 1 with the comment already made splits by order_way: 5 or 6 gives 21, and any
        // other value gives 22.
        if (flagPayStat == -1 && order_flag == 1 && flag == 1) {
            if (order_way == 5 || order_way == 6) {
                flagPayStat = 21; //交易已完成
            } else {
                flagPayStat = 22;
            }
        }
        // Example: order_way 2, order_flag 1 and comment_flag 0 give 6, which offers the comment
        // button.
        if (flagPayStat == -1 && (order_way != 5 && order_way != 6) && order_flag == 1 && flag == 0) {
            flagPayStat = 6; //交易成功，请评价
        }
        // For order_way 5 or 6 with order_flag 1 and no comment yet, status 7 needs
        // order_pay_status to be exactly 1; any other pay status leaves -1 through the remaining
        // rules.
        if (flagPayStat == -1 && (order_way == 5 || order_way == 6) && order_flag == 1 && order_pay_status == 1 && flag == 0) {
            flagPayStat = 7; //等待顾客评价
        }
        // order_flag 3 is the revoked order (10), and order_flag 5 is a refund still in progress
        // (11).
        if (flagPayStat == -1 && order_flag == 3) {
            flagPayStat = 10;
        }
        if (flagPayStat == -1 && order_flag == 5) {
            flagPayStat = 11;
        }
        if (flagPayStat == -1 && order_flag == 1 && flag == 1) {
            flagPayStat = 9;
        }
        if (flagPayStat == -1 && order_flag == 1 && flag == 1) {
            flagPayStat = 9;
        }
        // Example: order_way 1 with order_flag 4 gives 2, and with order_flag 2 gives 3.
        if (flagPayStat == -1 && ((order_way == -1 || order_way == 0 || order_way == 1 || order_way == 2))) { //已预约 ，等待消费 ，已消费
            if (order_flag == 0) {
                flagPayStat = 1;
            } else if (order_flag == 4) {
                flagPayStat = 2;
            } else if (order_flag == 2) {
                flagPayStat = 3;
            }
        }

        // Paid-channel orders with order_flag 2 or 4: a pay status of -1 gives 4 (awaiting
        // payment), 1 gives 16 (paid, waiting to be used), and any other value leaves -1.
        if (flagPayStat == -1 && (order_way == 5 || order_way == 6) && (order_flag == 2 || order_flag == 4)) {
            if (order_pay_status == -1) {//order_pay_status=-1 未支付
                flagPayStat = 4; //待付款
            } else if (order_pay_status == 1) {
                flagPayStat = 16; //待使用
            }
        }
        // A status of -1, or any code without a case below, leaves only the common fields bound in
        // the lines that follow.
        pay_stat = flagPayStat;
        ViewUtil.bindView(findViewById(R.id.postImg), JSONUtil.getString(jo, "img_url"), "Default");
        // order_item_name is saved as the text is bound.
        ViewUtil.bindView(findViewById(R.id.tv_itemname), order_item_name = JSONUtil.getString(jo, "order_content"));
        ViewUtil.bindView(findViewById(R.id.tv_item_price), JSONUtil.getString(jo, "order_money") + "元");
        ViewUtil.bindView(findViewById(R.id.tv_shopname), JSONUtil.getString(jo, "shop_name"));
        ViewUtil.bindView(findViewById(R.id.tv_shopaddress), JSONUtil.getString(jo, "shop_addr"));
        ViewUtil.bindView(findViewById(R.id.tv_orderid), "订单编号：" + JSONUtil.getString(jo, "order_num"));
        ViewUtil.bindView(findViewById(R.id.tv_createdate), "生成时间：" + JSONUtil.getString(jo, "order_time"));
        ViewUtil.bindView(findViewById(R.id.tv_fromstaff), "经手员工：" + JSONUtil.getString(jo, "staff_name"));

        // The two bottom containers hold btn_left and btn_right. The buttons only carry the
        // labels, and most cases bind the click to the container.
        ly_tagleft = findViewById(R.id.ly_tagleft);
        ly_tagright = findViewById(R.id.ly_tagright);

        ly_yytag = findViewById(R.id.ly_yytag);
        tv_dk = (TextView) findViewById(R.id.tv_dk);
        // Cleared here on every pass so a refund listener from the previous status does not
        // survive a refresh into a status without refunds.
        tv_dk.setVisibility(View.INVISIBLE);
        tv_dk.setOnClickListener(null);
        ViewUtil.bindView(findViewById(R.id.tv_staff), "员工：" + JSONUtil.getString(jo, "staff_name"));
        ViewUtil.bindView(findViewById(R.id.tv_time), "时间：" + JSONUtil.getString(jo, "order_pre_time"));
        // The reservation tag is shown by default; the cases that do not use it hide it again.
        ly_yytag.setVisibility(View.VISIBLE);    //预约标签
        findViewById(R.id.tv_phonecall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Read from the JSON captured by this call, so the number is the one from the load
                // that built this listener.
                final String phone = JSONUtil.getString(jo, "shop_tel");
                if(phone == null || phone.toString().equals("")) {
                    App.toast("该店铺暂未录入联系电话");
                } else {
                    // Dialing happens only after the user confirms; the cancel button just closes
                    // the dialog.
                    new AlertDialog(getBaseActivity()).builder().setTitle("温馨提示")
                            .setMsg("是否要拨打" + phone)
                           .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dashes and spaces are removed before building the tel: URI.
                                    // ACTION_CALL dials at once and needs the CALL_PHONE
                                    // permission.
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.replace("-", "").replace(" ","")));
                                    view.getContext().startActivity(intent);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                            .show();
                }
            }
        });
        // Tapping the item row opens the item's own page, picked by the flag field: 0 is a staff
        // member, 1 a product, 2 a card. Any other value does nothing. item_id is passed under the
        // key each page expects.
        findViewById(R.id.ly_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer flagtmp = JSONUtil.getInt(jo, "flag");
                switch (flagtmp) {
                    case 0: {//技师
                        Intent in = new Intent(getApplicationContext(), ShopNurseHome.class);
                        in.putExtra("SHOP_ID", shop_id);
                        in.putExtra("NURSE_ID", JSONUtil.getInt(jo, "item_id"));
                        startActivity(in);
                    }
                    break;
                    case 1: {//宝贝
                         Intent in = new Intent(getApplicationContext(),ShopProductHome.class);
                         in.putExtra("SHOP_ID",shop_id);
                         in.putExtra("PRODUCT_ID",JSONUtil.getInt(jo, "item_id"));
                        startActivity(in);
                    }
                    break;
                    case 2: {//卡项
                        Intent in = new Intent(getApplicationContext(), ShopCardHome.class);
                        in.putExtra("SHOP_ID", shop_id);
                        in.putExtra("CARD_ID", JSONUtil.getInt(jo, "item_id"));
                        startActivity(in);
                    }
                    break;
                    default:
                      break;
                }
            }
        });
        // Each case sets the status texts, the money line, the visible bottom buttons and their
        // actions for one status code.
        switch (pay_stat) {
            // Reservation made but not paid: the reservation tag and the whole bottom bar are
            // hidden, so this view has no actions.
            case 2: {//预约
                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "已预约，等待消费");
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "未支付");
                tv_dk.setVisibility(View.INVISIBLE);
                tv_dk.setOnClickListener(null);
                ly_yytag.setVisibility(View.GONE);    //预约标签
                ViewUtil.bindView(findViewById(R.id.tv_paymoney), "预约时间：" + JSONUtil.getString(jo, "order_time"));
                findViewById(R.id.ly_bottom).setVisibility(View.GONE);
                findViewById(R.id.ly_tagleft).setVisibility(View.GONE);
                findViewById(R.id.ly_tagright).setVisibility(View.GONE);
                ViewUtil.bindView(findViewById(R.id.btn_left), "");
                ViewUtil.bindView(findViewById(R.id.btn_right), "");
            }
            break;
            // Deposit paid: shows order_pre_money as the deposit and hides every action.
            case 3: {//已付定金
                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "已付定金，等待消费");
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "未支付");
                ViewUtil.bindView(findViewById(R.id.tv_paymoney), "订金金额：" + JSONUtil.getString(jo, "order_pre_money") + "元");
                findViewById(R.id.ly_bottom).setVisibility(View.GONE);
                ly_tagleft.setVisibility(View.GONE);
                ly_tagright.setVisibility(View.GONE);
                ViewUtil.bindView(findViewById(R.id.btn_left), "");
                ViewUtil.bindView(findViewById(R.id.btn_right), "");
                ly_yytag.setVisibility(View.GONE);    //预约标签
            }
            break;
            // Unpaid with a deposit: offers refund through tv_dk and a delayed-use button on the
            // right.
            case 15: {//待付款
                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "已付定金，等待消费");
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "未支付");
                ViewUtil.bindView(findViewById(R.id.tv_paymoney), "待付金额：" + JSONUtil.getString(jo, "order_money"));
                tv_dk.setVisibility(View.VISIBLE);
                tv_dk.setBackgroundResource(R.drawable.record_refoundicon);
                tv_dk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new popup is built on every tap, with five refund reasons and the
                        // title 退款原因.
                        popSelRefound = null;
                        if (popSelRefound == null) {
                            popSelRefound = PopSel.getInstance(getBaseActivity(), new String[]{"临时有事，不能去了", "服务和描述不符", "和店家协商一致退款", "店家提供更多优惠", "其它原因"}, new PopSel.OnNumberSetListener() {
                                @Override
                                public void onNumberSet(String text, int selitem) {
                                    // Refund request: user, shop, order and staff ids plus the
                                    // chosen reason.
                                    DhNet dhNet = new DhNet();
                                    dhNet.setUrl(ConstUrl.get("/pay/refund", ConstUrl.TYPE.Meiron));
                                    Map<String, Object> par = getPar();
                                    par.put("user_id", UserDataUtils.getInstance().getUser_id());
                                    par.put("shop_id", shop_id);
                                    par.put("order_id", order_id);
                                    par.put("staff_id", JSONUtil.getInt(jo, "staff_id"));
                                    // The server gets the reason text itself, not the index
                                    // selitem.
                                    par.put("refund_why", text);
                                    dhNet.setParams(par);
                                    dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                                        @Override
                                        public void doInUI(Response response, Integer transfer) {
                                            super.doInUI(response, transfer);
                                            // On success the order is reloaded so the page shows
                                            // the refund status; on failure the server's message
                                            // is shown and the page stays as it is.
                                            if(response.isSuccess()){
                                                BaseActivity.toast("退款成功");
                                                reflesh();
                                            }else{
                                                BaseActivity.toast(response.msg);
                                            }
                                        }
                                    });
                                }
                            }, "退款原因");
                        }
                        popSelRefound.show(v);
                    }
                });
                findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
                findViewById(R.id.ly_tagleft).setVisibility(View.GONE);
                findViewById(R.id.ly_tagright).setVisibility(View.VISIBLE);
                ViewUtil.bindView(findViewById(R.id.btn_left), "");
                ViewUtil.bindView(findViewById(R.id.btn_right), "延迟消费");

                findViewById(R.id.ly_tagright).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dateTmSel = null;
                        if (dateTmSel == null) {
                            // The picker returns its time as text in the yyyy-MM-dd HH:mm form
                            // that is parsed below.
                            dateTmSel = PopDateTm.getInstance(getBaseActivity(), null, "延迟消费", new PopDateTm.OnNumberSetListener() {
                                @Override
                                public void onNumberSet(String tmstr, Calendar calendar) {
                                    //原始不能小于当前时间
                                    String date = tmstr;
                                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    try {
                                        Date selDate = df.parse(date);
                                        Date now = new Date();
                                        // Example: a time one hour ahead gives a diff of 3,600,000
                                        // ms and goes on; a time one minute ago gives a negative
                                        // diff and stops at the toast.
                                        long diff = selDate.getTime() - now.getTime();
                                        long days = diff / (1000 * 60 * 60 * 24);
                                        if (diff < 0) {
                                            BaseActivity.toast("延迟消费不能小于当前时间");
                                            return;
                                        }
                                    } catch (Exception e) {

                                    }
                                    // Reached when the chosen time is now or later, and also when
                                    // parsing threw, because the catch only swallows the error.
                                    DhNet dhNet = new DhNet();
                                    dhNet.setUrl(ConstUrl.get("/order/update/time", ConstUrl.TYPE.Meiron));
                                    Map<String, Object> par = getPar();
                                    par.put("order_id", order_id);
                                    // The time is sent as the picker's own string, not as the
                                    // parsed Date.
                                    par.put("time", tmstr);
                                    dhNet.setParams(par);
                                    dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                                        @Override
                                        public void doInUI(Response response, Integer transfer) {
                                            super.doInUI(response, transfer);
                                            if (response.isSuccess()) {
                                                BaseActivity.toast("延迟消费成功");
                                                reflesh();
                                            } else {
                                                BaseActivity.toast(response.msg);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                        dateTmSel.show(v);
                    }
                });
            }
            break;
            // Awaiting payment: the left button revokes the order and the right one starts
            // payment.
            case 4: {//待付款
                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "等待顾客支付");
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "待付款");
                ViewUtil.bindView(findViewById(R.id.tv_paymoney), "待付金额：" + JSONUtil.getString(jo, "order_money") + "元");
                findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
                ly_tagleft.setVisibility(View.VISIBLE);
                ly_tagright.setVisibility(View.VISIBLE);
                ViewUtil.bindView(findViewById(R.id.btn_left), "撤销");
                ViewUtil.bindView(findViewById(R.id.btn_right), "去支付");

                ly_tagright.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Payment uses pay_code, item_name and price from the order JSON; success
                        // comes back through the PayUtils callback set in onCreate, which reloads
                        // the order.
                        payUtils.pay(v, JSONUtil.getString(jo, "pay_code"), JSONUtil.getString(jo, "item_name"), JSONUtil.getString(jo, "price"));
                    }
                });
                ly_tagleft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popForce = null;
                        if (popForce == null) {
                            // The revoke popup offers four reasons under the title 撤销原因.
                            popForce = PopSel.getInstance(getBaseActivity(), new String[]{"预订信息填写错误，重新预定", "我不想订购该服务了", "线下交易", "其它原因"}, new PopSel.OnNumberSetListener() {
                                @Override
                                public void onNumberSet(String text, int selitem) {
                                    // The chosen reason is shown as a toast before the request is
                                    // sent.
                                    BaseActivity.toast(text);
                                    DhNet dhNet = new DhNet();
                                    dhNet.setUrl(ConstUrl.get("", ConstUrl.TYPE.Meiron));
                                    Map<String, Object> par = getPar();
                                    par.put("order_id", order_id);//订单id
                                    par.put("undo_why", text);//撤销原因
                                    dhNet.setParams(par);
                                    dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                                        @Override
                                        public void doInUI(Response response, Integer transfer) {
                                            super.doInUI(response, transfer);
                                            // Only a successful response is handled here, by a
                                            // toast and a reload; this callback has no else
                                            // branch.
                                            if (response.isSuccess()) {
                                                BaseActivity.toast("撤销成功");
                                                reflesh();
                                            }
                                        }
                                    });
                                }
                            }, "撤销原因");
                        }
                        popForce.show(v);
                    }
                });

            }
            break;
            // Consumed but not yet commented: only the right button shows, and it opens the
            // comment form.
            case 6: {//已消费 交易成功，请评价
                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "交易成功，请评价");
                ViewUtil.bindView(findViewById(R.id.tv_paymoney), "支付金额：" + JSONUtil.getString(jo, "order_pre_money") + "元");
                ly_yytag.setVisibility(View.GONE);
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "消费完成");
                // \r\n puts the consumption time on a second line under the staff name.
                ViewUtil.bindView(findViewById(R.id.tv_fromstaff), "经手员工：" + JSONUtil.getString(jo, "staff_name") + "\r\n消费时间：" + JSONUtil.getString(jo, "end_time"));
                findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
                ly_tagleft.setVisibility(View.GONE);
                ly_tagright.setVisibility(View.VISIBLE);
                ViewUtil.bindView(findViewById(R.id.btn_left), "");
                ViewUtil.bindView(findViewById(R.id.btn_right), "去评价");
                findViewById(R.id.ly_tagright).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(getBaseActivity(), ShopComment.class);
                        in.putExtra(ShopRecordDetail.CARD_NAME, card_name);
                        in.putExtra(ShopRecordDetail.SHOP_NAME, shop_name);
                        in.putExtra(ShopRecordDetail.SHOP_ID, shop_id);
                        in.putExtra(ShopRecordDetail.CARD_URL, card_url);
                        in.putExtra(ShopRecordDetail.STAFF_NAME, staff_name);
                        in.putExtra(ShopRecordDetail.ORDER_ID, order_id);
                        // Request code 600 makes onActivityResult reload the order when the
                        // comment screen closes.
                        startActivityForResult(in, 600);
                    }
                });
            }
            break;
            // Completed and already commented on a paid-channel order: shows the consumption code
            // marked as used, and offers the comment detail.
            case 21: {//交易已完成
                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "交易已完成");
                ViewUtil.bindView(findViewById(R.id.tv_paymoney), "消费码：" + JSONUtil.getString(jo, "order_sms") + "（已消费）");
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "消费完成");
                findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
                ly_yytag.setVisibility(View.VISIBLE);
                ly_tagleft.setVisibility(View.GONE);
                ly_tagright.setVisibility(View.VISIBLE);
                ViewUtil.bindView(findViewById(R.id.btn_left), "");
                ViewUtil.bindView(findViewById(R.id.btn_right), "查看评价");  //已评价状态
                // The click is bound to btn_right itself rather than to its container as in most
                // cases.
                findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), ShopCommentDetail.class);
                        intent.putExtra("SHOP_ID_INT", shop_id);
                        intent.putExtra("ORDER_ID_INT", order_id);
                        // The whole order JSON is sent as text so the comment detail page can read
                        // the order fields.
                        intent.putExtra("JO_STR", "" + String.valueOf(jo));
                        startActivity(intent);
                    }
                });
            }
            break;
            // Same as 21 except that it shows the paid amount and the order time in place of the
            // consumption code.
            case 22: {//评价完成状态
                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "交易已完成");
                ViewUtil.bindView(findViewById(R.id.tv_paymoney), "支付金额：" + JSONUtil.getString(jo, "order_pre_money") + "元");
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "消费完成");
                findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
                ly_tagleft.setVisibility(View.GONE);
                ly_tagright.setVisibility(View.VISIBLE);
                ViewUtil.bindView(findViewById(R.id.btn_left), "");
                ViewUtil.bindView(findViewById(R.id.btn_right), "查看评价");//已评价状态
                ViewUtil.bindView(findViewById(R.id.tv_time), "时间：" + JSONUtil.getString(jo, "order_time"));
                findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), ShopCommentDetail.class);
                        intent.putExtra("SHOP_ID_INT", shop_id);
                        intent.putExtra("ORDER_ID_INT", order_id);
                        intent.putExtra("JO_STR", "" + String.valueOf(jo));
                        startActivity(intent);
                    }
                });
            }
            break;
            // Paid-channel order that was consumed and is waiting for the customer's comment; it
            // opens the same comment form as 6.
            case 7: {//已消费 等待顾客评价
                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "交易成功，等待顾客评价");
                ViewUtil.bindView(findViewById(R.id.tv_paymoney), "消费码：" + JSONUtil.getString(jo, "order_sms") + "(已消费)");
                ViewUtil.bindView(findViewById(R.id.tv_fromstaff), "经手员工：" + JSONUtil.getString(jo, "staff_name") + "\r\n消费时间：" + JSONUtil.getString(jo, "end_time"));
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "消费完成");
                ly_yytag.setVisibility(View.VISIBLE);
                findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
                ly_tagleft.setVisibility(View.GONE);
                ly_tagright.setVisibility(View.VISIBLE);
                ViewUtil.bindView(findViewById(R.id.btn_left), "");
                ViewUtil.bindView(findViewById(R.id.btn_right), "去评价");
                findViewById(R.id.ly_tagright).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(getBaseActivity(), ShopComment.class);
                        in.putExtra(ShopRecordDetail.CARD_NAME, card_name);
                        in.putExtra(ShopRecordDetail.SHOP_NAME, shop_name);
                        in.putExtra(ShopRecordDetail.SHOP_ID, shop_id);
                        in.putExtra(ShopRecordDetail.CARD_URL, card_url);
                        in.putExtra(ShopRecordDetail.STAFF_NAME, staff_name);
                        in.putExtra(ShopRecordDetail.ORDER_ID, order_id);
                        startActivityForResult(in, 600);
                    }
                });
            }
            break;
            // Revoked order: a non-blank order_note is treated as a customer revoke and shown as
            // the reason, and a blank or missing note is reported as revoked by the shop.
            case 10: { //已撤销
                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "订单已关闭");
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "已撤销 ");
                tv_dk.setVisibility(View.INVISIBLE);
                tv_dk.setOnClickListener(null);
                ViewUtil.bindView(findViewById(R.id.tv_time), "时间：" + JSONUtil.getString(jo, "order_time"));
                String order_note = JSONUtil.getString(jo, "order_note");
                if (order_note != null && !order_note.trim().equals("")) {
                    ViewUtil.bindView(findViewById(R.id.tv_paymoney), "关闭原因：用户撤销订单" + "\r\n" + "撤销原因：" + order_note);
                } else {
                    ViewUtil.bindView(findViewById(R.id.tv_paymoney), "关闭原因：店家撤销订单" + "\r\n" + "撤销原因：店家撤销订单");
                }
                findViewById(R.id.ly_bottom).setVisibility(View.GONE);
                findViewById(R.id.ly_tagleft).setVisibility(View.GONE);
                findViewById(R.id.ly_tagright).setVisibility(View.GONE);
                ViewUtil.bindView(findViewById(R.id.btn_left), "");
                ViewUtil.bindView(findViewById(R.id.btn_right), "");
            }
            break;
            // Refund in progress: the right button opens the refund status page with status 11,
            // the amount and the start time.
            case 11: { //退款进行中
                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "退款进行中");
                ViewUtil.bindView(findViewById(R.id.tv_paymoney), "退款金额：" + JSONUtil.getString(jo, "order_money") + "元");
                tv_dk.setVisibility(View.INVISIBLE);
                findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
                ly_tagleft.setVisibility(View.GONE);
                ly_tagright.setVisibility(View.VISIBLE);
                ViewUtil.bindView(findViewById(R.id.btn_left), "");
                ViewUtil.bindView(findViewById(R.id.btn_right), "查看退款");
                ly_tagright.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(getBaseActivity(), ShopRecordDetailStat.class);
                        in.putExtra("STAT_REFOUND", 11);
                        // The amount is read as a float here, while the text above shows the raw
                        // string.
                        in.putExtra("F_MSG_PRICE", JSONUtil.getFloat(jo, "order_money"));
                        in.putExtra("STR_TM_BINGEN", JSONUtil.getString(jo, "start_time"));
                        startActivity(in);
                    }
                });
            }
            break;
            // Order closed after a refund. The note rule is the same as for 10, and the status
            // page also gets end_time.
            case 9: {
                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "订单已关闭");
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "已退款");
                ViewUtil.bindView(findViewById(R.id.tv_time), "时间：" + JSONUtil.getString(jo, "order_time"));
                tv_dk.setVisibility(View.INVISIBLE);
                tv_dk.setOnClickListener(null);
                String order_note = JSONUtil.getString(jo, "order_note");
                if (order_note != null && !order_note.trim().equals("")) {
                    ViewUtil.bindView(findViewById(R.id.tv_paymoney), "关闭原因：用户退款订单" + "\r\n" + "退款原因：" + order_note);
                } else {
                    ViewUtil.bindView(findViewById(R.id.tv_paymoney), "关闭原因：店家退款订单" + "\r\n" + "退款原因：店家退款订单");
                }
                findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
                findViewById(R.id.ly_tagleft).setVisibility(View.GONE);
                findViewById(R.id.ly_tagright).setVisibility(View.VISIBLE);
                ViewUtil.bindView(findViewById(R.id.btn_left), "");
                ViewUtil.bindView(findViewById(R.id.btn_right), "查看退款");

                findViewById(R.id.ly_tagright).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(getBaseActivity(), ShopRecordDetailStat.class);
                        in.putExtra("STAT_REFOUND", 9);
                        in.putExtra("STR_TM_BINGEN", JSONUtil.getString(jo, "start_time"));
                        in.putExtra("STR_TM_END", JSONUtil.getString(jo, "end_time"));
                        in.putExtra("F_MSG_PRICE", JSONUtil.getFloat(jo, "order_money"));
                        startActivity(in);
                    }
                });
            }
            break;
            // Paid and waiting to be used: shows the consumption code and offers refund and
            // delayed use as in 15.
            case 16://已支付 等待消费
            {
                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "已支付，等待顾客消费");
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "已支付");
                ViewUtil.bindView(findViewById(R.id.tv_paymoney), "消费码：" + JSONUtil.getString(jo, "order_sms"));
                tv_dk.setVisibility(View.VISIBLE);
                tv_dk.setBackgroundResource(R.drawable.record_refoundicon);
                tv_dk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popSelRefound = null;
                        if (popSelRefound == null) {
                            popSelRefound = PopSel.getInstance(getBaseActivity(), new String[]{"临时有事，不能去了", "服务和描述不符", "和店家协商一致退款", "店家提供更多优惠", "其它原因"}, new PopSel.OnNumberSetListener() {
                                @Override
                                public void onNumberSet(String text, int selitem) {
                                    DhNet dhNet = new DhNet();
                                    Map<String, Object> par = getPar();
                                    par.put("user_id", UserDataUtils.getInstance().getUser_id());
                                    par.put("shop_id", shop_id);
                                    par.put("order_id", order_id);
                                    par.put("staff_id", JSONUtil.getInt(jo,"staff_id"));
                                    par.put("refund_why", text);
                                    dhNet.setParams(par);
                                    dhNet.setUrl(ConstUrl.get("/pay/refund", ConstUrl.TYPE.Meiron));
                                    dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                                        @Override
                                        public void doInUI(Response response, Integer transfer) {
                                            super.doInUI(response, transfer);
                                            if (response.isSuccess()) {
                                                BaseActivity.toast("退款成功");
                                                reflesh();
                                            } else {
                                                // A failed refund shows a generic message; the
                                                // server's own message is added only when
                                                // ConstUrl.LOG_ENABLE is on.
                                                BaseActivity.toast("退款失败");
                                                if(ConstUrl.LOG_ENABLE) {
                                                    BaseActivity.toast(response.msg);
                                                }
                                            }
                                        }
                                    });
                                }
                            }, "退款原因");
                        }
                        popSelRefound.show(v);
                    }
                });
                findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
                findViewById(R.id.ly_tagleft).setVisibility(View.GONE);
                findViewById(R.id.ly_tagright).setVisibility(View.VISIBLE);
                ViewUtil.bindView(findViewById(R.id.btn_left), "");
                ViewUtil.bindView(findViewById(R.id.btn_right), "延迟消费");
                findViewById(R.id.ly_tagright).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dateTmSel = null;
                        if (dateTmSel == null) {
                            // This picker is built through the PopDateTm.getInstance overload with
                            // three leading null arguments, while 15 uses the one with a single
                            // null argument.
                            dateTmSel = PopDateTm.getInstance(getBaseActivity(), null, null, null, "延迟消费", new PopDateTm.OnNumberSetListener() {
                                @Override
                                public void onNumberSet(String tmstr, Calendar calendar) {
                                    //原始不能小于当前时间
                                    String date = tmstr;
                                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    try {
                                        Date selDate = df.parse(date);
                                        Date now = new Date();
                                        long diff = selDate.getTime() - now.getTime();
                                        long days = diff / (1000 * 60 * 60 * 24);
                                        if (diff < 0) {
                                            BaseActivity.toast("延迟消费不能小于当前时间");
                                            return;
                                        }
                                    } catch (Exception e) {
                                        // A parse failure is only printed, and the request below
                                        // is still sent.
                                        e.printStackTrace();
                                    }
                                    DhNet dhNet = new DhNet();
                                    dhNet.setUrl(ConstUrl.get("/order/update/time", ConstUrl.TYPE.Meiron));
                                    Map<String, Object> par = getPar();
                                    par.put("order_id", order_id);
                                    par.put("time", tmstr);
                                    dhNet.setParams(par);
                                    dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                                        @Override
                                        public void doInUI(Response response, Integer transfer) {
                                            super.doInUI(response, transfer);
                                            if (response.isSuccess()) {
                                                BaseActivity.toast("延迟消费成功");
                                                reflesh();
                                            } else {
                                                BaseActivity.toast(response.msg);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                        dateTmSel.show(v);
                    }
                });
            }
            break;
            // Paid order in progress: shows the consumption code under the staff name, starts the
            // elapsed-time timer and hides every action.
            case 30: {
                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "定单进行中，等待完成");
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "已支付");
                ViewUtil.bindView(findViewById(R.id.tv_fromstaff), "经手员工：" + JSONUtil.getString(jo, "staff_name") + "\r\n消费码：" + JSONUtil.getString(jo, "order_sms"));
                // Starts the timer chain. This first message has what 0, and each later one is
                // queued by MyHandle with MSG_TAG.
                handle.sendEmptyMessage(0);
                ly_yytag.setVisibility(View.GONE);
                tv_dk.setVisibility(View.GONE);
                findViewById(R.id.ly_bottom).setVisibility(View.GONE);
                findViewById(R.id.ly_tagleft).setVisibility(View.GONE);
                findViewById(R.id.ly_tagright).setVisibility(View.GONE);
            }
            break;
            // Unpaid order in progress: the same timer as 30, but without the consumption code and
            // with 未支付 as the pay state.
            case 31: {
                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "定单进行中，等待完成");
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "未支付");
                handle.sendEmptyMessage(0);
                ly_yytag.setVisibility(View.GONE);
                tv_dk.setVisibility(View.GONE);
                findViewById(R.id.ly_bottom).setVisibility(View.GONE);
                findViewById(R.id.ly_tagleft).setVisibility(View.GONE);
                findViewById(R.id.ly_tagright).setVisibility(View.GONE);
            }
            break;
        }
    }


    /**
     * Marks the activity as exiting so the next timer tick stops rescheduling.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        flagExit = true;
    }

    /**
     * Repeats a Runnable on tv every delay ms. Each run adds 1000 to longStart and shows the
     * server's order_time_length text rather than a computed clock, then posts a new Runnable
     * unless flagExit is set.
     */
    private void postDeLay(final TextView tv, final int delay, final JSONObject jo) {
        tv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dateTmStart == null) {
                    try {
                        // Parsed only while dateTmStart is null, with the same yyyy-MM-dd HH:mm:ss
                        // format and starting offset as MyHandle.
                        String start_time = JSONUtil.getString(jo, "start_time");
                        dateTmStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(start_time);
                        String service_time = JSONUtil.getString(jo, "service_time");
                        dateTmService = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(service_time);
                        longStart = dateTmService.getTime() - dateTmStart.getTime();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                longStart += 1000;
                ViewUtil.bindView(findViewById(R.id.tv_paymoney), "护理耗时：" + JSONUtil.getString(jo, "order_time_length") + "\r\n项目时限：" + JSONUtil.getString(jo, "item_time") + "分钟");
                if (!flagExit) {
                    // This posts a new Runnable to the view's queue rather than making a nested
                    // call, so the stack does not grow.
                    postDeLay(tv, delay, jo);
                }
            }
        }, delay);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, cancel included, triggers a reload for request 600.
        if (requestCode == 600) {
            reflesh();
        }
    }

    /**
     * Ticks once a second for the states 30 and 31: it works out the elapsed time once from the
     * order JSON, then adds a second per message and redraws the money line as a clock.
     */
    private class MyHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Seeds longStart from the server's two times; if either parse throws, the error is
            // printed and counting goes on from the current longStart.
            if (dateTmStart == null) {
                try {
                    String start_time = JSONUtil.getString(jo, "start_time");
                    dateTmStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(start_time);
                    String service_time = JSONUtil.getString(jo, "service_time");
                    dateTmService = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(service_time);
                    // Example: a service_time 5 min 30 s after start_time seeds 330,000 ms, and
                    // the first tick shows 5 min 31 s.
                    longStart = dateTmService.getTime() - dateTmStart.getTime();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // One second is added per message, so the clock advances from the seed by the number
            // of ticks handled.
            longStart += 1000;

            if (!flagExit) {
                // Splits the milliseconds into parts. Example: 90,061,000 ms gives day 1, hour 25
                // - 24 = 1, min 1501 - 1440 - 60 = 1 and s 90061 - 86400 - 3600 - 60 = 1.
                long day = longStart / (24 * 60 * 60 * 1000);
                long hour = (longStart / (60 * 60 * 1000) - day * 24);
                long min = ((longStart / (60 * 1000)) - day * 24 * 60 - hour * 60);
                long s = (longStart / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
                String str = "";
                // The day part is shown only when at least one full day has passed; otherwise only
                // hours, minutes and seconds are shown.
                if (day > 0) {
                    str = Utils.addPreSero(day) + "天" + Utils.addPreSero(hour) + ":" + Utils.addPreSero(min) + ":" + Utils.addPreSero(s);
                } else {
                    str = Utils.addPreSero(hour) + ":" + Utils.addPreSero(min) + ":" + Utils.addPreSero(s);
                }
                ViewUtil.bindView(findViewById(R.id.tv_paymoney), "护理耗时：" + str + "\r\n项目时限：" + JSONUtil.getString(jo, "item_time") + "分钟");
                // Queues the next tick under MSG_TAG so initTop can remove it on a refresh.
                handle.sendEmptyMessageDelayed(MSG_TAG, 1000);
            } else {
                // After onDestroy the chain ends here, and any tick still queued under MSG_TAG is
                // dropped.
                handle.removeMessages(MSG_TAG);
            }
        }
    }

    /**
     * The what value for queued timer ticks, used for both queuing and removal.
     */
    private static final int MSG_TAG = 100;
}
