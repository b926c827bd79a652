/*
 * Shows one bound payout account and unbinds it once the user enters a password; accoutType 0, 1
 * or 2 selects Alipay, WeChat or bank card. The static startActivity puts the AccountBean into the
 * intent under "HISTORY_BEAN". onCreate reads it back and fills the icon, name and account views
 * for that type. The OK button runs a non-empty check before posting the unbind request. A
 * successful response fires EVENT_UNBIND_SUCCESS on the bus and closes the screen; a failure shows
 * a toast and keeps it open.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.Passwd2;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.AccountBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.StringUtils;
import cn.oblevio.shop.utils.UserDataUtils;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

/**
 * use : 解绑相关公共操作
 */

public class StaffMeilibaoUnbindAccount extends BaseActivity implements View.OnClickListener {

    /**
     * Event name fired on the activity's bus once the server confirms the unbind, just before
     * finish().
     */
    public static final String EVENT_UNBIND_SUCCESS = "EVENT_UNBIND_SUCCESS";

    @InjectView(id = R.id.ed_passwd)
    EditText edPasswd;

    private AccountBean accountBean;

    /**
     * onCreate reads the bean back with getSerializableExtra under the same "HISTORY_BEAN" key, so
     * both sides must keep that key in step.
     */
    public static void startActivity(Context from, AccountBean accountBean) {
        Intent intent = new Intent(from, StaffMeilibaoUnbindAccount.class);
        intent.putExtra("HISTORY_BEAN", accountBean);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_meilibao_unbind_account);
        accountBean = (AccountBean) getIntent().getSerializableExtra("HISTORY_BEAN");

        // accoutType is also sent to the server as the "flag" parameter; any value other than 0, 1
        // or 2 leaves the title, icon and texts as the layout defines them.
        switch (accountBean.accoutType) {
            case 0:
                setTitle("解绑支付宝");
                ViewUtil.bindView(findViewById(R.id.iv_account_icon), R.drawable.icon_alipay);
                ((TextView) findViewById(R.id.tv_account_name)).setText("支付宝");
                ((TextView) findViewById(R.id.tv_account)).setText(accountBean.account);
                edPasswd.setHint("请输入密码以解绑该支付宝账号");
                break;
            case 1:
                setTitle("解绑微信");
                ViewUtil.bindView(findViewById(R.id.iv_account_icon), accountBean.wxImgUrl);
                ((TextView) findViewById(R.id.tv_account_name)).setText(accountBean.wxUserAlias);
                ((TextView) findViewById(R.id.tv_account)).setText(accountBean.userMobile);
                edPasswd.setHint("请输入密码以解绑该微信账号");
                break;
            case 2:
                setTitle("解绑银行卡");
                // Bank cards show the account through StringUtils.convertToHiden, while
                // doUnBindBankCard still sends the bean's unaltered account as account_number.
                ViewUtil.bindView(findViewById(R.id.iv_account_icon), accountBean.imgUrl);
                ((TextView) findViewById(R.id.tv_account_name)).setText(accountBean.bankName);
                ((TextView) findViewById(R.id.tv_account)).setText(StringUtils.convertToHiden(accountBean.account));

                edPasswd.setHint("请输入密码以解绑该银行卡");
                break;
        }
        // Listeners are attached after the views are filled; tv_help opens Passwd2 and ly_ok
        // starts the unbind.
        addListener();
    }

    private void addListener() {
        findViewById(R.id.tv_help).setOnClickListener(this);
        findViewById(R.id.ly_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_ok:
                unBindBankCard();
                break;
            case R.id.tv_help:
                Passwd2.startActivity(this);
                break;
        }
    }

    /**
     * 密码校验，解绑账号
     */
    private void unBindBankCard() {
        String passwd = edPasswd.getText().toString();
        // An empty field gets focus and an error, and no request is sent.
        if (null == passwd || 0 == passwd.length()) {
            edPasswd.requestFocus();
            edPasswd.setError("请输入密码");
        } else {
            doUnBindBankCard();
        }

    }

    /**
     * Posts the unbind behind a progress dialog; the password is sent only as the MD5 of the field
     * text, and the account fields come straight from the bean passed in at launch.
     */
    private void doUnBindBankCard() {
        String url = ConstUrl.get("/pay/unbind/mobile", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
        dhNet.addParam("flag", accountBean.accoutType);
        dhNet.addParam("passwords", EncryptUtils.toMD5(edPasswd.getText().toString()));
        dhNet.addParam("user_mobile", accountBean.userMobile);
        dhNet.addParam("account_check_code", accountBean.accountCheckCode);
        dhNet.addParam("account_number", accountBean.account);
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                // super.doInUI runs first on every response; only success fires the event and
                // finishes, so any other result leaves the screen open for another try.
                if (response.isSuccess()) {
                    StaffMeilibaoUnbindAccount.this.bus.fireEvent(EVENT_UNBIND_SUCCESS);
                    finish();
                } else {
                    Toast.makeText(StaffMeilibaoUnbindAccount.this.getActivity(), "解绑失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
