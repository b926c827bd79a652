/*
 * Opens a fixed customer-service chat page. The mall token from the base class is ignored and the
 * page loads without the client header; when a page finishes, the loading indicator is dismissed
 * and the app action bar is hidden, leaving online_title as the only header.
 */
package cn.oblevio.shop.activity.webview;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在线客服: 客服网页不在商城域名下, 不带商城 cookie 与请求头, 显示自带的标题栏.
 */
public class OnlineCSWebViewActivity extends BaseWebivewActivity {
    private static final String CS_URL = "http://www.sobot.com/chat/h5/index.html?sysNum=SOBOT_SYS_NUM_PLACEHOLDER&source=2&back=1";

    @Override
    protected void getDataFromIntent() {
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoading();
                setTitleViewEnable(false);
            }
        });
    }

    @Override
    protected void afterOncreate(String mall_access_token) {
        // online_title is made visible before loading; tapping it finishes the activity, as set up
        // in initViews.
        online_title.setVisibility(View.VISIBLE);
        webView.loadUrl(CS_URL);
    }
}
