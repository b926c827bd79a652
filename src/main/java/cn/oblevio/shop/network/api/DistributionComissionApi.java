/*
 * Retrofit GET for distribution commissions by tenant, date and shop.
 */
package cn.oblevio.shop.network.api;

import cn.oblevio.shop.entity.distribute.ComissionEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The response is decoded as a map from string keys to lists of commission entries.
 */
public interface DistributionComissionApi {
    @GET("shop.client/distribution/commission")
    Observable<Map<String, List<ComissionEntity>>> getId(@Query("tenant_id") int tenant_id,
                                                         @Query("date") String date,
                                                         @Query("shop_id") int shop_id);
}
