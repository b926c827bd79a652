/*
 * Shows a confirmation dialog with OK and cancel buttons and two switches, one for an SMS message
 * and one for a return-visit notice, whose allowed states depend on the shop's SMS balance,
 * billing mode and server status codes. onCreate seeds state from shared preferences, then refresh
 * builds the views, installs an internal CallBackListener and starts up to five requests. Each
 * reply stores its values through that listener, which posts to myHandler so initSwSoundenable
 * redraws prices, warning text and switch states. Callers must set card_list and
 * returnVisitSMSBeanLists before show, because refresh reads them during onCreate. Static helpers
 * turn order line items into the beans sent with the return-visit request.
 */
package cn.oblevio.shop.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.order.SmsRule;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.UISwitchButton;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both buttons route through onClick; card_status, massage_status, billingFlag, total and
 * is_sms_open act as shared state, written by the reply callbacks and read by initSwSoundenable
 * and by the two switch listeners.
 */
public class PayWaitCmpDialog extends AlertDialog implements View.OnClickListener
{
    private static final String TAG = "PayWaitCmpDialog";
    /**
     * Per-message prices from the SMS rule reply; consumptionSms feeds the sms_price text and
     * timeSms feeds the notify_price text.
     */
    private float consumptionSms, marketingSms, timeSms;
    /**
     * Serialized into the return-visit request; getReturnVisitSMS reads it once during onCreate,
     * so it has to be set before show.
     */
    private List<ReturnVisitSMSBean> returnVisitSMSBeanLists;
    private List<JadgItemTypeBean> jadgItemTypeBeans;
    /**
     * Status from the card SMS flag request, 301 until a reply arrives; 200 is reported when no
     * card ids were given. initSwSoundenable and the SMS switch listener branch on 200, 300, 301
     * and 303.
     */
    private int card_status = 301;
    /**
     * Compared against a line item's card_flag; only CARD_FLAG_IDENTIFY_CARD and
     * CARD_FLAG_STORECARD_PAY_COUNTCARD are tested in this class.
     */
    public static final int CARD_FLAG_NOT_PERSONALITY_CARD = 0;//不定制的开卡卡类型
    public static final int CARD_FLAG_PERSONALITY_CARD = 1;//定制的开卡卡类型
    public static final int CARD_FLAG_STORE_CARD_RECHARGE = 2;//定制会员卡充值
    public static final int CARD_FLAG_STORECARD_PAY_COUNTCARD = 6;//定制计次卡
    public static final int CARD_FLAG_SURCHARGE = 3;
    public static final int CARD_FLAG_IDENTIFY_CARD = 4;
    public static final int CARD_FLAG_MESSAGEFEE = 5;
    private boolean isCardSmsOpen;
    private boolean isNotifySmsOpen;
    /**
     * Only keeps the context; the dialog's views are not built until onCreate.
     */
    public PayWaitCmpDialog(Context context)
    {
        super(context);
        this.context = context;
    }

    public static final int FLAG_NURSE = 0;
    public static final int FLAG_PRODUCT = 1;
    public static final int FLAG_STORE_CARD_RECHARGE = 2;
    public static final int FLAG_CARD = 3;
    public static final int FLAG_STORECARD_PAY_COUNTCARD = 6;//定制计次卡
    public static final int FLAG_SURCHARGE = 4;
    public static final int FLAG_MESSAGEFEE = 5;

    /**
     * Values of JadgItemTypeBean.item_flag that pick the branch in both jadgITypeBeans2RVSMSBeans
     * overloads; ITEM_FLAG_STORECARD_PAY_COUNTCARD shares the value 6 with
     * CARD_FLAG_STORECARD_PAY_COUNTCARD.
     */
    public static final int ITEM_FLAG_NURSE = 0;
    public static final int ITEM_FLAG_PRODUCT = 1;
    public static final int ITEM_FLAG_CARD = 2;
    public static final int ITEM_FLAG_SURCHARGE = 3;
    public static final int ITEM_FLAG_MESSAGEFEE = 4;
    public static final int ITEM_FLAG_STORECARD_PAY_COUNTCARD = 6;
    /**
     * 消费的类型
     */
    public static final int ITEM_TYPE_NURSE = 0;//服务
    public static final int ITEM_TYPE_PRODUCT = 1;//项目
    public static final int ITEM_TYPE_CARD = 2;//卡
    /**
     * ITEM_TYPE_IDENTIFY_CARD is chosen only when card_flag equals CARD_FLAG_IDENTIFY_CARD; every
     * item_type value is sent to the server inside the Base64 return-visit parameter.
     */
    public static final int ITEM_TYPE_IDENTIFY_CARD = 3;//身份卡
    /**
     * 1 means the consumption SMS setting is on; seeded from preferences, then replaced by the
     * SYS_CONSUMESMS param_flag reply. It decides the switch when the card status leaves the
     * choice open.
     */
    private int is_sms_open;

