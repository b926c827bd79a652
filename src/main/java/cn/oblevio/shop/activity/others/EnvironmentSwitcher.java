/*
 * Debug screen that shows the server endpoints of the active environment and lets the user switch
 * among five preset environments or override the H5 host. init loads one EnvironmentEntity per
 * preset from ConstEnvironment, plus the active one into currentBean. Tapping a preset row fills
 * the form from that entity, which also makes it currentBean. doSaveConfig then applies the entity
 * through ConstUrl, stores the environment name in preferences and picks the payment credentials.
 * The environment label is rewritten after each save, so it shows what ConstEnvironment reports
 * once the new entity is applied.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstEnvironment;
import cn.oblevio.shop.constant.ConstPayParams;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.environment.EnvironmentEntity;
import cn.oblevio.shop.utils.SharePreferencesUtils;

import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * Desc: 环境配置切换
 */
public class EnvironmentSwitcher extends BaseActivity implements View.OnClickListener {

    @InjectView(id = R.id.tv_env)
    TextView tvEnv;

    @InjectView(id = R.id.ed_api_host)
    EditText edApiHost;

    @InjectView(id = R.id.ed_pic_host)
    EditText edPicHost;

    @InjectView(id = R.id.ed_push_host)
    EditText edPushHost;

    @InjectView(id = R.id.ed_api_port)
    EditText edApiPort;

    @InjectView(id = R.id.ed_pic_port)
    EditText edPicPort;

    @InjectView(id = R.id.ed_push_port)
    EditText edPushPort;

    @InjectView(id = R.id.ed_pay_host)
    EditText edPayHost;
    @InjectView(id = R.id.ed_pay_port)
    EditText edPayPort;

    EditText h5_host;
    Button h5_port;
    Button reset;

    /**
     * The entity applied on the next save. showConfigBean replaces it every time it fills the
     * fields, so it matches what the form shows.
     */
    private EnvironmentEntity currentBean;

    /**
     * Preset entities loaded once in init. doSaveConfig compares currentBean to them by reference
     * to choose payment credentials, so they must stay the same objects between a row tap and the
     * save.
     */
    private EnvironmentEntity internetBean;
    private EnvironmentEntity devBean;
    private EnvironmentEntity testBean;
    private EnvironmentEntity alphaTestBean;
    private EnvironmentEntity previewBean;

    public static void startActivity(Context activity) {
        Intent intent = new Intent(activity, EnvironmentSwitcher.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setScrollVEnable(true);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.environment_switch);
        setTitle("环境配置");

        // These three views are looked up by hand rather than through @InjectView. They must be
        // found before init and addListener use them.
        h5_host=(EditText)findViewById(R.id.h5_host);
        h5_port=(Button) findViewById(R.id.h5_port);
        reset=(Button)findViewById(R.id.reset);
        init();
        addListener();
    }

    /**
     * 初始化
     */
    public void init() {
        internetBean = ConstEnvironment.getInternetEnv();
        devBean = ConstEnvironment.getDevEnv();
        testBean = ConstEnvironment.getTestEnv();
        currentBean = ConstEnvironment.getCurrentEnv();
        alphaTestBean = ConstEnvironment.getAlphaTestEnv();
        previewBean = ConstEnvironment.getPreviewEnv();
        tvEnv.setText(ConstEnvironment.getCurrentEnvName() + "环境");
        showConfigBean(currentBean);
    }

