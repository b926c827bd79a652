package cn.oblevio.shop.frament.navigationfra;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.AndroidInfoUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.WebViewUtil;
import cn.oblevio.shop.utils.h5.JavaScriptInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页"商城"tab: 带商城令牌打开商城 H5 首页
 */
public class ShopWebViewFragment extends Fragment {
    protected WebView webView;

    /** 这个 tab 打开的页面 */
    protected String getUrl() {
        return ConstUrl.getBaseUrl(12) + "/h5";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true); //开启js
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // 页面经 window.app 让首页开新页面、切 tab、显示/隐藏 tab 栏、设购物车数
        webView.addJavascriptInterface(new JavaScriptInterface(getActivity(), null), "app");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 商城内的跳转也带上请求头; 别的站点交给系统浏览器, 不在带 window.app 的这里打开
                Uri uri = Uri.parse(url);
                if (uri.getHost() != null && uri.getHost().equalsIgnoreCase(Uri.parse(ConstUrl.getBaseUrl(12)).getHost())) {
                    loadUrlAddHeads(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        reloadWebView();
        return webView;
    }

    /**
     * 重新加载页面: 有商城账号时先取商城令牌写进 cookie, 没有时直接打开
     */
    public void reloadWebView() {
        if (webView == null) {
            return;
        }
        final String url = getUrl();
        UserDataUtils usr = UserDataUtils.getInstance();
        if (usr == null || usr.getOblevio_account() == null) {
            loadUrlAddHeads(url);
            return;
        }
        WebViewUtil.reflesh(getActivity(), new WebViewUtil.OnResultCallback() {
            @Override
            public void onResult(String mall_access_token) {
                if (webView == null || getActivity() == null) {
                    return;
                }
                WebViewUtil.synCookies(getActivity(), url, mall_access_token);
                loadUrlAddHeads(url);
            }
        });
    }

    private void loadUrlAddHeads(String url) {
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Client-Device", "BeautyPlus/android/" + AndroidInfoUtils.getInstance().getVersionName());
        webView.loadUrl(url, extraHeaders);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
        webView = null;
    }
}
