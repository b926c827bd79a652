/*
 * The private constructor plus get() mean callers obtain a new instance on each call, typed as
 * BannerClickInterface.
 */
package cn.oblevio.shop.utils.orderUtils.webservice.impl;

/**
 * 有很多可复用方法
 */
public class BannerClickUtils extends BannerClickFuction1 {
    private BannerClickUtils() {
    }

    public static BannerClickInterface get() {
        return new BannerClickUtils();
    }
}
