package cn.oblevio.shop.utils.h5;

import android.app.Activity;

/**
 * 帮助中心H5页面的 js 接口（页面里以 window.app 访问），记下所在页面和它的类型（帮助中心入口名）
 */
public class JavaScriptInterface {

    private Activity activity;
    private String type;

    public JavaScriptInterface(Activity activity, String type) {
        this.activity = activity;
        this.type = type;
    }
}
