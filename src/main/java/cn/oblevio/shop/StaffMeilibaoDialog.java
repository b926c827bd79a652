/*
 * Runs a password-confirmation dialog for cashing out a balance. init() fills the dialog from a
 * MSG: the amount, and the target account for Alipay, WeChat or bank card depending on type.
 * Confirming greys out the OK button, checks that a password was typed and posts a withdrawal
 * request with the hashed password to /pay/cash/new. On success it opens
 * StaffMeilibaoWithdrawSuccess with a copy of the MSG data and finishes the host activity. On
 * failure it shows the server message as a toast, and re-enables the button only when the password
 * was rejected.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.workbench.beautybell.StaffMeilibaoWithdrawChooseCity;
import cn.oblevio.shop.activity.base.BaseActivity;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstPayParams;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.WxAuthResult;
import cn.oblevio.shop.utils.StringUtils;
import cn.oblevio.shop.utils.UserDataUtils;

import java.io.Serializable;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class StaffMeilibaoDialog extends AlertDialog implements View.OnClickListener{
    /**
     * The context is typed as BaseActivity because withDraw needs its getDhNet() and finishes it
     * after a successful withdrawal; msg may be null, in which case init leaves the views unfilled
     * and withDraw only shows a toast.
     */
    public StaffMeilibaoDialog(BaseActivity context, MSG msg) {
        super(context);
        this.context = context;
        this.msg = msg;
    }

    private BaseActivity context;
    private Dialog dialog;
    private View view;
    private MSG msg;
    ImageView ivClose;
    TextView tvChargeAccount,tvLabelAccount;
    EditText editMeilijiaPasswd;
    TextView tvMoney;
    View lyCancel,lyOk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view fields are looked up only after setContentView, so init() has to run at the end
        // of onCreate, once they are non-null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_meilibao_dialog_login);
        ivClose = (ImageView)findViewById(R.id.iv_close);
        tvChargeAccount = (TextView)findViewById(R.id.tv_charge_account);
        editMeilijiaPasswd = (EditText)findViewById(R.id.edit_meilijia_passwd);
        tvMoney = (TextView)findViewById(R.id.tv_money);
        lyCancel = findViewById(R.id.ly_cancel);
        lyOk = findViewById(R.id.ly_ok);
        tvLabelAccount = (TextView)findViewById(R.id.tv_label_account);
        ivClose.setOnClickListener(this);
        lyCancel.setOnClickListener(this);
        lyOk.setOnClickListener(this);
        init();
    }


    public void init(){
        if(msg != null){
            // The float is joined to the text with Java's default formatting, so a cash of 50f
            // shows as "50.0元" and 100.5f as "100.5元".
            tvMoney.setText(msg.cash+"元");
            // Type 0 is Alipay, 1 is WeChat and 2 is bank card; the same codes are sent as "flag"
            // in withDraw. Any other value leaves the account text as laid out.
            if(msg.type==0){  //支付宝
                tvChargeAccount.setText(StringUtils.convertToHiden(msg.withDrawAccount)+"(支付宝)");
            }else if(msg.type==1){ //微信
                tvLabelAccount.setText("账号昵称:");
                // For type 1 the account line shows the WeChat nickname instead of an account
                // number, so wxAuthResult must be set whenever type is 1.
                tvChargeAccount.setText(msg.wxAuthResult.getNickname()+"(微信钱包)");
            }else if(msg.type==2){  //银行卡
                tvChargeAccount.setText(StringUtils.convertToHiden(msg.withDrawAccount)+"(银行卡)");
            }
            lyOk.setClickable(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ly_cancel: //取消
                dismiss();
                break;
            case R.id.ly_ok:  //确认
                // The button is greyed and made unclickable before the request so that repeated
                // taps can't submit twice; withDraw or its callback turns it back on where a retry
                // makes sense.
                setButtonEnable(lyOk,false);
                withDraw();
                break;
            case R.id.iv_close:  //关闭
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // These flags are cleared after super.show() so that the password EditText can take focus
        // and bring up the soft keyboard inside the AlertDialog window; the input mode then asks
        // for the keyboard to be shown.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void withDraw(){
        // The OK button was already disabled in onClick and is not re-enabled on this path, so
        // with a null msg it stays grey.
        if(msg==null){
            show("参数传递错误");
            return;
        }
        if (!checkUserInput()){
            setButtonEnable(lyOk,true);
            return;
        }
        // Besides the user, shop and account data, the request carries cash, cash_type and flag
        // (the payment type); type-specific fields are added below.
        final String url = ConstUrl.get("/pay/cash/new", ConstUrl.TYPE.SHOP_CLIENT);
        DhNet dhNet = context.getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
        dhNet.addParam("shop_id",UserDataUtils.getInstance().getShop_id());
        dhNet.addParam("user_name", msg.userName);
        // Only the hash of the typed password is sent, never the raw text.
        dhNet.addParam("passwords", getMD5Code(editMeilijiaPasswd.getText().toString()));
        dhNet.addParam("user_mobile", msg.phoneNumber);
        dhNet.addParam("account_number", msg.withDrawAccount);
        dhNet.addParam("cash", msg.cash);
        dhNet.addParam("cash_type", msg.cashType);
        dhNet.addParam("flag", msg.type);
        if(msg.type==2){  //银行卡
            dhNet.addParam("bank_type_code", msg.bankTypeCode);
            // For bank cards regionInfo is dereferenced for the bank's region ids and names, so it
            // must be non-null whenever type is 2.
            dhNet.addParam("bank_parent_id",msg.regionInfo.parentId);
            dhNet.addParam("bank_parent_name",msg.regionInfo.parentName);
            dhNet.addParam("bank_region_id",msg.regionInfo.regionId);
            dhNet.addParam("bank_region_name",msg.regionInfo.regionName);
        }
        if(msg.type==1){  //微信
            dhNet.addParam("app_id", ConstPayParams.APPID);
            dhNet.addParam("wx_user_alias",msg.wxAuthResult.getNickname());
            dhNet.addParam("wx_img_url",msg.wxAuthResult.getHeadimgurl());
        }
        // check_code is sent for every type, taken from the MSG as given.
        dhNet.addParam("check_code", msg.checkCode);
        dhNet.doPostInDialog(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                if(response.isSuccess()){  //提现
                    // The success screen gets its own Msg built from this MSG: type, cashType,
                    // account, name, cash, image URL, bank name and the WeChat data.
                    StaffMeilibaoWithdrawSuccess.Msg msg1 = new StaffMeilibaoWithdrawSuccess.Msg();
                    msg1.type = msg.type;
                    msg1.cashType= msg.cashType;
                    msg1.account = msg.withDrawAccount;
                    msg1.name = msg.userName;
                    msg1.cash = msg.cash;
                    msg1.img_url = msg.imgUrl;
                    msg1.bankName = msg.bankName;
                    msg1.wxAuthResult = msg.wxAuthResult;
                    Intent intent = new Intent(context,StaffMeilibaoWithdrawSuccess.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("msg_info",msg1);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    // Finishing the host activity takes the user off the screen that opened this
                    // dialog, leaving the success screen in front.
                    context.finish();
                }else{
                    Toast.makeText(context,"error:"+response.getMsg(),Toast.LENGTH_SHORT).show();
                    // Only this exact server message re-enables OK. Any other failure leaves the
                    // button grey, so the user has to close and reopen the dialog to try again.
                    if("登录密码不正确".equals(response.getMsg())){   //如果密码不正确,把按钮置为可用
                        setButtonEnable(lyOk,true);
                    }

                }
            }
        });
    }


    public boolean checkUserInput(){
        String passwd = editMeilijiaPasswd.getText().toString();
        // An empty field gets an inline error and is cleared; returning false makes withDraw
        // re-enable the button and skip the request.
        if(passwd==null || passwd.length()==0){
            editMeilijiaPasswd.setError("请输入密码");
            editMeilijiaPasswd.setText("");
            return false;
        }
        return true;
    }

    public void show(String msg){
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }

    public View getView() {
        return view;
    }


    /** 获取MD5加密码，用在输入密码的场合
     * @param pass
     * @return
     */
    private String getMD5Code(String pass){
        // A null password stays null and is never passed to EncryptUtils.
        if(pass == null){
            return null;
        }
        return EncryptUtils.toMD5(pass);
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setButtonEnable(View btn,boolean flag){
        if(flag){
            btn.setClickable(true);
            if (Build.VERSION.SDK_INT >= 16) {
                btn.setBackground(context.getResources().getDrawable(R.drawable.new_login_btn));
            } else {
                btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.new_login_btn));
            }
        }else{
            btn.setClickable(false);
            if(Build.VERSION.SDK_INT>=16){
                btn.setBackground(context.getResources().getDrawable(R.drawable.btn_gray));
            }else{
                btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_gray));
            }
        }
    }

    /**
     * Serializable carrier of everything the dialog shows and sends. Which fields must be set
     * depends on type: wxAuthResult for 1, and bankTypeCode and regionInfo for 2.
     */
    public static class MSG implements Serializable{
        public String userName;
        public String phoneNumber;
        public int type;
        public float cash;
        public String withDrawAccount;
        public String bankTypeCode;
        public String checkCode;
        public String imgUrl;
        public String bankName;
        public int cashType;
        public StaffMeilibaoWithdrawChooseCity.RegionInfo regionInfo;
        public WxAuthResult wxAuthResult;
    }
}
