/*
 * Supplies a shared instance, created lazily by get on first use. It also supplies a
 * FxChargeOffApi proxy that getFxChargeOffApi builds through baseReseponceRetrofit and caches on
 * the instance, so later calls reuse it. The base URL comes from ConstUrl for index 15.
 */
package cn.oblevio.shop.network.base;

import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.api.FxChargeOffApi;

public class FxHostService extends BaseService {
    private static FxHostService fxHostService;
    private FxChargeOffApi fxChargeOffApi;
    private String BASE_REST_URL = ConstUrl.getBaseUrl(15);

    public static FxHostService get() {
        if (fxHostService == null) {
            synchronized (SaasShopService.class) {
                fxHostService = new FxHostService();
            }
        }
        return fxHostService;
    }

    public FxChargeOffApi getFxChargeOffApi() {
        if (fxChargeOffApi == null) {
            synchronized (FxHostService.class) {
                fxChargeOffApi = baseReseponceRetrofit().create(FxChargeOffApi.class);
            }
        }
        return fxChargeOffApi;
    }

    @Override
    protected String getBaseUrl() {
        return BASE_REST_URL;
    }

}
