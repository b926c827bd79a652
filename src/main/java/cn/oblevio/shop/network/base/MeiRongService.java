/*
 * Binds GetMyEnterShopApi and GetMyConsumptionRecordApi to the base URL ConstUrl gives for index
 * 1. Both use baseRetrofit and nothing is cached, so each creat call yields a fresh proxy.
 */
package cn.oblevio.shop.network.base;

import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.api.GetMyConsumptionRecordApi;
import cn.oblevio.shop.network.api.GetMyEnterShopApi;

public class MeiRongService extends BaseService {

    private String BASE_REST_URL = ConstUrl.getBaseUrl(1);

    @Override
    protected String getBaseUrl() {
        return BASE_REST_URL;
    }

    public GetMyEnterShopApi creatEntershopApi() {
        return baseRetrofit().create(GetMyEnterShopApi.class);
    }

    public GetMyConsumptionRecordApi creatRecordApi() {
        return baseRetrofit().create(GetMyConsumptionRecordApi.class);
    }

}
