/*
 * Shows a payment page in a WebView while staff wait for a customer to pay. When a CPAY01 event
 * reports payment for this order, it fetches the reward amount and moves on to the completion
 * screen. onCreate reads the launch extras and a MsgData holder, and myRequest later copies that
 * holder into a ConsumeOrderBean. CPAY01 posts to the reward endpoint and passes the returned
 * reward_money into myRequest. myRequest then uses from_type to pick a dialog and the earlier
 * screens to close. Event handling lasts as long as the activity: onCreate injects it and
 * onDestroy removes it.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.order.ConsumeOrderBean;
import cn.oblevio.shop.entity.push.PayWaitEntity;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.MyAlertDialog;
import cn.oblevio.shop.view.dialog.PayWaitCmpDialog;

import java.util.Map;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffPayWaitBak extends BaseActivity {
    /**
     * Intent extra keys. DATA_OBJ is the odd one: it goes through the BaseActivity extras store
     * rather than the Intent.
     */
    public static final String URL_KEY = "URL_KEY";
    public static final String ORDER_NUM = "ORDER_NUM";
    public static final String DATA_OBJ="DATA_OBJ";
    public static final String ORDER_PRICE="ORDER_PRICE";
    public static final String FROM_TYPE="FROM_TYPE";
    /**
     * The order number from the launch Intent. myRequest compares incoming event order numbers
     * against it after trimming them.
     */
    private String order_num;
    /**
     * Read from ORDER_PRICE with a default of 0f. The static startActivity helper never sets that
     * extra, so screens it opens see 0.
     */
    private float order_price;
    /**
     * The launch data holder. myRequest and CPAY01 dereference it without a null check, so it must
     * be stored under DATA_OBJ before this screen opens.
     */
    MsgData msgData ;

    /**
     * Selects the completion path in myRequest: 200, 100, 5, 6, or anything else, which includes
     * the default of 0.
     */
    private int from_type ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the @OnEvent methods, such as CPAY01, so payment events reach this instance.
        // onDestroy undoes this.
        EventInjectUtil.inject(this);


        // Read back from the BaseActivity extras store under DATA_OBJ, the same key the static
        // startActivity helper writes with putExtras.
        msgData = (MsgData)getExtras(DATA_OBJ);
        setTitle("等待顾客支付");
        setContentView(R.layout.usr_staff_paywait);
        final WebView webView = (WebView) findViewById(R.id.webView);
        String url = getIntent().getStringExtra(URL_KEY);
        order_num = getIntent().getStringExtra(ORDER_NUM);
        order_price = getIntent().getFloatExtra(ORDER_PRICE,0f);
        // A missing FROM_TYPE extra gives 0, which routes payment confirmation to the final else
        // branch in myRequest.
        from_type = getIntent().getIntExtra(FROM_TYPE,0);
        // The page load is requested before JavaScript is enabled and before the WebViewClient is
        // installed, both on the next lines.
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps link navigation inside this WebView and toggles the pro_loading indicator around
        // each page load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Alipay app links are not loaded inside the page view
                if (url == null || !url.startsWith("alipays"))
                    webView.loadUrl(url);
                // Returning true for every URL means the WebView never follows a link on its own.
                // A URL starting with "alipays" is therefore neither loaded here nor passed to any
                // other handler.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading indicator when any page, including a redirect target, finishes
                // loading.
                pro_loading.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows the indicator again for each new navigation, so it stays visible across
                // chained redirects until the last page finishes.
                pro_loading.setVisibility(View.VISIBLE);
            }
        });

        final PayWaitEntity payWaitEntity = new PayWaitEntity();
        payWaitEntity.setOrder_no(order_num);

    }

    /**
     * Runs on the UI thread for events named CPAY01, and is unregistered automatically. It asks
     * the server for the reward on the paid order, then hands control to myRequest.
     */
    @OnEvent(autoUnRegist = true, name = "CPAY01", onBefore = false, ui = true)
    public boolean CPAY01(final PayWaitEntity payWaitEntity){
        Map<String, Object> par = UserDataUtils.getPar();
        // Prefers the main_order_id stored in MsgData. Only when that is null does it fall back to
        // the order number carried by the event.
        if(msgData.main_order_id!=null){
            par.put("main_order_id", msgData.main_order_id);
        }else{
            par.put("main_order_id", payWaitEntity.getOrder_no());
        }
        // Posts the user parameters plus main_order_id to the reward endpoint, showing a progress
        // dialog during the request.
        DhNet net = getDhNet(ConstUrl.get("/main/order/reward", 6), par);
        net.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                // A failed response ends the flow here, so no success dialog or completion screen
                // appears for that event.
                if(response.isSuccess()){
                    JSONObject jo = response.jSONObj();
                    // money is passed as 0, so any branch that reads money sees 0. The
                    // reward_money from the response is forwarded unchanged.
                    myRequest(payWaitEntity.getOrder_no(),0,JSONUtil.getFloat(jo,"reward_money"));
                }
            }
        });
        return true;
    }


    /**
     * Reacts only to events for this screen's order. It then shows the confirmation UI for the
     * current from_type and forwards the order data to StaffFirstCostCmpSub.
     */
    private void myRequest(String order_num,final float money,final float reward_money) {
        // && binds tighter than ||, so either match is enough. Example: with main_order_id "M9",
        // an event order "M9" matches even if this.order_num is "A100". With main_order_id null,
        // an event order " A100 " trims to "A100" and matches this.order_num "A100".
        if (msgData.main_order_id!=null&&order_num.trim().equals(msgData.main_order_id) || ( order_num!=null&&order_num.trim().equals(this.order_num))) {
            // Each of the numbered branches shows a non-cancelable alert. Its button only acts
            // when MainActivity.getInstance() is non-null; otherwise tapping it does nothing and
            // this screen stays open.
            if(from_type==200){
                new MyAlertDialog(getBaseActivity()).builder()
                        .setMsg("收款成功").setCancelable(false)
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(MainActivity.getInstance()!=null){
                                    ConsumeOrderBean msg = new ConsumeOrderBean();
                                    msg.shop_id = msgData.shop_id;
                                    msg.order_id = msgData.order_id;
                                    // This value of money is overwritten two lines below by
                                    // msgData.pay_reward. When jo is present, it is overwritten
                                    // again by jo's "pay_reward". Example: money 0,
                                    // msgData.pay_reward 3.0 and jo null give 3.0, while jo
                                    // holding pay_reward 5 gives 5.
                                    msg.pay_reward = money;
                                    msg.reward_money = reward_money;
                                    msg.pay_reward = msgData.pay_reward;
                                    msg.comment_reward = msgData.comment_reward;
                                    msg.share_reward = msgData.share_reward;
                                    msg.boss_money = msgData.boss_money;
                                    msg.boss_reward = msgData.boss_reward;
                                    msg.boss_count = msgData.boss_count;
                                    msg.from_type = 1;


                                    // When jo is present, its values replace every reward and boss
                                    // field copied above from the plain MsgData fields.
                                    msg.jo = msgData.jo;
                                    if (msg.jo!=null){
                                        msg.pay_reward = JSONUtil.getFloat(msgData.jo,"pay_reward");
                                        msg.comment_reward = JSONUtil.getFloat(msgData.jo,"comment_reward");
                                        msg.share_reward = JSONUtil.getFloat(msgData.jo,"share_reward");
                                        msg.boss_money = JSONUtil.getFloat(msgData.jo,"boss_money");
                                        msg.boss_reward = JSONUtil.getFloat(msgData.jo,"boss_reward");
                                        msg.boss_count = JSONUtil.getInt(msgData.jo,"boss_count");

                                    }
                                    msg.jotmp = msgData.jotmp;
                                    msg.custom_id = msgData.custom_id;
                                    msg.shop_id = msgData.shop_id;
                                    msg.card_id = msgData.card_id;
                                    msg.pwd_flag = msgData.pwd_flag;
                                    // MsgData.flag is carried over under the name dinjin_flag.
                                    msg.dinjin_flag = msgData.flag;
                                    msg.card_type=msgData.card_type;
                                    msg.is_opencard=msgData.is_opencard;

                                    Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);


                                    // The bean is stored under DATA_OBJ for StaffFirstCostCmpSub
                                    // before that screen starts, the same hand-off this screen
                                    // receives its own MsgData through.
                                    BaseActivity.putExtras(StaffFirstCostCmpSub.class,"DATA_OBJ",msg);
                                    startActivity(intent);
                                    // Closes the single-cost screens that led here, so going back
                                    // from the completion screen skips them. The 100, 5 and 6
                                    // branches close the StaffFirstCost pair instead.
                                    StaffSingleCost.finishForce();
                                    StaffSingleCostProductWait.finishForce();
                                    StaffSingleCostWaitCmp.finishForce();

                                    finish();
                                }
                            }
                        }).show();
            }else if(from_type==100){
                // This is the path taken by screens opened through the static startActivity
                // helper, which writes FROM_TYPE 100.
                new MyAlertDialog(getBaseActivity()).builder()
                        .setMsg("收款成功").setCancelable(false)
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(MainActivity.getInstance()!=null){
                                    ConsumeOrderBean msg = new ConsumeOrderBean();
                                    msg.shop_id = msgData.shop_id;
                                    msg.order_id = msgData.order_id;
                                    msg.reward_money = reward_money;
                                    msg.pay_reward = msgData.pay_reward;
                                    msg.comment_reward = msgData.comment_reward;
                                    msg.share_reward = msgData.share_reward;
                                    msg.boss_money = msgData.boss_money;
                                    msg.boss_reward = msgData.boss_reward;
                                    msg.boss_count = msgData.boss_count;
                                    msg.from_type = 1;
                                    // Unlike the other branches, a nonzero money keeps priority
                                    // over both msgData.pay_reward and jo's value.
                                    if (money!=0) msg.pay_reward=money;
                                    msg.jo = msgData.jo;

                                    if (msg.jo!=null){
                                        // pay_reward keeps msgData.pay_reward unless money is
                                        // nonzero. Called from CPAY01 money is 0, so with jo
                                        // present it becomes jo's "pay_reward" (for example 0
                                        // becomes 12.5); with jo null it keeps msgData.pay_reward.
                                        if (money==0){
                                            msg.pay_reward = JSONUtil.getFloat(msgData.jo,"pay_reward");
                                        }

                                        msg.comment_reward = JSONUtil.getFloat(msgData.jo,"comment_reward");
                                        msg.share_reward = JSONUtil.getFloat(msgData.jo,"share_reward");
                                        msg.boss_money = JSONUtil.getFloat(msgData.jo,"boss_money");
                                        msg.boss_reward = JSONUtil.getFloat(msgData.jo,"boss_reward");
                                        msg.boss_count = JSONUtil.getInt(msgData.jo,"boss_count");

                                    }
                                    msg.jotmp = msgData.jotmp;
                                    msg.custom_id = msgData.custom_id;
                                    msg.shop_id = msgData.shop_id;
                                    msg.card_id = msgData.card_id;
                                    msg.pwd_flag = msgData.pwd_flag;
                                    msg.dinjin_flag = msgData.flag;
                                    msg.card_type=msgData.card_type;
                                    msg.is_opencard=msgData.is_opencard;

                                    Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);

                                    BaseActivity.putExtras(StaffFirstCostCmpSub.class,"DATA_OBJ",msg);
                                    startActivity(intent);
                                    StaffFirstCost.finishForce();
                                    StaffFirstCostWaitBegin.finishForce();

                                    finish();
                                }
                            }
                        }).show();
            }else if(from_type==5){

                // Same flow as the 100 branch, but it also carries main_order_id and marks the
                // bean from_type 5 instead of 1.
                new MyAlertDialog(getBaseActivity()).builder()
                        .setMsg("收款成功").setCancelable(false)
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(MainActivity.getInstance()!=null){
                                    ConsumeOrderBean msg = new ConsumeOrderBean();
                                    msg.shop_id = msgData.shop_id;
                                    msg.order_id = msgData.order_id;
                                    msg.pay_reward = money;
                                    msg.main_order_id = msgData.main_order_id;
                                    msg.reward_money = reward_money;
                                    msg.pay_reward = msgData.pay_reward;
                                    msg.comment_reward = msgData.comment_reward;
                                    msg.share_reward = msgData.share_reward;
                                    msg.boss_money = msgData.boss_money;
                                    msg.boss_reward = msgData.boss_reward;
                                    msg.boss_count = msgData.boss_count;
                                    msg.from_type = 5;
                                    msg.jo = msgData.jo;

                                    // Tests msgData.jo rather than msg.jo. They hold the same
                                    // reference, so the outcome matches the other branches.
                                    if (msgData.jo!=null){
                                        msg.pay_reward = JSONUtil.getFloat(msgData.jo,"pay_reward");
                                        msg.comment_reward = JSONUtil.getFloat(msgData.jo,"comment_reward");
                                        msg.share_reward = JSONUtil.getFloat(msgData.jo,"share_reward");
                                        msg.boss_money = JSONUtil.getFloat(msgData.jo,"boss_money");
                                        msg.boss_reward = JSONUtil.getFloat(msgData.jo,"boss_reward");
                                        msg.boss_count = JSONUtil.getInt(msgData.jo,"boss_count");

                                    }
                                    msg.jotmp = msgData.jotmp;
                                    msg.custom_id = msgData.custom_id;
                                    msg.shop_id = msgData.shop_id;
                                    msg.card_id = msgData.card_id;
                                    msg.pwd_flag = msgData.pwd_flag;
                                    msg.dinjin_flag = msgData.flag;
                                    msg.card_type=msgData.card_type;
                                    msg.is_opencard=msgData.is_opencard;

                                    Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);


                                    BaseActivity.putExtras(StaffFirstCostCmpSub.class,"DATA_OBJ",msg);
                                    startActivity(intent);
                                    StaffFirstCost.finishForce();
                                    StaffFirstCostWaitBegin.finishForce();

                                    finish();
                                }
                            }
                        }).show();
            }else if(from_type==6){
                // Identical to the 5 branch except that the bean is marked from_type 6.
                new MyAlertDialog(getBaseActivity()).builder()
                        .setMsg("收款成功").setCancelable(false)
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(MainActivity.getInstance()!=null){
                                    ConsumeOrderBean msg = new ConsumeOrderBean();
                                    msg.shop_id = msgData.shop_id;
                                    msg.order_id = msgData.order_id;
                                    msg.pay_reward = money;
                                    msg.main_order_id = msgData.main_order_id;
                                    msg.reward_money = reward_money;
                                    msg.pay_reward = msgData.pay_reward;
                                    msg.comment_reward = msgData.comment_reward;
                                    msg.share_reward = msgData.share_reward;
                                    msg.boss_money = msgData.boss_money;
                                    msg.boss_reward = msgData.boss_reward;
                                    msg.boss_count = msgData.boss_count;
                                    msg.from_type = 6;
                                    msg.jo = msgData.jo;

                                    if (msgData.jo!=null){
                                        msg.pay_reward = JSONUtil.getFloat(msgData.jo,"pay_reward");
                                        msg.comment_reward = JSONUtil.getFloat(msgData.jo,"comment_reward");
                                        msg.share_reward = JSONUtil.getFloat(msgData.jo,"share_reward");
                                        msg.boss_money = JSONUtil.getFloat(msgData.jo,"boss_money");
                                        msg.boss_reward = JSONUtil.getFloat(msgData.jo,"boss_reward");
                                        msg.boss_count = JSONUtil.getInt(msgData.jo,"boss_count");
                                    }
                                    msg.jotmp = msgData.jotmp;
                                    msg.custom_id = msgData.custom_id;
                                    msg.shop_id = msgData.shop_id;
                                    msg.card_id = msgData.card_id;
                                    msg.pwd_flag = msgData.pwd_flag;
                                    msg.dinjin_flag = msgData.flag;
                                    msg.card_type=msgData.card_type;
                                    msg.is_opencard=msgData.is_opencard;

                                    Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);
                                    BaseActivity.putExtras(StaffFirstCostCmpSub.class,"DATA_OBJ",msg);
                                    startActivity(intent);
                                    StaffFirstCost.finishForce();
                                    StaffFirstCostWaitBegin.finishForce();
                                    finish();
                                }
                            }
                        }).show();
            }else{
                // Every other from_type, including the default 0, gets a PayWaitCmpDialog instead
                // of an alert. This path does not check MainActivity.getInstance().
                final PayWaitCmpDialog dialog = new PayWaitCmpDialog(getBaseActivity());
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The positive button posts order_id and shop_id to the SMS send endpoint
                        // before moving on.
                        DhNet dhnet = getDhNet();
                        Map<String, Object> params = getPar();
                        params.put("order_id",msgData.order_id);
                        params.put("shop_id",msgData.shop_id);
                        dhnet.setParams(params);
                        String send = ConstUrl.get("/sms/send", 6);
                        dhnet.setUrl(send);
                        dhnet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                            @Override
                            public void doInUI(Response response, Integer transfer) {
                                // The response is not checked for success, so the completion
                                // screen opens and the toast appears whatever the server returns.
                                super.doInUI(response, transfer);

                                // The fields are built the same way as in the 200 branch:
                                // pay_reward ends up as msgData.pay_reward, or as jo's value when
                                // jo is present.
                                ConsumeOrderBean msg = new ConsumeOrderBean();
                                msg.shop_id = msgData.shop_id;
                                msg.order_id = msgData.order_id;
                                msg.pay_reward = money;
                                msg.jo = msgData.jo;
                                msg.reward_money = reward_money;
                                msg.pay_reward = msgData.pay_reward;
                                msg.comment_reward = msgData.comment_reward;
                                msg.share_reward = msgData.share_reward;
                                msg.boss_money = msgData.boss_money;
                                msg.boss_reward = msgData.boss_reward;
                                msg.boss_count = msgData.boss_count;
                                msg.from_type = 1;
                                if (msg.jo!=null){
                                    msg.pay_reward = JSONUtil.getFloat(msgData.jo,"pay_reward");
                                    msg.comment_reward = JSONUtil.getFloat(msgData.jo,"comment_reward");
                                    msg.share_reward = JSONUtil.getFloat(msgData.jo,"share_reward");
                                    msg.boss_money = JSONUtil.getFloat(msgData.jo,"boss_money");
                                    msg.boss_reward = JSONUtil.getFloat(msgData.jo,"boss_reward");
                                    msg.boss_count = JSONUtil.getInt(msgData.jo,"boss_count");

                                }
                                msg.jotmp = msgData.jotmp;
                                msg.custom_id = msgData.custom_id;
                                msg.shop_id = msgData.shop_id;
                                msg.card_id = msgData.card_id;
                                msg.pwd_flag = msgData.pwd_flag;
                                msg.dinjin_flag = msgData.flag;
                                msg.card_type=msgData.card_type;
                                msg.is_opencard=msgData.is_opencard;

                                Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);

                                putExtras(StaffFirstCostCmpSub.class,"DATA_OBJ",msg);
                                // This screen does not finish and closes no other screens here, so
                                // it stays on the back stack behind StaffFirstCostCmpSub.
                                startActivity(intent);
                                toast("充值成功");
                            }
                        });
                    }
                });
                // Declining the dialog just closes this screen, without sending the SMS request or
                // opening the completion screen.
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The dialog appears one second after the payment is matched, posted on the
                // content view.
                getContentAll().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        dialog.show();
                    }
                },1000);

            }

        }
    }

    /**
     * Removes the event registration made in onCreate, so CPAY01 cannot reach a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventInjectUtil.unInject(this);
    }




    /**
     * Opens this screen for a payment URL and order number, building a MsgData from the shop,
     * order, reward and pre_money values. main_order_id stays null, so CPAY01 falls back to the
     * event's order number.
     */
    public static void startActivity(Context context,String pay_url,float pre_money,String order_num,int shop_id,int order_id,float pay_reward,int from_type){
        Intent intent = new Intent(context,StaffPayWaitBak.class);
        intent.putExtra(StaffPayWaitBak.URL_KEY,pay_url);
        intent.putExtra(StaffPayWaitBak.ORDER_NUM,order_num);
        // FROM_TYPE is written as 100, not as the from_type argument, so payments on screens
        // opened here follow the 100 branch of myRequest.
        intent.putExtra(StaffPayWaitBak.FROM_TYPE,100);
        MsgData msg = new MsgData();
        msg.shop_id = shop_id;
        msg.order_id = order_id;
        msg.pay_reward = pay_reward;
        msg.pre_money = pre_money;
        // The MsgData goes into the BaseActivity extras store rather than the Intent, and is
        // written before the activity starts, so onCreate can read it under DATA_OBJ.
        putExtras(StaffPayWaitBak.class,DATA_OBJ,msg);
        context.startActivity(intent);
    }


    /**
     * A mutable carrier for order and reward data. myRequest copies its fields one by one into a
     * ConsumeOrderBean. When jo is non-null, jo's pay_reward, comment_reward, share_reward,
     * boss_money, boss_reward and boss_count take precedence over the matching plain fields.
     */
    public static class MsgData {
        public int from_type;
        public float human_cost;
        public float price;
        public int shop_id;
        public int order_id;
        public String item_name;
        public String cage;
        public String phone;
        public String custom_name;
        public String paywaystr;
        public JSONObject jo;
        public String staffname;
        public int bed_num;
        public int custom_id;
        public int pwd_flag;
        public int card_id;
        public String jostr;
        public JSONObject jotmp;
        /**
         * Copied into the bean as dinjin_flag.
         */
        public int flag;
        public float pre_money;
        public float boss_reward;
        public int boss_count;
        public float share_reward;
        public float boss_money;
        public float comment_reward;
        public float pay_reward;
        public int order_way;
        public String card_type;
        public int is_opencard;
        /**
         * When non-null, CPAY01 sends it as the order id, myRequest accepts events matching it,
         * and the 5 and 6 branches pass it on.
         */
        public String main_order_id;
    }
}
