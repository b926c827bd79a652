/*
 * Shows a QR code for the customer to pay by WeChat, then waits for a CPAY01 payment event
 * delivered through the EventInjectUtil bus. On that event it posts the order id to the reward
 * endpoint and passes the returned reward_money to myRequest. myRequest ignores events for other
 * orders, then shows a success dialog. On confirm it copies the MsgData handed in by the launching
 * screen into a ConsumeOrderBean and opens StaffFirstCostCmpSub. The from_type extra decides which
 * earlier screens are closed, and whether an SMS request and a new-card lookup happen first.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.order.ConsumeOrderBean;
import cn.oblevio.shop.entity.push.PayWaitEntity;
import cn.oblevio.shop.entity.workbench.PayQrInfo;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.BrightnessUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyAlertDialog;

import java.util.Map;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 等待顾客微信扫码支付
 */
public class StaffPayWaitWx extends BaseActivity implements View.OnClickListener {
    /**
     * Key constants. DATA_OBJ is the key for the MsgData read from BaseActivity's extras store in
     * onCreate. It is also reused when handing a ConsumeOrderBean to StaffFirstCostCmpSub. The
     * ERWEIMA_ keys carry the QR URL, price and order number as plain Intent extras.
     */
    public static final String DATA_OBJ = "DATA_OBJ";
    public static final String ERWEIMA_URL = "ERWEIMA_URL";
    public static final String ERWEIMA_PRICE = "ERWEIMA_PRICE";
    public static final String ERWEIMA_NUM = "ERWEIMA_NUM";
    /**
     * Selects the branch in myRequest; when the extra is absent it reads as 0, which falls through
     * to the final else branch.
     */
    public static final String FROM_TYPE = "FROM_TYPE";
    /**
     * Order context from the launching screen. CPAY01 and myRequest read its fields without a null
     * check, so it has to be in the extras before this screen starts.
     */
    MsgData msgData;
    /**
     * Created in onCreate and restored in onDestroy, so brightness changes last only while this
     * screen exists.
     */
    private BrightnessUtil util;
    /**
     * Optional. When non-null, its QR code replaces the ERWEIMA_URL extra and its is_ali_sign
     * value picks the title text.
     */
    private PayQrInfo payQrInfo;
    private TextView tvPayTitle;
    /**
     * Order number shown on screen; myRequest compares each incoming payment event's order number
     * against it.
     */
    private String erweima_num;
    /**
     * Copy of the FROM_TYPE extra, read once in onCreate and used only by myRequest.
     */
    private int from_type;


    /**
     * Plain holder of the order, customer and commission values that the launching screen fills
     * in. myRequest copies most of them field by field into a ConsumeOrderBean. When jo is set,
     * its reward and boss values override the plain fields of the same name.
     */
    public static class MsgData {
        public int shop_id;
        public float price;
        public float pre_money;
        public float pay_reward;
        public float comment_reward;
        public float share_reward;
        public float human_cost;
        public String paywaystr;
        public String staffname; //员工姓名
        public String custom_name;//顾客称呼
        public String item_name;  //用户项目名
        public String phone;  //手机号
        public int flag;     // 定金标志
        public int order_way;     //开单方式
        public int is_opencard;   //是否开卡
        public int custom_id;
        public JSONObject jo;
        public JSONObject jotmp;
        public String jostr;
        public int bed_num;  //床位号
        public String cage;  //笼位号
        public int card_id;
        public boolean is_consumption_order;//是否是消费下单
        public String main_order_id;
        public int order_id;
        public int from_type;
        public String card_type;
        public int pwd_flag;    //密码验证标志

