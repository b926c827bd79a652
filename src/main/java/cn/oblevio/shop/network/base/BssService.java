/*
 * Binds GetPhoneNumberApi to the base URL ConstUrl gives for index 11, built through
 * baseRetrofitWithNoPublicPar rather than baseRetrofit, with a new proxy on each call.
 */
package cn.oblevio.shop.network.base;

import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.api.GetPhoneNumberApi;

public class BssService extends BaseService {
    private String BASE_REST_URL = ConstUrl.getBaseUrl(11);

    @Override
    protected String getBaseUrl() {
        return BASE_REST_URL;
    }

    public GetPhoneNumberApi creatPhoneApi() {
        return baseRetrofitWithNoPublicPar().create(GetPhoneNumberApi.class);
    }
}
