/*
 * Supplies a lazily created shared instance through get, and a ChargeOffApi proxy that
 * getChargeOffApi builds through baseReseponceRetrofit on first use and then caches. Its base URL
 * is ConstUrl's for index 14. The layout matches FxHostService except for the index and the API
 * type.
 */
package cn.oblevio.shop.network.base;

import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.api.ChargeOffApi;

public class SellHostService extends BaseService {
    private static SellHostService sellHostService;
    private ChargeOffApi chargeOffApi;
    private String BASE_REST_URL = ConstUrl.getBaseUrl(14);

    public static SellHostService get() {
        if (sellHostService == null) {
            synchronized (SaasShopService.class) {
                sellHostService = new SellHostService();
            }
        }
        return sellHostService;
    }

    public ChargeOffApi getChargeOffApi() {
        if (chargeOffApi == null) {
            synchronized (SellHostService.class) {
                chargeOffApi = baseReseponceRetrofit().create(ChargeOffApi.class);
            }
        }
        return chargeOffApi;
    }

    @Override
    protected String getBaseUrl() {
        return BASE_REST_URL;
    }
}