        /**
         * Copied into the bean as is, unless jo is present, in which case the same-named jo values
         * win.
         */
        public float boss_money;
        public float boss_reward;
        public int boss_count;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with restoreBrightness in onDestroy; the second call passes 500 as its delay
        // argument.
        util = new BrightnessUtil(getBaseActivity());
        util.autoSetBrightness();
        util.autoSetBrightness(500);//延迟一会
        setActionBarView(R.layout.usr_staff_waitpay_alipay_actionbar);
        // Both objects come from BaseActivity's extras store, not from the Intent. payQrInfo uses
        // a literal key and msgData uses DATA_OBJ.
        payQrInfo = (PayQrInfo) getExtras("payQrInfo");
        msgData = (MsgData) getExtras(DATA_OBJ);
        from_type = getIntent().getIntExtra(FROM_TYPE, 0);
        // Registers the @OnEvent methods such as CPAY01; the matching unInject in onDestroy
        // removes them.
        EventInjectUtil.inject(this);
        super.onCreate(savedInstanceState);
        setTitle("等待顾客支付");
        setContentView(R.layout.usr_staff_waitpay_wechat);

        // Fallback QR content, overwritten below when payQrInfo is present.
        String pay_url = getIntent().getStringExtra(ERWEIMA_URL);
        erweima_num = getIntent().getStringExtra(ERWEIMA_NUM);
        // Defaults to 0 when the extra is missing; Utils.dealPrice formats it for display.
        float pre_money = getIntent().getFloatExtra(ERWEIMA_PRICE, 0);
        tvPayTitle = (TextView) findViewById(R.id.tv_wechat_qr_scan);//支付标题

        ViewUtil.bindView(findViewById(R.id.tv_price), Utils.dealPrice(pre_money));
        ViewUtil.bindView(findViewById(R.id.tv_num), erweima_num);
        // Title choice: is_ali_sign 1 gives the merchant-collection title, and any other value (0,
        // 2, ...) gives the plain scan-to-pay title.
        if (payQrInfo != null) {
            pay_url = payQrInfo.getQr_code();
            if (payQrInfo.getIs_ali_sign() == 1) {
                tvPayTitle.setText("商家微信收款");
            } else {
                tvPayTitle.setText("微信扫码支付");
            }
        }
        // Encodes the URL into a 200x200 QR bitmap. If that yields null, the ImageView is left as
        // the layout defines it.
        Bitmap bitMap = Utils.createErWeiMaWithUrl(pay_url, 200, 200);
        ImageView iv_erweima = (ImageView) findViewById(R.id.iv_erweima);
        if (bitMap != null) {
            iv_erweima.setImageBitmap(bitMap);
        }
        addListener();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the event handlers before restoring brightness, so no CPAY01 callback
        // arrives for a destroyed screen.
        super.onDestroy();
        EventInjectUtil.unInject(this);
        util.restoreBrightness();
    }

