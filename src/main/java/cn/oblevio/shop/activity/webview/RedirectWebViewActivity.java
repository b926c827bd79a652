/*
 * Shows a given URL in a WebView built on BaseWebivewActivity, or a fixed customer-service chat
 * page when the "type" extra is the customer-service value. afterOncreate uses isfromOutside to
 * choose how to load. URLs outside base URL 12 load plainly. URLs inside it first get cookies
 * synced with the mall access token and then load through loadUrlAddHeads. The custom
 * WebViewClient hands "alipays" and "tel:" links to the system and reloads every other link
 * through loadUrlAddHeads. It also hides the native title after each page. currentWeb is 2 while
 * the screen is resumed and -1 after destroy, and two event-bus handlers clear the cache and open
 * the customer-service screen.
 */
package cn.oblevio.shop.activity.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.WebViewUtil;

import net.duohuo.dhroid.eventbus.ann.OnEvent;

public class RedirectWebViewActivity extends BaseWebivewActivity {
    public static RedirectWebViewActivity INSTANCE;
    private String domain; //域名信息，多环境
    private String url; //加载的链接

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        domain = ConstUrl.getBaseUrl(12).replace("https://","");
        domain = ConstUrl.getBaseUrl(12).replace("http://","");
         // Set before super.onCreate so the flag is already true while the base onCreate runs.
         needReceiver = true;//添加自定义广播接受者
        super.onCreate(savedInstanceState);
    }



    @Override
    protected void initWebView(){
        super.initWebView();
        // A WebView keeps only one client, so this one replaces whatever super.initWebView
        // installed.
        WebViewClient webViewClient=    new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // 在WebView组件的内容无法加载时被回调，通常在这里加入响应的错误提示
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The toast text is a fixed prefix plus the description the WebView reports.
                BaseActivity.toast("访问出错:"+description);
            }

            // Returns true on every path, so the WebView never navigates on its own. Even links to
            // other hosts are reloaded here with the extra headers.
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
                    loadUrlAddHeads(url);
                }
                return true;
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                super.onReceivedClientCertRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading indicator closes on each finished page. The URL label is updated
                // only when ConstUrl.LOG_ENABLE is on.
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


        };
        webView.setWebViewClient(webViewClient);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the marker reads 2 whenever this screen returns to the
        // foreground.
        currentWeb=2;
    }

    @Override
    protected void getDataFromIntent() {
    }

    @Override
    protected void afterOncreate(String mall_access_token) {
        // If the "webview_url" extra is missing and type is not the customer-service value, url
        // stays null. isfromOutside then throws NullPointerException on startsWith.
        url = getIntent().getStringExtra("webview_url");
        type = getIntent().getStringExtra("type");
        // The type check runs after the extra is read, so the chat page replaces any URL that was
        // passed in.
        if(type!=null&&(type.equals("在线客服"))){
            url = "http://www.sobot.com/chat/h5/index.html?sysNum=SOBOT_SYS_NUM_PLACEHOLDER&source=2&back=1";

        }
        // Outside URLs load with no cookie sync and no extra headers. Only URLs under the base get
        // the mall token.
        if(isfromOutside(url)){
            webView.loadUrl(url);
        }else{
            WebViewUtil.synCookies(RedirectWebViewActivity.this,url,mall_access_token);
            loadUrlAddHeads(url);
        }
    }
    private boolean isfromOutside(String url){
        String base = ConstUrl.getBaseUrl(12);
        if (!url.startsWith(base)) {
            return true;
        }
        if (url.length() == base.length() || base.endsWith("/")) {
            return false;
        }
        char next = url.charAt(base.length());
        return !(next == '/' || next == '?' || next == '#');
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        currentWeb=-1;
    }

    /**
     * Clears the WebView cache when the "CLEAR_WEBVIEW_CACHE" event is posted.
     */
    @OnEvent(autoUnRegist = true, name = "CLEAR_WEBVIEW_CACHE",onBefore = false,ui = true)
    public void clearWebviewCache() {
        clearWebViewCache();
    }

    @OnEvent(autoUnRegist = true, name = "CALL_ONLINE_CS",onBefore = false,ui = true)
    public void toOnlinecs(){
        Intent intent = new Intent(getActivity(), OnlineCSWebViewActivity.class);
        intent.putExtra("type","在线客服");
        startActivity(intent);
    }

}