    public void addListener() {
        findViewById(R.id.btn_clear_overdue_data).setOnClickListener(this);
        findViewById(R.id.ly_internet).setOnClickListener(this);
        findViewById(R.id.ly_develop).setOnClickListener(this);
        findViewById(R.id.ly_test).setOnClickListener(this);
        findViewById(R.id.ly_alpha_test).setOnClickListener(this);
        findViewById(R.id.ly_preview).setOnClickListener(this);


        // Applies only the typed H5 host to the current entity and to ConstUrl. Unlike
        // doSaveConfig, it does not write the environment name to preferences or touch the payment
        // parameters.
        h5_port.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentBean.setH5Host(h5_host.getText().toString());
                ConstUrl.setEnvironment(currentBean);
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores a default H5 host for the public, development and test environments,
                // chosen by name. For any other name the host stays as it is, but the entity is
                // still re-applied.
                switch (ConstEnvironment.getCurrentEnvName()){
                    case "公网":
                        currentBean.setH5Host("https://mall.example");
                        break;
                    case "开发":
                        currentBean.setH5Host("http://mall-dev.example");
                        break;
                    case "测试":
                        currentBean.setH5Host("http://mall-test.example");
                        break;
                }
                ConstUrl.setEnvironment(currentBean);
                // Reloads the active entity from ConstEnvironment after applying it, then redraws
                // the form so the fields show the values now in effect.
                currentBean = ConstEnvironment.getCurrentEnv();
                showConfigBean(currentBean);
            }
        });
    }

    /**
     * 填充数据
     */
    private void showConfigBean(EnvironmentEntity bean) {
        // A null entity leaves both the form and currentBean unchanged.
        if (bean != null) {
            currentBean = bean;
            edApiHost.setText(bean.getHost());
            edPicHost.setText(bean.getPic_host());
            edPushHost.setText(bean.getPush_host());
            edPayHost.setText(bean.getPayHost());
            // Ports are numbers, so each is concatenated with an empty string to get text for its
            // EditText.
            edApiPort.setText(bean.getPort() + "");
            edPicPort.setText(bean.getPic_port() + "");
            edPushPort.setText(bean.getPush_port() + "");
            edPayPort.setText(bean.getPayPort() + "");
            h5_host.setText(bean.getH5Host());
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch only changes the form and currentBean. The save after the switch runs on
        // every click, including the clear-data button, so that button also re-applies the current
        // entity.
        switch (v.getId()) {
            case R.id.btn_clear_overdue_data:
                // Empties the preference store named shop_overdue_info.
                SharePreferencesUtils.clearSpInfo(getActivity(), "shop_overdue_info");
                toast("清除成功");
                break;
            case R.id.ly_internet:
                showConfigBean(internetBean);
                break;
            case R.id.ly_develop:
                showConfigBean(devBean);
                break;
            case R.id.ly_test:
                showConfigBean(testBean);
                break;
            case R.id.ly_alpha_test:
                showConfigBean(alphaTestBean);
                break;
            case R.id.ly_preview:
                showConfigBean(previewBean);
                break;
        }
        doSaveConfig();
        tvEnv.setText(ConstEnvironment.getCurrentEnvName() + "环境");
    }

    /**
     * 保存数据
     */
    private void doSaveConfig() {
        ConstUrl.setEnvironment(currentBean);
        // The name saved under curEnvironment is read after ConstUrl.setEnvironment, so it is
        // whatever ConstEnvironment reports once the new entity is applied.
        SharePreferencesUtils.put(EnvironmentSwitcher.this, "curEnvironment", ConstEnvironment.getCurrentEnvName());
        Log.i("imgurl_env", ConstEnvironment.getCurrentEnvName());
        // Development, alpha-test and preview use the development payment id and secret, and the
        // public environment uses the production pair. For the test environment neither branch
        // runs, so the previous ConstPayParams values stay.
        if (currentBean == devBean || currentBean == alphaTestBean || currentBean == previewBean) {
            ConstPayParams.APPID = ConstPayParams.APPID_DEV;
            ConstPayParams.APPSECRET = ConstPayParams.APPSECRET_DEV;
        } else if (currentBean == internetBean) {
            ConstPayParams.APPID = ConstPayParams.APPID_PRODUCE;
            ConstPayParams.APPSECRET = ConstPayParams.APPSECRET_PRODUCE;
        }
    }

}
