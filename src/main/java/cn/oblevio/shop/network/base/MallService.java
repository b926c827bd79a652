/*
 * Binds CouponNumApi and MineOrderApi to ConstUrl's coupon URL rather than an indexed base URL;
 * both go through baseRetrofitWithNoPublicPar and return a new proxy on each call.
 */
package cn.oblevio.shop.network.base;

import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.api.CouponNumApi;
import cn.oblevio.shop.network.api.MineOrderApi;

public class MallService extends BaseService {

    private String BASE_REST_URL = ConstUrl.getCouponUrl();

    @Override
    protected String getBaseUrl() {
        return BASE_REST_URL;
    }

    public CouponNumApi creatCouponApi() {
        return baseRetrofitWithNoPublicPar().create(CouponNumApi.class);
    }

    public MineOrderApi creatMineOrderApi() {
        return baseRetrofitWithNoPublicPar().create(MineOrderApi.class);
    }
}