    private void addListener() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    /**
     * 订单支付回调：先查询支付提成，再处理支付结果
     */
    @OnEvent(autoUnRegist = true, name = "CPAY01", onBefore = false, ui = true)
    public boolean CPAY01(final PayWaitEntity payWaitEntity) {
        // Payment handler, run on the UI thread as the annotation requests. It asks the server for
        // the order's reward, then hands it to myRequest, which decides whether the event belongs
        // to this screen. Returning true reports the event as handled to the bus.
        Map<String, Object> par = UserDataUtils.getPar();
        // Prefers the main order id the launcher supplied; only without one is the event's own
        // order number used for the reward query.
        if (msgData.main_order_id != null) {
            par.put("main_order_id", msgData.main_order_id);
        } else {
            par.put("main_order_id", payWaitEntity.getOrder_no());
        }

        final DhNet dhNet1 = getDhNet(ConstUrl.get("/main/order/reward", 6),
                par);

        // Runs with a progress dialog. If the response is not a success, myRequest is never
        // called, so no success dialog appears for that event.
        dhNet1.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(final Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    final JSONObject jo = response.jSONObj();
                    // The event's raw order number is passed on rather than main_order_id;
                    // reward_money from the response ends up in the bean of every branch.
                    myRequest(payWaitEntity.getOrder_no(), 0, JSONUtil.getFloat(jo, "reward_money"));
                }


            }
        });

        return true;
    }

    /**
     * 回调的订单号与当前订单一致时，提示支付成功并跳转
     */
    private void myRequest(String order_no, float money, float reward_money) {
        // Accepts the event if the trimmed order number equals erweima_num or main_order_id.
        // Example: erweima_num "A1" with event " A1 " passes the first test. Event "B2" with
        // main_order_id "B2" passes the second. Any other number returns silently.
        if (order_no == null || !order_no.trim().equals(erweima_num)) {
            if (msgData.main_order_id == null || !order_no.trim().equals(msgData.main_order_id)) {
                return;
            }
        }
        if (payQrInfo != null && payQrInfo.getIs_ali_sign() == 0) {
        }
        // from_type chooses which earlier screens close and what from_type the bean carries. 200
        // and 100 set 1, 5 sets 5, 6 leaves the bean's default, and any other value first posts an
        // SMS request and fetches a new card id.
        if (from_type == 200) {
            // The dialog cannot be cancelled, so the only way onward is its button. Navigation
            // happens only when MainActivity.getInstance() is non-null; otherwise nothing is
            // launched and this screen stays open.
            new MyAlertDialog(getBaseActivity()).builder().setMsg("付款成功")
                    .setCancelable(false)
                    .setNegativeButton("确定", new View.OnClickListener() {


                        @Override
                        public void onClick(final View v) {
                            if (MainActivity.getInstance() != null) {
                                ConsumeOrderBean msg = new ConsumeOrderBean();
                                msg.shop_id = msgData.shop_id;//门店ID
                                msg.order_id = msgData.order_id;

                                msg.paywaystr = msgData.paywaystr;//支付方式
                                msg.pay_reward = msgData.pay_reward;//支付提成
                                // reward_money is the server value from CPAY01, kept apart from
                                // pay_reward, which comes from msgData or jo.
                                msg.reward_money = reward_money;//支付提成
                                msg.pay_reward = msgData.pay_reward;//支付提成
                                msg.comment_reward = msgData.comment_reward;//点评提成
                                msg.share_reward = msgData.share_reward;//分享提成


                                msg.boss_money = msgData.boss_money;
                                msg.boss_reward = msgData.boss_reward;
                                msg.boss_count = msgData.boss_count;

                                msg.from_type = 1;
                                // Example: msgData.pay_reward 3 with jo holding pay_reward 5 gives
                                // the bean 5. Without jo, the bean keeps 3.
                                if (msgData.jo != null) {
                                    msg.pay_reward = JSONUtil.getFloat(msgData.jo, "pay_reward");
                                    msg.comment_reward = JSONUtil.getFloat(msgData.jo, "comment_reward");
                                    msg.share_reward = JSONUtil.getFloat(msgData.jo, "share_reward");

                                    msg.boss_money = JSONUtil.getFloat(msgData.jo, "boss_money");
                                    msg.boss_reward = JSONUtil.getFloat(msgData.jo, "boss_reward");
                                    msg.boss_count = JSONUtil.getInt(msgData.jo, "boss_count");
                                }
                                msg.jotmp = msgData.jotmp;//其它信息
                                msg.custom_id = msgData.custom_id;
                                msg.shop_id = msgData.shop_id;
                                msg.card_id = msgData.card_id;
                                msg.pwd_flag = msgData.pwd_flag;
                                msg.dinjin_flag = msgData.flag;
                                msg.card_type = msgData.card_type;
                                msg.is_opencard = msgData.is_opencard;
                                Intent intent = new Intent(getApplicationContext(),
                                        StaffFirstCostCmpSub.class);
                                // The bean reaches the next screen through BaseActivity's extras
                                // store, keyed by the target class and DATA_OBJ, not through the
                                // Intent itself.
                                BaseActivity.putExtras(StaffFirstCostCmpSub.class, DATA_OBJ, msg);
                                startActivity(intent);

                                // Closes the single-cost flow screens together with this one, once
                                // the result screen has been started.
                                StaffSingleCost.finishForce();
                                StaffSingleCostProductWait.finishForce();
                                StaffSingleCostWaitCmp.finishForce();
                                finish();
                            }

                        }
                    }).show();

        } else if (from_type == 100) {
            // Builds the same bean as the 200 branch, but closes the first-cost screens instead of
            // the single-cost ones.
            new MyAlertDialog(getBaseActivity()).builder().setMsg("付款成功")
                    .setCancelable(false)
                    .setNegativeButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            if (MainActivity.getInstance() != null) {
                                ConsumeOrderBean msg = new ConsumeOrderBean();
                                msg.shop_id = msgData.shop_id;//门店ID
                                msg.order_id = msgData.order_id;//订单ID
                                msg.paywaystr = msgData.paywaystr;//支付方式
                                msg.pay_reward = msgData.pay_reward;//支付提成
                                msg.reward_money = reward_money;//支付提成
                                msg.pay_reward = msgData.pay_reward;//支付提成
                                msg.comment_reward = msgData.comment_reward;//点评提成
                                msg.share_reward = msgData.share_reward;//分享提成

                                msg.boss_money = msgData.boss_money;
                                msg.boss_reward = msgData.boss_reward;
                                msg.boss_count = msgData.boss_count;

                                msg.from_type = 1;
                                if (msgData.jo != null) {
                                    msg.pay_reward = JSONUtil.getFloat(msgData.jo, "pay_reward");
                                    msg.comment_reward = JSONUtil.getFloat(msgData.jo, "comment_reward");
                                    msg.share_reward = JSONUtil.getFloat(msgData.jo, "share_reward");

                                    msg.boss_money = JSONUtil.getFloat(msgData.jo, "boss_money");
                                    msg.boss_reward = JSONUtil.getFloat(msgData.jo, "boss_reward");
                                    msg.boss_count = JSONUtil.getInt(msgData.jo, "boss_count");
                                }
                                msg.jotmp = msgData.jotmp;//其它信息
                                msg.custom_id = msgData.custom_id;
                                msg.shop_id = msgData.shop_id;
                                msg.card_id = msgData.card_id;
                                msg.pwd_flag = msgData.pwd_flag;
                                msg.dinjin_flag = msgData.flag;
                                msg.card_type = msgData.card_type;
                                msg.is_opencard = msgData.is_opencard;
                                Intent intent = new Intent(getApplicationContext(),
                                        StaffFirstCostCmpSub.class);
                                BaseActivity.putExtras(StaffFirstCostCmpSub.class, DATA_OBJ, msg);
                                startActivity(intent);

                                StaffFirstCost.finishForce();
                                StaffFirstCostWaitBegin.finishForce();

                                finish();
                            }

                        }
                    }).show();

        } else if (from_type == 5) {
            // Like the 100 branch, but it also copies main_order_id and marks the bean with
            // from_type 5.
            new MyAlertDialog(getBaseActivity()).builder().setMsg("付款成功")
                    .setCancelable(false)
                    .setNegativeButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            if (MainActivity.getInstance() != null) {
                                ConsumeOrderBean msg = new ConsumeOrderBean();
                                msg.shop_id = msgData.shop_id;//门店ID
                                msg.main_order_id = msgData.main_order_id;
                                msg.order_id = msgData.order_id;//订单ID
                                msg.paywaystr = msgData.paywaystr;//支付方式
                                msg.pay_reward = msgData.pay_reward;//支付提成
                                msg.reward_money = reward_money;//支付提成
                                msg.pay_reward = msgData.pay_reward;//支付提成
                                msg.comment_reward = msgData.comment_reward;//点评提成
                                msg.share_reward = msgData.share_reward;//分享提成

                                msg.boss_money = msgData.boss_money;
                                msg.boss_reward = msgData.boss_reward;
                                msg.boss_count = msgData.boss_count;


                                msg.from_type = 5;
                                if (msgData.jo != null) {
                                    msg.pay_reward = JSONUtil.getFloat(msgData.jo, "pay_reward");
                                    msg.comment_reward = JSONUtil.getFloat(msgData.jo, "comment_reward");
                                    msg.share_reward = JSONUtil.getFloat(msgData.jo, "share_reward");

                                    msg.boss_money = JSONUtil.getFloat(msgData.jo, "boss_money");
                                    msg.boss_reward = JSONUtil.getFloat(msgData.jo, "boss_reward");
                                    msg.boss_count = JSONUtil.getInt(msgData.jo, "boss_count");
                                }
                                msg.jotmp = msgData.jotmp;//其它信息
                                msg.custom_id = msgData.custom_id;
                                msg.shop_id = msgData.shop_id;
                                msg.card_id = msgData.card_id;
                                msg.pwd_flag = msgData.pwd_flag;
                                msg.dinjin_flag = msgData.flag;
                                msg.card_type = msgData.card_type;
                                msg.is_opencard = msgData.is_opencard;
                                Intent intent = new Intent(getApplicationContext(),
                                        StaffFirstCostCmpSub.class);
                                BaseActivity.putExtras(StaffFirstCostCmpSub.class, DATA_OBJ, msg);
                                startActivity(intent);

                                StaffFirstCost.finishForce();
                                StaffFirstCostWaitBegin.finishForce();

                                finish();
                            }

                        }
                    }).show();

        } else if (from_type == 6) {
            // Copies main_order_id like branch 5, shows a collection message instead of a payment
            // one, and never sets the bean's from_type.
            new MyAlertDialog(getBaseActivity()).builder().setMsg("收款成功")
                    .setCancelable(false)
                    .setNegativeButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            if (MainActivity.getInstance() != null) {
                                ConsumeOrderBean msg = new ConsumeOrderBean();
                                msg.shop_id = msgData.shop_id;//门店ID
                                msg.main_order_id = msgData.main_order_id;
                                msg.order_id = msgData.order_id;//订单ID
                                msg.paywaystr = msgData.paywaystr;//支付方式
                                msg.pay_reward = msgData.pay_reward;//支付提成
                                msg.reward_money = reward_money;//支付提成
                                msg.pay_reward = msgData.pay_reward;//支付提成
                                msg.comment_reward = msgData.comment_reward;//点评提成
                                msg.share_reward = msgData.share_reward;//分享提成

                                msg.boss_money = msgData.boss_money;
                                msg.boss_reward = msgData.boss_reward;
                                msg.boss_count = msgData.boss_count;

                                if (msgData.jo != null) {
                                    msg.pay_reward = JSONUtil.getFloat(msgData.jo, "pay_reward");
                                    msg.comment_reward = JSONUtil.getFloat(msgData.jo, "comment_reward");
                                    msg.share_reward = JSONUtil.getFloat(msgData.jo, "share_reward");

                                    msg.boss_money = JSONUtil.getFloat(msgData.jo, "boss_money");
                                    msg.boss_reward = JSONUtil.getFloat(msgData.jo, "boss_reward");
                                    msg.boss_count = JSONUtil.getInt(msgData.jo, "boss_count");
                                }

                                msg.jotmp = msgData.jotmp;//其它信息
                                msg.custom_id = msgData.custom_id;
                                msg.shop_id = msgData.shop_id;
                                msg.card_id = msgData.card_id;
                                msg.pwd_flag = msgData.pwd_flag;
                                msg.dinjin_flag = msgData.flag;
                                msg.card_type = msgData.card_type;
                                msg.is_opencard = msgData.is_opencard;
                                Intent intent = new Intent(getApplicationContext(),
                                        StaffFirstCostCmpSub.class);
                                BaseActivity.putExtras(StaffFirstCostCmpSub.class, DATA_OBJ, msg);
                                startActivity(intent);

                                StaffFirstCost.finishForce();
                                StaffFirstCostWaitBegin.finishForce();

                                finish();
                            }

                        }
                    }).show();

        } else {
            // Fallback for any other from_type, including 0 when the extra was missing. There is
            // no MainActivity check here, and this screen is not finished in this branch.
            new MyAlertDialog(getBaseActivity()).builder().setMsg("收款成功")
                    .setCancelable(false)
                    .setNegativeButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            // Posts the order and shop id to the SMS endpoint before building the
                            // bean.
                            final DhNet dhnet = getDhNet();
                            Map<String, Object> params = getPar();
                            params.put("order_id", msgData.order_id);
                            params.put("shop_id", msgData.shop_id);
                            dhnet.setParams(params);
                            dhnet.setUrl(ConstUrl.get("/sms/send", 6));
                            dhnet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                                @Override
                                public void doInUI(final Response response, final Integer transfer) {
                                    // The bean is built whatever the SMS response says, so a
                                    // failed send still leads on to the result screen.
                                    super.doInUI(response, transfer);

                                    ConsumeOrderBean msg = new ConsumeOrderBean();
                                    msg.shop_id = msgData.shop_id;//门店ID
                                    msg.order_id = msgData.order_id;//订单ID
                                    msg.paywaystr = msgData.paywaystr;//支付方式
                                    msg.pay_reward = msgData.pay_reward;//支付提成
                                    msg.reward_money = reward_money;//支付提成
                                    msg.pay_reward = msgData.pay_reward;//支付提成
                                    msg.comment_reward = msgData.comment_reward;//点评提成
                                    msg.share_reward = msgData.share_reward;//分享提成

                                    msg.boss_money = msgData.boss_money;
                                    msg.boss_reward = msgData.boss_reward;
                                    msg.boss_count = msgData.boss_count;

                                    msg.from_type = 1;
                                    // The only branch that hands msgData.jo itself to the next
                                    // screen rather than only the values read from it.
                                    msg.jo = msgData.jo;
                                    if (msgData.jo != null) {
                                        msg.pay_reward = JSONUtil.getFloat(msgData.jo, "pay_reward");
                                        msg.comment_reward = JSONUtil.getFloat(msgData.jo, "comment_reward");
                                        msg.share_reward = JSONUtil.getFloat(msgData.jo, "share_reward");

                                        msg.boss_money = JSONUtil.getFloat(msgData.jo, "boss_money");
                                        msg.boss_reward = JSONUtil.getFloat(msgData.jo, "boss_reward");
                                        msg.boss_count = JSONUtil.getInt(msgData.jo, "boss_count");
                                    }

                                    msg.jotmp = msgData.jotmp;//其它信息
                                    msg.custom_id = msgData.custom_id;
                                    msg.shop_id = msgData.shop_id;
                                    msg.card_id = msgData.card_id;
                                    msg.pwd_flag = msgData.pwd_flag;
                                    msg.dinjin_flag = msgData.flag;
                                    msg.card_type = msgData.card_type;
                                    msg.is_opencard = msgData.is_opencard;

                                    // Before launching, the card id copied from msgData is
                                    // replaced by the one Utils.getNewCardId returns for this
                                    // order. The launch happens only when that callback fires.
                                    Utils.getNewCardId(getBaseActivity(), msg.order_id, new Utils.RquestNewCardIdCallBack() {
                                        @Override
                                        public void callBack(final int new_card_id) {
                                            msg.card_id = new_card_id;
                                            Intent intent = new Intent(getApplicationContext(),
                                                    StaffFirstCostCmpSub.class);
                                            BaseActivity.putExtras(StaffFirstCostCmpSub.class, DATA_OBJ, msg);
                                            startActivity(intent);
                                        }
                                    });

                                }
                            });
                        }
                    }).show();
        }

    }

    /**
     * Launch helper for callers that have only a URL, price, order number and a few ids. It fills
     * a minimal MsgData (shop, order, pay_reward) and leaves its other fields at their Java
     * defaults.
     */
    public static void startActivity(Context context, String pay_url,
                                     float pre_money, String order_num, int shop_id, int order_id, float pay_reward, int from_type) {
        // The URL, price and number go into the Intent, while the MsgData goes through
        // BaseActivity's extras store under DATA_OBJ, matching what onCreate reads.
        Intent intent = new Intent(context, StaffPayWaitWx.class);
        intent.putExtra(StaffPayWaitWx.ERWEIMA_URL, pay_url);//二维码URL
        intent.putExtra(StaffPayWaitWx.ERWEIMA_PRICE, pre_money);//价格
        intent.putExtra(StaffPayWaitWx.ERWEIMA_NUM, order_num);//编号

        intent.putExtra(StaffPayWaitWx.FROM_TYPE, 100);
        MsgData msg = new MsgData();
        msg.shop_id = shop_id;
        msg.order_id = order_id;
        msg.pay_reward = pay_reward;
        BaseActivity.putExtras(StaffPayWaitWx.class, StaffPayWaitWx.DATA_OBJ, msg);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view is registered in addListener, so this is the one id handled here.
        switch (v.getId()) {
            case R.id.tv_cancel:
                backItemClick();
                break;
        }
    }
}
