/*
 * Shows one bound payout account and lets the user unbind it. The AccountBean arrives as a
 * serializable intent extra, and onCreate fills in the icon, name and account text according to
 * accoutType (0 Alipay, 1 WeChat, 2 bank card). The right-hand action bar button opens an action
 * sheet with one item, which opens StaffMeilibaoUnbindAccount with the same bean and closes this
 * screen.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.entity.AccountBean;
import cn.oblevio.shop.utils.StringUtils;

import com.zf.iosdialog.widget.ActionSheetDialog;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.ViewUtil;

public class StaffMeilibaoAccountDetail extends BaseActivity implements View.OnClickListener {
    @InjectView(id=R.id.iv_account_icon)
    ImageView ivAccountIcon;
    @InjectView(id=R.id.tv_account)
    TextView tvAccount;
    @InjectView(id=R.id.tv_account_name)
    TextView tvAccountName;

    /**
     * A new sheet is built on every tap of the right-hand menu, in showBootomMenu.
     */
    private ActionSheetDialog dialog;

    private AccountBean accountBean;

    public static void startActivity(Context context,AccountBean accountBean){
        Intent intent=new Intent(context,StaffMeilibaoAccountDetail.class);
        intent.putExtra("ACCOUNT_BEAN",accountBean);
        context.startActivity(intent);
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        // The custom action bar is set before onCreate so that its tv_title view exists when
        // onCreate calls the overridden setTitle.
        setActionBarView(R.layout.staff_meilibao_account_detail_action_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_meilibao_account_detail);
        accountBean = (AccountBean) getIntent().getSerializableExtra("ACCOUNT_BEAN");

        // A type other than 0, 1 or 2 matches no case and leaves the layout's default icon and
        // text in place.
        switch (accountBean.accoutType){
            case 0: // Alipay
                setTitle("我的支付宝");
                // Alipay uses a bundled icon, while WeChat and bank cards load their icons from
                // URLs in the bean.
                ivAccountIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_alipay));
                tvAccountName.setText("支付宝");
                tvAccount.setText(accountBean.account);
                break;
            case 1: // WeChat
                setTitle("我的微信");
                ViewUtil.bindView(ivAccountIcon,accountBean.wxImgUrl);
                tvAccountName.setText("微信钱包");
                tvAccount.setText(accountBean.wxUserAlias);
                break;
            case 2: // bank card
                setTitle("我的银行卡");
                ViewUtil.bindView(ivAccountIcon,accountBean.imgUrl);
                tvAccountName.setText(accountBean.bankName);
                // Only the bank account number is passed through StringUtils.convertToHiden before
                // it is shown.
                tvAccount.setText(StringUtils.convertToHiden(accountBean.account));
                break;
        }

        addListener();
    }

    private void addListener(){
        findViewById(R.id.ly_act_left).setOnClickListener(this);
        findViewById(R.id.ly_menu_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_act_left:
                finish();
                break;
            case R.id.ly_menu_right:
                showBootomMenu();
                break;
        }
    }

    /**
     * Titles are written into the custom action bar's text view instead of the default title, so
     * tv_title must be in the current view hierarchy.
     */
    @Override
    public void setTitle(CharSequence title) {
        ((TextView)findViewById(R.id.tv_title)).setText(title);
    }


    private void showBootomMenu(){
        dialog = new ActionSheetDialog(this)
                .builder();
        // Fallback label, used when the type is not 0, 1 or 2.
        String title="解绑账户";
        switch (accountBean.accoutType){
            case 0:
                title="解绑支付宝";
                break;
            case 1:
                title="解绑微信";
                break;
            case 2:
                title="解绑银行卡";
                break;
        }

        dialog.addSheetItem(title, ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        StaffMeilibaoUnbindAccount.startActivity(getBaseActivity(),accountBean);
                        // Finishing removes this detail screen from the back stack, so leaving the
                        // unbind screen does not return to it.
                        finish();
                    }
                });
        dialog.show();
    }
}
