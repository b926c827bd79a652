/*
 * Shows one bound payout account and unbinds it once the user enters a password. The static
 * starter puts an AccountBean into the intent under HISTORY_BEAN, and onCreate reads it back to
 * fill the title, icon, name and account label by its type (0, 1 or 2). The confirm button passes
 * through unBindBankCard's empty check to doUnBindBankCard's POST. A successful reply fires
 * EVENT_UNBIND_SUCCESS and closes the screen, while a failed one leaves it open with a toast.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.AccountBean;
import cn.oblevio.shop.utils.StringUtils;
import cn.oblevio.shop.utils.UserDataUtils;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

/**
 * Decription: 输入密码，解绑提现账号
 */
public class StaffMeilibaoUnbindAccount extends BaseActivity implements View.OnClickListener {
    /**
     * Public so other screens can register for this exact name; it is fired only after the server
     * reports a successful unbind.
     */
    public static final String EVENT_UNBIND_SUCCESS = "EVENT_UNBIND_SUCCESS";
    @InjectView(id = R.id.ed_passwd)
    EditText edPasswd;
    private AccountBean accountBean;

    /**
     * 跳转至解绑账号页
     * @param context
     * @param accountBean 账号信息
     */
    public static void startActivity(Context context, AccountBean accountBean) {
        Intent intent = new Intent(context, StaffMeilibaoUnbindAccount.class);
        intent.putExtra("HISTORY_BEAN", accountBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_meilibao_unbind_account);
        // Read with the same HISTORY_BEAN key that startActivity writes, so the page must be
        // opened through that method or an intent carrying that extra.
        accountBean = (AccountBean) getIntent().getSerializableExtra("HISTORY_BEAN");
        // A type outside 0, 1 and 2 leaves the layout's own title, icon and texts, but the
        // listeners are still attached.
        switch (accountBean.accoutType) {
            case 0:// 支付宝
                setTitle("解绑支付宝");
                ViewUtil.bindView(findViewById(R.id.iv_account_icon), R.drawable.icon_alipay);
                ((TextView) findViewById(R.id.tv_account_name)).setText("支付宝");
                ((TextView) findViewById(R.id.tv_account)).setText(accountBean.account);
                edPasswd.setHint("请输入密码以解绑该支付宝账号");
                break;
            case 1:// 微信
                setTitle("解绑微信");
                ViewUtil.bindView(findViewById(R.id.iv_account_icon), accountBean.wxImgUrl);
                ((TextView) findViewById(R.id.tv_account_name)).setText(accountBean.wxUserAlias);
                ((TextView) findViewById(R.id.tv_account)).setText(accountBean.userMobile);
                edPasswd.setHint("请输入密码以解绑该微信账号");
                break;
            case 2:// 银行卡
                setTitle("解绑银行卡");
                ViewUtil.bindView(findViewById(R.id.iv_account_icon), accountBean.imgUrl);
                ((TextView) findViewById(R.id.tv_account_name)).setText(accountBean.bankName);
                ((TextView) findViewById(R.id.tv_account)).setText(StringUtils.convertToHiden(accountBean.account));
                edPasswd.setHint("请输入密码以解绑该银行卡");
                break;
        }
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
     * 解绑账号
     */
    private void unBindBankCard() {
        String passwd = edPasswd.getText().toString();
        // Only the empty case is stopped here, with focus and an inline error on the field; any
        // non-empty password is left to the server to judge.
        if (passwd == null || passwd.length() == 0) {// 密码为空
            edPasswd.requestFocus();
            edPasswd.setError("请输入密码");
        } else {
            doUnBindBankCard();
        }
    }

    /**
     * 调用接口解绑账号
     */
    private void doUnBindBankCard() {
        String url = ConstUrl.get("/pay/unbind/mobile", ConstUrl.TYPE.SHOP_CLIENT);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
        // flag carries the same type code (0, 1 or 2) that chose the view setup in onCreate.
        dhNet.addParam("flag", accountBean.accoutType);
        // The password is read again from the field and sent only as its MD5 digest, not as plain
        // text.
        dhNet.addParam("passwords", EncryptUtils.toMD5(edPasswd.getText().toString()));
        dhNet.addParam("user_mobile", accountBean.userMobile);
        dhNet.addParam("account_check_code", accountBean.accountCheckCode);
        dhNet.addParam("account_number", accountBean.account);
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {// 解绑成功
                    // The event goes out on the inherited bus before finish(), so any subscriber
                    // for EVENT_UNBIND_SUCCESS learns of the unbind as this screen closes.
                    bus.fireEvent(EVENT_UNBIND_SUCCESS);
                    finish();
                } else {
                    Toast.makeText(StaffMeilibaoUnbindAccount.this.getActivity(), "解绑失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
