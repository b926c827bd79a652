/*
 * Merchant settings screen that shows the shop's full name, short name and app version, and routes
 * taps on its rows. On creation it posts shopId and userId to fetch the shop information and fills
 * the two name labels from the reply. Editing the short name opens EditSelActivity, and the
 * returned text is posted to the server; the label is updated only when the server confirms.
 * Logging out, after a confirm dialog, revokes any Sina or QQ social login, clears stored user
 * data, disconnects push, exits the activity stack and opens the login screen. shopId and userId
 * are read once in onCreate and shared by both requests.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.mine.SettingAboutActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.service.PushService;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyAlertDialog;
import cn.oblevio.shop.LauncherActivity;
import cn.oblevio.shop.LoginActivity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class ShopSettingActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Cached at creation and sent with both the shop-info request and the rename request.
     */
    private int shopId;
    private String userId;
    private String user_key;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ShopSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate. If there is no UserDataUtils instance, they keep their
        // defaults of 0 and null, and the requests are sent with those values.
        if (UserDataUtils.getInstance() != null) {
            shopId = UserDataUtils.getInstance().getShop_id();
            userId = UserDataUtils.getInstance().getUser_id();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_shop_setting);
        setTitle("商家设置");
        findViewById(R.id.ly_msgsetting).setOnClickListener(this);
        tv_shopdesc = (TextView) findViewById(R.id.tv_shopdesc);
        findViewById(R.id.ly_shopnamedesc).setOnClickListener(this);
        findViewById(R.id.ly_checkupdate).setOnClickListener(this);
        bindVersion();
        findViewById(R.id.ly_about).setOnClickListener(this);
        findViewById(R.id.ly_guide).setOnClickListener(this);
        findViewById(R.id.ly_exit).setOnClickListener(this);

        // Called with nulls, so the latitude and longitude parameters are left out of the request.
        bindShopMsg(null, null);

    }

    @Override
    public void onClick(View v) {

        // Handles the six rows registered in onCreate; other ids fall through to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.ly_msgsetting:
                ShopMsgSettingActivity.startActivity(getBaseActivity());
                break;
            case R.id.ly_shopnamedesc:
                setShopDesc();
                break;
            case R.id.ly_checkupdate:
                Utils.checkUpdate(getBaseActivity(), 0, true);
                break;
            case R.id.ly_about:
                Intent intent = new Intent(getBaseActivity(),
                        SettingAboutActivity.class);
                startActivity(intent);
                break;
            case R.id.ly_guide:
                Intent intent2 = new Intent(this, LauncherActivity.class);
                intent2.putExtra("IS_LOOK_UP", true);
                startActivity(intent2);

                break;
            case R.id.ly_exit:
                exitClick(v);
                break;

            default:
                break;
        }

    }

    private TextView tv_shopdesc;

    /**
     * Opens the editor prefilled with the current short name, using request code 1001. Nothing is
     * sent until the editor hands text back to onResult.
     */
    private void setShopDesc() {
        EditSelActivity.startActivity(getBaseActivity(), "店铺简称",
                tv_shopdesc.getText().toString(), "请输入店铺简称", 1001, new EditSelActivity.SelResultCallBack() {

                    @Override
                    public void onResult(final String text) {
                        String url = ConstUrl.get("/manage/shop/name", 6);
                        DhNet dhNet = getDhNet();
                        dhNet.setUrl(url);
                        dhNet.addParam("shop_id", shopId);
                        dhNet.addParam("user_id", userId);
                        dhNet.addParam("shop_other_name", text);
                        dhNet.doPost(new NetCallBack(getActivity()) {

                            @Override
                            public void doInUI(Response response, Integer transfer) {
                                super.doInUI(response, transfer);
                                if (response.isSuccess()) {
                                    // The label changes only after the server reports success, so
                                    // a failed rename leaves the old name showing.
                                    BaseActivity.bv(tv_shopdesc, text);
                                    BaseActivity.toast("修改成功");
                                } else {
                                    BaseActivity.toast("修改失败");
                                }
                            }
                        });

                    }
                });
    }

    /**
     * Posts shop_id and user_id, plus latitude and longitude when they are non-null, and fills the
     * full-name and short-name labels from the reply.
     */
    private void bindShopMsg(String latitude, String longitude) {
        String url = ConstUrl.get("/shop/get/information", 1);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", shopId);
        dhNet.addParam("user_id", userId);

        if (latitude != null) {
            dhNet.addParam("latitude", latitude);
        }
        if (longitude != null) {
            dhNet.addParam("longitude", longitude);
        }
        dhNet.doPost(new NetCallBack(getActivity()) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    final String shopName = JSONUtil.getString(jo, "shop_name");
                    String shop_other_name = JSONUtil.getString(jo,
                            "shop_other_name");

                    bv(findViewById(R.id.tv_full_name), shopName);
                    bv(findViewById(R.id.tv_shopdesc), shop_other_name);
                    // The level row gets its click listener only after a successful reply. Until
                    // then, this code gives it no listener. shop_credit is read from the captured
                    // reply each time the row is tapped.
                    findViewById(R.id.ly_shoplvdesc).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    ShopLvDesc1Activity.startActivity(getBaseActivity(),
                                            JSONUtil.getInt(jo, "shop_credit"));

                                }
                            });
                }

            }

        });

    }

    /**
     * The exit dialog; the cancel button only closes it.
     */
    public void exitClick(View v) {
        new MyAlertDialog(getBaseActivity()).builder().setTitle("温馨提示")
                .setMsg("退出当前帐号？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The login type is read before UserDataUtils.clear, because the type
                        // decides which social OAuth to revoke. The activity stack is exited
                        // before the login screen starts, and this activity finishes last.
                        if (UserDataUtils.getInstance() != null) {
                            user_key = UserDataUtils.getInstance()
                                    .getUser_key();
                            String login_type = UserDataUtils.getInstance()
                                    .getLoginType();

                            // Matched by exact text against two login-type labels, which pick Sina
                            // or QQ. Any other or null type skips OAuth deletion. Both listeners
                            // are empty, so logout goes on without waiting for the revoke to
                            // finish.
                            if (login_type != null) {
                                if (login_type
                                        .equals("使用新浪帐号登录")) {
                                    SHARE_MEDIA platform = SHARE_MEDIA.SINA;
                                    mController.deleteOauth(getActivity(),
                                            platform,new SocializeListeners.SocializeClientListener(){

                                                @Override
                                                public void onStart() {


                                                }

                                                @Override
                                                public void onComplete(int status,
                                                                       SocializeEntity entity) {

                                                }});

                                } else if (login_type
                                        .equals("使用腾讯帐号登录")) {
                                    SHARE_MEDIA platform = SHARE_MEDIA.QQ;
                                    mController.deleteOauth(getActivity(),
                                            platform, new SocializeListeners.SocializeClientListener(){

                                                @Override
                                                public void onStart() {


                                                }

                                                @Override
                                                public void onComplete(int status,
                                                                       SocializeEntity entity) {

                                                }});

                                }

                            }
                            UserDataUtils.clear();
                        }
                        // Runs whether or not user data existed, so push is disconnected even when
                        // no user is stored.
                        if (PushService.getInstance() != null) {
                            PushService.getInstance().disconnect();
                        }
                        ActivityTack.getInstanse().exit();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.putExtra("ONLY_CLOSE_LOGIN", true);
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Social service instance obtained under the descriptor "myshare"; in this class it is used
     * only to delete OAuth on logout.
     */
    UMSocialService mController = UMServiceFactory
            .getUMSocialService("myshare");

    /**
     * Shows the package's versionName with a "v" prefix. If the lookup throws
     * NameNotFoundException, the stack trace is printed and version keeps its initial null.
     */
    private void bindVersion() {
        PackageManager packageManager = null;
        PackageInfo packInfo = null;
        String version = null;
        try {
            packageManager = getPackageManager();
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        TextView verson_name = (TextView) findViewById(R.id.tv_version);
        String htmlstr = "v" + version;

        // The string goes through Html.fromHtml, so any markup in it would be rendered rather than
        // shown as text.
        verson_name.setText(Html.fromHtml(htmlstr));
    }

}
