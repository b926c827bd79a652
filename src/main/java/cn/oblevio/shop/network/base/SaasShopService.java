/*
 * Offers SubscribeApi against the base URL for index 13 in two forms. createSubscribeApi builds a
 * new proxy through baseSubscribeRetrofit on every call. getSubscribeApi builds one through
 * baseReseponceRetrofit and caches it on the shared instance that get creates lazily. Moving a
 * caller from one form to the other changes the builder behind its requests.
 */
package cn.oblevio.shop.network.base;

import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.api.SubscribeApi;

public class SaasShopService extends BaseService {
    private String BASE_REST_URL = ConstUrl.getBaseUrl(13);
    private static SaasShopService saasShopService;
    private SubscribeApi subscribeApi;

    @Override
    protected String getBaseUrl() {
        return BASE_REST_URL;
    }

    public SubscribeApi createSubscribeApi() {
        return baseSubscribeRetrofit().create(SubscribeApi.class);
    }

    public static SaasShopService get() {
        if (saasShopService == null) {
            synchronized (SaasShopService.class) {
                saasShopService = new SaasShopService();
            }
        }
        return saasShopService;
    }

    public SubscribeApi getSubscribeApi() {
        if (subscribeApi == null) {
            synchronized (SaasShopService.class) {
                subscribeApi = baseReseponceRetrofit().create(SubscribeApi.class);
            }
        }
        return subscribeApi;
    }
}
