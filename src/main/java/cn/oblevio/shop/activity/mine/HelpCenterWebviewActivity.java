/*
 * Opens a web page inside the app for one help or shop entry, chosen by the "type" intent extra.
 * initUrl maps the type to a path and prefixes it with the mall base URL; the online chat entry
 * keeps its absolute URL. Loading waits until WebViewUtil.reflesh calls back. Every type except
 * chat then gets mall cookies and a client-device header. The WebViewClient keeps links on the
 * mall or chat host inside the view and sends other links, alipays and tel: schemes to the system.
 * The action bar starts hidden and is shown only for pages outside those hosts.
 */
package cn.oblevio.shop.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.NewBaseActivity;
import cn.oblevio.shop.constant.ConstEnvironment;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.AndroidInfoUtils;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.WebViewUtil;
import cn.oblevio.shop.utils.h5.JavaScriptInterface;
import cn.oblevio.shop.utils.h5.OpenFileWebChromeClient;

import java.util.HashMap;
import java.util.Map;

public class HelpCenterWebviewActivity extends NewBaseActivity {

    private WebView webView;
    private String type;
    private String url = "";
    private TextView tv;
    /**
     * initUrl sets this to ConstUrl.getBaseUrl(12) before any page loads. Link routing, URL
     * building and title logic all compare against that value.
     */
    private String domain = "shopdev.example";
    /**
     * Kept as a field so onActivityResult can pass results on to it.
     */
    public OpenFileWebChromeClient mOpenFileWebChromeClient = new OpenFileWebChromeClient(this);

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act_fl_actionbar.setVisibility(View.GONE);
        // initUrl switches on type, so the "type" extra must already be read and must not be null.
        initUrl();
        // The page loads only inside this callback. The cookie sync reads the token from
        // WebViewUtil, not from the callback argument, and the chat entry is loaded with neither
        // cookies nor the extra header.
        WebViewUtil.reflesh(this, new WebViewUtil.OnResultCallback() {
            @Override
            public void onResult(String mall_access_token) {
                if(type.equals("在线客服")){
                    webView.loadUrl(url);
                }else{
                    WebViewUtil.synCookies(getBaseActivity(), url, WebViewUtil.getInstance().getMall_access_token());
                    loadUrlAddHeads(url);
                    if(ConstUrl.LOG_ENABLE){
                        tv.setText(webView.getUrl());
                    }
                }
            }
        });
    }

    private void loadUrlAddHeads(String url) {
        Map<String, String> extraHeaders = new HashMap<>();
        // Sends a Client-Device header carrying the app's version name with the first load.
        extraHeaders.put("Client-Device","BeautyPlus/android/" + AndroidInfoUtils.getInstance().getVersionName());
        webView.loadUrl(url, extraHeaders);
        // With logging on, the debug TextView shows the URL the view now reports.
        if(ConstUrl.LOG_ENABLE){
            tv.setText(webView.getUrl());
        }
    }
    @Override
    protected void initView() {
        setContentView(R.layout.activity_shop_webview);
        setTitleEnable(false);
        setIs_full_screen(false);
    }

    @Override
    protected void initBundle() {
        type = getIntent().getStringExtra("type");
    }
    @Override
    protected void findViewsById() {
        webView = (WebView) findViewById(R.id.webview);
        tv = (TextView) findViewById(R.id.tv);
    }

    @Override
    protected void addViewListen() {
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true); //开启js
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Page scripts can reach a JavaScriptInterface, built with this activity and the entry
        // type, under the name "app".
        webView.addJavascriptInterface(new JavaScriptInterface(this,type), "app");
        webView.setWebChromeClient(mOpenFileWebChromeClient);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A back key-down goes back in web history while history exists and consumes the
                // event; otherwise the key reaches the activity.
                boolean mDismiss = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        mDismiss = true;
                    }
                }

                return mDismiss;
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // alipays and tel: links are handed to an external app; if none can start, the
                // exception is only printed.
                if (url != null && (url.startsWith("alipays") || url.startsWith("tel:"))) {
                    try {

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.log("url=" + url);
                    String host = url == null ? null : Uri.parse(url).getHost();
                    // Hosts are compared without case against the host part of domain and the chat
                    // host. A match loads inside this view; anything else goes to an ACTION_VIEW
                    // intent, whose failure is caught.
                    if (host != null && (host.equalsIgnoreCase(Uri.parse(domain).getHost())
                            || host.equalsIgnoreCase("www.sobot.com"))) {
                        webView.loadUrl(url);
                    } else {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Returns true on every path, so the WebView never follows a link by itself; the
                // branches above decide where each link goes.
                return true;
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                super.onReceivedClientCertRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoading();
                // The bar is hidden when domain appears in the lowercased URL or the URL is a chat
                // page. Otherwise the page title is set first; if the bar was hidden,
                // setTitleViewEnable then replaces that title with type.
                String urltmp = url.toLowerCase();
                if (urltmp == null || urltmp.indexOf(domain) != -1 ||
                        getEgnoreUrlEnable(url)) {
                    //url为空、属于商城域名或被忽略时，隐藏标题栏
                    setTitleViewEnable(false);
                }else{
                    setTitle(webView.getTitle());
                    setTitleViewEnable(true);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Any SSL error cancels the load instead of going on.
                handler.cancel();
            }
        });

    }

    /**
     * Maps the type label to a path under the mall's h5 routes and sets domain. An unknown label
     * leaves url empty, so only the base URL is loaded. Only the chat entry is absolute and skips
     * the prefix.
     */
    private void initUrl() {
        switch (ConstEnvironment.getCurrentEnvName()) {
            case "生产":
                domain = "http://mall.shop.example";
                break;
            case "开发":
                domain = "http://dev1.shopdev.example";
                break;
            case "测试":
                domain = "http://mall.shoptest.example";
                break;
            case "原200":
                domain = "http://mall.shoptest.example";
                break;
            case "原外网":
                domain = "http://mall.shoptest.example";
                break;
            case "内测":
                domain = "http://mall.shopfinal.example";
                break;
            case "预发布":
                domain = "http://mall.shopfinal.example";
                break;
            default:
                domain = "http://mall.shop.example";
        }
        // From here on domain holds this base URL for the rest of the activity.
        domain = ConstUrl.getBaseUrl(12);
        switch (type) {
            case "商城全部订单"://全部订单
                url = "/h5/#/order/list";
                break;
            case "待付款"://待付款
                url = "/h5/#/order/list?status=waiting_pay";
                break;
            case "待发货"://待发货
                url = "/h5/#/order/list?status=waiting_send";
                break;
            case "待收货"://待收货
                url = "/h5/#/order/list?status=sended";
                break;
            case "快速补货"://快速补货
                url = "/h5/#/i/rebuy";
                break;
            case "我的收藏"://我的收藏
                url = "/h5/#/i/favorite";
                break;
            case "我的地址"://我的地址
                url = "/h5/#/i/address_list";
                break;
            case "我的优惠券"://我的优惠券
                url = "/h5/#/i/coupon";
                break;
            case "美丽加简介"://美丽加简介
                url = "/h5/#/i/help/us";
                break;
            case "会员协议"://会员协议
                url = "/h5/#/i/help/agreement";
                break;
            case "售后服务"://售后服务
                url = "/h5/#/i/help/after_sale";
                break;
            case "退换服务"://退换服务
                url = "/h5/#/i/help/exchange";
                break;
            case "在线客服"://在线客服
                url = "http://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM&source=2&back=1";
                break;
            default:
                break;
        }
        if(!type.equals("在线客服")){
            url = domain+url;
        }
    }


    @Override
    protected void downloadData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed on to the chrome client.
        mOpenFileWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Acts only when the requested state differs from the bar's current visibility. Showing the
     * bar also resets its title to type, and hiding it leaves the title alone.
     */
    protected void setTitleViewEnable(boolean titleEnable) {
        boolean isVisible = false;
        if(act_fl_actionbar.getVisibility() == View.VISIBLE) isVisible = true;
        if (isVisible == titleEnable) {
        } else {
            if (titleEnable) {
                act_fl_actionbar.setVisibility(View.VISIBLE);
                setTitle(type);
            } else {
                act_fl_actionbar.setVisibility(View.GONE);
            }

        }
    }
    //忽略一些url
    private boolean getEgnoreUrlEnable(String url) {
        // True for any URL containing the chat host, which keeps the title bar hidden on chat
        // pages.
        boolean flag = false;
        if(url.contains("www.sobot.com")){
            flag = true;
        }
        return flag;
    }
}
