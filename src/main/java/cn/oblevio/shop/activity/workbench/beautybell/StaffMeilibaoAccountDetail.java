/*
 * Detail screen for one bound payout account, received as a serialized AccountBean under
 * "ACCOUNT_BEAN". The accoutType value selects how the title, icon, name and account text are
 * filled: 0 is Alipay, 1 is WeChat and 2 is a bank card. The right action bar button opens an
 * action sheet whose single unbind item starts StaffMeilibaoUnbindAccount with the same bean and
 * closes this screen.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.entity.AccountBean;
import cn.oblevio.shop.utils.StringUtils;
import cn.oblevio.shop.view.ActionSheetDialog;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.ViewUtil;

public class StaffMeilibaoAccountDetail extends BaseActivity implements View.OnClickListener {
    @InjectView(id = R.id.iv_account_icon)
    ImageView ivAccountIcon;
    @InjectView(id = R.id.tv_account_name)
    TextView tvAccountName;
    @InjectView(id = R.id.tv_account)
    TextView tvAccount;

    private AccountBean accountBean;

    private ActionSheetDialog dialog;

    /**
     * Launch helper that puts the bean under the key read back in onCreate, so callers need not
     * know the key.
     */
    public static void startActivity(Context context, AccountBean accountBean) {
        Intent intent = new Intent(context, StaffMeilibaoAccountDetail.class);
        intent.putExtra("ACCOUNT_BEAN", accountBean);
        context.startActivity(intent);
    }


    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        // The custom action bar is set in the beforeOnCreate hook rather than before
        // super.onCreate, as the other screens do.
        setActionBarView(R.layout.staff_meilibao_account_detail_action_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_meilibao_account_detail);
        accountBean = (AccountBean) getIntent().getSerializableExtra("ACCOUNT_BEAN");
        // There is no default case, so any other type leaves the views as in the layout, though
        // the listeners are still attached.
        switch (accountBean.accoutType) {
            case 0: // 支付宝
                setTitle("我的支付宝");
                // Alipay uses a bundled icon, while WeChat and bank cards load their icon from the
                // bean's URL through ViewUtil.bindView.
                ivAccountIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_alipay));

                tvAccountName.setText("支付宝");
                tvAccount.setText(accountBean.account);
                break;
            case 1: // 微信
                setTitle("我的微信");
                ViewUtil.bindView(ivAccountIcon, accountBean.wxImgUrl);
                tvAccountName.setText("微信钱包");
                tvAccount.setText(accountBean.wxUserAlias);

                break;
            case 2: // 银行卡
                setTitle("我的银行卡");
                ViewUtil.bindView(ivAccountIcon, accountBean.imgUrl);
                tvAccountName.setText(accountBean.bankName);
                // The bank card account goes through StringUtils.convertToHiden before display,
                // unlike the raw Alipay account.
                tvAccount.setText(StringUtils.convertToHiden(accountBean.account));
                break;
        }
        addListener();
    }

    private void addListener() {
        findViewById(R.id.ly_act_left).setOnClickListener(this);
        findViewById(R.id.ly_menu_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_act_left:
                finish();
                break;
            case R.id.ly_menu_right:
                showBootomMenu();
                break;
        }
    }

    /**
     * This override makes the setTitle calls in onCreate write into the custom action bar's
     * tv_title view instead of the default activity title.
     */
    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    private void showBootomMenu() {
        // A new dialog is built on every menu tap; the field only keeps the most recent one.
        dialog = new ActionSheetDialog(this).builder();
        // This generic label remains for any type other than 0, 1 or 2.
        String title = "解绑账户";
        switch (accountBean.accoutType) {
            case 0:
                title = "解绑支付宝";
                break;
            case 1:
                title = "解绑微信";
                break;
            case 2:
                title = "解绑银行卡";
                break;
        }
        dialog.addSheetItem(title, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                StaffMeilibaoUnbindAccount.startActivity(getBaseActivity(), accountBean);
                // The detail screen closes after launching unbind, so finishing the unbind screen
                // does not return here.
                finish();
            }
        });
        dialog.show();
    }
}
