/*
 * Retrofit GET for a distribution member's introducer info.
 */
package cn.oblevio.shop.network.api;

import cn.oblevio.shop.entity.distribute.IntroducerEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The member is identified by the shop_id, customer_id and tenant_id query parameters together.
 */
public interface QueryDistributeMemberInfoApi {
    @GET("shop.client/distribution/member/info")
    Observable<IntroducerEntity> getMenmberInfo(@Query("shop_id") int shop_id,
                                                @Query("customer_id") int customer_id,
                                                @Query("tenant_id") int tenant_id);
}
