/*
 * Shows the detail page for one shop order and changes its buttons to match the order's state. The
 * page is built in these steps: onCreate reads the order and shop ids from the Intent, reflesh
 * posts them to the server, and initTop gets the returned JSON. initTop turns order_flag,
 * order_way, comment_flag and order_pay_status into one display code, pay_stat. It fills the
 * shared views, then uses that code to set labels, visibility and click handlers. Every action
 * (pay, cancel, refund, change time, review) ends by calling reflesh, so the page always redraws
 * from fresh server data. For the two in-progress codes, MyHandle updates an elapsed-time label
 * once a second until onDestroy sets flagExit.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.beautycircle.ShopComment;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.CallUtils;
import cn.oblevio.shop.utils.PayUtils;
import cn.oblevio.shop.utils.PopDateTm;
import cn.oblevio.shop.utils.PopSel;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyAlertDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 已经预约订单
 *
 */
public class ShopRecordDetail extends BaseActivity{

    /**
     * Keys for Intent extras. ORDER_ID, SHOP_ID and TAG are read in onCreate. The card, shop and
     * staff keys and ORDER_ID are also used when this page launches the comment screen.
     */
    public static final String ORDER_ID = "ORDER_ID";
    public static final String SHOP_ID = "SHOP_ID";
    public static final String INT_PAY_STAT = "INT_PAY_STAT";
    public static final String TAG = "TAG";
    public static final String SHOP_NAME = "SHOP_NAME";
    public static final String CARD_NAME = "CARD_NAME";
    public static final String CARD_URL = "CARD_URL";
    public static final String STAFF_NAME = "STAFF_NAME";

    /**
     * Starts as the INT_PAY_STAT extra, but initTop overwrites it with the derived code on every
     * load. The extra therefore never decides which branch of the switch runs.
     */
    private int pay_stat;
    private int order_id ;
    private int shop_id ;
    private String shop_name ;

    /**
     * Set only in onDestroy. MyHandle checks it on each tick so that the per-second timer stops
     * rescheduling itself after the activity is gone.
     */
    private boolean flagExit ;

    /**
     * The left and right tappable areas in the bottom bar. Each state either hides them or gives
     * them a label and a click listener. Views that a state does not touch keep what the previous
     * load set.
     */
    private View ly_tagleft;
    private View ly_tagright;
    /**
     * Block that shows the staff name and reservation time. initTop makes it visible on every
     * load, and some states hide it again.
     */
    private View ly_yytag;

    /**
     * Shows the refund icon in states 15 and 16 only. initTop hides it and clears its listener
     * before the switch, so a refund action from an earlier load cannot stay active.
     */
    private TextView tv_dk ;

    /**
     * The `what` value used by the timer's repeated delayed messages. initTop removes pending
     * MSG_TAG messages first, so a reload cannot leave two ticking chains running side by side.
     */
    private static final int MSG_TAG = 100;

    /**
     * Reason picker for cancelling an order in state 4. It is built again on each click.
     */
    private PopSel popForce;
    /**
     * The most recent order JSON from the server. Click listeners and the timer read from this
     * field, so they always see the latest load.
     */
    private JSONObject jo;
    private String staff_name;
    private String card_name;
    private String card_url;
    /**
     * Role flag from the launching Intent. A value of 1 closes the page immediately.
     */
    private int tag ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before the base onCreate runs, so the setting is in place while the base activity
        // sets itself up.
        setScrollVEnable(true);
        super.onCreate(savedInstanceState);

        // Missing extras default to 0, and 0 is then sent to the server as the order or shop id.
        order_id 	= getIntent().getIntExtra(ORDER_ID, 0);
        shop_id 	= getIntent().getIntExtra(SHOP_ID, 0);
        tag		= getIntent().getIntExtra(TAG, 0);

