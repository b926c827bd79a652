/*
 * Retrofit GET for project details; the raw response body is returned as a String.
 */
package cn.oblevio.shop.network.api;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ProjectDetailApi {
    @GET("/shop.client/massage/info")
    Observable<String> getProjectDetail(@QueryMap HashMap<String, Object> params);
}
