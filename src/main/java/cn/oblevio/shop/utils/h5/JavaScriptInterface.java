package cn.oblevio.shop.utils.h5;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import cn.oblevio.shop.App;

/**
 * H5页面的 js 接口（页面里以 window.app 访问）：帮助中心，以及首页的商城、购物车 tab（type 为 null）。
 * 记下所在页面和它的类型（帮助中心入口名）；页面的调用交给首页 MainActivity 的事件处理。
 */
public class JavaScriptInterface {

    private Activity activity;
    private String type;

    public JavaScriptInterface(Activity activity, String type) {
        this.activity = activity;
        this.type = type;
    }

    /** 新开一个页面打开 url */
    @JavascriptInterface
    public void openNewWebView(String url) {
        App.fireEvent("OPEN_NEW_WEBVIEW", url);
    }

    /** 切到首页的 tab: ShopBench, Market, ShopCart, Message, My */
    @JavascriptInterface
    public void switchTab(String pagePath) {
        App.fireEvent("HOME_TABBAR_SWITCH", pagePath);
    }

    /** 显示/隐藏首页的 tab 栏: View.VISIBLE (0) / View.GONE (8) */
    @JavascriptInterface
    public void setTabBarVisible(int visibility) {
        App.fireEvent("HOME_TABBAR_VISIBLE", visibility);
    }

    /** 购物车 tab 上的数量 */
    @JavascriptInterface
    public void setCartNum(String totalNum) {
        App.fireEvent("HOME_TABBAR_SET_CART_NUM", totalNum);
    }
}
