/*
 * Collects a WeChat withdrawal request and hands it to a confirmation dialog. startActivity packs
 * the balance, WeChat auth result and a check code into the intent, and onCreate reads them back
 * and shows the nickname, avatar and balance. getCode validates the phone number, starts a
 * 120-second countdown on the code button and posts an SMS request. withdrawSubmit runs
 * checkUserInput, posts the entered code to the server for checking, and on success opens
 * StaffMeilibaoDialog with a MSG built from the form fields and wxAuthResult. Separately, the
 * change-account dialog revokes WeChat authorization and, on success, opens the WeChat app and
 * closes this screen.
 */
package cn.oblevio.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstPayParams;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.WxAuthResult;
import cn.oblevio.shop.view.CheckEdit;
import cn.oblevio.shop.view.PriceEditText;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import net.duohuo.dhroid.ioc.annotation.InjectExtra;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

public class StaffMeilibaoWithdrawWechat extends BaseActivity {

    public static final String OBLEVIO_MONEY = "oblevio_money";
    public static final String WX_AUTH_RESULT = "WX_AUTH_RESULT";


    /**
     * Balance upper bound for checkUserInput, injected from the OBLEVIO_MONEY extra with "0" as
     * the default.
     */
    @InjectExtra(def = "0", name = OBLEVIO_MONEY)
    Float oblevioMoney;

    /**
     * Set in onCreate from WX_AUTH_RESULT; withdrawSubmit reads its openid when the server accepts
     * the code.
     */
    WxAuthResult wxAuthResult;

    private String name;//收款人姓名
    private float money;//提现金额
    private String code;//验证码
    private int phoneNumber;//电话号码
    private String account;//提现账号
    private Context mContext;

    @InjectView(click = "onClick", id = R.id.btn_getcode)
    Button btnGetCode;

    @InjectView(id = R.id.edit_code)
    CheckEdit editCode;

    @InjectView(id = R.id.edit_money)
    CheckEdit editMoney;

    @InjectView(id = R.id.edit_name)
    CheckEdit editName;

    @InjectView(id = R.id.edit_phone_number)
    CheckEdit editPhoneNumber;

    @InjectView(click = "onClick", id = R.id.ly_ok)
    View lyOk;

    private View viewChangeAccountDialog;
    private View viewHelpDialog;


    @InjectView(click = "onClick", id = R.id.tv_help)
    TextView tvHelp;

    private Dialog dialogTip;

    @InjectView(click = "onClick", id = R.id.tv_chang_account)
    TextView tvChangeAccount;

    private Dialog dialogChangeAccount;

    /**
     * Taken from the "CHECK_CODE" extra and forwarded unchanged into the confirmation dialog's
     * MSG.
     */
    private String checkCode;

    private UMSocialService mController;

    /**
     * 120 seconds; GetCodeTask counts down from this value.
     */
    public final int LIMIT_TIME = 60 * 2;//获取验证码倒计时时长(秒)


    /**
     * Builds the intent this activity reads back; the literal "CHECK_CODE" key must match the one
     * used in onCreate.
     */
    public static void startActivity(Context context, Float oblevioMoney, WxAuthResult wxAuthResult, String checkCode) {
        Intent intent = new Intent(context, StaffMeilibaoWithdrawWechat.class);
        intent.putExtra(OBLEVIO_MONEY, oblevioMoney);
        intent.putExtra(WX_AUTH_RESULT, wxAuthResult);
        intent.putExtra("CHECK_CODE", checkCode);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_meilibao_withdraw_wechat);
        setTitle("提现到微信");
        mContext = this;

