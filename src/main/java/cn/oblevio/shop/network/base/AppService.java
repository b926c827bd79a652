/*
 * Binds CheckUpdateApi to the base URL ConstUrl gives for index 5; each creatUpadateApi call asks
 * baseRetrofit for a new proxy.
 */
package cn.oblevio.shop.network.base;

import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.api.CheckUpdateApi;

public class AppService extends BaseService {

    private String BASE_REST_URL = ConstUrl.getBaseUrl(5);

    @Override
    protected String getBaseUrl() {
        return BASE_REST_URL;
    }

    public CheckUpdateApi creatUpadateApi() {
        return baseRetrofit().create(CheckUpdateApi.class);
    }

}
