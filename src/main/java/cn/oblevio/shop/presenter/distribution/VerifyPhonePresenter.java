/*
 * Checks a mobile number against the distribution member endpoint and offers the two merge prompts
 * a caller can show based on the result. verifyPhone posts the number with the shop id and the
 * stored tenant id. On status 200 it decrypts the reply content with the current access token and
 * passes the plain text to OnVerifyPhoneListener. pupAgentDialog and pupIntroducerDialog each show
 * a yes/no prompt and forward the answer to their own listener, so each listener must be set
 * before its method is used.
 */
package cn.oblevio.shop.presenter.distribution;

import android.content.Context;
import android.view.View;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.App;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CommonBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.MyAlertDialog;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

/**
 * 验证手机号是否是代理是否存在推荐人
 */
public class VerifyPhonePresenter {

    private Context context;
    private OnAgentListener onAgentListener;
    private OnVerifyPhoneListener onVerifyPhoneListener;
    private int tenantId; // 集团id
    private int shopId;
    private OnIntroducerListener onIntroducerListener;

    public VerifyPhonePresenter(Context context) {
        this.context = context;
        // Read from shared preferences under TENANTID; it is -1 when nothing is stored.
        tenantId = (Integer) SharePreferencesUtils.get(context, "TENANTID", -1);
        // The shop id is read once here, so a later change in UserDataUtils does not reach this
        // instance.
        shopId = UserDataUtils.getInstance().getShop_id();
    }

    public void verifyPhone(String phone) {
        DhNet mNet = new DhNet();
        mNet.setUrl(ConstUrl.get("/distribution/member/check/mobile", 6));
        mNet.addParam("member_mobile", phone);
        mNet.addParam("shop_id", shopId);
        mNet.addParam("tenant_id", tenantId);
        mNet.doPost(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                CommonBean commonBean = JsonModelUtils.getEntityFrom(response.result(), CommonBean.class);
                if (response != null) {
                    // Only status 200 carries content. It is decrypted with the current access
                    // token and the plain text goes to the verify listener; any other status shows
                    // the server message.
                    if (commonBean.getStatus() == 200) {
                        try {
                            String content = EncryptUtils.decrypt(commonBean.getContent(), UserDataUtils.getInstance().getAccess_token());
                            onVerifyPhoneListener.onVerifyPhoneListener(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        App.toast(commonBean.getErrorMessage());
                    }
                } else {
                    App.toast(commonBean.getErrorMessage());
                }
            }
        });
    }

    public void pupAgentDialog() {
        final MyAlertDialog agentDialog = new MyAlertDialog(context).builder();
        agentDialog.setMsg("该号码已经是代理，是否合并为同一个人？");
        agentDialog.setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes dismisses the prompt before notifying the listener; No calls the listener
                // without dismissing the prompt in this code.
                agentDialog.dismiss();
                onAgentListener.onAgentYesListener();
            }
        });
        agentDialog.setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAgentListener.onAgentNoListener();
            }
        }).show();
    }

    /**
     * 弹出被介绍人弹框
     */
    public void pupIntroducerDialog() {
        final MyAlertDialog introducerDialog = new MyAlertDialog(context).builder();
        introducerDialog.setMsg("该号码已有介绍人，是否合并为同一个人？");
        introducerDialog.setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the agent prompt: Yes dismisses first and then notifies, while No
                // only notifies.
                introducerDialog.dismiss();
                onIntroducerListener.onIntroducerYesListener();
            }
        });
        introducerDialog.setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIntroducerListener.onIntroducerNoListener();
            }
        }).show();
    }

    public void setOnVerifyPhoneListener(OnVerifyPhoneListener onVerifyPhoneListener) {
        this.onVerifyPhoneListener = onVerifyPhoneListener;
    }

    public void setOnAgentListener(OnAgentListener onAgentListener) {
        this.onAgentListener = onAgentListener;
    }

    public void setOnIntroducerListener(OnIntroducerListener onIntroducerListener) {
        this.onIntroducerListener = onIntroducerListener;
    }

    /**
     * 代理合并弹框的选择回调
     */
    public interface OnAgentListener {
        void onAgentYesListener();

        void onAgentNoListener();
    }

    /**
     * 介绍人合并弹框的选择回调
     */
    public interface OnIntroducerListener {
        void onIntroducerYesListener();

        void onIntroducerNoListener();
    }

    /**
     * 返回手机号是否是代理和被介绍人
     */
    public interface OnVerifyPhoneListener {
        /**
         * Receives the decrypted response content as text.
         */
        void onVerifyPhoneListener(String introducer);
    }
}
