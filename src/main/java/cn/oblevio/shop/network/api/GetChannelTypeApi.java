/*
 * Retrofit GET for channel types of a tenant, decoded as a string-to-string map.
 */
package cn.oblevio.shop.network.api;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetChannelTypeApi {
    @GET("shop.client/distribution/channel/type")
    Observable<Map<String, String>> getChannelType(@Query("tenant_id") int tenant_id);
}
