/*
 * Shows one fixed no-permission toast through App.toast and ignores both arguments.
 */
package cn.oblevio.shop.utils;

import android.content.Context;

import cn.oblevio.shop.App;

/**
 * des:权限提示统一类
 */

public class RightCenterToast {

    public static void toast(Context context, RightsCentre rc) {
        App.toast("暂无该操作权限");
    }
}
