/*
 * Shows shop H5 pages in a WebView built on BaseWebivewActivity and turns on a custom broadcast
 * receiver. getDataFromIntent reads "type", and afterOncreate reads the "URL" extra. A known type
 * then replaces that URL through resetUrl and sets INSTANCE to this activity. isShopUrl decides
 * whether the page gets cookies synced with the mall token and loads with extra headers, or loads
 * plainly. The WebViewClient hands "alipays" and "tel:" links to the system and reloads every
 * other link in this view, adding headers only for shop URLs. currentWeb reads 2 while the screen
 * is resumed and -1 after destroy.
 */
package cn.oblevio.shop.activity.webview;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.WebViewUtil;

import net.duohuo.dhroid.eventbus.ann.OnEvent;

public class ShopWebViewActivity2 extends BaseWebivewActivity {
    public static ShopWebViewActivity2 INSTANCE;//标记webview页面
    private String domain; //域名信息，多环境
    private String url; //加载的链接

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already true while the base onCreate runs.
        needReceiver = true;//添加自定义广播接受者
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads only "type" here. The "URL" extra is read later, in afterOncreate.
     */
    @Override
    protected void getDataFromIntent() {
        //取得intent的数据
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initWebView(){
        super.initWebView();
        // This client replaces the one that super.initWebView installed.
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // 在WebView组件的内容无法加载时被回调，通常在这里加入响应的错误提示
                super.onReceivedError(view, errorCode, description, failingUrl);
                BaseActivity.toast("访问出错:"+description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 支付宝和电话链接交给系统处理，其余链接在当前WebView中加载
                if (url != null && (url.startsWith("alipays") || url.startsWith("tel:") ) ){
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }catch(RuntimeException e){
                        e.printStackTrace();

                    }catch(Exception e){
                        e.printStackTrace();

                    }

                }else{
                    LogUtils.log("url="+url);
                    // Links outside the shop are still reloaded in this view, but through
                    // view.loadUrl with no extra headers.
                    if (isShopUrl(url)) {
                        loadUrlAddHeads(url);
                    } else {
                        view.loadUrl(url);
                    }
                }
                // True on every path, so each link is reloaded here; only shop URLs get the
                // extra headers.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for each finished page, and the native title is hidden every time.
                dismissLoading();
                if(ConstUrl.LOG_ENABLE){
                    tvUrl.setText(url);
                }
                //所有需求隐藏原生标题栏
                setTitleViewEnable(false);
            }



            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                handler.cancel();// 证书有误时取消加载
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume and reset to -1 in onDestroy.
        currentWeb=2;
    }

    /**
     * 真正执行业务逻辑的地方
     */
    @Override
    protected void afterOncreate(String mall_access_token) {
        // If there is neither a "URL" extra nor a mapped type, url stays null. isShopUrl returns
        // false for null, so the null reaches webView.loadUrl.
        String urltmp = getIntent().getStringExtra("URL");
        if (urltmp != null){
            url = urltmp;
        }


        // resetUrl runs after the extra is read, so a known type replaces the passed URL.
        if(type!=null) {
            resetUrl();
            INSTANCE = this;
        }

        if (isShopUrl(url)) {
            WebViewUtil.synCookies(ShopWebViewActivity2.this,url,mall_access_token);
            loadUrlAddHeads(url);
        } else {
            webView.loadUrl(url);
        }
    }

    private boolean isShopUrl(String url) {
        String base = ConstUrl.getBaseUrl(12);
        if (url == null || !url.startsWith(base)) {
            return false;
        }
        if (url.length() == base.length() || base.endsWith("/")) {
            return true;
        }
        char next = url.charAt(base.length());
        return next == '/' || next == '?' || next == '#';
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        currentWeb=-1;
        // INSTANCE is cleared only while it still points here, so a newer instance keeps its
        // reference.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
    }

    /**
     * An unknown type hides online_title and returns early, leaving url as the "URL" extra set it.
     * Every mapped route except the chat page is relative, so the base is always prefixed. For
     * example, "我的收藏" gives base URL 12 plus "/h5/#/i/favorite".
     */
    private void resetUrl() {
        domain = ConstUrl.getBaseUrl(12);
        switch (type){
            case "商城全部订单":
                url="/h5/#/order/list";
                break;
            case "待付款":
                url="/h5/#/order/list?status=waiting_pay";
                break;
            case "待发货":
                url="/h5/#/order/list?status=waiting_send";
                break;
            case "待收货":
                url="/h5/#/order/list?status=sended";
                break;
            case "快速补货":
                url="/h5/#/i/rebuy";
                break;
            case "我的收藏":
                url="/h5/#/i/favorite";
                break;
            case "我的地址":
                url="/h5/#/i/address_list";
                break;
            case "我的优惠券":
                url="/h5/#/i/coupon";
                break;
            case "美丽加简介":
                url="/h5/#/i/help/us";
                break;
            case "会员协议":
                url="/h5/#/i/help/agreement";
                break;
            case "售后服务":
                url="/h5/#/i/help/after_sale";
                break;
            case "退换服务":
                url="/h5/#/i/help/exchange";
                break;
            case "在线客服":
                url="http://www.sobot.com/chat/h5/index.html?sysNum=SOBOT_SYS_NUM_PLACEHOLDER&source=2&back=1";
                break;
            default:
                online_title.setVisibility(View.GONE);
                return;
        }
        // The chat URL is already absolute, so it skips the prefix and shows online_title.
        if(type.equals("在线客服")){
            online_title.setVisibility(View.VISIBLE);
        }else{
            url=domain+url;
            online_title.setVisibility(View.GONE);
        }
    }

    @OnEvent(autoUnRegist = true, name = "CALL_ONLINE_CS",onBefore = false,ui = true)
    public void toOnlinecs(){
        Intent intent = new Intent(getActivity(), OnlineCSWebViewActivity.class);
        intent.putExtra("type","在线客服");
        startActivity(intent);
    }


}