    private Context context;
    private UISwitchButton sw_soundenable ,sw_notify;
    private View lyOk, lyCancel;
    private LinearLayout sms_notify;
    private TextView balance_notify, sms_price, notify_price;
    private TextView tv_title;
    private String title;
    private int billingFlag;
    private float total;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private CallBackListener callback;
    /**
     * card_list ids are joined into card_id_list for the card status request, and massage_list
     * feeds getMassageOpenFromMassageList; a null or empty list short-circuits to a fixed status
     * code.
     */
    private List<Integer> card_list, massage_list;
    /**
     * Return-visit status; 300 is the only value that lets sw_notify stay on. Starts at 301, and
     * 301 is also reported when there is nothing to ask about.
     */
    private int massage_status = 301;
    /**
     * Copy of the latest SMS rule reply, kept alongside the separate price fields.
     */
    SmsRule sms_Rule = new SmsRule();
    /**
     * Bound to the looper of the thread that creates the dialog, so reply values are drawn there.
     * msg.what is ignored: every message re-runs the whole redraw from the current fields, so
     * replies arriving in any order end on the latest state.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            invalidateOptionsMenu();
            initSwSoundenable();

        }
    };

    public void setIsOpenCard(int isOpenCard) {
        this.isOpenCard = isOpenCard;
    }

    private int isOpenCard;

    /**
     * refresh installs its own listener during onCreate and overwrites the one set here.
     */
    public void setCallback(CallBackListener callback) {
        this.callback = callback;
    }

    public void setCard_list(List<Integer> card_list) {
        this.card_list = card_list;
    }

    public void setMassage_list(List<Integer> massage_list) {
        this.massage_list = massage_list;
    }

    /**
     * A String argument selects this overload over Dialog.setTitle(CharSequence), so the text is
     * only stored and later shown in tv_title by init; it has to be called before show.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * onCreate reloads billingFlag from preferences, so a value set here before show is
     * overwritten.
     */
    public void setBillingFlag(int billingFlag) {
        this.billingFlag = billingFlag;
    }

    public void setIsCarSmsOpen(boolean isCarSmsOpen){
        this.isCardSmsOpen = isCarSmsOpen;
    }

    /**
     * sms_price exists only after init has run inside onCreate, and the next initSwSoundenable
     * redraw replaces this text.
     */
    public void setSms_price(String price) {
        sms_price.setText(price);
    }

    public void setNotify_price(String price) {
        notify_price.setText(price);
    }

    /**
     * Receives each network result; the implementation installed in refresh stores the value in a
     * field and posts to myHandler.
     */
    public interface CallBackListener {
        public void onCardStatusBack(int card_statu);

        public void onMassageStatusBack(int massage_statu);

        public void getSmsRule(SmsRule smsRule);

        public void getTotal(int flag, float totalPrice);

        public void onSmsFlagBack(int sms_open_flag);

    }

