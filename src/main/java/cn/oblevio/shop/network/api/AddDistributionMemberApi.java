/*
 * Retrofit endpoint that adds a distribution member; the map entries are sent as URL query
 * parameters.
 */
package cn.oblevio.shop.network.api;

import cn.oblevio.shop.network.base.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface AddDistributionMemberApi {
   @POST("shop.client/distribution/member/add")
   Observable<BaseResponse> getResult(@QueryMap Map<String, Object> map);

}
