/*
 * Retrofit GET for one commission record's detail, found by record_id and tenant_id query
 * parameters.
 */
package cn.oblevio.shop.network.api;

import cn.oblevio.shop.entity.distribute.ComisionDetailInfo;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ComissionDetailApi {
    @GET("shop.client/distribution/commission/detail")
    Observable<ComisionDetailInfo> getId(@Query("record_id") int record_id, @Query("tenant_id") int tenant_id);
}