    /**
     * The three preference values give the first draw its billing mode, balance and SMS flag
     * before any reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharePreferencesUtils sharePreferencesUtils = new SharePreferencesUtils(getContext());
        billingFlag = sharePreferencesUtils.getInt("billingFlag");
        total = sharePreferencesUtils.getFloat("sms_balance");
        is_sms_open = sharePreferencesUtils.getInt("is_sms_open");
        refresh();
    }

    /**
     * init must run first: it creates the switches that the listeners below attach to and draws
     * once with the seeded values. The callback is installed before any request starts, since
     * every reply handler calls it.
     */
    private void refresh() {
        init();
        callback = new CallBackListener() {

            @Override
            public void onCardStatusBack(int card_statu) {
                // Each method here only stores its values and posts a message; the redraw for a
                // reply happens in myHandler.
                card_status = card_statu;
                Message msg = new Message();
                msg.what = 0;
                myHandler.sendMessage(msg);

            }

            @Override
            public void onMassageStatusBack(int massage_statu) {
                massage_status = massage_statu;

                Message msg = new Message();
                msg.what = 1;
                myHandler.sendMessage(msg);

            }

            @Override
            public void getSmsRule(SmsRule smsRule) {
                sms_Rule.setConsumptionSms(smsRule.getConsumptionSms());
                sms_Rule.setMarketingSms(smsRule.getMarketingSms());
                sms_Rule.setTimeSms(smsRule.getTimeSms());

                // Prices are copied both into sms_Rule and into the float fields that
                // initSwSoundenable reads.
                consumptionSms = smsRule.getConsumptionSms();
                marketingSms = smsRule.getMarketingSms();
                timeSms = smsRule.getTimeSms();

                Message msg = new Message();
                msg.what = 2;
                myHandler.sendMessage(msg);

            }

            @Override
            public void getTotal(int flag, float totalPrice) {
                // Replaces the preference-seeded balance and billing mode with the account reply.
                total = totalPrice;
                billingFlag = flag;

                Message msg = new Message();
                msg.what = 3;
                myHandler.sendMessage(msg);

            }

            @Override
            public void onSmsFlagBack(int sms_open_flag) {
                is_sms_open = sms_open_flag;
                Message msg = new Message();
                msg.what = 4;
                myHandler.sendMessage(msg);

            }

        };
        // Requests start without waiting for each other, so replies can arrive in any order; the
        // full redraw after each one handles that.
        getShopMsgFee();
        getSmsRule();
        getSeparateSetting();

        getMsgOpenFromCardList();
        getReturnVisitSMS();

        sw_notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any change while the status is not 300 shows a toast and forces the switch off,
                // so only a 300 reply lets it stay on.
                if (massage_status != 300) {
                    Toast toast = Toast.makeText(getContext(), "该品项没有对应的回访模板", Toast.LENGTH_SHORT);
                    toast.show();
                    sw_notify.setChecked(false);

                }

            }
        });
        sw_soundenable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With a positive balance and status 300 the switch is forced back on, so the user
                // cannot turn it off.
                if (total > 0 && card_status == 300) {// 现金余额或赠送余额大于0
                    sw_soundenable.setChecked(true);
                } else if (total <= 0) {// 现金和赠送余额为0
                    // Example: total 0, card_status 301, billingFlag 1 shows the low-balance toast
                    // and forces the switch off. With billingFlag 0 and status 200 or 301, with
                    // status 303, or with a positive balance and any status but 300, the user's
                    // choice stands.
                    if ((card_status == 200 && billingFlag == 1) || card_status == 300
                            || (card_status == 301 && billingFlag == 1)) {
                        Toast.makeText(getContext(), "短信余额不足", Toast.LENGTH_SHORT).show();
                        sw_soundenable.setChecked(false);
                    } else if (card_status == 303) {

                    }
                }

            }
        });

    }

    /**
     * Recomputes every displayed value from the current fields and can run any number of times,
     * from init and from myHandler.
     */
    private void initSwSoundenable() {
        // Example: consumptionSms 0.05 gives "0.05元/条".
        sms_price.setText(consumptionSms + "元/条");
        notify_price.setText(timeSms + "元/条");
        // These status and billing combinations show the SMS price as zero; 303 always does, 200
        // or 301 only when billingFlag is 0, and 300 never.
        if ((card_status == 200 && billingFlag == 0) || card_status == 303
                || (card_status == 301 && billingFlag == 0)
                ) {

            sms_price.setText("0.0元/条");

        }

        // Example: billingFlag 1 and total 5.5 shows the below-10 notice, total 12 hides it, total
        // -2 shows the insufficient-balance notice. With billingFlag 0 the notice is hidden unless
        // the status is 300.
        if (billingFlag == 0 && card_status != 300) {

            balance_notify.setVisibility(View.GONE);

        } else if (total < 10 && total >= 0) {

            balance_notify.setVisibility(View.VISIBLE);
            balance_notify.setText("短信余额低于10元，请充值");
        } else if (total >= 10) {

            balance_notify.setVisibility(View.GONE);
        } else {

            balance_notify.setVisibility(View.VISIBLE);
            balance_notify.setText("短信余额不足，请充值");
        }
        // 200 is on for billingFlag 0, off with no balance, else follows is_sms_open; 303 follows
        // is_sms_open; 300 follows whether the balance is positive; 301 follows is_sms_open unless
        // billingFlag is non-zero and the balance is not positive. Other codes leave the switch as
        // it is.
        if (card_status == 200) {
            if (billingFlag == 0) {
                sw_soundenable.setChecked(true);
            } else if (total <= 0) {

                sw_soundenable.setChecked(false);
            } else {

                sw_soundenable.setChecked(is_sms_open == 1 ? true : false);

            }

        } else if (card_status == 303) {

            sw_soundenable.setChecked(is_sms_open == 1 ? true : false);

        } else if (card_status == 300) {
            // 现金余额或赠送余额大于0，设置开启
            if (total <= 0) {
                sw_soundenable.setChecked(false);
            } else {
                sw_soundenable.setChecked(true);
            }
        } else if (card_status == 301) {

            if (billingFlag == 0) {
                sw_soundenable.setChecked(is_sms_open == 1 ? true : false);
            } else if (total <= 0) {

                sw_soundenable.setChecked(false);
            } else {

                sw_soundenable.setChecked(is_sms_open == 1 ? true : false);

            }

        }

        // 处理通知开关
        if (massage_status == 300) {
            sw_notify.setChecked(true);

        } else {
            sw_notify.setChecked(false);
        }

    }

    /**
     * Fetches the per-message prices for the shop and hands them to the callback.
     */
    private void getSmsRule() {

        Map<String, Object> par = UserDataUtils.getPar();
        par.put("shop_id", UserDataUtils.getInstance().getShop_id());

        DhNet dhNet = BaseActivity.getDhNet(getContext(), ConstUrl.get("/smsctl/sms/rule", 6), par);
        dhNet.doGetInDialog(new NetCallBack(getContext()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);

                if (response.isSuccess()) {
                    // response,获得Json数据,并解析成我们需要用的javaBean
                    String ruls = JSONUtil.getString(response.jSONObj(), "rules");
                    // The rules field holds escaped JSON text; removing the backslashes lets Gson
                    // parse it as an object.
                    ruls = ruls.replace("\\", "");
                    Gson gson = new Gson();
                    SmsRule smsRule = gson.fromJson(ruls, SmsRule.class);
                    // Handled in doInUI, yet the callback still posts to myHandler, so this reply
                    // is drawn the same way as the others.
                    callback.getSmsRule(smsRule);
                }
            }
        });

    }

    /**
     * 初始化UI控件
     */
    private void init() {
        // The layout has to be set before the lookups below, which search it.
        setContentView(R.layout.staff_pay_waitcmp_dialog);
        balance_notify = (TextView) findViewById(R.id.balance_notify);
        sms_price = (TextView) findViewById(R.id.sms_price);
        notify_price = (TextView) findViewById(R.id.notify_price);
        sw_soundenable = (UISwitchButton) findViewById(R.id.sw_soundenable);
        sw_notify = (UISwitchButton) findViewById(R.id.sw_notify);
        sms_notify = (LinearLayout) findViewById(R.id.sms_notify);

        tv_title = (TextView) findViewById(R.id.tv_title);

        lyCancel = findViewById(R.id.btn_cancle);
        lyOk = findViewById(R.id.btn_ok);

        lyOk.setOnClickListener(this);
        lyCancel.setOnClickListener(this);

        // title is null unless setTitle(String) ran before show; in that case the layout's own
        // title text stays.
        if (title != null)
            tv_title.setText(title);

        sms_notify.setVisibility(View.VISIBLE);

        // The first draw uses the preference values and the initial status codes of 301, before
        // any reply.
        initSwSoundenable();

    }

    /**
     * Reads the shop SMS account: the billing mode plus the sum of cash and gift balance.
     */
    private void getShopMsgFee() {
        String url = ConstUrl.get("/smsctl/" + UserDataUtils.getInstance().getShop_id() + "/account", 6);

        DhNet dhNet = BaseActivity.getDhNet(getContext(), url, null);
        dhNet.doGetInDialog(new NetCallBack(getContext()) {// 短信账户充值和余额
                    @Override
                    public void doInBackground(Response response) {

                        super.doInBackground(response);
                        if (response.isSuccess()) {

                            try {
                                JSONObject job = response.jSONObj();

                                // The fields are written here directly and again through getTotal,
                                // so they hold the new values even before the posted redraw runs.
                                billingFlag = job.getInt("billingFlag");// 短信计费方式
                                JSONObject accountBalance = job.getJSONObject("accountBalance");
                                float cashBalance = (float) accountBalance.getDouble("cashBalance");
                                float giveBalance = (float) accountBalance.getDouble("giveBalance");
                                // Example: cashBalance 8.5 and giveBalance 1.5 give 10.0, which
                                // hides the balance notice.
                                float total_price = cashBalance + giveBalance;
                                total = total_price;
                                callback.getTotal(billingFlag, total_price);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }

        );

    }

    /**
     * Asks for the return-visit status by the ids in massage_list, sent with an empty
     * massage_opening parameter; a null or empty list reports 301 without a request.
     */
    private void getMassageOpenFromMassageList() {
        String url = ConstUrl.get("/smsctl/shop/" + UserDataUtils.getInstance().getShop_id() + "/massage", 6);

        if (massage_list != null && massage_list.size() >= 1) {

            Map<String, Object> par = UserDataUtils.getPar();

            par.put("ids", massage_list);
            par.put("massage_opening", "");

            DhNet dhNet = BaseActivity.getDhNet(getContext(), url, par);
            dhNet.doGetInDialog(new NetCallBack(getContext()) {

                        @Override
                        public void doInBackground(Response response) {

                            // The raw result body is parsed directly as an object with an integer
                            // status field.
                            String status = response.result;
                            Gson gson = new Gson();
                            MassageStatus msgStatus = gson.fromJson(status, MassageStatus.class);
                            massage_status = msgStatus.getStatus();

                            callback.onMassageStatusBack(massage_status);

                        }

                    }

            );

        } else {

            callback.onMassageStatusBack(301);
        }
    }

    /**
     * Gson target for replies shaped as an object with an integer status; toString feeds the log
     * call in getReturnVisitSMS.
     */
    public class MassageStatus {

        private int status;

        @Override
        public String toString() {
            return "MassageStatus{" +
                    "status=" + status +
                    '}';
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Asks whether the selected cards allow SMS; a null or empty card_list reports 200 without a
     * request.
     */
    private void getMsgOpenFromCardList() {

        String url = ConstUrl.get("/custom/card/sms/flag", 6);
        if (card_list != null && card_list.size() >= 1) {

            Map<String, Object> par = UserDataUtils.getPar();
            par.put("shop_id", UserDataUtils.getInstance().getShop_id());

            StringBuffer sbid = new StringBuffer();
            // Builds a comma list without a trailing comma. Example: ids 12, 7, 30 give "12,7,30".
            for (int i = 0; i < card_list.size(); i++) {

                if (i == 0) {
                    sbid.append(card_list.get(i));
                } else {
                    sbid.append("," + String.valueOf(card_list.get(i)));
                }

            }

            DhNet dhNet = BaseActivity.getDhNet(getContext(), url, par);
            dhNet.addParam("card_id_list", sbid.toString());

            dhNet.doGetInDialog(new NetCallBack(getContext()) {

                public void doInBackground(Response response) {

                    String status = response.result;
                    Gson gson = new Gson();
                    CardStatus cardStatus = gson.fromJson(status, CardStatus.class);
                    // When the body does not parse to an object, the previous card_status,
                    // initially 301, is reported again.
                    if (cardStatus != null) {
                        card_status = cardStatus.getStatus();
                    }

                    callback.onCardStatusBack(card_status);

                }

            });

        } else {
            callback.onCardStatusBack(200);
        }
    }

    /**
     * Gson target for the card SMS flag reply.
     */
    public class CardStatus {
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Queries two named shop settings in one POST; only SYS_CONSUMESMS is read from the reply.
     */
    private void getSeparateSetting() {

        String url = ConstUrl.get("/settings/query/by/name", 6);

        DhNet dhNet = BaseActivity.getDhNet(getContext(), url, null);
        StringBuffer str=new StringBuffer();
        str.append("CARD_PRESENT_SEPARATE_FLAG");
        str.append(",SYS_CONSUMESMS");
        dhNet.addParam("param_name_list", str.toString());
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());

        dhNet.doPostInDialog(new NetCallBack(getContext()) {

            @Override
            public void doInBackground(Response response) {
                super.doInBackground(response);
                if (response.isSuccess()) {

                    try {
                        JSONObject job = response.jSONObj();
                        // This local shadows the field; the field is updated through
                        // onSmsFlagBack.
                        int  is_sms_open = job.getJSONObject("SYS_CONSUMESMS").getInt("param_flag");

                        callback.onSmsFlagBack(is_sms_open);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

        });
    }

    @Override
    public void show() {
        // Only delegates; the first call reaches onCreate, which builds the views and starts the
        // requests.
        super.show();
    }

    /**
     * 短信开关是否开启
     *
     * @return
     */
    public boolean isSmsCheck() {
        // Meaningful only after onCreate, since the switch is created there; the value reflects
        // both user toggles and the states forced by the listeners.
        return (sw_soundenable.isChecked());
    }

    /**
     * 消息开关是否开启
     *
     * @return
     */
    public boolean isMassageMsgCheck() {
        // Reads the same switch as isNotifyCheck.
        return (sw_notify.isChecked());
    }

    /**
     * 通知开关是否开启
     *
     * @return
     */
    public boolean isNotifyCheck() {
        return (sw_notify.isChecked());
    }

    @Override
    public void onClick(View v) {
        // Each listener runs before cancel(), so it can still read the switch states through the
        // accessors; both buttons close the dialog through cancel(), which also notifies any
        // cancel listener.
        switch (v.getId()) {
            case R.id.btn_cancle:


                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                cancel();
                break;
            case R.id.btn_ok:
                Log.i("msg","card_status:"+card_status+"billingFlag:"+billingFlag+"total:"+total+"consumptionSms"+consumptionSms+"timeSms"+timeSms);
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                cancel();
                break;

            default:
                break;
        }
    }

    public void setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    /**
     * Sends the return-visit items to the template count endpoint, keyed by the staff's shop_sid;
     * a null or empty list reports 301 without a request.
     */
    private void getReturnVisitSMS() {
        String baseUrl = ConstUrl.get("/smsctl/visit/template/v1/" + UserDataUtils.getInstance().getStaffInfo().getShop_sid() + "/count/app", 14);
        LogUtils.logSubIfTooleng(TAG, "getReturnVisitSMS() --> baseUrl: " + baseUrl);
        if (returnVisitSMSBeanLists == null || returnVisitSMSBeanLists.size() < 1) {
            callback.onMassageStatusBack(301);
            return;
        }
        Gson gson = new Gson();
        // Example: one bean with item_type 0 and item_id 15 serializes to
        // [{"item_type":0,"item_id":15}] before Base64 encoding. A bean whose item_id is still
        // waiting on an order info reply is sent with the value it holds now, so those replies
        // must arrive first.
        String json = gson.toJson(returnVisitSMSBeanLists);
        String jsonsBase64 = EncryptUtils.toBase64(json);
        LogUtils.logSubIfTooleng(TAG, "jsonString: " + json + " \n jsonStringBase64: " + jsonsBase64);
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("param", jsonsBase64);

        DhNet dhNet = BaseActivity.getDhNet(getContext(), baseUrl, par);
        dhNet.doGetInDialog(new NetCallBack(getContext()) {

            @Override
            public void doInBackground(Response response) {

                LogUtils.logSubIfTooleng(TAG, "相关接口：" + Utils.dealUrlGetMethod(response.getUrl()) + "\n " +
                        "转换成JSON:"+response.content + "\n "+
                        "原始数据:" + response.result +
                        "\n <-- end --> \n  ");
                String status = response.result;
                Gson gson = new Gson();
                MassageStatus msgStatus = gson.fromJson(status, MassageStatus.class);
                LogUtils.logSubIfTooleng(TAG, "massageStatus: " + msgStatus);
                // A body that does not parse keeps the previous massage_status.
                if (msgStatus != null) {
                    massage_status = msgStatus.getStatus();
                }

                callback.onMassageStatusBack(massage_status);

            }

        });
    }

    /**
     * The argument must be non-null, because its size is logged; call before show, as onCreate
     * reads the list.
     */
    public void setReturnVisitSMSBeanLists(List<ReturnVisitSMSBean> returnVisitSMSBeanLists) {
        this.returnVisitSMSBeanLists = returnVisitSMSBeanLists;
        LogUtils.logSubIfTooleng(TAG, "setReturnVisitSMSBeanLists() --> returnVisitSMSBeanLists size: " + returnVisitSMSBeanLists.size() + " ,returnVisitSMSBeanLists: " + returnVisitSMSBeanLists);
    }

    public List<ReturnVisitSMSBean> getReturnVisitSMSBeanLists() {
        return returnVisitSMSBeanLists;
    }

    public void setJadgItemTypeBeans(List<JadgItemTypeBean> jadgItemTypeBeans) {
        this.jadgItemTypeBeans = jadgItemTypeBeans;
        LogUtils.logSubIfTooleng(TAG, "setJadgItemTypeBeans()");
    }

    public List<JadgItemTypeBean> getJadgItemTypeBeans() {
        return jadgItemTypeBeans;
    }

    /**
     * Order line item that decides which return-visit item each line maps to;
     * parseJsonToJITypeBean does not set card_type_id or card_id.
     */
    public static class JadgItemTypeBean {
        private int order_id;
        private int item_flag;
        private int card_flag;
        private int flag;
        private int item_id;
        private int card_type_id;
        private int card_id;

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public int getItem_flag() {
            return item_flag;
        }

        public void setItem_flag(int item_flag) {
            this.item_flag = item_flag;
        }

        public int getCard_flag() {
            return card_flag;
        }

        public void setCard_flag(int card_flag) {
            this.card_flag = card_flag;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public int getItem_id() {
            return item_id;
        }

        public void setItem_id(int item_id) {
            this.item_id = item_id;
        }

        public int getCard_type_id() {
            return card_type_id;
        }

        public void setCard_type_id(int card_type_id) {
            this.card_type_id = card_type_id;
        }

        public int getCard_id() {
            return card_id;
        }

        public void setCard_id(int card_id) {
            this.card_id = card_id;
        }


        @Override
        public String toString() {
            return "JadgItemTypeBean{" +
                    "order_id=" + order_id +
                    ", item_flag=" + item_flag +
                    ", card_flag=" + card_flag +
                    ", flag=" + flag +
                    ", item_id=" + item_id +
                    ", card_type_id=" + card_type_id +
                    ", card_id=" + card_id +
                    '}';
        }
    }

    /**
     * Item sent in the return-visit request; Gson serializes exactly these two fields by name.
     */
    public static class ReturnVisitSMSBean {
        private int item_type;
        private int item_id;

        public int getItem_type() {
            return item_type;
        }

        public void setItem_type(int item_type) {
            this.item_type = item_type;
        }

        public int getItem_id() {
            return item_id;
        }

        public void setItem_id(int item_id) {
            this.item_id = item_id;
        }

        @Override
        public String toString() {
            return "ReturnVisitSMSBean{" +
                    "item_type=" + item_type +
                    ", item_id=" + item_id +
                    '}';
        }
    }

    /**
     * Reads one line item from JSON; card_type_id and card_id stay at 0.
     */
    public static JadgItemTypeBean parseJsonToJITypeBean(JSONObject jobj) {
        JadgItemTypeBean jadgeType = new JadgItemTypeBean();
        jadgeType.setOrder_id(JSONUtil.getInt(jobj, "order_id"));
        jadgeType.setItem_flag(JSONUtil.getInt(jobj, "item_flag"));
        jadgeType.setFlag(JSONUtil.getInt(jobj, "flag"));
        jadgeType.setCard_flag(JSONUtil.getInt(jobj, "card_flag"));
        jadgeType.setItem_id(JSONUtil.getInt(jobj, "item_id"));
        return jadgeType;
    }

    /**
     * Builds a bean straight from JSON that already carries card_type_id, so no order lookup is
     * needed; null input gives null.
     */
    public static ReturnVisitSMSBean parseJson2ReturnVisitSMSBean(JSONObject jsonObject) {
        LogUtils.logSubIfTooleng(TAG, "parseJson2ReturnVisitSMSBean() --> ");
        if (jsonObject == null) return null;
        LogUtils.logSubIfTooleng(TAG, "parseJson2ReturnVisitSMSBean() --> " + jsonObject);
        int item_flag = JSONUtil.getInt(jsonObject, "flag");
        int card_flag = JSONUtil.getInt(jsonObject, "card_flag");
        int item_id = JSONUtil.getInt(jsonObject, "item_id");
        int card_type_id = JSONUtil.getInt(jsonObject, "card_type_id");
        ReturnVisitSMSBean bean = new ReturnVisitSMSBean();

        // Flags 2 and 3 take card_type_id and every other flag takes item_id. Example: flag 3,
        // card_flag 4, card_type_id 9 gives item_type 3 and item_id 9; flag 3 with any other
        // card_flag gives item_type 2.
        switch (item_flag) {
            case 0:
                bean.setItem_type(ITEM_TYPE_NURSE);
                bean.setItem_id(item_id);
                break;
            case 1:
                bean.setItem_type(ITEM_TYPE_PRODUCT);
                bean.setItem_id(item_id);
                break;
            case 2:
                bean.setItem_type(ITEM_TYPE_CARD);
                bean.setItem_id(card_type_id);
                break;
            case 3:
                if (card_flag == CARD_FLAG_IDENTIFY_CARD) {
                    bean.setItem_type(ITEM_TYPE_IDENTIFY_CARD);
                } else {
                    bean.setItem_type(ITEM_TYPE_CARD);
                }
                bean.setItem_id(card_type_id);
                break;
            case 4:
            case 5:
                bean.setItem_type(ITEM_TYPE_NURSE);
                bean.setItem_id(item_id);
                break;
            case 6://计次卡
                bean.setItem_type(ITEM_TYPE_CARD);
                bean.setItem_id(item_id);
                break;
            default:
                bean.setItem_type(ITEM_TYPE_NURSE);
                bean.setItem_id(item_id);
                break;
        }

        return bean;
    }

    /**
     * 通过ItemTypeBeans转换成ReturnVisitSMSBeans
     */
    public static List<ReturnVisitSMSBean> jadgITypeBeans2RVSMSBeans(final Dialog dialog, List<JadgItemTypeBean> jadgItemTypeBeans, GetCardTypeIdCallback cardTypeIdCallback) {

        // Returns one bean per input line in the same order, without waiting; card lines get their
        // item_id later when the order info reply arrives, and cardTypeIdCallback is told each id.
        // Null input gives null, an empty list an empty result.
        if (jadgItemTypeBeans == null) return null;
        List<ReturnVisitSMSBean> returnVisitSMSBeanList = new ArrayList<>();
        int listSize = jadgItemTypeBeans.size();
        for (int index = 0; index < listSize; index++) {
            JadgItemTypeBean jadgeItemType_bean = jadgItemTypeBeans.get(index);
            ReturnVisitSMSBean returnVisitSMSBean = new ReturnVisitSMSBean();
            int item_flag = jadgeItemType_bean.getItem_flag();
            int card_flag = jadgeItemType_bean.getCard_flag();
            // Nurse lines become card items when card_flag is 6, product lines stay products,
            // surcharge and message-fee lines become nurse items with their own item_id, and
            // unknown flags fall back to nurse.
            if (item_flag == ITEM_FLAG_NURSE) {
                if (card_flag == CARD_FLAG_STORECARD_PAY_COUNTCARD) {
                    returnVisitSMSBean.setItem_type(ITEM_TYPE_CARD);
                    returnVisitSMSBean.setItem_id(jadgeItemType_bean.getItem_id());
                } else {
                    returnVisitSMSBean.setItem_type(ITEM_TYPE_NURSE);
                    returnVisitSMSBean.setItem_id(jadgeItemType_bean.getItem_id());
                }
            } else if (item_flag == ITEM_FLAG_STORECARD_PAY_COUNTCARD) {
                returnVisitSMSBean.setItem_type(ITEM_TYPE_CARD);
                returnVisitSMSBean.setItem_id(jadgeItemType_bean.getItem_id());
            } else if (item_flag == ITEM_FLAG_PRODUCT) {
                returnVisitSMSBean.setItem_type(ITEM_TYPE_PRODUCT);
                returnVisitSMSBean.setItem_id(jadgeItemType_bean.getItem_id());
            } else if (item_flag == ITEM_FLAG_CARD) {
                // item_id 在订单信息返回后异步设置，后续处理放在 callback 里
                if (card_flag == CARD_FLAG_IDENTIFY_CARD) {
                    returnVisitSMSBean.setItem_type(ITEM_TYPE_IDENTIFY_CARD);
                    // item_id stays 0 until the reply sets it on this same bean instance, which is
                    // already in the returned list.
                    getCardTypeId(dialog, jadgeItemType_bean.getOrder_id(), returnVisitSMSBean, cardTypeIdCallback);
                } else {
                    returnVisitSMSBean.setItem_type(ITEM_TYPE_CARD);
                    getCardTypeId(dialog, jadgeItemType_bean.getOrder_id(), returnVisitSMSBean, cardTypeIdCallback);
                }
            } else if (item_flag == ITEM_FLAG_MESSAGEFEE) {
                returnVisitSMSBean.setItem_type(ITEM_TYPE_NURSE);
                returnVisitSMSBean.setItem_id(jadgeItemType_bean.getItem_id());
            } else if (item_flag == ITEM_FLAG_SURCHARGE) {
                returnVisitSMSBean.setItem_type(ITEM_TYPE_NURSE);
                returnVisitSMSBean.setItem_id(jadgeItemType_bean.getItem_id());
            } else {
                returnVisitSMSBean.setItem_type(ITEM_TYPE_NURSE);
                returnVisitSMSBean.setItem_id(jadgeItemType_bean.getItem_id());
            }
            returnVisitSMSBeanList.add(returnVisitSMSBean);
        }
        return returnVisitSMSBeanList;
    }


    /**
     * Same mapping as the Dialog overload, except surcharge and message-fee lines also take their
     * item_id from an order info reply, and completion is not reported to the caller.
     */
    public static List<ReturnVisitSMSBean> jadgITypeBeans2RVSMSBeans(final Context context, List<JadgItemTypeBean> jadgItemTypeBeans) {

        if (jadgItemTypeBeans == null) return null;
        List<ReturnVisitSMSBean> returnVisitSMSBeanList = new ArrayList<>();
        int listSize = jadgItemTypeBeans.size();
        for (int index = 0; index < listSize; index++) {
            JadgItemTypeBean jadgeItemType_bean = jadgItemTypeBeans.get(index);
            ReturnVisitSMSBean returnVisitSMSBean = new ReturnVisitSMSBean();
            int item_flag = jadgeItemType_bean.getItem_flag();
            int card_flag = jadgeItemType_bean.getCard_flag();
            if (item_flag == ITEM_FLAG_NURSE) {
                if(card_flag == CARD_FLAG_STORECARD_PAY_COUNTCARD){
                    returnVisitSMSBean.setItem_type(ITEM_TYPE_CARD);
                    returnVisitSMSBean.setItem_id(jadgeItemType_bean.getItem_id());
                }else {
                    returnVisitSMSBean.setItem_type(ITEM_TYPE_NURSE);
                    returnVisitSMSBean.setItem_id(jadgeItemType_bean.getItem_id());
                }
            } else if(item_flag == ITEM_FLAG_STORECARD_PAY_COUNTCARD){
                returnVisitSMSBean.setItem_type(ITEM_TYPE_CARD);
                returnVisitSMSBean.setItem_id(jadgeItemType_bean.getItem_id());
            } else if (item_flag == ITEM_FLAG_PRODUCT) {
                returnVisitSMSBean.setItem_type(ITEM_TYPE_PRODUCT);
                returnVisitSMSBean.setItem_id(jadgeItemType_bean.getItem_id());
            } else if (item_flag == ITEM_FLAG_CARD) {
                // item_id 在订单信息返回后异步设置
                if (card_flag == CARD_FLAG_IDENTIFY_CARD) {
                    returnVisitSMSBean.setItem_type(ITEM_TYPE_IDENTIFY_CARD);
                    getCardTypeId(context, jadgeItemType_bean.getOrder_id(), returnVisitSMSBean);
                } else {
                    returnVisitSMSBean.setItem_type(ITEM_TYPE_CARD);
                    getCardTypeId(context, jadgeItemType_bean.getOrder_id(), returnVisitSMSBean);
                }
            } else if (item_flag == ITEM_FLAG_MESSAGEFEE) {
                returnVisitSMSBean.setItem_type(ITEM_TYPE_NURSE);
                // item_id is filled from the order's item_id when the getSurchargeId reply
                // arrives.
                getSurchargeId(context, jadgeItemType_bean.getOrder_id(), returnVisitSMSBean);
            } else if (item_flag == ITEM_FLAG_SURCHARGE) {
                returnVisitSMSBean.setItem_type(ITEM_TYPE_NURSE);
                getSurchargeId(context, jadgeItemType_bean.getOrder_id(), returnVisitSMSBean);
            } else {
                returnVisitSMSBean.setItem_type(ITEM_TYPE_NURSE);
                returnVisitSMSBean.setItem_id(jadgeItemType_bean.getItem_id());
            }
            returnVisitSMSBeanList.add(returnVisitSMSBean);
        }
        return returnVisitSMSBeanList;
    }

    /**
     * Looks up the order, writes its card_type_id into the bean, then reports the id if a callback
     * was given; a failed reply changes nothing, leaving item_id at 0.
     */
    private static void getCardTypeId(Dialog dialog, int order_id, final ReturnVisitSMSBean returnVisitSMSBean, final GetCardTypeIdCallback cardTypeIdCallback) {
        final String url = ConstUrl.get("/custom/order/info", 6);
        DhNet dhNet = BaseActivity.getDhNet(dialog.getContext(), url, null);
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.addParam("order_id", order_id);
        dhNet.doPost(new NetCallBack(dialog.getContext()) {
            @Override
            public void doInBackground(Response response) {
                super.doInBackground(response);
                if (response.isSuccess()) {
                    int card_type_id = JSONUtil.getInt(response.jSONObj(), "card_type_id");
                    LogUtils.logSubIfTooleng(TAG, "doInBackground() befor --> returnVisitSMSBean: " + String.valueOf(returnVisitSMSBean));
                    returnVisitSMSBean.setItem_id(card_type_id);
                    LogUtils.logSubIfTooleng(TAG, "doInBackground() after --> card_type_id : " + card_type_id + " ,returnVisitSMSBean: " + String.valueOf(returnVisitSMSBean));
                    if (cardTypeIdCallback != null) {
                        cardTypeIdCallback.callback(card_type_id);
                    }
                }
            }
        });
    }

    /**
     * Told each card_type_id as it arrives, once per card line with a successful reply.
     */
    public interface GetCardTypeIdCallback {
        void callback(int cardTypeId);
    }

    /**
     * Same lookup as the Dialog overload, handled in doInUI and without a completion callback.
     */
    private static void getCardTypeId(Context context, int order_id, final ReturnVisitSMSBean returnVisitSMSBean) {
        final String url = ConstUrl.get("/custom/order/info", 6);
        DhNet dhNet = BaseActivity.getDhNet(context, url, null);
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.addParam("order_id", order_id);
        dhNet.doPost(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    int card_type_id = JSONUtil.getInt(response.jSONObj(), "card_type_id");
                    LogUtils.logSubIfTooleng(TAG, "befor --> returnVisitSMSBean: " + String.valueOf(returnVisitSMSBean));
                    returnVisitSMSBean.setItem_id(card_type_id);
                    LogUtils.logSubIfTooleng(TAG, "after --> card_type_id : " + card_type_id + " ,returnVisitSMSBean: " + String.valueOf(returnVisitSMSBean));
                }
            }
        });
    }

    /**
     * Same order lookup, but copies the order's item_id instead of its card_type_id.
     */
    private static void getSurchargeId(Context context, int order_id, final ReturnVisitSMSBean returnVisitSMSBean) {
        final String url = ConstUrl.get("/custom/order/info", 6);
        DhNet dhNet = BaseActivity.getDhNet(context, url, null);
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.addParam("order_id", order_id);
        dhNet.doPost(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    int item_id = JSONUtil.getInt(response.jSONObj(), "item_id");
                    LogUtils.logSubIfTooleng(TAG, "befor --> returnVisitSMSBean: " + String.valueOf(returnVisitSMSBean));
                    returnVisitSMSBean.setItem_id(item_id);
                    LogUtils.logSubIfTooleng(TAG, "after --> item_id : " + item_id + " ,returnVisitSMSBean: " + String.valueOf(returnVisitSMSBean));
                }
            }
        });
    }

    /**
     * Instance variant of the order lookup that copies the order's item_id into the bean once the
     * reply succeeds.
     */
    private void getProductItemId(int order_id, final ReturnVisitSMSBean returnVisitSMSBean) {
        final String url = ConstUrl.get("/custom/order/info", 6);
        DhNet dhNet = BaseActivity.getDhNet(getContext(), url, null);
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.addParam("order_id", order_id);
        dhNet.doPost(new NetCallBack(getContext()) {
            @Override
            public void doInBackground(Response response) {
                super.doInBackground(response);
                if (response.isSuccess()) {
                    int item_id = JSONUtil.getInt(response.jSONObj(), "item_id");
                    returnVisitSMSBean.setItem_id(item_id);
                }
            }
        });
    }
}
