/*
 * Retrofit GET for customer details; the raw response body is returned as a String.
 */
package cn.oblevio.shop.network.api;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface CustomerDetailApi {


    @GET("/shop.client/custom/info")
    Observable<String> getCustomerDetail(@QueryMap HashMap<String, Object> params);
}
