/*
 * Stand-in for the WeChat SDK's API factory (com.tencent.mm.sdk, not served). WeChat is not
 * installed here: a pay request is not sent and nothing is paid. Only a test may make the next
 * pay request come back answered: answerNextPay(BaseResp.ERR_OK) (or ERR_USER_CANCEL / ERR_COMM)
 * makes the next sendReq(PayReq) start <package>.wxapi.WXPayEntryActivity with that answer, as
 * WeChat does, and its handleIntent passes the answer to onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";

    private static Integer nextPayAnswer;

    private WXAPIFactory() {
    }

    /** Test hook: the answer the next pay request gets (null: none, WeChat is not installed). */
    public static synchronized void answerNextPay(Integer errCode) {
        nextPayAnswer = errCode;
    }

    private static synchronized Integer takePayAnswer() {
        Integer answer = nextPayAnswer;
        nextPayAnswer = null;
        return answer;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp(String id) {
                registered = id != null;
                return registered;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!registered || !(req instanceof PayReq)) {
                    return false;
                }
                Integer answer = takePayAnswer();
                if (answer == null) {
                    return false;
                }
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context.getPackageName(),
                        context.getPackageName() + ".wxapi.WXPayEntryActivity"));
                intent.putExtra(EXTRA_ERR_CODE, answer.intValue());
                intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, PayResp.ERR_COMM);
                resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
