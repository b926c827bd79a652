/*
 * Shows shop H5 pages in a WebView built on BaseWebivewActivity. The static starters launch it
 * with or without a "URL" extra, and two of them start it for a result. afterOncreate starts from
 * base URL 12 plus "/h5" and lets the "URL" extra replace that. When a "type" extra is present,
 * resetUrl maps it to a shop route or the chat page and INSTANCE is set to this activity.
 * isShopUrl decides the loading path: shop URLs get cookies synced with the mall token and load
 * with extra headers, and other URLs load plainly. The WebViewClient hands "alipays" and "tel:"
 * links to the system, reloads shop links through loadUrlAddHeads, and leaves every other link to
 * the WebView.
 */
package cn.oblevio.shop.activity.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.WebViewUtil;

import net.duohuo.dhroid.eventbus.ann.OnEvent;

public class ShopWebViewActivity extends BaseWebivewActivity {
    /**
     * Assigned only when a "type" extra is present, and cleared in onDestroy.
     */
    public static ShopWebViewActivity INSTANCE;//标记webview页面
    private String domain; //域名信息，多环境
    private String url; //加载的链接

    public static void startActivity(Context context){
        Intent intent = new Intent(context,ShopWebViewActivity.class);
        context.startActivity(intent);
    }

    public static void startActivityForResult(BaseActivity context, int requestCode){
        Intent intent = new Intent(context,ShopWebViewActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The "URL" extra replaces the default page. These starters set no "type", so resetUrl does
     * not run for them.
     */
    public static void startActivityForResult(Activity context, String url, int requestCode){
        Intent intent = new Intent(context, ShopWebViewActivity.class);
        intent.putExtra("URL", url);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startActivity(Context context , String url){
        Intent intent = new Intent(context,ShopWebViewActivity.class);
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initWebView(){
        super.initWebView();
        // This client replaces the one that super.initWebView set, because a WebView holds only
        // one client.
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

                }else if (isShopUrl(url)){
                    LogUtils.log("url="+url);
                    loadUrlAddHeads(url);
                }else{
                    // Returning false lets the WebView follow a link outside the shop itself, with
                    // no extra headers.
                    return false;
                }
                // True for system links and shop URLs; shop navigations go through loadUrlAddHeads
                // and carry the extra headers.
                return true;
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                super.onReceivedClientCertRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for each finished page. The URL label is updated only when
                // ConstUrl.LOG_ENABLE is on.
                dismissLoading();
                if(ConstUrl.LOG_ENABLE){
                    tvUrl.setText(url);
                }
                String lowUrl = url.toLowerCase();
                //所有需求隐藏原生标题栏
                    setTitleViewEnable(false);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                handler.cancel();// 证书有误时取消加载
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }

            @Override
            @TargetApi(21)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Uri url = request.getUrl();
                return super.shouldInterceptRequest(view, request);
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps an older instance from clearing INSTANCE after a newer one has
        // taken it.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
        super.onDestroy();
    }

    @Override
    protected void getDataFromIntent() {
    }

    /**
     * 真正执行业务逻辑的地方
     */
    @Override
    protected void afterOncreate(String mall_access_token) {

        domain = ConstUrl.getBaseUrl(12).replace("https://","");
        domain = ConstUrl.getBaseUrl(12).replace("http://","");
        // This default is used when there is no "URL" extra and type does not map to a route.
        url = ConstUrl.getBaseUrl(12)+"/h5";
        type = getIntent().getStringExtra("type");


        String urltmp = getIntent().getStringExtra("URL");
        if (urltmp != null){
            url = urltmp;
        }

        // resetUrl runs after the "URL" extra is read, so a matching type replaces it. An unknown
        // type leaves url as the extra or the "/h5" default.
        if(type!=null) {
            resetUrl();
            INSTANCE = this;
        }


        // Cookies are synced before the load so that the token is in place for the first request.
        if (isShopUrl(url)) {
            WebViewUtil.synCookies(ShopWebViewActivity.this,url,mall_access_token);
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

    /**
     * Maps type to a hash route under the base, or to the absolute chat URL. For example, "待付款"
     * gives "/h5/#/order/list?status=waiting_pay", which becomes base URL 12 followed by that
     * path. Callers must pass a non-null type, because the String switch throws on null.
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
            default:break;
        }
        // Only the chat page shows online_title. Every other type hides it.
        if(type.equals("在线客服")){
            online_title.setVisibility(View.VISIBLE);
        }else{
            // isAbsolute is true only when the URL has a scheme. Mapped routes therefore get the
            // base prefixed, while the "URL" extra or the "/h5" default kept by an unknown type
            // stays as it is.
            if (!Uri.parse(url).isAbsolute()) {
                url=domain+url;
            }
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
