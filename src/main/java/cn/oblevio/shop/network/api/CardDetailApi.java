/*
 * Retrofit GET for card details; the raw response body is returned as a String.
 */
package cn.oblevio.shop.network.api;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface CardDetailApi {
    @GET("/shop.client/custom/card/info")
    Observable<String> getCardDetail(@QueryMap HashMap<String, Object> params);
}
