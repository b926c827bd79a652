/*
 * Launch screen that signs the app in and may show a full-screen advert before moving on. onCreate
 * shows the launch layout and calls startDhnet, which needs READ_PHONE_STATE (request code 103)
 * and then posts either a known-user request or an anonymous login. Each callback stores its
 * Response in the shared response field. With no advert URL, or on first use, it continues at
 * once; otherwise getAdvertisementPicture runs with type 0 (known user) or 1 (anonymous). Every
 * later route back calls goOnLogin with that type: the fallback message, the countdown, the skip
 * button or an advert target's result.
 */
package cn.oblevio.shop.activity.others;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;
import cn.oblevio.shop.activity.webview.ShopWebViewActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UsedUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.orderUtils.webservice.impl.BannerClickInterface;
import cn.oblevio.shop.utils.orderUtils.webservice.impl.BannerClickUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yanzhenjie.permission.AndPermission;

import java.util.Map;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class LauncherSubActivity extends BaseActivity {
    public static final String TAG = "[Dev]LauncherSubActivity";
    private UserDataUtils user = UserDataUtils.getInstance();
    private ImageLoader imageLoader;

    private View login_icon;
    private String channel;

    private String imei;
    private static final int FROM_TYPE_LOGIN_SUCCESS = 0;
    private static final int FROM_TYPE_LOGIN_FAILURE = 1;
    /**
     * Message what values: -1 restores the launch layout after an advert click. Any other value is
     * a login path type (0 or 1) and continues that path using the saved response field, not
     * anything carried by the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            /** -1 ---> 重新显示启动页布局 */
            if (msg.what == -1) {
                setContentView(R.layout.activity_app_launcher1);
            } else {
                goOnLogin(msg.what, response);
            }
        }
    };

    private boolean isFirstUse;// 是否是第一次启动app
    /**
     * Last sign-in response. Both network callbacks write it, and the handler, the advert and
     * onActivityResult read it later. It is replaced by App.response when a result code of 16
     * arrives.
     */
    private Response response;

    /**
     * Entry point for other screens; passing isFirstUse true skips the advert and continues
     * straight after sign-in.
     */
    public static void startActivity(Context context, boolean isFirstUse) {
        Intent intent = new Intent(context, LauncherSubActivity.class);
        intent.putExtra("IS_FIRST_USE", isFirstUse);
        context.startActivity(intent);
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
    }

    /**
     * End of the anonymous path (type 1). On success LoginActivity.dealLogin handles the response.
     * On failure the message is toasted only when ConstUrl.LOG_ENABLE is set, and the login screen
     * is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK, before this
     * screen closes.
     */
    private void taskAnyUsrSuccess(Response response) {
        if (response.isSuccess()) {
            LoginActivity.dealLogin(getBaseActivity(), response, true, false, null);
        } else {
            if (ConstUrl.LOG_ENABLE) {
                App.toast(response.msg);
            }
            Intent intent = new Intent(App.get(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.get().startActivity(intent);
            finish();
        }
    }

    /**
     * Every plain finish() closes with the fade pair; the failure branch of taskUserSuccess calls
     * finish(0, 0) instead, passing zero animation ids.
     */
    @Override
    public void finish() {

        super.finish(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
    }

    /**
     * End of the known-user path (type 0). Both branches clear the tracked activities, open
     * MainActivity with RUNPUSH true and run UsedUtils.init. Only a successful response also runs
     * UserDataUtils.init first, and only the failure branch toasts, when logging is enabled.
     */
    private void taskUserSuccess(Response response) {
        if (response.isSuccess()) {
            UserDataUtils.init();
            ActivityTack.getInstanse().exit();
            Intent intent = new Intent(App.get(), MainActivity.class);
            intent.putExtra("RUNPUSH", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.get().startActivity(intent);
            UsedUtils.init();
            finish();
        } else {
            if (ConstUrl.LOG_ENABLE) {
                App.toast(response.msg);
            }
            ActivityTack.getInstanse().exit();
            Intent intent = new Intent(App.get(), MainActivity.class);
            intent.putExtra("RUNPUSH", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.get().startActivity(intent);
            UsedUtils.init();
            finish(0, 0);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate so they are in place when the base class setup
        // runs.
        setIs_full_screen(true);
        isFirstUse = getIntent().getBooleanExtra("IS_FIRST_USE", false);// 首次使用

        setTitleEnable(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_launcher1);
        login_icon = findViewById(R.id.login_yyb);
        login_icon.setVisibility(View.GONE);

        // 应用宝渠道
        channel = Utils.getChannelType(this.getBaseActivity());
        // The login icon becomes visible only for these three channel codes; a null channel keeps
        // it hidden.
        if (channel != null && (channel.equals("baidu") || channel.equals("91sjzs") || channel.equals("azsc"))) {
            login_icon.setVisibility(View.VISIBLE);
        }
        startDhnet(user);
    }

    private void startDhnet(final UserDataUtils user) {
        // Without READ_PHONE_STATE no request is sent. The answer arrives in
        // onRequestPermissionsResult, which calls this method again only on a grant, so a denial
        // leaves the launch screen in place.
        int hasPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            // 没有权限
            AndPermission.with(getActivity()).requestCode(103).permission(Manifest.permission.READ_PHONE_STATE).send();
        } else {
            // A non-null user posts with the shared one-line DhNet; null falls back to an
            // anonymous login tagged with the channel.
            if (user != null) { // 判断用户是否是匿名登录
                DhNet net = Utils.getOneLineDhNet();
                net.doPostInDialog(new NetCallBack(getBaseActivity()) {
                    public void doInUI(Response response, Integer transfer) {
                        if (response.isSuccess()) {
                        }
                        // Stored before branching, because the advert fallback, the countdown and
                        // onActivityResult read this field rather than the callback argument.
                        LauncherSubActivity.this.response = response;
                        // A thrown exception is only printed, so the flow then stops on the launch
                        // layout.
                        try {
                            String img_url = App.get().getImg_url();
                            // A null or blank advert URL, or a first launch, skips the advert.
                            // Otherwise the advert runs with type 0, so its later steps return to
                            // taskUserSuccess.
                            if (img_url == null || img_url.trim().equals("") || isFirstUse) {
                                taskUserSuccess(response);
                            } else {
                                getAdvertisementPicture(0);
                            }

                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else {// 没有使用我们的帐号登录过APP时
                anonymousLogin(channel);
            }
        }
    }

    /**
     * 应用宝或baidu分配过来的渠道号
     *
     * @param channel
     */
    private void anonymousLogin(String channel) {
        // Starts from the common parameter map; exten_code is added only when a channel is known.
        Map<String, Object> params = UserDataUtils.getPar();
        if (channel != null) {
            params.put("exten_code", channel);
        }
        // The device id is read once from the Android ID and kept in the imei field, so a later
        // call, such as the one from onActivityResult with code 103, reuses it.
        if (imei == null) {
            imei = Utils.getAndroidId(getBaseActivity());
        }
        params.put("imei", imei);

        DhNet net = getDhNet();
        net.setUrl(ConstUrl.get("/user/anonymous/login", 3));
        net.setParams(params);
        net.doPostInDialog(new NetCallBack(getBaseActivity(), false) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                try {
                    LauncherSubActivity.this.response = response;
                    String img_url = App.get().getImg_url();
                    // Same branch rule as the known-user callback, but the advert runs with type
                    // 1, so it returns to taskAnyUsrSuccess.
                    if (img_url == null || img_url.trim().equals("") || isFirstUse) {
                        taskAnyUsrSuccess(response);
                    } else {
                        getAdvertisementPicture(1);
                    }

                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 广告相关
     */
    private void getAdvertisementPicture(final int type) {
        // type serves both as the handler message code and, through goOnLogin, as the login path,
        // so 0 and 1 must stay matched with FROM_TYPE_LOGIN_SUCCESS and FROM_TYPE_LOGIN_FAILURE.
        imageLoader = ImageLoader.getInstance();
        // Fallback for a slow or failed image load. The failure and cancel callbacks below do
        // nothing, so this message is the only way forward in those cases.
        handler.sendEmptyMessageDelayed(type, 3000);
        imageLoader.loadImage(App.get().getImg_url(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                // The fallback already continued the login flow, so the advert is not shown.
                if (!handler.hasMessages(type)) {
                    return;
                }
                // Removing the pending message stops the fallback from continuing the login while
                // the advert is on screen; from here the countdown task takes over.
                handler.removeMessages(type);
                View v = getLayoutInflater().inflate(R.layout.advert_flash, null);
                setContentView(v);
                ImageView img = (ImageView) v.findViewById(R.id.img);
                img.setImageBitmap(loadedImage);
                final TextView tvText = (TextView) v.findViewById(R.id.tv_pass);
                // Alpha 51 of 255 leaves the skip button background at about 20 percent opacity.
                tvText.getBackground().setAlpha(51);
                showAdvertisement(v, type);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    /**
     * 广告相关
     *
     * @param v
     */
    public void showAdvertisement(View v, final int type) {
        // The countdown takes the current response and type, and its onPostExecute uses these
        // rather than the activity field.
        final TextView tvText = (TextView) v.findViewById(R.id.tv_pass);
        ImageView img = (ImageView) v.findViewById(R.id.img);
        Log.i("imgurl_type", "" + type);
        final UpdataTextTask task = new UpdataTextTask(LauncherSubActivity.this, tvText, response, type);

        img.setOnClickListener(new View.OnClickListener() {
            private boolean isClicked = false;

            @Override
            public void onClick(View v) {
                // isClicked lets only the first tap through, even when shouldJump returns false,
                // so every later tap does nothing.
                if (!isClicked) {
                    isClicked = true;
                    if (shouldJump()) {
                        // The -1 message restores the launch layout two seconds after the jump, so
                        // the advert is gone when the target returns. Cancelling the countdown
                        // keeps its onPostExecute from also continuing the login.
                        handler.sendEmptyMessageDelayed(-1, 2000);
                        task.cancel(true);
                        // jump hands type to the target it opens; where that comes back as the
                        // request code, onActivityResult continues with goOnLogin.
                        jump(type);
                    }
                }
            }
        });
        tvText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cancelled or finished countdown has already handed off, so a tap then does
                // nothing; this keeps goOnLogin from running twice.
                if (task.isCancelled() || task.getStatus() == AsyncTask.Status.FINISHED) {
                    return;
                }
                task.cancel(true);
                goOnLogin(type, response);
            }

        });
        // Starts the 3-second countdown, whose onPostExecute continues the login if no tap
        // intervenes.
        task.execute();
    }

    /**
     * 广告跳转属性,返回 ture 表示可以跳转，返回false表示不可以跳转
     *
     * @return
     */
    private boolean shouldJump() {
        boolean result = true;
        if (App.get().getType() == 0) {
            String url = App.get().getAd_banner();
            if (url == null || "".equals(url)) {
                result = false;
            } else {
                if (url.startsWith("http") || url.startsWith("www")) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } else if (App.get().getType() == 10) {
            result = false;
        }

        return result;
    }

    private void jump(int type) {
        BannerClickInterface bannerClickInterface = BannerClickUtils.get();
        String adBanner = App.get().getAd_banner();// 原字段：ad_banner
        // The ad_banner format depends on type. Types 1, 2 and 6 take one integer id. Types 3, 4,
        // 5, 7, 8 and 9 take an id pair such as 12,34, split into shop id 12 and second id 34.
        // Type 0 takes a URL, and 11 and 12 pass it as is. Ids must be numeric for parseInt. A
        // type with no case here starts nothing.
        switch (App.get().getType()) {
            case 0:
                Uri uri = Uri.parse(adBanner.startsWith("www") ? "http://" + adBanner : adBanner);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivityForResult(intent, type);
                break;
            case 1:
                bannerClickInterface.toJumpPostDetail(this, type, Integer.parseInt(adBanner));
                break;
            case 2:
                int shopId = Integer.parseInt(adBanner);
                ShopHomeActivity.startActivityForResult(this, shopId, type);
                break;
            case 3:
                String[] args = adBanner.split(",");
                int shopId1 = Integer.parseInt(args[0]);
                int cardId1 = Integer.parseInt(args[1]);
                bannerClickInterface.toJumpCardDetail(this, type, shopId1, cardId1);
                break;
            case 4:
                String[] args1 = adBanner.split(",");
                int shopId2 = Integer.parseInt(args1[0]);
                int msgId1 = Integer.parseInt(args1[1]);
                bannerClickInterface.toJumpMessageDetail(this, type, shopId2, msgId1);
                break;
            case 5:
                String[] args2 = adBanner.split(",");
                int shopId3 = Integer.parseInt(args2[0]);
                int productId1 = Integer.parseInt(args2[1]);
                bannerClickInterface.toJumpProductDetail(this, type, shopId3, productId1);
                break;
            case 6:
                bannerClickInterface.toJumpForumDetail(this, type, Integer.parseInt(adBanner));
                break;
            case 7:
                String[] args3 = adBanner.split(",");
                int shopId4 = Integer.parseInt(args3[0]);
                int cardId2 = Integer.parseInt(args3[1]);
                bannerClickInterface.toJumpAppointCard(this, type, shopId4, cardId2);
                break;
            case 8:
                String[] args4 = adBanner.split(",");
                int shopId5 = Integer.parseInt(args4[0]);
                int msgId2 = Integer.parseInt(args4[1]);
                bannerClickInterface.toJumpAppointMessage(this, type, shopId5, msgId2);
                break;
            case 9:
                String[] args5 = adBanner.split(",");
                int shopId6 = Integer.parseInt(args5[0]);
                int productId2 = Integer.parseInt(args5[1]);
                bannerClickInterface.toJumpAppointProduct(this, type, shopId6, productId2);
                break;
            case 11:
                WebViewActivity.startActivityForResult(this, adBanner, type);
                break;
            case 12:
                jumpToShopCenter(type);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 16 swaps in App.response and opens the shop web view with request code 0, so
        // its own return continues the known-user path.
        if (resultCode == 16) {
            response = App.response;
            ShopWebViewActivity.startActivityForResult(this, App.get().ad_banner, 0);
        } else if (requestCode == 103) {// 103 为读取手机状态的权限请求码
            // Code 103 resumes at the anonymous login directly, not at the permission check.
            anonymousLogin(channel);
        } else {
            // Any other request code is the advert type handed to the jump target, e.g. 1 returns
            // to taskAnyUsrSuccess.
            goOnLogin(requestCode, response);
        }
    }

    /**
     * 后继业务
     *
     * @param flag 0 继续已登录用户的流程（taskUserSuccess），1 继续匿名登录的流程（taskAnyUsrSuccess）
     */
    private void goOnLogin(int flag, Response response) {
        // Flags other than 0 and 1 match no case, so the current screen stays as it is.
        switch (flag) {
            case FROM_TYPE_LOGIN_SUCCESS:
                taskUserSuccess(response);
                break;
            case FROM_TYPE_LOGIN_FAILURE:
                taskAnyUsrSuccess(response);
                break;
        }
    }

    private void jumpToShopCenter(int type) {
        UserDataUtils data = UserDataUtils.getInstance();
        boolean isLogined;

        // A missing instance, or getIsAnyOne() equal to 1, counts as not logged in.
        if (data == null) {
            isLogined = false;
        } else if (data.getIsAnyOne() == 1) {
            isLogined = false;
        } else {
            isLogined = true;
        }
        Log.i("imgurl_islogin", "" + isLogined);
        // When not logged in, the login screen opens first; otherwise the shop web view opens with
        // ad_banner. Both use type as the request code.
        if (!isLogined) {
            LoginActivity.startActivityForResult(this, type);
        } else {
            ShopWebViewActivity.startActivityForResult(this, App.get().ad_banner, type);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Proceeds only when request 103 returns a non-empty result whose first entry is granted.
        if (requestCode == 103 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 特权同意了
            startDhnet(user);
        }
    }

    /**
     * 广告跳转UI更新异步任务类
     */
    class UpdataTextTask extends AsyncTask<Void, Integer, Void> {

        /**
         * 倒计时时间
         */
        public final int TIME = 3;
        /**
         * The label, response and type captured at construction; onPostExecute passes this
         * response and type to goOnLogin.
         */
        private TextView textView;
        private Context context;
        private int count;
        private Response response;
        private int type;

        public UpdataTextTask(Context context, TextView textView, Response response, int type) {
            this.textView = textView;
            this.context = context;
            this.response = response;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The label is R.string.jump formatted with a count and rendered as HTML, starting at
            // TIME.
            textView.setText(Html.fromHtml(String.format(context.getString(R.string.jump), TIME)));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Each pass sleeps a second, decrements and publishes, so over about three seconds the
            // label goes from 3 to 2, 1 and 0.
            count = TIME;
            while (count > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt from cancel(true) is only printed, so the loop still runs out;
                    // AsyncTask then skips onPostExecute for the cancelled task.
                    e.printStackTrace();
                }
                count--;

                publishProgress(count);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            textView.setText(Html.fromHtml(String.format(context.getString(R.string.jump), values[0])));
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Reached only when the task was not cancelled, which is how an advert with no tap
            // continues the login.
            textView.setText("正在跳转");
            goOnLogin(type, response);
        }
    }
}