        // When tag is 1, the page shows a toast and finishes without setting a layout, creating
        // the handler or loading data. As a result, handle and payUtils stay null in that path.
        if(tag == 1){
            toast("员工不能评价");
            finish();
        }else{

            pay_stat 	= getIntent().getIntExtra(INT_PAY_STAT, 0);

            setContentView(R.layout.shop_record_detail);

            // Created before the first load, because states 30 and 31 send to it as soon as data
            // arrives.
            handle = new MyHandle();

            setTitle("订单详情") ;
            findViewById(R.id.shop_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent  = new Intent(getApplicationContext(), ShopRecordDetailShopSel.class) ;
                    startActivity(intent);
                }
            });
            // When a payment succeeds, the callback reloads the order so the page moves to its
            // paid state without user action.
            payUtils = PayUtils.getInstance(getBaseActivity());
            payUtils.setCallBack(new PayUtils.PayCallBack() {
                @Override
                public void onSucess(String order_id) {
                    reflesh();
                }
            });

            reflesh();
        }
    }

    /**
     * Starts with the base parameters from UserDataUtils and adds the order and shop ids. It posts
     * them while a dialog is showing and passes the response JSON to initTop on the UI thread.
     * Each action on this page calls it again after the server reports success.
     */
    private void reflesh() {

        Map<String, Object> par = UserDataUtils.getPar();

        par.put("order_id", order_id);
        par.put("shop_id", shop_id);

        DhNet dhNet = getDhNet(ConstUrl.get("/order/get/order/imformation", 1), par);

        dhNet.doPostInDialog(new NetCallBack(this){
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);

                initTop(response.jSONObj());

            }
        });
    }

    /**
     * Runs on every load. It stops any pending timer ticks, stores the JSON, derives pay_stat,
     * binds the common fields, and then sets up the bottom bar for that state. It rebinds every
     * listener it needs, so it is safe to call again after each action.
     */
    private void initTop(final JSONObject jo) {

        if(handle != null){
            handle.removeMessages(MSG_TAG);
        }

        this.jo 		= jo;

        // Each field is read with 0 as the fallback, so a missing key acts the same as the value 0
        // in the rules below.
        int order_flag = JSONUtil.getInt(jo, "order_flag", 0);
        int order_way = JSONUtil.getInt(jo, "order_way", 0);
        int flag = JSONUtil.getInt(jo, "comment_flag", 0);
        int order_pay_status = JSONUtil.getInt(jo, "order_pay_status", 0);

        // A value of -1 means no state has been chosen yet. Every later rule first checks for -1,
        // so the first rule that matches wins and the order of the rules decides the result.
        int flagPayStat	= -1;

        // order_flag 6 is checked first and gives code 9, whatever the other fields hold.
        if(order_flag == 6){
            flagPayStat = 9;
        }

        if(flagPayStat == -1){
            // For order_flag 0 with any order_way other than 4, ways 5 and 6 give 30 and every
            // other way gives 31. Both codes start the elapsed-time ticker.
            if(order_way != 4 && order_flag == 0) {
                if (order_way == 5 || order_way == 6) {
                    flagPayStat = 30;
                } else {
                    flagPayStat = 31;
                }
            }
        }

        // A completed order (order_flag 1) that has already been reviewed gives 21 for ways 5 and
        // 6 and 22 for all other ways.
        if(flagPayStat == -1
                && order_flag == 1
                && flag == 1){

            if(order_way == 5 || order_way == 6)
                flagPayStat = 21;
            else
                flagPayStat = 22;
        }

        // For order_flag 1 without a review: ways other than 5 and 6 give 6. Ways 5 and 6 give 7
        // only when order_pay_status is 1. Example: flag 1, way 5, comment 0, pay status 1 fails
        // every earlier rule and ends at 7.
        if(flagPayStat == -1 && order_way != 5
                && order_way != 6
                && order_flag == 1
                && flag == 0){
            flagPayStat = 6;
        }
        if(flagPayStat == -1 && (order_way == 5 || order_way == 6) && order_flag == 1 && order_pay_status == 1 && flag == 0){
            flagPayStat = 7;
        }

        // Order flags 3 and 5 map to the closed-by-cancellation view (10) and the
        // refund-in-progress view (11).
        if(flagPayStat == -1 && order_flag == 3){
            flagPayStat = 10;
        }

        if(flagPayStat == -1 && order_flag == 5){
            flagPayStat = 11;
        }

        if(flagPayStat == -1 && order_flag == 1 && flag == 1){
            flagPayStat = 9;
        }

        if(flagPayStat == -1 && order_flag == 1 && flag == 1) {
            flagPayStat = 9;
        }

        // For order ways -1 to 2, order_flag 4 gives 2 (reserved) and order_flag 2 gives 3
        // (deposit paid).
        if(flagPayStat == -1 && (order_way == -1 || order_way == 0 || order_way == 1 || order_way == 2)){
            if(order_flag == 0){
                flagPayStat = 1;
            }
            else if(order_flag == 4) {
                flagPayStat = 2;
            }else if(order_flag == 2 ){
                flagPayStat = 3;
            }
        }

        // For ways 5 and 6 with order_flag 2 or 4, the payment status picks the view: -1 gives 4
        // (awaiting payment) and 1 gives 16 (paid). Any other status leaves the code at -1.
        if(flagPayStat == -1 && (order_way == 5 || order_way == 6) && (order_flag == 2 || order_flag == 4)){
            if(order_pay_status == -1){
                flagPayStat = 4;
            }
            if(order_pay_status == 1){
                flagPayStat = 16;
            }
        }


        // If no rule matched, pay_stat is -1. No switch case runs, and the page shows only the
        // common fields and the views reset below.
        pay_stat = flagPayStat ;

        // Stores the fields the comment screen needs before any review button can be tapped.
        initCommentParam(jo);

        // These bindings run in every state. Some states later overwrite tv_fromstaff, tv_time or
        // tv_paymoney with their own text.
        ViewUtil.bindView(findViewById(R.id.postImg), JSONUtil.getString(jo, "img_url"), "Default");
        ViewUtil.bindView(findViewById(R.id.tv_item_price), JSONUtil.getString(jo, "order_money") + "元");
        ViewUtil.bindView(findViewById(R.id.tv_shopname), JSONUtil.getString(jo, "shop_name"));
        ViewUtil.bindView(findViewById(R.id.tv_shopaddress), JSONUtil.getString(jo, "shop_addr"));
        ViewUtil.bindView(findViewById(R.id.tv_orderid), "订单编号：" +JSONUtil.getString(jo, "order_num"));
        ViewUtil.bindView(findViewById(R.id.tv_createdate), "生成时间：" + JSONUtil.getString(jo, "order_time"));
        ViewUtil.bindView(findViewById(R.id.tv_fromstaff), "经手员工：" +JSONUtil.getString(jo, "staff_name"));

        ly_tagleft 		= findViewById(R.id.ly_tagleft) ;
        ly_tagright 	= findViewById(R.id.ly_tagright) ;

        ly_yytag		= findViewById(R.id.ly_yytag);
        tv_dk			= (TextView) findViewById(R.id.tv_dk);
        // Reset here so that each state turns the refund icon back on only if it needs it.
        tv_dk.setVisibility(View.INVISIBLE);
        tv_dk.setOnClickListener(null);

        ViewUtil.bindView(findViewById(R.id.tv_staff), "员工："+JSONUtil.getString(jo, "staff_name"));
        ViewUtil.bindView(findViewById(R.id.tv_time), "时间："+JSONUtil.getString(jo, "order_pre_time"));

        // Reset to visible on each load. States 2, 3, 6, 30 and 31 hide it again.
        ly_yytag.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_phonecall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read from jo when the user taps, not when the listener is set, so
                // it always comes from the latest load. A null or empty value shows a toast and
                // does not open the dialog.
                final String phone = JSONUtil.getString(jo, "shop_tel");

                if(phone == null || phone.toString().equals("")){
                    App.toast("该店铺暂未录入联系电话");
                }else{
                    new MyAlertDialog(getBaseActivity()).builder()
                            .setTitle("温馨提示")
                            .setMsg("是否要拨打" + phone)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:"+ phone.replace("-", "").replace(" ", "")));
                                    // Removes dashes and spaces before building the tel: URI. For
                                    // example, "12-34 56" becomes "tel:123456". The call is only
                                    // placed after the user confirms in the dialog.
                                    CallUtils.CallPhone( getBaseActivity(),Uri.parse("tel:"+ phone.replace("-", "").replace(" ", "")) );
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            }
        });

        findViewById(R.id.ly_card).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item's "flag" picks the target page: 0 opens the staff page, 1 the product
                // page, and 2 the card or project page. Each gets shop_id and item_id under its
                // own key. Any other value does nothing.
                Integer flagtmp = JSONUtil.getInt(jo, "flag");
                switch (flagtmp) {
                    case 0:// 美容师
                    {
                        Intent intent= new Intent(getApplicationContext(), ShopNurseHome.class);
                        intent.putExtra("SHOP_ID", shop_id);
                        intent.putExtra("NURSE_ID", JSONUtil.getInt(jo, "item_id"));
                        startActivity(intent);
                        break;
                    }
                    case 1:// 产品
                    {
                        Intent intent= new Intent(getApplicationContext(), ShopProductHome.class);
                        intent.putExtra("SHOP_ID", shop_id);
                        intent.putExtra("PRODUCT_ID", JSONUtil.getInt(jo, "item_id"));
                        startActivity(intent);

                        break;
                    }
                    case 2:// 次卡/项目
                    {
                        Intent intent= new Intent(getApplicationContext(), ShopCardHome.class);
                        intent.putExtra("SHOP_ID", shop_id);
                        intent.putExtra("CARD_ID", JSONUtil.getInt(jo, "item_id"));
                        startActivity(intent);
                        break;
                    }

                }
            }
        });

        // Branches on the derived code. Each case sets the headline, the payment status and money
        // lines, and the bottom bar with its labels and listeners.
        switch (pay_stat) {

            case 2:		//已预约

                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "已预约，等待消费");
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "未支付");
                tv_dk.setVisibility(View.INVISIBLE);
                tv_dk.setOnClickListener(null);

                ly_yytag.setVisibility(View.GONE);

                // The reservation state shows order_time in the money line and hides the whole
                // bottom bar. The button labels are blanked as well.
                ViewUtil.bindView(findViewById(R.id.tv_paymoney), "预约时间：" + JSONUtil.getString(jo, "order_time"));

                findViewById(R.id.ly_bottom).setVisibility(View.GONE);

                findViewById(R.id.ly_tagleft).setVisibility(View.GONE);
                findViewById(R.id.ly_tagright).setVisibility(View.GONE);
                ViewUtil.bindView(findViewById(R.id.btn_left), "") ;
                ViewUtil.bindView(findViewById(R.id.btn_right), "") ;

                break;

            case 3:		//定金支付成功

                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "已付定金，等待消费");
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "未支付");

                // The deposit state shows order_pre_money as the deposit amount. It has no
                // actions, so the bottom bar is hidden.
                ViewUtil.bindView(findViewById(R.id.tv_paymoney), "定金金额：" +JSONUtil.getString(jo, "order_pre_money") +"元");

                findViewById(R.id.ly_bottom).setVisibility(View.GONE);

                ly_tagleft.setVisibility(View.GONE);
                ly_tagright.setVisibility(View.GONE);
                ViewUtil.bindView(findViewById(R.id.btn_left), "") ;
                ViewUtil.bindView(findViewById(R.id.btn_right), "") ;
                ly_yytag.setVisibility(View.GONE);
                break;

            case 4: 	//待付款
                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "等待顾客支付");
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "待付款");

                ViewUtil.bindView(findViewById(R.id.tv_paymoney) , "待付金额：" + JSONUtil.getString(jo, "order_money") + "元");

                findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);

                ly_tagleft.setVisibility(View.VISIBLE);
                ly_tagright.setVisibility(View.VISIBLE);
                ViewUtil.bindView(findViewById(R.id.btn_left), "撤销") ;
                ViewUtil.bindView(findViewById(R.id.btn_right), "去支付") ;

                // The pay button sends pay_code, item_name and price from the current JSON to
                // payUtils. On success, the callback set in onCreate reloads the page.
                ly_tagright.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payUtils.pay(v, JSONUtil.getString(jo, "pay_code"), JSONUtil.getString(jo, "item_name"), JSONUtil.getString(jo, "price"));
                    }
                });

                ly_tagleft.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popForce = null ;
                        if(popForce == null){
                            // The reason the user picks is sent as undo_why to the cancel
                            // endpoint. On success the page reloads, and the server's new
                            // order_flag then decides the state shown.
                            popForce = PopSel.getInstance(getBaseActivity(), new String[]{
                                    "预订信息填写错误，重新预定"
                                    ,"我不想订购该服务了"
                                    ,"线下交易"
                                    ,"其它原因"
                            }, new PopSel.OnNumberSetListener() {

                                @Override
                                public void onNumberSet(String text, int selitem) {
                                    toast(text);

                                    DhNet dhNet = new DhNet() ;
                                    dhNet.setUrl(ConstUrl.get("/order/undo", 1));
                                    Map<String, Object> par = getPar() ;
                                    par.put("order_id", 	order_id);
                                    par.put("undo_why", 	text);
                                    dhNet.setParams(par);

                                    dhNet.doPostInDialog(new NetCallBack(getBaseActivity()){
                                        @Override
                                        public void doInUI(Response response, Integer transfer) {
                                            super.doInUI(response, transfer);
                                            if(response.isSuccess()){
                                                toast("撤销成功");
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

                break;

            case 6: // 交易成功未评论
                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "交易成功，请评价");
                // The finished state puts the consumption end_time next to the staff name. This
                // replaces the common staff line bound earlier.
                ViewUtil.bindView(findViewById(R.id.tv_paymoney), "支付金额：" + JSONUtil.getString(jo, "order_pre_money") + "元");
                ly_yytag.setVisibility(View.GONE);
                ViewUtil.bindView(findViewById(R.id.tv_paystat) ,"消费完成");
                ViewUtil.bindView(findViewById(R.id.tv_fromstaff), "经手员工：" + JSONUtil.getString(jo, "staff_name") + "\r\n消费时间：" + JSONUtil.getString(jo, "end_time"));

                findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);

                ly_tagleft.setVisibility(View.GONE);
                ly_tagright.setVisibility(View.VISIBLE);
                ViewUtil.bindView(findViewById(R.id.btn_left), "") ;
                ViewUtil.bindView(findViewById(R.id.btn_right), "去评价") ;

                // Opens the comment screen with the cached shop, card and staff fields and uses
                // request code 600. onActivityResult waits for that code and reloads when the user
                // comes back.
                findViewById(R.id.ly_tagright).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getBaseActivity(), ShopComment.class);
                        intent.putExtra(CARD_NAME	, card_name);
                        intent.putExtra(SHOP_NAME	, shop_name);
                        intent.putExtra(SHOP_ID		, shop_id);
                        intent.putExtra(CARD_URL	, card_url);
                        intent.putExtra(STAFF_NAME	, staff_name);
                        intent.putExtra(ORDER_ID, order_id);

                        startActivityForResult(intent, 600);
                    }
                });

                break;
            case 7:// 码消费模式----》交易成功未评论

                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "交易成功，等待顾客评价");
                // For ways 5 and 6, the money line shows the consumption code (order_sms) instead
                // of an amount.
                ViewUtil.bindView(findViewById(R.id.tv_paymoney), "消费码：" + JSONUtil.getString(jo, "order_sms") + "(已消费)");
                ViewUtil.bindView(findViewById(R.id.tv_fromstaff), "经手员工：" + JSONUtil.getString(jo, "staff_name") + "\r\n消费时间：" + JSONUtil.getString(jo, "end_time"));
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "消费完成");

                ly_yytag.setVisibility(View.VISIBLE);

                findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);

                ly_tagleft.setVisibility(View.GONE);
                ly_tagright.setVisibility(View.VISIBLE);
                ViewUtil.bindView(findViewById(R.id.btn_left), "") ;
                ViewUtil.bindView(findViewById(R.id.btn_right), "去评价") ;

                findViewById(R.id.ly_tagright).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getBaseActivity(), ShopComment.class);
                        intent.putExtra(CARD_NAME	, card_name);
                        intent.putExtra(SHOP_NAME	, shop_name);
                        intent.putExtra(SHOP_ID		, shop_id);
                        intent.putExtra(CARD_URL	, card_url);
                        intent.putExtra(STAFF_NAME	, staff_name);

                        intent.putExtra(ORDER_ID, order_id);
                        startActivityForResult(intent, 600);
                    }
                });

                break;
            case 9:

                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "订单已关闭");
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "已退款");
                ViewUtil.bindView(findViewById(R.id.tv_time), "时间：" + JSONUtil.getString(jo, "order_time"));
                tv_dk.setVisibility(View.INVISIBLE);
                tv_dk.setOnClickListener(null);
                // A non-blank order_note is treated as a refund the user asked for and is shown as
                // the reason. A null or blank note shows the fixed shop-refund wording for both
                // lines.
                String order_note = JSONUtil.getString(jo, "order_note") ;

                if(order_note != null && !order_note.trim().equals("")){
                    ViewUtil.bindView(findViewById(R.id.tv_paymoney), "关闭原因：" + "用户退款订单"+"\r\n退款原因：" + order_note);
                }else{
                    ViewUtil.bindView(findViewById(R.id.tv_paymoney), "关闭原因：" + "店家退款订单"+"\r\n退款原因：" + "店家退款订单");

                }


                findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);

                findViewById(R.id.ly_tagleft).setVisibility(View.GONE);
                findViewById(R.id.ly_tagright).setVisibility(View.VISIBLE);
                ViewUtil.bindView(findViewById(R.id.btn_left), "") ;
                ViewUtil.bindView(findViewById(R.id.btn_right), "查看退款") ;

                findViewById(R.id.ly_tagright).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The refund page gets the state code 9, the start and end times, and
                        // order_money as a float.
                        Intent intent= new Intent(getBaseActivity(),ShopRecordDetailStat.class) ;
                        intent.putExtra("STAT_REFOUND", 9);
                        intent.putExtra("STR_TM_BINGEN", JSONUtil.getString(jo, "start_time"));
                        intent.putExtra("STR_TM_END", JSONUtil.getString(jo, "end_time"));
                        intent.putExtra("F_MSG_PRICE", JSONUtil.getFloat(jo, "order_money"));

                        startActivity(intent);
                    }
                });

                break;
            case 10:

                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "订单已关闭");
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "已撤销 ");
                tv_dk.setVisibility(View.INVISIBLE);
                tv_dk.setOnClickListener(null);
                ViewUtil.bindView(findViewById(R.id.tv_time), "时间：" + JSONUtil.getString(jo, "order_time"));

                // The same note rule as in the refund case: a non-blank note is shown as a
                // cancellation the user asked for, and otherwise the shop-cancellation wording is
                // used.
                String order_noteG = JSONUtil.getString(jo, "order_note") ;
                if(order_noteG != null && !order_noteG.trim().equals("")){
                    ViewUtil.bindView(findViewById(R.id.tv_paymoney), "关闭原因：" + "用户撤销订单"+"\r\n撤销原因：" + order_noteG);
                }else{
                    ViewUtil.bindView(findViewById(R.id.tv_paymoney), "关闭原因：" + "店家撤销订单"+"\r\n撤销原因：" + "店家撤销订单");

                }

                // The cancelled state has no actions, so the whole bottom bar is hidden.
                findViewById(R.id.ly_bottom).setVisibility(View.GONE);

                findViewById(R.id.ly_tagleft).setVisibility(View.GONE);
                findViewById(R.id.ly_tagright).setVisibility(View.GONE);
                ViewUtil.bindView(findViewById(R.id.btn_left), "") ;
                ViewUtil.bindView(findViewById(R.id.btn_right), "") ;

                break;

            case 11:	//退款中

                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "退款进行中");
                ViewUtil.bindView(findViewById(R.id.tv_paymoney), "退款金额：" + JSONUtil.getString(jo, "order_money") + "元");
                tv_dk.setVisibility(View.INVISIBLE);
                findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
                ly_tagleft.setVisibility(View.GONE);
                ly_tagright.setVisibility(View.VISIBLE);
                ViewUtil.bindView(findViewById(R.id.btn_left), "") ;
                ViewUtil.bindView(findViewById(R.id.btn_right), "查看退款") ;

                ly_tagright.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent= new Intent(getBaseActivity(),ShopRecordDetailStat.class) ;
                        // Unlike the closed-refund case, only the start time is passed along with
                        // the code 11 and the amount.
                        intent.putExtra("STAT_REFOUND", 11);
                        intent.putExtra("F_MSG_PRICE", JSONUtil.getFloat(jo, "order_money"));
                        intent.putExtra("STR_TM_BINGEN", JSONUtil.getString(jo, "start_time"));

                        startActivity(intent);
                    }
                });

                break;

            case 15:	//已定金支付

                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "已付定金，等待消费");
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "未支付") ;

                ViewUtil.bindView(findViewById(R.id.tv_paymoney) , "待付金额：" + JSONUtil.getString(jo, "order_money"));

                // Shows the refund icon. Tapping it opens the refund reason picker.
                tv_dk.setVisibility(View.VISIBLE);
                tv_dk.setBackgroundResource(R.drawable.record_refoundicon);

                tv_dk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popSelRefound = null ;
                        if(popSelRefound == null){
                            popSelRefound = PopSel.getInstance(getBaseActivity(), new String[]{
                                    "临时有事，不能去了"
                                    ,"服务和描述不符"
                                    ,"和店家协商一致退款"
                                    ,"店家提供更多优惠"
                                    ,"其它原因"
                            }, new PopSel.OnNumberSetListener() {

                                @Override
                                public void onNumberSet(String text, int selitem) {

                                    // Posts the chosen reason as refund_why. With it go the
                                    // logged-in user id, the shop and order ids, and the staff_id
                                    // from the current JSON. On failure the server's message is
                                    // shown.
                                    DhNet dhNet = new DhNet();
                                    dhNet.setUrl(ConstUrl.get("/pay/refund", 1));
                                    Map<String, Object> par = getPar();
                                    par.put("user_id", UserDataUtils.getInstance().getUser_id());
                                    par.put("shop_id", shop_id);
                                    par.put("order_id", order_id);
                                    par.put("staff_id", JSONUtil.getInt(jo, "staff_id"));
                                    par.put("refund_why", text);

                                    dhNet.setParams(par);

                                    dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                                        @Override
                                        public void doInUI(Response response, Integer transfer) {
                                            super.doInUI(response, transfer);
                                            if (response.isSuccess()) {
                                                toast("退款成功");
                                                reflesh();
                                            } else {
                                                toast(response.msg);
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
                ViewUtil.bindView(findViewById(R.id.btn_left), "") ;
                ViewUtil.bindView(findViewById(R.id.btn_right), "延迟消费") ;

                findViewById(R.id.ly_tagright).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dateTmSel = null ;

                        if(dateTmSel == null){
                            // Lets the user pick a new consumption time. The returned string is
                            // read as "yyyy-MM-dd HH:mm" and compared with the current time.
                            dateTmSel = PopDateTm.getInstance(getBaseActivity(), null, "延迟消费" ,new PopDateTm.OnNumberSetListener() {
                                @Override
                                public void onNumberSet(String tmstr, Calendar date) {
                                    //判断时间大小
                                    String date1 = tmstr;
                                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    Date date2 = null;
                                    try {
                                        date2 = df.parse(date1);
                                        Date today = new Date();

                                        long diff = date2.getTime() - today.getTime();// 这样得到的差值是毫秒级别

                                        long days = diff / (1000 * 60 * 60 * 24);

                                        // A time earlier than now only shows a toast and returns
                                        // before any request. If parsing throws, the exception is
                                        // printed and control goes on to the request.
                                        if (diff < 0) {
                                            toast("延迟消费不能小于当前时间");
                                            return;
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Sends the picked time string exactly as the picker returned
                                    // it, and reloads when the request succeeds.
                                    DhNet dhNet = new DhNet();
                                    dhNet.setUrl(ConstUrl.get("/order/update/time", 1));
                                    Map<String, Object> par = getPar();
                                    par.put("order_id", order_id);
                                    par.put("time", tmstr);

                                    dhNet.setParams(par);

                                    dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                                        @Override
                                        public void doInUI(Response response, Integer transfer) {
                                            super.doInUI(response, transfer);
                                            if (response.isSuccess()) {
                                                toast("延迟消费成功");
                                                reflesh();
                                            } else {
                                                toast(response.msg);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                        dateTmSel.show(v);
                    }
                });


                break;

            case 16:	//已支付

                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "已支付，等待顾客消费");
                // The paid state shows the consumption code and offers the same refund icon as
                // state 15.
                ViewUtil.bindView(findViewById(R.id.tv_paymoney), "消费码：" + JSONUtil.getString(jo, "order_sms"));
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "已支付") ;

                tv_dk.setVisibility(View.VISIBLE);
                tv_dk.setBackgroundResource(R.drawable.record_refoundicon);
                tv_dk.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        popSelRefound = null ;
                        if(popSelRefound == null){
                            popSelRefound = PopSel.getInstance(getBaseActivity(), new String[]{
                                    "临时有事，不能去了"
                                    ,"服务和描述不符"
                                    ,"和店家协商一致退款"
                                    ,"店家提供更多优惠"
                                    ,"其它原因"
                            }, new PopSel.OnNumberSetListener() {
                                @Override
                                public void onNumberSet(String text, int selitem) {

                                    DhNet dhNet = new DhNet();
                                    Map<String, Object> par = getPar();
                                    par.put("user_id", UserDataUtils.getInstance().getUser_id());
                                    par.put("shop_id", shop_id);
                                    par.put("order_id", order_id);
                                    par.put("staff_id", JSONUtil.getInt(jo, "staff_id"));
                                    par.put("refund_why", text);
                                    dhNet.setParams(par);
                                    dhNet.setUrl(ConstUrl.get("/pay/refund", 1));

                                    dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                                        @Override
                                        public void doInUI(Response response, Integer transfer) {
                                            super.doInUI(response, transfer);
                                            if (response.isSuccess()) {
                                                toast("退款成功");
                                                reflesh();
                                            } else {
                                                // On failure, users see a generic message. The
                                                // server's message is added only when
                                                // ConstUrl.LOG_ENABLE is set.
                                                toast("退款失败");
                                                if (ConstUrl.LOG_ENABLE)
                                                    toast(response.msg);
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
                ViewUtil.bindView(findViewById(R.id.btn_left), "") ;
                ViewUtil.bindView(findViewById(R.id.btn_right), "延迟消费") ;

                findViewById(R.id.ly_tagright).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dateTmSel = null ;

                        if(dateTmSel == null){
                            // This picker is built through a different PopDateTm.getInstance
                            // overload from the one in state 15. The check on the time and the
                            // update request that follow are the same.
                            dateTmSel = PopDateTm.getInstance(getBaseActivity(), null, null,null,  "延迟消费", new PopDateTm.OnNumberSetListener() {
                                @Override
                                public void onNumberSet(String tmstr, Calendar datea) {
                                    //判断时间大小
                                    String date = tmstr;
                                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    Date date2 = null;
                                    try {
                                        date2 = df.parse(date);
                                        Date today = new Date();

                                        long diff = date2.getTime() - today.getTime();// 这样得到的差值是毫秒级别


                                        if (diff < 0) {
                                            toast("延迟消费不能小于当前时间");
                                            return;
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    DhNet dhNet = new DhNet();
                                    dhNet.setUrl(ConstUrl.get("/order/update/time", 1));
                                    Map<String, Object> par = getPar();
                                    par.put("order_id", order_id);
                                    par.put("time", tmstr);

                                    dhNet.setParams(par);

                                    dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                                        @Override
                                        public void doInUI(Response response, Integer transfer) {
                                            super.doInUI(response, transfer);
                                            if (response.isSuccess()) {
                                                toast("延迟消费成功");
                                                reflesh();
                                            } else {
                                                toast(response.msg);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                        dateTmSel.show(v);
                    }
                });

                break;

            case 21: //码消费------》交易完, 已评价。

                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "交易已完成");
                ViewUtil.bindView(findViewById(R.id.tv_paymoney), "消费码：" + JSONUtil.getString(jo, "order_sms") + "（已消费）");
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "消费完成");
                findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);

                ly_yytag.setVisibility(View.VISIBLE);

                ly_tagleft.setVisibility(View.GONE);
                ly_tagright.setVisibility(View.VISIBLE);
                ViewUtil.bindView(findViewById(R.id.btn_left), "") ;
                ViewUtil.bindView(findViewById(R.id.btn_right), "查看评价") ;

                // This listener is set on btn_right, not on ly_tagright. It opens the review
                // detail with the shop and order ids and the whole order JSON turned into a
                // string.
                findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent= new Intent(getApplicationContext(), ShopCommentDetail.class);
                        intent.putExtra("SHOP_ID_INT", shop_id);
                        intent.putExtra("ORDER_ID_INT", order_id);
                        intent.putExtra("JO_STR", "" + jo);

                        startActivity(intent);
                    }
                });

                break;
            case 22: 	//消费完成，已评价
                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "交易已完成");
                ViewUtil.bindView(findViewById(R.id.tv_paymoney), "支付金额：" + JSONUtil.getString(jo, "order_pre_money") + "元");
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "消费完成");
                findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);

                ly_tagleft.setVisibility(View.GONE);
                ly_tagright.setVisibility(View.VISIBLE);
                ViewUtil.bindView(findViewById(R.id.btn_left), "") ;
                ViewUtil.bindView(findViewById(R.id.btn_right), "查看评价") ;

                // The finished and reviewed state moves order_time into the time line in place of
                // order_pre_time.
                ViewUtil.bindView(findViewById(R.id.tv_time), "时间：" + JSONUtil.getString(jo, "order_time"));
                findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent= new Intent(getApplicationContext(), ShopCommentDetail.class);
                        intent.putExtra("SHOP_ID_INT", shop_id);
                        intent.putExtra("ORDER_ID_INT", order_id);
                        intent.putExtra("JO_STR", "" + jo);

                        startActivity(intent);
                    }
                });

                break;
            case 30:
                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "定单进行中，等待完成");
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "已支付") ;
                ViewUtil.bindView(findViewById(R.id.tv_fromstaff), "经手员工：" +JSONUtil.getString(jo, "staff_name") + "\r\n消费码：" + JSONUtil.getString(jo, "order_sms"));
                // Sends the first tick straight away. After that, MyHandle reschedules itself
                // every second, and each tick overwrites tv_paymoney with the elapsed time.
                handle.sendEmptyMessage(0);
                ly_yytag.setVisibility(View.GONE);
                // States 30 and 31 use GONE here, not INVISIBLE, so the refund icon takes no space
                // while the order is in progress.
                tv_dk.setVisibility(View.GONE);
                findViewById(R.id.ly_bottom).setVisibility(View.GONE);
                findViewById(R.id.ly_tagleft).setVisibility(View.GONE);
                findViewById(R.id.ly_tagright).setVisibility(View.GONE);
                break;
            case 31:
                ViewUtil.bindView(findViewById(R.id.tv_topdesc), "定单进行中，等待完成");
                ViewUtil.bindView(findViewById(R.id.tv_paystat), "未支付");
                // The unpaid in-progress state starts the same ticker but does not change the
                // staff line.
                handle.sendEmptyMessage(0);
                ly_yytag.setVisibility(View.GONE);
                tv_dk.setVisibility(View.GONE);
                findViewById(R.id.ly_bottom).setVisibility(View.GONE);
                findViewById(R.id.ly_tagleft).setVisibility(View.GONE);
                findViewById(R.id.ly_tagright).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Caches four fields from the latest JSON. The comment-screen listeners read these fields only
     * when tapped, so they pass the values from the most recent load.
     */
    private void initCommentParam(JSONObject jo) {
        shop_name   = JSONUtil.getString(jo, "shop_name");
        card_url    = JSONUtil.getString(jo, "img_url");
        staff_name  = JSONUtil.getString(jo, "staff_name");
        card_name   = JSONUtil.getString(jo, "order_content");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Set after the base onDestroy. Any tick still queued sees the flag, removes the remaining
        // ticks and does not schedule another.
        flagExit = true ;
    }

    /**
     * Elapsed milliseconds shown by the ticker. It is set from the difference between service_time
     * and start_time, then grows by 1000 on each tick.
     */
    private long longStart ;
    private PopDateTm dateTmSel;
    private PopSel popSelRefound;
    /**
     * Parsed from the JSON on the first tick only, while this is still null. Later ticks keep
     * using the value already held in longStart.
     */
    private Date dateTmStart;
    private Date dateTmService;
    private MyHandle handle;
    private PayUtils payUtils;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 600 (the comment screen) triggers a reload. It runs whatever the
        // result code, so the page picks up the review state after the user returns.
        if(requestCode == 600){
            reflesh();
        }
    }

    /**
     * 每秒刷新项目耗时
     */
    private class MyHandle extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(dateTmStart == null){
                try {
                    String start_time = JSONUtil.getString(jo, "start_time");
                    // Both times are parsed as "yyyy-MM-dd HH:mm:ss". A parse failure is only
                    // printed, and longStart then keeps its previous value, which starts at 0.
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

            // The increment happens before the display, so the first tick shows the server
            // difference plus one second.
            longStart = longStart + 1000;

            if(!flagExit){
                // Each unit subtracts the larger units already counted. Example: 3,725,000 ms
                // gives day 0, hour 1, min 62−60 = 2, and s 3725−3600−120 = 5.
                long day= longStart/(24*60*60*1000);
                long hour= (longStart/(60*60*1000)-day*24);
                long min= ((longStart/(60*1000))-day*24*60-hour*60);
                long s = (longStart/1000-day*24*60*60-hour*60*60-min*60);

                String str ;
                // The day prefix is added only when at least one full day has passed. Otherwise
                // only hours, minutes and seconds are shown.
                if(day > 0)
                    str = (Utils.addPreSero(day)+"天"+Utils.addPreSero(hour)+":"+Utils.addPreSero(min)+":"+Utils.addPreSero(s))+"";
                else
                    str = (Utils.addPreSero(hour)+":"+Utils.addPreSero(min)+":"+Utils.addPreSero(s))+"";

                ViewUtil.bindView(findViewById(R.id.tv_paymoney), "项目耗时：" + str + "\r\n项目时限：" + JSONUtil.getString(jo, "item_time") +"分钟") ;

                // Reschedules with MSG_TAG so that initTop can cancel the chain with
                // removeMessages on the next load.
                handle.sendEmptyMessageDelayed(MSG_TAG, 1000) ;
            }else{
                handle.removeMessages(MSG_TAG);
            }

        }


    }

}
