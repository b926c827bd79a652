/*
 * Lets a staff member link a WeChat account for withdrawals. Each tap on the button registers the
 * WeChat handler and checks that the WeChat client is installed. If it is missing, a dialog points
 * to the download page; otherwise the Umeng OAuth flow starts. After authorization the profile is
 * fetched with the same UMSocialService, copied into a WxAuthResult by fillResult, and returned to
 * the caller as an Intent extra under WX_AUTH_RESULT with RESULT_SUCCESS before the activity
 * finishes. While the fetch is pending the button is disabled and relabelled; a failed fetch
 * restores its text, background and clickability so the user can retry.
 */
package cn.oblevio.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.constant.ConstPayParams;
import cn.oblevio.shop.entity.WxAuthResult;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.Map;

import net.duohuo.dhroid.ioc.annotation.InjectView;

public class StaffMeilibaoWithdrawWechatAuth extends BaseActivity {

    // 跳转到微信官网(下载)
    private static final String WX_DOWNLOAD_URL = "http://weixin.qq.com/";

    /**
     * Extra key under which the filled WxAuthResult is placed in the result Intent.
     */
    public static final String WX_AUTH_RESULT = "wx_result";
    /**
     * Set only when the profile fetch succeeds; the error, cancel and back-out paths never call
     * setResult, so the caller then receives the default canceled result.
     */
    public static final int RESULT_SUCCESS = 4;

    /**
     * Set in onCreate and used as the Context for the toasts raised inside the auth listeners.
     */
    private Activity mContext;
    private UMSocialService mController;
    /**
     * Replaced on each fillResult call and read right after it when the result Intent is built.
     */
    private WxAuthResult wxAuthResult;

    @InjectView(click = "onClick", id = R.id.btn_wechat_auth)
    View lyWechatAuth;

    @InjectView(id = R.id.tv_button)
    TextView tvButton;

