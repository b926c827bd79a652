/*
 * Base class for in-app web pages. onCreate lets the subclass read its intent, finds the views and
 * configures the WebView, then shows loading and asks WebViewUtil for a mall access token, which
 * is handed to afterOncreate, where subclasses load their page. A subclass that sets needReceiver
 * gets its page reloaded when a local WeChat-pay-success broadcast arrives, and onDestroy
 * unregisters that receiver. The back key walks back through the page history before it leaves the
 * activity.
 */
package cn.oblevio.shop.activity.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.Const;
import cn.oblevio.shop.utils.AndroidInfoUtils;
import cn.oblevio.shop.utils.WebViewUtil;

/**
 * 商城网页基类: 取商城令牌后交给子类 afterOncreate 加载页面.
 * 顺序: getDataFromIntent -> initViews -> initWebView -> (令牌) afterOncreate
 */
public abstract class BaseWebivewActivity extends BaseActivity {
    /** 当前在前台的网页页面, -1 表示没有 */
    public static int currentWeb = -1;

    protected WebView webView;
    protected TextView tvUrl;
    protected View online_title;
    protected String type;
    /** 在 super.onCreate 之前置为 true: 微信支付结束后刷新网页 */
    protected boolean needReceiver;

    private BroadcastReceiver payReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview);
        // getDataFromIntent runs before initViews, so subclasses cannot use webView or the other
        // views there. initWebView comes after initViews because it configures the webView that
        // initViews finds.
        getDataFromIntent();
        initViews();
        initWebView();
        if (needReceiver) {
            payReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    webView.reload();
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(payReceiver,
                    new IntentFilter(Const.ACTION_WX_PAY_SUCCESS));
        }
        // This class never dismisses the loading indicator; subclasses do that, for example when a
        // page finishes loading.
        showLoading();
        WebViewUtil.reflesh(this, new WebViewUtil.OnResultCallback() {
            @Override
            public void onResult(String mall_access_token) {
                // afterOncreate runs only when WebViewUtil calls back, so page loading waits until
                // the token is available.
                afterOncreate(mall_access_token);
            }
        });
    }

    protected void initViews() {
        webView = (WebView) findViewById(R.id.webview);
        tvUrl = (TextView) findViewById(R.id.tv_url);
        online_title = findViewById(R.id.online_title);
        online_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(false);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(new WebChromeClient());
    }

    /** 取 intent 中的数据 */
    protected abstract void getDataFromIntent();

    /** 拿到商城令牌后执行页面逻辑 */
    protected abstract void afterOncreate(String mall_access_token);

    /** 带上客户端标识头加载 */
    protected void loadUrlAddHeads(String url) {
        Map<String, String> extraHeaders = new HashMap<>();
        // The app version name is appended to a fixed client tag, and these headers go only with
        // this one loadUrl request.
        extraHeaders.put("Client-Device", "BeautyPlus/android/" + AndroidInfoUtils.getInstance().getVersionName());
        webView.loadUrl(url, extraHeaders);
    }

    protected void setTitleViewEnable(boolean titleEnable) {
        // act_fl_actionbar belongs to BaseActivity. When it is shown, the title is taken from
        // type, which subclasses fill in getDataFromIntent.
        act_fl_actionbar.setVisibility(titleEnable ? View.VISIBLE : View.GONE);
        if (titleEnable) {
            setTitle(type);
        }
    }

    protected void clearWebViewCache() {
        // Passing true also clears the cached files on disk, not just the in-memory cache.
        webView.clearCache(true);
        webView.clearHistory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history; only when there is no earlier page does the
        // key reach BaseActivity's handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // payReceiver is set only when needReceiver was true, so other pages skip unregistering.
        if (payReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(payReceiver);
        }
        super.onDestroy();
    }
}
