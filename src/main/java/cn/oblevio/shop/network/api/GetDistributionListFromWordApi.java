/*
 * Retrofit GET that lists distribution members.
 */
package cn.oblevio.shop.network.api;

import cn.oblevio.shop.entity.RefereeEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * It searches members by tenant_id, shop_sid and key_words, and decodes the result into referee
 * entries.
 */
public interface GetDistributionListFromWordApi {
    @GET("shop.client/distribution/member/list")
    Observable<List<RefereeEntity>> getId(@Query("tenant_id") int tenant_id,
                                           @Query("shop_sid") String shop_sid,
                                           @Query("key_words") String key_words);
}
