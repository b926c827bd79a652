/*
 * Shows a notice screen for a shop that has no bound WeChat official account; its one button opens
 * the contact-customer-service dialog.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.utils.SimpleUtil;

/**
 * 店铺尚未绑定微信公众号：提示页，可联系客服开通
 */
public class ShopWechatDataEmpty extends BaseActivity implements View.OnClickListener {

    /**
     * Puts no extras in the intent, and onCreate reads none.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ShopWechatDataEmpty.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_data_empty);
        setTitle("微信公众号");
        findViewById(R.id.btn_contact_server).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The id check means only the contact button can open the dialog, even if this listener
        // were set on other views.
        if (v.getId() == R.id.btn_contact_server) {
            SimpleUtil.showContactServerDialog(getActivity());
        }
    }
}
