/*
 * Settings screen that mirrors six notification switches into the shared ConfigUtils object, shows
 * and clears the image cache size, opens the about, level description and feedback screens, and
 * logs out. Each switch change is written to pro right away by onCheckedChanged, but nothing is
 * stored until onDestroy. onDestroy rewrites all six values, sets the local user key and calls
 * commit. It also reports a coordinate to the server: the current location when sw_sursee is on,
 * or zero coordinates when it is off.
 */
package cn.oblevio.shop.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.LoginActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.service.PushService;
import cn.oblevio.shop.utils.ConfigUtils;
import cn.oblevio.shop.utils.MyBaiDuUtils;
import cn.oblevio.shop.utils.StaffInfoUtil1;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyAlertDialog;
import cn.oblevio.shop.view.UISwitchButton;

import com.baidu.location.BDLocation;

import java.text.DecimalFormat;
import java.util.Map;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    private UISwitchButton sw_circlenotify;
    private UISwitchButton sw_prinotify;
    private UISwitchButton sw_shopnotify;
    private UISwitchButton sw_soundenable, sw_shopmessage;
    /**
     * Shared config from Utils.getConfigInstance; its setters stage values that only persist at
     * the commit in onDestroy.
     */
    private ConfigUtils pro;
    private TextView ly_exit;
    private TextView tv_imgSize;
    /**
     * latitude and longitude hold the last location fix as strings, filled inside the location
     * callback in onDestroy.
     */
    private String latitude;
    private String longitude;
    private UISwitchButton sw_sursee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the base class sees it while it builds the screen.
        setScrollVEnable(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        setTitle("系统设置");
        pro = Utils.getConfigInstance();
        sw_sursee = (UISwitchButton) findViewById(R.id.sw_sursee);
        // Each switch gets its stored value before its listener is attached, so this initial
        // setChecked does not reach onCheckedChanged.
        sw_sursee.setChecked(pro.isSurSeeNotifyEnable());
        sw_sursee.setOnCheckedChangeListener(this);
        sw_circlenotify = (UISwitchButton) findViewById(R.id.sw_circlenotify);
        sw_circlenotify.setChecked(pro.isThemeMsgNotifyEnable());
        sw_circlenotify.setOnCheckedChangeListener(this);
        sw_prinotify = (UISwitchButton) findViewById(R.id.sw_prinotify);
        sw_prinotify.setChecked(pro.isUsrMsgNotifyEnable());
        sw_prinotify.setOnCheckedChangeListener(this);
        sw_shopnotify = (UISwitchButton) findViewById(R.id.sw_shopnotify);
        sw_shopnotify.setChecked(pro.isShopMsgNotifyEnable());
        sw_shopnotify.setOnCheckedChangeListener(this);
        sw_soundenable = (UISwitchButton) findViewById(R.id.sw_soundenable);
        sw_soundenable.setChecked(pro.isSoundNotifyEnable());
        sw_soundenable.setOnCheckedChangeListener(this);
        sw_shopmessage = (UISwitchButton) findViewById(R.id.sw_shopmessage);
        sw_shopmessage.setChecked(pro.isShopMallMsgNotifyEnable());
        sw_shopmessage.setOnCheckedChangeListener(this);

        findViewById(R.id.ly_about).setOnClickListener(this);
        findViewById(R.id.ly_lvdesc).setOnClickListener(this);
        findViewById(R.id.ly_feedback).setOnClickListener(this);
        tv_imgSize = (TextView) findViewById(R.id.tv_imgSize);
        ly_exit = (TextView) findViewById(R.id.ly_exit);
        ly_exit.setOnClickListener(this);
        // The cache size is divided by 1024 into K, then by 1024 again above 1024 K, always with
        // two decimals. For example, 3145728 becomes 3072 K and is shown as "3.00M", while 512000
        // is shown as "500.00K".
        double size = Utils.getImgCacheSize(this);
        size = size / 1024;//转换成K
        DecimalFormat df = new DecimalFormat("0.00");
        if (size > 1024) {
            size = size / 1024;
            tv_imgSize.setText(df.format(size) + "M");
        } else {
            tv_imgSize.setText(df.format(size) + "K");
        }
        // Tapping the size label clears the cache, handled in onClick.
        tv_imgSize.setOnClickListener(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, but the views are still referenced fields, so reading their
        // checked state here works.
        if (sw_sursee.isChecked()) {
            final Map<String, Object> par = UserDataUtils.getPar();
            if (UserDataUtils.getInstance() != null) {
                par.put("user_id", UserDataUtils.getInstance().getUser_id());
                // The location arrives asynchronously, after the activity is already destroyed.
                // The post then uses SettingActivity.this as its callback context, and no fix
                // (null) means nothing is sent.
                MyBaiDuUtils.getLocation(false, new MyBaiDuUtils.LocationCallBack() {
                    @Override
                    public void onLocation(BDLocation location) {
                        if (location != null) {
                            latitude = location.getLatitude() + "";
                            longitude = location.getLongitude() + "";
                            par.put("longitude", longitude);
                            par.put("latitude", latitude);
                            // Coordinates go as strings in this branch, while the switched-off
                            // branch below puts integer zeros.
                            DhNet dhNet = getDhNet(ConstUrl.get("/user/update/coordinatet", 1), par);
                            dhNet.doPost(new NetCallBack(SettingActivity.this) {
                                @Override
                                public void doInUI(Response response, Integer transfer) {
                                    super.doInUI(response, transfer);
                                    if (response.isSuccess()) {

                                    }

                                }
                            });
                        }
                    }
                });
            }
        } else {
            final Map<String, Object> par = UserDataUtils.getPar();
            // the user may already be logged out here
            if (UserDataUtils.getInstance() != null) {
                par.put("user_id", UserDataUtils.getInstance().getUser_id());
                // With the switch off, the server is told 0,0 instead of a real position.
                par.put("longitude", 0);
                par.put("latitude", 0);
                DhNet dhNet = getDhNet(ConstUrl.get("/user/update/coordinatet", 1), par);
                dhNet.doPost(new NetCallBack(SettingActivity.this) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        if (response.isSuccess()) {

                        }

                    }
                });
            }
        }


        // Writes every switch state again, even though onCheckedChanged already staged them, then
        // stores the local user key. commit makes all of it persistent.
        pro.setShopMsgNotifyEnable(sw_shopnotify.isChecked());

        pro.setSoundNotifyEnable(sw_soundenable.isChecked());
        pro.setThemeMsgNotifyEnable(sw_circlenotify.isChecked());
        pro.setSurSeeNotifyEnable(sw_sursee.isChecked());
        pro.setUsrMsgNotifyEnable(sw_prinotify.isChecked());
        pro.setShopMallMsgNotifyEnable(sw_shopmessage.isChecked());
        pro.setLocalUser(Utils.getLocalUserKey());
        pro.commit();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
        // Dispatches by reference identity against the six switch fields; any other button is
        // ignored.
        if (compoundButton == sw_sursee) {
            pro.setSurSeeNotifyEnable(isSelected);
        } else if (compoundButton == sw_circlenotify) {
            pro.setThemeMsgNotifyEnable(isSelected);
        } else if (compoundButton == sw_prinotify) {
            pro.setUsrMsgNotifyEnable(isSelected);
        } else if (compoundButton == sw_shopnotify) {
            pro.setShopMsgNotifyEnable(isSelected);
        } else if (compoundButton == sw_soundenable) {
            pro.setSoundNotifyEnable(isSelected);
        } else if (compoundButton == sw_shopmessage) {
            pro.setShopMallMsgNotifyEnable(isSelected);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_imgSize:
                Utils.clearImgCache();
                // The label is reset to "0K" directly rather than measured again after clearing.
                tv_imgSize.setText("0K");
                break;
            case R.id.ly_feedback://意见反馈
                Intent feedBackntent = new Intent(getApplicationContext(), SettingFeedBackActivity.class);
                startActivity(feedBackntent);
                break;
            case R.id.ly_lvdesc:
                Intent levelDescIntent = new Intent(getApplicationContext(), SettingLVDescActivity.class);
                startActivity(levelDescIntent);
                break;
            case R.id.ly_about:
                Intent aboutIntent = new Intent(getApplicationContext(), SettingAboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.ly_exit:
                exitClick();
                break;
            default:
                break;
        }
    }

    public void exitClick() {


        new MyAlertDialog(getBaseActivity()).builder().setTitle("温馨提示").setMsg("退出当前帐号？").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // User and staff data are cleared only when a user instance exists; the push
                // disconnect has its own null check.
                if (UserDataUtils.getInstance() != null) {
                    UserDataUtils.clear();
                    StaffInfoUtil1.clear();
                }
                if (PushService.getInstance() != null)
                    PushService.getInstance().disconnect();
                // ActivityTack closes the tracked activities before LoginActivity starts with the
                // ONLY_CLOSE_LOGIN extra set to true, and then this screen finishes itself.
                ActivityTack.getInstanse().exit();
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("ONLY_CLOSE_LOGIN", true);
                startActivity(intent);
                finish();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).show();


    }
}