    /**
     * 作用： 跳转到微信授权页面
     *
     * @param context
     * @param resultCode
     */
    public static void startActivityForResult(Activity context, int resultCode) {
        Intent intent = new Intent(context, StaffMeilibaoWithdrawWechatAuth.class);
        // The second argument is passed on as the request code, which the caller gets back
        // together with the outcome.
        context.startActivityForResult(intent, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_meilibao_withdraw_wechat_auth);
        setTitle("提现到微信");
        // One controller for this descriptor serves both doOauthVerify and getPlatformInfo below,
        // so it has to exist before any tap reaches doAuth.
        mController = UMServiceFactory.getUMSocialService(
                "com.umeng.login");
        mContext = this;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_wechat_auth:
                doAuth();
                break;
            default:
                break;
        }
    }

    public void doAuth() {
        //--------------------------------------------------------
        // 设置微信应用
        UMWXHandler wxHandler = new UMWXHandler(getActivity(), ConstPayParams.APPID, ConstPayParams.APPSECRET);
        // A new handler with the app ID and secret is created and registered on every tap, before
        // the installed check runs, and token refreshing is turned off.
        wxHandler.addToSocialSDK();
        wxHandler.setRefreshTokenAvailable(false);
        //-----------------------------------------------------------

        // 判断是否已经安装微信
        boolean isWXInstall = mController.getConfig()
                .getSsoHandler(10086)
                .isClientInstalled();

        // Without the client no auth is attempted: the confirm button opens the download page
        // through an ACTION_VIEW intent, and the cancel button only closes the dialog.
        if (!isWXInstall) {
            final AlertDialog dialog = new AlertDialog(getActivity()).builder();
            dialog.setTitle("提示");
            dialog.setMsg("您还未安装微信，请安装最新版微信!");
            dialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // 跳转到微信下载页面
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(WX_DOWNLOAD_URL);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            });
            dialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // 调取SDK微信认证
            mController.doOauthVerify(getBaseActivity(),
                    com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN,
                    new SocializeListeners.UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }


                        @Override
                        public void onError(SocializeException e,
                                            com.umeng.socialize.bean.SHARE_MEDIA media) {
                            Toast.makeText(mContext, "授权错误",
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel(
                                com.umeng.socialize.bean.SHARE_MEDIA media) {
                            Toast.makeText(mContext, "授权取消",
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete(Bundle value,
                                               com.umeng.socialize.bean.SHARE_MEDIA platform) {
                            // Button text and background are captured before they change so the
                            // failure branch can put them back; when a constant state exists it is
                            // used later to build a fresh drawable.
                            final CharSequence oldButtonText = tvButton.getText();
                            final Drawable oldBackground = lyWechatAuth.getBackground();
                            final Drawable.ConstantState oldBackgroundState = oldBackground == null ? null : oldBackground.getConstantState();
                            // Disabling the button keeps further taps from starting another auth
                            // and fetch while the profile request is pending.
                            lyWechatAuth.setClickable(false);
                            lyWechatAuth.setBackgroundColor(getResources().getColor(R.color.LightGray));
                            tvButton.setText("即将跳转....");
                            // 获取微信信息
                            mController.getPlatformInfo(getBaseActivity(),
                                    com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN,
                                    new SocializeListeners.UMDataListener() {

                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onComplete(int status,
                                                               Map<String, Object> info) {
                                            // Success needs both status 200 and a non-null map;
                                            // for example, status 200 with a null map takes the
                                            // error branch.
                                            if (status == 200 && info != null) {
                                                // fillResult has to run before putExtra, because
                                                // wxAuthResult stays null until the first fill.
                                                fillResult(info);
                                                Intent resultIntent = new Intent();
                                                resultIntent.putExtra(WX_AUTH_RESULT, wxAuthResult);
                                                setResult(RESULT_SUCCESS, resultIntent);
                                                // finish hands RESULT_SUCCESS and the extra back to
                                                // the activity that started this screen for a
                                                // result.
                                                finish();
                                            } else {
                                                Toast.makeText(getBaseActivity(),
                                                        "发生错误", Toast.LENGTH_SHORT).show();
                                                // Rebuilds the saved background from its constant
                                                // state, or reuses the original drawable when it had
                                                // none, then restores the text and clickability so
                                                // the user can tap again.
                                                lyWechatAuth.setBackgroundDrawable(oldBackgroundState == null ? oldBackground : oldBackgroundState.newDrawable(getResources()));
                                                tvButton.setText(oldButtonText);
                                                lyWechatAuth.setClickable(true);
                                            }
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * Copies the profile map into a new WxAuthResult. String fields fall back to an empty string
     * and int fields to the given default when a key is absent or null; for example, no sex key
     * gives 1 and no groupid key gives 0.
     */
    private void fillResult(Map<String, Object> info) {
        wxAuthResult = new WxAuthResult();
        wxAuthResult.setSubscribe(dealObjectWithNULL(info.get("subscribe"), 0));//用户是否订阅该公众号标识，值为0时，代表此用户没有关注该公众号，拉取不到其余信息。
        wxAuthResult.setOpenid(dealObjectWithNULL(info.get("openid")));//用户的标识，对当前公众号唯一
        wxAuthResult.setNickname(dealObjectWithNULL(info.get("nickname")));//用户的昵称
        wxAuthResult.setSex(dealObjectWithNULL(info.get("sex"), 1));//用户的性别，值为1时是男性，值为2时是女性，值为0时是未知
        wxAuthResult.setCity(dealObjectWithNULL(info.get("city")));//用户所在城市
        wxAuthResult.setCountry(dealObjectWithNULL(info.get("country")));//用户所在国家
        wxAuthResult.setProvince(dealObjectWithNULL(info.get("province")));//用户所在省份
        wxAuthResult.setLanguage(dealObjectWithNULL(info.get("language")));//用户的语言，简体中文为zh_CN
        wxAuthResult.setHeadimgurl(dealObjectWithNULL(info.get("headimgurl")));//用户头像，最后一个数值代表正方形头像大小（有0、46、64、96、132数值可选，0代表640*640正方形头像），用户没有头像时该项为空。若用户更换头像，原有头像URL将失效。
        wxAuthResult.setSubscribe_time(dealObjectWithNULL(info.get("subscribe_time")));//用户关注时间，为时间戳。如果用户曾多次关注，则取最后关注时间
        wxAuthResult.setUnionid(dealObjectWithNULL(info.get("unionid")));//只有在用户将公众号绑定到微信开放平台帐号后，才会出现该字段。
        wxAuthResult.setRemark(dealObjectWithNULL(info.get("remark")));//公众号运营者对粉丝的备注，公众号运营者可在微信公众平台用户管理界面对粉丝添加备注
        wxAuthResult.setGroupid(dealObjectWithNULL(info.get("groupid"), 0));//用户所在的分组ID（兼容旧的用户分组接口）
    }

    /**
     * Null becomes an empty string; any other value goes through toString, so a numeric value
     * arrives as its text form.
     */
    private String dealObjectWithNULL(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    private int dealObjectWithNULL(Object obj, int defaultValue) {
        // The cast unboxes, so a non-null value must be an Integer; null yields defaultValue.
        return obj != null ? (int) obj : defaultValue;
    }
}
