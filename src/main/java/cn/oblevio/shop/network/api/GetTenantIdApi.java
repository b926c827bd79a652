/*
 * Retrofit GET that looks up a distribution tenant id from user_id and shop_id query parameters.
 */
package cn.oblevio.shop.network.api;

import cn.oblevio.shop.entity.distribute.TenantBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetTenantIdApi {
    @GET("shop.client/distribution/tenant/id")
    Observable<TenantBean> getId(@Query("user_id") int user_id,
                                 @Query("shop_id") int shop_id);
}
