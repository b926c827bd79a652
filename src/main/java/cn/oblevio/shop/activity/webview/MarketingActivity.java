/*
 * Opens a marketing activity list page in a WebView and lets the page close the screen. onCreate
 * builds the page address from the host that initUrl picks by environment, the staff's shop sid,
 * and session values read from UserDataUtils and saved preferences. It then loads the address,
 * turns on JavaScript and wide-viewport layout, and registers JsInterface as "jsObj". The back key
 * steps through the WebView's history and finishes the activity once there is none left.
 */
package cn.oblevio.shop.activity.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstEnvironment;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.StaffInfoUtil1;
import cn.oblevio.shop.utils.UserDataUtils;

public class MarketingActivity extends BaseActivity {
    private WebView webView;
    private String shopSid;

    /**
     * Puts no extras on the intent; onCreate reads every value the page needs from the singletons.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MarketingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the flag is already set while BaseActivity.onCreate runs.
        setTitleEnable(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing);
        // The indices fill in this order: %1$s host, %2$s shop sid in the path, then %3$s to %8$s
        // for token, user id, user type, shop id, shop sid and tenant id in the query.
        String url="https://%1$s/sell.market.h5/shop/%2$s/app_client/activity/type_list?" +
                "access_token=%3$s&&user_id=%4$s&&user_type=%5$s&&shop_id=%6$s&&shop_sid=%7$s&&tenant_id=%8$s";
        int shopSid = StaffInfoUtil1.getInstance().getStaffInfoBean().getShopSid();
        UserDataUtils usr = UserDataUtils.getInstance();
        String access_token = usr.getAccess_token();
        String user_id = usr.getUser_id();
        int user_type = usr.getUser_type();
        // A tenant id of 0 becomes an empty string, so the query carries "tenant_id=" with no
        // value. For example, 0 gives "" and 57 gives "57".
        int tenantId = new SharePreferencesUtils(getActivity()).getInt("TENANTID");
        String tenantStr = tenantId == 0 ? "" : tenantId + "";
        String shopId = usr.getShop_id() + "";
        String domain = initUrl();

        // shopSid fills two slots: %2$s as a string and %7$s as a boxed int, which %s prints the
        // same way. With sid 12, the path holds "/shop/12/" and the query holds "shop_sid=12".
        url = String.format(url,domain,shopSid+"",
                access_token,user_id,user_type+"",shopId,shopSid,tenantStr);
        webView=(WebView)this.findViewById(R.id.webView);
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 可用JS
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持自适应
        // Page scripts reach JsInterface as window.jsObj. Only methods annotated
        // @JavascriptInterface can be called, so closeWebView is the only one.
        webView.addJavascriptInterface(new JsInterface(), "jsObj");

        // Returning false lets the WebView follow every link itself. The error, page-start and
        // title callbacks below only call the default behaviour.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                return false;
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history while there is any, and with none finishes the
        // activity. Every other key is reported unhandled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) { //表示按返回键
            webView.goBack();   //后退
            return true;    //已处理
        }else if (keyCode == KeyEvent.KEYCODE_BACK){
            // After finish(), control falls through to return false, so the back event is still
            // reported as unhandled.
            finish();
        }
        return false;
    }

    /**
     * Returns a bare host with no scheme, chosen by the current environment name. Unknown names
     * fall back to "wx.oblevio.cn".
     */
    private String initUrl(){
        String urlHead = "wx.oblevio.cn";
        // Matching uses String.equals, so a name must match exactly. Several names share one host.
        // A null name makes the String switch throw NullPointerException.
        switch (ConstEnvironment.getCurrentEnvName()){
            case "生产":
                urlHead="wx.oblevio.cn";
                break;
            case "开发":
                urlHead="wx.mljiadev.cn";
                break;
            case "测试":
                urlHead="wx.mljiatest.cn";
                break;
            case "原200":
                urlHead="wx.mljiatest.cn";
                break;
            case "原外网":
                urlHead="wx.mljiatest.cn";
                break;
            case "内测":
                urlHead="wx.mljiafinal.cn";
                break;
            case "预发布":
                urlHead="wx.mljiafinal.cn";
                break;
            default:
                urlHead="wx.oblevio.cn";
                break;
        }
        return urlHead;
    }

    private Object getHtmlObject(){
        // Builds an anonymous object with two echo methods and a closeWebView that goes back in
        // history before finishing. For example, HtmlcallJava2("x") returns "Html call Java : x".
        Object insertObj = new Object() {
            public String HtmlcallJava() {
                return "Html call Java";
            }
            public void closeWebView(){
                if (webView.canGoBack()) {
                    webView.goBack();   //后退
                }else{
                    MarketingActivity.this.finish();
                }
            }
            public String HtmlcallJava2(String param) {
                return "Html call Java : " + param;
            }
        };
        return  insertObj;
    }

    /**
     * closeWebView finishes the activity at once and skips the back-history step that the back key
     * takes. Bridge calls arrive on a WebView thread, not the UI thread.
     */
    public class JsInterface {
        @JavascriptInterface
        public void closeWebView(){
            MarketingActivity.this.finish();
        }
    }
}
