/*
 * Builds the same withdrawal confirmation as a plain object rather than a Dialog subclass. The
 * constructor inflates the layout, wires the clicks and fills the text right away. show() lazily
 * builds one AlertDialog and puts the inflated view in its window. Confirming checks for a
 * password and posts a request with the hashed password to /pay/cash. Only a success response is
 * acted on: it opens StaffMeilibaoWithdrawSuccess and finishes the host activity.
 */
package cn.oblevio.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;

import java.io.Serializable;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class StaffMeilibaoDialogView implements View.OnClickListener{
    /**
     * The constructor is package-private, and all view lookups and init() happen here, so the text
     * is filled before show() is ever called.
     */
    StaffMeilibaoDialogView(BaseActivity context,MSG msg) {
        this.context = context;
        this.msg = msg;
        this.view = LayoutInflater.from(context).inflate(R.layout.staff_meilibao_dialog_login,null);
        ivClose = (ImageView)view.findViewById(R.id.iv_close);
        tvChargeAccount = (TextView)view.findViewById(R.id.tv_charge_account);
        editMeilijiaPasswd = (EditText)view.findViewById(R.id.edit_meilijia_passwd);
        tvMoney = (TextView)view.findViewById(R.id.tv_money);
        lyCancel = (View)view.findViewById(R.id.ly_cancel);
        lyOk = (View)view.findViewById(R.id.ly_ok);
        ivClose.setOnClickListener(this);
        lyCancel.setOnClickListener(this);
        lyOk.setOnClickListener(this);
        editMeilijiaPasswd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the EditText still handles
                // focus, cursor and keyboard as usual.
                return false;//交给输入框继续处理
            }
        });
        init();
    }

    private BaseActivity context;
    private Dialog dialog;
    private View view;
    private MSG msg;
    ImageView ivClose;
    TextView tvChargeAccount;
    EditText editMeilijiaPasswd;
    TextView tvMoney;
    View lyCancel,lyOk;
    public void init(){
        if(msg != null){
            tvMoney.setText(msg.cash+"元");
            // Unlike the Dialog-based version, the account is shown unmasked, and type 1 is
            // labelled 财付通 instead of WeChat.
            if(msg.type==0){  //支付宝
                tvChargeAccount.setText(msg.withDrawAccount+"(支付宝)");
            }else if(msg.type==1){ //财付通
                tvChargeAccount.setText(msg.withDrawAccount+"(财付通)");
            }else if(msg.type==2){  //银行卡
                tvChargeAccount.setText(msg.withDrawAccount+"(银行卡)");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ly_cancel: //取消
                close();
                break;
            case R.id.ly_ok:  //确认
                withDraw();
                break;
            case R.id.iv_close:  //关闭
                close();
                break;
        }
    }

    public void show(){
        // The AlertDialog is created once and reused, so repeated show() calls don't stack
        // dialogs, and close() can dismiss the same instance.
        if(dialog==null){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            dialog = builder.create();
        }
        if(!dialog.isShowing()){
            dialog.show();
            // The content is set after show(), because the AlertDialog installs its own layout on
            // first show and would replace a view set before that.
            dialog.getWindow().setContentView(view);
        }
    }
    public void close(){
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
    public void withDraw(){
        if(msg==null){
            show("参数传递错误");
            return;
        }
        // There is no button disabling here, so OK stays clickable and each tap that passes the
        // check sends another request.
        if (!checkUserInput()){
            return;
        }
        // This endpoint gets a smaller set of parameters than /pay/cash/new: no shop_id,
        // cash_type, check_code, or region and WeChat fields, and bank_type_code only for type 2.
        final String url = ConstUrl.get("/pay/cash", ConstUrl.TYPE.SHOP_CLIENT);
        DhNet dhNet = context.getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
        dhNet.addParam("user_name", msg.userName);
        dhNet.addParam("passwords", getMD5Code(editMeilijiaPasswd.getText().toString()));
        dhNet.addParam("user_mobile", msg.phoneNumber);
        dhNet.addParam("account_number", msg.withDrawAccount);
        dhNet.addParam("cash", msg.cash);
        dhNet.addParam("flag", msg.type);
        if(msg.type==2){
            dhNet.addParam("bank_type_code", msg.bankTypeCode);
        }
        dhNet.doPostInDialog(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                // super.doInUI runs first for every response; this override only adds the success
                // path, so a failed withdrawal gets no extra handling here.
                super.doInUI(response, transfer);
                if(response.isSuccess()){  //提现
                    StaffMeilibaoWithdrawSuccess.Msg msg1 = new StaffMeilibaoWithdrawSuccess.Msg();
                    msg1.type = msg.type;
                    msg1.account = msg.withDrawAccount;
                    msg1.name = msg.userName;
                    msg1.cash = msg.cash;
                    msg1.img_url = msg.imgUrl;
                    Intent intent = new Intent(context,StaffMeilibaoWithdrawSuccess.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("msg_info",msg1);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    context.finish();
                }
            }
        });
    }

    public boolean checkUserInput(){
        String passwd = editMeilijiaPasswd.getText().toString();
        if(passwd==null || passwd.length()==0){
            // An empty password shows a toast rather than a field error, and the field is cleared.
            show("密码格式不对,请重新输入");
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
        if(pass == null){
            return null;
        }
        String passwd = EncryptUtils.toMD5(pass);
        return passwd;
    }

    /**
     * Smaller carrier than StaffMeilibaoDialog.MSG, with only the fields the /pay/cash request and
     * the success screen read.
     */
    public static class MSG implements Serializable{
        public String userName;
        public String phoneNumber;
        public int type;
        public float cash;
        public String withDrawAccount;
        public String bankTypeCode;
        public String imgUrl;
    }
}
