/*
 * Supplies the dhroid network layer's global request parameters by returning the map from
 * UserDataUtils.getPar().
 */
package cn.oblevio.shop.activity.others;

import cn.oblevio.shop.utils.UserDataUtils;

import java.util.Map;

import net.duohuo.dhroid.net.GlobalParams;

/**
 * 你的程序的全局参数，这里写每次请求都需要加的参数(包也可以写在头里面，看你的接口需求了)
 */
public class MyGlobalParams extends GlobalParams {

    public Map<String, Object> getGlobalParams() {
        // 可以多加字段
        return UserDataUtils.getPar();

    }
}