        wxAuthResult = (WxAuthResult) getIntent().getSerializableExtra(WX_AUTH_RESULT);
        checkCode = getIntent().getStringExtra("CHECK_CODE");
        editMoney.addTextChangedListener(new PriceEditText.PriceTextWatcher(editMoney));
        // Nickname, avatar and balance are bound only when an auth result was passed, so without
        // one the balance is not displayed either.
        if (wxAuthResult != null) {
            ViewUtil.bindView(findViewById(R.id.tv_nick_name), wxAuthResult.getNickname());
            ViewUtil.bindView(findViewById(R.id.iv_round_img), wxAuthResult.getHeadimgurl(), "Default");
            ViewUtil.bindView(findViewById(R.id.tv_oblevio_money), oblevioMoney);
        }
    }


    /**
     * Receives clicks from the four views wired with click = "onClick" and dispatches them by view
     * id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_ok:
                withdrawSubmit();

                break;
            case R.id.btn_getcode:
                getCode();
                break;
            case R.id.tv_help:
                showHelpDialog();
                break;
            case R.id.tv_chang_account:
                changeWechatAccount();
                break;
        }
    }


    /**
     * @Description: 切换微信账号
     */
    public void changeWechatAccount() {
        // The dialog is built once on first use and kept. Later calls reset both buttons to tclrW,
        // undoing the LightGray the click listeners set, and show it again.
        if (dialogChangeAccount == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            viewChangeAccountDialog = LayoutInflater.from(this).inflate(R.layout.staff_meilibao_dialog_help_wechat, null);

            dialogChangeAccount = builder.create();
            dialogChangeAccount.show();
            // The custom layout is swapped in after show(), because an AlertDialog installs its
            // own content when it is first shown.
            dialogChangeAccount.getWindow().setContentView(viewChangeAccountDialog);

            viewChangeAccountDialog.findViewById(R.id.tv_cancel).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialogChangeAccount != null && dialogChangeAccount.isShowing()) {
                                v.setBackgroundColor(getResources().getColor(R.color.LightGray));
                                dialogChangeAccount.dismiss();
                            }
                        }
                    });
            viewChangeAccountDialog.findViewById(R.id.tv_ok).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialogChangeAccount != null && dialogChangeAccount.isShowing()) {
                                v.setBackgroundColor(getResources().getColor(R.color.LightGray));
                                dialogChangeAccount.dismiss();
                                // Authorization is revoked only after the user confirms, and only
                                // after the dialog is dismissed.
                                deleteWeChatAuth();
                            }
                        }
                    });
        } else {
            viewChangeAccountDialog.findViewById(R.id.tv_ok).setBackgroundColor(getResources().getColor(R.color.tclrW));
            viewChangeAccountDialog.findViewById(R.id.tv_cancel).setBackgroundColor(getResources().getColor(R.color.tclrW));
            dialogChangeAccount.show();
        }
    }

    /**
     * @Description: 弹出提示框
     */
    public void showHelpDialog() {
        // Same build-once-then-reuse pattern as changeWechatAccount, with only a single OK button
        // to reset.
        if (dialogTip == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            viewHelpDialog = LayoutInflater.from(this).inflate(R.layout.staff_meilibao_dialog_help, null);

            dialogTip = builder.create();
            dialogTip.show();
            dialogTip.getWindow().setContentView(viewHelpDialog);

            viewHelpDialog.findViewById(R.id.tv_ok).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialogTip != null && dialogTip.isShowing()) {
                                v.setBackgroundColor(getResources().getColor(R.color.LightGray));
                                dialogTip.dismiss();
                            }
                        }
                    });
        } else {
            viewHelpDialog.findViewById(R.id.tv_ok).setBackgroundColor(getResources().getColor(R.color.tclrW));
            dialogTip.show();
        }
    }


    /**
     * 微信提现提交，验证账户信息，验证验证码
     */
    public void withdrawSubmit() {
        if (checkUserInput()) {
            code = editCode.getText().toString();
            if (code==null||code.length() != 6) {
                show("请输入6位的验证码");
                return;
            }
            // Server-side check of the entered code against the phone number, using flag 4, the
            // same flag getCode sends with the SMS request.
            String url = ConstUrl.get("/user/check/code", ConstUrl.TYPE.Auth);
            DhNet dhNet = getDhNet();
            dhNet.setUrl(url);
            dhNet.addParam("mobile", editPhoneNumber.getText().toString());
            dhNet.addParam("mobile_code", editCode.getText().toString());
            dhNet.addParam("flag", 4);
            dhNet.doPostInDialog(new NetCallBack(getActivity()) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    // 200 opens the confirmation dialog, 303 marks the code field as wrong or
                    // expired, and 400 shows a toast; any other code does nothing.
                    if (response.getCode() == 200) {
                        // 验证码校验通过，弹出提现信息框
                        StaffMeilibaoDialog.MSG msg = new StaffMeilibaoDialog.MSG();
                        msg.userName = editName.getText().toString();
                        // The amount and other fields are read again when the response arrives, so
                        // they reflect the form at that moment rather than the values checked
                        // before the request.
                        msg.cash = Float.parseFloat(editMoney.getText().toString());
                        msg.phoneNumber = editPhoneNumber.getText().toString();
                        msg.type = 1;
                        // The withdrawal account is the WeChat openid, so wxAuthResult must be
                        // non-null when the server accepts the code.
                        msg.withDrawAccount = wxAuthResult.getOpenid();
                        msg.wxAuthResult = wxAuthResult;
                        msg.checkCode = checkCode;
                        StaffMeilibaoDialog dialog = new StaffMeilibaoDialog(getBaseActivity(), msg);
                        dialog.show();

                    } else if (response.getCode() == 303) {
                        editCode.setError("验证码错误或已过期");
                    } else if (response.getCode() == 400) {
                        show("请求异常");
                    }
                }
            });
        }
    }

    /**
     * 获取验证码，120s无法重复获取
     */
    public void getCode() {
        // The field is switched to phone validation before check(), the same way checkUserInput
        // does.
        editPhoneNumber.setEditType(CheckEdit.EditType.Phone);
        if (!editPhoneNumber.check()) {
            show("您输入的电话号码有误，请重新输入");
        } else {
            // The countdown starts before the SMS request is posted and does not depend on its
            // result, so the button stays disabled for the full 120 seconds either way.
            GetCodeTask task = new GetCodeTask(btnGetCode);
            task.execute();
            String url = ConstUrl.get("/user/sendsms", ConstUrl.TYPE.Auth);
            DhNet net = getDhNet();
            net.setUrl(url);
            net.addParam("mobile", editPhoneNumber.getText().toString());
            net.addParam("flag", 4);
            net.doPostInDialog(new NetCallBack(getActivity()) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {

                    }
                }
            });
        }
    }


    /**
     * 检测用户输入提现金额是否正确
     */
    public boolean checkUserInput() {
        // Checks run in order: an empty name stops everything else. An empty, too large or too
        // small amount returns at once, while an unparsable amount only clears the field and goes
        // on to the phone and code checks. With a balance of 100, "150" is rejected as over the
        // balance, "30" as under 50, and "abc" as invalid input.
        boolean result = true;
        name = editName.getText().toString();
        if (name != null && name.length() > 0) {
            try{
                String str = editMoney.getText().toString();
                if(str == null || "".equals(str)){
                    editMoney.requestFocus();
                    editMoney.setError("请输入提现金额");
                    return false;
                }

                money = Float.parseFloat(editMoney.getText().toString());
                // oblevioMoney is unboxed for this comparison; 50 is the minimum, so an amount of
                // exactly 50 passes.
                if (money > oblevioMoney) {
                    editMoney.requestFocus();
                    editMoney.setError("输入的提现金额大于美丽宝余额，请重新输入");
                    return false;
                } else if (money < 50) {
                    editMoney.requestFocus();
                    editMoney.setError("提现金额不能小于50元");
                    return false;
                }

            }catch (Exception e){
                editMoney.requestFocus();
                editMoney.setError("金额输入有误");
                // Clearing the field means the next submit hits the empty-amount branch instead of
                // this parse error.
                editMoney.setText("");
                result = false;
                e.printStackTrace();
            }
            editPhoneNumber.setEditType(CheckEdit.EditType.Phone);
            // A failed phone check sets result to false without setting an error message in this
            // method.
            if (!editPhoneNumber.check()) {
                result = false;
            } else {
                code = editCode.getText().toString();
                if (code == null || code.length() != 6) {
                    editCode.requestFocus();
                    editCode.setError("请输入6位的验证码");
                    result = false;
                }
            }

        } else {
            editName.requestFocus();
            editName.setError("姓名不能为空");
            result = false;
        }
        return result;
    }


    /**
     * @param info
     * @param t    0--短时间,其他--长时间
     */
    public void show(String info, int t) {
        // t == 0 gives a short toast; any other value gives a long one.
        if (t == 0) {
            Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, info, Toast.LENGTH_LONG).show();
        }
    }

    public void show(String info) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }



    /**
     * 开启微信客户端
     */
    public void startWeChatApp() {
        try {
            Intent intent = new Intent();
            // Targets the WeChat launcher activity explicitly by package and class name. If the
            // app is missing, startActivity throws, the exception is caught, and the toast is
            // shown instead.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // FLAG_ACTIVITY_NEW_TASK opens WeChat in its own task, and finish() then removes this
            // screen from the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            Toast.makeText(this, "启动微信失败，请检查是否安装了微信客户端!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * @Description: 删除微信授权
     */
    public void deleteWeChatAuth() {
        mController = UMServiceFactory.getUMSocialService("com.umeng.login");
        // The WeChat handler is registered with the app id and secret before deleteOauth, so the
        // SDK can act on the WEIXIN platform.
        UMWXHandler wxHandler = new UMWXHandler(getActivity(), ConstPayParams.APPID, ConstPayParams.APPSECRET);
        wxHandler.addToSocialSDK();
        mController.deleteOauth(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.SocializeClientListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int status, SocializeEntity socializeEntity) {
                // WeChat is opened only on status 200; any other status leaves this screen as it
                // is.
                if (status == 200) {
                    startWeChatApp();
                }
            }
        });
    }


    /**
     * An inner class, so it reads LIMIT_TIME from the enclosing activity; each getCode call
     * creates and runs a new instance.
     */
    public class GetCodeTask extends AsyncTask<Void, Integer, Integer> {


        Button btn;

        public GetCodeTask(Button btn) {
            this.btn = btn;
        }


        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background loop, so the button is disabled before
            // the first tick.
            btn.setEnabled(false);//点击后按钮不可用
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The count drops before each publish, so the button shows 119 down to 0, one value
            // per second, 120 values in all.
            int time = LIMIT_TIME;
            while (time > 0) {
                time--;
                // publishProgress hands each value to onProgressUpdate on the UI thread, e.g. the
                // first tick shows "剩余时间119s".
                publishProgress(time);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt is only logged and the loop continues, so the countdown still
                    // reaches zero.
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            btn.setText("剩余时间" + values[0] + "s");
        }


        @Override
        protected void onPostExecute(Integer integer) {
            // After the last tick the original label is restored and the button is enabled again.
            btn.setText("获取验证码");
            btn.setEnabled(true);
        }

    }


}
