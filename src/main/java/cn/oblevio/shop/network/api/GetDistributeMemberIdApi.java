/*
 * Retrofit GET for a distribution member id; the body is returned as a String.
 */
package cn.oblevio.shop.network.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetDistributeMemberIdApi {
   @GET("shop.client/distribution/member/get/id")
    Observable<String> getMenmberId(@Query("tenant_id") int tenant_id);
}
