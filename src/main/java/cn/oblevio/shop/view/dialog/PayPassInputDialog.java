/*
 * Shows a payment password dialog that also decides whether a consumption SMS and a return-visit
 * notice go out with the payment. onCreate picks a layout, asks the server for the default send
 * flag, seeds balance and flags from shared preferences, then calls refresh, which binds the
 * switches and starts several server requests. Each response stores its value in a field and
 * reports through the CallBackListener that refresh installs. That listener posts to myHandler,
 * which reruns initSwSoundenable so the switches and price labels follow the latest card status,
 * message status, balance and billing flag. Card ids, return-visit beans and title must be set
 * before the first show, because onCreate reads them.
 */
package cn.oblevio.shop.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import cn.oblevio.shop.view.GridPasswordView.GridPasswordView;
import cn.oblevio.shop.view.UISwitchButton;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPassInputDialog extends AlertDialog implements View.OnClickListener {
    private static final String TAG = "PayPassInputDialog";
    private TextView sms_price;
    private TextView notify_price;
    private UISwitchButton sw_soundenable;
    private UISwitchButton sw_notify;
    private View lyCancel, lyOk;
    private GridPasswordView gpv_customUi6Width;
    private EditText gpv_customUi;
    private TextView balance_notify;
    private TextView tv_title;
    private int password_delay;
    private CallBackListener callback;
    private String title;
    private Context context;
    /**
     * Sum of cash and gift SMS balance. It is seeded from the "sms_balance" preference and
     * replaced once getShopMsgFee gets a response.
     */
    private float total;
    private int billingFlag;
    private int is_sms_open;
    /**
     * Both statuses start at 301, so the first initSwSoundenable call, made before any response,
     * takes the 301 branches. Server responses then replace them with values such as 200, 300 or
     * 303.
     */
    private int massage_status = 301;
    private int card_status = 301;
    private int requestCompleteCount = 0;
    private boolean isCardSmsOpen;
    private boolean isNotifySmsOpen;
    private float consumptionSms;
    private float marketingSms;
    private float timeSms;
    private List<Integer> card_list;
    private List<Integer> massage_list;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeanLists;
    private List<PayWaitCmpDialog.JadgItemTypeBean> jadgItemTypeBeans;

    /**
     * Keeps the most recent rule prices; getSmsRule's callback copies all three prices into it.
     */
    SmsRule sms_Rule = new SmsRule();
    /**
     * Every message, whatever its what value, rebuilds the switch states. The no-argument Handler
     * delivers on the looper of the thread that built the dialog, so work coming from background
     * network callbacks reaches the views there.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidateOptionsMenu();
            initSwSoundenable();
        }

    };

    private int isOpenCard;

    /**
     * init8 selects the 8-width layout with an EditText password field instead of the
     * GridPasswordView. getPasswdStr reads from the matching view.
     */
    public PayPassInputDialog(Context context, boolean init8) {
        super(context);
        this.context = context;
        this.init8Width = init8;
    }

    public int getPassword_delay() {
        return password_delay;
    }

    public void setPassword_delay(int password_delay) {
        this.password_delay = password_delay;
    }

    /**
     * These ids are sent to the card flag query. A null or empty list makes the card status 200
     * without any request. The list is only read during onCreate.
     */
    public void setCard_list(List<Integer> card_list) {
        this.card_list = card_list;
    }

    public void setMassage_list(List<Integer> massage_list) {
        this.massage_list = massage_list;
    }

    /**
     * Overwritten from preferences in onCreate and again by the account response, so a value set
     * here does not survive the first show.
     */
    public void setBillingFlag(int billingFlag) {
        this.billingFlag = billingFlag;
    }

    public void setIsCarSmsOpen(boolean isCarSmsOpen) {
        this.isCardSmsOpen = isCarSmsOpen;
    }

    /**
     * Needs the view bound by init during onCreate, and the next initSwSoundenable run rewrites
     * the text.
     */
    public void setSms_price(String price) {
        sms_price.setText(price);
    }

    public void setNotify_price(String price) {
        notify_price.setText(price);
    }

    public void setIsOpenCard(int isOpenCard) {
        this.isOpenCard = isOpenCard;
    }

    /**
     * refresh installs its own listener over this field during onCreate, so a listener set here
     * stays only until the dialog is first created.
     */
    public void setCallback(CallBackListener callback) {
        this.callback = callback;
    }

    public PayPassInputDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns an empty string until the send-flag response has bound the password view. For
     * example, a call right after show, before that response arrives, gives "".
     */
    public String getPasswdStr() {
        String password = "";
        if (init8Width) {
            if (gpv_customUi != null) {
                password = gpv_customUi.getText().toString();
            }
        } else {
            if (gpv_customUi6Width != null) {
                password = gpv_customUi6Width.getPassWord();
            }
        }
        return password;

    }

    /**
     * Valid only after onCreate has bound the switch.
     */
    public boolean getIsSendSms() {
        return sw_soundenable.isChecked();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below and in init.
        if (init8Width) {
            setContentView(R.layout.staff_pay_passinput_dialog_8width);
        } else {
            setContentView(R.layout.staff_pay_passinput_dialog);
        }

        // 默认关闭短信
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("shop_id", UserDataUtils.getInstance().getShop_id());
        DhNet dhNet = BaseActivity.getDhNet(getContext(), ConstUrl.get("/sms/flag", 6), par);
        // The password field, buttons and title are bound only inside this response handler. If
        // this response arrives after the other requests, the setChecked call at its end overrides
        // what initSwSoundenable chose.
        dhNet.doPostInDialog(new NetCallBack(getContext()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                boolean is_send_default = false;
                // A send_flag of 1 turns the default on. Any other value, or a failed response,
                // leaves it off.
                if (response.isSuccess()) {
                    int send_flag = JSONUtil.getInt(response.jSONObj(), "send_flag");
                    if (send_flag == 1) is_send_default = true;
                    else is_send_default = false;
                }

                if (init8Width) {
                    gpv_customUi = findViewById(R.id.gpv_customUi);
                    //设置edittext的一些特性属性;
                    gpv_customUi.setTransformationMethod(new AsteriskPasswordTransformationMethod());

                } else {
                    gpv_customUi6Width = findViewById(R.id.gpv_customUi);
                    // The focus request is posted with a 200 ms delay, so it runs after show has
                    // cleared the window flags that block the soft keyboard.
                    gpv_customUi6Width.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gpv_customUi6Width.forceInputViewGetFocus();
                        }
                    }, 200);
                }

                lyCancel = findViewById(R.id.btn_cancle);
                lyOk = findViewById(R.id.btn_ok);
                lyOk.setOnClickListener(PayPassInputDialog.this);
                lyCancel.setOnClickListener(PayPassInputDialog.this);
                tv_title = findViewById(R.id.tv_title);

                if (title != null) {
                    tv_title.setText(title);
                }


                sw_soundenable = findViewById(R.id.sw_soundenable);
                sw_soundenable.setChecked(is_send_default);
            }
        });

        // Cached values let the first switch states be drawn without waiting for the network.
        SharePreferencesUtils utils = new SharePreferencesUtils(getContext());
        billingFlag = utils.getInt("billingFlag");
        total = utils.getFloat("sms_balance");
        is_sms_open = utils.getInt("is_sms_open");
        // Must come after setContentView, since refresh looks up views and registers listeners on
        // them.
        refresh();
    }

    private void refresh() {
        // Binds the switches first, because the listeners registered later in refresh use
        // sw_notify and sw_soundenable.
        init();


        //各请求完成后的回调
        callback = new CallBackListener() {
            @Override
            public void onCardStatusBack(int status) {
                card_status = status;

                requestCompleteCount++;
                Message message = new Message();
                message.what = 0;
                myHandler.sendMessage(message);
            }


            @Override
            public void onMassageStatusBack(int status) {
                massage_status = status;

                requestCompleteCount++;
                Message message = new Message();
                message.what = 1;
                myHandler.sendMessage(message);
            }

            @Override
            public void getSmsRule(SmsRule smsRule) {
                sms_Rule.setConsumptionSms(smsRule.getConsumptionSms());
                sms_Rule.setMarketingSms(smsRule.getMarketingSms());
                sms_Rule.setTimeSms(smsRule.getTimeSms());

                consumptionSms = smsRule.getConsumptionSms();
                marketingSms = smsRule.getMarketingSms();
                timeSms = smsRule.getTimeSms();

                requestCompleteCount++;
                Message message = new Message();
                message.what = 2;
                myHandler.sendMessage(message);
            }

            @Override
            public void getTotal(int flag, float total_price) {
                total = total_price;
                billingFlag = flag;

                requestCompleteCount++;
                Message message = new Message();
                message.what = 3;
                myHandler.sendMessage(message);
            }

            @Override
            public void onSmsFlagBack(int flag) {
                is_sms_open = flag;

                requestCompleteCount++;
                Message message = new Message();
                message.what = 4;
                myHandler.sendMessage(message);
            }
        };

        // The requests run independently, and their responses can come back in any order. Because
        // each one triggers a full recompute, the screen reflects whatever values have arrived so
        // far. The card and return-visit calls report at once, without a request, when their lists
        // are empty.
        getShopMsgFee();
        getSmsRule();
        getSeparateSetting();
        getMsgOpenFromCardList();
        getReturnVisitSMS();

        sw_notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Any toggle while the message status is not 300 shows a "no matching return-visit
                // template" toast and forces the switch back off.
                if (massage_status != 300) {
                    Toast toast = Toast.makeText(getContext(), "该品项没有对应的回访模板", Toast.LENGTH_SHORT);
                    toast.show();
                    sw_notify.setChecked(false);
                }
            }
        });

        sw_soundenable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // With a positive balance and card status 300, the switch is forced back on. With
                // a balance of 0 or less and status 300, or status 200 or 301 under billing flag
                // 1, it shows an "SMS balance insufficient" toast and turns the switch off.
                // Example: balance 0, status 301, flag 1 gives the toast and the switch off.
                if (total > 0 && card_status == 300) {
                    sw_soundenable.setChecked(true);
                } else if (total <= 0) {
                    if ((card_status == 200 && billingFlag == 1)|| card_status == 300 ||
                            (card_status == 301 && billingFlag == 1)) {
                        Toast.makeText(getContext(), "短信余额不足", Toast.LENGTH_SHORT).show();
                        sw_soundenable.setChecked(false);
                    }else if(card_status == 303){

                    }
                }
            }
        });

    }

    /**
     * Recomputes price labels, the balance notice and both switch states from the current fields.
     * It runs once from init and again for every callback message.
     */
    private void initSwSoundenable() {
        sms_price.setText(consumptionSms + "元/条");
        notify_price.setText(timeSms + "元/条");

        // Under these status and billing combinations the consumption message is shown as free,
        // whatever rule price was loaded.
        if ((card_status == 200 && billingFlag == 0) || card_status == 303||
                (card_status == 301 && billingFlag == 0)) {
            sms_price.setText("0.0元/条");

        }

        // The notice hides only when billing flag is 0 and card status is not 300. Otherwise a
        // balance from 0 up to just under 10 shows the below-10 warning, 10 or more hides it, and
        // a negative balance shows the insufficient warning. Example: 5.5 with flag 1 shows the
        // below-10 text.
        if (billingFlag == 0&&card_status != 300) {
            balance_notify.setVisibility(View.GONE);
        } else {
            if (total < 10.0f && total >= 0) {
                balance_notify.setVisibility(View.VISIBLE);
                balance_notify.setText("短信余额低于10元，请充值");
            } else if (total >= 10.0f) {
                balance_notify.setVisibility(View.GONE);
            } else {
                balance_notify.setVisibility(View.VISIBLE);
                balance_notify.setText("短信余额不足，请充值");
            }
        }

        // Example: status 200, flag 1, balance 5.5, is_sms_open 1 turns the switch on. With
        // balance 0 it turns off. Status 303 simply follows is_sms_open.
        if (card_status == 200) {
            if (billingFlag == 0) {
                sw_soundenable.setChecked(true);
            } else {
                if (total <= 0) {
                    sw_soundenable.setChecked(false);
                } else {
                    sw_soundenable.setChecked(is_sms_open == 1 ? true : false);
                }
            }
        } else if (card_status == 303) {
            sw_soundenable.setChecked(is_sms_open == 1 ? true : false);
        } else if (card_status == 300) {
            if (total <= 0) {
                sw_soundenable.setChecked(false);
            } else {
                sw_soundenable.setChecked(true);
            }
        }else if(card_status == 301){
            if(billingFlag == 0){
                sw_soundenable.setChecked(is_sms_open == 1 ? true : false);
            }else{
                if (total <= 0) {
                    sw_soundenable.setChecked(false);
                } else {
                    sw_soundenable.setChecked(is_sms_open == 1 ? true : false);
                }
            }
        }

        // Only message status 300 turns the return-visit switch on.
        if (massage_status == 300) {
            sw_notify.setChecked(true);
        } else {
            sw_notify.setChecked(false);
        }
    }

    /**
     * Reads the shop's SMS rule prices and passes them to the callback, which updates the price
     * labels on the next recompute. A failed response reports nothing.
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
                    String ruls = JSONUtil.getString(response.jSONObj(), "rules");
                    // The rules value arrives as an escaped JSON string. Removing every backslash
                    // turns escaped quotes into plain quotes that Gson can parse.
                    ruls = ruls.replace("\\", "");
                    Gson gson = new Gson();
                    SmsRule smsRule = gson.fromJson(ruls, SmsRule.class);
                    PayPassInputDialog.this.callback.getSmsRule(smsRule);
                }
            }
        });
    }

    /**
     * Binds the views used by the switch logic, wires both buttons, then draws the initial state
     * from the preference values.
     */
    private void init() {
        balance_notify = findViewById(R.id.balance_notify);
        sms_price = findViewById(R.id.sms_price);
        notify_price = findViewById(R.id.notify_price);
        sw_soundenable = findViewById(R.id.sw_soundenable);
        sw_notify = findViewById(R.id.sw_notify);
        sms_notify = findViewById(R.id.sms_notify);
        tv_title = findViewById(R.id.tv_title);
        lyCancel = findViewById(R.id.btn_cancle);
        lyOk = findViewById(R.id.btn_ok);
        lyOk.setOnClickListener(this);
        lyCancel.setOnClickListener(this);

        if (title != null) {
            tv_title.setText(title);
        }
        sms_notify.setVisibility(View.VISIBLE);
        // Counts this local setup as one completed step alongside the network callbacks.
        requestCompleteCount++;
        initSwSoundenable();
    }

    private LinearLayout sms_notify;

    /**
     * Loads the shop's SMS account. It sets billingFlag and the combined balance directly, then
     * reports them through getTotal.
     */
    private void getShopMsgFee() {
        String url = ConstUrl.get("/smsctl/" + UserDataUtils.getInstance().getShop_id() + "/account", 6);

        DhNet dhNet1 = BaseActivity.getDhNet(getContext(), url, null);
        dhNet1.doGetInDialog(new NetCallBack(getContext()) {
            @Override
            public void doInBackground(Response response) {
                super.doInBackground(response);
                if (response.isSuccess()) {
                    try {
                        JSONObject job = response.jSONObj();
                        billingFlag = job.getInt("billingFlag");
                        JSONObject accountBalance = job.getJSONObject("accountBalance");
                        float cashBalance = (float) accountBalance.getDouble("cashBalance");
                        float giveBalance = (float) accountBalance.getDouble("giveBalance");
                        // Example: cashBalance 3.5 and giveBalance 2.0 give a total of 5.5.
                        float total_price = cashBalance + giveBalance;
                        total = total_price;
                        PayPassInputDialog.this.callback.getTotal(billingFlag, total_price);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Asks for the message status of the ids in massage_list. A null or empty list reports status
     * 301 without a request.
     */
    private void getMassageOpenFromMassageList() {
        String url = ConstUrl.get("/smsctl/shop/" + UserDataUtils.getInstance().getShop_id() + "/massage", 6);

        if (massage_list == null || massage_list.size() < 1) {
            callback.onMassageStatusBack(301);
            return;
        }

        Map<String, Object> par = UserDataUtils.getPar();
        par.put("ids", massage_list);
        par.put("massage_opening", "");
        DhNet dhNet1 = BaseActivity.getDhNet(getContext(), url, par);
        dhNet1.doGetInDialog(new NetCallBack(getContext()) {
            @Override
            public void doInBackground(Response response) {
                String status = response.result;

                Gson gson = new Gson();
                PayWaitCmpDialog.MassageStatus massageStatus = gson.fromJson(status, PayWaitCmpDialog.MassageStatus.class);

                massage_status = massageStatus.getStatus();
                PayPassInputDialog.this.callback.onMassageStatusBack(massage_status);

            }
        });
    }

    /**
     * Asks the server for the SMS flag status of the selected cards and reports it through
     * onCardStatusBack.
     */
    private void getMsgOpenFromCardList() {
        String url = ConstUrl.get("/custom/card/sms/flag", 6);

        if (card_list == null || card_list.size() < 1) {
            callback.onCardStatusBack(200);
            return;
        }

        Map<String, Object> par = UserDataUtils.getPar();
        par.put("shop_id", UserDataUtils.getInstance().getShop_id());
        StringBuffer str = new StringBuffer();
        // Joins the ids with commas and no spaces. Example: [5, 12, 7] becomes "5,12,7".
        for (int i = 0; i < card_list.size(); i++) {
            if (i == 0) {
                str.append(card_list.get(i));
            } else {
                str.append("," + String.valueOf(card_list.get(i)));
            }
        }
        DhNet dhNet1 = BaseActivity.getDhNet(getContext(), url, par);
        dhNet1.addParam("card_id_list", str.toString());
        dhNet1.doGetInDialog(new NetCallBack(getContext()) {
            @Override
            public void doInBackground(Response response) {
                String status = response.result;

                Gson gson = new Gson();
                PayWaitCmpDialog.CardStatus cardStatus = gson.fromJson(status, PayWaitCmpDialog.CardStatus.class);
                // An empty or unparsable body gives null here. In that case no callback fires and
                // card_status keeps its earlier value.
                if (cardStatus == null) {
                    return;
                }

                card_status = cardStatus.getStatus();
                PayPassInputDialog.this.callback.onCardStatusBack(card_status);

            }
        });
    }

    /**
     * Queries two settings by name in one request, but only the SYS_CONSUMESMS flag is read and
     * passed on as is_sms_open.
     */
    private void getSeparateSetting() {
        String url = ConstUrl.get("/settings/query/by/name", 6);
        DhNet dhNet = BaseActivity.getDhNet(getContext(), url, null);
        StringBuffer str = new StringBuffer();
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
                        JSONObject jSONObject = response.jSONObj();

                        // A response missing this object throws JSONException, which is caught, so
                        // is_sms_open keeps its preference value.
                        JSONObject sendFlag = jSONObject.getJSONObject("SYS_CONSUMESMS");
                        int is_sms_open = sendFlag.getInt("param_flag");
                        PayPassInputDialog.this.callback.onSmsFlagBack(is_sms_open);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * AlertDialog's window blocks the soft keyboard by default. Clearing these flags after
     * super.show, where onCreate has already run, lets the password field take focus and show the
     * keyboard.
     */
    @Override
    public void show() {
        super.show();
        //允许dialog获取焦点并弹出输入法
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }


    /**
     * Cancel calls the negative listener, then dismisses. OK only calls the positive listener, so
     * the caller decides when to dismiss.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.btn_ok:
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                break;
        }
    }



    /**
     * Both accessors read the same return-visit switch, and both need onCreate to have run.
     */
    public boolean isMassageMsgCheck() {
        return sw_notify.isChecked();
    }

    public boolean isNotifyCheck() {
        return sw_notify.isChecked();
    }


    public void setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    private boolean init8Width;



    /**
     * Masks every character with an asterisk at once. The base PasswordTransformationMethod can
     * briefly show the last typed character.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source;
            }

            // 每个字符都显示为星号
            public char charAt(int index) {
                return '*';
            }

            /**
             * Keeps the source length, so the cursor and selection positions line up with the real
             * text.
             */
            public int length() {
                return mSource.length();
            }

            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end);
            }
        }
    }

    /**
     * Must be set before the first show for getReturnVisitSMS to send a request. The logging line
     * reads the list's size.
     */
    public void setReturnVisitSMSBeanLists(List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeanLists) {
        this.returnVisitSMSBeanLists = returnVisitSMSBeanLists;
        LogUtils.logSubIfTooleng(TAG, " returnVisitSMSBeanLists size: "+returnVisitSMSBeanLists.size()+" ,returnVisitSMSBeanLists: "+returnVisitSMSBeanLists);
    }

    public List<PayWaitCmpDialog.ReturnVisitSMSBean> getReturnVisitSMSBeanLists() {
        return returnVisitSMSBeanLists;
    }

    public void setJadgItemTypeBeans(List<PayWaitCmpDialog.JadgItemTypeBean> jadgItemTypeBeans) {
        this.jadgItemTypeBeans = jadgItemTypeBeans;
    }

    public List<PayWaitCmpDialog.JadgItemTypeBean> getJadgItemTypeBeans() {
        return jadgItemTypeBeans;
    }

    /**
     * Sends the return-visit items to the server to learn whether a matching template exists. The
     * resulting status drives the return-visit switch.
     */
    private void getReturnVisitSMS() {
        String baseUrl =  "";
        baseUrl = ConstUrl.get("/smsctl/visit/template/v1/"+ UserDataUtils.getInstance().getStaffInfo().getShop_sid()
                + "/count/app", 14);

        LogUtils.logSubIfTooleng(TAG, "getReturnVisitSMS() --> baseUrl: "+baseUrl);

        // With no items, status 301 is reported at once, which turns the return-visit switch off.
        if (returnVisitSMSBeanLists == null || returnVisitSMSBeanLists.size() < 1) {
            callback.onMassageStatusBack(301);
            return;
        }

        Gson gson = new Gson();
        String json = gson.toJson(returnVisitSMSBeanLists);

        // The item list is sent as Base64-encoded JSON in a single "param" value.
        String jsonsBase64 = EncryptUtils.toBase64(json);
        LogUtils.logSubIfTooleng(TAG,"jsonString: "+json+" \n jsonStringBase64: "+jsonsBase64);

        Map<String, Object> par = UserDataUtils.getPar();
        par.put("param",jsonsBase64);

        DhNet dhNet1 = BaseActivity.getDhNet(getContext(), baseUrl, par);

        dhNet1.doGetInDialog(new NetCallBack(getContext()) {
            @Override
            public void doInBackground(Response response) {
                String status = response.result;

                Gson gson = new Gson();
                PayWaitCmpDialog.MassageStatus massageStatus = gson.fromJson(status, PayWaitCmpDialog.MassageStatus.class);
                LogUtils.logSubIfTooleng(TAG,"massageStatus: "+massageStatus);
                // When the body cannot be parsed, no callback fires and massage_status keeps its
                // previous value.
                if (massageStatus == null) {
                    return;
                }
                massage_status = massageStatus.getStatus();
                PayPassInputDialog.this.callback.onMassageStatusBack(massage_status);

            }
        });
    }



    /**
     * Each server request reports its result through one of these methods. The implementation in
     * refresh stores the value and posts a recompute to myHandler.
     */
    public interface CallBackListener {
        void onCardStatusBack(int status);

        void onMassageStatusBack(int status);

        void onSmsFlagBack(int flag);

        void getTotal(int billingFlag, float totalPrice);

        void getSmsRule(SmsRule smsRule);

    }

}
