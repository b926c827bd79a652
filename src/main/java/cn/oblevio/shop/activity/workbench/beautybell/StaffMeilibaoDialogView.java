/*
 * Withdrawal confirmation that is not itself a Dialog. It inflates the password layout in its
 * constructor and wraps it in an AlertDialog that is created lazily in show(). The flow follows
 * StaffMeilibaoDialog, but with less data: it posts to /pay/cash without shop, cash type, region
 * or WeChat fields, shows the account unmasked and never disables the OK button. Only a successful
 * response is acted on: it opens StaffMeilibaoWithdrawSuccess and finishes the hosting activity.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import cn.oblevio.shop.StaffMeilibaoWithdrawSuccess;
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
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;

import java.io.Serializable;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class StaffMeilibaoDialogView implements View.OnClickListener {

  ImageView ivClose;
  TextView tvChargeAccount;
  EditText editMeilijiaPasswd;
  View lyCancel;
  View lyOk;
  TextView tvMoney;
  private BaseActivity context;
  
	/**
	 * A smaller carrier than StaffMeilibaoDialog.MSG; the two classes are distinct and cannot be
	 * swapped. Here type 1 is labelled as Tenpay.
	 */
	public static class MSG implements Serializable {
		public float cash;
		public String withDrawAccount;
		/** 0: 支付宝  1: 财付通 2: 银行卡*/
		public int type;
		/** 用户姓名 */
		public String userName;
		/**手机号*/
		public String phoneNumber;
		/**银行类型, 仅 type=2 时才有*/
		public String bankTypeCode;
		/** 图片地址 */
		public String imgUrl;
	}
	
  private MSG msg;

  /**
   * Package-private. The view is inflated here, so init can fill in the views immediately, before
   * any dialog exists.
   */
  StaffMeilibaoDialogView(BaseActivity context, MSG msg) {
    this.context = context;
    this.msg = msg;
    view = LayoutInflater.from(context).inflate(R.layout.staff_meilibao_dialog_login, null);

    ivClose = (ImageView) view.findViewById(R.id.iv_close);
    tvChargeAccount = (TextView) view.findViewById(R.id.tv_charge_account);
    editMeilijiaPasswd = (EditText) view.findViewById(R.id.edit_meilijia_passwd);
    tvMoney = (TextView) view.findViewById(R.id.tv_money);
    lyCancel = view.findViewById(R.id.ly_cancel);
    lyOk = view.findViewById(R.id.ly_ok);

    ivClose.setOnClickListener(this);
    lyCancel.setOnClickListener(this);
    lyOk.setOnClickListener(this);
    // Returning false leaves the touch unconsumed, so the EditText handles it as usual.
    editMeilijiaPasswd.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return false;
      }
    });
    init();
  }

  public void init() {
    if (msg != null) {
      /*显示提现金额 */
      tvMoney.setText(msg.cash + "元");
      if (msg.type == 0) {
        tvChargeAccount.setText(msg.withDrawAccount + "(支付宝)");
      } else if (msg.type == 1) {
        tvChargeAccount.setText(msg.withDrawAccount + "(财付通)");
      } else if (msg.type == 2) {
        tvChargeAccount.setText(msg.withDrawAccount + "(银行卡)");
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ly_cancel:
        close();
        break;
      case R.id.ly_ok:
        withDraw();
        break;
      case R.id.iv_close:
        close();
        break;
    }
  }

  /**
   * The dialog is built once and reused. The inflated view is set as window content after each
   * show, once the window exists, and a call while it is already visible does nothing.
   */
  public void show() {
    if (dialog == null) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      dialog = builder.create();
    }
    if (!dialog.isShowing()) {
      dialog.show();
      dialog.getWindow().setContentView(view);
    }

  }

  /**
   * Safe to call before show: with no dialog, or one already hidden, nothing happens.
   */
  public void close() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  public void withDraw() {
    if (msg == null) {
      show("参数传递错误");
    } else {
      if (checkUserInput()) {
        // This endpoint differs from the /pay/cash/new one used by StaffMeilibaoDialog.
        String url = ConstUrl.get("/pay/cash", 6);
        DhNet dhNet = context.getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
        dhNet.addParam("user_name", msg.userName);
        dhNet.addParam("passwords", getMD5Code(editMeilijiaPasswd.getText().toString()));
        dhNet.addParam("user_mobile", msg.phoneNumber);
        dhNet.addParam("account_number", msg.withDrawAccount);
        dhNet.addParam("cash", msg.cash);
        dhNet.addParam("flag", msg.type);
        // Bank cards add only the type code here; no region fields are sent.
        if(msg.type == 2){
          dhNet.addParam("bank_type_code", msg.bankTypeCode);
        }

        dhNet.doPostInDialog(new NetCallBack(context) {
          @Override
          public void doInUI(Response response, Integer transfer) {
            // On failure nothing runs beyond NetCallBack's own doInUI, and the dialog stays open.
            super.doInUI(response, transfer);
            if (response.isSuccess()) {
              // The summary leaves cashType, bankName and wxAuthResult unset, and this
              // StaffMeilibaoWithdrawSuccess comes from the cn.oblevio.shop import.
              StaffMeilibaoWithdrawSuccess.Msg msg = new StaffMeilibaoWithdrawSuccess.Msg();
              msg.type = StaffMeilibaoDialogView.this.msg.type;
              msg.account = StaffMeilibaoDialogView.this.msg.withDrawAccount;
              msg.name = StaffMeilibaoDialogView.this.msg.userName;
              msg.cash = StaffMeilibaoDialogView.this.msg.cash;
              msg.img_url = StaffMeilibaoDialogView.this.msg.imgUrl;
              Intent intent = new Intent(StaffMeilibaoDialogView.this.context, StaffMeilibaoWithdrawSuccess.class);
              Bundle data = new Bundle();
              data.putSerializable("msg_info", msg);
              intent.putExtras(data);
              StaffMeilibaoDialogView.this.context.startActivity(intent);
              StaffMeilibaoDialogView.this.context.finish();
            }
          }
        });
      }
    }
  }

  public boolean checkUserInput() {
    boolean result = true;
    String passwd = editMeilijiaPasswd.getText().toString();
    if (passwd == null || passwd.length() == 0) {
      // Unlike StaffMeilibaoDialog, an empty password is reported with a toast rather than a field
      // error.
      show("密码格式不对,请重新输入");
      editMeilijiaPasswd.setText("");
      result = false;
    }
    return result;
  }

  public void show(String msg) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
  }

  public View getView() {
    return view;

  }

  private View view;
  private Dialog dialog;

  /**
   * md5加密
   * 
   * @param code
   */
  private String getMD5Code(String code) {
    String result = null;
    if (code == null) {
      result = null;
    } else {
      result = EncryptUtils.toMD5(code);
    }
    return result;
  }
}
